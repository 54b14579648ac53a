/*
 * Renders rows of a general payments list: customer name sized and trimmed to fit, payment date,
 * amount, a description made from the upper-cased comment and order number, and a status shown
 * except for quotes and time sheets. Constructors, the static shared inflater and the
 * position-based item methods follow the same pattern as OrderPaymentAdapter; only getView
 * differs.
 */
package com.sybedex.vbuspro.view.sales;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.ImageLoader;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentAdapter extends BaseAdapter {

	    protected Activity activity;
	    protected String orderType = "";
	    protected String accountNum = "";
	    protected ArrayList<HashMap<String, String>> data;
	    /**
	     * Static and shared by all instances; every constructor overwrites it.
	     */
	    private static LayoutInflater inflater=null;
	    protected ImageLoader imageLoader; 

	    public PaymentAdapter(Activity a,
                ArrayList<HashMap<String, String>> d ) {
			activity = a;
			data = d;
			inflater = (LayoutInflater)activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(activity.getApplicationContext());
	    }
	    
	    public PaymentAdapter(Activity a,
                ArrayList<HashMap<String, String>> d, String type, String accountNumber ) {
	    	
	    	orderType = type;
	    	accountNum = accountNumber;
			activity = a;
			data = d;
			inflater = (LayoutInflater)activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(activity.getApplicationContext());
    }
	    
	    public int getCount() {
	        return data.size();
	    }

	    /**
	     * True only for the five exact, case-sensitive type names listed.
	     */
	    public static boolean isSale(String orderType) {
	
	    	boolean result = false;
	    	
	    	result = orderType.equals("Sale Receipt") || orderType.equals("Invoice") || 
	    			orderType.equals("Sale Order") || orderType.equals("Time Sheet") ||
	    			orderType.equals("Quote");
	    	
	    	return result;    	
	    }
	    
	    /**
	     * Returns the position, not the row map; item ids are positions too.
	     */
	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }
	    public View getView(int position, View convertView, ViewGroup parent) {      
	        View vi = convertView;
	        
	        // A new view is inflated only when none is handed back for recycling.
	        if(convertView==null)
	            vi = inflater.inflate(R.layout.payment_details_short, null);
	        
	        TextView customer = (TextView)vi.findViewById(R.id.customer);
	        TextView date = (TextView)vi.findViewById(R.id.order_date);
	        TextView total = (TextView)vi.findViewById(R.id.total);
	        TextView details = (TextView)vi.findViewById(R.id.description);
	        TextView status = (TextView)vi.findViewById(R.id.status);
	        TableRow coloredRow = (TableRow)vi.findViewById(R.id.coloredRow);
	        HashMap<String, String> map = new HashMap<String, String>();
	        
	        map = data.get(position);
	        
	        String commentStr = map.get("COMMENT");
	        String orderNumber = map.get("ORDER_NUMBER");
	        // COMMENT must be present; e.g. comment "invoice" and order "1042" give "INVOICE
	        // 1042".
	        String descriptionStr = commentStr.toUpperCase() + ' ' + orderNumber;
		        
	        // Keeps the first 25 characters, so a 30-character description loses its last 5.
	        if (descriptionStr != null && descriptionStr.length() > 25) {
	        	descriptionStr = descriptionStr.substring(0, 25);
	        }
	 	        
	        String customerStr = map.get("CUSTOMER");
	        
	        // Names over 11 characters drop to size 18 and are cut to 18 characters; e.g. 15
	        // characters shows whole at 18, 22 characters shows its first 18; shorter names use
	        // size 25.
	        if (customerStr != null && customerStr.length() > 11) {
	        	customer.setTextSize(18);
	        	
	        	if (customerStr != null && customerStr.length() > 18) {
	        		customerStr = customerStr.substring(0, 18);
	        	} 
	 	
	        	
	        } else {
	        	customer.setTextSize(25);	
	        }
	        
	        customer.setText(customerStr);
		      
	      	date.setText(map.get("PAYMENT_DATE"));
	    	// Falls back to PAYMENT_AMOUNT when AMOUNT is missing or empty.
	    	String amount = map.get("AMOUNT");
	    	
	    	if (amount == null || amount.length() <= 0)
	    		amount = map.get("PAYMENT_AMOUNT");
	    	        
	        total.setText(NumberUtils.showMoneyA(amount));
	        details.setText(descriptionStr);
	        
	    	String statusStr = map.get("STATUS");
	    	// Cleared first because a recycled view may still show the previous row's status.
	    	status.setText("");
	    	
	    	if (statusStr != null && statusStr.length() > 0) {
	    		// The comment is compared to order type names; a non-empty status is shown
	    		// upper-cased unless the comment is exactly "Quote" or "Time Sheet".
	    		if (!commentStr.equals("Quote") && !commentStr.equals("Time Sheet")) {
	    			status.setText(statusStr.toUpperCase());
	    		}
	    	}

	        return vi;
	    }
	  

}
