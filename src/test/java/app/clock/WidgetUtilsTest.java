/*
 * Checks how WidgetUtils picks the market link from an integer resource, and its double-tap test,
 * which compares a down event with the stored time and position of the previous tap.
 */
package app.clock;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetUtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void marketUrlFollowsMarketKindWithPlayAsDefault() {
        int[] kind = {0};
        Resources r = app.getResources();
        // Every getInteger call returns the current kind, so the wrapped context can step through
        // the market kinds.
        Resources res = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override
            public int getInteger(int id) {
                return kind[0];
            }
        };
        Context ctx = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }
        };
        String play = "https://play.google.com/store/apps/details?id=";
        // Kinds 1–3 pick their own store scheme; kind 0 and the unknown kind 4 both give the Play
        // link.
        String[] urls = {play, "samsungapps://ProductDetail/", "appmarket://details?id=", "rustore://apps.rustore.ru/app/", play};
        for (; kind[0] < urls.length; kind[0]++) {
            assertEquals(urls[kind[0]], WidgetUtils.getMarketUrl(ctx));
        }
    }

    @Test
    public void doubleTapNeedsADownInsideTheTimeWindowAndSlop() {
        int slop = ViewConfiguration.get(app).getScaledDoubleTapSlop();
        long timeout = ViewConfiguration.getDoubleTapTimeout();
        // Exactly slop away and 50 ms later passes; a tap older than the timeout, zero elapsed
        // time, slop + 1 or an up event fails.
        assertFalse(tap(timeout + 100, MotionEvent.ACTION_DOWN, 0));
        assertTrue(tap(50, MotionEvent.ACTION_DOWN, slop));
        assertFalse(tap(0, MotionEvent.ACTION_DOWN, 0));
        assertFalse(tap(50, MotionEvent.ACTION_DOWN, slop + 1));
        assertFalse(tap(50, MotionEvent.ACTION_UP, 0));
    }

    private boolean tap(long ago, int action, float x) {
        // The previous tap is placed ago milliseconds in the past at (0, 0), and the new event
        // sits at (x, 0).
        WidgetUtils.lastTapTime = System.currentTimeMillis() - ago;
        WidgetUtils.lastTouchX = WidgetUtils.lastTouchY = 0;
        return WidgetUtils.isDoubleTap(app, MotionEvent.obtain(0, 0, action, x, 0, 0));
    }
}
