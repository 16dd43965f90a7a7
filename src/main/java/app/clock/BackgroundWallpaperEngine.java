/*
 * Runs a canvas live wallpaper whose frames come from drawTask. drawTask is posted to the handler
 * when the wallpaper becomes visible or needs a redraw, and removed when it is hidden. surfaceSize
 * follows the surface callbacks. drawBackground turns the saved back.png into a bitmap of exactly
 * lastSize, center-cropped to the target aspect ratio. Preference changes reload settings and flag
 * background or face state for rebuilding. Touches go to a gesture detector whose listeners get
 * this engine.
 */
package app.clock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.velnelin.analogclock7mobilepro.WallpaperServiceMy;

import java.io.File;

import tasks.ClockTickRunnable;

/**
 * Canvas-based live wallpaper engine with an optional background image
 * scaled to fill the surface.
 */
public final class BackgroundWallpaperEngine extends WallpaperService.Engine
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final WallpaperServiceMy service;
    public final Handler handler = new Handler();
    public final ClockSettings settings = new ClockSettings();

    public final ClockFaceRenderer faceRenderer = new ClockFaceRenderer();
    /**
     * Reused across calls while its size equals lastSize; recycled and set to null when the size
     * changes or the source file is gone.
     */
    public Bitmap background;
    public GestureDetector gestureDetector;

    public final Point lastSize = new Point();
    public final Point surfaceSize = new Point();
    /**
     * Set for the image_update and color_back keys; nothing in this engine clears it.
     */
    public boolean backgroundChanged;

    public final ClockTickRunnable drawTask = new ClockTickRunnable(
            17, this);

    public BackgroundWallpaperEngine(WallpaperServiceMy service) {
        service.super();
        this.service = service;
    }

    @Override
    public void onCreate(SurfaceHolder surface) {
        super.onCreate(surface);

        // Unlike the GL engine, settings are loaded here without a prepare call.
        settings.load(service.getApplicationContext(), true);

        PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext()).registerOnSharedPreferenceChangeListener(this);

        // The detector is built in onCreate, so onTouchEvent relies on onCreate having run first.
        gestureDetector = new GestureDetector(service.getApplicationContext(),
                new TopmostGestureListener(this, 1));
        gestureDetector.setOnDoubleTapListener(new TopmostDoubleTapListener(this,
                1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the preference listener is released here.
        PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible)
            handler.post(drawTask);
        else
            handler.removeCallbacks(drawTask);
    }

    @Override
    public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
        super.onSurfaceRedrawNeeded(holder);

        // A redraw request posts drawTask at once rather than waiting for the next tick.
        handler.post(drawTask);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
        surfaceSize.x = width;
        surfaceSize.y = height;
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        // Zeroing before super marks the surface as gone while the destroy is handled.
        surfaceSize.x = surfaceSize.y = 0;
        super.onSurfaceDestroyed(holder);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        settings.load(service.getApplicationContext(), true);

        // A null key, sent when preferences are cleared, flags nothing.
        if (key != null && (key.equals("image_update") ||
                key.equals("color_back"))) {
            backgroundChanged = true;
        }

        // A -1 minute, which no real minute takes, makes the face count as changed on the next
        // draw.
        faceRenderer.drawnMinute = -1;
    }

    public void drawBackground() {
        Context context = service.getApplicationContext();
        File file = new File(context.getFilesDir(), "back.png");
        // With no file or a non-positive target size, any old background is released and the
        // bitmap stays null.
        if (!file.exists() || lastSize.x <= 0 || lastSize.y <= 0) {
            if (background != null) {
                background.recycle();
                background = null;
            }
            return;
        }

        Bitmap src = WidgetUtils.loadBackground(service.getApplicationContext());
        // A failed load returns and keeps the current background as it was.
        if (src == null) {
            return;
        }

        try {
            if (background != null) {
                if (background.getWidth() != lastSize.x ||
                        background.getHeight() != lastSize.y) {
                    background.recycle();
                    background = null;
                }
            }

            if (background == null) {
                background = Bitmap.createBitmap(lastSize.x, lastSize.y,
                        Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(background);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // Ratios of source to target size per axis; the larger one marks the axis with more
            // surplus, which gets cropped.
            float ratioWidth = src.getWidth() * 1f / lastSize.x;
            float ratioHeight = src.getHeight() * 1f / lastSize.y;

            Rect bounds = new Rect();

            // Example: a 1000x500 source into 500x500 gives ratios 2 and 1. Full height is kept,
            // resultWidth = round(500 * 1) = 500 and left = (1000 - 500) / 2 = 250, so columns 250
            // to 750 fill the target.
            if (ratioWidth > ratioHeight) {
                bounds.top = 0;
                bounds.bottom = src.getHeight();

                int resultWidth = Math.round(lastSize.x * ratioHeight);
                bounds.left = (src.getWidth() - resultWidth) / 2;
                bounds.right = bounds.left + resultWidth;
            } else {
                bounds.left = 0;
                bounds.right = src.getWidth();

                int resultHeight = Math.round(lastSize.y * ratioWidth);
                bounds.top = (src.getHeight() - resultHeight) / 2;
                bounds.bottom = bounds.top + resultHeight;

            }
            // Clamping keeps the crop rectangle inside the source if rounding pushes an edge past
            // it.
            bounds.left = Math.max(bounds.left, 0);
            bounds.top = Math.max(bounds.top, 0);
            bounds.right = Math.min(bounds.right, src.getWidth());
            bounds.bottom = Math.min(bounds.bottom, src.getHeight());

            RectF targetRect = new RectF(0, 0, lastSize.x, lastSize.y);
            canvas.drawBitmap(src, bounds, targetRect, paint);

            src.recycle();
        } catch (OutOfMemoryError e) {
            if (background != null) {
                background.recycle();
                background = null;
            }
        }
    }

}
