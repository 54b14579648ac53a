/*
 * Binds journal rows, each a map of string columns, to journal_details views and shades each row
 * by its kind. The head flag is shared between getView calls, so a row's shade depends on the row
 * drawn just before it: the row after one with an order number gets the light follow-on shade.
 * Customer, decoded order type and the debit or credit label are shortened to fit their columns.
 */
package com.sybedex.vbuspro.reports;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;
import com.sybedex.vbuspro.view.sales.SaleNew;

import java.util.ArrayList;
import java.util.HashMap;

public class JournalAdapter extends TheModelObjectAdapter {
	
	/**
	 * Set only when the previous getView call drew an order-number row; any other row clears it,
	 * so its effect lasts exactly one call.
	 */
	private boolean head = false;

	/**
	 * Static, so it is shared by all instances and replaced by each constructor.
	 */
	private static LayoutInflater inflater=null;
	public JournalAdapter(Activity a, ArrayList<HashMap<String, String>> b
			) {
		super(a, b);

		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		head = false;

	}


	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
         // A recycled row keeps its old content; every text field and the background are set
         // below, so nothing from its earlier row remains.
         if(convertView==null)
             vi = inflater.inflate(R.layout.journal_details, null);

         
         
         TextView orderId = (TextView)vi.findViewById(R.id.orderId);
         TextView amount = (TextView)vi.findViewById(R.id.amount);
         TextView account = (TextView)vi.findViewById(R.id.acountNumber);
         TextView type = (TextView)vi.findViewById(R.id.type);
         TextView orderType = (TextView)vi.findViewById(R.id.orderType);
         TextView orderDate = (TextView)vi.findViewById(R.id.date);
         TextView reference = (TextView)vi.findViewById(R.id.reference);
         TextView comment = (TextView)vi.findViewById(R.id.comment);
         
         

         HashMap<String, String> item = data.get(position);
         
		String orderId1 = item.get("ORDER_NUMBER");
		String amount1 = item.get("AMOUNT");
		String accountNumber1 = item.get("ACCOUNT_NUMBER");
		String type1 = item.get("TYPE");
		String orderTypeQualifier1 = item.get("ORDER_TYPE_QUALIFIER");
		String orderDate1 = item.get("ORDER_DATE");
		String reference1 = item.get("CUSTOMER");
		// Customer is cut to its first 8 characters, e.g. "Wholesale Co" shows as "Wholesal".
		if (reference1!= null) {
			if (reference1.length() > 8) {
				reference1 = reference1.substring(0,8);
			}
		}
		String comment1 = item.get("DESCRIPTION");

		String bgColor = "#FFFFFF";

		// The row following an order header row is shaded as part of that header
		if (head) {
			
			bgColor = "#DEDEDE";

			vi.setBackgroundColor(Color.parseColor(bgColor));
			head = false;
		} else if (orderId1.length() > 0) {
			bgColor = "#909090";

			vi.setBackgroundColor(Color.parseColor(bgColor));
			head = true;
		} else if (type1.length() > 0) {
			bgColor = "#CCCCCC";

			vi.setBackgroundColor(Color.parseColor(bgColor));
			head = false;
		} else {
			bgColor = "#FFFFFF";

			vi.setBackgroundColor(Color.parseColor(bgColor));
			head = false;
		}
		
		String type2 = SaleNew.decodeOrderType( orderTypeQualifier1);
		if (type2.length() > 10){
			type2 = type2.substring(0,10);
		}

		orderId.setText(orderId1);
		amount.setText(amount1);
		account.setText(accountNumber1);
		orderType.setText(type2);
		reference.setText(reference1);
		comment.setText(comment1);
	
		String dbw = activity.getResources().getString(R.string.accounting_db);
		String crw = activity.getResources().getString(R.string.accounting_cr);
		// Only the first two characters of the localised debit and credit words are shown.
		if (dbw.length() > 2) {
			dbw = dbw.substring(0,2);
		}
		if (crw.length() > 2) {
			crw = crw.substring(0,2);
		}

		if (type1.equalsIgnoreCase("Debit")) {
			type.setText(dbw);
		} else if (type1.equalsIgnoreCase("Credit")) {
			type.setText(crw);
		} else {
			type.setText("");
		}
		

		
		orderDate.setText(orderDate1);
		
		
		return vi;
	}
}
