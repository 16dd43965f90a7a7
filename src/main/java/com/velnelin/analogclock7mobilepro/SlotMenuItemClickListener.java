/*
 * Stores the chosen label position in the slot that opened the menu, clears any other slot holding
 * the same value, and then refreshes the button texts on SetShow.
 */
package com.velnelin.analogclock7mobilepro;

import android.view.MenuItem;
import android.widget.PopupMenu;

public class SlotMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    public final SlotClickListener listener;

    public SlotMenuItemClickListener(SlotClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        listener.activity.updateBackground();
        listener.activity.clock.settings.slotIndices[listener.slotIndex] = item.getItemId();
        // Keeps each non-empty choice in at most one slot: with slots [1, 2, 0], picking 2 for
        // slot 0 first gives [2, 2, 0], and the loop then clears slot 1 to give [2, 0, 0].
        for (int i = 0; i < listener.activity.clock.settings.slotIndices.length; i++) {
            if (listener.slotIndex != i &&
                    listener.activity.clock.settings.slotIndices[listener.slotIndex] ==
                    listener.activity.clock.settings.slotIndices[i]) {
                listener.activity.clock.settings.slotIndices[i] = 0; // no slot
            }
        }
        listener.activity.refreshSlotLabels();
        return false;
    }
}
