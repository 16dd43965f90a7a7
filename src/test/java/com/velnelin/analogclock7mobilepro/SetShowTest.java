/*
 * Opens the display settings screen and checks three things: choosing a value for one info slot
 * keeps the four slot values unique, the toggles update the clock settings and start the preview
 * animation, and OK stores everything.
 */
package com.velnelin.analogclock7mobilepro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

import com.velnelin.analogclock_7mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import app.clock.WidgetUtils;

@RunWith(RobolectricTestRunner.class)
public class SetShowTest {

    @Test
    public void slotPopupKeepsValuesUniqueTogglesRedrawOkStores() {
        SetShow a = Robolectric.buildActivity(SetShow.class).setup().visible().get();
        assertArrayEquals(new int[]{1, 0, 0, 4}, a.clock.settings.slotIndices);
        a.findViewById(R.id.slot_1).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Choosing item 4 for slot 1 moves 4 from slot 3 to slot 1 and clears slot 3 to 0, giving
        // {1, 4, 0, 0}.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(4));
        assertArrayEquals(new int[]{1, 4, 0, 0}, a.clock.settings.slotIndices);
        assertEquals(a.getString(R.string.pref_date), ((Button) a.findViewById(R.id.slot_1)).getText());
        // Slot value 0 is labelled with a line character.
        assertEquals("\u2500", ((Button) a.findViewById(R.id.slot_3)).getText());

        View anim = a.findViewById(R.id.anim);
        // Clearing the animation first means any animation found afterwards was started by the
        // click.
        anim.clearAnimation();
        a.findViewById(R.id.show_digital_clock).performClick();
        assertNotNull(anim.getAnimation());
        a.findViewById(R.id.show_second_hand).performClick();
        a.findViewById(R.id.digital_font).performClick();
        assertFalse(a.clock.settings.showDigitalClock);
        assertFalse(a.clock.settings.showSecondHand);
        assertTrue(a.clock.settings.useCustomFont);

        // OK writes the slots as slot_0 to slot_3, plus the three flags.
        a.findViewById(R.id.ok).performClick();
        SharedPreferences p = WidgetUtils.getPrefs(a);
        for (int i = 0; i < 4; i++) {
            assertEquals(new int[]{1, 4, 0, 0}[i], p.getInt("slot_" + i, -1));
        }
        assertFalse(p.getBoolean("show_digital_clock", true));
        assertFalse(p.getBoolean("show_second_hand", true));
        assertTrue(p.getBoolean("digital_font", false));
    }
}
