/*
 * Maps license upload event numbers to constants; Companion.fromCode scans values() for a matching
 * code and falls back to UNDEFINED.
 */
package ptp.protocol;

import static app.util4.Assertions.warn;

import app.util3.Formats;

public enum LicenseUploadEventId {

    UNDEFINED(0x0000, "Undefined"),

    ERROR_OCCURRED(0x0001, "Error Occurred");

    public static final LicenseUploadEventIdLookup Companion = new LicenseUploadEventIdLookup();

    private final int code;

    private final String label;

    /**
     * @param code  licenceUploadEventId PTP
     * @param label Name
     */
    LicenseUploadEventId(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public final int getCode() {
        return code;
    }

    public static final class LicenseUploadEventIdLookup {
        private LicenseUploadEventIdLookup() {}

        /**
         * fromCode(1) returns ERROR_OCCURRED; any number other than 0 or 1 logs a warning with the
         * code formatted by 0x%08X and also returns UNDEFINED, so UNDEFINED alone does not show
         * whether the input was 0.
         */
        public final LicenseUploadEventId fromCode(final int code) {
            for (LicenseUploadEventId entry : LicenseUploadEventId.values()) {
                if (entry.getCode() == code) {
                    return entry;
                }
            }
            warn("Invalid LicenceUploadEventId: " + Formats.formatter.format("0x%08X", code));
            return LicenseUploadEventId.UNDEFINED;
        }
    }
}
