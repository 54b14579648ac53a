/*
 * Runs a CSV merge off the UI thread while a modal wait dialog is shown. onPreExecute shows the
 * dialog with the localized wait caption, doInBackground calls Utils.mergeFromCSV with the
 * activity, the constructor's path and true, and onPostExecute dismisses the dialog.
 */
package com.sybedex.vbuspro.util.db;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.Utils;

public class UploadToDb extends AsyncTask<String, Void, Boolean>{
	private Activity activity;
	private ProgressDialog dialog;
	private String path;
	
	public UploadToDb(Activity activity, String path) {
		this.activity = activity;
		this.path = path;
		dialog = new ProgressDialog(activity);
	}
	
	@Override
	protected void onPreExecute() {
		String string = activity.getResources().getString(R.string.dialog_wait_caption);
		dialog.setMessage("   " + string + "   ");
		dialog.show();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(dialog.isShowing()){
	       dialog.dismiss();
	    }
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		Utils.mergeFromCSV(activity, path, true);
		return true;
	}

}
