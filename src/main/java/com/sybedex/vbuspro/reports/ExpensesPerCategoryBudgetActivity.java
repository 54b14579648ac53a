/*
 * Extends the expenses-per-category report by pairing each category's spent amount with the budget
 * of the expense account that has the same name. Both prepare methods run the inherited category
 * query and getSql1's account query on one open data source, then match budgets to categories by
 * exact name through getBudget. They also store in totalS, as a money string, the larger of a
 * category amount and the largest budget, and setAdapter hands that value to
 * GraphStringDoubleAdapter. prepareTheData also adds header and totals rows and sets total from
 * the summed amounts.
 */
package com.sybedex.vbuspro.reports;

import android.os.Bundle;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.TheDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.view.GraphStringDoubleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ExpensesPerCategoryBudgetActivity extends ExpensesPerCategoryActivity {

	/**
	 * Stays "0.0" until a prepare method runs, and is kept when the query returns no rows.
	 */
	String totalS = "0.0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected String setCaption() {
		String caption = "  " + getResources().getString(R.string.report_budget_expenses_1) + " ";
		TextView textViewHeader = (TextView) findViewById(R.id.textViewHeader);
		// Unlike the parent, there is no null check, so the layout must contain textViewHeader.
		textViewHeader.setText(caption);
		return caption;
	}

	
	@Override
	protected void setAdapter() {
		super.setAdapter();
		// prepareTheData1 sets totalS, so it must run before the adapter is built from totalS.
		ArrayList<HashMap<String, String>> newList = prepareTheData1();
		adapter1 = new GraphStringDoubleAdapter(this, newList, totalS);
	}

	@Override
	protected ArrayList<HashMap<String, String>> prepareTheData1() {
		List<HashMap<String, String>> res;
		Vector<String> colNamesVector = new Vector<String>();
		colNamesVector.add("TOTAL_PRICE");
		colNamesVector.add("CATEGORY");
		colNamesVector.add("COUNT");
		String theSql = getSql();
		TheDataSource tds = new TheDataSource(this);
		tds.open();
		// The source stays open for the budget query and is closed only after both queries.
		res = tds.getTheData(theSql, colNamesVector);

		theSql = getSql1();
		Vector<String> colNamesVector1 = new Vector<String>();
		colNamesVector1.add("NAME");
		colNamesVector1.add("BUDGET");
		List<HashMap<String, String>> res1 = tds.getTheData(theSql, colNamesVector1);
		tds.close();

		Vector<String> names = new Vector<String>();
		Vector<String> amounts = new Vector<String>();
		
		Vector<String> budgets = new Vector<String>();
		
		int num = 0;
		for (int i = 0; i < res.size(); i++) {
			HashMap<String, String> map = res.get(i);
			String nameStr = map.get("CATEGORY");
			String totalPrice = map.get("TOTAL_PRICE");
			names.add(nameStr);
			amounts.add(totalPrice);
		}

		NumberUtils.sortNameValues(names, amounts, false);
		// After NumberUtils.sortNameValues, the first amount is taken as the category figure; with
		// no rows, the previous totalS is kept.
		String maxHo = totalS;
		if (amounts.size() > 0) {
			maxHo = amounts.elementAt(0);
		}

		double budgetMax = maxBudget(res1);
		double maxHo2 = NumberUtils.stringToMoney(maxHo);
		// For a first amount of 850.00 and a largest budget of 1000, totalS becomes the money
		// string for 1000.
		totalS = NumberUtils.showMoney(Math.max(maxHo2, budgetMax));

		for (int i = 0; i < names.size(); i++) {
			// Budgets are looked up after sorting, so that each one lines up with its name and
			// amount.
			budgets.add(getBudget(names.get(i), res1));
		}

		num = names.size();
		Vector<String> newNames = new Vector<String>();
		for (Iterator iterator = names.iterator(); iterator.hasNext();) {
			String string = (String) iterator.next();
			if (string != null && string.length() > 16) {
				// Graph labels are cut to 16 characters.
				string = string.substring(0, 16);
			}
			newNames.add(string);
		}

		ArrayList<HashMap<String, String>> newList = new ArrayList<HashMap<String, String>>();
		for (int ind = 0; ind < num; ind++) {
			HashMap<String, String> newThemap = new HashMap<String, String>();

			newThemap.put("attribute", newNames.elementAt(ind));
			newThemap.put("value", amounts.elementAt(ind));
			newThemap.put("value_1", budgets.elementAt(ind));
			newList.add(newThemap);
		}
		return newList;
	}

	@Override
	protected ArrayList<HashMap<String, String>> prepareTheData() {
		List<HashMap<String, String>> res;
		Vector<String> colNamesVector = new Vector<String>();
		colNamesVector.add("TOTAL_PRICE");
		colNamesVector.add("CATEGORY");
		colNamesVector.add("COUNT");
		String theSql = getSql();
		TheDataSource tds = new TheDataSource(this);
		tds.open();
		res = tds.getTheData(theSql, colNamesVector);

		theSql = getSql1();
		Vector<String> colNamesVector1 = new Vector<String>();
		colNamesVector1.add("NAME");
		colNamesVector1.add("BUDGET");
		List<HashMap<String, String>> res1 = tds.getTheData(theSql, colNamesVector1);
		tds.close();

		Vector<String> names = new Vector<String>();
		Vector<String> amounts = new Vector<String>();
		
		Vector<String> budgets = new Vector<String>();
		
		int num = 0;
		for (int i = 0; i < res.size(); i++) {
			HashMap<String, String> map = res.get(i);
			String nameStr = map.get("CATEGORY");
			String totalPrice = map.get("TOTAL_PRICE");
			// totalS takes the first query row as returned, before any sorting.
			if (i==0) {
				totalS = totalPrice;
			}
			names.add(nameStr);
			amounts.add(totalPrice);
		}

		double budgetMax = maxBudget(res1);
		double maxHo2 = NumberUtils.stringToMoney(totalS);

		totalS = NumberUtils.showMoney(Math.max(maxHo2, budgetMax));

		num = names.size();
		NumberUtils.sortNameValues(names, amounts, false);
		// num is read before sorting, and budgets are looked up after it, so each row pairs a name
		// with its own budget.
		for (int i = 0; i < names.size(); i++) {
			budgets.add(getBudget(names.get(i), res1));
		}

		Vector<String> newNames = new Vector<String>();
		for (Iterator iterator = names.iterator(); iterator.hasNext();) {
			String string = (String) iterator.next();
			if (string != null && string.length() > 13) {
				// Table labels are cut to 13 characters, shorter than the graph's 16.
				string = string.substring(0, 13);
			}
			newNames.add(string);
		}

		ArrayList<HashMap<String, String>> newList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> newThemap1 = new HashMap<String, String>();
		newThemap1.put("attribute", "_" + CATEGORY);
		newThemap1.put("value", "AMNT");
		newThemap1.put("value_1", "BGT");
		newList.add(newThemap1);

		String totalBudget = "0";
		String totalAmount = "0";
		for (int ind = 0; ind < num; ind++) {
			HashMap<String, String> newThemap = new HashMap<String, String>();

			newThemap.put("attribute", newNames.elementAt(ind));
			String value_1 = budgets.elementAt(ind);
			String value0 = amounts.elementAt(ind);
			// Sums are kept as money strings: budgets of 200 and 300 give a totalBudget of 500.
			totalBudget = NumberUtils.addMoney(totalBudget, value_1);
			totalAmount =NumberUtils.addMoney(totalAmount, value0);
			newThemap.put("value", value0);
			newThemap.put("value_1", value_1);

			newList.add(newThemap);
		}
		HashMap<String, String> newThemap = new HashMap<String, String>();
		newThemap.put("attribute", "_" + TOTAL);
		newThemap.put("value", totalAmount);
		// Storing the summed amount in total lets resetTotal show the same figure as the totals
		// row.
		total = NumberUtils.stringToMoney(totalAmount);

		newThemap.put("value_1", totalBudget);
		newList.add(newThemap);
		
		return newList;
	}

	protected String getSql1() {
		// Returns every Expense account of the current company, ordered by name.
		String theWhere = "TYPE='Expense' AND " + "companyName='" + companyId  + "'";
		String sql = "SELECT NAME, BUDGET FROM account WHERE " + theWhere + " ORDER BY NAME";
		return sql;
	}

	String getBudget(String name, List<HashMap<String, String>> list) {
		// Returns the budget of the first account whose NAME equals the name exactly, and "0.00"
		// when none matches.
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			HashMap<String, String> record = (HashMap<String, String>) iterator.next();
			String name1 = record.get("NAME");
			String budget = record.get("BUDGET");
			if (name1.equals(name)) {
				return budget;
			}
		}
		return "0.00";
	}

	double maxBudget( List<HashMap<String, String>> list) {
		// Starts at 0, so an empty list, or one with only negative budgets, yields 0.
		double ret = 0;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			HashMap<String, String> record = (HashMap<String, String>) iterator.next();
			String budget = record.get("BUDGET");
			double newBudget = NumberUtils.stringToMoney(budget);
			if (ret < newBudget) {
				ret = newBudget;
			}
		}
		return ret;
	}

}
