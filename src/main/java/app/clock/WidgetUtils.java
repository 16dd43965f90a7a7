/*
 * Static helpers shared by the clock screens, the GL renderer and the home-screen widget. They
 * load back.png, show one-time notice dialogs, send widget refresh broadcasts, set widget
 * previews, build store links and detect double taps. The touch fields are static state for the
 * whole process. isDoubleTap alone writes the last-tap fields, while ClockActivity writes downX
 * and downY for its swipe check.
 */
package app.clock;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RemoteViews;

import com.velnelin.analogclock_7mobile.AppWidgetProviderMy;
import com.velnelin.analogclock_7mobile.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class WidgetUtils {
    public static long lastTapTime;
    public static float lastTouchY;
    public static float lastTouchX;
    public static float downX;
    public static float downY;

    /**
     * Returns null when back.png is absent, cannot be decoded, runs out of memory or fails to
     * open. Once the stream is opened, it is closed in every case. The caller receives a new
     * bitmap; ClockRenderer recycles it after drawing.
     */
    public static Bitmap loadBackground(Context ctx) {
        File file = new File(ctx.getFilesDir(), "back.png");
        Bitmap bmp = null;
        if (file.exists()) {
            try {
                InputStream is = new FileInputStream(file);
                try {
                    bmp = BitmapFactory.decodeStream(is, null, null);
                } catch (OutOfMemoryError ignored) {
                } finally {
                    is.close();
                }
            } catch (IOException ignored) {
            }
        }
        return bmp;
    }

    public static SharedPreferences getPrefs(Context c) {
        // The name matches the file that the default shared preferences use.
        return c.getSharedPreferences(c.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * key serves both as the preference flag (default true, meaning not shown yet) and as the name
     * of the string resource used as the message. The flag is cleared before the dialog appears,
     * so the dialog shows at most once even if it is dismissed.
     */
    public static void showOnceDialog(Activity context, String key) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, false).apply();
            int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
            new AlertDialog.Builder(context).setTitle(android.R.string.dialog_alert_title).setMessage(id).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    public static void updateWidgets(Context ctx, int widgetId) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(ctx);
        ComponentName componentName = new ComponentName(ctx.getPackageName(), AppWidgetProviderMy.class.getName());
        // widgetId 0 means every placed widget of this provider. When none exist, no broadcast is
        // sent, but the preview is still refreshed.
        int[] widgetIds = widgetId == 0 ? widgetManager.getAppWidgetIds(componentName) : new int[]{widgetId};
        if (widgetIds.length > 0) {
            Intent i = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, ctx, AppWidgetProviderMy.class);
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
            ctx.sendBroadcast(i);
        }
        updateWidgetPreview(ctx, false);
    }

    public static String getMarketUrl(Context context) {
        // market_kind 1, 2 and 3 select other store schemes, and any other value uses the https
        // store link. Each result is a prefix ending in / or id=, completed by whatever the caller
        // appends.
        switch (context.getResources().getInteger(R.integer.market_kind)) {
            case 1:
                return "samsungapps://ProductDetail/";
            case 2:
                return "appmarket://details?id=";
            case 3:
                return "rustore://apps.rustore.ru/app/";
            default:
                return "https://play.google.com/store/apps/details?id=";
        }
    }

    /**
     * Only down events count. A down is a double tap when it lands within the double-tap slop of
     * the previous down, compared as squared distances, and arrives between 40 ms and the
     * double-tap timeout after it. With a slop of 100 px, downs at (200, 300) and then (230, 340)
     * 180 ms later give 30² + 40² = 2500 ≤ 10000, so the result is true if 180 ms is within the
     * timeout.
     */
    public static boolean isDoubleTap(Context context, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int doubleTapSlop = ViewConfiguration.get(context).getScaledDoubleTapSlop();
            float dx = event.getX() - lastTouchX;
            // The position is stored on every down, whether or not it matches.
            lastTouchX = event.getX();
            float dy = event.getY() - lastTouchY;
            lastTouchY = event.getY();

            if ((dx * dx) + (dy * dy) <= doubleTapSlop * doubleTapSlop) {

                long at = System.currentTimeMillis() - lastTapTime;
                if (40 <= at && at <= ViewConfiguration.getDoubleTapTimeout()) {
                    return true;
                }
            }
            // This is skipped when a double tap is returned, so a third quick tap is timed from
            // the first tap and can count again.
            lastTapTime = System.currentTimeMillis();
        }
        return false;
    }

    public static void updateWidgetPreview(Context ctx, boolean ifEmpty) {
        // getWidgetPreview and setWidgetPreview exist only from API 35, so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(ctx);
            ComponentName componentName = new ComponentName(ctx.getPackageName(), AppWidgetProviderMy.class.getName());
            // With ifEmpty set, a preview is built only when none is registered for the
            // home-screen category. It is built with widget id 0 at widget_preview_size.
            if (!ifEmpty || widgetManager.getWidgetPreview(componentName, null, AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN) == null) {
                RemoteViews rv = AppWidgetProviderMy.buildRemoteViews(ctx, 0, ctx.getResources().getDimensionPixelSize(R.dimen.widget_preview_size));
                try {
                    // An IllegalArgumentException from setWidgetPreview is dropped, so the refresh
                    // then ends without a preview update.
                    widgetManager.setWidgetPreview(componentName, AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN, rv);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
    }
}
