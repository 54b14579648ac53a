/*
 * Wraps an SQLite table named notes and maps its rows either to Note objects or to string maps
 * keyed by column name. A caller builds it with a Context, calls open to put a writable database
 * into the database field, runs inserts, updates, deletes and queries, and then calls close. Each
 * create and update method writes through ContentValues and then reads the affected row back by ID
 * through cursorToNote, so the returned Note shows what the database stored. Column positions in
 * allColumns are relied on by index when rows are turned into objects or maps.
 */
package com.sybedex.vbuspro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NotesDataSource {
	  /**
	   * Null until open runs; every method except the constructor and close uses it, so open must
	   * be called first.
	   */
	  private SQLiteDatabase database;
	  private DbSQLiteHelper dbHelper;
	  /**
	   * Projection for every query here except the raw count; its order fixes the indices 0 to 8
	   * read in cursorToNote and cursorToMap, so reordering or inserting a name shifts every field
	   * read after it.
	   */
	  private String[] allColumns = { "ID",
			  "COMMENT_",
			  "NOTE_",
			  "TYPE_",
			  "IMAGE_FILE",
			  "REF",
			  "RECORD_DATE",
			  "ONVERSATION_REF",
			  "SATUS"
			  
	  };

	  public NotesDataSource(Context context) {
	    dbHelper = new DbSQLiteHelper(context);
	  }

	  /**
	   * Gets the writable database from the helper; SQLException is declared so a failure to open
	   * reaches the caller.
	   */
	  public void open() throws SQLException {
	    database = dbHelper.getWritableDatabase();
	  }

	  public void close() {
	    dbHelper.close();
	  }

	  /**
	   * Inserts a note with TYPE_ fixed to "Memo" and RECORD_DATE set to the current time in
	   * Utils.simpleDateFormat; REF, ONVERSATION_REF and SATUS are not written, so they take the
	   * table's default.
	   */
	  public Note createRecord(String theComment, String theNote, String theImageFile) {
		    ContentValues values = new ContentValues();
		    values.put("COMMENT_", theComment);
		    values.put("NOTE_", theNote);
		    values.put("TYPE_", "Memo");
		    values.put("IMAGE_FILE", theImageFile);
		    Date theDate = new Date();
		    values.put("RECORD_DATE", Utils.simpleDateFormat.format(theDate));
		    // insert returns the new row ID, which the query below uses to read the row back; a
		    // failed insert returns -1, which matches no row, so cursorToNote then returns an
		    // empty Note.
		    long insertId = database.insert("notes", null,
		        values);
		    Cursor cursor = database.query("notes",
		        allColumns, "ID" + " = " + insertId, null,
		        null, null, null);
		    cursor.moveToFirst();
		    Note newNote = cursorToNote(cursor);
		    cursor.close();
		    return newNote;
		  }
	  
	  /**
	   * Same as the three-argument form, but also stores theRef in REF.
	   */
	  public Note createRecord(String theComment, String theNote, String theImageFile, String theRef) {
		    ContentValues values = new ContentValues();
		    values.put("COMMENT_", theComment);
		    values.put("NOTE_", theNote);
		    values.put("TYPE_", "Memo");
		    values.put("IMAGE_FILE", theImageFile);
		    values.put("REF", theRef);
		    Date theDate = new Date();
		    values.put("RECORD_DATE", Utils.simpleDateFormat.format(theDate));
		    long insertId = database.insert("notes", null,
		        values);
		    Cursor cursor = database.query("notes",
		        allColumns, "ID" + " = " + insertId, null,
		        null, null, null);
		    cursor.moveToFirst();
		    Note newNote = cursorToNote(cursor);
		    cursor.close();
		    return newNote;
		  }


	  /**
	   * Lets the caller choose TYPE_ instead of the fixed "Memo".
	   */
	  public Note createRecord(String theComment, String theNote, String theImageFile, String theRef, String theType) {
		    ContentValues values = new ContentValues();
		    values.put("COMMENT_", theComment);
		    values.put("NOTE_", theNote);
		    values.put("TYPE_", theType);
		    values.put("IMAGE_FILE", theImageFile);
		    values.put("REF", theRef);
		    Date theDate = new Date();
		    values.put("RECORD_DATE", Utils.simpleDateFormat.format(theDate));
		    long insertId = database.insert("notes", null,
		        values);
		    Cursor cursor = database.query("notes",
		        allColumns, "ID" + " = " + insertId, null,
		        null, null, null);
		    cursor.moveToFirst();
		    Note newNote = cursorToNote(cursor);
		    cursor.close();
		    return newNote;
		  }


	  /**
	   * Copies every column except ID from theNote, so the database assigns a new ID whatever
	   * theNote.getId holds.
	   */
	  public Note createRecord(Note theNote) {
		    ContentValues values = new ContentValues();
		    values.put("COMMENT_", theNote.getComment());
		    values.put("NOTE_", theNote.getNote());
		    values.put("TYPE_", theNote.getType());
		    values.put("IMAGE_FILE", theNote.getImageFile());
		    values.put("REF", theNote.getRef());
		    
		    String theValue = theNote.getRecordDate();
		    SimpleDateFormat theDateFormat = Utils.simpleDateFormat;
			Date theDate = new Date();
			// parse is used only as a check: if the note's date string does not parse in
			// Utils.simpleDateFormat, or is null and so throws, the current time is formatted
			// instead; a string that parses is stored as given, not reformatted.
			try {
				theDateFormat.parse(theValue);
			} catch (Exception e) {
				theValue = theDateFormat.format(theDate);
			}
			values.put("RECORD_DATE", theValue);

		    values.put("ONVERSATION_REF", theNote.getConversationRef());
		    values.put("SATUS", theNote.getStatus());
		    long insertId = database.insert("notes", null,
		        values);
		    Cursor cursor = database.query("notes",
		        allColumns, "ID" + " = " + insertId, null,
		        null, null, null);
		    cursor.moveToFirst();
		    Note newNote = cursorToNote(cursor);
		    cursor.close();
		    return newNote;
		  }
	  
	  /**
	   * Full-field insert: a null theRecordDate falls back to now, and a null conversation ref or
	   * status is stored as an empty string rather than SQL NULL.
	   */
	  public Note createRecord(String theComment, String theNote, String theImageFile, String theRef, String theType, 
			  Date theRecordDate, String theConversationRef, String theStatus) {
		    ContentValues values = new ContentValues();
		    values.put("COMMENT_", theComment);
		    values.put("NOTE_", theNote);
		    values.put("TYPE_", theType);
		    values.put("IMAGE_FILE", theImageFile);
		    values.put("REF", theRef);
		    Date theDate;
		    if (theRecordDate == null)  {
		    	theDate = new Date();
		    } else {
		    	theDate = theRecordDate;
		    }
		    values.put("RECORD_DATE", Utils.simpleDateFormat.format(theDate));
		    if (theConversationRef == null) {
		    	theConversationRef = "";
		    }
		    if (theStatus == null) {
		    	theStatus = "";
		    }
		    values.put("ONVERSATION_REF", theConversationRef);
		    values.put("SATUS", theStatus);
		    long insertId = database.insert("notes", null,
		        values);
		    Cursor cursor = database.query("notes",
		        allColumns, "ID" + " = " + insertId, null,
		        null, null, null);
		    cursor.moveToFirst();
		    Note newNote = cursorToNote(cursor);
		    cursor.close();
		    return newNote;
		  }
	  
	  /**
	   * Overwrites only COMMENT_, NOTE_ and IMAGE_FILE of the row with ID theID, binding theID as
	   * an argument, then reloads that row; if no row has that ID the reload is empty and an empty
	   * Note comes back.
	   */
	  public Note updateRecord(String theID, String theComment, String theNote, String theImageFile) {
		    ContentValues values = new ContentValues();
		    values.put("COMMENT_", theComment);
		    values.put("NOTE_", theNote);	    
		    values.put("IMAGE_FILE", theImageFile);
		    
		    
		    String whereClause = "ID" + " = ?";
		    String[] whereArgs = { theID };
		    database.update("notes", values, whereClause, whereArgs);
		    Cursor cursor = database.query("notes", allColumns, whereClause, whereArgs,
					        null, null, null);
		    cursor.moveToFirst();
		    Note newNote = cursorToNote(cursor);
		    cursor.close();
		    return newNote;

	  }//updateRecord

	  
	  /**
	   * Writes the ContentValues the Note itself produces, then reloads by the note's numeric ID,
	   * which is joined into the clause as plain digits from Long.toString.
	   */
	  public Note updateNote(Note theNote) {
		    String theID = Long.toString(theNote.getId());
		    if (theID == null) {
		    	return null;
		    }
		    ContentValues values = theNote.toContentValues();
		    
		    String whereClause = "ID" + " = " + theID ;
		    database.update("notes", values, whereClause, null);
		    Cursor cursor = database.query("notes", allColumns, "ID" + " = " + theID, null,
					        null, null, null);
		    cursor.moveToFirst();
		    Note newNote = cursorToNote(cursor);
		    cursor.close();
		    return newNote;
	  }//updateNote

	  
	  
	  /**
	   * As the four-argument updateRecord, but also overwrites REF.
	   */
	  public Note updateRecord(String theID, String theComment, String theNote, String theImageFile, String theRef) {
		    ContentValues values = new ContentValues();
		    values.put("COMMENT_", theComment);
		    values.put("NOTE_", theNote);	    
		    values.put("IMAGE_FILE", theImageFile);
		    values.put("REF", theRef);
		    String whereClause = "ID" + " = ?";
		    String[] whereArgs = { theID };
		    database.update("notes", values, whereClause, whereArgs);
		    Cursor cursor = database.query("notes", allColumns, whereClause, whereArgs,
					        null, null, null);
		    cursor.moveToFirst();
		    Note newNote = cursorToNote(cursor);
		    cursor.close();
		    return newNote;

	  }//updateRecord
	  
	  

	  /**
	   * Deletes by the Note's numeric ID; the overload below takes the ID as a string and binds it
	   * as an argument.
	   */
	  public void deleteRecord(Note note) {
		    long id = note.getId();
		    database.delete("notes", "ID"
		        + " = " + id, null);
		  }
	  
	  public void deleteRecord(String theID) {

		    database.delete("notes", "ID"
		        + " = ?", new String[] { theID });
		  }

	  
	  /**
	   * RECORD_DATE is compared as text against the formatted cutoff, so the result follows date
	   * order only if Utils.simpleDateFormat sorts the same as a string as it does in time, for
	   * example a year-first pattern; rows come back in ascending RECORD_DATE.
	   */
	  public List<Note> getRecordsOlderDate (Date theDate) {
		  List<Note> Notes = new ArrayList<Note>();
		    String whereClause = "RECORD_DATE" + "<'" + Utils.simpleDateFormat.format(theDate) + "'";
		    Cursor cursor = database.query("notes",
			        allColumns, whereClause, null, null, null, "RECORD_DATE");
			    cursor.moveToFirst();
			    while (!cursor.isAfterLast()) {
			      Note comment = cursorToNote(cursor);
			      Notes.add(comment);
			      cursor.moveToNext();
			    }//while
			    // Make sure to close the cursor
			    cursor.close();
			    return Notes;

	  }//getRecordsOlderDate
	  
	  /**
	   * Returns null when no row has theID, unlike the create and update methods, which return an
	   * empty Note in that case.
	   */
	  public Note getNote(String theID) {
		    String whereClause = "ID" + " = ?";
		    String[] selectionArgs = { theID };
		    Cursor cursor = database.query("notes",
			        allColumns, whereClause, selectionArgs, null, null, null);
			    cursor.moveToFirst();
			    if (!cursor.isAfterLast()) {
			      return cursorToNote(cursor);
			    } else {
			    	return null;
			    }
	  }//getNote
	  
	  /**
	   * Returns the first row whose ONVERSATION_REF equals theRef, or null; with several matches,
	   * which row comes first is whatever SQLite yields with no ORDER BY.
	   */
	  public Note getNoteByConversationRef(String theRef) {
		    String whereClause = "ONVERSATION_REF" + "= ? " ;
		    String[] selectionArgs = {theRef};
		    Cursor cursor = database.query("notes",
			        allColumns, whereClause, selectionArgs, null, null, null);
			    cursor.moveToFirst();
			    if (!cursor.isAfterLast()) {
			      return cursorToNote(cursor);
			    } else {
			    	return null;
			    }
	  }//getNoteByConversationRef

	  
	  
	  /**
	   * Loads every row in table order into Note objects; an empty table gives an empty list.
	   */
	  public List<Note> getAllRecords() {
		    List<Note> Notes = new ArrayList<Note>();

		    Cursor cursor = database.query("notes",
		        allColumns, null, null, null, null, null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		      Note comment = cursorToNote(cursor);
		      Notes.add(comment);
		      cursor.moveToNext();
		    }//while
		    // Make sure to close the cursor
		    cursor.close();
		    return Notes;
		  }//getAllRecords
	  
	  /**
	   * theWhereCondition is passed as the selection with no arguments, so it must be a complete
	   * SQL expression with any values already quoted; null selects every row.
	   */
	  public ArrayList<HashMap<String, String>> getRecordList(String theWhereCondition) {
			
			ArrayList<HashMap<String, String>> Notes = new ArrayList<HashMap<String,String>>();  
		    Cursor cursor = database.query("notes", allColumns, theWhereCondition, null, null, null, null);
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    	HashMap<String, String> comment = cursorToMap(cursor);
		    	Notes.add(comment);
				    cursor.moveToNext();
				  }
				  return Notes;
			
		}//getRecordList
	  
	  /**
	   * theWhereCondition is appended after WHERE, so it must be a valid SQL expression; COUNT(*)
	   * always yields one row, so the loop returns the count as a string on its first pass.
	   */
	  public String getRecordCount (String theWhereCondition) {
		    String 	countQuery = " SELECT COUNT(*) FROM "
		    		+ "notes"
		    		+ " WHERE " + theWhereCondition;
		    
		    Cursor cursor = database.rawQuery(countQuery, null);
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    	 return cursor.getString(0);
		    }
		    return "0";		
	  }//getRecordCount

		/**
		 * row is a 0-based position in the filtered result, in table order; the caller must keep
		 * it within the result size, since cursorToMap reads columns at whatever position
		 * moveToPosition left, and the cursor is closed after the map is built.
		 */
		public HashMap<String, String> getRecordAt (int row, String theWhereCondition) {
			Cursor cursor = database.query("notes", allColumns, theWhereCondition, null, null, null, null);
		    cursor.moveToPosition(row);
			  
		    try {
		    	return cursorToMap(cursor);
		    } finally {
		    	cursor.close();
		    }
			
		}//getRecordAt
		
		/**
		 * Starts from an empty Note and replaces it only when the position is not past the end, so
		 * a row equal to or beyond the match count yields the empty Note.
		 */
		public Note getNoteAt (int row, String theWhereCondition) {
			Cursor cursor = database.query("notes", allColumns, theWhereCondition, null, null, null, null);
		    cursor.moveToPosition(row);
			Note t = new Note();
			if (!cursor.isAfterLast()) {
				t = cursorToNote(cursor);
			} 
			
		    return t;
			
		}//getNoteAt

	  
	  /**
	   * A null or empty theRef returns an empty list without querying.
	   */
	  public List<Note> getRecords(String theRef) {
		    List<Note> CatItems = new ArrayList<Note>();
		    if (theRef == null || theRef.length() == 0) {
		    	return CatItems;
		    }
		    String whereClause = "REF" + "= ? " ;
		    String[] selectionArgs = {theRef};

		    Cursor cursor = database.query("notes",
		        allColumns, whereClause, selectionArgs, null, null, null);
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		      Note comment = cursorToNote(cursor);
		      CatItems.add(comment);
		      cursor.moveToNext();
		    }//while
		    // Make sure to close the cursor
		    cursor.close();
		    return CatItems;

	  }//getRecords

	  
	  
	  /**
	   * Maps columns by position in allColumns order; a null or empty cursor yields a Note with
	   * default fields, which is how a failed insert or a missing ID shows up from the create and
	   * update methods.
	   */
	  private Note cursorToNote(Cursor cursor) {
		    Note record = new Note();
		    if (cursor == null || cursor.getCount() == 0) {
		    	return record;
		    }
		    record.setId(cursor.getLong(0));
			record.setComment(cursor.getString(1));
			record.setNote(cursor.getString(2));
			record.setType(cursor.getString(3));
			record.setImageFile(cursor.getString(4));
			record.setRef(cursor.getString(5));
			record.setRecordDate(cursor.getString(6));
			record.setConversationRef(cursor.getString(7));
			record.setStatus(cursor.getString(8));
		    return record;
		  }//cursorToNote
	  
	  /**
	   * Package-private map form of the current row, keyed by the column names, with ID written as
	   * a decimal string.
	   */
	  HashMap<String,String> cursorToMap(Cursor cursor) {
		  
		  HashMap<String,String> product = new HashMap<String,String>();
		  product.put("ID", Long.toString(cursor.getLong(0)));
		  product.put("COMMENT_" , cursor.getString(1));
		  product.put("NOTE_", cursor.getString(2));
		  product.put("TYPE_", cursor.getString(3));
		  product.put("IMAGE_FILE", cursor.getString(4));
		  product.put("REF", cursor.getString(5));
		  product.put("RECORD_DATE", cursor.getString(6));
		  product.put("ONVERSATION_REF", cursor.getString(7));
		  product.put("SATUS", cursor.getString(8));
		  return product;
	  }     //cursorToMap
		
	  /**
	   * Unfiltered form of getRecordList(String), in table order.
	   */
	  public ArrayList<HashMap<String, String>> getRecordList() {
			
			ArrayList<HashMap<String, String>> Notes = new ArrayList<HashMap<String,String>>();  
		    Cursor cursor = database.query("notes",
		        allColumns, null, null, null, null, null);
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		      HashMap<String,String> comment = cursorToMap(cursor);
		      Notes.add(comment);
		      cursor.moveToNext();
		    }
		    return Notes;
			
		}//getRecordList
	  
	  /**
	   * row is a 0-based position over all rows in table order, with no ORDER BY.
	   */
	  public HashMap<String, String> getRecordAt (int row) {
			
			Cursor cursor = database.query("notes",
			        allColumns, null, null, null, null, null);
			    cursor.moveToPosition(row);
			  
			    try {
			    	return cursorToMap(cursor);
			    } finally {
			    	cursor.close();
			    }
		}//getRecordAt
	  
	  /**
	   * Returns null when theId matches no row, and closes the cursor before returning.
	   */
	  public Note getRecordWithId(String theId) {
		    Note product = null;
		    String sql = "ID" + "=?";
		    String[] selectionArgs = { theId };

		    Cursor cursor = database.query("notes", allColumns, sql, selectionArgs, null, null, null);
		    cursor.moveToFirst();
		    if (!cursor.isAfterLast()) {
		    	product = cursorToNote(cursor);
		    } 
		    // Make sure to close the cursor
		    cursor.close();
		    return product; 
	  }   //getRecordWithId
		
}
