/*
 * Draws a clock face in onDraw from three stored ints: a white disc with a grey rim, twelve tick
 * marks, and three hands. setTime stores the values and invalidates the view to redraw it. The
 * single hand helper turns an angle and two radii into a line, which serves for both ticks and
 * hands.
 */
package com.sybedex.vbuspro.view.organiser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An analog clock face whose hour, minute and second hands show the time last set.
 */
public class TaskClockView extends View {

	private int hours, minutes, seconds;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TaskClockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTime(int hours, int minutes, int seconds) {
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius fits the smaller side less 4 pixels, so the 4-pixel rim stroke is not cut off
		// at the edges.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 4;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(4);
		canvas.drawCircle(cx, cy, r, paint);
		for (int i = 0; i < 12; i++)
			hand(canvas, cx, cy, i * 30, r * 0.85f, r);
		// The hour hand moves with the minutes: 3:30 gives (3 + 0.5) * 30 = 105 degrees.
		hand(canvas, cx, cy, (hours % 12 + minutes / 60f) * 30, 0, r * 0.5f);
		// 6 degrees per minute; for example, 20 minutes 30 seconds gives 20.5 * 6 = 123 degrees.
		hand(canvas, cx, cy, (minutes + seconds / 60f) * 6, 0, r * 0.75f);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(2);
		// Uses whole seconds only, so the second hand moves in steps.
		hand(canvas, cx, cy, seconds * 6, 0, r * 0.9f);
	}

	/** Draws a line at the given angle (degrees clockwise from 12) between two distances from the centre. */
	private void hand(Canvas canvas, float cx, float cy, float degrees, float from, float to) {
		double a = Math.toRadians(degrees);
		// Angles are clockwise from 12. Screen y grows downward, so -cos points up at 0 degrees
		// and sin points right at 90.
		float sx = (float) Math.sin(a), sy = (float) -Math.cos(a);
		canvas.drawLine(cx + sx * from, cy + sy * from, cx + sx * to, cy + sy * to, paint);
	}
}
