package app.net.content;

import core.UnitValue;

import coroutine.context.Continuation;
import coroutine.intrinsics.SuspendMarkers;

import functions.ResultCallback;

import http.HeaderKeys;
import http.HttpStatus;

import io.ktor.utils.io.ByteWriteChannel;

import runtime.DefaultArgMarker;
import runtime.Intrinsics;

/**
 * ボディの書き込みを渡されたライタへ委譲するストリーミング送信ボディ。
 */
public final class LambdaContent extends OutgoingContent.StreamingContent {

    private final ResultCallback bodyWriter;
    private final HeaderKeys contentType;
    private final HttpStatus headers;
    private final Long contentLength;

    public LambdaContent(ResultCallback body, HeaderKeys contentType, HttpStatus headers, Long contentLength) {
        // Only body is required. contentType, headers and contentLength may be null.
        Intrinsics.checkNotNullParameter(body, "body");
        this.bodyWriter = body;
        this.contentType = contentType;
        this.headers = headers;
        this.contentLength = contentLength;
    }

    // デフォルト引数用オーバーロード：mask のビット 4 で headers、ビット 8 で contentLength が null になる。
    public LambdaContent(ResultCallback body, HeaderKeys contentType, HttpStatus headers, Long contentLength, int mask, DefaultArgMarker marker) {
        // For example, mask 12 nulls both values, and mask 8 keeps headers but drops
        // contentLength.
        this(body, contentType, (mask & 4) != 0 ? null : headers, (mask & 8) != 0 ? null : contentLength);
    }

    @Override public Long getContentLength() { return contentLength; }
    @Override public HeaderKeys getContentType() { return contentType; }

    @Override public Object writeBody(ByteWriteChannel channel, Continuation $completion) {
        Object r = bodyWriter.invoke(channel, $completion);
        // A suspended writer returns the marker so the caller resumes later. Otherwise the
        // writer's result is discarded and Unit is returned.
        return r == SuspendMarkers.suspended() ? r : UnitValue.INSTANCE;
    }
}
