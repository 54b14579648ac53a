/*
 * Shows the pending upload queue as a checkable list and lets the user delete the checked entries
 * or send them to the server. The sending path first serialises the queued records into one file
 * wrapped in BULKUPLOAD tags and uploads it. It then uploads notes, stock and orders that carry
 * images one at a time, each with its image file. Afterwards it removes queue entries for the
 * records it handled. The checkbox flags in processCB are read by position against
 * getUploadRecords, so that list and getRecordList must hold the same records in the same order.
 */
package com.sybedex.vbuspro.view;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.sybedex.vbuspro.EmailCredentials;
import com.sybedex.vbuspro.ProbeEmail;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupActivity;
import com.sybedex.vbuspro.SystemSetup;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.Payment;
import com.sybedex.vbuspro.data.PhoneLog;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.data.Task;
import com.sybedex.vbuspro.data.Upload;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.LinkedImageDataSource;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.PaymentDataSource;
import com.sybedex.vbuspro.db.PhoneLogDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.TasksDataSource;
import com.sybedex.vbuspro.db.UploadDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.navigation.IconNavigationFragment;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class UploadList extends ListActivity {
	UploadDataSource datasource;
	/**
	 * One flag per queue row, read by index; resetList sets every flag to true.
	 */
	Vector <Boolean> processCB = new Vector <Boolean>();
	/**
	 * Set from onCreate, so getInstance returns the most recently created screen, or null before
	 * any has been created.
	 */
	private static UploadList instance;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.shortmenu_mail_list, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.delete:
			deleteData();
			break;
		case R.id.mail:
			sendData(true);
			break;
		case R.id.home:
			openNavigation();
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		datasource = new UploadDataSource(this);
		datasource.open();

		resetList();
		setInstance(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		datasource.close();
	}
	
	protected void openNavigation() {
		CompanySettings cs = CompanySettings.getInstance(this);
		// A look-and-feel type of 0 opens the activity version of the navigation screen; any other
		// value opens the fragment version.
		if (cs.getLookAndFeelType() == 0)
			startActivity(new Intent(getApplicationContext(), IconNavigationActivity.class));
		else
			startActivity(new Intent(getApplicationContext(), IconNavigationFragment.class));
	}
	
	public void sendAllData () {
		// Sends every queued row of every type, whatever the checkboxes say, because selectedOnly
		// is false and the type is "ALL".
		sendData(false);
	}

	
	/**
	 * Returns 1 only when uploadCredentials(null) returns non-zero and getSystemSet returns
	 * exactly "OK"; a null or any other string gives 0.
	 */
	int initSetupConducted () {
		int rc = 0;
		
		EmailCredentials ec = new EmailCredentials();
		int rc1 = ec.uploadCredentials(null);
		if (rc1 == 0)
			return 0;
		String rc2 = ec.getSystemSet();
		if (rc2 == null || rc2.equals("OK") == false)
			return 0;
		rc = 1;
		return rc;
	}
	
	void resetList () {
		ArrayList<HashMap<String, String>> srcList = datasource.getRecordList();
		UploadAdapter adapter = new UploadAdapter(this, R.layout.upload_list, srcList, processCB);
		// The Vector passed to the adapter above is this same object, so clearing and refilling it
		// here changes the contents the adapter was given.
		processCB.clear();
		for (int i = 0; i < srcList.size(); i ++) {
			processCB.add(true);
		}
			
		setListAdapter(adapter);
	}

	public void deleteData () {
		// Deletes by position, so index i of the upload records must match row i of the list built
		// by resetList.
		List<Upload> uprl = datasource.getUploadRecords();
		for (int i = 0; i < uprl.size(); i ++) {
			boolean isTrue = processCB.get(i);
			if (isTrue == true) {
				Upload upl = uprl.get(i);
				String objectId = upl.getObjectsId();
				String objectName = upl.getName();
				datasource.deleteRecord(objectName, objectId);
			}
		}
		// Rebuilds the list from the remaining records, which sets every checkbox back to true.
		resetList();
	}
	public void sendData (boolean selectedOnly) {
		sendData (selectedOnly, "ALL");
	}
	public void sendData (boolean selectedOnly, String recordType) {
		// When offline, only a dialog is shown; no file is written and the queue is left as it is.
		if (ProbeEmail.isOnline(this) == false) {
			String msg1 = getResources().getString(R.string.dialog_no_connection_text);
			String msg2 = getResources().getString(R.string.dialog_no_connection_caption);
			new StandardDialogA(this, msg2, msg1, StandardDialogA.dlgTypeOk);
			return;
		}
		// Each type code enables a set of record kinds. "ALL" covers every kind, "INV" only STOCK,
		// "CRM" CONTACT and PHONE_LOG, "SLS" ORDER and PAYMENT, and "ACC" ACCOUNT. TASK and NOTE
		// are sent only under "ALL". An unknown code enables no kind.
		boolean all = false, inv = false, crm = false, sls = false, acc = false;
		if (recordType.equals("ALL"))
			all = true;
		if (recordType.equals("INV"))
			inv = true;
		if (recordType.equals("CRM"))
			crm = true;
		if (recordType.equals("SLS"))
			sls = true;
		if (recordType.equals("ACC"))
			acc = true;
		
		List<Upload> uprl = datasource.getUploadRecords();
		// An empty queue returns before any file is created or deleted.
		if (uprl.size() == 0)
			return;
		
		File sf = new File(ProcessReport.dirName);
		if (!sf.exists())
			sf.mkdirs();
		
		File outputFile = new File (ProcessReport.dirName, "attachment");
		
		// Records are appended to this file, so an earlier attachment is removed first to avoid
		// mixing old content into the new upload.
		if (outputFile.exists())
			outputFile.delete();

		String line = "<BULKUPLOAD>\n";
		Utils.appendToTheFile(outputFile, line);
			
		SettingsDataSource sds = new SettingsDataSource(this);
		sds.open();
		int imagesOn = 0;
		// Image uploading is enabled only when the stored setting is the string "1"; a missing
		// setting leaves it off.
		String val = sds.getSettingValByName(SetupActivity.UPLOAD_IMAGES);
		if (val != null && val.equals("1"))
			imagesOn = 1;
		sds.close();
			
		Vector <String> processed_task = new Vector <String> ();
		Vector <String> processed_note = new Vector <String> ();
		Vector <String> processed_order = new Vector <String> ();
		Vector <String> processed_journal = new Vector <String> ();	
		Vector <String> processed_stock = new Vector <String> ();	
		Vector <String> processed_account = new Vector <String> ();
		Vector <String> processed_transaction = new Vector <String> ();
		Vector <String> processed_contact = new Vector <String> ();
		Vector <String> processed_payment = new Vector <String> ();
		Vector <String> processed_callLog = new Vector <String> ();
			
		// Local ids that lack the device prefix are sent as uploadKey + id so the server can tell
		// them apart. For example, id "42" becomes uploadKey + "42".
		String uploadKey = SystemSetup.androidPrefix(this);
		boolean bulkSent = false;
		
		try {
			// write the records into the bulk upload file
			for (int i = 0; i < uprl.size(); i ++) {
				boolean isTrue = processCB.get(i);
				// When selectedOnly is false, every row is written whatever its checkbox says.
				if (isTrue == true || selectedOnly == false) {
					Upload upl = uprl.get(i);
					String objectName = upl.getName();
					String objectsId = upl.getObjectsId();
					String output = "";
					if (objectName.equals("TASK") && (all == true)) {
						TasksDataSource tds = new TasksDataSource(this);
						tds.open();
						Task task = tds.getRecordWithId(objectsId);
						// A queued id whose record no longer exists is still collected, so its
						// queue entry is removed in the finally block.
						if (task == null) {
							processed_task.add(objectsId);
							continue;
						}
						String ref = task.getRef();
						// A task with its own ref keeps it. Otherwise the queue id is used,
						// prefixed only if it lacks the device prefix.
						if (ref == null || ref.length() <= 0)
							if (SystemSetup.hasAndroidPrefix(objectsId) == false)
								ref = uploadKey + objectsId;
							else
								ref = objectsId;
						task.setPlannerId(ref);
						output = task.toString();
						tds.close();
						processed_task.add(objectsId);
					}
					else if (objectName.equals("NOTE") && (all == true)) {
						NotesDataSource nds = new NotesDataSource(this);
						nds.open();
						Note note = nds.getRecordWithId(objectsId);
						if (note == null) {
							processed_note.add(objectsId);
							continue;
						}
						String ref = note.getRef();
						if (ref == null || ref.length() <= 0)
							if (SystemSetup.hasAndroidPrefix(objectsId) == false)
								ref = uploadKey + objectsId;
							else
								ref = objectsId;
						note.setPlannerId(ref);
						Vector <LinkedImage> items = note.getLinkedImages();
						String fileName = note.getImageFile();
						// notes with images are uploaded one by one afterwards
						if (imagesOn == 1) {
							// A note skipped here is not collected in processed_note, which is how
							// the second pass recognises it as still needing an upload.
							if (items != null && items.size() > 0 || fileName != null && fileName.length() > 0)
								continue;
						}
						output = note.toString();
						nds.close();
						processed_note.add(objectsId);
					}
					else if (objectName.equals("STOCK") && (all == true || inv == true)) {
						StockDataSource stds = new StockDataSource(this);
						stds.open();
						Stock stock = stds.getStockWithId(objectsId);
						if (stock == null) {
							processed_stock.add(objectsId);
							continue;
						}
						String fileName = stock.getImageFile();
						// Stock with an image file is left out of the bulk file when images are
						// on; the second pass sends it with its image.
						if (imagesOn == 1 && fileName != null && fileName.length() > 0)
							continue;
						output = stock.toString();
						stds.close();
						processed_stock.add(objectsId);
					}
					else if (objectName.equals("ORDER") && (all == true || sls == true)) {
						OrderDataSource ods = new OrderDataSource(this);
						ods.open();
						Order order = ods.getOrderWithId(objectsId);
						if (order == null) {
							processed_order.add(objectsId);
							continue;
						}
						String orderId = order.getOrderId();
						// The order id is prefixed, not the queue id, and the order lines are
						// attached before serialising so they travel inside the order's text.
						if (SystemSetup.hasAndroidPrefix(orderId) == false)
							orderId = uploadKey + orderId;
						order.setOrderId(orderId);
						OrderLineDataSource olds = new OrderLineDataSource(this);
						olds.open();
						order.setOrderLines(olds.getOrderLineList(objectsId));
						String fileName = order.getImageFile();
						if (imagesOn == 1 && fileName != null && fileName.length() > 0)
							continue;
						output = order.toString();
						olds.close();
						ods.close();
						processed_order.add(objectsId);
					}
					else if (objectName.equals("CONTACT") && (crm == true || all == true)) {
						ContactDataSource cds = new ContactDataSource(this);
						cds.open();
						Contact cnt = cds.getRecordWithId(objectsId);
						if (cnt != null) {
							// The contact's numeric id, prefixed if needed, is carried in the
							// comment field of the serialised contact.
							String value = Long.toString(cnt.getId());
							if (SystemSetup.hasAndroidPrefix(value) == false)
								value = uploadKey + value;
							cnt.setComment(value);
							output = cnt.toString();
							cds.close();
							processed_contact.add(objectsId);
						}
						else {
							processed_contact.add(objectsId);
							continue;
						}
					}
					else if (objectName.equals("PHONE_LOG") && (crm == true || all == true)) {
						PhoneLogDataSource ds = new PhoneLogDataSource(this);
						ds.open();
						PhoneLog entry = ds.getPhoneLog(objectsId);
						if (entry  != null) {
							output = entry.toString();
							ds.close();
							processed_callLog.add(objectsId);
						}
						else {
							processed_callLog.add(objectsId);
							continue;
						}
					}
					else if (objectName.equals("ACCOUNT") && (all == true || acc == true)) {
						AccountDataSource ads = new AccountDataSource(this);
						ads.open();
						Account account = ads.getAccountWithId(objectsId);
						if (account != null) {
							output = account.toString();
							ads.close();
							processed_account.add(objectsId);
						}
						else {
							processed_account.add(objectsId);
							continue;
						}
					}
					else if (objectName.equals("PAYMENT") && (all == true || sls == true)) {
						PaymentDataSource pds = new PaymentDataSource(this);
						pds.open();
						Payment payment = pds.getPaymetWithId(objectsId);
						if (payment != null) {
							String orderId = payment.getOrderId();
							if (SystemSetup.hasAndroidPrefix(orderId) == false)
								orderId = uploadKey + orderId;
							payment.setOrderId(orderId);
							output = payment.toString();
							pds.close();
							processed_payment.add(objectsId);
						}
						else {
							processed_payment.add(objectsId);
							continue;
						}
					}
					// other record types add an empty line
					Utils.appendToTheFile(outputFile, output + "\n");
				}
			}
			
			Utils.appendToTheFile(outputFile, "</BULKUPLOAD>");
			// bulkSent becomes true only if this upload returns without throwing; the catch block
			// relies on that.
			UploadService.uploadData(this, outputFile, "V-BuS data", "bulkUpload", true);
			bulkSent = true;
			
			// records left out of the bulk file are uploaded one by one with their images
			LinkedImageDataSource lids = new LinkedImageDataSource(this);
			lids.open();

			// This second pass handles only checked rows whose ids were not collected in the first
			// pass. It deletes each queue entry directly instead of adding it to a list.
			for (int j = 0; j < uprl.size(); j ++) {
				Upload upl = uprl.get(j);
				if (processCB.get(j) == false)
					continue;
				String objectName = upl.getName();
				String objectsId = upl.getObjectsId();
				if (objectName.equals("NOTE") && (all == true)) {
					if (processed_note.contains(objectsId) == true)
						continue;
					NotesDataSource nds = new NotesDataSource(this);
					nds.open();
					Note note = nds.getRecordWithId(objectsId);
					if (note == null) {
						datasource.deleteRecord(objectName, objectsId);
						continue;
					}
					String ref = note.getRef();
					if (ref == null || ref.length() <= 0)
						if (SystemSetup.hasAndroidPrefix(objectsId) == false)
							ref = uploadKey + objectsId;
						else
							ref = objectsId;
					note.setPlannerId(ref);
					// Images come from the linked-image table here, not from the note's own list.
					// If there are no rows, the note is sent once with its own image file.
					Vector <LinkedImage> items = lids.getLinkedImageList(objectsId, objectName);
					// Each linked image causes one upload of the whole note. The type starts as
					// "Memo" and switches to "Photo album" at the first existing file, then keeps
					// that value for later images. For example, with images [a exists, b missing],
					// both uploads are typed "Photo album", and the second has no file.
					if (imagesOn == 1 && items != null && items.size() > 0) {
						String typeNotePhotoAlbum = "Memo";
						Iterator <LinkedImage> it = items.iterator();
						while (it.hasNext()) {
							LinkedImage li = it.next();
							String fileName = li.getFileName();
							File imageFile = new File (fileName);
							if (imageFile.exists() == true)
								typeNotePhotoAlbum = "Photo album";
							else
								imageFile = null;
							note.setType(typeNotePhotoAlbum);
							String noteString = note.toString();
							UploadService.uploadData(this, "V-BuS data", noteString, "noteUpload", imageFile, true);
						}
					}
					else {
						String fileName = note.getImageFile();
						// A missing or empty file name, or a path that does not exist, sends the
						// note with no image rather than failing.
						File imageFile = (fileName != null && fileName.length() > 0) ? new File (fileName) : null;
						if (imageFile != null && imageFile.exists() == false)
							imageFile = null;
						UploadService.uploadData(this, "V-BuS data", note.toString(), "noteUpload", imageFile, true);
					}
					nds.close();
					datasource.deleteRecord(objectName, objectsId);
					continue;
				}
				if (objectName.equals("STOCK") && (all == true || inv == true)) {
					if (processed_stock.contains(objectsId) == true)
						continue;
					StockDataSource stds = new StockDataSource(this);
					stds.open();
					Stock stock = stds.getStockWithId(objectsId);
					if (stock == null) {
						datasource.deleteRecord(objectName, objectsId);
						continue;
					}
					Vector <LinkedImage> items = lids.getLinkedImageList(objectsId, objectName);
					if (imagesOn == 1 && items != null && items.size() > 0) {
						Iterator <LinkedImage> it = items.iterator();
						while (it.hasNext()) {
							LinkedImage li = it.next();
							String fileName = li.getFileName();
							File imageFile = new File (fileName);
							// A missing image file still sends the stock record, with a null file.
							if (imageFile.exists() == false)
								imageFile = null;
							String stockString = stock.toString();
							UploadService.uploadData(this, "V-BuS data", stockString, "stockUpload", imageFile, true);
						}
					}
					else {
						String fileName = stock.getImageFile();
						File imageFile = (fileName != null && fileName.length() > 0) ? new File (fileName) : null;
						if (imageFile != null && imageFile.exists() == false)
							imageFile = null;
						UploadService.uploadData(this, "V-BuS data", stock.toString(), "stockUpload", imageFile, true);
					}
					stds.close();
					datasource.deleteRecord(objectName, objectsId);
					continue;
				}
				if (objectName.equals("ORDER") && (all == true || sls == true)) {
					if (processed_order.contains(objectsId) == true)
						continue;
					OrderDataSource ods = new OrderDataSource(this);
					ods.open();
					Order order = ods.getOrderWithId(objectsId);
					if (order == null) {
						datasource.deleteRecord(objectName, objectsId);
						continue;
					}
					String orderId = order.getOrderId();
					if (SystemSetup.hasAndroidPrefix(orderId) == false)
						orderId = uploadKey + orderId;
					order.setOrderId(orderId);
					OrderLineDataSource olds = new OrderLineDataSource(this);
					olds.open();
					order.setOrderLines(olds.getOrderLineList(objectsId));
					String fileName = order.getImageFile();
					// An order that reaches this point is uploaded only when images are on and it
					// has an image file, but its queue entry is deleted either way.
					if (imagesOn == 1 && fileName != null && fileName.length() > 0) {
						File imageFile = new File (fileName);
						if (imageFile.exists() == false)
							imageFile = null;
						UploadService.uploadData(this, "V-BuS data", order.toString(), "orderUpload", imageFile, true);
					}
					ods.close();
					olds.close();
					datasource.deleteRecord(objectName, objectsId);
				}
			}
			lids.close();
		} catch (Exception e) {
			String msg1 = getResources().getString(R.string.dialog_performance_limit_text);
			String msg2 = getResources().getString(R.string.dialog_performance_limit_caption);
			new StandardDialogA(this, msg2, msg1, StandardDialogA.dlgTypeOk);
			if (bulkSent == false) {
				processed_task.clear();
				processed_note.clear();
				processed_order.clear();
				processed_stock.clear();
				processed_account.clear();
				processed_contact.clear();
				processed_payment.clear();
				processed_callLog.clear();
			}
		} finally {
			// Runs even after an exception. Every id still collected loses its queue entry; the
			// lists are emptied first if the bulk upload did not finish.
			Iterator <String> it = processed_note.iterator();
			while (it.hasNext()) {
				String id = it.next();
				datasource.deleteRecord("NOTE", id);
			}
			it = processed_order.iterator();
			while (it.hasNext()) {
				String id = it.next();
				datasource.deleteRecord("ORDER", id);
			}
		
			it = processed_journal.iterator();
			while (it.hasNext()) {
				String id = it.next();
				datasource.deleteRecord("JOURNAL", id);
			}

			it = processed_stock.iterator();
			while (it.hasNext()) {
				String id = it.next();
				datasource.deleteRecord("STOCK", id);
			}
			it = processed_account.iterator();
			while (it.hasNext()) {
				String id = it.next();
				datasource.deleteRecord("ACCOUNT", id);
			}
			it = processed_contact.iterator();
			while (it.hasNext()) {
				String id = it.next();
				datasource.deleteRecord("CONTACT", id);
			}
			it = processed_transaction.iterator();
			while (it.hasNext()) {
				String id = it.next();
				datasource.deleteRecord("TRANSACTION", id);
			}
			it = processed_task.iterator();
			while (it.hasNext()) {
				String id = it.next();
				datasource.deleteRecord("TASK", id);
			}
			it = processed_payment.iterator();
			while (it.hasNext()) {
				String id = it.next();
				datasource.deleteRecord("PAYMENT", id);
			}
			it = processed_callLog.iterator();
			while (it.hasNext()) {
				String id = it.next();
				datasource.deleteRecord("PHONE_LOG", id);
			}
		}
		// The list is rebuilt from whatever remains in the queue, and every checkbox is reset to
		// true.
		resetList();
	}
	public static UploadList getInstance() {
		// May be null if no screen has been created yet.
		return instance;
	}
	public static void setInstance(UploadList instance) {
		UploadList.instance = instance;
	}

}
