/*
 * Carries JSON-RPC text over a Jetty WebSocket. open acquires a client from one static factory,
 * copies cookies into it and schedules the connect on the session's runner. MessageHandler stores
 * the live connection on open, clears it on close and passes every incoming frame, text or binary,
 * to the base transport's onMessage. sClientCount tracks how many transports hold a client, so the
 * factory starts lazily and is destroyed when the count reaches zero; notifyClosed gives each
 * transport's count back once. Sending and closing run off the caller's thread and read the
 * volatile connection field once.
 */
package rpc.socket;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.jetty.util.log.Log;
import org.eclipse.jetty.util.log.Logger;
import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import scheme.ResultCode;

class WebSocketTransport extends BaseTransport {
    
    private static final String TAG = "m";
    
    private static final WebSocketClientPool WEBSOCKET_CLIENT_FACTORY = new WebSocketClientPool();
    /**
     * Changed only while holding the static lock: acquireClient runs inside open's lock, and
     * releaseClient runs under notifyClosed's lock or from acquireClient.
     */
    private static int sClientCount = 0;

    /**
     * Volatile because the WebSocket callbacks set it and the send and close tasks read it on
     * other threads; null means not connected.
     */
    private volatile WebSocket.Connection connection = null;
    private final RpcSession session;
    private final URI uri;
    private final MessageHandler handler = new MessageHandler();
    private final OneShotFlag released = new OneShotFlag();
    /**
     * Connect timeout in milliseconds, applied by ConnectRunnable.
     */
    private int timeout;
    /**
     * Static, so all transports serialize their acquire and release of the shared factory count.
     */
    private final static Object lock = new Object();

    static {
        // Sets both the property and the active logger, routing Jetty's internal logging to
        // SilentLogger for the whole process.
        System.setProperty("org.eclipse.jetty.util.log.class",
                SilentLogger.class.getName());
        Log.setLog(new SilentLogger());
    }

    /**
     * Discards every message and reports debug as off; getLogger returns this same instance for
     * any name.
     */
    private static class SilentLogger implements Logger {
        public String getName() {
            return "silent";
        }

        public void warn(String msg, Object... args) {
        }

        public void warn(Throwable thrown) {
        }

        public void warn(String msg, Throwable thrown) {
        }

        public void info(String msg, Object... args) {
        }

        public void info(Throwable thrown) {
        }

        public void info(String msg, Throwable thrown) {
        }

        public boolean isDebugEnabled() {
            return false;
        }

        public void setDebugEnabled(boolean enabled) {
        }

        public void debug(String msg, Object... args) {
        }

        public void debug(Throwable thrown) {
        }

        public void debug(String msg, Throwable thrown) {
        }

        public Logger getLogger(String name) {
            return this;
        }

        public void ignore(Throwable ignored) {
        }
    }

    WebSocketTransport(final JsonRpcClient client,
            ConnectionListener listener, int timeout) {
        super(client, listener);
        session = client.getSessionConfig();
        uri = client.getUri();
        this.timeout = timeout;
    }

    private final class MessageHandler implements WebSocket.OnTextMessage,
            WebSocket.OnBinaryMessage {

        @Override
        public void onOpen(final WebSocket.Connection opened) {
            Log2.debug(TAG, uri, "onOpen");
            opened.setMaxTextMessageSize(RpcConfig.getMaxMessageSize());
            // Stored before notifyOpened, so listeners already see isConnected() as true.
            connection = opened;
            notifyOpened();
        }

        @Override
        public void onClose(final int closeCode, final String message) {
            Log2.debug(TAG, uri, "onClose " + closeCode, message);
            // Cleared before notifyClosed, so sends that run after this point take the closed
            // branch in sendMessage.
            connection = null;
            notifyClosed();
        }

        @Override
        public void onMessage(final String data) {
            WebSocketTransport.this.onMessage(data);
        }

        /**
         * Binary frames are decoded as UTF-8 and treated exactly like text messages.
         */
        @Override
        public void onMessage(final byte[] data, final int offset, final int length) {
            WebSocketTransport.this.onMessage(new String(data, offset, length, StandardCharsets.UTF_8));
        }
    }

    /**
     * The shared factory's count is given back once, when the connection has ended or failed.
     */
    @Override
    void notifyClosed() {
        // This static lock is the same one open holds around acquireClient, so giving back the
        // count cannot interleave with an acquire.
        synchronized (lock) {
            if (released.tryAcquire()) {
                releaseClient();
            }
        }
        // The base notification runs on every call, even when the count was already given back.
        super.notifyClosed();
    }

    /**
     * Starts the shared factory on first use. If start throws, the transport reports itself closed
     * and null is returned, which open turns into ILLEGAL_STATE.
     */
    private WebSocketClient acquireClient() {
        if (!WEBSOCKET_CLIENT_FACTORY.isStarted()) {
            try {
                Log2.debug(TAG, uri, "WebSocketClientFactory.start()");
                WEBSOCKET_CLIENT_FACTORY.start();
            } catch (final Exception ex) {
                releaseClient();
                notifyClosed();
                return null;
            }
        }

        final WebSocketClient client = WEBSOCKET_CLIENT_FACTORY
                .newClient(session.getConnector());
        ++sClientCount;
        return client;
    }

    /**
     * Example: two open transports make the count 2. The first close leaves 1 and the factory
     * running; the second drops it to 0 and destroys the factory, so a later acquireClient starts
     * it again when it reports not started.
     */
    private void releaseClient() {
        --sClientCount;
        if (sClientCount > 0) {
            // Still alive
            return;
        }
        sClientCount = 0;
        Log2.debug(TAG, uri, "WebSocketClientFactory.destroy()");
        WEBSOCKET_CLIENT_FACTORY.destroy();
    }

    /**
     * The base close runs first on the caller's thread. The socket close goes to a background
     * task, which reads the connection once so a concurrent onClose cannot null it between the
     * check and the call.
     */
    @Override
    public void close() {
        Log2.debug(TAG, uri, "close");
        super.close();
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final WebSocket.Connection current = connection;
                if (current != null) {
                    current.close();
                }
            }
        });
    }

    @Override
    boolean isConnected() {
        return connection != null;
    }

    /**
     * Returns OK as soon as the connect is scheduled; success or failure is reported later through
     * onOpen or notifyClosed.
     */
    @Override
    public ResultCode open(List cookies, NotificationHandler notificationHandler) {
        super.setNotificationHandler(notificationHandler);
        final WebSocketClient client;

        synchronized (lock) {
            client = acquireClient();
            if (client == null) {
                return ResultCode.ILLEGAL_STATE;
            }
        }

        // Sets the subprotocol name sent in the handshake.
        client.setProtocol("v10.webapi.scalar.draratro.com");

        // Each element must be an HttpCookie. Cookies are copied by name into the client's cookie
        // map, so a later cookie with the same name replaces an earlier one.
        if (cookies == null || cookies.size() == 0) {
            Log2.verbose(TAG, uri, "open without cookie", uri.getHost());
        } else {
            Log2.verbose(TAG, uri, "open with cookie " + cookies.toString(), uri.getHost());
            final Map<String, String> cookieMap = client.getCookies();
            for (final Object o : cookies) {
                final HttpCookie cookie = (HttpCookie) o;
                cookieMap.put(cookie.getName(), cookie.getValue());
            }
        }

        TaskRunner.runOn(session, new ConnectRunnable(client));
        return ResultCode.OK;
    }

    private class ConnectRunnable implements Runnable {
        private final WebSocketClient client;

        public ConnectRunnable(WebSocketClient client) {
            this.client = client;
        }

        /**
         * Blocks for up to timeout milliseconds. Interruption, timeout and I/O failure each report
         * the transport closed, which also gives back the client count.
         */
        public void run() {
            Log2.verbose(TAG, uri, "ConnectionTimeout", timeout + "[msec]");
            try {
                client.open(uri, handler, timeout, TimeUnit.MILLISECONDS);
            } catch (final InterruptedException e) {
                Log2.warn(TAG, uri, "Open: InterruptedException");
                notifyClosed();
            } catch (final TimeoutException e) {
                Log2.warn(TAG, uri, "Open: TimeoutException");
                notifyClosed();
            } catch (final IOException e) {
                Log2.warn(TAG, uri, "Open: IOException");
                notifyClosed();
            }
        }
    }

    /**
     * Always returns OK, because the send happens later on the session's runner. An IOException
     * during the send becomes a synthetic error reply for this id with code 6, fed through
     * onMessage in the same shape as a server error.
     */
    @Override
    ResultCode sendMessage(final int id, final String message) {
        Log2.verbose(TAG, uri, "sendMessage: " + id);
        TaskRunner.runOn(session, new Runnable() {
            @Override
            public void run() {
                final WebSocket.Connection current = connection;
                if (current != null) {
                    try {
                        current.sendMessage(message);
                    } catch (final IOException e) {
                        onMessage("{\"id\":" + id + ",\"error\":[6,\"Illegal State\"]}");
                    }
                } else {
                    Log2.warn(TAG, uri, "Connection is closed: " + id);
                    // Calls the base notifyClosed directly, skipping this class's override, so the
                    // client count is left untouched here.
                    WebSocketTransport.super.notifyClosed();
                }
            }
        });
        return ResultCode.OK;
    }

}
