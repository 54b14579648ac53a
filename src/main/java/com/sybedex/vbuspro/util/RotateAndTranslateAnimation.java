/*
 * Combines a rotation and a movement in one Animation. initialize records the view's centre as the
 * pivot, and applyTransformation builds each frame's matrix from the interpolated time.
 */
package com.sybedex.vbuspro.util;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view in a straight line by the given deltas while it spins about its own centre.
 */
public class RotateAndTranslateAnimation extends Animation {

	private float fromXDelta, toXDelta, fromYDelta, toYDelta, fromDegrees, toDegrees;
	private float pivotX, pivotY;

	public RotateAndTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta,
			float fromDegrees, float toDegrees) {
		this.fromXDelta = fromXDelta;
		this.toXDelta = toXDelta;
		this.fromYDelta = fromYDelta;
		this.toYDelta = toYDelta;
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The view's size is known only when the animation is initialised, so the pivot stays at
		// 0,0 until then.
		pivotX = width / 2f;
		pivotY = height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		// Rotates first, about the centre, and then postTranslate moves the turned view, so the
		// spin stays around the view's own centre while it travels. For example, at time 0.5 of 0
		// to 360 degrees and 0 to 100 in x, the view is turned 180 degrees and shifted 50 pixels
		// right.
		t.getMatrix().setRotate(degrees, pivotX, pivotY);
		t.getMatrix().postTranslate(fromXDelta + (toXDelta - fromXDelta) * interpolatedTime,
				fromYDelta + (toYDelta - fromYDelta) * interpolatedTime);
	}
}
