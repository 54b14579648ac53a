/*
 * Shows two-column name/value rows in two styles. An attribute starting with an underscore marks a
 * bold heading, and all other rows are indented normal-weight detail lines. getView reuses or
 * inflates string_details, reads the "attribute" and "value" entries of the row's map, and sets
 * both text and typeface on every call, so recycled rows are fully restyled.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class StringDetailsAdapter extends TheModelObjectAdapter {
	/**
	 * Static, so it is shared by all instances and replaced each time an adapter is constructed.
	 */
	private static LayoutInflater inflater = null;
	
    public StringDetailsAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
    	super(a, d);
    	inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.string_details, null);

        TextView attribute = (TextView)vi.findViewById(R.id.name); // description
        TextView value = (TextView)vi.findViewById(R.id.value); // object

        // Setting all values in listview
        HashMap<String, String> user = data.get(position);
        String attributeStr = user.get("attribute");
        String valueStr = user.get("value");
        
        
        // Headings drop every underscore and get 3 spaces of indent plus 3 trailing spaces on the
        // value; detail rows get 7 of each. So "_Totals" becomes "   Totals" and "Rent" becomes "
        // Rent". A missing value is concatenated as the text "null".
        if (attributeStr.startsWith("_")) {
        	attributeStr = "   " + attributeStr.replace("_", "");
        	valueStr = valueStr + "   ";
        	attribute.setTypeface(null, Typeface.BOLD);
        	value.setTypeface(null, Typeface.BOLD);
        } else {
        	if (attributeStr != null && attributeStr.length() > 18) {
        		attributeStr = NumberUtils.foldString(attributeStr, 18);
        	}
        	attributeStr = "       " + attributeStr;
        	valueStr = valueStr + "       ";
        	attribute.setTypeface(null, Typeface.NORMAL);
        	value.setTypeface(null, Typeface.NORMAL);
        }

       attribute.setText(attributeStr);
       value.setText(valueStr);

        return vi;
    }
}
