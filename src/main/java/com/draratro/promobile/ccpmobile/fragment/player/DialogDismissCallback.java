/*
 * Closes the error dialog when its positive button is pressed, then makes the player fragment
 * return to the browser; other dialog events are left to NoOpControllerListener.
 */
package com.draratro.promobile.ccpmobile.fragment.player;

import app.dialog.BaseDialogController;
import app.dialog.NoOpControllerListener;

class DialogDismissCallback extends NoOpControllerListener {
    final ElteVioPlayerFragment mFragment;

    DialogDismissCallback(ElteVioPlayerFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onPositiveClick(BaseDialogController controller) {
        controller.dismissDialog();
        mFragment.finishWithResult();
    }
}
