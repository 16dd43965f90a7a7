/*
 * Handles each broadcast by the kind fixed at construction and casts target to match, so kind and
 * target must be paired as the class comment lists. For the floating clock, it pauses the tick
 * when the screen turns off and restarts it when it turns on. It re-fits the window after a
 * configuration change and forces a redraw for any other action. The wallpaper engine gets a
 * forced redraw and a rescheduled tick.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.clock.AnalogClockWallpaperGL;
import app.clock.InterstitialAdHelper;

import com.velnelin.analogclock_7mobile.Main;
import com.velnelin.analogclock_7mobile.ServiceTopmost;
import com.velnelin.analogclock_7mobile.SetNightMode;

/**
 * One receiver for several hosts, chosen by kind: 3 Main (a widget was pinned), 4 ServiceTopmost
 * (screen, time and configuration changes), 5 SetNightMode (the device admin changed), 7
 * AnalogClockWallpaperGL (time changes).
 */
public final class ConfigChangeReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public ConfigChangeReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 3:
                InterstitialAdHelper.showAd((Main) target);
                break;
            case 4:
                ServiceTopmost service = (ServiceTopmost) target;
                switch (intent.getAction()) {
                    case Intent.ACTION_SCREEN_OFF:
                        // Stops the once-a-second redraw while the screen is dark.
                        service.handler.removeCallbacks(service.clockTickTask);
                        break;
                    case Intent.ACTION_SCREEN_ON:
                        // Removing the task first keeps a still-queued tick from running alongside
                        // the new one. ClockTickRunnable reposts itself, so two posts would tick
                        // twice a second.
                        service.handler.removeCallbacks(service.clockTickTask);
                        service.handler.post(service.clockTickTask);
                        break;
                    case Intent.ACTION_CONFIGURATION_CHANGED:
                        // A rotation swaps the screen's sides, so the window is kept inside the new
                        // bounds.
                        service.screenWidth = service.windowManager.getDefaultDisplay().getWidth();
                        service.screenHeight = service.windowManager.getDefaultDisplay().getHeight();
                        service.clampToScreen();
                        service.windowManager.updateViewLayout(service.clockView, service.layoutParams);
                        break;
                    default:
                        // -1 equals no real minute, so the renderer's record of the last-drawn
                        // minute no longer matches and the next draw is done in full.
                        service.clockView.renderer.drawnMinute = -1;
                        service.clockView.invalidate();
                }
                break;
            case 5:
                ((SetNightMode) target).refreshAdminState();
                break;
            case 7:
                AnalogClockWallpaperGL engine = (AnalogClockWallpaperGL) target;
                // Same forced redraw as above, for the wallpaper's renderer, before the tick is
                // rescheduled.
                engine.faceRenderer.drawnMinute = -1;
                engine.scheduleTick();
                break;
        }
    }
}
