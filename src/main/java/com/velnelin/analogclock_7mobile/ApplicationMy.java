/*
 * At process start, records which widget and live-wallpaper features the device offers in static
 * flags for other code to read. When widgets are supported, it also refreshes the widget preview.
 */
package com.velnelin.analogclock_7mobile;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.pm.PackageManager;

import app.clock.WidgetUtils;

public class ApplicationMy extends Application {
    public static boolean isAppWidgetSupported;
    /**
     * This is set only inside the widget check, so it stays false when widgets are unsupported.
     */
    public static boolean isAppWidgetPinSupported;
    public static boolean isLiveWallpaperSupported;

    @Override
    public void onCreate() {
        super.onCreate();
        PackageManager pm = getPackageManager();
        isAppWidgetSupported = pm.hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS);
        isLiveWallpaperSupported = pm.hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER);
        // Without the widget feature AppWidgetManager.getInstance may return null.
        if (isAppWidgetSupported) {
            isAppWidgetPinSupported = AppWidgetManager.getInstance(this).isRequestPinAppWidgetSupported();
            WidgetUtils.updateWidgetPreview(this, true);
        }
    }
}
