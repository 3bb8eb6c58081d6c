/*
 * Connects to a camera over Bluetooth from a waiting screen. When the view is created, a
 * background thread loads stored FTP login data for the selected cloud service and writes it to
 * the camera through BluetoothConnector, together with the phone's tethering address. That write's
 * callback then switches smartphone control on. When that setting is reported, another thread runs
 * connectToCamera, which finds the camera, gets login settings and calls LoginManager2.connect
 * while a 30 second timeout is armed on a dedicated HandlerThread. onUCMConnect disarms the
 * timeout and moves on to BluetoothConnectFragment. Failures are reported through four dialogs,
 * posted to mainHandler because the steps run on worker threads.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist;

import app.base.BaseActivity;
import app.camera2.AutoTransferMode;
import app.camera2.BluetoothCameraDevice;
import app.camera2.BluetoothError;
import app.camera2.CallbackResult;
import app.camera2.CameraCommandManager;
import app.camera2.CameraErrorCode;
import app.camera2.DeviceDataResult;
import app.camera2.DeviceSession;
import app.camera2.FtpResultListener;
import app.camera2.OnOffState;
import app.camera2.ParameterUpdateListener;
import app.camera2.PouringOperation;
import app.camera2.PouringParameters;
import app.camera2.ProxySettingType;
import app.bluetooth.camera.SettingKey;
import app.bluetooth.BluetoothConnector;
import app.binding.ConnectingDialogBinding;
import app.dialog.BaseDialogController;
import app.dialog.ConfirmDialog;
import app.dialog.DetectionErrorDialog;
import app.dialog.NoOpControllerListener;
import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import resources.StringRes;
import app.camera.GlobalData;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.DeviceData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.LoginSettingData;
import com.draratro.promobile.ccpmobile.common.data.classes.SearchResultData;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.fragment.ConnectionFragment;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.LoginManager2;
import com.draratro.promobile.ccpmobile.common.utilities.CameraProtocol;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.NetworkUtils;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.FtpSettingEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectReadyListFragment2;
import com.draratro.promobile.ccpmobile.task.CameraSearchTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskController;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BluetoothConnectingCameraFragment extends ConnectionFragment {

    /**
     * View binding set in onViewCreated and cleared in onDestroyView. Code posted to mainHandler
     * after the view is gone will find it null.
     */
    private ConnectingDialogBinding binding;

    /**
     * Every dialog and button change started from a worker thread is posted here so it runs on the
     * UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Bound to timeoutThread's looper in onViewCreated, and set to null in onDestroy after its
     * pending timeout is removed.
     */
    private Handler timeoutHandler;

    /**
     * Camera session state for bleDevice, fetched once in onViewCreated. connectToCamera reads the
     * model name from it.
     */
    private DeviceSession bleConnection;
    private BluetoothCameraDevice bleDevice;
    /**
     * Parameters last written to the camera by startFtpPouringSetting. This field is null if no
     * tethering address was found.
     */
    private PouringParameters ftpSettings;
    /**
     * Run on a new Thread from onViewCreated, so the database read and the Bluetooth write stay
     * off the UI thread.
     */
    Runnable ftpSetupRunnable = BluetoothConnectingCameraFragment.this::startFtpPouringSetting;
    /**
     * Started on a new thread when smartphone control is reported and when the user retries from
     * the prompt dialog.
     */
    Runnable loginSettingRunnable = BluetoothConnectingCameraFragment.this::connectToCamera;
    /**
     * Set only by onUCMConnect. onConnectTimeout checks it so that a timeout arriving after a
     * successful connect shows nothing.
     */
    private boolean ucmConnected = false;
    /**
     * Dedicated thread that only runs the connection timeout. It is started in onViewCreated and
     * quit in onDestroy.
     */
    private android.os.HandlerThread timeoutThread = new android.os.HandlerThread("timeout_thread");
    private final Runnable timeoutRunnable = BluetoothConnectingCameraFragment.this::onConnectTimeout;
    /**
     * Holds the running CameraSearchTask so the cancel button can stop a synchronous search that a
     * worker thread is blocked on.
     */
    private ITaskController searchTask = null;

    /**
     * Set by the action button and read at the start of connectToCamera. resetCancelState clears
     * it before a retry.
     */
    private boolean connectCancelled = false;

    /**
     * The last dialog of each kind that was shown. updateDialogTexts and the back handler check
     * these for visibility, and each is null until its dialog is first built.
     */
    private BaseDialogController promptDialog;
    private BaseDialogController retryDialog;
    private BaseDialogController cancelDialog;
    private BaseDialogController historyErrorDialog;

    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(BluetoothConnectingCameraFragment.class);

    /**
     * Chooses where to go once this flow ends. The flags are checked in a fixed priority order, so
     * the first one that is true wins and openNextScreen is the fallback.
     */
    private void routeToNextStep() {
        if (isCameraQrBt()) {
            openFlutterHome();
        } else if (isAutoConnect()) {
            displayHomeNoGps();
        } else if (isFromHistory()) {
            openCameraHistory();
        } else {
            openNextScreen();
        }
    }

    /**
     * Only marks the attempt as cancelled and stops a running search. A connect already in
     * progress is not interrupted; the flag takes effect the next time connectToCamera starts.
     */
    private void onCancelClick(View view) {
        binding.actionButton.setEnabled(false);
        connectCancelled = true;
        if (searchTask != null) {
            searchTask.cancel();
        }
    }

    @Override
    public boolean allowBackNavigation() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.BLUETOOTH_CONNECTING_CAMERA;
    }

    @Override
    protected BaseFragment.ContentOption[] getOptions() {
        return new BaseFragment.ContentOption[] {BaseFragment.ContentOption.CONTENTS_WITHOUT_CONNECT};
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        logger.info("onViewCreated");

        binding = ConnectingDialogBinding.bind(view);

        binding.actionButton.setOnClickListener(this::onCancelClick);

        setupBackPressHandler();

        timeoutThread.start();

        timeoutHandler = new Handler(timeoutThread.getLooper());

        bleDevice = BluetoothConnector.instance.getBluetoothDevice();
        bleConnection = CameraCommandManager.getInstance().getDeviceState(bleDevice);

        // Posted to the content layout so the margins are applied once the view is attached,
        // instead of during creation.
        binding.contentLayout.post(this::applyInitialLayout);
        new Thread(ftpSetupRunnable).start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateDialogTexts();
    }

    @Override
    public void onUCMConnect() {

        ucmConnected = true;
        timeoutHandler.removeCallbacks(timeoutRunnable);

        startBluetoothConnect();
    }

    @Override
    public void onPrepareExit() {
        logger.debug("onBtDisconnect");
        routeToNextStep();
    }

    /**
     * Replaces this fragment with the Bluetooth-ready list and passes on the caller's "fragment
     * params" unchanged, which may be null. The host activity is cast to FlutterViewActivity when
     * it is one, and to BaseActivity otherwise.
     */
    private void openConnectReadyBluetoothList() {
        HashMap<String, Object> fragmentParams
                = (HashMap<String, Object>) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params"));

        if ((requireActivity() instanceof FlutterViewActivity)) {
            ((FlutterViewActivity) requireActivity()).setFragment(new ConnectReadyListFragment2(),
                    fragmentParams, "ConnectReadyBluetoothListFragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(new ConnectReadyListFragment2(),
                    fragmentParams, "ConnectReadyBluetoothListFragment");
        }
    }

    /**
     * Opens the ready-list tabs and selects the "History" tab when the history flag is set, or
     * "Bluetooth" when it is not. The flag defaults to false. A missing params map is replaced
     * with an empty one so the tab key can be added.
     */
    private void openConnectReadyTab() {
        HashMap<String, Object> fragmentParams = (HashMap<String, Object>) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params"));
        if (fragmentParams == null) {
            fragmentParams = new HashMap<>();
        }
        Boolean isHistoryDisplay = (Boolean) GlobalData.getData(Key.BLE_CAMERA_CONNECT_HISTORY_FLAG, false);
        if (isHistoryDisplay) {
            fragmentParams.put("current tab", "History");
        } else {
            fragmentParams.put("current tab", "Bluetooth");
        }

        if ((requireActivity() instanceof FlutterViewActivity)) {
            ((FlutterViewActivity) requireActivity()).setFragment(new ConnectReadyTabFragment(),
                    fragmentParams, "ConnectReadyTabFragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(new ConnectReadyTabFragment(),
                    fragmentParams, "ConnectReadyTabFragment");
        }
    }

    /**
     * Reads the current orientation from the context's resources. requireNonNull throws if the
     * fragment has already been detached when the posted call runs.
     */
    private void applyInitialLayout() {

        Context context = getContext();
        Objects.requireNonNull(context);
        final var orientation = context.getResources().getConfiguration().orientation;
        applyLayoutOrientation(orientation);
    }

    private void applyLayoutOrientation(final int orientation) {

        logger.debug("[{}] initLayout orientation = {}"
                , "BluetoothConnectingCameraFragment", orientation);

        // Orientations other than portrait and landscape, such as undefined, leave the button's
        // margins unchanged.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // margin portrait
            applyPortraitMargins();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // margin landscape
            applyLandscapeMargins();
        }
    }

    /**
     * Updates the existing layout params of the action button in place. They must be
     * MarginLayoutParams, or the cast throws.
     */
    private void applyLandscapeMargins() {
        ViewGroup.MarginLayoutParams params
                = (ViewGroup.MarginLayoutParams) binding.actionButton.getLayoutParams();

        params.bottomMargin = getResources().
                getDimensionPixelSize(DimenRes.LANDSCAPE_BOTTOM_MARGIN);
        params.leftMargin = getResources().
                getDimensionPixelSize(DimenRes.LANDSCAPE_LEFT_MARGIN);
        params.rightMargin = getResources().
                getDimensionPixelSize(DimenRes.LANDSCAPE_RIGHT_MARGIN);
        binding.actionButton.setLayoutParams(params);
    }

    private void applyPortraitMargins() {
        ViewGroup.MarginLayoutParams params
                = (ViewGroup.MarginLayoutParams) binding.actionButton.getLayoutParams();

        params.bottomMargin = getResources().
                getDimensionPixelSize(DimenRes.PORTRAIT_BOTTOM_MARGIN);
        params.leftMargin = getResources().
                getDimensionPixelSize(DimenRes.PORTRAIT_LEFT_MARGIN);
        params.rightMargin = getResources().
                getDimensionPixelSize(DimenRes.PORTRAIT_RIGHT_MARGIN);
        binding.actionButton.setLayoutParams(params);
    }

    /**
     * The multi-fragment setting decides whether the target is the tabbed ready screen or the
     * single Bluetooth list.
     */
    private void openNextScreen() {
        if (isMultiFragmentUse()) {
            openConnectReadyTab();
        } else {
            openConnectReadyBluetoothList();
        }
    }

    /**
     * The disconnect task is started without waiting for it, so navigation happens while the
     * disconnect may still be running.
     */
    private void disconnectAndRestartFlow() {
        createTask(UCMDisconnectTask.class).execute();
        routeToNextStep();
    }

    /**
     * Runs on a worker thread. It checks for cancellation first, then searches by the session's
     * model name. If the camera is found, it builds the login settings from the camera's SSH info
     * and connects. When no stored login settings exist, it falls back to a fresh network search.
     */
    private void connectToCamera() {

        // A cancel pressed before this point ends the flow here: the connection is torn down, then
        // the next screen is chosen.
        if (connectCancelled) {
            disconnectAndRestartFlow();
            return;
        }

        final var password = bleConnection.getModelName();

        // searchDeviceByModel is inherited. Its false result leads to the detection-error prompt
        // through onCameraNotFound.
        if (searchDeviceByModel(password)) {
            logger.info("カメラ発見");

            final var cameraState = CameraCommandManager.getInstance().getDeviceState(bleDevice);
            final var sshInfo = cameraState.getSshInfo();

            final var loginMgr = new LoginManager2(
                    this.requireContext(), this.getHostActivity());
            final var loginInfo = loginMgr.loadLoginSettings();
            logger.debug("LoginSettingData:" + loginInfo);
            // Missing stored settings are not fatal. The cancel state is reset on the UI thread,
            // and reSearchDevice tries to find the camera on the network. A false result means it
            // has already shown a dialog or navigated away.
            if (loginInfo == null) {
                mainHandler.post(this::resetCancelState);
                if (!reSearchDevice()) {
                    return;
                }
            }

            // From here on the attempt can no longer be cancelled from the button.
            mainHandler.post(this::disableConnectButton);

            // The login used for the connect comes from the camera's SSH info, not from the stored
            // settings loaded above.
            final var sshLoginSetting = loginMgr.fromQrLoginInfo(sshInfo);

            // Arms a 30 second timeout (30000 ms) on the timeout thread before connecting.
            // onUCMConnect removes it, and if it fires first the retry prompt is shown.
            timeoutHandler.postDelayed(timeoutRunnable, 30000);

            loginMgr.connect(sshLoginSetting);

        } else {

            logger.info("[{}] カメラ未発見 {}", "BluetoothConnectingCameraFragment", connectCancelled);

            mainHandler.post(this::onCameraNotFound);
        }
    }


    /**
     * Runs CameraSearchTask synchronously on the calling worker thread and returns whether
     * connecting may go on. A null result list disconnects and navigates. An empty list or a
     * failed task shows the prompt. More than one result returns true without storing anything.
     */
    private boolean reSearchDevice() {
        logger.info("reSearchDeviceProcess");

        searchTask = createTask(CameraSearchTask.class);
        // Blocks until the search ends or onCancelClick cancels searchTask.
        final var initResult = searchTask.executeSync();

        final var callbackResult =
                ObjectUtils.<TaskResult>castUnchecked(initResult);
        if (callbackResult.isSuccess()) {
            logger.info("search success");
            List<SearchResultData> resultList
                    = (List<SearchResultData>) callbackResult.getResult();
            if (resultList == null) {
                logger.info("[{}] search failed", "BluetoothConnectingCameraFragment");
                disconnectAndRestartFlow();
                return false;
            }
            logger.info("search success resultList size:" + resultList.size());
            if (resultList.isEmpty()) {
                showRetryPrompt();
                return false;
            } else if (resultList.size() == 1) {
                // With exactly one result, size - 1 is index 0, the only device found.
                SearchResultData searchResultData = resultList.get(resultList.size() - 1);
                logger.info("==================== DEVICE DATA ====================");
                logger.info("IP ADDRESS: " + searchResultData.getIpAddress());
                DeviceData deviceData = searchResultData.getCameraDeviceData();
                logger.info("MODEL NAME: " + deviceData.getModelName());
                logger.info("FRIENDLY NAME: " + deviceData.getFriendlyName());
                logger.info("SERIAL NUMBER: " + deviceData.getSerialNumber());
                logger.info("VERSION: " + deviceData.getVersion());
                logger.info("=====================================================");

                boolean isPTPIP = deviceData.getProtocol() == CameraProtocol.PTP_IP;

                // User and password are left null. The port is "8080" for PTP/IP devices and "80" (or the setting "camera.port")
                // for all others.
                LoginSettingData loginSettingData =
                        new LoginSettingData(null, null, searchResultData.getIpAddress(),
                                deviceData.getModelName(), (isPTPIP) ? "8080" : System.getProperty("camera.port", "80"), false,
                                deviceData.getSerialNumber(), deviceData.getUniqueInfo(), isPTPIP);
                // Stores the built settings as JSON in GlobalData, with the zero-padded serial and
                // the model name, so later screens can use this camera.
                GlobalData.putData(Key.LOGIN_SETTING_DATA, new Gson().toJson(loginSettingData));
                GlobalData.putData(Key.DEVICE_SERIAL, StringUtils.padWithZeros(deviceData.getSerialNumber()));
                GlobalData.putData(Key.DEVICE_MODEL_NAME, deviceData.getModelName());
            }
        } else {
            logger.info("search failed");
            showRetryPrompt();
            return false;
        }
        return true;
    }

    /**
     * Re-applies string resources to the title and to every visible dialog, so their texts match
     * the new configuration. The history error message depends on the history flag, just as it
     * does when that dialog is first built.
     */
    private void updateDialogTexts() {
        if (binding != null) {
            binding.titleText.setText(StringRes.CONNECTING_TITLE);
        }

        if (promptDialog != null && promptDialog.isVisible()) {
            ((DetectionErrorDialog) promptDialog).setMessageRes(StringRes.DETECTION_ERROR_MESSAGE);
            ((DetectionErrorDialog) promptDialog).setFirstRes(StringRes.DETECTION_ERROR_FIRST_BUTTON);
            ((DetectionErrorDialog) promptDialog).setSecondRes(StringRes.DETECTION_ERROR_SECOND_BUTTON);
        }

        if (retryDialog != null && retryDialog.isVisible()) {
            ((ConfirmDialog) retryDialog).setIdMessage(StringRes.RETRY_MESSAGE);
            ((ConfirmDialog) retryDialog).setPositiveButtonRes(StringRes.OK_BUTTON);
        }

        if (cancelDialog != null && cancelDialog.isVisible()) {
            ((ConfirmDialog) cancelDialog).setIdMessage(StringRes.CONNECTION_ERROR_MESSAGE);
            ((ConfirmDialog) cancelDialog).setPositiveButtonRes(StringRes.OK_BUTTON);
        }

        if (retryDialog != null && retryDialog.isVisible()) {
            ((ConfirmDialog) retryDialog).setIdMessage(StringRes.RETRY_MESSAGE);
            ((ConfirmDialog) retryDialog).setPositiveButtonRes(StringRes.OK_BUTTON);
        }

        if (cancelDialog != null && cancelDialog.isVisible()) {
            ((ConfirmDialog) cancelDialog).setIdMessage(StringRes.CONNECTION_ERROR_MESSAGE);
            ((ConfirmDialog) cancelDialog).setPositiveButtonRes(StringRes.OK_BUTTON);
        }

        if (historyErrorDialog != null && historyErrorDialog.isVisible()) {
            String message;
            Boolean isHistoryDisplay = (Boolean) GlobalData.getData(Key.BLE_CAMERA_CONNECT_HISTORY_FLAG, false);
            if (isHistoryDisplay) {
                message = getString(StringRes.CAMERA_STATUS_ERROR_HISTORY_MESSAGE);
            } else {
                message = getString(StringRes.CAMERA_STATUS_ERROR_MESSAGE);
            }
            ((ConfirmDialog) historyErrorDialog).setMessage(message);
            ((ConfirmDialog) historyErrorDialog).setPositiveButtonRes(StringRes.OK_BUTTON);
        }
    }

    /**
     * The dialog checks at the top only act on dialogs that are already showing. For each one they
     * dismiss it and start a disconnect.
     */
    private void setupBackPressHandler() {

        if (cancelDialog != null && cancelDialog.isVisible()) {
            cancelDialog.dismissDialog();
            createTask(UCMDisconnectTask.class).execute();
        }
        if (retryDialog != null && retryDialog.isVisible()) {
            retryDialog.dismissDialog();
            createTask(UCMDisconnectTask.class).execute();
        }

        if (historyErrorDialog != null && historyErrorDialog.isVisible()) {
            historyErrorDialog.dismissDialog();
            createTask(UCMDisconnectTask.class).execute();
        }

        // The enabled callback consumes every back press, and every branch is empty. As a result,
        // back never leaves this screen while it is registered. Registering with the view
        // lifecycle owner removes it when the view is destroyed.
        final var callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                logger.info("back key pressed.");
                if (promptDialog != null && promptDialog.isVisible()) {
                    // do nothing.
                } else if (cancelDialog != null && cancelDialog.isVisible()) {
                    // do nothing.
                } else if (retryDialog != null && retryDialog.isVisible()) {
                    // do nothing.
                } else if (historyErrorDialog != null && historyErrorDialog.isVisible()) {
                    // do nothing.
                }
            }
        };
        requireActivity().
                getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
    }

    /**
     * Runs on a worker thread. It loads the FTP login for the selected cloud service and decrypts
     * the stored password. If no service matches, the defaults remain: an empty user, an empty
     * password and port 0, which is sent as "0". The guest and C3p/C3pX branches look up the
     * setting by CCP user ID, while the Ci branch uses the lookup with no ID.
     */
    private void startFtpPouringSetting() {
        String password = "";
        int port = 0;
        String userName = "";

        if (CloudServiceManager.isGuestSelected()) {
            FtpSettingEntity ftpSetting = UnifyDatabase.getDatabase(requireContext()).ftpSettingDao().loadFtpSetting(
                    (String) GlobalData.getData(Key.CCP_USER_ID, ""));
            port = ftpSetting.port;
            userName = ftpSetting.loginId;
            password = KeyStoreCipher.decryptKeyStoreAes(ftpSetting.password);
        } else if (CloudServiceManager.isC3pXSelected() || CloudServiceManager.isC3pSelected()) {
            FtpSettingEntity ftpSetting = UnifyDatabase.getDatabase(requireContext()).ftpSettingDao().loadFtpSetting(
                    (String) GlobalData.getData(Key.CCP_USER_ID, ""));
            port = ftpSetting.port;
            userName = ftpSetting.loginId;
            password = KeyStoreCipher.decryptKeyStoreAes(ftpSetting.password);
        } else if (CloudServiceManager.isCiSelected()) {
            FtpSettingEntity ftpSetting = UnifyDatabase.getDatabase(requireContext()).ftpSettingDao().loadFtpSetting();
            password = KeyStoreCipher.decryptKeyStoreAes(ftpSetting.password);
            port = ftpSetting.port;
            userName = ftpSetting.loginId;
        }

        // With no tethering address, the cancel dialog is shown before anything is written to the
        // camera.
        final var tetheringAddress = NetworkUtils.getTetheringAddress();
        if (tetheringAddress == null) {
            mainHandler.post(() -> showCancelDialog());
            return;
        }
        final var hostAddress = tetheringAddress.getHostAddress();

        // The values come from GlobalData with fallbacks: server number 1, auto transfer OFF and
        // upload clip PROXY. The port is converted to a string, and the operation is
        // POURING_START.
        ftpSettings = new PouringParameters(
                (int) GlobalData.getData(Key.BLE_FTP_SERVER_NUMBER
                        , 1)
                , hostAddress
                , getString(StringRes.FTP_SERVER_NAME)
                , (AutoTransferMode) GlobalData.getData(Key.BLE_FTP_AUTO_TRANSFER
                , AutoTransferMode.OFF)
                , (ProxySettingType) GlobalData.getData(Key.BLE_FTP_UPLOAD_CLIP
                , ProxySettingType.PROXY)
                , String.valueOf(port)
                , userName
                , password
                , PouringOperation.POURING_START
                , null);

        // The outcome arrives in writeCallback.
        BluetoothConnector.setFtpPouring(writeCallback, ftpSettings);
    }

    // Callback for writing the FTP settings to the camera
    private ParameterUpdateListener writeCallback = new ParameterUpdateListener () {

        // Receives a BluetoothError and treats it as a failed write. Nothing is shown if the app's
        // camera model already reports a connection. GATT timeout and GATT disconnected show the
        // default retry dialog, camera status error shows the status dialog, and any other error
        // shows the cancel dialog. After any of these dialogs, a disconnect is started.
        @Override
        public void onSuccess(BluetoothError error) {
            logger.info("onWriteFailure: " + error);

            TaskManager.getInstance();
            final var app = BaseApplication.getInstance();
            if (app.getCameraModel().isConnected()) {
                logger.info("Don't show bt error dialog because camera is already connected");
                return;
            }
            // The error and the codes are compared by their toString values, not by identity.
            if(error.toString().equals(CameraErrorCode.GATT_TIME_OUT.toString())|| error.toString().equals(CameraErrorCode.GATT_DISCONNECTED.toString())) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDefaultRetryDialog();
                    }
                });
            } else if(error.toString().equals(CameraErrorCode.CAMERA_STATUS_ERROR.toString())) {
                mainHandler.post(() -> showCameraStatusErrorDialog());
            } else {
                mainHandler.post(() -> showCancelDialog());
            }

            // The disconnect runs while the dialog posted above is still waiting on the UI thread.
            final var disconnectTask = createTask(UCMDisconnectTask.class);
            disconnectTask.execute();
        }

        @Override
        public void onError(DeviceDataResult result) {
            logger.info("onWriteSuccess: " + result);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    BluetoothConnector.startSmartphoneControl(settingCallback, OnOffState.ON);
                }
            }).start();
        }

        @Override
        public void onCancel() {
            logger.info("onWriteCancel");
            mainHandler.post(() -> showCancelDialog());
            final var disconnectTask = createTask(UCMDisconnectTask.class);
            disconnectTask.execute();
        }
    };

    /**
     * Detection-error prompt. The first and second buttons map to a retry or to leaving the flow,
     * through ConnectDialogListener.
     */
    private void showPromptDialog() {

        var builder = getDialogBuilder().createDetectionErrorDialog();
        promptDialog = builder.setMessageRes(StringRes.DETECTION_ERROR_MESSAGE)
                .setFirstRes(StringRes.DETECTION_ERROR_FIRST_BUTTON)
                .setSecondRes(StringRes.DETECTION_ERROR_SECOND_BUTTON)
                .setControllerListener(new ConnectDialogListener(this));
        promptDialog.showDialog();
    }

    /**
     * The negative button ends the flow with a disconnect. The positive button clears the cancel
     * flag, re-enables the action button and runs connectToCamera again on a new thread.
     */
    private class ConnectDialogListener extends NoOpControllerListener {

        final BluetoothConnectingCameraFragment fragment;

        ConnectDialogListener(BluetoothConnectingCameraFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onNegativeClick(BaseDialogController controller) {
            controller.dismissDialog();
            fragment.disconnectAndRestartFlow();
        }

        @Override
        public void onPositiveClick(BaseDialogController controller) {
            controller.dismissDialog();
            fragment.resetCancelState();
            new Thread(fragment.loginSettingRunnable).start();
        }
    }

    /**
     * Passes on the caller's params plus toArguments() to BluetoothConnectFragment. On equal keys,
     * the values from toArguments() overwrite the caller's.
     */
    private void startBluetoothConnect() {

        Map<String, Object> fragmentParams
                = (Map<String, Object>) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params"));
        if (fragmentParams == null) {
            fragmentParams = new HashMap<>();
        }

        final var hostArgs = toArguments();
        fragmentParams.putAll(hostArgs);

        if ((requireActivity() instanceof FlutterViewActivity)) {
            ((FlutterViewActivity) requireActivity()).setFragment(new BluetoothConnectFragment(),
                    fragmentParams, "BluetoothConnectFragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(new BluetoothConnectFragment(),
                    fragmentParams, "BluetoothConnectFragment");
        }

    }

    // Callback for setting commands
    private FtpResultListener settingCallback = new FtpResultListener() {

        // A cancelled setting is only logged, so the screen stays on the connecting view.
        @Override
        public void onCancel() {
            logger.info("onCancel");
        }

        // Any result here is treated as a failure and shows the connection error dialog. Unlike
        // the write failures, no disconnect is started at this point.
        @Override
        public void onResult(CallbackResult result) {
            logger.info("onSettingFailure: " + result);

            mainHandler.post(() -> showCancelDialog());
        }

        // Called when the smartphone-control setting is confirmed. This is the only callback here
        // that moves the flow on to connectToCamera.
        @Override
        public void onNotify(SettingKey key) {
            logger.info("onSettingSuccess: " + key);

            // Continue connecting to the camera on a separate thread.
            new Thread(loginSettingRunnable).start();
        }
    };

    /**
     * Shows the retry dialog with the standard message. The write-failure callback uses it for
     * GATT errors.
     */
    public void showDefaultRetryDialog() {
        showRetryDialog(StringRes.RETRY_MESSAGE);
    }

    public void showAlternateRetryDialog() {
        showRetryDialog(StringRes.RETRY_ALTERNATE_MESSAGE);
    }

    private void disableConnectButton() {
        binding.actionButton.setEnabled(false);
    }

    private void onCameraNotFound() {
        showRetryPrompt();
    }

    /**
     * Runs on the timeout thread 30 seconds after the connect starts. It does nothing if
     * onUCMConnect already ran.
     */
    private void onConnectTimeout() {
        if (!ucmConnected) {
            // The inner post only schedules showRetryPrompt, which posts showPromptDialog again,
            // so the dialog appears one main-loop pass later.
            mainHandler.post(() -> {
                showRetryPrompt();
            });
        }
    }

    /**
     * Must run on the UI thread because it touches the button. connectToCamera calls it through
     * mainHandler.
     */
    private void resetCancelState() {
        connectCancelled = false;
        binding.actionButton.setEnabled(true);
    }

    /**
     * Safe to call from any thread, because building and showing the dialog always happens through
     * mainHandler.
     */
    private void showRetryPrompt() {
        mainHandler.post(BluetoothConnectingCameraFragment.this::showPromptDialog);
    }

    @Override
    public void onDestroy() {
        timeoutThread.quit();
        timeoutHandler.removeCallbacks(timeoutRunnable);
        timeoutHandler = null;

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * The message depends on the history flag, with a false default. Only the OK button is
     * visible. OK starts a disconnect, closes the dialog and chooses the next screen.
     */
    private void showCameraStatusErrorDialog() {

        String message;
        Boolean isHistoryDisplay = (Boolean) GlobalData.getData(Key.BLE_CAMERA_CONNECT_HISTORY_FLAG, false);
        if (isHistoryDisplay) {
            message = getString(StringRes.CAMERA_STATUS_ERROR_HISTORY_MESSAGE);
        } else {
            message = getString(StringRes.CAMERA_STATUS_ERROR_MESSAGE);
        }

        var builder = getDialogBuilder().createConfirmDialog();
        historyErrorDialog = builder
                .setMessage(message)
                .setPositiveButtonRes(StringRes.OK_BUTTON)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        final var disconnectTask = createTask(UCMDisconnectTask.class);
                        disconnectTask.execute();

                        controller.dismissDialog();
                        routeToNextStep();
                    }
                });
        historyErrorDialog.showDialog();
    }

    /**
     * OK-only dialog with the given message. Its button disconnects and then leaves through
     * routeToNextStep.
     */
    private void showRetryDialog(int messageId) {
        var builder = getDialogBuilder().createConfirmDialog();
        retryDialog = builder
                .setIdMessage(messageId)
                .setPositiveButtonRes(StringRes.OK_BUTTON)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        final var disconnectTask = createTask(UCMDisconnectTask.class);
                        disconnectTask.execute();

                        controller.dismissDialog();
                        routeToNextStep();
                    }
                });
        retryDialog.showDialog();
    }

    /**
     * Reports a generic connection error. It is posted from several failure paths: no tethering
     * address, another write error, a cancelled write, or a failed setting result.
     */
    private void showCancelDialog() {
        var builder = getDialogBuilder().createConfirmDialog();
        cancelDialog = builder
                .setMessage(getString(StringRes.CONNECTION_ERROR_MESSAGE))
                .setPositiveButtonRes(StringRes.OK_BUTTON)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        final var disconnectTask = createTask(UCMDisconnectTask.class);
                        disconnectTask.execute();

                        controller.dismissDialog();
                        routeToNextStep();
                    }
                });
        cancelDialog.showDialog();
    }
}
