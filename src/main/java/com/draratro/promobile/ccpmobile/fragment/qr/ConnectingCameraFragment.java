/*
 * Connects to a camera identified by a scanned QR code while a waiting screen is shown, then moves
 * on to the next screen. A background thread loads or searches for login settings and starts the
 * connect under a 30-second timeout. The connect result arrives through onUCMConnect, which checks
 * the camera's network-file setting. For cloud services it then confirms camera status over the
 * websocket under a 10-second timeout and registers a transmitter record through GET, then POST or
 * PATCH. Once network-file support is confirmed, transfer settings come from a saved QR setting or
 * a dialog before QrConnectFragment opens. State is shared through GlobalData, mostly as JSON
 * strings that each step parses again.
 */
package com.draratro.promobile.ccpmobile.fragment.qr;

import app.base.BaseActivity;
import app.camera.GlobalData;
import app.binding.ConnectingDialogBinding;
import app.dialog.BaseDialogController;
import app.dialog.ConfirmDialog;
import app.dialog.DetectionErrorDialog;
import app.dialog.NoOpControllerListener;
import app.dialog.QrNotifyDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.DeviceData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.LoginSettingData;
import com.draratro.promobile.ccpmobile.common.data.classes.SearchResultData;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.fragment.ConnectionFragment;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.common.managers.LoginManager2;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.api.tx.Request;
import com.draratro.promobile.ccpmobile.common.models.api.tx.Response;
import com.draratro.promobile.ccpmobile.common.models.qr.QRCodeResult;
import com.draratro.promobile.ccpmobile.common.models.qr.QrTransferAutoUploadHiresSetting;
import com.draratro.promobile.ccpmobile.common.models.qr.QrTransferAutoUploadProxySetting;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.CameraProtocol;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.fragment.camera_select.CameraSelectBaseFragment;
import com.draratro.promobile.ccpmobile.fragment.cliplist.ConnectReadyTabFragment;
import com.draratro.promobile.ccpmobile.task.AsyncHttpRequest;
import com.draratro.promobile.ccpmobile.task.CameraSearchTask;
import com.draratro.promobile.ccpmobile.task.CheckSetNetworkFileEnabledTask;
import com.draratro.promobile.ccpmobile.task.CheckSupportNetworkFileTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;
import com.draratro.promobile.ccpmobile.task.module.device.CameraDataManager;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskController;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;
import com.draratro.promobile.ccpmobile.task.module.websocket.CCPWebSocketClientListener;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectingCameraFragment extends ConnectionFragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConnectingCameraFragment.class);
    private ConnectingDialogBinding layout;
    /**
     * Posts onto timeoutThread's looper, so the 30-second connect timeout fires off the main
     * thread and onConnectTimeout must hop back through mainHandler to show UI.
     */
    private Handler timeoutHandler;
    private String accessToken;
    /**
     * Set when onUCMConnect arrives while the fragment is not in an active state; onStart replays
     * the connect once and clears the flag.
     */
    private boolean connectPending = false;
    /**
     * Filled from the GET response (200 body id or 403 body) and appended to the PATCH URL;
     * getTxStatus resets it to empty before each GET.
     */
    private String transactionId = "";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards against a second failure dialog: onConnectTimeout returns early once this is true,
     * and checkNetworkFileAndConnect sets it so a late timeout cannot report a failure after the
     * connect already succeeded.
     */
    private boolean errorShown = false;
    /**
     * Created with the instance but started only in onViewCreated and quit in onDestroy, so
     * timeoutHandler is valid only between those two calls.
     */
    private HandlerThread timeoutThread = new HandlerThread("timeout_thread");
    /**
     * Records that the connect timeout should be running; onPause drops the posted runnable and
     * onResume posts it again for a full 30 seconds while this is still true.
     */
    private boolean timeoutArmed = false;
    private boolean statusTimeoutArmed = false;
    /**
     * Counts failed network-file support checks in proceedConnect; reset to 0 each time
     * checkNetworkFileAndConnect starts a new attempt.
     */
    private int retryCount = 0;
    /**
     * Holds only the camera search task from reSearchDeviceProcess; cancelConnect cancels it, and
     * stays null when settings were already stored.
     */
    private ITaskController connectTask = null;
    /**
     * Runs onLoadCompleted on a plain background thread, since that path runs synchronous tasks
     * and network connects.
     */
    Runnable qrProcessRunnable = this::onLoadCompleted;
    /**
     * Kept as one instance because Handler.removeCallbacks matches by object identity; a fresh
     * method reference each time would never be removed by onPause or showConnectFailedDialog.
     */
    private final Runnable timeoutRunnable = this::onConnectTimeout;
    CCPWebSocketClientListener.IWebSocketCallback socketCallback = this::onCameraStatus;
    /**
     * Same identity rule as timeoutRunnable: onPause and onCameraStatus must remove exactly the
     * instance posted by startConnectWait.
     */
    final Runnable statusTimeoutRunnable = this::onStatusTimeout;
    /**
     * The dialog fields are kept so onConfigurationChanged can update text and layout of a dialog
     * that is still showing.
     */
    private BaseDialogController cameraPairSelectDialog;
    private BaseDialogController cameraConnectFailedDialog;
    private BaseDialogController cameraQrSettingDialog;
    private BaseDialogController retryDialog;
    private BaseDialogController httpErrorDialogByRange;
    /**
     * Each HTTP callback is stored once, so its identity stays the same for every request this
     * fragment makes.
     */
    private final ITaskCallback getTxCallback = (IWebApiCallback) this::onGetTxResponse;
    private final ITaskCallback postTxCallback = (IWebApiCallback) this::onPostTxResponse;
    private final ITaskCallback patchTxCallback = (IWebApiCallback) this::onPatchTxResponse;

    /**
     * Fragments must keep a public no-argument constructor so the framework can recreate them; the
     * pair dialog also creates a new instance this way.
     */
    public ConnectingCameraFragment() {
        // Default constructor
    }

    /**
     * Only CONTENTS_WITHOUT_CONNECT is requested, as this screen is shown before a camera
     * connection exists.
     */
    @Override
    protected BaseFragment.ContentOption[] getOptions() {
        return new BaseFragment.ContentOption[]{
                BaseFragment.ContentOption.CONTENTS_WITHOUT_CONNECT
        };
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragment_connecting_camera;
    }

    /**
     * Order matters here: the timeout thread must be started and timeoutHandler built before the
     * background load begins, because onLoadCompleted may post timeoutRunnable onto it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LOGGER.info("onViewCreated");

        layout = ConnectingDialogBinding.bind(view);
        layout.actionButton.setOnClickListener(this::cancelConnect);

        // Read once here and reused as the bearer value for every transmitter request; a null
        // stays null in the request parameters.
        accessToken = (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);

        registerBackKeyCallback();

        timeoutThread.start();
        timeoutHandler = new Handler(timeoutThread.getLooper());

        // Posted to the content view so the margins are applied after the view is attached.
        layout.contentView.post(this::applyInitialLayout);
        // Runs onLoadCompleted on a new thread; anything it does to the UI goes through
        // mainHandler.
        new Thread(qrProcessRunnable).start();
    }

    /**
     * Called when the camera connection is up; if the fragment is not active the work is deferred
     * to onStart through connectPending instead of being dropped.
     */
    @Override
    public void onUCMConnect() {
        if (isActiveState()) {
            checkNetworkFileAndConnect();
            return;
        }
        connectPending = true;
    }

    /**
     * The deferred connect runs before super.onStart, and connectPending is cleared first so it
     * cannot run twice.
     */
    @Override
    public void onStart() {
        if (connectPending) {
            connectPending = false;
            checkNetworkFileAndConnect();
        }
        super.onStart();
    }

    /**
     * Both timeouts are taken off their handlers but their armed flags stay set, so onResume can
     * post them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        timeoutHandler.removeCallbacks(timeoutRunnable);
        mainHandler.removeCallbacks(statusTimeoutRunnable);
    }

    /**
     * The delays restart in full rather than resuming: if the app is paused 20 seconds into the
     * 30-second connect timeout, another 30 seconds run after resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (timeoutArmed) {
            timeoutHandler.postDelayed(timeoutRunnable, 30000L);
        }
        if (statusTimeoutArmed) {
            mainHandler.postDelayed(statusTimeoutRunnable, 10000L);
        }
    }

    /**
     * Dialog texts are refreshed and the QR setting dialog is laid out again before the fragment's
     * own margins, which wait for the content view to settle.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LOGGER.debug("[{}] onConfigurationChanged: {}", "ConnectingCameraFragment",
                Integer.valueOf(newConfig.orientation));

        refreshDialogState();
        updateDialogsForOrientation(newConfig);
        layout.contentView.post(() -> onConfigurationLayout(newConfig));
    }

    /**
     * The binding is dropped with the view; refreshDialogState checks for null, the other layout
     * users do not.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        layout = null;
    }

    /**
     * Quitting the looper discards any timeout still queued on timeoutThread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timeoutThread.quit();
    }

    /**
     * Back navigation is refused while the base class reports work in progress.
     */
    @Override
    public boolean allowBackNavigation() {
        return !isBusy();
    }

    /**
     * Reached when the base class prepares to leave this screen, and continues with the same
     * routing as the dialogs.
     */
    @Override
    public void onPrepareExit() {
        LOGGER.debug("onBtDisconnect");
        resumeFlow();
    }

    /**
     * Both settings are parsed from GlobalData JSON; with no stored login settings nothing is
     * shown and the flow stops here.
     */
    public void startQrSettingFlow() {
        QRCodeResult qrCode = new Gson().fromJson((String) GlobalData.getData(Key.QR_CODE, null), QRCodeResult.class);
        final Type type = new TypeToken<LoginSettingData>() {
        }.getType();
        LoginSettingData loginSetting = new Gson().fromJson((String) GlobalData.getData(Key.LOGIN_SETTING_DATA, null), type);

        if (loginSetting == null) {
            return;
        }

        // Posted to the main thread because this can be reached from the connect path, and the
        // dialog needs the UI thread.
        mainHandler.post(() -> showConnectDialog(loginSetting, qrCode));
    }

    /**
     * Disarms the connect timeout and marks the error as shown before checking whether a dialog
     * can be committed, so even when the dialog is skipped the timeout cannot show it again.
     */
    public void showConnectFailedDialog() {
        timeoutArmed = false;
        timeoutHandler.removeCallbacks(timeoutRunnable);
        errorShown = true;

        if (!canShowDialog()) {
            return;
        }

        boolean errorByConnectionLimit = (boolean) GlobalData.getData(Key.CONNECT_ERROR_BY_CONNECTION_LIMIT, false);
        LOGGER.debug("cameraConnectFailedDialog\u3000errorByConnectionLimit: {}", errorByConnectionLimit);

        // The connection-limit flag is set elsewhere in GlobalData; false by default, which gives
        // the general failure text.
        int messageiId = errorByConnectionLimit ? ResourceIds2.connection_limit_error : ResourceIds2.camera_connect_failed;

        cameraConnectFailedDialog = getDialogBuilder().createConfirmDialog()
                .setIdMessage(messageiId)
                .setPositiveButtonRes(ResourceIds2.ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        // The camera is disconnected before leaving, whichever route is taken
                        // next.
                        createTask(UCMDisconnectTask.class).execute();
                        dialog.dismissDialog();
                        String deviceModelName = (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, "");
                        // QR/BT camera models leave through navigateBack; all other models
                        // continue with resumeFlow.
                        if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(deviceModelName)) {
                            navigateBack();
                            return;
                        }
                        resumeFlow();
                    }
                });
        cameraConnectFailedDialog.showDialog();
    }

    /**
     * Shows an HTTP error chosen by status and error code; the negative button is INVISIBLE, so it
     * keeps its space in the layout.
     */
    @Override
    protected void showErrorDialogByRange(int statusCode, int errorCode) {
        LOGGER.info("HttpError");
        if (!canShowDialog()) {
            return;
        }

        // Stored in the same field as showHttpErrorAlert's dialog, so only the most recent HTTP
        // error dialog is reachable from the fragment.
        httpErrorDialogByRange = getDialogBuilder().createConfirmDialog()
                .setHttpErrorMessage(statusCode, errorCode)
                .setPositiveButtonRes(ResourceIds2.ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        createTask(UCMDisconnectTask.class).execute();
                        dialog.dismissDialog();

                        resumeFlow();
                    }
                });
        httpErrorDialogByRange.showDialog();
    }

    /**
     * Same behaviour as showErrorDialogByRange but with a server-supplied message, and the
     * negative button is GONE so it takes no space.
     */
    @Override
    protected void showHttpErrorAlert(int statusCode, int errorCode, String errorMessage) {
        LOGGER.info("HttpError");
        if (!canShowDialog()) {
            return;
        }

        httpErrorDialogByRange = getDialogBuilder().createConfirmDialog()
                .setHttpMessage(statusCode, errorCode, errorMessage)
                .setPositiveButtonRes(ResourceIds2.ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.GONE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        createTask(UCMDisconnectTask.class).execute();
                        dialog.dismissDialog();

                        resumeFlow();
                    }
                });
        httpErrorDialogByRange.showDialog();
    }

    /**
     * Shown when the camera's network-file setting could not be enabled; the camera has already
     * been disconnected by the caller.
     */
    public void showRetryDialog() {
        errorShown = true;

        if (!canShowDialog()) {
            return;
        }

        retryDialog = getDialogBuilder().createConfirmDialog()
                .setIdMessage(ResourceIds2.network_file_disabled)
                .setPositiveButtonRes(ResourceIds2.ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                        String deviceModelName = (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, "");
                        if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(deviceModelName)) {
                            navigateBack();
                            return;
                        }
                        resumeFlow();
                    }
                });
        retryDialog.showDialog();
    }

    /**
     * Runs on the main thread 10 seconds after the status request when no websocket answer came;
     * the socket callback is removed first so a late answer cannot continue the flow.
     */
    private void onStatusTimeout() {
        LOGGER.debug("Set Camera Status TimeOut.");
        CCPWebSocketClientListener.getInstance().removeCallback();
        mainHandler.post(this::showDisconnectDialog);
    }

    private void onConfigurationLayout(Configuration newConfig) {
        applyLayoutForOrientation(newConfig.orientation);
    }

    /**
     * Runs on the background thread from onViewCreated, so the synchronous search and connect
     * calls here do not block the UI.
     */
    private void onLoadCompleted() {
        QRCodeResult qrCode = new Gson().fromJson((String) GlobalData.getData(Key.QR_CODE, null), QRCodeResult.class);
        LoginManager2 loginManager = new LoginManager2(requireContext(), getHostActivity());
        LoginSettingData loginSetting = loginManager.loadLoginSettings();

        LOGGER.debug("LoginSettingData:" + loginSetting);
        // Without stored settings the camera is searched for; a false result means the search
        // already routed to a dialog or onward, so this path stops.
        if (loginSetting == null) {
            boolean result = reSearchDeviceProcess();
            if (!result) {
                return;
            }
        }
        // The cancel button is disabled on the main thread once the connect itself is about to
        // begin.
        mainHandler.post(this::disableConnectButton);

        // The settings actually used for the connect come from the QR code, not from the stored
        // ones loaded above.
        LoginSettingData newLoginSetting = loginManager.fromQrCode(qrCode);

        // The connect starts only when the QR code's model matches the stored model and its serial
        // equals the stored serial exactly; for example a QR serial differing only in leading
        // zeros from the padded stored serial fails and shows the pair dialog.
        if (DeviceInfoListGetter.getDeviceInfoList().isModelNameMatch(qrCode.getModelName(), GlobalData.getData(Key.DEVICE_MODEL_NAME, "").toString()) && qrCode.getSerialNo().equals(GlobalData.getData(Key.DEVICE_SERIAL, ""))) {
            timeoutArmed = true;
            timeoutHandler.postDelayed(timeoutRunnable, 30000L);
            loginManager.connect(newLoginSetting);
        } else {
            // A mismatch means the scanned QR code is not for the found camera, so the user is
            // asked to retry or cancel.
            showPairDialogOnMain();
        }
    }

    private void disableConnectButton() {
        layout.actionButton.setEnabled(false);
    }

    /**
     * Runs on timeoutThread after 30 seconds; checking and setting errorShown here stops a second
     * failure dialog when one is already showing.
     */
    private void onConnectTimeout() {
        if (errorShown) {
            return;
        }
        errorShown = true;

        mainHandler.post(this::showConnectFailedDialog);
    }

    private void showPairDialogOnMain() {
        mainHandler.post(this::showPairDialog);
    }

    /**
     * Reached from a websocket status that is not OK or from the status timeout; OK disconnects
     * and routes on.
     */
    private void showDisconnectDialog() {
        BaseDialogController statusErrorDialog = getDialogBuilder().createConfirmDialog()
                .setIdMessage(ResourceIds2.camera_status_error)
                .setPositiveButtonRes(ResourceIds2.ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.GONE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        createTask(UCMDisconnectTask.class).execute();

                        dialog.dismissDialog();
                        resumeFlow();
                    }
                });
        statusErrorDialog.showDialog();
    }

    /**
     * The texts depend on whether the model is a QR/BT camera, see getDialogTexts.
     */
    private void showPairDialog() {
        Pair<Integer, Integer> texts = getDialogTexts();
        cameraPairSelectDialog = getDialogBuilder().createDetectionErrorDialog()
                .setMessageRes(texts.first)
                .setSecondRes(texts.second)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onNegativeClick(BaseDialogController dialog) {
                        dialog.dismissDialog();

                        // Cancelling picks the exit route from the model name, falling back to the
                        // QR code's model when none is stored.
                        checkDeviceModelAndResume();
                    }

                    // Retrying replaces this screen with a new ConnectingCameraFragment carrying
                    // the same fragment params, which restarts the whole load and connect
                    // sequence.
                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                        final FragmentActivity host = requireActivity();
                        if (host instanceof FlutterViewActivity) {
                            FlutterViewActivity activity = (FlutterViewActivity) host;
                            activity.setFragment(new ConnectingCameraFragment(), (Map<String, Object>) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")), "ConnectingCameraFragment");
                        } else {
                            BaseActivity activity = (BaseActivity) host;
                            activity.setFragment(new ConnectingCameraFragment(), (Map<String, Object>) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")), "ConnectingCameraFragment");
                        }
                    }
                });

        cameraPairSelectDialog.showDialog();
    }

    /**
     * PTP/IP cameras get the dialog that always offers both spinners; others get one that depends
     * on firmware.
     */
    private void showConnectDialog(LoginSettingData loginSetting, QRCodeResult qrCode) {
        if (loginSetting.isPtpip()) {
            showPtpIpSettingDialog(qrCode);
        } else {
            showSettingDialog(qrCode, loginSetting);
        }
    }

    /**
     * Picks between the tabbed ready screen and the single ready screen according to
     * isMultiFragmentUse.
     */
    private void openNextFragment() {
        if (isMultiFragmentUse()) {
            openReadyTabFragment();
        } else {
            openReadyQrFtpFragment();
        }
    }

    /**
     * The stored model name is preferred; if it is null or empty the QR code is parsed again for
     * its model.
     */
    private void checkDeviceModelAndResume() {
        String deviceModelName = (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, "");
        if (StringUtils.isNullOrEmpty(deviceModelName)) {
            QRCodeResult qrCode = new Gson().fromJson((String) GlobalData.getData(Key.QR_CODE, null), QRCodeResult.class);
            deviceModelName = qrCode.getModelName();
        }
        if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(deviceModelName)) {
            navigateBack();
        } else {
            resumeFlow();
        }
    }

    /**
     * The checks run in a fixed order and the first match wins: camera QR/BT mode, then auto
     * connect, then history, then the next ready screen.
     */
    private void resumeFlow() {
        if (canReturnToReadyTab()) {
            openReadyTabFragmentOrHome();
        } else if (isAutoConnect()) {
            displayHomeNoGps();
        } else if (isFromHistory()) {
            openCameraHistory();
        } else {
            openNextFragment();
        }
    }

    /**
     * Dialogs are committed through the fragment manager, so they need an attached fragment whose
     * state is not saved yet.
     */
    private boolean canShowDialog() {
        return isAdded() && !isStateSaved();
    }

    /**
     * A connect started from the camera's QR/BT mode returns to the ready tab or home.
     */
    private boolean canReturnToReadyTab() {
        return isCameraQrBt();
    }

    /**
     * Inside the camera's QR/BT mode the tabbed ready screen is used when multi-fragment use is
     * on, otherwise home is shown with GPS off.
     */
    private void openReadyTabFragmentOrHome() {
        if (isMultiFragmentUse()) {
            openReadyTabFragment();
        } else {
            displayHomeNoGps();
        }
    }

    /**
     * QR/BT cameras leave this screen after a failure: in the camera's QR/BT mode home is shown
     * with GPS off, otherwise the flow resumes at the next step.
     */
    private void navigateBack() {
        if (isCameraQrBt()) {
            GlobalData.putData(Key.CAMERA_AUTO_CONNECTING, false);
            displayHomeNoGps();
        } else {
            resumeFlow();
        }
    }

    private void openReadyQrFtpFragment() {
        final FragmentActivity host = requireActivity();
        if (host instanceof FlutterViewActivity) {
            FlutterViewActivity activity = (FlutterViewActivity) host;
            activity.setFragment(new com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectionFragment(), (Map<String, Object>) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")), "ConnectReadyQrFtpFragment");
        } else {
            BaseActivity activity = (BaseActivity) host;
            activity.setFragment(new com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectionFragment(), (Map<String, Object>) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")), "ConnectReadyQrFtpFragment");
        }
    }

    private void openReadyTabFragment() {
        final FragmentActivity host = requireActivity();
        if (host instanceof FlutterViewActivity) {
            FlutterViewActivity activity = (FlutterViewActivity) host;
            activity.setFragment(new ConnectReadyTabFragment(), (Map<String, Object>) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")), "ConnectReadyTabFragment");
        } else {
            BaseActivity activity = (BaseActivity) host;
            activity.setFragment(new ConnectReadyTabFragment(), (Map<String, Object>) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")), "ConnectReadyTabFragment");
        }
    }

    /**
     * The stored fragment params, or a new empty map when there are none, are merged with this
     * fragment's toArguments output, whose entries override keys of the same name.
     */
    private void openQrConnectFragment() {
        HashMap<String, Object> arguments = (HashMap<String, Object>) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params"));
        if (arguments == null) {
            arguments = new HashMap<String, Object>();
        }

        arguments.putAll(toArguments());

        final FragmentActivity host = requireActivity();
        if (host instanceof FlutterViewActivity) {
            FlutterViewActivity activity = (FlutterViewActivity) host;
            activity.setFragment(new QrConnectFragment(), arguments, "QrConnectFragment");
        } else {
            BaseActivity activity = (BaseActivity) host;
            activity.setFragment(new QrConnectFragment(), arguments, "QrConnectFragment");
        }
    }

    /**
     * Both spinners are made visible from the start, unlike showSettingDialog, and QR/BT models
     * get the BT setting title.
     */
    private void showPtpIpSettingDialog(QRCodeResult qrCode) {
        QrNotifyDialog qrDialog = getDialogBuilder().createQrNotifyDialog(qrCode.getModelName(), qrCode.getModelName(), qrCode.getSerialNo());
        Context context = requireContext();
        Objects.requireNonNull(context);
        cameraQrSettingDialog = qrDialog
                .initLayout(context.getResources().getConfiguration().orientation)
                .setLabelVisibility(View.VISIBLE)
                .setSpinnerVisibility(View.VISIBLE);
        if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(qrCode.getModelName())) {
            ((QrNotifyDialog) cameraQrSettingDialog).setTitleResId(ResourceIds2.bt_setting_title);
        }
        // The same QRCodeResult passed in is changed by both spinner selections and then written
        // back to GlobalData before QrConnectFragment opens, so the next screen reads the updated
        // values.
        cameraQrSettingDialog.setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        QrNotifyDialog qrNotifyDialog = (QrNotifyDialog) dialog;

                        String proxySelected = qrNotifyDialog.getProxySelection();
                        // A missing selection is handled exactly as cancel: the dialog closes, the
                        // camera disconnects and the flow routes away.
                        if (proxySelected == null) {
                            LOGGER.info("proxySelected is null");
                            onNegativeClick(dialog);
                            return;
                        }
                        applyProxySettingFromLabel(proxySelected, qrCode);

                        String highResolutionSelected = qrNotifyDialog.getHiresSelection();
                        if (highResolutionSelected == null) {
                            LOGGER.info("highResolutionSelected is null");
                            onNegativeClick(dialog);
                            return;
                        }
                        applyHighResSettingFromLabel(highResolutionSelected, qrCode);

                        GlobalData.putData(Key.QR_CODE, new Gson().toJson(qrCode));
                        dialog.dismissDialog();
                        openQrConnectFragment();
                    }

                    @Override
                    public void onNegativeClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                        createTask(UCMDisconnectTask.class).execute();
                        String deviceModelName = (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, "");
                        if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(deviceModelName)) {
                            navigateBack();
                            return;
                        }
                        resumeFlow();
                    }
                }).showDialog();
    }

    /**
     * Spinners start hidden; the proxy choices are filled by camera type, and the high-resolution
     * spinner is shown only when isFirmwareSupported allows it.
     */
    private void showSettingDialog(QRCodeResult qrCode, LoginSettingData loginSetting) {
        boolean isQRBTAR;
        QrNotifyDialog qrDialog = getDialogBuilder().createQrNotifyDialog(qrCode.getModelName(), qrCode.getModelName(), qrCode.getSerialNo());
        Context context = requireContext();
        Objects.requireNonNull(context);
        cameraQrSettingDialog = qrDialog
                .initLayout(context.getResources().getConfiguration().orientation)
                .setLabelVisibility(View.GONE)
                .setSpinnerVisibility(View.GONE);
        String deviceModelName = loginSetting.getDisplayName();
        boolean isArh = DeviceInfoListGetter.getDeviceInfoList().isArhProcess(deviceModelName);
        boolean isD9 = DeviceInfoListGetter.getDeviceInfoList().isD9Process(deviceModelName);
        isQRBTAR = isArh || isD9;
        ((QrNotifyDialog) cameraQrSettingDialog).populateProxySpinners(isQRBTAR);
        final boolean isFirmWareSupport = isFirmwareSupported(isArh, isD9);

        // The high resolution setting is only offered when the firmware supports it
        if (isFirmWareSupport) {
            cameraQrSettingDialog = ((QrNotifyDialog) cameraQrSettingDialog).setLabelVisibility(View.VISIBLE);
            cameraQrSettingDialog = ((QrNotifyDialog) cameraQrSettingDialog).setSpinnerVisibility(View.VISIBLE);
        }

        cameraQrSettingDialog.setControllerListener(new NoOpControllerListener() {
            @Override
            public void onPositiveClick(BaseDialogController dialog) {
                QrNotifyDialog qrNotifyDialog = (QrNotifyDialog) dialog;

                String proxySelected = qrNotifyDialog.getProxySelection();
                if (proxySelected == null) {
                    LOGGER.info("proxySelected is null");
                    onNegativeClick(dialog);
                    return;
                }
                applyProxySettingFromLabel(proxySelected, qrCode);

                // When the firmware check failed the high-resolution spinner stays hidden, so its
                // selection is not read and the QR code keeps its previous high-resolution value.
                if (isFirmWareSupport) {
                    String highResolutionSelected = qrNotifyDialog.getHiresSelection();
                    if (highResolutionSelected == null) {
                        LOGGER.info("highResAutoTransferSelected is null");
                        onNegativeClick(dialog);
                        return;
                    }
                    applyHighResSettingFromLabel(highResolutionSelected, qrCode);
                }

                GlobalData.putData(Key.QR_CODE, new Gson().toJson(qrCode));
                dialog.dismissDialog();
                openQrConnectFragment();
            }

            @Override
            public void onNegativeClick(BaseDialogController dialog) {
                dialog.dismissDialog();
                createTask(UCMDisconnectTask.class).execute();
                String deviceModelName = (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, "");
                if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(deviceModelName)) {
                    navigateBack();
                    return;
                }
                resumeFlow();
            }
        }).showDialog();
    }

    /**
     * Either camera type can enable support on its own. The versions are compared numerically,
     * part by part: "6.00" and "6.01" pass for the first type, "5.99" does not, and "3.99"
     * fails the "4.00" check. The empty default cannot be read as a number, so an unknown version
     * counts as unsupported.
     */
    private boolean isFirmwareSupported(boolean isArh, boolean isD9) {
        boolean firmWareSupported = false;
        LOGGER.debug("isArh:" + isArh);
        LOGGER.debug("isD9:" + isD9);
        if (isArh) {
            String version = (String) GlobalData.getData(Key.SAVONA_FW_VERSION, "");
            LOGGER.debug("version:" + version);
            if (isVersionAtLeast(version, "6.00")) {
                firmWareSupported = true;
            }
        }
        if (isD9) {
            String version = (String) GlobalData.getData(Key.SAVONA_FW_VERSION, "");
            LOGGER.debug("version:" + version);
            if (isVersionAtLeast(version, "4.00")) {
                firmWareSupported = true;
            }
        }
        return firmWareSupported;
    }

    /**
     * Compares only as many dot-separated parts as minimum has; missing parts of version count as
     * 0 and extra parts are ignored. For example "6" against "6.00" gives 6 equals 6, then 0
     * equals 0, so true, and "6.00.7" is also true.
     */
    private static boolean isVersionAtLeast(String version, String minimum) {
        String[] actual = version.split("\\.");
        String[] required = minimum.split("\\.");
        try {
            for (int i = 0; i < required.length; i++) {
                // Any part that is not a whole number, such as "6.0a", throws and the method
                // returns false.
                int part = i < actual.length ? Integer.parseInt(actual[i]) : 0;
                int need = Integer.parseInt(required[i]);
                // The first unequal part decides: "6.1" against "6.00" compares 6 with 6, then 1
                // with 0, and returns true.
                if (part != need) {
                    return part > need;
                }
            }
            // All compared parts were equal, so the version is exactly the minimum and counts as
            // supported.
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A 403 on the GET means the transmitter record exists but cannot be updated normally; the
     * user may force the PATCH or cancel.
     */
    private void handleTxForbidden() {
        Boolean isForce = (Boolean) getSerializableArg(CameraSelectBaseFragment.KEY_IS_FORCE_TO_PATCH_TX_INFO);
        LOGGER.debug("txForbiddenError() isForce:{}", isForce);
        // A Boolean true argument skips the question and forces the PATCH at once; null or false
        // shows the confirm dialog.
        if (isForce != null && isForce) {
            patchTxInfo(true);
        } else {
            getDialogBuilder().createConfirmDialog()
                    .setIdMessage(ResourceIds2.tx_forbidden_message)
                    .setPositiveButtonRes(ResourceIds2.ok)
                    .setNegativeButtonRes(ResourceIds2.cancel)
                    .setPositiveVisibility(View.VISIBLE)
                    .setNegativeVisibility(View.VISIBLE)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController dialog) {
                            dialog.dismissDialog();
                            patchTxInfo(true);
                        }

                        @Override
                        public void onNegativeClick(BaseDialogController dialog) {
                            createTask(UCMDisconnectTask.class).execute();
                            dialog.dismissDialog();
                            resumeFlow();
                        }
                    }).showDialog();
        }
    }

    /**
     * Sets the title text again and rebuilds the pair and failure dialog texts, but only for
     * dialogs that are currently visible.
     */
    private void refreshDialogState() {
        if (layout != null) {
            layout.titleText.setText(ResourceIds2.connecting_camera_message);
        }
        if (cameraPairSelectDialog != null && cameraPairSelectDialog.isVisible()) {
            Pair<Integer, Integer> texts = getDialogTexts();
            ((DetectionErrorDialog) cameraPairSelectDialog).setMessageRes(texts.first);
            ((DetectionErrorDialog) cameraPairSelectDialog).setSecondRes(texts.second);
            ((DetectionErrorDialog) cameraPairSelectDialog).refreshTexts();
        }

        if (cameraConnectFailedDialog != null && cameraConnectFailedDialog.isVisible()) {
            boolean errorByConnectionLimit = (boolean) GlobalData.getData(Key.CONNECT_ERROR_BY_CONNECTION_LIMIT, false);
            LOGGER.debug("cameraConnectFailedDialog\u3000errorByConnectionLimit: {}", errorByConnectionLimit);

            int messageId = errorByConnectionLimit ? ResourceIds2.connection_limit_error : ResourceIds2.camera_connect_failed;

            ((ConfirmDialog) cameraConnectFailedDialog).setIdMessage(messageId);
            ((ConfirmDialog) cameraConnectFailedDialog).setPositiveButtonRes(ResourceIds2.ok);
        }
    }

    /**
     * The spinner selections are restored before the layout is rebuilt for the new orientation so
     * that the user's choices survive the change.
     */
    private void updateDialogsForOrientation(Configuration newConfig) {
        if (cameraQrSettingDialog != null && cameraQrSettingDialog instanceof QrNotifyDialog) {
            ((QrNotifyDialog) cameraQrSettingDialog).restoreProxySelection();
            ((QrNotifyDialog) cameraQrSettingDialog).restoreHiresSelection();
            ((QrNotifyDialog) cameraQrSettingDialog).initLayout(newConfig.orientation);
        }
    }

    /**
     * The callback is bound to this fragment's lifecycle, so by AndroidX rules it only intercepts
     * back while the fragment is started and is removed when it is destroyed.
     */
    private void registerBackKeyCallback() {
        // Swallows the back key while connecting
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                LOGGER.info("back key pressed.");
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * The button is disabled first so the cancel cannot be pressed twice; only a running search
     * can be cancelled, as no other task is kept in connectTask.
     */
    private void cancelConnect(View v) {
        layout.actionButton.setEnabled(false);
        if (connectTask != null) {
            connectTask.cancel();
        }
    }

    /**
     * Runs the camera search synchronously on the calling thread and returns true only when
     * exactly one camera was found and its settings were stored.
     */
    private boolean reSearchDeviceProcess() {
        LOGGER.info("reSearchDeviceProcess");
        connectTask = createTask(CameraSearchTask.class);
        TaskResult result = (TaskResult) ObjectUtils.castUnchecked(connectTask.executeSync());
        if (result.isSuccess()) {
            LOGGER.info("search success");
            List<SearchResultData> resultList = (List<SearchResultData>) result.getResult();
            // A successful result with a null list is how a cancelled search is reported; routing
            // is posted to the main thread.
            if (resultList == null) {
                LOGGER.info("[{}] search canceled", "ConnectingCameraFragment");
                mainHandler.post(this::checkDeviceModelAndResume);
                return false;
            }

            LOGGER.info("search success resultList size:" + resultList.size());
            // Zero or several cameras both count as a failed search, because the camera to use
            // cannot be chosen.
            if (resultList.size() == 1) {
                SearchResultData cameraData = resultList.get(0);
                LOGGER.info("==================== DEVICE DATA ====================");
                LOGGER.info("IP ADDRESS: " + cameraData.getIpAddress());
                DeviceData deviceData = cameraData.getCameraDeviceData();
                LOGGER.info("MODEL NAME: " + deviceData.getModelName());
                LOGGER.info("FRIENDLY NAME: " + deviceData.getFriendlyName());
                LOGGER.info("SERIAL NUMBER: " + deviceData.getSerialNumber());
                LOGGER.info("VERSION: " + deviceData.getVersion());
                LOGGER.info("=====================================================");
                // The port is chosen by protocol: "8080" for PTP/IP and "80" (or the setting "camera.port") for everything else.
                // The user name and password are left null.
                boolean isPtpIp = deviceData.getProtocol() == CameraProtocol.PTP_IP;
                LoginSettingData loginSettingData = new LoginSettingData(
                        null,
                        null,
                        cameraData.getIpAddress(),
                        deviceData.getModelName(),
                        isPtpIp ? "8080" : System.getProperty("camera.port", "80"),
                        false,
                        deviceData.getSerialNumber(),
                        deviceData.getUniqueInfo(),
                        isPtpIp);
                GlobalData.putData(Key.LOGIN_SETTING_DATA, new Gson().toJson(loginSettingData));
                // The serial is stored zero-padded; onLoadCompleted later compares it with the QR
                // code's serial as an exact string.
                GlobalData.putData(Key.DEVICE_SERIAL, StringUtils.padWithZeros(deviceData.getSerialNumber()));
                GlobalData.putData(Key.DEVICE_MODEL_NAME, deviceData.getModelName());

                return true;
            } else {
                LOGGER.info("search failed");
                showPairDialogOnMain();
                return false;
            }
        } else {
            LOGGER.info("search failed");
            showPairDialogOnMain();
            return false;
        }
    }

    /**
     * Returns title and button texts for the pair dialog; for QR/BT camera models the second text
     * is cancel instead of retry.
     */
    private Pair<Integer, Integer> getDialogTexts() {
        int title = ResourceIds2.camera_not_found;
        int message = ResourceIds2.retry;
        String deviceModelName = (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, "");
        if (StringUtils.isNullOrEmpty(deviceModelName)) {
            QRCodeResult qrCode = new Gson().fromJson((String) GlobalData.getData(Key.QR_CODE, null), QRCodeResult.class);
            deviceModelName = qrCode.getModelName();
        }
        if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(deviceModelName)) {
            title = ResourceIds2.bt_camera_not_found;
            message = ResourceIds2.cancel;
        }
        return Pair.create(title, message);
    }

    /**
     * Stops the connect timeout because the connect has answered; errorShown is set so a timeout
     * already queued cannot show a failure dialog now.
     */
    private void checkNetworkFileAndConnect() {
        timeoutArmed = false;
        timeoutHandler.removeCallbacks(timeoutRunnable);
        errorShown = true;

        LoginSettingData loginSetting = new Gson().fromJson((String) GlobalData.getData(Key.LOGIN_SETTING_DATA, null), LoginSettingData.class);
        boolean isPtpIp = loginSetting.isPtpip();
        // Only non-PTP/IP cameras need their network-file setting checked and enabled; PTP/IP
        // cameras skip straight to the cloud check.
        if (!isPtpIp) {
            boolean result = isNetworkFileEnabled();
            if (result) {
                LOGGER.debug("checkSetNetworkFileEnabled is ok");
                retryCount = 0;
                boolean isC3pX = CloudServiceManager.isC3pXSelected();
                boolean isC3p = CloudServiceManager.isC3pSelected();
                boolean isOffline = CloudServiceManager.isOffLineServiceSelected();
                // Cloud services need the camera status confirmed over the websocket first
                if (isC3pX || (isC3p && !isOffline)) {
                    startConnectWait();
                } else {
                    proceedConnect();
                }
            } else {
                LOGGER.debug("checkSetNetworkFileEnabled is failed");
                // The camera is disconnected before the retry dialog, so its OK button only has to
                // route away.
                createTask(UCMDisconnectTask.class).execute();
                showRetryDialog();
            }
        } else {
            retryCount = 0;
            boolean isC3pX = CloudServiceManager.isC3pXSelected();
            boolean isC3p = CloudServiceManager.isC3pSelected();
            boolean isOffline = CloudServiceManager.isOffLineServiceSelected();
            if (isC3pX || (isC3p && !isOffline)) {
                startConnectWait();
            } else {
                proceedConnect();
            }
        }
    }

    /**
     * Registers the status callback before sending the notify, so an answer cannot arrive with no
     * listener, then arms the 10-second status timeout.
     */
    private void startConnectWait() {
        CCPWebSocketClientListener.getInstance().setCallback(socketCallback);
        // Model and serial are read from GlobalData, either as stored by the search or set before
        // this screen opened.
        CreateNotifyData.notifyConnectCamera((String) GlobalData.getData(Key.DEVICE_MODEL_NAME, null), (String) GlobalData.getData(Key.DEVICE_SERIAL, null));
        statusTimeoutArmed = true;
        mainHandler.postDelayed(statusTimeoutRunnable, 10000L);
    }

    /**
     * Asks the server for this camera's transmitter record; the parameter list is positional, URL
     * then query string then access token, and the answer goes to onGetTxResponse.
     */
    private void getTxStatus() {
        AppConfig appConfig = AppConfig.getInstance();
        String url = appConfig.getBaseUrl() + appConfig.getTxApi();

        StringJoiner queryParameter = new StringJoiner("&");
        queryParameter.add("smartphoneSerialNo=" + CameraDataManager.getDeviceId(getContext(), false, false));
        queryParameter.add("serial=" + GlobalData.getData(Key.DEVICE_SERIAL, null));
        queryParameter.add("modelname=" + GlobalData.getData(Key.DEVICE_MODEL_NAME, null));
        // The query pairs are joined with "&" in the order added, for example
        // "smartphoneSerialNo=...&serial=...&modelname=...&acceptStatus=ready-registered".
        queryParameter.add("acceptStatus=" + "ready-registered");

        List<String> params = new ArrayList<>();
        params.add(url);
        params.add(queryParameter.toString());
        params.add(accessToken);

        // Cleared so a PATCH can never use an id from an earlier GET.
        transactionId = "";
        AsyncHttpRequest.get(params, getTxCallback);
    }

    /**
     * Creates the transmitter record after the GET reported 404; the URL asks the server to name
     * it, and a 200 or 201 answer continues through proceedConnect.
     */
    private void postTxInfo() {
        AppConfig appConfig = AppConfig.getInstance();
        String url = appConfig.getBaseUrl() + appConfig.getTxApi() + "?autoname=true";
        String device = "transmitter";
        final LoginSettingData loginSettingData = new Gson().fromJson((String) GlobalData.getData(Key.LOGIN_SETTING_DATA, null), LoginSettingData.class);
        final String returnPort = loginSettingData.getUserName();
        final String returnFile = loginSettingData.getPassword();
        String password = KeyStoreCipher.encryptCommon(returnFile);
        // Line breaks are removed from the encrypted password before it goes into the JSON body.
        password = password.replaceAll("\n", "");
        final String returnDestination = (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, null);
        final String returnFolder = (String) GlobalData.getData(Key.DEVICE_SERIAL, null);
        String returnLocation = (String) GlobalData.getData(Key.SELECT_CAMERA_GROUP_ID, null);
        String returnMode = "registered";
        final Request request = new Request(device, returnPort, password, returnDestination, returnFolder, returnLocation, returnMode);

        LOGGER.debug("postTxInfo groupId: " + GlobalData.getData(Key.SELECT_CAMERA_GROUP_ID, null));

        List<String> params = new ArrayList<>();
        params.add(url);
        params.add(new GsonBuilder().disableHtmlEscaping().create().toJson(request));
        params.add(accessToken);

        AsyncHttpRequest.post(params, postTxCallback);
    }

    /**
     * Updates the record whose id came from the GET; Gson's default serialisation leaves out the
     * null fields, so the body carries only the values that are set.
     */
    private void patchTxInfo(boolean isForce) {
        LOGGER.debug("patchTxInfo(isForce: " + isForce + ")");
        AppConfig appConfig = AppConfig.getInstance();
        String url = appConfig.getBaseUrl() + appConfig.getTxApi() + "/" + this.transactionId;
        // A forced PATCH adds "?force=true", for example ".../" + id + "?force=true"; this is used
        // after a 403.
        if (isForce) {
            url = url + "?force=true";
        }
        final LoginSettingData loginSettingData = new Gson().fromJson((String) GlobalData.getData(Key.LOGIN_SETTING_DATA, null), LoginSettingData.class);
        final String userName = loginSettingData.getUserName();
        final String password = loginSettingData.getPassword();
        String pass = KeyStoreCipher.encryptCommon(password);
        pass = pass.replaceAll("\n", "");
        final String modelName = null;
        final String smartPhoneName = null;
        final String returnLocation = (String) GlobalData.getData(Key.SELECT_CAMERA_GROUP_ID, null);
        final String returnMode = null;
        final Request request = new Request(modelName, userName, pass, smartPhoneName, null, returnLocation, returnMode);

        LOGGER.debug("patchTxInfo groupId: " + GlobalData.getData(Key.SELECT_CAMERA_GROUP_ID, null));

        List<String> params = new ArrayList<>();
        params.add(url);
        params.add(new GsonBuilder().disableHtmlEscaping().create().toJson(request));
        params.add(accessToken);

        AsyncHttpRequest.patch(params, patchTxCallback);
    }

    /**
     * Runs the task synchronously; a null or non-Boolean result counts as not enabled.
     */
    private boolean isNetworkFileEnabled() {
        return Boolean.TRUE.equals(createTask(CheckSetNetworkFileEnabledTask.class).executeSync().getResult());
    }

    /**
     * Runs synchronously and treats a null result as unsupported.
     */
    private boolean isNetworkFileSupported() {
        Boolean isSupport = (Boolean) createTask(CheckSupportNetworkFileTask.class).executeSync().getResult();
        if (isSupport == null) {
            return false;
        }
        return isSupport;
    }

    /**
     * A 200 finishes the PATCH and the flow continues to the network-file support check. A null
     * response means there was no network answer. A body that is not JSON shows the connect error.
     */
    private void onPatchTxResponse(HttpResponseData httpResponseData, Object callback) {
        try {
            if (httpResponseData == null) {
                showError(ResourceIds2.server_error_title, ResourceIds2.network_error);
                return;
            }
            if (200 == httpResponseData.getCode()) {
                // The body is parsed and discarded only so that a body that is not JSON throws and
                // reaches the catch block.
                new Gson().fromJson(httpResponseData.getResponseBody(), Response.class);
                proceedConnect();
            } else {
                handleHttpErrorAlways(httpResponseData.getCode(), httpResponseData.getErrorCode(), ResourceIds2.server_error_title);
            }
        } catch (JsonSyntaxException e) {
            LOGGER.warn("returned not JSON. access failed.", e);
            showConnectFailedDialog();
        }
    }

    /**
     * Same handling as the PATCH answer, except 201 Created is also accepted as success.
     */
    private void onPostTxResponse(HttpResponseData httpResponseData, Object callback) {
        LOGGER.debug("postTxCallBack");
        try {
            if (httpResponseData == null) {
                showError(ResourceIds2.server_error_title, ResourceIds2.network_error);
                return;
            }
            // As in the PATCH callback, the parse only checks that the body is JSON.
            if (201 == httpResponseData.getCode() || 200 == httpResponseData.getCode()) {
                new Gson().fromJson(httpResponseData.getResponseBody(), Response.class);
                proceedConnect();
            } else {
                handleHttpErrorAlways(httpResponseData.getCode(), httpResponseData.getErrorCode(), ResourceIds2.server_error_title);
            }
        } catch (JsonSyntaxException e) {
            LOGGER.warn("returned not JSON. access failed.", e);
            showConnectFailedDialog();
        }
    }

    /**
     * Routes by status: 404 creates the record by POST, 200 updates it by PATCH, 403 asks before a
     * forced PATCH, any other code goes to the base class error handling.
     */
    private void onGetTxResponse(HttpResponseData httpResponseData, Object callback) {
        LOGGER.debug("getTxCallBack");
        try {
            if (httpResponseData == null) {
                showError(ResourceIds2.server_error_title, ResourceIds2.network_error);
                return;
            }
            if (404 == httpResponseData.getCode()) {
                // Callbacks registered for this fragment are dropped before the POST is sent.
                TaskManager.getInstance().unregisterTaskCallBack(this);
                postTxInfo();
            } else if (200 == httpResponseData.getCode()) {
                Response response = new Gson().fromJson(httpResponseData.getResponseBody(), Response.class);
                transactionId = response.getId();
                patchTxInfo(false);
            } else if (403 == httpResponseData.getCode()) {
                transactionId = BaseFragment.parseTxId(httpResponseData.getResponseBody());
                handleTxForbidden();
            } else {
                handleHttpErrorSilent(httpResponseData.getCode(), httpResponseData.getErrorCode(), ResourceIds2.server_error_title);
            }
        } catch (JsonSyntaxException e) {
            LOGGER.warn("returned not JSON. access failed.", e);
            showConnectFailedDialog();
        }
    }

    /**
     * Answers the status request from startConnectWait; the status timeout is disarmed first so it
     * cannot also fire.
     */
    private void onCameraStatus(JSONObject jsonData) {
        statusTimeoutArmed = false;
        mainHandler.removeCallbacks(statusTimeoutRunnable);

        boolean isUcmOff;
        // A missing or null status counts as off; any string other than "OK" counts as off as
        // well.
        if (jsonData.isNull("status")) {
            isUcmOff = true;
        } else {
            try {
                isUcmOff = !jsonData.getString("status").equals("OK");
            } catch (JSONException e) {
                LOGGER.warn(e.getMessage(), e);
                // If the status cannot be read the camera is treated as on and the transaction
                // check goes ahead.
                isUcmOff = false;
            }
        }
        // The callback is removed before acting so that a second status message cannot start the
        // flow twice.
        CCPWebSocketClientListener.getInstance().removeCallback();
        if (isUcmOff) {
            showDisconnectDialog();
        } else {
            getTxStatus();
        }
    }

    /**
     * Reached either directly after the network-file check or after the transmitter record is
     * saved; the synchronous support check decides between continuing and retrying.
     */
    private void proceedConnect() {
        boolean isSupport = isNetworkFileSupported();
        if (isSupport) {
            Serializable serializable = getSerializableArg("fragment params");
            boolean isConnectListFragment = serializable != null ? ((Boolean) serializable).booleanValue() : false;
            LOGGER.debug("isConnectListFragment:" + isConnectListFragment);
            // History connects skip transfer settings; a saved QR setting is applied without
            // asking; otherwise both spinners are reset to position 0 and the dialog is shown.
            if (isFromHistory()) {
                openQrConnectFragment();
            } else if (getQrSetting() != null) {
                applyTransferSettings();
            } else {
                LOGGER.debug("ConnectingCameraFragment: showSettingDialog");
                GlobalData.putData(Key.CCP_PROXY_CONNECT_SPINNER, 0);
                GlobalData.putData(Key.CCP_HIGH_RES_CONNECT_SPINNER, 0);
                startQrSettingFlow();
            }
        } else {
            // Three checks are made at most: 0 fails and becomes 1, 1 fails and becomes 2, and the
            // third failure finds retryCount at 2 and shows the failure dialog.
            if (retryCount >= 2) {
                LOGGER.warn("This Camera is not supported NetworkFile.");
                showConnectFailedDialog();
            } else {
                retryCount++;
                LOGGER.info("checkSupportNetworkFile false -> goCheckSupportNetworkFile retry: {}", retryCount);
                // The retry is posted 200 ms later on the main thread instead of looping in place.
                mainHandler.postDelayed(this::proceedConnect, 200L);
            }
        }
    }

    /**
     * Applies the saved QR setting the same way the dialogs apply spinner labels, then saves the
     * QR code and opens QrConnectFragment.
     */
    private void applyTransferSettings() {
        LOGGER.debug("setTransferSetting");
        QRCodeResult qrResult = new Gson().fromJson((String) GlobalData.getData(Key.QR_CODE, null), QRCodeResult.class);
        final Type type = new TypeToken<LoginSettingData>() {
        }.getType();
        LoginSettingData loginSetting = new Gson().fromJson((String) GlobalData.getData(Key.LOGIN_SETTING_DATA, null), type);
        LOGGER.debug("useFtpPreset: loginSettingData={}", loginSetting);
        // Without stored login settings nothing is applied and no screen opens.
        if (loginSetting == null) {
            return;
        }
        // PTP/IP cameras always take both settings; others take the high-resolution one only when
        // the firmware check passes.
        if (loginSetting.isPtpip()) {
            applyProxySetting(getQrSetting().getProxySetting(), qrResult);
            applyHighResSetting(getQrSetting().getHiresSetting(), qrResult);
        } else {
            String deviceModelName = loginSetting.getDisplayName();
            boolean isArh = DeviceInfoListGetter.getDeviceInfoList().isArhProcess(deviceModelName);
            boolean isD9 = DeviceInfoListGetter.getDeviceInfoList().isD9Process(deviceModelName);
            boolean isFirmWareSupport = isFirmwareSupported(isArh, isD9);
            applyProxySetting(getQrSetting().getProxySetting(), qrResult);
            if (isFirmWareSupport) {
                applyHighResSetting(getQrSetting().getHiresSetting(), qrResult);
            }
        }
        GlobalData.putData(Key.QR_CODE, new Gson().toJson(qrResult));
        openQrConnectFragment();
    }

    /**
     * Follow-camera clears the value to null; any setting not matched leaves the QR code
     * unchanged.
     */
    private void applyProxySetting(QrTransferAutoUploadProxySetting setting, QRCodeResult qrResult) {
        if (setting.equals(QrTransferAutoUploadProxySetting.FOLLOW_CAMERA_SETTING)) {
            qrResult.setProxyAutoTransfer(null);
        } else if (setting.equals(QrTransferAutoUploadProxySetting.AUTO_UPLOAD_PROXY_ON)) {
            qrResult.setProxyAutoTransfer(QrTransferAutoUploadProxySetting.AUTO_UPLOAD_PROXY_ON.getId());
        } else if (setting.equals(QrTransferAutoUploadProxySetting.AUTO_UPLOAD_PROXY_OFF)) {
            qrResult.setProxyAutoTransfer(QrTransferAutoUploadProxySetting.AUTO_UPLOAD_PROXY_OFF.getId());
        } else if (setting.equals(QrTransferAutoUploadProxySetting.AUTO_UPLOAD_PROXY_CHUNK)) {
            qrResult.setProxyAutoTransfer(QrTransferAutoUploadProxySetting.AUTO_UPLOAD_PROXY_CHUNK.getId());
        }
    }

    /**
     * Matches the selected label against localized strings, so it depends on the spinner using the
     * same resources; an unknown label leaves the value unchanged.
     */
    private void applyProxySettingFromLabel(String proxySelected, QRCodeResult qrResult) {
        if (proxySelected.equals(getString(ResourceIds2.follow_camera_setting))) {
            qrResult.setProxyAutoTransfer(null);
        } else if (proxySelected.equals(getString(ResourceIds2.on))) {
            qrResult.setProxyAutoTransfer(QrTransferAutoUploadProxySetting.AUTO_UPLOAD_PROXY_ON.getId());
        } else if (proxySelected.equals(getString(ResourceIds2.off))) {
            qrResult.setProxyAutoTransfer(QrTransferAutoUploadProxySetting.AUTO_UPLOAD_PROXY_OFF.getId());
        } else if (proxySelected.equals(getString(ResourceIds2.chunk))) {
            qrResult.setProxyAutoTransfer(QrTransferAutoUploadProxySetting.AUTO_UPLOAD_PROXY_CHUNK.getId());
        }
    }

    /**
     * Unlike the proxy setting there is no chunk option; an unmatched value leaves the QR code
     * unchanged.
     */
    private void applyHighResSetting(QrTransferAutoUploadHiresSetting setting, QRCodeResult qrResult) {
        if (setting.equals(QrTransferAutoUploadHiresSetting.FOLLOW_CAMERA_SETTING)) {
            qrResult.setHighResAutoTransfer(null);
        } else if (setting.equals(QrTransferAutoUploadHiresSetting.AUTO_UPLOAD_HIRES_ON)) {
            qrResult.setHighResAutoTransfer(QrTransferAutoUploadHiresSetting.AUTO_UPLOAD_HIRES_ON.getId());
        } else if (setting.equals(QrTransferAutoUploadHiresSetting.AUTO_UPLOAD_HIRES_OFF)) {
            qrResult.setHighResAutoTransfer(QrTransferAutoUploadHiresSetting.AUTO_UPLOAD_HIRES_OFF.getId());
        }
    }

    /**
     * Same label matching as for the proxy spinner, with three choices.
     */
    private void applyHighResSettingFromLabel(String highResolutionSelected, QRCodeResult qrResult) {
        if (highResolutionSelected.equals(getString(ResourceIds2.follow_camera_setting))) {
            qrResult.setHighResAutoTransfer(null);
        } else if (highResolutionSelected.equals(getString(ResourceIds2.on))) {
            qrResult.setHighResAutoTransfer(QrTransferAutoUploadHiresSetting.AUTO_UPLOAD_HIRES_ON.getId());
        } else if (highResolutionSelected.equals(getString(ResourceIds2.off))) {
            qrResult.setHighResAutoTransfer(QrTransferAutoUploadHiresSetting.AUTO_UPLOAD_HIRES_OFF.getId());
        }
    }

    /**
     * The context is required here; the call throws if the fragment is no longer attached when the
     * posted layout runs.
     */
    private void applyInitialLayout() {
        Context context = getContext();
        Objects.requireNonNull(context);
        applyLayoutForOrientation(context.getResources().getConfiguration().orientation);
    }

    /**
     * Orientations other than portrait and landscape leave the margins as they are.
     */
    private void applyLayoutForOrientation(int orientation) {
        LOGGER.debug("[{}] initLayout orientation = {}", "ConnectingCameraFragment", Integer.valueOf(orientation));
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitMargins();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeMargins();
        }
    }

    /**
     * The button's margin layout parameters are changed in place and then set again so the new
     * margins take effect.
     */
    private void setPortraitMargins() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.actionButton.getLayoutParams();
        params.bottomMargin = getResources().getDimensionPixelSize(DimenRes.button_margin_bottom_portrait);
        params.leftMargin = getResources().getDimensionPixelSize(DimenRes.button_margin_left_portrait);
        params.rightMargin = getResources().getDimensionPixelSize(DimenRes.button_margin_right_portrait);
        layout.actionButton.setLayoutParams(params);
    }

    private void setLandscapeMargins() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.actionButton.getLayoutParams();
        params.bottomMargin = getResources().getDimensionPixelSize(DimenRes.button_margin_bottom_landscape);
        params.leftMargin = getResources().getDimensionPixelSize(DimenRes.button_margin_left_landscape);
        params.rightMargin = getResources().getDimensionPixelSize(DimenRes.button_margin_right_landscape);
        layout.actionButton.setLayoutParams(params);
    }
}
