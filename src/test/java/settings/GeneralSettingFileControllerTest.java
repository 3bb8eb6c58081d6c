package settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.camera.prop.SettingAccess;
import app.camera.prop.TransactionExecutor;
import camera.settings.ConnectionError;
import app.network.SelectorWorker;
import app.network.SocketClient2;
import app.probe.EventDispatcher;
import app.probe.ProbeRequester;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ptp.OperationCode;

/**
 * A general-setting file sent to the camera over its PTP/IP session (job 58): the controller puts
 * SDIO_ControlGeneralSettingFile with the file in the data-out phase on the session's transaction
 * executor, and the camera's SDIE_ControlGeneralSettingResult event brings the result. The camera
 * is a small PTP/IP responder on a local socket.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingFileControllerTest {

    /** What the camera received: operation code, parameter, data. */
    private final LinkedBlockingQueue<Object[]> cameraGot = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<Object> app = new LinkedBlockingQueue<>();
    private ServerSocket camera;
    private SelectorWorker worker;
    private SocketClient2 transport;
    private TransactionExecutor executor;
    private EventDispatcher events;

    /** The camera's side: answers each data-out operation with OK, then the result event. */
    private void serveCamera(int responseCode, int result) {
        Thread thread = new Thread(() -> {
            try (Socket socket = camera.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                int opcode = 0;
                int param = 0;
                while (true) {
                    ByteBuffer header = read(in, 8);
                    int length = header.getInt();
                    int type = header.getInt();
                    ByteBuffer body = read(in, length - 8);
                    if (type == 6) {            // OperationRequest
                        body.getInt();
                        opcode = body.getShort() & 0xffff;
                        body.getInt();
                        param = body.remaining() >= 4 ? body.getInt() : 0;
                    } else if (type == 12) {    // EndData: the whole file
                        int transactionId = body.getInt();
                        byte[] data = new byte[body.remaining()];
                        body.get(data);
                        cameraGot.add(new Object[]{opcode, param, data});
                        out.write(packet(7, ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN)
                                .putShort((short) responseCode).putInt(transactionId)));
                        if (responseCode == 0x2001) {
                            out.write(packet(8, ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN)
                                    .putShort((short) 0xC21A).putInt(0xFFFFFFFF).putInt(result).putInt(param)));
                        }
                        out.flush();
                    } else if (type == 13) {    // Probe
                        out.write(packet(14, ByteBuffer.allocate(0)));
                        out.flush();
                    }
                }
            } catch (IOException ignored) {
                // the session closed
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static ByteBuffer read(DataInputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] packet(int type, ByteBuffer body) {
        byte[] payload = body.array();
        return ByteBuffer.allocate(8 + payload.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(8 + payload.length).putInt(type).put(payload).array();
    }

    @Before
    public void openSession() throws Exception {
        camera = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    /** The session's transport, executor and event dispatcher, joined as the device session joins them. */
    private void connect() throws Exception {
        CountDownLatch connected = new CountDownLatch(1);
        worker = new SelectorWorker(new SelectorWorker.Listener() {
            @Override
            public void onConnected() {
                connected.countDown();
            }

            @Override
            public void onConnectionFailed() {
            }

            @Override
            public void onTransportErrorOccurred(ConnectionError error) {
            }
        });
        transport = new SocketClient2(RuntimeEnvironment.getApplication(), worker, "127.0.0.1", camera.getLocalPort());
        worker.deactivate();
        transport.deactivate();
        assertTrue("no PTP/IP connection", connected.await(5, TimeUnit.SECONDS));
        ProbeRequester probe = new ProbeRequester(transport);
        executor = new TransactionExecutor(transport, probe, () -> app.add("probe timeout"), code -> app.add("timeout " + code));
        events = new EventDispatcher(transport);
        events.listen();
    }

    @After
    public void close() throws IOException {
        if (transport != null) {
            executor.activate();
            transport.activate();
            worker.activate();
        }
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
        serveCamera(0x2001, ResultCode.OK.getCode());
        connect();
        byte[] file = "<Settings><Item id=\"1\">on</Item></Settings>".getBytes(StandardCharsets.UTF_8);

        new GeneralSettingFileController(executor, events).execute(SettingAccess.Set, file, callback());

        Object[] got = cameraGot.poll(10, TimeUnit.SECONDS);
        assertNotNull("the camera got nothing", got);
        assertEquals(0x9221, got[0]);
        assertEquals(SettingAccess.Set.getCode(), got[1]);
        assertArrayEquals(file, (byte[]) got[2]);
        assertEquals(OperationCode.SDIO_ControlGeneralSettingFile, app.poll(10, TimeUnit.SECONDS));
        assertEquals(ResultCode.OK, app.poll(10, TimeUnit.SECONDS));
        assertEquals(SettingAccess.Set, app.poll(10, TimeUnit.SECONDS));
    }
}
