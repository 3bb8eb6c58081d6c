/*
 * Decodes the header of a control descriptor after the caller has read its 16-bit code. parse
 * reads a 16-bit data type, a control-type byte, a display byte, four skipped bytes and a form
 * byte, and the constructor logs the decoded fields.
 */
package device.prop;

import app.camera.prop.SdiControlCode;
import app.util.Logger2;

import java.nio.ByteBuffer;

public class PropInfoHeader {

    private final DataType dataType;
    private final FormFlag formFlag;
    private final ControlType controlType;
    private final DispFlag dispFlag;
    private final SdiControlCode code;

    /**
     * Shared by every parse call as a sink for the four skipped bytes; its contents are
     * overwritten each time and never read.
     */
    private static final byte[] scratch = new byte[4];

    private PropInfoHeader(final SdiControlCode code, final DataType dataType, final ControlType controlType,
                           final DispFlag dispFlag, final FormFlag formFlag) {
        this.code = code;
        this.dataType = dataType;
        this.controlType = controlType;
        this.dispFlag = dispFlag;
        this.formFlag = formFlag;

        Logger2.verboseArgs(code, dataType, controlType, dispFlag, formFlag);
    }

    public static PropInfoHeader parse(final int rawCode, final ByteBuffer buffer) {
        final SdiControlCode code = SdiControlCode.fromCode(rawCode);
        final DataType dataType = DataType.fromCode(buffer.getShort() & 0xFFFF);
        final ControlType controlType = ControlType.fromCode(buffer.get() & 0xFF);
        final DispFlag dispFlag = DispFlag.fromCode(buffer.get() & 0xFF);
        buffer.get(scratch);
        final FormFlag formFlag = FormFlag.fromCode(buffer.get() & 0xFF);

        return new PropInfoHeader(code, dataType, controlType, dispFlag, formFlag);
    }

}
