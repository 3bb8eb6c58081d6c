/*
 * Brings a guest run to Home and makes Robolectric's ShadowStatFs report low free space on the
 * root path. It then checks that the low-storage confirm dialog shows up, that tapping its
 * positive button sets CCP_STORAGE_WARNING_VIEW_FLAG in GlobalData, and that the dialog does not
 * come back on a later wait.
 */
package com.draratro.promobile.ccpmobile.common.managers;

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

/** Job 76: the storage watchdog warns of low storage until the user acknowledges it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class StorageMonitorTest {
    /**
     * The confirm message as it appears in the run's screen dump.
     */
    private static final String LOW = "#confirm_message \"Free space is low.\"";

    @Test
    public void lowStorageIsWarnedOnceAcknowledged() {
        GuestRun run = new GuestRun().home(3);
        // 4 GiB of 64 GiB free: more than 1 GiB but under a tenth
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        // 3.1 s of run time passes before the screen is read.
        run.step("wait 3100");
        assertTrue(run.log(), run.screen().contains(LOW));
        run.step("tap positive_button");
        assertEquals(Boolean.TRUE, GlobalData.getData(Key.CCP_STORAGE_WARNING_VIEW_FLAG, Boolean.FALSE));
        // A second wait after acknowledging; with the flag set, the warning must stay away.
        run.step("wait 3100");
        assertFalse(run.log(), run.screen().contains(LOW));
        // The driver must have recorded no errors during the whole run.
        assertEquals(run.log(), 0, run.driver.errors());
    }
}
