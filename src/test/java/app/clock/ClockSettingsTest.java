/*
 * Robolectric tests of ClockSettings that cover load defaults and stored values, the night-mode
 * and random-position rules, and where drawImageOffset places a face given its size and offsets.
 */
package app.clock;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClockSettingsTest {

    @Test
    public void loadReadsKeysWithDefaultsAndNightRules() {
        Context app = RuntimeEnvironment.getApplication();
        ClockSettings s = new ClockSettings();
        // Expects the defaults that load uses when no key is stored.
        s.load(app, true);
        assertEquals(0x0080ff, s.color);
        assertEquals(90, s.size);
        assertArrayEquals(new int[]{1, 0, 0, 4}, s.slotIndices);
        assertEquals(-1, s.topmostX);
        assertEquals(64, s.topmostSize);
        assertEquals(Color.BLACK, s.backgroundColor);
        WidgetUtils.getPrefs(app).edit().putInt("color_1", 5).putInt("size", 50).putInt("dx", 7).putInt("dy", -7)
                .putInt("slot_2", 3).putInt("topmost_x", 9).putInt("color_back", Color.WHITE).putBoolean("night_mode", true).commit();
        s.load(app, false);
        assertArrayEquals(new int[]{5, 50, 7, -7, 3, 9, Color.WHITE},
                new int[]{s.color, s.size, s.dx, s.dy, s.slotIndices[2], s.topmostX, s.backgroundColor});
        // night_mode is now true, but load was called with false, so applyNightMode did not run.
        assertFalse(s.hideBackgroundImage);
        s.load(app, true);
        assertTrue(s.hideBackgroundImage);
        s.prepare();
        // Random position is still off, so prepare leaves dx as loaded.
        assertEquals(7, s.dx);
        WidgetUtils.getPrefs(app).edit().putBoolean("set_random_position", true).commit();
        s.load(app, true);
        Set<Integer> seen = new HashSet<>();
        // prepare draws each offset as nextInt(201) - 100, which spans -100..100. After 50 draws,
        // seeing more than one dx shows that the offset really changes.
        for (int i = 0; i < 50; i++) {
            s.prepare();
            assertTrue(Math.abs(s.dx) <= 100 && Math.abs(s.dy) <= 100);
            seen.add(s.dx);
        }
        assertTrue(seen.size() > 1);
    }

    @Test
    public void fullOffsetsPutTheFaceAtTheCanvasEdges() {
        ClockSettings s = new ClockSettings();
        s.size = 50;
        s.dx = 100;
        s.dy = -100;
        Bitmap face = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // 50 percent of the 200 px height gives 100.
        assertEquals(100, s.faceSize(face));
        float[] at = new float[2];
        ClockFaceRenderer.drawImageOffset(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
            // Records the point passed to drawBitmap instead of drawing.
            @Override
            public void drawBitmap(Bitmap b, float x, float y, Paint p) {
                at[0] = x;
                at[1] = y;
            }
        }, s, face);
        // The expected y is -50, so full offsets can place the bitmap partly outside the canvas.
        assertArrayEquals(new float[]{250, -50}, at, 0);
    }
}
