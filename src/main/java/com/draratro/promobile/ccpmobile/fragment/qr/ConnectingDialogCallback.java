/*
 * Dialog listener for connection errors: pressing the positive button dismisses the dialog, then
 * the fragment routes on through onErrorDialogDismissed.
 */
package com.draratro.promobile.ccpmobile.fragment.qr;

import app.dialog.BaseDialogController;
import app.dialog.NoOpControllerListener;

class ConnectingDialogCallback extends NoOpControllerListener {
    final QrConnectFragment fragment;

    ConnectingDialogCallback(QrConnectFragment f) {
        super();
        fragment = f;
    }

    @Override
    public void onPositiveClick(BaseDialogController controller) {
        controller.dismissDialog();
        fragment.onErrorDialogDismissed();
    }
}
