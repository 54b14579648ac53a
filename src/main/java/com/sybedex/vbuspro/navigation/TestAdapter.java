/*
 * Feeds a ListView with rows that each show one image, taking the drawable resource id from the
 * "attribute" key of that row's map.
 */
package com.sybedex.vbuspro.navigation;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sybedex.vbuspro.ImageLoader;
import com.sybedex.vbuspro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TestAdapter extends BaseAdapter {
	 
	    protected Activity activity;
	    protected ArrayList<HashMap<String, Integer>> data;
 	    public ImageLoader imageLoader; 
	    /**
	     * Static, so each new adapter replaces the inflater used by all instances.
	     */
	    private static LayoutInflater inflater = null;
	    
	    public TestAdapter(Activity activity, ArrayList<HashMap<String, Integer>> elist) {
		        this.activity = activity;
		        data=elist;
		        inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	    
	    public int getCount() {
	    	return data.size();
	    }

	    public Object getItem(int position) {
	        // Returns the position itself, not the row map; getData gives the rows.
	        return position;
	    }
	    
	    public ArrayList<HashMap<String, Integer>> getData() {
	        return data;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        View vi=convertView;
	        // Reuses a recycled row view when one is passed in, and inflates only when none is
	        // supplied.
	        if (vi == null) {
   	            vi = inflater.inflate(R.layout.test_list_item, null);
	        }
		        ImageView imageView = (ImageView) vi.findViewById(R.id.ImageView00);
		        // Each row must hold an Integer drawable resource id under "attribute"; it is
		        // unboxed to int here.
		        imageView.setImageResource(data.get(position).get("attribute"));
		        return vi;
	    }
}
