/*
 * Handles music rows through the content provider: DELETE removes rows by music_name, INSERT adds
 * the given ContentValues, and QUERY reads every row and posts them as a MusicResult. Only QUERY
 * posts a result, so after a write callers must query again to see the change.
 */
package com.melraren.homeworkout.database.job;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.melraren.homeworkout.database.ItemBuilder;
import com.melraren.homeworkout.database.job.base.CommonJob;
import com.melraren.homeworkout.database.model.MusicResult;
import com.melraren.homeworkout.database.provider.ApplicationDataProvider;
import com.melraren.homeworkout.model.Music;

import java.util.ArrayList;
import java.util.List;

public class MusicJob extends CommonJob {
    /**
     * The music_name matched by DELETE; it is set only by the name constructor and is null
     * otherwise.
     */
    private String name;

    public MusicJob(DataJobType type, ContentResolver contentResolver) {
        super(type, null, contentResolver);
    }

    public MusicJob(String name, DataJobType type, ContentResolver resolver) {
        super(type, null, resolver);
        this.name = name;
    }

    public MusicJob(DataJobType type, ContentValues contentValues, ContentResolver resolver) {
        super(type, contentValues, resolver);
    }

    @Override
    public void onRun() throws Throwable {
        switch (jobType) {
            case DELETE: {
                // Every row whose music_name equals name is removed, so duplicate names all go at
                // once.
                resolver.delete(ApplicationDataProvider.MUSIC_URI,
                    "music_name =?", new String[] {
                        name
                    });
                break;
            }
            case INSERT: {
                resolver.insert(ApplicationDataProvider.MUSIC_URI, contentValues);
                break;
            }
            case QUERY: {
                Cursor cursor = null;
                List<Music> musics = new ArrayList<>();

                try {
                    cursor = resolver.query(ApplicationDataProvider.MUSIC_URI, null, null,
                        null, null);

                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            musics.add(ItemBuilder.buildMusic(cursor.getPosition(), cursor));
                        }
                    } else {
                        // A null cursor posts an empty MusicResult and returns, skipping the post
                        // after the try.
                        postResult(new MusicResult(new ArrayList<>()));
                        return;
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Whatever was read before a failure is still posted
                postResult(new MusicResult(musics));
                break;
            }
        }
    }
}
