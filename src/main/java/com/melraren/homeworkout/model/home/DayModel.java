/*
 * Represents one day of a plan. It holds a free and a pro exercise list and chooses between them
 * by a purchase flag read from Preference when the constructor runs. As a Parcelable it writes the
 * completion flag, the session id, each list behind a presence byte and the title format, in that
 * order, and the Parcel constructor reads them back the same way. Equality and hashing use
 * sessionId alone.
 */
package com.melraren.homeworkout.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.melraren.homeworkout.model.database.Exercise;
import com.melraren.homeworkout.utils.Logger;
import com.melraren.homeworkout.utils.Preference;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DayModel implements Parcelable {

    public static final Creator<DayModel> CREATOR = new Creator<DayModel>() {
        @Override
        public DayModel createFromParcel(Parcel in) {
            return new DayModel(in);
        }

        @Override
        public DayModel[] newArray(int size) {
            return new DayModel[size];
        }
    };
    private boolean isCompleted;
    private int sessionId;
    private List<Exercise> freeExercises;
    private List<Exercise> proExercises;
    private String dayFormat;
    /**
     * Snapshot of Preference.isTotalAllowed taken at construction; later preference changes do not
     * reach an existing instance, and the value is not parceled.
     */
    private boolean purchaseState;

    public DayModel(boolean isCompleted, int sessionId, List<Exercise> freeExercises, List<Exercise> proExercises, String dayFormat) {
        this.isCompleted = isCompleted;
        this.sessionId = sessionId;
        this.freeExercises = freeExercises;
        this.proExercises = proExercises;
        this.dayFormat = dayFormat;
        this.purchaseState = Preference.isTotalAllowed();
    }

    /**
     * purchaseState is not read here, so a restored copy has it false and getExercises returns the
     * free list.
     */
    protected DayModel(Parcel in) {
        isCompleted = in.readByte() != 0;
        sessionId = in.readInt();
        if (in.readByte() == 0x01) {
            freeExercises = new ArrayList<>();
            in.readList(freeExercises, Exercise.class.getClassLoader());
        } else {
            freeExercises = null;
        }
        if (in.readByte() == 0x01) {
            proExercises = new ArrayList<>();
            in.readList(proExercises, Exercise.class.getClassLoader());
        } else {
            proExercises = null;
        }
        dayFormat = in.readString();
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public int getSessionId() {
        return sessionId;
    }

    public List<Exercise> getExercises() {
        Logger.i("Pro status: %s.", purchaseState);
        // Returns the stored list itself, the pro list when purchaseState is true and the free
        // list otherwise; either may be null after unparceling.
        return purchaseState ? proExercises : freeExercises;
    }

    public String getTitle() {
        // dayFormat receives sessionId + 1 as its one argument, so a format of "Day %d" with
        // sessionId 0 gives "Day 1".
        return String.format(Locale.getDefault(), dayFormat, sessionId + 1);
    }

    public List<Exercise> getFreeExercises() {
        return freeExercises;
    }

    public List<Exercise> getProExercises() {
        return proExercises;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isCompleted ? 0x01 : 0x00));
        dest.writeInt(sessionId);
        if (freeExercises == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // writeList writes each Exercise through its own Parcelable code, and the reading side
            // passes Exercise's class loader to rebuild them.
            dest.writeList(freeExercises);
        }
        if (proExercises == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(proExercises);
        }
        dest.writeString(dayFormat);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DayModel dayModel = (DayModel) o;

        // Two days with the same sessionId are equal even if their lists or completion flags
        // differ.
        return sessionId == dayModel.sessionId;
    }

    @Override
    public int hashCode() {
        // Only sessionId, the field equals compares.
        return sessionId;
    }
}
