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
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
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
 * Jobs 9, 10, 13 and 45 (C3P), against the cloud stand-in started by the launcher's step: from a
 * fresh install through guest Home and the cloud choice, sign-in through the browser and its
 * redirect, the group registration and, once the transfer websocket accepts the phone, the C3P
 * home; and the silent sign-in with stored tokens (refreshed when the access token has expired).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class LoginManagerTest {
    private final FreshProcess process = new FreshProcess();
    private FakeCloud cloud;
    private LocalRestServer server;

    @Before
    public void setUp() throws Exception {
        process.driver.step("cloud");
        cloud = HostSteps.cloud();
        server = HostSteps.cloudHost();
    }

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    private void startAndGrant() {
        process.driver.start();
        process.driver.step("grant");
    }

    private void assertRegistered() {
        assertEquals(1, cloud.smartphones.size());
        assertEquals("g-news", cloud.smartphones.values().iterator().next().optString("usedGroupId"));
        assertEquals(32, cloud.commonKeys.values().iterator().next().length);
        assertTrue(cloud.validTokens.contains(KeyStoreCipher.decryptKeyStoreAes(AppPreferences.getAccessToken())));
        assertEquals(server.url().substring("https://".length()), AppPreferences.getAuthDomain());
    }

    @Test
    public void signInThroughTheBrowserRedirect() throws Exception {
        startAndGrant();
        process.expectTop("CountrySelectFlutterViewActivity", 4000);
        process.driver.step("flutter country_select com.draratro.promobile.ccpmobile/country_platform setCountry 3");
        process.driver.step("flutter country_select com.draratro.promobile.ccpmobile/country_platform requestGuest {\"country\": 3, \"permitGps\": false}");
        process.expectTop("HomeFlutterViewActivity", 4000);
        process.driver.step("flutter " + GuestRun.HOME_ENGINE + " " + GuestRun.HOME_UI + " selectCloud");
        process.expectTop("LanmeLixFlutterViewActivity", 4000);
        process.driver.step("flutter cloud_select com.draratro.promobile.ccpmobile/LanmeLix login [\"1\", \"false\"]");
        process.expectTop("LoginSelectFlutterViewActivity", 4000);
        process.driver.step("flutter login_select com.draratro.promobile.ccpmobile/LoginSelect signIn");
        // the sign-in page opens in the browser, on the configured host
        assertTrue(process.log(), process.log().contains("act=android.intent.action.VIEW dat=" + server.url()));
        assertTrue(server.calls.isEmpty());

        // the identity provider sends the browser back to the app with a one-time token (the
        // browser is outside the app: the system delivers the redirect)
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(FakeCloud.REDIRECT + FakeCloud.ONE_TIME_TOKEN)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        process.driver.step("wait 100");

        // the phone is registered to the group, the transfer websocket on the tenant's endpoint
        // accepts it, the FTP server account is made and the C3P home opens
        process.expect(() -> "HomeFlutterViewActivity".equals(process.top()) && process.shows("C3PHomeViewFragment"), 8000);
        assertEquals("POST /rest/auth/token", server.lines().get(0));
        assertEquals("GET /rest/auth/user", server.lines().get(1));
        assertRegistered();
        assertEquals("c3papp", GlobalData.getData(Key.CCP_OWN_FTP_SERVER_USER, null));
    }

    @Test
    public void autoLoginRefreshesAnExpiredToken() {
        AppPreferences.acceptEula();
        AppPreferences.setCountry(Region.fromId(3));
        AppPreferences.setSelectedService(AppPreferences.ServiceType.C3P);
        AppPreferences.setDefaultService(TransferMode.C3P);
        AppPreferences.setAutoLogin(true);
        AppPreferences.setLoginId(FakeCloud.USER);
        AppPreferences.setAccessToken(KeyStoreCipher.encryptKeyStoreAes("access-expired"));
        AppPreferences.setRefreshToken(KeyStoreCipher.encryptKeyStoreAes("refresh-stored"));
        startAndGrant();
        process.expect(() -> "HomeFlutterViewActivity".equals(process.top()), 8000);
        assertRegistered();
        assertEquals("[GET /rest/auth/user, POST /rest/auth/token, GET /rest/auth/user]", server.lines().subList(0, 3).toString());
    }

    /**
     * Job 13: of the user's two operator groups, the one chosen on the Meta screen is the phone's
     * group at the next sign-in (the registration changes to it).
     */
    @Test
    public void theGroupChosenBeforeIsThePhonesGroupAtTheNextSignIn() {
        cloud.startSignedInC3p(process, server);
        process.expectTop("HomeFlutterViewActivity", 8000);
        process.driver.step("flutter " + GuestRun.HOME_ENGINE + " " + GuestRun.HOME_UI + " navigateToMetadataListScreen");
        process.expect(() -> process.log().contains("#spinner"), 4000);
        process.driver.step("tap spinner");
        process.driver.step("tap-text Sports");
        process.driver.step("flutter bottom_nav_meta " + GuestRun.BOTTOM_NAV + " navigateScreen \"home\"");
        process.driver.step("tap threeButtonFirst");
        process.expectTop("HomeFlutterViewActivity", 4000);
        assertEquals("g-news", cloud.smartphones.values().iterator().next().optString("usedGroupId"));

        process.driver.step("restart");
        process.expect(() -> server.lines().toString().contains("PATCH /rest/smartphones/"), 8000);
        assertEquals("g-sports", cloud.smartphones.values().iterator().next().optString("usedGroupId"));
    }
}
