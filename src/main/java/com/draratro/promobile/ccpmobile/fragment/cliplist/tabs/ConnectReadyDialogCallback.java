/*
 * Dialog listener for the no-access confirmation: OK closes the dialog, then, only in QR Bluetooth
 * mode, asks the owning fragment to open the Flutter home screen.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist.tabs;

import app.dialog.BaseDialogController;
import app.dialog.NoOpControllerListener;

class ConnectReadyDialogCallback extends NoOpControllerListener {
    final ConnectReadyListFragment fragment;

    ConnectReadyDialogCallback(ConnectReadyListFragment connectReadyListFragment) {
        super();
        this.fragment = connectReadyListFragment;
    }

    @Override
    public void onPositiveClick(BaseDialogController controller) {
        controller.dismissDialog();
        if (this.fragment.isCameraQrBt()) {
            this.fragment.openFlutterHome();
        }
    }
}
