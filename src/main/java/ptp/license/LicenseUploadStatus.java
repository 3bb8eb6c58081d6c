package ptp.license;

import static app.util4.Assertions.warn;

import app.util3.Formats;

/**
 * Current value of the LicenseUploadStatus device property: whether the camera takes a license
 * file now. Any other value yields UNDEFINED.
 */
public enum LicenseUploadStatus {
    // The values are not given by the code; they were chosen (0 for none, then 1 and 2). A real
    // camera may report other values.
    UNDEFINED(0x0000),
    NOT_ACCEPTING(0x0001),
    ACCEPTING(0x0002);

    public static final LicenseUploadStatusLookup Companion = new LicenseUploadStatusLookup();

    private final int code;

    LicenseUploadStatus(int code){
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    public static final class LicenseUploadStatusLookup{
        private LicenseUploadStatusLookup() {}

        public final LicenseUploadStatus fromValue(final long value){
            for (var entry: LicenseUploadStatus.values()){
                if (entry.getCode() == value){
                    return entry;
                }
            }

            warn("Invalid LicenseUploadStatus: " + Formats.formatter.format("0x%08X", value));
            return LicenseUploadStatus.UNDEFINED;
        }
    }
}
