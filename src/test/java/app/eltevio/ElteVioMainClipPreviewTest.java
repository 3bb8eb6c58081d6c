/*
 * Builds a temporary camera card with a main clip and its proxy, each with a meta XML file, and
 * opens the camera browser on it. It starts the preview from the first row and waits until the
 * camera receives the request for the proxy file. It then draws the whole window into a bitmap
 * with native graphics, so that errors raised while drawing are counted. After each test, teardown
 * disconnects USB and closes the camera step.
 */
package app.eltevio;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.launch.CameraSteps;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;
import com.draratro.promobile.ccpmobile.task.SavonaCameraServer;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/**
 * Job 49: the preview of a main clip whose proxy is on the card plays the proxy, and its seek bar
 * shows the in and out marks, which place the time code view beside them on every draw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class ElteVioMainClipPreviewTest {

    @After
    public void tearDown() throws Exception {
        // Disconnecting and closing after each test means the next test opens its own camera and
        // connection.
        UCMDisconnectTask.disconnectUsb();
        CameraSteps.closeAll();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void previewDrawsMainClipWithProxy() throws Exception {
        // A fresh temporary folder per run keeps files from earlier runs off the card.
        File card = Files.createTempDirectory("camera-card").toFile();
        String meta = "<NonRealTimeMeta><Duration value=\"300\"/><CreationDate value=\"2026-12-16T10:00:00+09:00\"/>"
                + "<VideoFormat><VideoFrame captureFps=\"59.94p\" formatFps=\"59.94p\"/></VideoFormat></NonRealTimeMeta>";
        // The main clip sits in Clip and its proxy in Sub, each folder with an M01 meta XML. Media
        // files hold their own path as bytes and XML files hold the meta text.
        for (String file : new String[]{"Clip/K0101.MP4", "Clip/K0101M01.XML", "Sub/K0101S03.MP4", "Sub/K0101M01.XML"}) {
            new File(card, file).getParentFile().mkdirs();
            Files.write(new File(card, file).toPath(), (file.endsWith(".XML") ? meta : file).getBytes());
        }
        // The leading space matches how openBrowser appends the card folder to the camera step's
        // command.
        GuestRun run = ElteVioTest.openBrowser(" " + card);
        SavonaCameraServer camera = CameraSteps.camera();
        run.step("row deviceTabPanelRecyclerView 0 actionButton");
        // Waits in 100 ms steps, for as long as GuestRun.more allows, until a GET for the proxy
        // file arrives. The preview plays Sub/K0101S03.MP4, not the main clip.
        for (int i = 0; GuestRun.more(i, 150) && camera.received.stream().noneMatch(s -> s.startsWith("GET /A/Sub/K0101S03.MP4")); i++) {
            run.step("wait 100");
        }
        // the screen drawn as the phone draws it
        View root = run.top().getWindow().getDecorView();
        // The bitmap matches the decor view's size and is thrown away; only errors raised during
        // the draw matter.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(run.log(), 0, run.driver.errors());
    }
}
