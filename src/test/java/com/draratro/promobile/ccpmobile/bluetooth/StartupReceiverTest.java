package com.draratro.promobile.ccpmobile.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ForegroundServiceStartNotAllowedException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.draratro.promobile.ccpmobile.launch.AppDriver;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;
import com.draratro.promobile.ccpmobile.service.BluetoothService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Job 72: the boot broadcast starts the Bluetooth service; when the platform refuses a foreground
 * start from the background, the start waits for the app's next screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartupReceiverTest.RefusingPlatform.class)
public class StartupReceiverTest {

    /** The platform of Android 12 and later, which may refuse a foreground start from the background. */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class RefusingPlatform extends ServiceHost {
        static boolean refuse;
        static final List<String> started = new ArrayList<>();

        @Implementation
        @Override
        protected ComponentName startForegroundService(Intent service) {
            if (refuse) {
                throw new ForegroundServiceStartNotAllowedException("app is in background");
            }
            started.add(service.getAction());
            return super.startForegroundService(service);
        }
    }

    @Test
    public void bootStartsBluetoothServiceOrDefersIt() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BluetoothService.class.getName(), started.getComponent().getClassName());
        assertEquals("BluetoothService.BluetoothScanStart.IntentAction", started.getAction());

        RefusingPlatform.refuse = true;
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RefusingPlatform.refuse = false;
        }
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(StartupReceiver.isPendingBluetoothStart(app));

        // The user opens the app: its first screen starts the service from the foreground.
        RefusingPlatform.started.clear();
        new AppDriver(new PrintStream(new ByteArrayOutputStream()), null).start();
        assertFalse(StartupReceiver.isPendingBluetoothStart(app));
        assertTrue(RefusingPlatform.started.toString(),
                RefusingPlatform.started.contains("BluetoothService.BluetoothScanStart.IntentAction"));
    }
}
