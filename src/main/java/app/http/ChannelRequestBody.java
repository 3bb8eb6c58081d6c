package app.http;

import D7.s_2;

import R8.e_2;

import java.io.IOException;

import z8.A_2;
import z8.F_2;

/**
 * Request body that streams the channel returned by the block into the request sink.
 */
public final class ChannelRequestBody extends F_2 {
    private final Long contentLength;
    private final C7.a_2 writerBlock;

    public ChannelRequestBody(Long l, C7.a_2 block) {
        super();
        s_2.e(block, "block");
        this.contentLength = l;
        this.writerBlock = block;
    }

    /**
     * A null length is reported as -1, meaning the length is unknown.
     */
    public long a() {
        Long l = this.contentLength;
        return l != null ? l.longValue() : -1;
    }

    public A_2 b() {
        return null;
    }

    public boolean g() {
        return true;
    }

    public void h(e_2 sink) {
        try {
            s_2.e(sink, "sink");
            try {
                C7.a_2 block = this.writerBlock;
                // The block is invoked on every write, so each write reads a channel it has just
                // obtained.
                io.ktor.utils.io.e_2 channel = (io.ktor.utils.io.e_2) block.b();
                Throwable closeError = null;
                Long written = null;
                R8.A_2 source = R8.o_2.e(h6.a_2.b(channel, null, 1, null));
                Throwable failure = null;
                try {
                    written = Long.valueOf(sink.E0(source));
                } catch (Throwable writeError) {
                    // On a write failure the source is closed here, and any close error is
                    // attached to the write error as suppressed.
                    failure = writeError;
                    if (source != null) {
                        try {
                            source.close();
                        } catch (Throwable suppressed) {
                            o7.e_2.a(failure, suppressed);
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
                    // After a successful write, a failure to close the source becomes the thrown
                    // failure.
                    failure = closeError;
                }
                if (failure == null) {
                    written.longValue();
                } else {
                    throw failure;
                }
            } catch (IOException iOException) {
                // An IOException propagates unchanged. Any other throwable is wrapped so callers
                // see an IOException.
                throw iOException;
            } catch (Throwable other) {
                throw new WrappedIOException(other);
            }
        } catch (Throwable thrown) {
            // rethrow throws without wrapping, so h does not need to declare checked exceptions.
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as an unchecked type, so checked throwables pass undeclared. The return type
     * lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
