/*
 * Parcelable holder for one multi-workout category, so it can travel in intents and bundles. The
 * five int fields are written and read in the same order by writeToParcel and the Parcel
 * constructor. A new field has to be added to both, in the same place. Equality and hashCode use
 * tableId only, so sets and lists treat two copies of a category as one even when their working
 * values differ.
 */
package com.melraren.homeworkout.model.home;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One category of a multi workout. position is the stored _id of its row; row, maxRows and index
 * are working values set while the combined days are built. Equal by table id alone.
 */
public class Multi implements Parcelable {

    /**
     * Android finds this field by name to rebuild instances from a parcel, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<Multi> CREATOR = new Creator<Multi>() {
        @Override
        public Multi createFromParcel(Parcel in) {
            return new Multi(in);
        }

        @Override
        public Multi[] newArray(int size) {
            return new Multi[size];
        }
    };
    private int tableId;
    private int position;
    private int row;
    private int maxRows;
    private int index;

    public Multi() {

    }

    /**
     * Read order must match writeToParcel.
     */
    protected Multi(Parcel in) {
        tableId = in.readInt();
        position = in.readInt();
        row = in.readInt();
        maxRows = in.readInt();
        index = in.readInt();
    }

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Multi)) return false;
        // The other four fields are ignored; for example, a Multi with tableId 3 and row 0 equals
        // one with tableId 3 and row 2.
        return tableId == ((Multi) o).tableId;
    }

    @Override
    public int hashCode() {
        // Hashing the table id alone keeps hashCode consistent with equals.
        return tableId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tableId);
        dest.writeInt(position);
        dest.writeInt(row);
        dest.writeInt(maxRows);
        dest.writeInt(index);
    }
}
