package app.camera.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.camera.prop.ConnectionMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The PTP/IP layer of the camera session, reached directly on a local port (on a device it runs
 * through the SSH tunnel, whose native library can't be had here). The camera side is a
 * ServerSocket speaking PTP/IP: init command and event handshakes, then the operations of the
 * remote-control session start.
 */
@RunWith(RobolectricTestRunner.class)
public class PtpIpSessionTest {

    private static final String GUID = "6f1e2d3c-4b5a-4978-8695-a4b3c2d1e0f9";

    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private ServerSocket camera;
    private PtpClient client;

    @Before
    public void setUp() throws Exception {
        camera = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    }

    @After
    public void tearDown() throws Exception {
        if (client != null) {
            client.tearDown();
        }
        camera.close();
        for (Socket s : sockets) {
            s.close();
        }
    }

    private void start() {
        PtpClient.Callback callback = (PtpClient.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PtpClient.Callback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onInitializationFailed") || method.getName().equals("onPtpInitialized")
                            || method.getName().equals("onConnectionFailed") || method.getName().equals("onTerminated")) {
                        results.add(method.getName() + (args == null ? "" : " " + args[0]));
                    }
                    return null;
                });
        client = new PtpClient(RuntimeEnvironment.getApplication(), GUID, "Pixel phone", "127.0.0.1", camera.getLocalPort(), false);
        client.setEventCallback(callback);
        client.start();
        client.setConnectionMode(ConnectionMode.REMOTE_CONTROL_MODE);
    }

    /** One PTP/IP packet: little-endian length (header included) and type, then the payload. */
    private static ByteBuffer read(DataInputStream in, int expectedType) throws IOException {
        byte[] head = new byte[8];
        in.readFully(head);
        ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        int length = h.getInt();
        int type = h.getInt();
        assertEquals("packet type", expectedType, type);
        byte[] payload = new byte[length - 8];
        in.readFully(payload);
        return ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void write(OutputStream out, int type, byte[] payload) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(8 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(8 + payload.length).putInt(type).put(payload);
        out.write(b.array());
        out.flush();
    }

    private Socket accept() throws IOException {
        camera.setSoTimeout(10000);
        Socket s = camera.accept();
        sockets.add(s);
        return s;
    }

    /** Reads the init command request and gives the initiator's name. */
    private static String initiatorName(ByteBuffer request) {
        request.position(16);
        StringBuilder name = new StringBuilder();
        for (char c = request.getChar(); c != 0; c = request.getChar()) {
            name.append(c);
        }
        return name.toString();
    }

    @Test
    public void busyCameraFailsTheInitialization() throws Exception {
        start();
        Socket command = accept();
        DataInputStream in = new DataInputStream(command.getInputStream());
        assertEquals("Pixel phone", initiatorName(read(in, 1)));
        write(command.getOutputStream(), 5, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(2).array());

        assertEquals("onInitializationFailed FailBusy", results.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void acknowledgedInitOpensTheSessionAndConnects() throws Exception {
        start();
        Socket command = accept();
        DataInputStream in = new DataInputStream(command.getInputStream());
        OutputStream out = command.getOutputStream();
        assertEquals("Pixel phone", initiatorName(read(in, 1)));
        byte[] name = "PXW-Z200\0".getBytes(StandardCharsets.UTF_16LE);
        write(out, 2, ByteBuffer.allocate(4 + 16 + name.length + 4).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(7).put(new byte[16]).put(name).putInt(0x00010000).array());

        // The event channel is a second connection that names the connection number it was given.
        Socket event = accept();
        assertEquals(7, read(new DataInputStream(event.getInputStream()), 3).getInt());
        write(event.getOutputStream(), 4, new byte[0]);

        // Operations: OpenSession, SDIO_Connect phases 1 and 2, then the camera reports it is busy
        // when asked for its extended device info.
        while (true) {
            ByteBuffer op = read(in, 6);
            op.getInt();
            int code = op.getShort() & 0xffff;
            int transaction = op.getInt();
            StringBuilder params = new StringBuilder(String.format("0x%04x", code));
            while (op.remaining() >= 4) {
                params.append(' ').append(op.getInt());
            }
            received.add(params.toString());
            boolean busy = code == 0x9202;
            write(out, 7, ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN)
                    .putShort((short) (busy ? 0x2019 : 0x2001)).putInt(transaction).array());
            if (busy) {
                break;
            }
        }
        assertEquals("onInitializationFailed FailBusy", results.poll(10, TimeUnit.SECONDS));
        assertEquals(4, received.size());
        assertTrue(received.toString(), received.get(0).startsWith("0x1002 "));
        assertTrue(received.toString(), received.get(1).startsWith("0x9201 1"));
        assertTrue(received.toString(), received.get(2).startsWith("0x9201 2"));
        assertTrue(received.toString(), received.get(3).startsWith("0x9202"));
    }
}
