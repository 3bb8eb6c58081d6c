/*
 * Supplies an OkHttp request body whose bytes come from a Ktor ByteReadChannel that the stored
 * block produces each time writeTo runs. The channel is read as a blocking InputStream, wrapped in
 * an Okio Source and copied in full into the sink, and the source is then closed. Failures reach
 * OkHttp as IOExceptions.
 */
package app.http;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request body that streams the channel returned by the block into the request sink.
 */
public final class ChannelRequestBody extends RequestBody {
    private final Long contentLength;
    private final Function0 writerBlock;

    public ChannelRequestBody(Long contentLength, Function0 block) {
        super();
        Intrinsics.checkNotNullParameter(block, "block");
        this.contentLength = contentLength;
        this.writerBlock = block;
    }

    public long contentLength() {
        Long length = this.contentLength;
        // A null length reports -1, which OkHttp treats as an unknown length.
        return length != null ? length.longValue() : -1;
    }

    public MediaType contentType() {
        return null;
    }

    public boolean isOneShot() {
        // One-shot tells OkHttp not to transmit this body a second time, for example on a retry or
        // redirect.
        return true;
    }

    public void writeTo(BufferedSink sink) {
        try {
            Intrinsics.checkNotNullParameter(sink, "sink");
            try {
                Function0 block = this.writerBlock;
                io.ktor.utils.io.ByteReadChannel channel = (io.ktor.utils.io.ByteReadChannel) block.invoke();
                Throwable closeError = null;
                Long written = null;
                Source source = Okio.source(io.ktor.utils.io.jvm.javaio.BlockingKt.toInputStream(channel, null));
                Throwable failure = null;
                try {
                    written = Long.valueOf(sink.writeAll(source));
                } catch (Throwable writeError) {
                    failure = writeError;
                    if (source != null) {
                        try {
                            source.close();
                        } catch (Throwable suppressed) {
                            // A close failure after a write failure is attached as suppressed, so
                            // the write error stays the one thrown.
                            kotlin.ExceptionsKt.addSuppressed(failure, suppressed);
                        }
                    }
                }
                // the source is closed here only when the write succeeded
                if (failure == null) {
                    if (source != null) {
                        try {
                            source.close();
                        } catch (Throwable e) {
                            closeError = e;
                        }
                    }
                    // After a successful write, a failure to close becomes the thrown error.
                    failure = closeError;
                }
                if (failure == null) {
                    written.longValue();
                } else {
                    throw failure;
                }
            } catch (IOException iOException) {
                // IOExceptions pass through unchanged; any other Throwable is wrapped in
                // WrappedIOException so callers see an IOException.
                throw iOException;
            } catch (Throwable other) {
                throw new WrappedIOException(other);
            }
        } catch (Throwable thrown) {
            // rethrow throws the Throwable unchecked, letting checked exceptions leave writeTo
            // without a throws clause.
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
