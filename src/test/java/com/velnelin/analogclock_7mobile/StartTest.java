/*
 * Exercises the launcher activity end to end and checks the clock by reading drawn pixels. Before
 * launch, color_1 is set to red, and the ring pixel must come out red. The activity is then paused
 * and stopped, the preferences are changed to green with slot_0 cleared, and the activity is
 * restarted. The same clock view must then draw a green ring and far fewer lit pixels in slot 0's
 * box. A final click on OK must start PreferenceActivityMy.
 */
package com.velnelin.analogclock_7mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.velnelin.analogclock7mobilepro.ViewClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import app.clock.WidgetUtils;

/**
 * Starts the app as the launcher does: the manifest's launcher activity, drawn with native
 * graphics. Prints what the screen holds and writes target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherStartsMainWithTheClock() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The stored value has no alpha byte, and the asserts read only the red and green channels
        // of the drawn pixel.
        WidgetUtils.getPrefs(context).edit().putInt("color_1", 0xff0000).apply();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // The activity comes from the package manager's answer to the MAIN/LAUNCHER intent, so the
        // test follows the manifest. get(0) throws IndexOutOfBoundsException if no launcher
        // activity is declared.
        String name = context.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        Class<? extends Activity> launcher = Class.forName(name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup().visible();
        Activity main = controller.get();

        View root = main.getWindow().getDecorView();
        print(root, "");
        Bitmap screen = draw(root);
        // FileOutputStream throws FileNotFoundException if no target directory exists under the
        // working directory.
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ViewClock clock = main.findViewById(R.id.clock);
        Bitmap before = draw(clock);
        // The sampled pixel lies two pixels below the top of the face. For a 400x400 view whose
        // face size is 300, half is 150, and the pixel is (200, 52).
        int ringBefore = before.getPixel(clock.getWidth() / 2, clock.getHeight() / 2 - half(clock) + 2);
        int slotBefore = slotPixels(before, clock);
        // A preference changed on another screen shows when Main is back in front.
        controller.pause().stop();
        WidgetUtils.getPrefs(context).edit().putInt("color_1", 0x00ff00).putInt("slot_0", 0).apply();
        // Restart, start and resume is the path back to the front. The clock view is the same
        // object drawn again, so it has to pick up the new preferences on that path.
        controller.restart().start().resume();
        Bitmap after = draw(clock);
        int ringAfter = after.getPixel(clock.getWidth() / 2, clock.getHeight() / 2 - half(clock) + 2);
        assertTrue(Color.red(ringBefore) > 0x80 && Color.green(ringBefore) == 0);
        assertTrue(Color.green(ringAfter) > 0x80 && Color.red(ringAfter) == 0);
        // The hands meet at the centre; the weekday in slot 0 is gone.
        assertNotEquals(Color.BLACK, after.getPixel(clock.getWidth() / 2, clock.getHeight() / 2));
        // Clearing slot 0 must remove more than 20 lit pixels from its box.
        assertTrue(slotBefore > slotPixels(after, clock) + 20);

        main.findViewById(R.id.ok).performClick();
        assertEquals(PreferenceActivityMy.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The bitmap takes the view's laid-out size; createBitmap throws IllegalArgumentException if
     * the width or height is zero.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int half(ViewClock clock) {
        // Half the face size, computed by the clock's settings from the renderer's base bitmap.
        return clock.settings.faceSize(clock.renderer.baseBitmap) / 2;
    }

    /** Lit pixels in a box round slot 0, left of the centre. */
    private static int slotPixels(Bitmap b, ViewClock clock) {
        // The box centre sits 575/1000 of half to the left of the middle. With half 150, that is
        // 86 pixels left, and the box spans x ±18 and y ±9, or 37×19 = 703 pixels. Any pixel that
        // is not opaque black counts.
        int half = half(clock), cx = clock.getWidth() / 2 - half * 575 / 1000, cy = clock.getHeight() / 2;
        int n = 0;
        for (int x = cx - half / 8; x <= cx + half / 8; x++) {
            for (int y = cy - half / 16; y <= cy + half / 16; y++) {
                if (b.getPixel(x, y) != Color.BLACK) n++;
            }
        }
        return n;
    }

    private static void print(View view, String indent) {
        // The id check skips views without one, whose id is -1. Each nesting level adds two spaces
        // of indent.
        System.out.println(indent + view.getClass().getSimpleName()
                + (view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "")
                + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
