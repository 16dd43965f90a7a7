/*
 * Hosts the full-screen clock view. onCreate inflates the layout a subclass names, may restore the
 * clock's settings from saved state, and loads back.png behind the clock. While the activity is
 * started, handler runs updateTask, and onStart also marks the minute as undrawn so the first tick
 * repaints. updateBackground and fadeOutBackground work as a pair: the first freezes the current
 * clock into animView's background, and the second fades that snapshot out over the live clock. A
 * double tap can call the speech helper, and when finishOnSwipe is set a drag closes the activity.
 */
package app.clock;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.velnelin.analogclock_7mobile.R;
import com.velnelin.analogclock7mobilepro.ViewClock;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import tasks.ClockTickRunnable;

public abstract class ClockActivity extends Activity {
    public final Handler handler = new Handler();
    /**
     * onStart posts it and onStop removes any pending post of it, so it runs on handler only
     * between those two callbacks.
     */
    public final ClockTickRunnable updateTask = new ClockTickRunnable(11, this);
    /**
     * Stays null when the layout has no R.id.anim view; updateBackground and fadeOutBackground
     * then skip their animView work.
     */
    public ImageView animView;
    /**
     * Owned by this activity and recycled before each replacement, so at most one snapshot is held
     * at a time.
     */
    public Bitmap backBitmap;
    public ViewClock clock;

    public final void updateBackground() {
        if (animView != null) {
            if (backBitmap != null) {
                backBitmap.recycle();
                backBitmap = null;
            }
            // Before layout the clock's size is 0, so no snapshot is taken and backBitmap stays
            // null until a later call.
            if (clock.getWidth() > 0 && clock.getHeight() > 0) {
                backBitmap = Bitmap.createBitmap(clock.getWidth(), clock.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(backBitmap);
                clock.draw(canvas);
                animView.setBackgroundDrawable(new BitmapDrawable(getResources(), backBitmap));
            }
        }
    }

    public final void fadeOutBackground() {
        // Resetting drawnMinute and invalidating redraws the clock beneath the snapshot that is
        // about to fade.
        clock.renderer.drawnMinute = -1;
        clock.invalidate();
        if (animView != null) {
            // Linear fade from opaque to transparent over 750 ms. The listener makes animView
            // visible when the fade starts and invisible when it ends.
            AlphaAnimation fade = new AlphaAnimation(1.f, 0.f);
            fade.setInterpolator(new LinearInterpolator());
            fade.setDuration(750);
            fade.setAnimationListener(new VisibilityAnimationListener(this));
            animView.startAnimation(fade);
        }
    }

    public final void loadBackgroundImage() {
        ImageView iv = (ImageView) findViewById(R.id.iv_back);
        if (iv != null) {
            iv.setImageURI(Uri.parse(""));
            iv.setBackgroundColor(Color.BLACK);
            // back.png in the app's internal files directory is the same file that
            // WidgetUtils.loadBackground and ClockRenderer.drawBackground read.
            File file = new File(getFilesDir(), "back.png");
            if (file.exists()) {
                iv.setImageURI(Uri.fromFile(file));
                iv.invalidate();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        clock = (ViewClock) findViewById(R.id.clock);

        // Settings are restored only when the activity is not the root of its task and a saved
        // state exists; otherwise clock.settings is left as it is.
        if (!isTaskRoot()) {
            ClockSettings settings = clock.settings;
            if (savedInstanceState != null) {
                // every instance field of the settings is restored under its own name
                try {
                    // Only fields declared directly on ClockSettings are visited, and only
                    // boolean, int, float and String ones. A key missing from the bundle yields
                    // false, 0, 0f or null. An IllegalAccessException ends the loop and leaves the
                    // remaining fields unchanged.
                    for (Field field : ClockSettings.class.getDeclaredFields()) {
                        if (!Modifier.isStatic(field.getModifiers())) {
                            String name = field.getName();
                            if (field.getType() == boolean.class) {
                                field.setBoolean(settings, savedInstanceState.getBoolean(name));
                            } else if (field.getType() == int.class) {
                                field.setInt(settings, savedInstanceState.getInt(name));
                            } else if (field.getType() == float.class) {
                                field.setFloat(settings, savedInstanceState.getFloat(name));
                            } else if (field.getType() == String.class) {
                                field.set(settings, savedInstanceState.getString(name));
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        animView = (ImageView) findViewById(R.id.anim);
        ((ViewGroup) clock.getParent()).setBackgroundColor(Color.BLACK);
        loadBackgroundImage();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ClockSettings settings = clock.settings;
        // every instance field of the settings is stored under its own name
        try {
            // Saving runs on every call, but onCreate reads the values back only when the activity
            // is not the task root. The boxed values from field.get are unboxed into the matching
            // put method.
            for (Field field : ClockSettings.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    String name = field.getName();
                    if (field.getType() == boolean.class) {
                        outState.putBoolean(name, (Boolean) field.get(settings));
                    } else if (field.getType() == int.class) {
                        outState.putInt(name, (Integer) field.get(settings));
                    } else if (field.getType() == float.class) {
                        outState.putFloat(name, (Float) field.get(settings));
                    } else if (field.getType() == String.class) {
                        outState.putString(name, (String) field.get(settings));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // -1 matches no minute from 0 to 59, so the clock treats its minute as undrawn and
        // repaints fully once the activity is visible again.
        clock.renderer.drawnMinute = -1;
        handler.post(updateTask);
    }

    @Override
    public final void onStop() {
        super.onStop();
        handler.removeCallbacks(updateTask);
    }

    /**
     * Each subclass supplies this layout resource. It must contain the R.id.clock view that
     * onCreate casts to ViewClock and whose parent it then paints.
     */
    public abstract int getLayoutId();

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        // isDoubleTap runs on every event and updates its own static touch state on each down.
        // When a down counts as a double tap, the swipe branch is skipped, so downX and downY keep
        // the previous position.
        if (WidgetUtils.isDoubleTap(this, event)) {
            if (clock.settings.ttsDoubleTap) {
                speech.Speaker.speak(getApplicationContext());
            }
        } else if (clock.finishOnSwipe) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    WidgetUtils.downX = event.getX();
                    WidgetUtils.downY = event.getY();
                }
                break;

                case MotionEvent.ACTION_UP: {
                    float upX = event.getX();
                    float upY = event.getY();

                    float deltaX = upX - WidgetUtils.downX;
                    float deltaY = upY - WidgetUtils.downY;

                    int doubleTapSlop = ViewConfiguration.get(this).getScaledDoubleTapSlop();
                    // A swipe is any movement from down to up that exceeds the double-tap slop on
                    // either axis. With a slop of 100 px, a press at (200, 300) released at (350,
                    // 310) gives deltaX 150 and finishes the activity.
                    if (Math.abs(deltaX) > doubleTapSlop || Math.abs(deltaY) > doubleTapSlop) {
                        finish();
                    }
                }
                break;
            }
        }

        // Every event is still passed on to Activity, and its result is returned unchanged.
        return super.onTouchEvent(event);
    }
}
