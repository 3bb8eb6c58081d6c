/*
 * Passes a whole file-list map to the connected UCM manager's one-argument setLUTAllSavonaResponse
 * and returns its boolean outcome. Without a connected manager it logs "Disconnect." and returns
 * false, which callers cannot tell apart from a failed set.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

public class AllFileSetValueTask extends BaseTask<Map, Boolean> {

  private static final Logger LOG = LoggerFactory.getLogger(AllFileSetValueTask.class);

  /**
   * 処理を実行します.
   *
   * @return 処理結果
   */
  @Override
  protected Boolean process(Map fileList) {
    UCMManager manager = UCMManagerGetModule.getManager();
    if (manager != null && manager.isConnected()) {
      // The map goes on unchanged, unlike AllFileListSetProcessTask, which first splits it into
      // method and params.
      return manager.setLUTAllSavonaResponse(fileList);
    }

    LOG.error("Disconnect.");
    return false;
  }

  @Override
  protected void onFinish(TaskResult<Boolean> result) {}

  @Override
  protected void onCancel(TaskResult<Boolean> taskResult) {}
}
