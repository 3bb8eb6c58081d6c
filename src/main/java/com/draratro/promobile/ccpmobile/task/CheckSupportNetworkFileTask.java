/*
 * Asks the connected UCM manager whether network files are supported and returns its answer.
 * Without a connected manager it logs "Disconnect." and returns false. The finish and cancel hooks
 * do nothing.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * checkSupportNetworkFile get本体処理
 */
public class CheckSupportNetworkFileTask extends BaseTask<Void, Boolean> {
  private static final Logger LOG = LoggerFactory.getLogger(CheckSupportNetworkFileTask.class);

  /**
   * 処理を実行します.
   *
   * @return 処理結果
   */
  @Override
  protected Boolean process(Void param) {
    UCMManager manager = UCMManagerGetModule.getManager();
    if (manager != null && manager.isConnected()) {
      return manager.checkSupportNetworkFile();
    }

    LOG.error("Disconnect.");
    // A false result covers both "not supported" and "not connected", so callers cannot tell them
    // apart.
    return false;
  }

  @Override
  protected void onFinish(TaskResult<Boolean> result) { }

  @Override
  protected void onCancel(TaskResult<Boolean> result) { }
}
