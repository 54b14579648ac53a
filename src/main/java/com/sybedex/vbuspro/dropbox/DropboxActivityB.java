/*
 * Drives the Dropbox screen, where the user links an account, backs up app data or restores it. A
 * backup first writes every listed table into one `data.csv` under `ProcessReport.dirName` and
 * then uploads it. A restore downloads `data.csv` and hands it to `DropboxService.processDownload`
 * with a type. `onCreate` loads the captions and binds the views, and `onPostCreate` and
 * `onResume` then check the link state to hide the connect table and show the save and refresh
 * menu items. The static caption strings are shared state, overwritten from resources on each
 * `onCreate` before any view shows them.
 */
package com.sybedex.vbuspro.dropbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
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
import com.sybedex.vbuspro.view.Help;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DropboxActivityB extends DropboxActivity
{

	/**
	 * Request code that `onActivityResult` matches to treat a returning link flow as a success.
	 */
	private static final int REQUEST_LINK_TO_DBX = 0;  // This value is up to you
	
	private LinearLayout mTestOutput;
	
	private Button mLinkButton;
	/**
	 * Built-in defaults for the captions; `onCreate` replaces each one with a localized resource
	 * string, so these literals only show if read before that.
	 */
	public static String instructions="All the created documents (Invoices, Reports, etc.) can be uploded to PC using Dropbox server. Check HELP for more details.\n\nNote, unless you taped on Trash icon, all the reports generated while you were trying the system will be uploaded to Dropbox server.";
	public static String serverConnectS="Server connect";
	public static String uploadDocumentsS="Upload Documents";
	public static String uploadConductedS="OPERATION STARTED AND WILL BE CONDUCTED AS REQUESTED";
	public static String downloadConductedS="OPERATION STARTED AND WILL BE CONDUCTED AS REQUESTED";
	public static String filesUploadedS="FILES UPLODED TO DROPBOX SERVER";
	public static String noNewDocumentsS="NO NEW  UPLOAD";
	TextView infoText;
	TextView infoText0;
	TextView infoLine;
	TableLayout infoTable0;
	TableLayout connectTable;
	TableLayout infoTable1;
	ImageView uploadImageIcon0;

	/**
	 * Set in `onCreateOptionsMenu`; `resetMenu` and `resetMenuPlain` dereference it, so they
	 * depend on the options menu having been created first.
	 */
	protected Menu menu;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.shortmenu_send_list_save, menu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * With false, hides and disables both the save and refresh items; with true, shows and enables
	 * them. It then runs `resetMenuItems` and returns the superclass's `onPrepareOptionsMenu`
	 * result.
	 */
	public boolean resetMenu(boolean value) {
		DropboxService.getInstance();
		MenuItem item = menu.findItem(R.id.save);
		MenuItem item2 = menu.findItem(R.id.refresh);
		if (value == false) {
			item.setVisible(false);
			item.setEnabled(false);
			
			item2.setVisible(false);
			item2.setEnabled(false);
			
			
		} else {
			item.setVisible(true);
			item.setEnabled(true);
			
			item2.setVisible(true);
			item2.setEnabled(true);
			
		}
		resetMenuItems();
		
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Same effect as `resetMenu(true)`, minus the `DropboxService.getInstance()` call: save and
	 * refresh become visible and enabled.
	 */
	public boolean resetMenuPlain() {
		MenuItem item = menu.findItem(R.id.save);
		item.setVisible(true);
		item.setEnabled(true);
		
		MenuItem item2 = menu.findItem(R.id.refresh);
		item2.setVisible(true);
		item2.setEnabled(true);
		
		resetMenuItems();
		return super.onPrepareOptionsMenu(menu);
	}


	/**
	 * Any id not listed, and every listed one after its action, still falls through to the
	 * superclass handler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {

		case R.id.refresh: {
			doDropboxRefresh();
			break;
		}
		case R.id.save: {
			saveSetting();
			break;
		}
		// Opens navigation and then closes this screen, so back does not return here.
		case R.id.home: {
			openNavigation();
			finish();
			break;
		}

		}



		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		 	
		super.onCreate(savedInstanceState);
		
		// Captions are reloaded here, before `setContentView`, so every later use of the static
		// fields sees the localized text.
		instructions=getResources().getString(R.string.connection_dropbox_istructions);
		serverConnectS=getResources().getString(R.string.connection_dropbox_button);
		uploadDocumentsS=getResources().getString(R.string.dropbox_button_upload);
		uploadConductedS=getResources().getString(R.string.operation_started);
		downloadConductedS=getResources().getString(R.string.operation_started);
		filesUploadedS=getResources().getString(R.string.dropbox_files_uploaded);
		noNewDocumentsS=getResources().getString(R.string.dropbox_no_new_documents);

		setContentView(R.layout.activity_setup_dropbox);

		mLinkButton = (Button) findViewById(R.id.link_button);
		infoLine = (TextView) findViewById(R.id.infoLine);
		infoText = (TextView) findViewById(R.id.infoText);
		infoText0 = (TextView) findViewById(R.id.infoText0);
		infoTable0 = (TableLayout) findViewById(R.id.infoTable0);
		infoTable1 = (TableLayout) findViewById(R.id.infoTable1);
		connectTable = (TableLayout)findViewById(R.id.connectTable);
		uploadImageIcon0 = (ImageView) findViewById(R.id.uploadImageIcon);
		// Returns false, so the touch is not consumed; the Dropbox site is opened from within the
		// touch callback itself.
		uploadImageIcon0.setOnTouchListener(new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	        	
				ViewUtils.openWebsite(DropboxActivityB.this, "https://www.dropbox.com/");
	        	
	            return false;
	        }
	    });
		

		mLinkButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When already linked, the button only updates the status text through
				// `doDropboxTest`; otherwise it starts the link flow.
				if (DropboxService.hasLinkToDropbox())
				{
					doDropboxTest();
				}
				else
				{
					onClickLinkToDropbox();
				}

			}
		});

		ImageView iv = (ImageView)findViewById(R.id.imageView);
		iv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the help page, passing the file, a title and two anchors under the keys
				// the Help screen reads.
				Intent b = new Intent(getApplicationContext(), Help.class);
				b.putExtra("attribute", "help.html");
				b.putExtra("value", getResources().getString(R.string.help));
				b.putExtra("value_1", "helpAndr.html#BackupDropbox");
				b.putExtra("value_2", "#BackupGoogleDrive");
				startActivity(b);
			}
		});

		animation();


	}
	/**
	 * When linked, hides the connect table and shows the menu items; otherwise it hides them. Any
	 * exception, including one from menu access, is logged and not rethrown.
	 */
	void checkLinkToDripbox() {
		
		try {
			
			if (DropboxService.hasLinkToDropbox(this) == true) {
				TableLayout l = (TableLayout)findViewById(R.id.connectTable);
				l.setVisibility(View.GONE);
				infoText0.setText("");
				resetMenuPlain();

			}
			else {
				infoText0.setText("");
				resetMenu(false);
			}
		}
		catch (Exception e) {
			Log.e("SEND", SystemUtils.dumpException(e));
		}
	}
	protected void animation() {
		// Returns with no animation when the company settings turn animation off.
		if (CompanySettings.getInstance(DropboxActivityB.this).isAnimated() == false) {
			return;
		}
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.baranimation);
		TextView tv = (TextView) findViewById(R.id.dummy);

		tv.startAnimation(anim);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		checkLinkToDripbox();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Relies on the inherited `hasToken` instead of `hasLinkToDropbox`, so returning from the
		// auth flow with a token hides the connect table.
		if (hasToken())
		{
			connectTable.setVisibility(View.GONE);
			infoText0.setText("");
			resetMenuPlain();

		}
		else 
		{
			infoText0.setText("");
		}
	}

	@Override
	protected void loadData()
	{
		// Delegates data loading entirely to `DropboxService`.
		DropboxService.loadData();
	}

	/**
	 * Linked state: hides the instructions table and relabels the button to upload.
	 */
	private void showLinkedView() {
		infoTable0.setVisibility(View.GONE);		
		infoText.setText("");
		mLinkButton.setText(uploadDocumentsS);
	}

	/**
	 * Unlinked state: shows the instructions and relabels the button to connect.
	 */
	private void showUnlinkedView() {

		infoTable0.setVisibility(View.VISIBLE);		
		infoText.setText(instructions);
		mLinkButton.setText(serverConnectS);
	}

	public void onClickLinkToDropbox()
	{
		// Returns early when a link already exists, so the switch setting is not saved in that
		// case.
		if (DropboxService.hasLinkToDropbox(this))
		{
			return;
		}
		DropboxService.linkToDropbox(this);
		saveSetting();
	}
	void saveSetting() {
		// Returns silently when the layout has no backup switch.
		Switch sw = (Switch)findViewById(R.id.regularBackupRB);
		if (sw == null) {
			return;
		}
		// Stores "1" when the switch is on and "0" when it is off. Only "1" triggers
		// `regularBackupDropbox`, called with -1L.
		String active = "0";
		if (sw.isChecked() == true) {
			active = "1";
		}
		SettingsDataSource cds = new SettingsDataSource(DropboxActivityB.this);
		cds.open();
		cds.writeRecord("REGULAR_BACKUP_DROPBOX", active);
		cds.close();
		if (active.equals("1")) {
			HouseKeepingUtils.regularBackupDropbox(DropboxActivityB.this, -1L);
		}
	
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case REQUEST_LINK_TO_DBX:

			// Both RESULT_OK and RESULT_FIRST_USER count as a successful link.
			if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_FIRST_USER)
			{

				doDropboxTest();

				resetMenuPlain();


			}
			break;

		default:
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
		}
	}


	/**
	 * Makes the info line visible with the no-new-documents caption and sets the operation-started
	 * text above it.
	 */
	void doDropboxTest()
	{
		infoLine.setVisibility(View.VISIBLE);
		infoText0.setText(uploadConductedS);
		List<Object> msg = new ArrayList<Object>();
		infoLine.setText(noNewDocumentsS);
	}

	void connectDropbox()
	{
		// With no stored tokens it starts OAuth2 authentication. Otherwise it takes the first
		// token: an OAuth1 token contributes its secret, and any other object is cast to String.
		// Upload errors are only printed.
		int len = this.getTokensFromSyncAPI().size();
		if (len == 0)
		{
			showDropboxActivities(this);
			Auth.startOAuth2Authentication(this, "YOUR_DROPBOX_APP_KEY");

		}
		else
		{
			Object obj = getTokensFromSyncAPI().get(0);
			String token = null;
			if (obj instanceof DbxOAuth1AccessToken) {
				token = ((DbxOAuth1AccessToken)obj).getSecret();
			}
			else {
				token = (String)obj;
			}
			try
			{
				testUpload(token);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	boolean setupDbxDirStructure() throws Exception
	{
		// The directories are created in array order; the first failure throws and stops the loop.
		// The method returns true only when all three succeed.
		String[] dirs =
			{ 
				"MONEY", 
				REPORTS, 
				NOTES};

		for (int i = 0; i < dirs.length; i++)
		{
			if (!setupDbxDir(dirs[i])) throw new Exception();
		}
		return true;


	}

	boolean setupDbxDir(String path)
	{

		try
		{
			// Any exception from directory creation is turned into false instead of propagating.
			DropboxService.createDir(path);
		}
		catch (Exception e)
		{
			return false;
		}

		return true;

	}

	void doDropboxRefresh()
	{
		infoText0.setText("");

		String backup = getResources().getString(R.string.dialog_export_dropbox_caption);
		String recover = getResources().getString(R.string.dialog_import_dropbox_caption);
		String merge = getResources().getString(R.string.dialog_merge_dropbox_caption);

		// Item 0 runs the upload and item 1 the download with type 0. The `which` index passed to
		// `onClick` selects the case.
		CharSequence[] items = { backup, recover};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.connection_dropbox));


		builder.setItems(items, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
				case 0:
				{
					doDropboxUpload();
					break;
				}
				case 1:
				{

					doDropboxDownload(0);
					break;
				}
				case 2:
				{

					doDropboxDownload(1);
					break;
				}
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();			
	}
	
	void doDropboxDownload(final int type) {
		infoText0.setText(downloadConductedS);
		// The callback ignores the `File` it receives and passes this local path,
		// `dirName/data.csv`, along with `type` to `processDownload`.
		final File file = new File(ProcessReport.dirName, "data.csv");
		final DropboxActivityB context = this;

		new DownloadFileTask(this, DropboxClientFactory.getClient(),
				new DownloadFileTask.Callback() {
			@Override
			public void onDownloadComplete(File result) {
				DropboxService.processDownload(context, type, file);
			}

			@Override
			public void onError(Exception e) {
				// Download errors are dumped and reported with a short generic toast; nothing is
				// processed.
				SystemUtils.dumpException(e, true);
				Toast.makeText(DropboxActivityB.this, "An error has occurred",
						Toast.LENGTH_SHORT)
						.show();
			}
		}).execute("data.csv");

	}
	void doDropboxUpload()
	{
		infoLine.setVisibility(View.GONE);
		// The caption check uses the context-free `hasLinkToDropbox()`, while the branch below
		// uses the context form. Linking is attempted when the context form reports no link.
		if (DropboxService.hasLinkToDropbox()) {
			infoText0.setText(uploadConductedS);
		}
		if (!DropboxService.hasLinkToDropbox(this))
		{
			onClickLinkToDropbox();
		}
		else
		{
			// The backup is rebuilt right before the upload, so the uploaded `data.csv` reflects
			// the current tables.
			createFullBackup();
			File file = new File(ProcessReport.dirName, "data.csv");
			try {
				DropboxService.uploadFile(this, file.getAbsolutePath(), "", true);
			}
			catch (Exception e) {
				Log.e("SEND",SystemUtils.dumpException(e));
			}
		}
	}
	
	void recoverData() {
		Utils.recoverData(this);
	}

	void mergeData() {
		Utils.mergeData(this);
	}

	void createFullBackup() {
		// Creates the output folder if it is missing and deletes any older `data.csv` so the
		// export starts from a fresh file.
		File dir = new File(ProcessReport.dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(ProcessReport.dirName, "data.csv");
		if (file.exists()) {
			file.delete();
			file = new File(ProcessReport.dirName, "data.csv");
		}

		Vector<String> records = new Vector<String>();

		// The 17 table names are written in this order into the single CSV by
		// `Utils.exportTableToCSV`.
		records.add("orders");
		records.add("orderLine");
		records.add("stock");
		records.add("contacts");
		records.add("payments");
		records.add("transactions");
		records.add("account");
		records.add("category");
		records.add("message");
		records.add("image");
		records.add("notes");
		records.add("tasks");
		records.add("tax");
		records.add("stockAmounts");
		records.add("stockPrice");
		records.add("company");
		records.add("scheduledPayment");

		Utils.exportTableToCSV(records, file, this);

	}



	/**
	 * Returns when the folder is absent. Only top-level files are checked, and subfolders are
	 * skipped. The suffix test has no dot, so "report.pdf" and also "xcsv" are both deleted.
	 */
	void deleteExistingReports() {
		File dir = new File(ProcessReport.dirName);
		if (!dir.exists()) {
			return;
		}
		File[] files = dir.listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				continue;
			}
			String name = file.getName();
			if (name.endsWith("pdf") || name.endsWith("csv")) {
				file.delete();
			}
		}

	}
	/**
	 * Background task that shows a wait dialog, links to Dropbox and runs the file step. Type 0
	 * then recovers data and type 1 merges it; other types do only the file step. Exceptions are
	 * logged and the dialog is dismissed in `onPostExecute`.
	 */
	class UploadToDb extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog dialog;
		private DropboxActivityB activity;
		private int type;
	

		public UploadToDb(DropboxActivityB activity, int type) {
			this.activity = activity;
			this.type = type;
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected void onPreExecute() {
			String wait = activity.getResources().getString(R.string.dialog_wait_caption);
			dialog.setMessage("   " + wait + "   ");
			dialog.show();
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			if (DropboxService.linkToDropbox(activity) == true) {
				File file = new File(ProcessReport.dirName, "data.csv");
				try {
					DropboxService.verifyAndCreateFile(activity, file.getAbsolutePath(), ".", true);
					if (type == 0) {
						Utils.recoverData(activity);
					}
					else if (type == 1) {
						Utils.mergeData(activity);
					}
				}
				catch (Exception e) {
					Log.e("SEND",SystemUtils.dumpException(e));
				}
			}
			// Returns true regardless of the link result or any caught exception.
			return true;
		}
	}

}
