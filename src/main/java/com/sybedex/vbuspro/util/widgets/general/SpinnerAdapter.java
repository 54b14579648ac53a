/*
 * An ArrayAdapter for spinner rows that builds a new platform dropdown row for each position and
 * styles it from parallel vectors. colors[i] sets the background, txtColors[i] sets the text
 * colour, and an optional size sets the text size.
 */
package com.sybedex.vbuspro.util.widgets.general;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Vector;

public class SpinnerAdapter extends ArrayAdapter<String>{

	Context context; 
    List<String> list;
    /**
     * colors must not be null when getView runs. txtColors may be null.
     */
    Vector<Integer> colors = null;
    Vector<Integer> txtColors = null;
    /**
     * Any value of zero or below, including the default -1, leaves the row's text size unchanged.
     */
    double size = -1;

    public SpinnerAdapter(Context context, int textViewResourceId,   List<String> objects, Vector<Integer> colors) { 
       super(context, textViewResourceId, objects); 
       this.list = objects; 
       this.context = context;
       this.colors = colors;
    } 

    public SpinnerAdapter(Context context, int textViewResourceId,   List<String> objects, Vector<Integer> colors,
    		Vector<Integer> txtColors, double size) { 
       super(context, textViewResourceId, objects); 
       this.list = objects; 
       this.context = context;
       this.colors = colors;
       this.txtColors = txtColors;
       this.size = size;

    } 

    @Override 
    public View getView(int position, View convertView, ViewGroup parent) { 
        LayoutInflater inflater = LayoutInflater.from(context); 
        // A new row is inflated on every call, and convertView is not reused.
        View view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, null); 
        TextView tv = (TextView) view.findViewById(android.R.id.text1); 
        // Only positions with a matching entry are coloured. With three colours, position 4 keeps
        // the layout's default background.
        if(colors.size() > position) {
           tv.setBackgroundColor(colors.get(position).intValue());
        }
        if (txtColors != null) {
        	if (txtColors.size() > position) {
        		tv.setTextColor(txtColors.get(position).intValue());
        	}
        }
        if (size > 0) {
        	tv.setTextSize((float) size);
        }
        tv.setText(list.get(position)); 
        return view; 
    } 
}
