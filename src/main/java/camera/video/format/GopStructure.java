/*
 * Enumerates GOP structures with their integer codes: 0 is undefined, 1 is long GOP and 2 is
 * intra-frame only. LOOKUP maps a code back to its constant.
 */
package camera.video.format;

/** GOP Structure */
public enum GopStructure {

    /** Undefined (Default) */
    UNSPECIFIED(0x0000),
    /** Long GOP */
    LONG_GOP(0x0001),
    /** Intra Frame */
    INTRA_FRAME(0x0002);

    public static final class Lookup {

        private Lookup() {}

        @SuppressWarnings("unused")
        public final GopStructure fromValue(int value) {
            for (GopStructure entry : GopStructure.values()) {
                if (entry.getValue() == value) {
                    return entry;
                }
            }
            // A code outside 0 to 2, such as 3, returns UNSPECIFIED, the same constant as code 0.
            return GopStructure.UNSPECIFIED;
        }
    }

    public static final Lookup LOOKUP = new Lookup();

    private final int value;

    GopStructure(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
