/*
 * Builds BluetoothService under Robolectric with Bluetooth LE present, scan and connect
 * permissions granted, the adapter on, guest selected, GPS transfer enabled and one Bluetooth GPS
 * camera stored. It then drives the service through start and stop intents, a sticky restart with
 * a null intent, and a task removal. Each step is judged by the shadow LE scanner's active scans:
 * one while scanning, none after a stop. The last stop must also leave the camera model
 * disconnected.
 */
package com.draratro.promobile.ccpmobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.camera.ConnectionMethod;
import app.camera2.FakeBleCamera;

import camera.CameraModel;

import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * Job 71: the background Bluetooth service runs in the foreground, looks for the GPS camera of the
 * history while no screen is open, stops on the scan-stop action and, after the task was removed
 * with a camera connected, lets the camera go.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {

    /**
     * Intent actions passed to onStartCommand to begin and end the scan.
     */
    private static final String START = "BluetoothService.BluetoothScanStart.IntentAction";
    private static final String STOP = "BluetoothService.BluetoothScanStop.IntentAction";

    @Test
    public void scansForHistoryCameraInBackgroundAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The LE feature, both permissions and an enabled adapter are all set before the service
        // is built, and the scanner watched below comes from this same adapter.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BaseApplication.getInstance().registerScreen(Screen.Home, null);
        AppPreferences.setGpsTransferSetting(true);
        CloudServiceManager.selectGuest(app);
        CameraInfo camera = new CameraInfo();
        camera.cameraModel = CameraModel.Z380;
        camera.cameraConnType = ConnectionMethod.Bluetooth_GPS;
        camera.btAddress = "00:11:22:33:44:57";
        camera.serviceType = CameraInfo.currentServiceType().value;
        // The insert runs on its own thread and join waits for it, so the camera record is stored
        // before the service starts looking for it.
        Thread writer = new Thread(() -> UnifyDatabase.getDatabase(app).cameraInfoDao().insertCamera(camera));
        writer.start();
        writer.join();
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());

        // create, then startCommand with flags 0 and start id 1, delivers the START intent; later
        // commands use ids 2, 3 and 4.
        ServiceController<BluetoothService> service = Robolectric.buildService(BluetoothService.class,
                new Intent(app, BluetoothService.class).setAction(START)).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // The scan may begin after startCommand returns, so this polls, idling 20 per turn, while
        // GuestRun.more allows and no scan is active yet.
        for (int i = 0; GuestRun.more(i, 500) && scanner.getActiveScans().isEmpty(); i++) {
            FakeBleCamera.idle(20);
        }
        assertEquals(1, scanner.getActiveScans().size());

        service.withIntent(new Intent(app, BluetoothService.class).setAction(STOP)).startCommand(0, 2);
        // No idling here: the stop must have ended the scan by the time startCommand returns.
        assertTrue(scanner.getActiveScans().isEmpty());

        // Restarted by the system (sticky, no intent) while nothing is on screen: a new process,
        // whose model holds no camera yet, scans again.
        BaseApplication.getInstance().getCameraModel().clear();
        // A null intent is how the system redelivers a sticky start; with the model cleared, the
        // service must find the stored camera again and scan.
        service.get().onStartCommand(null, 0, 3);
        for (int i = 0; GuestRun.more(i, 500) && scanner.getActiveScans().isEmpty(); i++) {
            FakeBleCamera.idle(20);
        }
        assertEquals(1, scanner.getActiveScans().size());

        // The user swipes the app away while a camera is connected: the next stop lets it go.
        BaseApplication.getInstance().getCameraModel().setCameraInfo(camera);
        // onTaskRemoved comes before the STOP, and the camera model is checked for disconnection
        // only after both.
        service.get().onTaskRemoved(null);
        service.withIntent(new Intent(app, BluetoothService.class).setAction(STOP)).startCommand(0, 4);
        assertTrue(scanner.getActiveScans().isEmpty());
        assertFalse(BaseApplication.getInstance().getCameraModel().isConnected());
    }
}
