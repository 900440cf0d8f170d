/*
 * Checks the purchase flow on the subscribe and home screens through the billing callback
 * onPurchasesUpdated, which is fed hand-built Purchase objects. The Events subscriber on the
 * default EventBus records each PurchaseEvent posted during a test. It is registered before each
 * test and unregistered after it, so events do not leak from one test into the next. The first
 * test goes from store prices and slide timing to a cancelled buy, then to a delivered
 * subscription. The second shows that a pending purchase changes nothing, while a finished one
 * unlocks everything and opens the completion screen.
 */
package com.melraren.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.melraren.homeworkout.activity.HomeActivity;
import com.melraren.homeworkout.activity.SubscribeActivity;
import com.melraren.homeworkout.activity.UpgradeCompleteActivity;
import com.melraren.homeworkout.fragments.upgrade.UpgradeReviewFragment;
import com.melraren.homeworkout.model.event.PurchaseEvent;
import com.melraren.homeworkout.purchase.PurchaseItem;
import com.melraren.homeworkout.utils.Preference;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Each test gets its own recorder with an empty list, because JUnit builds a new test instance
     * for every test.
     */
    private final Events events = new Events();

    @Before
    public void register() {
        EventBus.getDefault().register(events);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void pricesShowSlidesAdvanceABuyEndsUnpaidAndADeliveredSubscriptionPays() throws JSONException {
        // A subscription the store no longer reports is withdrawn by the query.
        Preference.setSubscribed(true);
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        Button full = activity.findViewById(R.id.unlock_all);
        Button month = activity.findViewById(R.id.subscription_month);
        // The prices appear only after the store query answers, so the test waits for the
        // full-unlock label before checking both buttons.
        TestUtil.waitUntil(() -> full.getText().toString().equals("Unlock all for $9.99"));
        assertEquals("Upgrade now for $2.99 / month", month.getText().toString());
        // The subscribed flag set above has been withdrawn by now.
        assertFalse(Preference.isTotalAllowed());

        ViewPager slides = activity.findViewById(R.id.upgrade_view_pager);
        assertEquals(0, slides.getCurrentItem());
        // Four seconds of main-looper time move the slide pager from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, slides.getCurrentItem());

        // The store has the product (no "failed purchase" message) and the flow is cancelled.
        month.performClick();
        // The always-true condition only puts a pause between the click and the asserts, which
        // expect the click's outcome to be settled.
        TestUtil.waitUntil(() -> true);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(Preference.isTotalAllowed());
        // No review fragment and no event yet: a cancelled flow must leave the screen as it was.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.subscribe_container));
        assertTrue(events.received.isEmpty());

        // State 0 is a finished purchase of the monthly subscription; it unlocks everything,
        // places the review fragment and posts exactly one SUCCESS event.
        activity.onPurchasesUpdated(ok(), purchase(PurchaseItem.PURCHASE_MONTH_SUBSCRIPTION_C, 0));
        TestUtil.waitUntil(() -> true);
        assertTrue(Preference.isTotalAllowed());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.subscribe_container)
                instanceof UpgradeReviewFragment);
        assertEquals(Collections.singletonList(PurchaseEvent.SUCCESS), events.received);
    }

    @Test
    public void upgradeScreensOpenTheCompleteScreenOnlyForAFinishedPurchase() throws JSONException {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // A pending purchase (state 4) is no purchase yet.
        home.onPurchasesUpdated(ok(), purchase(PurchaseItem.PURCHASE_EVERYTHING_ID, 4));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(Preference.isTotalAllowed());

        home.onPurchasesUpdated(ok(), purchase(PurchaseItem.PURCHASE_EVERYTHING_ID, 0));
        // The finished purchase starts the completion screen, which TestUtil.follow picks up from
        // home.
        TestUtil.follow(home, UpgradeCompleteActivity.class);
        assertTrue(Preference.isTotalAllowed());
        assertEquals(Collections.singletonList(PurchaseEvent.SUCCESS), events.received);
        controller.destroy();
    }

    private static BillingResult ok() {
        // Response code 0 is the billing library's OK code.
        return BillingResult.newBuilder().setResponseCode(0).build();
    }

    /**
     * Builds a one-element purchase list from minimal JSON with the product id, a token and the
     * given purchase state. The tests pass 4 for pending and 0 for finished.
     */
    private static List<Purchase> purchase(String sku, int state) throws JSONException {
        return Collections.singletonList(new Purchase("{\"productId\":\"" + sku
                + "\",\"purchaseToken\":\"t\",\"purchaseState\":" + state + "}", "sig"));
    }

    public static class Events {
        final List<PurchaseEvent> received = new ArrayList<>();

        @Subscribe
        public void onEvent(PurchaseEvent event) {
            // Events are appended in arrival order, so the tests compare the whole list with a
            // single SUCCESS.
            received.add(event);
        }
    }
}
