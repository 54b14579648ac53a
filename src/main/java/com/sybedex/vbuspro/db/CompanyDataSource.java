/*
 * Manages the company table with its own DbSQLiteHelper rather than TheDataSource, so open() must
 * be called before any query. Until then database is null. Rows come back as Company objects or as
 * string maps keyed by column name. The default company is the row whose defaultF is '1'. The
 * createDefault methods always use ID 1, while createRecord and writeRecord give the first row of
 * an empty table ID 2. Every write method queries the row back and returns it.
 */
package com.sybedex.vbuspro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sybedex.vbuspro.data.Company;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class CompanyDataSource  {
	// Database fields
	protected SQLiteDatabase database;
	protected DbSQLiteHelper dbHelper;
	protected Context context;
	protected String tablename =   "company";  

	/**
	 * Unlike the other data sources, the constructor does not open the database.
	 */
	public CompanyDataSource(Context context) {
		dbHelper = new DbSQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Closes the helper, which releases the database; call open() again before further queries.
	 */
	public void close() {
		if (dbHelper != null) dbHelper.close();
	}

	/**
	 * Both cursorToModelObject and cursorToMap read columns by index in this order.
	 */
	private final static String[] allColumnsS = { "ID", "name", "description", "currency", "defaultF"  };	 

	public List<Company> getCompanyRecords() {
		List<Company> records = new Vector<Company>();

	    Cursor cursor = database.query(tablename,
	        allColumnsS, null, null, null, null, null);
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      Company c = cursorToModelObject(cursor);
	      records.add(c);
	      cursor.moveToNext();
	    }
	    // Make sure to close the cursor
	    cursor.close();
	    return records;
	 }
	
	
	public ArrayList <HashMap<String,String>> getRecordList() {
		ArrayList <HashMap<String,String>> recordList = new ArrayList<HashMap<String,String>>();
		Cursor cursor = database.query(tablename,
				allColumnsS, null, null, null, null, null );
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String,String> r = cursorToMap(cursor);
			recordList.add(r);
			cursor.moveToNext();
		}
		cursor.close();
		return recordList;
	}

	/**
	 * Maps the cursor's current row: ID as decimal text, the other columns under their names. A
	 * null or empty cursor gives an empty map.
	 */
	protected HashMap<String,String> cursorToMap(Cursor cursor) {
		String [] columns = allColumnsS;
		HashMap<String,String> map = new HashMap<String,String>();
		if (cursor != null && cursor.getCount() > 0) {
			map.put("ID", Long.toString(cursor.getLong(0)));
			for (int i = 1; i < columns.length; i++ ) {
				map.put(columns[i] , cursor.getString(i));
			}
		}
		return map;	
	}
		

	/**
	 * Index 0 is the first row in query order; an index past the end leaves the cursor after the
	 * last row and returns an empty map.
	 */
	public HashMap<String,String> getRecordAt(int index) {
		HashMap<String,String>returnedObjects = new HashMap<String,String>();
		Cursor cursor = database.query(tablename,
				allColumnsS, null , null , null, null, null);
		cursor.moveToPosition(index)	;
		while (!cursor.isAfterLast()) {
			returnedObjects = cursorToMap(cursor);
			break;
		}
		cursor.close();
		return returnedObjects;
	}
	
	/**
	 * Null or empty ids return null. Any exception is printed and turns into null, and the finally
	 * block closes the cursor on every path.
	 */
	public Company getCompanyById(String id) {
		if (id == null || id.length() == 0) return null;
		String sql = "ID= ? ";
		String[] sqlargs = { id };
		Cursor cursor = null;
		try {
			cursor = database.query(tablename,  allColumnsS, sql, sqlargs, null, null, null);
			cursor.moveToFirst();
			if (cursor.getCount() == 0) {
				return null;  // no matching records found
			}
			Company parsedObject = null;
			while (!cursor.isAfterLast()) {
				parsedObject = cursorToModelObject(cursor);
				break;
			}
			return parsedObject;	
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		return null; 
	}
	
	/**
	 * Prefers the first row flagged '1'; with none flagged it falls back to the last row. On an
	 * empty table the cursor counts as before-first, so null is returned.
	 */
	public Company getDefault() {
		String sql = "defaultF='1'" ;
		Cursor cursor = database.query(tablename,
				allColumnsS, sql, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Company company = cursorToModelObject(cursor);
			cursor.close();
			return company;
		}
		// find last company
		cursor = database.query(tablename,
				allColumnsS, "", null, null, null, null);
		cursor.moveToLast();
		while (!cursor.isBeforeFirst()) {
			Company company = cursorToModelObject(cursor);
			cursor.close();
			return company;

		}
		cursor.close();
		return null;
	}

	public void deleteRecord(String id) {
	    database.delete(tablename, "ID=" + id, null);
	}

	public void deleteAll() {
	    database.delete(tablename, null, null);		
	 }

	public Company cursorToModelObject(Cursor c) {
		int COMPANY_ID = 0;
		int COMPANY_NAME = 1;
		int COMPANY_DESCRIPTION = 2;
		int COMPANY_CURRENCY = 3;
		int COMPANY_DEFAULT = 4;

		Company c0 = new Company();
		c0.setId(c.getLong(COMPANY_ID));
		c0.setName(c.getString(COMPANY_NAME));
		c0.setDescription(c.getString(COMPANY_DESCRIPTION));
		c0.setCurrency(c.getString(COMPANY_CURRENCY));
		c0.setDefaultA(c.getString(COMPANY_DEFAULT));
		return c0;

	}
	
	
	public void resetDefault(String newDefaultId) {
		// Clearing the flag on all other rows before setting it on the given ID leaves at most
		// that one row flagged. The id text is placed into the SQL as is.
		String sql2 =  "UPDATE " +  tablename + " SET defaultF=''" + " WHERE ID<>" + newDefaultId;
		database.execSQL(sql2);		
		String sql3 =  "UPDATE " +  tablename + " SET defaultF='1'" + " WHERE ID=" + newDefaultId;
		database.execSQL(sql3);		
	}
	
	/**
	 * Flags the first row as default by rewriting it through createRecord's update path with its
	 * own ID. On an empty table the map has no ID and null is returned. Other rows' flags are not
	 * cleared here.
	 */
	public Company setNewDefault() {
		HashMap<String,String> first = getRecordAt(0);
		if (first.get("ID") != null) {
			String newDefaultId = first.get("ID");
			first.put("defaultF", "1");
			return createRecord(first,newDefaultId);
		}
		return null;
	}
	
	/**
	 * Returns null if row 1 already exists, and inserts only into an empty table. If other rows
	 * exist but none has ID 1, nothing is written and the read-back yields null.
	 */
	public Company createDefaultRecordNotReset(HashMap<String,String> rec) {
		Company company = getCompanyById("1");
		if (company != null) {
			return null;
		}
		ContentValues v = new ContentValues();
		Vector<String> keyset = new Vector<String> (rec.keySet());
		for  ( int i = 0; i < keyset.size(); i++ ) {
			String key = keyset.elementAt(i);
			v.put(key, rec.get(key));
		}
		v.put("ID", "1");
		if (this.getRecordList().size() == 0) {
			database.insert(tablename, null , v);
		}
		Cursor c = database.query(tablename,
				allColumnsS, "ID = "+ "1", null, null, null, null);
		c.moveToFirst();
		company = null;
		while (!c.isAfterLast()) {
			company = cursorToModelObject(c);
			break;
		}
		c.close();		
		return company;
	}
	
	/**
	 * Inserts at ID 1 into an empty table, otherwise updates row 1. If no row has ID 1, the update
	 * changes nothing and null is returned.
	 */
	public Company createDefaultRecord(HashMap<String,String> rec) {

		ContentValues v = new ContentValues();
		Vector<String> keyset = new Vector<String> (rec.keySet());
		for  ( int i = 0; i < keyset.size(); i++ ) {
			String key = keyset.elementAt(i);
			v.put(key, rec.get(key));
		}
		v.put("ID", "1");
		if (this.getRecordList().size() == 0) {
			database.insert(tablename, null , v);
		} else {
            String where="ID = " + "1" ;
            database.update(tablename, v, where, null);
		}
		Cursor c = database.query(tablename,
				allColumnsS, "ID = "+ "1", null, null, null, null);
		c.moveToFirst();
		Company company = null;
		while (!c.isAfterLast()) {
			company = cursorToModelObject(c);
			break;
		}
		c.close();		
		return company;
	}
	
	
		
	/**
	 * A null recordId inserts and takes the new row id from insert; a failed insert returns -1, so
	 * the read-back finds nothing. Otherwise the row with recordId is updated.
	 */
	public Company createRecord(HashMap<String,String> rec , String recordId ) {
		ContentValues v = new ContentValues();
		Vector<String> keyset = new Vector<String> (rec.keySet());
		for  ( int i = 0; i < keyset.size(); i++ ) {
			String key = keyset.elementAt(i);
			v.put(key, rec.get(key));
		}
		if (this.getRecordList().size() == 0) {
			v.put("ID", "2");
		}
		if (recordId == null) {
		  recordId = Long.toString(database.insert(tablename, null ,  v));
		} else {
	         String where="ID = " + recordId;
	         database.update(tablename, v, where, null);
		}
		Cursor c = database.query(tablename,
				allColumnsS, "ID = "+ recordId, null, null, null, null);
		c.moveToFirst();
		Company company = null;
		while (!c.isAfterLast()) {
			company = cursorToModelObject(c);
			break;
		}
		c.close();		
		return company;
	}

	/**
	 * Same insert-or-update flow as createRecord, with the values taken from
	 * newRecord.toContentValues().
	 */
	public Company writeRecord(Company newRecord , String recordId ) {
		ContentValues v = newRecord.toContentValues();
		if (this.getRecordList().size() == 0) {
			v.put("ID", "2");
		}
		if (recordId == null) {
		  recordId = Long.toString(database.insert(tablename, null , v));
		} else {
           String where="ID = " + recordId;
           database.update(tablename, v, where, null);
		}
		Cursor c = database.query(tablename,
				allColumnsS, "ID = " + recordId, null, null, null, null);
		c.moveToFirst();
		Company company=null;
		while (!c.isAfterLast()) {
			company = cursorToModelObject(c);
			break;
		}
		c.close();		
		return company;
	}

}
