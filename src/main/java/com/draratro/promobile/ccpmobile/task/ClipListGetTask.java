/*
 * Fetches the connected UCM manager's over-live-logging clip list: a map from string keys to clips
 * grouped by video clip type. It wraps that map in a ClipListResult. Without a connected manager
 * it logs an error and returns null. onFinish only writes a debug log.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.clip.Clip;
import com.draratro.promobile.ccpmobile.task.module.clip.ClipListResult;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;
import java.util.Map;

/**
 * OverLiveLoggingGetClipList処理
 */
public class ClipListGetTask extends BaseTask<ClipListGetTask, ClipListResult> {

  /**
   * ログ
   */
  private static final Logger LOG = LoggerFactory.getLogger(ClipListGetTask.class);

  /**
   * 処理を実行します.
   *
   * @return 処理結果
   */
  @Override
  protected ClipListResult process(ClipListGetTask param) {
    // The parameter, typed as this task class, is never read.
    UCMManager manager = UCMManagerGetModule.getManager();
    if (manager != null && manager.isConnected()) {
      Map<String, Map<Clip.VideoClipType, List<Clip>>> clipList = manager.getClipListOverLiveLogging();
      // The manager's map is passed to ClipListResult exactly as returned.
      ClipListResult result = new ClipListResult(clipList);
      return result;
    }

    LOG.error("Disconnect.");
    return null;
  }

  @Override
  protected void onFinish(TaskResult<ClipListResult> result) {
    LOG.debug("ClipListGetTask onFinish.");
  }

  @Override
  public void setCallback(ITaskCallback callback) {
    // The override only delegates to BaseTask and adds no behavior.
    super.setCallback(callback);
  }

  @Override
  protected void onCancel(TaskResult<ClipListResult> result) { }
}
