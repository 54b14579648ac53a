/*
 * Lists the PDF and CSV reports in the report directory, uploads the checked ones to Google Drive,
 * backs up or restores data.csv there, and deletes local reports. Each onResume checks the Drive
 * link: when linked it hides the connect panel, fills list with one entry per report and processCB
 * with one true flag per entry, and shows the menu items. The menu and link button then call the
 * upload, refresh and delete methods, which all read list and processCB by the same index. An
 * unlinked upload starts linking, and a successful link result leads back into the upload through
 * onActivityResult.
 */
package com.sybedex.vbuspro.googledrive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.dropbox.DropboxService;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.view.Help;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class GoogleDriveActivityA extends BaseDemoActivity  {

	TableLayout connectTable;
	TextView infoLine;
	TextView infoText;
	TextView infoText0;
	TableLayout infoTable0;
	TableLayout infoTable1;
	/**
	 * Default English texts; onCreate overwrites these statics with localized resources, so the
	 * defaults only show if read before any instance was created.
	 */
	public static String instructions = "All the created documents (Invoices, Reports, etc.) can be uploded to PC using GoogleDrive server. Check HELP "
			+ "for more details.\n\nNote, unless you taped on Trash icon, all the reports generated while you were trying the system "
			+ "will be uploaded to GoogleDrive server.";
	public static String uploadDocumentsS = "Upload Documents";
	public static String serverConnectS = "Server connect";
	public static String downloadConductedS = "OPERATION STARTED AND WILL BE CONDUCTED AS REQUESTED";
	public static String uploadConductedS = "OPERATION STARTED AND WILL BE CONDUCTED AS REQUESTED";
	ImageView uploadImageIcon0;
	public static String noReportsToUploadS = "NO REPORTS TO UPLOAD";
	public static String filesUploadedS = "FILES UPLODED TO GOOGLE DRIVE";
	public static String noNewDocumentsS = "NO NEW  UPLOAD";
	public static String uploadToConductS = "DOCUMENTS TO UPLOAD TO GOOGLE DRIVE";

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.shortmenu_send_list_short, menu);
		// The menu is kept so resetMenu and resetMenuPlain can toggle its items later; both
		// dereference it, so they need this method to have run first.
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	protected Menu menu;
	



	
	/**
	 * Shows and enables the mail, delete and refresh items when link is true, or hides and
	 * disables all three when false. It then runs the base class item reset and returns the base
	 * onPrepareOptionsMenu result.
	 */
	public boolean resetMenu(boolean link) {
		GoogleDriveService.getInstance();

		MenuItem item2 = menu.findItem(R.id.mail);
		MenuItem item3 = menu.findItem(R.id.delete);
		MenuItem item4 = menu.findItem(R.id.refresh);

		if(!link){
			item2.setVisible(false);
			item2.setEnabled(false);
			item3.setVisible(false);
			item3.setEnabled(false);
			item4.setVisible(false);
			item4.setEnabled(false);
		} else {
			item2.setVisible(true);
			item2.setEnabled(true);
			item3.setVisible(true);
			item3.setEnabled(true);
			item4.setVisible(true);
			item4.setEnabled(true);
		}

		resetMenuItems();

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Same as resetMenu(true): used once the Drive link is known to exist.
	 */
	public boolean resetMenuPlain() {

		
		MenuItem item2 = menu.findItem(R.id.mail);
		item2.setVisible(true);
		item2.setEnabled(true);
		MenuItem item3 = menu.findItem(R.id.delete);
		item3.setVisible(true);
		item3.setEnabled(true);
		MenuItem item4 = menu.findItem(R.id.refresh);
		item4.setVisible(true);
		item4.setEnabled(true);
		resetMenuItems();
		
		return super.onPrepareOptionsMenu(menu);
	}
	


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Delete removes the checked local files, refresh opens the export/import chooser, and
		// mail uploads the checked reports.
		case R.id.delete:
			deleteData();
			break;
		case R.id.refresh:
			doGoogleDriveRefresh();
			break;
		case R.id.mail:
			doGoogleDriveTest();
			break;

		// Opens navigation and closes this screen; the event still goes on to the superclass
		// below.
		case R.id.home:
			openNavigation();
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Checkbox state parallel to list: processCB.get(x) tells whether list entry x is selected.
	 * Both are rebuilt together in dispalyFileList and resetList.
	 */
	Vector<Boolean> processCB = new Vector<Boolean>();
	/**
	 * Each entry maps the key "attribute" to a bare file name inside ProcessReport.dirName.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Localized texts replace the static defaults before any view uses them; both "operation
		// started" strings come from the same resource.
		instructions = getResources().getString(R.string.connection_dropbox_istructions);
		serverConnectS = getResources().getString(R.string.connection_dropbox_button);
		uploadDocumentsS = getResources().getString(R.string.dropbox_button_upload);
		uploadConductedS = getResources().getString(R.string.operation_started);
		downloadConductedS = getResources().getString(R.string.operation_started);
		noReportsToUploadS =getResources().getString( R.string.dropbox_no_reports);
		filesUploadedS = getResources().getString(R.string.dropbox_files_uploaded_gdrive);
		noNewDocumentsS = getResources().getString(R.string.dropbox_no_new_documents);
		uploadToConductS = getResources().getString(R.string.ducuments_to_upload_gdrive);

		setContentView(R.layout.activity_hello_gdrive);

		list = new ArrayList<HashMap<String, String>>();
		mLinkButton = (Button) findViewById(R.id.link_button);
		infoLine = (TextView)findViewById(R.id.infoLine);
		infoText = (TextView)findViewById(R.id.infoText);
		infoText0 = (TextView)findViewById(R.id.infoText0);
		infoTable0 = (TableLayout)findViewById(R.id.infoTable0);
		infoTable1 = (TableLayout)findViewById(R.id.infoTable1);
		connectTable = (TableLayout)findViewById(R.id.connectTable);
		uploadImageIcon0 = (ImageView)findViewById(R.id.uploadImageIcon0);

		mLinkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A linked account uploads the checked reports directly; otherwise the click
				// starts the link flow instead.
				boolean linked = GoogleDriveService.hasLinkToGoogleDrive();

				if(linked)
					doGoogleDriveTest();
				else
					onClickLinkToGoogleDrive();
			}
		});

		ImageView helpView = (ImageView)findViewById(R.id.imageView);
		helpView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Help is opened at the Google Drive backup anchor of the help page.
				Intent intent = new Intent(getApplicationContext(), Help.class);
				intent.putExtra("attribute", "help.html");
				intent.putExtra("value", getResources().getString(R.string.help));
				intent.putExtra("value_1", "helpAndr.html#BackupGoogleDrive");
				intent.putExtra("value_2", "#BackupGoogleDrive");
				startActivity(intent);


			}
		});

		animation();
	}

	@Override
	protected void title() {
		setTitle("");
	}

	/**
	 * Called from onResume, so the screen reflects the current link state each time it comes to
	 * the front. Exceptions are logged rather than thrown, leaving the screen as it was.
	 */
	void checkLinkToGDrive() {

		try {

			if(GoogleDriveService.hasLinkToGoogleDrive()){
				TableLayout tl = (TableLayout)findViewById(R.id.connectTable);
				tl.setVisibility(View.GONE);
				infoText0.setText(uploadToConductS);
				// Rebuilds list and processCB from disk before the menu is reset, so Delete and
				// Send act on the current files.
				dispalyFileList();
				resetMenuPlain();	
			} else {
				infoText0.setText("");
				resetMenu(false);

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SEND", SystemUtils.dumpException(e));
		}
	 }

	protected void animation() {
		// Runs only when the company setting turns animation on.
		if(!CompanySettings.getInstance(this).isAnimated()) return;
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.baranimation);
		TextView tv = (TextView)findViewById(R.id.dummy);
		tv.startAnimation(animation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkLinkToGDrive();
		
	}

	public void onClickLinkToGoogleDrive() {
		boolean linked = GoogleDriveService.hasLinkToGoogleDrive();

		if(linked) return;

		// Only reached when no link exists; an existing link is never reset here.
		GoogleDriveService.resetConnection(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// RESULT_FIRST_USER is accepted as well as RESULT_OK; both start the upload and show the
		// menu items. Any other request code goes to the superclass.
		case REQUEST_LINK_TO_GD:
			if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_FIRST_USER) {
				doGoogleDriveTest();
				resetMenuPlain();
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	private Button mLinkButton;
	private LinearLayout mTestOutput;

	static String COMPANY = "COMPANY";
	static String MONEY = "MONEY";
	static String REPORTS = "REPORTS";
	static String NOTES = "NOTES";
	static String DOCS = "DOCS";

	/**
	 * Request code matched in onActivityResult to detect the end of the link flow.
	 */
	public static final int REQUEST_LINK_TO_GD = 0;

	/**
	 * Uploads each checked report through verifyAndCreateFile, with the type taken from
	 * DropboxService.getType. The skip rules match dispalyFileList: directories, names not ending
	 * in pdf or csv, and data.csv. list is then replaced by the names that did not throw. For
	 * example, entries [a.pdf checked, b.csv unchecked] leave list as [a.pdf] and show the "files
	 * uploaded" text.
	 */
	void doGoogleDriveTest() {
		{
			infoLine.setVisibility(View.VISIBLE);
			ListView lv1 = (ListView) findViewById(R.id.label);
			lv1.setVisibility(View.VISIBLE);
			connectTable.setVisibility(View.GONE);
			infoText0.setText(uploadConductedS);

			ArrayList<HashMap<String, String>> listNew = new ArrayList<HashMap<String, String>>();
			new File(ProcessReport.dirName).listFiles();

			for (int x = 0; x < list.size(); x++) {
				boolean isChecked = processCB.get(x);
				if (isChecked) {
					String filePath = list.get(x).get("attribute");
					// Names are resolved against the report directory, matching how
					// dispalyFileList stored them.
					File f = new File(ProcessReport.dirName, filePath);
					if(f.isDirectory()) continue;
					// A suffix match without a dot, so any name ending in the letters pdf or csv
					// passes.
					if (!(f.getName().endsWith("pdf") || f.getName().endsWith("csv"))) {
						continue;
					}
					if(f.getName().equals("data.csv")) continue;
					
					try 
					{
					String localPath = f.getName();
					String type = DropboxService.getType(localPath);
					GoogleDriveService.verifyAndCreateFile(this, localPath, type, true);
					HashMap<String, String> elem = new HashMap<String, String>();
					elem.put("attribute", f.getName());
					listNew.add(elem);

				} catch (Exception e) {
					Log.e("SEND", SystemUtils.dumpException(e));
				}
				}}
			list = listNew;
		
		if(list.size() > 0)
			infoLine.setText(filesUploadedS);
		else infoLine.setText(noNewDocumentsS);
		// The result is shown without checkboxes, unlike the upload list built in dispalyFileList.
		ListAdapter adapter = new GoogleDriveAdapter(GoogleDriveActivityA.this,  list);
		lv1.setAdapter(adapter);
	}
	
	}

	/**
	 * Creates the MONEY, REPORTS and NOTES folders in order. The first failure throws a plain
	 * Exception, and the folders after it are not attempted.
	 */
	boolean setupDbxDirStructure() throws Exception {

		String[] dirnames = {MONEY, REPORTS, NOTES};
		for(int i = 0; i < dirnames.length; ++i){
			boolean generated = setupDbxDir(dirnames[i]);
			if(!generated)
				throw new Exception();
		}

		return true;
	}

	/**
	 * Turns any exception from createDir into false so the caller can stop.
	 */
	boolean setupDbxDir(String dirPath) {

		try {
			GoogleDriveService.createDir(this, dirPath);

		} catch (Exception e) {
			return false;
		}
		return true;
	}




 /**
  * Offers export and import captions; index 0 runs the full upload and index 1 the download with
  * key 0.
  */
 void doGoogleDriveRefresh() {
		
		infoText0.setText("");
		String name = getResources().getString(
				R.string.dialog_export_caption);
		String name1 = getResources()
				.getString(
						R.string.dialog_import_caption);
		getResources().getString(
				R.string.dialog_merge_caption);
		
		final String items[] = { name, name1};

				
				AlertDialog.Builder builder = new AlertDialog.Builder(
						this);
				builder.setTitle(getResources()
						.getString(
								R.string.connection_gdrive));
				builder.setItems(items,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int item) {

								switch (item) {

								case 0:
									
									doGoogleDriveUpload();
									break;

								case 1:
									
									doGoogleDriveDownload(0);
									break;
								case 2:
									
									doGoogleDriveDownload(1);
									
									break;

								}
							}

						});
				builder.create().show();
	}

	/**
	 * Restores into data.csv in the report directory; key is passed to recoverData as is.
	 */
	void doGoogleDriveDownload(int key) {

		infoText0.setText(downloadConductedS);
		File data = new File(ProcessReport.dirName, "data.csv");
		GoogleDriveService.recoverData(this, data, key);
	}

	/**
	 * Hides the report list, then either starts linking when there is no link, or creates a full
	 * backup and uploads data.csv by name. Upload errors are only logged.
	 */
	void doGoogleDriveUpload() {
		
		infoLine.setVisibility(View.GONE);
		ListView lv1 = (ListView) findViewById(R.id.label);
		lv1.setVisibility(View.GONE);

		boolean linked = GoogleDriveService.hasLinkToGoogleDrive();
		
		if (!linked) {
			onClickLinkToGoogleDrive();
		} else {
			infoText0.setText(uploadConductedS);
			SystemUtils.createFullBackup(this);
			File data = new File(ProcessReport.dirName, "data.csv");
			try {
				GoogleDriveService.uploadFile(this, "data.csv", true);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SEND", SystemUtils.dumpException(e));
			}
		}

	}
	
	/**
	 * Fills list with every pdf or csv file in the report directory except data.csv and marks each
	 * entry checked. If the directory is missing, list ends up empty while processCB and the list
	 * view keep their earlier contents.
	 */
	void dispalyFileList() {
		list.clear();

		File dir = new File(ProcessReport.dirName);
		if (!dir.exists()) {
			infoLine.setText(noReportsToUploadS);
			return;
		}
		File allFiles[] = dir.listFiles();
		for (File f : allFiles) {
			if(f.isDirectory()) continue;
			if (!(f.getName().endsWith("pdf") || f.getName().endsWith("csv"))) {
				continue;
			}
			if(f.getName().equals("data.csv")) continue;

			HashMap<String, String> elem = new HashMap<String, String>();
			elem.put("attribute", f.getName());
			list.add(elem);
		}

		ListView lv1 = (ListView) findViewById(R.id.label);
		ListAdapter adapter = new GoogleDriveUploadAdapter(GoogleDriveActivityA.this,
				list, processCB);
		// processCB is refilled after the adapter is built but before it is attached, so the
		// adapter sees one true flag per entry.
		this.processCB.clear();
		for (int i = 0; i < list.size(); ++i)
			this.processCB.add(true);
		lv1.setAdapter(adapter);
	}

	/**
	 * Rebuilds list and processCB with the same filter as dispalyFileList; used after deleteData.
	 */
	void resetList() {
		list.clear();
		File dir = new File(ProcessReport.dirName);
		if (!dir.exists()) {
		
			infoLine.setText(noReportsToUploadS);
			return;
		}
		File allFiles[] = dir.listFiles();
		for (File f : allFiles) {
			if(f.isDirectory()) continue;	
			if (!(f.getName().endsWith("pdf") || f.getName().endsWith("csv"))) {
				continue;
			}

			if(f.getName().equals("data.csv")) continue;
			HashMap<String, String> elem = new HashMap<String, String>();
			elem.put("attribute", f.getName());
			list.add(elem);
		}

		ListAdapter adapter = new GoogleDriveUploadAdapter(GoogleDriveActivityA.this,
				list, processCB);
		this.processCB.clear();
		for (int i = 0; i < list.size(); ++i)
			this.processCB.add(true);


		ListView lv1 = (ListView) findViewById(R.id.label);
		lv1.setAdapter(adapter);

	}

	/**
	 * Deletes each checked entry that still exists as a plain file, then rebuilds the list so
	 * indexes match the remaining files.
	 */
	public void deleteData() {

		for (int x = 0; x < list.size(); x++) {

			boolean isChecked = processCB.get(x);
			if (!isChecked)
				continue;

			String filePath = list.get(x).get("attribute");
			File f = new File(ProcessReport.dirName, filePath);
			if (!f.exists())
				continue;
			if(f.isDirectory()) continue;
			f.delete();
		}
		
		resetList();
	}

	/**
	 * Asks for confirmation; Yes deletes all local reports and No closes the dialog.
	 */
	void deleteReports() 
	{
		String title = getResources().getString(R.string.dialog_delete_reports_caption);
		String question = getResources().getString(R.string.dialog_delete_reports_text);
		StandardDialogA sd = new StandardDialogA(this, title, question, StandardDialogA.dlgTypeYesNo) {

			@Override
			protected void clickedYes() {
				deleteExistingReports();
			}

			@Override
			protected void clickedNo() {
				dialog.dismiss();
			}
		};
	}
	
	/**
	 * Deletes every file ending in pdf or csv in the report directory. Unlike the list builders it
	 * does not skip data.csv.
	 */
	void deleteExistingReports() {
		
		File allFiles[];
		
		File dir = new File(ProcessReport.dirName);
		if (!dir.exists()) return;
		allFiles = dir.listFiles();
		
		for (File f : allFiles) {
			if(f.isDirectory()) continue;
			if (f.getName().endsWith("pdf") || f.getName().endsWith("csv")) {
				f.delete();
			}
		}
		
	}

}
