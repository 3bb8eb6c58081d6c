/*
 * Maps one-byte control-type codes, as read by PropInfoHeader.parse, to constants and back.
 */
package device.prop;

import app.util.Assertions;
import app.util.HexUtil;

public enum ControlType {

    Undefined(0x00),

    Button(0x81),

    Notch(0x82),

    Lock(0x83),

    Variable(0x84),

    ;

    private int code;

    ControlType(int code) {
        this.code = code;
    }

    public static ControlType fromCode(final int code) {
        for (ControlType e : ControlType.values()) {
            if (e.getCode() == code) {
                return e;
            }
        }
        // Undefined comes back for code 0x00 and also for unmatched codes such as 0x85, but only
        // the unmatched ones log a warning.
        Assertions.warn("unknown type [" + HexUtil.intToHex(code) + "]");
        return Undefined;
    }

    public int getCode() {
        return code;
    }

}
