/*
 * Builds and immediately shows a non-cancelable alert dialog whose buttons depend on a type code,
 * with overridable hooks for subclasses. The constructor loads localized button labels, fills an
 * AlertDialog.Builder, calls addTheDetails so a subclass can add to the builder, creates the
 * dialog and then calls postCreate, which shows it. Button clicks go to clickedYes, clickedNo,
 * clickedCancel or clickedOK; only clickedOK does anything here, closing the dialog.
 */
package com.sybedex.vbuspro.util.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.sybedex.vbuspro.R;

public class StandardDialogA{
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
	
	protected EditText input;
	
	protected Context parent;
	private int mDialogId;

	protected AlertDialog dialog; 
    protected  AlertDialog.Builder mDialogBuilder ; 

    public StandardDialogA (Context context, String title, 
    		String message, int type, int dlgId,
    		String positiveButtonText, String neutralButtonText){
    	// The localized labels replace the English defaults before any button is built.
    	this.parent = context;
		YES = parent.getResources().getString(R.string.dialog_yes);
		NO = parent.getResources().getString(R.string.dialog_no);
		OK = parent.getResources().getString(R.string.dialog_ok);
		CANCEL = parent.getResources().getString(R.string.dialog_cancel);
    	
	 	this.mDialogId = dlgId;
	 	// With no custom texts, the two buttons read Yes and No.
	 	if(positiveButtonText == null) positiveButtonText = YES;
	 	if(neutralButtonText == null) neutralButtonText = NO;
	 	
	 	mDialogBuilder= new AlertDialog.Builder(context);  
	 	mDialogBuilder.setCancelable(false);
	  	mDialogBuilder.setTitle(title);
	  	mDialogBuilder.setInverseBackgroundForced(false);
	  	mDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
	  	// A null or empty message leaves the builder without a message.
	  	if(message != null && message.length() > 0){
	  		mDialogBuilder.setMessage(message);  
	  	}
	  	// For the yes/no types, the Yes text goes on the negative slot and No on the neutral slot,
	  	// and Cancel on the positive slot only for dlgTypeYesNoCancel. dlgTypeEmpty and any
	  	// unknown type add no buttons at all.
	  	switch(type){
	  		case dlgTypeYesNo:
	  		case dlgTypeYesNoCancel:
			  	mDialogBuilder.setNegativeButton(positiveButtonText, 
			  	  new DialogInterface.OnClickListener() {  
		              public void onClick(DialogInterface dialog,int id) { 
		            	  clickedYes();
		              }
		         });
			  	mDialogBuilder.setNeutralButton(neutralButtonText, 
				  	  new DialogInterface.OnClickListener() {  
			              public void onClick(DialogInterface dialog,int id) { 
			            	  clickedNo ();
			              }
			         });
			  	if(type == dlgTypeYesNoCancel){
				  	mDialogBuilder.setPositiveButton(CANCEL, 
					  	  new DialogInterface.OnClickListener() {  
				           public void onClick(DialogInterface dialog,int id) { 
				        	   clickedCancel ();
				           }
				        });
			  	}
	  			break;
	  		case dlgTypeOk:
			  	mDialogBuilder.setNeutralButton(OK, 
				  	  new DialogInterface.OnClickListener() {  
			              public void onClick(DialogInterface dialog,int id) { 
			            	  clickedOK ();
			              }
			         });
			  	break;
	  	}
	  	// Runs after the buttons are set and before create, so anything a subclass puts on
	  	// mDialogBuilder ends up in the dialog.
	  	addTheDetails();
	  	dialog = mDialogBuilder.create();
	  	postCreate();
    }
	
	protected void clickedOK(){ closeDialog(); }

    public StandardDialogA (Context context, String title, 
    		String message, int type){
    	// Uses dialog id 0 and the default Yes/No labels.
    	this(context, title, message, type, 0, null, null);
    }
    
    /**
     * Any Exception or Error from show is swallowed, so the constructor finishes even if the
     * dialog cannot be displayed.
     */
    protected void postCreate(){try{dialog.show(); }catch (Exception e){}catch (Error er){} };
    
	public AlertDialog getDialog() {
		return dialog;
	}
	
	public void show(){
		dialog.show();
	}

	public void setDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}
	
    protected void addTheDetails(){ };

    protected void clickedCancel () {};

    protected void clickedNo () {};

    protected void clickedYes() {};

	/**
	 * Dismisses only when showing, so calling it twice is harmless.
	 */
	public void closeDialog(){
		if(dialog.isShowing()){
	       dialog.dismiss();
	    }
	}
}
