/*
 * Static helpers that seed and maintain the app's local SQLite data and move it in and out of
 * files. Most methods read localized names from string resources and write accounts, taxes or
 * settings through a data source that is opened, written and closed within the same call. Account
 * numbers take the form class digit, dash, four digits; the first digit fixes the account type,
 * and a child account names its header by that number as parent. Other groups recompute the
 * stock-on-hand balance from stock rows, post catch-up transactions for existing orders, and
 * export tables as comma-separated blocks that the import and merge methods read back block by
 * block. The rest fill HTML report templates, copy files and streams, and derive a short signature
 * string from the app's signing certificate. Shared state is limited to the public static fields
 * here and the static owner-drawings name in AccountingUtils, which several seeding methods
 * overwrite.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupInvoiceCaptions;
import com.sybedex.vbuspro.SystemSetup;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.Setting;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.data.TheModelObject;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.CompanyDataSource;
import com.sybedex.vbuspro.db.DbSQLiteHelper;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.TaxDataSource;
import com.sybedex.vbuspro.db.TheDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils3;
import com.sybedex.vbuspro.view.accounting.AccountNew;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Holds only static members; nothing below creates or depends on an instance.
 */
public class Utils {

	public final static String PROMO_TYPE = "PROMO_TYPE";
	/**
	 * Settings key under which checkAndSetVersionNumber keeps the last version string it saw; a
	 * change in that stored string is what makes that method return true.
	 */
	public final static String VERSION_NUMBER = "VERSION_NUMBER";
	
	public static final int SHRINK_CRCL_TIME = 1100;
	public static final int EXPAND_CRCL_TIME = 800;
	public static final int EXPAND_CRCL_TIME_1 = 100;
	
	public static final String SUSYSTEM_ALL = "ALL";
	public static final String SUSYSTEM_ACCOUNTING = "ACC";
	public static final String SUSYSTEM_INVENTORY = "INV";
	public static final String SUSYSTEM_CONTACTS = "CRM";
	public static final String SUSYSTEM_SALES_PURCH = "SLS";
	
	/**
	 * Selectors for checkAndSetVersionNumber: TYPE_NUMBER compares the integer versionCode written
	 * in decimal, while any other value, TYPE_NAME included, compares the versionName string.
	 */
	public static final int TYPE_NUMBER = 0;
	public static final int TYPE_NAME = 1;
	
	/**
	 * Formats today's date for checkInstallationOrUpdate; Locale.US keeps the digits ASCII
	 * whatever the device language, so the result can be compared directly with a stored
	 * yyyy-MM-dd string.
	 */
	public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
    public final static Locale locale = new Locale("EN","us");
    


	/**
	 * Root of every server endpoint below, read from the vendor.url system property, with a
	 * built-in default when the property is unset. The other URL fields are concatenated once
	 * during class initialization, so assigning baseURL later leaves them pointing at the old
	 * root.
	 */
	public static String baseURL = System.getProperty("vendor.url", "http://www.vendor.example/");
	/**
	 * Both fields alias the root unchanged, so endpoints built from baseURLscripts sit directly
	 * under the root rather than in a subfolder.
	 */
	public static String baseURLMessage = baseURL;
	public static String baseURLscripts = baseURL;
	/**
	 * The S-suffixed variants resolve inside the scripts/ folder of the root.
	 */
	public static String baseURLscriptsS = baseURL + "scripts/";
	public static String baseURLMessageImages = baseURL + "messages_images";
	public static String baseURLLicenseAgreemnet = baseURL + "license_agreed_signum.php";
	public static String baseURLLicenseRequest = baseURL + "license_request.php";
	public static String baseURLLicenseRequestVal = baseURL + "license_request_val.php";
	public static String baseURLSignumRequestVal = baseURL + "signum_verified.php";
	
	public static String baseURLLicenseRequestSecondVal = baseURL + "license_request_second.php";
	public static String baseURLLicenseRequestCancelledVal = baseURL + "license_canceled.php";

	public static String baseURLRegistrationRequest = baseURL + "registration_request.php";
	public static String baseURLRegistrationRequestNew = baseURL + "registration_request_new.php";
	
    public static String baseURLMessageUploadRequest = baseURLscripts + "upload_message.php";
    public static String baseURLMessageDownloadRequest = baseURLscripts + "download_message_act.php";
    /**
     * Same script name as the field above, but resolved under scripts/ because it is built from
     * baseURLscriptsS.
     */
    public static String baseURLMessageDownloadRequestS = baseURLscriptsS + "download_message_act.php";
    
    /**
     * Because baseURLscripts equals the root, this resolves to the survey script inside scripts/
     * under the root.
     */
    public static String baseURLFeedback = baseURLscripts  + "scripts/upload_survey.php";
    
    public static String baseURLLicensePaidPromo = baseURL + "license_paid_promo.php";
    public static String baseURLLicensePaid = baseURL + "license_paid_signum_A.php";
    
    /**
     * Copies everything from is to os in reads of up to 1024 bytes, then closes both streams, so
     * callers must not use either stream afterwards. Errors are printed and swallowed, so the
     * caller gets no signal, and the streams are closed only on the path where the copy finishes
     * without an exception.
     */
    static public void copyStream(InputStream is, OutputStream os) {
		try {
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			while (true) {
				// read may return fewer bytes than asked, and only -1 marks the end; writing
				// exactly count bytes keeps a short read from copying stale buffer contents.
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
			// fillOrderListReport reads its ByteArrayOutputStream after this call; that works
			// because closing a ByteArrayOutputStream leaves its contents available.
			is.close();
			os.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    /**
     * Returns the whole stream as one line: each line is trimmed and followed by a single space,
     * so the lines "a " and " b" come back as "a b " with a trailing space and no line breaks.
     * Bytes are decoded with the platform default charset. On an IOException or an Error the text
     * gathered so far is returned, and the reader, which also closes is, is closed in every case.
     */
    public static String readStream(InputStream is){
		
		BufferedReader reader = null;
        String tmp = "";
        
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = reader.readLine()) != null) {
				tmp += line.trim() + " ";
			}
		} catch (IOException e) {
			Log.d("SEND",SystemUtils.dumpException(e));
		} catch (java.lang.Error e){
			Log.d("SEND",SystemUtils.dumpException(e, false));
		} finally {
			if (reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					SystemUtils.dumpException(e, true);
				}
			}
		}
		
		return tmp;
	}
    
    /**
     * Answers whether the device has a connected active network, not whether any particular host
     * is reachable. Any exception from the system-service lookup, such as one caused by a missing
     * network-state permission, ends in false.
     */
    public static boolean isNetworkAvailable(Context ctx) {
    	try {
    		ConnectivityManager cm = (ConnectivityManager)
    				ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
    		// if no network is available networkInfo will be null
    		// otherwise check if we are connected
    		if (networkInfo != null && networkInfo.isConnected()) {
    			return true;
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return false;
    } 
    
    /**
     * Only null and the zero-length string count as empty; a string of spaces returns true.
     */
    public static boolean isNotEmpyStr(String str){
		return (str != null  && str.length() > 0);
	}
    

    /**
     * Resets the database to the first-run state for company 1 and always returns true. The order
     * of steps: accounts are cleared before anything is written, the default company and its
     * settings come next, the full account set is inserted, and the tax table is rebuilt last from
     * the rates AccountingUtils3 returns for contryCode. region becomes the default company's
     * currency.
     */
    public static boolean initialDBInsert(Context context, String contryCode, String region){
    	
    	AccountDataSource accountDataSource = new AccountDataSource(context);
        accountDataSource.open();
         
        accountDataSource.deleteAll();
        
        NumberUtils.setLocale(Locale.getDefault());
        
        // Names come from localized string resources, so the stored account and tax names depend
        // on the device language when this runs.
        String savingAccount = context.getResources().getString(R.string.accounting_savings_acc);
        String checkAccount = context.getResources().getString(R.string.accounting_check_acc);
        String creditCard = context.getResources().getString(R.string.accounting_master_card);
        String salesTax = context.getResources().getString(R.string.accounting_gst);
        String vat = context.getResources().getString(R.string.accounting_vat);
        
        accountDataSource.writeRecordNoBalance("1-1100",savingAccount, "Bank Account","0.00", "1");
        accountDataSource.writeRecordNoBalance("1-1200", checkAccount, "Bank Account","0.00", "1");
        accountDataSource.writeRecordNoBalance("2-1100", creditCard, "Credit Card","0.00", "1");
        
        accountDataSource.close();
        
        // Every call below names company "1" directly rather than the id this call returns.
        createDefaultCompanyInitial(context, region);
        
        // The per-company settings for company 1 are written before its accounts.
        initializeCompany(context, "1");
        // stateId 0 skips the expense headers and writes rent, phone, car and the other expenses
        // as plain accounts with no parent.
        insertCompanyAccounts(context,"1",0);
        
        insertSettings(context);
        
        String taxName = salesTax;
        
        // Maps each tax name to its rate string for the country. The key order in the Vector
        // follows Hashtable iteration, so tax rows are inserted in no guaranteed order.
        Hashtable<String, String> taxValues = AccountingUtils3.taxValuesLookUp(context, contryCode);
        Vector<String> taxNames = new Vector<String>(taxValues.keySet());
        
        TaxDataSource taxDataSource = new TaxDataSource(context);
        taxDataSource.open();
        taxDataSource.deleteAll();
        
        // Only "VAT" is renamed, to the localized VAT caption. "Sales Tax" takes the localized GST
        // caption, and any other key is stored under its own name.
        for (String taxNameLocal : taxNames){
        	// taxName is reset on each pass because the "Sales Tax" case relies on this default.
        	// With the keys VAT and then Sales Tax, the first pass stores the VAT caption; without
        	// the reset the second pass would store that same caption instead of the GST caption.
        	taxName = salesTax;
        	if (taxNameLocal.equals("VAT")){
            	taxName = vat;
            }
            else if (!taxNameLocal.equals("Sales Tax")){
            	taxName = taxNameLocal;
            }
            
            // Hashtable cannot hold null values, and every name in taxNames came from this map's
            // key set, so rate is never null here; it is stored as the unparsed string.
            String rate = taxValues.get(taxNameLocal);
            
            Hashtable<String, String> taxDataRecord = new Hashtable<String, String>();
            taxDataRecord.put("name", taxName);
            taxDataRecord.put("rate", rate);
            
            taxDataSource.createRecord(taxDataRecord);
        }
        
        taxDataSource.close();
        
        return true;
    }
    
    /**
     * Writes D_PURCHASE_ORDER as "1" through the two-argument writeRecord, which takes no company
     * id, unlike the settings written by initializeCompany.
     */
    public static void insertSettings(Context context){
    	SettingsDataSource settingsDataSource = new SettingsDataSource(context);
		settingsDataSource.open();
		settingsDataSource.writeRecord("D_PURCHASE_ORDER", "1");
		settingsDataSource.close();
    }
    
    /**
     * Writes sixteen fixed accounts for company 1: one equity, seven expense, three cost of sale
     * and three income accounts, plus tax paid as an asset and tax collected as a liability. Every
     * balance starts at "0.00". initialDBUpdate calls it when versionCode minus 1 is 5 or less.
     */
    public static void insertPredefinedAccounts(Context context){
    	
    	AccountDataSource accountDataSource = new AccountDataSource(context);
        accountDataSource.open();
        String equity = context.getResources().getString(R.string.accounting_account_equity);
        String miscExpence = context.getResources().getString(R.string.accounting_account_misc_exp);
        String rentExpence = context.getResources().getString(R.string.accounting_account_rent_exp);
        String phoneExpence = context.getResources().getString(R.string.accounting_account_phone_exp);
        String carExpence = context.getResources().getString(R.string.accounting_account_car_exp);
        String electicityExpence = context.getResources().getString(R.string.accounting_account_elecricity_exp);
        String officeExpence = context.getResources().getString(R.string.accounting_account_office_exp);
        String serviceExpence = context.getResources().getString(R.string.accounting_account_service_exp);
        String costsExp = context.getResources().getString(R.string.accounting_costs_exp);
        String saleDisc = context.getResources().getString(R.string.accounting_sale_disc);
        String stockPurch = context.getResources().getString(R.string.accounting_stock_purch);
        String sales = context.getResources().getString(R.string.accounting_sales);
        String freight = context.getResources().getString(R.string.accounting_freight);
        String otherIncome = context.getResources().getString(R.string.accounting_other_income);
        String taxPaid = context.getResources().getString(R.string.accounting_tax_paid);
        String taxCollected = context.getResources().getString(R.string.accounting_tax_collected);
        
        // Account numbers follow the class digits used by insertAccountHeaders: 1 asset, 2
        // liability, 3 equity, 4 income, 5 cost of sale, 6 expense, so 6-1110 is an expense and
        // 2-1110 a liability.
        accountDataSource.writeRecordNoBalance("3-1100", equity,"Equity", "0.00","1");
        accountDataSource.writeRecordNoBalance("6-1100", miscExpence, "Expense","0.00", "1");
        accountDataSource.writeRecordNoBalance("6-1110", rentExpence, "Expense","0.00", "1");
        accountDataSource.writeRecordNoBalance("6-1120", phoneExpence,"Expense", "0.00", "1");
        accountDataSource.writeRecordNoBalance("6-1130", carExpence,"Expense", "0.00", "1");
        accountDataSource.writeRecordNoBalance("6-1140", electicityExpence, "Expense","0.00", "1");
        accountDataSource.writeRecordNoBalance("6-1150", officeExpence, "Expense","0.00", "1");
        accountDataSource.writeRecordNoBalance("6-1160", serviceExpence, "Expense","0.00", "1");
        accountDataSource.writeRecordNoBalance("5-1100", costsExp, "Cost of Sale","0.00", "1");
        accountDataSource.writeRecordNoBalance("5-1110", saleDisc, "Cost of Sale","0.00", "1");
        accountDataSource.writeRecordNoBalance("5-1120", stockPurch, "Cost of Sale","0.00", "1");
        accountDataSource.writeRecordNoBalance("4-1000", sales, "Income","0.00", "1");
        accountDataSource.writeRecordNoBalance("4-3000", freight, "Income", "0.00","1");
        accountDataSource.writeRecordNoBalance("4-7000", otherIncome,"Income", "0.00", "1");
        accountDataSource.writeRecordNoBalance("1-1700", taxPaid, "Asset","0.00", "1");
        accountDataSource.writeRecordNoBalance("2-1110", taxCollected,"Liability","0.00", "1");
        
        accountDataSource.close();
    }
    
    /**
     * Writes the nine household expense headers that insertPredefinedAccountsHome later names as
     * parents, for example 6-9110 for the food accounts. A null or empty companyId becomes "1".
     */
    public static void insertPredefinedAccountsSubtypesHome(Context context, String companyId){
    	
    	if (companyId == null || companyId.length() == 0){
			companyId = "1";
		}
    	
    	String expFood = context.getResources().getString(R.string.exp_home_food);
    	String expHome = context.getResources().getString(R.string.exp_home_home);
    	String expPersonal = context.getResources().getString(R.string.exp_home_personal);
    	String expFamily = context.getResources().getString(R.string.exp_home_family);
    	String expHealth = context.getResources().getString(R.string.exp_home_health);
    	String expPurchases = context.getResources().getString(R.string.exp_home_purchases);
    	String expDonations = context.getResources().getString(R.string.exp_home_donations);
    	String expEntertainment = context.getResources().getString(R.string.exp_home_enter);
    	String expCar = context.getResources().getString(R.string.accounting_account_car_exp);
    	
    	AccountDataSource accountDataSource = new AccountDataSource(context);
        accountDataSource.open();
        
        // In this six-argument form the fourth argument is "Header" for a header account; child
        // writers pass a parent account number in the same position.
        accountDataSource.writeRecordNoBalance("6-9110", expFood,"Expense", "Header", "0.00", companyId);
        accountDataSource.writeRecordNoBalance("6-9120", expHome, "Expense","Header","0.00", companyId);
        accountDataSource.writeRecordNoBalance("6-9140", expPersonal, "Expense","Header","0.00", companyId);
        accountDataSource.writeRecordNoBalance("6-9150", expFamily, "Expense","Header", "0.00", companyId);
        accountDataSource.writeRecordNoBalance("6-9160", expHealth,"Expense", "Header", "0.00", companyId);
        accountDataSource.writeRecordNoBalance("6-9170", expPurchases, "Expense","Header","0.00", companyId);
        accountDataSource.writeRecordNoBalance("6-9180", expEntertainment,"Expense","Header", "0.00", companyId);
        accountDataSource.writeRecordNoBalance("6-9190", expDonations, "Expense","Header","0.00", companyId);
        // The car header takes the business number 6-2500, so the car children numbered 6-25xx sit
        // under it as they do in the business layouts.
        accountDataSource.writeRecordNoBalance("6-2500", expCar,"Expense", "Header", "0.00", companyId);
        
        
        accountDataSource.close();
    }
    
    /**
     * Writes the IFRS balance-sheet grouping headers and two expense headers for one company;
     * insertPredefinedAccountsIFRS and addPredefinedMiscAccountsIFRS call it before attaching
     * accounts to these numbers. A null or empty companyId becomes "1" for this method's writes
     * only, since the parameter is a local copy.
     */
    public static void insertPredefinedAccountsSubtypesIFRS(Context context, String companyId){
    	
    	if (companyId == null || companyId.length() == 0){
			companyId = "1";
		}
    	
    	String current_assets = context.getResources().getString(R.string.ifrs_current_assets);
    	String noncurrent_assets = context.getResources().getString(R.string.ifrs_noncurrent_assets);
    	String current_liabilities = context.getResources().getString(R.string.ifrs_current_liabilities);
    	String noncurrent_liabilities = context.getResources().getString(R.string.ifrs_noncurrent_liabilities);
    	String property_plant_equipment = context.getResources().getString(R.string.ifrs_property_plant_equipment);
    	String investment_property = context.getResources().getString(R.string.ifrs_investment_property);
    	String intangible_assets = context.getResources().getString(R.string.ifrs_intangible_assets);
    	String financial_assets = context.getResources().getString(R.string.ifrs_financial_assets);
    	String cash_cash_equivalents = context.getResources().getString(R.string.ifrs_cash_cash_equivalents);
    	String assets_that_are_held_for_sale = context.getResources().getString(R.string.ifrs_assets_for_sale);
    	String other_current_assets = context.getResources().getString(R.string.ifrs_other_current_assets);
    	String investments_accounted_for_using_the_equity_method = context.getResources().getString(R.string.ifrs_investments_accounted_equity_method);
    	String long_term_provisions = context.getResources().
    			getString(R.string.ifrs_long_term_provisions);
    	String short_term_provisions = context.getResources().
    			getString(R.string.ifrs_short_term_provisions);
    	String long_term_borrowing = context.getResources().
    			getString(R.string.ifrs_long_term_borrowing);
    	String short_term_borrowing = context.getResources().
    			getString(R.string.ifrs_short_term_borrowing);
    	String liabilities_that_are_held_for_sale = context.getResources().
    			getString(R.string.ifrs_liabilities_for_sale);
    	String financial_liabilities = context.getResources().
    			getString(R.string.ifrs_financial_liabilities);
    	String liabilities_current_tax = context.getResources().
    			getString(R.string.ifrs_liabilities_current_tax);
    	String defered_tax_liabilities = context.getResources().
    			getString(R.string.ifrs_defered_tax_liabilities);
    	String interest_expenses = context.getResources().getString(R.string.ifrs_interest_expenses);
    	String other_expenses = context.getResources().getString(R.string.ifrs_other_expenses);
    			
    	AccountDataSource accountDataSource = new AccountDataSource(context);
        accountDataSource.open();
        
        // the fourth argument is the parent header account
        
        accountDataSource.writeRecordNoBalance("1-1000", 
        		current_assets, 
        		"Asset", "Header", "0.00",null, companyId);
        
        // Top-level headers such as this equity header and the expense headers 6-6100 and 6-9000
        // pass an empty parent. The four group headers 1-1000, 1-2000, 2-1000 and 2-2000 pass
        // their own number, and every other eight-argument call here points at one of those four.
        accountDataSource.writeRecordNoBalance("3-1000", 
        		"",
        		"Equity", "", "Header", "0.00",null, companyId);
        accountDataSource.writeRecordNoBalance("1-1000", 
        		current_assets, 
        		"Asset", "1-1000", "Header", "0.00",null, companyId);
        
        accountDataSource.writeRecordNoBalance("1-2000", 
        		noncurrent_assets,
        		"Asset", "1-2000", "Header", "0.00",null, companyId);
        
        accountDataSource.writeRecordNoBalance("1-2100", 
        		property_plant_equipment,
        		"Asset", "1-2000", "Header", "0.00",null, companyId);
        
        accountDataSource.writeRecordNoBalance("1-2300", 
        		investment_property,
        		"Asset", "1-2000", "Header", "0.00",null, companyId);
        
        accountDataSource.writeRecordNoBalance("1-5000", 
        		intangible_assets, 
        		"Asset", "1-2000", "Header", "0.00",null, companyId);
        
        accountDataSource.writeRecordNoBalance("1-3000", 
        		financial_assets, 
        		"Asset", "1-2000", "Header", "0.00",null, companyId);
        
        // 1-1001 is the cash group under which insertPredefinedAccountsIFRS places the savings and
        // cheque accounts.
        accountDataSource.writeRecordNoBalance("1-1001", 
        		cash_cash_equivalents,
        		"Asset", "1-1000", "Header", "0.00",null, companyId);
        
        accountDataSource.writeRecordNoBalance("1-6000",
        		assets_that_are_held_for_sale,
        		"Asset", "1-2000", "Header", "0.00",null, companyId);
     
        accountDataSource.writeRecordNoBalance("1-1900", 
        		other_current_assets,
        		"Asset", "1-1000", "Header", "0.00",null, companyId);
        
        accountDataSource.writeRecordNoBalance("1-8000", 
        		investments_accounted_for_using_the_equity_method, 
        		"Asset", "1-2000", "Header", "0.00",null, companyId);
     
        accountDataSource.writeRecordNoBalance("2-1000", 
        		current_liabilities, 
        		"Liability", "2-1000", "Header", "0.00",null, companyId);
        
        accountDataSource.writeRecordNoBalance("2-2000", 
        		noncurrent_liabilities,
        		"Liability", "2-2000", "Header", "0.00",null, companyId);
        
        accountDataSource.writeRecordNoBalance("2-2300", 
        		long_term_provisions,
        		"Liability", "2-2000", "Header", "0.00",null, companyId);
        
        accountDataSource.writeRecordNoBalance("2-1400", 
        		short_term_provisions, 
        		"Liability", "2-1000", "Header", "0.00",null, companyId);
        
        accountDataSource.writeRecordNoBalance("2-2500", 
        		long_term_borrowing,
        		"Liability", "2-2000", "Header", "0.00",null, companyId);
        
        // Short-term borrowing, 2-1600, is the parent that insertPredefinedAccountsIFRS gives the
        // credit card account.
        accountDataSource.writeRecordNoBalance("2-1600", 
        		short_term_borrowing,
        		"Liability", "2-1000", "Header", "0.00",null, companyId);
        
        accountDataSource.writeRecordNoBalance("2-5000", 
        		liabilities_that_are_held_for_sale,
        		"Liability", "2-1000", "Header", "0.00",null, companyId);
        
        accountDataSource.writeRecordNoBalance("2-1610", 
        		financial_liabilities,
        		"Liability", "2-1000", "Header", "0.00",null, companyId);
        
        // 2-4000 receives the tax-collected liability in insertPredefinedAccountsIFRS, and 1-1900
        // above receives tax paid.
        accountDataSource.writeRecordNoBalance("2-4000", 
        		liabilities_current_tax,
        		"Liability", "2-1000", "Header", "0.00",null, companyId);
        
        accountDataSource.writeRecordNoBalance("2-4100", 
        		defered_tax_liabilities, 
        		"Liability", "2-1000", "Header", "0.00",null, companyId);
        
        accountDataSource.writeRecordNoBalance("6-6100", 
        		interest_expenses, 
        		"Expense", "", "Header", "0.00",null, companyId);
        
        accountDataSource.writeRecordNoBalance("6-9000", 
        		other_expenses, 
        		"Expense", "", "Header", "0.00",null, companyId);
        
        accountDataSource.close();
    }
    
    /**
     * Builds the household chart for one company: the shared bank, equity, income and tax accounts
     * first, then the household headers, then forty-eight child-account writes, each attached to a
     * header by number. A null or empty companyId becomes "1" before either helper runs, so all
     * three steps use the same id.
     */
    public static void insertPredefinedAccountsHome(Context context, String companyId){
    	
    	if (companyId == null || companyId.length() == 0){
			companyId = "1";
		}
    	
    	// The shared accounts and then the headers are written before any child, so each parent
    	// number exists by the time a child names it.
    	addPredefinedMiscAccounts(context, companyId);
    	insertPredefinedAccountsSubtypesHome(context, companyId);
    	
    	String expFood1 = context.getResources().getString(R.string.exp_home_food_general);
    	String expFood2 = context.getResources().getString(R.string.exp_home_food_supermarket);
    	String expFood3 = context.getResources().getString(R.string.exp_home_food_evry_day);
    	String expFood4 = context.getResources().getString(R.string.exp_home_food_vine);
    	
    	String miscExpence = context.getResources().getString(R.string.accounting_account_misc_exp);
        String homeGen = context.getResources().getString(R.string.exp_home_general);
        String electricity = context.getResources().getString(R.string.exp_home_electicity);
        String water = context.getResources().getString(R.string.exp_home_water);
        String gas = context.getResources().getString(R.string.exp_home_gas);
        String mortgage = context.getResources().getString(R.string.exp_home_mortgage);
        String interest = context.getResources().getString(R.string.exp_home_interest);
        String insurance = context.getResources().getString(R.string.exp_home_insurance);
        String tv = context.getResources().getString(R.string.exp_home_television);
        String phone = context.getResources().getString(R.string.exp_home_phone_internet);
        String cleaning = context.getResources().getString(R.string.exp_home_cleaning);
        String repairs = context.getResources().getString(R.string.exp_home_repairs);
        String houseGarden = context.getResources().getString(R.string.exp_home_house_garden);
        
        String personalClothing = context.getResources().getString(R.string.exp_home_personal_clothing);
        String personalItems = context.getResources().getString(R.string.exp_home_personal_items);
        String personalCosmetics = context.getResources().getString(R.string.exp_home_personal_cosmetics);
        String personalFitness = context.getResources().getString(R.string.exp_home_personal_fitnes);
        String personalEducation = context.getResources().getString(R.string.exp_home_personal_education);
    			
        String familyGeneral = context.getResources().getString(R.string.exp_home_family_general);
        String familyChildren = context.getResources().getString(R.string.exp_home_family_children);
        String familySchool = context.getResources().getString(R.string.exp_home_family_school);
        String familyGifts = context.getResources().getString(R.string.exp_home_family_gifts);
        String familyPocket = context.getResources().getString(R.string.exp_home_family_pocket);
        
        String healthInsurance = context.getResources().getString(R.string.exp_home_health_insurance);
        String healthDoctor = context.getResources().getString(R.string.exp_home_health_doctor);
        String healthMed = context.getResources().getString(R.string.exp_home_health_medications);
        
        String electrPurch = context.getResources().getString(R.string.exp_home_purchases_electr);
        String magPurch = context.getResources().getString(R.string.exp_home_purchases_mag);
        String purchItems = context.getResources().getString(R.string.exp_home_purchases_items);
        String purchSports = context.getResources().getString(R.string.exp_home_purchases_sports);
        String purchMisc = context.getResources().getString(R.string.exp_home_purchases_misc);
        
        String enterHolidays = context.getResources().getString(R.string.exp_home_enter_holidays);
        String enterTrips = context.getResources().getString(R.string.exp_home_enter_trips);
        String enterRest = context.getResources().getString(R.string.exp_home_enter_rest);
        String enterCinema = context.getResources().getString(R.string.exp_home_enter_cinema);
        
        String donGifts = context.getResources().getString(R.string.exp_home_donations_gift);
        String donDonations = context.getResources().getString(R.string.exp_home_donations_donations);
        
        String carFuel = context.getResources().getString(R.string.car_fuel);
        String carParking = context.getResources().getString(R.string.car_parking);
        String carInsurance = context.getResources().getString(R.string.car_insurance);
        String carLoan = context.getResources().getString(R.string.car_laon);
        String carLoanInterest = context.getResources().getString(R.string.car_laon_interest);
        String carReg = context.getResources().getString(R.string.car_registration);
        String carRepairs = context.getResources().getString(R.string.car_repairs);
        String carService = context.getResources().getString(R.string.car_services);
        
        String savingAccount = context.getResources().getString(R.string.accounting_savings_acc);
        String checkAccount = context.getResources().getString(R.string.accounting_check_acc);
        String creditCard = context.getResources().getString(R.string.accounting_master_card);
        
        AccountDataSource accountDataSource = new AccountDataSource(context);
        accountDataSource.open();
        
        // Bank and card accounts are plain five-argument writes with no parent, like the
        // miscellaneous expense 6-1100 below.
        accountDataSource.writeRecordNoBalance("1-1100", savingAccount, 
        		"Bank Account", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("1-1200", checkAccount, 
        		"Bank Account", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("2-1100", creditCard, 
        		"Credit Card", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-1100", miscExpence,
        		"Expense", "0.00", companyId);
        
        // Child numbers extend the parent's range: car accounts 6-25xx hang from 6-2500, food
        // 6-911x from 6-9110, home 6-912x and 6-913x from 6-9120, and likewise for each remaining
        // header.
        accountDataSource.writeRecordNoBalance("6-2502", carFuel, 
        		"Expense", "6-2500",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2504", carParking, 
        		"Expense", "6-2500",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2510", carInsurance, 
        		"Expense", "6-2500",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2530", carLoan, 
        		"Expense", "6-2500",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2540", carLoanInterest, 
        		"Expense", "6-2500",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2550", carReg, 
        		"Expense", "6-2500",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2560", carRepairs, 
        		"Expense", "6-2500",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2570", carService, 
        		"Expense", "6-2500",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9112", expFood1,
        		"Expense", "6-9110",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9114", expFood2, 
        		"Expense", "6-9110",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9116", expFood3, 
        		"Expense", "6-9110",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9118", expFood4, 
        		"Expense", "6-9110",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9121", homeGen, 
        		"Expense", "6-9120",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9122", electricity, 
        		"Expense", "6-9120",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9123", water, 
        		"Expense", "6-9120",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9124", gas, 
        		"Expense", "6-9120",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9125", mortgage, 
        		"Expense", "6-9120",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9126", interest, 
        		"Expense", "6-9120",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9127", insurance, 
        		"Expense", "6-9120",
        		"0.00", companyId);     
        
        accountDataSource.writeRecordNoBalance("6-9128", tv, 
        		"Expense", "6-9120",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9129", phone, 
        		"Expense", "6-9120",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9130", cleaning, 
        		"Expense", "6-9120",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9131", repairs, 
        		"Expense", "6-9120",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9132", houseGarden, 
        		"Expense", "6-9120",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9141", personalClothing, 
        		"Expense", "6-9140",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9142", personalItems, 
        		"Expense", "6-9140",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9143", personalCosmetics, 
        		"Expense", "6-9140",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9144", personalFitness, 
        		"Expense", "6-9140",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9145", personalEducation, 
        		"Expense", "6-9140",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9151", familyGeneral, 
        		"Expense", "6-9150",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9152", familyChildren, 
        		"Expense", "6-9150",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9152", familySchool, 
        		"Expense", "6-9150",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9154", familyGifts, 
        		"Expense", "6-9150",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9155", familyPocket, 
        		"Expense", "6-9150",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9162", healthInsurance, 
        		"Expense", "6-9160",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9164", healthDoctor, 
        		"Expense", "6-9160",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9166", healthMed, 
        		"Expense", "6-9160",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9171", electrPurch, 
        		"Expense", "6-9170",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9172", magPurch, 
        		"Expense", "6-9170",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9173", purchItems, 
        		"Expense", "6-9170",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9174", purchSports, 
        		"Expense", "6-9170",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9175", purchMisc, 
        		"Expense", "6-9170",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9182", enterHolidays, 
        		"Expense", "6-9180",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9184", enterTrips, 
        		"Expense", "6-9180",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9186", enterRest, 
        		"Expense", "6-9180",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9188", enterCinema, 
        		"Expense", "6-9180",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9192", donGifts, 
        		"Expense", "6-9190",
        		"0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-9194", donDonations, 
        		"Expense", "6-9190",
        		"0.00", companyId);
        
        accountDataSource.close();
    }
    
    
    /**
     * Writes the business expense headers for one company: office 6-2100, tools 6-2200, fees
     * 6-2400 and vehicle 6-2500, plus employees 6-2300 only when stateId is 1.
     * insertCompanyAccounts calls it only with stateId 1, while addPredefinedAccounts1 calls it
     * with 0.
     */
    public static void insertPredefinedAccountsSubtypes(Context context, 
    		String companyId, 
    		int stateId){
  
    	if (companyId == null || companyId.length() == 0){
			companyId = "1";
		}
    	
    	String expOffice = context.getResources().getString(R.string.exp_office);
    	String expTools = context.getResources().getString(R.string.exp_tools_mateials);
    	String expEmployers = context.getResources().getString(R.string.exp_employers);
    	String expFees = context.getResources().getString(R.string.exp_fees_charges);
    	String expAuto = context.getResources().getString(R.string.exp_auto);
    	
    	AccountDataSource accountDataSource = new AccountDataSource(context);
        accountDataSource.open();
        
        // Headers use the six-argument form with "Header" in the parent position and a zero
        // balance.
        accountDataSource.writeRecordNoBalance("6-2100", expOffice,
        		"Expense", "Header", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2200", expTools, 
        		"Expense", "Header", "0.00", companyId);
        
        // With any stateId other than 1 the employee header is skipped, so the caller gets four
        // headers instead of five.
        if (stateId == 1){
        	accountDataSource.writeRecordNoBalance("6-2300", expEmployers, 
        		"Expense", "Header", "0.00", companyId);
        }
        
        accountDataSource.writeRecordNoBalance("6-2400", expFees, 
        		"Expense", "Header", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2500", expAuto, 
        		"Expense", "Header","0.00", companyId);
        
        accountDataSource.close();
    }
    
    /**
     * Extended business header set used by insertCompanyAccountsB for stateId 1: the five headers
     * of insertPredefinedAccountsSubtypes, where 6-2300 again depends on stateId, plus 6-7100 and
     * the 6-26x0 headers for insurance, advertising, commissions, healthcare and loan interest
     * that insertCompanyAccountsB attaches children to.
     */
    public static void insertPredefinedAccountsSubtypesB(Context context, 
    		String companyId, 
    		int stateId){
    	
    	if (companyId == null || companyId.length() == 0){
			companyId = "1";
		}
    	
    	String expOffice = context.getResources().getString(R.string.exp_office);
    	String expTools = context.getResources().getString(R.string.exp_tools_mateials);
    	String expEmployers = context.getResources().getString(R.string.exp_employers);
    	String expFees = context.getResources().getString(R.string.exp_fees_charges);
    	String expAuto = context.getResources().getString(R.string.exp_auto);
    	String insurance = context.getResources().getString(R.string.exp_insurance);
    	String advertising = context.getResources().getString(R.string.advertising);
    	String other = context.getResources().getString(R.string.exp_other);
    	String prchOther = context.getResources().getString(R.string.prch_asset);
    	String commisions_fees = context.getResources().getString(R.string.commisions_fees);
    	String healthcare = context.getResources().getString(R.string.healthcare);
    	String interest_loan_h = context.getResources().getString(R.string.interest_loan_h);
    	
    	
    	AccountDataSource accountDataSource = new AccountDataSource(context);
        accountDataSource.open();
        
        accountDataSource.writeRecordNoBalance("6-2100", expOffice,
        		"Expense", "Header", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2200", expTools, 
        		"Expense", "Header", "0.00", companyId);
        
        if (stateId == 1){
        	accountDataSource.writeRecordNoBalance("6-2300", expEmployers,
        		"Expense", "Header", "0.00", companyId);
        }
        
        accountDataSource.writeRecordNoBalance("6-2400", expFees,
        		"Expense", "Header", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2500", expAuto,
        		"Expense", "Header", "0.00", companyId);
        
        // 6-7100 is the parent of the meals, travel, licences and education accounts written in
        // insertCompanyAccountsB.
        accountDataSource.writeRecordNoBalance("6-7100", other,
        		"Expense", "Header", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2610", insurance,
           		"Expense", "Header", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2620", advertising,
           		"Expense", "Header", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2640", commisions_fees,
           		"Expense", "Header", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2650", healthcare,
           		"Expense", "Header", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2660", interest_loan_h,
           		"Expense", "Header", "0.00", companyId);
        
        accountDataSource.close();
    }
    
    /**
     * Writes the business headers with stateId 0, then ten expense children under 6-2200, 6-2300,
     * 6-2400 and 6-2500. Every write here, headers included, uses company "1" whichever company is
     * current.
     */
    public static void addPredefinedAccounts1(Context context){
    	
    	insertPredefinedAccountsSubtypes(context,null, 0);
    	
    	AccountDataSource accountDataSource = new AccountDataSource(context);
        accountDataSource.open();
        String equity = context.getResources().getString(R.string.accounting_account_equity);
        String miscExpence = context.getResources().getString(R.string.accounting_account_misc_exp);
        String rentExpence = context.getResources().getString(R.string.accounting_account_rent_exp);
        String phoneExpence = context.getResources().getString(R.string.accounting_account_phone_exp);
        String carExpence = context.getResources().getString(R.string.accounting_account_car_exp);
        String electicityExpence = context.getResources().getString(R.string.accounting_account_elecricity_exp);
        String officeExpence = context.getResources().getString(R.string.accounting_account_office_exp);
        String serviceExpence = context.getResources().getString(R.string.accounting_account_service_exp);
        String empl_wages = context.getResources().getString(R.string.exp_empl);
        String empl_super = context.getResources().getString(R.string.exp_empl_super);
        String empl_staff = context.getResources().getString(R.string.exp_empl_staff);
        String empl_other = context.getResources().getString(R.string.exp_empl_other);
        String exp_insurance = context.getResources().getString(R.string.exp_insurance);
        String exp_materials = context.getResources().getString(R.string.exp_materials);
        String exp_tools = context.getResources().getString(R.string.exp_tools);
        String exp_sundry = context.getResources().getString(R.string.exp_sundry);
        String exp_millage = context.getResources().getString(R.string.exp_millage);
        String exp_rates = context.getResources().getString(R.string.exp_rates);
        
        accountDataSource.writeRecordNoBalance("6-2310", empl_wages,
        		"Expense", "6-2300", "0.00", "1");
        
        accountDataSource.writeRecordNoBalance("6-2320", empl_super,
        		"Expense", "6-2300", "0.00", "1");
        
        accountDataSource.writeRecordNoBalance("6-2330", empl_staff,
        		"Expense", "6-2300", "0.00", "1");
        
        accountDataSource.writeRecordNoBalance("6-2340", empl_other,
        		"Expense", "6-2300", "0.00", "1");
        
        accountDataSource.writeRecordNoBalance("6-2420", exp_insurance,
        		"Expense", "6-2400", "0.00", "1");
        
        accountDataSource.writeRecordNoBalance("6-2210", exp_materials,
        		"Expense", "6-2200", "0.00", "1");
        
        accountDataSource.writeRecordNoBalance("6-2220", exp_tools,
        		"Expense", "6-2200", "0.00", "1");
        
        accountDataSource.writeRecordNoBalance("6-2230", exp_sundry,
        		"Expense", "6-2200", "0.00", "1");
        
        accountDataSource.writeRecordNoBalance("6-2510", exp_millage,
        		"Expense", "6-2500", "0.00", "1");
        
        accountDataSource.writeRecordNoBalance("6-2430", exp_rates,
        		"Expense", "6-2400", "0.00", "1");
        
        accountDataSource.close();
    }

    
    /**
     * Writes the balance-sheet, interest, depreciation, discount and temporary-income accounts for
     * company 1. initialDBUpdate calls it on every upgrade pass, after
     * createDefaultCompanyInitial.
     */
    public static void addPredefinedAccounts(Context context){
        
        AccountDataSource accountDataSource = new AccountDataSource(context);
        accountDataSource.open();
        String trade_receive = context.getResources().getString(R.string.accounting_trade_receive);
        String trade_paid = context.getResources().getString(R.string.accounting_trade_paid);
        String owners_drawings = context.getResources().getString(R.string.accounting_owner_drwawing);
        String owners_capital = context.getResources().getString(R.string.accounting_owner_capital);
        String stock_on_hand = context.getResources().getString(R.string.accounting_stock_on_hand);
        String emp_ben = context.getResources().getString(R.string.account_employee_benefits_exp);
        String sales_fee = context.getResources().getString(R.string.sales_fee);
        String interestPaid = context.getResources().getString(R.string.accounting_interest_paid);
        String interestRecievd = context.getResources().getString(R.string.accounting_interest_received);
        String depriciExp = context.getResources().getString(R.string.accounting_depreciation_expense);
        String accDepriciation = context.getResources().getString(R.string.accounting_accumulated_depreciation);
        
        // The localized owner-drawings name is stored in the shared AccountingUtils field first,
        // and the 3-1200 account below takes its name from that field, so the two hold the same
        // text. Each method here that writes 3-1200 makes the same assignment before doing so.
        AccountingUtils.OWNERS_DRAWING_MAME = owners_drawings;
        
        accountDataSource.writeRecordNoBalance("1-1500", trade_receive, 
        		"Asset", "0.00", "1");
        
        accountDataSource.writeRecordNoBalance("2-1500", trade_paid, 
        		"Liability", "0.00", "1");
        
        accountDataSource.writeRecordNoBalance("3-1200", AccountingUtils.OWNERS_DRAWING_MAME,
        		"Equity", "0.00", "1");
        
        accountDataSource.writeRecordNoBalance("3-8000", owners_capital, 
        		"Equity", "0.00", "1");
        
        accountDataSource.writeRecordNoBalance("4-7000", sales_fee, 
        		"Income", "0.00", "1");
        
        accountDataSource.writeRecordNoBalance("1-1400", stock_on_hand, 
        		"Asset", "0.00", "1");
        
        accountDataSource.writeRecordNoBalance("6-6000", interestPaid,
        		"Expense", "0.00", "1");
        
        accountDataSource.writeRecordNoBalance("4-6000", interestRecievd, 
        		"Income", "0.00", "1");
        
        accountDataSource.writeRecordNoBalance("6-7000", depriciExp, 
        		"Expense", "0.00", "1");
        
        accountDataSource.writeRecordNoBalance("1-9000", accDepriciation,
        		"Asset", "0.00", "1");
        
        String retainedEarnings = context.getResources().getString(R.string.ifrs_retained_earnings);
        String displayValuesA = context.getResources().getString(R.string.ifrs_temporary_income);
        
        // 4-9000 holds the temporary-income caption; each method here that writes retained
        // earnings also writes this account.
        accountDataSource.writeRecordNoBalance("4-9000", displayValuesA, 
        		"Income", "0.00", "1");
        
        accountDataSource.writeRecordNoBalance("3-8000", retainedEarnings, 
        		"Equity", "0.00", "1");
        
        String accVendorDiscounts = context.getResources().getString(R.string.accounting_vendor_discounts);
        String accFreightPaid = context.getResources().getString(R.string.accounting_freight_paid);
        
        accountDataSource.writeRecordNoBalance("4-4000", accVendorDiscounts, 
        		"Income", "0.00", "1");
        
        accountDataSource.close();
    }
    
    /**
     * Writes one top-level account per class, numbered with the class digit and four zeros and
     * named by the AccountNew type constants, from 1-0000 asset to 6-0000 expense. These digits
     * are the class prefixes every other account number in this class uses.
     */
    public static void insertAccountHeaders(Context context){
    	 AccountDataSource accountDataSource = new AccountDataSource(context);
         accountDataSource.open();
         
         accountDataSource.writeRecordNoBalance("1-0000", 
         		AccountNew.TYPE_ASSET, "Asset", "0.00", "1");
         
         accountDataSource.writeRecordNoBalance("2-0000", 
         		AccountNew.TYPE_LIABILITY, "Liability", "0.00", "1");
         
         accountDataSource.writeRecordNoBalance("3-0000", 
         		AccountNew.TYPE_EQUITY, "Equity", "0.00", "1");
         
         accountDataSource.writeRecordNoBalance("4-0000", 
         		AccountNew.TYPE_INCOME, "Income", "0.00", "1");
         
         accountDataSource.writeRecordNoBalance("5-0000", 
         		AccountNew.TYPE_COS, "Cost of Sale", "0.00", "1");
         
         accountDataSource.writeRecordNoBalance("6-0000", 
         		AccountNew.TYPE_EXPENSE, "Expense", "0.00", "1");
         
         accountDataSource.close();
    }
    
    /**
     * Writes the per-company settings DOC_NU_SEPARATE and ACCOUNTING_TYPE, both "1", for
     * companyId, and resets the CompanySettings singleton only after both writes and the close.
     */
    public static void initializeCompany(Context context, String companyId){
    	SettingsDataSource settingsDataSource = new SettingsDataSource(context);
		settingsDataSource.open();
		settingsDataSource.writeRecord("DOC_NU_SEPARATE", "1", companyId);
		settingsDataSource.writeRecord("ACCOUNTING_TYPE", "1", companyId);
		settingsDataSource.close();
		CompanySettings.resetInstance(context);
    }
    
    /**
     * Writes D_PURCHASE_ORDER as "1" only when the licence check returns 2 or 200; any other
     * result changes nothing. The write takes no company argument, so companyId does not reach it.
     */
    public static void initializeCompanyPlan(Context context, String companyId){
    	
    	int res = LicenseUtils.isLimitedFunctionalityFree(context);
    	
    	if (res == 2 || res == 200){
    		SettingsDataSource settingsDataSource = new SettingsDataSource(context);
    		settingsDataSource.open();
    		settingsDataSource.writeRecord("D_PURCHASE_ORDER", "1");
    		settingsDataSource.close();
    		
    	} 
    }
    
    /**
     * Writes the full account set for one company. stateId 1 first writes the business headers and
     * then attaches employee, office, tools, fees and vehicle expenses to them; any other stateId
     * writes the same expense names as plain accounts with no parent. A null or empty companyId
     * becomes "1".
     */
    public static void insertCompanyAccounts(Context context, 
    		String companyId, 
    		int stateId){
    	
        if (companyId == null || companyId.length() == 0){
			companyId = "1";
		}
        
        // The headers come before the stateId 1 branch below, whose accounts name 6-2100, 6-2200,
        // 6-2300, 6-2400 and 6-2500 as parents.
        if (stateId == 1){
        	insertPredefinedAccountsSubtypes(context,companyId, stateId);
        }
    	
    	AccountDataSource accountDataSource = new AccountDataSource(context);
        accountDataSource.open();
        String equity = context.getResources().getString(R.string.accounting_account_equity);
        String miscExpence = context.getResources().getString(R.string.accounting_account_misc_exp);
        String rentExpence = context.getResources().getString(R.string.accounting_account_rent_exp);
        String phoneExpence = context.getResources().getString(R.string.accounting_account_phone_exp);
        String carExpence = context.getResources().getString(R.string.accounting_account_car_exp);
        String electicityExpence = context.getResources().getString(R.string.accounting_account_elecricity_exp);
        String officeExpence = context.getResources().getString(R.string.accounting_account_office_exp);
        String serviceExpence = context.getResources().getString(R.string.accounting_account_service_exp);
        
        String empl_wages = context.getResources().getString(R.string.exp_empl);
        String empl_super = context.getResources().getString(R.string.exp_empl_super);
        String empl_staff = context.getResources().getString(R.string.exp_empl_staff);
        String empl_other = context.getResources().getString(R.string.exp_empl_other);
        String exp_insurance = context.getResources().getString(R.string.exp_insurance);
        String exp_materials = context.getResources().getString(R.string.exp_materials);
        String exp_tools = context.getResources().getString(R.string.exp_tools);
        String exp_sundry = context.getResources().getString(R.string.exp_sundry);
        String exp_millage = context.getResources().getString(R.string.exp_millage);
        String exp_rates = context.getResources().getString(R.string.exp_rates);
        
        String costsExp = context.getResources().getString(R.string.accounting_costs_exp);
        String saleDisc = context.getResources().getString(R.string.accounting_sale_disc);
        String stockPurch = context.getResources().getString(R.string.accounting_stock_purch);
        String sales = context.getResources().getString(R.string.accounting_sales);
        String freight = context.getResources().getString(R.string.accounting_freight);
        String otherIncome = context.getResources().getString(R.string.accounting_other_income);
        String taxPaid = context.getResources().getString(R.string.accounting_tax_paid);
        String taxCollected = context.getResources().getString(R.string.accounting_tax_collected);
        
        String trade_receive = context.getResources().getString(R.string.accounting_trade_receive);
        String trade_paid = context.getResources().getString(R.string.accounting_trade_paid);
        String owners_drawings = context.getResources().getString(R.string.accounting_owner_drwawing);
        String owners_capital = context.getResources().getString(R.string.accounting_owner_capital);
        String stock_on_hand = context.getResources().getString(R.string.accounting_stock_on_hand);
        
        String sales_fee = context.getResources().getString(R.string.sales_fee);
        
        String savingAccount = context.getResources().getString(R.string.accounting_savings_acc);
        String checkAccount = context.getResources().getString(R.string.accounting_check_acc);
        String creditCard = context.getResources().getString(R.string.accounting_master_card);
        
        String interestPaid = context.getResources().getString(R.string.accounting_interest_paid);
        String interestRecievd = context.getResources().getString(R.string.accounting_interest_received);

        String depriciExp = context.getResources().getString(R.string.accounting_depreciation_expense);
        String accDepriciation = context.getResources().getString(R.string.accounting_accumulated_depreciation);
        String emp_ben = context.getResources().getString(R.string.account_employee_benefits_exp);
        
        String accVendorDiscounts = context.getResources().getString(R.string.accounting_vendor_discounts);
        String accFreightPaid = context.getResources().getString(R.string.accounting_freight_paid);
        String gstPaid = context.getResources().getString(R.string.accounting_gst);
        String gstCollected = context.getResources().getString(R.string.accounting_vat);
        
        // Bank, card, equity, miscellaneous, depreciation and interest-paid accounts are written
        // the same way whatever stateId is.
        accountDataSource.writeRecordNoBalance("1-1100",savingAccount, 
        		"Bank Account","0.00", companyId);
        accountDataSource.writeRecordNoBalance("1-1200", checkAccount, 
        		"Bank Account","0.00", companyId);
        accountDataSource.writeRecordNoBalance("2-1100", creditCard, 
        		"Credit Card","0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("3-1100", equity,
        		"Equity", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-1100", miscExpence, 
        		"Expense","0.00", companyId);
    	
        accountDataSource.writeRecordNoBalance("6-7000", depriciExp,
        		"Expense", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-6000", interestPaid, 
        		"Expense", "0.00", companyId);
        
        // With stateId 1 sixteen expenses are attached to headers, rent, phone, electricity and
        // office going to 6-2100 and car to 6-2500; otherwise only the six 6-11x0 expenses are
        // written, with no parent.
        if (stateId == 1){
        	
        	accountDataSource.writeRecordNoBalance("6-2310", empl_wages,
            		"Expense", "6-2300", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2320", empl_super,
            		"Expense", "6-2300", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2330", empl_staff,
            		"Expense", "6-2300", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2340", empl_other,
            		"Expense", "6-2300", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2510", exp_millage,
            		"Expense", "6-2500", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2420", exp_insurance,
            		"Expense", "6-2400", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2210", exp_materials,
            		"Expense", "6-2200", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2220", exp_tools,
            		"Expense", "6-2200", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2230", exp_sundry,
            		"Expense", "6-2200", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2430", exp_rates,
            		"Expense", "6-2400", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-1110", rentExpence, 
            		"Expense", "6-2100","0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-1120", phoneExpence, 
            		"Expense", "6-2100","0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-1130", carExpence, 
            		"Expense", "6-2500","0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-1140", electicityExpence, 
            		"Expense", "6-2100","0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-1150", officeExpence, 
            		"Expense", "6-2100","0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-1160", serviceExpence, 
            		"Expense", "6-2400","0.00", companyId);
            
        } else {
            accountDataSource.writeRecordNoBalance("6-1110", rentExpence,
            		"Expense","0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-1120", phoneExpence,
            		"Expense","0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-1130", carExpence, 
            		"Expense","0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-1140", electicityExpence, 
            		"Expense","0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-1150", officeExpence, 
            		"Expense","0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-1160", serviceExpence, 
            		"Expense","0.00", companyId);
        }
        
        accountDataSource.writeRecordNoBalance("4-4000", accVendorDiscounts, 
        		"Income", "0.00", companyId);
        
        // Cost-of-sale accounts use the 5- prefix; the sales, freight and other-income accounts
        // that follow use the 4- prefix.
        accountDataSource.writeRecordNoBalance("5-1100", costsExp, 
        		"Cost of Sale","0.00", companyId);

        accountDataSource.writeRecordNoBalance("5-1110", saleDisc, 
        		"Cost of Sale","0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("5-1120", stockPurch,
        		"Cost of Sale","0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("4-1000", sales, 
        		"Income","0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("4-3000", freight, 
        		"Income", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("4-7000", otherIncome,
        		"Income", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("1-1700", taxPaid, 
        		"Asset","0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("2-1110", taxCollected, 
        		"Liability","0.00", companyId);
        
        AccountingUtils.OWNERS_DRAWING_MAME = owners_drawings;
        
        accountDataSource.writeRecordNoBalance("1-1500", trade_receive, 
        		"Asset", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("2-1500", trade_paid, 
        		"Liability", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("3-1200", AccountingUtils.OWNERS_DRAWING_MAME, 
        		"Equity", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("3-8000", owners_capital, 
        		"Equity", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("4-7000", sales_fee,
        		"Income", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("1-1400", stock_on_hand,
        		"Asset", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("4-6000", interestRecievd,
        		"Income", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("1-9000", accDepriciation, 
        		"Asset", "0.00", companyId);
        
        String retainedEarnings = context.getResources().getString(R.string.ifrs_retained_earnings);
        String displayValuesTran = context.getResources().getString(R.string.ifrs_temporary_income);
        
        accountDataSource.writeRecordNoBalance("4-9000", displayValuesTran, 
        		"Income", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("3-8000", retainedEarnings, 
        		"Equity", "0.00", companyId);
        
        accountDataSource.close();
    }
    
    /**
     * Chooses the chart by stateId: 3 writes the household set and 2 the IFRS set plus basic
     * expenses, and both return at once. Any other value writes the shared accounts, then for 1
     * the extended business headers and their children, otherwise nine plain expense accounts in
     * all. The early returns come before companyId is defaulted, but each method they call
     * defaults its own copy.
     */
    public static void insertCompanyAccountsB(Context context, 
    		String companyId, 
    		int stateId){
    	
    	if (stateId == 3){
    		insertPredefinedAccountsHome(context, companyId);
    		return;
    	}
    	
    	if (stateId == 2){
    		insertPredefinedAccountsIFRS(context, companyId);
    		insertExpensesBasic(context, companyId);
    		return;
    	}
    	
        if (companyId == null || companyId.length() == 0){
			companyId = "1";
		}
       
        // The shared accounts go in first so that the bank, equity, income and tax numbers exist
        // whichever branch follows.
        addPredefinedMiscAccounts(context, companyId);
        
        if (stateId == 1){
        	insertPredefinedAccountsSubtypesB(context,companyId, stateId);
        }
    	
    	AccountDataSource accountDataSource = new AccountDataSource(context);
        accountDataSource.open();
        String miscExpence = context.getResources().getString(R.string.accounting_account_misc_exp);
        String rentExpence = context.getResources().getString(R.string.accounting_account_rent_exp);
        String phoneExpence = context.getResources().getString(R.string.accounting_account_phone_exp);
        String carExpence = context.getResources().getString(R.string.accounting_account_car_exp);
        String electicityExpence = context.getResources().getString(R.string.accounting_account_elecricity_exp);
        String officeExpence = context.getResources().getString(R.string.accounting_account_office_exp);
        String serviceExpence = context.getResources().getString(R.string.accounting_account_service_exp);
        
        String empl_wages = context.getResources().getString(R.string.exp_empl);
        String empl_super = context.getResources().getString(R.string.exp_empl_super);
        String empl_staff = context.getResources().getString(R.string.exp_empl_staff);
        String empl_other = context.getResources().getString(R.string.exp_empl_other);
        String exp_insurance = context.getResources().getString(R.string.exp_insurance);
        String exp_materials = context.getResources().getString(R.string.exp_materials);
        String exp_tools = context.getResources().getString(R.string.exp_tools);
        String exp_sundry = context.getResources().getString(R.string.exp_sundry);
        String exp_rates = context.getResources().getString(R.string.exp_rates);
        
        
        String advertising_gen = context.getResources().getString(R.string.advertising_gen);
        String advertising_list = context.getResources().getString(R.string.advertising_list);
        
        String prchOther1 = context.getResources().getString(R.string.prch_asset_computer);
        String prchOther2 = context.getResources().getString(R.string.prch_asset_office_eq);
        String prchOther3 = context.getResources().getString(R.string.prch_asset_office_phone_video);
        String prchOther4 = context.getResources().getString(R.string.prch_asset_office_furniture);
        String prchOther5 = context.getResources().getString(R.string.prch_asset_other);
        
        String car_fuel = context.getResources().getString(R.string.car_fuel);
        String car_parking = context.getResources().getString(R.string.car_parking);
    	String car_insurance = context.getResources().getString(R.string.car_insurance);
    	String car_lease = context.getResources().getString(R.string.car_lease);
    	String car_loan = context.getResources().getString(R.string.car_laon);
    	String car_loan_interest = context.getResources().getString(R.string.car_laon_interest);
    	String car_registration = context.getResources().getString(R.string.car_registration);
    	String car_repairs = context.getResources().getString(R.string.car_repairs);
    	String car_services = context.getResources().getString(R.string.car_services);
    	
        String commisions_fees = context.getResources().getString(R.string.commisions_fees_other);
        String commisions_fees_transaction = context.getResources().getString(R.string.commisions_fees_transaction);
        String commisions_fees_referral = context.getResources().getString(R.string.commisions_fees_referral);
        String contract_labor = context.getResources().getString(R.string.contract_labor);
        String healthcare_h = context.getResources().getString(R.string.exp_home_health_insurance);
        
        String home_office_other = context.getResources().getString(R.string.home_office_other);
        String home_office_rental = context.getResources().getString(R.string.home_office_rental);
        String home_office_mortgage = context.getResources().getString(R.string.home_office_mortgage);
        String home_office_property_tax = context.getResources().getString(R.string.home_office_property_tax);
        String home_office_rent = context.getResources().getString(R.string.home_office_rent);
        String home_office_repairs = context.getResources().getString(R.string.home_office_repairs);
        String home_office_utilities = context.getResources().getString(R.string.exp_utilities);
        
        String insurance_bus = context.getResources().getString(R.string.insurance_bus);
        String insurance_other = context.getResources().getString(R.string.insurance_other);
        String interest_loan = context.getResources().getString(R.string.interest_loan);
        String interest_loan_1 = context.getResources().getString(R.string.interest_loan_int);
        String interest_cc = context.getResources().getString(R.string.interest_cc);
        String interest_mortgage = context.getResources().getString(R.string.interest_mortgage);
        String interest_mortgage_int = context.getResources().getString(R.string.interest_mortgage_int);
        String interestPaidGeneral = context.getResources().getString(R.string.accounting_interest_paid_general);
        
        String legal_prof_services = context.getResources().getString(R.string.legal_prof_services);
        String accounting_services = context.getResources().getString(R.string.accounting_services);
        
        String meals_enter = context.getResources().getString(R.string.meals_enter);
        String office_expenses = context.getResources().getString(R.string.office_expenses);
        String office_expenses_ship = context.getResources().getString(R.string.office_expenses_ship);
        String business_other = context.getResources().getString(R.string.business_other);
        String business_other_uniform = context.getResources().getString(R.string.business_other_uniform);
        String taxes_licences = context.getResources().getString(R.string.taxes_licences);
        String personal_education = context.getResources().getString(R.string.exp_home_personal_education);
        
        String tools_computer = context.getResources().getString(R.string.tools_equipment_computer);
        String tools_phone_video = context.getResources().getString(R.string.tools_equipment_phone_video);
        String tools_furniture = context.getResources().getString(R.string.tools_equipment_furniture);
        String tools_other = context.getResources().getString(R.string.tools_equipment_other);
        String tools_low_cost = context.getResources().getString(R.string.low_cost_purchase);
        String travel = context.getResources().getString(R.string.exp_travel);
        String equip_lease = context.getResources().getString(R.string.exp_equp_lease);
        String outside_lease = context.getResources().getString(R.string.exp_rent_lease);
        String supplies = context.getResources().getString(R.string.exp_supplies);
        
        String interestPaid = context.getResources().getString(R.string.accounting_interest_paid);
        String depriciExp = context.getResources().getString(R.string.accounting_depreciation_expense);
        String emp_ben = context.getResources().getString(R.string.account_employee_benefits_exp);
        
        String accVendorDiscounts = context.getResources().getString(R.string.accounting_vendor_discounts);
        String accFreightPaid = context.getResources().getString(R.string.accounting_freight_paid);
        
        
        // Miscellaneous and depreciation expenses are written in both branches; everything after
        // depends on stateId.
        accountDataSource.writeRecordNoBalance("6-1100", miscExpence, 
        		"Expense","0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-7000", depriciExp,
        		"Expense", "0.00", companyId);
        
        // In the stateId 1 branch every account names a parent written by
        // insertPredefinedAccountsSubtypesB, such as 6-2620 for advertising or 6-2660 for loan,
        // card and mortgage interest.
        if (stateId == 1){
        	
        	accountDataSource.writeRecordNoBalance("6-2310", empl_wages,
            		"Expense", "6-2300", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2320", empl_super,
            		"Expense", "6-2300", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2330", empl_staff,
            		"Expense", "6-2300", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2340", empl_other,
            		"Expense", "6-2300", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-1110", rentExpence, 
            		"Expense", "6-2100", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-1120", phoneExpence, 
            		"Expense", "6-2100", "0.00", companyId);
     
            accountDataSource.writeRecordNoBalance("6-1150", officeExpence, 
            		"Expense", "6-2100", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-1160", serviceExpence, 
            		"Expense", "6-2400", "0.00", companyId);
   
            accountDataSource.writeRecordNoBalance("6-2621", advertising_gen, 
            		"Expense", "6-2620", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2625", advertising_list, 
            		"Expense", "6-2620", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-1130", carExpence, 
            		"Expense", "6-2500", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2502", car_fuel, 
            		"Expense", "6-2500", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2504", car_parking, 
            		"Expense", "6-2500", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2510", car_insurance, 
            		"Expense", "6-2500", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2520", car_lease, 
            		"Expense", "6-2500", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2530", car_loan, 
            		"Expense", "6-2500", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2540", car_loan_interest, 
            		"Expense", "6-2500", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2550", car_registration, 
            		"Expense", "6-2500", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2560", car_repairs, 
            		"Expense", "6-2500", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2570", car_services, 
            		"Expense", "6-2500", "0.00", companyId);
            
            // Commission children use 6-2642, 6-2644 and 6-2646 below the 6-2640 header.
            accountDataSource.writeRecordNoBalance("6-2642", 
            		commisions_fees, 
            		"Expense", "6-2640", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2644", 
            		commisions_fees_transaction, 
            		"Expense", "6-2640", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2646", 
            		commisions_fees_referral, 
            		"Expense", "6-2640", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2450", contract_labor, 
            		"Expense", "6-2400", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2112", 
            		home_office_other, 
            		"Expense", "6-2100", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2114", 
            		home_office_rental, 
            		"Expense", "6-2100", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2116", 
            		home_office_mortgage, 
            		"Expense", "6-2100", "0.00", companyId);
            
            // Home-office accounts take 6-211x numbers under the office header 6-2100.
            accountDataSource.writeRecordNoBalance("6-2110", 
            		home_office_property_tax, 
            		"Expense", "6-2100", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2112", 
            		home_office_rent, 
            		"Expense", "6-2100", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2114", 
            		home_office_repairs, 
            		"Expense", "6-2100", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2116", 
            		home_office_utilities, 
            		"Expense", "6-2100", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2132", 
            		office_expenses, 
            		"Expense", "6-2100", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2134", 
            		office_expenses_ship, 
            		"Expense", "6-2100", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2136", 
            		supplies, "Expense", "6-2100", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2612", 
            		insurance_bus, 
            		"Expense", "6-2610", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2614", 
            		insurance_other, 
            		"Expense", "6-2610", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2663", 
            		interest_loan, 
            		"Expense", "6-2660", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2664", 
            		interest_loan_1, 
            		"Expense", "6-2660", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2665", 
            		interest_cc, 
            		"Expense", "6-2660", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2666", 
            		interest_mortgage, 
            		"Expense", "6-2660", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2667", 
            		interest_mortgage_int, 
            		"Expense", "6-2660", "0.00", companyId);
            
            // The general interest-paid account keeps number 6-6000 but sits under the
            // loan-interest header 6-2660 in this layout; the other branch writes 6-6000 with no
            // parent.
            accountDataSource.writeRecordNoBalance("6-6000", interestPaidGeneral, 
            		"Expense", "6-2660","0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2410", legal_prof_services, 
            		"Expense", "6-2400", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2412", accounting_services, 
            		"Expense", "6-2400", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2652", healthcare_h, 
            		"Expense", "6-2650", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-1110", 
            		business_other, 
            		"Expense", "6-2612", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-1110", 
            		business_other_uniform, 
            		"Expense", "6-2614", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2211", 
            		exp_materials, 
            		"Expense", "6-2200", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2215", 
            		exp_tools, 
            		"Expense", "6-2200", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2230", exp_sundry,
            		"Expense", "6-2200", "0.00", companyId);
            
            // Computer, phone and video, and furniture use the seven-argument overload, which
            // carries the low-cost-purchase caption as an extra argument before the balance.
            accountDataSource.writeRecordNoBalance("6-2212", 
            		tools_computer, 
            		"Expense", "6-2200", tools_low_cost, "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2216", 
            		tools_phone_video, 
            		"Expense", "6-2200",tools_low_cost, "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2218", 
            		tools_furniture, 
            		"Expense", "6-2200",tools_low_cost, "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2210", 
            		tools_other, 
            		"Expense", "6-2200", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-2220", 
            		equip_lease, 
            		"Expense", "6-2200", "0.00", companyId);
            
            // Meals, travel, licences and education are the children of the header 6-7100.
            accountDataSource.writeRecordNoBalance("6-7110", 
            		meals_enter, 
            		"Expense", "6-7100", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-7115", 
            		travel, 
            		"Expense", "6-7100", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-7150", 
            		taxes_licences, 
            		"Expense", "6-7100", "0.00", companyId);
            
            accountDataSource.writeRecordNoBalance("6-7120", 
            		personal_education, "Expense", "6-7100", "0.00", companyId);
        
        } else {
        	
        	// Without stateId 1, interest paid and the six 6-11x0 expenses are written with no
        	// parent, as insertExpensesBasic does.
        	accountDataSource.writeRecordNoBalance("6-6000", interestPaid, 
        			"Expense", "0.00", companyId);
        	
        	accountDataSource.writeRecordNoBalance("6-1110", rentExpence,
        			"Expense","0.00", companyId);
        	
        	accountDataSource.writeRecordNoBalance("6-1120", phoneExpence,
        			"Expense", "0.00", companyId);
        	
        	accountDataSource.writeRecordNoBalance("6-1130", carExpence, 
        			"Expense", "0.00", companyId);
        	
        	accountDataSource.writeRecordNoBalance("6-1140", electicityExpence, 
        			"Expense", "0.00", companyId);
        	
        	accountDataSource.writeRecordNoBalance("6-1150", officeExpence, 
        			"Expense", "0.00", companyId);
        	
        	accountDataSource.writeRecordNoBalance("6-1160", serviceExpence, 
        			"Expense", "0.00", companyId);
        }
        accountDataSource.close();
    }
    
    /**
     * Writes nine plain expense accounts for one company: miscellaneous, depreciation, interest
     * paid and the six rent-through-service expenses, none with a parent. insertCompanyAccountsB
     * uses it to give the IFRS layout its expenses. A null or empty companyId becomes "1".
     */
    public static void insertExpensesBasic(Context context, String companyId){
    	
    	if (companyId == null || companyId.length() == 0){
			companyId = "1";
		}
    	
    	AccountDataSource accountDataSource = new AccountDataSource(context);
        accountDataSource.open();
        String miscExpence = context.getResources().getString(R.string.accounting_account_misc_exp);
        String rentExpence = context.getResources().getString(R.string.accounting_account_rent_exp);
        String phoneExpence = context.getResources().getString(R.string.accounting_account_phone_exp);
        String carExpence = context.getResources().getString(R.string.accounting_account_car_exp);
        String electicityExpence = context.getResources().getString(R.string.accounting_account_elecricity_exp);
        String officeExpence = context.getResources().getString(R.string.accounting_account_office_exp);
        String serviceExpence = context.getResources().getString(R.string.accounting_account_service_exp);
        
        String interestPaid = context.getResources().getString(R.string.accounting_interest_paid);
        String depriciExp = context.getResources().getString(R.string.accounting_depreciation_expense);
        
        accountDataSource.writeRecordNoBalance("6-1100", miscExpence, 
        		"Expense","0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-7000", depriciExp, 
        		"Expense", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-6000", interestPaid,
        		"Expense", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-1110", rentExpence,
        		"Expense","0.00", companyId);
        accountDataSource.writeRecordNoBalance("6-1120", phoneExpence, 
        		"Expense","0.00", companyId);
        accountDataSource.writeRecordNoBalance("6-1130", carExpence, 
        		"Expense","0.00", companyId);
        accountDataSource.writeRecordNoBalance("6-1140", electicityExpence, 
        		"Expense","0.00", companyId);
        accountDataSource.writeRecordNoBalance("6-1150", officeExpence, 
        		"Expense","0.00", companyId);
        accountDataSource.writeRecordNoBalance("6-1160", serviceExpence, 
        		"Expense","0.00", companyId);
         
        accountDataSource.close();
    }
    
    /**
     * Writes the accounts that the business and household layouts share: bank and card, equity and
     * drawings, sales, freight and other income, discounts, cost of sale, tax paid and collected,
     * receivables and payables, stock on hand, interest received, accumulated depreciation,
     * temporary income and retained earnings. It writes no expense accounts; its callers add
     * those.
     */
    public static void addPredefinedMiscAccounts(Context context, String companyId){
    	
    	if (companyId == null || companyId.length() == 0){
			companyId = "1";
		}
        
        AccountDataSource accountDataSource = new AccountDataSource(context);
        accountDataSource.open();
        String equity = context.getResources().getString(R.string.accounting_account_equity);
        String costsExp = context.getResources().getString(R.string.accounting_costs_exp);
        String saleDisc = context.getResources().getString(R.string.accounting_sale_disc);
        String stockPurch = context.getResources().getString(R.string.accounting_stock_purch);
        String sales = context.getResources().getString(R.string.accounting_sales);
        String freight = context.getResources().getString(R.string.accounting_freight);
        String otherIncome = context.getResources().getString(R.string.accounting_other_income);
        String taxPaid = context.getResources().getString(R.string.accounting_tax_paid);
        String taxCollected = context.getResources().getString(R.string.accounting_tax_collected);
        
        String trade_receive = context.getResources().getString(R.string.accounting_trade_receive);
        String trade_paid = context.getResources().getString(R.string.accounting_trade_paid);
        String owners_drawings = context.getResources().getString(R.string.accounting_owner_drwawing);
        String owners_capital = context.getResources().getString(R.string.accounting_owner_capital);
        String stock_on_hand = context.getResources().getString(R.string.accounting_stock_on_hand);
        
        String sales_fee = context.getResources().getString(R.string.sales_fee);
        
        String savingAccount = context.getResources().getString(R.string.accounting_savings_acc);
        String checkAccount = context.getResources().getString(R.string.accounting_check_acc);
        String creditCard = context.getResources().getString(R.string.accounting_master_card);
        
        String interestRecievd = context.getResources().getString(R.string.accounting_interest_received);

        String accDepriciation = context.getResources().getString(R.string.accounting_accumulated_depreciation);
        
        String accVendorDiscounts = context.getResources().getString(R.string.accounting_vendor_discounts);
        String accFreightPaid = context.getResources().getString(R.string.accounting_freight_paid);
        
        String gstPaid = context.getResources().getString(R.string.accounting_gst);
        String gstCollected = context.getResources().getString(R.string.accounting_vat);
        
        accountDataSource.writeRecordNoBalance("1-1100",savingAccount, 
        		"Bank Account","0.00", companyId);
        accountDataSource.writeRecordNoBalance("1-1200", checkAccount,
        		"Bank Account","0.00", companyId);
        accountDataSource.writeRecordNoBalance("2-1100", creditCard, 
        		"Credit Card","0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("3-1100", equity, 
        		"Equity", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("4-4000", accVendorDiscounts,
        		"Income", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("5-1100", costsExp, 
        		"Cost of Sale","0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("5-1110", saleDisc,
        		"Cost of Sale","0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("5-1120", stockPurch, 
        		"Cost of Sale","0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("4-1000", sales, 
        		"Income","0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("4-3000", freight, 
        		"Income", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("4-7000", otherIncome,
        		"Income", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("1-1700", taxPaid, 
        		"Asset","0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("2-1110", taxCollected, 
        		"Liability","0.00", companyId);
    	
    	AccountingUtils.OWNERS_DRAWING_MAME = owners_drawings;
        
        accountDataSource.writeRecordNoBalance("1-1500", trade_receive,
        		"Asset", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("2-1500", trade_paid, 
        		"Liability", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("3-1200", AccountingUtils.OWNERS_DRAWING_MAME, 
        		"Equity", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("3-8000", owners_capital, 
        		"Equity", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("4-7000", sales_fee, 
        		"Income", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("1-1400", stock_on_hand, 
        		"Asset", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("4-6000", interestRecievd, 
        		"Income", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("1-9000", accDepriciation,
        		"Asset", "0.00", companyId);
        
        String retainedEarnings = context.getResources().getString(R.string.ifrs_retained_earnings);
        String displayValuesTran = context.getResources().getString(R.string.ifrs_temporary_income);
        
        accountDataSource.writeRecordNoBalance("4-9000", 
        		displayValuesTran, "Income", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("3-8000", 
        		retainedEarnings, "Equity", "0.00", companyId);
        
        accountDataSource.close();
    }
    
    /**
     * IFRS form of the shared accounts for one company. The IFRS headers are written first because
     * the bank, card, asset and liability accounts here name one of them as parent, such as 1-1001
     * for the bank accounts; cost-of-sale, equity and income accounts have no parent.
     */
    public static void insertPredefinedAccountsIFRS(Context context, String companyId){
    	
    	 if (companyId == null || companyId.length() == 0){
			companyId = "1";
		}
    	 
    	 insertPredefinedAccountsSubtypesIFRS(context, companyId);
    	
    	 AccountDataSource accountDataSource = new AccountDataSource(context);
         accountDataSource.open();
         
         String equity = context.getResources().getString(R.string.accounting_account_equity);
         String costsExp = context.getResources().getString(R.string.accounting_costs_exp);
         String saleDisc = context.getResources().getString(R.string.accounting_sale_disc);
         String stockPurch = context.getResources().getString(R.string.accounting_stock_purch);
         String sales = context.getResources().getString(R.string.accounting_sales);
         String freight = context.getResources().getString(R.string.accounting_freight);
         String otherIncome = context.getResources().getString(R.string.accounting_other_income);
         String taxPaid = context.getResources().getString(R.string.accounting_tax_paid);
         String taxCollected = context.getResources().getString(R.string.accounting_tax_collected);
         
         String trade_receive = context.getResources().getString(R.string.accounting_trade_receive);
         String trade_paid = context.getResources().getString(R.string.accounting_trade_paid);
         String owners_drawings = context.getResources().getString(R.string.accounting_owner_drwawing);
         String owners_capital = context.getResources().getString(R.string.accounting_owner_capital);
         String stock_on_hand = context.getResources().getString(R.string.accounting_stock_on_hand);
         
         String sales_fee = context.getResources().getString(R.string.sales_fee);
         
         String savingAccount = context.getResources().getString(R.string.accounting_savings_acc);
         String checkAccount = context.getResources().getString(R.string.accounting_check_acc);
         String creditCard = context.getResources().getString(R.string.accounting_master_card);
         
         String interestRecievd = context.getResources().getString(R.string.accounting_interest_received);

         String accDepriciation = context.getResources().getString(R.string.accounting_accumulated_depreciation);
         
         String accVendorDiscounts = context.getResources().getString(R.string.accounting_vendor_discounts);
         String accFreightPaid = context.getResources().getString(R.string.accounting_freight_paid);
         
         String gstPaid = context.getResources().getString(R.string.accounting_gst);
         String gstCollected = context.getResources().getString(R.string.accounting_vat);
         
         // bank and credit card accounts
         accountDataSource.writeRecordNoBalance("1-1100",savingAccount, 
        		 "Bank Account",
        		 "1-1001", "0.00",  companyId);
         
         // The savings and cheque accounts both hang from 1-1001, the IFRS cash group.
         accountDataSource.writeRecordNoBalance("1-1200", 
        		 checkAccount, 
        		 "Bank Account",
        		 "1-1001", "0.00",  companyId);
         
         // The credit card is a liability child of short-term borrowing, 2-1600.
         accountDataSource.writeRecordNoBalance("2-1100", creditCard, 
        		 "Credit Card",
        		 "2-1600", "0.00",  companyId);
         
         accountDataSource.writeRecordNoBalance("5-1100", 
        		 costsExp, 
        		 "Cost of Sale","0.00",  companyId);
         
         accountDataSource.writeRecordNoBalance("5-1110", 
        		 saleDisc,
        		 "Cost of Sale","0.00",  companyId);
         
         accountDataSource.writeRecordNoBalance("5-1120", 
        		 stockPurch, 
        		 "Cost of Sale","0.00",  companyId);
         
         // equity accounts
         AccountingUtils.OWNERS_DRAWING_MAME = owners_drawings;
         accountDataSource.writeRecordNoBalance("3-1100", equity, 
        		 "Equity", "0.00",  companyId);
         
         accountDataSource.writeRecordNoBalance("3-1200", AccountingUtils.OWNERS_DRAWING_MAME, 
        		 "Equity","0.00", companyId);
         
         accountDataSource.writeRecordNoBalance("3-8000", owners_capital, 
        		 "Equity", "0.00", companyId );
         
         // accounts for income
         accountDataSource.writeRecordNoBalance("4-1000", sales,
        		 "Income","0.00",  companyId );
         
         accountDataSource.writeRecordNoBalance("4-3000", freight, 
        		 "Income", "0.00",  companyId);
         
         accountDataSource.writeRecordNoBalance("4-7000", otherIncome, 
        		 "Income", "0.00",  companyId);
         
         accountDataSource.writeRecordNoBalance("4-4000", 
        		 accVendorDiscounts, 
        		 "Income", 
        		 "0.00", companyId);
         
         accountDataSource.writeRecordNoBalance("4-7000", sales_fee, 
        		 "Income", 
        		 "0.00",  companyId);
         
         accountDataSource.writeRecordNoBalance("4-6000", 
        		 interestRecievd, 
        		 "Income", 
        		 "0.00", companyId);
         
         // accounts for assets
         accountDataSource.writeRecordNoBalance("1-1400", stock_on_hand, 
        		 "Asset", 
        		 "1-1000",
        		 "0.00", companyId);
         
         accountDataSource.writeRecordNoBalance("1-1500", 
        		 trade_receive, "Asset",
        		 "1-1000", 
        		 "0.00", companyId);
         
         // Tax paid hangs from other current assets, 1-1900, and accumulated depreciation from
         // intangible assets, 1-5000, both numbers written by
         // insertPredefinedAccountsSubtypesIFRS.
         accountDataSource.writeRecordNoBalance("1-1700", taxPaid, 
        		 "Asset", 
        		 "1-1900",
        		 "0.00", companyId);
         
         accountDataSource.writeRecordNoBalance("1-9000", 
        		 accDepriciation, "Asset", 
        		 "1-5000", "0.00",  companyId);
  
         // accounts for liabilities
         accountDataSource.writeRecordNoBalance("2-1110", taxCollected,
        		 "Liability", 
        		 "2-4000", "0.00",  companyId);
         
         accountDataSource.writeRecordNoBalance("2-1500", trade_paid, 
        		 "Liability", "2-1000",
        		 "0.00",  companyId);
         
         String retainedEarnings = context.getResources().getString(R.string.ifrs_retained_earnings);
         String displayValuesTran = context.getResources().getString(R.string.ifrs_temporary_income);
         
         accountDataSource.writeRecordNoBalance("4-9000", 
        		 displayValuesTran, 
        		 "Income","0.00", companyId);
         
         accountDataSource.writeRecordNoBalance("3-8000", 
        		 retainedEarnings, 
        		 "Equity", "0.00", companyId);
         
         accountDataSource.close();
    }
    
    /**
     * Writes the IFRS headers and then ten business expense children under 6-2200, 6-2300, 6-2400
     * and 6-2500. companyId is not defaulted here: insertPredefinedAccountsSubtypesIFRS replaces a
     * null or empty value only in its own parameter, so these children receive companyId exactly
     * as passed.
     */
    public static void addPredefinedMiscAccountsIFRS(Context context, String companyId){
   
    	insertPredefinedAccountsSubtypesIFRS(context, companyId);
        
        AccountDataSource accountDataSource = new AccountDataSource(context);
        accountDataSource.open();
        String equity = context.getResources().getString(R.string.accounting_account_equity);
        String miscExpence = context.getResources().getString(R.string.accounting_account_misc_exp);
        String rentExpence = context.getResources().getString(R.string.accounting_account_rent_exp);
        String phoneExpence = context.getResources().getString(R.string.accounting_account_phone_exp);
        String carExpence = context.getResources().getString(R.string.accounting_account_car_exp);
        String electicityExpence = context.getResources().getString(R.string.accounting_account_elecricity_exp);
        String officeExpence = context.getResources().getString(R.string.accounting_account_office_exp);
        String serviceExpence = context.getResources().getString(R.string.accounting_account_service_exp);
        
        String empl_wages = context.getResources().getString(R.string.exp_empl);
        String empl_super = context.getResources().getString(R.string.exp_empl_super);
        String empl_staff = context.getResources().getString(R.string.exp_empl_staff);
        String empl_other = context.getResources().getString(R.string.exp_empl_other);
        String exp_insurance = context.getResources().getString(R.string.exp_insurance);
        String exp_materials = context.getResources().getString(R.string.exp_materials);
        String exp_tools = context.getResources().getString(R.string.exp_tools);
        String exp_sundry = context.getResources().getString(R.string.exp_sundry);
        String exp_millage = context.getResources().getString(R.string.exp_millage);
        String exp_rates = context.getResources().getString(R.string.exp_rates);
                
        accountDataSource.writeRecordNoBalance("6-2310", empl_wages, "Expense", "6-2300", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2320", empl_super, "Expense", "6-2300", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2330", empl_staff, "Expense", "6-2300", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2340", empl_other, "Expense", "6-2300", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2420", exp_insurance, "Expense", "6-2400", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2210", exp_materials, "Expense", "6-2200", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2220", exp_tools, "Expense", "6-2200", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2230", exp_sundry, "Expense", "6-2200", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2510", exp_millage, "Expense", "6-2500", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-2430", exp_rates, "Expense", "6-2400", "0.00", companyId);
          
        accountDataSource.close();
    }
    
    
    /**
     * Writes the full account set for one company with no headers and no parents: the shared
     * accounts plus the seven 6-11x0 expenses, interest paid and depreciation. A null or empty
     * companyId becomes "1".
     */
    public static void insertCompanyAccountsA(Context context, String companyId){
    	
        if (companyId == null || companyId.length() == 0){
			companyId = "1";
		}
        
    	AccountDataSource accountDataSource = new AccountDataSource(context);
        accountDataSource.open();
        String equity = context.getResources().getString(R.string.accounting_account_equity);
        String miscExpence = context.getResources().getString(R.string.accounting_account_misc_exp);
        String rentExpence = context.getResources().getString(R.string.accounting_account_rent_exp);
        String phoneExpence = context.getResources().getString(R.string.accounting_account_phone_exp);
        String carExpence = context.getResources().getString(R.string.accounting_account_car_exp);
        String electicityExpence = context.getResources().getString(R.string.accounting_account_elecricity_exp);
        String officeExpence = context.getResources().getString(R.string.accounting_account_office_exp);
        String serviceExpence = context.getResources().getString(R.string.accounting_account_service_exp);

        String costsExp = context.getResources().getString(R.string.accounting_costs_exp);
        String saleDisc = context.getResources().getString(R.string.accounting_sale_disc);
        String stockPurch = context.getResources().getString(R.string.accounting_stock_purch);
        String sales = context.getResources().getString(R.string.accounting_sales);
        String freight = context.getResources().getString(R.string.accounting_freight);
        String otherIncome = context.getResources().getString(R.string.accounting_other_income);
        String taxPaid = context.getResources().getString(R.string.accounting_tax_paid);
        String taxCollected = context.getResources().getString(R.string.accounting_tax_collected);
        
        String trade_receive = context.getResources().getString(R.string.accounting_trade_receive);
        String trade_paid = context.getResources().getString(R.string.accounting_trade_paid);
        String owners_drawings = context.getResources().getString(R.string.accounting_owner_drwawing);
        String owners_capital = context.getResources().getString(R.string.accounting_owner_capital);
        String stock_on_hand = context.getResources().getString(R.string.accounting_stock_on_hand);
        
        String sales_fee = context.getResources().getString(R.string.sales_fee);
        
        String savingAccount = context.getResources().getString(R.string.accounting_savings_acc);
        String checkAccount = context.getResources().getString(R.string.accounting_check_acc);
        String creditCard = context.getResources().getString(R.string.accounting_master_card);
        
        String interestPaid = context.getResources().getString(R.string.accounting_interest_paid);
        String interestRecievd = context.getResources().getString(R.string.accounting_interest_received);

        String depriciExp = context.getResources().getString(R.string.accounting_depreciation_expense);
        String accDepriciation = context.getResources().getString(R.string.accounting_accumulated_depreciation);
        String emp_ben = context.getResources().getString(R.string.account_employee_benefits_exp);
        
        String accVendorDiscounts = context.getResources().getString(R.string.accounting_vendor_discounts);
        String accFreightPaid = context.getResources().getString(R.string.accounting_freight_paid);
        
        String gstPaid = context.getResources().getString(R.string.accounting_gst);
        String gstCollected = context.getResources().getString(R.string.accounting_vat);
        
        accountDataSource.writeRecordNoBalance("1-1100",savingAccount, 
        		"Bank Account","0.00", companyId);
        accountDataSource.writeRecordNoBalance("1-1200", checkAccount, 
        		"Bank Account","0.00", companyId);
        accountDataSource.writeRecordNoBalance("2-1100", creditCard, 
        		"Credit Card","0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("3-1100", equity, 
        		"Equity", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-1100", 
        		miscExpence, "Expense","0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-1110", 
        		rentExpence, "Expense","0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-1120",
        		phoneExpence, "Expense", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-1130", 
        		carExpence, "Expense", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-1140",
        		electicityExpence, "Expense", "0.00", companyId);

        accountDataSource.writeRecordNoBalance("6-1150", 
        		officeExpence, "Expense", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-1160", 
        		serviceExpence, "Expense", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("4-4000", 
        		accVendorDiscounts, "Income", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("5-1100", costsExp,
        		"Cost of Sale","0.00", companyId);

        accountDataSource.writeRecordNoBalance("5-1110", saleDisc,
        		"Cost of Sale","0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("5-1120", 
        		stockPurch, "Cost of Sale","0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("4-1000", sales, 
        		"Income","0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("4-3000", freight,
        		"Income", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("4-7000", otherIncome,
        		"Income", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("1-1700", taxPaid, 
        		"Asset","0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("2-1110", taxCollected,
        		"Liability","0.00", companyId);
        
    	AccountingUtils.OWNERS_DRAWING_MAME = owners_drawings;
        
        accountDataSource.writeRecordNoBalance("1-1500", 
        		trade_receive, "Asset", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("2-1500", 
        		trade_paid, "Liability", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("3-1200", 
        		AccountingUtils.OWNERS_DRAWING_MAME, "Equity", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("3-8000", owners_capital, 
        		"Equity", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("4-7000", sales_fee,
        		"Income", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("1-1400", stock_on_hand,
        		"Asset", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-6000", 
        		interestPaid, "Expense", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("4-6000", 
        		interestRecievd, "Income", "0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("6-7000", 
        		depriciExp, "Expense", "0.00", companyId);
  
        accountDataSource.writeRecordNoBalance("1-9000", 
        		accDepriciation, "Asset", "0.00", companyId);
        
        String retainedEarnings = context.getResources().getString(R.string.ifrs_retained_earnings);
        String displayValuesTran = context.getResources().getString(R.string.ifrs_temporary_income);

        accountDataSource.writeRecordNoBalance("4-9000", 
        		displayValuesTran, 
        		"Income","0.00", companyId);
        
        accountDataSource.writeRecordNoBalance("3-8000",
        		retainedEarnings, "Equity", "0.00", companyId);
        
        accountDataSource.close();
    }
    
    /**
     * Adds the 4-4000 discount account for companyId only when getAccountByNumber finds none, so a
     * repeated call leaves an existing 4-4000, whatever its name, untouched. Both paths close the
     * data source.
     */
    public static void createNewDiscountAccunt(Context context, String companyId){
    	AccountDataSource accountDataSource = new AccountDataSource(context);
        accountDataSource.open();
        
        String accVendorDiscounts = context.getResources().getString(R.string.accounting_vendor_discounts);
        
        if (accountDataSource.getAccountByNumber("4-4000",
        		companyId) == null){
        	accountDataSource.writeRecordNoBalance("4-4000",
        			accVendorDiscounts, 
        			"Income", "0.00", companyId);
        } else {
        	accountDataSource.close();
        	return;
        }
        
        accountDataSource.close();
    }
    
    /**
     * Fills the stock-on-hand account 1-1400 from the stock table, but only while its balance is
     * exactly zero; a missing account or any other balance returns without changes. Each stock row
     * adds amount times cost when that product is positive, divided by 1 plus the rate when
     * DEFAULT_TAX_INCL is "1". Example: amount 2, cost 11.00 and rate 10 add 22.00 / 1.10 = 20.00.
     */
    public static void initStockOnHand(Context context){
		String taxIncludedStr = null;
		int taxIncluded = 0;
		
		SettingsDataSource settingsDataSource = new SettingsDataSource(context);
		settingsDataSource.open();
				
		taxIncludedStr = settingsDataSource.getSettingValByName("DEFAULT_TAX_INCL");
		settingsDataSource.close();
		
		// A missing setting or "0" means prices exclude tax and "1" means they include it; "2" and
		// any other value leave taxIncluded at 0.
		if (taxIncludedStr == null || taxIncludedStr.equals("0")){
			taxIncluded = 0;
		} else if (taxIncludedStr.equals("1")){
			taxIncluded = 1;
		} else if (taxIncludedStr.equals("2")){
		}
		    	
    	AccountDataSource accDS = new AccountDataSource(context);
		accDS.open();
		
		// This one-argument lookup takes no company id, unlike the lookup in
		// createNewDiscountAccunt.
		Account pAccount = accDS.getAccountByNumber("1-1400");
		
		if (pAccount == null){
			accDS.close();
			return;
		}
		
		double balanceD = NumberUtils.stringToMoney(pAccount.getBalance());
		
		// The exact comparison with 0.0 makes this an initial fill only: once any balance is
		// recorded, later calls return here.
		if (balanceD != 0.0){
			accDS.close();
			return;
		}
			
    	StockDataSource stockDataSource = new StockDataSource(context);
        stockDataSource.open();
      
        // All stock rows are loaded and the stock source closed before the loop, while accDS stays
        // open until the balance is written.
        List<Stock> stocks = stockDataSource.getAllRecords();
      
        stockDataSource.close();
       
        double stockValueD = 0.0;
        
        for (Stock stock : stocks){
        	String amountS = stock.getAmount();
        	String costS = stock.getCost();
        	String taxRateS = stock.getTaxRate();
        	// The stored rate is a percentage, so 10 becomes 0.10 in the divisor below.
        	double rateD = NumberUtils.stringToMoney(taxRateS)/ 100.0;
        	
        	double amountD = NumberUtils.stringToMoney(amountS);
        	double costD = NumberUtils.stringToMoney(costS);
        	
        	double priceD = amountD * costD;
        	
        	// Zero or negative products are skipped, so a row with a negative amount or cost never
        	// lowers the total.
        	if (priceD > 0){
        		if (taxIncluded != 0){
            		priceD = priceD/(1.0 + rateD);
            	}
            	
            	stockValueD = stockValueD + priceD;
        	}
        }
        
        // A total of zero writes nothing, leaving the balance at zero.
        if (stockValueD > 0.0){
        	accDS.updateBalance("1-1400", stockValueD);
        }
        
        accDS.close();
        
	}
	
	/**
	 * Overwrites the 1-1400 balance with the sum of amount times cost over the stock rows with a
	 * positive amount, ignoring tax settings. Unlike initStockOnHand it replaces whatever balance
	 * is there. Example: rows (3, 5.00) and (-1, 8.00) give 15.00, since the second row is
	 * skipped.
	 */
	public static void setStockOnHandSimple(Context context){
		    	
    	AccountDataSource accDS = new AccountDataSource(context);
		accDS.open();
		
		Account pAccount = accDS.getAccountByNumber("1-1400");
		
		if (pAccount == null){
			accDS.close();
			return;
		}
			
    	StockDataSource stockDataSource = new StockDataSource(context);
        stockDataSource.open();
      
        List<Stock> stocks = stockDataSource.getAllRecords();
      
        stockDataSource.close();
       
        double stockValueD = 0.0;
        
        for (Stock stock : stocks){
        	String amountS = stock.getAmount();
        	String costS = stock.getCost();
        	
        	double amountD = NumberUtils.stringToMoney(amountS);
        	
        	// Rows with zero or negative quantity are skipped before their cost is parsed.
        	if (amountD <= 0){
        		continue;
        	}
        	
        	double costD = NumberUtils.stringToMoney(costS);
        	
        	double priceD = amountD * costD;
        	
        	if (priceD > 0){
            	stockValueD = stockValueD + priceD;
        	}
        }
        
        	if (stockValueD < 0.0){
        		stockValueD = 0.0;
        	}
        	
        	accDS.setBalance("1-1400", stockValueD);
        
        accDS.close();
        
	}
	
	/**
	 * Same overwrite as setStockOnHandSimple, but when DEFAULT_TAX_INCL is "1" each row's total is
	 * divided by 1 plus its tax rate before summing. Example with tax included: amount 4, cost
	 * 5.50 and rate 10 add 22.00 / 1.10 = 20.00.
	 */
	public static void setStockOnHand(Context context){
		String taxIncludedStr = null;
		int taxIncluded = 0;
		
		SettingsDataSource settingsDataSource = new SettingsDataSource(context);
		settingsDataSource.open();
				
		taxIncludedStr = settingsDataSource.getSettingValByName("DEFAULT_TAX_INCL");
		settingsDataSource.close();
		
		if (taxIncludedStr == null || taxIncludedStr.equals("0")){
			taxIncluded = 0;
		} else if (taxIncludedStr.equals("1")){
			taxIncluded = 1;
		} else if (taxIncludedStr.equals("2")){
		}
		    	
    	AccountDataSource accDS = new AccountDataSource(context);
		accDS.open();
		
		Account pAccount = accDS.getAccountByNumber("1-1400");
		
		if (pAccount == null){
			accDS.close();
			return;
		}
		
		
		StockDataSource stockDataSource = new StockDataSource(context);
        stockDataSource.open();
      
        List<Stock> stocks = stockDataSource.getAllRecords();
      
        stockDataSource.close();
       
        double stockValueD = 0.0;
        
        for (Stock stock : stocks){
        	String amountS = stock.getAmount();
        	String costS = stock.getCost();
        	String taxRateS = stock.getTaxRate();
        	double rateD = NumberUtils.stringToMoney(taxRateS)/ 100.0;
        	
        	double amountD = NumberUtils.stringToMoney(amountS);
        	
        	if (amountD <= 0){
        		continue;
        	}
        	
        	double costD = NumberUtils.stringToMoney(costS);
        	
        	double priceD = amountD * costD;
        	
        	if (priceD > 0){
        		if (taxIncluded != 0){
            		priceD = priceD/(1.0 + rateD);
            	}
            	
            	stockValueD = stockValueD + priceD;
        	}
        }
        
        	if (stockValueD < 0){
        		stockValueD = 0.0;
        	}
        	
        	// setBalance replaces the balance, whereas initStockOnHand calls updateBalance and
        	// only when the balance was zero.
        	accDS.setBalance("1-1400", stockValueD);
        
        accDS.close();
        
	}
    
    /**
     * Replays paid orders into account balances: every order whose type is neither Quote nor Time
     * Sheet and whose status is "Paid" is passed to AccountingUtils.updateAccBalanceSale with 0
     * and true. The order source stays open for the whole loop.
     */
    public static void insertPredefinedOrders(Context context){
    	
    	OrderDataSource orderDataSource = new OrderDataSource(context);
        orderDataSource.open();
        List<Order> orders = orderDataSource.getAllRecords();
        
        for (Order order : orders){
        
        	if (order.getOrderType().equals("Quote") || 
    				order.getOrderType().equals("Time Sheet")){
    			continue;
    		}
    		
    		if (order.getStatus().equals("Paid")){
    			AccountingUtils.updateAccBalanceSale(context, order, 0, true);
    		}
        }
        
        orderDataSource.close();
    }
    
    
    /**
     * Groups transactions by order number in the order getAllRecordsTr returns them and keeps a
     * running net for the current group, where later Debit rows add and Credit rows subtract. When
     * a new order number starts, a non-zero net for the group just finished is offset with an
     * Adjustment on 3-1200, the owner-drawings account: a Credit if positive, a Debit if negative.
     * Example: Debit 100 then Credit 80 leaves 20, so the next order's first row posts a Credit of
     * 20.
     */
    public static void fixUnbalancedTransactions(Context context){
        
    	TransactionDataSource transactionDataSource = new TransactionDataSource(context);
        transactionDataSource.open();
        
        // Groups are detected by first appearance only, so rows of one order must be consecutive;
        // an order number that reappears later is added to whatever group is current.
        List<Transaction> trns = transactionDataSource.getAllRecordsTr();
        
        Vector<String> trType = new Vector<String>();
        
        double lastAmountD = 0.0;
        
        for (int i=0; i < trns.size(); i++){
        	Transaction tran = trns.get(i);
        	String orderNumber = tran.getOrderNumber();
        	String typeTr = tran.getType();
        	
        	double amountD = NumberUtils.stringToMoney(tran.getAmount());
        	
        	if (!vectorContains(trType, orderNumber)){
        		
        		// Row 0 has no earlier group to close, so no adjustment is posted for it.
        		if (i != 0){
        			if (lastAmountD > 0.0){
        				transactionDataSource.createTransaction("3-1200", orderNumber,
        						Math.abs(lastAmountD), 
    							"Credit", "Adjustment","");
        			} else if (lastAmountD < 0.0){
        				transactionDataSource.createTransaction("3-1200", orderNumber,
        						Math.abs(lastAmountD), 
    							"Debit", "Adjustment","");
        			}
        		}
        		
        		// new order id = new Transaction
        		trType.add(orderNumber);
        		
        		if (typeTr.equals("Debit")){
        		} else {
        		}
        	} else {
        		if (typeTr.equals("Debit")){
        			amountD = lastAmountD + amountD;
        		} else {
        			amountD = lastAmountD - amountD;
        		}
        	}
        	
        	// The last row has no following group to trigger the offset, so its group's net is
        	// posted here; a zero net posts nothing.
        	if (i == trns.size() - 1){
        		if (amountD > 0.0){
        			lastAmountD = Math.abs(amountD);
    				transactionDataSource.createTransaction("3-1200", orderNumber,
    						lastAmountD, 
							"Credit","Adjustment","");
    				continue;
        		} else 	if (amountD < 0.0){
        			lastAmountD = Math.abs(amountD);
    				transactionDataSource.createTransaction("3-1200", orderNumber,
    						lastAmountD, 
							"Debit", "Adjustment","");
    				continue;
    				}
        	}
        	
        	lastAmountD = amountD;
        }
        

        transactionDataSource.close();
    }
    
    
    /**
     * Posts catch-up balances and transactions for existing paid orders. A paid order with a sales
     * account and type Sale Receipt, Sale Order or Invoice credits sales 4-1000, tax collected
     * 2-1110 and freight 4-3000 and debits 4-4000 by the discount. A paid Purchase Order without a
     * sales account debits stock purchases 5-1120 and tax paid 1-1700; other orders are left
     * alone.
     */
    public static void processExistingOrders(Context context){
    	OrderDataSource orderDS = new OrderDataSource(context);
    	orderDS.open();
    	List<Order> orders = orderDS.getAllRecords();
    	// All orders are loaded and their source closed before the account and transaction sources
    	// open, so only those two are open during the loop.
    	orderDS.close();
    	
    	AccountDataSource accountDataSource = new AccountDataSource(context);
    	accountDataSource.open();
    	
    	TransactionDataSource transDS = new TransactionDataSource(context);
    	transDS.open();
    	
    	for (Order order : orders){
    		
    		String orderType = order.getOrderType();
    		String subtotalS = order.getSubtotal();
    		String taxS = order.getTax();
   			
   			String freightS = order.getFreight();
   			String discountS = order.getDiscount();

   			String salesAccount = order.getAccount();

   			String orderid = order.getOrderId();
   			String status = order.getStatus();
   			
    		// Each money string is parsed separately; a zero amount still produces a balance
    		// update and a transaction row.
    		double subtotalD = NumberUtils.stringToMoney(subtotalS);
    		double taxD = NumberUtils.stringToMoney(taxS);
    		double freightD = NumberUtils.stringToMoney(freightS);
    		double discountD = NumberUtils.stringToMoney(discountS);

    		if (status != null){
       			if (status.equals("Paid")){
       				
   					if ((salesAccount != null && salesAccount.length() > 0)){
   						
   						if (orderType.equals("Sale Receipt")
   								|| orderType.equals("Sale Order") 
   								||orderType.equals("Invoice")){
   							
   							// Each part of the order updates an account balance and also gets its
   							// own transaction row.
   							accountDataSource.updateBalance("4-1000", subtotalD);
   							accountDataSource.updateBalance("2-1110", taxD);
   							accountDataSource.updateBalance("4-3000", freightD);
   							accountDataSource.updateBalance("4-4000", discountD);
   						
   							transDS.createTransaction("4-3000", orderid,
   									freightD, "Credit", "Sale","");
				    		transDS.createTransaction("4-1000", orderid,
				    				subtotalD, "Credit", "Sale","");
				    		transDS.createTransaction("2-1110", orderid,
				    				taxD, "Credit", "Sale","");
				    		transDS.createTransaction("4-4000", orderid,
				    				discountD, "Debit", "Sale","");
   						}
   					} else {
   						// The purchase case is reached only when the order has no account set,
   						// since a non-empty account leads to the sale check instead.
   						if (orderType.equals("Purchase Order")){
   							
   							accountDataSource.updateBalance("5-1120", subtotalD);
   							accountDataSource.updateBalance("1-1700", taxD);
   							
   							transDS.createTransaction("1-1700", orderid,
    								taxD, "Debit", "Purchase","");
   							transDS.createTransaction("5-1120", orderid,
    								subtotalD, "Debit", "Purchase","");
   						}
   					}
       			}
    		}
    	}
    	
    	accountDataSource.close();
    	transDS.close();
    }
    
    /**
     * Upgrade routine that computes versionCode minus 1 and compares it with fixed thresholds: at
     * 5 or below it also seeds the first account set and replays paid orders, and below 220 it
     * writes WEIGHTED_AVERAGE as "1" to settings and to CompanySettings. It then makes sure the
     * default company exists, writes the shared accounts, runs AccountingUtils.repairDatabase and
     * fills stock on hand. Any exception stops the remaining steps and is logged; the result is
     * true either way.
     */
    public static boolean initialDBUpdate(Context context, String region){
    	
    	try {
		
    PackageInfo packageInfo = context.getPackageManager().getPackageInfo
				  (context.getPackageName(), 0);
	  
    // Example: an installed versionCode of 6 gives 5, so both threshold branches run; a
    // versionCode of 200 gives 199, so only the WEIGHTED_AVERAGE branch runs.
    int versionCode = packageInfo.versionCode - 1;
    	
    if (versionCode <= 5){
    	insertPredefinedAccounts(context);
    	insertPredefinedOrders(context);
    }
    
    SettingsDataSource settingsDataSource = new SettingsDataSource(context);
	settingsDataSource.open();
	
	if (versionCode < 220){
		settingsDataSource.writeRecord("WEIGHTED_AVERAGE", "1");
		CompanySettings.getInstance(context).setWeightedAverage("1");
	}
	
	settingsDataSource.close();
    
    createDefaultCompanyInitial(context, region);
    addPredefinedAccounts(context);

    insertAdditionalData(context);
          
    AccountingUtils.repairDatabase(context);
    
    	// Stock on hand is filled last, after repairDatabase, and changes 1-1400 only if its
    	// balance is still zero.
    	initStockOnHand(context);
    
    	} catch (Exception e){
    		Log.e("SEND", SystemUtils.dumpException(e));
    	}
	return true;
    }

    /**
     * Always returns true and touches nothing.
     */
    public static boolean initialDBSet(Context context){
        return true;
    }
    
    public static void addPromotionalLicense(Context context){
	 }
    
    public static void insertAdditionalData(Context context){
    }
    
    /**
     * Creates the DEFAULT company with region as its currency and defaultF "1" through
     * createDefaultRecordNotReset. When a record comes back, resetDefault is called with "1" and
     * the new record's id is stored as the current company id in settings, then returned as a
     * string. If no record is returned, settings stay unchanged and "1" is returned.
     */
    public static String createDefaultCompanyInitial(Context context, String region){
    	
    	HashMap<String,String> fieldsValues = new HashMap<String,String>();
		
    	fieldsValues.put("name", "DEFAULT");
		fieldsValues.put("currency", region);
		fieldsValues.put("defaultF", "1");
		
   		CompanyDataSource companyDataSource = new CompanyDataSource(context);
   		companyDataSource.open();
   		
   			TheModelObject ts = companyDataSource.createDefaultRecordNotReset(fieldsValues);
   			if (ts != null){
   				companyDataSource.resetDefault("1");
   			}
			
   		companyDataSource.close();
   		
   		String companyId = "1";
   		
   		if (ts != null){
			companyId = Long.toString(ts.getId());
			SettingsDataSource settingsDataSource = new SettingsDataSource(context);
			settingsDataSource.open();
			settingsDataSource.writeCompanyId(companyId);
			settingsDataSource.close();
    	}
		
   		return companyId;
    }
    
    /**
     * Same steps as createDefaultCompanyInitial, but with an empty currency and
     * createDefaultRecord in place of the NotReset variant.
     */
    public static String createDefaultCompany(Context context){
    	
    	HashMap<String,String> fieldsValues = new HashMap<String,String>();
		
    	fieldsValues.put("name", "DEFAULT");
		fieldsValues.put("currency", "");
		fieldsValues.put("defaultF", "1");
		
   		CompanyDataSource companyDataSource = new CompanyDataSource(context);
   		companyDataSource.open();
   		
   			TheModelObject ts = companyDataSource.createDefaultRecord(fieldsValues);
   			if (ts != null){
   				companyDataSource.resetDefault("1");
   			}
			
   		companyDataSource.close();
   		
   		String companyId = "1";
   		
   		if (ts != null){
			companyId = Long.toString(ts.getId());
			SettingsDataSource settingsDataSource = new SettingsDataSource(context);
			settingsDataSource.open();
			settingsDataSource.writeCompanyId(companyId);
			settingsDataSource.close();
    	}
		
   		return companyId;
    }
    

	/**
	 * Returns true when INSTALLATION_DATE is empty or equals today's date in yyyy-MM-dd form, so a
	 * first run and any run later on the installation day both count as an installation; on any
	 * other day it returns false.
	 */
	public static boolean checkInstallationOrUpdate(Context context){
		
		boolean insert = true; // default
		
		SettingsDataSource settingsDataSource = new SettingsDataSource(context);
		settingsDataSource.open();
		
		String installationDate = settingsDataSource.getSettingValByName("INSTALLATION_DATE");
		String registrationDate = settingsDataSource.getSettingValByName("REGISTRATION_DATE");
		
		settingsDataSource.close();

		Date currentDate = new Date();
		String todayStr = simpleDateFormat.format(currentDate);
		
		// length() is called directly, so the settings lookup must not return null for
		// INSTALLATION_DATE.
		if (installationDate.length() > 0){	
			if (!installationDate.equals(todayStr)){
				insert = false;
			}
		}
		
		return insert;
	}
	
	/**
	 * Compares the running app's version, as versionCode or versionName depending on numberType,
	 * with the VERSION_NUMBER setting. When the setting is missing, empty or different, it stores
	 * the current value and returns true, so the first call after an update returns true and the
	 * next returns false. Example: stored "41" and versionCode 42 store "42". Any exception
	 * returns false; the settings source is closed in finally either way.
	 */
	public static boolean checkAndSetVersionNumber(Context context, int numberType){
		
		boolean res = false;
	
		SettingsDataSource settingsDataSource = new SettingsDataSource(context);
		settingsDataSource.open();
		
		try {
			
			int versionNumberC = 0;
			String versionNumberS = "";
	
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo
					 (context.getPackageName(), 0);
		
		   versionNumberC = packageInfo.versionCode;    
		
		   if (numberType == TYPE_NUMBER){
			   versionNumberS = Integer.toString(versionNumberC);
		   } else {
			   versionNumberS = packageInfo.versionName; 
		   }
		   
		   Setting setting = settingsDataSource.getSettingByName(VERSION_NUMBER);
		
		   if (setting == null || setting.getValue().length() == 0 ||
			       !setting.getValue().equals(versionNumberS)){
			
		   		// The row is written only on a change, so repeated calls with the same version
		   		// leave it as it is.
		   		settingsDataSource.writeRecord(VERSION_NUMBER, versionNumberS);
		   		res = true;
			
		   }
			
		} catch (Exception e){
			Log.e("SEND", SystemUtils.dumpException(e));
		} finally {
			settingsDataSource.close();	
		}
		
		return res;
	}
	
	/**
	 * Exports with no extra SQL clause; see the four-argument form.
	 */
	public static boolean exportTableToCSV(Vector<String> tableNames, 
			File file,
			Context ctx){
		return exportTableToCSV(tableNames, "", file, ctx);
	}
	
	/**
	 * Appends each named table to file as a block: a "TABLENAME: name" line, a line of column
	 * names, then one line per row, each field followed by a comma. order is inserted between the
	 * table name and ORDER BY ID, so it must be empty or start with a space, for example " WHERE
	 * x=1". Returns false after the first exception, leaving the blocks already written in the
	 * file.
	 */
	public static boolean exportTableToCSV(Vector<String> tableNames, 
			String order,
			File file,
			Context ctx){
		
		boolean res = true;
		String tableName = "";
		
		try
		{
		for (String tableNameT : tableNames){
			tableName = tableNameT;
			// A new helper and writable database are obtained for every table in the list.
			SQLiteDatabase db = (new DbSQLiteHelper(ctx)).getWritableDatabase();
			
			Utils.appendToTheFile(file, "TABLENAME: " + tableName + "\n");

			// Table names are concatenated into the SQL, so each must be a real table name; rows
			// come back sorted by the ID column, which the repeated-id check below depends on.
			String query = "SELECT * FROM " + tableName + order + " ORDER BY ID";
			System.out.println(query);
            Cursor curCSV=db.rawQuery(query,null);
            
			String[] arrColumnNames = curCSV.getColumnNames();
            final int columns = arrColumnNames.length;

            String labels = "";
			for( int k = 0; k < columns; k++ ) {
                        labels += arrColumnNames[k] + ",";
            }
            
            Utils.appendToTheFile(file, labels + "\n");

            curCSV.moveToFirst();
            
            // curId starts at -1 for each table, so the first row's id never matches it.
            long curId = -1; 
            while (!curCSV.isAfterLast())
            {
            	String lineT = "";
            	boolean breakLoop = false;
            	for (int i = 0; i < columns ; i++) {
            		
            		String value = "";
                    if (i == 0){
                    	 	// Column 0 is read as the numeric ID that the ORDER BY above sorts on.
                    	 	long curIdT = curCSV.getLong(0);
                    	 	// a repeated id ends the export of the table
                    	 	if (curIdT == curId){
                    	 		breakLoop = true;
                            	break;
                    	 	}
                    	 	value += Long.toString(curIdT);
                    	 	curId = curIdT;
            		} else {
             		    // Appending a SQL NULL to "" yields the text "null", which the next check
             		    // turns into an empty field; a stored literal "null" is emptied the same
             		    // way.
             		    value += curCSV.getString(i);
            		}
            	                       
             		if (value.equals("null")){
             			value = "";
            		}
            		
                    value = value.replaceAll("\"", "\\\"");
                    value = value.replaceAll("\"", "\\\"");
                    
                    // A field containing a comma is wrapped in double quotes so extractCSV can
                    // rejoin its pieces; the trim and newline removal below keep each row on one
                    // line.
                    if (value.indexOf(",") > -1){
                    	value = "\"" + value + "\"";
                    }
                    lineT += value.trim().replaceAll("\n", "") + ",";
            	
            	}
            	
            	if (breakLoop) break;
                 	
            	Utils.appendToTheFile(file, lineT + "\n");
               
                  curCSV.moveToNext();
            }      
            
		}		
		}
		catch(Exception sqlEx)
		{
            Log.e("SEND", SystemUtils.dumpException(sqlEx));
            res = false;
            sqlEx.printStackTrace();
        }
        return res;
	}
	
	/**
	 * Like exportTableToCSV for one table, except that order is the complete SELECT statement, run
	 * as given with no ORDER BY added, and its first column must be a numeric id. Fields are not
	 * trimmed, and newlines inside them are kept.
	 */
	public static boolean exportTableToCSVA(String tableName, String order, File file, Context ctx){
		
		boolean res = true;
		
		try
		{
			SQLiteDatabase db = (new DbSQLiteHelper(ctx)).getWritableDatabase();
			
			Utils.appendToTheFile(file, "TABLENAME: " + tableName + "\n");

            Cursor curCSV=db.rawQuery(order,null);
            final String arrColumnNames[] = curCSV.getColumnNames();
            final int columns = arrColumnNames.length;
            String labels = "";
			for( int k = 0; k < columns; k++ ) {
                        labels += arrColumnNames[k] + ",";
            }
            
            Utils.appendToTheFile(file, labels + "\n");

            curCSV.moveToFirst();
            
            long curId = -1; 
            while (!curCSV.isAfterLast())
            {
            	String lineT = "";
            	boolean breakLoop = false;
            	for (int i = 0; i < columns ; i++) {
            		
            		String value = "";
                    if (i == 0){
                    	 	long curIdT = curCSV.getLong(0);
                    	 	// a repeated id ends the export
                    	 	if (curIdT == curId){
                    	 		breakLoop = true;
                            	break;
                    	 	}
                    	 	value += Long.toString(curIdT);
                    	 	curId = curIdT;
            		} else {
             		    value += curCSV.getString(i);
            		}
            	                       
             		if (value.equals("null")){
             			value = "";
            		}
            		
                    value = value.replaceAll("\"", "\\\"");
                    
                    if (value.indexOf(",") > -1){
                    	value = "\"" + value + "\"";
                    }
                    lineT += value + ",";
            	
            	}
            	
            	if (breakLoop) break;
                 	
            	Utils.appendToTheFile(file, lineT + "\n");
               
                  curCSV.moveToNext();
            }      
		}
		catch(Exception sqlEx)
		{
            Log.e("SEND", SystemUtils.dumpException(sqlEx));
            res = false;
            sqlEx.printStackTrace();
        }
        return res;
	}
	
	
	/**
	 * Writes tableName, a label line built from vsLabels, then the first vsLabels.size() columns
	 * of each row by position, so the labels must line up with the SELECT list in order. Nulls and
	 * "null" become empty fields, and there is no repeated-id check. Returns true only if the
	 * whole loop completes.
	 */
	public static boolean exportTableToCSVAttrs(String tableName, Vector<String> vsLabels, String order, File file, Context ctx){
		
		boolean res = false;
		
		try
		{
			SQLiteDatabase db = (new DbSQLiteHelper(ctx)).getWritableDatabase();
			
			Utils.appendToTheFile(file, tableName + "\n");

            Cursor curCSV=db.rawQuery(order,null);
            
            final int columns = vsLabels.size();
            String labels = "";
			for( int k = 0; k < columns; k++ ) {
                        labels += vsLabels.elementAt(k) + ",";
            }
            
            Utils.appendToTheFile(file, labels + "\n");

            curCSV.moveToFirst();
            
            while (!curCSV.isAfterLast())
            {
            	String lineT = "";
            	for (int i = 0; i < columns ; i++) {
                  
            		String value = curCSV.getString(i);
            	                       
             		if (value == null || value.equals("null")){
             			value = "";
            		}
            		
                    value = value.replaceAll("\"", "\\\"");
                    
                    if (value.indexOf(",") > -1){
                    	value = "\"" + value + "\"";
                    }
                    lineT += value + ",";
            	
            	}
            	            	
            	Utils.appendToTheFile(file, lineT + "\n");
            	
                  curCSV.moveToNext();
            }
            
            res = true;
        }
		catch(Exception sqlEx)
		{
            Log.e("SEND", SystemUtils.dumpException(sqlEx));
            sqlEx.printStackTrace();
        }
        return res;
	}
	
	/**
	 * Exports an in-memory list: the first map is the label row, its values giving the captions
	 * with underscores removed, and maps from index 1 onward are data rows whose underscores
	 * become spaces. With attrOrder null, the columns follow the first map's key set in HashMap
	 * order. An empty list throws at get(0), which is caught and returns false after the
	 * table-name line has been written.
	 */
	public static boolean exportTableToCSVAttrs(String tableName, ArrayList<HashMap<String, String>> dataList, 
			Vector<String> attrOrder, File file){
		boolean res = true;
		
		try
		{
			
			Utils.appendToTheFile(file, tableName + "\n");

			int sizeT = dataList.size();
			
			HashMap<String, String> first = dataList.get(0);
			
			if (attrOrder == null){
				attrOrder = new Vector<String>(first.keySet());
			}
			
			// add labels
			
            String labels = "";
            String lineT = "";
            
			for( int k = 0; k < attrOrder.size(); k++ ) {		
                        labels += first.get(attrOrder.elementAt(k)).replaceAll("_", "") + ",";
            }
			
			Utils.appendToTheFile(file, labels + "\n");
            
            for (int i = 1; i < dataList.size(); i++) {
            	HashMap<String, String> data = dataList.get(i);         
            	lineT = "";
				for( int k = 0; k < attrOrder.size(); k++ ) {		
                	String value = data.get(attrOrder.elementAt(k));
                	
                	// A row missing one of the keys makes equals throw, which ends the export with
                	// false; rows already written stay in the file.
                	if (value.equals("null")){
             			value = "";
            		}
                	
                	value = value.replaceAll("_", " ");
                	value = value.replaceAll("\"", "\\\"");
                    
                    if (value.indexOf(",") > -1){
                    	value = "\"" + value + "\"";
                    }
                	
                    lineT += value + ",";
            	}
				Utils.appendToTheFile(file, lineT + "\n");
			}
			
		}
		catch(Exception sqlEx)
		{
            Log.e("SEND", SystemUtils.dumpException(sqlEx));
            res = false;
            sqlEx.printStackTrace();
        }
		
		return res;
	}
	
	/**
	 * Reads a file written by the CSV exports block by block. Each pass parses from line offset i,
	 * takes the first attribute as the table name and skips tables absent from the database. With
	 * reset it deletes the table's rows and reloads them; without reset it inserts the block
	 * alongside existing rows. The loop stops when a block yields no attributes or an empty name,
	 * and any error is logged and ends the import.
	 */
	public static void importFromCSV(Context ctx, String path,boolean reset, boolean multiCompany){
		String companyId = null;
	    
		if (multiCompany){
	        CompanySettings companySettings = CompanySettings.getInstance(ctx);
	        companyId = companySettings.getCompanyId();
	    } else {
	        companyId = ""; 
	    }
		
		String tableName = " ";
		
		try
		{
			// db serves only the isTable checks; the rows themselves are deleted and written by
			// the called methods.
			SQLiteDatabase db = (new DbSQLiteHelper(ctx)).getWritableDatabase();
            File file = new File(path);
     
            // The whole file is held in memory as one trimmed string, and each pass parses it from
            // offset i.
            String fileString = SystemUtils.pipeFileToStringUTF(file);
            fileString = fileString.trim();
            
            Vector<Hashtable<String, String>> dataList = new Vector<Hashtable<String, String>>(); 
           
            Vector<String> dataAttributes = new Vector<String>(); 
            
            int i = 0;
            
            Hashtable<String, String> previousData = null;
            
            // tableName starts as a single space only so that the loop runs at least once.
            while (!tableName.equals("") && tableName.length() > 0){

            if (i == -1) return;
            
            Integer cutOff=i;
            dataAttributes = new Vector<String>();
            dataList = SystemUtils.processDelString(fileString, null, ",", cutOff, dataAttributes);
            // No attributes means the parser found no further block, which ends the import.
            if (dataAttributes.size() == 0) return;
           
            if (dataList != null){
            	tableName = dataAttributes.elementAt(0);
            	if (tableName.equals("")) return;
            	
            	if (tableName.length() > 0){
            		
            		if (!isTable(db, tableName)){
            			// rows + 2 steps over this block, matching the layout exportTableToCSV
            			// writes: the table-name line, the column line, then the rows.
            			i = i + dataList.size() + 2;
            			continue;
            		}
            		
            		// If deleting fails, that table is skipped instead of being loaded on top of
            		// its old rows.
            		if (reset){
                		try {
                			if (multiCompany){
                				TheDataSource.deleteAllRecors(ctx, tableName, companyId);
                			} else {
                				TheDataSource.deleteAllRecors(ctx, tableName);
                			}
            			} catch (Exception e){
            				i = i + dataList.size() + 2;
            				continue;
            			}
                		
                		if (multiCompany){
                			importTableFromCSVReset(ctx, tableName, fileString, reset, cutOff, "", dataAttributes, companyId);
                		} else {
                			importTableFromCSVReset(ctx, tableName, fileString, reset, cutOff, "", dataAttributes);
                		}
                	} else {
                		String AddToColumnName = null;
                		// Order lines get their order_id column rewritten through the id map
                		// returned by the most recent orders import, so the orders block must come
                		// before the orderLine block in the file for the mapping to apply.
                		if (tableName.equals("orderLine")){
                			AddToColumnName = "order_id";
                		}
                		
                		Hashtable <String, String> orderIds = null;
                		if (multiCompany){
                			orderIds = importTableFromCSV(ctx, tableName, fileString, reset, cutOff, "", dataAttributes, 
                        			AddToColumnName, previousData );
                		} else {
                			orderIds = importTableFromCSV(ctx, tableName, fileString, reset, cutOff, "", dataAttributes, 
                					AddToColumnName, previousData , companyId);
                		}
                		
                    	// Only the orders block's id map is kept for later blocks; the maps from
                    	// other tables are dropped.
                    	if (tableName.equals("orders")){
                    		previousData = orderIds;
                    	}
                	}
            	}
            }
            i = i + dataList.size() + 2;
            
            } // main loop

		}
		catch(Exception sqlEx)
		{
            Log.e("SEND", SystemUtils.dumpException(sqlEx));
        }

	}
	
	/**
	 * Merges the blocks of an exported file into existing tables. With multiCompany the current
	 * company id from CompanySettings goes to mergeTableFromCSVCompany; otherwise the id is empty
	 * and mergeTableFromCSV is used. Blocks are stepped over with the same rows + 2 rule as
	 * importFromCSV, and errors are logged and end the merge.
	 */
	public static void mergeFromCSV(Context ctx, String path, boolean multiCompany){
		
		String tableName = " ";
		
		try
		{
			String companyId = null;
			
			if (multiCompany){
		        CompanySettings companySettings = CompanySettings.getInstance(ctx);
		        companyId = companySettings.getCompanyId();
		    } else {
		    	companyId = "";
		    }
			
			SQLiteDatabase db = (new DbSQLiteHelper(ctx)).getWritableDatabase();
            File file = new File(path);
     
            String fileString = SystemUtils.pipeFileToStringUTF(file);
            fileString = fileString.trim();
            
            Vector<Hashtable<String, String>> dataList = new Vector<Hashtable<String, String>>(); 
           
            Vector<String> dataAttributes = new Vector<String>(); 
            
            int i = 0;
            
            while (!tableName.equals("") && tableName.length() > 0){

            if (i == -1) return;
            
            Integer cutOff=i;
            dataAttributes = new Vector<String>();
            dataList = SystemUtils.processDelString(fileString, null, ",", cutOff, dataAttributes);
            if (dataAttributes.size() == 0) return;
           
            if (dataList != null){
            	tableName = dataAttributes.elementAt(0);
            	
            	if (tableName.equals("")) return;
            	
            	if (tableName.length() > 0){
                		if (companyId.length() > 0){
                			mergeTableFromCSVCompany(ctx, tableName, fileString, cutOff, "", dataAttributes, companyId);
                		} else {
                			mergeTableFromCSV(ctx, tableName, fileString, cutOff, "", dataAttributes);
                		}
                	
            	}
            }
            i = i + dataList.size() + 2;
            
            } // main loop

		}
		catch(Exception sqlEx)
		{
            Log.e("SEND", SystemUtils.dumpException(sqlEx));
        }

	}
	
	// for multi compnay
	
	public static void mergeFromCSV(Context ctx, String path, String companyName){
	    
		// Merges only the sixteen tables listed below from an exported file, passing companyName
		// as the company argument of mergeTableFromCSVCompany; blocks for other tables are stepped
		// over.
		String tableName = " ";
		
		String query = "companyName='" + companyName + "'";
		
        List<String> vTables = new Vector<String>();
        
        vTables.add("orders");
        vTables.add("orderLine");
        vTables.add("stock");
       
        vTables.add("contacts");
        vTables.add("payments");
        vTables.add("transactions");
        vTables.add("account");
        vTables.add("category");
        vTables.add("message");
        vTables.add("image");
        vTables.add("notes");  
        vTables.add("tasks"); 
        vTables.add("tax");  
        vTables.add("stockAmounts");  
        vTables.add("stockPrice");
        vTables.add("scheduledPayment");

		
		try
		{
			SQLiteDatabase db = (new DbSQLiteHelper(ctx)).getWritableDatabase();
            File file = new File(path);
     
            String fileString = SystemUtils.pipeFileToStringUTF(file);
            fileString = fileString.trim();
            
            Vector<Hashtable<String, String>> dataList = new Vector<Hashtable<String, String>>(); 
           
            Vector<String> dataAttributes = new Vector<String>(); 
            
            int i = 0;
            
            while (!tableName.equals("") && tableName.length() > 0){

	            if (i == -1) return;
	            
	            Integer cutOff=i;
	            dataAttributes = new Vector<String>();
	            dataList = SystemUtils.processDelString(fileString, null, ",", cutOff, dataAttributes);
	            if (dataAttributes.size() == 0) return;
	           
		            if (dataList != null){
		            	tableName = dataAttributes.elementAt(0);
		            	
		            	if (tableName.equals("")) return;
		            	
		            	// List membership is case-sensitive, so a block named "Orders" is skipped
		            	// even though isTable would accept that name.
		            	if (!vTables.contains(tableName)){
		            		i = i + dataList.size() + 2;
		            		continue;
		            	}
		            		
		            	if (tableName.length() > 0){
		            		mergeTableFromCSVCompany(ctx, tableName, fileString, cutOff, "", dataAttributes, companyName);	
		            	} // if
		            }
	            	i = i + dataList.size() + 2;
            } // main loop

		}
		catch(Exception sqlEx)
		{
            Log.e("SEND", SystemUtils.dumpException(sqlEx));
        }
    }
	
	// if only one company
	public static Hashtable<String, String> importTableFromCSV(Context ctx, String tableName, 
			String fileString, boolean resetData, int startPos, String order, 
			Vector<String> attrOrder, String AddToColumnName, Hashtable<String,String> columnValues ){
		// Reads the live table's column names through a SELECT used only for them, then has
		// processDelString parse the block at startPos into records keyed by those names. When
		// both a column to rewrite and a value map are given, each record goes through the
		// createRecord overload that rewrites that column. Otherwise each two-element result with
		// a non-empty first element adds a first-to-second entry to the returned map.
		Vector<String> colNames = new Vector<String>();
		
		Hashtable <String, String> orderIds = null;
		
		// An empty name or a table absent from the database returns null, while an exception
		// returns the map built so far.
		if (tableName.length() == 0) return null;
		
		try
		{
			SQLiteDatabase db = (new DbSQLiteHelper(ctx)).getWritableDatabase();
			
			if (!isTable(db, tableName)) return null;

            // No rows are read from this query; only its column names are used.
            Cursor curCSV=db.rawQuery("SELECT * FROM " + tableName + order + " ORDER BY ID",null);
       
          final String arrColumnNames[] = curCSV.getColumnNames();
        	 
          final int columns = arrColumnNames.length;
          for( int k = 0; k < columns; k++ ) {
                  colNames.add(arrColumnNames[k]);
          }
       
          Vector<String> dataAttributes = new Vector<String>();
          Vector<Hashtable<String, String>> dataList  = SystemUtils.processDelString(fileString, colNames, ",", startPos, dataAttributes);
     
          Hashtable<String, String> dataRecord;
          
          // records inserted before a failure are still returned
          orderIds = new Hashtable<String, String>();
          
          for (int i = 0; i < dataList.size() ; i++){
          dataRecord = dataList.elementAt(i);
          
          if (columnValues != null && AddToColumnName != null){
          		TheDataSource.createRecord(db, tableName, dataRecord, AddToColumnName , columnValues);
          } else {
          		Vector<String> retVal = TheDataSource.createRecord(db, tableName, dataRecord);
          		
          		if (retVal.size() == 2){
          			if (retVal.get(0).length() > 0){
          				orderIds.put(retVal.get(0), retVal.get(1));
          			}
          		}
          }
          
          } // main lop
          
    } 
	catch(Exception sqlEx)
	{
          Log.e("SEND", SystemUtils.dumpException(sqlEx));
    }
	return orderIds;
	}
	
	public static void importTableFromCSVReset(Context ctx, String tableName, 
			String fileString, boolean resetData, int startPos, String order, Vector<String> attrOrder ){
		// Inserts every record of the block with createRecordNew, keyed by the live table's column
		// names; importFromCSV calls it after clearing the table.
		Vector<String> colNames = new Vector<String>();
		
		if (tableName.length() == 0) return;
		
		try
		{
			SQLiteDatabase db = (new DbSQLiteHelper(ctx)).getWritableDatabase();
			
			if (!isTable(db, tableName)) return;

            Cursor curCSV=db.rawQuery("SELECT * FROM " + tableName + order + " ORDER BY ID",null);
       
          final String arrColumnNames[] = curCSV.getColumnNames();
        	 
          final int columns = arrColumnNames.length;
          for( int k = 0; k < columns; k++ ) {
                  colNames.add(arrColumnNames[k]);
          }
       
          Vector<String> dataAttributes = new Vector<String>();
          Vector<Hashtable<String, String>> dataList  = SystemUtils.processDelString(fileString, colNames, ",", startPos, dataAttributes);
     
          Hashtable<String, String> dataRecord;
          
          for (int i = 0; i < dataList.size() ; i++){ 
          dataRecord = dataList.elementAt(i);
          TheDataSource.createRecordNew(db, tableName, dataRecord);
       }
       
    } catch(Exception sqlEx)
    {
          Log.e("SEND", SystemUtils.dumpException(sqlEx));
    }
	}
	
	public static void importTableFromCSVReset(Context ctx, String tableName, 
			String fileString, boolean resetData, int startPos, String order, 
			Vector<String> attrOrder, String companyId ){
		
		// A null or empty companyId delegates to the overload without a company, so this form
		// differs only when an id is given: each record then goes through createRecordNew with
		// companyId.
		if (companyId == null || companyId.length() == 0){
			importTableFromCSVReset(ctx, tableName, fileString, resetData, startPos, order, 
					attrOrder);
			return;
		}
		
		Vector<String> colNames = new Vector<String>();
		
		if (tableName.length() == 0) return;
		
		SQLiteDatabase db = null;
		
		try
		{
			db = (new DbSQLiteHelper(ctx)).getWritableDatabase();
			
			if (!isTable(db, tableName)) return;

            Cursor curCSV=db.rawQuery("SELECT * FROM " + tableName + order + " ORDER BY ID",null);
       
          final String arrColumnNames[] = curCSV.getColumnNames();
          // The cursor is needed only for its column names, so it is closed at once; the database
          // is closed in finally whatever happens.
          if (!curCSV.isClosed()){
        	  curCSV.close();
          }
          final int columns = arrColumnNames.length;
          for( int k = 0; k < columns; k++ ) {
                  colNames.add(arrColumnNames[k]);
          }
       
          Vector<String> dataAttributes = new Vector<String>();
          Vector<Hashtable<String, String>> dataList  = SystemUtils.processDelString(fileString, colNames, ",", startPos, dataAttributes);
     
          Hashtable<String, String> dataRecord;
          
          for (int i = 0; i < dataList.size() ; i++){ 
          dataRecord = dataList.elementAt(i);
          TheDataSource.createRecordNew(db, tableName, dataRecord, companyId);
       }
       } catch(Exception sqlEx)
       {
          Log.e("SEND", SystemUtils.dumpException(sqlEx));
       } finally {
    	   if (db != null && db.isOpen()){
        		   db.close();
    	   }
       }
	}
	
	public static Hashtable<String, String> importTableFromCSV(Context ctx, String tableName, 
			String fileString, boolean resetData, int startPos, String order, 
			Vector<String> attrOrder, String AddToColumnName, Hashtable<String,String> columnValues, 
			String companyId ){
		
		// With a null or empty companyId this returns the result of the overload without a
		// company; otherwise it follows the same steps, passing companyId to each createRecord
		// call.
		if (companyId == null || companyId.length() == 0){
			return importTableFromCSV(ctx, tableName, 
					fileString, resetData, startPos, order, 
					attrOrder, AddToColumnName, columnValues);
		}
		
		Vector<String> colNames = new Vector<String>();
		
		Hashtable <String, String> orderIds = null;
		
		if (tableName.length() == 0) return null;
		
		try
		{
			SQLiteDatabase db = (new DbSQLiteHelper(ctx)).getWritableDatabase();
			
			if (!isTable(db, tableName)) return null;

            Cursor curCSV=db.rawQuery("SELECT * FROM " + tableName + order + " ORDER BY ID",null);
       
          final String arrColumnNames[] = curCSV.getColumnNames();
        	 
          final int columns = arrColumnNames.length;
          for( int k = 0; k < columns; k++ ) {
                  colNames.add(arrColumnNames[k]);
          }
       
          Vector<String> dataAttributes = new Vector<String>();
          Vector<Hashtable<String, String>> dataList  = SystemUtils.processDelString(fileString, colNames, ",", startPos, dataAttributes);
     
          Hashtable<String, String> dataRecord;
          
          // records inserted before a failure are still returned
          orderIds = new Hashtable<String, String>();
          
          for (int i = 0; i < dataList.size() ; i++){ 
	          dataRecord = dataList.elementAt(i);
	          
	          if (columnValues != null && AddToColumnName != null){
	          		TheDataSource.createRecord(db, tableName, dataRecord, AddToColumnName , columnValues, companyId);
	          } else {
	          		Vector<String> retVal = TheDataSource.createRecord(db, tableName, dataRecord, companyId);
	          		
	          		if (retVal.size() == 2){
	          			if (retVal.get(0).length() > 0){
	          				orderIds.put(retVal.get(0), retVal.get(1));
	          			}
	          		}
          	  }
          } // main lop
          
    	} 
    	catch(Exception sqlEx)
    	{
              Log.e("SEND", SystemUtils.dumpException(sqlEx));
        }
    	return orderIds;
	}
	
	public static boolean mergeTableFromCSV(Context ctx, String tableName, 
			String fileString, int startPos, String order, Vector<String> attrOrder){
		// Writes each parsed record with TheDataSource.writeRecord, keyed by the live table's
		// columns. Returns true once at least one record is written, and false for an empty name,
		// a table absent from the database or a block with no records.
		boolean res = false;
		Vector<String> colNames = new Vector<String>();
		
		if (tableName.length() == 0) return false;
		
		try
		{
			SQLiteDatabase db = (new DbSQLiteHelper(ctx)).getWritableDatabase();
			
			if (!isTable(db, tableName)) return false;

            Cursor curCSV=db.rawQuery("SELECT * FROM " + tableName + order + " ORDER BY ID",null);
       
          final String arrColumnNames[] = curCSV.getColumnNames();
        	 
          final int columns = arrColumnNames.length;
          for( int k = 0; k < columns; k++ ) {
                  colNames.add(arrColumnNames[k]);
          }
       
          Vector<String> dataAttributes = new Vector<String>();
          Vector<Hashtable<String, String>> dataList  = SystemUtils.processDelString(fileString, colNames, ",", startPos, dataAttributes);
     
          Hashtable<String, String> dataRecord;
          
          for (int i = 0; i < dataList.size() ; i++){ 
          dataRecord = dataList.elementAt(i);
         
              // writeRecord here, against createRecord in the import methods, is what separates a
              // merge from an import.
              TheDataSource.writeRecord(db, tableName, dataRecord);
              res = true;
          }
       
       } catch(Exception sqlEx)
       {
          Log.e("SEND", SystemUtils.dumpException(sqlEx));
       }
       return res;
	}
	
	public static boolean mergeTableFromCSVCompany(Context ctx, String tableName, 
			String fileString, int startPos, String order, Vector<String> attrOrder,
			String companyId){
		
		// Company form of mergeTableFromCSV: companyId is passed to every writeRecord call, and
		// the return value follows the same rule.
		boolean res = false;
		Vector<String> colNames = new Vector<String>();
		
		if (tableName.length() == 0) return false;
		
		try
		{
			SQLiteDatabase db = (new DbSQLiteHelper(ctx)).getWritableDatabase();
			
			if (!isTable(db, tableName)) return false;

            Cursor curCSV=db.rawQuery("SELECT * FROM " + tableName + order + " ORDER BY ID",null);
       
          final String arrColumnNames[] = curCSV.getColumnNames();
        	 
          final int columns = arrColumnNames.length;
          for( int k = 0; k < columns; k++ ) {
                  colNames.add(arrColumnNames[k]);
          }
       
          Vector<String> dataAttributes = new Vector<String>();
          Vector<Hashtable<String, String>> dataList  = SystemUtils.processDelString(fileString, colNames, ",", startPos, dataAttributes);
     
          Hashtable<String, String> dataRecord;
          
          for (int i = 0; i < dataList.size() ; i++){ 
          dataRecord = dataList.elementAt(i);
         
              TheDataSource.writeRecord(db, tableName, dataRecord, companyId);
              res = true;
          }
       } catch(Exception sqlEx)
       {
          Log.e("SEND", SystemUtils.dumpException(sqlEx));
       }
       return res;
	}
	
	public static Vector processDelFile(File leerFile, Vector attrNames, 
			 String delName, String startPrefix, int skipRecords) throws Exception
 {
		
		 // Delegates with a null endPrefix, so rows are read to the end of the file.
		 return processDelFile(leerFile, attrNames, 
				 delName, startPrefix, skipRecords, null);
	 }
	
	
	/**
	 * Splits one line into fields. For a comma delimiter in a line containing a double quote, the
	 * line is split keeping empty fields; a piece starting with a quote is joined with the
	 * following pieces, commas restored, until one ends with a quote, and all quotes are then
	 * removed. Example: a,"b,c",d gives a, b,c and d. "|" is split literally; any other delimiter
	 * is used as a regular expression.
	 */
	public static String[] extractCSV(String sCSV, String delName){

		Vector vRes = new Vector();
		String[] rValue = {null};
		
		if (delName.equals(",") && sCSV.indexOf("\"") != -1){ 
		
        String[] list = sCSV.split(",", -1);
        for (int i = 0; i < list.length; i++) {

                if (list[i].startsWith("\"")) {
                        String temp = "";
                        // If a quoted field never closes, i runs past the last piece and the call
                        // throws ArrayIndexOutOfBoundsException.
                        while (!list[i].endsWith("\""))
                                temp += list[i++] + delName;

                        String p = (temp + list[i]).replaceAll("\"", "");
                        vRes.add(p);
                } else {
                        vRes.add(list[i]);
                }
        }
        // toArray returns a new array sized to vRes whenever it holds more than one field, because
        // the one-slot template is too small; for exactly one field the template itself is filled.
        return (String[])vRes.toArray(rValue); 
		} else if (delName.equals("|")) {
		
        return sCSV.split("\\|", -1);
    
		} else {
		return sCSV.split(delName, -1);
		}
		
	}
	
	/**
	 * For each wanted attribute, returns the index of its upper-cased name in the upper-cased
	 * header, or -1 if absent. Example: header [ID, NAME] and wanted [name, price] give [1, -1].
	 */
	public static Vector verifyAttrNamesU(Vector attrCSV, Vector attrNames){
		Vector vRes = new Vector();
		
		for (int i =0; i < attrNames.size(); i++){
			Integer indexTemp = new Integer(attrCSV.indexOf(((String)attrNames.elementAt(i)).toUpperCase()));
			vRes.add(indexTemp);
		}
		
		return vRes;
	}
	
	public static Vector processDelFile(File leerFile, Vector attrNames, 
			 String delName, String startPrefix, int skipRecords, String endPrefix) 
									throws Exception
 {
	 // Reads a delimited file into one Hashtable per data line, keyed by attrNames. The first
	 // skipRecords lines are dropped, the next is the header, and each wanted attribute is matched
	 // to a header column ignoring case; an unmatched attribute gets an empty value. Lines not
	 // starting with startPrefix are skipped, a line starting with endPrefix stops the read, and
	 // lines with fewer fields than the header are dropped.
	 Vector vResult = new Vector();

	 RandomAccessFile raf = null;
     long filePointer = 0;

     raf = new RandomAccessFile(leerFile, "r");

     long endFilePointer;
     String sCSV;
     String[] aCSV;
     Vector attrNamesU = new Vector(); 

     endFilePointer = raf.length();
     
     // endFilePointer is the file size in bytes, so this early return fires only for files shorter
     // than skipRecords + 2 bytes.
     if (endFilePointer < skipRecords + 1 + 1){
    	 return vResult;
     }

     for (int f = 0; f < skipRecords; f++){
            raf.readLine();
     }

     // RandomAccessFile.readLine maps each byte to one char, so multi-byte UTF-8 text in the
     // header or fields arrives as separate Latin-1 characters.
     sCSV = raf.readLine();
     
     String[] ReadHeader = Utils.extractCSV(sCSV, delName);
     
     // Header names are upper-cased so that matching against attrNames ignores case.
     for (int q = 0; q < ReadHeader.length; q++){
    	 attrNamesU.add(ReadHeader[q].toUpperCase());
     }
     
     Vector indexArray =  verifyAttrNamesU(attrNamesU, attrNames);

     // filePointer only drives the loop condition; it is refreshed from the file position after
     // each line.
     filePointer = 1;

     int countT = attrNamesU.size();
     int vsizeT = indexArray.size();
     
     String fName;
     
while (filePointer < endFilePointer){

     sCSV = raf.readLine();
     
     if (startPrefix != null){
    	 // With a startPrefix set, only lines beginning with it are data lines; the others are
    	 // stepped over.
    	 if (!sCSV.startsWith(startPrefix)){
    		 filePointer = raf.getFilePointer();
    		 continue; // skip
    	 }
     }
     
     if (endPrefix != null){
    	 if (sCSV.startsWith(endPrefix)){
   		 	 break; // all done
    	 }
     }
     
     aCSV = extractCSV(sCSV, delName);

     // Comparing with the header's column count drops short lines, blank ones included, instead of
     // reading indexes they do not have.
     if (aCSV.length < countT){
                    filePointer = raf.getFilePointer();
                    continue;
     }

     Hashtable csvTable = new Hashtable();

     for (int i = 0; i < vsizeT; i++){
    	 
    	 int indexT = ((Integer)indexArray.elementAt(i)).intValue();
    	 
    	 if (indexT == -1){
    		 fName = "";
    	 } else {
             fName = aCSV[indexT];
    	 }
    	             
             csvTable.put(attrNames.elementAt(i), fName);
      }

      vResult.add(csvTable);
      filePointer = raf.getFilePointer();
     }

      raf.close();
	 return vResult;
 }
	
	// write to file 
	
	public static void appendToTheFile(File file, String data)
	{
	   // appendToTheFile opens the file in append mode, writes data in the platform default
	   // charset and closes it on every call, so the exports above reopen the file once per line.
	   // Errors are printed and ignored.
	   try{
	    FileWriter fileWritter = new FileWriter(file, true);
	    fileWritter.write(data);
	     
	    fileWritter.close();
	     
	   }catch(Exception e){
	    e.printStackTrace();
	   }
	}
	
	/**
	 * Same as appendToTheFile but truncates the file first, so afterwards it holds only data.
	 */
	public static void writeToTheFile(File file, String data)
	{
	   try{
	    FileWriter fileWritter = new FileWriter(file, false);
	    fileWritter.write(data);
	     
	    fileWritter.close();
	     
	   }catch(Exception e){
	    e.printStackTrace();
	   }
	}
	
	
	// simple reports
	
	public static void reportOrderList(Activity a, boolean reportBrowser, 
			ArrayList<HashMap<String, String>> data_list, 
			String reportCaption,
			String date_txt,
			String typeQL){
		
		// reportOrderList builds the PDF for a list of orders. The file name is the caption
		// without spaces and colons, so "Open Orders: All" becomes "OpenOrdersAll", or "orderList"
		// with no caption, and is replaced by "listReport" when doc numbering is not "1". It then
		// compiles the listReport template, fills it, writes the PDF and opens it when
		// reportBrowser is set.
		String fileName = "";
	
		if (reportCaption != null && reportCaption.length() > 0){
			fileName = reportCaption.replaceAll(" ", "").replaceAll(":", "").trim();
		} else {
			fileName = "orderList";
		}
		
		String numberingType = CompanySettings.getInstance(a).getDocNumbering();
		if (!numberingType.equals("1")){
			fileName = "listReport";
		}
		
		
		// setReportFileName gives the name for the PDF, while compile returns the listReport
		// template file that the fill step reads.
		String reportFileName = ProcessReport.setReportFileName(fileName);
		
		File fileR = ProcessReport.compile(a, "listReport");
		
		String newFile = fillOrderListReport(a, fileR, data_list, reportCaption, date_txt, typeQL);
		
		if (newFile != null){
			ProcessReport.createPdf(a, newFile, reportFileName);
			if (reportBrowser){
				ViewUtils.showPdf(a, fileName);
			}
		}
	}
	
	public static void reportTransactionsList(
			Activity a, boolean reportBrowser, 
			ArrayList<HashMap<String, String>> data_list, 
			String reportCaption,
			String date_txt,
			String typeQL){
		
		// Transaction-list counterpart of reportOrderList with the same file naming; the
		// reportBrowser flag is passed to createPdf instead of opening a viewer here.
		String fileName = "";
	
		if (reportCaption != null && reportCaption.length() > 0){
			fileName = reportCaption.replaceAll(" ", "").replaceAll(":", "").trim();
		} else {
			fileName = "transactionsList";
		}
		
		String numberingType = CompanySettings.getInstance(a).getDocNumbering();
		if (!numberingType.equals("1")){
			fileName = "listReport";
		}
		
		
		String reportFileName = ProcessReport.setReportFileName(fileName);
		
		File fileR = ProcessReport.compile(a, "listReport");
		String newFile = fillTransactionsListReport(a, fileR, data_list, reportCaption, date_txt, typeQL);
		
		if (newFile != null){
			ProcessReport.createPdf(a, newFile, reportFileName, null, reportBrowser);
		}
	}
	
	/**
	 * Template placeholders are replaced in this order: COMPANY_NAME, ACN, COMPANY_ABN, PHONE,
	 * FAX, EMAIL, ADDRESS, DATE_V, DOCUMENT_TYPE, LINE_TMPL and LINE_SUMMARY. Each replacement
	 * runs on the result of the ones before it, so a placeholder word inside an earlier inserted
	 * value is replaced as well.
	 */
	public static String fillOrderListReport(Context context,
	        File reportFile, 
	        ArrayList<HashMap<String, String>> list,
	        String reportCaption, 
	        String date_txt,
	        String typeQL) {
	            
		// Fills the listReport HTML template with one table row per entry and a total. With typeQL
		// set, isIncrement decides each row's sign, and subtracted rows show their amount in
		// parentheses. An empty list puts "&nbsp;" in LINE_TMPL and 0.00 in the total. Returns ""
		// when the template file is missing.
		String TOTAL_C = context.getResources().getString(R.string.report_caption_total);
		
		int lineCount = list.size();
		
		String orderLineStr = "&nbsp;";
		
		String totalAllStr = "0.00";
		String totalAllStrA = "0.00";
		
		if (lineCount > 0){
			
			
			HashMap<String, String> data;
			
			String number;
			String date;
			String type;		
			String customer;      	
			String amount;
			boolean isPlus = true;
			
			// The header row and each data row use the same five column widths, 20, 15, 15, 35 and
			// 15 percent, which add up to 100.
			String tableMain =  "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			
			String assetT = "<TR>\n<TH align=left  bgcolor=#FFFFFF  height=20  width='20%'>\n"+
			context.getResources().getString(R.string.report_captions_number) +"\n</TH>\n" +
			"<TH align=left  bgcolor=#FFFFFF  height=20  width='15%'>\n" + 
			context.getResources().getString(R.string.report_captions_date) + "\n</TH>\n"+ 
			"<TH align=left  bgcolor=#FFFFFF  height=20  width='15%'>\n" +
			context.getResources().getString(R.string.report_captions_type) + "\n</TH>\n"+
			"<TH align=left  bgcolor=#FFFFFF  height=20  width='35%'>\n" +
			context.getResources().getString(R.string.report_captions_customer)+ "</TH>\n" +
			"<TH align=right  height=20  width='15%'>\n" +
			context.getResources().getString(R.string.report_captions_amount) +"\n</TH>\n" + "</TR>\n";
			
			String total = tableMain + assetT;
			
			for (HashMap<String, String> dataT : list){
			
				data = dataT;
				customer = data.get("CUSTOMER");
				amount = data.get("TOTAL_PRICE");
				date = data.get("ORDER_DATE");
				number = data.get("ORDER_NUMBER");
				type = data.get("ORDER_TYPE_QUALIFIER");
				
				isPlus = true;
    			// An empty typeQL adds every row; otherwise AccountingUtils.isIncrement decides
    			// each row. Example: rows of 100.00 added and 30.00 subtracted give a total of
    			// 70.00, with the second row shown as (30.00).
    			if (typeQL.length() > 0){
    				isPlus=AccountingUtils.isIncrement(typeQL, type);
    			}
				
				String amountToDisplay;
				if (isPlus){
	    			// The total is kept as a money string and combined through NumberUtils rather
	    			// than summed as a double.
	    			totalAllStr = NumberUtils.addMoney(totalAllStr, amount);
	    			amountToDisplay = amount;
	    		} else {
	    			totalAllStr = NumberUtils.subtractMoney(totalAllStr, amount);
	    			amountToDisplay = "(" + amount + ")";
	    		}
				
				total += "<TR>\n<TD align=left  bgcolor=#FFFFFF  height=20  width='20%'>\n" +
						number + "\n</TD>\n" +
			"<TD align=left  bgcolor=#FFFFFF  height=20  width='15%'>\n" + 
						date + "\n</TD>\n"+ 
			"<TD align=left  bgcolor=#FFFFFF  height=20  width='15%'>\n" +
						AccountNew.decodeTransactionType(type) + "\n</TD>\n"+
			"<TD align=left  bgcolor=#FFFFFF  height=20  width='35%'>\n" +
						customer + "\n" +
			"</TD>\n<TD align=right  height=20  width='15%'>"+				
						amountToDisplay + "</TD>" + 
						"\n</TR>\n";

			}
			
			total += "</TABLE>\n";

			// A horizontal rule and two breaks close the table before the summary line.
			total += "<HR />" + 
					"<BR></BR>" + 
					"<BR></BR>";
			
			orderLineStr = total;
			// The string total is parsed back to a number only so showMoneyA can format it for
			// LINE_SUMMARY.
			totalAllStrA = NumberUtils.showMoneyA(NumberUtils.stringToMoney(totalAllStr)); 
			
		}
		
		
        File hFile = null;

        hFile = reportFile;

        String readyFile = "";

        if ((hFile != null) && hFile.exists() && hFile.isFile()) {

            try {
            	
            	InputStream iss;
                
                iss = new FileInputStream(hFile);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                
                Utils.copyStream(iss, bos);

                // The template bytes are decoded with the platform default charset.
                readyFile = new String(bos.toByteArray());

               CompanySettings companySettings = CompanySettings.getInstance(context);
            
            // replaceAll treats the placeholder as a regular expression and the value as
            // replacement text, so a $ or a backslash in a company field is read as a group
            // reference or an escape rather than copied.
            readyFile = readyFile.replaceAll("COMPANY_NAME", companySettings.getCmpName());
    	
        	readyFile = readyFile.replaceAll("ACN", companySettings.getCmpId());
        	 
        	readyFile = readyFile.replaceAll("COMPANY_ABN", companySettings.getCmpIdSecond());
        	  
            String phone = companySettings.getCmpPhone();
    		if ( phone!= null && phone.length() > 0){
    			readyFile = readyFile.replaceAll("PHONE", "Phone: " + phone);
    		} else {
    			// An empty phone replaces the placeholder with nothing, so no "Phone:" label
    			// appears; the fax and email fields below follow the same rule.
    			readyFile = readyFile.replaceAll("PHONE", phone);
    		}
    		
    		 String fax  = companySettings.getCmpFax();
    		 if ( fax!= null && fax.length() > 0){
    			 readyFile = readyFile.replaceAll("FAX", "Fax: " + fax);
    		 } else {
    			 readyFile = readyFile.replaceAll("FAX", fax);
    		 }
    		 
        	  String email = companySettings.getCmpEmail();
    		 if ( email!= null && email.length() > 0){
    			 readyFile = readyFile.replaceAll("EMAIL", "Email: " + email);
    		 } else {
    			 readyFile = readyFile.replaceAll("EMAIL", email);
        	  }
        	  
        	  readyFile = readyFile.replaceAll("ADDRESS", companySettings.getCmpAddress());
            
              readyFile = readyFile.replaceAll("DATE_V", date_txt);
                
            // The bold swap has to run before DOCUMENT_TYPE is replaced, because it matches the
            // placeholder text inside the div.
            if (SetupInvoiceCaptions.isOrientalLanguage(context)){
            	readyFile = readyFile.replaceAll("<div class=\"large1\">DOCUMENT_TYPE</div>", "<B>DOCUMENT_TYPE</B>");
            }
           
            readyFile = readyFile.replaceAll("DOCUMENT_TYPE", reportCaption);
            // replace, unlike replaceAll, inserts the generated rows literally, so amounts or
            // names containing $ or backslashes come through unchanged.
            readyFile = readyFile.replace("LINE_TMPL", orderLineStr);
            readyFile = readyFile.replaceAll("LINE_SUMMARY", "  " + TOTAL_C + "      " + totalAllStrA);
        
            } catch (Exception ex) { 
            	ex.printStackTrace();
                Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(ex));
            }
        }
        
        return readyFile;
	}
	
	public static String fillTransactionsListReport(Context context,
	        File reportFile, 
	        ArrayList<HashMap<String, String>> list,
	        String reportCaption, 
	        String date_txt,
	        String typeQL) {
	            
		// Same template filling as fillOrderListReport, but rows show number, date, type, decoded
		// classification and amount, and isIncrementA decides the sign. Subtracted rows lower the
		// total but show their amount without parentheses: 100.00 added and 30.00 subtracted print
		// as 100.00 and 30.00 with a total of 70.00. A missing template gives "", and an empty
		// list gives "&nbsp;" and 0.00.
		String TOTAL_C = context.getResources().getString(R.string.report_caption_total);

		
		int lineCount = list.size();
		
		String orderLineStr = "&nbsp;";
		
		String totalAllStr = "0.00";
		String totalAllStrA = "0.00";
		
		if (lineCount > 0){
			
			
			HashMap<String, String> data;
			
			String number;
			String date;
			String type;		
			String classification;      	
			String amount;
		
			boolean isPlus = true;
			
			String tableMain =  "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			
			String assetT = "<TR>"+
			"<TH align=left  bgcolor=#FFFFFF  height=20  width='20%'>" +
			context.getResources().getString(R.string.report_captions_number) +"</TH>" +
			"<TH align=left  bgcolor=#FFFFFF  height=20  width='15%'>" + 
			context.getResources().getString(R.string.report_captions_date) + "</TH>"+ 
			"<TH align=left  bgcolor=#FFFFFF  height=20  width='15%'>" +
			context.getResources().getString(R.string.report_captions_type) + "</TH>"+
			"<TH align=left  bgcolor=#FFFFFF  height=20  width='35%'>" +
			context.getResources().getString(R.string.report_captions_classification)+ "</TH>" +
			"<TH align=right  height=20  width='15%'>" +
			context.getResources().getString(R.string.report_captions_amount) +"</TH>" + "</TR>\n";
			
			String total = tableMain + assetT;
			
			for (HashMap<String, String> dataT : list){
			
				data = dataT;
				classification = data.get("CLASSIFICATION");
				amount = data.get("AMOUNT");
				date = data.get("DATE");
				number = data.get("ORDER_NUMBER");
				type = data.get("TYPE");
				
				isPlus = true;
    			if (typeQL.length() > 0){
    				isPlus=AccountingUtils.isIncrementA(typeQL, type);
    			}
				
    			if (isPlus){
	    			totalAllStr = NumberUtils.addMoney(totalAllStr, amount);
	    		} else {
	    			totalAllStr = NumberUtils.subtractMoney(totalAllStr, amount);
	    		}
				
				// The raw classification is decoded for display only after the row's sign has been
				// decided.
				classification = AccountNew.decodeClassification(classification);
				
				total += "<TR>" +
						"<TD align=left  bgcolor=#FFFFFF  height=20  width='20%'>" +
						number + "</TD>" +
			"<TD align=left  bgcolor=#FFFFFF  height=20  width='15%'>" + 
						date + "</TD>"+ 
			"<TD align=left  bgcolor=#FFFFFF  height=20  width='15%'>" +
						AccountNew.decodeTransactionType(type) + "</TD>"+
			"<TD align=left  bgcolor=#FFFFFF  height=20  width='35%'>" +
						classification + "" +
			"</TD><TD align=right  height=20  width='15%'>"+				
						amount + "</TD>" + 
						"</TR>\n";

			}
			
			total += "</TABLE>\n";

			total += "<HR />" + 
					"<BR></BR>" + 
					"<BR></BR>";
			
			orderLineStr = total;
			totalAllStrA = NumberUtils.showMoneyA(NumberUtils.stringToMoney(totalAllStr)); 
			
		}
		
		
        File hFile = null;

        hFile = reportFile;

        String readyFile = "";

        if ((hFile != null) && hFile.exists() && hFile.isFile()) {

            try {
            	
            	InputStream iss;
                
                iss = new FileInputStream(hFile);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                
                Utils.copyStream(iss, bos);

                readyFile = new String(bos.toByteArray());

               CompanySettings companySettings = CompanySettings.getInstance(context);
          
            readyFile = readyFile.replaceAll("COMPANY_NAME", companySettings.getCmpName());
    	
        	readyFile = readyFile.replaceAll("ACN", companySettings.getCmpId());
        	 
        	readyFile = readyFile.replaceAll("COMPANY_ABN", companySettings.getCmpIdSecond());
        	  
            String phone = companySettings.getCmpPhone();
    		if ( phone!= null && phone.length() > 0){
    			readyFile = readyFile.replaceAll("PHONE", "Phone: " + phone);
    		} else {
    			readyFile = readyFile.replaceAll("PHONE", phone);
    		}
    		
    		 String fax  = companySettings.getCmpFax();
    		 if ( fax!= null && fax.length() > 0){
    			 readyFile = readyFile.replaceAll("FAX", "Fax: " + fax);
    		 } else {
    			 readyFile = readyFile.replaceAll("FAX", fax);
    		 }
    		 
        	  String email = companySettings.getCmpEmail();
    		 if ( email!= null && email.length() > 0){
    			 readyFile = readyFile.replaceAll("EMAIL", "Email: " + email);
    		 } else {
    			 readyFile = readyFile.replaceAll("EMAIL", email);
        	  }
        	  
        	  readyFile = readyFile.replaceAll("ADDRESS", companySettings.getCmpAddress());
            
              readyFile = readyFile.replaceAll("DATE_V", date_txt);
                
            if (SetupInvoiceCaptions.isOrientalLanguage(context)){
            	readyFile = readyFile.replaceAll("<div class=\"large1\">DOCUMENT_TYPE</div>", "<B>DOCUMENT_TYPE</B>");
            }
           
            readyFile = readyFile.replaceAll("DOCUMENT_TYPE", reportCaption);
            readyFile = readyFile.replace("LINE_TMPL", orderLineStr);
            readyFile = readyFile.replaceAll("LINE_SUMMARY", "  " + TOTAL_C + "      " + totalAllStrA);
        
            } catch (Exception ex) { 
                Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(ex));
            }
        }
        
        return readyFile;
	}
	
	/**
	 * Clears the stored licence by saving an empty string through LicenseUtils.
	 */
	public static void resetLicense(Context ctx){
		LicenseUtils.saveNewLicense(ctx, "");
	}
	
	/**
	 * Checks sqlite_master for a table of that name, ignoring case, with the name bound as a
	 * parameter. The result is true when at least one row matches, and the cursor is closed in
	 * finally.
	 */
	private static boolean isTable(SQLiteDatabase db, String tableName){
		Cursor cursor = db.rawQuery(
				"SELECT name FROM sqlite_master WHERE type='table' AND name=? COLLATE NOCASE",
				new String[]{tableName});
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Linear search by equals; a null value is never found.
	 */
	public static boolean vectorContains (Vector<String> vector, String value){
		
		for (String str : vector){
			if (str.equals(value)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns "" for a null or nonexistent file; otherwise reads every byte in 1 KB chunks and
	 * decodes the whole as UTF-8.
	 */
	public static String pipeFileToString(File file) throws Exception{
		String strOut = "";
		
			if (file == null || !file.exists()) return strOut;
		
			FileInputStream fin = new FileInputStream(file);
			 
			byte[] buffer = new byte[1024];
            int count;
            byte[] readBuffer = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            
            while ((count = fin.read(buffer)) != -1) {
            	        bos.write(buffer, 0, count);
            }
           
            readBuffer = bos.toByteArray();			
			strOut = new String(readBuffer,"UTF-8");  
           
		return strOut;
	}
	
	/**
	 * Looks for a variant named prefix_extension first and asks for the plain prefix when that
	 * lookup returns null. Example: ("help", "de") tries "help_de", then "help". A null or empty
	 * extension goes straight to the prefix, with no second try.
	 */
	public static String getFileAssetData(Activity a, String fileprefix, String extension){
		String str;
		
		if (extension != null && extension.length() > 0){
			str = fileprefix + "_" + extension;
		} else {
			str = fileprefix;
		}
		
		String rString = getFileAssetData(a, str);
		if (rString == null && !fileprefix.equals(str)){
			rString = getFileAssetData(a, fileprefix);
		}
		return rString;
	}
	
	/**
	 * Copies the named asset into the reports help directory the first time it is asked for, then
	 * returns the copy's text decoded as UTF-8. While the copy exists the asset is not read again,
	 * so the directory's file is used in place of a newer asset. Returns null only when an
	 * exception escapes the outer block.
	 */
	public static String getFileAssetData(Activity a, String fileName){

		String tmp = null;
		
		try{
			
			String newFile = SystemUtils.reportsHelpDir(null);
			File newDir = new File(newFile);
			if (!newDir.exists()){
				newDir.mkdirs();
			}
			
			File file = new File(newDir, fileName);
			
			if (!file.exists()){
				// The asset is opened before the output file is created, so a nonexistent asset
				// leaves no empty file behind.
				try {
					InputStream input = a.getAssets().open(fileName);
					OutputStream output = new FileOutputStream(file);
					copyStream(input, output);
				} catch (Exception e) {
					Log.d("SEND", SystemUtils.dumpException(e));
				}
			}
				
			tmp = Utils.pipeFileToString(file);
			
		} catch (Exception e){
			Log.d("SEND",SystemUtils.dumpException(e));
		} 
		
		return tmp;
		
	}
	
	/**
	 * Writes string as UTF-8 to a file named name in the reports help directory, creating the
	 * directory if needed and replacing any file already there, and returns that file.
	 */
	public static File pipeStringToFileN(String name, String string) throws Exception{
		
		String newFile = SystemUtils.reportsHelpDir(null);
		File newDir = new File(newFile);
		if (!newDir.exists()){
			newDir.mkdirs();
		}
	
		File fout = new File(newDir, name);
		OutputStream output = new FileOutputStream(fout);
		InputStream input = new ByteArrayInputStream(string.getBytes("UTF-8"));
		pipeStream(input, output);
		output.close();
			
		return fout;
	}
	
	/**
	 * Overwrites fout with strInput encoded as UTF-8; errors are printed, and fout is returned
	 * whether or not the write succeeded.
	 */
	public static File pipeStringToFile(File fout, String strInput){
		FileOutputStream fileOutputStream;
		try {
			fileOutputStream = new FileOutputStream(fout);
			InputStream bufferReader= new ByteArrayInputStream(strInput.getBytes("UTF-8"));
			pipeStream(bufferReader, fileOutputStream);
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fout;
	}
	
	/**
	 * Writes strInput to tmp.tmp inside path; every call uses that same name, so each call
	 * replaces the content of the previous one.
	 */
	public static File pipeStringToFile(String path, String strInput)throws Exception{
	
		File fout = new File(path, "tmp.tmp");
		OutputStream output = new FileOutputStream(fout);
		InputStream input = new ByteArrayInputStream(strInput.getBytes("UTF-8"));
		pipeStream(input, output);
		output.close();
			
		return fout;
	}
	
	/**
	 * Copies in 1 KB chunks until read returns 0 or -1 and closes neither stream; the callers here
	 * close the output themselves.
	 */
	public static void pipeStream(InputStream fin, OutputStream fout) throws Exception {
		
		byte[] buffer = new byte[1024];
		int count;
		   
		while ((count = fin.read(buffer)) > 0) {
			fout.write(buffer, 0, count);
		}
	}
	
	/**
	 * renameTo can fail, for example across file systems, so the fallback copies and then deletes
	 * the source file. If the copy throws, the delete is skipped and the source file stays where
	 * it was.
	 */
	public static void moveFile(File orig, File dest){
		boolean success = false;
		
		try {
			success = orig.renameTo(dest);
			
			if (!success){
				Utils.copyFile(orig, dest);
				orig.delete();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

/**
 * Copies the whole file in 1 KB chunks, replacing destFile, and closes the output; exceptions
 * reach the caller.
 */
public static void copyFile(File sourceFile, File destFile) 
		throws Exception{ 
	
	FileInputStream fin = new FileInputStream(sourceFile);  
	byte[] buffer = new byte[1024];
    int count;       
    FileOutputStream fileOutStream = new FileOutputStream(destFile);
    while ((count = fin.read(buffer)) != -1) {
    	fileOutStream.write(buffer, 0, count);
    }
    fileOutStream.close();
}

/**
 * Example: ("pdf", "report.pdf") gives "report", while "report.PDF" is returned as is, since
 * endsWith is case-sensitive.
 */
static String stripExtension(String ext, String str) {
    String suffix = "." + ext;
    
    // If the string doesn't end with the extension return it as is.
    if (!str.endsWith(suffix)) return str;
    
    // Otherwise return the string without the extension.
    return str.substring(0, str.length() - suffix.length());
}


	/**
	 * Returns the Base64 text of the SHA-1 digest of the first signing certificate, or "" when the
	 * package lookup or the digest fails. A 20-byte digest encodes to 28 characters, and
	 * Base64.DEFAULT appends a newline. Only the first signature is used because the loop returns
	 * on its first pass.
	 */
	public static String checkAppSignature(Context context) {

		try {

		PackageInfo packageInfo = context.getPackageManager()
				.getPackageInfo(context.getPackageName(),
		PackageManager.GET_SIGNATURES);
			for (Signature signature : packageInfo.signatures) {
				byte[] signatureBytes = signature.toByteArray();
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String currentSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				return currentSignature;
			}
		} catch (Exception e) {
			
		}

		return "";
	}
	
	/**
	 * Builds an 11-character code from the fingerprint and the current milliseconds. With
	 * millisecond digits d1 d2 d3, it takes the 10 characters starting at index d1, puts (d1 + 7)
	 * mod 10 at index d2 and appends (d2 + 7) mod 10. Example: milliseconds 358 give d1 3 and d2
	 * 5, so characters 3 to 12 are taken, index 5 becomes 0 and 2 is appended. A fingerprint
	 * shorter than 20 characters returns "".
	 */
	public static String purchaseSignature(Context context){
		String APK_FINGERPRINT = checkAppSignature(context);
		
		if (APK_FINGERPRINT == null || APK_FINGERPRINT.length() < 20) return "";
		String strSDF = "SSS";
		// SSS is the millisecond field, always three zero-padded digits, so the three
		// one-character substrings below always exist.
		SimpleDateFormat sdf = new SimpleDateFormat(strSDF);
        String strDate = sdf.format(new Date());
        String constValue = "7";
        
        String numberC_1S = strDate.substring(0,1);
        String numberC_2S = strDate.substring(1,2);
        String numberC_3S = strDate.substring(2,3);
        
        int numberC_1I = Integer.valueOf(numberC_1S);
        int numberC_2I =  Integer.valueOf(numberC_2S);
        
        // the digits are stored shifted, the positions use the original digits
        int shiftedC_1I = (numberC_1I + Integer.valueOf(constValue)) % 10;
        int shiftedC_2I = (numberC_2I + Integer.valueOf(constValue)) % 10;

        numberC_1S = Integer.toString(shiftedC_1I);
        numberC_2S = Integer.toString(shiftedC_2I);
         
        // d1 is at most 9, so the slice ends at index 19 at most, which the length check of 20
        // guarantees.
        String SuffixStr = APK_FINGERPRINT.substring(numberC_1I, numberC_1I + 10);
        
        int suffixLenght = SuffixStr.length();
        
        // When d2 is 9 the replaced character is the last one, so the slice is cut before it and
        // the digit is appended; both branches keep 10 characters.
        if (numberC_2I + 1 < suffixLenght	){
        	SuffixStr = SuffixStr.substring(0, numberC_2I) + 
			numberC_1S + 
			SuffixStr.substring(numberC_2I + 1, SuffixStr.length());
        }
        else {
        	SuffixStr = SuffixStr.substring(0, numberC_2I) + numberC_1S;
        }
         
        // The appended digit is what decodePurchSign reads first to find where d1 was stored.
        SuffixStr = SuffixStr + numberC_2S;
         
        return SuffixStr;
      }
	
	/**
	 * Reverses purchaseSignature's digit coding: the last character minus 7, wrapped into 0 to 9,
	 * gives d2, and the character at index d2, decoded the same way, gives d1. The result is d1
	 * underscores, the part before d2, an underscore, then the part after d2, so it lines up with
	 * the fingerprint from index 0. Example: for the earlier code, d2 is 5 and d1 is 3, giving
	 * three underscores, fingerprint characters 3 to 7, an underscore, then characters 9 to 12.
	 */
	public static String decodePurchSign(String purchSignature){
		
		int signatureLength = purchSignature.length();
		
		String numberC_2S = purchSignature.substring(signatureLength -1, signatureLength);
		
		int numberC_2I = Integer.valueOf(numberC_2S) - 7;
		
		// Adding 10 to a negative difference undoes the mod-10 wrap; for example 2 - 7 = -5
		// becomes 5.
		if (numberC_2I < 0){
			numberC_2I = 10 + numberC_2I;
		}

		purchSignature = purchSignature.substring(0, signatureLength -1);
		
		String numberC_1S =  purchSignature.substring(numberC_2I, numberC_2I + 1);
		
		String computedSignA = "";
		String computedSignB = "";
		 
        if (numberC_2I + 1 < purchSignature.length()){
        	computedSignA = purchSignature.substring(0, numberC_2I);
        	computedSignB = purchSignature.substring(numberC_2I + 1, purchSignature.length());
        }
        else {
        	computedSignA = purchSignature.substring(0, numberC_2I);
        }
        
        int numberC_1I = Integer.valueOf(numberC_1S)- 7;
		
		if (numberC_1I < 0){
			numberC_1I = 10 + numberC_1I;
		}
        
        String numberC_2Sh = "";
        
        for (int i = 0; i < numberC_1I; i++){
        	numberC_2Sh = numberC_2Sh + "_";
        }
        
		return numberC_2Sh + computedSignA + "_" + computedSignB;
	}
	
	// restore
	
	public static void recoverDataPC(Context context, File file){

		// recoverDataPC reads the whole file as UTF-8 and hands it to SystemSetup.saveSystemData
		// with true; mergeDataPC differs only in passing false. Errors are logged and otherwise
		// ignored.
		try {
			String strData = pipeFileToString(file);
			SystemSetup.saveSystemData(strData, true);
		} catch (Exception e) {
			Log.d("SEND",SystemUtils.dumpException(e));
		}
	}
	
	public static void mergeDataPC(Context context, File file){
		try {
			String strData = pipeFileToString(file);
			SystemSetup.saveSystemData(strData, false);
		} catch (Exception e) {
			Log.d("SEND",SystemUtils.dumpException(e));
		}
	}
	
	/**
	 * Looks for data.csv in ProcessReport.dirName and, if it is there, imports it with reset on
	 * and no company scoping, so each table block in the file has that table's rows deleted and
	 * reloaded.
	 */
	public static void recoverData(Context context){
		
		File mbackupFile = null;
		
		mbackupFile = new File(ProcessReport.dirName, "data.csv");
		
		if (mbackupFile.exists()){
			importFromCSV(context, mbackupFile.getAbsolutePath(), true, false);
		}
		
	}
	
	/**
	 * Merges the same data.csv without deleting anything, through the merge path that takes no
	 * company.
	 */
	public static void mergeData(Context context){
		
		File mbackupFile = null;
		
		mbackupFile = new File(ProcessReport.dirName, "data.csv");
		
		if (mbackupFile.exists()){
			Utils.mergeFromCSV(context, mbackupFile.getAbsolutePath(), false);
		}
	}
	
	/**
	 * Masks the size bits of screenLayout and compares them with 3, so large (3) and extra-large
	 * (4) screens count as tablets while small (1) and normal (2) do not.
	 */
	public static boolean isTablet(Context context) {
	    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
		            3; // Configuration.SCREENLAYOUT_SIZE_LARGE
	}
	
	/**
	 * Turns a list of row maps into one Vector per attribute: attributes[i] is read from each row,
	 * and the Vector is stored under labelA[i]. Example: rows {N=1} and {N=2} with attribute N and
	 * label Number give Number -> [1, 2]. A row without the key adds null, and two equal labels
	 * keep only the later column.
	 */
	public static Hashtable<String, Vector> mapHashtables(
			ArrayList<HashMap<String, String>> data_list,
			Vector<String> attributes,
			Vector<String> labelA){
		
		String attr;
		String label;
		Vector values = new Vector();
		
		String valueStr;
		
		Hashtable<String, Vector> data = new Hashtable<String, Vector>();
		
		for (int i = 0; i < attributes.size(); i++){
			
			attr = attributes.get(i);
			label = labelA.get(i);
			
			values = new Vector();
			
			for (HashMap<String, String> map : data_list){
				valueStr = map.get(attr);
				values.add(valueStr);
			}
			
			data.put(label, values);
		}
		
		return data;
	}
	
	/**
	 * Builds a NUMBER-to-BALANCE map from the rows: both columns are first gathered as Vectors,
	 * then zipped, and a later row with the same NUMBER overwrites an earlier one. Hashtable
	 * refuses null keys and values, so a row without NUMBER or BALANCE throws
	 * NullPointerException.
	 */
	public static Hashtable<String, String> mapHashtables2(
			ArrayList<HashMap<String, String>> data_list
			){
		
		Hashtable<String, String> data = new Hashtable<String, String>();
		
		Vector<String> labelA = new Vector<String>();
		labelA.add("NUMBER");
		labelA.add("BALANCE");
		
		Hashtable<String, Vector> dataTemp = new Hashtable<String, Vector>();
		
		String attr;
		Vector values = new Vector();
		
		String valueStr;
		
		for (int i = 0; i < labelA.size(); i++){
			
			attr = labelA.get(i);
			
			values = new Vector();
			
			for (HashMap<String, String> map : data_list){
				valueStr = map.get(attr);
				values.add(valueStr);
			}
			
			dataTemp.put(labelA.get(i), values);
		}
		
		Vector keyV = dataTemp.get("NUMBER");
		Vector valueV = dataTemp.get("BALANCE");
		
		for (int i = 0; i < keyV.size(); i++){
			data.put((String)keyV.get(i), (String)valueV.get(i));
		}
		
		return data;
	}
	
	/**
	 * Turns column Vectors back into one Hashtable per row, reversing the first mapHashtables. The
	 * row count comes from whichever column the key set lists first, so every column must be at
	 * least that long. An empty dataH throws on get(0), and a null cell throws because Hashtable
	 * rejects null values.
	 */
	public static Vector<Hashtable<String, String>> mapHashtables(
			Hashtable<String, Vector<String>> dataH
			){
		
		Vector<Hashtable<String, String>> data = new Vector<Hashtable<String, String>>();
		
		Hashtable<String, String> dataT;
		
		Vector<String> attributes = new Vector(dataH.keySet());
		Vector<String> values = null;
		
		String attr;
		
		// values first holds one column only to fix the row count; inside the loop it is
		// reassigned for each column.
		values = dataH.get(attributes.get(0));
		
		for(int i = 0; i < values.size(); i++){
			dataT = new Hashtable<String, String>();
			
			for (int k = 0; k < attributes.size(); k++){
				attr = attributes.get(k);
				values = dataH.get(attr);
				dataT.put(attr, values.get(i));
			}
			
			data.add(dataT);
		}
		
		return data;
	}
	
}
