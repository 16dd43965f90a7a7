/*
 * Copies each animated value into the bar's progress. The cast requires an integer animator such
 * as one from ValueAnimator.ofInt; float values would throw ClassCastException.
 */
package app.clock;

import android.animation.ValueAnimator;
import android.widget.ProgressBar;
import android.widget.SeekBar;

public final class ProgressAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final ProgressBar progressBar;

    public ProgressAnimationListener(SeekBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int progress = (Integer) valueAnimator.getAnimatedValue();
        progressBar.setProgress(progress);
    }
}
