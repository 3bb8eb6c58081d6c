package app.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 27: a camera on the USB cable is asked for permission, and once the user allows it, the app
 * reads its DeviceInfo over PTP and keeps it when the model and firmware are supported; unplugged,
 * it is forgotten (job 73, detach).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPtpCamera.class)
public class UsbSupportedCameraManagerTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void permittedCameraIsReadOverPtp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UsbPtpCamera.reset("ILCE-1", "3.00");
        UsbDevice camera = UsbPtpCamera.device();
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(camera, true);
        UsbSupportedCameraManager.addListener(new UsbSupportedCameraManager.CameraListener() {
            @Override
            public void onCleared() {
                events.add("cleared");
            }

            @Override
            public void onConnected(String modelName, String serialNumber) {
                events.add("connected " + modelName + " " + serialNumber);
            }

            @Override
            public void onUnsupported(UsbSupportedCameraManager.ResultCode result, String modelName, String version) {
                events.add(result + " " + modelName);
            }

            @Override
            public void onError(UsbSupportedCameraManager.ResultCode result) {
                events.add(String.valueOf(result));
            }
        });
        List<Boolean> permission = new ArrayList<>();
        UsbPermissionReceiver.register(app, permission::add);
        UsbPermissionRequester.requestUsbPermission(null, new UsbConnectListener() {
            @Override
            public void onConnected() {
                events.add("asked");
            }

            @Override
            public void onConnectCheck(ConnectCheckResult result) {
                events.add(String.valueOf(result));
            }
        });

        // The user allows the app to use the camera: the system answers the app's request.
        app.sendBroadcast(new Intent("jp.co.sony.ips.portalapp.USB_PERMISSION").setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, camera).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        for (int i = 0; i < 500 && events.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("[asked, connected ILCE-1 1234567]", events.toString());
        assertEquals("[true]", permission.toString());
        assertEquals("[" + 0x1001 + "]", UsbPtpCamera.operations.toString());
        assertNotNull(UsbSupportedCameraManager.getConnectedInfo());
        assertEquals(UsbSupportedCameraManager.ResultCode.SUCCEED, UsbSupportedCameraManager.INSTANCE.getLastResult());

        // Unplugged: the camera is forgotten and a new permission request may be made.
        UsbDetachReceiver.register(app, () -> events.add("detached"));
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, camera));
        shadowOf(Looper.getMainLooper()).idle();
        UsbDetachReceiver.unregister(app);
        UsbPermissionReceiver.unregister(app);
        assertEquals("[asked, connected ILCE-1 1234567, cleared, detached]", events.toString());
        assertNull(UsbSupportedCameraManager.getConnectedInfo());
        assertFalse(UsbSupportedCameraManager.getPermissionRequested());
    }
}
