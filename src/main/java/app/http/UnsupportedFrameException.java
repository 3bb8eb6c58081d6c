package app.http;

import D7.s_2;

import O7.D_2;

/**
 * Thrown when a frame of an unsupported type is encountered.
 */
public final class UnsupportedFrameException extends IllegalArgumentException implements D_2 {
    private final j6.b_2 frame;

    public UnsupportedFrameException(j6.b_2 frame) {
        super("Unsupported frame type: " + frame);
        s_2.e(frame, "frame");
        this.frame = frame;
    }

    /**
     * The copy wraps the same frame and takes this exception as its cause, so both stack traces
     * are kept.
     */
    public UnsupportedFrameException a() {
        UnsupportedFrameException copy = new UnsupportedFrameException(this.frame);
        copy.initCause(this);
        return copy;
    }
}
