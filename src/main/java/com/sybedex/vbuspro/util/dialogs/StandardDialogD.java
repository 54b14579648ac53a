/*
 * Shows a non-cancelable alert dialog for picking a date range as text in two fields, a start and
 * an end. The constructor builds and shows the dialog, then setDates fills both fields with the
 * two strings from NumberUtils.monthStrings(). The arrow images shift the range one month at a
 * time through addMonth, and the date-picker listeners can write either field directly. On OK the
 * text of both fields is parsed with Utils.simpleDateFormat into startDateD and endDateD, and any
 * field that does not parse gets the current time.
 */
package com.sybedex.vbuspro.util.dialogs;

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
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class StandardDialogD {
	public	static	final	int dlgTypeOk = 10;
	public	static	final	int dlgTypeYesNo = 11;
	public	static	final	int dlgTypeYesNoCancel = 12;

	public	static	final	int dlgResultOk = 0;
	public	static	final	int dlgResultYes = 1;
	public	static	final	int dlgResultNo = 2;
	public	static	final	int dlgResultCancel = 3;

	/**
	 * Default labels; the constructor replaces them with localized strings before it builds the
	 * buttons.
	 */
	protected	String YES = "YES";
	protected	String NO = "NO";
	protected	String CANCEL = "CANCEL";
	protected	String OK = "OK";

	
 	Activity parent;
	private AlertDialog.Builder mDialogBuilder;
	View dialogLayout;
	protected AlertDialog dialog ;

	/**
	 * setFields must run before clickedOK can work, because it looks up orderDateET and endDateET;
	 * setDates runs after show() and writes the first range into the fields.
	 */
	public StandardDialogD(Activity activity,String title, String message,  int dialogType) {
		
		parent = activity;
		
		YES = parent.getResources().getString(R.string.dialog_yes);
		NO = parent.getResources().getString(R.string.dialog_no);
		OK = parent.getResources().getString(R.string.dialog_ok);
		CANCEL = parent.getResources().getString(R.string.dialog_cancel);
		
		mDialogBuilder = new AlertDialog.Builder(activity);
		// Not cancelable, so only the buttons or closeDialog close it.
		mDialogBuilder.setCancelable(false);
		mDialogBuilder.setTitle(title);
		mDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		mDialogBuilder.setMessage(message);
		 
		switch (dialogType) {
		case dlgTypeOk:
			mDialogBuilder.setNeutralButton(OK, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog,int id) {
					clickedOK();
	            }
			});
			break;
		case dlgTypeYesNo:
		case dlgTypeYesNoCancel:
			mDialogBuilder.setPositiveButton(OK, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog,int id) {
					clickedOK();
	            }
			});

			mDialogBuilder.setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
	            @Override
				public void onClick(DialogInterface dialog,int id) {
					clickedCancel();
	            }
		    });
			
			if (dialogType == dlgTypeYesNoCancel) {
				mDialogBuilder.setNeutralButton(CANCEL, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog,int id) {
						clickedCancel();
		            }
				});
			}
			break;
		default:
			break;
		}
		
		dialogLayout = activity.getLayoutInflater().inflate(R.layout.dates_pop, null);
		mDialogBuilder.setView(dialogLayout);

		dialog = mDialogBuilder.create();
		setFields();
		postCreate();
		setDates();
	}

	

	protected void postCreate() {
		dialog.show();
	}
	
 	/**
 	 * Sends the right arrow to addMonth and the left arrow to subtractMonth, and caches the two
 	 * date fields that clickedOK reads.
 	 */
 	void setFields() {
		((ImageView) dialogLayout.findViewById(R.id.imageArrowRight)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	addMonth();
            }
        });

		((ImageView) dialogLayout.findViewById(R.id.imageArrowLeft)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	subtractMonth();			
			}
		});

		orderDateET = (EditText)dialogLayout.findViewById(R.id.start_date);
		endDateET = (EditText)dialogLayout.findViewById(R.id.due_date);
	 }


	/**
	 * Results written by clickedOK; they stay null until OK is pressed.
	 */
	public Date startDateD;
	public Date endDateD;
	
	EditText orderDateET;
	EditText endDateET;

	/**
	 * Values that seed the pickers; setDates replaces them through initDate with today's date,
	 * using the zero-based month that Calendar and DatePickerDialog share.
	 */
	protected int year = 1900;
    protected int month = 1;
    protected int day = 0;
    protected int yearEnd = 1900;
    protected int monthEnd = 1;
    protected int dayEnd = 0;
    /**
     * Opens the matching picker on every touch event of a field; returning true consumes the
     * event.
     */
    public void addListenerOnButton() {
    	

    	orderDateET.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				showDialog(DATE_DIALOG_ID);
				return true;									
			}
		});	

		
		
		endDateET.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				showDialog(END_DATE_DIALOG_ID);	
				return true;									
			}
		});
	}

	/**
	 * Builds a fresh picker through onCreateDialog, seeded from the current fields, and shows it;
	 * an unknown id matches no case, so nothing is shown.
	 */
	void showDialog(int id)
	{
		Dialog dd = onCreateDialog(id);
		switch(id) {
		case DATE_DIALOG_ID:
			if (dialogStart != null) {
				DatePickerDialog dd0 = (DatePickerDialog)dd;
				if (!dd0.isShowing())
					dd0.show();
			}
			break;
		case END_DATE_DIALOG_ID:
			if (dialogEnd != null) {
				DatePickerDialog dd0 = (DatePickerDialog)dd;
				if (!dd0.isShowing())
					dd0.show();
			}
			break;
		}
	}
	
       protected   void initDate()
       {
    	   // The start and end fields both get the current date from a US-locale calendar.
    	   final Calendar c = Calendar.getInstance(Locale.US);
    	   year = c.get(Calendar.YEAR);
    	   month = c.get(Calendar.MONTH);
    	   day = c.get(Calendar.DATE);
    	   
    	   yearEnd = c.get(Calendar.YEAR);
    	   monthEnd = c.get(Calendar.MONTH);
    	   dayEnd = c.get(Calendar.DATE);
       }

	/**
	 * These ids tell the start picker and the end picker apart in showDialog and onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 999;
	static final int END_DATE_DIALOG_ID = 998;

	DatePickerDialog dialogStart;
	DatePickerDialog dialogEnd;
	
	protected  Dialog onCreateDialog(int id) {
		  switch (id) 
		   {

		   case DATE_DIALOG_ID:
			// Seeded with the last chosen start values, so reopening the picker shows the previous
			// choice.
			dialogStart = new DatePickerDialog(parent, datePickerListener,  year, month,day);
			dialogStart.getDatePicker().updateDate(year, month, day);
		   	return dialogStart;
		   case END_DATE_DIALOG_ID:
			dialogEnd = new DatePickerDialog(parent, datePickerListenerEnd,  yearEnd, monthEnd,dayEnd);
			dialogEnd.getDatePicker().updateDate(yearEnd, monthEnd, dayEnd);
		   	return dialogEnd;
	    default:
			return null;
		}
	   }
	   
	   protected String startDate = "";
	   protected String endDate = "";

	   
	    private DatePickerDialog.OnDateSetListener datePickerListener = 
	    		new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
				// Stores the choice so the next picker starts there, then writes the formatted
				// date into the start field.
				year=selectedYear;
				month=selectedMonth;
				day=selectedDay;
				// The deprecated Date constructor counts years from 1900 and takes a zero-based
				// month, so the picker's year minus 1900 and its month map straight across.
				Date date1 = new Date(year-1900, month, day); 
				// The same shared format is used to parse in addMonth and clickedOK, so the text
				// written here parses back.
				SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
				startDate = simpleDateFormat.format(date1);
				EditText et = (EditText)dialogLayout.findViewById(R.id.start_date);
				et.setText(startDate);				
			}
		};
		
	    private DatePickerDialog.OnDateSetListener datePickerListenerEnd = 
	    		new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
				// Mirrors the start listener for the end field and the end seed values.
				yearEnd=selectedYear;
				monthEnd=selectedMonth;
				dayEnd=selectedDay;
				Date date1 = new Date(yearEnd-1900, monthEnd, dayEnd); 
				SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
				endDate = simpleDateFormat.format(date1);

				EditText et = (EditText)dialogLayout.findViewById(R.id.due_date);
				et.setText(endDate);				
			}
		};
		     
		 /**
		  * Fills both fields with element 0 (start) and element 1 (end) of monthStrings();
		  * initDate only resets the picker seeds.
		  */
		 protected    void setDates (){
			  initDate();
			   EditText et = (EditText)dialogLayout.findViewById(R.id.start_date);
			   EditText etEnd = (EditText)dialogLayout.findViewById(R.id.due_date);
					
			   Vector<String> monthStrings = NumberUtils.monthStrings();
			   
			   startDate = monthStrings.elementAt(0);
			   endDate = monthStrings.elementAt(1);
			   
			   et.setText(startDate);
			   etEnd.setText(endDate);
			   
		  } 


		 /**
		  * Moves the start one month, and sets the end to the new start plus one month minus one
		  * day. Adding from 1 March gives 1 April to 30 April. Unparseable text falls back to
		  * NumberUtils.monthDates(). Both fields show the new range.
		  */
		 protected    void addMonth (boolean add){
			   EditText et = (EditText)dialogLayout.findViewById(R.id.start_date);
			   EditText etEnd = (EditText)dialogLayout.findViewById(R.id.due_date);
					
				SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat; 

				// Fallback range used whenever parsing throws.
				Vector<Date> dates = NumberUtils.monthDates();
				Date start = dates.elementAt(0);
				Date end = dates.elementAt(1);
				   
					   try {
						   
						   // If parsing throws, any value not yet parsed keeps its fallback from
						   // monthDates().
						   start = simpleDateFormat.parse(startDate);
						   
						   end = simpleDateFormat.parse(endDate);
					   } catch (Exception e) {
						   
					   }

				   
					Calendar calendar = Calendar.getInstance(Locale.US);
					// The new range comes from the start alone. Calendar.add clamps the day, so a
					// start on the 31st moved into a 30-day month lands on the 30th.
					calendar.setTime(start);
					if (add)
						calendar.add(Calendar.MONTH, 1); else
						calendar.add(Calendar.MONTH, -1); 
					
					Date dateStart = calendar.getTime();
					// The end is the new start plus one month minus one day: a start on the 15th
					// gives an end on the 14th of the following month.
					calendar.add(Calendar.MONTH, 1);
					calendar.add(Calendar.DAY_OF_YEAR, -1);
					Date dateEnd = calendar.getTime();
					
					   startDate = simpleDateFormat.format(dateStart);
					   endDate = simpleDateFormat.format(dateEnd);
				 
					   et.setText(startDate);
					   etEnd.setText(endDate);

		  } 

		 /**
		  * Used by the left arrow.
		  */
		 protected    void subtractMonth (){
			 addMonth (false);
		 }

		 /**
		  * Used by the right arrow.
		  */
		 protected    void addMonth (){
			 addMonth (true);
		 } 


    protected	void clickedCancel() {
			closeDialog();
	}

    /**
     * Reads the field text, not the cached strings, so a hand-typed edit counts too; text that
     * does not parse becomes the current time, and the dialog then closes.
     */
    protected	void clickedOK() {
		SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;

		try {
			startDate = orderDateET.getText().toString();
			startDateD = simpleDateFormat.parse(startDate);
		} catch (Exception e) {
			startDateD = new Date();
		}
		
		try {
			endDate = endDateET.getText().toString();
			endDateD = simpleDateFormat.parse(endDate);
		} catch (Exception e) {
			endDateD = new Date();
		}

		closeDialog();	
	}

	/**
	 * Dismisses only while showing, so calling it again does nothing.
	 */
	public	void	closeDialog(){
		if (dialog.isShowing()) dialog.dismiss();
	}
}
