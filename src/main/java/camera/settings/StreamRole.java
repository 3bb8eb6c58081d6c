/*
 * Enumerates stream roles, where MainAndProxy's code 0x0003 joins Main's 0x0001 and Proxy's
 * 0x0002; fromCode maps a raw integer by its low byte.
 */
package camera.settings;

import app.util.Assertions;
import app.util.HexUtil;

public enum StreamRole {

    Undefined(0xFFFF, "Undefined"),
    None(0x0000, "None"),
    Main(0x0001, "Main"),
    Proxy(0x0002, "Proxy"),
    MainAndProxy(0x0003, "Main + Proxy"),
    ;

    private final String label;
    private final int code;

    StreamRole(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static StreamRole fromCode(int value) {
        for (StreamRole role : values()) {
            // For input 0x0102 the masked value 0x02 yields Proxy; no match logs a warning and
            // returns Undefined.
            if (role.getCode() == (value & 0xFF)) {
                return role;
            }
        }
        Assertions.warn("unknown value [" + HexUtil.intToHex(value) + "]");
        return Undefined;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return label;
    }
}
