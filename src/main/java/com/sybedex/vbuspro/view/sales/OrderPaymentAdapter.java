/*
 * Lists the payments of one order as rows: each row map supplies a date, an amount and a
 * description built from the payment method, its card or check details and an optional comment.
 * The row list is held by reference and read on every getView, and getCount follows its current
 * size. The inflater is static, so every constructor call replaces the one all instances use.
 */
package com.sybedex.vbuspro.view.sales;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybedex.vbuspro.ImageLoader;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderPaymentAdapter extends BaseAdapter {

	    protected Activity activity;
	    /**
	     * Defaults to empty strings so the two-argument constructor leaves both non-null.
	     */
	    protected String orderType = "";
	    protected String accountNum = "";
	    protected ArrayList<HashMap<String, String>> data;
	    /**
	     * Static and shared by all instances; each constructor reassigns it from the newest
	     * activity.
	     */
	    private static LayoutInflater inflater=null;
	    protected ImageLoader imageLoader; 

	    public OrderPaymentAdapter(Activity a,
                ArrayList<HashMap<String, String>> d ) {
			activity = a;
			data = d;
			inflater = (LayoutInflater)activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(activity.getApplicationContext());
	    }
	    
	    /**
	     * Also records the order type and account number; otherwise it sets up the same state as
	     * the two-argument constructor.
	     */
	    public OrderPaymentAdapter(Activity a,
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
	     * Matching is exact and case-sensitive over five type names, so "Invoice" gives true but
	     * "invoice" gives false.
	     */
	    public static boolean isSale(String orderType) {
	
	    	boolean result = false;
	    	
	    	result = orderType.equals("Sale Receipt") || orderType.equals("Invoice") || 
	    			orderType.equals("Sale Order") || orderType.equals("Time Sheet") ||
	    			orderType.equals("Quote");
	    	
	    	return result;    	
	    }
	    
	    /**
	     * Returns the position itself rather than the row map, and getItemId does the same.
	     */
	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }
	    public View getView(int position, View convertView, ViewGroup parent) {      
	        View vi = convertView;
	        
	        // A new row view is inflated only when the list has none to recycle.
	        if(convertView==null)
	            vi = inflater.inflate(R.layout.order_payment_details, null);
	        
	        TextView paymentDate = (TextView)vi.findViewById(R.id.payment_date);
	        TextView priceTotal = (TextView)vi.findViewById(R.id.priceTotal);
	        TextView details = (TextView)vi.findViewById(R.id.description);
	        HashMap<String, String> map = new HashMap<String, String>();
	        map = data.get(position);
	        
	        String firstLine = "";  
	        
	        String paymentMethod = map.get("PAYMENT_METHOD");
	        
	    	// PAYMENT_METHOD must be present, since equals is called on it.
	    	if (paymentMethod.equals(PaymentNew.PAY_CREDIT_CARD)) {
	    		String cardType = map.get("CARD_TYPE");
	    		
	    		String cardNumber = map.get("CARD_NUMBER");
	    		if (cardNumber == null)
	    			cardNumber = "";
	    		String cardExpiry = map.get("CARD_EXPIRY");
	    		// Missing, empty or the literal text "null" all count as no expiry; any other
	    		// value X becomes "Exp: X".
	    		if (cardExpiry == null || cardExpiry.length() <= 0 || cardExpiry.equalsIgnoreCase("null"))
	    			cardExpiry = "";
	    		else
	    			cardExpiry = "Exp: "+cardExpiry;
	    		
	    		// Because the left operand is already a String, each ' ' char is appended as a
	    		// space rather than added numerically; with no expiry the line ends in a trailing
	    		// space.
	    		firstLine = paymentMethod + ' ' + cardType + ' ' + cardNumber + ' ' + cardExpiry;
	    		
			} else if (paymentMethod.equals(PaymentNew.PAY_CHECK)) {
	    		String bankName = map.get("BANK_NAME");
	    		String checkNumber = map.get("CHECK_NUMBER");
	    		// Missing bank or check values appear as the text "null", as Java string
	    		// concatenation renders them.
	    		firstLine = paymentMethod + ' ' + bankName + ' ' + checkNumber;
	    	} else {
	    		firstLine = paymentMethod;
	    	}
	        
	    	String commentLine = "";
	    	String comment = map.get("COMMENT");
	    	
	    	// The comment goes on a second line only when it is non-empty; COMMENT must be present
	    	// in the map.
	    	commentLine = comment.length() > 0 ? firstLine + '\n' + comment : firstLine;
	    	
	        String orderNumber = map.get("ORDER_NUMBER");
	        
	      	paymentDate.setText(map.get("PAYMENT_DATE"));
	    	String amount = map.get("AMOUNT");
	    	
	    	// AMOUNT is preferred; PAYMENT_AMOUNT is used when it is missing or empty.
	    	if (amount == null || amount.length() <= 0)
	    		amount = map.get("PAYMENT_AMOUNT");
	    	        
	        priceTotal.setText(NumberUtils.showMoneyA(amount));
	        details.setText(commentLine);
	        return vi;
	    }
	  

}
