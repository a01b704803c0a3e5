/*
 * Flashes a view's background in a colour that then fades away.
 */
package com.ellebex.net.animation;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

public class AnimationManager {

	// The view's background takes the colour and fades out.
	public static void startRateBlinkAnimation(Activity activity, View view, int color) {
		ColorDrawable background = new ColorDrawable(color);
		view.setBackground(background);
		// The alpha of the drawable just set goes from opaque 255 to 0 over 800 ms.
		ObjectAnimator.ofInt(background, "alpha", 255, 0).setDuration(800).start();
	}
}
