/*
 * Paints the badge before TextView draws the text. A full circle in the stroke colour goes down
 * first, then a smaller one in the fill colour, so the ring is the strip left between them. Each
 * setter stores a value and calls invalidate to redraw. Both colours start transparent, so only
 * the text shows until they are set.
 */
package com.sybedex.vbuspro.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A round badge: a filled circle with an optional ring, and the text (an initial) centred on it.
 */
public class CircularTextView extends TextView {

	private int strokeWidth = 0;
	private int strokeColor = Color.TRANSPARENT;
	private int solidColor = Color.TRANSPARENT;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircularTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Radius of the largest centred circle that fits; for example, a 100 by 60 view gets
		// radius 30.
		float r = Math.min(getWidth(), getHeight()) / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(strokeColor);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
		paint.setColor(solidColor);
		// Painted over the first circle, leaving a ring strokeWidth pixels wide. With a width of 0
		// the fill covers the ring entirely.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - strokeWidth, paint);
		// Text is drawn last so that it sits above both circles.
		super.onDraw(canvas);
	}

	public void setStrokeWidth(int dp) {
		// Converted from dp to pixels and truncated: 2 dp at density 1.5 gives 3 pixels.
		strokeWidth = (int) (dp * getResources().getDisplayMetrics().density);
		invalidate();
	}

	public void setStrokeColor(int r, int g, int b) {
		strokeColor = Color.rgb(r, g, b);
		invalidate();
	}

	public void setSolidColor(int r, int g, int b) {
		solidColor = Color.rgb(r, g, b);
		invalidate();
	}

	public void setSolidColor(String color) {
		// parseColor throws IllegalArgumentException for a string it can't read, before solidColor
		// changes.
		solidColor = Color.parseColor(color);
		invalidate();
	}
}
