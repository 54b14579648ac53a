/*
 * Supplies BaseAdapter's count and id methods from a list of string maps, leaving getView to
 * subclasses. A row's id is its position, so ids shift when rows are inserted or removed.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the list adapters: holds the screen and its rows, one map per row. Subclasses supply
 * only getView.
 */
public abstract class TheModelObjectAdapter extends BaseAdapter {

	protected Activity activity;
	protected ArrayList<HashMap<String, String>> data;

	public TheModelObjectAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		// The caller's list is kept without copying.
		data = d;
	}

	public ArrayList<HashMap<String, String>> getData() {
		return data;
	}

	public int getCount() {
		// Reads the caller's live list, so rows added to it are counted once the list is redrawn.
		return data.size();
	}

	/**
	 * Returns the position, not the row. Use getData().get(position) for the map.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
}
