/*
 * Hands a list of paths to the file transfer manager service's abortForEssenceMark, then has that
 * service publish its changed status; the result is always null and finish and cancel do nothing.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public class FileUploadAbortForEssenceMarkTask extends BaseTask<List<String>, Void>{

    private static final Logger log = LoggerFactory.getLogger(FileUploadAbortForEssenceMarkTask.class);

    @Override
    protected Void process(List<String> paths) {
        TaskManager.getInstance().getFileTransferManagerService().abortForEssenceMark(paths);
        // Status is published only after the abort call returns, so listeners see the post-abort
        // state.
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
