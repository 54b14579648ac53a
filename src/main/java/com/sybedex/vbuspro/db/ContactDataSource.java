/*
 * Stores and looks up contact rows in the SQLite "contacts" table, turning each row into either a
 * Contact object or a map from column name to string. open() must be called first, because it sets
 * the database handle that every other method uses, and close() releases it through the helper.
 * Each insert and update is followed by a query for the row by ID, so callers get back the values
 * as stored, including the generated ID. Lookups take the first row in NAME order and return null
 * when nothing matches; the email and mobile helpers return an empty string instead. writeRecord
 * and writeRecordByName use such a lookup to choose between update and insert.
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

public class ContactDataSource {

	// Database fields
	private SQLiteDatabase database;
	private DbSQLiteHelper dbHelper;

	/**
	 * cursorToContact and createHashMap read values by index 0 to 13 in this order, so adding,
	 * removing or reordering a name here means changing both of them.
	 */
	private String[] allColumns = { 
			"ID", 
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
	

	/**
	 * Constructor of the class
	 * 
	 * @param context
	 *            - Application context
	 */
	public ContactDataSource(Context context) {
		dbHelper = new DbSQLiteHelper(context);
	}

	/**
	 * Opens the database
	 * 
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		// Until this runs the database field is null, so any other method called first fails with
		// a NullPointerException.
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Closes the database
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * Creates a new contact record in the database
	 * 
	 * @param contact
	 * @return the created record
	 */
	
	public Contact createRecord(Contact contact) {
		if (contact == null){
			return null;
		}
		
		ContentValues values = contact.toContentValues();
		// insert returns the new row's ID. Reading the row back by that ID gives the caller the
		// generated ID and the values as stored.
		long insertId = database.insert("contacts",
				null, values);
		Cursor cursor = database.query("contacts",
				allColumns, "ID = " + insertId, null,
				null, null, "NAME");
		cursor.moveToFirst();
		Contact newContact = cursorToContact(cursor);
		cursor.close();
		return newContact;
	}		

	public Contact createRecord(String name, String contactType) {
		
		if (name == null || name.length() == 0){
			return null;
		}
		// Single quotes are doubled so the name can sit inside a quoted SQL literal; for example,
		// O'Brien becomes NAME = 'O''Brien'.
		String nm = (name).replaceAll("'", "''");
		Contact contactExisting = getContactBySql("NAME = '" + nm + "'");
		// This method treats names as unique: if a contact with the same name already exists, it
		// returns null instead of adding a second row.
		if (contactExisting != null){
			return null;
		}
		
		Contact cntct = new Contact();
		String randomNu = "C-" + SystemUtils.randomS();
		int num = 0;
		// retry a few times to get a contact number not yet in use
		while (num < 10) {
			// Each drawn number is checked against CONTACT_NU, and a match triggers a new draw, up
			// to ten times.
			Contact existingCon = getContactByNumber(randomNu);
			if (existingCon == null) {
				break;
			} else {
				randomNu = "C-" + SystemUtils.randomS();
				num++;
			}
		}

		cntct.setName(name);
		cntct.setContactType(contactType);
		cntct.setContactNu(randomNu);
		// The remaining text fields are set to empty strings, so the inserted row holds no nulls
		// in them.
		cntct.setComment("");
		cntct.setAddress1("");
		cntct.setAddress2("");
		cntct.setPhone("");
		cntct.setMobile("");
		cntct.setEmail("");
		cntct.setNote("");
		cntct.setMemo("");
		cntct.setAddressSecond1("");
		cntct.setAddressSecond2("");
		ContentValues values = cntct.toContentValues();
		long insertId = database.insert("contacts",
				null, values);
		Cursor cursor = database.query("contacts",
				allColumns, "ID = " + insertId, null,
				null, null, "NAME");
		cursor.moveToFirst();
		Contact newContact = cursorToContact(cursor);
		cursor.close();
		return newContact;
	}

	/**
	 * Deletes the record from database given the id
	 * 
	 * @param rect
	 */
	public void deleteRecord(Contact rect) {
		long id = rect.getId();
		database.delete("contacts",
				"ID = " + id, null);
	}
	
	/**
	 * The id text goes into the WHERE clause unquoted, so it must be a plain numeric ID.
	 */
	public void deleteRecord(String id) {
		database.delete("contacts",
				"ID = " + id, null);
	}
	
	/**
	 * Removes every contact row; the table itself stays.
	 */
	public void deleteAll() {		
		database.delete("contacts",
				null, null);
	}
	
	/**
	 * Gets all records
	 * 
	 * @return the list of records
	 */
	public List<Contact> getAllRecords() {
		// Returns every contact sorted by NAME; an empty table gives an empty list.
		List<Contact> recordList = new ArrayList<Contact>();

		Cursor cursor = database.query("contacts",
				allColumns, null, null, null, null,
				"NAME");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Contact Contact = cursorToContact(cursor);
			recordList.add(Contact);
			cursor.moveToNext();
		}
		cursor.close();
		return recordList;
	}

	/**
	 * Reads by column position, so the cursor must come from a query with allColumns. Only the
	 * second address lines and CONTACT_NU are mapped from null to an empty string; the other text
	 * fields may come back null.
	 */
	public static Contact cursorToContact(Cursor cur) {
		Contact Contact = new Contact();
		Contact.setId(cur.getLong(0));
		Contact.setName(cur.getString(1));
		Contact.setContactType(cur.getString(2));
		Contact.setComment(cur.getString(3));
		Contact.setAddress1(cur.getString(4));
		Contact.setAddress2(cur.getString(5));
		Contact.setPhone(cur.getString(6));
		Contact.setMobile(cur.getString(7));
		Contact.setEmail(cur.getString(8));
		Contact.setNote(cur.getString(9));
		Contact.setMemo(cur.getString(10));
		String addressS1 = cur.getString(11);
		Contact.setAddressSecond1(addressS1 == null ? "" : addressS1);
		String addressS2 = cur.getString(12);
		Contact.setAddressSecond2(addressS2 == null ? "" : addressS2);
		String coNu = cur.getString(13);
		Contact.setContactNu(coNu == null ? "" : coNu);
	
		return Contact;
	}

	public String getEmailbyContactNu(String contactNu) {

		String emailS = "";
		String[] values = new String[] { contactNu };
		
		Cursor cursor = database.query("contacts",
				allColumns, "CONTACT_NU= ? ",
				values, null, null, "NAME");
		cursor.moveToFirst();
		Contact Contact = null;
		// The loop body runs at most once, so it acts as an if on there being a row.
		while (!cursor.isAfterLast()) {
			Contact = cursorToContact(cursor);
			break;
		}
		cursor.close();
		if (Contact != null) {
			emailS = Contact.getEmail().replaceAll(" ", "");
		}
		return emailS;
	}

	/**
	 * Works like getEmailbyContactNu but matches on the exact NAME value.
	 */
	public String getEmailbyName(String name) {

		String emailS = "";
		String[] values = new String[] { name };
		
		Cursor cursor = database.query("contacts",
				allColumns, "NAME= ? ",
				values, null, null, "NAME");
		cursor.moveToFirst();
		Contact Contact = null;
		while (!cursor.isAfterLast()) {
			Contact = cursorToContact(cursor);
			break;
		}
		cursor.close();
		if (Contact != null) {
			emailS = Contact.getEmail().replaceAll(" ", "");
		}
		return emailS;
	}
	
	/**
	 * Returns the mobile number of the first contact with this exact name, spaces removed, or an
	 * empty string when none matches.
	 */
	public String getSmsbyName(String name) {

		String mobileS = "";
		String[] values = new String[] { name };
		
		Cursor cursor = database.query("contacts",
				allColumns, "NAME= ? ",
				values, null, null, "NAME");
		cursor.moveToFirst();
		Contact Contact = null;
		while (!cursor.isAfterLast()) {
			Contact = cursorToContact(cursor);
			break;
		}
		cursor.close();
		if (Contact != null) {
			mobileS = Contact.getMobile().replaceAll(" ", "");
		}
		return mobileS;
	}
	
	
	/**
	 * Works like getSmsbyName but matches on CONTACT_NU.
	 */
	public String getSmsByContactNy(String contactnu) {

		String mobileS = "";
		String[] values = new String[] { contactnu };
		
		Cursor cursor = database.query("contacts",
				allColumns, "CONTACT_NU= ? ",
				values, null, null, "NAME");
		cursor.moveToFirst();
		Contact Contact = null;
		while (!cursor.isAfterLast()) {
			Contact = cursorToContact(cursor);
			break;
		}
		cursor.close();
		if (Contact != null) {
			mobileS = Contact.getMobile().replaceAll(" ", "");
		}
		return mobileS;
	}
	
	
	/**
	 * Each map is keyed by the column names in allColumns, and the maps come in NAME order; see
	 * createHashMap.
	 */
	public ArrayList<HashMap<String, String>> getRecordList() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		Cursor cursor = database.query("contacts",
				allColumns, null, null, null, null,
				"NAME");

		HashMap<String, String> map;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			map = createHashMap(cursor);
			list.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	/**
	 * where is raw SQL passed straight to the query; a null or empty value returns the full list.
	 */
	public ArrayList<HashMap<String, String>> getRecordList(String where) {
		
		if (where == null || where.length() == 0) {
			return getRecordList();
		}
		
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		Cursor cursor = database.query("contacts",
				allColumns, where, null, null, null,
				"NAME");

		HashMap<String, String> map;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			map = createHashMap(cursor);
			list.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
	
	/**
	 * position indexes the NAME-ordered table. A position at or past the row count leaves the
	 * cursor after the last row, so an empty map is returned.
	 */
	public HashMap<String, String> getRecordAt(int position) {
		Cursor cursor = database.query("contacts",
				allColumns, null, null, null, null,
				"NAME");

		cursor.moveToPosition(position);
		HashMap<String, String> map = new HashMap<String, String>();
		while (!cursor.isAfterLast()) {
			map = createHashMap(cursor);
			break;
		}
		cursor.close();
		return map;
	}
	
	/**
	 * Does the same positional lookup as getRecordAt but returns a Contact, or null when position
	 * is at or past the end.
	 */
	public Contact getContactAt(int position) {
		Cursor cursor = database.query("contacts",
				allColumns, null, null, null, null,
				"NAME");

		cursor.moveToPosition(position);
		Contact Contact = null;
		while (!cursor.isAfterLast()) {
			Contact = cursorToContact(cursor);
			break;
		}
		cursor.close();
		return Contact;
	}

	public Contact getContactAt(int position, String where) {
		
		// A negative position or a blank filter falls back to the unfiltered list; otherwise
		// position counts within the filtered rows.
		if (where == null || where.length() == 0 || position < 0) {
			return getContactAt(position);
		}
		
		Cursor cursor = database.query("contacts",
				allColumns, where, null, null, null,
				"NAME");

		cursor.moveToPosition(position);
		Contact Contact = null;
		while (!cursor.isAfterLast()) {
			Contact = cursorToContact(cursor);
			break;
		}
		cursor.close();
		return Contact;
	}
	
	/**
	 * where is raw SQL; the result is the first matching contact in NAME order, or null.
	 */
	public Contact getContactBySql(String where) {	
		Cursor cursor = database.query("contacts",
				allColumns, where, null, null, null,
				"NAME");

		cursor.moveToFirst();
		Contact Contact = null;
		while (!cursor.isAfterLast()) {
			Contact = cursorToContact(cursor);
			break;
		}
		cursor.close();
		return Contact;
	}
	
	public Contact getContactWithId(String recordId) {

		// recordId is wrapped in single quotes inside the clause; the result is the first match,
		// or null.
		String where = "ID='" + recordId + "'";
		Cursor cursor = database.query("contacts",
				allColumns, where, null, null, null,
				"NAME");

		cursor.moveToFirst();
		Contact Contact = null;
		while (!cursor.isAfterLast()) {
			Contact = cursorToContact(cursor);
			break;
		}
		cursor.close();
		return Contact;
	}

	public Contact getContactByNumberName(Contact contact) {
		
		String number = contact.getContactNu();
		
		// The contact number takes priority; only a null or empty number falls back to an exact
		// name lookup.
		if (number == null || number.length() == 0) {
			return getContactByNmae(contact.getName());
		}
		
		String[] values = new String[] { number };
		
		Cursor cursor = database.query("contacts",
				allColumns, "CONTACT_NU= ? ",
				values, null, null, "NAME");
		cursor.moveToFirst();
		Contact rtrn = null;
		while (!cursor.isAfterLast()) {
			rtrn = cursorToContact(cursor);
			break;
		}
		cursor.close();
		
		return rtrn;
	}

	public Contact getContactByNmae(String name) {
		
		// Null or empty names return null without running a query.
		if (name == null || name.length() == 0) {
			return null;
		}
		
		String[] values = new String[] { name };
		
		Cursor cursor = database.query("contacts",
				allColumns, "NAME= ? ",
				values, null, null, "NAME");
		cursor.moveToFirst();
		Contact rtrn = null;
		while (!cursor.isAfterLast()) {
			rtrn = cursorToContact(cursor);
			break;
		}
		cursor.close();
		
		return rtrn;
	}
	
public Contact getContactByEmail(String email) {
		
		if (email == null || email.length() == 0) {
			return null;
		}
		
		String[] values = new String[] { email };
		
		Cursor cursor = database.query("contacts",
				allColumns, "EMAIL= ? ",
				values, null, null, "NAME");
		cursor.moveToFirst();
		Contact rtrn = null;
		while (!cursor.isAfterLast()) {
			rtrn = cursorToContact(cursor);
			break;
		}
		cursor.close();
		
		return rtrn;
	}

	public Contact getContactByNameType(String name, String type) {
		
		// Both name and type must match exactly; if either is null, the method returns null.
		if (name == null || type == null) {
			return null;
		}
		
		String[] values = new String[] { name, type };
		
		Cursor cursor = database.query("contacts",
				allColumns, "NAME= ? AND CONTACT_TYPE= ? ",
				values, null, null, "NAME");
		cursor.moveToFirst();
		Contact rtrn = null;
		while (!cursor.isAfterLast()) {
			rtrn = cursorToContact(cursor);
			break;
		}
		cursor.close();
		
		return rtrn;
	}
	
	/**
	 * createRecord(String, String) uses this to test whether a drawn number is already taken.
	 */
	public Contact getContactByNumber(String number) {
		if (number == null) {
			return null;
		}	
		String[] values = new String[] { number };
		
		Cursor cursor = database.query("contacts",
				allColumns, "CONTACT_NU= ? ",
				values, null, null, "NAME");
		cursor.moveToFirst();
		Contact rtrn = null;
		while (!cursor.isAfterLast()) {
			rtrn = cursorToContact(cursor);
			break;
		}
		cursor.close();
		
		return rtrn;
	}

	public Contact writeRecord(Contact contact) {
		
		String name = contact.getName();
		Contact existing = getContactByNumberName(contact);
	
		// The existing row's ID is copied onto the passed contact, so the caller's object changes
		// and the update targets that row.
		if(existing != null){
			contact.setId(existing.getId());	
			return updateRecord(contact);
		} else {
			// No row matched by number or name, so a new row is inserted and gets its own
			// generated ID.
			return createRecord(contact);
		}
	}
	
	/**
	 * Works like writeRecord but matches only by name, ignoring the contact number.
	 */
	public Contact writeRecordByName(Contact contact) {
		
		String name = contact.getName();
		Contact existing = getContactByNmae(name);
	
		if(existing != null){
			contact.setId(existing.getId());	
			return updateRecord(contact);
		} else {
			return createRecord(contact);
		}
	}
	
	public Contact updateRecord(Contact contact) {
		
		ContentValues values = contact.toContentValues();
		
		// Every column from toContentValues is overwritten on the row with this contact's ID. The
		// row is then read back, so the result reflects what was stored.
		String where = "ID = "
				+ Long.toString(contact.getId());
		database.update("contacts", values, where, null);

		Cursor cursor = database.query("contacts",
				allColumns, where, null, null, null,
				"NAME");
		cursor.moveToFirst();
		Contact rtrn = cursorToContact(cursor);
		cursor.close();
		
		return rtrn;
	}

	/**
	 * The keys match allColumns. Unlike cursorToContact, no null is replaced, so any column value
	 * may map to null.
	 */
	public static HashMap<String, String> createHashMap(Cursor cur) {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("ID", Long.toString(cur.getLong(0)));
		map.put("NAME", cur.getString(1));
		map.put("CONTACT_TYPE", cur.getString(2));
		map.put("COMMENT_", cur.getString(3));
		map.put("ADDRESS_1", cur.getString(4));
		map.put("ADDRESS_2", cur.getString(5));
		map.put("PHONE", cur.getString(6));
		map.put("MOBILE", cur.getString(7));
		map.put("EMAIL", cur.getString(8));
		map.put("NOTE", cur.getString(9));
		map.put("MEMO", cur.getString(10));
		map.put("ADDRESS_SECOND_1", cur.getString(11));
		map.put("ADDRESS_SECOND_2", cur.getString(12));
		map.put("CONTACT_NU", cur.getString(13));

		return map;
	}
	public Contact getRecordWithId(String recordId) {

		// recordId goes in unquoted and no sort order is given; the result is the first match, or
		// null.
		String where = "ID=" + recordId;

		Cursor cursor = database.query("contacts",
				allColumns, where, null, null, null, null);

		cursor.moveToFirst();
		Contact Contact = null;
		while (!cursor.isAfterLast()) {
			Contact = cursorToContact(cursor);
			break;
		}
		cursor.close();
		return Contact;
	}
}
