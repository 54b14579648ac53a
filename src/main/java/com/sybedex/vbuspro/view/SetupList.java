/*
 * Shows the settings menu as a list of localized labels and, when a row is tapped, opens the
 * matching screen, dialog or permission flow. onCreate first overwrites the shared static label
 * strings through setStringsA, then builds one map per row under the key "attribute". The click
 * listener reads the tapped label back from the adapter and compares it with those same statics to
 * choose an action. Whether sample data exists decides both whether the delete row appears and
 * whether titleS sets a red title. Three rows go through MainActivityPermissionsDispatcherRW with
 * distinct request codes, and the @NeedsPermission methods open screens that need external storage
 * write access.
 */
package com.sybedex.vbuspro.view;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupCompanyTabs;
import com.sybedex.vbuspro.SetupConnectionTabs;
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
import com.sybedex.vbuspro.util.DbUtils;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.permissions.MainActivityPermissionsDispatcherRW;
import com.sybedex.vbuspro.util.widgets.general.FragmentActivity;
import com.sybedex.vbuspro.view.accounting.AccountingSettingsTabs;

import java.util.ArrayList;
import java.util.HashMap;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SetupList extends ExampleActivity {
	ListView list;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Inflates the short home menu; returning true makes the menu appear.
		inflater.inflate(R.menu.shortmenu_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item opens the navigation screen and finishes this activity so it does not stay
		// on the back stack. Every item, including home, is still passed on to the superclass
		// handler afterwards.
		switch (item.getItemId()) {
			case R.id.home:
				openNavigation();
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the rows are built, because the rows and the click comparisons both use
		// these statics; a label loaded later would no longer equal the text stored in the row.
		setStringsA();
		setContentView(R.layout.setup_list);
		ListView listView = (ListView)findViewById(R.id.label);
		// Each row is a one-entry map holding its label under "attribute", the key read by the
		// click listener; the order of the add calls is the display order.
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> item;
		item = new HashMap<String, String>();
		item.put("attribute", DATA_EXCHANGE);
		data.add(item);
		item = new HashMap<String, String>();
		item.put( "attribute", B2B_COMMUNICATIONS);
		data.add( item );
		// titleS both updates the title and reports whether sample data exists, so the
		// delete-sample-data row appears only in that case.
		if (titleS()) {
			item = new HashMap<String, String>();
			item.put( "attribute", SAMPLE_DATA);
			data.add( item );
		}
		// The purchase row is offered only when hasFullIcense returns 0; any other return value
		// hides it.
		if (LicenseUtils.hasFullIcense(this) == 0) {

			item = new HashMap<String, String>();
			item.put( "attribute", PURCHASE_LICENSE);
			data.add( item );
		}
		item = new HashMap<String, String>();
		item.put( "attribute", LICENSE_NUMBER);
		data.add( item );
		item = new HashMap<String, String>();
		item.put( "attribute", HELP_NAME);
		data.add( item );
		item = new HashMap<String, String>();
		item.put( "attribute", USE_SUBSYSTEMS);
		data.add( item );
		item = new HashMap<String, String>();
		item.put( "attribute", LANGUAGE);
		data.add( item );
		item = new HashMap<String, String>();
		item.put( "attribute", SETUP_NAME);
		data.add( item );
		item = new HashMap<String, String>();
		item.put( "attribute", SETUP_INVOICE);
		data.add( item );
		item = new HashMap<String, String>();
		item.put( "attribute", SAVE_SIGNATURE);
		data.add( item );
		item = new HashMap<String, String>();
		item.put( "attribute", TAX_NAME);
		data.add( item );
		item = new HashMap<String, String>();
		item.put( "attribute", PROCESSING_CC);
		data.add( item );
		item = new HashMap<String, String>();
		item.put( "attribute", SCHEDULED_PAYMENTS_TEMPLATES);
		data.add( item );
		item = new HashMap<String, String>();
		item.put( "attribute", MESSAGE_NAME);
		data.add( item );
		item = new HashMap<String, String>();
		item.put( "attribute", CATEGORY_NAME);
		data.add( item );
		item = new HashMap<String, String>();
		item.put( "attribute", EXCHANGE_RATES);
		data.add( item );
		item = new HashMap<String, String>();
		item.put( "attribute", DATA_EXPORT);
		data.add( item );

		item = new HashMap<String, String>();
		item.put( "attribute", LEGAL);
		data.add( item );
		item = new HashMap<String, String>();
		item.put( "attribute", SUPPORT);
		data.add( item );
		// The adapter keeps this list, and the listener below gets it back through getData instead
		// of holding its own reference.
		SetupAdapter adapter = new SetupAdapter(this, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
		    public void onItemClick(AdapterView<?> parent, final View view,
		        int position, long id) {
		    	// Maps the tapped position to its row map and then to its label.
		    	SetupAdapter adapter = (SetupAdapter)parent.getAdapter();
		    	ArrayList<HashMap<String, String>> data = adapter.getData();
		    	final HashMap<String, String>  cm = data.get(position);
		    	String value = cm.get("attribute");
		  	  // Labels are compared by value with String.equals against the current statics. A
		  	  // label that matches no branch does nothing, and if two localized labels were
		  	  // identical, the earlier branch would always win.
		  	  if (value.equals(TAX_NAME) == true) {
		  		Intent i = new Intent(getApplicationContext(), AccountingSettingsTabs.class);
				    startActivity(i);
		  	  }else if (value.equals(PURCHASE_LICENSE) == true) {
		  		LicenseUtils.openPayPalPage(SetupList.this);
		  	  }else if (value.equals(PC_CONNECTION) == true) {
		  		Intent i = new Intent(getApplicationContext(), SetupConnectionTabs.class);
				    startActivity(i);
		  	  }else if (value.equals(SETUP_NAME) == true) {
		  		Intent i = new Intent(getApplicationContext(), SetupCompanyTabs.class);
				    startActivity(i);
		  	  }else if (value.equals(SETUP_INVOICE) == true) {
		  		// The invoice setup, backup and signature rows don't open screens directly; they
		  		// go through the permission helpers below.
		  		reportPressed();
		  	  }else if (value.equals(MESSAGE_NAME) == true) {
			  		Intent i = new Intent(getApplicationContext(), MessageList.class);
					    startActivity(i);
	  		  }else if (value.equals(CATEGORY_NAME) == true) {
	  			  Intent i = new Intent(getApplicationContext(), com.sybedex.vbuspro.view.stock.StockCategoryList.class);
				  startActivity(i); 
					    
  		  	  }else if (value.equals(EXCHANGE_RATES) == true) {
  		  		Intent i = new Intent(getApplicationContext(), ExchangeRatesList.class);
				startActivity(i);
		  	  }else if (value.equals(SUPPORT) == true) {
			  		Intent i = new Intent(getApplicationContext(), SupportActivity.class);
					    startActivity(i);
			  }else if (value.equals(PROCESSING_CC) == true) {
  		  		Intent i = new Intent(getApplicationContext(), CCPaymentsSetup.class);
				    startActivity(i);
		  	  }else if (value.equals(USE_SUBSYSTEMS) == true) {
		  		  showSubsystemsList();
		  	  }else if (value.equals(B2B_COMMUNICATIONS) == true) {
		  		  Intent i = new Intent(getApplicationContext(), MessagesSetupActivity.class);
				    startActivity(i);
		  	  } else if (value.equals(DATA_EXCHANGE) == true) {
		  		  Intent i = new Intent(getApplicationContext(), CommunicationsNavigationActivity.class);
				    startActivity(i);
		  	  }else if (value.equals(HELP_NAME) == true) {
		  		// Help receives a file name under "attribute", the localized caption under "value"
		  		// and a second file name under "value_1".
		  		String filename = "help.html";
		  		Intent i = new Intent(getApplicationContext(), Help.class);
			    i.putExtra("attribute", filename);
			    
			    String help = SetupList.this.getResources().getString(R.string.caption_help);
			    i.putExtra("value", help);
			    i.putExtra("value_1", "helpAndr.html");
			    startActivity(i);
		  	  }else if (value.equals(LEGAL) == true) {
		  		Intent i = new Intent(getApplicationContext(), HelpText.class);
			    // The legal text is passed as a raw resource id in an int extra, not as text, with
			    // the localized title under "value".
			    i.putExtra("attribute", R.raw.license_text);
			    
			    String title = SetupList.this.getResources().getString(R.string.system_license_agreement);
			    i.putExtra("value", title);
			    startActivity(i);
		  	  }else if (value.equals(DATA_EXPORT) == true) {
		  		exportPressed();
		  	  }else if (value.equals(SERVICE_PAGE) == true) {
		  	  	Intent i = new Intent(getApplicationContext(), FragmentActivity.class);
		  	  	startActivity(i);
		  	  }else if (value.equals(UPLOAD_NAME) == true) {
			    	Intent i = new Intent(getApplicationContext(), UploadList.class);
			    	startActivity(i);
			  }else if (value.equals(SAVE_SIGNATURE) == true) {
			  		signaturePressed();
			  }else if (value.equals(LICENSE_NUMBER) == true) {
			  		Intent i = new Intent(getApplicationContext(), LicenseActivity.class);
				    startActivity(i);
		  	  }else if (value.equals(SETUP_DROPBOX) == true) {
		  		Intent i = new Intent(getApplicationContext(), DropboxActivityA.class);
			    startActivity(i);
		  	  }else if (value.equals(LANGUAGE) == true) {
		  		Intent i = new Intent(getApplicationContext(), LanguageList.class);
			    startActivity(i);
		  	  }else if (value.equals(SCHEDULED_PAYMENTS_TEMPLATES) == true) {
			  		Intent i = new Intent(getApplicationContext(), TemplatesTabs.class);
				    startActivity(i);
			  }else if (value.equals(SAMPLE_DATA) == true) {
			  		// Asks for confirmation first; nothing is deleted at this point.
			  		deleteSampleData();
			  }
		    }
		  });
		titleS();
	  }
	/**
	 * Picks the subsystems screen by look-and-feel type: 0 opens SubsystemsList, and any other
	 * value, for example 1, opens SetupFragments.
	 */
	void showSubsystemsList() {
		CompanySettings companySettings = CompanySettings.getInstance(SetupList.this);
  		int type = companySettings.getLookAndFeelType();
  		
  		Intent i;
  		if (type == 0) {
  			i= new Intent(getApplicationContext(), SubsystemsList.class);
	  	    
  		} else {
  			i = new Intent(getApplicationContext(), SetupFragments.class);
  		}
		startActivity(i);
	}
    /**
     * Hands request code 10 to MainActivityPermissionsDispatcherRW; exportPressed and
     * signaturePressed use 12 and 11, so each of the three rows gives the dispatcher its own code.
     */
    public void reportPressed(){
        MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, 10);
    }
    public void exportPressed(){
        MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, 12);
    }
    public void signaturePressed(){
        MainActivityPermissionsDispatcherRW.createDocumentWithCheck(this, 11);
    }

    @Override
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void createDocumentPrm(){
	  	Intent i = new Intent(getApplicationContext(), SetupInvoiceTabs.class);
            startActivity(i);
    }
    /**
     * Opens the signature settings tabs under the same storage permission;
     * SetupListPermissionsDispatcher runs it directly, or after request 48 is granted.
     */
    @Override
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void imageSelectPrm(){
        Intent i = new Intent(getApplicationContext(), SigantureSettingsTabs.class);
        startActivity(i);
    }
    /**
     * Opens the backup navigation screen, again only once storage write permission is held or
     * newly granted (request code 49 in SetupListPermissionsDispatcher).
     */
    @Override
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void createDocumentCsv(){
        Intent i = new Intent(getApplicationContext(), BackupNavigationActivity.class);
        startActivity(i);
    }
	
	/**
	 * SERVICE_PAGE is final and never localized. The other labels start as English defaults and
	 * are replaced by setStringsA in each onCreate, so these initial values matter only if a label
	 * is read before that runs.
	 */
	static public final String SERVICE_PAGE = "SERVICE_PAGE";
	static public String TAX_NAME = "TAX & ACCOUNTING SETTINGS";
	static public String PAY_CATEGORIES_NAME = "PAYMENT CATEGORIES";
	static public String MESSAGE_NAME = "PRERECORDED MESSAGES";
	static public String CATEGORY_NAME = "STOCK CATEGORIES";
	static public String PC_CONNECTION = "UPLOAD TO V-BuS PC ACCOUNTING";
	static public String HELP_NAME = "HELP";
	static public String SETUP_NAME = "COMPANY DETAILS & SYSTEM SETUP";
	static public String SETUP_INVOICE = "INVOICE FORMAT SETUP";
	static public String SETUP_DROPBOX = "UPLOAD TO PC via DROPBOX";
	static public String PURCHASE_LICENSE = "PURCHASE LICENSE";
	static public String LICENSE_NUMBER = "ABOUT";
	static public String DATA_EXPORT = "BACKUP & RECOVERY";
	static public String UPLOAD_NAME = "DATA TO BE UPLOADED";
	static public String SAVE_SIGNATURE = "DOCUMENT SIGNATURE & STAMPS";
	static public String LEGAL = "LEGAL";
	static public String LANGUAGE = "CHOOSE LANGUAGE";
	static public String USE_SUBSYSTEMS = "USE SUBSYSTEMS";
	static public String SCHEDULED_PAYMENTS_TEMPLATES = "TEMPLATES & SCHEDULED PAYMENTS";
	static public String EXCHANGE_RATES = "CURRENCY EXCHANGE RATES";
	static public String PROCESSING_CC = "CREDIT CARDS PROCESSING";
	static public String SUPPORT = "SUPPORT & SERVICES";
	static public String SAMPLE_DATA =  "DELETE SAMPLE DATA";
	static public String DATA_EXCHANGE =  "DATA EXCHANGE";
	static public String B2B_COMMUNICATIONS = "B2B / B2C COMMUNICATIONS";
	
	/**
	 * Returns whether the database holds sample data. If it does, the title becomes the localized
	 * sample-data string shown in red; otherwise the superclass title() is called instead.
	 */
	boolean titleS() {
		boolean sampleData = DbUtils.isSampleData(this);
		if (sampleData)
		{
			String sampleDataS = this.getResources().getString(R.string.sample_data);
			this.setTitle(sampleDataS);
			this.setTitleColor(Color.RED);

		}else
			super.title();
		return sampleData;
	}
	/**
	 * Left empty, so any call to title() on this activity, including one made from the superclass,
	 * does nothing. titleS reaches the inherited version explicitly through super.title(), and
	 * only when there is no sample data.
	 */
	@Override
	protected void title() {
	}
	/**
	 * Shows a yes/no dialog. Yes deletes all sample data and reruns titleS so the title reflects
	 * the new state; No only dismisses the dialog.
	 */
	void deleteSampleData() {
		String caption = getResources().getString(R.string.delete_messahe_caption);

		String text = getResources().getString(R.string.delete_sample_data_1);

		new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {

				@Override
				protected void clickedYes() {
					DbUtils.deleteAllSampleData(SetupList.this);
					titleS();
				}

				@Override
				protected void clickedNo() {
					dialog.dismiss();
				}
			};
	}

	/**
	 * Overwrites the shared static labels with strings from the current resources, so the menu
	 * follows the device language. Three labels are upper-cased with toUpperCase(), which uses the
	 * default locale; the rest are used exactly as the resources give them.
	 */
	protected void setStringsA() {
		SetupList.TAX_NAME = this.getResources().getString(R.string.system_tax_accounting);
		SetupList.PAY_CATEGORIES_NAME = this.getResources().getString(R.string.system_categories);
		SetupList.MESSAGE_NAME = this.getResources().getString(R.string.system_messages);
		SetupList.PC_CONNECTION = this.getResources().getString(R.string.system_upload_pc);
		SetupList.HELP_NAME = this.getResources().getString(R.string.system_help);
		SetupList.SETUP_NAME = this.getResources().getString(R.string.system_company);
		SetupList.SETUP_INVOICE = this.getResources().getString(R.string.system_invoice);
		SetupList.SETUP_DROPBOX = this.getResources().getString(R.string.system_upload_dropbox);
		SetupList.PURCHASE_LICENSE = this.getResources().getString(R.string.system_purch_license);
		SetupList.LICENSE_NUMBER =this.getResources().getString( R.string.system_about);
		SetupList.SUPPORT = this.getResources().getString(R.string.title_support);

		SetupList.DATA_EXPORT = this.getResources().getString(R.string.system_backup);
		SetupList.UPLOAD_NAME = this.getResources().getString(R.string.system_data_upload);
		SetupList.SAVE_SIGNATURE = this.getResources().getString(R.string.system_signature);
		SetupList.LEGAL = this.getResources().getString(R.string.system_legal);
		SetupList.LANGUAGE = this.getResources().getString(R.string.choose_language);
		SetupList.USE_SUBSYSTEMS = this.getResources().getString(R.string.use_subsystems);

		SetupList.SCHEDULED_PAYMENTS_TEMPLATES = this.getResources().getString(R.string.use_templates);
		SetupList.EXCHANGE_RATES = this.getResources().getString(R.string.exchange_rates);
		SetupList.PROCESSING_CC = this.getResources().getString(R.string.processing_cc_setup);
		SetupList.SAMPLE_DATA =  this.getResources().getString(R.string.delete_sample_data).toUpperCase();
		SetupList.B2B_COMMUNICATIONS = this.getResources().getString(R.string.b2b_b2c).toUpperCase();
		SetupList.DATA_EXCHANGE =  this.getResources().getString(R.string.communications);
		SetupList.CATEGORY_NAME = this.getResources().getString(R.string.stock_categories).toUpperCase();

	}
}
