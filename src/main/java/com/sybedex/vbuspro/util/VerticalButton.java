/*
 * Measures with width and height swapped, then draws the caption itself on a canvas turned a
 * quarter turn counter-clockwise. super.onDraw is not called, so TextView's own text never appears
 * and only the rotated caption shows.
 */
package com.sybedex.vbuspro.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A tab of the vertical tab strips. Its layout params are given as for a horizontal button: the
 * width is the tab's length, laid along the screen's height, and the caption reads bottom to top.
 */
public class VerticalButton extends Button {

	public VerticalButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measured width is fitted to the parent's height limit and the measured height to its
		// width limit.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.setTextAlign(Paint.Align.CENTER);
		// A caption longer than the tab is drawn smaller, so that it shows whole.
		float size = paint.getTextSize();
		// After rotation the caption runs along the height, so the room is the height less the
		// left and right padding, which lie along the text.
		float room = getHeight() - getPaddingLeft() - getPaddingRight();
		float length = paint.measureText(getText().toString());
		if (length > room && room > 0) {
			// The size is scaled by the ratio: 200 pixels of text in 150 pixels of room at size 20
			// becomes 15.
			paint.setTextSize(size * room / length);
		}
		canvas.save();
		// Translating down by the height and rotating -90 makes x run up from the bottom edge and
		// y run across the width, so the text reads bottom to top.
		canvas.translate(0, getHeight());
		canvas.rotate(-90);
		// x at half the height centres the text along the tab. The y value puts the text's middle
		// at half the width, since ascent is negative.
		canvas.drawText(getText().toString(), getHeight() / 2f,
				(getWidth() - paint.ascent() - paint.descent()) / 2f, paint);
		canvas.restore();
		// Puts back the paint's original size, because TextView keeps using this paint.
		paint.setTextSize(size);
	}
}
