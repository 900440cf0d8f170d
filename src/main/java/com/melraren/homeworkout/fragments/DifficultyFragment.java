/*
 * Shows a wheel of difficulty names loaded from a string array, opening on the index stored by
 * Preference.getDiff. Tapping an item scrolls to it. Each change stores the new index and, for
 * indexes 0 to 2, a matching pair of values through saveCountDown and saveRestCountDown.
 */
package com.melraren.homeworkout.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.wheel.view.AbstractWheel;
import com.melraren.homeworkout.wheel.view.OnWheelChangedListener;
import com.melraren.homeworkout.wheel.view.OnWheelClickedListener;
import com.melraren.homeworkout.wheel.view.adapters.AbstractWheelTextAdapter;
import com.melraren.homeworkout.wheel.view.adapters.ArrayWheelAdapter;

public class DifficultyFragment extends Fragment
{

    private View mView;
    private AbstractWheel mPicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.difficulty_view, container, false);
        mPicker = mView.findViewById(R.id.difficulty_picker);

        // Adapter positions follow the order of the string array, so an array index equals the
        // stored difficulty index.
        final AbstractWheelTextAdapter adapter = new ArrayWheelAdapter<String>(getActivity(), getActivity().getResources().getStringArray(R.array.diff));
        adapter.setTextSize(getResources().getDimensionPixelSize(R.dimen.multi_select_picker_ts));
        mPicker.setViewAdapter(adapter);
        // The stored index is applied before any listener is attached below, so this initial
        // placement saves nothing.
        mPicker.setCurrentItem(Preference.getDiff());

        OnWheelClickedListener click = new OnWheelClickedListener()
        {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex)
            {
                wheel.setCurrentItem(itemIndex, true);
            }
        };

        OnWheelChangedListener change = new OnWheelChangedListener()
        {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
            {
                // Reads the picker's current item rather than newValue. Index 1, for example,
                // stores 35 and 15. An index outside 0 to 2 changes neither value, but it is still
                // saved as the difficulty.
                switch (mPicker.getCurrentItem())
                {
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
                Preference.saveDiff(mPicker.getCurrentItem());
            }
        };

        mPicker.addClickingListener(click);
        mPicker.addChangingListener(change);
        mView.setOnClickListener(null);
        return mView;
    }
}
