/*
 * Static helpers that convert between list positions and table ids, check completed sessions, pick
 * exercises with repetition targets from past results, and set the starting row of each
 * multi-table entry. defineExercises looks up each exercise by a one-based number and takes its
 * target from countTarget. defineStartRowPositionAndMax reads completed sessions from Preference,
 * sets each Multi's row, row count and index, then increaseSameValues moves repeats of an equal
 * Multi to following rows.
 */
package com.melraren.homeworkout.utils;

import androidx.collection.SparseArrayCompat;

import com.melraren.homeworkout.database.DatabaseAccess;
import com.melraren.homeworkout.model.database.Exercise;
import com.melraren.homeworkout.model.database.TableRow;
import com.melraren.homeworkout.model.home.Multi;
import com.melraren.homeworkout.model.results.Result;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ExerciseUtils {

    /**
     * Count target exercise for current session from the last two results of the exercise
     *
     * @param exerciseId exercise id
     * @param results    results
     * @return target
     */
    private static int countTarget(int exerciseId, List<Result> results) {
        int target = 10;
        if (results == null || results.isEmpty()) {
            return target;
        } else {
            List<Integer> counts = new ArrayList<>();
            Iterator<Result> iterator = results.iterator();
            while (iterator.hasNext()) {
                Result item = iterator.next();
                // Stops scanning once two matching results are found, so only the first two in
                // list order count.
                if (counts.size() == 2) {
                    break;
                } else {
                    if (item.getExerciseId() == exerciseId) {
                        counts.add(item.getCount());
                    }
                }
            }
            // Two counts 12 and 15 give 27 / 2 + 1 = 14 with integer division; one count 8 gives
            // 9; no match keeps 10.
            if (counts.size() == 2) {
                target = (counts.get(0) + counts.get(1)) / 2 + 1;
            } else if (counts.size() == 1) {
                target = counts.get(0) + 1;
            } else if (counts.isEmpty()) {
                target = 10;
            }
        }
        return target;
    }


    /**
     * Positions 0 and 1 depend on the gender preference, where 0 picks the female table; 4 and 5
     * map to fixed tables; every other position is returned unchanged as the id.
     */
    public static int defineExerciseFromPosition(int position) {
        int exerciseId;
        switch (position) {
            case 1:
                if (Preference.getGender() == 0) {
                    exerciseId = DatabaseAccess.TABLE_ABS_FEMALE_ID;
                } else {
                    exerciseId = DatabaseAccess.TABLE_ABS_MALE_ID;
                }
                break;
            case 0:
                if (Preference.getGender() == 0) {
                    exerciseId = DatabaseAccess.TABLE_FAT_LOSS_FEMALE_ID;
                } else {
                    exerciseId = DatabaseAccess.TABLE_FAT_LOSS_MALE_ID;
                }
                break;
            case 4:
                exerciseId = DatabaseAccess.TABLE_PILATES_ID;
                break;
            case 5:
                exerciseId = DatabaseAccess.TABLE_YOGA_ID;
                break;

            default:
                exerciseId = position;
                break;
        }
        return exerciseId;
    }

    /**
     * Ids not listed fall through with position 0, the same result as the fat loss tables.
     */
    public static int definePositionFromExeId(int id) {
        int position = 0;
        switch (id) {
            case DatabaseAccess.TABLE_ABS_FEMALE_ID:
            case DatabaseAccess.TABLE_ABS_MALE_ID:
                position = 1;
                break;
            case DatabaseAccess.TABLE_FAT_LOSS_FEMALE_ID:
            case DatabaseAccess.TABLE_FAT_LOSS_MALE_ID:
                position = 0;
                break;
            case DatabaseAccess.TABLE_PILATES_ID:
                position = 4;
                break;
            case DatabaseAccess.TABLE_YOGA_ID:
                position = 5;
                break;
            case DatabaseAccess.TABLE_BUTT_LEGS_ID:
                position = 2;
                break;
            case DatabaseAccess.TABLE_CHEST_ARMS_ID:
                position = 3;
                break;
        }
        return position;
    }

    /**
     * Completed sessions are stored as strings, so the id is matched by its decimal text.
     */
    public static boolean defineCompleted(int sessionId, Set<String> complete) {
        return complete.contains(String.valueOf(sessionId));
    }

    public static List<Exercise> defineExercises(List<Exercise> allEx, TableRow row, List<Result> lastResult) {
        List<Exercise> exNew = new ArrayList<>();
        Exercise exercise;
        for (int i : row.getExercises()) {
            // Row exercise numbers are one-based: 1 selects allEx.get(0). The Exercise objects are
            // shared with allEx, so setTarget changes them there too.
            exercise = allEx.get(i - 1);
            if (lastResult.isEmpty()) {
                exercise.setTarget(10);
            } else {
                exercise.setTarget(countTarget(exercise.getExerciseId(), lastResult));
            }
            exNew.add(exercise);
        }
        return exNew;
    }


    /**
     * Returns the largest number of rows left across all multis: a table of 20 rows whose highest
     * completed session is 5 leaves 15. Each Multi's index is its place in the list and keys the
     * cache.
     */
    public static int defineStartRowPositionAndMax(List<Multi> multis, DatabaseAccess databaseAccess) {
        SparseArrayCompat<Multi> cache = new SparseArrayCompat<>(multis.size());
        Set<String> complete;
        int maxRows = 0;
        int lastSession, count = 0;
        for (Multi multi : multis) {
            lastSession = 0;
            complete = Preference.completeSessions(multi.getTableId());
            // The row starts at the highest completed session id, or 0 when none is stored; a
            // non-numeric entry makes Integer.valueOf throw NumberFormatException.
            for (String sessionId : complete) {
                if (Integer.valueOf(sessionId) > lastSession) lastSession = Integer.valueOf(sessionId);
            }
            multi.setRow(lastSession);//set last session
            int tableRows = databaseAccess.getTable(multi.getTableId()).getRows().size();
            int max = tableRows - lastSession;
            if (maxRows < max) {
                maxRows = max;
            }
            multi.setMaxRows(tableRows);
            multi.setIndex(count);
            cache.put(count++, multi);
        }
        increaseSameValues(cache, multis);
        return maxRows;
    }

    /**
     * For each Multi, finds the nearest earlier one that compares equal and sets its row to that
     * row plus one, wrapping: with 10 rows, an earlier row 3 gives 4, while row 9 gives 9 % 10 + 1
     * = 10, which equals the row count and becomes 0. Earlier entries are handled first, so three
     * equal multis starting at row r end at r, r + 1, r + 2.
     */
    private static void increaseSameValues(SparseArrayCompat<Multi> cache, List<Multi> multis) {
        Multi m, earlier;
        for (int i = 0; i < cache.size(); i++) {
            m = cache.get(i);
            if (multis.contains(m)) {
                for (int j = m.getIndex() - 1; j >= 0; j--) {
                    earlier = cache.get(j);
                    if (earlier.equals(m)) {
                        int row = earlier.getRow() % m.getMaxRows() + 1;
                        if (row == m.getMaxRows()) {
                            row = 0;
                        }
                        m.setRow(row);
                        break;
                    }
                }
            }
        }
    }

}
