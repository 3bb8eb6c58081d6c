package app.camera.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.network.LocalPtpCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The PTP/IP layer of the camera session (job 32 after the SSH tunnel, whose native library can't
 * be had here): the app's PTP/IP client against the local PTP/IP camera, which takes the init
 * command and event handshakes, then the operations that open the remote-control session.
 */
@RunWith(RobolectricTestRunner.class)
public class PtpIpSessionTest {

    private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    private LocalPtpCamera camera;
    private PtpClient client;

    @Before
    public void setUp() throws Exception {
        camera = new LocalPtpCamera("PXW-Z200", "0012345");
    }

    @After
    public void tearDown() throws Exception {
        if (client != null) {
            client.tearDown();
        }
        camera.close();
    }

    @Test
    public void busyCameraFailsTheInitialization() throws Exception {
        camera.busy();
        client = PtpSessions.open(camera, reports);

        assertEquals("onInitializationFailed FailBusy", reports.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void acknowledgedInitOpensTheSession() throws Exception {
        client = PtpSessions.open(camera, reports);

        // OpenSession, SDIO_Connect phases 1 and 2, the extended device info, then phase 3.
        List<String> opening = new ArrayList<>();
        while (opening.size() < 5) {
            LocalPtpCamera.Operation operation = camera.next();
            assertNotNull(opening.toString(), operation);
            opening.add(String.format("0x%04x", operation.code) + (operation.code == 0x9201 ? " " + operation.params[0] : ""));
        }
        assertEquals("[0x1002, 0x9201 1, 0x9201 2, 0x9202, 0x9201 3]", opening.toString());
        String initialized = reports.poll(10, TimeUnit.SECONDS);
        assertTrue(initialized, initialized.startsWith("onPtpInitialized REMOTE_CONTROL_MODE"));
    }

    @Test
    public void cameraBusyAtItsDeviceInfoFailsTheInitialization() throws Exception {
        camera.respond(0x9202, 0x2019);
        client = PtpSessions.open(camera, reports);

        assertEquals("onInitializationFailed FailBusy", reports.poll(10, TimeUnit.SECONDS));
    }
}
