package com.sybedex.vbuspro.util.accounting;
import android.content.Context;
import android.util.Log;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupInvoiceCaptions;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Journal;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.sales.SaleNew;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class AccountingUtils {

	public static String fillGrossProfitReport(Context context, File reportFile, Date dateStart, Date dateEnd) {
		CompanySettings companySettings = CompanySettings.getInstance(context);
		String dateFormat = companySettings.getDataFormat();
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(dateFormat); 
		SimpleDateFormat simpleDateFormat1 = Utils.simpleDateFormat;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
		// Query dates use Utils.simpleDateFormat so they compare with stored dates. Display dates
		// use the company format.
		String startDate_q = simpleDateFormat1.format(dateStart);
		String endDate_q = simpleDateFormat1.format(dateEnd);
		
		String startDate = simpleDateFormat.format(dateStart);
		String endDate= simpleDateFormat.format(dateEnd);
		
		// If formatting with the company pattern throws, the "dd MMM yyyy" values set above are
		// kept.
		try {
			startDate = simpleDateFormat2.format(dateStart);
			endDate= simpleDateFormat2.format(dateEnd);
		} catch (Exception e) {
		}

		TransactionDataSource transactionDataSource = new TransactionDataSource(context);
		transactionDataSource.open();
		
		// Income covers only these two account numbers. Cost of sale is queried by account type
		// with no number list.
		String incomeAll = "'4-1000', '4-4000'";
		ArrayList<HashMap<String, String>> incomeList = AccountingUtils.accountIncrements(context, startDate_q, endDate_q, incomeAll, "Income");
		ArrayList<HashMap<String, String>> costOfSale = AccountingUtils.accountIncrements(context, startDate_q, endDate_q, "Cost of Sale");

		transactionDataSource.close();
		
		String incomeLIUC= context.getResources().getString(R.string.accounting_income_c);
		String costOfSaleUC= context.getResources().getString(R.string.accounting_cos_c);
		String totalC = context.getResources().getString(R.string.total);
		String grossProfitUC = context.getResources().getString(R.string.gross_profit_c);
		String grossProfitC = context.getResources().getString(R.string.accounting_gross_profit_c);
		
		String incomeTmpl = "&nbsp;";
		String totalIncome = "0.00";
		String totalCostOfSale = "0.00";
		String totalGrossProfit = "0.00";

		if (incomeList.size()>0) {
			String incomeTitle = "<B>" + incomeLIUC + "</B>";
			
			String incomeTab = incomeTitle + "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			Iterator<HashMap<String, String>> iterator = incomeList.iterator();

			while (iterator.hasNext()) {
				HashMap<String, String> nextItem = iterator.next();
				String nameA = nextItem.get("NAME");
				String amountA = nextItem.get("BALANCE");
				totalIncome = NumberUtils.addMoney(totalIncome, amountA);
				
				incomeTab = incomeTab + "<TR>" + "<TD align=left  bgcolor=#FFFFFF  height=20  " + " width='10%'>" + nameA + "</TD>"
						+ "<TD align=right  height=20  width='30%'>" + amountA + "</TD>" + "</TR>\n";
			}
			
			incomeTab = incomeTab + "</TABLE>\n";
			incomeTab = incomeTab + "<HR />";
			incomeTab = incomeTab + totalC + " &nbsp;&nbsp;&nbsp; " + totalIncome;
			incomeTmpl = incomeTab + "<BR></BR><BR></BR>";
			
			// Gross profit is total income minus total cost of sale. For example, 1500.00 income
			// and 600.00 cost of sale give 900.00. A section with no rows contributes 0.00 and
			// shows only "&nbsp;".
			totalGrossProfit = NumberUtils.addMoney(totalGrossProfit, totalIncome);
		}
		
		String costOfSaleTmpl = "&nbsp;";

		if (costOfSale.size()>0) {
			String costOfSaleTitle = "<B>" + costOfSaleUC + "</B>";
			
			String costOfSaleTab= costOfSaleTitle + "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			Iterator<HashMap<String, String>> iterator = costOfSale.iterator();
			
			while (iterator.hasNext()) {
				HashMap<String, String> nextItem = iterator.next();
				String nameA = nextItem.get("NAME");
				String amountA = nextItem.get("BALANCE");
				totalCostOfSale = NumberUtils.addMoney(totalCostOfSale, amountA);
	
				costOfSaleTab = costOfSaleTab + "<TR>" + "<TD align=left  bgcolor=#FFFFFF  height=20  " + " width='10%'>" + nameA + "</TD>"
						+ "<TD align=right  height=20  width='30%'>" + amountA + "</TD>" + "</TR>\n";
			}

			costOfSaleTab = costOfSaleTab + "</TABLE>\n";
			costOfSaleTab = costOfSaleTab + "<HR></HR>";

			costOfSaleTab = costOfSaleTab + totalC + " &nbsp;&nbsp;&nbsp; " + totalCostOfSale;
			costOfSaleTmpl = costOfSaleTab + "<BR></BR><BR></BR>";

			totalGrossProfit = NumberUtils.subtractMoney(totalGrossProfit, totalCostOfSale);
		}
		String html = "";
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			// When the template file is missing or is not a regular file, the method returns ""
			// and the computed totals are not used.
			if ((reportFile != null) && (reportFile.exists()) && (reportFile.isFile())) {
				Utils.copyStream(new FileInputStream(reportFile), outputStream);
				html = new String(outputStream.toByteArray());
				// These must run before COMPANY_NAME and DOCUMENT_TYPE are substituted, since they
				// match the literal placeholder text.
				if (SetupInvoiceCaptions.isOrientalLanguage(context)) {
					html = html.replaceAll("<div class=\"large\">COMPANY_NAME</div>", "<B>COMPANY_NAME</B>");
					html = html.replaceAll("<div class=\"large1\">DOCUMENT_TYPE</div>", "<B>DOCUMENT_TYPE</B>");
				}
				// replaceAll reads its first argument as a regular expression and treats '$' and
				// '\' in the replacement specially. Company values are passed in as they are.
				html = html.replaceAll("COMPANY_NAME", companySettings.getCmpName());
				html = html.replaceAll("ACN", companySettings.getCmpId());
				html = html.replaceAll("COMPANY_ABN", companySettings.getCmpIdSecond());
				String cmpPhone = companySettings.getCmpPhone();
				if (cmpPhone != null && cmpPhone.length() > 0) {
					cmpPhone = "Phone: " + cmpPhone;
				}
				html = html.replaceAll("PHONE", cmpPhone);

				String cmpFax = companySettings.getCmpFax();
				if (cmpFax != null && cmpFax.length() > 0) {
					cmpFax = "Fax: " + cmpFax;
				}
				html = html.replaceAll("FAX", cmpFax);

				String cmpEmail = companySettings.getCmpEmail();
				if (cmpEmail != null && cmpEmail.length() > 0) {
					cmpEmail = "Email: " + cmpEmail;
				}
				html = html.replaceAll("EMAIL", cmpEmail);

				html = html.replaceAll("ADDRESS", companySettings.getCmpAddress());
				html = html.replaceAll("DATE_V", startDate + " - " + endDate);
				
				String currencyName = companySettings.getAccountingCurrency();
				String currencyCode = "";
				String docNameVal = grossProfitUC;
				// The accounting currency, when one is set, is appended to the report title in
				// parentheses.
				if (currencyName != null && currencyName.length()>0){
					currencyCode = currencyName;
					docNameVal = grossProfitUC + " (" + currencyCode + ")";
				}
				html = html.replaceAll("DOCUMENT_TYPE", docNameVal);
								
				html = html.replaceAll("INCOME_TMPL", incomeTmpl);

				html = html.replaceAll("COS_TMPL", costOfSaleTmpl);
				
				html = html.replaceAll("EXPENSES_TMPL", "&nbsp;");
				
				html = html.replaceAll("LINE_SUMMARY", grossProfitC
						+ "      " + NumberUtils.showMoneyA(totalGrossProfit));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
		}
		return html;
	}

	/**
	 * Recomputes total equity from the stored account balances.
	 */
	public static void adjustEquity(Context context) {
		AccountDataSource accountDataSource = new AccountDataSource(context);
		accountDataSource.open();
		accountDataSource.updateTotalEquity();
		accountDataSource.close();
	}

	/**
	 * Debit-normal types (bank, cash, assets, expenses, cost of sale) grow on "Debit".
	 * Credit-normal types (liabilities, depreciation, income) grow on "Credit". Any other account
	 * type, or any other transaction word, counts as a decrease.
	 */
	public static boolean isIncrementA(String accountType, String transactionType) {
		boolean res = false;
		if (accountType.equals("Bank Account") || accountType.equals("Cash") || accountType.equals("Asset")
				|| accountType.equals("Loan (Lended)") || accountType.equals("Term Deposit") || accountType.equals("Expense")
				|| accountType.equals("Other Expense")
				|| accountType.equals("Cost of Sale")) {
			if (transactionType.equals("Debit")) {
				res = true;
			}
		} else if (accountType.equals("Loan (Borrowed)") || accountType.equals("Credit Card")
				|| accountType.equals("Liability") || accountType.equals("Asset Depreciation")
				|| accountType.equals("Income")) {
			if (transactionType.equals("Credit")) {
				res = true;
			}
		}
		return res;
	}

	/**
	 * Maps a document type onto a balance direction. Cash and bank grow on sale-side or deposit
	 * types. Borrowed loans, credit cards, liabilities, depreciation and income grow on
	 * purchase-side types. Asset and expense types grow on sale-side types. A null or unknown type
	 * gives false.
	 */
	public static boolean isIncrement(String accountType, String transactionType) {
		boolean res = false;
		if (transactionType == null) {
			return res;
		}
		
		// THIS IS GOOD FOR ORDERS TOO
		
			boolean credit = transactionType.equals("Invoice") 
							|| transactionType.equals("Sale Receipt")
							|| transactionType.equals("Sale Order") 
							|| transactionType.equals("Transfer From")
							|| transactionType.equals("Deposit") 
							|| transactionType.equals("Payment")
							|| transactionType.equals("Interest")
							|| transactionType.equals("Sale Payment");

			boolean debit = transactionType.equals("Bill") 
							|| transactionType.equals("Purchase")
							|| transactionType.equals("Purchase Order") 
							|| transactionType.equals("Transfer To")
							|| transactionType.equals("Withdrawal") 
							|| transactionType.equals("Depreciation")
							|| transactionType.equals("Purchase Payment")
			;
			
		if (accountType.equals("Bank Account") || accountType.equals("Cash")) {
			if (credit) {
				res = true;
			}
		} else if (accountType.equals("Loan (Borrowed)") || accountType.equals("Credit Card")) {
			if (debit) {
				res = true;
			}
			if (credit) {
				res = false;
			}
		} else if (accountType.equals("Asset") || accountType.equals("Loan (Lended)")
				|| accountType.equals("Term Deposit") 
				|| accountType.equals("Expense")
				|| accountType.equals("Other Expense")) {
			if (credit) {
				res = true;
			}
		} else if ((accountType.equals("Liability") || accountType.equals("Asset Depreciation")
				|| accountType.equals("Income"))) {
			if (debit) {
				res = true;
			}
			if (credit) {
				res = false;
			}

		}
		return res;
	}

	/**
	 * true for sale-side and incoming document types. Purchase-side and unknown types both give
	 * false, so false alone does not tell them apart.
	 */
	public static boolean orderIncrement(String orderType) {
		boolean res = false;
		if  (orderType.equals("Sale Receipt") || orderType.equals("Invoice")
				|| orderType.equals("Sale Order")
				|| orderType.equals("Deposit") 
				|| orderType.equals("Transfer From")
			){
			return true;
			}
		
		if  (orderType.equals("Bill") || orderType.equals("Purchase")
				|| orderType.equals("Purchase Order")
				|| orderType.equals("Withdrawal") 
				|| orderType.equals("Transfer To")
				){
			return false;
			}
		
		return res;
	}
	
	public static void updateAllBalances(Context context, String whereClause, int mode) {
		// An empty filter returns before any data source is opened, so nothing is touched.
		if (whereClause == null || whereClause.length()==0) {
			return;
		}
		
		TransactionDataSource transactionDataSource = new TransactionDataSource(context);
		transactionDataSource.open();

		AccountDataSource accountDataSource = new AccountDataSource(context);
		accountDataSource.open();

		ArrayList<HashMap<String, String>> recordList = transactionDataSource.getAccountList(whereClause);

		transactionDataSource.close();

		Iterator<HashMap<String, String>> iterator = recordList.iterator();
		while (iterator.hasNext()) {
			HashMap<String, String> nextHashMap = iterator.next();
			String accountNu = nextHashMap.get("ACCOUNT_NUMBER");
			String amount = nextHashMap.get("AMOUNT");
			String transactionType = nextHashMap.get("TYPE");
			
			double amountV = NumberUtils.stringToMoney(amount);
			// Rows whose account number matches no account are skipped without changing any
			// balance.
			Account account = accountDataSource.getAccpountAtTypeSQL(0, "NUMBER='" + accountNu +"'");
			if (account == null) {
				continue;
			}
			String id = Long.toString(account.getId());
			String accountType = account.getType();
			String balance = account.getBalance();
			String nameA = account.getName();

			double balanveV = NumberUtils.stringToMoney(balance);
			// The amount is signed by the account's normal side. For example, an Expense account
			// at 100.00 with a 30.00 Credit moves to 70.00, and with mode 2 to 130.00.
			if (!isIncrementA(accountType, transactionType)) {
				amountV = amountV * -1;
			}
			// Mode 2 flips the sign once more, so the same rows can be applied and later taken
			// back out.
			if (mode == 2) {
				amountV = amountV * -1;
			}
			accountDataSource.updateRecord(id, nameA, accountType, NumberUtils.showMoney(balanveV + amountV));
		}
		transactionDataSource.close();
		accountDataSource.close();
	}

	public static void updateAccountBalances(Context context, Journal journal) {
		AccountDataSource accountDataSource = new AccountDataSource(context);
		accountDataSource.open();
		Vector<Transaction> transactions = journal.getTransactions();
		
		for (Transaction transaction : transactions) {
			String transactionType = transaction.getType();
			String amount = transaction.getAmount();
			String accountNumber  = transaction.getAccountNumber(); 
			// Transactions on an unknown account number are skipped.
			Account account = accountDataSource.getAccountByNumber(accountNumber);
			if (account == null) {
				continue;
			}
			String accountType = account.getType();
			double amountV = NumberUtils.stringToMoney(amount);
			if (!isIncrementA(accountType, transactionType)) {
				amountV = amountV * -1;
			}
			accountDataSource.updateBalance(accountNumber, amountV);
	}
		
		accountDataSource.close();
	}
	public static String sqlSaleWhereRecord(String startDate, String endDate) {
		// Sale Receipt and Credit Memo count only once Paid. Invoice and Sale Order count when
		// Paid or Delivered. Both date bounds are inclusive and are compared as strings, so they
		// must share the ORDER_DATE format.
		String sqlWhere = "((ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Credit Memo' ) AND PROCESSING_STATUS='Paid') OR " + 
				"(ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order') AND PROCESSING_STATUS IN ('Paid', 'Delivered') ) ) " +
				"AND ORDER_DATE<='" + endDate + 
				"' AND ORDER_DATE>='" + startDate + "'";
		return sqlWhere;
	}

	/**
	 * Same filter as sqlSaleWhereRecord, qualified with the alias "o" for joined queries.
	 */
	public static String sqlSaleWhereRecordO(String startDate, String endDate) {
		String sqlWhere = "((o.ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Credit Memo' ) AND o.PROCESSING_STATUS='Paid') OR " + 
				"(o.ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order') AND o.PROCESSING_STATUS IN ('Paid', 'Delivered') ) ) " +
				"AND o.ORDER_DATE<='" + endDate + 
				"' AND o.ORDER_DATE>='" + startDate + "'";
		return sqlWhere;
	}

	/**
	 * Only Purchase Orders that are Paid or Delivered are included, within the inclusive date
	 * range.
	 */
	public static String sqlPurchaseOrderWhereRecordO(String startDate, String endDate) {
		String sqlWhere = "((o.ORDER_TYPE_QUALIFIER IN ('Purchase Order') AND o.PROCESSING_STATUS IN ('Paid', 'Delivered') ) ) " +
				"AND o.ORDER_DATE<='" + endDate + 
				"' AND o.ORDER_DATE>='" + startDate + "'";
		return sqlWhere;
	}

	public static Order createPurchaseOrder(Context context, String stockNu, String itemName, String customerName, String quantity) {
		Order order = new Order();
		OrderLine orderLine = new OrderLine(); 
		orderLine.setName(itemName);
		orderLine.setQuantity(quantity);
		
		StockDataSource stockDataSource = new StockDataSource(context);
		stockDataSource.open();
		Stock stock = stockDataSource.getStockByNumberOrName(stockNu, itemName);
		stockDataSource.close();
		if (stock == null) {
			return null;
		}
		String sellPrice = stock.getPrice();
		String cost = stock.getCost();
		
		// The purchase price is the stock cost when that is above zero, and the sell price
		// otherwise.
		double v = NumberUtils.stringToMoney(cost);
		String  priceS = sellPrice;
		if (v > 0 ) {
			priceS= cost;
		}
		orderLine.setPrice(priceS);
		
		Vector<OrderLine> orderLines = new Vector<OrderLine>();
		orderLines.add(orderLine);
		order.setCustomer(customerName);
		Date dueDate = new Date();
		order.setOrderDate(dueDate);
		order.setOrderType("Purchase Order");
		order.setStatus("In Progress");
		order.setOrderLines(orderLines);
		String applyTax = "1";
		order.setTaxApplied(applyTax);
		String taxType = SaleNew.TAX_PER_ITEM;
		order.setTaxType(taxType);

		order.calculateAndSetSubtotal(context);
		
		String s = NumberUtils.addMoney(order.getSubtotal(), order.getTax());
		order.setTotal(s);
		
		OrderDataSource dataSource = new OrderDataSource(context);
		dataSource.open();
		
		// The order is saved first, because its order number is derived from the new row id. The
		// lines are then stored under that id.
		Order order2 = dataSource.createRecord(order);
		long id = order2.getId();
		String recordId = Long.toString(id);
		boolean useTemplateNumbers=true;
		String orderid = NumberUtils.orderNumber(recordId, useTemplateNumbers);
		order2.setOrderId(orderid);
		dataSource.updateRecord(order2);
		dataSource.close();
		
		orderLine.setOrderId(orderid);
		OrderLineDataSource orderLineDataSource = new OrderLineDataSource(context);
		orderLineDataSource.open();
		orderLineDataSource.createRecord(recordId, orderLine);
		orderLineDataSource.close();
		
		return order2;
	}
	
	public static Order createPurchaseOrder(Context context, String customerName ,Vector<String> stockNuV, Vector<String> itemNameV, Vector<String> quantityV) {
		Order order = new Order();
		
		// Only as many lines as the shortest of the three vectors are built. For example, sizes 3,
		// 2 and 4 give 2 lines, and the extra entries are ignored.
		int itemCount = Math.min(itemNameV.size(), stockNuV.size());
		int quantityCount = Math.min(quantityV.size(), itemCount);
		Vector<OrderLine> orderLines = new Vector<OrderLine>();
		
		for (int i = 0; i < quantityCount; i++ ) {
			String itemName = itemNameV.get(i);
			String quantity = quantityV.get(i);
			String stockNu = stockNuV.get(i);
			
			OrderLine orderLine = new OrderLine(); 
			orderLine.setName(itemName);
			orderLine.setQuantity(quantity);
			
			StockDataSource stockDataSource = new StockDataSource(context);
			stockDataSource.open();
			Stock stock = stockDataSource.getStockByNumberOrName(stockNu, itemName);
			stockDataSource.close();
			// Returns before anything is written, because the order and its lines are saved only
			// after this loop finishes.
			if (stock == null) {
				return null;
			}
			String sellPrice = stock.getPrice();
			String cost = stock.getCost();
			
			double v = NumberUtils.stringToMoney(cost);
			String  priceS = sellPrice;
			if (v > 0 ) {
				priceS= cost;
			}
			orderLine.setPrice(priceS);
			orderLine.setStockNu(stockNu);
			
			orderLines.add(orderLine);
		} // i
		
		
		order.setCustomer(customerName);
		Date dueDate = new Date();
		order.setOrderDate(dueDate);
		order.setOrderType("Purchase Order");
		order.setStatus("In Progress");
		order.setOrderLines(orderLines);
		String applyTax = "1";
		order.setTaxApplied(applyTax);
		String taxType = SaleNew.TAX_PER_ITEM;
		order.setTaxType(taxType);

		order.calculateAndSetSubtotal(context);
		
		String s = NumberUtils.addMoney(order.getSubtotal(), order.getTax());
		order.setTotal(s);

		OrderDataSource dataSource = new OrderDataSource(context);
		dataSource.open();
		
		Order order2 = dataSource.createRecord(order);
		long id = order2.getId();
		String recordId = Long.toString(id);
		String documentNumberSeparate = CompanySettings.getInstance(context).getDocNuSeparate();
		
		String orderid = "";
		
		// "1" selects numbering kept separately per document type. Any other value, including
		// null, uses the shared sequence.
		if (documentNumberSeparate != null && documentNumberSeparate.equals("1")) {
			boolean useTemplateNumbers=true;
			orderid = NumberUtils.orderNumberTp(recordId, useTemplateNumbers, "Purchase Order");
		}else {
			boolean useTemplateNumbers=true;
			orderid = NumberUtils.orderNumber(recordId, useTemplateNumbers);
		}

		order2.setOrderId(orderid);
		dataSource.updateRecord(order2);
		dataSource.close();
		// add all lines
		OrderLineDataSource orderLineDataSource = new OrderLineDataSource(context);
		orderLineDataSource.open();

		for (OrderLine orderLine : orderLines) {
			orderLine.setOrderId(orderid);
			orderLineDataSource.createRecord(recordId, orderLine);
		}
		orderLineDataSource.close();

		return order2;
	}
	public static void repairDatabase(Context context) {
		AccountDataSource accountDataSource = new AccountDataSource(context);
		accountDataSource.open();
		
		// These account numbers are deleted on every call, whether or not they still exist.
		String[] odlAccounts = {"1-1000", "1-2000", "2-1000", "2-2000", 
				"3-1000","6-1000", "6-2000", "6-3000", "6-4000", "6-5100", "9-6000"};
		for (int i = 0; i < odlAccounts.length; i++){
			accountDataSource.deleteAccount(odlAccounts[i]);
		}
		accountDataSource.close();
	}
	
	public static double calculateInterest(Context context, String accountNuAS, Date dateFromS, Date dateToS, double interest) {
		AccountDataSource accountDataSource = new AccountDataSource(context);
		accountDataSource.open();
		Account account = accountDataSource.getAccountByNumber(accountNuAS);
		Calendar calendar  = Calendar.getInstance(Locale.US);
		calendar.setTime(dateFromS);
		
		// getAccountByNumber is dereferenced without a check, so accountNuAS must name an existing
		// account.
		String balance = account.getBalance();
		String accountType = account.getType();		
		
		TransactionDataSource transactionDataSource = new TransactionDataSource(context);
		transactionDataSource.open();
		String dateFrom = Utils.simpleDateFormat.format(dateFromS);
		
		ArrayList<HashMap<String, String>> recordList = transactionDataSource.getRecordListForAccount(dateFrom, null, accountNuAS);
		
		// Rewinds the current stored balance back toward its value on dateFromS by taking out
		// every increment dated from dateFrom onward.
		for (HashMap<String, String> hashMap : recordList) {
			String type = hashMap.get("TYPE");
			String amount = hashMap.get("AMOUNT");
			String date = hashMap.get("DATE");
			if (isIncrementA(accountType, type)) {
				balance = NumberUtils.subtractMoney(balance, amount);
			}
		}
		double balanceV = NumberUtils.doubleValue(balance);
		double totalV = 0.0d;
		Date currentDate = calendar.getTime();
		Date today = new Date();
		
		Date dateTo = dateToS;
		// With no end date, dateTo equals the start date, so the loop below never runs and 0.0 is
		// returned.
		if (dateToS == null) {
			dateTo = currentDate;
		}		
		
		// Interest compounds daily at interest/365 percent of the running balance. For example,
		// 1000.00 at 5 gives 1000 * 0.05 / 365 ≈ 0.137 on the first day, and the next day's
		// interest is on 1000.137. The loop stops at dateTo or at the first day after today,
		// whichever comes first.
		while(currentDate.before(dateTo)) {
			double amount = balanceV * (interest/100);
			amount = amount/365;
			balanceV = balanceV + amount;
			
			totalV = totalV + amount;
			
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			currentDate = calendar.getTime();
			if (currentDate.after(today)) {
				break;
			}
			// Transactions are matched by comparing strings, so the DATE column must be written
			// with Utils.simpleDateFormat or no movement is ever applied. A day's movements land
			// after that day's interest has been added.
			dateFrom = Utils.simpleDateFormat.format(currentDate);
			
			for (HashMap<String, String> hashMap : recordList) {
				String date = hashMap.get("DATE");
				String type = hashMap.get("TYPE");
				String amountS = hashMap.get("AMOUNT");
				if (date.equals(dateFrom)) {
					double amountV = NumberUtils.doubleValue(amountS);
					if (isIncrementA(accountType, type)) {
						balanceV = balanceV + amountV;
					} else {
						balanceV = balanceV - amountV;
					}
				}
			}
		}
		
		transactionDataSource.close(); 
		accountDataSource.close();
		
		return totalV;
	}
	
	/**
	 * Bills count only once Paid. Purchases and Purchase Orders count when Paid or Delivered. No
	 * date bound is applied.
	 */
	public static String sqlPurchaseWhereRecord() {
		String sqlWhere = "((ORDER_TYPE_QUALIFIER IN ('Bill' ) AND PROCESSING_STATUS='Paid') OR " + 
				"(ORDER_TYPE_QUALIFIER IN ('Purchase', 'Purchase Order') AND PROCESSING_STATUS IN ('Paid', 'Delivered') ) )";
		return sqlWhere;
	}

	public static String sqlPurchasesDeliveredRecord() {
		String sqlWhere = "( (ORDER_TYPE_QUALIFIER IN ('Purchase', 'Purchase Order') AND PROCESSING_STATUS IN ('Delivered') ) )";
		return sqlWhere;
	}
	
	/**
	 * Unlike sqlSaleWhereRecord, a Paid Invoice or Sale Order that is not Delivered is left out.
	 */
	public static String sqlSaleDeliveredRecord() {
		String sqlWhere = "((ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Credit Memo' ) AND PROCESSING_STATUS='Paid') OR " + 
				"(ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order') AND PROCESSING_STATUS IN ('Delivered') ) )";
		return sqlWhere;
	}

	public static String sqlSalePaidWhereRecord() {
		String sqlWhere = "(ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Credit Memo', 'Invoice', 'Sale Order' ) AND PROCESSING_STATUS='Paid' )";
		return sqlWhere;
	}
	public static String sqlSaleWhereRecord() {
		String sqlWhere = "((ORDER_TYPE_QUALIFIER IN ('Sale Receipt', 'Credit Memo' ) AND PROCESSING_STATUS='Paid') OR " + 
				"(ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Order') AND PROCESSING_STATUS IN ('Paid', 'Delivered') ) )";
		return sqlWhere;
	}
}
