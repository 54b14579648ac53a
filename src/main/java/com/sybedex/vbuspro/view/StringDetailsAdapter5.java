/*
 * Shows six-column rows (a name and five values) from string_details_5. Underscore-marked headings
 * are bold on a pale background, and plain rows alternate light grey and white by position. Unlike
 * StringDetailsAdapter3, it adds no indent or padding and shows no image. getView sets the
 * typeface on all six views and a background on every call, so recycled rows are restyled fully.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class StringDetailsAdapter5 extends StringDetailsAdapter3 {
	
	/**
	 * This private static field hides StringDetailsAdapter3's. The super constructor still assigns
	 * the parent's copy, then this constructor assigns this one, which getView uses.
	 */
	private static LayoutInflater inflater = null;
	
    public StringDetailsAdapter5(Activity a, ArrayList<HashMap<String, String>> d) {
    	super(a, d);
    	inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.string_details_5, null);

        TextView attribute = (TextView)vi.findViewById(R.id.name); // description
        TextView value = (TextView)vi.findViewById(R.id.value); // object
        TextView value_1 = (TextView)vi.findViewById(R.id.value_1);
        TextView value_2 = (TextView)vi.findViewById(R.id.value_2);
        TextView value_3 = (TextView)vi.findViewById(R.id.value_3);
        TextView value_4 = (TextView)vi.findViewById(R.id.value_4);

        // Setting all values in listview
        HashMap<String, String> user = data.get(position);
        String attributeStr = user.get("attribute");
        String valueStr = user.get("value");
        String value_1Str = user.get("value_1");
        String value_2Str = user.get("value_2");
        String value_3Str = user.get("value_3");
        String value_4Str = user.get("value_4");
        boolean plainRow;
        
        // Headings lose every underscore and are passed through unfolded. Plain names longer than
        // 12 characters go through NumberUtils.foldString with width 12.
        if (attributeStr.startsWith("_")) {
        	attributeStr = attributeStr.replace("_", "");
        	
        	attribute.setTypeface(null, Typeface.BOLD);
        	value.setTypeface(null, Typeface.BOLD);
        	value_1.setTypeface(null, Typeface.BOLD);
        	value_2.setTypeface(null, Typeface.BOLD);
        	value_3.setTypeface(null, Typeface.BOLD);
        	value_4.setTypeface(null, Typeface.BOLD);
        	plainRow = false;
        	
        } else {
        	if (attributeStr != null && attributeStr.length() > 12) {
        		attributeStr = NumberUtils.foldString(attributeStr, 12);
        	}
        	
        	attribute.setTypeface(null, Typeface.NORMAL);
        	value.setTypeface(null, Typeface.NORMAL);
        	value_1.setTypeface(null, Typeface.NORMAL);
        	value_2.setTypeface(null, Typeface.NORMAL);
        	value_3.setTypeface(null, Typeface.NORMAL);
        	value_4.setTypeface(null, Typeface.NORMAL);
        	plainRow = true;
        }
        
       attribute.setText(attributeStr);
       value.setText(valueStr);
       value_1.setText(value_1Str);
       value_2.setText(value_2Str);
       value_3.setText(value_3Str);
       value_4.setText(value_4Str);
       
       // Headings use #EFEFEF whatever their position. Plain rows at even positions are light grey
       // and odd ones white, so position 4 is #DDDDDD and position 5 is #FFFFFF.
       if (plainRow) {
	       if (position % 2 == 0) {
	    	   vi.setBackgroundColor(Color.parseColor("#DDDDDD")); // light grey: #DDDDDD  
	       } else {
	    	   vi.setBackgroundColor(Color.parseColor("#FFFFFF")); // white: #FFFFFF
	       }
       } else {
    	   vi.setBackgroundColor(Color.parseColor("#EFEFEF")); // headings
       }
       
        return vi;
    }
}
