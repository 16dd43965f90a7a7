package com.velnelin.analogclock7mobilepro;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import clock.common.core.ClockRenderer;
import clock.common.core.ClockSettings;

import java.util.Calendar;

/**
 * Clock preview. When the layout tag is "align_mode", touches set the dial offset instead of being
 * passed on.
 */
public class ViewClock extends View {

    public boolean alignMode;
    public ClockSettings clockState = new ClockSettings();
    public ClockRenderer clockRenderer = new ClockRenderer();

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Context context = getContext();
        canvas.drawColor(0xFF000000);
        Calendar calendar = Calendar.getInstance();
        // the dial is rebuilt once per minute
        if (calendar.get(Calendar.MINUTE) != clockRenderer.minute) {
            clockRenderer.minute = calendar.get(Calendar.MINUTE);
            clockRenderer.updateDial(context, clockRenderer.dialSet, clockState, false);
        }
        clockRenderer.drawClock(canvas, clockState, clockRenderer.renderFace(clockState));
    }

    public ViewClock(Context context, AttributeSet attrs) {
        super(context, attrs);

        // the View constructor has already applied android:tag from the layout attributes, so the
        // tag can be read here
        String tag = (String) getTag();
        if (tag != null && tag.equals("align_mode")) {
            this.alignMode = true;
        }
        // settings are loaded with the align flag, so the tag must be checked first
        clockState.loadSettings(context, alignMode);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clockRenderer.setSize(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (alignMode) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // offset of the dial from the center, in percent of the free space
                    clockState.touchX = Math.max(-100, Math.min(100, (x - getWidth() / 2) * 100 / ((getWidth() - clockState.dialSize(clockRenderer.dialSet)) / 2)));
                    clockState.touchY = Math.max(-100, Math.min(100, (y - getHeight() / 2) * 100 / ((getHeight() - clockState.dialSize(clockRenderer.dialSet)) / 2)));
                    invalidate();
                    break;
            }
            // all events are consumed in align mode; returning true on ACTION_DOWN is what keeps
            // the MOVE events coming
            return true;
        }
        return super.onTouchEvent(event);
    }
}
