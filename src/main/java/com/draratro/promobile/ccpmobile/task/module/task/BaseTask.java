/*
 * Runs subclass work in process(), either directly through executeSync or through an inner
 * BackgroundTask started by execute, and wraps the outcome in a TaskResult holding the return
 * value and the exception. Both paths end in executeSync, which stores the latest outcome in
 * instance fields. The asynchronous path then flags completion and calls onFinish, and
 * requestCallback can replay the stored outcome later. Progress updates and replays go through one
 * shared main-looper Handler, and a single application Context is kept statically for all tasks.
 */
package com.draratro.promobile.ccpmobile.task.module.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.draratro.promobile.ccpmobile.common.utilities.BackgroundTask;
import com.draratro.promobile.ccpmobile.task.exception.TaskErrorException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * タスクベースクラス
 *
 * @param <P> 入力パラメータ
 * @param <F> 戻り値パラメータ
 */
public abstract class BaseTask<P, F> implements ITaskController<P, F> {
    /**
     * Bound to the main looper and shared by every task, so runnables posted by progress and
     * requestCallback run on the main thread.
     */
    private static final Handler HANDLER          = new Handler(Looper.getMainLooper());
    private static final Logger     log              = LoggerFactory.getLogger(BaseTask.class);

    /**
     * Outcome of the most recent executeSync call; both fields are overwritten on every run, and
     * result is null whenever process threw.
     */
    private F                    result           = null;
    private Exception            ex               = null;
    private boolean              cancel           = false;
    /**
     * Becomes true only in the inner task's completion step, never for a plain executeSync call,
     * and no later execute resets it.
     */
    private boolean              mAsyncFinish     = false;

    private customAsyncTask      mAsyncTask;
    //アプリケーションコンテキスト
    private static Context       mContext;

    private ITaskCallback        mCallback        = null;

    /**
     * 非同期処理開始
     */
    @Override
    public final void execute() {
        execute(null);
    }

    /**
     * 同期処理開始
     */
    @Override
    public TaskResult<F> executeSync() {
        return executeSync(null);
    }

    /**
     * 非同期処理開始
     * 
     * @param param タスクパラメータ
     */
    @Override
    public final void execute(final P param) {
        // Each call creates a new inner task, so execute can be called again, but cancel can then
        // reach only the most recent one.
        log.debug("[{}] execute param:{}", this.getClass(), param);
        mAsyncTask = new customAsyncTask();
        mAsyncTask.execute(param);
    }

    /**
     * 同期処理開始
     * 
     * @param param タスクパラメータ
     */
    @Override
    public TaskResult<F> executeSync(final P param) {
        F tmpResult = null;
        Exception tmpError = null;
        // Any Exception from process, checked or unchecked, is captured instead of propagated: a
        // throw yields TaskResult(null, e) and a normal return yields TaskResult(value, null).
        try {
            tmpResult = process(param);
        } catch (Exception e) {
            tmpError = e;
            log.error("executeSync error", e);
        }
        result = tmpResult;
        ex = tmpError;
        return new TaskResult<F>(tmpResult, tmpError);
    }

    private class customAsyncTask extends BackgroundTask {

        public customAsyncTask() {
            super();
        }

        @Override
        protected void onPostExecute(Object taskresult) {
            // The cast makes Java pick the more specific TaskResult overload below instead of
            // calling this method again.
            onPostExecute((TaskResult<F>) taskresult);
        }

        @Override
        protected TaskResult<F> doInBackground(Object param) {
            log.debug("[{}] doInBackground:{}", this.getClass(), param);
            return executeSync((P) param);
        }

        protected void onPostExecute(TaskResult<F> taskresult) {
            // The flag is set before onFinish so that a requestCallback made from inside onFinish
            // already sees the run as finished.
            mAsyncFinish = true;
            onFinish(taskresult);
        }

    }

    /**
     * タスクの実態メソッド。継承先クラスで実装する。
     * 
     * @param param パラメータ
     * @return 処理結果
     * @throws TaskErrorException エラー
     * @throws IOException IO error
     */
    protected abstract F process(P param) throws TaskErrorException, IOException;

    /**
     * 処理完了イベント
     * 
     * @param result 処理結果
     */
    protected abstract void onFinish(TaskResult<F> result);

    /**
     * キャンセル完了後処理
     * 
     * @param result 処理結果
     */
    protected abstract void onCancel(TaskResult<F> result);

    /**
     * 処理進捗イベント
     * 
     * @param message 表示文字列
     * @param progress 現在進捗
     * @param max 最大進捗
     */
    protected void onProgress(String message, int progress, int max) {

    }

    /**
     * タスクを開始(親クラスに各Activity等の状態を設定)したい場合、このメソッドをオーバーライド
     * 
     * @param controller コントローラ
     * @param param パラメータ
     */
    protected void onStart(ITaskController controller, P param) {
        log.debug("########### BaseTask onStart ##########");
    }

    protected final void progress(String message, int progress, int max) {
        HANDLER.post(new ProgressUpdater(message, progress, max));
    }

    @Getter
    @ToString
    @EqualsAndHashCode
    private final class ProgressUpdater implements Runnable {
        private final String message;
        private final int    progress;
        private final int    max;

        public ProgressUpdater(String message, int progress, int max) {
            this.message = message;
            this.progress = progress;
            this.max = max;
        }

        @Override
        public void run() {
            onProgress(message, progress, max);
        }
    }

    /**
     * @return cancel キャンセルされたかどうか
     */
    public boolean isCancel() {
        return cancel;
    }

    /**
     * キャンセル実施
     */
    @Override
    public void cancel() {
        // Before any execute, cancel does nothing and isCancel stays false.
        if (mAsyncTask != null) {
            mAsyncTask.cancel();
            cancel = true;
        }
    }

    /**
     * @param context Application Context
     */

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * 非同期処理が完了済みの場合、保持している結果で再度完了イベントを通知する
     * 
     * @return boolean
     */
    @Override
    public boolean requestCallback() {
        // Replays the stored result and exception as a fresh TaskResult, posted so that onFinish
        // runs later on the main thread; it returns false and posts nothing while no asynchronous
        // run has finished.
        if (mAsyncFinish) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    onFinish(new TaskResult<F>(result, ex));
                }
            });
        }
        return mAsyncFinish;
    }

    protected final Context getContext() {
        return mContext;
    }

    protected final Handler getHandler() {
        return HANDLER;
    }

    /**
     * @return Callback
     */
    protected ITaskCallback getCallback() {
        return mCallback;
    }

    /**
     * @param callback Callback
     */
    public void setCallback(ITaskCallback callback) {
        this.mCallback = callback;
    }

    /**
     * @return ex Error
     */
    static Exception getEx(BaseTask baseTask) {
        // Package-level accessors read another task's last stored outcome; because the parameter
        // type is raw, getResult returns Object.
        return baseTask.ex;
    }

    /**
     * @return result F
     */
    static Object getResult(BaseTask baseTask) {
        return baseTask.result;
    }

    /**
     * @return Log
     */
    static Logger getLog() {
        return log;
    }

}
