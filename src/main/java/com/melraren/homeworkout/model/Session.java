/*
 * Describes one session slot: its position, id, selection, dot flag, exercise ids and lock state.
 * Instances come from SessionBuilder, since Session has only the implicit constructor and, apart
 * from setSelected, no setters. Fields the builder never sets keep Java defaults: 0, false or a
 * null array.
 */
package com.melraren.homeworkout.model;

public class Session {
    private int position;
    private int sessionId;
    private boolean isSelected;
    private boolean showDot;
    private int[] exercises;
    private boolean couldUnlock;
    private boolean isLocked;

    public int getPosition() {
        return position;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isCouldUnlock() {
        return couldUnlock;
    }

    public int getSessionId() {
        return sessionId;
    }

    /**
     * Returns the stored array itself, so changes to it change this session.
     */
    public int[] getExercises() {
        return exercises;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean showDot() {
        return showDot;
    }

    public static class SessionBuilder {
        /**
         * Every setter writes straight into this single Session and build returns that same
         * object, so a setter called after build alters the already built session, and two build
         * calls return one instance.
         */
        private Session mSession = new Session();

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

        public Session build() {
            return mSession;
        }
    }


}
