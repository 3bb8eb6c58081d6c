package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.camera.GlobalData;
import app.camera.Region;
import app.camera.TransferMode;

import com.draratro.promobile.ccpmobile.FakeCloud;
import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.AccountState;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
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
 * Jobs 11, 12 and 13 (C3P-X): a new endpoint is added and signed in to, the phone is registered
 * to the group, the common key is exchanged and the FTP destinations are read; a saved endpoint
 * is listed and signed in to with its stored credentials; a wrong password gets the coded error.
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
        cloud = new FakeCloud();
        server = new LocalRestServer(cloud);
        AppPreferences.acceptEula();
        AppPreferences.setCountry(Region.fromId(3));
        AppPreferences.setSelectedService(AppPreferences.ServiceType.C3PX);
        AppPreferences.setDefaultService(TransferMode.C3PX);
        boolean listensFromStart = !AccountState.isLoggedOut();
        process.driver.start();
        process.driver.step("grant");
        process.expectTop("C3PXLoginFlutterViewActivity", 4000);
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
    public void newEndpointSignsInAndRegistersThePhoneToTheGroup() throws Exception {
        process.driver.step(LOGIN + "addNewEndpoint");
        assertEquals(process.log(), "AddEndpointFlutterViewActivity", process.top());
        process.driver.step(ADD + "signIn {\"name\": \"Studio\", \"endpoint\": \"127.0.0.1\", \"port\": \"" + port() + "\", \"userId\": \""
                + FakeCloud.USER + "\", \"password\": \"" + FakeCloud.PASSWORD + "\"}");
        process.waitFor(() -> server.lines().contains("GET /rest/ftp/sp-2/servers"), 4000);

        String calls = server.lines().toString();
        assertTrue(calls, server.lines().contains("GET /rest/ftp/sp-2/servers"));
        assertEquals(process.log(), "GroupActivity", process.top());
        assertTrue(process.shows("C3PXGroupFragment"));
        // the login sent the phone's serial, which the phone was then registered under, to the
        // only camera-operator group
        JSONObject login = new JSONObject(server.calls.get(0).body);
        JSONObject phone = cloud.smartphones.get(login.getString("serial"));
        assertEquals("g-news", phone.getString("usedGroupId"));
        assertEquals(32, cloud.commonKeys.get("sp-2").length);
        assertTrue(((String) GlobalData.getData(Key.CCP_FTP_SERVER_SETTINGS, "")).contains("ftp.cloud.example"));
        assertEquals("127.0.0.1:" + port(), AppPreferences.getC3pxAuthDomain());
        assertEquals(FakeCloud.PASSWORD, KeyStoreCipher.decryptKeyStoreAes(AppPreferences.getPassword()));
        assertTrue(cloud.validTokens.contains(GlobalData.getData(Key.CCP_ACCESS_TOKEN, null)));

        // the transfer websocket accepts the phone: the phone's FTP server account is made, the
        // new endpoint is saved and Home opens
        FreshProcess.fromWebSocket("{\"type\":\"response\",\"command\":\"authorization\",\"properties\":{\"error\":null}}");
        process.expectTop("HomeFlutterViewActivity", 4000);
        assertTrue(process.shows("InnerViewBinding"));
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
        process.expect(() -> server.lines().toString().contains("/servers"), 4000);
        assertEquals(process.log(), "GroupActivity", process.top());
        JSONObject login = new JSONObject(server.calls.get(0).body);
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
