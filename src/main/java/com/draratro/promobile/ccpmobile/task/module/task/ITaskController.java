package com.draratro.promobile.ccpmobile.task.module.task;

/**
 * Generic over parameter and result; BaseTask binds PARAM to P and RESULT to F.
 */
public interface ITaskController<PARAM, RESULT> {

    void cancel();

    void execute();

    /**
     * @param param Param
     */
    void execute(PARAM param);

    /**
     * @return TaskResult RESULT
     */
    TaskResult<RESULT> executeSync();

    /**
     * @param param Param
     * @return TaskResult RESULT
     */
    TaskResult<RESULT> executeSync(PARAM param);

    /**
     * @return boolean
     */
    boolean requestCallback();

}
