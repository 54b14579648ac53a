/*
 * Shows a non-cancelable list dialog with OK and cancel buttons, and keeps a caller-supplied
 * vector of check flags alongside the list's adapter. Cancel and onBackPressed dismiss the inner
 * dialog built with AlertDialog.Builder. OK calls uploadData, which is empty here, so a subclass
 * decides what happens with the checked items.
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

import java.util.Vector;

public class StandardDialogListCheckBox extends AlertDialog {
	Activity parent;
    private AlertDialog.Builder mDialogBuilder;
	 protected AlertDialog dialog;
	 public ListView lv;
	 /**
	  * The constructor replaces this with the caller's own vector, so changes made through
	  * processCB are visible to whoever passed it in.
	  */
	 public Vector<Boolean> processCB = new Vector<Boolean>();
	
   public StandardDialogListCheckBox() {
		super(null);
	}
 public StandardDialogListCheckBox(Activity parent,String title,String message, BaseAdapter adapter, Vector<Boolean> processCB ) {
	super(parent);
	this.parent = parent;
	this.processCB = processCB;
	
	mDialogBuilder = new AlertDialog.Builder(parent);
     
		mDialogBuilder.setCancelable(false);
		mDialogBuilder.setTitle(title);

	    LayoutInflater inflater = parent.getLayoutInflater();
	    View view = inflater.inflate(R.layout.simple_list, null);
	    lv = view.findViewById(R.id.label);
	    lv.setAdapter(adapter);
    
	    String cancelLabel = parent.getResources().getString(R.string.dialog_cancel);
	    String okLabel = parent.getResources().getString(R.string.dialog_ok);
	
	    mDialogBuilder.setView(view);
	    
			mDialogBuilder.setNegativeButton(cancelLabel,new DialogInterface.OnClickListener() {			
				public void onClick(DialogInterface arg0, int arg1) {
					closeDialog();
				}
			}); 
			// AlertDialog dismisses itself after this listener returns, so uploadData does not
			// need to close the dialog.
			mDialogBuilder.setPositiveButton(okLabel,new DialogInterface.OnClickListener() {			
				public void onClick(DialogInterface arg0, int arg1) {
					uploadData();
				}
			}); 

		
	   dialog = mDialogBuilder.create();
	   postCreate();
}
    protected void postCreate() {
		dialog.show();
	}

    public void closeDialog()  {
	if(dialog.isShowing())
		dialog.dismiss();
				}
  
    /**
     * Empty hook for the OK button. An override can read processCB and the adapter's state before
     * the dialog closes.
     */
    public void uploadData() {
    	
    }

    @Override
    public void onBackPressed() {
    	closeDialog();
    }

}
