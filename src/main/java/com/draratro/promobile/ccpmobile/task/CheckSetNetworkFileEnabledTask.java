/*
 * Asks the connected UCM manager whether setting a network file is enabled and returns its answer.
 * Without a connected manager it logs an error and returns false. Its finish and cancel hooks are
 * empty.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * checkSetNetworkFileEnabled get本体処理
 */
public class CheckSetNetworkFileEnabledTask extends BaseTask<Void, Boolean> {

  /**
   * ログ
   */
  private static final Logger LOG = LoggerFactory.getLogger(CheckSetNetworkFileEnabledTask.class);

  /**
   * 処理を実行します.
   *
   * @return 処理結果
   */
  @Override
  protected Boolean process(Void param) {
    UCMManager manager = UCMManagerGetModule.getManager();
    if (manager != null && manager.isConnected()) {
      return manager.checkSetNetworkFileEnabled();
    }

    LOG.error("Disconnect.");
    // Returning false makes a disconnected manager look the same as a disabled setting to the
    // caller.
    return false;
  }

  @Override
  protected void onFinish(TaskResult<Boolean> result) {
  }

  @Override
  protected void onCancel(TaskResult<Boolean> result) {
  }
}
