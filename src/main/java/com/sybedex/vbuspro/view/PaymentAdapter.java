/*
 * Binds payment records, each a map of column names to strings, to compact rows from the
 * payment_details_short layout. For each position, getView builds an upper-cased description from
 * the COMMENT value and the order number, capped at 25 characters, and sizes and trims the
 * customer name to fit. It then shows the date, the formatted amount and an upper-cased status.
 * getItem and getItemId return the position, and the static inflater is shared by all instances
 * and reassigned by each constructor.
 */
package com.sybedex.vbuspro.view;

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
    protected ArrayList<HashMap<String, String>> data;
    private static LayoutInflater inflater=null;
    protected ImageLoader imageLoader;	
    protected String orderType = "";
    protected String accountNum = "";


    /**
     * Leaves accountNum at its empty default and clears orderType.
     */
    public PaymentAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        orderType = "";
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());	

    }

    /**
     * Also keeps the order type and account number passed in.
     */
    public PaymentAdapter(Activity a, ArrayList<HashMap<String, String>> d, String orderType, String accountNum) {
        this.orderType = orderType;
        this.accountNum = accountNum;
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());	

    }
				

    @Override
    public int getCount() {
        return data.size();
    }
    
    /**
     * True only for the exact strings Sale Receipt, Invoice and Quote; a null type is not allowed.
     */
    public static boolean isSale(String type) {
	if (type.equals("Sale Receipt") ||
		type.equals("Invoice")  ||
		type.equals("Quote")
	) {
	    return true;
	} else {
	    return false;
	}
	
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the row's map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // Inflates a row only when the list has no recycled view to reuse.
        if(convertView==null)
            vi = inflater.inflate(R.layout.payment_details_short, null);

        TextView customer=(TextView)vi.findViewById(R.id.customer);
        TextView order_date = (TextView)vi.findViewById(R.id.order_date);
        TextView total = (TextView)vi.findViewById(R.id.total);
        TextView description = (TextView)vi.findViewById(R.id.description);
        TextView status = (TextView)vi.findViewById(R.id.status);
        TableRow row = (TableRow)vi.findViewById(R.id.coloredRow);
 
        HashMap<String, String> payment = new HashMap<String, String>();
        
        
		payment =  data.get(position);
		// COMMENT must be non-null here because it is upper-cased right away; the variable named
		// type holds this comment text.
		String type = payment.get("COMMENT");
        String descriptionS = type.toUpperCase();
 		String ordderId = payment.get("ORDER_NUMBER");
 		// A missing ORDER_NUMBER is appended as the text null.
 		descriptionS += " " + ordderId;
 		// Caps the description at 25 characters; for example, a 12-character comment plus a space
 		// plus a 15-character number gives 28 characters, cut to the first 25.
 		if (descriptionS != null && descriptionS.length() > 25) {
 			descriptionS = descriptionS.substring(0, 25);
 		}
	 	String customerS = payment.get("CUSTOMER");
		// Names of up to 11 characters get text size 25; longer names get size 18 and are cut to
		// 18 characters, so a 20-character name keeps its first 18 and a 15-character name stays
		// whole at size 18.
		if (customerS != null && customerS.length() > 11) {
		    customer.setTextSize(18);
		    if (customerS.length() > 18) {
		        customerS = customerS.substring(0, 18);
		    }
		} else {
		    // A null customer also lands here, at size 25 with empty text.
		    customer.setTextSize(25);
		}
	 	customer.setText(customerS);
        order_date.setText( payment.get("PAYMENT_DATE"));
        String amount = payment.get("AMOUNT");
        if (amount == null || amount.length() == 0) {
           // Uses PAYMENT_AMOUNT when AMOUNT is missing or empty.
           amount = payment.get("PAYMENT_AMOUNT"); 
        }
        amount = NumberUtils.showMoneyA(amount);
         total.setText(amount);
        description.setText(descriptionS);
        String statusS = payment.get("STATUS");
        // Status shows upper-cased unless it is null or empty or the COMMENT value equals Quote;
        // the else branch clears it so a recycled row does not keep an earlier status.
        if (statusS != null && statusS.length() > 0 && !type.equals("Quote")) {
            statusS = statusS.toUpperCase();
            status.setText(statusS);
		} else {
		    status.setText("");
		}

        return vi;

    }
}
