/*
 * Builds an AlertDialog that holds a calendar view under a header of day, month, year and weekday
 * text, and shows it during construction. The dialog type decides which buttons are added, and
 * subclasses react through the empty click hooks, addTheDetails and postCreate. The date shown,
 * theDate, is the one piece of shared state. It is set by the constructor, by the arrow images
 * (one month per press) and by taps in the calendar, and each change rewrites the header. getDate
 * formats it with the shared formatter in Utils.
 */
package com.sybedex.vbuspro.util.widgets.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StandardDialogCalendar implements OnDateSelectedListener {
	
	/**
	 * Result codes 0 to 3 are kept apart from the type codes 10 to 13.
	 */
	public static final int dlgResultOk = 0;
	public static final int dlgResultYes = 1;
	public static final int dlgResultNo = 2;
	public static final int dlgResultCancel = 3;
	
	/**
	 * The constructor's switch reads these codes; dlgTypeEmpty matches no case, so that dialog
	 * gets no buttons.
	 */
	public static final int dlgTypeOk = 10;
	public static final int dlgTypeYesNo = 11;
	public static final int dlgTypeYesNoCancel = 12;
	public static final int dlgTypeEmpty = 13;
	
	/**
	 * The constructor replaces these defaults with string resources.
	 */
	protected String YES = "YES";
	protected String NO = "NO";
	protected String CANCEL = "CANCEL";
	protected String OK = "OK";
	protected EditText input;
	
	protected Activity parent;
	protected AlertDialog dialog;
	protected AlertDialog.Builder mDialogBuilder;

	private int mDialogId;
	
	MaterialCalendarView widget;

	Date theDate;
	
	TextView textViewDay;
	TextView textViewMonth;
	TextView textViewYear;
	TextView textViewWeekDay;

	public StandardDialogCalendar(Activity parent, Date theDate, int dialogType) {
		this(parent, theDate, dialogType, 0, null, null);
	}

	/**
	 * A null ys or ns falls back to the resource Yes or No label. dialogId is only stored.
	 */
	public StandardDialogCalendar(Activity parent, Date theDate, int dialogType, int dialogId, String ys, String ns) {
		this.parent = parent;
		this.theDate = theDate;
		YES = parent.getResources().getString(R.string.dialog_yes);
		NO = parent.getResources().getString(R.string.dialog_no);
		OK = parent.getResources().getString(R.string.dialog_ok);
		CANCEL = parent.getResources().getString(R.string.dialog_cancel);
		

		mDialogId = dialogId;
		if (ys == null) {
			ys = YES;
		}
		if (ns == null) {
			ns = NO;
		}
		mDialogBuilder = new AlertDialog.Builder(parent);
		switch (dialogType) {
		case dlgTypeOk:
			mDialogBuilder.setNeutralButton(OK, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					clickedOK();
				}
			});

			break;

	

		case dlgTypeYesNo:
		case dlgTypeYesNoCancel:
			// Yes goes in the negative slot, No in the neutral slot and Cancel in the positive
			// slot, so each button's meaning comes from its listener rather than its slot.
			mDialogBuilder.setNegativeButton(ys, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int id) 
				{
					clickedYes();
				}
			});

			mDialogBuilder.setNeutralButton(ns, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id) {

					clickedNo();

				}
			});
			
			if (dialogType == dlgTypeYesNoCancel) {
				

				mDialogBuilder.setPositiveButton(CANCEL, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						clickedCancel();
					}
				});

			}
			break;
			
			
		}

		// This runs after the buttons are set and before the view is attached, so a subclass can
		// still change mDialogBuilder, but widget and the text views are still null here.
		addTheDetails();
		LayoutInflater li = parent.getLayoutInflater();
		View view = li.inflate(R.layout.calendar_dialog, null);
		widget = view.findViewById(R.id.calendarView);
		// The top bar is hidden because the arrow images below drive month paging instead.
		widget.setTopbarVisible(false);
		widget.setCurrentDate(theDate);
		widget.setSelectedDate(theDate);
		widget.setOnDateChangedListener(this);
		
		textViewDay = view.findViewById(R.id.textViewDay);
		textViewMonth = view.findViewById(R.id.textViewMonth);
		textViewYear =  view.findViewById(R.id.textViewYear);
		textViewWeekDay =  view.findViewById(R.id.textViewWeek);
		
		ImageView imageViewRight = view.findViewById(R.id.arrowRight);
		
		imageViewRight.setOnClickListener(
			new View.OnClickListener () {
				@Override
				public void onClick(View view) {
					setTheDate(true);
				}
			}
		);
		
		ImageView imageViewLeft = view.findViewById(R.id.arrowLeft);
		
		imageViewLeft.setOnClickListener(
			new View.OnClickListener () {
				@Override
				public void onClick(View view) {
					setTheDate(false);
				}
			}
		);
		
		// This must come after the text views are found, because formatDate writes to them.
		formatDate(theDate);
		
		AlertDialog.Builder db = mDialogBuilder.setView(view);
		dialog = db.create();

		// By default postCreate shows the dialog, so creating the object displays it.
		postCreate();
	}
	
	/**
	 * Moves the pager one page and theDate one month in the same direction. Calendar.add clamps
	 * the day, so day 31 moved into a 30-day month becomes 30.
	 */
	void setTheDate (boolean isAddition) {
		int add = 1;
		if (!isAddition) {
			add = -1;
		}
		widget.pager.setCurrentItem(widget.pager.getCurrentItem() + add, true);
		Calendar calendar = Calendar.getInstance(Locale.US); 
		calendar.setTime(theDate);
		calendar.add(Calendar.MONTH, add);
		theDate = calendar.getTime();
		formatDate (theDate);
		widget.setSelectedDate(theDate);
		
	
	}

	@Override
	public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
		theDate = date.getDate();
		formatDate (theDate);
		
	}
	
	/**
	 * A null date shows the current time. Month and weekday names follow the default locale and
	 * are upper-cased; a day of 5 prints as "05".
	 */
	void formatDate (Date dateGot) {
		Date date = dateGot;
		if (date == null) {
			date = new Date();
		}
		SimpleDateFormat SDF_DAY = new SimpleDateFormat("dd");
		SimpleDateFormat SDF_MONTH = new SimpleDateFormat("MMM");
		SimpleDateFormat SDF_YEAR = new SimpleDateFormat("yyyy");
		SimpleDateFormat SDF_WEEK_DAY = new SimpleDateFormat("EEEE");
		
		String day = SDF_DAY.format(date);
		String month = SDF_MONTH.format(date).toUpperCase();
		String year = SDF_YEAR.format(date);
		String weekDay = SDF_WEEK_DAY.format(date).toUpperCase();
		
		textViewDay.setText (day);
		textViewMonth.setText (month);
		textViewYear.setText (year);
		textViewWeekDay.setText (weekDay);
	}

	/**
	 * This hook runs mid-constructor, before the calendar view exists.
	 */
	protected void addTheDetails() {
		

	}

	protected void clickedYes() {

	}

	protected void clickedNo() {

	}

	protected void clickedCancel() {

	}

	/**
	 * Only OK closes the dialog by default; the other hooks do nothing.
	 */
	protected void clickedOK() {
	

		closeDialog();
	}
	
	/**
	 * A null theDate is replaced by the current time and stored, so later calls return the same
	 * value.
	 */
	public String getDate() {
		if (theDate == null) {
			theDate = new Date();
		}
		return Utils.simpleDateFormat.format(theDate);
	}

	protected void postCreate() {
	

		// Any exception from show is dropped, so construction still completes.
		try {
			dialog.show();
		} catch (Exception e) {

		}
	}

	public AlertDialog getDialog() {

		return dialog;
	}

	public void show() {

		dialog.show();
	}

	/**
	 * A replacement dialog becomes the one that show and closeDialog act on.
	 */
	public void setDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public void closeDialog() {
		// dismiss is called only while the dialog is showing.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}


}
