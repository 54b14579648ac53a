/*
 * Lets the user link Dropbox, pick local report files to upload, and export or import a full data
 * backup file named data.csv. onCreate loads localized texts into static fields and binds views;
 * onPostCreate and onResume check the link and fill list with the pdf and csv files in
 * ProcessReport.dirName (data.csv excluded), resetting processCB to one true flag per entry. list
 * and processCB share index positions, and the upload and delete actions act only on entries whose
 * flag is true. The refresh menu offers export, which writes the tables to data.csv and uploads
 * it, or import, which downloads data.csv and hands it to DropboxService.processDownload.
 */
package com.sybedex.vbuspro.dropbox;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.core.DbxOAuth1AccessToken;
import com.dropbox.core.android.Auth;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.dropbox.utilv2.DownloadFileTask;
import com.sybedex.vbuspro.dropbox.utilv2.DropboxActivity;
import com.sybedex.vbuspro.dropbox.utilv2.DropboxClientFactory;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.HouseKeepingUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.view.Help;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Uploads generated documents and full data backups to Dropbox and
 * restores data from there.
 */

public class DropboxActivityA extends DropboxActivity {

	/**
	 * Request code checked in onActivityResult to recognise the result of the Dropbox link flow.
	 */
	private static final int REQUEST_LINK_TO_DBX = 0;

	private Button mLinkButton;
	private LinearLayout mTestOutput;
	TextView infoText;
	TextView infoText0;	
	TextView infoLine;
	ImageView uploadImageIcon0;
	TableLayout infoTable0;
	TableLayout infoTable1;
	TableLayout connectTable;
	
	/**
	 * Default texts; onCreate overwrites these static fields with localized resource strings, so
	 * the value is shared by every instance.
	 */
	public static String instructions = "All the created documents (Invoices, Reports, etc.) can be uploded to PC using Dropbox server. Check HELP for more details.\n\nNote, unless you taped on Trash icon, "
			+ "all the reports generated while you were trying the system will be uploaded to Dropbox server.";
	public static String    serverConnectS = "Server connect";
	public static String    uploadDocumentsS = "Upload Documents";
    public static String    uploadConductedS = "OPERATION STARTED AND WILL BE CONDUCTED AS REQUESTED";
    public static String    downloadConductedS =  "OPERATION STARTED AND WILL BE CONDUCTED AS REQUESTED";
    public static String    noReportsToUploadS =  "NO REPORTS TO UPLOAD";
    public static String    filesUploadedS =  "FILES UPLODED TO DROPBOX SERVER";	
    public static String    noNewDocumentsS =  "NO NEW  UPLOAD";    
    public static String    uploadToConductS = "DOCUMENTS TO UPLOAD TO DROPBOX SERVER";
    protected Menu menu;
	/**
	 * One flag per entry of list at the same index; entries whose flag is false are skipped by
	 * doDropboxTest and deleteData.
	 */
	Vector<Boolean> processCB = new Vector<Boolean>();    
    /**
     * Each entry holds a report file name under the key "attribute".
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        
	/**
	 * Keeps the menu so resetMenu and resetMenuPlain can change its items later; both read this
	 * field, so they need this method to have run first.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		int menuId = R.menu.shortmenu_send_list_short;
		inflater.inflate(menuId, menu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * With disableL false the mail, delete and refresh items are hidden and disabled; with true
	 * they are shown and enabled.
	 */
	public boolean resetMenu(boolean disableL) {
		
		DropboxService.getInstance();

  	    MenuItem mail = menu.findItem(R.id.mail);
  	    MenuItem delete = menu.findItem(R.id.delete);
  	    MenuItem list = menu.findItem(R.id.refresh);
  	    
  	    if(!disableL) {
  	    	mail.setVisible(false);
  	    	mail.setEnabled(false);
  	    	delete.setVisible(false);
  	    	delete.setEnabled(false);
  	    	list.setVisible(false);
  	    	list.setEnabled(false);	    	
  	    } else {
  	    	mail.setVisible(true);
  	    	mail.setEnabled(true);
  	    	delete.setVisible(true);
  	    	delete.setEnabled(true);
  	    	list.setVisible(true);
  	    	list.setEnabled(true);	    		    	
  	    }
  	    resetMenuItems();
	    return super.onPrepareOptionsMenu(menu);			
	}
	
	/**
	 * Shows and enables the mail, delete and refresh items, the same result as resetMenu(true).
	 */
	public boolean resetMenuPlain() {
  	   
  	    MenuItem mail = menu.findItem(R.id.mail);    	    	
    	    mail.setVisible(true);
    	    mail.setEnabled(true);

    	    MenuItem delete = menu.findItem(R.id.delete);
    	    delete.setVisible(true);
    	    delete.setEnabled(true);

  	    MenuItem list = menu.findItem(R.id.refresh);
  	   
    	    list.setVisible(true);
    	    list.setEnabled(true);	    	
    	    
  	    resetMenuItems();
	    return super.onPrepareOptionsMenu(menu);			
	}
	
	
	/**
	 * mail uploads the checked files, refresh opens the export/import choice, delete removes the
	 * checked local files, and home opens navigation and closes this screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		
		case R.id.mail:
			doDropboxTest();
			break;
				
		case R.id.refresh:
			doDropboxRefresh();
			break;

		case R.id.delete:
			deleteData();
			break;						
	
		case R.id.home:
			openNavigation();	
			finish();
			break;
		}		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The static texts are replaced before the layout is shown so that every later message
		// uses the localized strings.
		instructions = getResources().getString(R.string.connection_dropbox_istructions);
		serverConnectS = getResources().getString(R.string.connection_dropbox_button);
		uploadDocumentsS = getResources().getString(R.string.dropbox_button_upload);
		uploadConductedS = getResources().getString(R.string.operation_started);
		downloadConductedS =  getResources().getString(R.string.operation_started);
		noReportsToUploadS = getResources().getString(R.string.dropbox_no_reports);
		filesUploadedS = getResources().getString(R.string.dropbox_files_uploaded);
		noNewDocumentsS = getResources().getString(R.string.dropbox_no_new_documents);
		uploadToConductS = getResources().getString(R.string.ducuments_to_upload);
		setContentView(R.layout.activity_hello_dropbox);		
		
		list = new ArrayList<HashMap<String, String>>();
		mLinkButton = (Button) findViewById(R.id.link_button);
		infoLine = (TextView) findViewById(R.id.infoLine);
		infoText = (TextView) findViewById(R.id.infoText);
		infoText0 = (TextView) findViewById(R.id.infoText0);
		infoTable0 = (TableLayout)findViewById(R.id.infoTable0);
		infoTable1 = (TableLayout)findViewById(R.id.infoTable1);
		
		connectTable = (TableLayout)findViewById(R.id.connectTable);
		uploadImageIcon0 = (ImageView)findViewById(R.id.uploadImageIcon);
		// Returns false so the touch event is not consumed.
		uploadImageIcon0.setOnTouchListener(new View.OnTouchListener() {				
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			   ViewUtils.openWebsite(DropboxActivityA.this,"https://www.dropbox.com/");
			   return false;
			 }
		});		

		// Once linked, the same button uploads the checked files; before that it starts linking.
		mLinkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DropboxService.hasLinkToDropbox()) {
					doDropboxTest();
				} else {
					onClickLinkToDropbox();
				}
			}
		});

		
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Help.class);
				intent.putExtra("attribute", "help.html");
				intent.putExtra("value", getResources().getString(R.string.help));
				intent.putExtra("value_1", "helpAndr.html#BackupDropbox");
				intent.putExtra("value_2", "#BackupGoogleDrive");
				startActivity(intent);				
			}
		});		
		
		
		animation();
	}
	
	
	/**
	 * When linked, hides the connect table, lists the report files and shows the menu items;
	 * otherwise clears the info text and hides them. Any exception is only logged.
	 */
	void checkLinkToDripbox() {
		try {
			if(DropboxService.hasLinkToDropbox(this)) {
				TableLayout connectTable = (TableLayout)findViewById(R.id.connectTable);
				connectTable.setVisibility(View.GONE);
				
				infoText0.setText(uploadToConductS);
				dispalyFileList();
				resetMenuPlain();
			} else {
				infoText0.setText("");
				resetMenu(false);						
			}
		} catch (Exception e) {
			Log.e("SEND", SystemUtils.dumpException(e));						
		}  	
	}
	
	
	/**
	 * Does nothing when animation is turned off in company settings.
	 */
	protected void animation() { 
		if(!CompanySettings.getInstance(this).isAnimated() ) {
					return;
		}
		
		Animation animationBlink = AnimationUtils.loadAnimation(this, R.anim.baranimation);
		TextView d = (TextView)findViewById(R.id.dummy);
		d.startAnimation(animationBlink);
	}
		
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// Runs after creation, when the views bound in onCreate exist.
		checkLinkToDripbox();
	}	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refills the list on every return to the screen, so all flags become true again and
		// earlier unchecking is lost.
		if (hasToken()) {
			connectTable.setVisibility(View.GONE);

			infoText0.setText(uploadToConductS);
			dispalyFileList();
			resetMenuPlain();
		} else {
			infoText0.setText("");
		}
	}
	
	
	@Override
	protected void loadData() {
		DropboxService.loadData();
	}		

	/**
	 * Hides the instructions table and turns the button into the upload action.
	 */
	private void showLinkedView() {
		infoTable0.setVisibility(View.GONE);
		infoText.setText("");
		mLinkButton.setText(uploadDocumentsS);
	}

	/**
	 * Shows the instructions and turns the button into the connect action.
	 */
	private void showUnlinkedView() {
		infoTable0.setVisibility(View.VISIBLE);
		infoText.setText(instructions);	
		mLinkButton.setText(serverConnectS);
	}
	
	
	/**
	 * Does nothing when already linked; otherwise starts linking and stores the regular-backup
	 * choice.
	 */
	public void onClickLinkToDropbox() {
		if(DropboxService.hasLinkToDropbox(this)) {
			return;
		}
		
		DropboxService.linkToDropbox(this);
		saveSetting();			
	}

    /**
     * If the checkbox is not in the layout, nothing is saved. Otherwise "1" or "0" is written
     * under REGULAR_BACKUP_DROPBOX, and only "1" triggers regularBackupDropbox.
     */
    void saveSetting() {
        CheckBox cb = (CheckBox)findViewById(R.id.regularBackupRB);
        if (cb == null) return;
        String setting = "0";
        if(cb.isChecked()) {
        	setting = "1";
        }
        SettingsDataSource ds = new SettingsDataSource(this);
        ds.open();
        ds.writeRecord("REGULAR_BACKUP_DROPBOX", setting);
        ds.close();
        if(setting.equals("1")) {
        	HouseKeepingUtils.regularBackupDropbox(this, -1L);
        }

    }	
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_LINK_TO_DBX) {
			// RESULT_OK and RESULT_FIRST_USER both count as a successful link; any other code
			// leaves the screen unchanged.
			if (resultCode == RESULT_OK || resultCode == RESULT_FIRST_USER) {
				doDropboxTest();
				resetMenuPlain();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	/**
	 * Uploads the checked entries that are files ending in pdf or csv and are not data.csv. The
	 * names handed over without an exception replace list, so the view then shows only those. For
	 * example, with [a.pdf checked, b.csv unchecked], list becomes [a.pdf] and the files-uploaded
	 * message is shown.
	 */
	void doDropboxTest() { 
		
		ListView lv = (ListView)findViewById(R.id.label);
		      
		infoLine.setVisibility(View.VISIBLE);
		lv.setVisibility(View.VISIBLE);	  
		infoText0.setText(uploadConductedS);			
	
			
			ArrayList<HashMap<String, String>> list1 = new ArrayList<HashMap<String, String>>();
		    File dirF = new File(ProcessReport.dirName);

		    // Without a report directory, only a message is shown and list is left unchanged.
		    if(!dirF.exists()){
		    	infoLine.setText(noReportsToUploadS);
		    	return;
		    }
			
		    dirF.listFiles();
		    
		    for(int i = 0 ; i < list.size(); i++) {
		    	if(!processCB.get(i)) {
		    		continue;
		    	}
		    	
		    	String name = list.get(i).get("attribute");
		    	File f = new File(ProcessReport.dirName, name);
		    	
		    	if (f.isDirectory()){
		    		continue;
		    	}

		    	// The suffix test has no dot, so any name ending in those letters passes.
		    	if( (!f.getName().endsWith("pdf")) && (!f.getName().endsWith("csv"))) {
		    		continue;	
		    	}
		    	
		    	if(f.getName().equals("data.csv")){
		    		continue;	
		    	}
				try {
					String fileName = f.getName();
					String mimeType = DropboxService.getType(fileName);
					DropboxService.verifyAndCreateFile(this, fileName, mimeType, true);

			    	HashMap<String, String> item = new HashMap<String, String>();
			    	item.put("attribute", f.getName());
			    	list1.add(item);
				} catch (Exception e) {
					Log.e("SEND", SystemUtils.dumpException(e));
				}
		    	
		    }
	
			// The result list is shown through DropboxAdapter, which receives no flag vector.
			list = list1; 
			if(list.size() > 0) {
				infoLine.setText(filesUploadedS);
			} else {
				infoLine.setText(noNewDocumentsS);				
			}
			

		ListAdapter adapter = new DropboxAdapter(this, list);
		lv.setAdapter(adapter);		
	}
	

	
	/**
	 * With no stored token, it shows the Dropbox activities and starts OAuth2 authentication, then
	 * returns. Otherwise it takes the first token, using the secret of an OAuth1 token or the
	 * value itself as a String, and passes it to testUpload, whose exceptions are only printed.
	 */
	void connectDropbox() {
		Object accessToken = null;

		List<Object>  tokens = getTokensFromSyncAPI();
		if(tokens.size() == 0) {
			showDropboxActivities(this);
			Auth.startOAuth2Authentication(this, "suvmpcawdbhw44q");
			return;
		} else {
		   accessToken = tokens.get(0);
			 
			String loadedToken = null;
	        if (accessToken instanceof DbxOAuth1AccessToken) {
	        	loadedToken = ((DbxOAuth1AccessToken)accessToken).getSecret(); 
	        } else {
	        	loadedToken = (String)accessToken;
	        }


			try {
				testUpload(loadedToken);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	
	/**
	 * Creates the three folders in order; the first failure throws, so the later folders are not
	 * attempted.
	 */
	boolean setupDbxDirStructure() throws Exception {

		String [] ds = {"MONEY", REPORTS, NOTES};

		for(int i = 0 ; i < ds.length; i++){
			boolean result = false;
			result = setupDbxDir(ds[i]);
			if(!result){
				throw new Exception();
			}
		}
		return true;
	}

	/**
	 * Returns true only when createDir completed without throwing.
	 */
	boolean setupDbxDir(String dirName) {
		boolean result = false;

		try {
			String dir = dirName;
			DropboxService.createDir(dir);
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}



	void doDropboxRefresh() {
		infoText0.setText("");	
		
		// Only two options are shown: index 0 exports and index 1 imports.
		String[] options = new String[2];
		
		String menuOption1 = getResources().getString(R.string.dialog_export_dropbox_caption);
		String menuOption2 = getResources().getString(R.string.dialog_import_dropbox_caption);
		getResources().getString(R.string.dialog_merge_dropbox_caption);
		options[0] = menuOption1;
        options[1] = menuOption2;
		
       AlertDialog.Builder builder = new AlertDialog.Builder(this);
       builder.setTitle(getResources().getString(R.string.connection_dropbox));
       builder.setItems(options, new DialogInterface.OnClickListener() {
       
       // which is the index of the chosen option.
       public void onClick(DialogInterface dialog, int which) {
               switch (which) {
               case 0:
		    		doDropboxUpload();                   
                       break;

               case 1:
              	 doDropboxDownload(0);
                       break;
                       
               case 2:
              	 doDropboxDownload(1);
                       break;                       
               }
           }
       });
       AlertDialog alert = builder.create();
              alert.show();	
	}

	/**
	 * Downloads data.csv asynchronously; on completion, the local data.csv in the report directory
	 * and whatToDo (0 from the import option) go to processDownload. Errors are dumped and shown
	 * as a short toast.
	 */
	void doDropboxDownload(final int whatToDo) {			

		infoText0.setText(downloadConductedS);
		final File file = new File(ProcessReport.dirName, "data.csv");
		final DropboxActivityA context = this;

		new DownloadFileTask(DropboxActivityA.this, DropboxClientFactory.getClient(),
					new DownloadFileTask.Callback() {
						@Override
						public void onDownloadComplete(File result) {
							DropboxService.processDownload(context, whatToDo, file);
						}

						@Override
						public void onError(Exception e) {
							SystemUtils.dumpException(e, true);
							Toast.makeText(DropboxActivityA.this, "An error has occurred", Toast.LENGTH_SHORT).show();
						}
					}).execute("data.csv");

	}

	
	
	/**
	 * Hides the file list; if not linked, it starts linking instead of uploading. Otherwise it
	 * rebuilds data.csv and uploads it, logging any failure.
	 */
	void doDropboxUpload() { 
		
		infoLine.setVisibility(View.GONE);
		ListView lv = (ListView)findViewById(R.id.label);
		lv.setVisibility(View.GONE);	  

		if(DropboxService.hasLinkToDropbox()) {
			infoText0.setText(uploadConductedS);			
		}
		
		if(!DropboxService.hasLinkToDropbox(this)) {
			onClickLinkToDropbox();
		} else {

		   createFullBackup();
	    		
		   File file = new File(ProcessReport.dirName, "data.csv");
		    try {
		    	DropboxService.uploadFile(this, file.getAbsolutePath(), "", true);
			} catch (Exception e) {
				Log.e("SEND", SystemUtils.dumpException(e));
			}
		}
	}	
	
	
	void recoverData(){
		Utils.recoverData(this);				
	}
	
	void mergeData() {
		Utils.mergeData(this);
	}
		
	
	/**
	 * Ensures the report directory exists and deletes any old data.csv so the export starts from a
	 * new file. It then passes seventeen table names, in this order, to exportTableToCSV.
	 */
	void createFullBackup(){
		
		File dirF = new File(ProcessReport.dirName);

		if(!dirF.exists()){
			dirF.mkdirs();
		}
		File file = new File(ProcessReport.dirName, "data.csv");
		
		if(file.exists()){
			file.delete();
			file = new File(ProcessReport.dirName, "data.csv");
		}

        Vector<String> tableNames = new Vector<String>();
        tableNames.add("orders");
        tableNames.add("orderLine");
        tableNames.add("stock");
        tableNames.add("contacts");
        tableNames.add("payments");
        tableNames.add("transactions");
        tableNames.add("account");
        tableNames.add("category");
        tableNames.add("message");
        tableNames.add("image");
        tableNames.add("notes");
        tableNames.add("tasks");
        tableNames.add("tax");
        tableNames.add("stockAmounts");
        tableNames.add("stockPrice");
        tableNames.add("company");
        tableNames.add("scheduledPayment");

        Utils.exportTableToCSV(tableNames, file, this);		
		}


	/**
	 * Rebuilds list from the report directory with the same filter as the upload loop, then
	 * refills processCB with true for each entry. The adapter gets the same vector object before
	 * it is refilled. For example, a.pdf, b.csv, data.csv, c.txt and a subfolder give list [a.pdf,
	 * b.csv] and flags [true, true]; the order follows listFiles.
	 */
	void dispalyFileList() {
		list.clear();
			
	    File dirF = new File(ProcessReport.dirName);

	    if(!dirF.exists()){
	    	infoLine.setText(noReportsToUploadS);
	    	return;
	    }

	    File[] files = dirF.listFiles();
	    
	    for (File f : files) {
	    	if (f.isDirectory()){
	    		continue;
	    	}

	    	if( (!f.getName().endsWith("pdf")) && (!f.getName().endsWith("csv"))) {
	    		continue;	
	    	}
	    	
	    	if(f.getName().equals("data.csv")){
	    		continue;	
	    	}
	    	
	    	HashMap<String, String> item = new HashMap<String, String>();
	    	item.put("attribute", f.getName());
	    	list.add(item);
	    }
	    

		ListView lv = (ListView)findViewById(R.id.label);
     
		Context context = this;		
		ListAdapter adapter = new DropboxUploadAdapter(this, list, processCB);
		
		processCB.clear();
		for(int i = 0 ; i < list.size(); i++) {
			processCB.add(true);
		}

		lv.setAdapter(adapter);		
	}

	/**
	 * Same rebuild as dispalyFileList, used after deletion so that list and processCB again match
	 * the files on disk.
	 */
	void resetList(){
		
		list.clear();
	    File dirF = new File(ProcessReport.dirName);

	    if(!dirF.exists()){
	    	infoLine.setText(noReportsToUploadS);
	    	return;
	    }
    
		File[] files = dirF.listFiles();
	    
		for (File f : files) {
		    	if (f.isDirectory()){
		    		continue;
		    	}

		    	if( (!f.getName().endsWith("pdf")) && (!f.getName().endsWith("csv"))) {
		    		continue;	
		    	}
		    	
		    	if(f.getName().equals("data.csv")){
		    		continue;	
		    	}
		    	
		    	HashMap<String, String> item = new HashMap<String, String>();
		    	item.put("attribute", f.getName());
		    	list.add(item);
		}
	    
	    
			Context context = this;		
		ListAdapter adapter = new DropboxUploadAdapter(this, list, processCB);
		
		processCB.clear();
		for(int i = 0 ; i < list.size(); i++) {
			processCB.add(true);
		}
	
		ListView lv = (ListView)findViewById(R.id.label);
		lv.setAdapter(adapter);		
			  
	}
	
	
	/**
	 * Deletes the checked regular files, then rebuilds the list, which also sets every flag back
	 * to true.
	 */
	public void deleteData(){
		
	    for(int i = 0 ; i < list.size(); i++) {
	    	if(!processCB.get(i)) {
	    		continue;
	    	}
	    	
	    	String name = list.get(i).get("attribute");
	    	
	    	File f1 = new File(ProcessReport.dirName, name);
	    	
	    	if (f1.exists() && !f1.isDirectory()){
	    		f1.delete();
	    	}
		    
	    }	
 
		resetList();
	}

	
	/**
	 * Asks for confirmation; only Yes deletes the reports.
	 */
	void deleteReports() {
		
		String caption = getResources().getString(R.string.dialog_delete_reports_caption);
		String text = getResources().getString(R.string.dialog_delete_reports_text);
		new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo){
			
			@Override 
			protected void clickedYes(){
				DropboxActivityA.this.deleteExistingReports();
			}
			
			@Override
			protected void clickedNo(){
				dialog.dismiss();
			}
		};
		
	}
	
	/**
	 * Deletes every pdf and csv file in the report directory, unlike the list code this includes
	 * data.csv, and leaves subfolders alone.
	 */
	void deleteExistingReports(){
		    File dirF = new File(ProcessReport.dirName);

		    if(!dirF.exists()){
		    	return;
		    }

		    File[] files = dirF.listFiles();
		    
		    for (File f : files) {
		    	if (f.isDirectory()){
		    		continue;
		    	}

		    	if( (!f.getName().endsWith("pdf")) && (!f.getName().endsWith("csv"))) {
		    		continue;	
		    	}
		    	
		    	f.delete();
		    }	
	}

	/**
	 * Background task that shows a wait dialog, links, fetches data.csv, then recovers data for
	 * type 0 or merges it for type 1. Other types only fetch the file. Errors are logged and the
	 * result is always true.
	 */
	class UploadToDb extends AsyncTask<String, Void, Boolean> {

		private DropboxActivityA activity;
		private int type;
		private ProgressDialog dialog;

		public UploadToDb(DropboxActivityA activity, int type) {
			this.activity = activity;
			this.type = type;
			dialog = new ProgressDialog(activity);
		}

		/** progress dialog to show user that the backup is processing. */

		@Override
		protected void onPreExecute() {
			String caption = activity.getResources().getString(R.string.dialog_wait_caption);
			dialog.setMessage("   " + caption + "   ");
			dialog.show();
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);

			// Dismisses only a dialog that is still showing.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected Boolean doInBackground(String... args) {

			// Everything below runs only when linkToDropbox returns true.
			if(DropboxService.linkToDropbox(this.activity)) {
				final File file = new File(ProcessReport.dirName, "data.csv");
				
				try {
					DropboxService.verifyAndCreateFile(activity, file.getAbsolutePath(), ".", true);
					
					if(type == 0) {				
						Utils.recoverData(activity);
					} else if(type == 1) {
						Utils.mergeData(activity);					
					} 
				} catch (Exception e) {
					Log.e("SEND", SystemUtils.dumpException(e));
				}
			} 

			return true; 
		}
	}	
	
}
