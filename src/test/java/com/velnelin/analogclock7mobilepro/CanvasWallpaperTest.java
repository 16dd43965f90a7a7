/*
 * Runs one tick of the canvas wallpaper engine onto a bitmap-backed surface and checks the result:
 * the background colour, the cropped back image, the clock ring in color_1, and exactly one spoken
 * announcement when the one-minute interval is due.
 */
package com.velnelin.analogclock7mobilepro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.speech.tts.TextToSpeech;
import android.view.Surface;

import app.clock.WidgetUtils;

import com.android.internal.view.BaseSurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import speech.Speaker;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasWallpaperTest {

    @Test
    public void tickDrawsColourCroppedImageAndClockAndAnnounces() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int[] px = new int[300];
        // The 10×30 image has 100 pixels per 10-row band: bands 0 and 2 are red, and the middle
        // band is green for x 0–4 and transparent for x 5–9.
        for (int i = 0; i < 300; i++) px[i] = i / 100 != 1 ? Color.RED : i % 10 < 5 ? Color.GREEN : 0;
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "back.png"))) {
            Bitmap.createBitmap(px, 10, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WidgetUtils.getPrefs(app).edit().putInt("color_back", Color.YELLOW).putInt("color_1", 0xff0000).putInt("tts_by_interval", 1).commit();
        // A ready speaker and lastAnnouncedMinute -1 make the first tick's minute count as not yet
        // announced.
        Speaker.tts = new TextToSpeech(app, null);
        Speaker.ready = true;
        Speaker.lastAnnouncedMinute = -1;
        WallpaperServiceMy.WallpaperEngine e = (WallpaperServiceMy.WallpaperEngine) Robolectric.buildService(WallpaperServiceMy.class).create().get().onCreateEngine();
        Bitmap shown = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Both canvas locks return this canvas, so every drawn frame lands in shown.
        Canvas canvas = new Canvas(shown);
        ((BaseSurfaceHolder) e.getSurfaceHolder()).mSurface = new Surface() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return canvas;
            }

            @Override
            public Canvas lockHardwareCanvas() {
                return canvas;
            }

            @Override
            public void unlockCanvasAndPost(Canvas c) {
            }
        };
        ReflectionHelpers.setField(e, "mDrawingAllowed", true);
        e.onCreate(e.getSurfaceHolder());
        e.onSurfaceChanged(e.getSurfaceHolder(), 0, 200, 100);
        e.updateAndDraw();
        // On the 200×100 surface the green left half of the middle band shows at the top-left, and
        // its transparent half lets the yellow back colour show at the bottom-right.
        assertEquals(Color.GREEN, shown.getPixel(2, 2));
        assertEquals(Color.YELLOW, shown.getPixel(197, 97));
        // (100, 7) is on the ring near the top centre and must be red-dominant with no green.
        int ring = shown.getPixel(100, 7);
        assertTrue(Color.red(ring) > 128 && Color.green(ring) == 0);
        assertEquals(1, shadowOf(Speaker.tts).getSpokenTextList().size());
    }
}
