package app.info;

import static com.draratro.promobile.ccpmobile.GuestRun.BOTTOM_NAV;
import static com.draratro.promobile.ccpmobile.GuestRun.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.camera.TransferMode;
import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs 66 and 67: the application information screen (version, country, EULA, licences, privacy)
 * and changing the country from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class ApplicationInfoTest {

    @Test
    public void appInformationShowsEulaLicencesAndChangesTheCountry() {
        GuestRun run = new GuestRun().home(3);
        run.dart("bottom_nav_home", BOTTOM_NAV, "navigateScreen", "\"setting\"");
        run.tapMenu(ResourceIds.menuListView, "App information");
        assertEquals(run.log(), "ApplicationInfoActivity", run.top().getClass().getSimpleName());
        assertEquals("United States", text(run, "detailStatus"));
        assertEquals("License agreement", text(run, "detailCount"));
        assertEquals("2026.1", text(run, "detailAction"));

        // the EULA of the user's country opens over the screen, and Dart's pop closes it
        run.step("tap detailCount");
        assertEquals(run.log(), "EulaFlutterViewActivity", run.top().getClass().getSimpleName());
        assertEquals(Arrays.asList("/eula?countryId=3"), sent("c3p_app_flutter_engine_eula", "flutter/navigation", "setInitialRoute"));
        run.dart("eula", "com.draratro.promobile.ccpmobile/navigator", "pop", "\"/eula\"");
        assertEquals(run.log(), "ApplicationInfoActivity", run.top().getClass().getSimpleName());

        run.step("tap detailComment");
        assertTrue(run.log(), run.driver.fragments().stream().anyMatch(f -> f instanceof LicenseInfoFragment));
        run.step("back");

        // country: confirmed, the country, filters and default service are forgotten and the
        // country choice opens again
        AppPreferences.setDefaultService(TransferMode.C3P);
        run.step("tap detailStatus");
        run.step("tap positive_button");
        run.step("wait 500");
        assertEquals(run.log(), "CountrySelectFlutterViewActivity", run.top().getClass().getSimpleName());
        assertEquals(TransferMode.ALWAYS_ASK, AppPreferences.getDefaultService());
        assertTrue(CloudServiceManager.isGuestSelected());
        assertEquals(run.log(), 0, run.driver.errors());
    }

    private static String text(GuestRun run, String idName) {
        int id = run.top().getResources().getIdentifier(idName, "id", run.top().getPackageName());
        return ((TextView) run.top().findViewById(id)).getText().toString();
    }
}
