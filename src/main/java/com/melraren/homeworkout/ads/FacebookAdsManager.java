/*
 * Wraps a banner and an interstitial from the Facebook Audience Network SDK behind an initialized
 * flag. The constructor sets the flag only when Preference.isTotalAllowed() is false and the
 * context is an Activity, and every public method except areAdsEnabled returns early while the
 * flag is false. The expected order is: construct, setAdView to build the banner inside a
 * container, update to set visibility and load the interstitial, loadBanner, then showInterstitial
 * as needed, and release at the end. release destroys both ads and clears the flag, so any later
 * call does nothing.
 */
package com.melraren.homeworkout.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.melraren.homeworkout.utils.AppUtils;
import com.melraren.homeworkout.utils.Logger;
import com.melraren.homeworkout.utils.Preference;

public class FacebookAdsManager {

    private static final String BANNER_ID = "YOUR_BANNER_PLACEMENT_ID";
    private static final String INTERSTITIAL_ID = "YOUR_INTERSTITIAL_PLACEMENT_ID";
    public static final boolean ADS_ENABLED = true;
    private LinearLayout adContainer;
    private Context context;
    private AdView adView;
    /**
     * Cleared by release and never set back to true, so a released manager stays inert and a new
     * instance is needed to show ads again.
     */
    private boolean initialized;
    private InterstitialAd interstitialAd;

    public FacebookAdsManager(Context context) {
        if (!Preference.isTotalAllowed() && context instanceof Activity) {
            this.context = context;
            interstitialAd = new InterstitialAd(context, INTERSTITIAL_ID);
            initialized = true;
        } else {
            initialized = false;
        }
    }

    public void setAdView(LinearLayout adContainer) {
        if (!initialized) return;
        this.adContainer = adContainer;
        boolean isTablet = AppUtils.isTablet(context);
        // Tablets get the 90-high banner size and other devices the 50-high size; the context is
        // the Activity stored by the constructor.
        this.adView = new AdView(context, BANNER_ID, isTablet ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
        adContainer.addView(this.adView);
    }

    /**
     * Requires setAdView to have run, because adContainer and adView are used without null checks.
     * If isTotalAllowed() has become true since construction, both views are hidden and everything
     * is released.
     */
    public void update() {
        if (!initialized) return;
        boolean total = Preference.isTotalAllowed();
        int visibility = total ? View.GONE : View.VISIBLE;
        adContainer.setVisibility(visibility);
        adView.setVisibility(visibility);
        if (total) {
            release();
        } else if (interstitialAd != null) {
            // Each update installs a fresh listener that replaces the previous one, until the
            // interstitial has been dismissed and dropped.
            interstitialAd.setAdListener(new AbstractAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    Logger.e("Error load Interstitial Ad!. Error: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    super.onAdLoaded(ad);
                    Logger.i("Success load Interstitial Ad!");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    super.onInterstitialDismissed(ad);
                    // A dismissed interstitial is destroyed and nulled, and update only reloads a
                    // non-null one, so after the first dismissal showInterstitial returns false
                    // for the rest of this manager's life.
                    if (interstitialAd != null) {
                        interstitialAd.destroy();
                        interstitialAd = null;
                    }
                }
            });
            interstitialAd.loadAd();
        }
    }

    /**
     * Also depends on setAdView having created adView; the banner reports load success or failure
     * only to the log.
     */
    public void loadBanner() {
        if (!initialized) return;
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
                Logger.e("Error load BANNER Ad!. Error: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                Logger.i("Success load BANNER Ad!");
            }
        });
        adView.loadAd();
    }

    /**
     * The banner is taken out of its container before it is destroyed, and both listeners are
     * cleared first, so no callback reaches an ad that has already been destroyed.
     */
    public void release() {
        if (!initialized) return;
        if (adView != null) {
            adContainer.removeView(adView);
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
        initialized = false;
    }

    /**
     * Returns true only when an interstitial exists, has finished loading and is not invalidated;
     * every other case logs an error and returns false.
     */
    public boolean showInterstitial() {
        if (!initialized) return false;
        // the interstitial is destroyed once it has been dismissed
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            interstitialAd.show();
            return true;
        } else {
            Logger.e("Ad error failure.");
            return false;
        }
    }

    /**
     * Returns the compile-time constant even when the manager is not initialized or has been
     * released.
     */
    public boolean areAdsEnabled() {
        return ADS_ENABLED;
    }
}
