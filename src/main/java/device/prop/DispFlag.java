/*
 * Maps the one-byte display flag of property and control descriptors to constants; fromCode
 * returns Undefined, with a warning, for any code outside 0x00 to 0x03.
 */
package device.prop;

import app.util.Assertions;
import app.util.HexUtil;

public enum DispFlag {

    False(0x00),

    True(0x01),

    DispOnly(0x02),

    Undefined(0x03),
    ;

    private int code;

    DispFlag(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static DispFlag fromCode(final int code) {
        for (DispFlag e : DispFlag.values()) {
            if (e.getCode() == code) {
                return e;
            }
        }
        Assertions.warn("unknown code [" + HexUtil.intToHex(code) + "]");
        return Undefined;
    }

}
