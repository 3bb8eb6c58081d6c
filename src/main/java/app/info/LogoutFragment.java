/*
 * Logs the user out once file reception stops. onFileStopped stops the token timer and disconnects
 * UCM when a camera is connected. It then stops chunk clip reception and starts an all-upload
 * abort, whose callback stops the FTP server and file transfer manager services and sends an
 * asynchronous DELETE with the stored access token. onLogoutResponse reports a missing or
 * non-200/201 reply. Whatever the reply, it logs out the decrypted refresh token through
 * LoginManager, clears tokens, login ID and auto-login, and resets GlobalData and the view. It
 * then tears down both meta managers and sends onSuccess.
 */
package app.info;

import app.camera.GlobalData;
import host.FragmentHost;
import app.resources2.ResourceIds2;

import android.os.Message;

import com.google.gson.JsonSyntaxException;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.DefaultMetaManager;
import com.draratro.promobile.ccpmobile.common.managers.LoginManager;
import com.draratro.promobile.ccpmobile.common.managers.MetaListManagerImpl;
import com.draratro.promobile.ccpmobile.common.managers.TokenTimer;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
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
public class LogoutFragment extends ApplicationInfoBaseFragment {

    /**
     * ロガー
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(LogoutFragment.class);

    /**
     * Casts the lambda to IWebApiCallback so the reply data, the thrown value and the captured
     * onSuccess all reach onLogoutResponse.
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

        // Only the reply check is guarded; a JsonSyntaxException is logged, and the token logout
        // and cleanup below still run.
        try {
            if (data == null) {
                // A null reply shows the no-response error; thrown is not examined.
                showError(ResourceIds2.logoutErrorTitle, ResourceIds2.noResponseMessage);
            } else if (HttpURLConnection.HTTP_OK != data.getCode() && HttpURLConnection.HTTP_CREATED != data.getCode()) {
                // For example, 200 or 201 passes silently, while 204, 401 or 500 goes to
                // handleHttpErrorAlways.
                handleHttpErrorAlways(data.getCode(), data.getErrorCode(), ResourceIds2.logoutErrorTitle);
            }

        } catch (JsonSyntaxException e) {
            LOGGER.warn("returned not JSON. access failed.", e);
        }

        // ログアウト処理
        new LoginManager(getActivity(), (FragmentHost) getActivity()).logoutToken(KeyStoreCipher.decryptKeyStoreAes(AppPreferences.getRefreshToken()));
        // Removed explicitly before GlobalData is reinitialized below.
        GlobalData.removeData(Key.TENANT_ALIAS);
        // 保持しているアクセストークンを初期化
        AppPreferences.clearAccessToken();
        // Must stay after the LoginManager call, which reads and decrypts this refresh token;
        // clearing it first would hand logoutToken a cleared value.
        AppPreferences.clearRefreshToken();
        AppPreferences.clearAuthDomain();
        // ログイン情報を保持していたら消去
        AppPreferences.clearLoginId();
        // 自動ログインを解除
        AppPreferences.clearAutoLogin();
        // 保持しているデータを初期化
        GlobalData.initialize(BaseApplication.getAppContext());

        // ログイン設定情報から設定状態を再取得
        GlobalData.reloadLoginSetting();

        // Runs after GlobalData is reloaded, and before the meta managers are torn down.
        resetViewState();

        // Both meta managers are torn down last, so onSuccess is sent only once all local logout
        // state has been reset.
        DefaultMetaManager.getInstance().tearDown();
        MetaListManagerImpl.getInstance().tearDown();

        // 完了を通知する。
        onSuccess.sendToTarget();
    }

    /**
     * [Disconnect]ボタンタップ後、Abort完了後の処理.
     * @param onSuccess 完了時の処理
     */
    private void onAbortComplete(Message onSuccess) {
        // Reached only from the abort callback set in onFileStopped.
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
        // Both services are stopped before the DELETE is sent below.
        taskManager.stopFileTransferManagerService(requireContext());

        // ログアウト処理。
        AppConfig config = AppConfig.getInstance();
        // The base URL and logout API path are joined directly, with no separator added.
        StringBuilder sb = new StringBuilder();
        sb.append(config.getBaseUrl())
                .append(config.getLogoutApi());
        // Positional entries: the URL, a null second entry, and the access token from GlobalData,
        // which is null if none is stored.
        List<String> param = new ArrayList<>();
        param.add(sb.toString());
        param.add(null);
        param.add((String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null));
        // Asynchronous: this method returns at once, and onSuccess is sent later by
        // onLogoutResponse.
        AsyncHttpRequest.delete(param, createLogoutCallback(onSuccess));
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
            // Skipped when no camera connection is reported; executeSync is used here, while the
            // abort below uses execute.
            taskManager.createTask(UCMDisconnectTask.class).executeSync();
        }

        // クリップファイル受信タスクを停止する。
        FileDumper.getInstance().stopReceiveChunkClip();

        // ファイル転送のAbort
        taskManager.setAllAbortCallback(() -> onAbortComplete(onSuccess));
        // The abort callback is registered first, so stopFileReception and the logout request
        // follow only once the abort completes.
        taskManager.createTask(FileUploadAllAbortTask.class).execute();

    }

}
