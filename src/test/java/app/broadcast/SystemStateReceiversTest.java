package app.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import app.bluetooth2.BluetoothConnectionManager;
import app.camera2.FakeBleCamera;
import app.channel.MethodCall;
import app.channel.MethodCodecs;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 74: the system's Bluetooth and location-mode broadcasts reach Home as device state, and
 * Bluetooth going off ends the camera scan.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemStateReceiversTest {

    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void freshProcess() {
        // Robolectric keeps static fields from earlier tests, whose Application (and the receivers
        // registered with it) is gone; a process starts without these singletons.
        ReflectionHelpers.setStaticField(BluetoothStateReceiver.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationModeReceiver.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BaseApplication.getInstance().registerScreen(Screen.Home, null);
    }

    private List<Object> deviceStatesSentToHome() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Object> states = new ArrayList<>();
        DartExecutor home = FlutterEngineCache.getInstance().get("c3p_app_flutter_engine").getDartExecutor();
        for (DartExecutor.Message message : home.getMessagesToDart()) {
            MethodCall call = MethodCodecs.DEFAULT.decodeMethodCall(message.message.duplicate());
            if (call.method.equals("notifyDeviceState")) {
                states.add(new HashMap<>((java.util.Map<?, ?>) call.arguments));
            }
        }
        return states;
    }

    private void bluetooth(int state, int previous) {
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, state).putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, previous));
    }

    @Test
    public void bluetoothAndLocationChangesReachHome() {
        shadowOf(adapter).setEnabled(false);
        bluetooth(BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_TURNING_OFF);
        List<Object> states = deviceStatesSentToHome();
        assertEquals(states.toString(), 1, states.size());
        assertEquals(false, ((java.util.Map<?, ?>) states.get(0)).get("bluetoothEnable"));
        // The same state again is no change.
        bluetooth(BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_OFF);
        assertEquals(1, deviceStatesSentToHome().size());

        // The platform broadcasts the location mode change itself.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        states = deviceStatesSentToHome();
        assertEquals(states.toString(), 2, states.size());
        assertEquals(false, ((java.util.Map<?, ?>) states.get(1)).get("locationEnable"));
    }

    @Test
    public void bluetoothOffEndsCameraScan() {
        String mac = "00:11:22:33:44:5A";
        BluetoothConnectionManager.getInstance().startBluetoothDeviceScan2(mac, false);
        FakeBleCamera camera = new FakeBleCamera(adapter, mac, new HashMap<>());
        bluetooth(BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_TURNING_OFF);
        shadowOf(Looper.getMainLooper()).idle();

        // An advertisement still in flight finds no one waiting: no connection is opened.
        camera.advertise(adapter, "MODEL-NAME_0001", 0x6500, (byte) 0xC0);
        FakeBleCamera.idle(200);
        assertTrue(shadowOf(camera.device).getBluetoothGatts().isEmpty());
    }
}
