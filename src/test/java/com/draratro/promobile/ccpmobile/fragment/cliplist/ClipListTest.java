package com.draratro.promobile.ccpmobile.fragment.cliplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;

import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.R;
import com.draratro.promobile.ccpmobile.activity.ClipListActivity;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;

import com.draratro.promobile.ccpmobile.launch.AppDriver;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Job 39: a guest's clips stored on the phone (clipInfo, movie and nrtMeta rows with the movie and
 * its non-real-time meta XML) show in the clip list, grouped by date; with proxies filtered out,
 * select all and the menu's delete remove only the shown clip from the list, its files from the
 * storage and its rows from the database, so that it is not listed again at the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class ClipListTest {

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    @Test
    public void guestClipsShowAndDelete() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A high-resolution clip and a proxy clip, each in its folder.
        File dir = new File(context.getFilesDir(), "clips/C0001");
        File proxyDir = new File(context.getFilesDir(), "clips/C0002");
        GuestRun.storeClip(context, dir, "job-1", "C0001", 0);
        GuestRun.storeClip(context, proxyDir, "job-2", "C0002", 1);

        GuestRun run = new GuestRun().home(3);
        AppDriver driver = run.driver;
        driver.step("flutter bottom_nav_home com.draratro.promobile.ccpmobile/BottomNavigation navigateScreen \"clip\"");
        driver.step("wait 1000");
        assertEquals(run.log(), ClipListActivity.class, driver.top().getClass());
        RecyclerView list = driver.top().findViewById(R.id.item_list);
        // One date header and the two clips, named from their Room rows.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(GuestRun.texts(list).contains("C0001"));
        assertTrue(GuestRun.texts(list).contains("2 clips"));

        // With the proxy type turned off in the filter, select all takes only the shown clip.
        driver.step("tap filter_button");
        driver.step("tap proxyToggle");
        driver.step("wait 300");
        driver.step("tap closeButton");
        assertFalse(GuestRun.texts(list).contains("C0002"));
        driver.step("tap listScreen_selectAllCheckBox");
        assertEquals("1 selected", ((TextView) driver.top().findViewById(R.id.hint_text)).getText().toString());
        driver.step("tap menu_button");
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(GuestRun.clickText(popup.getContentView(), "Delete"));
        driver.step("wait 100");
        driver.step("tap positive_button");
        driver.step("wait 1000");

        String screen = run.log();
        assertEquals(screen, 0, driver.errors());
        assertFalse(screen, dir.exists());
        assertTrue(new File(proxyDir, "C0002.MP4").exists());
        assertEquals(1, ClipFileManager.getAllClips().size());
        assertFalse(GuestRun.texts(list).contains("C0001"));

        // The next start loads the clips from the database: the deleted clip stays deleted.
        ClipFileManager.releaseInstance();
        ClipFileManager.getInstance().load();
        for (long end = System.currentTimeMillis() + 60000; ClipFileManager.getAllClips().isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertEquals(1, ClipFileManager.getAllClips().size());
        assertEquals("job-2", ClipFileManager.getAllClips().get(0).getJobId());
    }

    /**
     * The rows of the clip list are asked for their swipe by their clip in the shown list: the date
     * header takes no swipe, and each clip row, the last one too, a swipe toward START.
     */
    @Test
    public void swipeFlagsFollowTheShownRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GuestRun.storeClip(context, new File(context.getFilesDir(), "clips/C0001"), "job-1", "C0001", 0);
        GuestRun.storeClip(context, new File(context.getFilesDir(), "clips/C0002"), "job-2", "C0002", 1);

        GuestRun run = new GuestRun().home(3);
        run.step("flutter bottom_nav_home com.draratro.promobile.ccpmobile/BottomNavigation navigateScreen \"clip\"").step("wait 1000");
        RecyclerView list = run.top().findViewById(R.id.item_list);
        ClipListFragment2 fragment = (ClipListFragment2) ((BaseActivity) run.top()).getCurrentFragment();
        assertEquals(run.log(), 3, list.getAdapter().getItemCount());
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(0, 0),
                fragment.getSwipeFlags(list, list.findViewHolderForAdapterPosition(0)));
        for (int position = 1; position < 3; position++) {
            assertEquals(ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.START),
                    fragment.getSwipeFlags(list, list.findViewHolderForAdapterPosition(position)));
        }
        assertEquals(run.log(), 0, run.driver.errors());
    }

    /**
     * Signed in to C3P, whose cloud hands out a high-res destination only: a proxy clip's upload
     * from the clip list is not sent, its row says Error and the cloud is told so.
     */
    @Test
    public void proxyUploadWithoutProxyDestinationEndsInError() {
        GuestRun run = new GuestRun().home(3);
        run.step("cloud").step("flutter c3p_app_flutter_engine com.draratro.promobile.ccpmobile/HomeUI selectCloud")
                .step("flutter cloud_select com.draratro.promobile.ccpmobile/LanmeLix login [\"1\", \"false\"]")
                .step("flutter login_select com.draratro.promobile.ccpmobile/LoginSelect signIn")
                .step("intent view com.draratro.promobile.ccpmobile://callback?access_token=one-time-1");
        // signed in: the cloud's destinations are kept, and the phone's FTP server takes the camera
        String jobId = run.receiveClip("proxy C0002.MP4 C0002M01.XML");

        run.step("flutter bottom_nav_home com.draratro.promobile.ccpmobile/BottomNavigation navigateScreen \"clip\"").step("wait 1000")
                .step("tap listScreen_selectAllCheckBox").step("tap listScreen_uploadButton");
        for (int waited = 0; GuestRun.more(waited, 5000) && ClipFileManager.getTransferStatus(jobId) != FileTransferTaskStatus.ERROR; waited += 250) {
            run.step("wait 250");
        }
        assertEquals(run.log(), FileTransferTaskStatus.ERROR, ClipFileManager.getTransferStatus(jobId));
        assertTrue(run.log(), run.log().contains("notifyUploadJobChanged {\"" + jobId + "\":{\"clipName\":\"C0002\",\"status\":900"));
        assertTrue(GuestRun.texts(run.top().findViewById(R.id.item_list)).contains("Error\n"));
        assertEquals(run.log(), 0, run.driver.errors());
    }
}
