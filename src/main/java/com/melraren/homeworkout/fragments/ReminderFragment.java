/*
 * Schedules a repeating reminder alarm from three wheels: the repeat interval in days, the hour
 * and the minute. Wheel positions are stored as indexes in Preference. Toggling the switch saves
 * them, cancels the alarm for AlarmReceiver, and sets a new one only when the switch is on. When
 * the fragment is destroyed, the current wheel values are saved, and the alarm is rescheduled if
 * the switch is on.
 */
package com.melraren.homeworkout.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.reminder.AlarmReceiver;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.wheel.view.AbstractWheel;
import com.melraren.homeworkout.wheel.view.OnWheelClickedListener;
import com.melraren.homeworkout.wheel.view.adapters.NumericWheelAdapter;

import java.util.Calendar;

public class ReminderFragment extends Fragment implements CompoundButton.OnCheckedChangeListener
{

    private View mView;
    private AbstractWheel mEvery;
    private AbstractWheel mHours;
    private AbstractWheel mMinutes;
    private SwitchCompat mSwitchReminder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.reminder_view, container, false);
        mEvery = mView.findViewById(R.id.reminder_every);
        mHours = mView.findViewById(R.id.reminder_hours);
        mMinutes = mView.findViewById(R.id.reminder_mins);
        mSwitchReminder = mView.findViewById(R.id.reminder_switch);
        mSwitchReminder.setChecked(Preference.getReminderSwitch());
        mSwitchReminder.setOnCheckedChangeListener(this);
        // Shows 1 to 7, so stored index 0 means one day; setupReminder adds 1 to match.
        NumericWheelAdapter everyAdapter = new NumericWheelAdapter(getActivity(), 1, 7);
        // Hours and minutes start at 0, so each wheel index equals the hour or minute shown.
        NumericWheelAdapter hoursAdapter = new NumericWheelAdapter(getActivity(), 0, 23);
        // The "%02d" format pads minutes to two digits, for example 5 shows as "05".
        NumericWheelAdapter minutesAdapter = new NumericWheelAdapter(getActivity(), 0, 59, "%02d");
        everyAdapter.setTextSize(getResources().getDimensionPixelSize(R.dimen.rest_picker_ts));
        hoursAdapter.setTextSize(getResources().getDimensionPixelSize(R.dimen.rest_picker_ts));
        minutesAdapter.setTextSize(getResources().getDimensionPixelSize(R.dimen.rest_picker_ts));
        mEvery.setViewAdapter(everyAdapter);
        mHours.setViewAdapter(hoursAdapter);
        mMinutes.setViewAdapter(minutesAdapter);
        // The stored indexes position the wheels; nothing changes in Preference until a toggle or
        // onDestroy.
        mEvery.setCurrentItem(Preference.getReminderEvery());
        mHours.setCurrentItem(Preference.getReminderHours());
        mMinutes.setCurrentItem(Preference.getReminderMinutes());
        OnWheelClickedListener click = new OnWheelClickedListener()
        {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex)
            {
                wheel.setCurrentItem(itemIndex, true);
            }
        };

        mEvery.addClickingListener(click);
        mHours.addClickingListener(click);
        mMinutes.addClickingListener(click);
        mView.setOnClickListener(null);
        return mView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The switch state is stored first, then setupReminder saves the wheels and reschedules or
        // only cancels.
        Preference.setReminderSwitch(isChecked);
        setupReminder(isChecked);
    }

    private void saveValues()
    {
        Preference.setReminderHours(mHours.getCurrentItem());
        Preference.setReminderMinutes(mMinutes.getCurrentItem());
        Preference.setReminderEvery(mEvery.getCurrentItem());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // With the switch on, the alarm is rebuilt from the final wheel positions, so edits made
        // after toggling still take effect.
        if (mSwitchReminder.isChecked())
        {
            setupReminder(mSwitchReminder.isChecked());
        } else
        {
            saveValues();
        }
    }

    private void setupReminder(boolean switchValue)
    {
        // Wheel values are saved first because the schedule below reads them back from Preference.
        saveValues();
        Intent intentAlarm = new Intent(getActivity(), AlarmReceiver.class);
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // Request code 6 and the AlarmReceiver intent identify this alarm, so a later call with
        // the same pair refers to the same one.
        PendingIntent pIntent = PendingIntent.getBroadcast(getActivity(), 6, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
        // The cancel runs on both branches; a new repeating alarm is set only when switchValue is
        // true.
        alarmManager.cancel(pIntent);
        if (switchValue)
        {
            // Wheel index 2 gives 3 × INTERVAL_DAY = 259,200,000 ms, i.e. every 3 days.
            long interval = (AlarmManager.INTERVAL_DAY * (Preference.getReminderEvery() + 1));
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, countReminderStart(Preference.getReminderHours(), Preference.getReminderMinutes()),
                    interval, pIntent);
        }
    }

    /**
     * Returns the next time at the given hour and minute with seconds zeroed: today, or tomorrow
     * once today's moment has passed. Milliseconds are left as they were.
     */
    public static long countReminderStart(int hours, int minutes)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        // Uses <=, so a time equal to now also moves to tomorrow. At 09:30 with hours 9 and
        // minutes 30, the first alarm is set for 09:30 the next day.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
        {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        return calendar.getTimeInMillis();
    }
}
