/*
 * Background task that checks e-mail credentials by attempting a send through GMailSender. On
 * success probeStatus becomes 1; on any failure the stored credentials are erased and error is
 * set. Static activityStarted is 0 while the work runs and 1 afterwards, so other code can poll
 * it. isOnline reports separately whether a network is connected or connecting.
 */
package com.sybedex.vbuspro;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

public class ProbeEmail extends AsyncTask<String, Void, String> {
	private boolean error = false;
	private String user;
	private String password;
	private String param;
	private String messageBody;
	public static int probeStatus;
	public static int activityStarted;
	
	public ProbeEmail(String emailAddress, String appPassword, String controlDocument) {
 	  user = emailAddress;
 	  password = appPassword;
 	  param = controlDocument;
 	  error = false;
	}
	
	@Override
	protected String doInBackground(String... message) {
		activityStarted = 0;
		probeStatus = 0;
		error = false;
 		
		EmailCredentials emailCredentials = new EmailCredentials();
		
		try {
		 	GMailSender sender = new GMailSender(user, password);
		 	sender.trySendMail();
		 	probeStatus = 1;
		} catch (Exception e) {
			emailCredentials.eraseCredentials();
			error = true;
			activityStarted = 1;
	 	}
		activityStarted = 1;
		return "OK";
	}

	/**
	 * @return the error
	 */
	public boolean isError() {
		return error;
	}

	/**
	 * @param error the error to set
	 */
	public void setError(boolean error) {
		this.error = error;
	}
	/**
	 * Any exception, like a missing service, yields false.
	 */
	public static boolean isOnline(Context context) {
		try {
		    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    if (cm == null) {
		        return false;
		    }
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		
		    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
		        return true;
		    }
		} catch (Exception e) {
		}
	    return false;
	}
}
