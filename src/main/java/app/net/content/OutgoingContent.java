package app.net.content;

import coroutine.context.Continuation;

import http.HeaderKeys;
import http.HeaderValues;

import io.ktor.utils.io.ByteReadChannel;
import io.ktor.utils.io.ByteWriteChannel;

import runtime.DefaultArgMarker;

// The sealed host
public abstract class OutgoingContent {
    /**
     * Subclasses reach the private constructor only through here. The marker is ignored, so
     * subclasses pass null.
     */
    public OutgoingContent(DefaultArgMarker marker) {
        this();
    }

    private OutgoingContent() {}

    public abstract Long getContentLength();

    // 内容タイプ—null は指定なし。
    // Content-Type—null means none is set.
    public HeaderKeys getContentType() { return null; }

    /**
     * With no override, the headers are an empty collection, not null.
     */
    public HeaderValues getHeaders() { return HeaderValues.Companion.empty(); }

    // バイト配列コンテンツ。
    // Byte-array content.
    public static abstract class ByteArrayContent extends OutgoingContent {
        public ByteArrayContent() {
            super(null);
        }

        public abstract byte[] getBytes();
    }

    public static abstract class ChannelContent extends OutgoingContent {
        public ChannelContent() {
            super(null);
        }

        public abstract ByteReadChannel getReadChannel();
    }

    public static abstract class StreamingContent extends OutgoingContent {
        public StreamingContent() {
            super(null);
        }

        /**
         * Returns either the suspension marker or the finished result, following the Continuation
         * convention.
         */
        public abstract Object writeBody(ByteWriteChannel channel, Continuation $completion);
    }

    public static abstract class NoContent extends OutgoingContent {
        public NoContent() {
            super(null);
        }
    }
}
