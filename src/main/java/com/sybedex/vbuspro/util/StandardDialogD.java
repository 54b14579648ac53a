/*
 * Shows a modal dialog for choosing a date range: two text fields for start and end, arrow images
 * that shift the range by a whole month, and date pickers that the fields open on touch once
 * addListenerOnButton has been called. The constructor builds and shows the AlertDialog, wires the
 * arrows, then fills the fields from NumberUtils.monthStrings() and sets the picker fields to
 * today. Picker callbacks and the month arrows write formatted strings into startDate, endDate and
 * the fields. OK parses the field texts into the public startDateD and endDateD.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.sybedex.vbuspro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class StandardDialogD {
	public static final int dlgResultOk = 0;
	public static final int dlgResultYes = 1;
	public static final int dlgResultNo = 2;
	public static final int dlgResultCancel = 3;
	public static final int dlgTypeOk = 10;
	public static final int dlgTypeYesNo = 11;
	public static final int dlgTypeYesNoCancel = 12;
	
	//declare variables
	static final int DATE_DIALOG_ID = 999;
	static final int END_DATE_DIALOG_ID = 998;
	
	protected String YES = "YES";
	protected String NO = "NO";
	protected String CANCEL = "CANCEL";
	protected String OK = "OK";
	/**
	 * Start picker values: year, zero-based month and day, set to today by initDate during
	 * construction and to each choice by datePickerListener.
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;
	/**
	 * End picker values, kept the same way by initDate and datePickerListenerEnd.
	 */
	protected int yearEnd = 1900;
	protected int monthEnd = 1;
	protected int dayEnd = 0;
	
	/**
	 * Strings in Utils.simpleDateFormat form; addMonth parses and shifts these, not the picker
	 * values.
	 */
	protected String startDate = "";
	protected String endDate = "";
	/**
	 * Outcome of OK: the parsed field texts, or the current time where parsing fails; they stay
	 * null until OK is pressed.
	 */
	public Date startDateD;
	public Date endDateD;
	protected  AlertDialog dialog;
	private AlertDialog.Builder mDialogBuilder;
	View dialogLayout;
	
	EditText orderDateET;
	EditText endDateET;

	Activity parent;
	DatePickerDialog dialogStart;
	DatePickerDialog dialogEnd;

	public StandardDialogD(Activity parentA, String title, String message, int dialogType) {
		this.parent = parentA;
		YES = parentA.getResources().getString(R.string.dialog_yes);
		NO = parentA.getResources().getString(R.string.dialog_no);
		OK = parentA.getResources().getString(R.string.dialog_ok);
		CANCEL = parentA.getResources().getString(R.string.dialog_cancel);
		
		mDialogBuilder = new AlertDialog.Builder(parentA);
		// Not cancelable, so only the dialog buttons close it.
		mDialogBuilder.setCancelable(false);
		mDialogBuilder.setTitle(title);
		mDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		mDialogBuilder.setMessage(message);
		// enable buttons
		switch(dialogType) {
		case dlgTypeOk:
			mDialogBuilder.setNeutralButton(OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					StandardDialogD.this.clickedOK();
				}});
			break;
		case dlgTypeYesNo:
		case dlgTypeYesNoCancel:
			mDialogBuilder.setPositiveButton(OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					StandardDialogD.this.clickedOK();
				}});
			
			mDialogBuilder.setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					StandardDialogD.this.clickedCancel();
				}});		
			if(dialogType == dlgTypeYesNoCancel) {
				mDialogBuilder.setNeutralButton(CANCEL, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						StandardDialogD.this.clickedCancel();
					}});
			}
			break;
		}
		
		dialogLayout = parentA.getLayoutInflater().inflate(R.layout.dates_pop, null); 
		mDialogBuilder.setView(dialogLayout);
		// Order matters: setFields finds the views before show, and setDates runs after show,
		// overwriting the fields with the month strings and resetting the picker values to today.
		dialog = mDialogBuilder.create();
		setFields();
		postCreate();
		setDates();
	}

	protected void postCreate() {
		dialog.show();
	}
	
	void setFields() {
		ImageView imgRight = (ImageView)dialogLayout.findViewById(R.id.imageArrowRight);
		imgRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StandardDialogD.this.addMonth();
			}
		});
		
		ImageView imgLeft = (ImageView)dialogLayout.findViewById(R.id.imageArrowLeft);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StandardDialogD.this.subtractMonth();
			}
		});
		orderDateET = (EditText) dialogLayout.findViewById(R.id.start_date);
		endDateET = (EditText) dialogLayout.findViewById(R.id.due_date);
	}

	/**
	 * The constructor does not call this, so until it is called, touching a date field opens no
	 * picker. Returning true consumes the touch, so the field does not handle it itself.
	 */
	public void addListenerOnButton() {
		orderDateET.setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent e) {
						StandardDialogD.this.showDialog(DATE_DIALOG_ID);
						return true;
					}
				});

		endDateET.setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent e) {
						StandardDialogD.this.showDialog(END_DATE_DIALOG_ID);
						return true;
					}
				});
	}

	//show the date picker for the given id
	void showDialog(int type) {
		// A fresh picker is built from the stored values on each call, so it opens at the last
		// chosen date or at today.
		onCreateDialog(type);
		switch (type) {
		case END_DATE_DIALOG_ID:
			if(dialogEnd != null && !dialogEnd.isShowing()) 
				dialogEnd.show();
			break;
		case DATE_DIALOG_ID:
			if(dialogStart != null && !dialogStart.isShowing()) 
				dialogStart.show();
			break;
		}
	}
	
	protected void initDate() {
		// Calendar.MONTH is zero-based, which is the month form DatePickerDialog takes.
		final Calendar cal = Calendar.getInstance(Locale.US);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);

		yearEnd = cal.get(Calendar.YEAR);
		monthEnd = cal.get(Calendar.MONTH);
		dayEnd = cal.get(Calendar.DAY_OF_MONTH);
	}

	//create instance of DatePickerDialog set to the stored date
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog result = null;
		switch (id) {
		case END_DATE_DIALOG_ID:
			dialogEnd = new DatePickerDialog(parent, datePickerListenerEnd, yearEnd, monthEnd, dayEnd);
			dialogEnd.getDatePicker().updateDate(yearEnd, monthEnd, dayEnd);
			result = dialogEnd;
			break;
		case DATE_DIALOG_ID:
			dialogStart = new DatePickerDialog(parent, datePickerListener, year, month, day);
			dialogStart.getDatePicker().updateDate(year, month, day);
			result = dialogStart;
			break;
		}
		return result;
	}
	
	protected void  setDates() {
		initDate();
		EditText startDateET = (EditText) dialogLayout.findViewById(R.id.start_date);
		EditText endDateET = (EditText) dialogLayout.findViewById(R.id.due_date);
		// Elements 0 and 1 become the start and end strings; the picker values from initDate are
		// not derived from them.
		Vector<String> dates = NumberUtils.monthStrings();
		startDate = dates.elementAt(0);
		endDate = dates.elementAt(1);
		startDateET.setText(startDate);
		endDateET.setText(endDate);
	}

	//adjust month
	protected void  addMonth(boolean add) {
		EditText startDateET = (EditText) dialogLayout.findViewById(R.id.start_date);
		EditText endDateET = (EditText) dialogLayout.findViewById(R.id.due_date);
		// The shared Utils formatter must match the strings held in startDate and endDate, since
		// those are parsed here.
		SimpleDateFormat df = Utils.simpleDateFormat;
		Vector<Date> dates = NumberUtils.monthDates();
		Date startDateD = dates.elementAt(0);
		Date endDateD = dates.elementAt(1);
		// If startDate cannot be parsed, the start from NumberUtils.monthDates() is used; the
		// parsed end is never used, because the end is derived from the start below.
		try {
			startDateD = df.parse(startDate);
			endDateD = df.parse(endDate);
		} catch (Exception e) {
		}
		
		Calendar calendarStart = Calendar.getInstance(Locale.US);
		calendarStart.setTime(startDateD);
		// The start moves one month; the end is one month after the new start minus one day, so a
		// start on the 1st gives a range covering exactly that month. Calendar.add pins the day to
		// the target month's length, so a 31st moved into a 30-day month lands on the 30th.
		if(add)
			calendarStart.add(Calendar.MONTH, 1);
		else
			calendarStart.add(Calendar.MONTH, -1);
		startDateD = calendarStart.getTime();
		calendarStart.add(Calendar.MONTH, 1);
		calendarStart.add(Calendar.DAY_OF_YEAR, -1); 
		endDateD = calendarStart.getTime();
		startDate = df.format(startDateD);
		endDate = df.format(endDateD);
		
		// The picker values are not updated here, so a picker opened afterwards still starts at
		// its earlier date.
		endDateET.setText(endDate);
		startDateET.setText(startDate);
	}

	protected void  subtractMonth() {
		addMonth(false);
	}

	protected void  addMonth() {
		addMonth(true);
	}

	//the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener datePickerListener 
	= new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear, 
				int selectedMonth, int selectedDay) {
			// Stored so the next start picker opens at this choice.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			//set selected date into textView
			Date date = new Date(year-1900, month, day);
			// Built with the year minus 1900 and the picker's zero-based month, as the Date(int,
			// int, int) constructor expects.
			SimpleDateFormat df = Utils.simpleDateFormat;

			startDate = df.format(date);

			EditText orderDateET = (EditText) dialogLayout.findViewById(R.id.start_date);
			orderDateET.setText(startDate);
		}
	};

	//the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener datePickerListenerEnd 
	= new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear, 
				int selectedMonth, int selectedDay) {
			// Stored so the next end picker opens at this choice.
			yearEnd = selectedYear;
			monthEnd = selectedMonth;
			dayEnd = selectedDay;

			//set selected date into textView
			Date date = new Date(yearEnd-1900, monthEnd, dayEnd);
			SimpleDateFormat df = Utils.simpleDateFormat;

			endDate = df.format(date);

			EditText orderDateET = (EditText) dialogLayout.findViewById(R.id.due_date);
			orderDateET.setText(endDate);
		}
	};
	
	protected void clickedCancel() {
		closeDialog();
	}
	
	/**
	 * Reads the field texts rather than the picker values, so arrow-shifted ranges count too; each
	 * failed parse falls back to the current time on its own, without affecting the other date.
	 */
	protected void clickedOK() {
		SimpleDateFormat df = Utils.simpleDateFormat;
		try{
			startDate = orderDateET.getText().toString();
			startDateD = df.parse(startDate);
		} catch(Exception e) {
			startDateD = new Date();
		}
		try{
			endDate = endDateET.getText().toString();
			endDateD = df.parse(endDate);
		} catch(Exception e) {
			endDateD = new Date();
		}
		closeDialog();
	}
	
	public void closeDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
}
