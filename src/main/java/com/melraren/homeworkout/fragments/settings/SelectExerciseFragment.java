/*
 * Shows one wheel of session types, reports the chosen one over EventBus when the save button is
 * tapped, then removes itself. The instance factory packs mode, list position and a table id into
 * the arguments, and onCreate unpacks them. onCreateView uses the table id to preselect a wheel
 * item, and onClick uses the mode to choose between a CREATE and an UPDATE MultiBus event.
 * Subscribers receive wheel positions in the sessions_type array, not table ids.
 */
package com.melraren.homeworkout.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.fragments.base.BaseFragment;
import com.melraren.homeworkout.model.event.MultiBus;
import com.melraren.homeworkout.utils.AppUtils;
import com.melraren.homeworkout.utils.Logger;
import com.melraren.homeworkout.wheel.view.AbstractWheel;
import com.melraren.homeworkout.wheel.view.adapters.ArrayWheelAdapter;

import org.greenrobot.eventbus.EventBus;

public class SelectExerciseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * In SELECT mode the fragment posts CREATE with the chosen position. In EDIT mode it posts
     * UPDATE with the edited list position followed by the chosen position.
     */
    public static final int SELECT = 0;
    public static final int EDIT = 1;
    private static final String TYPE_KEY = "example.fiveminutehomeworkouts.type";
    private static final String POSITION_KEY = "example.fiveminutehomeworkouts.position";
    private static final String TABLE_ID_KEY = "example.fiveminutehomeworkouts.table.id";

    private AbstractWheel tablePicker;
    private int type;
    private int tableId;
    private int position;

    /**
     * position is only sent back in EDIT mode. A tableId of -1 means nothing is preselected.
     */
    public static SelectExerciseFragment instance(int position, int type, int tableId) {
        SelectExerciseFragment fragment = new SelectExerciseFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        args.putInt(POSITION_KEY, position);
        args.putInt(TABLE_ID_KEY, tableId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // All three keys are required. If any is missing, the fragment logs, closes and leaves its
        // fields at their default of 0.
        if (args == null || !args.containsKey(TYPE_KEY) || !args.containsKey(POSITION_KEY) || !args.containsKey(TABLE_ID_KEY)) {
            Logger.e("No keys or data available.");
            generalClose();
            return;
        }

        this.type = args.getInt(TYPE_KEY);
        this.position = args.getInt(POSITION_KEY);
        this.tableId = args.getInt(TABLE_ID_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_select_exercise, container, false);

        String[] tables = getResources().getStringArray(R.array.sessions_type);

        rootView.findViewById(R.id.multi_select_save).setOnClickListener(this);
        tablePicker = rootView.findViewById(R.id.multi_select_picker);

        ArrayWheelAdapter<String> tablePickerAdapter = new ArrayWheelAdapter<>(getActivity(), tables);
        tablePickerAdapter.setTextSize(getResources().getDimensionPixelSize(R.dimen.common_picker_ts));

        tablePicker.setViewAdapter(tablePickerAdapter);
        // A stored table id is converted to its wheel position, and -1 falls back to the first
        // item.
        tablePicker.setCurrentItem(tableId != -1 ? AppUtils.definePositionFromTable(tableId) : 0);
        tablePicker.addClickingListener((wheel, itemIndex) -> wheel.setCurrentItem(itemIndex, true));

        rootView.setOnClickListener(null);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.multi_select_save) {

            int selectedPosition = tablePicker.getCurrentItem();

            // A type other than SELECT or EDIT posts nothing but still closes the fragment.
            switch (type) {
                case SELECT:
                    EventBus.getDefault().post(new MultiBus<Integer>(MultiBus.Call.CREATE, new Integer[]{selectedPosition}));
                    break;
                case EDIT:
                    EventBus.getDefault().post(new MultiBus<Integer>(MultiBus.Call.UPDATE, new Integer[]{position, selectedPosition}));
                    break;
            }
        }

        // Removal runs after any click delivered here, whether or not an event was posted.
        removeFragment(this);
    }
}
