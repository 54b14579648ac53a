/*
 * Reads and writes the category table through the database handle from TheDataSource, which the
 * constructor opens. writeRecord upserts by name: it updates a matching row or inserts one through
 * the inherited createRecord. updateRecord saves a Category by ID and reads the stored row back.
 * Rows map to Category by column position, and the budget text is turned into money by
 * NumberUtils.stringToMoney.
 */
package com.sybedex.vbuspro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sybedex.vbuspro.data.Category;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class CategoryDataSource extends TheDataSource {
	
	
	public CategoryDataSource(Context context) {
		super(context, tablename, allColumnsS);
		open();
	}

	private final static String tablename = "category";

	private final static String[] allColumnsS = { "ID", "name", "description", "budget"};
	
	   
	public List<Category> getCategoryRecords() {
		List<Category> categories = new Vector<Category>();

		Cursor cursor = database.query(tablename,
				allColumnsS, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Category c = cursorToModelObject(cursor);
			categories.add(c);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return categories;
	}

	/**
	 * Null or empty names are ignored. Single quotes are doubled for the raw WHERE text, e.g.
	 * Tools 'n' Parts becomes name = 'Tools ''n'' Parts'. A new row gets only the name column.
	 */
	public void writeRecord(String category) {
		if (category == null || category.length() == 0) return;
		String sql = "name = '"+ category.replaceAll("'" , "''") + "'";
		Category c = getCategoryBySql(sql);
		if (c != null) {
			c.setName(category);
			this.updateRecord(c);
		} else {
			Hashtable<String,String >rec = new Hashtable<String,String>();
			rec.put("name", category);
			this.createRecord(rec);
		}
	}

	/**
	 * Writes all values of the Category to the row with its ID, then queries that row again so the
	 * caller gets what is stored.
	 */
	public Category updateRecord(Category newRecord) {
		ContentValues v = newRecord.toContentValues();
		String id = Long.toString(newRecord.getId());
        String where="ID = " + id ;
        database.update(tablename, v, where, null);
		Cursor c = database.query(tablename,
				allColumnsS, "ID = "+ id, null, null, null, null);
		c.moveToFirst();
		Category category=cursorToModelObject(c);
		c.close();		

		return category;
	}

	/**
	 * sqlwhere is used as raw SQL; matches are sorted by name and only the first is mapped. Null
	 * is returned when nothing matches.
	 */
	public Category getCategoryBySql(String sqlwhere) {
		Cursor cursor = database.query(tablename,
				allColumnsS  , sqlwhere, null, null, null, "name");
		if (cursor.getCount() == 0) {
			return null;  // no matching records found
		}
		cursor.moveToFirst();
	    Category parsedObject = null;
		while (!cursor.isAfterLast()) {
			parsedObject = cursorToModelObject(cursor);
	    	break;
		}
		cursor.close();		
		return parsedObject;
	}
	
	/**
	 * Names come back in table order, not sorted, unlike getCategoryBySql.
	 */
	public Vector<String> getCategoryNames() {
		Vector<String> names = new Vector<String>();
		Cursor cursor = database.query(tablename,
				allColumnsS, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Category c = cursorToModelObject(cursor);
			String name = c.getName();
			names.add(name);
			cursor.moveToNext();
		}
		cursor.close();
		return names;
	}	

	public void deleteRecord(String id) {
		database.delete(tablename, "ID = " + id, null);

	}

	/**
	 * The WHERE clause is built by the inherited cmpSql from an empty string, so which rows are
	 * removed depends on that helper.
	 */
	public void deleteAll() {

		String sql = cmpSql("");
		database.delete(tablename,  sql, null);		
	}

	private Category cursorToModelObject(Cursor c) {
		Category record = new Category();
        record.setId(c.getLong(0));
        record.setName(c.getString(1));
        record.setDescription(c.getString(2));
        // Budget is stored as text and converted here.
        record.setBudget(NumberUtils.stringToMoney(c.getString(3)));
		return record;
	}

}
