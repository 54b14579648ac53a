/*
 * Shows a license and device information screen. onCreate reads the install, registration, trial,
 * license type and license expiry settings from SettingsDataSource, the two device ids from
 * LicenseUtils and the app version from the package manager. Each row is filled with its value or,
 * for most rows, hidden when the value is missing. The menu can open navigation, a website or a
 * support email, or start a license check. A confirmed check runs VerifyLicenseTask, and on
 * success setLicenseNumber refreshes the license number and expiry rows from the stored settings.
 */
package com.sybedex.vbuspro.view.setup;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Setting;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.VerifyLicenseTask;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;

public class LicenseActivity extends ExampleActivity {

	String taxId;
	/**
	 * Kept as a field so setLicenseNumber can hide the trial row once a license number is stored.
	 */
	TextView txtInfoPromo;
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.shortmenu_action, menu);
		return true;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every branch still falls through to the superclass, whose result is returned.
		switch (item.getItemId()) {
		    case R.id.home:
		    	// Navigation opens first, then finish removes this screen from the back stack.
		    	openNavigation();
		    	this.finish();
		        break;
		    case R.id.web:
		    	ViewUtils.openWebsite(this, null);
		        break;
		    case R.id.mail:
		    	emailSupport();
				break;
		    case R.id.action:
		    	verifyLicense();
		    	break;
		    default:
		    	break;
		}
	 return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_screen);

		TextView infoName = (TextView)findViewById(R.id.infoName);
		TextView infoData = (TextView)findViewById(R.id.infoData);
		TextView infoData0 = (TextView)findViewById(R.id.infoData0);//device id
		TextView infoData0A = (TextView)findViewById(R.id.infoData0A);//serial
		TextView infoData01 = (TextView)findViewById(R.id.infoData01);
		TextView infoData1 = (TextView)findViewById(R.id.infoData1);
		txtInfoPromo = (TextView)findViewById(R.id.infoData3);
		TextView infoData31 = (TextView)findViewById(R.id.infoData31); //type
		TextView infoData32 = (TextView)findViewById(R.id.infoData32); //expired date
		TextView infoData33 = (TextView)findViewById(R.id.infoData33); //service
		
		Intent intent = getIntent();
		
		String metadata = "Small Business Accounting PRO";

		infoName.setText(metadata);
		
		SettingsDataSource datasource = new SettingsDataSource(this);
		datasource.open();

		// The install date row keeps its layout text when the setting is missing or empty, while
		// the registration row below is hidden in that case.
		Setting setDate = datasource.getSettingByName("INSTALLATION_DATE");
		if (setDate != null && setDate.getValue().length() > 0) {
			infoData01.setText("Installation Date: " + setDate.getValue());
		}

		setDate = datasource.getSettingByName("REGISTRATION_DATE");
		if (setDate != null && setDate.getValue().length() > 0) {
			infoData1.setText("License Agreement Accepted: " + setDate.getValue());
		}else{
			infoData1.setVisibility(View.GONE);
		}
	
		// Each of the three values is shown with its prefix only when it is non-null and
		// non-empty, otherwise its row is hidden.
		String promoType = datasource.getSettingValByName("PROMO_TYPE");
		String licType = datasource.getSettingValByName("LICENSE_TYPE");
		String expDate = datasource.getSettingValByName("LICENSE_DATE");
		
		if(licType != null && licType.length() > 0){
			infoData31.setText("License Type: " + licType );
		}else {
			infoData31.setVisibility(TextView.GONE);
		}
		
		if(expDate != null && expDate.length() > 0){
			infoData32.setText("Date Expired: " + expDate);
		}else{
			infoData32.setVisibility(TextView.GONE);
		}
		
		if(promoType != null && promoType.length() > 0) {
			txtInfoPromo.setText("Trial period: " + promoType);
		}else {
			txtInfoPromo.setVisibility(View.GONE);
		}
		
		// The datasource is closed here because the device-id and version lookups below do not use
		// it.
		datasource.close();
		
		String deviceId = LicenseUtils.getSystemId(this);
		if(deviceId != null && deviceId.length() > 0) {
			infoData0.setText("Device Id: " + deviceId);
		}else {
			infoData0.setVisibility(View.GONE);
		}
		
		String serial = LicenseUtils.getSecondSystemId(this);
		// The serial row is also hidden when the value is "unknown" in any letter case.
		if(serial != null && serial.length() > 0 && !serial.equalsIgnoreCase("unknown")) {
			infoData0A.setText("Device serial number: " + serial);
		}else {
			infoData0A.setVisibility(View.GONE);
		}
		
		
		// Any exception from the package lookup is swallowed, so the version row keeps its layout
		// text.
		try {
			 PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			 String versionName = pinfo.versionName;
			if(versionName != null && versionName.length() > 0) {
				infoData.setText("Version Nu: " + versionName);
			}
		}catch(Exception e ) {
			
		}
		
		// Runs after the trial row is filled so a stored license number can hide that row again.
		setLicenseNumber();	
	}
	
	void openWebsite(){
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.baseURL));
		startActivity(i);
	    	
	}
	
	/**
	 * Builds the subject from the device id and the bracketed license number. With id "A1" and
	 * license "77" it is "Feedback/Support Ref: A1 [77]". With no license it ends in "A1 " with a
	 * trailing space.
	 */
	void emailSupport(){
		String lineNumber = "";
		SettingsDataSource datasource = new SettingsDataSource(this);
		datasource.open();
		Setting setLicence = datasource.getSettingByName("LICENSE_NUMBER");
		if (setLicence != null && setLicence.getValue().length() > 0) {
			lineNumber = "[" + setLicence.getValue() + "]";
		}
		datasource.close();
		String versionName = LicenseUtils.getSystemId(this);
		// A null id becomes empty so the subject never contains the text "null".
		if(versionName == null){
			versionName = "";
		}
		String subject = "Feedback/Support Ref: "+versionName + " " + lineNumber;
		  final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		  intent.setType("plain/text");
		  intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@company.example" });
		  intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		  startActivity(Intent.createChooser(intent, "Sending mail..."));
	}
	
	/**
	 * Opens its own datasource, so it can run both from onCreate and after a successful
	 * verification.
	 */
	void setLicenseNumber(){
		TextView infoData2 = (TextView)findViewById(R.id.infoData2);
		// This is the same view as txtInfoPromo, so the "Expires" text replaces the trial-period
		// text.
		TextView infoData3 = (TextView)findViewById(R.id.infoData3);
		
		SettingsDataSource datasource = new SettingsDataSource(this);
		datasource.open();
		Setting setLicence = datasource.getSettingByName("LICENSE_NUMBER");
		if (setLicence != null && setLicence.getValue().length() > 0) {
			infoData2.setText("License Nu: " + setLicence.getValue());
			if(txtInfoPromo != null) {
				txtInfoPromo.setVisibility(View.GONE);
			}
		}
		
		setLicence = datasource.getSettingByName("LICENSE_DATE");
		if (setLicence != null && setLicence.getValue().length() > 0) {
			infoData3.setText("Expires: " + setLicence.getValue());
		}
		
		datasource.close();
	}
	
	/**
	 * Builds a yes/no dialog from two string resources. Only Yes starts the license check, and No
	 * just closes the dialog.
	 */
	void verifyLicense(){
		String vcaption = this.getResources().getString(
				R.string.dialog_verify_license_caption);
		String vtext = this.getResources().getString(
				R.string.dialog_verify_license_text);
		new StandardDialogA(this, vcaption, vtext, StandardDialogA.dlgTypeYesNo) {

				protected void clickedYes() {
					new VerifyLicenseTask(LicenseActivity.this, true) {
						@Override
						public void successAction() {	
							// Re-reads the stored license settings so the screen reflects what the
							// check wrote.
							LicenseActivity.this.setLicenseNumber();
						}
					}.execute();
				}
	
				protected void clickedNo() {
					this.closeDialog();
				}
	
			};
	}


}
