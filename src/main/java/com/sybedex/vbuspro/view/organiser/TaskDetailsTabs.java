/*
 * Hosts two embedded activities, a month calendar and an event list, in a TabHost switched by two
 * vertical buttons. onCreate sets the layout, sizes the buttons, then builds the tabs through a
 * LocalActivityManager whose resume, pause and destroy calls are forwarded from this activity's
 * lifecycle. Touching a button selects its tab and swaps the two buttons' colours and backgrounds.
 */
package com.sybedex.vbuspro.view.organiser;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.calendar.CalendarActivity;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.VerticalButton;

public class TaskDetailsTabs extends Activity {
    
    protected TabHost tabHost;
        
	protected VerticalButton tab1Button;
	protected VerticalButton tab2Button;
	/**
	 * Created in setContent; the lifecycle forwards below assume onCreate has already built it.
	 */
	protected LocalActivityManager mLocalActivityManager;
	
    protected void setView()
    {
        setContentView(R.layout.list_tabs_vertical);
     }
     
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: setContent labels the buttons and attaches their listeners, so
        // createButtons must look them up first.
        super.onCreate(savedInstanceState);
 
        //set the layout
        setView();
        
        //call for buttons
        createButtons();
        
        //Setting the content for each tab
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
        // isFinishing tells the manager whether the embedded activities end together with this
        // one.
        mLocalActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocalActivityManager.dispatchDestroy(isFinishing());
    }
    
    //Buttons
    @SuppressWarnings("deprecation")
	protected void createButtons()
    {
    	WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
    	Display display = getWindowManager().getDefaultDisplay();

    	Point size = new Point();

    	display.getSize(size);

    	int height = size.y;


        
        // Width is a third of the screen height less 20 px, height 60 px; e.g. a 1000 px tall
        // screen gives (1000-20)/3 = 326 px after integer division.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((height-20)/3, 60);
        lp.setMargins(0, 10, 0, 0);
    	
        tab1Button = (VerticalButton) findViewById(R.id.tab_1);
        tab1Button.setLayoutParams (lp);

        tab2Button = (VerticalButton) findViewById(R.id.tab_2);
        tab2Button.setLayoutParams (lp);

        // For Arabic both labels are set to 16, in scaled pixels, the default unit of setTextSize.
        if (SystemUtils.isArabic(this) == true) {
    		tab1Button.setTextSize(16);

        	tab2Button.setTextSize(16);
    	}

    }
    

    
    // Tabs
    public void tabHandler(View view)
    {
        //Switch to the tab of the pressed button and highlight that button
        if(view.getId() == R.id.tab_1) {
            // The selected button gets black text on background4, the other white text on
            // background4a.
            tabHost.setCurrentTab(0);
	        tab2Button.setTextColor(Color.WHITE);
	        tab2Button.setBackgroundResource(R.drawable.background4a);

	        tab1Button.setTextColor(Color.BLACK);
	        tab1Button.setBackgroundResource(R.drawable.background4);
        } else if(view.getId() == R.id.tab_2) {
	        tabHost.setCurrentTab(1);
	        tab2Button.setTextColor(Color.BLACK);
	        tab2Button.setBackgroundResource(R.drawable.background4);
	        tab1Button.setTextColor(Color.WHITE);
	        tab1Button.setBackgroundResource(R.drawable.background4a);
        }
 
    }

    // Set the Tabs
    @SuppressWarnings("deprecation")
	protected void setContent(Bundle savedInstanceState)
    {
        
        // Setting the labeles
        
    	String taskMonth = getResources().getString(R.string.task_month);
    	String taskEvent = getResources().getString(R.string.task_event);

    	 tab1Button.setText(taskMonth);
         tab2Button.setText(taskEvent);
     
        
        // Creating the Tabs, for each labeled button
        tabHost = (TabHost) findViewById(R.id.tab_host);        
        // The plain setup() is followed by setup with the manager, which is what lets intents
        // serve as tab content.
        tabHost.setup();
        // true selects single mode, so the manager keeps at most one embedded activity resumed.
        mLocalActivityManager = new LocalActivityManager(this, true);
        // Restores the embedded activities' state from savedInstanceState when there is one.
        mLocalActivityManager.dispatchCreate(savedInstanceState);

        tabHost.setup(mLocalActivityManager);
        
        // Initialize a TabSpec for each tab and add it to the TabHost
        TabHost.TabSpec spec1 = tabHost.newTabSpec("calendar");
        spec1.setIndicator(taskMonth);
        Intent calendarIntent = new Intent(this, CalendarActivity.class); 
        spec1.setContent(calendarIntent);
 
        TabHost.TabSpec spec3 = tabHost.newTabSpec("taskList");
        spec3.setIndicator(taskEvent);
        Intent taskListIntent = new Intent(this, TaskListEvent.class);
        spec3.setContent(taskListIntent);
        // Uses the "ACTION_" key with value "Event", the same key and value TaskDetails checks.
        taskListIntent.putExtra("ACTION_", "Event");

       // Add the tabs  to the TabHost to display.
        tabHost.addTab(spec1);
        // Tab indexes follow the order added: calendar 0, event list 1, matching the indexes in
        // tabHandler.
        tabHost.addTab(spec3);
        
        setTabs();
    }
    
    protected void setTabs()
    {
           // onTouch returns true, consuming every touch event, so tabHandler runs for each down,
           // move and up event of a touch and no click is generated.
           tab1Button.setOnTouchListener(new View.OnTouchListener() {

   	   		@Override
   	   		public boolean onTouch(View v, MotionEvent event) {     
   	   		tabHandler(v);
   	   		return true;
   	   	}
       });
       
       tab2Button.setOnTouchListener(new View.OnTouchListener() {

   	   		@Override
   	   		public boolean onTouch(View v, MotionEvent event) {      
   	   		tabHandler(v);
   	   		return true;
   	   	}
       });

     }

 
}
