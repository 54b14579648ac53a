/*
 * Shows purchase spending for today, the current week and the current month, plus a pie chart of
 * this month's totals by category. The single OrderDataSource opened in onCreate is shared with
 * setCategoryChart, which must run before onCreate closes it.
 */
package com.sybedex.vbuspro.view.sales;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.CategoryDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.PieChartView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class PurchaseSummary extends Activity {
	
	OrderDataSource datasource;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.purchase_summary);
		
		datasource = new OrderDataSource(this);	
		
		datasource.open();

		TextView txtSpentToday = (TextView) findViewById(R.id.spentToday);
		TextView txtSpentThisWeek = (TextView) findViewById(R.id.spentThisWeek);
		TextView txtSpentThisMonth = (TextView) findViewById(R.id.spentThisMonth);
		TableRow mainOrdRow = (TableRow) findViewById(R.id.coloredRow);


		// Bills and Purchases count at any status, while Purchase Orders count only once "Paid".
		String sql = "ORDER_TYPE_QUALIFIER IN ('Bill', 'Purchase') OR " +
				"(ORDER_TYPE_QUALIFIER='Purchase Order" + "' AND " + 
				"PROCESSING_STATUS='" + "Paid" +  "' )";

		Calendar calendar = Calendar.getInstance(Locale.US);


		Date date1 = calendar.getTime();
		
		// The "today" range runs from the current moment to the same moment one day later.
		calendar.add(Calendar.DATE, 1);
		
		Date date2 = calendar.getTime();

		txtSpentToday.setText(datasource.getTheSumA(date1, date2, sql));

		Vector<Date> dates = NumberUtils.weekDates();

		// Element 0 is used as the start and element 1 as the end.
		Date weekStart = dates.elementAt(0);
		Date weekEnd = dates.elementAt(1);

		txtSpentThisWeek.setText(datasource.getTheSumA(weekStart, weekEnd, sql));

		Vector<Date> datesM = NumberUtils.monthDates();

		Date monthStart = datesM.elementAt(0);
		Date monthEnd = datesM.elementAt(1);

 		txtSpentThisMonth.setText(datasource.getTheSumA(monthStart, monthEnd, sql));
 		

  		
 		// Has to run before close, because setCategoryChart reads through datasource.
 		setCategoryChart();
 		datasource.close();
}
	
	void setCategoryChart(){

		LinearLayout LL = (LinearLayout) findViewById(R.id.chart_container);

		Vector<String> categories = null;

		CategoryDataSource categoryD = new CategoryDataSource(this);
		categoryD.open();

		categories = categoryD.getCategoryNames();
		categoryD.close();

		// No chart is drawn with fewer than two categories.
		if(categories.size() < 2)
			return;
		
		Vector<Date> datesM = NumberUtils.monthDates();

		Date monthStart = datesM.elementAt(0);
		Date monthEnd = datesM.elementAt(1);
		
		Vector<Vector<String>> totals = datasource.getTheSumByCategory(monthStart, monthEnd, categories); 
		
		Vector<String> amounts = new Vector<String>();
		int maxLimit = 7;
		// At most 7 totals are used, each giving the amount at index 1. For example, 10 rows give
		// 7 amounts, and 1 row gives no chart because of the check below.
		int limit = totals.size() < maxLimit?totals.size() : maxLimit;
		
		for (int i = 0; i < limit; i++) {
			amounts.add(totals.elementAt(i).elementAt(1));			
		}
		
		
		if(amounts.size() < 2)
			return;

		LL.addView(PieChartView.getNewInstance(getApplicationContext(), categories, amounts));
	}

}
