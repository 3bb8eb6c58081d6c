/*
 * Narrows ITaskCallback to HTTP request completion: onFinishHttpRequest is redeclared without a
 * body, and every other callback it inherits as abstract gets an empty default here. That leaves
 * exactly one abstract method, so an implementation can be a lambda or method reference taking the
 * HttpResponseData and the tag. The set-network-file and logout callbacks keep their empty
 * ITaskCallback defaults. Any event other than the HTTP finish is discarded unless an
 * implementation overrides it.
 */
package com.draratro.promobile.ccpmobile.task.module.task;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.task.module.UCMData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;

import java.util.HashMap;
import java.util.List;

/**
 * Web-api用Callback
 * 
 */

public interface IWebApiCallback extends ITaskCallback {
    /**
     * @param res
     * @param tag
     */
    @Override
    void onFinishHttpRequest(HttpResponseData res, Object tag);

    /**
     * @param result
     */
    @Override
    default void onFinishClipMetaSave(boolean result) {
    }

    /**
     * @param deleteCount int
     */
    @Override
    default void onFileDeleteStarted(int deleteCount) {
    }

    /**
     * @param clipDirData ClipDirData
     */
    @Override
    default void onGetClipDirData(ClipDirData clipDirData) {
    }

    /**
     * @param streamSetting StreamSetting
     */
    @Override
    default void onStreamStart(UCMData.StreamSetting streamSetting) {
    }

    /**
     * @param result boolean
     */
    @Override
    default void onStreamStartRequestFinished(boolean result) {
    }

    /**
     * @param result boolean
     */
    @Override
    default void onStreamStartRequestStarted(boolean result) {
    }

    /**
     * Stream lifecycle events are ignored by default for this listener.
     */
    @Override
    default void onStreamStop() {
    }

    /**
     * @param result boolean
     */
    @Override
    default void onStreamStopRequestFinished(boolean result) {
    }

    /**
     * @param result boolean
     */
    @Override
    default void onStreamStopRequestStarted(boolean result) {
    }

    /**
     * @param thumbnailSetting ThumbnailSetting
     */
    @Override
    default void onThumbnailStart(UCMData.ThumbnailSetting thumbnailSetting) {
    }

    /**
     * Thumbnail stop does nothing by default, like thumbnail start.
     */
    @Override
    default void onThumbnailStop() {
    }

    /**
     * Connection start and success default to no-ops; a connection failure is also dropped unless
     * overridden.
     */
    @Override
    default void onStartUCMConnect() {
    }

    @Override
    default void onUCMConnect() {
    }

    /**
     * @param factor ConnectFailFactor
     */
    @Override
    default void onUCMConnectFail(UCMData.ConnectFailFactor factor) {
    }

    @Override
    default void onStartUCMDisconnect() {
    }

    /**
     * @param peerExit
     */
    @Override
    default void onUCMDisconnect(boolean peerExit) {
    }

    /**
     * @param rateEstSetting RateEstSetting
     */
    @Override
    default void onRateEstStart(UCMData.RateEstSetting rateEstSetting) {
    }

    /**
     * Rate estimation stop, like its start, does nothing by default.
     */
    @Override
    default void onRateEstStop() {
    }

    @Override
    default void onFinishGetCameraCapability() {
    }

    /**
     * Job list results are discarded by default, although ITaskCallback declares this method
     * abstract.
     */
    @Override
    default void onFinishGetJobList(List<UCMData.Job> job) {
    }

    /**
     * @param name 実行した処理名
     * @param current 現在進捗
     * @param max 最大進捗
     */
    @Override
    default void onProgress(String name, int current, int max) {
    }

    // LOG
    /**
     * @param path LOG PATH
     */
    @Override
    default void onLogSaved(String path) {
    }

    /**
     * Clip metadata save start is empty here, matching the empty finish default.
     */
    @Override
    default void onStartClipMetaSave() {
    }

    @Override
    default void onStartGetClipDirData() {
    }

    /**
     * @param stream StreamChangeSetting
     */
    @Override
    default void onStreamChange(UCMData.StreamChangeSetting stream) {
    }

    // FTP
    /**
     * @param setting FTPSetting
     */
    @Override
    default void onFTPSettingReceived(UCMData.FTPSetting setting) {
    }

    /**
     * Restates the existing empty ITaskCallback default; behavior is unchanged.
     */
    @Override
    default void onFileUploadStatusChanged() {
    }

    /**
     * @param files FileTransferNotifyData
     */
    @Override
    default void onFileUploadStatusGet(List<FileTransferNotifyData> files) {
    }

    /**
     * An upload abort is ignored unless overridden.
     */
    @Override
    default void onFileUploadAborted() {
    }

    /**
     * @param hashMap HashMap
     */
    @Override
    default void onFinishHttpFileDownload(HashMap<String, String> hashMap) {
    }
}
