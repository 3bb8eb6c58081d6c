/*
 * Maps the one-byte form flag that says what follows a descriptor's values;
 * DevicePropInfo.parseDescriptor handles only None, Range and Enumeration.
 */
package device.prop;

import app.util.Assertions;
import app.util.HexUtil;

public enum FormFlag {

    None(0x00),

    Range(0x01),

    Enumeration(0x02),

    DateTime(0x03),

    FixedLengthArray(0x04),

    RegularExpression(0x05),

    ByteArray(0x06),

    Undefined(0xFE),

    LongString(0xFF),
    ;

    private int code;

    FormFlag(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static FormFlag fromCode(final int code) {
        for (FormFlag e : FormFlag.values()) {
            if (e.getCode() == code) {
                return e;
            }
        }
        // Gaps such as 0x07 to 0xFD land here and become Undefined, the same constant that code
        // 0xFE gives.
        Assertions.warn("unknown flag [" + HexUtil.intToHex(code) + "]");
        return Undefined;
    }

}
