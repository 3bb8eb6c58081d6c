/*
 * Per-session request-id source, plus hooks for default params and headers; the connector,
 * executor and enabled state come from RpcConfig.
 */
package rpc.socket;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

abstract class RpcSession {

    private static int idCounter = 0;
    private static final Object idCounterLock = new Object();

    private final Object lock = new Object();
    private int lastId = 0;

    /**
     * Gives each new session its own id base of counter × 10000. The first session starts at 0,
     * the second at 10000 and the 101st at 1,000,000, after which the counter resets and the bases
     * repeat.
     */
    RpcSession() {
        synchronized (idCounterLock) {
            lastId = idCounter++ * 10000;
            if (100 < idCounter) {
                idCounter = 0;
            }
        }
    }

    HttpConnector getConnector() {
        return RpcConfig.getConnector();
    }

    public abstract List getDefaultParams();

    ExecutorService getExecutor() {
        return RpcConfig.getExecutor();
    }

    /**
     * Pre-increments, so a session with base 10000 hands out 10001 first; after Integer.MAX_VALUE
     * it continues from 1.
     */
    final int nextId() {
        synchronized (lock) {
            if (lastId == Integer.MAX_VALUE) {
                lastId = 1;
            } else {
                ++lastId;
            }
            return lastId;
        }
    }

    boolean isEnabled() {
        return RpcConfig.isEnabled();
    }

    abstract void applyParams(Map headers);
}
