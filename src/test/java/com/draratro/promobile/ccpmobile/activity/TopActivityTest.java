/*
 * Drives a simulated app process through FreshProcess to check how TopActivity handles a second
 * launcher intent and a launch from the camera bridge. Each test builds its own process and
 * asserts the top activity, the shown StartupFragment, the recorded launch type and an error-free
 * driver. tearDown calls the static FreshProcess.reset(), so state from one test never carries
 * into the next.
 */
package com.draratro.promobile.ccpmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs 2 and 3: a second launcher intent finishes at once, and the camera bridge's auto launch
 * starts the app marked as launched by the bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class TopActivityTest {

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    @Test
    public void secondLaunchFinishesAtOnce() {
        FreshProcess process = new FreshProcess();
        Activity first = process.driver.start();
        // A start through the driver is recorded as LAUNCHED_OTHER, unlike the bridge launch in
        // the second test.
        assertEquals(BaseApplication.LaunchType.LAUNCHED_OTHER, BaseApplication.launchType);

        process.driver.step("intent launcher");
        // The warning in the log shows the second intent was seen and dropped. The whole log is
        // the failure message, so a failing run shows what happened instead.
        assertTrue(process.log(), process.log().contains("W/TopActivity: [TopActivity] run multiple launch intents"));
        // assertSame proves no new TopActivity instance replaced the first one.
        assertSame(first, process.driver.top());
        assertTrue(process.shows("StartupFragment"));
        assertEquals(process.log(), 0, process.driver.errors());
    }

    @Test
    public void cameraBridgeActionMarksTheLaunch() {
        FreshProcess process = new FreshProcess();
        // No start comes before this step, so the bridge step alone must bring up TopActivity and
        // set the launch type.
        process.driver.step("start bridge 1");
        assertEquals("TopActivity", process.top());
        assertTrue(process.shows("StartupFragment"));
        assertEquals(BaseApplication.LaunchType.LAUNCHED_CAMERA_BRIDGE, BaseApplication.launchType);
        assertEquals(process.log(), 0, process.driver.errors());
    }
}
