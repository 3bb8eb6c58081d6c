/*
 * Seeds an accepted EULA, country 3 and the guest service, then drives Flutter channel calls from
 * guest Home to the cloud select, into the login select and back out through the offline clip
 * import. Each call is sent as a driver step and waited on by the activity that must come to the
 * top. The asserts then read the state those calls changed in AppPreferences, CloudServiceManager
 * and GlobalData. tearDown resets the shared process so the next test starts with nothing stored.
 */
package app.lanmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.camera.GlobalData;
import app.camera.Region;

import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs 8 and 12b: from the guest home the cloud service is chosen on the cloud select screen
 * (offered as the country allows), which opens that service's login; its "import clips" enters
 * the offline guest mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class LanmeLixFlutterFragmentTest {
    private final FreshProcess process = new FreshProcess();

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    @Test
    public void chosenServiceOpensItsLoginAndOfflineImportReturnsHome() {
        // These preferences are set before start, so after the permission grant startup goes
        // straight to guest Home.
        AppPreferences.acceptEula();
        AppPreferences.setCountry(Region.fromId(3));
        AppPreferences.setSelectedService(AppPreferences.ServiceType.Guest);
        process.driver.start();
        process.driver.step("grant");
        process.expectTop("HomeFlutterViewActivity", 4000);

        process.driver.step("flutter c3p_app_flutter_engine com.draratro.promobile.ccpmobile/HomeUI selectCloud");
        process.expectTop("LanmeLixFlutterViewActivity", 1000);
        // The service map must have reached Dart before the choice is made.
        assertTrue(process.log(), process.log().contains("com.draratro.promobile.ccpmobile/LanmeLix: onServiceMapUpdated({"));
        // Each lookahead starts inside the same braces and [^}]* keeps it within that one map, so
        // the three entries may come in any order.
        assertTrue(process.log(), process.log().matches("(?s).*onServiceMapUpdated\\(\\{(?=[^}]*c3p=true)(?=[^}]*ci=true)(?=[^}]*c3px=true).*"));

        // The asserts below show that this choice selected C3P with automatic service selection
        // turned on.
        process.driver.step("flutter cloud_select com.draratro.promobile.ccpmobile/LanmeLix login [\"1\", \"true\"]");
        process.expectTop("LoginSelectFlutterViewActivity", 1000);
        assertTrue(CloudServiceManager.isC3pSelected());
        assertEquals(AppPreferences.ServiceType.C3P, AppPreferences.getSelectedService());
        assertTrue(AppPreferences.isAutoServiceSelect());

        process.driver.step("flutter login_select com.draratro.promobile.ccpmobile/LoginSelect importCLip");
        // The offline import returns to Home with the cloud select fragment shown and guest
        // selected. The login id becomes C3P_OFFLINE in both the preferences and GlobalData.
        process.expectTop("HomeFlutterViewActivity", 3000);
        assertTrue(process.shows("CloudServiceSelectFragment"));
        assertTrue(CloudServiceManager.isGuestSelected());
        assertEquals("C3P_OFFLINE", AppPreferences.getLoginId());
        assertEquals("C3P_OFFLINE", GlobalData.getData(Key.CCP_USER_ID, null));
        // No driver errors over the whole run; the log is the failure message.
        assertEquals(process.log(), 0, process.driver.errors());
    }
}
