/*
 * Shows the communications screen, whose rows and help icon start other activities. The upload
 * rows pass a request code to MainActivityPermissionsDispatcherRW.createDocumentWithCheck, which
 * does the storage permission check. The three overridden callbacks each start the next activity.
 * The Dropbox callback branches on whether a Dropbox link exists, and the settings callback
 * branches on SetupActivity.verifySettings. The Help icon opens Help with the page and anchor to
 * show.
 */
package com.sybedex.vbuspro.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupActivity;
import com.sybedex.vbuspro.SetupConnectionTabs;
import com.sybedex.vbuspro.dropbox.DropboxActivityA;
import com.sybedex.vbuspro.dropbox.DropboxService;
import com.sybedex.vbuspro.googledrive.GoogleDriveActivityB;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;
import com.sybedex.vbuspro.view.Help;
import com.sybedex.vbuspro.welcome.WelcomeInfo;

public class CommunicationsNavigationActivity extends ExampleActivity {

	static final int DATE_DIALOG_ID = 999;	

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the short menu, whose home item is handled in onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.shortmenu_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home opens the navigation screen and finishes this activity, but the item is still
		// passed to super, so the base class can handle it too.
		if (item.getItemId() == R.id.home) {
			openNavigation();
			finish();
		}

		return super.onOptionsItemSelected(item);
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communications_fullscreen);

		// The row ids come from the communications_fullscreen layout, so setContentView must run
		// before these lookups or findViewById returns null.
		TableRow dropbox = (TableRow)findViewById(R.id.TableRow00);
		dropbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dropboxPressed();
			}
		});
		TableRow csv = (TableRow)findViewById(R.id.TableRow01);
		csv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				vbusPressed();
			}
		});
		
		ImageView help = (ImageView)findViewById(R.id.ImageView10);
		help.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), Help.class);
				// Help reads the page from "attribute" and the title from "value"; "value_1" is
				// the page plus its anchor and "value_2" is the anchor alone.
				intent.putExtra("attribute", "help.html");
				intent.putExtra("value", getResources().getString(R.string.help));
				intent.putExtra("value_1", "helpAndr.html#UploadData");
				intent.putExtra("value_2", "#UploadData");
				startActivity(intent);
			}
		});
		TableRow gdrive = (TableRow)findViewById(R.id.TableRow20);
		// The Google Drive row is hidden but keeps its place in the layout, and its listener is
		// still set.
		gdrive.setVisibility(View.INVISIBLE);
		gdrive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				gdrivePressed();
			}
		});	

	}

	// The request code selects which action runs once storage permission is granted
	public void dropboxPressed() {
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, 10);
	}

	public void gdrivePressed() {
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, 12);
	}

	public void vbusPressed() {		
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, 11);
	}	
	
	@Override
	public void createDocumentPrm() {
		// With a Dropbox link the upload activity opens directly; otherwise WelcomeInfo opens with
		// attribute "2".
		if (DropboxService.hasLinkToDropbox()) {
			startActivity(new Intent(getApplicationContext(), DropboxActivityA.class));
		} else {
			Intent intent = new Intent(getApplicationContext(), WelcomeInfo.class);
			intent.putExtra("attribute", Integer.toString(2));
			startActivity(intent);
		}
	}

	@Override
	public void imageSelectPrm() {

		// A result of 0 from verifySettings sends the user to WelcomeInfo with attribute "3"
		// rather than to the connection tabs.
		int id = SetupActivity.verifySettings(this);
		if (id == 0) {
			Intent intent = new Intent(getApplicationContext(), WelcomeInfo.class);
			intent.putExtra("attribute", Integer.toString(3));
			startActivity(intent);
		} else {
			startActivity(new Intent(this.getApplicationContext(), SetupConnectionTabs.class));
		}
	}    
	
	@Override
	public void createDocumentCsv() {
		// This path has no precondition and always starts the Google Drive activity.
		startActivity(new Intent(getApplicationContext(), GoogleDriveActivityB.class));
	}	


}
