/*
 * Builds the settings screen from R.xml.preferences, then adjusts it by store: market_kind chooses
 * the link behind more_app and whether more_apps_plus stays, the widget-size list gets a
 * WidgetSizeChangeListener, and the live_wallpaper entry is removed when live wallpapers are
 * unsupported. The action bar's home button closes the activity.
 */
package com.velnelin.analogclock_7mobile;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.Menu;
import android.view.MenuItem;

import app.clock.WidgetSizeChangeListener;
import app.clock.WidgetUtils;

public class PreferenceActivityMy extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference_parent);

		addPreferencesFromResource(R.xml.preferences);

		String moreAppUrl;
		// Values 0, 1 and 3 map to fixed developer-page URIs; any other value builds an
		// app-gallery URL around R.string.app_gallery_id.
		switch (getResources().getInteger(R.integer.market_kind)) {
			case 1:
				moreAppUrl = "samsungapps://SellerDetail/000000051782";
				break;
			case 3:
				moreAppUrl = "rustore://apps.rustore.ru/developer/f90a8d82";
				break;
			case 0:
				moreAppUrl = "https://play.google.com/store/apps/developer?id=Style-7";
				break;
			default:
				moreAppUrl = "https://appgallery.huawei.com/tab/appdetailCommon%7CC" +
						getString(R.string.app_gallery_id) + "%7Cautomore%7Cdoublecolumncardwithstar%7C903547";
		}
		Preference p = findPreference("more_app");
		if (moreAppUrl.length() == 0) {
			p.setEnabled(false);
		} else {
			p.setIntent(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(moreAppUrl)));
		}

		p = findPreference("more_apps_plus");
		// Only market_kind 0 has a second developer page; for any other value the null URL makes
		// the code below remove the entry from the ads_bottom category.
		switch (getResources().getInteger(R.integer.market_kind)) {
			case 0:
				moreAppUrl = "https://play.google.com/store/apps/developer?id=StyleSeven.com";
				break;
			default:
				moreAppUrl = null;
		}
		if (moreAppUrl != null) {
			p.setTitle(getString(R.string.more_app) + " +");
			p.setIntent(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(moreAppUrl)));
		} else {
			((PreferenceCategory) findPreference("ads_bottom")).removePreference(p);
		}

		((ListPreference) findPreference("app_widget_size_percents")).setOnPreferenceChangeListener(new WidgetSizeChangeListener(this));

		// The link is the store URL prefix from WidgetUtils joined with a fixed package name, so
		// it points into the same store as the share link in Main.
		p = findPreference("ads_crossword");
		p.setIntent(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(
				WidgetUtils.getMarketUrl(this).concat("com.velnelin.familycrosswords_7"))));

		if (!ApplicationMy.isLiveWallpaperSupported) getPreferenceScreen().removePreference(findPreference("live_wallpaper"));

		ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}
	}

	/**
	 * Returning true without inflating anything leaves the options menu with no items; the action
	 * bar still shows the up arrow set in onCreate.
	 */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			this.finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
}
