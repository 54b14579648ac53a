/*
 * Wraps ImageView's drawing in a circular clip. The circle is rebuilt from the current size on
 * every draw, so it follows resizes, and whatever the image view paints outside it is cut off.
 */
package com.sybedex.vbuspro.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A thumbnail clipped to the circle that fits the view.
 */
public class RoundedImageView extends ImageView {

	private Path clip = new Path();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore confine the clip to this draw, so later drawing on the canvas is not
		// clipped.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
