/*
 * Checks that the reminder settings and the first app start each schedule one repeating wake-up
 * alarm, and that firing the alarm posts a notification leading back home. assertAlarm is the
 * shared check. It requires exactly one RTC_WAKEUP alarm at the next hour:minute:00, repeating
 * every given number of days and aimed at AlarmReceiver. The settings test reuses
 * SettingsTest.start and SettingsTest.open to reach the reminder page, then reads the alarm after
 * each change of the switch and wheels. The start test shows that the alarm is scheduled on the
 * first launch only.
 */
package com.melraren.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melraren.homeworkout.activity.HomeActivity;
import com.melraren.homeworkout.activity.SettingsActivity;
import com.melraren.homeworkout.reminder.AlarmReceiver;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.wheel.view.AbstractWheel;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private static final String CHANNEL = "com.example.fiveminutehomeworkouts.reminder.channel";

    /**
     * Shadow of the application's alarm service; it lists the alarms the app sets through
     * AlarmManager.
     */
    private static ShadowAlarmManager alarms() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The single reminder alarm: repeating at hour:minute:00, every given days. */
    private static ScheduledAlarm assertAlarm(int hour, int minute, int days) {
        // Requiring exactly one alarm makes sure that peekNextScheduledAlarm returns the reminder.
        assertEquals(1, alarms().getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // For example, days 3 gives an interval of 3 × INTERVAL_DAY.
        assertEquals(days * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
        // The next such time: today's when still ahead, else tomorrow's.
        long now = System.currentTimeMillis();
        // The trigger must fall within the next 24 hours, so a 09:00 alarm set at 10:00 must be
        // tomorrow's.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
        // The saved intent of the pending intent shows which receiver the alarm fires.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        return alarm;
    }

    @Test
    public void switchAndWheelsScheduleTheRepeatingAlarm() {
        // start(true) sets the paid state, so the reminder row opens its page instead of the
        // purchase screen.
        ActivityController<SettingsActivity> controller = SettingsTest.start(true);
        SettingsActivity activity = controller.get();
        SettingsTest.open(activity, 3);
        activity.findViewById(R.id.reminder_switch).performClick();
        assertTrue(Preference.isReminderEnabled());
        // Turning the switch on with untouched wheels gives the defaults: 09:00, every day.
        assertAlarm(9, 0, 1);

        // Wheels changed after the switch take effect when the screen is left.
        ((AbstractWheel) activity.findViewById(R.id.reminder_every)).setCurrentItem(2);
        ((AbstractWheel) activity.findViewById(R.id.reminder_hours)).setCurrentItem(7);
        ((AbstractWheel) activity.findViewById(R.id.reminder_minutes)).setCurrentItem(30);
        // Leaving the page applies the wheels. "Every" item 2 means every 3 days, hours item 7
        // gives 07, and minutes item 30 gives 30.
        activity.onBackPressed();
        TestUtil.waitUntil(() -> activity.findViewById(R.id.reminder_switch) == null);
        assertAlarm(7, 30, 3);

        SettingsTest.open(activity, 3);
        // When the page is reopened, the wheels show the stored values.
        assertEquals(7, ((AbstractWheel) activity.findViewById(R.id.reminder_hours)).getCurrentItem());
        activity.findViewById(R.id.reminder_switch).performClick();
        assertFalse(Preference.isReminderEnabled());
        // Turning the switch off removes the alarm entirely.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        controller.destroy();
    }

    @Test
    public void firstStartSchedulesOnceAndTheAlarmNotifiesToOpenHome() {
        Preference.setReminderEnabled(true);
        // Hour 0 is stored before the first start, so the first start schedules 00:00.
        Preference.setReminderHours(0);
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
        assertAlarm(0, 0, 1);
        // The first start clears the reschedule flag.
        assertFalse(Preference.shouldRescheduleReminder());
        first.destroy();

        Preference.setReminderHours(8);
        ActivityController<HomeActivity> second = Robolectric.buildActivity(HomeActivity.class).setup();
        // The second start keeps the 00:00 alarm even though hour 8 is now stored, so a start with
        // the flag cleared does not reschedule.
        ScheduledAlarm alarm = assertAlarm(0, 0, 1);

        alarms().fireAlarm(alarm);
        TestUtil.waitUntil(() -> true);
        NotificationManager manager = (NotificationManager) second.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist for the notification that names it; the notification's channel id
        // is checked against it below.
        assertNotNull(manager.getNotificationChannel(CHANNEL));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(CHANNEL, notification.getChannelId());
        // Tapping the notification would start HomeActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        second.destroy();
    }
}
