/*
 * Shows a non-cancelable alert dialog with a subject field and a text field taken from text_pop,
 * and on OK copies their contents into subjectS and textS. The constructor loads localized labels,
 * adds buttons by dialog type, inflates the layout, creates the dialog, binds the two EditTexts
 * and then shows the dialog through postCreate. Callers read subjectS and textS after OK.
 * setSubject and setText can prefill the fields once the constructor has returned.
 */
package com.sybedex.vbuspro.util.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.sybedex.vbuspro.R;

public class StandardDialogText {
	public static final int dlgResultOk = 0;
	public static final int dlgResultYes = 1;
	public static final int dlgResultNo = 2;
	public static final int dlgResultCancel = 3;
	public static final int dlgTypeOk = 10;
	public static final int dlgTypeYesNo = 11;
	public static final int dlgTypeYesNoCancel = 12;
	
	protected String YES = "YES";
	protected String NO = "NO";
	protected String CANCEL = "CANCEL";
	protected String OK = "OK";
	/**
	 * Both strings stay "" until OK is pressed, and cancel leaves them unchanged. An empty value
	 * after closing can therefore mean cancel, an empty entry or a failed read.
	 */
	public String textS = "";
	public String subjectS = "";
	public EditText subjectET;
	public EditText textET;
	Activity parent;
    private AlertDialog.Builder mDialogBuilder;
	 protected AlertDialog dialog;
	View dialogLayout;
	
  public StandardDialogText(Activity parent,String title,String message, int dialogtype) {
	  this.parent = parent;
	  
		YES = parent.getResources().getString(R.string.dialog_yes);
		NO = parent.getResources().getString(R.string.dialog_no);
		OK = parent.getResources().getString(R.string.dialog_ok);
		CANCEL = parent.getResources().getString(R.string.dialog_cancel);
	
	mDialogBuilder = new AlertDialog.Builder(parent);
     
		mDialogBuilder.setCancelable(false);
		mDialogBuilder.setTitle(title);
		mDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		mDialogBuilder.setMessage(message);
	   // A type outside 10 to 12 adds no buttons. With setCancelable(false), that leaves
	   // closeDialog as the only way to dismiss the dialog.
	   switch(dialogtype){
	   case dlgTypeOk:
			mDialogBuilder.setNeutralButton(OK,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					clickedOK();
				}
			}); 
		   break;
	   case dlgTypeYesNo:
	   case dlgTypeYesNoCancel:
			mDialogBuilder.setPositiveButton(OK,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					clickedOK();
				}
			}); 
			mDialogBuilder.setNegativeButton(CANCEL,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					clickedCancel();
				}
			}); 
			if(dialogtype == dlgTypeYesNoCancel)
				mDialogBuilder.setNeutralButton(CANCEL,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						clickedCancel();
					}
				}); 

		   break;
	   }
	   LayoutInflater layoutInflater = parent.getLayoutInflater();
	   
	   
	   dialogLayout = layoutInflater.inflate(R.layout.text_pop, null);
	   
	   
	   mDialogBuilder.setView(dialogLayout);
	   
			dialog = mDialogBuilder.create();
	   
		    // Both fields are bound after create() but before postCreate shows the dialog. As a
		    // result, setSubject and setText work as soon as the constructor returns.
		    subjectET = dialogLayout.findViewById(R.id.subjectArea);
		    textET = dialogLayout.findViewById(R.id.textArea);
	   postCreate();
 }
    protected void postCreate() {
		dialog.show();
	}
    protected void clickedOK() {
    	// If reading subjectET throws after textS was already set, the catch resets both strings
    	// to "". Callers never get one field filled and the other missing.
    	try{
    		textS = textET.getText().toString();
    		subjectS = subjectET.getText().toString();
    		}
    	catch(Exception ex){
    		textS = "";
    		subjectS = "";
    	}
    	closeDialog();
	}
	protected void clickedCancel() {
		closeDialog();
				}
	public void closeDialog()  {
	if(dialog.isShowing())
		dialog.dismiss();
				}
	/**
	 * Overwrites the current subject text. It relies on subjectET having been bound in the
	 * constructor.
	 */
	public void setSubject(String subject) {
		subjectET.setText(subject);
	}
	public void setText(String text)  {
		textET.setText(text);
          }
}
