/*
 * Base activity that requests type-2 Result rows from DbGateway as soon as it is created and
 * copies them into mDataList. On a pool thread it then sets each result's exercise name and count
 * text from the exercise table. Only after that does it call the subclass's updateData on the main
 * thread. Subclasses may call loadResults again with another type. resetData forwards to the
 * gateway's resetAchievements.
 */
package com.melraren.homeworkout.activity.basic;

import android.os.AsyncTask;
import android.os.Bundle;

import com.melraren.homeworkout.application.HomeApplication;
import com.melraren.homeworkout.database.DatabaseAccess;
import com.melraren.homeworkout.database.DbGateway;
import com.melraren.homeworkout.model.Exercise;

import java.util.ArrayList;
import java.util.List;

abstract public class ResultsDatabase extends BaseActivity implements DbGateway.OnResultsLoad {

    protected List<com.melraren.homeworkout.model.Result> mDataList = new ArrayList<>();
    private DbGateway mGateway;

    abstract public void updateData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGateway = HomeApplication.getDbGateway();
        // The load starts immediately with type 2, the same type DataStorage requests.
        loadResults(2);
    }

    protected void loadResults(int type) {
        mGateway.loadResults(this, type);
    }

    @Override
    public void OnResultsLoadFinished(List<com.melraren.homeworkout.model.Result> items) {
        // Clearing before addAll replaces the previous results instead of appending, so repeated
        // loads do not duplicate rows.
        mDataList.clear();
        mDataList.addAll(items);
        // fillNamesAndCounts reads the database, so it runs on the thread pool. updateData runs afterwards
        // on the main thread in onPostExecute.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                fillNamesAndCounts();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                updateData();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    // Fills in each result's exercise name and "<size> <complete>" count text
    private void fillNamesAndCounts() {
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        List<Exercise> exercises = databaseAccess.loadExercises();
        databaseAccess.close();
        StringBuilder stringBuilder = new StringBuilder();
        for (com.melraren.homeworkout.model.Result result : mDataList) {

            // One builder is reused for every result, so it must be emptied at the start of each
            // pass.
            stringBuilder.setLength(0);
            // Result ids are treated as 1-based positions in the exercise list. For example, id 3
            // reads exercises.get(2).
            Exercise exercise = exercises.get(result.getId() - 1);
            result.setName(exercise.getName());

            // A result of size 12 whose exercise has complete text "reps" gets the count "12
            // reps".
            stringBuilder.append(result.getSize());
            stringBuilder.append(" ");
            stringBuilder.append(exercise.getComplete());

            result.setCount(stringBuilder.toString());
        }
    }

    protected void resetData(OnReset onReset) {
        mGateway.resetAchievements(onReset);
    }
}
