/*
 * Maps integer drive-mode codes 0 to 3 to enum constants, with Companion.fromCode resolving a raw
 * code by scanning the constants.
 */
package app.media.metadata;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum DriveMode {

    UNSPECIFIED(0x0),
    CONTINUATION(0x1),
    TIMELAPSE(0x2),
    BRACKET(0x3);

    private final int code;

    private DriveMode(int code) {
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
         * Returns the constant whose code equals the argument; any other value, such as 7,
         * silently yields UNSPECIFIED, so a caller cannot tell an unknown code from an explicit 0.
         */
        public final DriveMode fromCode(int code) {
            int i = 0;
            DriveMode[] values = values();
            int length = values.length;
            while (i < length) {
                DriveMode value = values[i];
                i++;
                if (value.getCode() == code) {
                    return value;
                }
            }
            return DriveMode.UNSPECIFIED;
        }
    }
    public static final Companion companion = new Companion(null);
}
