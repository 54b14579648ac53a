/*
 * Requests a signum on a worker thread and, when showDialog is set, shows the result on the UI
 * thread. A non-empty signum is shown together with the purchase signature. An empty one is
 * replaced by the result of the app signature check. A request that threw gives the connection
 * failure dialog. Nothing is saved.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;

/**
 *  Request the BusinessOffice signum and show it together with the app signature.
 */
public class VerifySignumTask extends AsyncTask<String, Void, Boolean> {
	private Activity activity;
	private ProgressDialog dialog;
	
	private boolean showDialog = true;
	
	private String signum = "";
	

	public VerifySignumTask(Activity context, boolean showDialog) {
		this.activity = context;
		this.showDialog = showDialog;
		
		signum = "";
		this.dialog = new ProgressDialog(activity);
	}

	@Override
	protected void onPreExecute() {

		if (showDialog) {
			
			String caption = activity.getResources().getString(
					R.string.dialog_wait_caption);
 
			this.dialog.setMessage("   " + caption + "   ");
			this.dialog.show();
		}
		

	}

	// can use UI thread here
	@Override
	protected void onPostExecute(final Boolean success) {

		if (this.dialog.isShowing()) {
			this.dialog.dismiss();

		}
		
		
		
		if (success) {
			if (signum != null && signum.length() > 0){				
				
				
				if (showDialog){
					
					String text = Utils.purchaseSignature(activity);
					// A signum S and purchase signature P are shown as "S [P]".
					text = signum + " [" + text + "]";
				
					new StandardDialogA(activity, "VERIFY SIGNUM", text,
							10) {

						@Override
						protected void clickedOK() {						
							super.clickedOK();
							// successAction runs only after OK on the signum dialog.
							successAction();
						}


					};
					
				}			
			} else {
				
				if (showDialog){

					
					String caption = Utils.checkAppSignature(activity).toUpperCase();
					String text = Utils.checkAppSignature(activity);
					new StandardDialogA(activity, caption, text,
							10);
				}
			}


		} else {
			
			if (showDialog){
				String caption = activity.getResources().getString(R.string.dialog_connection_request_fail_caption);
				String text = activity.getResources().getString(R.string.dialog_connection_request_fail_text);
				new StandardDialogA(activity, caption, text,
						10);
			}
		}
	}
	
	public void successAction(){
		
	}
	

		// automatically done on worker thread (separate from UI thread)
		@Override
		protected Boolean doInBackground(final String... args) {


			// Stays true unless requestSignum throws, so an empty signum still counts as success.
			Boolean result = true;

			try {
			
				signum =  LicenseUtils.requestSignum(activity);
				
				
			} catch (Exception e) {			
				Log.e("SEND", "error", e);
				result = false;

			} 
			return result;
		}
}
