package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.FakeCloud;
import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.launch.HostSteps;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import com.draratro.promobile.ccpmobile.database.unify.EndpointSettingEntity;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Jobs 11, 12, 13 and 45 (C3P-X), from a fresh install through guest Home and the cloud choice,
 * against the cloud stand-in started by the launcher's step: a new endpoint the user types is
 * signed in to, the phone is registered to the group, the common key is exchanged, the FTP
 * destinations are read, the transfer websocket authorizes the phone and C3P-X Home opens; a saved
 * endpoint is listed and signed in to with its stored credentials; a wrong password gets the coded
 * error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class C3pxLoginFragmentTest {
    private static final String LOGIN = "flutter c3px_login com.draratro.promobile.ccpmobile/LoginScreenC3PX ";
    private static final String ADD = "flutter add_endpoint com.draratro.promobile.ccpmobile/AddEndpoint ";
    private final FreshProcess process = new FreshProcess();
    private FakeCloud cloud;
    private LocalRestServer server;

    @Before
    public void setUp() throws Exception {
        process.driver.start();
        process.driver.step("grant");
        process.expectTop("CountrySelectFlutterViewActivity", 4000);
        process.driver.step("flutter country_select com.draratro.promobile.ccpmobile/country_platform setCountry 3");
        process.driver.step("flutter country_select com.draratro.promobile.ccpmobile/country_platform requestGuest {\"country\": 3, \"permitGps\": false}");
        process.expectTop("HomeFlutterViewActivity", 4000);
        process.driver.step("cloud");
        cloud = HostSteps.cloud();
        server = HostSteps.cloudHost();
        process.driver.step("flutter " + GuestRun.HOME_ENGINE + " " + GuestRun.HOME_UI + " selectCloud");
        process.expectTop("LanmeLixFlutterViewActivity", 4000);
        process.driver.step("flutter cloud_select com.draratro.promobile.ccpmobile/LanmeLix login [\"3\", \"false\"]");
        process.expectTop("C3PXLoginFlutterViewActivity", 4000);
    }

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    @Test
    public void newEndpointSignsInAndRegistersThePhoneToTheGroup() throws Exception {
        process.driver.step(LOGIN + "addNewEndpoint");
        assertEquals(process.log(), "AddEndpointFlutterViewActivity", process.top());
        process.driver.step(ADD + "signIn {\"name\": \"Studio\", \"endpoint\": \"127.0.0.1\", \"port\": \"${cloud.port}\", \"userId\": \""
                + FakeCloud.USER + "\", \"password\": \"" + FakeCloud.PASSWORD + "\"}");

        // the phone is registered under the serial the login sent, to the only camera-operator
        // group; the transfer websocket on the same endpoint authorizes it, the phone's FTP server
        // account is made, the new endpoint is saved and C3P-X Home opens
        process.expect(() -> "HomeFlutterViewActivity".equals(process.top()) && process.shows("InnerViewBinding"), 8000);
        JSONObject login = new JSONObject(server.find("POST", "/rest/login").body);
        JSONObject phone = cloud.smartphones.get(login.getString("serial"));
        assertEquals("g-news", phone.getString("usedGroupId"));
        assertEquals(32, cloud.commonKeys.get(phone.getString("id")).length);
        assertEquals("127.0.0.1:" + port(), AppPreferences.getC3pxAuthDomain());
        assertEquals(FakeCloud.PASSWORD, KeyStoreCipher.decryptKeyStoreAes(AppPreferences.getPassword()));
        assertTrue(HostSteps.socket().received.toString().contains("\"command\":\"authorization\""));
        assertTrue(AppPreferences.getEndpointSettingsId() > 0);
        assertEquals("c3papp", GlobalData.getData(Key.CCP_OWN_FTP_SERVER_USER, null));
    }

    @Test
    public void savedEndpointIsListedAndSignedInTo() throws Exception {
        // an endpoint added earlier, as the add-endpoint screen stores it
        EndpointSettingEntity saved = new EndpointSettingEntity();
        saved.name = "Studio";
        saved.address = "127.0.0.1";
        saved.username = port();
        saved.password = FakeCloud.USER;
        saved.token = KeyStoreCipher.encryptKeyStoreAes(FakeCloud.PASSWORD);
        saved.serviceType = ServiceEntity.currentServiceType().value;
        long[] ids = new long[1];
        Thread insert = new Thread(() -> ids[0] = UnifyDatabase.getDatabase(RuntimeEnvironment.getApplication()).endpointSettingDao().insert(saved));
        insert.start();
        insert.join();
        long id = ids[0];

        process.driver.step(LOGIN + "getEndpointItemList");
        process.expect(() -> process.log().contains("reply to Dart: success ["), 1000);
        process.driver.step(LOGIN + "signIn \"" + id + "\"");
        process.expect(() -> "HomeFlutterViewActivity".equals(process.top()), 8000);
        JSONObject login = new JSONObject(server.find("POST", "/rest/login").body);
        assertEquals(FakeCloud.USER, login.getString("username"));
        assertEquals(id, AppPreferences.getEndpointSettingsId());
        assertEquals("127.0.0.1:" + port(), AppPreferences.getC3pxAuthDomain());
    }

    @Test
    public void wrongPasswordShowsTheCodedError() {
        process.driver.step(LOGIN + "addNewEndpoint");
        process.driver.step(ADD + "signIn {\"name\": \"Studio\", \"endpoint\": \"127.0.0.1\", \"port\": \"" + port() + "\", \"userId\": \""
                + FakeCloud.USER + "\", \"password\": \"wrong\"}");
        process.waitFor(() -> process.log().contains("WA20-0103"), 2000);
        assertEquals(process.log(), "AddEndpointFlutterViewActivity", process.top());
        assertTrue(process.log(), process.log().contains("WA20-0103"));
        assertEquals("[POST /rest/login]", server.lines().toString());
    }

    /** The local REST host's port, entered as the endpoint's port. */
    private String port() {
        return server.url().substring(server.url().lastIndexOf(':') + 1);
    }
}
