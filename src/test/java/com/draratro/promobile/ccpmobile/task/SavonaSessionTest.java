/*
 * Drives a camera's control session from start to end against a local SavonaCameraServer. Each
 * test stores the login setting a search would leave, starts a connection through LoginManager2,
 * then checks two things: the requests the server received, in the order the session sends them,
 * and the callback events a proxy records. The proxy is registered with TaskManager, and waitFor
 * pumps the main looper until an expected event shows up. Once connected, tasks run synchronously
 * through TaskManager against the manager held by UCMManagerGetModule. After each test, tearDown
 * calls UCMDisconnectTask.disconnectUsb and closes the server.
 */
package com.draratro.promobile.ccpmobile.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.LoginSettingData;
import com.draratro.promobile.ccpmobile.common.managers.LoginManager2;
import com.draratro.promobile.ccpmobile.common.models.qr.QRCodeResult;
import com.draratro.promobile.ccpmobile.fragment.qr.QrScanFragment;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.launch.CameraSteps;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;
import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connecting a camera from its QR code over the Savona ("Linear") control session: the QR fields
 * give the login, the phone logs in by digest over MessagePack-RPC on ws://host:port/linear, reads
 * the camera's properties, answers the camera's own requests (subscribe, property set that stops
 * streaming) and disconnects. The camera is a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class SavonaSessionTest {

    /**
     * A CopyOnWriteArrayList, because callbacks may arrive on other threads while waitFor calls
     * contains on the test thread. Each entry is a method name plus a space and its first
     * argument, e.g. "onUCMConnectFail AUTHENTICATION", or the bare name when the method takes no
     * arguments.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private ITaskCallback recorder;
    private SavonaCameraServer camera;

    @Before
    public void setUp() throws Exception {
        // A dynamic proxy implements every ITaskCallback method without a hand-written class.
        recorder = (ITaskCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ITaskCallback.class},
                (proxy, method, args) -> {
                    // Only onUCM callbacks are kept, so the list holds nothing but
                    // connection-manager events.
                    if (method.getName().startsWith("onUCM")) {
                        events.add(method.getName() + (args == null ? "" : " " + args[0]));
                    }
                    // Boolean-returning callbacks get false, since a null returned for a primitive
                    // boolean would throw NullPointerException when unboxed; other methods get
                    // null.
                    return method.getReturnType() == boolean.class ? false : null;
                });
        // Registration comes before any connect, so the first connection events are not missed.
        TaskManager.getInstance().registerTaskCallBack(recorder);
        // These credentials are what the server accepts; wrongPasswordFailsAsAuthentication sends
        // a different password against them.
        camera = new SavonaCameraServer("cam-admin", "Pw7x3k9q");
        // After login this firmware value ends up under Key.SAVONA_FW_VERSION, which the first
        // test asserts as "1.10".
        camera.property("System.Software.Version", "firmware", "1.10");
    }

    @After
    public void tearDown() throws Exception {
        // Disconnect runs before the server closes, so the session is torn down while its peer
        // still exists.
        UCMDisconnectTask.disconnectUsb();
        camera.close();
    }

    /** What the search step stores for the one camera it found (its address is the local server). */
    private void cameraFound(int port) {
        // Only the IP address, model, port (as a string) and serial are filled in; the serial
        // matches the QR's S field and the later saveLoginSettings calls.
        LoginSettingData found = new LoginSettingData(null, null, "127.0.0.1", "PXW-Z200", String.valueOf(port),
                false, "0012345", null, false);
        // Stored as Gson JSON under LOGIN_SETTING_DATA, where the login reads host and port from.
        GlobalData.putData(Key.LOGIN_SETTING_DATA, new Gson().toJson(found));
    }

    private void waitFor(String event) throws InterruptedException {
        // Each round idles the main looper first, because callbacks posted there only run when the
        // test idles it, then sleeps 20 ms before checking again.
        for (int i = 0; GuestRun.more(i, 500) && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // On failure the message shows every event recorded so far.
        assertTrue(events.toString(), events.contains(event));
    }

    @Test
    public void qrCodeLoginConnectsControlSessionAndDisconnects() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The QR text carries key:"value" fields; the asserts show that M gives the model and U
        // gives the user.
        QRCodeResult qr = QrScanFragment.parseQrResult(
                "C:V:\"1\";M:\"PXW-Z200\";S:\"0012345\";U:\"cam-admin\";P:\"Pw7x3k9q\";;");
        assertEquals("PXW-Z200", qr.getModelName());
        assertEquals("cam-admin", qr.getUser());
        // This must come before connect, because the login takes the camera's address and port
        // from the stored setting.
        cameraFound(camera.port());

        LoginManager2 login = new LoginManager2(context, null);
        login.connect(login.fromQrCode(qr));

        // The handshake comes in this order: a websocket open on /linear with a Basic header,
        // digest authentication, a subscription to three notify kinds, Property.SetValue
        // announcing the app, then Property.GetValue.
        assertTrue(camera.next("open ").startsWith("open /linear Basic "));
        assertNotNull(camera.next("Alternate.Authentication.Digest "));
        assertNotNull(camera.next("Notify.Subscribe [[\"Notify.Process\",\"Notify.Property\",\"Notify.Capability\"]]"));
        String connected = camera.next("Property.SetValue ");
        // The connect announcement must set c3pa to true under MobileApp.Connected.
        assertTrue(connected, connected.contains("MobileApp.Connected\":{\"c3pa\":true}"));
        assertNotNull(camera.next("Property.GetValue "));
        // onUCMConnect is expected only after the whole handshake has gone through.
        waitFor("onUCMConnect");
        UCMManager manager = UCMManagerGetModule.getManager();
        assertTrue(manager.isConnected());
        assertEquals("1.10", GlobalData.getData(Key.SAVONA_FW_VERSION, null));

        // Before its network/FTP setting file is built, the camera must allow checking and setting it.
        camera.property("System.Network.Execute.CheckNetworkFile.Enabled", "cam", true);
        camera.property("System.Network.Execute.SetNetworkFile.Enabled", "cam", true);
        // The task gives TRUE while both Check and Set are enabled, and FALSE once Set is switched
        // off.
        assertEquals(Boolean.TRUE, TaskManager.getInstance().createTask(CheckSetNetworkFileEnabledTask.class).executeSync().getResult());
        camera.property("System.Network.Execute.SetNetworkFile.Enabled", "cam", false);
        assertEquals(Boolean.FALSE, TaskManager.getInstance().createTask(CheckSetNetworkFileEnabledTask.class).executeSync().getResult());

        // The camera subscribes to the phone's properties, then switches live streaming off: the
        // phone leaves its streaming state and tells the camera its new status.
        Value subscribed = camera.call("Notify.Subscribe",
                ValueFactory.newArray(ValueFactory.newArray(ValueFactory.newString("Notify.Property"))));
        // The phone's reply to the camera's subscribe must name the Notify.Property kind it asked
        // for.
        assertTrue(subscribed.toString(), subscribed.toString().contains("Notify.Property"));
        Value stop = ValueFactory.newMap(ValueFactory.newString("Network.Service.Streaming.Enabled"),
                ValueFactory.newMap(ValueFactory.newString("livestreaming"), ValueFactory.newBoolean(false)));
        // camera.call returns the phone's reply; a stop request is answered with two nulls.
        assertEquals("[null,null]", camera.call("Property.SetValue", ValueFactory.newArray(stop)).toString());
        // Leaving the streaming state makes the phone push a Streaming.Status change back to the
        // camera.
        String status = camera.next("Notify.Property.Value.Changed ");
        assertTrue(status, status.contains("Network.Service.Streaming.Status"));

        // From idle the camera starts a rate estimation, then ends it; the phone reports each state.
        Value estimate = ValueFactory.newMap(ValueFactory.newString("Network.Service.Estimation.Enabled"),
                ValueFactory.newMap(ValueFactory.newString("estimation"), ValueFactory.newBoolean(true)));
        camera.call("Property.SetValue", ValueFactory.newArray(estimate));
        // Enabling estimation from idle must be reported as "Estimating".
        assertNotNull(camera.next("Notify.Property.Value.Changed [{\"Network.Service.Estimation.Status\":{\"estimation\":\"Estimating\"}}]"));
        Value end = ValueFactory.newMap(ValueFactory.newString("Network.Service.Estimation.Enabled"),
                ValueFactory.newMap(ValueFactory.newString("estimation"), ValueFactory.newBoolean(false)));
        camera.call("Property.SetValue", ValueFactory.newArray(end));
        // Disabling it must be reported as "Off".
        assertNotNull(camera.next("Notify.Property.Value.Changed [{\"Network.Service.Estimation.Status\":{\"estimation\":\"Off\"}}]"));

        TaskManager.getInstance().createTask(UCMDisconnectTask.class).executeSync(true);
        // The server's closed queue receives an entry when the connection ends; the test waits up
        // to 5 s for it.
        assertNotNull(camera.closed.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        assertNull(UCMManagerGetModule.getManager());
        // The manager reference kept from before still reports itself disconnected.
        assertFalse(manager.isConnected());
    }

    /**
     * Job 33: with the camera of the camera step connected, Home's disconnect (confirmed in its
     * dialog) ends the control session, and Home sends its camera information again.
     */
    @Test
    public void homeDisconnectEndsTheControlSession() throws Exception {
        GuestRun run = new GuestRun().home(3);
        try {
            // The camera step starts a server with this model, serial, user and password; the next
            // line gets it back, and its port is read from the camera.port system property.
            run.step("camera PXW-Z200 0012345 cam-admin Pw7x3k9q");
            SavonaCameraServer stepCamera = CameraSteps.camera();
            GlobalData.putData(Key.LOGIN_SETTING_DATA, new Gson().toJson(new LoginSettingData(null, null, "127.0.0.1",
                    "PXW-Z200", System.getProperty("camera.port"), false, "0012345", null, false)));
            LoginManager2 login = new LoginManager2(RuntimeEnvironment.getApplication(), null);
            login.connect(login.saveLoginSettings("cam-admin", "Pw7x3k9q", null, "0012345"));
            waitFor("onUCMConnect");
            run.step("wait 600");
            // The updateCameraInfo count from before the disconnect, to show below that Home sends
            // more.
            int sent = GuestRun.sent(GuestRun.HOME_ENGINE, GuestRun.HOME, "updateCameraInfo").size();

            run.dart(GuestRun.HOME_ENGINE, GuestRun.HOME_UI, "disconnectCamera", null);
            // The disconnect only goes ahead once the dialog's positive button is tapped.
            run.step("tap positive_button");
            assertNotNull(run.log(), stepCamera.closed.poll(5, java.util.concurrent.TimeUnit.SECONDS));
            assertNull(UCMManagerGetModule.getManager());
            // Home sends its camera information again
            assertTrue(run.log(), GuestRun.sent(GuestRun.HOME_ENGINE, GuestRun.HOME, "updateCameraInfo").size() > sent);
        } finally {
            // Runs even when an assert fails, so no camera server outlives the test.
            CameraSteps.closeAll();
        }
    }

    @Test
    public void wrongPasswordFailsAsAuthentication() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        cameraFound(camera.port());
        LoginManager2 login = new LoginManager2(context, null);
        // "wrong-pass" does not match the server's password, so the session must fail with
        // AUTHENTICATION.
        login.connect(login.saveLoginSettings("cam-admin", "wrong-pass", null, "0012345"));

        waitFor("onUCMConnectFail AUTHENTICATION");
        assertNull(UCMManagerGetModule.getManager());
        // Checks that no successful connect was reported as well, not only that the failure event
        // arrived.
        assertFalse(events.contains("onUCMConnect"));
    }

    @Test
    public void trimFormatKeepsSpacesInsideValues() throws Exception {
        camera.property("Network.Service.Upload.PartialUpload.SupportedFormat",
                ValueFactory.newArray(ValueFactory.newString("\"videoType\":\"AVC Proxy\" \"type\":\"MP4\"")));
        cameraFound(camera.port());
        LoginManager2 login = new LoginManager2(RuntimeEnvironment.getApplication(), null);
        login.connect(login.saveLoginSettings("cam-admin", "Pw7x3k9q", null, "0012345"));
        waitFor("onUCMConnect");

        Object formats = TaskManager.getInstance().createTask(TrimFormatGetTask.class).executeSync().getResult();
        // Gson prints the parsed entry's fields mVideoType and mType, keeping "AVC Proxy" whole.
        assertEquals("[{\"mVideoType\":\"AVC Proxy\",\"mType\":\"MP4\"}]", new Gson().toJson(formats));
    }
}
