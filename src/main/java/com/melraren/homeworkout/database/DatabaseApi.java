/*
 * Declares the user-data operations: load, insert, update and remove for multi entries, plus load,
 * insert and clear or reset for music, results and calories. Every method returns void, so nothing
 * is handed back through the call itself.
 */
package com.melraren.homeworkout.database;

import com.melraren.homeworkout.model.results.Result;

@SuppressWarnings("UnusedDeclaration")
public interface DatabaseApi {

    void loadMulti();

    void insertMulti(int tableId);

    void updateMulti(int position, int tableId);

    void removeMulti(int position);

    void loadMusic();

    void insertMusic(String musicName, String musicUri);

    void clearMusic(String musicName);

    void loadResults(Result.ResultType type, int tableId);

    void insertResult(String resultName, int resultCount, String resultComplete,
                      long resultDate, int exerciseId, int sessionId, int tableId);

    void resetResults();

    void loadCalories();

    void insertCalories(String name, double value, long date,
                        int exerciseId, int sessionId, int tableId);

    void resetCalories();
}
