/*
 * List adapter that shows, for each row map, the value under "attribute" in the `messageName` text
 * of the `message_details` layout, reusing a recycled row view when one is given.
 */
package com.sybedex.vbuspro.dropbox;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class DropboxAdapter extends TheModelObjectAdapter {

	/**
	 * Static, so each new adapter's constructor replaces the inflater that all instances share.
	 */
	private static LayoutInflater inflater = null;
	public DropboxAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a, d);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Inflates a row only when no recycled view is passed in.
		if (convertView == null)
			vi = inflater.inflate(R.layout.message_details, null);
		
		TextView subject = (TextView) vi.findViewById(R.id.messageName);

		
		HashMap<String, String> message = data.get(position);
		subject.setText(message.get("attribute"));

		
		return vi;
	}
}
