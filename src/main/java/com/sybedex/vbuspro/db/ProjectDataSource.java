/*
 * Manages contact records in the SQLite table "contacts", mapping rows to Contact objects or to
 * string maps keyed by column name. open() must run before the other calls because every method
 * uses the shared database field, and close() releases the helper. Reads are ordered by NAME and
 * decoded by column position, so allColumns, cursorToContact and createHashMap must stay in step.
 * writeRecord links lookup and storage: it finds an existing contact by CONTACT_NU, or by name
 * when the number is blank, then updates that contact or inserts a new one.
 */
package com.sybedex.vbuspro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProjectDataSource {

	// Database fields
	private SQLiteDatabase database;
	private DbSQLiteHelper dbHelper;
	/**
	 * Order matters: cursorToContact and createHashMap read columns 0 to 13 by index in exactly
	 * this sequence.
	 */
	private String[] allColumns = { "ID",
			"NAME",
			"CONTACT_TYPE",
			"COMMENT_",
			"ADDRESS_1",
			"ADDRESS_2",
			"PHONE",
			"MOBILE",
			"EMAIL",
			"NOTE",
			"MEMO",
			"ADDRESS_SECOND_1",
			"ADDRESS_SECOND_2",
			"CONTACT_NU"
	};

	public ProjectDataSource(Context context) {
		dbHelper = new DbSQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * A null contact returns null without touching the table. Otherwise the row is inserted and
	 * read back by its new ID, so the result carries that ID.
	 */
	public Contact createRecord(Contact contact) {

		if (contact == null)
			return null;

		ContentValues values = contact.toContentValues();

		long insertId = database.insert("contacts", null, values);
		Cursor cursor = database.query("contacts", allColumns, "ID = " + insertId, null, null, null, "NAME");
		cursor.moveToFirst();
		Contact newRecord = cursorToContact(cursor);
		cursor.close();
		return newRecord;
	}

	/**
	 * Creates a blank contact only when no contact has exactly this name. An empty name, or one
	 * that already exists, returns null and writes nothing.
	 */
	public Contact createRecord(String name , String contactType) {
		if (name == null || name.length() == 0) {
			return null;
		}

		// Doubling single quotes keeps the name inside the SQL string literal, so O'Neil becomes
		// O''Neil.
		String escapedName = name.replaceAll("'", "''");
		Contact existing = getContactBySql("NAME = '" + escapedName + "'");
		if (existing != null) {
			return null;
		}
		else
		{
			Contact contact = new Contact();
			// Each new contact gets a CONTACT_NU of "C-" followed by SystemUtils.randomS(). Later
			// lookups by number use this value.
			String number = "C-" + SystemUtils.randomS();
			contact.setName(name);
			contact.setContactType(contactType);
			contact.setContactNu(number);
			// The other text fields are set to empty strings, not left unset, before
			// toContentValues builds the row.
			contact.setComment("");
			contact.setAddress1("");
			contact.setAddress2("");
			contact.setPhone("");
			contact.setMobile("");
			contact.setEmail("");
			contact.setNote("");
			contact.setMemo("");
			contact.setAddressSecond1("");
			contact.setAddressSecond2("");
			ContentValues values = contact.toContentValues();

			long insertId = database.insert("contacts", null, values);
			Cursor cursor = database.query("contacts", allColumns, "ID = " + insertId, null, null, null, "NAME");
			cursor.moveToFirst();
			Contact newRecord = cursorToContact(cursor);
			cursor.close();
			return newRecord;
		}
	}

	public void deleteRecord(Contact contact) {
		long id = contact.getId();
		database.delete("contacts", "ID = " + id, null);
	}

	public void deleteRecord(String id) {
		database.delete("contacts", "ID = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * Removes every contact row.
	 */
	public void deleteAll() {
		database.delete("contacts", null, null);
	}

	public List<Contact> getAllRecords() {
		List<Contact> records = new ArrayList<Contact>();

		Cursor cursor = database.query("contacts", allColumns, null, null, null, null, "NAME");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			records.add(cursorToContact(cursor));
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return records;
	}

	/**
	 * Static, so any cursor over contacts with columns in allColumns order can be decoded. Only
	 * the last three columns are changed from null to empty strings; the earlier ones keep
	 * whatever the row holds.
	 */
	public static Contact cursorToContact(Cursor cursor) {
		Contact contact = new Contact();
		contact.setId(cursor.getLong(0));
		contact.setName(cursor.getString(1));
		contact.setContactType(cursor.getString(2));
		contact.setComment(cursor.getString(3));
		contact.setAddress1(cursor.getString(4));
		contact.setAddress2(cursor.getString(5));
		contact.setPhone(cursor.getString(6));
		contact.setMobile(cursor.getString(7));
		contact.setEmail(cursor.getString(8));
		contact.setNote(cursor.getString(9));
		contact.setMemo(cursor.getString(10));
		String setVal = cursor.getString(11);
		setVal = (setVal == null) ? "" : setVal;
		contact.setAddressSecond1(setVal);
		setVal = cursor.getString(12);
		setVal = (setVal == null) ? "" : setVal;
		contact.setAddressSecond2(setVal);
		setVal = cursor.getString(13);
		setVal = (setVal == null) ? "" : setVal;
		contact.setContactNu(setVal);
		return contact;
	}
	
	/**
	 * Takes the first contact in NAME order with exactly this name and returns its email with all
	 * spaces removed. Returns an empty string when no contact matches.
	 */
	public String getEmailbyName(String name) {
		Contact contact = null;

		Cursor cursor = database.query("contacts", allColumns, "NAME= ? ", new String[] { name }, null, null, "NAME");

		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {

			contact = cursorToContact(cursor);
		}
		// make sure to close the cursor
		cursor.close();
		if (contact != null)
		{
			return contact.getEmail().replaceAll(" ", "");
		}
		else
			return "";

	}

	/**
	 * Uses the same lookup as getEmailbyName but returns the mobile number with spaces stripped.
	 */
	public String getSmsbyName(String name) {
		Contact contact = null;
		Cursor cursor = database.query("contacts", allColumns, "NAME= ? ", new String[] { name }, null, null, "NAME");

		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			contact = cursorToContact(cursor);
		}
		// make sure to close the cursor
		cursor.close();
		if (contact != null)
		{
			return contact.getMobile().replaceAll(" ", "");
		}
		else
			return "";
	}

	public ArrayList<HashMap<String, String>> getRecordList() {
		ArrayList<HashMap<String, String>> recordList = new ArrayList<HashMap<String, String>>();
		Cursor cursor = database.query("contacts", allColumns, null, null, null, null, "NAME");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			recordList.add(createHashMap(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return recordList;
	}

	/**
	 * whereClause is raw WHERE text. Null or empty input falls back to the full NAME-ordered list.
	 */
	public ArrayList<HashMap<String, String>> getRecordList(String whereClause) {

		if (whereClause == null || whereClause.length() == 0) {
			return getRecordList();
		}

		ArrayList<HashMap<String, String>> recordList = new ArrayList<HashMap<String, String>>();
		Cursor cursor = database.query("contacts", allColumns, whereClause, null, null, null, "NAME");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			recordList.add(createHashMap(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return recordList;
	}
	

	/**
	 * position is zero-based in NAME order. Past the end the cursor sits after the last row, so an
	 * empty map is returned.
	 */
	public HashMap<String, String> getRecordAt(int position) {
		HashMap<String, String> contact = new HashMap<String, String>();
		Cursor cursor = database.query("contacts", allColumns, null, null, null, null, "NAME");

		cursor.moveToPosition(position);

		if (!cursor.isAfterLast()) {

			contact = createHashMap(cursor);
		}
		cursor.close();
		return contact;
	}
	
	public Contact getContactAt(int position) {
		Contact contact = null;		
		Cursor cursor = database.query("contacts", allColumns, null, null, null, null, "NAME");

		cursor.moveToPosition(position);

		if (!cursor.isAfterLast()) {

			contact = cursorToContact(cursor);
		}
		cursor.close();
		return contact;
	}
	
	/**
	 * A negative position returns null. An empty clause delegates to the unfiltered lookup, and a
	 * position beyond the matches returns null.
	 */
	public Contact getContactAt(int position, String whereClause) {
		
		if (position < 0) {
			return null;
		}

		if (whereClause == null || whereClause.length() == 0) {
			return getContactAt(position);
		}
		
		Contact contact = null;
		Cursor cursor = database.query("contacts", allColumns, whereClause, null, null, null, "NAME");

		cursor.moveToPosition(position);

		if (!cursor.isAfterLast()) {

			contact = cursorToContact(cursor);
		}
		cursor.close();
		return contact;
	}
	
	/**
	 * Returns the first matching contact in NAME order, or null. whereClause is used as written,
	 * so callers must quote values themselves, as createRecord does.
	 */
	public Contact getContactBySql(String whereClause) {
		Contact contact = null;
		Cursor cursor = database.query("contacts", allColumns, whereClause, null, null, null, "NAME");
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {

			contact = cursorToContact(cursor);
		}
		cursor.close();
		return contact;
	}

	public Contact getContactWithId(String id) {
		Contact contact = null;
		String selection = "ID= ?";
		Cursor cursor = database.query("contacts", allColumns, selection, new String[] { String.valueOf(id) }, null, null, "NAME");
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {

			contact = cursorToContact(cursor);
		}
		cursor.close();
		return contact;
	}

	/**
	 * Matches on CONTACT_NU. When the contact has no number, it falls back to an exact name match
	 * through getContactByNmae.
	 */
	public Contact getContactByNumberName(Contact contact) 
	{
		String nu = contact.getContactNu();

		if (nu == null || nu.length() == 0) {
			nu = contact.getName();
			return getContactByNmae(nu);
		}

		Contact mContact = null;

		Cursor cursor = database.query("contacts", allColumns, "CONTACT_NU= ? ", new String[] { nu }, null, null, "NAME");

		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {

			mContact = cursorToContact(cursor);
		}

		cursor.close();
		return mContact;
	}

	public Contact getContactByNmae(String name) {

		if (name == null)
			return null;

		Contact contact = null;

		Cursor cursor = database.query("contacts", allColumns, "NAME= ? ", new String[] { name }, null, null, "NAME");

		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {

			contact = cursorToContact(cursor);
		}

		cursor.close();
		return contact;
	}
	
	public Contact getContactByNumber(String nu) {

		if (nu == null)
			return null;

		Contact contact = null;

		Cursor cursor = database.query("contacts", allColumns, "CONTACT_NU= ? ", new String[] { nu }, null, null, "NAME");

		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {

			contact = cursorToContact(cursor);
		}

		cursor.close();
		return contact;
	}

	/**
	 * Works as an upsert. If a match exists, its ID is copied into the passed contact, which is
	 * changed, and every column of that row is updated. Otherwise the contact is inserted as a new
	 * row.
	 */
	public Contact writeRecord(Contact contact) {

		String contactName = contact.getName();
		Contact existingContact = getContactByNumberName(contact);

		Contact record;

		if (existingContact != null) {
			contact.setId(existingContact.getId());
			record = updateRecord(contact);
		} else {
			record = createRecord(contact);
		}

		return record;
	}

	/**
	 * Overwrites the row whose ID equals the contact's ID with all of the contact's values, then
	 * re-reads it so the returned object reflects the stored row.
	 */
	public Contact updateRecord(Contact contact) {
		ContentValues values = contact.toContentValues();
		String where = "ID = " + Long.toString(contact.getId());
		database.update("contacts", values, where, null);

		Cursor cursor = database.query("contacts", allColumns, where, null, null, null, "NAME");

		cursor.moveToFirst();
		Contact newRecord = cursorToContact(cursor);
		cursor.close();
		return newRecord;
	}

	/**
	 * Builds a map keyed by column name from the current row. Unlike cursorToContact, null columns
	 * stay null here.
	 */
	public static HashMap<String, String> createHashMap(Cursor cursor) {

		HashMap<String, String> record = new HashMap<String, String>();
		int index = 0;
		record.put("ID", Long.toString(cursor.getLong(index++)));
		record.put("NAME", cursor.getString(index++));
		record.put("CONTACT_TYPE", cursor.getString(index++));
		record.put("COMMENT_", cursor.getString(index++));
		record.put("ADDRESS_1", cursor.getString(index++));
		record.put("ADDRESS_2", cursor.getString(index++));
		record.put("PHONE", cursor.getString(index++));
		record.put("MOBILE", cursor.getString(index++));
		record.put("EMAIL", cursor.getString(index++));
		record.put("NOTE", cursor.getString(index++));
		record.put("MEMO", cursor.getString(index++));
		record.put("ADDRESS_SECOND_1", cursor.getString(index++));
		record.put("ADDRESS_SECOND_2", cursor.getString(index++));
		record.put("CONTACT_NU", cursor.getString(index++));

		return record;
	}

	/**
	 * Same lookup as getContactWithId, but with no ORDER BY.
	 */
	public Contact getRecordWithId(String id) {
		String selection = "ID= ?";
		Contact contact = null;
		Cursor cursor = database.query("contacts", allColumns, selection, new String[] { String.valueOf(id) }, null, null, null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {

			contact = cursorToContact(cursor);
		}
		cursor.close();
		return contact;
	}

}
