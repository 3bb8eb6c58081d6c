/*
 * Turns every callback of ITaskCallback into an empty default method, so an implementation
 * compiles without overriding anything and only overrides the events it handles. Any event without
 * an override does nothing when called. onSuccessSetNetworkFile, onErrorSetNetworkFile and
 * onStateErrorSetNetworkFile are not redeclared and keep their empty ITaskCallback defaults. No
 * method is left abstract, so this is not a functional interface and cannot be written as a
 * lambda.
 */
package com.draratro.promobile.ccpmobile.task.module.task;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.task.module.UCMData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;

import java.util.HashMap;
import java.util.List;

/**
 * Set Network File 用のコールバック
 */

public interface ISetNetworkFileCallback extends ITaskCallback {
    /**
     * @param startTransferFileIndex
     */
    @Override
    default void onFileDeleteStarted(int startTransferFileIndex) {
    }

    /**
     * An abort notice reaches an implementation only if it overrides this.
     */
    @Override
    default void onFileUploadAborted() {
    }

    /**
     * Restates the empty default already present in ITaskCallback, with no change in behavior.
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
     * @param result
     */
    @Override
    default void onFinishClipMetaSave(boolean result) {
    }

    /**
     * Empty, so a finished capability query passes unnoticed unless overridden.
     */
    @Override
    default void onFinishGetCameraCapability() {
    }

    /**
     * @param job Job
     */
    @Override
    default void onFinishGetJobList(List<UCMData.Job> job) {
    }

    /**
     * @param list
     */
    @Override
    default void onFinishHttpFileDownload(HashMap<String, String> list) {
    }

    /**
     * @param res
     * @param tag
     */
    @Override
    default void onFinishHttpRequest(HttpResponseData res, Object tag) {
    }

    /**
     * @param clipDirData ClipDirData
     */
    @Override
    default void onGetClipDirData(ClipDirData clipDirData) {
    }

    /**
     * @param path Log Path
     */
    @Override
    default void onLogSaved(String path) {
    }

    /**
     * @param name 実行した処理名
     * @param current 現在進捗
     * @param max 最大進捗
     */
    @Override
    default void onProgress(String name, int current, int max) {
    }

    /**
     * @param rateEstSetting
     */
    @Override
    default void onRateEstStart(UCMData.RateEstSetting rateEstSetting) {
    }

    @Override
    default void onRateEstStop() {
    }

    /**
     * Clip metadata save start and finish both default to doing nothing.
     */
    @Override
    default void onStartClipMetaSave() {
    }

    @Override
    default void onStartGetClipDirData() {
    }

    /**
     * Connection start, connect, failure and disconnect events all default to no-ops here, so a
     * caller that depends on them needs its own override.
     */
    @Override
    default void onStartUCMConnect() {
    }

    @Override
    default void onStartUCMDisconnect() {
    }

    /**
     * @param streamChangeSetting
     */
    @Override
    default void onStreamChange(UCMData.StreamChangeSetting streamChangeSetting) {
    }

    /**
     * @param streamSetting
     */
    @Override
    default void onStreamStart(UCMData.StreamSetting streamSetting) {
    }

    /**
     * @param result
     */
    @Override
    default void onStreamStartRequestFinished(boolean result) {
    }

    /**
     * @param result
     */
    @Override
    default void onStreamStartRequestStarted(boolean result) {
    }

    /**
     * Stream stop and its request start and finish events are ignored by default.
     */
    @Override
    default void onStreamStop() {
    }

    /**
     * @param result
     */
    @Override
    default void onStreamStopRequestFinished(boolean result) {
    }

    /**
     * @param result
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
     * Thumbnail start and stop are likewise dropped by default.
     */
    @Override
    default void onThumbnailStop() {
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

    /**
     * @param peerExit boolean
     */
    @Override
    default void onUCMDisconnect(boolean peerExit) {
    }

    // FTP
    @Override
    default void onFTPSettingReceived(UCMData.FTPSetting setting) {
    }
}
