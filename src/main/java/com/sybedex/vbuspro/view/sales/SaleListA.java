/*
 * Lists sale orders inside a date range, shows their summed total, and lets the user shift the
 * range, select rows for bulk delete or payment, export a CSV and build a report. Each query goes
 * through getSql, which turns the startDate/endDate fields into a WHERE clause. resetTheList then
 * rebuilds the adapter from that clause and refreshes the total, so any change to the dates must
 * be followed by resetTheList. The interval buttons (setCal), the arrow buttons (addMonth) and the
 * two date pickers each rewrite startDate/endDate and then call resetTheList. Row selections live
 * in processCB, which is indexed in step with list and shared with the adapter; deleteList and
 * payList read both by the same index. The protected hooks getSql, setup, resetScreen,
 * getDetailsIntent and setCorrectPaymentType change the filter, title and target screens.
 */
package com.sybedex.vbuspro.view.sales;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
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
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.PaymentDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.FileChooserExport;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.RotateAndTranslateAnimation;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.dialogs.StandardDialogList;
import com.sybedex.vbuspro.view.accounting.AccountNew;
import com.sybedex.vbuspro.view.accounting.TransactionDetails;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * Relies on inherited members of ExampleActivity (width, height, radius, CALLER, CALLER_1,
 * openNavigation) that the fan menu and detail navigation use as they stand.
 */
public class SaleListA extends ExampleActivity {

	/**
	 * Rebuilt by setAdapter on every resetTheList; the list click handler reads its iconPressed to
	 * decide whether a tap opens details.
	 */
	protected OrderAdapterA adapter;

	/**
	 * Receives the sum written by resetTotal, so it must be looked up before the first
	 * resetTheList in onCreate.
	 */
	protected TextView textTop;

	/**
	 * The five icons of the fan menu. barMenuInit fills them, and both open and close skip their
	 * work unless all five are non-null.
	 */
	protected ImageView aniView;
	protected ImageView aniView1;
	protected ImageView aniView2;
	protected ImageView aniView3;
	protected ImageView aniView4;

	/**
	 * Labels beside the fan icons; openVBarMenu positions and shows only the first three, while
	 * closeBarMenu hides all five.
	 */
	protected TextView aniText;
	protected TextView aniText1;
	protected TextView aniText2;
	protected TextView aniText3;
	protected TextView aniText4;
	
	protected ListView lv;
	/**
	 * Opened once in onCreate before the first query; getSql-based reads and sums all go through
	 * it.
	 */
	protected OrderDataSource datasource;

	/**
	 * Open/closed flag for the fan menu, flipped by barMenu and also set inside openVBarMenu and
	 * closeBarMenu when their null checks pass.
	 */
	protected boolean barMenuOpened;

	/**
	 * Opening moves and rotates icons over 800 ms, fades icons in over 100 ms and labels over
	 * 100*3 = 300 ms; closing runs its rotations and fades over 1100 ms.
	 */
	int EXPAND_CRCL_TIME     = 800; // miliseconds
	int EXPAND_CRCL_TIME_1   = 100; // miliseconds
	int SHRINK_CRCL_TIME     = 1100; // miliseconds
	
	/**
	 * Starting Y translation of every fan icon, and the base added to each sine offset that gives
	 * an icon's resting Y.
	 */
	protected int coordinateX0 = 5;

	/**
	 * Start date shown in the start picker, with a zero-based month as Calendar returns it;
	 * initDate overwrites these with today before they are used.
	 */
	protected int year       = 1900;
	protected int month      = 1;
	protected int day        = 0;
	
	/**
	 * Same as year/month/day but for the end date picker.
	 */
	protected int yearEnd    = 1900;
	protected int monthEnd   = 1;
	protected int dayEnd     = 0;

	/**
	 * 2 is the value of Calendar.MONTH, so until setCal runs, the arrows step whole months,
	 * matching the month range that setDates() loads in onCreate.
	 */
	protected int interval   = 2;
	
	/**
	 * Range bounds as text in Utils.simpleDateFormat; an empty string drops that bound from
	 * getSql, which is how the year interval shows every order.
	 */
	protected String    startDate = "";
	protected String    endDate   = "";
	
	/**
	 * Rows from the last query in display order; position i here is row i on screen and entry i of
	 * processCB.
	 */
	protected ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Overwritten by getSql on every query, then used for the CSV file name and the report title.
	 */
	protected String titleStr     = "";
	/**
	 * Only read by processBatch: when it holds one of the four invoice states checked there,
	 * payment is offered besides delete; empty here, so only delete appears.
	 */
	protected String orderTp      = "";
	protected int processBatch    = 0;
	
	/**
	 * One Boolean per row of list, all false after each setAdapter; the same Vector is handed to
	 * the adapter, so the batch actions read what the rows set.
	 */
	protected Vector<Boolean> processCB = new Vector<Boolean>();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu_mult, menu);
		return true;
	}

	
	/**
	 * Home opens navigation and finishes this screen, so back does not return to it; every case
	 * still falls through to the superclass.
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
			newItem();
			break;
		
		case R.id.processBatch:
			processBatch();
			break;
		   
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * ViewUtils.limitedFunctionality decides whether a new sale may be started; when it returns
	 * true nothing opens.
	 */
	protected void newItem() {
		boolean limitedFunctionality = ViewUtils.limitedFunctionality(this);
		if (limitedFunctionality) {
			return;
		}
		Intent intent = new Intent(getApplicationContext(), SaleNew.class);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here: the calendar table is wired and hidden, the hook runs, the current
		// month is loaded into startDate/endDate, and only then are the total view and data source
		// ready for the first resetTheList.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_list);
		
		setCalendar();
		
		setup();
		
		setDates();

		textTop = (TextView)findViewById(R.id.textTop0);

		// Must be opened before resetTheList, because setAdapter and resetTotal both query through
		// it.
		datasource = new OrderDataSource(this);
		
		datasource.open();
		
		lv = (ListView)findViewById(R.id.label);

		resetTheList();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentView, View v, int position, long id) {
				// ListView Clicked item index
				int itemPosition    = position;
			
				// The adapter's getView runs for the tapped row first, and details open only when
				// its iconPressed then equals the tapped position; a tap elsewhere in the row
				// leaves the screen as it is.
				adapter.getView(position, v, parentView);
				
				if (adapter.iconPressed == itemPosition) {
					openDetailsSreen(position);
				}
			}
		});
		
		ImageView imageReport = (ImageView)findViewById(R.id.imageReport);
		imageReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				reportPressed();
			}
		});
		
		ImageView imageArrowRight = (ImageView)findViewById(R.id.imageArrowRight);
		imageArrowRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addMonth();
			}
		});
		
		ImageView imageArrowLeft = (ImageView)findViewById(R.id.imageArrowLeft);
		imageArrowLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				subtractMonth();
			}
		});
		
		addListenerOnButton();
		
		ImageView imageCSV = (ImageView)findViewById(R.id.imageCSV);
		imageCSV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				csvPressed();
			}
		});

		// Restores the last interval from the static calStatus; for codes 1, 7, 31 and 52 this
		// calls setCal, which queries the list a second time with that interval.
		openCal(calStatus);
	}

	/**
	 * Offers a one- or two-entry action dialog; delete is always listed, payment only for the
	 * invoice states tested below.
	 */
	protected void processBatch() {
		int processBatch = this.processBatch;
		// This local list shadows the field, so building the dialog rows never touches the order
		// rows.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		Resources resources = getResources();

		String delete = resources.getString(R.string.delete_messahe_caption);
		String pay    = resources.getString(R.string.accounting_payment);

		String[] items = new String[2];
		items[0]       = delete.toUpperCase();
		items[1]       = pay.toUpperCase();

		String[] items1 = new String[1];
		items1[0]       = delete.toUpperCase();
		
		// When the condition holds, items1 is swapped for the two-entry array, so the dialog and
		// finalitems1 then list delete then payment.
		if ((orderTp!= null && orderTp.equals("OVERDUE INVOICES")) ||
				 orderTp.equals("OPENED INVOICES") || orderTp.equals("DUE") || 
				 orderTp.equals("OVERDUE")) {
			items1 = items;
		}
		
		// Each action row carries its label under "attribute" and a colour name under "value" for
		// ActionAdapterA.
		for (String item:items1) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("attribute", item);
			if (item.equals(pay)) {
				hashMap.put("value", "RED");
			}
			else
				hashMap.put("value", "BLUE");
			list.add(hashMap);
		}

		String title = resources.getString(R.string.process_list);
		ActionAdapterA adapter = new ActionAdapterA(this, list);
		final StandardDialogList dialogList = new StandardDialogList(this, title, "", adapter);

		// Final copies let the click handler map the tapped position back to the same array that
		// built the dialog rows, so position 0 is always delete.
		final String[] finalitems1 = items1;
		final String finalDelete = delete;
		final String finalPay = pay;
		dialogList.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View v, int position, long id) {
				// The dialog closes before the action so its own confirmation dialog is not
				// stacked on this list.
				dialogList.closeDialog();

				String item = finalitems1[position];
				
				// equalsIgnoreCase is needed because the listed labels were uppercased while
				// finalDelete and finalPay keep the resource casing.
				if (item.equalsIgnoreCase(finalDelete)) {
					deleteList();
				}
				else if (item.equalsIgnoreCase(finalPay)) {
					payList();
				}
			}
		});
	}

	/**
	 * Loads the order at the clicked position under the current filter, attaches its lines and
	 * opens the screen chosen by getDetailsIntent with the order as a Parcelable.
	 */
	protected void openDetailsSreen(int position) {
		Order order = getOrder(position);
		
		Intent intent = getDetailsIntent(order);
    	if (intent == null) {
    		return;
    	}
		Bundle extra = new Bundle();
		
		extra.putParcelable("order_instance", order);
		intent.putExtras(extra);
		// Started for a result with CALLER_1 as the request code.
		startActivityForResult(intent, ExampleActivity.CALLER_1);
	}
	

	
	
	/**
	 * Ids for the managed date dialogs that onCreateDialog builds.
	 */
	static final int DATE_DIALOG_ID     = 999;
	static final int END_DATE_DIALOG_ID = 998;
	
	/**
	 * Wires the interval table: a header toggles the table, and each of the four buttons applies
	 * an interval and records its code in calStatus.
	 */
	void setCalendar() {
		
		final TableLayout calTable = (TableLayout)findViewById(R.id.calTable);
		calTable.setVisibility(View.GONE);

		TextView textCal = (TextView)findViewById(R.id.textCal);
		textCal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// calStatus 0 means the table is shown with no interval applied, -1 means hidden;
				// openCal reads these same codes back.
				if (calTable.getVisibility() == View.GONE) {
					calTable.setVisibility(View.VISIBLE);
					calStatus = 0;
				}
				else {
					calTable.setVisibility(View.GONE);
					calStatus = -1;
				}
			}
		});

		TextView cal1 = (TextView)findViewById(R.id.cal1txt);
		cal1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button stores a code (1, 7, 31, 52) that openCal maps back to the same
				// Calendar field, so a reopened screen restores this choice.
				setCal(Calendar.DAY_OF_YEAR);
				calStatus = 1;
			}
		});
		
		TextView cal7 = (TextView)findViewById(R.id.cal7txt);
		cal7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCal(Calendar.WEEK_OF_YEAR);
				calStatus = 7;
			}
		});
		
		TextView cal31 = (TextView)findViewById(R.id.cal31txt);
		cal31.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCal(Calendar.MONTH);
				calStatus = 31;
			}
		});
		
		TextView cal52 = (TextView)findViewById(R.id.cal52txt);
		cal52.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCal(Calendar.YEAR);
				calStatus = 52;
			}
		});
	}
	
	/**
	 * Replays a stored calStatus: -1 hides the table, any other value shows it, and the four
	 * interval codes also reapply their interval; an unknown non-negative code just shows the
	 * table.
	 */
	void openCal(int calStatus) {
		TableLayout calTable = (TableLayout)findViewById(R.id.calTable);
		if (calStatus > -1) {
			calTable.setVisibility(View.VISIBLE);
			switch (calStatus) {
			case 0:
				break;

			case 1:
				setCal(Calendar.DAY_OF_YEAR);
				break;

			case 7:
				setCal(Calendar.WEEK_OF_YEAR);
				break;

			case 31:
				setCal(Calendar.MONTH);
				break;

			case 52:
				setCal(Calendar.YEAR);
				break;
			}
		}
		else {
			calTable.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Static, so it is shared by every instance in the process and outlives a finished screen;
	 * onCreate hands it to openCal to restore the last interval.
	 */
	static int calStatus = -1;
	
	/**
	 * Applies an interval: stores it, highlights the chosen button, recomputes the range, runs the
	 * resetScreen hook and queries again.
	 */
	void setCal(int interval) {
		this.interval = interval;
		TextView cal1 = (TextView)findViewById(R.id.cal1txt);
		TextView cal7 = (TextView)findViewById(R.id.cal7txt);
		TextView cal31 = (TextView)findViewById(R.id.cal31txt);
		TextView cal52 = (TextView)findViewById(R.id.cal52txt);
		
		// The default branch covers Calendar.YEAR; the chosen button gets one colour and the other
		// three share another.
		switch (interval) {
		case Calendar.DAY_OF_YEAR:
			cal1.setBackgroundColor(Color.parseColor("#303080"));
			cal7.setBackgroundColor(Color.parseColor("#555555"));
			cal31.setBackgroundColor(Color.parseColor("#555555"));
			cal52.setBackgroundColor(Color.parseColor("#555555"));
			break;

		case Calendar.WEEK_OF_YEAR:
			cal1.setBackgroundColor(Color.parseColor("#555555"));
			cal7.setBackgroundColor(Color.parseColor("#303080"));
			cal31.setBackgroundColor(Color.parseColor("#555555"));
			cal52.setBackgroundColor(Color.parseColor("#555555"));
			break;

		case Calendar.MONTH:
			cal1.setBackgroundColor(Color.parseColor("#555555"));
			cal7.setBackgroundColor(Color.parseColor("#555555"));
			cal31.setBackgroundColor(Color.parseColor("#303080"));
			cal52.setBackgroundColor(Color.parseColor("#555555"));
			break;

		default:
			cal1.setBackgroundColor(Color.parseColor("#555555"));
			cal7.setBackgroundColor(Color.parseColor("#555555"));
			cal31.setBackgroundColor(Color.parseColor("#555555"));
			cal52.setBackgroundColor(Color.parseColor("#303080"));
			break;
		}
		
		// Dates are set before the hook and the query so both see the new range.
		setDates(interval);
		resetScreen(interval);
		resetTheList();
	}
	
	protected void resetScreen(int interval) {
		
	}
	
	protected void setup() {
	
	}
	
	/**
	 * Loads today into the picker fields and, for any interval but a year, the range
	 * NumberUtils.intervalStrings returns (start at index 0, end at index 1).
	 */
	protected void setDates(int interval) {
		initDate();

		EditText startDateText = (EditText)findViewById(R.id.start_date);
		EditText dueDateText = (EditText)findViewById(R.id.due_date);
		if (interval != Calendar.YEAR) {
			Vector<String> dates = NumberUtils.intervalStrings(interval);
			startDate = dates.elementAt(0);
			endDate = dates.elementAt(1);

			startDateText.setText(startDate);
			dueDateText.setText(endDate);
		}
		else {
			// For a year, both bounds become empty, so getSql drops the date conditions and the
			// list shows all matching orders; the two text fields keep their previous values.
			startDate = "";
			endDate = "";
		}
	}
	
	/**
	 * Asks for confirmation and then hands the current filter to the export screen, so the CSV
	 * holds the same orders the list shows.
	 */
	protected void csvPressed() {
		Resources resources = getResources();
		String title = resources.getString(R.string.dialog_export_csv_caption);
		String msg = resources.getString(R.string.dialog_export_csv_list);
		new StandardDialogA(this, title, msg, StandardDialogA.dlgTypeYesNo) {
					
			@Override
			protected void clickedYes() {
				String dirName = Environment.getExternalStorageDirectory().getAbsolutePath();
				// getSql also refreshes titleStr; its clause is prefixed with WHERE and passed
				// under "value_03" with table "orders" under "value_3".
				String where = " WHERE " + getSql();
				Intent mIntent = new Intent(SaleListA.this, FileChooserExport.class);
				mIntent.putExtra("value_01", dirName);
				mIntent.putExtra("value_02", "salesList.csv");
				mIntent.putExtra("value_3", "orders");
				mIntent.putExtra("value_03", where);
				startActivity(mIntent);				
			}

			// Writes the CSV directly into ProcessReport.dirName and opens it with
			// ViewUtils.showReport.
			protected void clickedYesA() {
				String fileName = "";
				CompanySettings companySettings = CompanySettings.getInstance(SaleListA.this);
				// With document numbering "1" the name comes from titleStr without spaces,
				// lowercased, plus "List.csv": a title "Sales Orders" gives "salesordersList.csv";
				// an empty title gives "salesList.csv", and any other numbering gives
				// "tmpData.csv".
				if (companySettings.getDocNumbering().equals("1")) {
					if (titleStr != null && titleStr.length() > 0) {
						fileName = titleStr.replaceAll(" ", "");
						fileName = fileName.toLowerCase() + "List.csv";
					}
					else {
						fileName = "salesList.csv";
					}
				}
				else {
					fileName = "tmpData.csv";
				}
				File newDir = new File(ProcessReport.dirName);
				if (!newDir.exists()) {
					newDir.mkdirs();
				}

				File csv = new File(ProcessReport.dirName, fileName);
				// An existing file of that name is deleted first, so the export starts from an
				// empty file.
				if (csv.exists()) {
					csv.delete();
					csv = new File(ProcessReport.dirName, fileName);
				}

				Vector<String> tables = new Vector<String>();
				tables.add("orders");

				String where = " WHERE " + getSql();
				Utils.exportTableToCSV(tables, where, csv, SaleListA.this);

				ViewUtils.showReport(SaleListA.this, csv, "csv");
			}
			
			@Override
			protected void clickedNo() {
				dialog.dismiss();
			}
		};
	}
	
	/**
	 * Sets up the fan menu and makes the imageView icon toggle it; when that icon is absent, the
	 * menu has no trigger.
	 */
	protected void showAdditionalMenu() {
		barMenuInit();
		ImageView imageView0 = (ImageView)findViewById(R.id.imageView);
		if (imageView0 != null) {
			imageView0.bringToFront();
			imageView0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					barMenu();
				}
			});

		}
	}
	
	/**
	 * Toggles the fan menu; the flag is flipped here even when the open or close method returns
	 * early.
	 */
	protected void barMenu() {
		if (!barMenuOpened) {
			openVBarMenu();
			barMenuOpened = true;
		}
		else {
			closeBarMenu();
			barMenuOpened = false;
		}
	}
	
	/**
	 * Finds the fan icons and labels, gives each a click listener, and starts the menu closed and
	 * hidden; it returns at once when imageView1 is absent.
	 */
	protected void barMenuInit() {
		aniView = (ImageView)findViewById(R.id.imageView1);
		if (aniView == null) {
			return;
		}

		aniText = (TextView)findViewById(R.id.textView1);
		aniText1 = (TextView)findViewById(R.id.textView2);
		aniText2 = (TextView)findViewById(R.id.textView3);
		aniText3 = (TextView)findViewById(R.id.textView4);
		aniText4 = (TextView)findViewById(R.id.textView5);
		
        // These listeners do nothing, but setting one makes the view clickable, so taps on the
        // icons and labels are taken by them and not passed to views beneath.
        aniView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
			}
		});

        aniText.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
			}
		});

        aniView1 = (ImageView)findViewById(R.id.imageView2);
        aniView1.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
			}
		});

        aniText1.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
			}
		});
        
        aniView2 = (ImageView)findViewById(R.id.imageView3);
        aniView2.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
			}
		});

        aniText2.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
			}
		});

        aniView3 = (ImageView)findViewById(R.id.imageView4);
        aniView3.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
			}
		});

        aniText3.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
			}
		});

        aniView4 = (ImageView)findViewById(R.id.imageView5);
        aniView4.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
			}
		});

        aniText4.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
			}
		});

        
        
        
		// Starts from the closed state: with the default alpha of 1, closeBarMenu fades the icons
		// to 0, and they are then hidden outright.
		if (aniView != null && aniView1 != null && aniView2 != null &&
				aniView3 != null && aniView4 != null) {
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
	

	/**
	 * Dims the scroll view, raises the button layer, then fans the icons out along Y while
	 * spinning them and shows three labels; it needs both the scroll view and circleButtons1.
	 */
	protected void openVBarMenu() {
		final View actionToBlur = (View)findViewById(R.id.scrollView);
		if (actionToBlur == null) {
			return;
		}
		actionToBlur.invalidate();
		moveActionToBack(actionToBlur);
		RelativeLayout circlee1 = (RelativeLayout)findViewById(R.id.circleButtons1);
		
		if (circlee1 == null) {
			return;
		}
		circlee1.bringToFront();
		
		if (aniView != null && aniView1 != null && aniView2 != null &&
				aniView3 != null && aniView4 != null) {
			barMenuOpened = true;
			aniView.setVisibility(View.VISIBLE);
			aniView1.setVisibility(View.VISIBLE);
			aniView2.setVisibility(View.VISIBLE);
			// The fade runs only when the icons are fully transparent, as after a close; inside
			// this branch alpha is 0, so the target is always 1.
			if (aniView.getAlpha() == 0) {
				int alpha = 1;
				if (aniView.getAlpha() > 0) {
					alpha = 0;
				}
				ObjectAnimator alfaAnim0 = ObjectAnimator.ofFloat(aniView, "alpha", alpha);
				ObjectAnimator alfaAnimText = ObjectAnimator.ofFloat(aniText, "alpha", alpha);
				alfaAnim0.setDuration(EXPAND_CRCL_TIME_1);
				alfaAnimText.setDuration(EXPAND_CRCL_TIME_1*3);

				ObjectAnimator alfaAnim1 = ObjectAnimator.ofFloat(aniView1, "alpha", alpha);
				ObjectAnimator alfaAnim1Text = ObjectAnimator.ofFloat(aniText2, "alpha", alpha);
				alfaAnim1.setDuration(EXPAND_CRCL_TIME_1);
				alfaAnim1Text.setDuration(EXPAND_CRCL_TIME_1*3);

				ObjectAnimator alfaAnim2 = ObjectAnimator.ofFloat(aniView2, "alpha", alpha);
				ObjectAnimator alfaAnim2Text = ObjectAnimator.ofFloat(aniText2, "alpha", alpha);
				alfaAnim2.setDuration(EXPAND_CRCL_TIME_1);
				alfaAnim2Text.setDuration(EXPAND_CRCL_TIME_1*3);

				ObjectAnimator alfaAnim3 = ObjectAnimator.ofFloat(aniView3, "alpha", alpha);
				ObjectAnimator alfaAnim3Text = ObjectAnimator.ofFloat(aniText3, "alpha", alpha);
				alfaAnim3.setDuration(EXPAND_CRCL_TIME_1);
				alfaAnim3Text.setDuration(EXPAND_CRCL_TIME_1*3);

				ObjectAnimator alfaAnim4 = ObjectAnimator.ofFloat(aniView4, "alpha", alpha);
				ObjectAnimator alfaAnim4Text = ObjectAnimator.ofFloat(aniText4, "alpha", alpha);
				alfaAnim4.setDuration(EXPAND_CRCL_TIME_1);
				alfaAnim4Text.setDuration(EXPAND_CRCL_TIME_1*3);

				alfaAnim0.start();
				alfaAnim1.start();
				alfaAnim2.start();
				alfaAnim3.start();
				alfaAnim4.start();
				
				alfaAnimText.start();
				alfaAnim1Text.start();
				alfaAnim2Text.start();
				alfaAnim3Text.start();
				alfaAnim4Text.start();
			}

			// X is one quarter of the inherited width minus 20: a width of 1080 gives 250, and
			// every icon moves to this same X.
			float	width = this.width / 4.0f - 20;
			float   height = coordinateX0;

			// The overshoot radius is 1.25 times the radius: 200 gives 250, used for the midpoint
			// each icon passes before settling.
			double dRadius = (double) radius + (double) radius / 4;
			float radius2 = (float)dRadius;

			double dheight = (double)height;
			// Each resting Y is the start Y plus the radius times the sine of a fixed angle; the
			// first icon uses the difference of two angles, the others larger single angles, so
			// each lands lower than the one before.
			float co = (float)((double)(radius)*Math.sin(0.5235952536265055 - 0.26179762681325275) + dheight);

			float co1 = (float)((double)radius*Math.sin(0.5235952536265055) + dheight);
			float co2 = (float)((double)radius*Math.sin(0.7853928804397583) + dheight);
			float co4 = (float)((double)radius*Math.sin(1.047190507253011) + dheight);
			// co3 and co4 are named out of order, but aniView3 ends at co4 and aniView4 at co3, so
			// the icons still land in order of increasing angle.
			float co3 = (float)((double)radius*Math.sin(1.308988134066264) + dheight);


			// Midpoints use the larger radius, so each icon travels past its rest point and comes
			// back to it.
			float co1_2 = (float)((double)radius2*Math.sin(0.5235952536265055) + dheight);
			float co1_3 = (float)((double)radius2*Math.sin(0.7853928804397583) + dheight);
			float co1_4 = (float)((double)radius2*Math.sin(1.047190507253011) + dheight);
			float co1_5 = (float)((double)radius2*Math.sin(1.308988134066264) + dheight);
			
			
			// All three X keyframes are equal, so X only jumps to width and stays there while Y
			// follows start, midpoint, rest.
			ObjectAnimator pathAnimator0 = ObjectAnimator.ofFloat(aniView, "translationX", width, width, width);
			ObjectAnimator pathAnimator1 = ObjectAnimator.ofFloat(aniView, "translationY", height, co);
			pathAnimator0.setDuration(EXPAND_CRCL_TIME);
			pathAnimator1.setDuration(EXPAND_CRCL_TIME);

			AnimatorSet animSet0 = new AnimatorSet();
			animSet0.playTogether(pathAnimator0, pathAnimator1);

			ObjectAnimator pathAnimator0_1 = ObjectAnimator.ofFloat(aniView1, "translationX", width, width, width);
			ObjectAnimator pathAnimator1_1 = ObjectAnimator.ofFloat(aniView1, "translationY", height, co1_2, co1);
			pathAnimator0_1.setDuration(EXPAND_CRCL_TIME);
			pathAnimator1_1.setDuration(EXPAND_CRCL_TIME);

			AnimatorSet animSet0_1 = new AnimatorSet();
			animSet0_1.playTogether(pathAnimator0_1, pathAnimator1_1);


			ObjectAnimator pathAnimator0_2 = ObjectAnimator.ofFloat(aniView2, "translationX", width, width, width);
			ObjectAnimator pathAnimator1_2 = ObjectAnimator.ofFloat(aniView2, "translationY", height, co1_3, co2);

			pathAnimator0_2.setDuration(EXPAND_CRCL_TIME);
			pathAnimator1_2.setDuration(EXPAND_CRCL_TIME);

			AnimatorSet animSet0_2 = new AnimatorSet();
			animSet0_2.playTogether(pathAnimator0_2, pathAnimator1_2);
			
			ObjectAnimator pathAnimator0_3 = ObjectAnimator.ofFloat(aniView3, "translationX", width, width, width);
			ObjectAnimator pathAnimator1_3 = ObjectAnimator.ofFloat(aniView3, "translationY", height, co1_4, co4);

			pathAnimator0_3.setDuration(EXPAND_CRCL_TIME);
			pathAnimator1_3.setDuration(EXPAND_CRCL_TIME);

			AnimatorSet animSet0_3 = new AnimatorSet();
			animSet0_3.playTogether(pathAnimator0_3, pathAnimator1_3);
		
			ObjectAnimator pathAnimator0_4 = ObjectAnimator.ofFloat(aniView4, "translationX", width, width, width);
			ObjectAnimator pathAnimator1_4 = ObjectAnimator.ofFloat(aniView4, "translationY", height, co1_5, co3);

			pathAnimator0_4.setDuration(EXPAND_CRCL_TIME);
			pathAnimator1_4.setDuration(EXPAND_CRCL_TIME);

			AnimatorSet animSet0_4 = new AnimatorSet();
			animSet0_4.playTogether(pathAnimator0_4, pathAnimator1_4);

			// Targets 0 when the icon already sits at 360 and 360 otherwise, so consecutive opens
			// spin a full turn in alternating directions.
			int rotate = 360;

			if (aniView.getRotation() == 360) {
				rotate = 0;
			}

			ObjectAnimator rotAnimatorText = ObjectAnimator.ofFloat(aniView, "rotation", rotate);
			rotAnimatorText.setDuration(EXPAND_CRCL_TIME);

			ObjectAnimator rotAnimatorText1 = ObjectAnimator.ofFloat(aniView1, "rotation", rotate);
			rotAnimatorText1.setDuration(EXPAND_CRCL_TIME);

			ObjectAnimator rotAnimatorText2 = ObjectAnimator.ofFloat(aniView2, "rotation", rotate);
			rotAnimatorText2.setDuration(EXPAND_CRCL_TIME);

			ObjectAnimator rotAnimatorText3 = ObjectAnimator.ofFloat(aniView3, "rotation", rotate);
			rotAnimatorText3.setDuration(EXPAND_CRCL_TIME);

			ObjectAnimator rotAnimatorText4 = ObjectAnimator.ofFloat(aniView4, "rotation", rotate);
			rotAnimatorText4.setDuration(EXPAND_CRCL_TIME);

			rotAnimatorText.start();
			rotAnimatorText1.start();
			rotAnimatorText2.start();
			rotAnimatorText3.start();
			rotAnimatorText4.start();

			animSet0.start();
			animSet0_1.start();
			animSet0_2.start();
			animSet0_3.start();
			animSet0_4.start();

			aniView.bringToFront();
			aniView1.bringToFront();
			aniView2.bringToFront();
			aniView3.bringToFront();
			aniView4.bringToFront();
			
			aniText.setVisibility(View.VISIBLE);
			// Labels go 250 past the icon X, and at half the inherited height plus the icon's
			// offset minus 150 in Y.
			aniText.setX((int)width + 250);
			aniText.setY((int)this.height/2 + co - 150);

			aniText1.setVisibility(View.VISIBLE);
			aniText1.setX((int)width + 250);
			aniText1.setY((int)this.height/2 + co1 - 150);

			aniText2.setVisibility(View.VISIBLE);
			aniText2.setX((int)width + 250);
			aniText2.setY((int)this.height/2 + co2 - 150);
		}
		
	}
	
	
	/**
	 * Reverses the fan: spins the icons, fades them, hides every label and restores the scroll
	 * view; it does nothing unless the scroll view and all five icons exist.
	 */
	protected void closeBarMenu() {
		
		final View actionToFront = (View)findViewById(R.id.scrollView);
		if (actionToFront == null) {
			return;
		}
		if (aniView != null && aniView1 != null && aniView2 != null &&
				aniView3 != null && aniView4 != null) {
			barMenuOpened = false;
			int rotate = 360;
			// Same toggle as in openVBarMenu, so a close spins the opposite way to the open that
			// preceded it.
			if (aniView.getRotation() == 360) {
				rotate = 0;
			}
			ObjectAnimator rotAnimatorText = ObjectAnimator.ofFloat(aniView, "rotation", rotate);
			rotAnimatorText.setDuration(SHRINK_CRCL_TIME);

			ObjectAnimator rotAnimatorText1 = ObjectAnimator.ofFloat(aniView1, "rotation", rotate);
			rotAnimatorText1.setDuration(SHRINK_CRCL_TIME);

			ObjectAnimator rotAnimatorText2 = ObjectAnimator.ofFloat(aniView2, "rotation", rotate);
			rotAnimatorText2.setDuration(SHRINK_CRCL_TIME);

			ObjectAnimator rotAnimatorText3 = ObjectAnimator.ofFloat(aniView3, "rotation", rotate);
			rotAnimatorText3.setDuration(SHRINK_CRCL_TIME);


			ObjectAnimator rotAnimatorText4 = ObjectAnimator.ofFloat(aniView4, "rotation", rotate);
			rotAnimatorText4.setDuration(SHRINK_CRCL_TIME);

			rotAnimatorText.start();
			rotAnimatorText1.start();
			rotAnimatorText2.start();
			rotAnimatorText3.start();
			rotAnimatorText4.start();

			// Visible icons (alpha above 0) fade to 0 over 1100 ms; already transparent ones fade
			// to 1.
			int visibility = 1;
			if (aniView.getAlpha() > 0) {
				visibility = 0;
			}

			ObjectAnimator visibleAnimator0 = ObjectAnimator.ofFloat(aniView, "alpha", visibility);
			visibleAnimator0.setDuration(SHRINK_CRCL_TIME);
			ObjectAnimator visibleAnimator1 = ObjectAnimator.ofFloat(aniView1, "alpha", visibility);
			visibleAnimator1.setDuration(SHRINK_CRCL_TIME);

			ObjectAnimator visibleAnimator2 = ObjectAnimator.ofFloat(aniView2, "alpha", visibility);
			visibleAnimator2.setDuration(SHRINK_CRCL_TIME);

			ObjectAnimator visibleAnimator3 = ObjectAnimator.ofFloat(aniView3, "alpha", visibility);
			visibleAnimator3.setDuration(SHRINK_CRCL_TIME);

			ObjectAnimator visibleAnimator4 = ObjectAnimator.ofFloat(aniView4, "alpha", visibility);
			visibleAnimator4.setDuration(SHRINK_CRCL_TIME);

			visibleAnimator0.start();
			visibleAnimator1.start();
			visibleAnimator2.start();
			visibleAnimator3.start();
			visibleAnimator4.start();

			float width = 300f;
			float height = 300f;

			LinearInterpolator linear = new LinearInterpolator();

			Animation animation = createExpandAnimation(0.0f, width, 0.0f, height,
					0, SHRINK_CRCL_TIME, linear);
			animation.start();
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

			// Brings back full opacity and drawing order of the list once the icons are hidden.
			moveActionToFront(actionToFront);
		}
	}
	
	/**
	 * Fades the given view to half opacity over 800 ms and reorders its parent's children before
	 * it.
	 */
	@Override
	protected void moveActionToBack(View actionToBlur) {
		ViewGroup parent = (ViewGroup)actionToBlur.getParent();
		ObjectAnimator alfaAnim = ObjectAnimator.ofFloat(actionToBlur, "alpha", 0.5f);
		alfaAnim.setDuration(EXPAND_CRCL_TIME);
		alfaAnim.start();
		actionToBlur.invalidate();
		// bringChildToFront moves a child to the end of the drawing order and shifts the rest
		// down, so each pass acts on the child now at i: with children A, S, B and S at index 1,
		// the single pass moves A, giving S, B, A.
		int index = parent.indexOfChild(actionToBlur);
		for(int i = 0; i < index; ++i) {
			parent.bringChildToFront(parent.getChildAt(i));
		}
	}
	
	/**
	 * Restores full opacity over 1100 ms and raises the view, then raises the imageView toggle
	 * above it so the menu stays tappable.
	 */
	@Override
	protected void moveActionToFront(View actionToFront) {
		
		ObjectAnimator alphaAnimAction = ObjectAnimator.ofFloat(actionToFront, "alpha", 1);
		alphaAnimAction.setDuration(SHRINK_CRCL_TIME);
		alphaAnimAction.start();
		actionToFront.bringToFront();
		
		View v0 = (View)findViewById(R.id.imageView);
		v0.bringToFront();
	}
	
	/**
	 * Builds a rotate-and-translate animation from the origin to (X, Y) with a 720 spin, measured
	 * against a fixed 100 by 100 view in a 200 by 200 parent.
	 */
	private static Animation createExpandAnimation(float x,
			float X, float y, float Y, long startTime, long endTime, Interpolator interpolator) {

		Animation animation = new RotateAndTranslateAnimation(0f, X, 0f, Y, 0f, 720);
		animation.initialize(100, 100, 200, 200);
		// startTime is the offset and endTime the duration; fillAfter keeps the final transform
		// once it ends.
		animation.setStartOffset(startTime);
		animation.setDuration(endTime);
		animation.setInterpolator(interpolator);

		animation.setFillAfter(true);
		return animation;
	}
	
	/**
	 * The position is looked up with the same filter the list uses, so it matches the clicked row
	 * only while the query returns rows in the same order.
	 */
	protected Order getOrder(int position) {
		String sql = getSql();
		Order order = this.datasource.getOrderAtTypeSQL(position, sql);

		// A fresh line data source is opened for each call; lines are fetched by the order id as
		// text and attached to the order.
		OrderLineDataSource orderDatasource = new OrderLineDataSource(this);
		orderDatasource.open();	
		
		order.setOrderLines(orderDatasource.getOrderLineList(Long.toString(order.getId())));

		return order;
	}

	/**
	 * The four account-transaction types open TransactionDetails, every other type opens
	 * SaleDetails; a null order returns null so the caller opens nothing.
	 */
	protected Intent getDetailsIntent(Order order) {
		if (order == null) {
			return null;
		}
    	Intent intent = null;
		if (order.getOrderType().equals(AccountNew.GENERIC_DEPOSIT) ||
				order.getOrderType().equals(AccountNew.GENERIC_WITHDRAWAL) ||
				order.getOrderType().equals(AccountNew.TRANSFER_FROM) ||
				order.getOrderType().equals(AccountNew.TRANSFER_TO)) {
	    	intent = new Intent(this.getApplicationContext(), TransactionDetails.class);
	    }
		else {
	    	intent = new Intent(this.getApplicationContext(), SaleDetails.class);
		}
    	// Records the runtime class name, so a subclass passes its own name as the caller.
    	intent.putExtra(CALLER, this.getClass().getName());
    	return intent;
 	}
	
	
	/**
	 * Builds the WHERE clause (without the keyword) used by the list, total, CSV and detail
	 * lookup; subclasses change the filter by overriding it.
	 */
	protected String getSql() {
		Resources res = getResources();
		// Side effect: titleStr is reset here on every query, so the export and report titles
		// always follow the last getSql.
		titleStr = res.getString(R.string.sales_sales);
		// Dates are compared as strings, so this works only while ORDER_DATE and startDate/endDate
		// share one sortable format (reportPressed parses them as yyyy-MM-dd). Both ends are
		// inclusive; an empty end is left out.
		String sql = "ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Invoice')";
		if (endDate.length() > 0)
			sql += " AND ORDER_DATE<='" + endDate + "'";
		// With start S and end E the result reads "ORDER_TYPE_QUALIFIER IN (...) AND
		// ORDER_DATE<='E' AND ORDER_DATE>='S'".
		if (startDate.length() > 0)
			sql += " AND ORDER_DATE>='" + startDate + "'";
		return sql;
	}
	
	/**
	 * Rebuilds rows and selections, swaps in the new adapter and recomputes the total; every range
	 * change and every delete ends here.
	 */
	protected void resetTheList() {
		setAdapter();
		lv.setAdapter(adapter);
		resetTotal();
	}
	
	protected void setAdapter() {
		String sql = getSql();
		list = datasource.getRecordListSQL(sql, "ORDER_DATE");
		// Selections are cleared and refilled with one false per row, e.g. 12 rows give 12
		// entries; deleteList and payList call processCB.get(i) for each row index, so the two
		// sizes must match.
		this.processCB.clear();
		
		for (int i=0; i<list.size(); i++) {
			processCB.add(false);
		}
		
		adapter = new OrderAdapterA(this, list, this.processCB);
	}
	
	/**
	 * Counts checked rows; with none, an OK dialog asks for a selection, otherwise a confirmed
	 * delete removes each checked order.
	 */
	protected void deleteList() {
		Resources resources = getResources();
		String title = resources.getString(R.string.delete_messahe_caption);
		
		int count = 0;
		for (int i=0; i<list.size(); i++) {
			if (processCB.get(i)) {
				count++;
			}
		}		
		
		if (count > 0) {
			String msg = resources.getString(R.string.delete_messahe_text);
			new StandardDialogA(this, title, msg, StandardDialogA.dlgTypeYesNo) {
				@Override
				protected void clickedYes() {
					// The field list is not changed until resetTheList after the loop, so index i
					// keeps pointing at the same row and the same selection flag throughout.
					for (int i=0; i<list.size(); i++) {
						if (processCB.get(i)) {
							HashMap<String, String> listEntry = list.get(i);
							Order order = Order.mapToOrder(listEntry);
							String orderNumber = listEntry.get("ORDER_NUMBER");

							// Each row map is turned back into an Order and handed to
							// AccountingUtils.deleteTheOrder.
							AccountingUtils.deleteTheOrder(SaleListA.this, order, true, true);

						}
					}
					// Reloading also clears every selection, because setAdapter refills processCB
					// with false.
					resetTheList();
				}

				@Override
				protected void clickedNo() {
					dialog.dismiss();
				}
			};
		}
		else {
			String msg = resources.getString(R.string.process_select);
			new StandardDialogA(this, title, msg, StandardDialogA.dlgTypeOk);
		}

	}
	
	/**
	 * Sums what is still owed on checked rows whose status is Delivered and, after confirmation,
	 * opens the multiple-payment screen for them.
	 */
	protected void payList() {

		Resources resources = getResources();
		String title = resources.getString(R.string.accounting_payment);
		double totalAmt = 0;
		String vals = "";
		   PaymentDataSource datasourcep = new PaymentDataSource(this);
			datasourcep.open();
		for (int i=0; i<list.size(); i++) {
		  String procStatus = null;
			if (processCB.get(i)) {
				HashMap<String, String> listEntry = list.get(i);
				String orderNumber = listEntry.get("ORDER_NUMBER");
		
				procStatus = listEntry.get("PROCESSING_STATUS");
				String orderTotal = listEntry.get("TOTAL_PRICE");
	            
				
				 // The status match ignores case; checked rows in any other state add nothing and
				 // are left out of the order list.
				 if (procStatus.equalsIgnoreCase("Delivered")) {
					 double paid = NumberUtils.stringToMoney(orderTotal);
					 // Outstanding is total minus payments already recorded: totals 100 and 50
					 // with 30 and 0 paid give 70 + 50 = 120.
					 paid = paid - datasourcep.getOrderPayment(orderNumber);
					 
					 totalAmt += paid;			

					// Order numbers are joined with a trailing pipe each, e.g. "A1|A2|", and
					// passed as "value".
					vals += orderNumber + "|";
				 }
			}
		}
		
		  // The payment source is closed before any dialog opens, since only the computed sum and
		  // numbers are needed afterwards.
		  datasourcep.close();
		// An empty vals means no checked row was Delivered, so the user gets the unpaid-selection
		// message.
		if (vals.length() > 0) {
			final String vals0 = vals;
			final String total = NumberUtils.showAbsMoney(totalAmt);
			String msg = resources.getString(R.string.pay_multiple_text);
			
			new StandardDialogA(this, title, msg, StandardDialogA.dlgTypeYesNo) {
				
				@Override
				protected void clickedYes() {
					Intent intent = new Intent(getApplicationContext(), PaymentMultipleNew.class);
					intent.putExtra("value", vals0);
					// Hook that lets a subclass tag the payment type before the screen starts.
					setCorrectPaymentType(intent);
					intent.putExtra("TOTAL_PRICE", total);
					startActivity(intent);
				}

				@Override
				protected void clickedNo() {
					dialog.dismiss();
				}
			};
		}
		else {
			String msg = resources.getString(R.string.process_select_unpaid);
			new StandardDialogA(this, title, msg, StandardDialogA.dlgTypeOk);
		}

	}
	
	/**
	 * Base version marks the payment as belonging to invoices.
	 */
	protected void setCorrectPaymentType(Intent intent) {
		if (intent != null) {
			intent.putExtra("ORDER_TYPE_QUALIFIER", "Invoice");
		}
	}

	/**
	 * Sums TOTAL_PRICE over the same filter as the list and shows the returned text padded with
	 * one space on each side.
	 */
	protected void resetTotal() {
		String sql = "SELECT SUM(TOTAL_PRICE) FROM orders WHERE " + getSql();
		String total = datasource.getTheSumA(sql);
		textTop.setText(" " + total + " ");
	}
	
	/**
	 * Touching either date field opens its picker; returning true consumes the touch, so the
	 * field's own touch handling never runs.
	 */
	public void addListenerOnButton() {
		
		EditText edt1 = (EditText)findViewById(R.id.start_date);
		edt1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// showDialog builds the dialog through onCreateDialog the first time an id is
				// shown and reuses it afterwards.
				showDialog(DATE_DIALOG_ID);
				return true;
			}
		});
		
		EditText edt2 = (EditText)findViewById(R.id.due_date);
		edt2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(END_DATE_DIALOG_ID);
				return true;
			}
		});
	}
	
	/**
	 * Sets both picker dates to today in the US locale, with months zero-based as Calendar returns
	 * them.
	 */
	protected void initDate() {
		final Calendar c = Calendar.getInstance(Locale.US);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		yearEnd = c.get(Calendar.YEAR);
		monthEnd = c.get(Calendar.MONTH);
		dayEnd = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Builds the start or end picker from the stored fields; any other id gets null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	  switch (id) {
	  case DATE_DIALOG_ID:
		    DatePickerDialog dateDialog = new DatePickerDialog(this, datePickerListener, 
                  year, month, day);
		   dateDialog.getDatePicker().updateDate(year, month, day);
		   return dateDialog;

	  case END_DATE_DIALOG_ID:
		    DatePickerDialog dateDialogEnd = new DatePickerDialog(this, datePickerListenerEnd, 
                yearEnd, monthEnd, dayEnd);
		   
		   
			  dateDialogEnd.getDatePicker().updateDate(yearEnd, monthEnd, dayEnd);
			  return dateDialogEnd;
	   
	  }
	  return null;
	}
	 
	/**
	 * Stores the chosen start, formats it, shows it and queries again.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener 
                   = new DatePickerDialog.OnDateSetListener() {
		
	          @Override
			public void onDateSet(DatePicker view, int selectedYear,
	                  int selectedMonth, int selectedDay) {
	              year = selectedYear;
	              month = selectedMonth;
	              day = selectedDay;
	              
	              // set selected date into textview
	              
	              Date startDateDate = new Date(year - 1900, month, day);
	              // The deprecated Date constructor takes the year minus 1900 and a zero-based
	              // month, matching what the picker delivers; the text uses Utils.simpleDateFormat
	              // so getSql and addMonth read it back in that same format.
	              startDate = Utils.simpleDateFormat.format(startDateDate);
	              EditText edt1 = (EditText)findViewById(R.id.start_date);
	              edt1.setText(startDate);
	              resetTheList();
	          }
	};
	
	
	/**
	 * Same as the start listener but for the end date and due_date field.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListenerEnd
            = new DatePickerDialog.OnDateSetListener() {

              @Override
              public void onDateSet(DatePicker view, int selectedYear,
              int selectedMonth, int selectedDay) {
            	  yearEnd = selectedYear;
            	  monthEnd = selectedMonth;
            	  dayEnd = selectedDay;

            	  // Year offset of 1900 and zero-based month, as in the start listener.
            	  Date endDateDate = new Date(yearEnd - 1900, monthEnd, dayEnd);
            	  endDate = Utils.simpleDateFormat.format(endDateDate);
            	  EditText edt2 = (EditText)findViewById(R.id.due_date);
            	  edt2.setText(endDate);
            	  resetTheList();

              }
	};
	
	/**
	 * Loads the current month's range from NumberUtils.monthStrings (start at index 0, end at
	 * index 1) and shows it.
	 */
	protected void setDates() {
		initDate();

		EditText startDateText = (EditText)findViewById(R.id.start_date);
		EditText dueDateText = (EditText)findViewById(R.id.due_date);
		
		Vector<String> dates = NumberUtils.monthStrings();
		startDate = dates.elementAt(0);
		endDate = dates.elementAt(1);

		startDateText.setText(startDate);
		dueDateText.setText(endDate);
	}

	/**
	 * Shifts the range one interval forward (true) or back (false) from the current start date and
	 * queries again.
	 */
	protected void addMonth(boolean addMonth) {
		// shift the date interval forward or backward

		EditText startDateText = (EditText)findViewById(R.id.start_date);
		EditText dueDateText = (EditText)findViewById(R.id.due_date);
        SimpleDateFormat format = Utils.simpleDateFormat;
		
		Date dateStart = null;
		Date dateEnd = null;
		// The current month serves as a fallback when the stored dates cannot be parsed.
		Vector<Date> dates = NumberUtils.monthDates();
		dateStart = dates.elementAt(0);
		dateEnd = dates.elementAt(1);
		
		// A parse failure is swallowed; if only the end fails, the parsed start is still used.
		try {
			dateStart = format.parse(startDate);
			dateEnd = format.parse(endDate);
		}
		catch(Exception e) {
		}
		
		Calendar cal = Calendar.getInstance(Locale.US);
		// The new range is derived from the start alone, so the old end only matters for the
		// fallback.
		cal.setTime(dateStart);

		int addition = 1;
		
		if (!addMonth) {
			addition = -1;
		}
		
		Date startDate0 = null;
		Date endDate0 = null;
		
		switch (interval) {
		// A year interval has no bounds to shift, so the list stays as it is.
		case Calendar.YEAR:
			return;

		// A day step makes start and end the same day.
		case Calendar.DAY_OF_YEAR:
			cal.add(Calendar.DAY_OF_YEAR, addition);
			startDate0 = cal.getTime();
			endDate0 = cal.getTime();
			break;

		// For a week, start moves by 7 days and end is start plus one week minus one day, i.e.
		// start plus 6 days.
		case Calendar.WEEK_OF_YEAR:
			cal.add(Calendar.WEEK_OF_YEAR, addition);
			startDate0 = cal.getTime();
			cal.add(Calendar.WEEK_OF_YEAR, 1);
			cal.add(Calendar.DAY_OF_YEAR, -1);
			endDate0 = cal.getTime();
			break;

		// For a month, a start on the 1st moves to the next 1st and the end is the 1st after that
		// minus one day, the last day of the new month; Calendar clamps a day past the target
		// month's end to its last day.
		default:
			cal.add(Calendar.MONTH, addition);
			startDate0 = cal.getTime();
			cal.add(Calendar.MONTH, 1);
			cal.add(Calendar.DAY_OF_YEAR, -1);
			endDate0 = cal.getTime();
			break;
		}
		
		startDate = format.format(startDate0);
		endDate = format.format(endDate0);

		startDateText.setText(startDate);
		dueDateText.setText(endDate);
		
		resetTheList();
	}
	
	/**
	 * Back arrow; steps one interval earlier.
	 */
	protected void subtractMonth() {
		addMonth(false);
	}
	
	/**
	 * Forward arrow; steps one interval later.
	 */
	protected void addMonth() {
		addMonth(true);
	}
	
	/**
	 * Builds the report from the rows on screen, titled with titleStr; an empty list produces no
	 * report.
	 */
	void reportPressed() {
		if (list.size() == 0) {
			return;
		}
		String interval = startDate + " - " + endDate;
		
		// On any failure in this block, including empty bounds from the year interval or a pattern
		// SimpleDateFormat rejects, the raw "start - end" text is kept.
		try {
			CompanySettings settings = CompanySettings.getInstance(SaleListA.this);
			String dataFormat = settings.getDataFormat();
			SimpleDateFormat format = new SimpleDateFormat(dataFormat, Locale.US);
			// Stored bounds are parsed as yyyy-MM-dd and shown in the company's format, with "dd
			// MMM yyyy" used when formatting with it fails.
			SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			SimpleDateFormat defaultFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);

			Date sd = dbFormat.parse(startDate);
			Date ed = dbFormat.parse(endDate);
			
			String startStr = defaultFormat.format(sd);
			String endStr = defaultFormat.format(ed);
			
			try {
				startStr = format.format(sd);
				endStr = format.format(ed);
			}
			catch (Exception ex) {
				startStr = defaultFormat.format(sd);
				endStr = defaultFormat.format(ed);
			}

			interval = startStr + " - " + endStr;
		}
		catch (Exception ex) {
			
		}

		// Passes the rows as listed, so the report matches the current filter and order.
		Utils.reportOrderList(SaleListA.this, true, list, titleStr, interval, "");
	}

}
