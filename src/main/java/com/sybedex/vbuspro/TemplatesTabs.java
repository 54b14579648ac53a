/*
 * Shows three tabs, each running an embedded list activity through a LocalActivityManager:
 * templates, regular scheduled payments, and interest or depreciation schedules. The two schedule
 * tabs open the same list with complementary "attribute" conditions on ORDER_TYPE_QUALIFIER.
 * Resume, pause and destroy are passed on to the manager. The "value" extra chooses the starting
 * tab, and the insert item opens the new-record screen for the selected tab.
 */
package com.sybedex.vbuspro;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.view.InterestNew;
import com.sybedex.vbuspro.view.sales.ScheduleNew;
import com.sybedex.vbuspro.view.sales.SchedulePaymentsList;
import com.sybedex.vbuspro.view.sales.TemplateList;
import com.sybedex.vbuspro.view.sales.TemplateNew;

public class TemplatesTabs extends ExampleActivity {
	
	/**
	 * Tab tags; newData uses the order in which tabs are added, not these strings.
	 */
	static final String SETUP_TEMPLATES 	= "TEMPLATES";
	static final String SETUP_REG_PAYMENTS  = "REG_PAYMENTS";
	static final String SETUP_INT_PAYMENTS 	= "INT_PAYMENTS";
	
	TabHost tabHost;
	LocalActivityManager mLocalActivityManager;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}

	/**
	 * Home opens navigation and finishes this screen, and insert creates a record for the current
	 * tab. Every case still returns the superclass result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.home: 
			openNavigation();
			finish();
			break;

		case R.id.insert: 
			newData();
			break;

		default:
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String sTemplates = getResources().getString(R.string.setup_template);
		String sRegPayments = getResources().getString(R.string.setup_schedule);
		String sIntPayments = getResources().getString(R.string.setup_schedule_interest);
		
		// Get TabHost Reference
		setContentView(R.layout.list_tabs);

		tabHost = (TabHost) findViewById(R.id.tab_host);

		tabHost.setup();

		// The manager needs dispatchCreate before tabHost.setup(manager), because tabs with Intent
		// content start their activities through it.
		mLocalActivityManager = new LocalActivityManager(this, true);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		tabHost.setup(mLocalActivityManager);

		TabSpec tab1 = tabHost.newTabSpec(SETUP_TEMPLATES);
		tab1.setIndicator(sTemplates);
		Intent intent = new Intent(this, TemplateList.class);
		intent.putExtra("value_5", "NO_MENU");
		tab1.setContent(intent);

		// Tab 2
		TabSpec tab2 = tabHost.newTabSpec(SETUP_REG_PAYMENTS);
		tab2.setIndicator(sRegPayments);
		
		Intent intent2 = new Intent(this, SchedulePaymentsList.class);
		// This clause lists every qualifier except Interest and Depreciation, and tab 3 lists only
		// those two, so each schedule shows in exactly one tab.
		intent2.putExtra("attribute", "ORDER_TYPE_QUALIFIER NOT IN ('Interest', 'Depreciation')");
		intent2.putExtra("value_5", "NO_MENU");
		tab2.setContent(intent2);

		// Tab 3
		TabSpec tab3 = tabHost.newTabSpec(SETUP_INT_PAYMENTS);
		tab3.setIndicator(sIntPayments);
		Intent intent3 = new Intent(this, SchedulePaymentsList.class);
		intent3.putExtra("attribute", "ORDER_TYPE_QUALIFIER  IN ('Interest', 'Depreciation')");
		intent3.putExtra("value_5", "NO_MENU");
		tab3.setContent(intent3);

		// Adding all TabSpec to TabHost
		tabHost.addTab(tab1); // Adding tab1 tab
 		tabHost.addTab(tab2); // Adding tab2 tab
 		tabHost.addTab(tab3); // Adding tab3 tab
				
		// A CALLER extra from the starting intent is copied into all three tab intents.
		String caller = getIntent().getStringExtra(CALLER);		
		if (caller != null && caller.length() > 0) {
			intent.putExtra(CALLER, caller);
			intent2.putExtra(CALLER, caller);
			intent3.putExtra(CALLER, caller);
		}
	    //disable keyboard popup
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	} 
	
	// The tabs' activities are resumed, paused and destroyed with this screen.
	@Override
	protected void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mLocalActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(isFinishing());
	}

	/**
	 * Reads "value" as a tab index, 0 to 2, once the tabs exist. A non-numeric value throws
	 * NumberFormatException, which is logged, and the first tab stays selected.
	 */
	@Override 
	public void onPostCreate (Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		String action = getIntent().getStringExtra("value");		
		if (action != null && action.length()>0) {
			try {
				int value = new Integer(action);
				tabHost.setCurrentTab(value);
			} catch (Exception e) {
				Log.e("SEND", ""+SystemUtils.dumpException(e));
			}
		}
	} 

	/**
	 * Tab 1 opens ScheduleNew and tab 2 opens InterestNew; tab 0 or any other index falls to
	 * default and opens TemplateNew.
	 */
	void newData() {
		 int i = tabHost.getCurrentTab();
		 Intent intent;
		 switch (i) {
		default:
			intent = new Intent(this.getApplicationContext(), TemplateNew.class);
			startActivity(intent);
			break;
		case 1:
			intent = new Intent(this.getApplicationContext(), ScheduleNew.class);
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(this.getApplicationContext(), InterestNew.class);
			startActivity(intent);
			break;
		}
	}
}
