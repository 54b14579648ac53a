/*
 * Reads and writes Message rows in the message table through TheDataSource, which receives the
 * table name and column list. The constructor opens the database immediately, so a new instance is
 * ready to use. Rows map to Message by column position.
 */
package com.sybedex.vbuspro.db;

import android.content.Context;
import android.database.Cursor;

import com.sybedex.vbuspro.data.Message;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class MessageDataSource  extends TheDataSource {
	
	/**
	 * cursorToModelObject reads columns by index, so this order must match it.
	 */
	private static final String[] allColumns = { "ID", "name",
		"description", "rate"};
	public MessageDataSource(Context context)  {
		super( context, "message", allColumns);
		 open();
	}	
	/**
	 * Only the name is supplied, and the other columns are left to the base createRecord.
	 */
	public void createRecord(String name) {
		  Hashtable<String, String> hashTable = new Hashtable<String, String>();
		  hashTable.put("name", name);
		  createRecord(hashTable);
	}	

	public List<Message> getMessageRecords() {
		List<Message> models = new Vector<Message>();
		Cursor cursor = database.query("message", allColumns, null, null, null, null, null);
		cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	Message model = cursorToModelObject(cursor);
	    	models.add(model);
			cursor.moveToNext();
		}
	    cursor.close();
		return models;
	}

	public void deleteRecord( String id) {
		database.delete("message", "ID" + " = ?", new String[] { String.valueOf(id) });
	}

	private Message cursorToModelObject( Cursor cursor) {
		Message model = new Message();
		model.setId(cursor.getLong(0));
		model.setName(cursor.getString(1));
		model.setDescription(cursor.getString(2));
		// A null or empty rate becomes 0. Any other non-numeric text makes Double.valueOf throw
		// NumberFormatException.
		String rts = cursor.getString(3);
		if (rts == null || rts.length() == 0)
			rts = "0";

		model.setRate(Double.valueOf(rts));
		
		return model;		
	}
}
