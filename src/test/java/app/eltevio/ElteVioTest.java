package app.eltevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.GlobalData;
import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.common.data.classes.JobInfoData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.LoginSettingData;
import com.draratro.promobile.ccpmobile.common.managers.LoginManager2;
import com.draratro.promobile.ccpmobile.common.models.api.ftp.Info;
import com.draratro.promobile.ccpmobile.common.ui.parts.devicetab.DeviceTab;
import com.draratro.promobile.ccpmobile.launch.CameraSteps;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;
import com.draratro.promobile.ccpmobile.task.SavonaCameraServer;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;
import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.clip.Clip;
import com.draratro.promobile.ccpmobile.task.module.clip.ClipListGetTaskManager;
import com.draratro.promobile.ccpmobile.task.module.clip.TakeClip;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Jobs 47 and 48, the camera browser: with the camera of the camera step connected over its
 * control session, the Camera browser tab lists the clips of the camera's card (its MEDIAPRO.XML
 * read over HTTP with digest login), asks the camera to send the selected clips (Clip.UploadFiles,
 * for which the camera makes upload jobs) and to remove their jobs again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class ElteVioTest {

    @After
    public void tearDown() throws Exception {
        UCMDisconnectTask.disconnectUsb();
        CameraSteps.closeAll();
        FreshProcess.reset();
    }

    /**
     * Guest Home, the camera of the camera step (a card with a clip and a proxy clip) connected
     * through the app's login manager with what the search stores for it (as the QR screen's flow
     * does after its search, see CameraSelectFlowTest), then the Camera browser tab.
     */
    static GuestRun openBrowser() throws Exception {
        return openBrowser("");
    }

    /** The same, the camera's card being the folder CARD (" CARD", or "" for the step's own card). */
    static GuestRun openBrowser(String card) throws Exception {
        GuestRun run = new GuestRun().home(3);
        run.step("camera PXW-Z200 0012345 cam-admin Pw7x3k9q" + card);
        Context context = RuntimeEnvironment.getApplication();
        GlobalData.putData(Key.LOGIN_SETTING_DATA, new Gson().toJson(new LoginSettingData(null, null, "127.0.0.1",
                "PXW-Z200", System.getProperty("camera.port"), false, "0012345", null, false)));
        LoginManager2 login = new LoginManager2(context, null);
        // The login goes on after connect returns (nonce, digest, subscribe, the camera's properties):
        // wait for its end, and where it failed (a reply later than the app's 3 s on a slow machine
        // reads as "Authentication failed."), close the message and connect once more.
        for (int tries = 0; tries < 2 && !loggedIn(); tries++) {
            if (tries > 0 && run.step("wait 300").screen().contains("Authentication failed.")) {
                run.step("tap positive_button");
            }
            login.connect(login.saveLoginSettings("cam-admin", "Pw7x3k9q", null, "0012345"));
            for (int i = 0; GuestRun.more(i, 100) && UCMManagerGetModule.getManager() != null && !loggedIn(); i++) {
                run.step("wait 100");
            }
        }
        assertTrue(run.log(), loggedIn());
        run.step("wait 600");
        run.dart("bottom_nav_home", GuestRun.BOTTOM_NAV, "navigateScreen", "\"cameraBrowser\"");
        run.waitFor("ElteVioActivity");
        assertEquals(run.log(), "ElteVioActivity", run.topName());
        assertNotNull(run.log(), list(run));
        for (int i = 0; GuestRun.more(i, 100) && list(run).getAdapter().getItemCount() < 2; i++) {
            run.step("wait 100");
        }
        return run;
    }

    /** The camera's login has ended: the manager has read the camera's properties (its cards' media profiles). */
    private static boolean loggedIn() {
        UCMManager manager = UCMManagerGetModule.getManager();
        return manager != null && !manager.getMediaProfileMap().isEmpty();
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
        GuestRun run = openBrowser();
        SavonaCameraServer camera = CameraSteps.camera();
        String base = "http://127.0.0.1:" + camera.port();
        RecyclerView list = list(run);
        assertNotNull(camera.next("GET /A/MEDIAPRO.XML"));
        assertEquals(run.log(), 2, list.getAdapter().getItemCount());
        assertEquals("[C0001, C0002S03]", titles(list).toString());

        // Select all, then the transfer button: the camera is asked to send each clip from card A
        // and makes a job for each.
        DeviceTab tab = run.top().findViewById(ResourceIds.deviceTabPanelDeviceTab);
        tab.getAllSelectCheckBox().performClick();
        run.top().findViewById(ResourceIds.deviceTabPanelLeftLayout).performClick();
        String upload = camera.next("Clip.UploadFiles ");
        assertTrue(upload, upload.startsWith("Clip.UploadFiles [[[\"1001\",\"media.1\",\"C0001\",[\"" + base + "/A/Clip/C0001.MXF\""));
        assertNotNull(camera.next("Clip.UploadFiles [[[\"1001\",\"media.1\",\"C0002S03\""));
        run.step("wait 300");
        List<Long> jobs = new ArrayList<>(camera.jobs().keySet());
        assertEquals(2, jobs.size());

        // Select all again and stop: the camera is asked to remove its jobs.
        tab.getAllSelectCheckBox().performClick();
        run.top().findViewById(ResourceIds.deviceTabPanelBodyLayout).performClick();
        for (int i = 0; GuestRun.more(i, 100) && !camera.jobs().isEmpty(); i++) {
            run.step("wait 100");
        }
        assertTrue(camera.jobs().toString(), camera.jobs().isEmpty());
        for (Long job : jobs) {
            assertEquals("P.Process.Execute [\"remove_upload_list\",{\"ids\":[" + job + "]}]",
                    camera.next("P.Process.Execute [\"remove_upload_list\""));
        }
    }

    /**
     * The server settings list a proxy destination but no high-res one: the camera's jobs for the
     * sent clips (a MXF clip and a MP4 proxy clip) are still listed, the proxy clip's job with the
     * proxy destination.
     */
    @Test
    public void sentClipsAreListedWithoutAHighResServer() throws Exception {
        GuestRun run = openBrowser();
        SavonaCameraServer camera = CameraSteps.camera();
        Info proxy = new Info();
        proxy.setType("proxy");
        proxy.setName("Proxy FTP");
        GlobalData.putData(Key.CCP_FTP_SERVER_SETTINGS, new Gson().toJson(Collections.singletonList(proxy)));
        GlobalData.putData(Key.TRANSFER_JOB_LIST, new ArrayList<JobInfoData.Job>());

        DeviceTab tab = run.top().findViewById(ResourceIds.deviceTabPanelDeviceTab);
        tab.getAllSelectCheckBox().performClick();
        run.top().findViewById(ResourceIds.deviceTabPanelLeftLayout).performClick();
        assertNotNull(camera.next("Clip.UploadFiles [[[\"1001\",\"media.1\",\"C0002S03\""));
        List<JobInfoData.Job> listed = new ArrayList<>();
        for (int i = 0; GuestRun.more(i, 100) && listed.size() < 2; i++) {
            run.step("wait 100");
            listed = new ArrayList<>((List<JobInfoData.Job>) GlobalData.getData(Key.TRANSFER_JOB_LIST, new ArrayList<JobInfoData.Job>()));
        }
        assertEquals(run.log(), 2, listed.size());
        for (JobInfoData.Job job : listed) {
            assertEquals(job.getClipName(), job.getClipName().equals("C0002S03") ? "Proxy FTP" : "", job.getDestServerName());
        }
    }

    /**
     * Cards in slots A and B hold a clip of the same name with its proxy: each high-res clip takes
     * the thumbnail, date and size of the proxy on its own card.
     */
    @Test
    public void highResClipsTakeTheirOwnCardsProxy() {
        Map<String, Map<Clip.VideoClipType, List<Clip>>> cards = new HashMap<>();
        for (String slot : List.of("A", "B")) {
            Map<Clip.VideoClipType, List<Clip>> card = new HashMap<>();
            card.put(Clip.VideoClipType.HighRes, new ArrayList<>(List.of(clip("/" + slot + "/Clip/C0001.MXF", null, null, null, Clip.VideoClipType.HighRes))));
            card.put(Clip.VideoClipType.Proxy, new ArrayList<>(List.of(clip("/" + slot + "/Sub/C0001S03.MP4", "/" + slot + "/Thmbnl/C0001T01.JPG",
                    "2026-12-0" + (slot.equals("A") ? 1 : 2), slot.equals("A") ? "1000" : "2000", Clip.VideoClipType.Proxy))));
            cards.put("sdextslot" + slot.toLowerCase(), card);
        }
        ClipListGetTaskManager.improveIntelligenceForHiRes(cards);
        Clip clipB = cards.get("sdextslotb").get(Clip.VideoClipType.HighRes).get(0);
        Clip clipA = cards.get("sdextslota").get(Clip.VideoClipType.HighRes).get(0);
        assertEquals("/B/Thmbnl/C0001T01.JPG", clipB.getThumbnailUri());
        assertEquals("2026-12-02", clipB.getDateCreated());
        assertEquals("2000", clipB.getFileSize());
        assertEquals("/A/Thmbnl/C0001T01.JPG", clipA.getThumbnailUri());
    }

    private static Clip clip(String uri, String thumbnail, String date, String size, Clip.VideoClipType type) {
        return new Clip(uri, null, thumbnail, new ArrayList<>(), new ArrayList<>(), "sd", null, null, date, size, "300", "59.94p",
                "MXF", "none", null, null, null, "umid", type, null, null);
    }

    /** A take of chunk clips, as the card's media profile makes it, keeps its file size and take flag when copied. */
    @Test
    public void takeClipCopyKeepsFileSizeAndTakeFlag() {
        Clip copy = new TakeClip("/r/C0001", null, new ArrayList<>(), null, "300", "29.97p", null, "umid", "1234", new ArrayList<>()).copy();
        assertEquals("1234", copy.getFileSize());
        assertTrue(copy.isChunkClip());
    }
}
