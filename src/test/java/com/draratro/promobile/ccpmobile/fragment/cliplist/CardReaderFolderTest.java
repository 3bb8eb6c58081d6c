/*
 * Lays out a camera card in a temporary folder, a movie and its non-real-time meta XML under
 * PRIVATE/M4ROOT/CLIP, and drives the app from its home screen to import from it. Opening the SD
 * card and confirming must raise a folder-tree picker intent; the test answers it with the
 * temporary folder, picks High resolution, and polls the screen until the clip's title shows.
 * tearDown calls FreshProcess.reset after each test.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 37: the card's folder chosen in the system's folder picker is walked for the camera's clips:
 * after the clip type is chosen, the card's clip is listed for import.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class CardReaderFolderTest {

    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    @Test
    public void chosenCardFolderListsItsClips() throws Exception {
        // newFolder creates the three nested folders under the card's root in one call.
        File clips = card.newFolder("PRIVATE", "M4ROOT", "CLIP");
        Files.write(new File(clips, "C0001.MP4").toPath(), new byte[4096]);
        // The XML carries a duration and a creation date beside the movie of zeroed bytes.
        Files.write(new File(clips, "C0001M01.XML").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<NonRealTimeMeta xmlns=\"urn:schemas-professionalDisc:nonRealTimeMeta:ver.2.00\">\n"
                + "<Duration value=\"250\"/>\n<CreationDate value=\"2026-12-01T10:00:00+09:00\"/>\n"
                + "</NonRealTimeMeta>\n").getBytes(StandardCharsets.UTF_8));

        GuestRun run = new GuestRun().home(3);
        run.dart(GuestRun.HOME_ENGINE, GuestRun.HOME_UI, "openSdCard", null);
        run.step("tap positive_button").step("wait 500");
        // The picker must have been asked for before the test answers it with a folder.
        assertTrue(run.log(), run.log().contains("android.intent.extra.INTENT: Intent { act=android.intent.action.OPEN_DOCUMENT_TREE }"));

        run.step("pick-folder " + card.getRoot().getPath()).step("tap-text High resolution");
        // Waits in 250 ms steps while GuestRun.more allows, up to the 10000 ms bound, and stops as
        // soon as the title shows.
        for (int waited = 0; GuestRun.more(waited, 10000) && !run.screen().contains("#contentTitle \"C0001\""); waited += 250) {
            run.step("wait 250");
        }
        // Checked again, since the loop also ends when time runs out.
        assertTrue(run.log(), run.screen().contains("#contentTitle \"C0001\""));
        assertEquals(run.log(), 0, run.driver.errors());
    }
}
