package com.velnelin.analogclock_7mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.Switch;

import app.clock.CheckedChangeHandler;
import app.clock.ClockSettings;
import app.clock.WidgetUtils;

/**
 * Switches the floating clock on and off and sets its size. ServiceTopmost reacts to both
 * preferences.
 */
public class SetTopmost extends Activity implements SeekBar.OnSeekBarChangeListener {
    /** The size in dp is the seek bar's progress plus this. */
    public static final int MIN_SIZE = 32;

    public Switch topmostSwitch;
    public SeekBar sizeControl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_topmost);
        topmostSwitch = findViewById(R.id.topmost_switch);
        sizeControl = findViewById(R.id.size);
        ClockSettings settings = new ClockSettings();
        settings.load(this, false);
        boolean on = WidgetUtils.getPrefs(this).getBoolean("topmost_on", false);
        // The listeners are set after the initial values, so these calls do not fire them.
        topmostSwitch.setChecked(on);
        sizeControl.setProgress(settings.topmostSize - MIN_SIZE);
        sizeControl.setEnabled(on);
        findViewById(R.id.tv_size).setEnabled(on);
        topmostSwitch.setOnCheckedChangeListener(new CheckedChangeHandler(this, 2));
        sizeControl.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        WidgetUtils.getPrefs(this).edit().putInt("topmost_size", progress + MIN_SIZE).apply();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the overlay permission screen opened by CheckedChangeHandler. Checking the
        // switch lets the handler save the flag and start the service.
        if (requestCode == 1 && Settings.canDrawOverlays(this)) {
            topmostSwitch.setChecked(true);
        }
    }
}
