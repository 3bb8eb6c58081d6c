package app.lanmelix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.base.BaseActivity;
import app.camera.ScreenId;

import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.R;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 6: the native EULA screen asks for the region, then shows the EULA, whose agree button
 * stays off until the text is read to its end; disagreeing returns to the country select. (The
 * EULA texts are assets this tree does not have, so the text is empty here.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class EulaFragmentTest {
    private final FreshProcess process = new FreshProcess();

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    @Test
    public void regionThenEulaThenDisagreeReturnsToCountrySelect() {
        process.driver.start();
        process.driver.step("grant");
        process.expectTop("CountrySelectFlutterViewActivity", 4000);

        ((BaseActivity) process.driver.top()).getCurrentFragment().navigate(ScreenId.EULA);
        process.expectTop("EulaActivity", 1000);
        assertTrue(process.log(), process.shows("RegionSelectFragment"));
        process.driver.step("tap positive_button");
        process.expect(() -> process.shows("EulaFragment"), 1000);
        View agree = process.driver.top().findViewById(R.id.primary_button);
        assertTrue(agree.isShown());
        assertFalse(agree.isEnabled());

        process.driver.step("tap secondary_button");
        process.expectTop("CountrySelectFlutterViewActivity", 1000);
    }
}
