package lut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.common.managers.LutAllTaskManager;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;

import app.camera.GlobalData;
import app.camera.session.PtpClient;
import app.camera.session.PtpSessions;
import app.network.LocalPtpCamera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The camera asks for its LUT list over its PTP/IP session (job 57, camera side): on the session
 * that the app's PTP/IP client opened, its SDIE_ControlReqEvent makes the app read the request
 * (SDIO_GetControlReqInfo), fetch the list from the cloud library and hand it to the camera
 * (SDIO_SetExternalDataList); a cloud error goes back as SDIO_ControlReqError.
 */
@RunWith(RobolectricTestRunner.class)
public class LutAllControllerTest {

    private LocalRestServer cloud;
    private LocalPtpCamera camera;
    private PtpClient client;

    @Before
    public void signedInWithCamera() throws Exception {
        cloud = new LocalRestServer();
        CloudServiceManager.selectC3p(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().setHost(cloud.baseUrl());
        GlobalData.putData(Key.CCP_ACCESS_TOKEN, "token-1");
        GlobalData.putData(Key.DEVICE_MODEL_NAME, "CAM-1");
        camera = new LocalPtpCamera("CAM-1", "0012345");
        java.util.concurrent.LinkedBlockingQueue<String> reports = new java.util.concurrent.LinkedBlockingQueue<>();
        client = PtpSessions.open(camera, reports);
        String initialized = reports.poll(10, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(String.valueOf(initialized), initialized != null && initialized.startsWith("onPtpInitialized"));
        // what the camera asks: request list version 3 with one "cube file list" request for the shared area
        ByteBuffer request = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(8).putInt(13).putShort((short) 3).putShort((short) 0).putInt(1).putInt(4).put((byte) 0);
        camera.answer(0x9225, request.array());
    }

    @After
    public void close() throws Exception {
        LutAllTaskManager.getInstance().reset();
        client.tearDown();
        camera.close();
        cloud.close();
    }

    /**
     * The next LUT/All operation the camera gets (0x9224-0x9226; the session's own requests are
     * skipped); the app's HTTP answers arrive on the main looper.
     */
    private LocalPtpCamera.Operation next() throws InterruptedException {
        LocalPtpCamera.Operation operation = null;
        for (long end = System.currentTimeMillis() + 10000; operation == null && System.currentTimeMillis() < end; ) {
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
}
