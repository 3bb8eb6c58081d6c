/*
 * Asks the connected UCM manager to remove download jobs by their IDs through its PTP/IP removal
 * call, with the DeleteScope constant Individlal. process returns null on every path, and the
 * finish and cancel hooks are empty. The caller gets no signal of success, and a missing
 * connection shows only in the log.
 */
package com.draratro.promobile.ccpmobile.task;

import app.devicedesc.PtpDataWrapper;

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
public class FileDownloadAbortPtpIpTask extends BaseTask<List<Long>, Void> {
  private static final Logger LOG = LoggerFactory.getLogger(FileDownloadAbortPtpIpTask.class);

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
      // Unlike FileDownloadAbortTask, this call passes a delete scope along with the job IDs. The
      // list goes to the manager unchanged, including when it is empty or null.
      manager.removeJobListByIdProtocolPtpIp(PtpDataWrapper.DeleteScope.Individlal, jobList);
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
