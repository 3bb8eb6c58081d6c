/*
 * Requests the job list from the connected UCM manager and passes it to the task's caller when the
 * manager answers. process() registers this task as the manager's callback, sends the request and
 * returns null at once. The list arrives later in onGetUploadList, which hands it to
 * onFinishGetJobList. Every other manager callback, and onFinish and onCancel, do nothing.
 */
package com.draratro.promobile.ccpmobile.task;

import com.draratro.promobile.ccpmobile.task.module.UCMData;
import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public class UCMGetJobListTask extends BaseTask<Void, Void> implements UCMManager.IUCMManagerCallback {
    private static final Logger log = LoggerFactory.getLogger(UCMGetJobListTask.class);


    @Override 
    protected Void process(Void params) {
        UCMManager manager = UCMManagerGetModule.getManager();
        // When no manager is connected only an error is logged, and the caller never receives
        // onFinishGetJobList.
        if (manager != null && manager.isConnected()) {
            // The callback is set before the request so the answer in onGetUploadList comes back
            // to this task.
            manager.setCallback(this);
            manager.getJobListProtocol((long) 0);
        } else {
            log.error("Disconnect.");
        }
        return null;
    }


    @Override
    protected void onFinish(TaskResult<Void> taskResult) {
        
    }

    @Override
    protected void onCancel(TaskResult<Void> taskResult) {
        
    }

    /**
     * Connection, stream, rate-estimate, thumbnail and FTP events are not used by this task.
     */
    @Override
    public void onConnect(UCMManager manager, String cnPattern) {

    }

    @Override
    public void onDisconnect(UCMManager Manager) {

    }

    @Override
    public void onDeviceNotRegistered(UCMManager Manager) {

    }

    @Override
    public void onMaximumConnection(UCMManager manager) {

    }

    @Override
    public void onLicenseIsNotAvailable(UCMManager Manager) {

    }

    @Override
    public void onSubscribe(UCMManager manager, List propertyCodeList) {

    }

    @Override
    public void onStreamChange(UCMManager manager, UCMData.StreamChangeSetting params) {

    }

    @Override
    public void onRateEstStart(UCMManager manager, UCMData.RateEstSetting rateEstSetting) {

    }

    @Override
    public void onRateEstStop(UCMManager manager) {

    }

    @Override
    public void onStreamStart(UCMManager manager, UCMData.StreamSetting setting) {

    }

    @Override
    public void onStreamStop(UCMManager manager) {

    }

    @Override
    public void onStreamStartRequestStarted(UCMManager manager, boolean exeByNotify) {

    }

    @Override
    public void onStreamStartRequestFinished(UCMManager manager, boolean exeByNotify) {

    }

    @Override
    public void onStreamStopRequestStarted(UCMManager manager, boolean exeByNotify) {

    }

    @Override
    public void onStreamStopRequestFinished(UCMManager manager, boolean exeByNotify) {

    }

    @Override
    public void onThumbnailStart(UCMManager manager, UCMData.ThumbnailSetting originalParam) {

    }

    @Override
    public void onThumbnailStop(UCMManager manager) {

    }

    @Override
    public void onFTPSettingReceived(UCMManager manager, UCMData.FTPSetting ftpSetting) {

    }

    @Override
    public void onGetUploadList(UCMManager manager, List<UCMData.Job> list) {

        // This is called directly rather than posted through getHandler(), so the caller runs on
        // the thread that delivered the manager's callback. The list is passed on without any
        // check, whether null or empty.
        getCallback().onFinishGetJobList(list);
    }
}
