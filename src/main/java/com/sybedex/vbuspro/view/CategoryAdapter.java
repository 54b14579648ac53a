/*
 * Turns a list of string maps into rows of the tax_details layout. Each row shows the map's "name"
 * value in the first text view and its "budget" value in the second.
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

public class CategoryAdapter extends TheModelObjectAdapter {
	
	 /**
	  * Static, so each new adapter's constructor replaces the inflater that all instances share.
	  */
	 private static LayoutInflater inflater=null;
	   
	    public CategoryAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
	    	super(a,d);
	    	inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }


	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View vi=convertView;
	        // Recycled rows are reused, and a new row is inflated only when convertView is null.
	        if(convertView==null)
	            vi = inflater.inflate(R.layout.tax_details, null);
	        
	        TextView name = (TextView)vi.findViewById(R.id.first);
	        TextView budget = (TextView)vi.findViewById(R.id.second);
	        
	        
	        HashMap<String, String> entry = data.get(position);
	        
	        // Setting all values in listview
	        name.setText(entry.get("name"));
	        budget.setText(entry.get("budget"));
	       
	        return vi;
	    }

	}
