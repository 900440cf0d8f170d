/*
 * Robolectric test of the log collector the application set up at start. It covers today's two log
 * files under files/HomeWorkout, deletion of older files on checkout, and Logger lines reaching
 * the internal file after collect. It also checks that the file-provider URIs resolve back to both
 * files. File names carry today's date as MM-dd-yyyy, built here the same way.
 */
package com.melraren.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.services.log.LogCollectorApi;
import com.melraren.homeworkout.utils.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/** The log collector the application registers at start. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {

    @Test
    public void loggerLinesReachTodaysFileOldFilesArePrunedAndUrisOpenTheFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LogCollectorApi collector = AppServices.get(LogCollectorApi.class);
        // Locale.ENGLISH keeps the formatted date stable whatever the device locale, so it matches
        // the app's file names.
        String today = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis()));
        File dir = new File(context.getFilesDir(), "HomeWorkout");
        File internal = new File(dir, "internal_log_" + today + ".log");
        // The application's start already checked out today's files.
        assertTrue(new File(dir, "adb_log_" + today + ".log").exists());
        assertTrue(internal.exists());

        // A name with a long-past date; checkout must delete it and keep today's file.
        File old = new File(dir, "internal_log_06-15-1999.log");
        assertTrue(old.createNewFile());
        collector.checkout();
        assertFalse(old.exists());
        assertTrue(internal.exists());

        Logger.i("Marker %d", 42);
        // No arguments are given, and the expected line keeps %d as written.
        Logger.e("Plain %d");
        AtomicReference<Boolean> done = new AtomicReference<>();
        // collect reports through its callback. done stays null until the callback runs, so the
        // wait ends only after that.
        collector.collect(done::set);
        TestUtil.waitUntil(() -> done.get() != null);

        List<Uri> uris = collector.asUri();
        // Two URIs, the adb log first and then the internal log, in the order of names below.
        assertEquals(2, uris.size());
        String[] names = {"adb_log_" + today + ".log", internal.getName()};
        for (int i = 0; i < 2; i++) {
            assertEquals("uk.co.samplestudio.fiveminutehomeworkouts.file.provider",
                    uris.get(i).getAuthority());
            // The file provider resolves the uri to the day's file.
            try (Cursor cursor = context.getContentResolver().query(uris.get(i), null, null, null, null)) {
                assertTrue(cursor.moveToFirst());
                assertEquals(names[i], cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            }
        }
        // Read after collect so that the Logger lines are in the file. Each line shows the level,
        // the package tag, then the formatted message.
        String text = new String(Files.readAllBytes(internal.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("INFO com.melraren.homeworkout Marker 42"));
        assertTrue(text, text.contains("ERROR com.melraren.homeworkout Plain %d"));
    }
}
