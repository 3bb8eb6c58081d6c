/*
 * Decides whether extended SDIO features apply from a version number: fromVersion, and fromValue
 * which delegates to it, answer ENABLE for 310 and above and NONE below.
 */
package ptp.protocol;

public enum ExtendedSdioMode {
    NONE(0x0, "None"), ENABLE(0x1, "Enable extended SDIO Device Property / SDIControlCode");

    public static final ExtendedSdioModeLookup Companion = new ExtendedSdioModeLookup();

    private final int code;
    private final String label;

    ExtendedSdioMode(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public final int getCode() {
        return code;
    }

    public static final class ExtendedSdioModeLookup {
        private ExtendedSdioModeLookup() {}

        public final ExtendedSdioMode fromVersion(final int version) {
            // Example: 309 gives NONE, 310 gives ENABLE, and negative input gives NONE.
            return version >= 310 ? ENABLE : NONE;
        }

    }

    public static ExtendedSdioMode fromValue(final int value) { return Companion.fromVersion(value); }

}
