/*
 * Exception naming the WebSocket frame whose type cannot be handled, copyable by
 * kotlinx.coroutines.
 */
package app.http;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CopyableThrowable;

/**
 * Thrown when a frame of an unsupported type is encountered.
 */
public final class UnsupportedFrameException extends IllegalArgumentException implements CopyableThrowable {
    private final io.ktor.websocket.Frame frame;

    public UnsupportedFrameException(io.ktor.websocket.Frame frame) {
        super("Unsupported frame type: " + frame);
        Intrinsics.checkNotNullParameter(frame, "frame");
        this.frame = frame;
    }

    public UnsupportedFrameException createCopy() {
        UnsupportedFrameException copy = new UnsupportedFrameException(this.frame);
        // The copy carries the same frame and keeps the original as its cause, so the original
        // trace is preserved when coroutines rethrow the copy.
        copy.initCause(this);
        return copy;
    }
}
