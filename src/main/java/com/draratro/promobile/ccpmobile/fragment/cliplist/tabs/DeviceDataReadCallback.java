/*
 * Handles the camera's reply to BluetoothConnector.requestDeviceData and decides what
 * CameraConnectBaseFragment does next. onSuccess receives a BluetoothError and shows an error or
 * retries pairing. onError receives the data and checks model, firmware and GPS support. It then
 * opens the QR/BT ready screen, switches FTP on with preset or user-picked settings, or saves the
 * camera record on a worker thread and applies GPS settings on the main thread. Private fragment
 * state is reached through the fragment's static package forwarders, and a saved camera also gets
 * a CDM association scheduled.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist.tabs;

import static com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.CameraConnectBaseFragment.forwardSaveAutoTransfer;
import static com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.CameraConnectBaseFragment.forwardSaveServerNumber;
import static com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.CameraConnectBaseFragment.forwardSaveUploadClip;
import static com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.CameraConnectBaseFragment.forwardShowDeviceSelection;
import static com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.CameraConnectBaseFragment.forwardShowDisconnectError;
import static com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.CameraConnectBaseFragment.forwardShowErrorDialog;
import static com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.CameraConnectBaseFragment.forwardShowGenericError;
import static com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.CameraConnectBaseFragment.forwardShowProgress;
import static com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.CameraConnectBaseFragment.forwardShowUnsupportedFw;
import static com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.CameraConnectBaseFragment.forwardShowUnsupportedModel;
import static com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.CameraConnectBaseFragment.getAppContext;
import static com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.CameraConnectBaseFragment.getConnectCallback;
import static com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.CameraConnectBaseFragment.getLogger;
import static com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.CameraConnectBaseFragment.getSelectedDevice;
import static com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.CameraConnectBaseFragment.getWriteCallback;

import app.bluetooth.BluetoothConnector;
import app.bluetooth2.CdmAssociator;
import app.base.BaseActivity;
import app.bridge.FeatureProvider;
import app.bridge.LocationHandler;
import app.camera.ConnectionMethod;
import app.camera.GlobalData;
import app.camera2.BluetoothCameraDevice;
import app.camera2.BluetoothError;
import app.camera2.CameraCommandManager;
import app.camera2.CameraErrorCode;
import app.camera2.DeviceDataResult;
import app.camera2.FtpConnectMethod;
import app.camera2.FtpOnOff;
import app.camera2.FtpParameters;
import app.camera2.ParameterListener;
import app.camera2.SshSettings;
import app.dialog.BluetoothNotifyDialogController;
import com.draratro.promobile.ccpmobile.R;

import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state.RetryPairingState;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.common.models.CameraModel;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig2;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.database.unify.IdNameEntity;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.fragment.cliplist.QrBluetoothConnectReadyFragment;
import com.draratro.promobile.ccpmobile.lib.whitelist.GPSLocationSupportType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Callback for reading device data via Bluetooth LE.
 */
class DeviceDataReadCallback implements ParameterListener {
    /**
     * The owning fragment. CdmAssociationCallback also reads it through this field to reach the
     * activity.
     */
    final CameraConnectBaseFragment fragment;

    DeviceDataReadCallback(CameraConnectBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(BluetoothError bluetoothError) {
        getLogger().info("onReadFailure: " + bluetoothError);
        fragment.dismissProgress();
        if (bluetoothError.toString().equals(CameraErrorCode.GATT_TIME_OUT.toString())
                || bluetoothError.toString().equals(CameraErrorCode.GATT_DISCONNECTED.toString())) {
            String modelName = getSelectedDevice(fragment) != null ? getSelectedDevice(fragment).getCameraModel() : "";
            forwardShowDisconnectError(fragment, modelName);
        } else if (bluetoothError.equals(CameraErrorCode.COMMAND_FAILURE)) {
            forwardShowErrorDialog(fragment, getAppContext(fragment).getString(R.string.ble_connecting_device),
                    getAppContext(fragment).getString(R.string.not_supported_camera));
            GlobalData.putData(Key.BLE_RETRY_PAIRING_TIMEOUT_START, RetryPairingState.RetryStep.WAIT);
            BluetoothConnector.retryPairing(getSelectedDevice(fragment), getConnectCallback(fragment));
        } else {
            forwardShowGenericError(fragment);
        }
    }

    @Override
    public void onError(DeviceDataResult result) {
        getLogger().info("onSuccess(deviceDataRead)");

        fragment.dismissProgress();

        // All three values come from the device state that CameraCommandManager keeps for the
        // selected device; the display name is read the same way as the model name.
        String cameraModelName = CameraCommandManager.getInstance().getDeviceState(getSelectedDevice(fragment)).getModelName();
        String cameraFwVersion = CameraCommandManager.getInstance().getDeviceState(getSelectedDevice(fragment)).getFirmwareVersion();
        String cameraDisplayModelName = CameraCommandManager.getInstance().getDeviceState(getSelectedDevice(fragment)).getModelName();

        getLogger().debug("deviceDataReadCallback cameraModelName:{}, cameraFwVersion:{}", cameraModelName, cameraFwVersion);

        // Both support lookups in the device info list take the app's all-languages setting.
        boolean isAllLanguages = AppConfig2.getInstance().isAllLanguagesEnabled();
        boolean isModelNameCameraDevice = DeviceInfoListGetter.getDeviceInfoList().isBTModelNameCameraDevice(cameraModelName, isAllLanguages);
        boolean isFWBluetoothVersionAvailable = DeviceInfoListGetter.getDeviceInfoList().isSupportedFWBluetoothVersionAvailable(cameraModelName, cameraFwVersion, isAllLanguages);

        getLogger().debug("modelNameCheck: " + isModelNameCameraDevice + ", versionCheck: " + isFWBluetoothVersionAvailable);

        // Check model
        if (!isModelNameCameraDevice) {
            getLogger().warn("This camera is unsupported the modelName.");
            forwardShowUnsupportedModel(fragment, cameraDisplayModelName);
            return;
        }

        // Check firmware
        if (!isFWBluetoothVersionAvailable) {
            getLogger().warn("This camera is unsupported the FW bluetooth version.");

            // 対応FWバージョンダイアログを表示
            String supportedFwVer = DeviceInfoListGetter.getDeviceInfoList().getSupportedFWVersion(cameraModelName);
            forwardShowUnsupportedFw(fragment, cameraFwVersion, supportedFwVer);
            return;
        }
        // GPS連携可能なカメラかどうかチェック
        GPSLocationSupportType gpsLocationSupportType = DeviceInfoListGetter.getDeviceInfoList().canSendGPSLocation(cameraModelName, cameraFwVersion);
        // GPS is decided as follows. If GPS is requested and support is NONE, the unsupported
        // dialog is shown. If GPS is not enabled, or USB is in use, handleDeviceData takes the
        // SSH/FTP path. If GPS is enabled without USB, only GPS-only models go on to save the
        // record, and any other model gets the unsupported dialog.
        if (fragment.isUseGps() && gpsLocationSupportType == GPSLocationSupportType.NONE) {
            getLogger().warn("Selected unsupported GPS camera");
            // エラーダイアログを表示
            fragment.dismissProgress();
            forwardShowUnsupportedModel(fragment, cameraDisplayModelName);
            return;
        } else {
            if (!fragment.isGpsEnabled() || fragment.isUseUsb()) {
                handleDeviceData(cameraDisplayModelName);
            } else {
                if (isGpsOnlyCamera(getSelectedDevice(fragment))) {
                    // The database write runs on a new thread; applyGpsSettingsTask is then posted
                    // back to the main thread.
                    runInBackground(this::applyGpsSettingsTask);
                } else {
                    getLogger().warn("Unexpected GPS camera selected");
                    // エラーダイアログを表示
                    forwardShowUnsupportedModel(fragment, cameraDisplayModelName);
                }
            }
        }
    }

    @Override
    public void onCancel() {
        getLogger().info("onReadCancel");

        fragment.dismissProgress();
        forwardShowGenericError(fragment);
        fragment.disconnectAndReset();
    }

    /**
     * SSH設定を確認し、QR/BTカメラとBTカメラで処理を分ける
     */
    private void handleDeviceData(String modelName) {
        // The SSH check uses BluetoothConnector's current device rather than the fragment's
        // selectedDevice. If there is no device, no SSH info, or an empty id or password, the
        // generic error is shown.
        BluetoothCameraDevice currentDevice = BluetoothConnector.instance.getBluetoothDevice();
        SshSettings sshSetting = null;
        if (currentDevice != null) {
            sshSetting = CameraCommandManager.getInstance().getDeviceState(currentDevice).getSshInfo();
        }

        if (sshSetting == null || StringUtils.isNullOrEmpty(sshSetting.getSshId()) || StringUtils.isNullOrEmpty(sshSetting.getSshPass())) {
            forwardShowGenericError(fragment);
            return;
        }

        // QR/BTでかつSSHが設定されているので対応カメラ
        if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName)) {
            getLogger().debug("qr/bt device");

            if (currentDevice != null) {
                // The MAC address is only recorded for QR/BT cameras. The ready screen gets
                // "fragment params" merged with toArguments, where toArguments wins on equal keys.
                GlobalData.putData(Key.DEVICE_MAC_ADDRESS, currentDevice.getAddress());
            } else {
                getLogger().debug("BluetoothLeDevice is null");
            }
            Map<String, Serializable> params = (HashMap<String, Serializable>) ObjectConverter.castUnchecked(fragment.requireArguments().getSerializable("fragment params"));
            if (params == null) {
                params = new HashMap<>();
            }
            params.putAll(fragment.toArguments());

            if (fragment.requireActivity() instanceof FlutterViewActivity) {
                ((FlutterViewActivity) fragment.requireActivity()).setFragment(new QrBluetoothConnectReadyFragment(), params, "BluetoothConnectReadyFragment");
            } else {
                ((BaseActivity) fragment.requireActivity()).setFragment(new QrBluetoothConnectReadyFragment(), params, "BluetoothConnectReadyFragment");
            }

            return;
        }

        // BTカメラ
        getLogger().debug("bt device  ftpInfo: " + Objects.requireNonNull(CameraCommandManager.getInstance().getDeviceState(getSelectedDevice(fragment)).getFtpInfo()));
        // The values of the camera's FTP settings map become the list for the selection dialog or
        // the default-slot lookup. A missing FtpInfo makes requireNonNull throw
        // NullPointerException.
        List settingList = new ArrayList(Objects.requireNonNull(CameraCommandManager.getInstance()
                .getDeviceState(getSelectedDevice(fragment))
                .getFtpInfo()).getSettings().values());
        // A non-null BtSetting means the settings are already known, so the selection dialog is
        // skipped.
        if (fragment.getBtSetting() != null) {
            getLogger().debug("Use preset settings");

            // プリセット設定を使用
            forwardShowProgress(fragment, getAppContext(fragment).getString(R.string.ble_connecting));
            applyPresetSettings(settingList);
        } else {
            getLogger().debug("Use ftpsetting popup");

            // ftpsetting popupを表示
            forwardShowDeviceSelection(fragment, settingList);
        }
    }

    /**
     * Runs on the main thread after the record is saved. It marks location as valid and supported,
     * enables it according to isUseGps, stores that choice as a preference and opens home with the
     * same flag.
     */
    private void updateGpsSettings() {
        LocationHandler locationHandler = (LocationHandler) BaseApplication.getInstance().getFeatureProvider(BaseApplication.ScreenType.HOME).provideFeature(FeatureProvider.Feature.LOCATION);
        locationHandler.notifyValidation(true);
        locationHandler.notifySupport(true);
        locationHandler.notifyEnable(fragment.isUseGps());
        AppPreferences.setGpsTransferSetting(fragment.isUseGps());
        fragment.displayHome(fragment.isUseGps());
    }

    /**
     * Runs on the worker thread started by runInBackground. With no history record it inserts a
     * new CameraInfo; otherwise it updates that record in place, leaving displayName,
     * fileRequestCode and serviceType as they were. getBtSetting() and the SSH info must be
     * non-null, because both are read without checks.
     */
    private void saveDeviceRecord() {
        // データを保存
        String ccpUserId = (String) GlobalData.getData(Key.CCP_USER_ID, "");
        long timestamp = System.currentTimeMillis();
        String fileRequestCode = AppPreferences.getFileRequestCode();

        String modelName = CameraCommandManager.getInstance().getDeviceState(getSelectedDevice(fragment)).getModelName();
        String deviceSerial = getSelectedDevice(fragment).getCameraId();
        String firmwareVer = CameraCommandManager.getInstance().getDeviceState(getSelectedDevice(fragment)).getFirmwareVersion();
        String deviceAddress = getSelectedDevice(fragment).getAddress();

        SshSettings sshSetting = CameraCommandManager.getInstance().getDeviceState(getSelectedDevice(fragment)).getSshInfo();

        UnifyDatabase db = UnifyDatabase.getDatabase(fragment.requireContext());
        CameraInfo remote = fragment.getHistoryInfo();
        CameraModel cameraModel = BaseApplication.getInstance().getCameraModel();

        String encryptedSshId = KeyStoreCipher.encryptKeyStoreAes(sshSetting.getSshId());
        String encryptedSshPass = KeyStoreCipher.encryptKeyStoreAes(sshSetting.getSshPass()).replaceAll("\n", "");
        String selectGroupId = (String) GlobalData.getData(Key.SELECT_CAMERA_GROUP_ID, null);

        // record save
        if (remote == null) {
            CameraInfo deviceRecord = new CameraInfo();
            deviceRecord.userId = ccpUserId;
            deviceRecord.fileRequestCode = fileRequestCode;
            deviceRecord.displayName = modelName;
            deviceRecord.modelName = modelName;
            deviceRecord.serialNo = deviceSerial;
            deviceRecord.fingerPrint = sshSetting.getSshFingerprint();
            deviceRecord.serverNumber = fragment.getBtSetting().getServerNum(); // ftpNum
            deviceRecord.clipAutoTransfer = fragment.getBtSetting().getAutoSetting();
            deviceRecord.uploadClipType = fragment.getBtSetting().getRecord();
            deviceRecord.btAddress = deviceAddress;
            deviceRecord.loginId = sshSetting.getSshId();
            deviceRecord.loginPassword = sshSetting.getSshPass();
            deviceRecord.groupId = selectGroupId;
            deviceRecord.lastUpdatedDate = timestamp;
            deviceRecord.cameraModel = fragment.getCameraModel();
            deviceRecord.autoConnect = fragment.isAutoConnectEnabled();
            deviceRecord.enableGps = fragment.isGpsEnabled();
            deviceRecord.useGps = fragment.isUseGps();
            deviceRecord.useUsb = fragment.isUseUsb();
            deviceRecord.fwVersion = firmwareVer;
            deviceRecord.serviceType = ServiceEntity.currentServiceType().value;
            deviceRecord.cameraConnType = ConnectionMethod.GPS;

            // The returned row id links the IdNameEntity to the new camera row.
            long dbId = db.cameraInfoDao().insert(deviceRecord);
            // With CloudServiceManager.isCiSelected, the SSH id and password are also stored
            // encrypted in an IdNameEntity for this camera.
            if (CloudServiceManager.isCiSelected()) {
                IdNameEntity idNameEntity = new IdNameEntity();
                idNameEntity.rowId = dbId;
                idNameEntity.userId = encryptedSshId;
                idNameEntity.name = encryptedSshPass;
                idNameEntity.serviceType = ServiceEntity.currentServiceType().value;
                db.idNameDao().insert(idNameEntity);
            }

            cameraModel.setCameraInfo(deviceRecord);

            GlobalData.putData(Key.DEVICE_DISPLAY_NAME, deviceRecord.displayName);
            GlobalData.putData(Key.DEVICE_MODEL_NAME, deviceRecord.modelName);
            GlobalData.putData(Key.DEVICE_SERIAL, deviceRecord.serialNo);
        } else {
            remote.userId = ccpUserId;
            remote.modelName = modelName;
            remote.serialNo = deviceSerial;
            remote.fingerPrint = sshSetting.getSshFingerprint();
            remote.serverNumber = fragment.getBtSetting().getServerNum();
            remote.clipAutoTransfer = fragment.getBtSetting().getAutoSetting();
            remote.uploadClipType = fragment.getBtSetting().getRecord();
            remote.btAddress = deviceAddress;
            remote.loginId = sshSetting.getSshId();
            remote.loginPassword = sshSetting.getSshPass();
            remote.groupId = selectGroupId;
            remote.lastUpdatedDate = timestamp;
            remote.cameraModel = fragment.getCameraModel();
            remote.cameraConnType = ConnectionMethod.GPS;
            remote.autoConnect = fragment.isAutoConnectEnabled();
            remote.enableGps = fragment.isGpsEnabled();
            remote.useGps = fragment.isUseGps();
            remote.useUsb = fragment.isUseUsb();
            remote.fwVersion = firmwareVer;

            db.cameraInfoDao().update(remote);
            // On update, only an existing IdNameEntity is changed; none is created when the lookup
            // returns null.
            if (CloudServiceManager.isCiSelected()) {
                IdNameEntity idNameEntity = db.idNameDao().findByCameraId(remote.id);
                if (idNameEntity != null) {
                    idNameEntity.userId = encryptedSshId;
                    idNameEntity.name = encryptedSshPass;
                    db.idNameDao().update(idNameEntity);
                }
            }

            cameraModel.setCameraInfo(remote);

            // GlobalData is refreshed with the saved identity, so later screens read the camera
            // that was just stored.
            GlobalData.putData(Key.DEVICE_DISPLAY_NAME, remote.displayName);
            GlobalData.putData(Key.DEVICE_MODEL_NAME, remote.modelName);
            GlobalData.putData(Key.DEVICE_SERIAL, remote.serialNo);
        }
        // CDM 登録
        scheduleCdmAssociation(deviceAddress, modelName);
    }

    /**
     * Uses the given device's cached model name and asks the fragment's CameraModel whether that
     * model is GPS-only.
     */
    private boolean isGpsOnlyCamera(BluetoothCameraDevice selectedDevice) {
        String cameraModelName = CameraCommandManager.getInstance().getDeviceState(selectedDevice).getModelName();
        getLogger().debug("isGPSOnlyCamera: modelName={}", cameraModelName);
        return fragment.getCameraModel().isGpsOnlyModel(cameraModelName);
    }

    /**
     * Runs on the main thread through mainHandler. It is skipped if the fragment has detached in
     * the meantime, and any exception from CdmAssociator is logged rather than passed on.
     */
    private void associateCdmDevice(String deviceAddress, String deviceName) {
        if (fragment.isAdded() == false || fragment.getActivity() == null) {
            getLogger().debug("CDM associate skipped: fragment not attached");
            return;
        }
        try {
            CdmAssociator.associate(
                    fragment.requireContext(),
                    deviceAddress,
                    deviceName,
                    new CdmAssociationCallback(this, deviceAddress));
        } catch (Exception e) {
            getLogger().warn("CDM associate call failed (manifest/feature issue?)", e);
        }
    }

    /**
     * Requires CDM support and a non-empty address. The model name becomes the device name in the
     * request, and the call is posted from the saving worker thread to the main thread.
     */
    private void scheduleCdmAssociation(String deviceAddress, String modelName) {
        if (!CdmAssociator.isCdmSupported()) {
            getLogger().debug("CDM not available (API < 31)");
            return;
        }
        if (deviceAddress == null || deviceAddress.isEmpty()) {
            getLogger().debug("CDM associate skipped: no MAC address");
            return;
        }
        fragment.mainHandler.post(() -> associateCdmDevice(deviceAddress, modelName));
    }

    // GPS settings task runner
    private void applyGpsSettingsTask() {
        updateGpsSettings();
    }

    /**
     * Order matters: the record is saved on the current worker thread before r is posted to the
     * main thread, so r sees the stored data and the refreshed GlobalData.
     */
    private void saveAndRun(Runnable r) {
        saveDeviceRecord();
        fragment.mainHandler.post(r);
    }

    private void runInBackground(Runnable r) {
        new Thread(() -> saveAndRun(r)).start();
    }

    /**
     * Apply preset settings and connect to device.
     *
     * @param settingList List of FTP settings
     */
    private void applyPresetSettings(List settingList) {
        // A stored server number of 0 means no slot was chosen. The default is then found the same
        // way as in the selection dialog, plus 1; for example, a returned index of 2 gives
        // serverNum 3.
        int serverNum = fragment.getBtSetting().getServerNum();
        if (serverNum == 0) {
            // デフォルトのボックス番号を決定
            // BluetoothNotifyDialogControllerの自動選択ロジックと一致させる
            serverNum = BluetoothNotifyDialogController.findDefaultServerIndex(
                    Objects.requireNonNull(fragment.requireContext()), settingList) + 1;
        }

        // The presets are stored exactly as a choice in the selection dialog would be. FTP is then
        // switched on over USB tether, and writeCallback takes over.
        forwardSaveServerNumber(fragment, serverNum);
        forwardSaveAutoTransfer(fragment, fragment.getBtSetting().getAutoSetting());
        forwardSaveUploadClip(fragment, fragment.getBtSetting().getRecord());
        FtpParameters params = new FtpParameters(
                serverNum,
                FtpOnOff.ON,
                FtpConnectMethod.USB_TETHER,
                null
        );

        BluetoothConnector.setFtpOn(getWriteCallback(fragment), params);
    }
}
