package mivoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.base.BaseActivity;
import app.camera.GlobalData;
import app.camera.ScreenId;

import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.launch.HostSteps;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs 14 and 15 (CI), from a fresh install through guest Home and the cloud choice, against the
 * CI host stand-in started by the launcher's step: a file request code opens a session through the
 * CI host (token with the app's Basic credentials, then the file request) and leads to the CI home;
 * the code screen then ends it. An unknown code is refused with the host's error status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class FileRequestCodeInputFragmentTest {
    private static final String CODE = "ABCD1234";
    private final FreshProcess process = new FreshProcess();
    private LocalRestServer server;

    @Before
    public void setUp() throws Exception {
        process.driver.start();
        process.driver.step("grant");
        process.expectTop("CountrySelectFlutterViewActivity", 4000);
        process.driver.step("flutter country_select com.draratro.promobile.ccpmobile/country_platform setCountry 3");
        process.driver.step("flutter country_select com.draratro.promobile.ccpmobile/country_platform requestGuest {\"country\": 3, \"permitGps\": false}");
        process.expectTop("HomeFlutterViewActivity", 4000);
        process.driver.step("ci " + CODE);
        server = HostSteps.ciHost();
        process.driver.step("flutter " + GuestRun.HOME_ENGINE + " " + GuestRun.HOME_UI + " selectCloud");
        process.expectTop("LanmeLixFlutterViewActivity", 4000);
        process.driver.step("flutter cloud_select com.draratro.promobile.ccpmobile/LanmeLix login [\"2\", \"false\"]");
        process.expectTop("FileRequestCodeInputActivity", 4000);
    }

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    @Test
    public void codeOpensTheSessionAndTheCodeScreenEndsIt() {
        process.driver.step("type inputField " + CODE);
        // the button that sends the code reads Go, the one back to guest Home reads Home
        assertTrue(process.log(), process.log().contains("#submitButton \"Home\""));
        process.driver.step("tap-text Go");
        process.expectTop("HomeFlutterViewActivity", 4000);
        assertTrue(process.shows("CiHomeFragment"));
        assertEquals("[POST /auth/token, POST /file-requests/" + CODE + "]", server.lines().toString());
        assertEquals(CODE, AppPreferences.getFileRequestCode());
        assertTrue(((String) GlobalData.getData(Key.CI_ACCESS_TOKEN, "")).startsWith("upload-"));
        assertTrue(((String) GlobalData.getData(Key.CI_META_DATA, "")).contains("Reporter"));

        // job 15: the code screen shows the code read-only; submitting and confirming ends the
        // session and goes back to the code input
        ((BaseActivity) process.driver.top()).getCurrentFragment().navigate(ScreenId.FILE_REQUEST_CODE_INDICATE);
        process.driver.step("wait 100");
        assertEquals(process.log(), "FileRequestCodeIndicateActivity", process.top());
        assertTrue(process.log(), process.log().contains("#input_edit_text \"" + CODE + "\""));
        process.driver.step("tap submit_button");
        process.driver.step("tap positive_button");
        process.expectTop("FileRequestCodeInputActivity", 3000);
    }

    @Test
    public void emptyCodeCannotBeSent() {
        process.driver.step("tap cancelButton");
        process.driver.step("wait 500");
        assertTrue(process.log(), process.log().contains("the view is disabled: the tap does nothing"));
        assertEquals("FileRequestCodeInputActivity", process.top());
        assertEquals("[]", server.lines().toString());
    }

    @Test
    public void homeButtonGoesBackToHome() {
        process.driver.step("tap-text Home");
        process.expectTop("HomeFlutterViewActivity", 4000);
        assertEquals("[]", server.lines().toString());
    }

    @Test
    public void unknownCodeIsRefused() {
        process.driver.step("type inputField ZZZZ9999");
        process.driver.step("tap cancelButton");
        process.expect(() -> process.shows("ConfirmDialog"), 2000);
        // the host's token error (400 invalid_grant) shows with its status
        assertTrue(process.log(), process.log().contains("The server returned an error (HTTP 400)."));
        assertEquals("FileRequestCodeInputActivity", process.top());
        assertEquals("[POST /auth/token]", server.lines().toString());
    }
}
