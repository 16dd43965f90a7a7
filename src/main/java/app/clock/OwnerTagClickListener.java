/*
 * Animates the dialog's sliders to the colour in the clicked view's Integer tag, without
 * refreshing the gradient views.
 */
package app.clock;

import android.view.View;

public final class OwnerTagClickListener implements View.OnClickListener {

    public final ColorPickerDialog owner;

    public OwnerTagClickListener(ColorPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.animateSliders((Integer) v.getTag());
    }

}
