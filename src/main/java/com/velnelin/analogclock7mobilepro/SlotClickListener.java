/*
 * Opens, under a slot button, a popup menu with one item per slot label and hands the user's
 * choice to a SlotMenuItemClickListener that keeps this listener's slot index.
 */
package com.velnelin.analogclock7mobilepro;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

public class SlotClickListener implements View.OnClickListener {

    public final SetShow activity;
    public final int buttonId;
    public final int slotIndex;

    public SlotClickListener(SetShow activity, int buttonId, int slotIndex) {
        this.activity = activity;
        this.buttonId = buttonId;
        this.slotIndex = slotIndex;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popupMenu = new PopupMenu(activity.getApplicationContext(), activity.findViewById(buttonId));
        for (int j = 0; j < activity.slotLabels.size(); j++) {
            // The item id j is the label's position, which SlotMenuItemClickListener stores
            // directly as the slot's value.
            popupMenu.getMenu().add(Menu.NONE, j, Menu.NONE, activity.slotLabels.get(j));
        }
        popupMenu.setOnMenuItemClickListener(new SlotMenuItemClickListener(this));
        popupMenu.show();
    }

}
