package mexi;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a camera's JSON-RPC API (its "camera" service, which the app's version check calls
 * over a WebSocket): Java-WebSocket on 127.0.0.1 and an ephemeral port. A request
 * {"method","params","id","version"} gets {"id","result"} or {"id","error":[code,message]}:
 * getVersions gives the API versions the camera serves, getApplicationInfo its server name and
 * version; other methods get error 12 "No Such Method". Each call is kept in {@link #calls} as
 * "path method".
 */
public final class LocalMexiCamera extends WebSocketServer {

    public final List<String> calls = new CopyOnWriteArrayList<>();
    private volatile String[] versions = {"1.0"};
    private final String applicationVersion;

    /** A camera whose API serves version 1.0 and whose server is at applicationVersion (e.g. "2.1.0"). */
    public LocalMexiCamera(String applicationVersion) throws InterruptedException {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.applicationVersion = applicationVersion;
        setReuseAddr(true);
        start();
        for (int i = 0; i < 500 && getPort() <= 0; i++) {
            Thread.sleep(20);
        }
    }

    /** The action list URL that the camera's device description names (the service type is appended to it). */
    public String actionListUrl() {
        return "ws://127.0.0.1:" + getPort() + "/sony";
    }

    /** The API versions the camera serves from now on. */
    public void versions(String... served) {
        versions = served;
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            JSONObject request = new JSONObject(message);
            String method = request.getString("method");
            calls.add(conn.getResourceDescriptor() + " " + method);
            JSONObject response = new JSONObject().put("id", request.getInt("id"));
            if (method.equals("getVersions")) {
                response.put("result", new JSONArray().put(new JSONArray(versions)));
            } else if (method.equals("getApplicationInfo")) {
                response.put("result", new JSONArray().put(applicationVersion).put("camera"));
            } else {
                response.put("error", new JSONArray().put(12).put("No Such Method"));
            }
            conn.send(response.toString());
        } catch (JSONException e) {
            calls.add("bad " + e);
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
    }
}
