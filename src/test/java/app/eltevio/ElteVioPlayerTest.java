package app.eltevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.fragment.player.ElteVioPlayerFragment;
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

/**
 * Job 49: tapping a proxy clip in the camera browser opens the native player, which looks the clip
 * up in the camera's media profile, reads its non-real-time meta and streams the proxy file from
 * the camera with a digest login. The camera is the one of the camera step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class ElteVioPlayerTest {

    @After
    public void tearDown() throws Exception {
        UCMDisconnectTask.disconnectUsb();
        CameraSteps.closeAll();
    }

    /**
     * The preview twice in a row (back to the list between them): the second player opens as the
     * first. Native graphics, as the start command draws (the legacy shadows check no bitmap's state).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void previewStreamsCameraProxy() throws Exception {
        GuestRun run = ElteVioTest.openBrowser();
        SavonaCameraServer camera = CameraSteps.camera();
        // the seek bar's image stays in the resources' cache between the previews, as on a phone
        // with memory to spare (a garbage collection would drop it)
        Drawable thumb = ContextCompat.getDrawable(run.top(), DrawableIds.seek_bar_thumb);
        for (int preview = 0; preview < 2; preview++) {
            RecyclerView list = ElteVioTest.list(run);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 2000);
            View proxyRow = list.getChildAt(1);
            assertEquals("C0002S03", ((TextView) proxyRow.findViewById(ResourceIds.titleText)).getText().toString());
            proxyRow.findViewById(ResourceIds.actionButton).performClick();
            for (int i = 0; GuestRun.more(i, 150) && camera.received.stream().noneMatch(s -> s.startsWith("GET /A/Sub/C0002S03.MP4")); i++) {
                run.step("wait 100");
            }

            // The player opens, reads the clip's non-real-time meta and streams the proxy file from
            // the camera, logged in by digest (the camera serves no file otherwise).
            assertTrue(run.log(), run.driver.fragments().stream().anyMatch(f -> f instanceof ElteVioPlayerFragment));
            assertNotNull(run.log(), camera.next("GET /A/Sub/C0002M01.XML"));
            assertNotNull(camera.next("GET /A/Sub/C0002S03.MP4"));
            assertEquals(run.log(), 0, run.driver.errors());
            run.step("back").step("wait 500");
            camera.received.clear();
        }
        assertNotNull(thumb);
    }
}
