// Stand-in for the Google Mobile Ads SDK: no ad service here, so an interstitial never loads or shows.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that never finishes loading: isLoaded() stays false and show() does nothing.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
