/*
 * Builds the HTML for three accounting reports (trial balance, profit and loss, gross profit) by
 * reading a template file and filling its placeholder tokens with company details, a date range,
 * and tables built from account rows. Each fill method gathers rows through trailBalanceListA or
 * accountIncrements first, then checks the template, so the queries run even when the file is
 * absent and "" is returned. A failure while filling is logged, and the partly filled text is
 * returned. adjustEquity and isIncrementA are standalone ledger helpers, and fillPlaceholder gives
 * the trial balance literal, null-tolerant substitution.
 */
package com.sybedex.vbuspro.util;
import android.content.Context;
import android.util.Log;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupInvoiceCaptions;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AccountingUtils {

	/**
	 * Rows from trailBalanceListA carry NAME, AMOUNT and TYPE keys, and each row becomes a table
	 * line with its amount in the credit or debit column. The rows end with a totals line.
	 * Everything before the file check runs outside the try, so errors there reach the caller.
	 */
	public static String fillTrailBalanceReport(Context context, File reportFile, Date start, Date end) {
		
    	// Equity is recalculated before any rows are read, so the list built below sees the
    	// updated equity total.
    	adjustEquity(context);
    	
		// The shared format from Utils produces both the range passed to the query and the DATE_V
		// text, so the two always match.
		SimpleDateFormat df = Utils.simpleDateFormat;
		String startS = df.format(start);
		String endS = df.format(end);
		
		// When there are no rows, LINE_TMPL is filled with a non-breaking space instead of an
		// empty table.
		String assetsS = "&nbsp;";
		String orderDateS = startS + " - " + endS;
		ArrayList<HashMap<String, String>> assets = trailBalanceListA(context, startS, endS);

		String totalSC = context.getResources().getString(R.string.sales_total);

		// Totals are money strings summed through NumberUtils.addMoney using AMOUNT exactly as
		// stored, while each cell shows the absolute value of that amount.
		String debitTotal = "0.00";
		String creditTotal = "0.00";
		
		if(assets.size() > 0) {
			assetsS = "";
			assetsS += "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			for (HashMap<String, String> entry : assets) {
				String name = entry.get("NAME");
				String amount = entry.get("AMOUNT");
				String type = entry.get("TYPE");

				String thisCredit;
				String thisDebit;
				double amountD = NumberUtils.stringToMoney(amount);

				// Any TYPE other than "Debit" is placed in the credit column. A null TYPE throws
				// here, outside the try, and so propagates to the caller.
				if(type.equals("Debit")) {
					thisDebit = NumberUtils.showMoney(Math.abs(amountD));
					thisCredit = "&nbsp;"; 
					debitTotal = NumberUtils.addMoney(debitTotal, amount);
				} else {
					thisCredit =  NumberUtils.showMoney(Math.abs(amountD));
					thisDebit = "&nbsp;";
					creditTotal = NumberUtils.addMoney(creditTotal, amount);
				}

				// Columns run name, credit, debit, and the totals row below keeps that same order.
				assetsS += "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='60%'>" + 
						name + "</TD><TD align=right  height=20  width='20%'>" + thisCredit + 
						"</TD><TD align=right  height=20  width='20%'>" + thisDebit + "</TD></TR>\n";
			}
			
			assetsS += "</TABLE>\n";
			
			
			assetsS += "<HR />";
			
			assetsS += "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			assetsS += "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='60%'>" + 
					totalSC + "</TD><TD align=right  height=20  width='20%'>" + creditTotal + 
					"</TD><TD align=right  height=20  width='20%'>" + debitTotal + "</TD></TR>\n";
			
			assetsS += "</TABLE>\n";
			
			assetsS += "<BR></BR>" +
					"<BR></BR>";
		}
		
		// The template is checked only after the rows and their markup are built, so a missing
		// file still costs the query but returns "".
		String inS = "";
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		if(reportFile == null || !reportFile.exists()
				|| !reportFile.isFile()) {
			return inS;
		}
		
		try {
			 // The whole template is copied into memory, and new String decodes it with the
			 // platform default charset.
			 FileInputStream is = new FileInputStream(reportFile);
			 com.sybedex.vbuspro.util.Utils.CopyStream(is, os);

				inS = new String(os.toByteArray());
				
				// Chinese compatibility
				if (SetupInvoiceCaptions.isOrientalLanguage(context)) {
					// This must run before the tokens are filled, because filling removes the
					// COMPANY_NAME and DOCUMENT_TYPE text these patterns look for. The styled divs
					// are swapped for bold tags.
					inS = inS.replaceAll("<div class=\"large\">COMPANY_NAME</div>", "<B>COMPANY_NAME</B>");
					inS = inS.replaceAll("<div class=\"large1\">DOCUMENT_TYPE</div>", "<B>DOCUMENT_TYPE</B>");
				}
				
				CompanySettings companySettings = CompanySettings.getInstance(context);
				
				// Each value is inserted as literal text, and an unset (null) value leaves its
				// placeholder empty.
				inS = fillPlaceholder(inS, "COMPANY_NAME", companySettings.getCmpName()); 
        		// Tokens are filled one after another over text already filled, so a company value
        		// that contains a later token's text is replaced as well.
        		inS = fillPlaceholder(inS, "ACN", companySettings.getCmpId());
        		inS = fillPlaceholder(inS, "COMPANY_ABN", companySettings.getCmpIdSecond());

	        	// The label is added only for a non-empty value, so an empty phone leaves the slot
	        	// blank rather than showing "Phone: ". A null stays null, and fillPlaceholder
	        	// turns it into "".
	        	String phone = companySettings.getCmpPhone();
	        	if(phone != null && phone.length() > 0) {
	        		phone = "Phone: " + phone;
	        	}
	        	inS = fillPlaceholder(inS, "PHONE", phone); 
	        	
	        	String fax = companySettings.getCmpFax();
	        	if(fax != null && fax.length() > 0) {
	        		fax = "Fax: " + fax;
	        	}
	        	inS = fillPlaceholder(inS, "FAX", fax); 
	        	
	        	String email = companySettings.getCmpEmail();
	        	if(email != null && email.length() > 0) {
	        		email = "Email: " + email;
	        	}        	
	        	
	        	inS = fillPlaceholder(inS, "EMAIL", email); 
	        	inS = fillPlaceholder(inS, "ADDRESS", companySettings.getCmpAddress()); 
				
				inS = fillPlaceholder(inS, "DATE_V", orderDateS); 
				
				// With a currency such as "AUD", the title becomes the localized trail balance
				// caption followed by " (AUD)". A null or empty currency leaves the caption
				// unchanged.
				String titleSC = context.getResources().getString(R.string.trail_balance);
				String currency = companySettings.getAccountingCurrency();
				if (currency != null && currency.length() > 0) {
					titleSC += " (" + currency + ")";
				}

				inS = fillPlaceholder(inS, "DOCUMENT_TYPE", titleSC);
				
				// The table markup is inserted literally, so characters such as '$' in account
				// names pass through as written.
				inS = fillPlaceholder(inS, "LINE_TMPL", assetsS);
				
				// The trial balance puts its totals inside the table, so the summary slot gets
				// only a non-breaking space.
				inS = fillPlaceholder(inS, "LINE_SUMMARY", "&nbsp;");
				
		} catch (Exception e) {
			// inS still holds whatever had been filled when the exception hit, and that text is
			// what gets returned below.
			e.printStackTrace();
			Log.e("SEND", "FILL REPORT " + SystemUtils.exceptionMessage(e));
		}
		
		return inS;
	}
	
	/**
	 * Builds Income, Expense and Cost of Sale sections from accountIncrements, with rows keyed
	 * NAME and BALANCE. It computes a net figure from the section totals and fills the template
	 * using regex-based replaceAll, except for the three section tokens.
	 */
	public static String fillProfitLossReport(Context context, File reportFile, Date start, Date end) {
		CompanySettings companySettings = CompanySettings.getInstance(context);

		String dateFormat0 =  "dd MMM yyyy";
		String dateFormat1 =  "yyyy-MM-dd";
		String dateFormat = companySettings.getDataFormat();
		// The company pattern is compiled here, outside any try, so a null or malformed pattern
		// throws to the caller. The try below guards only formatting.
		SimpleDateFormat df = new SimpleDateFormat(dateFormat); 
		SimpleDateFormat df1 = new SimpleDateFormat(dateFormat1);
		SimpleDateFormat df0 = new SimpleDateFormat(dateFormat0);

		// Query dates always use yyyy-MM-dd. Display dates start as "dd MMM yyyy" and are
		// overwritten with the company format whenever formatting succeeds.
		String startDate = df1.format(start);
		String endDate = df1.format(end);
		String startDate0 = df0.format(start);
		String endDate0 = df0.format(end);
        try {
        	startDate0 = df.format(start);
    		endDate0 = df.format(end);
        } catch (Exception e) {
        }
		// The data source is opened before, and closed after, the three accountIncrements calls.
		// Those calls receive the context rather than this instance.
		TransactionDataSource datasource = new TransactionDataSource(context);
		datasource.open();

		String journalsS = "&nbsp;";
		String expensesS = "&nbsp;";
		String cosS = "&nbsp;";
		ArrayList<HashMap<String, String>> income = accountIncrements(context, startDate, endDate, "Income");
		ArrayList<HashMap<String, String>> expenses = accountIncrements(context,startDate, endDate, "Expense");
		ArrayList<HashMap<String, String>> cos = accountIncrements(context, startDate, endDate, "Cost of Sale");

		datasource.close();

		String incomeSC = context.getResources().getString(R.string.accounting_income_c);
		String expensesSC = context.getResources().getString(R.string.accounting_expenses_cp);
		String cosSC = context.getResources().getString(R.string.accounting_cos_c);

		String totalSC = context.getResources().getString(R.string.total);
		String titleSC = context.getResources().getString(R.string.report_profit_loss);
		String netProfitSC = context.getResources().getString(R.string.accounting_net_profit_c);
		
		// Net profit is income minus expenses minus cost of sale, e.g. 1000.00 - 300.00 - 200.00 =
		// 500.00. A section with no rows adds nothing and leaves "&nbsp;" in its placeholder.
		String netProfit = "0.00"; 
		// Each section shows BALANCE as the stored string and adds it to the section total, then
		// prints the total under a rule.
		if(income.size() > 0) {
			String total = "0.00";
			journalsS = "<B>" + incomeSC + "</B>";
			journalsS += "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			for (HashMap<String, String> entry : income) {
				String name = entry.get("NAME");
				String balance = entry.get("BALANCE");
				total = NumberUtils.addMoney(total, balance);
				journalsS += "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>" + name + "</TD><TD align=right  height=20  width='30%'>" + 
							balance + "</TD></TR>\n";
			}
			journalsS += "</TABLE>\n";
			journalsS += "<HR />";
			journalsS += totalSC + " &nbsp;&nbsp;&nbsp; " + total;
			journalsS += "<BR></BR>" + "<BR></BR>";
			
			// Income starts the net figure. Expense and Cost of Sale totals are subtracted from it
			// in the blocks below.
			netProfit = NumberUtils.addMoney(netProfit, total);
		}
		
		if(expenses.size() > 0) {
			String total = "0.00";
			expensesS = "<B>" + expensesSC + "</B>";
			expensesS += "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			for (HashMap<String, String> entry : expenses) {
				String name = entry.get("NAME");
				String balance = entry.get("BALANCE");
				total = NumberUtils.addMoney(total, balance);
				expensesS += "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>" + name + "</TD><TD align=right  height=20  width='30%'>" + 
							balance + "</TD></TR>\n";
			}
			expensesS += "</TABLE>\n";
			expensesS += "<HR></HR>";
			expensesS += totalSC + " &nbsp;&nbsp;&nbsp; " + total;
			expensesS += "<BR></BR>" + "<BR></BR>";
			
			netProfit = NumberUtils.subtractMoney(netProfit, total);
		}
		if(cos.size() > 0) {
			String total = "0.00";
			cosS = "<B>" + cosSC + "</B>";
			cosS += "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			for (HashMap<String, String> entry : cos) {
				String name = entry.get("NAME");
				String balance = entry.get("BALANCE");
				total = NumberUtils.addMoney(total, balance);
				cosS += "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>" + name + "</TD><TD align=right  height=20  width='30%'>" + 
							balance + "</TD></TR>\n";
			}
			cosS += "</TABLE>\n";
			cosS += "<HR></HR>";
			cosS += totalSC + " &nbsp;&nbsp;&nbsp; " + total;
			cosS += "<BR></BR>" + "<BR></BR>";

			netProfit = NumberUtils.subtractMoney(netProfit, total);
		}
        
		String inS = "";
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		if(reportFile == null || !reportFile.exists()
				|| !reportFile.isFile()) {
			return inS;
		}

		try {
			 FileInputStream is = new FileInputStream(reportFile);
			 com.sybedex.vbuspro.util.Utils.CopyStream(is, os);

				inS = new String(os.toByteArray());
				
				// Chinese compatibility
				if (SetupInvoiceCaptions.isOrientalLanguage(context)) {
					inS = inS.replaceAll("<div class=\"large\">COMPANY_NAME</div>", "<B>COMPANY_NAME</B>");
					inS = inS.replaceAll("<div class=\"large1\">DOCUMENT_TYPE</div>", "<B>DOCUMENT_TYPE</B>");
				}

				// replaceAll reads each placeholder as a regex and treats '$' and '\' in values
				// specially, and null values end in the catch below.
				inS = inS.replaceAll("COMPANY_NAME", companySettings.getCmpName()); 
        		inS = inS.replaceAll("ACN", companySettings.getCmpId());
        		inS = inS.replaceAll("COMPANY_ABN", companySettings.getCmpIdSecond());

	        	String phone = companySettings.getCmpPhone();
	        	if(phone != null && phone.length() > 0) {
	        		phone = "Phone: " + phone;
	        	}
	        	inS = inS.replaceAll("PHONE", phone); 
	        	
	        	String fax = companySettings.getCmpFax();
	        	if(fax != null && fax.length() > 0) {
	        		fax = "Fax: " + fax;
	        	}
	        	inS = inS.replaceAll("FAX", fax); 
	        	
	        	String email = companySettings.getCmpEmail();
	        	if(email != null && email.length() > 0) {
	        		email = "Email: " + email;
	        	}        	
	        	
	        	inS = inS.replaceAll("EMAIL", email); 
	        	inS = inS.replaceAll("ADDRESS", companySettings.getCmpAddress()); 
				
				// DATE_V uses the company-format dates, or the "dd MMM yyyy" fallback if that
				// formatting failed.
				inS = inS.replaceAll("DATE_V", startDate0 + " - " + endDate0); 
				
				String currency = companySettings.getAccountingCurrency();
				if (currency != null && currency.length() > 0) {
					titleSC += " (" + currency + ")";
				}
					
				inS = inS.replaceAll("DOCUMENT_TYPE", titleSC);
				
				// Section markup goes in through literal replace, so '$' or '\' in account names
				// is not read as a group reference. Where each section appears is set by the
				// template, not by the order of these calls.
				inS = inS.replace("INCOME_TMPL", journalsS);
				inS = inS.replace("COS_TMPL", cosS);
				inS = inS.replace("EXPENSES_TMPL", expensesS);

				// The raw net figure from subtractMoney is formatted by showMoneyA before it goes
				// into the summary line.
				netProfit = NumberUtils.showMoneyA(netProfit);
				String totalS;
				totalS = netProfitSC + "      " + netProfit;
					
				inS = inS.replaceAll("LINE_SUMMARY", totalS);
				
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SEND", "FILL REPORT " + SystemUtils.exceptionMessage(e));
		}
		
		return inS;
	}
	
	/**
	 * Follows the profit and loss flow, but income comes from the five-argument accountIncrements
	 * with a fixed account-number list, expenses are never queried, and the summary caption is the
	 * gross profit one.
	 */
	public static String fillGrossProfitReport(Context context, File reportFile, Date start, Date end) {
		CompanySettings companySettings = CompanySettings.getInstance(context);

		String dateFormat0 =  "dd MMM yyyy";
		String dateFormat1 =  "yyyy-MM-dd";
		String dateFormat = companySettings.getDataFormat();
		SimpleDateFormat df = new SimpleDateFormat(dateFormat); 
		SimpleDateFormat df1 = new SimpleDateFormat(dateFormat1);
		SimpleDateFormat df0 = new SimpleDateFormat(dateFormat0);

		String startDate = df1.format(start);
		String endDate = df1.format(end);
		String startDate0 = df0.format(start);
		String endDate0 = df0.format(end);
        try {
        	startDate0 = df.format(start);
    		endDate0 = df.format(end);
        } catch (Exception e) {
        }
		TransactionDataSource datasource = new TransactionDataSource(context);
		datasource.open();

		String journalsS = "&nbsp;";
		String expensesS = "&nbsp;";
		String cosS = "&nbsp;";
		// The quotes and commas are part of this one string value, which is passed along with the
		// Income type to the overload that takes a number list.
		String numberList = "'4-1000', '4-4000'";
		ArrayList<HashMap<String, String>> income = accountIncrements(context, startDate, endDate, numberList, "Income");
		ArrayList<HashMap<String, String>> cos = accountIncrements(context, startDate, endDate, "Cost of Sale");

		datasource.close();

		String incomeSC = context.getResources().getString(R.string.accounting_income_c);
		String cosSC = context.getResources().getString(R.string.accounting_cos_c);

		String totalSC = context.getResources().getString(R.string.total);
		String titleSC = context.getResources().getString(R.string.gross_profit_c);
		String netProfitSC = context.getResources().getString(R.string.accounting_gross_profit_c);
		
		// Gross profit is listed income minus cost of sale, e.g. 800.00 - 200.00 = 600.00.
		// Expenses are never read, so EXPENSES_TMPL is filled with "&nbsp;".
		String netProfit = "0.00"; 
		if(income.size() > 0) {
			String total = "0.00";
			journalsS = "<B>" + incomeSC + "</B>";
			journalsS += "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			for (HashMap<String, String> entry : income) {
				String name = entry.get("NAME");
				String balance = entry.get("BALANCE");
				total = NumberUtils.addMoney(total, balance);
				journalsS += "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>" + name + "</TD><TD align=right  height=20  width='30%'>" + 
							balance + "</TD></TR>\n";
			}
			journalsS += "</TABLE>\n";
			journalsS += "<HR />";
			journalsS += totalSC + " &nbsp;&nbsp;&nbsp; " + total;
			journalsS += "<BR></BR>" + "<BR></BR>";
			
			// Gross profit starts from the income total, and only the cost of sale total is
			// subtracted below.
			netProfit = NumberUtils.addMoney(netProfit, total);
		}
		
		if(cos.size() > 0) {
			String total = "0.00";
			cosS = "<B>" + cosSC + "</B>";
			cosS += "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			for (HashMap<String, String> entry : cos) {
				String name = entry.get("NAME");
				String balance = entry.get("BALANCE");
				total = NumberUtils.addMoney(total, balance);
				cosS += "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>" + name + "</TD><TD align=right  height=20  width='30%'>" + 
							balance + "</TD></TR>\n";
			}
			cosS += "</TABLE>\n";
			cosS += "<HR></HR>";
			cosS += totalSC + " &nbsp;&nbsp;&nbsp; " + total;
			cosS += "<BR></BR>" + "<BR></BR>";

			netProfit = NumberUtils.subtractMoney(netProfit, total);
		}
        
		String inS = "";
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		if(reportFile == null || !reportFile.exists()
				|| !reportFile.isFile()) {
			return inS;
		}

		try {
			 FileInputStream is = new FileInputStream(reportFile);
			 com.sybedex.vbuspro.util.Utils.CopyStream(is, os);

				inS = new String(os.toByteArray());
				
				// Chinese compatibility
				if (SetupInvoiceCaptions.isOrientalLanguage(context)) {
					inS = inS.replaceAll("<div class=\"large\">COMPANY_NAME</div>", "<B>COMPANY_NAME</B>");
					inS = inS.replaceAll("<div class=\"large1\">DOCUMENT_TYPE</div>", "<B>DOCUMENT_TYPE</B>");
				}

				// replaceAll reads each placeholder as a regex and treats '$' and '\' in values
				// specially, and null values end in the catch below.
				inS = inS.replaceAll("COMPANY_NAME", companySettings.getCmpName()); 
        		inS = inS.replaceAll("ACN", companySettings.getCmpId());
        		inS = inS.replaceAll("COMPANY_ABN", companySettings.getCmpIdSecond());

	        	String phone = companySettings.getCmpPhone();
	        	if(phone != null && phone.length() > 0) {
	        		phone = "Phone: " + phone;
	        	}
	        	inS = inS.replaceAll("PHONE", phone); 
	        	
	        	String fax = companySettings.getCmpFax();
	        	if(fax != null && fax.length() > 0) {
	        		fax = "Fax: " + fax;
	        	}
	        	inS = inS.replaceAll("FAX", fax); 
	        	
	        	String email = companySettings.getCmpEmail();
	        	if(email != null && email.length() > 0) {
	        		email = "Email: " + email;
	        	}        	
	        	
	        	inS = inS.replaceAll("EMAIL", email); 
	        	inS = inS.replaceAll("ADDRESS", companySettings.getCmpAddress()); 
				
				inS = inS.replaceAll("DATE_V", startDate0 + " - " + endDate0); 
				
				String currency = companySettings.getAccountingCurrency();
				if (currency != null && currency.length() > 0) {
					titleSC += " (" + currency + ")";
				}
					
				inS = inS.replaceAll("DOCUMENT_TYPE", titleSC);
				
				inS = inS.replace("INCOME_TMPL", journalsS);
				inS = inS.replace("COS_TMPL", cosS);
				// expensesS is never rebuilt here, so EXPENSES_TMPL always receives "&nbsp;".
				inS = inS.replace("EXPENSES_TMPL", expensesS);

				netProfit = NumberUtils.showMoneyA(netProfit);
				String totalS;
				totalS = netProfitSC + "      " + netProfit;
					
				inS = inS.replaceAll("LINE_SUMMARY", totalS);
				
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SEND", "FILL REPORT " + SystemUtils.exceptionMessage(e));
		}
		
		return inS;
	}

	
	/**
	 * Opens an account data source, runs updateTotalEquity, and closes it. The trial balance calls
	 * this before reading its rows.
	 */
	public static void adjustEquity(Context context) {
		AccountDataSource datasource = new AccountDataSource(context);
		datasource.open();

		datasource.updateTotalEquity();
		datasource.close();
	}

	
	// Whether an entry of the given side (Debit/Credit) increases an account of the given type
	public static boolean isIncrementA(String accountType, String type) {
		// The eight types in the first list increase on "Debit". The seven in the inner list
		// increase on "Credit". Any other type returns false for both sides. For example,
		// ("Expense", "Debit") gives true, ("Income", "Debit") gives false, ("Equity", "Credit")
		// gives true, and ("Unknown", "Credit") gives false. A null accountType throws at the
		// first equals call.
		boolean isIncrement = false;
			
		if(!(accountType.equals("Bank Account") 
				|| accountType.equals("Cash")
				|| accountType.equals("Asset")
				|| accountType.equals("Loan (Lended)")
				|| accountType.equals("Term Deposit")
				|| accountType.equals("Expense")
				|| accountType.equals("Other Expense")
				|| accountType.equals("Cost of Sale"))) {
			
			if(accountType.equals("Loan (Borrowed)") || accountType.equals("Credit Card") 
					|| accountType.equals("Liability") || accountType.equals("Asset Depreciation") || accountType.equals("Income")
					|| accountType.equals("Equity") || accountType.equals("Other Income")) {
				if(type.equals("Credit")) {
					isIncrement = true;
				}
			}
		} else {
			if(type.equals("Debit")) {
				isIncrement = true;
			}
		}
		
		return isIncrement;
	}

	// Replaces each literal occurrence of placeholder with value, or with "" when value is null.
	private static String fillPlaceholder(String in, String placeholder, String value) {
		return in.replace(placeholder, value == null ? "" : value);
	}
	
}
