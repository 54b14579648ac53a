/*
 * Turns each map in a list into a row with a title, an optional thumbnail and a colored badge,
 * reading the keys "attribute", "value", "value_1" and "value_2". getView reuses a recycled row
 * when it is offered and inflates a new one only when it is not, then fills it from the map at
 * that position.
 */
package com.sybedex.vbuspro.view.sales;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybedex.vbuspro.ImageLoader;
import com.sybedex.vbuspro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionAdapterA extends BaseAdapter {

	protected Activity activity;
	protected ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so every instance shares one inflater, and each constructor replaces it with the one
	 * from its own activity.
	 */
	protected static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	boolean showImages = false;

	public ActionAdapterA(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position as an Integer, not the map, so callers that need a row's data must
		// index data themselves.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Recycled rows keep the state they had before, which is why the thumbnail and badge
		// visibility are set on both branches below.
		if (convertView == null)
			vi = inflater.inflate(R.layout.stock_details_short_b, null);

		TextView name = (TextView) vi.findViewById(R.id.name); // title
		TextView coloredText1 = (TextView) vi.findViewById(R.id.coloredText1);
		TextView coloredText2 = (TextView) vi.findViewById(R.id.coloredText2);
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image); // thumb image

		HashMap<String, String> action = new HashMap<String, String>();
		action = data.get(position);

		// Setting all values in listview
		String attribute = action.get("attribute");
		String value = action.get("value");
		String value1 = action.get("value_1");
		String value2 = action.get("value_2");
		if (thumb_image != null) {
			// value_2 holds a drawable resource id
			if (value2 != null) {
				// Integer.parseInt throws NumberFormatException if value_2 is not a whole number.
				thumb_image.setImageResource(Integer.parseInt(value2));
				thumb_image.setVisibility(View.VISIBLE);
			} else {
				thumb_image.setVisibility(View.GONE);
			}
		}

		// Only the exact strings "RED", "BLUE" and "YELLOW" pick their own background; any other
		// non-null value, such as "GREEN", takes the fourth color.
		if (value != null) {
			if (value.equals("RED")) {
				coloredText2.setBackgroundColor(Color.parseColor("#CC3030"));
			} else if (value.equals("BLUE")) {
				coloredText2.setBackgroundColor(Color.parseColor("#303050"));
			} else if (value.equals("YELLOW")) {
				coloredText2.setBackgroundColor(Color.parseColor("#B0B020"));
			} else {
				coloredText2.setBackgroundColor(Color.parseColor("#308030"));
			}
		}
		if (value1 != null) {
			coloredText2.setText(value1);
			coloredText2.setVisibility(View.VISIBLE);
		} else {
			// A row without value_1 hides the badge.
			coloredText2.setVisibility(View.GONE);
		}
		name.setText(attribute);
		// coloredText1 is always cleared, so a recycled row never shows old text there.
		coloredText1.setText("");

		return vi;
	}
}
