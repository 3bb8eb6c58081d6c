/*
 * Handles the buttons of the camera-search failure dialog shown by
 * QrBluetoothConnectReadyFragment. The negative button leaves the flow. The positive button
 * repeats the search on a new thread, using the record saved under Key.QR_CODE. The retry follows
 * the same success, cancel and failure branches as the fragment, so each failure shows a new
 * dialog with a new callback until the search succeeds or is abandoned.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist;

import app.dialog.BaseDialogController;
import app.dialog.NoOpControllerListener;
import app.dialog.ProgressDialog;

import android.content.Context;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.common.models.qr.QRCodeResult;

import java.util.Objects;

import app.camera.GlobalData;

class SsdpSearchCallback extends NoOpControllerListener {

    final String modelName;
    final QrBluetoothConnectReadyFragment fragment;

    SsdpSearchCallback(QrBluetoothConnectReadyFragment fragment, String modelName) {
        this.modelName = modelName;
        this.fragment = fragment;
    }


    @Override
    public void onNegativeClick(BaseDialogController controller) {
        controller.dismissDialog();

        // Models listed as QR-BT cameras go to openCameraOrHome; any other model goes back to the
        // previous screen.
        if(DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName)){
            fragment.openCameraOrHome();
        } else {
            fragment.goBackToPreviousScreen();
        }
    }

    @Override
    public void onPositiveClick(BaseDialogController controller) {
        controller.dismissDialog();
        // Cleared before the retry so that a cancel from an earlier attempt does not end this one.
        fragment.cancelled = false;

        Context context = fragment.requireContext();
        Objects.requireNonNull(context);
        fragment.showCancelableProgress(
                "Ssdp search progress dialog",
                null,
                null,
                context.getResources().getConfiguration().orientation,
                this::onSearchCanceled
        );

        // The search blocks, so the retry runs on a worker thread, as the first attempt did.
        new Thread(this::handleSearchResult).start();
    }

    private void handleSearchResult() {
        Gson gson = new Gson();
        // Re-reads the record stored by startBluetoothConnect, so the retry searches for the same
        // model and serial number as the first attempt.
        QRCodeResult qrCodeResult =
                gson.fromJson((String) GlobalData.getData(Key.QR_CODE, null), QRCodeResult.class);

        boolean searchResult = fragment.searchCamera(qrCodeResult.getModelName(), qrCodeResult.getSerialNo());
        if (searchResult) {
            if (fragment.cancelled) {
                fragment.cancelled = false;
                fragment.goBackToPreviousScreen();
            } else {
                fragment.finishWithResult(qrCodeResult);
            }
        } else {
            if (fragment.cancelled) {
                fragment.cancelled = false;
                fragment.goBackToPreviousScreen();
            } else {
                fragment.showSearchDialog(qrCodeResult);
            }
        }
    }

    private void onSearchCanceled(BaseDialogController dialog) {
        QrBluetoothConnectReadyFragment.logger.debug(
                "[{}] SSDP_SEARCH_PROGRESS_DIALOG CanceledSearchDevice.",
                "QrBluetoothConnectReadyFragment"
        );

        // As in the fragment's own cancel handler, the flag is set before the search is cancelled,
        // so the worker goes back once searchCamera returns.
        fragment.cancelled = true;
        ((ProgressDialog) dialog).disableAction();
        fragment.cancelSearchDevice();
    }

}
