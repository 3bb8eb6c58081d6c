/*
 * Maps integer content-type codes to enum constants and back: each constant holds its code, and
 * Companion.fromCode resolves a raw code by scanning the constants, falling back to UNSPECIFIED
 * with a warning.
 */
package app.media.metadata;

import app.util4.Assertions;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.util3.Formats;

public enum ContentType {

    UNSPECIFIED(0x0),
    DCF(0x1),
    M4STYLE(0x4),
    XDSTYLE(0x8),
    PXSTYLE(0x10);

    private final int code;

    private ContentType(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
    private static final EnumEntries lookup = EnumEntriesKt.enumEntries(values());
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultArgMarker) {
            this();
        }
        /**
         * Scans values() in declaration order, and since the codes are distinct at most one
         * matches. For example 0x2 matches nothing, so a warning containing the code formatted
         * with the "0x%08X" pattern is logged and UNSPECIFIED is returned.
         */
        public final ContentType fromCode(int code) {
            int i = 0;
            ContentType[] values = values();
            int length = values.length;
            while (i < length) {
                ContentType value = values[i];
                i++;
                if (value.getCode() == code) {
                    return value;
                }
            }
            Assertions.warn("Invalid ContentType: " + Formats.formatter.format("0x%08X", code));
            return ContentType.UNSPECIFIED;
        }
    }
    public static final Companion companion = new Companion(null);
}
