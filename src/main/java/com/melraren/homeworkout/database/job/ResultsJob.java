/*
 * Reads, clears and adds result rows through the content provider. QUERY fetches RESULTS_COLUMNS
 * under the optional where clause and arguments, sorts them with ResultSorter and posts a
 * ResultsData. DELETE removes every row and posts an empty ResultsData, while INSERT writes
 * contentValues and posts nothing.
 */
package com.melraren.homeworkout.database.job;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.melraren.homeworkout.database.ItemBuilder;
import com.melraren.homeworkout.database.job.base.CommonJob;
import com.melraren.homeworkout.database.model.ResultsData;
import com.melraren.homeworkout.database.provider.ApplicationDataProvider;
import com.melraren.homeworkout.model.results.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ResultsJob extends CommonJob {
    /**
     * Selection and arguments handed to the query; constructors without them leave both null,
     * which selects every row.
     */
    private String        where;
    private String[]      arg;

    public ResultsJob(DataJobType type, ContentResolver resolver) {
        super(type, null, resolver);
    }

    public ResultsJob(String where, String[] arg, DataJobType type, ContentResolver resolver) {
        super(type, null, resolver);
        this.where = where;
        this.arg = arg;
    }

    public ResultsJob(DataJobType type, ContentValues contentValues, ContentResolver resolver) {
        super(type, contentValues, resolver);
    }

    @Override
    public void onRun() throws Throwable {
        switch (jobType) {
            case QUERY: {
                Cursor cursor = null;
                List<Result> results = new ArrayList<>();
                try {
                    cursor = resolver.query(ApplicationDataProvider.RESULT_URI,
                        ApplicationDataProvider.RESULTS_COLUMNS, where, arg, null);
                    // A null cursor and an exception both post an empty list, so the receiver
                    // cannot tell a failure from having no results.
                    if (cursor == null) {
                        postResult(new ResultsData(new ArrayList<>()));
                    } else {

                        while (cursor.moveToNext()) {
                            results.add(ItemBuilder.buildResult(cursor.getPosition(), cursor));
                        }
                        // Sorting happens here because the query passes a null sort order.
                        Collections.sort(results, new ResultSorter());
                        postResult(new ResultsData(results));
                    }
                } catch (Exception e) {
                    postResult(new ResultsData(new ArrayList<>()));
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            }
            case DELETE: {
                // A null selection removes every result row.
                resolver.delete(ApplicationDataProvider.RESULT_URI, null, null);
                postResult(new ResultsData(new ArrayList<>()));
                break;
            }
            case INSERT: {
                resolver.insert(ApplicationDataProvider.RESULT_URI, contentValues);
                break;
            }
        }
    }

    /** Orders results newest first. */
    private static class ResultSorter implements Comparator<Result> {
        @Override public int compare(Result l, Result r) {
            // With dates 5 and 3, compare returns -1, so the date-5 result comes first.
            if (l.getDate() > r.getDate()) {
                return -1;
            }
            // Equal dates return 0, and Collections.sort is stable, so results on the same date
            // keep the order the cursor gave them.
            return l.getDate() == r.getDate() ? 0 : 1;
        }
    }
}
