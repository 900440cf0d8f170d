/*
 * Static factories that turn the current row of an Android Cursor into model objects.
 * buildExercise and buildTableRow serve DatabaseAccess.loadData, and the public builders map fixed
 * column names for multi, music, result and calorie rows. Each method first moves the cursor to
 * the given position and then reads that row.
 */
package com.melraren.homeworkout.database;

import android.database.Cursor;
import android.text.TextUtils;

import com.melraren.homeworkout.database.model.Calorie;
import com.melraren.homeworkout.model.Music;
import com.melraren.homeworkout.model.database.Exercise;
import com.melraren.homeworkout.model.database.TableRow;
import com.melraren.homeworkout.model.home.Multi;
import com.melraren.homeworkout.model.results.Result;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class ItemBuilder {

    /**
     * Each column is read only when getColumnIndex finds it (index 0 or more), so a missing column
     * leaves that field at its default instead of failing.
     */
    static Exercise buildExercise(int exercisePosition, Cursor exerciseCursor) {
        exerciseCursor.moveToPosition(exercisePosition);
        Exercise exercise = new Exercise();

        int idIndex = exerciseCursor.getColumnIndex(DatabaseAccess.TABLE_EXERCISE_ID);
        if (idIndex >= 0) {
            exercise.setExerciseId(exerciseCursor.getInt(idIndex));
        }
        int nameIndex = exerciseCursor.getColumnIndex(DatabaseAccess.TABLE_EXERCISE_NAME);
        if (nameIndex >= 0) {
            exercise.setName(exerciseCursor.getString(nameIndex));
        }
        int descriptionIndex = exerciseCursor.getColumnIndex(DatabaseAccess.TABLE_EXERCISE_DESCRIPTION);
        if (descriptionIndex >= 0) {
            exercise.setDescription(exerciseCursor.getString(descriptionIndex));
        }
        // Reads picture1 to picture4 and stops at the first missing or empty one; e.g. with
        // picture1 and picture2 set and picture3 empty, the list holds two trimmed names even if
        // picture4 is set.
        List<String> pictures = new ArrayList<String>();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 1; i <= 4; i ++) {
            stringBuilder.setLength(0);
            stringBuilder.append(DatabaseAccess.TABLE_EXERCISE_PICTURE);
            stringBuilder.append(i);
            int index = exerciseCursor.getColumnIndex(stringBuilder.toString());
            if (index >= 0 && !TextUtils.isEmpty(exerciseCursor.getString(index))) {
                pictures.add(exerciseCursor.getString(index).trim());
            } else {
                break;
            }
        }
        exercise.setPictures(pictures);
        int completeIndex = exerciseCursor.getColumnIndex(DatabaseAccess.TABLE_EXERCISE_COMPLETE);
        if (completeIndex >= 0) {
            exercise.setComplete(exerciseCursor.getString(completeIndex));
        }
        int caloriesIndex = exerciseCursor.getColumnIndex(DatabaseAccess.TABLE_EXERCISE_CALORIES);
        if (caloriesIndex >= 0) {
            exercise.setCalories(exerciseCursor.getDouble(caloriesIndex));
        }
        return exercise;
    }

    /**
     * Unlike buildExercise, this has no presence checks: all seven session columns must exist, and
     * their six exercise ids fill slots 0 to 5 in column order.
     */
    static TableRow buildTableRow(int tablePosition, Cursor tableCursor) {
        tableCursor.moveToPosition(tablePosition);
        TableRow tableRow = new TableRow();
        int[] exercises = new int[6];
        tableRow.setSessionId(tableCursor.getInt(tableCursor.getColumnIndex(DatabaseAccess.TABLE_SESSION_ID)));
        exercises[0] = tableCursor.getInt(tableCursor.getColumnIndex(DatabaseAccess.TABLE_FIRST_EX_ID));
        exercises[1] = tableCursor.getInt(tableCursor.getColumnIndex(DatabaseAccess.TABLE_SECOND_EX_ID));
        exercises[2] = tableCursor.getInt(tableCursor.getColumnIndex(DatabaseAccess.TABLE_THIRD_EX_ID));
        exercises[3] = tableCursor.getInt(tableCursor.getColumnIndex(DatabaseAccess.TABLE_FOURTH_EX_ID));
        exercises[4] = tableCursor.getInt(tableCursor.getColumnIndex(DatabaseAccess.TABLE_FIFTH_EX_ID));
        exercises[5] = tableCursor.getInt(tableCursor.getColumnIndex(DatabaseAccess.TABLE_SIXTH_EX_ID));
        tableRow.setExercises(exercises);
        return tableRow;
    }

    /**
     * The row's _id becomes the multi's position, and table_id gives the session-table id it
     * refers to.
     */
    public static Multi buildMulti(int position, Cursor multiCursor) {
        multiCursor.moveToPosition(position);

        Multi multi = new Multi();
        multi.setTableId(multiCursor.getInt(multiCursor.getColumnIndex("table_id")));
        multi.setPosition(multiCursor.getInt(multiCursor.getColumnIndex("_id")));

        return multi;
    }

    /**
     * Reads the music_name and music_uri columns of the current row as strings.
     */
    public static Music buildMusic(int position, Cursor musicCursor) {
        musicCursor.moveToPosition(position);

        Music music = new Music();
        music.setName(musicCursor.getString(musicCursor.getColumnIndex("music_name")));
        music.setUri(musicCursor.getString(musicCursor.getColumnIndex("music_uri")));

        return music;
    }

    /**
     * Maps the fixed result columns; the date column is read as a long.
     */
    public static Result buildResult(int position, Cursor resultCursor) {
        resultCursor.moveToPosition(position);

        Result result = new Result();
        result.setName(resultCursor.getString(resultCursor.getColumnIndex("name")));
        result.setDate(resultCursor.getLong(resultCursor.getColumnIndex("date")));
        result.setCount(resultCursor.getInt(resultCursor.getColumnIndex("result_count")));
        result.setComplete(resultCursor.getString(resultCursor.getColumnIndex("result_complete")));
        result.setExerciseId(resultCursor.getInt(resultCursor.getColumnIndex("exercise_id")));
        result.setSessionId(resultCursor.getInt(resultCursor.getColumnIndex("session_id")));
        result.setTableId(resultCursor.getInt(resultCursor.getColumnIndex("table_id")));
        return result;
    }

    /**
     * Like buildResult, but calories_value is read as a double, alongside the same exercise,
     * session and table ids.
     */
    public static Calorie buildCalorie(int position, Cursor calorieCursor) {
        calorieCursor.moveToPosition(position);

        Calorie calorie = new Calorie();
        calorie.setName(calorieCursor.getString(calorieCursor.getColumnIndex("name")));
        calorie.setDate(calorieCursor.getLong(calorieCursor.getColumnIndex("date")));
        calorie.setValue(calorieCursor.getDouble(calorieCursor.getColumnIndex("calories_value")));
        calorie.setExerciseId(calorieCursor.getInt(calorieCursor.getColumnIndex("exercise_id")));
        calorie.setSessionId(calorieCursor.getInt(calorieCursor.getColumnIndex("session_id")));
        calorie.setTableId(calorieCursor.getInt(calorieCursor.getColumnIndex("table_id")));
        return calorie;
    }
}
