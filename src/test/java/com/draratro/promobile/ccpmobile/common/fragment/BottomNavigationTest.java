package com.draratro.promobile.ccpmobile.common.fragment;

import static com.draratro.promobile.ccpmobile.GuestRun.BOTTOM_NAV;
import static com.draratro.promobile.ccpmobile.GuestRun.sent;
import static org.junit.Assert.assertEquals;

import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 20: the bottom navigation bar moves between the tab screens through BaseFragment's channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class BottomNavigationTest {
    private static final String HOME_BAR = "c3p_app_flutter_engine_bottom_nav_home";
    private static final String MENU_BAR = "c3p_app_flutter_engine_bottom_nav_menu_list";

    @Test
    public void tabsChangeOncePerHalfSecondAndNeverToTheShownTab() {
        GuestRun run = new GuestRun().home(3);
        assertEquals(run.log(), Arrays.asList("home"), sent(HOME_BAR, BOTTOM_NAV, "changeTab"));
        assertEquals(Arrays.asList("C3P"), sent(HOME_BAR, BOTTOM_NAV, "showLauncherByCloudType"));

        // the tab already shown is refused
        run.dart(HOME_BAR, BOTTOM_NAV, "navigateScreen", "\"home\"");
        assertEquals("success false", run.lastReply());
        assertEquals("HomeFlutterViewActivity", run.top().getClass().getSimpleName());

        assertEquals(run.log(), "success true", navigate(run, HOME_BAR, "setting"));
        assertEquals("MenuListActivity", run.top().getClass().getSimpleName());
        assertEquals(Arrays.asList("setting"), sent(MENU_BAR, BOTTOM_NAV, "changeTab"));

        // a second tap within 500 ms is refused; after it, the change goes through
        run.dart(MENU_BAR, BOTTOM_NAV, "navigateScreen", "\"home\"");
        assertEquals("success false", run.lastReply());
        assertEquals("MenuListActivity", run.top().getClass().getSimpleName());
        run.step("wait 500");
        assertEquals(run.log(), "success true", navigate(run, MENU_BAR, "home"));
        assertEquals("HomeFlutterViewActivity", run.top().getClass().getSimpleName());

        // the bar asks for its state again: the tab and cloud type are sent once more, and the
        // camera-browser and meta tabs stay off for a guest without a camera
        int deactivated = sent(HOME_BAR, BOTTOM_NAV, "deactivateTabs").size();
        run.dart(HOME_BAR, BOTTOM_NAV, "requestLauncherInfo", null);
        assertEquals(Arrays.asList("home", "home", "home"), sent(HOME_BAR, BOTTOM_NAV, "changeTab"));
        assertEquals(Arrays.asList(Arrays.asList("cameraBrowser"), Arrays.asList("meta")),
                sent(HOME_BAR, BOTTOM_NAV, "deactivateTabs").subList(deactivated, deactivated + 2));
        assertEquals(run.log(), 0, run.driver.errors());
    }

    /**
     * Dart's tap on a tab, and the app's reply to it: an accepted change replies from its own
     * thread once the screen is changed, which on a busy machine can be after the step has ended.
     * The wait lets no time pass on the app's clock (the next tap's half second).
     */
    private static String navigate(GuestRun run, String bar, String tab) {
        int replies = run.log().split("reply to Dart: ", -1).length;
        run.dart(bar, BOTTOM_NAV, "navigateScreen", "\"" + tab + "\"");
        for (int waited = 0; GuestRun.more(waited, 5000) && run.log().split("reply to Dart: ", -1).length == replies; waited += 60) {
            run.driver.settle();
        }
        return run.lastReply();
    }
}
