/*
 * Handles the buttons of the device-search dialog that Camera2QrFragment shows after a failed
 * search. Retry reloads the scanned code from GlobalData and searches again on a new thread, with
 * the same three outcomes as the fragment's handleQrResult, while cancel leaves the screen. Both
 * buttons clear SearchingDevice so the back key works again.
 */
package com.draratro.promobile.ccpmobile.fragment.qr;

import app.dialog.BaseDialogController;
import app.dialog.NoOpControllerListener;

import app.camera.GlobalData;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.models.qr.QRCodeResult;

class ResultCallback extends NoOpControllerListener {
    final Camera2QrFragment fragment;

    ResultCallback(final Camera2QrFragment camera2QrFragment) {
        super();
        this.fragment = camera2QrFragment;
    }

    /**
     * Reads the code stored under QR_CODE by the fragment's last decode.
     */
    private void loadQrResult() {
        final String json = (String) GlobalData.getData(Key.QR_CODE, null);
        final QRCodeResult qrCodeResult = new Gson().fromJson(json, QRCodeResult.class);
        if (fragment.searchCamera(qrCodeResult.getModelName(), qrCodeResult.getSerialNo())) {
            fragment.mainHandler.post(() -> fragment.navigateToConnectingCamera(qrCodeResult));
            return;
        }

        if (fragment.searchCanceled) {
            Camera2QrFragment.LOG.debug("[{}] device search canceled.", "Camera2QrFragment");
            fragment.mainHandler.post(fragment::handleBackAction);
            return;
        }

        fragment.postDeviceResult(qrCodeResult);
    }

    @Override
    public void onNegativeClick(final BaseDialogController dialogController) {
        dialogController.dismissDialog();
        fragment.SearchingDevice = false;
        fragment.handleBackAction();
    }

    @Override
    public void onPositiveClick(final BaseDialogController dialogController) {
        dialogController.dismissDialog();
        fragment.SearchingDevice = false;
        // Cleared so a cancel from an earlier attempt does not end this one.
        fragment.searchCanceled = false;
        fragment.hideQrView();
        new Thread(this::loadQrResult).start();
    }
}
