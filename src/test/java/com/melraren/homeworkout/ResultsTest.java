/*
 * Fills the results database with timed entries. It then checks that the achievements and calories
 * screens filter and sum those entries by time window, and clear them after a confirmed reset.
 * Rows go in through DatabaseApi, and the test waits until the content provider reports all of
 * them before opening a screen. open starts the results menu, taps a button and follows into the
 * next screen, keeping its controller in screen. tearDown destroys that controller, so each test
 * has to call open. confirm taps the positive button of the latest dialog, which the reset button
 * must have shown.
 */
package com.melraren.homeworkout;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkout.activity.AchievementsActivity;
import com.melraren.homeworkout.activity.CaloriesActivity;
import com.melraren.homeworkout.activity.ResultsActivity;
import com.melraren.homeworkout.database.DatabaseApi;
import com.melraren.homeworkout.database.provider.ApplicationDataProvider;
import com.melraren.homeworkout.services.AppServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    /**
     * One day in milliseconds, used to age the inserted rows.
     */
    private static final long DAY = 24L * 60L * 60L * 1000L;

    /**
     * Set by open and destroyed after each test.
     */
    private ActivityController<?> screen;

    @After
    public void tearDown() {
        screen.destroy();
    }

    @Test
    public void achievementsFilterByWindowAndResetAfterConfirmation() {
        long now = System.currentTimeMillis();
        DatabaseApi api = AppServices.get(DatabaseApi.class);
        // The ages are 1, 10 and 40 days. The 7-day window keeps only Squat, the month window
        // keeps Squat and Plank, and the full list keeps all three.
        api.insertResult("Squat", 12, "reps", now - DAY, 1, 0, 0);
        api.insertResult("Plank", 30, "sec", now - 10 * DAY, 2, 0, 0);
        api.insertResult("Lunge", 8, "reps", now - 40 * DAY, 3, 0, 0);
        TestUtil.waitUntil(() -> TestUtil.rows(ApplicationDataProvider.RESULT_URI) == 3);

        AchievementsActivity activity = open(R.id.results_achievements, AchievementsActivity.class);
        RecyclerView list = activity.findViewById(R.id.results_recycle);
        TextView title = activity.findViewById(R.id.results_title);
        TestUtil.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Measuring and laying out the list makes the RecyclerView create its child views, which
        // getChildAt needs.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Squat", text(list.getChildAt(0).findViewById(R.id.exercise_result_name)));
        // The value and the unit are joined with a space.
        assertEquals("12 reps", text(list.getChildAt(0).findViewById(R.id.exercise_result_target)));

        activity.findViewById(R.id.results_seven).performClick();
        TestUtil.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Past 7 days", text(title));
        activity.findViewById(R.id.results_month).performClick();
        TestUtil.waitUntil(() -> list.getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.results_reset).performClick();
        confirm();
        TestUtil.waitUntil(() -> list.getAdapter().getItemCount() == 0);
        // Confirming deletes the rows from the provider, so it does more than empty the list.
        assertEquals(0, TestUtil.rows(ApplicationDataProvider.RESULT_URI));
    }

    @Test
    public void caloriesSumPerWindowAndResetAfterConfirmation() {
        long now = System.currentTimeMillis();
        DatabaseApi api = AppServices.get(DatabaseApi.class);
        double[] values = {1.5, 2, 4, 8};
        // The ages are one hour, 3, 20 and 60 days. That gives day 1.5, week 1.5+2=3.5, month
        // 1.5+2+4=7.5 and total 15.5, each shown with two decimals.
        long[] ages = {DAY / 24, 3 * DAY, 20 * DAY, 60 * DAY};
        for (int i = 0; i < 4; i++) {
            api.insertCalories("Squat", values[i], now - ages[i], 1, 0, 0);
        }
        TestUtil.waitUntil(() -> TestUtil.rows(ApplicationDataProvider.CALORIES_URI) == 4);

        CaloriesActivity activity = open(R.id.results_calories, CaloriesActivity.class);
        TextView total = activity.findViewById(R.id.calories_total);
        TestUtil.waitUntil(() -> "15.50".equals(total.getText().toString()));
        assertEquals("1.50", text(activity.findViewById(R.id.calories_day)));
        assertEquals("3.50", text(activity.findViewById(R.id.calories_week)));
        assertEquals("7.50", text(activity.findViewById(R.id.calories_month)));

        activity.findViewById(R.id.calories_reset).performClick();
        confirm();
        TestUtil.waitUntil(() -> "0.00".equals(total.getText().toString()));
        assertEquals(0, TestUtil.rows(ApplicationDataProvider.CALORIES_URI));
    }

    /** Taps the given button of the results menu and starts the screen it opens. */
    private <T extends android.app.Activity> T open(int button, Class<T> next) {
        // The results menu itself is not kept; only the screen it opened goes into screen.
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        results.findViewById(button).performClick();
        screen = TestUtil.follow(results, next);
        return next.cast(screen.get());
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
