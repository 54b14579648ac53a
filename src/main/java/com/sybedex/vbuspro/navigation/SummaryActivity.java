/*
 * Shows a money summary screen: a list of cash accounts sorted by balance, the total cash, amounts
 * earned and spent over a rolling period, an income chart, and the default company's name and
 * currency. onCreate loads the period labels, opens the account source it keeps in a field, fills
 * these views and wires three calendar views. Each click stores a period code in timePeriod,
 * restyles the views, recomputes the sums and redraws the chart, and both of those steps read that
 * code. Further helpers build a category list of this month's purchases set against expense
 * budgets (postList), and rows of sales per period with a total.
 */
package com.sybedex.vbuspro.navigation;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Company;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.CompanyDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.TheDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.reports.ReportListActivity;
import com.sybedex.vbuspro.util.CombinedChartView;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.view.GraphStringAdapter;
import com.sybedex.vbuspro.view.GraphStringDoubleAdapter;
import com.sybedex.vbuspro.view.accounting.AccountAdapter;
import com.sybedex.vbuspro.welcome.Welcome;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import org.achartengine.GraphicalView;

public class SummaryActivity extends ExampleActivity {

	/**
	 * Period codes held in timePeriod and passed as presentation; getIncomeExpensesData treats an
	 * unknown code as a week, setSalesChart as a year.
	 */
	public static final int WEEK = 3;
	public static final int MONTH = 2;
	public static final int YEAR = 1;
	public static final int QUARTER = 15;

	/**
	 * Static, so every instance shares these; onCreate replaces them with localized strings cut to
	 * 20 characters.
	 */
	public static String YEAR_TEXT         = "YEAR TO DATE";
	public static String MONTH_TEXT        = "MONTH TO DATE";
	public static String WEEK_TEXT         = "WEEK TO DATE";

	/**
	 * Built by setAdapter and attached to the label1 list by postList.
	 */
	protected GraphStringAdapter adapter1 ;
	protected LinearLayout linearLayoutView1 ;
	AccountDataSource datasource;

	/**
	 * Set by prepareTheData1 to the larger of the first category total and the largest budget,
	 * then passed to GraphStringDoubleAdapter.
	 */
	String total = "0.00";
	TextView textView0;
	TextView earnedTV, spentTV;
	String earnedTodayS = "0.00";
	String spentTodayS = "0.00";
	double earnedTodayD = 0.00d;
	double spentTodayD = 0.00d;
	/**
	 * Starts at WEEK to match the first chart drawn in onCreate; in this class only the calendar
	 * click handlers change it.
	 */
	protected int timePeriod = WEEK;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.homemenu, menu);

		return true;
	}


	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {


		switch (item.getItemId()) {

			case R.id.home: {

				// The screen finishes after opening navigation, and the item still goes on to the
				// superclass.
				openNavigation();
				finish();
				break;
			}

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Keeps at most the first 20 characters and passes null through; a 25-character label comes
	 * back as its first 20.
	 */
	String shortenString(String s) {

		if (s!=null) {
			int length = s.length();
			if (length>20) s = s.substring(0, 20);
		}

		return s;
		
	}
	

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.summary_details);

		
		// The labels must be set here, before the click handlers that show them are wired.
		WEEK_TEXT 		= getResources().getString(R.string.accounting_week_to_date);
		MONTH_TEXT 		= getResources().getString(R.string.accounting_month_to_date);
		YEAR_TEXT		= getResources().getString(R.string.accounting_year_to_date);
		
		WEEK_TEXT = shortenString(WEEK_TEXT);
		MONTH_TEXT = shortenString(MONTH_TEXT);
		YEAR_TEXT = shortenString(YEAR_TEXT);

		this.datasource = new AccountDataSource(this);
		datasource.open();

		// Reads from datasource, so it must follow open().
		AccountAdapter adapter = this.createAccountAdapter();

		((ListView)this.findViewById(R.id.label)).setAdapter(adapter);

		String cash = datasource.getTotalCash();
		TextView description = (TextView) findViewById(R.id.description);
		TextView status = (TextView) findViewById(R.id.status);

		textView0  = (TextView) findViewById(R.id.description_A);
		earnedTV = (TextView) findViewById(R.id.earnedTV);
		spentTV = (TextView) findViewById(R.id.spentTV);

		status.setText(cash);

		ListView auditTrailList = ((ListView)this.findViewById(R.id.label));

		// Fixed minimum height of 120 pixels so the list stays visible when it has few rows.
		int height = 120;

		auditTrailList.setMinimumHeight(height);
		auditTrailList.setVerticalScrollBarEnabled(true);

		// Runs after earnedTV and spentTV are found, since it writes into them; timePeriod is
		// still WEEK here.
		getIncomeExpensesData();

		// The first chart always shows the week, matching the initial timePeriod.
		setSalesChart(null,  WEEK)    ;
		setupCalendarIcons();

		setCompanyInfo();

		Animation rotate   = AnimationUtils.loadAnimation(this, R.anim.logoanimation);
		TextView progress   = (TextView) findViewById(R.id.progressBar);

		progress.startAnimation(rotate);
		
	}

	void setupCalendarIcons() {

		TextView cal7   = (TextView) findViewById(R.id.cal7txt);
		TextView cal31  = (TextView) findViewById(R.id.cal31txt);
		TextView cal52  = (TextView) findViewById(R.id.cal52txt);



		cal7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// timePeriod is set first because getIncomeExpensesData and setSalesChart both
				// read it.
				timePeriod = WEEK;
				invertColor(cal7);
				textView0.setText(WEEK_TEXT);
				getIncomeExpensesData();
				setSalesChart(null, timePeriod);

			}

		});

		cal31.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				timePeriod = MONTH;
				invertColor(cal31);
				textView0.setText(MONTH_TEXT);
				getIncomeExpensesData();
				setSalesChart(null, timePeriod);

			}

		});

		cal52.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				timePeriod = YEAR;
				invertColor(cal52);
				textView0.setText(YEAR_TEXT);
				getIncomeExpensesData();
				setSalesChart(null, timePeriod);

			}

		});

	}

	/**
	 * Highlights tv with a white background and dark text and sets the other two calendar views
	 * dark with white text; a view with any other id is highlighted but changes nothing else.
	 */
	void invertColor(TextView tv) {

		TextView cal7   = (TextView) findViewById(R.id.cal7txt);
		TextView cal31  = (TextView) findViewById(R.id.cal31txt);
		TextView cal52  = (TextView) findViewById(R.id.cal52txt);


		tv.setBackgroundColor(Color.parseColor("#FFFFFF"));
		tv.setTextColor(Color.parseColor("#303050"));

		int code = tv.getId();

		switch (code) {


			case R.id.cal7txt:
				cal31.setBackgroundColor(Color.parseColor("#303050"));
				cal31.setTextColor(Color.parseColor("#FFFFFF"));
				cal52.setBackgroundColor(Color.parseColor("#303050"));
				cal52.setTextColor(Color.parseColor("#FFFFFF"));

				break;
			case R.id.cal31txt:
				cal7.setBackgroundColor(Color.parseColor("#303050"));
				cal7.setTextColor(Color.parseColor("#FFFFFF"));
				cal52.setBackgroundColor(Color.parseColor("#303050"));
				cal52.setTextColor(Color.parseColor("#FFFFFF"));
				break;
			case R.id.cal52txt:
				cal31.setBackgroundColor(Color.parseColor("#303050"));
				cal31.setTextColor(Color.parseColor("#FFFFFF"));
				cal7.setBackgroundColor(Color.parseColor("#303050"));
				cal7.setTextColor(Color.parseColor("#FFFFFF"));
				break;
		}

	}

	/**
	 * Sums payments after a start date and up to today, with both bounds formatted by
	 * Utils.simpleDateFormat and compared in SQL.
	 */
	protected void getIncomeExpensesData() {

		TransactionDataSource tds = new TransactionDataSource(this);
		tds.open();
		Calendar todayCalendar = Calendar.getInstance(Locale.US);
		Date today = todayCalendar.getTime();
		SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
		String date = simpleDateFormat.format(today);

		switch (timePeriod) {

		case YEAR: {
			// Windows are rolling day counts, not calendar periods: on 31 March a MONTH start is
			// 28 February in a non-leap year, so with the exclusive lower bound only March dates
			// qualify.
			todayCalendar.add(Calendar.DAY_OF_YEAR, -365);	
			break;
		}
		case MONTH: {
			todayCalendar.add(Calendar.DAY_OF_YEAR, -31);	
			break;
		}
		case WEEK: {
			todayCalendar.add(Calendar.DAY_OF_YEAR, -7);	
			break;
		}	
		default : {
			todayCalendar.add(Calendar.DAY_OF_YEAR, -7);	
			break;
		}

		}

		Date dateStart = todayCalendar.getTime();
		String start = simpleDateFormat.format(dateStart);

		String dateRestriction = "DATE<='" + date + "'" + " AND DATE>'" + start + "'";

		// Spending is credit rows of Purchase Payment; earnings are debit rows of Sale Payment or
		// Other Income.
		String predicate = "CLASSIFICATION IN ('Purchase Payment') AND TYPE='Credit'";
		spentTodayS = tds.getTheSumB(predicate, dateRestriction);

		predicate = "CLASSIFICATION IN ('Sale Payment', 'Other Income') AND TYPE='Debit'";
		earnedTodayS = tds.getTheSumB(predicate, dateRestriction);
		tds.close();
		
		// The parsed doubles are kept in fields, while the views show the strings as the query
		// returned them.
		earnedTodayD = NumberUtils.stringToMoney(earnedTodayS);
		spentTodayD = NumberUtils.stringToMoney(spentTodayS);

		spentTV.setText(spentTodayS);
		earnedTV.setText(earnedTodayS);

	}


	/**
	 * Lists cash accounts sorted by balance; codes starting "1-" get an olive background with
	 * white text, "2-" a white background with red text, and other codes keep the adapter's own
	 * colors. code must be non-null.
	 */
	protected AccountAdapter createAccountAdapter() {

		AccountAdapter adapter = new AccountAdapter(this, datasource.getRecordListCashSortBalance(), R.layout.account_details_short_1 ) {

			@Override
			protected void setColors(String code, TextView tv) {
				if (code.startsWith("1-")) {
					tv.setBackgroundColor(Color.parseColor("#B0B020"));
					tv.setTextColor(Color.parseColor("#FFFFFF"));
				} else if (code.startsWith("2-")) {
					tv.setBackgroundColor(Color.parseColor("#FFFFFF"));
					tv.setTextColor(Color.parseColor("#AC0202"));
				}
			}

		};

		return adapter;

	}


	/**
	 * Only acts when a default company id is set and found: its name goes to the title and
	 * textBottom0, its currency to textTop0.
	 */
	void setCompanyInfo() {
		TextView name   = (TextView) findViewById(R.id.textTop0);
		TextView date   = (TextView) findViewById(R.id.textBottom0);

		CompanySettings cs = CompanySettings.getInstance(this);
		String defaultCompany = cs.getCompanyId();

		if (defaultCompany!=null && defaultCompany.length()>0) {
			CompanyDataSource cds = new CompanyDataSource(this);
			cds.open();
			Company company = cds.getCompanyById(defaultCompany);
			cds.close();
			if (company!=null) {
				String companyName = company.getName();
				if (companyName!=null) {
					this.setTitle(companyName);
					date.setText(companyName);

				}

				
				String currency = company.getCurrency();
				if (currency!=null) name.setText(currency);
				
			}
			
		}
	}

	/**
	 * The second circle-menu button just closes that menu.
	 */
	@Override
	protected void secondCircleButton() {
		this.closeCircleMenu();
	}

	/**
	 * Redraws the chart in chart_container0: x labels come from NumberUtils by period (week days,
	 * month days, or months for any other code), and the income series is stored under an empty
	 * key and scaled to its maximum.
	 */
	void setSalesChart(String date, int presentation) {


		LinearLayout layout = (LinearLayout) findViewById(R.id.chart_container0);

		// Returns silently when the layout has no chart container.
		if (layout==null) return ;
		NumberUtils.monthDates();

			// Clearing first makes each click replace the old chart instead of stacking a new one
			// below it.
			layout.removeAllViews();

			Hashtable<String, Vector> hash = new Hashtable<String, Vector>();

			Vector<String> dates = new Vector<String>();
			SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy");
			Date theDate = new Date();
			if (date!=null) {
				try {
					theDate = sdf_year.parse(date);
				} catch (Exception e4) {

				}

			}

			OrderDataSource ods = new OrderDataSource(this);
			ods.open();

			Vector<String> vv = new Vector<String>();
			Vector<String> vector = null;


			switch (presentation) {

			case (MONTH) : {    				
				vector = NumberUtils.getDaysMonth(null);
				
				break;

			}
			
			case (WEEK) : {
				vector = NumberUtils.getDays(null);
				
				break;

			}

			default : {
				// YEAR
				vector = NumberUtils.getMonths(null);
				break;
			}

			}

			Vector<String>	incomeVector = ods.getIncomeByMonth(null, presentation);
			ods.close();

			hash.put("", incomeVector);

			double max = NumberUtils.getMax(incomeVector);


			int b = 1;

			// The overload is chosen from the field timePeriod rather than presentation; every
			// call in this class passes equal values, so MONTH alone gets the variant with the
			// extra arguments.
			if (timePeriod==MONTH) b=-1;

			int[] graphColor = {
					
					Color.parseColor("#CCCCCC"),
					Color.parseColor("#222222")};

			int alpha = 40;

			GraphicalView gv = null;

			// Any failure while building the chart is swallowed, leaving the container empty
			// because it was cleared above.
			try {

				if (b==1) {
					gv=	CombinedChartView.getNewInstance(Welcome.getAppContext(), vector
							, hash, "", "", "", max, graphColor, alpha);
				} else {
					gv=	CombinedChartView.getNewInstance(Welcome.getAppContext(), vector
							, hash, "", "", "", max, graphColor, alpha, false, 2);
				}

				LinearLayout main=new LinearLayout(this);

				WindowManager.LayoutParams layoutParamsFF=new WindowManager.LayoutParams();

				Display display = getWindowManager().getDefaultDisplay();  
				Point size = new Point();

				display.getSize(size);
				int columns = size.x;
				int rows = size.y;
				
				layoutParamsFF.width=WindowManager.LayoutParams.WRAP_CONTENT;
				layoutParamsFF.height=WindowManager.LayoutParams.WRAP_CONTENT;

				gv.setLayoutParams(layoutParamsFF);
				layout.addView(gv);

				// Plays a one-second entry animation on the new chart.
				ViewUtils.animation(gv, this, 1000L);

			} catch (Exception e) {

			}



	}

	/**
	 * Builds rows keyed attribute, value and value_1: a header with the SALES label and "#", one
	 * row per sales bucket, then a TOTAL row; buckets of 10.00 with count 2 and 5.50 with count 1
	 * give totals 15.50 and 3.
	 */
	protected ArrayList<HashMap<String, String>> prepareTheData(Date date, int presentation) {

		OrderDataSource ods = new OrderDataSource(this);
		ods.open();

		// This query always runs, and it is kept only when presentation matches none of the three
		// periods below.
		ArrayList<HashMap<String, String>> list = ods.getSalesByMonth("TOTAL_PRICE", date);

		if (presentation==WEEK) {

			list = ods.getSalesByWeek7("TOTAL_PRICE", date);

		} else if (presentation==MONTH) {

			list = ods.getSalesByMonth31("TOTAL_PRICE", date);

		} else if (presentation==YEAR) {

			list = ods.getSalesByMonth12("TOTAL_PRICE", date);

		}


		ods.close();

		ArrayList<HashMap<String, String>> list_2 =  new ArrayList<HashMap<String, String>>();

		HashMap<String, String> m = null;

		String total = "0.00";
		String count = "0";

		m = new HashMap<String, String>();
		m.put("attribute", "_2");
		m.put("value", ReportListActivity.SALES);
		m.put("value_1", "#");
		list_2.add(m);

		for (HashMap<String, String> item : list) {

			m = new HashMap<String, String>();

			String sales = item.get("TOTAL_PRICE");
			String salesCount = item.get("COUNT");

			total = NumberUtils.addMoney(total, sales);
			// Counts are summed with the money adder and then formatted back to a whole number.
			count = NumberUtils.formatMoneyInt(NumberUtils.addMoney(count, salesCount));

			m.put("attribute", item.get("attribute"));
			m.put("value", sales);
			m.put("value_1", salesCount);
			list_2.add(m);

		}

		m = new HashMap<String, String>();
		m.put("attribute", "_" + ReportListActivity.TOTAL);
		m.put("value", total);
		m.put("value_1", count);
		list_2.add(m);

		return list_2;


	}

	/**
	 * Covers the current calendar month: from the 1st of this month, inclusive, to the 1st of the
	 * next, exclusive. On 17 May that is 1 May up to 1 June, counting bills and purchases, plus
	 * purchase orders marked Paid, and grouping sum and count by category.
	 */
	protected String getSql() {

			
			Calendar calendar = Calendar.getInstance(Locale.US);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
			String begin = simpleDateFormat.format(calendar.getTime()); 

			calendar.add(Calendar.MONTH, 1);

			String whereClause = "(" +
					"ORDER_TYPE_QUALIFIER" +
					" IN ('" + "Bill" + "', '" + "Purchase" + "') OR (" +
					"ORDER_TYPE_QUALIFIER" + "='" + "Purchase Order" + "' AND " + 
					"PROCESSING_STATUS" + 
					"='" + "Paid" +  "' ) ) " +

					" AND " + "ORDER_DATE"  + "<'" +
					simpleDateFormat.format(calendar.getTime())  + "'" +

					" AND " + "ORDER_DATE"  + ">='" +
					begin  + "'";


			String query = "SELECT " + "SUM(" + "TOTAL_PRICE" + ")" + " AS " + "TOTAL_PRICE" +
					", " + "CATEGORY" +
					", " + "COUNT(" + "TOTAL_PRICE" + ")" + " AS " + "COUNT" +
					" FROM " +  "orders" + " WHERE " + whereClause +
					" GROUP BY " + "CATEGORY" ;

			return query;

		}

	protected void setAdapter() {

		ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) prepareTheData1();

		adapter1 = new GraphStringDoubleAdapter(this, list, total);

	}

	/**
	 * Pairs each category's spend this month with the budget of the expense account of the same
	 * name, giving attribute, value and value_1 rows.
	 */
	protected ArrayList<HashMap<String, String>> prepareTheData1() {

		Vector<String> columns = new Vector<String>();
		columns.add("TOTAL_PRICE");
		columns.add("CATEGORY");
		columns.add("COUNT");

		TheDataSource tds = new TheDataSource(this);
		tds.open();

		String query =  getSql();

		ArrayList<HashMap<String, String>> values = tds.getTheData(query, columns);

		query =  getSql1();

		columns = new Vector<String>();
		columns.add("NAME");
		columns.add("BUDGET");

		ArrayList<HashMap<String, String>>  budget  = tds.getTheData(query, columns);

		tds.close();

		Vector names = new Vector();
		Vector values1 = new Vector();
		Vector budgets = new Vector();

		int vectorLength = 0;

		for(int k = 0; k<values.size(); k++) {

			HashMap<String, String> map = values.get(k);

			String   category = map.get("CATEGORY");
			String   value    = map.get("TOTAL_PRICE");

			// Only the first row's total seeds the scale, which is then raised to the largest
			// budget if that is higher.
			if (k==0) {
				total = value;
			}

			names.add(category);	
			values1.add(value);

		}

		double maxValue = NumberUtils.stringToMoney(total);
		double budgetMaxValue = maxBudget(budget);

		maxValue = Math.max(maxValue, budgetMaxValue);
		total = NumberUtils.showMoney(maxValue);

		vectorLength = names.size();

		// Names and values are reordered together, so budgets looked up afterwards follow the same
		// order.
		NumberUtils.sortNameValues(names,  values1, false);

		for(int k = 0; k<names.size(); k++) {

			String category  = (String)	names.elementAt(k);
			String   valueBudget =  getBudget(category, budget);

			budgets.add(valueBudget);	

		}


		Vector names1 = new Vector();

		for(int k = 0; k<names.size(); k++) {

			String category  = (String) names.elementAt(k);

			// Names are cut to 16 characters only after the budget lookup, so matching uses full
			// names.
			if (category!=null && category.length()>16)
				category = category.substring(0, 16);

			names1.add(category);	

		}

		ArrayList<HashMap<String, String>> list_2 =  new ArrayList<HashMap<String, String>>();

		HashMap<String, String> m;


		for(int k = 0; k<vectorLength; k++) {

			m = new HashMap<String, String>();

			m.put("attribute", (String) names1.elementAt(k));
			m.put("value", (String) values1.elementAt(k));
			m.put("value_1", (String) budgets.elementAt(k));

			list_2.add(m);

		}

		return list_2;

	}

	/**
	 * Returns the budget of the first account whose name equals category, or "0.00" when none
	 * does; each NAME must be non-null.
	 */
	String getBudget(String category, ArrayList<HashMap<String, String>> budget) {

		Iterator  <HashMap<String, String>> it = budget.iterator();
		String s2 = "0.00";

		while (it.hasNext()) {

			HashMap<String, String>  next = it.next();

			String accountName = next.get("NAME");
			String accountBudget = next.get("BUDGET");

			if (accountName.equals(category)) return accountBudget;

		}

		return s2;

	}

	/**
	 * Largest parsed budget; returns 0 for an empty list, and negative budgets never beat that
	 * starting value.
	 */
	double maxBudget(ArrayList<HashMap<String, String>> budget) {

		Iterator  <HashMap<String, String>> it = budget.iterator();

		double s0 = 0.00d;

		while (it.hasNext()) {

			HashMap<String, String>  next = it.next();

			String accountBudget = next.get("BUDGET");
			double s1 = NumberUtils.stringToMoney(accountBudget);
			if (s0 < s1) s0 = s1;

		}

		return s0;

	}

	/**
	 * Builds adapter1 from this month's spend and budgets and shows it in the label1 list.
	 */
	protected void postList() {

		setAdapter();

		linearLayoutView1 = (LinearLayout) this.findViewById(R.id.linearLayoutView1);

		ListView lv = (ListView)this.findViewById(R.id.label1);

		lv.setAdapter(adapter1);

	}

	/**
	 * Expense accounts with their budgets, ordered by name.
	 */
	protected String getSql1() {

		String query = "SELECT " + "NAME" + ", " + "BUDGET" +
				" FROM " +  "account" + " WHERE "  +
				"TYPE" + "=" + "'" + "Expense" + "'" + 
				" ORDER BY " +  "NAME";

		return query;

	}
}
