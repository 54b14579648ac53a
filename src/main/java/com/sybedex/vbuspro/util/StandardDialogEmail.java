/*
 * Builds and immediately shows a non-cancelable alert dialog whose body is the emails_pop layout,
 * holding email and password inputs and an info text. The constructor loads localized button
 * labels, adds buttons for the dialog type, inflates the layout, creates the dialog, binds the
 * view fields in setFields and then calls postCreate, which shows it. Button clicks go to the
 * empty clickedOK and clickedCancel hooks, so a subclass overrides them to read the inputs and
 * act.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybedex.vbuspro.R;

public class StandardDialogEmail {
	Activity parent;
	String user = null;
	String password = null;
	public EditText emailET;
	public EditText passwordET;
	public TextView infoTextTV;
	protected AlertDialog dialog;
	private AlertDialog.Builder mDialogBuilder;
	View dialogLayout; 
	/**
	 * Default labels that the constructor replaces with localized strings before any button is
	 * added.
	 */
	protected String YES="YES";
	protected String NO="NO";
	protected String CANCEL="CANCEL";
	protected String OK="OK";
	public String emailS="";
	public String passwordS="";
	public static final int dlgResultOk = 0;
	public static final int dlgResultYes = 1;
	public static final int dlgResultNo = 2;
	public static final int dlgResultCancel = 3;
	public static final int dlgTypeOk = 10;
	public static final int dlgTypeYesNo = 11;
	public static final int dlgTypeYesNoCancel = 12;

	public StandardDialogEmail(final Activity parent, String title, String message, String user, String password, final int dialogType) {
		this.parent = parent;
		this.user = user;
		this.password = password;
		
		YES=this.parent.getResources().getString(R.string.dialog_yes);
		NO=this.parent.getResources().getString(R.string.dialog_no);
		OK=this.parent.getResources().getString(R.string.dialog_ok);
		CANCEL=this.parent.getResources().getString(R.string.dialog_cancel);
		mDialogBuilder = new AlertDialog.Builder(parent);
		mDialogBuilder.setCancelable(false);
		mDialogBuilder.setTitle(title);
		mDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		mDialogBuilder.setMessage(message);
		    
		// dlgTypeOk gives one neutral OK button, dlgTypeYesNo gives positive OK and negative
		// CANCEL, and dlgTypeYesNoCancel also adds a neutral CANCEL; any other value adds no
		// buttons, and because the dialog is not cancelable it can then be closed only through
		// closeDialog.
		switch (dialogType){
		case dlgTypeOk:{
			mDialogBuilder.setNeutralButton(OK, new DialogInterface.OnClickListener(){
				@Override
			public void onClick(DialogInterface dialog, int which) {
				clickedOK();
			} }
			);
			break;
			}
		case dlgTypeYesNo:
		case dlgTypeYesNoCancel: {
			mDialogBuilder.setPositiveButton(OK, new DialogInterface.OnClickListener(){
				@Override
			public void onClick(DialogInterface dialog, int which) {
				clickedOK();
			} }
	    		);	
			mDialogBuilder.setNegativeButton(CANCEL, new DialogInterface.OnClickListener(){
				@Override
			public void onClick(DialogInterface dialog, int which) {
				clickedCancel();
			} }
	    		);
	    	if(dialogType == dlgTypeYesNoCancel){
	    		mDialogBuilder.setNeutralButton(CANCEL, new DialogInterface.OnClickListener(){
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				clickedCancel();
	    			} }
	    		);
	    	}
	    	break;
		}
		default:
			break;			
		}
		LayoutInflater inflater = parent.getLayoutInflater();
		dialogLayout = inflater.inflate(R.layout.emails_pop, null);
		mDialogBuilder.setView(dialogLayout);
		dialog = mDialogBuilder.create();
		// setFields looks its views up in dialogLayout, so it must run after the inflate above.
		// Both calls come from the constructor, so a subclass override runs before that subclass's
		// own field initializers.
		setFields();
		postCreate();
	}

	protected void postCreate() {
		dialog.show();

	}

	void setFields(){
		emailET = (EditText)dialogLayout.findViewById(R.id.email);
		passwordET = (EditText)dialogLayout.findViewById(R.id.password);
		infoTextTV = (TextView)dialogLayout.findViewById(R.id.infoText);
		
		// hide the credential fields when both are already known
		if(user!=null && user.length() > 0 && password !=null && password.length() >0){
			// Both values must be non-empty to hide the inputs, so a user of "a" with an empty
			// password leaves both fields visible.
			emailET.setVisibility(View.GONE);
			passwordET.setVisibility(View.GONE);
			
		}
	}
	
	protected void clickedCancel() {
	}
		
	protected void clickedOK() {
	}

	public void closeDialog(){
		if(dialog.isShowing()){
			dialog.dismiss();
		}
	}
	public void showDialog() {
		dialog.show();
	}

}
