/*
 * Base screen fragment that builds a shared page layout (toolbar, content frame, bottom navigation
 * frame), tracks its lifecycle state, and gives subclasses navigation, argument lookup, progress
 * and error dialogs, meta-server HTTP helpers, camera search and logout routines. For the five tab
 * screens it also wires Flutter method channels for a bottom navigation bar. A tab tap from
 * Flutter is debounced, then held by a static latch that the fragment releases through
 * countDownLauncher, and only then becomes a screen change. Guest start-up runs as a chain:
 * startLoading or connectCameraAutomatically leads to displayGuest, which cleans stale upload jobs
 * off the main thread; initServices then resets guest state and reloads clips, and the clip-load
 * callback starts the transfer and FTP services before showing the home screen. Much of the shared
 * state lives outside the fragment, in GlobalData, AppPreferences, the UnifyDatabase DAOs and the
 * Flutter channel helper.
 */
package com.draratro.promobile.ccpmobile.common.fragment;

import app.dialog.BaseDialogController;
import app.dialog.ConfirmDialog;
import app.dialog.NoOpControllerListener;
import app.dialog.ProgressDialog;

import ui.toolbar.ToolbarController;

import app.base.BaseActivity;

import app.camera.GlobalData;
import app.camera.ScreenId;

import app.binding.PageLayoutBinding;

import app.eltevio.ElteVioFragment;

import app.drawer.NavigationDrawerController;

import app.contextmenu.ContextMenuFragment;

import app.bluetooth.BluetoothConnector;

import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import app.channel.MethodCall;
import app.channel.MethodChannel;

import app.roleview.RoleViewFactory;

import app.ui.screen.ScreenFactory;

import app.brivenex.SyncEntry;
import app.brivenex.TextSettings;
import app.brivenex.UserProfile;

import menu.MenuListFragment;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.DeviceData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.LoginSettingData;
import com.draratro.promobile.ccpmobile.common.data.classes.SaveTo;
import com.draratro.promobile.ccpmobile.common.data.classes.SearchResultData;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.common.models.CameraModel;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.api.login.Group;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;
import com.draratro.promobile.ccpmobile.common.models.api.meta.uuid.Request;
import com.draratro.promobile.ccpmobile.common.models.api.meta.uuid.UuidFile;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.FlutterViewUtil;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.AppMode;
import com.draratro.promobile.ccpmobile.common.utilities.MethodChannelStringArg;
import com.draratro.promobile.ccpmobile.common.utilities.NetworkUtils;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.RandomIds;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig2;
import com.draratro.promobile.ccpmobile.common.utilities.CameraProtocol;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettings;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettingsDao;
import com.draratro.promobile.ccpmobile.database.unify.FileTransferDao;
import com.draratro.promobile.ccpmobile.database.unify.FtpSettingDao;
import com.draratro.promobile.ccpmobile.database.unify.FtpSettingEntity;
import com.draratro.promobile.ccpmobile.database.unify.MovieTable;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.database.unify.CameraDao;
import com.draratro.promobile.ccpmobile.database.unify.ChunkMovieDao;
import com.draratro.promobile.ccpmobile.database.unify.ClipInfoRepository;
import com.draratro.promobile.ccpmobile.fragment.cliplist.ClipListFragment2;
import com.draratro.promobile.ccpmobile.fragment.home_view.HomeViewFragment;
import com.draratro.promobile.ccpmobile.fragment.meta.MetaGroupTabFragment;
import com.draratro.promobile.ccpmobile.task.AsyncHttpRequest;
import com.draratro.promobile.ccpmobile.task.CameraSearchTask;
import com.draratro.promobile.ccpmobile.task.ErrorTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.UCMData;
import com.draratro.promobile.ccpmobile.task.module.storage.StorageManager;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskController;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import java.io.File;
import java.io.Serializable;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * Implements the task callback interface with empty or logging handlers, so subclasses override
 * only the events they need; toolbar actions and context menu clicks also land here and are only
 * logged unless overridden.
 */
public class BaseFragment extends Fragment implements ITaskCallback, ToolbarController.ActionCallback, ContextMenuFragment.ItemClickListener {
    /**
     * Shared by every instance: each accepted navigateScreen call from Flutter replaces it with a
     * fresh one-count latch, and the worker thread in moveToTab blocks on it until
     * countDownLauncher runs.
     */
    private static CountDownLatch launcherLatch;
    private static final Logger LOGGER = LoggerFactory.getLogger(BaseFragment.class);
    /**
     * Static so the 500 ms debounce in navigateScreen holds across fragments. Example: a tap
     * accepted at 10000 ms followed by one at 10300 ms gives 300 < 500, so the second is answered
     * false.
     */
    private static long lastLaunchTime = 0;
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private OnBackPressedCallback backPressedCallback;
    private ToolbarController screenController;
    private ContextMenuFragment launcherView;
    /**
     * Last error dialog built by the error helpers below; onConfigurationChanged refreshes it
     * while it is visible.
     */
    private BaseDialogController dialog;
    private ProgressDialog progressDialog;
    /**
     * Logout progress, tracked apart from progressDialog so the two are shown and dismissed
     * independently.
     */
    private ProgressDialog logoutProgressDialog;
    private BaseDialogController storageErrorDialog;
    private BaseDialogController confirmDialog;
    private ViewGroup contentView;
    /**
     * Arguments map read from the "fragment params" entry in onCreate; it is null when no map was
     * passed, which the lookup helpers below check for.
     */
    private Map fragmentParams;
    /**
     * Class of the fragment that navigated here, taken from the "KEY_FROM" entry that
     * navigateWithArgs adds; null when that entry is absent.
     */
    private Class fromClass;
    /**
     * Bound to the page layout's side layout in onCreateView and shown or hidden by
     * setBottomBarVisible.
     */
    View bottomView;
    private PageLayoutBinding binding;
    /**
     * Written by countDownLauncher just before the latch is released and read by moveToTab after
     * await returns, so a false value makes the pending tab change answer false without
     * navigating.
     */
    private boolean launcherReady = true;
    /**
     * Becomes true the first time countDownLauncher accepts a value and is not reset here;
     * subclasses read it through isLauncherCounted.
     */
    private boolean launcherCounted = false;
    /**
     * While true, navigateScreen requests from Flutter are answered with false; subclasses set it
     * through setBusy.
     */
    private boolean busy = false;
    private final List pendingEvents = new ArrayList<>();
    /**
     * Last search task created by searchDevice, kept so cancelSearchDevice can cancel a search
     * still running on another thread.
     */
    private ITaskController searchTask = null;
    /**
     * Each lifecycle callback writes its own value, so isActiveState reflects the callback that
     * ran last.
     */
    private LifecycleState state = LifecycleState.NONE;
    /**
     * Simple class name of the concrete subclass, set in the constructor and used as a log prefix.
     */
    private String tag = "";
    /**
     * Host activity's simple class name captured in onCreate for logging; stays empty if the
     * activity lookup throws.
     */
    private String simpleClassName = "";
    /**
     * Gates the back callback registered in onCreate: while false, back presses are consumed and
     * ignored; while true, they reach onBackPressed.
     */
    protected boolean backPressEnabled = false;
    /**
     * Last values sent on the bottom navigation channel, keyed by method name ("changeTab",
     * "showLauncherByCloudType"), so sendCachedTabs can replay them on request; replaced by an
     * empty map in onDestroy.
     */
    private Map pendingArgs = new HashMap<>();
    /**
     * Listens to the file transfer manager service notifications registered in onCreateView and
     * unregistered in onDestroyView. When an upload error key arrives while this fragment is still
     * added, it records an unchecked clip list error in GlobalData and asks Flutter to badge the
     * CLIP tab.
     */
    private final NotificationManager2.NotificationReceiver notificationListener = new NotificationManager2.NotificationReceiver() {
        @Override
        public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage notificationMessage) {
            Set keys = notificationMessage.keys();
            if ((keys.contains("NOTIFICATION_MSGKEY_OCCURRED_UPLOAD_ERROR") || keys.contains("NOTIFICATION_MSGKEY_OCCURRED_UPLOAD_ERROR")) && BaseFragment.this.isAdded()) {
                LOGGER.info("[{}] Receive: NOTIFICATION_MSGKEY_OCCURRED_UPLOAD_ERROR valKeys: {}", getClass().getSimpleName(), keys);
                GlobalData.putData(Key.EXIST_UNCHECKED_CLIPLIST_ERROR, Boolean.TRUE);
                BaseFragment.this.showBadgeOnTabs(AppMode.Mode.CLIP);
            }
        }
    };
    /**
     * Forwards log lines sent over the Flutter log channel to this class's logger at the level
     * named by the method; arguments are formatted with %s, so a null argument prints as "null",
     * and unknown methods are ignored. The result object is not used.
     */
    protected MethodChannel.MethodCallHandler logBridgeHandler = new MethodChannel.MethodCallHandler() {
        @Override
        public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
            String method = methodCall.method;
            switch (method) {
                case "outputInfo":
                    LOGGER.info(String.format("%s", methodCall.arguments));
                    return;
                case "outputWarning":
                    LOGGER.warn(String.format("%s", methodCall.arguments));
                    return;
                case "outputDebug":
                    LOGGER.debug(String.format("%s", methodCall.arguments));
                    return;
                case "outputError":
                    LOGGER.error(String.format("%s", methodCall.arguments));
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Handles the bottom navigation channel: "navigateScreen" switches tabs, and
     * "requestLauncherInfo" resends the cached tab state and recomputes which tabs are active.
     */
    protected MethodChannel.MethodCallHandler navigationHandler = new MethodChannel.MethodCallHandler() {

        // Waits for the launcher latch, then moves to the selected tab
        private void moveToTab(Handler handler, MethodChannel.Result result, AppMode.Mode mode) {
            try {
                // Runs on the worker thread started by navigateScreen and blocks with no timeout,
                // so navigation waits until countDownLauncher is called. An interrupt ends the
                // worker with a RuntimeException and no result is posted.
                launcherLatch.await();
                if (!launcherReady) {
                    // Results are posted to the handler created on the thread that received the
                    // channel call, so Flutter gets its reply there and not from this worker
                    // thread.
                    handler.post(() -> result.success(Boolean.FALSE));
                    return;
                }
                switch (mode) {
                    case HOME: {
                        // Same parameters as displayHome: the Flutter view opens on its home
                        // screen with a new login requested.
                        FragmentParam[] fragmentParamArr = {new FragmentParam("need new login", Boolean.TRUE), new FragmentParam("ScreenId", "HomeScreen")};
                        BaseFragment.this.navigate(ScreenId.FLUTTER_VIEW, fragmentParamArr);
                        break;
                    }
                    case CLIP:
                        LOGGER.debug("BaseFragment moveContents: Clip");
                        BaseFragment.this.navigate(ScreenId.Clip);
                        break;
                    case CAMERA_BROWSER:
                        LOGGER.debug("BaseFragment moveContents: CAMERA_BROWSER");
                        BaseFragment.this.navigate(ScreenId.CAMERA_BROWSER);
                        break;
                    case META:
                        LOGGER.debug("BaseFragment moveContents: META");
                        BaseFragment.this.navigate(ScreenId.META);
                        break;
                    case SETTING:
                        LOGGER.debug("BaseFragment moveContents: SETTINGS");
                        BaseFragment.this.navigate(ScreenId.MENU_LIST);
                        break;
                    // Any other mode navigates nowhere, yet the call below still reports true.
                    default:
                        break;
                }
                handler.post(() -> result.success(Boolean.TRUE));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
            LOGGER.debug("com.draratro.promobile.ccpmobile/BottomNavigation call method = " + methodCall.method + ", argument = " + methodCall.arguments);
            String method = methodCall.method;
            if (method.equals("navigateScreen")) {
                // Guards run in order: same tab, busy fragment, then debounce; each rejection
                // answers false at once without touching the latch.
                AppMode.Mode currentMode = AppMode.getInstance().getMode();
                // fromLabel turns the label string sent by Flutter back into a mode; a label equal
                // to the current mode changes nothing.
                AppMode.Mode fromLabel = AppMode.Mode.fromLabel(methodCall.arguments.toString());
                if (fromLabel == currentMode) {
                    result.success(Boolean.FALSE);
                    return;
                }
                if (BaseFragment.this.isBusy()) {
                    result.success(Boolean.FALSE);
                    return;
                }
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (elapsedRealtime - lastLaunchTime < 500) {
                    LOGGER.warn("block!! move launcher: {} -> {}", currentMode, fromLabel);
                    result.success(Boolean.FALSE);
                    return;
                }
                // Stored only after all guards pass, so rejected taps do not extend the debounce
                // window.
                lastLaunchTime = elapsedRealtime;
                // A new latch for each accepted request; it must exist before the worker thread
                // starts and before checkLauncherEvent can count it down.
                launcherLatch = new CountDownLatch(1);
                Handler handler = new Handler(Looper.myLooper());
                new Thread(() -> moveToTab(handler, result, fromLabel)).start();
                // Either lets a LauncherEventListener subclass decide when to release the latch,
                // or releases it at once with ready=true.
                BaseFragment.this.checkLauncherEvent();
            } else if (method.equals("requestLauncherInfo")) {
                // Replays the cached tab label and cloud type first, then refreshes the camera
                // browser and meta tab states, which depend on the current connection and service
                // selection.
                BaseFragment.this.sendCachedTabs();
                BaseFragment.this.updateTabs();
                BaseFragment.this.checkMetaTab();
            }
        }
    };
    /**
     * Method reference bound to this instance, so a finished clip load calls back into this
     * fragment's onLoadCompleted.
     */
    private final ClipFileManager.LoadCompletedListener loadCompletedCallback = this::onLoadCompleted;
    /**
     * Filled from getOptions in onCreateView; only OPTION_HEADER is checked here, through
     * hasOptionHeader.
     */
    private final Set<ContentOption> optionSet = new HashSet<>();

    /**
     * Immutable key/value pair passed to the navigation calls, with a Serializable value; equality
     * and hashing are by key and value.
     */
    public static final class FragmentParam {
        private final String key;
        private final Serializable value;

        public FragmentParam(String key, Serializable value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return this.key;
        }

        public Serializable getValue() {
            return this.value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof FragmentParam)) {
                return false;
            }
            FragmentParam fragmentParam = (FragmentParam) obj;
            String key = getKey();
            String key2 = fragmentParam.getKey();
            // Null-safe comparison: two null keys are equal, a null key and a non-null key are
            // not; values are compared the same way below.
            if (key != null ? !key.equals(key2) : key2 != null) {
                return false;
            }
            Serializable value = getValue();
            Serializable value2 = fragmentParam.getValue();
            return value != null ? value.equals(value2) : value2 == null;
        }

        @Override
        public int hashCode() {
            String key = getKey();
            // Mixes key and value with the prime 59 and uses 43 for a null part; for key and value
            // both null the result is (43 + 59) * 59 + 43 = 6061. Equal params give equal hashes,
            // matching equals.
            int hashCode = (key == null ? 43 : key.hashCode()) + 59;
            Serializable value = getValue();
            return (hashCode * 59) + (value != null ? value.hashCode() : 43);
        }

        @Override
        public String toString() {
            return "BaseFragment.FragmentParam(mKey=" + getKey() + ", mValue=" + getValue() + ")";
        }
    }

    /**
     * Declaration order matters: isActiveState tests ordinals 0 to 2, that is CREATE, START and
     * RESUME, so reordering the constants changes which states count as active.
     */
    protected enum LifecycleState {
        CREATE,
        START,
        RESUME,
        PAUSE,
        STOP,
        DESTROY,
        NONE
    }

    /**
     * Screen options returned by getOptions; OPTION_HEADER makes onCreateView show the bottom bar.
     */
    public enum ContentOption {
        CONTENTS_WITH_CONNECT,
        CONTENTS_WITHOUT_CONNECT,
        CONTENTS_WITH_STREAMING,
        PARTS,
        OPTION_HEADER
    }

    /**
     * A fragment implementing this takes over the launcher latch: checkLauncherEvent calls
     * notifyLauncherEvent instead of releasing the latch, and the implementation must later call
     * countDownLauncher, or the worker thread waiting in moveToTab stays blocked.
     */
    public interface LauncherEventListener {
        void notifyLauncherEvent();
    }

    /**
     * Caches the runtime subclass name, so log lines name the concrete fragment.
     */
    public BaseFragment() {
        this.tag = getClass().getSimpleName();
    }

    /**
     * Resets the app to a guest session and starts a fresh clip load; runs on the looper that
     * called displayGuest, after its job cleanup has finished.
     */
    private void initServices() {
        CloudServiceManager.selectGuest(requireActivity());

        AppPreferences.clearFilters();

        GlobalData.resetToGuest(this.requireContext());

        // オフラインクリップデータのリセット
        resetOfflineClips();

        // The completion listener is set before the manager is rebuilt and loading starts, so the
        // callback that continues to onLoadCompleted is already in place when loading finishes.
        ClipFileManager.setLoadCompletedListener(this.loadCompletedCallback);
        // An existing manager is released first, so getInstance builds a new one and the clips
        // load from scratch for the guest session.
        if (ClipFileManager.hasInstance())
            ClipFileManager.releaseInstance();
        ClipFileManager.getInstance().loadClips();
    }

    /**
     * Looks up the per-user auto upload settings, creating a row with both flags off on first use,
     * then mirrors the two flags into GlobalData, where other code reads them.
     */
    private void saveUploadSettings(String userId) {
        // アップロード設定(Dao)の取得
        AutoSettingsDao autoSettingsDao = UnifyDatabase.getDatabase(this.requireContext()).autoSettingsDao();

        // アップロードを設定取得
        AutoSettings c3pAutoSettings = autoSettingsDao.loadSettingsFor(userId);

        // データが存在しない場合
        if (c3pAutoSettings == null) {
            c3pAutoSettings = new AutoSettings();
            c3pAutoSettings.userId = userId;

            // アップロード関連設定のデフォルト値
            c3pAutoSettings.enabledFlagOne = false; // 自動アップロードをオンにするか オフ
            c3pAutoSettings.enabledFlagTwo = false; // アップロード完了後にファイルを削除するか オフ

            // New rows are tagged with the service type current at the time they are created.
            c3pAutoSettings.serviceType = ServiceEntity.currentServiceType().value;
            autoSettingsDao.insert(c3pAutoSettings);
        }

        GlobalData.putData(Key.CCP_AUTO_UPLOAD_SETTING, c3pAutoSettings.enabledFlagOne);
        GlobalData.putData(Key.CCP_AUTO_DELETE_SETTING, c3pAutoSettings.enabledFlagTwo);
    }

    /**
     * Runs on the thread started by onLoadCompleted. Ensures an FTP setting row exists for the
     * current user, publishes port, login and decrypted password in GlobalData, starts the camera
     * FTP server if it is not running, saves upload settings and finally opens the home screen.
     */
    private void registerFtpInfo() {
        LOGGER.debug("registerC3pFtpInfo");

        // A missing user id falls back to the empty string, so every lookup below then uses that
        // key.
        final String userId = (String) GlobalData.getData(Key.CCP_USER_ID, "");

        // C3pFtpSettingDaoを取得
        FtpSettingDao dao = UnifyDatabase.getDatabase(requireContext()).ftpSettingDao();

        // FTPIDとPWを、DBに格納
        FtpSettingEntity c3pFtpSetting = dao.loadFtpSetting(userId);
        if (c3pFtpSetting == null) {
            // First use for this user: defaults are a fixed login id and port, internal storage as
            // the target, and a freshly generated password.
            c3pFtpSetting = new FtpSettingEntity();
            c3pFtpSetting.userId = userId;
            c3pFtpSetting.loginId = "c3papp";
            c3pFtpSetting.port = 60153;
            c3pFtpSetting.saveTo = String.valueOf(SaveTo.INTERNAL_STORAGE);
            c3pFtpSetting.serviceType = ServiceEntity.currentServiceType().value;

            // FTPのPWを生成
            boolean retry;
            // Draws random 8-character alphanumeric strings until one has at least one letter and
            // one digit, as the pattern's lookaheads require. Example: an all-letter draw fails
            // the digit lookahead and loops again; a draw with both letters and digits ends the
            // loop.
            do {
                final String clearPassword = RandomIds.randomAlphanumeric(8);

                // 生成したパスワードがC3Pの規則に合致するか
                if (StringUtils.matches(clearPassword, "^(?=.*[a-zA-Z])(?=.*[0-9])[a-zA-Z0-9.!-~]{8,}$")) {
                    retry = false;

                    // Only the encrypted form is stored in the row; the clear text stays local to
                    // this loop.
                    c3pFtpSetting.password = KeyStoreCipher.encryptKeyStoreAes(clearPassword);
                } else {
                    retry = true;
                }
            } while (retry);

            dao.insert(c3pFtpSetting);
        } else {
            // ストレージの接続状態を確認する
            if (FileUtils.getRemovableStoragePaths(BaseApplication.getAppContext()).isEmpty()) {
                // 外部ストレージがマウントされていない（ディレクトリがない）場合
                LOGGER.debug("外部ストレージがマウントされていない");
                // With no removable storage present, the save target falls back to internal
                // storage and the row is updated, so a target on removed storage is not kept.
                c3pFtpSetting.saveTo = String.valueOf(SaveTo.INTERNAL_STORAGE);
                dao.update(c3pFtpSetting);
            } else {
                LOGGER.debug("外部ストレージあり");
            }
        }

        // Other code reads these GlobalData values; the password is added below in clear text
        // after decryption.
        GlobalData.putData(Key.CCP_OWN_FTP_SERVER_PORT, c3pFtpSetting.port);
        GlobalData.putData(Key.CCP_OWN_FTP_SERVER_USER, c3pFtpSetting.loginId);

        // 暗号化されたパスワードを復号化
        String clearPassword = KeyStoreCipher.decryptKeyStoreAes(c3pFtpSetting.password);
        GlobalData.putData(Key.CCP_OWN_FTP_SERVER_PASS, clearPassword);

        // FTPサーバが起動していなければ、起動
        boolean ftpRunning = BaseApplication.getInstance().getCameraModel().isEnableFtp();
        LOGGER.debug("registerC3pFtpInfo: ftp_running={}", ftpRunning);
        // The server is started only when the camera model reports FTP as not enabled, so a
        // running server is left as it is.
        if (!ftpRunning) {
            TaskManager.getInstance().startCameraFtpServerService(requireContext(), c3pFtpSetting.port,
                    c3pFtpSetting.loginId,
                    clearPassword);
        }

        // 自動アップロード関連のパラメータ保持
        saveUploadSettings(userId);

        // ホーム画面へ遷移する
        LOGGER.debug("ホーム画面へ遷移する");
        // Ends the guest start-up chain that began in displayGuest.
        displayHome();
    }

    /**
     * Deletes the files of leftover upload jobs whose media path no longer exists, then posts a
     * message that runs initServices. The message's handler is bound to the calling thread's
     * looper, so initServices runs there after the background cleanup; the message is sent whether
     * or not any jobs were found.
     */
    private void displayGuest() {
        LOGGER.debug("doDisplayGuest");
        final Message msg = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                BaseFragment.this.initServices();
            }
        }.obtainMessage();

        // The DAOs are obtained on the calling thread and used on the worker thread below.
        final FileTransferDao dao = UnifyDatabase.getDatabase(requireContext())
                .fileTransferDao();
        final MovieTable movieDao = UnifyDatabase.getDatabase(requireContext()).movieDao();
        final ChunkMovieDao chunkMovieDao = UnifyDatabase.getDatabase(requireContext())
                .chunkMovieDao();

        new Thread(() -> {

            // DBから、アップロードジョブのレコードを取得
            final List list = dao.getAll();
            if (list != null && !list.isEmpty()) {

                // JOBEntityごとループ
                for (final Object jobEntity : list) {
                    // Each job row is cast to UserProfile; its jobId keys the movie and chunk
                    // lookups.
                    final UserProfile DbJobEntity = (UserProfile) jobEntity;

                    // DBのMovieEntityを取得
                    final List DbMovieEntityRes = movieDao.findAllByJobId(DbJobEntity.jobId);

                    // DBのChunkMovieEntityを取得
                    final List DbChunkMovieEntityRes = chunkMovieDao.findAllByJobId(DbJobEntity.jobId);

                    // A job with neither movie nor chunk rows has no path to check and is skipped
                    // without deletion.
                    final boolean movieEmpty = isEmptyList(DbMovieEntityRes);
                    final boolean chunkEmpty = isEmptyList(DbChunkMovieEntityRes);

                    // Check that Movie or Chunk exists

                    if (movieEmpty && chunkEmpty) {
                        LOGGER.debug("movie or chunk not exists");
                        continue;
                    }

                    String path = "";

                    if (!movieEmpty) {
                        final TextSettings mMovieEntity = (TextSettings) DbMovieEntityRes.get(0);

                        // mMovieEntityのpath情報を取得
                        path = mMovieEntity.note;
                    }

                    // When both exist, the chunk path overwrites the movie path, so the first
                    // chunk's path decides. Example: movie note "/a" and chunk value "/b" leave
                    // path "/b".
                    if (!chunkEmpty) {
                        final SyncEntry mChunkMovieEntity = (SyncEntry) DbChunkMovieEntityRes.get(0);

                        // mChunkMovieEntityのpath情報を取得
                        path = mChunkMovieEntity.value;
                    }

                    if(TextUtils.isEmpty(path)) {
                        LOGGER.debug("path empty");
                        continue;
                    }

                    // 確認対象ファイルパス
                    final File folder = new File(path);

                    LOGGER.debug("path={}", path);
                    // A path that no longer exists leads to deleting the job's files through the
                    // clip manager; jobs whose path still exists are left alone.
                    if (!folder.exists()) {

                        // ファイルが存在しない場合、Movie及びChunkMovie削除
                        ClipFileManager.getInstance()
                                .deleteJobFiles(DbJobEntity.jobId);

                    }

                }

                // Sent only after the loop finishes, so initServices sees the cleaned job data.
                msg.sendToTarget();
            } else {
                LOGGER.debug("no upload");
                msg.sendToTarget();
            }

        }, "delete thread").start();
    }

    /**
     * Opens the Flutter view on its home screen and asks for a new login; subclasses may override.
     */
    protected void displayHome() {
        LOGGER.debug("doDisplayHome");
        FragmentParam[] fragmentParamArr = {new FragmentParam("need new login", Boolean.TRUE), new FragmentParam("ScreenId", "HomeScreen")};
        navigate(ScreenId.FLUTTER_VIEW, fragmentParamArr);
    }

    public Class getFromClass() {
        return this.fromClass;
    }

    protected Map getFragmentParams() {
        return this.fragmentParams;
    }

    /**
     * Adds this fragment's class under "KEY_FROM" so the target can read it back through
     * getFromClass; the caller's map is modified. Does nothing when detached.
     */
    public final void navigateWithArgs(ScreenId screenId, Map map) {
        if (getActivity() != null) {
            map.put("KEY_FROM", getClass());
            ((BaseActivity) getActivity()).changeContents(screenId, map);
        }
    }

    /**
     * Same as navigateScreen: both delegate to launchScreen with request code 0.
     */
    public final void navigate(ScreenId screenId, FragmentParam... fragmentParamArr) {
        launchScreen(screenId, 0, fragmentParamArr);
    }

    public final void navigateScreen(ScreenId screenId, FragmentParam... fragmentParamArr) {
        launchScreen(screenId, 0, fragmentParamArr);
    }

    /**
     * Ignored when the fragment has no activity; otherwise the host activity switches content with
     * the given request code and params.
     */
    protected final void launchScreen(ScreenId screenId, int requestCode, FragmentParam... fragmentParamArr) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).startContentsForResult(screenId, requestCode, fragmentParamArr);
        }
    }

    protected void showMenuList() {
        navigate(ScreenId.MENU_LIST);
    }

    /**
     * False when no arguments map was passed.
     */
    protected boolean hasFragmentParam(String key) {
        Map map = this.fragmentParams;
        return map != null && map.containsKey(key);
    }

    /**
     * Falls back to defaultValue when the map is missing, lacks the key, maps it to null, or holds
     * a value that is not Serializable (that cast failure is logged); otherwise the value goes
     * through castUnchecked.
     */
    protected Object getArgOrDefault(String key, Object defaultValue) {
        Map map = this.fragmentParams;
        Serializable serializable = null;
        if (map != null && map.containsKey(key)) {
            try {
                serializable = (Serializable) this.fragmentParams.get(key);
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
        return serializable != null ? ObjectUtils.castUnchecked(serializable) : defaultValue;
    }

    /**
     * Returns null for a missing map, a missing key or a value that cannot be cast to
     * Serializable; a stored null also comes back as null.
     */
    protected final Serializable getSerializableArg(String key) {
        Map map = this.fragmentParams;
        if (map == null || !map.containsKey(key)) {
            return null;
        }
        try {
            return (Serializable) this.fragmentParams.get(key);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Removes every view from the host's top frame; failures, such as a missing host, are logged
     * as warnings.
     */
    protected final void clearContentViews(boolean z) {
        try {
            getHostActivity().getTopFrame().removeAllViews();
        } catch (Exception e) {
            LOGGER.warn(e.getMessage(), e);
        }
    }

    protected void resetViewState() {
        getHostActivity().resetViewState();
    }

    protected final ToolbarController getScreenController() {
        return this.screenController;
    }

    protected final ContextMenuFragment getLauncherView() {
        return this.launcherView;
    }

    protected void setTabState(NavigationDrawerController.MenuId menuId, NavigationDrawerController.MenuState menuState) {
        getHostActivity().setMenuState(menuId, menuState);
    }

    protected void setNavigationMode(NavigationDrawerController.RelayMode relayMode) {
        getHostActivity().setRelayMode(relayMode);
    }

    protected ArrayList getTabItems() {
        return getHostActivity().getMenuItems();
    }

    /**
     * Null when the fragment is detached; the dialog helpers check for that before building.
     */
    public final ScreenFactory getDialogBuilder() {
        if (getHostActivity() != null) {
            return getHostActivity().createDialogBuilder(getHostActivity().getSupportFragmentManager());
        }
        return null;
    }

    /**
     * Returns an ErrorTask rather than null when detached, so callers always get an object to
     * call.
     */
    public final ITaskController createTask(Class cls) {
        if (getHostActivity() == null) {
            LOGGER.error("createTask BaseActivity null");
            return new ErrorTask();
        }
        return getHostActivity().createTask(cls);
    }

    /**
     * Casts the host to BaseActivity; a host of another type throws ClassCastException, and a
     * detached fragment gets null.
     */
    protected BaseActivity getHostActivity() {
        return (BaseActivity) getActivity();
    }

    protected ProgressDialog getProgressDialog() {
        return this.progressDialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LOGGER.debug("onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode + ". data = " + intent);
    }

    /**
     * Unregisters the notification listener, drops the binding and resets the toolbar, so they no
     * longer refer to the destroyed view.
     */
    @Override
    public void onDestroyView() {
        LOGGER.debug("[{}] onDestroyView()", getClass().getSimpleName());
        this.state = LifecycleState.DESTROY;
        super.onDestroyView();
        NotificationManager2.getInstance().unregisterAll(this.notificationListener);
        this.binding = null;
        this.screenController.reset();
        synchronized (this.pendingEvents) {
            Iterator it = this.pendingEvents.iterator();
            if (it.hasNext()) {
                it.next();
                throw null;
            }
            this.pendingEvents.clear();
        }
        LOGGER.info(getClass().getSimpleName() + " onDestroyView");
    }

    /**
     * Marks this fragment as the host's current fragment each time it starts, not only at view
     * creation.
     */
    @Override
    public void onStart() {
        this.state = LifecycleState.START;
        super.onStart();
        LOGGER.debug("[{}] onStart()", getClass().getSimpleName());
        LOGGER.info(getClass().getSimpleName() + " onStart");
        getHostActivity().setCurrentFragment(this);
        synchronized (this.pendingEvents) {
            Iterator it = this.pendingEvents.iterator();
            if (it.hasNext()) {
                it.next();
                throw null;
            }
        }
    }

    @Override
    public void onStop() {
        LOGGER.debug("[{}] onStop()", getClass().getSimpleName());
        this.state = LifecycleState.STOP;
        super.onStop();
        LOGGER.info(getClass().getSimpleName() + " onStop");
        synchronized (this.pendingEvents) {
            Iterator it = this.pendingEvents.iterator();
            if (it.hasNext()) {
                it.next();
                throw null;
            }
        }
        // Closes any open context menu when the fragment stops.
        this.launcherView.dismissMenu();
    }

    @Override
    public void onResume() {
        this.state = LifecycleState.RESUME;
        super.onResume();
        LOGGER.debug("[{}] onResume()", getClass().getSimpleName());
        synchronized (this.pendingEvents) {
            Iterator it = this.pendingEvents.iterator();
            if (it.hasNext()) {
                it.next();
                throw null;
            }
        }
    }

    @Override
    public void onPause() {
        LOGGER.debug("[{}] onPause()", getClass().getSimpleName());
        this.state = LifecycleState.PAUSE;
        synchronized (this.pendingEvents) {
            Iterator it = this.pendingEvents.iterator();
            if (it.hasNext()) {
                it.next();
                throw null;
            }
        }
        super.onPause();
    }

    @Override
    public void onAction(String action) {
        LOGGER.warn("Illegal Event Received. " + action);
    }

    /**
     * True only for CREATE, START and RESUME, by ordinal; PAUSE, STOP, DESTROY and the initial
     * NONE count as inactive.
     */
    protected boolean isActiveState() {
        int ordinal = this.state.ordinal();
        return ordinal == 0 || ordinal == 1 || ordinal == 2;
    }

    /**
     * Only sets the toolbar title; subclasses may override to react further.
     */
    public void dispatchEvent(String title) {
        this.screenController.setTitle(title);
    }

    protected void setListView(ListView listView) {
        getHostActivity().setMenuListView(listView);
    }

    /**
     * Called by navigateScreen right after a new latch is made. Listener fragments get
     * notifyLauncherEvent and must count down later themselves; any other fragment releases the
     * latch at once with ready=true.
     */
    public void checkLauncherEvent() {
        LOGGER.debug("BaseFragment checkNotifyLauncherEvent");
        if (this instanceof LauncherEventListener) {
            LOGGER.debug("BaseFragment checkNotifyLauncherEvent:ILauncherEvent");
            ((LauncherEventListener) this).notifyLauncherEvent();
            return;
        }
        countDownLauncher(true);
    }

    /**
     * Accepts ready=true from any fragment but ready=false only from a LauncherEventListener; a
     * rejected false leaves the latch untouched and only logs a warning. Example: a listener
     * calling countDownLauncher(false) makes moveToTab reply false without navigating.
     */
    public void countDownLauncher(boolean ready) {
        if (ready || (this instanceof LauncherEventListener)) {
            LOGGER.debug("BaseFragment countDownLauncherLatch: {}", ready);
            this.launcherReady = ready;
            this.launcherCounted = true;
            // Uses the static latch, so navigateScreen must have created it before this call.
            launcherLatch.countDown();
            return;
        }
        LOGGER.warn("BaseFragment Invalid!! countDownLauncherLatch: {}", ready);
    }

    /**
     * Tells Flutter which cloud type and tab to show and wires the three channel handlers. Guest
     * selects productC3P, C3pX selects productCI, C3p selects productC3P, and anything else
     * selects productCI.
     */
    protected void setupLauncher() {
        String cloudType;
        if (CloudServiceManager.isGuestSelected()) {
            cloudType = AppMode.productC3P;
        } else if (CloudServiceManager.isC3pXSelected()) {
            cloudType = AppMode.productCI;
        } else {
            cloudType = CloudServiceManager.isC3pSelected() ? AppMode.productC3P : AppMode.productCI;
        }
        LOGGER.debug("cloudType:{}", cloudType);
        this.pendingArgs.put("showLauncherByCloudType", cloudType);
        String tabLabel = null;
        // Each matching type registers its own bottom navigation engine and sets the global app
        // mode; if a class matched more than one check, the last match decides the label and the
        // mode.
        if (this instanceof BaseFlutterViewFragment) {
            FlutterViewUtil.Companion.registerEngine(getActivity(), this, Screen.BottomNavHome);
            AppMode.Mode mode = AppMode.Mode.HOME;
            tabLabel = AppMode.Mode.labelOf(mode);
            AppMode.getInstance().setMode(mode);
        }
        if (this instanceof ClipListFragment2) {
            FlutterViewUtil.Companion.registerEngine(getActivity(), this, Screen.BottomNavClip);
            AppMode.Mode mode = AppMode.Mode.CLIP;
            tabLabel = AppMode.Mode.labelOf(mode);
            AppMode.getInstance().setMode(mode);
        }
        if (this instanceof ElteVioFragment) {
            FlutterViewUtil.Companion.registerEngine(getActivity(), this, Screen.BottomNavElteVio);
            AppMode.Mode mode = AppMode.Mode.CAMERA_BROWSER;
            tabLabel = AppMode.Mode.labelOf(mode);
            AppMode.getInstance().setMode(mode);
        }
        if (this instanceof MetaGroupTabFragment) {
            FlutterViewUtil.Companion.registerEngine(getActivity(), this, Screen.BottomNavMeta);
            AppMode.Mode mode = AppMode.Mode.META;
            tabLabel = AppMode.Mode.labelOf(mode);
            AppMode.getInstance().setMode(mode);
        }
        if (this instanceof MenuListFragment) {
            FlutterViewUtil.Companion.registerEngine(getActivity(), this, Screen.BottomNavMenuList);
            AppMode.Mode mode = AppMode.Mode.SETTING;
            tabLabel = AppMode.Mode.labelOf(mode);
            AppMode.getInstance().setMode(mode);
        }
        // The cloud type channel gets no handler, the tab channel routes to navigationHandler and
        // the log channel to logBridgeHandler.
        MethodChannelStringArg methodChannelStringArg = new MethodChannelStringArg(cloudType, null);
        MethodChannelStringArg methodChannelStringArg2 = new MethodChannelStringArg(tabLabel, this.navigationHandler);
        MethodChannelStringArg methodChannelStringArg3 = new MethodChannelStringArg("", this.logBridgeHandler);
        FlutterViewUtil.Companion companion = FlutterViewUtil.Companion;
        companion.setMethodChannel("com.draratro.promobile.ccpmobile/BottomNavigation", "showLauncherByCloudType", methodChannelStringArg);
        companion.setMethodChannel("com.draratro.promobile.ccpmobile/BottomNavigation", "changeTab", methodChannelStringArg2);
        companion.setMethodChannel("com.draratro.promobile.ccpmobile/Log", "", methodChannelStringArg3);
        // Signals Flutter that the native side is ready.
        companion.invokeMethodBoolean("com.draratro.promobile.ccpmobile/BottomNavigation", "launcherNativeReady", true);
        // Cached so sendCachedTabs can resend it; null when none of the tab checks above matched.
        this.pendingArgs.put("changeTab", tabLabel);
    }

    /**
     * Continues guest start-up once clips are loaded: the guest transfer service starts here, and
     * FTP registration runs on a new thread that ends in displayHome.
     */
    private void onLoadCompleted() {
        LOGGER.debug("loadCompletedCallback");
        TaskManager.getInstance().startGuestTransferManagerService(requireContext());
        new Thread(() -> registerFtpInfo()).start();
    }

    private void resetPendingArgs() {
        this.pendingArgs = new HashMap<>();
    }

    /**
     * Replays the cached values, tab first, then cloud type. A key present with a null value, as
     * when no tab check matched in setupLauncher, makes requireNonNull throw.
     */
    private void sendCachedTabs() {
        if (this.pendingArgs.containsKey("changeTab")) {
            Object tabLabel = this.pendingArgs.get("changeTab");
            Objects.requireNonNull(tabLabel);
            FlutterViewUtil.Companion.invokeMethodString("com.draratro.promobile.ccpmobile/BottomNavigation", "changeTab", (String) tabLabel);
        }
        if (this.pendingArgs.containsKey("showLauncherByCloudType")) {
            Object cloudType = this.pendingArgs.get("showLauncherByCloudType");
            Objects.requireNonNull(cloudType);
            FlutterViewUtil.Companion.invokeMethodString("com.draratro.promobile.ccpmobile/BottomNavigation", "showLauncherByCloudType", (String) cloudType);
        }
    }

    /**
     * The camera browser tab is activated only when both connection checks pass, the model is not
     * listed as a BT model (QRBT models excepted), is not an MTP model, and supports ElteVio;
     * every other case deactivates it.
     */
    protected void updateTabs() {
        CameraModel cameraModel = BaseApplication.getInstance().getCameraModel();
        if (cameraModel.isUCMConnected() && cameraModel.isConnected()) {
            String modelName = cameraModel.getCameraInfo().modelName;
            // The boolean returned here is passed as the MTP flag to the model lookups below.
            boolean mtpEnabled = AppConfig2.getInstance().initServices();
            if ((!DeviceInfoListGetter.getDeviceInfoList().isBTModelNameCameraDevice(modelName, mtpEnabled) || DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName)) && !DeviceInfoListGetter.getDeviceInfoList().isMTPModelNameCameraDevice(modelName, mtpEnabled)) {
                setTabActive(AppMode.Mode.CAMERA_BROWSER, DeviceInfoListGetter.getDeviceInfoList().isSupportedElteVio(modelName));
                return;
            } else {
                setTabActive(AppMode.Mode.CAMERA_BROWSER, false);
                return;
            }
        }
        setTabActive(AppMode.Mode.CAMERA_BROWSER, false);
    }

    /**
     * Guest and C3pX sessions disable the MMLT drawer item and deactivate the meta tab; C3p
     * activates it; with none of these selected, the tab is left as it is.
     */
    protected void checkMetaTab() {
        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected()) {
            setTabState(NavigationDrawerController.MenuId.MMLT, NavigationDrawerController.MenuState.DISABLE);
            setTabActive(AppMode.Mode.META, false);
        } else if (CloudServiceManager.isC3pSelected()) {
            setTabActive(AppMode.Mode.META, true);
        }
    }

    /**
     * Sends a one-element label list on "activateTabs" or "deactivateTabs".
     */
    public void setTabActive(AppMode.Mode mode, boolean active) {
        ArrayList arrayList = new ArrayList<>(Arrays.asList(AppMode.Mode.labelOf(mode)));
        if (active) {
            FlutterViewUtil.Companion.invokeMethodStringList("com.draratro.promobile.ccpmobile/BottomNavigation", "activateTabs", arrayList);
        } else {
            FlutterViewUtil.Companion.invokeMethodStringList("com.draratro.promobile.ccpmobile/BottomNavigation", "deactivateTabs", arrayList);
        }
    }

    /**
     * Badges are set by label over the same channel; hideBadgeOnTabs removes them the same way.
     */
    protected void showBadgeOnTabs(AppMode.Mode mode) {
        FlutterViewUtil.Companion.invokeMethodStringList("com.draratro.promobile.ccpmobile/BottomNavigation", "showBadgeOnTabs", new ArrayList<>(Arrays.asList(AppMode.Mode.labelOf(mode))));
    }

    protected void hideBadgeOnTabs(AppMode.Mode mode) {
        FlutterViewUtil.Companion.invokeMethodStringList("com.draratro.promobile.ccpmobile/BottomNavigation", "hideBadgeOnTabs", new ArrayList<>(Arrays.asList(AppMode.Mode.labelOf(mode))));
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isBusy() {
        return this.busy;
    }

    protected boolean isLauncherCounted() {
        return this.launcherCounted;
    }

    /**
     * Stays false unless a subclass's getOptions includes OPTION_HEADER.
     */
    public final boolean hasOptionHeader() {
        return this.optionSet.contains(ContentOption.OPTION_HEADER);
    }

    /**
     * Valid only between onCreateView and onDestroyView, since the binding is set to null when the
     * view is destroyed.
     */
    protected void setBackgroundRes(int resId) {
        this.binding.mainLayout.setBackgroundResource(resId);
    }

    /**
     * Shows a progress dialog with no title and no message.
     */
    public final void showProgress(String dialogTag) {
        showProgressDialogText(dialogTag, "", "");
    }

    public final void showProgressWithMessage(String dialogTag, String title) {
        showProgressDialogText(dialogTag, title, "");
    }

    /**
     * Only one progress dialog is tracked: while one is shown, further calls are ignored,
     * including their tag and texts. Orientation 14 is SCREEN_ORIENTATION_LOCKED, holding the
     * current rotation until dismissProgress restores -1 (unspecified).
     */
    protected final void showProgressDialogText(String dialogTag, String title, String message) {
        if (this.progressDialog == null) {
            requireActivity().setRequestedOrientation(14);
            this.progressDialog = getDialogBuilder().createProgressDialog(dialogTag);
            if (!StringUtils.isEmpty(title)) {
                this.progressDialog.setTitle(title);
            }
            if (!StringUtils.isEmpty(message)) {
                this.progressDialog.setMessage(message);
            }
            this.progressDialog.showDialog();
            LOGGER.debug("showProgressDialog {}", dialogTag);
        }
    }

    /**
     * Same single-dialog rule and rotation lock as showProgressDialogText, plus a caller-given
     * orientation, an action button and a listener for it.
     */
    public final void showCancelableProgress(String dialogTag, String title, String message, int orientation, ProgressDialog.Listener listener) {
        if (this.progressDialog == null) {
            requireActivity().setRequestedOrientation(14);
            this.progressDialog = getDialogBuilder().createProgressDialog(dialogTag);
            if (!StringUtils.isEmpty(title)) {
                this.progressDialog.setTitle(title);
            }
            if (!StringUtils.isEmpty(message)) {
                this.progressDialog.setMessage(message);
            }
            this.progressDialog.setOrientation(orientation).showActionButton().setListener(listener).showDialog();
            LOGGER.debug("showProgressDialogWithCancelButton {}", dialogTag);
        }
    }

    /**
     * Does nothing when the fragment is detached or no progress dialog is tracked; otherwise
     * unlocks rotation, dismisses the dialog and clears the reference so a new one can be shown.
     */
    public final void dismissProgress() {
        if (!isAdded() || this.progressDialog == null) {
            return;
        }
        requireActivity().setRequestedOrientation(-1);
        this.progressDialog.dismissDialog();
        LOGGER.debug(" dismissProgressDialog ");
        this.progressDialog = null;
    }

    /**
     * Subclasses override to allow back navigation; the base answers false.
     */
    public boolean allowBackNavigation() {
        return false;
    }

    public void onHostReady() {
    }

    public void onDismissed() {
    }

    public void onRefreshed() {
    }

    public void onReconnectCanceled() {
    }

    public void onPrepareExit() {
    }

    /**
     * Removes the back callback registered in onCreate and drops the cached launcher values.
     */
    @Override
    public void onDestroy() {
        this.backPressedCallback.remove();
        resetPendingArgs();
        super.onDestroy();
    }

    /**
     * Sets the assignment's storyStatus meta item, then sends the whole assignment as JSON with
     * PUT to the assignment URL with its assigned group and assignToMe=true. The request list is
     * [url, body, token], and the reply goes to iTaskCallback.
     */
    protected void putAssignmentStatus(PlanningMetaDataAssignment planningMetaDataAssignment, String storyStatus, String accessToken, ITaskCallback iTaskCallback) {
        planningMetaDataAssignment.getFile().getContent().getMergedProperty().getMetaItems().replace("storyStatus", storyStatus);
        AppConfig appConfig = AppConfig.getInstance();
        String url = appConfig.getBaseUrl() + appConfig.getMetaAssignment() + "/" + planningMetaDataAssignment.getId() + "?assignedGroup=" + planningMetaDataAssignment.getAssignedGroup() + "&assignToMe=true";
        List<String> list = new ArrayList<>();
        list.add(url);
        list.add(new Gson().toJson(planningMetaDataAssignment));
        list.add(accessToken);
        AsyncHttpRequest.put(list, iTaskCallback);
    }

    /**
     * Same PUT as putAssignmentStatus, without changing the status first.
     */
    protected void putAssignToMe(PlanningMetaDataAssignment planningMetaDataAssignment, String accessToken, ITaskCallback iTaskCallback) {
        AppConfig appConfig = AppConfig.getInstance();
        String url = appConfig.getBaseUrl() + appConfig.getMetaAssignment() + "/" + planningMetaDataAssignment.getId() + "?assignedGroup=" + planningMetaDataAssignment.getAssignedGroup() + "&assignToMe=true";
        List<String> list = new ArrayList<>();
        list.add(url);
        list.add(new Gson().toJson(planningMetaDataAssignment));
        list.add(accessToken);
        AsyncHttpRequest.put(list, iTaskCallback);
    }

    /**
     * Posts an assets request linking each clip's movie file UUID to the assignment and its group;
     * an empty clip list sends an empty UUID list.
     */
    protected void postAssignRequest(PlanningMetaDataAssignment planningMetaDataAssignment, List<ClipFileData> list, String accessToken, ITaskCallback iTaskCallback) {
        AppConfig appConfig = AppConfig.getInstance();
        String url = appConfig.getBaseUrl() + appConfig.getMetaAssets();
        Request request = new Request();
        request.setAssignId(planningMetaDataAssignment.getId());
        request.setAssignedGroup(planningMetaDataAssignment.getAssignedGroup());
        request.setUuidFileList(list.stream().map(clipFileData -> {
            UuidFile uuidFile = new UuidFile();
            uuidFile.setUuid(clipFileData.getMovieFileUuid());
            return uuidFile;
        }).collect(Collectors.toList()));
        List<String> requestParams = new ArrayList<>();
        requestParams.add(url);
        requestParams.add(new Gson().toJson(request));
        requestParams.add(accessToken);
        AsyncHttpRequest.post(requestParams, iTaskCallback);
    }

    /**
     * Fetches the meta tags with an empty response option.
     */
    public static void requestGetByUrl(String accessToken, ITaskCallback iTaskCallback) {
        requestGetByUrlWithOption(accessToken, iTaskCallback, "");
    }

    /**
     * Same three-slot list as the PUT helpers, with the response option passed through to the
     * request.
     */
    public static void requestGetByUrlWithOption(String accessToken, ITaskCallback iTaskCallback, String responseOption) {
        AppConfig appConfig = AppConfig.getInstance();
        String url = appConfig.getBaseUrl() + appConfig.getMetaTags();
        List<String> arrayList = new ArrayList<>();
        arrayList.add(url);
        // GET requests carry no body, so the second slot is null and accessToken goes in the third.
        arrayList.add(null);
        arrayList.add(accessToken);
        AsyncHttpRequest.getWithResponseOption(arrayList, iTaskCallback, responseOption);
    }

    /**
     * DELETE on the assignment URL with the id appended and no body.
     */
    protected void requestDelete(String id, String accessToken, ITaskCallback iTaskCallback) {
        AppConfig appConfig = AppConfig.getInstance();
        String url = appConfig.getBaseUrl() + appConfig.getMetaAssignment() + "/" + id;
        List<String> list = new ArrayList<>();
        list.add(url);
        list.add(null);
        list.add(accessToken);
        AsyncHttpRequest.delete(list, iTaskCallback);
    }

    /**
     * Parses the cached groups JSON and returns the name of the first group whose id equals
     * groupId. Returns "" for an empty id, for missing cached data (Gson yields null for a null
     * string) or when nothing matches.
     */
    public static String getGroupName(String groupId) {
        List list = (List) new Gson().fromJson((String) GlobalData.getData(Key.CCP_GROUPS, null), new TypeToken<List<Group>>() {
        }.getType());
        if (!StringUtils.isEmpty(groupId) && list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Group group = (Group) it.next();
                if (groupId.equals(group.getId())) {
                    return group.getName();
                }
            }
        }
        return "";
    }

    /**
     * Subclasses must return a real layout id, because onCreateView inflates whatever this returns
     * into the top frame.
     */
    protected int getLayoutResId() {
        return -1;
    }

    /**
     * Reached only while backPressEnabled is true.
     */
    protected void onBackPressed() {
    }

    /**
     * When isCameraQrBt is true, opens the Flutter home; otherwise swaps in the home fragment from
     * RoleViewFactory and passes on this fragment's own "fragment params" argument.
     */
    public void openCameraOrHome() {
        boolean isCameraQrBt = isCameraQrBt();
        LOGGER.debug("[{}] cameraDeviceForQRBTModel_MoveFragment {}", this.tag, isCameraQrBt);
        if (isCameraQrBt) {
            openFlutterHome();
            return;
        }
        ((BaseActivity) requireActivity()).setFragment(RoleViewFactory.createHomeFragment(), (Map) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")), "HomeViewFragment");
    }

    /**
     * Clears the auto-connecting flag first. Inside FlutterViewActivity the home fragment is set
     * directly; any other host navigates to the Flutter home screen with a new login.
     */
    public void openFlutterHome() {
        GlobalData.putData(Key.CAMERA_AUTO_CONNECTING, Boolean.FALSE);
        if (getActivity() instanceof FlutterViewActivity) {
            ((FlutterViewActivity) requireActivity()).setFragment(RoleViewFactory.createHomeFragment(), (Map) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")), "HomeViewFragment");
            return;
        }
        navigate(ScreenId.FLUTTER_VIEW, new FragmentParam("need new login", Boolean.TRUE), new FragmentParam("ScreenId", "HomeScreen"));
    }

    public void onJsonReceived(JSONObject jSONObject) {
    }

    /**
     * Returns null instead of throwing, for example before onCreateView while contentView is still
     * null.
     */
    public final View findViewByIdSafe(int id) {
        try {
            return this.contentView.findViewById(id);
        } catch (Exception e) {
            LOGGER.trace(e.getMessage(), e);
            return null;
        }
    }

    protected final void setBottomBarVisible(boolean visible) {
        // 0 is View.VISIBLE and 8 is View.GONE, so a hidden bar takes no layout space.
        this.bottomView.setVisibility(visible ? 0 : 8);
    }

    /**
     * Hands the dialog to the host's autoConnectCamera with a null second argument.
     */
    public void showDialog(BaseDialogController dialogController) {
        ((BaseActivity) requireActivity()).autoConnectCamera(dialogController, null);
    }

    /**
     * Subclasses override this to make openCameraOrHome take the Flutter home branch.
     */
    public boolean isCameraQrBt() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        synchronized (this.pendingEvents) {
            Iterator it = this.pendingEvents.iterator();
            if (it.hasNext()) {
                it.next();
                throw null;
            }
        }
        // The toolbar height follows the new configuration, and a visible stored dialog is
        // refreshed below.
        this.screenController.updateHeightForConfiguration(configuration);
        dismissFlutterDialog();
    }

    /**
     * Refreshes, rather than dismisses, the last stored error dialog when it is visible; it casts
     * that dialog to ConfirmDialog.
     */
    private void dismissFlutterDialog() {
        BaseDialogController controller = this.dialog;
        if (controller != null && controller.isVisible()) {
            ((ConfirmDialog) this.dialog).refresh();
        }
    }

    /**
     * Clears assignment data on offline clips of the Guest and C3P_OFFLINE service types on a
     * worker thread. The caller waits at most one second; on timeout it continues while the update
     * may still be running.
     */
    private void resetOfflineClips() {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        new Thread(
                () -> {
                    LOGGER.info("reset Offline Clip: assigned meta data");
                    ClipInfoRepository clipInfoRepository = UnifyDatabase.getDatabase(BaseApplication.getAppContext()).clipInfoRepository();
                    clipInfoRepository.updateClipInfo(ServiceEntity.ServiceType.Guest.value, "GUEST", null, null, null, null);
                    clipInfoRepository.updateClipInfo(ServiceEntity.ServiceType.C3P_OFFLINE.value, "C3P_OFFLINE", null, null, null, null);
                    countDownLatch.countDown();
                }).start();
        try {
            // The boolean result of await is not checked, so a timeout and a finished update look
            // the same here.
            countDownLatch.await(1L, TimeUnit.SECONDS);
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
    }

    /**
     * Builds the shared page: inflates the page binding, places the subclass layout in the top
     * frame, creates the toolbar and context menu controllers, and sets up the Flutter bottom
     * navigation for the five tab screens. Options must be collected before the bottom bar
     * visibility is set, and the binding must exist before the controllers bind to it.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        LOGGER.info(getClass().getSimpleName() + " onCreateView");
        // Collected before setBottomBarVisible below reads OPTION_HEADER.
        Collections.addAll(this.optionSet, getOptions());
        PageLayoutBinding inflate = PageLayoutBinding.inflate(layoutInflater, viewGroup, false);
        this.binding = inflate;
        this.contentView = inflate.getRoot();
        layoutInflater.inflate(getLayoutResId(), this.binding.topFrame);
        // An anonymous subclass of ToolbarController with no overrides.
        this.screenController = new ToolbarController() {
        };
        this.screenController.bind(this.binding);
        this.bottomView = this.binding.sideLayout;
        setBottomBarVisible(hasOptionHeader());
        this.screenController.setActionCallback(this);
        PageLayoutBinding pageLayoutBinding = this.binding;
        this.launcherView = new ContextMenuFragment(pageLayoutBinding.bottomFrame, pageLayoutBinding.contentLayout, getContext(), getHostActivity().getSupportFragmentManager());
        getHostActivity().setCurrentFragment(this);
        // Only these five tab screens get the launcher; setupLauncher and registerBottomNav then
        // pick their engines through their own type checks.
        if ((this instanceof HomeViewFragment) || (this instanceof ClipListFragment2) || (this instanceof ElteVioFragment) || (this instanceof MetaGroupTabFragment) || (this instanceof MenuListFragment)) {
            LOGGER.debug("[{}] BaseFragment create launcher", getClass().getSimpleName());
            setupLauncher();
            registerBottomNav();
            updateTabs();
            checkMetaTab();
        }
        // Registered on each view creation and removed in onDestroyView, matching the view's
        // lifetime.
        NotificationManager2.getInstance().register("NOTIFICATION_NAME_FILE_TRANSFER_MANAGER_SERVICE", this.notificationListener);
        return this.contentView;
    }

    /**
     * Creates or reuses one Flutter fragment per tab type, each with its own tag, engine id and
     * container view.
     */
    protected void registerBottomNav() {
        if (this instanceof BaseFlutterViewFragment) {
            FlutterFragmentKt.getOrCreateFlutterFragment(this, "flutter_view_bottom_navigation", "c3p_app_flutter_engine_bottom_nav_home", ResourceIds.homeBottomNavContainer);
        }
        if (this instanceof ClipListFragment2) {
            FlutterFragmentKt.getOrCreateFlutterFragment(this, "clip_list_bottom_navigation", "c3p_app_flutter_engine_bottom_nav_clip", ResourceIds.clipBottomNavContainer);
        }
        if (this instanceof ElteVioFragment) {
            FlutterFragmentKt.getOrCreateFlutterFragment(this, "camera_browser_bottom_navigation", "c3p_app_flutter_engine_bottom_nav_camera_browser", ResourceIds.elteVioBottomNavContainer);
        }
        if (this instanceof MetaGroupTabFragment) {
            FlutterFragmentKt.getOrCreateFlutterFragment(this, "meta_bottom_navigation", "c3p_app_flutter_engine_bottom_nav_meta", ResourceIds.metaBottomNavContainer);
        }
        if (this instanceof MenuListFragment) {
            FlutterFragmentKt.getOrCreateFlutterFragment(this, "menu_list_bottom_navigation", "c3p_app_flutter_engine_bottom_nav_menu_list", ResourceIds.menuListBottomNavContainer);
        }
    }

    /**
     * Reads the arguments map and the caller class, then registers a back callback tied to this
     * fragment's lifecycle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.state = LifecycleState.CREATE;
        super.onCreate(savedInstanceState);
        // Requires fragment arguments to be set; the "fragment params" entry itself may be absent,
        // which leaves fragmentParams null.
        Map hashMap = (HashMap) getArguments().getSerializable("fragment params");
        this.fragmentParams = hashMap;
        if (hashMap != null && hashMap.containsKey("KEY_FROM")) {
            this.fromClass = (Class) ObjectUtils.castUnchecked(this.fragmentParams.get("KEY_FROM"));
        }
        try {
            this.simpleClassName = getActivity().getClass().getSimpleName();
        } catch (Exception unused) {
        }
        LOGGER.info("[{}] onCreate({})", this.tag, this.simpleClassName);
        // Created enabled and tied to this fragment as lifecycle owner, so it takes back presses
        // while the fragment is started; without backPressEnabled the press is consumed and
        // nothing else happens.
        this.backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                String simpleName = BaseFragment.this.getClass().getSimpleName();
                LOGGER.info("BaseFragment({}): back key pressed.", simpleName);
                BaseFragment baseFragment = BaseFragment.this;
                if (baseFragment.backPressEnabled) {
                    baseFragment.onBackPressed();
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, this.backPressedCallback);
    }

    public void offlineLogout(final boolean returnToLogin) {
        LOGGER.debug("offlineLogout");

        TaskManager instance = TaskManager.getInstance();
        // Services are stopped before user data is cleared, then GlobalData is reset and the login
        // setting reloaded. The screen changes to login selection only when returnToLogin is true.
        instance.stopCameraFtpServerService(this.requireContext());
        instance.stopFileTransferManagerService(this.requireContext());

        // Unlike offlineGuestLogout, this path leaves the device id, auto login and camera info
        // untouched.
        GlobalData.removeData(Key.TENANT_ALIAS);

        AppPreferences.clearUserInfo();
        AppPreferences.clearAccessToken();
        AppPreferences.clearTenantInfo();
        AppPreferences.clearGroupInfo();
        AppPreferences.clearFilters();

        // グローバル変数の初期化
        GlobalData.initialize(BaseApplication.getAppContext());

        // ログイン設定を再読み込みする
        GlobalData.reloadLoginSetting();

        if (returnToLogin) {
            // ログイン画面に戻る
            navigate(ScreenId.FLUTTER_VIEW,
                    new BaseFragment.FragmentParam("ScreenId", "LoginSelectScreen"));
        }
    }

    /**
     * For CI sessions: stops the FTP server and CI transfer service, resets GlobalData and reloads
     * the login setting before clearing the CI user and token, then always navigates to the
     * request code input screen with a new login.
     */
    public void offlineCiLogout() {
        LOGGER.debug("offlineCiLogout");

        TaskManager instance = TaskManager.getInstance();
        instance.stopCameraFtpServerService(this.requireContext());
        instance.stopCiTransferManagerService(this.requireContext());

        GlobalData.initialize(this.requireContext());
        GlobalData.reloadLoginSetting();
        AppPreferences.clearCiUserInfo();
        AppPreferences.clearCiAccessToken();
        AppPreferences.clearFilters();

        this.navigate(ScreenId.FILE_REQUEST_CODE_INPUT,
                new FragmentParam("need new login", Boolean.TRUE));
    }

    /**
     * Guest sign-out without navigation: stops the services, keeps the device id, turns auto login
     * off and clears each preference group listed before resetting GlobalData.
     */
    public void offlineGuestLogout() {
        LOGGER.debug("offlineLogout");

        TaskManager instance = TaskManager.getInstance();
        instance.stopCameraFtpServerService(this.requireContext());
        instance.stopGuestTransferManagerService(this.requireContext());

        // Reads the stored device id, or "" when there is none, and writes it back.
        final String uuId = AppPreferences.hasDeviceId() ? AppPreferences.getDeviceId() : "";
        AppPreferences.setDeviceId(uuId);

        AppPreferences.setAutoLogin(false);

        GlobalData.removeData(Key.TENANT_ALIAS);

        AppPreferences.clearUserInfo();
        AppPreferences.clearAccessToken();
        AppPreferences.clearCameraInfo();
        AppPreferences.clearTenantInfo();
        AppPreferences.clearGroupInfo();
        AppPreferences.clearFilters();
        AppPreferences.clearUploadInfo();
        AppPreferences.clearMetaInfo();
        AppPreferences.clearTransferInfo();
        AppPreferences.clearServerInfo();
        AppPreferences.clearSettingInfo();

        // グローバル変数の初期化
        GlobalData.initialize(BaseApplication.getAppContext());

        // ログイン設定を再読み込みする
        GlobalData.reloadLoginSetting();
    }

    /**
     * Chooses a dialog by status. Example: 403 with error code WA20-2027 shows the forbidden
     * message; any other 403, or an unlisted status such as 500, shows the generic alert with the
     * status as text; 404 shows it only when doShowNotFound is true.
     */
    private void handleHttpError(int status, String errCode, int titleResId, boolean doShowNotFound) {
        LOGGER.info("httpError status: " + status);
        LOGGER.info("httpError errorCode: " + errCode);

        switch (status) {
            case 403:
                LOGGER.debug("errorCode= " + errCode);

                if ("WA20-2027".equals(errCode)) {
                    showErrorDialogByRes(ResourceIds2.forbiddenErrorMessage);
                } else {
                    // 403-ERROR
                    showHttpErrorAlert(titleResId, ResourceIds2.httpErrorMessage, String.valueOf(status));
                }
                break;
            case 404:
                if (doShowNotFound) {
                    showHttpErrorAlert(titleResId, ResourceIds2.httpErrorMessage, String.valueOf(status));
                }
                break;
            default:
                showHttpErrorAlert(titleResId, ResourceIds2.httpErrorMessage, String.valueOf(status));
                break;
        }
    }

    /**
     * Each error dialog is stored in dialog so a configuration change can refresh it; when
     * detached, no dialog is shown and a warning is logged.
     */
    protected void showErrorDialogByRes(int messageResId) {
        LOGGER.info("HttpError");
        ScreenFactory dialogBuilder = getDialogBuilder();

        if (dialogBuilder != null) {
            (this.dialog = dialogBuilder.createConfirmDialog().setIdMessage(messageResId)
                    .setPositiveButtonRes(ResourceIds2.ok).setPositiveVisibility(0).setNegativeVisibility(4)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController controller) {
                            controller.dismissDialog();
                        }
                    })).showDialog();
        } else {
            LOGGER.warn("DialogBuilder is null (Activity detached), skip error dialog");
        }
    }

    /**
     * Same as showErrorDialogByRange.
     */
    public void showError(int titleResId, int messageResId) {
        showErrorDialogByRange(titleResId, messageResId);
    }

    public void dismissLogoutProgress() {
        if (this.logoutProgressDialog != null) {
            // The logout dialog is tracked apart from progressDialog, so it must be dismissed here
            // and not by dismissProgress.
            requireActivity().setRequestedOrientation(-1);
            this.logoutProgressDialog.dismissDialog();
            LOGGER.debug(" dismissLogOutProgressDialog ");
            this.logoutProgressDialog = null;
        }
    }

    /**
     * Puts the remaining free space into the message, dividing the size from StorageManager by
     * 1024^3 (1.073741824E9) before formatting. Stored in storageErrorDialog, not dialog, so
     * configuration changes do not refresh it.
     */
    public void showFreeSpaceWarning() {
        ScreenFactory dialogBuilder = getDialogBuilder();

        if (dialogBuilder != null) {
            (this.storageErrorDialog = dialogBuilder.createConfirmDialog()
                    .setMessage(MessageFormat.format(getString(ResourceIds2.freeSpaceWarningMessage), Double.valueOf(StorageManager.getAvailableSize() / 1.073741824E9)))
                    .setPositiveButtonRes(ResourceIds2.ok).setPositiveVisibility(0).setNegativeVisibility(4)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController baseDialogController) {
                            baseDialogController.dismissDialog();
                        }
                    })).showDialog();
        }
    }

    /**
     * Stored in confirmDialog. Cancelling only closes it; confirming runs the logout steps in
     * onPositiveClick below.
     */
    public void showFileDeleteConfirm() {
        ScreenFactory dialogBuilder = getDialogBuilder();

        if (dialogBuilder != null) {
            (this.confirmDialog = dialogBuilder.createConfirmDialog()
                    .setMessage(getString(ResourceIds2.fileDeleteConfirmMessage)).setPositiveButtonRes(ResourceIds2.confirmButton).setPositiveVisibility(0).setNegativeVisibility(0)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onNegativeClick(BaseDialogController controller) {
                            controller.dismissDialog();
                        }

                        @Override
                        public void onPositiveClick(BaseDialogController baseDialogController) {
                            // Confirming shows the logout progress, stops the FTP server and file
                            // transfer services, then deletes the access token. The progress
                            // dialog stays until dismissLogoutProgress is called.
                            baseDialogController.dismissDialog();
                            BaseFragment.this.showLogoutProgress();
                            TaskManager instance = TaskManager.getInstance();
                            instance.stopCameraFtpServerService(BaseFragment.this.requireActivity().getApplicationContext());
                            instance.stopFileTransferManagerService(BaseFragment.this.requireContext().getApplicationContext());
                            ((BaseActivity) BaseFragment.this.requireActivity()).deleteAccessToken();
                        }

                    })).showDialog();
        }
    }

    /**
     * The three arguments go to setHttpMessage; handleHttpError passes the title id, the generic
     * message id and the status code as text.
     */
    protected void showHttpErrorAlert(int msgRes, int msgArgRes, String msgSuffix) {
        LOGGER.info("HttpError alert.");
        ScreenFactory dialogBuilder = getDialogBuilder();

        if (dialogBuilder != null) {
            (this.dialog = dialogBuilder.createConfirmDialog().setHttpMessage(msgRes, msgArgRes, msgSuffix)
                    .setPositiveButtonRes(ResourceIds2.ok).setPositiveVisibility(0).setNegativeVisibility(4)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController controller) {
                            controller.dismissDialog();
                        }
                    })).showDialog();
        } else {
            LOGGER.warn("DialogBuilder is null (Activity detached), skip error dialog");
        }
    }

    /**
     * Shows a dialog for every status, 404 included.
     */
    public void handleHttpErrorAlways(int status, String errCode, int titleResId) {
        handleHttpError(status, errCode, titleResId, true);
    }

    /**
     * Like handleHttpErrorAlways but shows nothing for 404.
     */
    protected void handleHttpErrorSilent(int status, String errCode, int titleResId) {
        handleHttpError(status, errCode, titleResId, false);
    }

    protected void showErrorDialogByRange(int titleResId, int messageResId) {
        LOGGER.info("HttpError");
        ScreenFactory dialogBuilder = getDialogBuilder();

        if (dialogBuilder != null) {
            (this.dialog = dialogBuilder.createConfirmDialog().setHttpErrorMessage(titleResId, messageResId)
                    .setPositiveButtonRes(ResourceIds2.ok).setPositiveVisibility(0).setNegativeVisibility(4)
                    .setControllerListener(new NoOpControllerListener() {

                        @Override
                        public void onPositiveClick(BaseDialogController controller) {
                            controller.dismissDialog();
                        }
                    })).showDialog();
        } else {
            LOGGER.warn("DialogBuilder is null (Activity detached), skip error dialog");
        }
    }

    @Override
    public void onProgress(String message, int completed, int total) {
    }

    /**
     * Tracked apart from progressDialog, so it can show while a normal progress dialog is up, and
     * only dismissLogoutProgress closes it. Rotation is locked with 14 as in
     * showProgressDialogText.
     */
    public void showLogoutProgress() {
        if (this.logoutProgressDialog == null) {
            requireActivity().setRequestedOrientation(14);
            ProgressDialog newProgressDialog = getDialogBuilder().createProgressDialog("Logout Progress Dialog");
            this.logoutProgressDialog = newProgressDialog;
            newProgressDialog.showDialog();
            LOGGER.debug(" showLogOutProgressDialog ");
        }
    }

    /**
     * Default options hold CONTENTS_WITH_CONNECT only, so there is no header and the bottom bar is
     * hidden.
     */
    protected ContentOption[] getOptions() {
        return new ContentOption[]{ContentOption.CONTENTS_WITH_CONNECT};
    }

    /**
     * Entry point of the guest start-up chain; skips the camera check and goes straight to
     * displayGuest.
     */
    protected void startLoading() {
        connectCameraAutomatically(false);
    }

    /**
     * Both branches end in displayGuest. With autoConnect, a progress dialog shows while a worker
     * checks for a current camera row and, if one exists, flags auto connection to start; a
     * main-looper handler then closes the progress and continues.
     */
    protected void connectCameraAutomatically(boolean autoConnect) {
        if (!autoConnect) {
            displayGuest();
            return;
        }
        CameraDao cameraDao = UnifyDatabase.getDatabase(requireContext()).cameraInfoDao();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                BaseFragment.this.dismissProgress();
                BaseFragment.this.displayGuest();
            }
        };
        showProgress("BaseFragment");
        new Thread(() -> {
            if (cameraDao.getCurrent() != null) {
                GlobalData.putData(Key.CAMERA_AUTO_CONNECTION_START_ENABLE, Boolean.TRUE);
            }
            handler.sendEmptyMessage(1);
        }).start();
    }

    /**
     * True when a tethering address is found and its host address is non-empty.
     */
    public static boolean isUsbTethering(Context context) {
        InetAddress tetheringAddress = NetworkUtils.getTetheringAddress();
        if (tetheringAddress == null) {
            return false;
        }
        return !StringUtils.isEmpty(tetheringAddress.getHostAddress());
    }

    /**
     * Both model name and serial must match.
     */
    public boolean searchCamera(String modelName, String serialNumber) {
        return searchDevice(modelName, serialNumber, false);
    }

    /**
     * Matches by model name only; the empty serial is not compared in this mode.
     */
    public boolean searchDeviceByModel(String modelName) {
        return searchDevice(modelName, "", true);
    }

    @Override
    public void onStartUCMConnect() {
    }

    /**
     * Runs the camera search synchronously on the calling thread and, at the first matching
     * device, stores its login setting JSON, serial and model name in GlobalData and returns true.
     * A null result list is logged as a cancel; that case, an empty list, a failed search or no
     * match all return false.
     */
    private boolean searchDevice(String modelName, String serialNumber, boolean isMtp) {
        LOGGER.info("[{}] searchDevice {} {} {}", tag, modelName, serialNumber, isMtp);
        searchTask = createTask(CameraSearchTask.class);
        TaskResult taskResult = (TaskResult) ObjectUtils.castUnchecked(searchTask.executeSync());

        if (taskResult.isSuccess()) {
            LOGGER.info("search success");
            List<SearchResultData> resultList = (List<SearchResultData>) taskResult.getResult();

            if (resultList == null) {
                LOGGER.info("[{}] resultList: cancel", tag);
            } else if (resultList.isEmpty()) {
                LOGGER.info("resultList: empty");
            } else if ((AppConfig.isDebugBuild() || resultList.size() < 1) && (!AppConfig.isDebugBuild() || resultList.size() != 1)) {
                resultList.forEach((resultData) -> {
                    LOGGER.info("==================== DEVICE DATA ====================");
                    LOGGER.info("IP ADDRESS: " + resultData.getIpAddress());
                    final DeviceData cameraDeviceData = resultData.getCameraDeviceData();
                    LOGGER.info("MODEL NAME: " + cameraDeviceData.getModelName());
                    LOGGER.info("FRIENDLY NAME: " + cameraDeviceData.getFriendlyName());
                    LOGGER.info("SERIAL NUMBER: " + cameraDeviceData.getSerialNumber());
                    LOGGER.info("VERSION: " + cameraDeviceData.getVersion());
                    LOGGER.info("=====================================================");
                    Toast.makeText(getContext(), resultData.getIpAddress() + " : " + cameraDeviceData.getModelName(), Toast.LENGTH_LONG).show();
                });
            } else {
                for (SearchResultData resultData : resultList) {
                    DeviceData cameraData = resultData.getCameraDeviceData();

                    if (matchesDevice(modelName, serialNumber, cameraData, isMtp)) {
                        LOGGER.info("==================== DEVICE DATA ====================");
                        LOGGER.info("IP ADDRESS: " + resultData.getIpAddress());
                        LOGGER.info("MODEL NAME: " + cameraData.getModelName());
                        LOGGER.info("FRIENDLY NAME: " + cameraData.getFriendlyName());
                        LOGGER.info("SERIAL NUMBER: " + cameraData.getSerialNumber());
                        LOGGER.info("VERSION: " + cameraData.getVersion());
                        LOGGER.info("=====================================================");

                        // PTP/IP cameras are reached on port 8080, all others on 80 (or the setting "camera.port").
                        final boolean isPTP = cameraData.getProtocol() == CameraProtocol.PTP_IP;
                        final LoginSettingData loginData = new LoginSettingData(null, null,
                                resultData.getIpAddress(), cameraData.getModelName(),
                                isPTP ? "8080" : System.getProperty("camera.port", "80"), false,
                                cameraData.getSerialNumber(), cameraData.getUniqueInfo(), isPTP);

                        String resolvedModelName = cameraData.getModelName();

                        // HC models are stored under a fixed model name, the same substitution
                        // matchesDevice makes before comparing.
                        if (BluetoothConnector.isHcModel(resolvedModelName, isMtp)) {
                            resolvedModelName = "MODEL-NAME-MTP";
                        }

                        GlobalData.putData(Key.LOGIN_SETTING_DATA, new Gson().toJson(loginData));
                        GlobalData.putData(Key.DEVICE_SERIAL, StringUtils.nullToEmpty(cameraData.getSerialNumber()));
                        GlobalData.putData(Key.DEVICE_MODEL_NAME, resolvedModelName);

                        return true;
                    }
                }
            }
        } else {
            LOGGER.info("search failed");
        }

        return false;
    }

    /**
     * In MTP mode only the model must match; otherwise model and serial must both match. Example:
     * searchCamera("A", "S1") against a device with model "A" and serial "S2" fails, while
     * searchDeviceByModel("A") matches it.
     */
    private boolean matchesDevice(String modelName, String serialNumber, DeviceData device, boolean isMtp) {
        String resolvedModel = device.getModelName();

        if (BluetoothConnector.isHcModel(resolvedModel, isMtp)) {
            resolvedModel = "MODEL-NAME-MTP";
        }

        return (isMtp && modelName.equals(resolvedModel)) ||
                (!isMtp && modelName.equals(resolvedModel) && serialNumber.equals(device.getSerialNumber()));
    }

    /**
     * Does nothing when no search task exists; otherwise cancels the last task searchDevice
     * created.
     */
    public void cancelSearchDevice() {
        LOGGER.info("[{}] cancelSearchDevice(mCameraSearchTask: {})", tag, searchTask);

        ITaskController task = searchTask;
        if (task == null)
            return;

        task.cancel();
    }

    /**
     * 空き容量制限の削除モードが有効な場合、ストレージの状態に応じたダイアログを表示する
     *
     * @return 削除モードが有効ならtrue
     */
    public boolean checkFreeSpaceLimit() {
        // With no stored entry, the default FALSE applies and the method returns false without a
        // dialog.
        if ((Boolean) GlobalData.getData(Key.FREE_SPACE_LIMIT_DELETE_MODE, Boolean.FALSE)) {
            // A true result from the storage check shows the free space warning; false shows the
            // delete confirmation, whose confirm stops services and deletes the access token.
            if (StorageManager.checkStorageFreeSpaceLimit()) {
                showFreeSpaceWarning();
            } else {
                showFileDeleteConfirm();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false at the first permission not granted (0 is PackageManager.PERMISSION_GRANTED);
     * an empty array returns true.
     */
    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(requireActivity(), permission);
            LOGGER.debug("hasPermission {} -> {}", permission, result);
            if (result != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Below API 33 asks for READ_EXTERNAL_STORAGE; from API 33 on asks for the three media
     * permissions. All listed permissions are requested when any is missing, and the outcome
     * reaches the activity with requestCode.
     */
    protected void checkStoragePermission(int requestCode) {
        if (Build.VERSION.SDK_INT < 33) {
            String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE"};
            LOGGER.debug("checkStoragePermission({}): {}", requestCode, permissions);
            if (!hasPermissions(permissions)) {
                ActivityCompat.requestPermissions(requireActivity(), permissions, requestCode);
                return;
            }
        } else {
            String[] permissions = {"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                    "android.permission.READ_MEDIA_AUDIO"};
            LOGGER.debug("checkStoragePermission({}): {}", requestCode, permissions);
            if (!hasPermissions(permissions)) {
                ActivityCompat.requestPermissions(requireActivity(), permissions, requestCode);
            }
        }
    }

    @Override
    public void onFTPSettingReceived(UCMData.FTPSetting setting) {

    }

    /**
     * GET on the meta gateway URL with gatewayId appended, no body, and the response option passed
     * through.
     */
    public static void requestGetByPathWithOption(String gatewayId, String token, ITaskCallback callback, String option) {
        AppConfig appConfig = AppConfig.getInstance();
        String metaGateway = appConfig.getBaseUrl() + appConfig.getMetaGateway() + "/" + gatewayId;
        List<String> list = new ArrayList<>();
        list.add(metaGateway);
        list.add(null);
        list.add(token);
        AsyncHttpRequest.getWithResponseOption(list, callback, option);
    }

    @Override
    public void onLogSaved(String s) {

    }

    public static void requestGetByPath(String gatewayId, String token, ITaskCallback callback) {
        requestGetByPathWithOption(gatewayId, token, callback, "");
    }

    /**
     * GET on the tag schema value URL with no body and the response option passed through.
     */
    public static void requestWithUrlKeyOption(String token, ITaskCallback callback, String option) {
        AppConfig appConfig = AppConfig.getInstance();
        String metaTagSchemaValue = appConfig.getBaseUrl() + appConfig.getMetaTagSchemaValue();
        List<String> list = new ArrayList<>();
        list.add(metaTagSchemaValue);
        list.add(null);
        list.add(token);
        AsyncHttpRequest.getWithResponseOption(list, callback, option);
    }

    public static void requestWithUrlKey(String token, ITaskCallback callback) {
        requestWithUrlKeyOption(token, callback, "");
    }

    @Override
    public void onRateEstStart(UCMData.RateEstSetting setting) {

    }

    @Override
    public void onStreamStartRequestStarted(boolean isSuccess) {

    }

    @Override
    public void onUCMConnectFail(UCMData.ConnectFailFactor connectFailFactor) {

    }

    /**
     * Treats null as empty.
     */
    private boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    @Override
    public void onStreamStart(UCMData.StreamSetting streamSetting) {

    }

    @Override
    public void onStreamChange(UCMData.StreamChangeSetting streamChangeSetting) {

    }

    @Override
    public void onStreamStop() {

    }

    /**
     * Only logs the disconnect; subclasses override to react.
     */
    @Override
    public void onUCMDisconnect(boolean isConnect) {
        LOGGER.warn("UCM Disconnected.");
    }

    @Override
    public void onRateEstStop() {

    }

    @Override
    public void onThumbnailStart(UCMData.ThumbnailSetting thumbnailSetting) {

    }

    @Override
    public void onFileDeleteStarted(int count) {

    }

    @Override
    public void onStartGetClipDirData() {

    }

    @Override
    public void onFileUploadStatusGet(List list) {

    }

    @Override
    public void onFileUploadAborted() {
        LOGGER.debug("BaseFragment onFileUploadAborted");
    }

    @Override
    public void onFinishGetCameraCapability() {

    }

    @Override
    public void onFinishGetJobList(List list) {

    }

    @Override
    public void onFinishClipMetaSave(boolean isSuccess) {

    }

    @Override
    public void onStreamStopRequestFinished(boolean isSuccess) {

    }

    @Override
    public void onFinishHttpRequest(HttpResponseData httpResponseData, Object container) {

    }

    @Override
    public void onStreamStartRequestFinished(boolean isSuccess) {

    }

    @Override
    public void onStreamStopRequestStarted(boolean isSuccess) {

    }

    @Override
    public void onThumbnailStop() {

    }

    @Override
    public void onStartClipMetaSave() {

    }

    @Override
    public void onUCMConnect() {

    }

    @Override
    public void onStartUCMDisconnect() {

    }

    @Override
    public void onGetClipDirData(ClipDirData clipDirData) {

    }

    /**
     * Only "account" is expected here; any other id is logged as a warning.
     */
    @Override
    public void onItemSelected2(String itemId) {
        if (!itemId.equals("account")) {
            LOGGER.warn("Unexpected Browser Context Menu Item=" + itemId);
        } else {
            LOGGER.info("Click Context Menu Item=" + itemId);
        }
    }

    /**
     * Expects a body shaped like {"error": {"params": {"txId": ...}}}; invalid JSON or any missing
     * level is logged and yields "".
     */
    protected static String parseTxId(String responseBody) {
        try {
            JSONObject json = new JSONObject(responseBody);
            JSONObject error = json.getJSONObject("error");
            JSONObject params = error.getJSONObject("params");
            return params.getString("txId");
        } catch (Exception e) {
            LOGGER.warn("returned not JSON. access failed.", e);
        }
        return "";
    }
}
