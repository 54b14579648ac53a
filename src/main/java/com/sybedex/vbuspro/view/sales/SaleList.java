/*
 * Lists sales orders within a date window and shows their total, with controls to move or pick the
 * window, open an order, export the rows as CSV and print a report. getSql builds the one filter
 * used by the adapter query, the SUM in the top label, the position lookup on click and the
 * export, so a subclass changes all of them by overriding it. startDate and endDate are the shared
 * state: the arrows, the period strip (setCal) and the two date pickers rewrite them and then call
 * resetTheList to requery. The static calStatus keeps the chosen period across instances, and
 * onCreate replays it through openCal once the data source and list exist. A separate group of
 * animators fans the aniView images out along an arc as a pop-up menu.
 */
package com.sybedex.vbuspro.view.sales;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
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
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.FileChooserExport;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.RotateAndTranslateAnimation;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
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
 * Fields such as width, height and radius used by the menu animation, and CALLER and CALLER_1,
 * come from ExampleActivity.
 */
public class SaleList extends ExampleActivity {
	
	/**
	 * Opened in onCreate and kept open for every later query; the list, the total and the click
	 * lookup all read through it.
	 */
	protected OrderDataSource datasource;
	protected ListView lv;
	protected OrderAdapter adapter;
	protected TextView textTop; 

	/**
	 * The five images and five labels of the pop-up menu; barMenuInit fills them, and the
	 * animation methods return early while any image is still null.
	 */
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
	 * barMenu toggles on this flag, and openVBarMenu and closeBarMenu also set it directly.
	 */
	protected boolean barMenuOpened; 

	/**
	 * Animation durations in milliseconds: the fan-out, the fade-in of the menu items, and the
	 * close, which also times the list's return to full opacity.
	 */
	int EXPAND_CRCL_TIME = 800;
	int EXPAND_CRCL_TIME_1 = 100;
	int SHRINK_CRCL_TIME = 1100;
	/**
	 * Used as y0, the starting translationY of every menu image and the base of the arc offsets.
	 */
	protected int coordinateX0 = 5;


	/**
	 * Placeholders only; initDate overwrites both triples with today's date during onCreate, and
	 * month follows Calendar's zero-based numbering.
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;
	
	protected int yearEnd = 1900;
	protected int monthEnd = 1;
	protected int dayEnd = 0;

	/**
	 * Period code read by addMonth: 6 steps a day, 3 a week, 1 disables stepping, and any other
	 * value, including this default of 2, steps a month.
	 */
	protected int interval = 2;

	

	/**
	 * Current bounds of the filter; getSql leaves out a bound that is empty, so clearing both
	 * removes the date limit.
	 */
	protected String startDate = "";
	protected String endDate = "";	

	/**
	 * Rows behind the adapter, replaced on each requery; reportPressed prints these same rows and
	 * does nothing when there are none.
	 */
	protected ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	/**
	 * Report title, set as a side effect of getSql.
	 */
	protected String titleStr = "";
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// super still runs after either case; home also finishes this screen after opening the
		// navigation.
		switch (id ) {
		case R.id.home:
			openNavigation(); 
			finish();
			break;
		case R.id.insert:
			openNewSale();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_list);
		// setCalendar only wires listeners, so it can run before the data source is open.
		setCalendar();
		setup();
		// The bounds must be set before resetTheList, because getSql reads startDate and endDate.
		setDates();
		// Needed before resetTheList, whose resetTotal writes the sum into this label.
		textTop = (TextView) findViewById(R.id.textTop0);
		datasource = new OrderDataSource(this);
		datasource.open();
		lv = (ListView) findViewById(R.id.label);
		resetTheList(); 
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The row is resolved again against the database with the current filter rather
				// than read from list, and the order's lines are loaded with it.
				Order order = getOrder(position);
				Intent intent = getDetailsIntent(order);
				if (intent == null) {
					return; 
				}
				Bundle args = new Bundle();
				// The details screen receives the order, with its lines attached, as a Parcelable
				// under this key.
				args.putParcelable("order_instance", order);
				intent.putExtras(args);
				SaleList.this.startActivityForResult(intent, CALLER_1);
			}
		});
		
		ImageView image = (ImageView) findViewById(R.id.imageReport);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reportPressed();
			}		
		});

		image = (ImageView) findViewById(R.id.imageArrowRight);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addMonth();
			}		
		});
		
		image = (ImageView) findViewById(R.id.imageArrowLeft);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				subtractMonth();
			}		
		});
		addListenerOnButton(); 

		image = (ImageView) findViewById(R.id.imageCSV);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				csvPressed();
			}		
		});
		
		// Runs last because a remembered period calls setCal, which requeries through the data
		// source and list view set up above; with calStatus -1 it only hides the strip.
		openCal(calStatus); 

	}
	
	protected void openNewSale() {
		// When ViewUtils reports limited functionality, the new-sale screen does not open.
		if ( ViewUtils.limitedFunctionality(this)) {
			return; 
		}
		Intent intent = new Intent(getApplicationContext(), SaleNew.class);
		startActivity(intent);
	}
	

	
	/**
	 * Static so the choice survives a new instance of this screen: -1 means strip hidden, 0 strip
	 * shown without a period, and 1, 7, 31 and 52 record which label was tapped; openCal maps
	 * these back to span codes.
	 */
	static int calStatus = -1; 
	void setCalendar() {
		final TableLayout cal = (TableLayout) findViewById(R.id.calTable) ;
		cal.setVisibility(View.GONE);

		TextView current = (TextView) findViewById(R.id.textCal);
		current.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The header label toggles the strip and records only its visibility, not a
				// period.
				if (cal.getVisibility() == View.GONE) {
					cal.setVisibility(View.VISIBLE);
					calStatus = 0; 
				}
				else {
					cal.setVisibility(View.GONE);
					calStatus = -1; 
				}
			}		
		});
		
		TextView txt = (TextView) findViewById(R.id.cal1txt);
		txt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each label passes a span code to setCal and stores a different code in
				// calStatus; this one stores 1 but selects span 6, the one-day step.
				setCal(6); 
				calStatus = 1; 

			}		
		});

		txt = (TextView) findViewById(R.id.cal7txt);
		txt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setCal(3);
				calStatus = 7; 

			}		
		});

		txt = (TextView) findViewById(R.id.cal31txt);
		txt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setCal(2);
				calStatus = 31; 

			}		
		});

		txt = (TextView) findViewById(R.id.cal52txt);
		txt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setCal(1);
				calStatus = 52; 

			}		
		});

	}
	
	void openCal(int calStatus) {
		TableLayout cal = (TableLayout) findViewById(R.id.calTable) ;
		if (calStatus > -1 ) {
			cal.setVisibility(View.VISIBLE);
			// Same label-to-span mapping as the click handlers in setCalendar; 0 and unknown
			// values just leave the strip shown.
			switch (calStatus) {
			case 0:
				break;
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
			cal.setVisibility(View.GONE);
		}
		
	}
	
	
	/**
	 * Central period switch: stores the span, highlights the chosen label, recomputes the bounds,
	 * lets subclasses adjust the screen, then requeries.
	 */
	void setCal(int span) {
		this.interval = span;
		TextView txt1 = (TextView) findViewById(R.id.cal1txt);
		TextView txt7 = (TextView) findViewById(R.id.cal7txt);
		TextView txt31 = (TextView) findViewById(R.id.cal31txt);
		TextView txt52 = (TextView) findViewById(R.id.cal52txt);

		// Span 2 highlights the cal31 label, 3 the cal7 label, 6 the cal1 label, and anything
		// else, span 1 in the calls shown, the cal52 label; the others get the grey background.
		switch (span) {
		case 2: 
			txt1.setBackgroundColor(Color.parseColor("#555555"));
			txt7.setBackgroundColor(Color.parseColor("#555555"));
			txt31.setBackgroundColor(Color.parseColor("#303080"));
			txt52.setBackgroundColor(Color.parseColor("#555555"));
			break;
		case 3: 
			txt1.setBackgroundColor(Color.parseColor("#555555"));
			txt7.setBackgroundColor(Color.parseColor("#303080"));
			txt31.setBackgroundColor(Color.parseColor("#555555"));
			txt52.setBackgroundColor(Color.parseColor("#555555"));
			break;
		case 6: 
			txt1.setBackgroundColor(Color.parseColor("#303080"));
			txt7.setBackgroundColor(Color.parseColor("#555555"));
			txt31.setBackgroundColor(Color.parseColor("#555555"));
			txt52.setBackgroundColor(Color.parseColor("#555555"));
			break;
		default: 
			txt1.setBackgroundColor(Color.parseColor("#555555"));
			txt7.setBackgroundColor(Color.parseColor("#555555"));
			txt31.setBackgroundColor(Color.parseColor("#555555"));
			txt52.setBackgroundColor(Color.parseColor("#303080"));
			break;
		}
		
		// The bounds must change before resetTheList reads them through getSql.
		setDates(span); 
		resetScreen(span);
		resetTheList(); 
	}

	
	/**
	 * For span 1 both bounds are cleared so the filter has no date limit, while the two text
	 * fields keep their old text; every other span takes the first and second strings from
	 * NumberUtils.intervalStrings.
	 */
	protected void setDates(int interval) {
		// Resets the picker fields to today's date.
		initDate();
		EditText from = (EditText) findViewById(R.id.start_date);
		EditText end = (EditText) findViewById(R.id.due_date);

		if (interval !=1) {
			Vector<String> dates = NumberUtils.intervalStrings(interval);
			startDate = dates.elementAt(0);
			endDate = dates.elementAt(1);
			from.setText(startDate); 
			end.setText(endDate); 	
		}
		else {
			startDate = "";
			endDate = "";
		}
	}
	
	protected void setup() {
		// Hook for subclasses, nothing to do by default
	}

	/**
	 * After the user confirms, the export is handed to FileChooserExport with the external storage
	 * path, a default file name, the table name and a WHERE clause from getSql, so the file covers
	 * the same filter as the list.
	 */
	protected void csvPressed() {
		String header = getResources().getString(R.string.dialog_export_csv_caption);
		String mess = getResources().getString(R.string.dialog_export_csv_list);
		new StandardDialogA(this, header, mess, StandardDialogA.dlgTypeYesNo) {
			protected void clickedYes() {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				// getSql returns a bare condition, so the keyword is added here, as resetTotal
				// also does.
				String where = " WHERE " + getSql();
				Intent intent = new Intent(SaleList.this, FileChooserExport.class);
				intent.putExtra("value_01", path);
				intent.putExtra("value_02", "salesList.csv");
				intent.putExtra("value_3", "orders");
				intent.putExtra("value_03", where);
				SaleList.this.startActivity(intent);
			}

			protected void clickedYesOld() {
				String fileN = "";
				if ( CompanySettings.getInstance(SaleList.this).getDocNumbering().equals("1")) {
					if (titleStr==null || titleStr.length()<=0) {
						fileN = "salesList.csv";
					}
					else {
						String fileHead = titleStr.replaceAll(" ", "").toLowerCase();
						fileN = fileHead + "List.csv";
					}
				}
				else {
					fileN = "tmpData.csv";
				}
				File file = new File(ProcessReport.dirName);

				if(!file.exists()){
		        	file.mkdirs();
		        }  
				File gpxfile = new File(ProcessReport.dirName, fileN);
				if (gpxfile.exists()) {
					gpxfile.delete();
					gpxfile = new File(ProcessReport.dirName, fileN);
				}
				Vector<String> tables = new Vector<String>();  
				tables.add("orders"); 
				Utils.exportTableToCSV(tables, " WHERE " + getSql(), gpxfile, SaleList.this);
				ViewUtils.showReport(SaleList.this, gpxfile, "csv");
			}

			protected void clickedNo() {
				dialog.dismiss();
			}
		};
	}

	/**
	 * Sets up the pop-up menu and makes the image with id imageView its toggle; when that image is
	 * absent no toggle is attached.
	 */
	protected void showAdditionalMenu() {
		barMenuInit();
		ImageView barImage = (ImageView) findViewById(R.id.imageView); 
		if (barImage != null) {
			barImage.bringToFront();
			barImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					barMenu();
				}
			});
		}

	}

	protected void barMenu() {
		if ( barMenuOpened == false ) {
			openVBarMenu();
			barMenuOpened = true;
		}
		else {
			closeBarMenu();
			barMenuOpened = false;

		}
	}

	/**
	 * Looks up the menu views and returns before touching the rest when the first image is
	 * missing.
	 */
	protected void barMenuInit() {
		aniView = (ImageView) findViewById(R.id.imageView1);
		if (aniView == null) {
			return; 
		}
		aniText = (TextView) findViewById(R.id.textView1);
		aniText1 = (TextView) findViewById(R.id.textView2);
		aniText2 = (TextView) findViewById(R.id.textView3);
		aniText3 = (TextView) findViewById(R.id.textView4);
		aniText4 = (TextView) findViewById(R.id.textView5);
		aniView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v ) {
			}
		});
		aniText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v ) {
			}
		});

		aniView1 = (ImageView) findViewById(R.id.imageView2);
		aniView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v ) {
			}
		});
		aniText1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v ) {
			}
		});

		aniView2 = (ImageView) findViewById(R.id.imageView3);
		aniView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v ) {
			}
		});
		aniText2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v ) {
			}
		});

		aniView3 = (ImageView) findViewById(R.id.imageView4);
		aniView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v ) {
			}
		});
		aniText3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v ) {
			}
		});

		aniView4 = (ImageView) findViewById(R.id.imageView5);
		aniView4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v ) {
			}
		});
		aniText4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v ) {
			}
		});


		if ( aniView == null || aniView1 == null || aniView2 == null || aniView3 == null || aniView4 == null ) {
			return; 
		}

		// closeBarMenu hides the labels and restores the scroll view; the images are then hidden
		// here too, since its fades only animate alpha.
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
	 * Dims the list behind the menu, raises the circleButtons1 layout, then fades, spins and moves
	 * the five images along an arc.
	 */
	protected void openVBarMenu() {
		final View vi = (View) findViewById(R.id.scrollView);
		if (vi == null ) { return;  }
		vi.invalidate(); 
		moveActionToBack(vi);

		RelativeLayout al = (RelativeLayout) findViewById(R.id.circleButtons1);
		if (al == null ) { return;  }  
		al.bringToFront();
		if ( aniView == null || aniView1 == null || aniView2 == null || aniView3 == null || aniView4 == null ) {
			return; 
		}
		barMenuOpened = true; 
		aniView.setVisibility(View.VISIBLE);
		aniView1.setVisibility(View.VISIBLE);
		// Only the first three images are made visible here; the other two keep the visibility
		// barMenuInit gave them.
		aniView2.setVisibility(View.VISIBLE);

		// initiate animation arrow fade-in 

		if ( aniView.getAlpha() == 0 ) {
			// Inside this branch the alpha is zero, so the check below never changes ang and each
			// animator targets full opacity; images take 100 ms and labels 300 ms.
			float ang = 1;
			if ( aniView.getAlpha() > 0 ) { ang = 0; }
			ObjectAnimator alpha = ObjectAnimator.ofFloat(aniView, "alpha", ang);
			ObjectAnimator alpha1 = ObjectAnimator.ofFloat(aniText, "alpha", ang);
			alpha.setDuration((long) EXPAND_CRCL_TIME_1);
			alpha1.setDuration((long) EXPAND_CRCL_TIME_1 * 3);
			ObjectAnimator alpha_1 = ObjectAnimator.ofFloat(aniView1, "alpha",ang);
			ObjectAnimator alpha1_1 = ObjectAnimator.ofFloat(aniText2, "alpha", ang);
			alpha_1.setDuration((long) EXPAND_CRCL_TIME_1);
			alpha1_1.setDuration((long) EXPAND_CRCL_TIME_1 * 3);
			ObjectAnimator alpha_2 = ObjectAnimator.ofFloat(aniView2, "alpha",ang);
			ObjectAnimator alpha1_2 = ObjectAnimator.ofFloat(aniText2, "alpha", ang);
			alpha_2.setDuration((long) EXPAND_CRCL_TIME_1);
			alpha1_2.setDuration((long) EXPAND_CRCL_TIME_1 * 3);
			ObjectAnimator alpha_3 = ObjectAnimator.ofFloat(aniView3, "alpha",ang);
			ObjectAnimator alpha1_3 = ObjectAnimator.ofFloat(aniText3, "alpha", ang);
			alpha_3.setDuration((long) EXPAND_CRCL_TIME_1);
			alpha1_3.setDuration((long) EXPAND_CRCL_TIME_1 * 3);
			ObjectAnimator alpha_4 = ObjectAnimator.ofFloat(aniView4, "alpha",ang);
			ObjectAnimator alpha1_4 = ObjectAnimator.ofFloat(aniText4, "alpha", ang);
			alpha_4.setDuration((long) EXPAND_CRCL_TIME_1);
			alpha1_4.setDuration((long) EXPAND_CRCL_TIME_1 * 3);

			alpha.start();
			alpha_1.start();
			alpha_2.start();
			alpha_3.start();
			alpha_4.start();
			alpha1.start();
			alpha1_1.start();
			alpha1_2.start();
			alpha1_3.start();
			alpha1_4.start();
		}

		// A quarter of the inherited width less 20 pixels is the common x of every image.
		float x = width / 4.0F - 20;
		float y0 = coordinateX0;
		// end points lie on the circle of the given radius, 15 degree steps
		float yi1 = (float) (radius + radius / 4.0); 
		// Only the vertical part of the arc is animated; the three-value translationX animators
		// below hold x fixed throughout.
		float y1 = (float) (y0 + radius * Math.sin(0.26179762681325275));
		float y_1 = (float) (y0 + radius * Math.sin(0.5235952536265055));
		float y_2 = (float) (y0 + radius * Math.sin(0.7853928804397583));
		float y_3 = (float) (y0 + radius * Math.sin(1.047190507253011));
		float y_4 = (float) (y0 + radius * Math.sin(1.308988134066264));

		// intermediate points lie on a wider circle
		float yi_1_1 = (float) (y0 + yi1 * Math.sin(0.5235952536265055)); 
		float yi_1_1_1 = (float) (y0 + yi1 * Math.sin(0.7853928804397583)); 
		float yi_1_1_1_1 = (float) (y0 + yi1 * Math.sin(1.047190507253011));
		float yi_1_1_1_1_1 = (float) (y0 + yi1 * Math.sin(1.308988134066264));  

		// The first image goes straight from y0 to its end point, while the other four pass
		// through their wider-circle point on the way.
		ObjectAnimator animTransX = ObjectAnimator.ofFloat(aniView, "translationX", x, x, x);
		ObjectAnimator animTransY = ObjectAnimator.ofFloat(aniView, "translationY",  y0, y1);
		animTransX.setDuration(EXPAND_CRCL_TIME);
		animTransY.setDuration(EXPAND_CRCL_TIME);
		AnimatorSet as = new AnimatorSet();
		as.playTogether(animTransX, animTransY);

		ObjectAnimator animTransX1 = ObjectAnimator.ofFloat(aniView1, "translationX", x, x, x);
		ObjectAnimator animTransY1 = ObjectAnimator.ofFloat(aniView1, "translationY",  y0, yi_1_1, y_1);
		animTransX1.setDuration(EXPAND_CRCL_TIME);
		animTransY1.setDuration(EXPAND_CRCL_TIME);
		AnimatorSet as1 = new AnimatorSet();
		as1.playTogether(animTransX1, animTransY1);

		ObjectAnimator animTransX2 = ObjectAnimator.ofFloat(aniView2, "translationX", x, x, x);
		ObjectAnimator animTransY2 = ObjectAnimator.ofFloat(aniView2, "translationY", y0, yi_1_1_1, y_2);
		animTransX2.setDuration(EXPAND_CRCL_TIME);
		animTransY2.setDuration(EXPAND_CRCL_TIME);
		AnimatorSet as2 = new AnimatorSet();
		as2.playTogether(animTransX2, animTransY2);

		ObjectAnimator animTransX3 = ObjectAnimator.ofFloat(aniView3, "translationX", x, x, x);
		ObjectAnimator animTransY3 = ObjectAnimator.ofFloat(aniView3, "translationY", y0, yi_1_1_1_1, y_3);
		animTransX3.setDuration(EXPAND_CRCL_TIME);
		animTransY3.setDuration(EXPAND_CRCL_TIME);
		AnimatorSet as3 = new AnimatorSet();
		as3.playTogether(animTransX3, animTransY3);

		ObjectAnimator animTransX4 = ObjectAnimator.ofFloat(aniView4, "translationX", x, x, x);
		ObjectAnimator animTransY4 = ObjectAnimator.ofFloat(aniView4, "translationY", y0, yi_1_1_1_1_1, y_4);      
		animTransX4.setDuration(EXPAND_CRCL_TIME);
		animTransY4.setDuration(EXPAND_CRCL_TIME);
		AnimatorSet as4 = new AnimatorSet();
		as4.playTogether(animTransX4, animTransY4);


		// The target flips between 360 and 0 on each open or close, so every call spins each image
		// one full turn, alternately forward and back.
		float angle_1 = 360;
		if (aniView.getRotation() == 360 ) {
			angle_1 = 0;
			float el = aniView.getAlpha();
			System.out.println(el );
		}

		ObjectAnimator rotateImage = ObjectAnimator.ofFloat(aniView, "rotation", angle_1);
		rotateImage.setDuration(EXPAND_CRCL_TIME);
		ObjectAnimator rotateImage1 = ObjectAnimator.ofFloat(aniView1, "rotation", angle_1);
		rotateImage1.setDuration(EXPAND_CRCL_TIME);
		ObjectAnimator rotateImage2 = ObjectAnimator.ofFloat(aniView2, "rotation", angle_1);
		rotateImage2.setDuration(EXPAND_CRCL_TIME);
		ObjectAnimator rotateImage3 = ObjectAnimator.ofFloat(aniView3, "rotation", angle_1);
		rotateImage3.setDuration(EXPAND_CRCL_TIME);
		ObjectAnimator rotateImage4 = ObjectAnimator.ofFloat(aniView4, "rotation", angle_1);
		rotateImage4.setDuration(EXPAND_CRCL_TIME);

		rotateImage.start();
		rotateImage1.start();
		rotateImage2.start();
		rotateImage3.start();
		rotateImage4.start();

		as.start();
		as1.start();
		as2.start();
		as3.start();
		as4.start();

		aniView.bringToFront();
		aniView1.bringToFront();
		aniView2.bringToFront();
		aniView3.bringToFront();
		aniView4.bringToFront();

		aniText.setVisibility(View.VISIBLE);
		// The labels are placed directly with setX and setY rather than animated: 250 px right of
		// the image column, and offset from mid-screen by the image's end y less 150.
		aniText.setX((int) (x) + 250);
		aniText.setY((int) height / 2 + y1 - 150);

		aniText1.setVisibility(View.VISIBLE);
		aniText1.setX((int) (x) + 250);
		aniText1.setY((int) height / 2 + y_1 - 150);

		aniText2.setVisibility(View.VISIBLE);
		aniText2.setX((int) (x) + 250);
		aniText2.setY((int) height / 2 + y_2 - 150);

	}


	/**
	 * Collapses the menu: spins the images back, toggles their alpha, hides all five labels and
	 * returns the list to full opacity and to the top of the stack.
	 */
	protected void closeBarMenu() {
		View vi = (View) findViewById(R.id.scrollView);
		if (vi == null ) { return;  }
		if ( aniView == null || aniView1 == null || aniView2 == null || aniView3 == null || aniView4 == null ) {
			return; 
		}
		barMenuOpened = false; 
		float angle_1 = 360;
		if (aniView.getRotation() == 360 ) {
			angle_1 = 0;
			float el = aniView.getAlpha();
			System.out.println(el );

		}
		ObjectAnimator rotateImage = ObjectAnimator.ofFloat(aniView, "rotation", angle_1);
		rotateImage.setDuration(SHRINK_CRCL_TIME);
		ObjectAnimator rotateImage1 = ObjectAnimator.ofFloat(aniView1, "rotation", angle_1);
		rotateImage1.setDuration(SHRINK_CRCL_TIME);
		ObjectAnimator rotateImage2 = ObjectAnimator.ofFloat(aniView2, "rotation", angle_1);
		rotateImage2.setDuration(SHRINK_CRCL_TIME);
		ObjectAnimator rotateImage3 = ObjectAnimator.ofFloat(aniView3, "rotation", angle_1);
		rotateImage3.setDuration(SHRINK_CRCL_TIME);
		ObjectAnimator rotateImage4 = ObjectAnimator.ofFloat(aniView4, "rotation", angle_1);
		rotateImage4.setDuration(SHRINK_CRCL_TIME);
		rotateImage.start();
		rotateImage1.start();
		rotateImage2.start();
		rotateImage3.start();
		rotateImage4.start();

		// Fades out when the first image is visible at all and fades in otherwise; all five images
		// follow the first image's alpha.
		float ang = 1;
		if ( aniView.getAlpha() > 0 ) {
			ang = 0; 
		}
		ObjectAnimator rotateImage_F = ObjectAnimator.ofFloat(aniView, "alpha", ang);
		rotateImage_F.setDuration(SHRINK_CRCL_TIME);
		ObjectAnimator rotateImage1_F = ObjectAnimator.ofFloat(aniView1, "alpha", ang);
		rotateImage1_F.setDuration(SHRINK_CRCL_TIME);
		ObjectAnimator rotateImage2_F = ObjectAnimator.ofFloat(aniView2, "alpha", ang);
		rotateImage2_F.setDuration(SHRINK_CRCL_TIME);
		ObjectAnimator rotateImage3_F = ObjectAnimator.ofFloat(aniView3, "alpha", ang);
		rotateImage3_F.setDuration(SHRINK_CRCL_TIME);
		ObjectAnimator rotateImage4_F = ObjectAnimator.ofFloat(aniView4, "alpha", ang);
		rotateImage4_F.setDuration(SHRINK_CRCL_TIME);
		rotateImage_F.start();
		rotateImage1_F.start();
		rotateImage2_F.start();
		rotateImage3_F.start();
		rotateImage4_F.start();

		LinearInterpolator ip = new LinearInterpolator();
		Animation ri = createExpandAnimation(0, 300, 0, 300, 0, SHRINK_CRCL_TIME, ip); 
		ri.start();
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

		moveActionToFront(vi);

	}

	/**
	 * Fades vi to half opacity, then calls bringChildToFront on its parent as many times as vi's
	 * starting index; each call moves a child to the end of the list, so the indices read by
	 * getChildAt shift between passes.
	 */
	@Override
	protected void moveActionToBack(View vi) {

		ViewGroup vg = (ViewGroup) vi.getParent();

		ObjectAnimator alpha = ObjectAnimator.ofFloat(vi, "alpha", (float) .5);
		alpha.setDuration((long) EXPAND_CRCL_TIME);
		alpha.start();
		vi.invalidate();
		int count = vg.indexOfChild(vi);
		for(int i =0;  i < count; i++ ){
			vg.bringChildToFront(vg.getChildAt(i)); 
		}
	}
	
	/**
	 * Restores full opacity over the shrink time, then raises the list and after it the toggle
	 * image, so the toggle is drawn above the list.
	 */
	@Override
	protected void moveActionToFront(View vi) {

		ObjectAnimator alpha = ObjectAnimator.ofFloat(vi, "alpha", 1);
		alpha.setDuration((long) SHRINK_CRCL_TIME);
		alpha.start();
		vi.bringToFront();
		ImageView barImage = (ImageView) findViewById(R.id.imageView); 
		barImage.bringToFront();
	}


	/**
	 * Builds a RotateAndTranslateAnimation that turns through 720 degrees while translating to the
	 * given end deltas; setFillAfter keeps its end state once it finishes.
	 */
	private static Animation createExpandAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, long startOffset, long duration, Interpolator mInterpolator){
		
		Animation expand = new  RotateAndTranslateAnimation(0, toXDelta , 0, toYDelta, 0, 720);//rotate the object with 720 degree
		expand.initialize(100, 100, 200, 200);
		expand.setStartOffset(startOffset);
		expand.setDuration(duration);
		expand.setInterpolator(mInterpolator);
		expand.setFillAfter(true);

		return expand;

	}
	
	/**
	 * Returns null only for a null order; deposits, withdrawals and transfers open
	 * TransactionDetails, every other type opens SaleDetails, and getClass() gives the runtime
	 * class, so a subclass passes its own name in CALLER.
	 */
	protected Intent getDetailsIntent(Order order) {
		if (order == null) {
			return null;
		}
		Intent intent = null;
		if (order.getOrderType().equals(AccountNew.GENERIC_DEPOSIT)
				|| order.getOrderType().equals(AccountNew.GENERIC_WITHDRAWAL) 
				|| order.getOrderType().equals(AccountNew.TRANSFER_FROM) 
				|| order.getOrderType().equals(AccountNew.TRANSFER_TO)) {
			intent = new Intent(getApplicationContext(), TransactionDetails.class);
		}
		else {
			intent = new Intent(getApplicationContext(), SaleDetails.class);
		}
		intent.putExtra(CALLER, getClass().getName());
		return intent;
	}
	
	/**
	 * Besides building the filter, this sets titleStr, which the report reads, so it has to run
	 * before the report; resetTheList does that. Dates are compared as text and both bounds are
	 * inclusive; an empty bound is left out. Subclasses override this to change the filter, and
	 * the list, total, item lookup and CSV export all share it.
	 */
	protected String getSql() {
		titleStr = getResources().getString(R.string.sales_sales);
		// With both bounds set the result reads like this condition AND ORDER_DATE<='end' AND
		// ORDER_DATE>='start', end bound first.
		String sql = "ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Invoice')";
		if (endDate.length() > 0)
			sql += " AND ORDER_DATE<='" + endDate + "'";
		if (startDate.length() > 0)
			sql += " AND ORDER_DATE>='" + startDate + "'";
		return sql;
	}
	
	/**
	 * Called by setCal after the bounds change and before the requery.
	 */
	protected void resetScreen(int interval) {
		// Subclasses override this
	}
	
	/**
	 * Every change of period or bound ends here, reloading rows and total together.
	 */
	protected void resetTheList() {
		setAdapter();
		lv.setAdapter(adapter);
		resetTotal();
	}
	
	protected void setAdapter() {
		String sql = getSql();
		// Replaces list, so reportPressed prints the rows the adapter shows.
		list = datasource.getRecordListSQL(sql, "ORDER_DATE");
		adapter = new OrderAdapter(this, list);

	}
	
	protected void resetTotal() {
		// Same WHERE condition as the list, so the label is the sum of TOTAL_PRICE over the orders
		// that match the displayed filter.
		String sql = "SELECT SUM(TOTAL_PRICE) FROM orders WHERE " + getSql();
		String theSum = datasource.getTheSumA(sql);
		textTop.setText(" " + theSum + " ");
	}

	
	protected Order getOrder(int position) {
		String sql = getSql(); 
		// The same filter is passed so that position counts within the filtered orders.
		Order order = datasource.getOrderAtTypeSQL(position, sql);
		
		// Lines are fetched by the order's id as a string and attached before the order is
		// parcelled.
		OrderLineDataSource lineData = new OrderLineDataSource(this);
		lineData.open(); 
		order.setOrderLines(lineData.getOrderLineList(Long.toString(order.getId())));
		return order;
	}
	
	public void addListenerOnButton() {
		EditText editTxt = (EditText) findViewById(R.id.start_date);
		// Returning true consumes the touch, so the field does not handle it itself and the touch
		// opens the managed start-date dialog instead.
		editTxt.setOnTouchListener( new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG_ID);
				return true;
			}        	
		});

		editTxt = (EditText) findViewById(R.id.due_date);
		editTxt.setOnTouchListener( new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(END_DATE_DIALOG_ID);
				return true;
			}        	
		});

	} 

	/**
	 * Fills both picker triples with today's date; MONTH is zero-based, as DatePickerDialog
	 * expects.
	 */
	protected void initDate() {
		Calendar cal = Calendar.getInstance (Locale.US);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);	
		yearEnd = cal.get(Calendar.YEAR);
		monthEnd = cal.get(Calendar.MONTH);
		dayEnd = cal.get(Calendar.DAY_OF_MONTH);	

	}

	/**
	 * Ids for the deprecated managed dialogs opened by showDialog in addListenerOnButton.
	 */
	static final int DATE_DIALOG_ID = 999;
	static final int END_DATE_DIALOG_ID = 998;

	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {

		// Android creates a managed dialog once per id and shows that instance again later, so
		// these start values apply when it is first built.
		switch (id) {
		case DATE_DIALOG_ID:
			DatePickerDialog dp =  new DatePickerDialog(this, datePickerListener, year, month,day);
			dp.getDatePicker().updateDate(year, month, day);
			return dp;
		case END_DATE_DIALOG_ID:
			DatePickerDialog dpe =  new DatePickerDialog(this, datePickerListenerEnd, yearEnd, monthEnd,dayEnd);
			dpe.getDatePicker().updateDate(yearEnd, monthEnd, dayEnd);
			return dpe;
		}
		return null;
	}

	/**
	 * Start picker: stores the choice, formats it with Utils.simpleDateFormat into startDate,
	 * shows it and requeries; the deprecated Date constructor takes years since 1900 and a
	 * zero-based month, so picker month 0 becomes January.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener 
	= new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			Date dateActual = new Date(year - 1900, month, day);
			startDate = Utils.simpleDateFormat.format(dateActual);
			EditText editTxt = (EditText) findViewById(R.id.start_date);
			editTxt.setText(startDate); 

			resetTheList();
		}
	};
	
	/**
	 * Same steps for the end bound; the bounds are not checked against each other, so an end
	 * before the start gives an empty list.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListenerEnd 
	= new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			yearEnd = selectedYear;
			monthEnd = selectedMonth;
			dayEnd = selectedDay;
			Date dateActual = new Date(yearEnd - 1900, monthEnd, dayEnd);
			endDate = Utils.simpleDateFormat.format(dateActual);
			EditText editTxt = (EditText) findViewById(R.id.due_date);
			editTxt.setText(endDate); 

			resetTheList();
		}
	};


	/**
	 * Initial window for onCreate: the first and second strings from NumberUtils.monthStrings
	 * become the bounds and the field texts.
	 */
	protected void setDates() {
		initDate();
		EditText from = (EditText) findViewById(R.id.start_date);
		EditText end = (EditText) findViewById(R.id.due_date);

		Vector<String> dates = NumberUtils.monthStrings();
		startDate = dates.elementAt(0);
		endDate = dates.elementAt(1);
		from.setText(startDate); 
		end.setText(endDate); 
	}
	
	protected void subtractMonth() {
		addMonth(false);
	}

	protected void addMonth() {
		addMonth(true);
	}
	

	/**
	 * Shifts the window one period back or forward from the current start; the new end is derived
	 * from the new start, not from the old end.
	 */
	protected void addMonth(boolean increase) {
		EditText from = (EditText) findViewById(R.id.start_date);
		EditText end = (EditText) findViewById(R.id.due_date);
		SimpleDateFormat format = Utils.simpleDateFormat;
		Vector<Date> dates = NumberUtils.monthDates();
		Date today = dates.elementAt(0);
		Date bday = dates.elementAt(1);
		// A start that fails to parse leaves the first date from NumberUtils.monthDates in place,
		// and the exception is ignored.
		try {
			today = format.parse(startDate);
			bday = format.parse(endDate);
		} catch (Exception e) {
		}
		Calendar cal = Calendar.getInstance (Locale.US);
		cal.setTime(today);
		
		int inc = -1;
		if ( increase == true ) {
			inc = 1; 
		}
		
		
		
		Date tDate = null; 
		Date bDate = null;

		// Span 1 has no fixed length, so the arrows change nothing and the list is not reloaded.
		switch (interval) {
			case 1: 
				//do nothing 
				return; 
			// Week: the start moves by one week and the end is the new start plus a week minus a
			// day, a seven-day inclusive window.
			case 3: 
				cal.add(Calendar.WEEK_OF_YEAR, inc);
				tDate = cal.getTime();
				cal.add(Calendar.WEEK_OF_YEAR, 1);
				cal.add(Calendar.DATE, -1);
				bDate = cal.getTime();
				
				break;
			// Day: start and end become the same shifted date.
			case 6: 
				cal.add(Calendar.DATE, inc);
				tDate = cal.getTime();
				bDate = cal.getTime();
				break;
			// Month: the start moves one month and the end is the day before the same day of the
			// following month, so a start on day 1 of a 30-day month gives an end on day 30.
			default: 
				cal.add(Calendar.MONTH, inc);
				tDate = cal.getTime();
				cal.add(Calendar.MONTH, 1);
				cal.add(Calendar.DATE, -1);
				bDate = cal.getTime();
		}

		startDate = format.format(tDate);
		endDate = format.format(bDate);
		from.setText(startDate); 
		end.setText(endDate);
		resetTheList();
	}

	/**
	 * Prints the rows already in list, using titleStr from the last getSql call and a period
	 * label.
	 */
	void reportPressed() {
		if (list.size()==0) {
			return;
		}
		// Kept as the label when any parse below fails, for example after span 1 has emptied both
		// bounds.
		String period = "" + startDate + " - " + endDate; 

		try {
			String dataFormat = CompanySettings.getInstance(SaleList.this).getDataFormat();
			
			// An invalid company pattern throws here, which skips to the outer catch and keeps the
			// raw label.
			SimpleDateFormat sdfStr = new SimpleDateFormat(dataFormat, Locale.US);
			SimpleDateFormat sdfIso = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
			Date datef = null;
			Date datet = null;
			
			// Bounds are read as yyyy-MM-dd, then shown in the company's data format, or as dd MMM
			// yyyy when formatting with that pattern throws.
			datef = sdfIso.parse(startDate);
			datet = sdfIso.parse(endDate);
			String dtFr = sdf.format(datef);
			String dtTo = sdf.format(datet);
			//From and To date strings in the company's date format
			String dtF = dtFr; 
			String dtT = dtTo;
			try {
				dtF = sdfStr.format(datef);
				dtT = sdfStr.format(datet);
			}
			catch (Exception e) {
				dtF = sdf.format(datef);
				dtT = sdf.format(datet);
			}
			
			period = dtF + " - " + dtT; 
		}
		catch (Exception e) {
			// Do nothing, use default
		}
		Utils.reportOrderList(this, true, list, titleStr, period, "");

	}

	
}
