/*
 * Drives the colour screen under Robolectric with native graphics. It opens the picker for the
 * first colour button, picks a preset and then a gradient cell, and confirms with OK. It then
 * checks that the chosen colour reaches the clock settings, the button's tint, the stored
 * preferences and a widget update broadcast. The main looper is idled after each click so that
 * posted dialog work has run before the asserts read its results.
 */
package com.velnelin.analogclock_7mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.clock.ColorPickerDialog;
import app.clock.WidgetUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetColorTest {

    @Test
    public void pickerPresetGradientOkAndStore() {
        Application app = RuntimeEnvironment.getApplication();
        // One widget of AppWidgetProviderMy exists in the shadow widget manager before the
        // activity is built, so the activity sees it from its first lifecycle call.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(AppWidgetProviderMy.class, R.layout.widget);
        SetColor a = Robolectric.buildActivity(SetColor.class).setup().visible().get();
        a.findViewById(R.id.color_1).performClick();
        ShadowLooper.idleMainLooper();
        // The picker is a fragment shown through the fragment manager. Without the idle above it
        // may not be committed yet, and this lookup would return null.
        ColorPickerDialog d = (ColorPickerDialog) a.getFragmentManager().findFragmentByTag("color");

        ((ViewGroup) d.dialogView.findViewById(R.id.preset)).getChildAt(0).performClick();
        // Idling for up to one second also runs delayed main-looper work. The first preset must
        // then give opaque red, 0xffff0000.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0xffff0000, d.currentColor());
        View cell = ((ViewGroup) d.dialogView.findViewById(R.id.gradient)).getChildAt(3);
        cell.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int color = d.currentColor();
        // Each gradient cell carries its colour as its tag, and picking cell 3 makes that the
        // current colour. It must differ from the red preset, which proves that the gradient pick
        // replaced it.
        assertEquals(cell.getTag(), color);
        assertNotEquals(0xffff0000, color);

        ((AlertDialog) d.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(color, a.clock.settings.color);
        // PorterDuffColorFilter equality compares colour and mode, so the button's start drawable
        // must be tinted SRC_IN with exactly the picked colour.
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN),
                ((Button) a.findViewById(R.id.color_1)).getCompoundDrawablesRelative()[0].getColorFilter());

        // The screen's OK stores the colour under color_1 and sends a broadcast. The first
        // broadcast recorded by the application must carry the widget update action.
        a.findViewById(R.id.ok).performClick();
        assertEquals(color, WidgetUtils.getPrefs(a).getInt("color_1", 0));
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
