/*
 * Draws profit-and-loss rows from maps holding "attribute" and "value". Attributes starting with
 * "_" become bold section headers. Other rows are indented, folded at 18 characters, and show
 * negative amounts in parentheses.
 */
package com.sybedex.vbuspro.view.accounting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfitLossAdapter extends TheModelObjectAdapter{
	 
   
    private static LayoutInflater inflater=null;
    
    public ProfitLossAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
    	super(a,d);
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView == null)
            vi = inflater.inflate(R.layout.string_details, null);

        TextView name = (TextView)vi.findViewById(R.id.name);
        TextView value = (TextView)vi.findViewById(R.id.value);
        // The new map is replaced at once by the row's own map.
        HashMap<String, String> map = new HashMap<String, String>();
        map = data.get(position);

       String sname = map.get("attribute");
       String sval = map.get("value");
       // Attributes prefixed with "_" are section headers shown in bold
       if(sname.startsWith("_")){
	       // replace drops every underscore, not only the leading one, so "_Net_Income" shows as "
	       // NetIncome". Typefaces are set in both branches because rows are recycled.
	       sname = "   "+sname.replace("_", "");
	       sval+="   ";
	       name.setTypeface(null, Typeface.BOLD);
	       value.setTypeface(null, Typeface.BOLD);
       }else{
    	   // Names longer than 18 characters go through NumberUtils.foldString with width 18.
    	   if(sname!=null && (sname.length()>18))
    		   sname = NumberUtils.foldString(sname, 18);
	       sname = "  "+sname;
	       Double val = NumberUtils.stringToMoney(sval);
	       // A negative amount shows as its absolute value formatted with NumberUtils.df, wrapped
	       // in parentheses. For example, -250 becomes df's text for 250 inside "(...)".
	       if(val<0.0d){
	    	   val = Math.abs(val);
    			sval = NumberUtils.df.format(val);
	    	   sval = "("+sval+")";
	       }
	       // Headers get three trailing spaces and ordinary rows seven, so their values end at
	       // different offsets.
	       sval+="       ";
	       name.setTypeface(null, Typeface.NORMAL);
	       value.setTypeface(null, Typeface.NORMAL);
       }
       
       name.setText(sname);
       
       value.setText(sval);
      
        return vi;
    }
}
