package app.net.content;


import io.ktor.http.ContentTypesKt;
import io.ktor.http.ContentType;
import io.ktor.http.HttpStatusCode;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;

import java.nio.charset.Charset;

// TextContent — イミュータブルなテキストボディ（ByteArrayContent）。
// Immutable text body.

public final class TextContent extends OutgoingContent.ByteArrayContent {

    private final String text;
    private final ContentType contentType;
    private final HttpStatusCode headers;
    private final byte[] bytes;

    public TextContent(String text, ContentType contentType, HttpStatusCode headers) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(contentType, "contentType");

        // contentType must be assigned before the charset lookup below, because getContentType
        // reads this field.
        this.text = text;
        this.contentType = contentType;
        this.headers = headers;

        // getContentType から charset を解決。取れなければ既定の charset を使う。
        // Derive the charset from getContentType; fall back to the default charset when none.
        Charset charset = ContentTypesKt.charset(getContentType());
        // Length is counted in encoded bytes, not characters. With UTF-8, "é" becomes 2 bytes and
        // getContentLength returns 2.
        this.bytes = io.ktor.utils.io.core.StringsKt.toByteArray(text, charset == null ? Charsets.UTF_8 : charset);
    }

    // デフォルト引数用オーバーロード：mask のビット 4 で headers が null になる。
    // Default-argument overload: bit 4 of mask makes headers null.
    public TextContent(String text, ContentType contentType, HttpStatusCode headers, int mask, DefaultConstructorMarker marker) {
        // For example, mask 4 drops headers and keeps text and contentType.
        this(text, contentType, (mask & 4) != 0 ? null : headers);
    }

    @Override
    public Long getContentLength() {
        return (long) bytes.length;
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    @Override
    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public String toString() {
        // At most the first 30 characters of the text are shown.
        return "TextContent[" + getContentType() + "] \"" + kotlin.text.StringsKt.take(text, 30) + "\"";
    }
}
