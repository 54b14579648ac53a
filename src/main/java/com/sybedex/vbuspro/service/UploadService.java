/*
 * Sends app data either to Dropbox or by email, choosing the channel from the SERVER setting,
 * which is read from the settings store on every call. Four uploadData overloads take either a
 * file or a message string. A file is read, rewritten through ImportXML and written back in place,
 * while a message string is rewritten the same way without touching any file; two of the overloads
 * first run ImportXML.preprocessString with the license system id. The send itself runs in a
 * UseDropbox or UseEmail background task, so each overload returns true once that task has
 * started. sendData builds a bulk XML attachment from the local tables and hands it to the first
 * overload.
 */
package com.sybedex.vbuspro.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sybedex.vbuspro.ProbeEmail;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupActivity;
import com.sybedex.vbuspro.SystemSetup;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.Payment;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.data.Task;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.PaymentDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.TasksDataSource;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.ImportXML;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;

import java.io.File;
import java.util.List;
import java.util.Vector;

public class UploadService {
	/**
	 * Reads the whole file into a string, applies the Dropbox or email post-processing and
	 * overwrites the same file with the result before the task reads it, so the caller's file is
	 * changed in place. Unlike the reconnect overload, it runs no preprocessString step. It
	 * returns false only when reading, rewriting or starting the task throws; a send that fails
	 * inside the task is not reported back.
	 */
	public static boolean uploadData(Context context, File file, String subject, String operation) {
		
		SettingsDataSource datasource = new SettingsDataSource(context);
		  datasource.open();
			String  server = datasource.getSettingValByName(SetupActivity.SERVER);
		  datasource.close();
		  
		  // Only the exact value DROPBOX selects Dropbox; every other setting value falls through
		  // to email.
		  if (server.equals("DROPBOX")) {
				try {
					String applicationData  = SystemUtils.pipeFileToString(file);
					applicationData  = ImportXML.postprocessString(applicationData);
					SystemUtils.pipeStringToFile(file, applicationData);
					// This constructor takes no reconnect flag, so UseDropbox keeps its default of
					// false.
					new UseDropbox(context, file).execute();
					return true;
				}
				catch (Exception e) {
	              			Log.e("SEND",SystemUtils.dumpException(e));
	              			return false;
				}
		  }
		  else {

			  try {
					String applicationData  = SystemUtils.pipeFileToString(file);
					// The email path uses postprocessString64 instead of the postprocessString
					// used for Dropbox.
					applicationData  = ImportXML.postprocessString64(applicationData);
					SystemUtils.pipeStringToFile(file, applicationData);
					// The body is empty, so the rewritten file, sent as the attachment, is the
					// whole payload.
					new UseEmail(subject, "", operation, file).execute();
					return true;
				}
				catch (Exception e) {
	              			Log.e("SEND",SystemUtils.dumpException(e));
	              			return false;
				}
		  
		  }
		 
	}
	
	
	/**
	 * Works like the file overload above, but the contents first pass through
	 * ImportXML.preprocessString with this device's system id, and reconnect is forwarded to
	 * Dropbox. The email path does not use reconnect.
	 */
	public static boolean uploadData(Context context, File file, String subject, String operation, boolean reconnect) {
		
		SettingsDataSource datasource = new SettingsDataSource(context);
		  datasource.open();
			String  server = datasource.getSettingValByName(SetupActivity.SERVER);
		  datasource.close();
		  String systemId = LicenseUtils.getSystemId(context);
		  
		  try {
			  String applicationData = SystemUtils.pipeFileToString(file);
			  applicationData  = ImportXML.preprocessString(applicationData, systemId);
			  // Prints the whole preprocessed payload to standard output.
			  System.out.println(applicationData);
			  if (server.equals("DROPBOX")) {
					applicationData  = ImportXML.postprocessString(applicationData);
					SystemUtils.pipeStringToFile(file, applicationData);
			  		new UseDropbox(context, file, reconnect).execute();
					return true;
			  }
			  applicationData  = ImportXML.postprocessString64(applicationData);
			  SystemUtils.pipeStringToFile(file, applicationData);
			  new UseEmail(subject, "", operation, file).execute();
			  return true;
		  }
		  catch (Exception e) {
              		Log.e("SEND",SystemUtils.dumpException(e));
              		return false;
		  }
		 
	}

	/**
	 * Message-based variant that reads and writes nothing on disk: the message string itself is
	 * rewritten and sent, with file as an optional attachment. No preprocessString step is applied
	 * here. On Dropbox a null file gives an empty attachment vector rather than null.
	 */
	public static boolean uploadData(Context context, String subject, String message, String operation, File file, boolean reconnect) {
		
		SettingsDataSource datasource = new SettingsDataSource(context);
		  datasource.open();
			String  server = datasource.getSettingValByName(SetupActivity.SERVER);
		  datasource.close();
		  
		  if (server.equals("DROPBOX")) {
				try {
					Vector<File> v = new Vector<File>();
			  		if (file != null)
			  			v.add(file);
			  		// Only the rewritten string and the attachments reach UseDropbox; subject and
			  		// operation are not used on this path.
			  		String data = ImportXML.postprocessString(message);
			  		new UseDropbox(context, data, v, reconnect).execute();
			  		return true;
				}
	           	catch (Exception e) {
	           		e.printStackTrace();
	               	Log.e("SEND",SystemUtils.dumpException(e));
	               	return false;
				}
		  }
		  else {
    			try {
    				message = ImportXML.postprocessString64(message);
    				new UseEmail(subject, message, operation, file).execute();
    				return true;
    			}
             	catch (Exception e) {
             		Log.e("SEND",SystemUtils.dumpException(e));
                	return false;
    			}
		  }
	}

	/**
	 * Like the previous overload but without reconnect, and the message first goes through
	 * preprocessString with the system id. That call sits outside both try blocks, so an exception
	 * from it propagates to the caller instead of returning false.
	 */
	public static boolean uploadData(Context context, String subject, String message, String operation, File file) {
		
		SettingsDataSource datasource = new SettingsDataSource(context);
		  datasource.open();
			String  server = datasource.getSettingValByName(SetupActivity.SERVER);
		  datasource.close();
		  
		  String systemId = LicenseUtils.getSystemId(context);
		  message = ImportXML.preprocessString(message, systemId);
		  if (server.equals("DROPBOX")) {
				try {
					Vector<File> v = new Vector<File>();
			  		if (file != null)
			  			v.add(file);
			  		String data = ImportXML.postprocessString(message);
			  		new UseDropbox(context, data, v).execute();
			  		return true;
				}
	           	catch (Exception e) {
	               	Log.e("SEND",SystemUtils.dumpException(e));
	               	return false;
				}
		  }
		  else {
    			try {
    				message = ImportXML.postprocessString64(message);
    				new UseEmail(subject, message, operation, file).execute();
    				return true;
    			}
             	catch (Exception e) {
             		Log.e("SEND",SystemUtils.dumpException(e));
                	return false;
    			}
		  }
	}
	/**
	 * Collects records from local tables into one XML file and uploads it. option picks the
	 * sections: ALL takes every section below, including tasks and notes, which no other option
	 * includes. INV takes only stock, CRM only contacts, SLS orders and payments, and ACC
	 * accounts. Any other value uploads a file holding just the BULKUPLOAD tags.
	 */
	public static void sendData(Activity activity, String option) {
	// When offline, only an OK dialog is shown; nothing is built or sent.
	if (!ProbeEmail.isOnline(activity)) {
		String dialog_no_connection_text = activity.getResources().getString(R.string.dialog_no_connection_text);
		String dialog_no_connection_caption = activity.getResources().getString(R.string.dialog_no_connection_caption);
    	@SuppressWarnings("unused")
		StandardDialogA sdi = new StandardDialogA(activity, dialog_no_connection_caption, dialog_no_connection_text, StandardDialogA.dlgTypeOk);
	}
	else {
	  	  boolean bulkOpportunity = option.equals("ALL"); // send all data
	  	  boolean bulkSale = option.equals("INV"); // send inventory
	  	  boolean bulkContact = option.equals("CRM"); // send contacts
	  	  boolean bulkOrder = option.equals("SLS"); // send sales data
	  	  boolean bulkAccount = option.equals("ACC"); // send accounts
		  File dir = new File(ProcessReport.dirName);
		  if (!dir.exists() ) 
			  dir.mkdirs();
		  // The file is deleted first because every write below appends; without this, data from
		  // an earlier run would be sent again.
		  File aFile = new File(ProcessReport.dirName, "attachment");
		  if (aFile.exists() )
			  aFile.delete();
		  Utils.appendToTheFile(aFile, "<BULKUPLOAD>\n");
		  // The prefix is fetched once and applied to every record type that needs it.
		  String androidPrefix = SystemSetup.androidPrefix(activity);
		  try {
			  if (bulkOpportunity) {
				  TasksDataSource dataSource = new TasksDataSource(activity);
			      dataSource.open();
				  List<Task> tasks = dataSource.getAllRecords();
				  for (Task task : tasks) {
					  // Export id rule: a non-empty ref wins; otherwise the row id is used,
					  // prefixed with androidPrefix unless it already carries it. For example, id
					  // 42 with no ref becomes androidPrefix followed by "42", while ref "R7" is
					  // sent as "R7".
					  String s = Long.toString(task.getId());
					  String ref = task.getRef();
					  if ((ref != null) && ref.length() > 0)
						  s = ref;
					  else if (!SystemSetup.hasAndroidPrefix(s))
						  s = androidPrefix + s;
					  task.setPlannerId(s);
				      Utils.appendToTheFile(aFile, task.toString());
				  }
				  dataSource.close();
			  }
			  if (bulkOpportunity) {
				  NotesDataSource dataSource = new NotesDataSource(activity);
			      dataSource.open();
				  List<Note> records = dataSource.getAllRecords();
				  // Notes get the same id rule as tasks.
				  for (Note note : records) {
					  String s = Long.toString(note.getId());
					  String ref = note.getRef();
					  if ((ref != null) && ref.length() > 0)
						  s = ref;
					  else if (!SystemSetup.hasAndroidPrefix(s))
						  s = androidPrefix + s;
					  note.setPlannerId(s);
				      Utils.appendToTheFile(aFile, note.toString());
				  }
				  dataSource.close();
			  }
			  if (bulkOpportunity || bulkOrder) { 
					// Orders
				  OrderDataSource dataSource = new OrderDataSource(activity);
			      dataSource.open();
				  List<Order> records = dataSource.getAllRecords();
				  for (Order order : records) {
					  // Orders use their own orderId string rather than the row id, prefixed the
					  // same way; the row id serves only to look up the order lines.
					  String s = order.getOrderId();
					  if (!SystemSetup.hasAndroidPrefix(s))
						  s = androidPrefix + s;
					  order.setOrderId(s);
					  String orderId = Long.toString(order.getId());
		    		  // A fresh line data source is opened and closed for each order, and the
		    		  // lines are set before toString so they are serialized with their order.
		    		  OrderLineDataSource orderLineDataSource = new OrderLineDataSource(activity);
					  orderLineDataSource.open();
		    		  order.setOrderLines(orderLineDataSource.getOrderLineList(orderId));
				      Utils.appendToTheFile(aFile, order.toString());
					  orderLineDataSource.close();
				  }
				  dataSource.close();
				  // Payments
				  PaymentDataSource dataSourcePayments = new PaymentDataSource(activity);
			      dataSourcePayments.open();
				  List<Payment> records1 = dataSourcePayments.getAllRecords();
				  for (Payment payment : records1) {
					  // A payment's orderId gets exactly the same prefix transformation as an
					  // order's orderId above.
					  String s = payment.getOrderId();
					  if (!SystemSetup.hasAndroidPrefix(s))
						  s = androidPrefix + s;
					  payment.setOrderId(s);
				      Utils.appendToTheFile(aFile, payment.toString());
				  }
				  dataSourcePayments.close();
			  }

			  if (bulkOpportunity || bulkAccount) { 
					// Accounts
				  AccountDataSource dataSource = new AccountDataSource(activity);
			      dataSource.open();
				  List<Account> records = dataSource.getAllRecords();
				  // Accounts are written unchanged, with no id rewriting.
				  for (Account account : records) {
				      Utils.appendToTheFile(aFile, account.toString());
				  }
				  dataSource.close();
			  }
			  
			  if (bulkOpportunity || bulkContact) {
				  ContactDataSource dataSource = new ContactDataSource(activity);
			      dataSource.open();
				  List<Contact> contacts = dataSource.getAllRecords();
				  for (Contact contact : contacts) {
					  // A contact's row id, prefixed as needed, is placed in its comment field
					  // before serialization.
					  String s = Long.toString(contact.getId());
					  if (!SystemSetup.hasAndroidPrefix(s))
						  s = androidPrefix + s;
					  contact.setComment(s);
				      Utils.appendToTheFile(aFile, contact.toString());
				  }
				  dataSource.close();
			  }
			  
			  if (bulkOpportunity || bulkSale) {
				  StockDataSource dataSource = new StockDataSource(activity);
			      dataSource.open();
				  List<Stock> stocks = dataSource.getAllRecords();
				  // Stock records are written unchanged.
				  for (Stock stock : stocks) {
				      Utils.appendToTheFile(aFile, stock.toString());
				  }
				  dataSource.close();
			  }
			  
		      // Closes the root tag, then uploads through the file overload, which runs no
		      // preprocessing. Its boolean result is ignored, so a failed start is not shown to
		      // the user.
		      Utils.appendToTheFile(aFile, "</BULKUPLOAD>");
		      uploadData(activity, aFile, "V-BuS data", "bulkUpload");
		  }
		  catch (Exception e) {
			  String dialog_performance_limit_text = activity.getResources().getString(R.string.dialog_performance_limit_text);
			  String dialog_performance_limit_caption = activity.getResources().getString(R.string.dialog_performance_limit_caption);
		    	@SuppressWarnings("unused")
				StandardDialogA sdi = new StandardDialogA(activity, dialog_performance_limit_caption, dialog_performance_limit_text, StandardDialogA.dlgTypeOk);
		  }
	}

	}
	
}
