/*
 * Holds a pro table id and a free table id and travels as a Parcelable, written and read as proId
 * then freeId; isMulti and isValid both test the two ids together.
 */
package com.melraren.homeworkout.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.melraren.homeworkout.database.DatabaseAccess;

public class TablePresentation implements Parcelable {

    public static final Creator<TablePresentation> CREATOR = new Creator<TablePresentation>() {
        @Override
        public TablePresentation createFromParcel(Parcel in) {
            return new TablePresentation(in);
        }

        @Override
        public TablePresentation[] newArray(int size) {
            return new TablePresentation[size];
        }
    };
    private int proId, freeId;

    public TablePresentation(int proId, int freeId) {
        this.proId = proId;
        this.freeId = freeId;
    }

    /**
     * Sets both ids to the multi table, which isMulti reports as true.
     */
    public TablePresentation() {
        this.proId = DatabaseAccess.TABLE_MULTI_ID;
        this.freeId = DatabaseAccess.TABLE_MULTI_ID;
    }

    /**
     * Reads in the same order that writeToParcel writes, proId first; swapping either side would
     * exchange the two ids.
     */
    protected TablePresentation(Parcel in) {
        proId = in.readInt();
        freeId = in.readInt();
    }

    public int getFreeId() {
        return freeId;
    }

    public int getProId() {
        return proId;
    }

    /**
     * Both ids must equal TABLE_MULTI_ID; a pair where only one of them matches is not multi.
     */
    public boolean isMulti() {
        return proId == DatabaseAccess.TABLE_MULTI_ID && freeId == DatabaseAccess.TABLE_MULTI_ID;
    }

    /**
     * Zero counts as valid; a negative value in either id, such as -1, makes the pair invalid.
     */
    public boolean isValid() {
        return proId > -1 && freeId > -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(proId);
        dest.writeInt(freeId);
    }

    @Override
    public String toString() {
        return "TablePresentation{" +
                "proId=" + proId +
                ", freeId=" + freeId +
                '}';
    }
}
