/*
 * Shows purchase spending for today, this week and this month, plus a pie chart of this month's
 * spending per category. onCreate opens one OrderDataSource and runs the same purchase filter
 * through getTheSumA for three date ranges. It then calls setCategoryChart, which also reads from
 * that source, and only then closes it. The chart must therefore be built while the source is
 * still open.
 */
package com.sybedex.vbuspro.view;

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

import org.achartengine.GraphicalView;

public class PurchaseSummary extends Activity {

	OrderDataSource datasource;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_summary);
        datasource = new OrderDataSource(this);
        datasource.open();

       // GET ALL PURCHASES AND PAYMENT
        
        TextView spentToday = (TextView)findViewById(R.id.spentToday);
        TextView spentThisWeek = (TextView)findViewById(R.id.spentThisWeek);
        TextView spentThisMonth = (TextView)findViewById(R.id.spentThisMonth);

        TableRow row = (TableRow)findViewById(R.id.coloredRow);
        
		// Counts bills and purchases of any status, but purchase orders only once they are marked
		// Paid. The date range is passed to getTheSumA separately.
		String sql = "ORDER_TYPE_QUALIFIER IN ('Bill', 'Purchase') OR " + 
		"(ORDER_TYPE_QUALIFIER='Purchase Order' AND " +
		"PROCESSING_STATUS='Paid' )";
        
        // Today's range runs from the current instant to the same time one day later, because the
        // calendar is not reset to midnight.
        Calendar calendar = Calendar.getInstance(Locale.US);
        Date dateStart = calendar.getTime();
        calendar.add(Calendar.DATE, 1);
        Date dateEnd = calendar.getTime();
        String spentTodayS = datasource.getTheSumA(dateStart, dateEnd, sql);
        spentToday.setText(spentTodayS);
        
        // weekDates and monthDates return the range start at index 0 and the end at index 1.
        Vector<Date> dates = NumberUtils.weekDates();
        Date dateStart1 = dates.elementAt(0);
        Date dateEnd1 = dates.elementAt(1);
        
        String spentThisWeekS = datasource.getTheSumA(dateStart1, dateEnd1, sql);
        spentThisWeek.setText(spentThisWeekS);

        
        dates = NumberUtils.monthDates();
        Date dateStart2 = dates.elementAt(0);
        Date dateEnd2 = dates.elementAt(1);
        
        String spentThisMonthS = datasource.getTheSumA(dateStart2, dateEnd2, sql);
        spentThisMonth.setText(spentThisMonthS);
        
        setCategoryChart();
        datasource.close();
    }    
    
    void setCategoryChart() { 

        LinearLayout chartContainer = (LinearLayout)findViewById(R.id.chart_container);
        CategoryDataSource datasourceC = new CategoryDataSource(this);
        datasourceC.open();

        Vector<String> categories = datasourceC.getCategoryNames();
        datasourceC.close();
        
        // A pie needs at least two slices, so the category list here and the collected sums below
        // are each checked for two or more entries.
        if (categories.size() >= 2) {
        	Vector<Date> dates = NumberUtils.monthDates();
        	Date dateStart1 = dates.elementAt(0);
        	Date dateEnd1 = dates.elementAt(1);
        	Vector<Vector<String>> dataV0 = datasource.getTheSumByCategory(dateStart1, dateEnd1, 
        			categories);
        	Vector<String> data = new Vector<String>();
        	// At most the first seven per-category rows are used, and each contributes the sum in
        	// column 1. The full category list is still passed to the chart together with these
        	// values.
        	int sz = Math.min(dataV0.size(), 7);
        	for (int i=0; i<sz; i++) {
        		String dataStr = dataV0.elementAt(i).elementAt(1);
        		data.add(dataStr);
        	} 

        	if (data.size() >= 2) {
        		GraphicalView chartView = PieChartView.getNewInstance(getApplicationContext(), categories, data);
        		chartContainer.addView(chartView);
        	}
        }
 
    }
}
