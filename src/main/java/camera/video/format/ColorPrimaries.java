package camera.video.format;

/** Color Primaries */
public enum ColorPrimaries {

    /** Determined by the Other Properties */
    DETERMINED_BY_THE_OTHER_PROPERTIES(0x0000),
    /** ITU-R BT.709 Color Primaries */
    ITU_R_BT_REC_709_COLOR_PRIMARIES(0x0031),
    /** ITU-R BT.2020 Color Primaries */
    ITU_R_BT_REC_2020_COLOR_PRIMARIES(0x0032),
    /** Gamut for S-Log */
    SONY_GAMUT_FOR_S_LOG(0x0033),
    /** Gamut3 for S-Log3 */
    SONY_GAMUT3_FOR_S_LOG3(0x0034),
    /** Gamut3 for R709/DCI-P3 */
    SONY_GAMUT3_FOR_R709_DCI_P3(0x0035),
    /** Unknown Standards */
    UNKNOWN_STANDARD(0x003F),
    /** Still image, sRGB */
    STILL_S_RGB(0xF000),
    /** INVALID VALUE.
     * Also returned by the lookup for values that match no other entry. */
    INVALID_VALUE(0xFFFF);

    public static final class Lookup {

        private Lookup() {}

        /**
         * Unmatched codes such as 0x0001 yield INVALID_VALUE. The 0x0000 entry and
         * UNKNOWN_STANDARD (0x003F) are returned only for their exact codes, so neither serves as
         * a fallback.
         */
        @SuppressWarnings("unused")
        public final ColorPrimaries fromValue(int value) {
            for (ColorPrimaries entry : ColorPrimaries.values()) {
                if (entry.getValue() == value) {
                    return entry;
                }
            }
            return ColorPrimaries.INVALID_VALUE;
        }
    }

    /**
     * Stateless shared instance; the private constructor prevents others.
     */
    public static final Lookup LOOKUP = new Lookup();

    private final int value;

    ColorPrimaries(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
