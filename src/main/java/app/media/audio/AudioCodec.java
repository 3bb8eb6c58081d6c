package app.media.audio;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Audio codec of a content file; the code is the four-character code the camera reports, as for
 * camera.video.format.Codec.
 */
public enum AudioCodec {
    UNSPECIFIED(0),
    /** Linear PCM */
    LPCM(0x4C50_434D),
    /** AAC */
    AAC(0x4141_4320);

    private final int code;

    AudioCodec(int code) {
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
        public final AudioCodec fromCode(int code) {
            for (AudioCodec value : values()) {
                if (value.getCode() == code) {
                    return value;
                }
            }
            return AudioCodec.UNSPECIFIED;
        }
    }

    public static final Companion companion = new Companion(null);
}
