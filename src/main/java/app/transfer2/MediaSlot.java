/*
 * Maps source slot numbers to named constants, with lookup from an int code. Undefined (-1) is the
 * fallback for unknown codes; Invalid is 0, and the three slots are 1 to 3.
 */
package app.transfer2;

import app.util.Assertions;
import app.util.HexUtil;

/**
 * <pre>
 * 送信元のスロット。
 * </pre>
 */

public enum MediaSlot {

    Undefined(-1),

    Invalid(0),

    //---------------------------------------------------//

    MediaSLOT1(1),
    MediaSLOT2(2),

    MediaSLOT3(3);

    //---------------------------------------------------//

    public static MediaSlot fromCode(int code) {
        // Linear search over all constants. An unknown code logs a hex warning and returns
        // Undefined instead of throwing, while -1 itself matches Undefined without a warning.
        MediaSlot[] slots = values();
        for (MediaSlot slot : slots) {
            if (slot.getCode() == code) {
                return slot;
            }
        }

        Assertions.warn("unknown code [" + HexUtil.intToHex(code) + "]");
        return Undefined;
    }

    //---------------------------------------------------//

    /**
     * コード。
     */
    private int code;

    private MediaSlot(int code) {
        this.code = code;
    }

    //---------------------------------------------------//-//---------------------------------------------------//

    public int getCode() {
        return code;
    }

}
// EOF
