/*
 * Holds one workout day: a completion flag, table and session ids, its exercise list and a format
 * pattern for the title. It is Parcelable so it can travel in Android parcels, where the parcel
 * constructor must read fields in exactly the order writeToParcel writes them. Equality and hash
 * use only tableId and sessionId, so days with different exercises or completion still compare
 * equal.
 */
package com.melraren.homeworkout.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melraren.homeworkout.model.database.Exercise;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DayModel implements Parcelable {
    private boolean isCompleted;
    private int tableId;
    private int sessionId;
    private List<Exercise> exercises;
    private String dayFormat;

    public DayModel(boolean isCompleted, int tableId,
                    int sessionId, List<Exercise> exercises, String dayFormat) {
        this.isCompleted = isCompleted;
        this.tableId = tableId;
        this.sessionId = sessionId;
        this.exercises = exercises;
        this.dayFormat = dayFormat;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public int getTableId() {
        return tableId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public List<Exercise> getExercises() {
        return exercises;
    }

    public String getTitle() {
        // Shows the day one-based: sessionId 0 fills the pattern's single argument with 1, so a
        // pattern such as "Day %d" gives "Day 1".
        return String.format(Locale.getDefault(), dayFormat, sessionId + 1);
    }

    /**
     * Changes the existing list in place, so any list earlier returned by getExercises sees the
     * new contents; exercises must not be null here.
     */
    public void replaceExercises(List<Exercise> exercises) {
        this.exercises.clear();
        this.exercises.addAll(exercises);
    }

    protected DayModel(Parcel in) {
        isCompleted = in.readByte() != 0;
        tableId = in.readInt();
        sessionId = in.readInt();
        // A marker byte of 0x01 means a list follows; anything else restores a null list, matching
        // the marker written below.
        if (in.readByte() == 0x01) {
            exercises = new ArrayList<>();
            in.readList(exercises, Exercise.class.getClassLoader());
        } else {
            exercises = null;
        }
        dayFormat = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isCompleted ? 0x01 : 0x00));
        dest.writeInt(tableId);
        dest.writeInt(sessionId);
        // The marker byte lets a null list survive the round trip instead of being read back as an
        // empty one.
        if (exercises == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(exercises);
        }
        dest.writeString(dayFormat);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<DayModel> CREATOR = new Parcelable.Creator<DayModel>() {
        @Override
        public DayModel createFromParcel(Parcel in) {
            return new DayModel(in);
        }

        @Override
        public DayModel[] newArray(int size) {
            return new DayModel[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Only the two ids are compared; isCompleted, exercises and dayFormat are ignored.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DayModel dayModel = (DayModel) o;

        if (tableId != dayModel.tableId) return false;
        return sessionId == dayModel.sessionId;

    }

    @Override
    public int hashCode() {
        // Combines the same two ids that equals checks, so equal days get equal hashes.
        int result = tableId;
        result = 31 * result + sessionId;
        return result;
    }
}
