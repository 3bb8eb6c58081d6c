package app.camera.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.camera.GlobalData;
import app.network.LocalPtpCamera;
import app.network.LocalSshCamera;
import app.network.SelectorWorker;
import app.network.SocketClient2;

import camera.settings.ConnectionError;

import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.LoginSettingData;
import com.draratro.promobile.ccpmobile.common.managers.LoginManager2;
import com.draratro.promobile.ccpmobile.fragment.qr.QrScanFragment;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.device.LocalSsdpCamera;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The PTP/IP camera session (job 32): the app's connect from a QR code's login goes through the
 * camera's SSH server (host key fingerprint, keyboard-interactive login, forwards) to its PTP/IP
 * side; and the PTP/IP layer alone: the app's PTP/IP client against the local PTP/IP camera, which
 * takes the init command and event handshakes, then the operations that open the remote-control
 * session.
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

    /**
     * Connects as the QR screen's flow does, with what the search stores for the camera it found
     * (its address, the description URL) and the QR code's login, and returns the SSH server's log.
     */
    private List<String> connectFromQrCode(boolean rightFingerprint) throws Exception {
        System.setProperty("tethering.address", "127.0.0.1");
        try (LocalSsdpCamera ssdp = new LocalSsdpCamera()) {
            ssdp.describe("PXW-Z200", "0012345", "1.00", "Pro Camera Remote Control", null);
            try (LocalSshCamera ssh = new LocalSshCamera("admin", "Sx8q2m4k",
                    Map.of(15740, camera.port(), 8080, URI.create(ssdp.location()).getPort()))) {
                System.setProperty("ssh.port", String.valueOf(ssh.port()));
                GlobalData.putData(Key.LOGIN_SETTING_DATA, new Gson().toJson(new LoginSettingData(null, null, "127.0.0.1",
                        "PXW-Z200", "8080", false, "0012345", Map.of("key dd xml url", ssdp.location()), true)));
                String fingerprint = rightFingerprint ? ssh.fingerprint() : "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";
                LoginManager2 login = new LoginManager2(RuntimeEnvironment.getApplication(), null);
                login.connect(login.fromQrCode(QrScanFragment.parseQrResult(
                        "C:V:\"1\";M:\"PXW-Z200\";S:\"0012345\";U:\"admin\";P:\"Sx8q2m4k\";F:" + fingerprint + ";;")));
                boolean connected = UCMManagerGetModule.getManager() != null && UCMManagerGetModule.getManager().isConnected();
                TaskManager.getInstance().createTask(UCMDisconnectTask.class).executeSync(true);
                List<String> log = new ArrayList<>(ssh.received);
                log.add("connected " + connected);
                return log;
            }
        } finally {
            System.clearProperty("tethering.address");
            System.clearProperty("ssh.port");
        }
    }

    /**
     * Job 32: the host key's fingerprint matches the QR code's, the QR code's user logs in, the
     * PTP/IP and web ports are forwarded and the remote-control session opens through the tunnel.
     */
    @Test
    public void qrCodeLoginOpensTheSessionThroughTheSshTunnel() throws Exception {
        List<String> ssh = connectFromQrCode(true);

        assertEquals("login admin", ssh.get(0));
        assertTrue(ssh.toString(), ssh.contains("forward localhost:15740"));
        assertEquals("connected true", ssh.get(ssh.size() - 1));
        assertEquals(0x1002, camera.next().code);
    }

    /** A camera whose host key is not the one of the QR code gets no login. */
    @Test
    public void otherHostKeyThanTheQrCodesGetsNoLogin() throws Exception {
        List<String> ssh = connectFromQrCode(false);

        assertEquals("[connected false]", ssh.toString());
        assertTrue(camera.received.isEmpty());
    }

    @Test
    public void busyCameraFailsTheInitialization() throws Exception {
        camera.busy();
        client = PtpSessions.open(camera, reports);

        assertEquals("onInitializationFailed FailBusy", reports.poll(60, TimeUnit.SECONDS));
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
        String initialized = reports.poll(60, TimeUnit.SECONDS);
        assertTrue(initialized, initialized.startsWith("onPtpInitialized REMOTE_CONTROL_MODE"));
    }

    /**
     * Bytes the camera sends while the phone waits for no packet stay in the socket until a read
     * is asked for: the transport's selector thread sleeps meanwhile, as the session's connect
     * sets it up.
     */
    @Test
    public void bytesSentUnaskedLeaveTheSelectorThreadAsleep() throws Exception {
        try (ServerSocket side = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SelectorWorker worker = new SelectorWorker(new SelectorWorker.Listener() {
                @Override
                public void onConnected() {
                    reports.add("onConnected");
                }

                @Override
                public void onConnectionFailed() {
                    reports.add("onConnectionFailed");
                }

                @Override
                public void onTransportErrorOccurred(ConnectionError error) {
                    reports.add("onTransportErrorOccurred " + error);
                }
            });
            SocketClient2 transport = new SocketClient2(RuntimeEnvironment.getApplication(), worker, "127.0.0.1",
                    side.getLocalPort());
            worker.deactivate();
            transport.deactivate();
            try (Socket cameraSide = side.accept()) {
                assertEquals("onConnected", reports.poll(10, TimeUnit.SECONDS));
                cameraSide.getOutputStream().write(new byte[]{8, 0, 0, 0, 13, 0, 0, 0});
                cameraSide.getOutputStream().flush();

                ThreadMXBean threads = ManagementFactory.getThreadMXBean();
                List<Long> selectorThreads = new ArrayList<>();
                Thread.getAllStackTraces().forEach((thread, stack) -> {
                    for (StackTraceElement frame : stack) {
                        if (frame.getClassName().equals(SelectorWorker.class.getName()) && frame.getMethodName().equals("run")) {
                            selectorThreads.add(thread.getId());
                        }
                    }
                });
                long before = cpuTime(threads, selectorThreads);
                Thread.sleep(1000);
                long spent = cpuTime(threads, selectorThreads) - before;
                transport.activate();
                worker.activate();

                assertTrue(selectorThreads.toString(), !selectorThreads.isEmpty());
                assertTrue("selector thread CPU in 1 s: " + spent / 1_000_000 + " ms", spent < 100_000_000L);
            }
        }
    }

    /** The CPU time, in nanoseconds, the given threads have used so far. */
    private static long cpuTime(ThreadMXBean threads, List<Long> ids) {
        long total = 0;
        for (long id : ids) {
            total += threads.getThreadCpuTime(id);
        }
        return total;
    }

    @Test
    public void cameraBusyAtItsDeviceInfoFailsTheInitialization() throws Exception {
        camera.respond(0x9202, 0x2019);
        client = PtpSessions.open(camera, reports);

        assertEquals("onInitializationFailed FailBusy", reports.poll(60, TimeUnit.SECONDS));
    }
}
