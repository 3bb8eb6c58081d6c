/*
 * Deletes the transfer tasks for the given file paths through the file transfer manager service,
 * then has that service publish its changed status; finish and cancel do nothing.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public class FileUploadDeleteTask extends BaseTask<List<String>, Void>{

    private static final Logger log = LoggerFactory.getLogger(FileUploadDeleteTask.class);

    @Override
    protected Void process(List<String> filePaths) {
        // Only the count is logged; a null list throws NullPointerException here, before any
        // deletion.
        log.debug("FileUploadDeleteTask " + filePaths.size());
        TaskManager.getInstance().getFileTransferManagerService().deleteTasks(filePaths);
        TaskManager.getInstance().getFileTransferManagerService().notifyStatusChanged();

        return null;
    }

    @Override
    protected void onFinish(TaskResult<Void> result) {

    }

    @Override
    protected void onCancel(TaskResult<Void> result) {

    }

}
