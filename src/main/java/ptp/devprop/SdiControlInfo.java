/*
 * Reads the fixed header of an SDI control entry from a buffer positioned just after its 16-bit
 * code: a 16-bit data type, an 8-bit control type, an 8-bit group, four reserved bytes and an
 * 8-bit form type, nine bytes in all. The built object logs its fields; DevicePropInfo.readEntry
 * calls parseHeader and discards the result.
 */
package ptp.devprop;

import app.util4.Logger2;

import device.prop.DispFlag;
import ptp.protocol.SdiControlCode;

import java.nio.ByteBuffer;

public class SdiControlInfo {
    /**
     * Receives the four reserved bytes, which nothing reads afterwards.
     */
    private static final byte[] reserved = new byte[4];

    private final SdiControlCode code;
    private final DataType dataType;
    private final ControlType controlType;
    private final DispFlag group;
    private final FormType formType;

    private SdiControlInfo(
            SdiControlCode code,
            DataType dataType,
            ControlType controlType,
            DispFlag group,
            FormType formType
    ) {
        this.code = code;
        this.dataType = dataType;
        this.controlType = controlType;
        this.group = group;
        this.formType = formType;

        Logger2.traceWithArgs(code, dataType, controlType, group, formType);
    }

    public static SdiControlInfo parseHeader(int code, ByteBuffer buffer) {
        SdiControlCode sdiControlCode = SdiControlCode.fromCode(code);
        // Fields are read in wire order with the buffer's byte order; masking keeps values above
        // 0x7F or 0x7FFF positive before the lookups.
        DataType dataType = DataType.fromCode(buffer.getShort() & 0xffff);
        ControlType controlType = ControlType.fromCode(buffer.get() & 0xff);
        DispFlag propGroup = DispFlag.fromCode(buffer.get() & 0xff);
        // skip four reserved bytes
        buffer.get(reserved);
        FormType formType = FormType.fromCode(buffer.get() & 0xff);

        return new SdiControlInfo(sdiControlCode, dataType, controlType, propGroup, formType);
    }
}
