package app.camera.session;

import app.camera.prop.ConnectionMode;
import app.network.LocalPtpCamera;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the app's PTP/IP client opened to a local PTP/IP camera in remote-control mode, as
 * UCMManager opens it at the end of the camera's SSH tunnel (for tests of the PTP/IP layer alone).
 * What the client reports (initialized, failed, terminated) goes to the queue as "method arg".
 */
public final class PtpSessions {
    private PtpSessions() {
    }

    public static PtpClient open(LocalPtpCamera camera, BlockingQueue<String> reports) {
        PtpClient.Callback callback = (PtpClient.Callback) Proxy.newProxyInstance(PtpSessions.class.getClassLoader(),
                new Class<?>[]{PtpClient.Callback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onInitializationFailed") || method.getName().equals("onPtpInitialized")
                            || method.getName().equals("onConnectionFailed") || method.getName().equals("onTerminated")) {
                        reports.add(method.getName() + (args == null ? "" : " " + args[0]));
                    }
                    return null;
                });
        PtpClient client = new PtpClient(RuntimeEnvironment.getApplication(), "6f1e2d3c-4b5a-4978-8695-a4b3c2d1e0f9",
                "Pixel phone", "127.0.0.1", camera.port(), false);
        client.setEventCallback(callback);
        client.start();
        client.setConnectionMode(ConnectionMode.REMOTE_CONTROL_MODE);
        return client;
    }
}
