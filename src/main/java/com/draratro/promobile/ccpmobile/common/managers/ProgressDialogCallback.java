/*
 * On cancel, dismisses the dialog and clears the manager's reference to it, so the manager's next
 * unforced show builds a new dialog.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import app.dialog.BaseDialogController;
import app.dialog.NoOpControllerListener;

class ProgressDialogCallback extends NoOpControllerListener {
    final ProgressDialogManager manager;

    ProgressDialogCallback(ProgressDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCancel(BaseDialogController baseDialogController) {
        baseDialogController.dismiss();
        ProgressDialogManager.setDialog(this.manager, null);
    }
}
