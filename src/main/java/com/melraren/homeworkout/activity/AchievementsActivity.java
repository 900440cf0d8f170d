/*
 * Shows workout results filtered to the past seven days, the past month or all time, and lets the
 * user clear them. onCreate builds the views and the adapter, registers with EventBus and requests
 * the all-time results from DatabaseApi. The list comes back as a ResultsData event in
 * onResultLoad, which refills dataList in place and refreshes the adapter. The filter buttons set
 * currentState, which both the reload request and the title read. Reset goes through
 * BaseActivity.resetResults with this activity as the OnReset callback, and the user's answer
 * arrives in onDone.
 */
package com.melraren.homeworkout.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.basic.BaseActivity;
import com.melraren.homeworkout.adapter.ExerciseListAdapter;
import com.melraren.homeworkout.database.DatabaseApi;
import com.melraren.homeworkout.database.model.ResultsData;
import com.melraren.homeworkout.model.results.Result;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.views.RegularText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AchievementsActivity extends BaseActivity
        implements View.OnClickListener, BaseActivity.OnReset {

    /**
     * The same list instance is handed to ExerciseListAdapter, so updates clear and refill it in
     * place rather than replacing it.
     */
    private List<Result> dataList = new ArrayList<>();

    private ExerciseListAdapter resultsAdapter;
    private RecyclerView resultsRecycle;
    private RegularText resultsTitle;
    /**
     * Starts as TOTAL to match the first load in onCreate, and drives both loadResults and
     * formTitle.
     */
    private Result.ResultType currentState = Result.ResultType.TOTAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievements);

        initViews();
        // Must run after initViews, because it uses resultsTitle and resultsRecycle.
        initData();

        // Registration comes before the first load so that the ResultsData event for that load can
        // reach onResultLoad.
        EventBus.getDefault().register(this);
        loadResults(Result.ResultType.TOTAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadResults(final Result.ResultType type) {
        DatabaseApi databaseApi = AppServices.get(DatabaseApi.class);
        // Nothing is returned here; the filtered list comes back through the ResultsData
        // subscriber below.
        databaseApi.loadResults(type, -1);
    }

    private void initData() {
        setTitle();

        resultsAdapter = new ExerciseListAdapter(dataList);
        resultsRecycle.setAdapter(resultsAdapter);
    }

    private void initViews() {
        resultsRecycle = findViewById(R.id.results_recycle);
        resultsRecycle.setLayoutManager(new LinearLayoutManager(this));
        resultsTitle = findViewById(R.id.results_title);
        findViewById(R.id.results_seven).setOnClickListener(this);
        findViewById(R.id.results_month).setOnClickListener(this);
        findViewById(R.id.results_total).setOnClickListener(this);
        findViewById(R.id.results_reset).setOnClickListener(this);
    }

    private String formTitle() {
        switch (currentState) {
            case SEVEN:
                return getString(R.string.past_seven);
            case MONTH:
                return getString(R.string.past_month);
            case TOTAL:
                return getString(R.string.total);

        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.results_seven:
                currentState = Result.ResultType.SEVEN;
                loadResults(currentState);
                break;
            case R.id.results_month:
                currentState = Result.ResultType.MONTH;
                loadResults(currentState);
                break;
            case R.id.results_total:
                currentState = Result.ResultType.TOTAL;
                loadResults(currentState);
                break;
            // Reset leaves currentState unchanged, so the title code below still shows the current
            // filter.
            case R.id.results_reset:
                resetResults(this);
                break;
        }

        // The title animation, the button pulse and the title refresh run for every button, reset
        // included.
        YoYo.with(Techniques.FadeInDown).duration(600L).playOn(resultsTitle);
        YoYo.with(Techniques.Pulse).playOn(v);
        setTitle();
    }

    private void setTitle() {
        resultsTitle.setText(formTitle());
    }

    public void updateData() {
        resultsAdapter.notifyDataSetChanged();
        // An empty result only clears the list and plays no fade-in.
        if (!dataList.isEmpty()) {
            YoYo.with(Techniques.FadeIn).playOn(resultsRecycle);
        }
    }

	@Override
	public void onDone(boolean accept) {
		// If accept is false, the stored results are left untouched.
		if (accept) {
			DatabaseApi databaseApi = AppServices.get(DatabaseApi.class);
			databaseApi.resetResults();
		}
	}


	@SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultLoad(ResultsData data) {
        dataList.clear();
        dataList.addAll(data.getList());
        updateData();
    }
}
