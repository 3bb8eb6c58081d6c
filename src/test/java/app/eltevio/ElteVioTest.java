package app.eltevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.GlobalData;
import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.LoginSettingData;
import com.draratro.promobile.ccpmobile.common.managers.LoginManager2;
import com.draratro.promobile.ccpmobile.common.ui.parts.devicetab.DeviceTab;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;
import com.draratro.promobile.ccpmobile.task.SavonaCameraServer;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 47 and 48, the camera browser: with a camera connected over its control session, the Camera
 * browser tab lists the clips of the camera's card (its MEDIAPRO.XML read over HTTP with digest
 * login), asks the camera to send the selected clips (Clip.UploadFiles) and to remove their jobs
 * again. The camera is a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class ElteVioTest {

    private static final String MEDIA_PRO = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<MediaProfile createdAt=\"2026-12-16T10:00:00+09:00\"><Properties><Attached mediaId=\"M1\" "
            + "mediaKind=\"ProfessionalMemoryCard\"/></Properties><Contents>"
            + "<Material uri=\"./Clip/C0001.MXF\" type=\"MXF\" videoType=\"AVC_1920_1080_HP@L42\" fps=\"59.94i\" dur=\"300\" ch=\"2\" "
            + "audioType=\"LPCM16\" umid=\"060A2B340101010501010D4313000000AAAA0001\" status=\"none\" fileSize=\"1000\">"
            + "<RelevantInfo uri=\"./Clip/C0001M01.XML\" type=\"XML\"/></Material>"
            + "<Material uri=\"./Sub/C0002S03.MP4\" type=\"MP4\" videoType=\"AVC_Proxy_1280_720\" fps=\"59.94p\" dur=\"300\" ch=\"2\" "
            + "audioType=\"AAC\" umid=\"060A2B340101010501010D4313000000AAAA0002\" status=\"none\" fileSize=\"500\">"
            + "<RelevantInfo uri=\"./Sub/C0002M01.XML\" type=\"XML\"/></Material>"
            + "</Contents></MediaProfile>";

    private SavonaCameraServer camera;
    private String base;

    @Before
    public void setUp() throws Exception {
        camera = startCamera();
        base = "http://127.0.0.1:" + camera.port();
    }

    /** A camera with card A (slot media.1) mounted, whose MEDIAPRO.XML lists a clip and a proxy. */
    static SavonaCameraServer startCamera() throws Exception {
        SavonaCameraServer camera = new SavonaCameraServer("cam-admin", "Pw7x3k9q");
        String base = "http://127.0.0.1:" + camera.port();
        camera.property("System.Software.Version", "firmware", "1.10");
        camera.property("Storage.Drive.Type", map("media.1", ValueFactory.newString("sd")));
        camera.property("Storage.Drive.Status", map("media.1", ValueFactory.newString("Mounted")));
        camera.property("Storage.Media.Capacity", map("media.1", ValueFactory.newInteger(64000000000L)));
        camera.property("Storage.Media.AvailableSize", map("media.1", ValueFactory.newInteger(32000000000L)));
        camera.property("Storage.Media.AvailableTime", map("media.1", ValueFactory.newInteger(3600)));
        camera.property("Storage.Media.MediaProfileUrl", map("media.1",
                ValueFactory.newArray(ValueFactory.newString(base + "/A/MEDIAPRO.XML"))));
        camera.property("System.Config", map("FileTransfer", map("enabled", ValueFactory.newBoolean(true))));
        camera.file("/A/MEDIAPRO.XML", MEDIA_PRO);
        return camera;
    }

    @After
    public void tearDown() throws Exception {
        UCMDisconnectTask.disconnectUsb();
        camera.close();
    }

    private static Value map(String key, Value value) {
        return ValueFactory.newMap(ValueFactory.newString(key), value);
    }

    /** Guest Home, the camera connected from its login settings, then the Camera browser tab. */
    static GuestRun openBrowser(SavonaCameraServer camera) throws Exception {
        GuestRun run = new GuestRun().home(3);
        Context context = RuntimeEnvironment.getApplication();
        GlobalData.putData(Key.LOGIN_SETTING_DATA, new Gson().toJson(new LoginSettingData(null, null, "127.0.0.1",
                "PXW-Z200", String.valueOf(camera.port()), false, "0012345", null, false)));
        LoginManager2 login = new LoginManager2(context, null);
        login.connect(login.saveLoginSettings("cam-admin", "Pw7x3k9q", null, "0012345"));
        for (int i = 0; i < 100 && (UCMManagerGetModule.getManager() == null || !UCMManagerGetModule.getManager().isConnected()); i++) {
            run.step("wait 100");
        }
        run.step("wait 600");
        run.dart("bottom_nav_home", GuestRun.BOTTOM_NAV, "navigateScreen", "\"cameraBrowser\"");
        run.waitFor("ElteVioActivity");
        assertEquals(run.log(), "ElteVioActivity", run.topName());
        assertNotNull(run.log(), list(run));
        for (int i = 0; i < 100 && list(run).getAdapter().getItemCount() < 2; i++) {
            run.step("wait 100");
        }
        return run;
    }

    static RecyclerView list(GuestRun run) {
        return run.top().findViewById(ResourceIds.deviceTabPanelRecyclerView);
    }

    /** The clip name each row of the list shows. */
    private static List<String> titles(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            titles.add(((TextView) row.itemView.findViewById(ResourceIds.titleText)).getText().toString());
        }
        return titles;
    }

    @Test
    public void browseSendAndCancelCameraClips() throws Exception {
        GuestRun run = openBrowser(camera);
        RecyclerView list = list(run);
        assertNotNull(camera.next("GET /A/MEDIAPRO.XML"));
        assertEquals(run.log(), 2, list.getAdapter().getItemCount());
        assertEquals("[C0001, C0002S03]", titles(list).toString());

        // Select all, then the transfer button: the camera is asked to send each clip from card A.
        DeviceTab tab = run.top().findViewById(ResourceIds.deviceTabPanelDeviceTab);
        tab.getAllSelectCheckBox().performClick();
        run.top().findViewById(ResourceIds.deviceTabPanelLeftLayout).performClick();
        String upload = camera.next("Clip.UploadFiles ");
        assertTrue(upload, upload.startsWith("Clip.UploadFiles [[[\"1001\",\"media.1\",\"C0001\",[\"" + base + "/A/Clip/C0001.MXF\""));
        assertNotNull(camera.next("Clip.UploadFiles [[[\"1001\",\"media.1\",\"C0002S03\""));
        run.step("wait 300");
        // The camera reports the job it made for C0001.
        Value job = ValueFactory.newMapBuilder().put(ValueFactory.newString("id"), ValueFactory.newInteger(7))
                .put(ValueFactory.newString("clipName"), ValueFactory.newString("C0001"))
                .put(ValueFactory.newString("status"), ValueFactory.newInteger(100)).build();
        camera.notify("Notify.Property.Value.Changed", ValueFactory.newArray(map("Network.Service.Upload.Added", map("7", job))));
        run.step("wait 300");

        // Select all again and stop: the camera is asked to remove job 7.
        tab.getAllSelectCheckBox().performClick();
        run.top().findViewById(ResourceIds.deviceTabPanelBodyLayout).performClick();
        for (int i = 0; i < 100 && camera.received.stream().noneMatch(s -> s.contains("remove_upload_list")); i++) {
            run.step("wait 100");
        }
        String remove = camera.next("P.Process.Execute [\"remove_upload_list\"");
        assertEquals("P.Process.Execute [\"remove_upload_list\",{\"ids\":[7]}]", remove);
    }
}
