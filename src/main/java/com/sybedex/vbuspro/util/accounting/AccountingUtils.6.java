package com.sybedex.vbuspro.util.accounting;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupInvoiceCaptions;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds report HTML by filling text templates, and sums transaction amounts per account. All
 * methods are static and keep no state between calls.
 */
public class AccountingUtils {

    /**
     * Returns the contact list of the given type as HTML. Returns "" when the template is null,
     * missing or not a regular file, and also when template filling throws.
     */
    public static String fillContactReport (Context context, File templateFile, String type) {
        String resultHtml = "";
        
		ContactDataSource ds = new ContactDataSource(context);
    	ds.open();
    	ArrayList<HashMap<String, String>> accounts = ds.getRecordList(type);
    	ds.close();
    	
        String name = context.getResources().getString(R.string.report_captions_name); 
    	String phone = context.getResources().getString(R.string.report_captions_phone); 
    	String mobile = context.getResources().getString(R.string.report_captions_mobile); 
    	String email = context.getResources().getString(R.string.report_captions_email); 
    
    	String transactionTableHtml = "";
        resultHtml = "";
        int recordSize = accounts.size();
        
        // With no contacts the table is "&nbsp;" rather than empty, so LINE_TMPL is still replaced
        // by visible HTML.
        if (recordSize > 0) {
        	transactionTableHtml = transactionTableHtml + "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
            transactionTableHtml = transactionTableHtml + "<TR><TH align=left  bgcolor=\"#CCCCCC\"  height=20  width='40%'>" + name + "</TH>" +
            		"<TH align=left  bgcolor=\"#CCCCCC\"  height=20  width='20%'>" + phone + "</TH>" +
            		"<TH align=left  bgcolor=\"#CCCCCC\"  height=20  width='20%'>" + mobile + "</TH>" +
            		"<TH align=right  bgcolor=\"#CCCCCC\" height=20  width='20%'>" + email + "</TH></TR>\n";
            
        	
        	for (HashMap<String, String> elem : accounts) {
        		String nameR = elem.get("NAME");
        		String phoneR = elem.get("PHONE");
        		String mobileR = elem.get("MOBILE");
        		String emailR = elem.get("EMAIL");

        		transactionTableHtml = transactionTableHtml + "<TR><TD align=left    height=20  width='40%'>" + nameR + "</TD>" +
        				"<TD align=left  height=20  width='20%'>" + phoneR + "</TD>" +
        				"<TD align=right  height=20  width='20%'>" + mobileR + "</TD>" +
        				"<TD align=right  height=20  width='20%'>" + emailR + "</TD>" +
        				"</TR>\n";
        	}

        	transactionTableHtml = transactionTableHtml + "</TABLE>\n";
        	transactionTableHtml = transactionTableHtml + "<HR />";
        	transactionTableHtml = transactionTableHtml + "<BR></BR><BR></BR>";
        }
        else {
        	transactionTableHtml = "&nbsp;";
        }
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        // The contact list is always read, even when this check fails and the method returns "".
        if (templateFile != null && templateFile.exists() && templateFile.isFile()) {
            try {
            	String reportType = context.getResources().getString(R.string.report_captions_contact_list);
        		
 				Utils.copyStream(new FileInputStream (templateFile), baos);
            	// Bytes are decoded with the platform default charset.
            	resultHtml = new String(baos.toByteArray());
            	CompanySettings cs = CompanySettings.getInstance(context);

            	//_________________ fill Header                		                		                		
                resultHtml = resultHtml.replaceAll("COMPANY_NAME", cs.getCmpName());
                // replaceAll treats the first argument as a regex and "$" or "\" in the value as
                // group references. Tokens are replaced one after another, so a value inserted
                // earlier that contains a later token gets rewritten too. A null value throws, and
                // the catch below leaves the HTML filled only up to that point.
                resultHtml = resultHtml.replaceAll("ACN", cs.getCmpId());
                resultHtml = resultHtml.replaceAll("COMPANY_ABN", cs.getCmpIdSecond());
                    	
                String phoneRC = cs.getCmpPhone();
                if (phoneRC != null && phoneRC.length() > 0) {
                	phoneRC = "Phone: " + phoneRC;
                }
                // The "Phone: " prefix is added only to a non-empty value, so an empty phone
                // clears the token without leaving a bare label.
                resultHtml = resultHtml.replaceAll("PHONE", phoneRC);

                String faxRC = cs.getCmpFax();
                if (faxRC != null && faxRC.length() > 0) {
                	faxRC = "Fax: " + faxRC;
                }
                resultHtml = resultHtml.replaceAll("FAX", faxRC);
                
                String emailRC = cs.getCmpEmail();
                if (emailRC != null && emailRC.length() > 0) {
                	emailRC = "Email: " + emailRC;
                }
                resultHtml = resultHtml.replaceAll("EMAIL", emailRC);
                
                resultHtml = resultHtml.replaceAll("ADDRESS", cs.getCmpAddress());

                String dataFormat = cs.getDataFormat();
				// A pattern this class cannot parse throws here, outside the inner try, and ends
				// filling through the outer catch. The inner try covers only format().
				SimpleDateFormat smf = new SimpleDateFormat(dataFormat);
                String dateS = "";
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
				dateS = sdf.format(new Date());

				// The "dd MMM yyyy" date stays in effect only if formatting with the company
				// pattern throws.
				try {
					Date soldAt = new Date ();
					dateS = smf.format(soldAt);
				}
				catch(Exception e){};
				
				resultHtml = resultHtml.replaceAll("DATE_V", dateS);
				resultHtml = resultHtml.replaceAll("DOCUMENT_TYPE", reportType);
            	
            	// The table must go in after every header token. Header token text inside contact
            	// data would otherwise be replaced as well.
            	resultHtml = resultHtml.replaceAll("LINE_TMPL", transactionTableHtml);
                resultHtml = resultHtml.replaceAll("LINE_SUMMARY", "&nbsp;");
            }
            catch (Exception e) {
            	e.printStackTrace();
            	Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
            }
        }
        
    	ds.close();
        return resultHtml;
    }
    
    /**
     * Builds the balance sheet with assets, liabilities and equity sections. Each section shows
     * one row per account and a total. An empty section becomes "&nbsp;". Returns "" under the
     * same template conditions as the contact report.
     */
    public static String fillBalanceSheetReport (Context context, File templateFile) {
        String resultHtml = "";

        // Runs before the account lists are loaded, so the lists reflect its effects.
        adjustEquity(context);

		AccountDataSource acds = new AccountDataSource(context);
    	acds.open();
    	ArrayList<HashMap<String, String>> recordsAssets = acds.getRecordListAssets();
    	ArrayList<HashMap<String, String>> recordsLiabilities = acds.getRecordListLiabilities();
    	ArrayList<HashMap<String, String>> recordsEquity = acds.getRecordListEquity();
    	acds.close();
    	
        String asset = context.getResources().getString(R.string.accounting_assets_c);
        String liabilities = context.getResources().getString(R.string.accounting_liabilities_c);
        String equity  = context.getResources().getString(R.string.accounting_equity_c);
        
    	String total  = context.getResources().getString(R.string.total);
    	String report_balance_sheet_type  = context.getResources().getString(R.string.report_balance_sheet);
        
    	String transactionTableHtmlAssets = "&nbsp;";
    	String transactionTableHtmlLiabilities = "&nbsp;";
    	String transactionTableHtmlEquity = "&nbsp;";
        resultHtml = "";
        int recordSize = recordsAssets.size();
        
        if (recordSize > 0) {
        	transactionTableHtmlAssets = "<B>" + asset + "</B>";
        	transactionTableHtmlAssets = transactionTableHtmlAssets +"<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
            
        	// The total starts at "0.00" and adds each BALANCE string. For example, 120.50 and
        	// -20.00 give 100.50.
        	String balanceTotal = "0.00";
        	for (HashMap<String, String> elem : recordsAssets) {
        		String name = elem.get("NAME");
        		String balance = elem.get("BALANCE");
        		balanceTotal = NumberUtils.addMoney(balanceTotal, balance);
        		transactionTableHtmlAssets = transactionTableHtmlAssets + "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>" + name + "</TD>" +
        				"<TD align=right  height=20  width='30%'>" + NumberUtils.showMoneyA(balance) + "</TD></TR>\n";
        	}
        	
        	transactionTableHtmlAssets = transactionTableHtmlAssets + "</TABLE>\n";
       	
        	transactionTableHtmlAssets = transactionTableHtmlAssets + "<HR />";
        	String balanceTotalS = NumberUtils.showMoneyA(balanceTotal);
    		String reportLineItem = total + " " + asset.toLowerCase();
        	transactionTableHtmlAssets = transactionTableHtmlAssets + total + " &nbsp;&nbsp;&nbsp; " + balanceTotalS;
        	
        	transactionTableHtmlAssets = transactionTableHtmlAssets + "<BR></BR><BR></BR>";
        	
        }

        recordSize = recordsLiabilities.size();
        if (recordSize > 0) {
        	transactionTableHtmlLiabilities = "<B>" + liabilities + "</B>";
        	transactionTableHtmlLiabilities = transactionTableHtmlLiabilities + "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
            
        	String balanceTotal = "0.00";
        	for (HashMap<String, String> elem : recordsLiabilities) {
        		String name = elem.get("NAME");
        		String balance = elem.get("BALANCE");
        		balanceTotal = NumberUtils.addMoney(balanceTotal, balance);
        		transactionTableHtmlLiabilities = transactionTableHtmlLiabilities + "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>" + name + "</TD>" +
                		"<TD align=right  height=20  width='30%'>" + NumberUtils.showMoneyA(balance) + "</TD></TR>\n";
        	}
        	
        	transactionTableHtmlLiabilities = transactionTableHtmlLiabilities + "</TABLE>\n";
        	transactionTableHtmlLiabilities = transactionTableHtmlLiabilities + "<HR></HR>";
        	String balanceTotalS = NumberUtils.showMoneyA(balanceTotal);
    		String reportLineItem = total + " " + liabilities.toLowerCase();
        	transactionTableHtmlLiabilities = transactionTableHtmlLiabilities + total + " &nbsp;&nbsp;&nbsp; " + balanceTotalS;
        	
        	transactionTableHtmlLiabilities = transactionTableHtmlLiabilities + "<BR></BR><BR></BR>";
        }

        recordSize = recordsEquity.size();
        if (recordSize > 0) {
        	transactionTableHtmlEquity = "<B>" + equity + "</B>";
        	transactionTableHtmlEquity = transactionTableHtmlEquity +"<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
            
        	String balanceTotal = "0.00";
        	for (HashMap<String, String> elem : recordsEquity) {
        		String name = elem.get("NAME");
        		String balance = elem.get("BALANCE");
        		balanceTotal = NumberUtils.addMoney(balanceTotal, balance);
            	transactionTableHtmlEquity = transactionTableHtmlEquity + "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>" + name + "</TD>" +
                		"<TD align=right  height=20  width='30%'>" + NumberUtils.showMoneyA(balance) + "</TD></TR>\n";
        	}
        	transactionTableHtmlEquity = transactionTableHtmlEquity + "</TABLE>\n";
        	transactionTableHtmlEquity = transactionTableHtmlEquity + "<HR></HR>";
        	String balanceTotalS = NumberUtils.showMoneyA(balanceTotal);
    		String reportLineItem = total + " " + equity.toLowerCase();
        	transactionTableHtmlEquity = transactionTableHtmlEquity + total + " &nbsp;&nbsp;&nbsp; " + balanceTotalS;
        	
        	transactionTableHtmlEquity = transactionTableHtmlEquity + "<BR></BR><BR></BR>";
        }
        else {
        	transactionTableHtmlEquity = "&nbsp;";
        }
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        if (templateFile != null && templateFile.exists() && templateFile.isFile()) {
            try {
            	String reportType  = "";
           		reportType = report_balance_sheet_type;
        		
 				Utils.copyStream(new FileInputStream (templateFile), baos);
            	resultHtml = new String(baos.toByteArray());
            	
            	// The div wrappers must be swapped for <B> before COMPANY_NAME and DOCUMENT_TYPE
            	// are replaced, because these patterns match the literal token text.
            	if (SetupInvoiceCaptions.isOrientalLanguage(context)) {
            		String templateO = resultHtml.replaceAll("<div class=\"large\">COMPANY_NAME</div>", "<B>COMPANY_NAME</B>");
            		resultHtml = templateO;
            		templateO = templateO.replaceAll("<div class=\"large1\">DOCUMENT_TYPE</div>", "<B>DOCUMENT_TYPE</B>");
            		resultHtml = templateO;
            	}
            	
            	CompanySettings cs = CompanySettings.getInstance(context);

            	//_________________ fill Header                		                		                		
                resultHtml = resultHtml.replaceAll("COMPANY_NAME", cs.getCmpName());
                resultHtml = resultHtml.replaceAll("ACN", cs.getCmpId());
                resultHtml = resultHtml.replaceAll("COMPANY_ABN", cs.getCmpIdSecond());
                    	
                String phoneRC = cs.getCmpPhone();
                if (phoneRC != null && phoneRC.length() > 0) {
                	phoneRC = "Phone: " + phoneRC;
                }
                resultHtml = resultHtml.replaceAll("PHONE", phoneRC);

                String faxRC = cs.getCmpFax();
                if (faxRC != null && faxRC.length() > 0) {
                	faxRC = "Fax: " + faxRC;
                }
                resultHtml = resultHtml.replaceAll("FAX", faxRC);
                
                String emailRC = cs.getCmpEmail();
                if (emailRC != null && emailRC.length() > 0) {
                	emailRC = "Email: " + emailRC;
                }
                resultHtml = resultHtml.replaceAll("EMAIL", emailRC);
                
                resultHtml = resultHtml.replaceAll("ADDRESS", cs.getCmpAddress());

                String dataFormat = cs.getDataFormat();
				SimpleDateFormat smf = new SimpleDateFormat(dataFormat);
                String dateS = "";
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
				dateS = sdf.format(new Date());

				try {
					Date soldAt = new Date ();
					dateS = smf.format(soldAt);
				}
				catch(Exception e){};
				
				resultHtml = resultHtml.replaceAll("DATE_V", dateS);
				
            	// Only a non-empty currency is appended. For example, "EUR" turns the title into
            	// "<balance sheet caption> (EUR)".
            	String currency = cs.getAccountingCurrency();
            	if (currency != null && currency.length() > 0) {
                	reportType += " (" + currency + ")";
            	}
            	
            	resultHtml = resultHtml.replaceAll("DOCUMENT_TYPE", reportType);
            	
            	// Sections are inserted after the header tokens, so account names that contain
            	// header token text are not rewritten.
            	resultHtml = resultHtml.replaceAll("ASSETS_TMPL", transactionTableHtmlAssets);
                resultHtml = resultHtml.replaceAll("LIABILITIES_TMPL", transactionTableHtmlLiabilities);
                resultHtml = resultHtml.replaceAll("EQUITY_TMPL", transactionTableHtmlEquity);
            }
            catch (Exception e) {
            	e.printStackTrace();
            	Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
            }
        }
        
    	return resultHtml;
    }
    
    /**
     * Profit/loss and gross profit share the "profitLossReport" template. Journals and trial
     * balance share "listReport". A null HTML result produces no PDF.
     */
    public static void reportProfitLoss(Activity activity, boolean email, Date dateFrom, Date dateTo) {
    	String reportName = "profitLossReport";
    	String reportFileNamePdf = ProcessReport.setReportFileName(reportName);
		File templateFile = ProcessReport.compile(activity, reportName);
    	String html = fillProfitLossReport (activity, templateFile, dateFrom, dateTo);
     	
        if (html != null) {
	        ProcessReport.createPdf(activity, html, reportFileNamePdf, null, email);
        }
    }
    
    public static void reportGrossProfit(Activity activity, boolean email, Date dateFrom, Date dateTo) {
    	String reportName = "profitLossReport";
    	String reportFileNamePdf = ProcessReport.setReportFileName(reportName);
		File templateFile = ProcessReport.compile(activity, reportName);
    	String html = fillGrossProfitReport (activity, templateFile, dateFrom, dateTo);

        if (html != null) {
	        ProcessReport.createPdf(activity, html, reportFileNamePdf, null, email);
        }
        
    }
    
    public static void reportJournals(Activity activity, boolean email, Date dateFrom, Date dateTo) {
    	String reportName = "listReport";
    	String reportFileNamePdf = ProcessReport.setReportFileName(reportName);
		File templateFile = ProcessReport.compile(activity, reportName);
    	String html = fillJournalReport (activity, templateFile, dateFrom, dateTo);

        if (html != null) {
	        ProcessReport.createPdf(activity, html, reportFileNamePdf, null, email);
        }
        
    }

    public static void reportTrailBalance(Activity activity, boolean email, Date dateFrom, Date dateTo) {
    	String reportName = "listReport";
    	String reportFileNamePdf = ProcessReport.setReportFileName(reportName);
		File templateFile = ProcessReport.compile(activity, reportName);
    	String html = fillTrailBalanceReport (activity, templateFile, dateFrom, dateTo);

        if (html != null) {
	        ProcessReport.createPdf(activity, html, reportFileNamePdf, null, email);
        }
        
    }
    
    /**
     * Same as the six-argument form with accountFilter set to true.
     */
    public static ArrayList<HashMap<String, String>> accountIncrements(Context context, String dateFrom, String dateTo, String accountNumbersFilter, String accountType ) {
    	return  accountIncrements( context,  dateFrom,  dateTo, accountNumbersFilter,  accountType, true);
    }            
    
    /**
     * Returns one entry per account number with NAME, BALANCE and NUMBER. BALANCE is signed so
     * that an increase for accountType is positive. Entries come in Hashtable key order, which is
     * unspecified. No records give an empty list.
     */
    public static ArrayList<HashMap<String, String>> accountIncrements(Context context, String dateFrom, String dateTo, String accountNumbersFilter, String accountType, boolean accountFilter ) {
		TransactionDataSource tds = new TransactionDataSource(context);
		tds.open();
    	ArrayList<HashMap<String, String>> records = tds.getRecordListInAccounts(dateFrom, dateTo, accountNumbersFilter, accountType, accountFilter);
    	tds.close();
    	
    	Hashtable<String, String> accountDrSummary  = new Hashtable<String, String> (); 
    	Hashtable<String, String> accountNameSummary  = new Hashtable<String, String> (); 
    	Vector<String> accountNames = new Vector<String> ();
    	Vector<String> accountNumbers = new Vector<String> ();
    	Vector<String> accountDrCr = new Vector<String>();
    	Vector<String> accountAmount = new Vector<String>();
    	
    	for(HashMap<String, String> elem :  records  ) {
    		String accountName = elem.get("NAME");
    		String accountNumber = elem.get("ACCOUNT_NUMBER");
    		String accountDrCrS = elem.get("TYPE");
    		String accountAmoutS = elem.get("AMOUNT");
    		accountNames.add(accountName);
    		accountNumbers.add(accountNumber);
    		
    		// A row counts as an increase only for Credit on Income, or Debit on Expense or Cost
    		// of Sale. Any other pairing, including another accountType, counts as a decrease.
    		String isIncrement = "MINUS";
    		if (accountDrCrS.equals("Credit") && accountType.equals("Income") 
    		|| accountDrCrS.equals("Debit") && accountType.equals("Expense") 
   		|| accountDrCrS.equals("Debit") && accountType.equals("Cost of Sale")) {
    			isIncrement = "PLUS";
    		}
    		
    		accountDrCr.add(isIncrement);
    		accountAmount.add(accountAmoutS);
    	}
    	
    	// sumD is a single running total shared by all accounts. It restarts when a new account
    	// number appears and otherwise adds to the last value. Totals are per account only if the
    	// records for each account come grouped together. For example, Expense rows A Debit 100, A
    	// Debit 50, B Credit 30 give A = 150.00 and B = -30.00.
    	String sum = NumberUtils.showMoney(0.0);
    	double sumD = 0;
    	for (int i = 0; i < accountNames.size(); i++) {
    		String accountName = accountNames.elementAt(i);
        	String accountNumber = accountNumbers.elementAt(i);
    		String amoutS = accountAmount.elementAt(i);    		
    		String isIncrement = accountDrCr.elementAt(i);
    		// containsKey reflects only earlier rows in this loop, so the first row of an account
    		// starts its total.
    		if (accountDrSummary.containsKey(accountNumber)) {
    			if (isIncrement.equals("PLUS")) {
        			sumD += NumberUtils.stringToMoney(amoutS);	    			
    			}
    			else {
        			sumD -= NumberUtils.stringToMoney(amoutS);	    			    				
    			}
    		}
    		else {
    				// A first row that is a decrease starts the account negative. For example,
    				// Debit 40 on Income gives -40.00.
    				sumD = NumberUtils.stringToMoney(amoutS);
    				if (isIncrement.equals("MINUS")) {
        	    			sumD = -1 * sumD;    					    					
    				}
    		}
			// The balance is rounded through showMoney each time. The raw sumD carries on without
			// that rounding.
			sum = NumberUtils.showMoney(sumD);    				    			    		
    		accountDrSummary.put(accountNumber, sum);
    		// When rows for one number carry different names, the last row's name is kept.
    		accountNameSummary.put(accountNumber, accountName);
    	}
    	  
    	System.out.println( accountNameSummary.toString());
    	System.out.println(accountDrSummary.toString());
    	
    	new HashMap<String,String> ();
    	ArrayList<HashMap<String, String>> accountSummary = new ArrayList<HashMap<String, String>>();
    	
    	for (String key : accountNameSummary.keySet()) {
    		String amoutS = accountDrSummary.get(key);
    		String accountName = accountNameSummary.get(key);
   		 HashMap<String, String> elem = new HashMap<String, String>();
   	        elem.put("NAME", accountName);
   	        elem.put("BALANCE", amoutS);
   	        elem.put("NUMBER", key);
   	        accountSummary.add(elem);
    	}
    	
    	return accountSummary;
    }
    
    /**
     * Returns a single line for the given account. accountFilter, not accountType, decides the
     * sign, and childAccounts is not read. BALANCE is the running sum after the last record. With
     * no records it is showMoney(0.0).
     */
    public static ArrayList<HashMap<String, String>> accountIncrements(Context context, String dateFrom, String dateTo, String accountNumbers, String accountType, String accountFilter, boolean childAccounts) {
		TransactionDataSource tds = new TransactionDataSource(context);
		tds.open();
    	ArrayList<HashMap<String, String>> records = tds.getRecordListInAccounts(dateFrom, dateTo, accountNumbers, accountType);
    	tds.close();
    	
    	Hashtable<String, String> accountDrSummary  = new Hashtable<String, String> (); 
    	Vector<String> accountNumbersV = new Vector<String> ();
    	Vector<String> accountDrCr = new Vector<String>();
    	Vector<String> accountAmount = new Vector<String>();
    	
    	for(HashMap<String, String> elem :  records  ) {
    		String accountNumber = elem.get("ACCOUNT_NUMBER");
    		String accountDrCrS = elem.get("TYPE");
    		String accountAmoutS = elem.get("AMOUNT");
    		accountNumbersV.add(accountNumber);
    		
    		// Same sign rule as the six-argument form, with Expense and Cost of Sale grouped.
    		String isIncrement = "MINUS";
    		if (accountDrCrS.equals("Credit") && accountFilter.equals("Income") 
    		|| accountDrCrS.equals("Debit") && (accountFilter.equals("Expense") || accountFilter.equals("Cost of Sale"))) {
    			isIncrement = "PLUS";
    		}
    		
    		accountDrCr.add(isIncrement);
    		accountAmount.add(accountAmoutS);
    	}
    	
    	// sum keeps its value between accounts, so the returned balance covers only the records
    	// from the last restart of sumD.
    	String sum = NumberUtils.showMoney(0.0);
    	double sumD = 0;
    	for (int i = 0; i < accountNumbersV.size(); i++) {
    		String accountNumber = accountNumbersV.elementAt(i);
    		String amoutS = accountAmount.elementAt(i);    		
    		String isIncrement = accountDrCr.elementAt(i);
    		if (accountDrSummary.containsKey(accountNumber)) {
    			if (isIncrement.equals("PLUS")) {
        			sumD += NumberUtils.stringToMoney(amoutS);	    			
    			}
    			else {
        			sumD -= NumberUtils.stringToMoney(amoutS);	    			    				
    			}
    		}
    		else {
    				sumD = NumberUtils.stringToMoney(amoutS);
    				if (isIncrement.equals("MINUS")) {
        	    			sumD = -1 * sumD;    					    					
    				}
    		}
			sum = NumberUtils.showMoney(sumD);    				    			    		
    		accountDrSummary.put(accountNumber, sum);
    	}

    	AccountDataSource accds = new AccountDataSource (context);
    	accds.open();
    	// The name lookup uses the same accountNumbers string that is passed to the query and
    	// returned as NUMBER.
    	String reportLineItem = accds.getAccountNameByNumber(accountNumbers);
    	accds.close();
    	
    	new HashMap<String,String> ();
    	ArrayList<HashMap<String, String>> accountSummary = new ArrayList<HashMap<String, String>>();
    	
    	// a single line with the last running balance, named after the given account
    	HashMap<String, String> elem = new HashMap<String, String>();
    	elem.put("NAME", reportLineItem);
    	elem.put("BALANCE", sum);
    	elem.put("NUMBER", accountNumbers);
    	accountSummary.add(elem);
    	
    	return accountSummary;
    }

    /**
     * Groups rows of one account type by their NAME column. The entries have NAME and BALANCE but
     * no NUMBER. The order follows the Hashtable and is unspecified.
     */
    public static ArrayList<HashMap<String, String>> accountIncrements(Context context, String dateFrom, String dateTo, String accountType) {
 		TransactionDataSource tds = new TransactionDataSource(context);
		tds.open();
    	ArrayList<HashMap<String, String>> records = tds.getRecordListType(dateFrom, dateTo, accountType);
    	tds.close();
    	
    	Hashtable<String, String> accountDrSummary  = new Hashtable<String, String> (); 
    	Vector<String> accountNumbers = new Vector<String> ();
    	Vector<String> accountDrCr = new Vector<String>();
    	Vector<String> accountAmounts = new Vector<String>();
    	
    	for(HashMap<String, String> elem :  records  ) {
    		// The grouping key is the NAME value, so two accounts that share a name are merged
    		// into one total.
    		String accountNumber = elem.get("NAME");
    		String accountDrCrS = elem.get("TYPE");
    		String accountAmoutS = elem.get("AMOUNT");
    		accountNumbers.add(accountNumber);
    		
    		String isIncrement = "MINUS";
    		if (accountDrCrS.equals("Credit") && accountType.equals("Income") 
    		|| accountDrCrS.equals("Debit") && (accountType.equals("Expense") || accountType.equals("Cost of Sale"))) {
    			isIncrement = "PLUS";
    		}
    		
    		accountDrCr.add(isIncrement);
    		accountAmounts.add(accountAmoutS);
    	}
    	
    	String sum = NumberUtils.showMoney(0.0);
    	double sumD = 0;
    	for (int i = 0; i < accountNumbers.size(); i++) {
    		String accountNumber = accountNumbers.elementAt(i);
    		String amoutS = accountAmounts.elementAt(i);    		
    		String isIncrement = accountDrCr.elementAt(i);
    		if (accountDrSummary.containsKey(accountNumber)) {
    			if (isIncrement.equals("PLUS")) {
        			sumD += NumberUtils.stringToMoney(amoutS);	    			
    			}
    			else {
        			sumD -= NumberUtils.stringToMoney(amoutS);	    			    				
    			}
    		}
    		else {
    				sumD = NumberUtils.stringToMoney(amoutS);
    				if (isIncrement.equals("MINUS")) {
        	    			sumD = -1 * sumD;    					    					
    				}
    		}
			sum = NumberUtils.showMoney(sumD);    				    			    		
    		accountDrSummary.put(accountNumber, sum);
    	}
    	
    	new HashMap<String,String> ();
    	ArrayList<HashMap<String, String>> accountSummary = new ArrayList<HashMap<String, String>>();
    	
    	// No records give an empty list.
    	for (String key : accountDrSummary.keySet()) {
    		String amoutS = accountDrSummary.get(key);    		
   		 HashMap<String, String> elem = new HashMap<String, String>();
   	        elem.put("NAME", key);
   	        elem.put("BALANCE", amoutS);
   	        accountSummary.add(elem);
    	}
    	
    	return accountSummary;
    }
    
    /**
     * Only an exact "Credit" maps to "Debit". Any other value maps to "Credit", and a null
     * argument throws NullPointerException.
     */
    public static String invertTransactionType(String drCrType) {    	
    	if (drCrType.equals("Credit"))   {
    		return "Debit";
    	}
    	else {
    		return "Credit";
    	}
    }


}
