/*
 * Maps frame rate codes to labeled constants: progressive rates use 0x01 to 0x0A, and interlaced
 * ones use 0x41 to 0x4A, adding 0x40 to the matching progressive code. fromCode delegates to the
 * shared static lookup, whose find compares the input's low byte with each code.
 */
package camera.settings;

import app.util.Assertions;
import app.util.HexUtil;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum FrameRate {

    /**
     * Code 0 matches UNDEFINED in find, so any input whose low byte is zero resolves here without
     * the warning.
     */
    UNDEFINED(0x0, "Undefined"),

    Value120p(0x1, "120p"),
    Value100p(0x2, "100p"),
    Value60p(0x3, "60p"),
    Value50p(0x4, "50p"),
    Value30p(0x5, "30p"),
    Value25p(0x6, "25p"),
    Value24p(0x7, "24p"),
    Value2398p(0x8, "23.98p"),
    Value2997p(0x9, "29.97p"),
    Value5994p(0xa, "59.94p"),

    Value120i(0x41, "120i"),
    Value100i(0x42, "100i"),
    Value60i(0x43, "60i"),
    Value50i(0x44, "50i"),
    Value30i(0x45, "30i"),
    Value25i(0x46, "25i"),
    Value24i(0x47, "24i"),
    Value2398i(0x48, "23.98i"),
    Value2997i(0x49, "29.97i"),
    Value5994i(0x4a, "59.94i");

    private static final EnumEntries<FrameRate> entries = EnumEntriesKt.enumEntries(values());

    public static final FrameRate fromCode(int value) {
        return lookup.find(value);
    }

    public static final FrameRateLookup lookup = new FrameRateLookup(null);

    private final String label;
    private final int code;

    FrameRate(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public final int getCode() {
        return code;
    }

    public static final class FrameRateLookup {
        /**
         * The marker argument is not used; construction proceeds through the private constructor.
         */
        public FrameRateLookup(DefaultConstructorMarker marker) {
            this();
        }

        private FrameRateLookup() {
        }

        public final FrameRate find(int value) {
            FrameRate[] values = values();
            FrameRate frameRate;

            for (int i = 0; i < values.length; i++) {
                frameRate = values[i];

                // For input 0x0143 the low byte 0x43 matches Value60i; bits above the low byte are
                // discarded.
                if ((value & 0xFF) == frameRate.getCode()) {
                    return frameRate;
                }
            }

            // Unmatched codes, such as 0x0B or 0x50, log a warning and return UNDEFINED rather
            // than throwing.
            Assertions.warn("Unknown value[" + HexUtil.intToHex(value) + "]");
            return FrameRate.UNDEFINED;
        }
    }
}
