/*
 * Shows one account's details from the Account parcel in the launching intent. It fills in the
 * name, number, opening date, balance (negatives in parentheses) and type, then looks up the
 * sub-type account's name, the company currency and the interest rate through the data sources,
 * and draws bar charts of positive and negative balance movements. onCreate inflates the layout
 * through setupView and then runs the helpers in a fixed order. The fields it fills (accountO,
 * accountType, number, companyId) feed every later helper. Three period labels switch the chart
 * between year, month and week, and edit and delete helpers open other screens.
 */
package com.sybedex.vbuspro.view.accounting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.AccountInterest;
import com.sybedex.vbuspro.data.Company;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.CompanyDataSource;
import com.sybedex.vbuspro.db.ScheduledPaymentDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.BarChartView;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.welcome.Welcome;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Vector;

import org.achartengine.GraphicalView;

public class AccountDetails extends Activity {
	/**
	 * Period codes. The label listeners store the chosen one in timePeriod, and setCategoryChart
	 * hands it to the data source as numberOfPeriods.
	 */
	public static final int YEAR = 1 ;
	public static final int MONTH = 2;
	public static final int WEEK = 3;
	/**
	 * The empty-string defaults let onCreate still fill views and run its string checks when the
	 * intent carries no extras.
	 */
	protected String accountId = "";
	protected String name = "";
	protected String number = "";
	protected String balance = "";
	protected String accountType = "";
	protected String companyId = "";
	/**
	 * Holds the account read from the intent, or null when there were no extras. In that case
	 * setAccountCategoryIFRS, setAdditionalData and deleteItem return without doing anything.
	 */
	protected Account accountO = null;
	protected int timePeriod = YEAR;
	Date currentDate = new Date();
	/**
	 * onCreate calls this before any findViewById, so an override that inflates another layout
	 * must provide the ids looked up afterwards.
	 */
	protected void setupView(){
	    setContentView(R.layout.account_details); 
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		AccountNew.setStringsA(this);
		setupView();
		TextView nameA = (TextView) findViewById(R.id.name);
		TextView numberA = (TextView)findViewById(R.id.accountNumber);
		TextView dateA = (TextView)findViewById(R.id.dateOpened);
		TextView balanceA = (TextView)findViewById(R.id.balance);
		TextView typeA = (TextView)findViewById(R.id.type);
		//Retrieve the values
		Bundle extras = getIntent().getExtras();
		Date date = null;
		String balanceText = "0.00";
		if (extras != null) {
			// Copies the parcelled account into fields that the later helpers read instead of
			// re-reading the intent.
			Account account = (Account)extras.getParcelable("account_instance");
			accountO = account;
			accountId = "" + account.getId();
			number = account.getNumber();
			name = account.getName();	
			balance = account.getBalance();	
			companyId = account.getCompanyId();
			balanceText = NumberUtils.moneyToString(balance);
		    // Shows negatives in accounting style: replaceAll turns every minus into "(" and a ")"
		    // is appended, so a formatted "-12.50" becomes "(12.50)".
		    if (balanceText.startsWith("-")) {
		        balanceText = balanceText.replaceAll("-", "(");
		        balanceText += ")";
		        }
			accountType = account.getType();
			date = account.getStartDate(this);		
		}
		// The opening-date and account-number views are null-checked, so a layout without them is
		// tolerated; the other views are used unchecked.
		if(dateA != null && date != null)
			dateA.setText(Utils.simpleDateFormat.format(date));
		nameA.setText(name);
		balanceA.setText(balanceText);
		typeA.setText(AccountNew.decodeAccountType(accountType));
		if(numberA != null)
			numberA.setText(number);
		TextView type = (TextView) findViewById(R.id.type);	

		// The type text colour follows the prefix of the account number: "1-" gets a yellow tone,
		// "2-" red, and anything else blue.
		if(number.startsWith("1-")){	
			type.setTextColor(Color.parseColor("#B0B020"));	
		}
		else if(number.startsWith("2-")){
			type.setTextColor(Color.parseColor("#B02020"));	
		}
		else{
			type.setTextColor(Color.parseColor("#6060C0"));	
		}
		// setBalanceChart adds the first chart to the container; later period clicks replace it
		// through setCategoryChart.
		setAccountCategoryIFRS();	
		setBalanceChart();
		setAdditionalData(accountO);	
		setupCalendarIcons();
		animation();
	}
	
	/**
	 * Treats the account's sub type as another account's number and shows that account's name in
	 * the category row. The row is hidden when the sub type is empty or no account matches.
	 */
	void setAccountCategoryIFRS() {
		if(accountO == null)
			return;
		String ugl = accountO.getSubType();
		String caption = "";
		if(ugl != null && ugl.length() > 0){					
		    AccountDataSource ads1 = new AccountDataSource(this);
		    ads1.open();
		    Account a = ads1.getAccountByNumber(ugl);
		    if(a != null)
		    	caption = a.getName();
		    ads1.close();
		}	
		TableRow tr = (TableRow)findViewById(R.id.coloredRowCategory);
    	TextView v = (TextView)findViewById(R.id.paymentCategory);		
    	// The else belongs to the inner if. With the row present, a found caption fills the text
    	// and an empty one hides the row; without the row nothing changes.
    	if(tr != null)
    		if(caption.length() > 0)
    			v.setText(caption);
    		else
    			tr.setVisibility(View.GONE); 
	}
	
	/**
	 * Each click stores the period, highlights the clicked label and rebuilds the chart for that
	 * period.
	 */
	protected void setupCalendarIcons() {
		Resources res = getResources();
		final String cap52w= res.getString(R.string.accounting_year_to_date);
		final String cap31d= res.getString(R.string.accounting_month_to_date);
		final String cap7d= res.getString(R.string.accounting_week_to_date);
	    final TextView cal7 = (TextView)findViewById(R.id.cal7txt);
	    cal7.setOnClickListener(new View.OnClickListener(){
			@Override
            public void onClick(View v) { 	
				timePeriod = WEEK;
				invertColor(cal7);
				setCategoryChart(WEEK);				
            }
        });
	    
		final TextView cal31 = (TextView)findViewById(R.id.cal31txt);
		cal31.setOnClickListener(new View.OnClickListener(){
			@Override
            public void onClick(View v) {
				timePeriod = MONTH;	
				invertColor(cal31);
				setCategoryChart(MONTH);					
            }
        });
		
		final TextView cal52 = (TextView)findViewById(R.id.cal52txt);
		cal52.setOnClickListener(new View.OnClickListener(){
			@Override
            public void onClick(View v) { 
				timePeriod = YEAR;
				invertColor(cal52);
				setCategoryChart(YEAR);	
            }
        });
		
	}
	
	/**
	 * Draws tv with a white background and dark text, and draws the other two labels dark with
	 * white text. Which two are reset depends on tv's id, so an id outside the three labels only
	 * restyles tv itself.
	 */
	void invertColor(TextView tv) {
		TextView cal7 = (TextView)findViewById(R.id.cal7txt);
		TextView cal31 = (TextView)findViewById(R.id.cal31txt);
		TextView cal52 = (TextView)findViewById(R.id.cal52txt);
		tv.setBackgroundColor(Color.WHITE);
		tv.setTextColor(Color.parseColor("#303050"));
		switch(tv.getId()){
		case R.id.cal52txt: {
			cal31.setBackgroundColor(Color.parseColor("#303050"));
			cal31.setTextColor(Color.WHITE);
			cal7.setBackgroundColor(Color.parseColor("#303050"));
			cal7.setTextColor(Color.WHITE);
			break;
		}
		case R.id.cal31txt: {
			cal7.setBackgroundColor(Color.parseColor("#303050"));
			cal7.setTextColor(Color.WHITE);
			cal52.setBackgroundColor(Color.parseColor("#303050"));
			cal52.setTextColor(Color.WHITE);
			break;
		}
		case R.id.cal7txt: {
			cal31.setBackgroundColor(Color.parseColor("#303050"));
			cal31.setTextColor(Color.WHITE);
			cal52.setBackgroundColor(Color.parseColor("#303050"));
			cal52.setTextColor(Color.WHITE);
			break;
		}
		}
	}
	
	/**
	 * getCallingActivity is non-null only when this screen was started for a result. Otherwise the
	 * class name comes from the CALLER extra. The method returns null when no name is found or
	 * Class.forName fails, which is logged.
	 */
	protected Class getCaller_2() {
    	Class cls = null;
        ComponentName callingActivity = getCallingActivity();
        String lastActivity = null;
        if(callingActivity !=null )
    		lastActivity = callingActivity.getClassName();
        else
        	lastActivity = getIntent().getStringExtra(ExampleActivity.CALLER);
        if(lastActivity != null && lastActivity.length() > 0)
	        try {
				cls = Class.forName(lastActivity);
			} catch (Exception e) {
		    	Log.d("SEND", SystemUtils.dumpException(e));	
			}
        return cls;
    }
    
    /**
     * Runs once from onCreate, and only when the company settings enable animation.
     */
    void animation(){
    	CompanySettings cps = CompanySettings.getInstance(this);
    	if(!cps.isAnimated())
    		return;
		Animation anim  = AnimationUtils.loadAnimation(this, R.anim.baranimation);		
		TableRow r = (TableRow)findViewById(R.id.coloredRow);
		r.startAnimation(anim);
    }
    
    /**
     * Has the same animation setting gate. Each chart helper calls it on the chart container after
     * adding a chart.
     */
    void animation(View v){	
    	CompanySettings cps = CompanySettings.getInstance(this);
    	if(!cps.isAnimated())
    		return;
		Animation anim  = AnimationUtils.loadAnimation(this, R.anim.viewanimation0);	
		if(v != null)
			v.startAnimation(anim);
    }
	
    /**
     * Fills the status strip with last month's change, coloured by its sign. It adds a currency
     * badge and an interest badge, and each badge is hidden when its value is empty.
     */
    protected void setAdditionalData(Account a) {
    	if(a == null)
    		return;
    	TextView info = (TextView)findViewById(R.id.status);
    	TextView info0 = (TextView)findViewById(R.id.account_info_0);
    	TextView info1 = (TextView)findViewById(R.id.account_info_1);
    	final String inf =  spentPerMonth();
    	info.setText(inf);
    	String interest = getInterest(companyId, number);
    	Company c = getCompany(companyId);
    	String ccy = "";
    	if (c != null){
    		ccy = c.getCurrency();
    	}
    	// The sign is read back from the displayed string, so "0" counts as non-negative and gets
    	// the green background.
    	double d = NumberUtils.stringToMoney(inf);
    	if(d < 0){
        	info.setBackgroundColor(Color.parseColor("#A60606"));    		
    	}
    	else {
        	info.setBackgroundColor(Color.parseColor("#197023"));    		
    	}
    	if(info0 != null){
	    	if (ccy != null && ccy.length() > 0){
	    		info0.setVisibility(View.VISIBLE);
	       		info0.setText(" " + ccy + " ");
	    		info0.setBackgroundColor(Color.parseColor("#444444"));
	    	}
	    	else
	    		info0.setVisibility(View.GONE);
    	}

    	if(info1 != null){
	    	if (interest != null && interest.length() > 0){
	    		info1.setVisibility(View.VISIBLE);
	       		info1.setText(" " + interest + "% ");
	       		info1.setBackgroundColor(Color.parseColor("#444444"));
	    	}
	    	else
	    		info1.setVisibility(View.GONE);
    	}    	
	}

	/**
	 * A null or empty id falls back to the default company. Each call opens and closes its own
	 * data source.
	 */
	Company getCompany(String companyId) {
    	    CompanyDataSource cds = new CompanyDataSource(this);
    	    cds.open();
    	    Company c = null;
			if(companyId == null || companyId.length() == 0)
				c = cds.getDefault();
			else
				c = cds.getCompanyById(companyId);
	    	cds.close();
	    	return c;
	}
	
	/**
	 * Returns "" when there is no interest record for this number and company, which hides the
	 * interest badge.
	 */
	String getInterest(String companyId, String accountNumber) {
    	AccountDataSource ads = new AccountDataSource(this);
    	ads.open();
    	AccountInterest a = ads.getAccountInterest(accountNumber, companyId);
    	String i = "";
    	if (a != null)
    		i = a.getInterest();
    	ads.close();
    	return i;
    }
	
	void shiftInterval(boolean future){

    }
	
    /**
     * Returns "0" without querying when accountO is null.
     */
    protected String spentPerMonth() {
    	String d = "0";
    	AccountDataSource ads = new AccountDataSource(this);
    	ads.open();
    	if (accountO != null) {
    		d = ads.getLastMonthChangeCmp(accountO, null);
    	}
    	ads.close();
    	return d;
    } 
    
    void deleteItem(){//cannot delete an item if it is used in transactions and scheduled items
    	if(accountO == null)
    		return;   	
        AccountDataSource ads = new AccountDataSource(this); 
		ads.open();  
		String caption = getResources().getString(R.string.dialog_cannot_delete_caption);
		// A non-empty string is the reason deletion is refused; the dialog shows it and nothing is
		// deleted.
		String description = AccountingUtils.canDeleteAccount(this, accountId);
		if(description.length() > 0){
			new StandardDialogA(this, caption , description, StandardDialogA.dlgTypeOk);
			return;			
		}
		// Deletes the account record first, then its scheduled payments, then opens the accounts
		// list.
		ads.deleteRecord(accountId); 
		ads.close();
		// Scheduled payments are removed by account number and company rather than by the record
		// id.
		String numberL = accountO.getNumber();
		String companyIdL = accountO.getCompanyId();
		ScheduledPaymentDataSource spds = new ScheduledPaymentDataSource(this); 
		spds.open();
		spds.deleteScheduledPaymentForAccount(numberL, companyIdL);
		spds.close();
		Intent intent0 = new Intent(getApplicationContext(),
 				AccountsGLTabs.class);

		startActivity(intent0);
    }
     
    protected void editItem() {   	
		Intent intent = new Intent(getApplicationContext(),
				AccountNew.class);
		if(accountO != null) {
       		// The receiver gets the account as a String from toString() along with the ID, not as
       		// the Parcelable used elsewhere in this class.
       		intent.putExtra("account_instance", accountO.toString());
 			intent.putExtra("ID", accountId);
		}
		startActivity(intent);
    }
       
    /**
     * Rebuilds the chart for the chosen period. It builds the x-axis labels, fetches the positive
     * and negative series for that period, sets a shared maximum, picks series labels and colours
     * by account type, and replaces the container's contents.
     */
    void setCategoryChart(int numberOfPeriods) {
		Resources res = getResources();
		final String revenue = res.getString(R.string.accounting_revenue);
		final String expenditure = res.getString(R.string.accounting_expenditure);
		final String incomeexpenses = res.getString(R.string.accounting_income_expenses);
    	
		LinearLayout ll = (LinearLayout)findViewById(R.id.chart_container);
		Vector<String> xAxis; 
		Calendar cal = Calendar.getInstance(Locale.US); 
		// daily bars over a month use the extended chart variant
		boolean dailyMonth = false;
		if(numberOfPeriods == MONTH) {
			// Day 1 plus 29 days gives day 30 of the current month, or an early March date in
			// February. In April this is April 30, and in a non-leap February it is March 2.
			cal.set(Calendar.DATE, 1);
			cal.add(Calendar.DATE, 29);
			xAxis = NumberUtils.getDaysMonth(cal.getTime());	
			dailyMonth = true;
		}
		else if(numberOfPeriods == WEEK) {
			// With Locale.US the week starts on Sunday. Setting Sunday and adding 6 gives the
			// Saturday that ends the current week.
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			cal.add(Calendar.DAY_OF_WEEK, 6);
			xAxis = NumberUtils.getDays(cal.getTime());		
		}
		else {
			// Any code other than MONTH or WEEK, including YEAR, uses month labels.
			xAxis = NumberUtils.getMonths(null);	
		}
		AccountDataSource ads = new AccountDataSource(this);
		ads.open();
		Vector<String> v1 = ads.getBalanceByMonthPositive(accountO, null, numberOfPeriods);
		Vector<String> v2 = ads.getBalanceByMonthNegative(accountO, null, numberOfPeriods);
		LinkedHashMap<String, Vector> hm = new LinkedHashMap<String, Vector>();
		ads.close();
		// Both series share the larger peak as the scale. For example, positives peaking at 300
		// and negatives at 450 give 450.
		double maxv1 = NumberUtils.getMax(v1);
		double maxv2 = NumberUtils.getMax(v2);
		if(maxv2> maxv1)
			maxv1 = maxv2;			
		Vector<Integer> v = new Vector<Integer>();
		v.add(Color.RED);
		v.add(Color.rgb(20, 80, 20));
		res = getResources();
		final String withdrawn = res.getString(R.string.accounting_withdrawn);
		final String deposited = res.getString(R.string.accounting_deposited);
		final String debited = res.getString(R.string.accounting_debited);
		final String credited = res.getString(R.string.accounting_credited);
		final String balancechanges  = res.getString(R.string.accounting_balance_changes);
		// The LinkedHashMap keeps insertion order, so each branch sets the series order together
		// with the colours. Bank and card accounts list withdrawn (negative) in red before
		// deposited (positive) in green.
		if(accountType.equals("Bank Account") || accountType.equals("Credit Card") ) {
			hm.clear();
			hm.put(withdrawn, v2);
			hm.put(deposited, v1);
			v.clear();
			v.add(Color.RED);
			v.add(Color.rgb(20, 80, 20));
		}
		else if (accountType.equals("Cash") || accountType.equals("Asset") 
				|| accountType.equals("Loan (Lended)") || accountType.equals("Term Deposit")
				|| accountType.equals("Expense") || accountType.equals("Cost of Sale")
				|| accountType.equals("Other Expense") ){
			// Types in this branch list debited (positive) in green before credited (negative) in
			// red.
			hm.clear();
			hm.put(debited, v1);
			hm.put(credited, v2);
			v.clear();
			v.add(Color.rgb(20, 80, 20));
			v.add(Color.RED);
		}
		else if ( accountType.equals("Loan (Borrowed)") || accountType.equals("Liability")
				|| accountType.equals("Income") || accountType.equals("Equity") ){
			hm.clear();
			hm.put(credited, v2);
			hm.put(debited, v1);
			v.clear();
			v.add(Color.rgb(20, 80, 20));
			v.add(Color.RED);
		}
		int[] colors = new int[2];
		colors[0] = v.elementAt(0);
		colors[1] = v.elementAt(1);
	    try {
			// The monthly view of daily bars uses the longer BarChartView overload; the other
			// periods use the shorter one.
			GraphicalView chartView = dailyMonth
					? BarChartView.getNewInstance(Welcome.getAppContext(), xAxis, 
							hm, balancechanges, "", "", maxv1, colors, 15, false, 2)
					: BarChartView.getNewInstance(Welcome.getAppContext(), xAxis, 
							hm, balancechanges, "", "", maxv1, colors, 15);
			// Clearing happens only after the chart is built, so if building throws, the previous
			// chart stays and the error is only logged.
			ll.removeAllViews();
			ll.addView(chartView);
			animation(ll);
	    } catch (Exception e){
	    	Log.d("SEND", SystemUtils.dumpException(e));
	    }	
    }

	/**
	 * Builds the first chart from onCreate. It uses month labels and the data-source overloads
	 * that take no period, and the series labels and colours follow the same account-type rules as
	 * setCategoryChart.
	 */
	void setBalanceChart() {
		LinearLayout ll = (LinearLayout)findViewById(R.id.chart_container);
		Vector<String> xAxis = new Vector<String>(); 
		xAxis = NumberUtils.getMonths(null);	
		Vector<Date> v = NumberUtils.monthDates();
		Date date1 = (Date)v.elementAt(0);
		Date date2 = (Date)v.elementAt(1);
		AccountDataSource ads = new AccountDataSource(this);
		ads.open();
		Vector<String> v1 = ads.getBalanceByMonthPositive(accountO, null);
		Vector<String> v2 = ads.getBalanceByMonthNegative(accountO, null);
		LinkedHashMap<String, Vector> hm = new LinkedHashMap<String, Vector>();
		ads.close();
		double maxv1 = NumberUtils.getMax(v1);
		double maxv2 = NumberUtils.getMax(v2);
		if(maxv2> maxv1)
			maxv1 = maxv2;			
		Vector<Integer> v5 = new Vector<Integer>();
		v5.add(Color.RED);
		v5.add(Color.rgb(20, 80, 20));
		Resources res = getResources();
		final String withdrawn = res.getString(R.string.accounting_withdrawn);
		final String deposited = res.getString(R.string.accounting_deposited);
		final String debited = res.getString(R.string.accounting_debited);
		final String credited = res.getString(R.string.accounting_credited);
		final String balancechanges  = res.getString(R.string.accounting_balance_changes);
		if(accountType.equals("Bank Account") || accountType.equals("Credit Card") ) {
			hm.clear();
			hm.put(withdrawn, v2);
			hm.put(deposited, v1);
			v5.clear();
			v5.add(Color.RED);
			v5.add(Color.rgb(20, 80, 20));
		}
		else if (accountType.equals("Cash") || accountType.equals("Asset") 
				|| accountType.equals("Loan (Lended)") || accountType.equals("Term Deposit")
				|| accountType.equals("Expense") || accountType.equals("Cost of Sale")
				|| accountType.equals("Other Expense") ){
			hm.clear();
			hm.put(debited, v1);
			hm.put(credited, v2);
			v5.clear();
			v5.add(Color.rgb(20, 80, 20));
			v5.add(Color.RED);
		}
		else if ( accountType.equals("Loan (Borrowed)") || accountType.equals("Liability")
				|| accountType.equals("Income") || accountType.equals("Equity") ){
			hm.clear();
			hm.put(credited, v2);
			hm.put(debited, v1);
			v5.clear();
			v5.add(Color.rgb(20, 80, 20));
			v5.add(Color.RED);
		}
		int[] colors = new int[2];
		colors[0] = v5.elementAt(0);
		colors[1] = v5.elementAt(1);
		try {
			GraphicalView chartView = BarChartView.getNewInstance(Welcome.getAppContext(), xAxis, 
					hm, balancechanges, "", "", maxv1, colors, 15);
			// This adds to the container without clearing it; setCategoryChart clears the
			// container before adding its own chart.
			ll.addView(chartView);		
			animation(ll);
	    } catch (Exception e){
	    	Log.d("SEND", SystemUtils.dumpException(e));
	    }
	}
}
