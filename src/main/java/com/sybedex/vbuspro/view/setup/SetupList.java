/*
 * Builds the setup menu as a list of text rows and starts the matching settings screen when a row
 * is tapped. On each create, setStringsA replaces the shared static labels with localized,
 * upper-cased texts; allEntries then copies those same strings into row maps under the key
 * "attribute", and the click listener compares the tapped row's text against the statics to pick a
 * branch. An optional spinner filters the rows by category, and its position is passed straight to
 * allEntries. Some rows go through MainActivityPermissionsDispatcherRW with a numeric code, and
 * the overrides createDocumentPrm, imageSelectPrm and the createDocumentCsv methods start the
 * screens for that path.
 */
package com.sybedex.vbuspro.view.setup;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupCompanyActivity;
import com.sybedex.vbuspro.SetupCompanyTabs;
import com.sybedex.vbuspro.SetupConnectionTabs;
import com.sybedex.vbuspro.SetupEmail;
import com.sybedex.vbuspro.SetupInvoiceTabs;
import com.sybedex.vbuspro.TemplatesTabs;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.dropbox.DropboxActivityA;
import com.sybedex.vbuspro.messages.MessagesSetupActivity;
import com.sybedex.vbuspro.navigation.BackupNavigationActivity;
import com.sybedex.vbuspro.navigation.CommunicationsNavigationActivity;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.SetupFragments;
import com.sybedex.vbuspro.signum.SigantureSettingsTabs;
import com.sybedex.vbuspro.util.DbUtilsData;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;
import com.sybedex.vbuspro.util.widgets.general.TheFragmentActivity;
import com.sybedex.vbuspro.view.CCPaymentsSetup;
import com.sybedex.vbuspro.view.Help;
import com.sybedex.vbuspro.view.HelpText;
import com.sybedex.vbuspro.view.SubsystemsList;
import com.sybedex.vbuspro.view.UploadList;
import com.sybedex.vbuspro.view.accounting.AccountingSettingsTabs;
import com.sybedex.vbuspro.view.accounting.AccountingSetup;
import com.sybedex.vbuspro.view.sales.SchedulePaymentsList;
import com.sybedex.vbuspro.view.sales.TemplateList;
import com.sybedex.vbuspro.view.stock.StockCategoryList;
import com.sybedex.vbuspro.welcome.WelcomeInfo;
import com.sybedex.vbuspro.welcome.WelcomeInfoCSVExport;
import com.sybedex.vbuspro.welcome.WelcomeInfoCSVImport;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetupList extends ExampleActivity {
	/**
	 * Default English labels. setStringsA reassigns most of them on every create, so they hold
	 * localized upper-case text while the screen runs. Each one is both the text shown on a row
	 * and the key the click listener matches, and being static, the values are shared by every
	 * instance.
	 */
	public static String MESSAGE_NAME		 = "PRERECORDED MESSAGES";
	public static String CATEGORY_NAME		 = "STOCK CATEGORIES";
	public static String PAY_CATEGORIES_NAME= "PAYMENT CATEGORIES";
	public static String SETUP_INVOICE		 = "INVOICE FORMAT SETUP";
	public static String SETUP_NAME		 = "COMPANY DETAILS & SYSTEM SETUP";
	public static String SETUP_NAME_COMPANY = "COMPANY DETAILS";
	public static String SETUP_NAME_EMAIL = "PRE-CONFIGURED EMAIL";
	public static String TAX_NAME			 = "TAX & ACCOUNTING SETTINGS";
	public static String TAX_NAME_A			 = "ACCOUNTING: SETTINGS";
	public static String TAX_NAME_A_YE		 = "ACCOUNTING: YEAR END PROCEDURE"; 
	public static String TAX_NAME_T		 = "SALES TAX (VAT/GST)";
	public static String LEGAL 			 = "LEGAL";
	public static String HELP_NAME			 = "HELP";
	public static String SUPPORT			 = "SUPPORT & SERVICES";
	public static String SETUP_DROPBOX			 = "UPLOAD TO PC via DROPBOX";
	public static String OPERATIONS_DOCUMENTS	 = "OPREATIONS & DOCUMENTS";
	public static String IMPORT_DATA	 = "IMPORT DATA";
	public static String EXPORT_DATA	 = "EXPORT DATA";


	public static String PURCHASE_LICENSE	 = "PURCHASE LICENSE";
	public static String LICENSE_NUMBER	 = "ABOUT";
	public static String PC_CONNECTION		 = "UPLOAD TO V-BuS PC ACCOUNTING";
	public static String DATA_EXPORT		 = "BACKUP & RECOVERY";
	public static String UPLOAD_NAME		 = "DATA TO BE UPLOADED";
	public static String SAVE_SIGNATURE	 = "DOCUMENT SIGNATURE & STAMPS";
	public static String SAVE_SIGNATURE_SIGNATURE	 = "DOCUMENT SIGNATURE";
	public static String SAVE_SIGNATURE_STAMP	 = "DOCUMENT STAMP / SEAL";
	public static String LANGUAGE = "CHOOSE LANGUAGE";
	public static String MULTIPLE_COMPANIES = "MULTPILE COMPANIES";
	public static String USE_SUBSYSTEMS = "USE SUBSYSTEMS";
	public static String SCHEDULED_PAYMENTS_TEMPLATES = "TEMPLATES & SCHEDULED PAYMENTS";
	public static String SCHEDULED_PAYMENTS_TEMPLATES_TMP = "SALES / PURCHSES TEMPLATES";
	public static String SCHEDULED_PAYMENTS_TEMPLATES_SCH = "SCHEDULED PAYMENTS & EVENTS";
	public static String SCHEDULED_PAYMENTS_TEMPLATES_INT = "INTEREST & ASSET DEPRECIATION";
	public static String EXCHANGE_RATES = "CURRENCY EXCHANGE RATES";
	public static String PROCESSING_CC = "CREDIT CARDS PROCESSING";
	public static String SAMPLE_DATA = "DELETE SAMPLE DATA";
	public static String B2B_COMMUNICATIONS = "B2B / B2C COMMUNICATIONS";
	public static String DATA_EXCHANGE = "DATA EXCHANGE";
	public static final String SERVICE_PAGE = "SERVICE PAGE";

    /**
     * Category names shown in the filter spinner after the "A-Z" entry; setStringsB replaces them
     * with localized upper-case text.
     */
    public static String TYPE_GENERAL= "System";
    public static String TYPE_COMPANY = "Company";
	public static String TYPE_DOCUMENTS = "Documents & Accounting";
	public static String TYPE_TOOLS = "Tools";
	public static String TYPE_COMMUNICATIONS = "Communications";

	/**
	 * These match spinner positions. Position 0 is the "A-Z" entry, which allEntries treats as the
	 * full list, so the order of accountTypes must stay General, Company, Documents, Tools,
	 * Communications for a position to select the right category.
	 */
	public static int I_GENERAL = 1;
	public static int I_COMPANY = 2;
	public static int I_DOCUMENTS = 3;
	public static int I_TOOLS = 4;
	public static int I_COMMUNICATIONS = 5;

	
	/**
	 * Holds the adapter built last; resetListOfAccounts replaces it each time the filter changes.
	 */
	SetupAdapter adapter;

	ListView list;
	/**
	 * Stays null when the layout has no view with this id.
	 */
	protected Spinner mAccountType;
	/**
	 * This initializer runs when the instance is built and copies the static defaults at that
	 * moment. Reassigning the statics later does not change it, so setStringsB builds the array
	 * again.
	 */
	String[] accountTypes = {TYPE_GENERAL, TYPE_COMPANY, TYPE_DOCUMENTS, TYPE_TOOLS, TYPE_COMMUNICATIONS};
	/**
	 * Label for spinner position 0, the unfiltered list.
	 */
	String all = "A-Z";
	
	
	/**
	 * Returning true makes the inflated menu show.
	 */
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.shortmenu_home, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item opens navigation first and then closes this screen, so it is not left on
		// the back stack behind it.
		if(item.getItemId() == R.id.home)
		{
			openNavigation();
			finish();
		}
		// The home item also falls through here, so the result is whatever the parent returns.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Order matters: labels must be localized before any row is built or the spinner is filled,
	 * because both read the statics and the click branches match on them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setStringsA();
		setContentView(R.layout.setup_list_a);
		
		all = "A-Z";
		
		// Without a spinner, no filter is offered and the list keeps the full set built below.
		mAccountType = (Spinner) findViewById(R.id.accountType);
		if(mAccountType != null){
			fillAccountType();
		}

		list = (ListView ) findViewById(R.id.label);
		
		// Type 0 gives every top-level row.
		ArrayList<HashMap<String, String>>  data = allEntries(0);
		
		adapter = new SetupAdapter( this, data );
		list.setAdapter(adapter);

		setListListener();
		
		titleS();

	}
	
	/**
	 * Installs the single click handler that maps a row's text to an action, then refreshes the
	 * title.
	 */
	void setListListener(){
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() { 

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The adapter comes from the list view, not from the field, so after a filter
				// change the handler reads the rows that are showing right now.
				SetupAdapter adapter =	(SetupAdapter) parent.getAdapter();
				ArrayList<HashMap<String, String>> data = adapter.getData();
				HashMap<String, String> row = data.get(position);
				String sel = row.get("attribute");
				
				
				// Branch order matters when two labels are equal. setStringsA builds PC_CONNECTION
				// and DATA_EXCHANGE from the same two strings, so a row with that text goes to the
				// DATA_EXCHANGE branch. A label that matches no branch is ignored.
				if(sel.equals(TAX_NAME)) {
					Intent intent = new Intent(getApplicationContext(), AccountingSettingsTabs.class);
					startActivity(intent);	
				} else if(sel.equals(PURCHASE_LICENSE)) {

					// Free plans get the features page; any other plan, or a null plan, goes to
					// the purchase page.
					String plan = LicenseUtils.getLicensePlan(SetupList.this);

					if (plan != null && (plan.equals("PLAN_FREE") || plan.equals("PLAN_FREE_1"))){
						
						String url = "features.html"; 
						
						// This test repeats the outer one, so the page passed on is always
						// featuresF.html.
						if(plan.equals("PLAN_FREE") || plan.equals("PLAN_FREE_1")){
							
							url = "featuresF.html";
						}
						
						Intent intent = new Intent(getApplicationContext(), Help.class);
						intent.putExtra("attribute", url);
						intent.putExtra("value", getResources().getString(R.string.features));
						intent.putExtra("value_01", R.layout.help_bt);
						startActivity(intent);
						//do not show features page to activated license
					} else {

						LicenseUtils.openPayPalPage(SetupList.this);
					}

				} else if(sel.equals(PC_CONNECTION) && !sel.equals(DATA_EXCHANGE)) {
					Intent intent = new Intent(getApplicationContext(), SetupConnectionTabs.class);
					startActivity(intent);	
					
				}else if(sel.equals(OPERATIONS_DOCUMENTS)) {
					Intent intent = new Intent(getApplicationContext(), OperationsTypesList.class);
					startActivity(intent);	
					
				}else if(sel.equals(SETUP_NAME)) { 
					Intent intent = new Intent(getApplicationContext(), SetupCompanyTabs.class);
					// Sends this class's name under CALLER so the next screen can tell who started
					// it.
					intent.putExtra(CALLER, getClass().getName());
					startActivity(intent);	
					
					
				}else if(sel.equals(SETUP_INVOICE)) { 
					
					// Invoice setup, backup, import, export and signatures all go through a
					// permission check, not a direct startActivity.
					reportPressed();
					
				}else if(sel.equals(MESSAGE_NAME)) { 
					Intent intent = new Intent(getApplicationContext(), MessageList.class);
					startActivity(intent);	
				}else if(sel.equals(CATEGORY_NAME)) { 
					Intent intent = new Intent(getApplicationContext(), StockCategoryList.class);
					startActivity(intent);
				}else if(sel.equals(EXCHANGE_RATES)) { 
					Intent intent = new Intent(getApplicationContext(), ExchangeRatesList.class);
					startActivity(intent);
				}else if(sel.equals(MULTIPLE_COMPANIES)) { 
					Intent intent = new Intent(getApplicationContext(), CompanyList.class);
					startActivity(intent);					
				}else if(sel.equals(SUPPORT)) { 
					Intent intent = new Intent(getApplicationContext(), SupportActivity.class);
					startActivity(intent);

				}else if(sel.equals(PROCESSING_CC)) { 
					Intent intent = new Intent(getApplicationContext(), CCPaymentsSetup.class);
					startActivity(intent);
				}else if(sel.equals(USE_SUBSYSTEMS)) { 
					showSubsystemsList();
				}else if(sel.equals(B2B_COMMUNICATIONS)) { 
					// With a connection the setup screen opens; otherwise WelcomeInfo opens with
					// page "4".
					if(MessagesSetupActivity.isConnected(SetupList.this)){
						Intent intent = new Intent(getApplicationContext(), MessagesSetupActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getApplicationContext(), WelcomeInfo.class);
						intent.putExtra("attribute", Integer.toString(4));
						startActivity(intent);
					}
				}else if(sel.equals(DATA_EXCHANGE)) { 
					Intent intent = new Intent(getApplicationContext(), CommunicationsNavigationActivity.class);
					startActivity(intent);
				}else if(sel.equals(HELP_NAME)) {
						Intent intent = new Intent(getApplicationContext(), Help.class); 
		 				intent.putExtra("attribute", "help.html");
		 				String txt = getResources().getString(R.string.caption_help);
		 				intent.putExtra("value", txt);
		 				intent.putExtra("value_1", "helpAndr.html");
		 				startActivity(intent);
				}else if(sel.equals(LEGAL)) {
						Intent intent = new Intent(getApplicationContext(), HelpText.class);
						// The whole licence resource is read into one buffer sized by available(),
						// then decoded with the platform's default charset.
						InputStream  ins = getResources().openRawResource(R.raw.licence);
						try {
			             int size = ins.available();
			             byte[] buffer = new byte[size];
			             ins.read(buffer);
			             String text = new String(buffer);
			             intent.putExtra("attribute", text);
						}
						catch (Exception e) {
							
						}
		 				String txt = getResources().getString(R.string.system_license_agreement);
		 				intent.putExtra("value", txt);
		 				startActivity(intent);
				}else if(sel.equals(DATA_EXPORT)) {
					exportPressed();
				}else if(sel.equals(SERVICE_PAGE)) { 
					Intent intent = new Intent(getApplicationContext(), TheFragmentActivity.class);
					startActivity(intent);
				}else if(sel.equals(IMPORT_DATA)) {
					exportPressedI();
				}else if(sel.equals(EXPORT_DATA)) {
					exportPressedE();				
				}else if(sel.equals(UPLOAD_NAME)) { 
					Intent intent = new Intent(getApplicationContext(), UploadList.class);
					startActivity(intent);
				}else if(sel.equals(SAVE_SIGNATURE)) { 
					signaturePressed();
				}else if(sel.equals(LICENSE_NUMBER)) { 
					Intent intent = new Intent(getApplicationContext(), LicenseActivity.class);
					startActivity(intent);
				}else if(sel.equals(SETUP_DROPBOX)) { 
					Intent intent = new Intent(getApplicationContext(), DropboxActivityA.class);
					startActivity(intent);
				}else if(sel.equals(LANGUAGE)) { 
					Intent intent = new Intent(getApplicationContext(), LanguageList.class);
					startActivity(intent);
				}else if(sel.equals(SCHEDULED_PAYMENTS_TEMPLATES)) { 
					Intent intent = new Intent(getApplicationContext(), TemplatesTabs.class);
					startActivity(intent);
				}else if(sel.equals(SAMPLE_DATA)) { 
					deleteSampleData();
				}else if(sel.equals(TAX_NAME_T)) {
					Intent intent = new Intent(getApplicationContext(), TaxList.class);
					startActivity(intent);				
				}else if(sel.equals(TAX_NAME_A)) {
						Intent intent = new Intent(getApplicationContext(), AccountingSetup.class);
						startActivity(intent);
						
				}else if(sel.equals(SCHEDULED_PAYMENTS_TEMPLATES_TMP)) { 
					Intent intent = new Intent(getApplicationContext(), TemplateList.class);
					startActivity(intent);
					
				}else if(sel.equals(SCHEDULED_PAYMENTS_TEMPLATES_SCH)) { 
					Intent intent = new Intent(getApplicationContext(), SchedulePaymentsList.class);
					// This branch and the interest branch pass opposite conditions, NOT IN against
					// IN, over the same two qualifier values; the interest branch also sends its
					// label as "value_01".
					intent.putExtra("attribute", "ORDER_TYPE_QUALIFIER NOT IN ('Interest', 'Depreciation')");
					startActivity(intent);
					
				}else if(sel.equals(SCHEDULED_PAYMENTS_TEMPLATES_INT)) { 
					Intent intent = new Intent(getApplicationContext(), SchedulePaymentsList.class);
					intent.putExtra("attribute", "ORDER_TYPE_QUALIFIER  IN ('Interest', 'Depreciation')");
					intent.putExtra("value_01", SCHEDULED_PAYMENTS_TEMPLATES_INT);
					startActivity(intent);
					
				} else if(sel.equals(SETUP_NAME_COMPANY)) {
					Intent intent = new Intent(getApplicationContext(), SetupCompanyActivity.class);
					startActivity(intent);
					
				}else if(sel.equals(SETUP_NAME_EMAIL)) {
					Intent intent = new Intent(getApplicationContext(), SetupEmail.class);
					startActivity(intent);
					
				} 

				
			}

			
		
		});  
		
		// Runs as soon as the listener is set, not when a row is tapped.
		titleS();
		
	}
	
	/**
	 * Returns the rows for one category, in a fixed order. Type 0 means all, which shows the
	 * grouped rows (company setup, tax and accounting, templates and schedules), while types 2 and
	 * 3 show the finer rows those groups stand for. Any type other than 0 through 5 returns an
	 * empty list. Every row is a map with the single key "attribute" holding the current value of
	 * a static label.
	 */
	ArrayList<HashMap<String, String>> allEntries(int type){
		
		ArrayList<HashMap<String, String>> entries = new ArrayList<HashMap<String, String>>();
		// This local hides the String field of the same name; here it only means "no filter".
		boolean all = false;
		
		if(type == 0 ){
			all = true;
		}
		
		if(all || type == I_COMMUNICATIONS) {

			HashMap<String, String> item;
			item = new HashMap<String, String>();
			item.put( "attribute", DATA_EXCHANGE);
			entries.add( item );
		}
		
		if(all || type == I_GENERAL) {

			// titleS also sets the window title, so each rebuild refreshes it. Its result adds the
			// delete-sample-data row only while sample data exists.
			if(titleS()){
					HashMap<String, String> item;
					item = new HashMap<String, String>();
					item.put( "attribute", SAMPLE_DATA);
					entries.add( item );
			}
			
			HashMap<String, String> item;
			item = new HashMap<String, String>();
			item.put( "attribute", PURCHASE_LICENSE);
			entries.add( item );
			
			item = new HashMap<String, String>();
			item.put( "attribute", LICENSE_NUMBER);
			entries.add( item );   

			item = new HashMap<String, String>();
			item.put( "attribute", HELP_NAME);
			entries.add( item );
		}
		
		if(all || type == I_GENERAL) {
			HashMap<String, String> item;
			item = new HashMap<String, String>();
			item.put( "attribute", USE_SUBSYSTEMS);
			entries.add( item );
			
			item = new HashMap<String, String>();
			item.put( "attribute", LANGUAGE);
			entries.add( item );
		}

		// The combined company row is shown only in the full list; the Company filter shows just
		// the company-details row.
		if(all){
			
			HashMap<String, String> item;
			item = new HashMap<String, String>();
			item.put( "attribute", SETUP_NAME);
			entries.add( item );
			
		} else if (type == I_COMPANY){
			
			HashMap<String, String> item;
			item = new HashMap<String, String>();
			item.put( "attribute", SETUP_NAME_COMPANY);
			entries.add( item );
		}

		if(all || type == I_DOCUMENTS) {
			HashMap<String, String> item;
			item = new HashMap<String, String>(); 
			item.put( "attribute", OPERATIONS_DOCUMENTS);
			entries.add( item );
		}		

		if(all || type == I_DOCUMENTS) {
			HashMap<String, String> item;
			item = new HashMap<String, String>();
			item.put( "attribute", SETUP_INVOICE);
			entries.add( item );

		}
		// The email row exists only under Documents, not in the full list.
		if(type == I_DOCUMENTS){

			HashMap<String, String> item;
			item = new HashMap<String, String>();
			item.put( "attribute", SETUP_NAME_EMAIL);
			entries.add( item );
		}

		if(all || type == I_DOCUMENTS) {
			HashMap<String, String> item;
			item = new HashMap<String, String>();
			item.put( "attribute", SAVE_SIGNATURE);
			entries.add( item );
		}

		// In the full list, one tax and accounting row stands for the sales-tax and
		// accounting-settings rows that Documents shows instead.
		if(all){
			
			HashMap<String, String> item;
			item = new HashMap<String, String>();
			item.put( "attribute", TAX_NAME);
			entries.add( item );
			
		} else
		if(type == I_DOCUMENTS){
								
				HashMap<String, String> item;
				item = new HashMap<String, String>();
				item.put( "attribute", TAX_NAME_T);
				entries.add( item );
				
				item = new HashMap<String, String>();
				item.put( "attribute", TAX_NAME_A);
				entries.add( item );

		}
		
		if(all) {
			HashMap<String, String> item;
			item = new HashMap<String, String>();
			item.put( "attribute", PROCESSING_CC);
			entries.add( item );
		}

		if(all) {
			HashMap<String, String> item;
			item = new HashMap<String, String>();
			item.put( "attribute", SCHEDULED_PAYMENTS_TEMPLATES);
			entries.add( item );
		}
		
		// The three template and schedule rows appear only under Documents; the full list shows
		// the single combined row above.
		if(type == I_DOCUMENTS){

				HashMap<String, String> item;
				item = new HashMap<String, String>();
				item.put( "attribute", SCHEDULED_PAYMENTS_TEMPLATES_TMP);
				entries.add( item );		
			
				item = new HashMap<String, String>();
				item.put( "attribute", SCHEDULED_PAYMENTS_TEMPLATES_SCH);
				entries.add( item );
				
				item = new HashMap<String, String>();
				item.put( "attribute", SCHEDULED_PAYMENTS_TEMPLATES_INT);
				entries.add( item );
		}


		if(all || type == I_DOCUMENTS){
			HashMap<String, String> item;
			item = new HashMap<String, String>();
			item.put( "attribute", MESSAGE_NAME);
			entries.add( item );
			
			item = new HashMap<String, String>();
			item.put( "attribute", CATEGORY_NAME);
			entries.add( item );

		}

			
		if(all || type == I_COMPANY) {
			HashMap<String, String> item;
			item = new HashMap<String, String>();
			item.put( "attribute", MULTIPLE_COMPANIES);
			entries.add( item );
		}

			
		if(all || type == I_TOOLS) {

			
			HashMap<String, String> item;
			item = new HashMap<String, String>();
			item.put( "attribute", EXCHANGE_RATES);
			entries.add( item );
		
			item = new HashMap<String, String>();
			item.put( "attribute", DATA_EXPORT);
			entries.add( item );

			item = new HashMap<String, String>();
			item.put( "attribute", IMPORT_DATA);
			entries.add( item );

			item = new HashMap<String, String>();
			item.put( "attribute", EXPORT_DATA);
			entries.add( item );
		}

			
		if(all || type == I_GENERAL) {
			HashMap<String, String> item;
			item = new HashMap<String, String>();
			item.put( "attribute", LEGAL);
			entries.add( item );
			
			item = new HashMap<String, String>();
			item.put( "attribute", SUPPORT);
			entries.add( item );
		}
		

		
		// For example, type 4 gives four rows: exchange rates, backup, import and export. Type 0
		// gives 22 rows, or 23 while sample data exists.
		return entries;
		
	}
		
	/**
	 * Look-and-feel type 0 opens the list screen; any other value opens the fragment screen.
	 */
	void showSubsystemsList(){
		
		int type = CompanySettings.getInstance(this).getLookAndFeelType();
		Intent intent = type == 0? new Intent(getApplicationContext(), SubsystemsList.class): 
			new Intent(getApplicationContext(), SetupFragments.class);
		
		startActivity(intent);
		
	}
	
	/**
	 * These five helpers differ only in the code sent with the permission request: 10 for invoice,
	 * 11 for signature, 12 for backup, 121 for import and 122 for export.
	 */
	public void reportPressed() {

		int callBack = 10;
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, callBack);

	}

	public void exportPressed() {

		int callBack = 12;
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, callBack);

	}

	public void exportPressedE() {

		int callBack = 122;
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, callBack);

	}

	public void exportPressedI() {

		int callBack = 121;
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, callBack);

	}

	public void signaturePressed() {

		int callBack = 11;
		MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, callBack);

	}
	
	/**
	 * Called through the permission path rather than from the click handler; it opens the invoice
	 * setup tabs.
	 */
	@Override
	public void createDocumentPrm() {

		Intent intent = new Intent(getApplicationContext(), SetupInvoiceTabs.class);	
		startActivity(intent);
	}
	
	/**
	 * Opens the signature and stamp settings.
	 */
	@Override
	public void imageSelectPrm() {

				Intent intent = new Intent(getApplicationContext(), SigantureSettingsTabs.class);	
				startActivity(intent);
		
	}

	
	/**
	 * Opens backup navigation.
	 */
	@Override
	public void createDocumentCsv() {

		Intent intent = new Intent(getApplicationContext(), BackupNavigationActivity.class);
		startActivity(intent);
		
	}

	/**
	 * Opens the CSV export screen with "attribute" "1"; the import override below does the same
	 * for import.
	 */
	@Override
	public void createDocumentCsvE() {
		Intent ramIntent = new Intent(getApplicationContext(), WelcomeInfoCSVExport.class);
		ramIntent.putExtra("attribute", Integer.toString(1));
		startActivity(ramIntent);
	}

	@Override
	public void createDocumentCsvI() {
		Intent ramIntent = new Intent(getApplicationContext(), WelcomeInfoCSVImport.class);
		ramIntent.putExtra("attribute", Integer.toString(1));
		startActivity(ramIntent);
	}
	
	/**
	 * Fills the filter spinner and wires each selection to a rebuild of the list. It must run
	 * after setStringsB, since it reads the rebuilt accountTypes array.
	 */
	void fillAccountType(){
	
		List<String> listA = new ArrayList<String>();
		
		// The unfiltered entry goes first, so spinner positions 1 to 5 line up with I_GENERAL
		// through I_COMMUNICATIONS.
		listA.add(all);
		
		for(String account: accountTypes){
			listA.add(account);
		}

		ArrayAdapter<String> adapter 
		= new SpinnerImageAdapter(this,
				android.R.layout.simple_spinner_item, listA, Color.parseColor("#555555"), Color.parseColor("#FFFFFE"));
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 

		mAccountType.setAdapter(adapter);
		
		mAccountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				// The raw position is used as the category type; for example, choosing Tools,
				// position 4, lists I_TOOLS rows.
				resetListOfAccounts(pos);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});			
		
	}
	
	/**
	 * Builds a new adapter, not updating the old one, so the list shows only the rows of the
	 * chosen category.
	 */
	protected void resetListOfAccounts(int pos) {

		data =  allEntries(pos);
		adapter = new SetupAdapter( this, data );
		list.setAdapter(adapter);

	}
	
	/**
	 * Localizes the category names and rebuilds accountTypes from them; otherwise the spinner
	 * would show the English defaults captured when the instance was built.
	 */
	protected void setStringsB() {
		
		TYPE_GENERAL = getResources().getString(R.string.system).toUpperCase();
		TYPE_COMPANY = getResources().getString(R.string.company).toUpperCase();	
		TYPE_DOCUMENTS = getResources().getString(R.string.documents_accounting).toUpperCase();	
		TYPE_TOOLS = getResources().getString(R.string.tools).toUpperCase();	
		TYPE_COMMUNICATIONS = getResources().getString(R.string.communications_c).toUpperCase();	
		
		accountTypes= new String[]{TYPE_GENERAL, TYPE_COMPANY, TYPE_DOCUMENTS, TYPE_TOOLS, TYPE_COMMUNICATIONS};
	}
	

    /**
     * Reports whether sample data is present and sets the title to match: a red sample-data title
     * while it exists, otherwise the parent's title logic.
     */
    boolean titleS(){
    	
		boolean isSample = DbUtilsData.isSampleData(this);

		if( isSample){
			setTitle(getResources().getString(R.string.sample_data));
			setTitleColor(Color.RED);
		}
		else
		{			
			// Called through super because this class overrides title() with an empty body; that
			// empty override leaves title() on this instance with no effect.
			super.title();
		}
		
		return isSample;
    	
    }
    
    /**
     * Asks for confirmation before removing all sample data.
     */
    void deleteSampleData(){
    	
    	String caption = getResources().getString(R.string.delete_messahe_caption);
		
    	String message = getResources().getString(R.string.delete_sample_data_1);
		
		new StandardDialogA(this, caption, message, StandardDialogA.dlgTypeYesNo) {
			@Override
			protected void clickedYes() {
				
				DbUtilsData.deleteAllSampleData(SetupList.this);
				// Refreshes the title once data is removed. The rows on screen stay as they are
				// until allEntries runs again, for example after a filter change.
				titleS();
			}

			@Override
			protected void clickedNo() {
				
        		dialog.dismiss();
			}

		};
    	
    }

	/**
	 * Reassigns the shared labels from resources in upper case and then calls setStringsB. Labels
	 * it does not touch keep their English defaults, and SERVICE_PAGE is final so it cannot
	 * change. Rows built before a later call would keep the older text and stop matching the click
	 * branches.
	 */
	protected void setStringsA() {
		
		TAX_NAME = getResources().getString(R.string.system_tax_accounting).toUpperCase();
		PAY_CATEGORIES_NAME = getResources().getString(R.string.system_categories).toUpperCase();
		MESSAGE_NAME = getResources().getString(R.string.system_messages).toUpperCase();
		// PC_CONNECTION and DATA_EXCHANGE are built from the same two resource strings joined by "
		// & ", so they end up equal.
		PC_CONNECTION = getResources().getString(R.string.system_upload_pc).toUpperCase() 
				+ " & " +  	getResources().getString(R.string.dialog_backup_caption).toUpperCase();
		HELP_NAME = getResources().getString(R.string.system_help).toUpperCase();
		SETUP_NAME = getResources().getString(R.string.system_company).toUpperCase();
		SETUP_INVOICE = getResources().getString(R.string.system_invoice).toUpperCase();
		SETUP_DROPBOX = getResources().getString(R.string.system_upload_dropbox).toUpperCase();
		PURCHASE_LICENSE = getResources().getString(R.string.system_purch_license).toUpperCase();
		LICENSE_NUMBER = getResources().getString(R.string.system_about).toUpperCase();
		SUPPORT = getResources().getString(R.string.title_support).toUpperCase();
		DATA_EXPORT	 = getResources().getString(R.string.system_backup).toUpperCase();
		UPLOAD_NAME = getResources().getString(R.string.system_data_upload).toUpperCase();
		SAVE_SIGNATURE = getResources().getString(R.string.system_signature).toUpperCase();
		LEGAL = getResources().getString(R.string.system_legal).toUpperCase();
		LANGUAGE = getResources().getString(R.string.choose_language).toUpperCase();
		USE_SUBSYSTEMS = getResources().getString(R.string.use_subsystems).toUpperCase();
		 SCHEDULED_PAYMENTS_TEMPLATES = getResources().getString(R.string.use_templates).toUpperCase();
		 EXCHANGE_RATES = getResources().getString(R.string.exchange_rates).toUpperCase();
		 PROCESSING_CC = getResources().getString(R.string.processing_cc_setup).toUpperCase();
		 SAMPLE_DATA = getResources().getString(R.string.delete_sample_data).toUpperCase();
		 B2B_COMMUNICATIONS = getResources().getString(R.string.b2b_b2c).toUpperCase();
		DATA_EXCHANGE = getResources().getString(R.string.system_upload_pc).toUpperCase() 
				+ " & " +  	getResources().getString(R.string.dialog_backup_caption).toUpperCase();
		CATEGORY_NAME = getResources().getString(R.string.stock_categories).toUpperCase();

		TAX_NAME_T = getResources().getString(R.string.sales_tax).toUpperCase();
		TAX_NAME_A = getResources().getString(R.string.accounting_settings).toUpperCase();

		OPERATIONS_DOCUMENTS = getResources().getString(R.string.operations_docs).toUpperCase();
		IMPORT_DATA = getResources().getString(R.string.import_data).toUpperCase();
		EXPORT_DATA = getResources().getString(R.string.export_data).toUpperCase();

		SETUP_NAME_COMPANY = getResources().getString(R.string.name_company).toUpperCase();
		SETUP_NAME_EMAIL = getResources().getString(R.string.name_email).toUpperCase();
		MULTIPLE_COMPANIES = getResources().getString(R.string.multiple_company).toUpperCase();
		SCHEDULED_PAYMENTS_TEMPLATES_TMP = getResources().getString(R.string.sale_templates).toUpperCase();
		SCHEDULED_PAYMENTS_TEMPLATES_SCH = getResources().getString(R.string.scheduled_evemts).toUpperCase();
		SCHEDULED_PAYMENTS_TEMPLATES_INT = getResources().getString(R.string.interest_asset_depreciation).toUpperCase();
		// Category names must be rebuilt after the row labels, before the spinner is filled in
		// onCreate.
		setStringsB();
	}

	/**
	 * Left empty so that title() on this instance does nothing; titleS reaches the parent's
	 * version directly.
	 */
	@Override
	protected void title() {

	}

}
