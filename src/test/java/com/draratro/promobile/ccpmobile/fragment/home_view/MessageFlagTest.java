/*
 * Drives the app through GuestRun from Home to check that the SD card caution follows its message
 * flag. The flag starts on. Ticking the dialog's checkbox before confirming turns it off, so the
 * next opening of the card reader skips the caution. The settings screen's redisplay button turns
 * it back on. The steps must run in this order, because each opening of the card reader depends on
 * the flag state left by the step before it.
 */
package com.draratro.promobile.ccpmobile.fragment.home_view;

import static com.draratro.promobile.ccpmobile.GuestRun.BOTTOM_NAV;
import static com.draratro.promobile.ccpmobile.GuestRun.HOME_ENGINE;
import static com.draratro.promobile.ccpmobile.GuestRun.HOME_UI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.R;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 64: a caution message is shown until the user ticks "do not show again", which its message
 * flag keeps (the memory-card caution of Home's SD card button), and shows again after the menu's
 * message re-display.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class MessageFlagTest {
    /**
     * Matched as a substring of the rendered screen text, so it must equal the dialog text
     * exactly.
     */
    private static final String CAUTION = "Do not remove the memory card while clips are being read.";

    @Test
    public void memoryCardCautionIsKeptOffOnceTickedAndShowsAgainAfterRedisplay() {
        GuestRun run = new GuestRun().home(3);
        // Precondition: the caution flag starts on, so the first opening has to show the dialog.
        assertTrue(AppPreferences.isMessageShown(AppPreferences.MessageFlag.SdCardCaution));

        // Calls the Dart UI's openSdCard method on the Home engine with no argument, as a tap on
        // the SD card button would.
        run.dart(HOME_ENGINE, HOME_UI, "openSdCard", null);
        assertTrue(run.log(), run.screen().contains(CAUTION));
        run.step("tap checkbox_dialog_check");
        // The checkbox is ticked before the positive button, so the confirmation carries the
        // ticked state; the next assertion checks that the flag was cleared.
        run.step("tap positive_button");
        assertFalse(AppPreferences.isMessageShown(AppPreferences.MessageFlag.SdCardCaution));
        // the card reader's clip list opens after the caution
        assertTrue(run.log(), run.screen().contains("[CardReaderFileFragment]"));
        run.step("back");
        run.dart(HOME_ENGINE, HOME_UI, "openSdCard", null);
        // With the flag off, the second opening goes straight on and the caution text must be
        // absent.
        assertFalse(run.log(), run.screen().contains(CAUTION));
        run.step("back");

        // the menu's message settings turn the messages on again
        run.dart("bottom_nav_home", BOTTOM_NAV, "navigateScreen", "\"setting\"");
        run.tapMenu(ResourceIds.menuListView, "Message settings");
        assertEquals(run.log(), "SettingsActivity", run.topName());
        assertTrue(run.top().findViewById(R.id.messageSettingRedisplayButton).isEnabled());
        // The button turns disabled after the tap, which the next assertion uses to see that the
        // redisplay took effect.
        run.step("tap messageSettingRedisplayButton");
        assertFalse(run.top().findViewById(R.id.messageSettingRedisplayButton).isEnabled());
        run.step("back");
        run.dart("bottom_nav_menu_list", BOTTOM_NAV, "navigateScreen", "\"home\"");
        run.waitFor("HomeFlutterViewActivity");
        run.dart(HOME_ENGINE, HOME_UI, "openSdCard", null);
        assertTrue(run.log(), run.screen().contains(CAUTION));
        // Any error the driver recorded during the run fails the test, with the log as the
        // message.
        assertEquals(run.log(), 0, run.driver.errors());
    }
}
