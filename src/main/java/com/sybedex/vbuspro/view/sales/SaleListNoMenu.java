/*
 * Shows the sales orders that fall in a chosen date range, with a running total, CSV export, a
 * printable report and an animated fan-out button menu. onCreate wires the views, sets a default
 * range through setDates, opens an OrderDataSource and fills the list. Every later change of
 * range, from the interval buttons, the arrows or the date pickers, updates startDate/endDate and
 * then calls resetTheList, which rebuilds the adapter and the total. getSql is the one filter
 * shared by the list, the total, the CSV export and the row lookup in getOrder, and it also sets
 * titleStr. The static calStatus outlives the activity, so a new instance reopens the calendar
 * panel on the last chosen interval, while the menu methods share the aniView/aniText fields and
 * the barMenuOpened flag.
 */
package com.sybedex.vbuspro.view.sales;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.baloon.BaloonUtils;
import com.sybedex.vbuspro.baloon.tooltip.Tooltip;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.navigation.ActivityWithPermissions;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.RotateAndTranslateAnimation;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;
import com.sybedex.vbuspro.view.accounting.TransactionDetails;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class SaleListNoMenu extends ActivityWithPermissions {
	/**
	 * Rebuilt by setAdapter on each refresh; a new OrderAdapter over the current list replaces the
	 * old one rather than being updated in place.
	 */
	protected OrderAdapter adapter;
	/**
	 * Opened once in onCreate and used for every list, sum, lookup and delete query in this class.
	 */
	protected OrderDataSource datasource;

	/**
	 * Screen size read by openVBarMenu: width sets the buttons' X position and height the labels'
	 * Y position.
	 */
	protected float width, height;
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
	/**
	 * True while the fan-out menu is shown; barMenu toggles on it, and openVBarMenu and
	 * closeBarMenu also set it themselves.
	 */
	protected boolean barMenuOpened;

	protected ListView lv;

	/**
	 * Start date picker state. month is zero-based, as returned by Calendar.MONTH and as
	 * DatePickerDialog expects, and initDate overwrites all three with today on each setDates.
	 */
	protected int year = 1900, month = 1, day = 0;
	protected int yearEnd = 1900, monthEnd = 1, dayEnd = 0;
	/**
	 * Current range code, one of the values setCal passes. addMonth steps by week for 3, by day
	 * for 6 and by month otherwise, and setDates clears the range for 1.
	 */
	protected int interval = 2;
	/**
	 * Range bounds spliced as text into the filter that getSql builds; the arrows and pickers
	 * write them with Utils.simpleDateFormat.
	 */
	protected String startDate = "";
	protected String endDate = "";
	/**
	 * Rows of the current query, one map per order keyed by column name such as ORDER_NUMBER;
	 * replaced on each setAdapter.
	 */
	protected ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Ids handed to showDialog and matched in onCreateDialog to choose the start or the end date
	 * picker.
	 */
	static final int DATE_DIALOG_ID = 999;
	static final int END_DATE_DIALOG_ID = 998;
	protected TextView textTop;
	/**
	 * Set by each getSql call; used as the CSV file name stem and as the report title.
	 */
	protected String titleStr = "";
	/**
	 * One flag per row of list, at the same index, all set true by setAdapter; deleteList deletes
	 * every row whose flag is true.
	 */
	Vector <Boolean> processCB = new Vector<Boolean>();

	/**
	 * Points at the most recently created instance; assigned at the end of onCreate.
	 */
	public static SaleListNoMenu instance;
	/**
	 * Static, so it outlives the activity. -1 means the calendar panel is hidden, 0 means it is
	 * shown with no interval chosen, and 1, 7, 31 or 52 are the keys openCal maps back to an
	 * interval code.
	 */
	static int calStatus = -1;


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}
	/**
	 * Every item, known or not, returns true, so a selection is always reported as handled here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.insert:
			// In limited mode the insert action does nothing but is still reported as handled.
			if(!ViewUtils.limitedFunctionality(this)){
				Intent myIntent = new Intent(getApplicationContext(), SaleNew.class);
				startActivity(myIntent); 
			}
			return true;

		case R.id.home:
			// Navigation opens first, then this screen finishes so it is not left behind.
			openNavigation();
			finish();
			return true;
		default:
			return true;
		}
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before setCalendar, setDates and the findViewById calls below,
		// because they all look up views in it.
		setContentView(R.layout.sale_list_nomenu);
		setCalendar();
		setup();
		// Default range code 2, the same code the cal31txt button passes to setCal.
		setDates(2);
		textTop = (TextView) findViewById(R.id.textTop);

		// Both the data source and lv must exist before resetTheList, which queries through the
		// first and binds the adapter to the second.
		datasource = new OrderDataSource(this);
		datasource.open();

		lv =(ListView) findViewById(R.id.label);
		resetTheList();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// The clicked position is resolved again through getSql, so it must match the row
				// order the adapter shows.
				openDetailsSreen(position);
			}
		});

		ImageView imageReport = (ImageView) findViewById(R.id.imageReport);
		imageReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				reportPressed();
			}
		});

		ImageView imageArrowRight = (ImageView) findViewById(R.id.imageArrowRight);
		imageArrowRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addMonth();
			}
		});

		ImageView imageArrowLeft = (ImageView) findViewById(R.id.imageArrowLeft);
		imageArrowLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				subtractMonth();
			}
		});


		// Touching either date field opens a picker instead of editing the text.
		addListenerOnButton();

		ImageView imageCSV = (ImageView) findViewById(R.id.imageCSV);
		imageCSV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				csvPressed();
			}
		});
		// Restores the panel and interval saved in the static calStatus by an earlier instance.
		// When it names an interval, setCal reloads the list a second time with that range.
		openCal(calStatus);
		instance = this;
	}
	@Override
	public void onBackPressed() {
		try{
			// The superclass back handling is not called, so back only opens navigation; any
			// exception thrown there is dropped and the screen stays.
			openNavigation();
		}
		catch(Exception e){
		}
	}

	/**
	 * Shows one tooltip per entry of the parallel arrays strings, views, g and colors, all indexed
	 * by i, so the four arrays must keep the same length and order.
	 */
	protected void setTooltips(){
		String a = getResources().getString(R.string.tooltip_print_list);
		String b = getResources().getString(R.string.tooltip_save_csv);


		String strings[] = {a, b};

		ImageView imageReport = (ImageView) findViewById(R.id.imageReport);
		ImageView imageCSV = (ImageView) findViewById(R.id.imageCSV);

		View views[] = {imageReport, imageCSV};

		Tooltip.Gravity g[] = {Tooltip.Gravity.BOTTOM, Tooltip.Gravity.RIGHT};

		int colors[] = {Color.parseColor( "#7f2020" ), Color.parseColor( "#ff2000" )};


		for(int i = 0; i < strings.length; i++){
			View target = views[i];


			// A missing or hidden icon is skipped without shifting the index, so the other tooltip
			// keeps its own text, gravity and color.
			if(target == null) continue;
			if(target.getVisibility() != View.VISIBLE) continue;

			Tooltip.Gravity gravity = g[i];
			int color = colors[i];

			// The argument i * 350 is 0 for the first tooltip and 350 for the second; the text is
			// shown in upper case.
			BaloonUtils.showTooltip(this,  target, strings[i].toUpperCase(), 0, -250, i * 350, gravity, color);
		}
	}

	/**
	 * Starts with the interval panel hidden and wires the panel toggle and three interval buttons.
	 * Each handler also records its choice in the static calStatus so openCal can restore it.
	 */
	void setCalendar(){
		final TableLayout calTable = (TableLayout)findViewById (R.id.calTable);
		calTable.setVisibility(View.GONE);

		TextView textCal = (TextView) findViewById(R.id.textCal);
		textCal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Showing the panel sets calStatus to 0, which openCal treats as visible with no
				// interval to reapply; hiding it sets -1.
				if(calTable.getVisibility() == View.GONE){
					calTable.setVisibility(View.VISIBLE);
					calStatus = 0;
				}
				else{
					calTable.setVisibility(View.GONE);
					calStatus = -1;
				}
			}
		});

		TextView textCal1 = (TextView) findViewById(R.id.cal1txt);
		textCal1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// cal1txt selects code 6, which is day steps in addMonth, and stores 1 in
				// calStatus, the key that openCal maps back to 6.
				setCal(6);
				calStatus = 1;
			}
		});

		TextView textCal2 = (TextView) findViewById(R.id.cal7txt);
		textCal2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setCal(3);
				calStatus = 7;
			}
		});

		TextView textCal3 = (TextView) findViewById(R.id.cal31txt);
		textCal3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setCal(2);
				calStatus = 31;
			}
		});

	}

	/**
	 * The parameter shadows the static field. A value above -1 that matches no case still shows
	 * the panel but leaves the range unchanged.
	 */
	void openCal(int calStatus){
		TableLayout calTable = (TableLayout)findViewById (R.id.calTable); 
		if(calStatus > -1) {
			calTable.setVisibility(View.VISIBLE);
			switch(calStatus){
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
		else {
			calTable.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks the chosen interval button and refreshes the whole screen for it. One button gets
	 * #303080 and the rest #555555; any code other than 1, 3 or 6, such as 2, marks cal31txt.
	 */
	void setCal(int interval){
		this.interval = interval;

		TextView textCal1 = (TextView) findViewById(R.id.cal1txt);
		TextView textCal7 = (TextView) findViewById(R.id.cal7txt);
		TextView textCal31 = (TextView) findViewById(R.id.cal31txt);
		TextView textCal52 = (TextView) findViewById(R.id.cal52txt);


		switch(interval){
		case 1:
			textCal1.setBackgroundColor(Color.parseColor("#555555"));
			textCal7.setBackgroundColor(Color.parseColor("#555555"));
			textCal31.setBackgroundColor(Color.parseColor("#555555"));
			// cal52txt is null-checked because the layout may not contain it; the other three
			// views are used without a check.
			if(textCal52 != null) textCal52.setBackgroundColor(Color.parseColor("#303080"));
			break;
		case 3:
			textCal1.setBackgroundColor(Color.parseColor("#555555"));
			textCal7.setBackgroundColor(Color.parseColor("#303080"));
			textCal31.setBackgroundColor(Color.parseColor("#555555"));
			if(textCal52 != null) textCal52.setBackgroundColor(Color.parseColor("#555555"));
			break;
		case 6:
			textCal1.setBackgroundColor(Color.parseColor("#303080"));
			textCal7.setBackgroundColor(Color.parseColor("#555555"));
			textCal31.setBackgroundColor(Color.parseColor("#555555"));
			if(textCal52 != null) textCal52.setBackgroundColor(Color.parseColor("#555555"));
			break;
		default:
			textCal1.setBackgroundColor(Color.parseColor("#555555"));
			textCal7.setBackgroundColor(Color.parseColor("#555555"));
			textCal31.setBackgroundColor(Color.parseColor("#303080"));
			if(textCal52 != null) textCal52.setBackgroundColor(Color.parseColor("#555555"));
			break;
		}
		// The dates are set first so that the query run by resetTheList below uses the new range.
		setDates(interval);
		resetScreen(interval);
		resetTheList();
	}

	/**
	 * Returns quietly when no order is found for the position or no intent is built. The order,
	 * with its lines already attached by getOrder, is passed as a Parcelable under order_instance.
	 */
	protected void openDetailsSreen(int position){
		Order order = getOrder(position);
		if(order == null) return;
		Intent myIntent = getDetailsIntent(order);
		if(myIntent ==null)return;
		Bundle b = new Bundle();
		b.putParcelable("order_instance", order);
		myIntent.putExtras(b);
		startActivityForResult(myIntent, ExampleActivity.CALLER_1);

	}

	protected void csvPressed() {
		// Uses the permission dispatcher with request code 12; the export itself lives in
		// createDocumentCsv.
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, 12);
	}
	
	@Override
	public void createDocumentCsv(){
		// Asks for confirmation first; all file work runs in clickedYes.
		String caption = getResources().getString (R.string.dialog_export_csv_caption);
		String text = getResources().getString (R.string.dialog_export_csv_list);
		new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {

			protected void clickedYes() {
				File d = new File(ProcessReport.dirName); //to ensure that it exists
				String fileName = "";

				// When document numbering is set to 1, the file is named after the list title, so
				// a title of Sale Orders gives saleordersList.csv and an empty title gives
				// salesList.csv. Any other setting gives tmpData.csv. titleStr holds the value
				// from the last getSql call, made when the list was last refreshed.
				if(CompanySettings.getInstance(SaleListNoMenu.this).getDocNumbering().equals("1")){
					if(titleStr == null || titleStr.length() <=0)  {
						fileName = "salesList.csv";
					}
					else{
						fileName = titleStr.replaceAll(" ","").toLowerCase() + "List.csv";
					}
				}
				else{
					fileName = "tmpData.csv";
				}

				if (!d.exists()){
					d.mkdirs();
				}
				File f = new File(ProcessReport.dirName, fileName);
				// An existing file with the same name is deleted first, so the export starts with
				// no file present.
				if (f.exists()) {
					f.delete();
					f = new File(ProcessReport.dirName, fileName);
				}
				Vector <String> tables = new Vector< String>();
				tables.add("orders");

				// Uses the same filter as the list, so the CSV covers the orders currently shown.
				String sql = " WHERE " + getSql();

				Utils.exportTableToCSV(tables, sql, f, SaleListNoMenu.this);

				ViewUtils.showReport(SaleListNoMenu.this, f, "csv");

				return;
			}

			protected void clickedNo() {
				dialog.dismiss();
			}
		};
	}

	/**
	 * Picks the details screen from the order type. The five accounting types open
	 * TransactionDetails, and every other type, including a null one, opens SaleDetails. Returns
	 * null only for a null order.
	 */
	protected Intent getDetailsIntent(Order order){
		Intent myIntent = null;
		if(order == null) return null;
		if(order != null && order.getOrderType() != null &&
				(order.getOrderType().equals("Deposit") 
						|| order.getOrderType().equals("Withdrawal")
						|| order.getOrderType().equals("Journal") 
						|| order.getOrderType().equals("Transfer From")
						|| order.getOrderType().equals("Transfer To"))
				){
			myIntent = new Intent(getApplicationContext(), TransactionDetails.class);
		}
		else{
			myIntent = new Intent(getApplicationContext(), SaleDetails.class);
		}
		// Both target screens are told that the caller is SaleTabs.
		myIntent.putExtra(ExampleActivity.CALLER, SaleTabs.class.getName()); 

		return myIntent;
	}

	/**
	 * Builds the WHERE body, without the WHERE keyword, that the list, the total, the CSV export
	 * and getOrder share. ORDER_DATE is compared as text, so both ends of the range are inclusive.
	 * The ordering is right only when the stored dates and the bounds share a sortable form such
	 * as yyyy-MM-dd, the form createDocumentPrm parses. Also sets titleStr as a side effect.
	 */
	protected String getSql(){
		titleStr = getResources().getString (R.string.sales_sales);
		// Only these four order types appear in the list, the total and the export.
		String qualifier = "'Sale Receipt', 'Invoice', 'Sale Order', 'Credit Memo' ";
		return "ORDER_TYPE_QUALIFIER" + " IN (" + qualifier + ") AND " 
				+ "ORDER_DATE"
				+ "<='" + endDate + "'"
				+ " AND " + "ORDER_DATE"
				+ ">='" + startDate + "'";
	}

	/**
	 * Order matters: setAdapter replaces list and adapter before the view is bound, and then the
	 * total is recomputed with the same filter.
	 */
	protected void resetTheList(){
		setAdapter();
		lv.setAdapter(adapter);
		resetTotal();
	}

	protected void setAdapter(){
		String sql = getSql();
		list = datasource.getRecordListSQL(sql, "ORDER_DATE");
		// processCB is rebuilt with one true flag per row so that its indices stay aligned with
		// list.
		processCB.clear();
		for(int i = 0; i < list.size(); i++){
			processCB.add(true);
		}
		adapter = new OrderAdapter(this, list);
	}


	void payList(){

	}

	/**
	 * Counts the flagged rows, and since setAdapter flags every row, this is the number of rows
	 * shown. With none flagged, only a message dialog of type 10 appears; otherwise a yes/no
	 * dialog of type 11 asks for confirmation first.
	 */
	void deleteList(){
		String theCaption = getResources().getString (R.string.delete_messahe_caption);
		int nItems = 0;

		for(int i = 0; i < list.size(); i++){
			if(processCB.get(i)){
				++nItems;
			}
		}

		if(nItems > 0){

			String theMessage = getResources().getString (R.string.delete_messahe_text);
			new StandardDialogA(this, theCaption, theMessage,
					11) {

				protected void clickedYes() {
					for(int i = 0; i < list.size(); i++){
						// Deletes each flagged row by its ORDER_NUMBER, then reloads so that list,
						// processCB and the total match the database again.
						if(processCB.get(i)){
							HashMap<String, String> hash = list.get(i);
							String orderNum = hash.get("ORDER_NUMBER");
							datasource.deleteOrder(orderNum);
						}
					}
					resetTheList();
					return;
				}

				protected void clickedNo() {
					dialog.dismiss();
				}
			};
		}
		else{
			String theMessage = getResources().getString (R.string.process_select);
			new StandardDialogA(this, theCaption, theMessage,
					10);
		}

	}
	
	/**
	 * Sums TOTAL_PRICE over the same filter the list uses and shows the result padded by one space
	 * on each side.
	 */
	protected void resetTotal(){
		String sql = "SELECT SUM(TOTAL_PRICE) FROM orders WHERE " + getSql();
		String text = datasource.getTheSumA(sql);
		
		textTop.setText(" " + text + " ");
	}

	/**
	 * The position is resolved by a second query with the same filter, so the result depends on
	 * that query returning rows in the same order as the list. Order lines come from a separate
	 * OrderLineDataSource that is opened and closed within this call. A null order skips that step
	 * and is returned as is.
	 */
	protected Order getOrder(int position){
		String sql = getSql();
		Order result = datasource.getOrderAtTypeSQL(position, sql);
		if(result != null){
			OrderLineDataSource datasourceLines = new OrderLineDataSource(this);
			datasourceLines.open();
			result.setOrderLines(datasourceLines.getOrderLineList(Long.toString(result.getId())));
			datasourceLines.close();
		}
		return result;
	}


	/**
	 * Returning true consumes the touch, so the fields never get it. Each touch event, not only a
	 * complete tap, calls showDialog.
	 */
	public void addListenerOnButton() {

		EditText start = (EditText) findViewById(R.id.start_date);
		start.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				showDialog(DATE_DIALOG_ID);
				return true;
			}

		});

		EditText end = (EditText) findViewById(R.id.due_date);
		end.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				showDialog(END_DATE_DIALOG_ID);
				return true;
			}

		});
	}



	/**
	 * Resets both the start and the end picker fields to today's date in the device time zone,
	 * with a zero-based month.
	 */
	protected void initDate(){
		Calendar calendar = Calendar.getInstance(Locale.US);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		yearEnd = calendar.get(Calendar.YEAR);
		monthEnd = calendar.get(Calendar.MONTH);
		dayEnd = calendar.get(Calendar.DAY_OF_MONTH);


	}

	/**
	 * With showDialog, Android calls this only the first time an id is shown and then reuses the
	 * dialog. Later openings therefore show the date last picked in that dialog, not the current
	 * year/month/day fields. Unknown ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			DatePickerDialog dpDialog = new DatePickerDialog(this, datePickerListener, 
					year, month,day);
			dpDialog.getDatePicker().updateDate(year, month, day);
			return dpDialog;  

		case END_DATE_DIALOG_ID:
			DatePickerDialog dpDialogEnd = new DatePickerDialog(this, datePickerListenerEnd, 
					yearEnd, monthEnd,dayEnd);
			dpDialogEnd.getDatePicker().updateDate(yearEnd, monthEnd, dayEnd);
			return dpDialogEnd;  

		}
		return null;
	}

	/**
	 * Calls initDate first, so the picker fields go back to today. For any code other than 1,
	 * NumberUtils.intervalStrings supplies two strings, start then end, which are also shown in
	 * both fields. Code 1 empties both bounds and leaves the text of the fields as it was.
	 */
	protected void setDates(int interval){
		initDate();
		EditText start = (EditText) findViewById(R.id.start_date);
		EditText due = (EditText) findViewById(R.id.due_date);

		Vector <String> ss;
		if(interval != 1){
			ss = NumberUtils.intervalStrings(interval);
			startDate = ss.elementAt(0);
			endDate = ss.elementAt(1);
			start.setText(startDate);
			due.setText(endDate);
		}
		else{
			startDate = "";
			endDate = "";
		}


	}

	/**
	 * Code 1 hides the bottom bar and removes the list's bottom margin. Any other code shows the
	 * bar and sets a 40-pixel bottom margin. The layout params are changed in place.
	 */
	protected void resetScreen(int interval){
		LinearLayout saleListtBottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		ListView listInvoice = (ListView) findViewById(R.id.label);
		LinearLayout.LayoutParams layoutParams =
				(LinearLayout.LayoutParams)listInvoice.getLayoutParams();

		if(interval == 1){
			saleListtBottomBar.setVisibility(View.GONE);
			layoutParams.setMargins(0, 0, 0, 0);
		}
		else{
			saleListtBottomBar.setVisibility(View.VISIBLE);
			layoutParams.setMargins(0, 0, 0, 40);
		}
	}

      /**
       * Shifts the date range by one interval: forward for `true`, backward for `false`.
       */
    protected void addMonth(final boolean add) {
		EditText start = (EditText) findViewById(R.id.start_date);
		EditText due = (EditText) findViewById(R.id.due_date);

		// A shared formatter from Utils, used both to read the current bounds and to write the new
		// ones.
		SimpleDateFormat  simpleDateFormat = Utils.simpleDateFormat;
		// Fallback range used when a bound cannot be parsed; the exception is dropped. If only
		// endDate fails to parse, the parsed start is kept.
		Vector <Date> dates = NumberUtils.monthDates();
		Date dateStart = dates.elementAt(0);
		Date dateEnd = dates.elementAt(1);
		try{
			dateStart= simpleDateFormat.parse(startDate);
			dateEnd= simpleDateFormat.parse(endDate);

		}
		catch (Exception e){ 

		} 

		// Only the start is stepped. The end is always rebuilt from the new start, so a
		// hand-picked end date is replaced.
		Calendar calendar = Calendar.getInstance(Locale.US);
		calendar.setTime(dateStart);
		int ivalue = 1;
		if(!add) ivalue = -1;
		
		switch(interval){
		// Week step: the start moves one week, and the end is one week after the new start minus a
		// day, giving seven days. A Monday start gives a Monday-to-Sunday range.
		case 3:
			calendar.add(Calendar.WEEK_OF_YEAR, ivalue);
			dateStart = calendar.getTime();
			calendar.add(Calendar.WEEK_OF_YEAR, 1);
			calendar.add(Calendar.DAY_OF_YEAR, -1);
			dateEnd = calendar.getTime();
			break;
		case 6:
			// Day step: the start and the end are the same day.
			calendar.add(Calendar.DAY_OF_YEAR, ivalue);
			dateStart = calendar.getTime();
			dateEnd = calendar.getTime();
			break;
		default:
			// Month step: a start on the 10th moves to the 10th of the next month, and the end
			// becomes the 9th of the month after that, which is one month minus a day.
			calendar.add(Calendar.MONTH, ivalue);
			dateStart = calendar.getTime();
			calendar.add(Calendar.MONTH, 1);
			calendar.add(Calendar.DAY_OF_YEAR, -1);
			dateEnd = calendar.getTime();
			break;
		}

		startDate = simpleDateFormat.format(dateStart);
		endDate = simpleDateFormat.format(dateEnd);

		start.setText(startDate);
		due.setText(endDate);
		resetTheList();
	}

    protected void subtractMonth() {
        // Called by the left arrow; steps the range back by one interval.
        addMonth(false);
	}
	
    	protected void addMonth() {
        // Called by the right arrow; steps the range forward by one interval.
        addMonth(true);
	}

	private DatePickerDialog.OnDateSetListener datePickerListener 
	= new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// Stores the picked values so that these fields match what the dialog now shows; only
			// startDate changes, endDate stays as it was.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			// The year is passed as Y - 1900 because this deprecated Date constructor adds 1900
			// back. The month is already zero-based, as DatePicker supplies it.
			Date date = new java.util.Date(year - 1900, month, day);
			SimpleDateFormat  simpleDateFormat = Utils.simpleDateFormat;
			startDate = simpleDateFormat.format(date);
			EditText start = (EditText) findViewById(R.id.start_date);
			start.setText(startDate);
			resetTheList();

		}
	};

	private DatePickerDialog.OnDateSetListener datePickerListenerEnd 
	= new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// Mirrors the start picker, but updates endDate and the due_date field and leaves
			// startDate as it was.
			yearEnd = selectedYear;
			monthEnd = selectedMonth;
			dayEnd = selectedDay;
			Date date = new java.util.Date(yearEnd - 1900, monthEnd, dayEnd);
			SimpleDateFormat  simpleDateFormat = Utils.simpleDateFormat;
			endDate = simpleDateFormat.format(date); 
			EditText end = (EditText) findViewById(R.id.due_date);
			end.setText(endDate);
			resetTheList();

		}
	};

	//###########################  New menu #####################################
	protected int radius = 0;
	protected int width1 = 0;
	/**
	 * Durations in milliseconds passed to setDuration: the opening moves and rotations, the
	 * opening fade, and all closing animations.
	 */
	int EXPAND_CRCL_TIME = 800;
	int EXPAND_CRCL_TIME_1 = 100;
	int SHRINK_CRCL_TIME = 1100;
	/**
	 * Starting translationY of every button, and the base added to each final Y position.
	 */
	protected int coordinateX0 = 5;

	/**
	 * Prepares the fan-out menu and makes imageView toggle it. When the layout has no imageView,
	 * only barMenuInit runs.
	 */
	protected void showAdditionalMenu(){
		barMenuInit();
		
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		if (imageView != null){
			imageView.bringToFront();
			imageView.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					barMenu();

				}
			});
		}
	}
	
		/**
		 * Toggles on barMenuOpened. The assignments here repeat what openVBarMenu and closeBarMenu
		 * set, but they also run when those methods return early.
		 */
		protected  void barMenu(){

		if(!barMenuOpened){

			openVBarMenu();
			barMenuOpened = true;
		}
		else
		{
			closeBarMenu();
			barMenuOpened = false;
		}

	}

	/**
	 * Looks up the five buttons and five labels and gives each an empty click listener, which
	 * makes them clickable so that taps on them are consumed. If imageView1 is absent, the method
	 * stops at once.
	 */
	protected void barMenuInit(){
		aniView = (ImageView) findViewById(R.id.imageView1);
		if(aniView == null) return;
		
		aniText = (TextView) findViewById(R.id.textView1);
		aniText1 = (TextView) findViewById(R.id.textView2);
		aniText2 = (TextView) findViewById(R.id.textView3);
		aniText3 = (TextView) findViewById(R.id.textView4);
		aniText4 = (TextView) findViewById(R.id.textView5);

		aniView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		aniText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});


		aniView1 = (ImageView) findViewById(R.id.imageView2);
		aniView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		aniText1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		aniView2 = (ImageView) findViewById(R.id.imageView3);
		aniView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		aniText2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		aniView3 = (ImageView) findViewById(R.id.imageView4);
		aniView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		aniText3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		aniView4 = (ImageView) findViewById(R.id.imageView5);
		aniView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		aniText4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// closeBarMenu and the hiding below need all five buttons.
		if(aniView == null 
				|| aniView1 == null 
				|| aniView2 == null 
				|| aniView3 == null 
				|| aniView4 == null) return;

		// Closing here puts rotation, alpha and barMenuOpened into the closed state before the
		// views are hidden.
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


	/**
	 * Dims scrollView and raises the circleButtons1 container. It then fades the buttons in if
	 * they are fully transparent and animates each button onto an arc while spinning it a full
	 * turn. Finally it places the first three labels. Returns early if scrollView, circleButtons1
	 * or any button view is missing.
	 */
	protected void openVBarMenu(){

		View actionForeground = (View ) findViewById(R.id.scrollView);

		if (actionForeground == null) return;

		actionForeground.invalidate();
		// The dimming happens before the button checks, so it takes effect even when the method
		// returns early below.
		moveActionToBack(actionForeground);

		RelativeLayout cb = (RelativeLayout) findViewById(R.id.circleButtons1);
		if (cb == null) return;
		cb.bringToFront();

		if(aniView == null 
				|| aniView1 == null 
				|| aniView2 == null 
				|| aniView3 == null 
				|| aniView4 == null) return;

		barMenuOpened = true;
		
		aniView.setVisibility(View.VISIBLE);
		aniView1.setVisibility(View.VISIBLE);
		aniView2.setVisibility(View.VISIBLE);

		// The fade-in runs only from full transparency. The buttons reach alpha 1 in
		// EXPAND_CRCL_TIME_1 ms, and the labels take three times as long, 300 ms.
		if(aniView.getAlpha() == 0){

			float alphaValue = 1;

			if(aniView.getAlpha() > 0) alphaValue =0;

			ObjectAnimator a0 = ObjectAnimator.ofFloat(aniView, "alpha",alphaValue);
			ObjectAnimator a0t = ObjectAnimator.ofFloat(aniText, "alpha",alphaValue);
			a0.setDuration(EXPAND_CRCL_TIME_1);
			a0t.setDuration(EXPAND_CRCL_TIME_1*3);
			

			ObjectAnimator a1 = ObjectAnimator.ofFloat(aniView1, "alpha",alphaValue);
			ObjectAnimator a1t = ObjectAnimator.ofFloat(aniText2, "alpha",alphaValue);
			a1.setDuration(EXPAND_CRCL_TIME_1);
			a1t.setDuration(EXPAND_CRCL_TIME_1*3);

			ObjectAnimator a2 = ObjectAnimator.ofFloat(aniView2, "alpha",alphaValue);
			ObjectAnimator a2t = ObjectAnimator.ofFloat(aniText2, "alpha",alphaValue);
			a2.setDuration(EXPAND_CRCL_TIME_1);
			a2t.setDuration(EXPAND_CRCL_TIME_1*3);

			ObjectAnimator a3 = ObjectAnimator.ofFloat(aniView3, "alpha",alphaValue);
			ObjectAnimator a3t = ObjectAnimator.ofFloat(aniText3, "alpha",alphaValue);
			a3.setDuration(EXPAND_CRCL_TIME_1);
			a3t.setDuration(EXPAND_CRCL_TIME_1*3);

			ObjectAnimator a4 = ObjectAnimator.ofFloat(aniView4, "alpha",alphaValue);
			ObjectAnimator a4t = ObjectAnimator.ofFloat(aniText4, "alpha",alphaValue);
			a4.setDuration(EXPAND_CRCL_TIME_1);
			a4t.setDuration(EXPAND_CRCL_TIME_1*3);

			a0.start();
			a1.start();
			a2.start();
			a3.start();
			a4.start();

			a0t.start();
			a1t.start();
			a2t.start();
			a3t.start();
			a4t.start();


		}

		// The horizontal position of every button is a quarter of width minus 20, so a width of
		// 1080 gives 250.
		float radiuswithoffset = width/4 - 20;
		float backgroundOffset = coordinateX0;

		double r0 = (double) radius;

		// The overshoot radius is 1.25 times radius, so a radius of 720 from setDimensions gives
		// 900.
		final float rd = (float) (r0 + r0/4);

		// the buttons are placed at angles of about 15, 30, 45, 60 and 75 degrees
		float y0 =  (float) (backgroundOffset + r0 * Math.sin(0.26179762681325275));
		float y1 =  (float) (backgroundOffset + r0 * Math.sin(0.5235952536265055));
		float y2 =  (float) (backgroundOffset + radius * Math.sin(0.7853928804397583));
		float y3 =  (float) (backgroundOffset + r0 * Math.sin(1.047190507253011));
		float y4 =  (float) (backgroundOffset + r0 * Math.sin(1.308988134066264));

		// With radius 720 at the 30-degree angle, y1 is 5 + 720 * 0.5 = 365 while r1_3 is 5 + 900
		// * 0.5 = 455. The button therefore moves past its place to 455 and settles back at 365.
		float r1_3 =  (float) (backgroundOffset + rd *  Math.sin(0.5235952536265055));

		float r2_3 =  (float) (backgroundOffset + rd *  Math.sin(0.7853928804397583));
		float r3_3 =  (float) (backgroundOffset + rd *  Math.sin(1.047190507253011));
		float r4_3 =  (float) (backgroundOffset + rd *  Math.sin(1.308988134066264));


		// X is given three equal values, so it stays at radiuswithoffset and only Y moves. The
		// first button goes straight to y0, with no overshoot value.
		ObjectAnimator b1x = ObjectAnimator.ofFloat(aniView, "translationX", radiuswithoffset,  radiuswithoffset, radiuswithoffset);
		ObjectAnimator b1y = ObjectAnimator.ofFloat(aniView, "translationY", backgroundOffset, y0);
		b1x.setDuration(EXPAND_CRCL_TIME);
		b1y.setDuration(EXPAND_CRCL_TIME);
		AnimatorSet animSet1 = new AnimatorSet();                      
		animSet1.playTogether(b1x, b1y);

		ObjectAnimator b2x = ObjectAnimator.ofFloat(aniView1, "translationX", radiuswithoffset,  radiuswithoffset, radiuswithoffset);
		ObjectAnimator b2y = ObjectAnimator.ofFloat(aniView1, "translationY",  backgroundOffset, r1_3, y1);
		b2x.setDuration(EXPAND_CRCL_TIME);
		b2y.setDuration(EXPAND_CRCL_TIME);

		AnimatorSet animSet2 = new AnimatorSet();                      
		animSet2.playTogether(b2x, b2y);

		ObjectAnimator b3x = ObjectAnimator.ofFloat(aniView2, "translationX", radiuswithoffset, radiuswithoffset, radiuswithoffset);
		ObjectAnimator b3y = ObjectAnimator.ofFloat(aniView2, "translationY", backgroundOffset, r2_3, y2);
		b3x.setDuration(EXPAND_CRCL_TIME);
		b3y.setDuration(EXPAND_CRCL_TIME);

		AnimatorSet animSet3 = new AnimatorSet();                      
		animSet3.playTogether(b3x, b3y);

		ObjectAnimator b4x = ObjectAnimator.ofFloat(aniView3, "translationX", radiuswithoffset,radiuswithoffset, radiuswithoffset);
		ObjectAnimator b4y = ObjectAnimator.ofFloat(aniView3, "translationY", backgroundOffset, r3_3, y3);
		b4x.setDuration(EXPAND_CRCL_TIME);
		b4y.setDuration(EXPAND_CRCL_TIME);

		AnimatorSet animSet4 = new AnimatorSet();                      
		animSet4.playTogether(b4x, b4y);

		ObjectAnimator b5x = ObjectAnimator.ofFloat(aniView4, "translationX", radiuswithoffset, radiuswithoffset, radiuswithoffset);
		ObjectAnimator b5y = ObjectAnimator.ofFloat(aniView4, "translationY", backgroundOffset, r4_3, y4);
		b5x.setDuration(EXPAND_CRCL_TIME);
		b5y.setDuration(EXPAND_CRCL_TIME);


		AnimatorSet animSet5 = new AnimatorSet();                      
		animSet5.playTogether(b5x, b5y);

		// The rotation targets 0 when the first button is already at 360 and 360 otherwise, so
		// each open or close spins the buttons one full turn between those two values.
		int cosinus = 360;
		if (aniView.getRotation() == 360) cosinus = 0;

		ObjectAnimator rotation00 = ObjectAnimator.ofFloat(aniView, "rotation", cosinus); 
		rotation00.setDuration(EXPAND_CRCL_TIME);
		ObjectAnimator rotation0 = ObjectAnimator.ofFloat(aniView1, "rotation", cosinus);    
		rotation0.setDuration(EXPAND_CRCL_TIME);
		ObjectAnimator rotation1 = ObjectAnimator.ofFloat(aniView2, "rotation", cosinus); 
		rotation1.setDuration(EXPAND_CRCL_TIME);
		ObjectAnimator rotation2 = ObjectAnimator.ofFloat(aniView3, "rotation", cosinus);    
		rotation2.setDuration(EXPAND_CRCL_TIME);
		ObjectAnimator rotation3 = ObjectAnimator.ofFloat(aniView4, "rotation", cosinus); 
		rotation3.setDuration(EXPAND_CRCL_TIME);

		rotation00.start();
		rotation0.start();
		rotation1.start();
		rotation2.start();
		rotation3.start();

		animSet1.start();
		animSet2.start();
		animSet3.start();
		animSet4.start();
		animSet5.start();

		// Raised after the animations start so that the buttons draw above the other children of
		// their parent.
		aniView.bringToFront();
		aniView1.bringToFront();
		aniView2.bringToFront();
		aniView3.bringToFront();
		aniView4.bringToFront();

		aniText.setVisibility(View.VISIBLE);

		// Labels are placed with absolute setX/setY, 380 pixels right of the buttons and at half
		// the height plus the button's Y plus 360; only the first three labels are shown.
		aniText.setX((int) radiuswithoffset  + 380);
		aniText.setY((int) height / 2 + y0 + 360);

		aniText1.setVisibility(View.VISIBLE);
		aniText1.setX((int) radiuswithoffset  + 380);
		aniText1.setY((int) height / 2 + y1 + 360);

		aniText2.setVisibility(View.VISIBLE);
		aniText2.setX((int) radiuswithoffset + 380);
		aniText2.setY((int) height / 2 + y2 + 360);

	}

	/**
	 * Spins the buttons back, fades them, hides the labels and restores scrollView. Returns early,
	 * without changing barMenuOpened, if scrollView or any button is missing.
	 */
	protected void closeBarMenu(){

		View actionForeground = (View) findViewById(R.id.scrollView);

		if (actionForeground == null) return;

		if(aniView == null 
				|| aniView1 == null 
				|| aniView2 == null 
				|| aniView3 == null 
				|| aniView4 == null) return;


		barMenuOpened = false;
		
		int cosinus = 360;
		
		if (aniView.getRotation() == 360) cosinus = 0;


		ObjectAnimator rotation00 = ObjectAnimator.ofFloat(aniView, "rotation", cosinus); 
		rotation00.setDuration(SHRINK_CRCL_TIME);
		ObjectAnimator rotation0 = ObjectAnimator.ofFloat(aniView1, "rotation", cosinus);    
		rotation0.setDuration(SHRINK_CRCL_TIME);
		ObjectAnimator rotation1 = ObjectAnimator.ofFloat(aniView2, "rotation", cosinus); 
		rotation1.setDuration(SHRINK_CRCL_TIME);
		ObjectAnimator rotation2 = ObjectAnimator.ofFloat(aniView3, "rotation", cosinus);    
		rotation2.setDuration(SHRINK_CRCL_TIME);
		ObjectAnimator rotation3 = ObjectAnimator.ofFloat(aniView4, "rotation", cosinus); 
		rotation3.setDuration(SHRINK_CRCL_TIME);

		rotation00.start();
		rotation0.start();
		rotation1.start();
		rotation2.start();
		rotation3.start();

		int alphaValue = 1;
		
		// The target alpha is 0 when the first button is at all visible, and 1 when it is already
		// fully transparent.
		if(aniView.getAlpha() > 0)alphaValue = 0;

		ObjectAnimator a0 = ObjectAnimator.ofFloat(aniView, "alpha",alphaValue);
		a0.setDuration(SHRINK_CRCL_TIME);

		ObjectAnimator a1 = ObjectAnimator.ofFloat(aniView1, "alpha",alphaValue);
		a1.setDuration(SHRINK_CRCL_TIME);

		ObjectAnimator a2 = ObjectAnimator.ofFloat(aniView2, "alpha",alphaValue);
		a2.setDuration(SHRINK_CRCL_TIME);

		ObjectAnimator a3 = ObjectAnimator.ofFloat(aniView3, "alpha",alphaValue);
		a3.setDuration(SHRINK_CRCL_TIME);

		ObjectAnimator a4 = ObjectAnimator.ofFloat(aniView4, "alpha",alphaValue);
		a4.setDuration(SHRINK_CRCL_TIME);

		a0.start();
		a1.start();
		a2.start();
		a3.start();
		a4.start();

		Animation anim7 = createExpandAnimation(0.0f, 300,
				0.0f, 300,
				0, SHRINK_CRCL_TIME, new
				LinearInterpolator());

		anim7.start();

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

		// scrollView returns to full opacity and to the front, and imageView is raised again above
		// it.
		moveActionToFront(actionForeground);
	}
	/**
	 * Fades v to half opacity over EXPAND_CRCL_TIME. It then reorders the parent's children by
	 * bringing the child at each index below v's starting index to the front, one at a time,
	 * reading the index again after each move. Assumes v has a ViewGroup parent.
	 */
	protected void moveActionToBack(View v){
		ViewGroup parent = (ViewGroup)v.getParent();

		ObjectAnimator a0f = ObjectAnimator.ofFloat(v, "alpha", 0.5f);
		a0f.setDuration(EXPAND_CRCL_TIME);
		a0f.start();
		v.invalidate();

		int z = parent.indexOfChild(v);
		for(int i = 0; i < z; ++i){
			View vv = parent.getChildAt(i);
			parent.bringChildToFront(vv);
		}
	}
	/**
	 * Restores v's full opacity over SHRINK_CRCL_TIME, then brings v and afterwards imageView to
	 * the front; the layout is expected to contain an imageView.
	 */
	protected void moveActionToFront(View v){
		ObjectAnimator a0f = ObjectAnimator.ofFloat(v, "alpha", 1);
		a0f.setDuration(SHRINK_CRCL_TIME);

		a0f.start();
		v.bringToFront();

		ImageView imageView = (ImageView) findViewById(R.id.imageView);

		imageView.bringToFront();
	}

	/**
	 * Builds a RotateAndTranslateAnimation from toXDelta, toYDelta and the values 0 and 720; the
	 * two from-deltas are not used. initialize is given fixed sizes, a 100 by 100 object in a 200
	 * by 200 parent, and setFillAfter keeps the final transformation once the animation ends.
	 */
	private static Animation createExpandAnimation(float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta,
			long startOffset, long duration, Interpolator interpolator) {
		Animation animation = new RotateAndTranslateAnimation(0,toXDelta,0,toYDelta,0,720);
		animation.initialize(100,100,200,200);

		animation.setStartOffset(startOffset);
		animation.setDuration(duration);
		animation.setInterpolator(interpolator);
		animation.setFillAfter (true);
		return animation;
	}

	/**
	 * Sets radius to two thirds of the smaller display side, measured in pixels. A 1080 by 1920
	 * display gives width1 1080 and radius 720, which openVBarMenu uses for the button arc.
	 */
	void setDimensions(){

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

		Display display = getWindowManager().getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);

		int halfWidth = size.x / 2;
		width1 = Math.min(size.x, size.y);

		double r = (double) width1 *2/3;

		radius = (int) r;
	}

	//###########################  End New menu #####################################

		public void reportPressed(){
		// Request code 10 goes through the same permission dispatcher as the CSV export's code 12;
		// the report itself is built in createDocumentPrm.
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, 10);
	}
	
	/**
	 * Builds the report heading from the current range and passes the loaded rows and titleStr to
	 * Utils.reportOrderList. With no rows it returns without producing a report.
	 */
	@Override
	public void createDocumentPrm(){
		if(list.size() == 0) return;
		// Fallback heading made of the raw bounds. It is kept when either bound fails to parse as
		// yyyy-MM-dd, or when no formatter can be built from the company date format.
		String dateTxt = startDate + " - " + endDate;
		try{
			String dataFormat = CompanySettings.getInstance(this).getDataFormat();
			// An invalid or null pattern throws here, outside the inner try, so the raw heading is
			// used rather than the dd MMM yyyy form.
			SimpleDateFormat sdf = new SimpleDateFormat(dataFormat, Locale.US);
			SimpleDateFormat sdfDb = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			SimpleDateFormat fmt = new SimpleDateFormat("dd MMM yyyy", Locale.US);
			
			Date dateStart = sdfDb.parse(startDate);
			Date dateEnd = sdfDb.parse(endDate);

			String st1 = fmt.format(dateStart);
			String st2 = fmt.format(dateEnd);

			
			// If formatting with the company pattern throws, the dd MMM yyyy text is used instead.
			try{
				st1 = sdf.format(dateStart);
					st2 = sdf.format(dateEnd);
			}
			catch(Exception e){
				st1 = fmt.format(dateStart);
					st2 = fmt.format(dateEnd);
			}
			dateTxt = st1 + " - " + st2;
		}
		catch(Exception e){

		}
		
		Utils.reportOrderList(this, true, list, titleStr, dateTxt, "");
	}

	/**
	 * Empty hook called from onCreate after setCalendar and before setDates; a subclass can
	 * override it to adjust the screen before the first query.
	 */
	protected void setup(){
		
	}

	

}
