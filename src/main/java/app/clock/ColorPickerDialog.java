/*
 * Dialog fragment for picking an RGB colour with three seek bars, a rounded preview swatch, a row
 * of thirteen preset hues and a row of thirteen shades. The title, request code and starting
 * colour come from the arguments, and a colour saved on rotation takes priority over the argument.
 * Slider changes recolour the preview; animateSliders moves the sliders to a colour, and
 * updateGradientViews recomputes the shade row from a hue, animating each swatch from its old
 * colour. The chosen colour is always read back from the sliders through currentColor.
 */
package app.clock;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.velnelin.analogclock_7mobile.R;

/**
 * A custom Dialog for changing the watch colors.
 */
public final class ColorPickerDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener {
	
	public View colorView;
	public SeekBar redSeek;
	public SeekBar greenSeek;
	public SeekBar blueSeek;
	
	public View dialogView;
	
	/**
	 * RGB values without alpha; 0xff000000 is ORed in wherever they are drawn. The shade row gets
	 * one view per preset, which matches the thirteen entries that makeGradientPalette returns.
	 */
	public static final int[] PRESET_COLORS = new int[] { 0xff0000, 0xff8000, 0xffff00, 0x80ff00, 0x00ff00,
		0x00ff80, 0x00ffff, 0x0080ff, 0x0000ff, 0x8000ff, 0xff00ff, 0xff0080, 0x808080 };
	
	public int m_requestCode;
	
	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle state) {
		String title = getArguments().getString("title");
		m_requestCode = getArguments().getInt("request_code");
		// A saved colour outranks the argument, so a recreated dialog keeps the colour being
		// edited.
		int color = (state == null ? getArguments() : state).getInt("color");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		dialogView = inflater.inflate(R.layout.pref_color, null);
		
		redSeek = (SeekBar) dialogView.findViewById(R.id.seekBarR);
		greenSeek = (SeekBar) dialogView.findViewById(R.id.seekBarG);
		blueSeek = (SeekBar) dialogView.findViewById(R.id.seekBarB);
		colorView = dialogView.findViewById(R.id.color_view);
		
		// The sliders animate from their current progress to the starting colour; the listeners
		// attached next then recolour the preview on each animation step.
		animateSliders(color);
		redSeek.setOnSeekBarChangeListener(this);
		greenSeek.setOnSeekBarChangeListener(this);
		blueSeek.setOnSeekBarChangeListener(this);
		
	    // Tints the seek bar tracks and thumbs white.
	    redSeek.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
	    redSeek.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
	    greenSeek.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
	    greenSeek.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
	    blueSeek.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
	    blueSeek.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		
		int dpMin = getResources().getDimensionPixelSize(R.dimen.dp_min);
		
		LinearLayout presetLayout = ((LinearLayout)dialogView.findViewById(R.id.preset));
		LinearLayout gradLayout = ((LinearLayout)dialogView.findViewById(R.id.gradient));
		// Weight 1 gives every swatch an equal width; all but the first also get a 1dp left margin
		// as a gap.
		LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
		params.setMargins(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics())), 0, 0, 0);
		FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);

		
		OwnerClickListener l = new OwnerClickListener(this);
		OwnerTagClickListener lt = new OwnerTagClickListener(this);
		
		// 4dp corner radius, shared by the preview and every swatch.
		float r = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		
		GradientDrawable gr = new GradientDrawable();
		gr.setCornerRadius(r);
		
		colorView.setBackground(gr);
		
		for ( int i = 0; i < PRESET_COLORS.length; i++ ) {
			View vi = new View(dialogView.getContext());
			vi.setMinimumHeight(dpMin);
			
		    GradientDrawable gd = new GradientDrawable();
		    gd.setCornerRadius(r);
		    gd.setColor(0xff000000|PRESET_COLORS[i]);
		    
			vi.setBackground(gd);
			// The tag holds the preset's opaque colour.
			vi.setTag(0xff000000|PRESET_COLORS[i]);
			vi.setOnClickListener(l);
			vi.setContentDescription(Integer.toHexString(PRESET_COLORS[i]));
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) vi.setTooltipText(Integer.toHexString(PRESET_COLORS[i]));
			
			if ( i == 0 ) presetLayout.addView(vi,params0);
			else presetLayout.addView(vi,params);
			
			vi = new View(dialogView.getContext());
			vi.setMinimumHeight(dpMin);
			
			gd = new GradientDrawable();
		    gd.setCornerRadius(r);
		    
			vi.setBackground(gd);
			vi.setOnClickListener(lt);
			// Tag 0 is the starting colour for the first swatch animation, since
			// updateGradientViews reads each tag back as an Integer.
			vi.setTag(0);
			
		   	if ( i == 0 ) gradLayout.addView(vi,params0);
		   	else gradLayout.addView(vi,params);

		}
		
		// Finds the first preset whose shade palette holds exactly the starting colour. If none
		// does, j stays -1 and the first preset's shades are shown. A match needs the full opaque
		// ARGB value.
		int i = 0, j = -1;
		
		while ( i < PRESET_COLORS.length ) {
			int[] cc = makeGradientPalette(PRESET_COLORS[i]);
			for ( int k = 0; k < cc.length; k++ ) {
				if ( cc[k] == color ) {
					j = i;
					break;
				}
			}
			if ( j > -1 ) break;
			i++;
		}
		
		updateGradientViews(PRESET_COLORS[j<0?0:j]);
		
		// The dialog closes only through its buttons, not by back or an outside tap.
		setCancelable(false);
		
		return builder.setView(dialogView)
				.setTitle(title)
				.setPositiveButton(android.R.string.ok, new DialogClickListener(0, this))
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
	
	public int currentColor() {
		// Alpha is always 0xff; each slider supplies one channel.
		return Color.argb(0xff, redSeek.getProgress(), greenSeek.getProgress(), blueSeek.getProgress());
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that onCreateDialog reads back.
		outState.putInt("color", currentColor());
	}

	/**
	 * Generates a 13 values palette running from black through the provided color to white.
	 * @param kolor The given color for the setup
	 * @return int[13] a range of colors
	 */
	public static int[] makeGradientPalette ( int kolor ) {
		// Forces full alpha so the gradient's middle stop is opaque.
		kolor |= 0xff000000;
		// The colour is drawn as a black to colour to white gradient across a 13×1 bitmap and each
		// pixel is sampled, which puts the given colour near pixel 6.
		Bitmap b = Bitmap.createBitmap(13, 1, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    	int[] colors = new int[] { Color.BLACK,kolor,Color.WHITE };
		p.setShader(new LinearGradient(0, 0, b.getWidth(),0, colors,null,Shader.TileMode.CLAMP));
		c.drawPaint(p);
		
		int[] result = new int[13];
		
		for ( int i = 0; i < 13; i++ ) {
			int pix = b.getPixel(i,0);
			// Pixel centres lie slightly inside the gradient, so for greys, where red, green and
			// blue are equal, the two ends are set to exact black and white.
			if ( Color.blue(kolor) == Color.red(kolor) && Color.blue(kolor)==Color.green(kolor) )
				 if ( i == 0 ) pix = Color.BLACK;
				 else if ( i == 12 ) pix = Color.WHITE;
			result[i] = pix;
		}
		
		// The scratch bitmap is freed once its pixels are copied out.
		b.recycle();
		
		return result;
	}
	
	/**
	 * Updates only the gradient based on the provided color.
	 * @param kolor A given color used to generate the gradient.
	 */
	public void updateGradientViews ( int kolor ) {
		int[] colors = makeGradientPalette(kolor);
		LinearLayout gl = (LinearLayout)dialogView.findViewById(R.id.gradient);
		// Assumes the shade row already holds thirteen views tagged with Integer colours, as
		// onCreateDialog sets up.
		for ( int i = 0; i < 13; i++ ) {
			int newColor = colors[i];					   
			View v = gl.getChildAt(i);
			int oldColor = (Integer) v.getTag();
							   
			v.setTag(newColor);
			// The label uses only the RGB part, so 0xff808080 reads as "808080".
			v.setContentDescription(Integer.toHexString(newColor&0xffffff));
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) v.setTooltipText(Integer.toHexString(newColor&0xffffff));
							   
			GradientDrawable gd = (GradientDrawable)v.getBackground();
				
			// The animator calls the drawable's setColor with colours blended over 500 ms.
			ObjectAnimator anim = ObjectAnimator.ofObject(gd, "color", new ArgbEvaluator(),
							   Integer.valueOf(oldColor), Integer.valueOf(newColor));
			anim.setDuration(500);
			anim.start();
		}
	}
	
	public void animateSliders ( int color ) {
		// The three channels animate together over 500 ms, each from its slider's current
		// position.
		ValueAnimator anim = ValueAnimator.ofInt(redSeek.getProgress(),Color.red(color));
		anim.setDuration(500);
		anim.addUpdateListener(new ProgressAnimationListener(redSeek));
		anim.start();
		
		anim = ValueAnimator.ofInt(greenSeek.getProgress(),Color.green(color));
		anim.setDuration(500);
		anim.addUpdateListener(new ProgressAnimationListener(greenSeek));
		anim.start();
		
		anim = ValueAnimator.ofInt(blueSeek.getProgress(),Color.blue(color));
		anim.setDuration(500);
		anim.addUpdateListener(new ProgressAnimationListener(blueSeek));
		anim.start();
	}
	
	// SeekBar.OnSeekBarChangeListener
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// This fires for programmatic changes as well, including every animation step, so the
		// preview follows the sliders as they move.
		GradientDrawable gd = (GradientDrawable)colorView.getBackground();
		gd.setColor(currentColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
