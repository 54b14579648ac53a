/*
 * Stores scheduled payments in the "scheduledPayment" SQLite table and reads them back, either as
 * ScheduledPayment objects or as string maps keyed by column name. Writes go through
 * setContentValues, which formats money fields and fills in the company. Every read selects
 * allColumns in one fixed order, and both row converters read the cursor by column index. The list
 * readers and the positional readers all sort by ORDER_DATE, so a list index also works as a
 * position. The database handle, the companyId fallback and cmpSql come from TheDataSource.
 */
package com.sybedex.vbuspro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sybedex.vbuspro.data.ScheduledPayment;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScheduledPaymentDataSource extends TheDataSource {
	/**
	 * The order of these names sets the column indexes read in cursorToScheduledPayment and
	 * cursorToMap (0 is ID, 8 to 12 are money, 16 is companyName, 17 is DUE_DATE). Reordering,
	 * inserting or removing an entry shifts every index after it, so both converters must change
	 * with it.
	 */
	private String[] allColumns = { "ID",
			"TERM",
			"ORDER_NUMBER",
			"ORDER_TYPE_QUALIFIER",
			"CUSTOMER",
			"ORDER_DATE",
			"TAXINCLUDED",
			"TAXTYPE",
			"TOTAL_PRICE",
			"COST",
			"TOTAL_TAX",
			"FREIGHT_CHARGE",
			"DISCOUNT",
			"DESCRIPTION",
			"CATEGORY",
			"ACCOUNT",
			"companyName",
			"DUE_DATE"

	};

	public ScheduledPaymentDataSource(Context context) {
		super(context);
	}

	/**
	 * ID is never put here, so on insert the database assigns it and on update the row keeps its
	 * key from the where clause. All other columns in allColumns are written from the entry.
	 */
	protected ContentValues setContentValues(ScheduledPayment scheduledJournalEntry) {
		ContentValues values = new ContentValues();

		values.put("ORDER_NUMBER", scheduledJournalEntry.getOrderId());
		values.put("ORDER_TYPE_QUALIFIER", scheduledJournalEntry.getOrderType());
		values.put("TERM", scheduledJournalEntry.getTerm());
		values.put("CUSTOMER", scheduledJournalEntry.getCustomer());
		values.put("ORDER_TYPE_QUALIFIER", scheduledJournalEntry.getOrderType());
		values.put("ORDER_DATE", scheduledJournalEntry.getOrderDate());
		values.put("TAXINCLUDED", scheduledJournalEntry.getTaxApplied());
		values.put("TAXTYPE", scheduledJournalEntry.getTaxType());

		// The five money fields are passed through NumberUtils.formatMoney before storage, so the
		// database receives formatted values rather than the entry's raw ones.
		values.put("TOTAL_PRICE",
				NumberUtils.formatMoney(scheduledJournalEntry.getTotal()));
		values.put("COST",
				NumberUtils.formatMoney(scheduledJournalEntry.getSubtotal()));
		values.put("TOTAL_TAX",
				NumberUtils.formatMoney(scheduledJournalEntry.getTax()));
		values.put("FREIGHT_CHARGE",
				NumberUtils.formatMoney(scheduledJournalEntry.getFreight()));
		values.put("DISCOUNT",
				NumberUtils.formatMoney(scheduledJournalEntry.getDiscount()));

		values.put("DESCRIPTION", scheduledJournalEntry.getDescription());
		values.put("CATEGORY", scheduledJournalEntry.getCategory());
		values.put("ACCOUNT", scheduledJournalEntry.getAccount());

		String companyName = scheduledJournalEntry.getCompanyId();

		// fall back to the data source's current company
		if(companyName == null || companyName.length() == 0){
			// An empty or null company on the entry is replaced by the company inherited from the
			// data source, so rows always get a company value for per-company deletes such as
			// deleteScheduledPaymentForAccount.
			companyName = companyId;
		}

		values.put("companyName", companyName);
		values.put("DUE_DATE", scheduledJournalEntry.getDueDate());

		return values;
	}

	/**
	 * Inserts the entry and then reads the new row back by the id that insert returned. The result
	 * therefore carries the database-assigned ID and the values as formatted on the way in. If no
	 * row matches that id, the cursor is empty and cursorToScheduledPayment returns null.
	 */
	public ScheduledPayment createRecord(ScheduledPayment scheduledJournalEntry) {
		ContentValues values = setContentValues(scheduledJournalEntry);
		long insertId = database.insert("scheduledPayment", null,
				values);
		Cursor cursor = database.query("scheduledPayment", allColumns,
				"ID = " + insertId, null, null, null,
				"ORDER_DATE");

		cursor.moveToFirst();

		ScheduledPayment insertedScheduledJournalEntry = cursorToScheduledPayment(cursor);
		// Make sure to close the cursor
		cursor.close();
		return insertedScheduledJournalEntry;
	}

	/**
	 * The entry's own id chooses the row to overwrite, and the same where clause then rereads it.
	 * If no row has that id, the update changes nothing and the result is null.
	 */
	public ScheduledPayment updateRecord(ScheduledPayment scheduledJournalEntry) {
		ContentValues values = setContentValues(scheduledJournalEntry);
		long id = scheduledJournalEntry.getId();
		String where = "ID = " + id;
		database.update("scheduledPayment", values, where, null);
		Cursor cursor = database.query("scheduledPayment", allColumns,
				where, null, null, null, "ORDER_DATE");

		cursor.moveToFirst();

		ScheduledPayment insertedScheduledJournalEntry = cursorToScheduledPayment(cursor);

		// Make sure to close the cursor
		cursor.close();
		return insertedScheduledJournalEntry;
	}

	public void deleteRecord(ScheduledPayment scheduledJournalEntry) {
		long id = scheduledJournalEntry.getId();

		// The id is a long, so it is written straight into the clause and needs no bound argument.
		database.delete("scheduledPayment",
				"ID = " + id, null);
	}

	public void deleteRecord(String idS) {
		// A null or empty id returns at once and deletes nothing. Otherwise the id is bound as an
		// argument.
		if (idS == null || idS.length() == 0) {
			return;
		}
		database.delete("scheduledPayment",
				"ID = ?", new String[] { idS });
	}

	/**
	 * Deletes every scheduled payment of one account inside one company. The company is matched
	 * against the companyName column. A null or empty account deletes nothing.
	 */
	public void deleteScheduledPaymentForAccount(String account, String companyId) {
		if (account == null || account.length() == 0) {
			return;
		}
		String whereClause = "ACCOUNT=? AND companyName=?";
		String[] whereArgs = new String[] { account, companyId };

		database.delete("scheduledPayment", whereClause, whereArgs);
	}

	@Override
	public Cursor getTheData(String sql) {
		// Runs the given SQL as it stands. The cursor is returned open, so the caller must close
		// it.
		return database.rawQuery(sql, null);
	}

	@Override
	public List<ScheduledPayment> getAllRecords() {
		List<ScheduledPayment> scheduledJournalEntries = new ArrayList<ScheduledPayment>();

		Cursor cursor = database.query("scheduledPayment", allColumns,
				null, null, null, null, "ORDER_DATE");

		// On an empty table moveToFirst leaves the cursor past the end, so the loop body never
		// runs and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ScheduledPayment scheduledJournalEntry = cursorToScheduledPayment(cursor);
			scheduledJournalEntries.add(scheduledJournalEntry);
			cursor.moveToNext();
		}

		// make sure to close the cursor
		cursor.close();
		return scheduledJournalEntries;
	}

	/**
	 * Converts the cursor's current row. The caller must position the cursor first. It returns
	 * null for a null or empty cursor and for a row whose ID is 0.
	 */
	private ScheduledPayment cursorToScheduledPayment(Cursor cursor) {
		ScheduledPayment scheduledJournalEntry = null;

		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.getLong(0) != 0) {
				scheduledJournalEntry = new ScheduledPayment();

				scheduledJournalEntry.setId(cursor.getLong(0));
				scheduledJournalEntry.setTerm(cursor.getString(1));
				scheduledJournalEntry.setOrderId(cursor.getString(2));
				scheduledJournalEntry.setOrderType(cursor.getString(3));
				scheduledJournalEntry.setCustomer(cursor.getString(4));
				scheduledJournalEntry.setOrderDate(cursor.getString(5));
				scheduledJournalEntry.setTaxApplied(cursor.getString(6));
				scheduledJournalEntry.setTaxType(cursor.getString(7));

				// Money columns are read as doubles and formatted again. A stored total of 12.5
				// comes back as whatever NumberUtils.formatMoney makes of 12.5.
				scheduledJournalEntry.setTotal(NumberUtils.formatMoney(cursor.getDouble(8)));
				scheduledJournalEntry.setSubtotal(NumberUtils.formatMoney(cursor.getDouble(9)));
				scheduledJournalEntry.setTax(NumberUtils.formatMoney(cursor.getDouble(10)));
				scheduledJournalEntry.setFreight(NumberUtils.formatMoney(cursor.getDouble(11)));
				scheduledJournalEntry.setDiscount(NumberUtils.formatMoney(cursor.getDouble(12)));


				scheduledJournalEntry.setDescription(cursor.getString(13));
				scheduledJournalEntry.setCategory(cursor.getString(14));
				scheduledJournalEntry.setAccount(cursor.getString(15));
				scheduledJournalEntry.setCompanyId(cursor.getString(16));
				scheduledJournalEntry.setDueDate(cursor.getString(17));

			}
		}
		return scheduledJournalEntry;


	}

	/**
	 * Returns an empty map, not null, when the cursor is null or empty or the row ID is below 1.
	 * mapToScheduledPayment relies on that missing "ID" key to return null. The keys are the
	 * allColumns names.
	 */
	@Override
	public HashMap<String, String> cursorToMap(Cursor cursor) {
		HashMap<String, String> rowMap = new HashMap<String, String>();

		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.getLong(0) >= 1) {
				rowMap.put("ID", Long.toString(cursor.getLong(0)));
				rowMap.put("TERM", cursor.getString(1));
				rowMap.put("ORDER_NUMBER", cursor.getString(2));
				rowMap.put("ORDER_TYPE_QUALIFIER", cursor.getString(3));
				rowMap.put("CUSTOMER", cursor.getString(4));
				rowMap.put("ORDER_DATE", cursor.getString(5));
				rowMap.put("TAXINCLUDED", cursor.getString(6));
				rowMap.put("TAXTYPE", cursor.getString(7));
				rowMap.put("TOTAL_PRICE", NumberUtils.formatMoney(cursor.getDouble(8)));
				rowMap.put("COST", NumberUtils.formatMoney(cursor.getDouble(9)));
				rowMap.put("TOTAL_TAX", NumberUtils.formatMoney(cursor.getDouble(10)));
				rowMap.put("FREIGHT_CHARGE", NumberUtils.formatMoney(cursor.getDouble(11)));
				rowMap.put("DISCOUNT", NumberUtils.formatMoney(cursor.getDouble(12)));


				rowMap.put("DESCRIPTION", cursor.getString(13));
				rowMap.put("CATEGORY", cursor.getString(14));
				rowMap.put("ACCOUNT", cursor.getString(15));
				rowMap.put("companyName", cursor.getString(16));
				rowMap.put("DUE_DATE", cursor.getString(17));
			}
		}

		return rowMap;
	}

	@Override
	public ArrayList<HashMap<String, String>> getRecordList(String orderTypes) {
		ArrayList<HashMap<String, String>> orderList = new ArrayList<HashMap<String, String>>();

		// select ORDER_TYPE_QUALIFIER in (x,y,z, ...)

		String selectWhere = "ORDER_TYPE_QUALIFIER IN (" + orderTypes + ")";
		Cursor cursor = database.query("scheduledPayment", allColumns,
				selectWhere, null, null, null, "ORDER_DATE");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String, String> order = cursorToMap(cursor);
			orderList.add(order);
			cursor.moveToNext();
		}

		// make sure to close the cursor
		cursor.close();
		return orderList;
	}

    public ArrayList<HashMap<String, String>> getRecordListS(String searchObject) {
        ArrayList<HashMap<String, String>> orderList = new ArrayList<HashMap<String, String>>();

        String selectWhere;

        // create SQL from search object

        selectWhere = cmpSql(searchObject);

        Cursor cursor = database.query("scheduledPayment", allColumns,
                selectWhere, null, null, null, "ORDER_DATE");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> order = cursorToMap(cursor);
            orderList.add(order);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        return orderList;
    }



	@Override
	public ArrayList<HashMap<String, String>> getRecordList() {
		ArrayList<HashMap<String, String>> scheduledPaymentList = new ArrayList<HashMap<String, String>>();

		// Reads every row with no filter, sorted the same way as getRecordAt(int), so list indexes
		// and positions agree.
		Cursor cursor = database.query("scheduledPayment", allColumns,
				null, null, null, null, "ORDER_DATE");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String, String> scheduledPaymentMap = cursorToMap(cursor);
			scheduledPaymentList.add(scheduledPaymentMap);
			cursor.moveToNext();
		}

		// make sure to close the cursor
		cursor.close();
		return scheduledPaymentList;
	}

    /**
     * Both the where clause and the sort order come from the caller. A null where clause returns
     * all rows.
     */
    public ArrayList<HashMap<String, String>> getRecordListSQL(String selectWhere, String orderBy) {
        ArrayList<HashMap<String, String>> scheduledPaymentList = new ArrayList<HashMap<String, String>>();

        Cursor cursor = database.query("scheduledPayment", allColumns,
                selectWhere, null, null, null, orderBy);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> scheduledPaymentMap = cursorToMap(cursor);
            scheduledPaymentList.add(scheduledPaymentMap);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        return scheduledPaymentList;
    }



	public ArrayList<HashMap<String, String>> getRecordListSQLRaw(String sql) {
		ArrayList<HashMap<String, String>> scheduledPaymentList = new ArrayList<HashMap<String, String>>();

		// cursorToMap reads by index, so the SQL must return columns in allColumns order for the
		// map keys to match the values.
		Cursor cursor = database.rawQuery(sql,null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String, String> scheduledPaymentMap = cursorToMap(cursor);
			scheduledPaymentList.add(scheduledPaymentMap);
			cursor.moveToNext();
		}

		// make sure to close the cursor
		cursor.close();
		return scheduledPaymentList;
	}


    /**
     * Converts the row at pos of a raw query. pos must be a valid row index of the result, and the
     * SQL must give columns in allColumns order.
     */
    public ScheduledPayment getRecordSQLRaw(int pos, String sql) {
        ScheduledPayment scheduledPayment = null;

        ArrayList<HashMap<String, String>> scheduledPaymentList = new ArrayList<HashMap<String, String>>();
        Cursor cursor = database.rawQuery(sql,null);
        cursor.moveToPosition(pos);
        scheduledPayment = cursorToScheduledPayment(cursor);

        // make sure to close the cursor
        cursor.close();
        return scheduledPayment;
    }


	/**
	 * Uses the same IN clause and ORDER_DATE sort as getRecordList(String), so pos is an index
	 * into that list. A pos at or past the row count leaves the cursor after the last row, and the
	 * empty map is returned.
	 */
	public HashMap<String, String> getRecordAtType(int pos, String orderTypes) {
		String selectWhere = "ORDER_TYPE_QUALIFIER IN (" + orderTypes + ")";
		Cursor cursor = database.query("scheduledPayment", allColumns,
				selectWhere, null, null, null, "ORDER_DATE");

		cursor.moveToPosition(pos);

		HashMap<String, String> rowMap = new HashMap<>();
		if(!cursor.isAfterLast()){
			rowMap = cursorToMap(cursor);
		}

		// make sure to close the cursor
		cursor.close();
		return rowMap;
	}


	/**
	 * Returns null when pos has no row, because the empty map has no "ID".
	 */
	public ScheduledPayment getOrderAtType(int pos, String orderTypes) {
		HashMap<String, String> map = getRecordAtType(pos, orderTypes);
		return mapToScheduledPayment(map);
	}


	/**
	 * The sql argument is a where clause, not a full statement. It is used as the selection with
	 * the usual column list and ORDER_DATE sort.
	 */
	public HashMap<String, String> getRecordAtTypeSQL(int pos, String sql) {

        Cursor cursor = database.query("scheduledPayment", allColumns,
                sql, null, null, null, "ORDER_DATE");

        cursor.moveToPosition(pos);

		HashMap<String, String> rowMap = new HashMap<>();
		if(!cursor.isAfterLast()){
        	rowMap = cursorToMap(cursor);
		}
		// make sure to close the cursor
		cursor.close();
		return rowMap;
	}


	public ScheduledPayment getOrderAtTypeSQL(int pos, String sql) {
		HashMap<String, String> map = getRecordAtTypeSQL(pos, sql);
		return mapToScheduledPayment(map);
	}






	/**
	 * pos indexes the unfiltered, ORDER_DATE sorted table, which is the order getRecordList()
	 * returns. With three rows, pos 3 gives an empty map.
	 */
	@Override
	public HashMap<String, String> getRecordAt(int pos) {
		Cursor cursor = database.query("scheduledPayment", allColumns,
				null, null, null, null, "ORDER_DATE");

		cursor.moveToPosition(pos);

		HashMap<String, String> rowMap = new HashMap<>();
		if(!cursor.isAfterLast()){
			rowMap = cursorToMap(cursor);
		}

		// make sure to close the cursor
		cursor.close();
		return rowMap;
	}

    public HashMap<String, String> getRecordAt(String searchObject, int pos) {
        String selectWhere;

        // create SQL from search object

		selectWhere = cmpSql(searchObject);

        Cursor cursor = database.query("scheduledPayment", allColumns,
                selectWhere, null, null, null, "ORDER_DATE");

        cursor.moveToPosition(pos);

		HashMap<String, String> rowMap = new HashMap<>();
		if(!cursor.isAfterLast()){
        	rowMap = cursorToMap(cursor);
		}

		// make sure to close the cursor
		cursor.close();
		return rowMap;
	}


	/**
	 * Returns null when the position is past the end.
	 */
	public ScheduledPayment getOrderAt(int pos) {
		HashMap<String, String> map = getRecordAt(pos);
		return mapToScheduledPayment(map);
	}

    public ScheduledPayment getOrderAt(String searchObject, int pos) {
        HashMap<String, String> map = getRecordAt(searchObject, pos);
        return mapToScheduledPayment(map);
    }


	/**
	 * Builds the object from a map made by cursorToMap. The money strings are already formatted,
	 * so they are set as they are. A map without "ID", such as the empty map for a missing row,
	 * gives null. "ID" must parse as a long.
	 */
	public static ScheduledPayment mapToScheduledPayment(HashMap<String, String> map) {
		ScheduledPayment scheduledJournalEntry = new ScheduledPayment();
		
		if(map.get("ID") == null){
			return null;
		}

		scheduledJournalEntry.setId(Long.valueOf(map.get("ID")));
		scheduledJournalEntry.setOrderId(map.get("ORDER_NUMBER"));
		scheduledJournalEntry.setOrderType(map.get("ORDER_TYPE_QUALIFIER"));
		scheduledJournalEntry.setTerm(map.get("TERM"));
		scheduledJournalEntry.setCustomer(map.get("CUSTOMER"));
		scheduledJournalEntry.setOrderDate(map.get("ORDER_DATE"));
		scheduledJournalEntry.setTaxApplied(map.get("TAXINCLUDED"));
		scheduledJournalEntry.setTaxType(map.get("TAXTYPE"));
		
		scheduledJournalEntry.setTotal(map.get("TOTAL_PRICE"));
		scheduledJournalEntry.setSubtotal(map.get("COST"));
		scheduledJournalEntry.setTax(map.get("TOTAL_TAX"));
		scheduledJournalEntry.setFreight(map.get("FREIGHT_CHARGE"));
		scheduledJournalEntry.setDiscount(map.get("DISCOUNT"));
		
	
		scheduledJournalEntry.setDescription(map.get("DESCRIPTION"));
		scheduledJournalEntry.setCategory(map.get("CATEGORY"));
		scheduledJournalEntry.setAccount(map.get("ACCOUNT"));
		scheduledJournalEntry.setCompanyId(map.get("companyName"));

		scheduledJournalEntry.setDueDate(map.get("DUE_DATE"));

				
		return scheduledJournalEntry;
	}

	/**
	 * ID is bound as an argument. When no row matches, the cursor is empty and cursorToMap returns
	 * an empty map.
	 */
	@Override
	public HashMap<String, String> getRecordWithId(String id) {

		Cursor cursor = database.query("scheduledPayment", allColumns,
				"ID=?", new String[] { String.valueOf(id) }, null, null,
				"ORDER_DATE");

		cursor.moveToFirst();

		HashMap<String, String> rowMap = cursorToMap(cursor);

		// make sure to close the cursor
		cursor.close();
		return rowMap;
	}

	/**
	 * If several rows share the order number, the one with the earliest ORDER_DATE is returned. If
	 * none match, the result is null.
	 */
	public ScheduledPayment getScheduledPaymentWithOrderId(String orderNumber) {
		ScheduledPayment scheduledJournalEntry = null;
		Cursor cursor = database.query("scheduledPayment", allColumns,
                "ORDER_NUMBER=?", new String[] { String.valueOf(orderNumber) }, null, null,
				"ORDER_DATE");

		cursor.moveToFirst();

		// This check keeps an empty result from reaching the converter, so the method returns null
		// and does not read a row.
		if(!cursor.isAfterLast()){
			scheduledJournalEntry = cursorToScheduledPayment(cursor);
		}

		// make sure to close the cursor
		cursor.close();
		return scheduledJournalEntry;
	}

	/**
	 * Returns null when no row has this ID, since the empty cursor makes cursorToScheduledPayment
	 * return null.
	 */
	public ScheduledPayment getScheduledPayment(String id) {
		Cursor cursor = database.query("scheduledPayment", allColumns,
				"ID=?", new String[] { String.valueOf(id) }, null, null,
				"ORDER_DATE");

		cursor.moveToFirst();

		ScheduledPayment scheduledJournalEntry = cursorToScheduledPayment(cursor);

		// make sure to close the cursor
		cursor.close();
		return scheduledJournalEntry;
	}

    /**
     * selectWhere is used as the raw where clause, and a null value returns all rows. Each row
     * becomes a map through cursorToMap, in ORDER_DATE order.
     */
    public ArrayList<HashMap<String, String>> getScheduledPaymentList(String selectWhere) {
        ArrayList<HashMap<String, String>> scheduledJournalList = new ArrayList<HashMap<String, String>>();

        Cursor cursor = database.query("scheduledPayment", allColumns,
                selectWhere, null, null, null,
                "ORDER_DATE");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> journalMap = cursorToMap(cursor);
            scheduledJournalList.add(journalMap);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        return scheduledJournalList;
    }


}
