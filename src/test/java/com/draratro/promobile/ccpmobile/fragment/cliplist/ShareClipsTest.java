package com.draratro.promobile.ccpmobile.fragment.cliplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.R;
import com.draratro.promobile.ccpmobile.activity.ClipListActivity;
import com.draratro.promobile.ccpmobile.launch.AppDriver;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 44: the clips a guest selects in the clip list are shared to other apps: the share button
 * opens the system chooser with one content URI of the app's FileProvider per movie and meta file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class ShareClipsTest {

    @Test
    public void selectedClipsGoToShareSheet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "clips/C0001");
        GuestRun.storeClip(app, dir, "job-1", "C0001", 0);
        GuestRun.storeClip(app, dir, "job-2", "C0002", 0);

        GuestRun run = new GuestRun().home(3);
        AppDriver driver = run.driver;
        driver.step("flutter bottom_nav_home com.draratro.promobile.ccpmobile/BottomNavigation navigateScreen \"clip\"");
        driver.step("wait 1000");
        assertEquals(run.log(), ClipListActivity.class, driver.top().getClass());
        driver.step("tap listScreen_selectAllCheckBox");

        // The finger on the share button; the system's chooser is outside the app.
        driver.top().findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        List<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        List<String> names = new ArrayList<>();
        for (Uri uri : streams) {
            assertEquals("com.draratro.promobile.ccpmobile.fileprovider", uri.getAuthority());
            // The provider's "files" root is the app's files folder.
            assertEquals("/files/clips/C0001/" + uri.getLastPathSegment(), uri.getPath());
            names.add(uri.getLastPathSegment());
        }
        names.sort(null);
        assertEquals(List.of("C0001.MP4", "C0001M01.XML", "C0002.MP4", "C0002M01.XML"), names);
        assertEquals(run.log(), 0, driver.errors());
        leave(driver);
    }

    /** The user leaves the app: its activities finish and are taken down, as on a device. */
    private static void leave(AppDriver driver) {
        for (int i = 0; i < 20 && driver.top() != null; i++) {
            driver.top().finish();
            driver.step("wait 50");
        }
    }
}
