/*
 * Builds a placed widget, the widget preview at 50% size, and a widget made after the second hand
 * is turned off. For each, it checks the bitmaps handed to the AnalogClock: a dial edge at a fixed
 * point, upright hour and minute hands, and a second hand only where one is enabled.
 */
package com.velnelin.analogclock_7mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AnalogClock;

import app.clock.WidgetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppWidgetTest {

    @Test
    public void placedWidgetsAndPreviewGetDialAndUprightHandsAtChosenSize() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = WidgetUtils.getPrefs(app);
        sp.edit().putString("app_widget_size_percents", "50").commit();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager shadow = shadowOf(manager);
        View placed = shadow.getViewFor(shadow.createWidget(AppWidgetProviderMy.class, R.layout.widget));
        WidgetUtils.updateWidgetPreview(app, false);
        // The preview view is inflated from the RemoteViews the manager holds after
        // updateWidgetPreview.
        View preview = manager.getWidgetPreview(new ComponentName(app, AppWidgetProviderMy.class), null, 1).apply(app, null);
        sp.edit().putBoolean("show_second_hand", false).commit();
        View noSeconds = shadow.getViewFor(shadow.createWidget(AppWidgetProviderMy.class, R.layout.widget));
        for (View v : new View[]{placed, preview, noSeconds}) {
            AnalogClock clock = v.findViewById(R.id.analog_clock);
            // The drawables are read from AnalogClock's private fields by reflection.
            Bitmap dial = ((BitmapDrawable) ReflectionHelpers.getField(clock, "mDial")).getBitmap();
            // At 50% the dial is opaque at (90, 46) and clear 4 pixels higher, at (90, 42).
            assertNotEquals(0, Color.alpha(dial.getPixel(90, 46)));
            assertEquals(0, Color.alpha(dial.getPixel(90, 42)));
            for (String hand : new String[]{"mHourHand", "mMinuteHand"}) {
                Bitmap b = ((BitmapDrawable) ReflectionHelpers.getField(clock, hand)).getBitmap();
                // Each hand bitmap covers (90, 75) but not (90, 55) higher up or (105, 90) to the
                // side, so it is drawn as a short vertical stroke.
                assertNotEquals(0, Color.alpha(b.getPixel(90, 75)));
                assertEquals(0, Color.alpha(b.getPixel(90, 55)));
                assertEquals(0, Color.alpha(b.getPixel(105, 90)));
            }
            assertEquals(v != noSeconds, ReflectionHelpers.getField(clock, "mSecondHand") != null);
        }
    }
}
