/*
 * Reuses the per-item report screen for sales grouped by customer, overriding only the caption,
 * the query and the two data builders, so the inherited calendar, date stepping and list wiring
 * run unchanged. getSql yields one row per customer with summed TOTAL_PRICE and an order count for
 * the current date range and company. prepareTheData turns those rows into a table with a header
 * row, and prepareTheData1 turns them into name/value pairs for the graph list. Both builders call
 * getSql afresh, so each reload sees the current startDate and endDate.
 */
package com.sybedex.vbuspro.reports;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.TheDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * 
 * Report class
 *
 */
public class SalesPerCustomerActivity extends SalesPerItemActivity  {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String setCaption()
	{
		String msg = "  " + getResources().getString(R.string.report_sale_per_customer) + " ";
		TextView txt = (TextView) findViewById(R.id.textViewHeader);
		txt.setBackgroundColor(Color.parseColor("#206020"));
		txt.setText(msg);
		return msg;
	}

	@Override
	protected String getSql()
	{
		String where = AccountingUtils.sqlSaleWhereRecord(startDate, endDate);
		// The company filter compares the companyName column with companyId, wrapped in single
		// quotes as a text literal.
		String companyName = "companyName=" + "'"+ companyId +"'";
		
		where = where + " AND " + companyName;
		
		// COUNT(TOTAL_PRICE) counts the customer's orders with a non-null total, not item
		// quantities as the per-item query does.
		String sql ="SELECT SUM(TOTAL_PRICE) AS TOTAL_PRICE, CUSTOMER, COUNT(TOTAL_PRICE) AS COUNT FROM orders WHERE " + where + " GROUP BY "+"CUSTOMER";

		
		return sql;
	}
	@Override
	protected ArrayList<HashMap<String, String>> prepareTheData()
	{
		// These names are the keys read back from each row below, so they must match the column
		// and aliases selected in getSql.
		Vector<String> columns = new Vector<String>();
		// add it to vector

		columns.add("TOTAL_PRICE");
		columns.add("CUSTOMER");
		columns.add("COUNT");
		String sql = getSql();
		TheDataSource customerDataSource = new TheDataSource(this);
		customerDataSource.open();
		ArrayList<HashMap<String, String>> theData = customerDataSource.getTheData(sql, columns);
		customerDataSource.close();

		ArrayList<HashMap<String, String>> dmArray = new ArrayList<HashMap<String, String>>();
		// The first row is a header built from the inherited CUSTOMER and AMOUNT labels, with "#"
		// over the count column, so the table has at least one row even when no orders match.
		HashMap<String, String> record = new HashMap<String, String>();
		record.put("attribute", "_" + CUSTOMER);
		record.put("value", AMOUNT);
		record.put("value_1", "#");
		dmArray.add(record);

		// Customer names go into the table at full length, unlike the per-item table, which cuts
		// them to 11 characters.
		for (HashMap<String, String> h: theData)
		{
			record = new HashMap<String, String>();
			record.put("attribute", h.get("CUSTOMER"));
			record.put("value",   h.get("TOTAL_PRICE"));
			record.put("value_1", h.get("COUNT"));
			dmArray.add(record);
		}
		
		return dmArray;
	}
	@Override
	protected ArrayList<HashMap<String, String>> prepareTheData1()
	{
		Vector<String> columns = new Vector<String>();
		// add it to vector
		columns.add("TOTAL_PRICE");
		columns.add("CUSTOMER");
		columns.add("COUNT");
		
		TheDataSource customerDataSource = new TheDataSource(this);
		customerDataSource.open();
		String sql = getSql();
		
		ArrayList<HashMap<String, String>> theData = customerDataSource.getTheData(sql, columns);
		customerDataSource.close();
		// Names and totals sit at matching indexes so NumberUtils.sortNameValues can reorder both
		// lists together.
		Vector <String> values1= new Vector<String>();
		Vector <String> values= new Vector<String>();
		for (HashMap<String, String> h: theData)
		{			
			String customer = h.get("CUSTOMER");
			String totalSales = h.get("TOTAL_PRICE");		
			values1.add(customer);
			values.add(totalSales);
		}

		int size = values1.size();
		NumberUtils.sortNameValues(values1, values, false);
		Vector<String> theNumbers = new Vector<String>();

		// reformat the strings
		for (String val: values1)
		{
			// Graph labels longer than 16 characters keep only the first 16; a 20-character name
			// loses its last 4, and null names pass through.
			if (val != null && val.length() > 16)
			{
				val = val.substring(0,16);
			}

			theNumbers.add(val);
		}
		values1 = theNumbers;
		ArrayList<HashMap<String, String>> dmArray = new ArrayList<HashMap<String, String>>();

		// Graph rows carry only attribute and value, with no header row and no count.
		for (int i=0; i<size; i++)
		{
			HashMap<String, String> record = new HashMap<String, String>();
			record.put("attribute", values1.elementAt(i));
			record.put("value", values.elementAt(i));

			dmArray.add(record);
		}
		
		return dmArray;
	}

}
