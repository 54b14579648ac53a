package com.sybedex.vbuspro.view.setup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.dialogs.StandardDialogCalculator;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for managing currency exchange rates
 *
 */
public class CurrencyAdapter extends TheModelObjectAdapter {

	/**
	 * Static and shared by all instances, so each new adapter replaces it with its own activity's
	 * inflater.
	 */
	private static LayoutInflater inflater=null;
	
	 /**
	   * Constructor of the class. Calls the super method and initializes the inflater.
	   *  
	   * @param a -  the activity where adapter is used
	   * @param d - the list of data objects this adapter uses
	   */     
    public CurrencyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        super(a, d); 
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Gets row view for a particular position
     * @param position -  the view position
     * @param convertView - a previously created view to reuse, or null
     * @return - a return view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused and only its texts and click listener are set again.
        if(convertView==null)
            vi = inflater.inflate(R.layout.currency_details, null);

        TextView name1 = (TextView)vi.findViewById(R.id.first); 
        TextView name2 = (TextView)vi.findViewById(R.id.first1); 
        TextView rate = (TextView)vi.findViewById(R.id.second); 

        HashMap<String, String> md = data.get(position);
        String ratestr = md.get("RATE");
        String name1str = md.get("NAME_1");
        final String name2str = md.get("NAME_2");
    	name1.setText(name1str);
    	name2.setText(name2str);
    	rate.setText(ratestr);
    	// Final copies let the click listener use this row's values after getView returns.
    	final String rates = ratestr;
    	final String name1s = name1str;
        ImageView add = (ImageView)vi.findViewById(R.id.imageCalculator);        	
        if(add != null) add.setOnClickListener(new View.OnClickListener() {            
           public void onClick(View vik) {  
        	   // The dialog title reads "NAME_2 / NAME_1" and opens with the row's rate. OK only
        	   // closes it.
        	   new StandardDialogCalculator(activity, name2str + " / " + name1s, rates, StandardDialogCalculator.dlgTypeYesNo) {
				
					@Override
					protected void clickedOK() {
						this.closeDialog();
						
					}
	        	};
           }   
        });        
        return vi;
    }

}
