/*
 * Enumerates aspect ratios, each with the integer code it carries. A code is turned back into its
 * constant through the shared LOOKUP object, which scans values() in declaration order.
 */
package camera.video.format;

/** Aspect Ratio */
public enum AspectRatio {
    UNSPECIFIED(0x0000),
    /** 4:3 */
    RATIO_4_TO_3(0x0001),
    /** 16:9 */
    RATIO_16_TO_9(0x0002),
    /** 3:2 */
    RATIO_3_TO_2(0x0003),
    /** 1:1(Square) */
    RATIO_1_TO_1(0x0004),
    /** 17:9(1.89:1) */
    RATIO_17_TO_9(0x0005),
    /** 256:135 */
    RATIO_256_TO_135(0x0006);

    public static final class Lookup {

        private Lookup() {}

        @SuppressWarnings("unused")
        public final AspectRatio fromValue(int value) {
            for (AspectRatio entry : AspectRatio.values()) {
                if (entry.getValue() == value) {
                    return entry;
                }
            }
            // A code that matches no entry, such as 0x0007, returns UNSPECIFIED. Code 0 returns
            // the same constant, so the two cases give the same result.
            return AspectRatio.UNSPECIFIED;
        }

    }

    public static final Lookup LOOKUP = new Lookup();

    private final int value;

    AspectRatio(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
