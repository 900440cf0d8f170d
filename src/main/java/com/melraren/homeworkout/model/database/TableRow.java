package com.melraren.homeworkout.model.database;

/**
 * One session of a table: its id and the six exercise ids (1-based) it runs, in order.
 */
public class TableRow {
    private int sessionId;
    private int[] exercises = new int[6];

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns the stored array itself.
     */
    public int[] getExercises() {
        return exercises;
    }

    public void setExercises(int[] exercises) {
        this.exercises = exercises;
    }
}
