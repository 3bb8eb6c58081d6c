/*
 * Connects the app to a Bluetooth LE camera. It scans for cameras, connects or pairs the chosen
 * one, reads its device data, switches FTP on and then moves to the next screen, showing an
 * OK-only dialog for each failure. Results come back through callback objects: pairingListCallback
 * for scans, connectCallback for the connect, deviceDataReadCallback for the data read and
 * writeCallback for the FTP write. Classes in the same package reach the fragment's private state
 * through static package-level forwarders. selectedDevice and connectResultSuccess are shared
 * state. connectToDevice sets them and disconnectAndReset clears them; disconnectAndReset also
 * runs when any OK-only dialog is confirmed and then restarts scanning. Subclasses react through
 * empty hooks such as onPairingListUpdated and onBtConnectResult.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist.tabs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.base.BaseActivity;
import app.bluetooth.BluetoothConnector;
import app.bluetooth.BluetoothScanner;
import app.camera.GlobalData;
import app.camera2.AutoTransferMode;
import app.camera2.BleCameraUtils;
import app.camera2.BluetoothCameraDevice;
import app.camera2.BluetoothError;
import app.camera2.BluetoothHelper;
import app.camera2.CameraCommandManager;
import app.camera2.CameraErrorCode;
import app.camera2.CommandError;
import app.camera2.DeviceDataResult;
import app.camera2.FtpConnectMethod;
import app.camera2.FtpOnOff;
import app.camera2.FtpParameters;
import app.camera2.ParameterListener;
import app.camera2.ParameterUpdateListener;
import app.camera2.ProxySettingType;
import app.dialog.BaseDialogController;
import app.dialog.BluetoothNotifyDialogController;
import app.dialog.ConfirmDialog;
import app.dialog.NoOpControllerListener;
import com.draratro.promobile.ccpmobile.R;
import app.ui.screen.ScreenFactory;
import app.util.Threads;

import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state.RetryPairingState;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.ConnectionFragment;
import com.draratro.promobile.ccpmobile.common.managers.ptpip.utility.BuildImage;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;
import com.draratro.promobile.ccpmobile.fragment.camera_select.CameraSelectFragment2;
import com.draratro.promobile.ccpmobile.fragment.cliplist.CameraConnectFragment;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.connector.ConnectorDeviceActionType;

import app.callback.ConnectResultCallback;
import app.pairing.PairingListCallback;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class CameraConnectBaseFragment extends ConnectionFragment {
    protected boolean resumed = false;
    /**
     * Posts work to the UI thread. It is package-visible so DeviceDataReadCallback can post its
     * CDM association and its post-save work onto the main looper.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * When non-null, back navigation calls this listener instead of replacing the screen with
     * CameraSelectFragment2 (see navigateToTransferSettings).
     */
    private BackListener presetSettings = null;
    private static final Logger LOGGER = LoggerFactory.getLogger(CameraConnectBaseFragment.class);
    /**
     * Receives scan results and already-connected devices. These can arrive on a worker thread,
     * because startDeviceScan is run on new threads. It always posts to mainHandler before calling
     * the onPairingListUpdated hook, so subclasses may touch views there.
     */
    private final PairingListCallback pairingListCallback = new PairingListCallback() {
        @Override
        public void onUpdatePairingList(ArrayList payload) {
            CameraConnectBaseFragment.getLogger().debug("onUpdatePairingList: {}", payload);
            mainHandler.post(() -> dispatchPairingList(payload));
        }

        private void dispatchPairingList(ArrayList payload) {
            onPairingListUpdated(payload);
        }
    };
    /**
     * The camera being connected. connectToDevice sets it, the callbacks read it through
     * getSelectedDevice, and disconnectAndReset sets it back to null, so a callback that arrives
     * after a reset sees null.
     */
    private BluetoothCameraDevice selectedDevice;
    /**
     * Captured in onViewCreated and null before that. connectToDevice and the progress-text
     * lookups in the callbacks therefore require the view to have been created.
     */
    private Context appContext;
    /**
     * Set true once the BLE connect reports success, after which a cancel tap on the progress
     * dialog is ignored (see onPairingCancelClicked). startPairingConnect and disconnectAndReset
     * reset it to false before a new attempt.
     */
    private boolean connectResultSuccess = false;
    /**
     * Each field keeps the controller last shown for its kind of dialog, so dismissOpenDialogs and
     * refreshDialogTexts can find the visible one. confirmDialog is shared by the confirmation,
     * permission-message and not-supported dialogs, so the newest of these replaces the reference.
     */
    private BaseDialogController confirmDialog;
    private BaseDialogController waitDialog;
    private BaseDialogController unsupportedModelDialog;
    private BaseDialogController unsupportedFwDialog;
    private BaseDialogController disconnectDialog;
    private BaseDialogController errorDialog;
    private BaseDialogController deviceSelectionDialog;
    private BaseDialogController notFoundDialog;
    /**
     * Text of the last confirm, unsupported-model or unsupported-firmware dialog, kept so
     * refreshDialogTexts can put it back after a configuration change. The wait, disconnect and
     * not-found dialogs reload fixed resources instead.
     */
    private String dialogMessage;
    private final ConnectResultCallback connectCallback = new ConnectResultCallback() {
        // Replaces the current progress with a fresh one using the ble_connecting_device text.
        // showProgressDialog routes exactly that text to the cancelable variant, so the user can
        // cancel the retry.
        private void resetProgress() {
            dismissProgress();
            forwardShowProgress(CameraConnectBaseFragment.this, getAppContext(CameraConnectBaseFragment.this)
                    .getString(R.string.ble_connecting_device));
        }

        @Override
        public void onBluetoothConnectResult(boolean isSuccess) {
            CameraConnectBaseFragment.getLogger().debug("JIRA-13744 onBluetoothConnectResult isSuccess = {}", isSuccess);
            Threads.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (isSuccess) {
                        // Set first, so a cancel tap that races with this result can no longer end
                        // the connection.
                        connectResultSuccess = true;
                        if (getProgressDialog() != null) {
                            getProgressDialog().disableAction();
                        }
                        if (isSuccess) {
                            CameraConnectBaseFragment.getLogger().debug("JIRA-13744 BluetoothConnectManager.getDeviceData(deviceDataReadCallback)");
                            BluetoothConnector.requestDeviceData(deviceDataReadCallback);
                            onBtConnectResult(true, selectedDevice);
                        }
                    } else {
                        dismissProgress();
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            notifyConnectFailed();
                        }, 300);
                    }
                }

                private void notifyConnectFailed() {
                    CameraConnectBaseFragment.getLogger()
                            .debug("BLACK_SCREEN_DEBUG: Calling onBtConnectResult with success=false");
                    onBtConnectResult(false, selectedDevice);
                }
            });
        }

        @Override
        public void onBluetoothConnectFailure(CommandError commandError) {
            CameraConnectBaseFragment.getLogger().debug("CameraConnectBaseFragment onBluetoothConnectFailure(): " + commandError);
            new Handler(Looper.getMainLooper()).postDelayed(() -> resetProgress(), 100);
            GlobalData.putData(Key.BLE_RETRY_PAIRING_TIMEOUT_START, RetryPairingState.RetryStep.WAIT);
            BluetoothConnector.retryPairing(CameraConnectBaseFragment.this.selectedDevice, connectCallback);
        }
    };

    /**
     * Handles the reply to BluetoothConnector.requestDeviceData, and runs the model, firmware and
     * GPS checks that lead to FTP setup or to saving the camera.
     */
    private final ParameterListener deviceDataReadCallback = new DeviceDataReadCallback(this);

    /**
     * Handles the reply to BluetoothConnector.setFtpOn. onSuccess receives a BluetoothError and
     * picks an error dialog. onError receives the DeviceDataResult and moves on to
     * CameraConnectFragment.
     */
    private final ParameterUpdateListener writeCallback = new ParameterUpdateListener() {
        @Override
        public void onSuccess(BluetoothError bluetoothError) {
            CameraConnectBaseFragment.getLogger().info("onWriteFailure: " + bluetoothError);
            dismissProgress();
            // Errors are matched by comparing toString with CameraErrorCode names. A GATT timeout
            // or disconnect shows the disconnect dialog with an empty model name, which always
            // yields the bt_disconnected_normal text. A camera status error shows the not-found
            // dialog, and anything else shows the generic error.
            if (bluetoothError.toString().equals(CameraErrorCode.GATT_TIME_OUT.toString())
                    || bluetoothError.toString().equals(CameraErrorCode.GATT_DISCONNECTED.toString())) {
                forwardShowDisconnectError(CameraConnectBaseFragment.this, "");
            } else if (bluetoothError.toString().equals(CameraErrorCode.CAMERA_STATUS_ERROR.toString())) {
                forwardShowNotFound(CameraConnectBaseFragment.this);
            } else {
                forwardShowGenericError(CameraConnectBaseFragment.this);
            }
        }

        @Override
        public void onError(DeviceDataResult result) {
            CameraConnectBaseFragment.getLogger().info("onWrite FTP ON Success: " + result);

            dismissProgress();

            // Merges the incoming "fragment params" map with this fragment's toArguments so the
            // next screen receives both. On equal keys the toArguments entries win, because putAll
            // overwrites them, and a missing map starts out empty.
            Map<String, Serializable> params = (HashMap<String, Serializable>) ObjectConverter.castUnchecked(requireArguments().getSerializable("fragment params"));
            if (params == null) {
                params = new HashMap<>();
            }
            params.putAll(toArguments());

            // Both branches install the same fragment under the same tag. They differ only in the
            // type the host activity is cast to.
            if (requireActivity() instanceof FlutterViewActivity) {
                ((FlutterViewActivity) requireActivity()).setFragment(new CameraConnectFragment(), params, "BluetoothConnectReadyFragment");
            } else {
                ((BaseActivity) requireActivity()).setFragment(new CameraConnectFragment(), params, "BluetoothConnectReadyFragment");
            }
        }

        @Override
        public void onCancel() {
            CameraConnectBaseFragment.getLogger().info("onWriteCancel");
            dismissProgress();
            CameraConnectBaseFragment.this.forwardShowGenericError(CameraConnectBaseFragment.this);
            disconnectAndReset();
        }
    };

    /**
     * Turns on the inherited back-press flag. With no BackListener, navigateToTransferSettings
     * falls back to CameraSelectFragment2.
     */
    public CameraConnectBaseFragment() {
        super();
        this.backPressEnabled = true;
        this.presetSettings = null;
    }

    public CameraConnectBaseFragment(BackListener presetSettings) {
        super();
        this.backPressEnabled = true;
        this.presetSettings = presetSettings;
    }

    /**
     * Lets subclasses set or clear the back listener after construction, for example when the
     * no-argument constructor was used.
     */
    protected void setPresetSettings(BackListener presetSettings) {
        this.presetSettings = presetSettings;
    }

    /**
     * These static package accessors let DeviceDataReadCallback and CdmAssociationCallback, which
     * are separate classes in this package, read the fragment's private fields.
     */
    static Logger getLogger() {
        return CameraConnectBaseFragment.LOGGER;
    }

    static BluetoothCameraDevice getSelectedDevice(CameraConnectBaseFragment cameraConnectBaseFragment) {
        return cameraConnectBaseFragment.selectedDevice;
    }

    static Context getAppContext(CameraConnectBaseFragment cameraConnectBaseFragment) {
        return cameraConnectBaseFragment.appContext;
    }

    static ParameterUpdateListener getWriteCallback(CameraConnectBaseFragment cameraConnectBaseFragment) {
        return cameraConnectBaseFragment.writeCallback;
    }

    static ParameterListener getDeviceDataReadCallback(CameraConnectBaseFragment cameraConnectBaseFragment) {
        return cameraConnectBaseFragment.deviceDataReadCallback;
    }

    static ConnectResultCallback getConnectCallback(CameraConnectBaseFragment cameraConnectBaseFragment) {
        return cameraConnectBaseFragment.connectCallback;
    }

    static void setConnectResultSuccess(CameraConnectBaseFragment cameraConnectBaseFragment, boolean param1Boolean) {
        cameraConnectBaseFragment.connectResultSuccess = param1Boolean;
    }

    @Override
    public boolean allowBackNavigation() {
        return true;
    }

    @Override
    protected void onBackPressed() {
        navigateToTransferSettings();
    }

    @Override
    public void onPrepareExit() {
        LOGGER.debug("⭐︎onBtDisconnect");
        disconnectAndReset();
    }

    /**
     * Bluetooth権限不備時はダイアログを表示してfalseを返す。
     *
     * @return 続行可能ならtrue
     */
    protected boolean tryResumeExistingDevice() {
        // Only permissions are checked. BleCameraUtils returns null when nothing is missing;
        // otherwise its message is shown in the shared confirmDialog, whose OK disconnects and
        // resets.
        String permissionMessage = BleCameraUtils.getMissingPermissionMessage(getActivity());
        if (permissionMessage != null) {
            showDialogWithMessage(permissionMessage);
            return false;
        }
        return true;
    }

    /**
     * 開いているダイアログを閉じる共通処理。
     * @return trueの場合、ダイアログが閉じられた
     */
    public boolean dismissOpenDialogs() {
        // ProgressDialogは閉じずにtrueを返す
        if (getProgressDialog() != null && getProgressDialog().isVisible()) {
            return true;
        }

        // At most one dialog is closed per call: the first visible one in this fixed order.
        // Closing it also disconnects and resets, as its OK button would. Returns false when no
        // tracked dialog is visible.
        if (confirmDialog != null && confirmDialog.isVisible()) {
            confirmDialog.dismissDialog();
            disconnectAndReset();
            return true;
        } else if (waitDialog != null && waitDialog.isVisible()) {
            waitDialog.dismissDialog();
            disconnectAndReset();
            return true;
        } else if (unsupportedModelDialog != null && unsupportedModelDialog.isVisible()) {
            unsupportedModelDialog.dismissDialog();
            disconnectAndReset();
            return true;
        } else if (unsupportedFwDialog != null && unsupportedFwDialog.isVisible()) {
            unsupportedFwDialog.dismissDialog();
            disconnectAndReset();
            return true;
        } else if (disconnectDialog != null && disconnectDialog.isVisible()) {
            disconnectDialog.dismissDialog();
            disconnectAndReset();
            return true;
        } else if (errorDialog != null && errorDialog.isVisible()) {
            errorDialog.dismissDialog();
            disconnectAndReset();
            return true;
        } else if (deviceSelectionDialog != null && deviceSelectionDialog.isVisible()) {
            deviceSelectionDialog.dismissDialog();
            disconnectAndReset();
            return true;
        } else if (notFoundDialog != null && notFoundDialog.isVisible()) {
            notFoundDialog.dismissDialog();
            disconnectAndReset();
            return true;
        }

        return false;
    }

    protected void navigateToTransferSettings() {
        // The fallback replaces this fragment with CameraSelectFragment2 and passes on the same
        // "fragment params" it received, which may be null.
        if (presetSettings != null) {
            presetSettings.onBack();
        } else {
            ((BaseActivity) requireActivity()).setFragment(new CameraSelectFragment2(),
                    (Map<String, Serializable>) ObjectConverter.castUnchecked(requireArguments().getSerializable("fragment params")),
                    "CameraTransferSettingFragment");
        }
    }

    /**
     * The full teardown behind every OK-only dialog. It runs UCMDisconnectTask, clears
     * BluetoothConnector state and the device identity keys in GlobalData, and forgets the
     * selected device and success flag. It then restarts scanning so the list refills.
     */
    protected void disconnectAndReset() {
        createTask(UCMDisconnectTask.class).execute();

        LOGGER.info("Calling BluetoothConnectManager.finishBluetoothConnect() to clear manager state");
        BluetoothConnector.finishConnect();

        LOGGER.info("Clearing GlobalData connection information");
        GlobalData.putData(Key.DEVICE_MAC_ADDRESS, null);
        GlobalData.putData(Key.DEVICE_MODEL_NAME, null);
        GlobalData.putData(Key.DEVICE_SERIAL, null);

        // Clear selected device and connection state
        LOGGER.info("Clearing selected device from {} to null",
                selectedDevice != null ? selectedDevice.getDeviceName() + " (" + selectedDevice.getAddress() + ")" : "null");
        selectedDevice = null;
        LOGGER.info("Resetting connection result flag from {} to false", connectResultSuccess);
        connectResultSuccess = false;

        // Scanning starts on a new thread. startDeviceScan returns without scanning when the
        // adapter is missing or switched off.
        new Thread(() -> {
            startDeviceScan();
        }).start();
    }

    @Override
    public void onStart() {
        super.onStart();
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The resumed flag mirrors the onStart()/onStop() calls. Scanning is stopped here as well as in onDestroyView().
        resumed = false;
        stopDeviceScan();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopDeviceScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters on every pause, even if registerBluetoothStateReceiver was never called.
        // unregisterBluetoothStateReceiver swallows the resulting exception.
        unregisterBluetoothStateReceiver();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation or locale change, visible dialogs get their text reapplied, so resource
        // strings are reloaded for the new configuration.
        refreshDialogTexts();

        // BluetoothNotifyDialogControllerに対してlayoutのリフレッシュを適用
        if (deviceSelectionDialog != null && deviceSelectionDialog.isVisible()) {
            ((BluetoothNotifyDialogController) deviceSelectionDialog).initLayout(newConfig.orientation);
        }
    }

    /**
     * Empty hook run before dialogs are re-texted. Because it is package-private, only subclasses
     * in this package can override it.
     */
    void resetDialogState() {
    }

    /**
     * The casts rely on these dialogs having been built with createConfirmDialog. Each dialog gets
     * back either dialogMessage or the same fixed resource it was created with.
     */
    private void refreshDialogTexts() {
        resetDialogState();

        if (confirmDialog != null && confirmDialog.isVisible()) {
            ((ConfirmDialog) confirmDialog)
                    .setMessage(dialogMessage);
            ((ConfirmDialog) confirmDialog)
                    .setPositiveButtonRes(R.string.button_ok);
        }
        if (waitDialog != null && waitDialog.isVisible()) {
            ((ConfirmDialog) waitDialog)
                    .setIdMessage(R.string.error_server_connection);
            ((ConfirmDialog) waitDialog)
                    .setPositiveButtonRes(R.string.button_ok);
        }
        if (unsupportedModelDialog != null && unsupportedModelDialog.isVisible()) {
            ((ConfirmDialog) unsupportedModelDialog)
                    .setMessage(dialogMessage);
            ((ConfirmDialog) unsupportedModelDialog)
                    .setPositiveButtonRes(R.string.button_ok);
        }
        if (unsupportedFwDialog != null && unsupportedFwDialog.isVisible()) {
            ((ConfirmDialog) unsupportedFwDialog)
                    .setMessage(dialogMessage);
            ((ConfirmDialog) unsupportedFwDialog)
                    .setPositiveButtonRes(R.string.button_ok);
        }
        if (disconnectDialog != null && disconnectDialog.isVisible()) {
            ((ConfirmDialog) disconnectDialog)
                    .setIdMessage(R.string.bt_connection_error);
            ((ConfirmDialog) disconnectDialog)
                    .setPositiveButtonRes(R.string.button_ok);
        }
        if (notFoundDialog != null && notFoundDialog.isVisible()) {
            ((ConfirmDialog) notFoundDialog)
                    .setMessage(getString(R.string.dialog_connection_failure));
            ((ConfirmDialog) notFoundDialog)
                    .setPositiveButtonRes(R.string.button_ok);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Bluetoothアダプタの状態変更や権限取得時に呼ばれるフック。
     */
    void updateBluetoothState(boolean isEnable) {
    }

    /**
     * The empty hooks below exist for subclasses. pairingListCallback calls onPairingListUpdated
     * on the main thread.
     */
    void onPairingListUpdated(ArrayList<BluetoothCameraDevice> payload) {
    }

    /**
     * Called on the main thread: with true right after device data is requested, and with false
     * 300 ms after a failed connect. device is read at call time, so it is null if a reset
     * happened in between.
     */
    void onBtConnectResult(boolean result, BluetoothCameraDevice device) {
    }

    protected void onPairingNotSupported() {
    }

    protected void onPermissionDenied() {
    }

    /**
     * Cancel action of the connecting progress dialog. It is ignored once the connect has
     * succeeded and device data is being read. Otherwise it ends the connect in
     * BluetoothConnector, closes the progress and calls onPairingCancelled. Unlike
     * disconnectAndReset, it leaves GlobalData and selectedDevice unchanged.
     */
    private void onPairingCancelClicked(BaseDialogController dialog) {
        LOGGER.debug("[{}] BT Pairing Dialog: onClickCancelButton (mBluetoothConnectResultSuccess: {})", "CameraConnectBaseFragment", this.connectResultSuccess);
        if (this.connectResultSuccess) {
            return;
        }

        BluetoothConnector.finishConnect();
        dismissProgress();
        onPairingCancelled();
    }

    protected void onPairingCancelled() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, the code used by requestBluetoothPermissions, is handled. An empty
        // result array, which Android delivers when the request is interrupted, is ignored.
        if (grantResults.length != 0 && 1 == requestCode) {
            boolean isDenied = false;
            // A single denied permission is enough to show the prompt that leads to app settings.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isDenied = true;
                    break;
                }
            }

            if (isDenied) {
                // Cancel and negative both end in onPermissionDenied, so subclasses see one
                // outcome for "not granted".
                getDialogBuilder()
                        .createConfirmDialog()
                        .setMessage(getString(R.string.bluetooth_permission_required))
                        .setPositiveButtonRes(R.string.open_settings)
                        .setNegativeButtonRes(R.string.cancel)
                        .setControllerListener(new NoOpControllerListener() {
                            @Override
                            public void onPositiveClick(BaseDialogController dialog) {
                                dialog.dismissDialog();
                                forwardOpenAppSettings(CameraConnectBaseFragment.this);
                            }

                            @Override
                            public void onCancel(BaseDialogController dialog) {
                                dialog.dismissDialog();
                                onPermissionDenied();
                            }

                            @Override
                            public void onNegativeClick(BaseDialogController dialog) {
                                dialog.dismissDialog();
                                onPermissionDenied();
                            }
                        })
                        .showDialog();
            } else {
                // Everything was granted: the subclass is told Bluetooth is usable, and scanning
                // starts on a worker thread.
                updateBluetoothState(true);
                new Thread(() -> {
                    startDeviceScan();
                }).start();
            }
        }
    }

    public void registerBluetoothStateReceiver() {
        LOGGER.debug("registerBluetoothStateReceiver");
        // This action string is the value of BluetoothAdapter.ACTION_STATE_CHANGED.
        IntentFilter intentFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
        // The receiver is registered only when this public method is called. Teardown in onPause()
        // unregisters it either way.
        Objects.requireNonNull(requireContext()).registerReceiver(bluetoothStateReceiver, intentFilter);
    }

    public void unregisterBluetoothStateReceiver() {
        LOGGER.debug("unregisterBluetoothStateReceiver");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which happens on a pause without a prior register. The exception is logged
        // and ignored.
        try {
            Objects.requireNonNull(requireContext()).unregisterReceiver(bluetoothStateReceiver);
        } catch (Exception e) {
            LOGGER.debug("unregisterBluetoothStateReceiver catch exception");
        }
    }

    protected void requestBluetoothPermissions() {
        // Android 12 and later need BLUETOOTH_SCAN and BLUETOOTH_CONNECT; older versions need fine
        // location for BLE scanning.
        String[] permissions = BuildImage.isAtLeastAndroid12()
                ? new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"}
                : new String[]{"android.permission.ACCESS_FINE_LOCATION"};

        for (String permission : permissions) {
            // 0 is PackageManager.PERMISSION_GRANTED. The first missing permission triggers a
            // request for the whole set under code 1, and scanning then waits for
            // onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(Objects.requireNonNull(requireContext()), permission) != 0) {
                LOGGER.info("Bluetooth権限の有効化が必要");
                requestPermissions(permissions, 1);
                return;
            }
        }

        LOGGER.info("Bluetooth権限は揃っている");
        new Thread(() -> {
            startDeviceScan();
        }).start();
    }

    protected void stopDeviceScan() {
        BluetoothScanner.stopScan();
    }

    protected void startDeviceScan() {
        // Runs on whatever thread calls it, often a new worker thread. With no adapter, or with
        // Bluetooth off, it does nothing; the state receiver calls it again on STATE_ON.
        BluetoothAdapter bluetoothAdapter = BluetoothHelper.getAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            notifyConnectedDevices();
            BluetoothScanner.startScan(pairingListCallback);
        }
    }

    // Reports already connected GATT devices (profile 7) before scanning starts
    private void notifyConnectedDevices() {
        ArrayList<BluetoothCameraDevice> connectedDevices = new ArrayList<>();
        for (BluetoothDevice device : BluetoothHelper.getBluetoothManager().getConnectedDevices(7)) {
            connectedDevices.add(new BluetoothCameraDevice(device));
        }

        // An empty list is not reported, so the hook is only called when at least one device is
        // already connected.
        if (connectedDevices.size() > 0) {
            pairingListCallback.onUpdatePairingList(connectedDevices);
        }
    }

    /**
     * Chooses the next step from the device's status. CONFIRMATION shows the FTP-connect info
     * dialog, and NOT_SUPPORT shows the error dialog. PAIRING or CONNECT stops scanning and hands
     * the pairing state to BluetoothConnector with connectCallback. Any other status calls
     * onPairingNotSupported. Only the PAIRING/CONNECT branch keeps the progress dialog open.
     */
    private void startPairingConnect() {
        ConnectorDeviceActionType connectorDeviceActionType = BleCameraUtils.getConnectionStatus(selectedDevice);
        LOGGER.debug("startPairingConnect ConnectorDeviceActionType: " + connectorDeviceActionType);
        if (connectorDeviceActionType.equals(ConnectorDeviceActionType.CONFIRMATION)) {
            dismissProgress();
            showConfirmationDialog();
        } else if (connectorDeviceActionType.equals(ConnectorDeviceActionType.NOT_SUPPORT)) {
            dismissProgress();
            showNotSupportedDialog();
        } else if (connectorDeviceActionType.equals(ConnectorDeviceActionType.PAIRING) || connectorDeviceActionType.equals(ConnectorDeviceActionType.CONNECT)) {
            // Scanning is stopped before the attempt. It restarts only through disconnectAndReset,
            // the permission result, requestBluetoothPermissions or the adapter's STATE_ON.
            stopDeviceScan();

            // Cleared so a cancel tap during this attempt is honoured again.
            connectResultSuccess = false;
            BluetoothConnector.handleConnectState(BleCameraUtils.getPairingState(selectedDevice), selectedDevice, connectCallback);
        } else {
            dismissProgress();
            onPairingNotSupported();
        }
    }

    /**
     * Maps the label the user picked back to an AutoTransferMode by comparing it with localized
     * strings. A label that matches none leaves the stored mode unchanged.
     */
    private void applyAutoTransferSetting(String autoUploadSelected) {
        if (autoUploadSelected.equals(getString(R.string.DM0093_ON))) {
            saveAutoTransfer(AutoTransferMode.ON);
        } else if (autoUploadSelected.equals(getString(R.string.DM0091_OFF))) {
            saveAutoTransfer(AutoTransferMode.OFF);
        } else if (autoUploadSelected.equals(getString(R.string.DM0142_FOLLOW_CAMERA_SETTINGS))) {
            saveAutoTransfer(AutoTransferMode.FOLLOW_CAMERA_SETTING);
        }
    }

    private void saveAutoTransfer(AutoTransferMode autoTransferMode) {
        GlobalData.putData(Key.BLE_FTP_AUTO_TRANSFER, autoTransferMode);
    }

    private void saveUploadClip(ProxySettingType proxySettingType) {
        GlobalData.putData(Key.BLE_FTP_UPLOAD_CLIP, proxySettingType);
    }

    /**
     * Stores the number both in GlobalData and in getBtSetting(). saveDeviceRecord later writes
     * the BtSetting values to the database.
     */
    private void saveServerNumber(int serverNumber) {
        GlobalData.putData(Key.BLE_FTP_SERVER_NUMBER, serverNumber);
        getBtSetting().setServerNum(serverNumber);
    }

    /**
     * Maps the label the user picked back to a ProxySettingType by comparing it with localized
     * strings. An unmatched label stores nothing.
     */
    private void applyUploadClipSetting(String uploadClipSelected) {
        if (uploadClipSelected.equals(getString(R.string.DM0140_PROXY))) {
            saveUploadClip(ProxySettingType.PROXY);
        } else if (uploadClipSelected.equals(getString(R.string.DM0100_ORIGINAL))) {
            saveUploadClip(ProxySettingType.ORIGINAL);
        } else if (uploadClipSelected.equals(getString(R.string.DM0154_PROXY_AND_ORIGINAL))) {
            saveUploadClip(ProxySettingType.PROXY_ORIGINAL);
        } else if (uploadClipSelected.equals(getString(R.string.DM0142_FOLLOW_CAMERA_SETTINGS))) {
            saveUploadClip(ProxySettingType.FOLLOW_CAMERA_SETTING);
        }
    }

    private void saveSelectedGroup() {
        // 接続しようとしているGroupのIDを保存しておく
        String selectGroupId = (String) GlobalData.getData(Key.CCP_USED_GROUP_ID, null);
        LOGGER.debug("select group: " + selectGroupId);
        // The group is copied, possibly as null, so saveDeviceRecord can store it with the camera
        // record.
        GlobalData.putData(Key.SELECT_CAMERA_GROUP_ID, selectGroupId);
    }

    private void onViewReady() {
    }

    /**
     * Used by the permission-denied prompt to open this app's system settings page, where
     * Bluetooth permissions can be granted by hand.
     */
    private void openAppSettings() {
        Uri uri = Uri.parse("package:" + Objects.requireNonNull(requireContext()).getPackageName());
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Lets the user pick an FTP server slot, an auto-transfer mode and a clip type from the
     * camera's settings list. FTP is then switched on and writeCallback waits for the result.
     * selectedDevice must be non-null, because its name and model are read here.
     */
    private void showDeviceSelectionDialog(List settingList) {
        deviceSelectionDialog = getDialogBuilder()
                .createBluetoothNotifyDialog(
                        selectedDevice.getDeviceName(),
                        CameraCommandManager.getInstance().getDeviceState(selectedDevice).getModelName(),
                        null,
                        settingList
                ).initLayout(Objects.requireNonNull(requireContext()).getResources().getConfiguration().orientation)
                .setControllerListener(new NoOpControllerListener() {
                    // A missing selection is treated like a cancel: it is logged, the dialog
                    // closes, and the connection is disconnected and reset.
                    private void onError(String message, BaseDialogController baseDialogController) {
                        LOGGER.info(message);
                        onNegativeClick(baseDialogController);
                    }

                    @Override
                    public void onNegativeClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                        disconnectAndReset();
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        BluetoothNotifyDialogController dialogController = (BluetoothNotifyDialogController) dialog;

                        // The server number is saved before the other two choices are checked, so
                        // it stays stored even when the dialog then aborts.
                        int serverId = dialogController.getSelectedServerNumber();
                        forwardSaveServerNumber(CameraConnectBaseFragment.this, serverId);

                        String autoUploadSelected = dialogController.getSelectedServer();
                        if (autoUploadSelected == null) {
                            onError("autoUploadSelected is null", dialog);
                            return;
                        }
                        forwardApplyAutoTransfer(CameraConnectBaseFragment.this, autoUploadSelected);

                        String uploadClipSelected = dialogController.getSelectedProxy();
                        if (uploadClipSelected == null) {
                            onError("uploadClipSelected is null", dialog);
                            return;
                        }
                        forwardApplyUploadClip(CameraConnectBaseFragment.this, uploadClipSelected);

                        dialog.dismissDialog();

                        // FTP is switched on over USB tether with the chosen slot. The progress
                        // uses the ble_connecting text, so unless that text equals
                        // ble_connecting_device it goes through showProgressDialogText and has no
                        // cancel action.
                        FtpParameters params = new FtpParameters(
                                serverId,
                                FtpOnOff.ON,
                                FtpConnectMethod.USB_TETHER,
                                null
                        );
                        forwardShowProgress(CameraConnectBaseFragment.this, getAppContext(CameraConnectBaseFragment.this)
                                .getString(R.string.ble_connecting));
                        BluetoothConnector.setFtpOn(getWriteCallback(CameraConnectBaseFragment.this), params);
                    }
                });
        deviceSelectionDialog.showDialog();
    }

    /**
     * Shown for the CONFIRMATION status. Its single button ends the attempt through
     * disconnectAndReset.
     */
    private void showConfirmationDialog() {
        dialogMessage = getString(R.string.MHC1000_FTP_connect_info);
        this.confirmDialog = getDialogBuilder()
                .createConfirmDialog()
                .setMessage(dialogMessage)
                .setPositiveButtonRes(R.string.button_ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                        disconnectAndReset();
                    }
                });
        this.confirmDialog.showDialog();
    }

    private void showNotFoundDialog() {
        notFoundDialog = getDialogBuilder()
                .createConfirmDialog()
                .setMessage(getString(R.string.dialog_connection_failure))
                .setPositiveButtonRes(R.string.button_ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                        disconnectAndReset();
                    }
                });
        notFoundDialog.showDialog();
    }

    /**
     * Uses the LED-specific text only for a non-empty model name that the device info list marks
     * as a QR/BT camera; every other case gets the normal text.
     */
    private void showErrorBluetoothDisconnectDialog(String modelName) {
        LOGGER.debug("showErrorBluetoothDisconnectDialog modelName:{}", modelName);

        String targetMessage;
        if (StringUtils.isNullOrEmpty(modelName) || !DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName)) {
            targetMessage = getString(R.string.bt_disconnected_normal);
        } else {
            targetMessage = getString(R.string.bt_disconnected_led);
        }

        errorDialog = getDialogBuilder()
                .createConfirmDialog()
                .setMessage(targetMessage)
                .setPositiveButtonRes(R.string.button_ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                        disconnectAndReset();
                    }
                });
        errorDialog.showDialog();
    }

    private void showDialogWithMessage(String message) {
        dialogMessage = message;
        this.confirmDialog = getDialogBuilder()
                .createConfirmDialog()
                .setMessage(dialogMessage)
                .setPositiveButtonRes(R.string.button_ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                        disconnectAndReset();
                    }
                });
        this.confirmDialog.showDialog();
    }

    private void showNotSupportedDialog() {
        dialogMessage = getString(R.string.error_occurred);
        this.confirmDialog = getDialogBuilder()
                .createConfirmDialog()
                .setMessage(dialogMessage)
                .setPositiveButtonRes(R.string.button_ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                        disconnectAndReset();
                    }
                });
        this.confirmDialog.showDialog();
    }

    private void showUnsupportedModelDialog(String modelName) {
        // MessageFormat fills placeholder {0} of the resource with modelName.
        dialogMessage = MessageFormat.format(getString(R.string.MHC1000_not_supported_camera_dialog), modelName);
        unsupportedModelDialog = getDialogBuilder()
                .createConfirmDialog()
                .setMessage(dialogMessage)
                .setPositiveButtonRes(R.string.button_ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                        disconnectAndReset();
                    }
                });
        unsupportedModelDialog.showDialog();
    }

    private void showUnsupportedFwDialog(String modelName, String supportedVersion) {
        // MessageFormat fills placeholders {0} and {1} with the two arguments, in that order.
        dialogMessage = MessageFormat.format(getString(R.string.SK0001_8_1_directly_connection_is_unavailable), modelName, supportedVersion);
        unsupportedFwDialog = getDialogBuilder()
                .createConfirmDialog()
                .setMessage(dialogMessage)
                .setPositiveButtonRes(R.string.button_ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                        disconnectAndReset();
                    }
                });
        unsupportedFwDialog.showDialog();
    }

    private void showGenericErrorDialog() {
        // Stored as disconnectDialog, so refreshDialogTexts re-applies bt_connection_error to it.
        disconnectDialog = getDialogBuilder()
                .createConfirmDialog()
                .setMessage(getString(R.string.bt_connection_error))
                .setPositiveButtonRes(R.string.button_ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                        disconnectAndReset();
                    }
                });
        disconnectDialog.showDialog();
    }

    protected void showWaitDialog() {
        ScreenFactory factory = getDialogBuilder();
        // Unlike the other dialog builders, this one checks for a null ScreenFactory and then
        // shows nothing.
        if (factory != null) {
            waitDialog = factory.createConfirmDialog()
                    .setMessage(getString(R.string.error_server_connection))
                    .setPositiveButtonRes(R.string.button_ok)
                    .setPositiveVisibility(View.VISIBLE)
                    .setNegativeVisibility(View.INVISIBLE)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController dialog) {
                            dialog.dismissDialog();

                            disconnectAndReset();
                        }
                    })
            ;
            waitDialog.showDialog();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LOGGER.info("ConnectReadyList onViewCreated");
        onViewReady();
        // appContext is captured after onViewReady. Connect and progress code that looks up
        // strings through it requires this to have run.
        this.appContext = getContext();
    }

    @Override
    public void onAction(String event) {
        LOGGER.info("notifyHeaderEvent");
        if (!event.equals("back")) {
            return;
        }
        dismissOpenDialogs();
        navigateToTransferSettings();
    }

    /**
     * Entry point for a camera the user chose. It stops if permissions are missing, otherwise
     * records the device and group, clears the auto-connecting flag, shows the cancelable progress
     * and starts pairing.
     */
    protected void connectToDevice(BluetoothCameraDevice device) {
        if (!tryResumeExistingDevice()) return;

        selectedDevice = device;
        saveSelectedGroup();
        GlobalData.putData(Key.CAMERA_AUTO_CONNECTING, false);

        // The status is looked up here only for logging; startPairingConnect queries it again.
        ConnectorDeviceActionType action = BleCameraUtils.getConnectionStatus(selectedDevice);
        LOGGER.debug("onClickConnectButton ConnectorDeviceActionType: " + action);
        showProgressDialog(appContext.getString(R.string.ble_connecting_device));
        startPairingConnect();
    }

    private void showProgressDialog(String connecting) {
        showErrorDialog(connecting, null);
    }

    /**
     * Only the exact ble_connecting_device text with no message gets a cancelable dialog, sized
     * for the current orientation, whose cancel calls onPairingCancelClicked. For example,
     * DeviceDataReadCallback passes ble_connecting_device together with not_supported_camera, so
     * that dialog has no cancel action.
     */
    private void showErrorDialog(String connecting, String message) {
        if (connecting.equals(getString(R.string.ble_connecting_device)) && message == null) {
            showCancelableProgress(
                    "Progress Dialog",
                    connecting,
                    message,
                    Objects.requireNonNull(requireContext()).getResources().getConfiguration().orientation,
                    (dialog) -> onPairingCancelClicked(dialog)
            );
            return;
        }
        showProgressDialogText("Progress Dialog", connecting, message);
    }

    /**
     * Broadcast Receiver to detect bluetooth adapter state changes.
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            LOGGER.debug("mBluetoothStateReceiver　onReceive");

            if (action != null && action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                // A missing extra defaults to Integer.MIN_VALUE, which matches neither case. The
                // turning-on and turning-off states are ignored as well.
                int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        LOGGER.debug("mBluetoothStateReceiver　state on");
                        updateBluetoothState(true);
                        // On STATE_ON, scanning restarts on the receiver's thread, which is the
                        // main thread for a receiver registered through a Context without a
                        // handler.
                        forwardEnableBluetooth(CameraConnectBaseFragment.this);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        LOGGER.debug("mBluetoothStateReceiver　state off");
                        updateBluetoothState(true);
                        stopDeviceScan();
                        break;
                }
            }
        }
    };

    /**
     * These static forwarders give the callback classes in this package access to private methods;
     * each one only delegates.
     */
    static void forwardOpenAppSettings(CameraConnectBaseFragment fragment) {
        fragment.openAppSettings();
    }

    static void forwardEnableBluetooth(CameraConnectBaseFragment fragment) {
        fragment.startDeviceScan();
    }

    static void forwardShowDisconnectError(CameraConnectBaseFragment fragment, String modelName) {
        fragment.showErrorBluetoothDisconnectDialog(modelName);
    }

    static void forwardApplyAutoTransfer(CameraConnectBaseFragment fragment, String autoUploadSelected) {
        fragment.applyAutoTransferSetting(autoUploadSelected);
    }

    static void forwardShowNotFound(CameraConnectBaseFragment fragment) {
        fragment.showNotFoundDialog();
    }

    static void forwardShowUnsupportedModel(CameraConnectBaseFragment fragment, String modelName) {
        fragment.showUnsupportedModelDialog(modelName);
    }

    static void forwardApplyUploadClip(CameraConnectBaseFragment fragment, String uploadClipSelected) {
        fragment.applyUploadClipSetting(uploadClipSelected);
    }

    static void forwardShowGenericError(CameraConnectBaseFragment fragment) {
        fragment.showGenericErrorDialog();
    }

    static void forwardSaveServerNumber(CameraConnectBaseFragment fragment, int serverNumber) {
        fragment.saveServerNumber(serverNumber);
    }

    static void forwardShowUnsupportedFw(CameraConnectBaseFragment fragment, String modelName, String supportedVersion) {
        fragment.showUnsupportedFwDialog(modelName, supportedVersion);
    }

    static void forwardShowErrorDialog(CameraConnectBaseFragment fragment, String text, String message) {
        fragment.showErrorDialog(text, message);
    }

    static void forwardSaveAutoTransfer(CameraConnectBaseFragment fragment, AutoTransferMode autoTransferMode) {
        fragment.saveAutoTransfer(autoTransferMode);
    }

    static void forwardShowDeviceSelection(CameraConnectBaseFragment fragment, List settingList) {
        fragment.showDeviceSelectionDialog(settingList);
    }

    static void forwardShowProgress(CameraConnectBaseFragment fragment, String text) {
        fragment.showProgressDialog(text);
    }

    static void forwardSaveUploadClip(CameraConnectBaseFragment fragment, ProxySettingType proxySettingType) {
        fragment.saveUploadClip(proxySettingType);
    }
}
