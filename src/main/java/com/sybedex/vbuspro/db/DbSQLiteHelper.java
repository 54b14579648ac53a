/*
 * Defines the SQLite schema for the app's local database and keeps an existing database file in
 * step with it. On a fresh install, onCreate builds a first set of tables directly, then calls
 * addNewTables to create the rest and alterTables to add the later columns. On a version bump,
 * onUpgrade calls the same two methods, so both paths end with the same schema. Each step
 * tolerates what already exists: a table probe that succeeds leaves the table alone, and an ALTER
 * whose column is already there fails quietly. This is why onUpgrade can ignore oldVersion
 * entirely.
 */
package com.sybedex.vbuspro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sybedex.vbuspro.util.Utils;

import java.util.Date;

/**
 * SQLiteOpenHelper owns opening the file. It calls onCreate when the file has no schema, and
 * onUpgrade when the stored user_version is lower than DATABASE_VERSION.
 */
public class DbSQLiteHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number is what makes an installed database run onUpgrade on its next open. For
	 * example, a file stored at 68 opened with 69 calls onUpgrade(db, 68, 69), which then runs
	 * every probe and ALTER below.
	 */
	private static final int DATABASE_VERSION = 69;
	/**
	 * The file name as it stands; changing it would make the helper open a new, empty database
	 * instead of the existing one.
	 */
	private static final String DATABASE_NAME = "commments.db";
	public static final String TABLE_NOTES = "notes";
	public static final String TABLE_TASKS = "tasks";
	public static final String TABLE_ORDER = "orders";
	public static final String TABLE_ORDER_LINE = "orderLine";
	public static final String TABLE_STOCK = "stock";
	public static final String TABLE_TAX = "tax";
	public static final String TABLE_MESSAGE = "message";
	public static final String TABLE_CONTACTS = "contacts";
	public static final String TABLE_CATEGORY = "category";
	public static final String TABLE_IMAGE = "image";
	public static final String TABLE_SETTING = "setting";
	public static final String TABLE_UPLOAD = "dataUpload";
	public static final String TABLE_INTERNET_UPLOAD = "dataInternetUpload";
	public static final String TABLE_ACCOUNT = "account";
	public static final String TABLE_TRANSACTION = "transactions";
	public static final String TABLE_PAYMENT = "payments";
	public static final String TABLE_PHONE_LOG = "poneLog";
	public static final String TABLE_COMMENTS = "comments";
	public static final String TABLE_STOCK_AMOUNT = "stockAmounts";
	public static final String TABLE_ACCOUNT_INTEREST = "accountInterest";
	public static final String TABLE_SCHEDULED_PAYMENT = "scheduledPayment";
	public static final String TABLE_COMPANY = "company";
	public static final String TABLE_STOCK_PRICE = "stockPrice";
	public static final String TABLE_ALERT = "alerts";
	public static final String TABLE_CURRENCY = "currency";
	public static final String TABLE_CONTACT_GROUP = "contactGroup";

	/**
	 * Groups the contacts, notes and tasks table names into one array. It is public, static and
	 * not final, so any caller can replace its elements.
	 */
	public static String[] commonTables = {TABLE_CONTACTS, TABLE_NOTES, TABLE_TASKS};

	/**
	 * Each CREATE string declares its own column names, and the rest of the app reads and writes
	 * by these names. Renaming a column here affects only new installs, because existing files
	 * keep their old columns.
	 */
	private static final String NOTE_CREATE = "create table " + TABLE_NOTES +  "(ID integer primary key autoincrement, COMMENT_ text ,  NOTE_ text ,  TYPE_ text  , IMAGE_FILE text,   REF text" + " );";
		    
	private static final String TASK_CREATE = "create table " + TABLE_TASKS +  "(ID integer primary key autoincrement, TO_DO text ,  DATE_ text ,  SCHEDULE_END_DATE text ,  COMMENT_ text ,  MEMO text ,  IMPORTANCE text ,  ACTION_ text ,  SCHEDULE text,  REF text" + " );";

	/**
	 * The money columns here are declared real, so SQLite stores them with numeric affinity. The
	 * stock table declares its PRICE and COST as text instead.
	 */
	private static final String ORDER_CREATE = "create table " + TABLE_ORDER +  "(ID integer primary key autoincrement, ORDER_NUMBER text ,  ORDER_TYPE_QUALIFIER text ,  CUSTOMER text ,  ORDER_DATE text  , PAYMENT_DUE_DATE text  , TAXINCLUDED text  , TAXTYPE text ,  TOTAL_PRICE real ,  COST real  , TOTAL_TAX real ,  FREIGHT_CHARGE real  , DISCOUNT real ,  DESCRIPTION text , CATEGORY text , PROCESSING_STATUS text , IMAGE_FILE text, ACCOUNT text" + " );";

	/**
	 * Lines point to their order through order_id, stored as text. No foreign key is declared, so
	 * SQLite does not check that the referenced order exists.
	 */
	private static final String ORDER_LINE_CREATE = "create table " + TABLE_ORDER_LINE +  "(ID integer primary key autoincrement, order_id text ,  name text ,  quantity text ,  price text  " + " );";

	/**
	 * Every column is text, including PRICE, COST and TAX_RATE. Values read back from this table
	 * come out as strings unless the query or caller converts them.
	 */
	private static final String STOCK_CREATE = "create table " + TABLE_STOCK +  "(ID integer primary key autoincrement, PRODUCT_NUMBER text ,  PRODUCT_NAME text ,  PRODUCT_DESCRIPTION text ,  PRICE text ,  COST text ,  CATEGORY text ,  MANUFACTURER_CODE text ,  BAR_CODE text , IMAGE_FILE text,  TAX text, TAX_RATE text, DUTY text, UOM text" + " );";


    private static final String TAX_CREATE = "create table " + TABLE_TAX +  "(ID integer primary key autoincrement, name text ,  description text ,  rate text  " + " );";

	/**
	 * Uses the same name/description/rate columns as the tax table, only under the message table
	 * name.
	 */
	private static final String MESSAGE_CREATE =  "create table " + TABLE_MESSAGE +  "(ID integer primary key autoincrement, name text ,  description text ,  rate text  " + " );";

	/**
	 * The statement is split across two string literals that are concatenated. The comma and
	 * spacing at the end of the first part are needed to keep the SQL valid.
	 */
	private static final String CONTACT_CREATE = "create table " + TABLE_CONTACTS +  "(ID integer primary key autoincrement, NAME text ,  CONTACT_TYPE text ,  COMMENT_ text ,  ADDRESS_1 text ,  ADDRESS_2 text ,  PHONE text ,  MOBILE text ,  "
			+ "EMAIL text ,  NOTE text ,  MEMO text ,  ADDRESS_SECOND_1 text , ADDRESS_SECOND_2 text" + " );";

	private static final String CATEGORY_CREATE = "create table " + TABLE_CATEGORY +  "(ID integer primary key autoincrement, name text ,  description text ,  budget text  " + " );";
	
	//ID integer primary key autoincrement, NAME_1 text , NAME_2 text  , RATE text
	private static final String CURRENCY_CREATE = "create table " + TABLE_CURRENCY +  "(ID integer primary key autoincrement, NAME_1 text ,  NAME_2 text  , RATE text  " + " );";

	/**
	 * Its key column is spelled id in lower case, unlike the ID used by the other tables. parentId
	 * and parentType link an image file to a record of some other table.
	 */
	private static final String IMAGE_CREATE = "create table " + TABLE_IMAGE +  "(id integer primary key autoincrement, parentId text ,  parentType text ,  fileName text  " + " );";
	
	/**
	 * Stores settings as attribute/value text pairs, one row per attribute.
	 */
	private static final String SETTING_CREATE = "create table " + TABLE_SETTING +  "(ID integer primary key autoincrement, attribute text ,  value text  " + " );";

	private static final String ACCOUNT_CREATE = "create table " + TABLE_ACCOUNT +  "(ID integer primary key autoincrement, NUMBER text ,  NAME text ,  TYPE text ,  BALANCE text  " + " );";

	/**
	 * AMOUNT is real while the account BALANCE column is text. Sums over transactions therefore
	 * work numerically on stored values.
	 */
	private static final String TRANSACTION_CREATE = "create table " + TABLE_TRANSACTION +  "(ID integer primary key autoincrement, TRANSACTION_NUMBER text ,  ACCOUNT_NUMBER text ,  ORDER_NUMBER text ,  TYPE text ,  CLASSIFICATION text ,  DATE text ,  AMOUNT real ,  COMMENT text  " + " );";
    /**
     * Created through addNewTables rather than directly in onCreate, so installs that began before
     * this table existed also receive it.
     */
    private static final String PAYMENT_CREATE = "create table " + TABLE_PAYMENT +  "(ID integer primary key autoincrement, PAYMENT_ID text ,  ORDER_NUMBER text ,  CUSTOMER text ,  PAYMENT_METHOD text ,  PAYMENT_DATE text  , PAYMENT_AMOUNT real  , CARD_TYPE text  , CARD_NUMBER text ,  CARD_EXPIRY text ,  BANK_NAME text  , CHECK_NUMBER text ,  COMMENT text  , STATUS text , ACCOUNT text, PAYMENT_TYPE text" + " );";
    private static final String PHONE_LOG_CREATE = "create table " + TABLE_PHONE_LOG +  "(ID integer primary key autoincrement, DATE_ text ,  PHONE text ,  CONTACT_PHONE text ,  DURATION text ,  TYPE_ text ,  SUMMARY text ,  COMMENT_ text ,  REF text  " + " );";

	/**
	 * No column is declared as a key. SQLite still gives each row its implicit rowid, which is the
	 * only way to address a single row here.
	 */
	private static final String UPLOAD_CREATE = "create table " + TABLE_UPLOAD  + "(name text ,  status text ,  objectId text ,   summary text  " + " );";

	private static final String UPLOAD_INTERNET_CREATE = "create table " + TABLE_INTERNET_UPLOAD  + "(name text ,  status text ,  objectId text ,   summary text  " + " );";
	
	/**
	 * Each row records one stock movement for a STOCK_NUMBER: the change, its type and date, and
	 * an AMOUNT value.
	 */
	private static final String STOCK_AMOUNTS_CREATE = "create table " + TABLE_STOCK_AMOUNT + "(ID integer primary key autoincrement, STOCK_NUMBER text ,  CHANGE_AMOUNT text  , TYPE text  , COMMENT text  , CHANGE_DATE text  , AMOUNT text  " + " );";
	
	private static final String ACCOUNT_INTEREST_CREATE = "create table " + TABLE_ACCOUNT_INTEREST + "(ID integer primary key autoincrement, NUMBER text ,  TERM_TYPE text ,  TERM text ,  INTEREST text  " + " );";

	/**
	 * Repeats most order columns under a TERM column. DUE_DATE and companyName are added to it
	 * later by the ALTER steps.
	 */
	private static final String SCHEDULED_PAYMENT_CREATE = "create table " + TABLE_SCHEDULED_PAYMENT +  "(ID integer primary key autoincrement, TERM text ,  ORDER_NUMBER text ,  ORDER_TYPE_QUALIFIER text ,  CUSTOMER text ,  ORDER_DATE text  , TAXINCLUDED text  , TAXTYPE text ,  TOTAL_PRICE real ,  COST real  , TOTAL_TAX real ,  FREIGHT_CHARGE real  , DISCOUNT real ,  DESCRIPTION text , CATEGORY text , ACCOUNT text" + " );";
	
	private static final String COMPANY_CREATE = "create table " + TABLE_COMPANY +  "(ID integer primary key autoincrement, name text ,  description text ,  currency text ,  defaultF text  " + " );";
	
	/**
	 * This is the only CREATE that declares companyName itself, so addCompanyField does not alter
	 * this table.
	 */
	private static final String STOCK_PRICE_CREATE = "create table " + TABLE_STOCK_PRICE +  "(ID integer primary key autoincrement, STOCK_NUMBER text ,  KEY_PRICE text  , TYPE text  , COMMENT text , companyName text DEFAULT '1' " + " );";
	
	private static final String ALERT_CREATE = "create table " + TABLE_ALERT +  "(ID integer primary key autoincrement, name text ,  eventRef text ,  time text ,  repeat text  " + " );";
	private static final String CONTACT_GROUP_CREATE = "create table " + TABLE_CONTACT_GROUP +  "(ID integer primary key autoincrement, name text ,  contactId text  " + " );";

	/**
	 * The null argument passes no cursor factory, so SQLite's default cursors are used.
	 */
	public DbSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	// Method is called during creation of the database
	@Override
	public void onCreate(SQLiteDatabase database) {
		// Only these twelve tables are created directly. Every other table comes from
		// addNewTables, so fresh and upgraded databases share a single creation path for them.
		database.execSQL(NOTE_CREATE);
		database.execSQL(TASK_CREATE);
		database.execSQL(ORDER_CREATE);
		database.execSQL(ORDER_LINE_CREATE);
		database.execSQL(STOCK_CREATE);
		database.execSQL(TAX_CREATE);
		database.execSQL(MESSAGE_CREATE);
		database.execSQL(CONTACT_CREATE);
		database.execSQL(CATEGORY_CREATE);
		database.execSQL(IMAGE_CREATE);
		database.execSQL(SETTING_CREATE);
		database.execSQL(ACCOUNT_CREATE);
		// Must run before alterTables. Several ALTERs target tables created here, and on a fresh
		// file they would otherwise fail silently and leave those columns missing.
		addNewTables(database);
		// On a fresh database every ALTER succeeds. The new file therefore gains the same later
		// columns an upgraded one has.
		alterTables(database);
	}
	
	/**
	 * Formats the current time with the shared Utils.simpleDateFormat and builds an INSERT into
	 * the setting table with that text as the second value.
	 */
	void setInitialData(SQLiteDatabase database) {
		Date date = new Date();
		String s_date = Utils.simpleDateFormat.format(date);
		// The date is concatenated into the SQL text rather than bound as an argument.
		database.rawQuery("INSERT INTO " + TABLE_SETTING
				+ " VALUES ('INSTALLATION_DATE', '" + s_date + "' )", null);
	}

	// Probes each table with a query and recreates it when the query fails
	public void addNewTables(SQLiteDatabase database) {
		// Each block follows one pattern: probe the table, and on any exception drop and recreate
		// it. A table that is present with rows is never dropped, because its probe succeeds.
		try {
			// rawQuery compiles the SELECT at once, so a missing table throws "no such table" at
			// this line. The Log call is then skipped.
			database.rawQuery("SELECT COUNT(*) FROM " + TABLE_TRANSACTION, null);
			Log.d("SEND", "TABLE " + TABLE_TRANSACTION + " DOES EXIST");
		} catch(Exception ex) {
			// The DROP IF EXISTS runs before the CREATE, so that the CREATE does not fail with
			// "table already exists" when the probe threw for some other reason.
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_TRANSACTION);
			database.execSQL(TRANSACTION_CREATE);
		}
		
		try {
			database.rawQuery("SELECT COUNT(*) FROM " + TABLE_PAYMENT, null);
			Log.d("SEND", "TABLE " + TABLE_PAYMENT + " DOES EXIST");
		} catch(Exception ex) {
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_PAYMENT);
			database.execSQL(PAYMENT_CREATE);
		}
		
		try {
			database.rawQuery("SELECT COUNT(*) FROM " + TABLE_UPLOAD, null);
			Log.d("SEND", "TABLE " + TABLE_UPLOAD + " DOES EXIST");
		} catch(Exception ex) {
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_UPLOAD);
			database.execSQL(UPLOAD_CREATE);
		}
		
		try {
			database.rawQuery("SELECT COUNT(*) FROM " + TABLE_PHONE_LOG, null);
			Log.d("SEND", "TABLE " + TABLE_PHONE_LOG + " DOES EXIST");
		} catch(Exception ex) {
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_PHONE_LOG);
			database.execSQL(PHONE_LOG_CREATE);
		}
		
		try {
			database.rawQuery("SELECT COUNT(*) FROM " + TABLE_INTERNET_UPLOAD, null);
			Log.d("SEND", "TABLE " + TABLE_INTERNET_UPLOAD + " DOES EXIST");
		} catch(Exception ex) {
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_INTERNET_UPLOAD);
			database.execSQL(UPLOAD_INTERNET_CREATE);
		}

		try {
			database.rawQuery("SELECT COUNT(*) FROM " + TABLE_STOCK_AMOUNT, null);
			Log.d("SEND", "TABLE " + TABLE_STOCK_AMOUNT + " DOES EXIST");
		} catch(Exception ex) {
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_STOCK_AMOUNT);
			database.execSQL(STOCK_AMOUNTS_CREATE);
		}

		try {
			database.rawQuery("SELECT COUNT(*) FROM " + TABLE_ACCOUNT_INTEREST, null);
			Log.d("SEND", "TABLE " + TABLE_ACCOUNT_INTEREST + " DOES EXIST");
		} catch(Exception ex) {
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT_INTEREST);
			database.execSQL(ACCOUNT_INTEREST_CREATE);
		}

		// The scheduled payment table must exist before alterTables adds DUE_DATE and companyName
		// to it.
		try {
			database.rawQuery("SELECT COUNT(*) FROM " + TABLE_SCHEDULED_PAYMENT, null);
			Log.d("SEND", "TABLE " + TABLE_SCHEDULED_PAYMENT + " DOES EXIST");
		} catch(Exception ex) {
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_SCHEDULED_PAYMENT);
			database.execSQL(SCHEDULED_PAYMENT_CREATE);
		}

		try {
			database.rawQuery("SELECT COUNT(*) FROM " + TABLE_COMPANY, null);
			Log.d("SEND", "TABLE " + TABLE_COMPANY + " DOES EXIST");
		} catch(Exception ex) {
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_COMPANY);
			database.execSQL(COMPANY_CREATE);
		}

		try {
			database.rawQuery("SELECT COUNT(*) FROM " + TABLE_STOCK_PRICE, null);
			Log.d("SEND", "TABLE " + TABLE_STOCK_PRICE + " DOES EXIST");
		} catch(Exception ex) {
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_STOCK_PRICE);
			database.execSQL(STOCK_PRICE_CREATE);
		}

		try {
			database.rawQuery("SELECT COUNT(*) FROM " + TABLE_ALERT, null);
			Log.d("SEND", "TABLE " + TABLE_ALERT + " DOES EXIST");
		} catch(Exception ex) {
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_ALERT);
			database.execSQL(ALERT_CREATE);
		}

		try {
			database.rawQuery("SELECT COUNT(*) FROM " + TABLE_CURRENCY, null);
			Log.d("SEND", "TABLE " + TABLE_CURRENCY + " DOES EXIST");
		} catch(Exception ex) {
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_CURRENCY);
			database.execSQL(CURRENCY_CREATE);
		}
		
		// The last probe. Any table added to the schema later needs a matching block here so that
		// existing installs receive it through onUpgrade.
		try {
			database.rawQuery("SELECT COUNT(*) FROM " + TABLE_CONTACT_GROUP, null);
			Log.d("SEND", "TABLE " + TABLE_CONTACT_GROUP + " DOES EXIST");
		} catch(Exception ex) {
			database.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACT_GROUP);
			database.execSQL(CONTACT_GROUP_CREATE);
		}


	}
	
	// Adds newer columns; failures for columns that already exist are ignored
	public void alterTables(SQLiteDatabase database) {
		// SQLite rejects ADD COLUMN for a name the table already has, raising a duplicate column
		// error. The empty catch turns that into a no-op, so running this method again is
		// harmless.
		try {
			database.execSQL("ALTER TABLE " + TABLE_ACCOUNT
					+ " ADD COLUMN BUDGET text; ");
			
		} catch (Exception ex) {
			
		}
		
		// A column added without DEFAULT is NULL on every existing row.
		try {
			database.execSQL("ALTER TABLE " + TABLE_ACCOUNT
					+ " ADD COLUMN DATE_NOTIFY text; ");
			
		} catch (Exception ex) {
			
		}
		
		// With a DEFAULT, SQLite fills the new column on existing rows too. An account saved
		// before this step therefore reads OPENING_BALANCE as '0'.
		try {
			database.execSQL("ALTER TABLE " + TABLE_ACCOUNT
					+ " ADD COLUMN OPENING_BALANCE text DEFAULT '0'; ");
			
		} catch (Exception ex) {
			
		}
		
		try {
			database.execSQL("ALTER TABLE " + TABLE_ORDER
					+ " ADD COLUMN MEMO text DEFAULT ''; ");
			
		} catch (Exception ex) {
			
		}
		
		// Existing orders receive 'ORDS' as their ORDER_SUBTYPE, and new rows that leave the
		// column out also get that value.
		try {
			database.execSQL("ALTER TABLE " + TABLE_ORDER
					+ " ADD COLUMN ORDER_SUBTYPE text DEFAULT 'ORDS'; ");
			
		} catch (Exception ex) {
			
		}
		
		try {
			database.execSQL("ALTER TABLE " + TABLE_STOCK
					+ " ADD COLUMN AMOUNT text DEFAULT ''; ");
			
		} catch (Exception ex) {
			
		}

		try {
			database.execSQL("ALTER TABLE " + TABLE_STOCK
					+ " ADD COLUMN MIN_AMOUNT text DEFAULT ''; ");
			
		} catch (Exception ex) {
			
		}

		try {
			database.execSQL("ALTER TABLE " + TABLE_STOCK
					+ " ADD COLUMN PURCHASE_AMOUNT text DEFAULT ''; ");
			
		} catch (Exception ex) {
			
		}

		try {
			database.execSQL("ALTER TABLE " + TABLE_STOCK
					+ " ADD COLUMN MANUFACTURER text DEFAULT ''; ");
			
		} catch (Exception ex) {
			
		}

		// Adds a stock_nu text column to order lines, empty by default.
		try {
			database.execSQL("ALTER TABLE " + TABLE_ORDER_LINE
					+ " ADD COLUMN stock_nu text DEFAULT ''; ");
			
		} catch (Exception ex) {
			
		}

		try {
			database.execSQL("ALTER TABLE " + TABLE_CONTACTS
					+ " ADD COLUMN CONTACT_NU text DEFAULT ''; ");
			
		} catch (Exception ex) {
			
		}
		

		try {
			database.execSQL("ALTER TABLE " + TABLE_ACCOUNT
					+ " ADD COLUMN SUBTYPE text DEFAULT ''; ");
			
		} catch (Exception ex) {
			
		}


		try {
			database.execSQL("ALTER TABLE " + TABLE_ACCOUNT
					+ " ADD COLUMN DESCRIPTION text DEFAULT ''; ");
			
		} catch (Exception ex) {
			
		}

		// No DEFAULT is given, so START_DATE is NULL for accounts that already existed.
		try {
			database.execSQL("ALTER TABLE " + TABLE_ACCOUNT
					+ " ADD COLUMN START_DATE text ; ");
			
		} catch (Exception ex) {
			
		}

		try {
			database.execSQL("ALTER TABLE " + TABLE_ACCOUNT
					+ " ADD COLUMN END_DATE text ; ");
			
		} catch (Exception ex) {
			
		}
		
		try {
			database.execSQL("ALTER TABLE " + TABLE_ACCOUNT
					+ " ADD COLUMN HEADER_REF text ; ");
			
		} catch (Exception ex) {
			
		}
		
		// This table comes from addNewTables. If that table were missing, the exception would be
		// swallowed here and DUE_DATE would never be added.
		try {
			database.execSQL("ALTER TABLE " + TABLE_SCHEDULED_PAYMENT
					+ " ADD COLUMN DUE_DATE text DEFAULT ''; ");
			
		} catch (Exception ex) {
			
		}
		
		try {
			database.execSQL("ALTER TABLE " + TABLE_ORDER
					+ " ADD COLUMN CHARGES_GROSS text DEFAULT ''; ");
			
		} catch (Exception ex) {
			
		}
		
		try {
			database.execSQL("ALTER TABLE " + TABLE_ORDER
					+ " ADD COLUMN SUBTOTAL_GROSS text DEFAULT ''; ");
			
		} catch (Exception ex) {
			
		}
		
		// Existing notes receive an empty RECORD_DATE instead of NULL.
		try {
			database.execSQL("ALTER TABLE " + TABLE_NOTES
					+ " ADD COLUMN RECORD_DATE text DEFAULT ''; ");
			
		} catch (Exception ex) {
			
		}
		
		try {
			// The column names here are used exactly as spelled. Queries elsewhere must use the
			// same spelling to reach these columns.
			database.execSQL("ALTER TABLE " + TABLE_NOTES
					+ " ADD COLUMN ONVERSATION_REF text DEFAULT ''; ");
			
		} catch (Exception ex) {
			
		}
		
		try {
			database.execSQL("ALTER TABLE " + TABLE_NOTES
					+ " ADD COLUMN SATUS text DEFAULT ''; ");
			
		} catch (Exception ex) {
			
		}
		
		// Adds KEY_STATUS_SEND to orders with an empty default.
		try {
			database.execSQL("ALTER TABLE " + TABLE_ORDER
					+ " ADD COLUMN KEY_STATUS_SEND text DEFAULT ''; ");
			
		} catch (Exception ex) {
			
		}
		
		// Runs last, after every table from onCreate and addNewTables exists, so each companyName
		// ALTER has a table to work on.
		addCompanyField(database);

		
	}

	/**
	 * Adds companyName with DEFAULT '1' to nineteen tables. Rows that existed before the column
	 * was added therefore read '1'. Each ALTER is wrapped separately, so one failure does not stop
	 * the rest.
	 */
	void addCompanyField(SQLiteDatabase database) {
		try {
			// If the table does not exist, the error is swallowed like a duplicate column error,
			// and the table stays without companyName.
			database.execSQL("ALTER TABLE " + TABLE_NOTES
					+ " ADD COLUMN companyName text DEFAULT '1'; ");
			
		} catch (Exception ex) {
			
		}

		try {
			database.execSQL("ALTER TABLE " + TABLE_TASKS
					+ " ADD COLUMN companyName text DEFAULT '1'; ");
			
		} catch (Exception ex) {
			
		}
	
		try {
			database.execSQL("ALTER TABLE " + TABLE_STOCK
					+ " ADD COLUMN companyName text DEFAULT '1'; ");
			
		} catch (Exception ex) {
			
		}
	
		try {
			database.execSQL("ALTER TABLE " + TABLE_CONTACTS
					+ " ADD COLUMN companyName text DEFAULT '1'; ");
			
		} catch (Exception ex) {
			
		}

		try {
			database.execSQL("ALTER TABLE " + TABLE_ORDER
					+ " ADD COLUMN companyName text DEFAULT '1'; ");
			
		} catch (Exception ex) {
			
		}

		try {
			database.execSQL("ALTER TABLE " + TABLE_SCHEDULED_PAYMENT
					+ " ADD COLUMN companyName text DEFAULT '1'; ");
			
		} catch (Exception ex) {
			
		}

		try {
			database.execSQL("ALTER TABLE " + TABLE_PAYMENT
					+ " ADD COLUMN companyName text DEFAULT '1'; ");
			
		} catch (Exception ex) {
			
		}
	
		try {
			database.execSQL("ALTER TABLE " + TABLE_ORDER_LINE
					+ " ADD COLUMN companyName text DEFAULT '1'; ");
			
		} catch (Exception ex) {
			
		}

		try {
			database.execSQL("ALTER TABLE " + TABLE_TAX
					+ " ADD COLUMN companyName text DEFAULT '1'; ");
			
		} catch (Exception ex) {
			
		}

		try {
			database.execSQL("ALTER TABLE " + TABLE_MESSAGE
					+ " ADD COLUMN companyName text DEFAULT '1'; ");
			
		} catch (Exception ex) {
			
		}

		try {
			database.execSQL("ALTER TABLE " + TABLE_CATEGORY
					+ " ADD COLUMN companyName text DEFAULT '1'; ");
			
		} catch (Exception ex) {
			
		}

		try {
			database.execSQL("ALTER TABLE " + TABLE_IMAGE
					+ " ADD COLUMN companyName text DEFAULT '1'; ");
			
		} catch (Exception ex) {
			
		}

		try {
			database.execSQL("ALTER TABLE " + TABLE_SETTING
					+ " ADD COLUMN companyName text DEFAULT '1'; ");
			
		} catch (Exception ex) {
			
		}

		// The transactions table is created only in addNewTables. This ALTER relies on that call
		// having run first in both onCreate and onUpgrade.
		try {
			database.execSQL("ALTER TABLE " + TABLE_TRANSACTION
					+ " ADD COLUMN companyName text DEFAULT '1'; ");
			
		} catch (Exception ex) {
			
		}

		try {
			database.execSQL("ALTER TABLE " + TABLE_PHONE_LOG
					+ " ADD COLUMN companyName text DEFAULT '1'; ");
			
		} catch (Exception ex) {
			
		}

		// The upload tables have no ID column. companyName is simply appended after their four
		// text columns.
		try {
			database.execSQL("ALTER TABLE " + TABLE_UPLOAD
					+ " ADD COLUMN companyName text DEFAULT '1'; ");
			
		} catch (Exception ex) {
			
		}

		try {
			database.execSQL("ALTER TABLE " + TABLE_INTERNET_UPLOAD
					+ " ADD COLUMN companyName text DEFAULT '1'; ");
			
		} catch (Exception ex) {
			
		}

		try {
			database.execSQL("ALTER TABLE " + TABLE_ACCOUNT
					+ " ADD COLUMN companyName text DEFAULT '1'; ");
			
		} catch (Exception ex) {
			
		}

		try {
			database.execSQL("ALTER TABLE " + TABLE_STOCK_AMOUNT
					+ " ADD COLUMN companyName text DEFAULT '1'; ");
			
		} catch (Exception ex) {
			
		}

		// accountInterest is the last table in this list; the stock price table already has the
		// column from its CREATE.
		try {
			database.execSQL("ALTER TABLE " + TABLE_ACCOUNT_INTEREST
					+ " ADD COLUMN companyName text DEFAULT '1'; ");
			
		} catch (Exception ex) {
			
		}

	}
	
	/**
	 * Both oldVersion and newVersion are used only for the log message. Every upgrade, from any
	 * earlier version, runs the same two idempotent steps instead of version-specific migrations.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// The message states that data is kept: the probes drop a table only when querying it
		// throws, and ADD COLUMN never removes rows.
		Log.d("SEND",
		        "Upgrading database from version " + oldVersion + " to "
		            + newVersion + ", the data will be kept");
		// Runs in the same order as in onCreate, so tables exist before alterTables adds columns
		// to them.
		addNewTables(database);
		alterTables(database);
	}
	
	/**
	 * Concatenates the given name directly into the SQL. The IF EXISTS clause makes it a no-op for
	 * a table that is absent.
	 */
	void dropTable(SQLiteDatabase database, String table) {
		database.execSQL("DROP TABLE IF EXISTS " + table);
	}


}
