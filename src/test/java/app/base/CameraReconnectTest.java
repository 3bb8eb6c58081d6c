package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.camera.ConnectionMethod;
import app.camera.GlobalData;

import camera.CameraModel;

import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.LoginSettingData;
import com.draratro.promobile.ccpmobile.common.managers.LoginManager2;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.launch.AppDriver;
import com.draratro.promobile.ccpmobile.launch.CameraSteps;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;
import com.draratro.promobile.ccpmobile.task.SavonaCameraServer;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Auto reconnect: with a stored auto-connect camera, a control session that the camera drops
 * brings up the reconnect countdown on Home for that camera. (Accepting it needs a tethering
 * interface, which this machine lacks.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class CameraReconnectTest {

    private SavonaCameraServer camera;

    /** Each run starts the app as a new process does; the tests share one JVM and its statics. */
    @Before
    @After
    public void newProcess() {
        FreshProcess.resetProcess();
    }

    @After
    public void tearDown() throws Exception {
        if (camera != null) {
            camera.close();
        }
        CameraSteps.closeAll();
    }

    @Test
    public void droppedSessionOffersReconnectToTheAutoConnectCamera() throws Exception {
        GuestRun run = new GuestRun().home(3);
        AppDriver driver = run.driver;
        Context context = RuntimeEnvironment.getApplication();

        CameraInfo stored = new CameraInfo();
        stored.displayName = "Studio B camera";
        stored.modelName = "PXW-Z200";
        stored.serialNo = "0012345";
        stored.cameraModel = CameraModel.Z380;
        stored.cameraConnType = ConnectionMethod.Qr;
        stored.autoConnect = true;
        stored.serviceType = ServiceEntity.currentServiceType().value;
        Thread insert = new Thread(() -> UnifyDatabase.getDatabase(context).cameraInfoDao().insertCamera(stored));
        insert.start();
        insert.join();

        connectAndDrop(run);
        String screen = run.log();
        String dialog = screen.substring(screen.lastIndexOf("=== step"));
        assertTrue(dialog, dialog.contains("fragment: app.dialog.CameraReconnectDialogController"));
        assertTrue(dialog, dialog.contains("#display_name \"Studio B camera\""));
        assertTrue(dialog, dialog.contains("#camera_serialno \"0012345\""));
        assertTrue(dialog, dialog.contains("#h0_title \"Reconnecting to the camera\""));
        assertTrue(dialog, dialog.contains("#h0_negative_button \"Cancel\""));
        assertNull(UCMManagerGetModule.getManager());
        assertEquals(screen, 0, driver.errors());
    }

    /**
     * Without a stored auto-connect camera (a first connection not yet saved), the dropped session
     * ends on Home with nothing to reconnect to, and without an exception.
     */
    @Test
    public void droppedSessionWithoutStoredCameraEndsOnHome() throws Exception {
        GuestRun run = new GuestRun().home(3);

        connectAndDrop(run);
        String screen = run.log();
        String last = screen.substring(screen.lastIndexOf("=== step"));
        assertTrue(last, last.contains("activity: com.draratro.promobile.ccpmobile.activity.HomeFlutterViewActivity"));
        assertFalse(last, last.contains("Dialog"));
        assertNull(UCMManagerGetModule.getManager());
        assertEquals(screen, 0, run.driver.errors());
    }

    /**
     * Jobs 3 and 29: started by the camera bridge with an auto-connect camera stored, guest Home's
     * reconnect dialog skips its countdown and starts the reconnect: the auto-connect screen finds
     * the camera over the tethering and opens its control session again, and Home shows it.
     */
    @Test
    public void bridgeLaunchReconnectsTheStoredCamera() throws Exception {
        GuestRun run = new GuestRun();
        run.step("start bridge 1").step("grant").waitFor("CountrySelectFlutterViewActivity");
        CameraInfo stored = new CameraInfo();
        stored.displayName = "PXW-Z200";
        stored.modelName = "PXW-Z200";
        stored.serialNo = "0012345";
        stored.loginId = "cam-admin";
        stored.loginPassword = "Pw7x3k9q";
        stored.fwVersion = "2.00";
        stored.cameraModel = CameraModel.Z380;
        stored.cameraConnType = ConnectionMethod.Qr;
        stored.autoConnect = true;
        stored.useUsb = true;
        stored.serviceType = ServiceEntity.currentServiceType().value;
        Thread insert = new Thread(() -> UnifyDatabase.getDatabase(RuntimeEnvironment.getApplication()).cameraInfoDao().insertCamera(stored));
        insert.start();
        insert.join();
        run.step("tethering 127.0.0.1").step("camera PXW-Z200 0012345 cam-admin Pw7x3k9q");

        String channel = "flutter country_select com.draratro.promobile.ccpmobile/country_platform ";
        run.step(channel + "setCountry 3").step(channel + "requestGuest {\"country\": 3, \"permitGps\": false}");
        for (int i = 0; GuestRun.more(i, 300) && (UCMManagerGetModule.getManager() == null || !UCMManagerGetModule.getManager().isConnected()); i++) {
            run.step("wait 100");
        }
        assertTrue(run.log(), run.log().contains("activity: com.draratro.promobile.ccpmobile.activity.AutoConnectActivity"));
        assertTrue(run.log(), UCMManagerGetModule.getManager().isConnected());
        // the connect screen takes the session and goes on to Home, which shows the camera (a
        // screen left connecting would raise its connect timeout in the next test)
        for (int i = 0; GuestRun.more(i, 300) && !GuestRun.shownCamera().contains("PXW-Z200"); i++) {
            run.step("wait 100");
        }
        assertTrue(run.log(), GuestRun.shownCamera().contains("PXW-Z200"));
        assertEquals(run.log(), 0, run.driver.errors());
    }

    /** The camera's control session, logged in as the connect screens do, then dropped by the camera. */
    private void connectAndDrop(GuestRun run) throws Exception {
        camera = new SavonaCameraServer("cam-admin", "Pw7x3k9q");
        GlobalData.putData(Key.LOGIN_SETTING_DATA, new Gson().toJson(new LoginSettingData(null, null, "127.0.0.1",
                "PXW-Z200", String.valueOf(camera.port()), false, "0012345", null, false)));
        LoginManager2 login = new LoginManager2(RuntimeEnvironment.getApplication(), null);
        login.connect(login.saveLoginSettings("cam-admin", "Pw7x3k9q", null, "0012345"));
        assertNotNull(camera.next("Property.GetValue "));
        run.step("wait 1000");
        assertTrue(UCMManagerGetModule.getManager().isConnected());

        camera.drop();
        run.step("wait 2000");
    }
}
