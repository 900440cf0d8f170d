/*
 * Shows a wheel of difficulty names from the diff array and, whenever the selection changes, saves
 * the index with Preference.saveDiff together with the exercise and rest countdown lengths it maps
 * to.
 */
package com.melraren.homeworkout.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.fragments.base.BaseFragment;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.wheel.view.AbstractWheel;
import com.melraren.homeworkout.wheel.view.OnWheelChangedListener;
import com.melraren.homeworkout.wheel.view.OnWheelClickedListener;
import com.melraren.homeworkout.wheel.view.adapters.AbstractWheelTextAdapter;
import com.melraren.homeworkout.wheel.view.adapters.ArrayWheelAdapter;

public class DifficultyFragment extends BaseFragment {
    private AbstractWheel wheelPicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_difficulty, container, false);

        wheelPicker = view.findViewById(R.id.difficulty_picker);

        AbstractWheelTextAdapter adapter = new ArrayWheelAdapter<CharSequence>(getActivity(), getResources()
                .getStringArray(R.array.diff));

        adapter.setTextSize(getResources().getDimensionPixelSize(R.dimen.common_picker_ts));

        wheelPicker.setViewAdapter(adapter);

        // The stored index is applied before the listeners are added, so opening the screen does
        // not rewrite any preference.
        wheelPicker.setCurrentItem(Preference.getDiff());

        OnWheelClickedListener wheelClicked = (wheel, item) -> wheel.setCurrentItem(item, true);

        OnWheelChangedListener wheelChanged = (wheel, oldValue, newValue) -> {
            // Index 0 gives an exercise countdown of 25 and rest of 25, 1 gives 35 and 15, 2 gives
            // 45 and 10; any other index only saves the index and leaves the countdowns unchanged.
            // RestFragment reads the rest length when it is created, so the change applies from
            // the next rest screen.
            switch (wheelPicker.getCurrentItem()) {
                case 0:
                    Preference.saveCountDown(25);
                    Preference.saveRestCountDown(25);
                    break;
                case 1:
                    Preference.saveCountDown(35);
                    Preference.saveRestCountDown(15);
                    break;
                case 2:
                    Preference.saveCountDown(45);
                    Preference.saveRestCountDown(10);
                    break;
            }

            Preference.saveDiff(wheelPicker.getCurrentItem());
        };

        wheelPicker.addClickingListener(wheelClicked);
        wheelPicker.addChangingListener(wheelChanged);

        view.setOnClickListener(null);
        return view;
    }
}
