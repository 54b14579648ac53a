/*
 * Lets the user create a company or edit an existing one, and lets them delete it or export its
 * records to a CSV file. onCreate reads the optional "ID" intent extra into companyId, and that
 * field decides the mode for the whole screen: when it is null, the chart-of-accounts spinner is
 * shown and the import and delete menu items are hidden. saveData writes the company record and
 * updates the settings. For a new company it also seeds accounts from the chosen plan. Deleting
 * cascades through the company's records and then picks a new default company, falling back to
 * company "1". Each path finishes by opening CompanyList.
 */
package com.sybedex.vbuspro.view.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Company;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.TheModelObject;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.CompanyDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.TheDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.ServiceUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * 
 * This view is used for adding a new company or editing an existing one. 
 *
 */
public class CompanyNew extends ExampleActivity  {
	
	/**
	 * Stored by onCreateOptionsMenu; resetMenu dereferences it, so it must be set before
	 * onPostCreate runs.
	 */
	protected Menu menu = null;

	/**
	 * Opened in onCreate and closed in onDestroy; saveData and saveNewData use it while the screen
	 * is alive.
	 */
	CompanyDataSource datasource = null;
	EditText companyNameET = null;
	/**
	 * Values for the account-plan spinner position, matching the order fillExpenseList adds its
	 * entries: concise, full, IFRS, personal.
	 */
	public static final int TYPE_CONCISE = 0;
	public static final int TYPE_FULL    = 1;
	public static final int TYPE_IFRS = 2;
	public static final int TYPE_PERSONAL = 3;
	
	public static final int RECOVER_DATA = 0;
	public static final int MERGE_DATA = 1;
	public static final int RECOVER_DATA_SAVE = 2;
	Spinner currencyET = null;
	Spinner expenseList = null;
	/**
	 * Null means a new company is being created; otherwise it holds the id of the company being
	 * edited, read from the "ID" intent extra.
	 */
	String companyId = null;
	TextView commentTV = null;
	/**
	 * Application context captured in onCreate, so getAppContext returns null until an instance
	 * has been created.
	 */
	private static Context context;
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
	   this.getMenuInflater().inflate(R.menu.mainmenu_item_company, menu);
       this.menu = menu;
       return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Hides and disables import and delete while no company exists yet, because both act on
	 * companyId.
	 */
	public boolean resetMenu() {
		if(companyId == null) {
			MenuItem item = this.menu.findItem(R.id.importI);
			item.setVisible(false);	
			item.setEnabled(false);	
			item = this.menu.findItem(R.id.delete);
			item.setVisible(false);	
			item.setEnabled(false);
		}
		this.resetMenuItems();
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // Opens navigation and then finishes this screen, so Back does not return here.
	        case R.id.home:
	        	this.openNavigation();
        	  	finish();
	        	break;
	        case R.id.save:
	        	this.saveData();	        	
	        	break;
	        	
	        case R.id.importI:
	        	this.doCsvPressed();
	        	break;
	        // After deleteItem control falls into the default branch, which only breaks.
	        case R.id.delete:
	        	this.deleteItem();
	        	
	        default:
	            break;
	    }

	    return super.onOptionsItemSelected(item);
	}
    public  static Context getAppContext() {
        return CompanyNew.context;
    }


    
	@Override
	protected void title() {}
	/**
	 * This method will initialize the database connection
	 * and obtain the UI reference to the date entry field
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_new);
        // Kept in the static field before the data source is built, because CompanyDataSource
        // below is given this context.
        CompanyNew.context = getApplicationContext();
        companyNameET = (EditText) findViewById(R.id.companyName);
        currencyET = (Spinner) findViewById(R.id.currency);
        expenseList = (Spinner) findViewById(R.id.expenseList);  
        commentTV = (TextView) findViewById(R.id.commentText);
        TableRow tr3 = (TableRow) findViewById(R.id.tableRow3);   
        TableRow tridRw = (TableRow) findViewById(R.id.tableRowID);
        // These two rows are always hidden on this screen.
        tr3.setVisibility(View.GONE);  
        tridRw.setVisibility(View.GONE);  
        fillExpenseList();
        datasource = new CompanyDataSource(context);
        datasource.open();
        Intent returnIntent = getIntent();
        // An empty extra is treated like a missing one in the check below and normalised to null.
        companyId = returnIntent.getStringExtra("ID");
        
        Company cmp = null;
        if(companyId != null && companyId.length() > 0) {       	
        	TextView actIdTV = (TextView) findViewById(R.id.companyId);
            actIdTV.setText(companyId);
            // cmp stays null if no record is found; fillCurrencyData then leaves the currency
            // spinner at its first entry.
            cmp = datasource.getCompanyById(companyId);  
            if(cmp != null)
            	companyNameET.setText(cmp.getName());
            TableRow tr = (TableRow) findViewById(R.id.tableRowCid);    
            tr.setVisibility(View.GONE);      
        	// The account plan can only be chosen at creation, so it is hidden when editing.
        	expenseList.setVisibility(Spinner.INVISIBLE);
        }
        else {
        	companyId = null;
        	// Shows the description for position 0 (concise), the spinner's initial selection.
        	this.setComment(0);
        }
        if(currencyET != null) 
        	this.fillCurrencyData(cmp);
        animation();
    }
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);	
        // Runs after onCreate so that companyId is already known when the menu items are hidden.
        resetMenu();
    }     

    /**
     * Animates the colored row unless animation is disabled
     */  
    protected void animation() {
    	TableRow tr = (TableRow) findViewById(R.id.coloredRowV);	
    	// When animation is turned off in the company settings, the coloured row is removed
    	// entirely rather than left static.
    	if(!CompanySettings.getInstance(this).isAnimated()) { 
    		tr.setVisibility(View.GONE);
    		return;
    	}
    	TextView tv = (TextView) findViewById(R.id.categoryV);
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.baranimation);
        tr.startAnimation(rotate);
    }
    
    void doCsvPressed() { 
    	String exportStr = getResources().getString(R.string.export_csv_company_caption);
    	String importStr = getResources().getString(R.string.import_csv_caption);
    	String addStr = getResources().getString(R.string.merge_csv_caption);
    	// Only the export entry is offered, so item 0 is the only index the listener handles.
    	String[] caption_list = {exportStr};
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(getResources().getString(R.string.csv_caption));
    	Context context = this;
    	builder.setItems(caption_list, new DialogInterface.OnClickListener() {
    
    			public void onClick(DialogInterface dialog, int item) {	            	
    				if(item == 0)     
    					downloadToCsv((Activity)context, companyId); 
    				
   		        }
    	    });
    	    
    	builder.create().show();
    }
    
    /**
     * Writes the company data to a comma separated file
     * 
     * @param context
     * @param companyName
     */
    public static void downloadToCsv(Context context, String companyName) { 
    	// Rows are matched on the companyName column, which holds the company id; the value is
    	// escaped with SQL quoting. For example, id 7 gives WHERE companyName='7' and the file
    	// company7.csv.
    	String whereClause = " WHERE companyName=" + DatabaseUtils.sqlEscapeString(companyName);
    	String fileName = "company" + companyName + ".csv";

    	File dir = new File(ProcessReport.dirName);
    	if(!dir.exists())
    		dir.mkdirs();
    	File file = new File(ProcessReport.dirName, fileName);
    	// An earlier export with the same name is deleted so that the file is written fresh.
    	if(file.exists()) {
    		file.delete();
    		file = new File(ProcessReport.dirName, fileName);
    	}
    		   
    	Vector<String> tableNames = new Vector<String>();
		tableNames.add("orders");
		tableNames.add("orderLine");
		tableNames.add("stock");
		tableNames.add("contacts");
		tableNames.add("payments");
		tableNames.add("transactions");
		tableNames.add("account");
		tableNames.add("category");
		tableNames.add("message");
		tableNames.add("image");
		tableNames.add("notes");
		tableNames.add("tasks");
		tableNames.add("tax");
		tableNames.add("stockAmounts");
		tableNames.add("stockPrice");
		tableNames.add("scheduledPayment");
    	Utils.exportTableToCSV(tableNames, whereClause, file, context);    
    	   		
    }    /**
     * Fills in the initial entries list. The entries differ depending on the
     * type of company. 
     */
    void fillExpenseList() {
    	List<String> entries = new ArrayList<String> ();
    	Vector<Integer> colors = new Vector<Integer> ();
    	Vector<Integer> images = new Vector<Integer> ();
    	String ste =  getResources().getString(R.string.account_list_full);
    	String stc =  getResources().getString(R.string.account_list_concise);
    	String stp =  getResources().getString(R.string.account_list_personal);
    	String stifrs = getResources().getString(R.string.account_list_ifrs);
    	
    	entries.add(stc);
    	entries.add(ste);
    	entries.add(stifrs);
    	entries.add(stp);   	
    	// One colour per entry, in the same order as the entries; setComment uses the same four
    	// colours so the description matches the chosen row.
    	colors.add(Color.parseColor("#2020B0"));
    	colors.add(Color.parseColor("#306030"));
    	colors.add(Color.parseColor("#606030"));
    	colors.add(Color.parseColor("#603030"));
    	images.add(-1);
    	images.add(-1);
    	images.add(-1);
    	images.add(-1);
		ArrayAdapter<String> dataAdapter =  new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item,
    			entries, colors, images, -1.0);  
	      // Drop down layout style - list view with radio button 	
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		        
		// attaching data adapter to spinner  
		expenseList.setAdapter(dataAdapter);  
		expenseList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    		@Override
    		public void onItemSelected(AdapterView<?> parent, View view,
    				int position, long id)
    		{ 
    			// Keeps the description text under the spinner in step with the selected account
    			// plan.
    			setComment(position);  
    		}
    		@Override
    		public void onNothingSelected(AdapterView<?> parent)     
    		{
    		} 
    		});   
    }
    
    /**
     * Creates a comment text based on the list selection
     * 
     * @param position - the position in the list
     */
    void setComment(int position) {
    	String st1 =  getResources().getString(R.string.minimal_expenses);
    	String st2 =  getResources().getString(R.string.company_expenses);	    	
    	String st3 =  getResources().getString(R.string.personal_expenses);
    	String st4 =  getResources().getString(R.string.account_list_ifrs_txt);
    	int[] colors = new int[4];
    	colors[0] =  Color.parseColor("#2020B0");
    	colors[1] = Color.parseColor("#306030");
    	colors[2] = Color.parseColor("#606030");
    	colors[3] = Color.parseColor("#603030");
    	String[] scomments =  new String[4];    
    	scomments[0] = st1;
    	scomments[1] = st2;   
    	// The order follows the spinner entries, so the IFRS text sits at index 2 and the personal
    	// text at index 3. Position must be 0 to 3, or the array lookup throws.
    	scomments[2] = st4;   
    	scomments[3] = st3;   
    	
    	String st = scomments[position];
    	commentTV.setText(st);
    	commentTV.setBackgroundColor(colors[position]);
    }
    
    /**
	 * Create a list of available currencies
	 */
	void fillCurrencyData(Company cmp) { 
		List<String> refCol = new ArrayList<String> ();	 
        Vector<Currency> currlocales = new Vector<Currency> ();
        Vector<String> currlist = new Vector<String> ();
        Locale localeDef = new Locale("en", "US");
        // USD (from en_US) and EUR (from fr_FR) are added first so they are present even if the
        // locale scan adds nothing.
        Currency cur = Currency.getInstance(localeDef); 
        currlocales.add(cur);
        currlist.add(cur.getCurrencyCode());
        localeDef = new Locale("fr", "FR");
        cur = Currency.getInstance(localeDef); 
        currlocales.add(cur);
        currlist.add(cur.getCurrencyCode());
     
        Locale[] locales = Locale.getAvailableLocales();
        for(Locale loc : locales) {
        	try {
        	   // Locales without a country, or without a currency, make Currency.getInstance
        	   // throw; the empty catch skips them.
        	   cur = Currency.getInstance(loc);
        	   // Each Currency instance is listed only once, however many locales share it.
        	   if(currlocales.contains(cur)) // we don't want duplicates
        			   continue;
        	   currlocales.add(cur);
        	   currlist.add(cur.getCurrencyCode());
        	}
        	catch(Exception ex) { }    
        }
       
        SystemUtils.sortVector(currlist, true);
		for (String currStr : currlist) {	 
			refCol.add(currStr);
		}     
		
		ArrayAdapter  <String> dataAdapter = new ArrayAdapter<String>(this,
         		android.R.layout.simple_spinner_item, refCol); 
        // Drop down layout style - list view with radio button 	
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);       
		        
		// attaching data adapter to spinner  
		currencyET.setAdapter(dataAdapter);  	
		// Codes in spinner order, which setSpinnerSelection uses to find the stored currency of an
		// edited company.
		String[] aref = refCol.toArray(new String[] { null });
		if(cmp != null) {
		   String cstr = cmp.getCurrency();
		   ViewUtils.setSpinnerSelection(this.currencyET, cstr, aref);
		}	
	}
	 
	/**
	 * Offers to save the entered data before going back
	 */ 
	public void onBackPressed() {
		String companyStr = companyNameET.getText().toString();
		// With no name entered there is nothing to save, so the screen closes without asking.
		if(companyStr == null || companyStr.length() == 0) {
			super.onBackPressed();
			return;
		}
		String title = getResources().getString(R.string.dialog_save_data_caption); 
		String message = getResources().getString(R.string.dialog_save_data_text);
		StandardDialogA dialogO = new StandardDialogA(this, title, message, StandardDialogA.dlgTypeYesNo) {
			
			@Override
			protected void clickedYes() {
				saveData();
				CompanyNew.super.onBackPressed();

			}
			
			@Override
			protected void clickedNo() {
				CompanyNew.super.onBackPressed();
			}
		};     
		return;
		
		
	}
	
	/**
	 * This method will close the database connection 
	 */
    @Override
	public void onDestroy(){
		if(this.datasource != null)
			this.datasource.close();   
		super.onDestroy();
	}
  
    public void saveData() {   
		HashMap<String, String> map = new HashMap<String, String>();
		
		String companyStr = companyNameET.getText().toString();		
		if(companyStr == null || companyStr.length() == 0)
			companyStr = "COMPANY";
		int pos = expenseList.getSelectedItemPosition();     
	   
		String posStr = Integer.toString(pos);
		String currencyStr = currencyET.getSelectedItem().toString();	
		map.put("name", companyStr);
		map.put("currency", currencyStr);
		// The plan position is stored in the description column, for example "2" for IFRS.
		map.put("description", posStr);
		map.put("defaultF", "1");
		
		// companyId is null for a new company; cmp must be non-null to obtain the id used below.
		TheModelObject cmp = datasource.createRecord(map, this.companyId);
		String companyIdS = null;
		if(cmp != null) {
			companyIdS = Long.toString(cmp.getId());
			// Makes the saved company the current one in the settings and in the company table.
			resetSettingsDataSource(companyIdS);
			datasource.resetDefault(companyIdS);
		}
			
		SettingsDataSource asource = new SettingsDataSource(this);
		asource.open();	
		asource.writeRecord("CMP_NAME", companyStr); 
		asource.close();  
		// Called after the settings writes so CompanySettings is rebuilt from the updated values.
		CompanySettings.resetInstance(this);
		
		Intent intent = new Intent(getApplicationContext(), CompanyList.class);
		// CompanyList is given the id and name only when an existing company was edited.
		if(this.companyId != null) { 
			intent.putExtra("ID", companyId);  
			intent.putExtra("name", companyStr);	
		}
		else { // it is a new company and we need accounts in case expenseList has a selection
			if(companyIdS != null && companyIdS.length() > 0) {
				// A new company receives accounts for the selected plan position, then its company
				// data and plan are initialised; this runs only when the record was created.
				Utils.insertCompanyAccountsB(this, companyIdS, pos); 
				Utils.initializeCompany(this, companyIdS);
				Utils.initializeCompanyPlan(this, companyIdS);
			}
		}
		this.startActivity(intent);
		// Started for every save, whether the company is new or edited.
		ServiceUtils.requestExchangeRates(this);  // set initial exchange table
    }

 /**
  * Saves a new company without the confirmation flow. The name falls back to the selected plan
  * label cut to ten characters, and a typed name replaces it. Returns the new id after seeding the
  * plan's accounts.
  */
 String saveNewData() {   
		HashMap<String, String> map = new HashMap<String, String>();
		String companyStr = "COMPANY";
		if(expenseList != null && expenseList.getSelectedItem() != null) {
			companyStr = expenseList.getSelectedItem().toString(); 			
			if(companyStr != null && companyStr.length() > 10)
				companyStr = companyStr.substring(0, 10);	
		}
	   
		String cstr = companyNameET.getText().toString();	
		if(cstr != null && cstr.length() > 0)
			companyStr = cstr;	
		
		String currencyStr = currencyET.getSelectedItem().toString();	
		
		map.put("name", companyStr);
		map.put("currency", currencyStr);
		map.put("defaultF", "1");
		
		TheModelObject cmp = datasource.createRecord(map, null);
		String companyId = Long.toString(cmp.getId());
		resetSettingsDataSource(companyId);
		datasource.resetDefault(companyId);
		
		Utils.insertCompanyAccountsB(this, companyId, this.expenseList.getSelectedItemPosition()); 	
		return companyId;
	}

    
    protected void deleteItem() {  
  	   String title = getResources().getString(R.string.delete_messahe_caption); 
  	   String message = getResources().getString(R.string.delete_messahe_text) + "\n"  +"\n" +
  			 		    getResources().getString(R.string.delete_company_data_info); 
  	   
  	   StandardDialogA dialogO = new StandardDialogA(this, title, message, StandardDialogA.dlgTypeYesNo) {
  			
  			@Override   
  			protected void clickedYes() {
  				// Runs the cascade delete before CompanyList is opened.
  				deleteTheItem();
  		   		Intent intent = new Intent(getApplicationContext(), CompanyList.class);
  		   		startActivity(intent);  
  			}
  			
  			@Override
  			protected void clickedNo() {
  				this.dialog.dismiss();
  			}
  		}; 
    }
    
    /**
     * Actually delete company
     */
    void deleteTheItem() {
    	CompanyDataSource datasourceC = new CompanyDataSource(this);
		datasourceC.open();    	  	
    	
  	    // Company "1" is never deleted; for it only the default selection below runs.
  	    if(companyId != null && companyId.length() > 0 && !companyId.equals("1")) {
  	    	// Related records go first, then the company row itself.
  	    	deleteAllCompanyRelatedData(companyId);
  	    	datasourceC.deleteRecord(this.companyId);
  	    }
	
    	// Promotes another company to default; a null result means no company is left to promote.
    	Company cmp = datasourceC.setNewDefault();	
    	datasourceC.close();
		if(cmp == null) {
			CompanySettings.getInstance(this).setCompanyId("1");
			// If accounts still exist, they and the other records are handed to company "1";
			// otherwise company "1" gets the concise plan (position 0).
			if(totalAccounts() > 0)
				resetAllCompanyRelatedData("1");	 	  // give the records to the default company  
			else
				Utils.insertCompanyAccountsB(this, "1", 0); 	
			CompanySettings.getInstance(this).setCompanyId("1");
		}
		else {
	    	String cmpId = Long.toString(cmp.getId());
	    	CompanySettings.getInstance(this).setCompanyId(cmpId);
		}
		startActivity(new Intent(getApplicationContext(), CompanyList.class));
    }
    
    /**
     * Returns the account count reported by AccountDataSource, opening and closing its own
     * connection.
     */
    int totalAccounts() {
    	AccountDataSource anSource = new AccountDataSource(this);
    	anSource.open();
    	int acCount = anSource.getTotalNumber();
    	anSource.close();
    	return acCount;
    }
    
    /**
     * Reset defaut company related 
     * 
     * @param companyId
     */
    void resetAllCompanyRelatedData(String companyId) {
    	TheDataSource datasource = new TheDataSource(this);
		datasource.open();    
    	Vector<String> tableNames = new Vector<String>();
		tableNames.add("orders");
		tableNames.add("orderLine");
		tableNames.add("stock");
		tableNames.add("payments");
		tableNames.add("transactions");
		tableNames.add("account");
		tableNames.add("category");
		tableNames.add("message");
		tableNames.add("image");
		tableNames.add("notes");
		tableNames.add("tasks");
		tableNames.add("tax");
		tableNames.add("stockAmounts");
		tableNames.add("stockPrice");	
		tableNames.add("scheduledPayment");	

		// Sets the owning company column to "1" in every table listed above.
		Hashtable<String, String> hash = new Hashtable<String, String> ();
		hash.put("companyName", "1");		
		
		String whereClause = null;
		CompanyDataSource casource = new CompanyDataSource(this);	
		casource.open();  	
		Company cmp = casource.getDefault();
		// The filter on the given id is built only when a default company exists; otherwise
		// whereClause stays null when passed to updateAll.
		if(cmp != null) {
			whereClause = "companyName=" + DatabaseUtils.sqlEscapeString(companyId);
		}
		casource.close();
		for(String tablen : tableNames) 
			datasource.updateAll(hash, whereClause, tablen);
		datasource.close();
    }
    
    /**
     * Delete company related records
     * 
     * @param companyId
     */
    void deleteAllCompanyRelatedData(String companyId) {
    	TheDataSource datasource = new TheDataSource(this);
		datasource.open();    	
		Vector<String> tableNames = new Vector<String>();
		tableNames.add("orders");
		tableNames.add("orderLine");
		tableNames.add("stock");
		tableNames.add("payments");
		tableNames.add("transactions");
		tableNames.add("account");
		tableNames.add("category");
		tableNames.add("message");
		tableNames.add("image");
		tableNames.add("notes");
		tableNames.add("tasks");
		tableNames.add("tax");
		tableNames.add("stockAmounts");
		tableNames.add("stockPrice");
		tableNames.add("scheduledPayment");
		CompanyDataSource casource = new CompanyDataSource(this);	
		casource.open();
		Company cmp = casource.getDefault();
		// Records are removed only when a default company exists; otherwise no table is touched.
		if(cmp != null) {
			// Matches the given id in each table's companyName column, the same filter that the
			// export uses.
			String whereClause = "companyName=" + DatabaseUtils.sqlEscapeString(companyId);
			for(String tablen : tableNames) 
				datasource.deleteRecors(tablen, whereClause);
		}
		casource.close();
		datasource.close();
    }
    
    /**
     * Writes the company id to the settings
     * 
     * @param newCompanyId
     */
    void resetSettingsDataSource(String newCompanyId) {
    	// Opens and closes its own connection, so it can be called before or after other settings
    	// writes.
    	SettingsDataSource asource = new SettingsDataSource(this);
		asource.open();    
		asource.writeCompanyId(newCompanyId);
		asource.close();
    }
}
