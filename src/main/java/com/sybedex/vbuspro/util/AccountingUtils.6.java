/*
 * Builds accounting reports from stored transactions, orders and accounts: a trial balance of net
 * amounts per account, two journal listings that group each order's transaction lines, and an HTML
 * journal report filled into a template file. Each list method opens its data sources, reads
 * through them, closes them and returns rows as string maps keyed by column name.
 * fillJournalReport calls jornalsListA, turns its rows into table rows, then replaces placeholder
 * words in the template with company settings, the date range and that table. Whenever debits and
 * credits differ, all three list methods append a balancing row named by the field below.
 */
package com.sybedex.vbuspro.util;

import android.content.Context;
import android.util.Log;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupInvoiceCaptions;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.view.AccountNew;
import com.sybedex.vbuspro.view.SaleNew;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;

public class AccountingUtils {
	/**
	 * Account name on every balancing row the list methods add; it is public and not final, so
	 * other code can reassign it and change the label on later reports.
	 */
	public static String OWNERS_DRAWING_MAME = "Owners Drawing";

	/**
	 * Returns one row per account with a nonzero net balance (AMOUNT, NAME, TYPE), plus an
	 * optional balancing row. Both dates bound the DATE column inclusively and are pasted into the
	 * where clause as given.
	 */
	public static ArrayList<HashMap<String, String>> trailBalanceListA(
			Context context, String startDate, String endDate) {
		ArrayList<HashMap<String, String>> out = new ArrayList<HashMap<String, String>>();
		TransactionDataSource datasource = new TransactionDataSource(context);
		datasource.open();

		AccountDataSource datasourceA = new AccountDataSource(context);
		datasourceA.open();

		// Account numbers already seen. The running total resets only when an unseen number
		// arrives, so each account's transactions must come consecutively for the totals to stay
		// separate; the list is requested with ACCOUNT_NUMBER as its second argument.
		Vector<String> accounts = new Vector<String>();

		HashMap<String, String> entry1 = null;
		String where = "DATE" + ">='" + startDate
				+ "' AND " + "DATE" + "<='" + endDate
				+ "'";
		ArrayList<HashMap<String, String>> transactionList = datasource
				.getRecordList(where, "ACCOUNT_NUMBER");
		String accountNu = "";
		// Running net of the current account, signed relative to oldType, the type of that
		// account's first transaction.
		double amount = 0;
		double balanceChange = 0;
		String oldAccountName = "";
		String accountName = "";
		String oldType = "";
		String type = "";
		// Column totals are kept as money strings through NumberUtils.addMoney and only parsed
		// back to doubles when they differ.
		String totalDebitS = "0.00";
		String totalCreditS = "0.00";
		String amountS = "0.00";
		double totalDebitD = 0.00;
		double totalCreditD = 0.00;

		for (int i = 0; i < transactionList.size(); i++) {
			entry1 = transactionList.get(i);
			accountNu = entry1.get("ACCOUNT_NUMBER");
			// Rows without an account number, or whose account is not found, are skipped and add
			// nothing to any total.
			if (accountNu == null || accountNu.length() == 0) {
				continue;
			}
			Account account = datasourceA.getAccountByNumber(accountNu);
			if (account == null) {
				continue;
			}
			accountName = account.getName();
			balanceChange = NumberUtils.stringToMoney(entry1
					.get("AMOUNT"));
			type = entry1.get("TYPE");
			if (!vectorContains(accounts, accountNu)) {
				// A new account starts: emit the balance of the previous one
				if (i != 0) {
					// A negative net means the opposite side outweighed the first one: Debit 100
					// then Credit 30 and Credit 90 gives 100 - 30 - 90 = -20, emitted as 20.00
					// Credit.
					if (amount < 0) {
						amount = amount * (-1);
						oldType = invertTransactionType(oldType);

					}
					// Accounts whose net is exactly zero get no row and no share of the totals.
					if (amount > 0.00) {
						amountS = NumberUtils.showMoney(amount);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("AMOUNT", amountS);
						map.put("NAME", oldAccountName);
						map.put("TYPE", oldType);
						out.add(map);
						if (oldType.equalsIgnoreCase("Debit")) {
							totalDebitS = NumberUtils.addMoney(totalDebitS,
									amountS);
						} else if (oldType
								.equalsIgnoreCase("Credit")) {
							totalCreditS = NumberUtils.addMoney(totalCreditS,
									amountS);
						}
					}
				}

				accounts.add(accountNu);
				oldAccountName = accountName;
				oldType = type;
				// The new account's first transaction fixes its reference type and starting
				// amount.
				amount = balanceChange;
			} else {
				// Same type as the account's first transaction adds, the other type subtracts.
				if (type.equals(oldType)) {
					amount = amount + balanceChange;
				} else {
					amount = amount - balanceChange;
				}
			}
		}

		// Emit the balance of the last account
		if (!accounts.isEmpty()) {
			accountName = oldAccountName;
			type = oldType;
			HashMap<String, String> map = new HashMap<String, String>();
			if (amount < 0) {
				amount = amount * (-1);
				type = invertTransactionType(type);
			}
			if (amount > 0.00) {

				amountS = NumberUtils.showMoney(amount);
				map.put("AMOUNT", amountS);
				map.put("NAME", accountName);
				map.put("TYPE", type);
				out.add(map);

				if (type.equalsIgnoreCase("Debit")) {
					totalDebitS = NumberUtils.addMoney(totalDebitS, amountS);
				} else if (type
						.equalsIgnoreCase("Credit")) {
					totalCreditS = NumberUtils.addMoney(totalCreditS,
							amountS);
				}
			}
		}

		// Balance the totals with an owners drawing entry
		if (!totalDebitS.equals(totalCreditS)) {
			totalDebitD = NumberUtils.stringToMoney(totalDebitS);
			totalCreditD = NumberUtils.stringToMoney(totalCreditS);
			if (totalDebitD > totalCreditD) {
				amountS = NumberUtils.showMoney(totalDebitD - totalCreditD);
				type = "Credit";
				totalCreditS = NumberUtils.addMoney(totalCreditS, amountS);
			} else if (totalDebitD < totalCreditD) {
				amountS = NumberUtils.showMoney(totalCreditD - totalDebitD);
				type = "Debit";
				totalDebitS = NumberUtils.addMoney(totalDebitS, amountS);
			}

			accountName = OWNERS_DRAWING_MAME;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("AMOUNT", amountS);
			map.put("NAME", accountName);
			map.put("TYPE", type);
			out.add(map);

		}

		datasource.close();
		datasourceA.close();
		return out;
	}

	/**
	 * Delegates to Utils.vectorContains.
	 */
	public static boolean vectorContains(Vector<String> vector, String string) {
		return Utils.vectorContains(vector, string);
	}

	/**
	 * For each order in the date range that has transactions, emits a header row, a
	 * description/customer row, one row per transaction, an optional balancing row and an
	 * all-empty separator row. Every row carries the same eight keys, empty where unused.
	 */
	public static ArrayList<HashMap<String, String>> jornalsList(
			Context context, String startDate, String endDate) {
		ArrayList<HashMap<String, String>> out = new ArrayList<HashMap<String, String>>();
		TransactionDataSource datasource = new TransactionDataSource(context);
		datasource.open();

		OrderDataSource datasourceO = new OrderDataSource(context);
		datasourceO.open();

		AccountDataSource datasourceA = new AccountDataSource(context);
		datasourceA.open();

		ArrayList<HashMap<String, String>> orderList = datasourceO
				.getRecordList(startDate, endDate);
		datasource.getRecordList(startDate, endDate);

		for (HashMap<String, String> entry : orderList) {
			HashMap<String, String> map = new HashMap<String, String>();

			String orderId = entry.get("ORDER_NUMBER");
			String orderType = entry.get("ORDER_TYPE_QUALIFIER");
			String orderId0 = orderId;
			// Order numbers longer than 7 characters lose the characters at indexes 3 and 4 for
			// display: "ABCDEFGH" becomes "ABC" + "FGH" = "ABCFGH". The transactions are still
			// looked up with the full number kept in orderId0.
			if (orderId != null && orderId.length() > 7) {
				String orderIdA = orderId.substring(0, 3);
				String orderIdB = orderId.substring(5, orderId.length());
				orderId = orderIdA + orderIdB;
			}
			ArrayList<HashMap<String, String>> transactionList = datasource
					.getRecordList(startDate, endDate, orderId0);
			// Orders without transactions in the range produce no rows at all.
			if(transactionList.size() == 0) {
				continue;
			}
			map.put("ORDER_NUMBER", orderId);
			map.put("AMOUNT", "");
			map.put("ACCOUNT_NUMBER", "");
			map.put("TYPE", "");
			map.put("ORDER_TYPE_QUALIFIER", orderType);
			map.put("ORDER_DATE", entry.get("ORDER_DATE"));
			map.put("DESCRIPTION", "");
			map.put("CUSTOMER", "");
			out.add(map);

			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("ORDER_NUMBER", "");
			map1.put("AMOUNT", "");
			map1.put("ACCOUNT_NUMBER", "");
			map1.put("TYPE", "");
			map1.put("ORDER_TYPE_QUALIFIER", "");
			map1.put("ORDER_DATE", "");
			map1.put("DESCRIPTION", entry.get("DESCRIPTION"));
			map1.put("CUSTOMER", entry.get("CUSTOMER"));
			out.add(map1);

			double creditD = 0;
			double debitD = 0;
			for (HashMap<String, String> entry1 : transactionList) {
				HashMap<String, String> map2 = new HashMap<String, String>();
				String accountNumber = entry1.get("ACCOUNT_NUMBER").trim();
				Account account = datasourceA.getAccountByNumber(accountNumber);
				// Transactions whose account is missing or unnamed are skipped and left out of
				// creditD and debitD, so the balancing row reflects only the lines shown.
				if(account == null || account.getName() == null) {
					continue;
				}
				String accountName = account.getName();
				// Account names are cut to 17 characters for the ACCOUNT_NUMBER column.
				if (accountName.length() > 17) {
					accountName = accountName.substring(0, 17);
				}
				String type = entry1.get("TYPE");
				// Amounts are taken as absolute values; the side comes only from TYPE, and a TYPE
				// other than Credit or Debit is listed but counted on neither side.
				double amount = Math.abs(NumberUtils.stringToMoney(entry1
						.get("AMOUNT")));

				if (type.equalsIgnoreCase("Credit")) {
					creditD = creditD + amount;
				} else if (type.equalsIgnoreCase("Debit")) {
					debitD = debitD + amount;
				}

				map2.put("ORDER_NUMBER", "");
				map2.put("AMOUNT", NumberUtils.showMoney(amount));
				map2.put("ACCOUNT_NUMBER", accountName);
				map2.put("TYPE", type);
				map2.put("ORDER_TYPE_QUALIFIER", "");
				map2.put("ORDER_DATE", "");
				map2.put("DESCRIPTION", "");
				map2.put("CUSTOMER", "");

				out.add(map2);
			}
			// The balancing row goes on the smaller side: credits 120 and debits 100 give a Debit
			// row of 20.00.
			if (Math.abs(creditD - debitD) > 0.00) {
				double amount = Math.abs(creditD - debitD);
				String type;
				if (creditD > debitD) {
					type = "Debit";
				} else {
					type = "Credit";
				}
				String accountName = OWNERS_DRAWING_MAME;
				if (amount > 0.001) {
					HashMap<String, String> map2 = new HashMap<String, String>();
					map2.put("ORDER_NUMBER", "");
					map2.put("AMOUNT", NumberUtils.showMoney(amount));
					map2.put("ACCOUNT_NUMBER", accountName);
					map2.put("TYPE", type);
					map2.put("ORDER_TYPE_QUALIFIER", "");
					map2.put("ORDER_DATE", "");
					map2.put("DESCRIPTION", "");
					map2.put("CUSTOMER", "");

					out.add(map2);
				}
			}
			HashMap<String, String> map2 = new HashMap<String, String>();
			map2.put("ORDER_NUMBER", "");
			map2.put("AMOUNT", "");
			map2.put("ACCOUNT_NUMBER", "");
			map2.put("TYPE", "");
			map2.put("ORDER_TYPE_QUALIFIER", "");
			map2.put("ORDER_DATE", "");
			map2.put("DESCRIPTION", "");
			map2.put("CUSTOMER", "");

			out.add(map2);

		}

		datasource.close();
		datasourceO.close();
		datasourceA.close();
		return out;
	}

	/**
	 * Same per-order layout as jornalsList, but the header row holds the description and customer
	 * itself, order numbers are shown unshortened, and account names are cut to 18 characters.
	 */
	public static ArrayList<HashMap<String, String>> jornalsListA(
			Context context, String startDate, String endDate) {
		ArrayList<HashMap<String, String>> out = new ArrayList<HashMap<String, String>>();
		TransactionDataSource datasource = new TransactionDataSource(context);
		datasource.open();

		OrderDataSource datasourceO = new OrderDataSource(context);
		datasourceO.open();

		AccountDataSource datasourceA = new AccountDataSource(context);
		datasourceA.open();
		ArrayList<HashMap<String, String>> transactionList;
		ArrayList<HashMap<String, String>> orderList = datasourceO
				.getRecordList(startDate, endDate);
		for (HashMap<String, String> entry : orderList) {

			HashMap<String, String> map = new HashMap<String, String>();
			String orderId = entry.get("ORDER_NUMBER");
			String orderId0 = orderId;
			String orderType = entry.get("ORDER_TYPE_QUALIFIER");
			transactionList = datasource.getRecordList(startDate, endDate,
					orderId0);
			if(transactionList.size() == 0) {
				continue;
			}

			map.put("ORDER_NUMBER", orderId);
			map.put("AMOUNT", "");
			map.put("ACCOUNT_NUMBER", "");
			map.put("TYPE", "");
			map.put("ORDER_TYPE_QUALIFIER", orderType);
			map.put("ORDER_DATE", entry.get("ORDER_DATE"));
			map.put("DESCRIPTION", entry.get("DESCRIPTION"));

			map.put("CUSTOMER", entry.get("CUSTOMER"));
			out.add(map);
			datasource.getRecordList();
			double creditD = 0;
			double debitD = 0;

			for (HashMap<String, String> entry1 : transactionList) {

				HashMap<String, String> map1 = new HashMap<String, String>();
				String accountNumber = entry1
						.get("ACCOUNT_NUMBER").trim();
				Account account = datasourceA.getAccountByNumber(accountNumber);
				if(account == null || account.getName() == null) {
					continue;
				}

				String accountName = account.getName();
				if (accountName.length() > 18) {
					accountName = accountName.substring(0, 18);
				}
				String type = entry1.get("TYPE");
				double amount = Math.abs(NumberUtils.stringToMoney(entry1
						.get("AMOUNT")));
				if (type.equalsIgnoreCase("Credit")) {
					creditD = creditD + amount;
				} else if (type.equalsIgnoreCase("Debit")) {
					debitD = debitD + amount;
				}
				map1.put("ORDER_NUMBER", "");
				map1.put("AMOUNT", NumberUtils.showMoney(amount));
				map1.put("ACCOUNT_NUMBER", accountName);
				map1.put("TYPE", type);
				map1.put("ORDER_TYPE_QUALIFIER", "");
				map1.put("ORDER_DATE", "");
				map1.put("DESCRIPTION", "");
				map1.put("CUSTOMER", "");
				out.add(map1);

			}
			// Differences of 0.005 or less add no balancing row, so leftovers from double addition
			// below that size are ignored.
			if (Math.abs(creditD - debitD) > 0.005) {
				double amount = Math.abs(creditD - debitD);
				// The Credit default applies only when neither comparison below holds; past the
				// threshold one of them always does.
				String type = "Credit";
				if (creditD > debitD) {
					type = "Debit";
				} else if (creditD < debitD) {
					type = "Credit";
				}
				String accountName = OWNERS_DRAWING_MAME;
				HashMap<String, String> map1 = new HashMap<String, String>();
				map1.put("ORDER_NUMBER", "");
				map1.put("AMOUNT", NumberUtils.showMoney(amount));
				map1.put("ACCOUNT_NUMBER", accountName);
				map1.put("TYPE", type);
				map1.put("ORDER_TYPE_QUALIFIER", "");
				map1.put("ORDER_DATE", "");
				map1.put("DESCRIPTION", "");
				map1.put("CUSTOMER", "");
				out.add(map1);
			}
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("ORDER_NUMBER", "");
			map1.put("AMOUNT", "");
			map1.put("ACCOUNT_NUMBER", "");
			map1.put("TYPE", "");
			map1.put("ORDER_TYPE_QUALIFIER", "");
			map1.put("ORDER_DATE", "");
			map1.put("DESCRIPTION", "");
			map1.put("CUSTOMER", "");
			out.add(map1);

		}

		datasource.close();
		datasourceO.close();
		datasourceA.close();
		return out;
	}

	/**
	 * Returns the template text with placeholders filled, or an empty string when reportFile is
	 * null, missing or not a plain file. Dates are formatted with Utils.simpleDateFormat for the
	 * queries and as dd/MM/yyyy for display.
	 */
	public static String fillJournalReport(Context context, File reportFile,
			Date start, Date end) {
		SimpleDateFormat df = Utils.simpleDateFormat;

		String startDate = df.format(start);
		String endDate = df.format(end);
		// With no journal rows this non-breaking space stands in for the table, so LINE_TMPL is
		// still replaced by something visible.
		String journalsS = "&nbsp;";
		ArrayList<HashMap<String, String>> journals = AccountingUtils
				.jornalsListA(context, startDate, endDate);
		AccountDataSource datasourceAC = new AccountDataSource(context);
		datasourceAC.open();
		if (journals.size() > 0) {

			journalsS = "";
			journalsS = journalsS
					+ "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";

			for (HashMap<String, String> entry : journals) {
				String orderId = entry.get("ORDER_NUMBER");
				String amount = entry.get("AMOUNT");
				String orderIdS = "";
				String accountNumber = entry.get("ACCOUNT_NUMBER");
				String type = entry.get("TYPE");
				String orderType = entry.get("ORDER_TYPE_QUALIFIER");
				String date = entry.get("ORDER_DATE");
				String customer = entry.get("CUSTOMER");
				String description = entry.get("DESCRIPTION");
				// Stored codes are turned into display text before the empty checks, so a code
				// that decodes to an empty string also becomes a blank cell.
				orderType = SaleNew.decodeOrderType(orderType);
				type = AccountNew.decodeTransactionType(type);
				if (orderId != null && orderId.length() > 0) {
					orderIdS = orderId;
				} else {
					// Empty cells get "&nbsp;" so the HTML table keeps their height and layout.
					orderId = "&nbsp;";
					orderIdS = orderId;
				}
				if (accountNumber == null || accountNumber.length() == 0) {
					accountNumber = "&nbsp;";
				}
				if (type == null || type.length() == 0) {
					type = "&nbsp;";
				}
				if (orderType == null || orderType.length() == 0) {
					orderType = "&nbsp;";
				}
				if (customer == null || customer.length() == 0) {
					customer = "&nbsp;";
				}
				if (description == null || description.length() == 0) {
					description = "&nbsp;";
				}

				// Order header rows carry a date, transaction rows an amount
				if (date != null && date.length() > 0) {

					if (amount.length() == 0) {
					}
					journalsS = journalsS
							+ "<TR><TD align=\"left\"    height=\"20\">"
							+ "<B>" + orderType + "</B>"
							+ "</TD><TD align=\"right\"  height=\"20\">" + "<B>"
							+ date + "</B>" + "</TD><TD align=\"right\"  height=\"20\">"
							+ "<B>" + customer + "</B>"
							+ "</TD><TD align=\"right\"  height=\"20\">"
							+ description
							+ "</TD></TR>\n";
				} else if (amount.length() > 0) {
					if (date.length() == 0) {
					}
					// For transaction rows orderIdS is always the non-breaking space, since
					// jornalsListA puts an ORDER_NUMBER only on header rows.
					journalsS = journalsS
							+ "<TR><TD align=\"left\"  height=\"20\">" + "<B>"
							+ orderIdS + "</B>"
							+ "</TD>"
							+ "<TD align=\"left\"  height=\"20\">"
							+ accountNumber
							+ "</TD><TD align=\"right\"  height=\"20\">"
							+ amount
							+ "</TD><TD align=\"right\"  height=\"20\">" + type
							+ "</TD></TR>\n";
				}
			}
			journalsS = journalsS + "</TABLE>\n";
			journalsS = journalsS + "<HR></HR>";
			journalsS = journalsS + "<BR></BR><BR></BR>";
		}
		String inS = "";
		String titleSC = context.getResources().getString(R.string.journals_e);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		if (reportFile != null && reportFile.exists() && reportFile.isFile()) {

			try {
				FileInputStream is = new FileInputStream(reportFile);
				Utils.CopyStream(is, os);
				// The template bytes are decoded with the platform default charset.
				inS = new String(os.toByteArray());

				// These wrapper swaps must run before the placeholder words are replaced, since
				// they match on the literal words COMPANY_NAME and DOCUMENT_TYPE.
				if (SetupInvoiceCaptions.isOrientalLanguage(context)) {
					inS = inS.replaceAll(
							"<div class=\"large\">" + "COMPANY_NAME"
									+ "</div>", "<B>" + "COMPANY_NAME"
									+ "</B>");
					inS = inS.replaceAll("<div class=\"large1\">"
							+ "DOCUMENT_TYPE" + "</div>", "<B>"
									+ "DOCUMENT_TYPE" + "</B>");
				}
				CompanySettings companySettings = CompanySettings
						.getInstance(context);
				// Each replaceAll treats its first argument as a regular expression and scans the
				// output of the previous one, so a company value containing a later placeholder
				// word would itself be replaced.
				inS = inS.replaceAll("COMPANY_NAME",
						companySettings.getCmpName());
				inS = inS.replaceAll("ACN", companySettings.getCmpId());
				inS = inS.replaceAll("COMPANY_ABN",
						companySettings.getCmpIdSecond());
				String phone = companySettings.getCmpPhone();
				// The labels are added only to nonempty values, so an empty phone, fax or email
				// leaves no stray caption.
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
				SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyy");
				String startDateS = df1.format(start);
				String endtDateS = df1.format(end);
				inS = inS.replaceAll("DATE_V", startDateS + " - " + endtDateS);
				inS = inS.replaceAll("DOCUMENT_TYPE", titleSC);
				// quoteReplacement makes any $ or backslash in the generated table literal text
				// instead of a group reference.
				inS = inS.replaceAll("LINE_TMPL", Matcher.quoteReplacement(journalsS));
				// LINE_SUMMARY is removed because the journal report has no summary block.
				inS = inS.replaceAll("LINE_SUMMARY", "");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SEND", "FILL REPORT "
						+ SystemUtils.exceptionMessage(e));
			}
		}
		return inS;
	}
}
