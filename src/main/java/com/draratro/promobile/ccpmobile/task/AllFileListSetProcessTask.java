/*
 * Splits the input map into a method name and a parameter map, and passes them to the connected
 * UCM manager's two-argument setLUTAllSavonaResponse. It returns that call's boolean outcome. With
 * no manager or no connection it logs an error and returns false, the same value a failed set may
 * give. The finish and cancel hooks are empty.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

/**
 * AllFileListSetProcess処理
 */
public class AllFileListSetProcessTask extends BaseTask<Map, Boolean> {
  private static final Logger LOG = LoggerFactory.getLogger(AllFileListSetProcessTask.class);

  /**
   * 処理を実行します.
   *
   * @param map allfilelistsetprocess
   * @return 処理結果
   */
  @Override
  protected Boolean process(Map map) {
    UCMManager manager = UCMManagerGetModule.getManager();
    if (manager != null && manager.isConnected()) {
      // The value under "method" must be a String and the one under "params" a Map, or the casts
      // throw ClassCastException. Missing keys pass null on. A null input map throws before the
      // manager is called.
      String method = (String) map.get("method");
      Map<String, Object> params = (Map<String, Object>) map.get("params");
      return manager.setLUTAllSavonaResponse(method, params);
    }

    LOG.error("Disconnect.");
    return false;
  }

  @Override
  protected void onCancel(TaskResult<Boolean> result) { }

  @Override
  protected void onFinish(TaskResult<Boolean> result) { }
}
