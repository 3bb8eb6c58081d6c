package com.draratro.promobile.ccpmobile.task;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.ArrayValue;
import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;

import app.network.CameraSettingStore;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A camera's control server on 127.0.0.1: one port answers the HTTP root (200) and takes the
 * WebSocket upgrade on /linear, where it speaks MessagePack-RPC (request [0,id,method,params],
 * response [1,id,error,result], notify [2,method,params]) with digest login against its user and
 * password. What the phone sends is kept in {@link #received} as "method params". Files put with
 * {@link #file}, and the files of the cards put in its slots with {@link #card}, are served over
 * HTTP behind digest authentication (a GET is kept as "GET path"); a card's MEDIAPRO.XML is made
 * from the clip files on it. Clip.UploadFiles makes an upload job per clip, to the default server
 * that the phone set (set_default_server_ccm), and tells the phone (Network.Service.Upload.Added);
 * get_upload_list completes with the jobs, remove_upload_list removes them and tells the phone so.
 * The camera has an RSA key pair for its network file (System.Network.Publickey, its status
 * Created): check_network_file and set_network_file take the file the phone sends (the common key
 * and IV encrypted with that public key, the camera setting XML encrypted with them, an MD5 hash),
 * check or set the network/FTP settings it holds (CameraSettingStore) and complete a moment later
 * with the match result (filedata), or report an error for a file they can't read.
 * It holds a current camera settings file (System.Settings.AllFile.Current, what a save reads); a
 * file the phone sets as its load request (System.Settings.AllFile.LoadRequest.FileData) becomes
 * the current one, and a LUT posted to its web server's /luts/load (multipart, behind digest
 * authentication) is loaded; both are kept in {@link #received} with their name and content.
 * Stands in for the camera's control server ("Linear") and its web server.
 */
public final class SavonaCameraServer implements Closeable {

    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    public final BlockingQueue<String> closed = new LinkedBlockingQueue<>();
    final String nonce = "5d2c0a91e8";
    private final String user;
    private final String password;
    private final Map<String, Value> properties = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, File> cards = new ConcurrentHashMap<>();
    private final Map<Long, Value> jobs = new java.util.concurrent.ConcurrentSkipListMap<>();
    private volatile Value defaultServer = ValueFactory.newMap(Map.of());
    private final Map<Integer, CompletableFuture<Value>> pending = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100);
    private final ServerSocket front;
    private final Rpc rpc;
    private volatile WebSocket phone;
    private final KeyPair networkKey;
    private final CameraSettingStore networkSettings = new CameraSettingStore();

    public SavonaCameraServer(String user, String password) throws Exception {
        this.user = user;
        this.password = password;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        networkKey = generator.generateKeyPair();
        property("System.Network.Publickey", "NetworkFile", "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(networkKey.getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----\n");
        property("System.Network.Publickey.Status", "NetworkFile", "Created");
        rpc = new Rpc();
        rpc.setReuseAddr(true);
        rpc.start();
        for (int i = 0; i < 500 && rpc.getPort() <= 0; i++) {
            Thread.sleep(20);
        }
        front = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "camera-front");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return front.getLocalPort();
    }

    /** Sets a property the camera reports to Property.GetValue, e.g. ("System.Software.Version", "firmware", "1.10"). */
    public void property(String name, String field, Object value) {
        properties.put(name, ValueFactory.newMap(ValueFactory.newString(field), value instanceof Boolean
                ? ValueFactory.newBoolean((Boolean) value) : ValueFactory.newString(String.valueOf(value))));
    }

    /** Sets a property to any value, e.g. a map of drive key to drive type. */
    public void property(String name, Value value) {
        properties.put(name, value);
    }

    /** A file the camera's web server gives at this path (e.g. a drive's MEDIAPRO.XML). */
    public void file(String path, String body) {
        files.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Puts a card in the slot of the drive (media.1 is slot A, media.2 slot B): the clips on it are
     * the files of the folder, Clip/*.MXF and Sub/*.MP4, each with its metadata NNNNM01.XML beside
     * it when there is one. The slot's MEDIAPRO.XML lists them; the drive properties report the card.
     */
    public void card(String drive, File folder) throws Exception {
        String slot = String.valueOf((char) ('A' + Integer.parseInt(drive.substring(drive.indexOf('.') + 1)) - 1));
        cards.put(slot, folder);
        StringBuilder contents = new StringBuilder();
        for (String dir : new String[]{"Clip", "Sub"}) {
            File[] clips = new File(folder, dir).listFiles((d, name) -> name.endsWith(".MXF") || name.endsWith(".MP4"));
            java.util.Arrays.sort(clips == null ? new File[0] : clips);
            for (File clip : clips == null ? new File[0] : clips) {
                String name = clip.getName().substring(0, clip.getName().length() - 4);
                String meta = name.replaceAll("S\\d\\d$", "") + "M01.XML";
                boolean mp4 = clip.getName().endsWith(".MP4");
                contents.append("<Material uri=\"./").append(dir).append('/').append(clip.getName())
                        .append("\" type=\"").append(mp4 ? "MP4" : "MXF").append("\" videoType=\"")
                        .append(mp4 ? "AVC_Proxy_1280_720" : "AVC_1920_1080_HP@L42").append("\" fps=\"59.94p\" dur=\"300\" ch=\"2\" audioType=\"")
                        .append(mp4 ? "AAC" : "LPCM16").append("\" umid=\"060A2B340101010501010D43130000").append(md5(drive + name).substring(0, 10).toUpperCase(Locale.ROOT))
                        .append("\" status=\"none\" fileSize=\"").append(clip.length()).append("\">");
                if (new File(clip.getParentFile(), meta).isFile()) {
                    contents.append("<RelevantInfo uri=\"./").append(dir).append('/').append(meta).append("\" type=\"XML\"/>");
                }
                contents.append("</Material>");
            }
        }
        file("/" + slot + "/MEDIAPRO.XML", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MediaProfile createdAt=\""
                + java.time.OffsetDateTime.now().withNano(0) + "\"><Properties><Attached mediaId=\"" + slot
                + "1\" mediaKind=\"ProfessionalMemoryCard\"/></Properties><Contents>" + contents + "</Contents></MediaProfile>");
        property("Storage.Drive.Type", merge("Storage.Drive.Type", drive, ValueFactory.newString("sd")));
        property("Storage.Drive.Status", merge("Storage.Drive.Status", drive, ValueFactory.newString("Mounted")));
        long free = folder.getUsableSpace();
        property("Storage.Media.Capacity", merge("Storage.Media.Capacity", drive, ValueFactory.newInteger(folder.getTotalSpace())));
        property("Storage.Media.AvailableSize", merge("Storage.Media.AvailableSize", drive, ValueFactory.newInteger(free)));
        property("Storage.Media.AvailableTime", merge("Storage.Media.AvailableTime", drive, ValueFactory.newInteger(free / 6250000)));
        property("Storage.Media.MediaProfileUrl", merge("Storage.Media.MediaProfileUrl", drive,
                ValueFactory.newArray(ValueFactory.newString("http://127.0.0.1:" + port() + "/" + slot + "/MEDIAPRO.XML"))));
    }

    private Value merge(String property, String key, Value value) {
        Map<Value, Value> map = new java.util.LinkedHashMap<>();
        Value old = properties.get(property);
        if (old != null && old.isMapValue()) {
            map.putAll(old.asMapValue().map());
        }
        map.put(ValueFactory.newString(key), value);
        return ValueFactory.newMap(map);
    }

    /** The camera calls the phone and waits for its answer ([error, result]). */
    public Value call(String method, Value params) throws Exception {
        int id = ids.incrementAndGet();
        CompletableFuture<Value> answer = new CompletableFuture<>();
        pending.put(id, answer);
        phone.send(pack(ValueFactory.newArray(ValueFactory.newInteger(0), ValueFactory.newInteger(id),
                ValueFactory.newString(method), params)));
        return answer.get(5, TimeUnit.SECONDS);
    }

    /** The camera tells the phone something, e.g. that a transfer job was added. */
    public void notify(String method, Value params) {
        phone.send(pack(ValueFactory.newArray(ValueFactory.newInteger(2), ValueFactory.newString(method), params)));
    }

    /** The next thing the phone sent whose text starts with prefix, skipping others. */
    public String next(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        String s;
        while ((s = received.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
            if (s.startsWith(prefix)) {
                return s;
            }
        }
        return null;
    }

    private Value answer(String method, ArrayValue params) throws Exception {
        switch (method) {
            case "Alternate.Authentication.GetNonce":
                return ValueFactory.newMap(ValueFactory.newString("nonce"), ValueFactory.newString(nonce));
            case "Alternate.Authentication.Digest": {
                Map<Value, Value> arg = params.get(0).asMapValue().map();
                String cnonce = arg.get(ValueFactory.newString("cnonce")).asStringValue().asString();
                String response = arg.get(ValueFactory.newString("response")).asStringValue().asString();
                if (!md5(md5(user + ":" + password) + ":" + nonce + ":" + cnonce).equals(response)) {
                    throw new SecurityException("NG");
                }
                return ValueFactory.newNil();
            }
            case "Notify.Subscribe":
                return params.get(0);
            case "Property.GetValue": {
                ValueFactory.MapBuilder map = ValueFactory.newMapBuilder();
                for (Value key : params.get(0).asMapValue().keySet()) {
                    Value v = properties.get(key.asStringValue().asString());
                    map.put(key, v != null ? v : ValueFactory.newMap(ValueFactory.newString("cam"), ValueFactory.newString("")));
                }
                return map.build();
            }
            case "Property.SetValue": {
                Map<Value, Value> set = params.get(0).asMapValue().map();
                Value file = set.get(ValueFactory.newString("System.Settings.AllFile.LoadRequest.FileData"));
                if (file != null) {
                    Value name = set.get(ValueFactory.newString("System.Settings.AllFile.LoadRequest.FileID"));
                    String text = new String(file.asMapValue().map().get(ValueFactory.newString("cam")).asRawValue().asByteArray(), StandardCharsets.UTF_8);
                    property("System.Settings.AllFile.Current", "cam", text);
                    received.add("camera settings file loaded: " + (name == null ? "" : name.asMapValue().map().get(ValueFactory.newString("cam")))
                            + ", " + text.length() + " characters: \"" + text.trim() + "\"");
                }
                return ValueFactory.newNil();
            }
            case "Clip.UploadFiles": {
                ValueFactory.MapBuilder added = ValueFactory.newMapBuilder();
                for (Value request : params.get(0).asArrayValue()) {
                    ArrayValue r = request.asArrayValue();
                    long id = ids.incrementAndGet();
                    Value job = ValueFactory.newMapBuilder().put(ValueFactory.newString("id"), ValueFactory.newInteger(id))
                            .put(ValueFactory.newString("setting_id"), ValueFactory.newString("1"))
                            .put(ValueFactory.newString("clipName"), r.get(2))
                            .put(ValueFactory.newString("drive"), r.get(1))
                            .put(ValueFactory.newString("files"), r.get(3))
                            .put(ValueFactory.newString("total"), ValueFactory.newInteger(r.get(3).asArrayValue().size()))
                            .put(ValueFactory.newString("status"), ValueFactory.newInteger(0))
                            .put(ValueFactory.newString("percentage"), ValueFactory.newInteger(0))
                            .put(ValueFactory.newString("transferred"), ValueFactory.newInteger(0))
                            .put(ValueFactory.newString("destination"), defaultServer).build();
                    jobs.put(id, job);
                    added.put(ValueFactory.newString(String.valueOf(id)), job);
                }
                later(() -> notify("Notify.Property.Value.Changed", ValueFactory.newArray(ValueFactory.newMap(
                        ValueFactory.newString("Network.Service.Upload.Added"), added.build()))));
                return ValueFactory.newInteger(ids.incrementAndGet());
            }
            case "P.Process.Execute": {
                long number = ids.incrementAndGet();
                process(params.get(0).asStringValue().asString(), params.size() > 1 ? params.get(1) : ValueFactory.newNil(), number);
                return ValueFactory.newInteger(number);
            }
            default:
                return ValueFactory.newNil();
        }
    }

    /** A process the phone asks the camera to run (its default server, its upload job list), with its process number. */
    private void process(String name, Value data, long number) {
        Map<Value, Value> args = data.isMapValue() ? data.asMapValue().map() : Map.of();
        if (name.equals("set_default_server_ccm")) {
            Value option = args.get(ValueFactory.newString("option"));
            Map<Value, Value> server = new java.util.LinkedHashMap<>(option != null && option.isMapValue() ? option.asMapValue().map() : Map.of());
            server.put(ValueFactory.newString("type"), args.getOrDefault(ValueFactory.newString("type"), ValueFactory.newString("FTP")));
            server.put(ValueFactory.newString("disp_name"), args.getOrDefault(ValueFactory.newString("disp_name"), ValueFactory.newString("")));
            defaultServer = ValueFactory.newMap(server);
        } else if (name.equals("get_upload_list")) {
            long from = args.containsKey(ValueFactory.newString("from")) ? args.get(ValueFactory.newString("from")).asIntegerValue().toLong() : 0;
            long limit = args.containsKey(ValueFactory.newString("limit")) ? args.get(ValueFactory.newString("limit")).asIntegerValue().toLong() : 100;
            java.util.List<Value> page = new java.util.ArrayList<>();
            for (Map.Entry<Long, Value> job : jobs.entrySet()) {
                if ((from == 0 || job.getKey() < from) && page.size() < limit) {
                    page.add(job.getValue());
                }
            }
            // the list comes with the process's completion
            later(() -> notify("Notify.Process.Completed", ValueFactory.newArray(ValueFactory.newString("P.Process.Execute"),
                    ValueFactory.newInteger(number), ValueFactory.newMap(ValueFactory.newString("execute"), ValueFactory.newString("get_upload_list"),
                            ValueFactory.newString("result"), ValueFactory.newArray(page)))));
        } else if (name.equals("remove_upload_list")) {
            Value ids = args.get(ValueFactory.newString("ids"));
            ValueFactory.MapBuilder removed = ValueFactory.newMapBuilder();
            for (Value id : ids == null ? java.util.List.<Value>of() : ids.asArrayValue().list()) {
                if (jobs.remove(id.asIntegerValue().toLong()) != null) {
                    removed.put(ValueFactory.newString(id.toString()), ValueFactory.newMap(Map.of()));
                }
            }
            later(() -> notify("Notify.Property.Value.Changed", ValueFactory.newArray(ValueFactory.newMap(
                    ValueFactory.newString("Network.Service.Upload.Removed"), removed.build()))));
        } else if (name.equals("check_network_file") || name.equals("set_network_file")) {
            Value answer;
            String method = "Notify.Process.Completed";
            try {
                java.util.List<String> taken = new java.util.ArrayList<>();
                String result = networkSettings.apply(readNetworkFile(args.get(ValueFactory.newString("filedata")).asRawValue().asByteArray()),
                        name.equals("set_network_file"), taken);
                received.add(name + " " + taken);
                answer = ValueFactory.newMap(ValueFactory.newString("execute"), ValueFactory.newString(name),
                        ValueFactory.newString("filedata"), ValueFactory.newString(result));
            } catch (Exception e) {
                received.add(name + " unreadable: " + e);
                method = "Notify.Process.ErrorOccurred";
                answer = ValueFactory.newMap(ValueFactory.newString("execute"), ValueFactory.newString(name));
            }
            String notification = method;
            Value outcome = answer;
            // the process ends a moment after it started, as the camera applies the file
            Thread applying = new Thread(() -> {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
                notify(notification, ValueFactory.newArray(ValueFactory.newString("P.Process.Execute"), ValueFactory.newInteger(number), outcome));
            }, "camera-network-file");
            applying.setDaemon(true);
            applying.start();
        }
    }

    /**
     * The camera setting XML of a network file: scheme and key scheme (2 bytes each), the sizes of
     * the encrypted key and data (4 bytes each, little-endian), the key (the common key and IV,
     * RSA with the camera's public key), the data (AES/CBC), then the MD5 hash of all that with its
     * size before it.
     */
    private byte[] readNetworkFile(byte[] file) throws Exception {
        ByteBuffer in = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        in.getShort();
        in.getShort();
        byte[] key = new byte[in.getInt()];
        byte[] data = new byte[in.getInt()];
        in.get(key).get(data);
        int signed = in.position();
        byte[] hash = new byte[in.getInt()];
        in.get(hash);
        if (!MessageDigest.isEqual(hash, MessageDigest.getInstance("MD5").digest(Arrays.copyOf(file, signed)))) {
            throw new SecurityException("hash does not match");
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, networkKey.getPrivate());
        byte[] keyAndIv = rsa.doFinal(key);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyAndIv, 0, 16, "AES"), new IvParameterSpec(keyAndIv, 16, 16));
        return aes.doFinal(data);
    }

    /** The upload jobs the camera holds, by id. */
    public Map<Long, Value> jobs() {
        return jobs;
    }

    private final java.util.List<Runnable> afterReply = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Runs after the answer to the request in hand has gone out. */
    private void later(Runnable action) {
        afterReply.add(action);
    }

    private void onFrame(ByteBuffer bytes) throws Exception {
        byte[] data = new byte[bytes.remaining()];
        bytes.get(data);
        try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(data)) {
            while (unpacker.hasNext()) {
                ArrayValue m = unpacker.unpackValue().asArrayValue();
                int type = m.get(0).asIntegerValue().toInt();
                if (type == 0) {
                    String method = m.get(2).asStringValue().asString();
                    received.add(method + " " + shown(m.get(3)));
                    Value error = ValueFactory.newNil();
                    Value result = ValueFactory.newNil();
                    try {
                        result = answer(method, m.get(3).isArrayValue() ? m.get(3).asArrayValue() : ValueFactory.newArray());
                    } catch (SecurityException e) {
                        error = ValueFactory.newArray(ValueFactory.newString(e.getMessage()));
                    }
                    phone.send(pack(ValueFactory.newArray(ValueFactory.newInteger(1), m.get(1), error, result)));
                    for (Runnable action : afterReply) {
                        afterReply.remove(action);
                        action.run();
                    }
                } else if (type == 1) {
                    CompletableFuture<Value> f = pending.remove(m.get(1).asIntegerValue().toInt());
                    if (f != null) {
                        f.complete(ValueFactory.newArray(m.get(2), m.get(3)));
                    }
                } else {
                    received.add(m.get(1).asStringValue().asString() + " " + m.get(2));
                }
            }
        }
    }

    /** A value as the camera shows what it got: binary data (a network file) as its size. */
    private static Value shown(Value value) {
        if (value.isBinaryValue()) {
            return ValueFactory.newString("<" + value.asBinaryValue().asByteArray().length + " bytes>");
        }
        if (value.isArrayValue()) {
            return ValueFactory.newArray(value.asArrayValue().list().stream().map(SavonaCameraServer::shown).toArray(Value[]::new));
        }
        if (value.isMapValue()) {
            Map<Value, Value> map = new java.util.LinkedHashMap<>();
            value.asMapValue().map().forEach((key, item) -> map.put(key, shown(item)));
            return ValueFactory.newMap(map);
        }
        return value;
    }

    private static byte[] pack(Value value) {
        try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
            packer.packValue(value);
            return packer.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format(Locale.ROOT, "%032x", new BigInteger(1, d));
    }

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket s = front.accept();
                Thread t = new Thread(() -> serve(s), "camera-http");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** A plain HTTP request gets 200; a WebSocket upgrade is handed to the RPC server. */
    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    s.close();
                    return;
                }
                head.write(b);
            }
            if (!head.toString("ISO-8859-1").toLowerCase(Locale.ROOT).contains("upgrade: websocket")) {
                OutputStream out = s.getOutputStream();
                String path = head.toString("ISO-8859-1").split(" ")[1];
                if (path.equals("/luts/load")) {
                    loadLut(head.toString("ISO-8859-1"), in, out);
                    s.close();
                    return;
                }
                byte[] body = files.get(path);
                File onCard = cards.containsKey(path.length() > 2 ? path.substring(1, 2) : "")
                        ? new File(cards.get(path.substring(1, 2)), path.substring(3)) : null;
                if (body == null && onCard != null && onCard.isFile() && !path.contains("..")) {
                    body = java.nio.file.Files.readAllBytes(onCard.toPath());
                }
                if (body != null) {
                    if (!authorized(head.toString("ISO-8859-1"), path)) {
                        out.write(("HTTP/1.1 401 Unauthorized\r\nWWW-Authenticate: Digest realm=\"camera\", nonce=\"" + nonce
                                + "\", qop=\"auth\"\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    } else {
                        received.add("GET " + path);
                        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                        out.write(body);
                    }
                    out.flush();
                    s.close();
                    return;
                }
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                s.close();
                return;
            }
            Socket back = new Socket(InetAddress.getLoopbackAddress(), rpc.getPort());
            back.getOutputStream().write(head.toByteArray());
            Thread t = new Thread(() -> pipe(back, s), "camera-pipe");
            t.setDaemon(true);
            t.start();
            pipe(s, back);
        } catch (IOException e) {
            // connection ended
        }
    }

    /**
     * A LUT the phone posts to the camera (multipart form data, its part's filename and content),
     * after a digest challenge as for the camera's files.
     */
    private void loadLut(String head, InputStream in, OutputStream out) throws IOException {
        if (!authorized(head, "/luts/load")) {
            out.write(("HTTP/1.1 401 Unauthorized\r\nWWW-Authenticate: Digest realm=\"camera\", nonce=\"" + nonce
                    + "\", qop=\"auth\"\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return;
        }
        java.util.regex.Matcher length = java.util.regex.Pattern.compile("(?im)^Content-Length:\\s*(\\d+)").matcher(head);
        byte[] body = in.readNBytes(length.find() ? Integer.parseInt(length.group(1)) : 0);
        String form = new String(body, StandardCharsets.ISO_8859_1);
        java.util.regex.Matcher part = java.util.regex.Pattern.compile("(?s)filename=\"([^\"]*)\".*?\r\n\r\n(.*)\r\n--[^\r\n]*--\r\n").matcher(form);
        boolean found = part.find();
        if (found) {
            byte[] file = part.group(2).getBytes(StandardCharsets.ISO_8859_1);
            received.add("LUT loaded: " + part.group(1) + ", " + file.length + " bytes: \"" + new String(file, StandardCharsets.UTF_8).trim() + "\"");
        }
        out.write(("HTTP/1.1 " + (found ? "200 OK" : "400 Bad Request") + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    /** Checks an HTTP digest answer (RFC 2617, qop auth) against the camera's user and password. */
    private boolean authorized(String head, String path) {
        java.util.regex.Matcher line = java.util.regex.Pattern.compile("(?im)^Authorization:\\s*Digest(.*)$").matcher(head);
        if (!line.find()) {
            return false;
        }
        Map<String, String> f = new java.util.HashMap<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)=\"?([^\",]*)\"?").matcher(line.group(1));
        while (m.find()) {
            f.put(m.group(1), m.group(2).trim());
        }
        try {
            String expected = md5(md5(user + ":camera:" + password) + ":" + nonce + ":" + f.get("nc") + ":" + f.get("cnonce")
                    + ":auth:" + md5(head.substring(0, head.indexOf(' ')) + ":" + path));
            return user.equals(f.get("username")) && path.equals(f.get("uri")) && expected.equals(f.get("response"));
        } catch (Exception e) {
            return false;
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // connection ended
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /** The camera ends the control session (it was switched off or left the network). */
    public void drop() {
        phone.close();
    }

    @Override
    public void close() throws IOException {
        front.close();
        try {
            rpc.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private final class Rpc extends WebSocketServer {
        Rpc() {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            received.add("open " + handshake.getResourceDescriptor() + " " + handshake.getFieldValue("Authorization"));
            phone = conn;
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            closed.add("closed " + remote);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            received.add("text " + message);
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer message) {
            try {
                onFrame(message);
            } catch (Exception e) {
                received.add("bad " + e);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            received.add("error " + ex);
        }

        @Override
        public void onStart() {
        }
    }
}
