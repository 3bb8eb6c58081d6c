/*
 * Listens for dialog button clicks and dismisses the dialog on a positive click, keeping the
 * player fragment it was built with.
 */
package com.draratro.promobile.ccpmobile.fragment.player;

import app.dialog.BaseDialogController;
import app.dialog.NoOpControllerListener;

class PlayerListener extends NoOpControllerListener {
    final PlayerFlutterFragment fragment;

    PlayerListener(PlayerFlutterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositiveClick(BaseDialogController dialog) {
        dialog.dismiss();
    }
}
