/*
 * Describes one workout session's id, position, exercise ids and display flags. Instances come
 * from SessionBuilder, which writes straight into a single private Session. After build,
 * setSelected is the one mutator on Session itself.
 */
package com.melraren.homeworkout.model.database;

public class Session {
    private boolean isSelected;
    private int sessionId;
    private boolean couldUnlock;
    private int position;
    private int[] exercises;
    private boolean isLocked;
    private boolean showDot;

    public int getPosition() {
        return this.position;
    }

    public boolean isLocked() {
        return this.isLocked;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public boolean isCouldUnlock() {
        return this.couldUnlock;
    }

    public int getSessionId() {
        return this.sessionId;
    }

    /**
     * Returns the stored array itself, so a caller writing into it changes the session.
     */
    public int[] getExercises() {
        return this.exercises;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean showDot() {
        return this.showDot;
    }

    public static class SessionBuilder {
        /**
         * Every build call returns this same instance, so setters used after build also change
         * sessions already handed out.
         */
        private Session mSession;

        public SessionBuilder() {
            mSession = new Session();
        }

        public SessionBuilder setPosition(int position) {
            mSession.position = position;
            return this;
        }

        public SessionBuilder setSessionId(int sessionId) {
            mSession.sessionId = sessionId;
            return this;
        }

        public SessionBuilder showDot(boolean show) {
            mSession.showDot = show;
            return this;
        }

        public SessionBuilder setExercises(int[] exercises) {
            mSession.exercises = exercises;
            return this;
        }

        public SessionBuilder setSelected(boolean selected) {
            mSession.isSelected = selected;
            return this;
        }

        public SessionBuilder setCouldUnlock(boolean couldUnlock) {
            mSession.couldUnlock = couldUnlock;
            return this;
        }

        public SessionBuilder setLocked(boolean locked) {
            mSession.isLocked = locked;
            return this;
        }

        /**
         * Fields that were never set keep Java defaults: a zero id and position, a null exercises
         * array and false flags.
         */
        public Session build() {
            return mSession;
        }
    }
}
