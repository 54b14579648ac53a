/*
 * Background task that asks the server side for fresh data. The constructor reads the configured
 * transport from the settings store and, unless it is DROPBOX, loads e-mail credentials.
 * doInBackground then either delegates to DropboxService or mails an XML request and polls for the
 * reply.
 */
package com.sybedex.vbuspro;

import android.content.Context;
import android.os.AsyncTask;

import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.dropbox.DropboxService;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.welcome.Welcome;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshDataFromVBus extends AsyncTask<String, Void, String> {
	private String user = null;
	private String password = null;
	private String messageBody = "";
	private String messageSubject = "";
	private String operation = "";
	private String header = "";
	File attachment = null;
	public static int activityStarted;
	boolean reset = false;
	String server = "";
	Context context = null;
	String subsystem = "ALL";
	public RefreshDataFromVBus(String messageSub, String headerStr, String operat,
			boolean reset) {
		this(messageSub, headerStr, operat, reset, "ALL");
	}
	/**
	 * Runs on the calling thread. A failed settings read sets server to null, which makes
	 * doInBackground return ERROR.
	 */
	public RefreshDataFromVBus(String messageSub, String headerStr,
			String operat, boolean rst, String subsyst) {
		messageSubject = messageSub;
		header = headerStr;
		operation = operat;
		subsystem = subsyst;
		reset = rst;
		context = Welcome.getAppContext();
		SettingsDataSource settingsDataSource = new SettingsDataSource(context);
		try {
			settingsDataSource.open();
			server = settingsDataSource.getSettingValByName(SetupActivity.SERVER);
			settingsDataSource.close();
		} catch (Exception e) {
			server = null;
		}
		// Dropbox transport needs no e-mail credentials
		if (server != null && !server.equals("DROPBOX")) {
			uploadUserPassword(context);
		}
	}

	/**
	 * user and password stay null unless uploadCredentials returns nonzero, and the e-mail path
	 * then returns FAILED.
	 */
	void uploadUserPassword(Context context) {
		try {
			EmailCredentials emailCredentials = new EmailCredentials();
			if (emailCredentials.uploadCredentials(context) != 0) {
				user = emailCredentials.getUser();
				password = emailCredentials.getPassword();
			}
		} catch (Exception e) {
			SystemUtils.dumpException(e, true);
		}
	}

	@Override
	protected String doInBackground(String... message) {
		context = Welcome.getAppContext();
		activityStarted = 0;
		GMailSender sender;
		// ERROR with no server, FAILED without credentials, otherwise OK even if sending or
		// polling failed. The early returns leave activityStarted at 0.
		if (server != null) {
			System.out.println("REFRESH DATA FROM V BUS [" + server + "]");
		if (server != null && server.equals("DROPBOX")) {
			DropboxService.requestPC(reset, subsystem);
		} else {
				if (user == null || password == null) {
					return "FAILED";	
				}
			try {
				String id = LicenseUtils.getSystemId(context);
				// Seconds then milliseconds: 7 s and 45 ms format as 0745.
				SimpleDateFormat sdf = new SimpleDateFormat("ssS");
				String timestamp = sdf.format(new Date());
				// With subsystem X the body is
				// <REQUEST><TIMESTAMP>0745</TIMESTAMP><DEVICE>id</DEVICE><SUBSYSTEM>X</SUBSYSTEM></REQUEST>
				// plus a newline; ALL or empty omits SUBSYSTEM.
				String messageText = "<REQUEST><TIMESTAMP>" + timestamp + "</TIMESTAMP>";
				messageText += "<DEVICE>" + id + "</DEVICE>";
				if (subsystem != null && subsystem.length() > 0 && !subsystem.equals("ALL")) {
					messageText += "<SUBSYSTEM>" + subsystem + "</SUBSYSTEM>";
				}
				messageText += "</REQUEST>" + "\n";
				sender = new GMailSender(user, password);
				sender.sendMailH(messageSubject, user, user, header,
						operation, messageText);

				Thread t = new Thread() {
					@Override
					public void run() {
					}
				};
				
				t.start();
				// Poll for the server's reply once a minute, up to ten times
				for (int i=0; i<10; i++) {
					try {
						Thread.sleep(60000);
						// A true result ends the wait early. Exceptions are printed and polling
						// goes on, so the task can block for about ten minutes.
						if (sender.uplaodRefresh(reset)) break;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				activityStarted = 1;
			}
		}
		} else {
			System.out.println("REFRESH DATA FROM V BUS: NO SERVER ");
			return "ERROR";
		}
		activityStarted = 1;
		return "OK";
	}
}
