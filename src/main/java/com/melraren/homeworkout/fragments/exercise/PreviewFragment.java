/*
 * Shows the exercises of the saved current session before a workout starts, with free and
 * full-version exercise strips and start buttons. onCreate reads the table and, for multi
 * workouts, the list of Multi entries; onCreateView builds the view and requests results from
 * DatabaseApi, which arrive later as a ResultsData event in onResultLoad. That handler rebuilds
 * daysList from the database tables and the results, picks the day at the saved session row, and
 * fills the adapters. Starting hands the chosen day and the number of days to ExerciseActivity and
 * removes this fragment.
 */
package com.melraren.homeworkout.fragments.exercise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.ExerciseActivity;
import com.melraren.homeworkout.adapter.ExerciseHorListAdapter;
import com.melraren.homeworkout.database.DatabaseAccess;
import com.melraren.homeworkout.database.DatabaseApi;
import com.melraren.homeworkout.database.model.ResultsData;
import com.melraren.homeworkout.fragments.base.BaseFragment;
import com.melraren.homeworkout.model.database.Exercise;
import com.melraren.homeworkout.model.database.Table;
import com.melraren.homeworkout.model.database.TableRow;
import com.melraren.homeworkout.model.home.DayModel;
import com.melraren.homeworkout.model.home.HomeMenu;
import com.melraren.homeworkout.model.home.Multi;
import com.melraren.homeworkout.model.home.TablePresentation;
import com.melraren.homeworkout.model.results.Result;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.services.image.ImageLoaderApi;
import com.melraren.homeworkout.utils.AppUtils;
import com.melraren.homeworkout.utils.ExerciseUtils;
import com.melraren.homeworkout.utils.Logger;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.views.HomeButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the exercises of the current session and lets the user start the workout.
 */

public class PreviewFragment extends BaseFragment implements View.OnClickListener {

    // Main fragment view
    private View mainView, progressView;
    // Table info for current category.
    private TablePresentation tablePresentation;
    // SQL access
    private DatabaseAccess databaseAccess;
    // Represent general information about how much rows/sessions do we have in current table.
    private List<DayModel> daysList = new ArrayList<>();
    // Data about showed workout
    private DayModel currentDay;
    // Additional flag which represent "multi case".
    private boolean isMulti, isFailed;
    // Multi exercise list.
    private List<Multi> multiList;

    // Exercise recycle views.
    private ExerciseHorListAdapter freeAdapter, proAdapter;
    /**
     * The adapters hold these lists, so they are cleared and refilled in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<Exercise> freeList = new ArrayList<>(), proList = new ArrayList<>();
    private RecyclerView freeRecycle, proRecycle;

    /**
     * Arguments: the table to preview and, for multi tables, the Multi entries whose rows are
     * combined into each day.
     */
    public static PreviewFragment createInstance(final TablePresentation presentation,
                                                 final ArrayList<Multi> multi) {
        final PreviewFragment fragment = new PreviewFragment();
        final Bundle b = new Bundle();
        b.putParcelable("table_representation", presentation);
        b.putParcelableArrayList("multi_list", multi);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePreviewUI();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the argument checks, so even a failed instance stays subscribed until
        // onDestroyView unregisters it.
        EventBus.getDefault().register(this);

        final Bundle b = getArguments();
        databaseAccess = DatabaseAccess.getInstance(getActivity());

        if (b == null || !b.containsKey("table_representation")
                || !databaseAccess.isAvailable()) {
            // isFailed tells onCreateView to return the bare layout without loading anything,
            // since the activity is already finishing.
            isFailed = true;
            Logger.e("No keys or data available.");
            generalClose();
            return;
        }

        tablePresentation = b.getParcelable("table_representation");

        if (tablePresentation == null) {
            isFailed = true;
            Logger.e("No actual data.");
            generalClose();
            return;
        }

        isMulti = tablePresentation.isMulti();

        multiList = b.getParcelableArrayList("multi_list");

        // A multi table cannot build its days without the Multi entries, so their absence closes
        // the screen like a missing table.
        if (isMulti && multiList == null) {
            isFailed = true;
            Logger.e("No multi data.");
            generalClose();
            return;
        }

        Logger.i("Fetch table data: " + tablePresentation.toString());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_preview, container, false);
        // Make sure we can't click on fragment below. Use fake "do nothing" listener.
        mainView.setOnClickListener(null);
        if (isFailed) {
            return mainView;
        }

        sendScreen(getString(R.string.analytics_end));

        progressView = mainView.findViewById(R.id.load_progress);
        final ImageView previewGrad = mainView.findViewById(R.id.preview_premium_gradient);
        AppServices.get(ImageLoaderApi.class).loadImage(previewGrad, R.drawable.main_gradient);

        final HomeButton freeButton = mainView.findViewById(R.id.start_free_exercise);
        final HomeButton proButton = mainView.findViewById(R.id.start_pro_exercise);

        // Applied again in onResume; for full-version users it hides the free section and the
        // feature list and sets the pro start button to full width.
        updatePreviewUI();

        freeButton.setOnClickListener(this);
        proButton.setOnClickListener(this);

        proRecycle = mainView.findViewById(R.id.preview_pro_recycle);
        proRecycle.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));
        proAdapter = new ExerciseHorListAdapter(proList);
        proRecycle.setAdapter(proAdapter);

        // The free strip is set up only for users without the full version; onResultLoad fills it
        // under the same check.
        if (!Preference.isTotalAllowed()) {

            freeRecycle = mainView.findViewById(R.id.preview_free_recycle);
            freeRecycle.setLayoutManager(new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.HORIZONTAL, false));
            freeAdapter = new ExerciseHorListAdapter(freeList);
            freeRecycle.setAdapter(freeAdapter);
        }

        if (progressView != null) {
            // The progress view stays visible until onResultLoad hides it.
            progressView.setVisibility(View.VISIBLE);
        }

        // Multi tables load TOTAL results, others PER_TABLE results for the pro table; the reply
        // is delivered to onResultLoad.
        AppServices.get(DatabaseApi.class)
                .loadResults(isMulti ? Result.ResultType.TOTAL : Result.ResultType.PER_TABLE,
                        tablePresentation.getProId());
        return mainView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_pro_exercise: {
                if (!Preference.isTotalAllowed()) {
                    // The return stops the fall-through, so users without the full version only
                    // reach the purchase screen.
                    AppUtils.startPurchaseActivity(getActivity());
                    return;
                }
                // Premium users fall through and start the workout.
            }
            case R.id.start_free_exercise: {
                // currentDay is null until onResultLoad has picked a day, so taps before the data
                // arrives do nothing.
                if (currentDay != null && getActivity() instanceof ExerciseActivity) {
                    ((ExerciseActivity) getActivity()).start(currentDay, daysList.size());
                    closePreview();
                }
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultLoad(final ResultsData data) {
        final List<Result> results = data.getList();
        // The saved row selects which day to show; it must lie within daysList or the screen
        // closes.
        final int currentDayPosition = Preference.getCurrentSessionRow(tablePresentation.getProId());

        // buildDaysList may itself call generalClose and leave daysList empty, which then also
        // takes the else branch.
        buildDaysList(results);

        progressView.setVisibility(View.GONE);

        if (!daysList.isEmpty() && currentDayPosition < daysList.size() && currentDayPosition >= 0) {
            currentDay = daysList.get(currentDayPosition);
            if (currentDay == null) {
                generalClose();
                return;
            }
            updateTopUi();

            if (!Preference.isTotalAllowed()) {
                freeList.clear();
                freeList.addAll(currentDay.getFreeExercises());

                freeAdapter.notifyDataSetChanged();
                // Scrolling is posted so it runs after the adapter change, resetting the strip to
                // its first exercise.
                freeRecycle.post(() -> freeRecycle.smoothScrollToPosition(0));
            }

            proList.clear();
            proList.addAll(currentDay.getProExercises());

            proAdapter.notifyDataSetChanged();
            proRecycle.post(() -> proRecycle.smoothScrollToPosition(0));

        } else {
            generalClose();
        }
    }

    private void updateTopUi() {
        HomeMenu menu = HomeMenu.byPosition(AppUtils.definePositionFromTable(tablePresentation.getFreeId()));
        final String mainTitle = getString(menu.getTitle());
        final String exerciseTitle = currentDay.getTitle();

        final TextView topTitle = mainView.findViewById(R.id.preview_top_title);
        final String title = String.format(Locale.getDefault(), "%s\n%s", mainTitle,
                exerciseTitle);
        topTitle.setText(title);
        final ImageView topImage = mainView.findViewById(R.id.preview_top_image);
        AppServices.get(ImageLoaderApi.class).loadImage(topImage, menu.getMainIcon());
    }

    private void buildDaysList(List<Result> results) {
        daysList.clear();
        final List<Exercise> exercisesDatabase = databaseAccess.getExercises();

        if (isMulti) {
            // Each of the maxRows days draws one row from every Multi entry, in multiList order.
            final int maxRows = ExerciseUtils.defineStartRowPositionAndMax(multiList, databaseAccess);
            int sessionIdx = 0;
            for (int i = 0; i < maxRows; i++) {
                final List<Exercise> exerciseListCombine = new ArrayList<>();
                for (Multi multi : multiList) {
                    final Table table = databaseAccess.getTable(multi.getTableId());
                    final List<TableRow> rows = table.getRows();
                    final int rowPosition = multi.getRow();
                    // Rows wrap per table: with 5 rows, a stored row 5 reads row 0, and the entry
                    // then points at row 1 for the next day.
                    final int rowIndex = rowPosition == rows.size() ? 0 : rowPosition;
                    exerciseListCombine.addAll(
                            ExerciseUtils.defineExercises(exercisesDatabase,
                                    rows.get(rowIndex), results));
                    // The Multi entry keeps the cursor, so consecutive days read consecutive rows
                    // of each table.
                    multi.setRow(rowIndex + 1);
                }
                // Multi days are never marked complete and use the same combined list for free and
                // pro exercises.
                final DayModel day = new DayModel(false, sessionIdx++,
                        exerciseListCombine,
                        exerciseListCombine,
                        getString(R.string.day_text));
                daysList.add(day);
            }
        } else {
            final Table proTable = databaseAccess.getTable(tablePresentation.getProId());
            final Table freeTable = databaseAccess.getTable(tablePresentation.getFreeId());
            final Set<String> completeSessions = Preference.completeSessions(tablePresentation.getProId());

            final int freeRows = freeTable.getRows().size();
            final int proRows = proTable.getRows().size();
            // The loop indexes both tables with the same i, so their row counts must match; a
            // mismatch closes the screen.
            final int maxRows = proRows;

            if (freeRows != proRows) {
                Logger.e("Inconsistent tables");
                generalClose();
                return;
            }

            for (int i = 0; i < maxRows; i++) {

                final TableRow freeRow = freeTable.getRows().get(i);
                final TableRow proRow = proTable.getRows().get(i);
                // The session id comes from the pro row, and the completed set is read under the
                // pro table id.
                final int sessionId = proRow.getSessionId();
                // A session counts as done if its id was saved as complete.
                final boolean isComplete = completeSessions.contains(String.valueOf(sessionId));

                final List<Exercise> freeExercises = ExerciseUtils.defineExercises(exercisesDatabase,
                        freeRow, results);
                final List<Exercise> proExercises = ExerciseUtils.defineExercises(exercisesDatabase,
                        proRow, results);

                // The day is given sessionId - 1; CompleteFragment saves getSessionId() + 1, so a
                // row with session id 3 is passed 2 here and recorded as "3", the string looked up
                // above.
                final DayModel day = new DayModel(isComplete, sessionId - 1,
                        freeExercises, proExercises, getString(R.string.day_text));
                daysList.add(day);
            }
        }
    }


    private void updatePreviewUI() {
        // Users without the full version keep the default layout with both sections.
        if (!Preference.isTotalAllowed()) {
            return;
        }

        mainView.findViewById(R.id.preview_free_container).setVisibility(View.GONE);
        mainView.findViewById(R.id.preview_pro_features).setVisibility(View.GONE);
        final Button start = mainView.findViewById(R.id.start_pro_exercise);
        final ViewGroup.LayoutParams params = start.getLayoutParams();
        // With the free section gone, the pro start button takes the full width.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private void closePreview() {
        // isAdded skips removal when the fragment is not attached; commitAllowingStateLoss lets
        // the removal go through even after the activity has saved its state.
        if (getActivity() != null && this.isAdded()) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .remove(PreviewFragment.this)
                    .commitAllowingStateLoss();
        }
    }
}
