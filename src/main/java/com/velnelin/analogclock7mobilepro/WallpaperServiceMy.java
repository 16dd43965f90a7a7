/*
 * Runs the clock as a live wallpaper, with one engine per wallpaper instance. A self-posting
 * handler tick redraws the surface: the background colour, then an optional user image (back.png
 * cropped and scaled to the surface), then the clock frame, once a second when the second hand is
 * shown and once a minute otherwise. Surface callbacks only record the new size in newSurfaceSize,
 * and preference changes only reload settings and set flags; the next tick applies both.
 * Visibility starts and stops the tick, and a double tap speaks the time when that option is on.
 */
package com.velnelin.analogclock7mobilepro;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import app.clock.ClockFaceRenderer;
import app.clock.ClockSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class WallpaperServiceMy extends WallpaperService {

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    public class WallpaperEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Bound to the looper of the thread that creates the engine, so every tick runs on that
         * thread.
         */
        public final Handler handler = new Handler();
        public ClockSettings settings = new ClockSettings();
        public ClockFaceRenderer clockRenderer = new ClockFaceRenderer();
        public GestureDetector gestureDetector;
        /**
         * The size the bitmaps were last built for; it is changed only inside updateAndDraw.
         */
        public Point surfaceSize = new Point();
        /**
         * Written by the surface callbacks and copied into surfaceSize on the next tick; 0 by 0
         * after the surface is destroyed.
         */
        public Point newSurfaceSize = new Point();
        /**
         * A surface-sized copy of the user image, or null when there is none.
         */
        public Bitmap background;
        /**
         * Set by the preference listener and cleared by the next tick before it reloads.
         */
        public boolean needsBackgroundReload;

        public final Runnable drawTick = new Runnable() {
            @Override
            public void run() {
                updateAndDraw();
            }
        };

        public WallpaperEngine() {
        }

        // scales the user image to the surface size, cropping it to keep the aspect ratio
        public final void loadBackground() {
            // With no image file or no surface yet, control drops to the end and the current
            // background is released.
            if (new File(getApplicationContext().getFilesDir(), "back.png").exists() && surfaceSize.x > 0 && surfaceSize.y > 0) {
                File imagePath = new File(getApplicationContext().getFilesDir(), "back.png");
                Bitmap source = null;
                if (imagePath.exists()) {
                    try {
                        InputStream input = new FileInputStream(imagePath);
                        try {
                            source = BitmapFactory.decodeStream(input, null, null);
                        } finally {
                            try {
                                input.close();
                            } catch (OutOfMemoryError | IOException ignore) {
                                // a failed close leaves the decoded image as it is
                            }
                        }
                    } catch (OutOfMemoryError | IOException ignore) {
                        // unreadable image: the current background is kept
                    }
                }
                // A failed decode returns before the code below, so the old background stays.
                if (source == null) {
                    return;
                }
                try {
                    // The bitmap is recreated only when the surface size changed; otherwise the
                    // same bitmap is drawn over.
                    if (background != null && (background.getWidth() != surfaceSize.x || background.getHeight() != surfaceSize.y)) {
                        background.recycle();
                        background = null;
                    }
                    if (background == null) {
                        background = Bitmap.createBitmap(surfaceSize.x, surfaceSize.y, Bitmap.Config.ARGB_8888);
                    }
                    Canvas bitCanvas = new Canvas(background);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // Source pixels per surface pixel on each axis; the crop uses the smaller
                    // ratio so the image fills the surface. Example: a 2000x1000 image on a
                    // 1000x1000 surface gives 2 and 1, so cropSize = 1000, left = 500, right =
                    // 1500, and the centred 1000x1000 square is scaled in.
                    float scaleX = source.getWidth() * 1.0f / surfaceSize.x;
                    float scaleY = source.getHeight() * 1.0f / surfaceSize.y;
                    Rect from = new Rect();
                    if (scaleX > scaleY) { // source is wider
                        from.top = 0;
                        from.bottom = source.getHeight();
                        int cropSize = Math.round(surfaceSize.x * scaleY);
                        from.left = (source.getWidth() - cropSize) / 2;
                        from.right = from.left + cropSize;
                    } else {
                        from.left = 0;
                        from.right = source.getWidth();
                        int cropSize = Math.round(surfaceSize.y * scaleX);
                        from.top = (source.getHeight() - cropSize) / 2;
                        from.bottom = from.top + cropSize;
                    }
                    // clamps the crop to the image, since rounding cropSize can overshoot by a pixel
                    from.left = Math.max(from.left, 0);
                    from.top = Math.max(from.top, 0);
                    from.right = Math.min(from.right, source.getWidth());
                    from.bottom = Math.min(from.bottom, source.getHeight());
                    bitCanvas.drawBitmap(source, from, new RectF(0, 0, surfaceSize.x, surfaceSize.y), paint);
                    source.recycle();
                    return;
                } catch (OutOfMemoryError ignore) {
                    // the background is dropped below
                }
            }
            // Reached when there is no image, no surface, or no memory for the copy; the wallpaper
            // then shows only the colour.
            if (background != null) {
                background.recycle();
                background = null;
            }
        }

        public final synchronized void updateAndDraw() {
            if (surfaceSize.x != newSurfaceSize.x || surfaceSize.y != newSurfaceSize.y) {
                surfaceSize.x = newSurfaceSize.x;
                surfaceSize.y = newSurfaceSize.y;
                // A zero size, as after onSurfaceDestroyed, skips rebuilding the bitmaps.
                if (surfaceSize.x > 0 && surfaceSize.y > 0) {
                    clockRenderer.ensureBitmaps(surfaceSize.x, surfaceSize.y);
                    loadBackground();
                }
            }
            if (surfaceSize.x > 0 && surfaceSize.y > 0) {
                if (needsBackgroundReload) {
                    needsBackgroundReload = false;
                    // The flag is cleared before loading, so a failed load is not retried on every
                    // tick.
                    loadBackground();
                }
                boolean refresh = false;
                Calendar calendar = Calendar.getInstance();
                // clockRenderer.drawnMinute is set to -1 on any preference change, so this branch also
                // forces a dial rebuild and redraw
                if (calendar.get(Calendar.MINUTE) != clockRenderer.drawnMinute) {
                    refresh = true;
                    clockRenderer.drawFace(getApplicationContext(), clockRenderer.baseBitmap, settings, false);
                } else if (settings.showSecondHand) {
                    if (calendar.get(Calendar.SECOND) != clockRenderer.drawnSecond) {
                        refresh = true;
                    }
                }
                if (refresh) {
                    // Called once per drawn frame, with the settings passed along.
                    speech.Speaker.announceInterval(getApplicationContext(), settings);
                    // Recorded after the redraw so the next tick compares against the time just
                    // drawn.
                    clockRenderer.drawnMinute = calendar.get(Calendar.MINUTE);
                    clockRenderer.drawnSecond = calendar.get(Calendar.SECOND);
                    Bitmap frame = clockRenderer.composeFrame(settings);
                    SurfaceHolder holder = getSurfaceHolder();
                    if (holder != null) {
                        Canvas canvas = null;
                        // lockHardwareCanvas exists only from Android O (API 26); older versions
                        // lock a software canvas.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                            canvas = holder.lockCanvas();
                        } else {
                            canvas = holder.lockHardwareCanvas();
                        }

                        // lockCanvas returns null when the surface cannot be locked, and the frame
                        // is then skipped.
                        if (canvas != null) {
                            // Draw order is colour, then the image, then the clock, so the clock
                            // stays on top.
                            canvas.drawColor(settings.backgroundColor);
                            if (background != null) {
                                canvas.drawBitmap(background, 0, 0, null);
                            }
                            ClockFaceRenderer.drawImageOffset(canvas, settings, frame);
                            holder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
            }
            // Removing first keeps at most one tick pending, even when extra ticks are posted by
            // redraw or visibility callbacks.
            handler.removeCallbacks(drawTick);
            if (isVisible()) {
                // next tick at the start of the next second
                handler.postDelayed(drawTick, 1000 - Calendar.getInstance().get(Calendar.MILLISECOND));
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            settings.load(getApplicationContext(), true);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Registered here and unregistered in onDestroy, so both calls stay paired for the
            // engine's life.
            preferences.registerOnSharedPreferenceChangeListener(this);
            // Only double taps matter here; the single-gesture callbacks take no action and return
            // false.
            gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent event) {
                    return false;
                }

                @Override
                public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent event) {
                }

                @Override
                public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent event) {
                }

                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    return false;
                }
            });

            gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent event) {
                    // Speaks only when the double-tap option saved by the speech settings screen
                    // is on.
                    if (settings.ttsDoubleTap) {
                        speech.Speaker.speak(getApplicationContext());
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent event) {
                    return false;
                }
            });
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Any key reloads every setting; only the two keys below also trigger a reload of the
            // background image.
            settings.load(getApplicationContext(), true);
            if (key.equals("image_update") || key.equals("color_back")) {
                needsBackgroundReload = true;
            }
            // A minute value of -1 never matches the clock's minute, so the next tick rebuilds the
            // dial.
            clockRenderer.drawnMinute = -1;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Only recorded; the bitmaps and the background are rebuilt on the next tick.
            this.newSurfaceSize.x = width;
            this.newSurfaceSize.y = height;
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // A zero size makes the next tick skip drawing until onSurfaceChanged reports a size
            // again.
            this.newSurfaceSize.y = 0;
            this.newSurfaceSize.x = 0;
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
            super.onSurfaceRedrawNeeded(holder);
            // Posted instead of called directly, so the redraw runs on the handler's thread.
            handler.post(drawTick);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Every event goes to the detector, which is how double taps are found.
            gestureDetector.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                handler.post(drawTick);
            } else {
                // Hiding cancels the pending tick, and updateAndDraw does not post another while
                // the wallpaper is hidden.
                handler.removeCallbacks(drawTick);
            }
        }
    }
}
