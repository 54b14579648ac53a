/*
 * Builds a cash flow report and removes old orders and stock amounts. cashFlowData gathers payment
 * sums from the three payment query helpers and account increments from AccountingUtils, then
 * turns them into labelled rows. fillCashFlowReport renders those rows as an HTML table and puts
 * it, with company details, into a template file. reportCashFlow passes the filled text to
 * ProcessReport.createPdf. For each order, deleteTheOrder either calls updateAccBalanceGeneric to
 * strip its transactions and payments, or adjusts the balance of one linked account. It then
 * deletes the order's lines, image and record.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupInvoiceCaptions;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.StockAmount;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.PaymentDataSource;
import com.sybedex.vbuspro.db.StockAmountDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.reports.ProcessReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

public class AccountingUtils2 {

	
	/**
	 * Label of the last cash flow row; cashFlowData prefixes it with "_" so fillCashFlowReport
	 * prints it in bold.
	 */
	public static String TOTAL = "TOTAL";
	
	/**
	 * Compiles the template under the "profitLossReport" flag and fills it for the date range. The
	 * PDF is written under the name from setReportFileName. It is opened on screen only when
	 * forceNew is true.
	 */
	public static void reportCashFlow(Activity activity, boolean forceNew, Date dateFrom, Date dateTo) {
		 String flag = "profitLossReport";
		 String filename = ProcessReport.setReportFileName(flag);
	     File dstFile = ProcessReport.compile(activity, flag);
		 String inS = fillCashFlowReport(activity, dstFile, dateFrom, dateTo);
		 // fillCashFlowReport returns an empty string, not null, when the template file is absent,
		 // so createPdf is then called with empty text.
		 if (inS !=null) {
			 ProcessReport.createPdf(inS,  filename);
			
			  if(forceNew){
				  ViewUtils.showPdf(activity, flag);
			  }
		 } 

	  	 
	}

	
	/**
	 * Adds two sums for the current company. The first is COST of paid purchase orders, filtered
	 * on ORDER_DATE. The second is payment amounts on delivered purchase orders, filtered on
	 * PAYMENT_DATE. For example, 300.00 of paid orders and 50.00 of payments gives
	 * addMoney("50.00", "300.00").
	 */
	public static String getPaymentsToSuppliers(Context context, Date dateStart, Date dateEnd) {
		String total0 = "0.00", total1 = "0.00", total = "0.00";
		OrderDataSource datasource;
		datasource = new OrderDataSource(context);
		datasource.open();
		
		CompanySettings companySettings = CompanySettings.getInstance(context);
		String companyId =  companySettings.getCompanyId();
	
	
		String sql0 = "SELECT SUM(o.COST) AS  TOTAL_PRICE FROM orders o ";
	
			String sql01 = " WHERE ( o.ORDER_TYPE_QUALIFIER IN ('Purchase Order') AND o.PROCESSING_STATUS='Paid' ) ";
		
			// quotes in the company id are doubled so they stay inside the SQL literal
			String companyIdClause ="o.companyName='"+String.valueOf(companyId).replace("'", "''")+"'";
			sql01 +=" AND " + companyIdClause;
		    sql0 += sql01;
		
		
		
		 String sql1 = "SELECT  SUM(p.PAYMENT_AMOUNT) AS TOTAL_PRICE FROM payments p JOIN orders o  ON p.ORDER_NUMBER=o.ORDER_NUMBER";
		 String sql11 = " WHERE  (o.ORDER_TYPE_QUALIFIER='Purchase Order' AND o.PROCESSING_STATUS='Delivered') ";
					 
		 sql11 +=" AND " + companyIdClause;
		 sql1 += sql11;
		
		 // Each query is given the date column to range on; the payments query also receives its
		 // table alias "p".
		 total0 = datasource.getSalesByDatesSQL(sql0, "o.ORDER_DATE", dateStart, dateEnd);
		 total1 = datasource.getSalesByDatesSQL(sql1, "p.PAYMENT_DATE", "p", dateStart, dateEnd);
		 
		datasource.close();
	
		total = NumberUtils.addMoney(total1, total0);

		return total ;
	}

	/**
	 * Same two-query pattern as getPaymentsToSuppliers, with different filters. The first sums
	 * TOTAL_PRICE of paid sale receipts, credit memos and invoices by order date. The second sums
	 * payments recorded against delivered invoices by payment date.
	 */
	public static String getCustomersPayments(Context context, Date dateStart, Date dateEnd) {
		String total0 = "0.00", total1 = "0.00", total = "0.00";
		OrderDataSource datasource;
		datasource = new OrderDataSource(context);
		datasource.open();
		
		CompanySettings companySettings = CompanySettings.getInstance(context);
		String companyId =  companySettings.getCompanyId();
		
		/* Sales Receipts, Credit Memos and Invoice Payments NOT in payments table */
		
		String sql0 = "SELECT SUM(o.TOTAL_PRICE) AS  TOTAL_PRICE FROM orders o ";
	
			String sql01 = " WHERE ( o.ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Credit Memo', 'Invoice') AND o.PROCESSING_STATUS='Paid' ) ";
		
			// quotes in the company id are doubled so they stay inside the SQL literal
			String companyIdClause ="o.companyName='"+String.valueOf(companyId).replace("'", "''")+"'";
			sql01 +=" AND " + companyIdClause;
		    sql0 += sql01;
		
		
		
		 String sql1 = "SELECT  SUM(p.PAYMENT_AMOUNT) AS TOTAL_PRICE FROM payments p JOIN orders o  ON p.ORDER_NUMBER=o.ORDER_NUMBER";
		 String sql11 = " WHERE  (o.ORDER_TYPE_QUALIFIER='Invoice' AND o.PROCESSING_STATUS='Delivered') ";
					 
		 sql11 +=" AND " + companyIdClause;
		 sql1 += sql11;
		
		 // total0 covers fully paid documents and total1 covers payments on delivered invoices, so
		 // the two filters select different orders.
		 total0 = datasource.getSalesByDatesSQL(sql0, "o.ORDER_DATE", dateStart, dateEnd);
		 total1 = datasource.getSalesByDatesSQL(sql1, "p.PAYMENT_DATE", "p", dateStart, dateEnd);
		 
		datasource.close();

		total = NumberUtils.addMoney(total1, total0);

		return total ;
	}
	
	/**
	 * Sums paid bills and purchases by order date, plus payments on delivered purchases by payment
	 * date. Orders whose account is in numberList are left out of both sums.
	 */
	public static String getVendorsPayments(Context context, Date dateStart, Date dateEnd) {
		String total0 = "0.00", total1 = "0.00", total = "0.00";
		OrderDataSource datasource;
		datasource = new OrderDataSource(context);
		datasource.open();
		
		CompanySettings companySettings = CompanySettings.getInstance(context);
		String companyId =  companySettings.getCompanyId();
		
		String sql0 = "SELECT SUM(o.TOTAL_PRICE) AS  TOTAL_PRICE FROM orders o ";
	
			String sql01 = " WHERE ( o.ORDER_TYPE_QUALIFIER IN ('Bill', 'Purchase') AND o.PROCESSING_STATUS='Paid' ) ";
			String numberList = "'6-6000', '6-7000'";

		 	// ACCOUNT is unqualified here because sql0 reads only the orders table. The joined
		 	// query below writes o.ACCOUNT instead.
		 	String sql02 = " AND ACCOUNT NOT IN ( "  + numberList + ")";
		    sql01 +=sql02;
		    
			// quotes in the company id are doubled so they stay inside the SQL literal
			String companyIdClause ="o.companyName='"+String.valueOf(companyId).replace("'", "''")+"'";
			sql01 +=" AND " + companyIdClause;
		    sql0 += sql01;
		
		
		
		 String sql1 = "SELECT  SUM(p.PAYMENT_AMOUNT) AS TOTAL_PRICE FROM payments p JOIN orders o  ON p.ORDER_NUMBER=o.ORDER_NUMBER";
		 String sql11 = " WHERE  (o.ORDER_TYPE_QUALIFIER='Purchase' AND o.PROCESSING_STATUS='Delivered') ";
		 // The same account list is excluded in the payments query. Account 6-6000 is also the one
		 // cashFlowData reads for its interest paid row.
		 String sql12 = " AND o.ACCOUNT NOT IN ( "  + numberList + ")";
		 sql11 += sql12;
			 	 
		 sql11 +=" AND " + companyIdClause;
		 sql1 += sql11;
		
		 total0 = datasource.getSalesByDatesSQL(sql0, "o.ORDER_DATE", dateStart, dateEnd);
		 total1 = datasource.getSalesByDatesSQL(sql1, "p.PAYMENT_DATE", "p", dateStart, dateEnd);
		 
		datasource.close();

		total = NumberUtils.addMoney(total1, total0);

		return total ;
	}
	

	/**
	 * Returns the thirteen cash flow rows in display order. Each row is a map with an "attribute"
	 * label and a "value" amount. startDate and endDate must match Utils.simpleDateFormat.
	 */
	public static ArrayList<HashMap<String, String>> cashFlowData(Context context, String startDate, String endDate) {

		/**
		 * Rows of the operational and investment cash flow.
		 */
		
		
		SimpleDateFormat df = Utils.simpleDateFormat;
		// If parsing fails the exception is swallowed and the current time is kept as the start.
		Date dateStart = new Date();
		try {
			dateStart = df.parse(startDate);
		} catch (Exception e2) {
		
		}
		Date dateEnd = new Date();
		try {
			dateEnd = df.parse(endDate);
		} catch (Exception e2) {
		
		}

		// An empty or reversed range becomes one day starting at dateStart. For example, equal
		// start and end move the end one day later. Only the payment queries see this adjusted
		// end. The accountIncrements calls below still get the original strings.
		if(!dateStart.before(dateEnd)){
			Calendar calendar = Calendar.getInstance(Locale.US);
			calendar.setTime(dateStart);
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			dateEnd = calendar.getTime();
		}
		
		String incomeOperatingS = getCustomersPayments(context, dateStart, dateEnd);
		// Math.abs removes whatever sign the query returns, so -120.00 and 120.00 both count as
		// 120.00 received.
		double incomeOperatingD = NumberUtils.stringToMoney(incomeOperatingS);
		incomeOperatingD = Math.abs(incomeOperatingD);
		
		String numberList = "'4-7000'";
		// Each returned account map carries its movement under "BALANCE"; the loop adds them with
		// addMoney starting from "0.00".
		ArrayList<HashMap<String, String>>  incomeOther = AccountingUtils.accountIncrements(context, startDate, endDate, numberList, "Income");
		String  incomeOtherS = "0.00";

		for (HashMap<String, String> acc : incomeOther) {
			String balanceS = acc.get("BALANCE");
			incomeOtherS = NumberUtils.addMoney(incomeOtherS, balanceS);
		}
		
		double incomeOtherD = NumberUtils.stringToMoney(incomeOtherS);
		incomeOtherD = Math.abs(incomeOtherD);
		
		
		String expenseOperatingS = getVendorsPayments(context, dateStart, dateEnd);
		double expenseOperatingD = NumberUtils.stringToMoney(expenseOperatingS);
		expenseOperatingD = Math.abs(expenseOperatingD);
		//add payments to suppliers
		String paymentsS = getPaymentsToSuppliers(context, dateStart, dateEnd);
		double paymentsD = NumberUtils.stringToMoney(paymentsS);
		paymentsD = Math.abs(paymentsD);

		// Cash paid out combines vendor payments and payments to suppliers.
		expenseOperatingD = expenseOperatingD + paymentsD;
		
		
		//taxes paid, asset account
		numberList = "'1-1700'";
		
		boolean isCashFlow = true;
		// Only the two tax lookups pass isCashFlow; the income and expense lookups use the shorter
		// overload.
		ArrayList<HashMap<String, String>>  taxPaid1 = AccountingUtils.accountIncrements(context, startDate, endDate, numberList, "Asset", isCashFlow);
		String  taxPaid1S = "0.00";
		for (HashMap<String, String> acc : taxPaid1) {
			String balanceS = acc.get("BALANCE");
			taxPaid1S = NumberUtils.addMoney(taxPaid1S, balanceS);
		}
		
		double taxPaid1D = NumberUtils.stringToMoney(taxPaid1S);
		taxPaid1D = Math.abs(taxPaid1D);
		
		//taxes paid, liability account
		numberList = "'2-1110'";
		
		ArrayList<HashMap<String, String>>  taxPaid2 = AccountingUtils.accountIncrements(context, startDate, endDate, numberList, "Liability", isCashFlow);
		String  taxPaid2S = "0.00";
		for (HashMap<String,String> acc : taxPaid2) {
			String balanceS = acc.get("BALANCE");
			taxPaid2S = NumberUtils.addMoney(taxPaid2S, balanceS);
		}
		
		double taxPaid2D = NumberUtils.stringToMoney(taxPaid2S);
		taxPaid2D = Math.abs(taxPaid2D);
		
		// From here taxPaid1D holds both tax totals and is the single taxes figure used below.
		taxPaid1D = taxPaid1D + taxPaid2D;
		
		
		numberList = "'6-6000'";
		ArrayList<HashMap<String, String>>  interestPaid = AccountingUtils.accountIncrements(context, startDate, endDate, numberList, "Expense");
		String  interestPaidS = "0.00";
		for (HashMap<String,String> acc : interestPaid) {
			String balanceS = acc.get("BALANCE");
			interestPaidS = NumberUtils.addMoney(interestPaidS, balanceS);
		}
		double interestPaidD =    NumberUtils.stringToMoney(interestPaidS);
		interestPaidD = Math.abs(interestPaidD);
		
		
		//investment cash flow
		numberList = "'4-6000'";
		ArrayList<HashMap<String, String>>  interestReceived = AccountingUtils.accountIncrements(context, startDate, endDate, numberList, "Income");
		
		String interestReceivedS = "0.00";
		for (HashMap<String,String> acc : interestReceived) {
			String balanceS = acc.get("BALANCE");
			interestReceivedS = NumberUtils.addMoney(interestReceivedS, balanceS);
		}
		
		double interestReceivedD = NumberUtils.stringToMoney(interestReceivedS);
		interestReceivedD = Math.abs(interestReceivedD);
		
		// calculate operational cash flow
		double totalOperationalD = incomeOperatingD+ incomeOtherD- expenseOperatingD - taxPaid1D - interestPaidD;
		
		// For example, receipts 1000, other 200, paid 600, taxes 100 and interest paid 50 give
		// operational 450. With interest received of 30 the total is 480.
		double totalD  =  totalOperationalD + interestReceivedD;
		
		// A leading "_" on a label marks a bold heading line in fillCashFlowReport. An empty value
		// is printed there as a non-breaking space.
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	
			String cashFlowOperationalS = context.getResources().getString(R.string.cash_flow_operational);
			String cashFlowInvestmentS = context.getResources().getString(R.string.cash_flow_investment);
			String receiptsS = context.getResources().getString(R.string.cash_flow_receipts);
			String otherS = context.getResources().getString(R.string.cash_flow_other);
			String paidS = context.getResources().getString(R.string.cash_paid_suppliers);
			String interestPS = context.getResources().getString(R.string.cash_interest_paid);
			String taxesPaidS = context.getResources().getString(R.string.cash_taxes_paid);
			String interestRS = context.getResources().getString(R.string.cash_interest_recived);

			
			HashMap<String, String> rowH2 = new HashMap<String, String>();
			rowH2.put("attribute", "_" + cashFlowOperationalS);
			rowH2.put("value", "");
			data.add(rowH2);
		
			HashMap<String, String> rowH1 = new HashMap<String, String>();
			rowH1.put("attribute", receiptsS);
			// The income rows show the summed strings as queried. The outflow rows show the
			// absolute values negated, so they always print as zero or less.
			rowH1.put("value", NumberUtils.showMoneyA(incomeOperatingS));
			data.add(rowH1);
									
			HashMap<String, String> rowH3 = new HashMap<String, String>();
			rowH3.put("attribute", otherS);
			rowH3.put("value", NumberUtils.showMoneyA(incomeOtherS));
			data.add(rowH3);

			HashMap<String, String> rowH4 = new HashMap<String, String>();
			rowH4.put("attribute", paidS);
			// expenseOperatingD already includes payments to suppliers, so this row covers both.
			rowH4.put("value", NumberUtils.showMoneyA(-1.0 *  expenseOperatingD));
			data.add(rowH4);
			
			HashMap<String, String> rowH5 = new HashMap<String, String>();
			rowH5.put("attribute", interestPS);
			rowH5.put("value", NumberUtils.showMoneyA(-1.0 *  interestPaidD));
			data.add(rowH5);

			HashMap<String, String> rowH6 = new HashMap<String, String>();
			rowH6.put("attribute", taxesPaidS);
			rowH6.put("value", NumberUtils.showMoneyA( -1.0 * taxPaid1D));
			data.add(rowH6);
			
			String totalOperational = NumberUtils.showMoneyA(totalOperationalD);
			HashMap<String, String> rowH7 = new HashMap<String, String>();
			// Prints as a bold "NET" once fillCashFlowReport strips the underscore.
			rowH7.put("attribute", "_NET");
			rowH7.put("value",totalOperational);
			data.add(rowH7);

			HashMap<String, String> rowH8 = new HashMap<String, String>();
			// Blank spacer row. A single space is kept as text, while the empty value in the later
			// spacer becomes a non-breaking space.
			rowH8.put("attribute", " ");
			rowH8.put("value", " ");
			data.add(rowH8);
			
			HashMap<String, String> rowH9 = new HashMap<String, String>();
			rowH9.put("attribute", "_" + cashFlowInvestmentS);
			rowH9.put("value", "");
			data.add(rowH9);

			HashMap<String, String> rowH9a = new HashMap<String, String>();
			rowH9a.put("attribute", interestRS);
			// Unlike the operating rows, this value is the addMoney string itself, not passed
			// through showMoneyA or Math.abs, and the net row below repeats it.
			rowH9a.put("value", interestReceivedS);
			data.add(rowH9a);
			
			String totalInvestnemt =  interestReceivedS;
			HashMap<String, String> rowH11 = new HashMap<String, String>();
			rowH11.put("attribute", "_NET");
			rowH11.put("value", totalInvestnemt);
			data.add(rowH11);

			HashMap<String, String> rowH12 = new HashMap<String, String>();
			rowH12.put("attribute", "");
			rowH12.put("value", "");
			data.add(rowH12);
			
			String total = "_" +  TOTAL;
			// The total row uses the absolute interest figure, through totalD.
			String totalV = NumberUtils.showMoneyA(totalD);
			HashMap<String, String> rowH13 = new HashMap<String, String>();
			rowH13.put("attribute", total);
			rowH13.put("value", totalV);
			data.add(rowH13);
		
		
		return data;
	
		
	}
	
	
	/**
	 * Makes a value usable as a replaceAll replacement. quoteReplacement escapes "$" and "\", and
	 * null becomes empty text.
	 */
	private static String literal(String value) {
		return value == null ? "" : Matcher.quoteReplacement(value);
	}

	/**
	 * Returns the template's text with every placeholder filled, or an empty string when the
	 * template file does not exist. Query dates use yyyy-MM-dd. Shown dates start as "dd MMM yyyy"
	 * and are then overwritten with the company's date format when formatting succeeds.
	 */
	public static String fillCashFlowReport(Context context, File profitLossReport, Date start, Date end) {
		
		CompanySettings companySettings = CompanySettings.getInstance(context);
		String dateFormat0 = "dd MMM yyyy";
		String dateFormat1 = "yyyy-MM-dd";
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
		} catch (Exception e1) {
		
		}

		// cashFlowData always returns thirteen rows, so the table is built whenever it returns.
		ArrayList<HashMap<String, String>> data = cashFlowData(context, startDate, endDate);
		String tableStr = "";
		if (data.size()>0) {
			tableStr += "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			
			for (Iterator<HashMap<String, String>> j = data.iterator(); j.hasNext();) {
				HashMap<String, String> row = j.next();
				String name = row.get("attribute");
				String balance = row.get("value");
				// replaceAll drops every underscore in the label, not only the leading one, so
				// "_NET" becomes "<b>NET</b>".
				if(name.startsWith("_")){
					name = name.replaceAll("_", "");
					name="<b>" + name+"</b>";
				}
				if(balance.length() ==0){
					balance = "&nbsp;";
				}
				tableStr += "<TR>" +
						"<TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>" + name + "</TD>" +
						"<TD align=right  height=20  width='30%'>" + balance + "</TD>" +


						"</TR>\n";		
			}

			tableStr += "</TABLE>\n";
			tableStr +="<HR />";
		tableStr += "<BR></BR>"+"<BR></BR>"; 	
		}
		

		String inS = "";
		String titleSC = context.getResources().getString(R.string.cash_flow);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Without a readable template inS stays "", and the table built above is discarded.
		if (profitLossReport != null && profitLossReport.exists() && profitLossReport.isFile()) {

			try {
				FileInputStream is = new FileInputStream(profitLossReport);
				Utils.CopyStream(is, os);
				// The bytes are decoded with the platform default charset.
				inS = new String(os.toByteArray());
				// For oriental languages the styled divs are swapped for <B> tags first. The
				// COMPANY_NAME and DOCUMENT_TYPE passes below then fill the bold version.
				if (SetupInvoiceCaptions.isOrientalLanguage(context)) {
					inS = inS.replaceAll("<div class=\"large\">COMPANY_NAME</div>", "<B>COMPANY_NAME</B>");
					inS = inS.replaceAll("<div class=\"large1\">DOCUMENT_TYPE</div>", "<B>DOCUMENT_TYPE</B>");
				}
				// Each pass also rewrites text inserted by earlier passes, so a company value
				// containing a later placeholder name such as FAX or EMAIL is itself replaced.
				// Values are quoted so "$" and "\" stay literal, and a null value becomes empty
				// text.
				inS = inS.replaceAll("COMPANY_NAME", literal(companySettings.getCmpName()));
				inS = inS.replaceAll("ACN", literal(companySettings.getCmpId()));
				inS = inS.replaceAll("COMPANY_ABN", literal(companySettings.getCmpIdSecond()));
				String phone = companySettings.getCmpPhone();
				// The "Phone: " prefix is added only to a non-empty number; null stays null and
				// literal turns it into empty text.
				if (phone != null && phone.length() > 0) {
					phone = "Phone: " + phone;
				}

				inS = inS.replaceAll("PHONE", literal(phone));
				String fax = companySettings.getCmpFax();
				if (fax != null && fax.length() > 0) {
					fax = "Fax: " + fax;
				}
				inS = inS.replaceAll("FAX", literal(fax));
				String email = companySettings.getCmpEmail();
				if (email != null && email.length() > 0) {
					email = "Email: " + email;
				}
				inS = inS.replaceAll("EMAIL", literal(email));


				inS = inS.replaceAll("ADDRESS", literal(companySettings.getCmpAddress()));
				// The shown range reads "start - end" in the company's date format when available.
				inS = inS.replaceAll("DATE_V", startDate0 + " - " + endDate0);
				
				// add currency
				String currency = companySettings.getAccountingCurrency();
				// A non-empty currency is appended to the title, e.g. the cash flow title followed
				// by " (USD)".
				if(currency != null  && currency.length() > 0){
					titleSC = titleSC +  " (" + currency + ")";
				}
				inS = inS.replaceAll("DOCUMENT_TYPE", literal(titleSC));
				
				
				// The table goes into the income slot. The cost, expense and summary placeholders
				// are replaced with empty text so their names do not appear in the output.
				inS = inS.replaceAll("INCOME_TMPL", literal(tableStr));
				inS = inS.replaceAll("COS_TMPL", "");
				String expenseStr = "";
				inS = inS.replaceAll("EXPENSES_TMPL", expenseStr);
			
				inS = inS.replaceAll("LINE_SUMMARY",  "");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SEND", "FILL REPORT " + SystemUtils.exceptionMessage(e));
			}
		}
		return inS;

	}


	/**
	 * Reads every stock amount older than the given date, then deletes them one by one by id
	 * through the same open data source.
	 */
	public static void deleteStockAmounts(Context context, Date date) {
		StockAmountDataSource datasource = null;

		datasource = new StockAmountDataSource(context);
		datasource.open();
		List<StockAmount> StockAmount1 = datasource.getRecordsOlderDate(date);
		for (StockAmount StockAmount2 : StockAmount1) {
			String sId = Long.toString(StockAmount2.getId());
			datasource.deleteRecord(sId);
		}


		datasource.close();

		
	}
	
	
	void closeAccountingBooksOperations() {
	
		
	}


	/**
	 * Runs the same steps as updateAccBalanceGeneric below. It returns early for a null order, or
	 * for a null or "In Progress" status. It derives the payment order number and removes the
	 * order's transactions according to its type.
	 */
	public static void updateAccBalanceEOY(Context context, Order order, boolean skipCash, boolean paymentMade, boolean updateAccounts, boolean updateIncomeExpense) {
		double totalD,subtotalD, taxD,freightD, discountD;
		if (order == null) {
			return;
		} else {
			
			CompanySettings companySettings = CompanySettings.getInstance(context);
			boolean isStandard = companySettings.isStandard();
		
			String orderType = order.getOrderType();
			String paymentStatus = order.getStatus();
			boolean isIncome = order.isIncome();

			
				
			
			// Not to be processed:
			if (paymentStatus == null || paymentStatus.equals("In Progress")) {
				return;
			}

			String totalS = order.getTotal();
			String orderNumber = order.getOrderId();
			totalD = NumberUtils.stringToMoney(totalS);
			
			
			
			PaymentDataSource datasourceP;
			datasourceP = new PaymentDataSource(context);
			datasourceP.open();
			// Sum of payments stored for this order number in the payments table.
			double paymentD = datasourceP.getOrderPayment(orderNumber);
			
			double d = totalD - paymentD;
			
			

			
			AccountDataSource datasource;
			datasource = new AccountDataSource(context);
			datasource.open();
	
			TransactionDataSource datasourceT;
			datasourceT = new TransactionDataSource(context);
			datasourceT.open();
			
			datasourceT.getRecordList(null, null, orderNumber);
			
			String subtotalS = order.getSubtotal();
			String taxS = order.getTax();
			String freightS = order.getFreight();
			String discountS = order.getDiscount();		
			order.getAccount();
			String category = order.getCategory();

			String payOrderNum = orderNumber;
			
			order.getOrderDate();
			
			// skip a leading "Axxx-" prefix when checking the number type
			String orderNumberE = orderNumber;
			// Example: "AB12-ORD100" matches, so orderNumberE is "ORD100". The substring(5) call
			// drops "A", three word characters and "-".
			if (orderNumber.matches("^A\\w{3}-\\w+")) {
				orderNumberE = orderNumber.substring(5);
			}
			
			// The replacement runs on the full number, prefix included, and on every occurrence.
			// So "AB12-ORD100" gives "AB12-PAY100", while a number with no known marker, such as
			// "X55", gives "PX55".
			if(orderNumberE.startsWith("ORD")) {
				payOrderNum = orderNumber.replaceAll("ORD", "PAY");
			} else if(orderNumberE.startsWith("PRC")) {
				payOrderNum = orderNumber.replaceAll("PRC", "PPY");
			} else if(orderNumberE.startsWith("INC")) {
				payOrderNum = orderNumber.replaceAll("INC", "PIY");
			} else {
				payOrderNum = "P"+orderNumber;
			}
			
				
			// take only purchases and costs which have accounts:
			String accNumber = datasource.getAccountByName(category);
								
			subtotalD = NumberUtils.stringToMoney(subtotalS);				
			taxD = NumberUtils.stringToMoney(taxS);
			freightD = NumberUtils.stringToMoney(freightS);
			discountD = NumberUtils.stringToMoney(discountS);
			
			
			double totalD1 = totalD * -1.0;
			double subtotalD1 = subtotalD * -1.0;
			double taxD1 = taxD * -1.0;
			double freightD1 = freightD * -1.0;
			double discountD1 = discountD * -1.0;
			

			
			// Sale types lose the order's transactions, the payment order's transactions and the
			// stored payments. Purchase orders lose only the two transaction sets. Bills and
			// purchases lose them only when the category maps to an account. Any other type loses
			// its own transactions only if it is income.
			if (orderType.equals("Sale Receipt") || orderType.equals("Invoice") || orderType.equals("Credit Memo")|| orderType.equals("Payment")) {
				datasourceT.deleteOrderTransactionAndUpdateIEAccounts(orderNumber);
				datasourceT.deleteOrderTransactionSAndUpdateAccounts(payOrderNum);
				String payOrderNum0 = payOrderNum;
				datasourceT.deleteOrderTransactionAndUpdateIEAccounts(payOrderNum0);
				
				datasourceP.deleteOrderPayments(orderNumber);
			} else if (orderType.equals("Purchase Order")) {
				datasourceT.deleteOrderTransactionAndUpdateIEAccounts(orderNumber);	
				datasourceT.deleteOrderTransactionSAndUpdateAccounts(payOrderNum);
			} else if (orderType.equals("Bill") || orderType.equals("Purchase") ) {
				if (accNumber != null && accNumber.length() > 0) {
					datasourceT.deleteOrderTransactionAndUpdateIEAccounts(orderNumber);		
					datasourceT.deleteOrderTransactionSAndUpdateAccounts(payOrderNum);
				}
			} else {
				if (isIncome) {					
					datasourceT.deleteOrderTransactionAndUpdateIEAccounts(orderNumber);	
				}
			}
			

			// The three data sources are closed only on this path; the early returns above happen
			// before any of them is opened.
			datasource.close();
			datasourceT.close();
			datasourceP.close();
		}
	}
	
	
	
	/**
	 * deleteTheOrder calls this before deleting an order. It removes the transactions posted for
	 * the order and for its derived payment number, so account totals are updated through the
	 * TransactionDataSource delete methods.
	 */
	public static void updateAccBalanceGeneric(Context context, Order order, boolean skipCash, boolean paymentMade, boolean updateAccounts, boolean updateIncomeExpense) {
		double totalD,subtotalD, taxD,freightD, discountD;
		if (order == null) {
			return;
		} else {
			
			CompanySettings companySettings = CompanySettings.getInstance(context);
			boolean isStandard = companySettings.isStandard();
		
			String orderType = order.getOrderType();
			String paymentStatus = order.getStatus();
			boolean isIncome = order.isIncome();

			
				
			
			// Not to be processed:
			if (paymentStatus == null || paymentStatus.equals("In Progress")) {
				return;
			}

			String totalS = order.getTotal();
			String orderNumber = order.getOrderId();
			// stringToMoney parses the stored total string.
			totalD = NumberUtils.stringToMoney(totalS);
			
			
			
			PaymentDataSource datasourceP;
			datasourceP = new PaymentDataSource(context);
			datasourceP.open();
			double paymentD = datasourceP.getOrderPayment(orderNumber);
			
			double d = totalD - paymentD;
			
			

			
			AccountDataSource datasource;
			datasource = new AccountDataSource(context);
			datasource.open();
	
			TransactionDataSource datasourceT;
			datasourceT = new TransactionDataSource(context);
			datasourceT.open();
			
			datasourceT.getRecordList(null, null, orderNumber);
			
			String subtotalS = order.getSubtotal();
			String taxS = order.getTax();
			String freightS = order.getFreight();
			String discountS = order.getDiscount();		
			order.getAccount();
			String category = order.getCategory();

			String payOrderNum = orderNumber;
			
			order.getOrderDate();
			
			// skip a leading "Axxx-" prefix when checking the number type
			String orderNumberE = orderNumber;
			if (orderNumber.matches("^A\\w{3}-\\w+")) {
				orderNumberE = orderNumber.substring(5);
			}
			
			// The prefix check uses orderNumberE, but the replacement below is applied to the
			// unstripped orderNumber.
			if(orderNumberE.startsWith("ORD")) {
				payOrderNum = orderNumber.replaceAll("ORD", "PAY");
			} else if(orderNumberE.startsWith("PRC")) {
				payOrderNum = orderNumber.replaceAll("PRC", "PPY");
			} else if(orderNumberE.startsWith("INC")) {
				payOrderNum = orderNumber.replaceAll("INC", "PIY");
			} else {
				payOrderNum = "P"+orderNumber;
			}
			
				
			// take only purchases and costs which have accounts:
			String accNumber = datasource.getAccountByName(category);
								
			subtotalD = NumberUtils.stringToMoney(subtotalS);				
			taxD = NumberUtils.stringToMoney(taxS);
			freightD = NumberUtils.stringToMoney(freightS);
			discountD = NumberUtils.stringToMoney(discountS);
			
			
			double totalD1 = totalD * -1.0;
			double subtotalD1 = subtotalD * -1.0;
			double taxD1 = taxD * -1.0;
			double freightD1 = freightD * -1.0;
			double discountD1 = discountD * -1.0;
			

			
			// orderType is compared without a null check, so a null type throws here.
			if (orderType.equals("Sale Receipt") || orderType.equals("Invoice") || orderType.equals("Credit Memo")|| orderType.equals("Payment")) {
				datasourceT.deleteOrderTransactionAndUpdateIEAccounts(orderNumber);
				// The "S" variant is used for the payment order number. The sale branch then also
				// runs the income and expense variant on that same number.
				datasourceT.deleteOrderTransactionSAndUpdateAccounts(payOrderNum);
				String payOrderNum0 = payOrderNum;
				datasourceT.deleteOrderTransactionAndUpdateIEAccounts(payOrderNum0);
				
				// The payment rows are removed only for sale types, after their transactions.
				datasourceP.deleteOrderPayments(orderNumber);
			} else if (orderType.equals("Purchase Order")) {
				datasourceT.deleteOrderTransactionAndUpdateIEAccounts(orderNumber);	
				datasourceT.deleteOrderTransactionSAndUpdateAccounts(payOrderNum);
			} else if (orderType.equals("Bill") || orderType.equals("Purchase") ) {
				if (accNumber != null && accNumber.length() > 0) {
					datasourceT.deleteOrderTransactionAndUpdateIEAccounts(orderNumber);		
					datasourceT.deleteOrderTransactionSAndUpdateAccounts(payOrderNum);
				}
			} else {
				if (isIncome) {					
					datasourceT.deleteOrderTransactionAndUpdateIEAccounts(orderNumber);	
				}
			}
			

			datasource.close();
			datasourceT.close();
			datasourceP.close();
		}
	}
	

	
	/**
	 * All matching orders are loaded and the source is closed before the loop; each deleteTheOrder
	 * call opens its own sources. Linked payments are never followed from here.
	 */
	public static void deleteOrderOlderDate(Context context, Date date, boolean updateAccountBalances) {
		OrderDataSource datasource = null;
		datasource = new OrderDataSource(context);
		datasource.open();
		List<Order> orders = datasource.getRecordsOlderDate(date);
		datasource.close();
		for (Order order: orders) {			
			deleteTheOrder(context, order, updateAccountBalances, false);
		}
		
	}

	/**
	 * Two paths. Documents such as invoices, quotes, bills and purchase orders have their
	 * transactions removed through updateAccBalanceGeneric, then their lines, image and record are
	 * deleted. Any other type adjusts one linked account through
	 * AccountingUtils.updateAccountBalance and deletes only its record.
	 */
	public static void deleteTheOrder(Context context, Order order, boolean updateDatabase,boolean  deleteLinkedTransactions) {
		String orderType =    order.getOrderType();
		String assetId = Long.toString(order.getId());
		String orderNumber = order.getOrderId();
		
		if (orderType.equals("Invoice") ||orderType.equals("Sale Receipt") ||orderType.equals("Quote") ||orderType.equals("Bill") ||orderType.equals("Purchase") ||orderType.equals("Purchase Order")) {
			// we need this in order to correctly delete the payment transactions
			updateAccBalanceGeneric(context, order, orderType.equals("Invoice") ||orderType.equals("Sale Receipt") ||orderType.equals("Quote") , true, updateDatabase, false);
			String orderNumberP = orderNumber.replaceAll("ORD", "PAY");
			
			OrderLineDataSource datasourceOL = null;
			datasourceOL = new OrderLineDataSource(context);
			datasourceOL.open();
			datasourceOL.deleteRecords(assetId);
			datasourceOL.close();
			
			OrderDataSource datasource;
			datasource = new OrderDataSource(context);
			datasource.open();
			
			// The order is read again by id to get its stored image file name before the record is
			// deleted.
			Order note = datasource.getOrder(assetId);
			
			if (note != null) {
				String fileName = note.getImageFile();
				if (fileName != null && fileName.length() > 0) {
					String dirName = SystemUtils.imageOrderDir();
					File image = new File(dirName, fileName);
					// The image in the order image directory is deleted only if it exists.
					if (image.exists()) {
						boolean deleted = image.delete();
					}
				}
			}
			
			datasource.deleteRecord(assetId);						
			datasource.close();
			List<Order> payments = null;
			// Linked payment orders are looked up by order number after the order's own record is
			// gone.
			if (deleteLinkedTransactions) {
				datasource = new OrderDataSource(context);
				datasource.open();
				payments = datasource.getOrderPayments(context, orderNumber);
				datasource.close();
			}
			if (deleteLinkedTransactions && payments != null) {
				PaymentDataSource datasource1;
				datasource1 = new PaymentDataSource(context);
				datasource1.open();
				datasource1.deleteOrderPayments(orderNumber);
				datasource1.close();
				for (Order payment: payments) {
					// Each payment order is deleted with deleteLinkedTransactions false, so
					// recursion goes only one level deep.
					deleteTheOrder(context, payment, updateDatabase, false);
				}
			}
			
		} else {
		
			TransactionDataSource datasourceTr;
			datasourceTr = new TransactionDataSource(context);
			datasourceTr.open();
			ArrayList<HashMap<String,String>> records =  datasourceTr.getAccountList(orderNumber);
			datasourceTr.close();
			String accNu = order.getAccount();
			String accD = null;
			
			// Picks the first transaction account that differs from the order's own account. If
			// the order's account is null, the first record's account is taken. If none differ,
			// accD stays null.
			for (HashMap<String,String> record: records) {
				String accNu1 = record.get("ACCOUNT_NUMBER");
				if (!accNu1.equals(accNu)) {
					accD = accNu1;
					break;
				}			
			}
			
			AccountDataSource datasourceAC;
			datasourceAC = new AccountDataSource(context);
			datasourceAC.open();	
			Account account = datasourceAC.getAccountByNumber(accD);
			datasourceAC.close();
			
			// The balance update runs only when that account number resolves to a stored account;
			// the record is deleted either way.
			if (account != null) {
				AccountingUtils.updateAccountBalance(context, order, 2, account.getType(), "", updateDatabase);
			}
			
			OrderDataSource datasource;
			datasource = new OrderDataSource(context);
			datasource.open();
			datasource.deleteRecord(assetId);
			datasource.close();
		}
	}

}
