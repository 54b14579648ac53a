/*
 * Builds a non-cancelable, styled alert dialog whose buttons depend on the dialog type and whose
 * body is an optional caller-supplied layout, then shows it. The constructor loads localized
 * labels, adds buttons, inflates layoutId only when it is non-zero, creates the dialog, runs the
 * setFields hook and finally postCreate, which shows it. By default clickedOK and clickedCancel
 * both close the dialog. Subclasses can override setFields to bind views from dialogLayout.
 */
package com.sybedex.vbuspro.util.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.sybedex.vbuspro.R;

public class StandardDialogGeneric {
	public static final int dlgResultOk = 0;
	public static final int dlgResultYes = 1;
	public static final int dlgResultNo = 2;
	public static final int dlgResultCancel = 3;
	public static final int dlgTypeOk = 10;
	public static final int dlgTypeYesNo = 11;
	public static final int dlgTypeYesNoCancel = 12;
	/**
	 * dlgTypeNoBt has no case in the switch, so it yields a dialog without buttons. Because the
	 * dialog is not cancelable, it stays up until closeDialog is called.
	 */
	public static final int dlgTypeNoBt = 13;
	public static final int dlgTypeCancel = 14;
	
	protected String YES = "YES";
	protected String NO = "NO";
	protected String CANCEL = "CANCEL";
	protected String OK = "OK";
	Activity parent;
    private AlertDialog.Builder mDialogBuilder;
	 protected Dialog dialog;
	public View dialogLayout;
 	
  public StandardDialogGeneric(Activity parent,String title,String message, int layoutId, int dialogtype) {
	  this.parent = parent;
	  
		YES = parent.getResources().getString(R.string.dialog_yes);
		NO = parent.getResources().getString(R.string.dialog_no);
		OK = parent.getResources().getString(R.string.dialog_ok);
		CANCEL = parent.getResources().getString(R.string.dialog_cancel);
	
	mDialogBuilder = new AlertDialog.Builder(parent, R.style.AlertDialogStyle);
     
		mDialogBuilder.setCancelable(false);
		mDialogBuilder.setTitle(title);
		mDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		mDialogBuilder.setMessage(message);
	   // Example: dlgTypeCancel adds only a negative CANCEL button. dlgTypeYesNoCancel falls
	   // through from dlgTypeYesNo, adding a positive OK and a negative CANCEL, then a neutral
	   // CANCEL as well.
	   switch(dialogtype){
	   case dlgTypeCancel:
		   mDialogBuilder.setNegativeButton(CANCEL,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					clickedCancel();
				}
			}); 
			   break;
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
	   
	   // A layoutId of 0 means no custom view. dialogLayout then stays null and only the title,
	   // icon and message are shown, so setFields overrides must handle null.
	   if(layoutId != 0)
	    {
	      dialogLayout = layoutInflater.inflate(layoutId, null);
	      mDialogBuilder.setView(dialogLayout);
		}
	   
			dialog = mDialogBuilder.create();
			
	   setFields();
	   
	   
	   postCreate();
 }
    protected void postCreate() {
		dialog.show();
	}
    /**
     * Empty hook, run after create() and before show(). When a layout was given, dialogLayout is
     * already inflated at this point.
     */
    protected void setFields(){
     }
    protected void clickedOK() {
    	closeDialog();
	}
	protected void clickedCancel() {
		closeDialog();
				}
	/**
	 * Dismisses only while showing, so calling it from a hook and again later does nothing the
	 * second time.
	 */
	public void closeDialog()  {
	if(dialog.isShowing())
		dialog.dismiss();
				}
}
