/*
 * Stores conversion rates between pairs of currency names in the currency table, one row per
 * ordered pair NAME_1, NAME_2, with the rate kept as text. The constructor opens the connection,
 * so the inherited database handle is ready for the queries here. writeCurrency updates the rate
 * of an existing pair or inserts a new one. getCurrencyRateByName turns the stored text into a
 * number, trying the reversed pair when the direct lookup yields 1 and otherwise falling back to
 * 1.
 */
package com.sybedex.vbuspro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sybedex.vbuspro.data.Currency;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class CurrencyDataSource extends TheDataSource {

	private static final String[] allColumnsS = {
			"ID", 
			"NAME_1", 
			"NAME_2", 
			"RATE"
	};	
	
	public CurrencyDataSource(Context context) {
		super(context, "currency", allColumnsS);
		open();
	}
	
	public List<Currency> getCurrencyRecords() {
		List<Currency> rtrn = new Vector<Currency> ();
		
		Cursor cursor = database.query("currency",
				allColumnsS, null, null, null, null,
				null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			rtrn.add(cursorToModelObject(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		
		return rtrn;
	}
	
	public Currency getCurrencyByName(String name1, String name2) {
		
		Currency crr = null;
		
		// A null first name returns null; name2 goes into the query as given.
		if (name1 == null) {
			return crr;
		}
		
		String[] values = new String[] { name1, name2 };
		
		Cursor cursor = database.query("currency",
				allColumnsS, "NAME_1= ? AND NAME_2= ? ",
				values, null, null, null);
		
		// An empty result returns null before any row is read.
		if(cursor.getCount() == 0){	
			return crr;
		}
		
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			crr = cursorToModelObject(cursor);
			break;
		}

		cursor.close();

		return crr;
	}
	
	public double getCurrencyRateByName(String name1, String name2) {
		
		// 1 is both the default for missing names or pairs and the sign that the direct pair was
		// not found.
		double rate = 1;
		
		if (name1 == null || name2 == null) {
			return rate;
		}
		
		String[] values = new String[] { name1, name2 };
		
		Cursor cursor = database.query("currency",
				allColumnsS, "NAME_1= ? AND NAME_2= ? ",
				values, null, null, null);
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			rate = NumberUtils.doubleValue(cursorToModelObject(cursor).getRate());
			break;
		}
		
		// if reversed, take 1 / rate
		if (rate == 1){
			// A direct rate of exactly 1 also leads here. For example, with only a row EUR to USD
			// at 1.25, asking for USD to EUR finds nothing directly, then reads 1.25 from the
			// reversed row and returns 1 / 1.25 = 0.8.
			String[] vls = new String[] { name2, name1 };
			
			cursor = database.query("currency",
					allColumnsS, "NAME_1= ? AND NAME_2= ? ",
					vls, null, null, null);
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				double rt = NumberUtils.doubleValue(cursorToModelObject(cursor).getRate());
				rate = 1 / rt;
				break;
			}			
		}		
		if(cursor != null){
			cursor.close();
		}		
		return rate;
	}
	
	public Currency writeCurrency(String name1, String name2, String rate) {
		// Matching is on the ordered pair, so USD/EUR and EUR/USD are separate rows.
		Currency existing = getCurrencyByName(name1, name2);
		if(existing != null){
			return updateRecord(Long.toString(existing.getId()), rate);
		} else {
			return createRecord(name1, name2, rate);
		}
	}
	
	public Currency createRecord(String name1, String name2, String rate) {
		
		ContentValues values = new ContentValues();
		values.put("NAME_1", name1);
		values.put("NAME_2", name2);
		values.put("RATE", rate);

		long insertId = database.insert("currency",
				null, values);
		// Reads the new row back by the ID that insert returned, using the inherited allColumns.
		Cursor cursor = database.query("currency",
				allColumns, "ID = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		Currency crr = cursorToCurrency(cursor);
		cursor.close();

		return crr;
	}
	
	public Currency updateRecord(String recid, String rate) {
		
		// Only the rate changes; the row's names stay as they were.
		ContentValues values = new ContentValues();
		values.put("ID", recid);
		values.put("RATE", rate);
		
		String where = "ID = " + recid;
		database.update("currency", values, where, null);

		Cursor cursor = database.query("currency",
				allColumns, "ID = " + recid, null,
				null, null, null);
		cursor.moveToFirst();
		Currency crr = cursorToCurrency(cursor);
		cursor.close();

		return crr;
	}
	
	@Override
	protected HashMap<String, String> cursorToMap (Cursor cur) {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("ID", Long.toString(cur.getLong(0)));
		map.put("NAME_1", cur.getString(1));
		map.put("NAME_2", cur.getString(2));
		map.put("RATE", cur.getString(3));
		return map;
	}
	
	/**
	 * Returns null for an empty cursor, so a lookup that finds no row gives null instead of
	 * reading a missing row.
	 */
	private Currency cursorToCurrency(Cursor cursor) {
		Currency cr = null;
		if(cursor !=null && cursor.getCount() > 0){
			cr = new Currency();
			cr.setId(cursor.getLong(0));
			cr.setName1(cursor.getString(1));
			cr.setName2(cursor.getString(2));
			cr.setRate(cursor.getString(3));
		}
		return cr;
	}
	
	public Currency getCurrencyById (String id) {
		
		// id is wrapped in single quotes inside the clause; the result is null when no row
		// matches.
		String where = "ID='" + id + "'";
		Cursor cursor = database.query("currency",
				allColumnsS, where, null, null, null, null);
		
		if(cursor.getCount() == 0){	
			return null;
		}
		
		cursor.moveToFirst();
		Currency crr = cursorToModelObject(cursor);	
		cursor.close();

		return crr;
	}
	
	public void deleteRecord(String recid) {
		database.delete("currency", "ID"
				+ "=" + recid, null);
	}
	
	public void deleteAll() {
		database.delete("currency", null, null);
	}
	
	/**
	 * Reads by index in allColumnsS order and expects the cursor to be on a row.
	 */
	private Currency cursorToModelObject(Cursor cursor) {
		Currency crr = new Currency();
		crr.setId(cursor.getLong(0));
		crr.setName1(cursor.getString(1));
		crr.setName2(cursor.getString(2));
		crr.setRate(cursor.getString(3));
		return crr;
	}
}
