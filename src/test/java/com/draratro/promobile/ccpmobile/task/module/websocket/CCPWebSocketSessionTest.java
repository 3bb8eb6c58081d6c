package com.draratro.promobile.ccpmobile.task.module.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.R;
import com.draratro.promobile.ccpmobile.activity.HomeFlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettings;
import com.draratro.promobile.ccpmobile.database.unify.FtpSettingEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.service.FileTransferManagerService;
import com.draratro.promobile.ccpmobile.service.ServiceStarts;
import com.draratro.promobile.ccpmobile.task.TaskManager;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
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
 * their errors getTransferJobList without a camera and fileSendRequest for a file it lacks). The cloud is a local TLS websocket
 * server whose certificate the device trusts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CCPWebSocketSessionTest {

    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    private CloudServer server;
    private ServiceController<FileTransferManagerService> service;

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            CCPWebSocketClientListener.getInstance().setDisconnect(true);
            service.destroy();
        }
        if (server != null) {
            server.stop(1000);
        }
    }

    @Test
    public void sessionAuthorizesListsJobsAndAnswersServerRequests() throws Exception {
        server = new CloudServer();
        server.start();
        for (long end = System.currentTimeMillis() + 10000; server.getPort() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        Application app = RuntimeEnvironment.getApplication();
        CloudServiceManager.selectC3p(app);
        AppPreferences.setAuthDomain("127.0.0.1:" + server.getPort());
        GlobalData.putData(Key.CCP_ACCESS_TOKEN, "token-45");

        service = ServiceStarts.start(FileTransferManagerService.class,
                () -> TaskManager.getInstance().startFileTransferManagerService(app));

        JSONObject auth = next("authorization");
        assertEquals("action", auth.getString("type"));
        assertEquals("Bearer token-45", payload(auth).getString("xairToken"));
        // A refusal that is not about the licence is retried once on the same connection.
        server.reply("{\"type\":\"response\",\"command\":\"authorization\",\"properties\":{\"error\":\"Unauthorized\"}}");
        assertEquals("Bearer token-45", payload(next("authorization")).getString("xairToken"));
        server.reply("{\"type\":\"response\",\"command\":\"authorization\",\"properties\":{\"error\":null}}");

        JSONObject list = next("notifyUploadJobList");
        assertEquals("notification", list.getString("type"));
        assertEquals(0, payload(list).getJSONArray("jobItems").length());

        // A request the server starts (job 46)
        server.reply("{\"type\":\"get\",\"command\":\"getUploadJobList\"}");
        JSONObject answer = next("getUploadJobList");
        assertEquals("response", answer.getString("type"));
        assertEquals(0, payload(answer).getJSONArray("jobItems").length());

        // Requests the phone cannot serve are answered with their error: no camera is connected,
        // and the requested file is not on the phone.
        server.reply("{\"type\":\"get\",\"command\":\"getTransferJobList\"}");
        assertEquals("CannotGetTransferJobList", next("getTransferJobList").getJSONObject("properties").getString("error"));
        server.reply("{\"type\":\"action\",\"command\":\"fileSendRequest\",\"properties\":{\"fileName\":[\"C0009.MP4\"]}}");
        JSONObject refused = next("fileSendRequest").getJSONObject("properties");
        assertEquals("Error", refused.getString("status"));
        assertEquals("FileIsNotFound", refused.getString("errorStatus"));
    }

    /**
     * The device licence is checked at authorization: a server that answers DeviceLicenseInvalided
     * ends the session, and Home tells the user that every device was logged out.
     */
    @Test
    public void invalidDeviceLicenceLogsOut() throws Exception {
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 8 * 1024 * 1024, 8 * 1024 * 1024);
        server = new CloudServer();
        server.start();
        for (long end = System.currentTimeMillis() + 10000; server.getPort() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        Application app = RuntimeEnvironment.getApplication();
        CloudServiceManager.selectC3p(app);
        AppPreferences.setAuthDomain("127.0.0.1:" + server.getPort());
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
        server.reply("{\"type\":\"response\",\"command\":\"authorization\",\"properties\":{\"error\":\"DeviceLicenseInvalided\"}}");
        String loggedOut = app.getString(R.string.msgLoggedOutAllDevices);
        boolean shown = false;
        for (long end = System.currentTimeMillis() + 10000; !shown && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            shown = dialog != null && dialog.isShowing() && GuestRun.texts(dialog.getWindow().getDecorView()).contains(loggedOut);
            Thread.sleep(20);
        }
        assertTrue(shown);
        home.pause().stop().destroy();
    }

    private JSONObject next(String command) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject message = received.poll(50, TimeUnit.MILLISECONDS);
            if (message != null && command.equals(message.optString("command"))) {
                return message;
            }
        }
        throw new AssertionError("no " + command + " from the app");
    }

    /** The properties travel Base64-encoded in the fragment's payload. */
    private static JSONObject payload(JSONObject message) throws Exception {
        assertEquals(1, message.getInt("fragmentTotalNum"));
        return new JSONObject(new String(Base64.getDecoder().decode(message.getString("payload")), StandardCharsets.UTF_8));
    }

    /** The cloud's websocket over TLS, with a certificate for 127.0.0.1 that the device trusts. */
    private final class CloudServer extends WebSocketServer {
        private volatile WebSocket peer;

        CloudServer() throws Exception {
            super(new InetSocketAddress("127.0.0.1", 0));
            setWebSocketFactory(new DefaultSSLWebSocketServerFactory(LocalRestServer.localhostTls()));
            setReuseAddr(true);
        }

        void reply(String text) {
            peer.send(text);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            peer = conn;
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            try {
                received.add(new JSONObject(message));
            } catch (Exception e) {
                throw new IllegalStateException(message, e);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }

        @Override
        public void onStart() {
        }
    }
}
