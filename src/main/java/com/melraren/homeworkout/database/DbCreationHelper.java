package com.melraren.homeworkout.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a prebuilt database copied from assets. onCreate and onUpgrade do nothing because the
 * schema comes from that file.
 */
public class DbCreationHelper extends SQLiteOpenHelper {
    private static String DB_FILENAME = "";
    private static final int DATABASE_VERSION = 1;

    private final Context context;

    public DbCreationHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
        // DB_FILENAME is static, so every path method uses the name passed to the most recently
        // constructed helper.
        DB_FILENAME = databaseName;
        this.context = context;
    }
    public void onCreate(SQLiteDatabase db) {
        // Empty
    }
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Empty
    }
    /**
     * Get newly or already copied SQLiteDatabase object
     *
     * @return SQLiteDatabase object
     * @throws SQLiteException
     */
    public SQLiteDatabase openDb() throws SQLiteException {
        // Opens read-write without setting up localized collators or the android_metadata table.
        return SQLiteDatabase.openDatabase(getAbsoluteDbPath(context),
                null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * Copies database from local assets-folder to internal data-folder for later opening
     *
     * @return boolean value if database was just copied or was already there
     * @throws IOException
     */
    public boolean createDbFromAssets() throws IOException {
        // Returns true only when the asset was actually copied on this call.
        boolean isDbExists = isDbExists();

        if (isDbExists) {
            // do nothing - database already exists
            return false;
        } else {
            // By calling this method and empty database will be created into the default system path
            // of application so we are going to be able to overwrite that database with our database.
            this.getReadableDatabase();
            // Closed again before the copy overwrites the file beneath it.
            this.close();

            copyDb();
            return true;
        }
    }

    // Check if database exists
    private boolean isDbExists() {
        SQLiteDatabase checkDb = null;

        // Any failure to open, such as a missing or unreadable file, counts as the database not
        // existing.
        try {
            checkDb = SQLiteDatabase.openDatabase(
                    getAbsoluteDbPath(context), null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            return false;
        }

        checkDb.close();

        return true;
    }

    // Copy database from local assets-folder to internal data-folder
    private void copyDb() throws IOException {
        // The asset must be at assets/database/ under the same file name.
        String assetPath = "database/"+ DB_FILENAME;
        InputStream externalDbStream = context.getAssets().open(assetPath);

        try {
            String outFileName = getAbsoluteDbPath(context);

            // Opening the stream truncates whatever file is already at this path.
            OutputStream localDbStream = new FileOutputStream(outFileName);
            // The output is closed before the input, and both are closed even if the copy throws.
            try {
                StreamUtilities.copy(externalDbStream, localDbStream);
            } finally {
                localDbStream.close();
            }
        } finally {
            externalDbStream.close();
        }
    }

    // Get absolute path to database-file
    private static String getAbsoluteDbPath(Context appContext) {
        // For example, package "a.b" with file "en.sql" gives "/data/data/a.b/databases/en.sql".
        String APPLICATION_DATABASES_PATH = "/data/data/" + appContext.getPackageName() + "/databases/";
        return APPLICATION_DATABASES_PATH + DB_FILENAME;
    }
    /**
     * Returns the directory only, without a trailing slash or file name.
     */
    public static String getPath(Context applicationContext) {
        return "/data/data/" + applicationContext.getPackageName() + "/databases";
    }
}
