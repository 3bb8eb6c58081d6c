/*
 * Timeout dialog listener: pressing the positive button dismisses the dialog and calls
 * navigateNextStep directly, not onErrorDialogDismissed.
 */
package com.draratro.promobile.ccpmobile.fragment.qr;

import app.dialog.BaseDialogController;
import app.dialog.NoOpControllerListener;

class TimeoutRetryCallback extends NoOpControllerListener {
    final QrConnectFragment fragment;

    TimeoutRetryCallback(QrConnectFragment f) {
        super();
        fragment = f;
    }

    @Override
    public void onPositiveClick(BaseDialogController controller) {
        controller.dismissDialog();
        fragment.navigateNextStep();
    }
}
