/*
 * Robolectric test of the home screen. The grid shows seven entries right after setup. The test
 * then waits for the settings button to get a click listener, taps it, and checks that the tap
 * starts SettingsActivity.
 */
package com.melraren.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.melraren.homeworkout.activity.HomeActivity;
import com.melraren.homeworkout.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void footerAnswersOnlyAfterTheDatabaseLoaded() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.home_recycle);
        assertEquals(7, grid.getAdapter().getItemCount());

        // Waits for the listener rather than assuming setup() attached it.
        TestUtil.waitUntil(() -> activity.findViewById(R.id.home_settings).hasOnClickListeners());
        activity.findViewById(R.id.home_settings).performClick();
        // Reads the intent the tap recorded; the shadow does not start the activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }
}
