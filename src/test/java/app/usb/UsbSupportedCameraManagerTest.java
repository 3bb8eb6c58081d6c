package app.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs 27, 36 and 22: a camera on the USB cable, added from the camera screens, is connected over
 * extended MTP once the user allows it, Home shows it, clips shot afterwards are copied to the phone
 * (proxy and original, as the camera's transfer options say) and listed as clips, and the camera
 * list renames it from its menu; unplugging the cable then disconnects it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ServiceHost.class, UsbPtpCamera.class, UsbPtpCamera.PermissionDialog.class})
public class UsbSupportedCameraManagerTest {

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    @Test
    public void pluggedCameraConnectsAndItsNewClipsAreCopied() {
        GuestRun run = new GuestRun().home(3);
        run.step("flutter c3p_app_flutter_engine com.draratro.promobile.ccpmobile/HomeUI navigateToCameraConnectScreen")
                .step("tap listForm_addButton").step("row list FX3").step("row list_view Remote").step("tap form2_connectButton")
                .step("usb-camera plug").step("wait 500").step("usb-permission allow");
        for (int waited = 0; GuestRun.more(waited, 10000) && !"HomeViewFragment".equals(homeShown(run)); waited += 250) {
            run.step("wait 250");
        }
        // The setup asked for the description files, the extended device info and the properties,
        // then listed the card; Home shows the connected camera.
        assertTrue(run.log(), UsbPtpCamera.operations.containsAll(List.of(0x9227, 0x9202, 0x9209, 0x9205, 0x9228, 0x9229)));
        assertTrue(run.log(), GuestRun.shownCamera().contains("ILCE-1"));

        // job 36: two shots, each copied (proxy and original) and listed as clips with the meta
        // their movies carry
        run.step("usb-camera shoot").step("wait 1000").step("usb-camera shoot");
        for (int waited = 0; GuestRun.more(waited, 10000) && ClipFileManager.getAllClips().size() < 4; waited += 250) {
            run.step("wait 250");
        }
        List<String> clips = new ArrayList<>();
        for (ClipFileData clip : ClipFileManager.getAllClips()) {
            clips.add(clip.getClipName() + " " + clip.getClipDataType() + " " + new File(clip.getMovieFilePath()).length()
                    + " " + new File(clip.getMetaFilePath()).exists());
        }
        clips.sort(null);
        assertEquals(run.log(), List.of("C0003 STORE_MAIN_CLIP 8192 true", "C0003S03 STORE_PROXY_CLIP 2048 true",
                "C0004 STORE_MAIN_CLIP 8192 true", "C0004S03 STORE_PROXY_CLIP 2048 true"), clips);

        run.step("flutter c3p_app_flutter_engine com.draratro.promobile.ccpmobile/HomeUI navigateToCameraConnectScreen")
                .step("wait 500").step("row listView ILCE-1 optionLayout").step("tap-text Rename")
                .step("type inputFieldId Studio A").step("tap confirmButtonId").step("wait 500");
        assertTrue(run.log(), run.screen().contains("#nameText \"Studio A\""));

        // job 73: unplugging the cable ends the connection
        run.step("usb-camera unplug").step("wait 500");
        assertTrue(run.log(), run.screen().contains("#confirm_message \"The camera was disconnected.\""));
        assertEquals(run.log(), 0, run.driver.errors());
    }

    private static String homeShown(GuestRun run) {
        return run.driver.fragments().stream().map(f -> f.getTag()).filter("HomeViewFragment"::equals).findFirst().orElse(null);
    }
}
