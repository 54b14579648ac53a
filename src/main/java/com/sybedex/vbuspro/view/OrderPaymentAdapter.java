/*
 * Binds a list of payment records, each a map of column names to strings, to rows built from the
 * order_payment_details layout. For each position, getView builds a description from the payment
 * method, adds card or check details and any comment, and fills the date and formatted amount.
 * getItem and getItemId both return the position, so callers read the data list themselves. The
 * inflater is static, so every instance shares it and each constructor reassigns it from its own
 * activity.
 */
package com.sybedex.vbuspro.view;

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
    protected ArrayList<HashMap<String, String>> data;
    private static LayoutInflater inflater=null;
    protected ImageLoader imageLoader;	
    protected String orderType = "";
    protected String accountNum = "";


    /**
     * Leaves accountNum at its empty default and clears orderType.
     */
    public OrderPaymentAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        orderType = "";
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());	

    }

    /**
     * Works like the two-argument constructor but also keeps the order type and account number.
     */
    public OrderPaymentAdapter(Activity a, ArrayList<HashMap<String, String>> d, String orderType, String accountNum) {
        this.orderType = orderType;
        this.accountNum = accountNum;
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());	

    }
				

    @Override
    public int getCount() {
        // The count comes straight from the backing list, so rows change only when the list does
        // and the adapter is told.
        return data.size();
    }
    
    /**
     * Matches only the exact, case-sensitive strings Sale Receipt, Invoice and Quote; type must be
     * non-null because equals is called on it.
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
        // Returns the position rather than the row map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list passes one in and inflates a new row only when
        // convertView is null.
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.order_payment_details, null);

        TextView order_date = (TextView)vi.findViewById(R.id.payment_date);
        TextView total = (TextView)vi.findViewById(R.id.priceTotal);
        TextView description = (TextView)vi.findViewById(R.id.description);
 
        HashMap<String, String> payment = new HashMap<String, String>();

	// PAYMENT_METHOD and COMMENT must be present in the map, because equals and length are called
	// on them without null checks.
	payment =  data.get(position);
	String paymentMethod = payment.get("PAYMENT_METHOD");
	String descriptionS = paymentMethod;
	// Card payments append type, number and expiry, so the description reads as the method, the
	// card type, the number and then "Exp: " plus the expiry.
	if (paymentMethod.equals(PaymentNew.PAY_CREDIT_CARD)) {
	    String ccType = payment.get("CARD_TYPE");
	    String ccNumber = payment.get("CARD_NUMBER");
	    if (ccNumber == null) {
		ccNumber = "";
	    }
	    String ccExp = payment.get("CARD_EXPIRY");
	    // A missing expiry, an empty one or the literal text null all count as no expiry, which
	    // leaves only a trailing space.
	    if (ccExp == null || ccExp.length() == 0 || ccExp.equalsIgnoreCase("null")) {
		ccExp = "";
	    } else {
		ccExp = "Exp: " + ccExp;
	    }
	    // CARD_TYPE is not null-checked, so a missing card type prints as the text null.
	    descriptionS += " " + ccType + " " + ccNumber + " " + ccExp;
	} else if (paymentMethod.equals(PaymentNew.PAY_CHECK)) {
	    String bankNme = payment.get("BANK_NAME");
	    String checkNum = payment.get("CHECK_NUMBER");
	    descriptionS += " " + bankNme + " " + checkNum;
	} 
	
	String comment = payment.get("COMMENT");
	// The comment goes on its own line only when it is non-empty.
	if (comment.length() > 0) {
	    descriptionS += "\n" + comment;
	}

        String s = payment.get("ORDER_NUMBER");
        order_date.setText( payment.get("PAYMENT_DATE"));
        String amount = payment.get("AMOUNT");
        // Uses PAYMENT_AMOUNT when AMOUNT is absent or empty, and passes the result to
        // NumberUtils.showMoneyA for display.
        if (amount == null || amount.length() == 0) {
           amount = payment.get("PAYMENT_AMOUNT"); 
        }
        amount = NumberUtils.showMoneyA(amount);
 
         total.setText(amount);
        description.setText(descriptionS);

        return vi;

    }
}
