/*
 * Maps card status codes to labeled constants; fromCode turns a raw integer into a constant,
 * warning and falling back to Undefined when nothing matches.
 */
package camera.settings;

import app.util.Assertions;
import app.util.HexUtil;

public enum CardStatus {

    Undefined(0xFFFF, "Undefined"),

    OK(0x0001, "OK"),
    NoCard(0x0002, "No card"),
    CardError(0x0003, "Card error"),
    CardRecognizingError(0x0004, "Card recognizing/Card locked and DB error")
    ;

    private final String label;
    private final int code;

    CardStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static CardStatus fromCode(int value) {
        for (CardStatus status : values()) {
            // Only the low byte is compared, so 0x0103 becomes 0x03 and yields CardError;
            // Undefined's 0xFFFF can never match here.
            if (status.getCode() == (value & 0xFF)) {
                return status;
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
