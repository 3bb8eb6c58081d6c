package app.network;

import app.camera.prop.TransactionExecutor;
import app.probe.EventDispatcher;
import app.probe.ProbeRequester;

import camera.settings.ConnectionError;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/**
 * A camera's PTP/IP side for the tests, on a local socket: it reads operation requests with their
 * data-out phase, answers each with OK (or the code set for it), sends the data set for a data-in
 * operation, answers probes, and sends events when asked. {@link #connect()} joins the app's
 * session parts to it as the device session joins them: selector, transport, transaction executor
 * and event dispatcher.
 */
public final class LocalPtpCamera implements AutoCloseable {

    /** One operation as the camera received it. */
    public static final class Operation {
        public final int code;
        public final int[] params;
        public byte[] data;

        Operation(int code, int[] params) {
            this.code = code;
            this.params = params;
        }
    }

    private final ServerSocket server;
    private final Map<Integer, byte[]> dataIn = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> responses = new ConcurrentHashMap<>();
    public final LinkedBlockingQueue<Operation> received = new LinkedBlockingQueue<>();
    private volatile OutputStream out;
    private final CountDownLatch accepted = new CountDownLatch(1);

    private SelectorWorker worker;
    private SocketClient2 transport;
    public TransactionExecutor executor;
    public EventDispatcher events;

    public LocalPtpCamera() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "local-ptp-camera");
        thread.setDaemon(true);
        thread.start();
    }

    /** The data the camera sends for this operation (data-in phase). */
    public LocalPtpCamera answer(int operationCode, byte[] data) {
        dataIn.put(operationCode, data);
        return this;
    }

    /** The response code for this operation (OK when not set). */
    public LocalPtpCamera respond(int operationCode, int responseCode) {
        responses.put(operationCode, responseCode);
        return this;
    }

    /** Sends an event with its parameters. */
    public synchronized void event(int eventCode, int... params) throws IOException {
        ByteBuffer body = ByteBuffer.allocate(6 + 4 * params.length).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) eventCode).putInt(0xFFFFFFFF);
        for (int param : params) {
            body.putInt(param);
        }
        send(8, body.array());
    }

    /** The next operation the camera received, or null after 10 s. */
    public Operation next() throws InterruptedException {
        return received.poll(10, TimeUnit.SECONDS);
    }

    private synchronized void send(int type, byte[] payload) throws IOException {
        out.write(ByteBuffer.allocate(8 + payload.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(8 + payload.length).putInt(type).put(payload).array());
        out.flush();
    }

    private void reply(int transactionId, int operationCode) throws IOException {
        byte[] data = dataIn.get(operationCode);
        if (data != null) {
            send(9, ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(transactionId).putLong(data.length).array());
            send(12, ByteBuffer.allocate(4 + data.length).order(ByteOrder.LITTLE_ENDIAN).putInt(transactionId).put(data).array());
        }
        int code = responses.getOrDefault(operationCode, 0x2001);
        send(7, ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).putShort((short) code).putInt(transactionId).array());
    }

    private void serve() {
        try (Socket socket = server.accept()) {
            out = socket.getOutputStream();
            accepted.countDown();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            Operation pending = null;
            while (true) {
                ByteBuffer header = read(in, 8);
                int length = header.getInt();
                int type = header.getInt();
                ByteBuffer body = read(in, length - 8);
                if (type == 6) {                // OperationRequest
                    int dataPhase = body.getInt();
                    int code = body.getShort() & 0xffff;
                    int transactionId = body.getInt();
                    int[] params = new int[body.remaining() / 4];
                    for (int i = 0; i < params.length; i++) {
                        params[i] = body.getInt();
                    }
                    pending = new Operation(code, params);
                    if (dataPhase != 2) {       // no data out: answer now
                        received.add(pending);
                        reply(transactionId, code);
                    }
                } else if (type == 12 && pending != null) {    // EndData of a data-out phase
                    int transactionId = body.getInt();
                    pending.data = new byte[body.remaining()];
                    body.get(pending.data);
                    received.add(pending);
                    reply(transactionId, pending.code);
                } else if (type == 13) {        // Probe
                    send(14, new byte[0]);
                }
            }
        } catch (IOException ignored) {
            // the session closed
        }
    }

    private static ByteBuffer read(DataInputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Joins the app's session parts to the camera. */
    public LocalPtpCamera connect() throws InterruptedException {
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
        transport = new SocketClient2(RuntimeEnvironment.getApplication(), worker, "127.0.0.1", server.getLocalPort());
        worker.deactivate();
        transport.deactivate();
        // the app's side may connect before this side's accept has returned
        if (!connected.await(5, TimeUnit.SECONDS) || !accepted.await(5, TimeUnit.SECONDS)) {
            throw new IllegalStateException("no PTP/IP connection");
        }
        executor = new TransactionExecutor(transport, new ProbeRequester(transport), () -> { }, code -> { });
        events = new EventDispatcher(transport);
        events.listen();
        return this;
    }

    @Override
    public void close() throws IOException {
        if (transport != null) {
            executor.activate();
            transport.activate();
            worker.activate();
        }
        server.close();
    }
}
