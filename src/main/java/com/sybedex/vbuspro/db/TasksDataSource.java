/*
 * Stores Task objects in the tasks table of the DbSQLiteHelper database and reads them back either
 * as Task objects or as maps keyed by column name. open must run before any other method, since
 * database stays null until then, and close releases the helper. Most list queries sort by DATE_,
 * and cursorToTask and cursorToMap read the ten columns by position in allColumns order. Several
 * methods take raw SQL fragments (condition, where, orderBy) and pass them to SQLite unchanged,
 * while others bind their arguments as ? parameters.
 */
package com.sybedex.vbuspro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sybedex.vbuspro.data.Task;
import com.sybedex.vbuspro.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TasksDataSource {
	private SQLiteDatabase database;
	/**
	 * cursorToTask and cursorToMap read these by position: 0 is the long ID and 1 to 9 are
	 * strings, so reordering the array breaks both.
	 */
	protected String[] allColumns = { "ID", "TO_DO", "DATE_", "SCHEDULE_END_DATE", "COMMENT_", "MEMO", "IMPORTANCE",
			"ACTION_", "SCHEDULE", "REF" };
	private DbSQLiteHelper dbHelper;
	protected String tablename;

	public TasksDataSource(Context context) {
		dbHelper = new DbSQLiteHelper(context);
		tablename = "tasks";
	}

	public void open() throws SQLException {
		// Opens or creates the database through the helper; required before any read or write
		// below.
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Inserts the task and reads the row back by the returned row ID, so the caller gets what
	 * SQLite stored, including the assigned ID. If insert fails it returns -1, the query finds no
	 * row, getLong in cursorToTask throws inside its try, and a blank Task comes back.
	 */
	public Task createRecord(Task task) {
		ContentValues values = task.toContentValues();
		long UserId = database.insert("tasks", null,
				values);
		Cursor cursor = database.query("tasks",
				allColumns, "ID" + " = " + UserId, null,
				null, null,"DATE_");
		cursor.moveToFirst();
		Task newTask = cursorToTask(cursor);
		cursor.close();
		return newTask;		
	}

	public Task updateRecord(Task task) {
		ContentValues values = task.toContentValues();
		// The ID is a long turned into text and concatenated into the WHERE clause; the update's
		// row count is ignored, and null is returned if no row has that ID afterwards.
		String id= Long.toString(task.getId());
		String condition = "ID" +" = " + id;
		database.update("tasks", values, condition, null);
		Cursor cursor = database.query("tasks",
				allColumns, "ID" + " = " + id , null,
				null, null, "DATE_");
		cursor.moveToFirst();
		Task updatedTask = null;
		if (!cursor.isAfterLast()) {
			updatedTask = cursorToTask(cursor);
		}
		cursor.close();

		return updatedTask;
	}
	public void deleteRecord(Task task) {
		 long id = task.getId();
		 database.delete("tasks", "ID"
		 + " = " + id, null);
	}
	public void deleteRecord(String id) {
		 database.delete("tasks", "ID"
		 + " = ?", new String[] { id });
	}
	/**
	 * Removes every task whose SCHEDULE equals the argument, which can be many rows.
	 */
	public void deleteRelatedRecords(String schedule) {
		 database.delete("tasks", "SCHEDULE"
		 + " = ?", new String[] { schedule });
	}
	/**
	 * Does nothing when either value is null; otherwise deletes all rows matching both TO_DO and
	 * COMMENT_ exactly.
	 */
	public void deleteRecord(String toDo, String comment) {
		if (toDo == null || comment == null)
			return;
		String whereClause = "TO_DO" + "= ? AND " +
				"COMMENT_"+ "= ?";
				database.delete("tasks", whereClause, new String[] { toDo, comment });
	}

	/**
	 * A null or empty ref returns an empty list without querying; otherwise the rows whose REF
	 * equals ref, bound as a parameter, come back sorted by DATE_.
	 */
	public List<Task> getAllRecords(String ref) {

		List<Task> tasks = new ArrayList<Task>();
		if (ref == null || ref.length() == 0)
			return tasks;

		String[] selectionArgs = {ref};
		String where = "REF" + "='" +
				ref + "'";
		Cursor cursor = database.query("tasks",
				allColumns, "REF" + "= ? ", selectionArgs, null, null,"DATE_");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Task Task = cursorToTask(cursor);
			tasks.add(Task);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return tasks;

	}
	public List<Task> getAllRecords() {

		List<Task> tasks = new ArrayList<Task>();

		Cursor cursor = database.query("tasks",
				allColumns, null, null, null, null,"DATE_");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Task Task = cursorToTask(cursor);
			tasks.add(Task);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return tasks;

	}

	private Task cursorToTask(Cursor cursor) {
		Task task = new Task();
		// A null cursor or one with fewer than ten columns yields a Task with nothing set, and so
		// does a cursor not on a row, because getLong then throws and is caught below.
		if (cursor == null || cursor.getColumnCount() <= 9)
			return task;
		try {
			task.setId(cursor.getLong(0));
		} catch (Exception e){
			return task;
		}
		task.setToDo(cursor.getString(1));
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

		// Both dates start as the current time, which is what remains when a column is null or
		// parses under neither format.
		Date date = new Date();
		Date endDate = new Date();
		// DATE_ and SCHEDULE_END_DATE are tried first as "yyyy-MM-dd HH:mm", then with Utils.simpleDateFormat.
		try {
			date = sdf2.parse(cursor.getString(2));
		} catch (Exception e){

			try {
				date = sdf.parse(cursor.getString(2));
			} catch (Exception e1){
			}
		}
		try {
			endDate = sdf2.parse(cursor.getString(3));
		} catch (Exception e2){
			try {
				endDate = sdf.parse(cursor.getString(3));
			} catch (Exception e3){
			}
		}
		task.setDate(date);
		task.setEndDate(endDate);

		task.setComment(cursor.getString(4));
		task.setMemo(cursor.getString(5));
		task.setImportance(cursor.getString(6));
		task.setAction(cursor.getString(7));
		task.setSchedule(cursor.getString(8));
		task.setRef(cursor.getString(9));
		return task;
	}

	/**
	 * Every row as a column-name map, sorted by DATE_.
	 */
	public ArrayList<HashMap<String, String>> getRecordList() {

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		Cursor cursor = database.query("tasks", allColumns, null, null, null, null,"DATE_");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String, String> map = cursorToMap(cursor);
			list.add(map);
			cursor.moveToNext();
		}
		return list;
	}
	/**
	 * index is a zero-based position in the DATE_-ordered table; outside 0 to count minus one,
	 * cursorToMap reads with no row under the cursor and throws.
	 */
	public HashMap<String, String> getRecordAt(int index) {
		Cursor cursor = database.query("tasks", allColumns, null, null, null, null,"DATE_");
		cursor.moveToPosition(index);
		return cursorToMap(cursor);
	}
	/**
	 * condition is raw WHERE text passed to SQLite as is, with no bound arguments, so any literal
	 * inside it must be quoted by the caller; null selects every row.
	 */
	public ArrayList<HashMap<String, String>> getRecordList(String condition) {

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		Cursor cursor = database.query("tasks", allColumns, condition, null, null, null,"DATE_");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String, String> map = cursorToMap(cursor);
			list.add(map);
			cursor.moveToNext();
		}
		return list;
	}
	/**
	 * Unlike the map version, an index out of range does not throw: cursorToTask catches the
	 * failed read and returns a blank Task.
	 */
	public Task getRecordAt(int index, String where) {
		Cursor cursor = database.query("tasks", allColumns, where, null, null, null,"DATE_");
		cursor.moveToPosition(index);
		return cursorToTask(cursor);
	}

	/**
	 * Keys mirror allColumns; the ID is read as a long and stored as its decimal text, the rest as
	 * strings, null where the column is null.
	 */
	HashMap<String, String> cursorToMap(Cursor cursor) {
		HashMap<String, String> map = new HashMap<String, String>();
		String temp = Long.toString(cursor.getLong(0));
		map.put("ID", temp);
		map.put("TO_DO", cursor.getString(1));
		map.put("DATE_", cursor.getString(2));
		map.put("SCHEDULE_END_DATE", cursor.getString(3));
		map.put("COMMENT_", cursor.getString(4));
		map.put("MEMO", cursor.getString(5));
		map.put("IMPORTANCE", cursor.getString(6));
		map.put("ACTION_", cursor.getString(7));
		map.put("SCHEDULE", cursor.getString(8));
		map.put("REF", cursor.getString(9));

		return map;
	}
	/**
	 * Both condition and orderBy are raw SQL; a null orderBy leaves the row order to SQLite.
	 */
	public ArrayList<HashMap<String, String>> getRecordListSQL(String condition, String orderBy) {

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		Cursor cursor = database.query("tasks", allColumns, condition, null, null, null, orderBy);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String, String> map = cursorToMap(cursor);
			list.add(map);
			cursor.moveToNext();
		}
		return list;
	}
	/**
	 * condition is appended after WHERE, so it must be a non-empty expression. The count comes
	 * back as text, e.g. "3"; the "0" branch covers a result with no row.
	 */
	public String getRecordCount(String condition) {

		String sql = " SELECT COUNT(*) FROM tasks WHERE " + condition;
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			return cursor.getString(0);

		}
		else return "0";
	}

	/**
	 * An index past the last row moves the cursor after the end and gives null; a negative index
	 * leaves it before the first row, where cursorToTask's failed read yields a blank Task
	 * instead.
	 */
	public Task getTaskAtTypeSQL(int index, String condition) {

		Cursor cursor = database.query("tasks", allColumns, condition, null, null, null,"DATE_");
		cursor.moveToPosition(index);
		Task task = null;
		if (!cursor.isAfterLast()) {
			task = cursorToTask(cursor);
		}
		return task;
	}

	public List<Task> getRecordsOlderDate(Date date) {


		List<Task> tasks = new ArrayList<Task>();

		SimpleDateFormat sdf = Utils.simpleDateFormat;

		// The bound is a quoted string made with Utils.simpleDateFormat, so which rows count as
		// older depends on DATE_ values comparing in date order as text under that format.
		String where = "DATE_" + "<'" + sdf.format(date) + "'";
		Cursor cursor = database.query("tasks", allColumns, where , null, null, null, "DATE_");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Task task = cursorToTask(cursor);
			tasks.add(task);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();

		return tasks;		
	}

	/**
	 * Returns the row with that ID, bound as a parameter, or null when none exists.
	 */
	public Task getRecordWithId(String id) {
		String where =  "ID" + "= ?";
		Cursor cursor = database.query(tablename, allColumns, where, new String[] { id }, null, null, null);
		cursor.moveToFirst();
		Task task = null;
		if (!cursor.isAfterLast()) {
			task = cursorToTask(cursor);
		}
		cursor.close();
		return task;
	}
	/**
	 * date must equal DATE_ exactly as stored text, and the third argument is compared with
	 * COMMENT_. Only the first matching row is returned, and any null argument returns null
	 * without querying.
	 */
	public Task getRecordWithDateToDo(String date, String toDo, String memo) {
		if (date == null || toDo == null || memo == null)
			return null;

		String[] selectionArgs = {date, toDo, memo};

		Cursor cursor = database.query(tablename, allColumns, "DATE_" + "= ? AND " +
				"TO_DO" + "= ? AND " +
				"COMMENT_" + "= ?", selectionArgs, null, null, null);
		cursor.moveToFirst();
		if (cursor.isAfterLast()) {
			return null;
		}
		Task task = cursorToTask(cursor);		
		cursor.close();

		return task;
	}
	/**
	 * Same lookup without the date: TO_DO must match the first argument and COMMENT_ the second.
	 */
	public Task getRecordWithDateToDo(String toDo, String memo) {
		if (toDo == null || memo == null)
			return null;

		String[] selectionArgs = {toDo, memo};

		Cursor cursor = database.query(tablename, allColumns, "TO_DO" + "= ? AND " +
				"COMMENT_" + "= ?", selectionArgs, null, null, null);
		cursor.moveToFirst();
		if (cursor.isAfterLast()) {
			return null;
		}
		Task task = cursorToTask(cursor);		
		cursor.close();

		return task;
	}	
}
