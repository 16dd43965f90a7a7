/*
 * Covers the floating clock. Its switch first sends the user to the overlay permission screen,
 * then starts the service once overlays are allowed. The service adds a clock view to the window
 * manager, resizes it from the size control, clamps drags to the screen, and on destroy saves the
 * position and removes the view. A second test checks the overlay window type on API 26.
 */
package com.velnelin.analogclock_7mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.WindowManager;

import app.clock.WidgetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FloatingClockTest {

    @Test
    public void switchAsksPermissionThenWindowShowsResizesDragsAndSavesPosition() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = WidgetUtils.getPrefs(app);
        ServiceTopmost.isRunning = false;
        ShadowSettings.setCanDrawOverlays(false);
        SetTopmost a = Robolectric.buildActivity(SetTopmost.class).setup().get();
        // Without permission the switch stays off, asks with request code 1, and starts no
        // service.
        a.topmostSwitch.performClick();
        assertFalse(a.topmostSwitch.isChecked());
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals(1, asked.requestCode);
        assertNull(shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        a.topmostSwitch.performClick();
        assertTrue(sp.getBoolean("topmost_on", false));
        assertEquals(ServiceTopmost.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ServiceController<ServiceTopmost> controller = Robolectric.buildService(ServiceTopmost.class).create();
        ServiceTopmost s = controller.get();
        ShadowWindowManagerImpl wm = Shadow.extract(s.windowManager);
        assertTrue(wm.getViews().contains(s.clockView));
        WindowManager.LayoutParams lp = s.layoutParams;
        // The default size is 64, and the window starts at the right edge, x = screenWidth - 64.
        assertEquals(64, lp.width);
        assertEquals(s.screenWidth - 64, lp.x);

        // Progress 96 stores size 128; the service updates the same params and keeps the right
        // edge, so x = screenWidth - 128.
        a.sizeControl.setProgress(96);
        assertEquals(128, sp.getInt("topmost_size", 0));
        assertEquals(128, lp.height);
        assertEquals(s.screenWidth - 128, lp.x);

        // The grab is 20 pixels right of the window's left edge, so moving to x 70 puts the window
        // at 70 - 20 = 50; y 5000 is clamped to screenHeight - 128.
        s.clockView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, lp.x + 20, 50, 0));
        s.clockView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 70, 5000, 0));
        assertEquals(50, lp.x);
        assertEquals(s.screenHeight - 128, lp.y);

        controller.destroy();
        assertEquals(50, sp.getInt("topmost_x", -1));
        assertEquals(s.screenHeight - 128, sp.getInt("topmost_y", -1));
        assertFalse(wm.getViews().contains(s.clockView));
    }

    @Test
    public void windowUsesOverlayTypeFromApi26() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is restored in finally so that later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
        try {
            ServiceTopmost s = Robolectric.buildService(ServiceTopmost.class).create().get();
            assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, s.layoutParams.type);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
