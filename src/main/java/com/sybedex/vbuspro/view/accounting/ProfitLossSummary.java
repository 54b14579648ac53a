/*
 * Shows the net of income against expenses for the year, month or week to date, plus a bar chart
 * of revenue and expenditure. The timePeriod field starts at YEAR, and three tap targets switch
 * it. Each switch updates the caption, recomputes the net figure with getIncomeExpensesData, which
 * reads the field, and rebuilds the chart with setCategoryChart, which takes the period as a
 * parameter.
 */
package com.sybedex.vbuspro.view.accounting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.util.BarChartView;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.welcome.Welcome;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Vector;

import org.achartengine.GraphicalView;

public class ProfitLossSummary extends Activity{
    
	public static final String SUFFIX = " TO DATE";
	public static final String YEAR_TEXT = "YEAR";
	public static final String MONTH_TEXT = "MONTH";
	public static final String WEEK_TEXT = "WEEK";
	/**
	 * These period codes are also passed to the TransactionDataSource income and expense queries.
	 */
	public static final int YEAR = 1;
	public static final int MONTH = 2;
	public static final int WEEK = 3;
	
	TextView spentToday;
    TextView periodCaption;
    /**
     * The sums come back as strings and are parsed into the doubles only to compare them.
     */
    String earnedTodayS = "0.00";
    String spentTodayS = "0.00";
    double earnedTodayD = 0.00d;
    double spentTodayD = 0.00d;
    protected int timePeriod = YEAR;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profit_loss_summary);
        // Must be set before getIncomeExpensesData, which reads this field to choose the date
        // window.
        timePeriod = YEAR;
        spentToday = (TextView)findViewById(R.id.spentToday);
        periodCaption = (TextView)findViewById(R.id.periodCaption);
        TableRow tr = (TableRow)findViewById(R.id.coloredRow);
        
        getIncomeExpensesData();
        setCategoryChart(YEAR);
        setupCalendarIcons();
    }
    
    /**
     * The three captions are read once and captured by the listeners below.
     */
    void setupCalendarIcons(){
        String year = this.getResources().getString(R.string.accounting_year_to_date);
        String month = this.getResources().getString(R.string.accounting_month_to_date);
        String week = this.getResources().getString(R.string.accounting_week_to_date);
        
        TextView cal7txt = (TextView)findViewById(R.id.cal7txt);
        cal7txt.setOnClickListener(
                new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                        	// The field must be set before getIncomeExpensesData runs, because
                        	// that method takes no period argument.
                        	timePeriod = WEEK;
                        	periodCaption.setText(week);
                            getIncomeExpensesData();
                            setCategoryChart(WEEK);
                        }
                }
        );
        
        TextView cal31txt = (TextView)findViewById(R.id.cal31txt);
        cal31txt.setOnClickListener(
                new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                        	timePeriod = MONTH;
                        	periodCaption.setText(month);
                            getIncomeExpensesData();
                            setCategoryChart(MONTH);
                        }
                }
        );

        TextView cal52txt = (TextView)findViewById(R.id.cal52txt);
        cal52txt.setOnClickListener(
                new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                        	timePeriod = YEAR;
                        	periodCaption.setText(year);
                            getIncomeExpensesData();
                            setCategoryChart(YEAR);
                        }
                }
        );
        
    }
    
    void setCategoryChart(int timePeriod){
        String revenue = this.getResources().getString(R.string.accounting_revenue);
        String expenditure = this.getResources().getString(R.string.accounting_expenditure);
        String incomeexpenditure = this.getResources().getString(R.string.accounting_income_expenses);
        // Only MONTH clears this flag, so YEAR and WEEK use the shorter BarChartView call.
        boolean yearToDate = true;
        
        TransactionDataSource ds = new TransactionDataSource(this);
        ds.open();
        LinearLayout layout = (LinearLayout) findViewById(R.id.chart_container);

        Vector<String> labelsV = new Vector<String>();
 
        Vector<String> values1 =null;
              
        Vector<String> values2   = null;
 
        // Each period picks its own axis labels from NumberUtils and fetches both series with the
        // same period code.
        switch(timePeriod){
            case YEAR:
            labelsV = NumberUtils.getMonths(null);

        values1 = ds.getIncomeByMonth(null,YEAR);
        
        values2 = ds.getExpensesByMonth(null,YEAR);
        	break;
            case MONTH:
            	yearToDate = false;
            	labelsV = NumberUtils.getDaysMonth(null);
                values1 = ds.getIncomeByMonth(null,MONTH);
                values2 = ds.getExpensesByMonth(null,MONTH);
    		break;
            case WEEK:
            	labelsV = NumberUtils.getDays(null);
                values1 = ds.getIncomeByMonth(null,WEEK);
                values2 = ds.getExpensesByMonth(null,WEEK);
                break;
        }
        
        Vector<Date> dates = NumberUtils.monthDates();
        Date startDate = dates.elementAt(0);
        Date endDate = dates.elementAt(1);
        
        ds.close();
        
        // LinkedHashMap keeps revenue before expenditure, which is the same order as the colors
        // array (dark green, then red).
        LinkedHashMap<String, Vector> datat = new LinkedHashMap<String, Vector>();
        
        datat.put(revenue, values1);
        datat.put(expenditure, values2);
 
        double max1 = NumberUtils.getMax(values1);
        double max2 = NumberUtils.getMax(values2);

        // Both series share one scale, set by the larger maximum. For example, maxima of 1200 and
        // 900 give 1200.
        double max = max1;
        if(max2>max1) max = max2;
        
        // If building the chart throws, the error is logged. The old chart stays, because
        // removeAllViews has not run yet.
        try{
        int[] colors = new int[] { Color.rgb(20, 80, 20), Color.RED};

        GraphicalView gview = null;
        if(yearToDate){
        	gview = BarChartView.getNewInstance(Welcome.getAppContext(),labelsV, datat, incomeexpenditure, "", "", max, colors,15);
        }
        else{
        	gview = BarChartView.getNewInstance(Welcome.getAppContext(),labelsV, datat, incomeexpenditure, "", "", max, colors,15,false, 2);
        }

        layout.removeAllViews();
        layout.addView(gview);
        ViewUtils.animation(layout, ProfitLossSummary.this, 1000L); 
        }catch(Exception ex){
            Log.e("SEND",SystemUtils.dumpException(ex));
        }
    }
    
    protected void getIncomeExpensesData(){
        TransactionDataSource ds = new TransactionDataSource(this);
        ds.open();
        
        // The end date is taken and formatted before mydate is moved back, so the window ends at
        // the current moment.
        Calendar mydate = Calendar.getInstance(java.util.Locale.US); 
        Date endDate = mydate.getTime();
        Date startDate = mydate.getTime(); 
        SimpleDateFormat writeFormat = Utils.simpleDateFormat;
        
        String endDateS  = writeFormat.format(endDate);

        // The window reaches back 365, 31 or 7 days, and any other value falls to 7. The range
        // excludes the start and includes the end. For example, WEEK covers the interval (now
        // minus 7 days, now].
        switch(timePeriod){
        case YEAR:
        	mydate.add(Calendar.DAY_OF_YEAR, -365);
    		break;
        case MONTH:
        	mydate.add(Calendar.DAY_OF_YEAR, -31);
    		break;
        case WEEK:
        default:
        	mydate.add(Calendar.DAY_OF_YEAR, -7);
            break;
        }
        

        startDate = mydate.getTime();
        String startDateS = writeFormat.format(startDate);
        String dateRange = "DATE<='"+endDateS+"' AND DATE>'"+startDateS+"'";
       
        // Spending is the sum of Credit entries classed as purchase payment or withdrawal,
        // excluding account 1-9000.
        String where = "CLASSIFICATION IN ('Purchase Payment', 'Withdrawal')";
        where = where +" AND TYPE='Credit'";
        where = where +" AND ACCOUNT_NUMBER<>'1-9000'";
        spentTodayS = ds.getTheSumB(where, dateRange);

        where = "CLASSIFICATION IN ('Sale Payment', 'Other Income', 'Deposit')";
               
        where = where +" AND TYPE='Debit'";
        
        // Earnings are the sum of Debit entries classed as sale payment, other income or deposit.
        earnedTodayS = ds.getTheSumB(where, dateRange);
        ds.close();
        
        earnedTodayD = NumberUtils.stringToMoney(earnedTodayS);
        spentTodayD = NumberUtils.stringToMoney(spentTodayS);
        
        
        
        // A tie counts as a gain, so zero is shown in green.
        boolean isPlus = (earnedTodayD>=spentTodayD);
        
        
        String txt = "";
        if(isPlus){
        	// The smaller sum is always subtracted from the larger, so the text is non-negative,
        	// and a loss is marked with parentheses and red instead. For example, earned 500 and
        	// spent 800 give subtractMoney of 800 and 500, shown in parentheses.
        	txt = NumberUtils.subtractMoney(earnedTodayS,spentTodayS);
        	spentToday.setTextColor((Color.rgb(20, 80, 20)));
        }
        else{
        	txt = NumberUtils.subtractMoney(spentTodayS,earnedTodayS);
        	txt = "("+txt+")";
        	spentToday.setTextColor(Color.RED);
        }
        
        spentToday.setText(txt);
        
        
    }
    
}
