/*
 * Builds and immediately shows a non-cancelable dialog listing the caller's BaseAdapter in the
 * ListView from the tax_list layout. It extends AlertDialog, yet the visible window is an inner
 * dialog created from a builder and kept in the dialog field. The neutral cancel button and the
 * back-press override both call closeDialog to dismiss that inner dialog.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sybedex.vbuspro.R;

public class StandardDialogList extends AlertDialog{

	Activity parent;
	protected AlertDialog dialog;
	private AlertDialog.Builder mDialogBuilder;
	public ListView lv;
	
	public StandardDialogList(){
	super(null);	
	}
	
	public StandardDialogList(Activity parent, String title, String message, BaseAdapter adapter) {
		super(parent);
		this.parent = parent;
		mDialogBuilder = new AlertDialog.Builder(parent);
		
		mDialogBuilder.setCancelable(false);
		
		mDialogBuilder.setTitle(title);
		
		// get tax list layout
		LayoutInflater inflater = parent.getLayoutInflater();
		View ll = inflater.inflate(R.layout.tax_list, null);
		lv = (ListView)ll.findViewById(R.id.label);
		lv.setAdapter(adapter);
		String CANCEL=this.parent.getResources().getString(R.string.dialog_cancel);
		mDialogBuilder.setView(ll);
	
	    		mDialogBuilder.setNeutralButton(CANCEL, new DialogInterface.OnClickListener(){
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				closeDialog();
	    			} }
	    		);
	
		// The view and button must be configured on the builder before create, since they are
		// baked into the resulting dialog.
		dialog = mDialogBuilder.create();

		postCreate();
	}
	
	protected void postCreate() {
		dialog.show();
	}
	
	@Override
	public void onBackPressed(){
		closeDialog();
	}
	
	/**
	 * The isShowing check lets repeated calls, such as a button click followed by back, pass
	 * without a second dismiss.
	 */
	public void closeDialog() {
		if(dialog.isShowing()){
			dialog.dismiss();
		}
	}
	

}
