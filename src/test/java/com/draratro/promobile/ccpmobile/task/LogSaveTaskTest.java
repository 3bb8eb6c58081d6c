package com.draratro.promobile.ccpmobile.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 69: the menu list's Log entry saves the app's log: the zip holds what logcat printed for the
 * app's process (the log the app wrote since its start), and the app says the save is done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class LogSaveTaskTest {

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    @Test
    public void logEntrySavesTheAppsLogcat() throws Exception {
        GuestRun run = new GuestRun().home(3);
        run.dart("bottom_nav_home", GuestRun.BOTTOM_NAV, "navigateScreen", "\"setting\"");
        run.step("row menuListView Log");
        for (int waited = 0; GuestRun.more(waited, 10000) && !run.log().contains("#confirm_message \"ログ保存"); waited += 250) {
            run.step("wait 250");
        }
        assertTrue(run.log(), run.log().contains("#confirm_message \"ログ保存完了\""));

        File[] zips = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logzip").listFiles();
        assertNotNull(run.log(), zips);
        assertEquals(1, zips.length);
        try (ZipFile zip = new ZipFile(zips[0])) {
            ZipEntry logcat = zip.getEntry("logcat.txt");
            assertNotNull(logcat);
            try (InputStream in = zip.getInputStream(logcat)) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // a line the app logged at its start, in logcat's threadtime form
                assertTrue(text, text.matches("(?s).*\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} +\\d+ +\\d+ I [^:]+: log level: .*"));
            }
        }
        assertEquals(run.log(), 0, run.driver.errors());
    }
}
