/*
 * Dialog listener whose positive button only dismisses the dialog; MmltForwarderFragment attaches
 * it to its connection-error confirm dialog.
 */
package com.draratro.promobile.ccpmobile.fragment.mmlt;

import app.dialog.BaseDialogController;
import app.dialog.NoOpControllerListener;

class DialogDismissListener extends NoOpControllerListener {
    final MmltForwarderFragment fragment;

    DialogDismissListener(MmltForwarderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositiveClick(BaseDialogController controller) {
        controller.dismissDialog();
    }
}
