/*
 * Lets the user pick the language of the email body text, shows that language's default text, and
 * saves the chosen language and the edited text. onCreate fills the language spinner from the
 * shared list and preselects the stored LANGUAGE_EML value. Each later selection reloads the
 * editor through setDefaults. The save menu action writes the language setting, writes the text to
 * a file named with a language-code suffix (none for English), and asks CompanySettings to reload
 * captions. Static helpers convert between display names and two-letter codes, and keep the
 * current email language in a static field that other code reads.
 */
package com.sybedex.vbuspro;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Setting;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class  SetupEmail extends ExampleActivity {

	protected Spinner emailLanguage;
	protected EditText emailText;
	/**
	 * Set to the live screen at the end of onCreate; getInstance creates a bare instance when
	 * nothing has been set.
	 */
	protected static SetupEmail instance;
	protected EditText emailSubject;
	protected EditText emailSignature;
	
	/**
	 * Base name of the email text file; saveData appends an underscore and the code for
	 * non-English languages, e.g. eamailTxt_es.
	 */
	public static final String EMAIL_TEXT_FILE = "eamailTxt";
	
	
	protected String emailSubjectS;
	protected String emailTextS;
	protected String emailSignatureS;
	
	public final static String EML_TEXT  ="EML_TEXT";
	public final static String EML_SUBJECT  ="EML_SUBJECT";
	public final static String EML_SIGNATURE  ="EML_SIGNATURE";
	
	
	/**
	 * Shares the list with SetupCompanyActivity, so spinner entries and stored names are the same
	 * strings; index 0 is the fallback in getLanguage.
	 */
	public final static String[] languagesEml = SetupCompanyActivity.languages;
	
	/**
	 * Display name, not a code, of the current email language; read by isOrientalEmlLanguage and
	 * updated by saveData, saveDataStrings and setDefailtsInit.
	 */
	private static String systemLanguage = "English";
	
	/**
	 * Application context captured in onCreate; it stays null until a screen has been created.
	 */
	private static Context context;
	
	public static Context getAppContext() {
		return context;
	}
	protected SettingsDataSource datasource;
	boolean systemStartedFlag = false;
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.mainmenu_item, menu);

		return true;
	}
	 /**
	  * home opens navigation and closes this screen, insert saves and keeps it open; both still
	  * pass the item on to the superclass handler.
	  */
	 @Override
		public boolean onOptionsItemSelected(MenuItem item) {
			
			int id = item.getItemId();
			switch(id){
			case R.id.home: 
				openNavigation();
				finish();
				break;		
			case R.id.insert: saveData();
				break;		
			}
				
			return super.onOptionsItemSelected(item);
			
		}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_setup);
		// The application context, not the activity, goes into the static field so it can outlive
		// this screen.
		context = this.getApplicationContext();
		datasource = new SettingsDataSource(context);		

		// Opened here and closed in onDestroy; it must be open before fillLanguageData, whose
		// getLanguage call reads from it.
		datasource.open();			
		
		emailLanguage = (Spinner) findViewById(R.id.emailLanguage);
		// Installs a selection listener that calls setDefaults, which writes into emailText.
		fillLanguageData();
		emailSubject = (EditText) findViewById(R.id.emailSubject);
		emailSubject.setVisibility(View.GONE);
		emailText = (EditText) findViewById(R.id.emailText);
		emailSignature = (EditText) findViewById(R.id.emailSignature);
		emailSignature.setVisibility(View.GONE);
		instance = this;
		

	}
	@Override
	public void onStart() {
		super.onStart();		
		setupData();
	}
	@Override
	public void onDestroy() {
		if(datasource != null){
			datasource.close();
		}
		super.onDestroy();
	}
	
	/**
	 * Copies the language list into an adapter, preselects the stored language through ViewUtils,
	 * then adds a listener so each selection loads that language's default text.
	 */
	void fillLanguageData() {


		List<String> list = new ArrayList<String>();

		for (int i = 0; i < languagesEml.length; i++) {
			list.add(languagesEml[i]);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		emailLanguage.setAdapter(adapter);

		String val = getLanguage();
		
		ViewUtils.setSpinnerSelection(emailLanguage, val, languagesEml);

		emailLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {            	
        		String language = emailLanguage.getSelectedItem()
        				.toString();
        		
        		// Replaces whatever is in the editor with the default text of the chosen language.
        		setDefaults(language);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {            	
            }
        });		
	}
	/**
	 * Returns the first list entry when no LANGUAGE_EML setting exists, otherwise the stored value
	 * unchanged.
	 */
	String getLanguage() {
		String language = languagesEml[0];

		Setting setting = datasource.getSettingByName("LANGUAGE_EML");
		if (setting != null) {
			language = setting.getValue();
		}
		return language;
	}
	
	/**
	 * Stores the selected language first, then writes the edited text; e.g. the entry mapping to
	 * fr writes eamailTxt_fr, English writes eamailTxt. Any exception from mapping or writing is
	 * caught and ignored, so the caption reload at the end still runs.
	 */
	void saveData() {
		String language = emailLanguage.getSelectedItem().toString();
		datasource.writeRecord("LANGUAGE_EML",
				language);
		systemLanguage = language;		
		
		String emlText = emailText.getText().toString();

			 try{
			 	// This local hides the static systemLanguage: it holds a code such as fr, while
			 	// the static field keeps the display name set just above.
			 	String systemLanguage = SetupEmail.mapLanguageToLanguageCode(emailLanguage.getSelectedItem().toString()) ;
			
				String fileName = EMAIL_TEXT_FILE;
				 if(!systemLanguage.equals("en") ){
					 fileName = fileName+"_"+systemLanguage;
				 }
				
				Utils.pipeStringToFileN(fileName, emlText);
			 }catch(Exception ex){			
			 }		
			
		CompanySettings.getInstance(this).uplaodInvoiceCaptions();
	}
	
	
	/**
	 * Opens its own data source on the given context instead of the screen's, writes the language
	 * and the three EML_ values from the instance strings, closes it, then reloads captions. The
	 * emailLanguage parameter hides the spinner field.
	 */
	void saveDataStrings(Context context, String emailLanguage) {
		
		SettingsDataSource datasource = new SettingsDataSource(context);
		
		datasource.open();	
		
		datasource.writeRecord("LANGUAGE_EML",		
				emailLanguage);
		
		systemLanguage = emailLanguage;
		
		datasource.writeRecord(EML_SUBJECT,		
				emailSubjectS);
		
		datasource.writeRecord(EML_TEXT,		
				emailTextS);
		
		datasource.writeRecord(EML_SIGNATURE,		
				emailSignatureS);
		
		
		datasource.close();
		CompanySettings.getInstance(context).uplaodInvoiceCaptions();
	}
	/**
	 * Delegates to setDefailtsInit on the object from getInstance; that path needs only the passed
	 * context, not this screen's views.
	 */
	public static void setDefaultInvoiceLanguageInit(Context context){
		
		((SetupEmail)SetupEmail.getInstance()).setDefailtsInit(context);
		
	}
	/**
	 * Seeds the language only when LANGUAGE_EML is missing or empty: the device locale code is
	 * mapped to a display name, e.g. de gives Deutsch, then saved. When a value exists nothing
	 * changes, and systemLanguage is left untouched.
	 */
	void setDefailtsInit(Context context) {
		
		SettingsDataSource datasource = new SettingsDataSource(context);
		
		datasource.open();
		
		String language = datasource
				.getSettingValByName("LANGUAGE_EML");		
		datasource.close();
		
		if (language == null || language.length() == 0){
			
			String systemLanguageCode = Locale.getDefault().getLanguage();
			language = SetupEmail.mapLanguageCodeToLanguage(systemLanguageCode);
			
			setDefaultStrings(language, context);
			
			saveDataStrings(context, language);
			
			systemLanguage = language;
			
			return;
		}
		return;
		
	}
	void setDefaultStrings(String language, Context context) {
	}	
	void setupData() {
		
	}
	/**
	 * Matches exact display names from the language list; any other name yields en, and a null
	 * argument throws NullPointerException at the first equals.
	 */
	public static String mapLanguageToLanguageCode(String language){
		String code = "en";
		
		if(language.equals("English")){
			code = "en";
		}else if(language.equals("Espa\u00f1ol")){
			code = "es";
		}else if(language.equals("Italiano")){
			code = "it";
		}else if(language.equals("Fran\u00e7ais")){
			code = "fr";
		}else if(language.equals("Deutsch")){
			code = "de";
		}else if(language.equals("Portugu\u00eas")){
			code = "pt";
		}
		else if(language.equals("\u0420\u0443\u0441\u0441\u043a\u0438\u0439")){
			code = "ru";
		}
		else if(language.equals("\u4e2d\u56fd\u7684")){
			code = "zh";
		}
		else if(language.equals("\u65e5\u672c\u306e")){
			code = "ja";
		}
		else if(language.equals("\ud55c\uad6d\uc758")){
			code = "ko";
		}else if(language.equals("\u0627\u0644\u0639\u0631\u0628\u064a\u0629")){
			code = "ar";
		}
		else if(language.equals("BAHASA INDONESIA")){
			code = "id";
		}
		else if(language.equals("MALAY")){
			code = "ms";
		}
		else if(language.equals("NEDERLANDSE")){
			code = "nl";
		}
		else if(language.equals("POLSKI")){
			code = "pl";
		}else if(language.equals("T\u00dcRK")){
			code = "tr";
		}
		
		return code;
	}
	
	/**
	 * Lowercases first. The first eleven codes match by prefix, so en-us or pt_br resolve, while
	 * id, ms, nl, pl and tr need an exact match, so id-id falls back to English. Unknown codes
	 * give English.
	 */
	public static String mapLanguageCodeToLanguage(String code){
		String language = "English";
		code = code.toLowerCase();
		if(code.startsWith("en")){
			language = "English";
		}else if(code.startsWith("es")){
			language = "Espa\u00f1ol";
		}else if(code.startsWith("it")){
			language = "Italiano";
		}else if(code.startsWith("fr")){
			language = "Fran\u00e7ais";
		}else if(code.startsWith("de")){
			language = "Deutsch";
		}else if(code.startsWith("pt")){
			language = "Portugu\u00eas";
		}
		else if (code.startsWith("ru")){
			language = "\u0420\u0443\u0441\u0441\u043a\u0438\u0439";
		}
		else if (code.startsWith("zh")){
			language = "\u4e2d\u56fd\u7684";
		}
		else if (code.startsWith("ja")){
			language = "\u65e5\u672c\u306e";
		}
		else if (code.startsWith("ko")){
			language = "\ud55c\uad6d\uc758";
		}
		else if (code.startsWith("ar")){
			language = "\u0627\u0644\u0639\u0631\u0628\u064a\u0629";
		}
		else if (code.equals("id")){
			language = "BAHASA INDONESIA";
		}
		else if (code.equals("ms")){
			language = "MALAY";
		}
		else if (code.equals("nl")){
			language = "NEDERLANDSE";
		}
		else if (code.equals("pl")){
			language = "POLSKI";
		}
		else if (code.equals("tr")){
			language = "T\u00dcRK";
		}
		
		
		return language;
	}
	/**
	 * A null language falls back to the spinner's current item. The text comes from
	 * Utils.getFileAssetData with the base name and the suffix chosen below.
	 */
	void setDefaults(String language) {
		if(language == null){
			language = emailLanguage.getSelectedItem().toString() ;
		}
			String captionLanguage = "en";
			captionLanguage = SetupEmail.mapLanguageToLanguageCode(language) ;
			
			// English text is stored in the file without a language suffix
			String text = Utils.getFileAssetData(this, EMAIL_TEXT_FILE, captionLanguage.equals("en") ? "" : captionLanguage);
			
			emailText.setText(text);
	}
	
	/**
	 * Creates an instance lazily when no screen has registered itself through onCreate or
	 * setInstance.
	 */
	public static SetupEmail getInstance() {
		if(instance == null){
			instance = new SetupEmail();
		}
		return instance;
	}
	public static void setInstance(SetupEmail instance) {
		SetupEmail.instance = instance;
	}
	
	public static String getSystemLanguage() {
		return systemLanguage;
	}
	public static void setSystemLanguage(String systemLanguage) {
		SetupEmail.systemLanguage = systemLanguage;
	}
	
	/**
	 * True only for the display names that mapLanguageToLanguageCode turns into ru, zh, ar, ja or
	 * ko; false for every other name and for null.
	 */
	public static boolean isOrientalEmlLanguage(){
		if(systemLanguage != null && (systemLanguage.equals("\u0420\u0443\u0441\u0441\u043a\u0438\u0439") ||  systemLanguage.equals("\u4e2d\u56fd\u7684")  ||  systemLanguage.equals("\u0627\u0644\u0639\u0631\u0628\u064a\u0629")
				 ||  systemLanguage.equals("\u65e5\u672c\u306e")   ||  systemLanguage.equals("\ud55c\uad6d\uc758")
				)
			){
			return true;
		}
		return false;
	}

}
