/*
 * Restarts the transfer tasks for the given paths through the file transfer manager service,
 * publishes the new status, and reports true.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

/**
 * アップロード(転送)の再開を行う。
 */
public class FileUploadRestartTask extends BaseTask<List<String>, Boolean> {

    private static final Logger log = LoggerFactory.getLogger(FileUploadRestartTask.class);

    @Override
    protected Boolean process(List<String> filePaths) {
        TaskManager.getInstance().getFileTransferManagerService().restartTasks(filePaths);
        TaskManager.getInstance().getFileTransferManagerService().notifyStatusChanged();

        // The result is a constant true; it carries no information about how many tasks the
        // service restarted.
        return true;
    }

    @Override
    protected void onFinish(TaskResult<Boolean> result) {

    }

    @Override
    protected void onCancel(TaskResult<Boolean> result) {

    }

}
