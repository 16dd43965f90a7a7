/*
 * Renders an analog watch face into square ARGB bitmaps, reusing one Canvas and one Paint for
 * every drawing step. ensureBitmaps sizes the base and overlay bitmaps. drawFace paints into a
 * bitmap the rings, ticks, label, the date and battery slots, the optional digital time and,
 * unless told not to, the hour and minute hands. composeFrame then returns the base, or copies it
 * into the overlay and adds the second hand. drawImageOffset places a finished bitmap on a target
 * canvas. Because drawCanvas and paint are shared, each draw method rebinds the canvas and resets
 * the paint, so ensureBitmaps must run before composeFrame.
 */
package app.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.BatteryManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class ClockFaceRenderer {
    /**
     * When useCustomFont is set and this is still null, setTypeface(null) leaves the Paint on its
     * default typeface.
     */
    public static Typeface customTypeface = null;
    public static final Typeface boldTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);

    /**
     * Floor for the bitmap side, and the side used when the requested size fails with
     * OutOfMemoryError.
     */
    public static int minBitmapSize;
    public static boolean use24Hour = false;
    /**
     * Fixed English names used with the custom font instead of the locale formats; DAY_OF_WEEK
     * runs 1 to 7, so it is shifted down by one, while MONTH already runs 0 to 11.
     */
    public static final String[] weekdayNames = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    public static final String[] monthNames = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * Bound to the default locale at construction: "H" gives 0 to 23 without padding, "h" gives 1
     * to 12, "mm" always gives two digits, "EEE" gives the short weekday and "LLL" the short
     * standalone month.
     */
    public final SimpleDateFormat hour24Format;
    public final SimpleDateFormat hour12Format;
    public final SimpleDateFormat minuteFormat;
    public final SimpleDateFormat weekdayFormat;
    public final SimpleDateFormat monthFormat;

    /**
     * -1 means nothing has been drawn yet.
     */
    public int drawnMinute = -1;
    public int drawnSecond = -1;
    public Bitmap baseBitmap;
    public Bitmap overlayBitmap;

    public final Canvas drawCanvas = new Canvas();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Rect textBounds = new Rect();
    /**
     * Horizontal centres of the four text slots, as fractions of half the face from the centre;
     * slot i uses entry i, so slotIndices may hold at most four entries.
     */
    public final float[] textOffsets = new float[]{-0.575f, -0.25f, 0.25f, 0.575f};

    public ClockFaceRenderer() {
        Locale locale = Locale.getDefault();
        hour24Format = new SimpleDateFormat("H", locale);
        hour12Format = new SimpleDateFormat("h", locale);
        minuteFormat = new SimpleDateFormat("mm", locale);
        weekdayFormat = new SimpleDateFormat("EEE", locale);
        monthFormat = new SimpleDateFormat("LLL", locale);
    }

    /**
     * The face is centred in a bitmap that is centred on the canvas, and the offsets shift it by
     * up to half the spare room. With a canvas of 400, a bitmap of 300, a face of 200 and dx
     * 100: 200*100/200 + 50 = 150, so the face touches the right edge.
     */
    public static void drawImageOffset(Canvas cv, ClockSettings m, Bitmap bitmap) {
        // The bitmap is treated as square: its height serves as the width on both axes.
        int s = bitmap.getHeight(),
                x = (cv.getWidth() - m.faceSize(bitmap)) * m.dx / 200;
        x += (cv.getWidth() - s) / 2;
        int y = (cv.getHeight() - m.faceSize(bitmap)) * m.dy / 200;
        y += (cv.getHeight() - s) / 2;
        cv.drawBitmap(bitmap, x, y, null);
    }

    public void ensureBitmaps(int minWidth, int minHeight) {
        int bitmapSize = Math.min(minWidth, minHeight);
        // Reallocates only when the side changes, which keeps the drawn face and avoids churn on
        // repeated calls with the same size.
        if (baseBitmap == null || bitmapSize != baseBitmap.getWidth()) {
            // Old bitmaps are recycled before the new ones are allocated, so both pairs never hold
            // memory at once.
            if (baseBitmap != null) {
                baseBitmap.recycle();
                baseBitmap = null;
            }
            if (overlayBitmap != null) {
                overlayBitmap.recycle();
                overlayBitmap = null;
            }
            // For example, minWidth 480 and minHeight 800 give 480, which is raised to
            // minBitmapSize if that is larger.
            int safeSize = Math.max(bitmapSize, minBitmapSize);
            try {
                baseBitmap = Bitmap.createBitmap(safeSize, safeSize, Bitmap.Config.ARGB_8888);
                overlayBitmap = Bitmap.createBitmap(safeSize, safeSize, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                // Falls back to the minimum side; if this allocation also fails, the error is not
                // caught here.
                baseBitmap = Bitmap.createBitmap(minBitmapSize, minBitmapSize, Bitmap.Config.ARGB_8888);
                overlayBitmap = Bitmap.createBitmap(minBitmapSize, minBitmapSize, Bitmap.Config.ARGB_8888);
            }
            // -1 matches no minute, so the face is drawn again on the next frame.
            drawnMinute = -1;
        }
    }

    public void drawFace(Context ctx, Bitmap b, ClockSettings m, boolean withoutHands) {
        // s is used as the face diameter and xy as the centre on both axes, so the face sits in
        // the middle of the bitmap.
        int s = m.faceSize(b);
        float xy = b.getHeight()/2f;
        // Clears the previous face so translucent parts do not blend with old pixels.
        b.eraseColor(Color.TRANSPARENT);

        Canvas c = drawCanvas;
        c.setBitmap(b);

        Paint p = paint;
        // reset drops state left by earlier steps, such as the alignment, shader or alpha set by
        // drawHand; the anti-alias flag is then set again.
        p.reset();
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        p.setTextAlign(Paint.Align.CENTER);
        p.setStrokeCap(Paint.Cap.ROUND);

        // painters color
        p.setColor(0xff000000|m.color);

        // draw the face outline border

        float half = (float)s/2,
                r = 0.99f*half,
                r1 = 0.97f*r, r2 = 0.93f*r1;
        // With half 100: r is 99, r1 is about 96.0 and r2 about 89.3. Each ring is a smaller disc
        // drawn over the last, so only the outer band of each one stays visible.
        int red = Color.red(m.color), green = Color.green(m.color), blue = Color.blue(m.color);

        // the outer border
        drawGradientRing(xy, xy, r, half, Color.argb(255, red, green, blue), Color.argb(64, red, green, blue));

        // middle border
        drawGradientRing(xy, xy, r1, half, Color.argb(192, red, green, blue), Color.argb(128, red, green, blue));

        // inner border
        drawGradientRing(xy, xy, r2, half, Color.argb(64, red, green, blue), Color.argb(255, red, green, blue));

        // mask the interior
        r2 = r2*0.97f;
        // The opaque black disc of radius about 86.6 (for half 100) covers the middle of the rings
        // and becomes the dial background.
        drawGradientRing(xy, xy, r2, half, Color.argb(255, 0, 0, 0), Color.argb(255, 0, 0, 0));

        // draw the watch minute and hour ticks
        float ro = (float) (r2*0.93);
        // Ticks run from ro to ri, for half 100 about 80.6 down to 78.2.
        float ri = 0.97f*ro;

        float strokeSmall = half/150;
        float strokeLarge = half/30;

        for ( int i = 0; i < 60; i++ ) {
            // Six degrees per tick, converted to radians.
            double theta = i * 6 * 0.017453292f;
            // x uses sin and y subtracts cos, so angle 0 points straight up and angles grow
            // clockwise, since canvas y grows downward.
            float xo = xy+ro*(float)Math.sin(theta),
                    yo = xy-ro*(float)Math.cos(theta),
                    xi = xy+ri*(float)Math.sin(theta),
                    yi = xy-ri*(float)Math.cos(theta);

            // Every fifth tick, twelve in all, marks an hour and is drawn thicker.
            if ( i % 5 == 0 ) p.setStrokeWidth(strokeLarge);
            else p.setStrokeWidth(strokeSmall);
            c.drawLine(xo, yo, xi, yi, p);
        }

        // draw the brand label
        p.setTypeface(m.useCustomFont ? customTypeface : boldTypeface);
        // This alpha stays on the paint for the label, the slot text, the digital time and the
        // centre dot, until drawHand resets the paint.
        p.setAlpha(192);
        p.setStrokeWidth(half/200);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(half/10);
        // The label's baseline sits 0.425 of half the face above the centre.
        c.drawText("ACME\u202fONE", xy, xy - 0.425f * half, p);

        // init Calendar
        Calendar cal = Calendar.getInstance();

        // Width cap for slot text: the gap between two neighbouring slot centres, shrunk by 6%;
        // for half 100 this is 0.325 × 100 × 0.94 ≈ 30.6 pixels.
        float maxWidth = (textOffsets[1]-textOffsets[0])*half*0.94f,
                charWidth, charHeight;
        String str;

        float fontSize;

        // The position in slotIndices picks the horizontal slot; the value picks the content: 4
        // the day of the month, 2 the battery level, 1 the weekday, 3 the month. Any other value
        // leaves the slot empty.
        for ( int i = 0; i < m.slotIndices.length; i++ ) {
            switch(m.slotIndices[i]) {
                case 4:
                    p.setTextSize(half / (m.useCustomFont ? 4 : 5));
                    str = (cal.get(Calendar.DAY_OF_MONTH))+"";
                    // The height of "0" centres the text on the horizontal midline: the baseline
                    // sits half a digit height below the centre.
                    p.getTextBounds("0", 0, 1, textBounds);
                    charHeight = textBounds.height();
                    drawOutlinedText(str, xy + half * textOffsets[i], xy + charHeight / 2);
                    break;
                case 2:
                    p.setTextSize(half / (m.useCustomFont ? 5 : 6));
                    // Battery capacity as a percentage, read fresh on every face redraw.
                    str = (((BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY))+"%";
                    charWidth = p.measureText(str);
                    if (charWidth > 0) {
                        // Only shrinks the text. With size 16.67 and text 40 pixels wide against a
                        // cap of 30.55, the size becomes 16.67 × 30.55 / 40 ≈ 12.7; narrower text
                        // keeps its size.
                        fontSize = Math.min(p.getTextSize() * (maxWidth / charWidth), p.getTextSize());
                        p.setTextSize(fontSize);
                    }
                    p.getTextBounds("0", 0, 1, textBounds);
                    charHeight = textBounds.height();
                    drawOutlinedText(str, xy + half*textOffsets[i], xy+charHeight/2);
                    break;
                case 1:
                    p.setTextSize(half/(m.useCustomFont?5:6));
                    if (m.useCustomFont) {
                        // The fixed English names skip the width check that the locale text gets
                        // below.
                        str = weekdayNames[cal.get(Calendar.DAY_OF_WEEK)-1];
                    } else {
                        // toUpperCase() uses the default locale's rules.
                        str = weekdayFormat.format(cal.getTime()).toUpperCase();
                        charWidth = p.measureText(str);
                        if (charWidth > 0) {
                            fontSize = Math.min(p.getTextSize() * (maxWidth / charWidth), p.getTextSize());
                            p.setTextSize(fontSize);
                        }
                    }
                    p.getTextBounds("0", 0, 1, textBounds);
                    charHeight = textBounds.height();
                    drawOutlinedText(str, xy + half * textOffsets[i], xy + charHeight/ 2);
                    break;
                case 3:
                    p.setTextSize(half/(m.useCustomFont?5:6));
                    if (m.useCustomFont) {
                        str = monthNames[cal.get(Calendar.MONTH)];
                    } else {
                        str = monthFormat.format(cal.getTime()).toUpperCase();
                        charWidth = p.measureText(str);
                        if (charWidth > 0) {
                            fontSize = Math.min(p.getTextSize() * (maxWidth / charWidth), p.getTextSize());
                            p.setTextSize(fontSize);
                        }
                    }
                    p.getTextBounds("0", 0, 1, textBounds);
                    charHeight = textBounds.height();
                    drawOutlinedText(str, xy + half * textOffsets[i], xy + charHeight/ 2);
            }
        }

        // add the current time
        p.setTextSize(half/(m.useCustomFont?4:5));
        // These bounds, from "0" at the full time size, are reused below to place AM/PM.
        p.getTextBounds("0", 0, 1, textBounds);
        if ( m.showDigitalClock ) {
            // use24Hour is static, so it applies to every renderer at once.
            str = (use24Hour ? hour24Format : hour12Format).format(cal.getTime());

            String minutesStr = minuteFormat.format(cal.getTime());

            float colonWidth = p.measureText(":"),
                    minutesWidth = p.measureText(minutesStr), // minutes
                    hoursWidth = p.measureText(str);

            // The time's baseline sits a quarter of the face below the centre.
            ro = half/2;

            // the main time
            drawOutlinedText(":", xy, xy+ro);

            // Text is centre aligned, so the minutes' centre lies half the colon plus half their
            // own width to the right of the colon, and the hours mirror this to the left.
            drawOutlinedText(minutesStr, xy+colonWidth/2+minutesWidth/2, xy+ro); // minutes

            drawOutlinedText(str, xy-colonWidth/2-hoursWidth/2, xy+ro); // hours

            if ( !use24Hour ) {
                // AM|PM
                p.setTextAlign(Paint.Align.LEFT);
                // The full-size digit height is saved before the size is halved.
                float textHeight = textBounds.height();
                float textSize = p.getTextSize();

                // AM/PM is drawn at half size, left aligned from the end of the minutes.
                p.setTextSize(textSize/2);
                p.getTextBounds("0", 0, 1, textBounds);
                float subTextHeight = textBounds.height();

                // A narrow no-break space separates the minutes from AM/PM.
                str = "\u202f";

                str += cal.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";

                // Lifting the baseline by the height difference lines up the top of the small text
                // with the top of the digits; digits 20 high and sub-text 10 high raise it by 10.
                drawOutlinedText(str, xy+colonWidth/2+minutesWidth, xy+ro-textHeight+subTextHeight);
            }
        }

        // The centre dot uses the current paint's colour and alpha.
        c.drawCircle(xy, xy, half/25, p);

        if ( !withoutHands ) {
            drawHand(0, b, m, false);
            drawHand(1, b, m, false);
        }
    }

    /**
     * hand 0 is the hour hand, 1 the minute hand and 2 the second hand; upright draws any of them
     * at 0 degrees.
     */
    public void drawHand(int hand, Bitmap b, ClockSettings m, boolean upright) {
        Canvas c = drawCanvas;
        c.setBitmap(b);

        // r is half the face and len is 0.8 of that; each hand's length is a fraction of len.
        float s = m.faceSize(b),
                xy = b.getHeight()/2f,
                r = 0.5f*s;

        float len = 0.8f*r;

        float degrees;

        Calendar cal = Calendar.getInstance();

        Paint p = paint;
        p.reset();
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        p.setStrokeCap(Paint.Cap.ROUND);

        // With upright set, the hand points straight up at 0 degrees.
        if ( !upright )
            switch(hand) {
                case 0:
                    // HOUR runs 0 to 11 and the minutes add a fraction; 3:30 gives (3 + 0.5) × 30
                    // = 105 degrees.
                    degrees = (cal.get(Calendar.HOUR) + cal.get(Calendar.MINUTE)/60f)*360f/12f;
                    break;
                case 1:
                    // Six degrees per minute without a seconds fraction, so the minute hand steps
                    // once a minute.
                    degrees = cal.get(Calendar.MINUTE)*6;
                    break;
                case 2:
                    degrees = cal.get(Calendar.SECOND)*6;
                    break;
                default:
                    degrees = 0;
            }
        else {
            degrees = 0;
        }

        float xo, yo, xi, yi, theta = (float) Math.toRadians(degrees);

        p.setColor(0xff000000|m.color);
        // Hands are drawn at alpha 192; the second hand's cap below is raised to 255.
        p.setAlpha(192);

        if ( hand == 2 ) { // second

            // The second hand reaches 0.9 of len; a thicker tail of 0.33 len points the opposite
            // way, from theta plus pi.
            xo = xy+len*0.9f*(float)Math.sin(theta);
            yo = xy-len*0.9f*(float)Math.cos(theta);

            p.setStrokeWidth(r/100);
            c.drawLine(xo, yo, xy, xy, p);

            double back = (float) (theta+Math.PI);
            xi = xy+len*0.33f*(float)Math.sin(back);
            yi = xy-len*0.33f*(float)Math.cos(back);

            p.setStrokeWidth(r/40);
            c.drawLine(xi, yi, xy, xy, p);
            p.setAlpha(255);
        } else {

            // The hour hand is thicker (r/20 against r/25) and shorter (0.6 against 0.85 of len)
            // than the minute hand.
            float width = r/(hand == 0 ? 20f : 25f);

            xo = xy+len*(hand == 0 ? 0.6f : 0.85f)*(float)Math.sin(theta);
            yo = xy-len*(hand == 0 ? 0.6f : 0.85f)*(float)Math.cos(theta);

            p.setStrokeWidth(width);
            p.setStrokeCap(Paint.Cap.ROUND);

            c.drawLine(xo, yo, xy, xy, p);

            p.clearShadowLayer();

            // only the minute and second hands get the center cap
            if ( hand != 1 )
                return;
        }

        // The cap is drawn at alpha 192 on the minute hand and at alpha 255 on the second hand.
        c.drawCircle(xy, xy, r/25, p);
    }

    /**
     * Without the second hand the base bitmap itself is returned. Otherwise the overlay is rebuilt
     * from the base on each call, so drawFace must already have drawn into baseBitmap.
     */
    public Bitmap composeFrame(ClockSettings settings) {
        if (!settings.showSecondHand) {
            return baseBitmap;
        } else {
            // Clearing first keeps the previous second hand from showing through transparent areas
            // of the base.
            overlayBitmap.eraseColor(Color.TRANSPARENT);

            Canvas c = drawCanvas;
            c.setBitmap(overlayBitmap);

            c.drawBitmap(baseBitmap, 0, 0, null);

            drawHand(2, overlayBitmap, settings, false);

            return overlayBitmap;
        }
    }

    /**
     * A fill pass and then a stroke pass in the same colour thicken the glyphs by the paint's
     * current stroke width; the style is left as FILL for later calls.
     */
    public void drawOutlinedText(String str, float x, float y) {
        paint.setStyle(Paint.Style.FILL);
        drawCanvas.drawText(str, x, y, paint);

        paint.setStyle(Paint.Style.STROKE);
        drawCanvas.drawText(str, x, y, paint);

        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * An opaque black disc goes under the gradient, so translucent gradient stops darken toward
     * black instead of showing the layers beneath. The gradient runs diagonally across a square of
     * side 2 × gradientHalfSize, from colorInner at the top left to colorOuter at the bottom
     * right. The paint's colour is restored and its shader cleared.
     */
    public void drawGradientRing(float cx, float cy, float radius, float gradientHalfSize, int colorInner, int colorOuter) {
        int origColor = paint.getColor();
        paint.setColor(Color.BLACK);
        drawCanvas.drawCircle(cx, cy, radius, paint);

        LinearGradient innerGradient = new LinearGradient(cx - gradientHalfSize, cy - gradientHalfSize,
                cx + gradientHalfSize, cy + gradientHalfSize, colorInner, colorOuter, Shader.TileMode.CLAMP);
        paint.setShader(innerGradient);
        drawCanvas.drawCircle(cx, cy, radius, paint);
        paint.setShader(null);
        paint.setColor(origColor);
    }
}
