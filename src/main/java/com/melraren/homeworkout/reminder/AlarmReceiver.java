/*
 * Receives the reminder broadcast and posts one notification that opens HomeActivity when tapped.
 * The notification is built on CHANNEL_ID, so on Android 8 and later the system drops it unless
 * that channel already exists.
 */
package com.melraren.homeworkout.reminder;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.HomeActivity;

/**
 * Fired by the reminder alarm (see ReminderUtils): shows the workout reminder, which opens the app
 * when tapped. The channel is created by HomeActivity.
 */
public class AlarmReceiver extends BroadcastReceiver {

    public static final String CHANNEL_ID = "com.example.fiveminutehomeworkouts.reminder.channel";
    /**
     * A fixed id means a new reminder replaces one that is still shown instead of adding a second.
     */
    private static final int NOTIFICATION_ID = 333;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent openIntent = new Intent(context, HomeActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP removes any
        // activities above an existing HomeActivity instead of stacking a new copy.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with UPDATE_CURRENT reuses one pending intent and updates its extras.
        // FLAG_IMMUTABLE stops other apps from filling it in, and newer Android versions require a
        // mutability flag.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // setAutoCancel makes the notification disappear once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_message))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }
}
