/*
 * Reads and writes stock movement rows in the "stockAmounts" table. Database access, the shared
 * companyId and the helpers cursorToMap and cmpSql come from TheDataSource. The constructor opens
 * the database at once, so every method can query right after construction. Results come back
 * either as StockAmount objects built by cursorToModelObject() or as string maps keyed by column
 * name. updateRecord() always stamps the current companyId onto the row it writes, while most of
 * the lookups and deleteAll(String) match rows regardless of company.
 */
package com.sybedex.vbuspro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sybedex.vbuspro.data.StockAmount;
import com.sybedex.vbuspro.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public  class StockAmountDataSource extends TheDataSource
{
	
	/**
	 * The order of these columns fixes the indices that cursorToModelObject() and
	 * getStockAmountByStockNumber() read: 0 is the ID, 5 is CHANGE_DATE and 7 is companyName.
	 */
	private static final String [] allColumnsS = { 
		"ID",
		"STOCK_NUMBER",
		"CHANGE_AMOUNT",
		"TYPE",
		"COMMENT",
		"CHANGE_DATE",
		"AMOUNT",
		"companyName"
	};
	
	public StockAmountDataSource(Context context) {
		
		super(context, "stockAmounts", allColumnsS);
		
		tablename = "stockAmounts";
		
		open();
	}

	public List<StockAmount> getStockAmountRecords() {
		List<StockAmount> list = new Vector<StockAmount>();
	
		Cursor cursor = database.query("stockAmounts",
				allColumnsS, null, null, null, null, null);
	
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			StockAmount stockAmount = cursorToModelObject(cursor);
			list.add(stockAmount);
			cursor.moveToNext();
		}
		cursor.close();
	
		return list;
	}
	
	/**
	 * Writes every field of the model by ID and sets companyName to the current company. It then
	 * reads the row back and returns null when no row has that ID.
	 */
	public  StockAmount updateRecord(StockAmount stockAmount) {
		ContentValues values = stockAmount.toContentValues();

		values.put("companyName",	companyId);

		String id = Long.toString(stockAmount.getId());
		String[] args = { id };

		String wClause = "ID= ? ";
		
		database.update("stockAmounts", values, wClause, args);

		Cursor cursor = database.query("stockAmounts", allColumns, wClause, args,
				null, null, null);

		cursor.moveToFirst();
		StockAmount updatedStockAmount = null;
		if (!cursor.isAfterLast())
			updatedStockAmount = cursorToModelObject(cursor);

		cursor.close();

		return updatedStockAmount;
	}

	public List<StockAmount> getRecordsOlderDate(java.util.Date date) {
		List<StockAmount> list = new ArrayList<StockAmount>();

		// CHANGE_DATE is compared as text with a date formatted by Utils.simpleDateFormat, so the
		// result depends on stored dates using that same format; rows come back ordered by
		// CHANGE_DATE.
		String where = "CHANGE_DATE<'" + Utils.simpleDateFormat.format(date)+"'";

		Cursor cursor = database.query("stockAmounts", allColumns,
				where, null, null, null, "CHANGE_DATE");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			StockAmount stockAmount = cursorToModelObject(cursor);
			list.add(stockAmount);
			cursor.moveToNext();
		}
		cursor.close();

		return list;
	}
	
	/**
	 * where and orderBy are raw SQL fragments passed through unchanged; null for both returns
	 * every row in default order.
	 */
	public  ArrayList<HashMap<String, String>> getRecordListSQL(String where, String orderBy) {

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		Cursor cursor = database.query("stockAmounts", allColumnsS, where, null,
				null, null, orderBy);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			HashMap<String, String>  row = cursorToMap(cursor);
			list.add(row);
						
			cursor.moveToNext();
		}
		cursor.close();

		return list;
	}
	
	public  ArrayList<HashMap<String, String>> getStockAmountByStockNumber(String stockNumber) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		
		String where = "STOCK_NUMBER= ? ";
		String[] args = { stockNumber };

		Cursor cursor = database.query("stockAmounts", allColumnsS,
				where, args, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			cursorToModelObject(cursor);
			
			 // Each map holds all eight columns as strings, keyed by the same names as
			 // allColumnsS.
			 HashMap<String, String> row = new HashMap<String, String>();
			 
			row.put("ID",  Long.toString(cursor.getLong(0)));
			row.put("STOCK_NUMBER",  cursor.getString(1));
			row.put("CHANGE_AMOUNT",  cursor.getString(2));
			row.put("TYPE",  cursor.getString(3));
			row.put("COMMENT",  cursor.getString(4));
			row.put("CHANGE_DATE",  cursor.getString(5));
			row.put("AMOUNT",  cursor.getString(6));
			row.put("companyName",  cursor.getString(7));
			
			list.add(row);
			
			cursor.moveToNext();
		}
		cursor.close();

		return list;
		
	}
	
	/**
	 * Returns null for a null or empty id as well as for an unknown one.
	 */
	public  StockAmount getStockAmountById(String transactionId) {
		
		StockAmount stockAmount;
		if(transactionId ==null || transactionId.length() == 0)
			return null;
		
		String where = "ID= ? ";
		String[] args = { transactionId };

		Cursor cursor = database.query("stockAmounts", allColumnsS,
				where, args, null, null, null);
		
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		
		cursor.moveToFirst();
		stockAmount = cursorToModelObject(cursor);
		cursor.close();
		
		return stockAmount;
	}
	
	public  StockAmount getStockAmountByStockAndOrderId(String stockNumber, String orderId) {
		
		if(stockNumber == null || stockNumber.length() == 0 || orderId == null || orderId.length() == 0)
			return null;
		
		StockAmount stockAmount = null;
		
		// COMMENT holds the order id for matching here; only the first row with both the stock
		// number and the order is returned.
		String where = "STOCK_NUMBER= ? ";
		
		where += "  AND COMMENT= ? ";
		String[] args = { stockNumber, orderId };

		Cursor cursor = database.query("stockAmounts", allColumnsS,
				where, args, null, null, null);
		
		if (cursor.getCount() == 0) {
			cursor.close();
			return stockAmount;
		}
		
		cursor.moveToFirst();
		stockAmount = cursorToModelObject(cursor);
		cursor.close();
		
		return stockAmount;		
	}
	
	public  Vector<StockAmount> getStockAmountsByOrderId(String orderId) {
		
		if(orderId == null || orderId.length() == 0)
			return null;
		
		Vector<StockAmount> vStockAmount = new Vector<StockAmount>();
		
		String where = "COMMENT= ? ";
		String[] args = { orderId };
		
		Cursor cursor = database.query("stockAmounts", allColumnsS,
				where, args, null, null, null);
		
		// When nothing matches, the result is null rather than an empty Vector, so callers must
		// check for null.
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			StockAmount stockAmount = cursorToModelObject(cursor);
			vStockAmount.add(stockAmount);
			cursor.moveToNext();
		}
		cursor.close();

		
		return vStockAmount;	
	}

	public void deleteRecord(String transactionId) {
		
		database.delete("stockAmounts", "ID=" +transactionId, null);
	}
	
	/**
	 * Deletes every movement for the stock number, for all companies.
	 */
	public void deleteAll(String stockNumber) {
		String[] args = { stockNumber };
		
		database.delete("stockAmounts", "STOCK_NUMBER= ? ", args);
	}
	
	public void deleteAll() {
		String where = "";
		where = cmpSql(where);
		
		database.delete("stockAmounts", where, null); 
	}
	
	/**
	 * An unparsable or null CHANGE_DATE is swallowed by the catch, so the change date falls back
	 * to the current time rather than failing the read.
	 */
	private StockAmount cursorToModelObject(Cursor cursor) {
		StockAmount stockAmount = new StockAmount();
		
		stockAmount.setId(cursor.getLong(0));
		stockAmount.setStockNumber(cursor.getString(1));
		stockAmount.setChangeAmount(cursor.getString(2));
		stockAmount.setType(cursor.getString(3));
		stockAmount.setCommet(cursor.getString(4));
		
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		String dateS= cursor.getString(5);
		Date date = new Date();
		try {
			date = sdf.parse(dateS);
		} catch (Exception e){}
		stockAmount.setChangeDate(date);
		stockAmount.setAmount(cursor.getString(6));
		stockAmount.setCompanyId(cursor.getString(7));
		
		return stockAmount;
	}
	
}
