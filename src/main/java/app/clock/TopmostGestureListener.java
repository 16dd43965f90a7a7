package app.clock;

import android.view.GestureDetector;

/**
 * Only the double tap is used (TopmostDoubleTapListener), so every gesture here returns false.
 * host is a ServiceTopmost (kind 0) or a BackgroundWallpaperEngine (kind 1).
 */
public final class TopmostGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final Object host;
    public final int kind;

    public TopmostGestureListener(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }
}
