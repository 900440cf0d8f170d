/*
 * Applies the same initialized-flag lifecycle to a Google Mobile Ads banner and interstitial. The
 * interstitial and its unit id are set up only when Preference.isTotalAllowed() is false and the
 * context is an Activity. The banner is an AdView supplied by the caller through setAdView. update
 * either hides the banner and releases everything, or shows it and requests an interstitial.
 * showInterstitial reports whether an ad was shown. resumePause forwards lifecycle changes to the
 * banner.
 */
package com.melraren.homeworkout.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melraren.homeworkout.utils.Preference;

public class GoogleAdsManager {
    private static final String INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String MAIN_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static final boolean ADS_ENABLED = true;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private boolean initialized;

    public GoogleAdsManager(Context context) {
        if (!Preference.isTotalAllowed() && context instanceof Activity) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(INTERSTITIAL_ID);
            initialized = true;
        } else {
            initialized = false;
        }
    }

    /**
     * Stores the view even when not initialized; update, loadBanner and resumePause dereference
     * it, so it must be set before any of them.
     */
    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public void update() {
        if (!initialized) return;
        boolean total = Preference.isTotalAllowed();
        adView.setVisibility(total ? View.GONE : View.VISIBLE);
        if (total) {
            release();
        } else {
            // Each update sends a fresh request; showInterstitial succeeds only after that request
            // has finished loading.
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public boolean showInterstitial() {
        if (!initialized) return false;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        } else {
            return false;
        }
    }

    public void loadBanner() {
        if (!initialized) return;
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * true calls AdView.resume and false calls AdView.pause.
     */
    public void resumePause(boolean resume) {
        if (!initialized) return;
        if (resume) {
            adView.resume();
        } else {
            adView.pause();
        }
    }

    /**
     * Only the banner is destroyed; the interstitial reference is just dropped. The cleared flag
     * makes later calls return early.
     */
    public void release() {
        if (!initialized) return;
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        initialized = false;
    }

    public boolean areAdsEnabled() {
        return ADS_ENABLED;
    }
}
