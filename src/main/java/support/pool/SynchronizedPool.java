package support.pool;

import kotlin.jvm.internal.Intrinsics;

/**
 * Synchronized pool of object instances.
 */
public class SynchronizedPool extends androidx.core.util.Pools.SimplePool {
    // Lock for synchronization
    private final Object lock = new Object();

    /**
     * @param maxPoolSize The max pool size.
     */
    public SynchronizedPool(int maxPoolSize) {
        // maxPoolSize is handed unchanged to SimplePool, which sets the pool's limit.
        super(maxPoolSize);
    }

    @Override
    public boolean release(Object instance) {
        Intrinsics.checkNotNullParameter(instance, "instance");

        // release and acquire share one lock, so pool state changes one thread at a time through
        // this class.
        synchronized (lock) {
            return super.release(instance);
        }
    }

    @Override
    public Object acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }
}
