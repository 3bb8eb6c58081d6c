package app.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 73: plugging a camera in on the USB connect screen reaches the app through the attach
 * receiver, which asks for permission; the user's refusal reaches it through the permission
 * receiver, and no session is opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ServiceHost.class, UsbPtpCamera.class, UsbPtpCamera.PermissionDialog.class})
public class UsbAttachReceiverTest {

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    @Test
    public void attachAsksPermissionAndRefusalOpensNothing() {
        GuestRun run = new GuestRun().home(3);
        run.step("flutter c3p_app_flutter_engine com.draratro.promobile.ccpmobile/HomeUI navigateToCameraConnectScreen")
                .step("tap listForm_addButton").step("row list FX3").step("row list_view Remote").step("tap form2_connectButton")
                .step("usb-camera plug").step("wait 500");
        assertTrue(run.log(), run.screen().contains("ExtendedMtpConnectFragment"));

        run.step("usb-permission deny").step("wait 500");
        assertTrue(run.log(), run.screen().contains("#confirm_message \"Permission was not granted.\""));
        assertEquals("[]", UsbPtpCamera.operations.toString());
        assertEquals(run.log(), 0, run.driver.errors());
    }
}
