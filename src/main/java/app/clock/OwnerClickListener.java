/*
 * Reads the clicked view's Integer tag as a colour, animates the dialog's sliders to it and
 * refreshes its gradient views.
 */
package app.clock;

import android.view.View;

public final class OwnerClickListener implements View.OnClickListener {

    public final ColorPickerDialog owner;

    public OwnerClickListener(ColorPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        int color = (Integer) view.getTag();
        owner.animateSliders(color);
        owner.updateGradientViews(color);
    }

}
