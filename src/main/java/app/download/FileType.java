/*
 * Lists the file formats a download can have, each with a label; WAV and XML carry an empty label.
 * The companion holder and the private entries list are built once, when the enum class loads.
 */
package app.download;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FileType {
    UNSPECIFIED("Unspecified"),
    JPEG("JPEG"),
    RAW("RAW"),
    HEIF("HEIF"),
    WAV(""),
    MP4("MP4"),
    XML("");

    public static final CompanionObject companion = new CompanionObject(null);
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String label;

    FileType(String label) {
        this.label = label;
    }

    public static final class CompanionObject {
        public CompanionObject(DefaultConstructorMarker defaultArgMarker) {
            this();
        }

        private CompanionObject() {
        }
    }
}
