/*
 * Wraps calls that need newer API levels, for receivers, foreground services and the floating
 * clock's notification channel. The channel and the notification builder both use CHANNEL_ID, so
 * notifications built here go to the channel created here.
 */
package app.clock;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Calls that exist only on newer API levels; callers check the level first.
 */
public abstract class CompatHelper {
    /**
     * Shared by createChannel and createNotificationBuilder, which keeps the two matched.
     */
    public static final String CHANNEL_ID = "topmost";

    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED stops other apps' broadcasts from reaching this receiver.
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    public static NotificationChannel createChannel(String name) {
        return new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
    }

    public static Notification.Builder createNotificationBuilder(Context context) {
        return new Notification.Builder(context, CHANNEL_ID).setSmallIcon(android.R.drawable.ic_lock_idle_alarm);
    }
}
