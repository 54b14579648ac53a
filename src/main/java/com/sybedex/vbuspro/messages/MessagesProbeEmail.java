/*
 * Checks a mail login on a background thread and records the outcome for a caller that polls.
 * doInBackground tries a send through GMailSender with the given user and password. Two static
 * flags carry the result across threads: probeStatus becomes 1 on success, and activityStarted
 * turns from 0 to 1 once the attempt ends either way. A failed attempt sets error and erases the
 * stored credentials through MessagesEmailCredentials. isOnline is a separate check of the
 * device's active network.
 */
package com.sybedex.vbuspro.messages;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.sybedex.vbuspro.GMailSender;

public class MessagesProbeEmail extends AsyncTask<String, Void, String> 
{
	private String user;
	private String password;
	private String param;
	private String messageBody;
	/**
	 * True after a failed send. Read it only once activityStarted is 1.
	 */
	private boolean error = false;
	Context context = null;
    /**
     * Static and shared by every instance, so only one probe's result can be tracked at a time.
     */
    public static int probeStatus = 0;
    public static int activityStarted = 0;

	public MessagesProbeEmail(Context mContext, String user, String password, String param)
	{
		this.user = user;
		this.password = password;
		this.param = param;
		this.context = mContext;
		error = false;
		// Reset here, before the caller polls, so a poll cannot see the previous run's result.
		activityStarted = 0;
	}
	//=========================================================
	@Override
    protected String doInBackground(String... params) {
    	// Cleared at the start so that a success from an earlier run is not reported for this one.
    	probeStatus = 0;
    	error = false;

    	MessagesEmailCredentials emailCredentials = new MessagesEmailCredentials();
    	try {
	       	// Any exception from creating the sender or from the send counts as a failed login.
	       	GMailSender sender = new GMailSender(user, password);
	       	sender.trySendMail();
	       	probeStatus = 1; // Connected
    	} catch (Exception e) {
    		
    		// On failure the stored credentials are wiped, so the login has to be entered again.
    		emailCredentials.eraseCredentials(context);
    	   	error = true;
    		// Completion is marked on the failure path too, so the polling loop ends.
    		activityStarted = 1; // System established
    		return "OK";
    	}
    	
    	activityStarted = 1; // System established
        return "OK";
    }

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}
	//=========================================================
    public static boolean isOnline(Context context) {
    	
    	// Returns true only when an active network is connected or connecting. A missing service,
    	// no active network or any exception gives false.
    	try {
	        ConnectivityManager cm =
	                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (cm == null)
	        	return false;
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();
	        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	            return true;
	        }
    	} catch (Exception e) {
    		return false;
    	}
        return false;
    }
}
