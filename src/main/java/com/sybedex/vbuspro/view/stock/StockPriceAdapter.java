/*
 * Renders each price row into the two-field tax_details layout, with the row's COMMENT in the
 * first field and its KEY_PRICE in the second, reusing a recycled view when the list supplies one.
 */
package com.sybedex.vbuspro.view.stock;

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

public class StockPriceAdapter extends TheModelObjectAdapter   {

	/**
	 * Static, so shared by all instances; each constructor replaces it with one taken from the
	 * newest activity.
	 */
	private static LayoutInflater inflater = null;

    public StockPriceAdapter(Activity a, ArrayList<HashMap<String, String>> d)  {
    	
    	super(a, d);
    	inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        
        if(convertView==null)
            vi = inflater.inflate(R.layout.tax_details, null);

        TextView first = (TextView)vi.findViewById(R.id.first); 
        TextView second = (TextView)vi.findViewById(R.id.second); 
        
        HashMap<String, String> row = data.get(position);
        first.setText(row.get("COMMENT"));
        second.setText(row.get("KEY_PRICE"));
        return vi;
	    }
	}
