/*
 * Draws the clock in a view on a black background, composing each frame from a ClockFaceRenderer
 * and the loaded ClockSettings. When the view's tag is "align_mode", touches move the dial
 * instead, storing its offset in settings.dx and settings.dy and redrawing.
 */
package com.velnelin.analogclock7mobilepro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.clock.ClockFaceRenderer;
import app.clock.ClockSettings;

import java.util.Calendar;

public class ViewClock extends View {

    /**
     * Set only in the constructor, from the tag given in the layout.
     */
    public boolean alignMode;
    public boolean finishOnSwipe;
    public ClockSettings settings = new ClockSettings();
    public ClockFaceRenderer renderer = new ClockFaceRenderer();

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);
        Calendar calendar = Calendar.getInstance();
        // the dial is rebuilt once per minute
        if (calendar.get(Calendar.MINUTE) != renderer.drawnMinute) {
            renderer.drawnMinute = calendar.get(Calendar.MINUTE);
            renderer.drawFace(getContext(), renderer.baseBitmap, settings, false);
        }
        ClockFaceRenderer.drawImageOffset(canvas, settings, renderer.composeFrame(settings));
    }

    public ViewClock(Context context) {
        this(context, null);
    }

    public ViewClock(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The View constructor has already applied the tag from the layout attributes, so it can
        // decide alignMode before the settings are loaded with that flag.
        String tag = (String) getTag();
        if (tag != null && tag.equals("align_mode")) {
            this.alignMode = true;
        }
        settings.load(context, alignMode);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizes the renderer's bitmaps to the view; onDraw draws into renderer.baseBitmap, so this
        // sizing has to come first.
        renderer.ensureBitmaps(w, h);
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
                    settings.dx = Math.max(-100, Math.min(100, (x - getWidth() / 2) * 100 / ((getWidth() - settings.faceSize(renderer.baseBitmap)) / 2)));
                    settings.dy = Math.max(-100, Math.min(100, (y - getHeight() / 2) * 100 / ((getHeight() - settings.faceSize(renderer.baseBitmap)) / 2)));
                    invalidate();
                    break;
            }
            // Returning true for the down event keeps the following move events coming to this
            // view.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
