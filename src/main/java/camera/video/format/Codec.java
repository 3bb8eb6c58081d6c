/*
 * Enumerates the two video codecs with their integer codes, plus UNSPECIFIED for code 0. LOOKUP
 * turns a code back into its constant with a linear scan.
 */
package camera.video.format;

/** Codec */
public enum Codec {
    UNSPECIFIED(0x0000),
    /** AVC/H.264 */
    AVC_H264(0x4832_3634),
    /** HEVC/H.265 */
    HEVC_H265(0x4832_3635);

    public static final class Lookup {

        private Lookup() {}

        @SuppressWarnings("unused")
        public final Codec fromValue(int value) {
            for (Codec entry : Codec.values()) {
                if (entry.getValue() == value) {
                    return entry;
                }
            }
            // Any code other than the two codec values, including 0, returns UNSPECIFIED.
            return Codec.UNSPECIFIED;
        }

    }

    public static final Lookup LOOKUP = new Lookup();

    private final int value;

    Codec(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
