package rpc.socket;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;
import java.util.List;

import scheme.ResultCode;

/**
 * Opens the transport of a JsonRpcClient when it subscribes, and gives it to the calls.
 */
final class RequestSender {

    private static final String TAG = "o";

    private final JsonRpcClient client;
    private final URI uri;
    private final Object lock = new Object();
    private BaseTransport transport;

    RequestSender(final JsonRpcClient client, final URI uri) {
        this.client = client;
        this.uri = uri;
    }

    /**
     * Opens a WebSocket to the client's URI, with the cookies the default CookieManager holds
     * for it. listener hears when it opens and closes; handler gets the notifications.
     */
    ResultCode subscribe(final NotificationHandler handler, final ConnectionListener listener) {
        final BaseTransport opened;
        synchronized (lock) {
            if (transport != null && !transport.isClosed()) {
                Log2.warn(TAG, uri, "Already subscribed");
                return ResultCode.ILLEGAL_STATE;
            }
            transport = new WebSocketTransport(client, listener, RpcConfig.getTimeout());
            opened = transport;
        }
        List cookies = null;
        final CookieHandler cookieHandler = CookieHandler.getDefault();
        if (cookieHandler instanceof CookieManager) {
            cookies = ((CookieManager) cookieHandler).getCookieStore().get(uri);
        }
        return opened.open(cookies, handler);
    }

    /**
     * Null before the first subscribe.
     */
    BaseTransport getChannel() {
        synchronized (lock) {
            return transport;
        }
    }

    boolean isOpen() {
        final BaseTransport current = getChannel();
        return current != null && !current.isClosed();
    }

    void close() {
        final BaseTransport current = getChannel();
        if (current != null) {
            current.close();
        }
    }

    /**
     * Called after a malformed response or notification. When the error policy counts that as a
     * violation the connection is dropped and true is returned; otherwise false, and the caller
     * reports the error.
     */
    boolean tryRecover() {
        if (!RpcConfig.ErrorPolicy.hasPolicyViolation()) {
            return false;
        }
        Log2.warn(TAG, uri, "Policy violation: closing the connection");
        close();
        return true;
    }
}
