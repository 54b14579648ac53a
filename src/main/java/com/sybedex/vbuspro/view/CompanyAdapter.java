/*
 * Adapts a list of company records, each a map of column name to string, into company_details
 * rows. Each row shows the name, shows the currency as extra info, and shows a marker image for
 * the default company. The data list and activity come from the TheModelObjectAdapter superclass.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CompanyAdapter extends TheModelObjectAdapter {
    
    /**
     * Static, so all instances share it, and each constructor overwrites it with an inflater from
     * its own activity.
     */
    private static LayoutInflater inflater=null;
    
    public CompanyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        super(a, d);
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        View vi=convertView;
        // A recycled convertView is reused as-is, and only its texts and marker visibility are
        // refreshed below.
        if(convertView==null)
            vi = inflater.inflate(R.layout.company_details, null);
 
        TextView companyNameTV = (TextView)vi.findViewById(R.id.companyName);
        TextView companyInfo1 = (TextView)vi.findViewById(R.id.compamy_info_1);
        ImageView defaultRB = (ImageView)vi.findViewById(R.id.defaultRB);

        HashMap<String, String> entry = data.get(position);
 
        companyNameTV.setText(entry.get("name"));
        String defaultS = entry.get("defaultF");
        String currency = entry.get("currency");
        companyInfo1.setText(currency);
        // Only the exact string "1" marks the default; null, "0" or "true" hide the marker.
        // INVISIBLE keeps its space, so names stay aligned across rows.
        if(defaultS !=null && defaultS.equals("1")){
        	defaultRB.setVisibility(View.VISIBLE);
        } else {
        	defaultRB.setVisibility(View.INVISIBLE);
        }
 
        return vi;
    }
}
