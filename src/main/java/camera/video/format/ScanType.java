/*
 * Enumerates scan types with the integer codes 0 to 4. LOOKUP maps a code back to its constant by
 * scanning values() in declaration order.
 */
package camera.video.format;

/** Scan Type */
public enum ScanType {
    UNSPECIFIED(0x0000),
    INTERLACE(0x0001),
    PROGRESSIVE(0x0002),
    PSEUDO_PROGRESSIVE(0x0003),
    TRUE_PROGRESSIVE(0x0004);

    public static final class Lookup {

        private Lookup() {}

        @SuppressWarnings("unused")
        public final ScanType fromValue(int value) {
            for (ScanType entry : ScanType.values()) {
                if (entry.getValue() == value) {
                    return entry;
                }
            }
            // A code above 4 or below 0, such as 5, returns UNSPECIFIED, the same constant as code
            // 0.
            return ScanType.UNSPECIFIED;
        }
    }

    public static final Lookup LOOKUP = new Lookup();

    private final int value;

    ScanType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
