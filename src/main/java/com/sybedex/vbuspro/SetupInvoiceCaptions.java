/*
 * Lets a user edit the captions printed on invoices and related documents, and stores each caption
 * as a named settings record. It can also fill every caption with the built-in defaults for a
 * chosen language. As a screen, onCreate binds the views and opens the datasource, onStart copies
 * the stored records into the fields, a spinner change replaces the fields with language defaults,
 * and saveData writes the fields back. Without a screen, setDefaultInvoiceLanguageInit picks a
 * language from the device locale, stages its captions with setDefaultStrings and writes them with
 * saveDataStrings. Static fields hold the current instance, the application context and a shared
 * language name.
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
 * Works both as a screen and as a helper object. Several members are static, so the instance
 * reference, the context and the language name are shared by every object of this class in the
 * process. A second screen, or a bare object from getInstance, changes what every caller of those
 * statics sees.
 */
public class SetupInvoiceCaptions extends Activity {
   
	    /**
	     * Each key is a string equal to its constant's name, and it names one settings record.
	     * saveData and saveDataStrings write the same 27 keys, and setupData reads them back. A
	     * key added to only one of those methods is saved but never shown, or shown but never
	     * saved. Changing a key's value leaves any records already stored under the old name
	     * unread.
	     */
	    public static final String INVC_CAPTION = "INVC_CAPTION";
 		public static final String INVC_CAPTION_SO = "INVC_CAPTION_SO";
		public static final String INVC_CAPTION_Q = "INVC_CAPTION_Q";
		public static final String INVC_CAPTION_B = "INVC_CAPTION_B";
		public static final String INVC_CAPTION_P = "INVC_CAPTION_P";
		public static final String INVC_CAPTION_DN = "INVC_CAPTION_DN";
		public static final String INVC_CAPTION_PO = "INVC_CAPTION_PO";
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
		public static final String INVC_TOTAL_PAID = "INVC_TOTAL_PAID";
		public static final String INVC_BILLING = "INVC_BILLING";
		public static final String INVC_SHIPPING = "INVC_SHIPPING";
		/**
		 * The INVCL_ keys hold the seven captions whose resources begin with line_: item number,
		 * name, description, quantity, price, tax and total. Each one maps to the EditText whose
		 * name ends in InvL.
		 */
		public static final String INVCL_ITEMNU = "INVCL_ITEMNU";
		public static final String INVCL_NAME = "INVCL_NAME";
		public static final String INVCL_DESCR = "INVCL_DESCR";
		public static final String INVCL_QNTY = "INVCL_QNTY";
		public static final String INVCL_PRICE = "INVCL_PRICE";
		public static final String INVCL_TAX = "INVCL_TAX";
		public static final String INVCL_TOTAL = "INVCL_TOTAL";
		/**
		 * Refers to the same array object as SetupCompanyActivity.languages, not a copy, so both
		 * screens offer the same names in the same order. Element 0 is the fallback in both
		 * getLanguage methods when no LANGUAGE record exists, and spinner position i shows element
		 * i. setDefaults, setDefaultStrings and isOrientalLanguage compare names as exact strings,
		 * so an entry spelled differently from their literals gets no language defaults.
		 */
		public static final String[] languages = SetupCompanyActivity.languages;
   
		/**
		 * Set to the application context in onCreate and returned by getAppContext. Being static,
		 * it outlives each activity. Because it holds the application context rather than the
		 * activity, it does not keep a destroyed screen reachable.
		 */
		private static Context context;
		/**
		 * Shared by every instance and read through getSystemLanguage. It starts as English and is
		 * overwritten by saveData, saveDataStrings, setDefailtsInit and setSystemLanguage, and
		 * also, as a side effect, by isOrientalLanguage. It therefore holds whatever the last of
		 * those assigned, which is not necessarily what storage holds.
		 */
		private static String systemLanguage = "English";
		  
		  /**
		   * Returns null until some instance has run onCreate. After that it returns the
		   * application context, which stays valid after the activity that stored it is destroyed.
		   */
		  public static Context getAppContext() {
		        return context;
		    }
	
		  /**
		   * Opened in onCreate and closed in onDestroy. getLanguage(), saveData and setupData all
		   * use it, so they only work between those two calls. The static and Context-taking
		   * methods open their own SettingsDataSource instead, which is why they also work on an
		   * object that never ran onCreate.
		   */
		  protected SettingsDataSource datasource;
		  /**
		   * There is one EditText per settings key, 27 in all, bound in onCreate. Each pairs with
		   * one INVC_ or INVCL_ constant and with one string field ending in S below. On an
		   * instance that getInstance made without onCreate they stay null, so setDefaults,
		   * setupData and saveData must not run on such an object.
		   */
		  protected EditText  deafultCaptionInv;
		  protected EditText deafultCaptionSaleOrd;
		  protected EditText  deafultCaptionQuote;
		  protected EditText deafultCaptionBill;
		  protected EditText  deafultCaptionPurch;
		  protected EditText deafultCaptionPurchOrd;
		  protected EditText deafultCaptionDN;
		  protected EditText dateInv;
		  protected EditText numberInv;
		  protected EditText issuedToInv;
		  protected EditText subtotalInv;
		  protected EditText taxInv;
		  protected EditText  chargesInv;
		  protected EditText discountInv;
		  protected EditText  totalInv;
		  protected EditText  dueDateInv;
		  protected EditText totalDueInv;
		  protected EditText totalPaidInv;
		  protected EditText  billingAdInv;
		  protected EditText shipAdInv;
		  protected EditText  itemNuInvL;
		  protected EditText nameInvL;
		  protected EditText descriptionInvL;
		  protected EditText qntyInvL;
		  protected EditText priceInvL;
		  protected EditText taxInvL;
		  protected EditText totalInvL;
		  /**
		   * Starts false and is never reset. The spinner listener uses it to skip its first
		   * onItemSelected callback, which reports the initial selection. Opening the screen
		   * therefore does not overwrite the stored captions with language defaults, while every
		   * later selection does overwrite them.
		   */
		  boolean systemStartedFlag = false;
		  /**
		   * Lists the names in languages. Its selected item is what saveData stores under
		   * LANGUAGE, and it is what setDefaults(null) uses to choose which defaults to load.
		   */
		  protected Spinner reportCaptionLanguage;
		  
		  /**
		   * Staging copies of the 27 captions, used when there is no screen. setDefaultStrings
		   * fills them from resources or English literals, and saveDataStrings writes them to
		   * storage. Keeping them apart from the EditTexts is what lets the init path run on an
		   * instance whose views are null. Any field a branch of setDefaultStrings does not assign
		   * keeps its earlier value.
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
		  protected String  chargesInvS = "";
		  protected String discountInvS = "";
		  protected String  totalInvS = "";
		  protected String  dueDateInvS = "";
		  protected String totalDueInvS = "";
		  protected String totalPaidInvS = "";
		  protected String  billingAdInvS = "";
		  protected String shipAdInvS = "";
		  protected String  itemNuInvLS = "";
		  protected String nameInvLS = "";
		  protected String descriptionInvLS = "";
		  protected String qntyInvLS = "";
		  protected String priceInvLS = "";
		  protected String taxInvLS = "";
		  protected String totalInvLS = "";
		  /**
		   * This is shared by getInstance, setInstance, onCreate and onResume. The last writer wins.
		   */
		  protected static SetupInvoiceCaptions instance;

		/**
		 * Order matters here. setContentView must come before any findViewById. The datasource
		 * must be open before fillLanguageData, because that method calls getLanguage(), which
		 * reads the stored LANGUAGE record to preselect the spinner. The spinner is filled before
		 * the EditTexts are looked up. This works because the listener's first callback only sets
		 * systemStartedFlag and does not call setDefaults, which writes to every EditText.
		 */
		@Override
		  public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.invoice_captions_setup);
		    // Stored in the static field for getAppContext, and also passed to the datasource
		    // below, so the datasource is created from the application context rather than from
		    // this activity.
		    context = getApplicationContext();
		    
		    // Each onCreate creates and opens a new SettingsDataSource, and onDestroy closes it.
		    // Every live instance therefore holds its own open datasource.
		    datasource = new SettingsDataSource(context);
		    datasource.open(); 	
		    
		    reportCaptionLanguage = (Spinner) findViewById(R.id.reportCaptionLanguage);
			   fillLanguageData();
			   
		    // These lookups complete inside onCreate, before onStart runs setupData, which writes
		    // a stored value into each of these fields.
		    deafultCaptionInv = (EditText) findViewById(R.id.deafultCaptionInv);
		    deafultCaptionSaleOrd = (EditText) findViewById(R.id.deafultCaptionSaleOrd);
		    deafultCaptionQuote = (EditText) findViewById(R.id.deafultCaptionQuote);
		    deafultCaptionBill = (EditText) findViewById(R.id.deafultCaptionBill);
		    deafultCaptionPurch = (EditText) findViewById(R.id.deafultCaptionPurch);
		    deafultCaptionPurchOrd = (EditText) findViewById(R.id.deafultCaptionPurchOrd);
		    // deafultCaptionDN is bound to the view id deafultCaptionDelivery. It is the only
		    // field here whose view id differs from the field name. It carries the INVC_CAPTION_DN
		    // text.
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
		    totalPaidInv = (EditText) findViewById(R.id.totalPaidInv);
		    
		    billingAdInv = (EditText) findViewById(R.id.billingAdInv);
		    shipAdInv = (EditText) findViewById(R.id.shipAdInv);
		    
		    itemNuInvL = (EditText) findViewById(R.id.itemNuInvL);
		    nameInvL = (EditText) findViewById(R.id.nameInvL);
		    descriptionInvL = (EditText) findViewById(R.id.descriptionInvL);
		    qntyInvL = (EditText) findViewById(R.id.qntyInvL);
		    priceInvL = (EditText) findViewById(R.id.priceInvL);
		    taxInvL = (EditText) findViewById(R.id.taxInvL);
		    totalInvL = (EditText) findViewById(R.id.totalInvL);
		   
		    // Builds one line from resources in this order: report_omit_caption and a space; then
		    // sales_charges, sales_discount and stock_tax, each followed by a comma and a space;
		    // then sales_subtotal and a space; then report_omit_caption_1. The text is read
		    // through getResources, so it follows the app's locale, not the caption language
		    // chosen in the spinner.
		    TextView omitView = (TextView)findViewById(R.id.omit_entry);
		    String omitStr = getResources().getString(R.string.report_omit_caption) + " ";
		    omitStr += getResources().getString(R.string.sales_charges) + ", ";
		    omitStr += getResources().getString(R.string.sales_discount) + ", ";
		    omitStr += getResources().getString(R.string.stock_tax) + ", ";
		    omitStr += getResources().getString(R.string.sales_subtotal) + " ";
		    omitStr += getResources().getString(R.string.report_omit_caption_1);
		    omitView.setText(omitStr);
		    // Assigned last, after every view is bound, so code that reaches this activity through
		    // getInstance gets it only once its fields are set.
		    instance = this;
		    
		  }
	    
	  /**
	   * Calls setupData on every start, not only the first. Returning to the screen therefore
	   * reloads the fields from storage, and any text typed but not saved before leaving is
	   * replaced by the stored value. A key with no record leaves its field as it was, which on
	   * the first start is whatever the layout gave it.
	   */
	  @Override
	  public void onStart() {
	    super.onStart();
	    setupData();
	  }
	  
	  /** The tab on screen is the one that the tabs' save reaches. */
	  @Override
	  public void onResume() {
	    super.onResume();
	    // onCreate runs once per object, but onResume runs each time the screen comes back to the
	    // foreground. An activity that returns after another instance took the static field
	    // becomes, once again, the one getInstance hands out.
	    instance = this;
	  }
	  
	  @Override
	  public void onDestroy (){
		  // Closes the datasource opened in onCreate. From here on, getLanguage(), saveData and
		  // setupData must not run on this instance, because they read through this datasource.
		  if (datasource != null) {
			  datasource.close();
		  }
		  super.onDestroy();
	  }
	  
	  /**
	   * Fills the spinner from languages, preselects the stored language, and only then attaches
	   * the listener. It needs the datasource open and reportCaptionLanguage bound, and onCreate
	   * does both before calling it.
	   */
	  void fillLanguageData() {
			List<String> list = new ArrayList<String>();
			
			// Spinner position i matches languages[i], because the list keeps the array's order.
			for (int i = 0; i<languages.length;i ++) {
				list.add(languages[i]);
			} 
			
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, list);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			reportCaptionLanguage.setAdapter(dataAdapter);
		    
		    // Holds the stored LANGUAGE value, or languages[0] when there is no record.
		    // ViewUtils.setSpinnerSelection receives this name together with the array to pick the
		    // starting entry.
		    String cur = getLanguage();
		    
		    ViewUtils.setSpinnerSelection(reportCaptionLanguage, cur, languages);
		    // Attached after the initial selection is made. Every selection after the first calls
		    // setDefaults(null), which replaces the text in all the caption fields with that
		    // language's defaults. Storage is not touched until saveData runs, so leaving without
		    // saving keeps the old records.
		    reportCaptionLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				// Receives every selection change, including the initial one. The position and id
				// arguments are not used, because setDefaults reads the choice back from the
				// spinner itself.
				@Override
				public void onItemSelected(AdapterView parent, View view,
						int position, long id) {
					// the first call comes from the initial selection, not from the user
					if (systemStartedFlag) {
						// Passing null makes setDefaults read the spinner's current item, which is
						// the one just picked. For example, choosing Deutsch fills the fields from
						// the string resources ending in _ger.
						setDefaults(null);
					}
					else {
						// Set only once; every callback after this one is treated as a user's
						// choice.
						systemStartedFlag = true;
					}
					
				}

				// Left empty, so when the spinner reports no selection the fields keep their text.
				@Override
				public void onNothingSelected(AdapterView parent) {
				}
		    });
		}
	  
	  /**
	   * Reads the stored LANGUAGE record through the open datasource, and falls back to
	   * languages[0] when no record exists. A record that exists is returned as stored, even if it
	   * matches no entry in languages. The static getLanguage(Context) below does the same work
	   * with its own short-lived datasource.
	   */
	  String getLanguage () {
		    String value = languages[0];
		    String name = "LANGUAGE";
		    Setting setting = datasource.getSettingByName(name);
		    if (setting != null) {
		    	value = setting.getValue();
		    }
		    return value;	
	  }
	  
	  /**
	   * Writes the spinner's language under LANGUAGE, then each of the 27 caption fields under its
	   * key, reading the EditTexts as they are now. Text filled in by setDefaults and text typed
	   * by hand are saved the same way. An empty field is written, not skipped. It needs the views
	   * bound and the datasource open, so it only works on an instance between onCreate and
	   * onDestroy. Unlike saveDataStrings, it does not write LANGUAGE_EML.
	   */
	  void saveData() {
		// The adapter holds Strings, so toString gives the language name exactly as it appears in
		// languages.
		String valueS = reportCaptionLanguage.getSelectedItem().toString();
		datasource.writeRecord("LANGUAGE", valueS);
		// Updates the shared name at once, so getSystemLanguage reflects the choice without
		// rereading storage.
		systemLanguage = valueS;
		// From here on, each EditText is read and written under the key that shares its position
		// in the constant list. The order of these writes differs slightly from saveDataStrings:
		// PO comes before DN here.
		valueS = deafultCaptionInv.getText().toString();
		datasource.writeRecord(INVC_CAPTION, valueS);
		valueS = deafultCaptionSaleOrd.getText().toString();
		datasource.writeRecord(INVC_CAPTION_SO, valueS);
		valueS = deafultCaptionQuote.getText().toString();
		datasource.writeRecord(INVC_CAPTION_Q, valueS);
		valueS = deafultCaptionBill.getText().toString();
		datasource.writeRecord(INVC_CAPTION_B, valueS);
		valueS = deafultCaptionPurch.getText().toString();
		datasource.writeRecord(INVC_CAPTION_P, valueS);
		valueS = deafultCaptionPurchOrd.getText().toString();
		datasource.writeRecord(INVC_CAPTION_PO, valueS);
		valueS = deafultCaptionDN.getText().toString();
		datasource.writeRecord(INVC_CAPTION_DN, valueS);
		valueS = dateInv.getText().toString();
		datasource.writeRecord(INVC_DATE, valueS);
		valueS = numberInv.getText().toString();
		datasource.writeRecord(INVC_NUMBER, valueS);
		valueS = issuedToInv.getText().toString();
		datasource.writeRecord(INVC_ISSUED, valueS);
		valueS = subtotalInv.getText().toString();
		datasource.writeRecord(INVC_SUBTOTAL, valueS);
		valueS = taxInv.getText().toString();
		datasource.writeRecord(INVC_TAX, valueS);
		valueS = chargesInv.getText().toString();
		datasource.writeRecord(INVC_CHARGES, valueS);
		valueS = discountInv.getText().toString();
		datasource.writeRecord(INVC_DISC, valueS);
		valueS = totalInv.getText().toString();
		datasource.writeRecord(INVC_TOTAL, valueS);
		valueS = dueDateInv.getText().toString();
		datasource.writeRecord(INVC_DUE, valueS);
		valueS = totalDueInv.getText().toString();
		datasource.writeRecord(INVC_TOTAL_DUE, valueS);
		valueS = totalPaidInv.getText().toString();
		datasource.writeRecord(INVC_TOTAL_PAID, valueS);
		valueS = billingAdInv.getText().toString();
		datasource.writeRecord(INVC_BILLING, valueS);
		valueS = shipAdInv.getText().toString();
		datasource.writeRecord(INVC_SHIPPING, valueS);
		valueS = itemNuInvL.getText().toString();
		datasource.writeRecord(INVCL_ITEMNU, valueS);
		valueS = nameInvL.getText().toString();
		datasource.writeRecord(INVCL_NAME, valueS);
		valueS = descriptionInvL.getText().toString();
		datasource.writeRecord(INVCL_DESCR, valueS);
		valueS = qntyInvL.getText().toString();
		datasource.writeRecord(INVCL_QNTY, valueS);
		valueS = priceInvL.getText().toString();
		datasource.writeRecord(INVCL_PRICE, valueS);
		valueS = taxInvL.getText().toString();
		datasource.writeRecord(INVCL_TAX, valueS);
		valueS = totalInvL.getText().toString();
		datasource.writeRecord(INVCL_TOTAL, valueS);
		// Runs after all 28 writes (LANGUAGE plus the 27 captions), so the CompanySettings call
		// comes only once every new value has been written. It passes this activity as the
		// context.
		CompanySettings.getInstance(this).uplaodInvoiceCaptions();
		
	}
	  
	  /**
	   * Stores the staged S fields rather than any view, so it can run on an instance with no
	   * screen. It opens and closes its own SettingsDataSource from the given context instead of
	   * using the datasource field, which is null on such an instance. Call setDefaultStrings
	   * first, or whatever the S fields currently hold is what gets written.
	   */
	  void saveDataStrings(Context context, String language) {
		  SettingsDataSource datasourceL = new SettingsDataSource(context);
		  datasourceL.open();
			datasourceL.writeRecord("LANGUAGE", language);
			// LANGUAGE_EML receives the same name as LANGUAGE here. saveData writes only LANGUAGE,
			// so once the user changes the language on the screen and saves, the two records can
			// hold different names.
			datasourceL.writeRecord("LANGUAGE_EML", language);
			// The caller setDefailtsInit assigns the same value again after this returns. Setting
			// it here keeps the shared name current for any other caller of this method.
			systemLanguage = language;
			
			// Covers the same 27 keys as saveData, but takes each value from the matching S field
			// instead of an EditText.
			datasourceL.writeRecord(INVC_CAPTION, deafultCaptionInvS);
			datasourceL.writeRecord(INVC_CAPTION_SO, deafultCaptionSaleOrdS);
			datasourceL.writeRecord(INVC_CAPTION_Q, deafultCaptionQuoteS);
			datasourceL.writeRecord(INVC_CAPTION_B, deafultCaptionBillS);
			datasourceL.writeRecord(INVC_CAPTION_P, deafultCaptionPurchS);
			datasourceL.writeRecord(INVC_CAPTION_DN, deafultCaptionDNS);
			datasourceL.writeRecord(INVC_CAPTION_PO, deafultCaptionPurchOrdS);
			
			datasourceL.writeRecord(INVC_DATE, dateInvS);
			datasourceL.writeRecord(INVC_NUMBER, numberInvS);
			datasourceL.writeRecord(INVC_ISSUED, issuedToInvS);
			datasourceL.writeRecord(INVC_SUBTOTAL, subtotalInvS);
			datasourceL.writeRecord(INVC_TAX, taxInvS);
			datasourceL.writeRecord(INVC_CHARGES, chargesInvS);
			datasourceL.writeRecord(INVC_DISC, discountInvS);
			datasourceL.writeRecord(INVC_TOTAL, totalInvS);
			datasourceL.writeRecord(INVC_DUE, dueDateInvS);
			
			datasourceL.writeRecord(INVC_TOTAL_DUE, totalDueInvS);
			datasourceL.writeRecord(INVC_TOTAL_PAID, totalPaidInvS);
			datasourceL.writeRecord(INVC_BILLING, billingAdInvS);
			datasourceL.writeRecord(INVC_SHIPPING, shipAdInvS);
			
			datasourceL.writeRecord(INVCL_ITEMNU, itemNuInvLS);
			datasourceL.writeRecord(INVCL_NAME, nameInvLS);
			datasourceL.writeRecord(INVCL_DESCR, descriptionInvLS);
			datasourceL.writeRecord(INVCL_QNTY, qntyInvLS);
			datasourceL.writeRecord(INVCL_PRICE, priceInvLS);
			datasourceL.writeRecord(INVCL_TAX, taxInvLS);
			datasourceL.writeRecord(INVCL_TOTAL, totalInvLS);
			// Closes the local datasource once all 29 records are written (LANGUAGE, LANGUAGE_EML
			// and the 27 captions), and before CompanySettings is called.
			datasourceL.close();
			// Passes the caller's context rather than this, because this object may be one that
			// never ran onCreate.
			CompanySettings.getInstance(context).uplaodInvoiceCaptions();
		
	}
	  
	  /**
	   * Static entry that seeds the captions when no language is stored yet. It goes through
	   * getInstance, which may return the visible screen or a bare object. Either way,
	   * setDefailtsInit reads and writes storage only through the passed context, so this can be
	   * called before the screen has ever opened.
	   */
	  public static void setDefaultInvoiceLanguageInit(Context context) {
		  getInstance().setDefailtsInit(context);
	  }

	  /**
	   * Seeds the caption records once. If a non-empty LANGUAGE value is already stored, it
	   * returns without writing anything, so captions saved by the user survive later calls.
	   * Otherwise it maps the device locale to one of the language names, stages that language's
	   * captions, and saves them together with the language. It never touches a view.
	   */
	  void setDefailtsInit (Context context) {
		  // A short-lived datasource on the caller's context, closed before any writing.
		  // saveDataStrings opens its own datasource for the writes.
		  SettingsDataSource sds = new SettingsDataSource(context);
		  sds.open(); 
			// Uses getSettingValByName and tests for both null and zero length, so an empty stored
			// language counts as no language and lets the seeding go ahead.
			String value = sds.getSettingValByName("LANGUAGE");
			sds.close();
			// a language is already stored, keep the user's captions
			if (value != null && value.length() > 0) {
				return;
			}
			
			// getLanguage() returns only the lowercase language code, without any region. For
			// example, a French locale in any country gives fr.
			String language = Locale.getDefault().getLanguage();
			// The result for any code that none of the tests below matches.
			String selectedValue = "English";
			// The first eleven tests use startsWith; the last five use equals. For example, a
			// German device gives de, which selects Deutsch. A device whose code matches none of
			// the sixteen tests keeps English.
			if (language.startsWith("en")) {
				selectedValue = "English";
			}
			else if (language.startsWith("es")) {
				selectedValue = "Español";
			}
			else if (language.startsWith("it")) {
				selectedValue = "Italiano";
			}			
			else if (language.startsWith("fr")) {
				selectedValue = "Français";
			}
			else if (language.startsWith("de")) {
				selectedValue = "Deutsch";
			}			
			else if (language.startsWith("pt")) {
				selectedValue = "Português";
			}			
			else if (language.startsWith("ru")) {
				selectedValue = "Русский";
			}			
			else if (language.startsWith("zh")) {
				// Every zh locale maps to 中国的, whatever its region, so this method never selects
				// 中國的.
				selectedValue = "中国的";
			}
			else if (language.startsWith("ja")) {
				selectedValue = "日本の";
			}	
			else if (language.startsWith("ko")) {
				selectedValue = "한국의";
			}	
			else if (language.startsWith("ar")) {
				selectedValue = "العربية";
			}	
			else if (language.equals("id")) {
				selectedValue = "BAHASA INDONESIA";
			}	
			else if (language.equals("ms")) {
				selectedValue = "MALAY";
			}	
			else if (language.equals("nl")) {
				selectedValue = "NEDERLANDSE";
			}	
			else if (language.equals("pl")) {
				selectedValue = "POLSKI";
			}	
			else if (language.equals("tr")) { //Turkish 
				selectedValue = "TÜRK";
			}	
			
			// Order matters: setDefaultStrings fills the staging fields, and saveDataStrings then
			// writes them. Reversing the two calls would store whatever the fields held before.
			setDefaultStrings(selectedValue, context);
			saveDataStrings(context, selectedValue);	
			// Assigns the same value saveDataStrings just set, so when this method ends
			// systemLanguage equals the stored name.
			systemLanguage = selectedValue;
		
	  }
	  
	  /**
	   * Overwrites the caption fields on screen with the defaults for one language name. The name
	   * comes from selectedL or, when that is null, from the spinner. Only the views change;
	   * nothing reaches storage until saveData. Names are compared exactly: English takes the
	   * inline literals, each of sixteen other names takes string resources whose ids end in a
	   * matching suffix, and any other name leaves every field unchanged.
	   */
	  void setDefaults(String selectedL) {
		  
		  String selected = selectedL;
		  // null is how the spinner listener asks for the current selection; other callers may
		  // pass a name directly.
		  if (selected == null) { 
			  selected = reportCaptionLanguage.getSelectedItem().toString();
		  }
		   
			// A null or English name falls through to the literals in the else branch. For
			// example, English sets the invoice caption to INVOICE and the quote caption to QUOTE.
			if (selected != null && !selected.equals("English")) {
				if (selected.equals("Русский")) {
					// Each language branch sets the same 26 fields from resources named by field
					// and language suffix. For example, inv_caption_ru gives the invoice caption
					// and line_total_ru gives the line total. The fields are independent, so the
					// order of assignments within a branch does not matter.
					deafultCaptionInv.setText(getResources().getString(R.string.inv_caption_ru));
					deafultCaptionSaleOrd.setText(getResources().getString(R.string.inv_caption_so_ru));
					deafultCaptionQuote.setText(getResources().getString(R.string.inv_caption_q_ru));
					deafultCaptionBill.setText(getResources().getString(R.string.inv_caption_b_ru));
					deafultCaptionPurch.setText(getResources().getString(R.string.inv_caption_p_ru));
					deafultCaptionDN.setText(getResources().getString(R.string.inv_caption_dn_ru));
					deafultCaptionPurchOrd.setText(getResources().getString(R.string.inv_caption_po_ru));
					
					dateInv.setText(getResources().getString(R.string.date_ru));
					numberInv.setText(getResources().getString(R.string.number_ru));
					issuedToInv.setText(getResources().getString(R.string.issued_to_ru));
					subtotalInv.setText(getResources().getString(R.string.subtotal_ru));
					
					taxInv.setText(getResources().getString(R.string.tax_ru));
					// chargesInv reads the freight_charges_ resource in every language, which
					// matches the FREIGHT & CHARGES English literal.
					chargesInv.setText(getResources().getString(R.string.freight_charges_ru)); 
					discountInv.setText(getResources().getString(R.string.discount_ru));
					totalInv.setText(getResources().getString(R.string.inv_total_ru));
					
					dueDateInv.setText(getResources().getString(R.string.due_date_ru));
					totalDueInv.setText(getResources().getString(R.string.total_due_ru));
					billingAdInv.setText(getResources().getString(R.string.billing_addr_ru));
					shipAdInv.setText(getResources().getString(R.string.shipping_addr_ru));
					
					itemNuInvL.setText(getResources().getString(R.string.line_item_nu_ru));
					nameInvL.setText(getResources().getString(R.string.line_name_ru));
					descriptionInvL.setText(getResources().getString(R.string.line_description_ru));
					qntyInvL.setText(getResources().getString(R.string.line_qnty_ru));
					priceInvL.setText(getResources().getString(R.string.line_price_ru));
					taxInvL.setText(getResources().getString(R.string.line_tax_ru));
					totalInvL.setText(getResources().getString(R.string.line_total_ru));
				}
				else if (selected.equals("Deutsch")) {				
					// Reached only when the name is exactly Deutsch; reads the _ger resources.
					deafultCaptionInv.setText(getResources().getString(R.string.inv_caption_ger));
					deafultCaptionSaleOrd.setText(getResources().getString(R.string.inv_caption_so_ger));
					deafultCaptionQuote.setText(getResources().getString(R.string.inv_caption_q_ger));
					deafultCaptionBill.setText(getResources().getString(R.string.inv_caption_b_ger));
					deafultCaptionPurch.setText(getResources().getString(R.string.inv_caption_p_ger));
					deafultCaptionPurchOrd.setText(getResources().getString(R.string.inv_caption_po_ger));
					deafultCaptionDN.setText(getResources().getString(R.string.inv_caption_dn_ger));
					dateInv.setText(getResources().getString(R.string.date_ger));
					numberInv.setText(getResources().getString(R.string.number_ger));
					issuedToInv.setText(getResources().getString(R.string.issued_to_ger));
					subtotalInv.setText(getResources().getString(R.string.subtotal_ger));
					
					taxInv.setText(getResources().getString(R.string.tax_ger));
					chargesInv.setText(getResources().getString(R.string.freight_charges_ger)); 
					discountInv.setText(getResources().getString(R.string.discount_ger));
					totalInv.setText(getResources().getString(R.string.inv_total_ger));
					
					dueDateInv.setText(getResources().getString(R.string.due_date_ger));
					totalDueInv.setText(getResources().getString(R.string.total_due_ger));
					billingAdInv.setText(getResources().getString(R.string.billing_addr_ger));
					shipAdInv.setText(getResources().getString(R.string.shipping_addr_ger));
					
					itemNuInvL.setText(getResources().getString(R.string.line_item_nu_ger));
					nameInvL.setText(getResources().getString(R.string.line_name_ger));
					descriptionInvL.setText(getResources().getString(R.string.line_description_ger));
					qntyInvL.setText(getResources().getString(R.string.line_qnty_ger));
					priceInvL.setText(getResources().getString(R.string.line_price_ger));
					taxInvL.setText(getResources().getString(R.string.line_tax_ger));
					totalInvL.setText(getResources().getString(R.string.line_total_ger));
					
				}
				else if (selected.equals("Français")) {
					// Reached only when the name is exactly Français, accent included; reads the
					// _fr resources.
					deafultCaptionInv.setText(getResources().getString(R.string.inv_caption_fr));
					deafultCaptionSaleOrd.setText(getResources().getString(R.string.inv_caption_so_fr));
					deafultCaptionQuote.setText(getResources().getString(R.string.inv_caption_q_fr));
					deafultCaptionBill.setText(getResources().getString(R.string.inv_caption_b_fr));
					deafultCaptionPurch.setText(getResources().getString(R.string.inv_caption_p_fr));
					deafultCaptionPurchOrd.setText(getResources().getString(R.string.inv_caption_po_fr));
					deafultCaptionDN.setText(getResources().getString(R.string.inv_caption_dn_fr));
					dateInv.setText(getResources().getString(R.string.date_fr));
					numberInv.setText(getResources().getString(R.string.number_fr));
					issuedToInv.setText(getResources().getString(R.string.issued_to_fr));
					subtotalInv.setText(getResources().getString(R.string.subtotal_fr));
					
					taxInv.setText(getResources().getString(R.string.tax_fr));
					chargesInv.setText(getResources().getString(R.string.freight_charges_fr)); 
					discountInv.setText(getResources().getString(R.string.discount_fr));
					totalInv.setText(getResources().getString(R.string.inv_total_fr));
					
					dueDateInv.setText(getResources().getString(R.string.due_date_fr));
					totalDueInv.setText(getResources().getString(R.string.total_due_fr));
					billingAdInv.setText(getResources().getString(R.string.billing_addr_fr));
					shipAdInv.setText(getResources().getString(R.string.shipping_addr_fr));
					
					itemNuInvL.setText(getResources().getString(R.string.line_item_nu_fr));
					nameInvL.setText(getResources().getString(R.string.line_name_fr));
					descriptionInvL.setText(getResources().getString(R.string.line_description_fr));
					qntyInvL.setText(getResources().getString(R.string.line_qnty_fr));
					priceInvL.setText(getResources().getString(R.string.line_price_fr));
					taxInvL.setText(getResources().getString(R.string.line_tax_fr));
					totalInvL.setText(getResources().getString(R.string.line_total_fr));
				}			
				
				else if (selected.equals("Español")) {
					// Reached only when the name is exactly Español; reads the _spa resources.
					deafultCaptionInv.setText(getResources().getString(R.string.inv_caption_spa));
					deafultCaptionSaleOrd.setText(getResources().getString(R.string.inv_caption_so_spa));
					deafultCaptionQuote.setText(getResources().getString(R.string.inv_caption_q_spa));
					deafultCaptionBill.setText(getResources().getString(R.string.inv_caption_b_spa));
					deafultCaptionPurch.setText(getResources().getString(R.string.inv_caption_p_spa));
					deafultCaptionPurchOrd.setText(getResources().getString(R.string.inv_caption_po_spa));
					deafultCaptionDN.setText(getResources().getString(R.string.inv_caption_dn_spa));
					dateInv.setText(getResources().getString(R.string.date_spa));
					numberInv.setText(getResources().getString(R.string.number_spa));
					issuedToInv.setText(getResources().getString(R.string.issued_to_spa));
					subtotalInv.setText(getResources().getString(R.string.subtotal_spa));
					
					taxInv.setText(getResources().getString(R.string.tax_spa));
					chargesInv.setText(getResources().getString(R.string.freight_charges_spa)); 
					discountInv.setText(getResources().getString(R.string.discount_spa));
					totalInv.setText(getResources().getString(R.string.inv_total_spa));
					
					dueDateInv.setText(getResources().getString(R.string.due_date_spa));
					totalDueInv.setText(getResources().getString(R.string.total_due_spa));
					billingAdInv.setText(getResources().getString(R.string.billing_addr_spa));
					shipAdInv.setText(getResources().getString(R.string.shipping_addr_spa));
					
					itemNuInvL.setText(getResources().getString(R.string.line_item_nu_spa));
					nameInvL.setText(getResources().getString(R.string.line_name_spa));
					descriptionInvL.setText(getResources().getString(R.string.line_description_spa));
					qntyInvL.setText(getResources().getString(R.string.line_qnty_spa));
					priceInvL.setText(getResources().getString(R.string.line_price_spa));
					taxInvL.setText(getResources().getString(R.string.line_tax_spa));
					totalInvL.setText(getResources().getString(R.string.line_total_spa));
				}			
				
				else if (selected.equals("Português")) {
					
					// Reached only when the name is exactly Português; reads the _port resources.
					deafultCaptionInv.setText(getResources().getString(R.string.inv_caption_port));
					deafultCaptionSaleOrd.setText(getResources().getString(R.string.inv_caption_so_port));
					deafultCaptionQuote.setText(getResources().getString(R.string.inv_caption_q_port));
					deafultCaptionBill.setText(getResources().getString(R.string.inv_caption_b_port));
					deafultCaptionPurch.setText(getResources().getString(R.string.inv_caption_p_port));
					deafultCaptionPurchOrd.setText(getResources().getString(R.string.inv_caption_po_port));
					deafultCaptionDN.setText(getResources().getString(R.string.inv_caption_dn_port));
					dateInv.setText(getResources().getString(R.string.date_port));
					numberInv.setText(getResources().getString(R.string.number_port));
					issuedToInv.setText(getResources().getString(R.string.issued_to_port));
					subtotalInv.setText(getResources().getString(R.string.subtotal_port));
					
					taxInv.setText(getResources().getString(R.string.tax_port));
					chargesInv.setText(getResources().getString(R.string.freight_charges_port)); 
					discountInv.setText(getResources().getString(R.string.discount_port));
					totalInv.setText(getResources().getString(R.string.inv_total_port));
					
					dueDateInv.setText(getResources().getString(R.string.due_date_port));
					totalDueInv.setText(getResources().getString(R.string.total_due_port));
					billingAdInv.setText(getResources().getString(R.string.billing_addr_port));
					shipAdInv.setText(getResources().getString(R.string.shipping_addr_port));
					
					itemNuInvL.setText(getResources().getString(R.string.line_item_nu_port));
					nameInvL.setText(getResources().getString(R.string.line_name_port));
					descriptionInvL.setText(getResources().getString(R.string.line_description_port));
					qntyInvL.setText(getResources().getString(R.string.line_qnty_port));
					priceInvL.setText(getResources().getString(R.string.line_price_port));
					taxInvL.setText(getResources().getString(R.string.line_tax_port));
					totalInvL.setText(getResources().getString(R.string.line_total_port));
				}			
				
				else if (selected.equals("Italiano")) {
					// Reached only when the name is exactly Italiano; reads the _it resources.
					deafultCaptionInv.setText(getResources().getString(R.string.inv_caption_it));
					deafultCaptionSaleOrd.setText(getResources().getString(R.string.inv_caption_so_it));
					deafultCaptionQuote.setText(getResources().getString(R.string.inv_caption_q_it));
					deafultCaptionBill.setText(getResources().getString(R.string.inv_caption_b_it));
					deafultCaptionPurch.setText(getResources().getString(R.string.inv_caption_p_it));
					deafultCaptionPurchOrd.setText(getResources().getString(R.string.inv_caption_po_it));
					deafultCaptionDN.setText(getResources().getString(R.string.inv_caption_dn_it));
					dateInv.setText(getResources().getString(R.string.date_it));
					numberInv.setText(getResources().getString(R.string.number_it));
					issuedToInv.setText(getResources().getString(R.string.issued_to_it));
					subtotalInv.setText(getResources().getString(R.string.subtotal_it));
					
					taxInv.setText(getResources().getString(R.string.tax_it));
					chargesInv.setText(getResources().getString(R.string.freight_charges_it)); 
					discountInv.setText(getResources().getString(R.string.discount_it));
					totalInv.setText(getResources().getString(R.string.inv_total_it));
					
					dueDateInv.setText(getResources().getString(R.string.due_date_it));
					totalDueInv.setText(getResources().getString(R.string.total_due_it));
					billingAdInv.setText(getResources().getString(R.string.billing_addr_it));
					shipAdInv.setText(getResources().getString(R.string.shipping_addr_it));
					
					itemNuInvL.setText(getResources().getString(R.string.line_item_nu_it));
					nameInvL.setText(getResources().getString(R.string.line_name_it));
					descriptionInvL.setText(getResources().getString(R.string.line_description_it));
					qntyInvL.setText(getResources().getString(R.string.line_qnty_it));
					priceInvL.setText(getResources().getString(R.string.line_price_it));
					taxInvL.setText(getResources().getString(R.string.line_tax_it));
					totalInvL.setText(getResources().getString(R.string.line_total_it));
				}			
				
				else if (selected.equals("中国的")) {
					// Reached for 中国的, which isOrientalLanguage also treats as true; reads the
					// _chn resources.
					deafultCaptionInv.setText(getResources().getString(R.string.inv_caption_chn));
					deafultCaptionSaleOrd.setText(getResources().getString(R.string.inv_caption_so_chn));
					deafultCaptionQuote.setText(getResources().getString(R.string.inv_caption_q_chn));
					deafultCaptionBill.setText(getResources().getString(R.string.inv_caption_b_chn));
					deafultCaptionPurch.setText(getResources().getString(R.string.inv_caption_p_chn));
					deafultCaptionPurchOrd.setText(getResources().getString(R.string.inv_caption_po_chn));
					deafultCaptionDN.setText(getResources().getString(R.string.inv_caption_dn_chn));
					dateInv.setText(getResources().getString(R.string.date_chn));
					numberInv.setText(getResources().getString(R.string.number_chn));
					issuedToInv.setText(getResources().getString(R.string.issued_to_chn));
					subtotalInv.setText(getResources().getString(R.string.subtotal_chn));
					
					taxInv.setText(getResources().getString(R.string.tax_chn));
					chargesInv.setText(getResources().getString(R.string.freight_charges_chn)); 
					discountInv.setText(getResources().getString(R.string.discount_chn));
					totalInv.setText(getResources().getString(R.string.inv_total_chn));
					
					dueDateInv.setText(getResources().getString(R.string.due_date_chn));
					totalDueInv.setText(getResources().getString(R.string.total_due_chn));
					billingAdInv.setText(getResources().getString(R.string.billing_addr_chn));
					shipAdInv.setText(getResources().getString(R.string.shipping_addr_chn));
					
					itemNuInvL.setText(getResources().getString(R.string.line_item_nu_chn));
					nameInvL.setText(getResources().getString(R.string.line_name_chn));
					descriptionInvL.setText(getResources().getString(R.string.line_description_chn));
					qntyInvL.setText(getResources().getString(R.string.line_qnty_chn));
					priceInvL.setText(getResources().getString(R.string.line_price_chn));
					taxInvL.setText(getResources().getString(R.string.line_tax_chn));
					totalInvL.setText(getResources().getString(R.string.line_total_chn));
				}			
				
				else if (selected.equals("中國的")) {
					// Reached for 中國的, a separate name from 中国的, with its own _chntrd resources;
					// isOrientalLanguage returns false for it.
					deafultCaptionInv.setText(getResources().getString(R.string.inv_caption_chntrd));
					deafultCaptionSaleOrd.setText(getResources().getString(R.string.inv_caption_so_chntrd));
					deafultCaptionQuote.setText(getResources().getString(R.string.inv_caption_q_chntrd));
					deafultCaptionBill.setText(getResources().getString(R.string.inv_caption_b_chntrd));
					deafultCaptionPurch.setText(getResources().getString(R.string.inv_caption_p_chntrd));
					deafultCaptionPurchOrd.setText(getResources().getString(R.string.inv_caption_po_chntrd));
					deafultCaptionDN.setText(getResources().getString(R.string.inv_caption_dn_chntrd));
					dateInv.setText(getResources().getString(R.string.date_chntrd));
					numberInv.setText(getResources().getString(R.string.number_chntrd));
					issuedToInv.setText(getResources().getString(R.string.issued_to_chntrd));
					subtotalInv.setText(getResources().getString(R.string.subtotal_chntrd));
					
					taxInv.setText(getResources().getString(R.string.tax_chntrd));
					chargesInv.setText(getResources().getString(R.string.freight_charges_chntrd)); 
					discountInv.setText(getResources().getString(R.string.discount_chntrd));
					totalInv.setText(getResources().getString(R.string.inv_total_chntrd));
					
					dueDateInv.setText(getResources().getString(R.string.due_date_chntrd));
					totalDueInv.setText(getResources().getString(R.string.total_due_chntrd));
					billingAdInv.setText(getResources().getString(R.string.billing_addr_chntrd));
					shipAdInv.setText(getResources().getString(R.string.shipping_addr_chntrd));
					
					itemNuInvL.setText(getResources().getString(R.string.line_item_nu_chntrd));
					nameInvL.setText(getResources().getString(R.string.line_name_chntrd));
					descriptionInvL.setText(getResources().getString(R.string.line_description_chntrd));
					qntyInvL.setText(getResources().getString(R.string.line_qnty_chntrd));
					priceInvL.setText(getResources().getString(R.string.line_price_chntrd));
					taxInvL.setText(getResources().getString(R.string.line_tax_chntrd));
					totalInvL.setText(getResources().getString(R.string.line_total_chntrd));
				}			
				
				else if (selected.equals("日本の")) {
					// Reached for 日本の; reads the _jap resources. isOrientalLanguage returns true
					// for this name.
					deafultCaptionInv.setText(getResources().getString(R.string.inv_caption_jap));
					deafultCaptionSaleOrd.setText(getResources().getString(R.string.inv_caption_so_jap));
					deafultCaptionQuote.setText(getResources().getString(R.string.inv_caption_q_jap));
					deafultCaptionBill.setText(getResources().getString(R.string.inv_caption_b_jap));
					deafultCaptionPurch.setText(getResources().getString(R.string.inv_caption_p_jap));
					deafultCaptionPurchOrd.setText(getResources().getString(R.string.inv_caption_po_jap));
					deafultCaptionDN.setText(getResources().getString(R.string.inv_caption_dn_jap));
					dateInv.setText(getResources().getString(R.string.date_jap));
					numberInv.setText(getResources().getString(R.string.number_jap));
					issuedToInv.setText(getResources().getString(R.string.issued_to_jap));
					subtotalInv.setText(getResources().getString(R.string.subtotal_jap));
					
					taxInv.setText(getResources().getString(R.string.tax_jap));
					chargesInv.setText(getResources().getString(R.string.freight_charges_jap)); 
					discountInv.setText(getResources().getString(R.string.discount_jap));
					totalInv.setText(getResources().getString(R.string.inv_total_jap));
					
					dueDateInv.setText(getResources().getString(R.string.due_date_jap));
					totalDueInv.setText(getResources().getString(R.string.total_due_jap));
					billingAdInv.setText(getResources().getString(R.string.billing_addr_jap));
					shipAdInv.setText(getResources().getString(R.string.shipping_addr_jap));
					
					itemNuInvL.setText(getResources().getString(R.string.line_item_nu_jap));
					nameInvL.setText(getResources().getString(R.string.line_name_jap));
					descriptionInvL.setText(getResources().getString(R.string.line_description_jap));
					qntyInvL.setText(getResources().getString(R.string.line_qnty_jap));
					priceInvL.setText(getResources().getString(R.string.line_price_jap));
					taxInvL.setText(getResources().getString(R.string.line_tax_jap));
					totalInvL.setText(getResources().getString(R.string.line_total_jap));
				}			
				
				else if (selected.equals("한국의")) {
					// Reached for 한국의; reads the _korn resources. isOrientalLanguage returns true
					// for this name.
					deafultCaptionInv.setText(getResources().getString(R.string.inv_caption_korn));
					deafultCaptionSaleOrd.setText(getResources().getString(R.string.inv_caption_so_korn));
					deafultCaptionQuote.setText(getResources().getString(R.string.inv_caption_q_korn));
					deafultCaptionBill.setText(getResources().getString(R.string.inv_caption_b_korn));
					deafultCaptionPurch.setText(getResources().getString(R.string.inv_caption_p_korn));
					deafultCaptionPurchOrd.setText(getResources().getString(R.string.inv_caption_po_korn));
					deafultCaptionDN.setText(getResources().getString(R.string.inv_caption_dn_korn));
					dateInv.setText(getResources().getString(R.string.date_korn));
					numberInv.setText(getResources().getString(R.string.number_korn));
					issuedToInv.setText(getResources().getString(R.string.issued_to_korn));
					subtotalInv.setText(getResources().getString(R.string.subtotal_korn));
					
					taxInv.setText(getResources().getString(R.string.tax_korn));
					chargesInv.setText(getResources().getString(R.string.freight_charges_korn)); 
					discountInv.setText(getResources().getString(R.string.discount_korn));
					totalInv.setText(getResources().getString(R.string.inv_total_korn));
					
					dueDateInv.setText(getResources().getString(R.string.due_date_korn));
					totalDueInv.setText(getResources().getString(R.string.total_due_korn));
					billingAdInv.setText(getResources().getString(R.string.billing_addr_korn));
					shipAdInv.setText(getResources().getString(R.string.shipping_addr_korn));
					
					itemNuInvL.setText(getResources().getString(R.string.line_item_nu_korn));
					nameInvL.setText(getResources().getString(R.string.line_name_korn));
					descriptionInvL.setText(getResources().getString(R.string.line_description_korn));
					qntyInvL.setText(getResources().getString(R.string.line_qnty_korn));
					priceInvL.setText(getResources().getString(R.string.line_price_korn));
					taxInvL.setText(getResources().getString(R.string.line_tax_korn));
					totalInvL.setText(getResources().getString(R.string.line_total_korn));
				}			
				else if (selected.equals("العربية")) {
					// Reached for العربية; reads the _arab resources. isOrientalLanguage returns
					// true for this name.
					deafultCaptionInv.setText(getResources().getString(R.string.inv_caption_arab));
					deafultCaptionSaleOrd.setText(getResources().getString(R.string.inv_caption_so_arab));
					deafultCaptionQuote.setText(getResources().getString(R.string.inv_caption_q_arab));
					deafultCaptionBill.setText(getResources().getString(R.string.inv_caption_b_arab));
					deafultCaptionPurch.setText(getResources().getString(R.string.inv_caption_p_arab));
					deafultCaptionPurchOrd.setText(getResources().getString(R.string.inv_caption_po_arab));
					deafultCaptionDN.setText(getResources().getString(R.string.inv_caption_dn_arab));
					dateInv.setText(getResources().getString(R.string.date_arab));
					numberInv.setText(getResources().getString(R.string.number_arab));
					
					issuedToInv.setText(getResources().getString(R.string.issued_to_arab));
					subtotalInv.setText(getResources().getString(R.string.subtotal_arab));
					
					taxInv.setText(getResources().getString(R.string.tax_arab));
					
					chargesInv.setText(getResources().getString(R.string.freight_charges_arab));
					discountInv.setText(getResources().getString(R.string.discount_arab));
					
					totalInv.setText(getResources().getString(R.string.inv_total_arab));
					dueDateInv.setText(getResources().getString(R.string.due_date_arab));
					totalDueInv.setText(getResources().getString(R.string.total_due_arab));
					billingAdInv.setText(getResources().getString(R.string.billing_addr_arab));
					shipAdInv.setText(getResources().getString(R.string.shipping_addr_arab));
					
					itemNuInvL.setText(getResources().getString(R.string.line_item_nu_arab));
					nameInvL.setText(getResources().getString(R.string.line_name_arab));
					descriptionInvL.setText(getResources().getString(R.string.line_description_arab));
					qntyInvL.setText(getResources().getString(R.string.line_qnty_arab));
					priceInvL.setText(getResources().getString(R.string.line_price_arab));
					taxInvL.setText(getResources().getString(R.string.line_tax_arab));
					totalInvL.setText(getResources().getString(R.string.line_total_arab));
				}
				else if (selected.equals("BAHASA INDONESIA")) {
					// Reached only for the upper-case name BAHASA INDONESIA; reads the _id
					// resources.
					deafultCaptionInv.setText(getResources().getString(R.string.inv_caption_id));
					deafultCaptionSaleOrd.setText(getResources().getString(R.string.inv_caption_so_id));
					deafultCaptionQuote.setText(getResources().getString(R.string.inv_caption_q_id));
					deafultCaptionBill.setText(getResources().getString(R.string.inv_caption_b_id));
					deafultCaptionPurch.setText(getResources().getString(R.string.inv_caption_p_id));
					deafultCaptionPurchOrd.setText(getResources().getString(R.string.inv_caption_po_id));
					deafultCaptionDN.setText(getResources().getString(R.string.inv_caption_dn_id));
					dateInv.setText(getResources().getString(R.string.date_id));
					numberInv.setText(getResources().getString(R.string.number_id));
					
					issuedToInv.setText(getResources().getString(R.string.issued_to_id));
					subtotalInv.setText(getResources().getString(R.string.subtotal_id));
					taxInv.setText(getResources().getString(R.string.tax_id)); 
					chargesInv.setText(getResources().getString(R.string.freight_charges_id));
					discountInv.setText(getResources().getString(R.string.discount_id));
					totalInv.setText(getResources().getString(R.string.inv_total_id));
					dueDateInv.setText(getResources().getString(R.string.due_date_id));
					totalDueInv.setText(getResources().getString(R.string.total_due_id));
					
					billingAdInv.setText(getResources().getString(R.string.billing_addr_id));
					shipAdInv.setText(getResources().getString(R.string.shipping_addr_id));
					
					itemNuInvL.setText(getResources().getString(R.string.line_item_nu_id));
					nameInvL.setText(getResources().getString(R.string.line_name_id));
					descriptionInvL.setText(getResources().getString(R.string.line_description_id));
					qntyInvL.setText(getResources().getString(R.string.line_qnty_id));
					priceInvL.setText(getResources().getString(R.string.line_price_id));
					taxInvL.setText(getResources().getString(R.string.line_tax_id));
					totalInvL.setText(getResources().getString(R.string.line_total_id));
				}
				
				else if (selected.equals("MALAY")) {
					// Reached only for the upper-case name MALAY; reads the _ms resources.
					deafultCaptionInv.setText(getResources().getString(R.string.inv_caption_ms));
					deafultCaptionSaleOrd.setText(getResources().getString(R.string.inv_caption_so_ms));
					deafultCaptionQuote.setText(getResources().getString(R.string.inv_caption_q_ms));
					deafultCaptionBill.setText(getResources().getString(R.string.inv_caption_b_ms));
					deafultCaptionPurch.setText(getResources().getString(R.string.inv_caption_p_ms));
					deafultCaptionPurchOrd.setText(getResources().getString(R.string.inv_caption_po_ms));
					deafultCaptionDN.setText(getResources().getString(R.string.inv_caption_dn_ms));
					dateInv.setText(getResources().getString(R.string.date_ms));
					numberInv.setText(getResources().getString(R.string.number_ms));
					
					issuedToInv.setText(getResources().getString(R.string.issued_to_ms));
					subtotalInv.setText(getResources().getString(R.string.subtotal_ms));
					taxInv.setText(getResources().getString(R.string.tax_ms)); 
					chargesInv.setText(getResources().getString(R.string.freight_charges_ms));
					discountInv.setText(getResources().getString(R.string.discount_ms));
					totalInv.setText(getResources().getString(R.string.inv_total_ms));
					dueDateInv.setText(getResources().getString(R.string.due_date_ms));
					totalDueInv.setText(getResources().getString(R.string.total_due_ms));
					
					billingAdInv.setText(getResources().getString(R.string.billing_addr_ms));
					shipAdInv.setText(getResources().getString(R.string.shipping_addr_ms));
					
					itemNuInvL.setText(getResources().getString(R.string.line_item_nu_ms));
					nameInvL.setText(getResources().getString(R.string.line_name_ms));
					descriptionInvL.setText(getResources().getString(R.string.line_description_ms));
					qntyInvL.setText(getResources().getString(R.string.line_qnty_ms));
					priceInvL.setText(getResources().getString(R.string.line_price_ms));
					taxInvL.setText(getResources().getString(R.string.line_tax_ms));
					totalInvL.setText(getResources().getString(R.string.line_total_ms));
				}
				else if (selected.equals("TÜRK")) {					 
					// Reached only for TÜRK, with the dotted capital U; reads the _tr resources.
					deafultCaptionInv.setText(getResources().getString(R.string.inv_caption_tr));
					deafultCaptionSaleOrd.setText(getResources().getString(R.string.inv_caption_so_tr));
					deafultCaptionQuote.setText(getResources().getString(R.string.inv_caption_q_tr));
					deafultCaptionBill.setText(getResources().getString(R.string.inv_caption_b_tr));
					deafultCaptionPurch.setText(getResources().getString(R.string.inv_caption_p_tr));
					deafultCaptionPurchOrd.setText(getResources().getString(R.string.inv_caption_po_tr));
					deafultCaptionDN.setText(getResources().getString(R.string.inv_caption_dn_tr));
					dateInv.setText(getResources().getString(R.string.date_tr));
					numberInv.setText(getResources().getString(R.string.number_tr));
					issuedToInv.setText(getResources().getString(R.string.issued_to_tr));
					subtotalInv.setText(getResources().getString(R.string.subtotal_tr));
					taxInv.setText(getResources().getString(R.string.tax_tr)); 
					chargesInv.setText(getResources().getString(R.string.freight_charges_tr));
					discountInv.setText(getResources().getString(R.string.discount_tr));
					totalInv.setText(getResources().getString(R.string.inv_total_tr));
					dueDateInv.setText(getResources().getString(R.string.due_date_tr));
					totalDueInv.setText(getResources().getString(R.string.total_due_tr));
					billingAdInv.setText(getResources().getString(R.string.billing_addr_tr));
					shipAdInv.setText(getResources().getString(R.string.shipping_addr_tr));
					
					itemNuInvL.setText(getResources().getString(R.string.line_item_nu_tr));
					nameInvL.setText(getResources().getString(R.string.line_name_tr));
					descriptionInvL.setText(getResources().getString(R.string.line_description_tr));
					qntyInvL.setText(getResources().getString(R.string.line_qnty_tr));
					priceInvL.setText(getResources().getString(R.string.line_price_tr));
					taxInvL.setText(getResources().getString(R.string.line_tax_tr));
					totalInvL.setText(getResources().getString(R.string.line_total_tr));
				}
				else if (selected.equals("POLSKI")) {
					// Reached only for the upper-case name POLSKI; reads the _pl resources.
					deafultCaptionInv.setText(getResources().getString(R.string.inv_caption_pl));
					deafultCaptionSaleOrd.setText(getResources().getString(R.string.inv_caption_so_pl));
					deafultCaptionQuote.setText(getResources().getString(R.string.inv_caption_q_pl));
					deafultCaptionBill.setText(getResources().getString(R.string.inv_caption_b_pl));
					deafultCaptionPurch.setText(getResources().getString(R.string.inv_caption_p_pl));
					deafultCaptionPurchOrd.setText(getResources().getString(R.string.inv_caption_po_pl));
					deafultCaptionDN.setText(getResources().getString(R.string.inv_caption_dn_pl));
					dateInv.setText(getResources().getString(R.string.date_pl));
					numberInv.setText(getResources().getString(R.string.number_pl));
					issuedToInv.setText(getResources().getString(R.string.issued_to_pl));
					subtotalInv.setText(getResources().getString(R.string.subtotal_pl));
					taxInv.setText(getResources().getString(R.string.tax_pl)); 
					chargesInv.setText(getResources().getString(R.string.freight_charges_pl));
					discountInv.setText(getResources().getString(R.string.discount_pl));
					totalInv.setText(getResources().getString(R.string.inv_total_pl));
					dueDateInv.setText(getResources().getString(R.string.due_date_pl));
					totalDueInv.setText(getResources().getString(R.string.total_due_pl));
					billingAdInv.setText(getResources().getString(R.string.billing_addr_pl));
					shipAdInv.setText(getResources().getString(R.string.shipping_addr_pl));
					
					itemNuInvL.setText(getResources().getString(R.string.line_item_nu_pl));
					nameInvL.setText(getResources().getString(R.string.line_name_pl));
					descriptionInvL.setText(getResources().getString(R.string.line_description_pl));
					qntyInvL.setText(getResources().getString(R.string.line_qnty_pl));
					priceInvL.setText(getResources().getString(R.string.line_price_pl));
					taxInvL.setText(getResources().getString(R.string.line_tax_pl));
					totalInvL.setText(getResources().getString(R.string.line_total_pl));
				}
				
				else if (selected.equals("NEDERLANDSE")) {
					// Reached only for the upper-case name NEDERLANDSE; reads the _nl resources.
					deafultCaptionInv.setText(getResources().getString(R.string.inv_caption_nl));
					deafultCaptionSaleOrd.setText(getResources().getString(R.string.inv_caption_so_nl));
					deafultCaptionQuote.setText(getResources().getString(R.string.inv_caption_q_nl));
					deafultCaptionBill.setText(getResources().getString(R.string.inv_caption_b_nl));
					deafultCaptionPurch.setText(getResources().getString(R.string.inv_caption_p_nl));
					deafultCaptionPurchOrd.setText(getResources().getString(R.string.inv_caption_po_nl));
					deafultCaptionDN.setText(getResources().getString(R.string.inv_caption_dn_nl));
					dateInv.setText(getResources().getString(R.string.date_nl));
					numberInv.setText(getResources().getString(R.string.number_nl));
					issuedToInv.setText(getResources().getString(R.string.issued_to_nl));
					subtotalInv.setText(getResources().getString(R.string.subtotal_nl));
					taxInv.setText(getResources().getString(R.string.tax_nl)); 
					chargesInv.setText(getResources().getString(R.string.freight_charges_nl));
					discountInv.setText(getResources().getString(R.string.discount_nl));
					totalInv.setText(getResources().getString(R.string.inv_total_nl));
					dueDateInv.setText(getResources().getString(R.string.due_date_nl));
					totalDueInv.setText(getResources().getString(R.string.total_due_nl));
					billingAdInv.setText(getResources().getString(R.string.billing_addr_nl));
					shipAdInv.setText(getResources().getString(R.string.shipping_addr_nl));
					
					itemNuInvL.setText(getResources().getString(R.string.line_item_nu_nl));
					nameInvL.setText(getResources().getString(R.string.line_name_nl));
					descriptionInvL.setText(getResources().getString(R.string.line_description_nl));
					qntyInvL.setText(getResources().getString(R.string.line_qnty_nl));
					priceInvL.setText(getResources().getString(R.string.line_price_nl));
					taxInvL.setText(getResources().getString(R.string.line_tax_nl));
					totalInvL.setText(getResources().getString(R.string.line_total_nl));
				}
			}	
			else {
				// The English defaults are literals, not resources, so they stay the same whatever
				// the device locale. This branch also sets totalPaidInv to PAID.
				deafultCaptionInv.setText("INVOICE");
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
				totalPaidInv.setText("PAID");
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
	   * Copies each stored caption into its field, with one lookup for each of the 27 keys. A key
	   * with no record leaves its field untouched, so on a fresh install the fields keep the
	   * layout's text, while a record holding an empty value shows an empty field. It needs the
	   * open datasource and the bound views, and onStart runs it each time the screen starts.
	   */
	  void setupData() {
		    // The trailing notes name the field each key fills. The local variable names do not
		    // always match their key (settingLabelPay reads INVC_CAPTION_SO), so go by the key.
		    Setting settingLabelInv = datasource.getSettingByName(INVC_CAPTION);//deafultCaptionInv
		    if (settingLabelInv != null ) {
		    	deafultCaptionInv.setText(settingLabelInv.getValue());
		    }
		    Setting settingLabelPay = datasource.getSettingByName(INVC_CAPTION_SO);//deafultCaptionSaleOrd
		    if (settingLabelPay != null ) {
		    	deafultCaptionSaleOrd.setText(settingLabelPay.getValue());
		    }

		    Setting settingLabelRec = datasource.getSettingByName(INVC_CAPTION_Q);//deafultCaptionQuote
		    if (settingLabelRec != null ) {
		    	deafultCaptionQuote.setText(settingLabelRec.getValue());
		    }

		    Setting settingLabelRet = datasource.getSettingByName(INVC_CAPTION_B);//deafultCaptionBill
		    if (settingLabelRet != null ) {
		    	deafultCaptionBill.setText(settingLabelRet.getValue());
		    }
		    
		    Setting settingLabelPurch = datasource.getSettingByName(INVC_CAPTION_P);//deafultCaptionPurch
		    if (settingLabelPurch != null ) {
		    	deafultCaptionPurch.setText(settingLabelPurch.getValue());
		    }
		    Setting settingLabelPurchOrd = datasource.getSettingByName(INVC_CAPTION_PO);//deafultCaptionPurchOrd
		    if (settingLabelPurchOrd != null ) {
		    	deafultCaptionPurchOrd.setText(settingLabelPurchOrd.getValue());
		    }

		    // settingLabelPurchRet reads INVC_CAPTION_DN and fills deafultCaptionDN; the key
		    // decides which field is filled, not the variable name.
		    Setting settingLabelPurchRet = datasource.getSettingByName(INVC_CAPTION_DN);//deafultCaptionDN
		    if (settingLabelPurchRet != null ) {
		    	deafultCaptionDN.setText(settingLabelPurchRet.getValue());
		    }
		    
		    Setting settingDate = datasource.getSettingByName(INVC_DATE);//dateInv
		    if (settingDate != null ) {
		    	dateInv.setText(settingDate.getValue());
		    }
		    Setting settingNumber = datasource.getSettingByName(INVC_NUMBER);//numberInv
		    if (settingNumber != null ) {
		    	numberInv.setText(settingNumber.getValue());
		    }
		    Setting settingIssued= datasource.getSettingByName(INVC_ISSUED);//issuedToInv
		    if (settingIssued != null ) {
		    	issuedToInv.setText(settingIssued.getValue());
		    }
		    Setting settingSubtotal = datasource.getSettingByName(INVC_SUBTOTAL);//subtotalInv
		    if (settingSubtotal != null ) {
		    	subtotalInv.setText(settingSubtotal.getValue());
		    }
		    
		    Setting settingTax = datasource.getSettingByName(INVC_TAX);//taxInv
		    if (settingTax != null ) {
		    	taxInv.setText(settingTax.getValue());
		    }
		    
		    Setting settingCharges = datasource.getSettingByName(INVC_CHARGES);//chargesInv
		    if (settingCharges != null ) {
		    	chargesInv.setText(settingCharges.getValue());
		    }
		    
		    Setting settingDis = datasource.getSettingByName(INVC_DISC);//discountInv
		    if (settingDis != null ) {
		    	discountInv.setText(settingDis.getValue());
		    }
		    
		    Setting settingTot = datasource.getSettingByName(INVC_TOTAL);//totalInv
		    if (settingTot != null ) {
		    	totalInv.setText(settingTot.getValue());
		    }
		    
		    Setting settingDue = datasource.getSettingByName(INVC_DUE);//dueDateInv
		    if (settingDue != null ) {
		    	dueDateInv.setText(settingDue.getValue());
		    }
		    
		    Setting settingTotDue = datasource.getSettingByName(INVC_TOTAL_DUE);//totalDueInv
		    if (settingTotDue != null ) {
		    	totalDueInv.setText(settingTotDue.getValue());
		    }
		    
		    // INVC_TOTAL_PAID is restored like every other key, so a caption saved from the screen
		    // comes back on the next start.
		    Setting settingTotPaid = datasource.getSettingByName(INVC_TOTAL_PAID);//totalPaidInv
		    if (settingTotPaid != null ) {
		    	totalPaidInv.setText(settingTotPaid.getValue());
		    }
		    
		    // From here on the keys have no trailing note; each one still fills the field whose
		    // name matches its key.
		    Setting settingBilling = datasource.getSettingByName(INVC_BILLING);
		    if (settingBilling != null ) {
		    	billingAdInv.setText(settingBilling.getValue());
		    }
		    
		    Setting settingShip = datasource.getSettingByName(INVC_SHIPPING);
		    if (settingShip != null ) {
		    	shipAdInv.setText(settingShip.getValue());
		    }
		    
		    Setting settingItemU = datasource.getSettingByName(INVCL_ITEMNU);
		    if (settingItemU != null ) {
		    	itemNuInvL.setText(settingItemU.getValue());
		    }
		    
		    Setting settingItemName = datasource.getSettingByName(INVCL_NAME);
		    if (settingItemName != null ) {
		    	nameInvL.setText(settingItemName.getValue());
		    }
		    
		    Setting settingItemDescr = datasource.getSettingByName(INVCL_DESCR);
		    if (settingItemDescr != null ) {
		    	descriptionInvL.setText(settingItemDescr.getValue());
		    }
		    
		    Setting settingItemQnty = datasource.getSettingByName(INVCL_QNTY);
		    if (settingItemQnty != null ) {
		    	qntyInvL.setText(settingItemQnty.getValue());
		    }
		    
		    Setting settingItemPrice = datasource.getSettingByName(INVCL_PRICE);
		    if (settingItemPrice != null ) {
		    	priceInvL.setText(settingItemPrice.getValue());
		    }
		    
		    Setting settingItemTax = datasource.getSettingByName(INVCL_TAX);
		    if (settingItemTax != null ) {
		    	taxInvL.setText(settingItemTax.getValue());
		    }
		    
		    Setting settingItemTot = datasource.getSettingByName(INVCL_TOTAL);
		    if (settingItemTot != null ) {
		    	totalInvL.setText(settingItemTot.getValue());
		    }
		    
	  }

		/**
		 * This returns the object stored by onCreate, onResume or setInstance. If none has happened, it
		 * creates one with the no-argument constructor, and that object never went through
		 * onCreate, so its views, datasource and spinner are all null. Only methods that take a
		 * Context, such as setDefailtsInit, read and write storage through that context.
		 */
		public static SetupInvoiceCaptions getInstance() {
			if (instance == null) {
				instance = new SetupInvoiceCaptions();
			}
			return instance;
		}

		/**
		 * This replaces whatever getInstance would return, including an activity stored by
		 * onCreate or onResume.
		 */
		public static void setInstance(SetupInvoiceCaptions instance) {
			SetupInvoiceCaptions.instance = instance;
		}
		
		/**
		 * Fills the staging S fields for a language name, mirroring setDefaults without touching
		 * any view, so it can run on an instance with no screen. The first eleven language
		 * branches read resources through the passed context; the last five, from BAHASA INDONESIA
		 * on, call this object's own getResources(). Any exception inside the try sends control to
		 * the catch, which sets all 27 fields to English literals. A non-English name that matches
		 * no branch leaves every field as it was.
		 */
		void setDefaultStrings(String selected, Context context) {
			  try {			   
				// null and English both take the English literals below. The null check comes
				// first, so equals is never called on null.
				if (selected != null && !selected.equals("English")) {
					if (selected.equals("Русский")) {
						// Each branch assigns the same 26 staging fields from resources named by
						// field and language suffix, here _ru. setDefailtsInit stages this
						// language for locale code ru.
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
					else if (selected.equals("Deutsch")) {				
						// Reached for Deutsch, the name setDefailtsInit stages for locale code de;
						// reads _ger through the passed context.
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
					else if (selected.equals("Français")) {
						// Reached for Français, the name setDefailtsInit stages for locale code
						// fr; reads _fr through the passed context.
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
					
					else if (selected.equals("Español")) {
						// Reached for Español, the name setDefailtsInit stages for locale code es;
						// reads _spa through the passed context.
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
						
						taxInvS = context.getResources().getString(R.string.tax_spa);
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
					
					else if (selected.equals("Português")) {
						
						// Reached for Português, the name setDefailtsInit stages for locale code
						// pt; reads _port through the passed context.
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
					
					else if (selected.equals("Italiano")) {
						// Reached for Italiano, the name setDefailtsInit stages for locale code
						// it; reads _it through the passed context.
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
					
					else if (selected.equals("中国的")) {
						// Reached for 中国的, the name setDefailtsInit stages for any zh locale;
						// reads _chn through the passed context.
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
					
					else if (selected.equals("中國的")) {
						// Reached for 中國的, which setDefailtsInit never passes in; only a caller
						// supplying this name directly lands here.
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
					
					else if (selected.equals("日本の")) {
						// Reached for 日本の, the name setDefailtsInit stages for locale code ja;
						// reads _jap through the passed context.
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
					
					else if (selected.equals("한국의")) {
						// Reached for 한국의, the name setDefailtsInit stages for locale code ko;
						// reads _korn through the passed context.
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
					else if (selected.equals("العربية")) {
						// Reached for العربية, the name setDefailtsInit stages for locale code ar;
						// this is the last branch that reads through the passed context.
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
					else if (selected.equals("BAHASA INDONESIA")) {
						// From this branch on, lookups go through this object's own getResources()
						// rather than the passed context, so they depend on this object being
						// attached to a context. Any exception they raise is handled by the catch
						// below, which stages the English literals. setDefailtsInit stages this
						// name for locale code id.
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
					
					else if (selected.equals("MALAY")) {
						// Reached for MALAY, the name setDefailtsInit stages for locale code ms;
						// reads _ms through this object's own resources.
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
					else if (selected.equals("TÜRK")) {					 
						// Reached for TÜRK, the name setDefailtsInit stages for locale code tr;
						// reads _tr through this object's own resources.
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
					else if (selected.equals("POLSKI")) {
						// Reached for POLSKI, the name setDefailtsInit stages for locale code pl;
						// reads _pl through this object's own resources.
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
					
					else if (selected.equals("NEDERLANDSE")) {
						// Reached for NEDERLANDSE, the name setDefailtsInit stages for locale code
						// nl; reads _nl through this object's own resources.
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
					// The same English literals as in setDefaults. These are what saveDataStrings
					// stores for a device whose locale code is en or matches none of the tests in
					// setDefailtsInit.
					deafultCaptionInvS = "INVOICE";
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
			  catch(Exception e) {
					// The fallback for any exception thrown in the try: all 27 staging fields get
					// English literals, including totalPaidInvS set to PAID, so saveDataStrings
					// still has text to write for every key.
					deafultCaptionInvS = "INVOICE";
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
					totalPaidInvS = "PAID";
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
		 * Reads the static field without touching storage. To get the stored value, call
		 * isOrientalLanguage or getLanguage(Context).
		 */
		public static String getSystemLanguage() {
			return systemLanguage;
		}


		/**
		 * Changes only the in-memory name and writes nothing. The next saveData, saveDataStrings,
		 * setDefailtsInit or isOrientalLanguage call replaces it.
		 */
		public static void setSystemLanguage(String systemLanguageL) {
			systemLanguage = systemLanguageL;
		}
		
		/**
		 * A static counterpart of getLanguage() that opens and closes its own SettingsDataSource
		 * on the given context, so it works without this screen. It returns languages[0] when no
		 * LANGUAGE record exists, and closes the datasource before returning whether or not a
		 * record was found.
		 */
		public static String getLanguage (Context context) {
		    String value = languages[0];
		    String name = "LANGUAGE";
		    SettingsDataSource datasource;  
		    datasource = new SettingsDataSource(context);
		    datasource.open();
		    Setting setting = datasource.getSettingByName(name);
		    if (setting != null) {
		    	value = setting.getValue();
		    }
		    datasource.close();
		    return value;	
	}
		/**
		 * Rereads the stored language with getLanguage(Context) and, as a side effect, assigns it
		 * to the shared systemLanguage before testing it. It returns true only for five exact
		 * names: Русский, 中国的, العربية, 日本の and 한국의. Every other stored name, including 中國的, and a
		 * null value give false. For example, a stored Deutsch gives false and leaves
		 * systemLanguage set to Deutsch.
		 */
		public static boolean isOrientalLanguage(Context context) {
			
			// This assignment happens on every call, even when the result is false, so merely
			// asking replaces any name set earlier by setSystemLanguage.
			systemLanguage = getLanguage(context);
			
			// The null check covers a record whose value is null. equals is exact, so a difference
			// in case or spacing also gives false.
			if (systemLanguage != null && (systemLanguage.equals("Русский") ||
			systemLanguage.equals("中国的") || systemLanguage.equals("العربية") || systemLanguage.equals("日本の")||
			systemLanguage.equals("한국의"))) {
				return true;
			}
			else {
				return false;
			}
	}
   
}
