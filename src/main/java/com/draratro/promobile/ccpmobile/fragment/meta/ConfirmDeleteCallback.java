/*
 * Reacts to the delete confirmation dialog: confirming removes the file at the stored position
 * through the adapter and closes the dialog, while cancelling only closes it.
 */
package com.draratro.promobile.ccpmobile.fragment.meta;

import app.dialog.BaseDialogController;
import app.dialog.NoOpControllerListener;

import com.draratro.promobile.ccpmobile.adapter.AttachFileAdapter;

class ConfirmDeleteCallback
extends NoOpControllerListener {

    final AttachFileAdapter adapter;
    /**
     * Index captured when the swipe button was pressed.
     */
    final int position;

    ConfirmDeleteCallback(AttachFileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onNegativeClick(BaseDialogController controller) {
        controller.dismissDialog();
    }

    @Override
    public void onPositiveClick(BaseDialogController controller) {
        adapter.removeFile(position);
        controller.dismissDialog();
    }
}
