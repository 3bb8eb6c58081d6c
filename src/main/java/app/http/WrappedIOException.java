package app.http;

import D7.s_2;

import java.io.IOException;

/**
 * Wraps failures other than {@link IOException} thrown while writing a {@link ChannelRequestBody}.
 */
public final class WrappedIOException extends IOException {
    /**
     * Carries a non-IO failure through a path that allows only IOException, keeping the original
     * throwable as the cause.
     */
    public WrappedIOException(Throwable cause) {
        super(cause);
        s_2.e(cause, "cause");
    }
}
