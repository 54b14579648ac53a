/*
 * Shows the support screen, where a button creates and sends an error log by going through
 * MainActivityPermissionsDispatcherRW with request code 13. mailItemPrm is tied to storage write
 * permission and hands the activity to CommunicationsUtils.sendErrorReport. The two helper methods
 * read the stored LICENSE_NUMBER setting, one to build a support email subject and one to show the
 * number on screen.
 */
package com.sybedex.vbuspro.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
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

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SupportActivity extends ExampleActivity {
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.shortmenu_action_support, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.home:
				openNavigation();
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	String taxId;
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.support_screen);
		
		Button createAttachLog = (Button) findViewById(R.id.createAttachLog);

		createAttachLog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				errorLogPressed();

			}
		});

	}
	public void errorLogPressed(){
		// Code 13 keeps this flow apart from codes 10, 11 and 12, which SetupList passes to the
		// same dispatcher.
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, 13);
	}
	@Override
	@NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
	public void mailItemPrm() {
		CommunicationsUtils.sendErrorReport(SupportActivity.this);
	}

	/**
	 * Builds the subject from the system id and the license number in brackets; for example, id
	 * "A1" and license "77" give "Problem/Support Ref: A1 [77]". An empty or missing license
	 * leaves a trailing space, and a null id becomes an empty string. The chooser lets the user
	 * pick the mail app.
	 */
	void emailSupport() {
		String licenseNu = "";
		
		SettingsDataSource datasource = new SettingsDataSource(this);
		datasource.open();
		Setting setting;
		setting = datasource.getSettingByName("LICENSE_NUMBER");
		if (setting != null){
        	String settingS = setting.getValue();
        	 
        	if (settingS.length()>0)
        		licenseNu = "[" + settingS + "]";
		}
        datasource.close();
		String id = LicenseUtils.getSystemId(this);
		if (id == null)
			id = "";
		
		String email = "support@mail.example";
		String subject = "Problem/Support Ref: " + id + " " + licenseNu;
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("plain/text");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		startActivity(Intent.createChooser(i, "Sending mail..."));
	}
	/**
	 * Shows "License Nu: " plus the stored number in infoData2 only when the setting exists and is
	 * non-empty; otherwise the view keeps its current text. The data source is closed after the
	 * read.
	 */
	void setLicenseNumber() {
		String licenseNu = "";
		TextView txtInfo2 = (TextView)findViewById(R.id.infoData2); 
		 
		SettingsDataSource datasource = new SettingsDataSource(this);
		datasource.open();
		Setting setting;
		setting = datasource.getSettingByName("LICENSE_NUMBER");
		if (setting != null){
        	String settingS = setting.getValue();
        	 
        	if (settingS.length()>0){
        		licenseNu = "License Nu: " + settingS;
        		txtInfo2.setText(licenseNu);
        	}
        }
        datasource.close();
	}
}
