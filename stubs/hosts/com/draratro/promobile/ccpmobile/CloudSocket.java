package com.draratro.promobile.ccpmobile;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

/**
 * Stand-in for the cloud's transfer websocket (/ws/mobile-transfer), on Java-WebSocket behind the
 * TLS front of LocalRestServer (same host and port as the REST side). It joins the phone's
 * fragmented messages (Base64 payload pieces under one commandId), answers the phone's
 * authorization from the tokens the cloud issued (a device licence is granted), a camera status
 * with status OK, and an MMLT status change with the MMLT licence refused (not granted); frames
 * the cloud starts itself are sent with send().
 */
public final class CloudSocket extends WebSocketServer {
    private final FakeCloud cloud;
    /** The phone's messages, joined: type, command and properties. */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private final Map<String, TreeMap<Integer, String>> pieces = new ConcurrentHashMap<>();
    private volatile Consumer<String> log = line -> { };

    public CloudSocket(FakeCloud cloud) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.cloud = cloud;
        setReuseAddr(true);
    }

    /** Starts the server and waits until it listens; returns its local port. */
    public int startAndWait() throws InterruptedException {
        start();
        for (long end = System.currentTimeMillis() + 10000; getPort() <= 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        return getPort();
    }

    /** Where a line for each message goes (the launcher's screen log). */
    public void setLog(Consumer<String> log) {
        this.log = log;
    }

    /** Sends a frame to every connected phone; returns how many got it. */
    public int send(String frame) {
        int sent = 0;
        for (WebSocket peer : getConnections()) {
            if (peer.isOpen()) {
                peer.send(frame);
                sent++;
            }
        }
        log.accept("cloud websocket -> phone: " + frame);
        return sent;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        log.accept("cloud websocket: phone connected on " + handshake.getResourceDescriptor());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        log.accept("cloud websocket: phone disconnected (" + code + ")");
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        try {
            JSONObject frame = new JSONObject(text);
            JSONObject message = join(frame);
            if (message == null) {
                return;
            }
            received.add(message);
            String command = message.optString("command");
            JSONObject properties = message.optJSONObject("properties");
            if (!"ping".equals(message.optString("type"))) {
                // the authorization carries the session token: not printed
                String shown = properties == null || "authorization".equals(command) ? "" : " " + properties;
                log.accept("cloud websocket <- phone: " + message.optString("type") + " " + command
                        + (shown.length() > 300 ? shown.substring(0, 300) + "..." : shown));
            }
            if ("authorization".equals(command)) {
                String token = properties == null ? "" : properties.optString("xairToken").replaceFirst("^Bearer ", "");
                answer(conn, command, cloud.validTokens.contains(token) ? JSONObject.NULL : "Unauthorized", null);
            } else if ("setCamStatus".equals(command)) {
                answer(conn, command, JSONObject.NULL, "OK");
            } else if ("NotifyMmltStatusChanged".equals(command)) {
                answer(conn, command, "MmltLicenseInvalided", null);
            }
        } catch (Exception e) {
            log.accept("cloud websocket: unreadable message " + text + " (" + e + ")");
        }
    }

    private void answer(WebSocket conn, String command, Object error, String status) throws Exception {
        JSONObject properties = new JSONObject().put("error", error);
        if (status != null) {
            properties.put("status", status);
        }
        String frame = new JSONObject().put("type", "response").put("command", command).put("properties", properties).toString();
        log.accept("cloud websocket -> phone: " + frame);
        conn.send(frame);
    }

    /** The whole message once its last piece is in, else null. */
    private JSONObject join(JSONObject frame) throws Exception {
        if (!frame.has("payload")) {
            return frame;
        }
        String id = frame.optString("commandId");
        TreeMap<Integer, String> parts = pieces.computeIfAbsent(id, key -> new TreeMap<>());
        parts.put(frame.optInt("fragmentNum", 1), frame.getString("payload"));
        if (parts.size() < frame.optInt("fragmentTotalNum", 1)) {
            return null;
        }
        pieces.remove(id);
        String json = new String(Base64.getDecoder().decode(String.join("", parts.values())), StandardCharsets.UTF_8);
        JSONObject message = new JSONObject().put("type", frame.opt("type")).put("command", frame.opt("command"));
        return message.put("properties", new JSONObject(json));
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        log.accept("cloud websocket: " + ex);
    }

    @Override
    public void onStart() {
    }
}
