/*
 * Checks the app's BLE scan, GATT pairing and device-data reads against a FakeBleCamera. setUp
 * gives the shadow platform BLE support, permissions and an enabled adapter. It also subscribes to
 * Bluetooth connection notifications, collecting each one's error object. pair starts a scan for
 * one MAC address and checks the scan filter's manufacturer ID. It then advertises the fake
 * camera, accepts the connection and idles until the app has read CC17. The tests then inspect the
 * requests the camera recorded and the errors collected.
 */
package app.camera2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.bluetooth.camera.GattHelper;
import app.bluetooth2.BluetoothConnectionManager;

import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 25: the app scans for the camera's manufacturer record, pairs over GATT and reads the
 * camera's device data.
 */
@RunWith(RobolectricTestRunner.class)
public class BleScannerTest {

    private BluetoothAdapter adapter;
    /**
     * Gets one entry per Bluetooth connection notification; an empty list means no error was
     * reported.
     */
    private final List<Object> errors = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BaseApplication.getInstance().registerScreen(Screen.Home, null);
        NotificationManager2.getInstance().register("NOTIFICATION_NAME_BLUETOOTH_CONNECTION",
                new NotificationManager2.NotificationReceiver() {
                    @Override
                    public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage message) {
                        errors.add(message.getObject("NOTIFICATION_KEY_ERROR"));
                    }
                });
    }

    /**
     * Characteristic values the fake camera serves, in insertion order; only the CC17 record
     * differs between tests.
     */
    private static Map<String, byte[]> camera(byte[] ssh) {
        Map<String, byte[]> values = new LinkedHashMap<>();
        values.put("EE01", new byte[0]);
        values.put("CC09", new byte[]{0});
        values.put("CC0A", "1.00".getBytes());
        values.put("CC0B", "MODEL-NAME_0001".getBytes());
        values.put("CC0D", new byte[]{3, 0, 8, 1});
        values.put("CC17", ssh);
        return values;
    }

    private FakeBleCamera pair(String mac, byte[] ssh) {
        BluetoothConnectionManager.getInstance().startBluetoothDeviceScan(mac, false);
        // The first active scan's first filter must ask for manufacturer ID 301, or the camera's
        // record would not be matched.
        assertEquals(301, shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().get(0)
                .scanFilters().get(0).getManufacturerId());

        FakeBleCamera camera = new FakeBleCamera(adapter, mac, camera(ssh));
        // Version 3 frame, code 0x6500, pairing supported and enabled: ready to pair.
        camera.advertise(adapter, "MODEL-NAME_0001", 0x6500, (byte) 0xC0);
        camera.acceptConnection();
        // CC17 is the last value read, so its request marks the end of the device-data reads;
        // GuestRun.more bounds the wait.
        for (int i = 0; GuestRun.more(i, 500) && !camera.requests.contains("R CC17"); i++) {
            FakeBleCamera.idle(20);
        }
        // Extra time lets the app handle the CC17 reply after the request is recorded.
        FakeBleCamera.idle(300);
        // The link the app dropped is gone once its disconnect timeout has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return camera;
    }

    @Test
    public void pairsWithAdvertisingCameraAndReadsDeviceData() {
        FakeBleCamera camera = pair("00:11:22:33:44:55", new byte[]{9, 0, 0, 2, 1, 'u', 1, 'p', 1, 'f'});

        // The init command must be what reached EE01, and it must be the very first request.
        assertArrayEquals(GattHelper.INIT_COMMAND_A, camera.written("EE01"));
        assertEquals("W EE01", camera.requests.get(0));
        assertTrue(camera.requests.toString(), camera.requests.containsAll(Arrays.asList("R CC0A", "R CC0B", "R CC17")));
        assertEquals("[]", errors.toString());
    }

    @Test
    public void unreadableSshRecordEndsDeviceDataWithError() {
        // Data type 1 in the SSH record is not one the camera may send.
        FakeBleCamera camera = pair("00:11:22:33:44:56", new byte[]{9, 0, 1, 2, 1, 'u', 1, 'p', 1, 'f'});

        assertTrue(camera.requests.contains("R CC17"));
        // The unreadable record produces exactly one notification, carrying RESPONSE_FAILURE.
        assertEquals("[" + CameraErrorCode.RESPONSE_FAILURE + "]", errors.toString());
    }
}
