package app.usb;

import static org.junit.Assert.assertEquals;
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
 * Job 73: plugging a camera in reaches the app through the attach receiver, the user's answer to
 * the permission request through the permission receiver; a refusal opens no connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPtpCamera.class)
public class UsbAttachReceiverTest {

    @Test
    public void attachAsksPermissionAndRefusalOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        UsbPtpCamera.reset("ILCE-1", "3.00");
        UsbDevice camera = UsbPtpCamera.device();
        List<String> events = new ArrayList<>();
        UsbAttachReceiver.register(app, device -> {
            events.add("attached " + device.getVendorId());
            UsbPermissionReceiver.register(app, granted -> events.add("granted " + granted));
            UsbPermissionRequester.requestUsbPermission(device, new UsbConnectListener() {
                @Override
                public void onConnected() {
                    events.add("asked");
                }

                @Override
                public void onConnectCheck(ConnectCheckResult result) {
                    events.add(String.valueOf(result));
                }
            });
        });

        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(camera, false);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, camera));
        shadowOf(Looper.getMainLooper()).idle();
        // The user refuses.
        app.sendBroadcast(new Intent("jp.co.sony.ips.portalapp.USB_PERMISSION").setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, camera).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[attached 1356, asked, granted false]", events.toString());
        assertEquals("[]", UsbPtpCamera.operations.toString());
        assertNull(UsbSupportedCameraManager.getConnectedInfo());

        // Unplugged: the pending request is dropped.
        UsbDetachReceiver.register(app, null);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, camera));
        shadowOf(Looper.getMainLooper()).idle();
        UsbAttachReceiver.unregister(app);
        UsbDetachReceiver.unregister(app);
        UsbPermissionReceiver.unregister(app);
        assertEquals(false, UsbSupportedCameraManager.getPermissionRequested());
    }
}
