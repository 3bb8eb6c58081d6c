/*
 * Drives the app's startup gate under different conditions. A denied permission leads either to
 * the app settings or to an exit. A database file at another version, little free storage, or an
 * already accepted EULA each lead to a different result: guest Home or a service's login. Most
 * tests start the shared process, answer the permission prompt with a driver step and wait for
 * what must follow. The state the gate reads (preferences, the database file, file-system stats)
 * is set before that answer. One test tries ConfirmDialog alone in a bare container, and
 * shownButtons gathers visible button texts for the exit dialog check.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.camera.Region;
import app.camera.TransferMode;
import app.dialog.AppFinishNotifyDialog;
import app.dialog.ConfirmDialog;

import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Job 4 and 5: the startup gates past what StartAppTest takes (a denied permission, a database
 * at another version, low storage) and the routing once the EULA is accepted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class StartupFragmentTest {
    private final FreshProcess process = new FreshProcess();

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    @Test
    public void deniedPermissionOffersTheAppSettings() {
        process.driver.start();
        process.driver.step("deny");
        process.driver.step("tap positive_button");
        // The settings intent action in the log shows the positive button launched the app-details
        // screen, while TopActivity stays on top.
        assertTrue(process.log(), process.log().contains("act=android.settings.APPLICATION_DETAILS_SETTINGS"));
        assertEquals("TopActivity", process.top());
    }

    @Test
    public void deniedPermissionThenExitEndsTheApp() {
        process.driver.start();
        process.driver.step("deny");
        process.driver.step("tap negative_button");
        assertTrue(process.log(), process.shows("AppFinishNotifyDialog"));
        // the dialog shows its checkbox and its two buttons, and none of the layout's others
        for (Fragment fragment : process.driver.fragments()) {
            if (fragment instanceof AppFinishNotifyDialog) {
                // Only shown buttons count, listed in the view tree's depth-first order, so
                // buttons the layout hides are left out.
                assertEquals("[Do not show again, Exit, Cancel]", shownButtons(((AppFinishNotifyDialog) fragment).getDialog().getWindow().getDecorView(), new ArrayList<>()).toString());
            }
        }
        // The short wait lets the process end. Afterwards there is no top activity, and the log
        // records the end.
        process.driver.step("tap firstButton");
        process.driver.step("wait 100");
        assertNull(process.log(), process.driver.top());
        assertTrue(process.log(), process.log().contains("the app's process ended"));

        // started again from its icon: a new process, which comes to the startup gate again
        process.driver.step("restart");
        process.driver.step("wait 500");
        assertEquals(process.log(), "TopActivity", process.top());
        assertTrue(process.log(), process.shows("StartupFragment"));
    }

    /** A dialog shown only in its container, without a fragment manager, closes its container. */
    @Test
    public void containerOnlyDialogIsDismissed() {
        ViewGroup container = new FrameLayout(RuntimeEnvironment.getApplication());
        // Built with only a container, so showing and dismissing act on that view, with no
        // fragment manager.
        ConfirmDialog dialog = new ConfirmDialog(container);
        dialog.showDialog();
        dialog.dismissDialog();
        assertEquals(View.GONE, container.getVisibility());
    }

    /**
     * Walks the tree depth-first in child order and adds the text of each Button that is shown.
     * The same list is passed down and returned, so one call collects the whole tree.
     */
    private static List<String> shownButtons(View view, List<String> texts) {
        if (view instanceof Button && view.isShown()) {
            texts.add(((Button) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownButtons(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    @Test
    public void databaseAtAnotherVersionFinishesTheApp() {
        // The app's database file is created before start and set to version 6. The gate must then
        // finish the app and leave no activity.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("UnifiedDB.db");
        file.getParentFile().mkdirs();
        // Try-with-resources closes the handle, so the file is written and released before the app
        // opens it.
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            db.setVersion(6);
        }
        process.driver.start();
        process.driver.step("grant");
        process.expect(() -> process.driver.top() == null, 4000);
    }

    @Test
    public void lowStorageWarnsOnceThenGoesOn() {
        process.driver.start();
        // 64 MiB free, under the 1 GiB the app asks for
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 16 * 1024, 16 * 1024);
        process.driver.step("grant");
        process.expect(() -> process.shows("ConfirmDialog"), 4000);
        assertTrue(process.log(), process.log().contains("#confirm_message \"" + RuntimeEnvironment.getApplication()
                .getString(com.draratro.promobile.ccpmobile.R.string.message_storage_free_space)));
        // Confirming the warning lets startup go on to the country select.
        process.driver.step("tap positive_button");
        process.expectTop("CountrySelectFlutterViewActivity", 1000);
    }

    @Test
    public void acceptedEulaInACountryWithoutCloudOpensGuestHome() {
        AppPreferences.acceptEula();
        // Region 88 has no cloud service, so with guest selected startup lands on guest Home
        // showing the cloud select fragment.
        AppPreferences.setCountry(Region.fromId(88));
        AppPreferences.setSelectedService(AppPreferences.ServiceType.Guest);
        process.driver.start();
        process.driver.step("grant");
        process.expectTop("HomeFlutterViewActivity", 4000);
        assertTrue(process.shows("CloudServiceSelectFragment"));
    }

    @Test
    public void acceptedEulaOpensTheLoginOfTheDefaultService() {
        AppPreferences.acceptEula();
        AppPreferences.setCountry(Region.fromId(3));
        AppPreferences.setSelectedService(AppPreferences.ServiceType.Ci);
        // With the CI service selected and set as the default, startup opens that service's code
        // input screen directly.
        AppPreferences.setDefaultService(TransferMode.CI);
        process.driver.start();
        process.driver.step("grant");
        process.expectTop("FileRequestCodeInputActivity", 4000);
    }
}
