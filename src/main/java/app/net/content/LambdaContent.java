/*
 * Wraps a caller-supplied two-argument writer as a streaming body. writeBody hands the channel and
 * continuation to that writer, while the length and content type are fixed at construction.
 */
package app.net.content;

import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.jvm.functions.Function2;

import io.ktor.http.ContentType;
import io.ktor.http.HttpStatusCode;

import io.ktor.utils.io.ByteWriteChannel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * ボディの書き込みを渡されたライタへ委譲するストリーミング送信ボディ。
 */
public final class LambdaContent extends OutgoingContent.StreamingContent {

    private final Function2 bodyWriter;
    private final ContentType contentType;
    private final HttpStatusCode headers;
    private final Long contentLength;

    public LambdaContent(Function2 body, ContentType contentType, HttpStatusCode headers, Long contentLength) {
        Intrinsics.checkNotNullParameter(body, "body");
        this.bodyWriter = body;
        this.contentType = contentType;
        this.headers = headers;
        this.contentLength = contentLength;
    }

    // デフォルト引数用オーバーロード：mask のビット 4 で headers、ビット 8 で contentLength が null になる。
    public LambdaContent(Function2 body, ContentType contentType, HttpStatusCode headers, Long contentLength, int mask, DefaultConstructorMarker marker) {
        // For example, mask 12 (4|8) nulls both headers and contentLength, while mask 4 nulls only
        // headers and keeps contentLength.
        this(body, contentType, (mask & 4) != 0 ? null : headers, (mask & 8) != 0 ? null : contentLength);
    }

    @Override public Long getContentLength() { return contentLength; }
    @Override public ContentType getContentType() { return contentType; }

    @Override public Object writeBody(ByteWriteChannel channel, Continuation $completion) {
        Object r = bodyWriter.invoke(channel, $completion);
        // A suspended writer returns the suspension marker, which is passed through so the
        // coroutine resumes later. Any other return value is replaced by Unit.
        return r == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? r : Unit.INSTANCE;
    }
}
