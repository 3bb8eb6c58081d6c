/*
 * Drives system broadcasts into the app under Robolectric and checks what they cause. Before each
 * test, freshProcess clears the two receiver singletons. It also gives the shadow platform
 * Bluetooth LE support, scan and connect permissions, an enabled adapter and a registered Home
 * screen. The first test steps a guest run through Bluetooth and location-mode changes, then reads
 * the notifyDeviceState calls queued to the cached Flutter engine's Dart executor. The second
 * sends an adapter-off broadcast after a scan starts and checks that a later advertisement opens
 * no GATT connection. The third holds the pairing write until a bond-state broadcast arrives and
 * checks that the connect callback then reports success.
 */
package app.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.bluetooth.BluetoothConnector;
import app.bluetooth2.BluetoothConnectionManager;
import app.callback.ConnectResultCallback;
import app.camera2.BleCameraUtils;
import app.camera2.BluetoothCameraDevice;
import app.camera2.CommandError;
import app.camera2.FakeBleCamera;
import app.channel.MethodCall;
import app.channel.MethodCodecs;

import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 74: the system's Bluetooth and location-mode broadcasts reach Home as device state,
 * Bluetooth going off ends the camera scan, and a completed bond lets pairing go on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class SystemStateReceiversTest {

    /**
     * The application every broadcast here is sent through, fetched again before each test.
     */
    private Application app;
    /**
     * The adapter is shadowed as enabled, and each FakeBleCamera is created and advertises on it.
     */
    private BluetoothAdapter adapter;

    @Before
    public void freshProcess() {
        // Robolectric keeps static fields from earlier tests, whose Application (and the receivers
        // registered with it) is gone; a process starts without these singletons.
        ReflectionHelpers.setStaticField(BluetoothStateReceiver.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationModeReceiver.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        // The shadow package manager and application report BLE support and both Bluetooth runtime
        // permissions as granted, so code that checks them goes on to scan and connect.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The first test reads state sent to Home, so Home is registered before any broadcast
        // arrives.
        BaseApplication.getInstance().registerScreen(Screen.Home, null);
    }

    /**
     * Idles the main looper first so sent broadcasts and posted work are delivered. It then
     * decodes every message queued to Dart and keeps the arguments of notifyDeviceState calls. The
     * list holds every such call found, so callers compare its size with an earlier count or look
     * only at its last entry.
     */
    private List<Object> deviceStatesSentToHome() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Object> states = new ArrayList<>();
        DartExecutor home = FlutterEngineCache.getInstance().get("c3p_app_flutter_engine").getDartExecutor();
        for (DartExecutor.Message message : home.getMessagesToDart()) {
            // Decoding a duplicate leaves the original buffer's position untouched, so a later
            // call can decode the same message again.
            MethodCall call = MethodCodecs.DEFAULT.decodeMethodCall(message.message.duplicate());
            if (call.method.equals("notifyDeviceState")) {
                states.add(new HashMap<>((java.util.Map<?, ?>) call.arguments));
            }
        }
        return states;
    }

    /**
     * Sends the adapter state change the platform would, with new and previous state; receivers
     * get it only once the main looper is idled.
     */
    private void bluetooth(int state, int previous) {
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, state).putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, previous));
    }

    @Test
    public void bluetoothAndLocationChangesReachHome() {
        GuestRun run = new GuestRun().home(3);
        // Counting the states already sent gives the baseline that the Bluetooth step must grow.
        int before = deviceStatesSentToHome().size();
        run.step("bluetooth off");
        List<Object> states = deviceStatesSentToHome();
        assertTrue(run.log(), states.size() > before);
        // The newest state, not any earlier one, must carry Bluetooth as off.
        assertEquals(false, ((java.util.Map<?, ?>) states.get(states.size() - 1)).get("bluetoothEnable"));

        // The platform broadcasts the location mode change itself.
        run.step("location-mode off");
        states = deviceStatesSentToHome();
        assertEquals(false, ((java.util.Map<?, ?>) states.get(states.size() - 1)).get("locationEnable"));
        // The state sent for the location change still carries Bluetooth off, so each state
        // reports both flags together.
        assertEquals(false, ((java.util.Map<?, ?>) states.get(states.size() - 1)).get("bluetoothEnable"));
        // The run's driver must have recorded no errors over both steps.
        assertEquals(run.log(), 0, run.driver.errors());
    }

    @Test
    public void bluetoothOffEndsCameraScan() {
        String mac = "00:11:22:33:44:5A";
        BluetoothConnectionManager.getInstance().startBluetoothDeviceScan(mac, false);
        FakeBleCamera camera = new FakeBleCamera(adapter, mac, new HashMap<>());
        bluetooth(BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_TURNING_OFF);
        // Idling lets the receiver end the scan before the advertisement below is sent.
        shadowOf(Looper.getMainLooper()).idle();

        // An advertisement still in flight finds no one waiting: no connection is opened.
        camera.advertise(adapter, "MODEL-NAME_0001", 0x6500, (byte) 0xC0);
        FakeBleCamera.idle(200);
        // No GATT object on the camera's device means the app never tried to connect.
        assertTrue(shadowOf(camera.device).getBluetoothGatts().isEmpty());
    }

    @Test
    public void bondCompletionResendsPairingCommand() {
        String mac = "00:11:22:33:44:5B";
        Map<String, byte[]> values = new HashMap<>();
        values.put("EE01", new byte[0]);
        values.put("CC0D", new byte[]{3, 0, 8, 1});
        FakeBleCamera camera = new FakeBleCamera(adapter, mac, values);
        // The camera answers the pairing command only once the phone has bonded with it.
        camera.holdNextWrite("EE01");
        // Collects each callback outcome in order: a Boolean for a result, a CommandError for a
        // failure.
        List<Object> results = new ArrayList<>();
        BluetoothCameraDevice device = new BluetoothCameraDevice(camera.device,
                new byte[]{15, (byte) 0xFF, 0x2d, 0x01, 0x03, 0x00, 0x65, 0x00, 'A', 'B', 0x22, (byte) 0xC0, 0x00, 0, 0, 0}, -50);
        BluetoothConnector.handleConnectState(BleCameraUtils.getPairingState(device), device, new ConnectResultCallback() {
            @Override
            public void onBluetoothConnectResult(boolean isSuccess) {
                results.add(isSuccess);
            }

            @Override
            public void onBluetoothConnectFailure(CommandError error) {
                results.add(error);
            }
        });
        camera.acceptConnection();
        FakeBleCamera.idle(200);
        // With the pairing write held, neither callback has run yet.
        assertEquals("[]", results.toString());

        // Reports the bond moving from bonding to bonded for this camera's device, as the platform
        // does once pairing completes.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, camera.device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        // Idles in 20 ms steps until a result arrives, within the bound GuestRun.more allows.
        for (int i = 0; GuestRun.more(i, 500) && results.isEmpty(); i++) {
            FakeBleCamera.idle(20);
        }

        assertEquals("[true]", results.toString());
        // The write at index 1 is the pairing command sent again after the bond; the one at index
        // 0 is the write that was held.
        assertEquals("W EE01", camera.requests.get(1));
        BluetoothConnector.finishConnect();
        // Advancing six seconds runs delayed work the connection posted, so it does not spill into
        // the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }
}
