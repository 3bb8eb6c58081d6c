package com.draratro.promobile.ccpmobile.task.module.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.CloudSocket;
import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.R;
import com.draratro.promobile.ccpmobile.activity.HomeFlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.TokenTimer;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettings;
import com.draratro.promobile.ccpmobile.database.unify.FtpSettingEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.launch.HostSteps;
import com.draratro.promobile.ccpmobile.service.FileTransferManagerService;
import com.draratro.promobile.ccpmobile.service.ServiceStarts;
import com.draratro.promobile.ccpmobile.task.TaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The cloud control session (jobs 45, 46): the transfer manager service opens the websocket to the
 * auth domain, authorizes with the access token (once more after a refusal), sends its upload job
 * list once authorized, and answers the requests the server starts (getUploadJobList, and with
 * their errors getTransferJobList without a camera and fileSendRequest for a file it lacks). The cloud is the
 * stand-in the launcher's step starts (its websocket on the REST host's port, TLS with a certificate the
 * device trusts), which answers the authorization itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CCPWebSocketSessionTest {

    private final FreshProcess process = new FreshProcess();
    private CloudSocket server;
    private int seen;
    private ServiceController<FileTransferManagerService> service;

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            CCPWebSocketClientListener.getInstance().setDisconnect(true);
            service.destroy();
            // the service's restore from the database ends before the selected service is reset,
            // as it does in one process (a test that ends first would leave it to the next)
            FutureTask<Void> restored = new FutureTask<>(() -> null);
            if (TokenTimer.getInstance().getOrCreateHandler("file_transfer_manager_service_init_thread").post(restored)) {
                restored.get(60, TimeUnit.SECONDS);
            }
        }
        FreshProcess.reset();
    }

    /** The cloud stand-in, as the launcher's step starts it, with the phone's session token. */
    private void startCloud() {
        process.driver.step("cloud");
        server = HostSteps.socket();
        HostSteps.cloud().validTokens.add("token-45");
        AppPreferences.setAuthDomain(HostSteps.cloudHost().url().substring("https://".length()));
    }

    @Test
    public void sessionAuthorizesListsJobsAndAnswersServerRequests() throws Exception {
        startSession();

        JSONObject auth = next("authorization");
        assertEquals("action", auth.getString("type"));
        assertEquals("Bearer token-45", payload(auth).getString("xairToken"));
        JSONObject list = next("notifyUploadJobList");
        assertEquals("notification", list.getString("type"));
        assertEquals(0, payload(list).getJSONArray("jobItems").length());

        // A refusal that is not about the licence is retried once on the same connection.
        server.send("{\"type\":\"response\",\"command\":\"authorization\",\"properties\":{\"error\":\"Unauthorized\"}}");
        assertEquals("Bearer token-45", payload(next("authorization")).getString("xairToken"));

        // A request the server starts (job 46)
        server.send("{\"type\":\"get\",\"command\":\"getUploadJobList\"}");
        JSONObject answer = next("getUploadJobList");
        assertEquals("response", answer.getString("type"));
        assertEquals(0, payload(answer).getJSONArray("jobItems").length());

        // Requests the phone cannot serve are answered with their error: no camera is connected,
        // and the requested file is not on the phone.
        server.send("{\"type\":\"get\",\"command\":\"getTransferJobList\"}");
        assertEquals("CannotGetTransferJobList", next("getTransferJobList").getJSONObject("properties").getString("error"));
        server.send("{\"type\":\"action\",\"command\":\"fileSendRequest\",\"properties\":{\"fileName\":[\"C0009.MP4\"]}}");
        JSONObject refused = next("fileSendRequest").getJSONObject("properties");
        assertEquals("Error", refused.getString("status"));
        assertEquals("FileIsNotFound", refused.getString("errorStatus"));
    }

    /**
     * A camera with no transfer jobs: its empty job list still reaches the cloud, as an empty
     * notifyTransferJobList.
     */
    @Test
    public void emptyTransferJobListIsNotified() throws Exception {
        startSession();
        next("notifyUploadJobList");

        CreateNotifyData.notifyTransferJob(new ArrayList<>(), false);

        JSONObject list = next("notifyTransferJobList");
        assertEquals("notification", list.getString("type"));
        assertEquals(0, payload(list).getJSONArray("jobItems").length());
    }

    /**
     * The device licence is checked at authorization: a server that answers DeviceLicenseInvalided
     * ends the session, and Home tells the user that every device was logged out.
     */
    @Test
    public void invalidDeviceLicenceLogsOut() throws Exception {
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 8 * 1024 * 1024, 8 * 1024 * 1024);
        Application app = RuntimeEnvironment.getApplication();
        CloudServiceManager.selectC3p(app);
        startCloud();
        GlobalData.putData(Key.CCP_ACCESS_TOKEN, "token-45");
        GlobalData.putData(Key.CCP_USER_ID, "user-45");
        UnifyDatabase db = UnifyDatabase.getDatabase(app);
        FutureTask<Long> rows = new FutureTask<>(() -> {
            FtpSettingEntity ftp = new FtpSettingEntity();
            ftp.loginId = "c3papp";
            ftp.port = 60153;
            ftp.saveTo = "INTERNAL_STORAGE";
            db.ftpSettingDao().insert(ftp);
            return db.autoSettingsDao().insert(new AutoSettings());
        });
        new Thread(rows).start();
        rows.get(10, TimeUnit.SECONDS);
        service = ServiceStarts.start(FileTransferManagerService.class,
                () -> TaskManager.getInstance().startFileTransferManagerService(app));
        HashMap<String, Object> params = new HashMap<>();
        params.put("ScreenId", "HomeScreen");
        ActivityController<HomeFlutterViewActivity> home = Robolectric.buildActivity(HomeFlutterViewActivity.class,
                new Intent(app, HomeFlutterViewActivity.class).putExtra("current contents", "FLUTTER_VIEW")
                        .putExtra("fragment params", params)).setup();

        next("authorization");
        server.send("{\"type\":\"response\",\"command\":\"authorization\",\"properties\":{\"error\":\"DeviceLicenseInvalided\"}}");
        String loggedOut = app.getString(R.string.msgLoggedOutAllDevices);
        boolean shown = false;
        for (long end = System.currentTimeMillis() + 60000; !shown && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            shown = dialog != null && dialog.isShowing() && GuestRun.texts(dialog.getWindow().getDecorView()).contains(loggedOut);
            Thread.sleep(20);
        }
        assertTrue(shown);
        home.pause().stop().destroy();
    }

    /** The C3P cloud with the phone's access token, and the transfer manager service started on it. */
    private void startSession() {
        Application app = RuntimeEnvironment.getApplication();
        CloudServiceManager.selectC3p(app);
        startCloud();
        GlobalData.putData(Key.CCP_ACCESS_TOKEN, "token-45");
        service = ServiceStarts.start(FileTransferManagerService.class,
                () -> TaskManager.getInstance().startFileTransferManagerService(app));
    }

    /** The next message of the app with this command, after those already seen. */
    private JSONObject next(String command) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            while (seen < server.received.size()) {
                JSONObject message = server.received.get(seen++);
                if (command.equals(message.optString("command"))) {
                    return message;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + command + " from the app");
    }

    /** The properties the app sent (the stand-in joins the Base64 fragments). */
    private static JSONObject payload(JSONObject message) throws Exception {
        return message.getJSONObject("properties");
    }
}
