/*
 * Exercises each main menu item: share, rate, screen saver, live wallpaper, app widget,
 * full-screen clock and help. Each test checks the intent the item starts and the fallback when
 * nothing answers or the feature is off. The full-screen test also drives double-tap speech and
 * the swipe that closes the activity.
 */
package com.velnelin.analogclock_7mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.velnelin.analogclock7mobilepro.WidgetHelp;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.clock.InterstitialAdHelper;
import app.clock.WidgetUtils;
import speech.Speaker;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private static final String PLAY = "https://play.google.com/store/apps/details?id=com.velnelin.analogclock_7mobile";
    private Main main;
    private ShadowActivity s;
    private String notSupported;

    @Before
    public void setUp() {
        // Each test gets a new activity and a cleared interstitial, so no test sees an ad left by
        // an earlier one.
        main = Robolectric.buildActivity(Main.class).setup().get();
        s = shadowOf(main);
        notSupported = main.getString(R.string.not_supported);
        InterstitialAdHelper.interstitialAd = null;
    }

    @Test
    public void shareSendsAppNameAndMarketLinkThroughChooser() {
        s.clickMenuItem(R.id.share);
        Intent chooser = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a plain send intent whose text is the app name, a blank line and the
        // Play link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Analog clock\n\n" + PLAY, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensPlayStoreOrToastsWhenNoStoreAnswers() {
        s.clickMenuItem(R.id.rate_us);
        Intent store = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(PLAY, store.getDataString());
        // With checkActivities on, starting an intent that nothing resolves fails, so the second
        // click falls back to the ":(" toast.
        shadowOf(main.getApplication()).checkActivities(true);
        s.clickMenuItem(R.id.rate_us);
        assertEquals(":(", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenSaverOpensDreamSettingsOrToasts() {
        s.clickMenuItem(R.id.screen_saver);
        assertEquals(Settings.ACTION_DREAM_SETTINGS, s.getNextStartedActivity().getAction());
        // The same unresolved start is answered here by the not-supported toast.
        shadowOf(main.getApplication()).checkActivities(true);
        s.clickMenuItem(R.id.screen_saver);
        assertEquals(notSupported, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveWallpaperNamesGlServiceAndResultShowsInterstitial() {
        ApplicationMy.isLiveWallpaperSupported = true;
        s.clickMenuItem(R.id.set_as_wallpaper);
        ShadowActivity.IntentForResult started = s.getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.getAction());
        // The picker is pointed at the GL wallpaper service and uses request code 1.
        assertEquals(new ComponentName(main, WallpaperServiceGL.class),
                started.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(1, started.requestCode);
        // The first OK result only prepares the interstitial (showCount 0); the second shows it.
        s.receiveResult(started.intent, Activity.RESULT_OK, null);
        InterstitialAd ad = InterstitialAdHelper.interstitialAd;
        assertEquals(0, ad.showCount);
        s.receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(1, ad.showCount);
        // With live wallpaper off, the item only shows a toast.
        ApplicationMy.isLiveWallpaperSupported = false;
        s.clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(notSupported, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void widgetIsPinnedWithCallbackToMainElseHelpElseToast() {
        ApplicationMy.isAppWidgetSupported = ApplicationMy.isAppWidgetPinSupported = true;
        AppWidgetManager manager = AppWidgetManager.getInstance(main);
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        s.clickMenuItem(R.id.set_app_widget);
        // Pinning completes on the main looper, after which one widget exists and an interstitial
        // has been prepared.
        ShadowLooper.idleMainLooper();
        assertEquals(1, manager.getAppWidgetIds(new ComponentName(main, AppWidgetProviderMy.class)).length);
        assertNotNull(InterstitialAdHelper.interstitialAd);
        // Without pinning the item opens widget help; without widget support at all it shows a
        // toast.
        ApplicationMy.isAppWidgetPinSupported = false;
        s.clickMenuItem(R.id.set_app_widget);
        assertEquals(WidgetHelp.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        ApplicationMy.isAppWidgetSupported = false;
        s.clickMenuItem(R.id.set_app_widget);
        assertEquals(notSupported, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullScreenClockSpeaksOnDoubleTapAndClosesOnSwipe() {
        WidgetUtils.getPrefs(main).edit().putBoolean("tts_double_tap", true).commit();
        Speaker.tts = null;
        Speaker.ready = false;
        s.clickMenuItem(R.id.full_screen);
        Intent intent = s.getNextStartedActivity();
        assertEquals(ActivityFullScreen.class.getName(), intent.getComponent().getClassName());
        ActivityFullScreen a = Robolectric.buildActivity(ActivityFullScreen.class, intent).setup().get();
        // The full-screen clock sets the fullscreen window flag and spans the decor view's height.
        assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(a.getWindow().getDecorView().getHeight(), a.clock.getHeight());

        int slop = ViewConfiguration.get(a).getScaledDoubleTapSlop();
        // A zero last tap time means the first down cannot be a double tap; an up moved by exactly
        // slop is not a swipe, so the activity stays open.
        WidgetUtils.lastTapTime = 0;
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50 + slop, 0));
        assertFalse(a.isFinishing());
        // Moving the recorded tap 50 ms into the past puts the next down at the same point inside
        // the double-tap window, which starts speech.
        WidgetUtils.lastTapTime -= 50;
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        shadowOf(Speaker.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertFalse(shadowOf(Speaker.tts).getLastSpokenText().isEmpty());
        // After a new down, a move of slop + 1 counts as a swipe and finishes the activity.
        WidgetUtils.lastTapTime = 0;
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 51 + slop, 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void helpOpensWidgetHelpWhichLoadsItsBanner() {
        s.clickMenuItem(R.id.help);
        Intent intent = s.getNextStartedActivity();
        assertEquals(ActivityHelp.class.getName(), intent.getComponent().getClassName());
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class, intent).setup().get();
        help.findViewById(R.id.widget_help).performClick();
        intent = shadowOf(help).getNextStartedActivity();
        assertEquals(WidgetHelp.class.getName(), intent.getComponent().getClassName());
        // The help screen's banner must carry an ad request and the banner unit id from resources.
        BannerAdView banner = Robolectric.buildActivity(WidgetHelp.class, intent).setup().get().findViewById(R.id.yandex_view);
        assertNotNull(banner.getAdRequest());
        assertEquals(main.getString(R.string.yandex_banner_id), banner.getAdUnitId());
    }
}
