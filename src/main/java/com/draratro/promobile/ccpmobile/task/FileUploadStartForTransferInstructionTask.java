/*
 * Queues one clip for FTP upload to the destination described by a single Info. It builds transfer
 * settings from that Info and collects the clip's movie, meta and other files. It then hands them
 * to the file transfer manager service under the clip's job id and publishes the new status.
 */
package com.draratro.promobile.ccpmobile.task;

import android.util.Pair;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.models.api.ftp.Info;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.model.FtpTransferData;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUploadStartForTransferInstructionTask extends BaseTask<Pair<ClipFileData, Info>, Boolean> {

    private static final Logger log = LoggerFactory.getLogger(FileUploadStartForTransferInstructionTask.class);

    @Override
    protected Boolean process(Pair<ClipFileData, Info> param) {
        ClipFileData clipData = param.first;
        Info info = param.second;

        // The Info is used as given; unlike FileUploadStartTask, there is no field check and no
        // high-res/proxy selection here.
        FtpTransferData.TransferSettingData transferSettingData = new FtpTransferData.TransferSettingData(info, getContext());

        List<String> filePaths = new ArrayList<>();
        // Order is movie, meta, then other files as listed; Arrays.asList keeps null entries, so a
        // missing meta path stays in the list.
        filePaths.addAll(Arrays.asList(clipData.getMovieFilePath(), clipData.getMetaFilePath()));
        filePaths.addAll(clipData.getOtherFilePathList());

        // The plain job id is used even for NLFT clips, and the one-chunk and empty-movie flags
        // are both false.
        TaskManager.getInstance().getFileTransferManagerService()
                .startTransfer(transferSettingData, clipData.getJobId(), filePaths,
                        clipData.getThumbnailCashKey(), clipData.getCreationDate(),
                        clipData.isNLFTClip(), clipData.isNLFTReceiveStatus(), false, false);
        TaskManager.getInstance().getFileTransferManagerService().notifyStatusChanged();

        return true;
    }

    @Override
    protected void onFinish(TaskResult<Boolean> taskResult) {

    }

    @Override
    protected void onCancel(TaskResult<Boolean> taskResult) {

    }
}
