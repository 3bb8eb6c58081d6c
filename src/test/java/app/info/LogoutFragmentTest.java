/*
 * Runs a signed-in C3P session through sign-out and checks the server, the fake cloud's token sets
 * and the local preferences afterwards, then checks a refused token revoke on its own client.
 * setUp puts a fake cloud behind a local REST server and starts the process already signed in.
 * Both tests read the server's request lines after acting, so the server stays open until tearDown
 * closes it and resets the shared process.
 */
package app.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draratro.promobile.ccpmobile.FakeCloud;
import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;
import com.draratro.promobile.ccpmobile.lib.externalidp.CcpRestClient;
import com.draratro.promobile.ccpmobile.lib.externalidp.CcpRestUtil;
import com.draratro.promobile.ccpmobile.lib.externalidp.IWebCallback;

import java.lang.reflect.Proxy;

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
    /**
     * One process per test instance; its driver sends the steps and its log is the message on
     * failed asserts.
     */
    private final FreshProcess process = new FreshProcess();
    private FakeCloud cloud;
    private LocalRestServer server;

    @Before
    public void setUp() throws Exception {
        cloud = new FakeCloud();
        server = new LocalRestServer(cloud);
        // The process and the server are both passed in, so the app starts signed in against this
        // same server.
        cloud.startSignedInC3p(process, server);
    }

    @After
    public void tearDown() {
        // Closed before the reset so no request is left open on the port.
        server.close();
        FreshProcess.reset();
    }

    @Test
    public void signOutEndsTheSession() {
        // Kept before sign-out so the test can later check that this exact token left the valid
        // set; next() throws if the start left no valid token.
        String token = cloud.validTokens.iterator().next();
        ((BaseActivity) process.driver.top()).getCurrentFragment().navigate(ScreenId.APPLICATION_INFO);
        process.expect(() -> process.shows("LogoutFragment"), 1000);
        // The first tap starts sign-out from the info screen and the second answers the dialog's
        // positive button. Reaching the country select is the sign that sign-out finished.
        process.driver.step("tap detailLevel");
        process.driver.step("tap positive_button");
        process.expectTop("CountrySelectFlutterViewActivity", 3000);

        // The request lines are the failure message, so a missing logout shows every call the
        // server did get.
        assertTrue(server.lines().toString(), server.lines().contains("DELETE /rest/logout"));
        assertFalse(cloud.validTokens.contains(token));
        // The refresh token stored at sign-in must be in the cloud's revoked set, not just dropped
        // on the phone.
        assertTrue(server.lines().toString(), cloud.revoked.contains("refresh-stored"));
        assertFalse(AppPreferences.hasAccessToken());
        assertFalse(AppPreferences.hasRefreshToken());
        assertFalse(AppPreferences.hasLoginId());
        assertEquals(process.log(), 0, process.driver.errors());
    }

    /** A revoke the server refuses with an error body reports the server's error code. */
    @Test
    public void refusedRevokeReportsTheServersErrorCode() {
        // Outside /rest the cloud answers 404 with the error code NOT_FOUND.
        CcpRestUtil.Companion.setLoginUrlBase(CcpRestUtil.Companion.getLoginUrlBase().replace("/rest", ""));
        // A one-element array lets the lambda write the result, since a lambda captures only
        // effectively final locals.
        String[] code = new String[1];
        CcpRestClient client = new CcpRestClient();
        // A dynamic proxy implements the callback interface. Only onAuthTokenRevoked is acted on,
        // and every call returns null.
        client.setCallback((IWebCallback) Proxy.newProxyInstance(IWebCallback.class.getClassLoader(), new Class<?>[]{IWebCallback.class},
                (proxy, method, args) -> {
                    // The revoke callback's second argument is taken as the error code.
                    if (method.getName().equals("onAuthTokenRevoked")) code[0] = (String) args[1];
                    return null;
                }));
        client.revokeAuthToken("refresh-stored");
        // code[0] is read straight after the call with no wait, so this holds only if the callback
        // ran before revokeAuthToken returned.
        assertEquals(server.lines().toString(), "NOT_FOUND", code[0]);
    }
}
