/*
 * Keeps upload records (name, status, objectId, summary) in the table "dataInternetUpload" through
 * the TheDataSource base class, which gets the table name and column list and whose database the
 * constructor opens. Rows are read sorted by name, either as Upload objects or as
 * column-name-to-value maps. The pair of name and objectId identifies a record for deletion and
 * for createUpload, which inserts or updates and then re-reads the stored row. The order of
 * allColumnsS fixes the cursor indexes that the mapping methods read.
 */
package com.sybedex.vbuspro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sybedex.vbuspro.data.Upload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class UploadInternetDataSource extends TheDataSource{

	/**
	 * Column order fixes cursor positions: name 0, status 1, objectId 2, summary 3;
	 * cursorToModelObject reads by these indexes, so reordering this array changes which setter
	 * gets which value.
	 */
	private static final String[] allColumnsS = { 
		"name",
		"status",
		"objectId",
		"summary"};	
	
	/**
	 * Opens the database right after the base class is set up, so callers can query a new instance
	 * at once.
	 */
	public UploadInternetDataSource(Context context) {
		super(context, "dataInternetUpload",allColumnsS);
		open();
	}		


	/**
	 * Walks every row sorted by name; an empty table gives an empty list.
	 */
	public List<Upload> getUploadRecords() {
		Vector<Upload> uploadL = new Vector<Upload>();
		Cursor cursor = database.query("dataInternetUpload",
				allColumnsS, null, null, null, null, "name");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Upload upload = cursorToModelObject(cursor);
			uploadL.add(upload);
			cursor.moveToNext();
		}
		cursor.close();
		return uploadL;
	}
	
	
	/**
	 * Rows are matched on name and objectId elsewhere, so several rows may share a name; only the
	 * first by name order is returned, or null when none matches.
	 */
	public Upload getUploadByName(String aName) {
			
		String where  = "name"+"=?";
		String[] whereArgs = { String.valueOf(aName) };
	      Cursor cursor = database.query("dataInternetUpload",
	    		  allColumnsS, where, whereArgs, null, null, "name");
	      if(cursor.getCount() == 0) return null;
	      cursor.moveToFirst();
	      Upload upload = cursorToModelObject(cursor);
	      cursor.close();
	    return upload;
	}
	
	
	/**
	 * Removes only rows matching both name and objectId; a row with the same name but another
	 * objectId is kept.
	 */
	public void deleteRecord(String name, String objectsId) {
	    String where  = "name"+"=?"+" AND "+"objectId"+"=?";
	    String[] whereArgs = { String.valueOf(name), String.valueOf(objectsId) };
		database.delete("dataInternetUpload", where, whereArgs);
	}
	
	
	public void deleteAll() {
		database.delete("dataInternetUpload", null, null);
	}
	   
	
	/**
	 * Maps by position, relying on the cursor having been built from allColumnsS.
	 */
	private Upload cursorToModelObject(Cursor cursor) {
		Upload upload = new Upload();
		upload.setName(cursor.getString(0));
		upload.setStatus(cursor.getString(1));
		upload.setObjectsId(cursor.getString(2));
		upload.setSummary(cursor.getString(3));
		return upload;
	}
	
	
	/**
	 * Acts as an upsert keyed on name and objectId, then reads the row back. For example, calling
	 * with ("a", "7", "x") and then ("a", "7", "y") leaves one row whose summary is "y".
	 */
	public Upload createUpload(String name, String objectsId, String summary) {
		ContentValues values = new ContentValues();
		Vector<Upload> uploadL = new Vector<Upload>();
	    values.put("name", name);
	    values.put("objectId", objectsId);	    
	    // Status is reset to an empty string on both insert and update.
	    values.put("status", "");	    
	    values.put("summary", summary);  
	    
	    
	    String where  = "name"+"=?"+" AND "+"objectId"+"=?";   
	    String[] whereArgs = { String.valueOf(name), String.valueOf(objectsId) };
   	    Cursor cursor = database.query(tablename,
	    		  allColumnsS, where, whereArgs, null, null, null);
   	    cursor.moveToFirst();
	    
        // After moveToFirst, isAfterLast is true only for an empty result, which means no row has
        // this key yet.
        if (cursor.isAfterLast()) {
		    database.insert(tablename, null, values);
        } else {
        	database.update(tablename, values, where, whereArgs);
        }
        
	    // The re-query returns the values exactly as stored after the insert or update.
	    Cursor cursor1 = database.query(tablename,
	    		  allColumnsS, where, whereArgs, null, null, null);
	    cursor1.moveToFirst();
	    Upload upload = cursorToModelObject(cursor1);
	    cursor1.close();
	    
	    return upload;
	}
	
		
	/**
	 * Builds one map per row keyed by column name, pairing allColumns[i] with cursor position i.
	 */
	@Override 
	protected HashMap<String, String> cursorToMap(Cursor cursor) {
		String[] a = this.allColumns;
		
		HashMap<String, String> item = new HashMap<String, String>();
		for(int i = 0 ; i < a.length; i++){
			item.put(a[i], cursor.getString(i));
		}
	    return item;
	}

	/**
	 * Returns every row as a map, sorted by name.
	 */
	@Override
	public ArrayList<HashMap<String, String>> getRecordList() {
	    ArrayList<HashMap<String, String>> itemArray =  new ArrayList<HashMap<String, String>>();
	    Cursor cursor = database.query(tablename,
	    		this.allColumns, null, null, null, null, "name");
	    
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      HashMap<String, String> item = cursorToMap(cursor);
	      itemArray.add(item);		
	      cursor.moveToNext();
	    } 
	    return itemArray;
	}
}
