/*
 * Builds Android notifications from the application context for a given activity class, which is
 * opened when the user taps the notification. createNotification returns a low-importance
 * Notification without posting it, while showLocalNotification builds a high-importance one and
 * posts it at once. In both methods the RequestCode ordinal serves as the PendingIntent request
 * code, and showLocalNotification also uses it as the notification id.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;

import app.resources2.ColorRes;
import app.resources2.ResourceIds2;

public abstract class NotificationHelper {

    /**
     * Every notification from createNotification carries this group key, so the system can bundle
     * them together.
     */
    static String groupKey = "GROUP_KEY_WORK_CCP";

    /**
     * Each constant's ordinal is used as an id, so reordering or inserting constants changes the
     * ids of PendingIntents and notifications that already exist.
     */
    public enum RequestCode {
        LOCAL_NOTIFICATION_REQUEST_CODE_SENDER_FAIL,
        LOCAL_NOTIFICATION_REQUEST_CODE_START_OUT_OF_SPACE,
        LOCAL_NOTIFICATION_REQUEST_CODE_COMPLETE_FILE_TRANSFER,
        LOCAL_NOTIFICATION_REQUEST_CODE_START_SERVICE,
    }

    public static Notification createNotification(Class<?> cls, RequestCode requestCode) {

        Context context = BaseApplication.getContext();

        //Intent作成
        Intent intent = new Intent(context, cls);

        // A distinct request code per RequestCode keeps their PendingIntents apart;
        // FLAG_UPDATE_CURRENT reuses the existing one for the same code and replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                requestCode.ordinal(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            // Callers must handle a null result when the notification service is unavailable.
            return null;
        }

        // Each RequestCode gets its own channel, named after the app label; creating a channel
        // whose id already exists does not add a second one.
        String channelId = requestCode.name();
        String channelName = AppNameProvider.getApplicationLabel(context);
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channel);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);

        notificationBuilder.setContentTitle(channelName);
        notificationBuilder.setSmallIcon(android.R.drawable.ic_menu_info_details);
        notificationBuilder.setContentText(context.getString(ResourceIds2.notificationContentText, AppNameProvider.getApplicationLabel(context)));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setGroup(groupKey);

        return notificationBuilder.build();
    }

    public static void showLocalNotification(Class<?> cls, RequestCode requestCode, String subject, String message) {
        Context context = BaseApplication.getContext();

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Every local notification shares this one channel id, and Android keeps the importance,
        // sound and light settings of a channel that already exists, so changing these values
        // later does not affect installs where the channel was created.
        NotificationChannel channel = new NotificationChannel(
                "LOCAL_NOTIFICATION_CHANNEL_ID",
                StringUtils.getStringResource(ResourceIds2.localNotificationChannelName),
                NotificationManager.IMPORTANCE_HIGH);

        channel.setDescription(StringUtils.getStringResource(ResourceIds2.localNotificationChannelDescription));
        channel.enableVibration(true);
        channel.canShowBadge();
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);
        channel.setShowBadge(true);

        notificationManager.createNotificationChannel(channel);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "LOCAL_NOTIFICATION_CHANNEL_ID");
        notificationBuilder.setSmallIcon(android.R.drawable.ic_dialog_alert);
        notificationBuilder.setContentTitle(AppNameProvider.getApplicationLabel(context));
        notificationBuilder.setContentText(subject);

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setDefaults(6);

        Intent intent = new Intent(context, cls);

        // FLAG_ONE_SHOT lets this PendingIntent fire only once, so a second tap on a stale
        // notification does nothing.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, requestCode.ordinal(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);

        notificationBuilder.setPriority(1);
        notificationBuilder.setColor(ContextCompat.getColor(context, ColorRes.notificationColor));

        // Passing the builder attaches the style to it, so the expanded view shows subject as its
        // title and message as its body, while the collapsed view shows only subject.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(notificationBuilder);
        style.setBigContentTitle(subject);
        style.bigText(message);

        NotificationManagerCompat notifManager = NotificationManagerCompat.from(context);
        // The notification id is the ordinal, so posting the same RequestCode again replaces the
        // earlier notification instead of adding another.
        notifManager.notify(requestCode.ordinal(), notificationBuilder.build());
    }
}
