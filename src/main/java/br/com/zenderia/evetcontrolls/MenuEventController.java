/*
 * Slides a RelativeLayout sideways and back. open plays a 400 ms translate animation and, when it
 * ends, swaps the animated offset for real margins so the shift stays in the layout. close plays a
 * resource animation and resets the margins to zero at once. The static display field is written
 * by open's end listener.
 */
package br.com.zenderia.evetcontrolls;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import br.com.zenderia.R;

public class MenuEventController {
	
	public static Display display;

	public static void open(final Context context, final RelativeLayout layout) {

		final int width = layout.getMeasuredWidth();
		
		// This is 80% of the layout's measured width, so a 1000 px layout animates 800 px. The
		// final margin set in the listener uses 80% of the display width instead.
		final int move = (int) (layout.getMeasuredWidth() * 0.8);

		TranslateAnimation anim = new TranslateAnimation(0, move, 0, 0);
		anim.setDuration(400);
		anim.setFillAfter(true);
		anim.setFillBefore(true);
		anim.setDetachWallpaper(true);
		layout.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@SuppressWarnings("deprecation")
			@Override
			public void onAnimationEnd(Animation animation) {	
				display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				int w = (int) (display.getWidth() * 0.8);
				// Clearing the fill-after transform before applying margins keeps the view from
				// being offset by both the animation and the margin.
				layout.clearAnimation();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layout.getLayoutParams());
				// Worked example: a layout width of 1000 on a 1000 px display gives a left margin
				// of 800 and a right margin of 1800.
				params.setMargins(w, 0, width + w, 0);
				layout.setLayoutParams(params);
			}
		});
	}

	public static void close(Context context, RelativeLayout layout) {
		Animation out = AnimationUtils.loadAnimation(context, R.anim.push_left_in_80);
		layout.startAnimation(out);
		// Margins are zeroed right away, while the slide-back animation is still playing.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		layout.setLayoutParams(params);
	}
	
}
