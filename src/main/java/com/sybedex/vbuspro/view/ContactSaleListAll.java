/*
 * Shows one customer's sales summary as six rows: quotes, open, paid and overdue invoices, sale
 * receipts, and credit memos together with canceled orders, each with a money total and an order
 * count. onCreate reads the customer from the intent, loads the row labels from resources, opens
 * the order data source, and fills each row by calling one getTotal* method twice, once with TOTAL
 * and once with COUNT. Each getTotal* method builds its own WHERE clause on the orders table.
 * Tapping a row rebuilds the same clause and passes it to ContactSaleList, so the two sets of
 * filters must be kept in step.
 */
package com.sybedex.vbuspro.view;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ContactSaleListAll extends Activity {
	/**
	 * Customer whose orders are summed; setup() sets it from the intent's contact, and it keeps
	 * its initial value when the intent carries no extras.
	 */
	String customerName = "";
	/**
	 * Selector values for the getTotal* methods, which test the argument as 0 for a summed money
	 * total and 1 for a row count.
	 */
	static public final int TOTAL = 0;
	static public final int COUNT = 1;
	
	/**
	 * These labels start as copies of SummarySaleListAll's values, but they are static and
	 * setStringsA reassigns them from resources, so every reader sees the resource text once
	 * onCreate has run.
	 */
	static public  String QUOTES = SummarySaleListAll.QUOTES;
	static public  String OPEN_INVOICES = SummarySaleListAll.OPEN_INVOICES;
	static public  String PAID_INVOICES = SummarySaleListAll.PAID_INVOICES;
	static public  String OVERDUE_INVOICES = SummarySaleListAll.OVERDUE_INVOICES;
	static public  String SALE_RECEIPTS = SummarySaleListAll.SALE_RECEIPTS;
	static public  String CREDIT_MEMOS = SummarySaleListAll.CREDIT_MEMOS;
	OrderDataSource datasource;
	String sqlWhere = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_list);
		// setStringsA must run before the rows are built, because the row labels and the click
		// handler's equals() checks both read these static strings; setup must run before the
		// getTotal* calls, since they filter by customerName.
		setStringsA();
		setup();
		datasource = new OrderDataSource(this);
		// Every getTotal* call below queries through this data source, so it must be open before
		// the rows are built.
		datasource.open();
		ListView lv = (ListView) findViewById(R.id.label);

		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> map = new HashMap<String, String>();

		// Each row map holds its label under attribute, which the click handler matches later,
		// plus the TOTAL_PRICE and COUNT strings handed to ContactSaleAdapter.
		map.put("attribute", QUOTES); 
		map.put("CONTACT_TYPE", "CUSTOMER");
		String value = getTotalQuote(TOTAL);
		String count = getTotalQuote(COUNT);
		map.put("TOTAL_PRICE", value );
		map.put("COUNT", count );
		data.add(map);
		
		map = new HashMap<String, String>();
		map.put("attribute", OPEN_INVOICES);
		map.put("CONTACT_TYPE", "CUSTOMER");
		value = getTotalOpenInvoice(TOTAL);
		count = getTotalOpenInvoice(COUNT);
		map.put("TOTAL_PRICE", value );
		map.put("COUNT", count );
		data.add(map);
		
		
		map = new HashMap<String, String>();
		map.put("attribute", PAID_INVOICES);
		map.put("CONTACT_TYPE", "CUSTOMER");
		value = getTotalPaidInvoice(TOTAL);
		count = getTotalPaidInvoice(COUNT);
		map.put("TOTAL_PRICE", value );
		map.put("COUNT", count );
		data.add(map);
		
		map = new HashMap<String, String>();
		map.put("attribute", OVERDUE_INVOICES);
		map.put("CONTACT_TYPE", "CUSTOMER");
		value = getTotalOverdueInvoice(TOTAL);
		count = getTotalOverdueInvoice(COUNT);
		map.put("TOTAL_PRICE", value );
		map.put("COUNT", count );
		data.add(map);
		
		
		map = new HashMap<String, String>();
		map.put("attribute", SALE_RECEIPTS);
		map.put("CONTACT_TYPE", "CUSTOMER");
		
		value = getTotalSalesRecipts(TOTAL);
		count = getTotalSalesRecipts(COUNT);
	
		map.put("TOTAL_PRICE", value );
		map.put("COUNT", count );
		data.add(map);
		
		map = new HashMap<String, String>();
		map.put("attribute", CREDIT_MEMOS);
		map.put("CONTACT_TYPE", "CUSTOMER");
		
		value = getTotalMemo(TOTAL);
		count = getTotalMemo(COUNT);
	
		map.put("TOTAL_PRICE", value );
		map.put("COUNT", count );
		data.add(map);
		
		ContactSaleAdapter adapter = new ContactSaleAdapter(this,  data);
		
		lv.setAdapter(adapter);
	
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the same shared formatter as the invoice getTotal* methods, so the open and
				// overdue split sent on a click matches the rows that were counted.
				SimpleDateFormat df = Utils.simpleDateFormat;
				Date date = new Date();
				String dateS = df.format(date);
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> data = ((ContactSaleAdapter)  parent.getAdapter()).getData();
				HashMap<String, String> map =  data.get(position);
				// replaceAll takes a regex, but an apostrophe has no regex meaning, so this
				// doubles apostrophes exactly as replace() does in getTotal*, keeping the whole
				// name inside its quoted SQL literal.
				String name = customerName.replaceAll("'","''");
				String sql = "CUSTOMER = '" +  name + "' ";
				String value = map.get("attribute");
				// Picks the filter by comparing the row's label with the static labels; if no
				// label matches, only the customer condition is passed on.
				if(value.equals(QUOTES))
					sql = sql + " AND ORDER_TYPE_QUALIFIER='Quote'";
				else if(value.equals(OPEN_INVOICES))
					sql = sql + " AND ORDER_TYPE_QUALIFIER='Invoice' AND PAYMENT_DUE_DATE>='" + dateS + "' AND PROCESSING_STATUS<> 'Paid'";
				else if(value.equals(PAID_INVOICES))
					sql = sql + " AND ORDER_TYPE_QUALIFIER='Invoice' AND PROCESSING_STATUS= 'Paid'";
				else if(value.equals(OVERDUE_INVOICES))
					sql = sql + " AND ORDER_TYPE_QUALIFIER='Invoice' AND PAYMENT_DUE_DATE<'" + dateS + "' AND PROCESSING_STATUS<> 'Paid'";
				else if(value.equals(SALE_RECEIPTS))
					sql = sql + " AND ORDER_TYPE_QUALIFIER='Sale Receipt' AND PROCESSING_STATUS<>'Canceled'";
				else if(value.equals(CREDIT_MEMOS))
					sql = sql + " AND (PROCESSING_STATUS='Canceled' OR ORDER_TYPE_QUALIFIER='Credit Memo' )";
				// ContactSaleList receives the WHERE clause as SQL and the row label as TYPE.
				Intent i = new Intent(getApplicationContext(), ContactSaleList.class);
				i.putExtra("SQL", sql);
				i.putExtra("TYPE", value);
				startActivity(i);
			}});

	}
	// type TOTAL returns the summed price, type COUNT the number of orders
	String getTotalQuote(int type) {
		String name = customerName.replace("'", "''");
		String sql = "CUSTOMER = '" +  name + "' ";
		sql = sql + " AND ORDER_TYPE_QUALIFIER='Quote'";
		String typeS = " SUM(TOTAL_PRICE) ";
		if(type ==1) {
			typeS = " COUNT(*) ";
		}
		// With TOTAL this runs SELECT SUM(TOTAL_PRICE) FROM orders WHERE CUSTOMER = '<name>' AND
		// ORDER_TYPE_QUALIFIER='Quote'; with COUNT it selects COUNT(*) instead; either way the
		// single aggregate is column 0.
		Cursor cursor = datasource.getTheData("SELECT " + typeS + " FROM orders WHERE " + sql);
		// Returned unchanged when the cursor has no first row.
		String out = "0";
		if (cursor.moveToFirst()) {
			if(type == 0) {
				double id = cursor.getDouble(0);
				// Money totals are formatted by NumberUtils.showMoney, while counts are printed as
				// plain longs.
				out = NumberUtils.showMoney(id);
			} else {
				long id = cursor.getLong(0);
				out = Long.toString(id);
			}
		}
		return out;
	
}
	
String getTotalOpenInvoice(int type) {
		SimpleDateFormat df = Utils.simpleDateFormat;
		Date date = new Date();
		String dateS = df.format(date);
		String name = customerName.replace("'", "''");
		String sql = "CUSTOMER = '" +  name + "' ";
		// Open means unpaid invoices due today or later; the due date is compared as text against
		// the formatted date, so the split follows the formatter's string order.
		sql = sql + " AND ORDER_TYPE_QUALIFIER='Invoice' AND PAYMENT_DUE_DATE>='" + dateS + "' AND PROCESSING_STATUS<> 'Paid'";
		String typeS = " SUM(TOTAL_PRICE) ";
		if(type ==1) {
			typeS = " COUNT(*) ";
		}
		Cursor cursor = datasource.getTheData("SELECT " + typeS + " FROM orders WHERE " + sql);
		String out = "0";
		if (cursor.moveToFirst()) {
			if(type == 0) {
				double id = cursor.getDouble(0);
				out = NumberUtils.showMoney(id);
			} else {
				long id = cursor.getLong(0);
				out = Long.toString(id);
			}
		}
		return out;
	
}

    protected void setStringsA() {
    	QUOTES = this.getResources().getString(R.string.sales_quotes);
    	OPEN_INVOICES = this.getResources().getString(R.string.sales_opened_invoices);
    	PAID_INVOICES = this.getResources().getString(R.string.sales_paid_invoices);
    	OVERDUE_INVOICES = this.getResources().getString(R.string.sales_overdue_invoices);
    	SALE_RECEIPTS = this.getResources().getString(R.string.sales_sale_receipts);
    	// The credit memo label joins two resource strings with " & ", because that row also
    	// covers canceled orders.
    	CREDIT_MEMOS = this.getResources().getString(R.string.sales_credit_memo)
    			+ " & " + this.getResources().getString(R.string.sales_canced_credit_memo);
    }
String getTotalPaidInvoice(int type) {
		String name = customerName.replace("'", "''");
		String sql = "CUSTOMER = '" +  name + "' ";
		sql = sql + " AND ORDER_TYPE_QUALIFIER='Invoice' AND PROCESSING_STATUS= 'Paid'";
		String typeS = " SUM(TOTAL_PRICE) ";
		if(type ==1) {
			typeS = " COUNT(*) ";
		}
		Cursor cursor = datasource.getTheData("SELECT " + typeS + " FROM orders WHERE " + sql);
		String out = "0";
		if (cursor.moveToFirst()) {
			if(type == 0) {
				double id = cursor.getDouble(0);
				out = NumberUtils.showMoney(id);
			} else {
				long id = cursor.getLong(0);
				out = Long.toString(id);
			}
		}
		return out;
	
}
String getTotalOverdueInvoice(int type) {
	SimpleDateFormat df = Utils.simpleDateFormat;
	Date date = new Date();
	String dateS = df.format(date);
	String name = customerName.replace("'", "''");
	String sql = "CUSTOMER = '" +  name + "' ";
	// Overdue is the other side of the open test: unpaid invoices due strictly before today, so an
	// unpaid invoice due today counts as open, not overdue.
	sql = sql + " AND ORDER_TYPE_QUALIFIER='Invoice' AND PAYMENT_DUE_DATE<'" + dateS + "' AND PROCESSING_STATUS<> 'Paid'";
	String typeS = " SUM(TOTAL_PRICE) ";
	if(type ==1) {
		typeS = " COUNT(*) ";
	}
	Cursor cursor = datasource.getTheData("SELECT " + typeS + " FROM orders WHERE " + sql);
	String out = "0";
	if (cursor.moveToFirst()) {
		if(type == 0) {
			double id = cursor.getDouble(0);
			out = NumberUtils.showMoney(id);
		} else {
			long id = cursor.getLong(0);
			out = Long.toString(id);
		}
	}
	return out;

}
String getTotalSalesRecipts(int type) {
	String name = customerName.replace("'", "''");
	String sql = "CUSTOMER = '" +  name + "' ";
	// Canceled sale receipts are left out here; the credit memo row takes canceled orders of every
	// type instead.
	sql = sql + " AND ORDER_TYPE_QUALIFIER='Sale Receipt' AND PROCESSING_STATUS<>'Canceled'";
	String typeS = " SUM(TOTAL_PRICE) ";
	if(type ==1) {
		typeS = " COUNT(*) ";
	}
	Cursor cursor = datasource.getTheData("SELECT " + typeS + " FROM orders WHERE " + sql);
	String out = "0";
	if (cursor.moveToFirst()) {
		if(type == 0) {
			double id = cursor.getDouble(0);
			out = NumberUtils.showMoney(id);
		} else {
			long id = cursor.getLong(0);
			out = Long.toString(id);
		}
	}
	return out;

}
String getTotalMemo(int type) {
	String name = customerName.replace("'", "''");
	String sql = "CUSTOMER = '" +  name + "' ";
	// The OR is in parentheses so that the customer condition applies to both branches; without
	// them, canceled orders of every customer would match.
	sql = sql + " AND (PROCESSING_STATUS='Canceled' OR ORDER_TYPE_QUALIFIER='Credit Memo' )";
	String typeS = " SUM(TOTAL_PRICE) ";
	if(type ==1) {
		typeS = " COUNT(*) ";
	}
	Cursor cursor = datasource.getTheData("SELECT " + typeS + " FROM orders WHERE " + sql);
	String out = "0";
	if (cursor.moveToFirst()) {
		if(type == 0) {
			double id = cursor.getDouble(0);
			out = NumberUtils.showMoney(id);
		} else {
			long id = cursor.getLong(0);
			out = Long.toString(id);
		}
	}
	return out;

}

	protected void setup() {
		Intent i = getIntent();
		Bundle extras = i.getExtras();
		if (extras != null) {
			// The contact's name becomes the customer filter for every query in this class.
			Contact contact = extras.getParcelable("contact_instance");
			customerName = contact.getName();
		}
	}

}
