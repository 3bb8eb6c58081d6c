/*
 * Checks that the restart screen gets its intent with the current process id, and that on creation
 * it finishes itself, starts TopActivity in a new task and kills its own process.
 */
package com.draratro.promobile.ccpmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

/** Job 7: the restart activity starts the launcher activity in a new task, finishes and ends its process. */
@RunWith(RobolectricTestRunner.class)
public class RestartActivityTest {

    @Test
    public void restartStartsTopActivityInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        // createIntent stores the caller's pid under restart_activity_main_pid. The default of -1
        // makes a missing extra fail the comparison instead of matching.
        Intent restart = RestartActivity.createIntent(app);
        assertEquals(android.os.Process.myPid(), restart.getIntExtra("restart_activity_main_pid", -1));

        // Only create() is run, so finishing, starting TopActivity and killing the process must
        // all happen in onCreate for the assertions below to pass.
        ActivityController<RestartActivity> controller = Robolectric.buildActivity(RestartActivity.class, restart).create();
        assertTrue(controller.get().isFinishing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TopActivity.class.getName(), started.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag added to the launch intent fails this
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, started.getFlags());
        // ShadowProcess records the kill instead of ending the test's JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
