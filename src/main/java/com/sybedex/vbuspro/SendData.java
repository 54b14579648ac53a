/*
 * Background task that mails one record as a pipe-separated table upload to the user's own
 * address, with credentials loaded on the background thread.
 */
package com.sybedex.vbuspro;

import android.os.AsyncTask;
import android.util.Log;

public class SendData extends AsyncTask<String, Void, String> {

	private String messageBody;
	private String itemBought;
	private String amount;
	private String category;
	private String comment;
	private String operation;
	
	public SendData(String op, String item, String amt, String cat, String com) {
		operation = op;
		itemBought = item;
		amount = amt;
		category = cat;
		comment = com;

		messageBody = createMessageBody();
	}

	/**
	 * Purchase, Milk, 3, Food, none gives Tablename: Purchase, the column line, then
	 * Food|Milk|3|none. Values aren't escaped, so a pipe inside one shifts the columns.
	 */
	private String createMessageBody() {
		String messageBody = "Tablename: " + operation + "\n";
		messageBody += "CATEGORY|NAME|AMOUNT|COMMENT\n";
		messageBody += category + "|" + itemBought + "|" + amount + "|" + comment ; 
		return messageBody;
	}

	@Override
	protected String doInBackground(String... message) {
		try {
			EmailCredentials emailCredentials = new EmailCredentials();
			// The load result isn't checked, so empty credentials reach GMailSender, and any
			// failure is caught below.
			emailCredentials.uploadCredentials(null);
			String user = emailCredentials.getUser();
			String password = emailCredentials.getPassword();
	    	GMailSender sender = new GMailSender(user, password);
	    	String messageSubject = "V-BuS upload " + operation;
	    	String recipients = user; 
	    	sender.sendMail(messageSubject, messageBody,  user, recipients, 	operation);
		} catch (Exception e) {
	        // Errors are logged, and the error text is returned instead of "OK".
	        Log.e("SEND", e.toString());
	        return e.toString();
		}
		return "OK";
	}
	
    protected void onPostExecute() {
    }

}
