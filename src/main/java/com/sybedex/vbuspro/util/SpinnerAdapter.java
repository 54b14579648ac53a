/*
 * Renders each spinner entry as a text row whose background, and optionally text colour and size,
 * come from vectors given to the constructor. getView reads the string and the colours at the same
 * index, so each colour vector lines up with the list by position. A vector shorter than the list
 * leaves the later rows with default styling.
 */
package com.sybedex.vbuspro.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Vector;

public class SpinnerAdapter extends ArrayAdapter<String> {
	List<String> list;
	Context context;
	Vector<Integer> colors = null;
	Vector<Integer> txtColors = null;
	/**
	 * Text size for every row; the default of -1 fails the size > 0 test, so the layout's own size
	 * stays.
	 */
	double size = -1;

    public SpinnerAdapter(Context context, int textViewResId, List<String> objects, Vector<Integer> theColors) {
        super(context, textViewResId, objects);
        list = objects;
        this.context = context;
        colors = theColors;
    }
    
    public SpinnerAdapter(Context context, int textViewResId, List<String> objects, Vector<Integer> theColors, Vector<Integer> theTxtColors, double theSize) {
        super(context, textViewResId, objects);
        list = objects;
        this.context = context;
        colors = theColors;
        txtColors = theTxtColors;
        size = theSize;
    }

    

	@Override
		public View getView(int pos, View view, ViewGroup parent){
		
         // A new row is inflated on every call and the recycled view is ignored, so no styling
         // carries over between positions.
         View view1 = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, null);
         TextView txv = (TextView)view1.findViewById(android.R.id.text1);
         
         if(colors.size() > pos) {
             txv.setBackgroundColor(colors.get(pos));
         }
         if(txtColors != null) {
        	
        	 if(txtColors.size() > pos) {
        		 txv.setTextColor(txtColors.get(pos));
        	 }
        	 
         }
         if(size > 0) {
        	 txv.setTextSize( (float) size );
         }

         String listS = list.get(pos);
         txv.setText(listS);

         return view1;

     }

}
