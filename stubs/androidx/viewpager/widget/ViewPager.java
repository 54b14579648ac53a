// Stands in for androidx.viewpager.widget.ViewPager (an AAR no registry here serves as a jar):
// shows the adapter's current page and moves to the next or previous page on a swipe.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
	public static final int SCROLL_STATE_IDLE = 0;

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
	private PagerAdapter adapter;
	private Object page;
	private int current;
	private float downX;
	private boolean laidOut;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the adapter's first page. */
	public void setAdapter(PagerAdapter adapter) {
		if (this.adapter != null && page != null) this.adapter.destroyItem(this, current, page);
		this.adapter = adapter;
		page = null;
		current = 0;
		// Only page 0 is created; the library also creates neighbouring pages up to its offscreen
		// limit.
		if (adapter != null && adapter.getCount() > 0) page = adapter.instantiateItem(this, 0);
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return current;
	}

	/** Replaces the shown page by the one at item and tells the listeners. */
	public void setCurrentItem(int item) {
		// Out-of-range items are ignored, while the library clamps them to the first or last page.
		if (adapter == null || item < 0 || item >= adapter.getCount() || item == current) return;
		// The page left is destroyed at once; the library keeps neighbouring pages alive.
		if (page != null) adapter.destroyItem(this, current, page);
		current = item;
		page = adapter.instantiateItem(this, item);
		for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
			l.onPageSelected(item);
			l.onPageScrolled(item, 0f, 0);
			l.onPageScrollStateChanged(SCROLL_STATE_IDLE);
		}
	}

	/** As the real pager does, its first layout reports the shown page as scrolled into place. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!laidOut && page != null) {
			laidOut = true;
			for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) l.onPageScrolled(current, 0f, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > getWidth() / 8f;
	}

	/** A swipe over a quarter of the width moves one page the other way. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > getWidth() / 4f) setCurrentItem(current + (dx < 0 ? 1 : -1));
		}
		return true;
	}
}
