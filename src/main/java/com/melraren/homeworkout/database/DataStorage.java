/*
 * Keeps one process-wide list of type-2 results. The first instance() call builds the object, and
 * its constructor asks DbGateway for the results. OnResultsLoadFinished later refills the same
 * list in place. getResults hands out that live list, so callers see it empty until the load
 * completes.
 */
package com.melraren.homeworkout.database;

import com.melraren.homeworkout.application.HomeApplication;
import com.melraren.homeworkout.model.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the results loaded from the database.
 */

public class DataStorage implements DbGateway.OnResultsLoad {

    private List<Result> result;

    public void loadResults() {
        HomeApplication.getDbGateway().loadResults(this, 2);
    }

    private static DataStorage mInstance = null;

    public DataStorage() {
        result = new ArrayList<>();
        loadResults();
    }

    public static DataStorage instance() {
        // Locking on the class ensures only one instance is ever created, even when several
        // threads call this at once.
        synchronized (DataStorage.class) {
            if (mInstance == null) {
                mInstance = new DataStorage();
            }
            return mInstance;
        }
    }

    public List<Result> getResults() {
        return result;
    }

    @Override
    public void OnResultsLoadFinished(List<Result> items) {
        result.clear();
        result.addAll(items);
    }
}
