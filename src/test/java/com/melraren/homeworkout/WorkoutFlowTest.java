/*
 * Runs the app's screens end to end under Robolectric: the home screen loads the database, a tile
 * tap starts ExerciseActivity, and each day goes from preview through exercise countdowns and rest
 * to the complete screen. Progress is kept in Preference and in ApplicationDataProvider rows, and
 * both carry over between the days of one test. The main looper is driven by idle, which moves
 * Robolectric's clock, so every wait and countdown is checked at a known time. Two narrower tests
 * check CompleteFragment on its own and the target rule of ExerciseUtils.defineExercises.
 */
package com.melraren.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import com.melraren.homeworkout.activity.ExerciseActivity;
import com.melraren.homeworkout.activity.HomeActivity;
import com.melraren.homeworkout.activity.SubscribeActivity;
import com.melraren.homeworkout.activity.UnlockActivity;
import com.melraren.homeworkout.activity.UpgradeCompleteActivity;
import com.melraren.homeworkout.database.provider.ApplicationDataProvider;
import com.melraren.homeworkout.fragments.ads.LoadingAdsFragment;
import com.melraren.homeworkout.fragments.exercise.CompleteFragment;
import com.melraren.homeworkout.model.database.Exercise;
import com.melraren.homeworkout.model.database.TableRow;
import com.melraren.homeworkout.model.results.Result;
import com.melraren.homeworkout.purchase.PurchaseItem;
import com.melraren.homeworkout.utils.ExerciseUtils;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.wheel.view.AbstractWheel;

import com.nineoldandroids.animation.ValueAnimator;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkoutFlowTest {

    /** Fat-loss tile (0): a woman gets pro table 4 / free table 12 (days 1,2,1,2,1,2 / 2,1,2,1,2,1 / ...). */
    private static final int TABLE = 4;

    /**
     * Runs before each test, so this test's activities are the only subscribers on the bus.
     */
    @Before
    public void setUp() throws ReflectiveOperationException {
        TestUtil.freshEventBus();
        // Robolectric drops the looper's messages between tests; the animation library's thread
        // lists keep the last test's animations and then never schedule another frame.
        ValueAnimator.clearAllAnimations();
    }

    @Test
    public void categoryWorkoutRunsThreeDaysAndWraps() {
        // A three-second exercise countdown and a two-second rest fit the idle steps below.
        Preference.saveCountDown(3);
        Preference.saveRestCountDown(2);
        HomeActivity home = loadedHome();

        // The first tap asks the gender once; the answer is kept and the tap goes on.
        tapTile(home, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle(0) runs the work the dialog click posted without moving the clock.
        idle(0);
        // The negative answer stores gender 0, which leads to TABLE.
        assertEquals(0, Preference.getGender());
        // The same intent is reused to open the preview of each following day.
        Intent intent = TestUtil.next(home, ExerciseActivity.class);
        tapTile(home, 0);
        // Still one dialog in total: the second tap goes straight to the exercise screen.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        TestUtil.next(home, ExerciseActivity.class);

        // Day 1 preview of the female table; pro start opens the purchase screen while unpaid.
        ExerciseActivity day1 = preview(intent, R.id.preview_free_recycle, "Day 1");
        // Unpaid, the pro start only opens the purchase screen, so the free start still works on
        // the same activity.
        click(day1, R.id.start_pro_exercise);
        TestUtil.next(day1, SubscribeActivity.class);
        click(day1, R.id.start_free_exercise);
        assertText(day1, R.id.exercise_title, "Jumping Jacks");
        assertText(day1, R.id.exercise_target, "Target: 10 reps");
        assertNull(adOverlay(day1));
        idle(1000);

        // Three alerts, then the countdown; a pause holds the number, a restart resumes it.
        // (Redrawing views moves Robolectric's clock by a frame, so checks sit mid-second.)
        click(day1, R.id.exercise_play);
        // The first tap of play shows the alert; 3.5 s later the countdown reads its start value,
        // 3.
        assertText(day1, R.id.exercise_alert, "Ready");
        idle(3500);
        assertText(day1, R.id.exercise_countdown, "3");
        idle(1000);
        // After one more second the number has ticked to 2, and this tap pauses it.
        click(day1, R.id.exercise_play);
        View countdown = day1.findViewById(R.id.exercise_countdown);
        // Waits at most 30 × 50 ms = 1.5 s for the paused number to fade, which marks the
        // blinking.
        for (int i = 0; i < 30 && countdown.getAlpha() == 1f; i++) {
            idle(50); // until the held number starts to blink
        }
        assertTrue(countdown.getAlpha() < 1f);
        assertText(day1, R.id.exercise_countdown, "2");
        // Resuming replays the alerts, and the number stays 2 through them.
        click(day1, R.id.exercise_play);
        assertText(day1, R.id.exercise_alert, "Ready");
        idle(3500);
        assertText(day1, R.id.exercise_countdown, "2");
        // Stop and start again before the next tick: the number waits through the new alerts.
        click(day1, R.id.exercise_play);
        click(day1, R.id.exercise_play);
        idle(3500);
        assertText(day1, R.id.exercise_countdown, "2");
        // The remaining two seconds end the countdown and bring up the rest screen with its wheel.
        idle(2500);

        // Rest countdown, wheel value saved through the provider, continue to the next exercise.
        AbstractWheel wheel = day1.findViewById(R.id.rest_picker);
        // The saved count is the wheel's value, 12, stored as a result row for TABLE; the wait
        // ends once the provider holds exactly that one value.
        wheel.setCurrentItem(12);
        click(day1, R.id.rest_save);
        TestUtil.waitUntil(() -> saved(ApplicationDataProvider.RESULT_URI,
                ApplicationDataProvider.RESULT_COUNT, TABLE).equals(Collections.singletonList("12")));
        // By now the two-second rest has run down to 0.
        idle(2500);
        assertText(day1, R.id.rest_count_down, "0");
        click(day1, R.id.rest_continue);
        assertText(day1, R.id.exercise_title, "Squats");
        // The other five exercises: each 7 s covers the alerts and the three-second countdown, and
        // continue skips the rest.
        for (int i = 1; i < 6; i++) {
            click(day1, R.id.exercise_play);
            idle(7000);
            click(day1, R.id.rest_continue);
        }

        // Complete screen with the done list and the upgrade button; continue saves row 1.
        RecyclerView doneList = day1.findViewById(R.id.complete_list);
        // The done list shows all six exercises; the upgrade button shows because nothing is
        // bought.
        assertEquals(6, doneList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, day1.findViewById(R.id.complete_more).getVisibility());
        click(day1, R.id.complete_continue);
        // Continue moves the session row on to 1 and adds "1" to the completed set; the first
        // session opens no other screen.
        assertEquals(1, Preference.getCurrentSessionRow(TABLE));
        assertTrue(Preference.completeSessions(TABLE).contains("1"));
        assertTrue(day1.isFinishing());
        assertNull(shadowOf(day1).getNextStartedActivity());

        // Day 2: the loading-ad overlay shows and removes itself; targets come from day 1.
        ExerciseActivity day2 = preview(intent, R.id.preview_free_recycle, "Day 2");
        click(day2, R.id.start_free_exercise);
        // From the second day the loading-ad fragment fills exercise_container and takes itself
        // out within 3.5 s.
        assertTrue(adOverlay(day2) instanceof LoadingAdsFragment);
        idle(3500);
        assertNull(adOverlay(day2));
        // Day 2 starts on Squats, which has no saved count, so its target is 10 reps; Jumping
        // Jacks had 12 saved on day 1, so its target is 12 + 1 = 13.
        assertText(day2, R.id.exercise_target, "Target: 10 reps");
        click(day2, R.id.exercise_next);
        assertText(day2, R.id.exercise_title, "Jumping Jacks");
        assertText(day2, R.id.exercise_target, "Target: 13 reps");
        click(day2, R.id.exercise_back);
        assertText(day2, R.id.exercise_title, "Squats");
        // The more button opens the purchase screen as well.
        click(day2, R.id.exercise_more);
        TestUtil.next(day2, SubscribeActivity.class);
        skipToComplete(day2);
        click(day2, R.id.complete_continue);
        // The second completed session moves the row to 2 and opens the rating screen.
        assertEquals(2, Preference.getCurrentSessionRow(TABLE));
        TestUtil.next(day2, UnlockActivity.class);

        // Day 3 is the last row: continue wraps to the first day.
        ExerciseActivity day3 = preview(intent, R.id.preview_free_recycle, "Day 3");
        click(day3, R.id.start_free_exercise);
        skipToComplete(day3);
        click(day3, R.id.complete_continue);
        assertEquals(0, Preference.getCurrentSessionRow(TABLE));
        // Unlike the second session, the third opens no other screen.
        assertNull(shadowOf(day3).getNextStartedActivity());
    }

    @Test
    public void paidWorkoutStoresAndShowsCalories() throws JSONException {
        Preference.saveCountDown(3);
        Preference.saveGender(1);
        HomeActivity home = loadedHome();
        // A successful purchase of the everything product, reported through the billing listener,
        // opens the upgrade-complete screen.
        home.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK)
                .build(), Collections.singletonList(new Purchase(
                "{\"productId\":\"" + PurchaseItem.PURCHASE_EVERYTHING_ID + "\"}", "")));
        TestUtil.next(home, UpgradeCompleteActivity.class);
        tapTile(home, 2); // butt & legs: table 2, first pro exercise Squats (calories factor 32)
        Intent intent = TestUtil.next(home, ExerciseActivity.class);
        // Paid, the day shows the pro list and hides the free container.
        ExerciseActivity activity = preview(intent, R.id.preview_pro_recycle, "Day 1");
        assertEquals(View.GONE, activity.findViewById(R.id.preview_free_container).getVisibility());
        click(activity, R.id.start_pro_exercise);
        // The pro start now runs the workout at once instead of opening the purchase screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertText(activity, R.id.exercise_title, "Squats");
        click(activity, R.id.exercise_play);
        idle(7000);
        ((AbstractWheel) activity.findViewById(R.id.rest_picker)).setCurrentItem(20);
        click(activity, R.id.rest_save);
        // 70 kg = 154.32 lbs; 154.32 * 20 * 32 / 10000 = 9.88
        List<String> calories = new ArrayList<>();
        // addAll returns true only once rows were added, so the wait ends as soon as table 2 has a
        // calories row.
        TestUtil.waitUntil(() -> calories.addAll(saved(ApplicationDataProvider.CALORIES_URI,
                ApplicationDataProvider.CALORIES_VALUE, 2)));
        assertEquals(9.88, Double.parseDouble(calories.get(0)), 0.01);
        click(activity, R.id.rest_continue);
        skipToComplete(activity);
        // Paid, the upgrade button is hidden; the calories line rounds 9.88 to 9.9.
        assertEquals(View.GONE, activity.findViewById(R.id.complete_more).getVisibility());
        assertText(activity, R.id.complete_calories, "Calories burnt: 9.9");
    }

    /** Without its day or the database, the complete screen closes its host and builds no view. */
    @Test
    public void completeScreenWithoutItsDayClosesTheScreen() {
        // A plain FragmentActivity gives the fragment no intent extras; commitNow runs its
        // lifecycle at once, so isFinishing can be checked right after.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CompleteFragment()).commitNow();
        assertTrue(host.isFinishing());
    }

    @Test
    public void targetIsOneMoreThanTheMeanOfTheTwoNewestCounts() {
        // Three exercises with ids 1 to 3, in the order of the row.
        List<Exercise> all = Arrays.asList(new Exercise(), new Exercise(), new Exercise());
        for (int id = 1; id <= 3; id++) {
            all.get(id - 1).setExerciseId(id);
        }
        TableRow row = new TableRow();
        row.setExercises(new int[]{1, 2, 3});
        // Newest first, as the results job sorts them: exercise 1 has 16, 12, 8; exercise 2 has 30.
        List<Result> results = Arrays.asList(result(1, 16), result(2, 30), result(1, 12), result(1, 8));
        // Exercise 1 uses only its two newest counts: (16 + 12) / 2 + 1 = 15, and the 8 is
        // ignored; exercise 2 has one count: 30 + 1 = 31; exercise 3 has none and gets 10.
        List<Exercise> targets = ExerciseUtils.defineExercises(all, row, results);
        assertEquals(15, targets.get(0).getExpectedTarget());
        assertEquals(31, targets.get(1).getExpectedTarget());
        assertEquals(10, targets.get(2).getExpectedTarget());
    }

    /**
     * A result with only its exercise id and count set, which is all the target rule reads.
     */
    private static Result result(int exerciseId, int count) {
        Result result = new Result();
        result.setExerciseId(exerciseId);
        result.setCount(count);
        return result;
    }

    /**
     * The settings button gets its click listener only once the database has loaded, so the wait
     * means the home screen is ready for taps.
     */
    private static HomeActivity loadedHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestUtil.waitUntil(() -> home.findViewById(R.id.home_settings).hasOnClickListeners());
        return home;
    }

    /**
     * findViewHolderForAdapterPosition needs the tile to be laid out; a position that has no
     * holder gives null here.
     */
    private static void tapTile(HomeActivity home, int position) {
        RecyclerView grid = home.findViewById(R.id.home_recycle);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(0);
    }

    /**
     * Each day builds a new ExerciseActivity from the saved intent, waits until the given preview
     * list holds its six exercises, and checks that the title ends with the day on its own line.
     */
    private static ExerciseActivity preview(Intent intent, int list, String day) {
        ExerciseActivity activity = Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
        TestUtil.waitUntil(() -> ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount() == 6);
        TextView title = activity.findViewById(R.id.preview_top_title);
        assertTrue(title.getText().toString().endsWith("\n" + day));
        return activity;
    }

    /**
     * Tapping next up to six times gets past the last of the six exercises to the complete screen.
     */
    private static void skipToComplete(ExerciseActivity activity) {
        for (int i = 0; i < 6 && activity.findViewById(R.id.complete_continue) == null; i++) {
            click(activity, R.id.exercise_next);
        }
        assertNotNull(activity.findViewById(R.id.complete_continue));
    }

    /**
     * The fragment in exercise_container, or null when nothing has been added there.
     */
    private static Object adOverlay(ExerciseActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.exercise_container);
    }

    /**
     * Values of one column in the provider rows for the given table, in cursor order; the cursor
     * is closed by try-with-resources.
     */
    private static List<String> saved(Uri uri, String column, int table) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
                null, "table_id=?", new String[]{String.valueOf(table)}, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(cursor.getColumnIndex(column)));
            }
        }
        return values;
    }

    /**
     * idle(0) runs what the click posted without moving the clock.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    private static void assertText(Activity activity, int id, String text) {
        assertEquals(text, ((TextView) activity.findViewById(id)).getText().toString());
    }

    /**
     * idleFor moves the paused main looper's clock forward by millis and runs every task that
     * falls due by then.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
