/*
 * Lays out three-column list rows in three styles: a top heading at position 0, underscore-marked
 * sub-headings with the list image shown, and plain rows with alternating backgrounds. getView
 * resets the image, fonts and colours on every call. It sets the plainRow and topHeading flags to
 * choose the style before painting the background, so a recycled row carries nothing over from its
 * last position. The "value_1" entry is shown as given, without padding.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class StringDetailsAdapter3 extends TheModelObjectAdapter {
	/**
	 * Protected and static so that StringDetailsAdapter3a can inflate with it. Every construction,
	 * including one of a subclass, reassigns it.
	 */
	protected static LayoutInflater inflater = null;
	
    public StringDetailsAdapter3(Activity a, ArrayList<HashMap<String, String>> d) {
    	super(a, d);
    	inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        
    	boolean plainRow = true;
    	boolean topHeading = false;
    	int normalTextSizeMax = 18;
    	
        if (convertView == null)
            vi = inflater.inflate(R.layout.string_details_3, null);
        
        TextView attribute = (TextView)vi.findViewById(R.id.name); // description
        TextView value = (TextView)vi.findViewById(R.id.value); // object
        TextView value_1 = (TextView)vi.findViewById(R.id.value_1);
        ImageView image = (ImageView)vi.findViewById(R.id.list_image);

        // Hidden by default; only the sub-heading branch at the end makes it visible again.
        image.setVisibility(View.GONE);
        
        // Setting all values in listview
        HashMap<String, String> user = data.get(position);
        String attributeStr = user.get("attribute");
        String valueStr = user.get("value");
        String value_1Str = user.get("value_1");
        
        if (attributeStr.startsWith("_")) {
        	plainRow = false;
        	attributeStr = "   " + attributeStr.replace("_", "");
        	valueStr = valueStr + " ";
        	attribute.setTypeface(null, Typeface.BOLD);
        	value.setTypeface(null, Typeface.BOLD);
        	value_1.setTypeface(null, Typeface.BOLD);
        	
        	// Only a heading at the first position is a top heading. A heading anywhere else gets
        	// 6 more spaces, so "_Costs" at position 3 is shown as nine spaces followed by
        	// "Costs".
        	if (position == 0) {
        		topHeading = true;
        		attribute.setTextColor(Color.WHITE);
            	value.setTextColor(Color.WHITE);
            	value_1.setTextColor(Color.WHITE);
        	} else {
        		attributeStr = "      " + attributeStr;
        		attribute.setTextColor(Color.BLACK);
            	value.setTextColor(Color.BLACK);
            	value_1.setTextColor(Color.BLACK);
        	}
        	
        } else {
        	if (attributeStr != null && attributeStr.length() > normalTextSizeMax) {
        		attributeStr = NumberUtils.foldString(attributeStr, normalTextSizeMax);
        	}
        	attributeStr = "    " + attributeStr;
        	valueStr = valueStr + "       ";
        	attribute.setTypeface(null, Typeface.NORMAL);
        	value.setTypeface(null, Typeface.NORMAL);
        	value_1.setTypeface(null, Typeface.NORMAL);
        	attribute.setTextColor(Color.BLACK);
        	value.setTextColor(Color.BLACK);
        	value_1.setTextColor(Color.BLACK);
        }

       attribute.setText(attributeStr);
       value.setText(valueStr);
       value_1.setText(value_1Str);
       
       // Plain rows at even positions are light grey and odd ones white, for example positions 2
       // and 3. The alternation uses the list position, so headings count too.
       if (plainRow) {
	       // plain rows alternate between light grey and white
	       if (position % 2 == 0) {
	    	   vi.setBackgroundColor(Color.parseColor("#DDDDDD")); // light grey: #DDDDDD  
	       } else {
	    	   vi.setBackgroundColor(Color.parseColor("#FFFFFF")); // white: #FFFFFF
	       }
       } else if (topHeading) {
    	   vi.setBackgroundColor(Color.parseColor("#909090")); // dark grey #909090
       } else {
    	   // sub-heading: pale background with the list image shown
    	   vi.setBackgroundColor(Color.parseColor("#EFEFEF"));
    	   image.setVisibility(View.VISIBLE);
       }

        return vi;
    }
    
}
