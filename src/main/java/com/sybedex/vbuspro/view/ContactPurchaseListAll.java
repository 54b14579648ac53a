/*
 * Sums one contact's purchases into three rows (paid, due and overdue), each with a money total
 * and a count from the orders table, and opens ContactPurchaseList filtered to the orders of the
 * tapped row. setStringsA runs first so that the row labels and the click handler compare the same
 * localized strings. setup then reads the contact name that every query filters on. Each getTotal
 * method builds a CUSTOMER plus category clause and runs it once with SUM(TOTAL_PRICE) and once
 * with COUNT(*). Due and overdue split unpaid purchase orders at today's date, formatted with
 * Utils.simpleDateFormat.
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

public class ContactPurchaseListAll extends Activity {

	/**
	 * Selector passed to the getTotal methods: COUNT picks COUNT(*) and TOTAL picks
	 * SUM(TOTAL_PRICE).
	 */
	public static final int COUNT = 1;

	public static final int TOTAL = 0;

	/**
	 * These labels are static and shared, and setStringsA overwrites them with resource strings on
	 * every onCreate.
	 */
	public static String PURCHASE_PAID = SummaryPurchaseListAll.PURCHASE_PAID;
	public static String PURCHASE_DUE = SummaryPurchaseListAll.PURCHASE_DUE;
	public static String PURCHASE_OVERDUE = SummaryPurchaseListAll.PURCHASE_OVERDUE;
	public static String DEBIT_MEMO = SummaryPurchaseListAll.DEBIT_MEMO;

	OrderDataSource datasource;

	String customerName = "";
	String sqlWhere = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_list);
    	setStringsA();
    	setup();
		datasource = new OrderDataSource(this);
		datasource.open();

		ListView lv = (ListView) findViewById(R.id.label);
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();

		// "attribute" is both the label the adapter shows and the key onItemClick compares to pick
		// a filter; CONTACT_TYPE VENDOR makes the adapter show the import icon.
		map.put("attribute", PURCHASE_PAID);
		map.put("CONTACT_TYPE", "VENDOR");
		String value = getTotalPurchasePaid(TOTAL);
		String count = getTotalPurchasePaid(COUNT);
		map.put("TOTAL_PRICE", value);
		map.put("COUNT", count);
		data.add(map);

		map = new HashMap<String, String>();
		map.put("attribute", PURCHASE_DUE);
		map.put("CONTACT_TYPE", "VENDOR");
		value = getTotalPurchaseDue(TOTAL);
		count = getTotalPurchaseDue(COUNT);
		map.put("TOTAL_PRICE", value);
		map.put("COUNT", count);
		data.add(map);

		map = new HashMap<String, String>();
		map.put("attribute", PURCHASE_OVERDUE);
		map.put("CONTACT_TYPE", "VENDOR");
		value = getTotalPurchaseOverdue(TOTAL);
		count = getTotalPurchaseOverdue(COUNT);
		map.put("TOTAL_PRICE", value);
		map.put("COUNT", count);
		data.add(map);

		ContactSaleAdapter adapter = new ContactSaleAdapter(this, data);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i;
				SimpleDateFormat df = Utils.simpleDateFormat;
				Date now = new Date();
				String dateS = df.format(now);

				ContactSaleAdapter adapter = (ContactSaleAdapter) parent
						.getAdapter();
				ArrayList<HashMap<String, String>> data = adapter.getData();
				HashMap<String, String> map = data.get(position);

				// Quotes in the name are doubled, e.g. O'Neil becomes O''Neil, so the name stays
				// inside the SQL string literal.
				String name = customerName.replace("'", "''");
				String sql = "CUSTOMER = " + "'" + name + "' ";
				String value = map.get("attribute");
				// Each branch repeats the clause of the matching getTotal method, so the opened
				// list holds the same orders that were counted in the tapped row.
				if (value.equals(PURCHASE_PAID)) {
					i = new Intent(getApplicationContext(),
							ContactPurchaseList.class);
					sql += " AND ((ORDER_TYPE_QUALIFIER IN ('Bill')"
							+ " OR ( ORDER_TYPE_QUALIFIER IN ('Purchase Order', 'Purchase') "
							+ " AND PROCESSING_STATUS= 'Paid' ))) ";
					i.putExtra("SQL", sql);
					startActivity(i);
				} else if (value.equals(PURCHASE_DUE)) {
					i = new Intent(getApplicationContext(),
							ContactPurchaseList.class);
					sql += " AND (   (ORDER_TYPE_QUALIFIER IN ('Purchase Order', 'Purchase') "
							+ " AND PROCESSING_STATUS<> 'Paid' ) AND "
							+ "PAYMENT_DUE_DATE>=" + "'" + dateS + "' "
							+ ") ";
					i.putExtra("SQL", sql);
					startActivity(i);
				} else if (value.equals(PURCHASE_OVERDUE)) {
					i = new Intent(getApplicationContext(),
							ContactPurchaseList.class);
					// Overdue uses a strict < against today and due uses >=, so no order falls
					// into both rows.
					sql += " AND  (   (ORDER_TYPE_QUALIFIER IN ('Purchase Order', 'Purchase') "
							+ " AND PROCESSING_STATUS<> 'Paid' ) AND "
							+ "PAYMENT_DUE_DATE<" + "'" + dateS + "' "
							+ ") ";
					i.putExtra("SQL", sql);
					startActivity(i);
				}
			}
		});

	}

	String getTotalPurchasePaid(int type) {
		String name = customerName.replace("'", "''");
		String sql = "CUSTOMER = " + "'" + name + "' ";
		// Paid counts every Bill, plus purchase orders whose PROCESSING_STATUS is Paid.
		sql += " AND ( (ORDER_TYPE_QUALIFIER IN ('Bill') OR ( "
				+ "ORDER_TYPE_QUALIFIER IN ('Purchase Order', 'Purchase')  AND "
				+ "PROCESSING_STATUS= 'Paid' ))) ";
		String typeS = " SUM(TOTAL_PRICE) ";
		if (type == COUNT)
			typeS = " COUNT(*) ";
		Cursor cursor = datasource.getTheData("SELECT " + typeS + " FROM "
				+ "orders" + " WHERE " + sql);
		// "0" is returned when the cursor has no first row; a TOTAL result is formatted by
		// NumberUtils.showMoney and a COUNT result is printed as a whole number.
		String out = "0";
		if (cursor.moveToFirst()) {
			if (type == TOTAL) {
				double id = cursor.getDouble(0);
				out = NumberUtils.showMoney(id);
			} else {
				long id = cursor.getLong(0);
				out = Long.toString(id);
			}
		}

		return out;
	}

	/**
	 * Same query pattern as the others, restricted to this contact's Debit Memo orders.
	 */
	String getTotalMemo(int type) {
		String name = customerName.replace("'", "''");
		String sql = "CUSTOMER = " + "'" + name + "' ";
		sql += " AND ORDER_TYPE_QUALIFIER='Debit Memo'";
		String typeS = " SUM(TOTAL_PRICE) ";
		if (type == COUNT)
			typeS = " COUNT(*) ";
		Cursor cursor = datasource.getTheData("SELECT " + typeS + " FROM "
				+ "orders" + " WHERE " + sql);
		String out = "0";
		if (cursor.moveToFirst()) {
			if (type == TOTAL) {
				double id = cursor.getDouble(0);
				out = NumberUtils.showMoney(id);
			} else {
				long id = cursor.getLong(0);
				out = Long.toString(id);
			}
		}

		return out;
	}

	/**
	 * Due means unpaid purchase orders with PAYMENT_DUE_DATE on or after today's date.
	 */
	String getTotalPurchaseDue(int type) {
		SimpleDateFormat df = Utils.simpleDateFormat;
		Date now = new Date();
		String dateS = df.format(now);

		String name = customerName.replace("'", "''");
		String sql = "CUSTOMER = " + "'" + name + "' ";
		sql += " AND (   (ORDER_TYPE_QUALIFIER IN ('Purchase Order', 'Purchase') "
				+ " AND PROCESSING_STATUS<> 'Paid' ) AND PAYMENT_DUE_DATE>=" + "'"
				+ dateS + "' " + ") ";

		String typeS = " SUM(TOTAL_PRICE) ";
		if (type == COUNT)
			typeS = " COUNT(*) ";
		Cursor cursor = datasource.getTheData("SELECT " + typeS + " FROM "
				+ "orders" + " WHERE " + sql);
		String out = "0";
		if (cursor.moveToFirst()) {
			if (type == TOTAL) {
				double id = cursor.getDouble(0);
				out = NumberUtils.showMoney(id);
			} else {
				long id = cursor.getLong(0);
				out = Long.toString(id);
			}
		}

		return out;
	}

	/**
	 * Overdue means unpaid purchase orders whose PAYMENT_DUE_DATE is before today's date.
	 */
	String getTotalPurchaseOverdue(int type) {
		SimpleDateFormat df = Utils.simpleDateFormat;
		Date now = new Date();
		String dateS = df.format(now);

		String name = customerName.replace("'", "''");
		String sql = "CUSTOMER = " + "'" + name + "' ";
		sql += " AND (   (ORDER_TYPE_QUALIFIER IN ('Purchase Order', 'Purchase') "
				+ " AND PROCESSING_STATUS<> 'Paid' ) AND PAYMENT_DUE_DATE<"
				+ "'" + dateS + "' " + ") ";

		String typeS = " SUM(TOTAL_PRICE) ";
		if (type == COUNT)
			typeS = " COUNT(*) ";
		Cursor cursor = datasource.getTheData("SELECT " + typeS + " FROM "
				+ "orders" + " WHERE " + sql);
		String out = "0";
		if (cursor.moveToFirst()) {
			if (type == TOTAL) {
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
			Contact contact = extras.getParcelable("contact_instance");
			// Every query filters on this name; when the Intent has no extras it stays "".
			customerName = contact.getName();
		}
	}
	
	/**
	 * The labels come from the sales_* resource strings, which lets ContactSaleAdapter match them
	 * against its colour categories.
	 */
	protected void setStringsA () {
		PURCHASE_PAID = getResources().getString(R.string.sales_paid);
		PURCHASE_DUE = getResources().getString(R.string.sales_due);
		PURCHASE_OVERDUE= getResources().getString(R.string.sales_overdue);
		DEBIT_MEMO = getResources().getString(R.string.sales_debit_memo);
	}
}
