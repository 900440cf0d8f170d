package com.melraren.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.melraren.homeworkout.database.DatabaseAccess;
import com.melraren.homeworkout.database.job.DatabaseLoadJob;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Waits for the app's background work (job executor, database, EventBus) by idling the main looper
 * until the condition holds.
 */
public final class TestUtil {

    private TestUtil() {
    }

    /**
     * Gives the test a new default EventBus. Robolectric drops the main looper's messages between
     * tests, which can leave the shared bus's main-thread poster waiting for a message that never
     * comes (MAIN subscribers then get nothing); earlier tests' activities also stay subscribed.
     */
    public static void freshEventBus() throws ReflectiveOperationException {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Loads the bundled exercise database as the app's start does (DatabaseLoadJob, off the main thread). */
    public static DatabaseAccess loadDatabase() throws InterruptedException {
        Thread loader = new Thread(new DatabaseLoadJob(RuntimeEnvironment.getApplication()));
        loader.start();
        loader.join();
        return DatabaseAccess.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The next activity the given one started, asserted to be of the expected class. */
    public static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Follows the next activity the given one started: asserts its class and starts it from the intent. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, next(from, screen)).setup();
    }

    /** Rows the app's provider holds under the uri. */
    public static int rows(Uri uri) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
