/*
 * Builds a non-cancelable alert dialog with a title, an alert icon, a message and an inflated
 * layout holding email, password and info views, and shows it as soon as it is built. The
 * constructor loads localized labels, picks buttons from the dialog type, inflates the layout,
 * creates the dialog, binds the views in setFields and finally calls postCreate, which shows it.
 * Button clicks reach the protected hooks clickedOK and clickedCancel, which are empty here, so
 * subclasses can override them. closeDialog and showDialog hide and reshow the same dialog
 * instance.
 */
package com.sybedex.vbuspro.util.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybedex.vbuspro.R;

public class StandardDialogEmail {
	public static final int dlgResultOk = 0;
	public static final int dlgResultYes = 1;
	public static final int dlgResultNo = 2;
	public static final int dlgResultCancel = 3;
	/**
	 * Type codes 10 to 12 select the button set in the constructor's switch. Any other value
	 * matches no case and leaves the dialog with no buttons.
	 */
	public static final int dlgTypeOk = 10;
	public static final int dlgTypeYesNo = 11;
	public static final int dlgTypeYesNoCancel = 12;
	/**
	 * Credentials given to the constructor. setFields compares them only after the views have been
	 * bound.
	 */
	String user = null;
	String password = null;
	
	/**
	 * Default labels, replaced in the constructor by string resources before any button is added.
	 */
	protected String YES = "YES";
	protected String NO = "NO";
	protected String CANCEL = "CANCEL";
	protected String OK = "OK";
	public String emailS = "";
	public String passwordS = "";
	public EditText emailET;
	public EditText passwordET;
	public TextView infoTextTV;
	Activity parent;
    private AlertDialog.Builder mDialogBuilder;
	 /**
	  * Created once in the constructor. closeDialog and showDialog both act on this same instance,
	  * so nothing is rebuilt between hiding and showing.
	  */
	 protected AlertDialog dialog;
	View dialogLayout;
	
  public StandardDialogEmail(Activity parent,String title,String message,String user, String password, int dialogtype) {
	  this.parent = parent;
	  this.user = user;
	  this.password = password;
	  
		YES = parent.getResources().getString(R.string.dialog_yes);
		NO = parent.getResources().getString(R.string.dialog_no);
		OK = parent.getResources().getString(R.string.dialog_ok);
		CANCEL = parent.getResources().getString(R.string.dialog_cancel);
	
	mDialogBuilder = new AlertDialog.Builder(parent);
     
		mDialogBuilder.setCancelable(false);
		mDialogBuilder.setTitle(title);
		mDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		mDialogBuilder.setMessage(message);
	   // Example: dlgTypeYesNoCancel falls through from dlgTypeYesNo and adds a positive OK and a
	   // negative CANCEL, then the extra neutral CANCEL. dlgTypeOk adds only a neutral OK.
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
	   
	   
	   // The layout must be set on the builder before create(), so that the created dialog
	   // contains it.
	   dialogLayout = layoutInflater.inflate(R.layout.emails_pop, null);
	   
	   
	   mDialogBuilder.setView(dialogLayout);
	   
			dialog = mDialogBuilder.create();
			
	   // setFields must follow inflation because it looks views up in dialogLayout. It runs before
	   // postCreate, so the field references are bound before the dialog appears.
	   setFields();
	   
	   
	   postCreate();
 }
    /**
     * Runs last in the constructor, so the dialog appears as soon as the object exists. An
     * override can change or defer that.
     */
    protected void postCreate() {
		dialog.show();
	}
    void setFields(){
   
    
	emailET = dialogLayout.findViewById(R.id.email);
	passwordET = dialogLayout.findViewById(R.id.password);
	infoTextTV = dialogLayout.findViewById(R.id.infoText);

	// hide the credential fields when both user and password are already known
	if(this.user != null && user.length()>0)
	   if(this.password != null && password.length()>0) {
		   emailET.setVisibility(View.GONE);
		   passwordET.setVisibility(View.GONE);
	      }
  	  }
    /**
     * Empty hook, and in dlgTypeYesNoCancel the neutral button calls clickedCancel instead.
     */
    protected void clickedOK() {
	}
	/**
	 * Empty hook. AlertDialog dismisses itself after a standard button's listener runs, so neither
	 * hook needs to close the dialog.
	 */
	protected void clickedCancel() {
				}
	/**
	 * Dismisses only while the dialog is showing, so a second call does nothing.
	 */
	public void closeDialog()  {
	if(dialog.isShowing())
		dialog.dismiss();
				}
	
  /**
   * Shows the dialog built in the constructor again, for example after closeDialog.
   */
  public void showDialog()  {
	  dialog.show();
			 }
}
