/*
 * Stores key/value settings in the SQLite "setting" table and scopes most of them to one company.
 * After open() obtains the writable database and picks the current company from the company table,
 * the lookup and write methods filter rows through cmpSql(). Rows whose attribute is on the
 * exclusion list stay global. The current company id and its SQL clause are static, so every
 * instance shares them, and each change made through open(), uploadCompanyId() or writeCompanyId()
 * affects all instances. Every query method needs open() to have run first, because database stays
 * null until then.
 */
package com.sybedex.vbuspro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sybedex.vbuspro.data.Setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsDataSource
{

	/**
	 * The current company id, shared by all instances; open() sets it to the default company's ID,
	 * or to "1" when there is none.
	 */
	static String companyId = "1";
	static boolean firstStart = true;
	/**
	 * A ready-made WHERE fragment for companyId; every assignment to companyId rebuilds it in the
	 * next statement, so the two stay in step.
	 */
	static String companyIdClause = "companyName='" + companyId + "'";
	/**
	 * Attributes that are not tied to a company: isExcluded() matches them exactly, while cmpSql()
	 * matches any attribute that contains one of them.
	 */
	static String [] excludeList = {"INSTALLATION_DATE", "LICENSE_DATE","LICENSE_DATE",
		"LICENSE_NUMBER", "LICENSE_PLAN", "REGISTRATION_DATE","SIGNATURE","VERSION_NUMBER", 
		"companyName", "PROMO_TYPE", "ACTION_TIMESTAMP", "ACTION_TIMESTAMP_P", "MESSAGE_TIMESTAMP",
		"MESSAGE_TIMESTAMP_P", "INVOICE_IN_PR"} ;
	
	// Database fields
	protected SQLiteDatabase database;
	protected DbSQLiteHelper dbHelper;
	/**
	 * Column order matters: cursorToSetting() and cursorToMap() read positions 0, 1 and 2 in this
	 * order.
	 */
	private String[] allColumns = { "ID",
			"attribute",
			"value" };

	protected String tablename;
	protected Context context;

	public SettingsDataSource(Context context) {
		this.context = context;
		dbHelper = new DbSQLiteHelper(context);
	}

	/**
	 * Reloads the company id from the stored "companyName" setting. That attribute is on the
	 * exclusion list, so the lookup is not filtered by the current company, and a missing setting
	 * yields "".
	 */
	public String uploadCompanyId() {
		companyId = getSettingValByName("companyName");
		companyIdClause = "companyName='" + companyId + "'";
		return companyId;
	}
	
	/**
	 * Must run before any other method, because it sets database; it also resets the shared
	 * company id from the company table.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
		String defCompanyId = getDefaultCompanyId();
		if (defCompanyId != null)
			companyId = defCompanyId;
		else
			companyId = "1";
		
		companyIdClause = "companyName='" + companyId + "'";
		
		
	}

	public void close() {
		if (dbHelper != null)
			dbHelper.close();
	}
	
	/**
	 * Returns the ID of the first company row with defaultF='1' as a string, or null when there is
	 * none or the query throws.
	 */
	public String getDefaultCompanyId(){
		String val = null;
		try {
			String [] columns = { "ID"};
			String idWhere = "defaultF='1'";
			
			Cursor cursor = database.query("company", columns,	  idWhere, null, null, null, null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				Long id = cursor.getLong(0);
				val = Long.toString(id);
			}
			cursor.close();
			
			return val;
			
		} catch (Exception e){
			
			return val;
		}
	}

	/**
	 * Appends the company filter unless the attribute contains an excluded name or the clause is
	 * already there. For example, with companyId "1", ("ID = 5", "CURRENCY") gives "ID = 5 AND
	 * companyName='1'", and ("", "X") gives " companyName='1'".
	 */
	protected String cmpSql(String sql, String attribute) {
		
		for(String s: excludeList) {
			if(attribute.indexOf(s) > -1)
				return sql;
		}
		
		if (sql.indexOf(companyIdClause) > -1)
			return sql;
		else {
			if(sql.length() > 0) sql += " AND ";
			sql +=  " " + companyIdClause;
		}
		return sql;
	}
	
	public static boolean isExcluded(String attribute) {
		
		for(String s: excludeList) {
			if(attribute.equals(s))
				return true;
		}
		
		return false;
	}

	/**
	 * This is an upsert for the current company: the lookup is company-scoped, so an attribute
	 * that exists only for another company is inserted anew.
	 */
	public  Setting writeRecord(String attr, String val) {
			Setting setting = getSettingByName(attr);
			if(setting != null) 
				return updateRecord(Long.toString(setting.getId()), attr, val);
			else
				return createRecord(attr, val);
	}
	
	public  Setting writeRecord(String attr, String val, String companyName) {
		Setting setting = getSettingByName(attr);
		// A match for the current company is replaced by the row for companyName, when that
		// company is a different one and the attribute is not excluded. cursorToSetting() returns
		// null for an empty cursor, so the flow then falls through to createRecord().
		if (setting != null && companyName != null && !isExcluded(attr) && !companyName.equals(companyId)) {
			String [] args = {attr, companyName};
			Cursor cursor = database.query("setting", allColumns, "attribute= ? AND companyName= ? ", args, null, null, null);
			cursor.moveToFirst();
			setting = cursorToSetting(cursor);
			cursor.close();
		}
		if(setting != null) 
			return updateRecord(Long.toString(setting.getId()), attr, val, companyName);
		else
			return createRecord(attr, val, companyName);
	}
	
	/**
	 * Unlike writeRecord(), this keeps an existing value and returns it unchanged.
	 */
	public Setting writeNewRecord(String attr, String val) {
		Setting setting = getSettingByName(attr);
		if(setting != null) 
			return setting;
		
		return createRecord(attr, val);
	}
	
	public  Setting createRecord(String attribute, String value) {
		ContentValues values = new ContentValues();
		
		values.put("attribute",	attribute);
		values.put("value",	value);
		if(!isExcluded(attribute)) {
			values.put("companyName",	companyId);
		}
		// insert() returns -1 on failure; no row then has that ID, and the read-back yields null.
		long insertId = database.insert("setting", null,values);
		
		Cursor cursor = database.query("setting", allColumns,
				"ID = " + insertId, null, null, null,
				null);

		cursor.moveToFirst();
		Setting si = cursorToSetting(cursor);
		cursor.close();

		return si;
	}
	
	/**
	 * The company id is itself stored as the "companyName" setting. An empty value, which
	 * getSettingValByName() also returns when the row is missing, leads to an insert; any other
	 * value leads to an update. Afterwards the shared static id and clause point at the new
	 * company.
	 */
	public  Setting writeCompanyId(String companyId) {
		String companyIdS = getSettingValByName("companyName");
		Setting setting;
		if(companyIdS.length()> 0) 
			setting = updateCompanyId(companyId);
		else
			setting = createCompanyId(companyId);
		
		SettingsDataSource.companyId = companyId;
		companyIdClause = "companyName='" + SettingsDataSource.companyId + "'";
		return setting;
		
	}
	
	public  Setting updateCompanyId(String value) {
		ContentValues values = new ContentValues();
		
		values.put("attribute",	"companyName");
		values.put("value",	value);
		String[] args = { "companyName" };
		String where = "attribute = ? "; 
		
		// Every row with attribute "companyName" is overwritten; the result is the first such row
		// read back.
		database.update("setting", values,	where, args);
		Cursor cursor = database.query("setting", allColumns,
				where, args, null, null,
				null); 
		cursor.moveToFirst();
		Setting setting = cursorToSetting(cursor);
		cursor.close();
		
		return setting;		
	}
	
	public  Setting createCompanyId(String value) {
		ContentValues values = new ContentValues();
		
		values.put("attribute",	"companyName");
		values.put("value",	value);
		String[] args = { "companyName" };
		String where = "attribute = ? "; 
		
		database.insert("setting", null,values);
		
		Cursor cursor = database.query("setting", allColumns,
				where, args, null, null,
				null); 
		cursor.moveToFirst();
		Setting setting = cursorToSetting(cursor);
		cursor.close();
		
		return setting;		
	}

	public  Setting updateRecord(String rowId, String attribute, String value) {
		ContentValues values = new ContentValues();
		values.put("ID", rowId);
		values.put("attribute",	attribute);
		values.put("value",	value);
		
		// The update is limited to the current company through cmpSql(), but the read-back uses
		// the bare ID, so it returns the row even when the update matched nothing.
		String where = "ID = " + rowId;
		where = cmpSql(where, attribute);
		database.update("setting", values,	where, null);
		
		Cursor cursor = database.query("setting", allColumns,
				"ID = " + rowId, null, null,
				null, null);
		cursor.moveToFirst();
		Setting setting = cursorToSetting(cursor);
		cursor.close();

		return setting;

	}
	
	/**
	 * Here the row is not filtered by company; instead it is moved to the given companyId, unless
	 * the attribute is excluded.
	 */
	public  Setting updateRecord(String rowId, String attribute, String value, String companyId) {
		ContentValues values = new ContentValues();
		values.put("ID", rowId);
		values.put("attribute",	attribute);
		values.put("value",	value);
		if(!isExcluded(attribute)) {
			values.put("companyName",	companyId);
		}
		
		String where = "ID = " + rowId;
		database.update("setting", values,	where, null);
		
		Cursor cursor = database.query("setting", allColumns,
				"ID = " + rowId, null, null,
				null, null);
		cursor.moveToFirst();
		Setting setting = cursorToSetting(cursor);
		cursor.close();

		return setting;

	}
	
	public  Setting createRecord(String attribute, String value, String companyId) {
		ContentValues values = new ContentValues();
		
		values.put("attribute",	attribute);
		values.put("value",	value);
		if(!isExcluded(attribute)) {
			values.put("companyName",	companyId);
		}
		
		long insertId = database.insert("setting", null,values);
		
		Cursor cursor = database.query("setting", allColumns,
				"ID = " + insertId, null, null, null,
				null);

		cursor.moveToFirst();
		Setting si = cursorToSetting(cursor);
		cursor.close();

		return si;
	}

	public void deleteRecord(Setting setting) {
		long id = setting.getId();
		
		database.delete("setting", "ID = "
				+ id, null);
	}

	public void deleteRecord(String rowId) {
		
		database.delete("setting", "ID = "
				+ rowId, null);
	}
	
	public void deleteRecordWithName(String attribute) {
		String att = null;
		
		// Doubling single quotes lets the attribute sit inside the quoted SQL literal. The delete
		// has no company filter, so it removes the attribute for every company.
		att = attribute.replaceAll("'", "''");
		
		database.delete("setting", "attribute='"
				+ att + "'", null);
	}

	public Setting getSetting(String rowId){
		Cursor cursor = database.query("setting", allColumns,
				"ID = " + rowId, null, null, null, null);
		cursor.moveToFirst();
		Setting setting = cursorToSetting(cursor);
		cursor.close();

		return setting;
	}
	
	/**
	 * Null or empty names give null without a query; otherwise the lookup is filtered by company
	 * unless the attribute is excluded, and the first match is returned.
	 */
	public Setting getSettingByName(String attr) {
		Setting setting = null;
		if (attr == null || attr.length() == 0)
			return setting;
		
		String [] args = {attr};
		String clause = "attribute= ? ";
		clause = cmpSql(clause, attr);
		
		Cursor cursor = database.query("setting", allColumns,	 clause, args, null, null, null);
		cursor.moveToFirst();
		if(!cursor.isAfterLast()) 
			setting = cursorToSetting(cursor);
		
		cursor.close();
		
		return setting;		
	}
	
	public String getSettingValByName(String attr) {
		Setting setting = getSettingByName(attr);
		if (setting != null)
			return setting.getValue();
		else
			return "";
	}

	/**
	 * This returns rows for all companies, because no cmpSql() filter is applied.
	 */
	public  List<Setting> getAllRecords() {
		List<Setting> list = new ArrayList<Setting>();

		Cursor cursor = database.query("setting", allColumns, null, null, null,
				null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Setting setting = cursorToSetting(cursor);
			list.add(setting);
			cursor.moveToNext();
		}
		cursor.close();

		return list;
	}
	
    public void printSettinggs() {
		List<Setting> settings =getAllRecords();
		
		System.err.println (" =======================================================");
		for (Setting setting :settings)
			System.err.println(setting);
		System.err.println (" =======================================================");
	}

	/**
	 * Reads the cursor's current row and returns null when the cursor is null or has no rows, so
	 * callers must position it first.
	 */
	private Setting cursorToSetting(Cursor cursor) {
		Setting setting = null;
		if(cursor != null &&  cursor.getCount() > 0) {
			setting = new Setting();
			setting.setId(cursor.getLong(0));
			setting.setAttribute(cursor.getString(1));
			setting.setValue(cursor.getString(2));
			
		}
		return setting;
	}
	protected  HashMap<String, String> cursorToMap(Cursor cursor) {
		HashMap<String, String> row = new HashMap<String, String>();
		
			row.put("ID",  Long.toString(cursor.getLong(0)));
			row.put("attribute",  cursor.getString(1));
			row.put("value",  cursor.getString(2));
		
		return row;
	}
	
	public  ArrayList<HashMap<String, String>> getRecordList() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		Cursor cursor = database.query("setting", allColumns, null, null, null,
				null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String, String>  row = cursorToMap(cursor);
			
			list.add(row);
						
			cursor.moveToNext();
		}
		cursor.close();

		return list;
	}
		
	/**
	 * idx is a position in the unfiltered, unordered result of all settings, not a row ID.
	 */
	public HashMap<String, String> getRecordAt(int idx) {
		HashMap<String, String> row = null;
		
		Cursor cursor = database.query("setting", allColumns, null, null, null,
				null, null);
		cursor.moveToPosition(idx);
		row = cursorToMap(cursor);
		cursor.close();
		
		return row;
	}
	
}
