/*
 * Tests the night-mode settings screen. One test toggles its switches and checks the live preview
 * and window brightness, then checks that OK writes each value to preferences. The other walks the
 * auto screen-lock box through a device-admin request, the admin's enabled callback and the
 * result. That result shows a note dialog once, and a later click on the box opens the system
 * security settings. Both tests build a fresh visible activity and click views directly.
 */
package com.velnelin.analogclock_7mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.clock.WidgetUtils;

@RunWith(RobolectricTestRunner.class)
public class SetNightModeTest {

    @Test
    public void switchesChangePreviewAndBrightnessAndOkStores() {
        SetNightMode a = Robolectric.buildActivity(SetNightMode.class).setup().visible().get();
        a.findViewById(R.id.night_mode).performClick();
        assertTrue(a.clock.settings.nightMode);
        // With night mode on, the preview's iv_back view is fully transparent.
        assertEquals(0f, a.findViewById(R.id.iv_back).getAlpha(), 0);
        a.findViewById(R.id.set_random_position).performClick();
        assertTrue(a.clock.settings.randomPosition);
        SeekBar bar = a.findViewById(R.id.brightness_aod);
        // The brightness bar stays disabled until is_brightness_aod is checked. Checking it
        // applies the bar to the window at once, giving 0.1 at first. Progress 40 then gives 0.4,
        // one hundredth per step.
        assertFalse(bar.isEnabled());
        a.findViewById(R.id.is_brightness_aod).performClick();
        assertTrue(bar.isEnabled());
        assertEquals(0.1f, a.getWindow().getAttributes().screenBrightness, 1e-6);
        bar.setProgress(40);
        assertEquals(0.4f, a.getWindow().getAttributes().screenBrightness, 1e-6);

        // OK writes all four values under keys spelled like the view ids.
        a.findViewById(R.id.ok).performClick();
        SharedPreferences p = WidgetUtils.getPrefs(a);
        assertTrue(p.getBoolean("night_mode", false));
        assertTrue(p.getBoolean("set_random_position", false));
        assertTrue(p.getBoolean("is_brightness_aod", false));
        assertEquals(40, p.getInt("brightness_aod", 0));
    }

    @Test
    public void autoBlockAsksForAdminThenOpensSecuritySettings() {
        SetNightMode a = Robolectric.buildActivity(SetNightMode.class).setup().visible().get();
        ShadowActivity sa = shadowOf(a);
        View box = a.findViewById(R.id.fake_auto_block_screen);
        // Clicking fake_auto_block_screen shows a confirm dialog. Its positive button starts
        // ACTION_ADD_DEVICE_ADMIN for a result with request code 1.
        box.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult asked = sa.getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.intent.getAction());
        assertEquals(1, asked.requestCode);

        ComponentName admin = new ComponentName(a, BroadcastReceiverDeviceAdmin.class);
        // The receiver is marked active in the shadow policy manager before onEnabled is called
        // directly. After the idle, the real auto_block_screen checkbox must be checked.
        shadowOf((DevicePolicyManager) a.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
        new BroadcastReceiverDeviceAdmin().onEnabled(a, new Intent());
        ShadowLooper.idleMainLooper();
        assertTrue(((CheckBox) a.findViewById(R.id.auto_block_screen)).isChecked());

        sa.receiveResult(asked.intent, Activity.RESULT_OK, null);
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        // The first RESULT_OK for the admin request shows the admin_on_note message. An identical
        // second result must leave the count of shown dialogs unchanged.
        assertEquals(a.getString(R.string.admin_on_note), shadowOf(note).getMessage().toString());
        int shown = ShadowDialog.getShownDialogs().size();
        sa.receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // With the admin active, the same box and confirm lead to the system security settings
        // instead of another admin request.
        box.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, sa.getNextStartedActivity().getAction());
    }
}
