package app.http;

import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(cause, "cause");
    }
}
