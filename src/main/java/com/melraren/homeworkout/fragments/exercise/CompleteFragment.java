/*
 * Shows the summary after a workout: a title built from the category and day, the exercise list,
 * and either the calories burnt or a button to buy the full version. Its inputs arrive through the
 * argument bundle set by createInstance; onCreate reads them and, for a single-table workout whose
 * exercises are all complete, records the session as done. Pressing continue advances the saved
 * current session row, wrapping to the first row after the last, and hands control back to
 * ExerciseActivity.
 */
package com.melraren.homeworkout.fragments.exercise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.ExerciseActivity;
import com.melraren.homeworkout.adapter.ExerciseListAdapter;
import com.melraren.homeworkout.database.DatabaseAccess;
import com.melraren.homeworkout.fragments.base.BaseFragment;
import com.melraren.homeworkout.model.database.Exercise;
import com.melraren.homeworkout.model.database.Table;
import com.melraren.homeworkout.model.home.DayModel;
import com.melraren.homeworkout.model.home.HomeMenu;
import com.melraren.homeworkout.model.home.TablePresentation;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.services.image.ImageLoaderApi;
import com.melraren.homeworkout.utils.AppUtils;
import com.melraren.homeworkout.utils.Logger;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.views.HomeButton;

import java.util.List;
import java.util.Locale;

/**
 * Shows the summary of a finished workout.
 */

public class CompleteFragment extends BaseFragment implements View.OnClickListener {

    private static final String DAY_MODEL = "uk.co.olsonapps.fiveminutehomeworkouts.day.model";
    private static final String IS_MULTI = "uk.co.olsonapps.fiveminutehomeworkouts.is.multi";
    private static final String SESSIONS_COUNT = "uk.co.olsonapps.fiveminutehomeworkouts.sessions.count";

    // Main view.
    private View mainView;
    // Table info for current category.
    private TablePresentation tablePresentation;
    // SQL Fetch access
    private DatabaseAccess databaseAccess;
    // Data for current workout
    private DayModel dayModel;
    // Unique case, completed total workout.
    private boolean isMulti;
    /**
     * Number of sessions in a multi workout; used only to wrap the row index when isMulti is set.
     */
    private int sessionCount;

    public static CompleteFragment createInstance(final DayModel model,
                                                  final TablePresentation tablePresentation,
                                                  boolean isMulti, int sessionCount) {
        // Inputs travel as fragment arguments so they survive recreation; onCreate closes the
        // activity when the table or day model key is missing.
        final CompleteFragment fragment = new CompleteFragment();
        final Bundle b = new Bundle();
        b.putParcelable(DAY_MODEL, model);
        // This key is read back by the same literal in onCreate, so the two strings must stay
        // identical.
        b.putParcelable("table_representation", tablePresentation);
        b.putBoolean(IS_MULTI, isMulti);
        b.putInt(SESSIONS_COUNT, sessionCount);

        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCaloriesAndMore();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained before the argument check because isAvailable() is part of the condition that
        // closes the screen.
        databaseAccess = DatabaseAccess.getInstance(getActivity());

        final Bundle b = getArguments();
        if (b == null || !b.containsKey("table_representation")
                || !b.containsKey(DAY_MODEL) || !databaseAccess.isAvailable()) {
            Logger.e("No keys or data available.");
            // generalClose finishes the activity but leaves the fields null; onCreateView relies
            // on tablePresentation being null to skip building the view.
            generalClose();
            return;
        }

        dayModel = b.getParcelable(DAY_MODEL);
        tablePresentation = b.getParcelable("table_representation");
        sessionCount = b.getInt(SESSIONS_COUNT);
        isMulti = b.getBoolean(IS_MULTI);

        // Multi workouts are never recorded here; only single-table days can mark a session
        // complete.
        if (!isMulti) {
            final List<Exercise> list = dayModel.getExercises();
            // Starts true, so a day with an empty exercise list also counts as complete.
            boolean complete = true;
            for (Exercise exercise : list) {
                if (!exercise.isComplete()) {
                    complete = false;
                    break;
                }
            }
            if (complete) {
                // The saved id is getSessionId() + 1, stored as a string in the completed-sessions
                // set kept under the pro table id.
                Preference.addSession(tablePresentation.getProId(), String.valueOf(dayModel.getSessionId() + 1));
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreate closed early and the activity is finishing: there is nothing to show.
        if (tablePresentation == null) {
            return null;
        }
        mainView = inflater.inflate(R.layout.fragment_complete, container, false);
        // Make sure we can't click on fragment below. Use fake "do nothing" listener.
        mainView.setOnClickListener(null);
        // Fill other data.

        HomeMenu menu = HomeMenu.byPosition(AppUtils.definePositionFromTable(tablePresentation.getFreeId()));
        final String mainTitle = getString(menu.getTitle());
        final String exerciseTitle = dayModel.getTitle();

        final TextView topTitle = mainView.findViewById(R.id.complete_top_title);
        final String title = String.format(Locale.getDefault(), "%s\n%s", mainTitle,
                exerciseTitle);
        topTitle.setText(title);
        final ImageView topImage = mainView.findViewById(R.id.complete_top_image);
        AppServices.get(ImageLoaderApi.class).loadImage(topImage, menu.getMainIcon());

        final RecyclerView completeRecycle = mainView.findViewById(R.id.complete_list);
        completeRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is given the day's own exercise list as its data.
        final ExerciseListAdapter completeListAdapter = new ExerciseListAdapter(dayModel.getExercises());
        completeRecycle.setAdapter(completeListAdapter);
        // Both buttons route to onClick, which tells them apart by view id.
        mainView.findViewById(R.id.complete_more).setOnClickListener(this);
        mainView.findViewById(R.id.complete_continue).setOnClickListener(this);

        final ImageView gradientBg = mainView.findViewById(R.id.complete_gradient);

        AppServices.get(ImageLoaderApi.class)
                .loadImage(gradientBg,
                        R.drawable.main_gradient);
        return mainView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete_continue: {
                // Progress is tracked under the pro table id for multi and single workouts alike.
                final int tableId = tablePresentation.getProId();
                final int currentRow = Preference.getCurrentSessionRow(tableId);
                final int nextRow;
                if (isMulti) {
                    // Example: with sessionCount 4, row 3 wraps to 0, while row 1 advances to 2.
                    if (currentRow == sessionCount - 1) {
                        nextRow = 0;
                    } else {
                        nextRow = currentRow + 1;
                    }
                } else {
                    // Single workouts wrap on the table's row count instead; with 5 rows, row 4
                    // goes back to 0.
                    final Table table = databaseAccess.getTable(tableId);
                    if (currentRow == table.getRows().size() - 1) {
                        nextRow = 0;
                    } else {
                        nextRow = currentRow + 1;
                    }
                }

                // The advanced row is stored before continueSession runs.
                Preference.saveCurrentSessionRow(tableId, nextRow);
                final FragmentActivity activity = getActivity();
                if (activity instanceof ExerciseActivity) {
                    final ExerciseActivity exerciseActivity = (ExerciseActivity) activity;
                    exerciseActivity.continueSession();
                }
                break;
            }
            case R.id.complete_more: {
                // For full-version users the button is hidden by updateCaloriesAndMore, and this
                // check makes a click do nothing anyway.
                if (Preference.isTotalAllowed()) {
                    return;
                }
                AppUtils.startPurchaseActivity(getActivity());
                break;
            }
        }
    }

    private void updateCaloriesAndMore() {
        // Null when onCreateView returned early after a failed onCreate, so there are no views to
        // update.
        if (mainView == null) {
            return;
        }
        // Re-checked on every resume, so returning from a purchase swaps the more button for the
        // calories line.
        final boolean expanded = Preference.isTotalAllowed();
        final HomeButton moreButton = mainView.findViewById(R.id.complete_more);
        final TextView calories = mainView.findViewById(R.id.complete_calories);
        moreButton.setVisibility(expanded ? View.GONE : View.VISIBLE);
        calories.setVisibility(expanded ? View.VISIBLE : View.GONE);

        final FragmentActivity activity = getActivity();
        // Locale.ENGLISH fixes the number format of the calories value regardless of the device
        // locale.
        final String caloriesBurnt = String.format(Locale.ENGLISH,
                getString(R.string.calories_burnt), ((ExerciseActivity)activity).getCalories());
        calories.setText(caloriesBurnt);
    }

}
