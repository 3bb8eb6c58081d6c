/*
 * Base for outgoing bodies, split into four abstract kinds: fixed bytes, a readable channel, a
 * body written on demand to a channel, and no body. Defaults report no content type and empty
 * headers, so each concrete class must supply only the length.
 */
package app.net.content;

import kotlin.coroutines.Continuation;

import io.ktor.http.ContentType;
import io.ktor.http.Headers;

import io.ktor.utils.io.ByteReadChannel;
import io.ktor.utils.io.ByteWriteChannel;

import kotlin.jvm.internal.DefaultConstructorMarker;

// The sealed host
public abstract class OutgoingContent {
    /**
     * The marker argument is ignored; this constructor only forwards to the private one, and every
     * nested kind passes null.
     */
    public OutgoingContent(DefaultConstructorMarker marker) {
        this();
    }

    private OutgoingContent() {}

    public abstract Long getContentLength();

    // 内容タイプ—null は指定なし。
    // Content-Type—null means none is set.
    public ContentType getContentType() { return null; }

    public Headers getHeaders() { return Headers.Companion.getEmpty(); }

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
         * Follows Kotlin's continuation-passing form, returning either the suspension marker or a
         * finished result, as LambdaContent does.
         */
        public abstract Object writeBody(ByteWriteChannel channel, Continuation $completion);
    }

    public static abstract class NoContent extends OutgoingContent {
        public NoContent() {
            super(null);
        }
    }
}
