/*
 * Binds each price map to a tax_details row, showing COMMENT in the first text view and KEY_PRICE
 * in the second, and reuses a recycled row when one is passed in.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class StockPriceAdapter extends TheModelObjectAdapter {
	
    /**
     * Static, so every instance shares it and each constructor overwrites it.
     */
    private static LayoutInflater inflater = null;

    public StockPriceAdapter(Activity activity, ArrayList<HashMap<String, String>> d) {
    	super(activity, d);
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.tax_details, null);
        
        TextView commentTV= (TextView)vi.findViewById(R.id.first);
        TextView priceTV = (TextView)vi.findViewById(R.id.second);

        HashMap<String, String> entry = data.get(position);

        commentTV.setText(entry.get("COMMENT"));
        priceTV.setText(entry.get("KEY_PRICE"));
        
        return vi;
    }
    
}
