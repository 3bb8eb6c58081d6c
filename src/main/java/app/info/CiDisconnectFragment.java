/*
 * Tears down a camera connection session once file reception is to stop. onFileStopped stops the
 * token timer and disconnects UCM when the camera model reports a connection. It then stops chunk
 * clip reception, registers an abort callback and starts an abort of all uploads. When TaskManager
 * invokes that callback, onAbortComplete passes on to stopFileReception. That method stops the FTP
 * server and CI transfer services, resets the file request code and GlobalData, and only then
 * sends the onSuccess message.
 */
package app.info;

import app.camera.GlobalData;

import android.os.Message;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.managers.TokenTimer;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.task.FileUploadAllAbortTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;
import com.draratro.promobile.ccpmobile.task.module.filereception.FileDumper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Overrides only the onFileStopped hook; every other member is a private step of the chain that
 * hook starts.
 */
public class CiDisconnectFragment extends ApplicationInfoBaseFragment {

    /**
     * ロガー
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(CiDisconnectFragment.class);

    /**
     * [Disconnect]ボタンタップ後、Abort完了後の処理.
     * @param onSuccess 完了時の処理
     */
    private void onAbortComplete(Message onSuccess) {
        // Reached only through the callback registered in onFileStopped, so the services are
        // stopped after the upload abort has ended.
        stopFileReception(onSuccess);
    }

    /**
     * 転送サーバーを停止し、保持しているデータを初期化する.
     *
     * @param onSuccess 完了時の処理
     */
    private void stopFileReception(Message onSuccess) {
        TaskManager taskManager = TaskManager.getInstance();

        // Both services are stopped before GlobalData is reinitialized below, so neither is left
        // running while the shared data is reset.
        taskManager.stopCameraFtpServerService(requireContext());

        taskManager.stopCiTransferManagerService(requireContext());

        // 動画番号の自動選択
        // 動画番号の自動選択スイッチがOFFの時、保持している動画番号を初期化する
        AppPreferences.setFileRequestCode(
                AppPreferences.isAutoFileRequestCodeSelect() ?
                        AppPreferences.getFileRequestCode() : "");
        // 動画番号の自動選択スイッチをOFFに設定
        AppPreferences.setAutoFileRequestCodeSelect(false);

        // 保持しているデータを初期化
        GlobalData.initialize(requireContext());

        // ログイン設定情報から設定状態を再取得
        GlobalData.reloadLoginSetting();

        // 完了を通知する。
        onSuccess.sendToTarget();
    }

    /**
     * 現在のファイル受信を停止する。
     *
     * @param onSuccess 停止完了時の処理。
     */
    @Override
    protected void onFileStopped(Message onSuccess) {
        // タスクマネージャを取得。
        TaskManager taskManager = TaskManager.getInstance();

        // タイマを停止する。
        TokenTimer.getInstance().stopTimer();

        // UCM接続切断
        if (BaseApplication.getInstance().getCameraModel().isConnected()) {
            // Uses executeSync, unlike the abort task below, which uses execute; the step is
            // skipped entirely when no camera connection is reported.
            taskManager.createTask(UCMDisconnectTask.class).executeSync();
        }

        // クリップファイル受信タスクを停止する。
        FileDumper.getInstance().stopReceiveChunkClip();

        // ファイル転送のAbort
        taskManager.setAllAbortCallback(() -> onAbortComplete(onSuccess));
        // The callback is set before execute so it is in place whenever the abort ends; onSuccess
        // is sent from stopFileReception, never from this method.
        taskManager.createTask(FileUploadAllAbortTask.class).execute();

    }
}
