/*
 * Sends a network-file setting map to the connected UCM manager and passes the manager's answer
 * back to the task's caller. process() registers this task as the manager's callback, sends the
 * request and returns null at once. The outcome arrives later through onSuccessSetNetworkFile,
 * onErrorSetNetworkFile or onStateErrorSetNetworkFile. Each of these posts the matching caller
 * method through getHandler(). The other IUCMManagerCallback methods, onFinish and onCancel do
 * nothing here.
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
import java.util.Map;

/**
 * The raw Map type parameter means params reaches setNetworkFile as it stands, with no key or
 * value types checked here.
 */
public class SetNetworkFileTask extends BaseTask<Map, Void> implements UCMManager.IUCMManagerCallback {
    private static final Logger log = LoggerFactory.getLogger(SetNetworkFileTask.class);


    @Override 
    protected Void process(Map params) {
        // The manager is looked up on every call, so the task always works with whatever manager
        // UCMManagerGetModule holds at that moment.
        UCMManager manager = UCMManagerGetModule.getManager();
        // With no manager, or one not connected, nothing is sent and the caller is told of an
        // error directly.
        if (manager != null && manager.isConnected()) {
            // The callback is set before the request so the three result callbacks below come back
            // to this task.
            manager.setCallback(this);
            manager.setNetworkFile(params);
        } else {
            log.error("Disconnect.");
            // This is posted through getHandler() like the error the manager reports, so the
            // caller gets the same onErrorSetNetworkFile whichever side failed.
            getHandler().post(() -> getCallback().onErrorSetNetworkFile());
        }
        // null is returned whether or not the request was sent, so the caller learns the outcome
        // only through the callbacks.
        return null;
    }

    @Override
    public void onSuccessSetNetworkFile(UCMManager manager, String groupKey) {
        log.debug("### SetNetworkFileTask.onSuccessSetNetworkFile ###");
        // The groupKey reported by the manager is handed to the caller unchanged.
        getHandler().post(() -> getCallback().onSuccessSetNetworkFile(groupKey));
    }

    @Override
    public void onErrorSetNetworkFile(UCMManager manager) {
        log.debug("### SetNetworkFileTask.onErrorSetNetworkFile ###");
        getHandler().post(() -> getCallback().onErrorSetNetworkFile());
    }

    @Override
    public void onStateErrorSetNetworkFile(UCMManager manager) {
        log.debug("### SetNetworkFileTask.onStateErrorSetNetworkFile ###");
        // A state error is reported through its own caller method, so the caller can tell it apart
        // from a plain error.
        getHandler().post(() -> getCallback().onStateErrorSetNetworkFile());
    }

    /**
     * Thumbnail, stream, rate-estimate, connection, subscription, FTP and upload-list events are
     * not used by this task.
     */
    @Override
    public void onThumbnailStart(UCMManager manager, UCMData.ThumbnailSetting params) {
        
    }

    @Override
    public void onThumbnailStop(UCMManager manager) {
        
    }

    @Override
    public void onStreamStart(UCMManager manager, UCMData.StreamSetting params) {
        
    }

    @Override
    public void onStreamStop(UCMManager manager) {
        
    }

    @Override
    public void onStreamChange(UCMManager manager, UCMData.StreamChangeSetting params) {
        
    }

    @Override
    public void onRateEstStart(UCMManager manager, UCMData.RateEstSetting params) {
        
    }

    @Override
    public void onRateEstStop(UCMManager manager) {
        
    }

    @Override
    protected void onFinish(TaskResult<Void> taskResult) {
        
    }

    @Override
    protected void onCancel(TaskResult<Void> taskResult) {
        
    }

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
    public void onLicenseIsNotAvailable(UCMManager manager) {

    }

    @Override
    public void onSubscribe(UCMManager manager, List propertyCodeList) {

    }

    @Override
    public void onStreamStartRequestStarted(UCMManager manager, boolean success) {

    }

    @Override
    public void onStreamStartRequestFinished(UCMManager manager, boolean success){

    }

    @Override
    public void onStreamStopRequestStarted(UCMManager manager, boolean success){

    }

    @Override
    public void onStreamStopRequestFinished(UCMManager manager, boolean success) {

    }

    @Override
    public void onFTPSettingReceived(UCMManager manager, UCMData.FTPSetting ftpSetting) {

    }

    @Override
    public void onGetUploadList(UCMManager manager, List<UCMData.Job> list) {

    }

}
