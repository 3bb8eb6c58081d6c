package com.draratro.promobile.ccpmobile.task.module;

import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * モジュールの基底クラス.
 *
 * @param <PARAM>  実行時パラメタ型
 * @param <RESULT> 戻り値型
 */
public abstract class BaseModule<PARAM, RESULT> {
    private static final Logger log = LoggerFactory.getLogger(BaseModule.class);
    private final BaseTask task;

    /**
     * コンストラクタ.
     *
     * @param task 呼び出し元のタスク
     */
    public BaseModule(BaseTask task) {
        this.task = task;
    }

    /**
     * 処理実行.
     *
     * @return 実行結果
     */
    public RESULT execute() {
        // Passes null as the parameter, so every process implementation must accept null.
        return execute(null);
    }

    /**
     * 処理実行.
     * 任意の型のパラメタを渡すことが可能.
     *
     * @param param 処理に渡すパラメタ
     * @return 実行結果
     */
    public RESULT execute(PARAM param) {
        return process(param);
    }

    protected abstract RESULT process(PARAM param);

    /**
     * Without an owning task this is always false, so a module built with a null task never sees
     * cancellation.
     */
    protected final boolean isCancel() {
        if (task != null) {
            return task.isCancel();
        } else {
            return false;
        }
    }
}
