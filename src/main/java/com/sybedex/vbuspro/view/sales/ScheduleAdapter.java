/*
 * Turns each map of schedule data into a list row from the purchase_details layout, taking data
 * and the constructors from OrderAdapter. For each row it picks a name, icon and amount, plus a
 * caption made from the decoded order type and term. Event rows show a group or contact name in
 * place of a customer number.
 */
package com.sybedex.vbuspro.view.sales;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ScheduleAdapter extends OrderAdapter {
	
	public ScheduleAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a, d);
	}
	
	public ScheduleAdapter(Activity a, ArrayList<HashMap<String, String>> d, String mTitle, String mDescription) {
		super(a, d, mTitle, mDescription);
	}
	
	public ScheduleAdapter(Activity a, ArrayList<HashMap<String, String>> d, String mTitle, String mDescription, String mTotal) {
		super(a, d, mTitle, mDescription, mTotal);
	}


	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself, not the row map, so callers that need the row must index data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView is reused as it is, and every field below is set again so nothing
		// from an earlier row remains.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.purchase_details, null);
		
		TextView customer = (TextView) convertView.findViewById(R.id.customer);
		TextView order_date = (TextView) convertView.findViewById(R.id.order_date);
		TextView total = (TextView) convertView.findViewById(R.id.total);
		TextView description = (TextView) convertView.findViewById(R.id.description);
		TextView status = (TextView) convertView.findViewById(R.id.status);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.list_image); // thumb image

		TableRow row = (TableRow)convertView.findViewById(R.id.coloredRow);

		HashMap<String, String> map = new HashMap<String, String>();
		map = data.get(position);

		// Setting all values in listview

		String orderType = map.get("ORDER_TYPE_QUALIFIER");

		String term = ScheduleNew.decodeFrequency(map.get("TERM"));
		String group = map.get("CATEGORY");
		// Caption is the upper-cased decoded type, a colon and the decoded TERM, cut to 25
		// characters.
		String newCustomer = SaleNew.decodeOrderType(orderType).toUpperCase() + ": " + term;
		if (newCustomer.length() > 25)
			newCustomer = newCustomer.substring(0, 25);
		String customerStr = map.get("CUSTOMER"); //$NON-NLS-1$
		// For Event rows a non-empty CATEGORY takes priority. Otherwise CUSTOMER is treated as a
		// contact number and replaced by that contact's name when a contact with a non-empty name
		// is found. The contact database is opened and closed once for each such row.
		if ((orderType != null) && (orderType.equals("Event"))) {
			if (group != null && group.length() > 0) {
				customerStr = group;
			} else {
				if (customerStr != null && customerStr.length() > 0) {
					String num = customerStr;
					if (num != null && num.length() > 0) {
						ContactDataSource contactDataSource = new ContactDataSource(activity);
						contactDataSource.open();
						Contact c = contactDataSource.getContactByNumber(num);
						if (c != null) {
							String name = c.getName();
							if (name != null && name.length() > 0)
								customerStr = name;
						}
						contactDataSource.close();				
					}
				}
			}

			imageView.setImageResource(R.drawable.notice_board);
		} else {
			imageView.setImageResource(R.drawable.export);
		}

		// Names longer than 11 characters drop to size 18 and are cut to 18 characters. For
		// example, a 28-character name shows its first 18 characters at size 18, while a
		// 9-character name stays at size 25.
		if (customerStr != null && customerStr.length() > 11){
			customer.setTextSize(18.0F);
			if (customerStr.length() > 18)
				customerStr = customerStr.substring(0,18);
		}
		else
			customer.setTextSize(25.0F);

		customer.setText(customerStr );
		order_date.setText("");  //$NON-NLS-1$
		// AMOUNT is preferred, and TOTAL_PRICE is used when AMOUNT is missing or empty; the result
		// is then formatted by NumberUtils.showMoneyA.
		String sale = map.get("AMOUNT");
		if (sale == null  || sale.length() <= 0)
			sale = map.get("TOTAL_PRICE");
		String saleStr = NumberUtils.showMoneyA(sale);

		// Interest and Depreciation rows get a percent sign after the formatted value.
		if (orderType != null && (orderType.equals("Interest") || orderType.equals("Depreciation")))
			saleStr += "%";
		// Events and rows with no type clear the total.
		if (orderType != null && !orderType.equals("Event"))         //$NON-NLS-1$
			total.setText(saleStr);
		else
			total.setText("");
		description.setText(newCustomer);
		return convertView;
	}
}
