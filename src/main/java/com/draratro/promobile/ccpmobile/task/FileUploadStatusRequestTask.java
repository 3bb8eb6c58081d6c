package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.service.FileTransferManagerService;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import f9.c_2;
import f9.e_2;

import java.util.List;

/**
 * Reads the current upload notifications from the file transfer service and hands them to the task
 * callback.
 */
public class FileUploadStatusRequestTask extends BaseTask<Void, List<FileTransferNotifyData>> {

    /** Logger */
    private static final c_2 log = e_2.l(FileUploadStatusRequestTask.class);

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
        // The callback is posted to the handler rather than called directly. The list is read
        // before posting, so the runnable delivers the same result object.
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
