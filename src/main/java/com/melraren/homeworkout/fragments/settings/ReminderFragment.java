/*
 * Lets the user switch a reminder on or off and pick its interval and time of day on three wheels,
 * then saves these through Preference and reschedules through ReminderUtils. The wheels are loaded
 * from stored preferences in onCreateView. Values are written back only through setupReminder,
 * which runs when the switch is toggled and again in onDestroy, so wheel changes made without
 * touching the switch are saved when the fragment is destroyed.
 */
package com.melraren.homeworkout.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.fragments.base.BaseFragment;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.utils.ReminderUtils;
import com.melraren.homeworkout.wheel.view.AbstractWheel;
import com.melraren.homeworkout.wheel.view.OnWheelClickedListener;
import com.melraren.homeworkout.wheel.view.adapters.NumericWheelAdapter;

public class ReminderFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private AbstractWheel everyWheel, hoursWheel, minutesWheel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_reminder, container, false);

        everyWheel = rootView.findViewById(R.id.reminder_every);
        hoursWheel = rootView.findViewById(R.id.reminder_hours);
        minutesWheel = rootView.findViewById(R.id.reminder_minutes);

        SwitchCompat aSwitch = rootView.findViewById(R.id.reminder_switch);
        aSwitch.setChecked(Preference.isReminderEnabled());
        aSwitch.setOnCheckedChangeListener(this);

        // Ranges are every 1 to 7, hours 0 to 23, and minutes 0 to 59 shown with two digits, so 5
        // displays as 05.
        NumericWheelAdapter everyWheelAdapter = new NumericWheelAdapter(getActivity(), 1, 7);
        NumericWheelAdapter hoursWheelAdapter = new NumericWheelAdapter(getActivity(), 0, 23);
        NumericWheelAdapter minutesWheelAdapter = new NumericWheelAdapter(getActivity(), 0, 59, "%02d");

        everyWheelAdapter.setTextSize(getResources().getDimensionPixelSize(R.dimen.rest_picker_ts));
        hoursWheelAdapter.setTextSize(getResources().getDimensionPixelSize(R.dimen.rest_picker_ts));
        minutesWheelAdapter.setTextSize(getResources().getDimensionPixelSize(R.dimen.rest_picker_ts));

        everyWheel.setViewAdapter(everyWheelAdapter);
        hoursWheel.setViewAdapter(hoursWheelAdapter);
        minutesWheel.setViewAdapter(minutesWheelAdapter);

        // The stored values are wheel item indexes written by saveValues from getCurrentItem, so
        // they round-trip without conversion.
        everyWheel.setCurrentItem(Preference.getReminderEvery());
        hoursWheel.setCurrentItem(Preference.getReminderHours());
        minutesWheel.setCurrentItem(Preference.getReminderMinutes());

        // One listener serves all three wheels: tapping an item scrolls that wheel to it with
        // animation.
        OnWheelClickedListener listener = (wheel, itemIndex) -> wheel.setCurrentItem(itemIndex, true);

        everyWheel.addClickingListener(listener);
        hoursWheel.addClickingListener(listener);
        minutesWheel.addClickingListener(listener);

        // Setting even a null listener marks the root clickable, so taps on empty areas are
        // consumed instead of falling through.
        rootView.setOnClickListener(null);

        return rootView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle also saves the current wheel positions, since setupReminder calls saveValues
        // before scheduling.
        Preference.setReminderEnabled(isChecked);
        setupReminder();
    }

    private void saveValues() {
        Preference.setReminderHours(hoursWheel.getCurrentItem());
        Preference.setReminderMinutes(minutesWheel.getCurrentItem());
        Preference.setReminderEvery(everyWheel.getCurrentItem());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setupReminder();
    }

    private void setupReminder() {

        // Without an attached activity nothing is saved or scheduled, so wheel changes are lost in
        // that case.
        if (getActivity() == null) {
            return;
        }

        saveValues();
        ReminderUtils.schedule(getActivity());
    }
}
