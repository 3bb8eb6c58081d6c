/*
 * Maps integer rating codes -1 to 5 to enum constants, with Companion.fromCode resolving a raw
 * code by linear scan over the constants.
 */
package app.media.metadata;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum Rating {
    UNNECESSARY(-1),
    RATING_NONE(0),
    RATING1(1),
    RATING2(2),
    RATING3(3),
    RATING4(4),
    RATING5(5);

    private final int code;
    private static final EnumEntries lookup = EnumEntriesKt.enumEntries(values());
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultArgMarker) {
            this();
        }
        /**
         * Unknown codes such as 6 or -2 fall back to UNNECESSARY, the same constant code -1 maps
         * to, so the result does not show whether the input was valid.
         */
        public final Rating fromCode(int code) {
            int i = 0;
            Rating[] values = values();
            int length = values.length;
            while (i < length) {
                Rating value = values[i];
                i++;
                if (value.getCode() == code) {
                    return value;
                }
            }
            return Rating.UNNECESSARY;
        }
    }
    public static final Companion companion = new Companion(null);
    Rating(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
