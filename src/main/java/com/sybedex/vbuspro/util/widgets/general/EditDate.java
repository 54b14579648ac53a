/*
 * A text field for picking a date. A call to setOnClickListener opens a calendar dialog that
 * starts on the date parsed from the current text, and choosing OK writes the picked date back
 * into the field. Touch listeners are dropped.
 */
package com.sybedex.vbuspro.util.widgets.general;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.widgets.calendar.StandardDialogCalendar;

import java.util.Date;

public class EditDate extends EditText {

	/**
	 * Every constructor casts its context to Activity, so a non-Activity context throws
	 * ClassCastException.
	 */
	Activity context;
	boolean dialogOened = false;
	EditDate(Context context) {
		super(context);
		this.context = (Activity) context;
	}

	public EditDate(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle);
		this.context = (Activity) context;
	}

	public EditDate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = (Activity) context;
	}

	public EditDate(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Activity) context;
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
	
	}
	/**
	 * The listener l is never stored; each call opens the date dialog at once.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		dateOpen();
	}
	
	void dateOpen() 
	{
		dialogOened = true;
    	String theDate = this.getText().toString();
    	Date thedateDate = new Date();
    	// If the text does not parse with Utils.simpleDateFormat, for example when it is empty,
    	// the dialog opens on the current date and time.
    	try {
    		thedateDate = Utils.simpleDateFormat.parse(theDate);
    	} catch (Exception e) {
    		// do nothing
    	}
		StandardDialogCalendar dialog = new StandardDialogCalendar(context, thedateDate,
				StandardDialogCalendar.dlgTypeOk) {
			// On OK the dialog closes, its getDate() text replaces the field contents, and the
			// open flag is cleared.
			@Override
			protected void clickedOK() {
				closeDialog();
				String newDate = getDate();
	    		EditDate.this.setText(newDate);
	    		EditDate.this.dialogOened = false;
			}
		};
	
	}
}
