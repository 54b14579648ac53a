/*
 * Fills each chart-of-accounts row from a record map. The "NAME" value goes into the account-name
 * field. The "BALANCE" value, formatted by showMoneyA, goes into the debit field of the
 * trail_balance_details layout.
 */
package com.sybedex.vbuspro.reports;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ChartAccountAdapter extends TheModelObjectAdapter {
	/**
	 * Static and shared by all instances; each constructor call replaces it with one from its own
	 * activity.
	 */
	private static LayoutInflater inflater=null;
	public ChartAccountAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a, d);
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(vi==null)
            vi = inflater.inflate(R.layout.trail_balance_details, null);
        
        TextView name=(TextView)vi.findViewById(R.id.account_name);
        TextView value=(TextView)vi.findViewById(R.id.debit);
       
        HashMap<String, String> dataArray = data.get( position );
        
        String name1 = dataArray.get("NAME");
        String value2 = dataArray.get("BALANCE");
        
	    String value2a = NumberUtils.showMoneyA(value2);
	    
	    // Names longer than 18 characters are folded at 18; null and shorter names pass through
	    // unchanged.
	    if(name1 !=null && name1.length() > 18){
	    	name1 = NumberUtils.foldString(name1, 18);
	    }

	    
	    name.setText( name1 );        
	    value.setText( value2a ); 
        return vi;
	}
}
