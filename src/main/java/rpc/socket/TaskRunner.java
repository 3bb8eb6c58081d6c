package rpc.socket;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the transports' work off the caller's thread.
 */
final class TaskRunner {

    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "rpc-socket");
            thread.setDaemon(true);
            return thread;
        }
    };

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(DAEMON);

    /**
     * Used for sessions without an executor of their own. One thread, so a send queued after a
     * connect runs once the connect has ended.
     */
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(DAEMON);

    private TaskRunner() {
    }

    static void runInBackground(Runnable r) {
        BACKGROUND.execute(r);
    }

    /**
     * Runs on the session's executor, in order with the session's other tasks.
     */
    static void runOn(RpcSession session, Runnable r) {
        ExecutorService executor = session.getExecutor();
        if (executor == null) {
            executor = SERIAL;
        }
        executor.execute(r);
    }
}
