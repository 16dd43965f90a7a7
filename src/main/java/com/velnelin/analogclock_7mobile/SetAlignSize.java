/*
 * Lets the user resize and center the clock preview and saves the result: the seek bar drives
 * clock.settings.size, the two center buttons reset dx or dy to 0, and OK writes size, dx and dy
 * to the prefs from WidgetUtils.getPrefs, shows an interstitial and closes.
 */
package com.velnelin.analogclock_7mobile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import app.clock.ClockActivity;
import app.clock.InterstitialAdHelper;
import app.clock.WidgetUtils;

public class SetAlignSize extends ClockActivity implements SeekBar.OnSeekBarChangeListener {

	public SeekBar sizeSeekBar;
	public int minSize;

	@Override
	public final int getLayoutId() {
		return R.layout.set_align_size;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ok:
				SharedPreferences.Editor editor = WidgetUtils.getPrefs(this).edit();
				editor.putInt("size", sizeSeekBar.getProgress() + minSize);
				editor.putInt("dx", clock.settings.dx);
				editor.putInt("dy", clock.settings.dy);
				editor.apply();
				InterstitialAdHelper.showAd(this);
				finish();
				break;
			case R.id.center_horizontal:
				updateBackground();
				clock.settings.dx = 0;
				fadeOutBackground();
				break;
			case R.id.center_vertical:
				updateBackground();
				clock.settings.dy = 0;
				fadeOutBackground();
				break;
		}
	}

	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sizeSeekBar = findViewById(R.id.seekBarSize);
        // minSize = 100 - max makes the bar's top end map to size 100; with max 50, progress 0..50
        // gives sizes 50..100.
        minSize = 100 - sizeSeekBar.getMax();
        // The listener is attached before setProgress, so if setting the initial progress moves
        // the bar, onProgressChanged runs as well.
        sizeSeekBar.setOnSeekBarChangeListener(this);
        sizeSeekBar.setProgress(clock.settings.size - minSize);
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		updateBackground();
		clock.settings.size = sizeSeekBar.getProgress() + minSize;
		fadeOutBackground();
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

}
