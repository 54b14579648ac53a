/*
 * Generic SQLite helpers that take table and column names at run time. They read table schemas,
 * work out the next id by scanning existing id values, check whether a row exists for the current
 * company, and write rows from a Hashtable keyed by column name. writeTextIdToDBCounter is the
 * main write path: it fills in a missing id through getMaximumAttr, checks the row with isInDB,
 * then calls either updateTextIdToDB or insertTextIdToDB. Every instance method uses the handle
 * set by open(), so open() must run before any of them.
 */
package com.sybedex.vbuspro.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.util.NumberUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class DbUtils extends TheDataSource {
	
	public static DbUtils instance;
	protected String[] allColumns;
	protected String tablename;
	protected SQLiteDatabase database;
	protected DbSQLiteHelper dbHelper;
	protected Context context;

	/**
	 * The company id is read once here, so companyIdClause stays fixed for the life of this
	 * instance. For example, company id 7 gives companyName='7'.
	 */
	public DbUtils(Context context) {
		this.context = context;
		CompanySettings companySettings = CompanySettings.getInstance(context);
		companyId = companySettings.getCompanyId();
		companyIdClause = "companyName='" + companyId + "'";
		dbHelper = new DbSQLiteHelper(context);
	}
	
	@Override
	public void open() throws SQLException {
		// database stays null until this runs, and every query method dereferences it.
		database = dbHelper.getWritableDatabase();
	}
	
	@Override
	public void close() {
		if (dbHelper != null)
			dbHelper.close();
	}

	/**
	 * SELECT * is used only for the cursor's column metadata, so this also works on an empty
	 * table. Columns come back in table order, minus any names in exclusionAttrs. A failure, such
	 * as a missing table, is printed and gives an empty or partial vector instead of an exception.
	 */
	public Vector<String> getAttrsFromTable(String filename, Vector<String> exclusionAttrs) {
		Vector<String> attrs = new Vector<String>();
		try {
			String selectQuery = "SELECT * FROM " + filename ;
			Cursor cursor = this.database.rawQuery(selectQuery, null);
			
		    int cols = cursor.getColumnCount();
		   
			     for( int i=0 ; i<cols; i++ ) {
		            String columnname = cursor.getColumnName(i);
		            boolean isFound = false;
		            if (exclusionAttrs != null && exclusionAttrs.size() > 0) {
			            if (exclusionAttrs.contains(columnname))
			            	isFound = true;
			            
		            }
		            if (!isFound) {
		            	attrs.add(columnname);
		            }
			}

			
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		
		return attrs;
	}
	
	public Vector<String> getAttrTypesFromTable(String filename, Vector<String> exclusionAttrs) {
		Vector<String> attrs = new Vector<String>();
		try {
			String selectQuery = "PRAGMA table_info(" + filename + ")";
			Cursor cursor = this.database.rawQuery(selectQuery, null);

		    int nameColumnIndex = cursor.getColumnIndexOrThrow("name");
		    int typeColumnIndex = cursor.getColumnIndexOrThrow("type");
		    int notnullColumnIndex = cursor.getColumnIndexOrThrow("notnull");
		    int defaultValueColumnIndex = cursor.getColumnIndexOrThrow("dflt_value");

		    List<SchemaProductTable.Column> table = new ArrayList<SchemaProductTable.Column>();
		    String columnname = null;
		    while (cursor.moveToNext()) {
		    	columnname = cursor.getString(nameColumnIndex);
		        boolean isFound = false;
		        
		        if (exclusionAttrs != null && exclusionAttrs.size() > 0) {
		            if (exclusionAttrs.contains(columnname))
		            	isFound = true;
		            
	            }
		        if (!isFound)
		        	attrs.add(cursor.getString(typeColumnIndex));
		    }
			
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		
		return attrs;
	}

	/**
	 * Returns two parallel vectors: element 0 holds the column names and element 1 their declared
	 * types. The outer vector always has both elements, even if reading failed and they are empty.
	 */
	public Vector<Vector<String>> getTableAttrsTypes(String filename) {
		Vector<String> attrs = new Vector<String>();
		Vector<String> types = new Vector<String>();		
		try {
			String selectQuery = "PRAGMA table_info(" + filename + ")";
			Cursor cursor = this.database.rawQuery(selectQuery, null);

		    int nameColumnIndex = cursor.getColumnIndexOrThrow("name");
		    int typeColumnIndex = cursor.getColumnIndexOrThrow("type");
		    int notnullColumnIndex = cursor.getColumnIndexOrThrow("notnull");
		    int defaultValueColumnIndex = cursor.getColumnIndexOrThrow("dflt_value");

		    List<SchemaProductTable.Column> table = new ArrayList<SchemaProductTable.Column>();
			// On a table with no columns isAfterLast is already true, so the loop adds nothing.
			cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    	attrs.add(cursor.getString(nameColumnIndex));
		        types.add(cursor.getString(typeColumnIndex));
		        cursor.moveToNext() ;
		    
		    }
			
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		
		Vector<Vector<String>> outerV = new Vector<Vector<String>>();
		outerV.add(attrs);
		outerV.add(types);
		
		return outerV;
	}
	
	// -------------------------------------------------------------------------
	public void rawQuery(String query) {
		// execSQL returns no rows, so this suits only statements, not SELECTs.
		database.execSQL(query);
	}
	
	// -------------------------------------------------------------------------
	public static Vector<String> extractAttrsFromTable(Context context, String tableName, Vector<String> exclusionAttrs) {
		
		Vector<String> attrsV = new Vector<String>();
		try {
			DbUtils dbu = new DbUtils(context);
			dbu.open();
			attrsV = dbu.getAttrsFromTable( tableName, exclusionAttrs);

			dbu.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		
		} 

		return attrsV;
	}

	// -------------------------------------------------------------------------
	public String writeTextIdToDBCounter(String tblname, String[] attrs,
			String[] attr_types, Hashtable hashTable, String  idField, String prefix)  {
		String uid = null;
		try {
			uid = writeTextIdToDBCounter( tblname,  attrs,
				 attr_types,  hashTable,   idField,  prefix, null) ;
		} catch (Exception ex) {
			ex.printStackTrace();
		
		}
		return uid;
	}

	// -------------------------------------------------------------------------
	public String getMaximumAttr(String table, String field) {
		String uid="0";
		String query = "SELECT " + field + " AS MAXATTR FROM " + table;
		Vector<String> vallues = new Vector<String>();
		String value = "0";
		Cursor cursor = database.rawQuery(query, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			value = cursor.getString(0);
			vallues.add(value);
			cursor.moveToNext();
		}

		// make sure to close the cursor
		cursor.close();
		Collections.sort(vallues, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				if (a.length() != b.length())
					return a.length() - b.length();
				return a.compareTo(b);
			}
		});
		int i = vallues.size();
		if(i > 0) 
			uid =  vallues.get(i-1);
		value = uid;
		return value;
	}

	// -------------------------------------------------------------------------
	public String getMaximumAttr(String table, String field, String prefix) {
		String uid="0";
		if (prefix == null || prefix.length() == 0) {
			return getMaximumAttr(  table,  field);
		}
		String query = "SELECT " + field + " AS MAXATTR FROM " + table + " WHERE " + field + " LIKE ?" ;
		Vector<String> vallues = new Vector<String>();
		Hashtable hashTable = new Hashtable();
		hashTable.put("MAXATTR", new Vector<String>());
		String value = "0";
		Cursor cursor = database.rawQuery(query, new String[] { prefix + "%" });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			value = cursor.getString(0);
			vallues.add(value);
			cursor.moveToNext();
		}

		// make sure to close the cursor
		cursor.close();
		Collections.sort(vallues);
		int i = vallues.size();
		if(i > 0) 
			uid =  vallues.get(i-1);
		value = uid;
		return value;
	}
	
	// -------------------------------------------------------------------------
	public boolean isInDB( String query ) {
		System.out.println("isInDB ===============================================");
		System.out.println(query);
		if (query != null && query.length() > 0)
			query += " AND " + companyIdClause;
		
		boolean isDBrecord = false;
		Cursor cursor = database.rawQuery(query, null);
		
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			cursor.getString(0);
			isDBrecord = true;
		}

		System.out.println(isDBrecord);
		System.out.println("isInDB ===============================================");
		// make sure to close the cursor
		cursor.close();
		return (isDBrecord);
	}
	
	// -------------------------------------------------------------------------
	public String writeTextIdToDBCounter(String tblname, String[] attrs,
			String[] attr_types, Hashtable hashTable, String  idField, String prefix, String whereClause)  {
		String uid = (String) hashTable.get(idField);
	    if (uid == null || uid == null || uid.length() == 0) { // get the last value from the db and put it in the hashTable
			String maxValue;
			maxValue = getMaximumAttr(tblname, idField, prefix);
			// NumberUtils parses maxValue against the prefix. A null result counts from 0, so the
			// first id is 1, formatted with the prefix.
			if (prefix != null && prefix.length() > 0)  {
				BigInteger bi = NumberUtils.parseBigInteger(prefix, maxValue);
				
				
				if (bi == null)
					bi = new BigInteger("0");
				bi = bi.add( new BigInteger("1"));
				uid = NumberUtils.formatBigInteger( prefix,  bi);
			}
			else {
			   // Trace: "INV0099" gives digits "0099", so bi is 100 and start is 3. "INV" is kept
			   // and 100 is padded back to width 4. An empty table gives "0", which becomes "1"
			   // with start 0 and no padding.
			   String digits = maxValue.replaceAll("[\\D]", "");
			   if (digits.length() == 0)
				   digits = "1";
			   BigInteger bi = new BigInteger(digits);
			   
			   bi = bi.add( new BigInteger("1"));
			   uid = bi.toString();
			 
			   int start = maxValue.length() - digits.length();
			   int L = digits.length();
			   if (start > 0) 
			      uid = maxValue.substring( 0, start) + NumberUtils.paddedLString( bi.toString(), L, "0");
			}
			// Written back so the insert or update below reads the new id from the Hashtable.
			hashTable.put(idField, uid);
		}
	//  now check if the id number exist in the db	
		Vector values = new Vector();
		String whereClause0 = ""; 
		if (whereClause == null) {
		  // Single quotes are doubled for the SQL literal. The second replace folds a doubled pair
		  // back, so an id that is already escaped is not escaped twice. "O'Brien" becomes
		  // "O''Brien", and "O''Brien" stays as it is.
		  if (uid.contains("'")) {
			  uid = uid.replaceAll("'", "''") ;
			  uid = uid.replaceAll("''''", "''") ;
		  }
		  whereClause0 = " WHERE " + idField + "='" + uid    + "'";
		}
		else {
			// A caller's clause is used as given and is placed right after the table name, so it
			// must begin with WHERE.
			whereClause0 = whereClause;
		}
		String query = "SELECT * FROM " + tblname + " " + whereClause0;
		String querySQL = query + " AND " + companyIdClause;
		boolean recordExists = false;
		// check if exist else go to update or insert
		if (!uid.equalsIgnoreCase("NULL")) {
			recordExists = isInDB( querySQL );
		}
		else {
			hashTable.put(idField, "");
		}
		
		if (recordExists) {

			// whereClause0 is passed without the company filter, because this overload adds it
			// itself.
			updateTextIdToDB(tblname, attrs,
					 attr_types, hashTable, whereClause0) ;
		}
		else {

			uid  = insertTextIdToDB(tblname, attrs,
					 attr_types, hashTable) ;
		}
		
		return uid;
	}

	// -------------------------------------------------------------------------
	public void updateTextIdToDB(String tblname, String[] attrs,
			 Hashtable hashTable, String whereClause) {

			
		int attr_len = attrs.length;
		if (attrs[attr_len - 1] == null)
			attr_len--;
		String updateSql = "UPDATE " + tblname + " SET ";
		String updateTrail = "";
		Vector<String> values = new Vector<String>();

		for (int i = 1; i < attr_len; i++) {
			
			String val =  (String) hashTable.get(attrs[i]);


			if  (val == null || val.length() <= 0 )
				continue;
			if (updateTrail.length() > 0)
				updateTrail += ", ";
			values.add(val);
			updateTrail += attrs[i] + " = ? ";
		}
		updateSql += updateTrail;
		if (updateTrail.length() == 0)
			return;
		String query = updateSql + whereClause;
		
		database.execSQL(query, values.toArray(new String[] {}));
	}
	
	

	// -------------------------------------------------------------------------
	public void updateTextIdToDB(String tblname, String[] attrs,
			String[] attr_types, Hashtable hashTable, String whereClause) {

		String idAttr = "";
		if (whereClause != null && whereClause.contains("WHERE") && whereClause.indexOf("=") > -1) {
			idAttr = whereClause.substring(0, whereClause.indexOf("="));
			idAttr = idAttr.replace("WHERE", "");
			idAttr = idAttr.replaceAll("'", "");
			idAttr = idAttr.trim();
		}
		if (whereClause != null && whereClause.length() > 0)
			whereClause += " AND " + companyIdClause;
		int attr_len = attrs.length;
		String updateSql = "UPDATE " + tblname + " SET ";
		String updateTrail = "";
		Vector     values = new Vector();
		for (int i = 1; i < attr_len; i++) {
			String attr = attrs[i];
			if (idAttr != null && idAttr.length() > 0 && idAttr.equals(attr))
				continue; 
			if (tblname.equals( "contacts") && attr.equals("CONTACT_NU"))
				continue; 
			if (tblname.equals( "stock") && attr.equals("PRODUCT_NUMBER"))
				continue; 
			String value = (String) hashTable.get(attr);
			if  (value == null || value == null || value.length() <= 0)
				continue;
			if (updateTrail.length() > 0)
				updateTrail += ", ";
			values.add( value);
			updateTrail += attr + " = ? ";
		}
		updateSql += updateTrail;
		if (updateTrail.length() == 0)
			return;
		String query = updateSql + whereClause;

		String[] bindArgs = (String[]) values.toArray(new String[] {}); 

		database.execSQL(query, bindArgs);
	}
	
	// -------------------------------------------------------------------------
	public String insertTextFToDB(String tblname, String[] attrs,
			 String[] attr_types, Hashtable hashTable) {

		String uid = "";
		int attr_len = attrs.length;
		if (attrs[attr_len - 1] == null)
			attr_len--;
		String insertSql = "INSERT INTO " + tblname + " VALUES ( ";
		String value = "";

		value =  (String) hashTable.get( attrs[0]);
		if (value == null)
			return value;
		value = value.trim();
		if (value.length() == 0) 
			return value;
		uid = value;
		for (int i = 0; i < attr_len; i++) {
			value =  (String) hashTable.get( attrs[i]);
			String attr_type = attr_types[i];
			if  (attr_type.indexOf("text") == -1) {
				if (attr_type.indexOf("DATE") !=  -1) {
					value = NumberUtils.processDateQ( value);
				}
				else {
					if (value == null)
						value = "";
					// Numeric cleanup: "$1,234.50" is stripped to "1,234.50" and then to
					// "1234.50". Input with no digits, commas or points becomes 0.
					if (! value.matches("[0-9,.]+")) {
						value = value.replaceAll("[^0-9,.]", "");
					}
					if (value.length() == 0 || ! value.matches("[0-9,.]+"))
						value = "0";
					else if (value.indexOf(",") > -1)
						value = value.replaceAll(",", "");
				}
			}
			else { // text field
				
				value = processStringObj( value);
			}
			insertSql += value;
			if (i != attr_len - 1)
				insertSql += ", ";
			else
				insertSql += ") ";
		}

		database.execSQL(insertSql);
		return uid;
	}

	
	// -------------------------------------------------------------------------
	public String insertTextIdToDB(String tblname, String[] attrs,
			 String[] attr_types, Hashtable hashTable) {
		
		String uid = "";
		int attr_len = attrs.length;
		if (attrs[attr_len - 1] == null)
			attr_len--;
		String insertSql = "INSERT INTO " + tblname + " VALUES ( null , ";
		String value = "";
		value =  (String) hashTable.get( attrs[1]);
		if (value == null)
			return value;
		value = value.trim();
		if (value.length() == 0) 
			return value;
		uid = value;

		for (int i = 1; i < attr_len - 1; i++) {
			value =  (String) hashTable.get( attrs[i]);
			String attr_type = attr_types[i];
			System.out.println( "[" + value + "] [" + attr_type + "]");
			if  (! attr_type.equalsIgnoreCase("text")) {
				if (attr_type.equalsIgnoreCase("DATE") ) {
					value = NumberUtils.processDateQ( value);
				}
				else {
					if (value == null)
						value = "";
					if (! value.matches("[0-9,.]+")) {
						value = value.replaceAll("[^0-9,.]", "");
					}
					if (value.length() == 0 || ! value.matches("[0-9,.]+"))
						value = "0";
					else if (value.indexOf(",") > -1)
						value = value.replaceAll(",", "");
				}
			}
			else { // text field
				value = processStringObj( value);
			}
			insertSql += value + ", ";
		}
		insertSql +=  companyId + ") ";

		database.execSQL(insertSql);
		
        return uid;
	}
	
	
	/**
	 * Renders a value as an SQL literal. Null, empty and the word null become the bare keyword
	 * null. Anything else has its quotes doubled and is wrapped in single quotes. A value that is
	 * not a String throws ClassCastException.
	 */
	public static String processStringObj(Object value) {
		return processStringObj( value, true);
	}

	public static String processStringObj(Object value, boolean addQuot) {
		
		String val = "null";
		if (value == null)
			return val;
		else 
			val = (String) value;
		if (val.length() <= 0)
			return val = "null";
		
		if (val.equals("null"))
			return val;
		String val1 = val;
		if (val1.contains("'")) {
			
			val1 = val1.replaceAll("'", "''");
			val1 = val1.replaceAll("''''", "''");
		}
		if (addQuot)
			val1 = "'" + val1  + "'";
		
		// Every dollar sign is removed, even one inside the text: "it's $5" becomes 'it''s 5'.
		val1 = val1.replaceAll("\\$", "");
		
		
		return val1;
	}
	
}
