/*
 * Opens, through SQLiteAssetHelper, a database file named after the locale code, for example
 * "en.sql". The name is fixed once when the class loads, at version 1.
 */
package com.melraren.homeworkout.database;

import android.content.Context;

import com.melraren.homeworkout.utils.LocaleResolver;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseOpenHelper extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = LocaleResolver.getLocale() + ".sql";
    private static final int DATABASE_VERSION = 1;

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
