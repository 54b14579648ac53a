/*
 * Runs a user registration call on a background thread while a progress dialog is shown, then
 * reports the outcome with a long toast and, on success, opens the Welcome screen. The constructor
 * keeps the activity and the five form strings. doInBackground passes four of them to
 * WebConnectUtils.registerUser and stores its answer in res, and onPostExecute reads res after
 * closing the dialog.
 */
package com.sybedex.vbuspro.util.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.welcome.Welcome;

public class WebUploadTask extends AsyncTask<String,Void,Boolean> {

	private ProgressDialog dialog;
	private Activity activity;

	String question1ETS = "";
	String question2ETS = "";
	String question3ETS = "";
	String question4ETS = "";
	String question5ETS = "";

	boolean res = false;

	public WebUploadTask(Activity activity, String question1ETS, String question2ETS,
			String question3ETS, String question4ETS, String question5ETS) {
		this.activity = activity;
		dialog = new ProgressDialog(activity);
		this.question1ETS = question1ETS;
		this.question2ETS = question2ETS;
		this.question3ETS = question3ETS;
		this.question4ETS = question4ETS;
		this.question5ETS = question5ETS;

	}

	@Override
	protected void onPreExecute() {
		String caption = activity.getResources().getString(R.string.dialog_wait_caption);
		// The caption is padded with three spaces on each side.
		dialog.setMessage("   " + caption + "   ");
		dialog.show();
	}
	@Override
	protected void onPostExecute(final Boolean success) {
		// The dialog is closed only if it is still on screen.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// The branch reads the field res, not the success argument; res starts false and is left
		// false when registerUser throws, so an exception ends in the failure toast.
		if (res) {
			Toast.makeText(activity, "Registration sucessul. Your Accounts & Stock data is uploaded to your web page"
					, Toast.LENGTH_LONG).show();
			Intent intent = new Intent(activity, Welcome.class);
			activity.startActivity(intent);
		} else {
			Toast.makeText(activity, "Registration failed. Contact Acme Apps for support"
					, Toast.LENGTH_LONG).show();

		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try { 
			res =	WebConnectUtils.registerUser(question1ETS, question2ETS, 
					question4ETS, question5ETS, activity);
		} catch (Exception e) {
			// Any exception is logged under the tag "SEND" and counts as a failed registration.
			Log.e("SEND", "error", e);
			return false;
		}
		return res;
	}
}
