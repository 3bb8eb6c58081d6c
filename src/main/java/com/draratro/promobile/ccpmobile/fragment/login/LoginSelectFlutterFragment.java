/*
 * Hosts a Flutter login-choice screen, takes its button events over a method channel and turns
 * each into portal sign-in, sign-in through an external identity provider, an offline start, a
 * cloud service choice or a help page. When the view is created it restores the saved auto-login
 * state, and the LoginManager callbacks close the progress shown for that automatic sign-in. The
 * auto-login flag is cached in extraParams and pushed back to Flutter whenever the engine is
 * ready. An offline start resets clip metadata and loads clips; when loading completes, a worker
 * thread prepares the FTP and upload settings and navigates to the home view.
 */
package com.draratro.promobile.ccpmobile.fragment.login;

import app.dialog.BaseDialogController;

import app.camera.GlobalData;

import app.camera.ScreenId;

import app.channel.MethodChannel;

import app.channel.MethodCall;

import app.lanmelix.LanmeLixFlutterFragment;

import app.resources2.LayoutIds;

import resources.StringIds;

import app.startup.StartupFragment;

import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.SaveTo;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFlutterViewFragment;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.LoginManager;
import com.draratro.promobile.ccpmobile.common.models.api.login.SmartphoneApplicationSetting;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.FlutterViewUtil;
import com.draratro.promobile.ccpmobile.common.utilities.HelpLauncher;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.MethodChannelStringArg;
import com.draratro.promobile.ccpmobile.common.utilities.RandomIds;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettings;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettingsDao;
import com.draratro.promobile.ccpmobile.database.unify.ClipInfoRepository;
import com.draratro.promobile.ccpmobile.database.unify.FtpSettingDao;
import com.draratro.promobile.ccpmobile.database.unify.FtpSettingEntity;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.fragment.home_view.CloudServiceSelectFragment;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.storage.StorageManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import callbacks.ActionHandler;
import host.FragmentHost;

/**
 * Acts as the LoginManager listener and as an ActionHandler whose onAction reacts only to the
 * "LanmeLixFlutterFragment" tag.
 */
public class LoginSelectFlutterFragment extends BaseFlutterViewFragment implements FragmentHost, ActionHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(LoginSelectFlutterFragment.class);

    /**
     * Read from the KEY_C3P_LOGIN_BACK_TO argument in onViewCreated; null means no return target
     * was given, and handleBackNavigation compares it by identity against three fragment classes.
     */
    private Class backToClass;

    /**
     * ログインマネージャ
     */
    private LoginManager loginManager = null;

    /**
     * サインイン要求フラグ
     */
    private boolean signInRequested = false;

    /**
     * メソッドチャンネルのハンドラ
     */
    protected MethodChannel.MethodCallHandler methodCallHandler = new MethodChannel.MethodCallHandler() {
        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            // Unknown method names fall through to the default branch and are only logged.
            switch (call.method) {
                case "signIn":
                    LOGGER.debug("method_signin");
                    signInToC3Portal();
                    break;
                case "autoLogin":
                    // Flutter must send a Boolean here; a null argument would throw a
                    // NullPointerException when it is unboxed.
                    boolean autoLogin = (Boolean) call.arguments;
                    LOGGER.debug("method_auto_login: " + autoLogin);
                    saveAutoLogin(autoLogin);
                    break;
                case "information":
                    LOGGER.debug("method_information");
                    showNoticeInformation();
                    break;
                case "lanmeLix":
                    LOGGER.debug("method_cloud_select");
                    selectCloudService();
                    break;
                case "aboutC3Portal":
                    LOGGER.debug("method_about_c3portal");
                    showAboutC3Portal();
                    break;
                case "signInWithIDP":
                    LOGGER.debug("method_signin_with_idp");
                    signInExternalIdp();
                    break;
                // The case string must match exactly what the Flutter side sends; it starts the
                // same offline flow as an offline auto-login restore.
                case "importCLip":
                    LOGGER.debug("method_import_clip");
                    signInOffline();
                    break;
                case "backGuestMode":
                    // The chosen service is cleared and GlobalData is reloaded before
                    // startLoading, so loading begins with no service selected.
                    AppPreferences.clearAutoServiceSelect();
                    CloudServiceManager.removeSelectedService(requireActivity());
                    GlobalData.initialize(requireContext());
                    GlobalData.reloadLoginSetting();
                    startLoading();
                    break;
                default:
                    LOGGER.debug("[{}] onMethodCall call.method = {}", getClass().getSimpleName(), call.method);
                    break;
            }
        }
    };

    /**
     * Runs on the worker thread started by onLoadCompleted and reads or creates the FTP setting
     * for the CCP_USER_ID stored in GlobalData ("C3P_OFFLINE" after an offline start). A new
     * record gets default values and a generated password. An existing record is reset to internal
     * storage when no removable storage is present. Either way the values are published to
     * GlobalData before the home view opens.
     */
    private void registerFtpInfo() {
        String userId = (String) GlobalData.getData(Key.CCP_USER_ID, "");
        FtpSettingDao ftpSettingDao = UnifyDatabase.getDatabase(requireContext()).ftpSettingDao();
        // ftp settingを取得する
        FtpSettingEntity ftpSetting = ftpSettingDao.loadFtpSetting(userId);
        if (ftpSetting == null) {
            ftpSetting = new FtpSettingEntity();
            ftpSetting.userId = userId;
            ftpSetting.loginId = "c3papp";
            ftpSetting.port = 60153;
            ftpSetting.saveTo = String.valueOf(SaveTo.INTERNAL_STORAGE);
            ftpSetting.serviceType = ServiceEntity.currentServiceType().value;

            // 条件を満たすパスワードが生成できるまで繰り返す
            boolean isCreated = false;
            // Each attempt draws 8 characters and keeps them only if the pattern finds at least
            // one letter and one digit. For example "abcdefgh" is rejected for lacking a digit and
            // "a1b2c3d4" is accepted; the password is stored only in encrypted form.
            while (!isCreated) {
                String password = RandomIds.randomAlphanumeric(8);
                if (StringUtils.matchesPattern(password, "^(?=.*[a-zA-Z])(?=.*[0-9])[a-zA-Z0-9.!-~]{8,}$")) {
                    ftpSetting.password = KeyStoreCipher.encryptKeyStoreAes(password);
                    isCreated = true;
                }
            }
            ftpSettingDao.insertSetting(ftpSetting);
        } else {
            // If the record points at removable storage that is no longer listed, it is saved back
            // with internal storage as the destination.
            if (FileUtils.getRemovableStoragePaths(BaseApplication.getAppContext()).isEmpty()) {
                LOGGER.debug("外部ストレージがマウントされていない");
                ftpSetting.saveTo = String.valueOf(SaveTo.INTERNAL_STORAGE);
                ftpSettingDao.updateFtpSetting(ftpSetting);
            } else {
                LOGGER.debug("外部ストレージあり");
            }
        }

        // Port, login id and the decrypted password go into GlobalData so other components can
        // read the FTP server credentials without touching the database.
        GlobalData.putData(Key.CCP_OWN_FTP_SERVER_PORT, ftpSetting.port);
        GlobalData.putData(Key.CCP_OWN_FTP_SERVER_USER, ftpSetting.loginId);
        String password = KeyStoreCipher.decryptKeyStoreAes(ftpSetting.password);
        GlobalData.putData(Key.CCP_OWN_FTP_SERVER_PASS, password);
        // The FTP server service is started here only when the camera model reports that FTP is
        // not enabled.
        if (!BaseApplication.getInstance().getCameraModel().isEnableFtp()) {
            TaskManager.getInstance().startCameraFtpServerService(requireContext(), ftpSetting.port, ftpSetting.loginId, password);
        }

        // Upload settings are written before navigation so the home screen reads the current flags
        // from GlobalData.
        saveUploadSettings(userId);

        LOGGER.debug("ホーム画面へ遷移する");
        navigate(ScreenId.FLUTTER_VIEW,
                new BaseFragment.FragmentParam("need new login", Boolean.TRUE),
                new BaseFragment.FragmentParam("ScreenId", "HomeScreen")
        );
    }

    /**
     * A user without a record gets a new one with both flags false. An existing record keeps
     * enabledFlagOne and has enabledFlagTwo cleared. The resulting pair is copied to
     * CCP_AUTO_UPLOAD_SETTING and CCP_AUTO_DELETE_SETTING.
     */
    private void saveUploadSettings(String userId) {
        AutoSettingsDao settingsDao = UnifyDatabase.getDatabase(requireContext()).autoSettingsDao();
        AutoSettings settings = settingsDao.loadSettingsFor(userId);
        if (settings == null) {
            settings = new AutoSettings();
            settings.userId = userId;
            settings.enabledFlagOne = false;
            settings.enabledFlagTwo = false;
            settings.serviceType = ServiceEntity.currentServiceType().value;
            settingsDao.insertSettings(settings);
        } else {
            settings.enabledFlagTwo = false;
            // autoUploadはそのまま
            settingsDao.writeSettings(settings);
        }
        GlobalData.putData(Key.CCP_AUTO_UPLOAD_SETTING, settings.enabledFlagOne);
        GlobalData.putData(Key.CCP_AUTO_DELETE_SETTING, settings.enabledFlagTwo);
    }

    /**
     * The clip metadata for the offline and guest service types is reset on a worker thread while
     * the caller waits on the latch. If one second passes, await returns false and the offline
     * start goes on while the update may still be running. An interrupt is printed, and the method
     * then returns.
     */
    private void resetOfflineClips() {
        // 最大1秒だけ完了を待つ
        CountDownLatch latch = new CountDownLatch(1);
        new Thread(() -> {
            LOGGER.info("reset Offline Clip: assigned meta data");
            ClipInfoRepository clipInfoRepository = UnifyDatabase.getDatabase(BaseApplication.getAppContext()).clipInfoRepository();
            clipInfoRepository.updateClipInfo(ServiceEntity.ServiceType.C3P_OFFLINE.value, "C3P_OFFLINE", null, null, null, null);
            clipInfoRepository.updateClipInfo(ServiceEntity.ServiceType.Guest.value, "GUEST", null, null, null, null);
            latch.countDown();
        }).start();
        try {
            latch.await(1L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept in a field so that one listener instance is handed to ClipFileManager in signInOffline.
     */
    private final ClipFileManager.LoadCompletedListener loadCompletedListener = () -> onLoadCompleted();

    /*
     *  コンストラクタ.
     */
    public LoginSelectFlutterFragment() {
        super();
    }

    // ================================================================================
    // Lifecycle
    // ================================================================================

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        LOGGER.debug("[{}] onViewCreated", "LoginSelectFlutterFragment");

        // The return target is taken from the fragment arguments before the base class sets up the
        // view.
        backToClass = (Class) getArgOrDefault("KEY_C3P_LOGIN_BACK_TO", null);

        super.onViewCreated(view, savedInstanceState);

        // GlobalData is reinitialised and the login settings are reloaded on every view creation,
        // before any saved login is restored.
        GlobalData.initialize(requireContext());
        GlobalData.reloadLoginSetting();

        LOGGER.info("onActivityCreated");

        // 戻るキーのハンドリング
        registerBackCallback();

        // ログインマネージャを生成
        loginManager = new LoginManager(getActivity(), (FragmentHost) getActivity()).setListener(this);

        // サインインフラグを初期化
        signInRequested = false;

        // Without a saved login id nothing is restored. With one, auto-login either restores the
        // session or wipes the stored tokens.
        if (AppPreferences.hasLoginId()) {

            if (AppPreferences.isAutoLogin()) {
                // 自動ログインのログイン処理
                restoreAutoLogin();
            } else {
                // 現在利用しているトークンデータをクリアする
                clearAutoLoginData();
            }
        }
    }

    @Override
    public void onResume() {
        LOGGER.debug("[{}] onResume", "LoginSelectFlutterFragment");
        super.onResume();

        // Re-sends the cached auto-login flag to Flutter each time the fragment resumes.
        onEngineReady();

        // onResume cancels the login timer with true and onPause cancels it with false; the timer
        // is started by signInToC3Portal.
        loginManager.cancelLoginTimer(true);
    }

    @Override
    public void onPause() {
        LOGGER.debug("[{}] onPause", "LoginSelectFlutterFragment");
        super.onPause();
        loginManager.cancelLoginTimer(false);
    }

    /**
     * サインインエラーの場合
     */
    @Override
    public void onFailureSignIn() {
        LOGGER.debug("onFailureSignIn {}", signInRequested);

        // 失敗時には表示中のプログレスバーを削除する
        if (signInRequested) {
            dismissProgress();
            signInRequested = false;
        }
    }

    /**
     * サインイン成功の場合
     */
    @Override
    public void finishBySignInSucceed() {
        LOGGER.debug("finishBySignInSuccess ログイン成功");
        // The flag is left set on success, because the fragment moves on to group selection.
        if (signInRequested) {
            LOGGER.debug("LoginSelectFragment showGroupSelect()");
            showGroupSelect();
        }
    }

    /**
     * 現在利用しているトークンデータをクリアする
     */
    public void clearAutoLoginData() {
        // Tokens are cleared only when both an access and a refresh token exist. If only one is
        // stored, nothing is removed, including the auth domain.
        if (AppPreferences.hasAccessToken() && AppPreferences.hasRefreshToken()) {
            AppPreferences.clearAccessToken();
            AppPreferences.clearRefreshToken();
            AppPreferences.clearAuthDomain();
        }
    }

    public void showGroupSelect() {
        LOGGER.debug("グループ選択画面へ遷移する");
        // Dismissal is guarded because the progress dialog exists only when an automatic sign-in
        // showed it.
        if (getProgressDialog() != null) {
            dismissProgress();
        }
        navigate(ScreenId.GROUP);
    }

    /**
     * Upload, clip and selection events need no reaction on this screen, so these overrides are
     * empty.
     */
    @Override
    protected void onUploadListChanged() {
        // do nothing
    }

    @Override
    protected void onClipDone(String s) {
        // do nothing
    }

    @Override
    protected void onUploadStarted(String s) {
    }

    @Override
    protected void onUploadEnded(String s) {
    }

    @Override
    protected void onUploadStatusChanged(String s) {
    }

    @Override
    protected void onOfflineError() {
    }

    @Override
    protected void onRestartFinished() {
    }

    @Override
    protected void onSelectionStopped() {
    }

    @Override
    protected void onSelectionDone() {
    }

    /**
     * 前回までの自動ログイン状態を取得する
     */
    protected void loadAutoLoginSetting() {
        // Defaults to true when no preference was ever stored, so on a fresh install Flutter shows
        // auto-login as on. The value is cached in extraParams for onEngineReady and
        // sendCachedTabs.
        boolean autoLogin = true;
        if (AppPreferences.hasAutoLogin()) {
            autoLogin = AppPreferences.isAutoLogin();
        }
        extraParams.put("autoLogin", autoLogin);
        FlutterViewUtil.Companion.invokeMethodBoolean("com.draratro.promobile.ccpmobile/LoginSelect", "autoLogin", autoLogin);
    }

    @Override
    public void sendCachedTabs() {
        // Sends nothing until loadAutoLoginSetting or saveAutoLogin has cached a value.
        if (extraParams.containsKey("autoLogin")) {
            Boolean autoLogin = (Boolean) extraParams.get("autoLogin");
            FlutterViewUtil.Companion.invokeMethodBoolean("com.draratro.promobile.ccpmobile/LoginSelect", "autoLogin", autoLogin);
        }
    }

    @Override
    protected void setupViews() {
        openLoginSelectScreen();
    }

    @Override
    protected void setupListeners() {
        loadAutoLoginSetting();
    }

    @Override
    protected void onEngineReady() {
        if (extraParams.containsKey("autoLogin")) {
            Object autoLogin = extraParams.get("autoLogin");
            // A null stored under the key throws here instead of being sent to Flutter.
            Objects.requireNonNull(autoLogin);
            FlutterViewUtil.Companion.invokeMethodBoolean("com.draratro.promobile.ccpmobile/LoginSelect", "autoLogin", (Boolean) autoLogin);
        }
    }

    @Override
    protected Screen getEngineType() {
        return Screen.LoginSelect;
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragment_login_select_flutter;
    }

    private void openLoginSelectScreen() {
        // Registers methodCallHandler on the same channel name that the invokeMethodBoolean calls
        // use, so events from the screen reach the switch above.
        MethodChannelStringArg arg = new MethodChannelStringArg("", methodCallHandler);
        FlutterViewUtil.Companion.setMethodChannel("com.draratro.promobile.ccpmobile/LoginSelect", "", arg);
    }

    private void showLanmeLix() {
        // Adds the need-new-login flag and the LanmeLixScreen id to the fragment parameters and
        // opens the Flutter view with them.
        Map<String, Object> params = getFragmentParams();
        params.put("need new login", Boolean.TRUE);
        params.put("ScreenId", "LanmeLixScreen");
        navigateWithArgs(ScreenId.FLUTTER_VIEW, params);
    }

    /**
     * Every path first removes the selected service and reloads GlobalData. Routing then depends
     * on backToClass. Null with the back key shows the exit confirmation only if the host has no
     * visible child. Null without the back key, or LanmeLixFlutterFragment, opens the service
     * screen. StartupFragment starts loading only when KEY_BACK_TO_HOME is true.
     * CloudServiceSelectFragment starts loading. Any other class stops after the clearing.
     */
    private void handleBackNavigation(boolean isBackKey) {
        // 選択したサービスを削除する
        CloudServiceManager.removeSelectedService(requireActivity());
        AppPreferences.clearAutoServiceSelect();
        GlobalData.initialize(requireContext());
        GlobalData.reloadLoginSetting();
        if (backToClass == null) {
            if (isBackKey) {
                if (!getHostActivity().hasVisibleChild()) {
                    showConfirmDialog();
                }
            } else {
                // クラウドサービス選択へ
                showLanmeLix();
            }
        } else if (backToClass == LanmeLixFlutterFragment.class) {
            // クラウドサービス選択へ
            showLanmeLix();
        } else if (backToClass == StartupFragment.class) {
            // The argument defaults to false, so a missing KEY_BACK_TO_HOME leads to the service
            // screen.
            boolean backToHome = (Boolean) getArgOrDefault("KEY_BACK_TO_HOME", Boolean.FALSE);
            if (backToHome) {
                startLoading();
            } else {
                // クラウドサービス選択へ
                showLanmeLix();
            }
        } else if (backToClass == CloudServiceSelectFragment.class) {
            startLoading();
        }
    }

    /**
     * Returns false when nothing is cached, unlike loadAutoLoginSetting, which defaults to true.
     */
    private boolean isAutoLoginEnabled() {
        if (extraParams.containsKey("autoLogin")) {
            return (Boolean) extraParams.get("autoLogin");
        }
        return false;
    }

    /**
     * A missing login id returns early without touching tokens or the data directory. Otherwise
     * the data folder is switched to the login id. If both tokens exist, an authenticated sign-in
     * is requested under progress. If either token is missing, an offline id restarts offline
     * mode, and any other id disables auto-login.
     */
    private void restoreAutoLogin() {
        // ログインIDを取得
        String loginId = AppPreferences.getLoginId();
        if (loginId == null || loginId.isEmpty()) {
            LOGGER.info("autoLogin loginId load failed");
            return;
        }

        LOGGER.debug("load data.");

        // loginIdを使用して、データを保存するフォルダ名を切り替える
        GlobalData.setUserDataDir2(requireContext(), loginId);

        // アクセストークンを取得
        String accessToken = AppPreferences.getAccessToken();

        // リフレッシュトークンを取得
        String refreshToken = AppPreferences.getRefreshToken();

        // ログインAPIのエンドポイント
        LOGGER.debug("autoLogin endpoint = {}", AppPreferences.getAuthDomain());

        if ((accessToken == null) || (accessToken.isEmpty()) || (refreshToken == null) || (refreshToken.isEmpty())) {
            // "C3P_OFFLINE" is the id signInOffline stores, so an offline session that had no
            // tokens resumes offline.
            if (loginId.equals("C3P_OFFLINE")) {
                signInOffline();
            } else {
                // データ格納エラー
                // 自動ログインの状態を無効化
                LOGGER.info("autoLogin token load failed");
                clearAutoLoginData();
                AppPreferences.setAutoLogin(false);
                GlobalData.resetDataDir();
            }
        } else {
            // The flag is set before requestAuthUser so that the LoginManager callbacks know this
            // sign-in was automatic.
            showProgress("AUTO_LOGIN");
            signInRequested = true;
            GlobalData.resetDataDir();
            loginManager.requestAuthUser();
        }
    }

    private void showAboutC3Portal() {
        HelpLauncher.openHelpPage(HelpLauncher.HelpPage.ABOUT_C3PORTAL);
    }

    // C3Portal サインイン
    private void signInToC3Portal() {
        LOGGER.debug("c3portalButton");

        // 選択したサービスを保存する
        CloudServiceManager.selectC3p(requireActivity());

        // The host must be a FlutterViewActivity for this cast to succeed.
        FlutterViewActivity activity = (FlutterViewActivity) getActivity();
        GlobalData.putData(Key.DATA_READ_FLG, 1);
        AppPreferences.setAutoLogin(isAutoLoginEnabled());
        // フィルタ情報クリア
        AppPreferences.clearFilters();
        loginManager.startLogin(activity, "");
        loginManager.setLoginInProgress(true);
        loginManager.startLoginCancelTimer();
    }

    // C3Portal フリーモード起動
    private void signInOffline() {
        LOGGER.debug("c3portalOfflineButton");

        // 選択したサービスを保存する
        CloudServiceManager.selectGuest(requireActivity());

        AppPreferences.setLoginId("C3P_OFFLINE");
        GlobalData.putData(Key.CCP_USER_ID, "C3P_OFFLINE");
        AppPreferences.setAutoLogin(isAutoLoginEnabled());
        GlobalData.setUserDataDir2(requireContext(), "C3P_OFFLINE");

        SmartphoneApplicationSetting smartphoneApplicationSetting = new SmartphoneApplicationSetting();
        smartphoneApplicationSetting.setAutoErase(SmartphoneApplicationSetting.AUTO_ERASE_OFF);
        GlobalData.putData(Key.CCP_SMARTPHONE_APPLICATION_SETTING, new Gson().toJson(smartphoneApplicationSetting));
        GlobalData.putData(Key.FREE_SPACE_LIMIT_DELETE_MODE, StorageManager.checkStorageFreeSpaceLimit());
        if (AppPreferences.isAutoConnect()) {
            GlobalData.putData(Key.CAMERA_AUTO_CONNECTION_START_ENABLE, Boolean.TRUE);
        }

        resetOfflineClips();

        // The listener is added before startLoad so that a fast completion still reaches
        // onLoadCompleted. Any earlier pending load is cancelled first.
        ClipFileManager.addLoadCompletedListener(loadCompletedListener);
        if (ClipFileManager.hasPendingLoad()) {
            ClipFileManager.cancelPendingLoad();
        }
        ClipFileManager.getInstance().startLoad();
    }

    /**
     * Persists the auto-login choice, then follows the same path as a non-back-key return, which
     * opens the service screen unless backToClass routes elsewhere.
     */
    private void selectCloudService() {
        AppPreferences.setAutoLogin(isAutoLoginEnabled());
        onAction("LanmeLixFlutterFragment");
    }

    // C3Portal IDPサインイン
    private void signInExternalIdp() {
        LOGGER.debug("externalidpButton");

        // 選択したサービスを保存する
        CloudServiceManager.selectC3p(requireActivity());

        GlobalData.putData(Key.DATA_READ_FLG, 0);
        AppPreferences.setAutoLogin(isAutoLoginEnabled());

        // フィルタ情報クリア
        AppPreferences.clearFilters();
        GlobalData.putData(Key.TENANT_ALIAS, "");
        navigateWithArgs(ScreenId.INPUT_TENANTID, getFragmentParams());
    }

    private void showNoticeInformation() {
        HelpLauncher.openHelpPage(HelpLauncher.HelpPage.NOTICE_INFORMATION);
    }

    /**
     * Keeps the preference and the cache in step, so later sign-in paths read the same value
     * through isAutoLoginEnabled.
     */
    private void saveAutoLogin(boolean autoLogin) {
        AppPreferences.setAutoLogin(autoLogin);
        extraParams.put("autoLogin", autoLogin);
    }

    private void registerBackCallback() {
        // Created enabled and registered with this fragment as lifecycle owner, so the dispatcher
        // enables it only while the fragment is started.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                LOGGER.info("back key pressed.");
                handleBackNavigation(true);
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    private void showConfirmDialog() {
        // A visibility value of 0 equals View.VISIBLE, so both buttons are shown. The positive
        // button only closes the dialog. The negative button closes it and then runs the
        // non-back-key navigation.
        getDialogBuilder().createConfirmDialog()
                .setPositiveVisibility(0)
                .setTitle(StringIds.msg_ccp_finish_app)
                .setNegativeVisibility(0)
                .setPositiveButtonRes(StringIds.app_button_finish)
                .setNegativeButtonRes(StringIds.app_button_check_cancel)
                .setControllerListener(new BaseDialogController.ControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(BaseDialogController dialog) {
                        dialog.dismiss();
                        handleBackNavigation(false);
                    }

                    @Override
                    public void onCancel(BaseDialogController dialog) {
                    }
                })
                .showDialog();
    }

    @Override
    public void onDestroy() {
        // Pending arguments are reset before the base class tears down.
        resetPendingArgs();
        super.onDestroy();
    }

    @Override
    public void onAction(String tag) {
        // Tags other than "LanmeLixFlutterFragment" are ignored.
        if (!"LanmeLixFlutterFragment".equals(tag)) {
            return;
        }
        handleBackNavigation(false);
    }

    /**
     * ローカルまるごとクリップ読み込み完了
     */
    private void onLoadCompleted() {
        LOGGER.debug("loadCompletedCallback");
        // The guest transfer service is stopped before the file transfer service starts.
        // Registering the FTP settings, which does database work, then runs on a new thread.
        TaskManager.getInstance().stopGuestTransferManagerService(requireContext());
        TaskManager.getInstance().startFileTransferManagerService(requireContext());

        new Thread(() -> registerFtpInfo()).start();
    }

}
