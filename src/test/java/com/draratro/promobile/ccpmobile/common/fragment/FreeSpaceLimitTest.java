package com.draratro.promobile.ccpmobile.common.fragment;

import static com.draratro.promobile.ccpmobile.GuestRun.HOME_ENGINE;
import static com.draratro.promobile.ccpmobile.GuestRun.HOME_UI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Job 76: with under 1 GiB free the app enters free-space-limit mode, which guards the camera
 * connection; with under a tenth free the watchdog warns once, however often it looks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class FreeSpaceLimitTest {

    @Test
    public void underOneGibibyteAGuestCannotOpenTheCameraConnection() {
        GuestRun run = new GuestRun();
        run.start();
        run.step("grant").waitFor("CountrySelectFlutterViewActivity");
        String channel = "flutter country_select com.draratro.promobile.ccpmobile/country_platform ";
        run.step(channel + "setCountry 3");
        // 512 MiB free when the guest starts: free-space-limit mode
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 128 * 1024, 128 * 1024);
        run.step(channel + "requestGuest {\"country\": 3, \"permitGps\": false}");
        run.waitFor("HomeFlutterViewActivity").step("wait 250");
        assertEquals(run.log(), "HomeFlutterViewActivity", run.topName());
        assertEquals(Boolean.TRUE, GlobalData.getData(Key.FREE_SPACE_LIMIT_DELETE_MODE, Boolean.FALSE));

        run.dart(HOME_ENGINE, HOME_UI, "navigateToCameraConnectScreen", null);
        String screen = run.screen();
        assertTrue(run.log(), screen.contains("free space is left.\""));
        assertFalse(screen, screen.contains("CameraHistoryFragment"));
        // the watchdog leaves the app running in this mode (no abort for a restart)
        assertEquals("HomeFlutterViewActivity", run.top().getClass().getSimpleName());
        assertEquals(run.log(), 0, run.driver.errors());
    }

    @Test
    public void underATenthFreeHomeWarnsOnce() {
        GuestRun run = new GuestRun().home(3);
        // 5000 MiB of 64 GiB free: the watchdog finds it low every 3 s
        run.step("storage 5000").step("wait 10000");
        String screen = run.screen();
        assertEquals(screen, 1, screen.split("\"Free space is low.\"", -1).length - 1);
        run.step("tap positive_button").step("wait 4000");
        assertFalse(run.log(), run.screen().contains("Free space is low."));
        assertEquals(run.log(), 0, run.driver.errors());
    }
}
