package app.network;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for a camera's PTP/IP side (the port that the camera's SSH tunnel leads to), on
 * 127.0.0.1 and an ephemeral port. A connection that opens with an init command request gets the
 * init command ack (its connection number, the camera's GUID and name) and becomes the command
 * channel: the camera reads operation requests with their data-out phase, answers each with OK (or
 * the code set for it), sends the data set for a data-in operation, and answers probes. A
 * connection that opens with an init event request naming that number becomes the event channel,
 * where {@link #event} sends events. Out of the box it answers SDIO_GetExtDeviceInfo (0x9202) with
 * an extension version and empty code lists, so that a session opens; {@link #busy} makes it refuse
 * the init as a busy camera does. SDIO_ControlGeneralSettingFile (0x9221) checks (1) or sets (2) the
 * network/FTP settings of the camera setting file it carries (CameraSettingStore), then the camera
 * tells the result (SDIE_ControlGeneralSettingResult, 0xC21A: OK, or a file error for a file it
 * can't read, and the access) and SDIO_GetControlGeneralSettingResultFile (0x9222) gives the match
 * result. A caution it raises (SDIE_Caution, 0xC204, with its type and code) is what
 * SDIO_GetCautionInfo (0x920A) then reads. Its user's LUT and camera settings file requests
 * ({@link #request}) are what SDIO_GetControlReqInfo (0x9225) reads after SDIE_ControlReqEvent
 * (0xC21C); it holds a current camera settings file, which SDIO_DownloadData (0x921D) gives (a
 * save), and a file that SDIO_UploadData (0x921A) brings and SDIO_ControlUploadData (0x921B)
 * applies (a load) is told in the operation's note; an applied settings file becomes current.
 */
public final class LocalPtpCamera implements AutoCloseable {

    /** One operation as the camera received it. */
    public static final class Operation {
        public final int code;
        public final int[] params;
        public byte[] data;
        /** What the camera made of the operation's file, or null. */
        public String note;

        Operation(int code, int[] params) {
            this.code = code;
            this.params = params;
        }
    }

    private final String name;
    private final ServerSocket server;
    private final Map<Integer, byte[]> dataIn = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> responses = new ConcurrentHashMap<>();
    private final AtomicInteger connections = new AtomicInteger();
    public final LinkedBlockingQueue<Operation> received = new LinkedBlockingQueue<>();
    private volatile OutputStream commands;
    private volatile OutputStream events;
    private final CountDownLatch eventChannel = new CountDownLatch(1);
    private volatile boolean busy;
    private final java.util.List<Socket> channels = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final CameraSettingStore settings = new CameraSettingStore();
    /** The file the last SDIO_UploadData brought, until SDIO_ControlUploadData applies it. */
    private volatile byte[] uploaded;

    public LocalPtpCamera(String name, String serial) throws IOException {
        this.name = name;
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // SDIO_GetExtDeviceInfo: extension version 3.00, no device property codes, no control codes
        answer(0x9202, ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 300).putInt(0).putInt(0).array());
        // GetDeviceInfo: PTP 1.00, vendor extension 0x11 version 1.00, no operation/event/property/
        // format lists, then manufacturer, model, device version and serial as PTP strings
        ByteBuffer info = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 100).putInt(0x11)
                .putShort((short) 100);
        putString(info, "");
        info.putShort((short) 0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0);
        putString(info, "Camera maker");
        putString(info, name);
        putString(info, "1.00");
        putString(info, serial);
        answer(0x1001, java.util.Arrays.copyOf(info.array(), info.position()));
        // SDIO_GetDisplayStringList: no lists
        answer(0x9215, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0).array());
        // SDIO_GetAllExtDevicePropInfo: no property descriptors (a 64-bit count)
        answer(0x9209, new byte[8]);
        // SDIO_GetFtpJobList: header of 8 bytes (its length, flags), version 1, reserved, sync id, no jobs
        answer(0x9217, ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(8).putInt(0).putShort((short) 1)
                .putShort((short) 0).putInt(0).putInt(0).array());
        settingsFile(("camera settings of " + name + " " + serial + "\n").getBytes(StandardCharsets.UTF_8));
        Thread thread = new Thread(this::acceptLoop, "local-ptp-camera");
        thread.setDaemon(true);
        thread.start();
    }

    /** A PTP string: the count of UTF-16 units with the closing NUL, then the units (nothing for ""). */
    private static void putString(ByteBuffer buffer, String text) {
        if (text.isEmpty()) {
            buffer.put((byte) 0);
            return;
        }
        buffer.put((byte) (text.length() + 1)).put((text + "\0").getBytes(StandardCharsets.UTF_16LE));
    }

    public int port() {
        return server.getLocalPort();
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

    /** From now on the camera refuses an init command request as busy. */
    public LocalPtpCamera busy() {
        busy = true;
        return this;
    }

    /** Sends an event with its parameters on the event channel (waiting for it to open). */
    public void event(int eventCode, int... params) throws IOException, InterruptedException {
        if (!eventChannel.await(10, TimeUnit.SECONDS)) {
            throw new IOException("no event channel");
        }
        if (eventCode == 0xC204 && params.length >= 2) {
            answer(0x920A, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(params[0]).putInt(params[1]).array());
        }
        ByteBuffer body = ByteBuffer.allocate(6 + 4 * params.length).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) eventCode).putInt(0xFFFFFFFF);
        for (int param : params) {
            body.putInt(param);
        }
        send(events, 8, body.array());
    }

    /** The camera's current settings file, as SDIO_DownloadData gives it: tag (all file), tag length, size, the file. */
    private void settingsFile(byte[] file) {
        answer(0x921D, ByteBuffer.allocate(12 + file.length).order(ByteOrder.LITTLE_ENDIAN).putInt(0x00030001).putInt(12)
                .putInt(file.length).put(file).array());
    }

    /**
     * The camera's user asks for a file operation of TYPE (1 settings file list, 2 load and 3 save a
     * settings file, 4 LUT list, 5 load a LUT) in AREA (0 shared, 1 own): the request list that
     * SDIO_GetControlReqInfo reads (its header, version 3, this one request; a load or save names
     * the file by its number, its slot or its place in the list, and name), then SDIE_ControlReqEvent.
     */
    public void request(int type, int area, int fileNumber, String fileName) throws IOException, InterruptedException {
        ByteBuffer item = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN).putInt(type);
        if (type == 1 || type == 4) {
            item.put((byte) area);
        } else {
            item.putInt(1).put((byte) area).putInt(fileNumber);
            byte[] date = java.util.Arrays.copyOf(java.time.LocalDateTime.now().withNano(0).toString().replaceAll("[-:]", "")
                    .getBytes(StandardCharsets.US_ASCII), 20);
            for (String text : type == 5 ? new String[]{fileName} : new String[]{"", fileName, name}) {
                byte[] bytes = (text + "\0").getBytes(StandardCharsets.US_ASCII);
                item.put((byte) bytes.length).put(bytes);
            }
            item.put(date);
        }
        answer(0x9225, ByteBuffer.allocate(16 + item.position()).order(ByteOrder.LITTLE_ENDIAN).putInt(8).putInt(8 + item.position())
                .putShort((short) 3).putShort((short) 0).putInt(1).put(item.array(), 0, item.position()).array());
        event(0xC21C);
    }

    /** The next operation the camera received, or null after 10 s. */
    public Operation next() throws InterruptedException {
        return received.poll(10, TimeUnit.SECONDS);
    }

    private static void send(OutputStream out, int type, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(ByteBuffer.allocate(8 + payload.length).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(8 + payload.length).putInt(type).put(payload).array());
            out.flush();
        }
    }

    private void reply(int transactionId, int operationCode) throws IOException {
        byte[] data = dataIn.get(operationCode);
        if (data != null) {
            send(commands, 9, ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(transactionId).putLong(data.length).array());
            send(commands, 12, ByteBuffer.allocate(4 + data.length).order(ByteOrder.LITTLE_ENDIAN).putInt(transactionId).put(data).array());
        }
        int code = responses.getOrDefault(operationCode, 0x2001);
        send(commands, 7, ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).putShort((short) code).putInt(transactionId).array());
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                channels.add(socket);
                Thread thread = new Thread(() -> serve(socket), "local-ptp-camera-channel");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            OutputStream out = s.getOutputStream();
            DataInputStream in = new DataInputStream(s.getInputStream());
            Operation pending = null;
            while (true) {
                ByteBuffer header = read(in, 8);
                int length = header.getInt();
                int type = header.getInt();
                ByteBuffer body = read(in, length - 8);
                if (type == 1) {                // InitCommandRequest: GUID, name, version
                    if (busy) {
                        send(out, 5, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(2).array());
                        return;
                    }
                    byte[] guid = new byte[16];
                    body.get(guid);
                    byte[] friendlyName = (name + "\0").getBytes(StandardCharsets.UTF_16LE);
                    commands = out;
                    send(out, 2, ByteBuffer.allocate(4 + 16 + friendlyName.length + 4).order(ByteOrder.LITTLE_ENDIAN)
                            .putInt(connections.incrementAndGet()).put(guid).put(friendlyName).putInt(0x00010000).array());
                } else if (type == 3) {         // InitEventRequest: the connection number
                    events = out;
                    send(out, 4, new byte[0]);
                    eventChannel.countDown();
                } else if (type == 6) {         // OperationRequest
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
                    fileOperation(pending);
                    received.add(pending);
                    reply(transactionId, pending.code);
                    if (pending.code == 0x9221) {
                        settingFile(pending);
                    }
                } else if (type == 13) {        // Probe
                    send(out, 14, new byte[0]);
                }
            }
        } catch (IOException ignored) {
            // the channel closed
        }
    }

    /**
     * A file the phone brings (SDIO_UploadData: the data set's kind, sizes, the file's name and the
     * file) or applies (SDIO_ControlUploadData with the data set type: 0x20000 a LUT, 0x30000 a
     * camera settings file, which becomes the current one).
     */
    private void fileOperation(Operation operation) {
        if (operation.code == 0x921A) {
            ByteBuffer in = ByteBuffer.wrap(operation.data).order(ByteOrder.LITTLE_ENDIAN);
            in.position(8);
            int nameSize = in.getInt();
            in.position(16);
            byte[] file = new byte[in.getInt()];
            byte[] fileName = new byte[nameSize];
            in.get(fileName).get(file);
            uploaded = file;
            operation.note = "file " + new String(fileName, 0, nameSize - 1, StandardCharsets.UTF_8) + ", " + file.length + " bytes: \""
                    + new String(file, StandardCharsets.UTF_8).trim() + "\"";
        } else if (operation.code == 0x921B && uploaded != null) {
            boolean settings = operation.params[0] == 0x30000;
            if (settings) {
                settingsFile(uploaded);
            }
            operation.note = (settings ? "camera settings file" : "LUT") + " loaded";
        }
    }

    /** Checks or sets the settings of a camera setting file and tells the result (OK 1, file error 2). */
    private void settingFile(Operation operation) throws IOException {
        int result = 1;
        try {
            answer(0x9222, settings.apply(operation.data, operation.params[0] == 2, new java.util.ArrayList<>()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            result = 2;
        }
        try {
            event(0xC21A, result, operation.params[0]);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static ByteBuffer read(DataInputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Socket channel : channels) {
            channel.close();
        }
    }
}
