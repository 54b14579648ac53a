/*
 * Keeps one SQLite table at a time behind a small API and scopes its queries to one company
 * through a "companyName" condition built from the id that CompanySettings supplies. Instance
 * methods need open() first, because that is what sets the database field, and close() releases
 * the helper afterwards. The table name and column list given to the constructor drive the read,
 * map and delete methods. The static helpers take a database that is already open and turn a
 * Hashtable of column names to string values into an insert, or into a look-up followed by an
 * insert or update, tidying the companyName column on the way. Rows come back either as
 * TheModelObject holding only the first column as its id, or as maps from column name to string.
 */
package com.sybedex.vbuspro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.TheModelObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class TheDataSource {
	/**
	 * Set only by open(), so any instance read or write made before open() has no database to use.
	 */
	protected SQLiteDatabase database;
	protected DbSQLiteHelper dbHelper;
	protected String tablename;
	protected String [] allColumns;
	protected String companyId = "1";
	/**
	 * Built once from the default id; the Context constructors rebuild it after changing
	 * companyId, because it does not follow later changes to that field.
	 */
	protected String companyIdClause = "companyName='" + companyId + "'";
	protected Context context;
	
	/**
	 * Leaves dbHelper null, so open() cannot work on such an instance; close() checks for the null
	 * helper.
	 */
	public TheDataSource(){
		super();
	}
	
	public TheDataSource(Context context){
		this.context = context;
		companyId = CompanySettings.getInstance(context).getCompanyId();
		companyIdClause = "companyName='" + companyId + "'";
		dbHelper = new DbSQLiteHelper(context);
	}
	
	public TheDataSource(Context context, String tablename, String [] allColumns){
		this.context = context;
		companyId = CompanySettings.getInstance(context).getCompanyId();
		companyIdClause = "companyName='" + companyId + "'";
		dbHelper = new DbSQLiteHelper(context);
		this.tablename = tablename;
		this.allColumns = allColumns;
	}
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
	public String getCompanyIdClause(){
		return companyIdClause;
	}
	/**
	 * Appends the company condition unless the text already contains it. With company "1",
	 * "name=?" becomes "name=? AND companyName='1'", while null or "" becomes just
	 * "companyName='1'".
	 */
	protected String cmpSql(String sql){
		String result = sql;
		if(sql == null)result = "";
		if(result.indexOf(companyIdClause) > -1)return result;
		if(result.length() > 0){
			result = result + " AND ";
		}
		result = result + companyIdClause;
		return result;
	}
	
	/**
	 * Copies every entry into ContentValues, inserts it, then reads the new row back by the row id
	 * that insert returned. The id comes from the first column of allColumns.
	 */
	public TheModelObject createRecord(Hashtable <String, String> record) {
		ContentValues values = new ContentValues();
		Vector <String> keys = new Vector <String> (record.keySet());
		for(int i = 0; i < keys.size(); i++){
			String key = keys.elementAt(i);
			String value = record.get(key);
			values.put(key, value);
		}
		long insertId = database.insert(tablename, null, values);
		Cursor cursor = database.query(tablename, allColumns, "ID = "
				+ insertId, null, null, null, null);
		cursor.moveToFirst();
		TheModelObject newModelObject = cursorToModelObject(cursor);
		cursor.close();
		return newModelObject;
	}
	
	/**
	 * The where clause is passed through unchanged, with no company condition added.
	 */
	public void updateRecord(Hashtable <String, String> record, String whereClause) {
		ContentValues values = new ContentValues();
		Vector <String> keys = new Vector <String> (record.keySet());
		for(int i = 0; i < keys.size(); i++){
			String key = keys.elementAt(i);
			String value = record.get(key);
			values.put(key, value);
		}

		database.update(tablename, values, whereClause, null);
	}
	
	/**
	 * With a null idString this inserts a new row; otherwise it updates the row whose ID is
	 * idString. Either way it reads the row back, and returns null when no row matches, for
	 * example when idString names an ID that is not in the table.
	 */
	public TheModelObject createRecord(Hashtable <String, String> record, String idString) {
		ContentValues values = new ContentValues();
		Vector <String> keys = new Vector <String> (record.keySet());
		for(int i = 0; i < keys.size(); i++){
			String key = keys.elementAt(i);
			String value = record.get(key);
			values.put(key, value);
		}
		long insertId = -1;
		String whereClause = null;
		if(idString == null){
			insertId = database.insert(tablename, null, values);
			whereClause = "ID = " + insertId;
		}else{
			whereClause = "ID = " + idString;
			database.update(tablename, values, whereClause, null);
		}
		Cursor cursor = database.query(tablename, allColumns, whereClause, null, null, null, null);
		cursor.moveToFirst();
		TheModelObject newModelObject = null;
		if(!cursor.isAfterLast() ){
			newModelObject = cursorToModelObject(cursor);
		}
		cursor.close();
		return newModelObject;
	}
	
	/**
	 * Writes to the tableName argument rather than the instance table, and returns true whatever
	 * number of rows changed.
	 */
	public boolean updateAll(Hashtable <String, String> record, String whereClause, String tableName) {
		ContentValues values = new ContentValues();
		Vector <String> keys = new Vector <String> (record.keySet());
		for(int i = 0; i < keys.size(); i++){
			String key = keys.elementAt(i);
			String value = record.get(key);
			values.put(key, value);
		}

		database.update(tableName, values, whereClause, null);
		return true;
	}
	
	/**
	 * Returns two strings: first the record's own "ID" value (empty if there is none, and always
	 * empty for the company table), then the new row id as text. The company table keeps its ID
	 * column; every other table leaves ID out so that SQLite assigns one.
	 */
	public static  Vector <String> createRecord(SQLiteDatabase database, String tablename, Hashtable <String, String> record) {
		Vector <String> pkids = new Vector <String>();
		ContentValues values = new ContentValues();
		Vector <String > keys = new Vector <String> (record.keySet());
		String id = "";
		
		for(int i = 0; i < keys.size(); i++){
			String key = keys.elementAt(i);
			if(key == null)continue;
			key = key.trim();
			if(key.length() == 0)continue;
			String value = record.get(key);
			String newIdString = value;
			
			String keyName = key;
			// The key is matched in any letter case and stored as "companyName". "CMP-007" keeps
			// the digits "007", which parse to 7 and are stored as "7"; an empty value becomes
			// "1". A value with no digits makes parseInt throw NumberFormatException.
			if(key.equalsIgnoreCase("companyName")){
				keyName = "companyName";
				if(value == null || value.length() == 0)value="1";
				// keep only the digits of the company id
				newIdString = Integer.valueOf(Integer.parseInt(value.replaceAll("\\D", ""))).toString();
			}
			if(tablename.equals("company") || !keyName.equals("ID") ){
				values.put(keyName, newIdString);
			}else{
				id = record.get(keyName);
			}
		}

		long insertId = database.insert(tablename, null, values);
		String pkid = Long.toString(insertId);
		pkids.add(id);
		pkids.add(pkid);
		return pkids;
	}
	
	/**
	 * Same as the version above, except that any companyName entry takes companyId as it is, with
	 * no digit filtering. No companyName column is added when the record lacks that key.
	 */
	public static  Vector <String> createRecord(SQLiteDatabase database, String tablename, 
			Hashtable <String, String> record, String companyId) {
		if (companyId == null || companyId.length() == 0)return createRecord(database, tablename, record);
		Vector <String> pkids = new Vector <String>();
		ContentValues values = new ContentValues();
		Vector <String > keys = new Vector <String> (record.keySet());
		String id = "";
		
		for(int i = 0; i < keys.size(); i++){
			String key = keys.elementAt(i);
			if(key == null)continue;
			key = key.trim();
			if(key.length() == 0)continue;
			String value = record.get(key);
			
			if(key.equalsIgnoreCase("companyName")){
				value  = companyId;
				key = "companyName";
			}
			if(tablename.equals("company") || !key.equals("ID") ){
				values.put(key, value);
			}else{
				id = record.get(key);
			}
		}

		long insertId = database.insert(tablename, null, values);
		String pkid = Long.toString(insertId);
		pkids.add(id);
		pkids.add(pkid);
		return pkids;
	}
	
	/**
	 * Inserts every non-blank key, ID included, with trimmed values, and returns nothing. Each
	 * value must be non-null, because trim() runs before any check.
	 */
	public static  void createRecordNew(SQLiteDatabase database, String tablename, Hashtable <String, String> record) {
		ContentValues values = new ContentValues();
		Vector <String > keys = new Vector <String> (record.keySet());
		for(int i = 0; i < keys.size(); i++){
			String key = keys.elementAt(i);
			if(key == null)continue;
			key = key.trim();
			if(key.length() == 0)continue;
			String value = record.get(key);
			value = value.trim();
			
			String keyName = key;
			if(key.equalsIgnoreCase("companyName")){
				keyName = "companyName";
				if(value == null || value.length() == 0)value="1";
			}
			values.put(keyName, value);
		}

		database.insert(tablename, null, values);
	}
	
	/**
	 * Any companyName entry is replaced by companyId; a null or empty companyId falls back to the
	 * three-argument version.
	 */
	public static  void createRecordNew(SQLiteDatabase database, String tablename, 
			Hashtable <String, String> record, String companyId) {
		if (companyId == null || companyId.length() == 0){
			createRecordNew(database, tablename, record);
			return;
		}
		ContentValues values = new ContentValues();
		Vector <String > keys = new Vector <String> (record.keySet());
		for(int i = 0; i < keys.size(); i++){
			String key = keys.elementAt(i);
			if(key == null)continue;
			key = key.trim();
			if(key.length() == 0)continue;
			String value = record.get(key);
			value = value.trim();
			
			if(key.equalsIgnoreCase("companyName")){
				value  = companyId;
				key = "companyName";
			}
			values.put(key, value);
		}

		database.insert(tablename, null, values);
	}
	
	/**
	 * ID is always dropped. The column named by mappingField, compared in any letter case, is
	 * translated through mapping: with mapping {"12":"40"}, a value "12" is stored as "40". A
	 * value that has no entry, or maps to an empty string, leaves that column out of the insert.
	 */
	public static void createRecord(SQLiteDatabase database, String tablename, Hashtable <String, String> record, String  mappingField,
			Hashtable <String, String> mapping) {
		ContentValues values = new ContentValues();
		Vector <String >keys = new Vector <String> (record.keySet());
		
		for(int i = 0; i < keys.size(); i++){
			String key = keys.elementAt(i);
			if(key == null)continue;
			key = key.trim();
			if(key.length() == 0)continue;
			if(key.equals("ID") )continue;
			String value = record.get(key);
			String newKey = key;
			String newValue = value;
			// The company value is tidied before the mapping step, so a mapping keyed on
			// companyName is looked up with the digits-only id.
			if(key.equalsIgnoreCase("companyName")){
				newKey = "companyName";
				if(newValue == null || newValue.length() == 0){
					newValue = "1";
				}else{
					newValue = Integer.valueOf(Integer.parseInt(newValue.replaceAll("\\D", ""))).toString();
				}
			}
			if( mapping != null && newKey.equalsIgnoreCase(mappingField)){
				String mappedValue = mapping.get(newValue);
				if(mappedValue != null && mappedValue.length() > 0){
					values.put(newKey, mappedValue);
				}
			}else{
				values.put(newKey, newValue);
			}
		}

		database.insert(tablename, null, values);
	}
	
	/**
	 * The companyName value is forced to companyId before the mapping step; a null or empty
	 * companyId falls back to the version above.
	 */
	public static void createRecord(SQLiteDatabase database, String tablename, Hashtable <String, String> record, String  mappingField,
			Hashtable <String, String> mapping, String companyId) {
		if (companyId == null || companyId.length() == 0){
			createRecord(database, tablename, record, mappingField,mapping);
			return;
		}
		ContentValues values = new ContentValues();
		Vector <String >keys = new Vector <String> (record.keySet());
		
		for(int i = 0; i < keys.size(); i++){
			String key = keys.elementAt(i);
			if(key == null)continue;
			key = key.trim();
			if(key.length() == 0)continue;
			if(key.equals("ID") )continue;
			String value = record.get(key);
			
			if(key.equalsIgnoreCase("companyName")){
				value  = companyId;
				key = "companyName";
			}
			if( mapping != null && key.equalsIgnoreCase(mappingField)){
				String newValue = mapping.get(value);
				if(newValue != null && newValue.length() > 0){
					values.put(key, newValue);
				}
			}else{
				values.put(key, value);
			}
		}

		database.insert(tablename, null, values);
	}
	
	/**
	 * Inserts the record unless a matching row already exists in its company. For most tables
	 * "matching" means every non-ID column is equal, so an identical row is left alone. Account
	 * and stock rows match on their number alone, as do contacts that have a CONTACT_NU; these are
	 * updated in place when found. Company rows match on ID, are skipped when they carry no ID,
	 * and are inserted with that ID.
	 */
	public static void writeRecord(SQLiteDatabase database, String tablename, Hashtable <String, String> record) {
		
		ContentValues values = new ContentValues();
		Vector <String> keys = new Vector <String> (record.keySet());
		boolean isContacts = false;
		String theWhereClause = "";
		String id = "";
		String cmpId ="1";
		String valueToSave = "";
		String key = "";
		List<String> whereArgs = new ArrayList<String>();
		for(int i = 0; i < keys.size(); i++){
			key = keys.elementAt(i);
			if(key == null || key.length() == 0)continue;
			if(key.equals("ID"))continue;
			String value = record.get(key);
			String keyName = key;
			if(key.equalsIgnoreCase("companyName")){
				if(value == null || value.length() == 0){
					cmpId = "1";
				}else{
					// Same digit filtering as in createRecord: "CMP-007" becomes "7".
					cmpId = Integer.valueOf(Integer.parseInt(value.replaceAll("\\D", ""))).toString();
				}
				values.put("companyName", cmpId);
				keyName = "companyName";
			}else{
				values.put(key, value);
				keyName = key;
			}
			
			if(!(tablename.equals("account") 
					|| tablename.equals("stock"))){
				if(theWhereClause.length() > 0){
					theWhereClause = theWhereClause + " AND ";
				}
				theWhereClause = theWhereClause + keyName + "=?";
				// String.valueOf turns a null column value into the text "null", so that column is
				// compared with the literal word.
				whereArgs.add(String.valueOf(values.getAsString(keyName)));
			}
		}
		// accounts, stock and numbered contacts are matched by their number only
		if(tablename.equals("account")){
			theWhereClause = "NUMBER=?";
			whereArgs.clear();
			// A record without NUMBER is searched for as the text "null".
			whereArgs.add(String.valueOf(record.get("NUMBER")));
		}else if(tablename.equals("stock")){
			theWhereClause = "PRODUCT_NUMBER=?";
			whereArgs.clear();
			whereArgs.add(String.valueOf(record.get("PRODUCT_NUMBER")));
		}else if(tablename.equals("contacts")){
			isContacts = true;
			valueToSave = record.get("CONTACT_NU");
			if(valueToSave != null && valueToSave.length() > 0){
				theWhereClause = "CONTACT_NU=?";
				whereArgs.clear();
				whereArgs.add(valueToSave);
			}else{
				isContacts = false;
			}
		}
		
		String[] theColumn = {"ID"};
		if(theWhereClause.length() > 0){
			theWhereClause = theWhereClause + " AND ";
		}
		// Every table except company also has to match the company id taken from the record, which
		// is "1" when the record has none.
		if(!tablename.equals("company")){
			theWhereClause = theWhereClause + 
					"companyName=?";
			whereArgs.add(cmpId);
		}else{
			id = record.get("ID");
			if(id == null || id.length() <= 0)return;
			theWhereClause = "ID=?";
			whereArgs.clear();
			whereArgs.add(id);
			values.put("ID", id);
		}
		String[] theWhereArgs = whereArgs.toArray(new String[whereArgs.size()]);
		
		Cursor cursor = database.query(tablename, theColumn, theWhereClause, theWhereArgs, null, null, null);
		cursor.moveToFirst();
		// No matching row, so the whole record is inserted.
		if (cursor.isAfterLast()) {
			database.insert(tablename, null, values);

		}else{
			// && binds tighter than ||, so the test reads: account, or contacts with a CONTACT_NU,
			// or stock. For any other table a matching row is left unchanged.
			if(tablename.equals("account") ||
					tablename.equals("contacts") && isContacts || 
					tablename.equals("stock")){
				// update
				database.update(tablename, values, theWhereClause, theWhereArgs);
			}
		}
		cursor.close();
	}
	
	/**
	 * Same matching as above, except that the company id comes from the argument, or "1" when it
	 * is empty. The company table gets no special case here: it matches on all of its non-ID
	 * columns plus companyName.
	 */
	public static void writeRecord(SQLiteDatabase database, String tablename, Hashtable <String, String> record, String companyId) {
		
		ContentValues values = new ContentValues();
		Vector <String> keys = new Vector <String> (record.keySet());
		boolean isContacts = false;
		String theWhereClause = "";
		String cmpId ="1";
		if (companyId != null && companyId.length() != 0)cmpId = companyId;
		String key = "";
		String keyName = "";
		String companyClause = "companyName=?";
		List<String> whereArgs = new ArrayList<String>();
		for(int i = 0; i < keys.size(); i++){
			key = keys.elementAt(i);
			if(key == null || key.length() == 0)continue;
			if(key.equals("ID"))continue;
			String value = record.get(key);

			if(key.equalsIgnoreCase("companyName")){
				values.put("companyName", cmpId);
				keyName = "companyName";
			}else{
				values.put(key, value);
				keyName = key;
			}
			if(!(tablename.equals("account") 
					|| tablename.equals("stock"))){
				if(theWhereClause.length() > 0){
					theWhereClause = theWhereClause + " AND ";
				}
				theWhereClause = theWhereClause + keyName + "=?";
				// If the record has no companyName key, the company condition is still added below
				// through companyClause.
				whereArgs.add(String.valueOf(values.getAsString(keyName)));
			}
		}
		
		// accounts, stock and numbered contacts are matched by their number only
		if(tablename.equals("account")){
			theWhereClause = "NUMBER=?";
			whereArgs.clear();
			whereArgs.add(String.valueOf(record.get("NUMBER")));
		}else if(tablename.equals("stock")){
			theWhereClause = "PRODUCT_NUMBER=?";
			whereArgs.clear();
			whereArgs.add(String.valueOf(record.get("PRODUCT_NUMBER")));
		}else if(tablename.equals("contacts")){
			isContacts = true;
			String valueToSave = record.get("CONTACT_NU");
			if(valueToSave != null && valueToSave.length() > 0){
				theWhereClause = "CONTACT_NU=?";
				whereArgs.clear();
				whereArgs.add(valueToSave);
			}else{
				isContacts = false;
			}
		}
		
		String[] theColumn = {"ID"};
		if(theWhereClause.length() > 0){
			theWhereClause = theWhereClause + " AND ";
		}
		theWhereClause = theWhereClause + companyClause;
		whereArgs.add(cmpId);
		String[] theWhereArgs = whereArgs.toArray(new String[whereArgs.size()]);
		
		Cursor cursor = database.query(tablename, theColumn, theWhereClause, theWhereArgs, null, null, null);
		cursor.moveToFirst();
		if (cursor.isAfterLast()) {
			database.insert(tablename, null, values);

		}else{
			if(tablename.equals("account") ||
					tablename.equals("contacts") && isContacts || 
					tablename.equals("stock")){
				// update
				database.update(tablename, values, theWhereClause, theWhereArgs);
			}
		}
		cursor.close();
	}
	/**
	 * Opens a short-lived instance, deletes that company's rows from the named table, and closes
	 * it again. An empty companyId deletes every row of the table.
	 */
	public static void deleteAllRecors(Context context,String tablename, String companyId){
		if (companyId == null || companyId.length() == 0){
			deleteAllRecors(context, tablename);
			return;
		}
		TheDataSource theDataSource = new TheDataSource(context);
		theDataSource.open();
		String where = "companyName=?";
		theDataSource.database.delete(tablename, where, new String[] { companyId });
		theDataSource.close();
	}
	public static void deleteAllRecors(Context context,String tablename){
		TheDataSource theDataSource = new TheDataSource(context);
		theDataSource.open();
		theDataSource.deleteAllRecors(tablename);
		theDataSource.close();
	}
	
	/**
	 * An empty where string gives a DELETE with no WHERE clause, so every row of the table goes.
	 */
	void deleteAllRecors(String tablename){
		database.delete(tablename, "", null);
	}

	public void deleteRecors(String tableName, String where) {
		database.delete(tableName, where, null);
	}

	/**
	 * Deletes by the object's id alone, with no company condition.
	 */
	public void deleteRecord(TheModelObject modelObject) {
		long id = modelObject.getId();
		database.delete(tablename, "ID = " + id, null);
	}

	/**
	 * Expects a row with that ID to exist, because cursorToMap reads the first row without
	 * checking for one.
	 */
	public HashMap<String, String> getRecordWithId(String idString) {

		String whereClause = "ID = " + idString;

		Cursor cursor = database.query(tablename, allColumns, whereClause, null, null, null, null);

		cursor.moveToFirst();
		HashMap <String, String> theRecord = cursorToMap(cursor);
		cursor.close();
		return theRecord;
	}

	/**
	 * Returns every row of the table, from any company, as TheModelObject instances.
	 */
	public List getAllRecords() {
		List theRecords = new ArrayList();

		Cursor cursor = database.query(tablename, allColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TheModelObject modelObject = cursorToModelObject(cursor);
			theRecords.add(modelObject);
			cursor.moveToNext();
		}
		cursor.close();
		return theRecords;
	}

	/**
	 * Only column 0 is read, as a long, so allColumns must start with the numeric ID column.
	 */
	private TheModelObject cursorToModelObject(Cursor cursor) {
		TheModelObject modelObject = new TheModelObject();
		modelObject.setId(cursor.getLong(0));
		return modelObject;
	}
	
	/**
	 * Column 0 is always stored under the key "ID", whatever its real name. The rest are read by
	 * position, so their order must match allColumns as used in the query.
	 */
	protected HashMap<String, String> cursorToMap(Cursor cursor) {
		String [] columns = allColumns;
		HashMap <String, String> theRecord = new HashMap<String, String>();
		String key = "ID";
		Long value = cursor.getLong(0);
		theRecord.put(key, value.toString());
		for(int index = 1; index < columns.length; index++){
			key = columns[index];
			String value1 = cursor.getString(index);
			theRecord.put(key, value1);
		}
		return theRecord;
	}
	
	public ArrayList<HashMap<String, String>> getRecordList() {
		ArrayList<HashMap<String, String>> theRecordList = new ArrayList<HashMap<String,String>>();

		Cursor cursor = database.query(tablename, allColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap <String, String>  theRecord = cursorToMap(cursor);
			theRecordList.add(theRecord);
			cursor.moveToNext();
		}
		cursor.close();
		return theRecordList;
	}
	
	public ArrayList<HashMap<String, String>> getRecordList(String whereClause) {
		ArrayList<HashMap<String, String>> theRecordList = new ArrayList<HashMap<String,String>>();

		Cursor cursor = database.query(tablename, allColumns, whereClause, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap <String, String>  theRecord = cursorToMap(cursor);
			theRecordList.add(theRecord);
			cursor.moveToNext();
		}
		cursor.close();
		return theRecordList;
	}

	/**
	 * Row positions follow the query's unordered result. An index past the end, say 5 on a 3-row
	 * table, or a negative one gives an empty map.
	 */
	public HashMap<String, String> getRecordAt(int index) {
		HashMap <String, String> theRecord = new HashMap<String, String>();
		Cursor cursor = database.query(tablename, allColumns, null, null, null, null, null);
		cursor.moveToPosition(index);
		if(cursor.isAfterLast() || cursor.isBeforeFirst()){
			cursor.close();
			return theRecord;
		}
		theRecord = cursorToMap(cursor);
		cursor.close();
		return theRecord;
	}

	/**
	 * The first fields.size() result columns are named by position from fields, whatever the SQL
	 * calls them: fields ["a","b"] with "SELECT x, y" gives {a: x, b: y}.
	 */
	public ArrayList<HashMap<String, String>> getTheData(String sqlstmt, Vector <String> fields) {
		ArrayList<HashMap<String, String>> tableData = new ArrayList<HashMap<String, String>>();
		int len = fields.size();
		Cursor cursor = database.rawQuery(sqlstmt, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap <String, String>  theRecord = new HashMap<String, String>();
			for(int index = 0; index < len; index++){
				String key = fields.elementAt(index);
				String value1 = cursor.getString(index);
				theRecord.put(key, value1);
			}
			tableData.add(theRecord);
			cursor.moveToNext();
		}
		cursor.close();
		return tableData;
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor getTheData(String sqlstmt) {
		return database.rawQuery(sqlstmt, null);
	}
	
	public Cursor getRawData(String sqlstmt) {
		return database.rawQuery(sqlstmt, null);
	}
}
