package app.util3;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import app.util4.Assertions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Threads {
  /**
   * @see #executeInBackground(Runnable)
   */
  private static ExecutorService backgroundExecutor = Executors.newCachedThreadPool();

  /**
   * Posts through this handler run on the main thread.
   */
  private static Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * The thread is named after the ViewThreadUtils class and runs at background priority.
   */
  private static HandlerThread workerThread = new HandlerThread(ViewThreadUtils.class.toString(), Process.THREAD_PRIORITY_BACKGROUND);
  private static Handler workerHandler;

  static {
    // The thread must be started before getLooper, or no looper exists yet.
    workerThread.start();
    workerHandler = new Handler(workerThread.getLooper());
  }

  /**
   * Execute a {@link java.lang.Runnable} on the shared cached thread pool.
   * A failure to submit it is logged.
   */
  public static void executeInBackground(Runnable r) {
    try {
      // A rejected task is logged and then never runs.
      backgroundExecutor.execute(r);
    } catch (Exception error) {
      Assertions.warnThrowable(error);
    }
  }

  /** Runs the provided {@link java.lang.Runnable} on the main thread, directly if already there, else posted to it. */
  public static void runOnMainThread(Runnable r) {
    // Already on the main thread: run synchronously rather than queue behind pending messages.
    if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
      r.run();
    } else {
      // Queued, so it runs after this call returns.
      mainHandler.post(r);
    }
  }
}
