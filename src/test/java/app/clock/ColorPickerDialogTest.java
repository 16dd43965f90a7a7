/*
 * Checks that the palette built from one base colour has thirteen entries running from dark
 * through the colour to light, with pure black and white at the ends only when the base is a
 * neutral grey.
 */
package app.clock;

import static org.junit.Assert.*;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPickerDialogTest {

    @Test
    public void paletteRunsBlackColourWhiteAndForcesEndsOnlyForGrey() {
        int[] grey = ColorPickerDialog.makeGradientPalette(0x808080);
        assertEquals(13, grey.length);
        assertEquals(Color.BLACK, grey[0]);
        assertEquals(Color.WHITE, grey[12]);

        int[] red = ColorPickerDialog.makeGradientPalette(0xff0000);
        assertEquals(13, red.length);
        assertEquals(0xffff0000, red[6]);
        assertNotEquals(Color.BLACK, red[0]);
        // For red, index 0 is a dark red (red below 0x20, no green) and index 12 a pale one (full
        // red, green above 0xe0), so both ends keep the hue.
        assertTrue(Color.red(red[0]) < 0x20 && Color.green(red[0]) == 0);
        assertNotEquals(Color.WHITE, red[12]);
        assertTrue(Color.red(red[12]) == 0xff && Color.green(red[12]) > 0xe0);
    }
}
