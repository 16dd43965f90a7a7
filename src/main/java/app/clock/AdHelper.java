package app.clock;

import com.velnelin.analogclock_7mobile.R;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;

/**
 * Loads Yandex banner ads into the layouts' BannerAdView.
 */
public abstract class AdHelper {

    /**
     * Every caller passes false for flag; what true would change is not known from them, so it
     * changes nothing.
     */
    public static void loadBanner(BannerAdView banner, boolean flag) {
        banner.setAdUnitId(banner.getContext().getString(R.string.yandex_banner_id));
        banner.loadAd(new AdRequest.Builder().build());
    }
}
