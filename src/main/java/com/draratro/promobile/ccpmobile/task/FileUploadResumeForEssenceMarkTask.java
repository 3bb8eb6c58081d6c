/*
 * Passes the given paths to the file transfer manager service's resumeForEssenceMark, then has the
 * service publish its status; it mirrors the abortForEssenceMark task and returns null.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public class FileUploadResumeForEssenceMarkTask extends BaseTask<List<String>, Void>{

    private static final Logger log = LoggerFactory.getLogger(FileUploadResumeForEssenceMarkTask.class);

    @Override
    protected Void process(List<String> paths) {
        TaskManager.getInstance().getFileTransferManagerService().resumeForEssenceMark(paths);
        // The status is published after the resume call, so listeners observe the resumed tasks.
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
