package com.draratro.promobile.ccpmobile.fragment.qr;

import app.base.BaseActivity;
import app.binding.TextInputFormBinding;
import app.bluetooth.BluetoothConnector;
import app.bridge.FeatureProvider;
import app.bridge.LocationHandler;
import app.bluetooth2.BluetoothConnectionManager;
import app.camera.GlobalData;
import app.dialog.BaseDialogController;
import app.dialog.ConfirmDialog;
import app.dialog.NoOpControllerListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;
import app.ui.screen.ScreenFactory;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;

import com.google.gson.Gson;
import com.draratro.promobile.ccpexternal.camerasetting.CameraSettingFileAccessor;
import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.CameraConnectionType;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.LoginSettingData;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.fragment.ConnectionFragment;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.common.managers.LoginManager2;
import com.draratro.promobile.ccpmobile.common.models.XmlData;
import com.draratro.promobile.ccpmobile.common.models.qr.QRCodeResult;
import com.draratro.promobile.ccpmobile.common.models.qr.QrTransferAutoUploadProxySetting;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.CommonKeyEncryptor;
import com.draratro.promobile.ccpmobile.common.utilities.FileChecksum;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.NetworkUtils;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.XmlDataParser;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.database.unify.FtpSettingEntity;
import com.draratro.promobile.ccpmobile.database.unify.IdNameEntity;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.fragment.cliplist.ConnectReadyTabFragment;
import com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectReadyListFragment2;
import com.draratro.promobile.ccpmobile.task.CheckNetworkFileTask;
import com.draratro.promobile.ccpmobile.task.GetPublicKeyFromCameraTask;
import com.draratro.promobile.ccpmobile.task.GetPublicKeyStatusFromCameraTask;
import com.draratro.promobile.ccpmobile.task.SetNetworkFileTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;
import com.draratro.promobile.ccpmobile.task.UCMGetJobListTask;
import com.draratro.promobile.ccpmobile.task.module.task.ISetNetworkFileCallback;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.codec.binary.Hex;

/**
 * Fields are filled in a fixed order: onViewCreated sets binding, cipher and qrCodeResult before
 * starting the preparation thread, and that thread sets userCamera or sharedCamera and
 * networkFileBytes before any check task is started.
 */
public class QrConnectFragment
        extends ConnectionFragment {

    private final static Logger logger = LoggerFactory.getLogger(QrConnectFragment.class);
    /**
     * Maps the indices of the two enums below to the numeric ids and labels written into each Item
     * and Param element.
     */
    private final CameraSettingFileAccessor cameraSettingAccessor = new CameraSettingFileAccessor();
    /**
     * Bound to the main looper, so dialogs and delayed runnables posted here from the preparation
     * thread or from task callbacks run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Run on a new thread by onViewCreated so the database reads and synchronous camera tasks in
     * onLoadCompleted stay off the UI thread.
     */
    Runnable prepareNetworkFileRunnable = this::onLoadCompleted;
    /**
     * Posted 5 seconds after the setting completes. The Connect button and onPause() remove it so home is
     * not displayed a second time.
     */
    private final Runnable after5SecondsRunnable =
            this::onFiveSecondsElapsed;
    /**
     * Posted for 45 seconds by sendNetworkFile; every outcome of setNetworkFileCallback removes
     * it, so it fires only when the send task gives no result in time.
     */
    private final Runnable timeoutRunnable =
            this::onTimeoutElapsed;
    /**
     * Parsed from the QR_CODE JSON in onViewCreated; onSettingCompleted, routeToConnectFragment,
     * the XML builder and the save path all read it and expect it non-null.
     */
    private QRCodeResult qrCodeResult;
    /**
     * Kept so that checkNetworkFileCallback can send exactly the bytes that were checked when the
     * camera reports a mismatch.
     */
    private byte[] networkFileBytes;
    /**
     * Created in onViewCreated; only the encrypted, non-PTP/IP path uses it, to encrypt the common
     * key and the XML body.
     */
    private CommonKeyEncryptor cipher;
    /**
     * True while onLoadCompleted runs, so onViewCreated on a recreated view does not start a
     * second preparation thread.
     */
    private boolean networkFileBusy;
    /**
     * Holds the last connection error dialog; this class never resets it to null, so once any such
     * dialog has been created, onSettingCompleted no longer schedules the 5-second move to home.
     */
    private BaseDialogController connectingDialog;
    /**
     * Kept so updateDialogsOnConfigChange can reapply the OK text while the dialog is visible.
     */
    private BaseDialogController timeoutErrorDialog;
    /**
     * FTP setting loaded by user id for the Guest, C3pX and C3p services; buildCameraSettingXml
     * takes its port, login id and decrypted password.
     */
    private FtpSettingEntity userCamera;
    /**
     * FTP setting loaded without a user id when the Ci service is selected, used the same way as
     * userCamera.
     */
    private FtpSettingEntity sharedCamera;
    /**
     * HTTP error dialog
     */
    private BaseDialogController httpErrorDialog;
    /**
     * View binding of the shared text input form; set in onViewCreated and cleared in
     * onDestroyView, which is why updateDialogsOnConfigChange checks it for null.
     */
    private TextInputFormBinding binding;

    /**
     * Each value is the index passed to getItemId and getItemLabel; changing a number changes
     * which id and label the setting XML carries for that Item.
     */
    public enum FileTransferItemId {
        ITEM_ID_FILETRANSFER_SERVERSETTINGS(0),
        ITEM_ID_FILETRANSFER_DEFAULT_UPLOAD_SERVER(1),
        ITEM_ID_FILETRANSFER_AUTO_UPLOAD_PROXY(2),
        ITEM_ID_FILETRANSFER_AUTO_UPLOAD(3);

        private final int value;

        FileTransferItemId(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Indices for getParamId and getParamLabel, one per Param element in createCameraSettingXml; 0
     * to 7 follow the order of the server settings Params.
     */
    public enum FileTransferParamId {
        PARAM_ID_FILETRANSFER_SERVERSETTINGS_DISPLAY_NAME(0),
        PARAM_ID_FILETRANSFER_SERVERSETTINGS_HOST_NAME(1),
        PARAM_ID_FILETRANSFER_SERVERSETTINGS_PORT(2),
        PARAM_ID_FILETRANSFER_SERVERSETTINGS_USER_NAME(3),
        PARAM_ID_FILETRANSFER_SERVERSETTINGS_PASSWORD(4),
        PARAM_ID_FILETRANSFER_SERVERSETTINGS_PASSIVE_MODE(5),
        PARAM_ID_FILETRANSFER_SERVERSETTINGS_DESTINATION_DIRECTORY(6),
        PARAM_ID_FILETRANSFER_SERVERSETTINGS_USING_SECURE_PROTOCOL(7),
        PARAM_ID_FILETRANSFER_DEFAULT_UPLOAD_SERVER(8),
        PARAM_ID_FILETRANSFER_AUTO_UPLOAD_PROXY(9),
        PARAM_ID_FILETRANSFER_AUTO_UPLOAD(10);

        private final int value;

        FileTransferParamId(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Runs 5 seconds after the setting is completed
     */
    private void onFiveSecondsElapsed() {
        logger.debug("After 5 seconds, move on to the next fragment.");
        // QR/BT cameras also need CAMERA_AUTO_CONNECTING cleared, which finishAutoConnecting does
        // before showing home; other cameras go straight to home.
        if (isCameraQrBt()) {
            mainHandler.post(this::finishAutoConnecting);
        } else {
            mainHandler.post(this::finishConnecting);
        }
    }

    /**
     * Clear the auto connecting flag and display home
     */
    private void finishAutoConnecting() {
        GlobalData.putData(Key.CAMERA_AUTO_CONNECTING, false);
        displayHome(isUseGps());
    }

    /**
     * Runs when sending the camera setting file timed out
     */
    private void onTimeoutElapsed() {
        logger.debug("After 30 seconds, show timeout error.");
        logger.debug("▶ timeoutErrorRunnable start: isAdded={}, isDetached={}, getBaseActivity={}", isAdded(), isDetached(), getHostActivity());
        // Remove the listener for completion because we canceled
        TaskManager.getInstance().unregisterTaskCallBack(setNetworkFileCallback);
        // The send is abandoned: the UCM connection is dropped and the dialog is posted so it is
        // built on the UI thread.
        createTask(UCMDisconnectTask.class).execute();
        mainHandler.post(this::showTimeoutErrorDialog);
    }

    /**
     * Callback of the camera setting file check
     */
    ITaskCallback checkNetworkFileCallback = new ISetNetworkFileCallback() {

        @Override
        public void onErrorSetNetworkFile() {
            logger.debug("## checkNetworkFileCallback.onErrorSetNetworkFile ##");
            // Each outcome unregisters the callback first, so one registration handles a single
            // result.
            TaskManager.getInstance().unregisterTaskCallBack(this);
            createTask(UCMDisconnectTask.class).execute();
            // Both error outcomes of the check disconnect and show a connection error with only an
            // OK button; OK leads to onErrorDialogDismissed, and assigning connectingDialog also
            // stops the 5-second move to home.
            connectingDialog = getDialogBuilder().createConfirmDialog()
                    .setIdMessage(ResourceIds2.connectionError)
                    .setPositiveButtonRes(ResourceIds2.ok)
                    .setPositiveVisibility(View.VISIBLE)
                    .setNegativeVisibility(View.GONE)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController controller) {
                            controller.dismissDialog();
                            onErrorDialogDismissed();
                        }
                    });
            connectingDialog.showDialog();
        }

        @Override
        public void onStateErrorSetNetworkFile() {
            logger.debug("## checkNetworkFileCallback.onStateError ##");
            TaskManager.getInstance().unregisterTaskCallBack(this);
            createTask(UCMDisconnectTask.class).execute();
            // Same flow as the error case, differing only in the connectionStateError message.
            connectingDialog = getDialogBuilder().createConfirmDialog()
                    .setIdMessage(ResourceIds2.connectionStateError)
                    .setPositiveButtonRes(ResourceIds2.ok)
                    .setPositiveVisibility(View.VISIBLE)
                    .setNegativeVisibility(View.GONE)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController controller) {
                            controller.dismissDialog();
                            onErrorDialogDismissed();
                        }
                    });
            connectingDialog.showDialog();
        }

        @Override
        public void onSuccessSetNetworkFile(String result) {
            logger.debug("## checkNetworkFileCallback.onSuccessSetNetworkFile ##");
            TaskManager.getInstance().unregisterTaskCallBack(this);
            // The check result carries an isMatch attribute per Param; any "False" means the
            // camera's settings differ from the built file.
            boolean match = parseMatchResultXml(result);
            if (!match) {
                // A mismatch means the file must actually be sent; the help text changes first so
                // the sending state is shown.
                binding.helpText.setText(ResourceIds2.sendingSetting);
                sendNetworkFile(networkFileBytes);
            } else {
                // Everything already matches, so no send and no timeout are started.
                onSettingCompleted();
            }
        }
    };
    /**
     * Callback of sending the camera setting file
     */
    ITaskCallback setNetworkFileCallback = new ISetNetworkFileCallback() {

        @Override
        public void onErrorSetNetworkFile() {
            logger.debug("## setNetworkFileCallback.onErrorSetNetworkFile ##");
            // The timeout is removed before anything else so the timeout dialog cannot follow this
            // result.
            mainHandler.removeCallbacks(timeoutRunnable);
            TaskManager.getInstance().unregisterTaskCallBack(this);
            createTask(UCMDisconnectTask.class).execute();
            connectingDialog = getDialogBuilder().createConfirmDialog()
                    .setIdMessage(ResourceIds2.connectionError)
                    .setPositiveButtonRes(ResourceIds2.ok)
                    .setPositiveVisibility(View.VISIBLE)
                    .setNegativeVisibility(View.GONE)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController controller) {
                            controller.dismissDialog();
                            onErrorDialogDismissed();
                        }
                    });
            connectingDialog.showDialog();
        }

        @Override
        public void onStateErrorSetNetworkFile() {
            logger.debug("## setNetworkFileCallback.onStateError ##");
            mainHandler.removeCallbacks(timeoutRunnable);
            TaskManager.getInstance().unregisterTaskCallBack(this);
            createTask(UCMDisconnectTask.class).execute();
            // State error after sending: same cleanup as above, with the connectionStateError
            // message.
            connectingDialog = getDialogBuilder().createConfirmDialog()
                    .setIdMessage(ResourceIds2.connectionStateError)
                    .setPositiveButtonRes(ResourceIds2.ok)
                    .setPositiveVisibility(View.VISIBLE)
                    .setNegativeVisibility(View.GONE)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController controller) {
                            controller.dismissDialog();
                            onErrorDialogDismissed();
                        }
                    });
            connectingDialog.showDialog();
        }

        @Override
        public void onSuccessSetNetworkFile(String result) {
            logger.debug("## setNetworkFileCallback.onSuccessSetNetworkFile ##");
            mainHandler.removeCallbacks(timeoutRunnable);
            TaskManager.getInstance().unregisterTaskCallBack(this);
            // The send result is parsed the same way as the check result; a mismatch even after
            // sending is handled as a connection error.
            boolean match = parseMatchResultXml(result);
            if (match) {
                onSettingCompleted();
            } else {
                createTask(UCMDisconnectTask.class).execute();
                // Unlike the other error dialogs, the negative button here is INVISIBLE rather
                // than GONE, so it keeps its layout space.
                connectingDialog = getDialogBuilder().createConfirmDialog()
                        .setIdMessage(ResourceIds2.connectionError)
                        .setPositiveButtonRes(ResourceIds2.ok)
                        .setPositiveVisibility(View.VISIBLE)
                        .setNegativeVisibility(View.INVISIBLE)
                        .setControllerListener(new NoOpControllerListener() {
                            @Override
                            public void onPositiveClick(BaseDialogController controller) {
                                controller.dismissDialog();
                                onErrorDialogDismissed();
                            }
                        });
                connectingDialog.showDialog();
            }
        }
    };

    /**
     * Disconnect and show the connection error dialog
     */
    private void disconnectAndShowError() {
        // Called from the preparation thread, so only the dialog creation is posted to the main
        // handler; the disconnect task starts directly.
        createTask(UCMDisconnectTask.class).execute();
        mainHandler.post(this::showConnectingDialog);
    }

    /**
     * Format an id as "0x" followed by 8 hexadecimal digits
     */
    private String formatHexId(long id) {
        // For example id 0x1A2B gives "1a2b", "%8s" pads it to "    1a2b", and the spaces become
        // zeros for "0x00001a2b"; hex longer than 8 digits is kept whole, not cut.
        return String.format("0x%8s", Long.toHexString(id)).replace(" ", "0");
    }

    /**
     * Send camera settings file
     */
    private void sendNetworkFile(byte[] fileData) {
        logger.debug("## setNetworkFile ##");
        // executeTask
        Map<String, Object> map = new HashMap<>();
        // The task reads the bytes under the "filedata" key, the same key startCheckNetworkFile
        // uses.
        map.put("filedata", fileData);
        TaskManager taskList = TaskManager.getInstance();
        // The callback is registered before the task executes so a fast result cannot arrive with
        // no listener.
        taskList.registerTaskCallBack(setNetworkFileCallback);
        // The timeout starts after the task is launched; onTimeoutElapsed unregisters this
        // callback and each callback outcome removes the timeout, so only one of the two acts.
        taskList.createTask(SetNetworkFileTask.class).execute(map);
        // Treat the connection as a timeout error if no result arrives within 45 seconds
        mainHandler.postDelayed(timeoutRunnable, 45 * 1000);
    }

    /**
     * Portrait processing
     */
    private void applyPortraitLayout() {
        // INVISIBLE hides the divider but keeps its space; the margins are cast to
        // RelativeLayout.LayoutParams, so submitButton and errorText must sit in a RelativeLayout.
        binding.divider.setVisibility(View.INVISIBLE);
        ((RelativeLayout.LayoutParams) binding.submitButton.getLayoutParams()).bottomMargin =
                getResources().getDimensionPixelSize(DimenRes.portraitButtonBottomMargin);
        ((RelativeLayout.LayoutParams) binding.errorText.getLayoutParams()).bottomMargin =
                getResources().getDimensionPixelSize(DimenRes.portraitErrorBottomMargin);
    }

    /**
     * Landscape processing
     */
    private void applyLandscapeLayout() {
        // Shows the divider again and switches both bottom margins to the landscape dimensions.
        binding.divider.setVisibility(View.VISIBLE);
        ((RelativeLayout.LayoutParams) binding.submitButton.getLayoutParams()).bottomMargin =
                getResources().getDimensionPixelSize(DimenRes.landscapeButtonBottomMargin);
        ((RelativeLayout.LayoutParams) binding.errorText.getLayoutParams()).bottomMargin =
                getResources().getDimensionPixelSize(DimenRes.landscapeErrorBottomMargin);
    }

    /**
     * During connection settings completed
     * Fired by callback
     */
    private void onSettingCompleted() {
        // The default "" keeps the isEmpty check below from failing when no MAC address was
        // stored.
        String macAddress = (String) GlobalData.getData(Key.DEVICE_MAC_ADDRESS, "");
        logger.debug("settingCompletedProcess: targetDevice={}", BluetoothConnector.instance.getBluetoothDevice());
        String modelName = qrCodeResult.getModelName();
        String fwVersion = qrCodeResult.getVersion();
        logger.debug("settingCompletedProcess: modelName={}, fwVersion={}", modelName, fwVersion);
        // display settings
        logger.debug("## QrConnectFragment.settingCompletedProcess ##");
        // Shows the completed state and enables Connect, which stays disabled from onViewCreated
        // until this point.
        binding.helpText.setText(ResourceIds2.settingCompleted);
        binding.errorText.setText(ResourceIds2.settingCompletedDetail);
        binding.submitButton.setEnabled(true);
        // Runs synchronously on the thread that delivered the result, before the camera info is
        // saved and the location state is set.
        requestJobList();
        saveCameraInfoAsync();// Save camera information on a background thread
        // The home screen's location feature receives the enable, support and validation flags set
        // below.
        LocationHandler locationHandler =
                (LocationHandler) BaseApplication.getInstance()
                        .getFeatureProvider(BaseApplication.ScreenType.HOME)
                        .provideFeature(FeatureProvider.Feature.LOCATION);
        // QR/BT models with a known MAC address get location support and validation; without one,
        // only the enable flag follows the GPS choice.
        if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName)) {
            if (!macAddress.isEmpty()) {
                locationHandler.notifyEnable(isUseGps());
                locationHandler.notifySupport(true);
                locationHandler.notifyValidation(true);
            } else {
                locationHandler.notifyEnable(isUseGps());
                locationHandler.notifySupport(false);
                locationHandler.notifyValidation(false);
            }
            // The GPS choice is persisted and, when GPS is on, location transfer resumes.
            AppPreferences.setGpsTransferSetting(isUseGps());
            if (isUseGps()) {
                BluetoothConnectionManager.getInstance().resumeLocationTransfer();
            }
        } else {
            // Other models turn every location flag and the stored GPS setting off.
            locationHandler.notifyEnable(false);
            locationHandler.notifySupport(false);
            locationHandler.notifyValidation(false);
            AppPreferences.setGpsTransferSetting(false);
        }
        // An error dialog created earlier means the user leaves through that dialog or Connect, so
        // the automatic move to home after 5 seconds is skipped.
        if (connectingDialog != null || httpErrorDialog != null) {
            // do nothing
        } else {
            mainHandler.postDelayed(after5SecondsRunnable, 5 * 1000);
        }
    }

    /**
     * Check camera settings file
     */
    private void startCheckNetworkFile(byte[] fileData) {
        logger.debug("## checkNetworkFile ##");
        // executeTask
        Map<String, Object> map = new HashMap<>();
        map.put("filedata", fileData);
        TaskManager taskList = TaskManager.getInstance();
        taskList.removeOldCallback(ISetNetworkFileCallback.class);
        // Register then execute, the same order sendNetworkFile uses; no timeout is posted for the
        // check.
        taskList.registerTaskCallBack(checkNetworkFileCallback);
        taskList.createTask(CheckNetworkFileTask.class).execute(map);
    }

    /**
     * Confirm Public Key Status
     */
    private boolean checkPublicKeyStatus() {
        // Runs synchronously on the preparation thread and casts the task result to Boolean.
        return (Boolean) createTask(GetPublicKeyStatusFromCameraTask.class).executeSync().getResult();
    }

    /**
     * Receive matching result
     */
    private boolean parseMatchResultXml(String result) {
        // AtomicBoolean gives the nested lambdas a mutable flag; it starts true, so a result with
        // no Group, Item or Param counts as matched.
        AtomicBoolean isMatched = new AtomicBoolean(true);
        XmlData xmlData = XmlDataParser.parseString(result);
        xmlData.getRootElement().getElementList("Group")
                .forEach(group -> group.getElementList("Item")
                        .forEach(item -> {
                            // Only the exact string "False" marks a mismatch; isMatch="True" or
                            // "false" leaves the flag set. One such Param anywhere makes the whole
                            // result false.
                            if (item.getElementList("Param").stream()
                                    .anyMatch(param -> param.getAttributeValue("isMatch").equals("False"))) {
                                isMatched.set(false);
                            }
                        }));
        logger.debug("受信XML解析結果： " + isMatched.get());
        return isMatched.get();
    }

    /**
     * Route to the matching connect ready screen
     */
    private void routeToConnectFragment() {
        String modelName = qrCodeResult.getModelName();
        String macAddress = (String) GlobalData.getData(Key.DEVICE_MAC_ADDRESS, "");
        // Multi-fragment mode wins; otherwise a QR/BT model with a stored MAC address gets the
        // Bluetooth list, and everything else gets the Wi-Fi FTP screen.
        if (isMultiFragmentUse()) {
            showConnectReadyTab();
        } else if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName) && !StringUtils.isNullOrEmpty(macAddress)) {
            showConnectReadyBluetoothList();
        } else {
            showConnectReadyQrFtp();
        }
    }

    /**
     * Display home
     */
    private void finishConnecting() {
        displayHome(isUseGps());
    }

    public void onConnectClick(View view) {
        mainHandler.removeCallbacks(after5SecondsRunnable);
        // Both branches end in finishConnecting; QR/BT cameras also clear CAMERA_AUTO_CONNECTING
        // first.
        if (isCameraQrBt()) {
            GlobalData.putData(Key.CAMERA_AUTO_CONNECTING, false);
            finishConnecting();
        } else {
            finishConnecting();
        }
    }

    /**
     * Request the job list
     */
    private void requestJobList() {
        TaskManager taskList = TaskManager.getInstance();
        // Requests the job list only when the UCM connection is up; otherwise it logs an error and
        // the completion flow continues anyway.
        if (BaseApplication.getInstance().getCameraModel().isUCMConnected()) {
            logger.debug("Job list acquisition request");
            taskList.createTask(UCMGetJobListTask.class).executeSync();
        } else {
            logger.error("savona not connected");
        }
    }

    /**
     * Set error messages again after Configuration is changed
     */
    private void updateDialogsOnConfigChange() {
        // Reloads every resource-backed text so it follows the new configuration.
        updateTitle();
        if (binding != null) {
            // The generic form's email and password fields show the QR model name and serial
            // number, so their hints name those values.
            binding.emailLayout.setHint(ResourceIds2.modelNameHint);
            binding.emailInput.setHint(ResourceIds2.modelNameHint);
            binding.passwordLayout.setHint(ResourceIds2.serialNumberHint);
            binding.passwordInput.setHint(ResourceIds2.serialNumberHint);
            binding.submitButton.setText(ResourceIds2.connectButton);
        }

        // Only a visible dialog has its OK text reset; a dismissed one is left as is.
        if (connectingDialog != null) {
            if (connectingDialog.isVisible()) {
                ((ConfirmDialog) connectingDialog).setPositiveButtonRes(ResourceIds2.ok);
            }
        }

        if (timeoutErrorDialog != null) {
            if (timeoutErrorDialog.isVisible()) {
                ((ConfirmDialog) timeoutErrorDialog).setPositiveButtonRes(ResourceIds2.ok);
            }
        }
    }

    /**
     * Runs when an error dialog is closed
     */
    void onErrorDialogDismissed() {
        // The model name is read from GlobalData here, not from qrCodeResult.
        String modelName = (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, null);
        if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName)) {
            // For a QR/BT model in QR/BT camera mode, the error ends auto-connecting and shows
            // home with GPS off; every other case goes through navigateNextStep.
            if (isCameraQrBt()) {
                GlobalData.putData(Key.CAMERA_AUTO_CONNECTING, false);
                displayHome(false);
            } else {
                navigateNextStep();
            }
        } else {
            navigateNextStep();
        }
    }

    /**
     * logical branch start automatic connection
     */
    void navigateNextStep() {
        // Checked in order: QR/BT camera mode and auto connect both show home, a connection
        // started from history returns to the history screen, and only otherwise is a
        // connect-ready screen chosen.
        if (isCameraQrBt()) {
            finishConnecting();
        } else if (isAutoConnect()) {
            displayHome(isUseGps());
        } else if (isFromHistory()) {
            openCameraHistory();
        } else {
            routeToConnectFragment();
        }
    }

    /**
     * create camera setting info from connect qrcode
     */
    private XmlData createCameraSettingXml(String hostAddress, String userName, String password, int port) {
        // Builds a CameraSetting document: a FileFormatVersion element, one Group holding the
        // server settings Item and the default upload server Item, then one optional Group each
        // for proxy and high-resolution auto transfer when the QR code carries those values.
        XmlData xmlData = new XmlData();
        XmlData.Element root = xmlData.getRootElement();
        root.setElementName("CameraSetting");

        XmlData.Element fileFormatVersionElement = xmlData.new Element();
        fileFormatVersionElement.setElementName("FileFormatVersion");
        fileFormatVersionElement.setAttributeValue("version", "1");
        root.addChildElement(fileFormatVersionElement);

        /* For file transfer server settings */
        XmlData.Element groupElement = xmlData.new Element();
        groupElement.setElementName("Group");

        XmlData.Element itemElement = xmlData.new Element();
        itemElement.setElementName("Item");
        // Ids and labels come from the setting accessor by enum index, and each id is written as
        // 0x plus at least 8 hex digits.
        long itemId = cameraSettingAccessor.getItemId(FileTransferItemId.ITEM_ID_FILETRANSFER_SERVERSETTINGS.getValue());
        String itemLabel = cameraSettingAccessor.getItemLabel(FileTransferItemId.ITEM_ID_FILETRANSFER_SERVERSETTINGS.getValue());
        itemElement.setAttributeValue("id", formatHexId(itemId));
        itemElement.setAttributeValue("label", itemLabel);
        // Only this Item gets the preset attribute.
        itemElement.setAttributeValue("preset", "1");

        XmlData.Element paramElement1 = xmlData.new Element();
        paramElement1.setElementName("Param");
        long param1Id = cameraSettingAccessor.getParamId(FileTransferParamId.PARAM_ID_FILETRANSFER_SERVERSETTINGS_DISPLAY_NAME.getValue());
        String param1Label = cameraSettingAccessor.getParamLabel(FileTransferParamId.PARAM_ID_FILETRANSFER_SERVERSETTINGS_DISPLAY_NAME.getValue());
        paramElement1.setAttributeValue("id", formatHexId(param1Id));
        paramElement1.setAttributeValue("label", param1Label);
        // The display name is the app's own resource string; the default upload server Param below
        // repeats the same string.
        paramElement1.setAttributeValue("value", getString(ResourceIds2.ftpDisplayName));
        itemElement.addChildElement(paramElement1);

        XmlData.Element paramElement2 = xmlData.new Element();
        paramElement2.setElementName("Param");
        long param2Id = cameraSettingAccessor.getParamId(FileTransferParamId.PARAM_ID_FILETRANSFER_SERVERSETTINGS_HOST_NAME.getValue());
        String param2Label = cameraSettingAccessor.getParamLabel(FileTransferParamId.PARAM_ID_FILETRANSFER_SERVERSETTINGS_HOST_NAME.getValue());
        paramElement2.setAttributeValue("id", formatHexId(param2Id));
        paramElement2.setAttributeValue("label", param2Label);
        paramElement2.setAttributeValue("value", hostAddress);
        itemElement.addChildElement(paramElement2);

        XmlData.Element paramElement3 = xmlData.new Element();
        paramElement3.setElementName("Param");
        long param3Id = cameraSettingAccessor.getParamId(FileTransferParamId.PARAM_ID_FILETRANSFER_SERVERSETTINGS_PORT.getValue());
        String param3Label = cameraSettingAccessor.getParamLabel(FileTransferParamId.PARAM_ID_FILETRANSFER_SERVERSETTINGS_PORT.getValue());
        paramElement3.setAttributeValue("id", formatHexId(param3Id));
        paramElement3.setAttributeValue("label", param3Label);
        // A port of -1, set when no known service is selected, is written as "-1".
        paramElement3.setAttributeValue("value", String.valueOf(port));
        itemElement.addChildElement(paramElement3);

        XmlData.Element paramElement4 = xmlData.new Element();
        paramElement4.setElementName("Param");
        long param4Id = cameraSettingAccessor.getParamId(FileTransferParamId.PARAM_ID_FILETRANSFER_SERVERSETTINGS_USER_NAME.getValue());
        String param4Label = cameraSettingAccessor.getParamLabel(FileTransferParamId.PARAM_ID_FILETRANSFER_SERVERSETTINGS_USER_NAME.getValue());
        paramElement4.setAttributeValue("id", formatHexId(param4Id));
        paramElement4.setAttributeValue("label", param4Label);
        paramElement4.setAttributeValue("value", userName);
        itemElement.addChildElement(paramElement4);

        XmlData.Element paramElement5 = xmlData.new Element();
        paramElement5.setElementName("Param");
        long param5Id = cameraSettingAccessor.getParamId(FileTransferParamId.PARAM_ID_FILETRANSFER_SERVERSETTINGS_PASSWORD.getValue());
        String param5Label = cameraSettingAccessor.getParamLabel(FileTransferParamId.PARAM_ID_FILETRANSFER_SERVERSETTINGS_PASSWORD.getValue());
        paramElement5.setAttributeValue("id", formatHexId(param5Id));
        paramElement5.setAttributeValue("label", param5Label);
        paramElement5.setAttributeValue("value", password);
        itemElement.addChildElement(paramElement5);

        XmlData.Element paramElement6 = xmlData.new Element();
        paramElement6.setElementName("Param");
        long param6Id = cameraSettingAccessor.getParamId(FileTransferParamId.PARAM_ID_FILETRANSFER_SERVERSETTINGS_PASSIVE_MODE.getValue());
        String param6Label = cameraSettingAccessor.getParamLabel(FileTransferParamId.PARAM_ID_FILETRANSFER_SERVERSETTINGS_PASSIVE_MODE.getValue());
        paramElement6.setAttributeValue("id", formatHexId(param6Id));
        paramElement6.setAttributeValue("label", param6Label);
        // Passive mode and secure protocol are fixed at "0" and the destination directory at "/";
        // only host, port, user name and password vary.
        paramElement6.setAttributeValue("value", "0");
        itemElement.addChildElement(paramElement6);

        XmlData.Element paramElement7 = xmlData.new Element();
        paramElement7.setElementName("Param");
        long param7Id = cameraSettingAccessor.getParamId(FileTransferParamId.PARAM_ID_FILETRANSFER_SERVERSETTINGS_DESTINATION_DIRECTORY.getValue());
        String param7Label = cameraSettingAccessor.getParamLabel(FileTransferParamId.PARAM_ID_FILETRANSFER_SERVERSETTINGS_DESTINATION_DIRECTORY.getValue());
        paramElement7.setAttributeValue("id", formatHexId(param7Id));
        paramElement7.setAttributeValue("label", param7Label);
        paramElement7.setAttributeValue("value", "/");
        itemElement.addChildElement(paramElement7);

        XmlData.Element paramElement8 = xmlData.new Element();
        paramElement8.setElementName("Param");
        long param8Id = cameraSettingAccessor.getParamId(FileTransferParamId.PARAM_ID_FILETRANSFER_SERVERSETTINGS_USING_SECURE_PROTOCOL.getValue());
        String param8Label = cameraSettingAccessor.getParamLabel(FileTransferParamId.PARAM_ID_FILETRANSFER_SERVERSETTINGS_USING_SECURE_PROTOCOL.getValue());
        paramElement8.setAttributeValue("id", formatHexId(param8Id));
        paramElement8.setAttributeValue("label", param8Label);
        paramElement8.setAttributeValue("value", "0");
        itemElement.addChildElement(paramElement8);

        groupElement.addChildElement(itemElement);

        /* For default upload server */
        XmlData.Element defaultUploadItemElement = xmlData.new Element();
        defaultUploadItemElement.setElementName("Item");
        // Second Item in the same Group; its single Param value is the same display name string as
        // in the server settings Item.
        long defaultUploadItemId = cameraSettingAccessor.getItemId(FileTransferItemId.ITEM_ID_FILETRANSFER_DEFAULT_UPLOAD_SERVER.getValue());
        String defaultUploadItemLabel = cameraSettingAccessor.getItemLabel(FileTransferItemId.ITEM_ID_FILETRANSFER_DEFAULT_UPLOAD_SERVER.getValue());
        defaultUploadItemElement.setAttributeValue("id", formatHexId(defaultUploadItemId));
        defaultUploadItemElement.setAttributeValue("label", defaultUploadItemLabel);

        XmlData.Element defaultUploadParamElement = xmlData.new Element();
        defaultUploadParamElement.setElementName("Param");
        long param9Id = cameraSettingAccessor.getParamId(FileTransferParamId.PARAM_ID_FILETRANSFER_DEFAULT_UPLOAD_SERVER.getValue());
        String param9Label = cameraSettingAccessor.getParamLabel(FileTransferParamId.PARAM_ID_FILETRANSFER_DEFAULT_UPLOAD_SERVER.getValue());
        defaultUploadParamElement.setAttributeValue("id", formatHexId(param9Id));
        defaultUploadParamElement.setAttributeValue("label", param9Label);
        defaultUploadParamElement.setAttributeValue("value", getString(ResourceIds2.ftpDisplayName));
        defaultUploadItemElement.addChildElement(defaultUploadParamElement);

        groupElement.addChildElement(defaultUploadItemElement);
        root.addChildElement(groupElement);

        /* Proxy file auto transfer */
        if (qrCodeResult.getProxyAutoTransfer() != null) {
            /* For autoupload proxy */
            XmlData.Element group2Element = xmlData.new Element();
            // This Group is added only when the QR code carries a proxy auto transfer value.
            group2Element.setElementName("Group");

            XmlData.Element item2Element = xmlData.new Element();
            item2Element.setElementName("Item");
            long item2Id = cameraSettingAccessor.getItemId(FileTransferItemId.ITEM_ID_FILETRANSFER_AUTO_UPLOAD_PROXY.getValue());
            String item2Label = cameraSettingAccessor.getItemLabel(FileTransferItemId.ITEM_ID_FILETRANSFER_AUTO_UPLOAD_PROXY.getValue());
            item2Element.setAttributeValue("id", formatHexId(item2Id));
            item2Element.setAttributeValue("label", item2Label);

            XmlData.Element param10Element = xmlData.new Element();
            param10Element.setElementName("Param");
            long param10Id = cameraSettingAccessor.getParamId(FileTransferParamId.PARAM_ID_FILETRANSFER_AUTO_UPLOAD_PROXY.getValue());
            String param10Label = cameraSettingAccessor.getParamLabel(FileTransferParamId.PARAM_ID_FILETRANSFER_AUTO_UPLOAD_PROXY.getValue());
            // The QR value is widened to long before it may be remapped.
            long value = qrCodeResult.getProxyAutoTransfer().intValue();
            // With Ci selected, a QR request for chunked proxy upload is written as OFF instead;
            // other values pass through unchanged.
            if (CloudServiceManager.isCiSelected() && value == QrTransferAutoUploadProxySetting.AUTO_UPLOAD_PROXY_CHUNK.getId()) {
                value = QrTransferAutoUploadProxySetting.AUTO_UPLOAD_PROXY_OFF.getId();
            }
            param10Element.setAttributeValue("id", formatHexId(param10Id));
            param10Element.setAttributeValue("label", param10Label);
            param10Element.setAttributeValue("value", String.valueOf(value));
            item2Element.addChildElement(param10Element);

            group2Element.addChildElement(item2Element);
            root.addChildElement(group2Element);
        }

        /* High resolution file auto transfer */
        if (qrCodeResult.getHighResAutoTransfer() != null) {
            // Written only when the QR code carries a high-resolution auto transfer value, which
            // is copied without remapping.
            XmlData.Element group3Element = xmlData.new Element();
            group3Element.setElementName("Group");
            XmlData.Element item3Element = xmlData.new Element();
            item3Element.setElementName("Item");
            long item3Id = cameraSettingAccessor.getItemId(FileTransferItemId.ITEM_ID_FILETRANSFER_AUTO_UPLOAD.getValue());
            String item3Label = cameraSettingAccessor.getItemLabel(FileTransferItemId.ITEM_ID_FILETRANSFER_AUTO_UPLOAD.getValue());
            item3Element.setAttributeValue("id", formatHexId(item3Id));
            item3Element.setAttributeValue("label", item3Label);

            XmlData.Element param11Element = xmlData.new Element();
            param11Element.setElementName("Param");
            long param11Id = cameraSettingAccessor.getParamId(FileTransferParamId.PARAM_ID_FILETRANSFER_AUTO_UPLOAD.getValue());
            String param11Label = cameraSettingAccessor.getParamLabel(FileTransferParamId.PARAM_ID_FILETRANSFER_AUTO_UPLOAD.getValue());
            long value2 = qrCodeResult.getHighResAutoTransfer().intValue();
            param11Element.setAttributeValue("id", formatHexId(param11Id));
            param11Element.setAttributeValue("label", param11Label);
            param11Element.setAttributeValue("value", String.valueOf(value2));
            item3Element.addChildElement(param11Element);

            group3Element.addChildElement(item3Element);
            root.addChildElement(group3Element);
        }
        return xmlData;
    }

    /**
     * Build camera setting file to send
     */
    private byte[] buildEncryptedNetworkFile(String publicKey) {
        // Layout, multi-byte values little-endian: 2-byte scheme, 2-byte key scheme, 4-byte
        // encrypted key length, 4-byte encrypted data length, encrypted key, encrypted data,
        // 4-byte hash length, hash; the hash covers everything before its own length field.
        byte[] networkFile = null;
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            // scheme number
            byte[] scheme = ByteBuffer.allocate(Short.BYTES)
                    .put((byte) 0x1).order(ByteOrder.LITTLE_ENDIAN)
                    .array();
            // allocate(2) is zeroed and only the first byte is set, so the bytes are 01 00, the
            // little-endian short 1; order() is called after the put and does not change them.
            bos.write(scheme);
            // key scheme
            byte[] keyScheme = ByteBuffer.allocate(Short.BYTES)
                    .put((byte) 0x3).order(ByteOrder.LITTLE_ENDIAN)
                    .array();
            // Same construction, giving the bytes 03 00.
            bos.write(keyScheme);
            // common key
            byte[] encCommonKey = cipher.encryptCommonKey(publicKey);
            // order() affects only multi-byte puts, so this copy writes the encrypted key bytes
            // exactly as encryptCommonKey returned them; the same holds for the data and hash
            // copies below.
            ByteBuffer byteBuffer2 = ByteBuffer.allocate(encCommonKey.length);
            byteBuffer2.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer2.put(encCommonKey);
            encCommonKey = byteBuffer2.array();
            // Example: a 256-byte encrypted key gives the length bytes 00 01 00 00.
            byte[] commonKeySize = ByteBuffer.allocate(Integer.BYTES)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(encCommonKey.length)
                    .array();
            bos.write(commonKeySize);
            // camera setting Data
            XmlData xmlData = buildCameraSettingXml();
            logger.debug("networkFile created");
            byte[] encData = cipher.aesEncrypt(xmlData.getBytes());
            // A null from aesEncrypt becomes a NullPointerException and goes to the same catch.
            Objects.requireNonNull(encData);
            ByteBuffer byteBuffer = ByteBuffer.allocate(encData.length);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put(encData);
            encData = byteBuffer.array();
            byte[] dataSize = ByteBuffer.allocate(Integer.BYTES)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(encData.length)
                    .array();
            // Both lengths are written before either payload, so the 12-byte header gives a reader
            // both sizes.
            bos.write(dataSize);
            bos.write(encCommonKey);
            bos.write(encData);
            // hashvalue
            byte[] hash = FileChecksum.digest(bos.toByteArray());
            // Digest of the header and both payloads; the hash is logged as hex.
            logger.debug("hash: " + new String(Hex.encodeHex(hash)));
            ByteBuffer byteBuffer3 = ByteBuffer.allocate(hash.length);
            byteBuffer3.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer3.put(hash);
            hash = byteBuffer3.array();
            byte[] hashSize = ByteBuffer.allocate(Integer.BYTES)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(hash.length)
                    .array();
            // Hash length, then the hash itself, close the file.
            bos.write(hashSize);
            bos.write(hash);
            networkFile = bos.toByteArray();
        } catch (IOException | NullPointerException e) {
            // On failure the camera is disconnected, an error dialog is posted and null is
            // returned, which onLoadCompleted checks before starting the check.
            logger.warn(e.getMessage(), e);
            disconnectAndShowError();
        }
        return networkFile;
    }

    /**
     * connect ready transition, connect for bluetooth
     */
    private void showConnectReadyBluetoothList() {
        ConnectReadyListFragment2 fragment = new ConnectReadyListFragment2();
        // Passes this fragment's own "fragment params" argument map on to the next screen;
        // requireArguments throws if no arguments were set.
        Map paramMap = (Map) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params"));
        // FlutterViewActivity is checked first; any other host is cast to BaseActivity.
        if (requireActivity() instanceof FlutterViewActivity) {
            ((FlutterViewActivity) requireActivity()).setFragment(fragment, paramMap, "ConnectReadyBluetoothListFragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(fragment, paramMap, "ConnectReadyBluetoothListFragment");
        }
    }

    /**
     * connect ready transition, connect for wifi
     */
    private void showConnectReadyQrFtp() {
        // Wi-Fi path: the cliplist ConnectionFragment, written with its full name because this
        // class extends a different ConnectionFragment.
        com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectionFragment fragment = new com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectionFragment();
        Map paramMap = (Map) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params"));
        if (requireActivity() instanceof FlutterViewActivity) {
            ((FlutterViewActivity) requireActivity()).setFragment(fragment, paramMap, "ConnectReadyQrFtpFragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(fragment, paramMap, "ConnectReadyQrFtpFragment");
        }
    }

    private void showConnectReadyTab() {
        // Same hand-off as the other connect-ready screens, used in multi-fragment mode.
        ConnectReadyTabFragment fragment = new ConnectReadyTabFragment();
        Map paramMap = (Map) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params"));
        if (requireActivity() instanceof FlutterViewActivity) {
            ((FlutterViewActivity) requireActivity()).setFragment(fragment, paramMap, "ConnectReadyTabFragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(fragment, paramMap, "ConnectReadyTabFragment");
        }
    }

    /**
     * getPublicKey
     */
    private String getPublicKeyFromCamera() {
        // Synchronous call on the preparation thread; the key string is passed to
        // encryptCommonKey.
        return (String) createTask(GetPublicKeyFromCameraTask.class).executeSync().getResult();
    }

    /**
     * camera setting info to send
     */
    private XmlData buildCameraSettingXml() {
        // The camera is given this device's tethering address; requireNonNull turns a null address
        // into a NullPointerException that both callers catch.
        InetAddress address = NetworkUtils.getTetheringAddress();
        Objects.requireNonNull(address);
        String hostAddress = address.getHostAddress();
        String userName;
        String password;
        int port;
        // Credentials come from the FTP setting for the selected service, with the stored password
        // decrypted from the key store; a null setting entity also ends in a NullPointerException.
        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected() || CloudServiceManager.isC3pSelected()) {
            port = userCamera.port;
            userName = userCamera.loginId;
            password = KeyStoreCipher.decryptKeyStoreAes(userCamera.password);
        } else if (CloudServiceManager.isCiSelected()) {
            port = sharedCamera.port;
            userName = sharedCamera.loginId;
            password = KeyStoreCipher.decryptKeyStoreAes(sharedCamera.password);
        } else {
            // nothing
            port = -1;
            // With no known service, user and password are null and port is -1, and the XML is
            // still built from them.
            userName = null;
            password = null;
        }
        return createCameraSettingXml(hostAddress, userName, password, port);
    }

    /**
     * Camera setting file to send
     */
    private void onLoadCompleted() {
        // Runs on the preparation thread; the flag is cleared on every exit, including the early
        // return below.
        networkFileBusy = true;
        // Loads the FTP setting from the database for the selected service; other services load
        // none.
        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected() || CloudServiceManager.isC3pSelected()) {
            String userId = (String) GlobalData.getData(Key.CCP_USER_ID, "");
            userCamera = UnifyDatabase.getDatabase(requireContext()).ftpSettingDao().loadFtpSetting(userId);
        } else if (CloudServiceManager.isCiSelected()) {
            sharedCamera = UnifyDatabase.getDatabase(requireContext()).ftpSettingDao().loadFtpSetting();
        }
        // PTP/IP login settings send the setting XML as plain bytes; any other login first needs
        // the camera's public key for the encrypted file.
        if (new LoginManager2(requireContext(), getHostActivity()).loadLoginSettings().isPtpip()) {
            XmlData xml;
            try {
                xml = buildCameraSettingXml();
            } catch (NullPointerException e) {
                logger.warn(e.getMessage(), e);
                disconnectAndShowError();
                // Clears the busy flag before the early return so a later view can start
                // preparation again.
                networkFileBusy = false;
                return;
            }
            logger.debug("networkFile created");
            networkFileBytes = xml.getBytes();
            startCheckNetworkFile(networkFileBytes);
        } else {
            // When the status check returns false, the camera is disconnected and the error dialog
            // is shown instead.
            if (checkPublicKeyStatus()) {
                String publicKeyStr = getPublicKeyFromCamera();
                logger.debug("publicKey: " + publicKeyStr);
                networkFileBytes = buildEncryptedNetworkFile(publicKeyStr);
                // A null file means buildEncryptedNetworkFile already disconnected and posted an
                // error, so nothing more is started.
                if (networkFileBytes != null) {
                    startCheckNetworkFile(networkFileBytes);
                }
            } else {
                // Error Dialog
                disconnectAndShowError();
            }
        }
        networkFileBusy = false;
    }

    /**
     * Camera information and registration information
     */
    private void saveCameraInfo(String modelName, String serialNum, CameraConnectionType cameraConnectionType, String version, String macAddress) {
        // Runs on a background thread and writes a camera record only for the Guest, C3pX, C3p or
        // Ci service; any other service saves nothing.
        String cameraModel = modelName;
        String userId = (String) GlobalData.getData(Key.CCP_USER_ID, "");
        long updateDate = System.currentTimeMillis();
        // The display name defaults to the model name and uses the QR display name when that is
        // non-null and the QR result's isEmpty() is false.
        if (qrCodeResult.getDisplayName() != null && !qrCodeResult.isEmpty()) {
            cameraModel = qrCodeResult.getDisplayName();
        }
        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected() || CloudServiceManager.isC3pSelected()) {
            UnifyDatabase unifyDatabase = UnifyDatabase.getDatabase(requireContext());
            // An existing history record is updated in place; without one a new record is
            // inserted.
            CameraInfo cameraInfo = getHistoryInfo();
            String selectGroupId = (String) GlobalData.getData(Key.SELECT_CAMERA_GROUP_ID, null);
            // New record: every field is set from the QR result and the current screen state, with
            // groupId taken from the selected camera group.
            if (cameraInfo == null) {
                CameraInfo info = new CameraInfo();
                info.userId = userId;
                info.displayName = cameraModel;
                info.modelName = modelName;
                info.serialNo = serialNum;
                info.autoTransfer = qrCodeResult.getProxyAutoTransfer();
                info.highResAutoTransfer = qrCodeResult.getHighResAutoTransfer();
                info.fingerPrint = qrCodeResult.getFingerPrint();
                info.loginId = qrCodeResult.getUser();
                info.loginPassword = qrCodeResult.getPassword();
                info.cameraModel = getCameraModel();
                info.cameraConnType = cameraConnectionType.getEntityType();
                info.autoConnect = isAutoConnectEnabled();
                info.enableGps = isGpsEnabled();
                info.useGps = isUseGps();
                info.useUsb = isUseUsb();
                info.groupId = selectGroupId;
                info.lastUpdatedDate = updateDate;
                // btAddress stays null unless the model is a QR/BT camera and a MAC address is
                // known.
                info.btAddress = null;
                info.fwVersion = version;
                info.serviceType = ServiceEntity.currentServiceType().value;
                if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName) && !StringUtils.isNullOrEmpty(macAddress)) {
                    logger.debug("save qr/bt device btAddress");
                    info.btAddress = macAddress;
                }
                unifyDatabase.cameraInfoDao().insert(info);
                BaseApplication.getInstance().getCameraModel().setCameraInfo(info);
                GlobalData.putData(Key.DEVICE_DISPLAY_NAME, info.displayName);
            } else {
                // The existing record keeps its stored displayName, which is what
                // DEVICE_DISPLAY_NAME receives below.
                cameraInfo.userId = userId;
                cameraInfo.modelName = modelName;
                cameraInfo.serialNo = serialNum;
                cameraInfo.autoTransfer = qrCodeResult.getProxyAutoTransfer();
                cameraInfo.highResAutoTransfer = qrCodeResult.getHighResAutoTransfer();
                cameraInfo.fingerPrint = qrCodeResult.getFingerPrint();
                cameraInfo.loginId = qrCodeResult.getUser();
                cameraInfo.loginPassword = qrCodeResult.getPassword();
                cameraInfo.groupId = selectGroupId;
                cameraInfo.lastUpdatedDate = updateDate;
                // Reset before the check so a record that once had a MAC address loses it when the
                // current connection has none.
                cameraInfo.btAddress = null;
                if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName) && !StringUtils.isNullOrEmpty(macAddress)) {
                    logger.debug("save qr/bt device btAddress");
                    cameraInfo.btAddress = macAddress;
                }
                cameraInfo.cameraModel = getCameraModel();
                cameraInfo.cameraConnType = cameraConnectionType.getEntityType();
                cameraInfo.autoConnect = isAutoConnectEnabled();
                cameraInfo.enableGps = isGpsEnabled();
                cameraInfo.useGps = isUseGps();
                cameraInfo.useUsb = isUseUsb();
                cameraInfo.fwVersion = version;
                unifyDatabase.cameraInfoDao().update(cameraInfo);
                // The in-memory camera model gets the same object that was written to the
                // database.
                BaseApplication.getInstance().getCameraModel().setCameraInfo(cameraInfo);
                GlobalData.putData(Key.DEVICE_DISPLAY_NAME, cameraInfo.displayName);
            }
        } else if (CloudServiceManager.isCiSelected()) {
            // Ci branch: same insert or update as above, plus the Ci login credentials stored
            // encrypted in a separate IdNameEntity row linked to the camera.
            String fileRequestCode = AppPreferences.getFileRequestCode();
            UnifyDatabase unifyDatabase = UnifyDatabase.getDatabase(requireContext());
            CameraInfo cameraInfo = getHistoryInfo();
            String ciLoginInfo = (String) GlobalData.getData(Key.LOGIN_SETTING_DATA, null);
            // Expects LOGIN_SETTING_DATA to hold the Ci login settings as JSON.
            LoginSettingData loginSettingData = new Gson().fromJson(ciLoginInfo, LoginSettingData.class);
            String ciUserId = KeyStoreCipher.encryptKeyStoreAes(loginSettingData.getUserName());
            String ciPassword = KeyStoreCipher.encryptKeyStoreAes(loginSettingData.getPassword());
            // Line breaks are removed from the encrypted password before storage; the encrypted
            // user id is stored as returned.
            ciPassword = ciPassword.replaceAll("\n", "");
            if (cameraInfo == null) {
                // new camera
                CameraInfo camera = new CameraInfo();
                camera.fileRequestCode = fileRequestCode;
                camera.displayName = cameraModel;
                camera.modelName = modelName;
                camera.serialNo = serialNum;
                camera.autoTransfer = qrCodeResult.getProxyAutoTransfer();
                camera.highResAutoTransfer = qrCodeResult.getHighResAutoTransfer();
                camera.fingerPrint = qrCodeResult.getFingerPrint();
                camera.loginId = qrCodeResult.getUser();
                camera.loginPassword = qrCodeResult.getPassword();
                camera.cameraModel = getCameraModel();
                camera.cameraConnType = cameraConnectionType.getEntityType();
                camera.autoConnect = isAutoConnectEnabled();
                camera.enableGps = isGpsEnabled();
                camera.useGps = isUseGps();
                camera.useUsb = isUseUsb();
                // Ci cameras get no group.
                camera.groupId = null;
                camera.lastUpdatedDate = updateDate;
                camera.btAddress = null;
                camera.fwVersion = version;
                camera.serviceType = ServiceEntity.currentServiceType().value;
                if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName) && !StringUtils.isNullOrEmpty(macAddress)) {
                    logger.debug("save qr/bt device btAddress");
                    camera.btAddress = macAddress;
                }
                // Insert camera info
                long cameraId = unifyDatabase.cameraInfoDao().insert(camera);

                // Save latest in memory
                BaseApplication.getInstance().getCameraModel().setCameraInfo(camera);

                // Save the encrypted login credentials for the camera
                IdNameEntity idNameEntity = new IdNameEntity();
                // The row id returned by insert links the credentials row to the new camera.
                idNameEntity.rowId = cameraId;
                idNameEntity.userId = ciUserId;
                idNameEntity.name = ciPassword;
                idNameEntity.serviceType = ServiceEntity.currentServiceType().value;
                unifyDatabase.idNameDao().insert(idNameEntity);

                GlobalData.putData(Key.DEVICE_DISPLAY_NAME, camera.displayName);
            } else {
                // existing camera
                cameraInfo.fileRequestCode = fileRequestCode;
                cameraInfo.modelName = modelName;
                cameraInfo.serialNo = serialNum;
                cameraInfo.autoTransfer = qrCodeResult.getProxyAutoTransfer();
                cameraInfo.highResAutoTransfer = qrCodeResult.getHighResAutoTransfer();
                cameraInfo.fingerPrint = qrCodeResult.getFingerPrint();
                cameraInfo.loginId = qrCodeResult.getUser();
                cameraInfo.loginPassword = qrCodeResult.getPassword();
                cameraInfo.groupId = null;
                cameraInfo.lastUpdatedDate = updateDate;
                cameraInfo.btAddress = null;
                if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName) && !StringUtils.isNullOrEmpty(macAddress)) {
                    logger.debug("save qr/bt device btAddress");
                    cameraInfo.btAddress = macAddress;
                }
                cameraInfo.cameraModel = getCameraModel();
                cameraInfo.cameraConnType = cameraConnectionType.getEntityType();
                cameraInfo.autoConnect = isAutoConnectEnabled();
                cameraInfo.enableGps = isGpsEnabled();
                cameraInfo.useGps = isUseGps();
                cameraInfo.useUsb = isUseUsb();
                cameraInfo.fwVersion = version;
                unifyDatabase.cameraInfoDao().update(cameraInfo);

                // Save latest in memory
                BaseApplication.getInstance().getCameraModel().setCameraInfo(cameraInfo);

                // Update the encrypted login credentials for the camera
                IdNameEntity idNameEntity = unifyDatabase.idNameDao().findByCameraId(cameraInfo.id);
                // If no credentials row exists for this camera, none is created here.
                if (idNameEntity != null) {
                    idNameEntity.userId = ciUserId;
                    idNameEntity.name = ciPassword;
                    unifyDatabase.idNameDao().update(idNameEntity);
                }

                GlobalData.putData(Key.DEVICE_DISPLAY_NAME, cameraInfo.displayName);
            }
        }
    }

    /**
     * timeout error dialog
     */
    private void showTimeoutErrorDialog() {
        logger.debug("▶ timeoutErrorRunnable.post start: isAdded={}, isDetached={}, getBaseActivity={}", isAdded(), isDetached(), getHostActivity());
        ScreenFactory dialogBuilder = getDialogBuilder();
        // The dialog is posted from the timeout; when the fragment is no longer attached there is
        // no builder, and the dialog is skipped.
        if (dialogBuilder == null) {
            logger.error("Lambda running, DialogBuilder is null! Fragment unattached or wrong Activity.");
            return;
        }
        String modelName = qrCodeResult.getModelName();
        // QR/BT models get the Bluetooth-specific timeout message.
        int messageId = DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName)
                ? ResourceIds2.timeoutErrorBluetooth : ResourceIds2.timeoutError;
        timeoutErrorDialog = dialogBuilder.createConfirmDialog()
                .setIdMessage(messageId)
                .setPositiveButtonRes(ResourceIds2.ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.GONE)
                .setControllerListener(new TimeoutRetryCallback(this));
        // Pressing OK goes through TimeoutRetryCallback to navigateNextStep directly, not through
        // onErrorDialogDismissed.
        timeoutErrorDialog.showDialog();
    }

    /**
     * connecting dialog
     */
    private void showConnectingDialog() {
        // Used by disconnectAndShowError; its listener ends in onErrorDialogDismissed, like the
        // inline error dialogs.
        connectingDialog = getDialogBuilder().createConfirmDialog()
                .setIdMessage(ResourceIds2.connectionError)
                .setPositiveButtonRes(ResourceIds2.ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.GONE)
                .setControllerListener(new ConnectingDialogCallback(this));
        connectingDialog.showDialog();
    }

    /**
     * asynchronously save camera settings information
     */
    private void saveCameraInfoAsync() {
        // Values are read on the calling thread and handed to the new thread, so the save uses the
        // state at completion time.
        String modelName = (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, "");
        String serialNum = (String) GlobalData.getData(Key.DEVICE_SERIAL, "");
        String macAddress = (String) GlobalData.getData(Key.DEVICE_MAC_ADDRESS, "");
        String version = qrCodeResult.getVersion();
        // The connection type is resolved here too; only the database work runs on the new thread.
        CameraConnectionType cameraConnectionType = CameraConnectionType.fromType(getConnectType());
        new Thread(() ->
                saveCameraInfo(modelName, serialNum, cameraConnectionType, version, macAddress)
        ).start();
    }

    /**
     * register back key
     */
    private void registerBackPressHandler() {
        // Enabled from creation, so back presses handled by this callback do nothing unless a
        // branch below acts.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                logger.info("back key pressed.");
                // && binds tighter than ||, so this is three checks: any visible progress,
                // connection error or HTTP error dialog makes the key do nothing.
                if (getProgressDialog() != null && getProgressDialog().isVisible() || connectingDialog != null && connectingDialog.isVisible() || httpErrorDialog != null && httpErrorDialog.isVisible()) {
                } else if (!binding.submitButton.isEnabled()) {
                    // Before completion, while Connect is still disabled, and only with no
                    // tethering address, back leaves through navigateNextStep; after completion
                    // back does nothing.
                    if (NetworkUtils.getTetheringAddress() == null) {
                        BaseDialogController ucmDisconnectDialog = getHostActivity().getUcmDisconnectDialog();
                        // A visible UCM disconnect dialog also blocks the back key.
                        if (ucmDisconnectDialog != null && ucmDisconnectDialog.isVisible()) {
                        } else {
                            navigateNextStep();
                        }
                    }
                }
            }
        };
        // Registered with this fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * set listener
     */
    private void setupButtonListener() {
        binding.submitButton.setOnClickListener(this::onConnectClick);
    }

    /**
     * navigation title name of from the QR information
     */
    private void updateTitle() {
        String modelName = (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, null);
        // The title is the QR/BT setting title for QR/BT models and the QR FTP setting title
        // otherwise.
        if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName)) {
            dispatchEvent(getString(ResourceIds2.qrBluetoothSetting));
        } else {
            dispatchEvent(getString(ResourceIds2.qrFtpSetting));
        }
    }

    /**
     * use case navigation flick
     */
    @Override
    public boolean allowBackNavigation() {
        // Back navigation is refused while the fragment reports busy.
        return !isBusy();
    }

    /**
     * use case disconnect bluetooth device
     */
    @Override
    public void onPrepareExit() {
        logger.debug("onBtDisconnect");
        // Routes through navigateNextStep.
        this.navigateNextStep();
    }

    /**
     * lifecycle
     */
    @Override
    public void onPause() {
        super.onPause();
        // onResume does not post the runnable again, so after a pause home is reached through
        // Connect.
        mainHandler.removeCallbacks(after5SecondsRunnable);
    }

    /**
     * lifecycle
     */
    @Override
    protected BaseFragment.ContentOption[] getOptions() {
        return new BaseFragment.ContentOption[]{
                BaseFragment.ContentOption.CONTENTS_WITHOUT_CONNECT,
                BaseFragment.ContentOption.OPTION_HEADER
        };
    }

    /**
     * lifecycle
     */
    @Override
    protected int getLayoutResId() {
        return LayoutIds.QR_CONNECT;
    }

    /**
     * lifecycle
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * lifecycle
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logger.info("onViewCreated");

        // Binding comes first because every step below uses it.
        binding = TextInputFormBinding.bind(view);

        setupButtonListener();

        cipher = new CommonKeyEncryptor();

        updateTitle();

        // The header back button is hidden, so back presses go through registerBackPressHandler.
        getScreenController().setButtonVisible("back", false);
        // Connect stays disabled until onSettingCompleted.
        binding.submitButton.setEnabled(false);

        // QR_CODE must hold the scanned QR result as JSON; the two lines below use it right away.
        qrCodeResult =
                new Gson().fromJson((String) GlobalData.getData(Key.QR_CODE, null), QRCodeResult.class);
        binding.emailInput.setText(qrCodeResult.getModelName());// display the information of the QR
        binding.passwordInput.setText(qrCodeResult.getSerialNo());// display the information of the QR
        // Applies the layout for the current orientation; later changes come through
        // onConfigurationChanged.
        applyOrientationLayout(Objects.requireNonNull(getContext()).getResources().getConfiguration().orientation);

        registerBackPressHandler();

        // Prepare and check the camera setting file in the background
        if (!networkFileBusy) {
            // Skipped while an earlier preparation is still running.
            new Thread(prepareNetworkFileRunnable).start();
        }
    }

    @Override
    protected void showHttpErrorAlert(int errorCode, int subCode, String message) {
        logger.info("HttpError");
        // An HTTP error also drops the UCM connection, and setting httpErrorDialog blocks the
        // 5-second move to home.
        createTask(UCMDisconnectTask.class).execute();
        httpErrorDialog = getDialogBuilder().createConfirmDialog()
                .setHttpMessage(errorCode, subCode, message)
                .setPositiveButtonRes(ResourceIds2.ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.GONE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismissDialog();
                        onErrorDialogDismissed();
                    }
                });
        httpErrorDialog.showDialog();
    }

    /**
     * lifecycle
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        logger.debug("## onAttach context={}", context);
    }

    /**
     * lifecycle
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        logger.debug("onConfigurationChanged " + newConfig.orientation);
        // Texts are reloaded before the orientation layout is applied again.
        updateDialogsOnConfigChange();
        applyOrientationLayout(newConfig.orientation);
    }

    /**
     * Apply the layout for the given orientation
     */
    private void applyOrientationLayout(int currentOrientation) {
        logger.debug("initLayout orientation = " + currentOrientation);
        switch (currentOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                applyPortraitLayout();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                applyLandscapeLayout();
                break;
            // Any other orientation value leaves the divider and margins as they were.
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment does not keep the destroyed view; updateDialogsOnConfigChange
        // checks for this null.
        binding = null;
    }
}
