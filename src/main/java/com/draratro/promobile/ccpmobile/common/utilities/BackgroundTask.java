package com.draratro.promobile.ccpmobile.common.utilities;

import android.os.Handler;
import android.os.Looper;

import org.slf4j.LoggerFactory;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * バックグラウンド処理を行う Task
 */
public abstract class BackgroundTask {
    private static final org.slf4j.Logger log = LoggerFactory.getLogger(BackgroundTask.class);
    /**
     * Shared by every instance that uses execute(Object), so those tasks run one at a time on a
     * single worker thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Handler
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 実行中のタスクの Future
     */
    private Future<Object> mFuture;

    /**
     * デフォルトの ExecutorService を使って処理を非同期実行する。
     *
     * @param arg 引数
     */
    public void execute(Object arg) {
        execute(EXECUTOR, arg);
    }

    /**
     * 与えられた ExecutorService を使って処理を非同期実行する。
     *
     * @param executor ExecutorService
     * @param arg      引数
     */
    public void execute(ExecutorService executor, Object arg) {
        // runTask blocks on future.get(), so it runs on a new thread to keep the caller, typically
        // the UI thread, free.
        new Thread(() -> runTask(executor, arg)).start();
    }

    protected BackgroundTask() {
    }

    /**
     * task を実行する
     *
     * @param executor executor
     * @param arg      引数
     */
    private void runTask(ExecutorService executor, Object arg) {
        try {
            Future<Object> future;
            Object result;
            synchronized (this) {
                // mFuture is written under the same lock that cancel() takes.
                future = mFuture = executor.submit(() -> callDoInBackground(arg));
            }
            result = future.get();
            // onPostExecute runs on the main thread, and only when doInBackground finished without
            // an exception, interruption or cancellation.
            mHandler.post(() -> this.callOnPostExecute(result));
        } catch (ExecutionException | InterruptedException | CancellationException e) {
            // 例外は log にだけ残す。
            log.debug("task cancelled: " + e);
            e.printStackTrace();
        }
    }

    /**
     * doInBackground を実行する。
     *
     * @param arg 引数
     * @return 戻り値
     */
    private Object callDoInBackground(Object arg) {
        return doInBackground(arg);
    }

    /**
     * onPostExecute を実行する。
     *
     * @param result 結果
     */
    private void callOnPostExecute(Object result) {
        onPostExecute(result);
    }

    /**
     * task をキャンセルする。
     */
    public void cancel() {
        synchronized (this) {
            log.debug("cancel task");
            // cancel(true) interrupts the worker. runTask then catches the CancellationException
            // and skips onPostExecute.
            if (mFuture != null) {
                mFuture.cancel(true);
            }
        }
    }

    /**
     * バックグラウンド処理。
     *
     * @param arg 引数
     * @return 結果
     */
    protected abstract Object doInBackground(Object arg);

    /**
     * doInBackground のあとにUIスレッドで処理をする。
     *
     * @param result 結果
     */
    protected abstract void onPostExecute(Object result);

}
