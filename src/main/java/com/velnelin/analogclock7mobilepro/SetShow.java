/*
 * Lets the user choose what each info slot shows and toggle three display flags, writing each edit
 * into clock.settings as it happens. onCreate fills slotLabels, gives each slot button a
 * SlotClickListener and sets the check boxes from the current settings. A popup choice comes back
 * through SlotMenuItemClickListener, which updates the slot and calls refreshSlotLabels. OK copies
 * the slot indices and flags into the default shared preferences, refreshes the widgets, shows an
 * interstitial ad and closes the screen.
 */
package com.velnelin.analogclock7mobilepro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velnelin.analogclock_7mobile.R;

import app.clock.ClockActivity;
import app.clock.InterstitialAdHelper;
import app.clock.WidgetUtils;

import java.util.ArrayList;

/**
 * Settings screen for the info slots and the digital clock, second hand and font toggles. Edits
 * change clock.settings at once for the preview but reach preferences only when OK is pressed.
 */
public class SetShow extends ClockActivity {

    // saves the edits when OK is pressed
    public void onClick(View v) {
        // Only the OK button is handled; a click from any other view does nothing here.
        if (v.getId() == R.id.ok) {
            SharedPreferences.Editor editor = PreferenceManager.
                getDefaultSharedPreferences(this.getApplicationContext())
                .edit();
            // Keys run slot_0 to slot_(n-1), and each value is a position in slotLabels, with 0
            // for the dash that marks an empty slot.
            for (int i = 0; i < clock.settings.slotIndices.length; i++) {
                editor.putInt("slot_" + i, clock.settings.slotIndices[i]);
            }
            editor.putBoolean("show_digital_clock", clock.settings.showDigitalClock);
            editor.putBoolean("show_second_hand", clock.settings.showSecondHand);
            editor.putBoolean("digital_font", clock.settings.useCustomFont);
            editor.apply();
            // apply() updates the in-memory preferences at once, so widgets redrawn here already
            // see the new values.
            WidgetUtils.updateWidgets(this, 0);
            InterstitialAdHelper.showAd(this);
            finish();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.set_show;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A label's position is the value stored for a slot, so the order is fixed: 0 is the empty
        // slot, and a new label must be appended to keep saved indices meaning the same thing.
        slotLabels.add("\u2500"); // dash
        slotLabels.add(getString(R.string.pref_day));
        slotLabels.add(getString(R.string.pref_battery));
        slotLabels.add(getString(R.string.pref_month));
        slotLabels.add(getString(R.string.pref_date));
        // The layout must define an id named slot_i for every slot index, because the button is
        // found by building that name at run time.
        for (int i = 0; i < clock.settings.slotIndices.length; i++) {
            int id = getResources().
                getIdentifier("slot_" + i, "id", getPackageName());
            Button button = (Button) findViewById(id);
            button.setOnClickListener(new SlotClickListener(this, id, i));
        }
        // Runs after slotLabels is filled, since each button's text is looked up by its stored
        // index.
        refreshSlotLabels();
        CheckBox showDigital = (CheckBox) findViewById(R.id.show_digital_clock);
        showDigital.setChecked(clock.settings.showDigitalClock);
        showDigital.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle is placed between updateBackground and fadeOutBackground, the
                    // same steps the slot menu handler uses around its change.
                    updateBackground();
                    clock.settings.showDigitalClock = isChecked;
                    fadeOutBackground();
                }
            }
        );
        CheckBox showSecond = (CheckBox) findViewById(R.id.show_second_hand);
        showSecond.setChecked(clock.settings.showSecondHand);
        showSecond.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateBackground();
                    clock.settings.showSecondHand = isChecked;
                    fadeOutBackground();
                }
            }
        );
        CheckBox digitalFont = (CheckBox) findViewById(R.id.digital_font);
        digitalFont.setChecked(clock.settings.useCustomFont);
        digitalFont.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateBackground();
                    clock.settings.useCustomFont = isChecked;
                    fadeOutBackground();
                }
            }
        );
    }

    /**
     * Every stored index must lie between 0 and slotLabels.size() - 1, or the label lookup throws;
     * for example, a slot holding 3 shows the month label.
     */
    public void refreshSlotLabels() {
        for (int i = 0; i < clock.settings.slotIndices.length; i++) {
            Button button = (Button) findViewById(getResources()
                .getIdentifier("slot_" + i, "id", getPackageName()));
            button.setText(slotLabels.get(clock.settings.slotIndices[i]));
        }
        fadeOutBackground();
    }

    /**
     * Filled once in onCreate and read by SlotClickListener, whose menu item ids equal these
     * positions.
     */
    public ArrayList<String> slotLabels = new ArrayList<String>();
}
