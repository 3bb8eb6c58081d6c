/*
 * Three Robolectric tests drive the location path at different depths. The first seeds a last
 * known GPS fix and connects a FakeBleCamera that serves fixed values by id. It waits for the fix
 * to be written, then reads the calls queued to the cached Flutter engine. The second drives
 * LocationReceiver alone with the permission granted late, and the third calls handleMethodCall
 * directly.
 */
package app.bridge;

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
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.bluetooth2.BluetoothConnectionManager;
import app.camera2.FakeBleCamera;
import app.channel.MethodCall;
import app.channel.MethodChannel;
import app.channel.MethodCodecs;
import app.location.LocationReceiver;

import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 70: with GPS transfer on, a camera that takes location over Bluetooth gets the phone's
 * position: the app locks the camera's location service, writes each fix to it, and tells Home.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationHandlerTest {

    @Test
    public void phoneLocationGoesToCameraAndHome() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BaseApplication.getInstance().registerScreen(Screen.Home, null);
        AppPreferences.setGpsTransferSetting(true);
        // This seeded fix is what the app sends out. Its latitude 35.6 and longitude 139.7 are
        // checked both in the bytes written to the camera and in the call to Home.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.6);
        fix.setLongitude(139.7);
        fix.setAccuracy(5f);
        fix.setTime(1_700_000_000_000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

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
        String mac = "00:11:22:33:44:58";
        // The scan for the fake camera's address starts before the camera advertises and accepts
        // the connection.
        BluetoothConnectionManager.getInstance().startBluetoothDeviceScan(mac, false);
        FakeBleCamera camera = new FakeBleCamera(adapter, mac, values);
        camera.advertise(adapter, "MODEL-NAME_0001", 0x6500, (byte) 0xC0);
        camera.acceptConnection();
        // Polls, idling the fake camera between rounds, until a DD11 write is recorded or
        // GuestRun.more(i, 500) ends the loop. A timeout shows in the next assertion, with the
        // requests as its message.
        for (int i = 0; GuestRun.more(i, 500) && !camera.requests.contains("W DD11"); i++) {
            FakeBleCamera.idle(20);
        }

        // Takes a snapshot of the recorded requests, each an operation letter plus an id, so the
        // message and the check use the same list.
        List<String> requests = new ArrayList<>(camera.requests);
        assertTrue(requests.toString(), requests.containsAll(Arrays.asList("N DD01", "W DD30", "W DD31", "R DD21", "W DD11")));
        byte[] payload = camera.written("DD11");
        // The DD11 write must be 91 bytes long. The four-byte fields at offsets 11 and 15 hold the
        // fix's coordinates times ten million.
        assertEquals(91, payload.length);
        assertArrayEquals(new byte[]{0x15, 0x38, 0x21, 0x00}, Arrays.copyOfRange(payload, 11, 15)); // 356000000
        assertArrayEquals(new byte[]{0x53, 0x44, (byte) 0x87, 0x40}, Arrays.copyOfRange(payload, 15, 19)); // 1397000000

        // The fix reaches Home after the camera, through the app's notifications.
        List<String> toHome = new ArrayList<>();
        // Home's messages come from the engine cached under this key. Each round clears toHome and
        // decodes every queued message again, so the list always shows the whole queue.
        DartExecutor home = FlutterEngineCache.getInstance().get("c3p_app_flutter_engine").getDartExecutor();
        for (int i = 0; GuestRun.more(i, 500) && !toHome.toString().contains("notifyCoordinates"); i++) {
            FakeBleCamera.idle(20);
            toHome.clear();
            for (DartExecutor.Message message : home.getMessagesToDart()) {
                // duplicate() gives an independent position over the same bytes, so decoding
                // leaves each stored message readable in the next round.
                MethodCall call = MethodCodecs.DEFAULT.decodeMethodCall(message.message.duplicate());
                toHome.add(call.method + " " + call.arguments);
            }
        }
        // Home must have received both GPS status codes and the coordinates map; containsAll
        // ignores order and any extra calls.
        assertTrue(toHome.toString(), toHome.containsAll(Arrays.asList(
                "notifyGpsStatus " + LocationHandler.GpsStatus.scan.code,
                "notifyGpsStatus " + LocationHandler.GpsStatus.send.code,
                "notifyCoordinates {latitude=35.6, longitude=139.7}")));

        // Stopping unlocks the camera's location service and drops the link.
        BluetoothConnectionManager.getInstance().resetConnection();
        // Runs six seconds of simulated main-thread time, so the work posted by resetConnection
        // can reach the camera.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(camera.requests.toString(), camera.requests.contains("W DD30"));
    }

    /** The location is allowed only after the feed started: the fixes come once it is allowed. */
    @Test
    public void fixesComeOnceTheLocationIsAllowedAfterTheStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.6);
        fix.setLongitude(139.7);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // A CopyOnWriteArrayList lets the callback add fixes while the test thread checks isEmpty.
        List<Location> fixes = new CopyOnWriteArrayList<>();
        LocationReceiver receiver = LocationReceiver.create();
        receiver.start(fixes::add);
        FakeBleCamera.idle(200);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Idles the main looper in 100 ms steps, plus the fake camera's idle, until a fix arrives
        // or GuestRun.more(i, 150) stops the loop.
        for (int i = 0; GuestRun.more(i, 150) && fixes.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            FakeBleCamera.idle(10);
        }
        receiver.stop();
        // stop() runs before the check, and the list must hold exactly the one seeded fix, with no
        // repeats.
        assertEquals(Arrays.asList(fix), fixes);
    }

    /** Home asks for the location permission and waits for the answer before it goes on. */
    @Test
    public void permissionRequestFromHomeIsAnswered() {
        List<String> replies = new ArrayList<>();
        // The handler is built with null. The reply must come through the Result before
        // handleMethodCall returns, since the check follows with no idling.
        new LocationHandler(null).handleMethodCall(new MethodCall("requestLocationPermission", null), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                replies.add("success " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                replies.add("error " + errorCode);
            }

            @Override
            public void notImplemented() {
                replies.add("notImplemented");
            }
        });
        // Exactly one reply is allowed: success with a null result. An error or notImplemented
        // would add a different entry.
        assertEquals(Arrays.asList("success null"), replies);
    }
}
