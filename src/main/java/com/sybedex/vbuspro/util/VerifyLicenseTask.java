/*
 * Runs a license request on a worker thread and reacts to the result on the UI thread. When
 * showDialog is set, a wait dialog is shown first and one of three result dialogs at the end. A
 * license reply saves the license and its type. An empty reply saves an empty license. A request
 * that threw only reports the connection failure.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;

import java.util.Vector;

/**
 *  Check the BusinessOffice license.
 */
public class VerifyLicenseTask extends AsyncTask<String, Void, Boolean> {
	private Activity activity;
	private ProgressDialog dialog;
	
	private boolean showDialog = true;
	
	private String license = "";
	private String licenseType = "";

	public VerifyLicenseTask(Activity context, boolean showDialog) {
		this.activity = context;
		this.showDialog = showDialog;
		
		license = "";
		// Created even when no dialog is shown, so onPostExecute can call isShowing without a null
		// check.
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
		
		// success is false only when the request threw; a reply without exactly two entries still
		// counts as success, with an empty license.
		if (success) {
			if (license != null && license.length() > 0){				
				LicenseUtils.saveLicense(activity, license, licenseType);
				
				if (showDialog){
					
					String caption = activity.getResources().getString(R.string.dialog_verify_license_caption_1);
					String text = activity.getResources().getString(R.string.dialog_verify_license_text_1);
					try {
					new StandardDialogA(activity, caption, text,
							10) {

						@Override
						protected void clickedOK() {						
							super.clickedOK();
							// Runs the successAction hook once the confirmation is acknowledged;
							// this is the only branch that calls it.
							successAction();
						}


					};
					} catch (Exception ex){
						
					}
				}			
			} else {
				LicenseUtils.saveLicense(activity, "");
				
				if (showDialog){
					String caption = activity.getResources().getString(R.string.dialog_verify_license_fail_caption);
					String text = activity.getResources().getString(R.string.dialog_verify_license_fail_text);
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
	
	// automatically done on worker thread (separate from UI thread)
		@Override
		protected Boolean doInBackground(final String... args) {


			Boolean result = true;

			try {
			
				Vector<String> licenseVector =  LicenseUtils.requestLicense(activity);
				// The first entry is the license and the second its type; any other size leaves
				// both empty.
				if (licenseVector != null && licenseVector.size() == 2){
					
					license = licenseVector.get(0);
					licenseType = licenseVector.get(1);
					
				}
				
			} catch (Exception e) {			
				Log.e("SEND", "error", e);
				result = false;

			} 
			return result;
		}
		
		/**
		 * Empty hook that subclasses override to continue after a confirmed license.
		 */
		public void successAction(){
			
		}

}
