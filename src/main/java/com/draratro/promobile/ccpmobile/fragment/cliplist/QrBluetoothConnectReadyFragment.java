/*
 * Connects to a camera found over Bluetooth. It builds a connection record, stores it as JSON in
 * GlobalData under Key.QR_CODE, then searches for the camera on a background thread behind a
 * cancelable progress dialog. handleSearchResult then passes the record to onQrCodeScanned, goes
 * back if the user cancelled, or shows a failure dialog whose SsdpSearchCallback can retry from
 * the stored JSON. The cancelled flag is shared by the cancel handler, the worker thread and the
 * retry path in SsdpSearchCallback.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist;

import app.bluetooth.BluetoothConnector;
import app.camera.GlobalData;
import app.camera2.CameraCommandManager;
import app.camera2.DeviceSession;
import app.camera2.SshSettings;
import app.dialog.BaseDialogController;
import app.dialog.ProgressDialog;
import app.resources2.ResourceIds2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.common.models.qr.QRCodeResult;
import com.draratro.promobile.ccpmobile.common.models.qr.QrTransferAutoUploadHiresSetting;
import com.draratro.promobile.ccpmobile.common.models.qr.QrTransferAutoUploadProxySetting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Objects;

public class QrBluetoothConnectReadyFragment extends CameraConnectFragment{

    /**
     * Set true by a progress dialog's cancel handler and read by the worker only after
     * searchCamera returns. The worker resets it before going back, so a cancel ends in
     * goBackToPreviousScreen whatever the search found.
     */
    boolean cancelled = false;
    private BaseDialogController searchFailureDialog;
    static final Logger logger = LoggerFactory.getLogger(QrBluetoothConnectReadyFragment.class);
    /**
     * Used to move dialog work from the search thread onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns true when the back press is consumed. While the failure dialog is showing it returns
     * false without navigating; otherwise it always leaves the screen.
     */
    @Override
    protected boolean handleBackKey() {
        if (super.handleBackKey()) {
            return true;
        }

        if (searchFailureDialog != null && searchFailureDialog.isVisible()) {
            return false;
        }

        goBackToPreviousScreen();
        return true;
    }

    @Override
    protected void startBluetoothConnect(DeviceSession session){
        logger.debug("onClickNextButton qr/bt device");

        SshSettings sshInfo = session.getSshInfo();

        QRCodeResult scannedQrCode;

        // Auto-connect starts from the record last stored under Key.QR_CODE so that its other
        // fields carry over. When Gson yields null, as it does for a null string, a fresh record
        // is used instead.
        if (isAutoConnect()) {
            Gson gson = new Gson();

            scannedQrCode =
                    gson.fromJson((String) GlobalData.getData(Key.QR_CODE, null), QRCodeResult.class);

            if (scannedQrCode == null) {
                scannedQrCode = new QRCodeResult();
            }
        } else {
            scannedQrCode = new QRCodeResult();
        }

        // The version field receives the session SSID, and the model and serial number come from
        // the connected Bluetooth device.
        scannedQrCode.setVersion(session.getSsid());
        BluetoothConnector connector = BluetoothConnector.instance;
        scannedQrCode.setModelName(connector.getBluetoothDevice().getCameraModel());
        scannedQrCode.setSerialNo(connector.getBluetoothDevice().getCameraId());
        // SSH fields are set only when the session has SSH info; otherwise an auto-connect record
        // keeps whatever values were stored.
        if(sshInfo != null) {
            scannedQrCode.setUser(sshInfo.getSshId());
            scannedQrCode.setPassword(sshInfo.getSshPass());
            scannedQrCode.setFingerPrint(sshInfo.getSshFingerprint());
        }

        QrTransferAutoUploadProxySetting qrTransferAutoUploadProxySetting;
        // Without a QR setting both transfer options fall back to FOLLOW_CAMERA_SETTING, and that
        // value is stored as null rather than as an id; any other setting stores its id.
        if (getQrSetting() != null) {
            qrTransferAutoUploadProxySetting = getQrSetting().getProxySetting();
        } else {
            qrTransferAutoUploadProxySetting = QrTransferAutoUploadProxySetting.FOLLOW_CAMERA_SETTING;
        }

        QrTransferAutoUploadHiresSetting qrTransferAutoUploadHiresSetting;
        if (getQrSetting() != null) {
            qrTransferAutoUploadHiresSetting = getQrSetting().getHiresSetting();
        } else {
            qrTransferAutoUploadHiresSetting = QrTransferAutoUploadHiresSetting.FOLLOW_CAMERA_SETTING;
        }

        scannedQrCode.setProxyAutoTransfer(
                (qrTransferAutoUploadProxySetting == QrTransferAutoUploadProxySetting.FOLLOW_CAMERA_SETTING)
                        ? null : qrTransferAutoUploadProxySetting.getId()
        );
        scannedQrCode.setHighResAutoTransfer(
                (qrTransferAutoUploadHiresSetting == QrTransferAutoUploadHiresSetting.FOLLOW_CAMERA_SETTING)
                        ? null : qrTransferAutoUploadHiresSetting.getId()
        );

        if (isFromHistory()) {
            scannedQrCode.setDisplayName(getHistoryInfo().displayName);
        } else {
            scannedQrCode.setDisplayName(connector.getBluetoothDevice().getCameraModel());
        }

        logger.debug(scannedQrCode.toString());

        // 接続情報をGlobalDataへ保存
        GlobalData.putData(Key.QR_CODE, new Gson().toJson(scannedQrCode));
        // The JSON saved just above is what SsdpSearchCallback re-reads on a retry, so it is
        // written before the search starts and before any failure dialog can appear.
        Context context = requireContext();
        Objects.requireNonNull(context);
        // Cancelling this dialog calls onSearchCancelled while the worker may still be blocked in
        // searchCamera.
        showCancelableProgress(
                "Ssdp search progress dialog",
                null,
                null,
                context.getResources().getConfiguration().orientation,
                this::onSearchCancelled
        );

        QRCodeResult searchTarget = scannedQrCode;
        // searchCamera blocks, so it runs off the main thread, and everything in
        // handleSearchResult runs on this worker thread.
        new Thread(() -> {
            handleSearchResult(searchTarget);
        }).start();
    }

    private void handleSearchResult(QRCodeResult scannedQrCode) {
        if (searchCamera(scannedQrCode.getModelName(), scannedQrCode.getSerialNo())) {
            if (cancelled) {
                cancelled = false;
                goBackToPreviousScreen();
            } else {
                finishWithResult(scannedQrCode);
            }
        } else {
            if (cancelled) {
                cancelled = false;
                goBackToPreviousScreen();
            } else {
                showSearchDialog(scannedQrCode);
            }
        }
    }

    /**
     * Dismissal is posted to the main thread, but onQrCodeScanned runs on the calling thread,
     * which is the search worker both on the first attempt and on retries.
     */
    void finishWithResult(QRCodeResult result) {
        mainHandler.post(this::dismissProgress);
        onQrCodeScanned(result);
    }

    void showSearchDialog(QRCodeResult result) {
        mainHandler.post(this::showSearchProgressDialog);
    }

    /**
     * Dismisses the progress dialog and shows a confirm dialog for the failed search. It uses the
     * SSDP error texts by default, or the QR-BT camera title with the network-problem text when
     * the model is listed as a QR-BT camera; its buttons go to SsdpSearchCallback with the same
     * model name.
     */
    private void showSearchProgressDialog() {
        dismissProgress();

        int titleResId = ResourceIds2.error_dialog_title_ssdp;
        int textResId = ResourceIds2.error_dialog_text_ssdp;

        String modelName = BluetoothConnector.instance.getBluetoothDevice().getCameraModel();

        if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName))
        {
            titleResId   = ResourceIds2.error_dialog_title_qrbt_camera;
            textResId   = ResourceIds2.error_dialog_text_ssdp_network_problem;
        }
        searchFailureDialog = getDialogBuilder().createConfirmDialog()
                .setTitle(titleResId)
                .setIdMessage(textResId)
                .setControllerListener(new SsdpSearchCallback(this, modelName));

        searchFailureDialog.showDialog();
    }
    private void onSearchCancelled(BaseDialogController dialog) {
        logger.debug(
                "[{}] SSDP_SEARCH_PROGRESS_DIALOG Cancel SearchDevice.",
                "QrBluetoothConnectReadyFragment"
        );

        // The flag is set before the search is cancelled, so once searchCamera returns the worker
        // takes the go-back branch.
        cancelled = true;
        ((ProgressDialog) dialog).disableAction();
        cancelSearchDevice();
    }
}
