package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 4: with little free space on the phone, the startup gate warns after the permissions, and
 * goes on to the country gate once the user confirms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class StartupStorageGateTest {

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    @Test
    public void lowStorageIsWarnedBeforeTheCountryGate() {
        FreshProcess process = new FreshProcess();
        process.driver.start();
        process.driver.step("storage 500");
        process.driver.step("grant");
        String warning = "#confirm_message \"Free space on this smartphone is low. Continue?\"";
        process.expect(() -> process.log().contains(warning), 6000);

        process.driver.step("tap positive_button");
        process.expectTop("CountrySelectFlutterViewActivity", 6000);
        assertTrue(process.shows("CountrySelectFlutterFragment"));
        assertEquals(process.log(), 0, process.driver.errors());
    }
}
