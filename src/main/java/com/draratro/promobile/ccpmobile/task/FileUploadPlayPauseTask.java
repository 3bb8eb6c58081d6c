/*
 * Pauses or resumes dispatching in the file transfer manager service according to one Boolean
 * flag; no status notification is sent and the result is always null.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * アップロード(転送)の一時停止、再開を行う。
 */
public class FileUploadPlayPauseTask extends BaseTask<Boolean, Void> {

    private static final Logger log = LoggerFactory.getLogger(FileUploadPlayPauseTask.class);

    @Override
    protected Void process(Boolean isPause) {
        // true pauses and false resumes; a null flag throws NullPointerException on unboxing, so
        // callers must pass a value.
        if (isPause) TaskManager.getInstance().getFileTransferManagerService().pauseDispatching(); else TaskManager.getInstance().getFileTransferManagerService().resumeDispatching();
        return null;
    }

    @Override
    protected void onFinish(TaskResult<Void> result) {

    }

    @Override
    protected void onCancel(TaskResult<Void> result) {

    }

}
