package com.velnelin.analogclock_7mobile;

import android.os.Bundle;

import app.clock.ClockActivity;

/**
 * Full-screen clock; the manifest theme hides the system bars. A swipe closes it.
 */
public class ActivityFullScreen extends ClockActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.full_screen;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clock.finishOnSwipe = true;
        // Night mode applies here, as the full-screen clock is one of its supported modes.
        clock.settings.load(this, true);
    }
}
