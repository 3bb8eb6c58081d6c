/*
 * Drives one round trip between the app's PTP/IP client and a local camera: a session opened
 * before each test, one setting-file operation sent out, and one result event sent back. The
 * session's reports and the controller callback's calls land in two blocking queues, so each check
 * waits up to 60 seconds for the next item instead of sleeping a fixed time. Because the callback
 * fills its queue in call order, the test reads the operation code first, then the event's result
 * and access.
 */
package settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.camera.prop.SettingAccess;
import app.camera.session.PtpClient;
import app.camera.session.PtpSessions;
import app.network.LocalPtpCamera;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ptp.OperationCode;

/**
 * A general-setting file sent to the camera over its PTP/IP session (job 58): the app's PTP/IP
 * client puts SDIO_ControlGeneralSettingFile with the file in the data-out phase on its session,
 * and the camera's SDIE_ControlGeneralSettingResult event brings the result.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingFileControllerTest {

    /**
     * Gets what the callback hands over, in order: an OperationCode from onOperation, then a
     * ResultCode followed by a SettingAccess from onEvent.
     */
    private final LinkedBlockingQueue<Object> app = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<String> reports = new LinkedBlockingQueue<>();
    private LocalPtpCamera camera;
    private PtpClient client;

    @Before
    public void openSession() throws Exception {
        camera = new LocalPtpCamera("PXW-Z200", "0012345");
        client = PtpSessions.open(camera, reports);
        String initialized = reports.poll(60, TimeUnit.SECONDS);
        assertNotNull("the session did not open", initialized);
        assertEquals(initialized, "onPtpInitialized", initialized.split(" ")[0]);
        // Drops what the camera got while the session opened, so the loop below sees only what the
        // test sends.
        camera.received.clear();
    }

    @After
    public void close() throws Exception {
        client.tearDown();
        camera.close();
    }

    private GeneralSettingFileController.ControllerCallback callback() {
        return new GeneralSettingFileController.ControllerCallback() {
            @Override
            public void onOperation(OperationCode operationCode) {
                app.add(operationCode);
            }

            @Override
            public void onEvent(ResultCode result, SettingAccess settingAccess) {
                app.add(result);
                app.add(settingAccess);
            }
        };
    }

    @Test
    public void settingFileGoesOutAndTheResultEventComesBack() throws Exception {
        byte[] file = "<Settings><Item id=\"1\">on</Item></Settings>".getBytes(StandardCharsets.UTF_8);

        client.controlGeneralSettingFile(SettingAccess.Set, file, callback());

        LocalPtpCamera.Operation got;
        // Skips any other operation the client puts on the session until 0x9221 arrives; a null
        // from next() fails the test at once.
        do {
            got = camera.next();
            assertNotNull("the camera got nothing", got);
        } while (got.code != 0x9221);
        assertEquals(0x9221, got.code);
        assertEquals(SettingAccess.Set.getCode(), got.params[0]);
        assertArrayEquals(file, got.data);
        assertEquals(OperationCode.SDIO_ControlGeneralSettingFile, app.poll(60, TimeUnit.SECONDS));
        // the camera has applied the file
        camera.event(0xC21A, ResultCode.NG_FILE_ERROR.getCode(), SettingAccess.Set.getCode());
        assertEquals(ResultCode.NG_FILE_ERROR, app.poll(60, TimeUnit.SECONDS));
        assertEquals(SettingAccess.Set, app.poll(60, TimeUnit.SECONDS));
    }
}
