/*
 * Hosts four embedded activities as tabs, indexed in the order they are added: a month calendar,
 * events and tasks (both TaskList, told their type through the ACTION_ extra), and notes. A
 * LocalActivityManager created in onCreate runs those activities and receives this screen's
 * resume, pause and destroy calls. The current tab picks the create action: on the notes tab
 * (index 3) the note item is enabled and new items open NoteNew; elsewhere it is the task item and
 * TaskNew. An optional "value" extra selects the starting tab once creation is done.
 */
package com.sybedex.vbuspro.view;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TabHost;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.calendar.CalendarActivity;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.SystemUtils;

public class TaskTabs extends ExampleActivity {
	
	TabHost tabHost;
	/**
	 * Saved by onCreateOptionsMenu; resetMenu reads it, so that must have run first.
	 */
	Menu menu;
	LocalActivityManager mLocalActivityManager;
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.taskmenu, menu);
        this.menu = menu;
        return true;
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {

		case R.id.home:
			Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
			startActivity(i);		
			finish();
			break;
			
		// Both create items call newItem, which picks the screen from the current tab and not from
		// the item tapped.
		case R.id.task:
			
				newItem();
			
			break;
			
		case R.id.note:
				newItem();
			break;
	    }
	    return super.onOptionsItemSelected(item);
	}

	/**
	 * Enables both create items, then disables the one that does not fit the current tab: task on
	 * the notes tab, note on all others.
	 */
	public boolean resetMenu() {
		int i = tabHost.getCurrentTab(); 
		MenuItem item = menu.findItem(R.id.note);
		item.setEnabled(true);
		menu.findItem(R.id.task).setEnabled(true);
		
		
		switch (i) {
		
		case 3:
			menu.findItem(R.id.task).setEnabled(false);			
			break;
		default:
			menu.findItem(R.id.note).setEnabled(false);
			break;		
		}
		
		resetMenuItems();
		
		return true;
	}


	
	
	void newItem() {
		int i = tabHost.getCurrentTab();

		Intent newIntent = null;
		
		// Index 3 is the notes tab, from the addTab order in onCreate.
		if ( i == 3) {
			newIntent = new Intent(getApplicationContext(), NoteNew.class);
		}
		else {
			newIntent = new Intent(getApplicationContext(), TaskNew.class);
		}

		startActivity(newIntent);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String month = getResources().getString(R.string.task_month);
		String event = getResources().getString(R.string.task_event);
		String task = getResources().getString(R.string.task_task);
		String notes = getResources().getString(R.string.task_notes);

		setContentView(R.layout.list_tabs);
		 tabHost = (TabHost)findViewById(R.id.tab_host);
		// The plain setup() prepares the tab widget; setup(mLocalActivityManager) below is what
		// allows Intent-based tab content.
		tabHost.setup();
		mLocalActivityManager  = new 
				LocalActivityManager(this, true);
		mLocalActivityManager.dispatchCreate(savedInstanceState);

		tabHost.setup(mLocalActivityManager);
		TabHost.TabSpec firstspec=tabHost.newTabSpec("Event"); 
		firstspec.setIndicator(event);
		Intent firstsIntent=new Intent(this, TaskList.class);
		// Both list tabs run TaskList and differ only in the ACTION_ extra.
		firstsIntent.putExtra("ACTION_", "Event"); 

		firstspec.setContent(firstsIntent);

		TabHost.TabSpec secondspec=tabHost.newTabSpec("Task"); 
		secondspec.setIndicator(task);
		Intent secondsIntent=new Intent(this, TaskList.class);
		secondsIntent.putExtra("ACTION_", "Task"); 
		secondspec.setContent(secondsIntent);

		TabHost.TabSpec thirdspec=tabHost.newTabSpec("MONTH"); 
		thirdspec.setIndicator(month);
		Intent thirdIntent=new Intent(this, CalendarActivity.class);
		thirdspec.setContent(thirdIntent);
		
		TabHost.TabSpec fourthspec=tabHost.newTabSpec("NOTES"); 
		fourthspec.setIndicator(notes);
		Intent fourthIntent=new Intent(this, NoteListNoMenu.class);
		Intent i = getIntent();
		String extra1 = i.getStringExtra("value_1");
		// value_1 is passed on to the notes tab only when present.
		if (extra1 != null) {
			fourthIntent.putExtra("value_1", extra1); 
		}

		
		fourthspec.setContent(fourthIntent);

		// The add order sets the tab indexes: 0 month, 1 event, 2 task, 3 notes. resetMenu,
		// newItem and the value extra all rely on it.
		tabHost.addTab(thirdspec);
		tabHost.addTab(firstspec); 
		tabHost.addTab(secondspec);
		tabHost.addTab(fourthspec);

		// Every tab switch updates which create item is enabled.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {			
			@Override
			public void onTabChanged(String tabId) {
				resetMenu();		    
			}
		});

		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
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

	@SuppressWarnings("deprecation")
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		Intent i = getIntent();
		// value holds a tab index as text, so "3" selects notes; text that is not a number is
		// logged and the default tab stays selected.
		String value = i.getStringExtra("value");

		if (value != null && value.length() > 0) {
			try {
				int input = new Integer(value).intValue();
				tabHost.setCurrentTab(input);
			} catch (Exception e) {
				Log.e("SEND", SystemUtils.exceptionMessage(e));
			}
		}
	
		// Sets the menu items for the starting tab.
		resetMenu();
	}
	
}
