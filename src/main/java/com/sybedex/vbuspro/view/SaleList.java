/*
 * Shows a list of sale orders filtered by a date range, with the summed total above it; the range
 * comes from an interval bar, left/right arrows or two date pickers. Each handler that changes the
 * range updates startDate and endDate and then calls resetTheList, which rebuilds the adapter and
 * the total from the filter that getSql returns. The same filter drives order lookup on click and
 * CSV export, and the chosen range labels the report header. Protected hooks (setup, resetScreen,
 * getSql, getDetailsIntent) let subclasses change the filter and the detail screen. The static
 * calStatus keeps the chosen interval button for later instances, and an optional animated bar
 * menu fans icons out along a quarter-circle path and folds them back.
 */
package com.sybedex.vbuspro.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.RotateAndTranslateAnimation;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class SaleList  extends ExampleActivity {
	
	/**
	 * Durations in milliseconds for the bar-menu animations: 800 for moving and rotating icons
	 * outward, 100 for icon fades (labels use three times this), and 1100 for the closing
	 * animations.
	 */
	int EXPAND_CRCL_TIME = 800;
	int EXPAND_CRCL_TIME_1 = 100;
	int SHRINK_CRCL_TIME = 1100;
	/**
	 * Ids passed to showDialog by the two date fields and matched in onCreateDialog to pick the
	 * start or end date picker.
	 */
	static final int DATE_DIALOG_ID = 999;
    static final int END_DATE_DIALOG_ID = 998;
	
	/**
	 * True while the bar menu is open; barMenu flips it, openVBarMenu sets it and closeBarMenu
	 * clears it.
	 */
	protected boolean barMenuOpened;
	protected ImageView aniView; 
	protected ImageView aniView1; 
	protected ImageView aniView2; 
	protected ImageView aniView3; 
	protected ImageView aniView4; 
	
	protected TextView aniText;
	protected TextView aniText1;
	protected TextView aniText2;
	protected TextView aniText3;
	protected TextView aniText4;
	
	
	protected ListView lv;
	protected TextView textTop;
	protected OrderDataSource datasource;
	protected OrderAdapter adapter;
	/**
	 * Starting vertical translation, in pixels, of each bar-menu icon before it moves along the
	 * arc.
	 */
	protected int coordinateX0 = 5;
	
	/**
	 * Placeholder values; initDate replaces them with today's date before any date picker is
	 * built, and month is zero-based as Calendar returns it.
	 */
	protected int year = 1900;
    protected int month = 1;
    protected int day = 0;
    protected int yearEnd = 1900;
    protected int monthEnd = 1;
    protected int dayEnd = 0;
    /**
     * Interval code chosen on the calendar bar: 6 steps by day, 3 by week, 2 by month and 1 drops
     * the date filter; the default 2 makes the arrows step by month until a button is pressed.
     */
    protected int interval = 2;
     
    /**
     * Dates as text used directly in the SQL filter; an empty string means that side of the range
     * has no bound.
     */
    protected String startDate = "";
    protected String endDate = "";
    
    /**
     * Rows of the last query built by setAdapter; reportPressed sends exactly these rows to the
     * report and does nothing when the list is empty.
     */
    protected ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    
    /**
     * Report and CSV title, set as a side effect of each getSql call.
     */
    protected String titleStr = "";
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }			
    
	@Override			
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    // Both cases fall through to the superclass handler after acting, so it still sees every
	    // item.
	    switch (item.getItemId()) 
	    {
		    case R.id.home:
		    	Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
	    		startActivity(i);
		    	// Finishing this screen keeps the navigation screen from stacking on top of the
		    	// list.
		    	finish();
		    break;	
	
		    case R.id.insert:
		    	// The new-sale screen opens only when ViewUtils.limitedFunctionality reports
		    	// false; otherwise the item does nothing here.
		    	if ( !ViewUtils.limitedFunctionality(this))    
				{
			    	Intent in= new Intent(getApplicationContext(), SaleNew.class);
		    		startActivity(in);
				}
		    break;
	    }
	    return super.onOptionsItemSelected(item);
	}

    @Override
    public void onCreate(Bundle savedInstanceState)  
    {
    	
        // The layout must be set before any findViewById below, and the calls run in order: the
        // calendar bar is wired and hidden, the setup hook runs, and the range is set to the
        // current month before the first query.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale_list);
        
        setCalendar();
        
        setup();
        setDates();
        
        // textTop and the open datasource must both exist before resetTheList, because resetTotal
        // writes the sum into textTop.
        textTop =(TextView) findViewById(R.id.textTop0);
        datasource = new OrderDataSource(this);
        datasource.open();
        
        lv = (ListView)findViewById(R.id.label);
        
        resetTheList();
        
     
        
        lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                    final View view, int position, long id) {
              
            	// The order is looked up again by list position with the current filter instead of
            	// being read from the row's map, and its lines are loaded too.
            	Order order = getOrder(position);
        	
            	Intent i = getDetailsIntent(order);
        	    // A null intent, returned for a null order, leaves the click without effect.
        	    if (i != null)
        	    {
        	    	Bundle b = new Bundle();
        	    	b.putParcelable("order_instance", order);
        	    	i.putExtras(b);
            	    // CALLER_1 is the request code for the result of the detail screen.
            	    startActivityForResult(i, CALLER_1);
        	    }   
            }
        });
        
        
        
        ImageView imgReport = (ImageView)findViewById(R.id. imageReport);
        imgReport.setOnClickListener(new OnClickListener() {
     	   public void onClick(View v) {
        	   reportPressed();
     	   }
        });
        
        ImageView imgRight = (ImageView)findViewById(R.id. imageArrowRight);
        imgRight.setOnClickListener(new OnClickListener() {
     	   public void onClick(View v) {
        	   addMonth();
     	   }
        });
       
        
        ImageView imgLeft = (ImageView)findViewById(R.id. imageArrowLeft);
        imgLeft.setOnClickListener(new OnClickListener() {
     	   public void onClick(View v) {
        	   subtractMonth();
     	   }
        });
        // Touching either date field opens its date picker.
        addListenerOnButton();
        
        ImageView imgCSV = (ImageView)findViewById(R.id. imageCSV);
        imgCSV.setOnClickListener(new OnClickListener() {
     	   public void onClick(View v) {
        	   csvPressed();
     	   }
        });
        // Runs last so a saved interval button overrides the month range set above: openCal calls
        // setCal, which recomputes the dates and reloads the list a second time.
        openCal(calStatus);
    }

    /**
     * Being static, the value outlives this activity instance; 0 means the table is visible with
     * no button chosen, and 1, 7, 31 and 52 mark the button pressed.
     */
    static int calStatus = -1;  // -1: calendar hidden, otherwise the selected interval button
    void setCalendar()
    {
    	final TableLayout calTable = (TableLayout)findViewById(R.id.calTable);
    	// The interval table starts hidden; only openCal at the end of onCreate shows it again.
    	calTable.setVisibility(View.GONE);
        TextView textCal =(TextView) findViewById(R.id.textCal);
        // Toggles the interval table without touching the range; opening it sets calStatus to 0,
        // so no button is restored next time.
        textCal.setOnClickListener(new OnClickListener() {
     	   public void onClick(View v) {
     		  
     		  if (calTable.getVisibility() == View.GONE)
     		  {
     			 calTable.setVisibility(View.VISIBLE);
     			 calStatus = 0;
     		  }
     		  else
     		  {
     			 calTable.setVisibility(View.GONE);
     			 calStatus = -1;
     		  }
     	   }
        });
        
        TextView cal1txt =(TextView) findViewById(R.id.cal1txt);
         cal1txt.setOnClickListener(new OnClickListener() {
     	   public void onClick(View v) {
     		  // Each button passes its interval code to setCal and records its own calStatus
     		  // value, which openCal maps back to the same code.
     		  setCal(6);
     		  calStatus = 1;
     	   }
        });
        
        TextView cal7txt =(TextView) findViewById(R.id.cal7txt);
        cal7txt.setOnClickListener(new OnClickListener() {
     	   public void onClick(View v) {
     		  setCal(3);
     		  calStatus = 7;
     	   }
        });
        
        TextView ca31txt =(TextView) findViewById(R.id.cal31txt);
        ca31txt.setOnClickListener(new OnClickListener() {
     	   public void onClick(View v) {
     		  setCal(2);
     		  calStatus = 31;
     	   }
        });
        
        TextView cal52txt =(TextView) findViewById(R.id.cal52txt);
        cal52txt.setOnClickListener(new OnClickListener() {
     	   public void onClick(View v) {
     		  setCal(1);
     		  calStatus = 52;
     	   }
        });
    }
    
    
    /**
     * Maps a stored calStatus to its interval code: 1 gives 6, 7 gives 3, 31 gives 2 and 52 gives
     * 1. Status 0 only shows the table, and any negative status hides it.
     */
    void openCal(int status)
    {
     	final TableLayout calTable = (TableLayout)findViewById(R.id.calTable);
     	if (status > -1)
     	{
 		  calTable.setVisibility(View.VISIBLE);
 		  switch(status)
 		  {
 		    case 1:
 		     setCal(6);
 		    break;
 		  
 		    case 7:
 		    	setCal(3);
 		    break;
 		    
 		    case 31:
 		    	setCal(2);
 		    break;
 		    
 		    case 52:
 		    	setCal(1);
 		    break;
 		   
 		  
 		  }
     	}
 		  else
 		  {
 			 calTable.setVisibility(View.GONE);
 		  }
     	   
    }
    
    /**
     * Stores the interval code, highlights the matching button, then recomputes the dates, lets a
     * subclass adjust its screen and reloads the list. The order matters because resetTheList
     * reads startDate and endDate through getSql. Any code not handled by a case, including 1,
     * highlights the fourth button.
     */
    void setCal(int interval)
    {
    	this.interval = interval;
		  TextView cal1txt =(TextView) findViewById(R.id.cal1txt);
	      TextView cal7txt =(TextView) findViewById(R.id.cal7txt);
	      TextView cal31txt =(TextView) findViewById(R.id.cal31txt);
	      TextView cal52txt =(TextView) findViewById(R.id.cal52txt);
	      
	      switch(interval)
		  {
			    
		  		case 3:
		  			// The chosen button gets "#303080" and the other three get "#555555".
		  			cal1txt.setBackgroundColor(Color.parseColor("#555555"));
		     	    cal7txt.setBackgroundColor(Color.parseColor("#303080"));
		     	    cal31txt.setBackgroundColor(Color.parseColor("#555555"));
		     	    cal52txt.setBackgroundColor(Color.parseColor("#555555"));
		    	 break;
		    
		  		case 2:
		  			cal1txt.setBackgroundColor(Color.parseColor("#555555"));
		     	    cal7txt.setBackgroundColor(Color.parseColor("#555555"));
		     	    cal31txt.setBackgroundColor(Color.parseColor("#303080"));
		     	    cal52txt.setBackgroundColor(Color.parseColor("#555555"));
		    	 break;
		  
		  		case 6:
		  			cal1txt.setBackgroundColor(Color.parseColor("#303080"));
		     	    cal7txt.setBackgroundColor(Color.parseColor("#555555"));
		     	    cal31txt.setBackgroundColor(Color.parseColor("#555555"));
		     	    cal52txt.setBackgroundColor(Color.parseColor("#555555"));
		    	 break;
		  
		  		default:
		  			cal1txt.setBackgroundColor(Color.parseColor("#555555"));
		     	    cal7txt.setBackgroundColor(Color.parseColor("#555555"));
		     	    cal31txt.setBackgroundColor(Color.parseColor("#555555"));
		     	    cal52txt.setBackgroundColor(Color.parseColor("#303080"));
		  }
    
	     setDates(interval); 
		 resetScreen(interval);
		 resetTheList(); 
    }
    
    /**
     *  This function should be overridden  by the users of the class
     *  To reset specific parameters of the screen
     */
    
    protected void resetScreen(int interval){}
    
    
    /**
     * For codes other than 1, NumberUtils.intervalStrings supplies the start and end strings for
     * that interval and both fields show them. Code 1 clears both strings, so getSql adds no date
     * condition, but the fields keep their last text.
     */
    protected void setDates(int interval)
	{
    	// Resets the picker fields to today, so the date pickers start from today and not from the
    	// shown range.
    	initDate();
	    EditText startDateET = (EditText) findViewById(R.id.start_date);
   	    EditText endDateET = (EditText) findViewById(R.id.due_date);
   	    if (interval != 1)
   	    {
     	    Vector<String> dates = NumberUtils.intervalStrings(interval);
     	    startDate = dates.elementAt(0);
     	    endDate = dates.elementAt(1);
     	    startDateET.setText(startDate);
     	    endDateET.setText(endDate); 
   	    }
   	    else
   	    {
	      	startDate = "";
	      	endDate = "";
   	    }
    }
    

    /**
     * Asks for confirmation, then writes the orders matching the current filter to a CSV file in
     * ProcessReport.dirName and opens it.
     */
    protected void csvPressed()
    {
 	   String caption = getResources().getString(R.string.dialog_export_csv_caption);
 	   String text = getResources().getString(R.string.dialog_export_csv_list);
 	   new StandardDialogA(this,caption, text, StandardDialogA.dlgTypeYesNo) {

    			@Override
    			protected void clickedYes()
    			{
    			 	    String fileName = "tmpData.csv";
    			 	    
    			 	    CompanySettings setting = CompanySettings.getInstance(SaleList.this);
    			 	    // The name depends on the company setting: "tmpData.csv" unless numbering
    			 	    // is "1", in which case it is built from the title with spaces removed and
    			 	    // lower-cased. A title "Credit Notes" would give "creditnotesList.csv",
    			 	    // and an empty title gives "salesList.csv".
    			 	    if (setting.getDocNumbering().equals( "1"))
    			 	    {
    			 	    	fileName = "salesList.csv";
    			 	    	if (titleStr != null  && titleStr.length() > 0)
    			 	    	{
    			 	    		String titleStr0 = titleStr.replaceAll(" ", "");
    			    	    	fileName = titleStr0.toLowerCase() + "List.csv";
    			 	    	}
    			 	    }
    			 	    File root = new File(ProcessReport.dirName);
    			        // Creates the export folder and any parents on first use.
    			        if(!root.exists()) 
    			        {
    			             root.mkdirs();
    			        }
    			 		 
    			     	File file = new File(ProcessReport.dirName, fileName);
    					// Deleting first means a previous export with the same name is replaced
    					// and not appended to.
    					if (file.exists())
    					{
    						 file.delete();
    						 file = new File(ProcessReport.dirName, fileName);
    					}
    					Vector<String> tables = new Vector<String>();
    					tables.add("orders");
    					// getSql returns a bare condition, so the WHERE keyword is added here
    					// before the export uses it.
    					String sql = " WHERE " + getSql();
    					Utils.exportTableToCSV(tables, sql, file, SaleList.this);
    					ViewUtils.showReport(SaleList.this, file, "csv");
    			}
    					
    			@Override
    			protected void clickedNo()
    			{
    				dialog.dismiss();
    			}
    		};
 	}
    
    /**
     * ADDITIONAL MENU
     */
    
    
    protected void showAdditionalMenu()
    {
       // Views are looked up and hidden first; the toggle is wired only when the layout has an
       // imageView.
       barMenuInit();
       ImageView imageView =(ImageView) findViewById(R.id.imageView);
       if (imageView != null)
       {
       	// Brings the toggle to the top of its parent's drawing order so the dimmed list does not
       	// cover it.
       	imageView.bringToFront();
           imageView.setOnClickListener(new OnClickListener() {
         	   public void onClick(View v) {
         		   barMenu();
         	   }
         });
       }
   }
   
   
   /**
    * Toggles on the stored flag, so the icon states and the flag must stay in step; openVBarMenu
    * and closeBarMenu also set it themselves.
    */
   protected void barMenu()
   {
      
       if (barMenuOpened == false)
       {
       	  openVBarMenu();
       	  barMenuOpened = true;
       }
       else
       {  
       	  closeBarMenu();
       	  barMenuOpened = false;
       }
   }
   
   protected void barMenuInit()
   {
     	   
       	// The whole menu is optional: without imageView1 nothing else is looked up and the fields
       	// stay null, so openVBarMenu and closeBarMenu return early.
       	aniView = (ImageView) findViewById(R.id.imageView1);
       	if (aniView != null)
       	{
       	   aniText = (TextView) findViewById(R.id.textView1);
       	   aniText1 = (TextView) findViewById(R.id.textView2);
       	   aniText2 = (TextView) findViewById(R.id.textView3);
       	   aniText3 = (TextView) findViewById(R.id.textView4);
       	   aniText4 = (TextView) findViewById(R.id.textView5);
       	   
       		  	
       	   aniView.setOnClickListener(new OnClickListener() {
       		    public void onClick(View v) 
       		    {
       		    }
           });
           aniText.setOnClickListener(new OnClickListener() {
       		    public void onClick(View v) 
       		    {
       		    }
           });
       	
       	aniView1 = (ImageView) findViewById(R.id.imageView2);
       	aniView1.setOnClickListener(new OnClickListener() 
       	{
    		   public void onClick(View v) 
    		   {
    			   
    		   }
       	});
       	aniText1.setOnClickListener(new OnClickListener() 
       	{
   		    public void onClick(View v) 
   		    {
   		    }
       	});
       		
       	aniView2 = (ImageView) findViewById(R.id.imageView3);
       	aniView2.setOnClickListener(new OnClickListener() {
    		   public void onClick(View v) {
    			   
    		   }
    	});
       	aniText2.setOnClickListener(new OnClickListener() 
       	{
   		    public void onClick(View v) 
   		    {
   		    }
       	});
       	
       	aniView3 = (ImageView) findViewById(R.id.imageView4);
       	aniView3.setOnClickListener(new OnClickListener() 
       	{
    		   public void onClick(View v) 
    		   {
    			   
    		   }
       	});
       	aniText3.setOnClickListener(new OnClickListener() 
       	{
   		    public void onClick(View v) 
   		    {
   		    }
       	});
           
       	aniView4 = (ImageView) findViewById(R.id.imageView5);
       	aniView4.setOnClickListener(new OnClickListener() 
       	{
    		   public void onClick(View v) 
    		   {
    			   
    		   }
       	});
       	aniText4.setOnClickListener(new OnClickListener() 
       	{
   		    public void onClick(View v) 
   		    {
   		    }
       	});
           
       	
       
       	// Runs the close animation once to set the icons' rotation and alpha, then hides every
       	// icon and label so the menu starts closed.
       	if (aniView != null && aniView1 != null &&
       			aniView2 != null && aniView3 != null && 
       		    aniView4 != null)
       	{
       		closeBarMenu();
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
    	
     }
   }
      
   
   
		
   /**
    * Dims the scroll view, raises the button layout, then animates the icons outward. It returns
    * early when the layout or any icon is missing, with the scroll view already dimmed in that
    * case.
    */
   protected void openVBarMenu()
   {
   	  View view = findViewById(R.id.scrollView);
   	  if (view != null)
   	  {
   	   		  view.invalidate();
   	    	  moveActionToBack(view);
   	    	  RelativeLayout layout = (RelativeLayout) findViewById(R.id.circleButtons1);
   	    	  if (layout != null)
   	    	  {
   	    	     layout.bringToFront();
   	    	  }
   	    	  else
   	    	  {
   	    		return;
   	    	  }
   	    	  if (aniView != null && aniView1 != null &&
   	  	          aniView2 != null && aniView3 != null && aniView4 != null)
   	  	    	{
   	  	    		// Only the first three icons are made visible here; the other two keep the
   	  	    		// visibility set in barMenuInit.
   	  	    		barMenuOpened = true;
   	  	    	    aniView.setVisibility(View.VISIBLE);
   	  	    	    aniView1.setVisibility(View.VISIBLE);
   	  	 	        aniView2.setVisibility(View.VISIBLE);
   	  	    	}
   	  	        else
   	  	    	{
   	  	    	   return;	
   	  	    	}
   	   	  
   	  	    	   // Fades icons and labels back in only when the first icon is fully transparent,
   	  	    	   // which is what closeBarMenu leaves after hiding them.
   	  	    	   if  (aniView.getAlpha() == 0 ) 
   	    	     {   	    		 
   	    	    	  float dest = 1;
   	    	    	  if   (aniView.getAlpha() > 0 ) dest = 0;
   	    	    	  
   	    	    	  ObjectAnimator animationFF = ObjectAnimator.ofFloat(aniView, "alpha", dest);
   	  	              ObjectAnimator animationFT = ObjectAnimator.ofFloat(aniText, "alpha", dest);
   	  	   	     	  animationFF.setDuration(EXPAND_CRCL_TIME_1);
   	  	   	     	  animationFT.setDuration(EXPAND_CRCL_TIME_1*3);
   	    	   		  
   	    	   		  ObjectAnimator animationFF1 = ObjectAnimator.ofFloat(aniView1, "alpha", dest);
   	    	   		  ObjectAnimator animationFT1 = ObjectAnimator.ofFloat(aniText2, "alpha", dest);
   	  	    	      animationFF1.setDuration(EXPAND_CRCL_TIME_1);
   	  	   	     	  animationFT1.setDuration(EXPAND_CRCL_TIME_1*3);
   	    	   		  
   	    	   		  ObjectAnimator animationFF2 = ObjectAnimator.ofFloat(aniView2, "alpha", dest);
   	    	   		  ObjectAnimator animationFT2 = ObjectAnimator.ofFloat(aniText2, "alpha", dest);
   	  	    	      animationFF2.setDuration(EXPAND_CRCL_TIME_1);
   	  	   	     	  animationFT2.setDuration(EXPAND_CRCL_TIME_1*3);
   	    	   		  
   	    	   		  ObjectAnimator animationFF3 = ObjectAnimator.ofFloat(aniView3, "alpha", dest);
   	    	   		  ObjectAnimator animationFT3 = ObjectAnimator.ofFloat(aniText3, "alpha", dest);
   	  	    	      animationFF3.setDuration(EXPAND_CRCL_TIME_1);
   	  	    	      animationFT3.setDuration(EXPAND_CRCL_TIME_1*3);
   	  	    	      
   	    	   		  ObjectAnimator animationFF4 = ObjectAnimator.ofFloat(aniView4, "alpha", dest);
   	    	   		  ObjectAnimator animationFT4 = ObjectAnimator.ofFloat(aniText4, "alpha", dest);
   	  	    	      animationFF4.setDuration(EXPAND_CRCL_TIME_1);
   	  	    	      animationFT4.setDuration(EXPAND_CRCL_TIME_1*3);
   	    	   		  
   	    	    	  animationFF.start();
   	    	    	  animationFF1.start();
   	    	    	  animationFF2.start();
   	    	    	  animationFF3.start();
   	    	    	  animationFF4.start();
   	    	    	  
   	    	    	  animationFT.start();
   	    	    	  animationFT1.start();
   	    	    	  animationFT2.start();
   	    	    	  animationFT3.start();
   	    	    	  animationFT4.start();
   	    	     }
   	  	    
   	  	    // Each icon k from 1 to 5 sits at angle k times pi2/6, that is 15, 30, 45, 60 and 75
   	  	    // degrees. Its y is startY plus radius times the sine of that angle; with radius 200
   	  	    // and startY 5, icon 1 gets about 56.8 and icon 3 about 146.4.
   	  	    double pi2 = 1.5707857608795166;  // about 90 degrees
 	        // All icons share this x, a quarter of the width minus 20; a width of 1080 gives 250.
 	        float coordinateX =  width/4.0f - 20.0f;
 		
 		    float startX = coordinateX;
 		    float startY = coordinateX0;
 		    // A radius a quarter larger gives each icon a waypoint past its final spot, so icons 2
 		    // to 5 overshoot downward and settle back. Icon 1's y animator has no waypoint.
 		    float radiusI = (float)(radius + radius/4.0);
 		    float x1 = coordinateX;
 		    float y1 = ((float)(startY + radius*Math.sin(1*pi2/6)));
 		    float x2 = coordinateX;
 		    float y2 = ((float)(startY + radius*Math.sin(2*pi2/6)));
 		    float x3 = coordinateX;
 		    float y3 = ((float)(startY + radius*Math.sin(3*pi2/6)));
 		   float x4 = coordinateX;
 		   float y4 = ((float)(startY + radius*Math.sin(4*pi2/6)));
 		  float x5 = coordinateX;
 		  float y5 = ((float)(startY + radius*Math.sin(5*pi2/6)));
 		 
 		 float x1I = coordinateX;
 		    float y1Inner = ((float)(startY + radiusI*Math.sin(pi2/6)));
 		    float x2I = coordinateX;
 		    float y2I = ( (float)(startY + radiusI*Math.sin(2*pi2/6)));
 		    float x3I = coordinateX;
 		    float y3I = ( (float)(startY + radiusI*Math.sin(3*pi2/6)));
 		   float x4I = coordinateX;
 		   float y4I = ( (float)(startY + radiusI*Math.sin(4*pi2/6)));
 		  float x5I = coordinateX;
 		  float y5I = ( (float)(startY + radiusI*Math.sin(5*pi2/6)));
 	      
 		   // The x keyframes are all equal to coordinateX, so icons move only vertically while the
 		   // x and y animators run together.
 		   ObjectAnimator moverX = ObjectAnimator.ofFloat(aniView, "translationX", startX, x1I, x1 );
 	       ObjectAnimator moverY = ObjectAnimator.ofFloat(aniView, "translationY", startY, y1 );
   	    	 
 	       moverX.setDuration(EXPAND_CRCL_TIME);
 	       moverY.setDuration(EXPAND_CRCL_TIME);
 	      
 	       AnimatorSet          animatorSet = new AnimatorSet();
         	animatorSet.playTogether(moverX, moverY);
         	
         	
         	
         ObjectAnimator moverX1 = ObjectAnimator.ofFloat(aniView1, "translationX", startX, x2I, x2 );
	        ObjectAnimator moverY1 = ObjectAnimator.ofFloat(aniView1, "translationY", startY, y2I, y2 );
  	    	 
	        moverX1.setDuration(EXPAND_CRCL_TIME);
	        moverY1.setDuration(EXPAND_CRCL_TIME);
  	      
        	AnimatorSet          animatorSet1 = new AnimatorSet();
          	animatorSet1.playTogether(moverX1, moverY1);
          	
          	
          	
          ObjectAnimator moverX2 = ObjectAnimator.ofFloat(aniView2, "translationX", startX, x3I, x3 );
	        ObjectAnimator moverY2 = ObjectAnimator.ofFloat(aniView2, "translationY", startY, y3I, y3 );
   	    	 
	        moverX2.setDuration(EXPAND_CRCL_TIME);
	        moverY2.setDuration(EXPAND_CRCL_TIME);
   	      
         	AnimatorSet          animatorSet2 = new AnimatorSet();
          	animatorSet2.playTogether(moverX2, moverY2);
          	
          	
          	
          ObjectAnimator moverX3 = ObjectAnimator.ofFloat(aniView3, "translationX", startX, x4I, x4 );
	        ObjectAnimator moverY3 = ObjectAnimator.ofFloat(aniView3, "translationY", startY, y4I, y4 );
  	    	 
	        moverX3.setDuration(EXPAND_CRCL_TIME);
	        moverY3.setDuration(EXPAND_CRCL_TIME);
  	      
        	AnimatorSet          animatorSet3 = new AnimatorSet();
         	animatorSet3.playTogether(moverX3, moverY3);
         	
         	
         	
         ObjectAnimator moverX4 = ObjectAnimator.ofFloat(aniView4, "translationX", startX, x5I, x5 );
	        ObjectAnimator moverY4 = ObjectAnimator.ofFloat(aniView4, "translationY", startY, y5I, y5 );
   	    	 
	        moverX4.setDuration(EXPAND_CRCL_TIME);
	        moverY4.setDuration(EXPAND_CRCL_TIME);
   	      
         	AnimatorSet          animatorSet4 = new AnimatorSet();
          	animatorSet4.playTogether(moverX4, moverY4);
          	
          	
  		    // Spins the icons to 360 degrees, or back to 0 when already there, so each opening
  		    // shows a full turn.
  		    int dest = 360;
  		  if  (aniView.getRotation() == 360 ) 
  		  {   	    		 
  	    	  dest = 0;
  		      System.out.println(aniView.getAlpha());
  		  }
  		
  	      ObjectAnimator animation1 = ObjectAnimator.ofFloat(aniView, "rotation", dest);
      	  animation1.setDuration(EXPAND_CRCL_TIME);
      	  
      	  ObjectAnimator animation2 = ObjectAnimator.ofFloat(aniView1, "rotation", dest);
      	  animation2.setDuration(EXPAND_CRCL_TIME);
      	 
      	  ObjectAnimator animation3 = ObjectAnimator.ofFloat(aniView2, "rotation", dest);
      	  animation3.setDuration(EXPAND_CRCL_TIME);
      	  
      	  ObjectAnimator animation4 = ObjectAnimator.ofFloat(aniView3, "rotation", dest);
      	  animation4.setDuration(EXPAND_CRCL_TIME);
      	  
      	  ObjectAnimator animation5 = ObjectAnimator.ofFloat(aniView4, "rotation", dest);
      	  animation5.setDuration(EXPAND_CRCL_TIME);
     	  
          animation1.start();
    	  animation2.start();
    	  animation3.start();
    	  animation4.start();
    	  animation5.start();
          
     	  animatorSet.start();
     	  animatorSet1.start();
     	  animatorSet2.start();
     	  animatorSet3.start();
     	  animatorSet4.start();
     	  
     	  
     	 aniView.bringToFront();
   	     aniView1.bringToFront();
   	     aniView2.bringToFront();
   	     aniView3.bringToFront();
   	     aniView4.bringToFront();
   	     
     	  
     	  aniText.setVisibility(View.VISIBLE);
 	      // Labels sit 250 pixels right of the icons at half the height plus the icon's y minus
 	      // 150; only the first three labels are placed and shown.
 	      aniText.setX((int)coordinateX + 250);
 	      aniText.setY((int)height/2 + y1 - 150);
 	     
 	     aniText1.setVisibility(View.VISIBLE);
 	     aniText1.setX((int)coordinateX + 250);
 	     aniText1.setY((int)height/2 + y2 - 150);
 	    
 	     aniText2.setVisibility(View.VISIBLE);
 	     aniText2.setX((int)coordinateX + 250);
 	     aniText2.setY((int)height/2 + y3 - 150);
   	  }
   	 
   	 
   	
   }
   
   /**
    * Runs only when the scroll view and all five icons exist. It spins the icons for 1100 ms,
    * toggles their alpha (to 0 when visible), hides the labels and restores the scroll view.
    */
   protected void closeBarMenu()
   {
   	View view = findViewById(R.id.scrollView);
   	 if (view != null && aniView != null && aniView1 != null &&
 	            aniView2 != null && aniView3 != null && aniView4 != null)
 	    {
 	  	     barMenuOpened = false;
 	  	 
 	  	     int dest = 360;
 	  		  if  (aniView.getRotation() == 360 ) 
 	  		  {   	    		 
 	  	    	  dest = 0;
 	  		      System.out.println(aniView.getAlpha());
 	  		  }
 	  		
 	  	      ObjectAnimator animation1 = ObjectAnimator.ofFloat(aniView, "rotation", dest);
 	      	  animation1.setDuration(SHRINK_CRCL_TIME);
 	      	  
 	      	  ObjectAnimator animation2 = ObjectAnimator.ofFloat(aniView1, "rotation", dest);
 	      	  animation2.setDuration(SHRINK_CRCL_TIME);
 	      	 
 	      	  ObjectAnimator animation3 = ObjectAnimator.ofFloat(aniView2, "rotation", dest);
 	      	  animation3.setDuration(SHRINK_CRCL_TIME);
 	      	  
 	      	  ObjectAnimator animation4 = ObjectAnimator.ofFloat(aniView3, "rotation", dest);
 	      	  animation4.setDuration(SHRINK_CRCL_TIME);
 	      	  
 	      	  ObjectAnimator animation5 = ObjectAnimator.ofFloat(aniView4, "rotation", dest);
 	      	  animation5.setDuration(SHRINK_CRCL_TIME);
 	     	  
 	          animation1.start();
 	    	  animation2.start();
 	    	  animation3.start();
 	    	  animation4.start();
 	    	  animation5.start();
 	          
 	    	 
 	    	  float dest2 = 1;
 	    	  // The target flips on the current alpha: a visible icon fades to 0 and a transparent
 	    	  // one fades back to 1.
 	    	  if  (aniView.getAlpha() > 0 ) dest2 = 0;
 	    	  
 	    	 
 	    	 ObjectAnimator animationF = ObjectAnimator.ofFloat(aniView, "alpha", dest2);
 	    	 animationF.setDuration(SHRINK_CRCL_TIME);
 	    	 
 	    	 ObjectAnimator animationF1 = ObjectAnimator.ofFloat(aniView1, "alpha", dest2);
 	    	 animationF1.setDuration(SHRINK_CRCL_TIME);
 	    	 
 	    	 ObjectAnimator animationF2 = ObjectAnimator.ofFloat(aniView2, "alpha", dest2);
 	    	 animationF2.setDuration(SHRINK_CRCL_TIME);
 	    	 
 	    	 ObjectAnimator animationF3 = ObjectAnimator.ofFloat(aniView3, "alpha", dest2);
 	    	 animationF3.setDuration(SHRINK_CRCL_TIME);
 	    	 
 	    	 ObjectAnimator animationF4 = ObjectAnimator.ofFloat(aniView4, "alpha", dest2);
 	    	 animationF4.setDuration(SHRINK_CRCL_TIME);
 	    	 
 	    	 animationF.start();
 	    	 animationF1.start();
 	    	 animationF2.start();
 	    	 animationF3.start();
 	    	 animationF4.start();
 	  	 
 	  	  Interpolator interpolator = new LinearInterpolator();
 	      
 	  	  // The translation is 300 pixels on each axis with two full turns, using the shared
 	  	  // closing duration and a linear interpolator.
 	  	  Animation animationA = createExpandAnimation(0,300, 0, 300, 0, SHRINK_CRCL_TIME, interpolator);
 	  	  
 	  	  animationA.start();  
 	  	  aniView.invalidate();
 	  	  aniView1.invalidate();
 	  	  aniView2.invalidate();
 	  	  aniView3.invalidate();
 	  	  aniView4.invalidate();
 	  	  
 	  	  aniText.setVisibility(View.GONE);
 	  	  aniText1.setVisibility(View.GONE);
 	  	  aniText2.setVisibility(View.GONE);
 	  	  aniText3.setVisibility(View.GONE);
 	  	  aniText4.setVisibility(View.GONE);
 	  	  // Undoes moveActionToBack, fading the scroll view back to full opacity and raising it
 	  	  // and the menu toggle.
 	  	  moveActionToFront(view);
   }
   }
   @Override  
   protected void moveActionToBack(View myCurrentView)
   {
   	// Fades the given view to half opacity over the expand time. The loop calls bringChildToFront
   	// for each index below the view's starting index. Each call moves that child to the end of the
   	// parent's list, which is drawn last, and shifts the later children down by one.
   	ViewGroup myViewGroup = (ViewGroup) myCurrentView.getParent();
   	
   	 ObjectAnimator animationFF = ObjectAnimator.ofFloat(myCurrentView, "alpha", 0.5f);
  	 animationFF.setDuration(EXPAND_CRCL_TIME);
  	 animationFF.start();
  	 myCurrentView.invalidate();
   	int index = myViewGroup.indexOfChild(myCurrentView);

   	for (int i = 0; i < index; i++)
       {
       	myViewGroup.bringChildToFront(myViewGroup.getChildAt(i));
       }
   }

   
   @Override  
   protected void moveActionToFront(View myCurrentView)
   {
   	
	 float dest = 1;
	 ObjectAnimator animationFF = ObjectAnimator.ofFloat(myCurrentView, "alpha", dest);
	 animationFF.setDuration(SHRINK_CRCL_TIME);
	 animationFF.start();
	 // The toggle is raised after the scroll view so it stays on top and can be clicked to reopen
	 // the menu.
	 myCurrentView.bringToFront();
	 ImageView imageView =(ImageView) findViewById(R.id.imageView);
	 imageView.bringToFront();
	 
   }
   
   /**
    * Builds a rotate-and-translate animation turning twice (720 degrees) while moving to the given
    * offsets. initialize supplies fixed view and parent sizes of 100 and 200, and fill-after keeps
    * the end state once it finishes.
    */
   private static Animation createExpandAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, long startOffset, long duration, Interpolator interpolator) 
   {
       Animation animation = new RotateAndTranslateAnimation(0, toXDelta, 0, toYDelta, 0.0f, 360 * 2);
       animation.initialize(100, 100, 200, 200);
       
       animation.setStartOffset(startOffset);
       animation.setDuration(duration);
       animation.setInterpolator(interpolator);
       animation.setFillAfter(true);
       return animation;
   } 
   
   
    
    /**
     * Hook run in onCreate after the calendar bar is wired and before the default month range and
     * the first query; empty here.
     */
    protected void setup()
    {
    	
    }
    
    /**
     * Account movements (generic deposit, withdrawal and both transfer directions) open
     * TransactionDetails, and all other order types open SaleDetails. The CALLER extra holds the
     * runtime class name, so a subclass passes its own name.
     */
    protected Intent getDetailsIntent(Order order)
    {
    	 Intent i;
    	 if (order == null) return null;
    	 if (order.getOrderType().equals(AccountNew.GENERIC_DEPOSIT) ||
     		 order.getOrderType().equals(AccountNew.GENERIC_WITHDRAWAL) ||
     		 order.getOrderType().equals(AccountNew.TRANSFER_FROM) ||
    		 order.getOrderType().equals(AccountNew.TRANSFER_TO))
    	  {
    	   		i = new Intent(getApplicationContext(), TransactionDetails.class);
    	  }
    	  else
    	  {
    		  i = new Intent(getApplicationContext(), SaleDetails.class);
    	  }
    	  i.putExtra(CALLER, this.getClass().getName());
    	  return i;
    }

      
    /**
     * Returns only the WHERE condition, without the keyword, and sets titleStr as a side effect.
     * With both dates set it yields the type test AND ORDER_DATE<='end' AND ORDER_DATE>='start';
     * an empty date leaves out its bound. Dates are compared as text.
     */
    protected String getSql()
    {   
    	String sql;
    	titleStr = this.getResources().getString(R.string.sales_sales);
    	
    	sql = "ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Invoice')";
   
     	if (endDate.length() > 0)
     	{
     	    sql += " AND ORDER_DATE";
   	        sql += "<='" + endDate + "'";
     	}
   	              	   
   	    if (startDate.length() > 0)
   	    {
   	        sql += " AND ORDER_DATE";
   	        sql += ">='"+ startDate + "'";
   	    }
   	    
    	return sql;
    }
    
   
    /**
     * setAdapter must run first because it replaces both the list and the adapter that the
     * ListView and the report use.
     */
    protected void resetTheList()
    {
    	setAdapter();
		lv.setAdapter(adapter);
        resetTotal();
    }
    
    
    protected void setAdapter()
    {
        String sql = getSql();
        
        // Replaces the shared list with rows matching the current filter, passing ORDER_DATE as
        // the second argument.
        list = datasource.getRecordListSQL(sql, "ORDER_DATE");
     
        adapter = new OrderAdapter(this, list); 
    }
   
    
    protected void resetTotal()
    {
    	// Sums TOTAL_PRICE with the same condition as the list, so the total matches the shown
    	// rows; the result is padded with one space on each side.
    	String sql = "SELECT SUM(TOTAL_PRICE) FROM orders WHERE ";
	    sql += getSql();                         
	    String amount = datasource.getTheSumA(sql);
	    textTop.setText(" " + amount + " ");  
	   
    }
    
    
    /**
     * Fetches the order at the clicked position using the same filter that built the list, then
     * opens a separate line datasource to attach its order lines.
     */
    protected Order getOrder( int position)
    {
    	String sql = getSql();
    	
        Order order = datasource.getOrderAtTypeSQL(position, sql);
        
        OrderLineDataSource datasourceOl = new OrderLineDataSource(this);
        datasourceOl.open();
        Vector<OrderLine> orderLines = datasourceOl.getOrderLineList(Long.toString(order.getId()));
        order.setOrderLines(orderLines);
        
        return order;
    } 

  
    public void addListenerOnButton() 
    {
    			
		// The touch listeners return true, consuming every touch so the fields never take focus or
		// show a keyboard; the touch only opens the picker. Because showDialog keeps managed
		// dialogs, onCreateDialog runs once per id.
		EditText orderDateET = (EditText) findViewById(R.id.start_date);
        orderDateET.setOnTouchListener(new View.OnTouchListener() {
         public boolean onTouch(View v, MotionEvent event) {
           showDialog(DATE_DIALOG_ID);
           return true;
        }
        });
        
        EditText endDateET = (EditText) findViewById(R.id.due_date);
        endDateET.setOnTouchListener(new View.OnTouchListener() {
         public boolean onTouch(View v, MotionEvent event) {
           showDialog(END_DATE_DIALOG_ID);
           return true;
        }
        });
    }
    
    
    /**
     * Sets both the start and end picker fields to today in the US locale, with a zero-based month
     * as DatePickerDialog expects.
     */
    protected void initDate()
    {
    	Calendar cal = Calendar.getInstance(Locale.US);
        year = cal.get(Calendar.YEAR); 
        month = cal.get(Calendar.MONTH); 
        day = cal.get(Calendar.DAY_OF_MONTH);
        
        yearEnd = cal.get(Calendar.YEAR); 
        monthEnd = cal.get(Calendar.MONTH); 
        dayEnd = cal.get(Calendar.DAY_OF_MONTH);
    }
    
    
    /**
     * Builds the picker for the requested id from the stored fields and returns null for unknown
     * ids.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
    	  DatePickerDialog dialog =new DatePickerDialog(this, datePickerListener, year, month, day);
    	  dialog.getDatePicker().updateDate(year, month, day);  
          return dialog;
        case END_DATE_DIALOG_ID:
        	DatePickerDialog dialogEnd =new DatePickerDialog(this, datePickerListenerEnd, yearEnd, monthEnd, dayEnd);
      	    dialogEnd.getDatePicker().updateDate(yearEnd, monthEnd, dayEnd);
            return dialogEnd;
        }
         
        return null;
    
   }

    
    /**
     * Stores the picked start date, formats it with Utils.simpleDateFormat into startDate and the
     * field, then reloads the list. The Date constructor takes the year minus 1900 and the
     * zero-based month.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener 
    = new DatePickerDialog.OnDateSetListener() 
    {
     public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) 
     {
          year  = selectedYear;
         month = selectedMonth;
         day   = selectedDay;
     
     Date date = new Date(year-1900, month, day);
     SimpleDateFormat df = Utils.simpleDateFormat;
     startDate = df.format(date);
     EditText orderDateET = (EditText) findViewById(R.id.start_date);
     orderDateET.setText(startDate);
     resetTheList();
   }
  };
   
  /**
   * Same as the start listener but for endDate, the due-date field and the end fields.
   */
  private DatePickerDialog.OnDateSetListener datePickerListenerEnd 
  = new DatePickerDialog.OnDateSetListener() 
  {
   public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) 
   {
        yearEnd  = selectedYear;
        monthEnd = selectedMonth;
        dayEnd   = selectedDay;
   
      Date date = new Date(yearEnd-1900,monthEnd, dayEnd);
      SimpleDateFormat df = Utils.simpleDateFormat;
      endDate = df.format(date);
      EditText orderDateET = (EditText) findViewById(R.id.due_date);
      orderDateET.setText(endDate);
      resetTheList();
   }
  };
  
  
  /**
   * Resets to the current month, taking the start and end strings from NumberUtils.monthStrings;
   * onCreate uses it before any interval is chosen.
   */
  protected void setDates()
  {
  	initDate();
      EditText startDateET = (EditText) findViewById(R.id.start_date);
 	  EditText endDateET = (EditText) findViewById(R.id.due_date);
 	  Vector<String> dates = NumberUtils.monthStrings();
 	 
 	  startDate = dates.elementAt(0);
 	  endDate = dates.elementAt(1);
 	  startDateET.setText(startDate);
 	  endDateET.setText(endDate); 
   }
  
 /**
  * Moves the range one step forward or back by the current interval, starting from the parsed
  * startDate. The current month's dates from NumberUtils.monthDates are the fallback when parsing
  * fails. Interval 1 leaves everything unchanged.
  */
 protected void addMonth(boolean add)
 {
 	EditText startDateET = (EditText) findViewById(R.id.start_date);
  	EditText endDateET = (EditText) findViewById(R.id.due_date);  	
  	SimpleDateFormat df = Utils.simpleDateFormat;
  	 
  	Vector<Date> dates = NumberUtils.monthDates();
  	 
  	Date startDateD = dates.elementAt(0);
  	Date date = dates.elementAt(1);
  	
  	
      
  	// A parse failure is swallowed here. If startDate cannot be parsed, the fallback start is
  	// used; if only endDate fails, the parsed start is kept.
  	try
  	{
  		startDateD = df.parse(startDate);
  		df.parse(endDate);
  	}
  	catch(Exception e)
  	{
  		
  	}
  	
  	Calendar calendarStart = Calendar.getInstance(Locale.US);
  	calendarStart.setTime(startDateD);
  	
  	int addition = 1;
  	if (!add)
  	{
  		addition = -1;
  	}
  	
  	switch (interval)
  	{
  	  // Week: the start moves by one week and the end is six days after the new start.
  	  case 3:
  		  calendarStart.add(Calendar.WEEK_OF_YEAR, addition);
  		  startDateD = calendarStart.getTime();
  		  calendarStart.add(Calendar.WEEK_OF_YEAR, 1);
  		  calendarStart.add(Calendar.DAY_OF_YEAR, -1);
  		  date = calendarStart.getTime();
  	  break;
  	 
  	  // Day: start and end both become the shifted day, giving a one-day range.
  	  case 6:
  		  calendarStart.add(Calendar.DAY_OF_YEAR, addition);
  		  startDateD = calendarStart.getTime();
  		  date = calendarStart.getTime();
  		 
  	  break;
  	  
  	  case 1:
  		  return;
  		  
  	  // Month, and any unknown code: moving a start on the 1st forward gives the 1st of next
  	  // month. The end is one month later minus one day, the last day of that month.
  	  case 2:  
  	  default:
  		  calendarStart.add(Calendar.MONTH, addition);
  		  startDateD = calendarStart.getTime();
  		  calendarStart.add(Calendar.MONTH, 1);
  		  calendarStart.add(Calendar.DAY_OF_YEAR, -1);
  	      date = calendarStart.getTime();
  	}	
       
  	
      // Both bounds are rewritten from the computed dates, so any end date typed earlier is
      // replaced.
      startDate = df.format(startDateD);
      endDate = df.format(date);
      
   	  startDateET.setText(startDate);
   	  endDateET.setText(endDate); 
   	  
   	resetTheList();
 }
  
 protected void subtractMonth()
 {
   addMonth(false);
 }
 
 
 protected void addMonth()
 {
   addMonth(true);
 }
 
 
  
  /**
   * Builds a report of the current list titled with titleStr. It returns when the list is empty.
   */
  void reportPressed()
  {
	  
	    if (list.size() == 0) return;
	    // Fallback header built from the raw strings; with no date filter it is just " - ".
	    String dateStr = startDate + " - " + endDate;
	    try
	    {
	    	CompanySettings companySettings = CompanySettings.getInstance(this);
	 	    String dateFormat0 = "dd MMM yyyy";
	 	    String dateFormat1 = "yyyy-MM-dd";
	 	    String dateFormat = companySettings.getDataFormat();
	    	// An invalid company pattern throws here and drops to the outer catch, which keeps the
	    	// raw header.
	    	SimpleDateFormat df = new SimpleDateFormat(dateFormat, Locale.US);
	    	SimpleDateFormat df1 = new SimpleDateFormat(dateFormat1, Locale.US);
	    	SimpleDateFormat df0 = new SimpleDateFormat(dateFormat0, Locale.US);
	 		// The range strings are parsed as yyyy-MM-dd; any other text fails and keeps the raw
	 		// header.
	 		Date start = df1.parse(startDate);
	 		Date end = df1.parse(endDate);
	 		String startDate0 =  df0.format(start);
			String endDate0 =  df0.format(end);
			// Formatting with the company pattern is tried first; if it throws, the dd MMM yyyy
			// form computed above is used.
			try
			{
				startDate0 = df.format(start); 
				endDate0 =  df.format(end);
			}
			catch(Exception e1)
		    {
			 	startDate0 = df0.format(start);
				endDate0 =  df0.format(end);
			}	
			dateStr = startDate0 + " - " + endDate0;
 	    }
 	    catch(Exception e){}
	
	    Utils.reportOrderList(this, true, this.list, titleStr, dateStr, "" );

   }   
}
