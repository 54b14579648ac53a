/*
 * Keeps contact groups as rows that each pair a group name with one contactId, so a group is every
 * row sharing a name. The constructor passes the table name and columns to TheDataSource and opens
 * the connection right away, so the inherited database handle is ready for the queries here. Reads
 * map rows to ContactGroup objects by column position.
 */
package com.sybedex.vbuspro.db;

import android.content.Context;
import android.database.Cursor;

import com.sybedex.vbuspro.data.ContactGroup;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ContactGroupDataSource extends TheDataSource {

	private static final String[] allColumnsS = {
			"ID", 
			"name", 
			"contactId"
	};		
	
	public ContactGroupDataSource(Context context) {
		super(context, "contactGroup", allColumnsS);
		open();
	}

	public void createRecord(String name, String contactId) {
		// A call with a null or empty contactId inserts nothing.
		if (contactId == null || contactId.length() == 0) {
			return;
		}
		Hashtable<String, String> hash = new Hashtable<String, String>();
		hash.put("name", name);
		hash.put("contactId", contactId);
		
		// The inherited createRecord does the insert, taking a table of column names to values.
		this.createRecord(hash);
	}
	
	public List<ContactGroup> getContactGroupRecords() {
		List<ContactGroup> rtrn = new Vector<ContactGroup>();
		
		Cursor cursor = database.query("contactGroup", allColumnsS,
				null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ContactGroup rt = cursorToModelObject(cursor);
			rtrn.add(rt);
			cursor.moveToNext();
		}
		cursor.close();
		
		return rtrn;
	}
	
	public List<ContactGroup> getContactGroupRecordsByName(String name) {
		List<ContactGroup> rtrn = new Vector<ContactGroup>();
		
		String[] values = new String[1];
		String where = "";
		
		// With no name, the selection stays empty and the arguments null, so no filter applies and
		// every row is returned.
		if (name != null && name.length() > 0) {
			values = new String[] { name };
			where = "name= ?";
		} else {
			values = null;
		}

		Cursor cursor = database.query("contactGroup", allColumnsS,
				where, values, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ContactGroup rt = cursorToModelObject(cursor);
			rtrn.add(rt);
			cursor.moveToNext();
		}
		cursor.close();
		
		return rtrn;
	}
	
	/**
	 * Reads only the name column and keeps each name once, in the order first seen; for example,
	 * rows A, B, A give [A, B].
	 */
	public List<String> getContactGroups() {
		List<String> rtrn = new Vector<String>();

		Cursor cursor = database.query("contactGroup", new String[]{"name"},
				null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String temp = cursor.getString(0);

			if (!rtrn.contains(temp)) {
				rtrn.add(temp);
			}
	
			cursor.moveToNext();
		}
		cursor.close();
		
		return rtrn;
	}
	
	/**
	 * Inserts one row per contact ID. An empty name inserts nothing, and createRecord drops any
	 * null or empty ID.
	 */
	public void createContactGroup(String name, Vector<String> contactIds) {
		if (name == null || name.length() == 0) {
			return;
		}
		
		Iterator<String> it = contactIds.iterator();
		while(it.hasNext()) {
			String id = it.next();
			createRecord(name, id);
		}
	}

	/**
	 * Filters on the row ID column, not on contactId.
	 */
	public List<ContactGroup> getContactGroupRecordsById(String id) {
		List<ContactGroup> rtrn = new Vector<ContactGroup>();
		
		String[] values = new String[]{id};

		Cursor cursor = database.query("contactGroup", allColumnsS,
				"ID= ?", values, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ContactGroup rt = cursorToModelObject(cursor);
			rtrn.add(rt);
			cursor.moveToNext();
		}
		cursor.close();
		
		return rtrn;
	}
	
	public void deleteRecord(String id) {
		database.delete("contactGroup",
				"ID = " + id, null);
	}
	
	/**
	 * Reads by index in allColumnsS order.
	 */
	private ContactGroup cursorToModelObject (Cursor cursor) {
		ContactGroup rtrn = new ContactGroup();
		rtrn.setId(cursor.getLong(0));
		rtrn.setName(cursor.getString(1));
		rtrn.setContactId(cursor.getString(2));
		return rtrn;
	}
	
}
