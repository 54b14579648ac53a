/*
 * Reads and writes rows of the account and accountInterest tables through the inherited database
 * handle, turning each row into an Account, an AccountInterest or a map keyed by column name. Many
 * queries are narrowed to one company by a cmpSql overload, which appends either the inherited
 * companyIdClause or a quoted companyName term, prefixed with t. or a. when the SQL uses those
 * table aliases. Writes look an account up by NUMBER first and then update or insert, and the
 * Account-returning update methods re-read the row afterwards so callers get the stored state.
 * Period figures come from summing Credit and Debit amounts in the transactions table for one
 * account over half-open date windows. Balances are stored as money strings and converted with
 * NumberUtils.
 */
package com.sybedex.vbuspro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.AccountInterest;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Takes database, companyId and companyIdClause from TheDataSource and overrides its
 * cmpSql(String), getTheData, getAllRecords, getRecordList(), getRecordAt, getRecordWithId and
 * cursorToMap, so base-class callers get account-specific SQL and row mapping.
 */
public class AccountDataSource extends TheDataSource{

	/**
	 * WHERE fragments over TYPE and SUBTYPE with no company term of their own; the getRecordList
	 * helpers pass them through cmpSql, which adds the company filter, while getRecordAtCash and
	 * getRecordAtExpenses use them as they are.
	 */
	public static final String assetSql = "TYPE IN ('Bank Account', 'Cash', 'Term Deposit', 'Loan (Lended)', 'Asset' )";
	public static final String bankAccountSql = "TYPE='Bank Account' ";
	public static final String capitalAssetSql = "SUBTYPE IN ('Capital Asset', '1-2100')";
	public static final String cashBankSql = "TYPE IN ('Bank Account', 'Cash') ";
	public static final String cashSql = "TYPE IN ('Bank Account', 'Credit Card', 'Cash') ";
	public static final String cosSql = "TYPE='Cost of Sale'";
	public static final String equitySql = "TYPE='Equity'";
	public static final String expenseSql = "TYPE='Expense'";
	public static final String expenseSqlHeader = "TYPE='Expense' AND SUBTYPE='Header' ";
	public static final String expenseSqlPlain = "TYPE='Expense' AND SUBTYPE<>'Header' ";
	public static final String expenseSqlTop = "TYPE='Expense' AND SUBTYPE IN ( '', 'Header') ";
	public static final String incomeSql = "TYPE='Income'";
	public static final String liabilitySql = "TYPE IN ('Credit Card', 'Loan (Borrowed)', 'Liability' )";
	public static final String loanSql = "TYPE IN ('Term Deposit', 'Loan (Lended)', 'Loan (Borrowed)' )";
	public static final String plainSql = "SUBTYPE<>'Header' ";
	/**
	 * Admits the same SUBTYPE codes that the four- and five-argument createRecord overloads assign
	 * from a category, in addition to empty and 'Header'; getSqlTop and getRecordListTop use
	 * sqlTopIFRS instead once an account numbered 1-1001 exists for the current company.
	 */
	public static final String sqlTop = "SUBTYPE IN ( '', 'Header', '1-1001', '2-1600', '2-2500', '1-1900', '1-2100') ";
	public static final String sqlTopIFRS = "SUBTYPE IN ( '', 'Header') ";
	public static final String totalEexpenseSql = "TYPE IN ('Expense', 'Cost of Sale')  AND SUBTYPE<>'Header' ";
	public static final String totalEexpenseSqlA = "TYPE IN ('Expense', 'Cost of Sale') ";

	/**
	 * Column order matters: cursorToAccount and cursorToMap read columns by position 0 to 13, so
	 * inserting or reordering an entry here shifts every field they fill.
	 */
	private String[] allColumns = {"ID", "NUMBER", "NAME", 
			"TYPE",
			"BALANCE", 
			"BUDGET", 
			"DATE_NOTIFY",
			"OPENING_BALANCE",
			"companyName",
			"SUBTYPE",
			"DESCRIPTION",
			"START_DATE",
			"END_DATE",
			"HEADER_REF"
	} ;
	
	/**
	 * Read by position in cursorToAccountInterest (ID, NUMBER, TERM_TYPE, TERM, INTEREST), so the
	 * order must stay in step with that method.
	 */
	private String[] allColumnsInterest = {"ID", "NUMBER",
			"TERM_TYPE",
			"TERM", 
			"INTEREST"
	} ;


	public AccountDataSource(Context context) {
		super(context);
	}

	/**
	 * Wraps the value in single quotes and doubles any embedded quote, as
	 * DatabaseUtils.sqlEscapeString does, so it can be spliced into SQL text; String.valueOf turns
	 * a null into the four letters null, which are then quoted.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Adds the current company filter to a WHERE fragment. For example, cmpSql("NUMBER= ? ") trims
	 * to "NUMBER= ?" and returns "NUMBER= ? AND  " followed by companyIdClause; an empty or null
	 * fragment returns a space followed by the clause alone, which is what deleteAll relies on.
	 */
	@Override
	protected String cmpSql(String sql){
		if(sql == null) {
			sql = "";
		}
		sql = sql.trim();
		String tempCompId = companyIdClause;
		// Text that already contains the clause is returned as it is, so a fragment can pass
		// through cmpSql more than once, as it does when getTheData or getAccpountAtTypeSQL
		// receive an already-filtered statement, without gaining a second filter.
		if(sql.indexOf(companyIdClause) > -1 ) {
			return sql;
		}
		
		// The alias test is a plain substring search over the whole text, quoted values included;
		// a leading "t." is not found because the text was trimmed, but any later " t." such as in
		// " AND t.DATE" is. With both aliases present the result is t.<clause> AND a.<clause>.
		if(sql.indexOf(" t.") > -1
				|| sql.indexOf(" t ") > -1		){
			tempCompId = "t." + companyIdClause;
		}
		if(sql.indexOf(" a.") > -1
				|| sql.indexOf(" a ") > -1		){
			if(tempCompId.length() > 0) {
				tempCompId += " AND a." + companyIdClause;
			}
			else {
				tempCompId += "a." + companyIdClause;
			}
		}
		if(sql.length() > 0){
			sql += " AND ";
		}

		return sql + " " + tempCompId;
	}
	
	
	/**
	 * Like the one-argument form, but a non-empty companyName replaces companyIdClause with
	 * companyName='<quoted name>'; a null or empty name falls back to companyIdClause. The
	 * period-balance methods call it with the account's own company id.
	 */
	protected String cmpSql(String sql, String companyName){
		
		if(sql == null) {
			sql = "";
		}
		sql = sql.trim();
		
		String compClause = "";
		if(companyName != null && companyName.length() > 0) {
			compClause = "companyName" + "=" + quote(companyName);
		}
		else {
			compClause = companyIdClause;
		}
		// The early return tests for companyIdClause, not for the term built above, so a fragment
		// already holding companyIdClause is returned unchanged even when a different companyName
		// was passed.
		if(sql.indexOf(companyIdClause) > -1 ) {
			return sql;
		}
		else {
			
			String tempCompId = compClause;
			if(sql.indexOf(" t.") > -1
					|| sql.indexOf(" t ") > -1		){
				tempCompId = "t." + compClause;
			}
			if(sql.indexOf(" a.") > -1
					|| sql.indexOf(" a ") > -1		){
				if(tempCompId.length() > 0) {
					tempCompId += " AND a." + compClause;
				}
				else {
					tempCompId = "a." + compClause;
				}
			}
			
			
			if(sql.length() > 0){
				sql += " AND " ;
			}
			sql += " " + tempCompId;
			return sql;
		}
	}	

	/**
	 * Variant where option matters only when companyName is null: false selects the fixed term
	 * companyName='1', true leaves the company term empty. A non-null name, even an empty one, is
	 * always quoted into a companyName term.
	 */
	protected String cmpSql(String sql, String companyName, boolean option){
		
		String compClause = "";
		
		if(sql == null) {
			sql = "";
		}
		sql = sql.trim();
		
		if(companyName == null) {
			if(!option) {
				compClause = "companyName" + "='1'";
			}
		}
		else {
			compClause = "companyName" + "=" + quote(companyName);
		}
		// Any occurrence of the text companyName, including one inside a value, makes the fragment
		// count as already filtered and returns it unchanged.
		if(sql.indexOf("companyName") > -1 ) {
			return sql;
		}
		else {

			String tempCompId = compClause;
			// Alias prefixes are only added when a term was built, so an empty term stays empty
			// instead of becoming "t.".
			if(compClause.length() > 0) {
				if(
					   sql.indexOf(" t.") > -1
					|| sql.indexOf(" t ") > -1		){
					tempCompId = "t." + compClause;
				}
				if(
						sql.indexOf(" a.") > -1
					|| sql.indexOf(" a ") > -1		){
					if(tempCompId.length() > 0) {
						tempCompId += " AND a." + compClause;
					}
					else {
						tempCompId = "a." + compClause;
					}
				}
			}
			
			if(sql.length() > 0){
				sql += " AND " ;
			}
			sql += " " + tempCompId;

			return sql;
		}
	}

	
	/**
	 * Returns account rows of the current company as column-name maps ordered by NAME; any
	 * exception is logged under the SEND tag and the rows gathered before it are returned, so
	 * callers may get a short or empty list rather than an error.
	 */
	public ArrayList<HashMap<String, String>> getRecordListS(String sql) {
		ArrayList< HashMap<String, String> >list= new ArrayList<HashMap<String, String>> (); 
		try{
		sql = cmpSql(sql);
		
		Cursor cursor = database.query("account",
				allColumns, sql, null, null, null, "NAME");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String,String> mappedRec = cursorToMap(cursor);
			list.add(mappedRec);
			cursor.moveToNext();
		}
		cursor.close();
	}
	catch(Exception e){
		Log.d("SEND", SystemUtils.dumpException(e));
	}
	return list;
}
	
	/**
	 * Same as getRecordListS but each row becomes an Account through cursorToAccount; failures are
	 * logged and the partial list is returned.
	 */
	public ArrayList< Account > getAccountList(String sql) {
		ArrayList< Account >list= new ArrayList<Account> (); 
		try{
		sql = cmpSql(sql);
		
		Cursor cursor = database.query("account",
				allColumns, sql, null, null, null, "NAME");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Account mappedRec = cursorToAccount(cursor);
			list.add(mappedRec);
			cursor.moveToNext();
		}
		cursor.close();
	}
	catch(Exception e){
		Log.d("SEND", SystemUtils.dumpException(e));
	}
	return list;
}
	

	/**
	 * Upsert keyed by account number: an empty or null name makes it a no-op. If
	 * getAccountByNumber finds the number in the current company the row is updated, balance
	 * included; otherwise createRecord inserts it, and that balance also becomes the opening
	 * balance.
	 */
	public void writeRecord(String accNumber, String name, String category, String balance) {
    
    	if(name == null || name.length() == 0) {return;}
    	
    	Account acc = getAccountByNumber(accNumber);
		if (acc != null) {
			updateAccount(accNumber, name, category, balance);		
		}
		else{
			createRecord(accNumber, name,  category, balance);		
		}
		return;		
	}
	
	
	/**
	 * Same upsert, but the update and the insert target the given companyName, while the existence
	 * check still goes through getAccountByNumber and so looks only at the current company.
	 */
	public void writeRecord(String accNumber, String name, String category, String balance, String companyName ) {
	    
    	if(name == null || name.length() == 0) {return;}
    	
    	Account acc = getAccountByNumber(accNumber);
		if (acc != null) {
			updateAccount(accNumber, name, category, balance, companyName);		
		}
		else{
			createRecord(accNumber, name,  category, balance, companyName);		
		}
		return;		
	}
	
	/**
	 * Parameters take headerRef before subtype, and they are swapped here to match the
	 * subtype-then-headerRef order of updateAccount and createRecord. Both targets replace an
	 * empty startDate with today's date.
	 */
	public void writeRecord(String accNumber, String name, String category, String headerRef, String subtype, String balance, String startDate, String companyName) {
	    
    	if(name == null || name.length() == 0) {return;}
    	
    	Account acc = getAccountByNumber(accNumber);
		if (acc != null) {
			updateAccount(accNumber, name, category, subtype, headerRef, balance, startDate, companyName);		
		}
		else{
			createRecord(accNumber, name,  category, subtype, headerRef, balance, startDate, companyName);		
		}
		return;		
	}

	
	/**
	 * Upsert that also writes SUBTYPE as given, with no mapping from category; insert and update
	 * use the passed companyName.
	 */
	public void writeRecord(String accNumber, String name, String category, String subtype, String balance, String companyName) {
	    
    	if(name == null || name.length() == 0) {return;}
    	
    	Account acc = getAccountByNumber(accNumber);
		if (acc != null) {
			updateAccount(accNumber, name, category, subtype, balance, companyName);		
		}
		else{
			createRecord(accNumber, name,  category, subtype, balance, companyName);		
		}
		return;		
	}
	

	
	/**
	 * Upsert that also writes SUBTYPE and DESCRIPTION; the insert branch goes to the createRecord
	 * overload that sets no START_DATE.
	 */
	public void writeRecord(String accNumber, String name, String category, String subtype, String description, String balance, String companyName) {
	    
    	if(name == null || name.length() == 0) {return;}
    	
    	Account acc = getAccountByNumber(accNumber);
		if (acc != null) {
			updateAccount(accNumber, name, category, subtype, description, balance, companyName);		
		}
		else{
			createRecord(accNumber, name,  category, subtype, description, balance, companyName);		
		}
		return;		
	}
	

	/**
	 * Like writeRecord, except an existing account keeps its stored BALANCE: balance is only used
	 * when the number is not found and a new row is created.
	 */
	public void writeRecordNoBalance(String accNumber, String name, String category, String balance) {
    	if(name == null || name.length() == 0) {return;}
    	
    	Account acc = getAccountByNumber(accNumber);
		if (acc != null) {
			updateAccountNoBalance(accNumber, name, category);		
		}
		else{
			createRecord(accNumber, name,  category, balance);		
		}
		return;		
	}
	
	/**
	 * No-balance upsert for a named company; the existence check still uses the current company
	 * filter.
	 */
	public void writeRecordNoBalance(String accNumber, String name, String category, String balance, String companyName) {
		    
    	if(name == null || name.length() == 0) {return;}
    	
    	Account acc = getAccountByNumber(accNumber);
		if (acc != null) {
			updateAccountNoBalance(accNumber, name, category, companyName);		
		}
		else{
			createRecord(accNumber, name,  category, balance, companyName);		
		}
		return;		
	}

	/**
	 * No-balance upsert with subtype, header reference and start date; an existing row keeps its
	 * balance but gets an empty startDate replaced by today.
	 */
	public void writeRecordNoBalance(String accNumber, String name, String category, String headerRef, String subtype, String balance, String startDate, String companyName) {
	    
    	if(name == null || name.length() == 0) {return;}
    	
    	Account acc = getAccountByNumber(accNumber);
		if (acc != null) {
			updateAccountNoBalance(accNumber, name, category, subtype, headerRef, startDate, companyName);		
		}
		else{
			createRecord(accNumber, name,  category, subtype, headerRef, balance, startDate, companyName);		
		}
		return;		
	}

	/**
	 * No-balance upsert that also writes SUBTYPE on update.
	 */
	public void writeRecordNoBalance(String accNumber, String name, String category, String subtype, String balance, String companyName) {
	    
    	if(name == null || name.length() == 0) {return;}
    	
    	Account acc = getAccountByNumber(accNumber);
		if (acc != null) {
			updateAccountNoBalance(accNumber, name, category, subtype, companyName);		
		}
		else{
			createRecord(accNumber, name,  category, subtype, balance, companyName);		
		}
		return;		
	}

	
	/**
	 * No-balance upsert that also writes SUBTYPE and DESCRIPTION on update.
	 */
	public void writeRecordNoBalance(String accNumber, String name, String category, String subtype,  String description, String balance, String companyName) {
	    
    	if(name == null || name.length() == 0) {return;}
    	
    	Account acc = getAccountByNumber(accNumber);
		if (acc != null) {
			updateAccountNoBalance(accNumber, name, category, subtype, description, companyName);		
		}
		else{
			createRecord(accNumber, name,  category, subtype, description, balance, companyName);		
		}
		return;		
	}
	
	
	/**
	 * Returns the existing account untouched when the number is already present for the current
	 * company, so repeated calls do not insert duplicates. Otherwise inserts a row whose BALANCE
	 * and OPENING_BALANCE are both the given balance and whose START_DATE is today.
	 */
	public Account createRecord(String accNumber, String name, String category, String balance) {
		
		Account acc = getAccountByNumber(accNumber);
		if(acc!= null) {return acc;}
							
		ContentValues values = new ContentValues();
		values.put("NUMBER", accNumber);
		values.put("NAME", name);
		values.put("TYPE", category);
		values.put("BALANCE", balance);
		values.put("OPENING_BALANCE", balance);
		// The date is stored as text in Utils.simpleDateFormat, the same format cursorToAccount
		// parses and the period queries compare against.
		SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
		String dateStr = simpleDateFormat.format(new Date());
		values.put("START_DATE", dateStr);
		
		// category must not be null, since equals is called on it. Some categories get a fixed
		// SUBTYPE code; Loan (Lended) and Term Deposit share one, and any other category leaves
		// SUBTYPE unset.
		if(category.equals("Bank Account")){		
			values.put("SUBTYPE", "1-1001");
		}
		else if(category.equals("Credit Card")){		
			values.put("SUBTYPE", "2-1600");
		}
		else if(category.equals("Loan (Borrowed)")){		
			values.put("SUBTYPE", "2-2500");
		}
		else if(category.equals("Loan (Lended)")){		
			values.put("SUBTYPE", "1-1900");
		}
		else if(category.equals("Term Deposit")){		
			values.put("SUBTYPE", "1-1900");
		}
		else if(category.equals("Capital Asset")){		
			values.put("SUBTYPE", "1-2100");
		}
		
		values.put("companyName", companyId);
		// If the insert fails, insert returns -1, the read-back finds no row and cursorToAccount
		// returns null because the cursor count is zero.
		long insertId = database.insert("account", null,
				values);
		Cursor cursor = database.query("account",
				allColumns, "ID = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		Account newRec = cursorToAccount(cursor);
		cursor.close();
		return newRec;
	}
	
	
	/**
	 * Same as the four-argument form, but the row is stored under the given companyName instead of
	 * the current companyId; the duplicate check still uses the current company.
	 */
	public Account createRecord(String accNumber, String name, String category, String balance, String companyName) {
		
		Account acc = getAccountByNumber(accNumber);
		if(acc!= null) {return acc;}
							
		ContentValues values = new ContentValues();
		values.put("NUMBER", accNumber);
		values.put("NAME", name);
		values.put("TYPE", category);
		values.put("BALANCE", balance);
		values.put("OPENING_BALANCE", balance);
		SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
		String dateStr = simpleDateFormat.format(new Date());
		values.put("START_DATE", dateStr);
		
		values.put("companyName", companyName);
		
		if(category.equals("Bank Account")){		
			values.put("SUBTYPE", "1-1001");
		}
		else if(category.equals("Credit Card")){		
			values.put("SUBTYPE", "2-1600");
		}
		else if(category.equals("Loan (Borrowed)")){		
			values.put("SUBTYPE", "2-2500");
		}
		else if(category.equals("Loan (Lended)")){		
			values.put("SUBTYPE", "1-1900");
		}
		else if(category.equals("Term Deposit")){		
			values.put("SUBTYPE", "1-1900");
		}
		else if(category.equals("Capital Asset")){		
			values.put("SUBTYPE", "1-2100");
		}
		
		long insertId = database.insert("account", null,
				values);
		Cursor cursor = database.query("account",
				allColumns, "ID = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		Account newRec = cursorToAccount(cursor);
		cursor.close();
		return newRec;
	}
	
	
	/**
	 * Stores subtype exactly as passed instead of deriving it from category, so a null category is
	 * accepted here.
	 */
	public Account createRecord(String accNumber, String name, String category, String subtype, String balance, String companyName) {
		
		Account acc = getAccountByNumber(accNumber);
		if(acc!= null) {return acc;}
							
		ContentValues values = new ContentValues();
		values.put("NUMBER", accNumber);
		values.put("NAME", name);
		values.put("TYPE", category);
		values.put("SUBTYPE", subtype);
		values.put("BALANCE", balance);
		values.put("OPENING_BALANCE", balance);
		SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
		String dateStr = simpleDateFormat.format(new Date());
		values.put("START_DATE", dateStr);
		
		
		values.put("companyName", companyName);
		
		
		long insertId = database.insert("account", null,
				values);
		Cursor cursor = database.query("account",
				allColumns, "ID = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		Account newRec = cursorToAccount(cursor);
		cursor.close();
		return newRec;
	}
	
	/**
	 * Also stores HEADER_REF; a null or empty startDate is replaced by today's date before the
	 * insert.
	 */
	public Account createRecord(String accNumber, String name, String category, String subtype, String headerRef, String balance, String startDate, String companyName) {
		
		Account acc = getAccountByNumber(accNumber);
		if(acc!= null) {return acc;}
							
		if(startDate == null || startDate.length() == 0) {
			SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
			startDate = simpleDateFormat.format(new Date());
		}
		ContentValues values = new ContentValues();
		values.put("NUMBER", accNumber);
		values.put("NAME", name);
		values.put("TYPE", category);
		values.put("SUBTYPE", subtype);
		
		values.put("BALANCE", balance);
		values.put("OPENING_BALANCE", balance);
		values.put("HEADER_REF", headerRef);
		values.put("START_DATE", startDate);
		
		values.put("companyName", companyName);
		
		
		long insertId = database.insert("account", null,
				values);
		Cursor cursor = database.query("account",
				allColumns, "ID = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		Account newRec = cursorToAccount(cursor);
		cursor.close();
		return newRec;
	}
	
	/**
	 * Stores SUBTYPE and DESCRIPTION; unlike the other overloads it sets no START_DATE, so
	 * cursorToAccount leaves the start date unset for rows made here.
	 */
	public Account createRecord(String accNumber, String name, String category, String subtype, String description, String balance, String companyName) {
		
		Account acc = getAccountByNumber(accNumber);
		if(acc!= null) {return acc;}
							
		ContentValues values = new ContentValues();
		values.put("NUMBER", accNumber);
		values.put("NAME", name);
		values.put("TYPE", category);
		values.put("SUBTYPE", subtype);
		values.put("DESCRIPTION", description);
		values.put("BALANCE", balance);
		values.put("OPENING_BALANCE", balance);
		values.put("companyName", companyName);
		
		long insertId = database.insert("account", null,
				values);
		Cursor cursor = database.query("account",
				allColumns, "ID = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		Account newRec = cursorToAccount(cursor);
		cursor.close();
		return newRec;
	}
	
	/**
	 * Queries without any company filter, so names from every company appear, ordered by NAME and
	 * including duplicates.
	 */
	public Vector< String > getAccountNames(){
		Vector< String > nameList = new Vector<String>();
		Cursor cursor = database.query("account",
				allColumns, null, null, null, null, "NAME");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Account rec = cursorToAccount(cursor);
			String name = rec.getName();
			nameList.add(name);
			cursor.moveToNext();
		}
		cursor.close();
		return nameList;
	}
	
	/**
	 * Number and name pairs for every account in the table, with no company filter, ordered by
	 * NAME.
	 */
	public Vector< Hashtable<String, String> > getAccountNameNumbers(){
		Vector< Hashtable<String, String> > nameList = new Vector< Hashtable<String, String> >();
		Cursor cursor = database.query("account",
				allColumns, null, null, null, null, "NAME");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Account rec = cursorToAccount(cursor);
			Hashtable<String,String> table = new Hashtable<String,String>();
			table.put("NUMBER", rec.getNumber());
			table.put("NAME", rec.getName());
			nameList.add(table);
			cursor.moveToNext();
		}
		cursor.close();
		return nameList;
	}
	
	/**
	 * Same pairs but restricted by companyIdClause alone, without going through cmpSql.
	 */
	public Vector< Hashtable<String, String> > getAccountNameNumbersCmp(){
		Vector< Hashtable<String, String> > nameList = new Vector< Hashtable<String, String> >();
		
		String sql = companyIdClause;
		Cursor cursor = database.query("account",
				allColumns, sql, null, null, null, "NAME");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Account rec = cursorToAccount(cursor);
			Hashtable<String,String> table = new Hashtable<String,String>();
			table.put("NUMBER", rec.getNumber());
			table.put("NAME", rec.getName());
			nameList.add(table);
			cursor.moveToNext();
		}
		cursor.close();
		return nameList;
	}
	
	
	/**
	 * Builds twelve monthly amounts for the account covering the year that ends with the month of
	 * dateOriginal, or of now when it is null. Each entry is the amount by which Debit
	 * transactions exceed Credit transactions in that month, or "0.00" when they do not.
	 */
	public Vector< String > getBalanceByMonthPositive(Account account, Date dateOriginal)  {
		Vector< String > amts = new Vector<String>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if(dateOriginal != null) {
			calendar.setTime(dateOriginal);
		}
		//Show by year
		calendar.add(Calendar.YEAR, -1);
		calendar.set(Calendar.DAY_OF_MONTH,1);
		calendar.add(Calendar.MONTH,1);
		
		Date dateStart = null;
		Date dateEnd = null;
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		// Each window runs from its start up to, but not including, the start of the next month.
		// Dates are compared as formatted text, which matches date order only if
		// Utils.simpleDateFormat sorts lexically.
		for( int i = 0; i < 12; i ++){
		
			dateStart = calendar.getTime();
			calendar.add(Calendar.MONTH,1);
			dateEnd = calendar.getTime();
			String dateStartStr = sdf.format(dateStart);
			String dateEndStr = sdf.format(dateEnd);
			
			// The fragment contains " t." after its first clause, so cmpSql prefixes the company
			// term with t. to match the transactions alias.
			String sqlQueryPositiveAll = "t.ACCOUNT_NUMBER="
				+ quote(account.getNumber()) + " ";
			sqlQueryPositiveAll += " AND ";
			sqlQueryPositiveAll += "t.DATE < " + "'" + dateEndStr + "' ";
			sqlQueryPositiveAll += " AND ";
			sqlQueryPositiveAll += "t.DATE >= " + "'" + dateStartStr + "' ";
			
			sqlQueryPositiveAll += " AND ";
			sqlQueryPositiveAll += "t.TYPE=" + "'Credit' ";
			String companyId = account.getCompanyId();
			// getTheDataCmp runs the statement as it is, since the company term was already added
			// by the two-argument cmpSql.
			Cursor cursorPositive = getTheDataCmp("SELECT SUM(t.AMOUNT) FROM " 
					+ "transactions t"
					+ " WHERE " + cmpSql(sqlQueryPositiveAll, companyId)
					);
			cursorPositive.moveToFirst();
			double balance1 = 0.0d;
			// SUM over no matching rows still yields one row whose value is NULL, so the guard
			// only covers a cursor with no row at all.
			if (!cursorPositive.isAfterLast()) {
				balance1 = cursorPositive.getDouble(0);
			}
			cursorPositive.close();
			
			sqlQueryPositiveAll = "t.ACCOUNT_NUMBER="
					+ quote(account.getNumber()) + " ";
				sqlQueryPositiveAll += " AND ";
				sqlQueryPositiveAll += "t.DATE < " + "'" + dateEndStr + "' ";
				sqlQueryPositiveAll += " AND ";
				sqlQueryPositiveAll += "t.DATE >= " + "'" + dateStartStr + "' ";
				
				sqlQueryPositiveAll += " AND ";
				sqlQueryPositiveAll += "t.TYPE=" + "'Debit' ";
			
			Cursor cursorNegative = getTheDataCmp("SELECT SUM(t.AMOUNT) FROM " +  "transactions t" + " WHERE " + cmpSql(sqlQueryPositiveAll, companyId));
			cursorNegative.moveToFirst();
			double balance2 = 0.0d;
			if (!cursorNegative.isAfterLast()) {
				balance2 = cursorNegative.getDouble(0);
			}
			cursorNegative.close();

					// Only a debit surplus is reported; for credits 40 and debits 100 the entry is
					// showMoney of 60, while credits 100 and debits 40 give "0.00".
					String amt2 = "0.00";
					if (balance2 > balance1){
						amt2 = NumberUtils.showMoney(balance2-balance1);
					}
					amts.add(amt2);
			}
		return amts;
	}
	
	/**
	 * Same debit-surplus series with a selectable granularity: weeksOrDays 2 gives 30 one-day
	 * windows from the first of the reference month, 3 gives 7 one-day windows from the week's
	 * Sunday, and any other value gives the twelve monthly windows of the two-argument form.
	 */
	public Vector< String > getBalanceByMonthPositive(Account account, Date dateOriginal, int weeksOrDays) {
		Vector< String > amts = new Vector<String>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if(dateOriginal != null) {
			calendar.setTime(dateOriginal);
		}
		//Show by year
		int scale = Calendar.MONTH;
		int ceiling = 12;
		
		boolean month = true;
		switch (weeksOrDays) {
		case 2:
			calendar.set(Calendar.DAY_OF_MONTH,1);
			scale = Calendar.DAY_OF_YEAR;
			ceiling = 30;
			month = false;
			break;
		case 3:
			// Calendar is built with Locale.US, whose weeks start on Sunday, so this moves back to
			// the Sunday of the week containing the reference date.
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			scale = Calendar.DAY_OF_YEAR;
			ceiling = 7;
			month = false;
			break;
		default:
			break;
		}
		
		
		// Only monthly mode shifts back a year; the day and week modes start at the date fixed in
		// the switch.
		if(month) {
			calendar.add(Calendar.YEAR, -1);
			calendar.set(Calendar.DAY_OF_MONTH,1);
			calendar.add(Calendar.MONTH,1);
		}
		
		Date dateStart = null;
		Date dateEnd = null;
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		for( int i = 0; i < ceiling; i ++){
		
			dateStart = calendar.getTime();
			calendar.add(scale,1);
			dateEnd = calendar.getTime();
			String dateStartStr = sdf.format(dateStart);
			String dateEndStr = sdf.format(dateEnd);
			
			String sqlQueryPositiveAll = "t.ACCOUNT_NUMBER="
				+ quote(account.getNumber()) + " ";
			sqlQueryPositiveAll += " AND ";
			sqlQueryPositiveAll += "t.DATE < " + "'" + dateEndStr + "' ";
			sqlQueryPositiveAll += " AND ";
			sqlQueryPositiveAll += "t.DATE >= " + "'" + dateStartStr + "' ";
			
			sqlQueryPositiveAll += " AND ";
			sqlQueryPositiveAll += "t.TYPE=" + "'Credit' ";
			String companyId = account.getCompanyId();
			Cursor cursorPositive = getTheDataCmp("SELECT SUM(t.AMOUNT) FROM " 
					+ "transactions t"
					+ " WHERE " + cmpSql(sqlQueryPositiveAll, companyId)
					);
			cursorPositive.moveToFirst();
			double balance1 = 0.0d;
			if (!cursorPositive.isAfterLast()) {
				balance1 = cursorPositive.getDouble(0);
			}
			cursorPositive.close();
			
			sqlQueryPositiveAll = "t.ACCOUNT_NUMBER="
					+ quote(account.getNumber()) + " ";
				sqlQueryPositiveAll += " AND ";
				sqlQueryPositiveAll += "t.DATE < " + "'" + dateEndStr + "' ";
				sqlQueryPositiveAll += " AND ";
				sqlQueryPositiveAll += "t.DATE >= " + "'" + dateStartStr + "' ";
				
			sqlQueryPositiveAll += " AND ";
			sqlQueryPositiveAll += "t.TYPE=" + "'Debit' ";
			
			Cursor cursorNegative = getTheDataCmp("SELECT SUM(t.AMOUNT) FROM " +  "transactions t" + " WHERE " + cmpSql(sqlQueryPositiveAll, companyId));
			cursorNegative.moveToFirst();
			double balance2 = 0.0d;
			if (!cursorNegative.isAfterLast()) {
				balance2 = cursorNegative.getDouble(0);
			}
			cursorNegative.close();
			
					String amt2 = "0.00";
					if (balance2 > balance1){
						amt2 = NumberUtils.showMoney(balance2-balance1);
					}
					amts.add(amt2);
			}
		return amts;
	}
	
	/**
	 * Recomputes the balance from scratch as opening balance plus the signed difference of all
	 * Debit and Credit transactions for the account, writes it to BALANCE and returns the
	 * formatted value. For opening 100, credits 30 and debits 50 an asset account gets 120 and any
	 * other account 80.
	 */
	public String updateTransactionBasedBalanceTotal(Account account) {
		String accountNumber = account.getNumber();
		String balanceStr = account.getOpenBalance();
		
			String sqlQueryPositiveAll = "t.ACCOUNT_NUMBER="
			+ quote(accountNumber) + " ";
			
			sqlQueryPositiveAll += " AND ";
			sqlQueryPositiveAll += "t.TYPE=" + "'Credit' ";
			String companyId = account.getCompanyId();
			Cursor cursorPositive = getTheDataCmp("SELECT SUM(t.AMOUNT) FROM " 
					+ "transactions t"
					+ " WHERE " + cmpSql(sqlQueryPositiveAll, companyId));
			cursorPositive.moveToFirst();
			double balance1 = 0.0d;
			if (!cursorPositive.isAfterLast()) {
				balance1 = cursorPositive.getDouble(0);
			}
			cursorPositive.close();
			  
			sqlQueryPositiveAll = "t.ACCOUNT_NUMBER="
					+ quote(accountNumber) + " ";
				sqlQueryPositiveAll += " AND ";
				sqlQueryPositiveAll += "t.TYPE=" + "'Debit' ";
			
			Cursor cursorNegative = getTheDataCmp("SELECT SUM(t.AMOUNT) FROM " +  "transactions t" + " WHERE " + cmpSql(sqlQueryPositiveAll, companyId));
			cursorNegative.moveToFirst();
			double balance2 = 0.0d;
			if (!cursorNegative.isAfterLast()) {
				balance2 = cursorNegative.getDouble(0);
			}
			cursorNegative.close();
			
					// isAssetType decides the sign: debits raise an asset-type balance and lower
					// every other type.
					int factor = 1;
					if (!account.isAssetType()){
						factor = -1;
					}
					double balance = NumberUtils.stringToMoney(balanceStr);
					balance = balance + factor * (balance2-balance1);
					balanceStr = NumberUtils.showMoney(balance);
					
					ContentValues values = new ContentValues();

					values.put("BALANCE",  balanceStr);

					// The update is bound to both number and the account's own company id, so the
					// same number in another company is left alone.
					String where = "NUMBER=? AND companyName=?";
					String whereArgs[] = { accountNumber, companyId };

					database.update("account", values, where, whereArgs);

					Cursor cursor = database.query("account",
							allColumns, where, null,
							null, null, "NAME");
					cursor.moveToFirst();
					if (!cursor.isAfterLast()) {
						cursorToAccount(cursor);
					}
					cursor.close();
					
			
			return balanceStr;
}
	
	
	
	/**
	 * Net change for the account over the calendar month containing dateOriginal, or now when
	 * null: debits minus credits, negated for non-asset types. For credits 20 and debits 70 an
	 * asset account reports 50 and a liability reports -50.
	 */
	public String getLastMonthChange(Account account, Date dateOriginal) {
		Vector< String > amts = new Vector<String>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if(dateOriginal != null) {
			calendar.setTime(dateOriginal);
		}
		calendar.set(Calendar.DAY_OF_MONTH,1);
		
		Date dateStart = null;
		Date dateEnd = null;
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		String amt = "0.00";
		// The loop body runs exactly once, covering the single month window.
		for( int i = 0; i < 1; i ++){
		
			dateStart = calendar.getTime();
			calendar.add(Calendar.MONTH,1);
			dateEnd = calendar.getTime();
			String dateStartStr = sdf.format(dateStart);
			String dateEndStr = sdf.format(dateEnd);
			
			String sqlQueryAll = "t.ACCOUNT_NUMBER="
				+ quote(account.getNumber()) + " ";
			sqlQueryAll += " AND ";
			sqlQueryAll += "t.DATE < " + "'" + dateEndStr + "' ";
			sqlQueryAll += " AND ";
			sqlQueryAll += "t.DATE >= " + "'" + dateStartStr + "' ";
						
			sqlQueryAll += " AND ";
			sqlQueryAll += "t.TYPE=" + "'Credit' ";
			// getTheData runs cmpSql again on the whole statement, but the WHERE part already
			// contains companyIdClause, so that second pass returns it unchanged.
			Cursor cursorPositive = getTheData("SELECT SUM(t.AMOUNT) FROM " 
					+ "transactions t"
					+ " WHERE " + cmpSql(sqlQueryAll)
					);
			cursorPositive.moveToFirst();
			double balance1 = 0.0d;
			if (!cursorPositive.isAfterLast()) {
				balance1 = cursorPositive.getDouble(0);
			}
			
			sqlQueryAll = "t.ACCOUNT_NUMBER="
					+ quote(account.getNumber()) + " ";
				sqlQueryAll += " AND ";
				sqlQueryAll += "t.DATE < " + "'" + dateEndStr + "' ";
				sqlQueryAll += " AND ";
				sqlQueryAll += "t.DATE >= " + "'" + dateStartStr + "' ";
				
				sqlQueryAll += " AND ";
				sqlQueryAll += "TYPE=" + "'Debit' ";
			
			Cursor cursorNegative = getTheData("SELECT SUM(t.AMOUNT) FROM " +  "transactions t" + " WHERE " + cmpSql(sqlQueryAll));
			cursorNegative.moveToFirst();
			double balance2 = 0.0d;
			if (!cursorNegative.isAfterLast()) {
				balance2 = cursorNegative.getDouble(0);
			}
			cursorNegative.close();

			double balance = balance2 - balance1;

			if (!account.isAssetType()){ 
				balance = -1 * balance;
			}
			amt = NumberUtils.showMoneyA(balance);
					
			}
		return amt;
	}
	
	
	/**
	 * Same one-month change, but filtered by the account's own company id through the option-true
	 * cmpSql and executed raw with getTheDataCmp; a null company id leaves the company term empty.
	 */
	public String getLastMonthChangeCmp(Account account, Date dateOriginal) {
		Vector< String > amts = new Vector<String>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if(dateOriginal != null) {
			calendar.setTime(dateOriginal);
		}
		calendar.set(Calendar.DAY_OF_MONTH,1);
		
		Date dateStart = null;
		Date dateEnd = null;
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		String amt = "0.00";
		for( int i = 0; i < 1; i ++){
		
			dateStart = calendar.getTime();
			calendar.add(Calendar.MONTH,1);
			dateEnd = calendar.getTime();
			String dateStartStr = sdf.format(dateStart);
			String dateEndStr = sdf.format(dateEnd);
			
			String companyId = account.getCompanyId();
			
			String sqlQueryAll = "t.ACCOUNT_NUMBER="
				+ quote(account.getNumber()) + " ";
			sqlQueryAll += " AND ";
			sqlQueryAll += "t.DATE < " + "'" + dateEndStr + "' ";
			sqlQueryAll += " AND ";
			sqlQueryAll += "t.DATE >= " + "'" + dateStartStr + "' ";
						
			sqlQueryAll += " AND ";
			sqlQueryAll += "t.TYPE=" + "'Credit' ";
			Cursor cursorPositive = getTheDataCmp("SELECT SUM(t.AMOUNT) FROM " 
					+ "transactions t"
					+ " WHERE " + cmpSql(sqlQueryAll, companyId, true)
					);
			cursorPositive.moveToFirst();
			double balance1 = 0.0d;
			if (!cursorPositive.isAfterLast()) {
				balance1 = cursorPositive.getDouble(0);
			}
			
			sqlQueryAll = "t.ACCOUNT_NUMBER="
					+ quote(account.getNumber()) + " ";
				sqlQueryAll += " AND ";
				sqlQueryAll += "t.DATE < " + "'" + dateEndStr + "' ";
				sqlQueryAll += " AND ";
				sqlQueryAll += "t.DATE >= " + "'" + dateStartStr + "' ";
				
				sqlQueryAll += " AND ";
				sqlQueryAll += "TYPE=" + "'Debit' ";
			
			Cursor cursorNegative = getTheDataCmp("SELECT SUM(t.AMOUNT) FROM " 
				+ "transactions t" 
				+ " WHERE " + cmpSql(sqlQueryAll, companyId, true));
			cursorNegative.moveToFirst();
			double balance2 = 0.0d;
			if (!cursorNegative.isAfterLast()) {
				balance2 = cursorNegative.getDouble(0);
			}
			cursorNegative.close();

			double balance = balance2 - balance1;

			if (!account.isAssetType()){ 
				balance = -1 * balance;
			}
			amt = NumberUtils.showMoneyA(balance);
					
			}
		return amt;
	}
	
	/**
	 * One-month change for an account given by number and type text, filtered by the current
	 * company. Asset treatment comes from the type list below rather than from
	 * Account.isAssetType, and any exception, including a null accountType, yields "0.00".
	 */
	public String getLastMonthChange(String accountNumber, String accountType, Date dateOriginal) {
		try{
		Calendar calendar = Calendar.getInstance(Locale.US);
		if(dateOriginal != null) {
			calendar.setTime(dateOriginal);
		}
		calendar.set(Calendar.DAY_OF_MONTH,1);
		
		Date dateStart = null;
		Date dateEnd = null;
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		String amt = "0.00";
		for( int i = 0; i < 1; i ++){
		
			dateStart = calendar.getTime();
			calendar.add(Calendar.MONTH,1);
			dateEnd = calendar.getTime();
			String dateStartStr = sdf.format(dateStart);
			String dateEndStr = sdf.format(dateEnd);
			
			String sqlQueryAll = "t.ACCOUNT_NUMBER="
				+ quote(accountNumber) + " ";
			sqlQueryAll += " AND ";
			sqlQueryAll += "t.DATE < " + "'" + dateEndStr + "' ";
			sqlQueryAll += " AND ";
			sqlQueryAll += "t.DATE >= " + "'" + dateStartStr + "' ";
						
			// Bank Account, Cash, Expense, Other Expense, Cost of Sale and Asset keep the
			// debits-minus-credits sign; every other type, including liabilities and income, is
			// negated.
			boolean isAsset = false;
			if(accountType.equals("Bank Account") ||	
			   accountType.equals("Cash") ||
				 accountType.equals("Expense") ||	
			   accountType.equals("Other Expense") ||
			   accountType.equals("Cost of Sale") ||
			   accountType.equals("Asset")){	
				isAsset = true;
			}
			
			sqlQueryAll += " AND ";
			sqlQueryAll += "t.TYPE=" + "'Credit' ";
			
			Cursor cursorPositive = getTheData("SELECT SUM(t.AMOUNT) FROM " 
					+ "transactions t"
					+ " WHERE " + cmpSql(sqlQueryAll)
					);
			cursorPositive.moveToFirst();
			double balance1 = 0.0d;
			if (!cursorPositive.isAfterLast()) {
				balance1 = cursorPositive.getDouble(0);
			}
			
			sqlQueryAll = "t.ACCOUNT_NUMBER="
					+ quote(accountNumber) + " ";
				sqlQueryAll += " AND ";
				sqlQueryAll += "t.DATE < " + "'" + dateEndStr + "' ";
				sqlQueryAll += " AND ";
				sqlQueryAll += "t.DATE >= " + "'" + dateStartStr + "' ";
				
				sqlQueryAll += " AND ";
				sqlQueryAll += "TYPE=" + "'Debit' ";
			
			Cursor cursorNegative = getTheData("SELECT SUM(t.AMOUNT) FROM " 
				+ "transactions t" 
				+ " WHERE " + cmpSql(sqlQueryAll));
			cursorNegative.moveToFirst();
			double balance2 = 0.0d;
			if (!cursorNegative.isAfterLast()) {
				balance2 = cursorNegative.getDouble(0);
			}
			cursorNegative.close();

			double balance = balance2 - balance1;

			if (!isAsset){ 
				balance = -1 * balance;
			}
			amt = NumberUtils.showMoneyA(balance);
					
			}
		return amt;
		}
		catch(Exception e){
			e.printStackTrace();
			return "0.00";
		}
	}
	
	/**
	 * As the three-argument form but filtered by companyName through the option-false cmpSql, so a
	 * null companyName selects companyName='1'. There is no catch here, so a null accountType
	 * throws.
	 */
	public String getLastMonthChange(String accountNumber, String accountType, String companyName, Date dateOriginal) {
		
		Vector< String > amts = new Vector<String>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if(dateOriginal != null) {
			calendar.setTime(dateOriginal);
		}
		calendar.set(Calendar.DAY_OF_MONTH,1);
		
		Date dateStart = null;
		Date dateEnd = null;
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		String amt = "0.00";
		for( int i = 0; i < 1; i ++){
		
			dateStart = calendar.getTime();
			calendar.add(Calendar.MONTH,1);
			dateEnd = calendar.getTime();
			String dateStartStr = sdf.format(dateStart);
			String dateEndStr = sdf.format(dateEnd);
			
			String sqlQueryAll = "t.ACCOUNT_NUMBER="
				+ quote(accountNumber) + " ";
			sqlQueryAll += " AND ";
			sqlQueryAll += "t.DATE < " + "'" + dateEndStr + "' ";
			sqlQueryAll += " AND ";
			sqlQueryAll += "t.DATE >= " + "'" + dateStartStr + "' ";
						
			boolean isAsset = false;
			if(accountType.equals("Bank Account") ||	
			   accountType.equals("Cash") ||
				 accountType.equals("Expense") ||	
			   accountType.equals("Other Expense") ||
			   accountType.equals("Cost of Sale") ||
			   accountType.equals("Asset")){	
				isAsset = true;
			}
			
			sqlQueryAll += " AND ";
			sqlQueryAll += "t.TYPE=" + "'Credit' ";
			
			Cursor cursorPositive = getTheDataCmp("SELECT SUM(t.AMOUNT) FROM " 
					+ "transactions t"
					+ " WHERE " + cmpSql(sqlQueryAll, companyName, false)
					);
			cursorPositive.moveToFirst();
			double balance1 = 0.0d;
			if (!cursorPositive.isAfterLast()) {
				balance1 = cursorPositive.getDouble(0);
			}
			
			sqlQueryAll = "t.ACCOUNT_NUMBER="
					+ quote(accountNumber) + " ";
				sqlQueryAll += " AND ";
				sqlQueryAll += "t.DATE < " + "'" + dateEndStr + "' ";
				sqlQueryAll += " AND ";
				sqlQueryAll += "t.DATE >= " + "'" + dateStartStr + "' ";
				
				sqlQueryAll += " AND ";
				sqlQueryAll += "TYPE=" + "'Debit' ";
			
			Cursor cursorNegative = getTheDataCmp("SELECT SUM(t.AMOUNT) FROM " 
				+ "transactions t" 
				+ " WHERE " + cmpSql(sqlQueryAll, companyName, false));
			cursorNegative.moveToFirst();
			double balance2 = 0.0d;
			if (!cursorNegative.isAfterLast()) {
				balance2 = cursorNegative.getDouble(0);
			}
			cursorNegative.close();

			double balance = balance2 - balance1;

			if (!isAsset){ 
				balance = -1 * balance;
			}
			amt = NumberUtils.showMoneyA(balance);
					
			}
		return amt;
	}
	
	/**
	 * Mirror of getBalanceByMonthPositive over the same twelve months: each entry is the amount by
	 * which credits exceed debits, otherwise "0.00".
	 */
	public Vector< String > getBalanceByMonthNegative(Account account, Date dateOriginal)  {
		Vector< String > amts = new Vector<String>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if(dateOriginal != null) {
			calendar.setTime(dateOriginal);
		}
		//Show by year
		calendar.add(Calendar.YEAR, -1);
		calendar.set(Calendar.DAY_OF_MONTH,1);
		calendar.add(Calendar.MONTH,1);
		
		Date dateStart = null;
		Date dateEnd = null;
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		for( int i = 0; i < 12; i ++){
		
			dateStart = calendar.getTime();
			calendar.add(Calendar.MONTH,1);
			dateEnd = calendar.getTime();
			String dateStartStr = sdf.format(dateStart);
			String dateEndStr = sdf.format(dateEnd);
			
			String sqlQueryPositiveAll = "t.ACCOUNT_NUMBER="
				+ quote(account.getNumber()) + " ";
			sqlQueryPositiveAll += " AND ";
			sqlQueryPositiveAll += "t.DATE < " + "'" + dateEndStr + "' ";
			sqlQueryPositiveAll += " AND ";
			sqlQueryPositiveAll += "t.DATE >= " + "'" + dateStartStr + "' ";
						
			sqlQueryPositiveAll += " AND ";
			sqlQueryPositiveAll += "t.TYPE=" + "'Credit' ";
			String companyId = account.getCompanyId();
			Cursor cursorPositive = getTheDataCmp("SELECT SUM(t.AMOUNT) FROM " 
					+ "transactions t"
					+ " WHERE " + cmpSql(sqlQueryPositiveAll, companyId)
					);
			cursorPositive.moveToFirst();
			double balance1 = 0.0d;
			double balance2 = 0.0d;
			if (!cursorPositive.isAfterLast()) {
				balance1 = cursorPositive.getDouble(0);
			}
			cursorPositive.close();
			
			sqlQueryPositiveAll = "t.ACCOUNT_NUMBER="
					+ quote(account.getNumber()) + " ";
				sqlQueryPositiveAll += " AND ";
				sqlQueryPositiveAll += "t.DATE < " + "'" + dateEndStr + "' ";
				sqlQueryPositiveAll += " AND ";
				sqlQueryPositiveAll += "t.DATE >= " + "'" + dateStartStr + "' ";
				
				sqlQueryPositiveAll += " AND ";
				sqlQueryPositiveAll += "t.TYPE=" + "'Debit' ";
			
			Cursor cursorNegative = getTheDataCmp("SELECT SUM(t.AMOUNT) FROM " +  "transactions t" + " WHERE " + cmpSql(sqlQueryPositiveAll, companyId));
			cursorNegative.moveToFirst();
			if (!cursorNegative.isAfterLast()) {
				balance2 = cursorNegative.getDouble(0);
			}
			cursorNegative.close();
			
			// For credits 100 and debits 40 the entry is showMoney of 60; when debits are equal or
			// larger it stays "0.00".
			String amt = "0.00";
			if(balance1 > balance2){
				amt = NumberUtils.showMoney(balance1-balance2);
			}
			amts.add(amt);
		}
		return amts;
	}
	
	/**
	 * Credit-surplus series with the same weeksOrDays choices as the three-argument
	 * getBalanceByMonthPositive: 2 for thirty days from the month start, 3 for seven days from
	 * Sunday, otherwise twelve months.
	 */
	public Vector< String > getBalanceByMonthNegative(Account account, Date dateOriginal, int weeksOrDays) {
		Vector< String > amts = new Vector<String>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if(dateOriginal != null) {
			calendar.setTime(dateOriginal);
		}
		//Show by year
		int scale = Calendar.MONTH;
		int ceiling = 12;
		
		boolean month = true;
		switch (weeksOrDays) {
		case 2:
			calendar.set(Calendar.DAY_OF_MONTH,1);
			scale = Calendar.DAY_OF_YEAR;
			ceiling = 30;
			month = false;
			break;
		case 3:
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			scale = Calendar.DAY_OF_YEAR;
			ceiling = 7;
			month = false;
			break;
		default:
			break;
		}
		
		
		if(month) {
			calendar.add(Calendar.YEAR, -1);
			calendar.set(Calendar.DAY_OF_MONTH,1);
			calendar.add(Calendar.MONTH,1);
		}
		
		Date dateStart = null;
		Date dateEnd = null;
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		for( int i = 0; i < ceiling; i ++){
		
			dateStart = calendar.getTime();
			calendar.add(scale,1);
			dateEnd = calendar.getTime();
			String dateStartStr = sdf.format(dateStart);
			String dateEndStr = sdf.format(dateEnd);
			
			String sqlQueryPositiveAll = "t.ACCOUNT_NUMBER="
				+ quote(account.getNumber()) + " ";
			sqlQueryPositiveAll += " AND ";
			sqlQueryPositiveAll += "t.DATE < " + "'" + dateEndStr + "' ";
			sqlQueryPositiveAll += " AND ";
			sqlQueryPositiveAll += "t.DATE >= " + "'" + dateStartStr + "' ";
			
			sqlQueryPositiveAll += " AND ";
			sqlQueryPositiveAll += "t.TYPE=" + "'Credit' ";
			String companyId = account.getCompanyId();
			Cursor cursorPositive = getTheDataCmp("SELECT SUM(t.AMOUNT) FROM " 
					+ "transactions t"
					+ " WHERE " + cmpSql(sqlQueryPositiveAll, companyId)
					);
			cursorPositive.moveToFirst();
			double balance1 = 0.0d;
			double balance2 = 0.0d;

			if (!cursorPositive.isAfterLast()) {
				balance1 = cursorPositive.getDouble(0);
			}
			cursorPositive.close();
			
			sqlQueryPositiveAll = "t.ACCOUNT_NUMBER="
					+ quote(account.getNumber()) + " ";
				sqlQueryPositiveAll += " AND ";
				sqlQueryPositiveAll += "t.DATE < " + "'" + dateEndStr + "' ";
				sqlQueryPositiveAll += " AND ";
				sqlQueryPositiveAll += "t.DATE >= " + "'" + dateStartStr + "' ";
				
				sqlQueryPositiveAll += " AND ";
				sqlQueryPositiveAll += "t.TYPE=" + "'Debit' ";
			
			Cursor cursorNegative = getTheDataCmp("SELECT SUM(t.AMOUNT) FROM " +  "transactions t" + " WHERE " + cmpSql(sqlQueryPositiveAll, companyId));
			cursorNegative.moveToFirst();
			if (!cursorNegative.isAfterLast()) {
				balance2 = cursorNegative.getDouble(0);
			}
			cursorNegative.close();
			
			String amt = "0.00";
			
					
					if(balance1 > balance2){
						amt = NumberUtils.showMoney(balance1-balance2);
					}
					
				
			
			amts.add(amt);
		}
		return amts;
	}
	
	/**
	 * Number and name pairs for accounts matching sql within the current company, ordered by NAME.
	 */
	public Vector< Hashtable<String, String> > getAccountNameNumbers(String sql){
		Vector< Hashtable<String, String> > nameList = new Vector< Hashtable<String, String> >();
		sql = cmpSql(sql);
		Cursor cursor = database.query("account",
				allColumns, sql, null, null, null, "NAME");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Account rec = cursorToAccount(cursor);
			Hashtable<String,String> table = new Hashtable<String,String>();
			table.put("NUMBER", rec.getNumber());
			table.put("NAME", rec.getName());
			nameList.add(table);
			cursor.moveToNext();
		}
		cursor.close();
		return nameList;
	}
	
	
	
	/**
	 * Adds amount to the stored balance of the account with that number in the current company and
	 * returns the re-read row. Returns without writing when amount is zero (giving the current
	 * account) or when no account matches (giving null).
	 */
	public Account updateBalance(String accountNumber, double amount){
		
		// The where text already carries the company filter, so the cmpSql inside
		// getAccpountAtTypeSQL leaves it unchanged and the same text serves the lookup, the update
		// and the re-read.
		String where = cmpSql("NUMBER=" + quote(accountNumber));
		
	    Account acc = getAccpountAtTypeSQL(0, where);
	    if(amount == 0) return acc;
	    if(acc == null) return acc;
	    
		String accId = Long.toString(acc.getId());
		
		String balanceStr = acc.getBalance();
		
		double balance = NumberUtils.stringToMoney(balanceStr);
		
		// Worked case: a stored balance of 250 and an amount of -75 store showMoney of 175.
		balance= balance + amount;
		balanceStr = NumberUtils.showMoney(balance);
		
		ContentValues values = new ContentValues();

		values.put("BALANCE",  balanceStr);
		// NUMBER is rewritten with the same value it was matched on, so it does not change.
		values.put("NUMBER", accountNumber);

		database.update("account", values, where, null);

		Cursor cursor = database.query("account",
				allColumns, where, null,
				null, null, "NAME");
		cursor.moveToFirst();
		Account newRec = null;
		if (!cursor.isAfterLast()) {
			newRec = cursorToAccount(cursor);
		}
		cursor.close();
		return newRec;
		
	}
	
	/**
	 * Same arithmetic for an explicit company; the where clause is built by hand and used raw, and
	 * unlike updateBalance a zero amount still rewrites the row.
	 */
	public Account updateBalanceCmp(String accountNumber, String companyName, double amount){
		
		String where = "NUMBER=" + quote(accountNumber) + " AND " + "companyName=" + quote(companyName);

	    Account acc = getAccpountAtTypeSQLCmp(0, where);
		if(acc == null) {
			return acc;
		}
		
		String accId = Long.toString(acc.getId());
		
		String balanceStr = acc.getBalance();
		
		double balance = NumberUtils.stringToMoney(balanceStr);
		
		balance= balance + amount;
		balanceStr = NumberUtils.showMoney(balance);
		
		ContentValues values = new ContentValues();

		values.put("BALANCE",  balanceStr);
		values.put("NUMBER", accountNumber);

		database.update("account", values, where, null);

		Cursor cursor = database.query("account",
				allColumns, where, null,
				null, null, "NAME");
		cursor.moveToFirst();
		Account newRec = null;
		if (!cursor.isAfterLast()) {
			newRec = cursorToAccount(cursor);
		}
		cursor.close();
		return newRec;
		
	}
	
	/**
	 * Posts amount with a sign chosen by AccountingUtils.isIncrementA from the account's type and
	 * the given entry type: when it returns false the amount is subtracted, so 50 lowers the
	 * balance by 50.
	 */
	public Account updateBalance(String accountNumber, String type, double amount){
		String where = cmpSql("NUMBER=" + quote(accountNumber));
	    Account acc = getAccpountAtTypeSQL(0, where);
	    if(acc == null){ return acc;}
	    
		String accId = Long.toString(acc.getId());
		
		String balanceStr = acc.getBalance();
		double balance = NumberUtils.stringToMoney(balanceStr);
		boolean isAssetA = AccountingUtils.isIncrementA(acc.getType(), type);
		if(!isAssetA) {
			amount = amount * -1;		
		}
		balance= balance + amount;
		balanceStr = NumberUtils.showMoney(balance);
		ContentValues values = new ContentValues();

		values.put("BALANCE",  balanceStr);
		values.put("NUMBER", accountNumber);

		database.update("account", values, where, null);

		Cursor cursor = database.query("account",
				allColumns, where, null,
				null, null, "NAME");
		cursor.moveToFirst();
		Account newRec = null;
		if (!cursor.isAfterLast()) {
			newRec = cursorToAccount(cursor);
		}
		cursor.close();
		return newRec;
		
	}	
	
	/**
	 * Overwrites the balance of account number 3-1100 in the current company; updateTotalEquity
	 * feeds it the figure it derives.
	 */
	public Account setEquityBalance(double amount){
		return setBalance("3-1100", amount);
	}
	
	/**
	 * Replaces the balance with amount, formatted by showMoney; the update is bound to the number
	 * and filtered to the current company, and the row read back is the first with that number
	 * ordered by NAME.
	 */
	public Account setBalance(String accountNumber, double amount){
		
		String[] strings = new String[1];
		strings[0] = accountNumber;
		String where = cmpSql("NUMBER= ? ");
		
		String balanceStr = NumberUtils.showMoney(amount);
		
		ContentValues values = new ContentValues();

		values.put("BALANCE",  balanceStr);
		values.put("NUMBER", accountNumber);

		database.update("account", values, where, strings);

		
		String where1 = "NUMBER = ?";

		Cursor cursor = database.query("account",
				allColumns, where1, strings,
				null, null, "NAME");
		cursor.moveToFirst();
		Account newRec = null;
		if (!cursor.isAfterLast()) {
			newRec = cursorToAccount(cursor);
		}
		cursor.close();
		return newRec;
		
	}

	
	/**
	 * Replaces the balance of the account with that number in the named company; both the update
	 * and the read-back bind number and company as arguments.
	 */
	public Account setBalance(String accountNumber, String companyName,  double amount){
		
		String[] strings = new String[2];
		strings[0] = accountNumber;
		strings[1] = companyName;
		String where = "NUMBER= ? AND companyName= ? " ;
		
		String balanceStr = NumberUtils.showMoney(amount);
		
		ContentValues values = new ContentValues();

		values.put("BALANCE",  balanceStr);
		values.put("NUMBER", accountNumber);

		database.update("account", values, where, strings);

		Cursor cursor = database.query("account",
				allColumns, where, strings,
				null, null, "NAME");
		cursor.moveToFirst();
		Account newRec = null;
		if (!cursor.isAfterLast()) {
			newRec = cursorToAccount(cursor);
		}
		cursor.close();
		return newRec;
		
	}	

	/**
	 * Updates name, type and balance of the row with that ID within the current company, then
	 * re-reads it by ID; null comes back when no row has the ID.
	 */
	public Account updateRecord(String id, String name, String category, String balance) {	

		ContentValues values = new ContentValues();
		values.put("NAME", name);
		values.put("TYPE", category);
		values.put("BALANCE", balance);

		String[] idArgs = { id };
		String where = cmpSql("ID = ? ");
		database.update("account", values, where, idArgs);

		Cursor cursor = database.query("account",
				allColumns, "ID = ?", idArgs,
				null, null,"NAME");
		cursor.moveToFirst();
		Account newRec = null;
		if (!cursor.isAfterLast()) {
			newRec = cursorToAccount(cursor);
		}
		cursor.close();
		return newRec;
	}

	
	/**
	 * Stores DATE_NOTIFY and BUDGET for the row with that ID in the current company and returns
	 * the re-read row, or null if none.
	 */
	public Account updateExpenseRecord(String id, String dateNotify, String budget) {	

		ContentValues values = new ContentValues();
		values.put("DATE_NOTIFY", dateNotify);
		values.put("BUDGET", budget);

		String[] idArgs = { id };
		String where = cmpSql("ID = ? ");
		database.update("account", values, where, idArgs);

		Cursor cursor = database.query("account",
				allColumns, "ID = ?", idArgs,
				null, null,"NAME");
		cursor.moveToFirst();
		Account newRec = null;
		if (!cursor.isAfterLast()) {
			newRec = cursorToAccount(cursor);
		}
		cursor.close();
		return newRec;
	}

	/**
	 * Upserts the interest terms for an account number under the current companyId: inserts when
	 * getAccountInterest finds nothing for that pair, otherwise updates rows with that number in
	 * the current company.
	 */
	public long writeInterestRecord(String accountNumber, String interest, String termNumberOfDays, String interestTerm){


		ContentValues values = new ContentValues();
		values.put("NUMBER", accountNumber);

		values.put("companyName", companyId);

		values.put("INTEREST", interest);
		values.put("TERM_TYPE", interestTerm);
		values.put("TERM", termNumberOfDays);

		long update = 0;
		AccountInterest accountInterest = getAccountInterest(accountNumber, companyId);
		if(accountInterest == null){
			update = database.insert("accountInterest", null, values);
		}
		else {
			String where = cmpSql("NUMBER = ? ");
			String[] whereStr = new String[1];
			whereStr[0] = accountNumber;
			update = database.update("accountInterest", values, where, whereStr);
		}
		// The result means different things per branch: the new row id (or -1 on failure) after an
		// insert, the number of rows changed after an update.
		return update;
	}
	

	/**
	 * Sets SUBTYPE on the row with that ID, with no company filter; returns the count of rows
	 * changed, or 0 when getAccount finds no such ID.
	 */
	public long writeSubtype(String accountId, String subtype){

		ContentValues values = new ContentValues();
		values.put("SUBTYPE", subtype);
		
		long update = 0;
		Account account = getAccount(accountId);
		if(account != null){
			String where = "ID = ?";
			String[] whereStr = new String[1];
			whereStr[0] = accountId;
			update = database.update("account", values, where, whereStr);
		}
		return update;
	}

	/**
	 * Writes one column named by the caller on the row with that ID; columnName must be an
	 * existing column of account for the update to succeed. Returns rows changed, or 0 when the ID
	 * is absent.
	 */
	public long writeAttribute(String accountId, String columnName, String value){

		ContentValues values = new ContentValues();
		values.put(columnName, value);
		
		long update = 0;
		Account account = getAccount(accountId);
		if(account != null){
			String where = "ID = ?";
			String[] whereStr = new String[1];
			whereStr[0] = accountId;
			update = database.update("account", values, where, whereStr);
		}
		return update;
	}	

	/**
	 * Column write keyed by number: existence is checked through the current company filter and
	 * the update is bound to the number and the current companyId.
	 */
	public long writeAttributeNu(String accountNumber, String columnName, String value){

		ContentValues values = new ContentValues();
		values.put(columnName, value);
		
		long update = 0;
		Account account = getAccountByNumber(accountNumber);
		if(account != null){
			String where = "NUMBER=?" + " AND " +
					"companyName=?" ;
			
			String[] whereStr = new String[2];
			whereStr[0] = accountNumber;
			whereStr[1] = companyId;
			update = database.update("account", values, where, whereStr);
		}
		return update;
	}
	
	
	/**
	 * Looks up the interest row for a number and company by bound arguments; null when there is
	 * none.
	 */
	public 	AccountInterest getAccountInterest(String accountNumber, String companyName){
		String where = "NUMBER=?" + " AND " +
				"companyName=?" ;
		String sfArrx [] = new String[2];
		sfArrx[0] = accountNumber;
		sfArrx[1] = companyName;
		
		Cursor cursor = database.query("accountInterest",
				allColumnsInterest, where, sfArrx, null, null, null);
		cursor.moveToFirst();
		AccountInterest accInterest = null;
		if (!cursor.isAfterLast()) {
			accInterest = this.cursorToAccountInterest(cursor);
		}
		// make sure to close the cursor
		cursor.close();
		return accInterest;
	}

	/**
	 * Same lookup for the current companyId.
	 */
	public 	AccountInterest getAccountInterest(String accountNumber){
		String where = "NUMBER=?" + " AND " +
				"companyName=?" ;
		String sfArrx [] = new String[2];
		sfArrx[0] = accountNumber;
		sfArrx[1] = companyId;
		
		Cursor cursor = database.query("accountInterest",
				allColumnsInterest, where, sfArrx, null, null, null);
		cursor.moveToFirst();
		AccountInterest accInterest = null;
		if (!cursor.isAfterLast()) {
			accInterest = this.cursorToAccountInterest(cursor);
		}
		// make sure to close the cursor
		cursor.close();
		return accInterest;
	}

	/**
	 * Overwrites number, name, type and balance of the current company's row with that number,
	 * then re-reads it with the same where and arguments; null when nothing matched.
	 */
	public Account updateAccount(String accNumber, String name, String category, String balance) {	

		ContentValues values = new ContentValues();
		values.put("NUMBER", accNumber);
		values.put("NAME", name);
		values.put("TYPE", category);
		values.put("BALANCE", balance);

		String[] strings = new String[1];
		strings[0] = accNumber;
		String where = cmpSql("NUMBER= ? ");
		database.update("account", values, where, strings);

		Cursor cursor = database.query("account",
				allColumns, where, strings,
				null, null, "NAME");
		cursor.moveToFirst();
		Account newRec = null;
		if (!cursor.isAfterLast()) {
			newRec = cursorToAccount(cursor);
		}
		cursor.close();
		return newRec;
	}
	
	/**
	 * Same overwrite bound to an explicit companyName instead of the current company.
	 */
	public Account updateAccount(String accNumber, String name, String category, String balance, String companyName) {	

		ContentValues values = new ContentValues();
		values.put("NUMBER", accNumber);
		values.put("NAME", name);
		values.put("TYPE", category);
		values.put("BALANCE", balance);

		String[] strings = new String[2];
		strings[0] = accNumber;
		strings[1] = companyName;
		String where = "NUMBER=?";
		where += " AND ";
		where += "companyName=?";
		database.update("account", values, where, strings);

		Cursor cursor = database.query("account",
				allColumns, where, strings,
				null, null, "NAME");
		cursor.moveToFirst();
		Account newRec = null;
		if (!cursor.isAfterLast()) {
			newRec = cursorToAccount(cursor);
		}
		cursor.close();
		return newRec;
	}
	
	/**
	 * Overwrite that also sets SUBTYPE, for the named company.
	 */
	public Account updateAccount(String accNumber, String name, String category, String subtype, String balance, String companyName) {	

		ContentValues values = new ContentValues();
		values.put("NUMBER", accNumber);
		values.put("NAME", name);
		values.put("TYPE", category);
		values.put("SUBTYPE", subtype);
		values.put("BALANCE", balance);

		String[] strings = new String[2];
		strings[0] = accNumber;
		strings[1] = companyName;
		String where = "NUMBER=?";
		where += " AND ";
		where += "companyName=?";
		database.update("account", values, where, strings);

		Cursor cursor = database.query("account",
				allColumns, where, strings,
				null, null, "NAME");
		cursor.moveToFirst();
		Account newRec = null;
		if (!cursor.isAfterLast()) {
			newRec = cursorToAccount(cursor);
		}
		cursor.close();
		return newRec;
	}
	
	/**
	 * Overwrite that also sets SUBTYPE and DESCRIPTION, for the named company.
	 */
	public Account updateAccount(String accNumber, String name, String category, String subtype, String description, String balance, String companyName) {	

		ContentValues values = new ContentValues();
		values.put("NUMBER", accNumber);
		values.put("NAME", name);
		values.put("TYPE", category);
		values.put("SUBTYPE", subtype);
		values.put("DESCRIPTION", description);
		values.put("BALANCE", balance);

		String[] strings = new String[2];
		strings[0] = accNumber;
		strings[1] = companyName;
		String where = "NUMBER=?";
		where += " AND ";
		where += "companyName=?";
		database.update("account", values, where, strings);

		Cursor cursor = database.query("account",
				allColumns, where, strings,
				null, null, "NAME");
		cursor.moveToFirst();
		Account newRec = null;
		if (!cursor.isAfterLast()) {
			newRec = cursorToAccount(cursor);
		}
		cursor.close();
		return newRec;
	}
	
	/**
	 * Overwrite that also sets SUBTYPE, HEADER_REF and START_DATE; an empty or null startDate
	 * becomes today, so an existing start date is replaced rather than kept.
	 */
	public Account updateAccount(String accNumber, String name, String category, String subtype, String headerRef, String balance, String startDate, String companyName) {	

		if(startDate == null || startDate.length() == 0) {
			SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
			startDate = simpleDateFormat.format(new Date());
		}
		ContentValues values = new ContentValues();
		values.put("NUMBER", accNumber);
		values.put("NAME", name);
		values.put("TYPE", category);
		values.put("SUBTYPE", subtype);
		values.put("BALANCE", balance);
		values.put("HEADER_REF", headerRef);
		values.put("START_DATE", startDate);

		String[] strings = new String[2];
		strings[0] = accNumber;
		strings[1] = companyName;
		String where = "NUMBER=?";
		where += " AND ";
		where += "companyName=?";
		database.update("account", values, where, strings);

		Cursor cursor = database.query("account",
				allColumns, where, strings,
				null, null, "NAME");
		cursor.moveToFirst();
		Account newRec = null;
		if (!cursor.isAfterLast()) {
			newRec = cursorToAccount(cursor);
		}
		cursor.close();
		return newRec;
	}
	
	
	/**
	 * Changes number, name and type only, leaving BALANCE and OPENING_BALANCE as stored; filtered
	 * to the current company.
	 */
	public Account updateAccountNoBalance(String accNumber, String name, String category) {	

		ContentValues values = new ContentValues();
		values.put("NUMBER", accNumber);
		values.put("NAME", name);
		values.put("TYPE", category);

		String[] strings = new String[1];
		strings[0] = accNumber;
		String where = cmpSql("NUMBER= ? ");
		database.update("account", values, where, strings);

		Cursor cursor = database.query("account",
				allColumns, where, strings,
				null, null, "NAME");
		cursor.moveToFirst();
		Account newRec = null;
		if (!cursor.isAfterLast()) {
			newRec = cursorToAccount(cursor);
		}
		cursor.close();
		return newRec;
	}
	
	/**
	 * Balance-preserving update for a named company.
	 */
	public Account updateAccountNoBalance(String accNumber, String name, String category, String companyName) {	

		ContentValues values = new ContentValues();
		values.put("NUMBER", accNumber);
		values.put("NAME", name);
		values.put("TYPE", category);

		String[] strings = new String[2];
		strings[0] = accNumber;
		strings[1] = companyName;
		String where = "NUMBER=?";
		where += " AND ";
		where += "companyName=?";
		database.update("account", values, where, strings);

		Cursor cursor = database.query("account",
				allColumns, where, strings,
				null, null, "NAME");
		cursor.moveToFirst();
		Account newRec = null;
		if (!cursor.isAfterLast()) {
			newRec = cursorToAccount(cursor);
		}
		cursor.close();
		return newRec;
	}
	
	/**
	 * Balance-preserving update that also sets SUBTYPE.
	 */
	public Account updateAccountNoBalance(String accNumber, String name, String category, String subtype, String companyName) {	

		ContentValues values = new ContentValues();
		values.put("NUMBER", accNumber);
		values.put("NAME", name);
		values.put("TYPE", category);
		values.put("SUBTYPE", subtype);

		String[] strings = new String[2];
		strings[0] = accNumber;
		strings[1] = companyName;
		String where = "NUMBER=?";
		where += " AND ";
		where += "companyName=?";
		database.update("account", values, where, strings);

		Cursor cursor = database.query("account",
				allColumns, where, strings,
				null, null, "NAME");
		cursor.moveToFirst();
		Account newRec = null;
		if (!cursor.isAfterLast()) {
			newRec = cursorToAccount(cursor);
		}
		cursor.close();
		return newRec;
	}
	
	
	/**
	 * Balance-preserving update that also sets SUBTYPE and DESCRIPTION.
	 */
	public Account updateAccountNoBalance(String accNumber, String name, String category, String subtype, String description, String companyName) {	

		ContentValues values = new ContentValues();
		values.put("NUMBER", accNumber);
		values.put("NAME", name);
		values.put("TYPE", category);
		values.put("SUBTYPE", subtype);
		values.put("DESCRIPTION", description);

		String[] strings = new String[2];
		strings[0] = accNumber;
		strings[1] = companyName;
		String where = "NUMBER=?";
		where += " AND ";
		where += "companyName=?";
		database.update("account", values, where, strings);

		Cursor cursor = database.query("account",
				allColumns, where, strings,
				null, null, "NAME");
		cursor.moveToFirst();
		Account newRec = null;
		if (!cursor.isAfterLast()) {
			newRec = cursorToAccount(cursor);
		}
		cursor.close();
		return newRec;
	}
	
	/**
	 * Balance-preserving update that also sets SUBTYPE, HEADER_REF and START_DATE, with an empty
	 * startDate replaced by today.
	 */
	public Account updateAccountNoBalance(String accNumber, String name, String category, String subtype, String headerRef, String startDate, String companyName) {	

		if(startDate == null || startDate.length() == 0) {
			SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
			startDate = simpleDateFormat.format(new Date());
		}
		ContentValues values = new ContentValues();
		values.put("NUMBER", accNumber);
		values.put("NAME", name);
		values.put("TYPE", category);
		values.put("SUBTYPE", subtype);
		values.put("HEADER_REF", headerRef);
		values.put("START_DATE", startDate);

		String[] strings = new String[2];
		strings[0] = accNumber;
		strings[1] = companyName;
		String where = "NUMBER=?";
		where += " AND ";
		where += "companyName=?";
		database.update("account", values, where, strings);

		Cursor cursor = database.query("account",
				allColumns, where, strings,
				null, null, "NAME");
		cursor.moveToFirst();
		Account newRec = null;
		if (!cursor.isAfterLast()) {
			newRec = cursorToAccount(cursor);
		}
		cursor.close();
		return newRec;
	}
	
	/**
	 * For each account of the current company, fetches every row sharing its number and company id
	 * and deletes all but the first in NAME order. Rows met again after their duplicates were
	 * removed find at most one match and are skipped, so a single pass leaves one row per number.
	 */
	public void removeDuplicates() {
		List< Account > accounts = getAccountList("");
		
		for(Account acc : accounts) {
			if(acc == null) continue;
			List< Account > accountDuplicates = getAccountList("NUMBER=" 
					+ quote(acc.getNumber()) + " AND "  + "companyName="  + quote(acc.getCompanyId()) + " " );
			if(accountDuplicates.size() > 1) {
				// Starting at index 1 keeps the first row, the one whose NAME sorts lowest;
				// deletion goes by ID through deleteRecord.
				for( int i = 1; i < accountDuplicates.size(); i++) {
					Account anotherAcc = accountDuplicates.get(i);
					if(anotherAcc != null) {
						deleteRecord(anotherAcc);
					}
				}
			}
		}
	}


	/**
	 * Single-account form of removeDuplicates: keeps the first row in NAME order that shares this
	 * account's number and company id and deletes the others.
	 */
	public void removeDuplicates(Account acc) {
			List< Account > accountDuplicates = getAccountList("NUMBER=" 
					+ quote(acc.getNumber()) + " AND "  + "companyName="  + quote(acc.getCompanyId()) + " " );
			if(accountDuplicates.size() > 1) {
				for( int i = 1; i < accountDuplicates.size(); i++) {
					Account anotherAcc = accountDuplicates.get(i);
					if(anotherAcc != null) {
						deleteRecord(anotherAcc);
					}
				}
			}
	}
	
	/**
	 * Deletes by the record's numeric ID with no company filter; the ID is a long, so it is
	 * written into the SQL directly.
	 */
	public void deleteRecord(Account rec) {
		long id = rec.getId();
		database.delete("account", "ID"
				+ " = " + id, null);
	}
	
	/**
	 * Deletes by ID passed as a bound argument, again without a company filter.
	 */
	public void deleteRecord(String id) {
		database.delete("account", "ID"
				+ " = ?", new String[] { id });
	}
	
	/**
	 * Deletes every row of the current company with this number, duplicates included; a null or
	 * empty number does nothing.
	 */
	public void deleteAccount(String accountNumber) {
		if(accountNumber == null || accountNumber.length() == 0) {return;}
		
		String[] strings = new String[1];
		strings[0] = accountNumber;
		String where = cmpSql("NUMBER= ? ");
		
		database.delete("account",  where, strings);
	}

	/**
	 * cmpSql("") yields only the company clause, so this deletes every account row of the current
	 * company.
	 */
	public void deleteAll() {
		String where = cmpSql("");
		database.delete("account",  where, null);
	}

	/**
	 * Fetches by ID across all companies; null when the ID does not exist.
	 */
	public Account getAccount(String aId) {
		Cursor cursor = database.query("account",
				allColumns, "ID = ?", new String[] { aId },
				null,null,"NAME");
		cursor.moveToFirst();
		Account newRec = null;
		if (!cursor.isAfterLast()) {
			newRec = cursorToAccount(cursor);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return newRec;
	}
	
	/**
	 * Returns the NUMBER of the first current-company account with exactly this name in NAME
	 * order, or an empty string when the name is null or unmatched.
	 */
	public String getAccountByName(String accountName) {
		String accNumber = "";
		if(accountName == null) {
			return accNumber;
		}
		String[] strings = new String[1];
		strings[0] = accountName;
		String where = cmpSql("NAME= ? ");
		Cursor cursor = database.query("account",
				allColumns, where, strings,
				null, null, "NAME");
		cursor.moveToFirst();
		Account newRec = null;
		if (cursor.isAfterLast()) {
			return accNumber;
		}
		newRec = cursorToAccount(cursor);
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if(newRec != null){
			accNumber = newRec.getNumber();
		}

		return accNumber;
	}

	/**
	 * Returns the name of the current company's account with this number, or an empty string when
	 * there is none.
	 */
	public String getAccountNameByNumber(String accountNumber) {
		String[] strings = new String[1];
		strings[0] = accountNumber;
		String where = cmpSql("NUMBER= ? ");
		Cursor cursor = database.query("account",
				allColumns, where, strings,
				null, null, "NAME");
		cursor.moveToFirst();
		Account newRec = null;
		if (!cursor.isAfterLast()) {
			newRec = cursorToAccount(cursor);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		if(newRec == null) {
			return "";
		}
		else {
			return newRec.getName();
		}
	}
	
	/**
	 * Returns the first current-company account with this number, or null when the number is null
	 * or absent; writeRecord and createRecord rely on it to decide between update and insert.
	 */
	public Account getAccountByNumber(String accountNumber) {
		Account account = null;
		if(accountNumber != null) {
		String[] strings = new String[1];
		strings[0] = accountNumber;
		String where = cmpSql("NUMBER= ? ");
		Cursor cursor = database.query("account",
				allColumns, where, strings,
				null, null, "NAME");
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			account = cursorToAccount(cursor);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		}
		return account;
	}
	
	/**
	 * Existence test with the same filter as getAccountByNumber; getSqlTop and getRecordListTop
	 * use it on number 1-1001.
	 */
	public boolean hasAccountByNumber(String accountNumber) {
		boolean hasAccount = false;
		if(accountNumber != null) {
		String[] strings = new String[1];
		strings[0] = accountNumber;
		String where = cmpSql("NUMBER= ? ");
		Cursor cursor = database.query("account",
				allColumns, where, strings,
				null, null, "NAME");
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			hasAccount = true;
		}
		cursor.close();
		}
		return hasAccount;
	}

	
	
	/**
	 * Accounts of the current company whose SUBTYPE equals the given text, ordered by NAME; a null
	 * argument gives an empty list.
	 */
	public List< Account > getAccountListBySubtypeRef(String subtypeRef) {
		List< Account > accountList = new ArrayList< Account >();
		if(subtypeRef != null) {
			String[] strings = new String[1];
		strings[0] = subtypeRef;
		String where = cmpSql("SUBTYPE= ? ");
		Cursor cursor = database.query("account",
				allColumns, where, strings,
				null, null, "NAME");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Account childAccount = cursorToAccount(cursor);
			accountList.add(childAccount);
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		}
		return accountList;
	}	


	/**
	 * Child accounts of the current company whose HEADER_REF equals the given text; a null
	 * argument gives an empty list.
	 */
	public List< Account > getAccountListByHeaderRef(String headerRef) {
		List< Account > accountList = new ArrayList< Account >();
		if(headerRef != null) {
		String[] strings = new String[1];
		strings[0] = headerRef;
		String where = cmpSql("HEADER_REF= ? ");
		Cursor cursor = database.query("account",
				allColumns, where, strings,
				null, null, "NAME");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Account childAccount = cursorToAccount(cursor);
			accountList.add(childAccount);
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		}
		return accountList;
	}	

	/**
	 * Accounts matching a caller-supplied WHERE fragment within the current company; a null
	 * fragment returns an empty list instead of all rows.
	 */
	public List< Account > getAccountListBySQL(String sql) {
		List< Account > accountList = new ArrayList< Account >();
		if(sql != null) {
		sql = cmpSql(sql);
		
		Cursor cursor = database.query("account",
				allColumns, sql, null, null, null, "NAME");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Account childAccount = cursorToAccount(cursor);
			accountList.add(childAccount);
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		}
		return accountList;
	}

	
	/**
	 * With a non-empty companyName, looks the number up in that company by bound arguments; a null
	 * or empty companyName falls back to the current-company lookup.
	 */
	public Account getAccountByNumber(String accountNumber, String companyName) {
		if(companyName == null || companyName.length() == 0) {
			return getAccountByNumber(accountNumber);
		}
		Account account = null;
		if(accountNumber != null) {
			String[] strings = new String[2];
			strings[0] = accountNumber;
			strings[1] = companyName;
			String where = "NUMBER= ? AND companyName= ?";
			Cursor cursor = database.query("account",
					allColumns, where, strings,
					null, null, "NAME");
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				account = cursorToAccount(cursor);
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		return account;
	}
	

	/**
	 * All accounts of the current company, filtered by companyIdClause directly, ordered by NAME.
	 */
	@Override
	public List<Account> getAllRecords() {
		List<Account> acc = new ArrayList<Account>();

		String sql = companyIdClause;
		Cursor cursor = database.query("account",
				allColumns, sql, null, null, null, "NAME");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Account record = cursorToAccount(cursor);
			acc.add(record);
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return acc;
	}
	
	/**
	 * Maps the row under the cursor into an Account using the positions of allColumns; the cursor
	 * must already sit on a row. Returns null for a null or empty cursor, which is how the
	 * read-back after a failed insert and getAccountWithId report a missing row.
	 */
	private Account cursorToAccount(Cursor cursor) {
		Account record = null;
		if (cursor != null && cursor.getCount() > 0) {
			record = new Account();
			record.setId(cursor.getLong(0));
			record.setNumber(cursor.getString(1));
			record.setName(cursor.getString(2));
			record.setType(cursor.getString(3));
			record.setBalance(cursor.getString(4));
			record.setBudget(cursor.getString(5));
			record.setDateNotify(cursor.getString(6));
			record.setOpenBalance(cursor.getString(7));
			record.setCompanyId(cursor.getString(8));
			record.setSubType(cursor.getString(9));
			record.setDescription(cursor.getString(10));
			
			// START_DATE and END_DATE are parsed with Utils.simpleDateFormat; empty or unparsable
			// text leaves the date unset instead of failing the whole mapping.
			String dateStr = cursor.getString(11);
			SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
			if(dateStr != null && dateStr.length() > 0) {
				try {
					Date date = simpleDateFormat.parse(dateStr);
					record.setStartDate(date);
				} catch (Exception e) {
				}
			}
			dateStr = cursor.getString(12);
			
			if(dateStr != null && dateStr.length() > 0) {
				try {
					Date date = simpleDateFormat.parse(dateStr);
					record.setEndDate(date);
				} catch (Exception e) {
				}
			}
			// HEADER_REF is copied only when non-empty, so an empty stored value leaves the
			// Account field at its default.
			dateStr = cursor.getString(13);
			if(dateStr != null && dateStr.length() > 0) {
				record.setHeaderRef(dateStr);
			}
		}
		return record;
	}


	/**
	 * Maps one accountInterest row by the positions of allColumnsInterest; null for a null or
	 * empty cursor.
	 */
	private AccountInterest cursorToAccountInterest(Cursor cursor) {
		AccountInterest record = null;
		if (cursor != null && cursor.getCount() > 0) {
			record = new AccountInterest();
			record.setId(cursor.getLong(0));
			record.setNumber(cursor.getString(1));
			record.setTermType(cursor.getString(2));
			record.setTerm(cursor.getString(3));
			record.setInterest(cursor.getString(4));
		}
		return record;
	}

	/**
	 * Column-name map of the current row; unlike cursorToAccount it does not check the count, so
	 * the cursor must be on a valid row.
	 */
	@Override
	protected HashMap<String, String> cursorToMap(Cursor cursor) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ID", Long.toString(cursor.getLong(0)));
		map.put("NUMBER", cursor.getString(1));
		map.put("NAME", cursor.getString(2));
		map.put("TYPE", cursor.getString(3));
		map.put("BALANCE", cursor.getString(4));
		map.put("BUDGET", cursor.getString(5));
		map.put("DATE_NOTIFY", cursor.getString(6));
		map.put("OPENING_BALANCE", cursor.getString(7));
		map.put("companyName", cursor.getString(8));
		map.put("SUBTYPE", cursor.getString(9));
		map.put("DESCRIPTION", cursor.getString(10));
		
		// START_DATE, END_DATE and HEADER_REF keys are left out of the map when empty, so callers
		// must expect them to be missing.
		String dateStr = cursor.getString(11);
		if(dateStr != null && dateStr.length() > 0) {
			map.put("START_DATE", dateStr);
		}
		
		dateStr = cursor.getString(12);
		if(dateStr != null && dateStr.length() > 0) {
			map.put("END_DATE", dateStr);
		}
	
		dateStr = cursor.getString(13);
		if(dateStr != null && dateStr.length() > 0) {
			map.put("HEADER_REF", dateStr);
		}
		return map;
	}

	/**
	 * All rows of the current company as maps, ordered by NAME.
	 */
	@Override
	public ArrayList<HashMap<String, String>> getRecordList() {
		ArrayList< HashMap<String, String> >list= new ArrayList<HashMap<String, String>> (); 
		

		String sql = companyIdClause;
		Cursor cursor = database.query("account",
				allColumns, sql, null, null, null, "NAME");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String,String> mappedRec = cursorToMap(cursor);
			list.add(mappedRec);
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Same as getRecordList() but ordered by NUMBER.
	 */
	public ArrayList<HashMap<String, String>> getRecordListNu() {
		ArrayList< HashMap<String, String> >list= new ArrayList<HashMap<String, String>> (); 

		String sql = companyIdClause;
		Cursor cursor = database.query("account",
				allColumns, sql, null, null, null, "NUMBER");


		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String,String> mappedRec = cursorToMap(cursor);
			list.add(mappedRec);
			cursor.moveToNext();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}
	
	/**
	 * Bank, credit card and cash accounts of the current company, ordered by NAME.
	 */
	public ArrayList<HashMap<String, String>> getRecordListCash() {
		String sql = cashSql;
		return getRecordList(sql, "NAME");
	}
	
	/**
	 * Cash-type accounts for a named company through the three-argument getRecordList; a null name
	 * means no company filter.
	 */
	public ArrayList<HashMap<String, String>> getRecordListCash(String companyName) {
		String sql = cashSql;
		return getRecordList(sql, companyName, "NAME");
	}
	
	/**
	 * Cash-type accounts read from the last row back, so they come out in descending BALANCE
	 * order.
	 */
	public ArrayList<HashMap<String, String>> getRecordListCashSortBalance() {
		String sql = cashSql;
		return getRecordList(sql, "BALANCE", true);
	}
	
	
	/**
	 * Sums cash positions of the current company: Bank Account and Cash balances are added, Credit
	 * Card and Loan (Borrowed) balances subtracted. For a bank balance of 500, cash of 50 and a
	 * card of 120 the total is 430, formatted by showMoneyA.
	 */
	public String getTotalCash() {
		List< HashMap<String, String> > cashAccounts = getRecordListCash();
		String total = "0.00";
		for(HashMap<String,String> account : cashAccounts) {
			if(account == null) continue;
			String type = account.get("TYPE");
			String amt = account.get("BALANCE");
			
			if(type.equals("Bank Account") ||
			   type.equals("Cash")) {
				total = NumberUtils.addMoney(total, amt);
			}
			else if(type.equals("Credit Card") ||
					 type.equals("Loan (Borrowed)")	) {
				total = NumberUtils.subtractMoney(total, amt);
			}
		}
		total = NumberUtils.showMoneyA(total);
		return total;
	}
	
	public ArrayList<HashMap<String, String>> getRecordListExpenses() {
		String sql = expenseSql;
		return getRecordList(sql, "NAME");
	}
	
	public ArrayList<HashMap<String, String>> getRecordListExpensesPlain() {
		String sql = expenseSqlPlain;
		return getRecordList(sql, "NAME");
	}

	public ArrayList<HashMap<String, String>> getRecordListExpensesTop() {
		String sql = expenseSqlTop;
		return getRecordList(sql, "NAME");
	}

	/**
	 * Top-level accounts of the current company: sqlTop while no account numbered 1-1001 exists,
	 * sqlTopIFRS once it does.
	 */
	public ArrayList<HashMap<String, String>> getRecordListTop() {
		String sql = sqlTop;
		boolean hasSubtypes = hasAccountByNumber("1-1001");
		if(hasSubtypes) {
			sql = sqlTopIFRS;
		}
		return getRecordList(sql, "NAME");
	}
	
	/**
	 * Same top-level choice with a caller condition put in front; an empty or null primaryQuery
	 * adds nothing.
	 */
	public ArrayList<HashMap<String, String>> getRecordListTop(String primaryQuery) {
		String sql = sqlTop;
		boolean hasSubtypes = hasAccountByNumber("1-1001");
		if(hasSubtypes) {
			sql = sqlTopIFRS;
		}
		if(primaryQuery != null && primaryQuery.length() > 0){
			sql = primaryQuery + " AND " + sql;
		}
		return getRecordList(sql, "NAME");
	}
	
	public ArrayList<HashMap<String, String>> getRecordListExpensesHeaders() {
		String sql = expenseSqlHeader;
		return getRecordList(sql, "NAME");
	}
	
	public ArrayList<HashMap<String, String>> getRecordListExpensesTop0() {
		// Top-level expense accounts whose stored balance text is one of the zero spellings listed
		// or empty; a balance stored in any other zero form is not matched.
		String sql = expenseSqlTop + " AND " + "BALANCE IN ('0.00', '0.0', '0', '') ";
		return getRecordList(sql, "NAME");
	}

	
	public ArrayList<HashMap<String, String>> getRecordListForSubtype(String subtype) {
		// The subtype is quoted through quote, so embedded single quotes cannot break the WHERE
		// text.
		String sql = "SUBTYPE=" + quote(subtype);
		return getRecordList(sql, "NAME");
	}
	
	public ArrayList<HashMap<String, String>> getRecordListIncome() {
		String sql = incomeSql;
		return getRecordList(sql, "NAME");
	}
	

	public ArrayList<HashMap<String, String>> getRecordListTotalExpenses() {
		String sql = totalEexpenseSql;
		return getRecordList(sql, "NAME");
	}
	
	public ArrayList<HashMap<String, String>> getRecordListAssets() {
		String sql = assetSql;
		return getRecordList(sql, "NAME");
	}
	
	public ArrayList<HashMap<String, String>> getRecordListPlain() {
		String sql = plainSql;
		return getRecordList(sql, "NAME");
	}

	public ArrayList<HashMap<String, String>> getRecordListLiabilities() {
		String sql = liabilitySql;
		return getRecordList(sql, "NAME");
	}
	
	public ArrayList<HashMap<String, String>> getRecordListLoans() {
		String sql = loanSql;
		return getRecordList(sql, "NAME");
	}
	
	public ArrayList<HashMap<String, String>> getRecordListEquity() {
		String sql  = equitySql;
		return getRecordList(sql, "NAME");
	}

	
	/**
	 * Cash-type row at position in NAME order, without a company filter; position must be within
	 * the result count, since cursorToMap does not check it.
	 */
	public HashMap<String, String> getRecordAtCash(int position) {
		String sql  = cashSql;
		Cursor cursor = database.query("account",
				allColumns, sql, null,
				null, null, "NAME");
		cursor.moveToPosition(position);
		HashMap<String,String> map = cursorToMap(cursor);
		cursor.close();
		return map;
	}
	
	/**
	 * Expense row at position in NAME order, without a company filter; position must be within
	 * range.
	 */
	public HashMap<String, String> getRecordAtExpenses(int position) {
		String sql  = expenseSql;
		Cursor cursor = database.query("account",
				allColumns, sql, null,
				null, null, "NAME");
		cursor.moveToPosition(position);
		HashMap<String,String> map = cursorToMap(cursor);
		cursor.close();
		return map;
	}
	
	/**
	 * Current-company rows ordered by orderField; with reverse set the cursor is walked from the
	 * last row to the first, giving descending order.
	 */
	public ArrayList<HashMap<String, String>> getRecordList(String sql, String orderField, boolean reverse) {
		ArrayList< HashMap<String, String> >list= new ArrayList<HashMap<String, String>> (); 
		sql = cmpSql(sql);

		Cursor cursor = database.query("account",
				allColumns, sql, null, null, null, orderField);
		if(reverse){
			cursor.moveToLast();
			while (!cursor.isBeforeFirst()) {
				HashMap<String,String> mappedRec = cursorToMap(cursor);
				list.add(mappedRec);
				cursor.moveToPrevious();
			}
		}
		else {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HashMap<String,String> mappedRec = cursorToMap(cursor);
				list.add(mappedRec);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return list;
	}
	

	public ArrayList<HashMap<String, String>> getRecordList(String sql, String orderField) {
		ArrayList< HashMap<String, String> >list= new ArrayList<HashMap<String, String>> (); 
		sql = cmpSql(sql);

		Cursor cursor = database.query("account",
				allColumns, sql, null, null, null, orderField);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String,String> mappedRec = cursorToMap(cursor);
			list.add(mappedRec);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Current-company rows grouped by groupByField; with grouping, each group contributes one row
	 * and the other columns come from whichever row SQLite picks for it.
	 */
	public ArrayList<HashMap<String, String>> getRecordListGr(String sql, String groupByField, String orderField) {
		ArrayList< HashMap<String, String> >list= new ArrayList<HashMap<String, String>> (); 
		sql = cmpSql(sql);

		Cursor cursor = database.query("account",
				allColumns, sql, null, groupByField, null, orderField);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String,String> mappedRec = cursorToMap(cursor);
			list.add(mappedRec);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
	
	
	
	/**
	 * Counts rows by walking the cursor over the whole table, across all companies.
	 */
	public int getTotalNumber() {
		Cursor cursor = database.query("account",
				allColumns, null, null, null, null, null);
		cursor.moveToFirst();
		int totalCaegories = 0;
		while (!cursor.isAfterLast()) {
			totalCaegories ++;
			cursor.moveToNext();
		}
		cursor.close();
		return totalCaegories;
	}

	/**
	 * With a non-null companyName the fragment goes through the option-true cmpSql; with null it
	 * is used exactly as given, so no company filter applies.
	 */
	public ArrayList<HashMap<String, String>> getRecordList(String sql, String companyName, String orderField) {
		ArrayList< HashMap<String, String> >list= new ArrayList<HashMap<String, String>> (); 
		String whereStr = "";
		if(companyName != null){
			whereStr = cmpSql(sql, companyName, true);
		}
		else {
			whereStr = sql;
		}

		Cursor cursor = database.query("account",
				allColumns, whereStr, null, null, null, orderField);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String,String> mappedRec = cursorToMap(cursor);
			list.add(mappedRec);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	/**
	 * Row at position in NAME order across all companies; a position past the end yields an empty
	 * map rather than an error.
	 */
	@Override
	public HashMap<String, String> getRecordAt(int position) {
		Cursor cursor = database.query("account",
				allColumns, null, null, null, null, "NAME");
		if (cursor.getCount() > position) {
			cursor.moveToPosition(position);
			HashMap<String, String> rec = cursorToMap(cursor);
			cursor.close();
			return rec;
		} else {
			cursor.close();
			return new HashMap<String,String>();
		}
	}
	
	/**
	 * Returns the top-level filter text so callers can build their own queries with the same
	 * choice getRecordListTop makes.
	 */
	public String getSqlTop() {
		boolean hasSubtypes = hasAccountByNumber("1-1001");
		String sql = sqlTop;
		if(hasSubtypes) {
			sql = sqlTopIFRS;
		}
		return sql;
	}

	/**
	 * Returns the account at position among current-company rows matching sql in NAME order, or
	 * null when fewer rows match; updateBalance uses position 0.
	 */
	public Account getAccpountAtTypeSQL(int position, String sql) {
		sql = cmpSql(sql);
		
		Cursor cursor = database.query("account",
				allColumns, sql, null, null, null, "NAME");
		Account account = null;
		
		if (cursor.getCount() > position) {
			cursor.moveToPosition(position);
			account = cursorToAccount(cursor);
		}
		cursor.close();
		return account;
	}
	
	/**
	 * Same positional lookup with a caller-chosen sort column.
	 */
	public Account getAccpountAtTypeSQL(int position, String sql, String orderField) {
		sql = cmpSql(sql);

		
		Cursor cursor = database.query("account",
				allColumns, sql, null, null, null, orderField);
		Account account = null;
		
		if (cursor.getCount() > position) {
			cursor.moveToPosition(position);
			account = cursorToAccount(cursor);
		}
		cursor.close();
		return account;
	}
	
	/**
	 * Positional lookup with the WHERE text used raw, so the caller supplies any company term
	 * itself, as updateBalanceCmp does.
	 */
	public Account getAccpountAtTypeSQLCmp(int position, String whereStr) {
		
		Cursor cursor = database.query("account",
				allColumns, whereStr, null, null, null, "NAME");
		Account account = null;
		
		if (cursor.getCount() > position) {
			cursor.moveToPosition(position);
			account = cursorToAccount(cursor);
		}
		cursor.close();
		return account;
	}
	
	/**
	 * Positional lookup ordered by NUMBER within the current company.
	 */
	public Account getAccpountAtTypeSQLNu(int position, String sql) {
		sql = cmpSql(sql);
		
		Cursor cursor = database.query("account",
				allColumns, sql, null, null, null, "NUMBER");
		Account account = null;
		
		if (cursor.getCount() > position) {
			cursor.moveToPosition(position);
			account = cursorToAccount(cursor);
		}
		cursor.close();
		return account;
	}
	
	/**
	 * Map form of the positional lookup; the position is not range-checked, so it must be below
	 * the match count.
	 */
	public HashMap<String, String> getRecordAtTypeSQL(int position, String sql) {
		sql = cmpSql(sql);
		
		Cursor cursor = database.query("account",
				allColumns, sql, null, null, null, "NAME");
		cursor.moveToPosition(position);
				
		HashMap<String,String> rec = cursorToMap(cursor);
		cursor.close();
		return rec;
	}

	/**
	 * Derives the balance of account 3-1100 as assets minus liabilities minus all other equity,
	 * each a SUM of BALANCE in the current company, and stores it through setEquityBalance. For
	 * assets 1000, liabilities 300 and other equity 200 the stored balance is 500.
	 */
	public void updateTotalEquity() {
		String sqlAll  = "SELECT SUM(BALANCE) FROM " +
		 "account" + " WHERE " + assetSql;
		
		// getTheData adds the company clause to the end of each SELECT, so each sum covers the
		// current company only.
		Cursor cursor = getTheData(sqlAll);
		cursor.moveToFirst();
		double assets = 0.0d;
		if (!cursor.isAfterLast()) {
			assets = cursor.getDouble(0);
		}
		
		sqlAll  = "SELECT SUM(BALANCE) FROM " +
				 "account" + " WHERE " + liabilitySql;

		cursor = getTheData(sqlAll);
		cursor.moveToFirst();
		double liabilities = 0.0d;
		if (!cursor.isAfterLast()) {
			liabilities = cursor.getDouble(0);
		}
		
		double netAssets = assets - liabilities;
		sqlAll  = "SELECT SUM(BALANCE) FROM " +
				 "account" + " WHERE " + equitySql + " AND " + "NUMBER<>'3-1100'";

		cursor = getTheData(sqlAll);
		cursor.moveToFirst();
		double equity = 0.0d;
		if (!cursor.isAfterLast()) {
			equity = cursor.getDouble(0);
		}
		
		double accEquity = netAssets - equity;
		cursor.close();
		setEquityBalance(accEquity); 
	}

	/**
	 * Runs a full SQL statement after cmpSql appends the company clause to its end, so the text
	 * must end in a WHERE condition to which an AND term can be added.
	 */
	@Override
	public Cursor getTheData(String sql){
		sql = cmpSql(sql);

		return database.rawQuery(sql,  null);
	}
	
	/**
	 * Runs the statement exactly as given, for callers that already put the company term in it.
	 */
	public Cursor getTheDataCmp(String sql){
		return database.rawQuery(sql,  null);
	}
	
	/**
	 * Map of the current-company row with that ID; the cursor is moved onto the first row when one
	 * matched.
	 */
	@Override
	public HashMap<String, String> getRecordWithId(String accId){
		String sql = cmpSql("ID= ? ");
		
		Cursor cursor = database.query("account",
				allColumns, sql, new String[] { accId }, null, null, null);
		if (!cursor.isAfterLast()) {
			cursor.moveToFirst();
		}
		HashMap<String, String> rec = cursorToMap(cursor);
		cursor.close();
		return rec;
	}
	
	/**
	 * Account with that ID in the current company; when nothing matches the cursor count is zero
	 * and cursorToAccount returns null.
	 */
	public Account getAccountWithId(String accId){
		String sql = cmpSql("ID= ? ");
		

		Cursor cursor = database.query("account",
				allColumns, sql, new String[] { accId }, null, null, null);
		if (!cursor.isAfterLast()) {
			cursor.moveToFirst();
		}
		Account account = this.cursorToAccount(cursor);
		cursor.close();
		return account;
	}
}
