/*
 * Starts a signed-in C3P session against the launcher's cloud host, opens the upload settings from
 * the menu list, and checks that switch and spinner changes are written at once to the database
 * and preferences. It then checks that Home, opened again, sends the stored values to its Flutter
 * side. openUploadSettings serves both tests and needs setUp to have brought Home to the top
 * first. sent returns the values each Home method received, and last picks the latest of them.
 */
package app.settings.ui;

import static com.draratro.promobile.ccpmobile.GuestRun.BOTTOM_NAV;
import static com.draratro.promobile.ccpmobile.GuestRun.HOME;
import static com.draratro.promobile.ccpmobile.GuestRun.HOME_ENGINE;
import static com.draratro.promobile.ccpmobile.GuestRun.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;

import app.camera.GlobalData;
import app.camera.ProxyMode;
import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.FakeCloud;
import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettings;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.launch.HostSteps;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 62: a C3P user's upload settings, opened from the menu list (a guest has no such entry), are
 * stored at once and Home shows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class UploadSettingTest {
    private final FreshProcess process = new FreshProcess();
    private LocalRestServer server;

    @Before
    public void setUp() throws Exception {
        // Runs first so that HostSteps has a cloud host to return on the next line.
        process.driver.step("cloud");
        server = HostSteps.cloudHost();
        // The cloud gets the signed-in C3P state before the process starts signed in against the
        // same server.
        HostSteps.cloud().storeSignedInC3p(server);
        FakeCloud.startSignedIn(process, server);
        // the transfer websocket accepts the phone, and the C3P home opens
        process.expectTop("HomeFlutterViewActivity", 8000);
    }

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    /** Home's menu, then its "Upload settings" row. */
    private void openUploadSettings() {
        // Home's bottom bar sends the "setting" screen name, which opens the menu list.
        process.driver.step("flutter bottom_nav_home " + BOTTOM_NAV + " navigateScreen \"setting\"");
        process.expectTop("MenuListActivity", 2000);
        ListView menu = process.driver.top().findViewById(ResourceIds.menuListView);
        // Rows are matched by the texts of views built fresh with getView, then clicked by
        // position. Every row whose texts contain the label gets a click.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (GuestRun.texts(menu.getAdapter().getView(i, null, menu)).contains("Upload settings")) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        // Opening the row must bring up the upload settings fragment within two seconds.
        process.expect(() -> process.shows("AutoUploadSmartphoneFragment"), 2000);
    }

    @Test
    public void uploadSettingsAreStoredAndReachHome() {
        openUploadSettings();

        process.driver.step("tap uploadSettingAutoUploadSwitch");
        process.driver.step("tap uploadSettingOptionSwitch");
        Spinner target = process.driver.top().findViewById(ResourceIds.uploadSettingTargetSpinner);
        // The spinner position is given as the ProxyMode value, so preferences must read it back
        // as HIRES_ONLY.
        target.setSelection(ProxyMode.HIRES_ONLY.getValue());
        // The short wait lets the selection and switch listeners store their values before the
        // database and preferences are read.
        process.driver.step("wait 100");
        AutoSettings stored = UnifyDatabase.getDatabase(RuntimeEnvironment.getApplication()).autoSettingsDao().loadSettings();
        // Both flags read true after one tap each, so both switches must have started off.
        assertTrue(stored.enabledFlagOne);
        assertTrue(stored.enabledFlagTwo);
        assertEquals(ProxyMode.HIRES_ONLY, AppPreferences.getUploadTarget());

        // Home, opened again from the bottom bar, sends what was stored
        process.driver.step("back");
        process.expectTop("MenuListActivity", 1000);
        process.driver.step("flutter bottom_nav_menu_list " + BOTTOM_NAV + " navigateScreen \"home\"");
        process.expectTop("HomeFlutterViewActivity", 2000);
        // The wait gives the reopened Home time to push its settings to Dart.
        process.driver.step("wait 500");
        // HIRES_ONLY reaches Home as 1. last takes the most recent call, since Home may have sent
        // these methods before the change.
        assertEquals(1, last(sent(HOME_ENGINE, HOME, "updateAutoUploadTarget")));
        assertEquals(true, last(sent(HOME_ENGINE, HOME, "updateAutoUpload")));
        assertEquals(true, last(sent(HOME_ENGINE, HOME, "updateAutoDeleted")));
        assertEquals(process.log(), 0, process.driver.errors());
    }

    @Test
    public void uploadSettingsOpenWithoutAStoredSmartphoneApplicationSetting() {
        // no setting from the server is held: the local switches apply
        GlobalData.removeData(Key.CCP_SMARTPHONE_APPLICATION_SETTING);
        openUploadSettings();
        // With no server setting held, the option switch stays enabled and follows the local
        // setting.
        assertTrue(process.driver.top().findViewById(ResourceIds.uploadSettingOptionSwitch).isEnabled());
        assertEquals(process.log(), 0, process.driver.errors());
    }

    /**
     * Throws on an empty list, so each checked method must have been sent at least once.
     */
    private static Object last(List<Object> list) {
        return list.get(list.size() - 1);
    }
}
