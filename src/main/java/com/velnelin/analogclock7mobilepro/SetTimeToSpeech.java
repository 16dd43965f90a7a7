/*
 * Edits how the clock speaks the time: an interval chosen in a spinner and a check box for
 * speaking on double tap. onCreate turns the string array into spinner labels plus a parallel
 * array of minute values and selects the entry that matches the current interval. OK saves the
 * chosen value and the double-tap flag to the default shared preferences, shows an interstitial ad
 * and closes. The options menu can test the speech at once or open the system text-to-speech
 * settings.
 */
package com.velnelin.analogclock7mobilepro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.velnelin.analogclock_7mobile.R;

import app.clock.ClockActivity;
import app.clock.InterstitialAdHelper;

public class SetTimeToSpeech extends ClockActivity {

    public Spinner intervalSpinner;
    /**
     * Same length and order as intervalValues, so a spinner position indexes both arrays.
     */
    public String[] intervalLabels;
    /**
     * Entry 0 keeps the default value 0; every other entry holds the parsed number of minutes.
     */
    public int[] intervalValues;

    @Override
    public final int getLayoutId() {
        return R.layout.set_time_to_speech;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intervalLabels = getResources().getStringArray(R.array.time_interval);
        intervalValues = new int[intervalLabels.length];
        // Stays 0 when no value matches the stored interval, so the first entry is selected.
        int minutePosition = 0;
        String minuteKey = getString(R.string.minutes);
        // Skips the cut on an empty string, where substring(0, 1) would throw; the suffix is then
        // just " .".
        if (minuteKey.length() > 0) {
            minuteKey = minuteKey.substring(0, 1);
        }
        for (int i = 0; i < intervalLabels.length; i++) {
            if (i != 0) {
                // Every entry after the first must be an integer string, or parseInt throws and
                // the screen fails to open. For an entry 15 and a minutes string starting with m,
                // the value becomes 15 and the label "15 m.".
                intervalValues[i] = Integer.parseInt(intervalLabels[i]);
                intervalLabels[i] = intervalLabels[i] + " " + minuteKey + ".";
            }
            // If several entries share a value, the last one wins.
            if (intervalValues[i] == clock.settings.ttsInterval) {
                minutePosition = i;
            }
        }

        intervalSpinner = (Spinner) findViewById(R.id.interval);
        ArrayAdapter<CharSequence> intervalAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item,
                intervalLabels);
        intervalAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        intervalSpinner.setAdapter(intervalAdapter);

        intervalSpinner.setSelection(minutePosition);

        CheckBox byDoubleTap = (CheckBox) findViewById(R.id.by_double_tap);
        byDoubleTap.setChecked(clock.settings.ttsDoubleTap);
        byDoubleTap.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only the double-tap flag goes into clock.settings here; the interval is
                        // read from the spinner when OK is pressed.
                        clock.settings.ttsDoubleTap = isChecked;
                    }
                }
        );
    }

    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            SharedPreferences.Editor editor = PreferenceManager.
                    getDefaultSharedPreferences(this.getApplicationContext())
                    .edit();
            // The selected position is mapped through intervalValues, so the stored value is the
            // minute count (0 for the first entry), not its label.
            editor.putInt("tts_by_interval", intervalValues[intervalSpinner.getSelectedItemPosition()]);
            editor.putBoolean("tts_double_tap", clock.settings.ttsDoubleTap);
            editor.apply();
            InterstitialAdHelper.showAd(this);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tts, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.test:
                speech.Speaker.speak(this);
                break;
            case R.id.settings: {
                Intent intent = new Intent();
                intent.setAction("com.android.settings.TTS_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The activity is started only when some app resolves the action, which avoids an
                // ActivityNotFoundException on devices without this screen.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
            }
        }
        // The parent's result is returned even for the two items handled above.
        return super.onOptionsItemSelected(item);
    }
}
