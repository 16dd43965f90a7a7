/*
 * Edits the night-mode options on a live clock preview: checkboxes and a brightness bar are wired
 * to NightModeCheckListener and BrightnessSeekListener instances told apart by index, and OK saves
 * night mode, random position and the always-on brightness pair to the prefs from
 * WidgetUtils.getPrefs. Window brightness follows the preview settings through applyBrightness.
 * While the activity is resumed, adminReceiver listens for ADMIN_UPDATE, and refreshAdminState
 * mirrors whether BroadcastReceiverDeviceAdmin is an active device admin.
 */
package com.velnelin.analogclock_7mobile;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.clock.BrightnessSeekListener;
import app.clock.ClockActivity;
import app.clock.CompatHelper;
import app.clock.InterstitialAdHelper;
import app.clock.NightModeCheckListener;
import app.clock.WidgetUtils;

import receiver.ConfigChangeReceiver;

public class SetNightMode extends ClockActivity  {

	public static final int DEFAULT_MODE = 0;

	/**
	 * Registered in onResume and unregistered in onPause, so it is registered only while the
	 * activity is resumed.
	 */
	public final ConfigChangeReceiver adminReceiver = new ConfigChangeReceiver(5, this);

	public static boolean isAdminActive(Context c) {
		// Asks DevicePolicyManager whether this app's BroadcastReceiverDeviceAdmin component is
		// currently an active administrator.
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) c.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName adminName = new ComponentName(c, BroadcastReceiverDeviceAdmin.class);
		return devicePolicyManager.isAdminActive(adminName);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.set_night_mode;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CompoundButton cb = findViewById(R.id.night_mode);
		cb.setChecked(clock.settings.nightMode);
		// Each checkbox gets its own listener instance, told apart by the indexes 0 to 3.
		cb.setOnCheckedChangeListener(new NightModeCheckListener(this, 0));
		cb = findViewById(R.id.set_random_position);
		cb.setChecked(clock.settings.randomPosition);
		cb.setOnCheckedChangeListener(new NightModeCheckListener(this, 1));
		cb = findViewById(R.id.is_brightness_aod);
		cb.setChecked(clock.settings.isBrightnessAod);
		cb.setOnCheckedChangeListener(new NightModeCheckListener(this, 2));
		SeekBar seekBar = findViewById(R.id.brightness_aod);
		seekBar.setProgress(clock.settings.brightnessAod);
		seekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this, 0));
		((CheckBox) findViewById(R.id.fake_auto_block_screen))
				.setOnCheckedChangeListener(new NightModeCheckListener(this, 3));
		reloadNightMode();
		// iv_back is hidden at alpha 0 while night mode is on, and the brightness bar is usable
		// only while isBrightnessAod is set.
		findViewById(R.id.iv_back).setAlpha(clock.settings.nightMode ? 0.0f : 1.0f);
		findViewById(R.id.brightness_aod).setEnabled(clock.settings.isBrightnessAod);
		applyBrightness();
		((TextView) findViewById(R.id.supported_modes)).setText(
				getString(R.string.full_screen) + ", " + getString(R.string.live_wallpaper)
						+ ", " + getString(R.string.screen_saver));
	}

	/**
	 * Loading would overwrite the unsaved night mode toggle, so it is kept across the load. A
	 * drawnMinute of -1 forces the renderer to rebuild.
	 */
	public final void reloadNightMode() {
		boolean nightMode = clock.settings.nightMode;
		clock.settings.load(this, false);
		clock.settings.nightMode = nightMode;
		clock.settings.applyNightMode();
		clock.renderer.drawnMinute = -1;
		clock.invalidate();
	}

	public final void applyBrightness() {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// brightnessAod is divided by 100 to give the 0..1 window brightness, e.g. 40 gives 0.4;
		// -1 hands brightness back to the system setting.
		layoutParams.screenBrightness = clock.settings.isBrightnessAod ? clock.settings.brightnessAod / 100f : -1.0f;
		getWindow().setAttributes(layoutParams);
	}

	public final void refreshAdminState() {
		// auto_block_screen shows the real admin state and the note is visible only while it is
		// active; fake_auto_block_screen is re-enabled on each refresh.
		boolean isActive = isAdminActive(this);
		((CheckBox) findViewById(R.id.auto_block_screen)).setChecked(isActive);
		findViewById(R.id.admin_on_note).setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.fake_auto_block_screen).setEnabled(true);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// From API 33 registration goes through CompatHelper; older versions use the plain call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			CompatHelper.registerReceiverCompat(this, adminReceiver, new IntentFilter("ADMIN_UPDATE"));
		else
			registerReceiver(adminReceiver, new IntentFilter("ADMIN_UPDATE"));
		// Refreshing on every resume picks up admin changes made while this activity was paused.
		refreshAdminState();
	}

	@Override
	public final void onPause() {
		super.onPause();
		unregisterReceiver(adminReceiver);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			SharedPreferences.Editor editor = WidgetUtils.getPrefs(this).edit();
			editor.putBoolean("night_mode", clock.settings.nightMode);
			editor.putBoolean("set_random_position", clock.settings.randomPosition);
			editor.putBoolean("is_brightness_aod", clock.settings.isBrightnessAod);
			editor.putInt("brightness_aod", clock.settings.brightnessAod);
			editor.apply();
			InterstitialAdHelper.showAd(this);
			finish();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever the request code or result, the admin note dialog is offered once the component
		// is active, keyed by "admin_on_note" in WidgetUtils.showOnceDialog.
		if (isAdminActive(this)) {
			WidgetUtils.showOnceDialog(this, "admin_on_note");
		}
	}

}
