/*
 * Turns orders into printable invoice documents and, separately, moves discount journals between
 * ledger accounts. The reportPressed overloads pick an HTML template from the invoice setup, the
 * license and the language, and build an output file name from the order. They then pass the
 * compiled template file to fillReport, which reads it and substitutes company settings, customer
 * addresses, totals, signature and memo, calling fillOrderLines for the line table. The result
 * goes to ProcessReport for a PDF or, under limited functionality, to an HTML preview. The column
 * captions built in fillReport decide which cells fillOrderLinesR fills, so both must use the same
 * CompanySettings caption texts. recalculateJournalsWithDiscount reassigns journals from account
 * 5-1110 to 4-4000 and rebalances the accounts and orders it touches.
 */
package com.sybedex.vbuspro.util.accounting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupInvoiceActivity;
import com.sybedex.vbuspro.SetupInvoiceCaptions;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.signum.SignatureActivity;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.report.ReportUtils;
import com.sybedex.vbuspro.util.text.TextUtils;
import com.sybedex.vbuspro.view.Help;
import com.sybedex.vbuspro.view.sales.SaleNew;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Holds only static methods and keeps no state of its own; every method reads settings through
 * CompanySettings.getInstance for the context it is given.
 */
public class AccountingUtils1 {

	/**
	 * Walks every journal on account 5-1110 and moves it to account 4-4000. When the order also
	 * has a tax journal, it first recomputes that order's price and tax journals. Account balances
	 * change by the difference between old and new amounts. The three data sources are opened here
	 * and closed only after the loop, so an exception inside the loop leaves them open.
	 */
	public static final boolean recalculateJournalsWithDiscount(Context ctx) {
			boolean res = true;
			TransactionDataSource trds = new TransactionDataSource(ctx);
			trds.open();
			AccountDataSource accds = new AccountDataSource(ctx);
			accds.open();
			OrderDataSource orsds = new OrderDataSource(ctx);
			orsds.open();
			
			// Selects the discount journals by account number; each match's ORDER_NUMBER drives
			// one pass of the loop below.
			String criteria = "ACCOUNT_NUMBER" + "=" + "'5-1110'";
			
			ArrayList<HashMap<String, String>> res_array = trds.getRecordList(criteria, null);
			Vector <String> alreadyProcessed = new Vector <String>();
			
			
			// The discount account must exist before any journal is moved to it;
			// Utils.createNewDiscountAccunt is given the current company id when it does not.
			Account exs = accds.getAccountByNumber("4-4000");
			if( exs == null) {
				String cmpId = CompanySettings.getInstance(ctx).getCompanyId();
				Utils.createNewDiscountAccunt(ctx,cmpId);
			}
			
			// The accounts are looked up again on every pass rather than once, so each pass reads
			// the balances written by the previous pass for an earlier order.
			for (HashMap<String, String> al : res_array) {
				Account account = accds.getAccountByNumber("4-1000");
				Account accountTax = accds.getAccountByNumber("2-1110");
				Account oldAccount = accds.getAccountByNumber("5-1110");
				Account newAccount = accds.getAccountByNumber("4-4000");
				Account accountSend = accds.getAccountByNumber("1-1500");

				
				String orderNumber = al.get("ORDER_NUMBER");
				String transactionid = al.get("ID");
				Vector <Transaction> all = trds.getTransactionByOrderNumber(orderNumber);
				
				
				Order od = orsds.getOrderByOrderNumber(orderNumber);
				// The order's tax flag tells reCalculatePriceAndTax whether tax was applied per
				// item.
				boolean isTaxPerItem = od.getTaxApplied().equals("1");
				
				Transaction tranTax = null;
				Transaction trn = null;
				Transaction trn1 = null;
				Transaction trn2 = null;
				
				// Sorts the order's journals by account: 4-1000 sales, 5-1110 discount, 2-1110
				// tax, 1-1500 the other side. If an order has two journals on the same account,
				// the last one seen wins.
				for (Transaction transaction : all) {
					String accid = transaction.getCompanyId();
					String trAccount = transaction.getAccountNumber();
					if(trAccount.equals("4-1000")) {
						trn = transaction;
					} else if(trAccount.equals("5-1110")) {
						trn1 = transaction;
					} else if(trAccount.equals("2-1110")) {
						tranTax = transaction;
					} else if(trAccount.equals("1-1500")) {
						trn2 = transaction;
					}
				}
				// Orders without a sales, a discount and a 1-1500 journal are left untouched; a
				// missing tax journal alone does not skip the order.
				if(trn == null || trn1 == null || trn2 == null ) {
					continue;
				}
				double amntDiscount = NumberUtils.stringToMoney(trn1.getAmount());
				String amntRsv = trn2.getAmount();
				// Only orders with a tax journal have price and tax recomputed from the old sales
				// amount, the old tax amount and the discount; the returned vector holds the new
				// price at index 0 and the new tax at index 1.
				if(tranTax != null) {
					String tax   = trn.getAmount();
					String taxTx = tranTax.getAmount();
					
					double taxD = NumberUtils.stringToMoney(tax);
					double taxTxD = NumberUtils.stringToMoney(taxTx);
					
					Vector <Double> reClaculated = NumberUtils.reCalculatePriceAndTax(taxD, taxTxD, amntDiscount,isTaxPerItem);
					
					Double reClaculatedPrice = reClaculated.get(0);
					Double reClaculatedTax = reClaculated.get(1);
					
					String priceS = NumberUtils.showMoney( reClaculatedPrice.doubleValue());
					String taxTxS = NumberUtils.showMoney( reClaculatedTax.doubleValue());
					
					
					
					trn.setAmount(priceS);
					
					trds.updateRecord(trn);
					double oldBalance = NumberUtils.stringToMoney(account.getBalance());					
					// The balance moves by the change in the journal, not by its full amount:
					// balance 500.00, old sales amount 100.00 and new price 90.00 give 500.00 -
					// 100.00 + 90.00 = 490.00.
					accds.setBalance("4-1000", oldBalance - taxD + reClaculatedPrice);
					
					tranTax.setAmount(taxTxS);
					
					trds.updateRecord(tranTax);
					oldBalance = NumberUtils.stringToMoney(accountTax.getBalance());					
					accds.setBalance("2-1110", oldBalance - taxTxD + reClaculatedTax);
					
					// The order's tax and subtotal take the same formatted strings written to the
					// journals, so the order and its journals stay equal.
					od.setTax(taxTxS);
					od.setSubtotal(priceS);
					
					orsds.updateRecord(od);
					
				}

				// amnt is parsed from the 1-1500 journal but takes no part in the balances set
				// below.
				double amnt = NumberUtils.stringToMoney(amntRsv);
				String balansOld = newAccount.getBalance();
				Log.d("SEND", balansOld);
				double balansNew = NumberUtils.stringToMoney(balansOld);
				// Both balances drop by the discount amount: with a discount journal of 5.00, a
				// 5-1110 balance of 20.00 becomes 15.00 and a 4-4000 balance of 0.00 becomes
				// -5.00.
				double cashBalance =  balansNew  - amntDiscount;
				double cashBalanceOpr =  NumberUtils.stringToMoney(oldAccount.getBalance())  - amntDiscount;
				// Move the discount journal from 5-1110 to the discount account
				trn1.setAccountNumber("4-4000");
				trds.updateRecord(trn1);
				// The journal is saved with its new account before either balance is written, and
				// both balances are set from values read at the start of this pass.
				accds.setBalance("5-1110", cashBalanceOpr);
				Log.d("SEND", "UPDATED BALANCE [" + cashBalance + "]");
				accds.setBalance("4-4000", cashBalance);
			}
			orsds.close();
			accds.close();
			trds.close();
			// Returns true whatever the outcome of the updates; failures surface only as
			// exceptions.
			return res;
		}
	
	/**
	 * Reads the rate from the last space-separated word of the tax type with its percent sign
	 * removed, so "GST 10%" gives 10.0; null, empty, the no-tax marker and a single word all give
	 * 0.0.
	 */
	public static double getTaxRate(String taxType) {
		if(taxType == null || taxType.length() == 0 || taxType.equals(SaleNew.NO_TAX)) {
			return 0.0;
		}
		
		// A tax type without a space has no rate part; "GST" splits into one element and gives
		// 0.0.
		String [] taxArr = taxType.split(" ");
		if(taxArr.length < 2) {
			return 0.0;
		}
		
		String taxRateText = taxArr[taxArr.length -1].replaceAll("%", "");
		
		double taxRate = NumberUtils.doubleValue(taxRateText);
		return taxRate;
	}
	
	/**
	 * Converts the percentage from getTaxRate into a fraction for multiplying amounts; a zero rate
	 * is returned as is.
	 */
	public static double getTaxRatio(String taxType) {
		double rate = getTaxRate(taxType);
		
		if(rate == 0.0) {
			return rate;
		}
		// 10 = 10% => 0.1
		return rate/ 100;	
	}	


	/**
	 * Renders a fixed two-line demo invoice so the chosen template can be previewed without real
	 * data. It returns the template name, whether or not the PDF was produced.
	 */
	public static String createSampleReport(Activity ctx, boolean preview, int v, String texture) {
		Order order = new Order();
		order.setOrderId("ORD-TEST-1");
		order.setOrderType("Invoice");
		order.setTotal("20.00");
		order.setSubtotal("19.09");
		order.setTax("1.82");
		order.setFreight("9.09");
		order.setDiscount("10.0");
		order.setTaxApplied("1");
		order.setTaxType("GST 10%");
		order.setChargesGross("10.00");
		order.setStatus("Delivered");
		order.setCustomer("John Smith");
		order.setOrderDate(new Date());
		CompanySettings compSetting = CompanySettings.getInstance(ctx);
		String inclTxtre = compSetting.getInvInclTexture();
		String textureLoc = compSetting.getInvTextureFile();
		
		// A company texture file replaces the texture passed in, but only when the include-texture
		// setting is "1" and a file path is set.
		String textureFile = texture;
		if(inclTxtre.equals("1") && textureLoc.length() > 0) {
			textureFile = textureLoc;
		}
		
		// Without a company memo the demo shows built-in sample payment text, so the memo area of
		// the template is never empty in the preview.
		String memo = compSetting.getInvoiceMemo();
		if(memo.length() == 0) {
			memo = "Account payable<br/>"
					 + "Bank: Westpack<br/>"
					 + "Account No: 232333 4534 43567";
		}
		order.setMemo(memo);
		OrderLine orl = new OrderLine();
		orl.setName("ANDROID APPICATION");
		orl.setPrice("10.00");
		orl.setQuantity("1");
		
		OrderLine orl1 = new OrderLine();
		orl1.setName("ANDROID APPICATION");
		orl1.setPrice("10.00");
		orl1.setQuantity("1");
		
		Vector <OrderLine> lnes = new  Vector <OrderLine>();
		
		lnes.add(orl);
		lnes.add(orl1);
		
		order.setOrderLines(lnes);
		
		Contact cn = new Contact();
		
		cn.setName("John Smith");
		cn.setAddress1("3 Rodeo Drv, LA, CA 12321 USA ");
		cn.setAddressSecond1("12/123 7th Ave, Manhattan NY, NY 124334 USA");
		String reportName = "orderReportA1";
		
		// Picks the same template as reportPressed does: Arabic or template 1 gives orderReportA1,
		// 2 gives orderReportB, 3 gives orderReportA5 and any other value gives orderReportD.
		if( !SystemUtils.isArabic(ctx) && v != 1){
			if(v == 2) {
				reportName = "orderReportB";
			} else if(v == 3) {
				reportName = "orderReportA5";
			} else {		
				reportName = "orderReportD";
			}
		}	
		
		try {
			String reportFileName = ProcessReport.setReportFileName(reportName);
			// The demo always fills in mode 0, the full price layout, and passes the template
			// number v as the summary type, so v equal to 3 lists tax per tax name.
			String orderPrintable = fillReport(ProcessReport.compile(ctx,reportName), order, cn, 0, v,ctx);
			if(orderPrintable != null) {
				ProcessReport.createPdf(ctx, orderPrintable, reportFileName,textureFile, preview);
			}
		} catch(Exception ex) {
			ViewUtils.sendError(ctx, ex);
		} catch(Error ex) {
			ViewUtils.sendError(ctx, ex);
		}
		
		return reportName;
	}
	
	/**
	 * Non-intent entry point that fills without a known contact, so the customer is looked up by
	 * name. It returns the report file name, or "" when rendering throws.
	 */
	public static String reportPressed(boolean preview, int mode, String orderReportId, Order order, Activity ctx) {
		String reportName = "";
		try {
			reportName = reportPressed(preview, mode,orderReportId,order, null, ctx);
		} catch (java.lang.OutOfMemoryError ex) {
			
			String a = ((Activity)ctx).getResources().getString(R.string.no_memory_text);
			String b = ((Activity)ctx).getResources().getString(R.string.info);
			
			
			// On low memory the user is told and the OK button ends the process through
			// System.exit, since rendering cannot continue.
			new StandardDialogA(ctx, b, a, StandardDialogA.dlgTypeOk) {

				@Override
				protected void clickedOK() {
					System.exit(0);
				}
				
			};			
		} catch(Exception e) {
			
		}
		
		return reportName;
	}
	/**
	 * Intent variant of the wrapper above; it returns the intent passed in, whether or not the PDF
	 * was attached to it.
	 */
	public static Intent reportPressed(Intent intent, int mode, String orderReportId, Order order, Activity ctx) {
		try {
			reportPressed(intent, mode,orderReportId,order, null, ctx);
		} catch (java.lang.OutOfMemoryError ex) {
			
			String a = ((Activity)ctx).getResources().getString(R.string.no_memory_text);
			String b = ((Activity)ctx).getResources().getString(R.string.info);
			
			
			new StandardDialogA(ctx, b, a, StandardDialogA.dlgTypeOk) {

				@Override
				protected void clickedOK() {
					System.exit(0);
				}
				
			};			
		} catch(Exception e) {
			
		}
		
		return intent;
	}	
	
	/**
	 * Runs the main overload with preview off; the intent is handed on to createPdf, and the same
	 * object is returned.
	 */
	public static Intent reportPressed(Intent intent, int mode, String orderReportId, Order order, Contact contact, Context ctx) {
		boolean preview = false;
		reportPressed(preview, intent, mode, orderReportId, order, contact, ctx );
		return intent;
	}	
	
	/**
	 * Runs the main overload with no intent, so the PDF is created with the preview flag instead
	 * of being attached to an intent.
	 */
	public static String reportPressed(boolean preview, int mode, String orderReportId, Order order, Contact contact, Context ctx) {
		return reportPressed(preview, null, mode, orderReportId, order, contact, ctx);
	}
	
	/**
	 * Central report path. It chooses a template, derives the output file name from the order,
	 * fills the template, then either shows an HTML preview in limited mode or creates the PDF. It
	 * returns the file name, or "" when fillReport returns null.
	 */
	public static String reportPressed(boolean preview, Intent intent, int mode, String orderReportId, Order order, Contact contact, Context ctx) {

		CompanySettings compSetting = CompanySettings.getInstance(ctx);
		// SetupInvoiceActivity.getData runs before getTemplate and getTexture0 are read, the same
		// order used in reportPressedAsync.
		SetupInvoiceActivity.getData(ctx);
		int v = SetupInvoiceActivity.getTemplate();
		String taxurl = SetupInvoiceActivity.getTexture0();
		String inclTxtre = compSetting.getInvInclTexture();
		String textureLoc = compSetting.getInvTextureFile();
		
		String textureFile = taxurl;
		if(inclTxtre.equals("1") && textureLoc.length() > 0) {
			textureFile = textureLoc;
		}
		String reportName = "orderReportD";
		
		boolean usefontArabic = SystemUtils.isArabic(ctx);

		// Arabic always uses orderReportA1 whatever template is set; otherwise template 1, 2 and 3
		// map to A1, B and A5, and any other value keeps orderReportD.
		if( usefontArabic  || v == 1 ){
			reportName = "orderReportA1";
		} else if(v == 2) {
			reportName = "orderReportB";
		} else if(v == 3) {
			reportName = "orderReportA5";
		}
		
		if(mode == 11 && reportName.equals("orderReport")) {
			reportName = "orderReportA";
		}
		
		// Limited functionality overrides every earlier choice with orderReportA.
		if(LicenseUtils.isLimitedFunctionalityNotFree(ctx)) {
			reportName = "orderReportA";
		}
			
		String orderType = reportName;

		// The file name base is the report id when given, otherwise the order type, with all
		// spaces removed: "Sale Receipt" becomes "SaleReceipt". Without an order type the template
		// name is used.
		if (order == null || order.getOrderType() == null || order.getOrderType().length() <= 0) {
			orderType = reportName;
		} else {
			if (orderReportId == null) {
				orderType = order.getOrderType();
			} else {
				orderType = orderReportId;
			}
			orderType = orderType.trim().replaceAll(" ", "");
		}
		
		// With document numbering on ("1") and a non-empty order id, the order id replaces the
		// type as the file name base.
		boolean docNuNumbering = compSetting.getDocNumbering().equals("1");
		
		if(docNuNumbering && Utils.isNotEmpyStr(order.getOrderId())) {
			orderType = order.getOrderId();
			
		}
		
		
		// The base is lowercased before ProcessReport builds the file name, so "SaleReceipt" is
		// passed as "salereceipt".
		String reportFileName = ProcessReport.setReportFileName(orderType.toLowerCase());
		// The template number v goes in as the summary type, while mode chooses the column and
		// caption layout inside fillReport.
		String orderPrintable = fillReport(ProcessReport.compile(ctx,reportName), order, contact, mode, v,ctx);
		
		if (orderPrintable != null) {
			
			// In limited mode no PDF is made; the filled HTML is written to preview.html and shown
			// in the Help activity with the limited-features text.
			if(LicenseUtils.isLimitedFunctionalityNotFree(ctx)) {
				// Limited version shows an HTML preview instead of the PDF
				String corregedRevBA = orderPrintable;
				// These regular expressions drop size="2" attributes and switch class large to
				// large2 in the preview copy only; the escaped space must match a literal space.
				corregedRevBA = corregedRevBA.replaceAll("\\ size=\"2\"", " ");
				corregedRevBA = corregedRevBA.replaceAll("\\ class=\"large\"", " class=\"large2\"");
				
				try {
					Utils.pipeStringToFileN("preview.html", corregedRevBA);
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				Intent viewIntent = new Intent(ctx, Help.class);
				viewIntent.putExtra("attribute", "preview.html");
				String aTitle = ctx.getResources().getString(R.string.features);
				String aBody = ctx.getResources().getString(R.string.dialog_limited_func_text_free);
				viewIntent.putExtra("value", "");
				viewIntent.putExtra("value_01", R.layout.help_bt);
				viewIntent.putExtra("value_02", aBody);
				ctx.startActivity(viewIntent);
			} else {
				// With no intent, createPdf uses the preview flag; with an intent, the PDF goes to
				// that intent instead.
				if(intent== null) {
					ProcessReport.createPdf(ctx, orderPrintable, reportFileName,textureFile, preview);	
				} else {
					ProcessReport.createPdf(ctx, orderPrintable, reportFileName,textureFile, intent);
					
				}
			}
		} else {
			// An empty string tells callers that the template could not be filled.
			return "";
		}
		return reportFileName;
	}
	/**
	 * Variant that fills with the given v as the mode, runs the Arabic text processing, and writes
	 * the PDF through createPdfA with a null fourth argument. It returns the file name even when
	 * filling failed.
	 */
	public static String reportPressedAsync(int v, 
			String orderReportId, Order order, Contact contact, Context ctx) {
		
		CompanySettings compSetting = CompanySettings.getInstance(ctx);
		SetupInvoiceActivity.getData(ctx);
		// Here the template number read from the setup is held in mode, while the v parameter is
		// the fill mode; the two trade places in the fillReport call below.
		int mode = SetupInvoiceActivity.getTemplate();
		String taxurl = SetupInvoiceActivity.getTexture0();
		String inclTxtre = compSetting.getInvInclTexture();
		String textureLoc = compSetting.getInvTextureFile();
		
		String textureFile = taxurl;
		if(inclTxtre.equals("1") && textureLoc.length() > 0) {
			textureFile = textureLoc;
		}
		String reportName = "orderReportD";
		
		boolean usefontArabic = SystemUtils.isArabic(ctx);

		if( usefontArabic  || mode == 1 ){
			reportName = "orderReportA1";
		} else if(mode == 2) {
			reportName = "orderReportB";
		} else if(mode == 3) {
			reportName = "orderReportA5";
		}	
			
		String orderType = reportName;
		
		if (order == null || order.getOrderType() == null || order.getOrderType().length() <= 0) {
			orderType = reportName;
		} else {
			if (orderReportId == null) {
				orderType = order.getOrderType();
			} else {
				orderType = orderReportId;
			}
			orderType = orderType.trim().replaceAll(" ", "");
		}
		
		boolean docNuNumbering = compSetting.getDocNumbering().equals("1");
		
		if(docNuNumbering && Utils.isNotEmpyStr(order.getOrderId())) {
			orderType = order.getOrderId();
			
		}
		
		
		String reportFileName = ProcessReport.setReportFileName(orderType.toLowerCase());
		File file2 = ProcessReport.compile(ctx,reportName);
		// fillReport receives v as its mode and the template number as its summary type, matching
		// the argument order of the main path.
		String orderPrintable = fillReport(file2, order, contact, v, mode,ctx);
		
		if (orderPrintable != null) {
			// TextUtils.processArabic runs on every filled page here, not only for Arabic locales.
			String orderPrintableArabic = TextUtils.processArabic(ctx, orderPrintable);
			ProcessReport.createPdfA((Activity)ctx, orderPrintableArabic, reportFileName,null);
		}
		// Returned even when fillReport gave null and no PDF was written.
		return reportFileName;
	}	
	
	/**
	 * Fills without a contact, so fillReport looks the customer up by the order's customer name.
	 */
	public static String fillReport(File source, Order order, int mode, int summaryMode, Context ctx) {
			Contact cont = null;
	    	return fillReport(source, order, cont,mode,summaryMode,ctx);
	}
	
	
	/**
	 * Builds the report HTML by reading the template file and replacing placeholder tokens with
	 * replaceAll. Returns null if the template file is missing or if an exception occurs before
	 * the file is read. An exception after that point is logged and returns the partly substituted
	 * HTML. Customer, address, footer and memo texts go in as written; for the other values
	 * replaceAll treats its second argument as a replacement pattern, so a value containing '$' or
	 * '\' is altered or throws. A null value throws.
	 */
	public static String fillReport(File source, Order order, Contact contact, int mode, int summaryType, Context ctx) {
		String html =null;
		try {
			// html stays null until the template file has been read, which is why an exception
			// before that point makes the method return null.
			html= null;
			String orderType = order.getOrderType();
			String status = order.getStatus();
			
			
			Vector<String> columnsCaptions = new Vector<String>();
			CompanySettings companySettings = CompanySettings.getInstance(ctx);
			// Captions decide both the column count and which columns fillOrderLinesR fills,
			// because columns are matched by caption text. Two equal captions therefore count once
			// when matched. The "&nbsp;" caption marks the image column of quotes.
			if(companySettings.getInvItemNu().equals("1") ) {
				// Item numbers are left out of quotes; quotes can show an image column instead.
				if(!orderType.equals("Quote")) {
					columnsCaptions.add(companySettings.getItemNuInvL());
				}
			}	
			// The image column, marked by the "&nbsp;" caption, is added only to quotes and only
			// outside limited functionality.
			if(companySettings.getInvImage().equals("1") ) {
				if(orderType.equals("Quote")) {
					if( !LicenseUtils.isLimitedFunctionalityNotFree(ctx)) {
						columnsCaptions.add("&nbsp;");
					}
				}
			}			
			columnsCaptions.add(companySettings.getNameInvL());
			
			
			if(companySettings.getInvDescription().equals("1") ) {
				columnsCaptions.add(companySettings.getDescriptionInvL());
			}
			
			// Modes 0 and 2 show price and quantity, and a total column when the setting is on. All
			// other modes show quantity only.
			if(mode != 0 && mode != 2 ) {
				columnsCaptions.add(companySettings.getQntyInvL());
			} else {
				if(companySettings.getInvTotal().equals("1") ) {
					columnsCaptions.add(companySettings.getPriceInvL());
					columnsCaptions.add(companySettings.getQntyInvL());
					columnsCaptions.add(companySettings.getTotalInvL());
				} else {				
					columnsCaptions.add(companySettings.getPriceInvL());
					columnsCaptions.add(companySettings.getQntyInvL());

				}
			}
			
			// Example: item numbers, description and totals all on, for an invoice in mode 0, give
			// six captions (number, name, description, price, quantity, total), so fillOrderLinesR
			// picks its six-column row.
			String reportHeaderTemplate = ProcessReport.fillOrderHLines(ctx,columnsCaptions,order.getOrderType(),mode);
			String total = order.getTotal();
			
			String tax = order.getTax();				
			
			if( total != null) {
				total = NumberUtils.showMoney(total);
			}
			if( tax != null) {
				tax = NumberUtils.showMoney(tax);				
			}
			
			String reportTaxType = order.getTaxType();
			
			
			// The subtotal starts as total minus tax; both were formatted by showMoney above when
			// not null.
			String subtotal = NumberUtils.subtractMoney(total, tax);
			
			String freight = order.getFreight();			
			String chargesGross = order.getChargesGross();
			String chargesGross1 = order.getChargesGross();
			// A positive chargesGross replaces the order's freight value for both the subtotal and
			// the freight row.
			if(NumberUtils.stringToMoney(chargesGross1) > 0) {
				freight =  NumberUtils.addMoney(chargesGross1, "0.00");
			}
			
			String discount = order.getDiscount();
			
			String customer = order.getCustomer();
			String address = "";
			String addressShipping = "";
			Contact c = null;
			// Without a contact argument, the address comes from the contact whose name equals the
			// order's customer; a missing customer or contact gives a single space.
			if (contact == null) {
				if (customer == null || customer.length() <= 0) {
					address = " ";
				} else {
					ContactDataSource contactDataSource = new ContactDataSource(ctx);
					contactDataSource.open();
					c = contactDataSource.getContactByNmae(customer);
					contactDataSource.close();
					if (c == null) {
						address = " ";							
					} else {
						address = (c.getAddress1() + " " + c.getAddress2()).trim();
						
						String isShippingAddr = companySettings.getInvShipAddr();
						// The shipping address is shown when the setting is "1" or in mode 1, and
						// only if it is non-empty.
						if (isShippingAddr != null && ((isShippingAddr.equals("1") || mode == 1))) {
							addressShipping = (c.getAddressSecond1() + " " + c.getAddressSecond2()).trim();
							if(addressShipping.length() > 0) {
								String sText =  companySettings.getShipAdInv();								
								addressShipping = "<B>" + sText + " </B>" + addressShipping;
								if(address.length() > 0) {
									// The billing caption is prefixed only when a shipping address
									// is also shown, so a plain address carries no label.
									address = "<B>" + companySettings.getBillingAdInv() + " </B>" + address;
								}
							}
						}	
					}					
				}
			} else {
				address = (contact.getAddress1() + " " + contact.getAddress2()).trim();						
				String isShippingAddr = companySettings.getInvShipAddr();
				if (isShippingAddr != null && ((isShippingAddr.equals("1") || mode == 1))) {								
					addressShipping = (contact.getAddressSecond1() + " " + contact.getAddressSecond2()).trim();
					if(addressShipping.length() > 0) {
						String sText =  companySettings.getShipAdInv();		
						addressShipping = "<B>" + sText + " </B>" + addressShipping;
						if(address.length() > 0) {
							address = "<B>" + companySettings.getBillingAdInv() + " </B>" + address;
						}
					}
				}					
			}
			
			String comment = "";
			
			// The no-tax marker blanks the tax type, and an empty tax type takes the company
			// default tax caption.
			if(!reportTaxType.equals(SaleNew.NO_TAX)) {
				if(reportTaxType.length() <= 0) {
					reportTaxType = CompanySettings.getInstance(ctx).getTaxInv();
				}
			} else {
				reportTaxType = "";
			}
			
			String gross = order.getSubtotalGross();
			// A positive gross subtotal is used as is. Otherwise the discount is added back and
			// the freight removed: total 20.00, tax 1.82, discount 10.00 and freight 9.09 give
			// 18.18, then 28.18, then 19.09.
			if(NumberUtils.stringToMoney(gross) > 0) {
				subtotal =  NumberUtils.addMoney(gross, "0.00");
			} else {
				if(discount.length() > 0) {
					discount = NumberUtils.processCommas(discount);
					if(Float.parseFloat(discount) > 0) {
						subtotal =  NumberUtils.addMoney(subtotal, discount);
					}
				}
				if(freight.length() > 0) {
					freight = NumberUtils.processCommas(freight);
					if(Float.parseFloat(freight) > 0) {
						subtotal =  NumberUtils.subtractMoney(subtotal, freight);
					}
				}
			}
			
			status = order.getStatus();
			comment = order.getDescription();
	
			String memo = order.getMemo();
			if (memo == null) {
				memo = "";
			}
			
			String dateFormat = companySettings.getDataFormat();
			// An invalid company date pattern makes this constructor throw before the template is
			// read, so the whole method then returns null.
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
			SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
			String date = sdf1.format(order.getOrderDate());
			// The date is first formatted as "dd MMM yyyy" so a formatting failure with the
			// company pattern still leaves a readable date.
			try {
				date = sdf.format(order.getOrderDate());
			} catch(java.lang.Exception ex) {
				
			}
			
			String dueDate = date;
			if(order.getDueDate() != null) {
				dueDate = sdf1.format(order.getDueDate());
			}
			
			// With no due date, format(null) throws and is caught here, so dueDate stays the order
			// date.
			try {
				dueDate = sdf.format(order.getDueDate());
			} catch(java.lang.Exception ex) {
				
			}
			Vector<OrderLine> orderLines = order.getOrderLines();

			// Built before the template is read; mode 11 gives a fixed three-column stock list,
			// and other modes use the captions above.
			String tableContent = fillOrderLines(columnsCaptions, 
					order.getTaxApplied().equals("1"), mode, order, ctx);
			Hashtable <String ,String> summaryGST = NumberUtils.calculateTaxValues(orderLines, 
					order.getTaxApplied().equals("1"), ctx);
			
			Vector<String> keys = new Vector<String>(summaryGST.keySet());
			String taxName = "";
			String tax_1 = "";
			
			
			// Summary type 3 lists one tax name and amount per line from calculateTaxValues,
			// joined with <BR /> and skipping the empty tax name.
			if(summaryType == 3 && keys.size() > 0) {
				for (String key  : keys) {
					if(key.length() == 0) {
						continue;
					}
					if (taxName.length() > 0 ) {
						taxName += "<BR />";
					}
					taxName += key;
					if (tax_1.length() > 0 ) {
						tax_1 += "<BR />";
					}
					tax_1+= summaryGST.get(key);
				}
			} else {
				// Otherwise a single tax row is shown: per-item and no-tax orders use the company
				// tax caption, and other orders use the name extracted from the tax type.
				if(order.getTaxType().equals(SaleNew.TAX_PER_ITEM) ||
						order.getTaxType().equals(SaleNew.NO_TAX)) {
					taxName = CompanySettings.getInstance(ctx).getTaxInv();
				} else {
					taxName = NumberUtils.extractTaxName(order.getTaxType());
				}
				tax_1 = order.getTax();
				if(taxName.length() == 0) {
					NumberUtils.stringToMoney(tax_1);
				}
			}
			
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			// The template is checked only here, after all values have been computed; a null,
			// missing or non-file source returns null.
			if (source == null || !source.exists() || !source.isFile()) {
				return null;
			}
			InputStream in = new FileInputStream(source);
			Utils.copyStream(in, outstream);
			// The template bytes are decoded with the platform default charset.
			html = new String(outstream.toByteArray());
			if (date == null) {
				date = "";
			}
			if (customer == null) {
				customer = "";
			}
			if (address == null) {
				address = "";
			}
			if (total == null) {
				total = "0.00";
			}
			if (tax == null) {
				tax = "0.00";
			}
			if (freight == null) {
				freight = "0.00";
			}
			if (discount == null) {
				discount = "0.00";
			}
			if (subtotal == null) {
				subtotal = "0.00";
			}
	
			CompanySettings compSettings = CompanySettings.getInstance(ctx);
			
			Resources res = ctx.getResources();
			
			String creditMemo = res.getString(R.string.sales_credit_memo_report_text);
			creditMemo = "<div>" + creditMemo + "</div>";
			
			
			// For credit and debit memos the memo text is inserted right after the DOCUMENT_TYPE
			// block. The match includes the div, so it must run before DOCUMENT_TYPE is replaced.
			if (orderType.equalsIgnoreCase("Credit Memo") ||
					orderType.equalsIgnoreCase("Debit Memo")) {
				String tagCompany = "<div class=\"large1\">" + "DOCUMENT_TYPE" + "</div>";
				
				creditMemo = tagCompany + "\n" + creditMemo;
				
				html = html.replaceAll(tagCompany,creditMemo);
			}
			// For oriental languages the large divs around the company name and document type
			// become bold text. They must be matched before those placeholders are replaced.
			if(SetupInvoiceCaptions.isOrientalLanguage(ctx)) {
				html = html.replaceAll("<div class=\"large\">" + "COMPANY_NAME" + "</div>",
						"<B>" + "COMPANY_NAME" + "</B>");	 
				
				html = html.replaceAll("<div class=\"large1\">" + "DOCUMENT_TYPE" + "</div>",
						"<B>" + "DOCUMENT_TYPE"+ "</B>");
			}
              
			String  invWithImge = compSettings.getInvInclLogo();
			String  invImgFile = compSettings.getInvLogoFile();
			String invInclLetterhead = companySettings.getInvIncLetterhead();
              
			// The logo is shown unless it is explicitly switched off
			if (invWithImge == null || invWithImge.equals("1")) {
				File imgFile = null;
				if(invImgFile == null || invImgFile.length() <= 0) {
					// Without a logo file, the compiled launcher icon is used as the logo.
					imgFile =  ProcessReport.compile(ctx, "ic_launcher.png");
					invImgFile = imgFile.getAbsolutePath();
				} 
				
				
				// In letterhead mode the logo image takes the place of COMPANY_NAME, so the
				// company-name replacement below finds no placeholder to fill there.
				if(invInclLetterhead != null && invInclLetterhead.equals("1")) {
					html = html.replaceAll("IMG_NAME", "");
					String imgTag = "<img src=\"" + invImgFile + "\" ></img>";
					html = html.replaceAll("COMPANY_NAME",imgTag);
				} else {
					html = html.replaceAll("IMG_NAME",
							ReportUtils.logoImage(ctx, invImgFile, null, null) + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
				}
			} else {
				html = html.replaceAll("IMG_NAME", "");
			} 
			
			String cmpnyNme = compSettings.getCmpName();
			// Runs after the logo step; in letterhead mode the name has already been replaced by
			// the image.
			html = html.replaceAll("COMPANY_NAME", cmpnyNme);
			
			String acn = compSettings.getCmpId();
			html = html.replaceAll("ACN", acn);
			
			String companyABN = compSettings.getCmpIdSecond();
			html = html.replaceAll("COMPANY_ABN", companyABN);				

			String phone = compSettings.getCmpPhone();
			// Labels are added only to non-empty values, so an empty phone, fax or email leaves
			// its placeholder blank.
			if(phone != null &&  phone.length() > 0) {
				phone = "Phone: " + phone;
			}				
			html = html.replaceAll("PHONE", phone);

			
			String fax = compSettings.getCmpFax();
			if(fax != null &&  fax.length() > 0) {
				fax = "Fax: " + fax;
			}				
			html = html.replaceAll("FAX", fax);
			
			String mail = compSettings.getCmpEmail();
			if(mail != null &&  mail.length() > 0) {
				mail = "Email: " + mail;
			}		
			html = html.replaceAll("EMAIL", mail);
			
			String address_a = compSettings.getCmpAddress();
			html = html.replaceAll("ADDRESS", address_a);				
			
			html = html.replaceAll("DATE_V", date);
	
			
			CompanySettings compSetting = CompanySettings.getInstance(ctx);
			
			
			String invCaptionDate = compSetting.getDateInv();
			String invCaptionNumber = compSetting.getNumberInv();
			
			
			html = html.replaceAll("DATE_CAPTION", invCaptionDate);
			html = html.replaceAll("NUMBER_CAPTION", invCaptionNumber);
			
			
			String orderNumber = order.getOrderId();
			if(orderNumber == null || orderNumber.length() == 0){
				// Orders without an id show a number derived from the database id through
				// NumberUtils.orderNumber.
				orderNumber = NumberUtils.orderNumber(Long.toString(order.getId()), false);
			}				
			
			html = html.replaceAll("NUMBER_V", orderNumber);							
			
			
			
			html = html.replace("COLUMN_CUSTOMER_ADDR", address);
			html = html.replace("COLUMN_CUSTOMER_SHIP_ADDR", addressShipping);
			html = html.replace("COLUMN_CUSTOMER_NAME", customer);
			
			String issuedInvTo = compSetting.getIssuedToInv();
			html = html.replaceAll("COLUMN_CUSTOMER_CAPTION", issuedInvTo);
			
			String docType = orderType.toUpperCase();
			
			boolean showPaymentOptions = false;
			
			// Known document types take their caption from the company settings; any other type is
			// mapped by SaleNew.decodeOrderType.
			if(docType.equalsIgnoreCase("Invoice")) {
				docType = compSetting.getDeafultCaptionInv();
				
				// Payment options are marked for delivered or in-progress invoices only in modes 0
				// and 2, and only mode 0 passes the mark on, because mode 2 inserts the payment
				// list instead.
				if (mode == 0 || mode == 2) {
					if (status.equals("Delivered")
							|| status.equals("In Progress")) {
						showPaymentOptions = true;
					}
				}
				
			} else 
				
			if(docType.equalsIgnoreCase("Quote")) {
				docType = compSetting.getDeafultCaptionQuote();
			} else 
				
				
			if(docType.equalsIgnoreCase("Sale Receipt")) {
				docType = compSetting.getDeafultCaptionSaleOrd();					
			} else
				
			if(docType.equalsIgnoreCase("Bill")) {
				docType = compSetting.getDeafultCaptionBill();
			} else
				
			if(docType.equalsIgnoreCase("Purchase")) {
				docType = compSetting.getDeafultCaptionPurch();					
			} else
				
			if(docType.equalsIgnoreCase("Purchase Order")) {
				docType = compSetting.getDeafultCaptionPurchOrd();						
			} else {
				docType = SaleNew.decodeOrderType(docType);
			}
			
			
			
			
			// Mode 1 uses the delivery caption and mode 2 the sale order caption, whatever the
			// order type is.
			if(mode == 1) {
				html = html.replaceAll("DOCUMENT_TYPE", compSetting.getDeafultCaptionDN());
			} else				
			if(mode == 2) {
				html = html.replaceAll("DOCUMENT_TYPE", compSetting.getDeafultCaptionSaleOrd());
			} else {
				html = html.replaceAll("DOCUMENT_TYPE", docType);
			}	
			
			// ORDER_LINES_H must be replaced before ORDER_LINES, because the shorter name is a
			// prefix of the longer one and would otherwise consume it.
			html = html.replaceAll("ORDER_LINES_H", reportHeaderTemplate);
			html = html.replaceAll("ORDER_LINES", tableContent);
		    
			String signtaregImage = "";
			// A signature goes in only when the setting is "1". The order's own file is used when
			// it ends with "sign" plus the order id plus ".jpeg", otherwise the default signature
			// file.
			if (companySettings != null && companySettings.getInvSignIncl().equals("1")) {
				String invSignHeade1 = companySettings.getInvSignHeader();
				String invSignFooter = companySettings.getInvSignFooter();
				String invSignFileD = SignatureActivity.imageFileBase() + ".jpeg";
				String invSignFile = order.getImageFile();
				String orderId = order.getOrderId();
				// Use the order's own signature file if present, otherwise the default one
				if(invSignFile != null &&  invSignFile.endsWith("sign" + orderId + ".jpeg")) {
					
				} else {
					invSignFile = invSignFileD;
				}
				
				// Nothing is inserted unless the chosen signature file exists on disk, so
				// SIGNATURE_IMG is then blanked.
				if (invSignFile != null && invSignFile.length() > 0 && new File(invSignFile).exists()) {
					signtaregImage = "<img src=\"" + invSignFile + "\" width=120% height=120%></img>";
					// A non-empty signature footer puts the image in a table next to the footer
					// text, followed by today's date as dd/MM/yyyy.
					if (invSignFooter.length() > 0) {
						signtaregImage = "<table width=" + "\"" +"70%" + "\"" + ">"  + "<tr><td valign=" + "\"" + "bottom" + "\"" +">" + signtaregImage + "</td>";
						String footer = invSignFooter;
						java.text.SimpleDateFormat sdfd = new java.text.SimpleDateFormat(
								"dd/MM/yyyy", Locale.US);
						String selDate = sdfd.format(new Date());
						footer += " " + selDate;
						signtaregImage += "<td valign=\"center\"> " + footer + "</td></tr></table>";
					}
					
					// Header line breaks become <br/> so a multi-line header keeps its layout
					// above the image.
					if (invSignHeade1.length() > 0) {
						invSignHeade1 = invSignHeade1.replaceAll("\n", "<br/>");

						
						signtaregImage = invSignHeade1 + "<br/>" + signtaregImage;
					}
				
				}
			}
			html = html.replaceAll("SIGNATURE_IMG", signtaregImage);
			
			// The footer depends on mode and order type: delivery, quote or invoice.
			String footer = getReportFooter(mode, order, ctx);

			// The order's own memo wins; the configured memo is used only when the order has none.
			if( memo == null  || memo.length() == 0) {
				memo = getReportMemo(mode, order, ctx);
			}
				
			String imgFile = order.getImageFile();
			String orderId = order.getOrderId();
			
			// An order image that is the signature file is not inserted again as an order image.
			if(Utils.isNotEmpyStr(imgFile) &&
					!imgFile.endsWith("sign" + orderId + ".jpeg")) {
				html = ReportUtils.insertOrderImage(ctx, imgFile, html, 3);
			}
			html = html.replace("PAGE_FOOTER", footer);
			if (Utils.isNotEmpyStr(memo)) {		
				memo =  SystemUtils.processTextToHtml(memo);															
				html = html.replace("COMMENT_TEXT", memo);
			} else {
				// With no memo at all, the whole comment block between the markers is removed
				// instead of being left empty.
				html = ReportUtils.removeTextBetweenTags(html, "<!-- COMMENT_START-->", "<!-- COMMENT_END -->");
				html = html.replaceAll("COMMENT_TEXT", "&nbsp;");
			}
			
			
			// Per-item tax fills the tax row with tax_1, either the per-name list or the order's
			// tax, under the default tax caption.
			if(reportTaxType.equals(SaleNew.TAX_PER_ITEM)) {
				html = html.replaceAll("COLUMN_SUMMARY_3_V", tax_1);
				String invCaptionTaxDefault = compSetting.getTaxInv();					
				html = html.replaceAll("COLUMN_SUMMARY_3", invCaptionTaxDefault);
			} else {
				// A tax name of "-" hides the tax row, as do modes 1 and 11.
				if(taxName.equals("-") || mode == 1
						|| mode == 11) {
					taxName = "";
					tax = "";
				}
				
				html = html.replaceAll("COLUMN_SUMMARY_3_V", tax);
				html = html.replaceAll("COLUMN_SUMMARY_3", taxName);
			}
			
			
			// The amounts are parsed before the captions below may blank discount and freight, so
			// a row is kept or removed by its amount, not by its caption.
			double invGrossD 	= NumberUtils.stringToMoney(discount);
			double freightD 	= NumberUtils.stringToMoney(freight);
			
			double chargesD 	= NumberUtils.stringToMoney(chargesGross);
			String chargesGross2 = NumberUtils.showMoney(chargesGross);
			
			
			String invCaptionCharges = compSetting.getChargesInv();
			// Ampersands in the charges caption are escaped for HTML, and a caption of "-" hides
			// the freight value.
			invCaptionCharges = invCaptionCharges.trim().replaceAll("&", "&amp;");
			if(invCaptionCharges.equals("-") ) {
				freight = "";
				invCaptionCharges = "";
			}
			if(mode == 1
					|| mode == 11) {
				freight = "";
				invCaptionCharges = "";
			}			
			// A zero freight empties both freight placeholders; otherwise they show the freight
			// value and its caption, which may have been blanked above.
			if(freightD == 0) {
				html = html.replaceAll("COLUMN_SUMMARY_4_V", "");
				html = html.replaceAll("COLUMN_SUMMARY_4", "");				
								
			} else {
				html = html.replaceAll("COLUMN_SUMMARY_4_V", freight);
				html = html.replaceAll("COLUMN_SUMMARY_4", invCaptionCharges);				
				
			}
			
			invCaptionCharges = compSetting.getDiscountInv();
			invCaptionCharges = invCaptionCharges.trim();
			if(invCaptionCharges.equals("-")
					 ) {
				discount = "";
				invCaptionCharges = "";
			}
			if(mode == 1
					|| mode == 11) {
				discount = "";
				invCaptionCharges = "";
			}		
			
			// A zero discount removes the whole discount block between its markers before the
			// placeholders are blanked.
			if(invGrossD == 0) {
				html = ReportUtils.removeTextBetweenTags(html,"<!-- COLUMN_SUMMARY_2_START -->",
						"<!-- COLUMN_SUMMARY_2_END -->");
				
				html = html.replaceAll("COLUMN_SUMMARY_2_V", "");
				html = html.replaceAll("COLUMN_SUMMARY_2", "");
			} else {
				html = html.replaceAll("COLUMN_SUMMARY_2_V", discount);
				html = html.replaceAll("COLUMN_SUMMARY_2", invCaptionCharges);
			}
			
			// The total-paid row, in bold, is shown only outside mode 1 and only when chargesGross
			// is non-zero.
			if(mode != 1 && chargesD != 0.0) {
				html = html.replaceAll("COLUMN_SUMMARY_5_V", "<b>" + chargesGross2 + "</b>");
				html = html.replaceAll("COLUMN_SUMMARY_5", "<b>" + compSetting.getTotalPaidInv() + "</b>");
			} else {
				html = html.replaceAll("COLUMN_SUMMARY_5_V", "");
				html = html.replaceAll("COLUMN_SUMMARY_5", "");					
			}
			invCaptionCharges = compSetting.getSubtotalInv();
			invCaptionCharges = invCaptionCharges.trim();
			// Subtotal is hidden for a caption of "-" and in modes 1 and 11.
			if(invCaptionCharges.equals("-") 
					 || mode == 1
					|| mode == 11) {
				subtotal = "";
				invCaptionCharges = "";
			}				
			html = html.replaceAll("COLUMN_SUMMARY_1_V", subtotal);
			
			html = html.replaceAll("COLUMN_SUMMARY_1", invCaptionCharges);
			
			
			invCaptionCharges = compSetting.getTotalInv();
			invCaptionCharges = invCaptionCharges.trim();
			
			String totalV = total;
			if(invCaptionCharges.equals("-")
					 || mode == 1
					|| mode == 11) {
				totalV = "";
				invCaptionCharges = "";
			} else {					
				// The accounting currency is appended to a non-empty total caption, so "Total"
				// with currency "USD" shows "Total (USD)".
				if(invCaptionCharges.length() > 0) {
					String currency = compSetting.getAccountingCurrency();
					if ( currency != null && currency.length() > 0) {
						invCaptionCharges += " (" + currency + ")";
					}
				}
			}
			String totalAmount = total;
			// TOTAL_AMOUNT is blanked only in mode 11, while mode 1 still shows it.
			if(mode == 11) {
				totalAmount = "";
			}					
			// COLUMN_TOTAL_V must be replaced before COLUMN_TOTAL, which is its prefix.
			html = html.replaceAll("COLUMN_TOTAL_V", totalV);				
			html = html.replaceAll("COLUMN_TOTAL", invCaptionCharges);
			html = html.replaceAll("TOTAL_AMOUNT", totalAmount);
			
			String invCaptionDueDat = compSetting.getDueDateInv();
			String invCaptionTotalPaid = compSetting.getTotalDueInv();
			
			// Quotes have no due date, so both the value and its caption are blanked.
			if(orderType.equalsIgnoreCase("Quote")) {
				dueDate = "";
				invCaptionDueDat = "";
			}
			// DUE_DATE_PAID is replaced before DUE_DATE for the same prefix reason.
			html = html.replaceAll("DUE_DATE_PAID", dueDate);
			
			// For paid orders empty captions fall back to fixed English text; other orders leave
			// the placeholders blank when the caption is empty.
			if(status.equalsIgnoreCase("Paid")){
				if(invCaptionDueDat == null || invCaptionDueDat.length() == 0) {
					html = html.replaceAll("DUE_DATE", "DATE PAID");
				} else {
					html = html.replaceAll("DUE_DATE", invCaptionDueDat);
				}
				if(invCaptionTotalPaid == null || invCaptionTotalPaid.length() == 0) {
					html = html.replaceAll("TOTAL_PAID", "TOATAL PAID");
				} else {
					html = html.replaceAll("TOTAL_PAID", invCaptionTotalPaid);
				}
			} else {
				html = html.replaceAll("DUE_DATE", invCaptionDueDat);
				html = html.replaceAll("TOTAL_PAID", invCaptionTotalPaid);
			}
			
			// Modes 0 and 1 insert payment options, mode 2 inserts the list of payments, and mode
			// 11 inserts options with showing turned off; other modes leave the template as it is.
			if(mode == 0 || mode == 1) {
				html = ProcessReport.insertPaymetOptions(html, companySettings, showPaymentOptions);
			} else				
			if(mode == 2) {
				html = ProcessReport.insertPaymetList(ctx, html, order);
			} else if(mode == 11) {
				html = ProcessReport.insertPaymetOptions(html, companySettings, false);					
			}				

			if(html != null) {
				html =  SystemUtils.processTextToHtmlMin(html);	
			}

		} catch (java.lang.Exception ex) {
			Log.e("SEND",  SystemUtils.dumpException(ex));
		}
		return html;
	}
	
	/**
	 * Mode 11 ignores the captions and always uses three columns: name, quantity and stock number.
	 * With no lines it produces one row of &nbsp;.
	 */
	public static String fillOrderLines(Vector<String> alNamesColumns, boolean hiddeTax, int mode, Order order, Context ctx) {
	
		// The stock list row has name, quantity and stock number cells; the description is read
		// but not shown.
		if(mode == 11) {
			String reportOrderLine = 
			"<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF    width=60% >COLUMN_0</td>"
			+ "<td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_1</td>"
			+ "<td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_2</td></tr>\n"; 
			String reportFilledOrderLines = "";			
			
			Vector<OrderLine> orderLines = order.getOrderLines();
			if (orderLines.size() > 0) {
				for (int i = 0; i < orderLines.size(); i++) {
					OrderLine od = orderLines.elementAt(i);
					
					String name = od.getName();					
					String price1 = od.getDescription();					
					String quant = od.getQuantity();			
					String Number = od.getStockNu();
					
					String orderLine = reportOrderLine.replaceAll("COLUMN_0", name);
					
					orderLine = orderLine.replaceAll("COLUMN_1", quant);
					orderLine = orderLine.replaceAll("COLUMN_2", Number);
					
					reportFilledOrderLines += orderLine;				

				}
			} else {
				String orderLine = reportOrderLine.replaceAll("COLUMN_0", "&nbsp;");
				orderLine = orderLine.replaceAll("COLUMN_1", "&nbsp;");
				orderLine = orderLine.replaceAll("COLUMN_2", "&nbsp;");
				reportFilledOrderLines += orderLine;
				
			}
			return reportFilledOrderLines;
		} else {		
			return fillOrderLinesR(alNamesColumns, hiddeTax, mode, order, ctx);
		}
	}


	/**
	 * Fills one row per order line. The row template is chosen by caption count, and each cell is
	 * filled left to right by caption presence, so a cell's position comes from the captions
	 * before it, not from a fixed index.
	 */
	public static String fillOrderLinesR(Vector<String> alNamesColumns, boolean hiddeTax, int mode, Order order, Context ctx) {
		
		String reportFilledOrderLines = "";
			
		String total = order.getTotal();
		String tax = order.getTax();
		order.getDiscount();
		
		if( total != null) {
			total = NumberUtils.showMoney(total);
		}
		if( tax != null) {
			tax = NumberUtils.showMoney(tax);
		}
		
		String taxType = order.getTaxType();
		// This subtotal is used only for the single row shown when the order has no lines.
		String subtotal = NumberUtils.subtractMoney(total,tax);

		String orderType = order.getOrderType();
		Vector<OrderLine> orderLines = order.getOrderLines();	
		
		
		boolean isQuote = orderType.equalsIgnoreCase("Quote");
		String reportOrderLine = "";
		
		// Counts of 2 and 4 to 7 have their own rows; a count of 3 or any other count uses the
		// three-column default row.
		switch(alNamesColumns.size()) {
			case 2:
				reportOrderLine = 
						"<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF    width=60% >COLUMN_0</td>"
						+ "<td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_1</td></tr>\n"; 	
						break;
			case 4:
				reportOrderLine = 
						"<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF     >COLUMN_0</td>"
						+ "<td align=left  bgcolor=#FFFFFF     >COLUMN_1</td>"
						+ "<td align=right  bgcolor=#FFFFFF    >COLUMN_2</td>"
						+ "<td align=right  bgcolor=#FFFFFF    >COLUMN_3</td></tr>\n";
						break;
			case 5:
						reportOrderLine = 
								"<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF     >COLUMN_0</td>"
								+ "<td align=left  bgcolor=#FFFFFF     >COLUMN_1</td>"
								+ "<td align=right  bgcolor=#FFFFFF     >COLUMN_2</td>"
								+ "<td align=right  bgcolor=#FFFFFF     >COLUMN_3</td>"
								+ "<td align=right  bgcolor=#FFFFFF     >COLUMN_4</td></tr>\n";
								break;
			case 6:
				
				reportOrderLine = 
						"<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF     >COLUMN_0</td>"
						+ "<td align=left  bgcolor=#FFFFFF     >COLUMN_1</td>"
						+ "<td align=right  bgcolor=#FFFFFF    >COLUMN_2</td>"
						+ "<td align=right  bgcolor=#FFFFFF    >COLUMN_3</td>"
						+ "<td align=right  bgcolor=#FFFFFF    >COLUMN_4</td>"
						+ "<td align=right  bgcolor=#FFFFFF    >COLUMN_5</td></tr>\n";
						break;
			case 7:
						reportOrderLine = 
								"<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF  height=15   >COLUMN_0</td>"
								+ "<td align=left  bgcolor=#FFFFFF  height=15   >COLUMN_1</td>"
								+ "<td align=left  bgcolor=#FFFFFF  height=15   >COLUMN_2</td>"
								+ "<td align=right  bgcolor=#FFFFFF  height=15   >COLUMN_3</td>"
								+ "<td align=right  bgcolor=#FFFFFF  height=15   >COLUMN_4</td>"
								+ "<td align=right  bgcolor=#FFFFFF  height=15   >COLUMN_5</td>"
								+ "<td align=right  bgcolor=#FFFFFF  height=15   >COLUMN_6</td></tr>\n";


								break;
	
		
			// The default row is the same text as the mode 11 row in fillOrderLines.
			default:
				reportOrderLine = "<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF    width=60% >COLUMN_0</td>"
						+ "<td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_1</td>"
						+ "<td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_2</td></tr>\n";			 
				break;
		}
		
		StockDataSource stockDs = new StockDataSource(ctx);
		stockDs.open();
		
		boolean taxApplied = order.getTaxApplied().equals("1");
		
		CompanySettings companySettings = CompanySettings.getInstance(ctx);
			if (orderLines.size() > 0) {
				for (int i = 0; i < orderLines.size(); i++) {
					OrderLine od = orderLines.elementAt(i);
					
					String name = od.getName();	
					String description = od.getDescription();
					String number = od.getStockNu();
		
					String nunberNew = "";
					String taxName = "";
					String desceiprion = "";
					String urlImage = "&nbsp;";
					// A null name skips the stock lookup, so the number, image, description and
					// tax cells stay blank.
					if(name == null) {
						name = "";
						
						nunberNew = "";			

					} else
						
					if (name != null && name.length() > 0) {
						// Stock is found by number or name; its image, stock number, description
						// and tax name fill the cells when found.
						Stock stock = stockDs.getStockByNumberOrName(number, name);
						if (stock != null) {
							String imgUrl = stock.getImageFile();
							if (imgUrl != null && imgUrl.length() > 0) {
								urlImage = "<img src=\"" + imgUrl
										+ "\"></img>";
							}
							
							stock.getTax();
							nunberNew = stock.getNumber();
							// A line's own description is preferred over the stock description.
							if(Utils.isNotEmpyStr(description)) {
								desceiprion = description;
							} else
								desceiprion = stock.getDescription();
							
							// Per-item tax uses the stock item's tax name; otherwise every line
							// shows the order's tax name.
							if(taxType.equals(SaleNew.TAX_PER_ITEM)){
								taxName = NumberUtils.extractTaxName(stock.getTax());
							} else {
								taxName = NumberUtils.extractTaxName(taxType);
							}
							stock.getTaxRate();
						}
					} 
					// An empty quantity shows as 1, and it is also used for the line total.
					String quant = od.getQuantity();
					if(quant == null || quant.length() == 0) {
						quant = "1";				
					}
					String price = od.getPrice();
					// The price is formatted for display; the unformatted value is kept for the
					// total multiplication.
					String price1 = NumberUtils.showMoney(price);
					if(price1 == null || price1.length() == 0) {
						price1 = "0.00";				
					}
					
					
					
					// a is the index of the next unfilled COLUMN_ placeholder; each column that is
					// present takes the current index and advances it.
					int a = 0;
					String orderLine = reportOrderLine;
					
					// The first cell is the image in quotes and the item number otherwise, filled
					// only if that caption is present.
					if (isQuote) {
						if (alNamesColumns.contains("&nbsp;")) {
							orderLine = orderLine.replaceAll("COLUMN_0",urlImage);
							a++;
						}
					} else {
						if (alNamesColumns.contains(companySettings.getItemNuInvL())) {
							orderLine = orderLine.replaceAll("COLUMN_0", nunberNew);
							a++;
						}
					}	
					
					// Without a description column, the description is joined to the name on a new
					// line.
					boolean isDescription = alNamesColumns.contains(companySettings.getDescriptionInvL());
					if(isDescription == false && Utils.isNotEmpyStr(description)) {
						name = name + " \n" + "  " + description;
					}
					
					if(alNamesColumns.contains(companySettings.getNameInvL())) {
						// variable names the next free placeholder. The != test below compares
						// references, and both sides are the same compile-time constant, so it is
						// false only when the default row was chosen.
						String variable = "COLUMN_" +  Integer.toString(a);
						// Widen the name column unless the default three-column template is used
						if( reportOrderLine != "<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF    width=60% >COLUMN_0</td>"
								+ "<td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_1</td>"
								+ "<td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_2</td></tr>\n"	) {
							
							if(isDescription) {
								try {
									// Adds a width just before the placeholder: ">COLUMN_1"
									// becomes "width='40%'>COLUMN_1", 40% when a description
									// column follows and 50% when not.
									orderLine = orderLine.replaceAll(">" + variable, "width='40%'>" + variable);
								} catch(Exception ex) {
									
								}
							} else {
								try {
									orderLine = orderLine.replaceAll(">" + variable, "width='50%'>" + variable);
								} catch(Exception ex) {
									
								}
							}
						}
						if(name == null) {
							name = "";
						}
						// The name is converted by processTextToHtml before insertion, so the line
						// break added above is rendered in the cell.
						orderLine = orderLine.replaceAll(variable, SystemUtils.processTextToHtml(name));
						a++;
					}
					
					// The description cell is always set to 40% width, whichever row template is
					// used.
					if(isDescription) {
						String variable = "COLUMN_" +  Integer.toString(a);
						try {
							orderLine = orderLine.replaceAll(">" + variable, "width='40%'>" + variable);
						} catch(Exception ex) {
							
						}
						if(desceiprion == null) {
							desceiprion = "";
						}
						
						orderLine = orderLine.replaceAll(variable, SystemUtils.processTextToHtml(desceiprion));
						
						System.out.println(orderLine);
						a++;
					}
					
					// The quantity cell comes before the price cell, matching the order in which
					// fillReport adds those captions.
					if(alNamesColumns.contains(companySettings.getQntyInvL())) {
						String variable = "COLUMN_" +  Integer.toString(a);
						if(quant == null) {
							quant = "";
						}
						orderLine = orderLine.replaceAll(variable, quant);
						a++;
					}	
					// Mode 1 never fills the price cell; fillReport adds no price caption in that
					// mode, so no unfilled cell remains.
					if(alNamesColumns.contains(companySettings.getPriceInvL())) {
						if(mode != 1) {
							String variable = "COLUMN_" +  Integer.toString(a);
							
							if(price1 == null) {
								price1 = "";
							}
	
							orderLine = orderLine.replaceAll(variable, price1);
							a++;
						}
					}
					if(alNamesColumns.contains(companySettings.getTaxInvL())) { 
						if(mode != 1) {
							String variable = "COLUMN_" +  Integer.toString(a);
						
							if(taxName == null) {
								taxName = "";
							}						
							orderLine = orderLine.replaceAll(variable, taxName);
							a++;
						} 
					}
					// The line total is price times quantity, so 10.00 and 2 give 20.00; a is not
					// advanced because this is the last cell.
					if(alNamesColumns.contains(companySettings.getTotalInvL())) {
						if(mode != 1) {
							String variable = "COLUMN_" +  Integer.toString(a);
							String total_a = NumberUtils.multiplyMoney(price, quant);						
							orderLine = orderLine.replaceAll(variable, total_a);
						}
					}
					reportFilledOrderLines += orderLine;
					
					
	
				}
			} else {
				// With no lines, one row shows the order description as the name, quantity 1, and
				// the subtotal as both price and total.
				String orderLine = reportOrderLine;
				String description = order.getDescription();
				int a = 0;
				if (isQuote) {
					if (alNamesColumns.contains("&nbsp;")) {
						orderLine = orderLine.replaceAll("COLUMN_0","&nbsp;");
						a++;
					}
				} else {
					if (alNamesColumns.contains(companySettings.getItemNuInvL())) {
						orderLine = orderLine.replaceAll("COLUMN_0", "&nbsp;");
						a++;
					}
				}
				// The name cell is filled whether or not its caption is present, unlike the
				// per-line loop above.
				orderLine = orderLine.replaceAll("COLUMN_" + Integer.toString(a), description);
				a++;
				
				if(alNamesColumns.contains(companySettings.getDescriptionInvL())) {
					orderLine = orderLine.replaceAll("COLUMN_" + Integer.toString(a), "&nbsp;");
					a++;
				}
				// Quantity and price cells are filled by position here without checking their
				// captions.
				orderLine = orderLine.replaceAll("COLUMN_" +  Integer.toString(a), "1");
				a++;
				orderLine = orderLine.replaceAll("COLUMN_" +  Integer.toString(a), subtotal);
				a++;
				
				if(alNamesColumns.contains(companySettings.getTaxInvL()) && mode != 1) {				
					orderLine = orderLine.replaceAll("COLUMN_" +  Integer.toString(a), order.getTaxType());
					a++;
				}
				if(alNamesColumns.contains(companySettings.getTotalInvL()) && mode != 1) {
					orderLine = orderLine.replaceAll("COLUMN_" +  Integer.toString(a), subtotal);
				}
				reportFilledOrderLines += orderLine;	
	
			}	
			
	 return reportFilledOrderLines;
	}
	
	/**
	 * Mode 1 uses the delivery footer without looking at the order; otherwise quotes and all other
	 * types get their own footer.
	 */
	public static String getReportFooter(int mode, Order order, Context ctx) {
		String result = "";
		CompanySettings companySettings = CompanySettings.getInstance(ctx);

		if( mode == 1 ) {
			result = companySettings.getDeFooter();	
			return result;
		}
		String orderType = order.getOrderType();
		if(orderType != null && orderType.equalsIgnoreCase("Quote")){
			result = companySettings.getQuoteFooter();
		} else {
			result = companySettings.getInvoiceFooter();
		}
		return result;
	}
	
	/**
	 * Same choice as getReportFooter, for the memo: delivery memo in mode 1, otherwise the quote
	 * memo or the invoice memo.
	 */
	public static String getReportMemo(int mode, Order order, Context ctx) {
		String result = "";	
		CompanySettings companySettings = CompanySettings.getInstance(ctx);

		if( mode == 1 ) {
			result = companySettings.getDeMemo();		
			return result;
		}
		
		String orderType = order.getOrderType();
		if(orderType != null && orderType.equalsIgnoreCase("Quote")){
			result = companySettings.getQuoteMemo();
		} else {		
			result = companySettings.getInvoiceMemo();
		}
		return result;
	}

}
