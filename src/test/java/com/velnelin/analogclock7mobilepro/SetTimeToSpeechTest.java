/*
 * Opens the speech settings screen and checks that the stored interval and double-tap values are
 * shown, that the test menu item speaks the current time once the engine initialises, and that OK
 * stores the edited values.
 */
package com.velnelin.analogclock7mobilepro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.text.format.DateFormat;
import android.widget.CheckBox;

import com.velnelin.analogclock_7mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import app.clock.WidgetUtils;
import speech.Speaker;

@RunWith(RobolectricTestRunner.class)
public class SetTimeToSpeechTest {

    @Test
    public void showsStoredValuesStoresThemAndTestSpeaks() {
        // Clearing the speaker statics makes the test item create a fresh TextToSpeech.
        Speaker.tts = null;
        Speaker.ready = false;
        Speaker.pending = false;
        SharedPreferences p = WidgetUtils.getPrefs(org.robolectric.RuntimeEnvironment.getApplication());
        p.edit().putInt("tts_by_interval", 15).putBoolean("tts_double_tap", true).commit();
        SetTimeToSpeech a = Robolectric.buildActivity(SetTimeToSpeech.class).setup().get();
        // The stored interval 15 maps to spinner position 4; position 2 later stores 5.
        assertEquals(4, a.intervalSpinner.getSelectedItemPosition());
        CheckBox box = a.findViewById(R.id.by_double_tap);
        assertTrue(box.isChecked());

        shadowOf(a).clickMenuItem(R.id.test);
        String before = DateFormat.getTimeFormat(a).format(new Date());
        shadowOf(Speaker.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        String spoken = shadowOf(Speaker.tts).getLastSpokenText();
        // Accepts the time formatted either before or after speaking, in case the minute changes
        // meanwhile.
        assertTrue(spoken, spoken.equals(before) || spoken.equals(DateFormat.getTimeFormat(a).format(new Date())));

        a.intervalSpinner.setSelection(2);
        // The click unchecks the box that was set from the stored true.
        box.performClick();
        a.findViewById(R.id.ok).performClick();
        assertEquals(5, p.getInt("tts_by_interval", 0));
        assertFalse(p.getBoolean("tts_double_tap", true));
    }
}
