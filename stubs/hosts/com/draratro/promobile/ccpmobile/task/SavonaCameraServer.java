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

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A camera's control server on 127.0.0.1: one port answers the HTTP root (200) and takes the
 * WebSocket upgrade on /linear, where it speaks MessagePack-RPC (request [0,id,method,params],
 * response [1,id,error,result], notify [2,method,params]) with digest login against its user and
 * password. What the phone sends is kept in {@link #received} as "method params". Files put with
 * {@link #file} are served over HTTP behind digest authentication (a GET is kept as "GET path").
 */
public final class SavonaCameraServer implements Closeable {

    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    public final BlockingQueue<String> closed = new LinkedBlockingQueue<>();
    final String nonce = "5d2c0a91e8";
    private final String user;
    private final String password;
    private final Map<String, Value> properties = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<Integer, CompletableFuture<Value>> pending = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100);
    private final ServerSocket front;
    private final Rpc rpc;
    private volatile WebSocket phone;

    public SavonaCameraServer(String user, String password) throws Exception {
        this.user = user;
        this.password = password;
        rpc = new Rpc();
        rpc.setReuseAddr(true);
        rpc.start();
        for (int i = 0; i < 500 && rpc.getPort() == 0; i++) {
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
            case "Clip.UploadFiles":
            case "P.Process.Execute":
                return ValueFactory.newInteger(ids.incrementAndGet());
            default:
                return ValueFactory.newNil();
        }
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
                    received.add(method + " " + m.get(3));
                    Value error = ValueFactory.newNil();
                    Value result = ValueFactory.newNil();
                    try {
                        result = answer(method, m.get(3).isArrayValue() ? m.get(3).asArrayValue() : ValueFactory.newArray());
                    } catch (SecurityException e) {
                        error = ValueFactory.newArray(ValueFactory.newString(e.getMessage()));
                    }
                    phone.send(pack(ValueFactory.newArray(ValueFactory.newInteger(1), m.get(1), error, result)));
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
                byte[] body = files.get(path);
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
                    + ":auth:" + md5("GET:" + path));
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
