package com.draratro.promobile.ccpmobile.task.module.task;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.task.module.UCMData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;

import java.util.HashMap;
import java.util.List;

/**
 * ITaskCallback用Callback
 *
 */

public interface ITaskCallback {
    /**
     * Methods with a body here are optional for every implementer. The rest are abstract, and a
     * direct implementer must supply all of them, unless it extends ISetNetworkFileCallback or
     * IWebApiCallback, which give each an empty body.
     */
    default void onErrorSetNetworkFile() {
    }

    /**
     * @param startTransferFileIndex
     */
    void onFileDeleteStarted(int startTransferFileIndex);

    /**
     * Abstract, like every method below without a default body; a direct implementer that omits
     * one will not compile.
     */
    void onFileUploadAborted();

    /**
     * Optional, as are onFinishHttpFileDownload, onLogout, onStateErrorSetNetworkFile and
     * onSuccessSetNetworkFile; their empty bodies here are inherited unchanged by both
     * sub-interfaces.
     */
    default void onFileUploadStatusChanged() {
    }

    /**
     * @param files FileTransferNotifyData
     */
    void onFileUploadStatusGet(List<FileTransferNotifyData> files);

    /**
     * @param result
     */
    void onFinishClipMetaSave(boolean result);

    void onFinishGetCameraCapability();

    /**
     * @param job Job
     */
    void onFinishGetJobList(List<UCMData.Job> job);

    /**
     * @param list
     */
    default void onFinishHttpFileDownload(HashMap<String, String> list) {
    }

    /**
     * @param res
     * @param tag
     */
    void onFinishHttpRequest(HttpResponseData res, Object tag);

    /**
     * @param clipDirData ClipDirData
     */
    void onGetClipDirData(ClipDirData clipDirData);

    /**
     * @param path Log Path
     */
    void onLogSaved(String path);

    /**
     * ログアウト時の処理
     *
     * @param logout boolean
     */
    default void onLogout(boolean logout) {
    }

    /**
     * @param name 実行した処理名
     * @param current 現在進捗
     * @param max 最大進捗
     */
    void onProgress(String name, int current, int max);

    /**
     * @param rateEstSetting RateEstSetting
     */
    void onRateEstStart(UCMData.RateEstSetting rateEstSetting);

    /**
     * The start and stop events are separate abstract methods, so an implementer must supply both
     * even if it handles only one.
     */
    void onRateEstStop();

    void onStartClipMetaSave();

    void onStartGetClipDirData();

    void onStartUCMConnect();

    void onStartUCMDisconnect();

    /**
     * Optional, so implementers that never deal with Set Network File need not mention it.
     */
    default void onStateErrorSetNetworkFile() {
    }

    /**
     * @param streamChangeSetting
     */
    void onStreamChange(UCMData.StreamChangeSetting streamChangeSetting);

    /**
     * @param streamSetting StreamSetting
     */
    void onStreamStart(UCMData.StreamSetting streamSetting);

    /**
     * @param result boolean
     */
    void onStreamStartRequestFinished(boolean result);

    /**
     * @param result boolean
     */
    void onStreamStartRequestStarted(boolean result);

    void onStreamStop();

    /**
     * @param result boolean
     */
    void onStreamStopRequestFinished(boolean result);

    /**
     * @param result boolean
     */
    void onStreamStopRequestStarted(boolean result);

    /**
     * @param processKey String
     */
    default void onSuccessSetNetworkFile(String processKey) {
    }

    /**
     * @param thumbnailSetting ThumbnailSetting
     */
    void onThumbnailStart(UCMData.ThumbnailSetting thumbnailSetting);

    void onThumbnailStop();

    void onUCMConnect();

    /**
     * @param factor ConnectFailFactor
     */
    void onUCMConnectFail(UCMData.ConnectFailFactor factor);

    /**
     * @param peerExit boolean
     */
    void onUCMDisconnect(boolean peerExit);

    // FTP
    /**
     * @param setting FTPSetting
     */
    void onFTPSettingReceived(UCMData.FTPSetting setting);
}
