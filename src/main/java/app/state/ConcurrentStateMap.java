package app.state;

import p7.K_2;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class ConcurrentStateMap {
    private static final AtomicReferenceFieldUpdater CURRENT_UPDATER = AtomicReferenceFieldUpdater.newUpdater(ConcurrentStateMap.class, Object.class, "current");

    private volatile Object current = K_2.g();

    public final Object get2(Object key) {
        Map map = (Map)this.current;
        return map.get(key);
    }
}
