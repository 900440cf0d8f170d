/*
 * Shows either a preview of a table's workout days with a Start button, or, after a session, a
 * summary with continue, review and more buttons; the state argument picks the mode. The arguments
 * from createInstance are read in initData. In preview mode, results are requested from
 * DatabaseApi and come back through EventBus to onResultLoad, which builds daysList and the day
 * pager. After a session, the days are built at once with no results, and the finished day's
 * exercises are swapped in. Choosing a day, whether posted as a DayModel event or called directly,
 * refills the shared exercises list shown in the RecyclerView.
 */
package com.melraren.homeworkout.fragments.exercise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.ExerciseActivity;
import com.melraren.homeworkout.activity.UnlockActivity;
import com.melraren.homeworkout.activity.basic.BaseActivity;
import com.melraren.homeworkout.adapter.DayAdapter;
import com.melraren.homeworkout.adapter.ExerciseListAdapter;
import com.melraren.homeworkout.application.HomeApplication;
import com.melraren.homeworkout.database.AppServices;
import com.melraren.homeworkout.database.DatabaseAccess;
import com.melraren.homeworkout.database.DatabaseApi;
import com.melraren.homeworkout.database.model.ResultsData;
import com.melraren.homeworkout.fragments.base.BaseFragment;
import com.melraren.homeworkout.model.DayModel;
import com.melraren.homeworkout.model.Exercise;
import com.melraren.homeworkout.model.Multi;
import com.melraren.homeworkout.model.Result;
import com.melraren.homeworkout.model.Table;
import com.melraren.homeworkout.model.TableRow;
import com.melraren.homeworkout.utils.ExerciseUtils;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.views.HWPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with EventBus from onCreateView until onDestroyView. It is also the click listener
 * for the three post-session buttons.
 */
public class PostPreviewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys; "multi_list" and "table_id" are written as literals in createInstance and
     * initData instead.
     */
    private static final String DAY_MODEL = "day_model";
    private static final String STATE = "state";
    /**
     * True in preview mode (Start button, results loaded asynchronously); false after a session.
     */
    private boolean state;
    /**
     * Starts as the day passed in, then is replaced by whichever day the pager reports as
     * selected.
     */
    private DayModel currentDay;
    /**
     * Rebuilt by buildDaysList. Indexed by session id in startClick and by the saved row position
     * in updateDaysView.
     */
    private List<DayModel> daysList = new ArrayList<>();

    private RecyclerView resultsViewList;
    private ExerciseListAdapter exerciseListAdapter;
    /**
     * Changed in place rather than replaced, then the adapter is notified.
     */
    private List<Exercise> exercises = new ArrayList<>();
    private DatabaseAccess databaseAccess;
    /**
     * The value 8 marks the combined multi-table workout.
     */
    private int tableId;
    private View mainView;
    private boolean isMulti;
    /**
     * In the multi case, buildDaysList advances each entry's row cursor, so the entries change.
     */
    private List<Multi> multiList;
    private Button moreView;
    private View progressView;

    /**
     * multiList can be null when the table is not the multi one.
     */
    public static PostPreviewFragment createInstance(Parcelable model, boolean state, ArrayList<Multi> multiList, int tableId) {
        PostPreviewFragment fragment = new PostPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(DAY_MODEL, model);
        bundle.putParcelableArrayList("multi_list", multiList);
        bundle.putInt("table_id", tableId);
        bundle.putBoolean(STATE, state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluated on every resume, so a change to isTotalAllowed made while another screen
        // was open shows up here.
        updateMore();
    }

    /**
     * Depends on moreView having been found in initViewsWithState; the host must be an
     * ExerciseActivity.
     */
    private void updateMore() {
        moreView.setVisibility(View.VISIBLE);
        if (Preference.isTotalAllowed()) {
            moreView.setText(String.format(Locale.ENGLISH, getString(R.string.calories_burnt),
                    ((ExerciseActivity) getActivity()).getCalories()));
        } else {
            moreView.setText(getString(R.string.more_results_and_calorie_information));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.exercise_result_fragment, container, false);
        // Setting any click listener, even null, makes the root clickable, so touches stop here
        // and do not reach views underneath.
        mainView.setOnClickListener(null);
        ((HomeApplication) getActivity().getApplicationContext()).sendScreenName(getActivity().getString(R.string.analytics_end));
        databaseAccess = DatabaseAccess.getInstance(getActivity());
        // If the database is unavailable, the host closes and nothing is initialised.
        if (!databaseAccess.isAvailable()) {
            generalClose();
            return mainView;
        }
        initData();

        // Registered before loadResults is issued, so the ResultsData event it produces can be
        // received.
        EventBus.getDefault().register(this);
        if (state || currentDay == null) {
            // A multi workout cannot build its days without its Multi entries.
            if (isMulti && multiList == null) {
                generalClose();
                return null;
            }
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            }
            // Multi workouts load TOTAL results and single tables load PER_TABLE; the reply
            // arrives in onResultLoad.
            AppServices.get(DatabaseApi.class).loadResults(
                    isMulti ? Result.ResultType.TOTAL : Result.ResultType.PER_TABLE,
                    tableId);
        } else {
            // After a session no results are needed, so the pager is built synchronously.
            buildCompleteList();
        }

        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Must run after mainView is inflated, because initViewsWithState looks views up in it.
     */
    private void initData() {
        currentDay = getArguments().getParcelable(DAY_MODEL);
        state = getArguments().getBoolean(STATE);
        tableId = getArguments().getInt("table_id");
        // table id 8 is the combined multi-table workout
        isMulti = tableId == 8;
        multiList = getArguments().getParcelableArrayList("multi_list");
        initViewsWithState(state);
        // Only applies to single tables after a session: if every exercise is complete, the
        // session id is recorded for the table. An empty exercise list counts as complete.
        if (!state && currentDay != null && !isMulti) {
            boolean isCompleted = true;
            List<Exercise> list = currentDay.getExercises();
            for (Exercise e : list) {
                if (!e.isComplete()) {
                    isCompleted = false;
                    break;
                }
            }
            if (isCompleted) {
                // Stored as a string, in the set that completeSessions later reads in
                // buildDaysList.
                Preference.addSession(getArguments().getInt("table_id"),
                        String.valueOf(currentDay.getSessionId()));
            }
        }
    }

    private void initViewsWithState(boolean state) {
        progressView = mainView.findViewById(R.id.load_progress);
        Button reviewView = (Button) mainView.findViewById(R.id.finished_review);
        Button continueView = (Button) mainView.findViewById(R.id.finished_continue);
        moreView = (Button) mainView.findViewById(R.id.finished_more);
        Button startView = (Button) mainView.findViewById(R.id.start_exercise);
        startView.setOnClickListener(startClick);
        // Multi workouts use orange; other tables take colors_select at the index returned by
        // definePositionFromExeId(tableId).
        startView.setBackgroundColor(isMulti ?
                ContextCompat.getColor(getActivity(), R.color.orange) :
                getResources().getIntArray(R.array.colors_select)[ExerciseUtils.definePositionFromExeId(tableId)]);
        View container = mainView.findViewById(R.id.result_container);
        View completeView = mainView.findViewById(R.id.post_view_completed);
        View finishView = mainView.findViewById(R.id.post_view_finished);
        View titleView = mainView.findViewById(R.id.result_list_title);
        // Preview shows only the title and Start. The post-session view hides those and wires the
        // continue, review and more buttons to onClick.
        if (state) {
            titleView.setVisibility(View.VISIBLE);
            completeView.setVisibility(View.GONE);
            finishView.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            startView.setVisibility(View.VISIBLE);
        } else {
            completeView.setVisibility(View.VISIBLE);
            finishView.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            startView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            continueView.setText(getString(R.string.continue_));
            continueView.setOnClickListener(this);
            reviewView.setOnClickListener(this);
            moreView.setOnClickListener(this);
        }
        resultsViewList = (RecyclerView) mainView.findViewById(R.id.results_list);
        resultsViewList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built over the exercises field, which onDaySelected refills.
        exerciseListAdapter = new ExerciseListAdapter(exercises);
        resultsViewList.setAdapter(exerciseListAdapter);
    }


    /**
     * Does nothing while daysList is still empty or the session id is out of range. Without full
     * access, session 0 always starts, and session 1 starts once unlock is done. Session 1 without
     * unlock opens UnlockActivity, and any later session shows the upgrade dialog. Example:
     * session 2, no purchase, so the dialog appears.
     */
    private View.OnClickListener startClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int sessionId;
            if (currentDay != null && (sessionId = currentDay.getSessionId()) < daysList.size()) {
                if (!Preference.isTotalAllowed() && sessionId != 0 && !(sessionId == 1 && Preference.isUnlockDone())) {
                    if (sessionId == 1 && !Preference.isUnlockDone()) {
                        startActivity(new Intent(getActivity(), UnlockActivity.class));
                    } else {
                        showCustomDialog(currentDay.getTitle());
                    }
                } else {
                    ((ExerciseActivity) getActivity()).start(currentDay);
                    // The fragment is removed after the session starts, so the exercise screen is
                    // shown.
                    finish();
                }
            }
        }
    };

    /**
     * The upgrade prompt, titled with the locked day, offers purchase, more information, or
     * restarting from the first day.
     */
    private void showCustomDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(String.format(Locale.getDefault(), getString(R.string.is_only_available), title));
        builder.setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((ExerciseActivity) getActivity()).makePurchase();
            }
        });
        builder.setNegativeButton(R.string.find_out_more, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startPurchaseActivity();
            }
        });
        builder.setNeutralButton(R.string.repeat_1_day, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // daysList is not empty here, because the dialog only opens when the session id is
                // below its size.
                currentDay = daysList.get(0);
                ((ExerciseActivity) getActivity()).start(currentDay);
                finish();
            }
        });
        builder.show();
    }

    private void finish() {
        // commitAllowingStateLoss avoids an exception if the activity has already saved its state.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    private void generalClose() {
        // Closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finished_more:
                // With full access the button only shows calories, so tapping it does nothing.
                if (!Preference.isTotalAllowed()) {
                    ((BaseActivity) getActivity()).startPurchaseActivity();
                }
                break;
            case R.id.finished_continue:
                // Advances the saved row, wrapping back to 0. Multi wraps at the last day: with 3
                // days, row 2 becomes 0. Full access wraps at the table's last row. Otherwise the
                // limit is row 1 if unlock is done, else row 0. So with unlock done, 0 becomes 1
                // and 1 becomes 0; without it, 0 stays 0.
                int nextSession = Preference.getCurrentExerciseRow(tableId);
                if (isMulti) {
                    nextSession = nextSession == daysList.size() - 1 ? 0 : nextSession + 1;
                } else {
                    List<Table> tables = databaseAccess.getTables();
                    // Tables are indexed directly by tableId.
                    Table table = tables.get(tableId);
                    if (Preference.isTotalAllowed()) {
                        nextSession = nextSession == table.getRows().size() - 1 ? 0 : nextSession + 1;
                    } else {
                        int compare = Preference.isUnlockDone() ? 1 : 0;
                        nextSession = nextSession == compare ? 0 : nextSession + 1;
                    }
                }
                Preference.saveCurrentExerciseRow(tableId, nextSession);
                ((ExerciseActivity) getActivity()).continueSession();
                break;
            case R.id.finished_review:
                ((BaseActivity) getActivity()).openPlayStore(null);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultLoad(ResultsData data) {
        List<Result> list = data.getList();
        // Becomes both the pager page and the daysList index, so it must be below the number of
        // days built.
        int position = Preference.getCurrentExerciseRow(tableId);
        buildDaysList(list);
        progressView.setVisibility(View.GONE);
        updateDaysView(position, daysList);
    }

    /**
     * Clears and refills daysList. For multi, each of max days joins one row from every entry's
     * table and advances that entry's cursor, wrapping when it reaches the row count. Example: 3
     * rows, cursor 2, so the day uses row 2 and sets 3; the next day resets to 0, uses row 0 and
     * sets 1.
     */
    private void buildDaysList(List<Result> list) {
        daysList.clear();
        List<Table> tables = databaseAccess.getTables();
        List<Exercise> mainEx = databaseAccess.getExercises();
        if (isMulti) {
            int max = ExerciseUtils.defineStartRowPositionAndMax(multiList, tables);
            int dayId = 0;
            for (int i = 0; i < max; i++) {
                List<Exercise> dayExercises = new ArrayList<>();
                for (Multi multi : multiList) {
                    Table table = tables.get(multi.getTableId());
                    List<TableRow> rows = table.getRows();
                    int r = multi.getRow();
                    if (r == rows.size()) {
                        r = 0;
                    }
                    TableRow tableRow = rows.get(r);
                    dayExercises.addAll(ExerciseUtils.defineExercises(mainEx, tableRow, list));
                    multi.setRow(++r);
                }
                // Multi day ids run from 0 in order, and are never marked complete.
                DayModel model = new DayModel(false, tableId, dayId++, dayExercises, getString(R.string.day_text));
                daysList.add(model);
            }
        } else {
            Table table = tables.get(tableId);
            Set<String> sessions = Preference.completeSessions(tableId);
            for (TableRow row : table.getRows()) {
                int sessionId = row.getSessionId();
                boolean isCompleted = ExerciseUtils.defineCompleted(sessionId, sessions);
                List<Exercise> rowExercises = ExerciseUtils.defineExercises(mainEx, row, list);
                // The day id is one less than the row's session id: session 1 becomes day 0, the
                // free day in startClick's check.
                DayModel model = new DayModel(isCompleted, tableId, sessionId - 1, rowExercises,
                        getString(R.string.day_text));
                daysList.add(model);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDaySelected(DayModel model) {
        currentDay = model;
        if (resultsViewList != null) {
            exercises.clear();
            exercises.addAll(currentDay.getExercises());
            exerciseListAdapter.notifyDataSetChanged();
            YoYo.with(Techniques.FadeIn).playOn(resultsViewList);
        }
    }

    /**
     * Builds the days with no results, then gives the day equal to currentDay, as DayModel.equals
     * decides, the exercises just performed.
     */
    private void buildCompleteList() {
        buildDaysList(new ArrayList<Result>());
        for (DayModel model : daysList) {
            if (model.equals(currentDay)) {
                model.replaceExercises(currentDay.getExercises());
            }
        }
        int position = Preference.getCurrentExerciseRow(tableId);
        updateDaysView(position, daysList);
    }

    /**
     * Sets up the day pager at the saved position. After a session paging is locked, so only that
     * day can be viewed.
     */
    private void updateDaysView(int position, List<DayModel> daysList) {
        HWPager pager = (HWPager) mainView.findViewById(R.id.post_result_days);
        int pageMargin = getResources().getDimensionPixelSize(R.dimen.pager_margin);
        pager.setPageMargin(pageMargin);
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new DayAdapter(tableId, daysList, pager, getActivity()));
        pager.setCurrentItem(position);
        if (!state) {
            pager.setPagingEnabled(false);
        }
        // Called directly so the list shows the first selected page without waiting for a
        // selection event.
        onDaySelected(daysList.get(position));
    }

}
