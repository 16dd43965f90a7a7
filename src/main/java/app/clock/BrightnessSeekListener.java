/*
 * Copies the brightness seek bar's position into the clock's shared settings and has SetNightMode
 * apply it at once, on every change, whether it comes from the user or from code.
 */
package app.clock;

import android.widget.SeekBar;

import com.velnelin.analogclock_7mobile.SetNightMode;

public final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SetNightMode activity;
    public final int kind;

    public BrightnessSeekListener(SetNightMode activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.clock.settings.brightnessAod = progress;
        // Runs after the field is set, so applyBrightness reads the new value.
        activity.applyBrightness();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
