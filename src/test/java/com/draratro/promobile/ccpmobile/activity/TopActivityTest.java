package com.draratro.promobile.ccpmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/** Jobs 2 and 3: the launcher's single-instance guard and the camera-bridge auto-launch. */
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
        process.driver.start();
        assertTrue(process.shows("StartupFragment"));
        assertEquals(BaseApplication.LaunchType.LAUNCHED_OTHER, BaseApplication.launchType);

        ActivityController<TopActivity> second = Robolectric.buildActivity(TopActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        assertTrue(second.get().isFinishing());
        assertTrue(second.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void cameraBridgeActionMarksTheLaunch() {
        FreshProcess.reset();
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 8 * 1024 * 1024, 8 * 1024 * 1024);
        Intent intent = new Intent("jp.co.sony.mc.camerabridge.action.AUTO_LAUNCH_ACTIVITY")
                .putExtra("jp.co.sony.mc.camerabridge.extra.CONNECTION", 1);
        ActivityController<TopActivity> top = Robolectric.buildActivity(TopActivity.class, intent).setup();
        assertFalse(top.get().isFinishing());
        assertEquals(BaseApplication.LaunchType.LAUNCHED_CAMERA_BRIDGE, BaseApplication.launchType);
        assertTrue(top.get().getSupportFragmentManager().findFragmentByTag("TopFragment") != null);
    }
}
