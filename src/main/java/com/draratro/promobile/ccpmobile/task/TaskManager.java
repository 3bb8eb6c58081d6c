/*
 * Serves as the app-wide hub that creates tasks, starts, binds and stops the transfer, camera and
 * Bluetooth services, tracks activities through lifecycle callbacks, and relays every task event
 * to listeners. init must run first, because getInstance returns null until it does. Tasks built
 * by createTask report to this manager, and each ITaskCallback method forwards the event on the
 * caller's thread, first to the started BaseActivity instances and then to the registered
 * callbacks. The bound service references are filled in by the ServiceConnection objects when a
 * bind completes, and the stop methods clear them again. The service getters return null until the
 * matching connection has fired.
 */
package com.draratro.promobile.ccpmobile.task;

import app.base.BaseActivity;

import app.camera.GlobalData;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.service.BluetoothService;
import com.draratro.promobile.ccpmobile.service.CameraTopService;
import com.draratro.promobile.ccpmobile.service.CiTransferManagerService;
import com.draratro.promobile.ccpmobile.service.FileTransferManagerService;
import com.draratro.promobile.ccpmobile.service.GuestFileTransferManagerService;
import com.draratro.promobile.ccpmobile.task.module.UCMData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.ClipListController;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.IAllAbortCallback;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskController;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Task Manager
 */
public final class TaskManager implements Application.ActivityLifecycleCallbacks,
        ITaskCallback {

    private static final Logger log = LoggerFactory.getLogger(TaskManager.class);

    /**
     * The single shared manager. It is assigned only by init, so it stays null until init has run.
     */
    private static TaskManager instance;

    /**
     * Listeners that receive every relayed task event after the activities do. Because it is
     * copy-on-write, each loop walks a snapshot, so a listener may unregister itself, or
     * removeOldCallback may remove entries, while a loop is running without a
     * ConcurrentModificationException.
     */
    private final List<ITaskCallback> mTaskCallBacks = new CopyOnWriteArrayList<>();

    /**
     * Main-thread handler that setAllAbortCallback uses to post the completion call when no
     * matching service is bound.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * BaseActivity instances between onActivityStarted and onActivityStopped, meaning the visible
     * ones. Because it is a set, a second add of the same activity has no effect.
     */
    private final Set<BaseActivity> mActivities = new CopyOnWriteArraySet<>();

    /**
     * BaseActivity instances between onActivityCreated and onActivityDestroyed. Only onUCMConnect
     * reads it, as a fallback when no activity is started.
     */
    private final Set<BaseActivity> mLifeActivities = new CopyOnWriteArraySet<>();

    /**
     * True once the regular file transfer service has connected. It is cleared on disconnect or
     * stop, and the CI and guest connections never set it.
     */
    private boolean mFtmRunning = false;

    /**
     * Bound service references. Each stays null until its connection's onServiceConnected runs,
     * and each stop method sets its own back to null.
     */
    private FileTransferManagerService fileTransferManagerService;
    private CameraTopService cameraTopService;
    private CiTransferManagerService ciTransferManagerService;
    private GuestFileTransferManagerService guestTransferManagerService;


    /**
     * Intent extra keys under which startCameraFtpServerService passes the port, user name and
     * password to CameraTopService.
     */
    public static final String CAMERA_TOP_SERVICE_INTENT_KEY_FTPSERVER_PORT = "CAMERA_TOP_SERVICE_INTENT_KEY_FTPSERVER_PORT";
    public static final String CAMERA_TOP_SERVICE_INTENT_KEY_FTPSERVER_USER_NAME = "CAMERA_TOP_SERVICE_INTENT_KEY_FTPSERVER_USER_NAME";
    public static final String CAMERA_TOP_SERVICE_INTENT_KEY_FTPSERVER_PASSWORD = "CAMERA_TOP_SERVICE_INTENT_KEY_FTPSERVER_PASSWORD";
    public static final String DISTRIBUTOR_TOP_SERVICE_INTENT_KEY_FTPSERVER_PORT = "DISTRIBUTOR_TOP_SERVICE_INTENT_KEY_FTPSERVER_PORT";
    public static final String DISTRIBUTOR_TOP_SERVICE_INTENT_KEY_FTPSERVER_USER_NAME = "DISTRIBUTOR_TOP_SERVICE_INTENT_KEY_FTPSERVER_USER_NAME";
    public static final String DISTRIBUTOR_TOP_SERVICE_INTENT_KEY_FTPSERVER_PASSWORD = "DISTRIBUTOR_TOP_SERVICE_INTENT_KEY_FTPSERVER_PASSWORD";

    /**
     * Constructor
     *
     * @param context
     */
    private TaskManager(final Context context) {
        // Gives the context to BaseTask before any task can be created through createTask.
        BaseTask.setContext(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
    }

    /**
     * Class for interacting with the main interface of the service.
     */
    private final ServiceConnection FileTransferManagerIntentServiceConnection = new ServiceConnection() {

        // Runs once the bind from startFileTransferManagerService completes. The binder is cast to
        // the service's LocalBinder, so the service must be in this process and return that binder
        // type.
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            log.debug("File Transfer Manager onServiceConnected");
            FileTransferManagerService.LocalBinder binder =
                    (FileTransferManagerService.LocalBinder) service;
            fileTransferManagerService = binder.getService();
            // This is the only place the running flag becomes true, so
            // isFileTransferManagerRunning reports false until this callback has run.
            mFtmRunning = true;
            // All three transfer connections make this same call, so ClipListController starts
            // delivering events to this manager as soon as any transfer service is bound.
            setFileTransferManagerServiceRegisterCallback();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Android calls this when the service's process is lost unexpectedly, not after
            // unbindService. Only the running flag is cleared here, and fileTransferManagerService
            // keeps its last value.
            log.debug("onServiceDisconnected");
            mFtmRunning = false;
        }
    };

    /**
     * Connection for the CI transfer service. It stores the service and registers with
     * ClipListController, but it does not touch mFtmRunning.
     */
    private final ServiceConnection CiTransferManagerIntentServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            log.debug("Ci Transfer Manager onServiceConnected");
            CiTransferManagerService.LocalBinder binder =
                    (CiTransferManagerService.LocalBinder) service;
            ciTransferManagerService = binder.getService();
            setFileTransferManagerServiceRegisterCallback();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            log.debug("onServiceDisconnected");
        }
    };

    /**
     * Connection for the guest transfer service. Its binder type is GuestServiceAccess rather than
     * LocalBinder.
     */
    private final ServiceConnection guestTransferManagerIntentServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            log.debug("File Transfer Manager onServiceConnected");
            GuestFileTransferManagerService.GuestServiceAccess binder =
                    (GuestFileTransferManagerService.GuestServiceAccess) service;
            // getFileTransferManagerService returns this field under its
            // FileTransferManagerService return type, so the guest service must be a subtype of
            // that class.
            guestTransferManagerService = binder.getService();
            setFileTransferManagerServiceRegisterCallback();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            log.debug("onServiceDisconnected");
        }
    };

    /**
     * Class for interacting with the main interface of the service.
     */
    private final ServiceConnection cameraTopServiceConnection = new ServiceConnection() {

        // The camera connection only stores the service reference. It registers no callback.
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            log.debug("top service onServiceConnected");
            CameraTopService.LocalBinder binder = (CameraTopService.LocalBinder) service;
            cameraTopService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            log.debug("camera top service disconnection");
        }
    };

    /**
     * Returns null if init has not been called yet, so early callers must check the result.
     */
    public static TaskManager getInstance() {
        return instance;
    }

    /**
     * Set the initial settings
     */
    public static void init(Context context) {
        // Each call builds a new manager. Callbacks, tracked activities and service references
        // held by the previous instance are not carried over.
        instance = new TaskManager(context);
    }

    /**
     * Create a task
     *
     * @param cls Class for task
     * @return Task
     */
    public ITaskController createTask(Class cls) {
        // Creates the task by reflection, so cls needs an accessible no-argument constructor and
        // must extend BaseTask. Any failure, including a ClassCastException for a non-BaseTask
        // class, is logged and the method returns null.
        BaseTask task = null;
        try {
            task = (BaseTask) cls.newInstance();
            // Makes this manager the task's callback, so every event the task reports goes through
            // the fan-out methods below.
            task.setCallback(this);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return null;
        }

        return task;
    }

    public CiTransferManagerService getCiTransferManagerService() {
        return ciTransferManagerService;
    }

    /**
     * Chooses the guest service when guest mode is selected in CloudServiceManager, and the
     * regular service otherwise. Either one may be null if it has not been bound yet.
     */
    public FileTransferManagerService getFileTransferManagerService() {
        if (CloudServiceManager.isGuestSelected()) {
            return guestTransferManagerService;
        } else {
            return fileTransferManagerService;
        }

    }

    public GuestFileTransferManagerService getGuestTransferManagerService() {
        return guestTransferManagerService;
    }

    /**
     * Reflects only the regular file transfer service. The CI and guest services have no such
     * flag.
     */
    public boolean isFileTransferManagerRunning() {
        return mFtmRunning;
    }

    /**
     * Start Bluetooth service
     *
     * @param context
     */
    public void startBluetoothService(final Context context) {
        // Starts the service with the default scan-start action. startForegroundService expects
        // the started service to call startForeground shortly afterwards.
        Intent intent = new Intent(context, BluetoothService.class);
        intent.setAction("BluetoothService.BluetoothScanStart.IntentAction");
        context.startForegroundService(intent);
    }

    /**
     * Start Bluetooth service
     *
     * @param context
     * @param action
     */
    public void startBluetoothService(final Context context, final String action) {
        // Same as the overload above, except the caller chooses the intent action.
        Intent intent = new Intent(context, BluetoothService.class);
        intent.setAction(action);
        context.startForegroundService(intent);
    }

    /**
     * Start the file transfer manager service
     *
     * @param context
     */
    public void startFileTransferManagerService(Context context) {
        log.debug("startFileTransferManagerService");
        // The service is started and then bound through the application context, so the binding is
        // not tied to the lifetime of one activity. stopFileTransferManagerService unbinds through
        // the same application context. BIND_AUTO_CREATE keeps the service alive for as long as
        // the binding exists.
        Intent intent = new Intent(context, FileTransferManagerService.class);
        context.startForegroundService(intent);
        context.getApplicationContext().bindService(intent, FileTransferManagerIntentServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    public void startCiTransferManagerService(Context context) {
        // Same start-then-bind sequence as the regular transfer service, using the CI connection.
        Intent intent = new Intent(context, CiTransferManagerService.class);
        context.startForegroundService(intent);
        context.getApplicationContext().bindService(intent, CiTransferManagerIntentServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    public void startGuestTransferManagerService(Context context) {
        log.debug("startGuestTransferManagerService");
        // Same start-then-bind sequence, using the guest connection.
        Intent intent = new Intent(context, GuestFileTransferManagerService.class);
        context.startForegroundService(intent);
        context.getApplicationContext().bindService(intent, guestTransferManagerIntentServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Start CameraTop Service
     */
    public void startCameraFtpServerService(final Context context,
            final int port, final String userName, final String password) {
        // Reads the delete mode flag from GlobalData, with false as the default. When it is true
        // the method returns without starting anything, so no camera FTP server runs in that mode.
        Boolean isDeleteMode = (Boolean) GlobalData.getData(Key.FREE_SPACE_LIMIT_DELETE_MODE, Boolean.FALSE);
        log.debug("startCameraFtpServerService() isDeleteMode:{}", isDeleteMode);
        if (!isDeleteMode) {
            Intent intent = new Intent(context, CameraTopService.class);
            // The three extras carry the FTP server settings that CameraTopService receives in its
            // start intent.
            intent.putExtra(CAMERA_TOP_SERVICE_INTENT_KEY_FTPSERVER_PORT, port);
            intent.putExtra(CAMERA_TOP_SERVICE_INTENT_KEY_FTPSERVER_USER_NAME, userName);
            intent.putExtra(CAMERA_TOP_SERVICE_INTENT_KEY_FTPSERVER_PASSWORD, password);
            context.startForegroundService(intent);
            // Binds on the passed context with flags 0. That binding does not create the service
            // by itself, so it relies on the start call just before it.
            context.bindService(intent, cameraTopServiceConnection, 0);
        }
    }

    /**
     * Stop the file transfer manager service
     *
     * @param context
     */
    public void stopFileTransferManagerService(Context context) {
        log.debug("stopFileTransferManagerService");
        // Unbinds only when a reference is stored, which is true only after a completed
        // connection. This keeps unbindService from being called for a connection that was never
        // bound or was already released. The reference is cleared before the unbind.
        if (fileTransferManagerService != null) {
            fileTransferManagerService = null;
            context.getApplicationContext().unbindService(FileTransferManagerIntentServiceConnection);
        }
        // The flag is reset even when no binding existed, and then the service is stopped through
        // stopService.
        mFtmRunning = false;
        context.stopService(new Intent(context, FileTransferManagerService.class));
    }

    public void stopCiTransferManagerService(Context context) {
        // Same guarded unbind and stop as the regular transfer service, for the CI connection.
        if (ciTransferManagerService != null) {
            ciTransferManagerService = null;
            context.getApplicationContext().unbindService(CiTransferManagerIntentServiceConnection);
        }
        context.stopService(new Intent(context, CiTransferManagerService.class));
    }

    public void stopGuestTransferManagerService(Context context) {
        log.debug("stopGuestTransferManagerService");
        // Same guarded unbind and stop, for the guest connection.
        if (guestTransferManagerService != null) {
            guestTransferManagerService = null;
            context.getApplicationContext().unbindService(guestTransferManagerIntentServiceConnection);
        }
        context.stopService(new Intent(context, GuestFileTransferManagerService.class));
    }

    /**
     * Stop the Bluetooth service
     *
     * @param context
     */
    public void stopBluetoothService(final Context context) {
        // Stops BluetoothService through an explicit intent. It does not depend on which action
        // started it.
        Intent intent = new Intent(context, BluetoothService.class);
        context.stopService(intent);
    }

    /**
     * Stop CameraTop Service
     */
    public void stopCameraFtpServerService(final Context context) {
        log.debug("stopCameraFtpServerService()");

        // Clears the stored camera service reference and then stops the service.
        if (cameraTopService != null) {
            cameraTopService = null;
        }
        context.stopService(new Intent(context, CameraTopService.class));
    }

    /**
     * Adds only BaseActivity instances. Other activities are never notified of task events.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof BaseActivity) {
            mLifeActivities.add((BaseActivity) activity);
        }
    }

    /**
     * Removing an activity that was never added leaves the set unchanged.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof BaseActivity) {
            mLifeActivities.remove(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Adds the started activity, then logs the class name of every activity now tracked.
     */
    @Override
    public void onActivityStarted(final Activity activity) {
        log.info(TaskManager.class.getSimpleName() + " onActivityStarted.");
        if (activity instanceof BaseActivity) {
            mActivities.add((BaseActivity) activity);
        }
        for (BaseActivity act : mActivities) {
            log.info("### onActivityStarted### " + act.getClass().getName() + "###");
        }
    }

    /**
     * Removes the stopped activity, then logs the activities still tracked.
     */
    @Override
    public void onActivityStopped(final Activity activity) {
        log.info(TaskManager.class.getSimpleName() + " onActivityStopped.");
        if (activity instanceof BaseActivity) {
            mActivities.remove(activity);
        }
        for (BaseActivity act : mActivities) {
            log.info("### onActivityStopped### " + act.getClass().getName() + "###");
        }
    }

    /**
     * Every relay method follows this pattern. The started activities are notified first, then the
     * registered callbacks, all on the caller's thread. An exception thrown by one receiver skips
     * every receiver after it.
     */
    @Override
    public void onErrorSetNetworkFile() {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onErrorSetNetworkFile();
            }
        }

        // Locking the list serializes this dispatch with registerTaskCallBack and
        // unregisterTaskCallBack, which lock the same object. A callback added during dispatch
        // does not receive this event, because the loop walks a snapshot.
        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onErrorSetNetworkFile();
            }
        }
    }

    /**
     * All receivers are given the same setting object, so a receiver that changes it affects every
     * receiver that runs later.
     */
    @Override
    public void onFTPSettingReceived(UCMData.FTPSetting setting) {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onFTPSettingReceived(setting);
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onFTPSettingReceived(setting);
            }
        }
    }

    /**
     * The count is passed unchanged to every receiver.
     */
    @Override
    public void onFileDeleteStarted(int num) {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onFileDeleteStarted(num);
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onFileDeleteStarted(num);
            }
        }
    }

    @Override
    public void onFileUploadAborted() {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onFileUploadAborted();
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onFileUploadAborted();
            }
        }
    }

    /**
     * Logs the receiver counts before the dispatch, which helps when an event seems to reach no
     * one.
     */
    @Override
    public void onFileUploadStatusChanged() {
        log.debug("TaskManager.onFileUploadStatusChanged()");
        log.debug("mActivities: " + mActivities.size());
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onFileUploadStatusChanged();
            }
        }

        synchronized (mTaskCallBacks) {
            log.debug("mTaskCallBacks: " + mTaskCallBacks.size());
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onFileUploadStatusChanged();
            }
        }
    }

    /**
     * All receivers share one list instance, so a change made by an activity is visible to the
     * callbacks that run afterwards.
     */
    @Override
    public void onFileUploadStatusGet(List<FileTransferNotifyData> list) {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onFileUploadStatusGet(list);
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onFileUploadStatusGet(list);
            }
        }
    }

    @Override
    public void onFinishClipMetaSave(boolean isSuccess) {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onFinishClipMetaSave(isSuccess);
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onFinishClipMetaSave(isSuccess);
            }
        }
    }

    @Override
    public void onFinishGetCameraCapability() {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onFinishGetCameraCapability();
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onFinishGetCameraCapability();
            }
        }
    }

    @Override
    public void onFinishGetJobList(List<UCMData.Job> list) {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onFinishGetJobList(list);
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onFinishGetJobList(list);
            }
        }
    }

    /**
     * The same map instance goes to every receiver.
     */
    @Override
    public void onFinishHttpFileDownload(HashMap<String, String> hashMap) {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onFinishHttpFileDownload(hashMap);
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onFinishHttpFileDownload(hashMap);
            }
        }
    }

    /**
     * Both the response and the original request object are forwarded unchanged, so a receiver can
     * match the response to its own request.
     */
    @Override
    public void onFinishHttpRequest(HttpResponseData data, Object reqData) {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onFinishHttpRequest(data, reqData);
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onFinishHttpRequest(data, reqData);
            }
        }
    }

    @Override
    public void onGetClipDirData(ClipDirData data) {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onGetClipDirData(data);
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onGetClipDirData(data);
            }
        }
    }

    @Override
    public void onLogSaved(String string) {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onLogSaved(string);
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onLogSaved(string);
            }
        }
    }

    /**
     * The label, direction and progress values are passed as received. This method does not check
     * their ranges.
     */
    @Override
    public void onProgress(String string, int direction, int progress) {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onProgress(string, direction, progress);
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onProgress(string, direction, progress);
            }
        }
    }

    /**
     * Same ordered relay, with one shared setting object.
     */
    @Override
    public void onRateEstStart(UCMData.RateEstSetting setting) {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onRateEstStart(setting);
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onRateEstStart(setting);
            }
        }
    }

    @Override
    public void onRateEstStop() {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onRateEstStop();
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onRateEstStop();
            }
        }
    }

    /**
     * These start and finish events are relayed one at a time. Receivers see them in the order the
     * tasks report them.
     */
    @Override
    public void onStartClipMetaSave() {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onStartClipMetaSave();
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onStartClipMetaSave();
            }
        }
    }

    @Override
    public void onStartGetClipDirData() {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onStartGetClipDirData();
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onStartGetClipDirData();
            }
        }
    }

    /**
     * These connect and disconnect start notifications carry no data. Only activities that are
     * currently started receive them.
     */
    @Override
    public void onStartUCMConnect() {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onStartUCMConnect();
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onStartUCMConnect();
            }
        }
    }

    @Override
    public void onStartUCMDisconnect() {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onStartUCMDisconnect();
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onStartUCMDisconnect();
            }
        }
    }

    @Override
    public void onStateErrorSetNetworkFile() {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onStateErrorSetNetworkFile();
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onStateErrorSetNetworkFile();
            }
        }
    }

    /**
     * Same ordered relay for stream settings. This method does not copy the setting object.
     */
    @Override
    public void onStreamChange(UCMData.StreamChangeSetting setting) {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onStreamChange(setting);
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onStreamChange(setting);
            }
        }
    }

    @Override
    public void onStreamStart(UCMData.StreamSetting setting) {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onStreamStart(setting);
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onStreamStart(setting);
            }
        }
    }

    /**
     * The success flag passed along is the value the task reported.
     */
    @Override
    public void onStreamStartRequestFinished(boolean isSuccess) {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onStreamStartRequestFinished(isSuccess);
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onStreamStartRequestFinished(isSuccess);
            }
        }
    }

    @Override
    public void onStreamStartRequestStarted(boolean isSuccess) {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onStreamStartRequestStarted(isSuccess);
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onStreamStartRequestStarted(isSuccess);
            }
        }
    }

    @Override
    public void onStreamStop() {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onStreamStop();
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onStreamStop();
            }
        }
    }

    @Override
    public void onStreamStopRequestFinished(boolean isSuccess) {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onStreamStopRequestFinished(isSuccess);
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onStreamStopRequestFinished(isSuccess);
            }
        }
    }

    @Override
    public void onStreamStopRequestStarted(boolean isSuccess) {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onStreamStopRequestStarted(isSuccess);
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onStreamStopRequestStarted(isSuccess);
            }
        }
    }

    @Override
    public void onSuccessSetNetworkFile(String string) {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onSuccessSetNetworkFile(string);
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onSuccessSetNetworkFile(string);
            }
        }
    }

    /**
     * Thumbnail start and stop follow the same relay as the stream events.
     */
    @Override
    public void onThumbnailStart(UCMData.ThumbnailSetting setting) {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onThumbnailStart(setting);
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onThumbnailStart(setting);
            }
        }
    }

    @Override
    public void onThumbnailStop() {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onThumbnailStop();
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onThumbnailStop();
            }
        }
    }

    /**
     * Unlike the other relays, this one makes sure some activity hears about the connection. If no
     * activity is started, every created activity that has not been destroyed is notified instead.
     * For example, with one activity created but stopped, mActivities is empty and mLifeActivities
     * holds that activity, so it receives the call. An activity that sits in both sets is never
     * notified twice, because the fallback runs only when no started activity was notified.
     */
    @Override
    public void onUCMConnect() {

        log.debug("TaskManager, onUCMConnect: activitySize={}, callbackSize={}", mActivities.size(),
                mTaskCallBacks.size());

        boolean isCallOnUCMConnect = false;

        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onUCMConnect();
                // Set inside the loop, so the flag stays false exactly when mActivities was empty.
                isCallOnUCMConnect = true;
            }
        }

        // No started activity was notified: fall back to the created activities
        if (!isCallOnUCMConnect) {
            synchronized (mLifeActivities) {
                for (BaseActivity activity : mLifeActivities) {
                    activity.onUCMConnect();
                }
            }
        }

        // Registered callbacks are notified whether or not the fallback ran.
        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onUCMConnect();
            }
        }

    }

    /**
     * The failure factor is forwarded unchanged to every receiver.
     */
    @Override
    public void onUCMConnectFail(UCMData.ConnectFailFactor factor) {
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                activity.onUCMConnectFail(factor);
            }
        }

        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onUCMConnectFail(factor);
            }
        }
    }

    /**
     * Logs each activity's class name before calling it. If one receiver throws, the last logged
     * name shows where the dispatch stopped.
     */
    @Override
    public void onUCMDisconnect(boolean isProcessEnd) {
        log.debug("### TaskManager.onUCMDisconnect ###");
        log.debug("### mActivities " + mActivities.size() + " ###");
        synchronized (mActivities) {
            for (BaseActivity activity : mActivities) {
                log.debug("### " + activity.getClass().getName() + ".onUCMDisconnect ###");
                activity.onUCMDisconnect(isProcessEnd);
            }
        }

        log.debug("### mTaskCallBacks " + mTaskCallBacks.size() + " ###");
        synchronized (mTaskCallBacks) {
            for (ITaskCallback callBack : mTaskCallBacks) {
                callBack.onUCMDisconnect(isProcessEnd);
            }
        }
    }

    /**
     * Register a callback for the task
     *
     * @param callBack
     */
    public void registerTaskCallBack(final ITaskCallback callBack) {
        // The contains check and the add run under the same lock, so concurrent registrations of
        // one callback still add it only once.
        synchronized (mTaskCallBacks) {
            if (!mTaskCallBacks.contains(callBack)) {
                mTaskCallBacks.add(callBack);
            }
        }
    }

    /**
     * Removes every registered callback that is an instance of the given class or of a subclass.
     * For example, two stale instances of one activity class are both dropped. Removing entries
     * inside the loop is allowed because the loop walks a snapshot.
     */
    public void removeOldCallback(final Class<?> classDesignation) {
        synchronized (mTaskCallBacks) {
            for (ITaskCallback callback : mTaskCallBacks) {
                if (classDesignation.isInstance(callback)) {
                    mTaskCallBacks.remove(callback);
                }
            }
        }
    }

    /**
     * Hands the callback to the service for the selected cloud type, checking guest, then C3p,
     * then Ci, then C3pX. C3p and C3pX both use fileTransferManagerService. When that service is
     * not bound, or no type is selected, complete is posted to the main thread. The caller
     * therefore still gets a completion, which runs after this method has returned.
     */
    public void setAllAbortCallback(IAllAbortCallback callback) {
        if (CloudServiceManager.isGuestSelected()) {
            if (guestTransferManagerService != null) {
                guestTransferManagerService.setAllAbortCallback(callback);
                return;
            }
        } else if (CloudServiceManager.isC3pSelected()) {
            if (fileTransferManagerService != null) {
                fileTransferManagerService.setAllAbortCallback(callback);
                return;
            }
        } else if (CloudServiceManager.isCiSelected()) {
            if (ciTransferManagerService != null) {
                ciTransferManagerService.setAllAbortCallback(callback);
                return;
            }
        } else if (CloudServiceManager.isC3pXSelected()) {
            if (fileTransferManagerService != null) {
                fileTransferManagerService.setAllAbortCallback(callback);
                return;
            }
        }
        // A null callback in the fallback path is simply ignored.
        if (callback != null) {
            log.debug("setAllAbortCallback service is null, calling callback immediately");
            mHandler.post(callback::complete);
        }
    }

    /**
     * Delete the callback of the task
     *
     * @param callBack
     */
    public void unregisterTaskCallBack(final ITaskCallback callBack) {
        // Removing a callback that is not registered leaves the list unchanged.
        synchronized (mTaskCallBacks) {
            if (mTaskCallBacks.contains(callBack)) {
                mTaskCallBacks.remove(callBack);
            }
        }
    }

    /**
     * Registers this manager with the ClipListController singleton. The transfer service
     * connections call this after each bind completes.
     */
    public void setFileTransferManagerServiceRegisterCallback() {
        ClipListController.getInstance().registerCallback(this);
    }
}
