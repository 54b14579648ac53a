/*
 * Builds the cash flow report and handles deleting orders and closing a financial year, working
 * through the app's data source classes, which are opened before their queries and closed
 * afterwards. reportCashFlow compiles the report template, and fillCashFlowReport fills its
 * placeholders with company details and an HTML table. That table comes from cashFlowData, which
 * combines the payment totals computed here with account increments from AccountingUtils. Deleting
 * an order goes from deleteOrderOlderDate to deleteTheOrder, which reverses the order's ledger
 * effect through updateAccBalanceGeneric before it removes the order's lines, image and record.
 * closeAccountingBooksOperations posts the closing transfers for a year and records the closing
 * date in the settings.
 */
package com.sybedex.vbuspro.util.accounting;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupInvoiceCaptions;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Journal;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.StockAmount;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.PaymentDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.db.StockAmountDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class AccountingUtils2 {
	
	/**
	 * Label of the last row built by cashFlowData. It is stored with a leading "_", so
	 * fillCashFlowReport shows it in bold as TOTAL.
	 */
	public static String TOTAL = "TOTAL";
	

	/**
	 * Uses the profitLossReport template for both the file title and the compiled file. The cash
	 * flow table is inserted at that template's INCOME_TMPL placeholder, and the PDF is created
	 * from the filled HTML text.
	 */
	public static void reportCashFlow(Activity activity, boolean open, Date dateBegin, Date dateEnd) {
		String title = ProcessReport.setReportFileName("profitLossReport");
		File file = ProcessReport.compile(activity, "profitLossReport");
		String htmlFile = fillCashFlowReport (activity, file, dateBegin, dateEnd);
		if (htmlFile != null)
			ProcessReport.createPdf(activity, htmlFile, title, null, open);
	}
	/**
	 * Sums purchase-order spending in two parts that do not overlap, because an order's status is
	 * either Paid or Delivered. Paid orders count at their full TOTAL_PRICE, filtered by order
	 * date. Delivered orders count only through the payments made against them, filtered by
	 * payment date.
	 */
	public static String getPaymentsToSuppliers(Context context, Date dateBegin, Date dateEnd) {
		OrderDataSource orderDataSource = new OrderDataSource (context);
		orderDataSource.open();
		
		// Both queries are limited to the current company; the company id is quoted straight into
		// the SQL text.
		String companyCondition = "o.companyName='" +
				CompanySettings.getInstance(context).getCompanyId() + "'";
		
		String criteria = " WHERE ( o.ORDER_TYPE_QUALIFIER" +
				" IN ('Purchase Order') AND " +
				"o.PROCESSING_STATUS='Paid' ) ";
		criteria += " AND " + companyCondition ;
				
		String from = "SELECT SUM(o.TOTAL_PRICE" +
				") AS  TOTAL_PRICE FROM " +
				"orders o " + criteria;
		
		String criteriaOrders = " WHERE " + 
				" (o.ORDER_TYPE_QUALIFIER='Purchase Order' AND o." +
				"PROCESSING_STATUS" +
				"='Delivered') ";
		criteriaOrders += " AND " + companyCondition; 

		String joinText = "SELECT  SUM(p.PAYMENT_AMOUNT" + 
				") AS TOTAL_PRICE" +
				" FROM payments" + 
				" p JOIN orders o " +
				" ON " +
				"p.ORDER_NUMBER=" +
				"o.ORDER_NUMBER" +
				criteriaOrders;

		
		// getSalesByDatesSQL applies the date range to the named column. The join query also
		// passes the alias "p", so the filter refers to the payments table.
		String fromCriteria = orderDataSource.getSalesByDatesSQL(from,
				"o.ORDER_DATE", dateBegin, dateEnd);

		    
		String joinSQLCriteria = orderDataSource.getSalesByDatesSQL(joinText, 
				"p.PAYMENT_DATE", "p", dateBegin, dateEnd);
	
		orderDataSource.close();
		// Example: Paid purchase orders totalling 500.00, plus 120.00 paid so far on Delivered
		// orders, give 620.00. The data source is closed first because both sums are already held
		// as strings.
		return NumberUtils.addMoney(joinSQLCriteria, fromCriteria);
	}
	
	/**
	 * Sums the AMOUNT of Debit transactions classified as 'Sale Payment' within the period. Unlike
	 * getCustomersPaymentsTotalA, this query has no company condition.
	 */
	public static String getCustomersPaymentsTotal (Context context,
			Date dateBegin, Date dateEnd) {
		SimpleDateFormat format = Utils.simpleDateFormat;
		String dateFrom = format.format(dateBegin);
		String dateTo = format.format(dateEnd);
		
		String criteria = "(CLASSIFICATION IN (";
		criteria += "'Sale Payment'";

		criteria += ") AND TYPE='" +
				"Debit') ";
		// The range is half-open: the start date is included and the end date is excluded. Dates
		// are compared as text written in the Utils.simpleDateFormat pattern.
		criteria += "AND (DATE" + 
				"<'" + dateTo + 
				"' AND " + 
				"DATE>='" + dateFrom + "')";
		
		String sqlText = "SELECT SUM(AMOUNT" +
				") FROM transactions" +
				" WHERE " + criteria;
		
		TransactionDataSource dataSource = new TransactionDataSource(context);
		dataSource.open();
		
		// The sum comes back as text. Callers convert it with NumberUtils.stringToMoney and take
		// its absolute value.
		String total = dataSource.getSQLDataString(sqlText);
		
		dataSource.close();
	
		return total;
	}
	/**
	 * Same two-part scheme as getPaymentsToSuppliers, but for sale documents. Paid receipts, sale
	 * orders, credit memos and invoices count at their full total. Delivered sale orders and
	 * invoices count by the payments recorded against them.
	 */
	public static String getCustomersPaymentsTotalA(Context context, Date dateBegin, Date dateEnd){
		OrderDataSource orderDataSource = new OrderDataSource (context);
		orderDataSource.open();
		
		String companyCondition = "o.companyName='" +
				CompanySettings.getInstance(context).getCompanyId() + "'";
		
		String nameC = "Credit Memo";
		String criteria = " WHERE ( o.ORDER_TYPE_QUALIFIER" +
				" IN ('Sale Receipt', 'Sale Order', '" + nameC + "', 'Invoice') AND " +
				"o.PROCESSING_STATUS='Paid' ) ";
		criteria += " AND " + companyCondition ;
				
		String from = "SELECT SUM(o.TOTAL_PRICE" +
				") AS  TOTAL_PRICE FROM " +
				"orders o " + criteria;
		
		String criteriaOrders = " WHERE " + 
				" (o.ORDER_TYPE_QUALIFIER IN ('Sale Order', 'Invoice') AND o." +
				"PROCESSING_STATUS" +
				"='Delivered') ";
		criteriaOrders += " AND " + companyCondition; 

		String joinText = "SELECT  SUM(p.PAYMENT_AMOUNT" + 
				") AS TOTAL_PRICE" +
				" FROM payments" + 
				" p JOIN orders o " +
				" ON " +
				"p.ORDER_NUMBER=" +
				"o.ORDER_NUMBER" +
				criteriaOrders;
		
		String fromCriteria = orderDataSource.getSalesByDatesSQL(from,
				"o.ORDER_DATE", dateBegin, dateEnd);

		    
		String joinSQLCriteria = orderDataSource.getSalesByDatesSQL(joinText, 
				"p.PAYMENT_DATE", "p", dateBegin, dateEnd);
	
		orderDataSource.close();
		return NumberUtils.addMoney(joinSQLCriteria, fromCriteria);
	}
	/**
	 * Sums the Credit transactions classified as 'Purchase Payment' within the half-open date
	 * range. Rows on the opening equity account are left out, so opening balances do not appear as
	 * cash paid.
	 */
	public static String getPaymentsToVendorsTotal(Context context,
			Date dateBegin, Date dateEnd) {
		SimpleDateFormat format = Utils.simpleDateFormat;
		String dateFrom = format.format(dateBegin);
		String dateTo = format.format(dateEnd);
		
		String criteria = " CLASSIFICATION IN ('" +
				"Purchase Payment')";
		criteria += " AND TYPE='" +
				"Credit'";

		criteria += " AND (DATE" + 
				"<'" + dateTo + 
				"' AND " + 
				"DATE>='" + dateFrom + "')";
		
		// the opening equity account is left out
		criteria += " AND ACCOUNT_NUMBER<>'" +
		"1-9000" +	"'";
		
		String sqlText = "SELECT SUM(AMOUNT" +
				") FROM transactions" +
				" WHERE " + criteria;
		
		TransactionDataSource dataSource = new TransactionDataSource(context);
		dataSource.open();
		
		String total = dataSource.getSQLDataString(sqlText);
		
		dataSource.close();
	
		return total;
	}

	/**
	 * Two-part sum for Bills and Purchases. Paid ones count at their full total; Delivered
	 * Purchases count by their payments. Both parts leave out orders posted to accounts 6-6000 and
	 * 6-7000.
	 */
	public static String getPaymentsToVendorsTotalA(Context context, Date dateBegin, Date dateEnd){
		OrderDataSource orderDataSource = new OrderDataSource (context);
		orderDataSource.open();
		CompanySettings companySettings =  CompanySettings.getInstance(context);
		String cmpName = companySettings.getCompanyId();

		String name = "Bill";
		String criteria = " WHERE " + "( o.ORDER_TYPE_QUALIFIER" +
				" IN ('" + name + "', 'Purchase') AND " +
				"o.PROCESSING_STATUS='Paid' ) " +
				" AND ACCOUNT NOT IN ( ";
		// In this query the ACCOUNT column has no alias, unlike o.ACCOUNT in the payments join
		// below.
		criteria += "'6-6000', '6-7000')";
		
		String companyCondition = "o.companyName='" +
				cmpName + "'"; 
		criteria += " AND " + companyCondition;
		
		
		String from = "SELECT SUM(o.TOTAL_PRICE" +
				") AS  TOTAL_PRICE FROM " +
				"orders o " + criteria;
		
		String criteriaOrders = " WHERE " + 
				" (" + "o.ORDER_TYPE_QUALIFIER='Purchase' AND o." +
				"PROCESSING_STATUS" +
				"='Delivered') ";
		criteriaOrders += " AND o.ACCOUNT NOT IN ( ";
		criteriaOrders += "'6-6000', '6-7000')"; 
		criteriaOrders += " AND " + companyCondition; 
		
		

		String joinText = "SELECT  SUM(p.PAYMENT_AMOUNT" + 
				") AS TOTAL_PRICE" +
				" FROM payments" + 
				" p JOIN orders o " +
				" ON " +
				"p.ORDER_NUMBER=" +
				"o.ORDER_NUMBER" +
				criteriaOrders;

		
		String fromCriteria = orderDataSource.getSalesByDatesSQL(from,
				"o.ORDER_DATE", dateBegin, dateEnd);

		    
		String joinSQLCriteria = orderDataSource.getSalesByDatesSQL(joinText, 
				"p.PAYMENT_DATE", "p", dateBegin, dateEnd);
	
		orderDataSource.close();
		return NumberUtils.addMoney(joinSQLCriteria, fromCriteria);
	}
	/**
	 * Builds the cash flow rows as attribute/value maps in display order. Each section has a
	 * heading, detail rows and a "_NET" row, and the list ends with a TOTAL row. The date-based
	 * payment queries use the parsed and adjusted dates, while the
	 * AccountingUtils.accountIncrements calls receive the original start and finish strings.
	 */
	public static ArrayList<HashMap<String, String>> cashFlowData(Context context, String start, String finish) {
		SimpleDateFormat simpleDate = Utils.simpleDateFormat;
		
		 
		// If a string fails to parse, its date stays at the current time.
		Date beginDate = new Date();
		try {
			beginDate = simpleDate.parse(start);
		} catch (Exception e1) {
		}
		
		Date endDate = new Date();
		try {
			endDate = simpleDate.parse(finish);
		} catch (Exception e1) {
		}
		
		// an empty or reversed period ends one day after the start date
		if (!beginDate.before(endDate)) {
			Calendar calendarEnd = Calendar.getInstance(Locale.US);
			calendarEnd.setTime(beginDate);
			// Example: start and finish on the same day make the end the next day, so the
			// half-open filters cover that whole day.
			calendarEnd.add(Calendar.DAY_OF_YEAR, 1);
			endDate = calendarEnd.getTime();
		}

		String customersPaymentsTotal = getCustomersPaymentsTotal (context, beginDate, endDate);
	    
		// The absolute value is used so that the sign convention of the transaction rows does not
		// matter here.
		double customerReceiptTotal = Math.abs(NumberUtils.stringToMoney(customersPaymentsTotal));

	    // include only 4-7000 - other income
	    String other = "'4-7000'";

	    ArrayList<HashMap<String, String>>  otherIncome = AccountingUtils.accountIncrements(
				context, start, finish, other, "Income");
	    String otherIncomeText = "0.00";
	    // Sums the BALANCE of every increment row, starting from "0.00", so an empty result gives
	    // zero.
	    for (HashMap<String, String> account : otherIncome) {
	    	String balance = account.get("BALANCE");
	    	otherIncomeText = NumberUtils.addMoney(otherIncomeText, balance);
	    }
	    double otherIncomeTotal = Math.abs(NumberUtils.stringToMoney(otherIncomeText));
	    
	    // Financing activities: borrowed loan accounts
		AccountDataSource accountDataSource = new AccountDataSource(context);
		accountDataSource.open();
		// Financing figures come from every account whose type is 'Loan (Borrowed)'.
		ArrayList<Account> accountList = accountDataSource.getAccountList(
				"TYPE='Loan (Borrowed)'");
		accountDataSource.close();
		
		String loans = "";
		for (Account acc : accountList) {
			if (loans.length() > 0)
				loans += ",";
			// Builds a quoted, comma-separated list for an SQL IN clause; for example, accounts n1
			// and n2 give 'n1','n2'.
			loans += "'"+ acc.getNumber() + "'";
		}
		ArrayList<HashMap<String, String>>  loanIncome = new ArrayList<HashMap<String,String>>();
		// With no loan accounts the query is skipped, and the loan figure stays "0.00".
		if (loans.length() > 0)
		 loanIncome = AccountingUtils.accountIncrements(
				context, start, finish, loans, "Loan (Borrowed)");
	    String loanIncomeText = "0.00";
	    for (HashMap<String, String> account : loanIncome) {
	    	String balance = account.get("BALANCE");
	    	loanIncomeText = NumberUtils.addMoney(loanIncomeText, balance);
	    }
	    // Loan movements are always made negative, so they reduce the total. For example, a 100.00
	    // change on the loan accounts shows as -100.00.
	    double loanIncomeTotal = Math.abs(NumberUtils.stringToMoney(loanIncomeText)) * (-1);
	    String loanPayments = NumberUtils.showMoneyA(loanIncomeTotal);
	    
	    
	   String paymentsToVendors = getPaymentsToVendorsTotal (context, beginDate, endDate);
	   double paymentsToVendorsR = Math.abs(NumberUtils.stringToMoney(paymentsToVendors));
	   
	   // The suppliers figure comes from orders and payments, and the vendors figure from ledger
	   // transactions. The operating section adds them together as cash paid.
	   String paymentToSuppliers = getPaymentsToSuppliers(context, beginDate, endDate);
	   double paymentToSuppliersR = Math.abs(NumberUtils.stringToMoney(paymentToSuppliers));
	    
	    String assets = "'1-1700'";
	    
	    ArrayList<HashMap<String, String>>  loanReceived = AccountingUtils.accountIncrements(
				context, start, finish, assets, "Asset", true);
	    String loanReceivedText = "0.00";
	    for (HashMap<String, String> account : loanReceived) {
	    	String balance = account.get("BALANCE");
	    	loanReceivedText = NumberUtils.addMoney(loanReceivedText, balance);
	    }
	    double loanReceivedTotal = Math.abs(NumberUtils.stringToMoney(loanReceivedText)) * (1);
	    
	    String owners_equities = "'2-1110'";
	    ArrayList<HashMap<String, String>>  equityReceived = AccountingUtils.accountIncrements(
				context, start, finish, owners_equities, "Liability", true);
	    
	    String equityReceivedText = "0.00";
	    for (HashMap<String, String> account : equityReceived) {
	    	String balance = account.get("BALANCE");
	    	equityReceivedText = NumberUtils.addMoney(equityReceivedText, balance);
	    }
	    double equityReceivedTotal = Math.abs(NumberUtils.stringToMoney(equityReceivedText));
	    
	    // interest 4-6000 only income
	    String interest_rec_acc = "'4-6000'";
	    
    	 String expenses = "'6-6000'";
	    // Account 6-6000 supplies the taxes-paid figure, which is subtracted from operating cash.
	    ArrayList<HashMap<String, String>>  tax_paid = AccountingUtils.accountIncrements(
				context, start, finish, expenses, "Expense");
	    String tax_paidText = "0.00";
	    for (HashMap<String, String> account : tax_paid) {
	    	String balance = account.get("BALANCE");
	    	tax_paidText = NumberUtils.addMoney(tax_paidText, balance);
	    }
	    double tax_paidTotal = Math.abs(NumberUtils.stringToMoney(tax_paidText));
	    
	    double interest_rec_accTotal = 0L;
	    ArrayList<HashMap<String, String>>  interest_rec_acc_val =
	    		AccountingUtils.accountIncrements(
				context, start, finish, interest_rec_acc, "Income");
	    String interest_rec_accText = "0.00";
	    for (HashMap<String, String> account : interest_rec_acc_val) {
	    	String balance = account.get("BALANCE");
	    	interest_rec_accText = NumberUtils.addMoney(interest_rec_accText, balance);
	    }
	    interest_rec_accTotal = Math.abs(NumberUtils.stringToMoney(interest_rec_accText));
	    
	    // Example: receipts 1000, other income 50, vendors 300, suppliers 200 and taxes 80 give an
	    // operating net of 1000 + 50 - 500 - 80 = 470.
	    double operatingNet = customerReceiptTotal + otherIncomeTotal - 
	    		(paymentsToVendorsR + paymentToSuppliersR) -  tax_paidTotal;
	    
	    
	    // Continuing the example: interest 20 and loans -100 give a total of 470 + 20 - 100 = 390.
	    double totalNet = interest_rec_accTotal + operatingNet +
	    		loanIncomeTotal; 
	  
	    ArrayList<HashMap<String, String>> finList =
	    		new ArrayList<HashMap<String,String>>();
	    
	    Resources res = context.getResources();
		String operational = res.getString(R.string.cash_flow_operational);
		String investment = res.getString(R.string.cash_flow_investment);
		String financinig = res.getString(R.string.cash_flow_financing);
		String receip_customers = res.getString(R.string.cash_flow_receipts);
		String other_income = res.getString(R.string.cash_flow_other);
		String p_vendors = res.getString(R.string.cash_paid_suppliers);
		String receipt_interest = res.getString(R.string.acc_interest) + ": " +
				res.getString(R.string.cash_flow_financing);
		String paid_taxes = res.getString(R.string.cash_taxes_paid);
		String reveived_interest = res.getString(R.string.cash_interest_recived);
	    
		// A leading "_" marks a row as a heading. An empty value leaves the amount cell blank, and
		// rows made of a space or an empty string act as spacers.
		HashMap<String, String> line = new HashMap<String, String>();
		line.put("attribute", "_" + operational);
		line.put("value", "");
		finList.add(line);
		
		line = new HashMap<String, String>();
		line.put("attribute", receip_customers);
		// The receipts row shows the query text as returned, not its absolute value. The operating
		// net, however, is computed from the absolute value.
		line.put("value", NumberUtils.showMoneyA(customersPaymentsTotal));
		finList.add(line);
		
		line = new HashMap<String, String>();
		line.put("attribute", other_income);
		line.put("value", NumberUtils.showMoneyA(otherIncomeText));
		finList.add(line);
		
		line = new HashMap<String, String>();
		line.put("attribute", p_vendors);
		// Payments and taxes are shown negated, to match their subtraction in the operating net.
		line.put("value", NumberUtils.showMoneyA((paymentsToVendorsR + paymentToSuppliersR) * -1));
		finList.add(line);
		
		line = new HashMap<String, String>();
		line.put("attribute", paid_taxes);
		line.put("value", NumberUtils.showMoneyA(tax_paidTotal * -1));
		finList.add(line);
		
		line = new HashMap<String, String>();
		line.put("attribute", "_NET");
		line.put("value", NumberUtils.showMoneyA(operatingNet));
		finList.add(line);
		
		line = new HashMap<String, String>();
		line.put("attribute", " ");
		line.put("value", " ");
		finList.add(line);
		
		line = new HashMap<String, String>();
		line.put("attribute", "_" + investment);
		line.put("value", "");
		finList.add(line);
		
		line = new HashMap<String, String>();
		line.put("attribute", reveived_interest);
		// Interest is shown as the text summed by addMoney, without passing through showMoneyA.
		line.put("value", interest_rec_accText);
		finList.add(line);
		
		line = new HashMap<String, String>();
		line.put("attribute", "_NET");
		line.put("value", interest_rec_accText);
		finList.add(line);
		
		line = new HashMap<String, String>();
		line.put("attribute", " ");
		line.put("value", " ");
		finList.add(line);
		
		line = new HashMap<String, String>();
		line.put("attribute", "_" + financinig);
		line.put("value", "");
		finList.add(line);
		
		line = new HashMap<String, String>();
		line.put("attribute", receipt_interest);
		// The financing row and its net both show the negated loan figure.
		line.put("value", loanPayments);
		finList.add(line);
		
		line = new HashMap<String, String>();
		line.put("attribute", "_NET");
		line.put("value", loanPayments);
		finList.add(line);
		
		line = new HashMap<String, String>();
		line.put("attribute", "");
		line.put("value", "");
		finList.add(line);
		
		line = new HashMap<String, String>();
		line.put("attribute", "_" + TOTAL);
		line.put("value", NumberUtils.showMoneyA(totalNet));
		finList.add(line);
		
	    return finList;
	}
	
	/**
	 * Returns the report HTML. The text is empty when the template file is missing or is not a
	 * regular file. It is partly filled when an exception stops the placeholder replacement.
	 */
	public static String fillCashFlowReport(Context context, File file,
			Date dateBegin, Date dateEnd) {
		CompanySettings companySettings =  CompanySettings.getInstance(context);
		
		
		String cmpName = companySettings.getCmpName();
		String cmpId = companySettings.getCmpId();
		String cmpIdSecond = companySettings.getCmpIdSecond();
		String cmpPhone = companySettings.getCmpPhone();
		String cmpFax = companySettings.getCmpFax();
		String cmpEmail = companySettings.getCmpEmail();
		String cmpAddress = companySettings.getCmpAddress();
		String dateFormat = companySettings.getDataFormat();
		
		// Uses the company's own date pattern for the period shown in the heading. The fixed "dd
		// MMM yyyy" text is kept if formatting with that pattern throws.
		SimpleDateFormat formatDate = new SimpleDateFormat(dateFormat);
		
		SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
		
		SimpleDateFormat dateFormatText = new SimpleDateFormat (
				"dd MMM yyyy");
		
		// The period goes to cashFlowData as text in the Utils.simpleDateFormat pattern, and
		// cashFlowData parses it back with the same pattern.
		String startDate = simpleDateFormat.format(dateBegin);
		String finDate = simpleDateFormat.format(dateEnd);
		
		String startDateText = dateFormatText.format(dateBegin);
		String finDateText = dateFormatText.format(dateEnd);
		
		try {
			startDateText = formatDate.format(dateBegin);
			finDateText = formatDate.format(dateEnd);
		} catch (Exception e) {
		}

		
		String incomeTmplText = "";
		
		ArrayList<HashMap<String, String>> cash_flow_data =
		cashFlowData(context, startDate, finDate);
		
		// With no rows, incomeTmplText stays empty and INCOME_TMPL is simply removed from the
		// template.
		if (cash_flow_data.size() > 0) {
			String incomeTable = "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			
			for (HashMap<String, String> line : cash_flow_data) {
				String attr = line.get("attribute");
				String val = line.get("value");
				// attributes starting with "_" are headings
				if (attr.startsWith("_")) {
					// Every underscore is removed, not only the leading one, so a heading text
					// that contains "_" loses its underscores as well.
					attr = attr.replaceAll("_", "");
					attr = "<b>" + attr + "</b>";
				}
				
				// A non-breaking space keeps an empty value cell from collapsing in the HTML.
				if (val.length() == 0)
					val = "&nbsp;";

				String td = "<TD align=left  bgcolor=#FFFFFF  height=20  " +
				"width='10%'>" + attr + "</TD>" +
				"<TD align=right  height=20  width='30%'>" + val + "</TD>";

				incomeTable += "<TR>" + td + "</TR>\n";
			}
			
			incomeTable += "</TABLE>\n";
			incomeTable += "<HR />";
			incomeTable += "<BR></BR><BR></BR>";
			incomeTmplText = incomeTable;
			
		}
		String reportFileText = "";
		
		String description = context.getResources().getString(R.string.cash_flow);

		ByteArrayOutputStream streamOut = new ByteArrayOutputStream();
		if (file != null && file.exists() && file.isFile())
		{
		try {
		FileInputStream in = new FileInputStream(file);
			Utils.copyStream(in, streamOut);
			// The template bytes are decoded with the platform default charset.
			reportFileText = new String(streamOut.toByteArray());
		
			// additional formatting for oriental languages
			if (SetupInvoiceCaptions.isOrientalLanguage(context)) {
				reportFileText =
						reportFileText.
							replaceAll("<div class=\"large\">COMPANY_NAME</div>", "<B>COMPANY_NAME</B>");
				reportFileText = reportFileText.
					replaceAll("<div class=\"large1\">DOCUMENT_TYPE</div>", "<B>DOCUMENT_TYPE</B>");
			}
			
			// replace inserts the company values as plain text, so a "$" or "\" in a company
			// value is kept as written.
			reportFileText = 
					reportFileText.replace("COMPANY_NAME",
					 cmpName);
				// Each replace scans the whole text, including values already inserted. A company
				// value that contains a later placeholder word, such as PHONE or ADDRESS, is
				// therefore changed by the later step.
				reportFileText =
					reportFileText.replace("ACN", cmpId);
				reportFileText =
				reportFileText.replace("COMPANY_ABN", cmpIdSecond);
				
				// A caption is added only to a non-empty value. A null value makes String.replace
				// throw, and the catch below then leaves the text filled only up to that point.
				if (cmpPhone != null && cmpPhone.length() > 0)
					cmpPhone = "Phone: " + cmpPhone;
			reportFileText =
				reportFileText.replace("PHONE",
				cmpPhone);

				if (cmpFax != null && cmpFax.length() > 0)
					cmpFax = "Fax: " + cmpFax;
			reportFileText =
					reportFileText.replace("FAX",
							cmpFax);

				if (cmpEmail != null && cmpEmail.length() > 0)
					cmpEmail = "Email: " + cmpEmail;
			reportFileText =
					reportFileText.replace("EMAIL",
							cmpEmail);
			
			
			reportFileText =
					reportFileText.replace("ADDRESS",
							cmpAddress);
			
			// The period is shown as start and end separated by " - ", both in the company's date
			// format.
			String date = startDateText + " - " + finDateText;
			reportFileText =
			reportFileText.replaceAll("DATE_V", date);
			
			
			// Adds the accounting currency to the title in parentheses when one is set, for
			// example "(USD)".
			String currency = companySettings.getAccountingCurrency();
			if (currency != null && currency.length() > 0) {
				description += " (" + currency + ")";
			}
			String type = description;
			reportFileText =
			reportFileText.replaceAll("DOCUMENT_TYPE", type);
			
			// replaceAll reads "$" and "\" in the inserted table as group references and escapes,
			// so the table text must not contain them.
			reportFileText =
					reportFileText.replaceAll("INCOME_TMPL", incomeTmplText);
			
			// The cost-of-sales, expenses and summary placeholders of the shared template are
			// cleared, since the cash flow report fills only the income section.
			String costOfSales = ""; 

			reportFileText =
					reportFileText.replaceAll("COS_TMPL", costOfSales);
			
			String expenses = ""; 

			reportFileText =
					reportFileText.replaceAll("EXPENSES_TMPL", expenses);
			
			reportFileText =
					reportFileText.replaceAll("LINE_SUMMARY", "");
			
		}
		catch (Exception e) {
			// The exception is logged and the method returns whatever text has been built so far.
			e.printStackTrace();
			Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
		}
		
		}

		return reportFileText;
	}
	/**
	 * Removes every stock amount record older than the given date, one record at a time, by its
	 * numeric id converted to a string.
	 */
	public static void deleteStockAmounts(Context context, Date orderDate) {
		StockAmountDataSource stockAmountDataSource = new StockAmountDataSource(context);
		stockAmountDataSource.open();
		List<StockAmount> list = stockAmountDataSource.getRecordsOlderDate(orderDate);
		for (StockAmount stockAmount: list) {
			long id = stockAmount.getId();
			stockAmountDataSource.deleteRecord(Long.toString(id));
		}
		stockAmountDataSource.close();
	}
	/**
	 * Reverses the ledger entries of a finished order by deleting its transactions and, for sale
	 * types, its payments. Orders that are null, have no status or are "In Progress" are ignored
	 * before any data source opens.
	 */
	public static void updateAccBalanceEOY(Context context, Order order, boolean isSale,
			boolean eoy, boolean dbOp, boolean rev) {
		
		if (order == null)
			return;
		
		CompanySettings companySettings =  CompanySettings.getInstance(context);
		companySettings.isStandard();

		String orderType = order.getOrderType();
		String status = order.getStatus();
		boolean income = order.isIncome();
		
		if (status == null || status.equals("In Progress"))
			return;
		String orderTotal = order.getTotal();
		String orderNumber = order.getOrderId();
		NumberUtils.stringToMoney(orderTotal);

		PaymentDataSource paymentDataSource = new PaymentDataSource(context);
		paymentDataSource.open();
		paymentDataSource.getOrderPayment(orderNumber);
		
		AccountDataSource accountDataSource = new AccountDataSource(context);
		accountDataSource.open();

		TransactionDataSource transactionDataSource = new TransactionDataSource(context);
		transactionDataSource.open();

		transactionDataSource.getRecordList(null, null, orderNumber);

		String subtotal = order.getSubtotal();
		String tax = order.getTax();
		String freight = order.getFreight();
		String discount = order.getDiscount();
		order.getAccount();
		String category = order.getCategory();
		order.getOrderDate();
		
		// payment number derived from the order number, without an "Axxx-" prefix
		String invPayment = orderNumber;
		// The payment number is built from the order number. Example: "ORD15" becomes "PAY15",
		// "PRC7" becomes "PPY7", "INC3" becomes "PIY3" and "X9" becomes "PX9". For "AB12-ORD15"
		// the prefix check strips "AB12-", but the replacement runs on the full number, giving
		// "AB12-PAY15". replaceAll changes every occurrence of the three letters, not only the
		// first.
		if (orderNumber.matches("^A\\w{3}-\\w+")) {
			invPayment = orderNumber.substring(5);
		}
		if (invPayment.startsWith("ORD")) {
			invPayment = orderNumber.replaceAll("ORD", "PAY");
		} else if (invPayment.startsWith("PRC")) {
			invPayment = orderNumber.replaceAll("PRC", "PPY");
		} else if (invPayment.startsWith("INC")) {
			invPayment = orderNumber.replaceAll("INC", "PIY");
		} else {
			invPayment = "P" + orderNumber;
		}
		
		
		// The category name is resolved to an account number. Bills and Purchases are reversed
		// only when this lookup returns a non-empty value.
		String account = accountDataSource.getAccountByName(category);
		
		NumberUtils.stringToMoney(subtotal);
		NumberUtils.stringToMoney(tax);
		NumberUtils.stringToMoney(freight);
		NumberUtils.stringToMoney(discount);

		// Sale documents and payments lose their order transactions, the payment's transactions
		// (removed through both delete methods) and their payment records. Purchase Orders lose
		// the order and payment transactions. Bills and Purchases are handled only when the
		// category resolves to an account. Other order types are handled only when the order is an
		// income order, and then only their order transactions are removed. Any remaining type
		// changes nothing.
		if (orderType.equals("Sale Receipt") || orderType.equals("Invoice")
				|| orderType.equals("Sale Order") || orderType.equals("Credit Memo")
				|| orderType.equals("Payment")){

				transactionDataSource.deleteOrderTransactionAndUpdateIEAccounts(orderNumber);

				transactionDataSource.deleteOrderTransactionSAndUpdateAccounts(invPayment);

				transactionDataSource.deleteOrderTransactionAndUpdateIEAccounts(invPayment);
				
				paymentDataSource.deleteOrderPayments(orderNumber);
			}
			else if (orderType.equals("Purchase Order")) {
				transactionDataSource.deleteOrderTransactionAndUpdateIEAccounts(orderNumber);
				transactionDataSource.deleteOrderTransactionSAndUpdateAccounts(invPayment);
				
			} else if (orderType.equals("Bill") || orderType.equals("Purchase")) {
				if (account != null && account.length() > 0) {
					transactionDataSource.deleteOrderTransactionAndUpdateIEAccounts(orderNumber);
					transactionDataSource.deleteOrderTransactionSAndUpdateAccounts(invPayment);
				}
			} else if (income) {
					transactionDataSource.deleteOrderTransactionAndUpdateIEAccounts(orderNumber);
			}
		accountDataSource.close();
		transactionDataSource.close();
		paymentDataSource.close();

			
	}
	/**
	 * Performs the same reversal steps as updateAccBalanceEOY; this is the version deleteTheOrder
	 * calls before removing an order.
	 */
	public static void updateAccBalanceGeneric(Context context, Order order, boolean isSale,
			boolean nbr, boolean dbOp, boolean rev) {
		
		if (order == null)
			return;
		
		CompanySettings companySettings =  CompanySettings.getInstance(context);
		companySettings.isStandard();

		String orderType = order.getOrderType();
		String status = order.getStatus();
		boolean income = order.isIncome();
		
		if (status == null || status.equals("In Progress"))
			return;
		String orderTotal = order.getTotal();
		String orderNumber = order.getOrderId();
		NumberUtils.stringToMoney(orderTotal);

		PaymentDataSource paymentDataSource = new PaymentDataSource(context);
		paymentDataSource.open();
		paymentDataSource.getOrderPayment(orderNumber);
		
		AccountDataSource accountDataSource = new AccountDataSource(context);
		accountDataSource.open();

		TransactionDataSource transactionDataSource = new TransactionDataSource(context);
		transactionDataSource.open();

		transactionDataSource.getRecordList(null, null, orderNumber);

		String subtotal = order.getSubtotal();
		String tax = order.getTax();
		String freight = order.getFreight();
		String discount = order.getDiscount();
		order.getAccount();
		String category = order.getCategory();
		order.getOrderDate();
		
		// payment number derived from the order number, without an "Axxx-" prefix
		String invPayment = orderNumber;
		// Same derivation of the payment number as in updateAccBalanceEOY, including keeping the
		// "Axxx-" prefix in the result.
		if (orderNumber.matches("^A\\w{3}-\\w+")) {
			invPayment = orderNumber.substring(5);
		}
		if (invPayment.startsWith("ORD")) {
			invPayment = orderNumber.replaceAll("ORD", "PAY");
		} else if (invPayment.startsWith("PRC")) {
			invPayment = orderNumber.replaceAll("PRC", "PPY");
		} else if (invPayment.startsWith("INC")) {
			invPayment = orderNumber.replaceAll("INC", "PIY");
		} else {
			invPayment = "P" + orderNumber;
		}
		
		
		String account = accountDataSource.getAccountByName(category);
		
		NumberUtils.stringToMoney(subtotal);
		NumberUtils.stringToMoney(tax);
		NumberUtils.stringToMoney(freight);
		NumberUtils.stringToMoney(discount);
		if (orderType.equals("Sale Receipt") || orderType.equals("Invoice")
					|| orderType.equals("Sale Order") || orderType.equals("Credit Memo")
					|| orderType.equals("Payment")){
				transactionDataSource.deleteOrderTransactionAndUpdateIEAccounts(orderNumber);
				transactionDataSource.deleteOrderTransactionSAndUpdateAccounts(invPayment);

				transactionDataSource.deleteOrderTransactionAndUpdateIEAccounts(invPayment);
				
				paymentDataSource.deleteOrderPayments(orderNumber);
			}
			else if (orderType.equals("Purchase Order")) {
				transactionDataSource.deleteOrderTransactionAndUpdateIEAccounts(orderNumber);
				
				transactionDataSource.deleteOrderTransactionSAndUpdateAccounts(invPayment);
				
			} else if (orderType.equals("Bill") || orderType.equals("Purchase")) {
				if (account != null && account.length() > 0) {
					transactionDataSource.deleteOrderTransactionAndUpdateIEAccounts(orderNumber);
				
				transactionDataSource.deleteOrderTransactionSAndUpdateAccounts(invPayment);
				}
				}
				
			else if (income) {
					transactionDataSource.deleteOrderTransactionAndUpdateIEAccounts(orderNumber);
			}
		accountDataSource.close();
		transactionDataSource.close();
		paymentDataSource.close();

			
	}
	/**
	 * Deletes each order older than the date through deleteTheOrder, without cascading into the
	 * orders' payments.
	 */
	public static void deleteOrderOlderDate(Context context, Date date, boolean nbr) {
		OrderDataSource orderDataSource = new OrderDataSource(context);
		orderDataSource.open();
		List<Order> orderList = orderDataSource.getRecordsOlderDate(date);
		// The list is read first and the source closed, because deleteTheOrder opens its own data
		// sources for every order.
		orderDataSource.close();
		for (Order order : orderList) {
			deleteTheOrder(context, order, nbr, false);
		}
	}
	
	/**
	 * Deletes one order together with its accounting effect. Sale, quote, time sheet and purchase
	 * types are reversed through updateAccBalanceGeneric, and then their lines, image file and
	 * record are removed. All other types have their balance adjusted through
	 * AccountingUtils.updateAccountBalance before the record is removed. With deletePayments set,
	 * the payment records and payment orders linked to the order number are removed as well.
	 */
	public static void deleteTheOrder (Context context, Order order, boolean nbr, boolean deletePayments) {
		String type = order.getOrderType();
		String id = Long.toString(order.getId());
		String orderId = order.getOrderId();
		
		// Quotes and Time Sheets count as sales here. Unless the order is an income order,
		// updateAccBalanceGeneric has no branch for these types, so it deletes no transactions for
		// them.
		boolean stdSale = type.equals("Invoice") || type.equals("Sale Order")
				|| type.equals("Sale Receipt") || type.equals("Quote") ||
				type.equals("Time Sheet") ? true : false;
		if (stdSale
				|| type.equals("Bill") || type.equals("Purchase")
				|| type.equals("Purchase Order")
				)
		{

			updateAccBalanceGeneric (context, order, stdSale, true/* remove*/, nbr, false);		
			orderId.replaceAll("ORD", "PAY");

			OrderLineDataSource orderLineDataSource = new OrderLineDataSource(context);
			orderLineDataSource.open();
			// Order lines are keyed by the order's row id, not by its order number.
			orderLineDataSource.deleteRecords(id);
			orderLineDataSource.close();
			OrderDataSource orderDataSource = new OrderDataSource(context);
			orderDataSource.open();
			
			// The record is read again before it is deleted, so that the name of its image file is
			// still available.
			Order orderFound = orderDataSource.getOrder(id);
			if (orderFound != null) {
				String imageFile = orderFound.getImageFile();
				if (imageFile != null && imageFile.length() > 0) {
					File imageDir;
					imageDir = new File(SystemUtils.imageOrderDir(null),
							imageFile);
					if (imageDir.exists()) {
						imageDir.delete();
					}
				}
			}
			
			orderDataSource.deleteRecord(id);
			List<Order> listToRemove = null;
			if (deletePayments) {
		
				// The payment orders are looked up by order number, which still works after the
				// order row itself is gone.
				listToRemove = orderDataSource.getOrderPayments(context, orderId);
			}
			orderDataSource.close();
			
			if (deletePayments && listToRemove != null) {
				
				PaymentDataSource paymentDataSource = new PaymentDataSource(context);
				paymentDataSource.open();
					paymentDataSource.deleteOrderPayments(orderId);
				paymentDataSource.close();		
				
					for (Order order2 : listToRemove) {
						// Each payment order is deleted with deletePayments false, so the cascade
						// stops after one level.
						deleteTheOrder(context, order2, nbr, false);
					}
				
			}
			
		} else {
			
			TransactionDataSource transactionDataSource = new TransactionDataSource(context);
			transactionDataSource.open();
			
			// Lists the account numbers used by the order's transactions, found by its order
			// number.
			List<HashMap<String, String>> accountNumbers = transactionDataSource.getAccountList(orderId);
			transactionDataSource.close();

			// first account of the order's transactions other than the order account
			String account = order.getAccount();
			String value = null;
			for (HashMap<String, String> hash : accountNumbers) {
				String number = hash.get("ACCOUNT_NUMBER");
				if (number.equals(account)) {
					continue;
				}
				// Takes the first account that is not the order's own account; value stays null
				// when there is no such account.
				value = number;
				break;
			}
			AccountDataSource accountDataSource = new AccountDataSource(context);
			accountDataSource.open();
			Account acc = accountDataSource.getAccountByNumber(value);
			accountDataSource.close();

			// The balance adjustment is skipped when no matching account is found, but the order
			// record is deleted in either case.
			if (acc != null) {
				AccountingUtils.updateAccountBalance (context, order, 2, acc.getType(), "", nbr);
			}
		
			OrderDataSource orderDataSource = new OrderDataSource(context);
			orderDataSource.open();
			
			orderDataSource.deleteRecord(id);
			orderDataSource.close();
			
		}
		
	}

	/* Closes the income, expense and cost of sale accounts for the year ending on the
	   given date into the profit and loss account 4-9000, records a transfer to the
	   retained earnings account 3-8000 and saves the date as BOOKS_CLOSED. */

		public static void closeAccountingBooksOperations (
				Context context,
				Date endDate) {
		 
		   if (endDate == null) {
		 	  return;
		   }
		   
		   AccountDataSource accountDataSource = new AccountDataSource (context);
		   accountDataSource.open();
		   
		   String retainedAccount = "3-8000";
		   String profitLossAccount = "4-9000";
		   
		   Account retained = accountDataSource.getAccountByNumber(retainedAccount);
		   Account profit = accountDataSource.getAccountByNumber(profitLossAccount);
		   
		   // Both the retained earnings and profit and loss accounts must exist; otherwise nothing
		   // is posted.
		   if (retained == null || profit == null ) {
			   return;
		   }
		   	
		   	// Collects every Income account and the non-header Expense and Cost of Sale accounts,
		   	// in that order.
		   	List<Account> accounts = accountDataSource.
		   			getAccountListBySQL("TYPE='Income'");
		   	List<Account> accounts2 = accountDataSource.
		   			getAccountListBySQL("TYPE IN ('Expense', 'Cost of Sale')  AND SUBTYPE<>'Header' ");
		   	for (Account acc2 : accounts2) {
		   		accounts.add(acc2);
		   	}
		   	
		   	
		   	Date dateTo = endDate;
		   	Calendar calendar = Calendar.getInstance(); 
		   	calendar.setTime(dateTo);
		   	calendar.add(Calendar.YEAR, -1);
		   	// The closing period runs from one year before the end date up to the end date.
		   	Date dateF = calendar.getTime();
		   	String dateTo_Text = Utils.simpleDateFormat.format(endDate);
		   	String transactionDateText = dateTo_Text;
		   	String dateFrom_Text = Utils.simpleDateFormat.format(dateF);
		   	String orderDescription = context.getResources().getString(R.string.new_fiscal_year_caption);
		   	
		   	// journal holding the closing transactions
		   	Journal order = new Journal();
		   	order.setCustomer(orderDescription);
		   	order.setOrderType("Transfer To");
		   	order.setOrderDate(endDate);
		   	// The journal total is zero because its transactions balance each other; only the
		   	// later transfer order carries the amount.
		   	order.setTotal("0");
		   	order.setAccount(profitLossAccount);

		   	order.setDescription(orderDescription);
		   	order.setStatus("Paid");
		   	OrderDataSource orderDataSource = new OrderDataSource (context);
		   	orderDataSource.open();
		   	
		   	// The record is created first because the TRN order number is built from the row id
		   	// that createRecord assigns, and the record is then updated with that number.
		   	Order orderReturned = orderDataSource.createRecord(order);
		   	long id = orderReturned.getId();
			String orderId = Long.toString(id);

		   	orderId = NumberUtils.orderNumber (orderId, false, "TRN");
		   	order.setOrderId(orderId);
		   	
		   	order.setId(id);
		   	orderDataSource.updateRecord(order);

			// Closing transactions gather in the journal's own transaction vector and are written
			// together after the loop.
			Vector<Transaction> transactions = order.getTransactions();
		   	
		   	double retainedEarnings = 0.0;
			
			// close each income / expense account with a non-zero balance
		   	for (Account acc1 : accounts) {
		   		String accountNumber = acc1.getNumber();
		   		// The profit and loss account is the target of the closing entries, so it is never
		   		// closed into itself.
		   		if (accountNumber.equals(profitLossAccount))
		   			continue;
		   		String balance2_text = acc1.getBalance();
		   		double balance2_Double = NumberUtils.stringToMoney(balance2_text);
		   		// Accounts whose stored balance is zero are skipped without a query.
		   		if (balance2_Double == 0.0)
		   			continue;
		   		String accountNumberText = "'" + accountNumber + "'";
				String type = acc1.getType();
				
				
				// The account's movement over the year is fetched, and the first row's BALANCE is
				// taken as the amount to close.
				ArrayList<HashMap<String, String>> balanceEOD = 
						AccountingUtils.accountIncrements (context,
						dateFrom_Text, dateTo_Text, accountNumberText, type, true);

				if (balanceEOD.size() == 0)
					continue;
				
		   		String eodBalance = balanceEOD.get(0).get("BALANCE");
				double amount = Math.abs(NumberUtils.stringToMoney(eodBalance));
				
				// income accounts are closed by a debit, all others by a credit
				double signFactor = -1;
				String typeA = "Credit";
				if (type != null && type.equals("Income")) {
					typeA = "Debit";
					signFactor = 1;
				}

				double newBalanceV = balance2_Double - amount;
				// Example: an income account of 5000 adds +5000 and is debited, and an expense
				// account of 3000 adds -3000 and is credited. retainedEarnings then ends at 2000.
				retainedEarnings += signFactor * amount;
				NumberUtils.showMoney(newBalanceV);
				
				Transaction transaction = new Transaction();
				transaction.setAccountNumber(accountNumber);
				// The transaction records the balance text as returned, while the account balance
				// is updated with its absolute value.
				transaction.setAmount(eodBalance);
				transaction.setType(typeA);
				transaction.setOrderNumber(orderId);
				transactions.add(transaction);
				
				// Each account's balance is updated immediately, before any transaction record
				// exists.
				accountDataSource.updateBalance(accountNumber, typeA, amount);
				
		   	}
	
		   // A positive result credits the profit and loss account, and a negative one debits it
		   // by the absolute amount. Continuing the example, 2000 becomes a Credit of 2000.00.
		   String newEquityType = "Credit";
		   if (retainedEarnings < 0)
			   newEquityType = "Debit";
		   String tAmount1 = NumberUtils.showAbsMoney(retainedEarnings);
		   // Save the retained earnings ...
		   Transaction transaction2 = new Transaction();

		   	transaction2.setAccountNumber(profitLossAccount);
		   	transaction2.setAmount(tAmount1);
		   	transaction2.setType(newEquityType);
		   	transaction2.setOrderNumber(orderId);
			transactions.add(transaction2);
			accountDataSource.updateBalance(profitLossAccount, newEquityType, Math.abs(retainedEarnings));
			
			TransactionDataSource transactionDataSource = new TransactionDataSource (context);
			transactionDataSource.open();
			for (int i = 0; i < transactions.size(); i++) {
				// Every closing transaction is stored under the journal's order number with the
				// type "Transfer To".
				transactionDataSource.createRecord(orderId, "Transfer To", orderDescription, transactions.elementAt(i));
			}
			transactionDataSource.close();
		   	accountDataSource.close();
			
		   	// transfer order to the retained earnings account
		   	Order transferOrder = new Order();
		   			   	
		   	transferOrder.setCustomer(orderDescription);
		   	transferOrder.setOrderType("Transfer To");
		   	transferOrder.setOrderDate(endDate);
		   	transferOrder.setTotal(tAmount1);

		   	transferOrder.setAccount(retainedAccount); 
		   	transferOrder.setDescription(orderDescription);
		   	transferOrder.setStatus("Paid");
		   	// The second order moves the year's result to retained earnings. It gets its own TRN
		   	// number by the same create-then-update sequence, and orderId now holds that number.
		   	transferOrder = orderDataSource.createRecord(transferOrder);
			id = transferOrder.getId();
		   	orderId = NumberUtils.orderNumber (Long.toString(id), false, "TRN");
		   	transferOrder.setOrderId(orderId);
		   	transferOrder = orderDataSource.updateRecord(transferOrder);
		   	orderDataSource.close();

		   	// The transfer order's balance effect is applied from the profit and loss account to
		   	// the retained earnings account, and then AccountingUtils.adjustEquity runs.
		   	AccountingUtils.updateAccountBalanceE (context, transferOrder, profitLossAccount, 0, retained, "Transfer");

		   	AccountingUtils.adjustEquity (context);

		   	SettingsDataSource settingsDataSource = new SettingsDataSource(context);
		   	settingsDataSource.open();
		   	// Stores the closing date in the Utils.simpleDateFormat pattern as the BOOKS_CLOSED
		   	// setting.
		   	settingsDataSource.writeRecord("BOOKS_CLOSED", 
					transactionDateText);
		   	settingsDataSource.close();
		}
		
}
