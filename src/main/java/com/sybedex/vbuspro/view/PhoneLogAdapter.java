/*
 * Builds short list rows for phone log entries. Each row shows DATE_ and COMMENT_ from the map at
 * that position, each cut to 30 characters, and colours its row by the numeric TYPE_ value. Rows
 * are recycled, so every call clears the background before choosing a new one. The static inflater
 * is shared by all instances and replaced by each constructor.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;

import java.util.ArrayList;
import java.util.HashMap;
  
 public class PhoneLogAdapter extends TheModelObjectAdapter {

    private static LayoutInflater inflater = null;
    
    public PhoneLogAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        super(a, d);
        
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
 
        if(convertView == null)
            vi = inflater.inflate(R.layout.phone_log_details_short, null);

        TextView taxRateTV = (TextView) vi.findViewById(R.id.date); // title
        TextView commentTV = (TextView) vi.findViewById(R.id.comment);
        TableRow coloredRow = (TableRow) vi.findViewById(R.id.coloredRow);
        
        HashMap<String, String> phoneLog = new HashMap<String, String>();
        phoneLog = data.get(position);
        
        String summary = phoneLog.get("DATE_");
        String typeS = phoneLog.get("TYPE_");
        String commentS = phoneLog.get("COMMENT_");

    	int type = 0;
        if (typeS != null && typeS.length() > 0){
            // TYPE_ must be a decimal integer string for Integer.valueOf. A missing or empty value
            // leaves type 0, which takes the default case.
            type = Integer.valueOf(typeS);
        }
		// row colour by call type
		coloredRow.setBackgroundResource(0);
		switch (type) {
		// 1 gives blue, 2 yellow, 3 red; any other value keeps the background cleared above.
		case 1: {
			coloredRow.setBackgroundResource(R.drawable.background_blue);
			break;
		}
		case 2: {
			coloredRow.setBackgroundResource(R.drawable.background_yellow);
			break;
		}
		case 3: {
			coloredRow.setBackgroundResource(R.drawable.background_red);
			break;
		}
		default:{
			break;
		}
		}
        

        // Strings of up to 30 characters pass unchanged, while a 45-character date keeps only its
        // first 30. DATE_ and COMMENT_ must both be present, since length() is called on them.
        if (summary.length() > 30){
        	summary = summary.substring(0, 30);
        }
        // Setting all values in listview
        
        taxRateTV.setText(summary);
        // Same 30-character cap as the date; a 42-character comment shows characters 0 to 29.
        if (commentS.length() > 30){
        	commentS = commentS.substring(0, 30);
        }
        commentTV.setText(commentS);
        
     return vi;
    }
}
