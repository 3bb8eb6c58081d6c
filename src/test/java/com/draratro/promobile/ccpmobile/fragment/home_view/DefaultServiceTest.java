package com.draratro.promobile.ccpmobile.fragment.home_view;

import static com.draratro.promobile.ccpmobile.GuestRun.BOTTOM_NAV;
import static com.draratro.promobile.ccpmobile.GuestRun.HOME_ENGINE;
import static com.draratro.promobile.ccpmobile.GuestRun.HOME_UI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.camera.TransferMode;
import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 63: a guest's default cloud service, chosen in the menu's default service page, replaces the
 * choice of services from the next start on: the cloud button goes straight to that service's
 * login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class DefaultServiceTest {

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    @Test
    public void defaultServiceSkipsTheServiceChoice() {
        GuestRun run = new GuestRun().home(3);
        run.dart("bottom_nav_home", BOTTOM_NAV, "navigateScreen", "\"setting\"");
        run.tapMenu(ResourceIds.menuListView, "Default service");
        assertEquals(run.log(), "SettingsActivity", run.topName());
        run.step("tap defaultServiceCi");
        assertEquals(TransferMode.CI, AppPreferences.getDefaultService());

        // the next start: a new process, as the stored preferences see it
        FreshProcess.reset();
        run.start();
        run.waitFor("HomeFlutterViewActivity");
        assertEquals(run.log(), "HomeFlutterViewActivity", run.topName());
        run.dart(HOME_ENGINE, HOME_UI, "selectCloud", null);
        run.step("wait 300");
        assertEquals(run.log(), "FileRequestCodeInputActivity", run.topName());
        assertTrue(CloudServiceManager.isCiSelected());
        // the default survives the reset of the login data
        assertEquals(TransferMode.CI, AppPreferences.getDefaultService());
        assertEquals(run.log(), 0, run.driver.errors());
    }
}
