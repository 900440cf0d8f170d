/*
 * Robolectric tests of the exercise database layer: the load service that opens the bundled
 * database, the results, calories, multi-list and music jobs reached through DatabaseApi, and the
 * content provider's refusal of unknown URIs. Each job answers by posting an event on the default
 * EventBus. The Events subscriber copies every answer into one shared list, and last() reads the
 * newest of a type while TestUtil.waitUntil polls until it arrives. register() runs before each
 * test and unregister() after it, so the subscriber never stays on the bus from one test to the
 * next.
 */
package com.melraren.homeworkout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melraren.homeworkout.database.DatabaseAccess;
import com.melraren.homeworkout.database.DatabaseApi;
import com.melraren.homeworkout.database.LoadDataService;
import com.melraren.homeworkout.database.model.MultiData;
import com.melraren.homeworkout.database.model.MusicResult;
import com.melraren.homeworkout.database.model.ResultsData;
import com.melraren.homeworkout.database.provider.ApplicationDataProvider;
import com.melraren.homeworkout.model.Music;
import com.melraren.homeworkout.model.database.Exercise;
import com.melraren.homeworkout.model.database.TableRow;
import com.melraren.homeworkout.model.home.Multi;
import com.melraren.homeworkout.model.results.CaloriesSorted;
import com.melraren.homeworkout.model.results.Result;
import com.melraren.homeworkout.services.AppServices;
import com.melraren.homeworkout.utils.ExerciseUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Exercise database, the data jobs and the provider behind them. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * One day in milliseconds, 86,400,000. The results test places rows 3, 10, 20, 40 and 60 days
     * back so that each falls into a known window.
     */
    private static final long DAY = 24L * 60L * 60L * 1000L;

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    /**
     * Copy-on-write, so posts and the test's reads can overlap without a
     * ConcurrentModificationException. Only results() clears it, so elsewhere last() may also see
     * answers from earlier in the same test.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private DatabaseApi api;

    /** Collects what the jobs post. */
    public class Events {
        /**
         * Non-static, so each handler appends to this test instance's events list. EventBus picks
         * the handler by parameter type, one handler per answer type.
         */
        @Subscribe public void on(ResultsData e) { events.add(e); }
        @Subscribe public void on(CaloriesSorted e) { events.add(e); }
        @Subscribe public void on(MultiData e) { events.add(e); }
        @Subscribe public void on(MusicResult e) { events.add(e); }
        @Subscribe public void on(LoadDataService.LoadFeedback e) { events.add(e); }
    }

    private final Events subscriber = new Events();

    @Before
    public void register() {
        // Taken from the application's service registry for each test; every job tested below is
        // started through it.
        api = AppServices.get(DatabaseApi.class);
        EventBus.getDefault().register(subscriber);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(subscriber);
    }

    @Test
    public void loadServiceLoadsTheBundledDatabaseAndEveryTableResolves() throws Exception {
        // The access object is a process-wide singleton that an earlier test may have filled.
        Field instance = DatabaseAccess.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Nulling the static field makes getInstance below build a new access object, which the
        // load service must then fill.
        instance.set(null, null);
        DatabaseAccess access = DatabaseAccess.getInstance(context);
        // Sends LOAD_DATA_COMMAND as a start command; the service answers with a LoadFeedback
        // event, awaited below.
        Robolectric.buildService(LoadDataService.class,
                new Intent(LoadDataService.LOAD_DATA_COMMAND)).create().startCommand(0, 1);
        TestUtil.waitUntil(() -> last(LoadDataService.LoadFeedback.class) != null);
        assertEquals(LoadDataService.LoadFeedback.LOADED, last(LoadDataService.LoadFeedback.class));
        assertTrue(access.isAvailable());

        List<Exercise> all = access.getExercises();
        // Ids 0 to 15 must each have rows, and table id must hold as many rows as table id % 8;
        // for example, 13 is checked against 5.
        for (int id = 0; id < 16; id++) {
            List<TableRow> rows = access.getTable(id).getRows();
            assertFalse("table " + id, rows.isEmpty());
            assertEquals("free table " + id, access.getTable(id % 8).getRows().size(), rows.size());
            for (TableRow row : rows) {
                // defineExercises maps the row's exercise ids to Exercise objects from the full
                // list, and the first six must keep the row's ids in order.
                List<Exercise> exercises = ExerciseUtils.defineExercises(all, row, new ArrayList<>());
                for (int i = 0; i < 6; i++) {
                    assertEquals(row.getExercises()[i], exercises.get(i).getExerciseId());
                }
            }
        }
    }

    @Test
    public void resultsComeBackByWindowAndTableNewestFirstAndCaloriesSumByWindow() {
        // Times are relative to now, so the 7-day, month and total windows hold whenever the test
        // runs.
        long now = System.currentTimeMillis();
        api.insertResult("B", 12, "reps", now - 3 * DAY, 2, 1, 5);
        api.insertResult("D", 14, "reps", now - 40 * DAY, 2, 1, 5);
        api.insertResult("A", 11, "reps", now - 60000L, 1, 2, 5);
        api.insertResult("C", 13, "sec", now - 10 * DAY, 3, 1, 2);
        api.insertCalories("a", 1.0, now - 3600000L, 1, 1, 5);
        api.insertCalories("b", 2.0, now - 3 * DAY, 1, 1, 5);
        api.insertCalories("c", 4.0, now - 20 * DAY, 1, 1, 5);
        api.insertCalories("d", 8.0, now - 60 * DAY, 1, 1, 5);
        // Inserts are asynchronous. Row counts through the provider show when all eight rows are
        // stored.
        TestUtil.waitUntil(() -> TestUtil.rows(ApplicationDataProvider.RESULT_URI) == 4
                && TestUtil.rows(ApplicationDataProvider.CALORIES_URI) == 4);

        // Newest first. SEVEN holds A (a minute ago, 11) and B (3 days, 12). MONTH adds C at 10
        // days. TOTAL adds D at 40 days. PER_TABLE 5 drops C, the only insert whose last argument
        // is 2.
        assertArrayEquals(new int[]{11, 12}, results(Result.ResultType.SEVEN, -1));
        assertArrayEquals(new int[]{11, 12, 13}, results(Result.ResultType.MONTH, -1));
        assertArrayEquals(new int[]{11, 12, 13, 14}, results(Result.ResultType.TOTAL, -1));
        assertArrayEquals(new int[]{11, 12, 14}, results(Result.ResultType.PER_TABLE, 5));
        // The last results() call left only the PER_TABLE answer, whose newest entry is A. Its
        // target joins count and unit.
        Result newest = last(ResultsData.class).getList().get(0);
        assertEquals("11 reps", newest.getTarget());
        assertEquals(1, newest.getExerciseId());

        // Sums by window from the inserts: day 1.0 (only a, an hour old), week 1+2=3, month
        // 1+2+4=7, total 1+2+4+8=15.
        api.loadCalories();
        TestUtil.waitUntil(() -> last(CaloriesSorted.class) != null);
        CaloriesSorted calories = last(CaloriesSorted.class);
        assertEquals(1.0, calories.getDay(), 1e-9);
        assertEquals(3.0, calories.getWeek(), 1e-9);
        assertEquals(7.0, calories.getMonth(), 1e-9);
        assertEquals(15.0, calories.getTotal(), 1e-9);
    }

    @Test
    public void multiChangesRequeryTheListAndMusicIsStoredAndRemoved() {
        // Each change posts the whole list again as MultiData; awaitMulti waits for the list with
        // these table ids in this order.
        api.insertMulti(13);
        awaitMulti(13);
        api.insertMulti(2);
        List<Multi> list = awaitMulti(13, 2);
        // Rows are addressed by their stored position, read from the list as last posted. Updating
        // the first entry keeps its place in the order.
        api.updateMulti(list.get(0).getPosition(), 7);
        awaitMulti(7, 2);
        api.removeMulti(list.get(1).getPosition());
        awaitMulti(7);

        api.insertMusic("One", "content://media/1");
        api.insertMusic("Two", "content://media/2");
        TestUtil.waitUntil(() -> TestUtil.rows(ApplicationDataProvider.MUSIC_URI) == 2);
        // Removes by name, leaving only Two.
        api.clearMusic("One");
        TestUtil.waitUntil(() -> TestUtil.rows(ApplicationDataProvider.MUSIC_URI) == 1);
        api.loadMusic();
        TestUtil.waitUntil(() -> last(MusicResult.class) != null);
        List<Music> music = last(MusicResult.class).getList();
        assertEquals(1, music.size());
        assertEquals("Two", music.get(0).getName());
        assertEquals("content://media/2", music.get(0).getUri());
    }

    @Test
    public void providerRefusesUnknownUris() {
        // Both an unknown path and an id appended to the results URI fall outside what the
        // provider matches.
        for (Uri uri : new Uri[]{Uri.parse("content://com.melraren.provider.homeworkout/unknown"),
                Uri.withAppendedPath(ApplicationDataProvider.RESULT_URI, "1")}) {
            ContentValues values = new ContentValues();
            expectRefused(() -> resolver.insert(uri, values));
            expectRefused(() -> resolver.query(uri, null, null, null, null));
            expectRefused(() -> resolver.update(uri, values, null, null));
            expectRefused(() -> resolver.delete(uri, null, null));
        }
    }

    /**
     * fail throws an AssertionError, which this catch does not take, so a call that is accepted
     * still fails the test.
     */
    private void expectRefused(Runnable call) {
        try {
            call.run();
            fail("unknown uri accepted");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }

    private int[] results(Result.ResultType type, int table) {
        // Cleared so last() cannot return a ResultsData from an earlier load.
        events.clear();
        api.loadResults(type, table);
        TestUtil.waitUntil(() -> last(ResultsData.class) != null);
        List<Result> list = last(ResultsData.class).getList();
        int[] counts = new int[list.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = list.get(i).getCount();
        }
        return counts;
    }

    private List<Multi> awaitMulti(int... tables) {
        // Polls until the newest MultiData matches in both length and order. Older lists stay in
        // events but are ignored, because last() reads only the newest.
        TestUtil.waitUntil(() -> {
            MultiData data = last(MultiData.class);
            if (data == null || data.getList().size() != tables.length) return false;
            for (int i = 0; i < tables.length; i++) {
                if (data.getList().get(i).getTableId() != tables[i]) return false;
            }
            return true;
        });
        return last(MultiData.class).getList();
    }

    /**
     * Searches from the end so the newest event of the type wins. It returns null while none has
     * arrived, which the waitUntil conditions rely on.
     */
    private <T> T last(Class<T> type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) return type.cast(events.get(i));
        }
        return null;
    }
}
