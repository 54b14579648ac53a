/*
 * Reuses the per-month payments screen with its own caption, layout and data sources, and every
 * source fetches sale figures from AccountingUtils3.getSalePurchasesByMonth. The inherited
 * interval field selects the source. setCal changes it, highlights the matching period tab, sets
 * startDate and the period label, then redraws either the chart or the list. setCalendar adds the
 * handler for the 31 tab, which records 31 in the static SalesPerMonthActivity.calStatus before
 * calling setCal(6).
 */
package com.sybedex.vbuspro.reports;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils3;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PaymentsDuePerMonthActivity extends PaymentsPerMonthActivity {


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
	}
	
	@Override
	protected String setCaption() {
		
		String caption2 = this.getResources().getString(R.string.report_paymnet_due_per_month);
		

		caption2 = "  " + caption2 + " ";
		textViewTop = (TextView) findViewById(R.id.textViewHeader);
		textViewTop.setBackgroundColor(Color.parseColor("#206020"));
		textViewTop.setTextSize(15);
		caption2 = changeCaption (caption2);
		textViewTop.setText(caption2);
		return caption2;
	}

	
	@Override
	protected void setList() {
		// scrollView1 and linearLayoutView0 are looked up in this layout, and setCal later checks
		// scrollView1 to choose between chart and list.
		setContentView(R.layout.report_list_year_31);
		scrollView1 = (LinearLayout) findViewById(R.id.chart_container);
			linearLayoutView0 = (LinearLayout) findViewById(R.id.linearLayoutView0);

	}


	@Override
	protected ArrayList<HashMap<String, String>> prepareTheData(Date date) {
		// Interval 1 uses prepareTheDataQrt, 7 prepareTheDataWeek and 6 prepareTheDataMnthDays;
		// any other value falls through to prepareTheDataMnth.
		switch (interval) {
		case 1:
			return prepareTheDataQrt(date);
		case 7:
			return prepareTheDataWeek(date);
		case 6:
			return prepareTheDataMnthDays(date);
		}

		return prepareTheDataMnth(date);

	}

	@Override
	protected ArrayList<HashMap<String, String>> prepareTheDataMnth(Date date) {
		// All four sources ask for AccountingUtils3.SALE and differ only in the mode argument: 1
		// here, 2 for month days, 3 for week and 15 for Qrt.
		int type = AccountingUtils3.SALE;
		return AccountingUtils3.getSalePurchasesByMonth(this, date, type, 1, companyId);
	}

	
	protected ArrayList<HashMap<String, String>> prepareTheDataMnthDays(Date date) {
		int type = AccountingUtils3.SALE;
		return AccountingUtils3.getSalePurchasesByMonth(this, date, type, 2, companyId);
	}
	
	@Override
	protected ArrayList<HashMap<String, String>> prepareTheDataWeek(Date date) {
		int type = AccountingUtils3.SALE;
		return AccountingUtils3.getSalePurchasesByMonth(this, date, type, 3, companyId);
	}

	@Override
	protected ArrayList<HashMap<String, String>> prepareTheDataQrt(Date date) {
		int type = AccountingUtils3.SALE;
		return AccountingUtils3.getSalePurchasesByMonth(this, date, type, 15, companyId);
	}

	protected void setCalendar() {
		super.setCalendar();
		TextView textView31 = (TextView) findViewById(R.id.cal31txt);
		
		textView31.setOnClickListener(new View.OnClickListener() {

			@Override 
			public void onClick(View v) {
				SalesPerMonthActivity.calStatus = 31;

				setCal(6);

			}
		});
	}

	void setCal(int spinner) {
		
		// interval is set first, so the refresh at the end fetches data for the chosen period.
		interval = spinner;
		

		TextView textView4 = (TextView) findViewById(R.id.cal4txt);
		TextView textView7 = (TextView) findViewById(R.id.cal7txt);
		TextView textView12 = (TextView) findViewById(R.id.cal12txt);
		TextView textView31 = (TextView) findViewById(R.id.cal31txt);
		
		// Each period starts from today; startDate is later narrowed for the week and month-days
		// cases.
		Date date = new Date();
		startDateD = date;
		
		SimpleDateFormat sdf_yyyy = new SimpleDateFormat("yyyy");
		SimpleDateFormat sdf_MMM_yyyy = new SimpleDateFormat("MMM yyyy");
		SimpleDateFormat sdf_dd_MMM_yyyy = new SimpleDateFormat("dd MMM yyyy");
		SimpleDateFormat sdf_dd = new SimpleDateFormat("dd");
		
		SimpleDateFormat dteFormat = Utils.simpleDateFormat;
		Calendar c = Calendar.getInstance(Locale.US);
		c.setTime(startDateD);
		startDate = dteFormat.format(startDateD);

		
		String yearStr = "";
		
		switch (spinner) {
		case 1:
			
			textView4.setBackgroundColor(Color.parseColor("#303080"));
			textView7.setBackgroundColor(Color.parseColor("#555555"));
			textView12.setBackgroundColor(Color.parseColor("#555555"));
			textView31.setBackgroundColor(Color.parseColor("#555555"));
			yearStr = sdf_yyyy.format(startDateD);
			break;
			
		case 7:
			c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

			c.setTime(startDateD);
			// With a Locale.US calendar the week starts on Sunday, so this moves to the Sunday of
			// the current week, and adding 6 days gives its Saturday. The label is the Sunday's
			// day number, a hyphen, then the Saturday's full date.
			c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			Date date2 = c.getTime();
			c.add(Calendar.DAY_OF_WEEK, 6);
			Date date6 = c.getTime();
			textView4.setBackgroundColor(Color.parseColor("#555555"));
			textView7.setBackgroundColor(Color.parseColor("#303080"));
			textView12.setBackgroundColor(Color.parseColor("#555555"));
			textView31.setBackgroundColor(Color.parseColor("#555555"));
			startDate = dteFormat.format(date2);
			String yearStr2 = sdf_dd.format(date2);
			String yearStr3 = sdf_dd_MMM_yyyy.format(date6);
			yearStr = yearStr2 + "-" + yearStr3;
			
			break;
			
		case 6:
			
			// Month-days starts from the first of the current month and labels the period by month
			// and year.
			c.set(Calendar.DAY_OF_MONTH, 1);
			date = c.getTime();
			textView4.setBackgroundColor(Color.parseColor("#555555"));
			textView7.setBackgroundColor(Color.parseColor("#555555"));
			textView12.setBackgroundColor(Color.parseColor("#555555"));
			textView31.setBackgroundColor(Color.parseColor("#303080"));
			yearStr = sdf_MMM_yyyy.format(date);
			startDate = dteFormat.format(date);
			break;
			
		// Any interval other than 1, 6 or 7 highlights the 12 tab and shows the year.
		default:
			
			textView4.setBackgroundColor(Color.parseColor("#555555"));
			textView7.setBackgroundColor(Color.parseColor("#555555"));
			textView12.setBackgroundColor(Color.parseColor("#303080"));
			textView31.setBackgroundColor(Color.parseColor("#555555"));
			
			yearStr = sdf_yyyy.format(startDateD);
			
			break;
			
		}
		
			
		// The caption and dates are refreshed before the redraw, and the year label is updated
		// after it.
		caption = setCaption(); 
		setDates();
		
		if (scrollView1.getVisibility() == View.VISIBLE) {
			createGraph();				
		} else {
			resetTheList();
		}
		
		TextView yearTV = (TextView) findViewById(R.id.yearTextView); 
		yearTV.setText(yearStr);
		
	}

	
}
