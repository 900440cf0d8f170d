/*
 * Tests the settings menu: locked rows for unpaid users, the body weight page and the difficulty
 * wheel. The helpers row, start and open are package-visible, and ReminderTest reuses them to
 * reach its page. The purchase test feeds a delivered purchase through onPurchasesUpdated and
 * checks that the rebuilt menu drops its lock markers. The body weight test follows one value
 * through unit changes.
 */
package com.melraren.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.melraren.homeworkout.activity.SettingsActivity;
import com.melraren.homeworkout.activity.SubscribeActivity;
import com.melraren.homeworkout.fragments.settings.BodyWeightFragment;
import com.melraren.homeworkout.fragments.settings.DifficultyFragment;
import com.melraren.homeworkout.fragments.settings.MusicFragment;
import com.melraren.homeworkout.fragments.settings.ReminderFragment;
import com.melraren.homeworkout.purchase.PurchaseItem;
import com.melraren.homeworkout.utils.Preference;
import com.melraren.homeworkout.wheel.view.AbstractWheel;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Menu rows in settings_list order. */
    private static final int BODY = 0, MUSIC = 1, DIFF = 2, REMINDERS = 3;

    /**
     * Waits until the list has bound a holder at the position, then returns that holder's item
     * view.
     */
    static View row(SettingsActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.settings_recycle);
        TestUtil.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Starts the settings screen; the store query it makes on start answers unpaid, so a paid
     * state is set after it.
     */
    static ActivityController<SettingsActivity> start(boolean paid) {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        TestUtil.waitUntil(() -> true);
        // Setting the flag after the wait keeps the startup answer from overwriting it.
        Preference.setSubscribed(paid);
        return controller;
    }

    /** Taps a menu row and returns the fragment it placed in the settings container, or null. */
    static Fragment open(SettingsActivity activity, int position) {
        row(activity, position).performClick();
        TestUtil.waitUntil(() -> true);
        // A locked row leaves this null and starts the purchase screen instead.
        return activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    @Test
    public void paidEntriesOpenThePurchaseScreenUntilPaid() throws Exception {
        ActivityController<SettingsActivity> controller = start(false);
        SettingsActivity activity = controller.get();
        // Each locked row is checked separately; because the intent is removed when read, each
        // pass of the loop sees its own start.
        for (int position : new int[]{MUSIC, DIFF, REMINDERS}) {
            assertEquals(View.VISIBLE, row(activity, position).findViewById(R.id.menu_item_lock).getVisibility());
            assertNull(open(activity, position));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(SubscribeActivity.class.getName(), next.getComponent().getClassName());
        }
        // Body weight is free and opens without a lock.
        assertEquals(View.GONE, row(activity, BODY).findViewById(R.id.menu_item_lock).getVisibility());
        assertTrue(open(activity, BODY) instanceof BodyWeightFragment);
        controller.destroy();

        // A purchase delivered by the store rebuilds the menu without lock markers.
        controller = start(false);
        activity = controller.get();
        activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK)
                .build(), Collections.singletonList(new Purchase(
                "{\"productId\":\"" + PurchaseItem.PURCHASE_MONTH_SUBSCRIPTION_C + "\"}", "")));
        // Discards any start caused by the purchase, so the final check sees only starts from the
        // row taps.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(View.GONE, row(activity, MUSIC).findViewById(R.id.menu_item_lock).getVisibility());
        assertTrue(open(activity, MUSIC) instanceof MusicFragment);
        assertTrue(open(activity, DIFF) instanceof DifficultyFragment);
        assertTrue(open(activity, REMINDERS) instanceof ReminderFragment);
        // Once the user has paid, no row tap starts the purchase screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.destroy();
    }

    @Test
    public void bodyWeightConvertsSavesAndRejectsBadInput() {
        ActivityController<SettingsActivity> controller = start(false);
        SettingsActivity activity = controller.get();
        open(activity, BODY);
        EditText input = activity.findViewById(R.id.body_weight_input);
        View save = activity.findViewById(R.id.save_body_weight);
        // The default weight of 70 is shown with one decimal.
        assertEquals("70.0", input.getText().toString());

        input.setText("heavy");
        save.performClick();
        // Non-numeric text is refused and the stored weight stays at 70.
        assertEquals(70f, Preference.getBodyWeight(), 0f);
        input.setText("");
        save.performClick();
        // Empty input is refused, and the field is refilled with the stored value.
        assertEquals("70.0", input.getText().toString());

        input.setText("80");
        activity.findViewById(R.id.lbs_value).performClick();
        // Switching to lbs converts the field: 80 becomes 176, shown without decimals.
        assertEquals("176", input.getText().toString());
        activity.findViewById(R.id.lbs_value).performClick();
        // Selecting lbs again converts nothing.
        assertEquals("176", input.getText().toString());
        save.performClick();
        assertEquals(176f, Preference.getBodyWeight(), 0f);
        assertEquals("lbs", Preference.getBodyWeightType());

        activity.findViewById(R.id.kilograms_value).performClick();
        // Switching back converts 176 lbs to 79.8 kg and stores the unit at once.
        assertEquals("79.8", input.getText().toString());
        assertEquals("Kg", Preference.getBodyWeightType());
        // Leaving without Save keeps the stored weight, in the unit now chosen.
        assertEquals(79.8f, Preference.getBodyWeight(), 0.05f);
        controller.destroy();
    }

    @Test
    public void difficultyWheelSetsWorkAndRestCountdowns() {
        ActivityController<SettingsActivity> controller = start(true);
        SettingsActivity activity = controller.get();
        open(activity, DIFF);
        AbstractWheel wheel = activity.findViewById(R.id.difficulty_picker);
        // The wheel starts on item 1.
        assertEquals(1, wheel.getCurrentItem());

        // Work and rest seconds per wheel item, in the order of items: item 0 gives 25/25, item 2
        // gives 45/10 and item 1 gives 35/15.
        int[][] expected = {{25, 25}, {45, 10}, {35, 15}};
        int[] items = {0, 2, 1};
        for (int i = 0; i < items.length; i++) {
            // Each wheel change is stored at once, with no save step.
            wheel.setCurrentItem(items[i]);
            assertEquals(items[i], Preference.getDiff());
            assertEquals(expected[i][0], Preference.getCountDown());
            assertEquals(expected[i][1], Preference.getRestCountDown());
        }
        controller.destroy();
    }
}
