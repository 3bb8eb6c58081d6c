/*
 * Ends the current camera connection and resets the app state tied to it. process() records
 * whether to notify, reads the connection type, and clears the camera info and GPS state. It then
 * takes the first path that fits. An MTP USB connection is closed; otherwise Bluetooth is reset
 * and a GPS-type connection ends there; otherwise the connected UCM manager is shut down through
 * disconnectUsb(). onFinish posts onUCMDisconnect(false) only when the Boolean parameter was true.
 */
package com.draratro.promobile.ccpmobile.task;

import app.bridge.FeatureProvider;
import app.bridge.LocationHandler;

import app.camera.GlobalData;

import android.os.Handler;
import android.os.Looper;

import app.bluetooth2.BluetoothConnectionManager;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.CameraConnectionType;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.models.CameraModel;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.filereception.mtp.ExtendedMtpManager;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskController;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;

public class UCMDisconnectTask extends BaseTask<Boolean, Void> {
    private static final Logger log = LoggerFactory.getLogger(UCMDisconnectTask.class);

    /**
     * Stays false when the parameter is null.
     */
    private boolean mOnNotify = false;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onStart(ITaskController controller, Boolean params) {
        getCallback().onStartUCMDisconnect();
    }

    @Override
    protected Void process(Boolean params) throws IOException {
        log.debug("UCMDisconnectTask process params="+params);
        if(params!=null) {
            mOnNotify = params.booleanValue();
        }
        CameraModel.CameraInfo cameraInfo = BaseApplication.getInstance().getCameraModel().getCameraInfo();
        // The type is read before clearCameraInfo() clears the camera model. A null info counts as
        // Undefined, which leads to the UCM path when no MTP device is connected.
        CameraConnectionType type = ((cameraInfo == null) ? CameraConnectionType.Undefined : cameraInfo.type);
        log.debug("UCMDisconnectTask: type={}", type);
        clearCameraInfo();

        final ExtendedMtpManager extendedMtpManager = ExtendedMtpManager.getInstance();
        // The MTP path returns before the Bluetooth reset and tells TaskManager directly, passing
        // false.
        if (extendedMtpManager.isConnected()) {
            extendedMtpManager.disconnectUsbCamera();
            GlobalData.putData(Key.CCP_SAVONA_DISCONNECT_ACTION_FLAG, true);
            TaskManager.getInstance().onUCMDisconnect(false);
            return null;
        }

        // Bluetooth接続解放
        final BluetoothConnectionManager btMgr = BluetoothConnectionManager.getInstance();
        // This runs for every connection that is not MTP, GPS included.
        btMgr.resetConnection();

        // For GPS the UCM manager is left untouched; the flag is set and TaskManager is told, as
        // on the MTP path.
        if (type == CameraConnectionType.GPS) {
            GlobalData.putData(Key.CCP_SAVONA_DISCONNECT_ACTION_FLAG, true);
            TaskManager.getInstance().onUCMDisconnect(false);
            return null;
        }

        UCMManager manager = UCMManagerGetModule.getManager();
        if (manager == null || !manager.isConnected()) {
            // With no connected manager the task fails here, after the camera info and Bluetooth
            // have already been reset.
            throw new IOException();
        }

        disconnectUsb();
        return null;
    }

    /**
     * Clears the camera model and turns off the GPS transfer preference. It then tells the HOME
     * screen's location feature that location is disabled, not validated and not supported.
     */
    private void clearCameraInfo() {
        // カメラ情報クリア
        BaseApplication.getInstance().getCameraModel().clear();

        AppPreferences.setGpsTransferSetting(false);

        // GPSのステータスをクリア
        LocationHandler cmd = (LocationHandler) BaseApplication.getInstance().getFeatureProvider(BaseApplication.ScreenType.HOME).provideFeature(FeatureProvider.Feature.LOCATION);
        cmd.notifyEnable(false);
        cmd.notifyValidation(false);
        cmd.notifySupport(false);
    }

    /**
     * Static, so it needs no task instance. It does nothing if no manager is connected. Otherwise
     * it sets the disconnect-action flag, detaches the callback before disconnect(), and clears
     * the stored manager.
     */
    public static void disconnectUsb() {
        log.debug("disconnectUsb");
        UCMManager manager = UCMManagerGetModule.getManager();
        if (manager == null || !manager.isConnected()) {
            log.debug("disconnectUsb: null or not connected");
            return;
        }

        GlobalData.putData(Key.CCP_SAVONA_DISCONNECT_ACTION_FLAG, true);

        manager.setCallback(null);
        manager.disconnect();
        UCMManagerGetModule.setManager(null);

    }

    @Override
    protected void onFinish(TaskResult<Void> result) {
        if(mOnNotify) {
            log.debug("UCMDisconnectTask onFinish OnNotify");
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    getCallback().onUCMDisconnect(false);
                }
            });
        }
    }

    @Override
    protected void onCancel(TaskResult<Void> result) {

    }
}
