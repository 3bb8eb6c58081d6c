package com.draratro.promobile.ccpmobile.common.managers;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's message bus: once the last receiver has left, a receiver registered later still gets
 * the messages sent to it. A plain application, as the app's own start registers receivers that
 * would keep the bus from ever having none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotificationManager2Test {
    private static final String MESSAGE_ID = "NOTIFICATION_TEST_RESTART";

    @Test
    public void messageReachesAReceiverRegisteredAfterTheLastOneLeft() throws Exception {
        NotificationManager2 notices = NotificationManager2.getInstance();
        NotificationManager2.NotificationReceiver first = new NotificationManager2.NotificationReceiver() {
            @Override
            public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage message) {
            }
        };
        notices.register(MESSAGE_ID, first);
        notices.unregisterAll(first);

        CountDownLatch delivered = new CountDownLatch(1);
        NotificationManager2.NotificationReceiver second = new NotificationManager2.NotificationReceiver() {
            @Override
            public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage message) {
                delivered.countDown();
            }
        };
        notices.register(MESSAGE_ID, second);
        assertTrue(notices.send(new NotificationManager2.NotificationMessage(MESSAGE_ID)));
        assertTrue(delivered.await(5, TimeUnit.SECONDS));
        notices.unregisterAll(second);
    }
}
