/*
 * Hosts the organiser screens as tabs of a TabHost whose intent-based content runs under a
 * LocalActivityManager, which this activity passes its create, resume, pause and destroy calls to.
 * Tabs are added as calendar (index 0), events list (1) and tasks list (2), and menu enabling, new
 * items and batch delete all switch on that index. The batch menu opens a one-choice dialog that
 * leads to deleteList, which reaches the current tab's list activity through the static instance
 * fields that TaskList and TaskListEvent set in onCreate.
 */
package com.sybedex.vbuspro.view.organiser;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.calendar.CalendarActivity;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogList;
import com.sybedex.vbuspro.view.sales.ActionAdapterA;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskTabs extends ExampleActivity {
	
    TabHost tabHost;
    Menu menu;
    LocalActivityManager mLocalActivityManager;
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
 		
	    // Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.taskmenu, menu);
	    // Kept so resetMenu can change enablement later; resetMenu needs this set before it runs.
	    this.menu = menu;
        return true;
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) { 
	    switch (item.getItemId()) {
	        case R.id.home: 
	        	openNavigation();
	        	// Finishes after opening navigation; every branch still hands the item on to the
	        	// superclass.
	        	finish();
	            break; 	        
	        case R.id.processBatch: 
	        	processBatch();
	            break;
	        case R.id.task: 
	        	newItem();
	            break;
	    }
	    return super.onOptionsItemSelected(item); 
	}
    
    public boolean resetMenu() {
    	int current = tabHost.getCurrentTab();
    	MenuItem item = menu.findItem(R.id.task);
    	item.setEnabled(true);
    	MenuItem item3 = menu.findItem(R.id.processBatch);

    	// Batch processing is off on tab 0, the calendar, which has no checkable list; New is
    	// always enabled.
    	switch(current) {
    	
    	case 0:
    		item3.setEnabled(false);
    		break;
     	default:
    		item3.setEnabled(true);
    		break;
    	}
    	resetMenuItems();
    	return true;
    }
   
    void newItem() {
		Intent intent;
		int current = tabHost.getCurrentTab();
		if(current == 3)
			intent = new Intent(getApplicationContext(), NoteNew.class);
		else {
			 intent = new Intent(getApplicationContext(), TaskNew.class);
			 // Tab 2 is the tasks list, so its new record carries TaskNew.TASK as the value extra.
			 if(current == 2)
				 intent.putExtra("value", TaskNew.TASK);
		}

	    startActivity(intent);	
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   String MONTH = getResources().getString(R.string.task_month);
	   TextView month = (TextView) ViewUtils.tabCaptionView(this, MONTH, 3);
	   
	   String EVENT = getResources().getString(R.string.task_event);
	   TextView event = (TextView) ViewUtils.tabCaptionView(this, EVENT, 3);
	   
	   String TASK = getResources().getString(R.string.task_task);
	   TextView task = (TextView) ViewUtils.tabCaptionView(this, TASK, 3);

	   String NOTES = getResources().getString(R.string.task_notes);
	   ViewUtils.setTabsView(new TextView[]{month, event, task});
	   
	   setContentView(R.layout.list_tabs);
	   tabHost=(TabHost)findViewById(R.id.tab_host);
	   tabHost.setup();
	      
	   // Intent-based tabs need this manager; dispatchCreate with the saved state runs before the
	   // manager is handed to the TabHost.
	   mLocalActivityManager = new LocalActivityManager(this, true);
	   mLocalActivityManager.dispatchCreate(savedInstanceState);
	   tabHost.setup(mLocalActivityManager);
	   
       TabHost.TabSpec ev = tabHost.newTabSpec("Event");
       ev.setIndicator(event);
       Intent eventIntent = new Intent(this, TaskListEvent.class);
       // ACTION_ selects the record type the list shows; TaskList reads it in onCreate.
       eventIntent.putExtra("ACTION_", "Event");
       ev.setContent(eventIntent);

       TabHost.TabSpec tk = tabHost.newTabSpec("Task");
       tk.setIndicator(task);
       Intent taskIntent = new Intent(this, TaskList.class);
       taskIntent.putExtra("ACTION_", "Task");
       tk.setContent(taskIntent);

       TabHost.TabSpec mt = tabHost.newTabSpec("MONTH");
       mt.setIndicator(month);
       Intent monthIntent = new Intent(this,
    		   CalendarActivity.class);
       mt.setContent(monthIntent);

       TabHost.TabSpec tc = tabHost.newTabSpec("NOTES");
       tc.setIndicator(NOTES);
       Intent crmIntent = new Intent(this, NoteListNoMenu.class);
       // value_1 from this screen's intent is passed on to the notes list when present.
       String value = getIntent().getStringExtra("value_1");
	   if(value != null)
		 crmIntent.putExtra("value_1", value);
       tc.setContent(crmIntent);

       /** Add the TabSpec to the TabHost to display. */

       tabHost.addTab(mt);
       
       // The add order fixes the indices used elsewhere: month 0, event 1, task 2.
       tabHost.addTab(ev);
       tabHost.addTab(tk);
       
       tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String arg0) {
				// Refreshes menu enablement for the new tab index.
				resetMenu();
			}
		});

       // Keeps the soft keyboard hidden when the screen opens.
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
		// isFinishing tells the child activities whether they end along with this screen.
		mLocalActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(isFinishing());
	}

    @Override
	public void onPostCreate(Bundle savedInstanceState) {

    	super.onPostCreate(savedInstanceState);
 		// An optional value extra picks the starting tab, e.g. "2" opens the tasks list; a
 		// non-numeric value is logged and the default tab is kept.
 		String value = getIntent().getStringExtra("value");
 		if(value != null && value.length() > 0) {
 			try {
 				int next = new Integer(value);
 				tabHost.setCurrentTab(next);
 			}
 			catch(Exception e) {
 				Log.e("SEND", SystemUtils.dumpException(e));
 			}
 		}
 		resetMenu();
    }


    void processBatch() {
 		tabHost.getCurrentTab();
		ArrayList<HashMap<String, String>> list = 
				new ArrayList<HashMap<String, String>>();
		final String DELETE_CAPTION = 
				getResources().getString(R.string.delete_messahe_caption);
		// A single action labelled with the upper-cased delete caption; ActionAdapterA receives
		// BLUE as its value.
		final String[] items = new String[] {
				 DELETE_CAPTION.toUpperCase() };

		for (String item : items) {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("attribute", item);
			map.put("value", "BLUE");
			list.add(map);

		}
		 
		String PROCESS = getResources().getString(R.string.process_list);
		ActionAdapterA adapter = new ActionAdapterA(this, list);
		
		final StandardDialogList dialog = new StandardDialogList (TaskTabs.this,
				PROCESS, "", adapter);
		
		dialog.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
			@Override
			public void onItemClick(AdapterView<?> parentView, View childView,
					int position, long id) {
				dialog.closeDialog();
				// The match ignores case, so the upper-cased label still equals the original
				// caption.
				if(items[position].equalsIgnoreCase(DELETE_CAPTION))
				{
					//call delete
					deleteList();
				}
			}
		});

	}

    void deleteList() {
        // Routes to the list behind the current tab through the static instance each list activity
        // records; the calendar tab and any other index do nothing.
        int current = tabHost.getCurrentTab();
        switch(current) {
        case 1 : // event
        	TaskListEvent.instance.deleteList();
        	break;
        case 2: //task
        	TaskList.instance.deleteList();
        	break;
        case 0: //calendar
        	//fall through
        default:
        	break;
        }
    }
}
