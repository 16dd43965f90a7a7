/*
 * Tests Speaker through its static fields, resetting them first in each test because they outlive
 * a single test. A time request made before the engine is ready is held until init, then spoken on
 * SUCCESS and dropped on ERROR. With the engine ready, interval announcements speak only in
 * minutes that are multiples of ttsInterval, and at most once per minute.
 */
package speech;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import app.clock.ClockSettings;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeakerTest {

    @Test
    public void earlyRequestIsSpokenOnSuccessAndDroppedOnError() {
        Context app = RuntimeEnvironment.getApplication();
        for (int status : new int[]{TextToSpeech.ERROR, TextToSpeech.SUCCESS}) {
            // With no engine and ready false, speak creates a new engine and must not speak before
            // onInit.
            Speaker.tts = null;
            Speaker.ready = false;
            Speaker.speak(app);
            ShadowTextToSpeech t = shadowOf(Speaker.tts);
            assertNull(t.getLastSpokenText());
            t.getOnInitListener().onInit(status);
            String said = t.getLastSpokenText();
            // On success the text starts as a time such as "9:05" or "12:30", and on error nothing
            // is said.
            assertEquals(status == TextToSpeech.SUCCESS, said != null && said.matches("\\d{1,2}:\\d\\d.*"));
        }
    }

    @Test
    public void intervalSpeaksOnceInMinutesThatAreMultiples() throws Exception {
        while (System.currentTimeMillis() % 60000 > 58000) Thread.sleep(100);
        Speaker.tts = new TextToSpeech(RuntimeEnvironment.getApplication(), null);
        Speaker.ready = true;
        Speaker.lastAnnouncedMinute = -1;
        ShadowTextToSpeech t = shadowOf(Speaker.tts);
        ClockSettings s = new ClockSettings();
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        Speaker.announceInterval(RuntimeEnvironment.getApplication(), s);
        assertEquals(0, t.getSpokenTextList().size());
        // An interval of minute + 1 divides the current minute only when it is 0. For example, at
        // minute 17 the interval is 18 and nothing is spoken.
        s.ttsInterval = minute + 1;
        Speaker.announceInterval(RuntimeEnvironment.getApplication(), s);
        assertEquals(minute == 0 ? 1 : 0, t.getSpokenTextList().size());
        // Interval 1 matches every minute, but two calls in one minute speak once. At minute 0 the
        // call above already spoke, so both calls here stay silent and the total is 1 either way.
        s.ttsInterval = 1;
        Speaker.announceInterval(RuntimeEnvironment.getApplication(), s);
        Speaker.announceInterval(RuntimeEnvironment.getApplication(), s);
        assertEquals(1, t.getSpokenTextList().size());
    }
}
