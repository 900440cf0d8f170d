/*
 * Loads a locale-specific SQLite database bundled with the app into memory and serves workout data
 * from that cache. getInstance builds one shared instance whose helper copies the asset database.
 * open then gets a writable connection, and loadData reads the exercise table and the sixteen
 * session tables into exercisesData and tablesData. After that, getExercises returns copies and
 * getTable returns cached tables. isAvailable reports whether loading produced data, clear empties
 * the caches, and tryCounter counts load attempts that callers compare with MAX_LOAD_COUNT.
 */
package com.melraren.homeworkout.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.melraren.homeworkout.model.database.Exercise;
import com.melraren.homeworkout.model.database.Table;
import com.melraren.homeworkout.model.database.TableRow;
import com.melraren.homeworkout.utils.LocaleResolver;
import com.melraren.homeworkout.utils.Logger;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class DatabaseAccess {

    /**
     * Compared against tryCounter by callers.
     */
    public static final int MAX_LOAD_COUNT = 3;

    /**
     * Names of the regular session tables; tablesMap pairs each with its _ID constant so loadData
     * can query it.
     */
    private static final String TABLE_ABS_FEMALE = "AbsFemale";
    private static final String TABLE_ABS_MALE = "AbsMale";
    private static final String TABLE_BUTT_LEGS = "ButtLegs";
    private static final String TABLE_CHEST_ARMS = "ChestArms";
    private static final String TABLE_FAT_LOSS_FEMALE = "FatLossFemale";
    private static final String TABLE_FAT_LOSS_MALE = "FatLossMale";
    private static final String TABLE_PILATES = "Pilates";
    private static final String TABLE_YOGA = "Yoga";

    /**
     * Free-prefixed session tables, mapped to ids 8 to 15 in tablesMap.
     */
    private static final String FREE_TABLE_ABS_FEMALE = "FreeAbsFemale";
    private static final String FREE_TABLE_ABS_MALE = "FreeAbsMale";
    private static final String FREE_TABLE_BUTT_LEGS = "FreeButtLegs";
    private static final String FREE_TABLE_CHEST_ARMS = "FreeChestArms";
    private static final String FREE_TABLE_FAT_LOSS_FEMALE = "FreeFatLossFemale";
    private static final String FREE_TABLE_FAT_LOSS_MALE = "FreeFatLossMale";
    private static final String FREE_TABLE_PILATES = "FreePilates";
    private static final String FREE_TABLE_YOGA = "FreeYoga";

    /**
     * Read by loadData into exercisesData; its columns are the TABLE_EXERCISE_* names below.
     */
    private static final String TABLE_EXERCISE = "exercise";

    /**
     * Ids 0 to 15 all appear in tablesMap, but 16 does not, so getTable(TABLE_MULTI_ID) finds no
     * entry and throws.
     */
    public static final int TABLE_MULTI_ID = 16;
    public static final int TABLE_ABS_FEMALE_ID = 0;
    public static final int TABLE_ABS_MALE_ID = 1;
    public static final int TABLE_BUTT_LEGS_ID = 2;
    public static final int TABLE_CHEST_ARMS_ID = 3;
    public static final int TABLE_FAT_LOSS_FEMALE_ID = 4;
    public static final int TABLE_FAT_LOSS_MALE_ID = 5;
    public static final int TABLE_PILATES_ID = 6;
    public static final int TABLE_YOGA_ID = 7;

    public static final int FREE_TABLE_ABS_FEMALE_ID = 8;
    public static final int FREE_TABLE_ABS_MALE_ID = 9;
    public static final int FREE_TABLE_BUTT_LEGS_ID = 10;
    public static final int FREE_TABLE_CHEST_ARMS_ID = 11;
    public static final int FREE_TABLE_FAT_LOSS_FEMALE_ID = 12;
    public static final int FREE_TABLE_FAT_LOSS_MALE_ID = 13;
    public static final int FREE_TABLE_PILATES_ID = 14;
    public static final int FREE_TABLE_YOGA_ID = 15;

    /**
     * Keeps the first instance, and the helper built from its Context, for the whole process.
     */
    @SuppressLint("StaticFieldLeak")
    private static DatabaseAccess INSTANCE;
    private SQLiteOpenHelper openHelper;
    private SQLiteDatabase database;
    /**
     * Set only by close() and never cleared in this class, so after close() a call to open() does
     * not reconnect.
     */
    private boolean isClosed;
    private List<Exercise> exercisesData = new ArrayList<Exercise>();
    /**
     * Keyed by the tablesMap ids; loadData stores one Table per key, even when its query failed.
     */
    private HashMap<Integer, Table> tablesData = new HashMap<Integer, Table>();
    /**
     * Incremented only by increase(); clear() leaves it unchanged.
     */
    private int tryCounter = 0;

    /**
     * Column names read by ItemBuilder; the picture name gets a suffix from 1 to 4, e.g. picture1.
     */
    static final String TABLE_EXERCISE_ID = "exercise_id";
    static final String TABLE_EXERCISE_NAME = "name";
    static final String TABLE_EXERCISE_DESCRIPTION = "description";
    static final String TABLE_EXERCISE_PICTURE = "picture";
    static final String TABLE_EXERCISE_COMPLETE = "complete";
    static final String TABLE_EXERCISE_CALORIES = "Calories";
    /**
     * Session-table columns used by ItemBuilder.buildTableRow, one per exercise slot in a row.
     */
    static String TABLE_SESSION_ID = "session_id";
    static String TABLE_FIRST_EX_ID = "first_exercise_id";
    static String TABLE_SECOND_EX_ID = "second_exercise_id";
    static String TABLE_THIRD_EX_ID = "third_exercise_id";
    static String TABLE_FOURTH_EX_ID = "fourth_exercise_id";
    static String TABLE_FIFTH_EX_ID = "fifth_exercise_id";
    static String TABLE_SIXTH_EX_ID = "sixth_exercise_id";

    /**
     * Double-brace initialiser: an anonymous HashMap subclass fills its 16 id-to-name entries when
     * each instance is created.
     */
    private Map<Integer, String> tablesMap = new HashMap<Integer, String>() {
        {
            put(TABLE_ABS_FEMALE_ID, TABLE_ABS_FEMALE);
            put(TABLE_ABS_MALE_ID, TABLE_ABS_MALE);
            put(TABLE_BUTT_LEGS_ID, TABLE_BUTT_LEGS);
            put(TABLE_CHEST_ARMS_ID, TABLE_CHEST_ARMS);
            put(TABLE_FAT_LOSS_FEMALE_ID, TABLE_FAT_LOSS_FEMALE);
            put(TABLE_FAT_LOSS_MALE_ID, TABLE_FAT_LOSS_MALE);
            put(TABLE_PILATES_ID, TABLE_PILATES);
            put(TABLE_YOGA_ID, TABLE_YOGA);
            put(FREE_TABLE_ABS_FEMALE_ID, FREE_TABLE_ABS_FEMALE);
            put(FREE_TABLE_ABS_MALE_ID, FREE_TABLE_ABS_MALE);
            put(FREE_TABLE_BUTT_LEGS_ID, FREE_TABLE_BUTT_LEGS);
            put(FREE_TABLE_CHEST_ARMS_ID, FREE_TABLE_CHEST_ARMS);
            put(FREE_TABLE_FAT_LOSS_FEMALE_ID, FREE_TABLE_FAT_LOSS_FEMALE);
            put(FREE_TABLE_FAT_LOSS_MALE_ID, FREE_TABLE_FAT_LOSS_MALE);
            put(FREE_TABLE_PILATES_ID, FREE_TABLE_PILATES);
            put(FREE_TABLE_YOGA_ID, FREE_TABLE_YOGA);
        }
    };

    private static class DatabaseOpenHelper extends SQLiteAssetHelper {

        /**
         * Evaluated once, when the class initialises, so the locale at that moment fixes the file
         * for the process; a locale value L gives "L_2.sql".
         */
        private static final String DATABASE_NAME = LocaleResolver.getLocale() + "_2.sql";
        /**
         * Paired with setForcedUpgrade in the constructor, which has SQLiteAssetHelper replace an
         * older on-device copy with the asset when this version is higher.
         */
        private static final int DATABASE_VERSION = 2;

        DatabaseOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
    }

    private DatabaseAccess(Context context) {
        this.openHelper = new DatabaseOpenHelper(context);
        ((DatabaseOpenHelper) openHelper).setForcedUpgrade();
    }

    /**
     * Only the Context from the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static DatabaseAccess getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DatabaseAccess(context);
        }
        return INSTANCE;
    }

    /**
     * Reconnects only when not marked closed and no open connection exists; the first
     * getWritableDatabase call makes the helper copy the asset file.
     */
    public void open() {
        if (!isClosed && (this.database == null || !this.database.isOpen())) {
            this.database = this.openHelper.getWritableDatabase();
        }
    }

    /**
     * isClosed is set only when a connection was actually open, so closing before open() leaves
     * later opens possible.
     */
    public void close() {
        if (this.database != null && this.database.isOpen()) {
            isClosed = true;
            this.database.close();
        }
    }

    /**
     * Requires open() first, because database is dereferenced directly. Exercises are appended, so
     * a second call without clear() duplicates them, while tables are replaced per key.
     */
    public void loadData() {
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_EXERCISE, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                // The cursor's current position is passed so the builder's moveToPosition stays on
                // the same row.
                exercisesData.add(ItemBuilder.buildExercise(cursor.getPosition(), cursor));
            }
        } catch (SQLiteException e) {
            // A failed exercise query keeps any rows already added and still goes on to load the
            // session tables.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Each of the 16 mapped tables is loaded independently, so one missing table does not stop
        // the others.
        for (Map.Entry<Integer, String> entry : tablesMap.entrySet()) {
            Table table = new Table();
            Cursor tableCursor = null;
            try {
                tableCursor = database.query(entry.getValue(), null, null,
                        null, null, null, null);
                List<TableRow> tableRowList = new ArrayList<TableRow>();
                while (tableCursor.moveToNext()) {
                    tableRowList.add(ItemBuilder.buildTableRow(tableCursor.getPosition(),
                            tableCursor));
                }
                table.setRows(tableRowList);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (tableCursor != null) {
                    tableCursor.close();
                }
            }
            // Stored whether or not the query succeeded, so getTable finds every mapped id after
            // loadData.
            tablesData.put(entry.getKey(), table);
        }
    }

    /**
     * Returns cloneData copies, so callers can change exercises without altering the cache.
     */
    public List<Exercise> getExercises() {
        List<Exercise> exercises = new ArrayList<Exercise>(exercisesData.size());
        for (Exercise exercise : exercisesData) {
            exercises.add(exercise.cloneData());
        }
        return exercises;
    }

    /**
     * Throws for any id with no loaded entry, e.g. before loadData, after clear(), or for 16.
     */
    public Table getTable(int identifier) {
        Logger.i("Fetch table: %d. Name: %s", identifier, tablesMap.get(identifier));
        Table table = tablesData.get(identifier);
        if (table == null) {
            Logger.e("Cannot retrieve table by: %d", identifier);
            throw new RuntimeException("Error!");
        }
        return table;
    }

    /**
     * True only when at least one exercise and one table entry were loaded; an empty exercise
     * table alone makes this false.
     */
    public boolean isAvailable() {
        return !exercisesData.isEmpty() && !tablesData.isEmpty();
    }

    public int getTryCounter() {
        return tryCounter;
    }

    /**
     * Drops cached data only; the connection and tryCounter stay as they are.
     */
    public void clear() {
        exercisesData.clear();
        tablesData.clear();
    }

    public void increase() {
        tryCounter++;
    }
}
