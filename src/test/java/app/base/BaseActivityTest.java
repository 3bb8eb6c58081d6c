package app.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draratro.promobile.ccpmobile.FakeCloud;
import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.R;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;
import com.draratro.promobile.ccpmobile.common.managers.AccountState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 17: the server refuses the phone's device licence on the transfer websocket; the app tells
 * the user, ends the session on the server and returns to the login select.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class BaseActivityTest {
    private final FreshProcess process = new FreshProcess();
    private FakeCloud cloud;
    private LocalRestServer server;

    @Before
    public void setUp() throws Exception {
        cloud = new FakeCloud();
        server = new LocalRestServer(cloud);
        cloud.storeSignedInC3p(server);
        // what the websocket listener, made at the first screen, sees of the session
        boolean listensFromStart = !AccountState.isLoggedOut();
        FakeCloud.startSignedIn(process, server);
        if (listensFromStart) {
            FreshProcess.listenToWebSocketAsAtStart();
        }
    }

    @After
    public void tearDown() {
        server.close();
        FreshProcess.reset();
    }

    @Test
    public void invalidDeviceLicenceLogsOut() {
        String token = cloud.validTokens.iterator().next();
        // the websocket server's answer to the authorization, as the socket delivers it
        FreshProcess.fromWebSocket("{\"type\":\"response\",\"command\":\"authorization\",\"properties\":{\"error\":\"DeviceLicenseInvalided\"}}");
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
