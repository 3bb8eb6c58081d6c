/*
 * Looks up keys in a map held in a volatile field, which starts as an empty map. Each get reads
 * that field once, without locking.
 */
package app.state;

import kotlin.collections.MapsKt;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class ConcurrentStateMap {
    private static final AtomicReferenceFieldUpdater CURRENT_UPDATER = AtomicReferenceFieldUpdater.newUpdater(ConcurrentStateMap.class, Object.class, "current");

    private volatile Object current = MapsKt.emptyMap();

    public final Object get(Object key) {
        Map map = (Map)this.current;
        return map.get(key);
    }
}
