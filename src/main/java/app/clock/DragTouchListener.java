/*
 * Every touch event goes first to the service's gesture detector, so double taps still work.
 * ACTION_DOWN then records where the finger sits in the window, and ACTION_MOVE places the window,
 * clamps it and sends the new layout to the WindowManager.
 */
package app.clock;

import android.view.MotionEvent;
import android.view.View;

import com.velnelin.analogclock_7mobile.ServiceTopmost;

/**
 * Moves the floating clock's window with the finger, kept inside the screen.
 */
public final class DragTouchListener implements View.OnTouchListener {
    public final ServiceTopmost service;

    public DragTouchListener(ServiceTopmost service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        service.gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The finger's distance from the window's corner is kept while it moves.
                service.touchStartX = (int) event.getRawX() - service.layoutParams.x;
                service.touchStartY = (int) event.getRawY() - service.layoutParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Subtracting the offset saved at ACTION_DOWN keeps the grabbed point under the
                // finger. For example, a finger that goes down at rawX=130 on a window at x=100
                // saves 30, and moving it to rawX=200 sets x=170.
                service.layoutParams.x = (int) event.getRawX() - service.touchStartX;
                service.layoutParams.y = (int) event.getRawY() - service.touchStartY;
                service.clampToScreen();
                service.windowManager.updateViewLayout(service.clockView, service.layoutParams);
                break;
        }
        // Returning true consumes the event, so the view keeps getting the MOVE events that
        // follow.
        return true;
    }
}
