/*
 * Shows the widget help layout and loads a banner ad into its yandex_view, passing false to
 * AdHelper.loadBanner.
 */
package com.velnelin.analogclock7mobilepro;

import android.app.Activity;
import android.os.Bundle;

import com.velnelin.analogclock_7mobile.R;
import com.yandex.mobile.ads.banner.BannerAdView;

import app.clock.AdHelper;

public class WidgetHelp extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_help);
        AdHelper.loadBanner((BannerAdView) findViewById(R.id.yandex_view), false);
    }
}
