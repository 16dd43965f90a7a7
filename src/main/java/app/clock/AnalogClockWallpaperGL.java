/*
 * Drives a live wallpaper that renders through a GL view in render-on-demand mode, so a frame is
 * drawn only when updateClock asks for one. scheduleTick clears any pending tick, requests a
 * render while visible, and reposts tickTask only when the second hand is shown. onCreate wires up
 * the view, renderer, settings, preference listener and time broadcasts, and onDestroy undoes each
 * of them. Visibility pauses or resumes the GL view together with the tick, and each preference
 * change reloads settings and reschedules.
 */
package app.clock;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.velnelin.analogclock_7mobile.WallpaperServiceGL;

import java.util.Calendar;

import tasks.ClockTickRunnable;
import receiver.ConfigChangeReceiver;

/**
 * Live wallpaper engine that renders the clock through a GL surface view.
 */
public final class AnalogClockWallpaperGL extends WallpaperService.Engine
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final WallpaperServiceGL service;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the engine, so posted
     * ticks run on that thread.
     */
    public final Handler handler = new Handler();
    public final ClockSettings settings = new ClockSettings();

    public final ClockFaceRenderer faceRenderer = new ClockFaceRenderer();
    public final Canvas canvas = new Canvas();
    public int downscale = 1;

    public ClockGLView glView;
    public ClockRenderer renderer;

    public final ConfigChangeReceiver timeReceiver =
            new ConfigChangeReceiver(7,
                    this);

    /**
     * Starting at -1, which no Calendar field returns, makes the first updateClock call always
     * count as a change and render.
     */
    public int lastSecond = -1;
    public int lastMinute = -1;
    public int lastHour = -1;

    public final ClockTickRunnable tickTask = new ClockTickRunnable(
            16, this);
    
    /**
     * Removing first keeps at most one tick pending however often this is called. The delay lands
     * on the next whole second: at 12:00:05.300 it is 1000 - 300 = 700 ms, firing at 12:00:06.000.
     */
    public void scheduleTick() {
        handler.removeCallbacks(tickTask);
        if (isVisible()) updateClock();
        if (settings.showSecondHand) {
            handler.postDelayed(tickTask, 1000 - Calendar.getInstance().get(Calendar.MILLISECOND));
        }
    }

    /**
     * Requests a render only when hour, minute or second differ from the last rendered values.
     * They are stored only after requestRender returns, so a failed request is retried on the next
     * call.
     */
    public void updateClock() {
        Calendar calendar = Calendar.getInstance();
        int second = calendar.get(Calendar.SECOND);
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        
        // Skip render if time hasn't changed
        if (lastSecond == second && lastMinute == minute && lastHour == hour) {
            return; // No time change since last frame
        }
        
        try {
            // Request one-shot render
            glView.requestRender();
            lastSecond = second;
            lastMinute = minute;
            lastHour = hour;
        } catch (Exception ignored) {
            // Turning the second hand off on failure stops scheduleTick from reposting the tick.
            settings.showSecondHand = false;
        }
    }

    public AnalogClockWallpaperGL(WallpaperServiceGL service) {
        // Qualified superclass constructor call: Engine is an inner class of WallpaperService, and
        // this service is its enclosing instance.
        service.super();
        this.service = service;
    }

    @Override
    public void onCreate(SurfaceHolder surface) {
        super.onCreate(surface);
        
        // Create GL view and renderer
        Context appContext = service.getApplicationContext();
        glView = new ClockGLView(this, appContext);
        // Preserve EGL context while paused
        glView.setPreserveEGLContextOnPause(true);
        renderer = new ClockRenderer(this);
        glView.setRenderer(renderer);
        // Render only when requested
        glView.setRenderMode(android.opengl.GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        
        // The same load-then-prepare pair runs in onSharedPreferenceChanged, so settings are
        // prepared the same way on every reload.
        settings.load(service.getApplicationContext(), true);
        settings.prepare();
        // The package name plus "_preferences" is the file PreferenceManager uses by default.
        // onDestroy must unregister from the same file.
        SharedPreferences prefs = service.getSharedPreferences(service.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);

        // ACTION_TIME_TICK arrives once a minute, and the time, timezone and next-alarm actions
        // cover clock and alarm changes; all are delivered to timeReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            CompatHelper.registerReceiverCompat(service, timeReceiver, filter);
        } else {
            service.registerReceiver(timeReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered; the exception is swallowed
        // so the rest of the teardown still runs.
        try {
            service.unregisterReceiver(timeReceiver);
        } catch (Exception ignored) {
        }

        SharedPreferences prefs = service.getSharedPreferences(service.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        
        // The pending tick is removed before the view is detached, so no queued tick can request a
        // render afterwards.
        handler.removeCallbacks(tickTask);
        
        glView.detachFromWindow();
        
        super.onDestroy();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        if (visible) {
            // Resetting drawnMinute to -1, which no real minute takes, makes it differ from the
            // current minute when the face is next drawn.
            faceRenderer.drawnMinute = -1;
            // The GL view resumes before scheduleTick, so the render request reaches a running
            // view.
            glView.onResume();
            scheduleTick();
        } else {
            handler.removeCallbacks(tickTask);
            glView.onPause();
        }
    }

    @Override
    public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
        super.onSurfaceRedrawNeeded(holder);

        // for drawn clock
        updateClock();
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // A double tap speaks only when ttsDoubleTap is enabled; otherwise it is ignored.
        if (WidgetUtils.isDoubleTap(service.getApplicationContext(), event)) {
            if (settings.ttsDoubleTap) {
                speech.Speaker.speak(service.getApplicationContext());
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Every change reloads all settings, whatever the key.
        settings.load(service.getApplicationContext(), true);
        settings.prepare();

        // The key can be null when preferences are cleared; only image_update and color_back
        // rebuild the background.
        if (key != null && (key.equals("image_update") ||
                key.equals("color_back"))) {
            renderer.drawBackground();
        }

        faceRenderer.drawnMinute = -1;

        // Rescheduling makes a toggled second hand take effect at once: enabling starts ticks,
        // disabling leaves none pending.
        scheduleTick();
    }
}
