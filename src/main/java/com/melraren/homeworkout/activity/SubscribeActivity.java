/*
 * Shows an upgrade offer: a pager of title and subtitle slides that advances by itself, plus three
 * purchase buttons whose labels get prices once the parent billing class finishes its product
 * queries. One Handler reposts a single Runnable every four seconds. Any page selection, by the
 * timer or by a swipe, resets that delay, and pausing removes the pending run. A button click
 * passes its product id to makePurchase. A successful purchase swaps in a review fragment and
 * broadcasts a success event.
 */
package com.melraren.homeworkout.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.basic.PurchaseActivity;
import com.melraren.homeworkout.adapter.UpgradePageAdapter;
import com.melraren.homeworkout.fragments.upgrade.UpgradeReviewFragment;
import com.melraren.homeworkout.model.event.PurchaseEvent;
import com.melraren.homeworkout.utils.Logger;
import com.melraren.homeworkout.utils.Preference;

import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.EventBus;

public class SubscribeActivity extends PurchaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Index of the slide on screen. onPageSelected keeps it in step with the pager, so the timer
     * carries on from a slide the user swiped to.
     */
    private int slidesCurrentPosition = 0;
    /**
     * Its length bounds the slide loop, and the pager adapter builds its pages from the same
     * array.
     */
    private String[] slidesTitles;
    private Handler slidesCountDown;
    private Runnable slidesRunnable;
    private ViewPager slidesViewPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);

        // Anchors the snackbar that the parent class uses for billing errors to this screen's root
        // view.
        initSnackBarWithView(findViewById(R.id.subscribe_main));

        slidesTitles = getResources().getStringArray(R.array.upgrade_title);
        String[] subtitles = getResources().getStringArray(R.array.upgrade_subtitle);

        CircleIndicator pageIndicator = findViewById(R.id.upgrade_page_indicator);
        slidesViewPage = findViewById(R.id.upgrade_view_pager);
        slidesViewPage.addOnPageChangeListener(this);
        slidesViewPage.setAdapter(
                new UpgradePageAdapter(this, slidesTitles, subtitles));
        pageIndicator.setViewPager(slidesViewPage);

        // Built here but first posted in onResume, which runs after onCreate.
        slidesCountDown = new Handler();
        // Advances the slides in a loop, wrapping back to the first one
        slidesRunnable = () -> {
            // Worked example with three titles: the position goes 0, 1, 2, then back to 0.
            if (slidesCurrentPosition == slidesTitles.length - 1) {
                slidesCurrentPosition = 0;
            } else {
                ++slidesCurrentPosition;
            }
            // When the page changes, setCurrentItem also triggers onPageSelected, which
            // reschedules as well. postCountDown cancels any pending run before posting, so only
            // one advance stays queued.
            slidesViewPage.setCurrentItem(slidesCurrentPosition);
            postCountDown();
        };
    }

    @Override
    protected void onInAppQueryFinished() {
        // Runs after both product-detail queries, when Preference holds the resolved prices. The
        // buttons only get their labels and click listeners at this point.
        updateUI();
    }

    @Override
    protected void onInAppPurchaseFinished(boolean isSuccess, String sku) {
        if (isSuccess) {
            Logger.i("Purchase occurred: %s", sku);
            // Not added to the back stack, so pressing back leaves the activity instead of
            // returning to the offer.
            placeFragment(R.id.subscribe_container,
                    new UpgradeReviewFragment(), false);
            // Broadcasts the success so other subscribers of the event bus can react.
            EventBus.getDefault().post(PurchaseEvent.SUCCESS);
        } else {
            Logger.e("Purchase failed/canceled.");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (slidesCountDown != null) {
            slidesCountDown.removeCallbacks(slidesRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the timer from the current slide each time the screen returns, after onPause
        // removed the pending run.
        postCountDown();
    }

    /**
     * Schedules the next slide advance 4000 ms ahead and cancels any pending one first, so at most
     * one advance is queued.
     */
    private void postCountDown() {
        if (slidesCountDown != null) {
            slidesCountDown.removeCallbacks(slidesRunnable);
            slidesCountDown
                    .postDelayed(slidesRunnable, 4 * 1000);
        }
    }

    private void updateUI() {
        Button buttonFull = findViewById(R.id.unlock_all);
        buttonFull.setOnClickListener(this);
        // The price comes from Preference, filled by resolvePrices in the parent class, and is the
        // format's only argument.
        buttonFull.setText(String.format(Locale.getDefault(), getString(R.string.unlock_all_format),
                Preference.getPrice("uk.co.samplestudio.fiveminutehomeworkouts.full")));

        Button subscribeMonth = findViewById(R.id.subscription_month);
        subscribeMonth.setOnClickListener(this);
        String month = Preference.getPrice("uk.co.samplestudio.fiveminutehomeworkouts.onemonthd");
        // Label is the upgrade-now text, a space, then the format filled with the monthly price
        // and the per-month suffix.
        subscribeMonth.setText(getString(R.string.upgrade_now) + " " +
                String.format(Locale.getDefault(),
                        getString(R.string.upgrade_now_format),
                        month,
                        getString(R.string.upgrade_now_per_month))
        );

        Button subscribeYear = findViewById(R.id.subscription_year);
        subscribeYear.setOnClickListener(this);
        String year = Preference.getPrice("uk.co.samplestudio.fiveminutehomeworkouts.twelvemonths2");
        // Same layout as the monthly label, with the yearly price and the per-year suffix.
        subscribeYear.setText(getString(R.string.upgrade_now) + " " +
                String.format(Locale.getDefault(),
                        getString(R.string.upgrade_now_format),
                        year,
                        getString(R.string.upgrade_now_per_year))
        );
    }

    @Override
    public void onClick(View v) {
        // Ids that match no case are ignored.
        switch (v.getId()) {
            case R.id.unlock_all:
                makePurchase("uk.co.samplestudio.fiveminutehomeworkouts.full");
                break;
            case R.id.subscription_month:
                makePurchase("uk.co.samplestudio.fiveminutehomeworkouts.onemonthd");
                break;
            case R.id.subscription_year:
                makePurchase("uk.co.samplestudio.fiveminutehomeworkouts.twelvemonths2");
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Records the position whether the timer or a swipe changed it, and restarts the countdown
        // so a manual swipe gets a full four seconds.
        slidesCurrentPosition = position;
        postCountDown();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
