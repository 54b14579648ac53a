/*
 * Requests a registration on a worker thread. Back on the UI thread, it saves the registration
 * only when the request did not throw and returned a non-empty value. Nothing is shown to the
 * user.
 */
package com.sybedex.vbuspro.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 *  Request the BusinessOffice registration and save it.
 */
public class VerifyRegistrationTask extends AsyncTask<String, Void, Boolean> {
	private Context activity;
	
	private String registration = "";
	

	public VerifyRegistrationTask(Context context) {
		this.activity = context;
		
		registration = "";;
	}

	@Override
	protected void onPreExecute() {

		

	}

	// can use UI thread here
	@Override
	protected void onPostExecute(final Boolean success) {

		
		
		if (success) {
			if (registration != null && registration.length() > 0){				
				LicenseUtils.saveRegistration(activity, registration);
				
							
			} 


		} 
	}
	
	/**
	 * Empty hook; nothing in this class calls it.
	 */
	public void successAction(){
		
	}
	
	// automatically done on worker thread (separate from UI thread)
		@Override
		protected Boolean doInBackground(final String... args) {


			Boolean result = true;

			try {
			
				registration = LicenseUtils.requestRegistration(activity);
				
				
			} catch (Exception e) {			
				Log.e("SEND", "error", e);
				e.printStackTrace();
				result = false;

			} 
			return result;
		}
		

	

}
