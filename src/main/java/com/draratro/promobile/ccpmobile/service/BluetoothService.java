/*
 * Foreground service that decides what Bluetooth work to do from three conditions: whether any app
 * task has a top activity, whether the CameraModel is connected, and whether GPS transfer is
 * enabled. onTaskRemoved sets scanPending when the UI is gone while a camera is connected with GPS
 * transfer on. A later scan-stop intent consumes that flag to clear the camera model and finish
 * the connection. START_STICKY lets the system restart the service with a null intent, which
 * onStartCommand maps to the scan-start action when the conditions hold.
 */
package com.draratro.promobile.ccpmobile.service;

import app.bluetooth.BluetoothConnector;

import app.base.BaseActivity;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.models.CameraModel;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.NotificationHelper;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Objects;

import app.bluetooth2.BluetoothConnectionManager;

public class BluetoothService extends Service {
    private static final Logger LOGGER = LoggerFactory.getLogger(BluetoothService.class);

    /**
     * Set in onTaskRemoved and cleared in the scan-stop branch of onStartCommand, so the cleanup
     * there runs at most once per flagged removal.
     */
    private boolean scanPending = false;

    /**
     * Returns true as soon as any of this app's tasks has a non-null top activity; with no tasks,
     * or only null top activities, it returns false.
     */
    private boolean isActivityRunning() {
        final ActivityManager activityManager = (ActivityManager) BaseApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (final ActivityManager.AppTask task : activityManager.getAppTasks()) {
            final ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
            LOGGER.debug("checkActivityExists() taskInfo.topActivity:{}", taskInfo.topActivity);
            if (taskInfo.topActivity != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        LOGGER.debug("onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LOGGER.debug("onCreate");
    }

    @Override
    public void onDestroy() {
        LOGGER.info("onDestroy");
        super.onDestroy();
        // Removes the notification posted by startForeground in onStartCommand.
        stopForeground(STOP_FOREGROUND_REMOVE);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        super.onStartCommand(intent, flags, startId);

        LOGGER.debug("onStartCommand intent:{}", intent);
        LOGGER.debug("checkActivityExists():{}, cameraModel.isConnected():{}, AppSetting.getGPSTransferSetting():{}",
                isActivityRunning(), BaseApplication.getInstance().getCameraModel().isConnected(), AppPreferences.isGpsTransferSetting());

        final NotificationHelper.RequestCode notificationId = NotificationHelper.RequestCode.LOCAL_NOTIFICATION_REQUEST_CODE_START_SERVICE;
        // createNotification may return null, in which case startForeground is skipped for this
        // start.
        final Notification notification = NotificationHelper.createNotification(BluetoothService.class, notificationId);
        if (notification != null) {
            startForeground(notificationId.ordinal(), notification);
        }

        final String action;
        // A null intent means a system restart of this sticky service, so the action is derived
        // instead: no activity, not connected and GPS on gives the scan-start action, and any
        // other mix gives null, so nothing further happens.
        if (intent == null) {
            final boolean exists = isActivityRunning();
            final boolean connected = BaseApplication.getInstance().getCameraModel().isConnected();
            final boolean gps = AppPreferences.isGpsTransferSetting();
            if (!exists && !connected && gps) {
                action = "BluetoothService.BluetoothScanStart.IntentAction";
            } else {
                action = null;
            }
        } else {
            action = intent.getAction();
        }
        LOGGER.debug("onStartCommand: action={}", action);

        if (Objects.equals(action, "BluetoothService.BluetoothScanStart.IntentAction")) {
            LOGGER.debug("check {}", isActivityRunning());
            final CameraModel model = BaseApplication.getInstance().getCameraModel();
            // The conditions are read again because an explicit scan-start intent skips the
            // derivation above; such an intent acts only under the same three conditions.
            if (!isActivityRunning() && !model.isConnected() && AppPreferences.isGpsTransferSetting()) {
                BluetoothConnectionManager.getInstance().disconnect();
            }
        } else if (Objects.equals(action, "BluetoothService.BluetoothScanStop.IntentAction")) {
            BluetoothConnectionManager.getInstance().stopScan();
            BluetoothConnectionManager.getInstance().stopLocationTransfer();
            // The cleanup follows only a removal flagged in onTaskRemoved; otherwise a stop
            // request only stops scanning and location transfer.
            if (scanPending) {
                scanPending = false;
                BaseApplication.getInstance().getCameraModel().clear();
                BluetoothConnector.finishConnect();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        LOGGER.debug("onTaskRemoved");

        final CameraModel model = BaseApplication.getInstance().getCameraModel();
        final boolean exits = isActivityRunning();
        final boolean connect = model.isConnected();
        final boolean gps = AppPreferences.isGpsTransferSetting();
        final boolean ucm = model.isUCMConnected();
        LOGGER.debug("onTaskRemoved: exits={}, connect={}, gps={}, ucm={}", exits, connect, gps, ucm);
        // Example: the task is swiped away with no activity left, a camera connected and GPS on,
        // so scanPending is set; if isUCMConnected is also true, USB is disconnected and
        // BaseActivity's connect status is reset.
        if (!exits && connect && gps) {
            scanPending = true;
            if (ucm) {
                UCMDisconnectTask.disconnectUsb();
                BaseActivity.resetConnectStatus();
            }
        }
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        LOGGER.debug("onUnbind");
        return super.onUnbind(intent);
    }
}
