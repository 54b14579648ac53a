/*
 * Builds an expense report that totals bill and purchase orders per category for a date range and
 * company, optionally narrowed to the sub-accounts of one expense header picked in a spinner.
 * onCreate fills the spinner from the expense header accounts. Each selection rebuilds catSql, the
 * quoted IN-list that getSql reads together with startDate, endDate and companyId, then calls
 * resetTheList, which runs the inherited refresh and writes total into the top text view.
 * prepareTheData builds table rows behind a header row, prepareTheData1 builds graph rows, and
 * both reset and re-accumulate total.
 */
package com.sybedex.vbuspro.reports;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.TheDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.widgets.general.SpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ExpensesPerCategoryActivity extends SalesPerItemActivity {

	/**
	 * First spinner entry; selecting it leaves catSql empty, so no category filter is applied.
	 */
	public static final String AZ = "A-Z";
	Spinner categoryS;
	protected double total = 0;
	// quoted IN-list of sub-account names for the selected expense header
	String catSql = "";

	/**
	 * Maps each header's display name to its account number; if two headers share a name, the last
	 * one read wins.
	 */
	Hashtable<String, String> accountNameNumber = new Hashtable<String, String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		categoryS = (Spinner) findViewById(R.id.categoryS);
		fillCategoryData();
	}

	
	@Override
	protected void setList() {
		setContentView(R.layout.journal_list_graphics_category);
	}
	
	void fillCategoryData() {
		
			AccountDataSource ds = new AccountDataSource(this);
			ds.open();
			// Each record is a map with NAME and NUMBER keys.
			List accounts = ds.getRecordListExpensesHeaders();
			ds.close();
			List<String> elems = new ArrayList<String>();
			// AZ goes first so that position 0 is always the unfiltered choice.
			elems.add(AZ);
			
			for (Iterator iterator = accounts.iterator(); iterator.hasNext();) {
				HashMap<String, String> rec = (HashMap<String, String>) iterator.next();
				String name = rec.get("NAME");
				String number = rec.get("NUMBER");
				// Hashtable rejects null keys and values, so every header record must carry both a
				// NAME and a NUMBER.
				accountNameNumber.put(name, number);
				elems.add(name);
			}

			Vector<Integer> foreg = new Vector<Integer>();
			foreg.add(Color.parseColor("#303080"));
			Vector<Integer> backg = new Vector<Integer>();
			backg.add(Color.WHITE);
			ArrayAdapter adapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, elems, foreg, backg, 20);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			categoryS.setAdapter(adapter);
			
			categoryS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					resetListOfAccounts();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					}
			});
		
	}

	void resetListOfAccounts() {
		// Cleared first so that AZ, or a header with an empty number, ends with no filter rather
		// than the previous header's list.
		catSql = "";
		String selected = categoryS.getSelectedItem().toString();
		if (selected!=null && !selected.equals(AZ )) {
			String number = accountNameNumber.get(selected);
			if (number.length()>0) {
				
				AccountDataSource ds = new AccountDataSource(this);
				ds.open();
				List list = ds.getRecordListForSubtype(number);
				ds.close();
				
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					HashMap<String, String> rec = (HashMap<String, String>) iterator.next();
					String name = rec.get("NAME");
					if (name!=null && name.length()>0) {
						if (catSql.length()>0) {
							catSql = catSql + ", ";
						}
						// Single quotes are doubled for the SQL literal: the names Fuel and O'Neil
						// give 'Fuel', 'O''Neil'.
						catSql = catSql + "'" + name.replace("'", "''") + "'";
					};
				}
				if (catSql.length()>0) {
					// Wraps the list, giving " ('Fuel', 'O''Neil')", which getSql appends after
					// CATEGORY IN.
					catSql = " (" + catSql + ")";
				} else {
					// A header with no named sub-accounts still gets a one-item list, so the
					// filter stays in force instead of being dropped.
					catSql = " ('EMPTY')";
				}
			}
		}

	
		// Runs for every selection, including AZ, so the report always matches the spinner.
		resetTheList();
	}
	
	@Override
	protected void resetTheList() {
		super.resetTheList();
		resetTotal();
	}


	protected void resetTotal() {
		// Shows the total as it stands after the inherited refresh; a layout without textTopSm
		// simply shows no total.
		textTop = (TextView) findViewById(R.id.textTopSm);
		if (textTop != null) {
			String totals = NumberUtils.showAbsMoney(total);
			textTop.setText(" " + totals + " ");
		}
	}

	@Override
	protected String setCaption() {
		// Padded with spaces; the header view is set only if the layout has one, and the caption
		// is returned either way.
		String caption = "  " + getResources().getString(R.string.report_expenses_per_category) + "   ";
		TextView textViewHeader = (TextView) findViewById(R.id.textViewHeader);
		if (textViewHeader != null) {
			textViewHeader.setText(caption);
		}
		return caption;
	}
	
	@Override
	protected String getSql() {
		String theWhere = "(ORDER_TYPE_QUALIFIER IN ('Bill', 'Purchase') ) ";
		// Dates are compared as quoted literals, so stored and supplied dates must use a format
		// whose text order matches date order.
		theWhere = theWhere + " AND ORDER_DATE<='" + endDate + "'" + " AND ORDER_DATE>='" + startDate + "'"; 
		if (catSql!=null && catSql.length()>0) {
			theWhere = theWhere + " AND CATEGORY IN " + catSql;	
		}
		theWhere = theWhere + " AND " + "companyName='" + companyId + "'";
		// Gives one row per category; COUNT counts the orders whose TOTAL_PRICE is not null.
		String sql = "SELECT SUM(TOTAL_PRICE) AS TOTAL_PRICE, CATEGORY, COUNT(TOTAL_PRICE) AS COUNT FROM orders WHERE " + theWhere
				+ " GROUP BY CATEGORY";
		return sql;
	}

	@Override
	protected ArrayList<HashMap<String, String>> prepareTheData() {
		Vector<String> colNamesVector = new Vector<String>();
		colNamesVector.add("TOTAL_PRICE");
		colNamesVector.add("CATEGORY");
		colNamesVector.add("COUNT");
		String theSql = getSql();
		TheDataSource tds = new TheDataSource(this);
		tds.open();
		// The column names become the keys of each result map.
		ArrayList<HashMap<String, String>> res = tds.getTheData(theSql, colNamesVector);
		tds.close();

		ArrayList<HashMap<String, String>> newList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> newThemap1 = new HashMap<String, String>();
		// Header row: the inherited CATEGORY and AMOUNT labels, with "#" over the count column.
		newThemap1.put("attribute", "_" + CATEGORY);
		newThemap1.put("value", AMOUNT);
		newThemap1.put("value_1", "#");
		newList.add(newThemap1);

		// Reset on every call so that repeated refreshes do not add onto an old total.
		total = 0;
		for (HashMap<String, String> map : res) {
			HashMap<String, String> newThemap = new HashMap<String, String>();
			String val = map.get("TOTAL_PRICE");
			
			// Rows of 12.50 and 7.50 leave total at 20.00.
			double amdouble = NumberUtils.stringToMoney(val);
			total = total + amdouble;
			newThemap.put("attribute", map.get("CATEGORY"));
			newThemap.put("value", map.get("TOTAL_PRICE"));
			newThemap.put("value_1", map.get("COUNT"));
			newList.add(newThemap);
		}
		return newList;
	}

	@Override
	protected ArrayList<HashMap<String, String>> prepareTheData1() {
		Vector<String> colNamesVector = new Vector<String>();
		colNamesVector.add("TOTAL_PRICE");
		colNamesVector.add("CATEGORY");
		colNamesVector.add("COUNT");
		String theSql = getSql();
		TheDataSource tds = new TheDataSource(this);
		tds.open();
		ArrayList<HashMap<String, String>> res = tds.getTheData(theSql, colNamesVector);
		tds.close();

		total = 0;
		Vector<String> names = new Vector<String>();
		Vector<String> amounts = new Vector<String>();
		for (HashMap<String, String> map : res) {
			String val = map.get("TOTAL_PRICE");
			
			double amdouble = NumberUtils.stringToMoney(val);
			total = total + amdouble;
			names.add(map.get("CATEGORY"));
			amounts.add(val);
		}

		int num = names.size();
		// Names and amounts are passed to NumberUtils.sortNameValues together, so that each name
		// keeps its own amount.
		NumberUtils.sortNameValues(names, amounts, false);
		
		Vector<String> newNames = new Vector<String>();
		for (Iterator iterator = names.iterator(); iterator.hasNext();) {
			String string = (String) iterator.next();
			// Labels are cut to 16 characters for the graph, and null names pass through
			// unchanged.
			if (string != null && string.length() > 16) {
				string = string.substring(0, 16);
			}
			newNames.add(string);
		}

		ArrayList<HashMap<String, String>> newList = new ArrayList<HashMap<String, String>>();
		for (int ind = 0; ind < num; ind++) {
			HashMap<String, String> newThemap = new HashMap<String, String>();

			newThemap.put("attribute", newNames.elementAt(ind));
			newThemap.put("value", amounts.elementAt(ind));
			newList.add(newThemap);
		}
		return newList;
	}

}
