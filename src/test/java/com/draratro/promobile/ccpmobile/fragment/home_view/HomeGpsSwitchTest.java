/*
 * Checks Home's GPS switch against a FakeBleCamera under Robolectric. The test turns on Bluetooth
 * LE, grants location permissions, sets a last known GPS fix, stores a GPS camera in the history
 * with the transfer setting on, and builds a fake camera that answers from a table of
 * characteristic values. It starts the Bluetooth service, advertises the camera only once a scan
 * callback exists, and waits for the first "W DD11" write. The platform channel is then used to
 * read the GPS state, switch the transfer off (two "W DD30" writes), switch it on again (new "W
 * DD11" writes) and read the coordinates.
 */
package com.draratro.promobile.ccpmobile.fragment.home_view;

import static com.draratro.promobile.ccpmobile.GuestRun.HOME_ENGINE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import app.bridge.LocationHandler;
import app.camera.ConnectionMethod;
import app.camera2.FakeBleCamera;

import camera.CameraModel;

import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;
import com.draratro.promobile.ccpmobile.task.TaskManager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 70, Home's GPS switch: the GPS camera of the history, linked by the Bluetooth service, is the
 * camera Home shows; the switch turns the transfer off and on again without ending the app's
 * notification thread, and the camera keeps getting the fixes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class HomeGpsSwitchTest {

    /**
     * The channel that all GPS calls of this test go through.
     */
    private static final String PLATFORM = "com.draratro.promobile.ccpmobile/home_platform";

    @Test
    public void gpsSwitchOffAndOnKeepsSendingToTheLinkedCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The LE feature, the adapter and the permissions are set before anything starts, so the
        // service finds Bluetooth usable.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // This fix is the last known GPS location; getCoordinates at the end must report its
        // latitude and longitude.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.6);
        fix.setLongitude(139.7);
        fix.setAccuracy(5f);
        fix.setTime(1_700_000_000_000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The running app; its driver's wait steps pump the app between the polls below.
        GuestRun run = new GuestRun().home(3);

        // What an earlier pairing with GPS left: the camera in the history and the transfer on.
        String mac = "00:11:22:33:44:59";
        // The history row has the same Bluetooth address as the fake camera, with GPS enabled and
        // in use, and it takes its service type from the current one.
        CameraInfo stored = new CameraInfo();
        stored.displayName = "GPS camera";
        stored.modelName = "ILCE-1";
        stored.fwVersion = "2.00";
        stored.cameraModel = CameraModel.Z380;
        stored.cameraConnType = ConnectionMethod.GPS;
        stored.btAddress = mac;
        stored.enableGps = true;
        stored.useGps = true;
        stored.serviceType = CameraInfo.currentServiceType().value;
        // The insert runs on its own thread and is joined, so the row exists before the Bluetooth
        // service starts.
        Thread insert = new Thread(() -> UnifyDatabase.getDatabase(app).cameraInfoDao().insertCamera(stored));
        insert.start();
        insert.join();
        // The transfer setting is on, as an earlier pairing would have left it.
        AppPreferences.setGpsTransferSetting(true);

        // The values the fake camera answers with, keyed by characteristic; LinkedHashMap keeps
        // their order.
        Map<String, byte[]> values = new LinkedHashMap<>();
        values.put("EE01", new byte[0]);
        values.put("CC09", new byte[]{0});
        values.put("CC0A", "2.00".getBytes());
        values.put("CC0B", "ILCE-1".getBytes());
        values.put("CC0D", new byte[]{3, 0, 8, 1});
        values.put("CC17", new byte[]{9, 0, 0, 2, 1, 'u', 1, 'p', 1, 'f'});
        values.put("DD01", new byte[0]);
        values.put("DD11", new byte[0]);
        values.put("DD21", new byte[]{0});
        values.put("DD30", new byte[0]);
        values.put("DD31", new byte[0]);
        // Serves those values for the stored address and records each request in camera.requests.
        FakeBleCamera camera = new FakeBleCamera(adapter, mac, values);

        // The app starts its Bluetooth service (as when it goes to the background); the service
        // looks for the history's camera.
        TaskManager.getInstance().startBluetoothService(app);
        // Waits in 50 ms steps, bounded by GuestRun.more(i, 200), until the scanner has a
        // callback, so the advertisement is not sent before anyone scans.
        for (int i = 0; GuestRun.more(i, 200) && shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty(); i++) {
            run.step("wait 50");
        }
        camera.advertise(adapter, "MODEL-NAME_0001", 0x6500, (byte) 0xC0);
        camera.acceptConnection();
        // The first "W DD11" write shows that the service connected and began sending.
        for (int i = 0; GuestRun.more(i, 200) && !camera.requests.contains("W DD11"); i++) {
            run.step("wait 50");
        }
        // On failure the message lists every request the camera received.
        assertTrue(camera.requests.toString(), camera.requests.contains("W DD11"));

        // Home shows the camera's GPS state.
        run.dart(HOME_ENGINE, PLATFORM, "isSupportLocation", null);
        // Replies are recorded as the outcome followed by the value.
        assertEquals(run.log(), "success true", run.lastReply());
        run.dart(HOME_ENGINE, PLATFORM, "getGpsStatus", null);
        // The status expected is the code of LocationHandler.GpsStatus.send.
        assertEquals(run.log(), "success " + LocationHandler.GpsStatus.send.code, run.lastReply());

        // The switch off unlocks the camera's location service.
        run.dart(HOME_ENGINE, PLATFORM, "requestLocationEnable", "false");
        // Switching off must produce exactly two "W DD30" writes; the loop stops as soon as the
        // second one arrives.
        for (int i = 0; GuestRun.more(i, 200) && Collections.frequency(camera.requests, "W DD30") < 2; i++) {
            run.step("wait 50");
        }
        assertEquals(camera.requests.toString(), 2, Collections.frequency(camera.requests, "W DD30"));

        // On again: the camera is locked again and gets the fix.
        int written = Collections.frequency(camera.requests, "W DD11");
        run.dart(HOME_ENGINE, PLATFORM, "requestLocationEnable", "true");
        for (int i = 0; GuestRun.more(i, 200) && Collections.frequency(camera.requests, "W DD11") == written; i++) {
            run.step("wait 50");
        }
        assertTrue(camera.requests.toString(), Collections.frequency(camera.requests, "W DD11") > written);
        run.dart(HOME_ENGINE, PLATFORM, "getCoordinates", null);
        // The coordinates come back as a map built from the fix registered at the start.
        assertEquals(run.log(), "success {latitude=35.6, longitude=139.7}", run.lastReply());
        // The driver must have seen no errors during the whole run.
        assertEquals(run.log(), 0, run.driver.errors());
    }
}
