/*
 * Binds Option entries to list rows. getView reuses the recycled row the list passes in when there
 * is one, otherwise it inflates the layout given at construction. It then copies the entry's name
 * and detail into the row's two text views.
 */
package com.sybedex.vbuspro.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the file choosers: the layout given shows the entry's name in android:id/text1 and its
 * detail in android:id/text2.
 */
public class FileArrayAdapter extends ArrayAdapter<Option> {

	/**
	 * The same resource handed to the superclass; it is inflated for each new row.
	 */
	private int layout;

	public FileArrayAdapter(Context context, int layout, List<Option> objects) {
		super(context, layout, objects);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row comes from this same adapter, so it already has both text views. The
		// layout must contain both ids, or findViewById returns null.
		if (v == null)
			v = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		Option o = getItem(position);
		((TextView) v.findViewById(android.R.id.text1)).setText(o.getName());
		((TextView) v.findViewById(android.R.id.text2)).setText(o.getData());
		return v;
	}
}
