package com.melraren.homeworkout.model.results;

import com.melraren.homeworkout.model.database.ExerciseResult;

/**
 * One stored exercise result: the completed count with its unit, when and where it was done.
 */
public class Result implements ExerciseResult {
    private String name;
    private long date;
    private int count;
    private String complete;
    private int exerciseId;
    private int sessionId;
    private int tableId;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Count and unit, e.g. 12 with complete "reps" gives "12 reps".
     */
    @Override
    public String getTarget() {
        return count + " " + complete;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    /**
     * Which results a load selects: the last 7 days, the last 30 days, all, or one table's.
     */
    public enum ResultType {
        SEVEN, MONTH, TOTAL, PER_TABLE
    }
}
