package app.settings.ui;

import static com.draratro.promobile.ccpmobile.GuestRun.BOTTOM_NAV;
import static com.draratro.promobile.ccpmobile.GuestRun.HOME;
import static com.draratro.promobile.ccpmobile.GuestRun.HOME_ENGINE;
import static com.draratro.promobile.ccpmobile.GuestRun.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import app.camera.ProxyMode;
import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettings;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 62: the upload settings are stored at once and Home shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class UploadSettingTest {

    @Test
    public void uploadSettingsAreStoredAndReachHome() {
        GuestRun run = new GuestRun().home(3);
        run.dart("bottom_nav_home", BOTTOM_NAV, "navigateScreen", "\"setting\"");
        run.tapMenu(ResourceIds.menuListView, "FTP settings");
        assertEquals(run.log(), "SettingsActivity", run.top().getClass().getSimpleName());

        run.step("tap uploadSettingAutoUploadSwitch");
        run.step("tap uploadSettingOptionSwitch");
        Spinner target = run.top().findViewById(ResourceIds.uploadSettingTargetSpinner);
        target.setSelection(ProxyMode.HIRES_ONLY.getValue());
        run.step("wait 100");
        AutoSettings stored = UnifyDatabase.getDatabase(RuntimeEnvironment.getApplication()).autoSettingsDao().loadSettings();
        assertTrue(stored.enabledFlagOne);
        assertTrue(stored.enabledFlagTwo);
        assertEquals(ProxyMode.HIRES_ONLY, AppPreferences.getUploadTarget());

        // Home, opened again from the bottom bar, sends what was stored
        run.step("back");
        run.step("wait 500");
        run.dart("bottom_nav_menu_list", BOTTOM_NAV, "navigateScreen", "\"home\"");
        run.step("wait 500");
        assertEquals(run.log(), "HomeFlutterViewActivity", run.top().getClass().getSimpleName());
        assertEquals(1, last(sent(HOME_ENGINE, HOME, "updateAutoUploadTarget")));
        assertEquals(true, last(sent(HOME_ENGINE, HOME, "updateAutoUpload")));
        assertEquals(true, last(sent(HOME_ENGINE, HOME, "updateAutoDeleted")));
        assertEquals(run.log(), 0, run.driver.errors());
    }

    private static Object last(List<Object> list) {
        return list.get(list.size() - 1);
    }
}
