package camera.response;

import static org.junit.Assert.assertEquals;

import app.camera2.CameraInfoType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The camera's support info (CC0D), read when a Bluetooth camera connects: each entry is four
 * bytes (length 3, data type, supported flag).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsParserTest {

    @Test
    public void supportInfoReadsEveryEntry() {
        byte[] data = {3, 0, 1, 1, 3, 0, 2, 1, 3, 0, 8, 1};
        assertEquals(Arrays.asList(CameraInfoType.BatteryInfo, CameraInfoType.FriendlyName, CameraInfoType.SshInfo),
                SettingsParser.parseSupportedFeatures(data));
    }
}
