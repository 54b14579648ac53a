/*
 * Hosts the app's sliding side menu and a radial "circle" shortcut menu, and routes taps on either
 * to the matching screen. Caption strings are static and mutable: setStrings or setStringsE fills
 * them from localized resources, setTitles copies the current captions into the menu rows, and the
 * list click handler matches a row's caption against those same fields with equals(). The order in
 * onResume (strings, then list, then title) keeps rows and comparisons in step. Every
 * startActivity call from here records this class name under CALLER, and getCaller_2 reads it back
 * to choose what the back key does. The circle menu animates five image buttons with labels from a
 * common origin onto an arc, and an image-attachment chooser sends its choice through the
 * read/write or camera permission dispatchers.
 */
package com.sybedex.vbuspro.navigation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Company;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.TheModelObject;
import com.sybedex.vbuspro.db.CompanyDataSource;
import com.sybedex.vbuspro.reports.AgedReceivablesActivity;
import com.sybedex.vbuspro.reports.BalanceSheetActivity;
import com.sybedex.vbuspro.reports.ChartAccountActivity;
import com.sybedex.vbuspro.reports.ExpensesPerCategoryActivity;
import com.sybedex.vbuspro.reports.ExpensesPerCategoryBudgetActivity;
import com.sybedex.vbuspro.reports.ExpensesPerMonthActivity;
import com.sybedex.vbuspro.reports.PaymentsPerCustomerActivity;
import com.sybedex.vbuspro.reports.PaymentsPerMonthActivity;
import com.sybedex.vbuspro.reports.ProfitLossActivity;
import com.sybedex.vbuspro.reports.PurchasePerItemActivity;
import com.sybedex.vbuspro.reports.PurchasesPerMonthActivity;
import com.sybedex.vbuspro.reports.SalesPerCustomerActivity;
import com.sybedex.vbuspro.reports.SalesPerItemActivity;
import com.sybedex.vbuspro.reports.SalesPerMonthActivity;
import com.sybedex.vbuspro.reports.SalesPerQuaterActivity;
import com.sybedex.vbuspro.reports.SalesSubtypeActivity;
import com.sybedex.vbuspro.reports.TaxExpensesPerMonthActivity;
import com.sybedex.vbuspro.reports.TaxPerMonthActivity;
import com.sybedex.vbuspro.reports.TaxPerQuaterActivity;
import com.sybedex.vbuspro.reports.TaxPurchPerMonthActivity;
import com.sybedex.vbuspro.reports.TaxSubtypeActivity;
import com.sybedex.vbuspro.sliding.SlidingMenuActivity;
import com.sybedex.vbuspro.util.DbUtilsData;
import com.sybedex.vbuspro.util.FileChooserIMG;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.RotateAndTranslateAnimation;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogList;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherCamera;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;
import com.sybedex.vbuspro.view.Help;
import com.sybedex.vbuspro.view.accounting.AccountsGLTabs;
import com.sybedex.vbuspro.view.accounting.CashTabs;
import com.sybedex.vbuspro.view.contact.ContactTabs;
import com.sybedex.vbuspro.view.organiser.NoteList;
import com.sybedex.vbuspro.view.organiser.TaskNew;
import com.sybedex.vbuspro.view.organiser.TaskTabs;
import com.sybedex.vbuspro.view.sales.ActionAdapterA;
import com.sybedex.vbuspro.view.sales.PurchaseNew;
import com.sybedex.vbuspro.view.sales.PurchaseTabs;
import com.sybedex.vbuspro.view.sales.SaleListGeneric;
import com.sybedex.vbuspro.view.sales.SaleNew;
import com.sybedex.vbuspro.view.sales.SaleTabs;
import com.sybedex.vbuspro.view.setup.CompanyList;
import com.sybedex.vbuspro.view.setup.SetupList;
import com.sybedex.vbuspro.view.stock.StockListTabs;
import com.sybedex.vbuspro.welcome.Welcome;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses provide the layouts holding the ids looked up here (menu list, dashboard row, circle
 * buttons, scroll view); a missing circle view makes those methods return early.
 */
public class ExampleActivity extends SlidingMenuActivity{
	
	/**
	 * Shared by every instance and rebuilt by both setListView and setStringsE, so the adapter
	 * last built belongs to whichever activity ran most recently.
	 */
	static MenuAdapter adapter;
	/**
	 * Menu rows, each a map with one "attribute" key holding the caption shown and later compared
	 * on click; replaced on each setTitles call.
	 */
	public static ArrayList<HashMap<String, String>> data;
	protected ListView lv, list;

	/**
	 * Start-up values only: setStrings and setStringsE overwrite all of these with upper-cased
	 * resource strings, and the click handler compares row captions against the current values, so
	 * two captions with the same text send the tap to whichever branch is tested first.
	 */
	public static String NOTES = "NOTES";
	public static String HOME = "HONE";
	public static String CONTACTS = "CONTACTS" ;
	public static String QUOTE =  "QUOTES" ;
	public static String INVOICE =  "INVOICES" ;
	public static String HELP =  "HELP";
	public static String DASHBOARD = "DASHBOARD" ;
	public static String REPORTS =  "REPORTS";
	public static String SETUP = "SETUP" ;
	public static String COMPANY = "Company / Currency" ;
	public static String SUMMARY =  "SUMMARY";
	public static String FEATURES = "FEATURES";
	public static String FINANCIALS = "FINANCIALS";
	public static String MONEY_IN = "MONEY IN";
	public static String MONEY_OUT = "MONEY OUT";
	public static String INVENTORY = "INVENTORY";
	public static String  TASKS= "TASKS";
	public static String LEDGER = "GENERAL LEDGER";
	public static String UPLOAD = "NETWORK";
	public static String MORE_REPORTS = "REPORTS ...";


	// circle menu
	protected int EXPAND_CRCL_TIME = 800;
	/**
	 * Durations in milliseconds: EXPAND_CRCL_TIME for the outward move and spin,
	 * EXPAND_CRCL_TIME_1 for the button fade-in (labels take three times as long, 300 ms), and
	 * SHRINK_CRCL_TIME for closing, the backdrop fade and the scroll view's return.
	 */
	int EXPAND_CRCL_TIME_1 = 100;
	int SHRINK_CRCL_TIME = 1100;
	/**
	 * Full display size in pixels, set by getSizes; openCircleMenu takes its origin and label
	 * positions from these.
	 */
	protected float height;
	protected float width;
	protected TextView aniText,aniText1,aniText2,aniText3, aniText4;
	protected ImageView aniView,aniView1,aniView2,aniView3,aniView4;
	/**
	 * True between openCircleMenu and closeCircleMenu; circleMenu uses it to toggle.
	 */
	protected boolean circleMenuOpened;
	/**
	 * Backdrop drawn behind the circle buttons; created and inserted by circleMenuInit, so
	 * openCircle and closeCircle need that to have run first.
	 */
	protected View circleView;
	/**
	 * Set in onCreate to two thirds of the shorter screen side, e.g. 1080 x 1920 gives width1 1080
	 * and radius 720; the arc of buttons and the backdrop size both derive from it.
	 */
	protected int radius = 0; 
	protected int width1 = 0; 
	protected int height1 = 0;
	protected TabHost tabHost;

	/**
	 * Circle-menu label texts; unlike the menu captions these keep the resource casing.
	 */
	public static String TEXT = "SUMMARY"; 
	public static String TEXT1 = "NEW NOTE";
	public static String TEXT2 = "NEW SALE";
	public static String TEXT3 = "NEW BILL";
	public static String TEXT4 = "NEW TASK";

	public static final int DATE_DIALOG_ID = 999;
	public static final int END_DATE_DIALOG_ID = 998;
	public static int CALLER_1 = 3;
	/**
	 * Intent extra key under which startActivity stores the starting activity's class name.
	 */
	public static String CALLER = "caller";
	public static int CAMERA_RESULT = 0;

	/**
	 * Language configuration runs before the menu layout is inflated and before any string lookup,
	 * so both see the chosen language.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		SystemUtils.setLanguageConfiguration(this);
		setBehindContentView(R.layout.main2);
		// Fills the width and height fields with the full display size; the local width declared
		// below is a separate variable and does not change them.
		getSizes();

		// customize the SlidingMenu
		WindowManager.LayoutParams window = new WindowManager.LayoutParams();
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Half the screen width, used as the behind offset; e.g. 1080 px wide gives 540.
		int width = size.x/2;
		width1 = (Math.min(size.x, size.y));
		height1 = size.y;
		// Integer cast truncates: a shorter side of 1000 gives 666.
		radius = (int) (width1*2.0f/3.0f);
		setBehindOffset(width);
		// The circle menu geometry assumes portrait, where width1 is the screen width.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setBehindScrollScale(0.5f);
		title();
	}
	
	/**
	 * Rebuilds captions, list and title on every resume, so a language or company change made on
	 * another screen shows on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Must precede setListView, which both copies these captions into rows and compares taps
		// against them.
		setStrings();
		setListView();
		title();
	}
	
	/**
	 * With no resolvable caller this opens IconNavigationActivity instead of finishing, so this
	 * screen is never left by back alone; otherwise the default back behaviour applies.
	 */
	@Override
	public void onBackPressed() {
		Class caller = getCaller_2();
		if (caller == null) {
			try {
				Intent myIntent =new Intent(getApplicationContext(), IconNavigationActivity.class);
				startActivity(myIntent);
			} catch (Exception exc) {
				// A failure to start the screen is only logged under the "SEND" tag; the user
				// stays here.
				Log.d("SEND", SystemUtils.dumpException(exc));
			}
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Resolves the screen that started this one, returning null when neither source names a
	 * loadable class.
	 */
	protected Class getCaller_2() {
		ComponentName callingActivity = getCallingActivity();
		String caller= getIntent().getStringExtra(CALLER);
		// The CALLER extra wins; getCallingActivity is non-null only when this activity was
		// started for a result, so it serves just as a fallback.
		if ( ((caller == null) || (caller.length() == 0)) && (callingActivity != null) ) {
			caller = callingActivity.getClassName();
		}
		if ( (caller != null) && (caller.length() > 0) ) {
			try {
				// Class.forName may throw an Exception when the name is unknown, or an Error when
				// loading fails; both are logged and mapped to null, which onBackPressed treats as
				// no caller.
				return Class.forName(caller);
			} catch (Exception e) {
				Log.d("SEND", SystemUtils.dumpException(e));
				return null;
			} catch (Error ex) {
				Log.d("SEND", SystemUtils.dumpException(ex, false));
				return null;
			}
		}
		return null;
	}

	/**
	 * Shows the selected company's name and currency in the menu header, or a sample-data or empty
	 * title when no company is selected.
	 */
	protected void title() {
		try {
			// Read first, but used only when no company id is stored.
			boolean isSampleData = DbUtilsData.isSampleData(this);
			TextView textViewT = (TextView) findViewById(R.id.textTop);
			TextView textViewB = (TextView) findViewById(R.id.textBottom);
			String companyId = CompanySettings.getInstance(this).getCompanyId();
			// A null or empty id means no company is selected and leads to the sample-data branch.
			if(companyId != null && companyId.length() > 0) {
				CompanyDataSource ds = new CompanyDataSource(this);
				ds.open();
				Company company = ds.getCompanyById(companyId);
				if(company != null) {
					String title = company.getName();
					// A company named "DEFAULT" in any casing leaves the title and bottom text as
					// they were.
					if(title != null && !title.equalsIgnoreCase("DEFAULT")) {
						setTitle(title);
						textViewB.setText(title);
					}
					String currency = company.getCurrency();
					// The currency goes into the top text independently of the name test above.
					if (currency != null) {
						textViewT.setText(currency);
					}
				}
				ds.close();
			} else {
				if (isSampleData) {
					setTitle(getResources().getString(R.string.sample_data));
					// The red title marks that the data shown is sample data.
					setTitleColor(Color.RED);
				} else {
					setTitle("");
				}
			}
		} catch(Exception e) {
		} catch(Error er) {
			
		}
	}

	/**
	 * Refreshes every menu, report and circle-label caption from resources for the current locale;
	 * menu and report captions are upper-cased, report captions gain a leading "_", and the circle
	 * labels keep their casing.
	 */
	protected void setStrings () {
		HOME = getResources().getString(R.string.home).toUpperCase();
		FEATURES = getResources().getString(R.string.features).toUpperCase();
		SUMMARY = getResources().getString(R.string.summary).toUpperCase();
		COMPANY = getResources().getString(R.string.company_currency).toUpperCase();
		MONEY_IN = getResources().getString(R.string.money_in).toUpperCase();
		MONEY_OUT = getResources().getString(R.string.money_out).toUpperCase();
		INVENTORY = getResources().getString(R.string.stock).toUpperCase();
		CONTACTS = getResources().getString(R.string.customers).toUpperCase();
		NOTES = getResources().getString(R.string.notes).toUpperCase();
		TASKS = getResources().getString(R.string.tasks).toUpperCase();
		UPLOAD = getResources().getString(R.string.communications).toUpperCase();
		FINANCIALS = getResources().getString(R.string.reports).toUpperCase();
		LEDGER = getResources().getString(R.string.gen_ledg).toUpperCase();
		SETUP = getResources().getString(R.string.setup).toUpperCase();
		REPORTS = getResources().getString(R.string.reports_caption).toUpperCase();
		DASHBOARD = getResources().getString(R.string.dashboard).toUpperCase();
		QUOTE =  getResources().getString(R.string.sales_quotes).toUpperCase();
		INVOICE =  getResources().getString(R.string.sales_sales).toUpperCase();
		HELP = getResources().getString(R.string.caption_help).toUpperCase();
		// Only the literal "..." passes through toUpperCase, so the caption keeps its resource
		// casing, e.g. "Reports" becomes "Reports...".
		MORE_REPORTS = getResources().getString(R.string.reports_caption) + "...".toUpperCase();

		// The "_" prefix keeps report captions apart from top-level captions that share the same
		// text.
		REPORTS_SALES_MONTH = "_" + getResources().getString(R.string.report_sales).toUpperCase();
		REPORTS_SALES_QUARTER = "_" + getResources().getString(R.string.report_sales_quarter).toUpperCase();					
		REPORTS_SALES_CUST = "_" + getResources().getString(R.string.report_sales_customer).toUpperCase();
		REPORTS_SALES_ITEM = "_" + getResources().getString(R.string.report_sales_item).toUpperCase();
		REPORTS_PURCHASE_ITEM = "_" + getResources().getString(R.string.report_purchase_order_per_item).toUpperCase();
		REPORTS_SALES_SUBTYPE = "_" + getResources().getString(R.string.report_sale_subtypes).toUpperCase();
		REPORTS_TAX_SUBTYPE = "_" + getResources().getString(R.string.report_sale_tax_subtypes).toUpperCase();
		REPORTS_TAX_MONTH = "_" + getResources().getString(R.string.report_tax_month).toUpperCase();
		REPORTS_TAX_QUARTER = "_" + getResources().getString(R.string.report_tax_quarter).toUpperCase();
		REPORTS_PAYMENTS_MONTH = "_" + getResources().getString(R.string.report_pay).toUpperCase();
		REPORTS_PAYMENTS_CUST = "_" + getResources().getString(R.string.report_pay_customer).toUpperCase();
		REPORTS_EXPENSE_MONTH = "_" + getResources().getString(R.string.report_expenses_month).toUpperCase();
		REPORTS_PURCHASES_MONTH = "_" + getResources().getString(R.string.report_purchases_per_month).toUpperCase();
		REPORTS_EXPENSE_CATEGORY = "_" + getResources().getString(R.string.report_expenses_category).toUpperCase();
		REPORTS_BUDGETS_CATEGORY = "_" + getResources().getString(R.string.report_budget_expenses).toUpperCase();
		REPORTS_PROFIT_LOSS = "_" + getResources().getString(R.string.report_profit_loss).toUpperCase();
		// Only the gross-profit half is upper-cased; the sales caption keeps its resource casing.
		REPORTS_PROFIT_LOSS_GROSS = "_" + getResources().getString(R.string.accounting_sales)  
			+ ": " + getResources().getString(R.string.gross_profit_c).toUpperCase();
		REPORTS_CASH_FLOW = "_" + getResources().getString(R.string.cash_flow).toUpperCase();
		REPORTS_BALANCE_SHEET = "_" + getResources().getString(R.string.report_balance_sheet).toUpperCase();
		REPORTS_CHART_ACCOUNTS = "_" + getResources().getString(R.string.report_chart_account).toUpperCase();
		REPORTS_TRIAL_BALANCE = "_" + getResources().getString(R.string.trail_balance).toUpperCase();
		REPORTS_AGING = "_" + getResources().getString(R.string.report_aging).toUpperCase();		
		REPORTS_FIN_POSITION = "_" + getResources().getString(R.string.ifrs_financial_position).toUpperCase();
		REPORTS_FIN_POSITION_PREVIOUS = "_" + getResources().getString(R.string.ifrs_financial_position_preceding).toUpperCase();
		REPORTS_COMPREHENSIVE_INCOME = "_" + getResources().getString(R.string.ifrs_profit_loss).toUpperCase();
		REPORTS_INVENTORY_SUMMARY = "_" + getResources().getString(R.string.report_inventory_summary).toUpperCase();
		REPORTS_INVENTORY_DETAILS = "_" + getResources().getString(R.string.report_inventory_deatails).toUpperCase();
		REPORTS_AGED_PAY = "_" + getResources().getString(R.string.report_aged_payable).toUpperCase();

		TEXT = getResources().getString(R.string.summary); 
		TEXT1 = getResources().getString(R.string.new_note);
		TEXT2 = getResources().getString(R.string.new_sale);
		TEXT3 = getResources().getString(R.string.new_bill);
		TEXT4 = getResources().getString(R.string.new_task);

		REPORTS_PAYMENTS_DUE_MONTH = "_" + getResources().getString(R.string.report_paymnet_due_per_month).toUpperCase();
		REPORTS_PAYMENTS_PURCHASES_DUE_MONTH = "_" + getResources().getString(R.string.report_purchase_paymnet_due_per_month).toUpperCase();
		REPORTS_PAYMENTS_PURCHASE_MONTH = "_" + getResources().getString(R.string.report_purchase_paymnet_per_month).toUpperCase();	
	}
	
	/**
	 * Static counterpart of setStrings for any activity: it fills the same shared captions from
	 * that activity's resources and then rebuilds the shared menu data and adapter with it.
	 */
	static public void setStringsE (Activity activity) {
		HOME = activity.getResources().getString(R.string.home).toUpperCase();
		COMPANY = activity.getResources().getString(R.string.company_currency).toUpperCase();
		MONEY_IN = activity.getResources().getString(R.string.money_in).toUpperCase();
		MONEY_OUT = activity.getResources().getString(R.string.money_out).toUpperCase();
		INVENTORY = activity.getResources().getString(R.string.stock).toUpperCase();
		CONTACTS = activity.getResources().getString(R.string.customers).toUpperCase();
		NOTES = activity.getResources().getString(R.string.notes).toUpperCase();
		TASKS = activity.getResources().getString(R.string.tasks).toUpperCase();
		UPLOAD = activity.getResources().getString(R.string.communications).toUpperCase();
		FINANCIALS = activity.getResources().getString(R.string.reports).toUpperCase();
		LEDGER = activity.getResources().getString(R.string.gen_ledg).toUpperCase();
		SETUP = activity.getResources().getString(R.string.setup).toUpperCase();
		REPORTS = activity.getResources().getString(R.string.reports_caption).toUpperCase();
		DASHBOARD = activity.getResources().getString(R.string.dashboard).toUpperCase();
		QUOTE =  activity.getResources().getString(R.string.sales_quotes).toUpperCase();
		INVOICE =  activity.getResources().getString(R.string.sales_sales).toUpperCase();
		HELP = activity.getResources().getString(R.string.caption_help).toUpperCase();
		// Here the whole caption is upper-cased before "..." is appended.
		MORE_REPORTS = activity.getResources().getString(R.string.reports_caption).toUpperCase() + "...";
		
		REPORTS_SALES_MONTH = "_" + activity.getResources().getString(R.string.report_sales).toUpperCase();
		REPORTS_SALES_QUARTER = "_" + activity.getResources().getString(R.string.report_sales_quarter).toUpperCase();					
		REPORTS_SALES_CUST = "_" + activity.getResources().getString(R.string.report_sales_customer).toUpperCase();
		REPORTS_SALES_ITEM = "_" + activity.getResources().getString(R.string.report_sales_item).toUpperCase();
		REPORTS_SALES_SUBTYPE = "_" + activity.getResources().getString(R.string.report_sale_subtypes).toUpperCase();
		REPORTS_TAX_SUBTYPE = "_" + activity.getResources().getString(R.string.report_sale_tax_subtypes).toUpperCase();
		REPORTS_TAX_MONTH = "_" + activity.getResources().getString(R.string.report_tax_month).toUpperCase();
		REPORTS_TAX_QUARTER = "_" + activity.getResources().getString(R.string.report_tax_quarter).toUpperCase();

		// The two tax-on-bill and tax-on-purchase captions are assigned only here, so the click
		// branches that compare against them depend on this method having run.
		REPORTS_TAX_BILL = "_" + activity.getResources().getString(R.string.report_tax_on_bill_per_month).toUpperCase();
		REPORTS_TAX_PURCHASE = "_" + activity.getResources().getString(R.string.report_tax_on_purchase_per_month).toUpperCase();


		REPORTS_PAYMENTS_MONTH = "_" + activity.getResources().getString(R.string.report_pay).toUpperCase();
		REPORTS_PAYMENTS_CUST = "_" + activity.getResources().getString(R.string.report_pay_customer).toUpperCase();
		REPORTS_EXPENSE_MONTH = "_" + activity.getResources().getString(R.string.report_expenses_month).toUpperCase();
		REPORTS_PURCHASES_MONTH = "_" + activity.getResources().getString(R.string.report_purchases_per_month).toUpperCase();
		REPORTS_EXPENSE_CATEGORY = "_" + activity.getResources().getString(R.string.report_expenses_category).toUpperCase();
		REPORTS_BUDGETS_CATEGORY = "_" + activity.getResources().getString(R.string.report_budget_expenses).toUpperCase();
		REPORTS_TRIAL_BALANCE = "_" + activity.getResources().getString(R.string.trail_balance).toUpperCase();
		REPORTS_PROFIT_LOSS = "_" + activity.getResources().getString(R.string.report_profit_loss).toUpperCase();
		REPORTS_PROFIT_LOSS_GROSS = "_" + activity.getResources().getString(R.string.accounting_sales).toUpperCase()  
			+ ": " + activity.getResources().getString(R.string.gross_profit_c).toUpperCase();
		REPORTS_CASH_FLOW= "_" + activity.getResources().getString(R.string.cash_flow);
		REPORTS_BALANCE_SHEET = "_" + activity.getResources().getString(R.string.report_balance_sheet).toUpperCase();
		REPORTS_CHART_ACCOUNTS = "_" + activity.getResources().getString(R.string.report_chart_account).toUpperCase();
		REPORTS_AGING = "_" + activity.getResources().getString(R.string.report_aging).toUpperCase();		
		REPORTS_FIN_POSITION = "_" + activity.getResources().getString(R.string.ifrs_financial_position).toUpperCase();
		REPORTS_FIN_POSITION_PREVIOUS = "_" + activity.getResources().getString(R.string.ifrs_financial_position_preceding).toUpperCase();
		REPORTS_COMPREHENSIVE_INCOME = "_" + activity.getResources().getString(R.string.ifrs_profit_loss).toUpperCase();
		REPORTS_INVENTORY_SUMMARY = "_" + activity.getResources().getString(R.string.report_inventory_summary).toUpperCase();
		REPORTS_INVENTORY_DETAILS = "_" + activity.getResources().getString(R.string.report_inventory_deatails).toUpperCase();
		REPORTS_AGED_PAY = "_" + activity.getResources().getString(R.string.report_aged_payable).toUpperCase();

		TEXT = activity.getResources().getString(R.string.summary); 
		TEXT1 = activity.getResources().getString(R.string.new_note);
		TEXT2 = activity.getResources().getString(R.string.new_sale);
		TEXT3 = activity.getResources().getString(R.string.new_bill);
		TEXT4 = activity.getResources().getString(R.string.new_task);

		REPORTS_PAYMENTS_DUE_MONTH = "_" + activity.getResources().getString(R.string.report_paymnet_due_per_month).toUpperCase();
		REPORTS_PAYMENTS_PURCHASES_DUE_MONTH = "_" + activity.getResources().getString(R.string.report_purchase_paymnet_due_per_month).toUpperCase();
		REPORTS_PAYMENTS_PURCHASE_MONTH = "_" + activity.getResources().getString(R.string.report_purchase_paymnet_per_month).toUpperCase();	
		
		// Rebuilt after all captions are set, because setTitles copies their current values into
		// the rows.
		data = setTitles(activity);
		adapter = new MenuAdapter(activity, data);
	
	}

	
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	
 
	/**
	 * Every intent started from this class or a subclass, including those started from the click
	 * handlers, carries this class's name under CALLER for the next screen's getCaller_2.
	 */
	@Override
	public void startActivity(Intent intent) {
		intent.putExtra(CALLER, getClass().getName());				
		super.startActivity(intent);
	}
		
	/**
	 * Wires the dashboard row and the side menu list; the dashboard row is wired even when the
	 * early return below skips the list.
	 */
	void setListView() {
		LinearLayout dashboardLL = (LinearLayout) findViewById(R.id.dashboardLL);
      
		// Taps are ignored while the inherited isShowing flag is set; otherwise the row opens
		// SummaryActivity.
		dashboardLL.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	
	                	// dashboard
	                	if (isShowing) {
		                } else {
		                	Intent intent=new Intent(getApplicationContext(), SummaryActivity.class);
		                	startActivity(intent);
		                }
	                }
	        });	        

		try {
			// A functionality value of -1 leaves the list without adapter or click handler; an
			// exception from the check is ignored and the list is built.
			if (IconNavigationActivity.getFunctionality() == -1) return;
		} catch (Exception ex) { }
		
		// lv is your listview 
		lv=(ListView)findViewById(R.id.menu_label);

		// Rows are rebuilt on every call from the captions that setStrings has just refreshed.
		data = setTitles(this);
		adapter = new MenuAdapter(this, data);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// No tap is handled while isShowing is set.
				if (isShowing) return;
				isShowing = false;
				// Reads the tapped row's caption from the adapter's data; this string is what
				// every branch below compares with equals().
				String attribute = (String) ((HashMap) ((MenuAdapter) parent.getAdapter()).getData().get(position)).get("attribute");
				if (attribute.equals(HOME)) {
					openNavigation();
				} else if (attribute.equals(FEATURES)) {
					// Any plan other than PLAN_FREE and PLAN_FREE_1 gets features.html; the two
					// free plans get featuresF.html.
					String page = !LicenseUtils.getLicensePlan(ExampleActivity.this).equals("PLAN_FREE")
							&& !LicenseUtils.getLicensePlan(ExampleActivity.this).equals("PLAN_FREE_1")
							? "features.html" : "featuresF.html";
					Intent intent = new Intent(getApplicationContext(), Help.class);
					intent.putExtra("attribute", page);
					intent.putExtra("value", getResources().getString(R.string.features));
					intent.putExtra("value_01", R.layout.help_bt);
					startActivity(intent);
				} else if (attribute.equals(SUMMARY)) {
					// SUMMARY and DASHBOARD both lead to SummaryActivity.
					Intent intent = new Intent(getApplicationContext(), SummaryActivity.class);
					startActivity(intent);
				} else if (attribute.equals(COMPANY)) {
					Intent intent = new Intent(getApplicationContext(), CompanyList.class);
					startActivity(intent);
				} else if (attribute.equals(DASHBOARD)) {
					Intent intent = new Intent(getApplicationContext(), SummaryActivity.class);
					startActivity(intent);
				} else if (attribute.equals(MONEY_IN)) {
					Intent intent = new Intent(getApplicationContext(), SaleTabs.class);
					startActivity(intent);
				} else if (attribute.equals(MONEY_OUT)) {
					Intent intent = new Intent(getApplicationContext(), PurchaseTabs.class);
					startActivity(intent);
				} else if (attribute.equals(INVENTORY)) {
					Intent intent = new Intent(getApplicationContext(), StockListTabs.class);
					startActivity(intent);
				} else if (attribute.equals(CONTACTS)) {
					Intent intent = new Intent(getApplicationContext(), ContactTabs.class);
					startActivity(intent);
				} else if (attribute.equals(NOTES)) {
					Intent intent = new Intent(getApplicationContext(), NoteList.class);
					startActivity(intent);
				} else if (attribute.equals(TASKS)) {
					Intent intent = new Intent(getApplicationContext(), TaskTabs.class);
					startActivity(intent);
				} else if (attribute.equals(FINANCIALS)) {
					Intent intent = new Intent(getApplicationContext(), CashTabs.class);
					startActivity(intent);
				} else if (attribute.equals(LEDGER)) {
					Intent intent = new Intent(getApplicationContext(), AccountsGLTabs.class);
					startActivity(intent);
				} else if (attribute.equals(SETUP)) {
					Intent intent = new Intent(getApplicationContext(), SetupList.class);
					startActivity(intent);
				} else if (attribute.equals(REPORTS_SALES_MONTH)) {
					Intent intent = new Intent(getApplicationContext(), SalesPerMonthActivity.class);
					startActivity(intent);
				} else if (attribute.equals(REPORTS_SALES_QUARTER)) {
					Intent intent = new Intent(getApplicationContext(), SalesPerQuaterActivity.class);
					startActivity(intent);
				} else if (attribute.equals(REPORTS_TAX_MONTH)) {
					Intent intent = new Intent(getApplicationContext(), TaxPerMonthActivity.class);
					startActivity(intent);
				} else if (attribute.equals(REPORTS_TAX_QUARTER)) {
					Intent intent = new Intent(getApplicationContext(), TaxPerQuaterActivity.class);
					startActivity(intent);
				} else if (attribute.equals(REPORTS_TAX_BILL)) {
					Intent intent = new Intent(getApplicationContext(), TaxExpensesPerMonthActivity.class);
					startActivity(intent);
				} else if (attribute.equals(REPORTS_TAX_PURCHASE)) {
					Intent intent = new Intent(getApplicationContext(), TaxPurchPerMonthActivity.class);
					startActivity(intent);
				} else if (attribute.equals(REPORTS_SALES_CUST)) {
					Intent intent = new Intent(getApplicationContext(), SalesPerCustomerActivity.class);
					startActivity(intent);
				} else if (attribute.equals(REPORTS_SALES_ITEM)) {
					Intent intent = new Intent(getApplicationContext(), SalesPerItemActivity.class);
					startActivity(intent);
				} else if (attribute.equals(REPORTS_PURCHASE_ITEM)) {
					Intent intent = new Intent(getApplicationContext(), PurchasePerItemActivity.class);
					startActivity(intent);
				} else if (attribute.equals(REPORTS_TAX_SUBTYPE)) {
					Intent intent = new Intent(getApplicationContext(), TaxSubtypeActivity.class);
					startActivity(intent);
				} else if (attribute.equals(REPORTS_SALES_SUBTYPE)) {
					Intent intent = new Intent(getApplicationContext(), SalesSubtypeActivity.class);
					startActivity(intent);
				} else if (attribute.equals(REPORTS_PAYMENTS_MONTH)) {
					Intent intent = new Intent(getApplicationContext(), PaymentsPerMonthActivity.class);
					startActivity(intent);
				} else if (attribute.equals(REPORTS_PAYMENTS_CUST)) {
					Intent intent = new Intent(getApplicationContext(), PaymentsPerCustomerActivity.class);
					startActivity(intent);
				} else if (attribute.equals(REPORTS_EXPENSE_MONTH)) {
					Intent intent = new Intent(getApplicationContext(), ExpensesPerMonthActivity.class);
					startActivity(intent);
				} else if (attribute.equals(REPORTS_PURCHASES_MONTH)) {
					Intent intent = new Intent(getApplicationContext(), PurchasesPerMonthActivity.class);
					startActivity(intent);
				} else if (attribute.equals(REPORTS_EXPENSE_CATEGORY)) {
					Intent intent = new Intent(getApplicationContext(), ExpensesPerCategoryActivity.class);
					startActivity(intent);
				} else if (attribute.equals(REPORTS_PROFIT_LOSS)) {
					Intent intent = new Intent(getApplicationContext(), ProfitLossActivity.class);
					startActivity(intent);
				} else if (attribute.equals(REPORTS_BALANCE_SHEET)) {
					Intent intent = new Intent(getApplicationContext(), BalanceSheetActivity.class);
					startActivity(intent);
				} else if (attribute.equals(REPORTS_CHART_ACCOUNTS)) {
					Intent intent = new Intent(getApplicationContext(), ChartAccountActivity.class);
					startActivity(intent);
				} else if (attribute.equals(REPORTS_AGING)) {
					Intent intent = new Intent(getApplicationContext(), AgedReceivablesActivity.class);
					startActivity(intent);
				} else if (attribute.equals(UPLOAD)) {
					Intent intent = new Intent(getApplicationContext(), CommunicationsNavigationActivity.class);
					startActivity(intent);
				} else if (attribute.equals(REPORTS_BUDGETS_CATEGORY)) {
					Intent intent = new Intent(getApplicationContext(), ExpensesPerCategoryBudgetActivity.class);
					startActivity(intent);
				} else if (attribute.equals(MORE_REPORTS)) {
					Intent intent = new Intent(getApplicationContext(), ReportList.class);
					startActivity(intent);
				} else if (attribute.equals(HELP)) {
					Intent intent = new Intent(getApplicationContext(), Help.class);
					intent.putExtra("attribute", "help.html");
					intent.putExtra("value", getResources().getString(R.string.caption_help));
					startActivity(intent);
				} else if (attribute.equals(QUOTE)) {
					Intent intent = new Intent(getApplicationContext(), SaleListGeneric.class);
					// The SQL extra carries a condition on ORDER_TYPE_QUALIFIER that limits the
					// list to quotes, and TYPE passes the tapped caption on.
					intent.putExtra("SQL", "  ORDER_TYPE_QUALIFIER='Quote'");
					intent.putExtra("TYPE", attribute);
					startActivity(intent);
				} else if (attribute.equals(INVOICE)) {
					Intent intent = new Intent(getApplicationContext(), SaleListGeneric.class);
					// Same list screen as for quotes, limited to invoices, sale orders and sale
					// receipts.
					intent.putExtra("SQL", "  ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order', 'Sale Receipt' )");
					intent.putExtra("TYPE", attribute);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Builds the side menu rows in display order from the current static captions: 14 rows, or 15
	 * when the features row is included. The activity is used only for the license check.
	 */
	static ArrayList<HashMap<String, String>> setTitles(Activity activity) {
		ArrayList<HashMap<String, String>> data1 = new ArrayList<HashMap<String,String>>();
		HashMap<String, String> hm = new HashMap<String, String>();
		
		// company
		hm = new HashMap<String, String>();
		hm.put("attribute", COMPANY);
		data1.add(hm);

		// home
		hm = new HashMap<String, String>();
		hm.put("attribute", HOME);
		data1.add(hm);

		hm = new HashMap<String, String>();
		hm.put("attribute", SUMMARY);
		data1.add(hm);
     	
		// money in
		hm = new HashMap<String, String>();
		hm.put("attribute", MONEY_IN);
		data1.add(hm);
		
		// money out
		hm = new HashMap<String, String>();
		hm.put("attribute", MONEY_OUT);
		data1.add(hm);

		// inventory
		hm = new HashMap<String, String>();
		hm.put("attribute", INVENTORY);	        
		data1.add(hm);

		// contacts
		hm = new HashMap<String, String>();
		hm.put("attribute", CONTACTS);	        
		data1.add(hm);

		// tasks
		hm = new HashMap<String, String>();
		hm.put("attribute", TASKS);	        
		data1.add(hm);

		// network
		hm = new HashMap<String, String>();
		hm.put("attribute", UPLOAD);	        
		data1.add(hm);

		// Financials
		hm = new HashMap<String, String>();
		hm.put("attribute", FINANCIALS);	        
		data1.add(hm);

		// ledger
		hm = new HashMap<String, String>();
		hm.put("attribute", LEDGER);	        
		data1.add(hm);

		// help
		hm = new HashMap<String, String>();
		hm.put("attribute", HELP);
		data1.add(hm);
		
		// features
		if (LicenseUtils.hasFullIcense(activity) != 200) {
			// The features row is added only when hasFullIcense returns something other than 200.
			hm = new HashMap<String, String>();
			hm.put("attribute", FEATURES);
			data1.add(hm);
		}
		
		// setup
		hm = new HashMap<String, String>();
		hm.put("attribute", SETUP);
		data1.add(hm);

		// reports
		hm = new HashMap<String, String>();
		hm.put("attribute", MORE_REPORTS);
		data1.add(hm);

		// A new list on each call; callers replace the shared data field with it.
		return data1;
	}
	
	/**
	 * Stores the full display size; e.g. a 1080 x 1920 display sets width 1080 and height 1920.
	 */
	void getSizes () {
		WindowManager.LayoutParams window = new WindowManager.LayoutParams();
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = size.y;
	}

	//--------------------------circle_menu----------------------------------------

	protected void firstCircleButton() {
		// Unlike the other circle buttons, this one does not close the circle menu after starting
		// the screen.
		Intent myIntent =new Intent(Welcome.getAppContext(), Welcome.class);
		startActivity(myIntent);
	}
	
	/**
	 * Opens the summary screen and then closes the circle menu.
	 */
	protected void secondCircleButton() {
		Intent myIntent =new Intent(Welcome.getAppContext(), SummaryActivity.class);
		startActivity(myIntent);
		closeCircleMenu();
	}

	/**
	 * Looks up the five circle buttons and labels, wires their clicks, inserts the backdrop view
	 * and leaves everything hidden. It must run before openCircleMenu, closeCircleMenu or
	 * setButtonsNames can do anything, and before openCircle or closeCircle, which read
	 * circleView.
	 */
	protected void circleMenuInit() {

		aniText = (TextView)findViewById(R.id.textView1);
		aniText1 = (TextView)findViewById(R.id.textView2);
		aniText2 = (TextView)findViewById(R.id.textView3);
		aniText3 = (TextView)findViewById(R.id.textView4);
		aniText4 = (TextView)findViewById(R.id.textView5);
		aniView = (ImageView) findViewById(R.id.imageView1);
		aniView1 = (ImageView) findViewById(R.id.imageView2);
		aniView2 = (ImageView) findViewById(R.id.imageView3);
		aniView3 = (ImageView) findViewById(R.id.imageView4);
		aniView4 = (ImageView) findViewById(R.id.imageView5);
		
		// A layout lacking any of the five image buttons stops here, leaving circleView unset; the
		// labels are not checked.
		if (aniView == null) return;
		if (aniView1 == null) return;
		if (aniView2 == null) return;
		if (aniView3 == null) return;
		if (aniView4 == null) return;

		// Each image button and its label share one action, so tapping either behaves the same.
		aniView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				firstCircleButton();
			}
		});

		aniText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				firstCircleButton();
			}
		});


		aniView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				secondCircleButton();
			}
		});


		aniText1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				secondCircleButton();
			}
		});

		
		aniView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// A new sale opens only when limitedFunctionality is false; an exception from
					// the check is ignored, and the menu closes in every case.
					if (!ViewUtils.limitedFunctionality(ExampleActivity.this)) {
						Intent myIntent =new Intent(Welcome.getAppContext(), SaleNew.class);
						startActivity(myIntent);

					}
				} catch (Exception ex) {}
				
				closeCircleMenu();
			}
		});
		
		aniText2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if (!ViewUtils.limitedFunctionality(ExampleActivity.this)) {
						Intent myIntent =new Intent(Welcome.getAppContext(), SaleNew.class);
						startActivity(myIntent);
					}
				} catch (Exception ex) {}
				closeCircleMenu();
			}
		});


		aniView3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The purchase screen opens only when the application context from Welcome is
				// available; the menu closes either way.
				if (Welcome.getAppContext() != null) {
					Intent myIntent =new Intent(Welcome.getAppContext(), PurchaseNew.class);
					startActivity(myIntent);
				}
				closeCircleMenu();
			}
		});

		aniText3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Welcome.getAppContext() != null) {
					Intent myIntent =new Intent(Welcome.getAppContext(), PurchaseNew.class);
					startActivity(myIntent);
				}
				closeCircleMenu();
			}
		});

		aniView4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent =new Intent(Welcome.getAppContext(), TaskNew.class);
				startActivity(myIntent);
				closeCircleMenu();
			}
		});

		aniText4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent =new Intent(Welcome.getAppContext(), TaskNew.class);
				startActivity(myIntent);
				closeCircleMenu();
			}
		});
	
		// The backdrop is added as a sibling of the scroll view, at child index 1 of their shared
		// parent.
		ViewGroup parent = (ViewGroup) findViewById(R.id.scrollView).getParent();

		circleView = new CircleView(this, 200, 200);
		
		// Sized from the arc radius, e.g. radius 720 gives 980 x 780 px.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(radius+260, radius+60);
		parent.addView(circleView, 1, params);

		// An empty listener still makes the backdrop clickable, so taps on it are consumed instead
		// of reaching the views beneath.
		circleView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		circleView.bringToFront();
		
		circleView.setVisibility(View.GONE);
		
		circleMenuOpened = false;
		// Run once at start: it fades the backdrop and buttons from their initial alpha 1 down to
		// 0, which is what lets openCircleMenu's alpha == 0 check fire on the first open.
		closeCircleMenu();
		
		aniView.setVisibility(View.GONE);
		aniView1.setVisibility(View.GONE);
		aniView2.setVisibility(View.GONE);
		aniView3.setVisibility(View.GONE);
		aniView4.setVisibility(View.GONE);
		
		aniText.setVisibility(View.GONE);
		aniText1.setVisibility(View.GONE);
		aniText2.setVisibility(View.GONE);
		aniText3.setVisibility(View.GONE);
		aniText4.setVisibility(View.GONE);
		
	}

	protected void setButtonsNames() {
		// Only aniText is checked, so this relies on circleMenuInit having found all five labels;
		// it needs the captions from setStrings to show localized text.
		if (aniText == null) return;
			aniText.setText(TEXT);
			aniText1.setText(TEXT1);
			aniText2.setText(TEXT2);
			aniText3.setText(TEXT3);
			aniText4.setText(TEXT4);
		
	}
	
	/**
	 * Toggles on circleMenuOpened.
	 */
	protected void circleMenu() {
		if (!circleMenuOpened) openCircleMenu();
		else closeCircleMenu();
	}
	
	/**
	 * Fades out and reorders the scroll view, shows the backdrop, and animates the five buttons
	 * from a shared origin out onto an arc of radius radius, with their labels placed beside them.
	 */
	protected void openCircleMenu() {
		
		View action = findViewById(R.id.scrollView);
		// Returns before setting the flag, so a layout without the scroll view keeps the menu
		// closed.
		if (action == null) return;
		action.invalidate();
		moveActionToBack(action);
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.circleButtons);
		
		if (layout == null) return;
		layout.bringToFront();
		
		if (aniView == null) return;
		if (aniView1 == null) return;
		if (aniView2 == null) return;
		if (aniView3 == null) return;
		if (aniView4 == null) return;
		
		circleMenuOpened = true;
		openCircle();

		aniView.setVisibility(View.VISIBLE);
		aniView1.setVisibility(View.VISIBLE);
		aniView2.setVisibility(View.VISIBLE);
		aniView3.setVisibility(View.VISIBLE);
		aniView4.setVisibility(View.VISIBLE);
		
		// After circleMenuInit the buttons sit at alpha 0, so this branch runs; inside it the
		// alpha is 0, so float_a stays 1 and each button and label fades in.
		if (aniView.getAlpha() == 0){
			float float_a = 1;
			if (aniView.getAlpha() > 0) {
				float_a = 0;
			}

			ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(aniView, "alpha", float_a);
			ObjectAnimator objectAnimator1Text = ObjectAnimator.ofFloat(aniText, "alpha", float_a);
			objectAnimator1.setDuration(EXPAND_CRCL_TIME_1);
			// Labels fade in three times slower than the buttons: 300 ms against 100 ms.
			objectAnimator1Text.setDuration(EXPAND_CRCL_TIME_1*3);
			ObjectAnimator objectAnimator1_1 = ObjectAnimator.ofFloat(aniView1, "alpha", float_a);
			ObjectAnimator objectAnimator1_1Text = ObjectAnimator.ofFloat(aniText1, "alpha", float_a);
			objectAnimator1_1.setDuration(EXPAND_CRCL_TIME_1);
			objectAnimator1_1Text.setDuration(EXPAND_CRCL_TIME_1*3);
			ObjectAnimator objectAnimator1_2 = ObjectAnimator.ofFloat(aniView2, "alpha", float_a);
			ObjectAnimator objectAnimator1_2Text = ObjectAnimator.ofFloat(aniText2, "alpha", float_a);
			objectAnimator1_2.setDuration(EXPAND_CRCL_TIME_1);
			objectAnimator1_2Text.setDuration(EXPAND_CRCL_TIME_1*3);
			ObjectAnimator objectAnimator1_3 = ObjectAnimator.ofFloat(aniView3, "alpha", float_a);
			ObjectAnimator objectAnimator1_3Text = ObjectAnimator.ofFloat(aniText3, "alpha", float_a);
			objectAnimator1_3.setDuration(EXPAND_CRCL_TIME_1);
			objectAnimator1_3Text.setDuration(EXPAND_CRCL_TIME_1*3);
			ObjectAnimator objectAnimator1_4 = ObjectAnimator.ofFloat(aniView4, "alpha", float_a);
			ObjectAnimator objectAnimator1_4Text = ObjectAnimator.ofFloat(aniText4, "alpha", float_a);
			objectAnimator1_4.setDuration(EXPAND_CRCL_TIME_1);
			objectAnimator1_4Text.setDuration(EXPAND_CRCL_TIME_1*3);

			objectAnimator1.start();
			objectAnimator1_1.start();
			objectAnimator1_2.start();
			objectAnimator1_3.start();
			objectAnimator1_4.start();

			objectAnimator1Text.start();
			objectAnimator1_1Text.start();
			objectAnimator1_2Text.start();
			objectAnimator1_3Text.start();
			objectAnimator1_4Text.start();
		}
				
		// Origin in translation units: the horizontal centre, and half the screen height up plus
		// 47 px; e.g. 1080 x 1920 gives 540 and -913.
		float point0x = width/(float)2.0 ;
		float point0y = -(height/(float)2.0) + 47;
		// the buttons pass through a circle a quarter wider than their final one
		float outerRadius = (float) (radius + radius/4.0);

		// roughly 15, 30, 45, 60 and 75 degrees
		double angle1 = 0.26179762681325275;
		// Each final point lies at radius from the origin; e.g. at 15 degrees with radius 720, x1
		// = 540 - 720 * 0.966, about -156, and y1 = -913 + 720 * 0.259, about -727.
		float x1 = (float)(point0x - ((double)radius)*Math.cos(angle1));
		float y1 = (float)(point0y + ((double)radius)*Math.sin(angle1));

		double angle2 = 0.5235952536265055;
		float x2 = (float)(point0x - ((double)radius)*Math.cos(angle2));
		float y2 = (float)(point0y + ((double)radius)*Math.sin(angle2));

		double angle3 = 0.7853928804397583;
		float x3 = (float)(point0x - ((double)radius)*Math.cos(angle3));
		float y3 = (float)(point0y + ((double)radius)*Math.sin(angle3));

		double angle4 = 1.047190507253011;
		float x4 = (float)(point0x - ((double)radius)*Math.cos(angle4));
		float y4 = (float)(point0y + ((double)radius)*Math.sin(angle4));

		double angle5 = 1.308988134066264;
		float x5 = (float)(point0x - ((double)radius)*Math.cos(angle5));
		float y5 = (float)(point0y + ((double)radius)*Math.sin(angle5));
				
		// Intermediate points on the outer circle; e.g. tx1 = 540 - 900 * 0.966, about -329, so
		// the button passes beyond its final spot before settling.
		float tx1 = (float) (point0x - outerRadius*Math.cos(angle1));
		float ty1 = (float) (point0y + outerRadius*Math.sin(angle1));

		float tx2 = (float) (point0x - outerRadius*Math.cos(angle2));
		float ty2 = (float) (point0y + outerRadius*Math.sin(angle2));

		float tx3 = (float) (point0x - outerRadius*Math.cos(angle3));
		float ty3 = (float) (point0y + outerRadius*Math.sin(angle3));

		float tx4 = (float) (point0x - outerRadius*Math.cos(angle4));
		float ty4 = (float) (point0y + outerRadius*Math.sin(angle4));

		float tx5 = (float) (point0x - outerRadius*Math.cos(angle5));
		float ty5 = (float) (point0y + outerRadius*Math.sin(angle5));

		// A three-value ObjectAnimator runs origin, outer point, final point in sequence over the
		// same 800 ms, which gives the overshoot and settle.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(aniView, "translationX", point0x, tx1, x1);
		ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(aniView, "translationY", point0y, ty1, y1);
		objectAnimator.setDuration(EXPAND_CRCL_TIME);
		objectAnimator1.setDuration(EXPAND_CRCL_TIME);
		AnimatorSet animSetXY = new AnimatorSet();

		animSetXY.playTogether(objectAnimator, objectAnimator1);

		ObjectAnimator objectAnimator_1 = ObjectAnimator.ofFloat(aniView1, "translationX", point0x, tx2, x2);
		ObjectAnimator objectAnimator1_1 = ObjectAnimator.ofFloat(aniView1, "translationY", point0y, ty2, y2);
		objectAnimator_1.setDuration(EXPAND_CRCL_TIME);
		objectAnimator1_1.setDuration(EXPAND_CRCL_TIME);
		AnimatorSet animSetXY_1 = new AnimatorSet();

		animSetXY_1.playTogether(objectAnimator_1, objectAnimator1_1);

		ObjectAnimator objectAnimator_2 = ObjectAnimator.ofFloat(aniView2, "translationX", point0x, tx3, x3);
		ObjectAnimator objectAnimator1_2 = ObjectAnimator.ofFloat(aniView2, "translationY", point0y, ty3, y3);
		objectAnimator_2.setDuration(EXPAND_CRCL_TIME);
		objectAnimator1_2.setDuration(EXPAND_CRCL_TIME);
		AnimatorSet animSetXY_2 = new AnimatorSet();

		animSetXY_2.playTogether(objectAnimator_2, objectAnimator1_2);

		ObjectAnimator objectAnimator_3 = ObjectAnimator.ofFloat(aniView3, "translationX", point0x, tx4, x4);
		ObjectAnimator objectAnimator1_3 = ObjectAnimator.ofFloat(aniView3, "translationY", point0y, ty4, y4);
		objectAnimator_3.setDuration(EXPAND_CRCL_TIME);
		objectAnimator1_3.setDuration(EXPAND_CRCL_TIME);
		AnimatorSet animSetXY_3 = new AnimatorSet();

		animSetXY_3.playTogether(objectAnimator_3, objectAnimator1_3);

		ObjectAnimator objectAnimator_4 = ObjectAnimator.ofFloat(aniView4, "translationX", point0x, tx5, x5);
		ObjectAnimator objectAnimator1_4 = ObjectAnimator.ofFloat(aniView4, "translationY", point0y, ty5, y5);
		objectAnimator_4.setDuration(EXPAND_CRCL_TIME);
		objectAnimator1_4.setDuration(EXPAND_CRCL_TIME);
		AnimatorSet animSetXY_4 = new AnimatorSet();

		animSetXY_4.playTogether(objectAnimator_4, objectAnimator1_4);

		// Spins each button a full turn: to 0 if it already reads 360, otherwise to 360, so
		// successive open and close calls alternate the direction.
		int f1 = 0;
		if (aniView.getRotation() == 360) {
			f1 = 0;
		} else {
			f1 = 360;
		}

		ObjectAnimator objectAnimator2_2 = ObjectAnimator.ofFloat(aniView, "rotation", f1);
		objectAnimator2_2.setDuration(EXPAND_CRCL_TIME);
		ObjectAnimator objectAnimator2_2_1 = ObjectAnimator.ofFloat(aniView1, "rotation", f1);
		objectAnimator2_2_1.setDuration(EXPAND_CRCL_TIME);
		ObjectAnimator objectAnimator2_2_2 = ObjectAnimator.ofFloat(aniView2, "rotation", f1);
		objectAnimator2_2_2.setDuration(EXPAND_CRCL_TIME);
		ObjectAnimator objectAnimator2_2_3 = ObjectAnimator.ofFloat(aniView3, "rotation", f1);
		objectAnimator2_2_3.setDuration(EXPAND_CRCL_TIME);
		ObjectAnimator objectAnimator2_2_4 = ObjectAnimator.ofFloat(aniView4, "rotation", f1);
		objectAnimator2_2_4.setDuration(EXPAND_CRCL_TIME);

		objectAnimator2_2.start();
		objectAnimator2_2_1.start();
		objectAnimator2_2_2.start();
		objectAnimator2_2_3.start();
		objectAnimator2_2_4.start();


		// move			
		animSetXY.start();
		animSetXY_1.start();
		animSetXY_2.start();
		animSetXY_3.start();
		animSetXY_4.start();


		// Raised so the buttons draw above the backdrop and the reordered siblings.
		aniView.bringToFront();
		aniView1.bringToFront();
		aniView2.bringToFront();
		aniView3.bringToFront();
		aniView4.bringToFront();
		
		aniText.setVisibility(View.VISIBLE);
		// Labels are placed with absolute coordinates, not translations, measured from the full
		// width and 110 px above the arc's y offset; e.g. width 1080, radius 720 and 15 degrees
		// give x 384 and y 186 - 110 = 76.
		int x = (int) ((int)width - (int)((double)radius)*Math.cos(angle1));
		int y = (int)(((double)radius)*Math.sin(angle1));
		aniText.setX(x);
		aniText.setY(y-110);
		
		aniText1.setVisibility(View.VISIBLE);
		x = (int) ((int)width - (int)((double)radius)*Math.cos(angle2));
		y = (int)(((double)radius)*Math.sin(angle2));
		aniText1.setX(x);
		aniText1.setY(y-110);
		
		aniText2.setVisibility(View.VISIBLE);
		x = (int) ((int)width - (int)((double)radius)*Math.cos(angle3));
		y = (int)(((double)radius)*Math.sin(angle3));
		aniText2.setX(x);
		aniText2.setY(y-110);
		
		aniText3.setVisibility(View.VISIBLE);
		x = (int) ((int)width - (int)((double)radius)*Math.cos(angle4));
		y = (int)(((double)radius)*Math.sin(angle4));
		aniText3.setX(x);
		aniText3.setY(y-110);
		
		aniText4.setVisibility(View.VISIBLE);
		x = (int) ((int)width - (int)((double)radius)*Math.cos(angle5));
		y = (int)(((double)radius)*Math.sin(angle5));
		aniText4.setX(x);
		aniText4.setY(y-110);
		
	}	
	
	
	/**
	 * Reverses openCircleMenu: fades the backdrop out and hides it, spins and fades the buttons,
	 * hides the labels and brings the scroll view back to full alpha on top.
	 */
	protected void closeCircleMenu() {
		View action = findViewById(R.id.scrollView);
		// Returns early, leaving circleMenuOpened unchanged, when the scroll view or any button is
		// missing.
		if (action == null) return;

		if (aniView == null) return;
		if (aniView1 == null) return;
		if (aniView2 == null) return;
		if (aniView3 == null) return;
		if (aniView4 == null) return;
		
		closeCircle();
		circleMenuOpened = false;
		// The same full-turn toggle as on opening, run over the longer closing time.
		int f1 = 0;
		if (aniView.getRotation() == 360) {
			f1 = 0;
		} else {
			f1 = 360;
		}
		ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(aniView, "rotation", f1);
		objectAnimator2.setDuration(SHRINK_CRCL_TIME);
		ObjectAnimator objectAnimator2_1 = ObjectAnimator.ofFloat(aniView1, "rotation", f1);
		objectAnimator2_1.setDuration(SHRINK_CRCL_TIME);
		ObjectAnimator objectAnimator2_2 = ObjectAnimator.ofFloat(aniView2, "rotation", f1);
		objectAnimator2_2.setDuration(SHRINK_CRCL_TIME);
		ObjectAnimator objectAnimator2_3 = ObjectAnimator.ofFloat(aniView3, "rotation", f1);
		objectAnimator2_3.setDuration(SHRINK_CRCL_TIME);
		ObjectAnimator objectAnimator2_4x = ObjectAnimator.ofFloat(aniView4, "rotation", f1);
		objectAnimator2_4x.setDuration(SHRINK_CRCL_TIME);

		objectAnimator2.start();
		objectAnimator2_1.start();
		objectAnimator2_2.start();
		objectAnimator2_3.start();
		objectAnimator2_4x.start();

		// Toggles the buttons' alpha: visible buttons fade to 0, invisible ones fade to 1.
		float float_a = 1;
		if (aniView.getAlpha() > 0) {
			float_a = 0;
		}

		ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(aniView, "alpha", float_a);
		objectAnimator1.setDuration(SHRINK_CRCL_TIME);
		ObjectAnimator objectAnimator1_1 = ObjectAnimator.ofFloat(aniView1, "alpha", float_a);
		objectAnimator1_1.setDuration(SHRINK_CRCL_TIME);
		ObjectAnimator objectAnimator1_2 = ObjectAnimator.ofFloat(aniView2, "alpha", float_a);
		objectAnimator1_2.setDuration(SHRINK_CRCL_TIME);
		ObjectAnimator objectAnimator1_3 = ObjectAnimator.ofFloat(aniView3, "alpha", float_a);
		objectAnimator1_3.setDuration(SHRINK_CRCL_TIME);
		ObjectAnimator objectAnimator1_4x = ObjectAnimator.ofFloat(aniView4, "alpha", float_a);
		objectAnimator1_4x.setDuration(SHRINK_CRCL_TIME);

		objectAnimator1.start();
		objectAnimator1_1.start();
		objectAnimator1_2.start();
		objectAnimator1_3.start();
		objectAnimator1_4x.start();

		LinearInterpolator mInterpolator = new LinearInterpolator();

		// Built with end offsets of 300 px on both axes and SHRINK_CRCL_TIME as its duration, then
		// started on its own.
		Animation anim_1 = createExpandAnimation(0, 300, 0, 300, 0, SHRINK_CRCL_TIME, mInterpolator);

		anim_1.start();
		aniView.invalidate();
		aniView1.invalidate();
		aniView2.invalidate();
		aniView3.invalidate();
		aniView4.invalidate();
		
		// Labels vanish at once, while the buttons fade over 1100 ms.
		aniText.setVisibility(View.GONE);
		aniText1.setVisibility(View.GONE);
		aniText2.setVisibility(View.GONE);
		aniText3.setVisibility(View.GONE);
		aniText4.setVisibility(View.GONE);
		
		// Restores the scroll view's alpha and z-order changed by moveActionToBack.
		moveActionToFront(action);

	}

	/**
	 * Shows the backdrop, then fades it from alpha 0 to 1 over SHRINK_CRCL_TIME.
	 */
	protected void openCircle() {
		circleView.setVisibility(View.VISIBLE);
		aniView.bringToFront();
		aniView1.bringToFront();
		aniView2.bringToFront();
		aniView3.bringToFront();
		aniView4.bringToFront();
		
		// Alpha is reset to 0 first so the fade always starts from transparent, whatever state a
		// previous close left it in.
		circleView.setAlpha(0);
		ObjectAnimator objectAnimatorC = ObjectAnimator.ofFloat(circleView, "alpha", 1);
		objectAnimatorC.setDuration(SHRINK_CRCL_TIME);
		objectAnimatorC.start();
		objectAnimatorC.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
			}
		});
	}

	/**
	 * Fades the backdrop out and sets it GONE when the animation ends.
	 */
	protected void closeCircle() {
		int f1 = 0;
		// A visible backdrop fades to 0; one already at 0 animates to 1, and it is set GONE at the
		// end in both cases.
		if (circleView.getAlpha() > 0) {
			f1 = 0;
		} else {
			f1 = 1;
		}
		ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(circleView, "alpha", f1);
		objectAnimator3.setDuration(SHRINK_CRCL_TIME);
		objectAnimator3.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				circleView.invalidate();
				circleView.setVisibility(View.GONE);
			}
		});

		objectAnimator3.start();
	}
	
	/**
	 * Fades the scroll view out over EXPAND_CRCL_TIME and reorders its siblings, so the circle
	 * views can draw over where it was.
	 */
	protected void moveActionToBack(View action) {
		ViewGroup parent = (ViewGroup) action.getParent();
		int f1 = 0;
		ObjectAnimator objectAnimator2_2 = ObjectAnimator.ofFloat(action, "alpha", f1);
		objectAnimator2_2.setDuration(EXPAND_CRCL_TIME);
		objectAnimator2_2.start();
		action.invalidate();
		// Each bringChildToFront moves a child to the end of the parent's list, shifting the
		// others down, so getChildAt(i) reads the order as changed by the previous steps.
		int index = parent.indexOfChild(action);
		for (int i = 0; i < index; i++) {
			parent.bringChildToFront(parent.getChildAt(i));
		}
	}

	/**
	 * Fades the view back to alpha 1 over SHRINK_CRCL_TIME and puts it on top of its siblings.
	 */
	protected void moveActionToFront(View action) {
		int f1 = 1;
		ObjectAnimator objectAnimator2_2 = ObjectAnimator.ofFloat(action, "alpha", f1);
		objectAnimator2_2.setDuration(SHRINK_CRCL_TIME);
		objectAnimator2_2.start();
		action.bringToFront();
	}

	/**
	 * Builds a RotateAndTranslateAnimation from the end offsets, with rotation arguments 0 and
	 * 720f; startX and startY do not affect the result, and 0 is passed for both starting
	 * coordinates.
	 */
	private static Animation createExpandAnimation(
			float startX,
			float endX,
			float startY,
			float endY,
			long offset, long duration,
			Interpolator interpolator)
	{
		Animation anim;

		anim = new RotateAndTranslateAnimation(0,endX,0, endY,0, 720f);

		// Animation.initialize takes the object's width and height and then the parent's, here 100
		// x 100 inside 200 x 200, so it can resolve dimensions before it is started.
		anim.initialize(100, 100, 200, 200);

		anim.setStartOffset(offset);
		anim.setDuration(duration);
		anim.setInterpolator(interpolator);
		// Keeps the final transformation applied after the animation ends.
		anim.setFillAfter(true);

		return anim;
	}

	/**
	 * Two timed phases in one set: a full spin about the view's centre for the first half of
	 * duration, then a rotate-and-translate that starts when the spin ends and takes the rest.
	 */
	private static Animation createShrinkAnimation(
			float startX,
			float endX,
			float startY,
			float endY,
			long offset, long duration,
			Interpolator interpolator)
	{
		// false gives each child its own interpolator: the spin stays linear while the move uses
		// the one passed in.
		AnimationSet animSet = new AnimationSet(false);
		animSet.setFillAfter(true);
		// Integer division: a duration of 1100 gives 550 ms for the spin and 550 ms for the move;
		// 1101 would give 550 and 551.
		long duration1 = duration/(long)2.0;
		RotateAnimation ra = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		ra.setStartOffset(offset);
		ra.setDuration(duration1);
		ra.setInterpolator(new LinearInterpolator());
		ra.setFillAfter(true);
		animSet.addAnimation(ra);

		Animation anim;
		// Starts after offset plus the spin time, so the two phases run back to back rather than
		// overlapping.
		anim = new RotateAndTranslateAnimation(0,endX,0, endY, 360f, 720f);
		anim.setStartOffset(offset+duration1);
		anim.setDuration(duration - duration1);
		anim.setInterpolator(interpolator);
		anim.setFillAfter(true);
		animSet.addAnimation(anim);

		return animSet;
	}

	// ---------------- end circle menu ----------------
	
 	protected void imageChoice() {
		// Offers taking a photo or picking an image in a list dialog and routes the choice to
		// imageCapture or imageSelect.
		String make_photo = getResources().getString(R.string.dialog_attach_image_make_photo);
		String select_image = getResources().getString(R.string.dialog_attach_image_select_image);
		final String[] items = {make_photo, select_image};
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
		for (String item: items) {
			HashMap<String, String> map = new HashMap<String, String> ();
			map.put("attribute", item);
			// Each row carries its caption, a "BLUE" value and, as a string, the drawable id of
			// its icon for ActionAdapterA.
			map.put("value", "BLUE");
			if (item.equalsIgnoreCase(make_photo)) {
				map.put("value_2", Integer.toString(R.drawable.ic_camera));
			} else if (item.equalsIgnoreCase(select_image)) {
				map.put("value_2", Integer.toString(R.drawable.ic_folder_grey));
			}
			arrayList.add(map);
		}

		ActionAdapterA adapter = new ActionAdapterA(this, arrayList);
		StandardDialogList dialog = new StandardDialogList(this, getDialogTitle(), "", adapter);
		// Taps are matched by caption text: the select-image row calls imageSelect, and any other
		// row, the photo row here, calls imageCapture.
		dialog.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if(items[position].equals(select_image)) {
					imageSelect();
				} else {
					imageCapture();
				}
			}
		});

	}
	/**
	 * Subclasses can override this to change the dialog title.
	 */
	protected String getDialogTitle() {
		return getResources().getString(R.string.dialog_attach_image);
	}

	/**
	 * Goes through the permission dispatcher instead of opening the chooser directly;
	 * imageSelectPrm is the step that opens it.
	 */
	public void imageSelect() {
		// Goes through the read/write permission dispatcher.
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, MainActivityPermissionsDispatcherRW.REQUEST_RW_IMG);
	}

	/**
	 * Opens the image file chooser for the given object; a null object does nothing.
	 */
	@Override
	public void imageSelectPrm(TheModelObject object) {
		if (object == null) return;
		String noteInstance = object.toString();
		Intent intent=new Intent(getApplicationContext(), FileChooserIMG.class);
		// Pipe-separated extensions the chooser may offer; this class's name goes in "value" and
		// the object's string form in "note_instance".
		intent.putExtra("attribute", "gif|jpg|jpeg|png|"); 
		intent.putExtra("value", getClass().getName());
		intent.putExtra("note_instance", noteInstance);
		startActivity(intent);
    }

	/**
	 * The camera request also goes through a permission dispatcher, which receives this activity.
	 */
	protected void imageCapture() {
		MainActivityPermissionsDispatcherCamera.showCameraWithCheck(this);
	}
}
