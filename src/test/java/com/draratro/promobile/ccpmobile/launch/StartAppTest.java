/*
 * Drives the app through AppDriver from its launcher intent, grants permissions, answers the
 * country-select Flutter channel as a guest, then checks that Home shows the cloud service
 * fragment. The captured driver output serves as every assertion's message, so a failure prints
 * the whole run.
 */
package com.draratro.promobile.ccpmobile.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app starts from its launcher intent on the startup screen, and a user who grants the
 * permissions and picks a country as guest reaches Home, with no exception in the log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class StartAppTest {

    @Test
    public void launcherShowsStartupThenGuestReachesHome() {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Driver output goes to an in-memory buffer, and null stands where LaunchRun passes its
        // screenshot folder.
        AppDriver driver = new AppDriver(new PrintStream(log, true), null);
        assertEquals("com.draratro.promobile.ccpmobile.activity.TopActivity", driver.start().getClass().getName());
        assertTrue(log.toString(StandardCharsets.UTF_8), shows(driver, "app.startup.StartupFragment"));

        driver.step("grant");
        driver.step("wait 3000");
        assertEquals("com.draratro.promobile.ccpmobile.activity.CountrySelectFlutterViewActivity", driver.top().getClass().getName());
        String channel = "flutter country_select com.draratro.promobile.ccpmobile/country_platform ";
        // Each step appends a method name and its argument text to the same channel prefix;
        // requestGuest repeats country 3 from setCountry.
        driver.step(channel + "setCountry 3");
        driver.step(channel + "requestGuest {\"country\": 3, \"permitGps\": false}");
        driver.step("wait 3000");

        String screen = log.toString(StandardCharsets.UTF_8);
        assertEquals(screen, 0, driver.errors());
        // Any "Exception" text in the driver's output fails the test, even when errors() is zero.
        assertFalse(screen, screen.contains("Exception"));
        assertEquals(screen, "com.draratro.promobile.ccpmobile.activity.HomeFlutterViewActivity", driver.top().getClass().getName());
        assertTrue(screen, shows(driver, "com.draratro.promobile.ccpmobile.fragment.home_view.CloudServiceSelectFragment"));
    }

    /**
     * Matches the exact class name of each fragment AppDriver reports, so a subclass of the named
     * fragment does not count.
     */
    private static boolean shows(AppDriver driver, String fragmentClass) {
        for (Fragment fragment : driver.fragments()) {
            if (fragment.getClass().getName().equals(fragmentClass)) {
                return true;
            }
        }
        return false;
    }
}
