/*
 * Runs the main clock screen: it shows the clock layout, reloads the preview when preferences
 * change, and turns options-menu choices into intents for sharing, rating, screen-saver settings,
 * help, full screen, widget pinning, live wallpaper and the floating clock. onCreate registers the
 * preference listener and a ConfigChangeReceiver for the ACTION_SET_WIDGET broadcast, and
 * onDestroy unregisters both, so the two must stay paired. The wallpaper choice is launched with
 * request code 1, which onActivityResult turns into an interstitial ad when the picker returns
 * RESULT_OK.
 */
package com.velnelin.analogclock_7mobile;

import widget.WidgetUpdater;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import app.clock.ClockActivity;
import app.clock.CompatHelper;
import app.clock.InterstitialAdHelper;
import app.clock.WidgetUtils;

import com.velnelin.analogclock7mobilepro.WidgetHelp;

import receiver.ConfigChangeReceiver;

public class Main extends ClockActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Created and registered in onCreate and unregistered in onDestroy; its ACTION_SET_WIDGET
	 * filter matches the broadcast that the pin-widget PendingIntent in onOptionsItemSelected
	 * sends.
	 */
	public ConfigChangeReceiver configReceiver;

	@Override
	public final int getLayoutId() {
		return R.layout.main;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		configReceiver = new ConfigChangeReceiver(3, this);
		// From API 31 registration goes through CompatHelper; older versions use the plain
		// registerReceiver call with the same filter.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
			CompatHelper.registerReceiverCompat(this, configReceiver, new IntentFilter("ACTION_SET_WIDGET"));
		else
			registerReceiver(configReceiver, new IntentFilter("ACTION_SET_WIDGET"));
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Only request code 1, which both wallpaper launches below use, reaches the ad; other
			// codes and cancelled results do nothing.
			case 1: // set live wallpaper
				InterstitialAdHelper.showAd(this);
				break;
			}
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem mi) {
		switch (mi.getItemId()) {
			case R.id.share:
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// The shared text is the app name, a blank line, then the market URL prefix joined
				// with the package name.
				intent.putExtra(Intent.EXTRA_TEXT,
						getString(R.string.app_name) + "\n\n" + Uri.parse(WidgetUtils.getMarketUrl(this) + getPackageName()));
				intent = Intent.createChooser(intent, getString(R.string.share));
				startActivity(intent);
				break;
			case R.id.rate_us:
				// market_kind picks the rating intent: values 1, 2 and 3 use store-specific
				// actions or URIs, and any other value falls back to a web details page for the
				// package.
				switch (getResources().getInteger(R.integer.market_kind)) {
					case 1:
						intent = new Intent("com.sec.android.app.samsungapps.REVIEW");
						break;
					case 2:
						intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
						intent.setPackage("com.huawei.appmarket");
						intent.putExtra("APP_PACKAGENAME", getPackageName());
						break;
					case 3:
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rustore://apps.rustore.ru/app/" + getPackageName()));
						break;
					default:
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
				}
				// These extras are added whichever intent was chosen; if no activity handles it,
				// the catch shows a toast instead of crashing.
				intent.putExtra("packageName", getPackageName());
				intent.putExtra("fromMenu", true);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException ignore) {
					Toast.makeText(this, ":(", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.screen_saver:
				try {
					startActivity(new Intent(Settings.ACTION_DREAM_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
				catch (ActivityNotFoundException exception) {
					Toast.makeText(this, R.string.not_supported, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.help:
				intent = new Intent(this, ActivityHelp.class);
				startActivity(intent);
				break;
			case R.id.full_screen:
				intent = new Intent(this, ActivityFullScreen.class);
				startActivity(intent);
				break;
			case R.id.set_app_widget:
				if (ApplicationMy.isAppWidgetSupported) {
					// Pinning needs both the app flag and API 26. The PendingIntent broadcasts
					// ACTION_SET_WIDGET, the action configReceiver listens for, and FLAG_IMMUTABLE
					// is required for PendingIntents from API 31. Otherwise a help screen is
					// opened instead.
					if (ApplicationMy.isAppWidgetPinSupported && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // supportAppWidgetPin
						AppWidgetManager m = AppWidgetManager.getInstance(this);
						WidgetUpdater.requestPinAppWidget(m, new ComponentName(getPackageName(), AppWidgetProviderMy.class.getName()),
								PendingIntent.getBroadcast(this, 0, new Intent("ACTION_SET_WIDGET"),
										PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
					}
					else {
						intent = new Intent(this, WidgetHelp.class);
						startActivity(intent);
					}
				} else {
					Toast.makeText(this, R.string.not_supported, Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.set_as_wallpaper:
				if (ApplicationMy.isLiveWallpaperSupported) {
					boolean isSuccess = false;
					try {
						// First asks the system to preview this app's WallpaperServiceGL directly;
						// if no activity handles that, falls back to the generic live wallpaper
						// chooser, and the toast appears only when both throw.
						intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
						intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
								new ComponentName(this, WallpaperServiceGL.class));
						startActivityForResult(intent, 1);
						isSuccess = true;
					} catch (ActivityNotFoundException ignore) {
						try {
							startActivityForResult(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), 1);
							isSuccess = true;
						} catch (ActivityNotFoundException ignore2) {
						}
					}
					if (!isSuccess) Toast.makeText(this, R.string.not_supported, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, R.string.not_supported, Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.set_floating:
				intent = new Intent(this, SetTopmost.class);
				startActivity(intent);
				break;
		}
		return true;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		// Loading restores the stored alignment and size, so they are overwritten afterwards: the
		// preview here is always centered at size 97 whatever the stored values are.
		clock.settings.load(getApplicationContext(), false); // reread settings
		clock.settings.dy = clock.settings.dx = 0;
		clock.settings.size = 97;
		// Only these two keys reload the background image; every other key just rereads the
		// settings.
		if (key.equals("image_update") || key.equals("color_back")) loadBackgroundImage();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			Intent intent = new Intent(this, PreferenceActivityMy.class);
			startActivity(intent);
		}
	}

	@Override
	public final void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		unregisterReceiver(configReceiver);
		super.onDestroy();
	}
}
