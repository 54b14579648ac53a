/*
 * Shows a non-cancelable dialog that wraps an expandable list bound to the caller's adapter, with
 * one neutral cancel button. The class extends AlertDialog, but the dialog on screen is a separate
 * one built with AlertDialog.Builder and kept in dialog. The cancel button, closeDialog and
 * onBackPressed all dismiss that inner dialog.
 */
package com.sybedex.vbuspro.util.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.sybedex.vbuspro.R;

public class StandardDialogExpendableList extends AlertDialog {
	Activity parent;
    private AlertDialog.Builder mDialogBuilder;
	 protected AlertDialog dialog;
	 public ExpandableListView lv;
	
   public StandardDialogExpendableList() {
		super(null);
	}
 public StandardDialogExpendableList(Activity parent,String title,String message, ExpandableListAdapter adapter ) {
	super(parent);
	this.parent = parent;
	mDialogBuilder = new AlertDialog.Builder(parent);
     
		mDialogBuilder.setCancelable(false);
		mDialogBuilder.setTitle(title);

	    LayoutInflater inflater = parent.getLayoutInflater();
	    View view = inflater.inflate(R.layout.list_expenses_main, null);
	    // The view is looked up under the id lvExp in list_expenses_main. The adapter is attached
	    // before create(), so the list already has its data when the dialog is shown.
	    lv = view.findViewById(R.id.lvExp);
	    lv.setAdapter(adapter);
    
	    String cancelLabel = parent.getResources().getString(R.string.dialog_cancel);
	
	    mDialogBuilder.setView(view);
	    
			mDialogBuilder.setNeutralButton(cancelLabel,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					closeDialog();
				}
			}); 

		
	   dialog = mDialogBuilder.create();
	   postCreate();
}
    /**
     * Called last in the constructor, so the list is visible as soon as the object is built.
     */
    protected void postCreate() {
		dialog.show();
	}

    /**
     * Dismisses only while showing, so repeated calls do nothing.
     */
    public void closeDialog()  {
	if(dialog.isShowing())
		dialog.dismiss();
				}

    @Override
    public void onBackPressed() {
    	closeDialog();
    }

}
