/*
 * Turns a blocking InputStream into a ByteReadChannel. The stream is wrapped as a kotlinx-io
 * source and handed to a RawSourceChannel, which reads it within the given coroutine context. The
 * mask overload fills in defaults and then delegates to the three-argument form, so callers can
 * leave out the context or the pool.
 */
package app.channels;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Dispatchers;

import kotlinx.io.JvmCoreKt;

import io.ktor.utils.io.pool.ObjectPool;
import io.ktor.utils.io.pool.ByteBufferPool;

import io.ktor.utils.io.ByteReadChannel;
import io.ktor.utils.io.jvm.javaio.RawSourceChannel;

import java.io.InputStream;

import kotlin.coroutines.CoroutineContext;

public abstract class StreamChannelsKt {
    public static final ByteReadChannel toChannel(InputStream inputStream, CoroutineContext coroutineContext, ObjectPool pool) {
        // Each argument is rejected with an exception when null, before any channel is built.
        Intrinsics.checkNotNullParameter(inputStream, "<this>");
        Intrinsics.checkNotNullParameter(coroutineContext, "context");
        Intrinsics.checkNotNullParameter(pool, "pool");
        return new RawSourceChannel(JvmCoreKt.asSource(inputStream), coroutineContext);
    }

    public static final ByteReadChannel toChannelWithContext(InputStream inputStream, CoroutineContext coroutineContext, ObjectPool pool) {
        Intrinsics.checkNotNullParameter(inputStream, "<this>");
        Intrinsics.checkNotNullParameter(coroutineContext, "context");
        Intrinsics.checkNotNullParameter(pool, "pool");
        return new RawSourceChannel(JvmCoreKt.asSource(inputStream), coroutineContext);
    }

    // Each bit set in the mask replaces the matching argument with its default.
    public static ByteReadChannel toChannelWithContext(InputStream inputStream, CoroutineContext coroutineContext, ObjectPool pool, int mask, Object marker) {
        // Bit 1 stands for the context argument; when it is set, reads run on Dispatchers.IO, the
        // dispatcher meant for blocking calls such as InputStream reads.
        if ((mask & 1) != 0) {
            coroutineContext = Dispatchers.getIO();
        }
        if ((mask & 2) != 0) {
            // Bit 2 stands for the pool, and a fresh ByteBufferPool is made for each call; for
            // example, mask 3 replaces both arguments.
            pool = new ByteBufferPool();
        }
        return toChannelWithContext(inputStream, coroutineContext, pool);
    }
}
