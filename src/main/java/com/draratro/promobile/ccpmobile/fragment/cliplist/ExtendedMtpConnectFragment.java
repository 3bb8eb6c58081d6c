/*
 * Connects a USB camera over extended MTP while the connecting-status screen is shown. It finds an
 * attached supported USB device, registers usbListener, and requests USB permission after a 500 ms
 * delay, retrying up to five times. When the camera is reported and matches the expected one, it
 * opens the PTP session, optionally shows a settings dialog, saves the camera record on a worker
 * thread, then marks MTP connect complete. Failures, mismatches and detaches are routed through
 * postErrorMessage to a single error dialog; closing it sends the navigator a message that opens
 * the next screen. Attach and detach receivers follow the resume, pause and destroy lifecycle, and
 * pendingReconnect carries a retry request from the error dialog to the next onResume.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist;

import androidx.fragment.app.FragmentActivity;

import app.base.BaseActivity;
import app.binding.ConnectingStatusBinding;
import app.control.CameraControlBase;
import app.camera.ConnectionMethod;
import app.camera.GlobalData;
import app.camera.ScreenId;
import app.dialog.AutoUploadSettingDialogController;
import app.dialog.BaseDialogController;
import app.dialog.NoOpControllerListener;
import app.bridge.FeatureProvider;
import app.bridge.LocationHandler;
import ptp.ResponseCode;
import app.resources2.LayoutIds;
import resources.StringIds;
import app.roleview.RoleViewFactory;
import app.usb.ConnectCheckResult;
import app.usb.UsbAttachReceiver;
import app.usb.UsbConnectListener;
import app.usb.UsbDetachReceiver;
import app.usb.UsbPermissionReceiver;
import app.usb.UsbPermissionRequester;
import app.usb.UsbSupportedCameraManager;

import android.content.res.Configuration;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.CameraConnectionType;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.fragment.ConnectionFragment;
import com.draratro.promobile.ccpmobile.common.fragment.PausableHandler;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.common.models.CameraModel;
import com.draratro.promobile.ccpmobile.common.models.PresetFtpSettings;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.fragment.camera_select.CameraSelectFragment3;
import com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectReadyExtendedMtpFragment;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.filereception.mtp.ExtendedMtpManager;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Fragment that runs one extended-MTP USB connect attempt, reacting to USB attach and detach
 * events until the connection completes or the error dialog is closed.
 */
public class ExtendedMtpConnectFragment extends ConnectionFragment {

    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(ExtendedMtpConnectFragment.class);

    /**
     * selectDialog is the auto-upload settings dialog and errorDialog the one error dialog. Each
     * is null whenever it is not shown, and onPause reads that nullness to decide whether the
     * detach receiver stays registered.
     */
    private BaseDialogController selectDialog, errorDialog;
    private ConnectingStatusBinding binding;
    /**
     * Main-looper handler for every dialog post and permission request, so callbacks from other
     * threads (storeCameraRecord runs on a worker) do their UI work on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Number of permission retries so far; reset to 0 on a successful check and after the fifth
     * retry fails.
     */
    private int retryCount = 0;
    /**
     * Re-read in onViewCreated and every onResume, and replaced by onUsbAttached;
     * usbListener.onConnected does nothing while it is null.
     */
    private UsbDevice usbDevice;


    /**
     * Public so hosts can reach it; the error dialog's close handler sends it the navigation
     * message.
     */
    public ConnectFlowNavigator navigator = new ConnectFlowNavigator();

    /**
     * Handler that picks the screen to open after the error dialog closes. It answers true to
     * shouldQueueMessage for every message and ignores messages while it has no host.
     */
    public static class ConnectFlowNavigator extends PausableHandler {

        /**
         * Set in onResume and cleared in onDestroy; a null host makes processMessage drop the
         * message.
         */
        protected FragmentActivity host;

        /**
         * Fragment parameters from configure, passed on to the home and connect-ready screens but
         * not to the tabs or camera-history screens.
         */
        private Map extras;
        /**
         * Defaults only until configure runs in onViewCreated, which overwrites all three flags.
         */
        private boolean showHistoryTab = true;
        private boolean showConnectTab = false;
        private boolean showHomeTab = false;

        @Override
        protected final boolean shouldQueueMessage(Message msg) {
            return true;
        }

        @Override
        protected final void processMessage(Message msg) {
            if (host != null) {
                switch (msg.what) {

                    // The only message code handled; arg1 must be 1, which is what the error
                    // dialog's close handler sends, and arg2 carries the event counter, which is
                    // not read here.
                    case 4609089:
                        if (msg.arg1 == 1) {
                            navigateNext();
                        }
                        break;
                }
            }
        }

        /**
         * Fixed priority: history tab, then home, then camera history, then connect-ready. For
         * example, with showHistoryTab false, showHomeTab true and showConnectTab true, openHome
         * runs and the connect flag is never checked.
         */
        private void navigateNext() {
            if (showHistoryTab) {
                openTabs();
            } else if (showHomeTab) {
                openHome();
            } else if (showConnectTab) {
                openCameraHistory();
            } else {
                openConnectReady();
            }
        }

        /**
         * Opens the tab fragment with its "current tab" parameter set to "History".
         */
        private void openTabs() {
            Map<String, String> param = new HashMap<>();
            param.put("current tab", "History");

            // Any host that is not a FlutterViewActivity is cast to BaseActivity, so the host must
            // be one of these two types or the cast throws ClassCastException.
            if (host instanceof FlutterViewActivity) {
                ((FlutterViewActivity) host).setFragment(new ConnectReadyTabFragment(), param,
                        "ConnectReadyTabFragment");
            } else {
                ((BaseActivity) host).setFragment(new ConnectReadyTabFragment(), param,
                        "ConnectReadyTabFragment");
            }
        }

        /**
         * A FlutterViewActivity host gets the home fragment from RoleViewFactory with extras. Any
         * other host switches to the FLUTTER_VIEW screen with a single ScreenId=HomeScreen
         * parameter, and extras are not passed.
         */
        private void openHome() {
            if (host instanceof FlutterViewActivity) {
                ((FlutterViewActivity) host).setFragment(RoleViewFactory.createHomeFragment(), extras,
                        "HomeViewFragment");
            } else {
                BaseFragment.FragmentParam[] categories = new BaseFragment.FragmentParam[1];
                categories[0] = new BaseFragment.FragmentParam("ScreenId", "HomeScreen");
                ((BaseActivity) host).changeContentsWithParams(ScreenId.FLUTTER_VIEW, categories);
            }
        }

        /**
         * Opens the camera-history screen with no parameters.
         */
        private void openCameraHistory() {
            if (host instanceof FlutterViewActivity) {
                ((FlutterViewActivity) host).setFragment(new CameraSelectFragment3(), null,
                        "CameraHistoryFragment");
            } else {
                ((BaseActivity)host).setFragment(new CameraSelectFragment3(), null,
                        "CameraHistoryFragment");
            }
        }

        /**
         * Fallback when no flag is set: the connect-ready screen for extended MTP, with extras.
         */
        private void openConnectReady() {
            if (host instanceof FlutterViewActivity) {
                ((FlutterViewActivity) host).setFragment(
                        new ConnectReadyExtendedMtpFragment(), extras, "ConnectReadyExtendedMtpFragment");
            } else {
                ((BaseActivity) host)
                        .setFragment(
                                new ConnectReadyExtendedMtpFragment(), extras, "ConnectReadyExtendedMtpFragment");
            }
        }

        /**
         * Called with the activity on resume and with null on destroy.
         */
        public final void setHost(FragmentActivity activity) {
            host = activity;
        }

        /**
         * Called from onViewCreated with isMultiFragmentUse, isFromHistory and isAutoConnect, in
         * that order, as the history, connect and home flags.
         */
        public void configure(Map extras, boolean showHistoryTab, boolean showConnectTab, boolean showHomeTab) {
            this.extras = extras;
            this.showHistoryTab = showHistoryTab;
            this.showConnectTab = showConnectTab;
            this.showHomeTab = showHomeTab;
        }
    }

    /**
     * Sent as arg2 of each navigation message and incremented after each send.
     */
    int eventCounter = 1;

    /**
     * Run by finishMtpConnect once the camera record is stored.
     */
    private Runnable refreshRunnable = this::onLoadCompleted;

    @Override
    protected int getLayoutResId() {
        return LayoutIds.connectingStatus;
    }

    private void setupViews() {
    }

    private void onLandscape() {
    }

    private void onPortrait() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Set when the error dialog is shown with showAttach true. Cleared by startRemoteConnect or by
     * closing the dialog, and checked first in onResume.
     */
    boolean pendingReconnect = false;

    /**
     * The detach receiver is removed only when neither dialog reference is set, and
     * unregisterUsbDetachReceiver keeps it anyway once MTP connect has completed. The attach
     * receiver is always removed, and the navigator is paused until onResume.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (selectDialog == null && errorDialog == null) {
            unregisterUsbDetachReceiver();
        }

        unregisterUsbAttachReceiver();
        navigator.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        log.debug(">onResume");
        // The host is set before resume because onDestroy clears it and processMessage ignores
        // messages without one.
        navigator.setHost(requireActivity());
        navigator.resume();
        usbDevice = UsbSupportedCameraManager.findSonyUsbDevice();

        // A reconnect requested by an error dialog: restart the connect if a device is present,
        // otherwise drop any session and wait for an attach. The early return skips the normal
        // checks below.
        if (pendingReconnect) {
            if (usbDevice != null) {
                startRemoteConnect();
            } else {
                ExtendedMtpManager.getInstance().disconnectUsbCamera();
                registerUsbAttachReceiver();
            }
            return;
        }

        // Normal resume: with a device present, watch for its detach; without one, show an error
        // that requests a reconnect.
        if (usbDevice != null) {
            registerUsbDetachReceiver();

        } else {
            log.debug("EXTENDED_MTP_LOG: currentUsbDevice == null");

            // Avoids disconnecting and posting a second error while one is already visible;
            // showErrorDialog2 makes the same check.
            if (errorDialog != null && errorDialog.isVisible()) {
                return;
            }

            ExtendedMtpManager.getInstance().disconnectUsbCamera();
            registerUsbAttachReceiver();
            // Passing true sets pendingReconnect, so the next resume retries if a device has
            // appeared by then.
            postErrorMessage(getResources().getString(StringIds.connectionFailed),
                    true);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        log.debug("[{}] onViewCreated", "ExtendedMtp2Fragment");
        super.onViewCreated(view, savedInstanceState);

        // Mapping: multi-fragment use shows the history tab, from-history shows camera history,
        // and auto-connect shows home.
        navigator.configure(
                getFragmentParams(),
                isMultiFragmentUse(),
                isFromHistory(),
                isAutoConnect()
        );
        binding = ConnectingStatusBinding.bind(view);
        setupViews();


        usbDevice = UsbSupportedCameraManager.findSonyUsbDevice();
        // Order matters: usbListener must be registered before the delayed permission request,
        // because the camera manager reports the result through it. With no device the error does
        // not request a reconnect.
        if (usbDevice != null) {
            registerUsbListener();

            schedulePermissionCheck();

        } else {
            postErrorMessage(getResources().getString(StringIds.connectionFailed),
                    false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        log.debug("onConfigurationChanged " + newConfig.orientation);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                onPortrait();
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                onLandscape();
                break;

            default:
                break;
        }
        // selectDialog is assigned only in showCameraSelectDialog from
        // createAutoUploadSettingDialog, which this cast relies on.
        if (selectDialog != null && selectDialog.isVisible()) {
            ((AutoUploadSettingDialogController) selectDialog).applyOrientation(newConfig.orientation);
        }
    }

    /**
     * Cancels any pending permission request, removes the camera listener and permission receiver,
     * removes the detach receiver unless MTP connect completed, and detaches the navigator from
     * the activity.
     */
    @Override
    public void onDestroy() {
        log.debug("[{}] onDestroy", "ExtendedMtp2Fragment");
        super.onDestroy();
        handler.removeCallbacks(permissionRunnable);
        unregisterUsbReceivers();
        unregisterUsbDetachReceiver();
        navigator.setHost(null);
    }

    @Override
    protected void onBackPressed() {
        log.debug(">>notifyHandleOnBackPressed");
    }

    /**
     * Shared restart path for onResume and onUsbAttached. It clears the reconnect request, closes
     * a visible error dialog, then registers usbListener and schedules the permission request
     * again.
     */
    private void startRemoteConnect() {

        pendingReconnect = false;

        if (errorDialog != null && errorDialog.isVisible()) {
            errorDialog.dismiss();
            errorDialog = null;
        }

        log.debug("EXTENDED_MTP_LOG: start remote connect");
        registerUsbListener();
        schedulePermissionCheck();
    }

    /**
     * True only when both stored values are non-empty and equal to the camera's. For example,
     * stored "A"/"123" against "A"/"124" gives false, and a null stored model name gives false.
     */
    private boolean isSameCamera(
            String historyModelName,
            String historySerialNumber,
            String modelName,
            String serialNumber ) {

        log.debug("EXTENDED_MTP_LOG: mHistoryModelName:{}, mHistorySerialNumber:{}, modelName:{}, serialNumber:{}",
                historyModelName, historySerialNumber, modelName, serialNumber);

        return !StringUtils.isNullOrEmpty(historyModelName)
                && historyModelName.equals(modelName)
                && !StringUtils.isNullOrEmpty(historySerialNumber)
                && historySerialNumber.equals(serialNumber);
    }

    /**
     * Posting defers the dialog to the main thread after the current callback returns;
     * showErrorDialog also cancels any pending permission retry.
     */
    private void postErrorMessage(String message, boolean showDialog) {
        handler.post(() -> showErrorDialog(message, showDialog));
    }

    /**
     * Callbacks from UsbSupportedCameraManager after permission is requested; each outcome ends in
     * the connect path or an error dialog.
     */
    private final UsbSupportedCameraManager.CameraListener usbListener = new UsbSupportedCameraManager.CameraListener() {

        @Override
        public void onCleared() {
            unregisterUsbReceivers();
            log.debug(">>onCleared");
        }

        @Override
        public void onConnected(String modelName, String serialNo) {
            log.debug(">>onReady");
            // Ignores a report that arrives when no device was found or adopted.
            if (usbDevice == null) {
                return;
            }

            // For auto-connect or history connects, the camera must match the stored record. A
            // mismatch shows a message formatted with the stored and reported model and serial as
            // arguments 0 to 3, and no session is opened.
            if (isAutoConnect() || isFromHistory()) {
                String historyModelName = getHistoryInfo().modelName;
                String historySerialNumber = getHistoryInfo().serialNo;
                if (!isSameCamera(
                        historyModelName,
                        historySerialNumber,
                        modelName,
                        serialNo )) {
                    String newMessage = MessageFormat.format(
                            getString(StringIds.cameraMismatch),
                            historyModelName,
                            historySerialNumber,
                            modelName,
                            serialNo);

                    postErrorMessage(newMessage, false);
                    return;
                }
            }

            // Read later by showCameraSelectDialog and saveCameraToDatabase.
            GlobalData.putData(Key.DEVICE_MODEL_NAME, modelName);
            GlobalData.putData(Key.DEVICE_SERIAL, serialNo);

            // The listener and permission receiver are removed before the session opens, so later
            // camera-manager events do not restart this path.
            unregisterUsbReceivers();

            // The result listener removes itself after either outcome. Success posts
            // checkPresetThenConnect to the main thread; failure shows connection-failed text.
            ExtendedMtpManager.getInstance().setListener(new ExtendedMtpManager.ExtendedMtpResultListener() {
                @Override
                public void onSuccess() {
                    handler.post(() -> checkPresetThenConnect());
                    ExtendedMtpManager.getInstance().removeListener();
                }

                @Override
                public void onFailed(ResponseCode responseCode) {
                    log.debug("EXTENDED_MTP_LOG: ExtendedMtpResultListener.onFailed responseCode:{}", responseCode);
                    postErrorMessage(getResources().getString(StringIds.connectionFailed), false);
                    ExtendedMtpManager.getInstance().removeListener();
                }
            });

            // Opens the session with the connected camera's info. A disconnect reported by the
            // control listener shows connection-failed text; initialization needs no action here.
            ExtendedMtpManager.getInstance().connectPtpUsb(
                    UsbSupportedCameraManager.getConnectedInfo(),
                    new CameraControlBase.ControlListener() {
                        @Override
                        public void initialized(CameraControlBase cam) {
                        }

                        @Override
                        public void disconnected(CameraControlBase cam, CameraControlBase.ConnectionError error) {
                            log.debug("EXTENDED_MTP_LOG: IPtpCameraListener error:{}", error);
                            postErrorMessage(getResources().getString(StringIds.connectionFailed), false);
                        }
                    });

        }

        @Override
        public void onError(UsbSupportedCameraManager.ResultCode result) {
            log.debug(">>onSetFailed result:" + result);
            // An interface held by another user gets its own message; every other error shows
            // connection-failed text.
            if (result ==
                    UsbSupportedCameraManager.ResultCode.USB_INTERFACE_TAKEN_BY_ANOTHER_FAIL) {
                postErrorMessage(getResources().getString(StringIds.usbInterfaceTaken), false);
            } else {
                postErrorMessage(getResources().getString(StringIds.connectionFailed), false);
            }
        }

        @Override
        public void onUnsupported(UsbSupportedCameraManager.ResultCode result,
                                  String modelName, String fwVersion) {

            log.debug(">>onSetUnsupportedFailed result:" + result);
            String msg = "";
            // An unsupported model names the model. An old firmware formats the current version
            // and the required version from the device-info list for that model. Other results
            // show connection-failed text.
            if (result == UsbSupportedCameraManager.ResultCode.NOT_SUPPORTED_CAMERA_FAIL) {
                msg = MessageFormat.format(getString(StringIds.unsupportedCamera), modelName);
                postErrorMessage(msg, false);

            } else if (result
                    == UsbSupportedCameraManager.ResultCode.NOT_SUPPORTED_FW_VERSION_FAIL) {
                String curernt = fwVersion;
                String required = DeviceInfoListGetter.getDeviceInfoList().getMTPSupportedFWVersion(modelName);
                Object[] params = {curernt, required};
                msg = MessageFormat.format(getString(StringIds.unsupportedFirmware), params);
                postErrorMessage(msg, false);
            } else {
                postErrorMessage(getResources().getString(StringIds.connectionFailed), false);
            }
        }
    };

    private UsbConnectListener usbConnectListener = new UsbConnectListener() {

        @Override
        public void onConnected() {
            // A successful permission check resets the retry count; the camera result then arrives
            // through usbListener.
            retryCount = 0;
            log.debug("EXTENDED_MTP_LOG: onContinued()");
        }

        @Override
        public void onConnectCheck(ConnectCheckResult result) {
            log.debug(">>onFailed reason:" + result);
            // Retries 500 ms apart while fewer than five retries have run. Trace: failures 1 to 5
            // raise retryCount to 1 through 5, and failure 6 resets it to 0, removes the listener
            // and permission receiver, and shows an error. The NOT_SONY result picks a device-type
            // message; any other result gives connection-failed text.
            if (retryCount < 5) {
                retryCount++;
                log.debug("Retry PermissionRequest COUNT: {}, MAX_COUNT: {}", retryCount, 5);
                handler.postDelayed(permissionRunnable, 500L);
            } else {
                retryCount = 0;
                unregisterUsbReceivers();
                String message = result == ConnectCheckResult.NOT_SONY ?
                        getResources().getString(StringIds.notSonyDevice) :
                        getResources().getString(
                                StringIds.connectionFailed);
                postErrorMessage(message, false);
            }
        }
    };

    /**
     * Each run registers the permission receiver and then requests permission for the current
     * usbDevice, with usbConnectListener receiving the check result.
     */
    private Runnable permissionRunnable = new Runnable() {
        @Override
        public void run() {
            UsbPermissionReceiver.register(BaseApplication.getInstance(),
                    new UsbPermissionReceiver.Registrar.PermissionListener() {
                @Override
                public void onPermissionResult(boolean isGrantPermissionRunning) {
                    log.debug("isGrantPermissionRunning:" + isGrantPermissionRunning);
                    // False from the receiver shows the permission-not-granted error.
                    if (!isGrantPermissionRunning) {
                        postErrorMessage(getResources().getString(
                                StringIds.permissionNotGranted), false);
                    }
                }
            });

            UsbPermissionRequester.requestUsbPermission(usbDevice, usbConnectListener);
        }
    };

    /**
     * First permission request, using the same 500 ms delay as the retries.
     */
    private void schedulePermissionCheck() {
        handler.postDelayed(permissionRunnable, 500L);
    }

    /**
     * Bus-powered devices are only logged, and the attach receiver stays registered for the next
     * device. Any other device is adopted, the attach receiver is removed, and the connect
     * restarts.
     */
    private void onUsbAttached(UsbDevice usbDevice) {
        if (!UsbSupportedCameraManager.isUsbBusPoweredDevice(usbDevice)) {
            this.usbDevice = usbDevice;

            try {
                UsbAttachReceiver.unregister(BaseApplication.getInstance());
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }

            startRemoteConnect();
        } else {
            log.debug("EXTENDED_MTP_LOG: UsbDevice is UsbBusPoweredDevice");
        }
    }

    /**
     * Drops any session still connecting and closes the settings dialog. It stops if an error is
     * already visible, and rearms the attach receiver only while the host activity is not paused.
     * The detach error requests a reconnect.
     */
    private void onUsbDetached() {

        log.debug("EXTENDED_MTP_LOG: UsbDetachedListener");

        if (ExtendedMtpManager.getInstance().isConnecting()) {
            ExtendedMtpManager.getInstance().disconnectUsbCamera();
        }

        if (selectDialog != null) {
            selectDialog.dismiss();
            selectDialog = null;
        }

        if (errorDialog != null && errorDialog.isVisible()) {
            log.debug("EXTENDED_MTP_LOG: error dialog is already showing");
            return;
        }

        if (!getHostActivity().isPaused()) {
            registerUsbAttachReceiver();
        }

        postErrorMessage(getResources().getString(StringIds.usbDetached), true);
    }

    /**
     * Cancelling the pending permission request keeps it from running while the error dialog is
     * up.
     */
    private void showErrorDialog(String message, boolean addUmAttach) {
        handler.removeCallbacks(permissionRunnable);

        showErrorDialog2(message, addUmAttach);
    }

    /**
     * Auto-connect or preset FTP settings skip the settings dialog and connect at once; otherwise
     * the user confirms in the dialog first.
     */
    private void checkPresetThenConnect() {

        PresetFtpSettings settings = PresetFtpSettings.getInstance();
        if (isAutoConnect() || settings.isUsePreset()) {
            scheduleConnect();

        } else {
            showCameraSelectDialog();
        }
    }

    /**
     * finishMtpConnect runs only after storeCameraRecord finishes on the worker thread and posts
     * it back to the main handler.
     */
    private void scheduleConnect() {
        saveCameraToDatabase(this::finishMtpConnect);
    }

    /**
     * Only one error dialog at a time. The detach message shows only the negative button and every
     * other message shows only the positive one; both buttons close the dialog the same way.
     */
    private void showErrorDialog2(String message, boolean showAttach) {
        if (errorDialog != null && errorDialog.isVisible()) {
            log.debug("EXTENDED_MTP_LOG: error dialog is already showing");
            return;
        }

        // Recorded so onResume retries the connect instead of running its normal checks.
        if (showAttach) {
            pendingReconnect = true;
        }

        // Compared with the localized detach text, so it matches only messages built from that
        // same string id.
        boolean showDisconnect = message.equals(getResources().getString(StringIds.usbDetached));

        errorDialog = getDialogBuilder().createConfirmDialog()
                .setMessage(message)
                .setPositiveButtonRes(StringIds.errorDialogPositive)
                .setNegativeButtonRes(StringIds.errorDialogNegative)
                .setPositiveVisibility(showDisconnect ? View.GONE : View.VISIBLE)
                .setNegativeVisibility(showDisconnect ? View.VISIBLE : View.GONE)
                .setControllerListener(new NoOpControllerListener() {

                    // Closing clears pendingReconnect, so onResume will not retry. It then
                    // disconnects the camera and asks the navigator to open the next screen.
                    private void onErrorDialogClosed(BaseDialogController d) {
                        d.dismiss();
                        errorDialog = null;
                        pendingReconnect = false;
                        ExtendedMtpManager.getInstance().disconnectUsbCamera();
                        navigator.sendMessage(navigator.obtainMessage(4609089, 1, eventCounter++));
                    }

                    @Override
                    public void onNegativeClick(BaseDialogController d) {
                        onErrorDialogClosed(d);
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController d) {
                        onErrorDialogClosed(d);
                    }
                });

        errorDialog.showDialog();
    }

    private void showCameraSelectDialog() {
        String modelName = (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, "");
        String serialNo = (String) GlobalData.getData(Key.DEVICE_SERIAL, "");

        // The model name is passed as both of the first two arguments.
        selectDialog = getDialogBuilder().createAutoUploadSettingDialog(modelName, modelName, serialNo)
                .applyOrientation(Objects.requireNonNull(requireContext()).getResources().getConfiguration().orientation);
        // Only the positive button is handled: it saves and connects, then closes the dialog and
        // clears the reference.
        selectDialog.setControllerListener(new NoOpControllerListener() {
            @Override
            public void onPositiveClick(BaseDialogController d) {
                scheduleConnect();
                d.dismiss();
                selectDialog = null;
            }
        }).showDialog();
    }

    /**
     * Runs on the worker thread started by saveCameraToDatabase. The first service group treats
     * getHistoryInfo as the existing row; the other branch looks the row up by serial and model. A
     * missing row is inserted with the display name set to the model name. An existing row is
     * updated and keeps its display name. Either way the model gets the record, GPS settings are
     * applied, and the display name is published.
     */
    private void storeCameraRecord(String userId, String modelName, String serialNo, long last_time_connected, String currentVersion, CameraModel cameraModel, Runnable r) {
        if (CloudServiceManager.isGuestSelected() ||
                CloudServiceManager.isC3pXSelected() ||
                CloudServiceManager.isC3pSelected()) {

            UnifyDatabase db = UnifyDatabase.getDatabase(requireContext());

            CameraInfo cameraInfo = getHistoryInfo();
            if (cameraInfo == null) {
                cameraInfo = new CameraInfo();
                cameraInfo.userId = userId;
                cameraInfo.displayName = modelName;
                cameraInfo.modelName = modelName;
                cameraInfo.serialNo = serialNo;
                cameraInfo.lastUpdatedDate = last_time_connected;
                cameraInfo.autoTransfer = getRtSetting().getProxySetting().getId();
                cameraInfo.highResAutoTransfer = getRtSetting().getHiresSetting().getId();
                cameraInfo.isMtp = 1;
                cameraInfo.cameraModel = getCameraModel();
                cameraInfo.cameraConnType = CameraConnectionType.Remote.getEntityType();
                cameraInfo.enableAutoConnect = isAutoConnectEnabled();
                cameraInfo.enableGps = isGpsEnabled();
                cameraInfo.useGps = isUseGps();
                cameraInfo.useUsb = isUseUsb();
                cameraInfo.fwVersion = currentVersion;
                cameraInfo.serviceType = ServiceEntity.currentServiceType().value;
                cameraInfo.cameraConnType = ConnectionMethod.Remote;
                db.cameraInfoDao().insert(cameraInfo);
                cameraModel.setCameraInfo(cameraInfo);
                applyCameraSettings(cameraInfo.useGps, cameraModel.canSendGPS());
                GlobalData.putData(Key.DEVICE_DISPLAY_NAME, cameraInfo.displayName);
            } else {
                cameraInfo.userId = userId;
                cameraInfo.modelName = modelName;
                cameraInfo.serialNo = serialNo;
                cameraInfo.lastUpdatedDate = last_time_connected;
                cameraInfo.isMtp = 1;
                cameraInfo.autoTransfer = getRtSetting().getProxySetting().getId();
                cameraInfo.highResAutoTransfer = getRtSetting().getHiresSetting().getId();
                cameraInfo.cameraModel = getCameraModel();
                cameraInfo.cameraConnType = CameraConnectionType.Remote.getEntityType();
                cameraInfo.enableAutoConnect = isAutoConnectEnabled();
                cameraInfo.enableGps = isGpsEnabled();
                cameraInfo.useGps = isUseGps();
                cameraInfo.useUsb = isUseUsb();
                cameraInfo.fwVersion = currentVersion;
                db.cameraInfoDao().update(cameraInfo);
                cameraModel.setCameraInfo(cameraInfo);
                applyCameraSettings(cameraInfo.useGps, cameraModel.canSendGPS());
                GlobalData.putData(Key.DEVICE_DISPLAY_NAME, cameraInfo.displayName);
            }

        } else if (CloudServiceManager.isCiSelected()) {
            // The request code is stored only when a new row is inserted in this branch.
            String guid = AppPreferences.getFileRequestCode();

            UnifyDatabase db = UnifyDatabase.getDatabase(BaseApplication.getInstance());
            CameraInfo cameraInfo = db.cameraInfoDao()
                    .findByKeys(serialNo, modelName);

            if (cameraInfo == null) {
                cameraInfo = new CameraInfo();
                cameraInfo.userId = userId;
                cameraInfo.fileRequestCode = guid;
                cameraInfo.displayName = modelName;
                cameraInfo.modelName = modelName;
                cameraInfo.serialNo = serialNo;
                cameraInfo.lastUpdatedDate = last_time_connected;
                cameraInfo.isMtp = 1;
                cameraInfo.autoTransfer = getRtSetting().getProxySetting().getId();
                cameraInfo.highResAutoTransfer = getRtSetting().getHiresSetting().getId();
                cameraInfo.cameraModel = getCameraModel();
                cameraInfo.enableAutoConnect = isAutoConnectEnabled();
                cameraInfo.enableGps = isGpsEnabled();
                cameraInfo.useGps = isUseGps();
                cameraInfo.useUsb = isUseUsb();
                cameraInfo.cameraConnType = CameraConnectionType.Remote.getEntityType();
                cameraInfo.fwVersion = currentVersion;
                cameraInfo.serviceType = ServiceEntity.currentServiceType().value;
                db.cameraInfoDao().insert(cameraInfo);
                cameraModel.setCameraInfo(cameraInfo);
                applyCameraSettings(cameraInfo.useGps, cameraModel.canSendGPS());
                GlobalData.putData(Key.DEVICE_DISPLAY_NAME, cameraInfo.displayName);
            } else {
                cameraInfo.userId = userId;
                cameraInfo.modelName = modelName;
                cameraInfo.serialNo = serialNo;
                cameraInfo.lastUpdatedDate = last_time_connected;

                cameraInfo.isMtp = 1;
                cameraInfo.autoTransfer = getRtSetting().getProxySetting().getId();
                cameraInfo.highResAutoTransfer = getRtSetting().getHiresSetting().getId();
                cameraInfo.cameraModel = getCameraModel();
                cameraInfo.cameraConnType = CameraConnectionType.Remote.getEntityType();
                cameraInfo.enableAutoConnect = isAutoConnectEnabled();
                cameraInfo.enableGps = isGpsEnabled();
                cameraInfo.useGps = isUseGps();
                cameraInfo.useUsb = isUseUsb();
                cameraInfo.fwVersion = currentVersion;
                db.cameraInfoDao().update(cameraInfo);
                cameraModel.setCameraInfo(cameraInfo);
                applyCameraSettings(cameraInfo.useGps, cameraModel.canSendGPS());
                GlobalData.putData(Key.DEVICE_DISPLAY_NAME, cameraInfo.displayName);
            }
        }

        // Posted whichever branch ran, including when no service group matched and nothing was
        // stored.
        handler.post(r);
    }

    /**
     * Values are read on the calling thread before the worker starts. The timestamp is
     * milliseconds at save time, and the firmware version is empty when no connected camera is
     * known.
     */
    private void saveCameraToDatabase(Runnable r) {
        log.debug(">>saveCameraToDatabase");

        final String userId = (String) GlobalData.getData(Key.CCP_USER_ID, "");
        final long last_time_connected = System.currentTimeMillis();
        final String modelName = (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, "");
        final String serialNo = (String) GlobalData.getData(Key.DEVICE_SERIAL, "");
        final UsbSupportedCameraManager.CameraInfo currentCamera = UsbSupportedCameraManager.peekConnectedInfo();
        final String currentVersion = currentCamera != null ? currentCamera.getVersion() : "";
        final CameraModel cameraModel = BaseApplication.getInstance().getCameraModel();

        new Thread(() -> storeCameraRecord(userId, modelName, serialNo, last_time_connected, currentVersion, cameraModel, r)).start();
    }

    /**
     * The completed flag must be set first, because registerDisconnectOnDetach registers only when
     * it is true and unregisterUsbDetachReceiver checks it.
     */
    private void finishMtpConnect() {
        ExtendedMtpManager.getInstance().setMtpConnectCompleted(true);
        registerDisconnectOnDetach();
        ExtendedMtpManager.getInstance().startResume();
        handler.post(refreshRunnable);
    }

    /**
     * Posts openFlutterHome once more, so it runs on a later main-loop pass.
     */
    private void onLoadCompleted() {
        handler.post(this::openFlutterHome);
    }

    /**
     * Support and validation follow the camera's GPS capability, which callers pass as enableGps;
     * the enabled state follows the record's useGps, which is also saved to preferences.
     */
    private void applyCameraSettings(boolean useGps, boolean enableGps) {
        LocationHandler locationHandler = (LocationHandler) BaseApplication.getInstance()
                .getFeatureProvider(BaseApplication.ScreenType.HOME)
                .provideFeature(FeatureProvider.Feature.LOCATION);
        locationHandler.notifySupport(enableGps);
        locationHandler.notifyValidation(enableGps);
        locationHandler.notifyEnable(useGps);
        AppPreferences.setGpsTransferSetting(useGps);
    }

    /**
     * Registration errors are logged and not rethrown.
     */
    private void registerUsbAttachReceiver() {
        log.debug("EXTENDED_MTP_LOG: registerAttachUsb()");
        try {
            UsbAttachReceiver.register(BaseApplication.getInstance(), this::onUsbAttached);
        } catch (Exception e) {
            log.error(String.valueOf(e));
        }
    }

    private void unregisterUsbAttachReceiver() {
        try {
            UsbAttachReceiver.unregister(BaseApplication.getInstance());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Registers only when no detach receiver is registered, so repeated resumes do not register
     * twice.
     */
    private void registerUsbDetachReceiver() {
        try {
            if (!UsbDetachReceiver.isReceiverRegistered()) {
                UsbDetachReceiver.register(BaseApplication.getInstance(), this::onUsbDetached);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    // Once the MTP connection is complete, a detach disconnects the camera
    private void registerDisconnectOnDetach() {
        // Unlike registerUsbDetachReceiver, this skips the isReceiverRegistered check. The
        // callback acts only while the manager is still connected, then disconnects and notifies
        // TaskManager through onUCMDisconnect(true).
        try {
            if (ExtendedMtpManager.getInstance().isMtpConnectCompleted()) {
                UsbDetachReceiver.register(BaseApplication.getInstance(), () -> {
                    if (ExtendedMtpManager.getInstance().isConnected()) {
                        ExtendedMtpManager.getInstance().disconnectUsbCamera();
                        TaskManager.getInstance().onUCMDisconnect(true);
                    }
                });
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Each removal has its own try block, so a failure removing the listener does not stop the
     * permission receiver from being removed.
     */
    private void unregisterUsbReceivers() {
        try {
            UsbSupportedCameraManager.removeListener(usbListener);
            log.debug("EXTENDED_MTP_LOG: UsbSupportedCameraManager unregister success");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        try {
            UsbPermissionReceiver.unregister(BaseApplication.getInstance());
            log.debug("EXTENDED_MTP_LOG: UsbPermissionReceiver unregister success");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * The detach receiver is kept once MTP connect has completed, so the disconnect-on-detach
     * callback still fires after leaving this screen.
     */
    private void unregisterUsbDetachReceiver() {
        if (UsbDetachReceiver.isReceiverRegistered() &&
                !ExtendedMtpManager.getInstance().isMtpConnectCompleted()) {
            UsbDetachReceiver.unregister(BaseApplication.getInstance());
        }
    }

    /**
     * Registered before each permission request, and removed by unregisterUsbReceivers on success,
     * final failure, clearing or destroy.
     */
    private void registerUsbListener() {
        UsbSupportedCameraManager.addListener(usbListener);
    }
}
