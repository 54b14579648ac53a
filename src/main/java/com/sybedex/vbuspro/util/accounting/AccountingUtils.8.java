package com.sybedex.vbuspro.util.accounting;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupInvoiceCaptions;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.accounting.AccountNew;
import com.sybedex.vbuspro.view.sales.SaleNew;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Static builders that fill an HTML report template file with company settings and an accounting
 * table for a date range. Each returns the filled HTML, or an empty string when the template is
 * missing.
 */
public class AccountingUtils {
	
	/**
	 * Journal report: one bold header row per entry, followed by that entry's account lines.
	 */
	public static String fillJournalReport(Context context, File reportTemplateFile, Date startDate,  Date endDate){
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		String startDateI = sdf.format(startDate);	
		String endDateI = sdf.format(endDate);
		
		ArrayList<HashMap<String, String>> jornalsList;		
		jornalsList = jornalsListA(context, startDateI, endDateI);
		
		AccountDataSource accountDS = new AccountDataSource(context);
		accountDS.open();
		
		
		
		String bodyTemplate = "&nbsp;";
		String bodyItemTemplate = "";
		String analysisTable = "";
		
		if(jornalsList.size() > 0){
		
		analysisTable = analysisTable + "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
		

		for (HashMap<String, String> map : jornalsList) {
			
			String number ;
			String amount;
			String account;
			String transaction;
			
			String jType;
			String jSubType;
			String jDate;
			String jPerson;
			String jDescription;
			
			
			number = map.get("ORDER_NUMBER");
			amount = map.get("AMOUNT");
			account = map.get("ACCOUNT_NUMBER");
			transaction = map.get("TYPE");
			
			jType = map.get("ORDER_TYPE_QUALIFIER");
			jDate = map.get("ORDER_DATE");
			jPerson = map.get("CUSTOMER");
			jDescription =  map.get("DESCRIPTION");
			
			jSubType = SaleNew.decodeOrderType(jType);
			transaction = AccountNew.decodeTransactionType(transaction);
			
			// Empty fields become "&nbsp;" so every cell has content.
			if(number == null || number.length() <= 0){
				number = "&nbsp;";	
			}
			
			if(account == null || account.length() == 0){
				account = "&nbsp;";	
			}			
			if(transaction == null || transaction.length() == 0){
				transaction = "&nbsp;";	
			}
			
			if(jSubType == null || jSubType.length() == 0){
				jSubType = "&nbsp;";	
			}	
			if(jPerson == null || jPerson.length() == 0){
				jPerson = "&nbsp;";	
			}	
			if(jDescription == null || jDescription.length() == 0){
				jDescription = "&nbsp;";	
			}	
			
			
			
			// A row with a date starts a journal entry and becomes a bold header row. A row
			// without one is a line of that entry and is written only when its amount is
			// non-empty. AMOUNT must be non-null in every row, since both branches read its
			// length.
			if(jDate != null && jDate.length() > 0){
				
				// header row of a journal entry, written whatever the amount
				amount.length();
				analysisTable = analysisTable + "<TR><TD align=\"left\"    height=\"20\"><B>"+jSubType+"</B></TD><TD align=\"right\"  height=\"20\"><B>"+jDate+"</B></TD><TD align=\"right\"  height=\"20\"><B>"+jPerson+"</B></TD><TD align=\"right\"  height=\"20\">"+jDescription+"</TD></TR>\n";
				
			} else {
				
				if(amount.length() == 0){
					// no amount
				} else 
					if(jDate.length() == 0){
						analysisTable = analysisTable + "<TR><TD align=\"left\"  height=\"20\"><B>"+number+"</B></TD><TD align=\"left\"  height=\"20\">"+account+"</TD><TD align=\"right\"  height=\"20\">"+amount+"</TD><TD align=\"right\"  height=\"20\">"+transaction+"</TD></TR>\n";
					}
								
			}
		
		}
		
		analysisTable = analysisTable + "</TABLE>\n";
		analysisTable = analysisTable + "<HR></HR>";
		analysisTable = analysisTable + "<BR></BR><BR></BR>";
		bodyItemTemplate = analysisTable;
		
		bodyTemplate = bodyItemTemplate;
		
		}
		
		
		
		Resources resources = context.getResources();
		
		
		String DOCUMENT_TYPE = resources.getString(R.string.journals_e);
		
		
		
		// read template
		String content = "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// With no readable template file the method returns an empty string, not the table alone.
		if(reportTemplateFile == null || !reportTemplateFile.exists() || !reportTemplateFile.isFile() ){
							
		
		}
		else {
		
		try {
			InputStream in = new FileInputStream( reportTemplateFile );
			Utils.copyStream( in, baos );
			// The bytes are decoded with the platform default charset.
			content = new String(baos.toByteArray());
			
			
			// This has to run before COMPANY_NAME and DOCUMENT_TYPE are substituted, because it
			// matches those literal tokens inside their styled divs.
			if(SetupInvoiceCaptions.isOrientalLanguage(context)){	
				String largePatternInvoice ="<div class=\"large\">COMPANY_NAME</div>";
		        String largePatternInvoice2 ="<B>COMPANY_NAME</B>";
		        content = content.replaceAll(largePatternInvoice, largePatternInvoice2);
		   
		        String large1PatternInvoice ="<div class=\"large1\">DOCUMENT_TYPE</div>";
		        String large1PatternInvoice2 ="<B>DOCUMENT_TYPE</B>";
		        content = content.replaceAll(large1PatternInvoice, large1PatternInvoice2);
		       
			}
			CompanySettings companySettings = CompanySettings.getInstance(context);
			
			
			String COMPANY_NAME = companySettings.getCmpName();
			
			String ACN = companySettings.getCmpId();
			String COMPANY_ABN = companySettings.getCmpIdSecond();
			String EMAIL = companySettings.getCmpEmail();
			String FAX = companySettings.getCmpFax();
			
			String ADDRESS = companySettings.getCmpAddress();
			String PHONE = companySettings.getCmpPhone();
			
			String LINE_SUMMARY = "";
			
			
			// The label is added only to non-empty values, so an unset phone, fax or email leaves
			// no bare label.
			if(PHONE != null && PHONE.length() > 0){			
				PHONE = "Phone: " + PHONE;
			}
			
			if(FAX != null && FAX.length() > 0){			
				FAX = "Fax: " + FAX;
			}
			
			if(EMAIL != null && EMAIL.length() > 0){			
				EMAIL = "Email: " + EMAIL;
			}
			
			
			// Each replaceAll reads the token as a regex and the value as a replacement string, so
			// a '$' or '\' in a company setting is taken as a group reference or escape, and a
			// null value throws, which the catch below turns into a partly filled report. Tokens
			// match anywhere in the text. Each pass also runs over values inserted by earlier
			// passes, so a company name containing ACN, PHONE, FAX, EMAIL or ADDRESS has those
			// parts replaced too.
			content = content.replaceAll("COMPANY_NAME", COMPANY_NAME);
			content = content.replaceAll("ACN", ACN);
			content = content.replaceAll("COMPANY_ABN", COMPANY_ABN);
			content = content.replaceAll("PHONE", PHONE);
			
			
			content = content.replaceAll("FAX", FAX);
			content = content.replaceAll("EMAIL", EMAIL);
			
			content = content.replaceAll("ADDRESS", ADDRESS);
			
			SimpleDateFormat sdff = new SimpleDateFormat("dd/MM/yyyy");
			String datestr = sdff.format(startDate) + " - " +  sdff.format(endDate);
			
			content = content.replaceAll("DATE_V", datestr);
			content = content.replaceAll("DOCUMENT_TYPE", DOCUMENT_TYPE);
			// The table body goes in after the company and date tokens, so words such as ADDRESS
			// or PHONE in journal text stay as they are. Only LINE_SUMMARY is still replaced after
			// it.
			content = content.replaceAll("LINE_TMPL", bodyTemplate);
			content = content.replaceAll("LINE_SUMMARY", LINE_SUMMARY);
			
		} catch (Exception e) {
			// On failure the partly substituted text is still returned, or an empty string if
			// reading the file failed.
			e.printStackTrace();
			Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
		}
		
		
		
		}
		return content;
	}

	/**
	 * Trial balance: one row per account with its amount in the credit or debit column, then a
	 * totals row.
	 */
	public static String fillTrailBalanceReport(Context context, File reportTemplateFile, Date startDate,  Date endDate){
		// Runs before the balances are read, so the listing reflects any changes it makes.
		adjustEquity(context);
		
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		String startDateI = sdf.format(startDate);	
		String endDateI = sdf.format(endDate);
		// The trial balance shows its period in the query date format, unlike the dd/MM/yyyy of
		// the journal and the configured format of profit and loss.
		String data = startDateI + " - " + endDateI;
		
		ArrayList<HashMap<String, String>> balanceList;		
		balanceList = trailBalanceListA(context, startDateI, endDateI);
		
		
		
		String bodyTemplate = "&nbsp;";
		String bodyItemTemplate = "";
		String analysisTable = "";
		

		// With no balances the body stays "&nbsp;", so LINE_TMPL is replaced by a non-breaking
		// space rather than left as the token.
		if(balanceList.size() > 0){
		
		analysisTable = analysisTable + "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
		
		String creditTotal = "0.00";
		String debitTotal = "0.00";
		
		double amount_D;
		
		for (HashMap<String, String> map : balanceList) {
			
			String name;
			String balance;
			String type;
			
			name = map.get("NAME");
			balance = map.get("AMOUNT");
			type = map.get("TYPE");
			
			amount_D = NumberUtils.stringToMoney(balance);
			
			String credit;
			String debit;
			
			// Only the exact type "Debit" goes to the debit column, and every other value counts
			// as credit. TYPE must be non-null.
			if(type.equals("Debit")){
			
				// The row shows the absolute amount, but the total adds the signed balance string,
				// so a negative balance appears unsigned here yet lowers its column total.
				debit = NumberUtils.showMoney(Math.abs(amount_D));
				debitTotal = NumberUtils.addMoney(debitTotal, balance);
				credit = "&nbsp;";
				}
			else{
				credit = NumberUtils.showMoney(Math.abs(amount_D));
				creditTotal = NumberUtils.addMoney(creditTotal, balance);
				debit = "&nbsp;";	
			}
											
				analysisTable = analysisTable + "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='60%'>"+name+"</TD><TD align=right  height=20  width='20%'>"+credit+"</TD><TD align=right  height=20  width='20%'>"+debit+"</TD></TR>\n";
					
				
		}
		
		analysisTable = analysisTable + "</TABLE>\n";
		analysisTable = analysisTable + "<HR />";
		analysisTable = analysisTable + "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
		
		
		
		String text = context.getResources().getString(
				R.string.sales_total);
		// Credit is the middle column and debit the last, here and in every row above.
		analysisTable = analysisTable + "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='60%'>"+text+"</TD><TD align=right  height=20  width='20%'>"+creditTotal+"</TD><TD align=right  height=20  width='20%'>"+debitTotal+"</TD></TR>\n";
		
		
		analysisTable = analysisTable + "</TABLE>\n";
		analysisTable = analysisTable + "<BR></BR><BR></BR>";
		bodyItemTemplate = analysisTable;
		
		
		bodyTemplate = bodyItemTemplate;
		
		}
		
		
		Resources resources = context.getResources();
		
		
		
		
		String DOCUMENT_TYPE = resources.getString(R.string.trail_balance);
		
		
		
		String DATE_V = "";
		
		
		
		// read template
		String content = "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if(reportTemplateFile == null || !reportTemplateFile.exists() || !reportTemplateFile.isFile() ){
							
		
		}
		else {
		
		try {
			InputStream in = new FileInputStream( reportTemplateFile );
			Utils.copyStream( in, baos );
			content = new String(baos.toByteArray());
			
			
			if(SetupInvoiceCaptions.isOrientalLanguage(context)){	
				String largePatternInvoice ="<div class=\"large\">COMPANY_NAME</div>";
		        String largePatternInvoice2 ="<B>COMPANY_NAME</B>";
		        content = content.replaceAll(largePatternInvoice, largePatternInvoice2);
		   
		        String large1PatternInvoice ="<div class=\"large1\">DOCUMENT_TYPE</div>";
		        String large1PatternInvoice2 ="<B>DOCUMENT_TYPE</B>";
		        content = content.replaceAll(large1PatternInvoice, large1PatternInvoice2);
		       
			}
			CompanySettings companySettings = CompanySettings.getInstance(context);
			
			
			String COMPANY_NAME = companySettings.getCmpName();
			
			String ACN = companySettings.getCmpId();
			String COMPANY_ABN = companySettings.getCmpIdSecond();
			String EMAIL = companySettings.getCmpEmail();
			String FAX = companySettings.getCmpFax();
			String CURRENCY = companySettings.getAccountingCurrency();
			String ADDRESS = companySettings.getCmpAddress();
			String PHONE = companySettings.getCmpPhone();
			
			
			
			
			
			if(data != null && data.length() > 0){
				DATE_V = data;
			}
			
			String LINE_SUMMARY = "&nbsp;";
			
			
			if(PHONE != null && PHONE.length() > 0){			
				PHONE = "Phone: " + PHONE;
			}
			
			if(FAX != null && FAX.length() > 0){			
				FAX = "Fax: " + FAX;
			}
			
			if(EMAIL != null && EMAIL.length() > 0){			
				EMAIL = "Email: " + EMAIL;
			}
			
			
			content = content.replaceAll("COMPANY_NAME", COMPANY_NAME);
			content = content.replaceAll("ACN", ACN);
			content = content.replaceAll("COMPANY_ABN", COMPANY_ABN);
			content = content.replaceAll("PHONE", PHONE);
			
			
			content = content.replaceAll("FAX", FAX);
			content = content.replaceAll("EMAIL", EMAIL);
			
			content = content.replaceAll("ADDRESS", ADDRESS);
			
			content = content.replaceAll("DATE_V", DATE_V);
			
			
			// The currency is appended to the title only when one is set. The journal title never
			// carries it.
			if(CURRENCY != null && CURRENCY.length() > 0){
				DOCUMENT_TYPE = DOCUMENT_TYPE + " (" + CURRENCY + ")";
			}
			
			
			
			content = content.replaceAll("DOCUMENT_TYPE", DOCUMENT_TYPE);
			content = content.replaceAll("LINE_TMPL", bodyTemplate);
			content = content.replaceAll("LINE_SUMMARY", LINE_SUMMARY);
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
		}
		
		
		
		}
		return content;
	}

	
	/**
	 * Profit and loss: income, expense and cost of sale sections, each with its own total, then a
	 * net profit line.
	 */
	public static String fillProfitLossReport(Context context, File reportTemplateFile, Date startDate,  Date endDate){
		
		// Net profit is the income total minus the expense total minus the cost of sale total, and
		// an empty section adds nothing. For example, income 1000.00, expenses 300.00 and cost of
		// sale 200.00 give 500.00.
		String profit = "0.00";

		
		CompanySettings companySettings = CompanySettings.getInstance(context);
		
		String dataFormat = companySettings.getDataFormat();		
		SimpleDateFormat sdf2 = new SimpleDateFormat(dataFormat);
		
		SimpleDateFormat sdf3 = new SimpleDateFormat("dd MMM yyyy");		
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		
		
		// These strings are for the queries; the other formats are only for display.
		String startDateI = sdf.format(startDate);	
		String endDateI = sdf.format(endDate);
		
		
		String startDateII = sdf3.format(startDate);	
		String endDateII = sdf3.format(endDate);
		
		
		
		// The dd MMM yyyy strings are kept if formatting with the configured pattern throws.
		String startDateIII = startDateII;	
		String endDateIII = endDateII;
		try {			
			startDateIII = sdf2.format(startDate);			
			endDateIII = sdf2.format(endDate);
						
		} catch (Exception e) {

		}

				
		String data = startDateIII + " - " + endDateIII;
		TransactionDataSource transactionDS = new TransactionDataSource (context);
		transactionDS.open();
		
		ArrayList<HashMap<String, String>> incomeList;		
		ArrayList<HashMap<String, String>> incomeListLocal = accountIncrements( context, startDateI, endDateI, "Income");
		ArrayList<HashMap<String, String>> expensesList = accountIncrements( context, startDateI, endDateI, "Expense");
		ArrayList<HashMap<String, String>> cosList = accountIncrements( context, startDateI, endDateI, "Cost of Sale");
		
		transactionDS.close();	
		
		
		String INCOME_TMPL =  "&nbsp;";
		String EXPENSES_TMPL =  "&nbsp;";
		
		String INCOME = context.getResources().getString(
				R.string.accounting_income_c);
		
		
		String EXPENSES = context.getResources().getString(
				R.string.accounting_expenses_cp);
		
		String COS = context.getResources().getString(
				R.string.accounting_cos_c);
		
		String TOTAL = context.getResources().getString(
				R.string.total);
		
		String bodyItemTemplate = "";
		String incomeTemplate = "";
		String expenseTemplate = "";
		String cosTemplate = "";
		String analysisTable = "";

		incomeList = incomeListLocal;
		
		// An empty section renders as "&nbsp;" and leaves profit unchanged.
		if(incomeListLocal.size() > 0){
		
		String title = "<B>"+INCOME+"</B>";
		
		analysisTable = title;
		analysisTable = analysisTable + "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
		
		String total = "0.00";
		
		for (HashMap<String, String> map : incomeList) {
			
			String name;
			String balance;
			name = map.get("NAME");
			balance = map.get("BALANCE");
			
			total = NumberUtils.addMoney(total, balance);
			
																
				analysisTable = analysisTable + "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>"+name+"</TD><TD align=right  height=20  width='30%'>"+balance+"</TD></TR>\n";
					
		}
		
		
		
		analysisTable = analysisTable + "</TABLE>\n";
		analysisTable = analysisTable + "<HR />";
		
		analysisTable = analysisTable + TOTAL + " &nbsp;&nbsp;&nbsp; " + total;

		analysisTable = analysisTable + "<BR></BR><BR></BR>";
		bodyItemTemplate = analysisTable;		
		incomeTemplate = bodyItemTemplate;	
		profit = NumberUtils.addMoney(profit, total);
		} else {
			incomeTemplate = "&nbsp;";
		}
		
		
		
		
		if(expensesList.size() > 0){
				
				String title = "<B>"+EXPENSES+"</B>";
				
				analysisTable = title;
				analysisTable = analysisTable + "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
				
				String total = "0.00";
				
				for (HashMap<String, String> map : expensesList) {
					
					String name;
					String balance;
					name = map.get("NAME");
					balance = map.get("BALANCE");
					
					total = NumberUtils.addMoney(total, balance);
					
						
					analysisTable = analysisTable + "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>"+name+"</TD><TD align=right  height=20  width='30%'>"+balance+"</TD></TR>\n";
							
				}
				
				
				
				analysisTable = analysisTable + "</TABLE>\n";
				analysisTable = analysisTable + "<HR></HR>";
				
				analysisTable = analysisTable + TOTAL + " &nbsp;&nbsp;&nbsp; " + total;

				analysisTable = analysisTable + "<BR></BR><BR></BR>";
				bodyItemTemplate = analysisTable;		
				expenseTemplate = bodyItemTemplate;	
				profit = NumberUtils.subtractMoney(profit, total);
				} else {
					expenseTemplate = "&nbsp;";
				}
		
		
		if(cosList.size() > 0){
				
				String title = "<B>"+COS+"</B>";
				
				analysisTable = title;
				analysisTable = analysisTable + "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
				
				String total = "0.00";
				
				for (HashMap<String, String> map : cosList) {
					
					String name;
					String balance;
					name = map.get("NAME");
					balance = map.get("BALANCE");
					
					total = NumberUtils.addMoney(total, balance);
					
						
					analysisTable = analysisTable + "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>"+name+"</TD><TD align=right  height=20  width='30%'>"+balance+"</TD></TR>\n";
							
				}
				
				
				
				analysisTable = analysisTable + "</TABLE>\n";
				analysisTable = analysisTable + "<HR></HR>";
				
				analysisTable = analysisTable + TOTAL + " &nbsp;&nbsp;&nbsp; " + total;
				
				analysisTable = analysisTable + "<BR></BR><BR></BR>";			
				
				bodyItemTemplate = analysisTable;		
				cosTemplate = bodyItemTemplate;	
				profit = NumberUtils.subtractMoney(profit, total);
				} else {
					cosTemplate = "&nbsp;";
				}
		
		INCOME_TMPL =  incomeTemplate;
		EXPENSES_TMPL =  expenseTemplate;	
		
		
		Resources resources = context.getResources();
		
		
		
		
		String DOCUMENT_TYPE = resources.getString(R.string.report_profit_loss);
		String LINE_SUMMARY = resources.getString(R.string.accounting_net_profit_c);
		
		
		
		String DATE_V = "";
		
		
		
		// read template
		String content = "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if(reportTemplateFile == null || !reportTemplateFile.exists() || !reportTemplateFile.isFile() ){
							
		
		}
		else {
		
		try {
			InputStream in = new FileInputStream( reportTemplateFile );
			Utils.copyStream( in, baos );
			content = new String(baos.toByteArray());
			
			
			if(SetupInvoiceCaptions.isOrientalLanguage(context)){	
				String largePatternInvoice ="<div class=\"large\">COMPANY_NAME</div>";
		        String largePatternInvoice2 ="<B>COMPANY_NAME</B>";
		        content = content.replaceAll(largePatternInvoice, largePatternInvoice2);
		   
		        String large1PatternInvoice ="<div class=\"large1\">DOCUMENT_TYPE</div>";
		        String large1PatternInvoice2 ="<B>DOCUMENT_TYPE</B>";
		        content = content.replaceAll(large1PatternInvoice, large1PatternInvoice2);
		       
			}			
			
			
			String COMPANY_NAME = companySettings.getCmpName();
			
			String ACN = companySettings.getCmpId();
			String COMPANY_ABN = companySettings.getCmpIdSecond();
			String EMAIL = companySettings.getCmpEmail();
			String FAX = companySettings.getCmpFax();
			String CURRENCY = companySettings.getAccountingCurrency();
			String ADDRESS = companySettings.getCmpAddress();
			String PHONE = companySettings.getCmpPhone();
			
			
			
			
			
			if(data != null && data.length() > 0){
				DATE_V = data;
			}
			
			
			
			
			if(PHONE != null && PHONE.length() > 0){			
				PHONE = "Phone: " + PHONE;
			}
			
			if(FAX != null && FAX.length() > 0){			
				FAX = "Fax: " + FAX;
			}
			
			if(EMAIL != null && EMAIL.length() > 0){			
				EMAIL = "Email: " + EMAIL;
			}
			
			
			content = content.replaceAll("COMPANY_NAME", COMPANY_NAME);
			content = content.replaceAll("ACN", ACN);
			content = content.replaceAll("COMPANY_ABN", COMPANY_ABN);
			content = content.replaceAll("PHONE", PHONE);
			
			
			content = content.replaceAll("FAX", FAX);
			content = content.replaceAll("EMAIL", EMAIL);
			
			content = content.replaceAll("ADDRESS", ADDRESS);
			
			content = content.replaceAll("DATE_V", DATE_V);
			
			
			if(CURRENCY != null && CURRENCY.length() > 0){
				DOCUMENT_TYPE = DOCUMENT_TYPE + " (" + CURRENCY + ")";
			}
			
			
			content = content.replaceAll("DOCUMENT_TYPE", DOCUMENT_TYPE);
			// Income goes in first, so an income account name containing COS_TMPL, EXPENSES_TMPL
			// or LINE_SUMMARY is rewritten by the later passes.
			content = content.replaceAll("INCOME_TMPL", INCOME_TMPL);
			content = content.replaceAll("COS_TMPL", cosTemplate);
			content = content.replaceAll("EXPENSES_TMPL", EXPENSES_TMPL);
			// Only the net profit goes through showMoneyA. Section totals are inserted as the raw
			// addMoney strings.
			content = content.replaceAll("LINE_SUMMARY", LINE_SUMMARY + "      " + NumberUtils.showMoneyA(profit));
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
		}
		
		
		
		}
		return content;
	}
	
}
