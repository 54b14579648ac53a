/*
 * Shows a sales summary for one customer as six list rows: quotes, open invoices, paid invoices,
 * overdue invoices, sale receipts, and credit memos together with canceled orders. Each row's
 * total and count come from aggregate queries on the orders table, filtered by the customer name.
 * setup() must run first so that customerName is set before any query. The data source is opened
 * before the queries and closed in onDestroy. Tapping a row rebuilds that row's filter as a WHERE
 * clause and passes it to ContactSaleList.
 */
package com.sybedex.vbuspro.view.contact;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.SummarySaleListAll;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ContactSaleListAll extends Activity {
	/**
	 * Selector for the six query helpers: TOTAL returns SUM(TOTAL_PRICE) formatted by
	 * NumberUtils.showMoney, and COUNT returns COUNT(*) as a plain integer string.
	 */
	public static final int TOTAL = 0;
	public static final int COUNT = 1;	
	/**
	 * These labels are copied from SummarySaleListAll and stored under the "attribute" key of each
	 * row; the click handler matches them with equals to pick the filter.
	 */
	public static String QUOTES = SummarySaleListAll.QUOTES;
	public static String OPEN_INVOICES = SummarySaleListAll.OPEN_INVOICES;
	public static String PAID_INVOICES = SummarySaleListAll.PAID_INVOICES;
	public static String OVERDUE_INVOICES = SummarySaleListAll.OVERDUE_INVOICES;
	public static String SALE_RECEIPTS = SummarySaleListAll.SALE_RECEIPTS;
	public static String CREDIT_MEMOS = SummarySaleListAll.CREDIT_MEMOS;
	OrderDataSource datasource;

	/**
	 * Stays empty when the intent carries no extras, so the queries then match rows whose CUSTOMER
	 * is ''.
	 */
	String customerName = "";
	String sqlWhere = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_list);
		// Must come before the queries below, because every helper reads customerName.
		setup();
		datasource = new OrderDataSource(this);
		// Opened here because each helper calls getTheData on it.
		datasource.open();
		ListView listView = (ListView) findViewById(R.id.label);
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();				

		// Each row map holds "attribute" (the label and click key), "CONTACT_TYPE", "TOTAL_PRICE"
		// and "COUNT", and the whole list is handed to ContactSaleAdapter.
		HashMap<String, String> temp = new HashMap<String, String>();
		// Quotes
		temp.put("attribute", QUOTES);
		temp.put("CONTACT_TYPE", "CUSTOMER");			
		// Each category runs two separate queries with the same filter, one for the sum and one
		// for the count.
		String total = getTotalQuote(TOTAL);
		String count = getTotalQuote(COUNT);
		temp.put("TOTAL_PRICE", total);
		temp.put("COUNT", count);
		list.add(temp);

		// Open Invoice
		temp = new HashMap<String, String>();
		temp.put("attribute", OPEN_INVOICES);
		temp.put("CONTACT_TYPE", "CUSTOMER");			
		total = getTotalOpenInvoice(TOTAL);
		count = getTotalOpenInvoice(COUNT);
		temp.put("TOTAL_PRICE", total);
		temp.put("COUNT", count);
		list.add(temp);
		// PAID_INVOICES
		temp = new HashMap<String, String>();
		temp.put("attribute", PAID_INVOICES);
		temp.put("CONTACT_TYPE", "CUSTOMER");			
		total = getTotalPaidInvoice(TOTAL);
		count = getTotalPaidInvoice(COUNT);
		temp.put("TOTAL_PRICE", total);
		temp.put("COUNT", count);
		list.add(temp);
		// OVERDUE_INVOICES
		temp = new HashMap<String, String>();
		temp.put("attribute", OVERDUE_INVOICES);
		temp.put("CONTACT_TYPE", "CUSTOMER");			
		total = getTotalOverdueInvoice(TOTAL);
		count = getTotalOverdueInvoice(COUNT);
		temp.put("TOTAL_PRICE", total);
		temp.put("COUNT", count);
		list.add(temp);		
		// SALE_RECEIPTS
		temp = new HashMap<String, String>();
		temp.put("attribute", SALE_RECEIPTS);
		temp.put("CONTACT_TYPE", "CUSTOMER");			
		total = getTotalSalesRecipts(TOTAL);
		count = getTotalSalesRecipts(COUNT);
		temp.put("TOTAL_PRICE", total);
		temp.put("COUNT", count);
		list.add(temp);
		//CREDIT_MEMOS
		temp = new HashMap<String, String>();
		temp.put("attribute", CREDIT_MEMOS);
		temp.put("CONTACT_TYPE", "CUSTOMER");			
		total = getTotalMemo(TOTAL);
		count = getTotalMemo(COUNT);
		temp.put("TOTAL_PRICE", total);
		temp.put("COUNT", count);
		list.add(temp);

		ContactSaleAdapter adapter = new ContactSaleAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Today's date as formatted by Utils.simpleDateFormat. Open and overdue are split
				// by comparing PAYMENT_DUE_DATE against this string, so a due date equal to today
				// counts as open, not overdue.
				String t = Utils.simpleDateFormat.format(new Date());

				// Reads the row from the adapter's backing list, so position indexes the same list
				// that was built above.
				ContactSaleAdapter adapter = (ContactSaleAdapter)parent.getAdapter();
				ArrayList<HashMap<String, String>> map = adapter.getData();
				HashMap<String, String> item = map.get(position);

				// Single quotes are doubled to escape them inside the SQL literal: Joe's Cafe
				// becomes 'Joe''s Cafe'. A quote has no special meaning in a regex, so replaceAll
				// acts like the replace used in the helpers.
				String where = "CUSTOMER = '" + customerName.replaceAll("'", "''") + "' ";

				String attribute = item.get("attribute");

				// Display label sent to the next screen; it stays "" if the attribute matches none
				// of the six branches.
				String value_1 = "";
				// Each branch repeats the filter of the matching helper method, so the opened list
				// holds the rows behind that row's count.
				if(attribute.equals(QUOTES)) {
					where = where + " AND ORDER_TYPE_QUALIFIER IN ('Quote', 'Time Sheet')";
					value_1 = "QUOTES";
				} else if(attribute.equals(OPEN_INVOICES)) {
					where = where + " AND ORDER_TYPE_QUALIFIER IN ('Sale Order', 'Invoice') AND PAYMENT_DUE_DATE>='" 
							+ t +  "' AND PROCESSING_STATUS<> 'Paid'";					
					value_1 = "OPENED INVOICES";
				} else if(attribute.equals(PAID_INVOICES)) {
					where = where + " AND ORDER_TYPE_QUALIFIER IN ('Sale Order', 'Invoice') AND PROCESSING_STATUS= 'Paid'";
					value_1 = "PAID INVOICES";
					
				} else if(attribute.equals(OVERDUE_INVOICES)) {
					where = where + " AND ORDER_TYPE_QUALIFIER IN ('Sale Order', 'Invoice')  AND PAYMENT_DUE_DATE<'" + t 
							+  "' AND PROCESSING_STATUS<> 'Paid'";
					value_1 = "OVERDUE INVOICES";					
				} else if(attribute.equals(SALE_RECEIPTS)) {
					where = where + " AND ORDER_TYPE_QUALIFIER='Sale Receipt' AND PROCESSING_STATUS<>'Canceled'";
					value_1 = "SALE RECEIPTS";							
				} else if(attribute.equals(CREDIT_MEMOS)) {

					where = where + " AND (PROCESSING_STATUS='Canceled' OR ORDER_TYPE_QUALIFIER='Credit Memo' )";
					value_1 = "CREDIT MEMO & CANNCELED";
				}				

				// ContactSaleList receives the WHERE clause as "SQL", the label as "TYPE" and the
				// display text as "value_1".
				Intent intent = new Intent(getApplicationContext(), ContactSaleList.class);
				intent.putExtra("SQL", where);			
				intent.putExtra("TYPE", attribute);
				intent.putExtra("value_1", value_1);
				startActivity(intent);				
			}
		});		

	}

	@Override
	public void onDestroy() {
		// Closes the data source opened in onCreate before the activity is torn down.
		datasource.close();
		super.onDestroy();
	}
	/**
	 * Builds "SELECT SUM(TOTAL_PRICE) FROM orders WHERE ..." (or COUNT(*)) for quotes and time
	 * sheets. An aggregate without GROUP BY yields one row, so the "0" default is used only when
	 * the cursor has no row.
	 */
	String getTotalQuote(int type) {
		String where = "CUSTOMER = '" + customerName.replace("'", "''") + "' ";
		where = where + " AND ORDER_TYPE_QUALIFIER IN ('Quote', 'Time Sheet')";

		String what = " SUM(TOTAL_PRICE) ";
		if(type==COUNT) {
			what = " COUNT(*) ";
		}

		Cursor cur = 
				datasource.getTheData("SELECT " 
						+  what
						+ " FROM orders WHERE " 
						+ where);

		String temp = "0";
		if(cur.moveToFirst()) {
			// Column 0 is the only column selected. With TOTAL, a sum such as 1250.5 goes through
			// showMoney; with COUNT, a value such as 3 becomes "3".
			if(type==TOTAL) {
				double total = cur.getDouble(0);						
				temp  = NumberUtils.showMoney(total);
			} else {
				long count = cur.getLong(0);
				temp  =Long.toString(count);
			}
		}

		return temp;
	}

	/**
	 * Open invoices: invoices and sale orders that are not Paid and whose due date is today or
	 * later.
	 */
	String getTotalOpenInvoice(int type) {
		String t = Utils.simpleDateFormat.format(new Date());
		String where = "CUSTOMER = '" + customerName.replace("'", "''")   + "' ";
		where = where + " AND ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order') AND PAYMENT_DUE_DATE>='" 
				+ t +  "' AND PROCESSING_STATUS<> 'Paid'";

		String what = " SUM(TOTAL_PRICE) ";
		if(type==COUNT) {
			what = " COUNT(*) ";
		}

		Cursor cur = datasource.getTheData("SELECT " 
				+ what
				+ " FROM orders WHERE " + where);
		String temp = "0";
		if(cur.moveToFirst()) {
			if(type == TOTAL) {
				double total = cur.getDouble(0);						
				temp  = NumberUtils.showMoney(total);
			} else {
				long count = cur.getLong(0);
				temp  =Long.toString(count);
			}
		}
		return temp;
	}

	/**
	 * Paid invoices and sale orders, whatever their due date.
	 */
	String getTotalPaidInvoice(int type) {
		String where = "CUSTOMER = '" + customerName.replace("'", "''")   + "' ";
		where = where + " AND ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order') AND PROCESSING_STATUS= 'Paid'";
		String what = " SUM(TOTAL_PRICE) ";
		if(type==COUNT) {
			what = " COUNT(*) ";
		}

		Cursor cur = datasource.getTheData("SELECT " 
				+ what
				+ " FROM orders WHERE " + where);
		String temp = "0";
		if(cur.moveToFirst()) {
			if(type == TOTAL) {
				double total = cur.getDouble(0);				
				temp  = NumberUtils.showMoney(total);
			} else {
				long count = cur.getLong(0);
				temp  =Long.toString(count);
			}
		}		
		return temp;
	}

	/**
	 * Overdue: the same types and unpaid status as getTotalOpenInvoice, but with a due date
	 * strictly before today, so the two methods split unpaid invoices at today's date.
	 */
	String getTotalOverdueInvoice(int type) {
		String t = Utils.simpleDateFormat.format(new Date());			

		String where = "CUSTOMER = '" + customerName.replace("'", "''")   + "' ";
		where = where + " AND ORDER_TYPE_QUALIFIER IN ( 'Invoice', 'Sale Order') AND PAYMENT_DUE_DATE<'" + t 
				+  "' AND PROCESSING_STATUS<> 'Paid'";
		String what = " SUM(TOTAL_PRICE) ";
		if(type==COUNT) {
			what = " COUNT(*) ";
		}
		Cursor cur = datasource.getTheData("SELECT " 
				+ what
				+ " FROM orders WHERE " + where);
		String temp = "0";
		if(cur.moveToFirst()) {
			if(type == TOTAL) {
				double total = cur.getDouble(0);				
				temp  = NumberUtils.showMoney(total);
			} else {
				long count = cur.getLong(0);
				temp  =Long.toString(count);
			}
		}	
		return temp;
	}

	/**
	 * Sale receipts whose status is not Canceled; canceled ones are counted by getTotalMemo.
	 */
	String getTotalSalesRecipts(int type) {
		String where = "CUSTOMER = '" + customerName.replace("'", "''")   + "' ";
		where = where + " AND ORDER_TYPE_QUALIFIER='Sale Receipt' AND PROCESSING_STATUS<>'Canceled'";
		String what = " SUM(TOTAL_PRICE) ";
		if(type==COUNT) {
			what = " COUNT(*) ";
		}

		Cursor cur = 			
				datasource.getTheData("SELECT " 
						+ what
						+ " FROM orders WHERE " + where);	

		String temp = "0";
		if(cur.moveToFirst()) {
			if(type == TOTAL) {
				double total = cur.getDouble(0);				
				temp  = NumberUtils.showMoney(total);
			} else {
				long count = cur.getLong(0);
				temp  =Long.toString(count);
			}
		}	
		return temp;
	}

	/**
	 * Includes credit memos of any status and any canceled order, mirroring the CREDIT_MEMOS
	 * branch of the click handler.
	 */
	String getTotalMemo(int type) {
		String where = "CUSTOMER = '" + customerName.replace("'", "''")   + "' ";
		where = where + " AND (PROCESSING_STATUS='Canceled' OR ORDER_TYPE_QUALIFIER='Credit Memo' )";

		String what = " SUM(TOTAL_PRICE) ";
		if(type==COUNT) {
			what = " COUNT(*) ";
		}

		Cursor cur = datasource.getTheData("SELECT " 
				+ what
				+ " FROM orders WHERE " + where);

		String temp = "0";
		if(cur.moveToFirst()) {
			if(type == TOTAL) {
				double total = cur.getDouble(0);			
				temp  = NumberUtils.showMoney(total);
			} else {
				long count = cur.getLong(0);
				temp  =Long.toString(count);
			}
		}		
		return temp;
	}

	/**
	 * Reads the Contact parcelable stored under "contact_instance" and keeps only its name;
	 * customerName is left as "" when there are no extras.
	 */
	protected void setup() {

		// read the contact passed in the intent extras
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Contact contact = extras.getParcelable("contact_instance");
			customerName = contact.getName();
		}
	}

}
