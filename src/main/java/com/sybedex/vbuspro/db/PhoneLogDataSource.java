/*
 * Stores and reads phone call log entries in the SQLite table "poneLog", converting between rows,
 * PhoneLog objects and string maps keyed by column name. Callers build it with a Context, call
 * open() before any other method so the shared database field is set, and call close() when done.
 * Writes go through setContentValues, and the stored row is then read back by ID so the returned
 * object matches what was saved. Most reads sort by DATE_ ascending and walk the cursor backwards,
 * so lists come out in descending DATE_ text order. Row decoding depends on the column order of
 * allColumns.
 */
package com.sybedex.vbuspro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sybedex.vbuspro.data.PhoneLog;
import com.sybedex.vbuspro.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneLogDataSource {

	// Database fields
	private SQLiteDatabase database;
	private DbSQLiteHelper dbHelper;
	/**
	 * Column order matters: cursorToPhoneLog and cursorToMap read indexes 0 to 8 in exactly this
	 * sequence, so reordering or inserting a name here shifts every field they decode.
	 */
	private static String[] allColumns = { "ID",
		"DATE_",
		"PHONE",
		"CONTACT_PHONE",
		"DURATION",
		"TYPE_",
		"SUMMARY",	
		"COMMENT_",
		"REF"		
	};


	public PhoneLogDataSource(Context context) {
		dbHelper = new DbSQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	
	/**
	 * Never writes ID, so an update keeps the row's ID. A null date is replaced by the current
	 * time on the passed object itself, so the caller sees the date that was stored. Dates are
	 * saved as PhoneLog.df text, and all date filtering and sorting in this class compares that
	 * text.
	 */
	protected ContentValues setContentValues(PhoneLog phoneLog) {
		ContentValues values = new ContentValues();

		values.put("PHONE", phoneLog.getPhone());
		values.put("CONTACT_PHONE", phoneLog.getContactPhone());
		values.put("DURATION", phoneLog.getDuration()); 
		if (phoneLog.getDate() == null)
			phoneLog.setDate(new Date());
		
		values.put("DATE_", PhoneLog.df.format(phoneLog.getDate()));
		values.put("TYPE_", phoneLog.getType());
		values.put("SUMMARY", phoneLog.getSummary());		
		values.put("COMMENT_", phoneLog.getComment()); 	
		values.put("REF", phoneLog.getRef()); 		
		return values;
	}

	/**
	 * The row is read back by the ID the insert returned, so the result carries the assigned ID
	 * and the stored date text.
	 */
	public PhoneLog createRecord(PhoneLog phoneLog) {
		ContentValues values = setContentValues(phoneLog);

		long insertId = database.insert("poneLog", null, values);
		Cursor cursor = database.query("poneLog", allColumns, "ID = " + insertId, null, null, null, "DATE_");
		cursor.moveToFirst();
		PhoneLog newRecord = cursorToPhoneLog(cursor);
		cursor.close();
		return newRecord;
	}
	
	/**
	 * Builds an entry from strings and inserts it, unless a row with the same DATE_ text and PHONE
	 * already exists; in that case the existing row is returned and nothing is written.
	 */
	public PhoneLog createRecord(String phone,
			String orderDate, 
			String duration,
			String type,
			String comment,
			String ref
			) {
		
		PhoneLog mobile = new PhoneLog();
		Date oDate = new Date();
		try {
			// If orderDate does not parse, the exception is swallowed and the entry keeps the
			// current time set just above.
			oDate = PhoneLog.df.parse(orderDate);
			
		} catch (Exception e) {}
		mobile.setPhone(phone);
		mobile.setDate(oDate);
		mobile.setDuration(duration);
		mobile.setType(type);
		mobile.setComment(comment);
		if (ref != null)
			mobile.setRef(ref);
		
		ContentValues values = setContentValues(mobile);
		// return the existing record for the same date and phone, if any
		String selection = "DATE_= ? AND PHONE= ?";
		Cursor cursor = database.query("poneLog", PhoneLog.allColumns, selection,
				new String[] { String.valueOf(orderDate), String.valueOf(phone) }, null, null, "DATE_");

		// Only a matching row with a positive ID ends the method early. Otherwise cursorToPhoneLog
		// yields null and the code goes on to insert.
		if (cursor != null)
		{
			if (cursor.getCount()>0)
			{
				cursor.moveToFirst();
				PhoneLog newRecord = cursorToPhoneLog(cursor);
				if (newRecord != null)
					return newRecord;
			}
		}
		long insertId = database.insert("poneLog", null, values);
		cursor = database.query("poneLog", allColumns, "ID = " + insertId, null, null, null, "DATE_");
		cursor.moveToFirst();
		PhoneLog newRecord = cursorToPhoneLog(cursor);
		cursor.close();
		return newRecord;
	}

	/**
	 * Writes every non-ID column to the row with the object's ID, then re-reads that row so the
	 * caller gets the stored state.
	 */
	public PhoneLog updateRecord(PhoneLog phoneLog) {
		ContentValues values = setContentValues(phoneLog);
		String where = "ID = " + phoneLog.getId();
		database.update("poneLog", values, where, null);

		Cursor cursor = database.query("poneLog", allColumns, where, null, null, null, "DATE_");

		cursor.moveToFirst();
		PhoneLog newRecord = cursorToPhoneLog(cursor);
		cursor.close();
		return newRecord;
	}

	public void deleteRecord(PhoneLog phoneLog) {
		long id = phoneLog.getId();
		database.delete("poneLog", "ID = " + id, null);
	}
	
	/**
	 * Deletes every log row whose PHONE text equals phone exactly.
	 */
	public void deleteOrderPhoneLogs(String phone) {
		String where = "PHONE= ?";		

		database.delete("poneLog", where, new String[] { String.valueOf(phone) });
	}

	public void deleteRecord(String id) {
		if (id == null || id.length() == 0) {
			return;
		}
		
		database.delete("poneLog", "ID = ?", new String[] { id });
	}

	/**
	 * Deletes all rows whose DATE_ text equals datePas exactly. Null or empty input does nothing.
	 */
	public void deletePhoneLog(String datePas) {
		if (datePas == null || datePas.length() == 0) {
			return;
		}
		
		database.delete("poneLog", "DATE_= ?", new String[] { datePas });
	}
	
	/**
	 * Runs any SQL and returns the open cursor, which the caller owns and must close.
	 */
	public Cursor getTheData(String sql) {
		return database.rawQuery(sql, null);
	}

	/**
	 * sql is used as WHERE clause text with no bound arguments. Null or empty input returns an
	 * empty list rather than every row.
	 */
	public ArrayList<HashMap<String, String>> getRecordList(String sql) {
		ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();
		
		if (sql == null || sql.length() == 0)
			return records;
		
		Cursor cursor = database.query("poneLog", allColumns, sql, null, null, null, "DATE_");

		// Starting at the last row and stepping back reverses the ascending sort, so list index 0
		// holds the greatest DATE_. On an empty result the cursor stays before the first row and
		// the loop does not run.
		cursor.moveToLast();
		while (!cursor.isBeforeFirst()) {
			records.add(cursorToMap(cursor));
			cursor.moveToPrevious();
		}
		cursor.close();
		return records;
	}
	
	public List<PhoneLog> getAllRecords(String phone) {
		List<PhoneLog> records = new ArrayList<PhoneLog>();
		if (phone == null)
			return records;
		
		if (phone.length() == 0)
			return records;
		
		String selection = "PHONE= ?";
		Cursor cursor = database.query("poneLog", allColumns, selection, new String[] { phone }, null, null, "DATE_");

		cursor.moveToLast();
		while (!cursor.isBeforeFirst()) {
			PhoneLog record = cursorToPhoneLog(cursor);
			records.add(record);
			cursor.moveToPrevious();
		}
		cursor.close();
		return records;
	}

	/**
	 * Decodes the current row by position in allColumns order. A row whose ID is not positive
	 * yields null instead of an object. DATE_ text that fails to parse silently becomes the
	 * current time.
	 */
	private PhoneLog cursorToPhoneLog(Cursor cursor) {
		PhoneLog phoneLog = null;
		
		if (cursor != null) {
			if (cursor.getLong(0) > 0) {
				phoneLog = new PhoneLog();
				int index = 0;
				
				phoneLog.setId(cursor.getLong(index));
				index++;
				String dVal = cursor.getString(index);
				Date date = new Date();
				try {
					date = PhoneLog.df.parse(dVal);
				} catch (Exception e) {}
				phoneLog.setDate(date);
				index++;
				phoneLog.setPhone(cursor.getString(index));
				index++;
				phoneLog.setContactPhone(cursor.getString(index));
				index++;
				phoneLog.setDuration(cursor.getString(index));
				index++;
				phoneLog.setType(cursor.getString(index));
				index++;
				phoneLog.setSummary(cursor.getString(index));
				index++;										
				phoneLog.setComment(cursor.getString(index));
				index++;
				phoneLog.setRef(cursor.getString(index));
			}
		}
		
		return phoneLog;
	}
	
	/**
	 * Uses the same positional decoding as cursorToPhoneLog but keeps the raw column strings. An
	 * ID that is not positive gives an empty map, not null.
	 */
	HashMap<String, String> cursorToMap(Cursor cursor) {
		HashMap<String, String> map = new HashMap<String, String>();

		if (cursor != null) {
			if (cursor.getLong(0) > 0) {

				map.put("ID", Long.toString(cursor.getLong(0)));
				map.put("DATE_", cursor.getString(1));
				map.put("PHONE", cursor.getString(2));
				map.put("CONTACT_PHONE", cursor.getString(3));
				map.put("DURATION", cursor.getString(4));
				map.put("TYPE_", cursor.getString(5));
				map.put("SUMMARY", cursor.getString(6));
				map.put("COMMENT_", cursor.getString(7));
				map.put("REF", cursor.getString(8));
			}
		}

		return map;
	}
	
	/**
	 * Expects a map keyed like cursorToMap's output. The ID entry must hold a decimal number for
	 * Long.valueOf, and an unparseable DATE_ becomes the current time.
	 */
	PhoneLog mapToPhoneLog(Map<String, String> cursor) {
		PhoneLog phoneLog = new PhoneLog();
		
		phoneLog.setId(Long.valueOf(cursor.get("ID")));
		String dVal = cursor.get("DATE_");
		Date date = new Date();
		try {
			date = PhoneLog.df.parse(dVal);
		} catch (Exception e) {}
		phoneLog.setDate(date);
		phoneLog.setPhone(cursor.get("PHONE"));
		phoneLog.setContactPhone(cursor.get("CONTACT_PHONE"));
		phoneLog.setDuration(cursor.get("DURATION"));
		phoneLog.setType(cursor.get("TYPE_"));
		phoneLog.setSummary(cursor.get("SUMMARY"));
		phoneLog.setComment(cursor.get("COMMENT_"));
		phoneLog.setRef(cursor.get("REF"));
		
		return phoneLog;
	}

	public ArrayList<HashMap<String, String>> getRecordList() {
		ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();

		String selection = null;
		Cursor cursor = database.query("poneLog", allColumns, selection, null, null, null, "DATE_");

		cursor.moveToLast();
		while (!cursor.isBeforeFirst()) {
			records.add(cursorToMap(cursor));
			cursor.moveToPrevious();
		}
		return records;
	}
	
	/**
	 * SQL is the WHERE clause and sortSQL the ORDER BY. Because the list is filled from the last
	 * row back, it comes out in the reverse of sortSQL's order.
	 */
	public ArrayList<HashMap<String, String>> getRecordListSQL(String SQL , String sortSQL) {
		ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();

		Cursor cursor = database.query("poneLog", allColumns, SQL, null, null, null, sortSQL);

		cursor.moveToLast();
		while (!cursor.isBeforeFirst()) {
			records.add(cursorToMap(cursor));
			cursor.moveToPrevious();
		}
		return records;
	}

	/**
	 * The raw query must select columns in allColumns order, because cursorToMap decodes by
	 * position.
	 */
	public ArrayList<HashMap<String, String>> getRecordListSQLRaw(String SQL) {
		ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();

		Cursor cursor = database.rawQuery(SQL, null);

		cursor.moveToLast();
		while (!cursor.isBeforeFirst()) {
			records.add(cursorToMap(cursor));
			cursor.moveToPrevious();
		}
		return records;
	}
	
	/**
	 * position is a zero-based row of the raw result, whose columns must follow allColumns order.
	 */
	public PhoneLog getRecordSQLRaw(int position, String SQL) {
		ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();

		Cursor cursor = database.rawQuery(SQL, null);
		cursor.moveToPosition(position);
		
		return cursorToPhoneLog(cursor);
	}


	public ArrayList<HashMap<String, String>> getRecordList(String startDate, String finishDate , String phone) {
		
		// Keeps digits only: trimming and removing every non-digit turns "(02) 1234-567" into
		// "021234567", the form that is then compared with PHONE.
		phone = phone.trim().replaceAll("[^0-9]", "");
		// Both bounds are inclusive and are compared as DATE_ text, so they must use the stored
		// text form.
		String where = "DATE_>= ? AND DATE_<= ? AND PHONE= ?";
		String[] whereArgs = new String[] { String.valueOf(startDate), String.valueOf(finishDate), phone };
		
		ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();

		String selection = where;
		Cursor cursor = database.query("poneLog", allColumns, selection, whereArgs, null, null, "DATE_");

		cursor.moveToLast();
		while (!cursor.isBeforeFirst()) {
			records.add(cursorToMap(cursor));
			cursor.moveToPrevious();
		}
		return records;
	}

	public ArrayList<PhoneLog> getRecordsOlderDate(Date date , String phone) {
		SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
		
		phone = phone.trim().replaceAll("[^0-9]", "");
		// The cutoff is the start of the given day: the day text from Utils.simpleDateFormat plus
		// " 00:00:00". Rows whose DATE_ text sorts below it are returned.
		String dateString = simpleDateFormat.format(date) + " 00:00:00";
		String where = "DATE_<'" + dateString + "' AND PHONE='" + phone + "'";
		
		ArrayList<PhoneLog> records = new ArrayList<PhoneLog>();

		String selection = where; 
		Cursor cursor = database.query("poneLog", allColumns, selection, null, null, null, "DATE_");

		cursor.moveToLast();
		while (!cursor.isBeforeFirst()) {
			PhoneLog record = cursorToPhoneLog(cursor);
			records.add(record);
			cursor.moveToPrevious();
		}
		return records;
	}
	
	/**
	 * Returns the row with the greatest DATE_ text for the phone, which is the last row of the
	 * ascending sort. Returns null when there is no such row or when phone is null or empty.
	 */
	public PhoneLog getLatestRecord(String phone) {

		if (phone == null || phone.length() == 0) {
			return null;
		}
		
		// Normalising happens after the empty check, so a phone made only of non-digits becomes ""
		// and is still queried.
		phone = phone.trim().replaceAll("[^0-9]", "");
		SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
		
		Cursor cursor = database.query("poneLog", allColumns, "PHONE= ?", new String[] { phone }, null, null, "DATE_");

		cursor.moveToLast();
		if (!cursor.isBeforeFirst()) {

			return cursorToPhoneLog(cursor);
		}

		return null;
	}
	
	public HashMap<String, String> getRecordAtTypeSQL(int position, String SQL) {

		Cursor cursor = database.query("poneLog", allColumns, SQL, null, null, null, "DATE_");

		cursor.moveToPosition(position);

		return cursorToMap(cursor);
	}
	
	public PhoneLog getPhoneLogAtTypeSQL(int position, String SQL) {
		
		Map<String, String> phoneMap = getRecordAtTypeSQL(position, SQL);

		return mapToPhoneLog(phoneMap);
	}
	
	/**
	 * Sorts DATE_ DESC, unlike getRecordAtTypeSQL, so position 0 is the greatest DATE_. A position
	 * past the end leaves the cursor after the last row, and an empty map is returned.
	 */
	public HashMap<String, String> getRecordAt(int position, String SQL) {
		HashMap<String, String> record = new HashMap<String, String>();
		String sortSQL = "DATE_ DESC";
		Cursor cursor = database.query("poneLog", allColumns, SQL, null, null, null, sortSQL);

		cursor.moveToPosition(position);

		if (cursor.isAfterLast()) {
			return record;
		}
		record = cursorToMap(cursor);

		return record;
	}
	

	
	public PhoneLog getPhoneLogAt(int position, String SQL) {
		Map<String, String> phoneMap = getRecordAt(position, SQL);
		return mapToPhoneLog(phoneMap);
	}
	

	/**
	 * Looks up the row by ID bound as an argument and returns null when nothing matches.
	 */
	public PhoneLog getPhoneLog(String id) {
		String selection = "ID= ?";
		Cursor cursor = database.query("poneLog", PhoneLog.allColumns, selection, new String[] { String.valueOf(id) }, null, null, "DATE_");

		cursor.moveToLast();
		if (!cursor.isBeforeFirst()) {

			return cursorToPhoneLog(cursor);
		}

		return null;
	}

}
