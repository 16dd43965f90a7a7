/*
 * Drives the OpenGL wallpaper engine through a recording GL proxy and checks the uploaded frame:
 * the background image cropped to the surface, the clock ring in the preference colour, redraws
 * forced by a preference change and by a time-change broadcast, and speech on double tap. The
 * renderer's surface-created, surface-changed and draw-frame callbacks are called in that order.
 */
package app.clock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;

import com.velnelin.analogclock_7mobile.WallpaperServiceGL;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlWallpaperTest {

    @Test
    public void frameUploadsCroppedImageAndClockAndChangesRedraw() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int[] px = new int[300];
        // Each row of the 30×10 image is red for x 0–9, green for 10–19 and blue for 20–29.
        for (int i = 0; i < 300; i++) px[i] = new int[]{Color.RED, Color.GREEN, Color.BLUE}[i % 30 / 10];
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "back.png"))) {
            Bitmap.createBitmap(px, 30, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WidgetUtils.getPrefs(app).edit().putInt("color_1", 0xff0000).putBoolean("tts_double_tap", true).commit();
        AnalogClockWallpaperGL e = (AnalogClockWallpaperGL) Robolectric.buildService(WallpaperServiceGL.class).create().get().onCreateEngine();
        // After onCreate the holder gets a surface whose isValid is always true, so the engine
        // sees a usable surface.
        e.onCreate(e.getSurfaceHolder());
        ((BaseSurfaceHolder) e.getSurfaceHolder()).mSurface = new Surface() {
            @Override
            public boolean isValid() {
                return true;
            }
        };
        List<String> calls = new ArrayList<>();
        ByteBuffer[] up = new ByteBuffer[1];
        // The proxy implements GL10, GL11 and GL11Ext so casts to the extended interfaces succeed;
        // it logs each method name and keeps argument 8 of glTexSubImage2D, the pixel buffer.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class, GL11.class, GL11Ext.class}, (p, m, a) -> {
            calls.add(m.getName());
            if (m.getName().equals("glTexSubImage2D")) up[0] = (ByteBuffer) a[8];
            return null;
        });
        e.renderer.onSurfaceCreated(gl, null);
        e.renderer.onSurfaceChanged(gl, 100, 200);
        e.renderer.onDrawFrame(gl);
        assertTrue(calls.containsAll(List.of("glTexImage2D", "glTexSubImage2D", "glDrawTexiOES")));
        Bitmap frame = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        frame.copyPixelsFromBuffer(up[0]);
        // At 100×200, (50, 57) lies on the clock ring, which is red-dominant with no blue while
        // color_1 is red.
        int ring = frame.getPixel(50, 57);
        assertTrue(Color.red(ring) > 128 && Color.blue(ring) == 0);
        // Green at both corners of the tall frame means only the image's middle band is visible.
        assertEquals(Color.GREEN, frame.getPixel(1, 1));
        assertEquals(Color.GREEN, frame.getPixel(98, 198));

        WidgetUtils.getPrefs(app).edit().putInt("color_1", 0x0000ff).commit();
        // Writing the preference alone must reset drawnMinute to -1, before any new frame is
        // drawn.
        assertEquals(-1, e.faceRenderer.drawnMinute);
        e.renderer.onDrawFrame(gl);
        // copyPixelsFromBuffer advances the buffer position, so rewind is needed to read the new
        // upload from its start.
        frame.copyPixelsFromBuffer(up[0].rewind());
        ring = frame.getPixel(50, 57);
        assertTrue(Color.blue(ring) > 128 && Color.red(ring) == 0);

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // After the redraw, the broadcast handled on the main looper must mark the face undrawn
        // again.
        assertEquals(-1, e.faceRenderer.drawnMinute);

        // Clearing the speaker statics makes the double tap create a fresh TextToSpeech; two downs
        // 60 ms apart at one point form the double tap.
        speech.Speaker.tts = null;
        speech.Speaker.ready = false;
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        e.onTouchEvent(down);
        Thread.sleep(60);
        e.onTouchEvent(down);
        shadowOf(speech.Speaker.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertNotNull(shadowOf(speech.Speaker.tts).getLastSpokenText());
    }
}
