package com.sybedex.vbuspro.util.accounting;

import android.content.Context;
import android.util.Log;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupInvoiceCaptions;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.PaymentDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.TheDataSource;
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
import java.util.Vector;

// Report-filling methods (customer statement, list and account reports, stock report)
// that build HTML from templates.
public class AccountingUtils {

	/**
	 * Returns null when customerName is null or empty. Returns "" when f1 is not an existing file.
	 * Otherwise it returns the template with the statement table filled in.
	 */
	public static String fillCustomerStatementReport(Context context, File f1,
			String customerName, Date d, Date fromDateR) {

		if (customerName == null || customerName.length() == 0) {

			return null;
		}

		// A null d means now. It becomes the lower date bound of the query.
		Date d1 = d;

		if (d1 == null) {
			d1 = new Date();
		}
		// A null fromDateR means now. It becomes the upper date bound, so with both null only
		// orders dated exactly now in sdf1's text form are listed.
		Date fromDate = fromDateR;

		if (fromDate == null) {
			fromDate = new Date();
		}
		String customerAddress = " ";
		if (customerName != null && customerName.length() > 0) {

			ContactDataSource theContactDS = new ContactDataSource(context);
			theContactDS.open();
			Contact contact = theContactDS.getContactByNmae(customerName);
			if (contact != null) {
				customerAddress = contact.getAddress1() + " "
						+ contact.getAddress2();
			}

			theContactDS.close();
		}

		String htmlPage = "";

		OrderDataSource orderDs = new OrderDataSource(context);

		OrderDataSource theOrderDataSource = orderDs;
		theOrderDataSource.open();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		Date today = new Date();

		// sdf1 formats the query bounds and parses PAYMENT_DUE_DATE. Its output must match the
		// text stored in ORDER_DATE and PAYMENT_DUE_DATE for the comparisons to hold.
		SimpleDateFormat sdf1 = Utils.simpleDateFormat;
		// sdf3 is used only for the date range shown on the page, never for the query.
		SimpleDateFormat sdf3 = new SimpleDateFormat("dd/MM/yyyy");

		String todayS = sdf1.format(d1);
		String fromDateS = sdf1.format(fromDate);

		String todayDs = sdf3.format(d1);
		String formDateDs = sdf3.format(fromDate);

		// Orders still 'In Progress' never appear on a statement, whatever their type.
		String typeQualifierClause = "ORDER_TYPE_QUALIFIER IN ('Invoice', 'Sale Receipt', 'Sale Order') AND PROCESSING_STATUS<>'In Progress' ";

		// Single quotes are doubled to keep the name inside the SQL literal. For example, A'B
		// becomes A''B.
		String criteria = typeQualifierClause + " AND CUSTOMER='"
				+ customerName.replace("'", "''") + "'";

		// the first date is the lower bound, the second one the upper bound
		criteria = criteria + " AND ORDER_DATE<='" + fromDateS
				+ "' AND ORDER_DATE>='" + todayS + "'";

		String sql = "SELECT * FROM orders WHERE " + criteria;

		ArrayList<HashMap<String, String>> statementRecords = orderDs
				.getRecordListSQLRaw(sql, true);

		theOrderDataSource.close();

		String htmlColumnCat1 = "";
		htmlColumnCat1 = htmlColumnCat1
				+ "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";

		String captionDate = context.getResources().getString(
				R.string.report_captions_date);
		String captionDescription = context.getResources().getString(
				R.string.report_captions_description);
		String captionAmount = context.getResources().getString(
				R.string.report_captions_amount);
		String captionPaid = context.getResources().getString(
				R.string.report_captions_paid);
		String captionDue = context.getResources().getString(
				R.string.report_captions_due);

		String headert1 = "<TR><TH align=left  bgcolor=\"#CCCCCC\"  height=20  width='20%'>"
				+ captionDate
				+ "</TH>"
				+ "<TH align=left  bgcolor=\"#CCCCCC\"  height=20  width='40%'>"
				+ captionDescription
				+ "</TH>"
				+ "<TH align=right  bgcolor=\"#CCCCCC\" height=20  width='20%'>"
				+ captionAmount
				+ "</TH>"
				+ "<TH align=right  bgcolor=\"#CCCCCC\" height=20  width='10%'>"
				+ captionPaid
				+ "</TH>"
				+ "<TH align=right  bgcolor=\"#CCCCCC\" height=20  width='10%'>"
				+ captionDue + "</TH>" + "</TR>\n";
		htmlColumnCat1 = htmlColumnCat1 + headert1;

		String totalBalanceS = "0.0";

		if (statementRecords.size() > 0) {
			for (HashMap<String, String> theOrder : statementRecords) {
				String headerDate = (String) theOrder.get("ORDER_DATE");
				String dueDate = (String) theOrder.get("PAYMENT_DUE_DATE");
				String headerType = (String) theOrder.get("ORDER_TYPE_QUALIFIER");
				String headerNumber = (String) theOrder.get("ORDER_NUMBER");
				String description = headerType + " #" + headerNumber + "<br />"
						+ captionDue + ": " + dueDate;
				String headerAmount = (String) theOrder.get("TOTAL_PRICE");
				String headerOPaid = "";

				// The due column starts out as the full price for orders whose status is 'Paid',
				// and empty for any other status.
				String status = theOrder.get("PROCESSING_STATUS");
				if (status.equalsIgnoreCase("Paid")) {
					headerOPaid = theOrder.get("TOTAL_PRICE");
				}

				String headerPaid = "";
				boolean overdue = false;

				try {

					// Only 'Delivered' orders whose due date is before now count as overdue. A
					// null or unparseable due date throws into the empty catch, so that row stays
					// not overdue.
					if (sdf1.parse(dueDate).before(today)
							&& status.equalsIgnoreCase("Delivered")) {

						PaymentDataSource pds = new PaymentDataSource(context);
						pds.open();

						double totalAdvance = pds.getOrderPayment(headerNumber);

						pds.close();

						// Payments below 0.01 count as none. For example, price 100.00 with 40.00
						// paid shows 40.00 paid and 60.00 due. With 0.00 paid it shows nothing
						// paid and 100.00 due.
						if (totalAdvance >= 0.01) {
							headerPaid = NumberUtils.showMoney(totalAdvance);
							headerOPaid = NumberUtils.subtractMoney(
									headerAmount, headerPaid);
						} else {
							headerOPaid = headerAmount;
							headerPaid = "";
						}
						overdue = true;
					}

				} catch (Exception e) {

				}

				// Only overdue rows add to the balance, so the final figure is the sum of overdue
				// amounts still owed.
				if (overdue) {
					try {
						totalBalanceS = NumberUtils.addMoney(totalBalanceS,
								headerOPaid);

					} catch (Exception e) {

					}
				} else {
					// not overdue: the paid amount goes to the paid column, nothing is due
					headerPaid = headerOPaid;
					headerOPaid = "";
				}

				String headerCOL = "<TR><TD align=left    height=20  width='20%'>"
						+ headerDate
						+ "</TD>"
						+ "<TD align=left  height=20  width='40%'>"
						+ description
						+ "</TD>"
						+ "<TD align=right  height=20  width='20%'>"
						+ headerAmount
						+ "</TD>"
						+ "<TD align=right  height=20  width='10%'>"
						+ headerPaid
						+ "</TD>"
						+ "<TD align=right  height=20  width='10%'>"
						+ headerOPaid + "</TD>" + "</TR>\n";

				htmlColumnCat1 = htmlColumnCat1 + headerCOL;

			}

		}

		htmlColumnCat1 = htmlColumnCat1 + "</TABLE>\n";
		htmlColumnCat1 = htmlColumnCat1 + "<HR />";
		htmlColumnCat1 = htmlColumnCat1 + "<BR></BR><BR></BR>";

		// The footer shows the lower bound first, then the upper bound, then the due total.
		String totalS = todayDs + " - " + formDateDs;

		totalS = totalS + "<BR />" + captionDue + " " + totalBalanceS;

		CompanySettings theCS = CompanySettings.getInstance(context);

		String documentType = context.getResources().getString(
				R.string.customer_statement);

		if (f1 != null && f1.exists() && f1.isFile()) {
			try {

				Utils.copyStream(new FileInputStream(f1), baos);

				htmlPage = new String(baos.toByteArray());

				// Company data goes in before the statement-specific placeholders. This way the
				// template placeholders it leaves are filled by the replacements below.
				htmlPage = insertCompnyData(context, htmlPage, false);

				htmlPage = htmlPage.replaceAll("DOCUMENT_TYPE", documentType);

				htmlPage = htmlPage.replaceAll("COLUMN_CUSTOMER_CAPTION",
						theCS.getIssuedToInv());

				htmlPage = htmlPage
						.replaceAll("COLUMN_CUSTOMER_NAME", customerName);

				htmlPage = htmlPage.replaceAll("COLUMN_CUSTOMER_ADDR",
						customerAddress);

				htmlPage = htmlPage.replaceAll("DATE_V", totalS);

				htmlPage = htmlPage.replaceAll("LINE_TMPL", htmlColumnCat1);

				htmlPage = htmlPage.replaceAll("LINE_SUMMARY", "&nbsp;");

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
			}

		}
		theOrderDataSource.close();

		return htmlPage;
	}

	/**
	 * sumColumn is an index into columns. Any value outside 0..columns.size()-1 means no column is
	 * summed.
	 */
	public static String fillListReport(Context context, File f1,
			String reportName, Vector<String> columns,
			Vector<String> columnsDisplayName,
			ArrayList<HashMap<String, String>> theData, int sumColumn) {

		String htmlPage = "";

		String htmlColumnCat1 = "<B>" + "</B>";

		htmlColumnCat1 = htmlColumnCat1
				+ "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";

		String headert1 = "<TR>";

		// Without display names, captions are read from row 0 of theData, and underscores are
		// removed from them. Here theData must hold at least one row.
		if (columnsDisplayName == null) {

			// the first data row holds the column captions
			HashMap<String, String> headerMap = theData.get(0);
			for (int i = 0; i < columns.size(); i++) {
				String column = columns.elementAt(i);
				String headerColumn = (String) headerMap.get(column);
				if (headerColumn == null) {
					headerColumn = "";
				}
				headerColumn = headerColumn.replaceAll("_", "");
				headert1 = headert1
						+ "<TH align=left  bgcolor=\"#CCCCCC\"  height=20 >"
						+ headerColumn + "</TH>";
			}

		} else {
			for (int i = 0; i < columnsDisplayName.size(); i++) {

				String headerColumn = columnsDisplayName.elementAt(i);
				headerColumn = headerColumn.replaceAll("_", "");
				headert1 = headert1
						+ "<TH align=left  bgcolor=\"#CCCCCC\"  height=20 >"
						+ headerColumn + "</TH>";
			}
		}

		headert1 = headert1 + "</TR>\n";

		htmlColumnCat1 = htmlColumnCat1 + headert1;

		if (theData != null && theData.size() > 0) {

			String totalBalanceS = "0.00";

			// Body rows start at index 1, so row 0 is never printed as data, even when display
			// names are passed in.
			for (int i = 1; i < theData.size(); i++) {
				HashMap<String, String> headerMap = theData.get(i);

				String headerCOL = "<TR>";

				for (int j = 0; j < columns.size(); j++) {
					String column = columns.elementAt(j);
					String headerColumn = (String) headerMap.get(column);

					if (j == sumColumn) {
						String totalOrderS = headerColumn;
						totalBalanceS = NumberUtils.addMoney(totalBalanceS,
								totalOrderS);
					}
					String cellColor = "#FFFFFF";

					if (headerColumn == null) {
						headerColumn = "";
					}

					// In body cells underscores become spaces, while in captions they are removed.
					// For example, a header TOTAL_PRICE shows as TOTALPRICE and a cell value A_B
					// shows as A B.
					headerColumn = headerColumn.replaceAll("_", " ");

					headerCOL = headerCOL + "<TD align=left "
							+ " bgcolor=" + cellColor
							+ "  height=20  >" + headerColumn + "</TD>";

				}

				headerCOL = headerCOL + "</TR>\n";

				htmlColumnCat1 = htmlColumnCat1 + headerCOL;

			}

			htmlColumnCat1 = htmlColumnCat1 + "</TABLE>\n";
			htmlColumnCat1 = htmlColumnCat1 + "<HR />";

			NumberUtils.showMoneyA(totalBalanceS);
			htmlColumnCat1 = htmlColumnCat1 + "&nbsp;&nbsp;&nbsp; ";

			htmlColumnCat1 = htmlColumnCat1 + "<BR></BR><BR></BR>";
		}

		CompanySettings theCS = CompanySettings.getInstance(context);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (f1 != null && f1.exists() && f1.isFile()) {
			try {

				Utils.copyStream(new FileInputStream(f1), baos);
				htmlPage = new String(baos.toByteArray());
				CompanySettings.getInstance(context);

				htmlPage = SystemUtils.fillReportHeader(context, htmlPage,reportName);

				String dateFormat = theCS.getDataFormat();

				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

				String defaultD = "dd MMM yyyy";
				SimpleDateFormat sdf2 = new SimpleDateFormat(defaultD);

				// The "dd MMM yyyy" text stays only if formatting with the company pattern throws.
				String newsd = sdf2.format(new Date());
				try {
					newsd = sdf.format(new Date());
				} catch (Exception eee) {
				}

				htmlPage = htmlPage.replaceAll("DATE_V", newsd + "");

				htmlPage = htmlPage.replaceAll("LINE_TMPL", htmlColumnCat1);

				htmlPage = htmlPage.replaceAll("LINE_SUMMARY", "");

			} catch (Exception e) {

				Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
			}

		}

		return htmlPage;
	}

	/**
	 * Headers here are the raw column names. Data is read from historyTable through TheDataSource,
	 * and the first returned row is skipped like in the other variant.
	 */
	public static String fillListReport(Context context, File f1,
			String reportName, Vector<String> columns, String historyTable,
			int sumColumn) {

		String htmlPage = "";

		TheDataSource historyDs = new TheDataSource(context);

		historyDs.open();

		ArrayList<HashMap<String, String>> theData = historyDs.getTheData(
				historyTable, columns);

		historyDs.close();

		String htmlColumnCat1 = "<B>" + "</B>";

		htmlColumnCat1 = htmlColumnCat1
				+ "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";

		String headert1 = "<TR>";

		for (int i = 0; i < columns.size(); i++) {
			String column = columns.elementAt(i);

			String headerColumn = column;
			headert1 = headert1
					+ "<TH align=left  bgcolor=\"#CCCCCC\"  height=20 >"
					+ headerColumn + "</TH>";
		}

		headert1 = headert1 + "</TR>\n";

		htmlColumnCat1 = htmlColumnCat1 + headert1;

		if (theData.size() > 0) {

			String totalBalanceS = "0.00";

			for (int i = 1; i < theData.size(); i++) {
				HashMap<String, String> headerMap = theData.get(i);

				String headerCOL = "<TR>";

				for (int j = 0; j < columns.size(); j++) {
					String column = columns.elementAt(j);
					String headerColumn = (String) headerMap.get(column);

					if (j == sumColumn) {
						String totalOrderS = headerColumn;
						totalBalanceS = NumberUtils.addMoney(totalBalanceS,
								totalOrderS);
					}
					String cellColor = "#FFFFFF";

					headerCOL = headerCOL + "<TD align=left "
							+ " bgcolor=" + cellColor
							+ "  height=20  >" + headerColumn + "</TD>";

				}

				headerCOL = headerCOL + "</TR>\n";

				htmlColumnCat1 = htmlColumnCat1 + headerCOL;

			}

			htmlColumnCat1 = htmlColumnCat1 + "</TABLE>\n";
			htmlColumnCat1 = htmlColumnCat1 + "<HR />";

			NumberUtils.showMoneyA(totalBalanceS);
			htmlColumnCat1 = htmlColumnCat1 + "&nbsp;&nbsp;&nbsp; ";

			htmlColumnCat1 = htmlColumnCat1 + "<BR></BR><BR></BR>";
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (f1 != null && f1.exists() && f1.isFile()) {
			try {

				Utils.copyStream(new FileInputStream(f1), baos);
				htmlPage = new String(baos.toByteArray());
				CompanySettings theCS = CompanySettings.getInstance(context);
				htmlPage = SystemUtils.fillReportHeader(context, htmlPage,reportName );

				String dateFormat = theCS.getDataFormat();

				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

				String defaultD = "dd MMM yyyy";
				SimpleDateFormat sdf2 = new SimpleDateFormat(defaultD);

				String newsd = sdf2.format(new Date());
				try {
					newsd = sdf.format(new Date());
				} catch (Exception eee) {
				}

				htmlPage = htmlPage.replaceAll("DATE_V", newsd + "");

				htmlPage = htmlPage.replaceAll("LINE_TMPL", htmlColumnCat1);

				htmlPage = htmlPage.replaceAll("LINE_SUMMARY", "");

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
			}

		}

		return htmlPage;
	}

	/**
	 * adjustEquity runs before the account list is read, so the balances listed include whatever
	 * it changes.
	 */
	public static String fillAccountListReport(Context context, File f1) {

		adjustEquity(context);

		AccountDataSource accountDS = new AccountDataSource(context);

		accountDS.open();

		String htmlPage = "";

		// Accounts are listed ordered by NAME, with no filter.
		ArrayList<HashMap<String, String>> accountList = accountDS
				.getRecordList("", "NAME");

		accountDS.close();

		String htmlColumnCat1 = "";

		// With no accounts, a non-breaking space replaces the table so LINE_TMPL still has
		// content.
		if (accountList.size() > 0) {

			htmlColumnCat1 = htmlColumnCat1
					+ "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";

			String totalBalance = "0.00";
			for (HashMap<String, String> record : accountList) {
				String accountName = record.get("NAME");
				String accountBalance = record.get("BALANCE");

				totalBalance = NumberUtils.addMoney(totalBalance,
						accountBalance);

				String bodyCOL = "<TR>";

				String cellColor = "#FFFFFF";

				bodyCOL = bodyCOL + "<TD align=left "
						+ " bgcolor=" + cellColor
						+ "  height=20  width='10%'>" + accountName + "</TD>";

				bodyCOL = bodyCOL
						+ "<TD align=right "
						+ " height=20  width='30%'>"
						+ NumberUtils.showMoneyA(accountBalance) + "</TD>";

				bodyCOL = bodyCOL + "</TR>\n";

				htmlColumnCat1 = htmlColumnCat1 + bodyCOL;
			}

			htmlColumnCat1 = htmlColumnCat1 + "</TABLE>\n";
			htmlColumnCat1 = htmlColumnCat1 + "<HR />";

			NumberUtils.showMoneyA(totalBalance);
			htmlColumnCat1 = htmlColumnCat1 + "&nbsp;&nbsp;&nbsp; ";

			htmlColumnCat1 = htmlColumnCat1 + "<BR></BR><BR></BR>";

		} else {
			htmlColumnCat1 = "&nbsp;";
		}

		String documentType = context.getResources().getString(
				R.string.report_chart_account);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (f1 != null && f1.exists() && f1.isFile()) {
			try {

				Utils.copyStream(new FileInputStream(f1), baos);
				htmlPage = new String(baos.toByteArray());

				// These swaps must run before COMPANY_NAME and DOCUMENT_TYPE are replaced, because
				// they match the placeholder text inside the div.
				if (SetupInvoiceCaptions.isOrientalLanguage(context)) {
					htmlPage = htmlPage.replaceAll(
							"<div class=\"large\">COMPANY_NAME</div>",
							"<B>COMPANY_NAME</B>");
					htmlPage = htmlPage.replaceAll(
							"<div class=\"large1\">DOCUMENT_TYPE</div>",
							"<B>DOCUMENT_TYPE</B>");
				}

				CompanySettings theCS = CompanySettings.getInstance(context);

				htmlPage = htmlPage.replaceAll("COMPANY_NAME",
						theCS.getCmpName());
				htmlPage = htmlPage.replaceAll("ACN", theCS.getCmpId());
				htmlPage = htmlPage.replaceAll("COMPANY_ABN",
						theCS.getCmpIdSecond());
				// The Phone/Fax/Email label is prefixed only to a non-empty value. An empty value
				// leaves the placeholder blank instead of showing a bare label.
				String phoneS = theCS.getCmpPhone();
				if (phoneS == null || phoneS.length() == 0) {
				} else {
					phoneS = "Phone: " + phoneS;
				}
				htmlPage = htmlPage.replaceAll("PHONE", phoneS);

				String faxS = theCS.getCmpFax();
				if (faxS == null || faxS.length() == 0) {
				} else {
					faxS = "Fax: " + faxS;
				}
				htmlPage = htmlPage.replaceAll("FAX", faxS);

				String emailS = theCS.getCmpEmail();
				if (emailS == null || emailS.length() == 0) {
				} else {
					emailS = "Email: " + emailS;
				}
				htmlPage = htmlPage.replaceAll("EMAIL", emailS);

				htmlPage = htmlPage.replaceAll("ADDRESS",
						theCS.getCmpAddress());

				String dateFormat = theCS.getDataFormat();

				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

				String defaultD = "dd MMM yyyy";
				SimpleDateFormat sdf2 = new SimpleDateFormat(defaultD);

				String newsd = sdf2.format(new Date());
				try {
					newsd = sdf.format(new Date());
				} catch (Exception eee) {
				}

				htmlPage = htmlPage.replaceAll("DATE_V", newsd + "");

				String currency = theCS.getAccountingCurrency();
				String headerDocumentType = "";
				// A set accounting currency is appended to the heading, as in "Chart of Accounts
				// (EUR)"; otherwise the heading is just the document type.
				if (currency != null && currency.length() > 0) {
					headerDocumentType = documentType + " (" + currency + ")";
				} else {
					headerDocumentType = documentType;

				}

				htmlPage = htmlPage.replaceAll("DOCUMENT_TYPE",
						headerDocumentType);

				htmlPage = htmlPage.replaceAll("LINE_TMPL", htmlColumnCat1);

				htmlPage = htmlPage.replaceAll("LINE_SUMMARY", "");

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
			}

		}

		return htmlPage;
	}

	/**
	 * criteria is passed unchanged to StockDataSource.getRecordList to select the stock rows.
	 * Returns "" when theDevelopersFile is not an existing file.
	 */
	public static String fillStockReport(Context context, File theDevelopersFile,
			String criteria) {

		StockDataSource stockDS = new StockDataSource(context);

		StockDataSource theStockDataSource = stockDS;
		theStockDataSource.open();

		ArrayList<HashMap<String, String>> stockRecords = theStockDataSource
				.getRecordList(criteria);

		theStockDataSource.close();

		String medium_a = context.getResources().getString(R.string.stock_name);
		String medium_b = context.getResources().getString(
				R.string.stock_description);
		String medium_c = context.getResources()
				.getString(R.string.sales_price);

		String htmlPage = "";

		String htmlColumnCat1 = "";
		if (stockRecords.size() > 0) {

			htmlColumnCat1 = htmlColumnCat1
					+ "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";

			String headert1 = "<TR>" + "<TH align=left  bgcolor=\"#CCCCCC\" "
					+ " height=20  width='40%'>" + medium_a
					+ "</TH>"
					+ "<TH align=left  bgcolor=\"#CCCCCC\" "
					+ " height=20  width='40%'>" + medium_b
					+ "</TH>"
					+ "<TH align=right  bgcolor=\"#CCCCCC\" "
					+ "height=20  width='20%'>" + medium_c + "</TH>"

					+ "</TR>\n";
			htmlColumnCat1 = htmlColumnCat1 + headert1;

			String totalOrderS = "0.00";
			for (HashMap<String, String> record : stockRecords) {
				String name = record.get("PRODUCT_NAME");
				String price = record.get("PRICE");
				String description = record.get("PRODUCT_DESCRIPTION");

				// Name and description go through processTextToHtml before insertion, unlike the
				// cells of the other reports.
				String htmlA = SystemUtils.processTextToHtml(name);
				String htmlB = SystemUtils.processTextToHtml(description);

				totalOrderS = NumberUtils.addMoney(totalOrderS, price);

				String bodyCOL = "<TR>";
				bodyCOL = bodyCOL + "<TD align=left " + 
						"   height=20  width='40%'>" + htmlA + "</TD>";
				bodyCOL = bodyCOL + "<TD align=left "
						+ " height=20  width='40%'>" + htmlB + "</TD>";
				// The price cell shows the value formatted by showMoneyA, while the running total
				// is built from the raw PRICE strings.
				bodyCOL = bodyCOL + "<TD align=right "
						+ " height=20  width='20%'>"
						+ NumberUtils.showMoneyA(price) + "</TD>";
				bodyCOL = bodyCOL + "</TR>\n";

				htmlColumnCat1 = htmlColumnCat1 + bodyCOL;
			}

			htmlColumnCat1 = htmlColumnCat1 + "</TABLE>\n";
			htmlColumnCat1 = htmlColumnCat1 + "<HR />";

			htmlColumnCat1 = htmlColumnCat1 + "<BR></BR><BR></BR>";
		} else {
			htmlColumnCat1 = "&nbsp;";
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (theDevelopersFile != null && theDevelopersFile.exists()
				&& theDevelopersFile.isFile()) {
			try {

				String StatementDocumentType = context.getResources()
						.getString(R.string.report_captions_inventory_list);
				Utils.copyStream(new FileInputStream(theDevelopersFile), baos);
				htmlPage = new String(baos.toByteArray());

				CompanySettings theCS = CompanySettings.getInstance(context);
				htmlPage = htmlPage.replaceAll("COMPANY_NAME",
						theCS.getCmpName());
				htmlPage = htmlPage.replaceAll("ACN", theCS.getCmpId());
				htmlPage = htmlPage.replaceAll("COMPANY_ABN",
						theCS.getCmpIdSecond());
				String phoneS = theCS.getCmpPhone();
				if (phoneS == null || phoneS.length() == 0) {
				} else {
					phoneS = "Phone: " + phoneS;
				}
				htmlPage = htmlPage.replaceAll("PHONE", phoneS);

				String faxS = theCS.getCmpFax();
				if (faxS == null || faxS.length() == 0) {
				} else {
					faxS = "Fax: " + faxS;
				}
				htmlPage = htmlPage.replaceAll("FAX", faxS);

				String emailS = theCS.getCmpEmail();
				if (emailS == null || emailS.length() == 0) {
				} else {
					emailS = "Email: " + emailS;
				}
				htmlPage = htmlPage.replaceAll("EMAIL", emailS);

				htmlPage = htmlPage.replaceAll("ADDRESS",
						theCS.getCmpAddress());

				String dateFormat = theCS.getDataFormat();

				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

				String defaultD = "dd MMM yyyy";
				SimpleDateFormat sdf2 = new SimpleDateFormat(defaultD);

				String newsd = sdf2.format(new Date());
				try {
					newsd = sdf.format(new Date());
				} catch (Exception eee) {
				}

				htmlPage = htmlPage.replaceAll("DATE_V", newsd + "");

				htmlPage = htmlPage.replaceAll("DOCUMENT_TYPE",
						StatementDocumentType);

				htmlPage = htmlPage.replaceAll("LINE_TMPL", htmlColumnCat1);

				htmlPage = htmlPage.replaceAll("LINE_SUMMARY", "&nbsp;");

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SEND", "FILL REPORT " + SystemUtils.dumpException(e));
			}

		}
		theStockDataSource.close();

		return htmlPage;
	}

};
