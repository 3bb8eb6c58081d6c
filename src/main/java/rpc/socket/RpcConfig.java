/*
 * Process-wide static settings read by sessions, clients and transports: the dispatcher, the
 * executor, the shared HttpConnector, size limits, a timeout and an error policy. The executor
 * starts as null and is read under lock.
 */
package rpc.socket;

import java.util.EnumSet;
import java.util.concurrent.ExecutorService;

import scheme.ErrorFlag;

public abstract class RpcConfig {

    public abstract static class ErrorPolicy {
        /**
         * Starts empty, so isViolation and hasPolicyViolation return false for every flag.
         */
        private static EnumSet violations = EnumSet.noneOf(ErrorFlag.class);

        static boolean isViolation(ErrorFlag flag) {
            return violations.contains(flag);
        }

        static boolean hasPolicyViolation() {
            return isViolation(ErrorFlag.POLICY_VIOLATION);
        }
    }

    private static Dispatcher dispatcher = new Dispatcher();
    private static ExecutorService executor;

    private final static Object lock = new Object();
    private static boolean enabled = false;
    /**
     * 204,800; WebSocketTransport applies it as the maximum text message size when a connection
     * opens.
     */
    private static int maxMessageSize = 200 * 1024;
    private static int maxResponseSize = 300 * 1000;
    private static int timeout = 5000;
    private static final HttpConnector connector = new HttpConnector();

    static Dispatcher getDispatcher() {
        return dispatcher;
    }

    public static int getTimeout() {
        return timeout;
    }

    public static HttpConnector getConnector() {
        return connector;
    }

    static ExecutorService getExecutor() {
        synchronized (lock) {
            return executor;
        }
    }

    public static int getMaxResponseSize() {
        return maxResponseSize;
    }

    public static int getMaxMessageSize() {
        return maxMessageSize;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
