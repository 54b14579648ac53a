/*
 * A Builder collects the text, anchor, gravity, offsets, colour and timings. make wraps it in a
 * TooltipView, whose show posts a delayed job on the activity's decor view. That job measures a
 * padded TextView, places it by the anchor's screen position and gravity, and opens it in a
 * non-focusable PopupWindow; a second job closes it after closeAfter. The builder is read only
 * when the job runs, so changes made after show but before the delay ends still take effect.
 */
package com.sybedex.vbuspro.baloon.tooltip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Balloon tips: a bubble of text beside an anchor view or at a screen point, shown after a delay
 * and closed by the close policy or after its time.
 */
public class Tooltip {

	public static boolean dbg = false;

	public enum Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

	/**
	 * Holds no settings, and closePolicy does not keep the policy it is passed.
	 */
	public static class ClosePolicy {
		/** Any touch closes the tip and still reaches the screen below. */
		public static final ClosePolicy TOUCH_ANYWHERE_NO_CONSUME = new ClosePolicy();
	}

	public static class Builder {
		int id;
		/**
		 * Both are in milliseconds. A closeAfter of 0 leaves the tip open until it is touched; a
		 * showDelay of 0 shows it on the next turn of the message loop.
		 */
		long closeAfter, showDelay;
		CharSequence text;
		/**
		 * A maxWidth of 0 leaves the width unbounded; textColor also picks the bubble colour.
		 */
		int offSetX, offSetY, maxWidth, textColor = Color.BLACK;
		View anchorView;
		Point anchorPoint;
		/**
		 * CENTER centres the tip on its anchor in both directions.
		 */
		Gravity gravity = Gravity.CENTER;

		public Builder(int id) {
			this.id = id;
		}

		/**
		 * Only ms is kept, as the time after which the tip closes itself.
		 */
		public Builder closePolicy(ClosePolicy policy, long ms) {
			closeAfter = ms;
			return this;
		}

		public Builder text(CharSequence text) {
			this.text = text;
			return this;
		}

		public Builder offSetX(int x) {
			offSetX = x;
			return this;
		}

		public Builder offSetY(int y) {
			offSetY = y;
			return this;
		}

		public Builder textColor(int color) {
			textColor = color;
			return this;
		}

		public Builder anchor(View view, Gravity gravity) {
			anchorView = view;
			this.gravity = gravity;
			return this;
		}

		/**
		 * A point anchor has no size, so CENTER centres the tip on the point. When both anchors
		 * are set, the view is used.
		 */
		public Builder anchor(Point point, Gravity gravity) {
			anchorPoint = point;
			this.gravity = gravity;
			return this;
		}

		/** Tips are placed as computed; the screen's edges don't move them. */
		public Builder fitToScreen(boolean fit) {
			return this;
		}

		public Builder maxWidth(int width) {
			maxWidth = width;
			return this;
		}

		public Builder showDelay(long ms) {
			showDelay = ms;
			return this;
		}

		/** The bubble is a plain box, drawn without an arrow. */
		public Builder toggleArrow(boolean arrow) {
			return this;
		}

		/**
		 * Returns the same builder, so later setter calls still change the tip.
		 */
		public Builder build() {
			return this;
		}
	}

	public static TooltipView make(Context context, Builder builder) {
		return new TooltipView(context, builder);
	}

	public static class TooltipView {
		private final Context context;
		private final Builder b;

		TooltipView(Context context, Builder builder) {
			this.context = context;
			this.b = builder;
		}

		/**
		 * Opens the bubble after the builder's delay, beside its anchor by gravity and moved by the
		 * offsets. A light text gets a dark bubble, a dark text a light one.
		 */
		public void show() {
			// Without an activity behind the context, nothing is shown.
			final Activity act = Utils.getActivity(context);
			if (act == null)
				return;
			final View root = act.getWindow().getDecorView();
			root.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The delay may outlast the screen, so a finishing activity or a detached
					// window skips showing.
					if (act.isFinishing() || root.getWindowToken() == null)
						return;
					TextView tv = new TextView(act);
					tv.setText(b.text);
					tv.setTextColor(b.textColor);
					tv.setPadding(16, 8, 16, 8);
					if (b.maxWidth > 0)
						tv.setMaxWidth(b.maxWidth);
					int c = b.textColor;
					// Weighted brightness, with weights that sum to 1000, so 160000 means 160 of
					// 255. Example: white scores 255000 and gets the dark bubble, black scores 0
					// and gets the light one.
					boolean light = Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 > 160000;
					tv.setBackgroundColor(light ? Color.rgb(51, 51, 51) : Color.rgb(255, 248, 220));
					// UNSPECIFIED lets the text take its natural size, capped by maxWidth; w and h
					// then size the popup.
					tv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
					int w = tv.getMeasuredWidth(), h = tv.getMeasuredHeight();
					int[] at = new int[2];
					int aw = 0, ah = 0;
					if (b.anchorView != null) {
						b.anchorView.getLocationOnScreen(at);
						aw = b.anchorView.getWidth();
						ah = b.anchorView.getHeight();
					} else if (b.anchorPoint != null) {
						at[0] = b.anchorPoint.x;
						at[1] = b.anchorPoint.y;
					}
					// The tip starts centred. Example: a 100x40 anchor at 10,200 and a 60x20 tip
					// give 30,210. LEFT gives x=-50 and RIGHT x=110, each keeping y; TOP and
					// BOTTOM change only y.
					int x = at[0] + (aw - w) / 2, y = at[1] + (ah - h) / 2;
					if (b.gravity == Gravity.LEFT) x = at[0] - w;
					else if (b.gravity == Gravity.RIGHT) x = at[0] + aw;
					else if (b.gravity == Gravity.TOP) y = at[1] - h;
					else if (b.gravity == Gravity.BOTTOM) y = at[1] + ah;
					// Not focusable, so the screen below keeps focus and key input.
					final PopupWindow popup = new PopupWindow(tv, w, h, false);
					popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					popup.setOutsideTouchable(true);
					// Any touch closes the tip and returns false, so the touch still goes on to
					// the view it was meant for.
					popup.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, android.view.MotionEvent event) {
							popup.dismiss();
							return false;
						}
					});
					Utils.log("Tooltip", 3, "show %d at %d,%d", b.id, x, y);
					// The offsets are added after gravity has placed the tip.
					popup.showAtLocation(root, android.view.Gravity.NO_GRAVITY, x + b.offSetX, y + b.offSetY);
					if (b.closeAfter > 0)
						root.postDelayed(new Runnable() {
							@Override
							public void run() {
								// A touch may already have closed the tip, so it is dismissed only
								// while still showing.
								if (popup.isShowing() && !act.isFinishing())
									popup.dismiss();
							}
						}, b.closeAfter);
				}
			}, b.showDelay);
		}
	}
}
