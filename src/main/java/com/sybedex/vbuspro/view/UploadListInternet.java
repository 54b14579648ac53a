/*
 * Lists pending uploads with a tick per row and lets the menu send the ticked records to the web
 * server, delete them from the pending table, or go back to navigation. Sending runs off the
 * screen's thread in two passes. The first builds one BULKUPLOAD text from ticked records without
 * images, sends it in one upload, and deletes those pending records only when that upload
 * succeeded. The second sends each ticked note, stock or order that has an image as its own upload
 * with a file and deletes its pending record on success. processCB is shared with UploadAdapter,
 * and entry i is read as the tick for record i of getUploadRecords.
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
import com.sybedex.vbuspro.SystemSetup;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.LinkedImage;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.Payment;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.data.Task;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.data.Upload;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.LinkedImageDataSource;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.PaymentDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.TasksDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.db.UploadInternetDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.navigation.IconNavigationFragment;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.network.WebConnectUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class UploadListInternet extends ListActivity{

	/**
	 * Opened in onCreate and used for the whole life of the screen, from the screen's thread and
	 * from the sending thread.
	 */
	UploadInternetDataSource datasource;
	/**
	 * Payload read by the anonymous upload threads; it holds the bulk text first, then each
	 * single-record text in turn.
	 */
	private String outputS;
    /**
     * Image file for the current single-record upload, read by the thread started for it.
     */
    private File fileS;
    /**
     * One entry per listed row, true when ticked; resetList refills it with true for every row.
     */
    Vector<Boolean> processCB = new Vector<Boolean>();
    /**
     * Set in onCreate to the latest created screen; null until then.
     */
    private static UploadListInternet instance;
	/**
	 * The thread that runs sendData; while it is alive the list is neither sent nor deleted again.
	 */
	private Thread sender;
	/**
	 * What the last upload thread got back: true once the server took the upload.
	 */
	private boolean uploaded;
    
 	@Override
 	public boolean onCreateOptionsMenu(Menu menu) {
 	    MenuInflater inflater = getMenuInflater();
 	    inflater.inflate(R.menu.shortmenu_send_list, menu);
 	    return true;
 	}

 	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
         // Handle item selection
         switch (item.getItemId()) {
     	case R.id.mail:
		// The upload runs on a thread of its own, so the screen stays responsive meanwhile.
		if (sender == null || !sender.isAlive()) {
			sender = new Thread() {
				public void run() {
					sendData();
				}
			};
			sender.start();
		}
            break;
    	case R.id.delete:
		// Deleting is also blocked while sending, since both read processCB by index and delete
		// pending records.
		if (sender == null || !sender.isAlive())
			deleteData();
            break;
     	case R.id.home:
     		openNavigation();
     		// Finishing after starting navigation takes this screen off the back stack.
     		this.finish();
    		break;
         }
         return super.onOptionsItemSelected(item);
 	}
	
	@Override
	public void onCreate(Bundle icicle) {
		String s;

		super.onCreate(icicle);
		
		SettingsDataSource ds = new SettingsDataSource(this);
		ds.open();
		// The title comes from the stored setting named by WebConnectUtils.WEB_NAME.
		s = ds.getSettingValByName(WebConnectUtils.WEB_NAME);
		ds.close();
		
		setTitle(s);
		
	    datasource = new UploadInternetDataSource(this);
	    // The data source must be open before resetList reads the records from it.
	    datasource.open();
	    resetList();
	    setInstance(this);

	}

	protected void openNavigation(){
		// Look-and-feel type 0 opens IconNavigationActivity; any other value opens
		// IconNavigationFragment.
		if (CompanySettings.getInstance(this).getLookAndFeelType() == 0) {
			Intent intent = new Intent(getApplicationContext(),
					IconNavigationActivity.class);
			startActivity(intent);
		}
		else{
			Intent intent = new Intent(getApplicationContext(),
					IconNavigationFragment.class);
			startActivity(intent);	
			
		}
		
	}

	/**
	 * Returns 1 only when uploadCredentials(null) gives a non-zero result and the system setting
	 * then reads exactly "OK"; every other case gives 0.
	 */
	int initSetupConducted(){
		EmailCredentials ec = new EmailCredentials();
		
		int rec = ec.uploadCredentials(null);
		if (rec == 0)
			return 0;
		
		String setup = ec.getSystemSet();
		if (setup != null && setup.equals("OK"))
			return 1;
		return 0;
	}

	void resetList(){
		ArrayList<HashMap<String,String>> hmList = datasource.getRecordList();
		// The adapter keeps this same vector object, so clearing and refilling it below is what
		// the adapter reads. Example: 4 records give 4 entries of true, so every row starts
		// ticked.
		UploadAdapter liado = new UploadAdapter(this, R.layout.upload_list, hmList, processCB);
		processCB.clear();
		for (int i = 0; i < hmList.size(); i++){
			Boolean b = new Boolean(true);
			processCB.add(b);
		}
		setListAdapter(liado);
	}

	public void deleteData(){
		// Record i is paired with processCB entry i; after the deletions resetList reloads the
		// list and ticks every row again.
		List<Upload> records = datasource.getUploadRecords();
		for (int i = 0; i < records.size(); i++){
			if (processCB.get(i).booleanValue()){
				Upload ul = records.get(i);
				String objectsId = ul.getObjectsId();
				String name = ul.getName();
				datasource.deleteRecord(name, objectsId);
			}
		}
		
		resetList();		
	}

	/**
	 * Runs on the thread started from the menu, as it waits for the uploads; its dialogs and the
	 * rebuilt list are posted to the screen's thread.
	 */
	public void sendData(){
		
		// This runs on the sending thread, so the no-connection dialog is posted to the screen's
		// thread, and it is skipped if the screen is already destroyed.
		if (!ProbeEmail.isOnline(this)) {
			final String message = getResources().getString(
					R.string.dialog_no_connection_text);
			final String caption = getResources().getString(
					R.string.dialog_no_connection_caption);
			runOnUiThread(new Runnable() {
				public void run() {
					if (!isDestroyed()) {
						new StandardDialogA(UploadListInternet.this, caption, message, StandardDialogA.dlgTypeOk);
					}
				}
			});
			return;
		}
		
		List<Upload> records = datasource.getUploadRecords();
		
		// With no pending records the method returns before any upload and without rebuilding the
		// list.
		if(records.size() == 0)
			return;

		
		String  s = "";
		// Bulk payload shape: the opening tag and a newline, one line per record, then the closing
		// tag.
		s += "<BULKUPLOAD>\n";
		
		String res = "";
		// Holds the last line appended; it is non-empty once any ticked record reaches the append
		// step, and that decides whether the bulk upload runs.
		String recEnd = "";
		int i = 0;
		
		// Ids of records put in the bulk text, by type: the second pass skips them, and they are
		// deleted from the pending table after a successful bulk upload.
		Vector<String> notes = new Vector<String>();
		Vector<String> orders = new Vector<String>();
		Vector<String> stocks = new Vector<String>();
		Vector<String> accounts = new Vector<String>();
		Vector<String> transactions = new Vector<String>();
		Vector<String> contacts = new Vector<String>();
		Vector<String> tasks = new Vector<String>();
		Vector<String> payments = new Vector<String>();
		
		for (i = 0; i < records.size(); i++){
			if (processCB.get(i).booleanValue()){
				res = "";
				Upload ul = records.get(i);
				String name = ul.getName();
				String objectsId = ul.getObjectsId();
				if (name.equals("TASK")){
					TasksDataSource taskDS = new TasksDataSource(this);
					taskDS.open();
					Task task = taskDS.getRecordWithId(objectsId);
					if(task == null)
						continue;
					// The planner id becomes androidPrefix followed by the local id before the
					// task is serialised.
					res = SystemSetup.androidPrefix(this) + objectsId;
					task.setPlannerId(res);
					res = task.toString();
					taskDS.close();
					tasks.add(objectsId);
				}
				else if (name.equals("NOTE")){
					NotesDataSource notesDS = new NotesDataSource(this);
					notesDS.open();
					Note note = notesDS.getRecordWithId(objectsId);
					if(note == null)
						continue;
					res = SystemSetup.androidPrefix(this) + objectsId;
					note.setPlannerId(res);
					Vector<LinkedImage> linkedImages = note.getLinkedImages();
					String fileName = note.getImageFile();
					// Notes with linked images or an image file name are left out of the bulk
					// text; a skipped record adds nothing to the payload or to the id lists.
					if ((linkedImages != null && linkedImages.size() > 0) || fileName.length() > 0){
						res = "";
						continue;
					}
					res = note.toString();
					notesDS.close();
					notes.add(objectsId);
				}
				else if (name.equals("ORDER")){
					OrderDataSource orderDS = new OrderDataSource(this);
					orderDS.open();
					Order order = orderDS.getOrderWithId(objectsId);
					if(order == null)
						continue;
					String orderId = order.getOrderId();
					// The order id gets the same prefix, and the lines are loaded by objectsId so
					// they are serialised with the order.
					res = SystemSetup.androidPrefix(this) + orderId;
					order.setOrderId(res);
					OrderLineDataSource orderLineDS = new OrderLineDataSource(this);
					orderLineDS.open();
					order.setOrderLines(orderLineDS.getOrderLineList(objectsId));
					
					String fileName = order.getImageFile();
					// Orders with an image file stay out of the bulk text and are handled in the
					// image pass.
					if (fileName != null && fileName.length() > 0){
						res = "";
						continue;
					}	
					res = order.toString();
					orderLineDS.close();
					orderDS.close();
					orders.add(objectsId);
				}
				else if (name.equals("ACCOUNT")){
					AccountDataSource accountDS = new AccountDataSource(this);
					accountDS.open();
					Account account = accountDS.getAccountWithId(objectsId);
					if(account == null)
						continue;
					res = account.toString();
					accountDS.close();
					accounts.add(objectsId);
					
				}
				else if (name.equals("TRANSACTION")){
					TransactionDataSource transactionDS = new TransactionDataSource(this);
					transactionDS.open();
					// objectsId is used as an order id here; all transactions found are serialised
					// together as one journal record.
					Vector<Transaction> transactionsList = transactionDS.getTransactionsWithOrderId(objectsId);
					if(transactionsList == null)
						continue;
					res = Transaction.toJournalRecord(transactionsList);
					transactionDS.close();
					transactions.add(objectsId);
					
				}
				
				else if (name.equals("STOCK")){
					StockDataSource stockDS = new StockDataSource(this);
					stockDS.open();
					Stock stock = stockDS.getStockWithId(objectsId);
					if(stock == null)
						continue;
					String fileName = stock.getImageFile();
					if (fileName != null && fileName.length() > 0){
						res = "";
						continue;
					}
					
					res = stock.toString();
					stockDS.close();
					stocks.add(objectsId);
				}
				else if (name.equals("PAYMENT")){
					PaymentDataSource paymentDS = new PaymentDataSource(this);
					paymentDS.open();
					Payment payment = paymentDS.getPaymetWithId(objectsId);
					// A payment without an order id is skipped; otherwise its order id gets the
					// prefix.
					if (payment == null || payment.getOrderId() == null)
						continue;
					String orderId = payment.getOrderId();
					res = SystemSetup.androidPrefix(this) + orderId;
					payment.setOrderId(res);
					res = payment.toString();
					paymentDS.close();
					payments.add(objectsId);
				}
				else if (name.equals("CONTACT")){
					ContactDataSource contactDS = new ContactDataSource(this);
					contactDS.open();
					Contact contact = contactDS.getRecordWithId(objectsId);
					if (contact == null)
						continue;
					// The contact's numeric id with the prefix is stored in its comment field
					// before serialising.
					String contactId = Long.toString(contact.getId());
					res = SystemSetup.androidPrefix(this) + contactId;
					contact.setComment(res);
					res = contact.toString();
					contactDS.close();
					contacts.add(objectsId);
					
				}
				
				// Each record ends with a newline, so the bulk text holds one record per line.
				res = res + "\n";
				recEnd = res;
				s += res;
			}
		}
		
		res = "</BULKUPLOAD>";
		s += res;
		
        this.outputS = s;

        boolean bulkSent = false;
        // Started and joined below, so sendData waits for the result while the upload itself runs
        // on its own thread.
        Thread thread =  new Thread() {
			public void run() {
				uploaded = WebConnectUtils.uploadDataFile(outputS, UploadListInternet.this);
				}
			};

		try{


			if (recEnd.length() > 0){
        		thread.start();
        		thread.join();
        		// bulkSent stays false when no bulk upload ran, which keeps the deletion block at
        		// the end from running.
        		bulkSent = uploaded;
			
			}

			LinkedImageDataSource liDataSource = new LinkedImageDataSource(this);
			liDataSource.open();
			try {
				// Records with attached images are uploaded one at a time
				for (i = 0; i < records.size(); i++){
					if (processCB.get(i).booleanValue()){
						Upload ul = records.get(i);
						String name = ul.getName();
						String objectsId = ul.getObjectsId();
						File file = null;
						if (name.equals("NOTE")){
							// Notes already sent in the bulk text are not sent again.
							if (notes.contains(objectsId))
								continue;
							NotesDataSource notesDS = new NotesDataSource(this);
							notesDS.open();
							Note note = notesDS.getRecordWithId(objectsId);
							if(note == null)
								continue;
							res = SystemSetup.androidPrefix(this) + objectsId;
							note.setPlannerId(res);
							// Linked images are read from LinkedImageDataSource by id and type
							// here, not from the note object.
							Vector<LinkedImage> linkedImages = liDataSource.getLinkedImageList(objectsId, name);
							if (linkedImages != null && linkedImages.size() > 0){
								res = "";
								// Each existing image overwrites res and file, and each missing
								// one sets file to null, so only one upload follows per note,
								// using what the last image left; res stays empty and nothing is
								// sent when no image exists.
								for (LinkedImage li: linkedImages){
									file = new File(li.getFileName());
									if (!file.exists()){
										file = null;
										continue;
									}
									// The note type is set to "Photo album" before serialising.
									note.setType("Photo album");
									res = note.toString();
									// Single-record payloads are wrapped in their own tags, with
									// no newline.
									res = "<BULKUPLOAD>" + res + "</BULKUPLOAD>";
								}
							}
							else {
								// In this pass a note without linked images is not sent, even if
								// it names an image file.
								notesDS.close();
								continue;
							}

							notesDS.close();
						}
						else if (name.equals("STOCK")){
							if (stocks.contains(objectsId))
								continue;
							StockDataSource stockDS = new StockDataSource(this);
							stockDS.open();
							Stock stock = stockDS.getStockWithId(objectsId);
							if(stock == null)
								continue;
							Vector<LinkedImage> linkedImages = liDataSource.getLinkedImageList(objectsId, name);
							if (linkedImages != null && linkedImages.size() > 0){
								res = "";
								// Same as for notes: one upload per stock, using what the last
								// image in the list left.
								for (LinkedImage li: linkedImages){
									file = new File(li.getFileName());
									if (!file.exists()){
										file = null;
										continue;
									}
									res = stock.toString();
									res = "<BULKUPLOAD>" + res + "</BULKUPLOAD>";
								}
							}
							else {
								stockDS.close();
								continue;
							}

							stockDS.close();
						}
						else if (name.equals("ORDER")){
							if (orders.contains(objectsId))
								continue;
							OrderDataSource orderDS = new OrderDataSource(this);
							orderDS.open();
							Order order = orderDS.getOrderWithId(objectsId);
							if(order == null)
								continue;
							String orderId = order.getOrderId();
							res = SystemSetup.androidPrefix(this) + orderId;
							order.setOrderId(res);
							OrderLineDataSource orderLineDS = new OrderLineDataSource(this);
							orderLineDS.open();
							order.setOrderLines(orderLineDS.getOrderLineList(objectsId));
						
							String fileName = order.getImageFile();
							if (fileName != null && fileName.length() > 0){
								// Order images are looked up by file name in imageOrderDir; a
								// missing file leaves the order unsent.
								String imageDir = SystemUtils.imageOrderDir(this);
								file = new File(imageDir,fileName);
								if(!file.exists()){
									continue;
								}
								res = order.toString();
								res = "<BULKUPLOAD>" + res + "</BULKUPLOAD>";
							}
							else {
								// Orders without an image file send nothing in this pass.
								res = "";
							}
						
							orderLineDS.close();
							orderDS.close();
						}
						else {
							// Other record types have nothing to send in this pass.
							res = "";
						}
					
						if (res.length() > 0){
							// Both fields are set before the thread starts, and Thread.start makes
							// them visible to it.
							outputS = res;
							fileS = file;
        					Thread thread3 =  new Thread() {
        						public void run() {
        							uploaded = WebConnectUtils.uploadDataWithImage(outputS, fileS, UploadListInternet.this);
        							}
        						};
        						
        					thread3.start();
        					// Waiting here sends the records one after another, each with its own
        					// result in uploaded.
        					thread3.join();
							// The pending record is removed once its upload went through.
							if (uploaded)
								datasource.deleteRecord(name, objectsId);
						}
					}
				}
					liDataSource.close();
			}
			catch(Exception e){
				final String message = getResources().getString(
						R.string.dialog_performance_limit_text);
				final String caption = getResources().getString(
						R.string.dialog_performance_limit_caption);
				runOnUiThread(new Runnable() {
					public void run() {
						if (!isDestroyed()) {
							new StandardDialogA(UploadListInternet.this, caption, message, StandardDialogA.dlgTypeOk);
						}
					}
				});
				
			}
		}
		catch(Exception e){
			final String message = getResources().getString(
					R.string.dialog_performance_limit_text);
			final String caption = getResources().getString(
					R.string.dialog_performance_limit_caption);
			runOnUiThread(new Runnable() {
				public void run() {
					if (!isDestroyed()) {
						new StandardDialogA(UploadListInternet.this, caption, message, StandardDialogA.dlgTypeOk);
					}
				}
			});
			
		}
		// The list is rebuilt on the screen's thread.
		Runnable reset = new Runnable() {
			public void run() {
				resetList();
			}
		};
		// Records gathered in the first pass are removed here once the server took the bulk upload.
		if (!bulkSent) {
			runOnUiThread(reset);
			return;
		}
		// These deletions run on the sending thread through the shared data source; the list
		// rebuild is posted only afterwards.
		for (String orderId: orders )
			datasource.deleteRecord("ORDER",orderId);

		for (String noteId: notes )
			datasource.deleteRecord("NOTE",noteId);

		for (String stockId: stocks )
			datasource.deleteRecord("STOCK",stockId);

		for (String accountId: accounts )
			datasource.deleteRecord("ACCOUNT",accountId);
		for (String contactId: contacts )
			datasource.deleteRecord("CONTACT",contactId);

		for (String transactionId: transactions )
			datasource.deleteRecord("TRANSACTION",transactionId);

		for (String taskId: tasks )
			datasource.deleteRecord("TASK",taskId);

		for (String paymentId: payments )
			datasource.deleteRecord("PAYMENT",paymentId);

		runOnUiThread(reset);
	
	}

	/**
	 * Returns the screen most recently created, or null before any onCreate.
	 */
	public static UploadListInternet getInstance() {
		return instance;
	}

	public static void setInstance(UploadListInternet instance) {
		UploadListInternet.instance = instance;
	}

	

}
