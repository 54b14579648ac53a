/*
 * Builds and immediately shows a non-cancelable dialog listing the caller's adapter in an
 * ExpandableListView from the list_expenses_main layout. It extends AlertDialog, but the window
 * shown is a separate dialog made by an internal builder and held in the dialog field. The only
 * button, a neutral cancel, and the back-press override both call closeDialog, which dismisses
 * that inner dialog.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.sybedex.vbuspro.R;

public class StandardDialogExpendableList extends AlertDialog{

	Activity parent;
	protected AlertDialog dialog;
	private AlertDialog.Builder mDialogBuilder;
	public ExpandableListView lv;
	
	public StandardDialogExpendableList(){
	super(null);	
	}
	
	public StandardDialogExpendableList(Activity parent, String title, String message, ExpandableListAdapter adapter) {
		super(parent);
		this.parent = parent;

		mDialogBuilder = new AlertDialog.Builder(parent);
		
		mDialogBuilder.setCancelable(false);
		
		mDialogBuilder.setTitle(title);
		
		LayoutInflater inflater = parent.getLayoutInflater();
		View ll = inflater.inflate(R.layout.list_expenses_main, null);
		lv = (ExpandableListView)ll.findViewById(R.id.lvExp);
		lv.setAdapter(adapter);
		String CANCEL=this.parent.getResources().getString(R.string.dialog_cancel);
		mDialogBuilder.setView(ll);
	
	    		mDialogBuilder.setNeutralButton(CANCEL, new DialogInterface.OnClickListener(){
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				// Here, dialog is the listener's parameter, but closeDialog works on the
	    				// outer class's dialog field.
	    				closeDialog();
	    			} }
	    		);
	
		// The adapter and button must be set on the builder before create, because the built
		// dialog does not read later builder changes.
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
	
	public void closeDialog() {
		if(dialog.isShowing()){
			dialog.dismiss();
		}
	}
}
