/*
 * Tries to start the Bluetooth service through TaskManager for any broadcast it receives. If the
 * platform refuses to start a foreground service from the background, it records a pending-start
 * flag in private shared preferences instead. isPendingBluetoothStart reads that flag and
 * setPendingBluetoothStart writes it. The receiver itself only ever sets the flag to true, and any
 * other failure from the start is rethrown.
 */
package com.draratro.promobile.ccpmobile.bluetooth;

import android.app.ForegroundServiceStartNotAllowedException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.task.TaskManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartupReceiver extends BroadcastReceiver {
    private static final Logger logger = LoggerFactory.getLogger(StartupReceiver.class);

    private static final String PREFS_NAME = "bluetooth_startup";
    private static final String PREF_PENDING_START = "pending_bluetooth_start";

    /**
     * Returns false when the flag has never been written, so a fresh install reports nothing
     * pending.
     */
    public static boolean isPendingBluetoothStart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_PENDING_START, false);
    }

    public static void setPendingBluetoothStart(Context context, boolean pending) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees the new value.
        prefs.edit().putBoolean(PREF_PENDING_START, pending).apply();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.info("StartupReceiver#onReceive(" + intent + ")");

        try {
            // Starts the service with the application context from BaseApplication rather than the
            // receiver's own context.
            TaskManager.getInstance().startBluetoothService(BaseApplication.getContext());
        } catch (Exception e) {
            // From API 31 a foreground service may not be started from the background.
            // In this case, mark it as pending so the service is started when the app comes to foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && e instanceof ForegroundServiceStartNotAllowedException) {
                logger.warn("ForegroundService start not allowed from background. Will start BluetoothService when app comes to foreground.", e);
                setPendingBluetoothStart(context, true);
            } else {
                // Every other failure propagates out of onReceive unchanged, and no pending flag
                // is stored.
                throw e;
            }
        }
    }
}
