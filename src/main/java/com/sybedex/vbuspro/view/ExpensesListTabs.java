/*
 * Builds a two-tab screen that uses vertical buttons in place of tab indicators. The first tab
 * hosts ExpenseAccountList and the second, marked "A-Z", hosts CategoryList. onCreate sets the
 * layout, sizes the buttons, then builds a TabHost on a LocalActivityManager, and resume, pause
 * and destroy are passed on to that manager. Touching a button switches tabs and swaps colours, so
 * the selected button is black on background4 and the other white on background4a.
 */
package com.sybedex.vbuspro.view;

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

public class ExpensesListTabs extends ExampleActivity  {
	  protected TabHost tabHost;
	  protected Account account;	
	  protected String accountId;
	  protected VerticalButton tab1Button;
	  protected VerticalButton tab2Button;
	  protected Menu menu;
	  protected String parentClass = "";		
	  /**
	   * The manager is created in setContent during onCreate, and later lifecycle methods forward
	   * events to it.
	   */
	  protected LocalActivityManager activityGroup;
	  
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        // The layout must be set before createButtons finds the buttons, and the buttons must
	        // exist before setContent sets their text and setTabs adds listeners.
	        setView ();
	        
	        createButtons ();
	        setContent (savedInstanceState);
	    }
	    
	    // The tabs' activities are resumed, paused and destroyed with this screen.
	    @Override
	    protected void onResume() {
	        super.onResume();
	        activityGroup.dispatchResume();
	    }
	    
	    @Override
	    protected void onPause() {
	        super.onPause();
	        activityGroup.dispatchPause(isFinishing());
	    }
	    
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        activityGroup.dispatchDestroy(isFinishing());
	    }
	    
		protected void createButtons ()
			{
			

			// Each button is a third of height1 minus 20 wide and 60 high with a top margin of 10;
			// for a height1 of 920 the width is (920-20)/3 = 300.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((height1-20)/3, 60);
			params.setMargins(0,10,0,0);
			
    		tab1Button = (VerticalButton) this.findViewById(R.id.tab_1);
    		tab1Button.setLayoutParams(params);
    		tab2Button = (VerticalButton) this.findViewById(R.id.tab_2);
    		tab2Button.setLayoutParams(params);

			}

	    protected void setView () {
	        setContentView(R.layout.list_tabs_vertical);
    	    
	    }
	    
		/**
		 * tab_1 selects tab 0 and tab_2 selects tab 1, matching the order in which setContent adds
		 * the tabs; any other view id is ignored.
		 */
		public void tabHandler (View target) {
			if (target.getId() == R.id.tab_1) {
		        tabHost.setCurrentTab(0);
		        tab2Button.setTextColor(Color.WHITE);
		        tab2Button.setBackgroundResource (R.drawable.background4a);
		        tab1Button.setTextColor(Color.BLACK);
		        tab1Button.setBackgroundResource (R.drawable.background4);
			} else if (target.getId() == R.id.tab_2) {
		        tabHost.setCurrentTab(1);
		        tab2Button.setTextColor(Color.BLACK);
		        tab2Button.setBackgroundResource (R.drawable.background4);
		        tab1Button.setTextColor(Color.WHITE);
		        tab1Button.setBackgroundResource (R.drawable.background4a);
			}
			
		}
	    
	    protected void setContent (Bundle savedInstanceState) {
	        
	        String tab1S = "";
	    	String tab2S = "A-Z";
	        
	        tab1Button.setText(tab1S);
	    	tab2Button.setText(tab2S);
	        
	        tabHost = (TabHost)findViewById(R.id.tab_host);
	        tabHost.setup();
	        activityGroup = new LocalActivityManager(this, true);
	        // The saved state is handed to the manager so the embedded tab activities can restore,
	        // and the manager is passed to setup so intent-based tab content can be hosted.
	        activityGroup.dispatchCreate(savedInstanceState);
	        tabHost.setup(activityGroup);
	 
	        // Tab for Expenses
	        TabHost.TabSpec firstspec = tabHost.newTabSpec("firsts");
	        // setting title for the tab
	        firstspec.setIndicator("");
	        Intent firstsIntent = new Intent(this, ExpenseAccountList.class);
	        firstspec.setContent(firstsIntent);
	 
	        // Tab for Categories
	        TabHost.TabSpec secondspec = tabHost.newTabSpec("seconds");
	        secondspec.setIndicator("A-Z");
	        Intent secondsIntent = new Intent(this, CategoryList.class);
	        secondspec.setContent(secondsIntent);
	        
	        // Adding order fixes the tab indexes 0 and 1 that tabHandler switches to.
	        tabHost.addTab(firstspec);
	        tabHost.addTab(secondspec);
	        
	        setTabs ();
	    }
	    
	    protected void setTabs () {

			// Returning true consumes every touch event on the button, so tabHandler runs for each
			// event of a gesture, such as down, move and up.
			tab1Button.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch (View v,MotionEvent evt) {
					tabHandler(v);
					return true;
					
				}
			});

			tab2Button.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch (View v,MotionEvent evt) {
					tabHandler(v);
					return true;
				}
			});	        
	    }
}
