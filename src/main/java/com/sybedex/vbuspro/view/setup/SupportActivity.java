/*
 * Support screen whose button starts error-log creation through the shared
 * MainActivityPermissionsDispatcherRW, passing this activity and a fixed code. mailItemPrm
 * overrides a base-activity hook and sends the report through CommunicationsUtils. Two helpers,
 * each opening and closing its own SettingsDataSource, build a support email whose subject carries
 * the system id and license number, and show the stored license number on screen.
 */
package com.sybedex.vbuspro.view.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Setting;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.CommunicationsUtils;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;

public class SupportActivity extends ExampleActivity {
	
	String taxId;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.shortmenu_action_support, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle all possible actions
		switch (item.getItemId()) {
		// Home opens the navigation screen and then finishes this one, so it does not stay on the
		// back stack.
		case R.id.home:
			openNavigation();
			finish();
			break;
			
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.support_screen);
		
		Button createAttachLogButton = (Button) findViewById(R.id.createAttachLog);
		createAttachLogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				errorLogPressed();

			}});
	}
	
	public void errorLogPressed(){
		// The request goes through the RW dispatcher from the util package, not through
		// SupportActivityPermissionsDispatcher.
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, 13);
	}
	
	@Override
	public void mailItemPrm() {
		CommunicationsUtils.sendErrorReport(this);
	}
	
	void emailSupport(){
		SettingsDataSource sds2=new SettingsDataSource(this);		
		sds2.open();
		String number = "";
		// The license number is added in square brackets only when the setting exists and its
		// value is non-empty; otherwise number stays empty.
		Setting setting = sds2.getSettingByName("LICENSE_NUMBER");
		if(setting != null && setting.getValue().length()>0){
			number = "["+setting.getValue()+"]";
		}		
		sds2.close();		
		String systemID = LicenseUtils.getSystemId(this);
		// A null system id becomes empty so the subject never contains the text null; with neither
		// id nor license the subject ends with two trailing spaces.
		if(systemID==null){
			systemID = "";
		}	
		String subject = "Problem/Support Ref: "+ systemID+" "+number;		
        // The send intent carries one fixed recipient and the built subject, and the chooser lets
        // the user pick which mail app sends it.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "admin@vendor.example" });
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        startActivity(Intent.createChooser(i, "Sending mail..."));		
	}	

	void setLicenseNumber(){
		TextView licenseTV =(TextView)findViewById(R.id.infoData2);	
		SettingsDataSource sds2=new SettingsDataSource(this);		
		sds2.open();
		Setting setting = sds2.getSettingByName("LICENSE_NUMBER");
		// The text view keeps its layout text unless a non-empty license number is stored.
		if(setting != null && setting.getValue().length()>0){
			licenseTV.setText("License Nu: "+setting.getValue());	
		}		
		sds2.close();
	}
}
