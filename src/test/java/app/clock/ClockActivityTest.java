/*
 * Checks that ClockActivity keeps in-memory settings when the activity is recreated and does not
 * re-read them from preferences. The test changes dx and ttsDoubleTap on a SetAlignSize, stores a
 * different dx in preferences, recreates the activity and expects the in-memory values.
 */
package app.clock;

import static org.junit.Assert.*;

import android.app.Activity;

import com.velnelin.analogclock_7mobile.SetAlignSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClockActivityTest.NotTaskRoot.class)
public class ClockActivityTest {

    /**
     * Makes isTaskRoot return false for every activity in this test.
     */
    @Implements(Activity.class)
    public static class NotTaskRoot extends ShadowActivity {
        @Implementation
        protected boolean isTaskRoot() {
            return false;
        }
    }

    @Test
    public void clockSettingsSurviveRecreation() {
        ActivityController<SetAlignSize> controller = Robolectric.buildActivity(SetAlignSize.class).setup();
        ClockSettings settings = controller.get().clock.settings;
        settings.dx = 40;
        settings.ttsDoubleTap = true;
        // Storing -20 means a reload from preferences would show: the restored dx must still be
        // 40.
        WidgetUtils.getPrefs(controller.get()).edit().putInt("dx", -20).commit();
        settings = controller.recreate().get().clock.settings;
        assertEquals(40, settings.dx);
        assertTrue(settings.ttsDoubleTap);
    }
}
