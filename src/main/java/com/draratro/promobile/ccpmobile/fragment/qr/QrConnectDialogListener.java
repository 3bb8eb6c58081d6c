/*
 * Handles the buttons of the connect dialog that QrScanFragment shows when a device search for a
 * scanned code finds nothing. The negative button calls openCameraOrHome() for QR-BT camera models
 * and otherwise restarts the scan flow. The positive button hides the scanner and repeats the
 * search on a new thread, reading the scan back from GlobalData. Each outcome goes to fragment
 * helpers that post their work to the main thread.
 */
package com.draratro.promobile.ccpmobile.fragment.qr;

import app.dialog.BaseDialogController;
import app.dialog.NoOpControllerListener;
import app.camera.GlobalData;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.common.models.qr.QRCodeResult;

/**
 * QR接続要求ダイアログ用リスナー。
 */
class QrConnectDialogListener extends NoOpControllerListener {

    final QrScanFragment fragment;
    final String modelName;

    QrConnectDialogListener(QrScanFragment fragment, String modelName) {
        this.modelName = modelName;
        this.fragment = fragment;
    }

    @Override
    public void onNegativeClick(@androidx.annotation.NonNull BaseDialogController dialogController) {
        dialogController.dismissDialog();
        // Clearing connecting lets the fragment's back handler act again.
        fragment.setConnecting(false);
        if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName)) {
            fragment.openCameraOrHome();
            return;
        }
        fragment.requestRestartScanFlow();
    }

    @Override
    public void onPositiveClick(@androidx.annotation.NonNull BaseDialogController dialogController) {
        dialogController.dismissDialog();
        fragment.setConnecting(false);
        // Reset so that a Retry press during the earlier search does not make this new search
        // restart the flow when it finds nothing.
        fragment.setReconnectRequested(false);
        fragment.hideQrViewForScan();
        // The search runs off the main thread, so it never blocks the dialog's click handling.
        new Thread(this::fetchAndHandleResult).start();
    }

    private void fetchAndHandleResult() {
        // GlobalData からQR情報を取得
        Gson gson = new Gson();
        // qrResult is used without a null check, so the entry must hold the JSON of a parsed
        // result, as QrScanFragment stores it on each decode.
        QRCodeResult qrResult = gson.fromJson((String) GlobalData.getData(Key.QR_CODE, null), QRCodeResult.class);

        if (fragment.searchCamera(qrResult.getModelName(), qrResult.getSerialNo())) {
            // デバイスが検出された場合
            fragment.openConnectingCamera(qrResult);
            return;
        }

        // デバイスが未検出の場合
        if (fragment.isReconnectRequested()) {
            // 再接続が要求された場合
            QrScanFragment.getLogger().debug("[{}] device search canceled.", "QrFragment");
            fragment.requestRestartScanFlow();
            return;
        }

        // それ以外の場合
        fragment.handleQrResult(qrResult);
    }
}
