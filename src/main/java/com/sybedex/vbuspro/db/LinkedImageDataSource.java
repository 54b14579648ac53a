/*
 * Stores image attachments in the image table, with each row linking a file name to a parent
 * record by parentId and parentType. open() must run before any other call, and close() releases
 * the helper. Writes use ContentValues and read the affected row back. Both cursorToLinkedImage
 * and cursorToMap read columns by position, so they depend on the order in allColumns.
 */
package com.sybedex.vbuspro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sybedex.vbuspro.data.LinkedImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class LinkedImageDataSource {

	  // Database fields
	  private SQLiteDatabase database;
	  private DbSQLiteHelper dbHelper;
	  /**
	   * This order is what cursorToLinkedImage and cursorToMap rely on: index 0 is id, and indices
	   * 1 to 3 follow the list.
	   */
	  private String[] allColumns = { 
			  "id", 
			  "parentId",
			  "parentType",
			  "fileName"
	 };

	  public LinkedImageDataSource(Context context) {
	    dbHelper = new DbSQLiteHelper(context);
	  }

	  public void open() throws SQLException {
	    database = dbHelper.getWritableDatabase();
	  }

	  public void close() {
	    dbHelper.close();
	  }
	  
	  /**
	   * The parentId argument is stored, not the object's own parentId. insert returns -1 on
	   * failure, in which case the read-back finds no row and null is returned.
	   */
	  public LinkedImage createRecord(String parentId,  LinkedImage linkedImage) {
		 
		  ContentValues values = new ContentValues();
		  values.put("parentId", parentId);
		  values.put("parentType", linkedImage.getParentType() );
		  values.put("fileName", linkedImage.getFileName() );
		  long insertId = database.insert("image", null,
				        values);
		  Cursor cursor = database.query("image",
				        allColumns, "id = " + insertId, null,
				        null, null, null);
		  cursor.moveToFirst();
		  LinkedImage newAttach = null;
		  if (!cursor.isAfterLast())
			  newAttach = cursorToLinkedImage(cursor);
		  
		  cursor.close();
		  return newAttach;
		  
	  }
	  
	  
	  
	  /**
	   * Matches on parentId and parentType, so every image of that parent and type gets the same
	   * fileName. Returns the first matching row, or null if none matched.
	   */
	  public LinkedImage updateRecord(String parentId,  LinkedImage linkedImage) {
			 
		  ContentValues values = new ContentValues();
		  values.put("parentId", parentId);
		  values.put("parentType", linkedImage.getParentType() );
		  values.put("fileName", linkedImage.getFileName() );
		  String param = "parentId = ? AND parentType = ?" ;
		  String[] args = { String.valueOf(parentId), linkedImage.getParentType() };
		  long insertId = database.update("image", values, param, args);
		  Cursor cursor = database.query("image",
				        allColumns, param, args,
				        null, null, null);
		  cursor.moveToFirst();
		  LinkedImage newAttach = null;
		  if (!cursor.isAfterLast())
			  newAttach = cursorToLinkedImage(cursor);
		  
		  cursor.close();
		  return newAttach;
		  
	  }
	  public void deleteRecord(LinkedImage linkedImage) {
		    long id = linkedImage.getId();
		    database.delete("image", "id"
		        + "=?", new String[] { Long.toString(id) });
		  }

	  /**
	   * Removes all images of the parent, whatever their parentType.
	   */
	  public void deleteRecords(String parentId) {
		    database.delete("image", "parentId"
		        + " = ? ", new String[] { String.valueOf(parentId) });
			  
	  }
		  
	  public List<LinkedImage> getAllRecords() {
		    List<LinkedImage> images = new ArrayList<LinkedImage>();

		    Cursor cursor = database.query("image",
		        allColumns, null, null, null, null, null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		      LinkedImage image = cursorToLinkedImage(cursor);
		      images.add(image);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return images;
		  }

		  private LinkedImage cursorToLinkedImage(Cursor cursor) {
			  LinkedImage image = new LinkedImage();
		    image.setId(cursor.getLong(0));
		    image.setParentId(cursor.getString(1));
		    image.setParentType(cursor.getString(2));
		    image.setFileName(cursor.getString(3));
		    return image;
		  }
		  
		  /**
		   * String.valueOf on a null parentId yields the text "null", so the query looks for that
		   * literal instead of failing.
		   */
		  public Vector<LinkedImage> getLinkedImageList(String parentId, String parentType) {
		    	Vector<LinkedImage> v = new Vector<LinkedImage>();
		    	
		    	String selectionClause = "parentId" + "=? AND "
	  	  			+ "parentType" + "=? ";
		    	
		    	Cursor cursor = database.query("image", allColumns, selectionClause,
			          new String[] { String.valueOf(parentId), String.valueOf(parentType) }, null, null, null);
			      cursor.moveToFirst();
			      while (!cursor.isAfterLast()) {
			    	  LinkedImage image = cursorToLinkedImage(cursor);
			        v.add(image);
			        cursor.moveToNext();
			      }
			      // Make sure to close the cursor
			      cursor.close();
		    	return v;
		  }
		  
		  public ArrayList<HashMap<String, String>>  getRecordList(String parentId, String parentType) {
		    	ArrayList<HashMap<String,String>> v = new ArrayList<HashMap<String, String>>();
		    	
		    	String selectionClause = "parentId" + "=? AND "
	  	  			+ "parentType" + "=? ";
		    	
		    	Cursor cursor = database.query("image", allColumns, selectionClause,
			          new String[] { String.valueOf(parentId), String.valueOf(parentType) }, null, null, null);
			      cursor.moveToFirst();
			      while (!cursor.isAfterLast()) {
			    	  HashMap<String, String> record = cursorToMap(cursor);
			        v.add(record);
			        cursor.moveToNext();
			      }
			      // Make sure to close the cursor
			      cursor.close();
		    	return v;
		  }
		  
		  /**
		   * The query has no ORDER BY, so position depends on SQLite's row order. The position
		   * must be between 0 and the row count minus 1.
		   */
		  public HashMap<String, String>  getRecordAt( int position) {
		    	Cursor cursor = database.query("image", allColumns, null,
			          null, null, null, null);
			      cursor.moveToPosition(position);
			      HashMap<String, String> record = cursorToMap(cursor);
			      cursor.close();
			      return record;
		  }
		  /**
		   * The id is converted to its decimal string, so every map value is a String.
		   */
		  public HashMap<String, String> cursorToMap(Cursor c) {
			  HashMap<String, String> contactMap = new HashMap<String, String>();
			  contactMap.put("id", Long.toString(c.getLong(0)));
			  contactMap.put("parentId", c.getString(1));
			  contactMap.put("parentType", c.getString(2));
			  contactMap.put("fileName", c.getString(3));
			    return contactMap;
		  }

}
