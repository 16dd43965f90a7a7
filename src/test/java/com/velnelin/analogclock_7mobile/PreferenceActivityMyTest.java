/*
 * Opens the preference screen with one placed widget and live wallpaper unsupported, and checks
 * the store links and that the live wallpaper entry is gone. It then opens every entry that names
 * a component, picks a widget size, and checks the update broadcast and the up button.
 */
package com.velnelin.analogclock_7mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;

import app.clock.WidgetUtils;

@RunWith(RobolectricTestRunner.class)
public class PreferenceActivityMyTest {

    @Test
    public void linksEntriesWidgetSizeAndUp() {
        Application app = RuntimeEnvironment.getApplication();
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(AppWidgetProviderMy.class, R.layout.widget);
        ApplicationMy.isLiveWallpaperSupported = false;
        PreferenceActivityMy a = Robolectric.buildActivity(PreferenceActivityMy.class).setup().get();
        PreferenceScreen screen = a.getPreferenceScreen();

        assertEquals("https://play.google.com/store/apps/developer?id=Style-7", a.findPreference("more_app").getIntent().getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=StyleSeven.com", a.findPreference("more_apps_plus").getIntent().getDataString());
        assertNull(a.findPreference("live_wallpaper"));

        Set<String> opened = new HashSet<>();
        // Each top-level entry with an explicit component is clicked, and the started intent is
        // resolved to its declared activity class name.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference p = screen.getPreference(i);
            if (p.getIntent() != null && p.getIntent().getComponent() != null) {
                p.performClick(screen);
                Intent started = shadowOf(a).getNextStartedActivity();
                opened.add(app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
            }
        }
        // Exactly these five screens must open; the two from the other package are given as
        // class-name strings.
        assertEquals(Set.of(SetAlignSize.class.getName(), SetColor.class.getName(), SetNightMode.class.getName(),
                "com.velnelin.analogclock7mobilepro.SetShow", "com.velnelin.analogclock7mobilepro.SetTimeToSpeech"), opened);

        a.findPreference("app_widget_size_percents").performClick(screen);
        ShadowLooper.idleMainLooper();
        // List position 5 of the size dialog is stored as "50".
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 5, 5);
        ShadowLooper.idleMainLooper();
        assertEquals("50", WidgetUtils.getPrefs(a).getString("app_widget_size_percents", null));
        // The first broadcast must be a widget update naming only the widget created above.
        Intent update = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertArrayEquals(new int[]{id}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));

        // Home finishes the activity.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }
}
