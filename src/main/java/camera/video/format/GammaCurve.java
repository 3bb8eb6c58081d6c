package camera.video.format;

/** Gamma Curve */
public enum GammaCurve {

    /**
     * Returned only for an exact 0, because unmatched codes map to INVALID_VALUE.
     */
    UNSPECIFIED(0x0000),
    CINE1(0x0001),
    CINE2(0x0002),
    CINE3(0x0003),
    CINE4(0x0004),
    /** S-Log */
    S_LOG(0x0021),
    /** R709 800% */
    R709_800_PERCENT(0x0024),
    /** S-Log2 */
    S_LOG2(0x0028),
    REPRODUCED_UNKNOWN_LABEL(0x0030),
    /** ITU-R BT.709 */
    ITU_R_REC_BT_709(0x0035),
    /** User defined curve 9 */
    USER_DEFINED_CURVE_9(0x0049),
    /** NXCAM STANDARD */
    NXCAM_STANDARD(0x0051),
    /** NXCAM STILL CAMERA LIKE */
    NXCAM_STILL_CAMERA_LIKE(0x0052),
    /** xvYCC */
    XV_YCC(0x0053),
    /** S-Log3/S-Gamut3 */
    S_LOG3_S_GAMUT3(0x0054),
    /** S-Log3/S-Gamut3-Cine */
    S_LOG3_S_GAMUT3_CINE(0x0055),
    /** ITU-R BT.2020 */
    ITU_R_REC_BT_2020(0x0056),
    /** ITU-R BT.2100HYBRID */
    ITU_R_REC_BT_2100_HYBRID(0x0058),
    /** NXCAM CINEMATONE1 */
    NXCAM_CINEMATONE1(0x0061),
    /** NXCAM CINEMATONE2 */
    NXCAM_CINEMATONE2(0x0062),
    /** Still image, sRGB */
    STILL_S_RGB(0xF000),
    /**
     * INVALID VALUE.
     * Also returned by the lookup for values that match no other entry. */
    INVALID_VALUE(0xFFFF);

    public static final class Lookup {

        private Lookup() {}

        /**
         * Codes are sparse, so for example 0x0022 matches nothing and yields INVALID_VALUE. Unlike
         * the enums that fall back to UNSPECIFIED, this keeps a real 0 apart from an unknown code.
         * An exact 0xFFFF gives the same result.
         */
        @SuppressWarnings("unused")
        public final GammaCurve fromValue(int value) {
            for (GammaCurve entry : GammaCurve.values()) {
                if (entry.getValue() == value) {
                    return entry;
                }
            }
            return GammaCurve.INVALID_VALUE;
        }

    }

    /**
     * Stateless shared instance; the private constructor prevents others.
     */
    public static final Lookup LOOKUP = new Lookup();

    private final int value;

    GammaCurve(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
