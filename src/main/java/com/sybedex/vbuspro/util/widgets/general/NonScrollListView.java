/*
 * A ListView that measures itself at the full height of all its rows and writes that height into
 * its layout params, so it does not scroll by itself.
 */
package com.sybedex.vbuspro.util.widgets.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NonScrollListView extends ListView {

	public NonScrollListView(Context context) {
		super(context);
	}

	public NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NonScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // Integer.MAX_VALUE >> 2 is a very large bound that still fits the 30 size bits of a
	    // MeasureSpec, because the top two bits hold the mode.
	    int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	            View.MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);

	    // Layout params must already be set here, or this throws NullPointerException.
	    android.view.ViewGroup.LayoutParams params = getLayoutParams();
	    params.height = getMeasuredHeight();
	}  

}
