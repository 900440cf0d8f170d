package com.melraren.homeworkout.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melraren.homeworkout.fragments.ReminderFragment;
import com.melraren.homeworkout.reminder.AlarmReceiver;

public final class ReminderUtils {

    /**
     * Request code that identifies the reminder alarm.
     */
    private static final int REMINDER_REQUEST_CODE = 6;

    private ReminderUtils() {
    }

    /**
     * Cancels the reminder alarm and, when the reminder is enabled, sets it again from the stored
     * every/hours/minutes: it repeats every (every + 1) days from today at hours:minutes.
     */
    public static void schedule(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        Intent intentAlarm = new Intent(context, AlarmReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, REMINDER_REQUEST_CODE, intentAlarm,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pIntent);
        if (Preference.isReminderEnabled()) {
            long interval = AlarmManager.INTERVAL_DAY * (Preference.getReminderEvery() + 1);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    ReminderFragment.countReminderStart(Preference.getReminderHours(), Preference.getReminderMinutes()),
                    interval, pIntent);
            Logger.i("Reminder scheduled every %d day(s)", Preference.getReminderEvery() + 1);
        } else {
            Logger.i("Reminder cancelled");
        }
    }
}
