/*
 * An ArrayAdapter for spinner rows that uses the spinner_row layout, with a text label and a
 * circle badge that shows the item's first character. Background and text colours come from
 * per-position vectors when an entry exists. Otherwise they come from a single colour pair passed
 * to the constructor, with grey as the background fallback.
 */
package com.sybedex.vbuspro.util.widgets.general;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.CircularTextView;

import java.util.List;
import java.util.Vector;

public class SpinnerImageAdapter extends ArrayAdapter<String>{

	Context context; 
	List<String> list;
	/**
	 * Both vectors start empty, so only the third constructor gives per-position colours.
	 */
	Vector<Integer> colors = new Vector<Integer>();
	Vector<Integer> txtColors = new Vector<Integer> ();
	double size = -1;
	/**
	 * -1 means no single colour was given. theTextColor copies -1 when the object is built, and
	 * only the two-colour constructor replaces it.
	 */
	Integer theColor = -1;
	Integer theTextColor = theColor;

	public SpinnerImageAdapter(Context context, int textViewResourceId, List<String> objects) { 
		super(context, textViewResourceId, objects); 
		this.list = objects; 
		this.context = context;
	} 

	/**
	 *
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 * @param colors - background color
	 * @param txtColors - text color
	 */
	public SpinnerImageAdapter(Context context, int textViewResourceId, List<String> objects, Integer colors, Integer txtColors) {
		super(context, textViewResourceId, objects);
		this.list = objects;
		this.context = context;
		this.theColor = colors;
		this.theTextColor = txtColors;
	}

	public SpinnerImageAdapter(Context context, int textViewResourceId, List<String> objects, Vector<Integer> colors,
			Vector<Integer> txtColors, double size) { 
		super(context, textViewResourceId, objects); 
		this.list = objects; 
		this.context = context;
		this.colors = colors;
		this.txtColors = txtColors;
		this.size = size;

	} 

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) { 
		LayoutInflater inflater = LayoutInflater.from(context); 
		View view = inflater.inflate(R.layout.spinner_row, null); 
		TextView tv = (TextView) view.findViewById(android.R.id.text1);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.textL);
		// Background order: the entry in colors for this position, then theColor, then grey
		// #BBBBBB.
		if(colors.size() > position) {
			layout.setBackgroundColor(colors.get(position).intValue());
		} else {
			if (theColor != -1) {
				layout.setBackgroundColor(theColor);
			} else {
				layout.setBackgroundColor(Color.parseColor("#BBBBBB"));
			}
		}
		// Text colour falls back to theTextColor, and when that is also -1 the layout's own colour
		// stays.
		if (txtColors != null && txtColors.size() > position) {
			tv.setTextColor(txtColors.get(position).intValue());
		} else {
			if (theTextColor != -1) {
				tv.setTextColor(theTextColor);
			}
		}
		if (size > 0) {
			tv.setTextSize((float) size);
		}
		String textS = "";
		// A position past the end of list shows the first item. An empty list shows an empty
		// string and leaves the badge without text.
		if (list.size() > position) {
			textS = list.get(position); 
		} else {
			if (list.size() > 0) {
				textS = list.get(0);
			}
		}
		tv.setText(textS); 
		CircularTextView ctv = (CircularTextView) view.findViewById(R.id.circularTextView);
		this.setTheCircle(ctv,textS,position);
		return view; 
	} 

	/**
	 * Draws a white badge with black text holding the first character of textS. Null or empty text
	 * sets no character.
	 */
	void setTheCircle(CircularTextView ctv, String textS, int position) {
		ctv.setSolidColor("#FFFFFF");
		ctv.setTextColor(Color.BLACK);
		if (textS != null && textS.length() > 0) {
			ctv.setText(textS.substring(0, 1));
		}
	}
}
