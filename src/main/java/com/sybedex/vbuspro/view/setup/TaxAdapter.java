/*
 * Binds tax rows from the shared data list into the tax_details layout, showing each row map's
 * name and rate entries as plain text. Views handed back by the list are reused and only their
 * text is replaced.
 */
package com.sybedex.vbuspro.view.setup;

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

public class TaxAdapter extends TheModelObjectAdapter {
	/**
	 * Static, so the most recently built adapter's inflater serves every instance.
	 */
	private static LayoutInflater inflater = null; 	
	
	public TaxAdapter(Activity a,  ArrayList<HashMap<String, String>> d) {
		super(a,d);
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if(convertView == null)
			vi = inflater.inflate(R.layout.tax_details, null);
		TextView first = (TextView)vi.findViewById(R.id.first);
		TextView second = (TextView)vi.findViewById(R.id.second);
			HashMap<String, String> o = data.get(position);
			final String val = o.get("name");
			final String val2 = o.get("rate");
			first.setText(val);
			second.setText(val2);
		
		return vi;
	}

}
