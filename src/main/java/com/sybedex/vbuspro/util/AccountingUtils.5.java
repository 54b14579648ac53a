/*
 * Builds accounting report content and balances. The balance sheet is filled here from account
 * lists into an HTML template, while the profit/loss, gross profit, journal and trial balance
 * reports are each driven through template compile, fill, PDF creation and optional display.
 * Transaction rows are folded into net per-account amounts and into a trial balance list, and a
 * journal's debits and credits are balanced. Data sources are opened and closed around each query,
 * rows travel as string maps keyed by NAME, BALANCE, AMOUNT and TYPE, and money stays as strings
 * combined through NumberUtils.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupInvoiceCaptions;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Journal;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.reports.ProcessReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Holds only static helpers; apart from the public static name below it keeps no state between
 * calls.
 */
public class AccountingUtils {

	/**
	 * Used as the account name of the balancing line in trailBalanceList. The field is not final,
	 * so assigning to it changes that name.
	 */
	public static  String OWNERS_DRAWING_MAME = "Owners Drawing";

	/**
	 * Returns the filled template, or an empty string when reportFile is null, missing or not a
	 * regular file. adjustEquity runs before the reads, so the equity list reflects whatever it
	 * changes. If a step inside the try throws, the error is logged and the string is returned
	 * with only the replacements made so far.
	 */
	public static String fillBalanceSheetReport(Context context,  File reportFile) {
		adjustEquity(context);
		
		AccountDataSource datasource = new AccountDataSource(context);
		datasource.open();
		// A section with no rows keeps this non-breaking space in place of its table.
		String assetsS="&nbsp;";
		String liabilitiesS="&nbsp;";
		String equityS="&nbsp;";
		ArrayList<HashMap<String, String>> assets = datasource.getRecordListAssets();
		ArrayList<HashMap<String, String>> liabilities = datasource.getRecordListLiabilities();
		ArrayList<HashMap<String, String>> equities = datasource.getRecordListEquity();
		// The three lists are already in memory, so the source can be closed before the HTML is
		// built.
		datasource.close();
		
		String assetsSC = context.getResources().getString(R.string.accounting_assets_c);
		String liabilitiesSC = context.getResources().getString(R.string.accounting_liabilities_c);
		String equitySC = context.getResources().getString(R.string.accounting_equity_c);
		String totalSC = context.getResources().getString(R.string.total);
		String titleSC = context.getResources().getString(R.string.report_balance_sheet);

		// Each section sums the raw BALANCE strings from "0.00" and formats only for display;
		// balances "100.00" and "50.50" give a total of "150.50" before showMoneyA formats it.
		if (assets.size() > 0) {
			String total = "0.00";
			assetsS = "<B>"+assetsSC+"</B>";	
			assetsS += "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			for (HashMap<String, String> entry : assets) {
				String name = entry.get("NAME");
				String balance = entry.get("BALANCE");
				// The raw value must be added before balance is overwritten with its display form
				// on the next line.
				total = NumberUtils.addMoney(total, balance);
				balance = NumberUtils.showMoneyA(balance);
				assetsS += "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>" + name +"</TD>" + 
							"<TD align=right  height=20  width='30%'>"+balance+"</TD></TR>\n";
			}
			assetsS += "</TABLE>\n";
			assetsS += "<HR />";
			total=NumberUtils.showMoneyA(total);
			String assetsS0 = totalSC + " " + assetsSC.toLowerCase();
			assetsS += totalSC + " &nbsp;&nbsp;&nbsp; "+total;
			assetsS += "<BR></BR><BR></BR>";
		}
		
		if (liabilities.size() > 0) {
			String total = "0.00";
			liabilitiesS = "<B>"+liabilitiesSC+"</B>";	
			liabilitiesS += "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			for (HashMap<String, String> entry : liabilities) {
				String name = entry.get("NAME");
				String balance = entry.get("BALANCE");
				total = NumberUtils.addMoney(total, balance);
				balance = NumberUtils.showMoneyA(balance);
				liabilitiesS += "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>" + name +"</TD>" + 
							"<TD align=right  height=20  width='30%'>"+balance+"</TD></TR>\n";
			}
			liabilitiesS += "</TABLE>\n";
			liabilitiesS += "<HR></HR>";
			total=NumberUtils.showMoneyA(total);
			String liabilitiesS0 = totalSC + " " + liabilitiesSC.toLowerCase();
			liabilitiesS +=totalSC + " &nbsp;&nbsp;&nbsp; "+total;
			liabilitiesS += "<BR></BR><BR></BR>";
		}

		if (equities.size() > 0) {
			String total = "0.00";
			equityS = "<B>"+equitySC+"</B>";	
			equityS += "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			for (HashMap<String, String> entry : equities) {
				String name = entry.get("NAME");
				String balance = entry.get("BALANCE");
				total = NumberUtils.addMoney(total, balance);
				balance = NumberUtils.showMoneyA(balance);
				equityS += "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>" + name +"</TD>" + 
							"<TD align=right  height=20  width='30%'>"+balance+"</TD></TR>\n";
			}
			equityS += "</TABLE>\n";
			equityS += "<HR></HR>";
			total=NumberUtils.showMoneyA(total);
			String equityS0 = totalSC + " " + equitySC.toLowerCase();
			equityS += totalSC + " &nbsp;&nbsp;&nbsp; "+total;
			equityS += "<BR></BR><BR></BR>";
		}

		
		String inS = "";
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The template is read fully into memory and then filled by successive text replacements.
		if (reportFile != null && reportFile.exists() && reportFile.isFile()) {
			try {
				FileInputStream is = new FileInputStream(reportFile);
				Utils.CopyStream(is, os);
				inS = new String(os.toByteArray());

				// These styled placeholders must be swapped for bold text before the generic
				// COMPANY_NAME and DOCUMENT_TYPE replacements below, which would otherwise consume
				// the placeholder text first.
				if (SetupInvoiceCaptions.isOrientalLanguage(context)) {
					inS = inS.replaceAll("<div class=\"large\">COMPANY_NAME</div>", "<B>COMPANY_NAME</B>");
					inS = inS.replaceAll("<div class=\"large1\">DOCUMENT_TYPE</div>", "<B>DOCUMENT_TYPE</B>");
				}

				CompanySettings companySettings = CompanySettings.getInstance(context);
				// replaceAll treats its first argument as a regular expression and its second as a
				// replacement pattern; the placeholders here are plain words, so every occurrence
				// in the template is replaced.
				inS = inS.replaceAll("COMPANY_NAME", companySettings.getCmpName());
				inS = inS.replaceAll("ACN", companySettings.getCmpId());
				inS = inS.replaceAll("COMPANY_ABN", companySettings.getCmpIdSecond());
				
				String phone = companySettings.getCmpPhone();
				// The label is added only to a non-empty value, so an empty phone replaces the
				// placeholder with nothing.
				if (phone != null && phone.length() > 0) {
					phone = "Phone: " + phone;
				}
				inS = inS.replaceAll("PHONE", phone);
				
				String fax = companySettings.getCmpFax();
				if (fax != null && fax.length() > 0) {
					fax = "Fax: " + fax;
				}
				inS = inS.replaceAll("FAX", fax);
				String email = companySettings.getCmpEmail();
				if (email != null && email.length() > 0) {
					email = "Email: " + email;
				}
				inS = inS.replaceAll("EMAIL", email);
				
				inS = inS.replaceAll("ADDRESS", companySettings.getCmpAddress());

				
				String dateFormat0 = "dd MMM yyyy";
				String dateFormat = companySettings.getDataFormat();
				SimpleDateFormat df = new SimpleDateFormat(dateFormat);
				SimpleDateFormat df0 = new SimpleDateFormat(dateFormat0);
				
				// The fixed "dd MMM yyyy" result is computed first and kept if formatting with the
				// company's pattern throws.
				String orderDateS = df0.format(new Date ());
				try {
					orderDateS = df.format(new Date ());
				}
				catch (Exception ex) {
					// keep the default date format
				}
				inS = inS.replaceAll("DATE_V", orderDateS);
				String currency = companySettings.getAccountingCurrency();
				// A set currency is appended to the title, so a currency of "USD" turns the title
				// into "<title> (USD)".
				if (currency != null && currency.length() > 0) {
					titleSC += " ("+currency+")";
				}
				
				inS = inS.replaceAll("DOCUMENT_TYPE", titleSC);
				
				// replace works literally, so the generated HTML is inserted exactly as built.
				inS = inS.replace("ASSETS_TMPL", assetsS);
				inS = inS.replace("LIABILITIES_TMPL", liabilitiesS);
				inS = inS.replace("EQUITY_TMPL", equityS);
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SEND", "FILL REPORT " + SystemUtils.exceptionMessage(e));
			}

		}
		return inS;
	}
	
	/**
	 * The PDF is written only when the fill returns non-null, and it is shown only when showPdf is
	 * set.
	 */
	public static void reportProfitLoss(Activity activity, boolean showPdf, Date start, Date end) {
		String reportName = "profitLossReport";
		String filename = ProcessReport.setReportFileName(reportName);
		File reportFile = ProcessReport.compile(activity, reportName);
		
		String inS = fillProfitLossReport(activity, reportFile, start, end);
		if (inS != null) {
			ProcessReport.createPdf(inS, filename);
			if (showPdf) {
				ViewUtils.showPdf(activity, reportName);
			}
		}
		
	}
	
	/**
	 * Uses the same template name as the profit and loss report but a different fill method.
	 */
	public static void reportGrossProfit(Activity activity, boolean showPdf, Date start, Date end) {
		String reportName = "profitLossReport";
		String filename = ProcessReport.setReportFileName(reportName);
		File reportFile = ProcessReport.compile(activity, reportName);
		
		String inS = fillGrossProfitReport(activity, reportFile, start, end);
		if (inS != null) {
			ProcessReport.createPdf(inS, filename);
			if (showPdf) {
				ViewUtils.showPdf(activity, reportName);
			}
		}
		
	}

	/**
	 * The journal and trial balance reports share the "listReport" template.
	 */
	public static void reportJournals(Activity activity, boolean showPdf, Date start, Date end) {
		String reportName = "listReport";
		String filename = ProcessReport.setReportFileName(reportName);
		File reportFile = ProcessReport.compile(activity, reportName);
		
		String inS = fillJournalReport(activity, reportFile, start, end);
		if (inS != null) {
			ProcessReport.createPdf(inS, filename);
			if (showPdf) {
				ViewUtils.showPdf(activity, reportName);
			}
		}
	}
	
	public static void reportTrailBalance(Activity activity, boolean showPdf, Date start, Date end) {
		String reportName = "listReport";
		String filename = ProcessReport.setReportFileName(reportName);
		File reportFile = ProcessReport.compile(activity, reportName);
		
		String inS = fillTrailBalanceReport(activity, reportFile, start, end);
		if (inS != null) {
			ProcessReport.createPdf(inS, filename);
			if (showPdf) {
				ViewUtils.showPdf(activity, reportName);
			}
		}
	}

	/**
	 * Same as the six-argument form with the in flag set to true.
	 */
	public static ArrayList<HashMap<String, String>> accountIncrements(Context context,
			String startDate, String endDate, String numberList, String type) {
		return accountIncrements(context, startDate, endDate, numberList, type, true);
	}
	
	/**
	 * Returns one NAME/BALANCE map per account name. A row counts as PLUS when it is a Credit for
	 * Income, or a Debit for Expense or Cost of Sale, and MINUS otherwise. The running amount
	 * carries over from the previous row, so the net per account holds when rows of one account
	 * arrive together. For example, Income rows Sales Credit 100 then Sales Debit 30 give 100,
	 * then 70.
	 */
	public static ArrayList<HashMap<String, String>> accountIncrements(Context context,
			String startDate, String endDate, String numberList, String type, boolean in) {
		TransactionDataSource datasource = new TransactionDataSource(context);
		datasource.open();
		ArrayList<HashMap<String, String>> arrayList = 
				datasource.getRecordListInAccounts(startDate, endDate, numberList, type, in);
		datasource.close();
		
		Hashtable<String, String> accounts = new Hashtable<String,String>();
		Vector<String> accountsV = new Vector<String>();
		Vector<String> debitCreditV = new Vector<String>();
		Vector<String> amountV = new Vector<String>();
		for (HashMap<String, String> entry : arrayList) {
			String name = entry.get("NAME");
			String debitCredit = entry.get("TYPE");
			String amount = entry.get("AMOUNT");
			
			accountsV.add(name);
			String dc="MINUS";
			
			// && binds tighter than ||, so this reads as (Credit and Income) or (Debit and
			// (Expense or Cost of Sale)).
			if ((debitCredit.equals("Credit") && type.equals("Income") || 
					(debitCredit.equals("Debit") && (type.equals("Expense") || type.equals("Cost of Sale"))))) {
				dc="PLUS";
			}
			debitCreditV.add(dc);
			amountV.add(amount);
		}
		
		double amount = 0.00;
		String amountS = NumberUtils.showMoney(amount);
		
		for (int i = 0; i < accountsV.size(); i++) {
			String account = accountsV.elementAt(i);
			String balanceChange = amountV.elementAt(i);
			String plus = debitCreditV.elementAt(i);
			
			
			// The first row of an account resets the running amount instead of adding to the last
			// account's value.
			if (!accounts.containsKey(account)) {
				amount = NumberUtils.stringToMoney(balanceChange);
				if (plus.equals("MINUS")) {
					amount *= -1.00;
				}
			}
			else {
				if (plus.equals("PLUS")) {
					amount += NumberUtils.stringToMoney(balanceChange);
				}
				else {
					amount -= NumberUtils.stringToMoney(balanceChange);
				}
			}
			amountS = NumberUtils.showMoney(amount);
			accounts.put(account, amountS);
		}
		
		
		HashMap<String, String> map = new  HashMap<String, String>();
		ArrayList<HashMap<String, String>> out = 
				new ArrayList<HashMap<String, String>>();
		// Hashtable iteration order is not insertion order, so the output order is unspecified;
		// each name appears once.
		Set<String> keySet = accounts.keySet();
		for (String entry :keySet) {
			String value = accounts.get(entry);
			HashMap<String, String> map1 = new  HashMap<String, String>();
			map1.put("NAME", entry);
			map1.put("BALANCE", value);
			out.add(map1);
		}
		return out;
		
	}
	
	/**
	 * Same netting as the overload above, but the rows are selected by account type through
	 * getRecordListType rather than by a list of account numbers.
	 */
	public static ArrayList<HashMap<String, String>> accountIncrements(Context context,
			String startDate, String endDate, String type) {
		TransactionDataSource datasource = new TransactionDataSource(context);
		datasource.open();
		ArrayList<HashMap<String, String>> arrayList = datasource.getRecordListType(startDate, endDate, type);
		datasource.close();
		
		Hashtable<String, String> accounts = new Hashtable<String,String>();
		Vector<String> accountsV = new Vector<String>();
		Vector<String> debitCreditV = new Vector<String>();
		Vector<String> amountV = new Vector<String>();
		for (HashMap<String, String> entry : arrayList) {
			String name = entry.get("NAME");
			String debitCredit = entry.get("TYPE");
			String amount = entry.get("AMOUNT");
			
			accountsV.add(name);
			String dc="MINUS";
			
			if ((debitCredit.equals("Credit") && type.equals("Income") || 
					(debitCredit.equals("Debit") && (type.equals("Expense") || type.equals("Cost of Sale"))))) {
				dc="PLUS";
			}
			debitCreditV.add(dc);
			amountV.add(amount);
		}
		
		double amount = 0.00;
		String amountS = NumberUtils.showMoney(amount);
		
		for (int i = 0; i < accountsV.size(); i++) {
			String account = accountsV.elementAt(i);
			String balanceChange = amountV.elementAt(i);
			String plus = debitCreditV.elementAt(i);
			
			
			if (!accounts.containsKey(account)) {
				amount = NumberUtils.stringToMoney(balanceChange);
				if (plus.equals("MINUS")) {
					amount *= -1.00;
				}
			}
			else {
				if (plus.equals("PLUS")) {
					amount += NumberUtils.stringToMoney(balanceChange);
				}
				else {
					amount -= NumberUtils.stringToMoney(balanceChange);
				}
			}
			amountS = NumberUtils.showMoney(amount);
			accounts.put(account, amountS);
		}
		
		
		HashMap<String, String> map = new  HashMap<String, String>();
		ArrayList<HashMap<String, String>> out = 
				new ArrayList<HashMap<String, String>>();
		Set<String> keySet = accounts.keySet();
		for (String entry :keySet) {
			String value = accounts.get(entry);
			HashMap<String, String> map1 = new  HashMap<String, String>();
			map1.put("NAME", entry);
			map1.put("BALANCE", value);
			out.add(map1);
		}
		return out;
		
	}
	
	/**
	 * Any value other than exactly "Credit" maps to "Credit"; a null type throws
	 * NullPointerException.
	 */
	public static String invertTransactionType(String type) {
		return (type.equals("Credit"))?"Debit":"Credit";
	}
	
	/**
	 * The output starts with a CAPTION header row, holds one row per account with a non-zero net
	 * balance, may add a balancing row, and always ends with a FOOTER row. The per-account
	 * grouping relies on rows of one account number being adjacent in the list fetched with
	 * "ACCOUNT_NUMBER".
	 */
	public static ArrayList<HashMap<String, String>> trailBalanceList(Context context,
			String startDate, String endDate) {
		
		ArrayList<HashMap<String, String>> out = 
				new ArrayList<HashMap<String, String>>();

		TransactionDataSource datasource = new TransactionDataSource(context);
		datasource.open();
		AccountDataSource datasourceA = new AccountDataSource(context);
		datasourceA.open();

		Vector<String> accounts = new Vector<String>();
		
		HashMap<String, String> map = new  HashMap<String, String>();
		map.put("AMOUNT", "CR" );
		map.put("NAME", "ACCOUNT");
		map.put("TYPE", "CAPTION");
		out.add(map);
		
		// Both date bounds are inclusive.
		String sql = "DATE>='"+startDate +"' AND "+"DATE" +"<='"+endDate+"'";
		
		ArrayList<HashMap<String, String>> transactionList = 
				datasource.getRecordList(sql,"ACCOUNT_NUMBER");
		
		double amount = 0.00;
		String oldAccountName ="";
		String oldType ="";
		String amountS = "0.00";
		String type = "";
		String totalDebitS = "0.00";
		String totalCreditS = "0.00";

		
		for (int i = 0; i < transactionList.size(); i++) {
			HashMap<String, String> entry1 = transactionList.get(i);
			String accountNu = entry1.get("ACCOUNT_NUMBER");
			// Rows with no account number, or with a number that matches no account, are skipped
			// and never start or close a group.
			if (accountNu == null || accountNu.length() == 0) {
				continue;
			}
			Account account = datasourceA.getAccountByNumber(accountNu);
			if (account == null) {
				continue;
			}
			String accountName = account.getName();
			// The absolute value is taken, so the direction comes only from comparing TYPE against
			// the side of the group's first row.
			double balanceChange = Math.abs(NumberUtils.stringToMoney(entry1.get("AMOUNT")));
			type = entry1.get("TYPE");
			
			
			if (!vectorContains(accounts, accountNu)) {
				// a new account starts: emit the balance of the previous one
				if (i != 0) {
					// A negative net moves to the opposite side: Debit 100 followed by Credit 150
					// leaves -50, which is emitted as Credit 50.00.
					if (amount < 0.00) {
						amount *= -1.00;
						oldType = invertTransactionType(oldType);
					}
					// Accounts that net to exactly zero produce no row and add nothing to the
					// totals.
					if (amount > 0.00) {
						amountS = NumberUtils.showMoney(amount);
						HashMap<String, String> map1 = new  HashMap<String, String>();
						map1.put("AMOUNT", amountS);
						map1.put("NAME", oldAccountName);
						map1.put("TYPE", oldType);

						out.add(map1);
						
						if (oldType.equalsIgnoreCase("Debit")) {
							totalDebitS = NumberUtils.addMoney(totalDebitS, amountS);
						}
						else
						if (oldType.equalsIgnoreCase("Credit")) {
							totalCreditS = NumberUtils.addMoney(totalCreditS, amountS);
						}

					}
				}
				// The row that starts a group sets both its reference side and its opening amount.
				accounts.add(accountNu);
				oldAccountName = accountName;
				oldType = type;
				amount = balanceChange;
			}
			else {
				if (type.equals(oldType)) {
					amount += balanceChange;
				}
				else {
					amount -= balanceChange;
				}
			}
			
		}

		// The last account has no following account to trigger the flush above, so its group is
		// emitted here, after all rows, even when the last rows were skipped.
		if (!accounts.isEmpty()) {
			String accountName = oldAccountName;
			type = oldType;
			if (amount < 0.00) {
				amount *= -1.00;
				type = invertTransactionType(type);
			}
			if (amount > 0.00) {
				HashMap<String, String> map1 = new  HashMap<String, String>();
				amountS = NumberUtils.showMoney(amount);
				map1.put("AMOUNT", amountS);
				map1.put("NAME", accountName);
				map1.put("TYPE", type);
				out.add(map1);
			
				if (type.equalsIgnoreCase("Debit")) {
					totalDebitS = NumberUtils.addMoney(totalDebitS, amountS);
				}
				else
				if (type.equalsIgnoreCase("Credit")) {
					totalCreditS = NumberUtils.addMoney(totalCreditS, amountS);
				}
			}

		}
		
		// balance the totals with an owners drawing line
		if (!totalDebitS.equals(totalCreditS)) {
			// Totals of Debit 500 against Credit 450 add a Credit line of 50, leaving both totals
			// at 500; the check above compares the formatted strings.
			double totalDebitD = NumberUtils.stringToMoney(totalDebitS);
			double totalCreditD = NumberUtils.stringToMoney(totalCreditS);
			if (totalDebitD > totalCreditD) {
				amountS = NumberUtils.showMoney((totalDebitD - totalCreditD));
				type ="Credit";
				totalCreditS = NumberUtils.addMoney(totalCreditS, amountS);
			}
			else
				if (totalDebitD < totalCreditD) {
					amountS = NumberUtils.showMoney((totalCreditD - totalDebitD));
					type ="Debit";
					totalDebitS = NumberUtils.addMoney(totalDebitS, amountS);
				}

			String accountName =OWNERS_DRAWING_MAME;
			
			HashMap<String, String> map1 = new  HashMap<String, String>();
			map1.put("AMOUNT", amountS);
			map1.put("NAME", accountName);
			map1.put("TYPE", type);
			out.add(map1);
			
		}
			
			
			// Both totals are packed into AMOUNT as "debit|credit", for example "500.00|500.00";
			// this row is added even when no account rows were produced.
			HashMap<String, String> map1 = new  HashMap<String, String>();
			map1.put("AMOUNT", totalDebitS+"|"+totalCreditS);
			map1.put("NAME", "FOOTER");
			map1.put("TYPE", "CAPTION");
			out.add(map1);
			
			
			datasource.close();
			datasourceA.close();
		
		return out;
	}

	/**
	 * Every transaction whose type is not exactly "Credit" counts as a debit. When the totals
	 * differ, a transaction for the short side is added to the vector taken from the journal,
	 * using the OWNERS_DRAWING account number, and the vector is passed back through
	 * setTransactions. Total and subtotal are both set to the credit total.
	 */
	public static void adjustJournalBalances(Journal journal) {
		
		Vector<Transaction> transactions = journal.getTransactions();
		
		String amountS = "0.00";
		String type = "";
		String totalDebitS = "0.00";
		String totalCreditS = "0.00";

		for (Transaction transaction : transactions) {
			String typeTr = transaction.getType();
			String amountTr = transaction.getAmount();
			if (typeTr.equals("Credit")) {
				totalCreditS = NumberUtils.addMoney(totalCreditS, amountTr);
			}
			else {
				totalDebitS = NumberUtils.addMoney(totalDebitS, amountTr);
			}
		}
		
		// Debits of 200 against credits of 120 add a Credit transaction of 80, bringing the credit
		// total to 200.
		if (!totalDebitS.equals(totalCreditS)) {
			double totalDebitD = NumberUtils.stringToMoney(totalDebitS);
			double totalCreditD = NumberUtils.stringToMoney(totalCreditS);
			if (totalDebitD > totalCreditD) {
				amountS = NumberUtils.showMoney((totalDebitD - totalCreditD));
				type ="Credit";
				totalCreditS = NumberUtils.addMoney(totalCreditS, amountS);
			}
			else
				if (totalDebitD < totalCreditD) {
					amountS = NumberUtils.showMoney((totalCreditD - totalDebitD));
					type ="Debit";
					totalDebitS = NumberUtils.addMoney(totalDebitS, amountS);
				}

			String accountNumber =OWNERS_DRAWING;
			Transaction newTransaction = new Transaction();
			newTransaction.setAmount(amountS);
			newTransaction.setAccountNumber(accountNumber);
			newTransaction.setType(type);
			transactions.add(newTransaction);
			
		}
		
		journal.setTransactions(transactions);
		// After balancing, the credit total equals the debit total, so it is used for both total
		// and subtotal.
		journal.setTotal(totalCreditS);
		journal.setSubtotal(totalCreditS);
		
	}
}
