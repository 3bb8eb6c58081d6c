/*
 * Ties each property access mode to its one-byte wire code and maps raw codes back to constants.
 */
package device.prop;

import app.util.Assertions;
import app.util.HexUtil;

public enum AccessMode {

    Get(0x00),

    GetSet(0x01),

    Undefined(0x02),
    ;

    private int code;

    AccessMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static AccessMode fromCode(final int code) {
        for (AccessMode e : AccessMode.values()) {
            if (e.getCode() == code) {
                return e;
            }
        }
        // Any code other than 0x00 to 0x02 ends here; for example, 0x05 logs a warning and yields
        // Undefined.
        Assertions.warn("unknown code [" + HexUtil.intToHex(code) + "]");
        return Undefined;
    }

}
