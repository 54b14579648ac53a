/*
 * Runs a refresh upload through GMailSender on a worker thread and reports progress only through
 * ProbeEmail's static fields. activityStarted goes 0, 1, 2, and probeStatus ends at 2 on success
 * or 3 on failure or exception. The result is always "OK", so callers must read those fields.
 */
package com.sybedex.vbuspro;

import android.os.AsyncTask;

class UploadDataEmail extends AsyncTask<String, Void, String> 
{
	private String  messageBody;
	
	private String user;
	private String password;
	private String param;
	public static int probeStatus;
	private boolean error = false;
	boolean reset = false;
	
	public UploadDataEmail(String user, String password, String param, boolean reset){
		this.user = user;
		this.password = password;
		this.param = param;
		this.reset = reset;
		error = false;
	}

	  /** The system calls this to perform work in a worker thread and
     * delivers it the parameters given to AsyncTask.execute() */
	@Override
	protected String doInBackground(String... urls) {
		ProbeEmail.activityStarted = 0;
		ProbeEmail.probeStatus = 0;
		error = false;
		
	    EmailCredentials epw = new EmailCredentials(); 
		boolean ok = false;
		  
		GMailSender sender = new GMailSender(user, password);
		ProbeEmail.activityStarted = 1;
		try {
			// Credentials are saved only after a successful upload.
			ok = sender.uplaodRefresh(reset);
			if (ok) {
				ProbeEmail.probeStatus = 2;
				epw.saveCredentials(null, user, password);
			} else {
				ProbeEmail.probeStatus = 3;			
			}
		} catch (Exception e) {
			ProbeEmail.activityStarted = 2;
			ProbeEmail.probeStatus = 3;			
		}
		
		ProbeEmail.activityStarted = 2;
	    return "OK"; 
	}
	 
	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	
	public static int activityStarted=0;
	
}
