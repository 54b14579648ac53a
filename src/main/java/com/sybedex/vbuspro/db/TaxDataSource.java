/*
 * Reads and deletes rows of the tax table, turning each into a Tax through cursorToModelObject,
 * which reads the four allColumnsS columns by position. The constructor calls the inherited open()
 * right after setup, before any query method runs.
 */
package com.sybedex.vbuspro.db;

import android.content.Context;
import android.database.Cursor;

import com.sybedex.vbuspro.data.Tax;

import java.util.List;
import java.util.Vector;

public class TaxDataSource extends TheDataSource{


	private static final String[] allColumnsS = { "ID",
		"name",
		"description", 
		"rate"
};

	public TaxDataSource(Context context) {
		super(context, "tax", allColumnsS);
		open();
	}

	public List<Tax> getTaxRecords() {

		List<Tax> taxes = new Vector<Tax>();

		Cursor cursor = database.query("tax", allColumnsS, null, null,
				null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Tax tax = cursorToModelObject(cursor);
			taxes.add(tax);
			cursor.moveToNext();
		}
		cursor.close();
		return taxes;
	}

	/**
	 * A null name returns null without querying; otherwise the first row whose name matches
	 * exactly is returned, or null when none does.
	 */
	public Tax getTaxByName(String name) {
		if (name == null)
			return null;
		String[] selectionArgs = {name};

		Cursor cursor = database.query("tax", allColumnsS, "name" + "= ? " , selectionArgs, null, null, null);
		if (cursor.getCount() == 0){

			return null;
		}
		cursor.moveToFirst();

		Tax tax = cursorToModelObject(cursor);	
		cursor.close();
		return tax;
	}
	public Tax getTaxById(String id) {
		String where = "ID= ?";
		String[] selectionArgs = {String.valueOf(id)};
		Cursor cursor = database.query("tax", allColumnsS, where, selectionArgs, null, null, null);
		if (cursor.getCount() == 0){

			return null;
		}
		cursor.moveToFirst();
		Tax tax = cursorToModelObject(cursor);
		cursor.close();
		return tax;
	}
	public void deleteRecord(String id) {

		String[] whereArgs = { id };
		database.delete("tax", "ID= ?", whereArgs);
	}

	public void deleteAll() {

		database.delete("tax",null ,null);
	}

	private Tax cursorToModelObject(Cursor cursor) {
		Tax ps = new Tax();
		ps.setId(cursor.getLong(0));
		ps.setName(cursor.getString(1));	
		ps.setDescription(cursor.getString(2));	
		// A null or empty rate is read as "0", giving 0.0; any other text must parse as a double,
		// e.g. "7.5" gives 7.5, or Double.valueOf throws NumberFormatException.
		String myString = cursor.getString(3);
		if (myString == null || myString.length() == 0){
			myString = "0";
		}
		ps.setRate(Double.valueOf(myString));	

		return ps;
	}
}
