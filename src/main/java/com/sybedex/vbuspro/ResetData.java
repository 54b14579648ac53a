/*
 * Background task that mails a reset request to the user's own address, using credentials loaded
 * at construction, then polls for the reply. A non-empty header selects the header form of
 * sendMail. Otherwise the body form is used, with empty body and operation and no attachment.
 */
package com.sybedex.vbuspro;

import android.os.AsyncTask;

import java.io.File;

public class ResetData extends AsyncTask<String, Void, String> {
	private String user = null;
	private String password = null;
	private String messageBody = "";
	private String messageSubject = "";
	private String operation = "";
	private String header = "";
	File attachment = null;
	public static int activityStarted;
	boolean reset = false;
	public ResetData(String messageSub, String headerStr, boolean rst) {
		uploadUserPassword();
 	  messageSubject = messageSub;
 	  header = headerStr;
 	  reset = rst;
	}
	void uploadUserPassword() {
		EmailCredentials emailCredentials = new EmailCredentials();
		if (emailCredentials.uploadCredentials(null) != 0) {
			user = emailCredentials.getUser();
			password = emailCredentials.getPassword();
		}
	}
	@Override
	protected String doInBackground(String... message) {
		// Missing credentials return FAILED before activityStarted is touched.
		if (user == null || password == null) {
			return "FAILED";	
		}
 		activityStarted = 0;
 		GMailSender sender;
		try {
		 	sender = new GMailSender(user, password);
		 	if (header != null && header.length() != 0) {
		 		sender.sendMail(messageSubject, user, user, header);
		 	} else {
		 		sender.sendMail(messageSubject, messageBody, user, user, operation, attachment);
		 	}
		 	
 			Thread t = new Thread() {
				@Override
				public void run() {
				}
			};
			t.start();
			
			// Poll for the server's reply once a minute, up to ten times
			for (int i=0; i<10; i++) {
				// A failing poll is silently counted as one of the ten tries.
				try {
					Thread.sleep(60000);
					if (sender.uplaodRefresh(reset)) break;
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			activityStarted = 1;
		} 
		activityStarted = 1;
		return "OK";
	}
}
