/*
 * A preference row that carries a banner ad: onCreateView lets the base class build the row, then
 * passes its yandex_view BannerAdView to AdHelper.loadBanner with false before returning it.
 */
package com.velnelin.analogclock_7mobile;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.yandex.mobile.ads.banner.BannerAdView;

import app.clock.AdHelper;

public class PreferenceAdmob extends Preference {

    public PreferenceAdmob(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        AdHelper.loadBanner((BannerAdView) view.findViewById(R.id.yandex_view), false);
        return view;
    }

}
