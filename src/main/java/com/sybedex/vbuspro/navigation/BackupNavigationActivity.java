/*
 * Backup and restore screen made of icons, each wired in onCreate to one action: the Dropbox
 * backup screen, a save-as-CSV dialog, two file choosers, a viewer for the saved data.csv, the
 * purge screen and help. Home in the menu returns to the navigation screen. Nothing is kept
 * between clicks; each listener builds its own intent or dialog.
 */
package com.sybedex.vbuspro.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.dropbox.DropboxActivityB;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.FileChooser;
import com.sybedex.vbuspro.util.FileChooserExport;
import com.sybedex.vbuspro.util.Purge;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.view.Help;

import java.io.File;

public class BackupNavigationActivity extends ExampleActivity
{

	static final int DATE_DIALOG_ID = 999;

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.shortmenu_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();

		if( itemId == R.id.home )
		{
			openNavigation();
			finish();        	
		}
		// Only home is handled; other items go straight to the superclass.
		return super.onOptionsItemSelected(item);        
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_fullscreen_list);
		ImageView dropbox = (ImageView)findViewById(R.id.ImageView00D);
		dropbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(BackupNavigationActivity.this.getApplicationContext(), DropboxActivityB.class);
				BackupNavigationActivity.this.startActivity(intent);
			}
		});

		ImageView backup = (ImageView)findViewById(R.id.ImageView00);
		backup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Saving as CSV is handed to ViewUtils with this activity as context.
				ViewUtils.openSaveCSVDialog(BackupNavigationActivity.this);
			}
		});

		ImageView restore = (ImageView)findViewById(R.id.ImageView01);
		restore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Intent intent1 = new Intent(BackupNavigationActivity.this.getApplicationContext(), FileChooserExport.class);
				// The root of external storage goes in value_01 and the file name data.csv in
				// value_02 for FileChooserExport.
				String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				intent1.putExtra("value_01", path);				
				intent1.putExtra("value_02", "data.csv");				
				BackupNavigationActivity.this.startActivity(intent1);	
				
			}
		});
		ImageView restoreDropbox = (ImageView)findViewById(R.id.ImageView11);
		restoreDropbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Intent intent1 = new Intent(BackupNavigationActivity.this.getApplicationContext(), FileChooser.class);
				// FileChooser gets an empty value_01, unlike the export chooser, which receives a
				// path.
				intent1.putExtra("value_01", "");
				BackupNavigationActivity.this.startActivity(intent1);
			}
		});

		ImageView restoreGdrive = (ImageView)findViewById(R.id.ImageView10);
		restoreGdrive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Looks for data.csv in ProcessReport.dirName. If it is present it is shown as a
				// csv report; otherwise an OK-only dialog says there is no backup.
				File file = new File(ProcessReport.dirName, "data.csv");
				if (file.exists()) {
					ViewUtils.showReport(BackupNavigationActivity.this, file, "csv");
				} else {
					String title = getResources().getString(R.string.dialog_no_backup_caption);
					String text = getResources().getString(R.string.dialog_no_backup_text);
					// The dialog is only constructed here; the reference is not kept.
					StandardDialogA standardDialog = new StandardDialogA(BackupNavigationActivity.this, title, text, StandardDialogA.dlgTypeOk);
				}
			}
		});

		ImageView purge = (ImageView)findViewById(R.id.ImageView20);
		purge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Uses the activity as context, not the application context used by the other
				// intents.
				Intent intent = new Intent(BackupNavigationActivity.this, Purge.class);				
				BackupNavigationActivity.this.startActivity(intent);
			}
		});

		ImageView help = (ImageView)findViewById(R.id.imageView);
		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BackupNavigationActivity.this.getApplicationContext(), Help.class);
				intent.putExtra("attribute", "help.html");
				String helpTitle = BackupNavigationActivity.this.getResources().getString(R.string.help);
				intent.putExtra("value", helpTitle);
				// Same help page as the other screens, opened at the BackupRecovery anchor.
				intent.putExtra("value_1", "helpAndr.html#BackupRecovery");
				intent.putExtra("value_2", "#BackupRecovery");
				startActivity(intent);				
			}
		});
	}
}
