package com.draratro.promobile.ccpmobile.common.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import app.camera.GlobalData;
import app.camera.Region;
import app.camera.TransferMode;

import com.draratro.promobile.ccpmobile.FakeCloud;
import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Jobs 9, 10 and 13 (C3P): sign-in through the browser and its redirect, the silent sign-in with
 * stored tokens (refreshed when the access token has expired), then the group registration and,
 * once the transfer websocket accepts the phone, the C3P home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class LoginManagerTest {
    private final FreshProcess process = new FreshProcess();
    private FakeCloud cloud;
    private LocalRestServer server;

    @Before
    public void setUp() throws Exception {
        cloud = new FakeCloud();
        server = new LocalRestServer(cloud);
        AppPreferences.acceptEula();
        AppPreferences.setCountry(Region.fromId(3));
        AppPreferences.setSelectedService(AppPreferences.ServiceType.C3P);
        AppPreferences.setDefaultService(TransferMode.C3P);
        AppConfig.getInstance().setHost(server.url() + "/rest");
    }

    @After
    public void tearDown() {
        server.close();
        FreshProcess.reset();
    }

    private void startAndGrant() {
        process.driver.start();
        process.driver.step("grant");
    }

    private void assertRegisteredToTheGroup() {
        process.expect(() -> server.lines().toString().contains("/servers"), 6000);
        assertEquals(process.log(), "GroupActivity", process.top());
        assertTrue(process.shows("C3PGroupFragment"));
        assertEquals(1, cloud.smartphones.size());
        assertEquals("g-news", cloud.smartphones.values().iterator().next().optString("usedGroupId"));
        assertEquals(32, cloud.commonKeys.values().iterator().next().length);
        assertTrue(cloud.validTokens.contains(KeyStoreCipher.decryptKeyStoreAes(AppPreferences.getAccessToken())));
        assertEquals("tenant.cloud.example", AppPreferences.getAuthDomain());
    }

    @Test
    public void signInThroughTheBrowserRedirect() throws Exception {
        boolean listensFromStart = !AccountState.isLoggedOut();
        startAndGrant();
        process.expectTop("LoginSelectFlutterViewActivity", 4000);
        process.driver.step("flutter login_select com.draratro.promobile.ccpmobile/LoginSelect signIn");
        // the sign-in page opens in the browser, on the configured host
        assertTrue(process.log(), process.log().contains("act=android.intent.action.VIEW dat=" + server.url()));
        assertTrue(server.calls.isEmpty());

        // the identity provider sends the browser back to the app with a one-time token
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.draratro.promobile.ccpmobile://callback?access_token=" + FakeCloud.ONE_TIME_TOKEN))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        process.driver.step("wait 100");
        assertRegisteredToTheGroup();
        assertEquals("POST /rest/auth/token", server.lines().get(0));
        assertEquals("GET /rest/auth/user", server.lines().get(1));

        // the transfer websocket accepts the phone: the FTP server account is made and the C3P
        // home opens
        if (listensFromStart) {
            FreshProcess.listenToWebSocketAsAtStart();
        }
        FreshProcess.fromWebSocket("{\"type\":\"response\",\"command\":\"authorization\",\"properties\":{\"error\":null}}");
        process.expectTop("HomeFlutterViewActivity", 4000);
        assertTrue(process.shows("C3PHomeViewFragment"));
        assertEquals("c3papp", GlobalData.getData(Key.CCP_OWN_FTP_SERVER_USER, null));
    }

    @Test
    public void autoLoginRefreshesAnExpiredToken() {
        AppPreferences.setAutoLogin(true);
        AppPreferences.setLoginId(FakeCloud.USER);
        AppPreferences.setAccessToken(KeyStoreCipher.encryptKeyStoreAes("access-expired"));
        AppPreferences.setRefreshToken(KeyStoreCipher.encryptKeyStoreAes("refresh-stored"));
        startAndGrant();
        assertRegisteredToTheGroup();
        assertEquals("[GET /rest/auth/user, POST /rest/auth/token, GET /rest/auth/user]", server.lines().subList(0, 3).toString());
    }
}
