/*
 * Bound and started service that runs the FTP server receiving camera files and reports its launch
 * result. onStartCommand wipes the per-type storage directories and recreates the logged-in user's
 * offline directory and the Guest directory. It then creates a CCPFtpServer rooted at Guest if
 * none exists, starts it when stopped, sends a status message through NotificationManager2 and
 * goes foreground. onTaskRemoved marks taskRemoved and stops the service. onDestroy stops the
 * server on a separate thread and, after a task removal, ends the process unless a camera is
 * connected with GPS transfer enabled. Clients bind through LocalBinder to reach the instance
 * directly.
 */
package com.draratro.promobile.ccpmobile.service;

import app.camera.GlobalData;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.models.CameraModel;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.NotificationHelper;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.task.module.filereception.CCPFtpServer;
import com.draratro.promobile.ccpmobile.task.module.storage.StorageManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;

public class CameraTopService extends Service {
    private static final Logger LOGGER = LoggerFactory.getLogger(CameraTopService.class);

    /**
     * The status message carries the ordinal of these constants, not the enum itself, so
     * reordering them changes the numbers receivers see.
     */
    public enum FtpServerStatus {

        FTP_SERVER_STATUS_OK,
        FTP_SERVER_STATUS_LAUNCH_ERROR,
    }

    /**
     * Binder for in-process clients; getService returns the running service instance itself.
     */
    public class LocalBinder extends Binder {

        public CameraTopService getService() {
            return CameraTopService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * Null until onStartCommand creates it, and null again once onDestroy hands it to the stopping
     * thread.
     */
    private CCPFtpServer ftpServer = null;
    /**
     * Set once by onTaskRemoved; onDestroy uses it to choose between the plain stop path and
     * possibly ending the process.
     */
    private boolean taskRemoved = false;
    private BroadcastReceiver statusReceiver = null;

    /**
     * Deletes every service-type directory, Guest included, so each start begins with empty
     * receive folders; onStartCommand recreates Guest right after.
     */
    private void clearDirectories() {
        FileUtils.deleteRecursively(StoragePaths.getDirForType(StoragePaths.ServiceType.C3P));
        FileUtils.deleteRecursively(StoragePaths.getDirForType(StoragePaths.ServiceType.C3P_OFFLINE));
        FileUtils.deleteRecursively(StoragePaths.getDirForType(StoragePaths.ServiceType.Ci));
        FileUtils.deleteRecursively(StoragePaths.getDirForType(StoragePaths.ServiceType.Ci_OFFLINE));
        FileUtils.deleteRecursively(StoragePaths.getDirForType(StoragePaths.ServiceType.Guest));
    }

    @Override
    public IBinder onBind(final Intent intent) {
        LOGGER.debug("onBind");
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LOGGER.debug("onCreate");
        ftpServer = null;

        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(statusReceiver, new IntentFilter("ACTION_IS_RUNNING"));
    }

    @Override
    public void onDestroy() {
        LOGGER.info("onDestroy");
        if (ftpServer != null) {
            // The field is cleared before the thread starts, so the rest of onDestroy and any
            // later start see no server while stop runs off the main thread.
            final CCPFtpServer server = ftpServer;
            ftpServer = null;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    server.stop();
                }
            });
            thread.start();
        }

        if (!taskRemoved) {
            // タスクキルされていない場合は通常処理.
            stopSelf();
        } else {
            // After a task removal the process survives only with a camera connected and GPS
            // transfer on; for example, connected with GPS off kills the process here, so the
            // cleanup lines below never run.
            final CameraModel cameraModel = BaseApplication.getInstance().getCameraModel();
            final boolean connected = cameraModel.isConnected();
            final boolean gpsEnable = AppPreferences.isGpsTransferSetting();
            if ((connected) && (gpsEnable)) {
                LOGGER.debug("onDestroy isConnected && gpsEnable");
            } else {
                final int pid = Process.myPid();
                Process.killProcess(pid);
            }
        }

        // Reached on the plain stop path and when the process was kept alive: it disables FTP on
        // the model, clears the ingest type and decrements the receiving-clip count tagged with
        // this service's name.
        BaseApplication.getInstance().getCameraModel().enableFtp(false);
        GlobalData.putData(Key.CCP_INGEST_TYPE, "");

        GlobalData.decrementReceivingClipCount("CameraTopService");
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        LOGGER.debug("onStartCommand intent={}", intent);
        super.onStartCommand(intent, flags, startId);
        final String loginId = AppPreferences.getLoginId();

        // The wipe runs on every start command, even when the server is already running.
        clearDirectories();

        final String offlineDir = StoragePaths.getOfflineDir(loginId);
        File folder = new File(offlineDir);
        // A failed mkdirs is only logged; the method carries on and still starts the server.
        if (!folder.exists()) {
            if (folder.mkdirs()) {
                LOGGER.debug("mkdir folder:" + folder);
            } else {
                LOGGER.error("Folder creation failure");
            }
        }

        final String baseDir = StoragePaths.getDirForType(StoragePaths.ServiceType.Guest);
        folder = new File(baseDir);
        if (!folder.exists()) {
            if (folder.mkdirs()) {
                LOGGER.debug("mkdir folder:" + folder);
            } else {
                LOGGER.error("Folder creation failure");
            }
        }

        LOGGER.debug("onStartCommand");
        // An existing server is reused across repeated start commands; only a stopped one is
        // restarted below.
        if (ftpServer == null) {
            ftpServer = new CCPFtpServer(baseDir);
        }

        final NotificationManager2.NotificationMessage notifyMsg = new NotificationManager2.NotificationMessage(
                "NOTIFICATION_NAME_CAMERA_TOP_SERVICE");

        if (ftpServer.isStopped()) {
            // The port falls back to 2121 when the intent lacks the extra, and the user name and
            // password are null if their extras are absent.
            final int port = intent.getIntExtra("CAMERA_TOP_SERVICE_INTENT_KEY_FTPSERVER_PORT", 2121);
            final String userName = intent.getStringExtra("CAMERA_TOP_SERVICE_INTENT_KEY_FTPSERVER_USER_NAME");
            final String password = intent.getStringExtra("CAMERA_TOP_SERVICE_INTENT_KEY_FTPSERVER_PASSWORD");
            final CCPFtpServer.EnStatus status = ftpServer.cameraStart(port, userName, password);
            // Only EN_STATUS_NG maps to LAUNCH_ERROR; any other status counts as OK and also
            // clears the local storage controller's sub-directories.
            if (status == CCPFtpServer.EnStatus.EN_STATUS_NG) {
                notifyMsg.putObject("NOTIFICATION_MSGKEY_CAMERA_TOP_FTP_SERVER_STATUS", FtpServerStatus.FTP_SERVER_STATUS_LAUNCH_ERROR.ordinal());
            } else {
                notifyMsg.putObject("NOTIFICATION_MSGKEY_CAMERA_TOP_FTP_SERVER_STATUS", FtpServerStatus.FTP_SERVER_STATUS_OK.ordinal());
                StorageManager.getLocalStorageController().deleteSubDirectory();
            }
        }

        // Also sent when the server was already running, in which case the message holds no status
        // entry.
        NotificationManager2.getInstance().send(notifyMsg);

        final NotificationHelper.RequestCode notificationId = NotificationHelper.RequestCode.LOCAL_NOTIFICATION_REQUEST_CODE_START_SERVICE;
        final Notification notification = NotificationHelper.createNotification(CameraTopService.class, notificationId);
        if (notification != null) {
            startForeground(notificationId.ordinal(), notification);
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // it is started again.
        return Service.START_NOT_STICKY;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LOGGER.debug("onTaskRemoved");
        // The guard makes repeated removal callbacks stop the service only once and keeps
        // taskRemoved from being set twice.
        if (!taskRemoved) {
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();

            taskRemoved = true;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LOGGER.debug("onUnbind");
        return super.onUnbind(intent);
    }
}
