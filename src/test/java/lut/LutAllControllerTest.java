package lut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.FakeCloud;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.common.managers.LutAllTaskManager;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;

import app.camera.GlobalData;
import app.network.LocalPtpCamera;
import app.network.LocalSshCamera;

import com.draratro.promobile.ccpmobile.common.data.classes.LoginSettingData;
import com.draratro.promobile.ccpmobile.common.managers.LoginManager2;
import com.draratro.promobile.ccpmobile.task.SavonaCameraServer;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.device.LocalSsdpCamera;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.msgpack.value.ValueFactory;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The camera asks for its LUT list (job 57, camera side). Over its PTP/IP session, which the app's
 * connect opened through the camera's SSH server, its SDIE_ControlReqEvent makes the app read the request
 * (SDIO_GetControlReqInfo), fetch the list from the cloud library and hand it to the camera
 * (SDIO_SetExternalDataList); a cloud error goes back as SDIO_ControlReqError. Over the control
 * session of a Savona camera, the request comes as a property notification.
 */
@RunWith(RobolectricTestRunner.class)
public class LutAllControllerTest {

    private LocalRestServer cloud;
    private LocalPtpCamera camera;
    private LocalSsdpCamera ssdp;
    private LocalSshCamera ssh;
    private SavonaCameraServer savona;

    @Before
    public void signedIn() throws Exception {
        cloud = new LocalRestServer();
        CloudServiceManager.selectC3p(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().setHost(cloud.baseUrl());
        GlobalData.putData(Key.CCP_ACCESS_TOKEN, "token-1");
        GlobalData.putData(Key.DEVICE_MODEL_NAME, "CAM-1");
    }

    /**
     * The camera's PTP/IP session, opened by the app's connect (job 32) with what the search stores
     * for the camera and its QR code's login, through its SSH server.
     */
    private void ptpSession() throws Exception {
        camera = new LocalPtpCamera("CAM-1", "0012345");
        ssdp = new LocalSsdpCamera();
        ssdp.describe("CAM-1", "0012345", "1.00", "Pro Camera Remote Control", null);
        ssh = new LocalSshCamera("admin", "Sx8q2m4k", Map.of(15740, camera.port(), 8080, URI.create(ssdp.location()).getPort()));
        System.setProperty("tethering.address", "127.0.0.1");
        System.setProperty("ssh.port", String.valueOf(ssh.port()));
        GlobalData.putData(Key.LOGIN_SETTING_DATA, new Gson().toJson(new LoginSettingData(null, null, "127.0.0.1",
                "CAM-1", "8080", false, "0012345", Map.of("key dd xml url", ssdp.location()), true)));
        LoginManager2 login = new LoginManager2(RuntimeEnvironment.getApplication(), null);
        login.connect(login.saveLoginSettings("admin", "Sx8q2m4k", ssh.fingerprint(), "0012345"));
        assertTrue(UCMManagerGetModule.getManager().isConnected());
        // what the camera asks: request list version 3 with one "cube file list" request for the shared area
        ByteBuffer request = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(8).putInt(13).putShort((short) 3).putShort((short) 0).putInt(1).putInt(4).put((byte) 0);
        camera.answer(0x9225, request.array());
    }

    @After
    public void close() throws Exception {
        LutAllTaskManager.getInstance().reset();
        if (camera != null) {
            UCMDisconnectTask.disconnectUsb();
            ssh.close();
            ssdp.close();
            camera.close();
            System.clearProperty("tethering.address");
            System.clearProperty("ssh.port");
        }
        if (savona != null) {
            UCMDisconnectTask.disconnectUsb();
            savona.close();
        }
        cloud.close();
    }

    /**
     * The next LUT/All operation the camera gets (0x9224-0x9226; the session's own requests are
     * skipped); the app's HTTP answers arrive on the main looper.
     */
    private LocalPtpCamera.Operation next() throws InterruptedException {
        LocalPtpCamera.Operation operation = null;
        for (long end = System.currentTimeMillis() + 60000; operation == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            operation = camera.received.poll(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (operation != null && (operation.code < 0x9224 || operation.code > 0x9226)) {
                operation = null;
            }
        }
        assertNotNull("the camera got nothing; the cloud saw " + cloud.calls, operation);
        return operation;
    }

    @Test
    public void lutListRequestedByTheCameraComesFromTheCloudLibrary() throws Exception {
        cloud.on("GET", "/rest/ftp/luts", 200, "{\"total\":1,\"items\":["
                + "{\"id\":\"l1\",\"name\":\"Look1\",\"extension\":\"cube\",\"modifiedOn\":\"2026-01-02T03:04:05\",\"file\":{\"uploaded\":true}}]}");
        ptpSession();

        camera.event(0xC21C);

        assertEquals(0x9225, next().code);
        LocalPtpCamera.Operation list = next();
        assertEquals(0x9224, list.code);
        assertEquals("sharedType=shared&modelName=CAM-1", cloud.find("GET", "/rest/ftp/luts").query);
        ByteBuffer data = ByteBuffer.wrap(list.data).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(8, data.getInt());
        data.getInt();
        assertEquals(3, data.getShort());
        data.getShort();
        assertEquals(0, data.get());    // shared area
        assertEquals(1, data.getInt());
        assertTrue(new String(list.data, StandardCharsets.US_ASCII).contains("Look1.cube"));
    }

    @Test
    public void cloudErrorIsReportedToTheCamera() throws Exception {
        cloud.on("GET", "/rest/ftp/luts", 500, "{\"error\":{\"code\":\"EA20-2000\",\"statusCode\":500}}");
        ptpSession();

        camera.event(0xC21C);

        assertEquals(0x9225, next().code);
        LocalPtpCamera.Operation error = next();
        assertEquals(0x9226, error.code);
        // the list's one item: the failed request (cube file list, 4) with its error (connection error, 2)
        ByteBuffer data = ByteBuffer.wrap(error.data).order(ByteOrder.LITTLE_ENDIAN);
        int end = error.data.length;
        assertEquals(4, data.getInt(end - 10));
        assertEquals(1, data.getInt(end - 6));
        assertEquals(2, data.getShort(end - 2));
    }

    /** The next operation the camera gets with this code (others are skipped). */
    private LocalPtpCamera.Operation next(int code) throws InterruptedException {
        LocalPtpCamera.Operation operation = null;
        for (long end = System.currentTimeMillis() + 60000; (operation == null || operation.code != code) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            operation = camera.received.poll(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals("the cloud saw " + cloud.calls, code, operation == null ? 0 : operation.code);
        return operation;
    }

    /**
     * The camera's user loads a LUT of the cloud library and saves the camera's settings file to
     * it (job 57 over PTP/IP): the LUT reaches the camera (SDIO_UploadData, then
     * SDIO_ControlUploadData applies it), and the settings file the camera gives
     * (SDIO_DownloadData) becomes a library file under the name the camera asked for.
     */
    @Test
    public void lutLoadAndSettingsSaveAskedByTheCamera() throws Exception {
        FakeCloud library = new FakeCloud();
        cloud.close();
        cloud = new LocalRestServer(library);
        AppConfig.getInstance().setHost(cloud.baseUrl());
        library.validTokens.add("token-1");
        library.addLibraryFile("luts", "Look1", "cube", "CAM-1", "shared", 1, "look one".getBytes(StandardCharsets.UTF_8));
        ptpSession();

        camera.request(4, 0, 0, "");
        next(0x9224);
        camera.request(5, 0, 1, "Look1.cube");
        assertEquals("file Look1.cube, 8 bytes: \"look one\"", next(0x921A).note);
        assertEquals("LUT loaded", next(0x921B).note);

        camera.request(3, 0, 2, "Mine");
        GuestRun.idleUntil(() -> cloud.lines().toString().contains("/upload/complete"));
        JSONObject saved = library.library.values().stream().filter(file -> file.optString("name").equals("Mine")).findFirst().get();
        assertEquals(2, saved.getInt("slotNo"));
        assertEquals("camera settings of CAM-1 0012345\n", new String(library.storage.get(saved.getString("id")), StandardCharsets.UTF_8));
    }

    /**
     * The camera asks for its LUT list over its control session (job 57 with a Savona camera): its
     * Video.MLUT.User3DLUT.List.Selected notification makes the app fetch the list from the cloud
     * library and hand it to the camera (set_lut_file_list).
     */
    @Test
    public void lutListAskedOverTheControlSessionComesFromTheCloudLibrary() throws Exception {
        cloud.on("GET", "/rest/ftp/luts", 200, "{\"total\":1,\"items\":["
                + "{\"id\":\"l1\",\"name\":\"Look1\",\"extension\":\"cube\",\"modifiedOn\":\"2026-01-02T03:04:05\",\"file\":{\"uploaded\":true}}]}");
        savona = new SavonaCameraServer("cam-admin", "Pw7x3k9q");
        GlobalData.putData(Key.LOGIN_SETTING_DATA, new Gson().toJson(new LoginSettingData(null, null, "127.0.0.1",
                "CAM-1", String.valueOf(savona.port()), false, "0012345", null, false)));
        LoginManager2 login = new LoginManager2(RuntimeEnvironment.getApplication(), null);
        login.connect(login.saveLoginSettings("cam-admin", "Pw7x3k9q", null, "0012345"));
        assertNotNull(savona.next("Property.GetValue "));

        // The camera asks (again each second until it gets an answer: the app takes such requests
        // once its connect handling has run).
        String list = null;
        for (long end = System.currentTimeMillis() + 60000, ask = 0; list == null && System.currentTimeMillis() < end; ) {
            if (System.currentTimeMillis() >= ask) {
                savona.notify("Notify.Property.Value.Changed", ValueFactory.newArray(ValueFactory.newMap(
                        ValueFactory.newString("Video.MLUT.User3DLUT.List.Selected"),
                        ValueFactory.newMap(ValueFactory.newString("share"), ValueFactory.newString("1")))));
                ask = System.currentTimeMillis() + 1000;
            }
            shadowOf(Looper.getMainLooper()).idle();
            String got = savona.received.poll(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            list = got != null && got.startsWith("P.Process.Execute [\"set_lut_file_list\"") ? got : null;
        }
        assertNotNull("the camera got no list; the cloud saw " + cloud.calls, list);
        assertEquals("sharedType=shared&modelName=CAM-1", cloud.find("GET", "/rest/ftp/luts").query);
        assertTrue(list, list.contains("Look1"));
    }
}
