/*
 * Drives the rating screen under Robolectric: opening it marks the unlock as done, any tap on step
 * one moves to step two, and the step-two pick is stored so that AppUtils.couldShowReviewOption
 * reads true only after the top button. Both activities in the single test share the stored
 * preferences, so the second screen starts with the first one's top rating already saved.
 */
package com.melraren.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.melraren.homeworkout.activity.UnlockActivity;
import com.melraren.homeworkout.utils.AppUtils;
import com.melraren.homeworkout.utils.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The rating screen that the end of the second session opens (that route: WorkoutFlowTest).
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    @Test
    public void twoStepsStoreTheRatingAndOfferTheReviewOnlyForTheTop() {
        // setup() takes the activity through create, start and resume, so the unlock flag is
        // checked before any tap.
        ActivityController<UnlockActivity> controller = Robolectric.buildActivity(UnlockActivity.class).setup();
        UnlockActivity activity = controller.get();
        assertTrue("the session end does not open it again", Preference.isUnlockDone());
        assertEquals("Step 1 of 2", text(activity, R.id.toolbar_title));
        // Step one advances on unlock_3 here, and the review option still reads false, so the
        // step-one pick does not set it.
        activity.findViewById(R.id.unlock_3).performClick();
        assertEquals("Step 2 of 2", text(activity, R.id.toolbar_title));
        assertFalse(AppUtils.couldShowReviewOption());

        // The top rating is stored and offers the store review; coming back offers continue.
        activity.findViewById(R.id.unlock_1).performClick();
        assertTrue(AppUtils.couldShowReviewOption());
        // On step two the picked top button hides itself.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.unlock_1).getVisibility());
        assertEquals("Write a review", text(activity, R.id.unlock_done));
        activity.findViewById(R.id.unlock_done).performClick();
        // In review mode the done button opens the store page for this package name.
        OtherScreensTest.assertLink(activity, "market://details?id=" + activity.getPackageName());
        // The pause and resume stand for coming back from the store; after that the same button
        // reads Continue and finishes the screen.
        controller.pause().resume();
        assertEquals("Continue", text(activity, R.id.unlock_done));
        activity.findViewById(R.id.unlock_done).performClick();
        assertTrue(activity.isFinishing());

        // A lower rating is stored too, and ends with continue only.
        UnlockActivity lower = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        // Step one takes unlock_1 this time, then unlock_2 on step two; the review option turns
        // false although the first screen had stored the top rating.
        lower.findViewById(R.id.unlock_1).performClick();
        lower.findViewById(R.id.unlock_2).performClick();
        assertFalse(AppUtils.couldShowReviewOption());
        assertEquals("Continue", text(lower, R.id.unlock_done));
    }

    /**
     * Reads a view's text as a String for assertEquals.
     */
    private static String text(UnlockActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
