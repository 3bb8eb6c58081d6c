/*
 * Provides the shared sign-in flow for the Flutter login screens. signInWithName refuses a second
 * attempt while one is running, shows a progress lock, and either logs out a stored previous token
 * first or posts the login request directly. The HTTP callback onLoginResponse stores the
 * credentials, token, user data and settings and opens group selection. On failure it instead
 * shows an error dialog chosen from the HTTP status and REST error code. Every call of
 * onLoginResponse ends in a finally block that dismisses the progress and clears signInInProgress.
 * A HandlerThread is started in onViewCreated and quit in onDestroy.
 */
package app.login;

import app.camera.GlobalData;
import app.dialog.BaseDialogController;
import app.dialog.NoOpControllerListener;
import app.camera.ScreenId;
import app.resources2.ResourceIds2;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFlutterViewFragment;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.api.login.Group;
import com.draratro.promobile.ccpmobile.common.models.api.login.SmartphoneApplicationSetting;
import com.draratro.promobile.ccpmobile.common.models.api.login.c3px.Request;
import com.draratro.promobile.ccpmobile.common.models.api.login.c3px.Response;
import com.draratro.promobile.ccpmobile.common.models.api.login.c3px.Tenant;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.task.AsyncHttpRequest;
import com.draratro.promobile.ccpmobile.task.module.device.CameraDataManager;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** ログイン基礎フラグメントです。 */
public abstract class LoginBaseFragment extends BaseFlutterViewFragment {
    private static final Logger logger = LoggerFactory.getLogger(LoginBaseFragment.class);
    /**
     * Set by startLoginRequest and read by saveLoginData after a successful response, which takes
     * the credentials to store from it.
     */
    private Request loginRequest;

    /**
     * ログインタスク用ハンドラスレッド。
     */
    private final HandlerThread loginThread = new HandlerThread("C3PX_LOGIN");

    /**
     * ログインタスク用ハンドラ。
     */
    protected Handler loginHandler = new Handler();

    /**
     * 接続先名前
     */
    private String endpointName = "";

    /**
     * Set in signInWithName and cleared in onLoginResponse's finally block or when the request
     * cannot be posted. While it is true, new sign-in calls return immediately.
     */
    private boolean signInInProgress = false;

    /**
     * 新規エンドポイントの追加か。true if creating a new Endpoint.
     */
    protected boolean useNewEndpoint = false;

    /**
     * ログインリクエストのコールバック。
     */
    private final IWebApiCallback httpCallback = (data, exception) -> onLoginResponse(data, exception);

    /**
     * コンストラクタ。
     */
    public LoginBaseFragment() {
    }

    /**
     * Posts the JSON form of the credentials and device id to the base URL plus the login API
     * path; the reply arrives in onLoginResponse through httpCallback.
     */
    private void startLoginRequest(AppConfig config, String userid, String password) {

        // ログインリクエスト
        String url = config.getBaseUrl() + config.getLoginApi();
        String deviceId = CameraDataManager.getDeviceId(this.getContext(), false, false);

        loginRequest = new Request(userid, password, deviceId);
        Gson gson = new Gson();
        String body = gson.toJson(loginRequest);
        // AsyncHttpRequest.post receives the URL first and the body second.
        List<String> params = new ArrayList<>();
        params.add(url);
        params.add(body);

        try {
            AsyncHttpRequest.post(params, httpCallback);
        } catch (IllegalArgumentException e) {
            logger.error("loginButton() url:{}", url, e);
            // A rejected post goes to the same callback with null data and null exception. That
            // shows the generic error dialog and dismisses the progress.
            httpCallback.onFinishHttpRequest(null, null);
            signInInProgress = false;
        }
    }

    /**
     * Runs as the completion step after a previous session has been logged out.
     */
    private void startLogin(AppConfig config, String userid, String password) {
        startLoginRequest(config, userid, password);
    }

    private void onLoginResponse(HttpResponseData result, Object exception)  {
        try {
            // Returning here still runs the finally block, so progress is dismissed and the
            // in-progress flag cleared even for a detached fragment.
            if (!isAdded()) {
                logger.error("C3PX httpRequestCallBack Fragment is not attached.");
                return;
            }

            Response restAccessResult = null;
            String restErrorCode;
            if (result == null) {
                logger.debug("httpRequestCallBack result is null");
                // With no response, unknown-host and connection failures each get their own
                // message; any other exception, or none, gets the generic message.
                if(exception != null) {
                    if(exception instanceof UnknownHostException) {
                        showErrorDialogByRes(ResourceIds2.resId2131951766);
                        return;
                    } else if(exception instanceof ConnectException) {
                        showErrorDialogByRes(ResourceIds2.resId2131951765);
                        return;
                    }
                }
                showErrorDialogByRes(ResourceIds2.resId2131951764);
                return;
            }
            if (HttpURLConnection.HTTP_OK == result.getCode()) {
                try {
                    Gson gson = new Gson();
                    // A body that fails to parse as JSON goes to the JsonSyntaxException handler
                    // below.
                    restAccessResult = gson.fromJson(result.getResponseBody(), Response.class);
                    logger.debug("returned JSON. access success.");

                    // Credentials are stored only after a 200 response whose body parsed.
                    saveLoginData();

                    // ユーザDIRの設定
                    String cloudLoginId = restAccessResult.getUserId();
                    String loginId= restAccessResult.getLoginId();
                    // The user data directory is keyed by the login id, while the cloud user id is
                    // stored separately under CCP_USER_ID.
                    GlobalData.setUserDataDir2(requireContext(), loginId);

                    GlobalData.putData(Key.CCP_USER_ID, cloudLoginId);

                    // The access token is the first value of the xairtoken response header.
                    List<String> hdearAccessTokens = result.getHeaders().get("xairtoken");
                    // A missing header throws NullPointerException here. That is not a
                    // JsonSyntaxException, so it leaves this method once the finally block has
                    // run.
                    Objects.requireNonNull(hdearAccessTokens);
                    String accessToken = hdearAccessTokens.get(0);
                    GlobalData.putData(Key.CCP_ACCESS_TOKEN, accessToken);
                    // Also kept in preferences, where the next signInWithName finds it as the
                    // previous token to log out.
                    AppPreferences.setC3pxAccessToken(accessToken);

                    String userName = restAccessResult.getName();
                    GlobalData.putData(Key.CCP_USER_NAME, userName);

                    List<Group> userGroups = restAccessResult.getGroups();
                    String userGroupsStr = gson.toJson(userGroups);
                    GlobalData.putData(Key.CCP_GROUPS, userGroupsStr);

                    // テナントからSmartphoneApplicationSettingを取得
                    SmartphoneApplicationSetting smartphoneAppSetting = null;
                    // Errors while reading the tenant's app properties are logged and treated as
                    // no setting.
                    try {
                        Tenant tenant = restAccessResult.getTenant();
                        if (tenant != null && tenant.getAppProperties() != null) {
                            smartphoneAppSetting = tenant.getAppProperties().getSmartphoneApplicationSetting();
                        }
                    } catch (Exception e) {
                        logger.warn("Failed to get SmartphoneApplicationSetting from server", e);
                    }
                    // nullの場合はスマートフォンの設定に従う
                    if (smartphoneAppSetting == null) {
                        // The fallback object only sets autoErase to SMARTPHONE_SETTING and is
                        // stored as JSON just like a server value.
                        smartphoneAppSetting = new SmartphoneApplicationSetting();
                        smartphoneAppSetting.setAutoErase(SmartphoneApplicationSetting.SMARTPHONE_SETTING);
                    }
                    String smartphoneAppSettingStr = gson.toJson(smartphoneAppSetting);
                    GlobalData.putData(Key.CCP_SMARTPHONE_APPLICATION_SETTING, smartphoneAppSettingStr);

                    showGroupSelection(useNewEndpoint);

                } catch (JsonSyntaxException jsonError) {
                    // A malformed body shows the generic error dialog.
                    logger.warn("returned not JSON. access failed.", jsonError);
                    showErrorDialogByRes(ResourceIds2.resId2131951764);
                }

            } else if (HttpURLConnection.HTTP_UNAUTHORIZED == result.getCode()) {
                restErrorCode = result.getErrorCode();
                // Only this 401 code shows its message with the REST error code appended; any
                // other 401 shows the generic message.
                if ("WA20-0103".equals(restErrorCode)) {
                    showErrorDialogWithCode(result.getCode(), restErrorCode, ResourceIds2.resId2132653);

                } else { // その他
                    showErrorDialogByRes(ResourceIds2.resId2131951764); }

            } else if (HttpURLConnection.HTTP_FORBIDDEN == result.getCode()) {
                restErrorCode = result.getErrorCode();
                // Each listed 403 code has its own message, and only the first one appends the
                // code; unlisted codes get the generic message.
                if ("WA20-2041".equals(restErrorCode)) {
                    showErrorDialogWithCode(result.getCode(), restErrorCode, ResourceIds2.resId2131951767);
                } else if ("WA20-2042".equals(restErrorCode)) {
                    showErrorDialogByRes(ResourceIds2.resId2131951768);
                } else if ("WA21-8201".equals(restErrorCode)) {
                    showErrorDialogByRes(ResourceIds2.resId2131951763);
                } else { // その他
                    showErrorDialogByRes(ResourceIds2.resId2131951764); }

            } else { // その他のコードの場合
                showErrorDialogByRes(ResourceIds2.resId2131951764); }
        } finally {
            // ロックダイアログを非表示にする。
            dismissProgress();
            signInInProgress = false;
        }
    }

    /**
     * ログインデータの保存。
     */
    private void saveLoginData() {
        logger.debug("saveLoginData()");
        // Reads the credentials back from the request object built for this login.
        String userId = loginRequest.getUsername();
        String password = loginRequest.getPassword();
        AppPreferences.setLoginId(userId);

        // The password is encrypted with KeyStoreCipher before it is written to preferences; the
        // login id is stored as given.
        String encryptedPasswordStr = KeyStoreCipher.encryptKeyStoreAes(password);
        // 暗号化したパスワードを保存する。
        AppPreferences.setPassword(encryptedPasswordStr);
    }

    /**
     * 前セッションをログアウトします。
     *
     * @param config アプリケーション設定
     * @param previousToken 前セッションのアクセストークン
     * @param onComplete 完了時のコールバック
     */
    private void logoutPreviousSession(AppConfig config, String previousToken, Runnable onComplete) {
        // The DELETE request carries the URL, a null body and the previous token, in that order.
        String logoutUrl = config.getBaseUrl() + config.getLogoutApi();
        logger.debug("RX1-8176: Logout URL: {}", logoutUrl);

        List<String> params = new ArrayList<>();
        params.add(logoutUrl);
        params.add(null);  // body
        params.add(previousToken);  // token

        try {
            // Whatever the outcome, the callback clears the stored token in GlobalData and
            // preferences and then runs onComplete, so login proceeds after every logout attempt.
            AsyncHttpRequest.delete(params, (IWebApiCallback) (HttpResponseData result, Object failure) -> {
                // 結果に関わらず完了コールバックを呼び出し
                if (result != null && HttpURLConnection.HTTP_OK == result.getCode()) {
                    logger.info("RX1-8176: Previous session logout success");
                } else {
                    logger.warn("RX1-8176: Previous session logout failed (may be already expired)");
                }
                // ローカルのトークンもクリア
                GlobalData.putData(Key.CCP_ACCESS_TOKEN, null);
                AppPreferences.setC3pxAccessToken(null);
                onComplete.run();
            });
        } catch (Exception e) {
            // A synchronous failure takes the same path: the token is cleared, then onComplete
            // runs.
            logger.error("RX1-8176: Logout request failed", e);
            // 例外が発生しても続行
            GlobalData.putData(Key.CCP_ACCESS_TOKEN, null);
            AppPreferences.setC3pxAccessToken(null);
            onComplete.run();
        }
    }

    /**
     * Shows the message with the REST error code of the result under it, in a dialog whose only
     * button closes it.
     */
    private void showErrorDialogWithCode(int httpCode, String restErrorCode, int messageResId) {
        logger.debug("error dialog: http={}, code={}", httpCode, restErrorCode);
        // The negative button is INVISIBLE, so it keeps its layout space without being shown; the
        // positive button only dismisses the dialog.
        getDialogBuilder().createConfirmDialog()
                .setMessage(getString(messageResId) + "\n" + getString(ResourceIds2.errorCodeMessage, restErrorCode))
                .setPositiveButtonRes(ResourceIds2.ok).setPositiveVisibility(View.VISIBLE).setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismissDialog();
                    }
                }).showDialog();
    }

    /**
     * グループ選択画面へ遷移します。
     * @param useNewEndpoint true if a new endpoint is added.
     */
    protected void showGroupSelection(boolean useNewEndpoint) {
        logger.debug("displayGroup useNewEndpoint:{}", useNewEndpoint);
        // The group screen receives whether a new endpoint is being added and the name saved by
        // signInWithName.
        Map<String, Object> params = new HashMap();
        params.put("ADD_NEW_ENDPOINT_SETTINGS", useNewEndpoint);
        params.put("ENDPOINT_SETTINGS_NAME", endpointName);
        navigateWithArgs(ScreenId.GROUP, params);
    }

    /*
     ***************************************************************
     * Override methods defined by framework
     ***************************************************************
     */

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        logger.debug("[{}] onViewCreated", "C3PXLoginBaseFlutterFragment");

        // A fragment instance can create its view more than once, and starting a HandlerThread
        // twice throws IllegalThreadStateException. The thread is therefore started only from the
        // NEW state, and loginHandler is then rebound to its looper.
        if (loginThread.getState() == Thread.State.NEW) {
            loginThread.start();
        }

        // ログインタスク用ハンドラを作成
        loginHandler = new Handler(loginThread.getLooper());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // quitSafely stops the looper after messages that are already due are handled; messages
        // scheduled for later are dropped.
        loginThread.quitSafely();
        super.onDestroy();
    }

    /*
     ***************************************************************
     * Additional methods for this fragment
     ***************************************************************
     */

    /**
     * auto-signIn flag.
     * @return true to turn on
     */
    protected boolean isAutoLogin() {
        // Defaults to false until setAutoLogin or the screen's arguments put a value under
        // getAutoLoginData. A value that is not a Boolean throws ClassCastException.
        if (extraParams.containsKey("getAutoLoginData")) {
            return (boolean) extraParams.get("getAutoLoginData");
        }
        return false;
    }

    /**
     * <p>Build endpoint URL.
     * @param endpoint URL without port
     * @param port port number
     * @return URL with port if port is not empty
     */
    protected String buildEndpointUrl(String endpoint, String port) {
        logger.debug("endpoint:{}, port:{}", endpoint, port);
        // host with an empty port gives host; host: with 443 gives host:443; host with 443 gives
        // host:443. For an empty endpoint, length - 1 and lastIndexOf are both -1, so the result
        // is the port alone.
        if(StringUtils.isNullOrEmpty(port)) {
            return endpoint;
        }
        if(endpoint.length() - 1 == endpoint.lastIndexOf(":")) {
            return endpoint + port;
        }
        return endpoint + ":" + port;
    }

    /**
     * <p>sign-in endpoint.
     * @param domain endpoint
     * @param userId userId
     * @param password password
     */
    protected void signIn(String domain, String userId, String password) {
        // Signs in without an endpoint name, so group selection receives an empty name.
        signInWithName("", domain, userId, password);
    }

    protected void signInWithName(String name, String domain, String userId, String password) {
        // A call made while a sign-in is running returns without touching progress, the stored
        // name or preferences.
        if (signInInProgress) {
            logger.debug("already start Sign in");
            return;
        }
        logger.debug("loginButton name:{}, domain:{},userId:{}", name, domain, userId);
        signInInProgress = true;
        showProgress("C3PXLoginBaseFlutterFragment");
        // Kept for showGroupSelection, which runs only when the response arrives.
        this.endpointName = name;
        // The domain is saved before any request is sent, whether or not the login later succeeds.
        AppPreferences.setC3pxAuthDomain(domain);

        AppConfig config = AppConfig.getInstance();

        // 前セッションのトークンがある場合はログアウトしてから再ログイン
        String previousToken = AppPreferences.getC3pxAccessToken();
        // A token stored by an earlier session is logged out first, and login starts from the
        // logout's completion callback; with no token the request is posted at once.
        if (previousToken != null && !previousToken.isEmpty()) {
            logger.debug("RX1-8176: Found previous token, attempting logout before login");
            logoutPreviousSession(config, previousToken, () -> startLogin(config, userId, password));
        } else {
            startLoginRequest(config, userId, password);
        }
    }

    /**
     * Writes both the preference and extraParams, so isAutoLogin sees the new value without
     * rereading preferences.
     */
    protected void setAutoLogin(boolean saveAutoLogin) {
        // save
        AppPreferences.setC3pxAutoLogin(saveAutoLogin);
        // and set
        extraParams.put("getAutoLoginData", saveAutoLogin);
    }
}
