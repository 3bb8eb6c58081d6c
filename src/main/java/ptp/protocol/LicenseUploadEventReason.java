/*
 * Maps license upload event reasons, codes 0 to 8, to constants; Companion.fromValue looks a
 * number up and falls back to UNDEFINED with a warning.
 */
package ptp.protocol;

import static app.util4.Assertions.warn;

import app.util3.Formats;

public enum LicenseUploadEventReason {
    UNDEFINED(0x0000, "Undefined"),
    LOW_BATTERY(0x0001, "Low battery"),
    NO_MEDIA(0x0002, "No media"),
    MEDIA_NO_WRITABLE(0x0003, "Media no writable"),
    OVER_FILE_SIZE(0x0004, "Over file size"),
    OVER_HEATING(0x0005, "Over heating"),
    OPERATION_LOCK(0x0006, "Operation lock"),
    CAPTURING(0x0007, "Capturing"),
    BUSY(0x0008, "Busy");

    public static final LicenseUploadEventReasonLookup Companion = new LicenseUploadEventReasonLookup();

    private final int code;

    private final String label;

    LicenseUploadEventReason(int code, String label){
        this.code = code;
        this.label = label;
    }

    public final int getCode() {
        return code;
    }

    public static final class LicenseUploadEventReasonLookup{
        private LicenseUploadEventReasonLookup() {}

        /**
         * Scans in declaration order and returns the first match, e.g. fromValue(5) gives
         * OVER_HEATING. For 9 or any other unlisted number it logs the value formatted by 0x%08X
         * and returns UNDEFINED, the same constant that code 0 maps to silently.
         */
        public final LicenseUploadEventReason fromValue(final int value){
            for (var entry: LicenseUploadEventReason.values()){
                if (entry.getCode() == value){
                    return entry;
                }
            }

            warn("Invalid LicenceUploadEventReason: " + Formats.formatter.format("0x%08X", value));
            return LicenseUploadEventReason.UNDEFINED;
        }
    }
}
