/*
 * Passes a boolean mode, together with a file name and clip set beforehand, to the file transfer
 * service's setNlftTransferMode. Call setFilename and setClipFile before the task runs, because
 * process reads both fields as they stand at that moment; either may still be null.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.service.FileTransferManagerService;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  NLFTFileUploadStatusTask
 */
public class NLFTFileUploadStatusTask extends BaseTask<Boolean, Void> {

    /** Logger */
    private static final Logger log = LoggerFactory.getLogger(NLFTFileUploadStatusTask.class);

    /**
     * Forwarded unchanged to the service; null until setFilename is called.
     */
    private String mFileName;

    private ClipFileData mClip;

    /**
     * NLFTファイルアップロード登録
     * {@inheritDoc}
     */
    @Override
    protected Void process(final Boolean mode) {
        FileTransferManagerService fileTransferManagerService = TaskManager.getInstance().getFileTransferManagerService();
        // When the TaskManager has no service yet, the call is skipped silently and the task still
        // returns null.
        if (fileTransferManagerService != null) {
            fileTransferManagerService.setNlftTransferMode(mode, mFileName, mClip);
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinish(final TaskResult<Void> result) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCancel(final TaskResult<Void> result) {
    }

    /**
     * @param filename ファイル名
     */
    public void setFilename(final String filename) {
        mFileName = filename;
    }

    /**
     * @param clip クリップファイルデータ
     */
    public void setClipFile(final ClipFileData clip) {
        mClip = clip;
    }
}
