/*
 * Runs a delete, insert or update on the multi table through the content provider, then re-reads
 * the whole table and posts it as a LOAD MultiData, so every job type ends by posting the current
 * list. DELETE and UPDATE use position as the row's _id; insert and query ignore it.
 */
package com.melraren.homeworkout.database.job;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.melraren.homeworkout.database.ItemBuilder;
import com.melraren.homeworkout.database.job.base.CommonJob;
import com.melraren.homeworkout.database.model.MultiData;
import com.melraren.homeworkout.database.provider.ApplicationDataProvider;
import com.melraren.homeworkout.model.home.Multi;

import java.util.ArrayList;
import java.util.List;

public class MultiJob extends CommonJob {
    /**
     * The _id targeted by DELETE and UPDATE; it stays 0 when a constructor without position is
     * used.
     */
    private int position;

    public MultiJob(DataJobType type, ContentResolver resolver) {
        super(type, null, resolver);
    }

    public MultiJob(int position, DataJobType type, ContentResolver resolver) {
        super(type, null, resolver);
        this.position = position;
    }

    public MultiJob(DataJobType type, ContentValues contentValues, ContentResolver resolver) {
        super(type, contentValues, resolver);
    }

    public MultiJob(int position, DataJobType type, ContentValues contentValues,
        ContentResolver resolver) {
        super(type, contentValues, resolver);
        this.position = position;
    }

    @Override
    public void onRun() throws Throwable {
        switch (jobType) {
            case DELETE: {
                // Position is bound as a string argument, so only the row whose _id equals it is
                // removed; if none matches, nothing is deleted and the re-query still runs.
                resolver.delete(ApplicationDataProvider.MULTI_URI, "_id =?",
                    new String[] {
                        String.valueOf(position)
                    });
                // The re-query after each write makes receivers get the table as it stands after
                // the change.
                query();
                break;
            }
            case INSERT: {
                resolver.insert(ApplicationDataProvider.MULTI_URI, contentValues);
                query();
                break;
            }
            case QUERY: {
                query();
                break;
            }
            case UPDATE: {
                resolver.update(ApplicationDataProvider.MULTI_URI, contentValues,
                    "_id=?", new String[] {
                        String.valueOf(position)
                    });
                query();
                break;
            }
        }
    }

    /**
     * Reads every row in the order the provider returns them, building each Multi from the
     * cursor's position and its current row.
     */
    private void query() {
        Cursor cursor = null;
        List<Multi> multis = new ArrayList<>();
        try {
            cursor = resolver.query(ApplicationDataProvider.MULTI_URI, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    multis.add(ItemBuilder.buildMulti(cursor.getPosition(), cursor));
                }
            } else {
                // A null cursor posts the one-argument MultiData with no list and returns, so the
                // post after the try is skipped.
                postResult(new MultiData(MultiData.Type.LOAD));
                return;
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failed read still falls through to the
            // post below.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Whatever was read before a failure is still posted
        postResult(new MultiData(MultiData.Type.LOAD, multis));
    }
}
