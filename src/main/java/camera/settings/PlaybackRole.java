/*
 * Enumerates playback roles, where PlayerAndRecorder's code 0x0003 joins Player's 0x0001 and
 * Recorder's 0x0002; fromCode resolves raw integers by their low byte.
 */
package camera.settings;

import app.util.Assertions;
import app.util.HexUtil;

public enum PlaybackRole {

    Undefined(0xFFFF, "Undefined"),
    None(0x0000, "None"),
    Player(0x0001, "Player"),
    Recorder(0x0002, "Recorder"),
    PlayerAndRecorder(0x0003, "Player + Recorder");

    private final String label;
    private final int code;

    PlaybackRole(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static PlaybackRole fromCode(int value) {
        for (PlaybackRole role : values()) {
            // Code 0x0000 matches None, so 0x0200 masks to zero and yields None; an unmatched byte
            // warns and returns Undefined.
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
