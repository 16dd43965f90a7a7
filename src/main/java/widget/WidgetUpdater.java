package widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

/**
 * Asks the launcher to pin the widget; the callback is broadcast once it is placed.
 */
public abstract class WidgetUpdater {
    public static void requestPinAppWidget(AppWidgetManager manager, ComponentName provider, PendingIntent callback) {
        manager.requestPinAppWidget(provider, null, callback);
    }
}
