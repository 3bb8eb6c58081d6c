/*
 * Tracks the requests of one JsonRpcClient connection by id, so that each callback ends at most
 * once: by its response in onMessage, by its timeout, by a failed send, or in notifyClosed.
 * Subclasses open the link and write messages. This class routes incoming JSON either to the
 * waiting callback or to the notification handler, and reports open and close to the listener. The
 * pending map is shared by the sending, receiving and timer threads.
 */
package rpc.socket;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import scheme.ResultCode;

/**
 * One connection of a JsonRpcClient: keeps the callback of each request until its response, its
 * timeout or the close, and hands responses and notifications over.
 */
abstract class BaseTransport {

    private static final String TAG = "n";

    /**
     * One daemon thread serves the timeouts of every transport, so pending timers never keep the
     * process alive. A timer is not cancelled when its response arrives; it later finds nothing
     * under its id and does nothing.
     */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "rpc-timeout");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private final JsonRpcClient client;
    private final ConnectionListener listener;
    private final PendingRequests pendingRequests;
    private final OneShotFlag closeNotified = new OneShotFlag();
    private volatile NotificationHandler notificationHandler;
    private volatile boolean closed = false;
    private final URI uri;

    BaseTransport(final JsonRpcClient client, final ConnectionListener listener) {
        this.client = client;
        this.listener = listener;
        this.uri = client.getUri();
        this.pendingRequests = client.getDispatcher().createHandler(getClass());
    }

    abstract ResultCode open(List cookies, NotificationHandler notificationHandler);

    abstract boolean isConnected();

    abstract ResultCode sendMessage(int id, String message);

    void setNotificationHandler(NotificationHandler notificationHandler) {
        this.notificationHandler = notificationHandler;
    }

    boolean isClosed() {
        return closed;
    }

    /**
     * Keeps the callback under id and sends the request. A timeout above zero fails the request
     * when no response has come by then; zero waits as long as the connection lasts.
     */
    ResultCode send(final JsonRpcClient.ResponseCallback callback, final int id, final String request,
            final int timeout, final RpcSession session, final Map supplement) {
        if (closed) {
            return ResultCode.ILLEGAL_STATE;
        }
        // Stored before sending, so a response that arrives before sendMessage returns still finds
        // its callback.
        pendingRequests.put(id, callback);
        if (timeout > 0) {
            TIMER.schedule(new Runnable() {
                @Override
                public void run() {
                    // take removes the callback, so whichever of response, timeout or close
                    // reaches it first is the only one to call it.
                    JsonRpcClient.ResponseCallback expired = take(id);
                    if (expired != null) {
                        Log2.warn(TAG, uri, "Response timeout: " + id, timeout + "[msec]");
                        // scheme.ResultCode has no TIMEOUT yet (asked of common): ILLEGAL_STATE
                        // until it has.
                        expired.onFailure(ResultCode.ILLEGAL_STATE);
                    }
                }
            }, timeout, TimeUnit.MILLISECONDS);
        }
        final ResultCode result = sendMessage(id, request);
        if (result != ResultCode.OK) {
            // A failed send is reported only through the returned code; removing the entry stops
            // the timer and notifyClosed from also calling onFailure.
            take(id);
        }
        return result;
    }

    private JsonRpcClient.ResponseCallback take(final int id) {
        // get and remove happen under one lock on the map, so two threads taking the same id
        // cannot both receive the callback.
        synchronized (pendingRequests) {
            final Object callback = pendingRequests.get(id);
            pendingRequests.remove(id);
            return (JsonRpcClient.ResponseCallback) callback;
        }
    }

    /**
     * A message with an id answers the request of that id; one without is a notification.
     */
    void onMessage(final String message) {
        final JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (final JSONException e) {
            Log2.warn(TAG, uri, "Ignore message that is not a JSON object", message);
            return;
        }
        if (json.has("id") && !json.isNull("id")) {
            // A numeric string such as "7" gives 7, while any other non-integer id gives -1 and is
            // handled like an id with no waiting request. An "id" of null counts as a
            // notification.
            final int id = json.optInt("id", -1);
            final JsonRpcClient.ResponseCallback callback = take(id);
            if (callback == null) {
                Log2.warn(TAG, uri, "No request waits for response " + id);
                return;
            }
            callback.onResult(json);
            return;
        }
        final NotificationHandler handler = notificationHandler;
        if (handler != null) {
            handler.onNotification(json);
        } else {
            Log2.verbose(TAG, uri, "Ignore notification without handler");
        }
    }

    void notifyOpened() {
        Log2.debug(TAG, uri, "opened");
        if (listener != null) {
            listener.onOpened(client);
        }
    }

    /**
     * Reported once, however often the connection is found closed. Requests still waiting fail
     * with ILLEGAL_STATE.
     */
    void notifyClosed() {
        // Set before the one-shot check, so send refuses new requests as soon as any close is
        // seen, even on a repeated call.
        closed = true;
        if (!closeNotified.tryAcquire()) {
            return;
        }
        Log2.debug(TAG, uri, "closed");
        final Object[] waiting;
        // The callbacks are copied and cleared under the lock, then failed outside it, so no
        // callback runs while the map is locked.
        synchronized (pendingRequests) {
            waiting = pendingRequests.values().toArray();
            pendingRequests.clear();
        }
        for (final Object callback : waiting) {
            ((JsonRpcClient.ResponseCallback) callback).onFailure(ResultCode.ILLEGAL_STATE);
        }
        if (listener != null) {
            listener.onClosed(client);
        }
    }

    void close() {
        notifyClosed();
    }
}
