/*
 * Builds and immediately shows a non-cancelable Android alert dialog whose buttons depend on a
 * type code, labelled from the parent activity's string resources. Each button click calls a
 * protected hook that subclasses override; here only clickedOK acts, closing the dialog. The
 * constructor runs builder setup, then addTheDetails, create and postCreate, so subclass overrides
 * of these hooks run before the subclass's own field initializers.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.sybedex.vbuspro.R;

public class StandardDialogA {
	
    public static final int dlgResultOk = 0;
    public static final int dlgResultYes = 1;
    public static final int dlgResultNo = 2;
    public static final int dlgResultCancel = 3;

    public static final int dlgTypeOk = 10;
    public static final int dlgTypeYesNo = 11;
    public static final int dlgTypeYesNoCancel = 12;
    public static final int dlgTypeEmpty = 13; 
    
    protected String YES = "YES";
    protected String NO = "NO"; 
    protected String CANCEL = "CANCEL"; 
    protected String OK = "OK";
    
    protected Activity parent;
    
    private int mDialogId;
    
    protected AlertDialog.Builder mDialogBuilder;
    protected AlertDialog dialog;
    protected EditText input;
	
	public StandardDialogA(Activity parent, String title, String message, int dialogType,  
			int dialogId,  String buttonNameYes, String buttonNameNo) {
		
		this.parent = parent;
		
		// The resource strings replace the field defaults before any button is built, so the null
		// fallbacks below and the OK and Cancel buttons use localized text.
		this.YES = parent.getResources().getString(R.string.dialog_yes);
	   	this.NO = parent.getResources().getString(R.string.dialog_no); 
	   	this.OK = parent.getResources().getString(R.string.dialog_ok);
	   	this.CANCEL = parent.getResources().getString(R.string.dialog_cancel);
	   	
		mDialogId = dialogId;
		if (buttonNameYes == null) {
			buttonNameYes = this.YES;
		}
		if (buttonNameNo == null) {
			buttonNameNo = this.NO;
		}
		mDialogBuilder = new AlertDialog.Builder(parent);
		mDialogBuilder.setCancelable(false);
		mDialogBuilder.setTitle(title);
		mDialogBuilder.setInverseBackgroundForced(false) ;
		mDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		// The message is only set when it is not empty
		if ((message!= null) && (message.length() > 0)) {
	    	mDialogBuilder.setMessage(message);
		}
		// Yes goes on the negative slot, No on the neutral slot and Cancel on the positive slot;
		// dlgTypeEmpty and any unlisted type code add no buttons, and because the dialog is not
		// cancelable such a dialog closes only when code dismisses it, for example through
		// closeDialog.
		switch (dialogType) {
		case dlgTypeOk:
			mDialogBuilder.setNeutralButton(OK, new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int which)
	            {
	            	clickedOK();
	            }
	        });
			break;
		case dlgTypeYesNo:
		case dlgTypeYesNoCancel:
			mDialogBuilder.setNegativeButton(buttonNameYes, new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int which)
	            {
	            	clickedYes();
	            }
	        });

			mDialogBuilder.setNeutralButton(buttonNameNo, new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int which)
	            {
	            	clickedNo();
	            }
	        });
			if (dialogType == dlgTypeYesNoCancel) {
				mDialogBuilder.setPositiveButton(CANCEL, new DialogInterface.OnClickListener()
		        {
		            public void onClick(DialogInterface dialog, int which)
		            {
		            	clickedCancel();
		            }
		        });
			}
			
			break;
			
		case dlgTypeEmpty:
			break;
		}
        // Hook for subclasses to change mDialogBuilder; it must run before create, since the
        // dialog is built from the builder's settings at that point.
        addTheDetails();
		dialog = mDialogBuilder.create();
		postCreate();
		
	}
	public StandardDialogA(Activity parent, String title, String message, int dialogType) {
		// Uses dialog id 0 and null button names, which fall back to the localized Yes and No
		// labels.
		this(parent, title, message, dialogType, 0, null, null);
	}
	protected void clickedYes() {
	}
	protected void clickedNo() {
	}
	protected void clickedOK() {
		closeDialog();
	}
	protected void clickedCancel() {
	}
	
	protected void addTheDetails() {
	}
	/**
	 * Shows the dialog and swallows any Exception or Error thrown by show, so the constructor
	 * still returns with a built dialog even when it cannot be displayed; the public show does not
	 * catch.
	 */
	protected void postCreate() {
		try {
	        dialog.show();
	        return;
			
		} catch (Exception  e) {	
			return;
		} catch (OutOfMemoryError e) {
			return;

		} catch (Error e) {
			return;
			
		} 
	}
	
	public AlertDialog getDialog() {
		return dialog;
	}
	public void show() {
		dialog.show();
	}
	public void setDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}
	
    /**
     * Dismisses only while showing, so a second call does nothing.
     */
    public void closeDialog(){
    	if(dialog.isShowing()){
    		dialog.dismiss();
    	}
    }


}
