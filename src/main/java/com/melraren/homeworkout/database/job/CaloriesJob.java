/*
 * Totals calorie entries into day, week, month and all-time sums on QUERY, deletes every calorie
 * row on DELETE, and adds one row on INSERT. The job type, the optional ContentValues and the
 * resolver go to CommonJob through the constructor, and onRun switches on jobType. A query first
 * copies every row into a list, then adds each value to every window whose cutoff its date passes,
 * and to the total.
 */
package com.melraren.homeworkout.database.job;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.melraren.homeworkout.database.ItemBuilder;
import com.melraren.homeworkout.database.job.base.CommonJob;
import com.melraren.homeworkout.database.model.Calorie;
import com.melraren.homeworkout.database.provider.ApplicationDataProvider;
import com.melraren.homeworkout.model.results.CaloriesSorted;

import java.util.ArrayList;
import java.util.List;

public class CaloriesJob extends CommonJob {

    /**
     * Passes null ContentValues, so it suits QUERY and DELETE, which never read contentValues.
     */
    public CaloriesJob(DataJobType type, ContentResolver resolver) {
        super(type, null, resolver);
    }

    public CaloriesJob(DataJobType type, ContentValues contentValues, ContentResolver resolver) {
        super(type, contentValues, resolver);
    }

    @Override
    public void onRun() {
        switch (jobType) {
            case QUERY: {
                Cursor cursor = null;
                // Each cutoff is now minus a fixed span in milliseconds: 86,400,000 for a day,
                // 604,800,000 for a week and 2,592,000,000 for 30 days. The L suffixes keep the
                // arithmetic in long, since 30 days in milliseconds exceeds the int maximum of
                // 2,147,483,647.
                long oneDay = System.currentTimeMillis() - 24L * 60L * 60L * 1000L;
                long oneWeek = System.currentTimeMillis() - 7L * 24L * 60L * 60L * 1000L;
                long oneMonth = System.currentTimeMillis() - 30L * 24L * 60L * 60L * 1000L;
                CaloriesSorted calories = new CaloriesSorted();
                List<Calorie> list = new ArrayList<>();

                try {
                    cursor = resolver.query(ApplicationDataProvider.CALORIES_URI, null, null, null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            list.add(ItemBuilder.buildCalorie(cursor.getPosition(), cursor));
                        }

                        // The windows nest: an entry dated three days ago fails the day test but
                        // passes the week and month tests, so it adds to week, month and total.
                        // The comparisons are strict, so a date exactly on a cutoff is left out of
                        // that window.
                        for (Calorie calorie : list) {
                            if (calorie.getDate() > oneDay) {
                                calories.setDay(calories.getDay() + calorie.getValue());
                            }
                            if (calorie.getDate() > oneWeek) {
                                calories.setWeek(calories.getWeek() + calorie.getValue());
                            }
                            if (calorie.getDate() > oneMonth) {
                                calories.setMonth(calories.getMonth() + calorie.getValue());
                            }
                            // The total counts every row, whatever its date.
                            calories.setTotal(calories.getTotal() + calorie.getValue());
                        }

                        postResult(calories);
                    } else {
                        // A null cursor and a thrown exception both post an empty CaloriesSorted,
                        // so a QUERY still hands back a result when the read fails.
                        postResult(new CaloriesSorted());
                    }
                } catch (Exception e) {
                    postResult(new CaloriesSorted());
                } finally {
                    // Closing in finally releases the cursor on both the success and the failure
                    // paths.
                    if (cursor != null) {
                        cursor.close();

                    }
                }
                break;
            }
            case DELETE: {
                resolver.delete(ApplicationDataProvider.CALORIES_URI, null, null);
                // After every row is removed, an empty CaloriesSorted is posted so receivers need
                // not run a query.
                postResult(new CaloriesSorted());
                break;
            }
            case INSERT: {
                // INSERT posts nothing, so new totals appear only after a later QUERY.
                resolver.insert(ApplicationDataProvider.CALORIES_URI, contentValues);
                break;
            }
        }
    }
}
