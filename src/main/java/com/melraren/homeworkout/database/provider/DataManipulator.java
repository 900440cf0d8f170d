/*
 * Implements DatabaseApi by turning each call into a background job on this instance's JobManager,
 * so no method here touches the database or returns data. Insert and update methods first pack
 * their arguments into ContentValues keyed by ApplicationDataProvider's column names. Load, reset
 * and clear methods pass only a job type and, where needed, a filter, position or name. Every job
 * gets the ContentResolver of the stored application context, and any outcome is delivered by the
 * job itself rather than by these void methods.
 */
package com.melraren.homeworkout.database.provider;

import android.content.ContentValues;
import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.melraren.homeworkout.database.DatabaseApi;
import com.melraren.homeworkout.database.job.CaloriesJob;
import com.melraren.homeworkout.database.job.MultiJob;
import com.melraren.homeworkout.database.job.MusicJob;
import com.melraren.homeworkout.database.job.ResultsJob;
import com.melraren.homeworkout.database.job.base.CommonJob;
import com.melraren.homeworkout.model.results.Result;

import java.util.Calendar;

public class DataManipulator implements DatabaseApi {

    private JobManager jobManager;

    private Context applicationContext;

    /**
     * Builds the JobManager from a default Configuration for this context, so each DataManipulator
     * instance owns its own queue.
     */
    public DataManipulator(Context applicationContext) {
        this.applicationContext = applicationContext;
        Configuration.Builder builder = new Configuration.Builder(applicationContext);
        Configuration config = builder.build();
        jobManager = new JobManager(config);
    }

    @Override
    public void loadCalories() {
        // QUERY with no values or filter; what is read and published is up to CaloriesJob.
        jobManager.addJobInBackground(new CaloriesJob(
                CommonJob.DataJobType.QUERY, applicationContext.getContentResolver()));
    }

    @Override
    public void resetCalories() {
        jobManager.addJobInBackground(new CaloriesJob(
                CommonJob.DataJobType.DELETE, applicationContext.getContentResolver()));
    }

    @Override
    public void insertCalories(String name, double calories, long date, int exercise_id, int session_id, int table_id) {
        // Keys must match the calories table columns; date is stored as the given long and
        // calories as a double.
        ContentValues contentValues = new ContentValues();
        contentValues.put(ApplicationDataProvider._NAME, name);
        contentValues.put(ApplicationDataProvider._DATE, date);
        contentValues.put(ApplicationDataProvider.CALORIES_VALUE, calories);
        contentValues.put(ApplicationDataProvider.EXERCISE_ID, exercise_id);
        contentValues.put(ApplicationDataProvider.SESSION_ID, session_id);
        contentValues.put(ApplicationDataProvider.TABLE_ID, table_id);
        jobManager.addJobInBackground(new CaloriesJob(
                CommonJob.DataJobType.INSERT, contentValues, applicationContext.getContentResolver()));
    }

    @Override
    public void insertResult(String name, int result_count, String result_complete, long date, int exercise_id, int session_id, int table_id) {
        // Same key set as the results table minus _id; result_complete is stored as TEXT.
        ContentValues contentValues = new ContentValues();
        contentValues.put(ApplicationDataProvider._NAME, name);
        contentValues.put(ApplicationDataProvider._DATE, date);
        contentValues.put(ApplicationDataProvider.RESULT_COUNT, result_count);
        contentValues.put(ApplicationDataProvider.RESULT_COMPLETE, result_complete);
        contentValues.put(ApplicationDataProvider.EXERCISE_ID, exercise_id);
        contentValues.put(ApplicationDataProvider.SESSION_ID, session_id);
        contentValues.put(ApplicationDataProvider.TABLE_ID, table_id);
        jobManager.addJobInBackground(new ResultsJob(
                CommonJob.DataJobType.INSERT, contentValues, applicationContext.getContentResolver()));
    }

    @Override
    public void loadResults(Result.ResultType resultType, int table_id) {
        // Both stay null unless a case below sets them, so any ResultType not handled here reaches
        // the job with no filter; a null resultType throws NullPointerException at the switch.
        String selection = null;
        String[] selectionArgs = null;
        Calendar rightNow;
        long duration;
        switch (resultType) {
            case SEVEN:
            case MONTH:
                rightNow = Calendar.getInstance();
                // 30 days or 7 days in milliseconds
                duration = resultType == Result.ResultType.MONTH ? 2592000000L : 604800000L;
                // The cutoff is the current time minus the window; for example, with now at
                // 1,000,000,000,000 ms a SEVEN load gives 999,395,200,000, and only rows with a
                // later date are kept.
                long dateFrom = rightNow.getTimeInMillis() - duration;
                selection = "date > ?";
                // The cutoff goes in as a string argument; because date has NUMERIC affinity,
                // SQLite converts it to a number before comparing, so the comparison is numeric.
                selectionArgs = new String[]{String.valueOf(dateFrom)};
                break;
            case PER_TABLE:
                // table_id is used only in this case and is ignored for SEVEN and MONTH.
                selection = "table_id=?";
                selectionArgs = new String[]{String.valueOf(table_id)};
                break;
        }
        jobManager.addJobInBackground(new ResultsJob(
                selection, selectionArgs, CommonJob.DataJobType.QUERY, applicationContext.getContentResolver()));
    }

    @Override
    public void resetResults() {
        jobManager.addJobInBackground(new ResultsJob(
                CommonJob.DataJobType.DELETE, applicationContext.getContentResolver()));
    }

    @Override
    public void loadMulti() {
        jobManager.addJobInBackground(new MultiJob(
                CommonJob.DataJobType.QUERY, applicationContext.getContentResolver()));
    }

    @Override
    public void removeMulti(int position) {
        // The position travels with the job; how it is used is decided inside MultiJob.
        jobManager.addJobInBackground(new MultiJob(position,
                CommonJob.DataJobType.DELETE, applicationContext.getContentResolver()));
    }

    @Override
    public void insertMulti(int table_id) {
        // A multi row carries only table_id, so that is the single value put.
        ContentValues contentValues = new ContentValues();
        contentValues.put(ApplicationDataProvider.TABLE_ID, table_id);
        jobManager.addJobInBackground(new MultiJob(
                CommonJob.DataJobType.INSERT, contentValues, applicationContext.getContentResolver()));
    }

    @Override
    public void updateMulti(int position, int table_id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ApplicationDataProvider.TABLE_ID, table_id);
        // UPDATE carries both the position and the new table_id value.
        jobManager.addJobInBackground(new MultiJob(position,
                CommonJob.DataJobType.UPDATE, contentValues, applicationContext.getContentResolver()));
    }

    @Override
    public void loadMusic() {
        jobManager.addJobInBackground(new MusicJob(
                CommonJob.DataJobType.QUERY, applicationContext.getContentResolver()));
    }

    @Override
    public void insertMusic(String title, String _uri) {
        ContentValues contentValues = new ContentValues();
        // The title and URI string map to the music table's name and uri columns.
        contentValues.put(ApplicationDataProvider.MUSIC_NAME, title);
        contentValues.put(ApplicationDataProvider.MUSIC_URI_PATH, _uri);
        jobManager.addJobInBackground(new MusicJob(
                CommonJob.DataJobType.INSERT, contentValues, applicationContext.getContentResolver()));
    }

    @Override
    public void clearMusic(String musicName) {
        // The music name is handed to MusicJob along with the DELETE type.
        jobManager.addJobInBackground(new MusicJob(musicName,
                CommonJob.DataJobType.DELETE, applicationContext.getContentResolver()));
    }

}
