package mivoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.base.BaseActivity;
import app.camera.GlobalData;
import app.camera.Region;
import app.camera.ScreenId;
import app.camera.TransferMode;

import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs 14 and 15 (CI): a file request code opens a session through the CI host (token with the
 * app's Basic credentials, then the file request) and leads to the CI home; the code screen then
 * ends it. An unknown code is refused with its error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class FileRequestCodeInputFragmentTest {
    private static final String CODE = "ABCD1234";
    private final FreshProcess process = new FreshProcess();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private LocalRestServer server;

    /** The CI host: a token for the app's credentials and a known code, then the file request. */
    private LocalRestServer.Reply answer(LocalRestServer.Call call) throws Exception {
        AppConfig config = AppConfig.getInstance();
        if (call.line().equals("POST /auth/token")) {
            String basic = Base64.getUrlEncoder().encodeToString((config.getCiAuthenticationAppId() + ":"
                    + config.getCiAuthenticationSecretKey()).getBytes(StandardCharsets.UTF_8));
            JSONObject body = new JSONObject(call.body);
            if (!("Basic " + basic).equals(call.headers.getFirst("Authorization")) || !"access_code".equals(body.getString("grant_type"))) {
                return new LocalRestServer.Reply(401, "{\"error\":{\"code\":\"unauthorized\"}}");
            }
            if (!CODE.equals(body.getString("code"))) {
                return new LocalRestServer.Reply(400, "{\"error\":{\"code\":\"invalid_grant\"}}");
            }
            String token = "ci-token-" + tokens.size();
            tokens.add(token);
            return new LocalRestServer.Reply(200, new JSONObject().put("access_token", token).put("expires_in", 3600)
                    .put("token_type", "Bearer").toString());
        }
        String auth = call.headers.getFirst("Authorization");
        if (call.line().equals("POST /file-requests/" + CODE) && auth != null && tokens.contains(auth.substring(7))) {
            return new LocalRestServer.Reply(200, new JSONObject().put("id", "fr-1").put("name", "Harbour fire")
                    .put("requireContributorEmail", false).put("allowedFileExtensions", new JSONArray().put(".mxf").put(".mp4"))
                    .put("metadataFields", new JSONArray().put(new JSONObject().put("name", "Reporter").put("value", "")
                            .put("isRequired", false).put("isReadOnly", false).put("type", "input")))
                    .put("accessToken", "upload-token").toString());
        }
        return new LocalRestServer.Reply(404, "{\"error\":{\"code\":\"not_found\"}}");
    }

    @Before
    public void setUp() throws Exception {
        server = new LocalRestServer(this::answer);
        // the CI host of the configuration, as config.json's HttpCi.Host would name it
        Field host = AppConfig.class.getDeclaredField("mCiHost");
        host.setAccessible(true);
        host.set(AppConfig.getInstance(), server.url());
        AppPreferences.acceptEula();
        AppPreferences.setCountry(Region.fromId(3));
        AppPreferences.setSelectedService(AppPreferences.ServiceType.Ci);
        AppPreferences.setDefaultService(TransferMode.CI);
        process.driver.start();
        process.driver.step("grant");
        process.expectTop("FileRequestCodeInputActivity", 4000);
    }

    @After
    public void tearDown() {
        server.close();
        FreshProcess.reset();
    }

    @Test
    public void codeOpensTheSessionAndTheCodeScreenEndsIt() {
        process.driver.step("type inputField " + CODE);
        process.driver.step("tap cancelButton");
        process.expectTop("HomeFlutterViewActivity", 4000);
        assertTrue(process.shows("CiHomeFragment"));
        assertEquals("[POST /auth/token, POST /file-requests/" + CODE + "]", server.lines().toString());
        assertEquals(CODE, AppPreferences.getFileRequestCode());
        assertEquals("upload-token", GlobalData.getData(Key.CI_ACCESS_TOKEN, null));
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
    public void unknownCodeIsRefused() {
        process.driver.step("type inputField ZZZZ9999");
        process.driver.step("tap cancelButton");
        process.expect(() -> process.shows("ConfirmDialog"), 2000);
        assertEquals("FileRequestCodeInputActivity", process.top());
        assertEquals("[POST /auth/token]", server.lines().toString());
    }
}
