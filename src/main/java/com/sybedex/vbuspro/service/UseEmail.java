/*
 * Sends one email from a background AsyncTask, using credentials loaded in the constructor: the
 * main EmailCredentials, or MessagesEmailCredentials when a recipient is given. doInBackground
 * returns FAILED without sending when user or password is missing or when sender and recipient are
 * the same. Otherwise it picks one of three GMailSender.sendMail forms, depending on whether a
 * header and an operation are set. The static activityStarted flag is 0 while a send is in
 * progress and 1 afterwards.
 */
package com.sybedex.vbuspro.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sybedex.vbuspro.EmailCredentials;
import com.sybedex.vbuspro.GMailSender;
import com.sybedex.vbuspro.messages.MessagesEmailCredentials;

import java.io.File;

public class UseEmail extends AsyncTask<String, Void, String> {

	private String user = null;
	private String password = null;
	private String messageBody = "";
	private String messageSubject = "";
	private String operation = "";
	private String header = "";
	private File attachment = null;
	boolean contactImage  = false; // if true let the recipient know that a new image is attached
	boolean sendEmail  = true; // if same user and recipient - dont send (duplicate)
	public String recipient = null; //recipient has to be set specifically in case the main email client is not used
	public static int activityStarted;
	public UseEmail(String messageSubject, String header ) {
		uploadUserPassword();
		this.messageSubject = messageSubject;
		this.header = header;
	}

	public UseEmail(String messageSubject, String messageBody, String operation ) {
		uploadUserPassword();
		this.messageSubject = messageSubject;
		this.messageBody = messageBody;
		this.operation = operation;

	}

	public UseEmail(String messageSubject, String messageBody, String operation, File attachment) {
		uploadUserPassword();
		this.messageSubject = messageSubject;
		this.messageBody = messageBody;
		this.operation = operation;
		this.attachment = attachment;
	}
	
	/**
	 * A non-empty recipient switches to the messages credentials and may turn sending off. With a
	 * null or empty recipient the main credentials are used, and a null recipient later defaults
	 * to the sending user.
	 */
	public UseEmail(Context context, String messageSubject, String messageBody, String operation, String header, File attachment, String recipient) {
		if ((recipient != null) && recipient.length() > 0)
			this.sendEmail = uploadUserPasswordMessages(context, recipient);
		else 
			uploadUserPassword();
		this.messageSubject = messageSubject;
		this.messageBody = messageBody;
		this.operation = operation;
		this.attachment = attachment;
		this.recipient = recipient;
		this.header = header;
	}

	public boolean isContactImage() {
		return contactImage;
	}
	public void setContactImage(boolean contactImage) {
		this.contactImage = contactImage;
	}
	/**
	 * user and password stay null when uploadCredentials returns 0, which later makes
	 * doInBackground return FAILED.
	 */
	void uploadUserPassword() {
			EmailCredentials ec = new EmailCredentials();
			int ret = ec.uploadCredentials(null);
			if (ret != 0) {
				user = ec.getUser();
				password = ec.getPassword();
			}
	}
	
	/**
	 * Result becomes sendEmail: false when the loaded user equals the recipient, so nobody mails
	 * themselves, and true otherwise. An empty recipient also gives false.
	 */
	boolean uploadUserPasswordMessages(Context context, String recipient) {
		MessagesEmailCredentials ec = new MessagesEmailCredentials();
		int ret = ec.uploadCredentials(context);
		if (ret != 0) {
			user = ec.getUser();
			password = ec.getPassword();
		}
		if ((recipient != null) && recipient.length() != 0) {
			if (user != null && user.equals(recipient))
				return false;
			else
				return true;
		}
		return false;
	}

	@Override
	protected String doInBackground(String... params) {
		if ((user == null || password == null) || (!sendEmail))
			return "FAILED";
		// Set to 0 before sending and back to 1 after the attempt, whether it failed or succeeded.
		activityStarted = 0;
		if (recipient == null)
			recipient = user;
		try {
			GMailSender sender  = new GMailSender(user, password);
			if (contactImage)
				sender.setHeader2("V-BuS-IMG");
			// With both header and operation non-empty, the full form sends body, operation and
			// attachment. With a header but no operation, the short form sends only subject and
			// header, dropping body and attachment. With no header, body, operation and attachment
			// are sent without a header.
			if (header != null && header.length() != 0)
				if ((header != null) && (header.length() > 0) && (operation != null ) && (operation.length() > 0))
					sender.sendMail(messageSubject, messageBody, user, recipient, header, operation, attachment);
				else
					sender.sendMail(messageSubject, user, recipient, header);
			else
				sender.sendMail(messageSubject, messageBody, user, recipient, operation, attachment);
		} catch (Exception e) {
			Log.e("SEND", "CANT SEND EMAIL " + e.toString());
			activityStarted = 1;
		};
		activityStarted = 1;
		// Returns OK even when sending threw; only the log records the error.
		return "OK";
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}
}
