/*
 * Starts a signed-in C3P session against FakeCloud served through LocalRestServer, then opens the
 * account screen from the top activity's current fragment. It taps delete and confirm, and waits
 * for the login select screen. The checks then cover both sides: the server's request log and
 * token set, and the phone's preferences and global data.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.base.BaseActivity;
import app.camera.GlobalData;
import app.camera.ScreenId;

import com.draratro.promobile.ccpmobile.FakeCloud;
import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 18: the account screen wipes the phone's C3P data and signs out with the old token; the
 * cloud account itself stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class AccountDeleteFragmentTest {
    /**
     * A new FreshProcess per test instance; its static state is cleared again in tearDown.
     */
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
        // The server is closed and the process statics are reset, so the next test starts from a
        // new process.
        server.close();
        FreshProcess.reset();
    }

    @Test
    public void deleteWipesLocalDataAndSignsOut() {
        // The token is captured before deleting, so the check below can prove that this exact
        // token was revoked.
        String token = cloud.validTokens.iterator().next();
        ((BaseActivity) process.driver.top()).getCurrentFragment().navigate(ScreenId.ACCOUNT);
        process.expectTop("AccountActivity", 1000);
        // The account screen must show the signed-in user's id before the delete is tapped.
        assertTrue(process.log(), process.log().contains("#loginIdEdit \"" + FakeCloud.USER + "\""));
        process.driver.step("tap deleteButton");
        process.driver.step("tap confirmButton");
        process.expectTop("LoginSelectFlutterViewActivity", 3000);

        // The logout request has to reach the server, not just clear the phone's local state.
        assertTrue(server.lines().toString(), server.lines().contains("DELETE /rest/logout"));
        assertFalse(cloud.validTokens.contains(token));
        assertFalse(AppPreferences.hasAccessToken());
        assertFalse(AppPreferences.hasLoginId());
        assertEquals(null, GlobalData.getData(Key.CCP_GROUPS, null));
        // The cloud still lists one smartphone, because the delete does not unregister the phone
        // on the cloud side.
        assertEquals(1, cloud.smartphones.size());
    }
}
