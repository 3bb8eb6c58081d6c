package app.drawer;

import static com.draratro.promobile.ccpmobile.GuestRun.BOTTOM_NAV;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.camera.GlobalData;
import app.dialog.BaseDialogController;
import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs 21, 35, 68, 69: the menu list of a guest, and its entries that open the settings, the help
 * page in the browser and the log save (from the drawer of Home).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class NavigationDrawerControllerTest {

    @Test
    public void guestMenuOpensSettingsHelpAndSavesLogs() {
        GuestRun run = new GuestRun().home(3);
        // the drawer of every screen and the menu list tab show the same entries: a guest in a
        // country with several services has the default service but no upload settings or MMLT
        Object expected = Arrays.asList("Default service", "FTP settings", "Message settings", "App information", "Help", "Log");
        assertEquals(expected, run.menuTexts(ResourceIds.menuList));

        // log save from the drawer of Home: the result is shown in a dialog once the worker ends,
        // and once it is confirmed no dialog (nor the save's progress) is left over Home
        run.tapMenu(ResourceIds.menuList, "Log");
        for (int waited = 0; GuestRun.more(waited, 10000) && !run.screen().contains("ログ保存"); waited += 250) {
            run.step("wait 250");
        }
        assertTrue(run.log(), run.screen().contains("ログ保存"));
        run.step("tap positive_button");
        assertEquals("HomeFlutterViewActivity", run.topName());
        for (Fragment fragment : run.driver.fragments()) {
            assertFalse(run.screen(), fragment instanceof BaseDialogController);
        }

        run.dart("bottom_nav_home", BOTTOM_NAV, "navigateScreen", "\"setting\"");
        assertEquals("MenuListActivity", run.top().getClass().getSimpleName());
        assertEquals(expected, run.menuTexts(ResourceIds.menuListView));

        // help: the manual opens in the browser, in a task of its own
        run.tapMenu(ResourceIds.menuListView, "Help");
        String log = run.log();
        int at = log.lastIndexOf("intent for outside the app (not followed): ");
        assertTrue(log, at >= 0);
        String intent = log.substring(at, log.indexOf('\n', at));
        // (the printed intent shows the address only up to its host; flags NEW_TASK | MULTIPLE_TASK)
        assertTrue(intent, intent.contains("act=" + Intent.ACTION_VIEW) && intent.contains("dat=http://localhost/")
                && intent.contains("flg=0x18000000"));

        // each settings entry opens the settings screen, which is told which entry was chosen
        run.tapMenu(ResourceIds.menuListView, "Message settings");
        assertEquals("SettingsActivity", run.top().getClass().getSimpleName());
        assertEquals("SETTINGS_MESSAGE", GlobalData.getData(Key.SETTINGS_SELECTED_MENU, null));
        assertEquals(run.log(), 0, run.driver.errors());
    }

    /**
     * Job 35 from the drawer: the FTP receive settings page goes back to the menu list, as the other
     * settings pages do, and so does a save, which stores the new port.
     */
    @Test
    public void ftpSettingsFromTheDrawerLeadBackToTheMenuList() {
        GuestRun run = new GuestRun().home(3);
        try {
            // the page shows the phone's tethering address, which the camera sends to
            run.step("tethering 127.0.0.1");
            run.tapMenu(ResourceIds.menuList, "FTP settings");
            assertEquals(run.log(), "SettingsActivity", run.topName());
            run.step("wait 500").step("back");
            assertEquals(run.log(), "MenuListActivity", run.topName());

            run.tapMenu(ResourceIds.menuListView, "FTP settings");
            run.step("wait 500").step("type input_edit_text 50021").step("tap button").step("tap positive_button");
            run.waitFor("MenuListActivity");
            assertEquals(run.log(), "MenuListActivity", run.topName());
            assertEquals(50021, GlobalData.getData(Key.CCP_OWN_FTP_SERVER_PORT, 0));
            assertEquals(run.log(), 0, run.driver.errors());
        } finally {
            System.clearProperty("tethering.address");
        }
    }

    /**
     * Job 35 without tethering: the FTP receive settings page opens with no address to show.
     */
    @Test
    public void ftpSettingsOpenWithoutTethering() {
        GuestRun run = new GuestRun().home(3);
        run.tapMenu(ResourceIds.menuList, "FTP settings");
        run.step("wait 500");
        assertEquals(run.log(), "SettingsActivity", run.topName());
        assertEquals(run.log(), 0, run.driver.errors());
    }
}
