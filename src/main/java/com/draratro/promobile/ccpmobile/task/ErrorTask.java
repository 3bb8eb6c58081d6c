/*
 * A raw-typed task that always fails. executeSync, in both forms, returns a TaskResult holding a
 * new TaskErrorException without running process, and process throws one if reached any other way.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.exception.TaskErrorException;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

/**
 * エラーを発生します.
 */
public class ErrorTask extends BaseTask {

  @Override
  protected void onFinish(TaskResult taskResult) {
  }

  @Override
  protected Object process(Object param) throws TaskErrorException {
    throw new TaskErrorException();
  }

  @Override
  protected void onCancel(TaskResult taskResult) {
  }

  @Override
  public TaskResult executeSync() {
    // The parameter is ignored, so both forms return the same failed result.
    return executeSync(null);
  }

  @Override
  public TaskResult executeSync(Object param) {
    return new TaskResult(null, new TaskErrorException());
  }
}
