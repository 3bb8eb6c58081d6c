package app.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draratro.promobile.ccpmobile.FakeCloud;
import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.R;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.launch.HostSteps;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 17: a C3P user signed in with stored tokens reaches Home once the cloud's transfer websocket
 * (the stand-in started by the launcher's step) authorizes the phone; the cloud then refuses the
 * phone's device licence on that websocket; the app tells the user, ends the session on the
 * server and returns to the login select.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class BaseActivityTest {
    private final FreshProcess process = new FreshProcess();
    private FakeCloud cloud;
    private LocalRestServer server;

    @Before
    public void setUp() throws Exception {
        process.driver.step("cloud");
        cloud = HostSteps.cloud();
        server = HostSteps.cloudHost();
        cloud.storeSignedInC3p(server);
        FakeCloud.startSignedIn(process, server);
        process.expectTop("HomeFlutterViewActivity", 8000);
    }

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    @Test
    public void invalidDeviceLicenceLogsOut() {
        String token = cloud.validTokens.iterator().next();
        // the cloud's websocket refuses the device licence
        process.driver.step("cloud-frame {\"type\":\"response\",\"command\":\"authorization\",\"properties\":{\"error\":\"DeviceLicenseInvalided\"}}");
        process.expect(() -> process.shows("ConfirmDialog"), 1000);
        assertTrue(process.log(), process.log().contains(RuntimeEnvironment.getApplication().getString(R.string.msgLoggedOutAllDevices)));
        process.driver.step("tap positive_button");
        process.expectTop("LoginSelectFlutterViewActivity", 3000);

        assertTrue(server.lines().toString(), server.lines().contains("DELETE /rest/logout"));
        assertFalse(cloud.validTokens.contains(token));
        assertFalse(AppPreferences.hasAccessToken());
        assertFalse(AppPreferences.hasLoginId());
    }
}
