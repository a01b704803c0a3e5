/*
 * Draws a filled circle whose colour is chosen by progressColorType.
 */
package com.ellebex.net.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// A solid circle in the colour of the position's result: none yet, win, lose, tie.
public class SmallProgressView extends View {

	/**
	 * Index 0 is the default before any set, and 1 to 3 follow PositionStatus order plus one; a
	 * type outside 0 to 3 throws when the view is drawn.
	 */
	private static final int[] COLORS = {Color.LTGRAY, 0xFF43A047, 0xFFE53935, 0xFF1E88E5};
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progressColorType;

	public SmallProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getProgressColorType() {
		return progressColorType;
	}

	public void setProgressColorType(int type) {
		progressColorType = type;
		// invalidate schedules a redraw with the new colour.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(COLORS[progressColorType]);
		// Centred, with a radius of half the height, so it fills a square view.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getHeight() / 2f, paint);
	}
}
