/*
 * Fills each row of a timesheet order-line list: it reuses or inflates the timesheet row layout,
 * then setView writes the line's name, its standard and overtime hours, and a total built from
 * both. The inflater, row list and activity it reads are inherited from the superclass.
 */
package com.sybedex.vbuspro.view.sales;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Uses order_line_details_timesheet.xml
 * 
 */
public class OrderLineTimesheetAdapter extends OrderLineAdapter  {

/**
 * Passes the activity, row maps and account number unchanged to the superclass, which holds the
 * fields this class reads.
 */
public OrderLineTimesheetAdapter(Activity a, ArrayList<HashMap<String, String>> d, String accountNum) {
	   super(a, d, accountNum);
}  
	 
    /**
     * A recycled convertView is reused, so inflation happens only for new rows; either way the row
     * is filled by setView from the map at this position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {      
        View vi = convertView;
        
        if(convertView==null)
            vi = inflater.inflate(R.layout.order_line_details_timesheet, null);    
        HashMap<String, String> map = new HashMap<String, String>();
        
        map = data.get(position);       
        vi = setView(vi, map);
        
        return vi;
    }
    /**
     * Writes into the given view and returns that same view.
     */
    protected View setView(View vi, HashMap<String, String> map) {
       
        TextView name = (TextView)vi.findViewById(R.id.name);
        TextView quantity = (TextView)vi.findViewById(R.id.quantity);
        
		TextView priceTextView = (TextView)vi.findViewById(R.id.price);
        TextView taxTextView = (TextView)vi.findViewById(R.id.taxType);
		TextView priceTotalTextView = (TextView)vi.findViewById(R.id.priceTotal);
        
		String nameString = map.get("name");
		// Names over 15 characters get the smaller size; e.g. an 18-character name is shown at 15
		// and kept whole, while a 25-character one is shown at 15 and also cut to its first 20
		// characters below.
		if (nameString != null && nameString.length() > 15 ) {

			name.setTextSize(15);
		} else {
			name.setTextSize(20);	
		}
		if (nameString != null && nameString.length() > 20)
			nameString = nameString.substring(0, 20);
		name.setText(nameString); 
	
		// standard hours are kept in the quantity, overtime hours in stock_nu
		String stockQuantity = map.get("quantity");
		String overtimeQuantity = map.get("stock_nu");
		// The total label shows whatever NumberUtils.addMoney returns for the overtime and
		// standard values.
		String priceTotalStr = NumberUtils.addMoney(overtimeQuantity, stockQuantity);
		
		// Labels from string resources prefix each hours value, joined by one space.
		String standard_time = activity.getResources().getString(R.string.standard_time);
		String overtime = activity.getResources().getString(R.string.overtime);
		quantity.setText(standard_time + " " + stockQuantity);
		priceTextView.setText(overtime + " " + overtimeQuantity);
		priceTotalTextView.setText(priceTotalStr);
        return vi;
    }
}
