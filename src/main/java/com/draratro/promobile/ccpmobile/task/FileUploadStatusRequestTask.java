/*
 * Fetches the current list of file-transfer notification records from the shared file transfer
 * service and hands that list to the caller's callback. process reads the list through the
 * TaskManager singleton, and onFinish relays it onto the handler's thread. Cancellation does
 * nothing, so the callback fires only when a run finishes.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.service.FileTransferManagerService;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public class FileUploadStatusRequestTask extends BaseTask<Void, List<FileTransferNotifyData>> {

    /** Logger */
    private static final Logger log = LoggerFactory.getLogger(FileUploadStatusRequestTask.class);

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<FileTransferNotifyData> process(final Void aVoid) {
        FileTransferManagerService fileTransferManagerService = TaskManager.getInstance().getFileTransferManagerService();
        return fileTransferManagerService.getNotifyDataList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinish(final TaskResult<List<FileTransferNotifyData>> result) {
        final List<FileTransferNotifyData> fileTransferNotifyDataList = result.getResult();
        // The callback is posted through the handler rather than called directly, so
        // onFileUploadStatusGet runs on whatever thread that handler is bound to, not on the
        // thread that calls onFinish.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                getCallback().onFileUploadStatusGet(fileTransferNotifyDataList);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCancel(final TaskResult<List<FileTransferNotifyData>> result) {
    }

}
