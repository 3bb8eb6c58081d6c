package ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.bluetooth.BluetoothConnector;
import app.callback.ConnectResultCallback;
import app.camera2.AutoTransferMode;
import app.camera2.BleCameraUtils;
import app.camera2.BluetoothCameraDevice;
import app.camera2.BluetoothError;
import app.camera2.CameraErrorCode;
import app.camera2.CommandError;
import app.camera2.FakeBleCamera;
import app.camera2.FtpResultListener;
import app.camera2.OnOffState;
import app.camera2.ParameterListener;
import app.camera2.ParameterUpdateListener;
import app.camera2.PouringOperation;
import app.camera2.PouringParameters;
import app.camera2.ProxySettingType;

import com.draratro.promobile.ccpmobile.GuestRun;

import java.nio.charset.StandardCharsets;

import resources.StringRes;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 26: once paired, the app writes the phone's FTP server into the camera over GATT: it opens
 * the pouring operation, writes each setting, closes it and takes the camera's result.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpPouringStateTest {

    /** A paired-ready BLE camera at the given address with the FTP setting characteristics, with the changed ones (null: left out). */
    private static FakeBleCamera camera(String mac, Map<String, byte[]> changed) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);

        Map<String, byte[]> values = new LinkedHashMap<>();
        values.put("EE01", new byte[0]);
        values.put("CC0D", new byte[]{3, 0, 8, 1});
        values.put("CC09", new byte[]{0});
        for (String id : new String[]{"CC21", "CC22", "CC23", "CC24", "CC25", "CC26", "CC27", "CC28", "CC29",
                "CC2A", "CC2B", "CC2C", "CC2D", "CC2E", "CC30", "CC32", "CC33", "CC34"}) {
            values.put(id, new byte[0]);
        }
        values.putAll(changed);
        values.values().removeIf(Objects::isNull);
        return new FakeBleCamera(adapter, mac, values);
    }

    /**
     * Pairs with the camera as the connect flow does and, once paired, writes the phone's FTP server
     * (server 2) into it; returns what the app reported: the pairing, then the write's result.
     */
    private static List<Object> pairAndWriteFtpServer(FakeBleCamera camera) {
        Application app = RuntimeEnvironment.getApplication();
        List<Object> results = new ArrayList<>();

        BluetoothCameraDevice device = new BluetoothCameraDevice(camera.device,
                new byte[]{15, (byte) 0xFF, 0x2d, 0x01, 0x03, 0x00, 0x65, 0x00, 'A', 'B', 0x22, (byte) 0xC0, 0x00, 0, 0, 0}, -50);
        PouringParameters ftp = new PouringParameters(2, "192.168.43.1",
                app.getString(StringRes.FTP_SERVER_NAME), AutoTransferMode.OFF,
                ProxySettingType.PROXY, "2121", "user", "secret", PouringOperation.POURING_START, null);
        ParameterUpdateListener written = new ParameterUpdateListener() {
            @Override
            public void onSuccess(BluetoothError error) {
                results.add(error);
            }

            @Override
            public void onError(app.camera2.DeviceDataResult success) {
                results.add("written");
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        };
        BluetoothConnector.handleConnectState(BleCameraUtils.getPairingState(device), device, new ConnectResultCallback() {
            @Override
            public void onBluetoothConnectResult(boolean isSuccess) {
                results.add("paired " + isSuccess);
                BluetoothConnector.setFtpPouring(written, ftp);
            }

            @Override
            public void onBluetoothConnectFailure(CommandError error) {
                results.add(error);
            }
        });
        camera.acceptConnection();
        for (int i = 0; GuestRun.more(i, 500) && results.size() < 2; i++) {
            FakeBleCamera.idle(20);
        }

        return results;
    }

    @After
    public void tearDown() {
        BluetoothConnector.finishConnect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void writesPhoneFtpServerIntoCamera() {
        FakeBleCamera camera = camera("00:11:22:33:44:59", Map.of());
        // Server 2 accepted: the camera's answer to the closing pouring operation.
        camera.answerWrites("CC22", "CC21", new byte[]{8, 0, 0, 2, 0, 0, 0, 0, 0});

        List<Object> results = pairAndWriteFtpServer(camera);

        assertEquals(Arrays.asList("paired true", "written"), results);
        assertTrue(new String(camera.written("CC24"), StandardCharsets.US_ASCII).endsWith("192.168.43.1"));
        assertTrue(new String(camera.written("CC27"), StandardCharsets.US_ASCII).endsWith("2121"));
        assertTrue(new String(camera.written("CC2B"), StandardCharsets.US_ASCII).endsWith("user"));
        assertTrue(camera.requests.toString(), camera.requests.containsAll(Arrays.asList(
                "N CC21", "W CC22", "W CC23", "W CC2C")));
    }

    @Test
    public void failsWhenTheCameraRejectsASetting() {
        FakeBleCamera camera = camera("00:11:22:33:44:5A", Map.of());
        // Server 2 refused with a parameter error on its host setting (bit 1 of the error bits).
        camera.answerWrites("CC22", "CC21", new byte[]{8, 0, 0, 2, 2, 0, 0, 0, 2});

        List<Object> results = pairAndWriteFtpServer(camera);

        assertEquals(Arrays.asList("paired true", CameraErrorCode.COMMAND_FAILURE), results);
    }

    /**
     * Once the phone's FTP server (server 2) is written, smartphone control turned off writes the off
     * setting to CCA3, as SmartPhoneControlSettingState does, and not the status request nor the
     * server number of the FTP write.
     */
    @Test
    public void smartphoneControlOffWritesTheOffSetting() {
        FakeBleCamera camera = camera("00:11:22:33:44:5D", Map.of("CC0E", new byte[0], "CCA3", new byte[0]));
        camera.answerWrites("CC22", "CC21", new byte[]{8, 0, 0, 2, 0, 0, 0, 0, 0});
        assertEquals(Arrays.asList("paired true", "written"), pairAndWriteFtpServer(camera));
        // The smartphone control setting (data type 11) applied.
        camera.answerWrites("CCA3", "CC0E", new byte[]{7, 0, 11, 1, 0, 0, 0, 0});

        List<Object> set = new ArrayList<>();
        BluetoothConnector.startSmartphoneControl(new FtpResultListener() {
            @Override
            public void onResult(app.camera2.CallbackResult result) {
                set.add(result);
            }

            @Override
            public void onNotify(app.bluetooth.camera.SettingKey key) {
                set.add(key);
            }

            @Override
            public void onCancel() {
                set.add("cancel");
            }
        }, OnOffState.OFF);
        for (int i = 0; GuestRun.more(i, 500) && set.isEmpty(); i++) {
            FakeBleCamera.idle(20);
        }

        assertEquals(Collections.singletonList(app.bluetooth.camera.SettingKey.SmartPhoneControlSetting), set);
        assertEquals(Arrays.toString(new byte[]{4, 0, 0, 1, 0}), Arrays.toString(camera.written("CCA3")));
    }

    /** A camera without the support-info characteristic: the connection goes on to watch its status. */
    @Test
    public void keepsTheLinkToACameraWithoutSupportInfo() {
        FakeBleCamera camera = camera("00:11:22:33:44:5B", Collections.singletonMap("CC0D", null));
        camera.answerWrites("CC22", "CC21", new byte[]{8, 0, 0, 2, 0, 0, 0, 0, 0});

        assertEquals(Arrays.asList("paired true", "written"), pairAndWriteFtpServer(camera));

        // The camera status is still watched after the device-info step's 30 s, so the link stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(36));
        assertFalse(shadowOf(shadowOf(camera.device).getBluetoothGatts().get(0)).isClosed());
    }

    /**
     * A camera that takes location over RxTx: the second device data read finds the session ID
     * kept, cannot enable the camera's notifications and reports that once.
     */
    @Test
    public void reportsAFailedLocationSetupOnce() {
        Map<String, byte[]> z380 = FakeBleCamera.cameraValues("PXW-Z380", "1.00");
        z380.put("BB21", new byte[]{1, 5}); // the RxTx session ID 5
        FakeBleCamera camera = camera("00:11:22:33:44:5C", z380);
        camera.answerWrites("CC22", "CC21", new byte[]{8, 0, 0, 2, 0, 0, 0, 0, 0});
        assertEquals(Arrays.asList("paired true", "written"), pairAndWriteFtpServer(camera));

        List<Object> read = new ArrayList<>();
        ParameterListener listener = new ParameterListener() {
            @Override
            public void onSuccess(BluetoothError error) {
                read.add(error);
            }

            @Override
            public void onError(app.camera2.DeviceDataResult result) {
                read.add("read");
            }

            @Override
            public void onCancel() {
                read.add("cancel");
            }
        };
        BluetoothConnector.requestDeviceData(listener);
        for (int i = 0; GuestRun.more(i, 500) && read.isEmpty(); i++) {
            FakeBleCamera.idle(20);
        }
        BluetoothConnector.requestDeviceData(listener);
        for (int i = 0; GuestRun.more(i, 500) && read.size() < 2; i++) {
            FakeBleCamera.idle(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(Arrays.asList(CameraErrorCode.GATT_FAILURE, CameraErrorCode.GATT_FAILURE), read);
    }
}
