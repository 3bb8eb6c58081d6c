package rpc.socket;

import java.util.HashMap;
import java.util.Map;

/**
 * The handlers of server notifications, by method name and version ("method/version").
 */
final class NotificationRegistry {

    private final Map<String, NotificationHandler> handlers = new HashMap<String, NotificationHandler>();

    /**
     * Null when no handler is registered for that method and version.
     */
    synchronized NotificationHandler find(String method, String version) {
        return handlers.get(method + "/" + version);
    }
}
