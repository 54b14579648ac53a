package com.sybedex.vbuspro.util.accounting;

import android.app.Activity;
import android.content.Context;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.util.DbUtilsData;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.text.TextUtils;
import com.sybedex.vbuspro.view.accounting.AccountNew;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class AccountingUtils {

	public static final String[] mandatoryAccounts = {"4-1000", "4-7000", "4-3000", "2-1110", "1-1700", "5-1110", "5-1120", "1-1400", "3-1100",
		"1-1500", "2-1500", "3-1200", "4-6000", "6-6000", "6-7000", "1-9000", "4-4000", "6-1100", "3-8000", "1-1001"};

	// operation 0 records the transactions, operation 2 reverses the balances and deletes them
	public static Account updateAccountBalance(Context context, Order order, String equityAccountNumber, int operation, Account account, String accountName){
		AccountDataSource accountDataSource = new AccountDataSource(context);
		accountDataSource.open();
		Date orderDate = order.getOrderDate();

		// Without an equity number, 3-1200 is used; it is in mandatoryAccounts, so
		// canDeleteAccount never allows removing it.
		String equityAccountNumberProc = "3-1200";
		if (equityAccountNumber != null && equityAccountNumber.length() != 0){
			equityAccountNumberProc = equityAccountNumber;
		}
		
		// The input account comes back unchanged, with nothing written, unless this equity account
		// exists, the order is Paid and the account has a number.
		Account eacc =  accountDataSource.getAccountByNumber(equityAccountNumberProc);
		if(eacc == null || order.getStatus() == null || !order.getStatus().equals("Paid")){
			return account;
		}
		
		String accountNumber = account.getNumber();
		
		if(accountNumber == null || accountNumber.length() == 0){
			return account;
		}

		String accType = AccountNew.encodeAccountType(account.getType());

		String sumStr = order.getTotal();
		NumberUtils.stringToMoney(sumStr);
		// Math.abs drops any sign in the order total, so the side comes only from direct and
		// equityBalanceInc. A total of "-120.50" books 120.50, or -120.50 if this account type
		// decreases for this order type.
		double totalSum = Math.abs(NumberUtils.stringToMoney(sumStr));
		
		boolean direct = isIncrement(accType, order.getOrderType());
		boolean incrementSum = orderIncrement(order.getOrderType());
		double newSum = totalSum;
		
		if(!direct){
			newSum = newSum * -1;
		}
		String orderId = order.getOrderId();
		TransactionDataSource transactionDataSource = new TransactionDataSource(context);
		transactionDataSource.open();

		String direction = "Credit";
		String eDirection = "Debit";
		
		if(incrementSum){
			direction = "Debit";
			eDirection = "Credit";
		}

		boolean equityBalanceInc = false;
		double eSum = totalSum;

		// An asset-type equity account grows on a debit and any other type on a credit, so eSum
		// stays positive only when eDirection is the side that grows it.
		if(eacc.isAssetType()){
			equityBalanceInc = eDirection.equals("Debit");
		}
		else{
			equityBalanceInc = !eDirection.equals("Debit");
		}
		
		if(!equityBalanceInc){
			eSum = eSum * -1;
		}

		// Negating both sums makes operation 2 undo what operation 0 applied for the same order,
		// leaving both balances where they started.
		if(operation == 2){
			newSum = newSum * -1.0;
			eSum = eSum * -1.0;
		}
		
		Account accountNew = accountDataSource.updateBalance(accountNumber, newSum);	
		
		// For an account of Equity type, only its own balance moves; the equity-side balance and
		// all transactions are left alone.
		if(!accType.equals("Equity")){
			//EQUITY account
			
			accountDataSource.updateBalance(equityAccountNumberProc, eSum);	
			
			// Operations other than 0 and 2 still move both balances but write or delete no
			// transactions.
			if(operation == 0){
				// Transactions store the unsigned total; the side is carried only by direction and
				// eDirection, which are always opposite.
				transactionDataSource.createTransaction(accountNumber, orderId, totalSum, direction, accountName, "", orderDate);
				transactionDataSource.createTransaction(equityAccountNumberProc, orderId, totalSum, eDirection, accountName, "", orderDate);
			}
			else if(operation == 2){
				transactionDataSource.deleteOrderTransaction(orderId);
			}
		}
		
		accountDataSource.close();
		transactionDataSource.close();
		return accountNew;		
	}

	/**
	 * Same as updateAccountBalance, except that the equity balance and the transactions are
	 * handled even when the account itself is of Equity type.
	 */
	public static Account updateAccountBalanceE(Context context, Order order, String equityAccountNumber, int operation, Account account, String accountName){
		AccountDataSource accountDataSource = new AccountDataSource(context);
		accountDataSource.open();
		Date orderDate = order.getOrderDate();

		String equityAccountNumberProc = "3-1200";
		if (equityAccountNumber != null && equityAccountNumber.length() != 0){
			equityAccountNumberProc = equityAccountNumber;
		}
		
		Account eacc =  accountDataSource.getAccountByNumber(equityAccountNumberProc);
		if(eacc == null || order.getStatus() == null || !order.getStatus().equals("Paid")){
			return account;
		}
		
		String accountNumber = account.getNumber();
		
		if(accountNumber == null || accountNumber.length() == 0){
			return account;
		}

		String accType = AccountNew.encodeAccountType(account.getType());

		String sumStr = order.getTotal();
		NumberUtils.stringToMoney(sumStr);
		double totalSum = Math.abs(NumberUtils.stringToMoney(sumStr));
		
		boolean direct = isIncrement(accType, order.getOrderType());
		boolean incrementSum = orderIncrement(order.getOrderType());
		double newSum = totalSum;
		
		if(!direct){
			newSum = newSum * -1;
		}
		String orderId = order.getOrderId();
		TransactionDataSource transactionDataSource = new TransactionDataSource(context);
		transactionDataSource.open();

		String direction = "Credit";
		String eDirection = "Debit";
		
		if(incrementSum){
			direction = "Debit";
			eDirection = "Credit";
		}

		boolean equityBalanceInc = false;
		double eSum = totalSum;

		if(eacc.isAssetType()){
			equityBalanceInc = eDirection.equals("Debit");
		}
		else{
			equityBalanceInc = !eDirection.equals("Debit");
		}
		
		if(!equityBalanceInc){
			eSum = eSum * -1;
		}

		if(operation == 2){
			newSum = newSum * -1.0;
			eSum = eSum * -1.0;
		}
		
		Account accountNew = accountDataSource.updateBalance(accountNumber, newSum);	
			
			accountDataSource.updateBalance(equityAccountNumberProc, eSum);	
			
			if(operation == 0){
				transactionDataSource.createTransaction(accountNumber, orderId, totalSum, direction, accountName, "", orderDate);
				transactionDataSource.createTransaction(equityAccountNumberProc, orderId, totalSum, eDirection, accountName, "", orderDate);
			}
			else if(operation == 2){
				transactionDataSource.deleteOrderTransaction(orderId);
			}
		
		accountDataSource.close();
		transactionDataSource.close();
		return accountNew;		
	}

	/**
	 * Company-scoped variant: the equity lookup, both balance updates and the transactions all use
	 * the account's company id.
	 */
	public static Account updateAccountBalanceCmp(Context context, Order order, String equityAccountNumber, int operation, Account account, String accountName){
		AccountDataSource accountDataSource = new AccountDataSource(context);
		accountDataSource.open();
		String accountNumber = account.getNumber();
		String cmpId = account.getCompanyId();
		Date orderDate = order.getOrderDate();

		String equityAccountNumberProc = "3-1200";
		if (equityAccountNumber != null && equityAccountNumber.length() != 0){
			equityAccountNumberProc = equityAccountNumber;
		}
		
		Account eacc =  accountDataSource.getAccountByNumber(equityAccountNumberProc, cmpId);
		if(order.getStatus() == null || !order.getStatus().equals("Paid")){
			return account;
		}
		
		if(accountNumber == null || accountNumber.length() == 0){
			return account;
		}

		String accType = AccountNew.encodeAccountType(account.getType());

		String sumStr = order.getTotal();
		NumberUtils.stringToMoney(sumStr);

		double totalSum = Math.abs(NumberUtils.stringToMoney(sumStr));

		boolean direct = isIncrement(accType, order.getOrderType());
		boolean incrementSum = orderIncrement(order.getOrderType());
		double newSum = totalSum;
		
		if(!direct){
			newSum = newSum * -1;
		}
		String orderId = order.getOrderId();
		TransactionDataSource transactionDataSource = new TransactionDataSource(context);
		transactionDataSource.open();

		String direction = "Credit";
		String eDirection = "Debit";
		
		if(incrementSum){
			direction = "Debit";
			eDirection = "Credit";
		}

		boolean equityBalanceInc = false;
		double eSum = totalSum;

		if(eacc.isAssetType()){
			equityBalanceInc = eDirection.equals("Debit");
		}
		else{
			equityBalanceInc = !eDirection.equals("Debit");
		}
		
		if(!equityBalanceInc){
			eSum = eSum * -1;
		}

		if(operation == 2){
			newSum = newSum * -1.0;
			eSum = eSum * -1.0;
		}
		
		Account accountNew = accountDataSource.updateBalanceCmp(accountNumber, cmpId, newSum);	
		
		if(!accType.equals("Equity")){
			//EQUITY account
			accountDataSource.updateBalanceCmp(equityAccountNumberProc, cmpId, eSum);	
			
			if(operation == 0){
				transactionDataSource.createTransaction(accountNumber,cmpId, orderId, totalSum, direction, accountName, "", orderDate);
				transactionDataSource.createTransaction(equityAccountNumberProc, cmpId, orderId, totalSum, eDirection, accountName, "", orderDate);
			}
			else if(operation == 2){
				transactionDataSource.deleteOrderTransaction(orderId, cmpId);
			}
		}
		
		accountDataSource.close();
		transactionDataSource.close();
		return accountNew;		
	}
	
	/**
	 * Returns "" when the account may be deleted, otherwise the message to show. Mandatory numbers
	 * are checked first, then orders; transactions are checked only once orders pass.
	 */
	public static String canDeleteAccount(Context context, String accountNumber){
		String canDelete = "";
		String caption = context.getResources().getString(R.string.dialog_cannot_delete_account_mandatory_caption);
		String captionTrans = context.getResources().getString(R.string.dialog_cannot_delete_account_trans_caption);

		for (int i = 0; i < mandatoryAccounts.length; i++) {
			if(accountNumber.equals(mandatoryAccounts[i])){
				canDelete = caption;
				return canDelete;
			}
		}

		boolean b = DbUtilsData.canDeleteEmptyOrders(context, accountNumber);
		if(!b){
			canDelete = captionTrans;
		}
		else{
			b = DbUtilsData.canDeleteEmptyTransactions(context, accountNumber);
			if(!b){
				canDelete = captionTrans;
			}
		}
		return canDelete;
	}
	

	public static void reportList(Activity context, boolean showListPdf, Vector<String> selectedTypes, String companyId, String caption, int sort){
		String reportName = "listReport";	
		String reportNumber = ProcessReport.setReportFileName(reportName);
		
		String report = AccountingUtils.fillListReport(context, ProcessReport.compile(context, reportName), caption, selectedTypes, companyId, sort);
		if(report != null){ 	
			ProcessReport.createPdf(context, report, reportNumber, null, showListPdf);
		}
	}
	
	public static void reportList(Activity context, boolean showListPdf, Vector<String> selectedTypes, Vector<String> titles, ArrayList<HashMap<String, String>>listContent, String caption, int sort){
		// The file name comes from the activity's class name with every "Activity" removed, e.g.
		// "view.OrderListActivity" gives "OrderList"; the template is always listReport.
		String reportName = context.getLocalClassName();
		if(reportName != null && reportName.indexOf(".") > -1){
			String [] strArr = reportName.split("\\.");
			if(strArr.length > 1){
				reportName = strArr[strArr.length -1];
			}
			reportName = reportName.replaceAll("Activity", "");
		}
		
		// The class-based name is kept only when doc numbering is "1"; otherwise every list uses
		// the listReport file name.
		if(!CompanySettings.getInstance(context).getDocNumbering().equals("1")){
			reportName = "listReport";	
		}
		
		
		String reportNumber = ProcessReport.setReportFileName(reportName);
		
		String report = AccountingUtils.fillListReport(context, ProcessReport.compile(context, "listReport"), caption, selectedTypes, titles, listContent, sort);
		if(report != null){ 	
			ProcessReport.createPdf(context, report, reportNumber, null, showListPdf);
		}
	}

	
	public static void reportCustomerStatement(Activity context, boolean showListPdf, String customerId, Date from, Date to){
		String reportName = "customerStatementReport";	
		String reportNumber = ProcessReport.setReportFileName(reportName);
		
		String report = fillCustomerStatementReport(context, ProcessReport.compile(context, reportName), customerId, from, to);
		if(report != null){ 	
			ProcessReport.createPdf(context, report, reportNumber, null, showListPdf);
		}
	}
	
	
	public static void reportChartAccounts(Activity context, boolean showListPdf){
		String reportName = "chartOfAccounts";	
		
		if(!CompanySettings.getInstance(context).getDocNumbering().equals("1")){
			reportName = "listReport";	
		}
		
		String reportNumber = ProcessReport.setReportFileName(reportName);
				
		String report = fillAccountListReport(context, ProcessReport.compile(context, "listReport"));
		if(report != null){ 	
			ProcessReport.createPdf(context, report, reportNumber, null, showListPdf);
		}
	}
	
	
	public static ArrayList<HashMap<String, String>> calculatePaymentSchedule(String loanAmountText,
			String periodAmountText, String periodLengthText, String interestRateText, String lifeText,
			String dateStartText, String dateLastText) {
		return calculatePaymentSchedule(loanAmountText, periodAmountText,
				periodLengthText, interestRateText, lifeText, dateStartText,
				dateLastText, true);
	}

	public static ArrayList<HashMap<String, String>> calculatePaymentSchedule(String loanAmountText,
			String periodAmountText, String periodLengthText, String interestRateText, String lifeText,
			String dateStartText, String dateLastText, boolean addTotalLine) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		SimpleDateFormat format = Utils.simpleDateFormat;
		Date dateStart = new Date();
		Date dateLast = new Date();

		if(dateStartText != null){
			try {
				dateStart = format.parse(dateStartText);
			} catch (Exception ex) {
			}
		}

		if(dateLastText != null){
			try {
				dateLast = format.parse(dateLastText);
			} catch (Exception ex) {
			}
		}

		// Missing or unparseable dates default to now, and the last date is never before the
		// start.
		if(dateLast.before(dateStart)){
			dateLast = dateStart;
		}

		int count;
		try {
			// A missing, unparseable or zero period count becomes one period; YEAR turns years
			// into months, so 3 YEAR gives 36.
			count = Integer.parseInt(periodAmountText);
		} catch (Exception ex) {
			count = 0;
		}

		int period = 1;
		if(count != 0){
			period = count;
		}
		
		if (periodLengthText.equals("YEAR")) {
			period = period * 12;
		}
		
		// Rates are entered as percents, so "6" becomes 0.06. A non-zero interest rate with a
		// positive period wins over depreciation; with both zero the list is empty.
		double interestRate = NumberUtils.stringToMoney(interestRateText) * 0.01;
		double depreciation = NumberUtils.stringToMoney(lifeText) * 0.01;

		double loanAmount = NumberUtils.stringToMoney(loanAmountText);

		if (interestRate != 0 && period > 0) {
			list = calculatePaymentScheduleTable(dateStart, dateLast,
					period, interestRate, 0, loanAmount, false, addTotalLine);
		} else if(depreciation != 0 ){
			list = calculateDepreciationScheduleTable(dateStart, dateLast,
					0, depreciation, loanAmount);
		}

		return list;
	}

	public static ArrayList<HashMap<String, String>> calculatePaymentScheduleTable(
			Date dateStart, Date dateLast, int count, double interestRate,
			double depreciation, double pv, boolean byName) {
		return calculatePaymentScheduleTable(dateStart, dateLast,
				count, interestRate, depreciation, pv, byName, true);
	}

	public static ArrayList<HashMap<String, String>> calculatePaymentScheduleTable(
			Date dateStart, Date dateLast, int count, double interestRate,
			double depreciation, double pv, boolean byName, boolean addTotalLine) {

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		Calendar calendar = Calendar.getInstance(Locale.US);
		SimpleDateFormat formatMonth = new SimpleDateFormat("MM");
		SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
		
		HashMap<String, String> hm =  null;

		double leftover = interestRate;
		double denom = leftover;

		// continuously compounded annuity payment over the whole term
		double paymentPerYear = Math.exp(leftover * count / 12) * (pv * leftover) / (Math.exp(leftover * count / 12) - 1);
		double paymentPerMonth = paymentPerYear / 12;		

		double paymentSum = 0;
		String yearStr = "";
		
		if(dateLast == null){
			dateLast = dateStart;
		}
		
		int month = 0;
		if (dateStart != null) {
			calendar.setTime(dateStart);
			// month is the day count of the start month, e.g. 31 for January.
			month = calendar.getActualMaximum(Calendar.DATE);
			
			yearStr = formatYear.format(dateStart);
		}
		// The header row holds marker strings and the start year, not amounts; it and the _TOTAL
		// row are listed only when addTotalLine is true.
		hm =  new  HashMap<String, String>();
		hm.put("Date_", "__" + yearStr);
		hm.put("Principal", "PRNC");
		hm.put("Interest", "INT");
		hm.put("Balance", "BLNCE");

		if(addTotalLine)list.add(hm);

		double prevBalance = pv;
		double paymentOnDate = paymentPerMonth;
		
		for (int i = 0; i < count; i++) {
		
			calendar.setTime(dateStart);
			calendar.add(Calendar.MONTH, i+1);		
			Date newDate = calendar.getTime();

			// Dates show as month numbers only when header and total rows are added; otherwise
			// they use the full app date format.
			String newDateString = addTotalLine?formatMonth.format(newDate):Utils.simpleDateFormat.format(newDate);

			// rate is r times the years elapsed, the exponent used above; with r 0.06, month 6
			// gives 0.03.
			double rate = (double) (i + 1) * leftover / 12;
			double balance;
			double interest;

			if(i == 0 && month != 0 && leftover != denom){
				double b1 = Math.exp(rate) * pv + (1 - Math.exp(rate)) * (paymentOnDate * 12) / leftover;
				double b2 = Math.exp(rate) * pv + (paymentOnDate * 12) * (1 - Math.exp(rate)) / leftover;

				int dateOfThisMonth = dateLast.getDate() - 1;

				// weight the first month by the day of the month the loan starts on
				balance = (b2 * dateOfThisMonth + b1 * (month - dateOfThisMonth)) / month;
				paymentOnDate = (paymentPerMonth * dateOfThisMonth + paymentPerMonth * (month - dateOfThisMonth)) / month;
				interest = (dateOfThisMonth * leftover + (month - dateOfThisMonth) * leftover) / month;
			}
			else{
				// Remaining balance after t = (i+1)/12 years: the principal grown by e^(rt), less
				// the grown stream of payments. It falls to about zero in the final month, so
				// rounding can drop that last row through the break below.
				balance = Math.exp(rate) * pv + paymentOnDate * 12 * (1 - Math.exp(rate)) / leftover;
				paymentOnDate = paymentPerMonth;
				interest = leftover;
			}

			// The payment is added before the balance check, so the total includes the month whose
			// balance reached zero even though no row is written for it.
			paymentSum = paymentSum + paymentOnDate;

			if (balance <= 0) {
				break;
			}
			hm =  new  HashMap<String, String>();
			hm.put("Date_", newDateString);
			// Principal is the drop in balance since the previous row, starting from pv; Interest
			// is one month of the annual rate on the new balance.
			hm.put("Principal", NumberUtils.showMoney(prevBalance - balance));
			hm.put("Interest", NumberUtils.showMoney(interest * balance/12));
			hm.put("Balance", NumberUtils.showMoney(balance));
			list.add(hm);
			prevBalance = balance;
		}
		
		hm =  new  HashMap<String, String>();
		hm.put("Date_", "_TOTAL");
		hm.put("Balance", "");
		hm.put("Principal", NumberUtils.showMoney(paymentSum));
		
		if(addTotalLine)list.add(hm);
		
		return list;
	}	
	
	
	static ArrayList<HashMap<String, String>> calculateDepreciationScheduleTable(
			Date date1, Date date2, int count, double depreciation, double pv) {
		
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// A count of 0 means 10 years. Depreciation is straight-line: dep is a fixed share of the
		// starting value, so pv 1000 at 0.2 gives 200 a year and rows 800, 600, 400, 200 before
		// the value reaches 0.
		if(count == 0){
			count = 10;
		}
		Calendar calendar = Calendar.getInstance(Locale.US);
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
				
		HashMap<String, String> hm =  null;	
		
		Date date = date2 == null?date1:date2;
		// The schedule starts in the year and month of date2, or of date1 when date2 is null, on
		// date1's day of month.
		Date newDate = new Date(date.getYear(), date.getMonth(), date1.getDate());

		calendar.setTime(newDate);

		hm =  new  HashMap<String, String>();
		hm.put("Date_", "__");
		hm.put("Principal", "VAL");
		hm.put("Interest", "");
		hm.put("Balance", "DEP");
		
		list.add(hm);

		double dep = pv * depreciation;
		
		String year = format.format(calendar.getTime());
		
		hm =  new  HashMap<String, String>();
		hm.put("Date_", year);

		hm.put("Principal", NumberUtils.showMoney(pv));
		hm.put("Interest", "");
		hm.put("Balance", NumberUtils.showMoney(dep));
				
		for (int i = 0; i < count; i++) {
		
			calendar.setTime(newDate);
			calendar.add(Calendar.YEAR, i+1);	
			
			Date newDate2 = calendar.getTime();
			year = format.format(newDate2);

			pv = pv - dep;
			if(pv <= 0){
				break;
			}
			if (pv <= 0) {
				break;
			}
			hm =  new  HashMap<String, String>();
			hm.put("Date_", year);

			hm.put("Principal", NumberUtils.showMoney(pv));
			hm.put("Interest", "");
			hm.put("Balance", NumberUtils.showMoney(dep));
			list.add(hm);
		}
		
		return list;
	}


	public static void reportBalanceSheet(Activity rep, boolean showPdf) {
		String reportName = "balanceSheetReport";	
		String reportNumber = ProcessReport.setReportFileName(reportName);
		
		String report = AccountingUtils.fillBalanceSheetReport(rep, ProcessReport.compile(rep, reportName));
		if(report != null){ 	
			// Arabic text in the filled report is processed before the PDF is made.
			report = TextUtils.processArabic(rep, report);
			ProcessReport.createPdfA(rep, report, reportNumber, null);
			if(showPdf){
				ViewUtils.showPdf(rep, reportName);	
			}
		}
	}

	public static void reportListGeneric(Activity c, ArrayList<HashMap<String, String>> majorList, Vector<String> selectedTypes, String company, boolean pdfReport) {
		String reportName = "listReportA";	
		String reportNumber = ProcessReport.setReportFileName(reportName);
		
		String report = AccountingUtils3.fillAccountingReportGeneral(c, ProcessReport.compile(c, reportName), majorList, selectedTypes, company);
		if(report != null){ 	

			ProcessReport.createPdf(c, report, reportNumber, null, pdfReport);
		}
		
	}

	public static void reportStockList(Activity activity, boolean showListPdf, String companyId) {
		String reportName = "inventoryList";	
		
		if(!CompanySettings.getInstance(activity).getDocNumbering().equals("1")){
			reportName = "listReport";	
		}
		
		String reportNumber = ProcessReport.setReportFileName(reportName);
		
		String report = AccountingUtils.fillStockReport(activity, ProcessReport.compile(activity, "listReport"), companyId);
		if(report != null){ 	
			ProcessReport.createPdf(activity, report, reportNumber, null, showListPdf);
		}
		
	}

	public static void reportContactList(Activity activity, boolean showListPdf, String companyId) {
		String reportName = "contactsList";	
		
		if(!CompanySettings.getInstance(activity).getDocNumbering().equals("1")){
			reportName = "listReport";	
		}
		
		String reportNumber = ProcessReport.setReportFileName(reportName);
						
		String report = AccountingUtils.fillContactReport(activity, ProcessReport.compile(activity, "listReport"), companyId);
		if(report != null){ 	
			ProcessReport.createPdf(activity, report, reportNumber, null, showListPdf);
		}
	}
	
	public static String insertCompnyData(Context context, String input, boolean setDate) {
		String res = "";
		CompanySettings csettings = CompanySettings.getInstance(context);
		
		// replaceAll reads markers as regular expressions and values as replacement strings, so a
		// '$' or '\' in a company value is taken as a group reference or escape. Later markers
		// also match text inserted earlier, so a company name containing "PHONE" gets the phone
		// put into it.
		res = input.replaceAll("COMPANY_NAME",csettings.getCmpName());
		res = res.replaceAll("ACN",csettings.getCmpId());
		res = res.replaceAll("COMPANY_ABN",csettings.getCmpIdSecond());

		String phone = csettings.getCmpPhone();
		if(phone != null && phone.length() > 0){
			phone = "Phone: " + phone;
		}
		res = res.replaceAll("PHONE",phone);

		String fax = csettings.getCmpFax();
		if(fax != null && fax.length() > 0){
			fax = "Fax: " + fax;
		}		
		res = res.replaceAll("FAX",fax);
		
		String email = csettings.getCmpEmail();
		if(email != null && email.length() > 0){
			email = "Email: " + email;
		}
		res = res.replaceAll("EMAIL",email);

		res = res.replaceAll("ADDRESS",csettings.getCmpAddress());		
		
		if(setDate){
			String dateFormat = csettings.getDataFormat();
			
			// Only the format call falls back to "dd MMM yyyy"; an invalid company pattern throws
			// from this constructor, outside the try.
			SimpleDateFormat format = new SimpleDateFormat(dateFormat);
			SimpleDateFormat format2 = new SimpleDateFormat("dd MMM yyyy");
			Date date = new Date();
			String dateStr =  format2.format(date);
			try{
				dateStr =  format.format(date);
			}catch(Exception ex){}
			res = res.replaceAll("DATE_V", dateStr);		
		}
		
		return res;
	}

	
}
