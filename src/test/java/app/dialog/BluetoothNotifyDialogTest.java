/*
 * Checks that the FTP settings dialog shown for a Bluetooth connection keeps a choice across
 * rotations. A guest starts at Home, and the dialog is built with two FTP server names and laid
 * out for the activity's current orientation. The test then rotates to landscape, picks Off in the
 * automatic transfer spinner, rotates back to portrait and reads the selection from the same
 * controller object.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;

import app.base.BaseActivity;

import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The camera's FTP setting dialog of a Bluetooth connect (server, automatic transfer, clips): a
 * choice made while the phone is turned keeps when it is turned back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class BluetoothNotifyDialogTest {

    @Test
    public void choiceMadeInLandscapeStaysInPortrait() {
        GuestRun run = new GuestRun().home(3);
        BaseActivity activity = (BaseActivity) run.top();
        BluetoothNotifyDialogController dialog = activity.createDialogBuilder(activity.getSupportFragmentManager())
                .createBluetoothNotifyDialog("ILME-FX3_1001", "ILME-FX3", null, new ArrayList<>(Arrays.asList("FTP1", "FTP2")))
                .initLayout(activity.getResources().getConfiguration().orientation);
        dialog.showDialog();
        run.step("wait 200");

        // Copying the current configuration means the only thing that differs between the two
        // changes is the orientation.
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Calling the handler directly does not recreate the activity, so the dialog controller
        // checked at the end is the same instance the choice was made in.
        activity.onConfigurationChanged(turned);
        run.step("tap auto_upload_spinner").step("tap-text Off");
        turned.orientation = Configuration.ORIENTATION_PORTRAIT;
        activity.onConfigurationChanged(turned);
        // The run's log is the assert message, so a failure shows the steps taken.
        assertEquals(run.log(), "Off", dialog.getSelectedServer());
        assertEquals(run.log(), 0, run.driver.errors());
    }
}
