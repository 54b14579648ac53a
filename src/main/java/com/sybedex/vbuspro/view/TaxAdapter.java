/*
 * Binds each row of a list of string maps to the tax_details layout, showing that entry's "name"
 * and "rate" values in two text views.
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

public class TaxAdapter extends TheModelObjectAdapter {
	/**
	 * Static, so each new adapter replaces the one inflater that all instances share; it is set in
	 * the constructor.
	 */
	private static LayoutInflater inflater=null;
	public TaxAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a, d);
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
        // A recycled row view is reused as is, and only a null one is inflated, with no parent.
        if(convertView==null)
            vi = inflater.inflate(R.layout.tax_details, null);

        TextView taxName =(TextView)vi.findViewById(R.id.first); 
        TextView taxValue=(TextView)vi.findViewById(R.id.second); 
        
        HashMap<String, String> items = data.get(position);
        
        taxName.setText(items.get("name"));
        taxValue.setText(items.get("rate"));

		return vi;
	}
}
