/*
 * Ties animView's visibility to the fade that ClockActivity.fadeOutBackground runs, so the
 * snapshot shows only while it fades.
 */
package app.clock;

import android.view.View;
import android.view.animation.Animation;

public final class VisibilityAnimationListener implements Animation.AnimationListener {
    public final ClockActivity activity;

    public VisibilityAnimationListener(ClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.activity.animView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // fillAfter is not set, so an ended AlphaAnimation no longer applies. Hiding the view
        // stops it from reappearing at full opacity.
        this.activity.animView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
