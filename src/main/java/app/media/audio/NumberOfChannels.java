package app.media.audio;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Number of audio channels of a content file; the code is the channel count.
 */
public enum NumberOfChannels {
    UNSPECIFIED(0),
    MONO(1),
    STEREO(2),
    CH4(4),
    CH8(8);

    private final int code;

    NumberOfChannels(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Any code not listed gives UNSPECIFIED.
         */
        public final NumberOfChannels fromCode(int code) {
            for (NumberOfChannels value : values()) {
                if (value.getCode() == code) {
                    return value;
                }
            }
            return NumberOfChannels.UNSPECIFIED;
        }
    }

    public static final Companion companion = new Companion(null);
}
