/*
 * Serves four SQLite tables (results, multi, music, calories) through a ContentProvider, each
 * addressed by one content URI under the same authority. The static UriMatcher turns a URI into a
 * table code, and insert, query, delete and update each switch on that code to pick the table
 * name, throwing IllegalArgumentException for anything else. onCreate must run first: it opens the
 * shared writable database, whose tables DatabaseHelper creates the first time the file is made.
 * The public column names are also the ContentValues keys that DataManipulator fills in.
 */
package com.melraren.homeworkout.database.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class ApplicationDataProvider extends ContentProvider {

    public static final String RESULT_COUNT = "result_count";
    public static final String RESULT_COMPLETE = "result_complete";
    public static final String EXERCISE_ID = "exercise_id";
    public static final String SESSION_ID = "session_id";
    public static final String TABLE_ID = "table_id";
    public static final String MUSIC_NAME = "music_name";
    public static final String MUSIC_URI_PATH = "music_uri";
    public static final String CALORIES_VALUE = "calories_value";
    /**
     * Same name as the _id primary key in every CREATE statement.
     */
    public static final String DATA_ID = "_id";
    public static final String _NAME = "name";
    public static final String _DATE = "date";
    /**
     * Every results column except _id, in table order, usable as a query projection.
     */
    public static final String[] RESULTS_COLUMNS = {_NAME, _DATE, RESULT_COUNT, RESULT_COMPLETE, EXERCISE_ID, SESSION_ID, TABLE_ID};
    //The URIs for accessing each table
    public static final Uri RESULT_URI = Uri.parse("content://com.melraren.provider.homeworkout/results");
    public static final Uri MULTI_URI = Uri.parse("content://com.melraren.provider.homeworkout/multi");
    public static final Uri MUSIC_URI = Uri.parse("content://com.melraren.provider.homeworkout/music");
    public static final Uri CALORIES_URI = Uri.parse("content://com.melraren.provider.homeworkout/calories");
    /**
     * Codes returned by uriMatcher; the switch statements below rely on these four being distinct.
     */
    static final int RESULTS_CODE = 0;
    static final int MULTI_CODE = 1;
    static final int MUSIC_CODE = 2;
    static final int CALORIES_CODE = 3;
    static final String PROVIDER_AUTHORITIES = "com.melraren.provider.homeworkout";
    static final String RESULTS_TABLE = "results";
    static final String MULTI_TABLE = "multi";
    static final String MUSIC_TABLE = "music";
    static final String CALORIES_TABLE = "calories";
    static final String DATABASE_NAME = "ApplicationDataProvider";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the database file to decide
     * whether to call onUpgrade.
     */
    static final int DATABASE_VERSION = 1;
    /**
     * The AUTOINCREMENT _id keeps SQLite from reusing ids of deleted rows; date is declared
     * NUMERIC and receives the long date value that DataManipulator puts.
     */
    static final String CREATE_RESULTS_TABLE =
            " CREATE TABLE " + RESULTS_TABLE +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    _NAME + " TEXT, " +
                    _DATE + " NUMERIC, " +
                    RESULT_COUNT + " INTEGER, " +
                    RESULT_COMPLETE + " TEXT, " +
                    EXERCISE_ID + " INTEGER, " +
                    SESSION_ID + " INTEGER, " +
                    TABLE_ID + " INTEGER " +
                    ");";
    /**
     * multi rows hold only a table_id next to their _id.
     */
    static final String CREATE_MULTI_TABLE =
            " CREATE TABLE " + MULTI_TABLE +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    TABLE_ID + " INTEGER " +
                    ");";
    static final String CREATE_MUSIC_TABLE =
            " CREATE TABLE " + MUSIC_TABLE +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    MUSIC_NAME + " TEXT, " +
                    MUSIC_URI_PATH + " TEXT " +
                    ");";
    /**
     * Same layout as results, except that a DOUBLE calorie value replaces the count and completion
     * columns.
     */
    static final String CREATE_CALORIES_TABLE =
            " CREATE TABLE " + CALORIES_TABLE +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    _NAME + " TEXT, " +
                    _DATE + " NUMERIC, " +
                    CALORIES_VALUE + " DOUBLE, " +
                    EXERCISE_ID + " INTEGER, " +
                    SESSION_ID + " INTEGER, " +
                    TABLE_ID + " INTEGER " +
                    ");";
    static final String RESULT_URL = "content://com.melraren.provider.homeworkout/results";
    static final String MULTI_URL = "content://com.melraren.provider.homeworkout/multi";
    static final String MUSIC_URL = "content://com.melraren.provider.homeworkout/music";
    static final String CALORIES_URL = "content://com.melraren.provider.homeworkout/calories";
    //Maps incoming URIs to the code of their table
    static final UriMatcher uriMatcher;
    static {
        // Unregistered URIs match to NO_MATCH (-1), which falls to the default branches; only the
        // four bare table paths are registered, so an item URI such as results with /7 appended is
        // rejected too.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_AUTHORITIES, "results", RESULTS_CODE);
        uriMatcher.addURI(PROVIDER_AUTHORITIES,"multi", MULTI_CODE);
        uriMatcher.addURI(PROVIDER_AUTHORITIES,"music", MUSIC_CODE);
        uriMatcher.addURI(PROVIDER_AUTHORITIES,"calories", CALORIES_CODE);
    }
    //The database holding all provider tables
    private SQLiteDatabase db;

    //A method that is called once to initialize the provider
    @Override
    public boolean onCreate() {
        Context context = getContext();
        //create the helper that opens the database
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        // Opening here creates the database file and runs DatabaseHelper.onCreate the first time;
        // every later provider call reuses this one db field.
        db = dbHelper.getWritableDatabase();
        // The return value tells Android whether the provider loaded.
        return db != null;
    }

    //No MIME type is provided for any URI
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Opens the file named by DATABASE_NAME at DATABASE_VERSION and builds all four tables when
     * the file is new.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        //execute sql statements to create the tables
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_RESULTS_TABLE);
            db.execSQL(CREATE_MULTI_TABLE);
            db.execSQL(CREATE_MUSIC_TABLE);
            db.execSQL(CREATE_CALORIES_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    //Inserts a row and returns its URI
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        //the rowID variable will hold the ID of the row that has been added to the database.
        long rowID;
        // db.insert returns the new row id or -1 on failure, so only a positive id yields a URI;
        // for example, id 7 in results becomes RESULT_URI with /7 appended.
        switch(uriMatcher.match(uri)) {
            case RESULTS_CODE:
                rowID = db.insert(RESULTS_TABLE, null, values);
                if (rowID > 0) {
                    return ContentUris.withAppendedId(RESULT_URI, rowID);
                }
                break;
            case MULTI_CODE:
                rowID = db.insert(MULTI_TABLE, null, values);
                if (rowID > 0) {
                    return ContentUris.withAppendedId(MULTI_URI, rowID);
                }
                break;
            case MUSIC_CODE:
                rowID = db.insert(MUSIC_TABLE, null, values);
                if (rowID > 0) {
                    return ContentUris.withAppendedId(MUSIC_URI, rowID);
                }
                break;
            case CALORIES_CODE:
                rowID = db.insert(CALORIES_TABLE, null, values);
                if (rowID > 0) {
                    return ContentUris.withAppendedId(CALORIES_URI, rowID);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }


        // Reached only when a matched table's insert returned a non-positive id, so callers get
        // SQLException instead of null.
        throw new SQLException("Failed to add a record into " + uri);
    }

    //Query data
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // The builder only needs the table name; projection, selection, arguments and sort order
        // pass straight through, with no grouping or having clause.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case RESULTS_CODE:
                qb.setTables(RESULTS_TABLE);
                break;
            case MULTI_CODE:
                qb.setTables(MULTI_TABLE);
                break;
            case MUSIC_CODE:
                qb.setTables(MUSIC_TABLE);
                break;
            case CALORIES_CODE:
                qb.setTables(CALORIES_TABLE);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The cursor comes back open, and the caller is responsible for closing it.
        return qb.query(db, projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    //Delete data
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Each matched case overwrites this 0; a null selection deletes every row of the chosen
        // table, and the number of removed rows is returned.
        int count = 0;

        switch (uriMatcher.match(uri)){
            case RESULTS_CODE:
                count = db.delete(RESULTS_TABLE, selection, selectionArgs);
                break;
            case MULTI_CODE:
                count = db.delete(MULTI_TABLE, selection, selectionArgs);
                break;
            case MUSIC_CODE:
                count = db.delete(MUSIC_TABLE, selection, selectionArgs);
                break;
            case CALORIES_CODE:
                count = db.delete(CALORIES_TABLE, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return count;
    }

    //Update Data
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Returns the number of rows changed; a null selection applies the values to every row of
        // the chosen table.
        int count = 0;
        switch (uriMatcher.match(uri)){
            case RESULTS_CODE:
                count = db.update(RESULTS_TABLE, values, selection, selectionArgs);
                break;
            case MULTI_CODE:
                count = db.update(MULTI_TABLE, values, selection, selectionArgs);
                break;
            case MUSIC_CODE:
                count = db.update(MUSIC_TABLE, values, selection, selectionArgs);
                break;
            case CALORIES_CODE:
                count = db.update(CALORIES_TABLE, values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return count;
    }

}
