/*
 * Stops every transfer of whichever cloud service is currently selected, then, in distributor
 * mode, also stops the distributor service and device discovery. The selection checks form an
 * if/else chain, so at most one service is aborted, and when none of the four checks holds no
 * transfer is touched. Each service is null-checked before use, so one that has not been created
 * is skipped. The task returns null and does nothing on finish or cancel.
 */
package com.draratro.promobile.ccpmobile.task;

import android.content.Intent;

import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.service.DistributorOperatingService;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import discovery.DeviceDiscoveryManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Objects;

/**
 * 全てのアップロード(転送)の中断(Cancel)を行う。
 */
public class FileUploadAllAbortTask extends BaseTask<Void, Void> {

    private static final Logger log = LoggerFactory.getLogger(FileUploadAllAbortTask.class);

    @Override
    protected Void process(Void input) {

        if (CloudServiceManager.isGuestSelected()) {
            if (TaskManager.getInstance().getGuestTransferManagerService() != null) {
                TaskManager.getInstance().getGuestTransferManagerService().abortAll();
                TaskManager.getInstance().getGuestTransferManagerService().notifyStatusChanged();
            }

        } else if (CloudServiceManager.isC3pSelected()) {
            if (TaskManager.getInstance().getFileTransferManagerService() != null) {
                TaskManager.getInstance().getFileTransferManagerService().abortAll();
                TaskManager.getInstance().getFileTransferManagerService().notifyStatusChanged();
            }

        } else if (CloudServiceManager.isCiSelected()) {
            if (TaskManager.getInstance().getCiTransferManagerService() != null) {
                TaskManager.getInstance().getCiTransferManagerService().abortAll();
                TaskManager.getInstance().getCiTransferManagerService().notifyStatusChanged();
            }
        } else if (CloudServiceManager.isC3pXSelected()) {
            // This uses the same service as the C3p branch; only the selection test differs.
            if (TaskManager.getInstance().getFileTransferManagerService() != null) {
                TaskManager.getInstance().getFileTransferManagerService().abortAll();
                TaskManager.getInstance().getFileTransferManagerService().notifyStatusChanged();
            }
        }

        //ディストリビューターモードなら DistributorOperatingService を停止する。
        if(StoragePaths.isDistributorMode()){
            log.debug("FileUploadAllAbortTask: stop DistributorOperatingService");
            Intent intent = new Intent(getContext(), DistributorOperatingService.class);
            // requireNonNull makes a missing context fail here with NullPointerException instead
            // of reaching stopService.
            Objects.requireNonNull(getContext()).stopService(intent);

            // 配送系デバイス検索もこの時点で停止する。
            if(DeviceDiscoveryManager.getInstance() != null){
                // Forwarder devices are cleared before unregistering, and both steps are skipped
                // when no DeviceDiscoveryManager instance exists.
                DeviceDiscoveryManager.getInstance().clearForwarderDevices();
                DeviceDiscoveryManager.getInstance().unregister();
            }
        }

        return null;
    }

    @Override
    protected void onFinish(TaskResult<Void> result) {

    }

    @Override
    protected void onCancel(TaskResult<Void> result) {

    }

}
