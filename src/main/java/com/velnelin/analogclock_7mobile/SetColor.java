/*
 * Edits the clock's primary color: the color_1 button opens a ColorPickerDialog seeded with the
 * current clock.settings.color, the button's icons are tinted with that color, and OK stores it
 * under color_1 in the default preferences, refreshes widgets, shows an interstitial and finishes.
 */
package com.velnelin.analogclock_7mobile;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import app.clock.ClockActivity;
import app.clock.ColorPickerDialog;
import app.clock.ColorPickerListener;
import app.clock.InterstitialAdHelper;
import app.clock.WidgetUtils;

public class SetColor extends ClockActivity implements ColorPickerListener {
	@Override
	public final int getLayoutId() {
		return R.layout.set_color;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		applyColorFilter();
	}
	
	public final void applyColorFilter() {
		int color = clock.settings.color;
		// Relative compound drawables come as four slots with unused ones null, hence the check.
		// OR-ing 0xff000000 forces full opacity, e.g. 0x00336699 becomes 0xff336699, and SRC_IN
		// keeps each icon's shape while replacing its color.
		for (Drawable d : ((Button) findViewById(R.id.color_1)).getCompoundDrawablesRelative()) {
			if (d != null)
				d.setColorFilter(new PorterDuffColorFilter(0xff000000 | color, PorterDuff.Mode.SRC_IN));
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ok:
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putInt("color_1", clock.settings.color);
				editor.apply();
				WidgetUtils.updateWidgets(this, 0);
				InterstitialAdHelper.showAd(this);
				finish();
			break;
			case R.id.color_1:
				// The button's view id is passed as request_code in the dialog arguments.
				int requestCode = v.getId();
				int color = clock.settings.color;
				String title = getString(R.string.pref_color_primary);
				ColorPickerDialog dialog = new ColorPickerDialog();
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putInt("color", color);
				bundle.putInt("request_code", requestCode);
				dialog.setArguments(bundle);
				dialog.show(getFragmentManager(), "color");
			break;
		}
	}

}
