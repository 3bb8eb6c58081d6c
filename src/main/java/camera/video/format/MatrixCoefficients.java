package camera.video.format;

/** Matrix Coefficients */
public enum MatrixCoefficients {

    /** Determined by Color Primaries Properties */
    DETERMINED_BY_COLOR_PRIMARIES_PROPERTIES(0x0000),
    /** ITU-R BT.601 Coding Equations */
    ITU_R_BT_REC_601_CODING_EQUATIONS(0x0001),
    /** ITU-R BT.709 Coding Equations */
    ITU_R_BT_REC_709_CODING_EQUATIONS(0x0002),
    /** ITU-R BT.2020 Non-constant Luminance */
    ITU_R_BT_REC_2020_NON_CONSTANT_LUMINANCE(0x0005),
    /** Unknown Standards */
    UNKNOWN_STANDARD(0x000F),
    /** Still image, sRGB */
    STILL_S_RGB(0xF000),
    /**
     * INVALID VALUE.
     * Also returned by the lookup for values that match no other entry. */
    INVALID_VALUE(0xFFFF);

    public static final class Lookup {

        private Lookup() {}

        /**
         * Unmatched codes such as 0x0003 yield INVALID_VALUE, not the 0x0000 entry, because 0x0000
         * is a meaningful value here. UNKNOWN_STANDARD is returned only for an exact 0x000F.
         */
        @SuppressWarnings("unused")
        public final MatrixCoefficients fromValue(int value) {
            for (MatrixCoefficients entry : MatrixCoefficients.values()) {
                if (entry.getValue() == value) {
                    return entry;
                }
            }
            return MatrixCoefficients.INVALID_VALUE;
        }
    }

    /**
     * Stateless shared instance; the private constructor prevents others.
     */
    public static final Lookup LOOKUP = new Lookup();

    private final int value;

    MatrixCoefficients(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

}
