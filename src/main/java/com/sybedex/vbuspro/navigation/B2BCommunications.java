/*
 * Shows the communications menu: one row opens MessagesSetup directly, another passes code 11
 * through the read/write permission dispatcher, and a help icon opens the help page at its upload
 * anchor. Three of the base class's empty hooks are overridden to start the Dropbox,
 * connection-setup and Google Drive screens.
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
import com.sybedex.vbuspro.SetupConnectionTabs;
import com.sybedex.vbuspro.dropbox.DropboxActivityA;
import com.sybedex.vbuspro.googledrive.GoogleDriveActivityA;
import com.sybedex.vbuspro.messages.MessagesSetup;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;
import com.sybedex.vbuspro.view.Help;

public class B2BCommunications extends ExampleActivity
{

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.shortmenu_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only home is handled: it opens the navigation screen and closes this one.
		int itemId = item.getItemId();

		if( itemId == R.id.home )
		{
			openNavigation();
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communications_fullscreen);
		TableRow tr00 = (TableRow)findViewById(R.id.TableRow00);
		tr00.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				messagesSetup();					
			}
		});
		
		// The same variable is reused for the second row.
		tr00 = (TableRow)findViewById(R.id.TableRow01);
		tr00.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				vbusPressed();	
			}
		});
		ImageView help = (ImageView)findViewById(R.id.ImageView10);
		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Help.class);
				// Extras: page file under attribute, translated title under value, page with the
				// UploadData anchor under value_1, and the anchor alone under value_2.
				intent.putExtra("attribute", "help.html");
				String helpTitle = B2BCommunications.this.getResources().getString(R.string.help);
				intent.putExtra("value", helpTitle);
				intent.putExtra("value_1", "helpAndr.html#UploadData");
				intent.putExtra("value_2", "#UploadData");
				startActivity(intent);				
			}
		});
	}
	
	void messagesSetup()
	{
		Intent intent = new Intent(this.getApplicationContext(), MessagesSetup.class);
		this.startActivity(intent);
	}
	
	public void dropboxPressed() {
		// Passes 10; gdrivePressed passes 12 and vbusPressed passes 11, so the number is the only
		// difference between the three.
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(B2BCommunications.this, 10);		
	}
	
	public void gdrivePressed() {
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(B2BCommunications.this, 12);		
	}
	
	public void vbusPressed() {
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(B2BCommunications.this, 11);		
	}

	@Override
	public void createDocumentPrm() {
		// Replaces the base class's empty hook and starts the Dropbox screen.
		Intent intent = new Intent(B2BCommunications.this.getApplicationContext(), DropboxActivityA.class);
		B2BCommunications.this.startActivity(intent);
	}

	@Override
	public void imageSelectPrm() {
		// Overrides only the no-argument form, so a call to imageSelectPrm(object) still reaches
		// the empty base version.
		Intent intent = new Intent(B2BCommunications.this.getApplicationContext(), SetupConnectionTabs.class);
		B2BCommunications.this.startActivity(intent);

	}

	@Override
	public void createDocumentCsv() {
		Intent intent = new Intent(B2BCommunications.this.getApplicationContext(), GoogleDriveActivityA.class);
		B2BCommunications.this.startActivity(intent);
		
	}

}
