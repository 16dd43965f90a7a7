// Stand-in for this class of the Yandex Mobile Ads SDK, written from this app's calls. It serves
// no ads.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

public final class InterstitialAd {
    public final String adUnitId;
    /** How many times show was called, so a test can see the ad was shown. */
    public int showCount;

    InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void show(Activity activity) {
        showCount++;
    }
}
