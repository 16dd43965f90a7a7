package app.clock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/**
 * The clock's settings, read from the default shared preferences. ClockActivity saves and restores
 * the int and boolean fields by reflection; slotIndices is an int[], which it skips, so unsaved slot
 * choices are not kept when the screen is recreated.
 */
public final class ClockSettings {
    public int color;
    /**
     * Face size in percent of the bitmap side.
     */
    public int size;
    /**
     * Offsets of the face from the centre, -100..100 percent of the spare room.
     */
    public int dx;
    public int dy;
    /**
     * Values 0..4: none, weekday, battery, month, day of month.
     */
    public int[] slotIndices = new int[4];
    public boolean showDigitalClock;
    public boolean showSecondHand;
    public boolean useCustomFont;
    /**
     * Minutes between spoken announcements; 0 is off.
     */
    public int ttsInterval;
    public boolean ttsDoubleTap;
    public boolean nightMode;
    public boolean randomPosition;
    public boolean isBrightnessAod;
    public int brightnessAod;
    /**
     * -1 puts the floating clock against the right edge.
     */
    public int topmostX;
    public int topmostY;
    public int topmostSize;
    public int backgroundColor;
    public boolean hideBackgroundImage;

    public void load(Context ctx, boolean night) {
        SharedPreferences sp = WidgetUtils.getPrefs(ctx);
        color = sp.getInt("color_1", 0x0080ff);
        size = sp.getInt("size", 90);
        dx = sp.getInt("dx", 0);
        dy = sp.getInt("dy", 0);
        for (int i = 0; i < slotIndices.length; i++) {
            slotIndices[i] = sp.getInt("slot_" + i, i == 0 ? 1 : i == 3 ? 4 : 0);
        }
        showDigitalClock = sp.getBoolean("show_digital_clock", true);
        showSecondHand = sp.getBoolean("show_second_hand", true);
        useCustomFont = sp.getBoolean("digital_font", false);
        ttsInterval = sp.getInt("tts_by_interval", 0);
        ttsDoubleTap = sp.getBoolean("tts_double_tap", false);
        nightMode = sp.getBoolean("night_mode", false);
        randomPosition = sp.getBoolean("set_random_position", false);
        isBrightnessAod = sp.getBoolean("is_brightness_aod", false);
        brightnessAod = sp.getInt("brightness_aod", 10);
        topmostX = sp.getInt("topmost_x", -1);
        topmostY = sp.getInt("topmost_y", 0);
        topmostSize = sp.getInt("topmost_size", 64);
        backgroundColor = sp.getInt("color_back", Color.BLACK);
        if (night) {
            applyNightMode();
        }
    }

    /**
     * Night mode hides the background image.
     */
    public void applyNightMode() {
        hideBackgroundImage = nightMode;
    }

    /**
     * In night mode with random position on, the face moves to a random place on each load, so
     * that no pixel stays lit in one spot.
     */
    public void prepare() {
        if (nightMode && randomPosition) {
            Random random = new Random();
            dx = random.nextInt(201) - 100;
            dy = random.nextInt(201) - 100;
        }
    }

    public int faceSize(Bitmap b) {
        return b.getHeight() * size / 100;
    }
}
