/*
 * Drives the app's home screen. onCreate fills string tables, inflates the layout, places five
 * summary fragments and wires a circular quick-action menu; onPostCreate then checks the license,
 * runs housekeeping and a once-per-process database upgrade. Each onResume re-applies license
 * state to a colored header row, pulls web messages and re-applies the chosen language after the
 * first resume, and shows or hides the summary fragments from company settings and live counts.
 * License state lives in the static IconNavigationActivity.functionality, which the static
 * accessors here let other screens read and write; toggle buttons call selectFrag to hide or show
 * one fragment and record hidden sections in the settings database.
 */
package com.sybedex.vbuspro.navigation;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupInvoiceCaptions;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.messages.MessagesTabs;
import com.sybedex.vbuspro.messages.MessagesUtils;
import com.sybedex.vbuspro.navigation.fragments.IconNavigationButtons;
import com.sybedex.vbuspro.navigation.fragments.SummaryAccountsFragment;
import com.sybedex.vbuspro.navigation.fragments.SummaryEventsFragment;
import com.sybedex.vbuspro.navigation.fragments.SummaryFragment;
import com.sybedex.vbuspro.navigation.fragments.SummaryMessagesFragment;
import com.sybedex.vbuspro.reports.ReportListActivity;
import com.sybedex.vbuspro.util.CommunicationsUtils;
import com.sybedex.vbuspro.util.DbUtilsData;
import com.sybedex.vbuspro.util.HouseKeepingUtils;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.VerifyLicenseTask;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.view.SummaryPurchaseListAll;
import com.sybedex.vbuspro.view.SummarySaleListAll;
import com.sybedex.vbuspro.view.accounting.AccountNew;
import com.sybedex.vbuspro.view.contact.ContactNew;
import com.sybedex.vbuspro.view.organiser.NoteNew;
import com.sybedex.vbuspro.view.organiser.TaskNew;
import com.sybedex.vbuspro.view.sales.IncomeNew;
import com.sybedex.vbuspro.view.sales.PurchaseNew;
import com.sybedex.vbuspro.view.sales.SaleNew;
import com.sybedex.vbuspro.view.sales.ScheduleNew;
import com.sybedex.vbuspro.view.setup.CompanyList;
import com.sybedex.vbuspro.view.stock.StockAmountNew;
import com.sybedex.vbuspro.view.stock.StockNew;

import java.util.Locale;

public class IconNavigationFragment extends ExampleActivity
{
	/**
	 * Static, so it keeps its value while the process lives; onResume uses it to skip message
	 * download and the language update on the very first resume and to clear the error log
	 * instead.
	 */
	static boolean firstStart = true;
	/**
	 * Replaced in onCreate with the app_name resource before setColoredRow reads it, so the header
	 * follows the current locale.
	 */
	String APP_NAME = "Small Business Accounting PRO";
	/**
	 * Set when the options menu is inflated; null until then.
	 */
	Menu menu;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		this.getMenuInflater().inflate(R.menu.shortmenu_exit, menu);
		this.menu = menu;
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Only the exit item gets its own action, and every item, exit included, still falls
		// through to the superclass handler.
		switch (item.getItemId()){
		case R.id.exit:
			exitSystem();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Codes stored in IconNavigationActivity.functionality: negative values lead to
	 * displayCancelledMessage, while isTmpFunctionality treats TMP and LIMITED alike.
	 */
	public static final int FUNCTIONALITY_TMP = 0;
	public static final int FUNCTIONALITY_FULL = 1;
	public static final int FUNCTIONALITY_LIMITED = 2;
	public static final int FUNCTIONALITY_SUSPENDED = -1;
	public static final int FUNCTIONALITY_CANCELED = -2;

	/**
	 * Created in addFragments; selectFrag and displaySubsystems toggle their visibility, so
	 * addFragments must run before either is reached.
	 */
	SummaryFragment frS;
	SummaryAccountsFragment frA;
	SummaryMessagesFragment frM;
	SummaryEventsFragment frE;
	IconNavigationButtons frI;

	/**
	 * Published at the end of onCreate, so it refers to the most recently created home activity.
	 */
	public static IconNavigationFragment instance;
	/**
	 * Starts at 200, a value setColoredRow handles in its own branch, and is overwritten by
	 * checkLicense.
	 */
	public static int licenseType = 200;
	public static Context context;
	/**
	 * Static guard so setupStringsA pushes strings into the other screens only once per process.
	 */
	public static boolean stringsNotSet = true;
	/**
	 * False at process start; onPostCreate sets it after the version check so the upgrade path
	 * runs at most once per process.
	 */
	public static boolean systemUpToDate;
	TableRow colorRow;
	TextView connectedTV;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Runs before the layout is inflated; once it succeeds the guard turns the later call from
		// onResume into a no-op.
		setupStringsA ();
		APP_NAME = getResources().getString(R.string.app_name);
		// Static application context used by getAppContext, the days-to-expiry lookup and
		// hideFramentSetting; holding the application context rather than the activity keeps this
		// static from pinning the activity.
		context = getApplicationContext();
		setContentView(R.layout.fragment_test);

		// Both views must be found before checkLicense or onResume reach setColoredRow, which
		// writes to them without null checks.
		colorRow = (TableRow)findViewById(R.id.coloredRow);
		connectedTV = (TextView)findViewById(R.id.is_connected);
		addFragments(); 
		circleMenuInit();
		instance = this;
	}
	
	@Override
	protected void circleMenuInit(){
		// Five icon and label pairs; each pair is wired to the same action.
		aniText =  (TextView)findViewById(R.id.textView1);
		aniText1 = (TextView)findViewById(R.id.textView2);
		aniText2 = (TextView)findViewById(R.id.textView3);
		aniText3 = (TextView)findViewById(R.id.textView4);
		aniText4 = (TextView)findViewById(R.id.textView5);

		aniView = (ImageView)findViewById(R.id.imageView1);
		aniView1 = (ImageView)findViewById(R.id.imageView2);
		aniView2 = (ImageView)findViewById(R.id.imageView3);
		aniView3 = (ImageView)findViewById(R.id.imageView4);
		aniView4 = (ImageView)findViewById(R.id.imageView5);
		
		// If the layout lacks any of the five icons, no listeners are set and no CircleView is
		// added.
		if (aniView == null || aniView1 == null  || aniView2 == null  || aniView3 == null  || aniView4 == null){
			return;
		}

		aniView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				firstCircleButton();
			}
			
		});
		
		aniText.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				firstCircleButton();
			}

		});

		aniView1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				secondCircleButton();
			}

		});
		
		aniText1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				secondCircleButton();
			}

		});

		
		aniView2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				// A sale is only started when ViewUtils.limitedFunctionality returns false; any
				// exception from the check or the launch is swallowed so the menu still closes.
				try {

					if (!ViewUtils.limitedFunctionality(IconNavigationFragment.this)){
						Intent intent = new Intent(IconNavigationFragment.this, SaleNew.class);
						startActivity(intent);
					}
				} catch (Exception e) {
				}
				closeCircleMenu();
			}

		});
		
		aniText2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				try {
					if (!ViewUtils.limitedFunctionality(IconNavigationFragment.this)){
						Intent intent = new Intent(IconNavigationFragment.this, SaleNew.class);
						startActivity(intent);
					}
				} catch (Exception e) {
				}
				closeCircleMenu();
			}

		});

		
		aniView3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				// Purchase entry starts without a functionality check, unlike the sale entry.
				Intent intent = new Intent(IconNavigationFragment.this, PurchaseNew.class);
				startActivity(intent);
				closeCircleMenu();
			}

		});
		
		aniText3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(IconNavigationFragment.this, PurchaseNew.class);
				startActivity(intent);
				closeCircleMenu();
			}

		});

		
		aniView4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				// Task creation likewise has no functionality check.
				Intent intent = new Intent(IconNavigationFragment.this, TaskNew.class);
				startActivity(intent);
				closeCircleMenu();
			}
			
		});
		
		aniText4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(IconNavigationFragment.this, TaskNew.class);
				startActivity(intent);
				closeCircleMenu();
			}

		});
		
		// The overlay goes in at index 1 of the scroll view's parent; bringToFront below then
		// lifts it above every sibling.
		ViewGroup parent = (ViewGroup)findViewById(R.id.scrollView).getParent();
		circleView = new CircleView(this, 200, 200);
		// Size follows the inherited radius plus fixed margins; for example radius 100 gives 360
		// by 160 pixels.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(radius + 260, radius + 60);
		parent.addView(circleView, 1, layoutParams);
		
		// swallow clicks on the circle background
		circleView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
			}
		});
		
		circleView.bringToFront();
		
		circleView.setVisibility(View.GONE);
		
		// The opened flag is cleared before closeCircleMenu so the menu starts in a closed state.
		circleMenuOpened = false;
		closeCircleMenu();
		
		// All ten icon and label views start hidden whatever closeCircleMenu left them as.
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
	
	@Override
	protected  void firstCircleButton(){
		// The first circle entry only closes the menu.
		closeCircleMenu();
	}
	
	@Override
	protected  void secondCircleButton(){
		// Uses the application context to open note creation, then closes the menu.
		Intent intent = new Intent(getApplicationContext(), NoteNew.class);
		startActivity(intent);
		closeCircleMenu();
	}
	
	
	@Override
	public void onPostCreate(Bundle savedInstanceState){
		// Runs after onCreate has bound the header views, so checkLicense can paint them.
		super.onPostCreate(savedInstanceState);
		SetupInvoiceCaptions.setDefaultInvoiceLanguageInit (this);
		// License check comes first, then housekeeping, with the periodic license check given
		// LicenseUtils.milsInADay as its interval.
		checkLicense ();
		HouseKeepingUtils.regularAction(this);
		HouseKeepingUtils.regularLicenseCheck(this, LicenseUtils.milsInADay);
		
		if (!systemUpToDate){
			// When the version check with argument 0 returns true, the initial DB update, the V1
			// data update and the CompanySettings reset run in that order, so the settings
			// singleton is reset after the data changes.
			if (Utils.checkAndSetVersionNumber(context, 0)){
				Utils.initialDBUpdate(context, "");
				DbUtilsData.updateToV1 (context);
				CompanySettings.resetInstance(context);
			}
			// Set even when no upgrade ran, so later recreations in the same process skip the
			// check.
			systemUpToDate = true;
		}
	}

	void checkLicense (){
		// Negative results go to displayCancelledMessage, zero and above paint the header; for
		// example -1 shows the suspended dialog, while -3 matches neither dialog case and changes
		// nothing.
		licenseType = LicenseUtils.hasFullIcense(this);

		if (licenseType < 0){
			displayCancelledMessage(licenseType);
		} else {
			setColoredRow(licenseType);
		}

	}
	@Override
	protected void onResume() {

		// Reads the shared functionality value rather than licenseType, so a suspension recorded
		// elsewhere, such as by the stolen-number check in setColoredRow, shows the dialog on the
		// next resume.
		if (IconNavigationActivity.functionality < 0 ){
			displayCancelledMessage(IconNavigationActivity.functionality);
		} else {
			setColoredRow(licenseType);
		}

		if (!firstStart){
			checkMessages();
			uploadResetMessages ();
			setLanguage ();
		} else {
			firstStart = false;
			// First resume only clears the error log; messages and language wait for later
			// resumes.
			SystemUtils.resetErrorLog(this);

		}

		setupStringsA ();
		// Fragment visibility is recomputed on every resume, which also restores toggle buttons
		// hidden by selectFrag.
		displaySubsystems();
		super.onResume();
	}

	void setColoredRow (int licenseType){
		// A license number equal to LicenseUtils.STOLEN marks functionality suspended and returns
		// before the header is touched; the dialog follows on the next onResume.
		String sn = LicenseUtils.getLicenseNumber(this);
		if (null != sn && sn.equals(LicenseUtils.STOLEN)){
			IconNavigationActivity.functionality = FUNCTIONALITY_SUSPENDED;
			return;
		}
		String colorText = APP_NAME;

		// Value 1 gives the red background, full functionality, a click handled by LicenseUtils
		// and the FREE caption; value 200 keeps the app name and opens SummaryActivity on click;
		// any other value is decided by days to expiry.
		if (licenseType == 1){
			colorRow.setBackgroundResource (R.drawable.background_red_1);
			IconNavigationActivity.functionality = FUNCTIONALITY_FULL;
			colorRow.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					LicenseUtils.openPayPalPage(IconNavigationFragment.this);
				}
			});

			colorText = "Small Business Accounting FREE"; 

		} else if (licenseType == 200) {
			colorRow.setBackgroundResource (R.drawable.background6);
			IconNavigationActivity.functionality = FUNCTIONALITY_FULL;
			colorRow.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v){
					Intent intent = new Intent(getApplicationContext(), SummaryActivity.class);
					startActivity(intent);
				}
			});

		} else {
			// Looked up through the static application context.
			int daysleft = LicenseUtils.daysToExpire(context);

			// A result of exactly 1000 is handled like the 200 branch; zero or more gives a trial
			// caption and TMP, for example 5 days yields the first trial string, " 5 ", then the
			// second; negative gives the free name and LIMITED.
			if (daysleft == 1000) {
				colorText = APP_NAME; 
				colorRow.setBackgroundResource (R.drawable.background6);
				IconNavigationActivity.functionality = FUNCTIONALITY_FULL;
				colorRow.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						Intent intent = new Intent(getApplicationContext(), SummaryActivity.class);
						startActivity(intent);
					}
				});

			} else if (daysleft > -1) {
				LicenseUtils.daysExpressDiscount (this);

				colorText = getResources().getString(R.string.system_trial_expires_1) + " " +  daysleft +  " " +	getResources().getString(R.string.system_trial_expires_2);
				IconNavigationActivity.functionality = FUNCTIONALITY_TMP;
				colorRow.setBackgroundResource (R.drawable.background_red_1);
				connectedTV.setTextColor(Color.WHITE);
				colorRow.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						LicenseUtils.openPayPalPage(IconNavigationFragment.this);
					}
				});
			} else {
				colorRow.setBackgroundResource (R.drawable.background_red_1);
				colorText = getResources().getString(R.string.app_name_free);  
				IconNavigationActivity.functionality = FUNCTIONALITY_LIMITED;
				connectedTV.setTextColor(Color.WHITE);
				colorRow.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						LicenseUtils.openPayPalPage(IconNavigationFragment.this);
					}
				});	
			}
		}

		// Written once here for every branch that gets this far; the stolen case has already
		// returned.
		connectedTV.setText(colorText);

	}

	public void setLanguage () {
		String language = SystemUtils.getLanguage(this);

		// A null or empty language leaves the locale and labels unchanged.
		if (language == null || language.length() == 0){
			return;
		}

		// Changes both the process default locale and this activity's resource configuration;
		// already-inflated views keep old text, so the labels below are set again.
		Locale locale = new Locale(language);
		Locale.setDefault(locale);   
		Configuration config = new Configuration();   

		config.locale = locale;    

		getResources().updateConfiguration(config,     getResources().getDisplayMetrics());

		// The nine grid labels are used without null checks, while the three summary labels below
		// are checked.
		TextView tv = (TextView)  findViewById(R.id.textView00);
		tv.setText(getResources().getString(R.string.money_in));
		tv = (TextView)  findViewById(R.id.textView01);
		tv.setText(getResources().getString(R.string.money_out));
		tv = (TextView)  findViewById(R.id.textView02);
		tv.setText(getResources().getString(R.string.stock));
		tv = (TextView)  findViewById(R.id.textView10);
		tv.setText(getResources().getString(R.string.customers));
		tv = (TextView)  findViewById(R.id.textView11);
		tv.setText(getResources().getString(R.string.calendar_tasks));
		tv = (TextView)  findViewById(R.id.textView12);
		tv.setText(getResources().getString(R.string.messages_notes));
		tv = (TextView)  findViewById(R.id.textView20);
		tv.setText(getResources().getString(R.string.reports));
		tv = (TextView)  findViewById(R.id.textView21);
		tv.setText(getResources().getString(R.string.gen_ledg));
		tv = (TextView)  findViewById(R.id.textView22);
		tv.setText(getResources().getString(R.string.setup_data_exchange));

		tv = (TextView)  findViewById(R.id.textViewEARNED);
		if (tv != null) tv.setText(getResources().getString(R.string.summary_earned));
		tv = (TextView)  findViewById(R.id.textViewSPENT);
		if (tv != null) tv.setText(getResources().getString(R.string.summary_spent));

		tv = (TextView)  findViewById(R.id.description);
		if (tv != null) tv.setText(getResources().getString(R.string.summary_balance_total));

	}

	@Override
	public void createDocumentPrm (){
		// Both overrides lead to the messages tabs screen.
		addAccountsPrm ();
	}

	@Override
	public void addAccountsPrm (){
		Intent intent = new Intent(this, MessagesTabs.class);
		startActivity(intent);
	}

	protected void checkMessages (){
		// Download first, then read; any non-empty stored message re-runs checkLicense so a
		// changed license takes effect on this resume.
		CommunicationsUtils.downloadWebInfoMessage(this);
		if (CommunicationsUtils.readWebInfoMessage(this).length() > 0){
			checkLicense ();
		}
	}
	
	void displayCancelledMessage (int code){
		String text;
		String text2;
		String caption;
		// Only -1 and -2 show a dialog; any other code returns without changing functionality.
		if (code == IconNavigationFragment.FUNCTIONALITY_SUSPENDED){
			IconNavigationActivity.functionality = FUNCTIONALITY_SUSPENDED;
			// Verification starts before the dialog is built.
			verifyLicense ();

			caption = getResources().getString(R.string.dialog_no_license_caption);
			text = getResources().getString(R.string.dialog_no_license_text);

			String deviceid = LicenseUtils.getSystemId(this);
			String installationCode = LicenseUtils.getSecondSystemId(this);

			// Identity lines appear only for non-empty values; with both present the text is the
			// device line, the serial line, a blank line, then the main message.
			text2 = "";
			if (null != deviceid && deviceid.length() > 0){
				text2 = "Device Id: " + deviceid + "\n";
			}

			if (null != installationCode && installationCode.length() > 0){
				text2 += "Serial Nu: " + installationCode + "\n\n";
			}

			final String text3 = text2;
			
			// Type 11 dialog: yes calls into LicenseUtils, no ends the process with
			// System.exit(0).
			new StandardDialogA (this, caption, text3 + text, 11){

				@Override
				protected void clickedYes() {
					LicenseUtils.openPayPalPage(IconNavigationFragment.this);
				}

				@Override
				protected void clickedNo() {
					System.exit(0);
				}
			};

		} else if (code ==  IconNavigationFragment.FUNCTIONALITY_CANCELED){
			IconNavigationActivity.functionality = FUNCTIONALITY_CANCELED;
			
			String deviceid = LicenseUtils.getSystemId(this);
			String installationCode = LicenseUtils.getSecondSystemId(this);

			text2 = "";
			if (null != deviceid && deviceid.length() > 0){
				text2 = "Device Id: " + deviceid + "\n";
			}

			if (null != installationCode && installationCode.length() > 0){
				text2 += "Serial Nu: " + installationCode + "\n\n";
			}
			
			String text3 = text2 + "The copy of the system has been rebuilt with original code modified.\n\n" +
					"This is in breach of the license agreement. You must uninstall the piracy software application.\n\n" + 
					"If you want to purchase the license, you need to contact us by email";
			caption = "LICENSE AGREEMENT BREACHED";
			
			// Type 10 dialog where only OK is handled, and it ends the process.
			new StandardDialogA (this, caption, text3, 10){

				@Override
				protected void clickedOK() {
					System.exit(0);
				}
			};

		} 
	}
	
	void verifyLicense (){
		String deviceid = LicenseUtils.getSystemId(this);
		LicenseUtils.getSecondSystemId(this);
		
		// A null or empty device id calls LicenseUtils.eraseLicenseNotStolen before the
		// verification task runs.
		if (deviceid == null || deviceid.length() == 0){
			LicenseUtils.eraseLicenseNotStolen(this);
		}
		
		// Runs as an asynchronous task; its result is not awaited here.
		VerifyLicenseTask verifyLicenseTask = new VerifyLicenseTask(this, false);
		verifyLicenseTask.execute();
	}
	
	public void setupStringsA (){
		// Each screen's static setStringsA receives this activity; afterwards the adapter is
		// reattached when lv exists and the button names are set, all once per process.
		if (stringsNotSet){
			AccountNew.setStringsA (this);
			SaleNew.setStringsA(this);
			IncomeNew.setStringsA(this);
			PurchaseNew.setStringsA(this);
			ContactNew.setStringsA(this);
			SummarySaleListAll.setStringsA(this);
			SummaryPurchaseListAll.setStringsA(this);
			ReportListActivity.setStringsA(this);
			ScheduleNew.setStringsA(this);
			StockNew.setStringsA(this);
			StockAmountNew.setStringsA(this);
			ExampleActivity.setStringsE(this);
			stringsNotSet = false;
			if (lv != null){
				lv.setAdapter(adapter);
			}
			setButtonsNames();
		}
	}

	/**
	 * These accessors work on IconNavigationActivity.functionality, not a field of this class, so
	 * every screen shares one value.
	 */
	public static int getFunctionality(){
		return IconNavigationActivity.functionality;
	}

	public static boolean isTmpFunctionality (){
		// True for TMP and LIMITED; FULL and both negative codes give false.
		if (IconNavigationActivity.functionality == FUNCTIONALITY_LIMITED || IconNavigationActivity.functionality == FUNCTIONALITY_TMP){
			return true;
		}

		return false; 
	}

	public static void setFunctionality (int functionality){
		IconNavigationActivity.functionality = functionality;	
	}

	void paneSetup () {
		startActivity(new Intent(getApplicationContext(), SetupFragments.class));
	}

	void companyList () {
		startActivity(new Intent(getApplicationContext(), CompanyList.class));
	}

	void addFragments (){
		frS =  new SummaryFragment(); 
		frA =  new SummaryAccountsFragment();
		frM =  new SummaryMessagesFragment();
		frE =  new SummaryEventsFragment();
		frI =  new IconNavigationButtons();

		FragmentManager fm = getFragmentManager();
		// All five replacements go into one transaction; an exception while adding is swallowed
		// and commit still runs with whatever was added.
		FragmentTransaction ft = fm.beginTransaction();

		try {
			ft.replace(R.id.fragment_place_1, frI);
			ft.replace(R.id.fragment_list_place_1, frA);
			ft.replace(R.id.fragment_list_place_2, frM);
			ft.replace(R.id.fragment_list_place_3, frE);
			ft.replace(R.id.fragment_place_3, frS);
		} catch (Exception e) {

		}
		ft.commit();
	}

	public static Context getAppContext() {
		return context;
	}

	void exitSystem (){
		String text;
		String caption;
		caption = getResources().getString(R.string.exit_system_caption);
		text = getResources().getString(R.string.exit_system_text);
		
		// Yes clears the error log, trims the cache, sets the clear-task flag on the launching
		// intent, finishes and exits the process; no only dismisses.
		new StandardDialogA (this, caption, text, StandardDialogA.dlgTypeYesNo){

			@Override
			protected void clickedYes() {
				SystemUtils.resetErrorLog(IconNavigationFragment.this);
				SystemUtils.trimCache(IconNavigationFragment.this);
		        getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				IconNavigationFragment.this.finish();
				System.exit(0);
			}

			@Override
			protected void clickedNo() {
				dialog.dismiss();
			}
		};

	}
	void uploadResetMessages (){
		 MessagesUtils.uploadMessages(this, true, null);
	}
	
	public void selectFrag(View view)
	{
	    FragmentManager fm = getFragmentManager();
	    FragmentTransaction ft = fm.beginTransaction();
	    
	    // The toggle button is found by comparing against each known button id; any other view
	    // toggles the button pad fragment.
	    if (view == findViewById(R.id.buttonList1))
	    {
	    	if(frA.isVisible()){
	    		ft.hide(frA);
	    		// Only hiding is persisted, writing "0" under the section key; showing writes
	    		// nothing.
	    		hideFramentSetting ("DISPLAY ACCOUNT LIST");
	    	} else { 	
	    		ft.show(frA);
	    	}

	    } else if (view == findViewById(R.id.buttonList2)){

	    	if(frM.isVisible()){
	    		ft.hide(frM);
	    		hideFramentSetting ("DISPLAY NOTES & MESSAGES");
	    	} else {
	    		ft.show(frM);
	    	}

	    } else if (view == findViewById(R.id.buttonList3)){

	    	if(frE.isVisible()){
	    		hideFramentSetting ("DISPLAY TASKS & NOTES");
	    		ft.hide(frE);
	    	} else {
	    		ft.show(frE);
	    	}

	    } else if (view == findViewById(R.id.button3)){

	    	if(frS.isVisible()){
	    		hideFramentSetting ("DISPLAY FINANCIALS");
	    		ft.hide(frS);
	    	} else {
	    		ft.show(frS);
	    	}

	    }  else {

	    	if(frI.isVisible()){
	    		hideFramentSetting ("DISPLAY MAIN BUTTON PAD");
	    		ft.hide(frI);
	    	} else {
	    		ft.show(frI);
	    	}
	    }
	    // The clicked toggle is hidden either way; displaySubsystems brings it back on the next
	    // resume.
	    view.setVisibility(View.GONE);
	    ft.commit();
	}
	
		
	void displaySubsystems (){
		FragmentManager fm = getFragmentManager();
	    FragmentTransaction ft = fm.beginTransaction();
	    CompanySettings settings = CompanySettings.getInstance(this);
      	// Refreshes the stored display flags before they are read below.
      	settings.uploadDisplaySettings();
      	Button buttonAccounts = (Button)findViewById(R.id.buttonList1);
      	Button buttonMessages = (Button)findViewById(R.id.buttonList2);
      	Button buttonEvents = (Button)findViewById(R.id.buttonList3);
      	Button buttonFinancials = (Button)findViewById(R.id.button3);
      	Button buttonPad = (Button)  findViewById(R.id.button1);
	    int messCount = MessagesUtils.countUnreadMessages(this);
	    int eventCount = MessagesUtils.countEventsForToday();
	    int accountCount = MessagesUtils.countCashAccounts();
	    
	    // Each list fragment and its button show only when its setting is on and its count is
	    // above zero; for example 3 unread messages with showNotes off still hide both.
	    if (eventCount == 0 || !settings.showTasks){	    	
	    	ft.hide(frE);
	    	buttonEvents.setVisibility(View.GONE);
	    } else {
	    	ft.show(frE);
	    	buttonEvents.setVisibility(View.VISIBLE);
	    }
	    
	    if (messCount == 0 || !settings.showNotes){
	    	ft.hide(frM);
	    	buttonMessages.setVisibility(View.GONE);
	    } else {
	    	ft.show(frM);
	    	buttonMessages.setVisibility(View.VISIBLE);
	    }
	    
	    if (accountCount == 0 || !settings.showBank){
	    	ft.hide(frA);
	    	buttonAccounts.setVisibility(View.GONE);
	    } else {
	    	ft.show(frA);
	    	buttonAccounts.setVisibility(View.VISIBLE);
	    }
	    
	    // The button pad depends only on its setting, not on any count.
	    if (!settings.showButtonPad){
	    	ft.hide(frI);
	    	buttonPad.setVisibility(View.GONE);
	    } else {
	    	ft.show(frI);
	    	buttonPad.setVisibility(View.VISIBLE);
	    }
	    
	    ft.commit();
	    
	}
	
	void hideFramentSetting (String sect){
		// Opens, writes and closes the settings store on each call, using the static application
		// context.
		SettingsDataSource settingsDB = new SettingsDataSource (context);
		settingsDB.open();
		settingsDB.writeRecord(sect, "0");
	    settingsDB.close();
	}
	
	
	
}
