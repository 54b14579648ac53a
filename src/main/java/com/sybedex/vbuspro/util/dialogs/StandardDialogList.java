/*
 * Shows a non-cancelable dialog with a title and a ListView bound to the caller's BaseAdapter,
 * plus a neutral cancel button. The class extends AlertDialog, but what appears on screen is an
 * inner dialog built with AlertDialog.Builder. The cancel button, closeDialog and onBackPressed
 * all dismiss that inner dialog.
 */
package com.sybedex.vbuspro.util.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sybedex.vbuspro.R;

public class StandardDialogList extends AlertDialog {
	Activity parent;
    private AlertDialog.Builder mDialogBuilder;
	 protected AlertDialog dialog;
	 public ListView lv;
	
   public StandardDialogList() {
		super(null);
	}
 public StandardDialogList(Activity parent,String title,String message, BaseAdapter adapter ) {
	super(parent);
	this.parent = parent;
	mDialogBuilder = new AlertDialog.Builder(parent);
     
		mDialogBuilder.setCancelable(false);
		mDialogBuilder.setTitle(title);

	    LayoutInflater inflater = parent.getLayoutInflater();
	    View view = inflater.inflate(R.layout.simple_list, null);
	    // The ListView is found under the id label in simple_list. Because lv is public, callers
	    // can reach the list after construction, for example to add item click listeners.
	    lv = view.findViewById(R.id.label);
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
    protected void postCreate() {
		dialog.show();
	}

    /**
     * Dismisses only while showing, so a second call does nothing.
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
