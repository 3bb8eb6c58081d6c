/*
 * Asks the connected UCM manager to remove download jobs by their IDs. process returns null
 * whether or not the manager was connected, so the caller cannot tell the two apart. A disconnect
 * is only logged, and the finish and cancel hooks do nothing.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

/**
 * FileDownloadAbortTask処理
 */
public class FileDownloadAbortTask extends BaseTask<List<Long>, Void> {
  private static final Logger LOG = LoggerFactory.getLogger(FileDownloadAbortTask.class);

  /**
   * 処理を実行します.
   *
   * @param jobList ジョブID
   * @return 処理結果
   */
  @Override
  protected Void process(List<Long> jobList) {
    UCMManager manager = UCMManagerGetModule.getManager();
    if (manager != null && manager.isConnected()) {
      LOG.debug("###########begin FileDownloadAbortTask##############");
      // The job ID list goes to the manager unchanged, with no delete scope, unlike the PTP/IP
      // variant.
      manager.removeJobListByIdProtocol(jobList);
      return null;
    } else {
      LOG.error("Disconnect.");
    }

    return null;
  }

  @Override
  protected void onFinish(TaskResult<Void> result) {}


  @Override
  protected void onCancel(TaskResult<Void> result) {}
}
