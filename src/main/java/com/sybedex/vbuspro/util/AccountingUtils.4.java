/*
 * Builds HTML report pages by turning rows of data into an HTML table and substituting that table,
 * the company details and today's date into placeholder tokens of an HTML template file read from
 * disk. Each method takes the same path: get the rows (passed in, or read through a data source
 * that is opened, queried and closed), build the table string, read the template into a string,
 * fill the header placeholders, then DATE_V, LINE_TMPL and LINE_SUMMARY. The header placeholders
 * are filled either by SystemUtils.fillReportHeader or inline from CompanySettings. A missing
 * template yields an empty string, and an exception part-way leaves the partly filled template as
 * the result.
 */
package com.sybedex.vbuspro.util;

import android.content.Context;
import android.util.Log;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupInvoiceCaptions;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.TheDataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class AccountingUtils {

	/**
	 * Renders a list report from rows already in memory: attrs gives the map keys to show and
	 * their column order, while caps, if not null, gives the header texts. sumIndex selects the
	 * column whose values are added up; a negative value matches no column, so nothing is summed.
	 */
	public static String fillListReport(Context context, File reportFile,
			String caption, Vector<String> attrs, Vector<String> caps,
			ArrayList<HashMap<String, String>> data, int sumIndex) {
		// The table is built by string concatenation, so each row appended copies the whole string
		// so far.
		String assetsS = "<B></B>";

		assetsS += "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
		assetsS += "<TR>";

		if (caps == null) {
			// Without explicit captions the first data row supplies them
			HashMap<String, String> entry = data.get(0);
			// This branch reads data.get(0), so when caps is null the list must hold at least one
			// row.
			for (int i = 0; i < attrs.size(); i++) {
				String name = entry.get(attrs.elementAt(i));

				if (name == null) {
					name = "";
				}
				// Header texts drop underscores, while cells below turn them into spaces:
				// "ITEM_NAME" becomes "ITEMNAME" as a header but "ITEM NAME" as a cell.
				name = name.replaceAll("_", "");
				assetsS += "<TH align=left  bgcolor=\"#CCCCCC\"  height=20 >"
						+ name + "</TH>";
			}
		} else {
			for (int i = 0; i < caps.size(); i++) {
				String name = caps.elementAt(i);

				name = name.replaceAll("_", "");
				assetsS += "<TH align=left  bgcolor=\"#CCCCCC\"  height=20 >"
						+ name + "</TH>";
			}
		}
		assetsS += "</TR>\n";

		if (data.size() > 0) {
			String total = "0.00";

			// Rows start at index 1 because row 0 holds the captions when caps is null; with
			// explicit captions row 0 is likewise not printed. With three rows, indexes 1 and 2
			// become table rows.
			for (int i = 1; i < data.size(); i++) {
				HashMap<String, String> entry = data.get(i);

				assetsS += "<TR>";

				for (int k = 0; k < attrs.size(); k++) {
					String name = entry.get(attrs.elementAt(k));
					// The raw value, which may be null, goes to NumberUtils.addMoney before it is
					// blanked for display.
					if (k == sumIndex) {
						total = NumberUtils.addMoney(total, name);
					}
					if (name == null) {
						name = "";
					}
					name = name.replaceAll("_", " ");
					assetsS += "<TD align=left  bgcolor=#FFFFFF  height=20  >"
							+ name + "</TD>";
				}
				assetsS += "</TR>\n";
			}

			assetsS += "</TABLE>\n";
			assetsS += "<HR />";
			total = NumberUtils.showMoneyA(total);
			assetsS += "&nbsp;&nbsp;&nbsp; ";

			assetsS += "<BR></BR><BR></BR>";
		}

		String inS = "";
		CompanySettings settings = CompanySettings.getInstance(context);

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		// The template is read only if the path names an existing regular file; otherwise inS
		// stays "" and that is returned.
		if (reportFile != null && reportFile.exists() && reportFile.isFile()) {
			try {
				FileInputStream is = new FileInputStream(reportFile);
				Utils.CopyStream(is, os);
				// The bytes are decoded with the platform default charset.
				inS = new String(os.toByteArray());

			CompanySettings companySettings = CompanySettings.getInstance(context);
			// The shared helper fills the company header placeholders and the caption, in place of
			// the inline replacements used by the account, stock and contact reports.
			inS = SystemUtils.fillReportHeader(context, inS,caption);

		
			    // The fixed pattern gives a fallback date; the inner try keeps it if formatting
			    // with the company's own pattern throws.
			    String dateFormat0 = "dd MMM yyyy";
			    String dateFormat = settings.getDataFormat();
			    SimpleDateFormat df = new SimpleDateFormat(dateFormat);
			    SimpleDateFormat df0 = new SimpleDateFormat(dateFormat0);			
				String orderDateS = df0.format(new Date());
				try {
					orderDateS = df.format(new Date());
				} catch (Exception e) {
				}
				// replaceAll treats "DATE_V" as a regular expression, but it holds no special
				// characters, so it matches literally.
				inS = inS.replaceAll("DATE_V", orderDateS);
				// replace inserts the generated rows as literal text, so a "$" or "\" in them is
				// kept as written.
				inS = inS.replace("LINE_TMPL", assetsS);
				// List reports clear LINE_SUMMARY entirely, whereas the stock and contact reports
				// put a non-breaking space there.
				inS = inS.replaceAll("LINE_SUMMARY", "");
			} catch (Exception e) {
				Log.e("SEND", "FILL REPORT " + SystemUtils.exceptionMessage(e));
			}

		}

		return inS;
	}

	/**
	 * Variant that runs sql through TheDataSource to get the rows, using attrs both as the keys to
	 * read and as the header texts.
	 */
	public static String fillListReport(Context context, File reportFile,
			String caption, Vector<String> attrs, String sql, int sumIndex) {
		// The data source is opened, queried and closed before any HTML is built, so the
		// connection is not held during file reading.
		TheDataSource datasource = new TheDataSource(context);
		datasource.open();
		ArrayList<HashMap<String, String>> data = datasource.getTheData(sql,
				attrs);
		datasource.close();
		String assetsS = "<B></B>";

		assetsS += "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
		assetsS += "<TR>";

		// Headers show the attribute names unchanged, without the underscore handling of the other
		// overload.
		for (int i = 0; i < attrs.size(); i++) {
			assetsS += "<TH align=left  bgcolor=\"#CCCCCC\"  height=20 >"
					+ attrs.elementAt(i) + "</TH>";
		}
		assetsS += "</TR>\n";

		if (data.size() > 0) {
			String total = "0.00";

			// As in the other overload, index 0 of the query result is skipped and rows start from
			// index 1.
			for (int i = 1; i < data.size(); i++) {
				HashMap<String, String> entry = data.get(i);

				assetsS += "<TR>";

				for (int k = 0; k < attrs.size(); k++) {
					String name = entry.get(attrs.elementAt(k));
					if (k == sumIndex) {
						total = NumberUtils.addMoney(total, name);
					}
					assetsS += "<TD align=left  bgcolor=#FFFFFF  height=20  >"
							+ name + "</TD>";
				}
				assetsS += "</TR>\n";
			}

			assetsS += "</TABLE>\n";
			assetsS += "<HR />";
			total = NumberUtils.showMoneyA(total);
			assetsS += "&nbsp;&nbsp;&nbsp; ";

			assetsS += "<BR></BR><BR></BR>";
		}

		String inS = "";

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		if (reportFile != null && reportFile.exists() && reportFile.isFile()) {
			try {
				FileInputStream is = new FileInputStream(reportFile);
				Utils.CopyStream(is, os);
				inS = new String(os.toByteArray());

				CompanySettings companySettings = CompanySettings
						.getInstance(context);
				inS = SystemUtils.fillReportHeader(context, inS,caption);

				String dateFormat0 = "dd MMM yyyy";
			    String dateFormat = companySettings.getDataFormat();
			    SimpleDateFormat df = new SimpleDateFormat(dateFormat);
			    SimpleDateFormat df0 = new SimpleDateFormat(dateFormat0);			
				String orderDateS = df0.format(new Date());
				try {
					orderDateS = df.format(new Date());
				} catch (Exception e) {
				}
				// Substitution order matches the other overload: date, then the generated table,
				// then the summary token.
				inS = inS.replaceAll("DATE_V", orderDateS);
				inS = inS.replace("LINE_TMPL", assetsS);
				inS = inS.replaceAll("LINE_SUMMARY", "");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SEND", "FILL REPORT " + SystemUtils.exceptionMessage(e));
			}

		}

		return inS;
	}

	/**
	 * Chart-of-accounts report: one row per account with its name and formatted balance, titled
	 * with the localized caption plus the accounting currency.
	 */
	public static String fillAccountListReport(Context context, File reportFile) {
		// adjustEquity runs before the account records are read, so the balances listed come after
		// that step.
		adjustEquity(context);
		AccountDataSource datasource = new AccountDataSource(context);
		datasource.open();
		String assetsS = "&nbsp;";

		ArrayList<HashMap<String, String>> assets = datasource
				.getRecordList("", "NAME");
		datasource.close();
		// With no accounts, assetsS keeps "&nbsp;" so LINE_TMPL is still replaced by a visible
		// space.
		if (assets.size() > 0) {
			String total = "0.00";
			assetsS = "";
			assetsS += "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";

			for (HashMap<String, String> entry : assets) {
				String name = entry.get("NAME");
				String balance = entry.get("BALANCE");
				total = NumberUtils.addMoney(total, balance);
				// The running total uses the raw balance string; only the displayed copy is
				// formatted with showMoneyA.
				balance = NumberUtils.showMoneyA(balance);
				assetsS += "<TR><TD align=left  bgcolor=#FFFFFF  height=20  width='10%'>"
						+ name
						+ "</TD><TD align=right  height=20  width='30%'>"
						+ balance + "</TD></TR>\n";
			}

			assetsS += "</TABLE>\n";
			assetsS += "<HR />";
			total = NumberUtils.showMoneyA(total);
			assetsS += "&nbsp;&nbsp;&nbsp; ";

			assetsS += "<BR></BR><BR></BR>";
		}

		String inS = "";

		String titleSC = context.getResources().getString(
				R.string.report_chart_account);

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		if (reportFile != null && reportFile.exists() && reportFile.isFile()) {
			try {
				FileInputStream is = new FileInputStream(reportFile);
				Utils.CopyStream(is, os);
				inS = new String(os.toByteArray());
				// The styled divs around COMPANY_NAME and DOCUMENT_TYPE are swapped for bold tags,
				// and this must come before those tokens are substituted, since the patterns match
				// the placeholder text itself.
				if (SetupInvoiceCaptions.isOrientalLanguage(context)) {
					inS = inS
							.replaceAll(
									"<div class=\"large\">COMPANY_NAME</div>",
									"<B>COMPANY_NAME</B>");
					inS = inS
							.replaceAll(
									"<div class=\"large1\">DOCUMENT_TYPE</div>",
									"<B>DOCUMENT_TYPE</B>");
				}
				CompanySettings companySettings = CompanySettings
						.getInstance(context);
				// Each company field is substituted inline here rather than through
				// SystemUtils.fillReportHeader.
				inS = inS.replaceAll("COMPANY_NAME",
						companySettings.getCmpName());
				inS = inS.replaceAll("ACN", companySettings.getCmpId());
				inS = inS.replaceAll("COMPANY_ABN",
						companySettings.getCmpIdSecond());
				// A non-empty phone gets a label, so "12345" becomes "Phone: 12345"; an empty
				// string stays empty, which erases the token with no label. Fax and email follow
				// the same rule.
				String cmpPhone = companySettings.getCmpPhone();
				if (cmpPhone != null && cmpPhone.length() > 0) {
					cmpPhone = "Phone: " + cmpPhone;
				}
				inS = inS.replaceAll("PHONE", cmpPhone);

				String cmpFax = companySettings.getCmpFax();
				if (cmpFax != null && cmpFax.length() > 0) {
					cmpFax = "Fax: " + cmpFax;
				}
				inS = inS.replaceAll("FAX", cmpFax);

				String cmpEmail = companySettings.getCmpEmail();
				if (cmpEmail != null && cmpEmail.length() > 0) {
					cmpEmail = "Email: " + cmpEmail;
				}
				inS = inS.replaceAll("EMAIL", cmpEmail);

				inS = inS.replaceAll("ADDRESS", companySettings.getCmpAddress());

			    String dateFormat0 = "dd MMM yyyy";
			    String dateFormat = companySettings.getDataFormat();
			    SimpleDateFormat df = new SimpleDateFormat(dateFormat);
			    SimpleDateFormat df0 = new SimpleDateFormat(dateFormat0);			
				String orderDateS = df0.format(new Date());
				try {
					orderDateS = df.format(new Date());
				} catch (Exception e) {
				}
				
				inS = inS.replaceAll("DATE_V", orderDateS);

				// When a currency is set, the title gains it in brackets, so a title T with
				// currency "USD" becomes "T (USD)"; this must happen before DOCUMENT_TYPE is
				// replaced.
				String currency = companySettings.getAccountingCurrency();
				if (currency != null && currency.length() > 0) {
					titleSC += " (" + currency + ")";
				}

				inS = inS.replaceAll("DOCUMENT_TYPE", titleSC);
				// replace, unlike replaceAll, inserts the table text literally.
				inS = inS.replace("LINE_TMPL", assetsS);
				inS = inS.replaceAll("LINE_SUMMARY", "");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SEND", "FILL REPORT " + SystemUtils.exceptionMessage(e));

			}

		}

		return inS;
	}

	/**
	 * Inventory report: runs sql through StockDataSource and lists each product's name,
	 * description and formatted price under localized column headers.
	 */
	public static String fillStockReport(Context context, File reportFile,
			String sql) {
		StockDataSource datasource = new StockDataSource(context);
		datasource.open();
		// When the query returns no rows, "&nbsp;" still gives LINE_TMPL a visible space to be
		// replaced with.
		String assetsS = "&nbsp;";
		ArrayList<HashMap<String, String>> assets = datasource
				.getRecordList(sql);
		datasource.close();

		// Header captions are read from resources, so the column titles follow the device
		// language.
		String NAME = context.getResources().getString(R.string.stock_name);
		String DESCRIPTION = context.getResources().getString(
				R.string.stock_description);
		String PRICE = context.getResources().getString(R.string.sales_price);

		// Column widths 40%, 40% and 20% add up to the full table width.
		if (assets.size() > 0) {
			String total = "0.00";
			assetsS = "";
			assetsS += "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			assetsS += "<TR><TH align=left  bgcolor=\"#CCCCCC\"  height=20  width='40%'>"
					+ NAME
					+ "</TH><TH align=left  bgcolor=\"#CCCCCC\"  height=20  width='40%'>"
					+ DESCRIPTION
					+ "</TH><TH align=right  bgcolor=\"#CCCCCC\" height=20  width='20%'>"
					+ PRICE + "</TH></TR>\n";

			for (HashMap<String, String> entry : assets) {
				// Each row from the query needs the keys PRODUCT_NAME, PRICE and
				// PRODUCT_DESCRIPTION for its three cells.
				String name = entry.get("PRODUCT_NAME");
				String balance = entry.get("PRICE");
				String description = entry.get("PRODUCT_DESCRIPTION");

				total = NumberUtils.addMoney(total, balance);
				balance = NumberUtils.showMoneyA(balance);
				assetsS += "<TR><TD align=left    height=20  width='40%'>"
						+ name
						+ "</TD><TD align=left  height=20  width='40%'>"
						+ description
						+ "</TD><TD align=right  height=20  width='20%'>"
						+ balance + "</TD></TR>\n";
			}

			assetsS += "</TABLE>\n";
			assetsS += "<HR />";

			assetsS += "<BR></BR><BR></BR>";
		}

		String inS = "";

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		if (reportFile != null && reportFile.exists() && reportFile.isFile()) {
			try {
				// The title is looked up inside the try, so a resource failure is logged like any
				// other fill error.
				String INVENTORY_LIST = context.getResources().getString(
						R.string.report_captions_inventory_list);

				FileInputStream is = new FileInputStream(reportFile);
				Utils.CopyStream(is, os);
				inS = new String(os.toByteArray());

			CompanySettings companySettings = CompanySettings
						.getInstance(context);
				inS = inS.replaceAll("COMPANY_NAME",
						companySettings.getCmpName());
				inS = inS.replaceAll("ACN", companySettings.getCmpId());
				inS = inS.replaceAll("COMPANY_ABN",
						companySettings.getCmpIdSecond());
				String cmpPhone = companySettings.getCmpPhone();
				if (cmpPhone != null && cmpPhone.length() > 0) {
					cmpPhone = "Phone: " + cmpPhone;
				}
				// The same label rule as the account report: empty contact fields erase their
				// token without a prefix.
				inS = inS.replaceAll("PHONE", cmpPhone);

				String cmpFax = companySettings.getCmpFax();
				if (cmpFax != null && cmpFax.length() > 0) {
					cmpFax = "Fax: " + cmpFax;
				}
				inS = inS.replaceAll("FAX", cmpFax);

				String cmpEmail = companySettings.getCmpEmail();
				if (cmpEmail != null && cmpEmail.length() > 0) {
					cmpEmail = "Email: " + cmpEmail;
				}
				inS = inS.replaceAll("EMAIL", cmpEmail);

				inS = inS.replaceAll("ADDRESS", companySettings.getCmpAddress());

			    String dateFormat0 = "dd MMM yyyy";
			    String dateFormat = companySettings.getDataFormat();
			    SimpleDateFormat df = new SimpleDateFormat(dateFormat);
			    SimpleDateFormat df0 = new SimpleDateFormat(dateFormat0);			
				String orderDateS = df0.format(new Date());
				try {
					orderDateS = df.format(new Date());
				} catch (Exception e) {
				}
				inS = inS.replaceAll("DATE_V", orderDateS);
				inS = inS.replaceAll("DOCUMENT_TYPE", INVENTORY_LIST);
				inS = inS.replace("LINE_TMPL", assetsS);
				// LINE_SUMMARY gets a non-breaking space here rather than being cleared.
				inS = inS.replaceAll("LINE_SUMMARY", "&nbsp;");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SEND", "FILL REPORT " + SystemUtils.exceptionMessage(e));

			}

		}

		datasource.close();

		return inS;
	}

	/**
	 * Contact report: runs sql through ContactDataSource and lists each contact's name, phone,
	 * mobile and email in four columns.
	 */
	public static String fillContactReport(Context context, File reportFile,
			String sql) {
		ContactDataSource datasource = new ContactDataSource(context);
		datasource.open();
		// When the query returns no rows, "&nbsp;" stands in for the table so LINE_TMPL is still
		// replaced.
		String assetsS = "&nbsp;";
		ArrayList<HashMap<String, String>> assets = datasource
				.getRecordList(sql);
		datasource.close();

		// The four localized captions head the columns; their widths of 40%, 20%, 20% and 20% add
		// up to 100%.
		String NAME = context.getResources().getString(
				R.string.report_captions_name);
		String PHONE = context.getResources().getString(
				R.string.report_captions_phone);
		String MOBILE = context.getResources().getString(
				R.string.report_captions_mobile);
		String EMAIL = context.getResources().getString(
				R.string.report_captions_email);

		// Unlike the stock report, no total is kept here, because contacts carry no amounts.
		if (assets.size() > 0) {
			assetsS = "";
			assetsS += "<TABLE cellpadding=\"5\" cellspacing=\"5\" width=\"100%\">\n";
			assetsS += "<TR><TH align=left  bgcolor=\"#CCCCCC\"  height=20  width='40%'>"
					+ NAME
					+ "</TH><TH align=left  bgcolor=\"#CCCCCC\"  height=20  width='20%'>"
					+ PHONE
					+ "</TH><TH align=left  bgcolor=\"#CCCCCC\"  height=20  width='20%'>"
					+ MOBILE
					+ "</TH><TH align=right  bgcolor=\"#CCCCCC\" height=20  width='20%'>"
					+ EMAIL + "</TH></TR>\n";

			// Each row needs the keys NAME, PHONE, MOBILE and EMAIL; mobile and email are
			// right-aligned.
			for (HashMap<String, String> entry : assets) {
				String name = entry.get("NAME");
				String phone = entry.get("PHONE");
				String mobile = entry.get("MOBILE");
				String email = entry.get("EMAIL");

				assetsS += "<TR><TD align=left    height=20  width='40%'>"
						+ name
						+ "</TD><TD align=left  height=20  width='20%'>"
						+ phone
						+ "</TD><TD align=right  height=20  width='20%'>"
						+ mobile
						+ "</TD><TD align=right  height=20  width='20%'>"
						+ email + "</TD></TR>\n";
			}

			assetsS += "</TABLE>\n";
			assetsS += "<HR />";

			assetsS += "<BR></BR><BR></BR>";
		}

		String inS = "";

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		if (reportFile != null && reportFile.exists() && reportFile.isFile()) {
			try {
				String CONTACT_LIST = context.getResources().getString(
						R.string.report_captions_contact_list);

				FileInputStream is = new FileInputStream(reportFile);
				Utils.CopyStream(is, os);
				inS = new String(os.toByteArray());

			CompanySettings companySettings = CompanySettings
						.getInstance(context);
				inS = inS.replaceAll("COMPANY_NAME",
						companySettings.getCmpName());
				// The company identifier fills ACN and the second identifier fills COMPANY_ABN.
				inS = inS.replaceAll("ACN", companySettings.getCmpId());
				inS = inS.replaceAll("COMPANY_ABN",
						companySettings.getCmpIdSecond());
				String cmpPhone = companySettings.getCmpPhone();
				if (cmpPhone != null && cmpPhone.length() > 0) {
					cmpPhone = "Phone: " + cmpPhone;
				}
				inS = inS.replaceAll("PHONE", cmpPhone);

				String cmpFax = companySettings.getCmpFax();
				if (cmpFax != null && cmpFax.length() > 0) {
					cmpFax = "Fax: " + cmpFax;
				}
				inS = inS.replaceAll("FAX", cmpFax);

				String cmpEmail = companySettings.getCmpEmail();
				if (cmpEmail != null && cmpEmail.length() > 0) {
					cmpEmail = "Email: " + cmpEmail;
				}
				inS = inS.replaceAll("EMAIL", cmpEmail);

				inS = inS.replaceAll("ADDRESS", companySettings.getCmpAddress());

			    String dateFormat0 = "dd MMM yyyy";
			    String dateFormat = companySettings.getDataFormat();
			    SimpleDateFormat df = new SimpleDateFormat(dateFormat);
			    SimpleDateFormat df0 = new SimpleDateFormat(dateFormat0);			
				String orderDateS = df0.format(new Date());
				try {
					orderDateS = df.format(new Date());
				} catch (Exception e) {
				}
				inS = inS.replaceAll("DATE_V", orderDateS);
				inS = inS.replaceAll("DOCUMENT_TYPE", CONTACT_LIST);
				inS = inS.replace("LINE_TMPL", assetsS);
				// A non-breaking space fills LINE_SUMMARY, as in the stock report.
				inS = inS.replaceAll("LINE_SUMMARY", "&nbsp;");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SEND", "FILL REPORT " + SystemUtils.exceptionMessage(e));

			}

		}

		datasource.close();

		return inS;
	}


}
