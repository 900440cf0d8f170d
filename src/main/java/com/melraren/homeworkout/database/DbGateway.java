/*
 * Wraps four SQLite databases (exercise results, the Multi table, music entries and calories)
 * behind asynchronous insert, load, update and delete calls. Each public method builds an
 * AsyncTask, does its database work in doInBackground on AsyncTask.THREAD_POOL_EXECUTOR, and
 * reports back through a callback interface in onPostExecute, which runs on the main thread.
 * Because the pool can run tasks in parallel, separate calls are not ordered against each other;
 * only insertMulti and updateMulti chain a reload of the Multi table after their own write. Load
 * methods fill a list in the background and hand it to the callback only once that work has
 * finished.
 */
package com.melraren.homeworkout.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;

import com.melraren.homeworkout.activity.basic.BaseActivity;
import com.melraren.homeworkout.model.Calories;
import com.melraren.homeworkout.model.Multi;
import com.melraren.homeworkout.model.Music;
import com.melraren.homeworkout.model.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds no state of its own beyond the four database handles; it never opens or closes them, so
 * their lifetime belongs to whoever constructs the gateway.
 */
public class DbGateway {
    private SQLiteDatabase resultsDb;
    private SQLiteDatabase multiDb;
    private SQLiteDatabase dbMusic;
    private SQLiteDatabase dbCalories;

    /**
     * Each handle is used by a fixed set of methods: resultsDb by the exercise result methods,
     * multiDb by the Multi methods, dbMusic by the music methods and dbCalories by the calorie
     * methods.
     */
    public DbGateway(SQLiteDatabase resultsDb, SQLiteDatabase multiDb, SQLiteDatabase dbMusic, SQLiteDatabase dbCalories) {
        this.resultsDb = resultsDb;
        this.multiDb = multiDb;
        this.dbMusic = dbMusic;
        this.dbCalories = dbCalories;
    }

    /**
     * Adds one row with exercise id, count and timestamp to resultsDb, then asks DataStorage to
     * reload results once the insert has finished.
     */
    public void insertExercise(final int id, final int count, final long date) {
        AsyncTask<Void, Void, Void> async = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ContentValues values = new ContentValues();
                values.put(DatabaseAccess.TABLE_EXERCISE_ID, id);
                values.put(DatabaseAccess.TABLE_COUNT, count);
                values.put(DatabaseAccess.TABLE_DATE, date);
                try {
                    resultsDb.insert(DatabaseAccess.TABLE_ACHIEVEMENTS, null, values);
                } catch (SQLiteException e) {
                    // An SQLiteException is passed on unchanged, so a failed insert surfaces from
                    // the background task instead of being ignored.
                    throw e;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread only after the insert completes, so the reload is
                // started after the new row has been written.
                DataStorage.instance().loadResults();
            }
        };
        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads result rows newer than a cutoff chosen by state, sorts them newest first and passes
     * them to callback on the main thread, with an empty list if the query fails.
     */
    public void loadResults(final OnResultsLoad callback, final int state) {
        final List<Result> result = new ArrayList<>();
        long daysCount = 0;
        // 0 = last week, 1 = last month, 2 = everything
        switch (state) {
            case 0: {
                // 604800000 ms is 7 × 24 × 3600 × 1000, seven days; 2592000000 below is thirty
                // days and needs the L suffix because it exceeds the int range.
                daysCount = 604800000;
                break;
            }
            case 1: {
                daysCount = 2592000000L;
                break;
            }
            case 2: {
                daysCount = 0;
                break;
            }
        }
        // The cutoff is taken when loadResults is called, not when the task runs. For a state
        // outside 0 to 2, daysCount stays 0, so the filter becomes date > now and only rows dated
        // after the call are returned.
        final String[] selectionArgs = new String[]{String.valueOf(System.currentTimeMillis() - daysCount)};
        final String[] columns = new String[]{DatabaseAccess.TABLE_EXERCISE_ID, DatabaseAccess.TABLE_COUNT, DatabaseAccess.TABLE_DATE};
        AsyncTask<Void, Void, Void> execute = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Cursor cursor = null;
                try {
                    if (state == 2) {
                        cursor = resultsDb.query(DatabaseAccess.TABLE_ACHIEVEMENTS, null, null, null, null, null, null);
                    } else {
                        // State 2 queries every column with no filter, while states 0 and 1 read
                        // only the id, count and date columns.
                        cursor = resultsDb.query(DatabaseAccess.TABLE_ACHIEVEMENTS, columns, "date > ?", selectionArgs, null, null, null);
                    }
                    while (cursor.moveToNext()) {
                        // The cursor's 0-based row index is passed to ItemBuilder along with the
                        // cursor positioned on that row.
                        result.add(ItemBuilder.buildResult(cursor.getPosition(), cursor));
                    }

                    // Sorting happens on the background thread, before the list reaches the
                    // callback.
                    Collections.sort(result, new ResultSorter());
                } catch (SQLiteException e) {
                    // onPostExecute then hands the callback an empty list.
                    result.clear();
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                callback.OnResultsLoadFinished(result);
            }

        };
        execute.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same row shape as insertExercise but written to dbCalories, and with no follow-up reload or
     * callback.
     */
    public void insertCalories(final int id, final int count, final long date) {
        AsyncTask<Void, Void, Void> async = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ContentValues values = new ContentValues();
                values.put(DatabaseAccess.TABLE_EXERCISE_ID, id);
                values.put(DatabaseAccess.TABLE_COUNT, count);
                values.put(DatabaseAccess.TABLE_DATE, date);
                try {
                    dbCalories.insert(DatabaseAccess.TABLE_ACHIEVEMENTS, null, values);
                } catch (SQLiteException e) {
                    throw e;
                }

                return null;
            }

        };
        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sums calorie entries into cumulative day, week, month and total windows. An entry can count
     * toward several windows; for example, 100 logged one hour ago and 50 logged ten days ago give
     * day 100, week 100, month 150 and total 150.
     */
    public void loadCalories(final OnCaloriesLoad callback) {
        final Calories result = new Calories();
        final List<Result> results = new ArrayList<>();
        // The three cutoffs are 1, 7 and 30 days before the moment loadCalories is called, fixed
        // before the task starts.
        final long day = System.currentTimeMillis() - 86400000;
        final long week = System.currentTimeMillis() - 604800000;
        final long month = System.currentTimeMillis() - 2592000000L;
        AsyncTask<Void, Void, Void> execute = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Every row is read; the date windows are applied in Java below rather than in the
                // query.
                Cursor cursor = dbCalories.query(DatabaseAccess.TABLE_ACHIEVEMENTS, null, null, null, null, null, null);
                try {
                    while (cursor.moveToNext()) {
                        results.add(ItemBuilder.buildResult(cursor.getPosition(), cursor));
                    }

                    for (Result item : results) {
                        if (item.getDate() > day) {
                            result.setDay(result.getDay() + item.getSize());
                        }
                        if (item.getDate() > week) {
                            result.setWeek(result.getWeek() + item.getSize());
                        }
                        if (item.getDate() > month) {
                            result.setMonth(result.getMonth() + item.getSize());
                        }
                        // Total is added for every row regardless of date.
                        result.setTotal(result.getTotal() + item.getSize());
                    }
                } catch (SQLiteException e) {
                    throw e;
                } finally {
                    if (cursor != null)
                        cursor.close();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                callback.OnCaloriesLoadFinished(result);
            }

        };
        execute.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Deletes every row of the table in dbCalories, then calls onDone(false) on the main thread.
     */
    public void resetCalories(final BaseActivity.OnReset callback) {
        AsyncTask<Void, Void, Void> async = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                dbCalories.delete(DatabaseAccess.TABLE_ACHIEVEMENTS, null, null);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                callback.onDone(false);
            }
        };
        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same as resetCalories but clears the results table in resultsDb.
     */
    public void resetAchievements(final BaseActivity.OnReset callback) {
        AsyncTask<Void, Void, Void> async = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                resultsDb.delete(DatabaseAccess.TABLE_ACHIEVEMENTS, null, null);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                callback.onDone(false);
            }
        };
        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads every row of the Multi table in row order and passes the list to callback on the main
     * thread.
     */
    public void loadMulti(final OnMultiLoad callback) {
        final List<Multi> result = new ArrayList<>();
        AsyncTask<Void, Void, Void> execute = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Cursor cursor = multiDb.query(DatabaseAccess.TABLE_MULTI, null, null, null, null, null, null);
                try {
                    while (cursor.moveToNext()) {
                        result.add(ItemBuilder.buildMulti(cursor.getPosition(), cursor));
                    }
                } catch (SQLiteException e) {
                    throw e;
                } finally {
                    if (cursor != null)
                        cursor.close();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                callback.OnMultiLoadFinished(result);
            }

        };
        execute.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Inserts a row holding only the exercise id; after the insert finishes, loadMulti runs with
     * the same callback, so the callback receives the full table including the new row.
     */
    public void insertMulti(final int id, final OnMultiLoad callback) {
        AsyncTask<Void, Void, Void> async = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ContentValues values = new ContentValues();
                values.put(DatabaseAccess.TABLE_EXERCISE_ID, id);
                try {
                    multiDb.insert(DatabaseAccess.TABLE_MULTI, null, values);
                } catch (SQLiteException e) {
                    throw e;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadMulti(callback);
            }
        };
        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Deletes the row whose ID column equals position, then calls the callback with true once the
     * delete task has run.
     */
    public void removeMulti(final int position, final OnMultiRemove callback) {
        AsyncTask<Void, Void, Void> execute = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                multiDb.delete(DatabaseAccess.TABLE_MULTI, "ID=" + position, null);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                callback.OnMultiRemoveFinished(true);
            }

        };
        execute.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sets the exercise id of the row whose ID equals position to value, then reloads the whole
     * table into callback.
     */
    public void updateMulti(final int position, final int value, final OnMultiLoad callback) {
        AsyncTask<Void, Void, Void> execute = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ContentValues cv = new ContentValues();
                cv.put(DatabaseAccess.TABLE_EXERCISE_ID, value);

                // The row ID is bound as a selection argument rather than written into the WHERE
                // text.
                String[] args = new String[]{String.valueOf(position)};
                multiDb.update(DatabaseAccess.TABLE_MULTI, cv, "ID=?", args);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadMulti(callback);
            }

        };
        execute.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stores a name and uri pair in dbMusic; nothing is reported back to the caller.
     */
    public void insertMusic(final String name, final String uri) {
        AsyncTask<String, Void, Void> async = new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                ContentValues values = new ContentValues();
                // params arrive in the order given to executeOnExecutor below: index 0 is the
                // name, index 1 the uri.
                values.put(DatabaseAccess.TABLE_MUSIC_NAME, params[0]);
                values.put(DatabaseAccess.TABLE_MUSIC_URI, params[1]);
                dbMusic.insert(DatabaseAccess.TABLE_MUSIC, null, values);
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        };
        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, name, uri);
    }

    /**
     * Removes every music row whose name equals the given name; rows with other names are kept.
     */
    public void clearMusic(String name) {
        AsyncTask<String, Void, Void> async = new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                try {
                    dbMusic.delete(DatabaseAccess.TABLE_MUSIC, DatabaseAccess.TABLE_MUSIC_NAME + "= ?", new String[]{params[0]});
                } catch (Exception e) {
                    // Any exception during the delete is printed and swallowed, so the caller gets
                    // no signal either way.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        };
        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, name);
    }

    /**
     * Reads every music row in row order and hands the list to callback on the main thread.
     */
    public void loadMusic(final OnMusicLoaded callback) {
        final List<Music> result = new ArrayList<>();
        AsyncTask<Void, Void, Void> execute = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                Cursor cursor = null;
                try {
                    cursor = dbMusic.query(DatabaseAccess.TABLE_MUSIC, null, null, null, null, null, null);
                    while (cursor.moveToNext()) {
                        result.add(ItemBuilder.buildMusic(cursor.getPosition(), cursor));
                    }
                } catch (SQLiteException e) {
                    throw e;
                } finally {
                    if (cursor != null)
                        cursor.close();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                callback.OnMusicListPrepared(result);
            }

        };
        execute.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The callbacks below are invoked from onPostExecute, so implementations run on the main
     * thread.
     */
    public interface OnResultsLoad {
        void OnResultsLoadFinished(List<Result> result);
    }

    public interface OnCaloriesLoad {
        void OnCaloriesLoadFinished(Calories result);
    }

    public interface OnMultiLoad {
        void OnMultiLoadFinished(List<Multi> result);
    }

    public interface OnMusicLoaded {
        void OnMusicListPrepared(List<Music> result);
    }

    /**
     * Receives true once the delete task has run.
     */
    public interface OnMultiRemove {
        void OnMultiRemoveFinished(boolean success);
    }

    // Orders results newest first
    public class ResultSorter implements Comparator<Result> {

        @Override
        public int compare(Result o1, Result o2) {
            // Returns -1 when o1 is newer, so later dates sort first; for dates 200 and 100,
            // compare gives -1 and the 200 entry comes first. Equal dates return 0 and keep their
            // relative order, because Collections.sort is stable.
            return o1.getDate() > o2.getDate() ? -1 : o1.getDate() == o2.getDate() ? 0 : 1;
        }
    }
}
