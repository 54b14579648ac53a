/*
 * Lets the user view and edit company details that are stored as named settings. onCreate opens a
 * SettingsDataSource, binds the eight text fields and fills them through setupData, which reads
 * one key constant per field. saveData does the reverse: it writes every field back under the same
 * key, asks CompanySettings to upload, then opens SetupList. The datasource stays open for the
 * activity's lifetime and is closed in onDestroy. A static instance and the application context
 * are published from onCreate, so other screens such as the tab host can call saveData on the live
 * activity.
 */
package com.sybedex.vbuspro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TableRow;

import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Setting;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationFragment;
import com.sybedex.vbuspro.view.setup.SetupList;

public class SetupCompanyActivity extends ExampleActivity {

	/**
	 * Set at the end of onCreate and never cleared here, so getInstance returns null until the
	 * first onCreate has run.
	 */
	static SetupCompanyActivity instance;
	private static Context context;
	protected EditText compIDET;
	protected EditText compIDsecondET;
	protected EditText addressET;
	protected EditText emailET;
	protected EditText faxET;
	protected EditText phoneET;
	protected EditText nameET;
	protected EditText compWebSiteET;
	protected SettingsDataSource datasource;

	/**
	 * Setting names used both for reading in setupData and for writing in saveData; renaming one
	 * leaves values stored under the old name unread.
	 */
	public static final String CMP_ID = "CMP_ID";
	public static final String CMP_ADDRESS = "CMP_ADDRESS";
	public static final String CMP_EMAIL = "CMP_EMAIL";
	public static final String CMP_FAX = "CMP_FAX";
	public static final String CMP_PHONE = "CMP_PHONE";
	public static final String CMP_NAME = "CMP_NAME";
	public static final String CMP_WEB = "CMP_WEB";
	
	public static final String LANGUAGE = "LANGUAGE";
	public static final String LANGUAGE_SR = "LANGUAGE_SR";
	public static final String LANGUAGE_EML = "LANGUAGE_EML";
	public static final String TEMPLATE = "TEMPLATE";
	public static final String CMP_ID_2 = "CMP_ID_2";
	
	/**
	 * Parallel to languageCodes: entry i of one array matches entry i of the other, so both must
	 * keep the same length and order.
	 */
	public static final String[] languages = new String[] {
	    "English", "Español","Italiano","Français","Deutsch","Português","Русский","中国的","日本の","한국의","العربية","BAHASA INDONESIA","MALAY","NEDERLANDSE","POLSKI","TÜRK"
	};

	/**
	 * Starts as a region tag; setLanguageCode replaces it with a two-letter code from
	 * languageCodes.
	 */
	public static String languageCode = "en-US";
	public static String languageCodeSR = "en-US";
	
	public static final String [] languageCodes = new String[] {
		"en","es","it","fr","de","pt","ru","zh","ja","ko","ar","id","ms","nl","pl","tr"
	};
	
	/**
	 * Linear search over the display names; for example "Deutsch" sits at index 4, which gives
	 * "de". A name with no exact match, including null, leaves languageCode as it was.
	 */
	public static void setLanguageCode (String lang) {
		for( int i = 0; i < languages.length; i++) {
			if (languages[i].equals(lang)) {
				languageCode = languageCodes[i];
				break;
			}
		}
	}
	
	public static final String defaultLanguageCode =  "en-US";
	
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens navigation and finishes this screen; insert saves. In either case the item is
        // still passed on to the superclass afterwards.
        switch (item.getItemId()) {
        case R.id.home:
                    	Intent in = new Intent(getApplicationContext(), IconNavigationFragment.class);
                	    startActivity(in);
                	    this.finish();
                break;          
        case R.id.insert:
        		saveData();
            	
                break;      
          
        }
        return super.onOptionsItemSelected(item);
    }
	
	  
    public static Context getAppContext() {
        return SetupCompanyActivity.context;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.language_setup);
		// Stored statically for getAppContext; the application context is used, so the static
		// field does not hold this activity.
		SetupCompanyActivity.context = getApplicationContext();
	    datasource = new SettingsDataSource(context);
	    // The datasource must be open before setupData runs below and before any saveData call; it
	    // is closed in onDestroy.
	    datasource.open();
		compIDET = (EditText)findViewById(R.id.compID);
		compIDsecondET = (EditText)findViewById(R.id.compIDsecond);
		addressET = (EditText)findViewById(R.id.address); 
		emailET = (EditText)findViewById(R.id.email);
		faxET = (EditText)findViewById(R.id.fax);
		phoneET = (EditText)findViewById(R.id.phone); 
		nameET = (EditText)findViewById(R.id.name);
		compWebSiteET = (EditText)findViewById(R.id.compWebSiteET); 
		// Runs only after all fields are bound, because it writes text into them.
		setupData();
		TableRow tr = (TableRow)findViewById(R.id.coloredRow);

		// Published last, so callers of getInstance see an activity whose fields and datasource
		// are already set up.
		instance = this;
	}
	
	@Override
	public void onDestroy() {
		  // Close the database
		if (datasource != null)
			datasource.close();
		super.onDestroy();
	}
	/**
	 * Falls back to the first entry, English, when no LANGUAGE setting has been stored.
	 */
	String getLanguage() {
		String ret = languages[0];
		Setting setting = datasource.getSettingByName(LANGUAGE);
		if (setting != null) ret = setting.getValue();
		return ret;
	}

	/**
	 * Same fallback as getLanguage, but reads the LANGUAGE_SR setting.
	 */
	String getLanguageSR() {
		String ret = languages[0];
		Setting setting = datasource.getSettingByName(LANGUAGE_SR);
		if (setting != null) ret = setting.getValue();
		return ret;
	}

	/**
	 * Writes each field's current text under its key in the order shown; an empty field is stored
	 * as an empty string. It then uploads the company settings and opens SetupList.
	 * SetupCompanyTabs reaches this method through getInstance.
	 */
	void saveData() {
		
		String id = compIDET.getText().toString();
		datasource.writeRecord(CMP_ID,id);

		id = compIDsecondET.getText().toString();
		datasource.writeRecord(CMP_ID_2,id);

		id = addressET.getText().toString();
		datasource.writeRecord(CMP_ADDRESS,id);

		id = emailET.getText().toString(); 
		datasource.writeRecord(CMP_EMAIL,id);

		id = faxET.getText().toString();
		datasource.writeRecord(CMP_FAX,id);

		id = phoneET.getText().toString();
		datasource.writeRecord(CMP_PHONE,id);

		id = nameET.getText().toString();
		datasource.writeRecord(CMP_NAME,id);

		id = compWebSiteET.getText().toString();
		datasource.writeRecord(CMP_WEB,id);

		// Called only after every field has been written.
		CompanySettings.getInstance(this).uplaodSettings();
		
		Intent in = new Intent(getApplicationContext(), SetupList.class);
	    startActivity(in);
	}
	/**
	 * Fills each field from its stored setting. A key with no stored setting leaves that field's
	 * text as the layout set it.
	 */
	void setupData() {

		Setting setting = datasource.getSettingByName(CMP_NAME);
		if (setting != null) {
			nameET.setText(setting.getValue());
		}
		setting = datasource.getSettingByName(CMP_ID);
		if (setting != null) {
			compIDET.setText(setting.getValue());
		}
		setting = datasource.getSettingByName(CMP_ID_2);
		if (setting != null) {
			compIDsecondET.setText(setting.getValue());
		}
		setting = datasource.getSettingByName(CMP_ADDRESS);
		if (setting != null) {
			addressET.setText(setting.getValue());
		}
		setting = datasource.getSettingByName(CMP_EMAIL);
		if (setting != null) {
			emailET.setText(setting.getValue());
		}
		setting = datasource.getSettingByName(CMP_FAX);
		if (setting != null) {
			faxET.setText(setting.getValue());
		}
		setting = datasource.getSettingByName(CMP_PHONE);
		if (setting != null) {
			phoneET.setText(setting.getValue());
		}
		setting = datasource.getSettingByName(CMP_WEB);
		if (setting != null) {
			compWebSiteET.setText(setting.getValue());
		}
	}

	public static SetupCompanyActivity getInstance() {
		return instance;
	}
	public static void setInstance(SetupCompanyActivity instance) {
		SetupCompanyActivity.instance = instance;
	}

}
