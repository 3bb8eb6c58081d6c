/*
 * Immutable pair of a task's return value and its exception, with Lombok generating getters,
 * equals, hashCode and toString.
 */
package com.draratro.promobile.ccpmobile.task.module.task;

import com.draratro.promobile.ccpmobile.task.exception.TaskCancelException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
public final class TaskResult<F> {
    private static final Logger log = LoggerFactory.getLogger(TaskResult.class);

    private final F           result;
    private final Exception   exception;

    public TaskResult(final F result, final Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /**
     * 例外エラーが無く、処理結果が成功かを返す
     *
     * @return boolean
     */
    public boolean isSuccess() {
        // Success means only that no exception is stored; a null result still counts.
        return exception == null;
    }

    /**
     * タスクがキャンセルされたかを返す
     *
     * @return boolean
     */
    public boolean isCancel() {
        // A TaskCancelException gives true here while isSuccess is false.
        if (exception != null) {
            return exception instanceof TaskCancelException;
        }
        return false;
    }
}
