/*
 * Builds the home-screen widget's RemoteViews for each placed widget on update. Settings come from
 * preferences, with the face size taken from the widget's own size preference. On API 31 and up,
 * the face and each hand are drawn into bitmaps that are handed to the layout's AnalogClock, and a
 * tap on the widget opens Main. buildRemoteViews is static so that code outside the provider can
 * call it.
 */
package com.velnelin.analogclock_7mobile;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.widget.RemoteViews;

import app.clock.ClockFaceRenderer;
import app.clock.ClockSettings;
import app.clock.WidgetUtils;

public class AppWidgetProviderMy extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
        // Every widget gets the same pixel size, the preview dimension, whatever size it is placed
        // at.
        int sizePx = context.getResources().getDimensionPixelSize(R.dimen.widget_preview_size);
        for (int id : ids) {
            manager.updateAppWidget(id, buildRemoteViews(context, id, sizePx));
        }
    }

    /**
     * From API 31 the dial and hands are drawn into bitmaps for the layout's AnalogClock, which
     * rotates the hands itself. A widgetId of 0 builds the picker preview.
     */
    public static RemoteViews buildRemoteViews(Context ctx, int widgetId, int sizePx) {
        ClockSettings settings = new ClockSettings();
        // Passing false skips night mode, so hideBackgroundImage stays false on this new object.
        settings.load(ctx, false);
        // The face's size in percent of the bitmap.
        settings.size = Integer.parseInt(WidgetUtils.getPrefs(ctx).getString("app_widget_size_percents", "100"));
        RemoteViews rv = new RemoteViews(ctx.getPackageName(), R.layout.widget);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ClockFaceRenderer renderer = new ClockFaceRenderer();
            Bitmap dial = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
            // true draws the face without hands
            renderer.drawFace(ctx, dial, settings, true);
            // RemoteViews calls these method names on the AnalogClock by name, so they must match
            // its setters.
            rv.setIcon(R.id.analog_clock, "setDial", Icon.createWithBitmap(dial));
            rv.setIcon(R.id.analog_clock, "setHourHand", handIcon(renderer, 0, settings, sizePx));
            rv.setIcon(R.id.analog_clock, "setMinuteHand", handIcon(renderer, 1, settings, sizePx));
            if (settings.showSecondHand) {
                rv.setIcon(R.id.analog_clock, "setSecondHand", handIcon(renderer, 2, settings, sizePx));
            }
        }
        // The widget id serves as the request code, so each widget gets its own PendingIntent and
        // does not share one with the others.
        rv.setOnClickPendingIntent(R.id.analog_clock, PendingIntent.getActivity(ctx, widgetId,
                new Intent(ctx, Main.class), PendingIntent.FLAG_IMMUTABLE));
        return rv;
    }

    /**
     * Draws one hand upright into its own bitmap.
     */
    private static Icon handIcon(ClockFaceRenderer renderer, int hand, ClockSettings settings, int sizePx) {
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        renderer.drawHand(hand, bitmap, settings, true);
        return Icon.createWithBitmap(bitmap);
    }
}
