/*
 * Shares one ktor byte-buffer pool, holding up to 2048 buffers of 4098 bytes each.
 */
package app.buffers;

import io.ktor.utils.io.pool.ByteBufferPool;
import io.ktor.utils.io.pool.ObjectPool;

public abstract class BufferHolder {
    private static final ObjectPool buffer = new ByteBufferPool(2048, 4098);

    public static final ObjectPool getBuffer() {
        return buffer;
    }
}
