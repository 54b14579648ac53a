package com.sybedex.vbuspro.util.accounting;
import android.content.Context;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.Journal;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class AccountingUtils {
	/**
	 * Used as the account name on every balancing row built in this class.
	 */
	public static String OWNERS_DRAWING_MAME = "Owners Drawing";

	/**
	 * Builds trial balance rows (AMOUNT, NAME, TYPE) for transactions dated from startDate to
	 * endDate inclusive. There is one row per account with a nonzero net, an optional Owners
	 * Drawing row that evens the totals, and caption rows at the start and end.
	 */
	public static ArrayList<HashMap<String, String>> trailBalanceList(Context context,	String startDate, String endDate)
	{
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();

		TransactionDataSource trds = new TransactionDataSource(context);
		trds.open();

		AccountDataSource ads = new AccountDataSource(context);
		ads.open();
		Vector<String> trailAccountNumbers = new Vector<String>();

		HashMap<String,String> headerMap = new HashMap<String,String>();
		// A TYPE of "CAPTION" marks the header and footer rows, as opposed to account rows.
		headerMap.put("AMOUNT","CR");
		headerMap.put("NAME","ACCOUNT");
		headerMap.put("TYPE","CAPTION");
		result.add(headerMap);

		String whereClause = "DATE>='"+startDate+"'"+
				" AND DATE<='"+endDate+"'";

		// Records must come back sorted by account number. The grouping below only notices a new
		// account when its number is first seen, so each account's records have to sit next to
		// each other.
		ArrayList<HashMap<String,String>> recordList = trds.getRecordList(whereClause,"ACCOUNT_NUMBER");

		String balance = "0.00";
		String savedTransactionType = "";
		String transactionType = "";
		String savedAccountName = "";
		double credits = 0;
		String totalDebit ="0.00";
		String totalCredit = "0.00";

		for (int i = 0; i<recordList.size(); i++)
		{
			HashMap<String,String> recordMap = recordList.get(i);
			String accountNumber = recordMap.get("ACCOUNT_NUMBER");
			if (accountNumber == null || accountNumber.length()==0) 
				continue;
			Account acc = ads.getAccountByNumber(accountNumber);
			if (acc == null) 
				continue;
			String name = acc.getName();
			// The sign of the stored amount is dropped; only TYPE decides the side.
			double amount = Math.abs(NumberUtils.stringToMoney(recordMap.get("AMOUNT")));
			transactionType = recordMap.get("TYPE");

			if (!vectorContains(trailAccountNumbers,accountNumber))
			{
				// A new account means the previous one is complete, so its net balance is written
				// out here. On the first record there is nothing to write yet.
				if (i!=0) {
					// A negative net means the opposite side won, so the amount is made positive
					// and the type is flipped to match.
					if (credits < 0) {
						credits = credits * (-1);
						savedTransactionType = invertTransactionType(savedTransactionType);
					}
					// Accounts that net to exactly zero produce no row and add nothing to either
					// total.
					if (credits>0){
						balance = NumberUtils.showMoney(credits);

						HashMap<String,String> map2 = new HashMap<String,String>();
						map2.put("AMOUNT",balance);
						map2.put("NAME",savedAccountName);
						map2.put("TYPE",savedTransactionType);
						result.add(map2);	

						// Rows whose type is neither Debit nor Credit are still listed but are
						// counted in neither total.
						if (savedTransactionType.equalsIgnoreCase("Debit")) {
							totalDebit = NumberUtils.addMoney(totalDebit, balance);
						} else if (savedTransactionType.equalsIgnoreCase("Credit")) {
							totalCredit = NumberUtils.addMoney(totalCredit, balance);
						}
					}
				}

				trailAccountNumbers.add(accountNumber);
				savedTransactionType = transactionType;
				savedAccountName = name;
				credits = amount;  		// first time
			} else {
				// The account's first record fixes its side. Records of the same type are added
				// and records of the other type are subtracted. For example, Debit 100 then Credit
				// 150 gives -50, which is later reported as Credit 50.00.
				if (transactionType.equals(savedTransactionType)) {
					credits = credits + amount; // subsequent times - add amounts of the account's first type
				} else {
					credits = credits - amount; // subsequent times - subtract amounts of the opposite type
				}
			}

			// The loop only writes an account's balance when the next account starts, so the last
			// account has to be written here instead.
			if (i== recordList.size()-1){
				String acName = acc.getName();
				if (credits < 0) {
					credits = credits * (-1);
					transactionType = invertTransactionType(transactionType);
				}
				if (credits>0){
					HashMap<String,String> map2 = new HashMap<String,String>();
					balance = NumberUtils.showMoney(credits);
					map2.put("AMOUNT",balance);
					map2.put("NAME",acName);
					map2.put("TYPE",transactionType);
					result.add(map2);	

					if (transactionType.equalsIgnoreCase("Debit")) {
						totalDebit = NumberUtils.addMoney(totalDebit, balance);
					} else if (transactionType.equalsIgnoreCase("Credit")) {
						totalCredit = NumberUtils.addMoney(totalCredit, balance);
					}
				} 
			}

		}

		// Book the difference between the totals to the owners drawing account.
		if (!totalDebit.equals (totalCredit)) {
			double d = NumberUtils.stringToMoney(totalDebit);
			double c = NumberUtils.stringToMoney(totalCredit);
			String drawingType = "Debit";
			// The balancing row goes on the smaller side. For example, debits 500.00 and credits
			// 450.00 add a Credit of 50.00, which makes both totals 500.00.
			if (d>c) {
				totalCredit = NumberUtils.addMoney(totalCredit, NumberUtils.showMoney(d-c));
				balance = NumberUtils.showMoney(d-c);
				drawingType = "Credit";
			} else if (d<c) {
				totalDebit = NumberUtils.addMoney(totalDebit, NumberUtils.showMoney(c-d));
				balance = NumberUtils.showMoney(c-d);
			} else {
				drawingType = transactionType;
			}
			String acName = OWNERS_DRAWING_MAME;
			HashMap<String,String> map2 = new HashMap<String,String>();
			map2.put("AMOUNT",balance);
			map2.put("NAME",acName);
			map2.put("TYPE",drawingType);
			result.add(map2);	
		}

		headerMap = new HashMap<String,String>();
		// The footer packs both totals into one AMOUNT value, separated by "|".
		headerMap.put("AMOUNT",totalDebit+"|"+totalCredit);
		headerMap.put("NAME","FOOTER");
		headerMap.put("TYPE","CAPTION");
		result.add(headerMap);
		trds.close();
		ads.close();
		return result;
	}

	/**
	 * Changes the given journal in place. If debits and credits differ, a balancing transaction is
	 * appended, and then the total and subtotal are set.
	 */
	public static void adjustJournalBalances(Journal journal) {
		Vector<Transaction> transactions = journal.getTransactions();
		String totalDebit = "0.00";
		String totalCredit = "0.00";

		// Calc the totals for debits and credits.
		Iterator<Transaction> it = transactions.iterator();
		while(it.hasNext()) 
		{
			Transaction transaction = it.next();
			String transactionType =transaction.getType();
			String amount = transaction.getAmount();
			// The match here is exact and case-sensitive. Any other type, including "credit", is
			// summed as a debit.
			if (transactionType.equals("Credit")) {
				totalCredit = NumberUtils.addMoney(totalCredit, amount);
			} else {
				totalDebit = NumberUtils.addMoney(totalDebit, amount);
			}
		}

		String balance = "0.00";
		String acName=OWNERS_DRAWING_MAME;
		// If not balanced, add an "Owners Drawing" transaction with whatever Debit or Credit is needed to make up the difference.   
		if (!totalDebit.equals (totalCredit)) {
			double d = NumberUtils.stringToMoney(totalDebit);
			double c = NumberUtils.stringToMoney(totalCredit);
			String tranType = "";
			if (d>c) {
				totalCredit = NumberUtils.addMoney(totalCredit, NumberUtils.showMoney(d-c));
				balance = NumberUtils.showMoney(d-c);
				tranType = "Credit";
			} else if (d<c) {
				totalDebit = NumberUtils.addMoney(totalDebit, NumberUtils.showMoney(c-d));
				balance = NumberUtils.showMoney(c-d);
				tranType = "Debit";
			} 
			Transaction transaction = new Transaction();
			transaction.setAmount(balance);
			transaction.setAmount(acName);
			transaction.setType(tranType);
			transactions.add(transaction);
		}
		journal.setTransactions(transactions);
		// Total and subtotal are both set to the credit total, which after any adjustment equals
		// the debit total.
		journal.setTotal(totalCredit);
		journal.setSubtotal(totalCredit);
	}


	/**
	 * Same rows as trailBalanceList, but without the header and footer rows and with amounts taken
	 * signed as stored.
	 */
	public static ArrayList<HashMap<String, String>> trailBalanceListA(Context context,	String startDate, String endDate)
	{
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();

		TransactionDataSource trds = new TransactionDataSource(context);
		trds.open();

		AccountDataSource ads = new AccountDataSource(context);
		ads.open();
		Vector<String> trailAccountNumbers = new Vector<String>();

		String whereClause = "DATE>='"+startDate+"'"+
				" AND DATE<='"+endDate+"'";

		ArrayList<HashMap<String,String>> recordList = trds.getRecordList(whereClause,"ACCOUNT_NUMBER");

		String balance = "0.00";
		String savedTransactionType = "";
		String transactionType = "";
		String savedAccountName = "";
		double credits = 0;
		String totalDebit ="0.00";
		String totalCredit = "0.00";

		for (int i = 0; i<recordList.size(); i++)
		{
			HashMap<String,String> recordMap = recordList.get(i);
			String accountNumber = recordMap.get("ACCOUNT_NUMBER");
			if (accountNumber == null || accountNumber.length()==0) 
				continue;
			Account acc = ads.getAccountByNumber(accountNumber);
			if (acc == null) 
				continue;
			String name = acc.getName();
			// Unlike trailBalanceList, the stored sign is kept, so negative amounts move the net
			// the other way.
			double amount = NumberUtils.stringToMoney(recordMap.get("AMOUNT"));
			transactionType = recordMap.get("TYPE");

			if (!vectorContains(trailAccountNumbers,accountNumber))
			{
				if (i!=0) {
					if (credits < 0) {
						credits = credits * (-1);
						savedTransactionType = invertTransactionType(savedTransactionType);
					}
					if (credits>0){
						balance = NumberUtils.showMoney(credits);

						HashMap<String,String> map2 = new HashMap<String,String>();
						map2.put("AMOUNT",balance);
						map2.put("NAME",savedAccountName);
						map2.put("TYPE",savedTransactionType);
						result.add(map2);	

						if (savedTransactionType.equalsIgnoreCase("Debit")) {
							totalDebit = NumberUtils.addMoney(totalDebit, balance);
						} else if (savedTransactionType.equalsIgnoreCase("Credit")) {
							totalCredit = NumberUtils.addMoney(totalCredit, balance);
						}
					}
				}

				trailAccountNumbers.add(accountNumber);
				savedTransactionType = transactionType;
				savedAccountName = name;
				credits = amount;  		// first time
			} else {
				if (transactionType.equals(savedTransactionType)) {
					credits = credits + amount; // subsequent times - add amounts of the account's first type
				} else {
					credits = credits - amount; // subsequent times - subtract amounts of the opposite type
				}
			}

			if (i== recordList.size()-1){
				String acName = acc.getName();
				HashMap<String,String> map2 = new HashMap<String,String>();
				if (credits < 0) {
					credits = credits * (-1);
					transactionType = invertTransactionType(transactionType);
				}

				if (credits>0){
					balance = NumberUtils.showMoney(credits);
					map2.put("AMOUNT",balance);
					map2.put("NAME",acName);
					map2.put("TYPE",transactionType);
					result.add(map2);	

					if (transactionType.equalsIgnoreCase("Debit")) {
						totalDebit = NumberUtils.addMoney(totalDebit, balance);
					} else if (transactionType.equalsIgnoreCase("Credit")) {
						totalCredit = NumberUtils.addMoney(totalCredit, balance);
					}
				} 
			}

		}

		// Book the difference between the totals to the owners drawing account.
		if (!totalDebit.equals (totalCredit)) {
			double d = NumberUtils.stringToMoney(totalDebit);
			double c = NumberUtils.stringToMoney(totalCredit);
			String drawingType = "Debit";
			if (d>c) {
				totalCredit = NumberUtils.addMoney(totalCredit, NumberUtils.showMoney(d-c));
				balance = NumberUtils.showMoney(d-c);
				drawingType = "Credit";
			} else if (d<c) {
				totalDebit = NumberUtils.addMoney(totalDebit, NumberUtils.showMoney(c-d));
				balance = NumberUtils.showMoney(c-d);
			} else {
				drawingType = transactionType;
			}
			String acName = OWNERS_DRAWING_MAME;
			HashMap<String,String> map2 = new HashMap<String,String>();
			map2.put("AMOUNT",balance);
			map2.put("NAME",acName);
			map2.put("TYPE",drawingType);
			result.add(map2);	
		}
		trds.close();
		ads.close();
		return result;
	}


	public static boolean vectorContains (Vector<String> vector, String element)
	{
		return Utils.vectorContains(vector, element);
	}

	/**
	 * For each order in the date range that has transactions, adds a header row, a row with
	 * description and customer, one row per transaction, an optional Owners Drawing row and a
	 * blank separator row. Orders with no transactions in range add nothing.
	 */
	public static ArrayList<HashMap<String, String>> jornalsList(Context context,	String startDate, String endDate)
	{
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();

		TransactionDataSource trds = new TransactionDataSource(context);
		trds.open();

		OrderDataSource ods = new OrderDataSource(context);
		ods.open();

		AccountDataSource ads = new AccountDataSource(context);
		ads.open();

		ArrayList<HashMap<String,String>> orders = 
				ods.getRecordList(startDate, endDate);

		trds.getRecordList(startDate, endDate);

		for (HashMap<String, String> order : orders) {
			HashMap<String, String> map = new HashMap<String, String>();
			String orderNumber = order.get("ORDER_NUMBER");
			String orderTypeQual = order.get("ORDER_TYPE_QUALIFIER");
			// Long order numbers are shown without their 4th and 5th characters.
			String shortenOrderNumber = orderNumber;
			if (orderNumber != null && orderNumber.length()>7) {
				// For example, "ABCDEFGH" is shown as "ABCFGH".
				shortenOrderNumber = orderNumber.substring(0,3)+orderNumber.substring(5);
			}

			ArrayList<HashMap<String, String>> orderTransactions = trds.getRecordList(startDate, endDate, orderNumber);

			if (orderTransactions.size() == 0)
				continue;

			map.put("ORDER_NUMBER",shortenOrderNumber);
			map.put("AMOUNT","");
			map.put("ACCOUNT_NUMBER","");
			map.put("TYPE","");
			map.put("ORDER_TYPE_QUALIFIER",orderTypeQual);
			map.put("ORDER_DATE",order.get("ORDER_DATE"));
			map.put("DESCRIPTION","");
			map.put("CUSTOMER","");
			result.add(map);

			map = new HashMap<String, String>();
			map.put("ORDER_NUMBER","");
			map.put("AMOUNT","");
			map.put("ACCOUNT_NUMBER","");
			map.put("TYPE","");
			map.put("ORDER_TYPE_QUALIFIER","");
			map.put("ORDER_DATE","");
			map.put("DESCRIPTION",order.get("DESCRIPTION"));
			map.put("CUSTOMER",order.get("CUSTOMER"));
			result.add(map);

			double crTot = 0;
			double drTot = 0;
			Iterator<HashMap<String, String>> it = orderTransactions.iterator();
			while(it.hasNext()) 
			{
				HashMap<String, String> trMap = it.next();
				HashMap<String, String> map2 = new HashMap<String, String>();
				String accountNumber =    trMap.get("ACCOUNT_NUMBER");
				// The account number is trimmed before lookup. Transactions whose account or
				// account name can't be found are neither listed nor totalled.
				Account account = ads.getAccountByNumber(accountNumber.trim());
				if (account==null ||  account.getName()==null) 
					continue;
				String accountName = account.getName();
				// Names are cut to 17 characters.
				if (accountName.length()>17) {
					accountName = accountName.substring(0,17);
				}
				String tranType = trMap.get("TYPE");
				double amount = Math.abs(NumberUtils.stringToMoney(trMap.get("AMOUNT")));
				// Types are matched ignoring case. Other types are listed but added to neither
				// total.
				if (tranType.equalsIgnoreCase("Credit")) {
					crTot = crTot + amount;
				} else 	if (tranType.equalsIgnoreCase("Debit")) {
					drTot = drTot + amount;
				}
				map2.put("ORDER_NUMBER","");
				map2.put("AMOUNT",NumberUtils.showMoney(amount));
				map2.put("ACCOUNT_NUMBER",accountName);
				map2.put("TYPE",tranType);
				map2.put("ORDER_TYPE_QUALIFIER","");
				map2.put("ORDER_DATE","");
				map2.put("DESCRIPTION","");
				map2.put("CUSTOMER","");
				result.add(map2);
			}

			double acDiff = crTot - drTot;
			if (Math.abs(acDiff)>0) {
				double diff = Math.abs(acDiff);
				String drawingType;
				// The drawing entry goes on the lighter side so that the order's credits and
				// debits match.
				if (crTot > drTot) {
					drawingType ="Debit";
				} else {
					drawingType ="Credit";
				}
				String drawingName = OWNERS_DRAWING_MAME;
				// Differences of 0.001 or less are treated as balanced, so rounding residue from
				// summing doubles doesn't produce a drawing row.
				if (diff > 0.001) {
					HashMap<String,String> adjustingAccountMap = new HashMap<String,String>();
					adjustingAccountMap.put("ORDER_NUMBER","");
					adjustingAccountMap.put("AMOUNT",NumberUtils.showMoney(diff));
					adjustingAccountMap.put("ACCOUNT_NUMBER",drawingName);
					adjustingAccountMap.put("TYPE",drawingType);
					adjustingAccountMap.put("ORDER_TYPE_QUALIFIER","");
					adjustingAccountMap.put("ORDER_DATE","");
					adjustingAccountMap.put("DESCRIPTION","");
					adjustingAccountMap.put("CUSTOMER","");
					result.add(adjustingAccountMap);
				}
			}

			HashMap<String, String> map4 = new HashMap<String, String>();
			map4.put("ORDER_NUMBER","");
			map4.put("AMOUNT","");
			map4.put("ACCOUNT_NUMBER","");
			map4.put("TYPE","");
			map4.put("ORDER_TYPE_QUALIFIER","");
			map4.put("ORDER_DATE","");
			map4.put("DESCRIPTION","");
			map4.put("CUSTOMER","");
			result.add(map4);
		}

		trds.close();
		ods.close();
		ads.close();
		return result;
	}

	/**
	 * Like jornalsList, but each order gets a single header row that also holds description and
	 * customer. The order number is shown in full and account names are cut to 18 characters.
	 */
	public static ArrayList<HashMap<String, String>> jornalsListA(Context context,	String startDate, String endDate)
	{
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();

		TransactionDataSource trds = new TransactionDataSource(context);
		trds.open();

		OrderDataSource ods = new OrderDataSource(context);
		ods.open();

		AccountDataSource ads = new AccountDataSource(context);
		ads.open();

		ArrayList<HashMap<String,String>> orders = 
				ods.getRecordList(startDate, endDate);


		for (HashMap<String, String> order : orders) {
			HashMap<String, String> map = new HashMap<String, String>();
			String orderNumber = order.get("ORDER_NUMBER");
			String orderTypeQual = order.get("ORDER_TYPE_QUALIFIER");
			ArrayList<HashMap<String, String>> orderTransactions = trds.getRecordList(startDate, endDate, orderNumber);

			if (orderTransactions.size() == 0)
				continue;

			map.put("ORDER_NUMBER",orderNumber);
			map.put("AMOUNT","");
			map.put("ACCOUNT_NUMBER","");
			map.put("TYPE","");
			map.put("ORDER_TYPE_QUALIFIER",orderTypeQual);
			map.put("ORDER_DATE",order.get("ORDER_DATE"));
			map.put("DESCRIPTION",order.get("DESCRIPTION"));
			map.put("CUSTOMER",order.get("CUSTOMER"));
			result.add(map);

			trds.getRecordList();

			double crTot = 0;
			double drTot = 0; 
			Iterator<HashMap<String, String>> it = orderTransactions.iterator();
			while(it.hasNext()) 
			{
				HashMap<String, String> trMap = it.next();
				HashMap<String, String> map2 = new HashMap<String, String>();
				String accountNumber =    trMap.get("ACCOUNT_NUMBER");
				Account account = ads.getAccountByNumber(accountNumber.trim());
				if (account==null ||  account.getName()==null) 
					continue;
				String accountName = account.getName();
				if (accountName.length()>18) {
					accountName = accountName.substring(0,18);
				}
				String tranType = trMap.get("TYPE");
				double amount = Math.abs(NumberUtils.stringToMoney(trMap.get("AMOUNT")));
				if (tranType.equalsIgnoreCase("Credit")) {
					crTot = crTot + amount;
				} else 	if (tranType.equalsIgnoreCase("Debit")) {
					drTot = drTot + amount;
				}
				map2.put("ORDER_NUMBER","");
				map2.put("AMOUNT",NumberUtils.showMoney(amount));
				map2.put("ACCOUNT_NUMBER",accountName);
				map2.put("TYPE",tranType);
				map2.put("ORDER_TYPE_QUALIFIER","");
				map2.put("ORDER_DATE","");
				map2.put("DESCRIPTION","");
				map2.put("CUSTOMER","");
				result.add(map2);
			}

			double acDiff =crTot - drTot;
			// Differences of half a cent or less count as balanced and produce no drawing row.
			if (Math.abs(acDiff)>0.005){
				double diff = Math.abs(acDiff);
				String drawingType;
				if (crTot > drTot) {
					drawingType ="Debit";
				} else {
					drawingType ="Credit";
				}
				String drawingName = OWNERS_DRAWING_MAME;
				HashMap<String,String> adjustingAccountMap = new HashMap<String,String>();
				adjustingAccountMap.put("ORDER_NUMBER","");
				adjustingAccountMap.put("AMOUNT",NumberUtils.showMoney(diff));
				adjustingAccountMap.put("ACCOUNT_NUMBER",drawingName);
				adjustingAccountMap.put("TYPE",drawingType);
				adjustingAccountMap.put("ORDER_TYPE_QUALIFIER","");
				adjustingAccountMap.put("ORDER_DATE","");
				adjustingAccountMap.put("DESCRIPTION","");
				adjustingAccountMap.put("CUSTOMER","");
				result.add(adjustingAccountMap);
			}

			HashMap<String, String> map4 = new HashMap<String, String>();
			map4.put("ORDER_NUMBER","");
			map4.put("AMOUNT","");
			map4.put("ACCOUNT_NUMBER","");
			map4.put("TYPE","");
			map4.put("ORDER_TYPE_QUALIFIER","");
			map4.put("ORDER_DATE","");
			map4.put("DESCRIPTION","");
			map4.put("CUSTOMER","");
			result.add(map4);
		}

		trds.close();
		ods.close();
		ads.close();
		return result;
	}

}
