package app.connection;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the work of the connection objects off the caller's thread. post and postDelayed run in
 * order on one thread; execute is for work that blocks (a USB read), on a thread of its own.
 */
public final class ConnectionTasks {
    private static final HandlerThread thread = startThread();
    private static final Handler handler = new Handler(thread.getLooper());
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private ConnectionTasks() {
    }

    private static HandlerThread startThread() {
        HandlerThread t = new HandlerThread("ConnectionTasks");
        t.start();
        return t;
    }

    public static void post(Runnable task) {
        handler.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public static void cancel(Runnable task) {
        handler.removeCallbacks(task);
    }

    public static void removeCallbacks(Runnable task) {
        handler.removeCallbacks(task);
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
