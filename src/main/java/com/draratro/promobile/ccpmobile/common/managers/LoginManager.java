/*
 * Runs the sign-in flow for an Android activity against a REST auth client: it opens the login
 * page in a Custom Tab, takes the one-time token from the redirect URI, exchanges it for access
 * and refresh tokens, then fetches the user profile and stores it. Network calls are pushed off
 * the main thread, and every client callback is re-posted onto the main thread before it touches
 * preferences, global data or navigation. Tokens are encrypted with KeyStoreCipher before being
 * saved to AppPreferences and decrypted only when sent. A static five-minute timer restarts the
 * activity if the redirect never arrives, and the static login flags and timer are shared by every
 * instance.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import app.base.BaseActivity;
import app.dialog.BaseDialogController;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.models.api.login.Group;
import com.draratro.promobile.ccpmobile.common.models.api.login.SmartphoneApplicationSetting;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.DateUtils;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.PrivateCaSslUtil;
import com.draratro.promobile.ccpmobile.common.utilities.TokenRefreshCallback;
import com.draratro.promobile.ccpmobile.fragment.login.LoginSelectFlutterFragment;
import com.draratro.promobile.ccpmobile.lib.externalidp.CcpRestClient;
import com.draratro.promobile.ccpmobile.lib.externalidp.CcpRestUtil;
import com.draratro.promobile.ccpmobile.lib.externalidp.IWebCallback;

import app.camera.GlobalData;
import app.camera.ScreenId;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import callbacks.ActionHandler;
import host.FragmentHost;

/**
 * Acts as the activity-result listener and as the callback target of its own CcpRestClient, so
 * each client response comes back through the on* methods below.
 */
public class LoginManager implements BaseActivity.ActivityResultListener, IWebCallback {

    private static final Logger log = LoggerFactory.getLogger(LoginManager.class);

    private FragmentHost navigator = null;
    private ActionHandler listener;
    /**
     * Long-lived client used for the token exchange, user fetch and revoke; it reports to this
     * object because the constructor registers it.
     */
    private CcpRestClient mClient = null;
    /**
     * Treated as a BaseActivity wherever dialogs or navigation are needed, so it must be one;
     * launchLogin replaces it with the context passed to startLogin.
     */
    Context context;
    private BaseDialogController disposable;
    /**
     * Static so that any instance can cancel a timer started by another; null when no timeout is
     * pending.
     */
    private static Timer mTimer = null;
    /**
     * Static flag meaning the redirect was received or login is in progress; while true,
     * cancelLoginTimer without force leaves the timer running.
     */
    private static boolean mLogin = false;
    private static boolean mLoginReq = false;

    /**
     * Empty until handleOneTimeTokenUri extracts the token from the redirect; requestAuthToken
     * sends whatever value is held at that moment.
     */
    String oneTimeToken = "";
    String codeVerifier;

    /**
     * Counts refresh-and-retry rounds after an unauthorized user fetch; reset to zero on success
     * and when giving up.
     */
    private int loopCounter = 0;

    //ログインタイムアウトミリ秒
    private final int cancelDelayMs = 10 * 5 * 6000;  //5分
    /**
     * Used to run timer and retry work on the main thread, where context and fragments can be
     * touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * Patches the client's hostname verifier before any request is made, and registers this object
     * as its callback.
     */
    public LoginManager(@NonNull Context context, FragmentHost navigator) {
        this.navigator = navigator;
        this.context = context;
        mClient = new CcpRestClient();
        PrivateCaSslUtil.patchHostnameVerifier(mClient);
        mClient.setCallback(this);
    }

    /**
     * Shared end of the token exchange and the token refresh: on HTTP OK with both tokens
     * non-empty it saves them and moves on to the user fetch; any other outcome falls through to
     * the login-select screen.
     */
    private void handleAuthResult(
        int status,
        String code,
        String accessToken,
        String refreshToken,
        String authDomain
    ) {
        if (status == CcpRestUtil.Companion.getHTTP_STATUS_OK()) {
            // A 200 with an empty access or refresh token counts as a failure and takes the
            // navigation path below.
            if (!accessToken.isEmpty() && !refreshToken.isEmpty()) {
                // Only the encrypted forms are stored; fetchAuthUser decrypts the access token
                // again before use.
                accessToken = KeyStoreCipher.encryptKeyStoreAes(accessToken);
                refreshToken = KeyStoreCipher.encryptKeyStoreAes(refreshToken);

                AppPreferences.setAccessToken(accessToken);
                AppPreferences.setRefreshToken(refreshToken);
                AppPreferences.setAuthDomain(authDomain);
                
                // Starts the second step, so a successful token result leads to onAuthUserReceived
                // rather than finishing sign-in here.
                requestAuthUser();
                return;
            }
        }
        
        // Sends the user back to the Flutter login-select screen through the current fragment,
        // with no retry.
        log.error("onAuthTokenReceived failed");
        ((BaseActivity)context).getCurrentFragment().navigate(ScreenId.FLUTTER_VIEW,
            new BaseFragment.FragmentParam("ScreenId", "LoginSelectScreen")
        );
    }

    /**
     * Remembers the context and verifier on this instance before launching, so later dialogs and
     * navigation use the context that started login.
     */
    private void launchLogin(Context context,  String codeVerifier) {
        this.context = context;
        this.codeVerifier = codeVerifier;
        openCustomTab(context, codeVerifier);
    }

    /**
     * Builds the login URL from the configured base URL, the verifier and an optional challenge,
     * then shows it in a Custom Tab with the page title visible.
     */
    private void openCustomTab(Context context, String codeVerifier) {
        try {
            CcpRestUtil.Companion util = CcpRestUtil.Companion;
            util.setLoginUrlBase(AppConfig.getInstance().getBaseUrl());

            CcpRestClient mCcpClient = new CcpRestClient();
            PrivateCaSslUtil.patchHostnameVerifier(mCcpClient);
            // Stays empty when the verifier is null or empty, so both the URL and the stored
            // challenge carry an empty string in the non-PKCE case.
            String codeChallenge = "";
            if (codeVerifier != null && !codeVerifier.isEmpty()) {
                // PKCE 時のみつける
                codeChallenge = mCcpClient.getCodeChallenge();
            }
            String url = util.getUrl(codeVerifier, codeChallenge);
            // Stored globally because handleOneTimeTokenUri reads it back when the redirect
            // arrives, possibly long after this method returns.
            GlobalData.putData(Key.CODE_CHALLENGE, codeChallenge);

            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setShowTitle(true);
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(context, Uri.parse(url));
            // Reached only when the tab launched without throwing.
            mLoginReq = false;
        } catch (Exception e) {
            log.info("CustomTabs error : " + e.getMessage());
            // Any failure while building or launching the URL shows the login error dialog instead
            // of opening the browser.
            subscribeLoginScreen();
        }
    }

    /**
     * Network entry point for the token exchange: on the main thread it restarts itself on a new
     * worker thread, which then passes the thread check and calls the client.
     */
    private void requestAuthToken(String codeVerifier) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            log.debug("getAuthToken main -> post worker");
            new Thread(() -> requestAuthTokenOnWorker(codeVerifier)).start();
            return;
        }
        // Uses the field oneTimeToken, so handleOneTimeTokenUri must have set it before this
        // point.
        mClient.getAuthToken(oneTimeToken, codeVerifier);
    }

    /**
     * Static so any caller holding a client can trigger the user fetch; the response arrives
     * through that client's own callback, not necessarily this class.
     */
    public static void fetchAuthUser(@NonNull CcpRestClient client) {
        boolean mainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        log.debug("getAuthUser (isMain: {})", mainThread);
        
        String accessToken = AppPreferences.getAccessToken();
        // When no access token is stored, nothing is sent and no callback follows, so the flow
        // simply stops.
        if (accessToken != null && !accessToken.isEmpty()) {
            accessToken = KeyStoreCipher.decryptKeyStoreAes(accessToken);
            // The stored flag is read as an object and parsed from its text form, defaulting to 0
            // when absent.
            int readFlg = Integer.parseInt(GlobalData.getData(Key.DATA_READ_FLG , Integer.valueOf(0)).toString());
            AppConfig appConfig = AppConfig.getInstance();
            CcpRestUtil.Companion util = CcpRestUtil.Companion;
            util.setLoginUrlBase(appConfig.getBaseUrl());
            log.debug("getAuthUser: {}", appConfig.getBaseUrl());
            // Runs on the calling thread; requestAuthUser ensures this is a worker thread when it
            // comes from this class.
            client.getAuthUser(accessToken, readFlg);
        }
    }
    /**
     * Worker-thread body; calling requestAuthToken again is what reaches the client, because the
     * thread check now fails.
     */
    private void requestAuthTokenOnWorker(String codeVerifier) {
        requestAuthToken(codeVerifier);
    }

    /**
     * Main-thread trampolines: each re-enters the matching public callback, which now passes its
     * thread check and does the real work.
     */
    private void onAuthTokenReceivedOnMain(
            int status,
            String code,
            String accessToken,
            String refreshToken,
            String authDomain
    ) { onAuthTokenReceived(status, code, accessToken, refreshToken, authDomain); }

    private void onAuthTokenUpdatedOnMain(
            int status,
            String code,
            String accessToken,
            String refreshToken
    ) { onAuthTokenUpdated(status, code, accessToken, refreshToken); }

    private void onAuthUserReceivedOnMain(
            int status,
            String code,
            String accessToken,
            String id,
            String endPoint,
            String userName,
            String groups,
            String tenant
    ) { onAuthUserReceived(status, code, accessToken, id, endPoint, userName, groups, tenant); }

    /**
     * Success is reported to the navigator and failure to the listener; either side is skipped
     * silently when it is null.
     */
    private void notifyResult(boolean success) {
        if (success) {
            if (navigator != null) {
                navigator.finishBySignInSucceed();
            }
        } else {
            if (listener != null) {
                listener.onFailureSignIn();
            }
        }
    }

    // Shows the login error dialog
    public void subscribeLoginScreen() {
        // Builds the error dialog from the context's fragment manager, so context must be a live
        // BaseActivity when this runs.
        disposable = ((BaseActivity)context).createDialogBuilder(((BaseActivity)context).getSupportFragmentManager()).createLoginErrorDialog().setControllerListener(
                new BaseDialogController.ControllerListener() {
                    @Override
                    public void onPositiveClick(@NonNull BaseDialogController controller) {
                    }

                    @Override
                    public void onNegativeClick(@NonNull BaseDialogController controller) {
                    }

                    @Override
                    public void onCancel(@NonNull BaseDialogController controller) {
                    }
                }
        );
        disposable.showDialog();
    }

    /**
     * Returns this so the listener can be chained onto construction.
     */
    public LoginManager setListener(ActionHandler listener) {
        this.listener = listener;
        return this;
    }

    // LoginTimer を停止
    public void cancelLoginTimer(boolean force){
        log.debug("come cancelTimer force: {}, mLogin: {}, mTimer: {}",
                force,
                mLogin,
                mTimer
        );
        // A forced call always stops the timer; an unforced one stops it only while no login is in
        // progress.
        if(force || !mLogin) {
            // Timerを中止
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }
    }

    // 認証タイムアウト検出スレッド生成
    public void startLoginCancelTimer(){
        log.debug("execLoginCancelThread start!");
        // Clears any earlier timer first, so at most one timeout is pending at a time.
        cancelLoginTimer(true);

        // A new Timer per start, because a cancelled Timer cannot be scheduled again.
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                log.debug("Timer Task Run date : " + DateUtils.formatDateTime(new Date()));
                // The task fires on the Timer's own thread, so the restart is posted to the main
                // thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        log.debug("ReStart Activity　= " + context.getClass());
                        // Restarts the same activity class with CLEAR_TOP and NEW_TASK, dropping
                        // whatever screens sit above it.
                        Intent intent = new Intent(context, context.getClass());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                // Cancels only this one-shot task; mTimer itself stays set until cancelLoginTimer
                // runs.
                cancel();
            }
        };
        log.debug("TimerTask set period " + cancelDelayMs + "ms");
        // cancelDelayMs is 10 × 5 × 6000 = 300,000 ms, five minutes, and the task runs once.
        mTimer.schedule(timerTask, cancelDelayMs);
    }

    /**
     * Public entry point that starts login; the caller passes an empty verifier to skip PKCE.
     */
    public void startLogin(Context context, String codeVerifier){
        launchLogin(context, codeVerifier);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns early when there is no intent or extras; otherwise only the cookie extra is read
        // and logged.
        if (data == null || data.getExtras() == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        String cookie = bundle.getString("cookie");
        log.debug("LoginManager","get cookie = " + cookie);
    }

    @Override
    public void onAuthTokenDeleted(int status, @NonNull String code) {
        // Only logs the result; no stored state changes on success or failure.
        if (status == CcpRestUtil.Companion.getHTTP_STATUS_OK()) {
            log.debug("revokeAuthToken success");
        } else {
            log.debug("revokeAuthToken failed status = {}", status);
        }
    }

    @Override
    public void onAuthTokenReceived(int status, @NonNull String code, @NonNull String accessToken, @NonNull String refreshToken, @NonNull String authDomain) {
        // The client may call back on a worker thread, so the work is re-posted to the main thread
        // and this call returns without handling it.
        boolean mainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (!mainThread) {
            log.debug("onAuthTokenReceived not MainThread -> post MainThread");
            new Handler(Looper.getMainLooper()).post(() -> onAuthTokenReceivedOnMain(status, code, accessToken, refreshToken, authDomain));
            return;
        }
        log.debug("onAuthTokenReceived AccessToken = *** RefreshToken = *** EndPoint = " + authDomain);
        log.debug("onAuthTokenReceived status = " + status + " code = " + code);
        handleAuthResult(status, code, accessToken, refreshToken, authDomain);
    }

    @Override
    public void onAuthTokenRevoked(int status, @NonNull String code) {
        if (status == CcpRestUtil.Companion.getHTTP_STATUS_OK()) {
            log.debug("revokeAuthToken success");
        } else {
            log.debug("revokeAuthToken failed status = {}", status);
        }
    }

    @Override
    public void onAuthTokenUpdated(int status, @NonNull String code, @NonNull String accessToken, @NonNull String refreshToken) {
        boolean mainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (!mainThread) {
            log.debug("onAuthTokenUpdated not MainThread -> post MainThread");
            new Handler(Looper.getMainLooper()).post(() -> onAuthTokenUpdatedOnMain(status, code, accessToken, refreshToken));
            return;
        }
        log.debug("onAuthTokenUpdated AccessToken = *** RefreshToken = ***");
        log.debug("onAuthTokenUpdated status = " + status + " code = " + code);
        // Passes an empty auth domain, so a successful refresh stores an empty auth domain along
        // with the new tokens, then fetches the user again.
        handleAuthResult(status, code, accessToken, refreshToken, "");
    }

    @Override
    public void onAuthUserReceived(int status, @NonNull String code, @NonNull String accessToken, @NonNull String id, @NonNull String endPoint, @NonNull String name, @NonNull String groups, @NonNull String tenant) {
        boolean mainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (!mainThread) {
            log.debug("onAuthUserReceived not MainThread -> post MainThread");
            new Handler(Looper.getMainLooper()).post(() -> onAuthUserReceivedOnMain(status, code, accessToken, id, endPoint, name, groups, tenant));
            return;
        }

        // Any exception in parsing or storing below is caught and reported as a failed sign-in.
        try {
            log.debug("onAuthUserReceived status = " + status + " code = " + code);

            CcpRestUtil.Companion util = CcpRestUtil.Companion;
            // On success the groups and tenant strings are parsed only for logging and settings;
            // the raw groups string is what gets stored.
            if (status == util.getHTTP_STATUS_OK()) {
                // 成功
                loopCounter = 0;
                Gson gson = new Gson();
                Type type = new TypeToken<List<Group>>(){}.getType();
                // Gson decodes the groups JSON array into Group objects; if the text is not an
                // array the forEach below throws and the catch reports failure.
                List<Group> groupList = gson.fromJson(groups, type);
                JSONObject tenantObj = new JSONObject(tenant);
                // The tenant must carry an endpoint key, or getString throws and sign-in fails
                // through the catch.
                String endpoint = tenantObj.getString("endpoint");
                JSONObject appPropertiesObj = tenantObj.optJSONObject("appProperties");
                JSONObject smartphoneApplicationSettingObj = null;
                String autoErase = "";
                if(appPropertiesObj != null) {
                    smartphoneApplicationSettingObj = appPropertiesObj.optJSONObject("smartphone-application-setting");
                    if(smartphoneApplicationSettingObj != null) {
                        // autoErase is required once the settings object exists; only a missing
                        // appProperties or settings object is tolerated.
                        autoErase = smartphoneApplicationSettingObj.getString("autoErase");
                    }
                }
                StringBuilder sb = new StringBuilder();
                sb.append("onAuthUserReceived token = ***");
                sb.append(" id = " + id);
                sb.append(" name = " + name);
                groupList.forEach(group -> {
                    sb.append(" group : id = " + group.getId());
                    sb.append(" name = " + group.getName());
                    sb.append(" parentId = " + group.getParentId());
                    sb.append(" direct = " + group.getDirect());
                    sb.append(" cameraOperator = " + group.getRoles().getCameraOperator());
                    sb.append(" liveViewer = " + group.getRoles().getLiveViewer());
                    sb.append(" liveOperator = " + group.getRoles().getLiveOperator());
                    sb.append(" nrcsOperator = " + group.getRoles().getNrcsOperator());
                    sb.append(" mediaViewer = " + group.getRoles().getMediaViewer());
                    sb.append(" mediaManager = " + group.getRoles().getMediaManager());
                    sb.append(" mediaEditor = " + group.getRoles().getMediaEditor());

                });
                log.debug(sb
                        .append(" tenant : endPoint = " + endpoint)
                        .append(" SmartphoneApplicationSetting : autoErase = " + autoErase)
                        .toString()
                );


                // The endPoint argument becomes the login ID and the per-user data directory,
                // while the tenant endpoint later becomes the auth domain.
                AppPreferences.setLoginId(endPoint);
                GlobalData.setUserDataDir2(context, endPoint);
                AppPreferences.setLoginId(endPoint);
                GlobalData.putData(Key.CCP_USER_ID, id);
                GlobalData.putData(Key.CCP_ACCESS_TOKEN, accessToken);
                GlobalData.putData(Key.CCP_USER_NAME, name);
                GlobalData.putData(Key.CCP_GROUPS, groups);
                String jsonsmartphoneApplicationSetting = "";
                // Without a settings object, a default one with auto-erase off is serialized, so
                // the stored value is always a JSON object.
                if(smartphoneApplicationSettingObj == null){
                    SmartphoneApplicationSetting smartphoneApplicationSetting = new SmartphoneApplicationSetting();
                    smartphoneApplicationSetting.setAutoErase(SmartphoneApplicationSetting.AUTO_ERASE_OFF);
                    Gson smartphoneApplicationSettingGson = new Gson();
                    jsonsmartphoneApplicationSetting = smartphoneApplicationSettingGson.toJson(smartphoneApplicationSetting);
                } else {
                    jsonsmartphoneApplicationSetting = smartphoneApplicationSettingObj.toString();
                }
                log.debug("SmartphoneApplicationSetting = " + jsonsmartphoneApplicationSetting);
                GlobalData.putData(Key.CCP_SMARTPHONE_APPLICATION_SETTING,
                        jsonsmartphoneApplicationSetting
                );
                // Overwrites the auth domain saved at token time with the tenant's endpoint.
                AppPreferences.setAuthDomain(endpoint);
                notifyResult(true);
            } else {
                // 認証エラー
                if(status == util.getHTTP_STATUS_UNAUTHORIZED()){
                    // This error code alone leads to a refresh and retry; every other 401 code and
                    // status clears the tokens and returns to login select.
                    if(code.equals(util.getERROR_CODE_WA20_2000())) {
                        // Read before the refresh so it can be written back afterward, overwriting
                        // any value stored since.
                        String saveAuthDomain = AppPreferences.getAuthDomain();
                        Runnable wait = new Runnable() {
                            @Override
                            public void run() {
                                TokenRefreshCallback callback = new TokenRefreshCallback();
                                // The refresh runs before the counter is checked, so it is still
                                // attempted on the third round; for example, counter 0 → 1 → 2
                                // gives two retries, and on the third 401 the check fails and the
                                // code gives up.
                                if(callback.refreshAuthToken() && loopCounter < 2) {
                                    loopCounter++;
                                    // Puts the earlier domain back before refetching the user.
                                    AppPreferences.setAuthDomain(saveAuthDomain);
                                    log.debug("onAuthUserReceived updateAuthToken success -> getAuthUser EndPoint: {}", AppPreferences.getAuthDomain());
                                    requestAuthUser();
                                } else {
                                    log.debug("onAuthUserReceived move LOGIN_SELECT mLoopCounter = " + loopCounter);
                                    // Giving up clears all stored credentials so the next login
                                    // starts empty.
                                    loopCounter = 0;

                                    AppPreferences.clearAccessToken();
                                    AppPreferences.clearRefreshToken();
                                    AppPreferences.clearAuthDomain();

                                    notifyResult(false);
                                    BaseActivity baseActivity = (BaseActivity)LoginManager.this.context;
                                    BaseFragment baseFragment = baseActivity.getCurrentFragment();
                                    // Skips navigation when the login-select screen is already
                                    // showing, so it is not stacked twice.
                                    if(!(baseFragment instanceof LoginSelectFlutterFragment)) {
                                        baseFragment.navigate(
                                            ScreenId.FLUTTER_VIEW,
                                            new BaseFragment.FragmentParam("ScreenId", "LoginSelectScreen")
                                        );
                                    }
                                }
                            }
                        };
                        // Posted rather than run inline, so the refresh and retry happen on a
                        // later main-thread turn.
                        mainHandler.post(wait);

                    } else if(code.equals(util.getERROR_CODE_WA20_2001())) {
                        log.debug("onAuthTokenReceived CODE_WA20_2001");
                        // Same cleanup as the give-up path, but without any refresh attempt.
                        AppPreferences.clearAccessToken();
                        AppPreferences.clearRefreshToken();
                        AppPreferences.clearAuthDomain();
                        notifyResult(false);
                        BaseActivity baseActivity = (BaseActivity)context;
                        BaseFragment baseFragment = baseActivity.getCurrentFragment();
                        if(!(baseFragment instanceof LoginSelectFlutterFragment)) {
                            baseFragment.navigate(ScreenId.FLUTTER_VIEW,
                                new BaseFragment.FragmentParam("ScreenId", "LoginSelectScreen")
                            );
                        }
                    } else {
                        log.debug("onAuthTokenReceived Other Errors");
                        AppPreferences.clearAccessToken();
                        AppPreferences.clearRefreshToken();
                        AppPreferences.clearAuthDomain();
                        notifyResult(false);
                        BaseActivity baseActivity = (BaseActivity)context;
                        BaseFragment baseFragment = baseActivity.getCurrentFragment();
                        if(!(baseFragment instanceof LoginSelectFlutterFragment)) {
                            baseFragment.navigate(ScreenId.FLUTTER_VIEW,
                                new BaseFragment.FragmentParam("ScreenId", "LoginSelectScreen")
                            );
                        }

                    }
                }
                else {
                    log.debug("onAuthTokenReceived Other Statuses");
                    // Any non-OK status other than 401 also ends the session and returns to login
                    // select.
                    AppPreferences.clearAccessToken();
                    AppPreferences.clearRefreshToken();
                    AppPreferences.clearAuthDomain();
                    notifyResult(false);
                    BaseActivity baseActivity = (BaseActivity)context;
                    BaseFragment baseFragment = baseActivity.getCurrentFragment();
                    if(!(baseFragment instanceof LoginSelectFlutterFragment)) {
                        baseFragment.navigate(ScreenId.FLUTTER_VIEW,
                            new BaseFragment.FragmentParam("ScreenId", "LoginSelectScreen")
                        );
                    }

                }
            }

        } catch (Exception e) {
            log.error("onAuthUserReceived error = " + e.getMessage());
            log.error(" stacktrace = " + e.getStackTrace().toString());
            // Only the listener is told; no navigation happens on this path.
            notifyResult(false);
        }
    }

    public void requestAuthUser() {
        // Network call: on the main thread it restarts itself on a new worker thread, which then
        // falls through to the fetch.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            log.debug("getAuthUser main -> post worker");
            new Thread(this::requestAuthUser).start();
            return;
        }
        // Passes this instance's client, so the response comes back to onAuthUserReceived here.
        fetchAuthUser(mClient);
    }

    /**
     * Called with the redirect URI from the login page; null counts as a failed login, and an
     * empty or "null" string is ignored.
     */
    public void handleOneTimeTokenUri(Uri data) {

        if(data != null){
            if (!data.toString().isEmpty() && !data.toString().equals("null")) {
                log.debug("OneTimeToken取得");
                oneTimeToken = mClient.getOneTimeToken(data.toString());
                log.debug("LoginManager::onResume() OneTimeToken = ***");
                // Reads the challenge that openCustomTab stored, defaulting to an empty string.
                String codeChallenge = (String)GlobalData.getData(Key.CODE_CHALLENGE,"");
                log.debug("LoginManager::onResume Code Challenge = " + codeChallenge);
                log.debug("LoginManager::onResume　トークンリクエスト");
                // Hands the stored challenge to requestAuthToken as its codeVerifier argument; the
                // exchange then runs on a worker thread.
                this.requestAuthToken(codeChallenge);
                // ログイン済とする
                mLogin = true;
                // Marking login as done before cancelling keeps later unforced cancels consistent,
                // and the forced cancel stops the five-minute restart timer.
                mLoginReq = true;
                cancelLoginTimer(true);
            }
        } else {
            // A null URI clears the request flag but leaves mLogin and any running timer as they
            // are.
            log.info("login error!! intent is null");
            mLoginReq = false;
        }

    }

    /**
     * Revocation result arrives through onAuthTokenRevoked, which only logs it.
     */
    public void logoutToken(String accessToken) {
        mClient.revokeAuthToken(accessToken);
    }

    /**
     * Sets the shared flag that decides whether an unforced cancelLoginTimer stops the timer.
     */
    public void setLoginInProgress(boolean loginInProgress) {
        mLogin = loginInProgress;
    }
}
