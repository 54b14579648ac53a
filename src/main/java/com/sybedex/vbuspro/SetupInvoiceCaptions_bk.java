/*
 * Lets the user edit, store and reset the captions printed on invoices and related documents, each
 * kept as a named setting through SettingsDataSource, and supplies built-in default captions per
 * language. On screen, onCreate binds the language spinner and caption editors, onStart copies
 * stored captions into them, spinner changes after the first one overwrite them with language
 * defaults via setDefaults, and saveData writes them back before asking CompanySettings to upload
 * the invoice captions. Off screen, setDefaultInvoiceLanguageInit goes through the static
 * instance: when no LANGUAGE setting exists it maps the device locale to a language name, fills
 * the S-suffixed string fields with setDefaultStrings and stores them with saveDataStrings. The
 * static systemLanguage holds the most recent language saved, set or read, and is shared by all
 * instances and the static helpers.
 */
package com.sybedex.vbuspro;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Setting;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Activity that holds both the caption editor screen and the static entry points used without a
 * screen; the static instance field lets code that has no reference to this screen still reach
 * setDefailtsInit and the S-suffixed buffers.
 */
public class SetupInvoiceCaptions_bk extends Activity {

	/*
	constants
	 */
	public static final String INVC_CAPTION = "INVC_CAPTION";
	/**
	 * Setting keys for the document title captions; each key is read once in setupData and written
	 * once in saveData and once in saveDataStrings, always paired with the same editor field and
	 * the same S-suffixed buffer.
	 */
	public static final String INVC_CAPTION_SO = "INVC_CAPTION_SO";
	public static final String INVC_CAPTION_Q = "INVC_CAPTION_Q";
	public static final String INVC_CAPTION_B = "INVC_CAPTION_B";
	public static final String INVC_CAPTION_P = "INVC_CAPTION_P";
	public static final String INVC_CAPTION_DN = "INVC_CAPTION_DN";
	public static final String INVC_CAPTION_PO = "INVC_CAPTION_PO";
	/**
	 * Keys for the labels in the document body, such as dates, totals and addresses, each tied to
	 * one EditText and one S-suffixed buffer in the same way as the title keys above.
	 */
	public static final String INVC_DATE = "INVC_DATE";
	public static final String INVC_NUMBER = "INVC_NUMBER";
	public static final String INVC_ISSUED = "INVC_ISSUED";
	public static final String INVC_SUBTOTAL = "INVC_SUBTOTAL";
	public static final String INVC_TAX = "INVC_TAX";
	public static final String INVC_CHARGES = "INVC_CHARGES";
	public static final String INVC_DISC = "INVC_DISC";
	public static final String INVC_TOTAL = "INVC_TOTAL";
	public static final String INVC_DUE = "INVC_DUE";
	public static final String INVC_TOTAL_DUE = "INVC_TOTAL_DUE";
	public static final String INVC_BILLING = "INVC_BILLING";
	public static final String INVC_SHIPPING = "INVC_SHIPPING";
	/**
	 * The INVCL_ keys hold the captions for the line-item columns and are paired with the fields
	 * whose names end in InvL; together with the keys above they make 26 caption keys in all.
	 */
	public static final String INVCL_ITEMNU = "INVCL_ITEMNU";
	public static final String INVCL_NAME = "INVCL_NAME";
	public static final String INVCL_DESCR = "INVCL_DESCR";
	public static final String INVCL_QNTY = "INVCL_QNTY";
	public static final String INVCL_PRICE = "INVCL_PRICE";
	public static final String INVCL_TAX = "INVCL_TAX";
	public static final String INVCL_TOTAL = "INVCL_TOTAL";

	
	/**
	 * Set by onCreate through setInstance and returned by getInstance;
	 * setDefaultInvoiceLanguageInit runs its work on whatever object is stored here, which is the
	 * last screen created or, when none was, an object built by getInstance.
	 */
	protected static SetupInvoiceCaptions_bk instance;
	/**
	 * Refers to the same array as SetupCompanyActivity.languages rather than a copy; the spinner
	 * lists its entries in this order and index 0 is the fallback returned by both getLanguage
	 * methods when no LANGUAGE setting exists.
	 */
	public static final String[] languages = SetupCompanyActivity.languages;
	/**
	 * Static and shared by every instance; starts as "English" and is overwritten by saveData,
	 * saveDataStrings, setDefailtsInit, setSystemLanguage and isOrientalLanguage, so
	 * getSystemLanguage reports whichever of these ran last.
	 */
	private static String systemLanguage = "English";
	
	/**
	 * Opened in onCreate and closed in onDestroy; setupData, the instance getLanguage and saveData
	 * read or write through it and so require onCreate to have run. saveDataStrings,
	 * setDefailtsInit and the static getLanguage build their own local SettingsDataSource instead.
	 */
	protected SettingsDataSource datasource;
	/**
	 * Language picker; its adapter is filled from languages and a selection change after the first
	 * one resets all caption editors to that language's defaults.
	 */
	protected Spinner reportCaptionLanguage;
	/**
	 * Editors for the seven document title captions; each is filled from its INVC_CAPTION key in
	 * setupData, overwritten by setDefaults, and written back to the same key in saveData.
	 */
	protected EditText deafultCaptionInv;
	protected EditText deafultCaptionSaleOrd;
	protected EditText deafultCaptionQuote;
	protected EditText deafultCaptionBill;
	protected EditText deafultCaptionPurch;
	protected EditText deafultCaptionPurchOrd;
	protected EditText deafultCaptionDN;
	
	/**
	 * Editors for the twelve document body labels, from the date through the shipping address
	 * caption, each bound to one INVC_ key in setupData and saveData.
	 */
	protected EditText dateInv;
	protected EditText numberInv;
	protected EditText issuedToInv;
	protected EditText subtotalInv;
	protected EditText taxInv;
	protected EditText chargesInv;
	protected EditText discountInv;
	protected EditText totalInv;
	protected EditText dueDateInv;
	protected EditText totalDueInv;
	protected EditText billingAdInv;
	protected EditText shipAdInv;
	/**
	 * Editors for the seven line-item column headings, each bound to one INVCL_ key; they are only
	 * assigned in onCreate, so they stay null on an object that did not go through onCreate.
	 */
	protected EditText itemNuInvL;
	protected EditText nameInvL;
	protected EditText descriptionInvL;
	protected EditText qntyInvL;
	protected EditText priceInvL;
	protected EditText taxInvL;
	protected EditText totalInvL;
	/**
	 * Guards the captions that setupData loads in onStart: the spinner's initial selection
	 * callback arrives after they are filled, and without this flag it would overwrite them with
	 * language defaults. It starts false on every new instance and is never set back to false.
	 */
	boolean systemStartedFlag = false;
	/**
	 * Off-screen buffers, one per caption key: setDefaultStrings fills them for a language and
	 * saveDataStrings writes them, so default captions can be stored without any EditText. They
	 * start as empty strings, so saveDataStrings run before setDefaultStrings stores 26 empty
	 * captions.
	 */
	protected String deafultCaptionInvS = "";
	protected String deafultCaptionSaleOrdS = "";
	protected String deafultCaptionQuoteS = "";
	protected String deafultCaptionBillS = "";
	protected String deafultCaptionPurchS = "";
	protected String deafultCaptionPurchOrdS = "";
	protected String deafultCaptionDNS = "";
	protected String dateInvS = "";
	protected String numberInvS = "";
	protected String issuedToInvS = "";
	protected String subtotalInvS = "";
	protected String taxInvS = "";
	protected String chargesInvS = "";
	protected String discountInvS = "";
	protected String totalInvS = "";
	protected String dueDateInvS = "";
	protected String totalDueInvS = "";
	protected String billingAdInvS = "";
	protected String shipAdInvS = "";
	protected String itemNuInvLS = "";
	protected String nameInvLS = "";
	protected String descriptionInvLS = "";
	protected String qntyInvLS = "";
	protected String priceInvLS = "";
	protected String taxInvLS = "";
	protected String totalInvLS = "";	
	/**
	 * Application context captured in onCreate; it is null until some instance of this Activity
	 * has been created, and getAppContext returns it as is.
	 */
	private static Context context;
	/**
	 * Returns the static application context, or null when no instance has been created yet in
	 * this process.
	 */
	public static Context getAppContext() {
        return SetupInvoiceCaptions_bk.context;
    }
	/**
	 * Order matters here: the datasource must be open before fillLanguageData, because that calls
	 * getLanguage to preselect the spinner, and every EditText is looked up here so that
	 * setupData, run next from onStart, has views to fill.
	 */
	public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.invoice_captions_setup);
         // The datasource below is built from this application context, which is also what
         // getAppContext hands out to other callers.
         SetupInvoiceCaptions_bk.context = getApplicationContext();
         datasource = new SettingsDataSource(context);
         datasource.open();
         reportCaptionLanguage = (Spinner) findViewById(R.id.reportCaptionLanguage);
         fillLanguageData();
         deafultCaptionInv = (EditText) findViewById(R.id.deafultCaptionInv);
         deafultCaptionSaleOrd = (EditText) findViewById(R.id.deafultCaptionSaleOrd);
         deafultCaptionQuote = (EditText) findViewById(R.id.deafultCaptionQuote);
         deafultCaptionBill = (EditText) findViewById(R.id.deafultCaptionBill);
         deafultCaptionPurch = (EditText) findViewById(R.id.deafultCaptionPurch);
         deafultCaptionPurchOrd = (EditText) findViewById(R.id.deafultCaptionPurchOrd);
         
         // The delivery-note editor's view id is deafultCaptionDelivery, while the field and its
         // setting key use DN; both refer to the same caption.
         deafultCaptionDN = (EditText) findViewById(R.id.deafultCaptionDelivery);
         dateInv = (EditText) findViewById(R.id.dateInv);
         numberInv = (EditText) findViewById(R.id.numberInv);
         issuedToInv = (EditText) findViewById(R.id.issuedToInv);
         subtotalInv = (EditText) findViewById(R.id.subtotalInv);
         taxInv = (EditText) findViewById(R.id.taxInv);
         chargesInv = (EditText) findViewById(R.id.chargesInv);
         discountInv = (EditText) findViewById(R.id.discountInv);
         totalInv = (EditText) findViewById(R.id.totalInv);
         dueDateInv = (EditText) findViewById(R.id.dueDateInv);
         totalDueInv = (EditText) findViewById(R.id.totalDueInv);
         billingAdInv = (EditText) findViewById(R.id.billingAdInv);
         shipAdInv = (EditText) findViewById(R.id.shipAdInv);
         itemNuInvL = (EditText) findViewById(R.id.itemNuInvL);
         nameInvL = (EditText) findViewById(R.id.nameInvL);
         descriptionInvL = (EditText) findViewById(R.id.descriptionInvL);
         qntyInvL = (EditText) findViewById(R.id.qntyInvL);
         priceInvL = (EditText) findViewById(R.id.priceInvL);
         taxInvL = (EditText) findViewById(R.id.taxInvL);
         totalInvL = (EditText) findViewById(R.id.totalInvL);
         /*
         set Omit Entry
          */
         TextView omitTextBox = (TextView) findViewById(R.id.omit_entry);
         // Builds one sentence from six string resources: report_omit_caption, then the charges,
         // discount, tax and subtotal names, then report_omit_caption_1. With parts A to F the
         // result is "A B, C, D, E F": a space after the first part, commas after the second to
         // fourth, a space before the last.
         String omitEntry = getResources().getString(R.string.report_omit_caption) + " ";
         omitEntry = omitEntry + getResources().getString(R.string.sales_charges) + ", ";
         omitEntry = omitEntry + getResources().getString(R.string.sales_discount) + ", ";
         omitEntry = omitEntry + getResources().getString(R.string.stock_tax) + ", ";
         omitEntry = omitEntry + getResources().getString(R.string.sales_subtotal) + " ";
         omitEntry = omitEntry + getResources().getString(R.string.report_omit_caption_1);
         omitTextBox.setText(omitEntry);
         // Registers this screen as the static instance so that setDefaultInvoiceLanguageInit
         // works on it while it exists, instead of on an object built by getInstance.
         SetupInvoiceCaptions_bk.setInstance(this);
	}

	/**
	 * Runs after onCreate and again each time the screen returns to view, so every caption that
	 * has a stored setting replaces whatever text its editor held, including unsaved edits.
	 */
	public void onStart( ){
		super.onStart( );
		setupData();
	}
	
	/**
	 * The null check covers a screen whose onCreate did not reach the datasource assignment; the
	 * datasource is closed before super.onDestroy so it is released while this object is still
	 * being torn down.
	 */
	public void onDestroy() {
		if (datasource != null) 
			datasource.close();
		super.onDestroy();
	}
	
	/**
	 * Fills the spinner from languages, preselects the stored language, then attaches the
	 * listener; the listener is attached last, and the first callback it receives is consumed by
	 * systemStartedFlag.
	 */
	void fillLanguageData(){
   		List<String> list = new ArrayList<String>();
    	// Copies the shared array into a new list so the adapter owns its own list of language
    	// names in the same order as languages.
    	for (int i = 0; i < SetupInvoiceCaptions_bk.languages.length; i++)
    		list.add(SetupInvoiceCaptions_bk.languages[i]);
    	
        // Uses the platform's simple spinner layouts for the closed and dropdown views; each row
        // shows one language name as a plain string.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	
        reportCaptionLanguage.setAdapter(dataAdapter);	
        // Reads the stored LANGUAGE through the already opened datasource, falling back to
        // languages[0], and passes that name with the array the adapter was built from, so the
        // name's array index matches its spinner position.
        String language = getLanguage();
        ViewUtils.setSpinnerSelection(reportCaptionLanguage, language, SetupInvoiceCaptions_bk.languages);	
        // Each selection after the first one calls setDefaults(null), which reads the newly
        // selected name from the spinner and overwrites every caption editor; nothing is saved
        // until saveData runs.
        reportCaptionLanguage.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

    		@Override
    		public void onItemSelected(AdapterView parent, View view, int position, long id) {
    			// the first selection comes from the initial setup, not from the user
    			if (systemStartedFlag){
    				// Passing null makes setDefaults read the spinner's current item, which at
    				// this point is the item just selected.
    				setDefaults(null);
    			}   			
    			else
    				systemStartedFlag = true;
    		}

    		// No action when the selection is cleared; the caption editors keep their text.
    		@Override
    		public void onNothingSelected(AdapterView parent) {
    		}   		
    	});		
	}
	
	/**
	 * Reads LANGUAGE through the screen's open datasource; a missing row returns languages[0],
	 * while a row holding an empty string is returned as the empty string, unlike setDefailtsInit,
	 * which treats empty as unset.
	 */
	String getLanguage(){
		String lang = SetupInvoiceCaptions_bk.languages[0];
		Setting setting = datasource.getSettingByName("LANGUAGE");
		if (setting != null)
			lang = setting.getValue();
		return lang;
	}
	
	/**
	 * Copies each of the 26 stored captions into its editor; a key with no stored setting leaves
	 * that editor's text as it was, so a fresh install shows whatever the editors held before. The
	 * spinner is not touched here; fillLanguageData already selected it.
	 */
	void setupData(){
		Setting setting = datasource.getSettingByName(INVC_CAPTION);
		if (setting != null)
			deafultCaptionInv.setText(setting.getValue());
		setting = datasource.getSettingByName(INVC_CAPTION_SO);
		if (setting != null)
			deafultCaptionSaleOrd.setText(setting.getValue());
		setting = datasource.getSettingByName(INVC_CAPTION_Q);
		if (setting != null)		
			deafultCaptionQuote.setText(setting.getValue());
		setting = datasource.getSettingByName(INVC_CAPTION_B);
		if (setting != null)		
			deafultCaptionBill.setText(setting.getValue());
		setting = datasource.getSettingByName(INVC_CAPTION_P);
		if (setting != null)		
			deafultCaptionPurch.setText(setting.getValue());
		setting = datasource.getSettingByName(INVC_CAPTION_PO);
		if (setting != null)				
			deafultCaptionPurchOrd.setText(setting.getValue());
		setting = datasource.getSettingByName(INVC_CAPTION_DN);
		if (setting != null)						
			deafultCaptionDN.setText(setting.getValue());
		// From here the document body labels are loaded, each key read the same way:
		// getSettingByName, then setText only when a row exists.
		setting = datasource.getSettingByName(INVC_DATE);
		if (setting != null)						
			dateInv.setText(setting.getValue());
		setting = datasource.getSettingByName(INVC_NUMBER);
		if (setting != null)						
			numberInv.setText(setting.getValue());
		setting = datasource.getSettingByName(INVC_ISSUED);
		if (setting != null)						
			issuedToInv.setText(setting.getValue());
		setting = datasource.getSettingByName(INVC_SUBTOTAL);
		if (setting != null)						
			subtotalInv.setText(setting.getValue());
		setting = datasource.getSettingByName(INVC_TAX);
		if (setting != null)						
			taxInv.setText(setting.getValue());
		setting = datasource.getSettingByName(INVC_CHARGES);
		if (setting != null)						
			chargesInv.setText(setting.getValue());
		setting = datasource.getSettingByName(INVC_DISC);
		if (setting != null)						
			discountInv.setText(setting.getValue());
		setting = datasource.getSettingByName(INVC_TOTAL);
		if (setting != null)						
			totalInv.setText(setting.getValue());
		setting = datasource.getSettingByName(INVC_DUE);
		if (setting != null)						
			dueDateInv.setText(setting.getValue());
		setting = datasource.getSettingByName(INVC_TOTAL_DUE);
		if (setting != null)						
			totalDueInv.setText(setting.getValue());
		setting = datasource.getSettingByName(INVC_BILLING);
		if (setting != null)						
			billingAdInv.setText(setting.getValue());
		setting = datasource.getSettingByName(INVC_SHIPPING);
		if (setting != null)						
			shipAdInv.setText(setting.getValue());
		// The line-item column captions follow, read from the INVCL_ keys into the fields ending
		// in InvL.
		setting = datasource.getSettingByName(INVCL_ITEMNU);
		if (setting != null)						
			itemNuInvL.setText(setting.getValue());
		setting = datasource.getSettingByName(INVCL_NAME);
		if (setting != null)						
			nameInvL.setText(setting.getValue());
		setting = datasource.getSettingByName(INVCL_DESCR);
		if (setting != null)						
			descriptionInvL.setText(setting.getValue());
		setting = datasource.getSettingByName(INVCL_QNTY);
		if (setting != null)						
			qntyInvL.setText(setting.getValue());
		setting = datasource.getSettingByName(INVCL_PRICE);
		if (setting != null)						
			priceInvL.setText(setting.getValue());
		setting = datasource.getSettingByName(INVCL_TAX);
		if (setting != null)						
			taxInvL.setText(setting.getValue());
		setting = datasource.getSettingByName(INVCL_TOTAL);
		if (setting != null)						
			totalInvL.setText(setting.getValue());	
	}
	
	/**
	 * Saves the screen: the spinner's selected name goes to LANGUAGE and to systemLanguage first,
	 * then each of the 26 editors is written under its key, 27 writes in all. Each editor's
	 * current text is passed as is, so a cleared editor is written as an empty string rather than
	 * skipped.
	 */
	void saveData(){
		String languageStr = reportCaptionLanguage.getSelectedItem().toString();
		datasource.writeRecord("LANGUAGE", languageStr);
		systemLanguage = languageStr;
		// Caption writes follow the same key order as setupData, so each key is written from the
		// same editor it is loaded into.
		String value = deafultCaptionInv.getText().toString();
		datasource.writeRecord(INVC_CAPTION, value);
		value = deafultCaptionSaleOrd.getText().toString();
		datasource.writeRecord(INVC_CAPTION_SO, value);
		value = deafultCaptionQuote.getText().toString();
		datasource.writeRecord(INVC_CAPTION_Q, value);
		value = deafultCaptionBill.getText().toString();
		datasource.writeRecord(INVC_CAPTION_B, value);
		value = deafultCaptionPurch.getText().toString();
		datasource.writeRecord(INVC_CAPTION_P, value);
		value = deafultCaptionPurchOrd.getText().toString();
		datasource.writeRecord(INVC_CAPTION_PO, value);
		value = deafultCaptionDN.getText().toString();
		datasource.writeRecord(INVC_CAPTION_DN, value);						
		value = dateInv.getText().toString();
		datasource.writeRecord(INVC_DATE, value);						
		value = numberInv.getText().toString();
		datasource.writeRecord(INVC_NUMBER, value);						
		value = issuedToInv.getText().toString();
		datasource.writeRecord(INVC_ISSUED, value);						
		value = subtotalInv.getText().toString();
		datasource.writeRecord(INVC_SUBTOTAL, value);						
		value = taxInv.getText().toString();
		datasource.writeRecord(INVC_TAX, value);						
		value = chargesInv.getText().toString();
		datasource.writeRecord(INVC_CHARGES, value);						
		value = discountInv.getText().toString();
		datasource.writeRecord(INVC_DISC, value);						
		value = totalInv.getText().toString();
		datasource.writeRecord(INVC_TOTAL, value);						
		value = dueDateInv.getText().toString();
		datasource.writeRecord(INVC_DUE, value);						
		value = totalDueInv.getText().toString();
		datasource.writeRecord(INVC_TOTAL_DUE, value);						
		value = billingAdInv.getText().toString();
		datasource.writeRecord(INVC_BILLING, value);						
		value = shipAdInv.getText().toString();
		datasource.writeRecord(INVC_SHIPPING, value);						
		value = itemNuInvL.getText().toString();
		datasource.writeRecord(INVCL_ITEMNU, value);						
		value = nameInvL.getText().toString();
		datasource.writeRecord(INVCL_NAME, value);						
		value = descriptionInvL.getText().toString();
		datasource.writeRecord(INVCL_DESCR, value);						
		value = qntyInvL.getText().toString();
		datasource.writeRecord(INVCL_QNTY, value);						
		value = priceInvL.getText().toString();
		datasource.writeRecord(INVCL_PRICE, value);						
		value = taxInvL.getText().toString();
		datasource.writeRecord(INVCL_TAX, value);						
		value = totalInvL.getText().toString();
		datasource.writeRecord(INVCL_TOTAL, value);	
		//do upload
		CompanySettings.getInstance(this).uplaodInvoiceCaptions();
	}
	
	/**
	 * Stores the S-suffixed buffers instead of the editors, so it works with no screen; it opens
	 * its own SettingsDataSource from the context argument, which hides the static context field,
	 * and closes it before the upload. Unlike saveData it also writes the language under
	 * LANGUAGE_EML, 28 writes in all.
	 */
	public void saveDataStrings(Context context, String languageStr) {
        SettingsDataSource datasource = new SettingsDataSource(context);
        datasource.open();
        // The same language name is written under both LANGUAGE and LANGUAGE_EML, so both settings
        // agree after this call.
        datasource.writeRecord("LANGUAGE", languageStr);
        datasource.writeRecord("LANGUAGE_EML", languageStr);
        systemLanguage = languageStr;
        // Each buffer is written under the key its editor uses in saveData, so captions stored
        // here appear in the editors the next time setupData runs.
        datasource.writeRecord(INVC_CAPTION, deafultCaptionInvS);
        datasource.writeRecord(INVC_CAPTION_SO, deafultCaptionSaleOrdS);
        datasource.writeRecord(INVC_CAPTION_Q, deafultCaptionQuoteS);
        datasource.writeRecord(INVC_CAPTION_B, deafultCaptionBillS);
        datasource.writeRecord(INVC_CAPTION_P, deafultCaptionPurchS);
        datasource.writeRecord(INVC_CAPTION_DN, deafultCaptionDNS);						
        datasource.writeRecord(INVC_CAPTION_PO, deafultCaptionPurchOrdS);
        
        datasource.writeRecord(INVC_DATE, dateInvS);						
        datasource.writeRecord(INVC_NUMBER, numberInvS);						
        datasource.writeRecord(INVC_ISSUED, issuedToInvS);
        datasource.writeRecord(INVC_SUBTOTAL, subtotalInvS);
        datasource.writeRecord(INVC_TAX, taxInvS);						
        datasource.writeRecord(INVC_CHARGES, chargesInvS);						
	    datasource.writeRecord(INVC_DISC, discountInvS);			
	    datasource.writeRecord(INVC_TOTAL, totalInvS);						
	    datasource.writeRecord(INVC_DUE, dueDateInvS);						
	    datasource.writeRecord(INVC_TOTAL_DUE, totalDueInvS);						
	    datasource.writeRecord(INVC_BILLING, billingAdInvS);						
		datasource.writeRecord(INVC_SHIPPING, shipAdInvS);						
	    datasource.writeRecord(INVCL_ITEMNU, itemNuInvLS);						
	    datasource.writeRecord(INVCL_NAME, nameInvLS);						
	    datasource.writeRecord(INVCL_DESCR, descriptionInvLS);						
		datasource.writeRecord(INVCL_QNTY, qntyInvLS);						
	    datasource.writeRecord(INVCL_PRICE, priceInvLS);						
		datasource.writeRecord(INVCL_TAX, taxInvLS);						
		datasource.writeRecord(INVCL_TOTAL, totalInvLS);		

		// Only this local datasource is closed; the screen's own datasource field, if any, stays
		// open until onDestroy.
		datasource.close();
		CompanySettings.getInstance(context).uplaodInvoiceCaptions();
	}
	
	/**
	 * Static entry point that delegates to getInstance, so it works on the registered screen if
	 * one exists and otherwise on an object created by getInstance that has not been through
	 * onCreate.
	 */
	public static void setDefaultInvoiceLanguageInit(Context context) {
		SetupInvoiceCaptions_bk.getInstance().setDefailtsInit(context);
	}

	/**
	 * Sets the language and caption defaults only once: a LANGUAGE setting that is non-null and
	 * non-empty makes it return at once with nothing written. Otherwise it picks a name from the
	 * device locale, fills the buffers and stores all 28 settings.
	 */
	void setDefailtsInit(Context context) {
		String lang = "";
        SettingsDataSource datasource = new SettingsDataSource(context);
        datasource.open();
        // The local datasource is opened only for this read and closed before any decision is
        // made; saveDataStrings later opens its own.
        lang = datasource.getSettingValByName("LANGUAGE");
        datasource.close();
		if (lang != null && lang.length() > 0)
			return;
         // no language stored yet: derive it from the device locale
         Locale locale = Locale.getDefault();
         // Locale.getLanguage gives a lowercase language code, so a Portuguese device locale
         // yields "pt", which the chain below turns into "Português"; any code not listed falls
         // through to "English".
         lang = locale.getLanguage();
         // The first eleven tests match by prefix with startsWith and the last five by exact
         // equality; for example "ko" gives "한국의" and "nl" gives "NEDERLANDSE". No locale code in
         // this chain produces "中國的", so that name is only reached from the spinner or an existing
         // setting.
         if (lang != null && lang.startsWith("en"))
        	lang = "English";  
         else if (lang != null && lang.startsWith("es"))
 	        lang = "Español";  
         else if (lang != null && lang.startsWith("it"))
  	        lang = "Italiano";  
         else if (lang != null && lang.startsWith("fr"))
   	        lang = "Français";  
         else if (lang != null && lang.startsWith("de"))
    	        lang = "Deutsch";
         else if (lang != null && lang.startsWith("pt"))
    	        lang = "Português";  
         else if (lang != null && lang.startsWith("ru"))
     	        lang = "Русский";  
         else if (lang != null && lang.startsWith("zh"))
  	            lang = "中国的";     
         else if (lang != null && lang.startsWith("ja"))
  	            lang = "日本の";     
         else if (lang != null && lang.startsWith("ko"))
  	            lang = "한국의"; 
         else if (lang != null && lang.startsWith("ar"))
  	            lang = "العربية";
    	else if (lang != null && lang.equals("id"))
		            lang = "BAHASA INDONESIA"; 
    	else if (lang != null && lang.equals("ms"))
  	            lang = "MALAY"; 
    	else if (lang != null && lang.equals("nl"))
    	            lang = "NEDERLANDSE";
    	else if (lang != null && lang.equals("pl"))
  	            lang = "POLSKI";
    	else if (lang != null && lang.equals("tr"))
    	            lang = "TÜRK";
           else
          	 lang = "English";
         // Buffers must be filled before they are stored: with these two calls swapped,
         // saveDataStrings would write the previous buffer contents, which are empty strings on a
         // new instance.
         setDefaultStrings(lang, context);
         saveDataStrings(context, lang);
         // saveDataStrings has already assigned this same name, so systemLanguage ends equal to
         // the chosen language either way.
         systemLanguage = lang;
	}
	
	/**
	 * Overwrites every caption editor with the built-in text for a language; null means use the
	 * spinner's current item. "English" selects the literal English captions in code, a listed
	 * name selects the matching string resources, and a name matching no branch leaves all 26
	 * editors unchanged.
	 */
	void setDefaults(String language){
		if (language == null)
			language = reportCaptionLanguage.getSelectedItem().toString();
		// Any non-English name enters this chain of exact, case-sensitive comparisons; "english"
		// in lower case, for example, matches nothing and changes no editor.
		if (language != null && !language.equals("English")) {
			// Each language block sets the same 26 editors from string resources sharing one
			// suffix, here _ru; adding a caption means adding a line to every block, to the
			// English branch, and to the matching blocks in setDefaultStrings.
			if (language.equals("Русский")){
				deafultCaptionInv.setText(this.getResources().getString(R.string.inv_caption_ru));
				deafultCaptionSaleOrd.setText(this.getResources().getString(R.string.inv_caption_so_ru));
				deafultCaptionQuote.setText(this.getResources().getString(R.string.inv_caption_q_ru));
				deafultCaptionBill.setText(this.getResources().getString(R.string.inv_caption_b_ru));
				deafultCaptionPurch.setText(this.getResources().getString(R.string.inv_caption_p_ru));
				deafultCaptionDN.setText(this.getResources().getString(R.string.inv_caption_dn_ru));
				deafultCaptionPurchOrd.setText(this.getResources().getString(R.string.inv_caption_po_ru));
				dateInv.setText(this.getResources().getString(R.string.date_ru));
				numberInv.setText(this.getResources().getString(R.string.number_ru));
				issuedToInv.setText(this.getResources().getString(R.string.issued_to_ru));
				subtotalInv.setText(this.getResources().getString(R.string.subtotal_ru));
				taxInv.setText(this.getResources().getString(R.string.tax_ru));
				chargesInv.setText(this.getResources().getString(R.string.freight_charges_ru));
				discountInv.setText(this.getResources().getString(R.string.discount_ru));
				totalInv.setText(this.getResources().getString(R.string.inv_total_ru));
				dueDateInv.setText(this.getResources().getString(R.string.due_date_ru));
				totalDueInv.setText(this.getResources().getString(R.string.total_due_ru));
				billingAdInv.setText(this.getResources().getString(R.string.billing_addr_ru));
				shipAdInv.setText(this.getResources().getString(R.string.shipping_addr_ru));
				itemNuInvL.setText(this.getResources().getString(R.string.line_item_nu_ru));
				nameInvL.setText(this.getResources().getString(R.string.line_name_ru));
				descriptionInvL.setText(this.getResources().getString(R.string.line_description_ru));
				qntyInvL.setText(this.getResources().getString(R.string.line_qnty_ru));
				priceInvL.setText(this.getResources().getString(R.string.line_price_ru));
				taxInvL.setText(this.getResources().getString(R.string.line_tax_ru));
				totalInvL.setText(this.getResources().getString(R.string.line_total_ru));
			}
			else if (language.equals("Deutsch")){
				// German captions from the _ger resources; "Deutsch" is also the name
				// setDefailtsInit picks for a locale code starting with "de".
				deafultCaptionInv.setText(this.getResources().getString(R.string.inv_caption_ger));
				deafultCaptionSaleOrd.setText(this.getResources().getString(R.string.inv_caption_so_ger));
				deafultCaptionQuote.setText(this.getResources().getString(R.string.inv_caption_q_ger));
				deafultCaptionBill.setText(this.getResources().getString(R.string.inv_caption_b_ger));
				deafultCaptionPurch.setText(this.getResources().getString(R.string.inv_caption_p_ger));
				deafultCaptionPurchOrd.setText(this.getResources().getString(R.string.inv_caption_po_ger));
				deafultCaptionDN.setText(this.getResources().getString(R.string.inv_caption_dn_ger));
				dateInv.setText(this.getResources().getString(R.string.date_ger));
				numberInv.setText(this.getResources().getString(R.string.number_ger));
				issuedToInv.setText(this.getResources().getString(R.string.issued_to_ger));
				subtotalInv.setText(this.getResources().getString(R.string.subtotal_ger));
				taxInv.setText(this.getResources().getString(R.string.tax_ger));
				chargesInv.setText(this.getResources().getString(R.string.freight_charges_ger));
				discountInv.setText(this.getResources().getString(R.string.discount_ger));
				totalInv.setText(this.getResources().getString(R.string.inv_total_ger));
				dueDateInv.setText(this.getResources().getString(R.string.due_date_ger));
				totalDueInv.setText(this.getResources().getString(R.string.total_due_ger));
				billingAdInv.setText(this.getResources().getString(R.string.billing_addr_ger));
				shipAdInv.setText(this.getResources().getString(R.string.shipping_addr_ger));
				itemNuInvL.setText(this.getResources().getString(R.string.line_item_nu_ger));
				nameInvL.setText(this.getResources().getString(R.string.line_name_ger));
				descriptionInvL.setText(this.getResources().getString(R.string.line_description_ger));
				qntyInvL.setText(this.getResources().getString(R.string.line_qnty_ger));
				priceInvL.setText(this.getResources().getString(R.string.line_price_ger));
				taxInvL.setText(this.getResources().getString(R.string.line_tax_ger));
				totalInvL.setText(this.getResources().getString(R.string.line_total_ger));
			}
			else if (language.equals("Français")){
				// French captions from the _fr resources; setDefailtsInit maps locale codes
				// starting with "fr" to this name.
				deafultCaptionInv.setText(this.getResources().getString(R.string.inv_caption_fr));
				deafultCaptionSaleOrd.setText(this.getResources().getString(R.string.inv_caption_so_fr));
				deafultCaptionQuote.setText(this.getResources().getString(R.string.inv_caption_q_fr));
				deafultCaptionBill.setText(this.getResources().getString(R.string.inv_caption_b_fr));
				deafultCaptionPurch.setText(this.getResources().getString(R.string.inv_caption_p_fr));
				deafultCaptionPurchOrd.setText(this.getResources().getString(R.string.inv_caption_po_fr));
				deafultCaptionDN.setText(this.getResources().getString(R.string.inv_caption_dn_fr));
				dateInv.setText(this.getResources().getString(R.string.date_fr));
				numberInv.setText(this.getResources().getString(R.string.number_fr));
				issuedToInv.setText(this.getResources().getString(R.string.issued_to_fr));
				subtotalInv.setText(this.getResources().getString(R.string.subtotal_fr));
				taxInv.setText(this.getResources().getString(R.string.tax_fr));
				chargesInv.setText(this.getResources().getString(R.string.freight_charges_fr));
				discountInv.setText(this.getResources().getString(R.string.discount_fr));
				totalInv.setText(this.getResources().getString(R.string.inv_total_fr));
				dueDateInv.setText(this.getResources().getString(R.string.due_date_fr));
				totalDueInv.setText(this.getResources().getString(R.string.total_due_fr));
				billingAdInv.setText(this.getResources().getString(R.string.billing_addr_fr));
				shipAdInv.setText(this.getResources().getString(R.string.shipping_addr_fr));
				itemNuInvL.setText(this.getResources().getString(R.string.line_item_nu_fr));
				nameInvL.setText(this.getResources().getString(R.string.line_name_fr));
				descriptionInvL.setText(this.getResources().getString(R.string.line_description_fr));
				qntyInvL.setText(this.getResources().getString(R.string.line_qnty_fr));
				priceInvL.setText(this.getResources().getString(R.string.line_price_fr));
				taxInvL.setText(this.getResources().getString(R.string.line_tax_fr));
				totalInvL.setText(this.getResources().getString(R.string.line_total_fr));
			}
			else if (language.equals("Español")){
				// Spanish captions from the _spa resources, matching the "Español" name that
				// setDefailtsInit produces for locale codes starting with "es".
				deafultCaptionInv.setText(this.getResources().getString(R.string.inv_caption_spa));
				deafultCaptionSaleOrd.setText(this.getResources().getString(R.string.inv_caption_so_spa));
				deafultCaptionQuote.setText(this.getResources().getString(R.string.inv_caption_q_spa));
				deafultCaptionBill.setText(this.getResources().getString(R.string.inv_caption_b_spa));
				deafultCaptionPurch.setText(this.getResources().getString(R.string.inv_caption_p_spa));
				deafultCaptionPurchOrd.setText(this.getResources().getString(R.string.inv_caption_po_spa));
				deafultCaptionDN.setText(this.getResources().getString(R.string.inv_caption_dn_spa));
				dateInv.setText(this.getResources().getString(R.string.date_spa));
				numberInv.setText(this.getResources().getString(R.string.number_spa));
				issuedToInv.setText(this.getResources().getString(R.string.issued_to_spa));
				subtotalInv.setText(this.getResources().getString(R.string.subtotal_spa));
				taxInv.setText(this.getResources().getString(R.string.tax_spa));
				chargesInv.setText(this.getResources().getString(R.string.freight_charges_spa));
				discountInv.setText(this.getResources().getString(R.string.discount_spa));
				totalInv.setText(this.getResources().getString(R.string.inv_total_spa));
				dueDateInv.setText(this.getResources().getString(R.string.due_date_spa));
				totalDueInv.setText(this.getResources().getString(R.string.total_due_spa));
				billingAdInv.setText(this.getResources().getString(R.string.billing_addr_spa));
				shipAdInv.setText(this.getResources().getString(R.string.shipping_addr_spa));
				itemNuInvL.setText(this.getResources().getString(R.string.line_item_nu_spa));
				nameInvL.setText(this.getResources().getString(R.string.line_name_spa));
				descriptionInvL.setText(this.getResources().getString(R.string.line_description_spa));
				qntyInvL.setText(this.getResources().getString(R.string.line_qnty_spa));
				priceInvL.setText(this.getResources().getString(R.string.line_price_spa));
				taxInvL.setText(this.getResources().getString(R.string.line_tax_spa));
				totalInvL.setText(this.getResources().getString(R.string.line_total_spa));
			}
			else if (language.equals("Português")){
				// Portuguese captions from the _port resources; a "pt" locale code leads to this
				// same name in setDefailtsInit.
				deafultCaptionInv.setText(this.getResources().getString(R.string.inv_caption_port));
				deafultCaptionSaleOrd.setText(this.getResources().getString(R.string.inv_caption_so_port));
				deafultCaptionQuote.setText(this.getResources().getString(R.string.inv_caption_q_port));
				deafultCaptionBill.setText(this.getResources().getString(R.string.inv_caption_b_port));
				deafultCaptionPurch.setText(this.getResources().getString(R.string.inv_caption_p_port));
				deafultCaptionPurchOrd.setText(this.getResources().getString(R.string.inv_caption_po_port));
				deafultCaptionDN.setText(this.getResources().getString(R.string.inv_caption_dn_port));
				dateInv.setText(this.getResources().getString(R.string.date_port));
				numberInv.setText(this.getResources().getString(R.string.number_port));
				issuedToInv.setText(this.getResources().getString(R.string.issued_to_port));
				subtotalInv.setText(this.getResources().getString(R.string.subtotal_port));
				taxInv.setText(this.getResources().getString(R.string.tax_port));
				chargesInv.setText(this.getResources().getString(R.string.freight_charges_port));
				discountInv.setText(this.getResources().getString(R.string.discount_port));
				totalInv.setText(this.getResources().getString(R.string.inv_total_port));
				dueDateInv.setText(this.getResources().getString(R.string.due_date_port));
				totalDueInv.setText(this.getResources().getString(R.string.total_due_port));
				billingAdInv.setText(this.getResources().getString(R.string.billing_addr_port));
				shipAdInv.setText(this.getResources().getString(R.string.shipping_addr_port));
				itemNuInvL.setText(this.getResources().getString(R.string.line_item_nu_port));
				nameInvL.setText(this.getResources().getString(R.string.line_name_port));
				descriptionInvL.setText(this.getResources().getString(R.string.line_description_port));
				qntyInvL.setText(this.getResources().getString(R.string.line_qnty_port));
				priceInvL.setText(this.getResources().getString(R.string.line_price_port));
				taxInvL.setText(this.getResources().getString(R.string.line_tax_port));
				totalInvL.setText(this.getResources().getString(R.string.line_total_port));
			}
			else if (language.equals("Italiano")){
				// Italian captions from the _it resources, for the name setDefailtsInit picks when
				// the locale code starts with "it".
				deafultCaptionInv.setText(this.getResources().getString(R.string.inv_caption_it));
				deafultCaptionSaleOrd.setText(this.getResources().getString(R.string.inv_caption_so_it));
				deafultCaptionQuote.setText(this.getResources().getString(R.string.inv_caption_q_it));
				deafultCaptionBill.setText(this.getResources().getString(R.string.inv_caption_b_it));
				deafultCaptionPurch.setText(this.getResources().getString(R.string.inv_caption_p_it));
				deafultCaptionPurchOrd.setText(this.getResources().getString(R.string.inv_caption_po_it));
				deafultCaptionDN.setText(this.getResources().getString(R.string.inv_caption_dn_it));
				dateInv.setText(this.getResources().getString(R.string.date_it));
				numberInv.setText(this.getResources().getString(R.string.number_it));
				issuedToInv.setText(this.getResources().getString(R.string.issued_to_it));
				subtotalInv.setText(this.getResources().getString(R.string.subtotal_it));
				taxInv.setText(this.getResources().getString(R.string.tax_it));
				chargesInv.setText(this.getResources().getString(R.string.freight_charges_it));
				discountInv.setText(this.getResources().getString(R.string.discount_it));
				totalInv.setText(this.getResources().getString(R.string.inv_total_it));
				dueDateInv.setText(this.getResources().getString(R.string.due_date_it));
				totalDueInv.setText(this.getResources().getString(R.string.total_due_it));
				billingAdInv.setText(this.getResources().getString(R.string.billing_addr_it));
				shipAdInv.setText(this.getResources().getString(R.string.shipping_addr_it));
				itemNuInvL.setText(this.getResources().getString(R.string.line_item_nu_it));
				nameInvL.setText(this.getResources().getString(R.string.line_name_it));
				descriptionInvL.setText(this.getResources().getString(R.string.line_description_it));
				qntyInvL.setText(this.getResources().getString(R.string.line_qnty_it));
				priceInvL.setText(this.getResources().getString(R.string.line_price_it));
				taxInvL.setText(this.getResources().getString(R.string.line_tax_it));
				totalInvL.setText(this.getResources().getString(R.string.line_total_it));
			}			
			else if (language.equals("中国的")){
				// Captions from the _chn resources for "中国的", the name setDefailtsInit gives any
				// locale code starting with "zh"; isOrientalLanguage also returns true for this
				// name.
				deafultCaptionInv.setText(this.getResources().getString(R.string.inv_caption_chn));
				deafultCaptionSaleOrd.setText(this.getResources().getString(R.string.inv_caption_so_chn));
				deafultCaptionQuote.setText(this.getResources().getString(R.string.inv_caption_q_chn));
				deafultCaptionBill.setText(this.getResources().getString(R.string.inv_caption_b_chn));
				deafultCaptionPurch.setText(this.getResources().getString(R.string.inv_caption_p_chn));
				deafultCaptionPurchOrd.setText(this.getResources().getString(R.string.inv_caption_po_chn));
				deafultCaptionDN.setText(this.getResources().getString(R.string.inv_caption_dn_chn));
				dateInv.setText(this.getResources().getString(R.string.date_chn));
				numberInv.setText(this.getResources().getString(R.string.number_chn));
				issuedToInv.setText(this.getResources().getString(R.string.issued_to_chn));
				subtotalInv.setText(this.getResources().getString(R.string.subtotal_chn));
				taxInv.setText(this.getResources().getString(R.string.tax_chn));
				chargesInv.setText(this.getResources().getString(R.string.freight_charges_chn));
				discountInv.setText(this.getResources().getString(R.string.discount_chn));
				totalInv.setText(this.getResources().getString(R.string.inv_total_chn));
				dueDateInv.setText(this.getResources().getString(R.string.due_date_chn));
				totalDueInv.setText(this.getResources().getString(R.string.total_due_chn));
				billingAdInv.setText(this.getResources().getString(R.string.billing_addr_chn));
				shipAdInv.setText(this.getResources().getString(R.string.shipping_addr_chn));
				itemNuInvL.setText(this.getResources().getString(R.string.line_item_nu_chn));
				nameInvL.setText(this.getResources().getString(R.string.line_name_chn));
				descriptionInvL.setText(this.getResources().getString(R.string.line_description_chn));
				qntyInvL.setText(this.getResources().getString(R.string.line_qnty_chn));
				priceInvL.setText(this.getResources().getString(R.string.line_price_chn));
				taxInvL.setText(this.getResources().getString(R.string.line_tax_chn));
				totalInvL.setText(this.getResources().getString(R.string.line_total_chn));
			}
			else if (language.equals("中國的")){
				// Captions from the _chntrd resources for "中國的"; this name differs from the
				// previous branch by one character, and it is not among the names
				// isOrientalLanguage returns true for.
				deafultCaptionInv.setText(this.getResources().getString(R.string.inv_caption_chntrd));
				deafultCaptionSaleOrd.setText(this.getResources().getString(R.string.inv_caption_so_chntrd));
				deafultCaptionQuote.setText(this.getResources().getString(R.string.inv_caption_q_chntrd));
				deafultCaptionBill.setText(this.getResources().getString(R.string.inv_caption_b_chntrd));
				deafultCaptionPurch.setText(this.getResources().getString(R.string.inv_caption_p_chntrd));
				deafultCaptionPurchOrd.setText(this.getResources().getString(R.string.inv_caption_po_chntrd));
				deafultCaptionDN.setText(this.getResources().getString(R.string.inv_caption_dn_chntrd));
				dateInv.setText(this.getResources().getString(R.string.date_chntrd));
				numberInv.setText(this.getResources().getString(R.string.number_chntrd));
				issuedToInv.setText(this.getResources().getString(R.string.issued_to_chntrd));
				subtotalInv.setText(this.getResources().getString(R.string.subtotal_chntrd));
				taxInv.setText(this.getResources().getString(R.string.tax_chntrd));
				chargesInv.setText(this.getResources().getString(R.string.freight_charges_chntrd));
				discountInv.setText(this.getResources().getString(R.string.discount_chntrd));
				totalInv.setText(this.getResources().getString(R.string.inv_total_chntrd));
				dueDateInv.setText(this.getResources().getString(R.string.due_date_chntrd));
				totalDueInv.setText(this.getResources().getString(R.string.total_due_chntrd));
				billingAdInv.setText(this.getResources().getString(R.string.billing_addr_chntrd));
				shipAdInv.setText(this.getResources().getString(R.string.shipping_addr_chntrd));
				itemNuInvL.setText(this.getResources().getString(R.string.line_item_nu_chntrd));
				nameInvL.setText(this.getResources().getString(R.string.line_name_chntrd));
				descriptionInvL.setText(this.getResources().getString(R.string.line_description_chntrd));
				qntyInvL.setText(this.getResources().getString(R.string.line_qnty_chntrd));
				priceInvL.setText(this.getResources().getString(R.string.line_price_chntrd));
				taxInvL.setText(this.getResources().getString(R.string.line_tax_chntrd));
				totalInvL.setText(this.getResources().getString(R.string.line_total_chntrd));
			}
			else if (language.equals("日本の")){
				// Captions from the _jap resources for "日本の", the name produced for locale codes
				// starting with "ja".
				deafultCaptionInv.setText(this.getResources().getString(R.string.inv_caption_jap));
				deafultCaptionSaleOrd.setText(this.getResources().getString(R.string.inv_caption_so_jap));
				deafultCaptionQuote.setText(this.getResources().getString(R.string.inv_caption_q_jap));
				deafultCaptionBill.setText(this.getResources().getString(R.string.inv_caption_b_jap));
				deafultCaptionPurch.setText(this.getResources().getString(R.string.inv_caption_p_jap));
				deafultCaptionPurchOrd.setText(this.getResources().getString(R.string.inv_caption_po_jap));
				deafultCaptionDN.setText(this.getResources().getString(R.string.inv_caption_dn_jap));	
				dateInv.setText(this.getResources().getString(R.string.date_jap));
				numberInv.setText(this.getResources().getString(R.string.number_jap));
				issuedToInv.setText(this.getResources().getString(R.string.issued_to_jap));
				subtotalInv.setText(this.getResources().getString(R.string.subtotal_jap));
				taxInv.setText(this.getResources().getString(R.string.tax_jap));
				chargesInv.setText(this.getResources().getString(R.string.freight_charges_jap));
				discountInv.setText(this.getResources().getString(R.string.discount_jap));
				totalInv.setText(this.getResources().getString(R.string.inv_total_jap));
				dueDateInv.setText(this.getResources().getString(R.string.due_date_jap));
				totalDueInv.setText(this.getResources().getString(R.string.total_due_jap));
				billingAdInv.setText(this.getResources().getString(R.string.billing_addr_jap));
				shipAdInv.setText(this.getResources().getString(R.string.shipping_addr_jap));
				itemNuInvL.setText(this.getResources().getString(R.string.line_item_nu_jap));
				nameInvL.setText(this.getResources().getString(R.string.line_name_jap));
				descriptionInvL.setText(this.getResources().getString(R.string.line_description_jap));
				qntyInvL.setText(this.getResources().getString(R.string.line_qnty_jap));
				priceInvL.setText(this.getResources().getString(R.string.line_price_jap));
				taxInvL.setText(this.getResources().getString(R.string.line_tax_jap));
				totalInvL.setText(this.getResources().getString(R.string.line_total_jap));
			}	
			else if (language.equals("한국의")){
				// Captions from the _korn resources for "한국의", reached from a locale code starting
				// with "ko" or from the spinner.
				deafultCaptionInv.setText(this.getResources().getString(R.string.inv_caption_korn));
				deafultCaptionSaleOrd.setText(this.getResources().getString(R.string.inv_caption_so_korn));
				deafultCaptionQuote.setText(this.getResources().getString(R.string.inv_caption_q_korn));
				deafultCaptionBill.setText(this.getResources().getString(R.string.inv_caption_b_korn));
				deafultCaptionPurch.setText(this.getResources().getString(R.string.inv_caption_p_korn));
				deafultCaptionPurchOrd.setText(this.getResources().getString(R.string.inv_caption_po_korn));
				deafultCaptionDN.setText(this.getResources().getString(R.string.inv_caption_dn_korn));	
				dateInv.setText(this.getResources().getString(R.string.date_korn));
				numberInv.setText(this.getResources().getString(R.string.number_korn));
				issuedToInv.setText(this.getResources().getString(R.string.issued_to_korn));
				subtotalInv.setText(this.getResources().getString(R.string.subtotal_korn));
				taxInv.setText(this.getResources().getString(R.string.tax_korn));
				chargesInv.setText(this.getResources().getString(R.string.freight_charges_korn));
				discountInv.setText(this.getResources().getString(R.string.discount_korn));
				totalInv.setText(this.getResources().getString(R.string.inv_total_korn));
				dueDateInv.setText(this.getResources().getString(R.string.due_date_korn));
				totalDueInv.setText(this.getResources().getString(R.string.total_due_korn));
				billingAdInv.setText(this.getResources().getString(R.string.billing_addr_korn));
				shipAdInv.setText(this.getResources().getString(R.string.shipping_addr_korn));
				itemNuInvL.setText(this.getResources().getString(R.string.line_item_nu_korn));
				nameInvL.setText(this.getResources().getString(R.string.line_name_korn));
				descriptionInvL.setText(this.getResources().getString(R.string.line_description_korn));
				qntyInvL.setText(this.getResources().getString(R.string.line_qnty_korn));
				priceInvL.setText(this.getResources().getString(R.string.line_price_korn));
				taxInvL.setText(this.getResources().getString(R.string.line_tax_korn));
				totalInvL.setText(this.getResources().getString(R.string.line_total_korn));
			}		
			else if (language.equals("العربية")){
				// Captions from the _arab resources for "العربية", which setDefailtsInit picks for
				// locale codes starting with "ar".
				deafultCaptionInv.setText(this.getResources().getString(R.string.inv_caption_arab));
				deafultCaptionSaleOrd.setText(this.getResources().getString(R.string.inv_caption_so_arab));
				deafultCaptionQuote.setText(this.getResources().getString(R.string.inv_caption_q_arab));
				deafultCaptionBill.setText(this.getResources().getString(R.string.inv_caption_b_arab));
				deafultCaptionPurch.setText(this.getResources().getString(R.string.inv_caption_p_arab));
				deafultCaptionPurchOrd.setText(this.getResources().getString(R.string.inv_caption_po_arab));
				deafultCaptionDN.setText(this.getResources().getString(R.string.inv_caption_dn_arab));		
				dateInv.setText(this.getResources().getString(R.string.date_arab));
				numberInv.setText(this.getResources().getString(R.string.number_arab));
				issuedToInv.setText(this.getResources().getString(R.string.issued_to_arab));
				subtotalInv.setText(this.getResources().getString(R.string.subtotal_arab));
				taxInv.setText(this.getResources().getString(R.string.tax_arab));
				chargesInv.setText(this.getResources().getString(R.string.freight_charges_arab));
				discountInv.setText(this.getResources().getString(R.string.discount_arab));
				totalInv.setText(this.getResources().getString(R.string.inv_total_arab));
				dueDateInv.setText(this.getResources().getString(R.string.due_date_arab));
				totalDueInv.setText(this.getResources().getString(R.string.total_due_arab));
				billingAdInv.setText(this.getResources().getString(R.string.billing_addr_arab));
				shipAdInv.setText(this.getResources().getString(R.string.shipping_addr_arab));
				itemNuInvL.setText(this.getResources().getString(R.string.line_item_nu_arab));
				nameInvL.setText(this.getResources().getString(R.string.line_name_arab));
				descriptionInvL.setText(this.getResources().getString(R.string.line_description_arab));
				qntyInvL.setText(this.getResources().getString(R.string.line_qnty_arab));
				priceInvL.setText(this.getResources().getString(R.string.line_price_arab));
				taxInvL.setText(this.getResources().getString(R.string.line_tax_arab));
				totalInvL.setText(this.getResources().getString(R.string.line_total_arab));
			}  
			else if (language.equals("BAHASA INDONESIA")){
				// Indonesian captions from the _id resources; setDefailtsInit reaches "BAHASA
				// INDONESIA" only when the locale code equals "id" exactly.
				deafultCaptionInv.setText(this.getResources().getString(R.string.inv_caption_id));
				deafultCaptionSaleOrd.setText(this.getResources().getString(R.string.inv_caption_so_id));
				deafultCaptionQuote.setText(this.getResources().getString(R.string.inv_caption_q_id));
				deafultCaptionBill.setText(this.getResources().getString(R.string.inv_caption_b_id));
				deafultCaptionPurch.setText(this.getResources().getString(R.string.inv_caption_p_id));
				deafultCaptionPurchOrd.setText(this.getResources().getString(R.string.inv_caption_po_id));
				deafultCaptionDN.setText(this.getResources().getString(R.string.inv_caption_dn_id));
				dateInv.setText(this.getResources().getString(R.string.date_id));
				numberInv.setText(this.getResources().getString(R.string.number_id));
				issuedToInv.setText(this.getResources().getString(R.string.issued_to_id));
				subtotalInv.setText(this.getResources().getString(R.string.subtotal_id));
				taxInv.setText(this.getResources().getString(R.string.tax_id));
				chargesInv.setText(this.getResources().getString(R.string.freight_charges_id));
				discountInv.setText(this.getResources().getString(R.string.discount_id));
				totalInv.setText(this.getResources().getString(R.string.inv_total_id));
				dueDateInv.setText(this.getResources().getString(R.string.due_date_id));
				totalDueInv.setText(this.getResources().getString(R.string.total_due_id));
				billingAdInv.setText(this.getResources().getString(R.string.billing_addr_id));
				shipAdInv.setText(this.getResources().getString(R.string.shipping_addr_id));
				itemNuInvL.setText(this.getResources().getString(R.string.line_item_nu_id));
				nameInvL.setText(this.getResources().getString(R.string.line_name_id));
				descriptionInvL.setText(this.getResources().getString(R.string.line_description_id));
				qntyInvL.setText(this.getResources().getString(R.string.line_qnty_id));
				priceInvL.setText(this.getResources().getString(R.string.line_price_id));
				taxInvL.setText(this.getResources().getString(R.string.line_tax_id));
				totalInvL.setText(this.getResources().getString(R.string.line_total_id));
			}	
			else if (language.equals("MALAY")){
				// Captions from the _ms resources for "MALAY", reached from a locale code equal to
				// "ms" or from the spinner.
				deafultCaptionInv.setText(this.getResources().getString(R.string.inv_caption_ms));
				deafultCaptionSaleOrd.setText(this.getResources().getString(R.string.inv_caption_so_ms));
				deafultCaptionQuote.setText(this.getResources().getString(R.string.inv_caption_q_ms));
				deafultCaptionBill.setText(this.getResources().getString(R.string.inv_caption_b_ms));
				deafultCaptionPurch.setText(this.getResources().getString(R.string.inv_caption_p_ms));
				deafultCaptionPurchOrd.setText(this.getResources().getString(R.string.inv_caption_po_ms));
				deafultCaptionDN.setText(this.getResources().getString(R.string.inv_caption_dn_ms));
				dateInv.setText(this.getResources().getString(R.string.date_ms));
				numberInv.setText(this.getResources().getString(R.string.number_ms));
				issuedToInv.setText(this.getResources().getString(R.string.issued_to_ms));
				subtotalInv.setText(this.getResources().getString(R.string.subtotal_ms));
				taxInv.setText(this.getResources().getString(R.string.tax_ms));
				chargesInv.setText(this.getResources().getString(R.string.freight_charges_ms));
				discountInv.setText(this.getResources().getString(R.string.discount_ms));
				totalInv.setText(this.getResources().getString(R.string.inv_total_ms));
				dueDateInv.setText(this.getResources().getString(R.string.due_date_ms));
				totalDueInv.setText(this.getResources().getString(R.string.total_due_ms));
				billingAdInv.setText(this.getResources().getString(R.string.billing_addr_ms));
				shipAdInv.setText(this.getResources().getString(R.string.shipping_addr_ms));
				itemNuInvL.setText(this.getResources().getString(R.string.line_item_nu_ms));
				nameInvL.setText(this.getResources().getString(R.string.line_name_ms));
				descriptionInvL.setText(this.getResources().getString(R.string.line_description_ms));
				qntyInvL.setText(this.getResources().getString(R.string.line_qnty_ms));
				priceInvL.setText(this.getResources().getString(R.string.line_price_ms));
				taxInvL.setText(this.getResources().getString(R.string.line_tax_ms));
				totalInvL.setText(this.getResources().getString(R.string.line_total_ms));
			}	 
			else if (language.equals("TÜRK")){
				// Captions from the _tr resources for "TÜRK"; the match is exact, so the dotted
				// capital letter must be present for this branch to run.
				deafultCaptionInv.setText(this.getResources().getString(R.string.inv_caption_tr));
				deafultCaptionSaleOrd.setText(this.getResources().getString(R.string.inv_caption_so_tr));
				deafultCaptionQuote.setText(this.getResources().getString(R.string.inv_caption_q_tr));
				deafultCaptionBill.setText(this.getResources().getString(R.string.inv_caption_b_tr));
				deafultCaptionPurch.setText(this.getResources().getString(R.string.inv_caption_p_tr));
				deafultCaptionPurchOrd.setText(this.getResources().getString(R.string.inv_caption_po_tr));
				deafultCaptionDN.setText(this.getResources().getString(R.string.inv_caption_dn_tr));
				dateInv.setText(this.getResources().getString(R.string.date_tr));
				numberInv.setText(this.getResources().getString(R.string.number_tr));
				issuedToInv.setText(this.getResources().getString(R.string.issued_to_tr));
				subtotalInv.setText(this.getResources().getString(R.string.subtotal_tr));
				taxInv.setText(this.getResources().getString(R.string.tax_tr));
				chargesInv.setText(this.getResources().getString(R.string.freight_charges_tr));
				discountInv.setText(this.getResources().getString(R.string.discount_tr));
				totalInv.setText(this.getResources().getString(R.string.inv_total_tr));
				dueDateInv.setText(this.getResources().getString(R.string.due_date_tr));
				totalDueInv.setText(this.getResources().getString(R.string.total_due_tr));
				billingAdInv.setText(this.getResources().getString(R.string.billing_addr_tr));
				shipAdInv.setText(this.getResources().getString(R.string.shipping_addr_tr));
				itemNuInvL.setText(this.getResources().getString(R.string.line_item_nu_tr));
				nameInvL.setText(this.getResources().getString(R.string.line_name_tr));
				descriptionInvL.setText(this.getResources().getString(R.string.line_description_tr));
				qntyInvL.setText(this.getResources().getString(R.string.line_qnty_tr));
				priceInvL.setText(this.getResources().getString(R.string.line_price_tr));
				taxInvL.setText(this.getResources().getString(R.string.line_tax_tr));
				totalInvL.setText(this.getResources().getString(R.string.line_total_tr));
			}	 
			else if (language.equals("POLSKI")){
				// Polish captions from the _pl resources for "POLSKI", the name produced for a
				// locale code equal to "pl".
				deafultCaptionInv.setText(this.getResources().getString(R.string.inv_caption_pl));
				deafultCaptionSaleOrd.setText(this.getResources().getString(R.string.inv_caption_so_pl));
				deafultCaptionQuote.setText(this.getResources().getString(R.string.inv_caption_q_pl));
				deafultCaptionBill.setText(this.getResources().getString(R.string.inv_caption_b_pl));
				deafultCaptionPurch.setText(this.getResources().getString(R.string.inv_caption_p_pl));
				deafultCaptionPurchOrd.setText(this.getResources().getString(R.string.inv_caption_po_pl));
				deafultCaptionDN.setText(this.getResources().getString(R.string.inv_caption_dn_pl));
				dateInv.setText(this.getResources().getString(R.string.date_pl));
				numberInv.setText(this.getResources().getString(R.string.number_pl));
				issuedToInv.setText(this.getResources().getString(R.string.issued_to_pl));
				subtotalInv.setText(this.getResources().getString(R.string.subtotal_pl));
				taxInv.setText(this.getResources().getString(R.string.tax_pl));
				chargesInv.setText(this.getResources().getString(R.string.freight_charges_pl));
				discountInv.setText(this.getResources().getString(R.string.discount_pl));
				totalInv.setText(this.getResources().getString(R.string.inv_total_pl));
				dueDateInv.setText(this.getResources().getString(R.string.due_date_pl));
				totalDueInv.setText(this.getResources().getString(R.string.total_due_pl));
				billingAdInv.setText(this.getResources().getString(R.string.billing_addr_pl));
				shipAdInv.setText(this.getResources().getString(R.string.shipping_addr_pl));
				itemNuInvL.setText(this.getResources().getString(R.string.line_item_nu_pl));
				nameInvL.setText(this.getResources().getString(R.string.line_name_pl));
				descriptionInvL.setText(this.getResources().getString(R.string.line_description_pl));
				qntyInvL.setText(this.getResources().getString(R.string.line_qnty_pl));
				priceInvL.setText(this.getResources().getString(R.string.line_price_pl));
				taxInvL.setText(this.getResources().getString(R.string.line_tax_pl));
				totalInvL.setText(this.getResources().getString(R.string.line_total_pl));
			}	 
			else if (language.equals("NEDERLANDSE")){
				// Dutch captions from the _nl resources, the last branch of the chain; a name
				// beyond this point changes nothing.
				deafultCaptionInv.setText(this.getResources().getString(R.string.inv_caption_nl));
				deafultCaptionSaleOrd.setText(this.getResources().getString(R.string.inv_caption_so_nl));
				deafultCaptionQuote.setText(this.getResources().getString(R.string.inv_caption_q_nl));
				deafultCaptionBill.setText(this.getResources().getString(R.string.inv_caption_b_nl));
				deafultCaptionPurch.setText(this.getResources().getString(R.string.inv_caption_p_nl));
				deafultCaptionPurchOrd.setText(this.getResources().getString(R.string.inv_caption_po_nl));
				deafultCaptionDN.setText(this.getResources().getString(R.string.inv_caption_dn_nl));
				dateInv.setText(this.getResources().getString(R.string.date_nl));
				numberInv.setText(this.getResources().getString(R.string.number_nl));
				issuedToInv.setText(this.getResources().getString(R.string.issued_to_nl));
				subtotalInv.setText(this.getResources().getString(R.string.subtotal_nl));
				taxInv.setText(this.getResources().getString(R.string.tax_nl));
				chargesInv.setText(this.getResources().getString(R.string.freight_charges_nl));
				discountInv.setText(this.getResources().getString(R.string.discount_nl));
				totalInv.setText(this.getResources().getString(R.string.inv_total_nl));
				dueDateInv.setText(this.getResources().getString(R.string.due_date_nl));
				totalDueInv.setText(this.getResources().getString(R.string.total_due_nl));
				billingAdInv.setText(this.getResources().getString(R.string.billing_addr_nl));
				shipAdInv.setText(this.getResources().getString(R.string.shipping_addr_nl));
				itemNuInvL.setText(this.getResources().getString(R.string.line_item_nu_nl));
				nameInvL.setText(this.getResources().getString(R.string.line_name_nl));
				descriptionInvL.setText(this.getResources().getString(R.string.line_description_nl));
				qntyInvL.setText(this.getResources().getString(R.string.line_qnty_nl));
				priceInvL.setText(this.getResources().getString(R.string.line_price_nl));
				taxInvL.setText(this.getResources().getString(R.string.line_tax_nl));
				totalInvL.setText(this.getResources().getString(R.string.line_total_nl));
			}			
		}
		else {
				/*
				 * English
				 */
				deafultCaptionInv.setText("INVOICE");
				// The English captions are literals in code, not resources, and the same 26
				// strings appear in setDefaultStrings' English branch and in its catch block; all
				// three copies must stay in step.
				deafultCaptionSaleOrd.setText("RECEIPT");
				deafultCaptionQuote.setText("QUOTE");
				deafultCaptionBill.setText("BILL");
				deafultCaptionPurch.setText("PURCHASE");
				deafultCaptionPurchOrd.setText("PURCHASE ORDER");
				deafultCaptionDN.setText("DELIVERY NOTE");
				dateInv.setText("DATE");
				numberInv.setText("NUMBER");
				issuedToInv.setText("ISSUED TO");
				subtotalInv.setText("SUBTOTAL");
				taxInv.setText("TAX");
				chargesInv.setText("FREIGHT & CHARGES");
				discountInv.setText("DISCOUNT");
				totalInv.setText("TOTAL");
				dueDateInv.setText("DUE DATE");
				totalDueInv.setText("TOTAL DUE");
				billingAdInv.setText("Billing Address:");
				shipAdInv.setText("Shipping Address:");
				itemNuInvL.setText("Item Nu");
				nameInvL.setText("Name");
				descriptionInvL.setText("Description");
				qntyInvL.setText("Qnty");
				priceInvL.setText("Price");
				taxInvL.setText("Tax");
				totalInvL.setText("Total");		
		}
	}

	/**
	 * Creates an instance with new when none is registered and keeps it as the shared instance;
	 * that object never runs onCreate, so its editors and datasource field stay null and callers
	 * must only use methods that avoid them, such as setDefailtsInit.
	 */
	public static SetupInvoiceCaptions_bk getInstance() {
		if (instance == null)
			instance = new SetupInvoiceCaptions_bk();
		return instance;
	}

	/**
	 * Replaces the shared instance; onCreate calls it with each new screen, so the most recently
	 * created screen wins.
	 */
	public static void setInstance(SetupInvoiceCaptions_bk instance) {
		SetupInvoiceCaptions_bk.instance = instance;
	}

	/**
	 * Mirror of setDefaults that fills the 26 S-suffixed buffers instead of editors, so it needs
	 * no views. Any exception inside the try block sends control to the catch, which resets every
	 * buffer to the English literals, including buffers already set from another language before
	 * the exception.
	 */
	void setDefaultStrings(String lang, Context context){

		try {
			// A null name or "English" goes to the English literals; any other name that matches
			// no branch leaves the buffers holding whatever they held before, which is empty
			// strings on a new instance.
			if (lang != null && !lang.equals("English")) {
				// Each block reads through the context argument's resources here, using the same
				// resource suffix as the matching setDefaults block, so screen and off-screen
				// defaults give the same text.
				if (lang.equals("Русский")){
					deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_ru);
					deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_ru);
					deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_ru);
					deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_ru);
					deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_ru);
					deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_ru);
					deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_ru);
					dateInvS = context.getResources().getString(R.string.date_ru);
					numberInvS = context.getResources().getString(R.string.number_ru);
					issuedToInvS = context.getResources().getString(R.string.issued_to_ru);
					subtotalInvS = context.getResources().getString(R.string.subtotal_ru);
					taxInvS = context.getResources().getString(R.string.tax_ru);
					chargesInvS = context.getResources().getString(R.string.freight_charges_ru);
					discountInvS = context.getResources().getString(R.string.discount_ru);
					totalInvS = context.getResources().getString(R.string.inv_total_ru);
					dueDateInvS = context.getResources().getString(R.string.due_date_ru);
					totalDueInvS = context.getResources().getString(R.string.total_due_ru);
					billingAdInvS = context.getResources().getString(R.string.billing_addr_ru);
					shipAdInvS = context.getResources().getString(R.string.shipping_addr_ru);
					itemNuInvLS = context.getResources().getString(R.string.line_item_nu_ru);
					nameInvLS = context.getResources().getString(R.string.line_name_ru);
					descriptionInvLS = context.getResources().getString(R.string.line_description_ru);
					qntyInvLS = context.getResources().getString(R.string.line_qnty_ru);
					priceInvLS = context.getResources().getString(R.string.line_price_ru);
					taxInvLS = context.getResources().getString(R.string.line_tax_ru);
					totalInvLS = context.getResources().getString(R.string.line_total_ru);
				}
				else if (lang.equals("Deutsch")){
					// German buffers from the _ger resources, the counterpart of the "Deutsch"
					// block in setDefaults.
					deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_ger);
					deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_ger);
					deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_ger);
					deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_ger);
					deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_ger);
					deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_ger);
					deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_ger);
					dateInvS = context.getResources().getString(R.string.date_ger);
					numberInvS = context.getResources().getString(R.string.number_ger);
					issuedToInvS = context.getResources().getString(R.string.issued_to_ger);
					subtotalInvS = context.getResources().getString(R.string.subtotal_ger);
					taxInvS = context.getResources().getString(R.string.tax_ger);
					chargesInvS = context.getResources().getString(R.string.freight_charges_ger);
					discountInvS = context.getResources().getString(R.string.discount_ger);
					totalInvS = context.getResources().getString(R.string.inv_total_ger);
					dueDateInvS = context.getResources().getString(R.string.due_date_ger);
					totalDueInvS = context.getResources().getString(R.string.total_due_ger);
					billingAdInvS = context.getResources().getString(R.string.billing_addr_ger);
					shipAdInvS = context.getResources().getString(R.string.shipping_addr_ger);
					itemNuInvLS = context.getResources().getString(R.string.line_item_nu_ger);
					nameInvLS = context.getResources().getString(R.string.line_name_ger);
					descriptionInvLS = context.getResources().getString(R.string.line_description_ger);
					qntyInvLS = context.getResources().getString(R.string.line_qnty_ger);
					priceInvLS = context.getResources().getString(R.string.line_price_ger);
					taxInvLS = context.getResources().getString(R.string.line_tax_ger);
					totalInvLS = context.getResources().getString(R.string.line_total_ger);
				}
				else if (lang.equals("Français")){
					// French buffers from the _fr resources, matching the "Français" block on the
					// screen path.
					deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_fr);
					deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_fr);
					deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_fr);
					deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_fr);
					deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_fr);
					deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_fr);
					deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_fr);
					dateInvS = context.getResources().getString(R.string.date_fr);
					numberInvS = context.getResources().getString(R.string.number_fr);
					issuedToInvS = context.getResources().getString(R.string.issued_to_fr);
					subtotalInvS = context.getResources().getString(R.string.subtotal_fr);
					taxInvS = context.getResources().getString(R.string.tax_fr);
					chargesInvS = context.getResources().getString(R.string.freight_charges_fr);
					discountInvS = context.getResources().getString(R.string.discount_fr);
					totalInvS = context.getResources().getString(R.string.inv_total_fr);
					dueDateInvS = context.getResources().getString(R.string.due_date_fr);
					totalDueInvS = context.getResources().getString(R.string.total_due_fr);
					billingAdInvS = context.getResources().getString(R.string.billing_addr_fr);
					shipAdInvS = context.getResources().getString(R.string.shipping_addr_fr);
					itemNuInvLS = context.getResources().getString(R.string.line_item_nu_fr);
					nameInvLS = context.getResources().getString(R.string.line_name_fr);
					descriptionInvLS = context.getResources().getString(R.string.line_description_fr);
					qntyInvLS = context.getResources().getString(R.string.line_qnty_fr);
					priceInvLS = context.getResources().getString(R.string.line_price_fr);
					taxInvLS = context.getResources().getString(R.string.line_tax_fr);
					totalInvLS = context.getResources().getString(R.string.line_total_fr);
				}
				else if (lang.equals("Español")){
					// Spanish buffers from the _spa resources; setDefailtsInit reaches this block
					// for any locale code starting with "es".
					deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_spa);
					deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_spa);
					deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_spa);
					deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_spa);
					deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_spa);
					deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_spa);
					deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_spa);
					dateInvS = context.getResources().getString(R.string.date_spa);
					numberInvS = context.getResources().getString(R.string.number_spa);
					issuedToInvS = context.getResources().getString(R.string.issued_to_spa);
					subtotalInvS = context.getResources().getString(R.string.subtotal_spa);
					taxInvS= context.getResources().getString(R.string.tax_spa);
					chargesInvS = context.getResources().getString(R.string.freight_charges_spa);
					discountInvS = context.getResources().getString(R.string.discount_spa);
					totalInvS = context.getResources().getString(R.string.inv_total_spa);
					dueDateInvS = context.getResources().getString(R.string.due_date_spa);
					totalDueInvS = context.getResources().getString(R.string.total_due_spa);
					billingAdInvS = context.getResources().getString(R.string.billing_addr_spa);
					shipAdInvS = context.getResources().getString(R.string.shipping_addr_spa);
					itemNuInvLS = context.getResources().getString(R.string.line_item_nu_spa);
					nameInvLS = context.getResources().getString(R.string.line_name_spa);
					descriptionInvLS = context.getResources().getString(R.string.line_description_spa);
					qntyInvLS = context.getResources().getString(R.string.line_qnty_spa);
					priceInvLS = context.getResources().getString(R.string.line_price_spa);
					taxInvLS = context.getResources().getString(R.string.line_tax_spa);
					totalInvLS = context.getResources().getString(R.string.line_total_spa);
				}
				else if (lang.equals("Português")){
					// Portuguese buffers from the _port resources, reached for locale codes
					// starting with "pt".
					deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_port);
					deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_port);
					deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_port);
					deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_port);
					deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_port);
					deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_port);
					deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_port);
					dateInvS = context.getResources().getString(R.string.date_port);
					numberInvS = context.getResources().getString(R.string.number_port);
					issuedToInvS = context.getResources().getString(R.string.issued_to_port);
					subtotalInvS = context.getResources().getString(R.string.subtotal_port);
					taxInvS = context.getResources().getString(R.string.tax_port);
					chargesInvS = context.getResources().getString(R.string.freight_charges_port);
					discountInvS = context.getResources().getString(R.string.discount_port);
					totalInvS = context.getResources().getString(R.string.inv_total_port);
					dueDateInvS = context.getResources().getString(R.string.due_date_port);
					totalDueInvS = context.getResources().getString(R.string.total_due_port);
					billingAdInvS = context.getResources().getString(R.string.billing_addr_port);
					shipAdInvS = context.getResources().getString(R.string.shipping_addr_port);
					itemNuInvLS = context.getResources().getString(R.string.line_item_nu_port);
					nameInvLS = context.getResources().getString(R.string.line_name_port);
					descriptionInvLS = context.getResources().getString(R.string.line_description_port);
					qntyInvLS = context.getResources().getString(R.string.line_qnty_port);
					priceInvLS = context.getResources().getString(R.string.line_price_port);
					taxInvLS = context.getResources().getString(R.string.line_tax_port);
					totalInvLS = context.getResources().getString(R.string.line_total_port);
				}
				else if (lang.equals("Italiano")){
					// Italian buffers from the _it resources, reached for locale codes starting
					// with "it".
					deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_it);
					deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_it);
					deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_it);
					deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_it);
					deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_it);
					deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_it);
					deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_it);
					dateInvS = context.getResources().getString(R.string.date_it);
					numberInvS = context.getResources().getString(R.string.number_it);
					issuedToInvS = context.getResources().getString(R.string.issued_to_it);
					subtotalInvS = context.getResources().getString(R.string.subtotal_it);
					taxInvS = context.getResources().getString(R.string.tax_it);
					chargesInvS = context.getResources().getString(R.string.freight_charges_it);
					discountInvS = context.getResources().getString(R.string.discount_it);
					totalInvS = context.getResources().getString(R.string.inv_total_it);
					dueDateInvS = context.getResources().getString(R.string.due_date_it);
					totalDueInvS = context.getResources().getString(R.string.total_due_it);
					billingAdInvS = context.getResources().getString(R.string.billing_addr_it);
					shipAdInvS = context.getResources().getString(R.string.shipping_addr_it);
					itemNuInvLS = context.getResources().getString(R.string.line_item_nu_it);
					nameInvLS = context.getResources().getString(R.string.line_name_it);
					descriptionInvLS = context.getResources().getString(R.string.line_description_it);
					qntyInvLS = context.getResources().getString(R.string.line_qnty_it);
					priceInvLS = context.getResources().getString(R.string.line_price_it);
					taxInvLS = context.getResources().getString(R.string.line_tax_it);
					totalInvLS = context.getResources().getString(R.string.line_total_it);
				}			
				else if (lang.equals("中国的")){
					// Buffers from the _chn resources for "中国的", the name setDefailtsInit uses for
					// every locale code starting with "zh".
					deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_chn);
					deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_chn);
					deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_chn);
					deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_chn);
					deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_chn);
					deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_chn);
					deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_chn);
					dateInvS = context.getResources().getString(R.string.date_chn);
					numberInvS = context.getResources().getString(R.string.number_chn);
					issuedToInvS = context.getResources().getString(R.string.issued_to_chn);
					subtotalInvS = context.getResources().getString(R.string.subtotal_chn);
					taxInvS = context.getResources().getString(R.string.tax_chn);
					chargesInvS = context.getResources().getString(R.string.freight_charges_chn);
					discountInvS = context.getResources().getString(R.string.discount_chn);
					totalInvS = context.getResources().getString(R.string.inv_total_chn);
					dueDateInvS = context.getResources().getString(R.string.due_date_chn);
					totalDueInvS = context.getResources().getString(R.string.total_due_chn);
					billingAdInvS = context.getResources().getString(R.string.billing_addr_chn);
					shipAdInvS = context.getResources().getString(R.string.shipping_addr_chn);
					itemNuInvLS = context.getResources().getString(R.string.line_item_nu_chn);
					nameInvLS = context.getResources().getString(R.string.line_name_chn);
					descriptionInvLS = context.getResources().getString(R.string.line_description_chn);
					qntyInvLS = context.getResources().getString(R.string.line_qnty_chn);
					priceInvLS = context.getResources().getString(R.string.line_price_chn);
					taxInvLS = context.getResources().getString(R.string.line_tax_chn);
					totalInvLS = context.getResources().getString(R.string.line_total_chn);
				}
				else if (lang.equals("中國的")){
					// Buffers from the _chntrd resources for "中國的"; setDefailtsInit never passes
					// this name, so only other callers of setDefaultStrings reach it.
					deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_chntrd);
					deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_chntrd);
					deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_chntrd);
					deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_chntrd);
					deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_chntrd);
					deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_chntrd);
					deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_chntrd);
					dateInvS = context.getResources().getString(R.string.date_chntrd);
					numberInvS = context.getResources().getString(R.string.number_chntrd);
					issuedToInvS = context.getResources().getString(R.string.issued_to_chntrd);
					subtotalInvS = context.getResources().getString(R.string.subtotal_chntrd);
					taxInvS = context.getResources().getString(R.string.tax_chntrd);
					chargesInvS = context.getResources().getString(R.string.freight_charges_chntrd);
					discountInvS = context.getResources().getString(R.string.discount_chntrd);
					totalInvS = context.getResources().getString(R.string.inv_total_chntrd);
					dueDateInvS = context.getResources().getString(R.string.due_date_chntrd);
					totalDueInvS = context.getResources().getString(R.string.total_due_chntrd);
					billingAdInvS = context.getResources().getString(R.string.billing_addr_chntrd);
					shipAdInvS = context.getResources().getString(R.string.shipping_addr_chntrd);
					itemNuInvLS = context.getResources().getString(R.string.line_item_nu_chntrd);
					nameInvLS = context.getResources().getString(R.string.line_name_chntrd);
					descriptionInvLS = context.getResources().getString(R.string.line_description_chntrd);
					qntyInvLS = context.getResources().getString(R.string.line_qnty_chntrd);
					priceInvLS = context.getResources().getString(R.string.line_price_chntrd);
					taxInvLS = context.getResources().getString(R.string.line_tax_chntrd);
					totalInvLS = context.getResources().getString(R.string.line_total_chntrd);
				}
				else if (lang.equals("日本の")){
					// Buffers from the _jap resources for "日本の", reached for locale codes starting
					// with "ja".
					deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_jap);
					deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_jap);
					deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_jap);
					deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_jap);
					deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_jap);
					deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_jap);
					deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_jap);	
					dateInvS = context.getResources().getString(R.string.date_jap);
					numberInvS = context.getResources().getString(R.string.number_jap);
					issuedToInvS = context.getResources().getString(R.string.issued_to_jap);
					subtotalInvS = context.getResources().getString(R.string.subtotal_jap);
					taxInvS = context.getResources().getString(R.string.tax_jap);
					chargesInvS = context.getResources().getString(R.string.freight_charges_jap);
					discountInvS = context.getResources().getString(R.string.discount_jap);
					totalInvS = context.getResources().getString(R.string.inv_total_jap);
					dueDateInvS = context.getResources().getString(R.string.due_date_jap);
					totalDueInvS = context.getResources().getString(R.string.total_due_jap);
					billingAdInvS = context.getResources().getString(R.string.billing_addr_jap);
					shipAdInvS = context.getResources().getString(R.string.shipping_addr_jap);
					itemNuInvLS = context.getResources().getString(R.string.line_item_nu_jap);
					nameInvLS = context.getResources().getString(R.string.line_name_jap);
					descriptionInvLS = context.getResources().getString(R.string.line_description_jap);
					qntyInvLS = context.getResources().getString(R.string.line_qnty_jap);
					priceInvLS = context.getResources().getString(R.string.line_price_jap);
					taxInvLS = context.getResources().getString(R.string.line_tax_jap);
					totalInvLS = context.getResources().getString(R.string.line_total_jap);
				}	
				else if (lang.equals("한국의")){
					// Buffers from the _korn resources for "한국의", reached for locale codes
					// starting with "ko".
					deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_korn);
					deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_korn);
					deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_korn);
					deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_korn);
					deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_korn);
					deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_korn);
					deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_korn);	
					dateInvS = context.getResources().getString(R.string.date_korn);
					numberInvS = context.getResources().getString(R.string.number_korn);
					issuedToInvS = context.getResources().getString(R.string.issued_to_korn);
					subtotalInvS = context.getResources().getString(R.string.subtotal_korn);
					taxInvS = context.getResources().getString(R.string.tax_korn);
					chargesInvS = context.getResources().getString(R.string.freight_charges_korn);
					discountInvS = context.getResources().getString(R.string.discount_korn);
					totalInvS = context.getResources().getString(R.string.inv_total_korn);
					dueDateInvS = context.getResources().getString(R.string.due_date_korn);
					totalDueInvS = context.getResources().getString(R.string.total_due_korn);
					billingAdInvS = context.getResources().getString(R.string.billing_addr_korn);
					shipAdInvS = context.getResources().getString(R.string.shipping_addr_korn);
					itemNuInvLS = context.getResources().getString(R.string.line_item_nu_korn);
					nameInvLS = context.getResources().getString(R.string.line_name_korn);
					descriptionInvLS = context.getResources().getString(R.string.line_description_korn);
					qntyInvLS = context.getResources().getString(R.string.line_qnty_korn);
					priceInvLS = context.getResources().getString(R.string.line_price_korn);
					taxInvLS = context.getResources().getString(R.string.line_tax_korn);
					totalInvLS = context.getResources().getString(R.string.line_total_korn);
				}		
				else if (lang.equals("العربية")){
					// Buffers from the _arab resources for "العربية", the last block that reads
					// through the context argument.
					deafultCaptionInvS = context.getResources().getString(R.string.inv_caption_arab);
					deafultCaptionSaleOrdS = context.getResources().getString(R.string.inv_caption_so_arab);
					deafultCaptionQuoteS = context.getResources().getString(R.string.inv_caption_q_arab);
					deafultCaptionBillS = context.getResources().getString(R.string.inv_caption_b_arab);
					deafultCaptionPurchS = context.getResources().getString(R.string.inv_caption_p_arab);
					deafultCaptionPurchOrdS = context.getResources().getString(R.string.inv_caption_po_arab);
					deafultCaptionDNS = context.getResources().getString(R.string.inv_caption_dn_arab);		
					dateInvS = context.getResources().getString(R.string.date_arab);
					numberInvS = context.getResources().getString(R.string.number_arab);
					issuedToInvS = context.getResources().getString(R.string.issued_to_arab);
					subtotalInvS = context.getResources().getString(R.string.subtotal_arab);
					taxInvS = context.getResources().getString(R.string.tax_arab);
					chargesInvS = context.getResources().getString(R.string.freight_charges_arab);
					discountInvS = context.getResources().getString(R.string.discount_arab);
					totalInvS = context.getResources().getString(R.string.inv_total_arab);
					dueDateInvS = context.getResources().getString(R.string.due_date_arab);
					totalDueInvS = context.getResources().getString(R.string.total_due_arab);
					billingAdInvS = context.getResources().getString(R.string.billing_addr_arab);
					shipAdInvS = context.getResources().getString(R.string.shipping_addr_arab);
					itemNuInvLS = context.getResources().getString(R.string.line_item_nu_arab);
					nameInvLS = context.getResources().getString(R.string.line_name_arab);
					descriptionInvLS = context.getResources().getString(R.string.line_description_arab);
					qntyInvLS = context.getResources().getString(R.string.line_qnty_arab);
					priceInvLS = context.getResources().getString(R.string.line_price_arab);
					taxInvLS = context.getResources().getString(R.string.line_tax_arab);
					totalInvLS = context.getResources().getString(R.string.line_total_arab);
				}  
				else if (lang.equals("BAHASA INDONESIA")){
					// From this block to the end of the chain, resources are read through this
					// object's own getResources rather than the context argument; any exception
					// raised there lands in the catch below, which fills every buffer with the
					// English literals.
					deafultCaptionInvS = getResources().getString(R.string.inv_caption_id);
					deafultCaptionSaleOrdS = getResources().getString(R.string.inv_caption_so_id);
					deafultCaptionQuoteS = getResources().getString(R.string.inv_caption_q_id);
					deafultCaptionBillS = getResources().getString(R.string.inv_caption_b_id);
					deafultCaptionPurchS = getResources().getString(R.string.inv_caption_p_id);
					deafultCaptionPurchOrdS = getResources().getString(R.string.inv_caption_po_id);
					deafultCaptionDNS = getResources().getString(R.string.inv_caption_dn_id);
					dateInvS = getResources().getString(R.string.date_id);
					numberInvS = getResources().getString(R.string.number_id);
					issuedToInvS = getResources().getString(R.string.issued_to_id);
					subtotalInvS = getResources().getString(R.string.subtotal_id);
					taxInvS = getResources().getString(R.string.tax_id);
					chargesInvS = getResources().getString(R.string.freight_charges_id);
					discountInvS = getResources().getString(R.string.discount_id);
					totalInvS = getResources().getString(R.string.inv_total_id);
					dueDateInvS = getResources().getString(R.string.due_date_id);
					totalDueInvS = getResources().getString(R.string.total_due_id);
					billingAdInvS = getResources().getString(R.string.billing_addr_id);
					shipAdInvS = getResources().getString(R.string.shipping_addr_id);
					itemNuInvLS = getResources().getString(R.string.line_item_nu_id);
					nameInvLS = getResources().getString(R.string.line_name_id);
					descriptionInvLS = getResources().getString(R.string.line_description_id);
					qntyInvLS = getResources().getString(R.string.line_qnty_id);
					priceInvLS = getResources().getString(R.string.line_price_id);
					taxInvLS = getResources().getString(R.string.line_tax_id);
					totalInvLS = getResources().getString(R.string.line_total_id);
				}	
				else if (lang.equals("MALAY")){
					// Malay buffers from the _ms resources, read through this object's
					// getResources like the Indonesian block above.
					deafultCaptionInvS = getResources().getString(R.string.inv_caption_ms);
					deafultCaptionSaleOrdS = getResources().getString(R.string.inv_caption_so_ms);
					deafultCaptionQuoteS = getResources().getString(R.string.inv_caption_q_ms);
					deafultCaptionBillS = getResources().getString(R.string.inv_caption_b_ms);
					deafultCaptionPurchS = getResources().getString(R.string.inv_caption_p_ms);
					deafultCaptionPurchOrdS = getResources().getString(R.string.inv_caption_po_ms);
					deafultCaptionDNS = getResources().getString(R.string.inv_caption_dn_ms);
					dateInvS = getResources().getString(R.string.date_ms);
					numberInvS = getResources().getString(R.string.number_ms);
					issuedToInvS = getResources().getString(R.string.issued_to_ms);
					subtotalInvS = getResources().getString(R.string.subtotal_ms);
					taxInvS = getResources().getString(R.string.tax_ms);
					chargesInvS = getResources().getString(R.string.freight_charges_ms);
					discountInvS = getResources().getString(R.string.discount_ms);
					totalInvS = getResources().getString(R.string.inv_total_ms);
					dueDateInvS = getResources().getString(R.string.due_date_ms);
					totalDueInvS = getResources().getString(R.string.total_due_ms);
					billingAdInvS = getResources().getString(R.string.billing_addr_ms);
					shipAdInvS = getResources().getString(R.string.shipping_addr_ms);
					itemNuInvLS = getResources().getString(R.string.line_item_nu_ms);
					nameInvLS = getResources().getString(R.string.line_name_ms);
					descriptionInvLS = getResources().getString(R.string.line_description_ms);
					qntyInvLS = getResources().getString(R.string.line_qnty_ms);
					priceInvLS = getResources().getString(R.string.line_price_ms);
					taxInvLS = getResources().getString(R.string.line_tax_ms);
					totalInvLS = getResources().getString(R.string.line_total_ms);
				}	 
				else if (lang.equals("TÜRK")){
					// Buffers from the _tr resources for "TÜRK", reached from setDefailtsInit when
					// the locale code equals "tr".
					deafultCaptionInvS = getResources().getString(R.string.inv_caption_tr);
					deafultCaptionSaleOrdS = getResources().getString(R.string.inv_caption_so_tr);
					deafultCaptionQuoteS = getResources().getString(R.string.inv_caption_q_tr);
					deafultCaptionBillS = getResources().getString(R.string.inv_caption_b_tr);
					deafultCaptionPurchS = getResources().getString(R.string.inv_caption_p_tr);
					deafultCaptionPurchOrdS = getResources().getString(R.string.inv_caption_po_tr);
					deafultCaptionDNS = getResources().getString(R.string.inv_caption_dn_tr);
					dateInvS = getResources().getString(R.string.date_tr);
					numberInvS = getResources().getString(R.string.number_tr);
					issuedToInvS = getResources().getString(R.string.issued_to_tr);
					subtotalInvS = getResources().getString(R.string.subtotal_tr);
					taxInvS = getResources().getString(R.string.tax_tr);
					chargesInvS = getResources().getString(R.string.freight_charges_tr);
					discountInvS = getResources().getString(R.string.discount_tr);
					totalInvS = getResources().getString(R.string.inv_total_tr);
					dueDateInvS = getResources().getString(R.string.due_date_tr);
					totalDueInvS = getResources().getString(R.string.total_due_tr);
					billingAdInvS = getResources().getString(R.string.billing_addr_tr);
					shipAdInvS = getResources().getString(R.string.shipping_addr_tr);
					itemNuInvLS = getResources().getString(R.string.line_item_nu_tr);
					nameInvLS = getResources().getString(R.string.line_name_tr);
					descriptionInvLS = getResources().getString(R.string.line_description_tr);
					qntyInvLS = getResources().getString(R.string.line_qnty_tr);
					priceInvLS = getResources().getString(R.string.line_price_tr);
					taxInvLS = getResources().getString(R.string.line_tax_tr);
					totalInvLS = getResources().getString(R.string.line_total_tr);
				}	 
				else if (lang.equals("POLSKI")){
					// Polish buffers from the _pl resources, reached for a locale code equal to
					// "pl".
					deafultCaptionInvS = getResources().getString(R.string.inv_caption_pl);
					deafultCaptionSaleOrdS = getResources().getString(R.string.inv_caption_so_pl);
					deafultCaptionQuoteS = getResources().getString(R.string.inv_caption_q_pl);
					deafultCaptionBillS = getResources().getString(R.string.inv_caption_b_pl);
					deafultCaptionPurchS = getResources().getString(R.string.inv_caption_p_pl);
					deafultCaptionPurchOrdS = getResources().getString(R.string.inv_caption_po_pl);
					deafultCaptionDNS = getResources().getString(R.string.inv_caption_dn_pl);
					dateInvS = getResources().getString(R.string.date_pl);
					numberInvS = getResources().getString(R.string.number_pl);
					issuedToInvS = getResources().getString(R.string.issued_to_pl);
					subtotalInvS = getResources().getString(R.string.subtotal_pl);
					taxInvS = getResources().getString(R.string.tax_pl);
					chargesInvS = getResources().getString(R.string.freight_charges_pl);
					discountInvS = getResources().getString(R.string.discount_pl);
					totalInvS = getResources().getString(R.string.inv_total_pl);
					dueDateInvS = getResources().getString(R.string.due_date_pl);
					totalDueInvS = getResources().getString(R.string.total_due_pl);
					billingAdInvS = getResources().getString(R.string.billing_addr_pl);
					shipAdInvS = getResources().getString(R.string.shipping_addr_pl);
					itemNuInvLS = getResources().getString(R.string.line_item_nu_pl);
					nameInvLS = getResources().getString(R.string.line_name_pl);
					descriptionInvLS = getResources().getString(R.string.line_description_pl);
					qntyInvLS = getResources().getString(R.string.line_qnty_pl);
					priceInvLS = getResources().getString(R.string.line_price_pl);
					taxInvLS = getResources().getString(R.string.line_tax_pl);
					totalInvLS = getResources().getString(R.string.line_total_pl);
				}	 
				else if (lang.equals("NEDERLANDSE")){
					// Dutch buffers from the _nl resources, the last named branch; like the four
					// before it, it depends on this object's own getResources.
					deafultCaptionInvS = getResources().getString(R.string.inv_caption_nl);
					deafultCaptionSaleOrdS = getResources().getString(R.string.inv_caption_so_nl);
					deafultCaptionQuoteS = getResources().getString(R.string.inv_caption_q_nl);
					deafultCaptionBillS = getResources().getString(R.string.inv_caption_b_nl);
					deafultCaptionPurchS = getResources().getString(R.string.inv_caption_p_nl);
					deafultCaptionPurchOrdS = getResources().getString(R.string.inv_caption_po_nl);
					deafultCaptionDNS = getResources().getString(R.string.inv_caption_dn_nl);
					dateInvS = getResources().getString(R.string.date_nl);
					numberInvS = getResources().getString(R.string.number_nl);
					issuedToInvS = getResources().getString(R.string.issued_to_nl);
					subtotalInvS = getResources().getString(R.string.subtotal_nl);
					taxInvS = getResources().getString(R.string.tax_nl);
					chargesInvS = getResources().getString(R.string.freight_charges_nl);
					discountInvS = getResources().getString(R.string.discount_nl);
					totalInvS = getResources().getString(R.string.inv_total_nl);
					dueDateInvS = getResources().getString(R.string.due_date_nl);
					totalDueInvS = getResources().getString(R.string.total_due_nl);
					billingAdInvS = getResources().getString(R.string.billing_addr_nl);
					shipAdInvS = getResources().getString(R.string.shipping_addr_nl);
					itemNuInvLS = getResources().getString(R.string.line_item_nu_nl);
					nameInvLS = getResources().getString(R.string.line_name_nl);
					descriptionInvLS = getResources().getString(R.string.line_description_nl);
					qntyInvLS = getResources().getString(R.string.line_qnty_nl);
					priceInvLS = getResources().getString(R.string.line_price_nl);
					taxInvLS = getResources().getString(R.string.line_tax_nl);
					totalInvLS = getResources().getString(R.string.line_total_nl);
				}			
			}
			else {
					/*
					 * English
					 */
					deafultCaptionInvS = "INVOICE";
					// Same 26 English literals as the English branch of setDefaults, so a device
					// whose locale maps to English stores exactly what the screen would show.
					deafultCaptionSaleOrdS = "RECEIPT";
					deafultCaptionQuoteS = "QUOTE";
					deafultCaptionBillS = "BILL";
					deafultCaptionPurchS = "PURCHASE";
					deafultCaptionPurchOrdS = "PURCHASE ORDER";
					deafultCaptionDNS = "DELIVERY NOTE";
					dateInvS = "DATE";
					numberInvS = "NUMBER";
					issuedToInvS = "ISSUED TO";
					subtotalInvS = "SUBTOTAL";
					taxInvS = "TAX";
					chargesInvS = "FREIGHT & CHARGES";
					discountInvS = "DISCOUNT";
					totalInvS = "TOTAL";
					dueDateInvS = "DUE DATE";
					totalDueInvS = "TOTAL DUE";
					billingAdInvS = "Billing Address:";
					shipAdInvS = "Shipping Address:";
					itemNuInvLS = "Item Nu";
					nameInvLS = "Name";
					descriptionInvLS = "Description";
					qntyInvLS = "Qnty";
					priceInvLS = "Price";
					taxInvLS = "Tax";
					totalInvLS = "Total";				
			}
		}
		catch (Exception e) {
			/*
			 * English
			 */			
			deafultCaptionInvS = "INVOICE";
			// Fallback for any exception in the try block: every buffer is overwritten with
			// English, so saveDataStrings afterwards stores a complete English set rather than a
			// mix of languages.
			deafultCaptionSaleOrdS = "RECEIPT";
			deafultCaptionQuoteS = "QUOTE";
			deafultCaptionBillS = "BILL";
			deafultCaptionPurchS = "PURCHASE";
			deafultCaptionPurchOrdS = "PURCHASE ORDER";
			deafultCaptionDNS = "DELIVERY NOTE";
			dateInvS = "DATE";
			numberInvS = "NUMBER";
			issuedToInvS = "ISSUED TO";
			subtotalInvS = "SUBTOTAL";
			taxInvS = "TAX";
			chargesInvS = "FREIGHT & CHARGES";
			discountInvS = "DISCOUNT";
			totalInvS = "TOTAL";
			dueDateInvS = "DUE DATE";
			totalDueInvS = "TOTAL DUE";
			billingAdInvS = "Billing Address:";
			shipAdInvS = "Shipping Address:";
			itemNuInvLS = "Item Nu";
			nameInvLS = "Name";
			descriptionInvLS = "Description";
			qntyInvLS = "Qnty";
			priceInvLS = "Price";
			taxInvLS = "Tax";
			totalInvLS = "Total";
		}
		
	}

	/**
	 * Returns the cached static value without reading storage; it is "English" until one of the
	 * setters, the save methods or isOrientalLanguage has run in this process.
	 */
	public static String getSystemLanguage() {
		return systemLanguage;
	}

	/**
	 * Changes only the cached static value; nothing is written to the LANGUAGE setting.
	 */
	public static void setSystemLanguage(String systemLanguage) {
		SetupInvoiceCaptions_bk.systemLanguage = systemLanguage;
	}
	
	/**
	 * Opens, reads and closes its own SettingsDataSource, so it works from any context without a
	 * screen; like the instance getLanguage it returns languages[0] when no LANGUAGE row exists
	 * and an empty string when the row holds one.
	 */
	public static String getLanguage(Context context) {
		String lang = SetupInvoiceCaptions_bk.languages[0];
		SettingsDataSource datasource = new SettingsDataSource(context);
		datasource.open();
		Setting setting = datasource.getSettingByName("LANGUAGE");
		if (setting != null)
			lang = setting.getValue();
		datasource.close();
		return lang;
	}

	/**
	 * Re-reads LANGUAGE from storage and caches it in systemLanguage as a side effect, then
	 * returns true only for the five exact names "Русский", "中国的", "العربية", "日本の" and "한국의". For
	 * example, a stored "日本の" returns true and leaves systemLanguage as "日本の", while "中國的" returns
	 * false.
	 */
	public static boolean isOrientalLanguage(Context context) {
		SetupInvoiceCaptions_bk.systemLanguage = getLanguage(context);
		String lang = systemLanguage;
		// Exact equals comparisons, so case or a single differing character makes the result
		// false; a missing setting gives languages[0], which is tested the same way.
		if (lang != null && (lang.equals("Русский") || lang.equals("中国的")		
				|| lang.equals("العربية") || lang.equals("日本の") || lang.equals("한국의")))
		 return true;
		else 
			return false;
	}
}
