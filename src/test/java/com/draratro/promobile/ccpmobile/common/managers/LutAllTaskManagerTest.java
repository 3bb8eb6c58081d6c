/*
 * Tests LutAllTaskManager against a LocalRestServer whose routes each test sets up with on().
 * Setup selects C3P, points AppConfig's host at the server, stores a token and camera model in
 * GlobalData, resets the shared manager and installs a listener that queues each callback as a
 * tagged array. Each test queues camera requests through addRequests. next() then idles the main
 * looper until a callback lands, and the assertions check both the delivered event and the calls
 * the server recorded. Teardown resets the manager again and closes the server.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.common.data.classes.EnumAreaValue;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.models.api.lutall.AllListItemsResponse;
import com.draratro.promobile.ccpmobile.common.models.api.lutall.LUTListItemsResponse;
import com.draratro.promobile.ccpmobile.common.models.api.lutall.RequestInfo;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;

import app.camera.GlobalData;
import app.camera.prop.FileOperationType;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * LUT and "All" setting files relayed between the camera and the cloud library (job 57): what the
 * camera asks for (the requests its notifications carry) goes through LutAllTaskManager to the
 * cloud REST host and the storage URLs it hands out, and the results come back to the camera side
 * (its listener interface, faked here as the camera link).
 */
@RunWith(RobolectricTestRunner.class)
public class LutAllTaskManagerTest {

    /** The camera side: what the manager delivers, in order. */
    private final LinkedBlockingQueue<Object[]> camera = new LinkedBlockingQueue<>();
    private LocalRestServer server;
    private LutAllTaskManager manager;

    /**
     * The listener is installed here, before any test queues a request, so no callback arrives
     * without a listener.
     */
    @Before
    public void signedInWithCamera() throws Exception {
        server = new LocalRestServer();
        CloudServiceManager.selectC3p(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().setHost(server.baseUrl());
        // The token becomes the Bearer header and the model the modelName query parameter, as the
        // list and save tests assert.
        GlobalData.putData(Key.CCP_ACCESS_TOKEN, "token-1");
        GlobalData.putData(Key.DEVICE_MODEL_NAME, "CAM-1");
        manager = LutAllTaskManager.getInstance();
        // getInstance hands back a shared manager, so it is reset here and again in stop() to keep
        // tests from seeing each other's state.
        manager.reset();
        manager.setSavonaListener(new LutAllTaskManager.SavonaListener() {
            // Each callback becomes an array whose first element names its kind, followed by the
            // arguments in a fixed order. The tests read these by position.
            @Override
            public void onResponseFailed(Map<String, Object> errorResult) {
                camera.add(new Object[]{"failed", errorResult});
            }

            @Override
            public void onAllListResponse(int area, List<AllListItemsResponse> responseItems) {
                camera.add(new Object[]{"allList", area, responseItems});
            }

            @Override
            public void onAllDownloadResponse(byte[] bytes, String fileId) {
                camera.add(new Object[]{"allFile", fileId, bytes});
            }

            @Override
            public void onLUTListResponse(int area, List<LUTListItemsResponse> responseItems) {
                camera.add(new Object[]{"lutList", area, responseItems});
            }

            @Override
            public void onLUTDownloadResponse(String fileName, byte[] bytes) {
                camera.add(new Object[]{"lutFile", fileName, bytes});
            }

            // Nothing is queued for this callback. It answers from a separate thread with the
            // settings bytes, which the save test later finds as the PUT body.
            @Override
            public void onAllUploadResponse() {
                // the camera hands over its current settings file, as the Savona controller does
                new Thread(() -> manager.setFileBytes("ALL-SETTINGS".getBytes(StandardCharsets.UTF_8))).start();
            }

            @Override
            public void onResponsesucceed(int area) {
                camera.add(new Object[]{"saved", area});
            }
        });
    }

    @After
    public void stop() {
        manager.reset();
        server.close();
    }

    /**
     * Polls for up to 60 s in 10 ms slices, idling the main looper between polls so pending HTTP
     * replies run their callbacks. On timeout it fails with the server's recorded calls, showing
     * how far the exchange got.
     */
    private Object[] next() throws InterruptedException {
        // the manager's HTTP answers arrive on the main looper
        Object[] event = null;
        for (long end = System.currentTimeMillis() + 60000; event == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            event = camera.poll(10, TimeUnit.MILLISECONDS);
        }
        assertNotNull("nothing reached the camera; server saw " + server.calls, event);
        return event;
    }

    private void request(FileOperationType type, Map<String, Object> fromCamera) {
        // The camera's map is turned into a request of the given type by RequestInfo.valueOf and
        // queued alone.
        manager.addRequests(0, Collections.singletonList(RequestInfo.valueOf(type, fromCamera)));
    }

    private String storage(String name) {
        // Maps the server's /rest base to its storage path, e.g. a base ending in /rest and name
        // l1 give a URL ending in /storage/l1, matching the storage routes the tests register.
        return server.baseUrl().replace("/rest", "/storage/") + name;
    }

    @Test
    public void lutListThenLoadDeliversTheFileToTheCamera() throws Exception {
        // Two LUTs are listed but only l1 is marked uploaded, and the camera receives a one-item
        // list.
        server.on("GET", "/rest/ftp/luts", 200, "{\"total\":2,\"items\":["
                + "{\"id\":\"l1\",\"name\":\"Look1\",\"extension\":\"cube\",\"modifiedOn\":\"2026-01-02T03:04:05\",\"file\":{\"uploaded\":true}},"
                + "{\"id\":\"l2\",\"name\":\"Look2\",\"extension\":\"cube\",\"file\":{\"uploaded\":false}}]}");
        server.on("GET", "/rest/ftp/luts/l1/download", 200, "{\"download\":{\"url\":\"" + storage("l1") + "\"}}");
        server.on("GET", "/storage/l1", 200, "LUT 3D SIZE 2");

        // share 1 selects the shared area, which the server sees as sharedType=shared and the
        // camera gets back as the Shared code.
        request(FileOperationType.DownloadCubeFileList, Map.of("share", "1"));
        Object[] list = next();
        assertEquals("lutList", list[0]);
        assertEquals(EnumAreaValue.Shared.getCode(), list[1]);
        assertEquals(1, ((List<?>) list[2]).size());
        assertEquals("sharedType=shared&modelName=CAM-1", server.find("GET", "/rest/ftp/luts").query);
        assertEquals("Bearer token-1", server.find("GET", "/rest/ftp/luts").authorization);

        // The load names the file as Look1.cube, while the only download route uses the id l1. The
        // name must therefore resolve to that id before the storage bytes are fetched.
        request(FileOperationType.DownloadCubeFile, Map.of("share", Map.of("1", Map.of("baselook", "Look1.cube", "date", ""))));
        Object[] file = next();
        assertEquals("lutFile", file[0]);
        assertEquals("Look1.cube", file[1]);
        assertArrayEquals("LUT 3D SIZE 2".getBytes(StandardCharsets.UTF_8), (byte[]) file[2]);
    }

    @Test
    public void allSaveCreatesTheRecordUploadsTheBytesAndCompletes() throws Exception {
        // Routes for each step of a save: look up the slot, create record f9, get its upload URL,
        // PUT the bytes, then mark the upload complete.
        server.on("GET", "/rest/ftp/files", 200, "{\"total\":0,\"items\":[]}");
        server.on("POST", "/rest/ftp/files", 200, "{\"id\":\"f9\"}");
        server.on("GET", "/rest/ftp/files/f9/upload", 200, "{\"upload\":{\"url\":\"" + storage("f9") + "\"}}");
        server.on("PUT", "/storage/f9", 200, "");
        server.on("POST", "/rest/ftp/files/f9/upload/complete", 200, "{}");

        // The user area with slot 2 reaches the server as sharedType=private and slotNo=2 in the
        // lookup query.
        request(FileOperationType.UploadCameraSettingFile,
                Map.of("user", Map.of("2", Map.of("file_id", "MySettings", "model_name", "CAM-1", "date", ""))));
        Object[] saved = next();

        assertEquals(server.calls.toString(), "saved", saved[0]);
        assertEquals(EnumAreaValue.Private.getCode(), saved[1]);
        assertEquals("modelName=CAM-1&sharedType=private&slotNo=2", server.find("GET", "/rest/ftp/files").query);
        JSONObject record = new JSONObject(server.find("POST", "/rest/ftp/files").body);
        assertEquals("MySettings", record.getString("name"));
        // The PUT body equals the text the listener passed to setFileBytes, so the camera's bytes
        // are what reach storage.
        assertEquals("ALL-SETTINGS", server.find("PUT", "/storage/f9").body);
        assertNotNull(server.find("POST", "/rest/ftp/files/f9/upload/complete"));
    }

    @Test
    public void allLoadOfAMissingFileReportsTheErrorToTheCamera() throws Exception {
        server.on("GET", "/rest/ftp/files", 200, "{\"total\":1,\"items\":["
                + "{\"id\":\"a3\",\"name\":\"Studio\",\"slotNo\":3,\"modelName\":\"CAM-1\",\"file\":{\"uploaded\":true}}]}");
        // Studio is listed as a3, but its download answers 404 with an error body.
        server.on("GET", "/rest/ftp/files/a3/download", 404, "{\"error\":{\"code\":\"WA20-0103\",\"statusCode\":404}}");

        request(FileOperationType.DownloadCameraSettingFileList, Map.of("share", "1"));
        assertEquals("allList", next()[0]);
        request(FileOperationType.DownloadCameraSettingFile,
                Map.of("share", Map.of("3", Map.of("file_id", "Studio", "model_name", "CAM-1", "date", ""))));
        Object[] failed = next();

        assertEquals("failed", failed[0]);
        // The failure map nests its status under System.Settings.AllFile.Load.ErrorStatus, then
        // the area key share. There the 404 shows up as result false with detail File Not Found.
        Map<?, ?> status = (Map<?, ?>) ((Map<?, ?>) failed[1]).get("System.Settings.AllFile.Load.ErrorStatus");
        Map<?, ?> share = (Map<?, ?>) status.get("share");
        assertEquals(Boolean.FALSE, share.get("result"));
        assertEquals("File Not Found", share.get("detail"));
    }
}
