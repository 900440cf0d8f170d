/*
 * Carries one exercise's data and progress counters and passes it between components as a
 * Parcelable. Setters fill it from outside, and writeToParcel and the Parcel constructor must
 * handle fields in the same order, including the presence byte before the picture list. getTarget
 * joins the numeric target with the unit text to satisfy ExerciseResult, while cloneData makes a
 * fresh object holding the descriptive fields only.
 */
package com.melraren.homeworkout.model.database;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Exercise implements Parcelable, ExerciseResult {

    public static final Creator<Exercise> CREATOR = new Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel in) {
            return new Exercise(in);
        }

        @Override
        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };
    private int exerciseId;
    private String name;
    private String description;
    private List<String> pictures;
    /**
     * Text that getTarget appends after the target number; it is separate from the isComplete
     * flag, although both have a setter named setComplete.
     */
    private String complete;

    private int row;
    private double calories;
    private boolean isComplete;
    private int target;

    private int countCompleted;

    public Exercise() {

    }

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int id) {
        this.exerciseId = id;
    }

    @Override
    public String getTarget() {
        // Widths 1 and 2 only pad short values: target 12 with complete "reps" gives "12 reps",
        // but complete "x" gives "12  x", and a null complete prints as "null".
        return String.format(Locale.getDefault(), "%1d %2s", target, complete);
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    protected Exercise(Parcel in) {
        exerciseId = in.readInt();
        name = in.readString();
        description = in.readString();
        // The flag byte written by writeToParcel tells a null list apart from an empty one;
        // without it readList could not restore null.
        if (in.readByte() == 0x01) {
            pictures = new ArrayList<>();
            in.readList(pictures, String.class.getClassLoader());
        } else {
            pictures = null;
        }
        complete = in.readString();
        row = in.readInt();
        calories = in.readDouble();
        isComplete = in.readByte() != 0x00;
        target = in.readInt();
        countCompleted = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(exerciseId);
        dest.writeString(name);
        dest.writeString(description);
        if (pictures == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(pictures);
        }
        dest.writeString(complete);
        dest.writeInt(row);
        dest.writeDouble(calories);
        dest.writeByte((byte) (isComplete ? 0x01 : 0x00));
        dest.writeInt(target);
        dest.writeInt(countCompleted);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public boolean isComplete() {
        return isComplete;
    }

    /**
     * This overload takes a boolean and sets the completion flag, not the unit text that
     * setComplete(String) sets.
     */
    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    /**
     * Returns the raw target count, unlike getTarget, which returns formatted text.
     */
    public int getExpectedTarget() {
        return target;
    }

    public int getCountCompleted() {
        return countCompleted;
    }

    public void setCountCompleted(int countCompleted) {
        this.countCompleted = countCompleted;
    }

    /**
     * Copies the id, description, name, pictures, unit text and calories; row, isComplete, target
     * and countCompleted keep their defaults of zero or false. The pictures list is shared by
     * reference, so a change made through one object shows in the other.
     */
    public Exercise cloneData() {
        Exercise copy = new Exercise();
        copy.setExerciseId(this.exerciseId);
        copy.setDescription(this.description);
        copy.setName(this.name);
        copy.setPictures(this.pictures);
        copy.setComplete(this.complete);
        copy.setCalories(this.calories);
        return copy;
    }
}
