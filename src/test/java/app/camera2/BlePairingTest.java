package app.camera2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;
import com.draratro.promobile.ccpmobile.lib.whitelist.DeviceInfoListData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs 25 and 26 from the camera screens: the app scans and lists the camera on the air, pairs with
 * the one tapped, reads its device data and turns its FTP on, then opens the camera connection
 * (which needs the tethering address), writes its FTP server into the camera and connects to it;
 * the transfer options chosen on the form are stored for the camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class BlePairingTest {

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    @Test
    public void pairsWithTheCameraTappedInTheScanList() throws Exception {
        GuestRun run = new GuestRun().home(3);
        run.step("ble-camera").step("flutter c3p_app_flutter_engine com.draratro.promobile.ccpmobile/HomeUI navigateToCameraConnectScreen")
                .step("tap listForm_addButton").step("row list FX3").step("row list_view Bluetooth")
                .step("tap form2_btAutoSpinner").step("tap-text Off").step("tap form2_btProxySpinner").step("tap-text Original")
                .step("tap form2_connectButton").step("wait 1500");
        assertTrue(run.log(), run.screen().contains("Text \"ILME-FX3_1001\""));

        run.step("row recycler_view ILME-FX3_1001 nameText");
        for (int waited = 0; GuestRun.more(waited, 10000) && !run.screen().contains("[BluetoothConnectReadyFragment]"); waited += 250) {
            run.step("wait 250");
        }
        assertTrue(run.log(), run.screen().contains("#detail_screen_header \"ILME-FX3_1001\""));

        // Next, with tethering on: the FTP settings and smartphone control go to the camera, the
        // app finds the camera of that model on the network and logs in, and Home shows it.
        run.step("tethering 127.0.0.1").step("camera ILME-FX3 5012345 u p").step("tap detail_screen_primary_button");
        for (int waited = 0; GuestRun.more(waited, 20000) && !run.screen().contains("[HomeViewFragment]"); waited += 500) {
            run.step("wait 500");
        }
        assertTrue(run.log(), GuestRun.shownCamera().contains("ILME-FX3_1001"));
        // The transfer options chosen on the form are the ones stored for the camera.
        assertEquals(run.log(), AutoTransferMode.OFF, GuestRun.cameras().get(0).clipAutoTransfer);
        assertEquals(run.log(), ProxySettingType.ORIGINAL, GuestRun.cameras().get(0).uploadClipType);
        assertEquals(run.log(), 0, run.driver.errors());
    }

    @Test
    public void firmwareAboveAFractionalListedVersionIsSupported() {
        DeviceInfoListData list = new DeviceInfoListData("[ILME-FX3, ILME-FX3, SavonaAr, Camera, DPRO, false, false, 1.50: SUPPORTED_FW_BLE_VERSION],");
        assertTrue(list.isFunction("ILME-FX3", "1.60", "SUPPORTED_FW_BLE_VERSION"));
    }
}
