/*
 * Shows sales amounts and counts per period, as a chart or as a list, for quarters, weeks or
 * months within a selected year, week or month. onCreate wires the period buttons and calls
 * openCal, which maps the stored calStatus to an interval through setCal. setCal restarts at
 * today, rebuilds the caption and date label, then redraws the chart or the list. prepareTheData
 * picks the quarter, week or month query by interval and shapes the result as a header row, one
 * row per period and a totals row; createGraph and setAdapter both consume these rows. addYear
 * moves the start by a year, week or month depending on interval and redraws, with interval,
 * startDate (a string) and startDateD (a Date) as the state these steps read and rewrite.
 */
package com.sybedex.vbuspro.reports;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.CombinedChartView;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.view.StringDetailsAdapter3;
import com.sybedex.vbuspro.welcome.Welcome;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.achartengine.GraphicalView;

public class SalesPerMonthActivity extends ReportListActivity {

    protected TextView textViewTop;

    /**
     * Reference date passed to the queries; null means today, which createGraph, setAdapter,
     * addYearD, addWeek and addMonth each substitute before use.
     */
    Date startDateD = null;
    /**
     * Selected period code, shared by all instances because it is static, so a reopened report
     * starts on the last chosen period; changeCaption reads it too, and openCal maps 1, 7, 12, 31
     * and 52 to intervals.
     */
    static int calStatus = 12;
    /**
     * Value column name passed to each sales query; the row builders still read TOTAL_PRICE and
     * COUNT from the results.
     */
    protected String typeS = "TOTAL_PRICE";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.shortmenu_home, menu);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listeners are wired first; openCal then selects the interval from the remembered
        // calStatus and draws the first report.
        setCalendar();
        openCal(calStatus);
    }

    @Override
    protected void setList() {
        // scrollView1 is the chart container; setCal tests its visibility to choose between
        // redrawing the chart and rebuilding the list.
        setContentView(R.layout.report_list_year);
        scrollView1 = (LinearLayout)findViewById(R.id.chart_container);
        linearLayoutView0 = (LinearLayout) findViewById(R.id.linearLayoutView0);
    }

    /**
     * Wires the period buttons: cal4txt selects interval 1, cal7txt interval 7 and cal12txt
     * interval 2, each also storing calStatus so changeCaption and a later openCal see the choice.
     * Nothing is wired when the layout has no calTable.
     */
    protected void setCalendar(){
        TableLayout c = (TableLayout)findViewById(R.id.calTable);
        if (c == null) return;
        final TableLayout cal = c;
        TextView t = (TextView)findViewById(R.id.textCal);
        // textCal is hidden; its listener shows or hides the table and sets calStatus to 0 when
        // shown and -1 when hidden.
        t.setVisibility(View.GONE);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cal.getVisibility() == View.GONE){
                    cal.setVisibility(View.VISIBLE);
                    calStatus = 0;
                } else {
                    cal.setVisibility(View.GONE);
                    calStatus = -1;
                }
            }
        });
        t = (TextView)findViewById(R.id.cal4txt);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calStatus = 1;
                setCal(1);
            }
        });
        TextView t2 = (TextView)findViewById(R.id.cal7txt);
        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calStatus = 7;
                setCal(7);
            }
        });
        TextView t3 = (TextView)findViewById(R.id.cal12txt);
        t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // calStatus 12 maps to interval 2, which prepareTheData, setDates and addYear all
                // handle in their default branches.
                calStatus = 12;
                setCal(2);
            }
        });
    }

    /**
     * Maps a calStatus code to an interval: 1 and 52 give 1, 7 gives 7, 12 gives 2, 31 gives 6. A
     * negative status hides the table, and any other non-negative code shows it without redrawing.
     */
    void openCal(int status){
        final TableLayout cal = (TableLayout)findViewById(R.id.calTable);
        if (cal == null) return;

        if (status > -1){
            cal.setVisibility(View.VISIBLE);
                switch (status) {
                case 1:
                    setCal(1);
                    break;
                case 7:
                    setCal(7);
                    break;
                case 12:
                    setCal(2);
                    break;
                case 31:
                    setCal(6);
                    break;
                case 52:
                	setCal(1);
                    break;
                }

        } else {
            cal.setVisibility(View.GONE);
        }
    }

    /**
     * Selects an interval and restarts at today: it highlights the matching button, sets
     * startDate, then rebuilds caption and label through setCaption and setDates before redrawing.
     * The chart is redrawn only while chart_container is visible; otherwise resetTheList rebuilds
     * the list. The label written by setDates is finally overwritten with yText.
     */
    void setCal(int interval){
        this.interval = interval;
        TextView tv4 = (TextView)findViewById(R.id.cal4txt);
        TextView tv7 = (TextView)findViewById(R.id.cal7txt);
        TextView tv12 = (TextView)findViewById(R.id.cal12txt);

        // Resetting to now means switching interval drops any year or week the user had stepped
        // to.
        startDateD = new Date();
        SimpleDateFormat year = new SimpleDateFormat("yyyy");

        SimpleDateFormat day = new SimpleDateFormat("dd");
        SimpleDateFormat mnth = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;

        String yText;

        Calendar calendar = Calendar.getInstance(Locale.US);
        startDate = simpleDateFormat.format(startDateD);

        switch (interval) {
        case 1:
            tv4.setBackgroundColor(Color.parseColor("#303080"));
            tv7.setBackgroundColor(Color.parseColor("#555555"));
            tv12.setBackgroundColor(Color.parseColor("#555555"));
            yText = year.format(startDateD);
            break;
        case 7:
            calendar.setTime(startDateD);

            // Snaps to the current week's Sunday under US week rules; endW is six days later, so
            // the label has the form dd-dd MMM yyyy for Sunday to Saturday.
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            Date startW = calendar.getTime();

            calendar.add(Calendar.DAY_OF_WEEK, 6);
            Date endW = calendar.getTime();

            startDate = simpleDateFormat.format(startW);

            tv4.setBackgroundColor(Color.parseColor("#555555"));
            tv7.setBackgroundColor(Color.parseColor("#303080"));
            tv12.setBackgroundColor(Color.parseColor("#555555"));
            yText = day.format(startW) + "-" + mnth.format(endW);
            break;
        // Intervals 2, 6 and any other value highlight the month button and label the year.
        default:
            tv4.setBackgroundColor(Color.parseColor("#555555"));
            tv7.setBackgroundColor(Color.parseColor("#555555"));
            tv12.setBackgroundColor(Color.parseColor("#303080"));
            yText = year.format(startDateD);
            break;
        }
        caption = setCaption();

        setDates();
        if (scrollView1.getVisibility() == View.VISIBLE){
            createGraph();
        } else {
            resetTheList();
        }

        TextView yearT = (TextView) findViewById(R.id.yearTextView);
        yearT.setText(yText);
    }

    @Override
    protected void createGraph() {
        LinearLayout g = (LinearLayout) findViewById(R.id.chart_container);
        if (g == null) return;
        g.removeAllViews();
        Vector<String> labels;
        Hashtable<String, Vector> series = new Hashtable<String, Vector>();
        Vector<String> averages = new Vector<String>();
        Vector<String> blank = new Vector<String>();

        if (startDateD == null) {
            startDateD = new Date();
        }

        // The rows are also stored in data, the same field setAdapter fills.
        ArrayList<HashMap<String, String>> salesPerMonth = prepareTheData(startDateD);
        data = salesPerMonth;

        labels = new Vector<String>();
        // the first row is the header and the last one the total
        for (int i = 1; i < salesPerMonth.size() - 1; i++){
            // With a header, 12 month rows and a total, i runs from 1 to 12 and yields 12 bars; an
            // empty result gives only header and total, so no bars.
            labels.add(abbreviateCat(salesPerMonth.get(i).get("attribute")));
            averages.add(salesPerMonth.get(i).get("value"));
            blank.add(salesPerMonth.get(i).get("value_1"));
        }

        series.put("", averages);
        // Only the sales values form the single unnamed series, and their maximum is passed to the
        // chart builder.
        double max = NumberUtils.getMax(averages);

        // Any failure while building or animating the chart is swallowed, leaving the container
        // empty because its views were already removed.
        try {
        GraphicalView chartView = null;
        // Interval 6 uses the overload with the extra arguments false and 2; every other interval
        // uses the shorter one.
        if (interval != 6){
        	chartView = CombinedChartView.getNewInstance(Welcome.getAppContext(), labels, series, "", "", "",
                    max, null, 40);
        } else {
        	chartView = CombinedChartView.getNewInstance(Welcome.getAppContext(), labels, series, "", "", "",
        			max, null, 40, false, 2);
        }
        LinearLayout chartLayout = new LinearLayout(this);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        chartView.setLayoutParams(layoutParams);

        g.addView(chartView);
        ViewUtils.animation(chartView, this, 0L);
        // Reads the animation set by ViewUtils.animation; when it ends, the header is selected and
        // raised above the chart.
        Animation an = chartView.getAnimation();
        an.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                textViewTop.setSelected(true);
                textViewTop.bringToFront();
            }
        });

        } catch (Exception ex){
        }
    }

    @Override
    protected void addMonth(){
        // The no-argument steps forward to addYear, which moves by a year, week or month depending
        // on interval.
        addYear(true);
    }
    @Override
    protected void subtractMonth(){
        addYear(false);
    }

    @Override
    protected void setDates(){
        TextView yearT = (TextView)findViewById(R.id.yearTextView);
        if (yearT == null) return;

        SimpleDateFormat yearT1 = new SimpleDateFormat("yyyy");
        SimpleDateFormat mnthT3 = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat mny = new SimpleDateFormat("dd");
        SimpleDateFormat monthyear = new SimpleDateFormat("MMM yyyy");
        SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;

        String yT;
        Date startDate1 = null;
        Date endDate = null;

        if (interval == 7){
            startDate1 = new Date();
            if (startDate != null && startDate.length() > 0) {
                try {
                    startDate1 = simpleDateFormat.parse(startDate);
                } catch (Exception ex) {
                }
            }

            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.setTime(startDate1);

            // The week starts on the Sunday of the parsed date's week.
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            startDate1 = calendar.getTime();

            calendar.add(Calendar.WEEK_OF_YEAR, 1);
            calendar.set(Calendar.DAY_OF_YEAR, -1);

            endDate = calendar.getTime();

            yT = mny.format(startDate1) + "-" + mnthT3.format(endDate);

            startDate = simpleDateFormat.format(startDate1);

        } else if (interval == 6) {
            startDate1 = new Date();
            if (startDate != null && startDate.length() > 0) {
                try {
                    startDate1 = simpleDateFormat.parse(startDate);
                } catch (Exception ex) {
                }
            }

            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.setTime(startDate1);

            // Interval 6 starts on the first of the month and is labelled with month and year.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            startDate1 = calendar.getTime();

            calendar.add(Calendar.MONTH, 1);
            calendar.set(Calendar.DAY_OF_YEAR, -1);

            endDate = calendar.getTime();

            yT = monthyear.format(startDate1);

            startDate = simpleDateFormat.format(startDate1);

        }else {
            startDate1 = new Date();

            if (startDate != null && startDate.length() > 0) {
                try {
                    // Other intervals parse startDate with a four-digit year pattern, matching
                    // what addYearD stores, and the label is the year alone.
                    startDate1 = yearT1.parse(startDate);
                } catch (Exception ex) {
                }
            }
            yT = yearT1.format(startDate1);

            startDate = simpleDateFormat.format(startDate1);
        }
        yearT.setText(yT);
    }

    @Override
    protected void setAdapter(){
        if (startDateD == null) {
            startDateD = new Date();
        }

        data = prepareTheData(startDateD);
        adapter = new StringDetailsAdapter3(this, data);
    }

    @Override
    protected String setCaption(){
        String caption = "  " + getResources().getString(R.string.report_sale_per_month) + " ";
        textViewTop= (TextView)findViewById(R.id.textViewHeader);
        textViewTop.setBackgroundColor(Color.parseColor("#206020"));
        textViewTop.setTextSize(15);
        String text = changeCaption(caption).replaceAll("\n", " ");
        textViewTop.setText(text);
        return text;
    }

    /**
     * Swaps the month wording for the quarter wording when calStatus is 1, or for the day wording
     * when it is 7; other codes and null or empty captions come back unchanged. Example: with
     * calStatus 7, a caption containing the report_caption_month text returns with the
     * report_caption_day text in its place.
     */
    protected String changeCaption(String caption){
        if (caption == null || caption.length() == 0) return caption;
        String mth = getResources().getString(R.string.report_caption_month);
        String qtr = getResources().getString(R.string.report_caption_quarter);
        String wk = getResources().getString(R.string.report_caption_day);

        switch (calStatus) {
        case 1:
            return caption.replace(mth, qtr);
        case 7:
            return caption.replace(mth, wk);
        default: return caption;
        }

    }

    @Override
    protected ArrayList<HashMap<String, String>> prepareTheData(Date start){
        ArrayList<HashMap<String, String>> salesPerMonth;
        switch (interval) {
        case 1:
            salesPerMonth = prepareTheDataQrt(start);
            break;
        case 7:
            salesPerMonth = prepareTheDataWeek(start);
            break;

        default:
            salesPerMonth = prepareTheDataMnth(start);
            break;
        }
        return salesPerMonth;
    }

    @Override
    protected void addYear(boolean plus){
        switch (interval) {
        case 6:
        	addMonth(plus);
            break;
        case 7:
            addWeek(plus);
            break;

        default:
        	addYearD(plus);
            break;
        }
    }
    /**
     * Moves startDateD by one year, stores the four-digit year in startDate, updates the label,
     * and rebuilds both list and chart.
     */
    protected void addYearD(boolean plus){
        TextView yearT = (TextView)findViewById(R.id.yearTextView);
        if (yearT == null) return;

        SimpleDateFormat yearT1 = new SimpleDateFormat("yyyy");

        if (startDateD == null) {
            startDateD = new Date();
        }

        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(startDateD);

        if (plus) {
            calendar.add(Calendar.YEAR, 1);
        } else {
            calendar.add(Calendar.YEAR, -1);
        }
        startDateD =  calendar.getTime();

        startDate = yearT1.format(startDateD);
        String yT = yearT1.format(startDateD);
        yearT.setText(yT);
        resetTheList();
        createGraph();
    }
    /**
     * Snaps startDateD to its week's Sunday before moving seven days, so the step lands on a
     * Sunday even from a midweek start. The label is the start day, a dash, then the full date six
     * days later.
     */
    protected void addWeek(boolean plus){
        TextView yearT = (TextView)findViewById(R.id.yearTextView);
        if (yearT == null) return;

        SimpleDateFormat yearT1 = Utils.simpleDateFormat;
        SimpleDateFormat mnthT3 = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat myd = new SimpleDateFormat("dd");

        if (startDateD == null) {
            startDateD = new Date();
        }

        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(startDateD);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        if (plus) {
            calendar.add(Calendar.DAY_OF_YEAR, 7);
        } else {
            calendar.add(Calendar.DAY_OF_YEAR, -7);
        }
        startDateD =  calendar.getTime();
        // Here startDate holds only the two-digit day, used as the first part of the label.
        startDate = myd.format(startDateD);

        String yT;

        calendar.add(Calendar.DAY_OF_YEAR, 6);
        yT = mnthT3.format(calendar.getTime());
        yT = startDate + "-" + yT;

        yearT.setText(yT);
        resetTheList();
        createGraph();
    }

    @Override
    protected void addMonth(boolean plus){
        TextView yearT = (TextView)findViewById(R.id.yearTextView);
        if (yearT == null) return;

        SimpleDateFormat yearT1 = Utils.simpleDateFormat;
        SimpleDateFormat mnthT3 = new SimpleDateFormat("MMMM yyyy");

        if (startDateD == null) {
            startDateD = new Date();
        }

        try {
            startDateD = yearT1.parse(startDate);
        } catch (Exception ex){
        }

        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(startDateD);

        if (plus) {
            calendar.add(Calendar.MONTH, 1);
        } else {
            calendar.add(Calendar.MONTH, -1);
        }
        startDateD =  calendar.getTime();

        String yT;

        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_YEAR, -1);

        yT = mnthT3.format(startDateD);
        startDate = yT;

        yearT.setText(yT);
        resetTheList();
        createGraph();
    }

    @Override
    protected java.util.Vector<Date> getDates(){
        java.util.Vector<Date> dates;
        if (interval != 7){
            dates = NumberUtils.monthDates();
        } else {
            dates = NumberUtils.weekDates();
        }
        return dates;
    }

    /**
     * Runs the month query with the sale filter and reshapes it: a header row, one row per result
     * with value from TOTAL_PRICE and value_1 from COUNT, then a totals row. Twelve result rows
     * give a 14-row list. The header and total attributes carry a leading underscore, while data
     * rows keep the query's attribute.
     */
    protected ArrayList<HashMap<String, String>> prepareTheDataMnth(Date start){
        String nullWhereSql = getTheListSql();
        ArrayList<HashMap<String, String>> salesPerMonth;

        salesPerMonth = datasource.getSalesByMonthSQLA(nullWhereSql, typeS, start);

        ArrayList<HashMap<String, String>> datat = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("attribute", "_" + MONTH);
        headerMap.put("value", SALES);
        headerMap.put("value_1", "#");
        datat.add(headerMap);

        // Totals stay strings through NumberUtils.addMoney, and the count is reformatted as an
        // integer after each addition; an empty result still yields a totals row of 0.00 and 0.
        String tot = "0.00";
        String tot1 = "0";
        for (HashMap<String, String> hm : salesPerMonth) {
            HashMap<String, String> datam = new HashMap<String, String>();
            String price = hm.get("TOTAL_PRICE");
            String count = hm.get("COUNT");
            tot = NumberUtils.addMoney(tot, price);
            tot1 = NumberUtils.formatMoneyInt(NumberUtils.addMoney(tot1, count));

            datam.put("attribute", hm.get("attribute"));
            datam.put("value", price);
            datam.put("value_1", count);
            datat.add(datam);
        }

        HashMap<String, String> totalMap = new HashMap<String, String>();
        totalMap.put("attribute", "_" + TOTAL);
        totalMap.put("value", tot);
        totalMap.put("value_1", tot1);
        datat.add(totalMap);

        return datat;
    }

    /**
     * Sale filter passed to all three queries; a subclass can override it to change which records
     * are counted.
     */
    protected String getTheListSql() {
        return AccountingUtils.sqlSaleWhereRecord();
    }

    /**
     * Same shape as the month builder, but with the DAY header and the week query.
     */
    protected ArrayList<HashMap<String, String>> prepareTheDataWeek(Date start){

        String nullWhereSql = getTheListSql();
        ArrayList<HashMap<String, String>> salesPerWeek;

        salesPerWeek = datasource.getSalesByWeekSQLA(nullWhereSql, typeS, start);

        ArrayList<HashMap<String, String>> datat = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("attribute", "_" + DAY);
        headerMap.put("value", SALES);
        headerMap.put("value_1", "#");
        datat.add(headerMap);

        String tot = "0.00";
        String tot1 = "0";
        for (HashMap<String, String> hm : salesPerWeek) {
            HashMap<String, String> datam = new HashMap<String, String>();
            String price = hm.get("TOTAL_PRICE");
            String count = hm.get("COUNT");
            tot = NumberUtils.addMoney(tot, price);
            tot1 = NumberUtils.formatMoneyInt(NumberUtils.addMoney(tot1, count));

            datam.put("attribute", hm.get("attribute"));
            datam.put("value", price);
            datam.put("value_1", count);
            datat.add(datam);
        }

        HashMap<String, String> totalMap = new HashMap<String, String>();
        totalMap.put("attribute", "_" + TOTAL);
        totalMap.put("value", tot);
        totalMap.put("value_1", tot1);
        datat.add(totalMap);

        return datat;
    }

    /**
     * Both do nothing in this report; the period controls are wired by setCalendar.
     */
    @Override
    public void addListenerOnButton() {
    }

    @Override
    protected void setup() {
    }

    /**
     * Same shape as the month builder, but with the QUARTER header and the quarter query.
     */
    protected ArrayList<HashMap<String, String>> prepareTheDataQrt(Date start){
        String nullWhereSql = getTheListSql();
        ArrayList<HashMap<String, String>> salesPerQuarter;

        salesPerQuarter = datasource.getSalesByQuarterSQLA(nullWhereSql, typeS, start);


        ArrayList<HashMap<String, String>> datat = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("attribute", "_" + QUARTER);
        headerMap.put("value", SALES);
        headerMap.put("value_1", "#");
        datat.add(headerMap);

        String tot = "0.00";
        String tot1 = "0";
        for (HashMap<String, String> hm : salesPerQuarter) {
            HashMap<String, String> datam = new HashMap<String, String>();
            String price = hm.get("TOTAL_PRICE");
            String count = hm.get("COUNT");
            tot = NumberUtils.addMoney(tot, price);
            tot1 = NumberUtils.formatMoneyInt(NumberUtils.addMoney(tot1, count));

            datam.put("attribute", hm.get("attribute"));
            datam.put("value", price);
            datam.put("value_1", count);
            datat.add(datam);
        }

        HashMap<String, String> totalMap = new HashMap<String, String>();
        totalMap.put("attribute", "_" + TOTAL);
        totalMap.put("value", tot);
        totalMap.put("value_1", tot1);
        datat.add(totalMap);
        return datat;
    }

}
