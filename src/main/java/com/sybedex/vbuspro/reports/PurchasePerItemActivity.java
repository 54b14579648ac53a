/*
 * Reports purchase-order spending per item for the chosen date range and company. One SQL query
 * groups order lines by item name and sums price × quantity and quantity. It feeds two views: a
 * table in lv (header row plus item, amount and count) and a sorted graph in lv1 (item and
 * amount). The calendar buttons choose a day, week or month period. They store the choice in
 * interval and the static calStatus, set the date fields, and rebuild both lists through
 * resetTheList. addMonth steps the current range forward or back by one such period.
 */
package com.sybedex.vbuspro.reports;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.TheDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.view.GraphStringAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class PurchasePerItemActivity extends ReportListActivity {

	protected LinearLayout linearLayoutView1;
	protected ListView lv1;
	protected GraphStringAdapter adapter1; 
	/**
	 * Period code used by setCal and addMonth: 6 day, 3 week, 2 month, 1 year. The default 2 means
	 * month.
	 */
	protected int interval = 2;
	/**
	 * Static, so the last period choice carries over to the next instance of this activity. 1, 7
	 * and 31 are day, week and month; 0 shows the calendar without choosing; -1 hides it. onCreate
	 * passes it to openCal.
	 */
	static int calStatus = 31;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Listeners are wired first, then openCal applies the stored status. The default 31 calls
		// setCal(2), which sets month dates and loads the lists.
		setCalendar();
		openCal(calStatus);
	}
	protected void setList() {
		// This layout holds both the table view and the graph view.
		setContentView(R.layout.journal_list_graphics);
	}

	protected void postList() {
		linearLayoutView1 = (LinearLayout)findViewById(R.id.linearLayoutView1);
		linearLayoutView0 = (LinearLayout)findViewById(R.id.linearLayoutView0);
		// lv1 has to be found before resetTheList, which sets its adapter.
		lv1 = (ListView)findViewById(R.id.label1);
		resetTheList();
		// The graph view is shown first and the table is hidden.
		linearLayoutView1.setVisibility(LinearLayout.VISIBLE);
		linearLayoutView0.setVisibility(LinearLayout.GONE);
	}

	protected String setCaption() {
		TextView tv;
		String s = "  " + getResources().getString(R.string.report_purchase_order_per_item) + " ";
		tv = (TextView)findViewById(R.id.textViewHeader);
		tv.setBackgroundColor(Color.parseColor("#206020"));
		tv.setText(s);
		return s;
	}
	
	protected String getSql() {
		String balancePeriod = AccountingUtils.sqlPurchaseOrderWhereRecordO(startDate, endDate);
		// The ON clause has to come straight after the join in the final statement, so it is put
		// in front of the period condition.
		balancePeriod = "  ON ol.order_id=o.ID WHERE  " + balancePeriod  ;
		String part = "o.companyName='" + companyId + "'";
		
		balancePeriod =  balancePeriod + " AND " + part; 
		// Result columns: name, TOTAL_PRICE = sum of price × quantity, COUNT = sum of quantity,
		// one row per item name.
		String sql = " SELECT ol.name, SUM  (ol.price * ol.quantity)  AS TOTAL_PRICE, " +
		" SUM(ol.quantity) AS COUNT FROM orderLine ol LEFT JOIN orders o " + 
				balancePeriod +	" GROUP BY ol.name" ;

		return sql;
	}
	
	/**
	 * Graph data: one attribute/value row per item with its total price, and no header row. Names
	 * are cut to 16 characters after the sort. For example, "Stainless steel bolts" becomes
	 * "Stainless steel ".
	 */
	protected ArrayList<HashMap<String, String>> prepareTheData1() {
		String sql = getSql();
		Vector<String> v = new Vector<String>();
		v.add("name");
		v.add("TOTAL_PRICE");
		v.add("COUNT");
		String name = null;
		String sValue = null;
		Vector<String> valuesV = new Vector<String>();
		Vector<String> namesV = new Vector<String>();
		Vector<String> namesShort = new Vector<String>();
		
		TheDataSource thedatasource = new TheDataSource(this);
		// A data source is opened for this single query and closed right after it.
		thedatasource.open();
		ArrayList<HashMap<String, String>> dataArray =  thedatasource.getTheData(sql, v);
	
		thedatasource.close();
		
		for (HashMap<String, String> map :  dataArray) {
			name = map.get("name");
			sValue = map.get("TOTAL_PRICE");
			namesV.add(name);
			valuesV.add(sValue);
		}
		int i = 0;
		int n = namesV.size();
		// sort
		NumberUtils.sortNameValues(namesV, valuesV, false);
		String snv = null;
		for (String nv : namesV) {
			// Null names are kept as null rather than shortened.
			if (nv != null && nv.length() > 16) {
				snv = nv.substring(0, 16);
			} else {
				snv = nv;
			}
			namesShort.add(snv);
		}
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		for (i = 0; i < n; i++) {
			HashMap<String, String> record = new HashMap<String, String>();
			record.put("attribute", namesShort.elementAt(i));
			record.put("value", valuesV.elementAt(i));
			data.add(record);
		}
		
		return data;
	}
	
	/**
	 * Table data: a header row with ITEM, AMOUNT and "#", then one row per item in query order
	 * with name, total price and quantity. Names are cut to 11 characters, so "Stainless steel
	 * bolts" shows as "Stainless s".
	 */
	@Override
	protected ArrayList<HashMap<String, String>> prepareTheData() {
		
		String sql = getSql()			;
		String name = null;
		Vector<String> v = new Vector<String>();
		v.add("name");
		v.add("TOTAL_PRICE");
		v.add("COUNT");
		TheDataSource thedatasource = new TheDataSource(this);
		thedatasource.open();
		ArrayList<HashMap<String, String>> data =  thedatasource.getTheData(sql, v);
		
		thedatasource.close();
		ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> record = new HashMap<String, String>();
		String key = "attribute";
		String value = "_" + ITEM;
		record.put(key, value);
		key = "value";
		value =  AMOUNT;
		record.put(key, value);
		key = "value_1";
		value =  "#";
		record.put(key, value);
		dataArray.add(record);
		for (HashMap<String, String> map :  data) {
			record = new HashMap<String, String>();
			key = "attribute";
			name = map.get("name");
			if (name != null && name.length() > 11) 
				name = name.substring(0, 11);
			record.put(key, name);
			key = "value";
			value = map.get("TOTAL_PRICE");
			record.put(key, value);
			key = "value_1";
			value = map.get("COUNT");
			record.put(key, value);
			dataArray.add(record);
		}
		return dataArray;
	}
	
	void setCalendar() {
		TextView cal1Txt = null, cal7Txt = null, cal31Txt = null;
		final TableLayout calTable = (TableLayout)findViewById(R.id.calTable);
		// Layouts without a calendar table get no period controls.
		if (calTable == null) return;
		TextView textCal = (TextView)findViewById(R.id.textCal);
		// textCal is hidden, but its listener still toggles the table, setting calStatus to 0 when
		// shown and -1 when hidden.
		textCal.setVisibility(LinearLayout.GONE);
		textCal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (calTable.getVisibility() == LinearLayout.GONE) {
					calTable.setVisibility(LinearLayout.VISIBLE);
					PurchasePerItemActivity.calStatus = 0;
				}
				else {
					calTable.setVisibility(LinearLayout.GONE);
					PurchasePerItemActivity.calStatus = -1;
				}
			}
		});
		
		cal1Txt = (TextView)findViewById(R.id.cal1txt); 
		cal1Txt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Day button: period code 6, stored status 1.
				setCal(6);
				PurchasePerItemActivity.calStatus = 1;
			}
		});

		cal7Txt = (TextView)findViewById(R.id.cal7txt); 
		cal7Txt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Week button: period code 3, stored status 7.
				setCal(3);
				PurchasePerItemActivity.calStatus = 7;
			}
		});
		
		cal31Txt = (TextView)findViewById(R.id.cal31txt); 
		cal31Txt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Month button: period code 2, stored status 31.
				setCal(2);
				PurchasePerItemActivity.calStatus = 31;
			}
		});
	}
	/**
	 * The parameter hides the static calStatus. Status 52 maps to the yearly code 1. Status 0
	 * shows the table without changing the period. Negative values hide the table.
	 */
	void openCal(int calStatus) {
		final TableLayout calTable = (TableLayout)findViewById(R.id.calTable);
		if (calTable == null) return;
		if (calStatus > -1)
		 {
			calTable.setVisibility(LinearLayout.VISIBLE);
			switch (calStatus) {
			case 1 : setCal(6); break;
			case 7 : setCal(3); break;
			case 31 : setCal(2); break;
			case 52 : setCal(1); break;
			case 0 : break;
			default : break;
			}
		} else {
			calTable.setVisibility(LinearLayout.GONE);
	}

	}

	/**
	 * Highlights the chosen button in #303080 and greys the others, then sets the dates and
	 * reloads both lists. Any other code, such as 1 for a year, keeps the starting colours, which
	 * highlight the month button.
	 */
	void setCal(int interval) {
		// interval: 1 day = 6; 1 week = 3; 1 month = 2; 1 year = 1

		this.interval = interval;
		int color1 = Color.parseColor("#555555");
		int color2 = Color.parseColor("#555555");
		int color3 = Color.parseColor("#303080");
		TextView cal1Txt = (TextView)findViewById(R.id.cal1txt); 
		TextView cal7Txt = (TextView)findViewById(R.id.cal7txt); 
		TextView cal31Txt = (TextView)findViewById(R.id.cal31txt); 
		
		switch (interval) {
		case 6: 
			color1 = Color.parseColor("#303080");
			color2 = Color.parseColor("#555555");
			color3 = Color.parseColor("#555555");
			cal1Txt.setBackgroundColor(color1);
			cal7Txt.setBackgroundColor(color2);
			cal31Txt.setBackgroundColor(color3);
			break;
		case 3:
			color1 = Color.parseColor("#555555");
			color2 = Color.parseColor("#303080");
			color3 = Color.parseColor("#555555");
			cal1Txt.setBackgroundColor(color1);
			cal7Txt.setBackgroundColor(color2);
			cal31Txt.setBackgroundColor(color3);
			break;
		case 2: 
			color1 = Color.parseColor("#555555");
			color2 = Color.parseColor("#555555");
			color3 = Color.parseColor("#303080");
			cal1Txt.setBackgroundColor(color1);
			cal7Txt.setBackgroundColor(color2);
			cal31Txt.setBackgroundColor(color3);
			break;
		default:
			cal1Txt.setBackgroundColor(color1);
			cal7Txt.setBackgroundColor(color2);
			cal31Txt.setBackgroundColor(color3);
			break;
		}
		
		setDates(interval);

		resetTheList();

	}

	protected void addMonth(boolean add) {
		EditText startDateEditText = (EditText)findViewById(R.id.start_date);
		EditText endDateEditText = (EditText)findViewById(R.id.due_date);
		// A shared formatter from Utils; its pattern has to match the date strings kept in
		// startDate and endDate.
		SimpleDateFormat simpleDateFormat =  Utils.simpleDateFormat;

		// get default days [start date, end date]
		Vector<Date> datesV = NumberUtils.monthDates();
		Date startDate = datesV.elementAt(0);
		Date endDate = datesV.elementAt(1);
		
		// If startDate cannot be parsed, stepping starts from the current month's first date.
		try {
			startDate = simpleDateFormat.parse(this.startDate);
			simpleDateFormat.parse(this.endDate);
		} catch (Exception e) {
			
		}

		Calendar cal = Calendar.getInstance(Locale.US);
		cal.setTime(startDate);
		int i = 1;
		if (!add) i = -1;
		// The new end always follows from the new start. For a day, start and end are the same.
		// For a week, the start moves 7 days and the end is 6 days after it. For a month, the
		// start moves one month and the end is the day before the same day of the next month, so
		// the 1st gives that month's last day.
		switch (interval)	{
		case 6 : 
			cal.add(Calendar.DAY_OF_YEAR, i);
			startDate = cal.getTime();
			endDate = cal.getTime();
			break;
		case 3 : 
			cal.add(Calendar.WEEK_OF_YEAR, i);
			startDate = cal.getTime();
			cal.add(Calendar.WEEK_OF_YEAR, 1);
			cal.add(Calendar.DAY_OF_YEAR, -1);
			endDate = cal.getTime();
			break;
		default : 
			cal.add(Calendar.MONTH, i);
			startDate = cal.getTime();
			cal.add(Calendar.MONTH, 1);
			cal.add(Calendar.DAY_OF_YEAR, -1);
			endDate = cal.getTime();
			break;
		}

		// The fields are updated before the edit texts and the reload, because the query reads
		// these fields.
		this.startDate  = simpleDateFormat.format(startDate);
		
		this.endDate  = simpleDateFormat.format(endDate);
		

		startDateEditText.setText(this.startDate);
		endDateEditText.setText(this.endDate);

		resetTheList();
		
	}
	/**
	 * Does not reload the lists; setCal does that after calling this. initDate runs first, and
	 * then intervalStrings supplies the [start, end] strings for the period code.
	 */
	protected void setDates(int interval) {
		initDate();
		EditText startDateEditText = (EditText)findViewById(R.id.start_date);
		EditText endDateEditText = (EditText)findViewById(R.id.due_date);
		Vector<String> datesV = NumberUtils.intervalStrings(interval);
		startDate = datesV.elementAt(0);
		endDate = datesV.elementAt(1);

		startDateEditText.setText(startDate);
		endDateEditText.setText(endDate);

	}

	protected void setAdapter() {
	    super.setAdapter();
	    // The graph adapter comes from a second run of the same query, so each refresh queries the
	    // database twice.
	    ArrayList<HashMap<String, String>> data1 = prepareTheData1();
	    adapter1 = new GraphStringAdapter(this, data1 );
	    
	 }

	protected void txtGraphPressed() {
		// Returns early until postList has found both containers; otherwise it swaps which of the
		// two views is visible.
		if (linearLayoutView1 == null || linearLayoutView0 == null) return;
		if (linearLayoutView1.getVisibility() == LinearLayout.VISIBLE) {
			linearLayoutView1.setVisibility(LinearLayout.GONE); 
			linearLayoutView0.setVisibility(LinearLayout.VISIBLE);
		} else if (linearLayoutView1.getVisibility() == LinearLayout.GONE) {
			linearLayoutView1.setVisibility(LinearLayout.VISIBLE);
			linearLayoutView0.setVisibility(LinearLayout.GONE);
		}
		
	}

	protected void resetTheList() {
		// Both adapters are rebuilt before they are attached, so the table and the graph always
		// show the same date range.
		setAdapter();
		lv.setAdapter(adapter);
		lv1.setAdapter(adapter1);
	}
}
