/*
 * Reports sales per item for a date range in two views: a table in the inherited list with amount
 * and count columns, and a graph list (lv1) of name/value pairs. Interval buttons and addMonth
 * change startDate and endDate, and each change ends in resetTheList, which rebuilds both adapters
 * by running getSql again through prepareTheData and prepareTheData1. The static calStatus keeps
 * the last interval choice across instances, so onCreate reopens the calendar in that state.
 * Subclasses swap the caption, query and data builders and keep this flow.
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

/**
 * Report Class; works with a list and listView(s) 
 *
 */
public class SalesPerItemActivity extends ReportListActivity {

	/**
	 * Holds the graph list; postList shows it first, and txtGraphPressed swaps it with
	 * linearLayoutView0.
	 */
	protected LinearLayout linearLayoutView1;
	protected ListView lv1;
	protected GraphStringAdapter adapter1;
	/**
	 * Interval code: addMonth steps by a day for 6, a week for 3 and a month for any other value.
	 */
	protected int interval = 2;
	/**
	 * Static calendar state: -1 hides the table, 0 shows it without choosing, and 1, 7 and 31 are
	 * written by the day, week and month buttons; openCal maps it back to a setCal code.
	 */
	static int calStatus = 31;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setCalendar();
		openCal(calStatus);
	}

	@Override
	protected void setList()
	{
		setContentView(R.layout.journal_list_graphics);
	}

	@Override
	protected void postList()
	{
		linearLayoutView1 = (LinearLayout) findViewById(R.id.linearLayoutView1);
		linearLayoutView0 = (LinearLayout) findViewById(R.id.linearLayoutView0);
		lv1 = (ListView) findViewById(R.id.label1);
		resetTheList();
		linearLayoutView1.setVisibility(View.VISIBLE);
		linearLayoutView0.setVisibility(View.GONE);
	}

	@Override
	protected String setCaption()
	{
		String msg = "  " + getResources().getString(R.string.report_sale_per_item) + " ";
		TextView txt = (TextView) findViewById(R.id.textViewHeader);
		txt.setBackgroundColor(Color.parseColor("#206020"));
		txt.setText(msg);
		return msg;
	}

	protected String getSql()
	{
		// The text starts with the join condition, so the ON clause and the WHERE filters are
		// spliced in right after the LEFT JOIN.
		String where = "  ON ol.order_id=o.ID WHERE  " + AccountingUtils.sqlSaleWhereRecordO(startDate, endDate);
		String companyName = "o.companyName=" + "'"+companyId+"'";

		where = where + " AND " + companyName;

		// Rows are grouped by item name; two lines for one name, quantity 2 and 1 at price 3.50,
		// give TOTAL_PRICE 10.50 and COUNT 3.
		String sql = " SELECT ol.name, SUM  (ol.price * ol.quantity)  AS TOTAL_PRICE,  SUM(ol.quantity) AS COUNT FROM orderLine ol LEFT JOIN orders o "+ where +
				" GROUP BY "+"ol.name";

		return sql;
	}

	protected ArrayList<HashMap<String, String>> prepareTheData1()
	{
		Vector<String> columns = new Vector<String>();
		// add it to vector
		columns.add("name");
		columns.add("TOTAL_PRICE");
		columns.add("COUNT");
		TheDataSource customerDataSource = new TheDataSource(this);
		customerDataSource.open();
		String sql = getSql();
		ArrayList<HashMap<String, String>> theData = customerDataSource.getTheData(sql, columns);
		customerDataSource.close();
		Vector <String> values1= new Vector<String>();
		Vector <String> values= new Vector<String>();
		for (HashMap<String, String> h: theData)
		{			
			String customer = h.get("name");
			String totalSales = h.get("TOTAL_PRICE");		
			values1.add(customer);
			values.add(totalSales);
		}
		// The loop bound comes from the number of rows read, and both vectors keep that length.
		int size = values1.size();
		NumberUtils.sortNameValues(values1, values, false);
		Vector<String> theNames = new Vector<String>();

		// reformat the strings
		for (String val: values1)
		{

			// Graph labels are cut to 16 characters, while the table below cuts names to 11.
			if (val != null && val.length() > 16)
			{
				val = val.substring(0,16);
			}

			theNames.add(val);
		}
		values1 = theNames;
		ArrayList<HashMap<String, String>> dmArray = new ArrayList<HashMap<String, String>>();

		for (int i=0; i<size; i++)
		{
			HashMap<String, String> record = new HashMap<String, String>();
			record.put("attribute", values1.elementAt(i));
			record.put("value", values.elementAt(i));


			dmArray.add(record);
		}

		return dmArray;
	}
	@Override
	protected ArrayList<HashMap<String, String>> prepareTheData()
	{
		String sql = getSql();
		Vector<String> columns = new Vector<String>();
		// add it to vector
		columns.add("name");
		columns.add("TOTAL_PRICE");
		columns.add("COUNT");
		TheDataSource customerDataSource = new TheDataSource(this);
		customerDataSource.open();
		ArrayList<HashMap<String, String>> theData = customerDataSource.getTheData(sql, columns);
		customerDataSource.close();

		ArrayList<HashMap<String, String>> dmArray = new ArrayList<HashMap<String, String>>();
		// The header row uses the inherited ITEM and AMOUNT labels, with "#" over the quantity
		// column.
		HashMap<String, String> record = new HashMap<String, String>();
		record.put("attribute", "_" + ITEM);
		record.put("value", AMOUNT);
		record.put("value_1", "#");
		dmArray.add(record);

		for (HashMap<String, String> h: theData)
		{
			record = new HashMap<String, String>();
			String item_name = h.get("name");
			// A 14-character name such as "Chocolate cake" shows as "Chocolate c" in the table.
			int length = 11;
			if (item_name != null && item_name.length() > length) {
				item_name = item_name.substring(0,length);
			}

			record.put("attribute", item_name);
			record.put("value", h.get("TOTAL_PRICE"));
			record.put("value_1", h.get("COUNT"));
			dmArray.add(record);
		}
		return dmArray;
	}
	/**
	 * Returns early when the layout has no calTable. The hidden textCal toggles the table and
	 * stores 0 or -1; each interval button passes code 6, 3 or 2 to setCal and stores 1, 7 or 31
	 * in calStatus.
	 */
	void setCalendar() {
		final TableLayout calTable = (TableLayout) findViewById(R.id.calTable);
		if (calTable == null)
			return;

		TextView calTxt =  (TextView) findViewById(R.id.textCal);
		calTxt.setVisibility(View.GONE);
		calTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (calTable.getVisibility() == View.GONE)
				{
					calTable.setVisibility(View.VISIBLE);

					calStatus = 0;
				}
				else
				{
					calTable.setVisibility(View.GONE);
					calStatus = -1;
				}
			}});

		TextView cal1txt =  (TextView) findViewById(R.id.cal1txt);
		cal1txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setCal(6);
				calStatus = 1;
			}
		});

		TextView cal7txt =  (TextView) findViewById(R.id.cal7txt);
		cal7txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setCal(3);
				calStatus = 7;
			}
		});

		TextView cal31txt =  (TextView) findViewById(R.id.cal31txt);
		cal31txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setCal(2);
				calStatus = 31;
			}
		});

	}
	/**
	 * A stored status of 0, or any unlisted value, only shows the table and reloads nothing; 52
	 * maps to code 1; a negative status hides the table.
	 */
	void openCal(int calStatus) {
		final TableLayout calTable = (TableLayout) findViewById(R.id.calTable);
		if (calTable == null)
			return;
		if (calStatus > -1)
		{
			calTable.setVisibility(View.VISIBLE);
			switch (calStatus) {
			case 0:

				break;
			case 1:
				setCal(6);
				break;
			case 7:
				setCal(3);
				break;
			case 31:
				setCal(2);
				break;
			case 52:
				setCal(1);
				break;
			default:
			}

		}
		else
		{
			calTable.setVisibility(View.GONE);

		}
	}

	/**
	 * Codes other than 6 and 3 highlight the month button; setDates then resets the range and
	 * resetTheList reloads both views.
	 */
	void setCal(int type){
		interval = type;

		TextView cal1txt =  (TextView) findViewById(R.id.cal1txt);
		TextView cal7txt =  (TextView) findViewById(R.id.cal7txt);
		TextView cal31txt =  (TextView) findViewById(R.id.cal31txt);


		switch (type) {
		case 6:
			cal1txt.setBackgroundColor(Color.parseColor("#303080"));
			cal7txt.setBackgroundColor(Color.parseColor("#555555"));
			cal31txt.setBackgroundColor(Color.parseColor("#555555"));
			break;
		case 3:
			cal1txt.setBackgroundColor(Color.parseColor("#555555"));
			cal7txt.setBackgroundColor(Color.parseColor("#303080"));
			cal31txt.setBackgroundColor(Color.parseColor("#555555"));
			break;
		default:
			cal1txt.setBackgroundColor(Color.parseColor("#555555"));
			cal7txt.setBackgroundColor(Color.parseColor("#555555"));
			cal31txt.setBackgroundColor(Color.parseColor("#303080"));
		}

		setDates(type);
		resetTheList();
	}
	@Override
	protected void addMonth(boolean isAdd)
	{
		EditText et1 = (EditText) findViewById(R.id.start_date);
		EditText et6 = (EditText) findViewById(R.id.due_date);

		// Default dates from NumberUtils.monthDates stay in place for any field whose text fails
		// to parse.
		SimpleDateFormat df = Utils.simpleDateFormat;
		Vector<Date> dates = NumberUtils.monthDates();
		Date dStart = dates.elementAt(0);
		Date dEnd = dates.elementAt(1);

		try
		{
			dStart = df.parse(startDate);
			dEnd = df.parse(endDate);
		}
		catch (Exception ep)
		{

		}

		Calendar calendar = Calendar.getInstance(Locale.US);
		calendar.setTime(dStart);
		int incr = 1;

		if (!isAdd) incr = -1;

		// The end date is derived from the new start: a start on the first of a month moves to the
		// first of the next month and ends one day before the month after, which is that month's
		// last day.
		switch (interval) {
		case 6:
			calendar.add(Calendar.DAY_OF_YEAR, incr);
			dStart = calendar.getTime();
			dEnd = calendar.getTime();
			break;
		case 3:
			calendar.add(Calendar.WEEK_OF_YEAR, incr);
			dStart = calendar.getTime();
			calendar.add(Calendar.WEEK_OF_YEAR, 1);
			calendar.add(Calendar.DAY_OF_YEAR, -1);
			dEnd = calendar.getTime();
			break;
		default:
			calendar.add(Calendar.MONTH, incr);
			dStart = calendar.getTime();
			calendar.add(Calendar.MONTH, 1);
			calendar.add(Calendar.DAY_OF_YEAR, -1);
			dEnd = calendar.getTime();
		}

		// The new range is written back to both the fields and the text boxes before the reload.
		startDate = df.format(dStart);
		endDate = df.format(dEnd);

		et1.setText(startDate);
		et6.setText(endDate);
		resetTheList();
	}
	/**
	 * Sets the time span for the report
	 */
	protected void setDates (int interval)
	{
		// initDate runs first, then the interval strings from NumberUtils overwrite startDate and
		// endDate.
		initDate();
		EditText et1 = (EditText) findViewById(R.id.start_date);
		EditText et6 = (EditText) findViewById(R.id.due_date);

		Vector<String> dates = NumberUtils.intervalStrings(interval);

		startDate = dates.elementAt(0);
		endDate = dates.elementAt(1);

		et1.setText(startDate);
		et6.setText(endDate);

	}

	@Override
	protected void setAdapter()
	{
		// The parent builds the table adapter, then the graph adapter is built here; both are
		// replaced on every reset.
		super.setAdapter();

		ArrayList<HashMap<String, String>> data1 = prepareTheData1();
		adapter1 = new GraphStringAdapter(this,  data1);

	}
	@Override
	protected void txtGraphPressed() {

		// The null guard covers calls made before postList has looked up the views; if either
		// layout is INVISIBLE, neither branch matches and nothing changes.
		if (linearLayoutView1 == null || linearLayoutView0 == null)
			return;
		if (linearLayoutView1.getVisibility() == View.VISIBLE)
		{
			linearLayoutView1.setVisibility(View.GONE);
			linearLayoutView0.setVisibility(View.VISIBLE);
		}
		else if (linearLayoutView1.getVisibility() == View.GONE)
		{
			linearLayoutView1.setVisibility(View.VISIBLE);
			linearLayoutView0.setVisibility(View.GONE);
		}

	}
	@Override
	protected void resetTheList()
	{
		// lv1 must already be found by postList, because both lists get their new adapters here.
		setAdapter();
		lv.setAdapter(adapter);
		lv1.setAdapter(adapter1);
	}
}
