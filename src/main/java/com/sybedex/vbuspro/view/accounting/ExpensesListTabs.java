/*
 * Hosts two tabs in a TabHost whose content runs as embedded activities under a
 * LocalActivityManager, with ExpenseAccountList first and CategoryList second. onCreate sets the
 * layout, sizes the two VerticalButtons, then builds the tabs and attaches touch handlers.
 * Touching a button switches the current tab and swaps the two buttons' colours. The lifecycle
 * calls below are passed on to the embedded activities through the manager.
 */
package com.sybedex.vbuspro.view.accounting;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.VerticalButton;
import com.sybedex.vbuspro.view.CategoryList;

	/**
	 * Expenses Tabs Container
	 *
	 * Displays two tabs:
	 * - Tab 1: Expenses (ExpenseAccountList)
	 * - Tab 2: A-Z (CategoryList)
	 */
	public class ExpensesListTabs extends ExampleActivity {

		protected TabHost tabHost;
		protected String parentClass = "";
		protected Account account;
		protected String accountId;
		protected VerticalButton tab1Button;
		protected VerticalButton tab2Button;
		protected Menu menu;
		/**
		 * Created in setContent, so the resume, pause and destroy overrides rely on onCreate
		 * having run setContent.
		 */
		protected LocalActivityManager mLocalActivityManager;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// The layout must be set before createButtons looks up the buttons, and the buttons
			// must exist before setContent labels them and attaches listeners.
			setView();
			createButtons();
			setContent(savedInstanceState);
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

		protected void createButtons() {
			
			// Each button is a third of height1 less 20 pixels wide; a height1 of 620 gives 200,
			// with a height of 60 and a top margin of 10. Both buttons share this params object.
			int w = (height1-20)/3;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, 60); 
			params.setMargins(0, 10, 0, 0);
			
			tab1Button = (VerticalButton)findViewById(R.id.tab_1);
			tab1Button.setLayoutParams(params);
			tab2Button = (VerticalButton)findViewById(R.id.tab_2);
			tab2Button.setLayoutParams(params);
			
		}
		protected void setView() {

			setContentView(R.layout.list_tabs_vertical);

		}

		/**
		 * The selected button gets black text on background4, and the other gets white text on
		 * background4a.
		 */
		public void tabHandler(View view) {
			if(view.getId() == R.id.tab_1) {
				tabHost.setCurrentTab(0);
				tab2Button.setTextColor(Color.WHITE);
				tab2Button.setBackgroundResource(R.drawable.background4a);
				tab1Button.setTextColor(Color.BLACK);
				tab1Button.setBackgroundResource(R.drawable.background4);
			} else if (view.getId() == R.id.tab_2) {
				tabHost.setCurrentTab(1);
				tab2Button.setTextColor(Color.BLACK);
				tab2Button.setBackgroundResource(R.drawable.background4);
				tab1Button.setTextColor(Color.WHITE);
				tab1Button.setBackgroundResource(R.drawable.background4a);
			}
		}
		protected void setContent(Bundle savedInstanceState) {

			//first tab
			tab1Button.setText("");
			
			//second tab
			tab2Button.setText("A-Z");
			
			tabHost = (TabHost)findViewById(R.id.tab_host);			
			tabHost.setup();

			// The manager runs in single-activity mode, and dispatchCreate passes the saved state
			// on to the embedded activities.
			mLocalActivityManager = new LocalActivityManager(
					this, true);
			mLocalActivityManager.dispatchCreate(savedInstanceState);
			// This second setup, given the manager, lets the tabs take Intents as content.
			tabHost.setup(mLocalActivityManager);

			TabHost.TabSpec mSpec = tabHost.newTabSpec("firsts");
			// Tab indicators are empty or plain text; the visible labels come from the
			// VerticalButtons.
			mSpec.setIndicator("");
			Intent mIntent = new Intent(this, ExpenseAccountList.class); 
			mSpec.setContent(mIntent);
			
			TabHost.TabSpec mSpec2 = tabHost.newTabSpec("seconds");
			mSpec2.setIndicator("A-Z"); 
			mIntent = new Intent(this,  CategoryList.class);
			mSpec2.setContent(mIntent);
			
			// The order of addition fixes indices 0 and 1, which tabHandler uses.
			tabHost.addTab(mSpec);
			tabHost.addTab(mSpec2);
			setTabs();

		}
		
		protected void setTabs(){
			// Returning true consumes every touch event, so tabHandler runs for each event of a
			// gesture, not once per tap.
			tab1Button.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					tabHandler(view);
					return true;

				}
			});
		
			tab2Button.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					tabHandler(view);
					return true;

				}
			});
			
		}
	}
