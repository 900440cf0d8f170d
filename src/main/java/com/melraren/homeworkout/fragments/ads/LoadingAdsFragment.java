/*
 * Shows a full-screen loading screen that waits a three-second countdown, then asks the hosting
 * ExerciseActivity to show an ad and removes itself. The countdown runs only while the fragment is
 * resumed: onResume schedules it, onPause cancels it, and the suspended flag stops a run that
 * already fired from acting. A successful purchase event removes the screen at once, and the
 * upgrade button leads to the purchase flow.
 */
package com.melraren.homeworkout.fragments.ads;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.melraren.homeworkout.R;
import com.melraren.homeworkout.activity.ExerciseActivity;
import com.melraren.homeworkout.activity.basic.PurchaseActivity;
import com.melraren.homeworkout.fragments.base.BaseFragment;
import com.melraren.homeworkout.model.event.PurchaseEvent;
import com.melraren.homeworkout.utils.AppUtils;
import com.melraren.homeworkout.utils.Preference;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadingAdsFragment extends BaseFragment {

    /**
     * Delay in milliseconds before the ad is requested.
     */
    private static final long COUNTDOWN = 3000;

    private Handler handler;
    private Runnable finalExecute;
    /**
     * Set whenever the countdown is cancelled, so a run that slips through after cancellation
     * returns without touching the ad or the fragment.
     */
    private boolean suspended;

    @Override
    public void onPause() {
        super.onPause();
        startStop(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        startStop(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onPurchaseEvent receives events only
        // during the fragment's lifetime.
        EventBus.getDefault().register(this);
        handler = new Handler();

        finalExecute = () -> {
            if (suspended) {
                return;
            }
            boolean isShown = false;
            if (getActivity() instanceof ExerciseActivity) {
                // The result of handleAd sets the removal delay: 1000 ms when it returns true,
                // otherwise the removal is posted with no delay.
                isShown = ((ExerciseActivity) getActivity()).handleAd();
            }
            final Runnable prepareForRemove = () -> removeFragment(LoadingAdsFragment.this);
            if (handler != null) {
                handler.postDelayed(prepareForRemove, isShown ? 1000 : 0);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        startStop(false);
        // Cleared only after startStop(false) has cancelled the countdown; startStop dereferences
        // handler, so it cannot run after this point.
        handler = null;
        finalExecute = null;
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_loadgin_ad, container, false);
        // Intercept touches
        view.setOnClickListener(null);
        final Button upgrade = view.findViewById(R.id.upgrade_pro_btn);
        // The label shows the stored price for the full-version product key, inserted into the
        // unlock format string.
        upgrade.setText(String.format(Locale.getDefault(),
                getString(R.string.unlock_all_format),
                Preference.getPrice("uk.co.samplestudio.fiveminutehomeworkouts.full")));
        upgrade.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity instanceof PurchaseActivity && isAdded()) {
                // Stops the countdown before leaving, so the ad is not requested while the
                // purchase screen is open; onResume later restarts it from the full 3000 ms.
                startStop(false);
                AppUtils.startPurchaseActivity(activity);
            }
        });
        return view;
    }

    /**
     * Removes this fragment when a purchase succeeds while it is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseEvent(final PurchaseEvent event) {
        if (event == PurchaseEvent.SUCCESS) {
            startStop(false);
            removeFragment(this);
        }
    }

    /**
     * Cancels the pending countdown and, when isStart is set, schedules it again.
     */
    private void startStop(boolean isStart) {
        // Removing first means each call leaves at most one countdown pending, and a restart
        // always waits the full COUNTDOWN rather than the time left.
        handler.removeCallbacks(finalExecute);
        suspended = true;
        if (!isStart) {
            return;
        }
        suspended = false;
        handler.postDelayed(finalExecute, COUNTDOWN);
    }
}
