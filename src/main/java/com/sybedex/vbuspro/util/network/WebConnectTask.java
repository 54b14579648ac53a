/*
 * Runs web registration off the UI thread. onPreExecute shows a wait dialog. doInBackground passes
 * the first, second, fourth and fifth constructor strings to WebConnectUtils.registerUser as
 * login, password, email and company. onPostExecute then dismisses the dialog and either toasts
 * success and opens IconNavigationActivity, or toasts failure.
 */
package com.sybedex.vbuspro.util.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;

public class WebConnectTask extends AsyncTask<String, Void, Boolean> {

	private ProgressDialog dialog;
	private Activity activity;
	String question1ETS = "";
	String question2ETS = "";
	String question3ETS = "";
	String question4ETS = "";
	String question5ETS = "";
	/**
	 * Set by doInBackground and read by onPostExecute in place of its result argument; AsyncTask
	 * makes the background write visible on the UI thread, and an exception leaves it false.
	 */
	boolean res = false;

	public WebConnectTask(Activity activity, String question1ETS, String question2ETS, String question3ETS, String question4ETS, String question5ETS) {

		this.activity = activity;
		// One dialog per task, shown in onPreExecute and dismissed in onPostExecute, both on the
		// UI thread.
		dialog = new ProgressDialog(activity);

		this.question1ETS =question1ETS;
		this.question2ETS =question2ETS;
		this.question3ETS =question3ETS;
		this.question4ETS =question4ETS;
		this.question5ETS =question5ETS;
	}

	protected void onPreExecute() {
		String message = activity.getResources().getString(R.string.dialog_wait_caption);
		dialog.setMessage("   " + message + "   ");
		dialog.show();
	}

	protected void onPostExecute(Boolean result) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		if (res == true) {
			Toast.makeText(
					activity,
					"Registration sucessul. Your Accounts & Stock data is uploaded to your web page", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(activity, IconNavigationActivity.class);
			activity.startActivity(intent);
		} else {
			Toast
					.makeText(activity,
							"Registration failed. Contact Example Corp for support",
							Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {

		try {
			res = WebConnectUtils.registerUser(question1ETS, question2ETS,  question4ETS, question5ETS, activity);
		} catch (Exception e) {
			Log.e("SEND", "error", e);
			return false;
		}
		return res;
	}
}
