/*
 * Shows a license information screen. onCreate fills text views from stored settings (installation
 * date, registration date, promo type, license number), from the device identifiers returned by
 * LicenseUtils and from the package version name, and hides rows whose value is missing. The
 * options menu leads to license verification, the website, a support email or navigation.
 * Verification asks for confirmation and runs VerifyLicenseTask; on success it re-reads
 * LICENSE_NUMBER through setLicenseNumber, so the screen shows the new number without being
 * rebuilt. Each method that reads settings opens its own SettingsDataSource and closes it before
 * it returns.
 */
package com.sybedex.vbuspro.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Setting;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.VerifyLicenseTask;

public class LicenseActivity extends ExampleActivity{

	String taxId;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.shortmenu_action, menu);

        return true;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

    	// Every handled item still reaches super.onOptionsItemSelected, and its result is
    	// returned. The home case also finishes this screen after opening navigation.
    	switch (item.getItemId()) {
	        case R.id.action:
	        	verifyLicense();
	            break;
	        case R.id.web:
	        	openWebsite();
	            break;
	        case R.id.mail:
	        	emailSupport();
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
		setContentView(R.layout.info_screen);
		
		TextView txtProduct = (TextView) findViewById(R.id.infoName);
		TextView txtInfo = (TextView) findViewById(R.id.infoData);
		TextView txtInfo0 = (TextView) findViewById(R.id.infoData0);
		TextView txtInfo0A = (TextView) findViewById(R.id.infoData0A);
		TextView txtInfo10 = (TextView) findViewById(R.id.infoData01);
		TextView txtInfo1 = (TextView) findViewById(R.id.infoData1);
		TextView txtInfo3 = (TextView) findViewById(R.id.infoData3);
		
		Intent i = getIntent();
		
		//product name
		txtProduct.setText("Small Business Accounting PRO");
		
		//product details
		String settingS	= null;
		
		SettingsDataSource datasource = new SettingsDataSource(this);
		datasource.open();
	
		Setting setting = datasource.getSettingByName("INSTALLATION_DATE");
		// The installation row keeps its layout text when the setting is absent or empty. The rows
		// below are hidden in that case instead.
		if (setting != null && setting.getValue().length() > 0){
			settingS = setting.getValue();
		
			txtInfo10.setText("Installation Date: "+ settingS);
		}
		
		setting = datasource.getSettingByName("REGISTRATION_DATE");
		if (setting != null && setting.getValue().length() > 0){
			settingS = setting.getValue();
			txtInfo1.setText("License Agreement Accepted: "+ settingS);
		}
		else {
			txtInfo1.setVisibility(View.GONE);
		}
		
		// getSettingValByName returns the value string directly, so only null and empty need
		// checking here.
		settingS = datasource.getSettingValByName("PROMO_TYPE");
		
		if (settingS != null && settingS.length() > 0){
			txtInfo3.setText("PRM type: "+ settingS);
		}
		else {
			txtInfo3.setVisibility(View.GONE);
		}
		// The data source is closed before the LicenseUtils and package manager lookups, which do
		// not use it.
		datasource.close();
		
		//id
		settingS = LicenseUtils.getSystemId(this);
		if (settingS != null && settingS.length() > 0){
			txtInfo0.setText("Device Id: "+ settingS);
		}
		else {
			txtInfo0.setVisibility(View.GONE);
		}

		//id
		settingS = LicenseUtils.getSecondSystemId(this);
		if (settingS != null && settingS.length() > 0){
			txtInfo0A.setText("Device serial number: "+ settingS);
		}
		else {
			txtInfo0A.setVisibility(View.GONE);
		}

		//version
		try {
			// getPackageInfo can throw when the package name is not found; any exception leaves
			// the version row with its layout text.
			String newVersionNumber = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			if (newVersionNumber != null && newVersionNumber.length() > 0)
				txtInfo.setText("Version Nu: "+ newVersionNumber);
		} catch (Exception e) {
			 //nothing
		}
		
		// The license row is filled by its own method so that verifyLicense can refresh it alone.
		setLicenseNumber();
		
	}

    void openWebsite(){
	    String url = Utils.baseURL+"welcomeA.html";
	    Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    startActivity(sendIntent);
    }

	
    void emailSupport(){
        String licenseNu = "";
	    
	    SettingsDataSource datasource = new SettingsDataSource(this);
	    datasource.open();
	    
	    Setting setting = datasource.getSettingByName("LICENSE_NUMBER");
	    
	    if (setting != null && setting.getValue().length() > 0){
		    String settingS = setting.getValue();
	    	
		    // The number is wrapped in brackets for the subject, so license "X9" gives "[X9]".
		    // With no license it stays empty.
		    licenseNu = "["+settingS+"]";
	    }

	    datasource.close();
	    
	    String addD = LicenseUtils.getSystemId(this);
	    if (addD == null) addD = "";
	    String email = "admin@company.example";
	    // With system id "A1B2" and license "X9" the subject is "Feedback/Support Ref: A1B2 [X9]".
	    // With neither, only the fixed text and two trailing spaces remain.
	    String subject = "Feedback/Support Ref: "+addD + " "+ licenseNu;
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("plain/text");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The chooser lets the user pick any installed app that handles ACTION_SEND.
		startActivity(Intent.createChooser(i, "Sending mail..."));
	
	}
    
    void setLicenseNumber(){
    	String settingS	= null;
		TextView txtInfo2 = (TextView) findViewById(R.id.infoData2);
	    
	    SettingsDataSource datasource = new SettingsDataSource(this);
	    datasource.open();
	    
	    Setting setting = datasource.getSettingByName("LICENSE_NUMBER");
	    
	    // With no stored license the row keeps whatever text it already has, so a number shown
	    // earlier is not blanked.
	    if (setting != null && setting.getValue().length() > 0){
	    		settingS = setting.getValue();
	    		txtInfo2.setText("License Nu: "+ settingS);
	    }
	    
	    datasource.close();
    	
    }

	void verifyLicense(){

		String caption = getResources().getString(R.string.dialog_verify_license_caption);
		String text = getResources().getString(R.string.dialog_verify_license_text);
		
		StandardDialogA dialog = new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo ){

			@Override
			protected void clickedYes() {
			
				// The task gets this activity and true. Its successAction runs setLicenseNumber to
				// show the number that is now stored.
				VerifyLicenseTask vl = new VerifyLicenseTask(LicenseActivity.this, true){

					@Override
					public void successAction() {
						setLicenseNumber();	
					}
				
				};
				vl.execute();
			}

			@Override
			protected void clickedNo() {
				// Declining only closes the dialog; no task is started.
				closeDialog();
			}
			
		};
	}

}
