/*
 * Builds every adapter view at once into one horizontal LinearLayout inside the scroll view, with
 * no recycling, so every item's view exists at the same time.
 */
package com.sybedex.vbuspro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row that scrolls sideways and shows every item of its adapter, e.g. the images linked to a
 * note or a stock item.
 */
public class HorizontialListView extends HorizontalScrollView {

	private LinearLayout row;

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		// A HorizontalScrollView holds a single child, so all items go into this row.
		addView(row);
	}

	public void setAdapter(ListAdapter adapter) {
		// Each call rebuilds the row from scratch. Later changes to the adapter show only when
		// setAdapter is called again.
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++)
			row.addView(adapter.getView(i, null, row));
	}
}
