package app.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draratro.promobile.ccpmobile.FakeCloud;
import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import app.base.BaseActivity;
import app.camera.ScreenId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 16 (C3P): signing out from the application information screen ends the session on the
 * server (logout with the access token, the refresh token revoked), clears the stored credentials
 * and returns to the country select.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class LogoutFragmentTest {
    private final FreshProcess process = new FreshProcess();
    private FakeCloud cloud;
    private LocalRestServer server;

    @Before
    public void setUp() throws Exception {
        cloud = new FakeCloud();
        server = new LocalRestServer(cloud);
        cloud.startSignedInC3p(process, server);
    }

    @After
    public void tearDown() {
        server.close();
        FreshProcess.reset();
    }

    @Test
    public void signOutEndsTheSession() {
        String token = cloud.validTokens.iterator().next();
        ((BaseActivity) process.driver.top()).getCurrentFragment().navigate(ScreenId.APPLICATION_INFO);
        process.expect(() -> process.shows("LogoutFragment"), 1000);
        process.driver.step("tap detailLevel");
        process.driver.step("tap positive_button");
        process.expectTop("CountrySelectFlutterViewActivity", 3000);

        assertTrue(server.lines().toString(), server.lines().contains("DELETE /rest/logout"));
        assertFalse(cloud.validTokens.contains(token));
        assertTrue(server.lines().toString(), cloud.revoked.contains("refresh-stored"));
        assertFalse(AppPreferences.hasAccessToken());
        assertFalse(AppPreferences.hasRefreshToken());
        assertFalse(AppPreferences.hasLoginId());
        assertEquals(process.log(), 0, process.driver.errors());
    }
}
