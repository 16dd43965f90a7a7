/*
 * Renders the clock through OpenGL ES 1.x and shares state with its host: host.canvas draws into
 * frameBitmap, host.faceRenderer owns the face bitmaps, and host.downscale sets the size divisor.
 * onSurfaceCreated must run first to store gl and bind the single texture. onSurfaceChanged then
 * allocates every bitmap and the pixel buffer for the new size, and onDrawFrame uses them. Each
 * frame combines the cropped wallpaper with the face, is copied into pixelBuffer and is uploaded
 * to the texture. The three GL callbacks and drawBackground are synchronized on this renderer, so
 * resizing and drawing do not overlap.
 */
package app.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Draws each frame into frameBitmap with a Canvas and uploads it as a texture. It then stretches
 * the result by host.downscale to fill the surface.
 */
public final class ClockRenderer implements GLSurfaceView.Renderer {
    public final AnalogClockWallpaperGL host;
    public Bitmap frameBitmap;
    public Bitmap wallpaperBitmap;
    /**
     * Stored by onSurfaceCreated. The other callbacks use this field and not their own gl
     * parameter.
     */
    public GL10 gl;
    /**
     * Holds the frame at 4 bytes per RGBA pixel, w*h*4 bytes in all. It is reused across size
     * changes when that count still matches.
     */
    public ByteBuffer pixelBuffer;

    public ClockRenderer(AnalogClockWallpaperGL host) {
        this.host = host;
    }

    public final synchronized void drawBackground() {
        if (wallpaperBitmap != null) {
            // Starts from black, so a hidden, missing or undecodable back.png leaves a plain black
            // background.
            wallpaperBitmap.eraseColor(Color.BLACK);

            Context context = host.service.getApplicationContext();
            File file = new File(context.getFilesDir(), "back.png");
            if (!host.settings.hideBackgroundImage && file.exists()) {
                Bitmap wallpaper = WidgetUtils.loadBackground(host.service.getApplicationContext());
                if (wallpaper != null) {
                    int wallpaperWidth = wallpaperBitmap.getWidth();
                    int wallpaperHeight = wallpaperBitmap.getHeight();

                    Canvas canvas = new Canvas(wallpaperBitmap);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    int cutWidth, cutHeight, offset;
                    Rect r = new Rect();

                    // Center crop: the image is trimmed on the axis with the larger scale ratio,
                    // so the rest fills wallpaperBitmap without distortion. For a 1000x1000 image
                    // on a 540x1200 bitmap, 1.85 > 0.83, so cutWidth = round(1000/1200*540) = 450
                    // and offset = 275. The source (275, 0, 725, 1000) is then scaled by 1.2 to
                    // 540x1200. Equal ratios take the else branch with no cut.
                    if (wallpaper.getWidth() * 1.f / wallpaperWidth >
                            wallpaper.getHeight() * 1.f / wallpaperHeight) {
                        r.bottom = wallpaper.getHeight(); // cutting left and right
                        cutWidth = Math.round(wallpaper.getHeight() * 1.f / wallpaperHeight *
                                wallpaperWidth);
                        offset = (wallpaper.getWidth() - cutWidth) / 2;
                        r.left = offset;
                        r.right = offset + cutWidth;
                    } else {
                        r.right = wallpaper.getWidth();
                        cutHeight = Math.round(wallpaper.getWidth() * 1.f / wallpaperWidth *
                                wallpaperHeight);
                        offset = (wallpaper.getHeight() - cutHeight) / 2;
                        r.top = offset;
                        r.bottom = offset + cutHeight;
                    }
                    // Clamping keeps the source rectangle inside the image when rounding pushes an
                    // edge past it.
                    r.left = Math.max(r.left, 0);
                    r.top = Math.max(r.top, 0);
                    r.right = Math.min(r.right, wallpaper.getWidth());
                    r.bottom = Math.min(r.bottom, wallpaper.getHeight());

                    canvas.drawBitmap(wallpaper, r,
                            new RectF(0, 0, wallpaperWidth, wallpaperHeight), paint);
                    // The decoded image is needed only for this draw; wallpaperBitmap keeps the
                    // result.
                    wallpaper.recycle();
                }
            }
        }
    }

    /**
     * Also recycles faceRenderer's bitmaps. faceRenderer.ensureBitmaps must recreate them before a
     * frame can be drawn.
     */
    public final void recycleBitmaps() {
        if (frameBitmap != null) {
            frameBitmap.recycle();
            // Each field is nulled after recycling so that onDrawFrame's null checks see the
            // missing bitmap and draw the error color instead of using a recycled one.
            frameBitmap = null;
        }
        if (wallpaperBitmap != null) {
            wallpaperBitmap.recycle();
            wallpaperBitmap = null;
        }
        if (host.faceRenderer.baseBitmap != null) {
            host.faceRenderer.baseBitmap.recycle();
            host.faceRenderer.baseBitmap = null;
        }
        if (host.faceRenderer.overlayBitmap != null) {
            host.faceRenderer.overlayBitmap.recycle();
            host.faceRenderer.overlayBitmap = null;
        }
    }

    @Override
    public final synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
        this.gl = gl;
        // One texture is created and left bound, and every later upload and draw uses it. Linear
        // filtering smooths the stretch by downscale, and clamp-to-edge stops edge texels from
        // wrapping.
        gl.glEnable(GL10.GL_TEXTURE_2D);
        int[] textures = new int[1];
        this.gl.glGenTextures(1, textures, 0);
        this.gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
    }

    @Override
    public final synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
        this.gl.glViewport(0, 0, width, height);

        // downscale is the size divisor. It runs 1, 2, 4 over the three attempts, so 1080x2400
        // becomes 540x1200, then 270x600.
        host.downscale = 1;
        // A failed attempt recycles its partial allocations, doubles downscale and requests a
        // collection before retrying. After three failures the method returns with the bitmaps
        // null, so onDrawFrame shows the error color. When width or height divided by downscale is
        // 0, the attempt is skipped without changing downscale.
        for (int i = 0; i < 3; i++) {
            int w = width / host.downscale;
            int h = height / host.downscale;
            if (w > 0 && h > 0) {
                try {
                    recycleBitmaps();
                    frameBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    // Binding host.canvas here is what makes onDrawFrame's drawing land in
                    // frameBitmap.
                    host.canvas.setBitmap(frameBitmap);
                    host.faceRenderer.ensureBitmaps(w, h);

                    int bytesCount;
                    if (pixelBuffer != null) {
                        pixelBuffer.rewind();
                        bytesCount = pixelBuffer.remaining();
                    } else {
                        bytesCount = 0;
                    }
                    // After a rewind, remaining equals the buffer's limit, so the existing buffer
                    // is kept only when it already holds exactly w*h*4 bytes.
                    if (pixelBuffer == null || bytesCount != w * h * 4) {
                        pixelBuffer = ByteBuffer.allocate(w * h * 4);
                    }
                    wallpaperBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    drawBackground();

                    // A null data pointer only allocates texture storage at frame size, and
                    // onDrawFrame fills it with glTexSubImage2D. The crop rectangle starts at row
                    // h with height -h. This flips the image vertically, so the bitmap's top row,
                    // which is stored first, ends up at the top of the screen when glDrawTexiOES
                    // draws it.
                    this.gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA,
                            frameBitmap.getWidth(), frameBitmap.getHeight(),
                            0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
                    ((GL11) this.gl).glTexParameteriv(
                            GL10.GL_TEXTURE_2D,
                            GL11Ext.GL_TEXTURE_CROP_RECT_OES,
                            new int[]{0, frameBitmap.getHeight(),
                                    frameBitmap.getWidth(), -frameBitmap.getHeight()}, 0);
                    return;
                } catch (OutOfMemoryError e) {
                    host.downscale *= 2;
                    recycleBitmaps();
                    System.gc();
                }
            }
        }
    }

    @Override
    public final synchronized void onDrawFrame(GL10 gl) {
        // Nothing is drawn while the host's surface is not valid.
        if (!this.host.glView.host.getSurfaceHolder().getSurface().isValid()) {
            return;
        }
        // The red from drawErrorColor marks a frame that cannot be drawn, for example after every
        // allocation attempt in onSurfaceChanged ran out of memory.
        if (frameBitmap == null || wallpaperBitmap == null || this.host.faceRenderer.baseBitmap == null || this.host.faceRenderer.overlayBitmap == null || pixelBuffer == null) {
            drawErrorColor();
            return;
        }

        pixelBuffer.rewind();
        int bytesCount = pixelBuffer.remaining();
        // Here w counts bytes, 4 per pixel, so the check matches the w*h*4 size used when
        // pixelBuffer was allocated.
        int w = frameBitmap.getWidth() * 4;
        int h = frameBitmap.getHeight();
        if (bytesCount != w * h) {
            drawErrorColor();
            return;
        }

        Calendar calendar = Calendar.getInstance();
        // The face bitmap is redrawn only when the minute changes.
        if (calendar.get(Calendar.MINUTE) != this.host.faceRenderer.drawnMinute) {
            this.host.faceRenderer.drawFace(this.host.service.getApplicationContext(), this.host.faceRenderer.baseBitmap, this.host.settings, false);
        }
        // Recorded on every frame, so the face redraw above happens once per change of minute.
        this.host.faceRenderer.drawnMinute = calendar.get(Calendar.MINUTE);
        this.host.faceRenderer.drawnSecond = calendar.get(Calendar.SECOND);
        Bitmap frame = this.host.faceRenderer.composeFrame(this.host.settings);
        w = frameBitmap.getWidth();
        h = frameBitmap.getHeight();
        // The wallpaper is drawn first and the face is composed on top at its offset, both through
        // host.canvas into frameBitmap.
        this.host.canvas.drawBitmap(wallpaperBitmap, 0.f, 0.f, null);
        ClockFaceRenderer.drawImageOffset(this.host.canvas, this.host.settings, frame);

        // copyPixelsToBuffer writes from the current position and advances it. The buffer is
        // therefore rewound before the copy, and rewound again so the upload reads from the start.
        pixelBuffer.rewind();
        frameBitmap.copyPixelsToBuffer(pixelBuffer);
        pixelBuffer.rewind();

        // The texture holds the downscaled frame, and glDrawTexiOES stretches it back by
        // downscale. A 270x600 frame with downscale 4 is drawn at 1080x2400.
        this.gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, w, h, GL10.GL_RGBA,
                GL10.GL_UNSIGNED_BYTE, pixelBuffer);
        ((GL11Ext) this.gl).glDrawTexiOES(0, 0, 0, w * this.host.downscale, h * this.host.downscale);
    }

    /**
     * Fills the whole surface with opaque red.
     */
    private void drawErrorColor() {
        this.gl.glClearColor(1, 0, 0, 1);
        this.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }
}
