/*
 * Plain holder for one calories record: the exercise name, its date, the calorie value, and the
 * exercise, session and table ids it belongs to. Only date and value have getters, so the other
 * fields are only ever written through this class.
 */
package com.melraren.homeworkout.database.model;

/**
 * One stored calories entry; date is in epoch milliseconds.
 */
public class Calorie {
    private String name;
    private long date;
    private double value;
    private int exerciseId;
    private int sessionId;
    private int tableId;

    public void setName(String name) {
        this.name = name;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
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
}
