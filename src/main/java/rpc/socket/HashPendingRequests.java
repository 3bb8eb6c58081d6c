package rpc.socket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * PendingRequests in a HashMap. Every method locks the object, so it may be used from the sending
 * and the receiving thread.
 */
final class HashPendingRequests implements PendingRequests {

    private final Map<Integer, Object> callbacks = new HashMap<Integer, Object>();

    @Override
    public synchronized void remove(int id) {
        callbacks.remove(id);
    }

    @Override
    public synchronized void put(int id, Object callback) {
        callbacks.put(id, callback);
    }

    @Override
    public synchronized void clear() {
        callbacks.clear();
    }

    @Override
    public synchronized Object get(int id) {
        return callbacks.get(id);
    }

    /**
     * A copy, so the caller may go through it while requests come and go.
     */
    @Override
    public synchronized Collection values() {
        return new ArrayList<Object>(callbacks.values());
    }
}
