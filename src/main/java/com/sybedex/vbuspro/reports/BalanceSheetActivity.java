/*
 * Shows a balance sheet as a list of caption and amount rows. onCreate loads localized captions,
 * sets the layout and header, and calls AccountingUtils.adjustEquity. It then reads asset,
 * liability and equity accounts from AccountDataSource and flattens them into rows for
 * StringDetailsAdapter. Each non-empty section gets an underscore-prefixed title row, one row per
 * account with its formatted balance, an underscore-prefixed total row and a blank spacer. The
 * report icon leads through a permission check to createDocumentPrm, which hands the export to
 * AccountingUtils.reportBalanceSheet.
 */
package com.sybedex.vbuspro.reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.ReportList;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;
import com.sybedex.vbuspro.view.StringDetailsAdapter;
import com.sybedex.vbuspro.view.TheModelObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class BalanceSheetActivity extends ExampleActivity {
	protected ArrayList<HashMap<String, String>> data;
	protected TheModelObjectAdapter adapter;
	/**
	 * These caption labels are static and start as their own key names; setStringsA overwrites
	 * them with localized text on each onCreate, and the change is seen by every instance and
	 * subclass.
	 */
	protected static String AMOUNT = "AMOUNT";
	protected static String ITEM = "ITEM";
	protected static String SALES = "SALES";
	protected static String PAYMENTS = "PAYMENTS";
	protected static String CUSTOMER = "CUSTOMER";
	protected static String QUARTER = "QUARTER";
	protected static String MONTH = "MONTH";
	protected static String CATEGORY = "CATEGORY";
	protected static String TOTAL = "TOTAL";
	protected static String EXPENSES = "EXPENSES";
	protected ListView lv;
	public BalanceSheetActivity() {
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.shortmenu_home, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item opens navigation and finishes this screen, then still falls through to the
		// superclass handler.
		if (item.getItemId() ==  R.id.home) {
			openNavigation();
		finish();
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Order matters: captions are localized before prepareTheData uses TOTAL, the layout is
		// set before any findViewById, and adjustEquity runs before setAdapter reads the equity
		// accounts.
		setStringsA();
		setView();
		setHeader();
		AccountingUtils.adjustEquity(this);
		
		ImageView rf = (ImageView)findViewById(R.id.imageReport);
		rf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				reportPressed();
			}
			});
		
		lv = (ListView)findViewById(R.id.label);
		setAdapter();
		lv.setAdapter(adapter);
	}
		@Override
		public void onBackPressed() {
			// With no second caller, back opens ReportList without finishing this activity, and
			// any exception from starting it is swallowed; otherwise the default back behaviour
			// runs.
			if (getCaller_2() == null) {
			try {
			    final Intent returnActivity = new Intent(getApplicationContext(),
	                    ReportList.class);
				
			    startActivity(returnActivity);
			    
			    }
		        catch (Exception e) {
				}
			}
			else
				super.onBackPressed();	
		}

	protected void setAdapter() {
		data = prepareTheData();
	    adapter = new StringDetailsAdapter(this,  data);
		
	}

	protected void setView() {
		setContentView(R.layout.balance_sheet_list);
		
	}

	protected  void setHeader() {
		TextView textViewHeader = (TextView) findViewById(R.id.textViewHeader);

		String caption = "  " + getResources().getString(R.string.report_balance_sheet_1) + " ";
		// The caption is set only when the current layout has a textViewHeader view.
		if(textViewHeader != null) textViewHeader.setText(caption);
	}

	protected  ArrayList<HashMap<String, String>> prepareTheData() {
		// The data source stays open only for the three account reads and is closed before any
		// rows are built.
		AccountDataSource ds = new AccountDataSource(this);
		ds.open();
		
		ArrayList<HashMap<String, String>> assets = ds.getRecordListAssets();
		ArrayList<HashMap<String, String>> liabilities = ds.getRecordListLiabilities();
		ArrayList<HashMap<String, String>> equity = ds.getRecordListEquity();
		ds.close();
		
		ArrayList<HashMap<String, String>>  returnArrayList = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> am;
		
		String assetsc = getResources().getString(R.string.accounting_assets_c);
		String liabilitiesc = getResources().getString(R.string.accounting_liabilities_c);
		String equityc = getResources().getString(R.string.accounting_equity_c);
		
		// An empty section is left out entirely: no title, total or spacer.
		if (assets.size() > 0 ) {
			am = new HashMap<String, String>( );

			am.put("attribute", "_" + assetsc);
			am.put("value", "");
			returnArrayList.add(am);
			
			// The running total starts at "0.00" and adds each raw BALANCE string; only displayed
			// values go through showMoneyA. For balances 100.00 and 25.50, the total row shows the
			// formatted form of 125.50.
			String total = "0.00";
			
			for (HashMap<String, String> au : assets ) {
				 am = new HashMap<String, String>( );
				 am.put("attribute", au.get("NAME"));
				 String cents = au.get("BALANCE");
				 total = NumberUtils.addMoney(total, cents);

				 am.put("value", NumberUtils.showMoneyA(cents));
					returnArrayList.add(am);
			}
			 am = new HashMap<String, String>( );

			 am.put("attribute", "_" + TOTAL);
			 am.put("value", NumberUtils.showMoneyA(total));
				returnArrayList.add(am);
				am = new HashMap<String, String>( );
				 // Blank spacer row separating this section from the next.
				 am.put("attribute", "");
				 am.put("value", "");
					returnArrayList.add(am);
		}
		// Liabilities follow the same title, accounts, total and spacer pattern.
		if (liabilities.size() > 0 ) {
			am = new HashMap<String, String>( );

			am.put("attribute", "_" + liabilitiesc);
			am.put("value", "");
			returnArrayList.add(am);
			
			String total = "0.00";
			
			for (HashMap<String, String> au : liabilities ) {
				 am = new HashMap<String, String>( );
				 am.put("attribute", au.get("NAME"));
				 String cents = au.get("BALANCE");
				total = NumberUtils.addMoney(total, cents);

				 am.put("value", NumberUtils.showMoneyA(cents));
					returnArrayList.add(am);
			}
			 am = new HashMap<String, String>( );

			 am.put("attribute", "_" + TOTAL);
			 am.put("value", NumberUtils.showMoneyA(total));
				returnArrayList.add(am);
				am = new HashMap<String, String>( );
				 am.put("attribute", "");
				 am.put("value", "");
					returnArrayList.add(am);
		}
		// Equity uses the same pattern; its balances are read after adjustEquity ran in onCreate.
		if (equity.size() > 0 ) {
			am = new HashMap<String, String>( );

			am.put("attribute", "_" + equityc);
			am.put("value", "");
			returnArrayList.add(am);
			
			String total = "0.00";
			
			for (HashMap<String, String> au : equity ) {
				 am = new HashMap<String, String>( );
				 am.put("attribute", au.get("NAME"));
				 String cents = au.get("BALANCE");
				 total = NumberUtils.addMoney(total, cents);

				 am.put("value", NumberUtils.showMoneyA(cents));
					returnArrayList.add(am);
			}
			 am = new HashMap<String, String>( );

			 am.put("attribute", "_" + TOTAL);
			 am.put("value", NumberUtils.showMoneyA(total));
				returnArrayList.add(am);
				am = new HashMap<String, String>( );
				 am.put("attribute", "");
				 am.put("value", "");
					returnArrayList.add(am);
		}

		
		
		return returnArrayList;
	}

    /**
     *Report Button pressed
     */
    public void reportPressed() {
	    
	    	// The check goes through the shared read/write permission dispatcher with REQUEST_RW.
	    	MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, MainActivityPermissionsDispatcherRW.REQUEST_RW);
	    	   
	    }
	public void createDocumentPrm() {
		// The export is produced by AccountingUtils from the activity alone; the list rows in data
		// are not passed to it.
		AccountingUtils.reportBalanceSheet(this,true);
	}

	protected void setStringsA() {
		// Replaces the static defaults with localized captions; this must run before
		// prepareTheData so the total rows show the localized TOTAL.
		AMOUNT = getResources().getString(R.string.report_caption_amount);
		CATEGORY = getResources().getString(R.string.report_caption_category);
		TOTAL = getResources().getString(R.string.report_caption_total);
		MONTH = getResources().getString(R.string.report_caption_month);
		QUARTER = getResources().getString(R.string.report_caption_quarter);
		CUSTOMER = getResources().getString(R.string.report_caption_customer);
		EXPENSES = getResources().getString(R.string.report_caption_expenses);
		ITEM = getResources().getString(R.string.report_caption_item);
		PAYMENTS = getResources().getString(R.string.report_caption_payments);
		SALES = getResources().getString(R.string.report_caption_sales);
	    
	}

}
