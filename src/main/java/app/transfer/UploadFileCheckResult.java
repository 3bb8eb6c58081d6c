/*
 * Enumerates the upload check results carried by a device event, each with a numeric code, and
 * maps a raw code back to its constant.
 */
package app.transfer;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.util4.Assertions;

public enum UploadFileCheckResult {
    START(1, "Start"),
    CANCEL(2, "Cancel"),
    PAUSE(3, "Pause"),
    UNDEFINED(-1, "Undefined");

    private final int code;
    private final String label;
    public static final Companion Companion = new Companion(null);
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Linear scan over all constants; -1 matches UNDEFINED directly. Any unlisted code logs a
         * warning and also yields UNDEFINED; the code appears as 0x00000005 for 5 and as
         * 0xFFFFFFFE for -2.
         */
        public final UploadFileCheckResult fromCode(int code) {
            for (UploadFileCheckResult uploadFileCheckResult : UploadFileCheckResult.values()) {
                if (uploadFileCheckResult.getCode() == code) {
                    return uploadFileCheckResult;
                }
            }
            Assertions.warn("Invalid UploadFileCheckResult: " + String.format("0x%08X", code));
            return UploadFileCheckResult.UNDEFINED;
        }
    }

    UploadFileCheckResult(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public final int getCode() {
        return this.code;
    }
}
