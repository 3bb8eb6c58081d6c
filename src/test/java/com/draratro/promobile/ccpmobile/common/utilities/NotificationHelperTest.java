/*
 * Brings a guest run to Home and reads the notifications recorded by Robolectric's shadow of the
 * system NotificationManager. It checks that there is a single notification, on the
 * LOCAL_NOTIFICATION_REQUEST_CODE_START_SERVICE channel, and that this channel has low importance.
 * It also checks the notification's title and running text, that tapping it opens an activity, and
 * that it is set to auto-cancel.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 77: the app's services run in the foreground with the app's local notification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class NotificationHelperTest {

    @Test
    public void foregroundServicesShowTheRunningNotification() {
        GuestRun run = new GuestRun().home(3);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // the services that a guest runs (file reception, transfer) share one notification
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // The run log is the failure message, to show what ran if the count is wrong.
        assertEquals(run.log(), 1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("LOCAL_NOTIFICATION_REQUEST_CODE_START_SERVICE", notification.getChannelId());
        // Importance is a property of the channel, so it is read from the channel registered with
        // the manager rather than from the notification.
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel(notification.getChannelId()).getImportance());
        assertEquals("CCP Mobile", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("CCP Mobile is running.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent must be an activity PendingIntent.
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        // Tests the single FLAG_AUTO_CANCEL bit among the notification's flags.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }
}
