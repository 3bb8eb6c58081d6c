/*
 * Enumerates chroma subsampling modes with their integer codes. The codes are not contiguous:
 * RGB444 and RGBA4444 use 0x0011 and 0x0012. LOOKUP maps a code back to its constant by scanning
 * values().
 */
package camera.video.format;

/**
 * Chroma Subsampling
 */
public enum ChromaSubsampling {
    UNSPECIFIED(0x0000),
    /** 4:2:0 */
    YC420(0x0001),
    /** 4:1:1 */
    YC411(0x0002),
    /** 4:2:2 */
    YC422(0x0003),
    /** RGB 4:4:4 */
    RGB444(0x0011),
    /** RGBA 4:4:4:4 */
    RGBA4444(0x0012);

    public static final class Lookup {

        private Lookup() {}

        @SuppressWarnings("unused")
        public final ChromaSubsampling fromValue(int value) {
            for (ChromaSubsampling entry : ChromaSubsampling.values()) {
                if (entry.getValue() == value) {
                    return entry;
                }
            }
            // A code in the gap between entries, such as 0x0004, falls through the scan and
            // returns UNSPECIFIED, the same constant as code 0.
            return ChromaSubsampling.UNSPECIFIED;
        }
    }

    public static final Lookup LOOKUP = new Lookup();

    private final int value;

    ChromaSubsampling(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
