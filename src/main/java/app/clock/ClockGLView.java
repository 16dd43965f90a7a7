/*
 * A GLSurfaceView that renders into the surface holder its host supplies, so GL output goes to the
 * host's surface and not to one of its own.
 */
package app.clock;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

public final class ClockGLView extends GLSurfaceView {
    public final AnalogClockWallpaperGL host;

    public ClockGLView(AnalogClockWallpaperGL host, Context context) {
        // set before super(): the GLSurfaceView constructor already calls getHolder()
        this.host = host;
        super(context);
    }

    /**
     * Lets the host call the protected detach teardown directly.
     */
    public final void detachFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final SurfaceHolder getHolder() {
        return this.host.getSurfaceHolder();
    }
}
