/*
 * Shows one task or event from intent extras, colours its header row by importance and offers
 * delete, edit, home and event-generation actions from the options menu. onCreate copies the
 * extras into the string fields and takes an optional parcelled contact. deleteItem and
 * createEvents later use taskId, actionS and contact to choose what to remove or create and which
 * screen to open next. resetMenu runs from onPostCreate and hides the events item only if
 * onCreateOptionsMenu has already stored the menu. The static helpers delete tasks from any
 * Context without this screen.
 */
package com.sybedex.vbuspro.view.organiser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Task;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.TasksDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.view.contact.ContactDetailsTabs;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TaskDetails extends ExampleActivity {
	
	/**
	 * Id from the "ID" extra; it is the key for deleting, loading and editing, and becomes the
	 * schedule value of every generated event.
	 */
	String taskId;
	protected Menu menu;
	/**
	 * Set only when the intent bundle holds a non-null "contact_instance" parcelable; deleteItem
	 * uses it to pick the screen to return to.
	 */
	Contact contact = null;
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        MenuInflater inflater = getMenuInflater();
       
        inflater.inflate(R.menu.detailmenu_task, menu);
    	// Stored so resetMenu can reach the events item; before this runs the field is null and
    	// resetMenu skips the hiding step.
    	this.menu = menu;
        
        return super.onCreateOptionsMenu(menu);

    }
    
	
    public boolean resetMenu()
    {
    	if (menu != null) {
    		// An event record cannot produce further events, so its events item is hidden and
    		// disabled; this check ignores case, the one in onCreate does not.
    		if (actionS != null &&
    			actionS.equalsIgnoreCase("Event")) 
    		{
    		  MenuItem item1 = menu.findItem(R.id.events);
    			if (item1 != null)
    			{
    				item1.setVisible(false);
    				item1.setEnabled(false);
    			}
			}
		}
    	
		resetMenuItems();

    	
		return super.onPrepareOptionsMenu(menu);
    }
    
    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
      case R.id.delete:
    	   deleteItem();
    	  break;
      case R.id.edit:
    	  editItem();
    	  break;
      case R.id.home:
    	  openNavigation();
    	   finish();
    	  break;
      // No break follows, but this is the last case, so control simply reaches the return.
      case R.id.events:
    	  createEvents();
      }
      return super.onOptionsItemSelected(item);
    }  

    TextView commentView;
    TextView todoView;
    TextView dateView;
    TextView memoView;
    TextView endDateView;
    TextView importanceView;
    
    /**
     * Replaced in onCreate by the "ACTION_" extra, which is null when absent, so every check tests
     * for null first.
     */
    String actionS = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        setContentView(R.layout.task_details);
        
        commentView = 	(TextView)findViewById(R.id.comment);
        todoView = 		(TextView)findViewById(R.id.to_do);
        dateView = 		(TextView)findViewById(R.id.date);
        endDateView = 	(TextView)findViewById(R.id.end_date);
        importanceView =(TextView)findViewById(R.id.importance);
        memoView = 		(TextView)findViewById(R.id.memo);

        Intent in = getIntent();
        
        todoS = in.getStringExtra("TO_DO");
        commentS = in.getStringExtra("COMMENT_");
        importanceS = in.getStringExtra("IMPORTANCE");
        memoS = in.getStringExtra("MEMO");
        dateS = in.getStringExtra("DATE_");
        endDateS = in.getStringExtra("SCHEDULE_END_DATE");
        actionS = in.getStringExtra("ACTION_");
        
        // INVISIBLE hides the end date for events while keeping its space in the layout.
        if (actionS != null && actionS.equals("Event")) {
        	endDateView.setVisibility(View.INVISIBLE);
        }
        taskId = in.getStringExtra("ID");
       

        
        commentView.setText(commentS);
        dateView.setText(dateS);
        todoView.setText(todoS);
        memoView.setText(memoS);
        endDateView.setText(endDateS);

        TableRow tabBack = (TableRow) findViewById(R.id.coloredRow);
        
        // Only "Priority" (red) and "Important" (yellow) recolour the row; any other or empty
        // value keeps the layout's background.
        if ((importanceS != null) &&
        	(importanceS.length() > 0))
        {
	        if (importanceS.equals("Priority")) 
	        {
	        	tabBack.setBackgroundResource(R.drawable.background_red);
	        }
	        else if (importanceS.equals("Important")) 
	        {
	        	tabBack.setBackgroundResource(R.drawable.background_yellow);
	        }
        }
        
        Intent intent = getIntent();
         
        if (intent != null) {
	          Bundle bundle = intent.getExtras();
	          if (bundle != null) {
	        	 
	            Contact c = (Contact)(bundle.getParcelable("contact_instance"));
	          
	            if (c != null)
	            {
	            	contact = c;
	            }
	          }
        }
        
    
        animation();

    	return;
    }
    
    @Override
    public void onBackPressed() {
    	// When getCaller_2 returns null, back opens navigation and finishes this screen instead of
    	// the default back step; exceptions there are ignored.
    	if (getCaller_2() == null) {
    		try{
	    	    openNavigation();
	    	    finish();
    		} catch (Exception e) {
    			
    		}
    	} else {
    		super.onBackPressed();
    	}
    
    }
    
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        //check menu
        resetMenu();
    }
	
	void animation() {
		//animation
		CompanySettings settings = CompanySettings.getInstance(this);
		
    	// Animation is a company-wide setting; when it is off the header row stays still.
    	if (!settings.isAnimated()) {
    		return;
    	}
    	
    	 Animation bar = AnimationUtils.loadAnimation(this, R.anim.baranimation);  
         TableRow tx = (TableRow) findViewById(R.id.coloredRow);
         tx.startAnimation(bar);
	}
	/**
	 * These defaults are overwritten in onCreate by getStringExtra, which yields null for a
	 * missing extra.
	 */
	String todoS = "";
	String commentS = "";
	String memoS = "";
	String importanceS = "";
	String dateS = "";
	String endDateS = "";
	void deleteItem()
	{
		TasksDataSource ds = new TasksDataSource(this);
		ds.open();
		
		// The task row goes first; only records whose action equals TaskNew.TASK also remove
		// related records under the same id.
		ds.deleteRecord(taskId);
		if (actionS != null &&
			actionS.equals(TaskNew.TASK))
		{
			ds.deleteRelatedRecords(taskId);
		}

		ds.close();
		
		
		//Delete order record with this id if any
		OrderDataSource orDs = new OrderDataSource(this);
		orDs.open();
		
		// Any order record stored under the same id is removed as well.
		orDs.deleteRecord(taskId);
		orDs.close();

		Intent intent = null;
		// Without a contact the user goes to the task tabs; with one, the contact's tab screen
		// opens with "value" = "2" and the contact parcel.
		if (contact == null) {
			
			intent = new Intent(getApplicationContext(), TaskTabs.class);
		} else {
			intent = new Intent(getApplicationContext(), ContactDetailsTabs.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("contact_instance", contact);
			intent.putExtra("value", "2");
			intent.putExtras(bundle);
		}
		
		startActivity(intent);
	}
	
	/**
	 * Fetches every task the source reports as older than date and deletes each one within a
	 * single open connection.
	 */
	public static void deleteTaskOlderDate(Context context, Date date)
	{
		TasksDataSource ds = new TasksDataSource(context);
		ds.open();
	
		List<Task> list = ds.getRecordsOlderDate(date);
		
		for (Task task : list)
		{
			ds.deleteRecord(task);
		}
		ds.close();
	}
	
	public static void deleteTheTask(Context context, Task theTask)
	{
		TasksDataSource ds = new TasksDataSource(context);
		ds.open();
	
		ds.deleteRecord(theTask);

		ds.close();
	}

	/**
	 * Expands the stored task into one event per calendar day from its start to its end inclusive,
	 * each a copy of the task with setSchedule(taskId), action EVENT and equal start and end. Any
	 * exception ends the method without opening the task tabs.
	 */
	void createEvents()
	{
	    try{
			TasksDataSource ds = new TasksDataSource(this);
			ds.open();
			 
			Task task = ds.getRecordWithId(taskId);
			
			
			Date schedule_start_date_racc = task.getDate();
			Date schedule_end_date_racc = task.getEndDate();
			
			Calendar calendar = Calendar.getInstance();
			// The calendar keeps the start's time of day, so every generated date has that same
			// time.
			calendar.setTime(schedule_start_date_racc);
			
			Date currentValue = schedule_start_date_racc;
			
		    // Example: start Mon 10:00, end Wed 09:00 creates Mon 10:00 and Tue 10:00; Wed 10:00
		    // is after the end, so the loop stops. An end before the start creates nothing.
		    while (currentValue.after(schedule_end_date_racc) == false) {
		    	Task taskClone = new Task(task);
		    	taskClone.setSchedule(taskId);
		    	taskClone.setDate(currentValue);
		    	taskClone.setEndDate(currentValue);
		    	taskClone.setAction(TaskNew.EVENT);

				ds.createRecord(taskClone);
				
				// Adding to DAY_OF_YEAR carries into month and year, so schedules crossing month
				// or year ends keep advancing one day.
				calendar.add(Calendar.DAY_OF_YEAR, 1);
				currentValue = calendar.getTime();
		    }
		    
			ds.close();
            
     		Intent intent = new Intent(getApplicationContext(), TaskTabs.class);
    		startActivity(intent);
    		
	    } catch (Exception e) {
	    	
	    }
	}
	
	void editItem()
	{
		 Intent intent = new Intent(getApplicationContext(), TaskNew.class);
		 intent.putExtra(ExampleActivity.CALLER, this.getClass().getName());
		 intent.putExtra("ID", taskId);
		 startActivity(intent);
	}


}
