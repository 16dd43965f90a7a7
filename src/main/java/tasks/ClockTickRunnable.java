package tasks;

import java.util.Calendar;

import app.clock.AnalogClockWallpaperGL;
import app.clock.ClockActivity;

import com.velnelin.analogclock_7mobile.ServiceTopmost;

/**
 * The clock's tick, chosen by kind: 11 a ClockActivity, 15 a ServiceTopmost, 16 an
 * AnalogClockWallpaperGL. The first two redraw and post the next tick at the next whole second.
 */
public final class ClockTickRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ClockTickRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        long delay = 1000 - Calendar.getInstance().get(Calendar.MILLISECOND);
        switch (kind) {
            case 11:
                ClockActivity activity = (ClockActivity) target;
                activity.clock.invalidate();
                activity.handler.postDelayed(this, delay);
                break;
            case 15:
                ServiceTopmost service = (ServiceTopmost) target;
                service.clockView.invalidate();
                service.handler.postDelayed(this, delay);
                break;
            case 16:
                ((AnalogClockWallpaperGL) target).scheduleTick();
                break;
        }
    }
}
