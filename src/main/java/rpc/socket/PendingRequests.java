/*
 * Integer-keyed store of callback objects; Dispatcher.createHandler supplies the
 * HashPendingRequests implementation.
 */
package rpc.socket;

import java.util.Collection;

public interface PendingRequests {

    void remove(int id);

    void put(int id, Object callback);

    void clear();

    Object get(int id);

    Collection values();
}
