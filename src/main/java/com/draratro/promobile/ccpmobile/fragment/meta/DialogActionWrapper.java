package com.draratro.promobile.ccpmobile.fragment.meta;

import app.dialog.BaseDialogController;
import app.dialog.NoOpControllerListener;

/**
 * Dialog listener that only overrides the action callback and hands it to dismiss().
 */
class DialogActionWrapper extends NoOpControllerListener {
    final MetaModifyFragment fragment;

    DialogActionWrapper(MetaModifyFragment f) {
        super();
        fragment = f;
    }

    @Override
    public void onPositiveClick(BaseDialogController dialogController) {
        dialogController.dismiss();
    }
}
