/*
 * Speaks the time on a double tap, for either the floating clock or the wallpaper. It picks the
 * host's context and settings according to kind, and Speaker starts the speech engine on first
 * use.
 */
package app.clock;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velnelin.analogclock_7mobile.ServiceTopmost;

/**
 * A double tap speaks the time when tts_double_tap is on. host is a ServiceTopmost (kind 0) or a
 * BackgroundWallpaperEngine (kind 1).
 */
public final class TopmostDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    public final Object host;
    public final int kind;

    public TopmostDoubleTapListener(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        Context context;
        ClockSettings settings;
        // Any kind other than 0 is cast to BackgroundWallpaperEngine, so host and kind must be
        // given as a matching pair.
        if (kind == 0) {
            ServiceTopmost service = (ServiceTopmost) host;
            context = service.getApplicationContext();
            settings = service.clockView.settings;
        } else {
            BackgroundWallpaperEngine engine = (BackgroundWallpaperEngine) host;
            context = engine.service.getApplicationContext();
            settings = engine.settings;
        }
        // The flag is read on each tap, so a change to these settings takes effect without a new
        // listener.
        if (settings.ttsDoubleTap) {
            speech.Speaker.speak(context);
        }
        // Returning false leaves the event unconsumed, like the other two callbacks.
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }
}
