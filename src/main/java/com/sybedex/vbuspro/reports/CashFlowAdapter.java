/*
 * Draws each cash flow row from a map holding "attribute" and "value". Section headers are shown
 * in bold; ordinary lines get folded names and negatives shown in parentheses.
 */
package com.sybedex.vbuspro.reports;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.view.accounting.ProfitLossAdapter;

import java.util.ArrayList;
import java.util.HashMap;

class CashFlowAdapter extends ProfitLossAdapter {
	/**
	 * Static, so every instance shares one inflater, and each new adapter replaces it with one
	 * from its own activity.
	 */
	private static LayoutInflater inflater=null;
	public CashFlowAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a, d);
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(vi==null)
            vi = inflater.inflate(R.layout.string_details_fl, null);
        
        TextView name1=(TextView)vi.findViewById(R.id.name);
        TextView value=(TextView)vi.findViewById(R.id.value);
        HashMap<String, String> dataArray = data.get( position );
        String name = dataArray.get("attribute");
	    String value2 = dataArray.get("value");
	    String value2B = value2;
	    // Names starting with "_" are section headers shown in bold
	    if(name.startsWith("_")){
	    	// replace removes every underscore in the name, not only the leading one.
	    	name = name.replace("_", "");
	    	value2B = value2B + "   ";
	    	name1.setTypeface(null, Typeface.BOLD);
	    	value.setTypeface(null, Typeface.BOLD);
	    }else{	    	
		    // Names longer than 18 characters are folded at 18 by NumberUtils.foldString.
		    if(name !=null && name.length() > 18){
		    	name = NumberUtils.foldString(name, 18);
		    }
		    name = " " + name;
		    
		    double vlu = NumberUtils.stringToMoney(value2);
		    // A negative amount is shown unsigned in parentheses: -250 becomes "(" plus
		    // NumberUtils.df's formatting of 250 plus ")".
		    if(vlu < 0){
		    	vlu = Math.abs(vlu);
		    	value2 = "(" + NumberUtils.df.format(vlu) + ")";
		    }
		    value2B = value2 + "       ";	    	
	    	// The typeface is set in both branches because a recycled row may still be bold from
	    	// an earlier header.
	    	name1.setTypeface(null, Typeface.NORMAL);
	    	value.setTypeface(null, Typeface.NORMAL);
	    }
	    name1.setText( name );        
	    value.setText( value2B ); 
        return vi;
	}
}
