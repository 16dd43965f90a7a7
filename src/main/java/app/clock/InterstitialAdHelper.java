/*
 * Keeps one interstitial in a static field shared by all callers in the process. A show call with
 * nothing stored starts a load instead, so that call shows nothing. The load runs asynchronously
 * and reports to InterstitialLoadCallback.
 */
package app.clock;

import android.app.Activity;
import android.content.Context;

import com.velnelin.analogclock_7mobile.R;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import certificate.InterstitialLoadCallback;

/**
 * Loads and shows Yandex interstitial ads. Showing loads a new ad when none
 * is available yet.
 */
public abstract class InterstitialAdHelper {

    public static InterstitialAd interstitialAd;

    public static void loadAd(Context context) {
        // Clearing first means each load discards any ad already held.
        interstitialAd = null;
        InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(context);
        interstitialAdLoader.setAdLoadListener(new InterstitialLoadCallback(context));
        AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration.Builder(
                context.getString(R.string.yandex_interstitial_id)).build();
        interstitialAdLoader.loadAd(adRequestConfiguration);

    }

    public static void showAd(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
        else {
            // The application context is used for the load, not the activity.
            loadAd(activity.getApplicationContext());
        }
    }

}
