/*
 * Shows one account passed in as the "account_instance" Parcelable extra: its name, its balance
 * with negatives in parentheses, its type coloured by account number prefix, a bar chart of
 * positive against negative balance movements, and small currency and interest labels. onCreate
 * copies the account into the fields first and then calls setBalanceChart, setAdditionalData,
 * setupCalendarIcons and animation, because those methods read accountO, accountType, number and
 * companyId. The week, month and year labels redraw the chart through setCategoryChart. The
 * options menu leads to home, edit and delete, and back navigation depends on which activity
 * started this one.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.AccountingUtils;
import com.sybedex.vbuspro.util.BarChartView;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.SystemUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Vector;

import org.achartengine.GraphicalView;

public class AccountDetails extends Activity {

	/**
	 * These default to "" rather than null, so without extras onCreate still sets text and the
	 * later startsWith and equals checks still run.
	 */
	protected String accountId = "";
	protected String name = "";
	protected String number = "";
	protected String balance = "";
	protected String accountType = "";
	protected String companyId = "";

	/**
	 * Stays null when the intent has no extras; spentPerMonth, deleteItem, editItem and
	 * setAdditionalData check for that case.
	 */
	protected Account accountO = null;
	
	/**
	 * Interval codes stored in timePeriod and passed to setCategoryChart and the data source; YEAR
	 * is also the default branch there.
	 */
	public static final int YEAR = 1;
	public static final int MONTH = 2;
	public static final int WEEK = 3;
	
	Date currentDate = new Date();
	/**
	 * Starts at YEAR to match the monthly-per-year chart that setBalanceChart draws in onCreate.
	 */
	protected int timePeriod = YEAR;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.detailmenu, menu);
		return true;
	}

	/**
	 * Returns true for every item, unknown ones included; home starts IconNavigationActivity and
	 * finishes this activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent i;
		switch (item.getItemId()) {
		case R.id.home:
			i = new Intent(getApplicationContext(), IconNavigationActivity.class);
			startActivity(i);
			finish();
			break;

		case R.id.edit:
			editItem();
			break;

		case R.id.delete:
			deleteItem();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Overridable hook; onCreate calls it before any findViewById, so a replacement layout must
	 * contain the same view ids.
	 */
	protected void setupView() {
		setContentView(R.layout.account_details);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AccountNew.setStringsA(this);

		setupView();

		TextView txtName = (TextView) findViewById(R.id.name);
		TextView txtNumber = (TextView) findViewById(R.id.number);
		// The number view is hidden even though its text is still set below.
		txtNumber.setVisibility(View.GONE);
		TextView txtBalance = (TextView) findViewById(R.id.balance);
		TextView txtType = (TextView) findViewById(R.id.type);

		Intent i = getIntent();

		Bundle extras = i.getExtras();
		// Display copy of the balance, shown as "0.00" when there are no extras.
		String balance0= "0.00";
		if (extras != null) {
			accountO = (Account) extras.getParcelable("account_instance");

			accountId = Long.toString(accountO.getId());
			number = accountO.getNumber();
			name = accountO.getName();
			balance = accountO.getBalance();
			companyId = accountO.getCompanyId();
			balance0 = balance;
			// replaceAll swaps every hyphen, so a value with only a leading sign, such as
			// "-12.50", becomes "(12.50)".
			if (balance0.startsWith("-")) {
				balance0 = balance0.replaceAll("-", "(");
				balance0 = balance0 + ")";
			}

			accountType = accountO.getType();
		}

		txtName.setText(name);
		txtBalance.setText(balance0);

		String accountTypeS = AccountNew.decodeAccountType(accountType);
		txtType.setText(accountTypeS);
		txtNumber.setText("Acc Nu: " + number);
		// This is the same view as txtType; a "1-" prefix gives yellow, "2-" gives red, and any
		// other number, including "" when there are no extras, gives blue.
		TextView coloredRow = (TextView) findViewById(R.id.type);
		if (number.startsWith("1-")) {
			coloredRow.setTextColor(Color.parseColor("#B0B020"));//dark yellow
		} else if (number.startsWith("2-")) {
			coloredRow.setTextColor(Color.parseColor("#B02020"));//dark red
		} else {
			coloredRow.setTextColor(Color.parseColor("#6060C0"));//dark blue
		}
		// Draws the yearly chart first; the calendar labels only replace it after a click.
		setBalanceChart();
		setAdditionalData(accountO);
		setupCalendarIcons();
		
		animation();
	}
	
	/**
	 * Each label records its period, highlights itself through invertColor, then rebuilds the
	 * chart for that interval.
	 */
	protected void setupCalendarIcons() {
		String title12 = getResources().getString(R.string.accounting_year_to_date);
		String title31 = getResources().getString(R.string.accounting_month_to_date);
		String title7 = getResources().getString(R.string.accounting_week_to_date);
		final TextView cal7 = (TextView) findViewById(R.id.cal7txt);
		cal7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				timePeriod = WEEK;
				invertColor(cal7);
				setCategoryChart(WEEK);
			}
		});

		final TextView cal31 = (TextView) findViewById(R.id.cal31txt);
		cal31.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				timePeriod = MONTH;
				invertColor(cal31);
				setCategoryChart(MONTH);
			}
		});
		final TextView cal52 = (TextView) findViewById(R.id.cal52txt);
		cal52.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				timePeriod = YEAR;
				invertColor(cal52);
				setCategoryChart(YEAR);
			}
		});
	}
	
	void shiftInterval(boolean more)
	{
		return ;
	}

	/**
	 * Gives the clicked label a white background with dark text and the other two a dark
	 * background with white text; a view with another id only gets its own colours changed.
	 */
	void invertColor(TextView in) {
		TextView cal7 = (TextView) findViewById(R.id.cal7txt);
		TextView cal31 = (TextView) findViewById(R.id.cal31txt);
		TextView cal52 = (TextView) findViewById(R.id.cal52txt);

		in.setBackgroundColor(Color.WHITE);
		in.setTextColor(Color.parseColor("#303050"));

		switch (in.getId()) {
		case R.id.cal7txt:
			cal31.setBackgroundColor(Color.parseColor("#303050"));
			cal31.setTextColor(Color.WHITE);
			cal52.setBackgroundColor(Color.parseColor("#303050"));
			cal52.setTextColor(Color.WHITE);
			break;
		case R.id.cal31txt:
			cal7.setBackgroundColor(Color.parseColor("#303050"));
			cal7.setTextColor(Color.WHITE);
			cal52.setBackgroundColor(Color.parseColor("#303050"));
			cal52.setTextColor(Color.WHITE);
			break;
		case R.id.cal52txt:
			cal31.setBackgroundColor(Color.parseColor("#303050"));
			cal31.setTextColor(Color.WHITE);
			cal7.setBackgroundColor(Color.parseColor("#303050"));
			cal7.setTextColor(Color.WHITE);
			break;
		default:
			break;
		}
	}

	/**
	 * getCallingActivity is non-null only when this activity was started for a result; otherwise
	 * the class name comes from the ExampleActivity.CALLER extra. Returns null when neither is
	 * set, the name is empty, or Class.forName fails (the failure is logged).
	 */
	protected Class getCaller_2() {
		String caller;
		ComponentName prev = getCallingActivity();
		if (prev != null) {
			caller = prev.getClassName();
		} else {
			caller = getIntent().getStringExtra(ExampleActivity.CALLER);
		}
		if (caller != null && caller.length() > 0) {
			try {
				return Class.forName(caller);
			} catch (Exception e) {
				Log.d("SEND", SystemUtils.exceptionMessage(e));
			}
		}
		return null;
	}

	@Override
	public void onBackPressed() {
		Class caller = getCaller_2();
		// When the caller is unknown or is AccountNew, back opens IconNavigationActivity instead
		// of popping the stack, and this activity is not finished; any exception from
		// startActivity is ignored.
		if (caller != null && caller != AccountNew.class) {
			super.onBackPressed();
		} else {
			try {
				Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
				startActivity(i);
			} catch (Exception e) {
				// Do nothing
			}
		}
	}
	/**
	 * Animates only the coloured table row, and only when the company settings enable animation.
	 */
	void animation()
	{
		CompanySettings settings = CompanySettings.getInstance(this);
		if (settings.isAnimated()) {
			Animation logoMoveAnimation = AnimationUtils.loadAnimation(this,
					R.anim.baranimation);
			TableRow progressBar = (TableRow) findViewById(R.id.coloredRow);
			progressBar.startAnimation(logoMoveAnimation);
		}
	}
	/**
	 * Chart variant with a different animation resource; a null view is skipped.
	 */
	void animation(View vi)
	{
		CompanySettings settings = CompanySettings.getInstance(this);
		if (settings.isAnimated()) {
			Animation logoMoveAnimation = AnimationUtils.loadAnimation(this,
					R.anim.viewanimation0);
			if (vi != null) {
				vi.startAnimation(logoMoveAnimation);
			}
		}
	}

	/**
	 * Does nothing for a null account. The status view gets the change since last month, red when
	 * it parses below zero and green otherwise. The currency and interest labels are null-checked,
	 * so layouts without them still work, and each is hidden when its text is empty.
	 */
	protected void setAdditionalData(Account account) {
		if (account != null) {
			TextView accountSpent = (TextView) findViewById(R.id.status);
			TextView account_info0= (TextView) findViewById(R.id.account_info_0);
			TextView account_info1= (TextView) findViewById(R.id.account_info_1);
			String spentS = spentPerMonth();
			accountSpent.setText(spentS);
			String currency = "";
			// Looked up by account number and company id, not by the record id.
			String interest = getInterest(companyId, number);

			Company company = getCompany(companyId);
			if (company != null) {
				currency = company.getCurrency();
			}

			if (NumberUtils.stringToMoney(spentS) < 0) {
				accountSpent.setBackgroundColor(Color.parseColor("#A60606"));
			} else {
				accountSpent.setBackgroundColor(Color.parseColor("#197023"));
			}
			if (account_info0!=null){
				if (currency!= null && currency.length()>0){
					account_info0.setVisibility(View.VISIBLE);
					account_info0.setText(" "+currency+" ");
					account_info0.setBackgroundColor(Color.parseColor("#444444"));
				}
				else{
					account_info0.setVisibility(View.GONE);
				}
			}
			if (account_info1!=null){
				if (interest!= null && interest.length()>0){
					account_info1.setVisibility(View.VISIBLE);
					account_info1.setText(" "+interest+"% ");
					account_info1.setBackgroundColor(Color.parseColor("#444444"));
				}
				else{
					account_info1.setVisibility(View.GONE);
				}
			}

		}
	}
	
	/**
	 * A null or empty company id falls back to the data source's default company; the source is
	 * opened and closed on each call.
	 */
	Company getCompany(String companyId) {
		Company company;

		CompanyDataSource datasource = new CompanyDataSource(this);

		datasource.open();

		if (companyId == null || companyId.length() == 0) {
			company = datasource.getDefault();
		} else {
			company = datasource.getCompanyById(companyId);
		}
		datasource.close();

		return company;
	}

	// get interest
	String getInterest(String companyId, String number) {

		// Stays "" when no interest record exists, which hides the interest label.
		String interest= "";
		AccountDataSource datasource = new AccountDataSource(this);
		datasource.open();


		AccountInterest interestR = datasource.getAccountInterest(number,companyId); 
		if (interestR !=null){

			interest = interestR.getInterest();
		}

		datasource.close();
		return interest;
	}

	/**
	 * Gives "0" when there is no account; otherwise asks the data source for the last-month
	 * change, passing null as the second argument.
	 */
	protected String spentPerMonth() {
		String spentS = "0";
		AccountDataSource datasourceOL = new AccountDataSource(this);
		datasourceOL.open();
		if (accountO != null) {
			spentS = datasourceOL.getLastMonthChangeCmp(accountO,null);
		}

		datasourceOL.close();

		return spentS;
	}

	/**
	 * canDeleteAccount returns a reason text; a non-empty reason blocks deletion and is shown in
	 * an OK dialog. Otherwise the account row is deleted, then its scheduled payments by number
	 * and company, then the accounts list opens. The data source is closed on both branches.
	 */
	void deleteItem() {
		if (accountO != null) {
			AccountDataSource datasourceOL = new AccountDataSource(this);
			datasourceOL.open();
			String canDeleteAccount = AccountingUtils.canDeleteAccount(this, accountId);

			String caption = getResources().getString(R.string.dialog_cannot_delete_caption);
			if (canDeleteAccount.length() > 0) {
				datasourceOL.close();
				new StandardDialogA(this, caption, canDeleteAccount, StandardDialogA.dlgTypeOk);
			} else {
				datasourceOL.deleteRecord(accountId);
				datasourceOL.close();
				String accountNu = accountO.getNumber();
				String companyId = accountO.getCompanyId();
				ScheduledPaymentDataSource datasource = new ScheduledPaymentDataSource(this);
				datasource.open();
				datasource.deleteScheduledPaymentForAccount(accountNu, companyId);
				datasource.close();

				Intent i = new Intent(getApplicationContext(), AccountsGLTabs.class);
				startActivity(i);

			}
		}
	}
	
	/**
	 * Passes the account as its toString() text, not as a Parcelable, together with the id;
	 * without an account AccountNew opens with no extras.
	 */
	protected void editItem() {
		Intent i = new Intent(getApplicationContext(), AccountNew.class);

		if (accountO != null) {
			i.putExtra("account_instance", accountO.toString());
			i.putExtra("ID", accountId);
		}
		startActivity(i);
	}


	/**
	 * Builds bar labels for the interval and fetches positive and negative series for the same
	 * interval. MONTH sets day 1 and adds 29 days, so a 31-day month gives the 30th and a 28-day
	 * February gives the 2nd of March. WEEK sets DAY_OF_WEEK to 1 (Sunday) in the current week and
	 * adds 6 to reach Saturday.
	 */
	void setCategoryChart(int interval) {
		String revenueS = getResources().getString(R.string.accounting_revenue);
		String categoryS = getResources().getString(R.string.accounting_expenditure);
		String incomeExpensesS = getResources().getString(R.string.accounting_income_expenses);
		LinearLayout chartContainer = (LinearLayout) findViewById(R.id.chart_container);
		Vector<String> lege = new Vector<String>();
		Vector<String> names;

		Calendar calendar = Calendar.getInstance(Locale.US);
		Date today = new Date();

		switch (interval) {
		case MONTH:
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.add(Calendar.DATE, 29);
			names = NumberUtils.getDaysMonth(calendar.getTime());
			break;
		case WEEK:
			calendar.set(Calendar.DAY_OF_WEEK, 1);
			calendar.add(Calendar.DAY_OF_WEEK, 6);
			names = NumberUtils.getDays(calendar.getTime());
			break;
		case YEAR:
		default:
			names = NumberUtils.getMonths(null);
			break;
		}

		AccountDataSource datasource = new AccountDataSource(this);

		datasource.open();

		Vector<String> balance = datasource.getBalanceByMonthPositive(accountO,null,interval);
		Vector<String> balanceN = datasource.getBalanceByMonthNegative(accountO,null, interval);

		LinkedHashMap<String, Vector> data = new LinkedHashMap<String, Vector>();

		datasource.close();

		// Both series share one y axis, so the larger of the two maxima is used.
		double maxY = NumberUtils.getMax(balance);
		double maxY1 = NumberUtils.getMax(balanceN);
		if (maxY1 > maxY) {
			maxY = maxY1;
		}

		// Default colour pair, used as-is when the account type matches none of the branches
		// below; in that case data stays empty.
		Vector<Integer> colorsV = new Vector<Integer>();
		colorsV.add(Color.RED);
		colorsV.add(Color.rgb(20, 80, 20));

		// find out account type, depending on that populate different information

		String withdrawalS = getResources().getString(R.string.accounting_withdrawn);
		String depositS = getResources().getString(R.string.accounting_deposited);
		String debitedS = getResources().getString(R.string.accounting_debited);
		String creditedS = getResources().getString(R.string.accounting_credited);

		String balanceChangesS = getResources().getString(R.string.accounting_balance_changes);
		// Bank and card accounts show negatives as withdrawn (red) and positives as deposited
		// (green). Asset and expense types show debits (positives) in green and credits
		// (negatives) in red. Liability, income and equity put credits first in green.
		// LinkedHashMap keeps insertion order, matching the order in which the colours are added.
		if (accountType.equals("Bank Account") || accountType.equals("Credit Card")) {

			data.clear();
			data.put(withdrawalS, balanceN);
			data.put(depositS, balance);

			colorsV.clear();
			colorsV.add(Color.RED);
			colorsV.add(Color.rgb(20, 80, 20));
		} else
			if (accountType.equals("Cash") || accountType.equals("Asset")
			|| accountType.equals("Loan (Lended)") || accountType.equals("Term Deposit")
			|| accountType.equals("Expense") || accountType.equals("Cost of Sale")
			|| accountType.equals("Other Expense")) {
				data.clear();
				data.put(debitedS, balance);
				data.put(creditedS, balanceN);

				colorsV.clear();
				colorsV.add(Color.rgb(20, 80, 20));
				colorsV.add(Color.RED);
			} else
				if (accountType.equals("Loan (Borrowed)") || accountType.equals("Liability")
				|| accountType.equals("Income") || accountType.equals("Equity")) {
					data.clear();
					data.put(creditedS, balanceN);
					data.put(debitedS, balance);
					colorsV.clear();
					colorsV.add(Color.rgb(20, 80, 20));
					colorsV.add(Color.RED);
				}

		// The chart always takes exactly two colours, one for each series.
		int[] colors = new int[] { colorsV.elementAt(0), colorsV.elementAt(1) };
		try {
			GraphicalView mView = null;
			mView = BarChartView.getNewInstance(IconNavigationActivity.getAppContext(), 
					names, data,balanceChangesS, "", "", maxY, colors, 15);
			// The new chart is built before the old one is removed, so if building it throws, the
			// previous chart stays on screen.
			chartContainer.removeAllViews();
			chartContainer.addView(mView);
			animation(chartContainer);
		} catch (Exception e) {
			Log.d("SEND", SystemUtils.exceptionMessage(e));
		}
	}

	
	/**
	 * First drawing in onCreate, using the data source overloads that take no interval; it adds
	 * the chart without clearing the container.
	 */
	void setBalanceChart() {

		LinearLayout chartContainer = (LinearLayout) findViewById(R.id.chart_container);

		Vector<String> names = NumberUtils.getMonths(null);
		Vector<Date> dates = NumberUtils.monthDates();

		Date date = dates.elementAt(0);
		Date date1 = dates.elementAt(1);

		AccountDataSource datasource = new AccountDataSource(this);

		datasource.open();

		Vector<String> balance = datasource.getBalanceByMonthPositive(accountO, null);
		Vector<String> balanceN = datasource.getBalanceByMonthNegative(accountO,null);

		LinkedHashMap<String, Vector> data = new LinkedHashMap<String, Vector>();

		datasource.close();

		double maxY = NumberUtils.getMax(balance);
		double maxY1 = NumberUtils.getMax(balanceN);
		if (maxY1 > maxY) {
			maxY = maxY1;
		}

		Vector<Integer> colorsV = new Vector<Integer>();
		colorsV.add(Color.RED);
		colorsV.add(Color.rgb(20, 80, 20));

		// find out account type, depending on that populate different information

		String withdrawalS = getResources().getString(R.string.accounting_withdrawn);
		String depositS = getResources().getString(R.string.accounting_deposited);
		String debitedS = getResources().getString(R.string.accounting_debited);
		String creditedS = getResources().getString(R.string.accounting_credited);

		String balanceChangesS = getResources().getString(R.string.accounting_balance_changes);
		if (accountType.equals("Bank Account") || accountType.equals("Credit Card")) {

			data.clear();
			data.put(withdrawalS, balanceN);
			data.put(depositS, balance);

			colorsV.clear();
			colorsV.add(Color.RED);
			colorsV.add(Color.rgb(20, 80, 20));
		} else if (accountType.equals("Cash") || accountType.equals("Asset")
				|| accountType.equals("Loan (Lended)") || accountType.equals("Term Deposit")
				|| accountType.equals("Expense") || accountType.equals("Cost of Sale")
				|| accountType.equals("Other Expense")) {
			data.clear();
			data.put(debitedS, balance);
			data.put(creditedS, balanceN);

			colorsV.clear();
			colorsV.add(Color.rgb(20, 80, 20));
			colorsV.add(Color.RED);
		} else if (accountType.equals("Loan (Borrowed)") || accountType.equals("Liability")
				|| accountType.equals("Income") || accountType.equals("Equity")) {
			data.clear();
			data.put(creditedS, balanceN);
			data.put(debitedS, balance);
			colorsV.clear();
			colorsV.add(Color.rgb(20, 80, 20));
			colorsV.add(Color.RED);
		}

		int[] colors = new int[] { colorsV.elementAt(0), colorsV.elementAt(1) };
		try {
			GraphicalView mView = null;
			mView = BarChartView.getNewInstance(IconNavigationActivity.getAppContext(), 
					names, data,balanceChangesS, "", "", maxY, colors, 15);
			chartContainer.addView(mView);
			animation(chartContainer);
		} catch (Exception e) {
			Log.d("SEND", SystemUtils.exceptionMessage(e));
		}
	}
}
