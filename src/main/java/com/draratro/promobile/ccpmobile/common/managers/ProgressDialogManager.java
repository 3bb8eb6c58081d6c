/*
 * Shows a single confirm dialog, built from the ScreenFactory given to setDialogBuilder(), with a
 * fixed message and button. postShowDialog() queues showDialog() on the main looper, which reuses
 * a dialog already held unless forced. ProgressDialogCallback clears the held dialog when it is
 * cancelled.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import android.os.Handler;
import android.os.Looper;

import app.dialog.BaseDialogController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import resources.StringIds;
import app.ui.screen.ScreenFactory;

public class ProgressDialogManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ProgressDialogManager.class);
    private ScreenFactory dialogBuilder;
    private BaseDialogController dialog;
    /**
     * Bound to the main looper so the dialog is built on the UI thread, whatever thread calls
     * postShowDialog().
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ProgressDialogManager() {
    }

    /**
     * Package-level hook that lets ProgressDialogCallback clear the held dialog.
     */
    static void setDialog(ProgressDialogManager manager, BaseDialogController dialog) {
        manager.dialog = dialog;
    }

    public static ProgressDialogManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * force makes a new dialog even while one is showing. Otherwise nothing happens if one exists.
     * setDialogBuilder() must have been called first.
     */
    private void showDialog(boolean force) {
        if (!force && this.dialog != null) {
            return;
        }
        BaseDialogController showDialog = this.dialogBuilder.createConfirmDialog().setIdMessage(StringIds.emergency_transfer_error).setPositiveButtonRes(StringIds.camera_ov_240_FW).setPositiveVisibility(0).setNegativeVisibility(4).setControllerListener(new ProgressDialogCallback(this));
        this.dialog = showDialog;
        showDialog.showDialog();
    }

    public void postShowDialog(final boolean force) {
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                ProgressDialogManager.this.showDialog(force);
            }
        });
    }

    public void setDialogBuilder(ScreenFactory screenFactory) {
        this.dialogBuilder = screenFactory;
    }

    /**
     * The instance is created when this holder class is first initialized, on the first
     * getInstance() call.
     */
    private abstract static class InstanceHolder {
        private static final ProgressDialogManager instance = new ProgressDialogManager();

        static ProgressDialogManager getInstance() {
            return instance;
        }
    }
}
