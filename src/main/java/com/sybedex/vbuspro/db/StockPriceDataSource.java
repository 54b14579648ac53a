/*
 * Reads and writes rows of the stockPrice table through the inherited database handle, turning
 * each row into a StockPrice object or a column-name map. Every query here selects the six columns
 * of allColumnsS in that order, and cursorToModelObject and cursorToMap read them by position, so
 * the array order and those index reads must change together. Writes made from a map or through
 * updateRecord add the inherited companyId under companyName, and each create or update reads the
 * row back by ID so the caller gets what was stored.
 */
package com.sybedex.vbuspro.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sybedex.vbuspro.data.StockPrice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class StockPriceDataSource extends TheDataSource{


	/**
	 * Column order is relied on by position: index 0 is read as a long ID and indexes 1 to 5 as
	 * strings in cursorToModelObject and cursorToMap.
	 */
	private static final String[] allColumnsS = { "ID",
		"STOCK_NUMBER",
		"KEY_PRICE", 
		"TYPE",
		"COMMENT",
		"companyName"
};

	public StockPriceDataSource(Context context) {
		// Passes the table name and column list up; database, tablename and companyId used below
		// are inherited, not declared in this class.
		super(context, "stockPrice", allColumnsS);

	}

	/**
	 * Returns every row whose STOCK_NUMBER equals the argument, bound as a parameter, in whatever
	 * order SQLite yields since no ORDER BY is given; an unmatched number gives an empty list.
	 */
	public List<StockPrice> getStockPriceRecords(String stockNumber) {

		List<StockPrice> stockPrices = new Vector<StockPrice>();

		String where = "STOCK_NUMBER= ?";

		String[] selectionArgs = {stockNumber};

		Cursor cursor = database.query("stockPrice", allColumnsS, where, selectionArgs,
				null, null, null);

		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// runs zero times and the empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			StockPrice stockPrice = cursorToModelObject(cursor);
			stockPrices.add(stockPrice);
			cursor.moveToNext();
		}

		cursor.close();

		return stockPrices;

	}

	public List<StockPrice> getStockPriceRecords() {

		List<StockPrice> stockPrices = new Vector<StockPrice>();

		Cursor cursor = database.query("stockPrice", allColumnsS, null, null,
				null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			StockPrice stockPrice = cursorToModelObject(cursor);
			stockPrices.add(stockPrice);
			cursor.moveToNext();
		}

		cursor.close();

		return stockPrices;

	}
	/**
	 * Returns null when no row has that ID, otherwise the first matching row.
	 */
	public StockPrice getStockPriceById(String id) {
		String where = "ID= ?";
		String[] selectionArgs = {String.valueOf(id)};
		Cursor cursor = database.query("stockPrice", allColumnsS, where, selectionArgs, null, null, null);
		if (cursor.getCount() == 0){

			return null;
		}
		cursor.moveToFirst();
		StockPrice stockPrice = cursorToModelObject(cursor);
		cursor.close();
		return stockPrice;


	}

	public StockPrice updateRecord(StockPrice stockPrice){

		ContentValues args = stockPrice.toContentValues();
		// Any companyName the object's values carry is replaced by the inherited companyId.
		args.put("companyName", companyId);

		String whereClause = "ID= ? ";
	    String idValue = Long.toString(stockPrice.getId());

		String[] whereArgs = { idValue };
		// The update's row count is not checked; the row is read back afterwards, and null comes
		// back when no row has the object's ID.
		database.update("stockPrice", args, whereClause, whereArgs);

		Cursor cursor = database.query("stockPrice", allColumns, whereClause, whereArgs,
				null, null, null);

		cursor.moveToFirst();
		StockPrice updatedStockPrice = null;
		if (!cursor.isAfterLast()) {
			updatedStockPrice = cursorToModelObject(cursor);
		}
		cursor.close();

		return updatedStockPrice;

	}

	@Override
	public ArrayList<HashMap<String, String>> getRecordList(String stockNumber) {

		String where = "STOCK_NUMBER= ?";

		String[] selectionArgs = {stockNumber};

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		Cursor cursor = database.query(tablename, allColumnsS, where, selectionArgs, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			HashMap<String, String> map = cursorToMap(cursor);

			list.add(map);
			cursor.moveToNext();
		}

		cursor.close();

		return list;

	}

	public Vector<String> getPriceList(String stockNumber) {


		String where = "STOCK_NUMBER= ?";

		String[] selectionArgs = {stockNumber};

		Vector<String> list = new Vector<String>();

		Cursor cursor = database.query(tablename, allColumnsS, where, selectionArgs, null, null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {

			// Each row is turned into a full map only to take its KEY_PRICE string, so the list
			// holds one price per matching row in query order, null where the column is null.
			HashMap<String, String> map = cursorToMap(cursor);
			list.add(map.get("KEY_PRICE"));
			cursor.moveToNext();
		}

		cursor.close();

		return list;

	}

	@Override
	protected HashMap<String, String> cursorToMap(Cursor cursor) {

		String[] tableColumns = allColumnsS;

		HashMap<String, String> map = new HashMap<String, String>();
		// A null or empty cursor yields an empty map instead of an exception; the cursor's
		// position is not checked, so the caller must already have it on a row.
		if (cursor != null && cursor.getCount() > 0) {
			// ID is read as a long and stored as its decimal text, e.g. 42 becomes "42"; the other
			// columns are copied as strings under their allColumnsS names.
			String temp = Long.toString(cursor.getLong(0));
			map.put(tableColumns[0], temp);
			for (int i=1; i<tableColumns.length;i++){
				temp = cursor.getString(i);
				map.put(tableColumns[i], temp);				
			}
		}
		return map;
	}

	/**
	 * index is a zero-based position in an unordered scan of the whole table, so it must lie
	 * between 0 and the row count minus one for cursorToMap to find a row to read.
	 */
	@Override
	@SuppressLint("UseSparseArrays") 
	public HashMap<String, String> getRecordAt(int index) {
		HashMap<Integer, String> columnNames = new HashMap<Integer, String>();
		Cursor cursor = database.query(tablename, allColumnsS, null, null,
				null, null, null);
		cursor.moveToPosition(index);
		HashMap<String, String> map = cursorToMap(cursor);
		cursor.close();
		return map;
	}

	public void deleteRecord(String id) {

		String[] whereArgs = { id };
		database.delete("stockPrice", "ID= ?", whereArgs);

	}

	public void deleteAll() {

		database.delete("stockPrice",null ,null);

	}

	/**
	 * Removes every price row for one STOCK_NUMBER, while the no-argument deleteAll empties the
	 * whole table.
	 */
	public void deleteAll(String itemId) {

		String[] whereArgs = {String.valueOf(itemId)};
		database.delete("stockPrice", "STOCK_NUMBER= ?", whereArgs);

	}
	/**
	 * Builds a StockPrice from the current row by position; the cursor must already be on a row.
	 */
	public StockPrice cursorToModelObject(Cursor cursor) {
		StockPrice item = new StockPrice();
		item.setId(cursor.getLong(0));
		item.setStockNumber(cursor.getString(1));
		item.setPrice(cursor.getString(2));
		item.setType(cursor.getString(3));
		item.setComment(cursor.getString(4));
		item.setCompanyId(cursor.getString(5));

		return item;
	}
	/**
	 * With a null id the map is inserted as a new row and id becomes the new row ID; otherwise the
	 * row with that ID is updated. Either way the row is read back by id and returned, or null if
	 * none is found.
	 */
	public StockPrice	createRecord(HashMap<String,String> map, String id) {
		ContentValues values = new ContentValues();
		// companyName goes in first, so a companyName key in the map overwrites it; every map key
		// must be a column of the table. E.g. {STOCK_NUMBER=A1, KEY_PRICE=9.50} with a null id
		// inserts those two plus companyName, insert returns say 7, and row "7" is read back.
		values.put("companyName", companyId);
		@SuppressWarnings("unchecked")
		Vector<String> keys = new Vector<String>(map.keySet());
		for (int i=0; i<keys.size();i++){
			String key = keys.elementAt(i);
			values.put(key, map.get(key));
		}

		StockPrice pos = null;
		long newRecordId = 0;
		if (id == null){//creating new record

			// insert returns -1 on failure, so id becomes "-1", the read-back finds no row and
			// null is returned.
			newRecordId = database.insert(tablename , null ,values);
			id = Long.toString(newRecordId);
		}
		else{//updating existing record

			String whereClause = "ID" +" = ?";
			database.update(tablename, values, whereClause, new String[] { id });
		}
		Cursor cursor = database.query(tablename, allColumnsS, "ID" + " = ?", new String[] { id }, null, null, null);//get just created record
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			pos = cursorToModelObject(cursor);
		}
		cursor.close();

		return pos;		
	}
	/**
	 * Same insert-or-update flow as the map overload, but the values come only from
	 * toContentValues and companyId is not added.
	 */
	public StockPrice	createRecord(StockPrice stockPrice, String id) {
		ContentValues values = stockPrice.toContentValues();

		StockPrice pos = null;
		long newRecordId = 0;
		if (id == null){//creating new record

			newRecordId = database.insert(tablename , null ,values);
			id = Long.toString(newRecordId);
		}
		else{//updating existing record

			String whereClause = "ID" +" = ?";
			database.update(tablename, values, whereClause, new String[] { id });
		}
		Cursor cursor = database.query(tablename, allColumnsS, "ID" + " = ?", new String[] { id }, null, null, null);//get just created record
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			pos = cursorToModelObject(cursor);
		}
		cursor.close();

		return pos;		
	}
}
