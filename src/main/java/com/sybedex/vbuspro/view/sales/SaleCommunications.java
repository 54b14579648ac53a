/*
 * An activity that reads an order from its launching intent and emails it to the order's customer,
 * whose address is found by name in the contact store. A chooser dialog offers a plain, logo,
 * encrypted or attachment send. Each choice goes through a sendMessage variant to MessagesUtils
 * and then opens SaleTabs and finishes this screen. Every send path reads the shared order field,
 * so it must be set first.
 */
package com.sybedex.vbuspro.view.sales;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.messages.MessagesUtils;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils1;

import java.io.File;

public class SaleCommunications extends Activity{
	
	/**
	 * Set to the most recently created activity in onCreate; nothing in this class clears it.
	 */
	public static SaleCommunications instance;
	
	Order o;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.empty);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// The order stays null when the intent has no extras, and every send path calls
			// o.getCustomer.
			o = (Order) extras.getParcelable("order_instance");
		}
		
		instance = this;


	}
	protected void sendMessage(){

		String caption = getResources().getString(R.string.communications_b2b_message).toUpperCase();
		final String s1 = getResources().getString(R.string.message_sent_only);
		final String s2 = getResources().getString(R.string.message_sent_logo);
		final String encyptCaption = getResources().getString(R.string.message_sent_encrypt);
		final String attachmntCaption = getResources().getString(R.string.message_sent_with_attachments);
		final String[] items = {s1, s2, encyptCaption, attachmntCaption};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(caption);
	    builder.setItems(items, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
	        	// The choice is matched by caption text, not by index, so if two captions are
	        	// equal the earlier branch wins.
	        	String i = items[item];
	        	if (i.equals(s1)){
	        		sendMessageOnly(false);
	        	}
	        	else if (i.equals(attachmntCaption)){
	        		sendMessageAttachments();
	        	}
	        	else if (i.equals(encyptCaption)){
	        		sendMessageOnly(true);
	        	}
	        	else if (i.equals(s2)){
	        		sendMessageImg();
	        	}
	        }
	    });
	    AlertDialog alert = builder.create();
	    alert.show();

	}
	void sendMessageOnly(boolean encrypt){
		sendMessage(encrypt, false);
		// Returns to SaleTabs even when sendMessage stopped early because no email was found.
		exitScreen();
	}
	void sendMessageAttachments(){
		sendMessage(false, true);
		exitScreen();
	}
	void exitScreen(){
		Intent myIntent;
		myIntent = new Intent(this,
				SaleTabs.class);
		startActivity(myIntent);
		finish();
	}
	
	void sendMessage(boolean encrypt, boolean attachment){
		String email = getContactEmail();
		if (email == null){
			return;
		}
		
		// For attachments, the report path from reportPressedAsync is wrapped in a File; otherwise
		// it passes null.
		File report = attachment ? new File(AccountingUtils1.reportPressedAsync(0, null, o, null, this)) : null;
		// The message id is the system id followed by the order id padded with "0" to length 10.
		MessagesUtils.sendMessage(this, LicenseUtils.getSystemId(this) + NumberUtils.paddedLString(o.getOrderId(), 10, "0"), "V-BuS-B2B", "B2B", "V-BuS-B2B", o.toString(), email, report, encrypt);
	}
	void sendMessageImg(){
		sendMessageImg(false);
		exitScreen();
	}
	void sendMessageImg(boolean encrypt){
		String email = getContactEmail();

		// Unlike sendMessage, this path also rejects an empty address.
		if (email == null || email.length() == 0){
			return;
		}

		CompanySettings cs = CompanySettings.getInstance(this);
		
		String fne = cs.getInvLogoFile();

		// Without a configured invoice logo, the path from compiling ic_launcher.png is used.
		if (fne == null ||  fne.length() <= 0){
			fne = ProcessReport.compile(this, "ic_launcher.png").getAbsolutePath() ;
		}

		File f = new File(fne);
		// A missing logo file still sends the message, just with no attachment.
		if (!f.exists()){
			f = null;
		}

		MessagesUtils.sendMessage(this,
				LicenseUtils.getSystemId(this) + NumberUtils.paddedLString(o.getOrderId(), 10, "0"),
				"V-BuS-B2B",
				"B2B",
				"V-BuS-B2B", o.toString(), email, f, encrypt, true);


	}
	String getContactEmail(){

		String contact = o.getCustomer();
		if (contact == null || contact.length() == 0){
			return null;
		}

		ContactDataSource cds = new ContactDataSource(this);

		// The data source is opened and closed for each lookup, and the email may come back null
		// or empty.
		cds.open();
		String email = cds.getEmailbyName(contact);
		cds.close();
		if (email == null || email.length() == 0){
		}
		
		return email;
	}
	/**
	 * Same lookup by customer name, returning the whole Contact, or null when the order has no
	 * customer.
	 */
	Contact getContact(){

		String contact = o.getCustomer();
		if (contact == null || contact.length() == 0){
			return null;
		}

		ContactDataSource cds = new ContactDataSource(this);

		cds.open();
		Contact c= cds.getContactByNmae(contact);
		cds.close();
		
		return c;
	}
}
