/*
 * Maps Payment objects to rows of the payments table and back, and answers sum queries over those
 * rows. Writes go through setContentValues. Reads build results in one of two ways:
 * cursorToPayment makes a Payment, and cursorToMap makes a string map that mapToPayment can turn
 * back into a Payment. Queries that take raw SQL go through getTheData, which appends
 * companyIdClause; queries built from a where clause pass it through cmpSql first. Both readers
 * take columns by position, so every query feeding them must select columns in allColumns order.
 */
package com.sybedex.vbuspro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sybedex.vbuspro.data.Payment;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class PaymentDataSource extends TheDataSource {
	
	
	
	/**
	 * Column order is a contract: cursorToPayment and cursorToMap read index 0 as ID through index
	 * 16 as companyName, so inserting or reordering a name here shifts every read after it.
	 */
	private String[] allColumns = { "ID", "PAYMENT_ID", "ORDER_NUMBER",
			"CUSTOMER", "PAYMENT_METHOD", "PAYMENT_DATE", "PAYMENT_AMOUNT",
			"CARD_TYPE", "CARD_NUMBER", "CARD_EXPIRY", "BANK_NAME",
			"CHECK_NUMBER", "COMMENT", "STATUS", "ACCOUNT", "PAYMENT_TYPE", "companyName"};

	public PaymentDataSource(Context context) {
		super(context);
	}

	
	/**
	 * Builds the row for both insert and update. A null payment date is replaced by the current
	 * time on the passed Payment itself, so the caller's object changes. The amount is stored as
	 * the text that NumberUtils.formatMoney produces.
	 */
	protected ContentValues setContentValues(Payment payment) {
		ContentValues values = new ContentValues();
		values.put("PAYMENT_ID", payment.getPaymentId());
		values.put("ORDER_NUMBER", payment.getOrderId());
		values.put("CUSTOMER", payment.getCustomer());
		values.put("PAYMENT_METHOD", payment.getPaymentMethod());
		
		SimpleDateFormat dateFormat = Utils.simpleDateFormat;
		
		if (payment.getPaymentDate() == null) {
			payment.setPaymentDate(new Date());
		}
		
		values.put("PAYMENT_DATE", dateFormat.format(payment.getPaymentDate()));
		values.put("PAYMENT_AMOUNT",
				NumberUtils.formatMoney(payment.getPaymentAmount()));
		values.put("CARD_TYPE", payment.getCardType());
		values.put("CARD_NUMBER", payment.getCardNumber());
		values.put("CARD_EXPIRY", payment.getCardExpiry());
		values.put("BANK_NAME", payment.getBankName());
		values.put("CHECK_NUMBER", payment.getCheckNumber());
		values.put("COMMENT", payment.getComment());
		values.put("STATUS", payment.getStatus());
		values.put("ACCOUNT", payment.getAccount());
		values.put("PAYMENT_TYPE", payment.getPaymentType());
		// The companyName column holds the inherited companyId, not a value from the Payment.
		values.put("companyName", companyId);
		return values;
	}

	/**
	 * Inserts the row and then reads it back by its new row id, so the result carries the database
	 * ID and the values as stored (formatted amount, parsed date).
	 */
	public Payment createRecord(Payment payment) {
		ContentValues values = setContentValues(payment);
		long paymentId = database.insert("payments", null, values);
		Cursor cursor = database.query("payments", allColumns, "ID = "
				+ paymentId, null, null, null, "PAYMENT_DATE");

		cursor.moveToFirst();

		Payment newPayment = cursorToPayment(cursor);
		cursor.close();

		return newPayment;
	}

	/**
	 * Updates by database ID, not PAYMENT_ID, and then re-reads the row so the caller gets the
	 * stored form.
	 */
	public Payment updateRecord(Payment payment) {
		ContentValues values = setContentValues(payment);
		String sql = "ID = " + payment.getId();

		database.update("payments", values, sql, null);
		Cursor cursor = database.query("payments", allColumns, sql, null, null,
				null, "PAYMENT_DATE");

		cursor.moveToFirst();

		Payment newPayment = cursorToPayment(cursor);
		cursor.close();

		return newPayment;
	}

	/**
	 * Dates are compared as formatted text, so the cutoff follows the sort order of
	 * Utils.simpleDateFormat's pattern. A null date leaves the where clause null, which
	 * SQLiteDatabase.delete treats as every row in the table.
	 */
	public void deletePaymentOlderDate(Date date) {
		String where = null;
		if (date != null) {
			where = "PAYMENT_DATE<'" + Utils.simpleDateFormat.format(date)+"'";
		}
		database.delete("payments", where, null);
		
	}
	
	/**
	 * Deletes by database row ID. The overload taking a String binds the ID as an argument, and
	 * deletePayment matches PAYMENT_ID instead.
	 */
	public void deleteRecord(Payment payment) {
		long id = payment.getId();
		database.delete("payments", "ID = " + id, null);
	}
	
	/**
	 * Removes every payment row for the order, across all companies, since no company condition is
	 * added.
	 */
	public void deleteOrderPayments(String orderNumber) {
		String where = "ORDER_NUMBER=?";
		database.delete("payments", where, new String[] { orderNumber });
	}
	
	
	/**
	 * Null or empty IDs are ignored rather than passed to the delete.
	 */
	public void deleteRecord(String paymentID) {

		if (paymentID == null || paymentID.length()==0)
			return;
		database.delete("payments", "ID = ?", new String[] { paymentID });
	}

	public void deletePayment(String paymentID) {

		if (paymentID == null || paymentID.length() == 0)
			return;

		database.delete("payments", "PAYMENT_ID=?", new String[] { paymentID });
	}
	
	/**
	 * Appends companyIdClause unless the SQL already contains it. With "SELECT SUM(PAYMENT_AMOUNT)
	 * FROM payments" the result is "... FROM payments WHERE <clause>"; with an existing "WHERE
	 * ORDER_NUMBER=?" it becomes "... ORDER_NUMBER=? AND <clause>". The WHERE test is
	 * case-sensitive, and the clause goes at the very end, so the SQL must end with its condition.
	 */
	@Override
	public Cursor getTheData(String sql) { // get cursor for given SQL(RAW, not
											// generated)
		
		String str_add = "";
		if (companyIdClause.length()>0 && sql.indexOf(companyIdClause) == -1) {//company clause not found
			
			if (sql.indexOf("WHERE") == -1) { //not have WHERE condition in SQL STATEMENT
				str_add = " WHERE ";
			}
			else {
				str_add = " AND ";
			}
			sql = sql+str_add+companyIdClause;
		}
		return database.rawQuery(sql, null);

	}

	/**
	 * Same company-clause appending as the public getTheData, but it keeps selectionArgs so
	 * callers can bind ? placeholders.
	 */
	private Cursor getTheData(String sql, String[] selectionArgs) {
		String str_add = "";
		if (companyIdClause.length()>0 && sql.indexOf(companyIdClause) == -1) {
			if (sql.indexOf("WHERE") == -1) {
				str_add = " WHERE ";
			}
			else {
				str_add = " AND ";
			}
			sql = sql+str_add+companyIdClause;
		}
		return database.rawQuery(sql, selectionArgs);
	}

			
	
	@Override
	public List<Payment> getAllRecords() { // call on the
														// database instance to
														// tell it to get all
														// the rows for the
														// allColumns

		List<Payment> records = new ArrayList<Payment>();

		// No selection, so every row comes back, including other companies' rows, ordered by date
		// text.
		Cursor cursor = database.query("payments", allColumns, null, null,
				null, null, "PAYMENT_DATE");

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Payment record = cursorToPayment(cursor);
			records.add(record);
			cursor.moveToNext();
		}
		cursor.close();
		return records;

	}

	public List<Payment> getAllPaymentsForOrder(String order) {
		List<Payment> records = new ArrayList<Payment>();
		
		// cmpSql runs before the query; the ORDER_NUMBER placeholder is still bound from the args
		// below.
		String where = "ORDER_NUMBER=?";
		where = cmpSql(where);

		Cursor cursor = database.query("payments", allColumns, where,
				new String[] { order }, null, null, "PAYMENT_DATE");

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Payment record = cursorToPayment(cursor);
			records.add(record);
			cursor.moveToNext();
		}
		cursor.close();
		return records;

	}
	
	
	
	/**
	 * Reads the current row by column index. A null cursor or an ID of zero or less yields an
	 * empty Payment, not null.
	 */
	private Payment cursorToPayment(Cursor cursor) { // used to take the result
														// from a selection and
														// create a payment
														// object, does
														// not add to database

		Payment record = new Payment();

		if (cursor == null || cursor.getLong(0) <= 0)
			return record;

		record.setId(cursor.getLong(0));
		record.setPaymentId(cursor.getString(1));
		record.setOrderId(cursor.getString(2));
		record.setCustomer(cursor.getString(3));
		record.setPaymentMethod(cursor.getString(4));
		
		
		SimpleDateFormat formatter = Utils.simpleDateFormat;
		
		
		// Falls back to the current time if the stored date text is missing or fails to parse, so
		// a bad date silently reads as now.
		Date theDate = new Date();
		try {
			theDate = formatter.parse(cursor.getString(5));
		} catch (Exception ex) {
		}
		record.setPaymentDate(theDate);
		
		record.setPaymentAmount(NumberUtils.formatMoney(cursor
				.getString(6)));
		record.setCardType(cursor.getString(7));
		record.setCardNumber(cursor.getString(8));
		record.setCardExpiry(cursor.getString(9));
		record.setBankName(cursor.getString(10));
		record.setCheckNumber(cursor.getString(11));
		record.setComment(cursor.getString(12));
		record.setStatus(cursor.getString(13));
		record.setAccount(cursor.getString(14));
		record.setPaymentType(cursor.getString(15));
		record.setCompanyId(cursor.getString(16));
		return record;

	}

	/**
	 * Keys match the column names in allColumns. PAYMENT_AMOUNT is reformatted through
	 * formatMoney, while PAYMENT_DATE stays as stored text.
	 */
	@Override
	public HashMap<String, String> cursorToMap(Cursor cursor) {
		HashMap<String, String> thePayment = new HashMap<String, String>();
		
		thePayment.put("ID", Long.toString(cursor.getLong(0)));
		thePayment.put("PAYMENT_ID", cursor.getString(1));
		thePayment.put("ORDER_NUMBER", cursor.getString(2));
		thePayment.put("CUSTOMER", cursor.getString(3));
		thePayment.put("PAYMENT_METHOD", cursor.getString(4));
		thePayment.put("PAYMENT_DATE", cursor.getString(5));
		thePayment.put("PAYMENT_AMOUNT", NumberUtils.formatMoney(cursor
				.getString(6)));

		thePayment.put("CARD_TYPE", cursor.getString(7));
		thePayment.put("CARD_NUMBER", cursor.getString(8));
		thePayment.put("CARD_EXPIRY", cursor.getString(9));
		thePayment.put("BANK_NAME", cursor.getString(10));
		thePayment.put("CHECK_NUMBER", cursor.getString(11));
		thePayment.put("COMMENT", cursor.getString(12));
		thePayment.put("STATUS", cursor.getString(13));
		thePayment.put("ACCOUNT", cursor.getString(14));
		thePayment.put("PAYMENT_TYPE", cursor.getString(15));
		thePayment.put("companyName", cursor.getString(16));

		return thePayment;

	}

	@Override
	public ArrayList<HashMap<String, String>> getRecordList() { // same rows as
																// getAllRecords,
																// returned as
																// maps
		ArrayList<HashMap<String, String>> recordList = new ArrayList<HashMap<String, String>>();

		Cursor cursor = database.query("payments", allColumns, null, null,
				null, null, "PAYMENT_DATE");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String, String> record = cursorToMap(cursor);
			recordList.add(record);
			cursor.moveToNext();
		}
		cursor.close();

		return recordList;
	}

	/**
	 * The caller's where clause and order are used unchanged; unlike cmpSql-based queries, nothing
	 * adds a company condition here.
	 */
	public ArrayList<HashMap<String, String>> getRecordListSQL(
			String SQLsubstitute, String orderBy) {
		ArrayList<HashMap<String, String>> recordList = new ArrayList<HashMap<String, String>>();

		Cursor cursor = database.query("payments", allColumns, SQLsubstitute,
				null, null, null, orderBy);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String, String> record = cursorToMap(cursor);
			recordList.add(record);
			cursor.moveToNext();
		}
		cursor.close();

		return recordList;
	}
	

	/**
	 * The raw SQL must select all seventeen columns in allColumns order, because cursorToMap reads
	 * them by position.
	 */
	public ArrayList<HashMap<String, String>> getRecordListSQLRaw(
			String SQLsubstitute) {
		
		ArrayList<HashMap<String, String>> recordList = new ArrayList<HashMap<String, String>>();

		Cursor cursor = database.rawQuery(SQLsubstitute, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String, String> record = cursorToMap(cursor);
			recordList.add(record);
			cursor.moveToNext();
		}
		cursor.close();

		return recordList;
	}
	/**
	 * SUM yields one row, so total comes from that row. The company clause is appended after
	 * ORDER_NUMBER=? by getTheData.
	 */
	public double getOrderPayment(String orderNumber) {
		Cursor cursor ;
		
		String raw_sql = "SELECT SUM(PAYMENT_AMOUNT) FROM payments "+
		"WHERE "+"ORDER_NUMBER=? ";

		double total = 0;
																		
		cursor = getTheData(raw_sql, new String[] { orderNumber });
		cursor.moveToFirst();

		if (!cursor.isAfterLast()) {
			total = cursor.getDouble(0);

		}

		cursor.close();
		
		return total;
	}
		

	
	
	@SuppressWarnings("unused")
	public Payment getRecordSQLRaw(int position, String SQLsubstitute) {
		ArrayList<HashMap<String, String>> recordList = new ArrayList<HashMap<String, String>>();

		// The raw SQL must select columns in allColumns order for cursorToPayment to map them.
		Cursor cursor = database.rawQuery(SQLsubstitute, null);
	
		cursor.moveToPosition(position);
		Payment payment = cursorToPayment(cursor);
		
		cursor.close();

		return payment;
	}

	/**
	 * Sums payments in the half-open range from start_date (inclusive) to end_date (exclusive).
	 * The caller's condition is parenthesized so an OR inside it cannot escape the AND with the
	 * date terms.
	 */
	public String getTheSumA(Date start_date, Date end_date, String condition) {
		Cursor cursor;

		String sqll_cond = "PAYMENT_DATE<'" + Utils.simpleDateFormat.format(end_date)
				+ "'" + " AND PAYMENT_DATE>='"
				+ Utils.simpleDateFormat.format(start_date) + "'";

		String raw_sql = "SELECT SUM(PAYMENT_AMOUNT) FROM payments WHERE ("
				+ condition + ") AND " + sqll_cond;

		double total = 0;

		cursor = getTheData(raw_sql);
		cursor.moveToFirst();

		if (!cursor.isAfterLast()) {
			total = cursor.getDouble(0);

		}
		
		cursor.close();

		return NumberUtils.showMoney(total);

	}

	/**
	 * Both bounds are inclusive and compared as text, unlike the half-open ranges used by the
	 * sums.
	 */
	public ArrayList<HashMap<String, String>> getRecordList(String start_date,
			String end_date) {

		String SQLsubstitute = "PAYMENT_DATE>=? AND PAYMENT_DATE<=?";
		
		SQLsubstitute = cmpSql(SQLsubstitute);
		
		ArrayList<HashMap<String, String>> recordList = new ArrayList<HashMap<String, String>>();

		Cursor cursor = database.query("payments", allColumns, SQLsubstitute,
				new String[] { start_date, end_date }, null, null, "PAYMENT_DATE");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String, String> record = cursorToMap(cursor);
			recordList.add(record);
			cursor.moveToNext();
		}
		cursor.close();

		return recordList;		
		
	}
	
	
	/**
	 * Runs caller SQL whose first column is the total, formatted with showMoneyA rather than the
	 * showMoney used by the other sums.
	 */
	public String getTheSumA(String raw_sql) {
		
		
		Cursor cursor;

		double total = 0;
																		
		cursor = getTheData(raw_sql);
		cursor.moveToFirst();

		if (!cursor.isAfterLast()) {
			total = cursor.getDouble(0);

		}

		cursor.close();
		
		return NumberUtils.showMoneyA(total);
		
	}
	
	/**
	 * Each category is bound to PAYMENT_METHOD=?, and only rows with STATUS 'Deposited' in
	 * [start_date, end_date) count.
	 */
	public Vector<String> getTheSumByCategory(Date start_date,Date end_date,
			Vector<String> categories) {
		
		Vector<String> result = new Vector<String>();
		String sqll_cond;
		
		for (String category : categories) {
			Cursor cursor;

			// The result gets one entry per element of categories (payment methods), in the same order.
			sqll_cond = "PAYMENT_METHOD=? AND STATUS='Deposited'"+ " AND PAYMENT_DATE<'" + Utils.simpleDateFormat.format(end_date)
			+ "'" + " AND PAYMENT_DATE>='"
			+ Utils.simpleDateFormat.format(start_date) + "'";
			sqll_cond = cmpSql(sqll_cond);

			String raw_sql = "SELECT SUM(PAYMENT_AMOUNT) FROM payments WHERE " + sqll_cond;

			
			double total = 0;
											
														
			cursor = getTheData(raw_sql, new String[] { category });
			cursor.moveToFirst();

			if (!cursor.isAfterLast()) {
				total = cursor.getDouble(0);

			}

			cursor.close();
			result.add(NumberUtils.showMoney(total));
		
		}		
		
		return result;
	}

	/**
	 * Returns twelve monthly totals of Deposited payments, oldest first, ending with max_date's
	 * month. For a max_date in mid-March: subtract one year, set day 1, and add one month to reach
	 * April 1 of the previous year. The loop then covers April through March, each window running
	 * from the 1st up to the next 1st. A null max_date uses the current time.
	 */
	public Vector<String> getPaymentByMonth(Date max_date) {
		
		Vector<String> result = new Vector<String>();
		
		
		String sqll_cond;
		
		Calendar cal = Calendar.getInstance(Locale.US);
		if (max_date != null) {
			cal.setTime(max_date);
		}
		cal.add(Calendar.YEAR, -1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
					
		cal.add(Calendar.MONTH, 1);
										
		for (int i=0; i< 12; i++) {
			
		
			Cursor cursor;

			Date start_date = cal.getTime();
			// Advancing cal here makes this window's end the next window's start, so months
			// neither overlap nor leave gaps.
			cal.add(Calendar.MONTH, 1);
			Date end_date = cal.getTime();
					
			
			sqll_cond = "STATUS='Deposited'"+ " AND PAYMENT_DATE<'" + Utils.simpleDateFormat.format(end_date)
			+ "'" + " AND PAYMENT_DATE>='"
			+ Utils.simpleDateFormat.format(start_date) + "'";
			sqll_cond = cmpSql(sqll_cond);

			String raw_sql = "SELECT SUM(PAYMENT_AMOUNT) FROM payments WHERE " + sqll_cond;

			
			double total = 0;
											
														
			cursor = getTheData(raw_sql);
			cursor.moveToFirst();

			if (!cursor.isAfterLast()) {
				total = cursor.getDouble(0);

			}

			cursor.close();
			result.add(NumberUtils.showMoney(total));
		
		}		
		
		return result;
	}

	
	
	@SuppressWarnings("unused")
	public String getTheSum(Date start_date, Date end_date, String condition) {
		Cursor cursor;
		ArrayList<HashMap<String, String>> recordList = new ArrayList<HashMap<String, String>>();

		String sqll_cond = "PAYMENT_DATE<'" + Utils.simpleDateFormat.format(end_date)
				+ "'" + " AND PAYMENT_DATE>='"
				+ Utils.simpleDateFormat.format(start_date) + "'";
		sqll_cond = cmpSql(sqll_cond);
		
		String raw_sql = "SELECT SUM(PAYMENT_AMOUNT) FROM payments WHERE "
				+ sqll_cond;

		double total = 0;

		cursor = getTheData(raw_sql);
		cursor.moveToFirst();

		if (!cursor.isAfterLast()) {
			total = cursor.getDouble(0);

		}

		cursor.close();

		return NumberUtils.showMoney(total);
	}

	/**
	 * Returns the row at the zero-based position in date order. A position past the last row
	 * leaves the cursor after last and yields an empty map.
	 */
	public HashMap<String, String> getRecordAtTypeSQL(int position,
			String SQLsubstitute) {

		HashMap<String, String> payment = new HashMap<String, String>();

		Cursor cursor = database.query("payments", allColumns, SQLsubstitute,
				null, null, null, "PAYMENT_DATE");

		cursor.moveToPosition(position);

		if (!cursor.isAfterLast()) {
			payment = cursorToMap(cursor);

		}

		cursor.close();

		return payment;
	}

	public Payment getPaymentAtTypeSQL(int position, String SQLsubstitute) {
		return mapToPayment(getRecordAtTypeSQL(position, SQLsubstitute));
	}

	
	
	
	/**
	 * Same lookup as getRecordAtTypeSQL: a zero-based position in date order, with an empty map
	 * when past the end.
	 */
	public HashMap<String, String> getRecordAt(int position,
			String SQLsubstitute) {

		HashMap<String, String> payment = new HashMap<String, String>();

		Cursor cursor = database.query("payments", allColumns, SQLsubstitute,
				null, null, null, "PAYMENT_DATE");

		cursor.moveToPosition(position);

		if (!cursor.isAfterLast()) {
			payment = cursorToMap(cursor);

		}

		cursor.close();

		return payment;
	}

	public Payment getPaymentAt(int position, String SQLsubstitute) {
		return mapToPayment(getRecordAt(position, SQLsubstitute));
	}


	/**
	 * Inverse of cursorToMap. The ID entry must hold a parsable number for Long.valueOf, and a
	 * missing or unparsable date becomes the current time.
	 */
	public static Payment mapToPayment(HashMap<String, String> map) {

		Payment payment = new Payment();

		payment.setId(Long.valueOf(map.get("ID")));
		payment.setPaymentId(map.get("PAYMENT_ID"));
		payment.setOrderId(map.get("ORDER_NUMBER"));
		payment.setCustomer(map.get("CUSTOMER"));

		String dateString = map.get("PAYMENT_DATE");
		SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;

		Date date = new Date();

		try {
			date = simpleDateFormat.parse(dateString);
		} catch (Exception e) {
		}

		payment.setPaymentDate(date);

		payment.setPaymentMethod(map.get("PAYMENT_METHOD"));
		// The amount is set from the already formatted string in the map.
		payment.setPaymentAmount(map.get("PAYMENT_AMOUNT"));

		payment.setCardType(map.get("CARD_TYPE"));
		payment.setCardNumber(map.get("CARD_NUMBER"));
		payment.setCardExpiry(map.get("CARD_EXPIRY"));
		payment.setBankName(map.get("BANK_NAME"));
		payment.setCheckNumber(map.get("CHECK_NUMBER"));
		payment.setComment(map.get("COMMENT"));
		payment.setStatus(map.get("STATUS"));
		payment.setAccount(map.get("ACCOUNT"));
		payment.setPaymentType(map.get("PAYMENT_TYPE"));
		payment.setCompanyId(map.get("companyName"));

		return payment;
	}


	@Override
	public HashMap<String, String> getRecordWithId(String ID) {
		String where = "ID=?";
		Cursor cursor = database.query("payments", allColumns, where,
				new String[] { ID }, null, null, "PAYMENT_DATE");

		cursor.moveToFirst();
		HashMap<String, String> payment = new HashMap<String, String>();

		if (!cursor.isAfterLast()) {
			payment = cursorToMap(cursor);

		}

		cursor.close();
		return payment;
	}


	/**
	 * Returns null when no row matches, whereas getPayment returns an empty Payment in that case.
	 */
	public Payment getPaymetWithId(String ID) {
		
		String sql = "ID=?";
		
		Cursor cursor = database.query("payments", allColumns, sql,
				new String[] { ID }, null, null, null);

		cursor.moveToFirst();

		Payment orderPayment = null;
		
		if (!cursor.isAfterLast()) {
			orderPayment = cursorToPayment(cursor);

		}
		
		cursor.close();
		return orderPayment;

	}


	/**
	 * No order is given, so when an order has several payments, which one is returned is left to
	 * SQLite.
	 */
	public Payment getPaymetWithOrderId(String Order_id) {
		
		String sql = "ORDER_NUMBER=?";
		
		sql = cmpSql(sql);
		
		Cursor cursor = database.query("payments", allColumns, sql,
				new String[] { Order_id }, null, null, null);

		cursor.moveToFirst();

		Payment orderPayment = null;
		
		if (!cursor.isAfterLast()) {
			orderPayment = cursorToPayment(cursor);

		}
		
		cursor.close();
		return orderPayment;

	}

public Payment getPayment(String pID) {
		
		String sql = "ID=?";
		Cursor cursor = database.query("payments", allColumns, sql,
				new String[] { pID }, null, null, "PAYMENT_DATE");

		cursor.moveToFirst();

		Payment payment = cursorToPayment(cursor);
		cursor.close();
		return payment;

	}
	
/**
 * Builds a map with only an amount and an account for each payment of the order. Amounts are made
 * positive with Math.abs before formatting, so a stored -25 and a stored 25 both show as 25.
 */
public ArrayList<HashMap<String, String>> orderPaymentsList(String orderNumber) {
	
	ArrayList<HashMap<String, String>> paymentList = new ArrayList<HashMap<String, String>>();

	String raw_sql = "SELECT PAYMENT_AMOUNT, ACCOUNT FROM payments "+
	"   WHERE "+"ORDER_NUMBER=?   ";
	
	Cursor cursor = getTheData(raw_sql, new String[] { orderNumber });
	
	
	String paytype;
	double payment;
	
	cursor.moveToFirst();
	while (!cursor.isAfterLast()) {
		payment = cursor.getDouble(0);
		payment = Math.abs(payment);
		paytype = cursor.getString(1);
		
		HashMap<String, String> payment_map = new HashMap<String, String>();
		payment_map.put("PAYMENT_AMOUNT", NumberUtils
				.showMoney(payment));

		payment_map.put("ACCOUNT", paytype);
		
		paymentList.add(payment_map);
		
		
		cursor.moveToNext();
	}
	cursor.close();
	
	return paymentList;			

}
	
/**
 * Null or empty order numbers return an empty list without querying.
 */
public ArrayList<HashMap<String, String>> getPaymentOrdList(String ORDER_NUMBER) {
		
		if (ORDER_NUMBER == null || ORDER_NUMBER.length() == 0) {
			return new ArrayList<HashMap<String, String>>();
		}
		
		String SQLsubstitute = "ORDER_NUMBER= ? ";
		SQLsubstitute = cmpSql(SQLsubstitute);
		
		String[] where_ord = { ORDER_NUMBER }; 
		
		ArrayList<HashMap<String, String>> recordList = new ArrayList<HashMap<String, String>>();

		Cursor cursor = database.query("payments", allColumns, SQLsubstitute,
				where_ord, null, null, "PAYMENT_DATE");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String, String> record = cursorToMap(cursor);
			recordList.add(record);
			cursor.moveToNext();
		}
		cursor.close();

		return recordList;
	}

/**
 * Like getRecordListSQL with a fixed date order: the where clause is used as given, with no
 * company condition added.
 */
public ArrayList<HashMap<String, String>> getPaymentList(String SQLsubstitute) {
	
	ArrayList<HashMap<String, String>> recordList = new ArrayList<HashMap<String, String>>();

	Cursor cursor = database.query("payments", allColumns, SQLsubstitute,
			null, null, null, "PAYMENT_DATE");
	cursor.moveToFirst();
	while (!cursor.isAfterLast()) {
		HashMap<String, String> record = cursorToMap(cursor);
		recordList.add(record);
		cursor.moveToNext();
	}
	cursor.close();

	return recordList;
}
	
	
}
