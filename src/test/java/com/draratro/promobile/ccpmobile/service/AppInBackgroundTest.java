/*
 * Runs the app through GuestRun, presses Home and checks that the screen text reports the
 * Bluetooth service started with the scan-start action and the app in the background. It then
 * returns and checks that the background note is gone, HomeFlutterViewActivity is on top and the
 * driver counted no errors.
 */
package com.draratro.promobile.ccpmobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 71: the Home key puts the app in the background, where the app starts its Bluetooth
 * service's scan (ActivityLifecycleTracker); coming back shows the screen the user left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class AppInBackgroundTest {

    /**
     * FreshProcess.reset runs after each test so the next test does not begin from the state this
     * run left.
     */
    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    @Test
    public void homeKeyStartsTheScanInTheBackground() {
        GuestRun run = new GuestRun().home(3);
        run.step("home");
        // run.log() is the failure message, so a failed check prints the run's log.
        assertTrue(run.log(), run.screen().contains("service started: BluetoothService BluetoothService.BluetoothScanStart.IntentAction"));
        assertTrue(run.screen().contains("(the app is in the background"));

        run.step("return");
        assertFalse(run.screen().contains("(the app is in the background"));
        assertEquals("HomeFlutterViewActivity", run.topName());
        assertEquals(run.log(), 0, run.driver.errors());
    }
}
