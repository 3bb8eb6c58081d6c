/*
 * Logs the user out once file reception stops. onFileStopped stops the token timer and disconnects
 * UCM when a camera is connected. It then stops chunk clip reception and starts an all-upload
 * abort whose callback leads to stopFileReception. That method stops the FTP server and file
 * transfer manager services and sends an asynchronous DELETE carrying the stored access token.
 * onLogoutResponse shows an error for a missing reply, or for any code other than 200 or 201.
 * Whatever the reply, it clears the stored credentials and settings, resets GlobalData and the
 * view, and sends onSuccess.
 */
package app.info;

import app.camera.GlobalData;
import app.resources2.ResourceIds2;

import android.os.Message;

import com.google.gson.JsonSyntaxException;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.TokenTimer;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.task.AsyncHttpRequest;
import com.draratro.promobile.ccpmobile.task.FileUploadAllAbortTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;
import com.draratro.promobile.ccpmobile.task.module.filereception.FileDumper;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * ログアウトを表すフラグメントを定義します。
 */
public class LegacyLogoutFragment extends ApplicationInfoBaseFragment {

    /**
     * ロガー
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(LegacyLogoutFragment.class);

    /**
     * The cast fixes IWebApiCallback as the lambda's target type, so the (data, thrown) pair plus
     * the captured onSuccess reach onLogoutResponse; the result is handed back as ITaskCallback.
     */
    private ITaskCallback createLogoutCallback(Message onSuccess) {
        return (IWebApiCallback) (data, thrown) -> onLogoutResponse(onSuccess, data, thrown);
    }

    /**
     * ログアウト処理の戻り。
     *
     * @param onSuccess 完了時の処理
     * @param data      返信データ
     * @param thrown    例外
     */
    private void onLogoutResponse(Message onSuccess, HttpResponseData data, Object thrown) {
        LOGGER.debug("logoutCallback");

        // Only the reply check is guarded; a JsonSyntaxException raised there is logged, and the
        // local cleanup below still runs.
        try {
            // A null reply shows the no-response error; the thrown argument is never inspected.
            if (data == null) {
                showError(ResourceIds2.logoutErrorTitle, ResourceIds2.noResponseMessage);
            } else if (HttpURLConnection.HTTP_OK != data.getCode() && HttpURLConnection.HTTP_CREATED != data.getCode()) {
                // Any code besides 200 and 201 lands here. For example, 401 or 500 goes to
                // handleHttpErrorAlways, and so does 204.
                handleHttpErrorAlways(data.getCode(), data.getErrorCode(), ResourceIds2.logoutErrorTitle);
            }

        } catch (JsonSyntaxException e) {
            LOGGER.warn("returned not JSON. access failed.", e);
        }

        // 保持しているアクセストークンを初期化
        AppPreferences.clearC3pxAuthDomain();
        // Credentials are cleared on the error paths too, so a failed server logout still logs the
        // user out locally.
        AppPreferences.clearC3pxAccessToken();

        // ログイン情報を保持していたら消去
        AppPreferences.clearLoginId();
        // パスワードを保持していたら消去
        AppPreferences.clearPassword();
        // エンドポイント設定IDを保持していたら消去
        AppPreferences.clearEndpointSettingsId();
        // 自動ログインを解除
        AppPreferences.clearC3pxAutoLogin();

        // 保持しているデータを初期化
        GlobalData.initialize(BaseApplication.getAppContext());

        // ログイン設定情報から設定状態を再取得
        GlobalData.reloadLoginSetting();

        // Runs after GlobalData is reinitialized and reloaded, and before onSuccess is sent.
        resetViewState();

        // 完了を通知する。
        onSuccess.sendToTarget();
    }

    /**
     * [Disconnect]ボタンタップ後、Abort完了後の処理.
     * @param onSuccess 完了時の処理
     */
    private void onAbortComplete(Message onSuccess) {
        // Reached only through the abort callback set in onFileStopped, so services stop and the
        // DELETE is sent after uploads are aborted.
        stopFileReception(onSuccess);
    }

    /**
     * 転送サーバー、ログアウト処理を行う.
     *
     * @param onSuccess 完了時の処理
     */
    private void stopFileReception(Message onSuccess) {
        TaskManager taskManager = TaskManager.getInstance();
        taskManager.stopCameraFtpServerService(requireContext());
        // Stops the file transfer manager service; CiDisconnectFragment stops the CI transfer
        // manager service at this point instead.
        taskManager.stopFileTransferManagerService(requireContext());

        // ログアウト処理。
        AppConfig config = AppConfig.getInstance();
        // The URL is the base URL with the logout API path appended directly; no separator is
        // added between them.
        StringBuilder sb = new StringBuilder();
        sb.append(config.getBaseUrl())
                .append(config.getLogoutApi());
        // Three positional entries: the URL, a null second entry, and the access token from
        // GlobalData, which is null when none is stored.
        List<String> param = new ArrayList<>();
        param.add(sb.toString());
        param.add(null);
        param.add((String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null));
        // The request is asynchronous, so this method returns before any reply; onSuccess is sent
        // later from onLogoutResponse.
        AsyncHttpRequest.delete(param, createLogoutCallback(onSuccess));
    }

    /**
     * 現在のファイル受信を停止する。
     *
     * @param onSuccess 停止完了時の処理。
     */
    @Override
    void onFileStopped(Message onSuccess) {
        // タスクマネージャを取得。
        TaskManager taskManager = TaskManager.getInstance();

        // タイマを停止する。
        TokenTimer.getInstance().stopTimer();

        // UCM接続切断
        if (BaseApplication.getInstance().getCameraModel().isConnected()) {
            // Skipped when the camera model reports no connection; runs with executeSync, while
            // the abort below uses execute.
            taskManager.createTask(UCMDisconnectTask.class).executeSync();
        }

        // クリップファイル受信タスクを停止する。
        FileDumper.getInstance().stopReceiveChunkClip();

        // ファイル転送のAbort
        taskManager.setAllAbortCallback(() -> onAbortComplete(onSuccess));
        // The callback is registered before the abort starts, so the rest of the logout chain runs
        // only once the abort reports completion.
        taskManager.createTask(FileUploadAllAbortTask.class).execute();

    }

}
