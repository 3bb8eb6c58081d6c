/*
 * Aborts the transfer tasks for the given paths through the file transfer manager service and
 * publishes the new status. On finish it logs and tells the registered callback that the upload
 * was aborted.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public class FileUploadAbortTask extends BaseTask<List<String>, Void>{

    private static final Logger log = LoggerFactory.getLogger(FileUploadAbortTask.class);

    @Override
    protected Void process(List<String> paths) {
        TaskManager.getInstance().getFileTransferManagerService().abortTasks(paths);
        TaskManager.getInstance().getFileTransferManagerService().notifyStatusChanged();

        return null;
    }

    @Override
    protected void onFinish(TaskResult<Void> result) {
        log.info("FileUploadAbortTask Finish.");
        // This runs only in onFinish, so a cancelled task never reaches onFileUploadAborted.
        getCallback().onFileUploadAborted();
    }

    @Override
    protected void onCancel(TaskResult<Void> result) {

    }

}
