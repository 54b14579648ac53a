/*
 * Reads and deletes rows of the alerts table through the database handle inherited from
 * TheDataSource. The constructor opens that handle, so the methods can be used at once. Each row
 * is mapped to an Alert by column position in the order given in allColumnsS.
 */
package com.sybedex.vbuspro.db;

import android.content.Context;
import android.database.Cursor;

import com.sybedex.vbuspro.data.Alert;

import java.util.List;
import java.util.Vector;

public class AlertsDataSource  extends TheDataSource {
	
	public AlertsDataSource(Context context) {
		super(context, tablename, allColumnsS);
		open();
	}

	private final static String tablename = "alerts";  

	/**
	 * The order matters: cursorToModelObject reads columns by index 0 to 4 in exactly this
	 * sequence.
	 */
	private final static String[] allColumnsS = { "ID", "name", "eventRef", "time", "repeat"};

	/**
	 * Returns every row in query order, or an empty list when the table has none.
	 */
	public List<Alert> getAlertRecords() {
		List<Alert> records = new Vector<Alert>();

		Cursor cursor = database.query(tablename,
				allColumnsS, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Alert c = cursorToModelObject(cursor);
			records.add(c);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return records;
	}

	/**
	 * Returns the first row whose name matches, or null for a null argument or no match. The value
	 * is bound through the ? placeholder, so quotes in it need no escaping.
	 */
	public Alert getAlertByName(String category) {
		if (category == null) return null;	
		String sql = "name= ? ";
		String[] sqlargs = { category };
		Cursor cursor = database.query(tablename,
				allColumnsS, sql, sqlargs, null, null, null);
		if (cursor.getCount() == 0) {
			return null;  // no matching records found
		}
		cursor.moveToFirst();
		Alert c = cursorToModelObject(cursor);
		cursor.close();
		return c;
	}

	/**
	 * Same lookup by ID, with the id bound as a parameter; a null id returns null without a query.
	 */
	public Alert getAlertById(String id) {
		if (id == null) return null;
		String sql = "ID= ? ";
		String[] sqlargs = { id };

		Cursor cursor = database.query(tablename,
				allColumnsS, sql, sqlargs, null, null, null);
		if (cursor.getCount() == 0) {
			return null;  // no matching records found
		}
		cursor.moveToFirst();
		Alert c = cursorToModelObject(cursor);
		cursor.close();
		return c;
	}

	/**
	 * The id text goes straight into the WHERE clause, e.g. "7" gives ID=7.
	 */
	public void deleteRecord(String id) {
		String sql = "ID=" + id;
		database.delete(tablename, sql, null);
	}

	/**
	 * A null WHERE clause removes every row of the table.
	 */
	public void deleteAll() {
		database.delete(tablename, null, null);		
	}

	private Alert cursorToModelObject(Cursor c) {
		Alert record = new Alert();
		record.setId(c.getLong(0));
		record.setName(c.getString(1));
		record.setEventRef(c.getString(2));
		record.setTime(c.getString(3));
		record.setRepeat(c.getString(4));
		return record;
	}
}
