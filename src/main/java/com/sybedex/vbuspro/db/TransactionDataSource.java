/*
 * Stores, edits, deletes and totals rows of the "transactions" table, where each row is one
 * account posting for an order, and turns cursor rows into Transaction objects or string maps.
 * Nearly every query goes through cmpSql, which appends the inherited companyIdClause so that
 * reads and deletes stay within the current company. getTheData, queryWithArgs and
 * recordListWithArgs apply cmpSql again, which leaves already filtered text unchanged. Inserts
 * always store the absolute amount as formatted by NumberUtils, so the direction of a posting is
 * held only in TYPE. Several delete methods first read the order's rows and push reversing amounts
 * to AccountDataSource balances, then remove the rows.
 */
package com.sybedex.vbuspro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

public class TransactionDataSource extends TheDataSource {

    
	/**
	 * Column order here fixes the indexes read by cursorToTransaction, cursorToMap and
	 * cursorToMap1, so reordering these entries, or adding one before "companyName", shifts every
	 * index those methods read.
	 */
	private String[] allColumns = { "ID",
	      "TRANSACTION_NUMBER",
	      "ACCOUNT_NUMBER",
	      "ORDER_NUMBER",
	      "TYPE",
	      "CLASSIFICATION", 
	     "DATE",
	     "AMOUNT",
	     "COMMENT",
	      "companyName"};
	
	
	public TransactionDataSource(Context context){
		super(context);
	}  

	// Appends the company filter, prefixed with the table aliases the query uses.
	@Override
	protected String cmpSql(String sql) {
		// Null input is treated as empty text, so the result is only the company filter; this is
		// how deleteAll limits its delete to the current company.
		String theSql;
		String extra;
		if (sql == null) {
			theSql = "";
		} else {
			theSql = sql;
		}
		extra = companyIdClause;
		
		// Text that already holds the clause is returned unchanged, which makes repeated calls
		// harmless. For instance, getRecordListType filters a statement once and getTheData then
		// passes the same string through here again.
		if (theSql.indexOf(extra)  > -1) {
			return theSql;
		}
		// Alias detection is purely textual: " t." or " t " anywhere in the text, including inside
		// literals, switches the filter to a t.-prefixed form, and " a." or " a " adds an
		// a.-prefixed copy joined by AND. Example: "SELECT t.*, a.NAME FROM account a,
		// transactions t WHERE ..." gets "t.<clause> AND a.<clause>" appended.
		if (theSql.indexOf(" t.") > -1 || theSql.indexOf(" t ") > -1) {
			extra = "t." + extra ;
		}
		if (theSql.indexOf(" a.") > -1 || theSql.indexOf(" a ") > -1) {
			if (extra.length() > 0) {
				extra = extra + " AND a." + companyIdClause;
			} else {
				extra = "a." + companyIdClause;
			}
		}
		// For "ORDER_NUMBER=?" the result is "ORDER_NUMBER=? AND  " followed by the clause. The
		// filter always lands at the very end, so callers must add ORDER BY only after calling
		// this.
		if (theSql.length() > 0) {
			theSql = theSql + " AND ";
		}
		return theSql + " " + extra;

	}
  
	/**
	 * Inserts the row dated with the current time; returns null and writes nothing when the amount
	 * is zero.
	 */
	public Transaction createTransaction(String accountNumber,  String orderNumber,
			 double amountD, String type , String classification, String comment) {
		
		return createTransaction( accountNumber,  orderNumber,
				 amountD,  type ,  classification,  comment, null);

	}
	/**
	 * Copies account, amount and type from trn but takes the order number, classification and
	 * comment from the arguments. trn's date and company are not reused, so the new row is dated
	 * now and belongs to the current company.
	 */
	public Transaction createRecord(String orderNumber,  String classification, String comment, Transaction trn) {
	    return createTransaction(trn.getAccountNumber(), orderNumber, NumberUtils.stringToMoney(trn.getAmount()), trn.getType(), classification, comment, null);
	   
	}
	  // Nets the order's transactions per account and rewrites them when an account occurs more than once.
	  public void cleanTransactionRecord( String orderNumber) {
	      // Worked example: rows A Debit 100, B Credit 100, A Credit 30 leave A as Debit 70 and B
	      // unchanged. A's second appearance sets added, so every row of the order is rewritten.
	      boolean added = false;
	      // The first row returned, in whatever order this unsorted query gives, supplies the
	      // classification, comment and date for every rewritten row.
	      Vector<Transaction> orderRecords = getTransactionsWithOrderId(orderNumber);
	      Vector<String> accounts = new  Vector<String>();
	      Vector<String> types = new  Vector<String>();
	      Vector<String> amounts = new  Vector<String>();
	      Date date = new Date();

	      HashMap<String, Vector<String>> map = new  HashMap<String, Vector<String>>();
	      String classification = "", comment = "";
	      int cnt = 0;
	      for(Transaction trn: orderRecords ) {
	          if (cnt == 0) {
	              classification = trn.getClassification();
	              comment = trn.getComment();
	              date = trn.getDate();
	              cnt++;
	          }
	        String in_acc = trn.getAccountNumber();
	        String in_type = trn.getType();
	        String in_amount = trn.getAmount();
	        // A repeated account is netted against its running entry in map; accounts records
	        // which accounts currently have an entry there.
	        if (accounts.contains(in_acc)) {
	            
	              Vector<String> oldTra =  map.get(in_acc );
	              String oldType = oldTra.get(0);
	              String oldAmount = oldTra.get(1);
	              // Same type: the amounts add as money strings, e.g. Debit 40 plus Debit 25 gives
	              // Debit 65.
	              if (in_type.equals(oldType)) {
	                String newAmount = NumberUtils.addMoney(in_amount,  oldAmount);
	                  Vector<String> newTra = new Vector<String>();
	                  newTra.add(in_type);
	                  newTra.add(newAmount);
	                  map.put(in_acc, newTra);
	                
	              } else {
	                  double dOldAmount = NumberUtils.stringToMoney(oldAmount);
	                  double dNewAmount = NumberUtils.stringToMoney(in_amount);
	                  // Opposite types of equal size cancel out. The account is dropped from both
	                  // collections, so it gets no rewritten row, and a later row for it starts a
	                  // fresh entry.
	                  if (dOldAmount == dNewAmount) {
	                      map.remove(in_acc );
	                      accounts.remove(in_acc);
	                      
	                  } else {
	                      Vector<String> newTra = new Vector<String>();
	                      // Otherwise the larger side keeps its type and the difference becomes
	                      // the amount, e.g. an old Debit 100 against a new Credit 30 yields Debit
	                      // 70.
	                      if (dOldAmount > dNewAmount) {
	                          newTra.add(oldType);
	                          newTra.add(NumberUtils.showMoney( dOldAmount - dNewAmount));
	                      } else if (dOldAmount < dNewAmount) {
	                          newTra.add(in_type);
	                          newTra.add(NumberUtils.showMoney( dNewAmount - dOldAmount));
	                     }
	                      
	                      map.put(in_acc, newTra);
	                  } 
	              }
	              added = true;
	        } else {
	            accounts.add(in_acc);
	            types.add(in_type);
	            amounts.add(in_amount);
	            Vector<String> tra = new Vector<String>();
	            tra.add(in_type);
	            tra.add(in_amount);
	            map.put(in_acc,  tra);
	        }
	          
	      }
	      // Rows are rewritten only when some account repeated; otherwise they are left as they
	      // are. The delete comes first and covers every row of the order in the current company.
	      // Then one row per remaining account is inserted, each with a new ID and transaction
	      // number, in HashMap key order.
	      if (added) {
	          deleteOrderTransaction(orderNumber);
	          Set<String> accs = map.keySet();
	          String newAccName;
	          for(String accnum: accs) {
	              newAccName = accnum;
	              Vector<String> tra = map.get(accnum);
	              String type = tra.get(0);
	              double amount = NumberUtils.stringToMoney(tra.get(1));
	              createTransaction(newAccName, orderNumber, amount, type, classification, comment, date);
	          }
	      }
	    }
	  
	/**
	 * Inserts the fields of trn as a new row with a fresh ID and transaction number. trn's ID,
	 * transaction number and company are not copied; the row gets the inherited companyId.
	 */
	public Transaction createTransaction(Transaction trn) {
		
		return createTransaction( trn.getAccountNumber(),  trn.getOrderNumber(),
				 NumberUtils.stringToMoney(trn.getAmount()),  trn.getType() , 
				 trn.getClassification(),  trn.getComment(), trn.getDate());

	}
	/**
	 * Overwrites the row that has record's ID with every field from setContentValues, then reads
	 * it back. Returns null if no row has that ID; there is no company filter here.
	 */
	public Transaction updateRecord(Transaction record) {
		ContentValues transactionValues = setContentValues(record);

		String whereClause = "ID=" + record.getId();

		database.update("transactions", transactionValues,
				whereClause, null);
		Cursor cursor = database.query("transactions",
				allColumns, whereClause, null, null, null, null);

		cursor.moveToFirst();
		Transaction newTran = null;
		if (!cursor.isAfterLast()) {
			newTran = cursorToTransaction(cursor);
		}
		cursor.close();
		return newTran;

	}
  
	/**
	 * Core insert used by the other create paths. A null date means now, and a zero amount returns
	 * null before anything is written. The stored amount is the absolute value shown by
	 * NumberUtils.showMoney, so -25 and 25 store the same text and the caller's type carries the
	 * direction. The row is stamped with the inherited companyId and re-read by the ID that insert
	 * returned.
	 */
	public Transaction createTransaction(String accountNumber,  String orderNumber,
			 double amountD, String type , String classification, String comment, Date date) {
		Date tranDate;
		if (date == null) {
			tranDate = new Date();
			
		} else {
			tranDate = date;
		}
		
	    if (amountD == 0)  {
			return null;
		}
		double absAmount = Math.abs(amountD);
		
		String amount = NumberUtils.showMoney(absAmount);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		
		String stringDate = sdf.format(tranDate);
		
		ContentValues values = new ContentValues();
		values.put("ACCOUNT_NUMBER", accountNumber);
		values.put("ORDER_NUMBER", orderNumber);
		// The transaction number is derived from MAX(ID) before this insert happens, so it is
		// computed ahead of the new row's ID rather than read from it.
		values.put("TRANSACTION_NUMBER", generateTransactionNumber());
		values.put("DATE", stringDate);
		values.put("TYPE", type);
		values.put("CLASSIFICATION", classification);
		values.put("AMOUNT", amount);
		values.put("COMMENT", comment);
		values.put("companyName", companyId);
		
		long insertId = database.insert("transactions", null,
				values);
		Cursor cursor = database.query("transactions",
				allColumns, "ID = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		Transaction newTran = cursorToTransaction(cursor);
		cursor.close();
		return newTran;
	}


 
	/**
	 * Reads the first row matching account, order and company before updating, so the returned
	 * Transaction carries the old amount. A zero amount returns null after that read without
	 * writing anything. The update sets the absolute, formatted amount on every matching row.
	 */
	public Transaction updateTransactionOld(String accountNumber,  String orderNumber,
			 double amountD) {
		
		Transaction newTran  = null;
		String whereClause = "ACCOUNT_NUMBER=? AND ORDER_NUMBER=? " ;
		String[] whereArgs = {accountNumber, orderNumber};
		whereClause = cmpSql(whereClause);
		
		Cursor cursor = database.query("transactions",  allColumns,
				whereClause, whereArgs, null, null, null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			newTran = cursorToTransaction(cursor);
			break;
		}
		if (amountD == 0)  {
			cursor.close();
			return null;
		}
		double absAmount = Math.abs(amountD);
		
		String amount = NumberUtils.showMoney(absAmount);
		
		ContentValues values = new ContentValues();
		values.put("ACCOUNT_NUMBER", accountNumber);
		values.put("ORDER_NUMBER", orderNumber);
		amount = NumberUtils.formatMoney(amount);
		values.put("AMOUNT", amount);
		values.put("companyName", companyId);
		
		database.update("transactions", values, whereClause, whereArgs);
		
		cursor.close();
		
		return newTran ;
		
	}

	/**
	 * Same update as updateTransactionOld, but it checks for zero first, so no query runs for a
	 * zero amount. The first match is read before the update, so the returned object holds the
	 * values from before the change. It is null when nothing matched, and the update then touches
	 * no rows.
	 */
	public Transaction updateTransaction(String accountNumber,  String orderNumber, double amountD) {
		
		Transaction newTran  = null;
		String whereClause = "ACCOUNT_NUMBER=? AND ORDER_NUMBER=? " ;
		String[] whereArgs = {accountNumber, orderNumber};
		whereClause = cmpSql(whereClause);
		
		if (amountD == 0)  {
			return null;
		}
		double absAmount = Math.abs(amountD);
		
		String amount = NumberUtils.showMoney(absAmount);
		
		ContentValues values = new ContentValues();
		values.put("ACCOUNT_NUMBER", accountNumber);
		values.put("ORDER_NUMBER", orderNumber);
		amount = NumberUtils.formatMoney(amount);
		values.put("AMOUNT", amount);
		values.put("companyName", companyId);
		Cursor	cursor = database.query("transactions",
				allColumns, whereClause, whereArgs,
				null, null, null);
		cursor.moveToFirst();
		if (!(cursor.isAfterLast())) {
			newTran = cursorToTransaction(cursor);
		}
		cursor.close();
		
		long updateId = database.update("transactions", values, whereClause, whereArgs);
		
		return newTran ;
		
	}

	/**
	 * With a non-empty accountNumber, every row of the order posted to that account is moved to
	 * aAccountNumber and given the new absolute amount; type and classification are ignored. With
	 * a null or empty accountNumber, a new row is inserted for aAccountNumber with type,
	 * classification and an empty comment. A zero amount returns null in both cases.
	 */
	public Transaction updateTransaction(String accountNumber, String orderNumber,  double amountD,
										 String aAccountNumber, String type , String classification) {
		
		String whereClause = "ORDER_NUMBER=? ";
		String[] whereArgs = {orderNumber};

		if (accountNumber != null && accountNumber.length() > 0) { 
			whereClause = whereClause + " AND ACCOUNT_NUMBER=? ";
			// The argument order must follow the placeholders: ORDER_NUMBER first, then
			// ACCOUNT_NUMBER.
			whereArgs = new String[] {orderNumber, accountNumber};
		}
		
		Transaction newTran  = null;
		
		if (amountD == 0)  {
			return null;
		}
		double absAmount = Math.abs(amountD);
		
		if (accountNumber != null && accountNumber.length() > 0) { 
			// The company filter is added only on the update path; the insert path gets its
			// company through createTransaction's companyId.
			whereClause = cmpSql(whereClause);

			String amount = NumberUtils.showMoney(absAmount);

			ContentValues values = new ContentValues();
			values.put("ACCOUNT_NUMBER", aAccountNumber);
			values.put("ORDER_NUMBER", orderNumber);
			amount = NumberUtils.formatMoney(amount);
			values.put("AMOUNT", amount);
			values.put("companyName", companyId);
			Cursor cursor = database.query("transactions",
					allColumns, whereClause, whereArgs,
					null, null, null);
			cursor.moveToFirst();
			// The row is read before the update, so the returned Transaction shows the old account
			// and amount.
			if (!(cursor.isAfterLast())) {
				newTran = cursorToTransaction(cursor);
			}
			cursor.close();

			long updateId = database.update("transactions", values, whereClause, whereArgs);
		 
		 	return newTran ;
		} else {
			return createTransaction(aAccountNumber, orderNumber, absAmount , type , classification,  "");
		}
		
 	}

	/**
	 * Maps every field, including ID, for a full-row update. DATE is left out when the date is
	 * null, so an update keeps the stored date instead of writing null. AMOUNT is stored as the
	 * string trn already holds, without reformatting.
	 */
	ContentValues setContentValues(Transaction trn) {
		ContentValues values = new ContentValues();
		values.put("ID", trn.getId());
		values.put("ACCOUNT_NUMBER", trn.getAccountNumber());
		values.put("ORDER_NUMBER", trn.getOrderNumber());
		values.put("TRANSACTION_NUMBER", trn.getTransactionNumber());
		Date date = trn.getDate();
		if (date != null) {
			String  stringDate = Utils.simpleDateFormat.format(date);
			values.put("DATE", stringDate);
		}
		values.put("TYPE", trn.getType());
		values.put("CLASSIFICATION", trn.getClassification());
		values.put("AMOUNT", trn.getAmount());
		values.put("COMMENT", trn.getComment());
		values.put("companyName", trn.getCompanyId());
		return values;
	}
	
	
	/**
	 * Builds "GL" plus MAX(ID)+1 padded by NumberUtils.paddedLString to 8 with "0"; with MAX(ID)
	 * 41 the padded text is built from "42". MAX covers all companies because no company filter is
	 * applied. Any exception is printed and "1" is returned.
	 */
	public String generateTransactionNumber() {
	  
	  String transactionNumber = "1";
 
	    try {
	      
	    Cursor cursor =  database.rawQuery("SELECT MAX(ID) FROM transactions", null);
	    cursor.moveToFirst(); 
	    int maxcount = 0;
	    if(!(cursor.isAfterLast())){
	      maxcount = cursor.getInt(0);
	    }
	    maxcount++;
	    Integer iID = new Integer(maxcount);
	    
	    transactionNumber = "GL" + NumberUtils.paddedLString(iID.toString(), 8, "0");
 	    
	    } catch (Exception e) { e.printStackTrace();}
	  
	    return transactionNumber;

	}
	
/**
 * Same insert as the seven-argument createTransaction, except that the row is stamped with
 * company_id instead of the inherited companyId and the amount also passes through
 * NumberUtils.formatMoney.
 */
public Transaction createTransaction(String accountNumber, String company_id, String orderNumber ,
	 double amountD, String type , String classification, String comment, Date date) {
		Date tranDate;
		if (date == null) {
			tranDate = new Date();
			
		} else {
			tranDate = date;
		}
		
	    if(amountD == 0)  {
			return null;
		}
		double absAmount = Math.abs(amountD);
		
		String amount = NumberUtils.showMoney(absAmount);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		
		String stringDate = sdf.format(tranDate);
		
		ContentValues values = new ContentValues();
		values.put("ACCOUNT_NUMBER", accountNumber);
		values.put("ORDER_NUMBER", orderNumber);
		values.put("TRANSACTION_NUMBER", generateTransactionNumber());
		values.put("DATE", stringDate);
		values.put("TYPE", type);
		values.put("CLASSIFICATION", classification);
		amount = NumberUtils.formatMoney(amount);
		values.put("AMOUNT", amount);
		values.put("COMMENT", comment);
		values.put("companyName", company_id);
		
		long insertId = database.insert("transactions", null,
				values);
		Cursor cursor = database.query("transactions",
				allColumns, "ID = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		Transaction newTran = cursorToTransaction(cursor);
		cursor.close();
		return newTran;
	}

/**
 * Sums AMOUNT for rows that match the caller's classification SQL fragment and whose DATE text is
 * after startDate and up to endDate inclusive. The fragment is wrapped in parentheses so an OR
 * inside it cannot escape the date and company conditions. Dates are compared as strings in
 * Utils.simpleDateFormat form, and the sum is returned through showMoney.
 */
public String getTheSumA(Date startDate,  Date endDate, String sqlClassifications) {
	double sum = 0;

	SimpleDateFormat sdf = Utils.simpleDateFormat;
	String dateStartS = sdf.format(startDate);

	String dateEndS = sdf.format(endDate);
	
	String sql = 	"SELECT SUM(AMOUNT) FROM transactions WHERE " 
			+  cmpSql("(" + sqlClassifications + ") AND DATE<='" + dateEndS + 
					"' AND DATE>'" + dateStartS + "'" );
	Cursor cursor  = null;
	cursor = getTheData(sql);
	cursor.moveToFirst();
	if (!cursor.isAfterLast()) {
		sum  = cursor.getDouble(0);
	 
	}
	cursor.close();
	return NumberUtils.showMoney(sum);
}

/**
 * Same sum as getTheSumA with no date range: both fragments are wrapped in parentheses and joined
 * with AND before the company filter is added.
 */
public String getTheSumB(String sqlClassifications, String sqlAccounts) {
	double sum = 0;

	String sql = 	"SELECT SUM(AMOUNT) FROM transactions WHERE " 
			+  cmpSql("(" + sqlClassifications + ") AND ( " + sqlAccounts + ")" );
	Cursor cursor  = null;
	cursor = getTheData(sql);
	cursor.moveToFirst();
	if (!cursor.isAfterLast()) {
		sum  = cursor.getDouble(0);
	 
	}
	cursor.close();
	return NumberUtils.showMoney(sum);
}


/**
 * Returns one map per bucket for Sale Payment rows of type Debit: the label under "attribute", the
 * showMoney total under "TOTAL_PRICE" and the row count under "COUNT". Buckets start from
 * viewDate, or from now when it is null. The first switch picks the start, the count and the label
 * format, and the loop advances by the matching step.
 */
public ArrayList<HashMap<String, String>>  getSalePaymentsByMonth(Date viewDate, int displayPeriod) {
	ArrayList<HashMap<String, String>> map = new ArrayList<HashMap<String, String>>();
	int  max = displayPeriod;

	SimpleDateFormat sdf = Utils.simpleDateFormat;
	SimpleDateFormat sdfeday = new SimpleDateFormat("MMM");	
	
	 Calendar cal = Calendar.getInstance(Locale.US);
	 if(viewDate != null) {
		 cal.setTime(viewDate);  
	 }
	
	SimpleDateFormat sdfd;
	switch (displayPeriod) {
	// Case 3 gives seven one-day buckets from the Sunday of viewDate's week, labelled by weekday
	// name. Case 2 gives one bucket per day of viewDate's month from day 1, labelled "dd";
	// getActualMaximum is read before moving to day 1, but both are in the same month, so a 30-day
	// month gives 30 buckets. Case 15 gives four three-month buckets from the first day of the
	// year, and the default gives twelve monthly buckets from the same start.
	case 3:
		sdfd = new SimpleDateFormat("E");
		cal.set( Calendar.DAY_OF_WEEK, Calendar.SUNDAY );
		max = 7;
	break;
	case 2:
		max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		sdfd = new SimpleDateFormat("dd");
		cal.set( Calendar.DAY_OF_MONTH, 1 );
		break; 
	case 15:
		sdfd = new SimpleDateFormat("MMM");
		cal.set( Calendar.DAY_OF_YEAR, 1 );
		max = 4;
	break;
	default:
		sdfd = new SimpleDateFormat("MMM");
		cal.set( Calendar.DAY_OF_YEAR, 1 );
		max = 12;
	break;	

	}

	for (int i=0; i < max; i++) {
	Date dateStart = cal.getTime();
	
	switch (displayPeriod) {
	case 2:
		cal.add(Calendar.DAY_OF_MONTH, 1);
		break;
	case 3:  
		cal.add(Calendar.DAY_OF_MONTH, 1);
		break;
	case 15:
		cal.add(Calendar.MONTH, 3);
		break;
	default:
		cal.add(Calendar.MONTH, 1);
	break;	
		
	}
	 
	Date dateEnd = cal.getTime();

	String dateStartS = sdf.format(dateStart);

	String dateEndS = sdf.format(dateEnd);
	
	// Each bucket includes its start and excludes its end, so adjoining buckets never share a row.
	// This SQL has no alias, so getTheData's cmpSql adds the company filter by a plain append.
	String sql = 	"SELECT SUM(AMOUNT), COUNT(AMOUNT) FROM transactions WHERE " +
					"(CLASSIFICATION IN ('Sale Payment') AND TYPE='Debit') AND (DATE<'" + dateEndS + 
							"' AND DATE>='" + dateStartS + "')";
	Cursor cursor  = null;
	
	cursor = getTheData(sql);
	cursor.moveToFirst();
	String total  = "0.00";
	String cnt = "0";
	while (!cursor.isAfterLast()) {

		total = cursor.getString(0); 
		cnt = cursor.getString(1); 
		break;
	 
	}
	// SUM yields NULL when no row matches, so an empty bucket reports "0" before showMoney formats
	// it.
	if (total == null || total.length() == 0) {
		total = "0";
	}
	cursor.close();
	HashMap<String, String> map1  = new HashMap<String, String> ();
	String monthName =sdfd.format(dateStart);	
	map1.put("attribute",monthName);
	map1.put("TOTAL_PRICE", NumberUtils.showMoney(total));	
	map1.put("COUNT", cnt);	
	
	map.add(map1);
 	}
	
	return map;
}


/**
 * Mirror of getSalePaymentsByMonth over Purchase Payment rows of type Credit, with the same bucket
 * setup, boundaries and map keys.
 */
public ArrayList<HashMap<String, String>>  getPurchasePaymentsByMonth(Date viewDate, int displayPeriod) {
	ArrayList<HashMap<String, String>> map = new ArrayList<HashMap<String, String>>();
	int  max = displayPeriod;

	SimpleDateFormat sdf = Utils.simpleDateFormat;
	SimpleDateFormat sdfeday = new SimpleDateFormat("MMM");	
	
	 Calendar cal = Calendar.getInstance(Locale.US);
	 if(viewDate != null) {
		 cal.setTime(viewDate);  
	 }
	
	SimpleDateFormat sdfd;
	switch (displayPeriod) {
	case 3:
		sdfd = new SimpleDateFormat("E");
		cal.set( Calendar.DAY_OF_WEEK, Calendar.SUNDAY );
		max = 7;
	break;
	case 2:
		max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		sdfd = new SimpleDateFormat("dd");
		cal.set( Calendar.DAY_OF_MONTH, 1 );
		break; 
	case 15:
		sdfd = new SimpleDateFormat("MMM");
		cal.set( Calendar.DAY_OF_YEAR, 1 );
		max = 4;
	break;
	default:
		sdfd = new SimpleDateFormat("MMM");
		cal.set( Calendar.DAY_OF_YEAR, 1 );
		max = 12;
	break;	

	}

	for (int i=0; i < max; i++) {
	Date dateStart = cal.getTime();
	
	switch (displayPeriod) {
	case 2:
		cal.add(Calendar.DAY_OF_MONTH, 1);
		break;
	case 3:  
		cal.add(Calendar.DAY_OF_MONTH, 1);
		break;
	case 15:
		cal.add(Calendar.MONTH, 3);
		break;
	default:
		cal.add(Calendar.MONTH, 1);
	break;	
		
	}
	 
	Date dateEnd = cal.getTime();

	String dateStartS = sdf.format(dateStart);

	String dateEndS = sdf.format(dateEnd);
	
	// Start inclusive and end exclusive, as in the sale version; the company filter is appended
	// later by getTheData.
	String sql = 	"SELECT SUM(AMOUNT), COUNT(AMOUNT) FROM transactions WHERE " +
					"(CLASSIFICATION IN ('Purchase Payment') AND TYPE='Credit') AND (DATE<'" + dateEndS + 
							"' AND DATE>='" + dateStartS + "')";
	Cursor cursor  = null;
	
	cursor = getTheData(sql);
	cursor.moveToFirst();
	String total  = "0.00";
	String cnt = "0";
	while (!cursor.isAfterLast()) {

		total = cursor.getString(0); 
		cnt = cursor.getString(1); 
		break;
	 
	}
	if (total == null || total.length() == 0) {
		total = "0";
	}
	cursor.close();
	HashMap<String, String> map1  = new HashMap<String, String> ();
	String monthName =sdfd.format(dateStart);	
	map1.put("attribute",monthName);
	map1.put("TOTAL_PRICE", NumberUtils.showMoney(total));	
	map1.put("COUNT", cnt);	
	
	map.add(map1);
 	}
	
	return map;
}

/**
 * Returns only formatted totals, oldest first, ending with the bucket that contains viewDate; no
 * labels are included, so callers must build matching ones. The sum covers Sale Payment, Other
 * Income and Deposit rows of type Debit, excluding account 6-7000.
 */
public Vector<String>  getIncomeByMonth(Date viewDate, int displayPeriod) {
	Vector<String> map = new Vector<String> ();
	int  max = 12;

	Calendar cal = Calendar.getInstance(Locale.US);
	 if(viewDate != null) {
		 cal.setTime(viewDate);  
	 }

	 // Case 3 starts six days before viewDate and case 2 twenty-nine days before, so the last
	 // daily bucket is viewDate's own day. The default goes back a year, moves to day 1 and then
	 // forward a month: a viewDate in June starts at the previous July, and the twelfth bucket is
	 // June. There is no case 15 here, so that value falls to the monthly default.
	 switch (displayPeriod) {
		case 3:
			max = 7;
			cal.add( Calendar.DAY_OF_MONTH, -(max -1));
		break;
		case 2:
			max = 30;
			cal.add( Calendar.DAY_OF_MONTH, -(max -1));
			break; 
		default:
			max = 12;
			cal.add( Calendar.YEAR, -1);
			cal.set(Calendar.DATE, 1);
			cal.add(Calendar.MONTH, 1);
		break;	

		}
	

	 
	 
	SimpleDateFormat sdf = Utils.simpleDateFormat;
	for (int i=0; i < max; i++) {
	Date dateStart = cal.getTime();
	
	switch (displayPeriod) {
	case 2:
		cal.add(Calendar.DAY_OF_MONTH, 1);
		break;
	case 3:  
		cal.add(Calendar.DAY_OF_MONTH, 1);
		break;
	default:
		cal.add(Calendar.MONTH, 1);
	break;	
		
	}
	 
	Date dateEnd = cal.getTime();

	String dateStartS = sdf.format(dateStart);

	String dateEndS = sdf.format(dateEnd);
	
	// Start inclusive and end exclusive. The account exclusion is appended after the range, and
	// getTheData then appends the company filter.
	String sql = 	"SELECT SUM(AMOUNT) FROM transactions WHERE " +
					"(CLASSIFICATION IN ('Sale Payment', 'Other Income', 'Deposit') AND TYPE='Debit') AND (DATE<'"
							+ dateEndS + "' AND DATE>='" + dateStartS + "')";

	sql = sql + " AND ACCOUNT_NUMBER<>'6-7000'";

	Cursor cursor  = null;
	
	cursor = getTheData(sql);
	cursor.moveToFirst();
	double total  = 0;
	
	while (!cursor.isAfterLast()) {

		total = cursor.getDouble(0); 
		break;
	 
	}
	cursor.close();
	map.add(NumberUtils.showMoney(total));

	
 	}
	
	return map;
}

/**
 * Counterpart of getIncomeByMonth for Purchase Payment and Withdrawal rows of type Credit,
 * excluding account 1-9000. It uses the same windows, with calPeriod holding the step chosen in
 * the switch.
 */
public Vector<String>  getExpensesByMonth(Date viewDate, int displayPeriod) {
	Vector<String> map = new Vector<String> ();
	int  max = 12;

	Calendar cal = Calendar.getInstance(Locale.US);
	 if(viewDate != null) {
		 cal.setTime(viewDate);  
	 }

	 int calPeriod = Calendar.MONTH;
	 switch (displayPeriod) {
		case 3:
			max = 7;
			calPeriod = Calendar.DAY_OF_MONTH;
			cal.add( Calendar.DAY_OF_MONTH, -(max -1));
		break;
		case 2:
			max = 30;
			calPeriod = Calendar.DAY_OF_MONTH;
			cal.add( Calendar.DAY_OF_MONTH, -(max -1));
			break; 
		default:
			max = 12;
			calPeriod = Calendar.MONTH;
			cal.add( Calendar.YEAR, -1);
			cal.set(Calendar.DATE, 1);
			cal.add(Calendar.MONTH, 1);
		break;	

		}
	

	 
	 
	SimpleDateFormat sdf = Utils.simpleDateFormat;
	for (int i=0; i < max; i++) {
	Date dateStart = cal.getTime();
	
	cal.add(calPeriod, 1);
	 
	Date dateEnd = cal.getTime();

	String dateStartS = sdf.format(dateStart);

	String dateEndS = sdf.format(dateEnd);
	
	String sql = 	"SELECT SUM(AMOUNT) FROM transactions WHERE " +
					"(CLASSIFICATION IN ('Purchase Payment', 'Withdrawal') AND TYPE='Credit') AND (DATE<'"
							+ dateEndS + "' AND DATE>='" + dateStartS + "')";

	sql = sql + " AND ACCOUNT_NUMBER<>'1-9000'";

	Cursor cursor  = null;
	
	cursor = getTheData(sql);
	cursor.moveToFirst();
	double total  = 0;
	
	while (!cursor.isAfterLast()) {

		total = cursor.getDouble(0); 
		break;
	 
	}
	cursor.close();
	map.add(NumberUtils.showMoney(total));
 	}
	
	return map;
}


/**
 * sqlWhere must be a complete SELECT whose first column is the value to report, because the date
 * range and the company filter are appended to it. Produces seven maps, Sunday first, each holding
 * the weekday label and the first column's raw text under "TOTAL_PRICE", not formatted by
 * showMoney.
 */
public ArrayList<HashMap<String, String>>  getTransactionsByWeekSQL(String sqlWhere, String field, Date viewDate) {
	ArrayList<HashMap<String, String>> map = new ArrayList<HashMap<String, String>>();

	 Calendar cal = Calendar.getInstance(Locale.US);
	 if(viewDate != null) {
		 cal.setTime(viewDate);  
	 }

	cal.set( Calendar.DAY_OF_WEEK, Calendar.SUNDAY );
	 

	SimpleDateFormat sdf = Utils.simpleDateFormat;
	SimpleDateFormat sdfd =  new SimpleDateFormat("E");

	for (int i=0; i < 7; i++) {
	Date date = cal.getTime();
	
	cal.add(Calendar.DAY_OF_WEEK, 1);
	Date date1 = cal.getTime();
	
	String todayS = sdf.format(date);
	String dayAfterS = sdf.format(date1);
	
	// Each day's window starts after that day's start and runs up to the next day's start
	// inclusive. It applies to the column named by field, compared as formatted strings.
	String sql = cmpSql(sqlWhere + " AND ( " + field + 
					"<='" + dayAfterS + "' AND " + field + ">'" + todayS + "' )" );

	Cursor cursor  = null;
	
	cursor = getTheData(sql);
	cursor.moveToFirst();
	String total  = "0.00";
	
	while (!cursor.isAfterLast()) {

		total = cursor.getString(0); 
		break;
	 
	}
	cursor.close();
	// A null from an empty SUM becomes "0".
	if (total == null || total.length() == 0) {
		total = "0";
	}
	HashMap<String, String> map1  = new HashMap<String, String> ();
	String monthName =sdfd.format(date);	
	map1.put("attribute",monthName);
	map1.put("TOTAL_PRICE", total);	
	map.add(map1);

	
	}

	return map;
}




/**
 * Null or empty arguments return without deleting. Otherwise every row of that order posted to
 * that account in the current company is removed.
 */
public void deleteTransaction(String orderNumber, String accountNumber) {

	if(orderNumber == null ||  accountNumber == null
			  || orderNumber.length() == 0 || accountNumber.length() == 0){
		return;
	}	


	String[] pa  = {orderNumber, accountNumber};
	
	String whereClause = "ORDER_NUMBER= ? AND ACCOUNT_NUMBER= ? " ;
	whereClause = cmpSql(whereClause);

	database.delete("transactions", whereClause, pa);
}

/**
 * Deletes by ID alone, with no company filter.
 */
public void deleteRecord(Transaction record) {
	long transactionId = record.getId();

	database.delete("transactions", "ID='" + transactionId + "'", null);
}

/**
 * Parameterized delete by ID; a null or empty ID does nothing.
 */
public void deleteRecord(String rId) {
	if( rId == null || rId.length() == 0){
		return;
	}	
	database.delete("transactions", "ID=?", new String[] {rId});

}

/**
 * Deletes every row of the order for the inherited companyId; blank order numbers are ignored.
 */
public void deleteOrderTransaction(String orderNumber) {
	
	if( orderNumber == null || orderNumber.trim().length() == 0){
		return;
	}	

	String[] pa = {orderNumber, companyId};
	database.delete("transactions", "ORDER_NUMBER=? AND companyName=?", pa);
	
}
/**
 * Same as the one-argument form, but for an explicitly given company.
 */
public void deleteOrderTransaction(String orderNumber, String  company_id) {
	
	if( orderNumber == null || orderNumber.trim().length() == 0){
		return;
	}	

	String[] pa = {orderNumber, company_id};
	
	database.delete("transactions", "ORDER_NUMBER=? AND companyName=?", pa);
	
}

/**
 * Balances are adjusted before the delete because tranastionAccountList reads the very rows the
 * delete removes. Each amount arrives as an absolute value. When AccountingUtils.isIncrementA
 * returns true for the account's type and the row's TYPE, the amount is negated before
 * AccountDataSource.updateBalance. Rows whose account number finds no account skip the balance
 * step but are still deleted.
 */
public void deleteOrderTransactionAndUpdateAccounts(String orderNumber) {
	
	if( orderNumber == null || orderNumber.trim().length() == 0){
		return;
	}	
	//update account balances.
	
	ArrayList<HashMap<String, String>> list = tranastionAccountList(orderNumber);
	
	if (list.size() > 0) {
		AccountDataSource ds = new AccountDataSource(context);
		ds.open();
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> map = list.get(i);
			String account = map.get("ACCOUNT_NUMBER");
			String amount = map.get("AMOUNT");
			String type = map.get("TYPE");
			Account acc = ds.getAccountByNumber(account);
			if (acc != null) {
				String accType = acc.getType();
				boolean incr = AccountingUtils.isIncrementA(accType, type);
				double amountD = NumberUtils.stringToMoney( amount);
				if(incr) {
					amountD = amountD * -1;
				}
				ds.updateBalance(account, amountD);
			}	
			
		}
	}
	String[] pa = {orderNumber, companyId};
	database.delete("transactions", "ORDER_NUMBER=? AND companyName=?", pa);

}


/**
 * Same as deleteOrderTransactionAndUpdateAccounts, except that balances of accounts whose type is
 * neither Income nor Expense are left unchanged; all of the order's rows are still deleted.
 */
public void deleteOrderTransactionAndUpdateIEAccounts(String orderNumber) {

	if( orderNumber == null || orderNumber.trim().length() == 0){
		return;
	}	
	//update income and expense account balances.

	ArrayList<HashMap<String, String>> list = tranastionAccountList(orderNumber);

	if (list.size() > 0) {
		AccountDataSource ds = new AccountDataSource(context);
		ds.open();
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> map = list.get(i);
			String account = map.get("ACCOUNT_NUMBER");
			String amount = map.get("AMOUNT");
			String type = map.get("TYPE");
			Account acc = ds.getAccountByNumber(account);
			if (acc != null) {
				String accType = acc.getType();
				if ( !accType.equals("Income") && !accType.equals("Expense") ) {
					continue;
				}
				boolean incr = AccountingUtils.isIncrementA(accType, type);
				double amountD = NumberUtils.stringToMoney( amount);
				if(incr) {
					amountD = amountD * -1;
				}
				ds.updateBalance(account, amountD);
			}

		}
	}
	String[] pa = {orderNumber, companyId};
	database.delete("transactions", "ORDER_NUMBER=? AND companyName=?", pa);

}



public void deleteOrderTransactionS(String orderNumber) {
	
	if( orderNumber == null || orderNumber.trim().length() == 0){
		return;
	}
	
	String whereClauseOld = "ORDER_NUMBER='" +
			orderNumber + "'" ;
	String suff = "__";
	String where = "";
	String[] pa;
	// Worked example: "SO-123" becomes the pattern "S__123", where each "_" matches exactly one
	// character. That removes rows for "SI-123" as well as "SO-123" in the current company.
	// SQLite's LIKE ignores ASCII case by default, so "s" values match too. Numbers of three
	// characters or fewer use an exact match.
	if(orderNumber.length() > 3) {
		// matches order numbers with the same first character and the same part after the third
		where = "ORDER_NUMBER  LIKE ?" ; 
		pa = new String[] {orderNumber.substring(0,1) + suff + orderNumber.substring(3)};
		where = cmpSql(where);

	} else {
		where = "ORDER_NUMBER=?" ; 
		pa = new String[] {orderNumber};
		where = cmpSql(where);

	}

	database.delete("transactions", where, pa);
	
}


/**
 * Unlike deleteOrderTransactionS, this matches the order number exactly. Rows are read first,
 * their balances are reversed as in deleteOrderTransactionAndUpdateAccounts, and then the same
 * condition deletes them. Here the amounts come from cursorToMap as formatted strings, without
 * Math.abs.
 */
public void deleteOrderTransactionSAndUpdateAccounts(String orderNumber) {
	
	if( orderNumber == null || orderNumber.trim().length() == 0){
		return;
	}
	String whereClauseOld = "ORDER_NUMBER=?" ;
	String[] pa = {orderNumber};
	// whereClauseOld gets the company filter here. recordListWithArgs's second cmpSql finds the
	// filter already present, so the read and the delete use exactly the same condition.
	whereClauseOld = cmpSql(whereClauseOld);

	ArrayList<HashMap<String, String>> list = recordListWithArgs(
			"SELECT *  FROM transactions   WHERE "  
						+ whereClauseOld, pa);
	if (list.size() > 0) {
		AccountDataSource ds = new AccountDataSource(context);
		ds.open();
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> map = list.get(i);
			String account = map.get("ACCOUNT_NUMBER");
			String amount = map.get("AMOUNT");
			String type = map.get("TYPE");
			Account acc = ds.getAccountByNumber(account);
			if (acc != null) {
				String accType = acc.getType();
				boolean incr = AccountingUtils.isIncrementA(accType, type);
				double amountD = NumberUtils.stringToMoney( amount);
				if(incr) {
					amountD = amountD * -1;
				}
				ds.updateBalance(account, amountD);
			}	
			
		}
	}

	database.delete("transactions", whereClauseOld, pa);
	
}

/**
 * cmpSql turns the empty clause into just the company filter, so only the current company's rows
 * are removed.
 */
public void deleteAll() {
	 
	String whereClause = "" ;
	whereClause = cmpSql(whereClause);

	database.delete("transactions",whereClause , null);
}

/**
 * Looks up a row by ID with no company filter and returns null when no row matches. The id text is
 * placed into the SQL as given.
 */
public Transaction getTransaction(String id) {
	Transaction transaction;
	Cursor cursor = database.query("transactions", allColumns,
			"ID = " + id, null, null, null, "DATE");
	cursor.moveToFirst();
	
	if(!(cursor.isAfterLast())){
       transaction = cursorToTransaction(cursor);
       cursor.moveToNext();
      }else{
     	 transaction = null;
      }

	cursor.close();
 
	return transaction;
}

/**
 * Returns the lowest-ID row for the order and account in the current company, or null for empty
 * input or no match.
 */
public Transaction getTransaction(String  orderNumber, String  accountNumber) {
	Transaction transaction = null;


	if(orderNumber == null || accountNumber == null
			  || orderNumber.length() == 0 || accountNumber.length() == 0){
		return transaction;
	}	


	String[] pa  = {orderNumber, accountNumber};
	
	String whereClause = "ORDER_NUMBER = ? AND ACCOUNT_NUMBER= ? " ;
	
	whereClause = cmpSql(whereClause);

	Cursor cursor = database.query("transactions", allColumns, whereClause, pa, null, null, "ID");
	cursor.moveToFirst();
	
	while(!(cursor.isAfterLast())){
       transaction = cursorToTransaction(cursor);
       break;
      }
	cursor.close();
 
	return transaction;
}


/**
 * Returns all rows of the order in the current company, sorted by DATE text.
 */
public Vector<Transaction> getTransactionByOrderNumber(String orderNumber) {
	String[] pa  = {orderNumber};
	Vector<Transaction> list = new Vector<Transaction>();
	String whereClause = "ORDER_NUMBER= ? " ;

	whereClause = cmpSql(whereClause);

	Cursor cursor = database.query("transactions", allColumns, whereClause, pa, null, null, "DATE");

	cursor.moveToFirst();
	
	while(!(cursor.isAfterLast())){
		Transaction transaction = cursorToTransaction(cursor);
       list.add(transaction);
       cursor.moveToNext();
      }
	cursor.close();
 
	return list;
}

/**
 * Returns every row of every company, ordered by DATE text.
 */
@Override
public List<Transaction> getAllRecords() {
	List<Transaction> transactions = new ArrayList<Transaction>();
	Cursor cursor = database.query("transactions", allColumns, null, null, null, null, "DATE");

	cursor.moveToFirst();
	while(!(cursor.isAfterLast())){
      Transaction tran = cursorToTransaction(cursor);
      transactions.add(tran);
      cursor.moveToNext();
     }
	cursor.close();
	return transactions;
}

/**
 * Returns every company's rows ordered by ORDER_NUMBER. The overload below takes a raw WHERE
 * clause, which also gets no company filter.
 */
public List<Transaction> getAllRecordsTr() {
	List<Transaction> transactions = new ArrayList<Transaction>();
	Cursor cursor = database.query("transactions", allColumns, null, null, null, null, "ORDER_NUMBER");

	cursor.moveToFirst();
	while(!(cursor.isAfterLast())){
      Transaction tran = cursorToTransaction(cursor);
      transactions.add(tran);
      cursor.moveToNext();
     }
	cursor.close();
	return transactions;
}

public List<Transaction> getAllRecordsTr(String where) {
	List<Transaction> transactions = new ArrayList<Transaction>();
	
	Cursor cursor = database.query("transactions", allColumns, where, null, null, null, null);

	cursor.moveToFirst();
	while(!(cursor.isAfterLast())){
      Transaction tran = cursorToTransaction(cursor);
      transactions.add(tran);
      cursor.moveToNext();
     }
	cursor.close();
	return transactions;
}

/**
 * Reads by column index in allColumns order, so the cursor must start with those ten columns.
 * Returns null for a null or empty cursor. A missing or unparsable DATE becomes the current time
 * instead of causing a failure, and AMOUNT is normalised through formatMoney.
 */
private Transaction cursorToTransaction(Cursor cursor) {
 Transaction transaction = null;
 if( cursor != null &&  cursor.getCount() > 0) {
    transaction = new Transaction();
    transaction.setId(cursor.getLong(0));// ID
    transaction.setTransactionNumber(cursor.getString(1));// TRANSACTION_NUMBER
    transaction.setAccountNumber(cursor.getString(2));// ACCOUNT_NUMBER
    transaction.setOrderNumber(cursor.getString(3));// ORDER_NUMBER
    transaction.setType(cursor.getString(4));//TYPE
    transaction.setClassification(cursor.getString(5));//CLASSIFICATION

    String stringDate = cursor.getString(6);//DATE
    Date tranDate = new Date();
    SimpleDateFormat sdf = Utils.simpleDateFormat;

    if (stringDate != null && stringDate.length() > 0) {
    try {
    	tranDate = sdf.parse(stringDate);
    } catch (Exception e) {}
    }
    transaction.setDate(tranDate);
    String amount = NumberUtils.formatMoney(cursor.getString(7));
    transaction.setAmount(amount);//AMOUNT
    transaction.setComment(cursor.getString(8));//COMMENT
    transaction.setCompanyId(cursor.getString(9));//COMPANY_ID
 }
    return transaction;

  }

/**
 * Uses the same index layout as cursorToTransaction, keyed by column name; DATE stays as the
 * stored text and AMOUNT is formatted. The caller must already have positioned the cursor on a
 * row.
 */
@Override
protected HashMap<String, String> cursorToMap(Cursor cursor) {
HashMap<String, String> map = new HashMap<String, String>();
    map.put("ID", Long.toString(cursor.getLong(0)));// ID
    map.put("TRANSACTION_NUMBER", cursor.getString(1));// TRANSACTION_NUMBER
    map.put("ACCOUNT_NUMBER", cursor.getString(2));// ACCOUNT_NUMBER
    map.put("ORDER_NUMBER", cursor.getString(3));// ORDER_NUMBER
    map.put("TYPE", cursor.getString(4));//TYPE
    map.put("CLASSIFICATION", cursor.getString(5));//CLASSIFICATION
    map.put("DATE", cursor.getString(6));//DATE
    String amount = cursor.getString(7);//AMOUNT
    amount = NumberUtils.formatMoney(amount);
    map.put("AMOUNT", amount);//AMOUNT
    map.put("COMMENT", cursor.getString(8));//COMMENT
    map.put("companyName", cursor.getString(9));//COMPANY_ID
    return map;
}

/**
 * Used for joins that select t.* plus a.NAME. The first ten columns come from the transactions
 * table in its declared order, so that order must match allColumns. An eleventh column is stored
 * under "NAME".
 */
HashMap<String, String> cursorToMap1(Cursor cursor) {
HashMap<String, String> map = new HashMap<String, String>();
    map.put("ID", Long.toString(cursor.getLong(0)));// ID
    map.put("TRANSACTION_NUMBER", cursor.getString(1));// TRANSACTION_NUMBER
    map.put("ACCOUNT_NUMBER", cursor.getString(2));// ACCOUNT_NUMBER
    map.put("ORDER_NUMBER", cursor.getString(3));// ORDER_NUMBER
    map.put("TYPE", cursor.getString(4));//TYPE
    map.put("CLASSIFICATION", cursor.getString(5));//CLASSIFICATION
    map.put("DATE", cursor.getString(6));//DATE
    String amount = cursor.getString(7);//AMOUNT
    amount = NumberUtils.formatMoney(amount);
    map.put("AMOUNT", amount);//AMOUNT
    map.put("COMMENT", cursor.getString(8));//COMMENT
    map.put("companyName", cursor.getString(9));//COMPANY_ID
    if (cursor.getColumnCount() > 10) {
        map.put("NAME", cursor.getString(10));//NAME
    }
    return map;
}


/**
 * Returns every company's rows as maps, ordered by DATE.
 */
@Override
public ArrayList<HashMap<String, String>> getRecordList() {

	ArrayList<HashMap<String, String>> recordsList = new ArrayList<HashMap<String, String>>();

			Cursor cursor = database.query(
				"transactions", allColumns,
				null, null, null, null, "DATE");


		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			


		HashMap<String, String> map  = cursorToMap(cursor);

	    recordsList.add(map);
			cursor.moveToNext();
		}

		cursor.close();
		return recordsList;

}

/**
 * Writes every row of every company to standard output through Transaction.toString, between two
 * marker lines.
 */
public void printRecordList( ) {
System.out.println("Transactions printRecordList ======================================");	
	ArrayList<Transaction> recordsList = new ArrayList<Transaction>();

			Cursor cursor = database.query(
				"transactions", allColumns,
				null, null, null, null, "DATE");


		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			


		Transaction re  = cursorToTransaction(cursor);
System.out.println(re.toString());
	  
			cursor.moveToNext();
		}

		cursor.close();
System.out.println("Transactions printRecordList ======================================");

}
/**
 * Reduces each row of the order in the current company to ACCOUNT_NUMBER, the formatted AMOUNT and
 * TYPE, ordered by DATE.
 */
public ArrayList<HashMap<String, String>> getAccountList(String orderNumber) {

	ArrayList<HashMap<String, String>> recordsList = new ArrayList<HashMap<String, String>>();


	String whereClause = "ORDER_NUMBER=?" ;
	String[] pa = {orderNumber};
	whereClause = cmpSql(whereClause);

			Cursor cursor = database.query(
				"transactions", allColumns,
					whereClause, pa, null, null, "DATE");


		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			


		HashMap<String, String> map  = cursorToMap(cursor);
		HashMap<String, String> recordMap = new HashMap<String, String>();
		recordMap.put("ACCOUNT_NUMBER", map.get("ACCOUNT_NUMBER"));
		recordMap.put("AMOUNT", map.get("AMOUNT"));
		recordMap.put("TYPE", map.get("TYPE"));
	    recordsList.add(recordMap);
			cursor.moveToNext();
		}

		cursor.close();
		return recordsList;

}

/**
 * whereClause is a bare condition, and null becomes just the company filter. order is passed as
 * ORDER BY text, or null for none.
 */
public ArrayList<HashMap<String, String>> getRecordList(String whereClause, String order) {

	ArrayList<HashMap<String, String>> recordsList = new ArrayList<HashMap<String, String>>();

	whereClause = cmpSql(whereClause);

			Cursor cursor = database.query(
				"transactions", allColumns,
					whereClause, null, null, null, order );


		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			


		HashMap<String, String> map  = cursorToMap(cursor);

	    recordsList.add(map);
			cursor.moveToNext();
		}

		cursor.close();
		return recordsList;

}
 
/**
 * Positions are counted across all companies in DATE order. A position past the end returns an
 * empty map, either through the count check or because reading an unpositioned cursor throws and
 * the catch supplies one. The cursor is closed on every path.
 */
@Override
public HashMap<String, String>  getRecordAt(int pos){
	String orderBy = "DATE" ; 
  Cursor cursor = database.query("transactions", allColumns,
     null, null, null, null, orderBy);

	HashMap<String, String> map;
  try {
    if(cursor.getCount() >= pos) {
      cursor.moveToPosition(pos);
      map  = cursorToMap(cursor);
      return map;
    }
    map = new HashMap<String, String>();
    return map;
  } catch (Exception e) {
      map = new HashMap<String, String>();
  } finally {
    cursor.close();
  }
  return map;
}

/**
 * whereClause here is a full SELECT, run as raw SQL after cmpSql, and its columns must begin in
 * allColumns order for cursorToTransaction. Returns null when pos is not below the row count.
 */
public Transaction   getRawTransactionAtTypeSQL(int pos, String whereClause){
 
  Transaction trn = null;
  ArrayList<String> list = new ArrayList<String>();
  String where =whereClause;
  where = cmpSql(where);
  Cursor cursor =  database.rawQuery(where, null); 

 
  if (cursor.getCount() > pos) {
    cursor.moveToPosition(pos);
    trn  = cursorToTransaction(cursor);
   }
  
  cursor.close();
  return trn;
}
/**
 * Applies a bare condition plus the company filter, sorted by DATE; returns null when pos is out
 * of range.
 */
public Transaction   getTransactionAtTypeSQL(int pos, String whereClause){
 
  Transaction trn = null;
  
  whereClause = cmpSql(whereClause);
  Cursor cursor = database.query("transactions", allColumns,
      whereClause , null, null, null, "DATE");

 
  if (cursor.getCount() > pos) {
    cursor.moveToPosition(pos);
    trn  = cursorToTransaction(cursor);
   }
  
  cursor.close();
  return trn;
}
/**
 * There is no count check here, unlike getTransactionAtTypeSQL, so callers must pass a pos that
 * lies within the result.
 */
public HashMap<String, String>   getRecordAtTypeSQL(int pos, String whereClause){
 
  HashMap<String, String> map = null;
  
  whereClause = cmpSql(whereClause);
  Cursor cursor = database.query("transactions", allColumns,
      whereClause , null, null, null, "DATE");

 
    cursor.moveToPosition(pos);
    map  = cursorToMap(cursor);
   
  
  cursor.close();
  return map;
}
/**
 * Despite the parameter name, this expects a whole SQL statement, and the company filter is
 * appended to its end. The caller owns the returned cursor and must close it.
 */
@Override
  public Cursor getTheData(String whereClause){
  Cursor cursor = null;

  whereClause = cmpSql(whereClause);

  cursor =  database.rawQuery(whereClause, null); 

  return cursor;
}

/**
 * Works like getTheData but binds selectionArgs to the ? placeholders.
 */
private Cursor queryWithArgs(String sql, String[] selectionArgs) {
	return database.rawQuery(cmpSql(sql), selectionArgs);
}

/**
 * Runs a full SELECT with bound args, maps each row through cursorToMap and closes the cursor
 * before returning.
 */
private ArrayList<HashMap<String, String>> recordListWithArgs(String sql, String[] selectionArgs) {
	ArrayList<HashMap<String, String>> recordsList = new ArrayList<HashMap<String, String>>();
	Cursor cursor = queryWithArgs(sql, selectionArgs);
	cursor.moveToFirst();
	while (!cursor.isAfterLast()) {
		recordsList.add(cursorToMap(cursor));
		cursor.moveToNext();
	}
	cursor.close();
	return recordsList;
}

/**
 * Returns rows posted to accounts of the given account type whose DATE text lies between startDate
 * and endDate inclusive, with the account NAME added. cmpSql sees both aliases and filters t and a
 * by company. ORDER BY is appended after that call so the filter stays inside WHERE, and
 * getTheData's second pass leaves the text unchanged.
 */
public ArrayList<HashMap<String, String>> getRecordListType(String startDate,  String endDate, String type ) {

	ArrayList<HashMap<String, String>> recordsList = new ArrayList<HashMap<String, String>>();
	String where = "SELECT t.*, a.NAME FROM account a, transactions t   WHERE a.TYPE='" +
			type + "' AND a.NUMBER=t.ACCOUNT_NUMBER ";

	where = where.length() > 0 ? where + " AND " : where;
	where = where + "t.DATE<='" + endDate + "' AND t.DATE>='" + startDate + "' ";


	where = cmpSql(where) + " ORDER BY t.ACCOUNT_NUMBER";

	Cursor cursor = getTheData(where);
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			


		HashMap<String, String> map  = cursorToMap1(cursor);

	    recordsList.add(map);
			cursor.moveToNext();
		}

		cursor.close();
		return recordsList;

}

/**
 * Same as getRecordListType, but filtered to one account number bound as a parameter instead of to
 * an account type.
 */
public ArrayList<HashMap<String, String>> getRecordListNumber(String startDate,  String endDate, String accNumber ) {

	ArrayList<HashMap<String, String>> recordsList = new ArrayList<HashMap<String, String>>();
    String where = "SELECT t.*, a.NAME FROM account a, transactions t   WHERE a.NUMBER=?" +
            " AND a.NUMBER=t.ACCOUNT_NUMBER ";
    String[] pa = {accNumber};

	where = where.length() > 0 ? where + " AND " : where;
	where = where + "t.DATE<='" + endDate + "' AND t.DATE>='" + startDate + "' ";


	where = cmpSql(where) + " ORDER BY t.ACCOUNT_NUMBER";

	Cursor cursor = queryWithArgs(where, pa);
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			


		HashMap<String, String> map  = cursorToMap1(cursor);

	    recordsList.add(map);
			cursor.moveToNext();
		}

		cursor.close();
		return recordsList;

}

/**
 * accountNumbers is inserted as SQL text inside IN (...), so it must already be a quoted,
 * comma-separated list; isin false turns it into NOT IN. Results are also limited to accounts of
 * the given type.
 */
public ArrayList<HashMap<String, String>> getRecordListInAccounts(String startDate, String endDate, 
																  String accountNumbers,
																  String type, boolean isin ) {

	ArrayList<HashMap<String, String>> recordsList = new ArrayList<HashMap<String, String>>();
	String where = "SELECT t.*, a.NAME FROM account a, transactions t   WHERE a.NUMBER" 
			+ (isin == false ? " NOT " : "")
			+" IN ("  + accountNumbers + ") AND a.TYPE='" +
			type + "' AND a.NUMBER=t.ACCOUNT_NUMBER ";

	where = where.length() > 0 ? where + " AND " : where;
	where = where + "t.DATE<='" + endDate + "' AND t.DATE>='" + startDate + "' ";


	where = cmpSql(where) + " ORDER BY t.ACCOUNT_NUMBER";

	Cursor cursor = getTheData(where);
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			


		HashMap<String, String> map  = cursorToMap1(cursor);

	    recordsList.add(map);
			cursor.moveToNext();
		}

		cursor.close();
		return recordsList;

}


/**
 * Same as the five-argument form, but without the type condition and always using IN.
 */
public ArrayList<HashMap<String, String>> getRecordListInAccounts(String startDate, String endDate, 
		  String accountNumbers) {

ArrayList<HashMap<String, String>> recordsList = new ArrayList<HashMap<String, String>>();
String where = "SELECT t.*, a.NAME FROM account a, transactions t   WHERE a.NUMBER" 
	+ " IN ("  + accountNumbers + ")"
	+ " AND a.NUMBER=t.ACCOUNT_NUMBER ";

where = where.length() > 0 ? where + " AND " : where;
where = where + "t.DATE<='" + endDate + "' AND t.DATE>='" + startDate + "' ";


where = cmpSql(where) + " ORDER BY t.ACCOUNT_NUMBER";

Cursor cursor = getTheData(where);
cursor.moveToFirst();

while (!cursor.isAfterLast()) {



HashMap<String, String> map  = cursorToMap1(cursor);

recordsList.add(map);
	cursor.moveToNext();
}

cursor.close();
return recordsList;

}

/**
 * Returns account1's rows whose order also has a row posted to account2, linked through matching
 * orders rows. The date range and the company filter apply to the outer t, while the subquery
 * keeps its own aliases. The maps have no NAME because only t.* is selected.
 */
public ArrayList<HashMap<String, String>> getRecordListInAccounts(String startDate, String endDate, 
		  String account1, String account2) {

ArrayList<HashMap<String, String>> recordsList = new ArrayList<HashMap<String, String>>();
String where = "SELECT t.*  FROM orders o, transactions t   WHERE  t.ACCOUNT_NUMBER=?"
	+ "  AND t.ORDER_NUMBER=o.ORDER_NUMBER AND o.ORDER_NUMBER IN ( SELECT o.ORDER_NUMBER FROM orders o, transactions t   WHERE  t.ACCOUNT_NUMBER=?"
		+ "  AND o.ORDER_NUMBER=t.ORDER_NUMBER)";
String[] pa = {account1, account2};

where = where.length() > 0 ? where + " AND " : where;
where = where + "t.DATE<='" + endDate + "' AND t.DATE>='" + startDate + "' ";


where = cmpSql(where) ;

Cursor cursor = queryWithArgs(where, pa);
cursor.moveToFirst();

while (!cursor.isAfterLast()) {



HashMap<String, String> map  = cursorToMap1(cursor);

recordsList.add(map);
	cursor.moveToNext();
}

cursor.close();
return recordsList;

}


/**
 * where is a full SELECT whose first ten columns must follow allColumns order for cursorToMap.
 */
public ArrayList<HashMap<String, String>> getRecordListSQLRaw(String where) {

	ArrayList<HashMap<String, String>> recordsList = new ArrayList<HashMap<String, String>>();


	where = cmpSql(where);

	Cursor cursor =  database.rawQuery(where, null); 
 
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {

		HashMap<String, String> map  = cursorToMap(cursor);
	    recordsList.add(map);
			cursor.moveToNext();
		}

		cursor.close();
		return recordsList;

}

/**
 * The date range is applied only when both dates are given; otherwise every row of the order in
 * the current company is returned.
 */
public ArrayList<HashMap<String, String>> getRecordList(String startDate,  String endDate, String order_number ) {

	ArrayList<HashMap<String, String>> recordsList = new ArrayList<HashMap<String, String>>();
	String where = "SELECT t.*  FROM transactions t   WHERE t.ORDER_NUMBER=?" +
			"  ";
	String[] pa = {order_number};

	if(startDate != null && endDate != null) {
		where = where + " AND ";
		where = where + "t.DATE<='" + endDate + "' AND t.DATE>='" + startDate + "' ";
	}


	where = cmpSql(where);

	Cursor cursor = queryWithArgs(where, pa);
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			
		HashMap<String, String> map  = cursorToMap(cursor);

	    recordsList.add(map);
			cursor.moveToNext();
		}

		cursor.close();
		return recordsList;

}

/**
 * With only startDate the range is open-ended, and an endDate given without a startDate is
 * ignored. Rows are sorted by DATE text, with the ORDER BY added after the company filter.
 */
public ArrayList<HashMap<String, String>> getRecordListForAccount(String startDate,  String endDate, String accountNumber ) {

	ArrayList<HashMap<String, String>> recordsList = new ArrayList<HashMap<String, String>>();
	String where = "SELECT t.*  FROM transactions t   WHERE t.ACCOUNT_NUMBER=?" +
			"  ";
	String[] pa = {accountNumber};

	if(startDate != null) {
		where = where + " AND ";
		if (endDate != null) {
			where = where + "t.DATE<='" + endDate + "' AND t.DATE>='" + startDate + "' ";
		} else {
			where = where + " t.DATE>='" + startDate + "' ";
		}
	}


	where = cmpSql(where) + " ORDER BY t.DATE";

	Cursor cursor = queryWithArgs(where, pa);
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			
		HashMap<String, String> map  = cursorToMap(cursor);
	    recordsList.add(map);
			cursor.moveToNext();
		}

		cursor.close();
		return recordsList;

}

/**
 * Sums Debit rows whose ORDER_NUMBER equals the PAYMENT_ID of a payments row that belongs to
 * orderNumber. cmpSql recognises only the t and a aliases, so the company filter applies to the
 * transactions side alone.
 */
public double getOrderTransactions(String orderNumber) {
	double totalD = 0;
	ArrayList<String> list = new ArrayList<String>();

		String where = "SELECT SUM(t.AMOUNT) FROM transactions t, payments p    WHERE p.PAYMENT_ID=t.ORDER_NUMBER AND p.ORDER_NUMBER=?" +
				" AND t.TYPE='Debit'";
		String[] pa = {orderNumber};
where = cmpSql(where);

Cursor cursor = queryWithArgs(where, pa);
cursor.moveToFirst();
cursor.moveToFirst();

if (!cursor.isAfterLast()) {
	double double1 = cursor.getDouble(0);
	totalD = double1;
}

cursor.close();
return totalD;

}

/**
 * Returns each row of the order in the current company as a map holding the showMoney-formatted
 * absolute AMOUNT, ACCOUNT_NUMBER and TYPE. The delete-and-update methods rely on reading this
 * list before they delete the rows.
 */
public ArrayList<HashMap<String, String>> tranastionAccountList(String orderNumber) {
	
	ArrayList<HashMap<String, String>>	returnList = new ArrayList<HashMap<String, String>>();

	
	String where = "SELECT AMOUNT, ACCOUNT_NUMBER, TYPE FROM transactions    WHERE ORDER_NUMBER=?" +
				"   "  ;
	String[] pa = {orderNumber};
	where = cmpSql(where);


	Cursor cursor = queryWithArgs(where, pa);
	cursor.moveToFirst();

	while (!cursor.isAfterLast()) {
	   double amountD = cursor.getDouble(0);
	   amountD = Math.abs(amountD);
	   String accountNumber = cursor.getString(1);
	   String type = cursor.getString(2);

	   HashMap<String, String> map = new HashMap<String, String>();
		map.put("AMOUNT", NumberUtils.showMoney(amountD));
		map.put("ACCOUNT_NUMBER", accountNumber);
		map.put("TYPE", type);
	   returnList.add(map);
		cursor.moveToNext();
		}

	cursor.close();
	return returnList;

}

/**
 * Returns rows for all account types within the inclusive date range, with NAME added, filtered by
 * company on both sides and sorted by account number.
 */
public ArrayList<HashMap<String, String>> getRecordListType(String startDate,  String endDate ) {

	ArrayList<HashMap<String, String>> recordsList = new ArrayList<HashMap<String, String>>();
	String where = "SELECT t.*, a.NAME FROM account a, transactions t   WHERE a.NUMBER=t.ACCOUNT_NUMBER " +
			 " AND ";

	where = where + "t.DATE<='" + endDate + "' AND t.DATE>='" + startDate + "' ";


	where = cmpSql(where) + " ORDER BY t.ACCOUNT_NUMBER";

	Cursor cursor = getTheData(where);
		cursor.moveToFirst();
		
		while (!cursor.isAfterLast()) {
			


		HashMap<String, String> map  = cursorToMap1(cursor);

	    recordsList.add(map);
			cursor.moveToNext();
		}

		cursor.close();
		return recordsList;

}

/**
 * Returns the first column of the first row, formatted by showMoney. An empty result formats zero,
 * and any exception returns the unformatted "0".
 */
public String getSQLDataString(String sqlSt) {
	String total = "0";

	try {
		Cursor cursor = getTheData(sqlSt);
		cursor.moveToFirst();
		 double sumAmountD  = 0;
		while (!cursor.isAfterLast()) {

			sumAmountD = cursor.getDouble(0);
			break;

		}
		cursor.close();
		total = NumberUtils.showMoney(sumAmountD);
	} catch (Exception e) {
		
	}
	return total;
}


/**
 * Returns the order's rows in the current company in the database's natural order, since no sort
 * is given; cleanTransactionRecord depends on whichever row comes first.
 */
public Vector<Transaction> getTransactionsWithOrderId(String orderNumber) {
	Vector<Transaction> records = new Vector<Transaction>();

	String where = "ORDER_NUMBER=?";
	String[] pa = {orderNumber};
	where = cmpSql(where);
	Cursor cursor = database.query("transactions", allColumns, where,
			pa, null, null, null);
	cursor.moveToFirst();
	while (!cursor.isAfterLast()) {
		Transaction p = cursorToTransaction(cursor);
		records.add(p);
		cursor.moveToNext();
	}
	// make sure to close the cursor
	cursor.close();

	return records;

}

}
