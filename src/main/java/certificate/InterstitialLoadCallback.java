/*
 * Receives the result of an interstitial ad load and stores a successful ad in
 * InterstitialAdHelper's static field, where the next show picks it up.
 */
package certificate;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;

import app.clock.InterstitialAdHelper;

/**
 * Keeps a loaded interstitial for the next InterstitialAdHelper.showAd. A failed load leaves none.
 */
public final class InterstitialLoadCallback implements InterstitialAdLoadListener {
    public final Context context;

    public InterstitialLoadCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // This replaces any ad stored earlier, and the field is shared across the whole process.
        InterstitialAdHelper.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(AdRequestError error) {
    }
}
