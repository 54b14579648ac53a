/*
 * Lets the user create or edit a company record and its currency, and for a new company pick a
 * starting account list (concise, full, IFRS or personal) whose spinner position doubles as the
 * TYPE_ constant. onCreate reads the optional "ID" extra: with an id the screen edits that
 * company, without one companyId stays null and saving creates a new company. Saving writes the
 * record through the shared datasource, stores the id as the current company in settings, and
 * seeds accounts for new companies. Deleting wipes the company's rows across many tables and picks
 * a new default, falling back to company "1". The same id drives a per-company CSV export.
 */
package com.sybedex.vbuspro.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.sybedex.vbuspro.util.FileChooserCSV;
import com.sybedex.vbuspro.util.ServiceUtils;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class CompanyNew extends ExampleActivity {

	/**
	 * Values equal the positions in the account-list spinner built by fillExpenseList, so the
	 * saved selected position can be read as one of these types.
	 */
	public static final int TYPE_FULL = 1;
	public static final int TYPE_CONCISE = 0;
	public static final int TYPE_PERSONAL = 3;
	public static final int TYPE_IFRS = 2;

	/**
	 * Static, so getAppContext can hand out the application context after onCreate has run; it
	 * holds the application context, not the activity.
	 */
	private static Context context;
	EditText companyNameET;
	Spinner currencyET;
	Spinner expenseList;
	CompanyDataSource datasource;
	/**
	 * Null means a company not yet saved; onCreate turns an empty "ID" extra into null as well.
	 */
	String companyId = null;
	TextView commentTV;
	protected Menu menu;
	public static final int RECOVER_DATA = 0;
	public static final int MERGE_DATA = 1;
	public static final int RECOVER_DATA_SAVE = 2;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu_item_company, menu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Uses the menu saved by onCreateOptionsMenu; the import item is hidden for an unsaved company
	 * because the CSV export needs an id.
	 */
	public boolean resetMenu() {
		if (companyId == null)
		{
			MenuItem item = menu.findItem(R.id.importI);
			item.setVisible(false);
			item.setEnabled(false);
		}
		resetMenuItems();
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.home:
			openNavigation();
			finish();
			break;
		case R.id.delete:
			deleteItem();
			break;
		case R.id.save:
			saveData();
			break;
		case R.id.importI:
			doCsvPressed();

			break;
		}
		return super.onOptionsItemSelected(item);
	}	
	/**
	 * Returns null until onCreate has set the static field.
	 */
	public static Context getAppContext() {
		return CompanyNew.context;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_new);
		CompanyNew.context = getApplicationContext();

		companyNameET = (EditText) findViewById(R.id.companyName);
		currencyET = (Spinner) findViewById(R.id.currency);
		expenseList = (Spinner) findViewById(R.id.expenseList);
		commentTV = (TextView) findViewById(R.id.commentText);
		fillExpenseList();
		datasource = new CompanyDataSource(context);
		datasource.open();
		companyId = getIntent().getStringExtra("ID");
		// Stays null for a new company, so fillCurrencyData leaves the currency spinner on its
		// first entry.
		Company company = null;
		if (companyId != null && companyId.length() > 0){
			TextView textViewCid = (TextView) findViewById(R.id.companyId);			
			textViewCid.setText(companyId);
			
			company = datasource.getCompanyById(companyId);
			if (company != null) {			
				companyNameET.setText(company.getName());
			}
			TableRow tableRow = (TableRow) findViewById(R.id.tableRowCid);
			tableRow.setVisibility(TableRow.GONE);
			// The account list is only applied when a company is first created, so the spinner is
			// hidden while editing.
			expenseList.setVisibility(View.INVISIBLE);
		} else {
			companyId = null;
			// Shows the text for position 0 (concise), the spinner's initial choice.
			setComment(0);
			
		}
		
		if (currencyET != null)
		{
			fillCurrencyData(company);		
		}
		animation();
	}
	
	@Override
	protected void title() {
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		resetMenu();
	}
	/**
	 * Hides the coloured row when animation is off in the company settings; otherwise plays the
	 * bar animation on it.
	 */
	protected void animation() {

		TableRow progressBar = (TableRow) findViewById(R.id.coloredRowV);
		CompanySettings settings = CompanySettings.getInstance(this);
		if (!settings.isAnimated()) {
			progressBar.setVisibility(TableRow.GONE);		
		} else {

			TextView view = (TextView) findViewById(R.id.categoryV);
			Animation logoMoveAnimation = AnimationUtils.loadAnimation(this,
					R.anim.baranimation);

			progressBar.startAnimation(logoMoveAnimation);
		}
	}

	/**
	 * The dialog offers a single entry, so any tap runs the export for the current companyId.
	 */
	void doCsvPressed() {
		// alert
		String backup = getResources().getString(R.string.export_csv_company_caption);
		getResources().getString(R.string.import_csv_caption);
		getResources().getString(R.string.merge_csv_caption);
		String[] itemsS = {backup};

		final String[] items = itemsS;
		final CompanyNew cn = this;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);	
		String selectStr = getResources().getString(R.string.csv_caption);	
		builder.setTitle(selectStr);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				downloadToCsv(cn, companyId); 
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();	
	}			
	/**
	 * Every listed table is filtered on its companyName column holding the id, e.g. id "5" gives
	 * WHERE companyName='5' and file company5.csv. An existing file of that name is deleted first
	 * so the export starts from an empty file.
	 */
	public static void downloadToCsv(Context context, String companyId) {
		String sqlWhere = " WHERE companyName='" + companyId + "'";
		String fileName = "company" + companyId + ".csv";

		Vector<String> tables = new Vector<String>();
		tables.add("orders");
		tables.add("orderLine");
		tables.add("stock");
		tables.add("contacts");
		tables.add("payments");
		tables.add("transactions");
		tables.add("account");
		tables.add("category");
		tables.add("message");
		tables.add("image");
		tables.add("notes");
		tables.add("tasks");
		tables.add("tax");
		tables.add("stockAmounts");
		tables.add("stockPrice");
		tables.add("scheduledPayment");
		
		File root = new File(ProcessReport.dirName);
		if (!root.exists())
			root.mkdirs();
		File exportFile = new File(ProcessReport.dirName ,fileName);		
		if (exportFile.exists())
		{		
			exportFile.delete();
			exportFile = new File(ProcessReport.dirName ,fileName);
		}
		Utils.exportTableToCSV(tables, sqlWhere, exportFile, context);
	}			

	/**
	 * An unsaved company is saved through saveNewData first, because the file chooser needs a real
	 * id, passed as the "value" extra.
	 */
	public void uploadFromCsv(Context context) {
		if (companyId == null) {
			companyId = saveNewData();
		}
		if (companyId != null) {
			Intent i = new Intent(context, FileChooserCSV.class);
			i.putExtra("value", companyId);		
			context.startActivity(i);
		}
	}
	/**
	 * Order matters: index 0 concise, 1 full, 2 IFRS, 3 personal, matching the TYPE_ constants,
	 * the colours here and the arrays in setComment.
	 */
	void fillExpenseList() {

		List<String> list = new ArrayList<>();
		String full = getResources().getString(R.string.account_list_full);
		String concise = getResources().getString(R.string.account_list_concise);
		String personal = getResources().getString(R.string.account_list_personal);
		String ifrs = getResources().getString(R.string.account_list_ifrs);
		list.add(concise);
		list.add(full);
		list.add(ifrs);
		list.add(personal);
		Vector<Integer> colors = new Vector<Integer>();
 
		colors.add(Color.parseColor("#2020B0"));
		colors.add(Color.parseColor("#306030"));
		colors.add(Color.parseColor("#606030"));
		colors.add(Color.parseColor("#603030"));	
		
		Vector<Integer> txtColors = new Vector<Integer>();
		
		txtColors.add(Color.WHITE);
		txtColors.add(Color.WHITE);
		txtColors.add(Color.WHITE);
		txtColors.add(Color.WHITE);		
		ArrayAdapter<String> dataAdapterS = new SpinnerImageAdapter(this,
				android.R.layout.simple_spinner_item,list, colors,txtColors,
				-1);
		// Drop down layout style - list view with radio button
		dataAdapterS
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		expenseList.setAdapter(dataAdapterS);
		expenseList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				setComment(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}	
	/**
	 * position must be 0 to 3; each entry of comments and colors lines up with the spinner entry
	 * at the same index.
	 */
	void setComment(int position) {
		String cm1 = getResources().getString(R.string.minimal_expenses);
		String cm2 = getResources().getString(R.string.company_expenses);
		String cm4 = getResources().getString(R.string.personal_expenses);
		String cm3 = getResources().getString(R.string.account_list_ifrs_txt);
		int[] colors = {Color.parseColor("#2020B0"),Color.parseColor("#306030"),Color.parseColor("#606030"),Color.parseColor("#603030")};		
		String[] comments={cm1, cm2, cm3, cm4};

			commentTV.setText(comments[position]);
			commentTV.setBackgroundColor(colors[position]);
	
	}
	/**
	 * US and French locales add USD and EUR first, then every available locale adds its currency
	 * once, checked by contains.
	 */
	void fillCurrencyData(Company company) { 
		List<String> list = new ArrayList<>();
		Vector<Currency> currencies = new Vector<Currency>();
		Vector<String> currenciesCodes = new Vector<String>();
		
		Locale locUS = new Locale("en", "US");
		Currency cur = Currency.getInstance(locUS);
		currencies.add(cur);
		currenciesCodes.add(cur.getCurrencyCode());
		
		Locale locEU = new Locale("fr", "FR");
		cur = Currency.getInstance(locEU);
		currencies.add(cur);
		currenciesCodes.add(cur.getCurrencyCode());
				
		Locale locs[] = Locale.getAvailableLocales();
		for (Locale loc : locs) {
			// Currency.getInstance throws for locales without a country currency; those locales
			// are skipped.
			try {
				cur = Currency.getInstance(loc);
				if (!currencies.contains(cur)) {
					currencies.add(cur);
					currenciesCodes.add(cur.getCurrencyCode());
				}
			} catch (Exception e) {

			}
		}
		SystemUtils.sortVector(currenciesCodes, true);

		for (String code : currenciesCodes) {
			list.add(code);
		}

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		currencyET.setAdapter(dataAdapter);
		
		// set selection
		String[] listS = { null };
		// toArray returns a new array sized to the list when the list has more than one element,
		// giving setSpinnerSelection the codes in spinner order.
		String[] listS1 = list.toArray(listS);
		// Only an existing company has a stored currency to select.
		if (company != null) {
			String currency = company.getCurrency();
			ViewUtils.setSpinnerSelection(currencyET, currency, listS1);
		}
	}

	/**
	 * An empty name leaves at once; otherwise the user is asked whether to save before leaving.
	 */
	@Override
	public void onBackPressed() {
		// check for asked values
		String name = companyNameET.getText().toString();

		if (name == null || name.length() == 0) {
			super.onBackPressed();
		} else {
			String caption = getResources().getString(
					R.string.dialog_save_data_caption);
			String text = getResources()
					.getString(R.string.dialog_save_data_text);

			new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {

				@Override
				protected void clickedYes() {
					// saveData also starts CompanyList before the back navigation runs.
					saveData();
					CompanyNew.super.onBackPressed();
				}

				@Override
				protected void clickedNo() {
					CompanyNew.super.onBackPressed();
				}

			};
		}

	}

	@Override
	public void onDestroy() {
		if (datasource != null) {
			datasource.close();
		}
		super.onDestroy();
	}

	/**
	 * Saves the form. An empty name becomes "COMPANY", and description stores the account-list
	 * position as text, e.g. "2" for IFRS. createRecord gets companyId, which is null for a new
	 * company.
	 */
	public void saveData() {

		HashMap<String, String> data = new HashMap<String, String>();			
		String name = companyNameET.getText().toString();
		if (name == null || name.length() == 0)
			name = "COMPANY";
		int fullList = expenseList.getSelectedItemPosition();
		String type = Integer.toString(fullList);		
		String currency = currencyET.getSelectedItem().toString();
		String id = null;
		data.put("name", name);
		data.put("currency", currency);
		data.put("description", type);
		data.put("defaultF","1");
		
		TheModelObject object = datasource.createRecord(data, companyId);
		
		// With a returned record, its id becomes the current company in settings and
		// datasource.resetDefault(id) is called with it.
		if (object != null) {
			id = Long.toString(object.getId()); 
			resetSettingsDataSource(id);
			datasource.resetDefault(id);
		}
		// Drops the cached settings so the next getInstance reloads them for the new current
		// company.
		CompanySettings.resetInstance(this);
		Intent i = new Intent(getApplicationContext(), CompanyList.class);			

		// An edited company passes its id and name back to the list; a new company instead gets
		// accounts for the chosen list and is initialised.
		if (companyId != null){
			i.putExtra("ID", companyId);
			i.putExtra("name", name);
		} else {
			if (id != null && id.length() > 0) {
				Utils.insertCompanyAccountsB(this,id,fullList);
				Utils.initializeCompany(this,id);
			}			
		}
		startActivity(i);
		// Requests exchange rates after each save.
		ServiceUtils.requestExchangeRates(this);
	}


	/**
	 * Creates a company without leaving the screen and returns its id. A blank name falls back to
	 * the selected account-list label cut to 10 characters, or "COMPANY" if nothing is selected.
	 * No description is stored here, but the accounts for the selected list are still inserted.
	 */
	String saveNewData() {
		HashMap<String, String> data = new HashMap<String, String>();		
	
		String id = null;
		String def = "COMPANY";
		if (expenseList != null && expenseList.getSelectedItem() != null) {
			def = expenseList.getSelectedItem().toString();
			if (def != null && def.length() > 10)
				def = def.substring(0,10);
				
		}
		String name = companyNameET.getText().toString();
		if (name == null || name.length() == 0) {
			name = def;
		}
		String currency = currencyET.getSelectedItem().toString();
		data.put("name", name);
		data.put("currency", currency);	
		data.put("defaultF","1");
		
		
		TheModelObject object = datasource.createRecord(data, null);
		id = Long.toString(object.getId());
		resetSettingsDataSource(id);
		datasource.resetDefault(id);
			
		
		int fullList = expenseList.getSelectedItemPosition();
		Utils.insertCompanyAccountsB(this,id,fullList);
		return id;
	}		
	protected void deleteItem() {
		String caption = getResources()
				.getString(R.string.delete_messahe_caption);
		String text = getResources().getString(R.string.delete_messahe_text);
		String text1 = getResources().getString(R.string.delete_company_data_info);
		text = text + "\n\n" + text1;

		new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo) {
			@Override
			protected void clickedYes() {
				deleteTheItem();
				Intent i = new Intent(getApplicationContext(), CompanyList.class);			
				startActivity(i);
			}

			@Override
			protected void clickedNo() {
				dialog.dismiss();
			}

		};
	}

	/**
	 * Company "1" is never deleted, nor its related data. After a deletion setNewDefault picks the
	 * next default; with none left, settings point to "1", whose data is reassigned or whose
	 * accounts are created.
	 */
	void deleteTheItem() {
		CompanyDataSource datasourceOL = new CompanyDataSource(this);
		datasourceOL.open();
		if (companyId != null && companyId.length() > 0 && !(companyId.equals("1"))) {
			deleteAllCompanyRelatedData(companyId);
			datasourceOL.deleteRecord(companyId);
		}
		Company newDefault = datasourceOL.setNewDefault();
		datasourceOL.close();
		if (newDefault == null) {
			CompanySettings.getInstance(this).setCompanyId("1");
			int totalAccounts = totalAccounts();
			if (totalAccounts > 0){
				resetAllCompanyRelatedData("1");
			} else {
				// No accounts at all, so company "1" gets the concise list (position 0).
				Utils.insertCompanyAccountsB(this, "1",0);
			}
			CompanySettings.getInstance(this).setCompanyId("1");
			
		} else {
			long id = newDefault.getId(); 
			String defaultId = Long.toString(id); 	
			CompanySettings.getInstance(this).setCompanyId(defaultId);
		}
		Intent i = new Intent(getApplicationContext(), CompanyList.class);			
		startActivity(i);
	}

	/**
	 * Opens and closes its own AccountDataSource so the count does not depend on the activity's
	 * datasource.
	 */
	int totalAccounts() {
		AccountDataSource datasource = new AccountDataSource(this);
		datasource.open();
		int res = datasource.getTotalNumber();
		datasource.close();
		return res;
	}
	/**
	 * Sets companyName to "1" in each table. The filter is only built when a default company
	 * exists; otherwise sql stays null and updateAll receives null. contacts is not in this list,
	 * unlike the export list.
	 */
	void resetAllCompanyRelatedData(String companyId) {
		TheDataSource datasource = new TheDataSource(this);
		datasource.open();

		Vector<String> tables = new Vector<String>();
		tables.add("orders");
		tables.add("orderLine");
		tables.add("stock");
		tables.add("payments");
		tables.add("transactions");
		tables.add("account");
		tables.add("category");
		tables.add("message");
		tables.add("image");
		tables.add("notes");
		tables.add("tasks");
		tables.add("tax");
		tables.add("stockAmounts");
		tables.add("stockPrice");
		tables.add("scheduledPayment");		
		Hashtable<String, String> data = new Hashtable<String, String>();		
		data.put("companyName", "1");
		String sql = null;
		
		CompanyDataSource datasourceOL = new CompanyDataSource(this);
		datasourceOL.open();
		Company company = datasourceOL.getDefault();
		if (company != null) {
			sql = "companyName='" + companyId + "'";
		}			
		datasourceOL.close();
		for (String tablename : tables) {
			datasource.updateAll(data, sql, tablename);
		}
		datasource.close();
	}
	/**
	 * Removes each table's rows for the company, but only when a default company exists; otherwise
	 * nothing is deleted.
	 */
	void deleteAllCompanyRelatedData(String companyId) {
		TheDataSource datasource = new TheDataSource(this);
		datasource.open();

		Vector<String> tables = new Vector<String>();
		tables.add("orders");
		tables.add("orderLine");
		tables.add("stock");
		tables.add("payments");
		tables.add("transactions");
		tables.add("account");
		tables.add("category");
		tables.add("message");
		tables.add("image");
		tables.add("notes");
		tables.add("tasks");
		tables.add("tax");
		tables.add("stockAmounts");
		tables.add("stockPrice");
		tables.add("scheduledPayment");
			
		CompanyDataSource datasourceOL = new CompanyDataSource(this);
		datasourceOL.open();
		Company company = datasourceOL.getDefault();
		if (company != null) {
			String sql = "companyName='" + companyId + "'";
			for (String tablename : tables) {
				datasource.deleteRecors(tablename, sql);
			}
		}			
		datasourceOL.close();
		datasource.close();
	}
	/**
	 * Stores id as the current company in the settings database, opening and closing its own
	 * connection.
	 */
	void resetSettingsDataSource(String id) {
		SettingsDataSource datasource = new SettingsDataSource(this);
		datasource.open();
		datasource.writeCompanyId(id);
		datasource.close();
	}
	
}
