/*
 * A variant of StringDetailsAdapter3 on the same string_details_3 layout that shows the two value
 * columns swapped. The "value_1" entry, padded, goes in the value view and the "value" entry goes
 * in the value_1 view. It uses the inflater StringDetailsAdapter3 set and always hides the list
 * image. It sets the background inside each branch rather than after the text.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class StringDetailsAdapter3a extends StringDetailsAdapter3 {
	
    public StringDetailsAdapter3a(Activity a, ArrayList<HashMap<String, String>> d) {
    	super(a, d);
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.string_details_3, null);

        TextView attribute = (TextView)vi.findViewById(R.id.name); // description
        TextView value = (TextView)vi.findViewById(R.id.value); // object
        TextView value_1 = (TextView)vi.findViewById(R.id.value_1);
        
        ImageView image = (ImageView)vi.findViewById(R.id.list_image);

        image.setVisibility(View.GONE);

        // Setting all values in listview; the two value columns are swapped here
        HashMap<String, String> user = data.get(position);
        String attributeStr = user.get("attribute");
        String valueStr = user.get("value");
        String value_1Str = user.get("value_1");
        String valueTextStr;
        
        if (attributeStr.startsWith("_")) {
        	attributeStr = attributeStr.replace("_", "");
        	valueTextStr = value_1Str + " ";
        	attribute.setTypeface(null, Typeface.BOLD);
        	value.setTypeface(null, Typeface.BOLD);
        	value_1.setTypeface(null, Typeface.BOLD);
        	
        	// A heading at position 0 is white text on dark grey. Later headings are black on
        	// white with no indent, unlike the parent's sub-headings.
        	if (position == 0) {
        		vi.setBackgroundColor(Color.parseColor("#909090"));
        		
        		attribute.setTextColor(Color.WHITE);
            	value.setTextColor(Color.WHITE);
            	value_1.setTextColor(Color.WHITE);
        	} else {
        		vi.setBackgroundColor(Color.parseColor("#FFFFFF"));
        		
        		attribute.setTextColor(Color.BLACK);
            	value.setTextColor(Color.BLACK);
            	value_1.setTextColor(Color.BLACK);
        	}
        	
        } else {
        	
        	vi.setBackgroundColor(Color.parseColor("#FFFFFF"));
        	
        	// upper-case names are wider, so they are folded earlier
        	int foldStrInt = 12;
            // Names made only of capital letters and spaces fold at 10 characters instead of 12.
            // "ACCOUNTS PAYABLE" (16 characters) is folded at 10, while "Accounts payable" is
            // folded at 12.
            if (attributeStr.matches("[A-Z ]*")) {
            	foldStrInt = 10;
            }
            
        	if (attributeStr != null && attributeStr.length() > foldStrInt) {
        		attributeStr = NumberUtils.foldString(attributeStr, foldStrInt);
        	}
        	// Plain rows get a 2-space indent and 7 trailing spaces on the shown "value_1" text;
        	// headings get only 1 trailing space.
        	attributeStr = "  " + attributeStr;
        	valueTextStr = value_1Str + "       ";
        	attribute.setTypeface(null, Typeface.NORMAL);
        	value.setTypeface(null, Typeface.NORMAL);
        	value_1.setTypeface(null, Typeface.NORMAL);
        	
        	attribute.setTextColor(Color.BLACK);
        	value.setTextColor(Color.BLACK);
        	value_1.setTextColor(Color.BLACK);
        }

       attribute.setText(attributeStr);
       value.setText(valueTextStr);
       value_1.setText(valueStr);

        return vi;
    }
    
}
