/*
 * Base screen for a date-ranged report that subclasses fill in. onCreate opens an order data
 * source and runs the hooks setup, setList, setAttributes and setCaption. It then builds the list
 * from prepareTheData through a StringDetailsAdapter3. The start and end dates are kept both as
 * year/month/day ints for the pickers and as formatted strings. The date pickers, the month arrows
 * and addYear each rewrite those strings and call resetTheList. The same data rows feed the list,
 * the CSV export and the printed report, both of which first pass through
 * MainActivityPermissionsDispatcherRW.createDocumentWithCheck. When a subclass assigns the two
 * container views, a chart built from prepareTheData(Date) can be toggled against the list.
 */
package com.sybedex.vbuspro.reports;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Company;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.db.CompanyDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.ReportList;
import com.sybedex.vbuspro.util.CombinedChartView;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;
import com.sybedex.vbuspro.view.StringDetailsAdapter3;
import com.sybedex.vbuspro.welcome.Welcome;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.achartengine.GraphicalView;

/**
 * The defaults here return no rows and an empty caption, so without overrides the screen shows an
 * empty list and an empty chart.
 */
public class ReportListActivity extends ExampleActivity {

	
	protected StringDetailsAdapter3 adapter;
	protected TextView textTop;
	protected ListView lv;
	protected String caption;
	/**
	 * Rows shown in the list, each map keyed by the names in attributes; setAdapter replaces the
	 * whole list on every refresh, and both exports read it as it stands, so they reflect the last
	 * refresh.
	 */
	protected ArrayList<HashMap<String, String>> data;
	/**
	 * Column keys in display and export order; createGraph reads rows by the literal keys
	 * attribute, value and value_1, independent of this vector.
	 */
	protected Vector<String> attributes;
	protected String companyId;
	/**
	 * List side of the list/chart toggle; it is kept GONE while scrollView1 is VISIBLE and vice
	 * versa.
	 */
	protected LinearLayout linearLayoutView0;
	/**
	 * Chart side of the toggle; setupGraphics makes it the view shown first.
	 */
	protected LinearLayout scrollView1;
	protected OrderDataSource datasource;
	protected int interval = 2;
	/**
	 * Picker state with a zero-based month as in Calendar; initDate replaces these defaults with
	 * today during onCreate, before any dialog can open.
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;
    protected int yearEnd = 1900;
	protected int monthEnd = 1;
	protected int dayEnd = 0;
	/**
	 * Period as text in Utils.simpleDateFormat; addMonth parses these strings rather than the int
	 * fields, and addYear replaces startDate with a year only.
	 */
	protected String startDate = "";
	protected String endDate = "";
	/**
	 * Ids passed to showDialog and matched in onCreateDialog; any other id makes onCreateDialog
	 * return null.
	 */
	static final int DATE_DIALOG_ID = 999;
	static final int END_DATE_DIALOG_ID = 998;
	
	/**
	 * Column captions that start as their own key names; they change to localized text only when a
	 * setStringsA variant runs, and being static, every user sees the last values set.
	 */
	public static String AMOUNT = "AMOUNT";
	public static String CATEGORY = "CATEGORY";
	public static String TOTAL = "TOTAL";
	public static String MONTH = "MONTH";
	public static String DAY = "DAY";
	public static String QUARTER = "QUARTER";
	public static String PURCHASES = "PURCHASES";
	public static String CUSTOMER = "CUSTOMER";
	public static String EXPENSES = "EXPENSES";
	public static String PAYMENTS = "PAYMENTS";
	public static String SALES = "SALES";
	public static String COST = "COST";
	public static String PRICE = "PRICE";
	public static String NAME = "NAME";
	public static String ITEM = "ITEM";
	public static String SUBTYPE = "SUBTYPE";
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCompanyId();
		
		// Opened before any data is prepared and closed in onDestroy, so subclass prepareTheData
		// code can query it for the whole life of the screen.
		datasource = new OrderDataSource(this);
		datasource.open();
		// Order matters: setList must set the content view before any findViewById below, and
		// setDates writes into that layout's date fields.
		setup();
		setList();
		setAttributes();
		caption = setCaption();
		setDates();
		
		ImageView imageViewGraph = (ImageView) findViewById(R.id.imageReportTextGraph);
		// A subclass layout may omit the graph icon; the other icons below are looked up and used
		// directly.
		if (imageViewGraph != null){
			View.OnClickListener listenerGraph = new View.OnClickListener (){

				public void onClick(View v) {
					txtGraphPressed();
				}};
			imageViewGraph.setOnClickListener(listenerGraph);
		}

		ImageView imageViewReport = (ImageView) findViewById(R.id.imageReport);
		View.OnClickListener listenerReport = new View.OnClickListener (){

			public void onClick(View v) {
				reportPressed();
			}};
		imageViewReport.setOnClickListener(listenerReport);		

		ImageView imageViewCSV = (ImageView) findViewById(R.id.imageCSV);
		View.OnClickListener listenerCSV = new View.OnClickListener (){

			public void onClick(View v) {
				csvPressed();
			}};
			imageViewCSV.setOnClickListener(listenerCSV);	

		ImageView imageViewArrowR = (ImageView) findViewById(R.id.imageArrowRight);
			View.OnClickListener listenerArrowR = new View.OnClickListener (){
	
				public void onClick(View v) {
					addMonth();
				}};
				imageViewArrowR.setOnClickListener(listenerArrowR);	
				
		ImageView imageViewArrowL = (ImageView) findViewById(R.id.imageArrowLeft);
				View.OnClickListener listenerArrowL = new View.OnClickListener (){
		
					public void onClick(View v) {
						subtractMonth();
					}};
					imageViewArrowL.setOnClickListener(listenerArrowL);		

		addListenerOnButton();
		// lv has to be found before postList, because resetTheList sets its adapter.
		lv = (ListView) findViewById(R.id.label);
		
		postList();					
}

	protected void setup(){
		 
	};
	
	protected void setList(){
		 setContentView(R.layout.journal_list);
		 
	};
	
	protected void setCompanyId() {
		companyId = CompanySettings.getInstance(this).getCompanyId();
		// With no stored company id the title is left unchanged and no company source is opened.
		if (companyId != null && companyId.length() >0){
			CompanyDataSource cds = new CompanyDataSource(this);
			cds.open();
			Company comp = cds.getCompanyById(companyId);
			if (comp != null){
				String name = comp.getName();
				if (name != null){
					setTitle(name);
				}
				
			}
			cds.close();
			
		}
		
	}
	
	protected void postList(){
		 
		 resetTheList();
		 setupGraphics();

		 
	}; 
	


	public void onBackPressed() {
		// getCaller_2 is inherited; when it returns null, back starts the ReportList screen
		// instead of the default back handling, and this activity is not finished here.
		Object obj = getCaller_2();
		if (obj == null){
			try {
				Intent myIntent = new Intent(getApplicationContext(), ReportList.class);
				this.startActivity(myIntent);				
			} catch (Exception e) {
				
			}
		} else {

			super.onBackPressed();
		}

	}



	protected void setAttributes() {
		attributes = new Vector<String>();
		// Default three columns, using the same keys that createGraph reads from each row.
		attributes.add("attribute");
		attributes.add("value");
		attributes.add("value_1");
		
		
	}
	

	protected void processCsvFile(){
		
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, MainActivityPermissionsDispatcherRW.REQUEST_RW_CSV);

	}
	public void createDocumentCsv() {

		
		// Used unless the document numbering setting equals "1", in which case the file is named
		// after the screen.
		String fileName = "tmpData.csv";
	
		String cName = getLocalClassName();	
	
		String docN = CompanySettings.getInstance(this).getDocNumbering();
		// Only the segment after the last dot is kept and "Activity" is removed, so e.g.
		// reports.SalesReportActivity gives SalesReport.csv; a name without a dot keeps its
		// Activity suffix.
		if (cName != null && cName.indexOf(".")>-1){
			String[] classnames= cName.split("\\.");
			if (classnames.length>1){
				cName = classnames[classnames.length-1];
			}	
			
			cName = cName.replaceAll("Activity","");
		}
		
		if (docN.equals("1")){
			fileName = cName + ".csv";
		}

	    File dir = new File(ProcessReport.dirName);
	    if (!dir.exists()){
	    	dir.mkdirs();
	    }
		File file = new File(ProcessReport.dirName, fileName);
		// An existing file with the same name is deleted first, so the export starts from an
		// absent file.
		if (file.exists()){
			
			file.delete();
			file = new File(ProcessReport.dirName, fileName);
		}
		exportDataToCSVFile(file);
	
		// The file is handed to the viewer right after being written on this thread.
		ViewUtils.showReport(this, file, "csv");
	}



	protected void exportDataToCSVFile(File file) {

		
		// Line breaks in the caption are removed before it is passed as the export title.
		Utils.exportTableToCSVAttrs(caption.replaceAll("\n", ""), data, attributes, file);
	}
	
	public void onDestroy(){
		datasource.close();
		super.onDestroy();
	}
	
	
	protected void resetTheList(){
        
       	// Each refresh rebuilds the data and a new adapter instead of updating the old one, so
       	// every date change runs prepareTheData in full.
       	setAdapter();
        
        lv.setAdapter(adapter);

	}

	protected void setAdapter() {
		
	
		data = prepareTheData();

	   adapter = new StringDetailsAdapter3(this, data);

	
	}

	protected ArrayList<HashMap<String, String>> prepareTheData() {
		
		// Default gives no rows; subclasses return the real report rows.
		ArrayList<HashMap<String, String>> emptyData = new ArrayList<HashMap<String, String>>();
		return emptyData ;
	}
	
    public void addListenerOnButton() {
    	EditText start = (EditText) findViewById(R.id.start_date);
    	// Returning true consumes the touch, so the EditText's own touch handling does not run;
    	// showDialog may be called for several events of one gesture, and repeated calls with the
    	// same id reuse one managed dialog.
    	start.setOnTouchListener(  new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG_ID);
			    return true;
			}
    	});    	
    	EditText end = (EditText) findViewById(R.id.due_date);
    	end.setOnTouchListener(  new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				showDialog(END_DATE_DIALOG_ID);
			    return true;
			}
    	}); 
    }
    


	protected void initDate() {
		// get the current date
		Calendar calendar = Calendar.getInstance(Locale.US);
		// Both pickers start from today; MONTH is zero-based, e.g. March gives 2.
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);		
		yearEnd = calendar.get(Calendar.YEAR);
		monthEnd = calendar.get(Calendar.MONTH);
		dayEnd = calendar.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog;
		// onCreateDialog runs only the first time an id is shown; later showDialog calls reuse
		// that dialog, so it keeps its own last date rather than rereading the fields.
		switch (id) {
		case DATE_DIALOG_ID:
			 dialog = new DatePickerDialog(this, datePickerListener ,
					year, month, day);
			dialog.getDatePicker().updateDate(year, month, day);
			return  dialog;
		case END_DATE_DIALOG_ID:
			 dialog = new DatePickerDialog(this, datePickerListenerEnd ,
					yearEnd, monthEnd, dayEnd);
			dialog.getDatePicker().updateDate(yearEnd, monthEnd, dayEnd);
			return  dialog;
		}
		return null;
	}	
	
    private DatePickerDialog.OnDateSetListener datePickerListener = 
            new DatePickerDialog.OnDateSetListener() {

    @Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// The picked start is stored in the ints, formatted into startDate and shown, then the
			// list is rebuilt for the new range.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			@SuppressWarnings("deprecation")
			Date date = new Date(year-1900,month,day);
			SimpleDateFormat sdf = Utils.simpleDateFormat;
			startDate = sdf.format(date);
		
			EditText tvStart = (EditText)findViewById(R.id.start_date);
			tvStart.setText(startDate);
	        resetTheList();
			
		}
    };    	
	 private DatePickerDialog.OnDateSetListener datePickerListenerEnd = 
	            new DatePickerDialog.OnDateSetListener() {

	    @Override
			public void onDateSet(DatePicker view, int selectedYear,
					int selectedMonth, int selectedDay) {
	    	// Same flow for the end date, which is set independently of the start date.
	    	yearEnd = selectedYear;
	    	monthEnd = selectedMonth;
	    	dayEnd = selectedDay;
				@SuppressWarnings("deprecation")
				Date date = new Date(yearEnd-1900,monthEnd,dayEnd);
				SimpleDateFormat sdf = Utils.simpleDateFormat;
				endDate = sdf.format(date);

				EditText tvEnd = (EditText)findViewById(R.id.due_date);
				tvEnd.setText(endDate);
		        resetTheList();
				
			}
	    };    	
		    
		protected void setDates() {

		      // 1 - get calendar instance
	        initDate();
	        // 2 - get a reference to EditTexts
	        
			EditText tvStart = (EditText)findViewById(R.id.start_date);
			EditText tvEnd = (EditText)findViewById(R.id.due_date);
			// The initial text comes from the first two elements of NumberUtils.monthStrings, not
			// from the ints set by initDate.
			Vector<String> datesStr = NumberUtils.monthStrings();
			startDate = datesStr.elementAt(0);
			endDate = datesStr.elementAt(1);
			tvStart.setText(startDate);
			tvEnd.setText(endDate);
		   }
		
		 protected void addMonth(boolean add){
			 EditText tvStart = (EditText)findViewById(R.id.start_date);
			 EditText tvEnd = (EditText)findViewById(R.id.due_date);
		     SimpleDateFormat sdf = Utils.simpleDateFormat;
		     // Used only if a stored string fails to parse; the parse exception is ignored.
		     Vector<Date> dates = NumberUtils.monthDates();
		     Date startDate = dates.elementAt(0);
		     Date endDate = dates.elementAt(1);
		     try {
		    	startDate = sdf.parse(this.startDate);
		    	endDate = sdf.parse(this.endDate);
			} catch (Exception e) {
			}
		     // Only the start moves; the end is always recomputed as one month after the new start
		     // minus one day, so a start on the 1st gives the last day of that month, while a
		     // start on the 15th gives the 14th of the next month.
		     Calendar start = Calendar.getInstance(Locale.US);
		     start.setTime(startDate);
		     if (add){
		    	 start.add(Calendar.MONTH, 1);
		     } else {
		    	 start.add(Calendar.MONTH, -1);
		     }
			 startDate = start.getTime();
			 // the period ends on the last day of the month
		     start.add(Calendar.MONTH, 1);
		     start.add(Calendar.DATE, -1);
			 endDate = start.getTime();
	        

	        this.startDate = sdf.format(startDate);
	        this.endDate = sdf.format(endDate);
	        tvStart.setText(this.startDate);
	        tvEnd.setText(this.endDate);
	        resetTheList();
			
		}
	    protected void subtractMonth() {
	        addMonth(false);
	      
	    }	    
	    protected void addMonth() {
	        addMonth(true);
	    }	    
	    public void reportPressed(){
	    	MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, MainActivityPermissionsDispatcherRW.REQUEST_RW);
	    }
	    
	    /**
	     * Runs after the permission check and builds the printable report from the current rows,
	     * caption and attributes, with the category shown.
	     */
	    public void createDocumentPrm(){
	    	boolean showCategory = true;

	    	AccountingUtils.reportList(this, showCategory, attributes, null, data, caption, 1);
	    }	  	
	    
	    protected void csvPressed(){
	    	
	    	String cap = getResources().getString(R.string.dialog_export_csv_caption);
	    	String message = getResources().getString(R.string.dialog_export_csv_text);
	    	
			// The anonymous subclass handles the answer: yes starts the permission check and
			// export, no only dismisses.
			new StandardDialogA(this, cap, message, StandardDialogA.dlgTypeYesNo){

				protected void clickedYes() {			
					processCsvFile();
				}

				protected void clickedNo() {	
					dialog.dismiss();
				}
			};	    	
	    }
	    protected void addYear(boolean add){
	    	TextView viewTV = (TextView) findViewById(R.id.yearTextView);
	    	// Only a leading year is parsed from startDate, and a failed parse leaves today's
	    	// date; afterwards startDate holds just the four-digit year, e.g. a stored year Y
	    	// becomes Y-1 when stepping back.
	    	String start1 = startDate;
	    	// Screens without a year label ignore year stepping.
	    	if (viewTV == null ){
	    		return;
	    	}
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
	    	Date testDate = new Date();
	    	try {
				testDate = sdf.parse(start1);
			} catch (Exception e) {
			}
	    	Calendar testCalendar = Calendar.getInstance(Locale.US);
				testCalendar.setTime(testDate);
				if (add){
					testCalendar.add(Calendar.YEAR, 1);
				} else {
					testCalendar.add(Calendar.YEAR, -1);	
				}
				this.startDate = sdf.format(testCalendar.getTime());
			viewTV.setText(this.startDate);
			resetTheList();
			// The chart is rebuilt too, since it reads startDate as a year.
			createGraph();
	    }
	    protected Vector<Date> getDates(){
	    	return NumberUtils.monthDates();
	    }
	    
	    protected void createGraph(){

			// Screens without a chart container skip charting entirely.
			LinearLayout linearLayoutCircle = (LinearLayout) findViewById(R.id.chart_container);

			if (linearLayoutCircle == null){
				return;
			} 
			
			
			linearLayoutCircle.removeAllViews();
			// The chart gets a single series under an empty name, holding the value column of each
			// row.
			Hashtable<String, Vector> it = new Hashtable<String, Vector>();
			Vector<String> values= new Vector<String>();
			Vector values_1 = new Vector<String>();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			Date date = new Date();

			// An empty or unparsable startDate leaves the date as now, so prepareTheData receives
			// today.
			if (startDate != null && startDate.length() >0){
				
				try {
					date = sdf.parse(startDate);
				} catch (Exception e) {
				}
			}
			ArrayList<HashMap<String, String>> data_ = prepareTheData(date);
			HashMap<String, String> monthData;
			String month = "";
			Vector<String> months = new Vector<String>();
			// the first and the last rows are skipped
			for (int i=1; i<data_.size()-1; i++){
				monthData = data_.get(i);
				month = monthData.get("attribute");
				month = abbreviateCat(month);
				months.add(month);
				values.add(monthData.get("value"));
				values_1.add(monthData.get("value_1"));
			}
			it.put("", values);
			// The largest value sets the chart's vertical scale.
			double levelHeight = NumberUtils.getMax(values);
			GraphicalView chartView;
			// Any failure while building or adding the chart leaves the container empty, because
			// removeAllViews has already run.
			try {
				chartView = CombinedChartView.getNewInstance(Welcome.getAppContext(), months, 
						it, "","","", levelHeight, null, 40);

				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	
				Display display = getWindowManager().getDefaultDisplay();
				
	
				Point size = new Point();
				display.getSize(size);
				int XposDimension = size.x;
				int YposDimension = size.y;
	
				
				int width = LinearLayout.LayoutParams.WRAP_CONTENT;
				int height = LinearLayout.LayoutParams.WRAP_CONTENT;
				params.width = width;
				params.height = height;	
				chartView.setLayoutParams(params);
				linearLayoutCircle.addView(chartView);
				ViewUtils.animation(chartView, this, 0L);
			} catch (Exception e) {
				
			}

					

		}
	    
	    void animation(View viewToAnimate){
	    	
	    	// When the company setting turns animation off, it returns before the animation
	    	// resource is loaded.
	    	if (!CompanySettings.getInstance(this).isAnimated()){
	    		return;
	    	}
	    	Animation animation = AnimationUtils.loadAnimation(this, R.anim.viewanimation);

	    	if (viewToAnimate != null) viewToAnimate.startAnimation(animation);
	    } 
	    
	    protected String abbreviateCat(String catName){
	    	return SystemUtils.abbreviateCat(catName);
	    	
	    }

		/**
		 * Year-based rows for createGraph; by default there are none, so the chart loop draws
		 * nothing.
		 */
		protected ArrayList<HashMap<String, String>> prepareTheData(Date testDate) {
			ArrayList<HashMap<String, String>> emptyData = new ArrayList<HashMap<String, String>>();
	        return emptyData;
		}
		protected String setCaption(){
			
			return "";
		};
	
	protected void txtGraphPressed() {
		
		
		
		// This class never assigns these two views; without them the toggle does nothing. The
		// views are kept in opposite states, and one that is INVISIBLE is left as it is. The
		// view shown is rebuilt, since a period chosen while it was hidden refreshed only the other.
		if (scrollView1 != null && linearLayoutView0 != null){

			if (scrollView1.getVisibility() == View.VISIBLE){
				scrollView1.setVisibility(View.GONE);
				linearLayoutView0.setVisibility(View.VISIBLE);
				resetTheList();
			} else if (scrollView1.getVisibility() == View.GONE){
				scrollView1.setVisibility(View.VISIBLE);
				linearLayoutView0.setVisibility(View.GONE);
				createGraph();
			}
		}
	}
	
	protected void setupGraphics() {
		
		// When both containers exist, the screen opens on the chart with the list hidden; postList
		// has already filled the list before this runs.
		if (scrollView1 != null && linearLayoutView0 != null){

			createGraph();
			
			scrollView1.setVisibility(View.VISIBLE);
			linearLayoutView0.setVisibility(View.GONE);
		}	
	}
	


	protected void setStringsA(){
		// Writes the shared static captions from this activity's resources, the same as the static
		// variant below.
		AMOUNT = getResources().getString(R.string.report_caption_amount);
		CATEGORY =   getResources().getString(R.string.report_caption_category); 
		TOTAL =   getResources().getString(R.string.report_caption_total); 
		MONTH =   getResources().getString(R.string.report_caption_month); 
		DAY =   getResources().getString(R.string.report_caption_day); 
		QUARTER = 	getResources().getString(R.string.report_caption_quarter); 
		CUSTOMER = 	getResources().getString(R.string.report_caption_customer); 
		EXPENSES = 	getResources().getString(R.string.report_caption_expenses); 
		PURCHASES = 	getResources().getString(R.string.sales_purchases); 
		ITEM = 	getResources().getString(R.string.report_caption_item); 
		PAYMENTS = getResources().getString(R.string.report_caption_payments); 
		SALES = getResources().getString(R.string.report_caption_sales); 
		NAME = getResources().getString(R.string.report_caption_name); 
		PRICE = getResources().getString(R.string.sales_price);
		COST = getResources().getString(R.string.stock_cost);
	}
	/**
	 * Static form for callers that only have an Activity; the captions keep these values until the
	 * next call, so a locale change needs another call.
	 */
	public static void setStringsA(Activity activity){
		AMOUNT = activity.getResources().getString(R.string.report_caption_amount);
		CATEGORY =   activity.getResources().getString(R.string.report_caption_category); 
		TOTAL =   activity.getResources().getString(R.string.report_caption_total); 
		MONTH =   activity.getResources().getString(R.string.report_caption_month); 
		DAY =   activity.getResources().getString(R.string.report_caption_day); 
		QUARTER = 	activity.getResources().getString(R.string.report_caption_quarter); 
		CUSTOMER = 	activity.getResources().getString(R.string.report_caption_customer); 
		EXPENSES = 	activity.getResources().getString(R.string.report_caption_expenses); 
		PURCHASES = 	activity.getResources().getString(R.string.sales_purchases); 
		ITEM = 	activity.getResources().getString(R.string.report_caption_item); 
		PAYMENTS = activity.getResources().getString(R.string.report_caption_payments); 
		SALES = activity.getResources().getString(R.string.report_caption_sales); 
		NAME = activity.getResources().getString(R.string.report_caption_name); 
		PRICE = activity.getResources().getString(R.string.sales_price);
		COST = activity.getResources().getString(R.string.stock_cost);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.shortmenu_home, menu);
		 return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		 switch (item.getItemId()) {
	        
			// Home opens navigation and finishes this screen; the item still falls through to
			// super afterwards.
			case R.id.home:
				openNavigation();
				finish();
	        	break;

	    	}

		return super.onOptionsItemSelected(item);
	}	
	
}
