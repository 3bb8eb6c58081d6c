/*
 * Posts work to three places that are set up once at class load. The main thread's handler takes
 * work for the main thread. One background-priority HandlerThread runs its tasks one at a time in
 * posting order, and a cached pool takes independent background work.
 */
package app.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Threads {
    private static ExecutorService backgroundExecutor = Executors.newCachedThreadPool();

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static HandlerThread handlerThread;

    private static Handler workerHandler;

    static {
        handlerThread = new HandlerThread(Threads.class.toString(), Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();

        workerHandler = new Handler(handlerThread.getLooper());
    }

    public static void runOnWorkerDelayed(Runnable runnable, int delayMs) {
        workerHandler.postDelayed(runnable, delayMs);
    }

    public static void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runOnWorker(Runnable runnable) {
        workerHandler.post(runnable);
    }

    public static void cancelOnWorker(Runnable runnable) {
        // Removes every pending post of this exact Runnable instance, delayed ones included; a
        // task already running is not stopped.
        workerHandler.removeCallbacks(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        try {
            // Only exceptions thrown by execute, such as a rejected task, are caught; a failing
            // runnable throws on its pool thread.
            backgroundExecutor.execute(runnable);
            return;
        } catch (Exception e) {
            Assertions.logException(e);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread already, the runnable runs at once, before this call returns, instead
        // of being queued.
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
