/*
 * Drives the align-and-size screen. The size bar sets the clock size and starts the preview
 * animation, dragging the clock sets its offsets, a centring button zeroes the vertical offset,
 * and OK saves size and offsets and closes the screen.
 */
package com.velnelin.analogclock_7mobile;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.velnelin.analogclock7mobilepro.ViewClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.clock.WidgetUtils;

@RunWith(RobolectricTestRunner.class)
public class SetAlignSizeTest {

    @Test
    public void seekDragCentreAndOk() {
        SetAlignSize a = Robolectric.buildActivity(SetAlignSize.class).setup().visible().get();
        ViewClock clock = a.findViewById(R.id.clock);
        View anim = a.findViewById(R.id.anim);
        anim.clearAnimation();
        ((SeekBar) a.findViewById(R.id.seekBarSize)).setProgress(20);
        // Progress 20 gives size 50.
        assertEquals(50, clock.settings.size);
        assertTrue(anim.getBackground() instanceof BitmapDrawable);
        assertNotNull(anim.getAnimation());

        int w = clock.getWidth(), h = clock.getHeight();
        // A down at the centre leaves dx at 0; dragging to the left edge and the bottom row gives
        // dx -100 and dy 100.
        clock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 2, h / 2, 0));
        assertEquals(0, clock.settings.dx);
        clock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, h - 1, 0));
        assertEquals(-100, clock.settings.dx);
        assertEquals(100, clock.settings.dy);
        // Vertical centring clears dy only; dx stays -100 and is saved that way.
        a.findViewById(R.id.center_vertical).performClick();
        assertEquals(0, clock.settings.dy);

        a.findViewById(R.id.ok).performClick();
        SharedPreferences p = WidgetUtils.getPrefs(a);
        assertEquals(50, p.getInt("size", 0));
        assertEquals(-100, p.getInt("dx", 0));
        assertEquals(0, p.getInt("dy", 1));
        assertTrue(a.isFinishing());
    }
}
