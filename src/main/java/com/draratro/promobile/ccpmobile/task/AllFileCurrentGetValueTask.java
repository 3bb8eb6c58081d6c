/*
 * Reads the map of current values for all files from the shared UCM manager. It does so only when
 * the manager exists and is connected. Otherwise it logs an error and yields null, so callers must
 * handle a null result. The finish and cancel hooks do nothing.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

public class AllFileCurrentGetValueTask extends BaseTask<Void, Map> {

  private static final Logger LOG = LoggerFactory.getLogger(AllFileCurrentGetValueTask.class);

  /**
   * 処理を実行します.
   *
   * @return 処理結果
   */
  @Override
  protected Map process(Void param) {
    UCMManager manager = UCMManagerGetModule.getManager();
    if (manager != null && manager.isConnected()) {
      return manager.getAllFileCurrent();
    }

    LOG.error("Disconnect.");
    return null;
  }

  @Override
  protected void onFinish(TaskResult<Map> result) {}

  @Override
  protected void onCancel(TaskResult<Map> taskResult) {}
}
