/*
 * Names the kinds of display string list, each with a numeric code and a label. Companion.fromCode
 * turns a number into a constant by scanning values() in declaration order, returning Invalid with
 * a warning when nothing matches.
 */
package ptp.protocol;

import static app.util4.Assertions.warn;

import app.util3.Formats;

public enum DisplayStringListType {
    Invalid(             0, "Invalid"),
    /**
     * AllDisplayStringList shares code 0 with Invalid, which is declared first, so fromCode(0)
     * always returns Invalid and never this constant; it can only be reached by naming it
     * directly.
     */
    AllDisplayStringList(0, "All Display String List"),


    /**
     * The listed types use codes 1 through 14 (0x01 to 0x0E) in ascending order.
     */
    BaseLookAELevelOffsetExposureValueList( 0x00000001, "BaseLook AELevelOffset ExposureValueList"),
    BaseLookInputDisplayList( 0x00000002, "BaseLook Input DisplayList"),
    BaseLookNameDisplayList( 0x00000003, "BaseLook Name DisplayList"),
    BaseLookOutputDisplayList( 0x00000004, "BaseLook Output DisplayList"),
    SceneFileNameDisplayList( 0x00000005, "SceneFile Name DisplayList"),
    ShootingModeCinemaColorGamutDisplayList( 0x00000006, "ShootingMode Cinema ColorGamut DisplayList"),
    ShootingModeTargetDisplayDisplayList( 0x00000007, "ShootingMode TargetDisplay DisplayList"),
    CameraGainBaseISODisplayList( 0x00000008, "Camera Gain BaseISO DisplayList"),
    VideoEIGainDisplayList( 0x00000009, "Video EIGai nDisplayList"),
    ButtonAssignDisplayList( 0x0000000A, "Button Assign DisplayList"),
    ButtonAssignShortDisplayList( 0x0000000B, "Button Assign ShortDisplayList"),
    FTPServerNameDisplayList( 0x0000000C, "FTP ServerName DisplayList"),
    FTPUpLoadDirectoryDisplayList( 0x0000000D, "FTP UpLoadDirectory DisplayList"),
    FTPJobStatusDisplayList( 0x0000000E, "FTP JobStatus DisplayList");

    public static final DisplayStringListTypeLookup Companion = new DisplayStringListTypeLookup();

    private final int code;
    private final String label;

    DisplayStringListType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public final int getCode() {
        return code;
    }

    public static final class DisplayStringListTypeLookup {
        private DisplayStringListTypeLookup() {}

        /**
         * Linear first-match search; for example fromCode(10) returns ButtonAssignDisplayList,
         * while fromCode(15) logs the code with the pattern 0x%08X and returns Invalid.
         */
        public final DisplayStringListType fromCode(final int code) {
            for (DisplayStringListType entry : DisplayStringListType.values()) {
                if (entry.getCode() == code) {
                    return entry;
                }
            }

            warn("Invalid DisplayStringListType: " + Formats.formatter.format("0x%08X", code));
            return DisplayStringListType.Invalid;
        }
    }




}
