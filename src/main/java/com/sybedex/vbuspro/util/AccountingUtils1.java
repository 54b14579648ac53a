/*
 * Builds HTML documents for orders (invoices, quotes, receipts and other types) from HTML
 * templates and company settings, and hands them to ProcessReport for PDF output; it also holds a
 * journal migration and tax-rate parsing. reportPressed and createSampleReport map the chosen
 * template number to a report name, have ProcessReport.compile produce the template file, and pass
 * it to fillReport, which reads the file and replaces placeholder tokens one after another.
 * fillReport first builds a caption vector, and fillOrderLines reuses that same vector to pick a
 * row template and place each column, so the two must agree on caption order. Methods that need
 * settings fetch the shared CompanySettings instance; recalculateJournalsWithDiscount instead
 * works through transaction, account and order data sources that it opens at the start and closes
 * at the end.
 */
package com.sybedex.vbuspro.util;

import android.app.Activity;
import android.content.Context;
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
import com.sybedex.vbuspro.view.SaleNew;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;

/**
 * Only static methods and no fields, so every call works from its arguments, the settings instance
 * and the data sources it opens.
 */
public class AccountingUtils1 {
	
	/*
	 * Moves discount journals from account 5-1110 to 4-4000 and
	 * recalculates the sale and tax amounts of the affected orders
	 */
	public static final boolean recalculateJournalsWithDiscount (Context context) {
		
		// The three data sources are opened once here, shared by every pass of the loop, and
		// closed together after it.
		TransactionDataSource datasourceT = new TransactionDataSource(context);
		datasourceT.open();
		
		AccountDataSource datasourceA = new AccountDataSource(context);
		datasourceA.open();
		
		OrderDataSource datasourceO = new OrderDataSource(context);
		datasourceO.open();
		

		// Where clause for getRecordList: selects each transaction row posted to 5-1110. The list
		// is read once, so changes made inside the loop do not alter which rows are visited.
		String sql = "ACCOUNT_NUMBER='5-1110'";
		ArrayList<HashMap<String, String>> transactionsList = datasourceT.getRecordList(sql, null);
		
		Vector<String> discountTransactionsV = new Vector <String> ();
		
		Account discountDbAccount = null;
		Account discountCrAccount = null;
		
		// A missing 4-4000 account is created before the loop, because every pass reads its
		// balance and credits the discount to it.
		discountCrAccount = datasourceA.getAccountByNumber("4-4000");
		if (null == discountCrAccount) {
			
			CompanySettings setting = CompanySettings.getInstance(context);
	    	String companyName = setting.getCompanyId();
	    	Utils.createNewDiscountAccunt (context, companyName);
	    	
		}

	    for (HashMap<String, String> orderH: transactionsList) {
	    	
	    	// Accounts are looked up again on each pass, so the balances read below start from the
	    	// values earlier passes stored with setBalance.
	    	Account saleAccount = datasourceA.getAccountByNumber("4-1000");
	    	Account taxAccount = datasourceA.getAccountByNumber("2-1110");
	    	discountDbAccount = datasourceA.getAccountByNumber("5-1110");
	    	discountCrAccount = datasourceA.getAccountByNumber("4-4000");
	    	Account totalAccount = datasourceA.getAccountByNumber("1-1500");
	    	
	    	
	    	String orderNumber = orderH.get("ORDER_NUMBER");
	    	String orderIdS = orderH.get("ID");
	    	
	    	Vector<Transaction> transactionsForOrder = datasourceT.getTransactionByOrderNumber(orderNumber);
	    	
			Order order = datasourceO.getOrderByOrderNumber(orderNumber);
			
			// A tax-applied flag of "1" marks the order's prices as tax-inclusive, which
			// reCalculatePriceAndTax needs to split the amounts.
			String taxIncluded = order.getTaxApplied();
			boolean taxIncludeB = taxIncluded.equals("1");
			
	    	Transaction saleTransaction = null;
	    	Transaction taxTransaction = null;
	    	Transaction discountTransaction = null;
	    	Transaction totalTransaction = null;
	    	
	    	// Sorts the order's journals by account number; if two journals share an account, the
	    	// later one in the vector is kept.
	    	for (Transaction transaction: transactionsForOrder) {
	    		
	    		String orderIdTNu = transaction.getCompanyId();
	    		String accountTNu = transaction.getAccountNumber();
	    		
	    		if (accountTNu.equals("4-1000")) {
	    			saleTransaction = transaction;
	    		} else if (accountTNu.equals("5-1110")) {
	    			discountTransaction = transaction;
	    		} else if (accountTNu.equals("2-1110")) {
	    			taxTransaction = transaction;
	    		} else if (accountTNu.equals("1-1500")) {
	    			totalTransaction = transaction;
	    		}
	    			
	    	}
	    	
	    	// An order without a sale, discount or total journal is left unchanged; the tax
	    	// journal is optional.
	    	if (saleTransaction == null || discountTransaction == null || totalTransaction == null) continue;
	    		
	    	String discount = discountTransaction.getAmount();
	    	double amountD = NumberUtils.stringToMoney(discount);
	    	
	    	String total = totalTransaction.getAmount();
	    	
	    	// Sale and tax amounts are recalculated only when a tax journal exists; without one,
	    	// just the discount journal is moved below.
	    	if (taxTransaction != null) {
	    		
		    	String saleAmount = saleTransaction.getAmount();
		    	
		    	String taxAmount = taxTransaction.getAmount();
		    	
		    	double saleAmountD = NumberUtils.stringToMoney(saleAmount);
		    	double taxAmountD = NumberUtils.stringToMoney(taxAmount);
		    	
		    	// Returns the new subtotal at index 0 and the new tax at index 1, worked out from
		    	// the old sale and tax amounts, the discount and the inclusive flag.
		    	Vector<Double> totalsD = NumberUtils.reCalculatePriceAndTax (saleAmountD, taxAmountD, amountD, taxIncludeB);
		    	Double subtotalD = totalsD.get(0);
		    	Double taxD = totalsD.get(1);
		    	
		    	String subtotalS = NumberUtils.showMoney(subtotalD);
		    	String taxS = NumberUtils.showMoney(taxD);
		    			    	
		    	
		    	saleTransaction.setAmount(subtotalS);
		    	datasourceT.updateRecord(saleTransaction);
		    	
		    	double balanceD = NumberUtils.stringToMoney(saleAccount.getBalance());
		    	// Swaps the old journal amount for the new one in the running balance: balance
		    	// 500.00, old sale 100.00 and new subtotal 90.00 give 490.00.
		    	balanceD = balanceD - saleAmountD + subtotalD;
		    	
		    	datasourceA.setBalance("4-1000", balanceD);
		    	
		    	taxTransaction.setAmount(taxS);
		    	datasourceT.updateRecord(taxTransaction);
		    	
		    	balanceD = NumberUtils.stringToMoney(taxAccount.getBalance());
		    	// Same swap for the tax account: its balance loses the old tax journal amount and
		    	// gains the recalculated tax.
		    	balanceD = balanceD - taxAmountD + taxD;
		    		    	
		    	datasourceA.setBalance("2-1110", balanceD);
		    	
		    	// The order is given the same recalculated subtotal and tax as its journals, so
		    	// reports built from the order match the ledger.
		    	order.setTax(taxS);
		    	order.setSubtotal(subtotalS);
		    	datasourceO.updateRecord(order);

	    	}
	    	
	    	double totalD = NumberUtils.stringToMoney(total);

	    	String newBalance = discountCrAccount.getBalance();
	    	Log.d ("SEND", newBalance);
	    	
	    	double newBalanceD = NumberUtils.stringToMoney(newBalance);
	    	
	    	// The discount amount is subtracted from both accounts: with a 10.00 discount, a
	    	// 4-4000 balance of 0.00 becomes -10.00 and a 5-1110 balance of 30.00 becomes 20.00.
	    	newBalanceD = newBalanceD - amountD;
	    	
	    	double oldBalanceD = NumberUtils.stringToMoney(discountDbAccount.getBalance());
			oldBalanceD = oldBalanceD - amountD;
			
	    	// Repointing the journal keeps its amount but moves it to 4-4000, so a later run's
	    	// query on 5-1110 no longer finds it and the order is not adjusted twice.
	    	discountTransaction.setAccountNumber("4-4000");
	    	datasourceT.updateRecord(discountTransaction);
			datasourceA.setBalance("5-1110", oldBalanceD);
			
			Log.d ("SEND", "UPDATED BALANCE [" + newBalanceD + "]");
			
	    	
	    	datasourceA.setBalance("4-4000", newBalanceD);
	        	
	    }
	    
		datasourceO.close();
		datasourceA.close();
		datasourceT.close();
		
		// Returns true on every path that completes.
		return true;
	    		
	}
	
	/**
	 * Reads the rate from the last space-separated word of the tax type with percent signs
	 * removed: "GST 10%" splits into "GST" and "10%", giving 10.0. Null, empty, NO_TAX and
	 * single-word values such as "10%" all give 0.0.
	 */
	public static double getTaxRate (String taxType) {
		
		double out = 0.0;
		
		if (taxType == null) return out;
		if (taxType.length() == 0) return out;

		if (taxType.equals(SaleNew.NO_TAX)) return out;

		String[] taxRateS = taxType.split(" ");
		if (taxRateS.length < 2) return out;
		
		int last = taxRateS.length - 1;
		String lastS = taxRateS[last].replaceAll("%", "");
		
		out = NumberUtils.doubleValue(lastS);
		
		
		return out;
	}
	
	/**
	 * Rate as a fraction: "GST 10%" gives 10.0 from getTaxRate and 0.1 here; a zero rate is
	 * returned as it is.
	 */
	public static double getTaxRatio (String taxType) {
		
		double out = getTaxRate (taxType);
		
		if (out != 0) out = out/100;
		
		return out;
	}
	
	/*
	 * Creates a sample report for the given template
	 */
	public static String createSampleReport (Activity context, boolean showPdf, int template1, String textureFile) {
		
		
		Order order = new Order();
		order.setOrderId("ORD-TEST-1");
		order.setOrderType("Invoice");
		// With these amounts and no gross subtotal, fillReport derives a sale amount of 20.00 −
		// 1.82 + 10.0 − 9.09 = 19.09, the same as the subtotal set here.
		order.setTotal ("20.00");
		order.setSubtotal("19.09");
		order.setTax("1.82");
		order.setFreight("9.09");
		order.setDiscount("10.0");
		order.setTaxApplied("1");
		order.setTaxType("GST 10%");
		order.setStatus("Paid");
		String name = "John Smith";
		order.setCustomer(name);
		order.setOrderDate(new Date());	  
		CompanySettings settings = CompanySettings.getInstance(context);
		String memo = settings.getInvoiceMemo();
		// A stored invoice memo takes precedence; the built-in sample text is used only when it is
		// empty.
		if (memo.length() == 0) memo = "Account payable<br/>Bank: Westpack<br/>Account No: 232333 4534 43567";
		order.setMemo(memo);
		
		OrderLine orderLine = new OrderLine();
		orderLine.setName("ANDROID APPICATION");
		orderLine.setPrice("10.00");
		orderLine.setQuantity("1");
		
		OrderLine orderLine1 = new OrderLine();
		orderLine1.setName("ANDROID APPICATION");
		orderLine1.setPrice("10.00");
		orderLine1.setQuantity("1");
		
		Vector<OrderLine> orderLines = new Vector<OrderLine>();
		orderLines.add(orderLine);
		orderLines.add(orderLine1);
		order.setOrderLines(orderLines);
		
		// Because a contact is passed to fillReport, the sample skips the lookup by customer name
		// and can show both addresses when ship addresses are enabled.
		Contact contact = new Contact();
		contact.setName(name);
		
		String address2 = "3 Rodeo Drv, LA, CA 12321 USA ";
		String address3 = "12/123 7th Ave, Manhattan NY, NY 124334 USA";
		
		contact.setAddress1(address2);
		contact.setAddressSecond1(address3);
		
		// Report type 0 gives the full column set (price, tax and total) in fillReport and
		// fillOrderLines.
		int reportType = 0;
		
		String reportName = "orderReport";;
		// Template numbers 1 to 7 select named report variants; any other number keeps
		// "orderReport". reportPressed repeats this mapping, so both must change together.
		switch (template1) {
			case 1:  reportName = "orderReportA";
			break;
			case 2:  reportName = "orderReportB";
		    break;			
			case 3:  reportName = "orderReportA1";
		    break;
			case 4:  reportName = "orderReportA2";
		    break;
			case 5:  reportName = "orderReportA3";
		    break;
			case 6:  reportName = "orderReportA4";
		    break;
			case 7:  reportName = "orderReportA5";
		    break;
		}

		// fillReport returns null when the compiled file is missing or unreadable, and then no PDF
		// is made; the report name is returned either way.
		String filename = ProcessReport.setReportFileName(reportName);
		File reportFile = ProcessReport.compile(context, reportName);
		String inS = AccountingUtils1.fillReport (reportFile, order, contact, reportType, template1, context);

		if (inS != null) ProcessReport.createPdf (context, inS, filename, textureFile, showPdf);
		
		return reportName;

	}

		/*
		 * Public entry function for standard invoice 
		 * Entry to report
		 */
		public static String reportPressed (boolean showPdf, int reportType, String orderType, Order order, Context context)  {
			
			// Passes a null contact, so fillReport looks the customer up by the order's customer
			// name.
			return reportPressed (showPdf, reportType, orderType, order, null, context);
				
		}

		 /*
		  * Public entry function for standard invoice 
		  * Entry to report
		  */
			public static String reportPressed (boolean showPdf, int reportType, String orderType, Order oOrder, Contact contact, Context context)  {
				

				  CompanySettings setting = CompanySettings.getInstance(context);
				  
				  // Loads the invoice setup before getTemplate and getTexture0 are read below.
				  SetupInvoiceActivity.getData(context);
					int template1 = SetupInvoiceActivity.getTemplate();

					String textureFile = SetupInvoiceActivity.getTexture0();
						
					String inclText = setting.getInvInclTexture();
					String inclTextF = setting.getInvTextureFile();
					// The stored texture replaces the setup texture only when its include flag is
					// "1" and a file name is set.
					if (inclText.equals("1") && inclTextF.length() > 0) {
						textureFile = inclTextF;

					}
					
					String reportName = "orderReport";;
					switch (template1) {
						case 1:  reportName = "orderReportA";
						 break;			
						case 2:  reportName = "orderReportB";
					    break;
						case 3:  reportName = "orderReportA1";
					    break;
						case 4:  reportName = "orderReportA2";
					    break;
						case 5:  reportName = "orderReportA3";
					    break;
						case 6:  reportName = "orderReportA4";
					    break;
						case 7:  reportName = "orderReportA5";
					    break;
				}
					// reportName selects the compiled template, while reportName0 only names the
					// output file. When the order has a type, the orderType argument (or, if that
					// is null, the order's own type) is used with spaces removed, so "Sale
					// Receipt" becomes "SaleReceipt".
					String reportName0 = reportName;
					if (oOrder != null) {
						if (oOrder.getOrderType() != null && oOrder.getOrderType().length() > 0) {
							reportName0 = orderType;
							if (reportName0 == null) 
								reportName0 = oOrder.getOrderType(); 
							reportName0 = reportName0.trim().replaceAll(" ", "");
						}
					}
					
					// With document numbering on and an order id present, the id names the file
					// instead, e.g. "ORD-TEST-1", lowercased below to "ord-test-1".
					if (setting.getDocNumbering().equals("1")) 
						if (oOrder.getOrderId() != null && oOrder.getOrderId().length() > 0)
							reportName0 = oOrder.getOrderId();
					
					String filename = ProcessReport.setReportFileName(reportName0.toLowerCase());
					File reportFile = ProcessReport.compile(context, reportName);
					String inS = AccountingUtils1.fillReport (reportFile, oOrder, contact, reportType, template1, context);
				

					if (inS != null) ProcessReport.createPdf (context, inS, filename, textureFile, showPdf);
					
					// The file name is returned even when fillReport gave null and no PDF was
					// created.
					return filename;
					
			}


			
			public static String fillReport (File reportFile, Order order, int reportType, int template1, Context context) {
				
				
				// A null contact makes fillReport resolve addresses from the order's customer
				// name.
				return fillReport (reportFile, order, null, reportType, template1, context) ;
						
			}
			
			/**
			 * Returns the filled HTML, or null when the report file is null, missing or not a
			 * regular file. Report types 0 and 2 add price, tax and total captions; any other type
			 * leaves them out, and type 1 also switches the document caption, blanks summary
			 * values and includes the ship address.
			 */
			public static String fillReport (File reportFile, Order order, Contact contactS, int reportType, int template1, Context context) {
				
				String out = null;
				
				String type = order.getOrderType();

				String memo = "";
				
				String status = order.getStatus();
				Vector<String> captions = new Vector<String> ();


				CompanySettings setting = CompanySettings.getInstance(context);

				// Captions are added in the same order fillOrderLines fills columns. Their count
				// also picks the row template there. Quotes get an image column ("&nbsp;"), and
				// other types get an item-number column.
				if (setting.getInvItemNu().equals("1") && !type.equals("Quote")) {
					captions.add(setting.getItemNuInvL());
				}
				
				if (setting.getInvImage().equals("1") && type.equals("Quote")) {
					captions.add("&nbsp;");
				}

			    captions.add(setting.getNameInvL());
			    if (setting.getInvDescription().equals("1"))
					captions.add(setting.getDescriptionInvL());

				captions.add(setting.getQntyInvL());

				// Example: an invoice with item numbers, tax and total enabled and descriptions
				// off gives six captions (item, name, quantity, price, tax, total), so
				// fillOrderLines uses its six-column row; report type 1 with the same settings
				// gives three.
				if (reportType == 0 || reportType == 2) {
					captions.add(setting.getPriceInvL());

					if (setting.getInvTax().equals("1"))
						captions.add(setting .getTaxInvL());

					if (setting.getInvTotal().equals("1"))
						captions.add(setting .getTotalInvL());		
				}	
								
					// Header row built from the same captions, so header and body columns line up.
					String headers = ProcessReport.fillOrderHLines(context, captions, order.getOrderType(), reportType);;
					
				
					String total = order.getTotal();
					String tax = order.getTax();
					
					if (total != null) total = NumberUtils.processCommas(total);
					if (tax != null) tax = NumberUtils.processCommas(tax);
					
					String taxName = order.getTaxType();

					// Net amount is total minus tax, e.g. 20.00 − 1.82 = 18.18.
					String netAmountS = NumberUtils.subtractMoney(total, tax);
					
					String freightS = order.getFreight();
					
					String freightGrossS = order.getChargesGross();
					
				    double freightGrossD = NumberUtils.stringToMoney(freightGrossS);
					// A positive gross charge replaces the freight value; adding "0.00" turns it
					// into a money string.
					if (freightGrossD > 0) {
						
						freightS = NumberUtils.addMoney(freightGrossS, "0.00");
					}
				    
					String discountS = order.getDiscount();
					

					
					String name = order.getCustomer();
					
					 Contact contact = null;
					 String custDetails = " ";
					 String shipDetails = "";
					 
					 String row = " ";
					 String detAddr  = "";
					 
					 // A passed contact wins; otherwise the contact is found by customer name. In
					 // both cases the billing text is address lines one and two joined by a space
					 // and trimmed.
					 if (contactS != null) {
						 
						 detAddr = contactS.getAddress1() + " " + contactS.getAddress2();
						 
						 row = (detAddr).trim();
						 
						 custDetails = row;
						 
							String flag = setting.getInvShipAddr();
							// The ship address is shown when the setting is "1" or for report type
							// 1, and the bold billing and shipping labels are added only when that
							// ship address is non-empty.
							if (flag != null)
								if (flag.equals("1") || reportType == 1) {
									
									detAddr = contactS.getAddressSecond1() + " " + 
												contactS.getAddressSecond2();
									
									row = (detAddr).trim();
									
									if (row.length() > 0) {
										shipDetails = row;
										shipDetails = "<B>" + setting.getShipAdInv() + " " + "</B>" + shipDetails;
									
										if (custDetails.length() > 0) {
											custDetails = "<B>" + setting.getBillingAdInv() + " " + "</B>" + custDetails;
										}
									}
								}
					
 					} else 	if (name != null && name.length() > 0) {
						
						ContactDataSource datasourceC = new ContactDataSource(context); 
						
						datasourceC.open();
						contact = datasourceC.getContactByNmae(name);
						
						datasourceC.close();
						
						if (contact != null) {
							
							String flag = setting.getInvShipAddr();
							
							String a1 = contact.getAddress1();
							String a2 = contact.getAddress2();
							
							a1 = a1 + " " + a2;
							
							a1 = a1.trim();
							
							custDetails = a1;

				         	if (flag != null)
							if (flag.equals("1") || reportType == 1) {
								
								String a3 = contact.getAddressSecond1();
								String a4 = contact.getAddressSecond2();
								
								row = a3 + " " + a4;
								row = row.trim();
		    	
								if (row.length() > 0) {
									shipDetails = row;
									shipDetails = "<B>" + setting.getShipAdInv() + " " + "</B>" + shipDetails;
								
									String address = a1;
									
									row = (address).trim();
									if (row.length() > 0) {
										custDetails = address;
										custDetails = "<B>" + setting.getBillingAdInv() + " " + "</B>" + custDetails;
									}
								}
				
								
							}
							

						}
						
					} 
					
    				
					// NO_TAX clears the tax caption; an empty tax type falls back to the company's
					// tax caption.
					if (!taxName.equals(SaleNew.NO_TAX)) {
						
						if (taxName.length() <= 0) taxName = CompanySettings.getInstance(context).getTaxInv();
					} else
						taxName = "";
						
					// Sale amount is the gross subtotal when positive; otherwise net plus discount
					// minus freight, e.g. 18.18 + 10.0 − 9.09 = 19.09.
					String saleAmount = netAmountS;
					
						String subAgross = order.getSubtotalGross();

						 double subD = NumberUtils.stringToMoney(subAgross);
						if (subD > 0)
				    		saleAmount = NumberUtils.addMoney(subAgross, "0.00");
				    		  
						else {
				    	
							if (discountS.length() > 0) {
								
								discountS = NumberUtils.processCommas(discountS);
								float disc = Float.parseFloat(discountS);
								
								if (disc > 0f) {
									saleAmount = NumberUtils.addMoney(saleAmount, discountS);
								}
							}
				    	
							if (freightS.length() > 0) {
								
								freightS = NumberUtils.processCommas(freightS);
								float freightF = Float.parseFloat(freightS);
								
								if (freightF > 0f) {
									saleAmount = NumberUtils.subtractMoney(saleAmount, freightS);
								}
							}
						}
									  
					String titleReport = order.getStatus();
					String description = order.getDescription();
					
					 memo = order.getMemo();
					 if (memo == null) memo = "";
					
						String dateFormat = setting.getDataFormat();
						SimpleDateFormat df = new SimpleDateFormat(dateFormat, Locale.US);
						
						SimpleDateFormat df0 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
						
						String orderDateS = "";
						String orderDueDateS = "";
						
						// The fixed "dd MMM yyyy" result is the fallback: if formatting with the
						// settings pattern throws, the catch keeps it.
						orderDateS = df0.format(order.getOrderDate());
						try {
							orderDateS = df.format(order.getOrderDate());
						} catch (Exception e) {
							
						}
						
						// The due date defaults to the order date; with no due date, formatting
						// null throws and the catch leaves the order date in place.
						orderDueDateS = orderDateS;
						
						if (order.getDueDate() != null)  {
							orderDueDateS = df0.format(order.getDueDate());	
						}
						
						try {
							orderDueDateS = df.format(order.getDueDate());
						} catch (Exception e) {
							
						}

							Vector <OrderLine> lines = order.getOrderLines();
							boolean taxInclusive = order.getTaxApplied().equals("1");
							// Uses the caption vector built above, so row columns follow the
							// header columns.
							String orderLines = AccountingUtils1.fillOrderLines(captions, taxInclusive, reportType, order, context);
							
							boolean taxIncluded = order.getTaxApplied().equals("1");
							// Tax totals keyed by tax name, computed from the order lines.
							Hashtable<String, String> taxes = NumberUtils.calculateTaxValues(lines, taxIncluded, context);
							Vector<String> taxNameV = new Vector<String> (taxes.keySet());
							
							String taxNameS = "";
							String taxValsS = "";

							// Template 3 stacks every non-empty tax name and its value with line
							// breaks, in the hashtable's iteration order; other templates show one
							// tax caption and the order's tax.
							if (template1 == 3 && taxNameV.size() > 0) {
								
								for (String taxNameVS: taxNameV) {
									
									String taxVS = taxes.get(taxNameVS);
									
									if (taxNameVS.length() == 0) continue;
									
									if (taxNameS.length() > 0) taxNameS = taxNameS + "<BR />";
									
									taxNameS = taxNameS + taxNameVS;
									
									if (taxValsS.length() > 0) taxValsS = taxValsS + "<BR />";
									
									taxValsS = taxValsS + taxVS;
									
								}
								
							} else {
							
								// Per-item and no-tax orders use the company's tax caption;
								// otherwise the name is taken from the tax type.
								if (order.getTaxType().equals(SaleNew.TAX_PER_ITEM) || order.getTaxType().equals(SaleNew.NO_TAX))
									taxNameS = CompanySettings.getInstance(context).getTaxInv();
								else
									taxNameS = NumberUtils.extractTaxName(order.getTaxType());
						 
								taxValsS = order.getTax();

							} 

				    	    ByteArrayOutputStream os = new ByteArrayOutputStream ();
				    	    
				    		// The template is read only when the file exists; otherwise out stays
				    		// null and none of the replacements run.
				    		if (reportFile != null) if (reportFile.exists() && reportFile.isFile()) {
				    			
				    		    FileInputStream f;
								try {
									f = new FileInputStream(reportFile); 
				    	    		 
				    	    		 Utils.CopyStream (f, os);
				    	    	     // The bytes are decoded with the platform default charset.
				    	    	     out = new String (os.toByteArray());
									
				    	    	    	// String.replaceAll throws on a null replacement, so these
				    	    	    	// values get defaults before they are used.
				    	    	    	if (orderDateS == null) orderDateS = "";
				    	    	    	if (name == null) name = "";
				    	    	    	if (custDetails == null) custDetails = "";
				    	    	    	if (saleAmount == null) saleAmount = "0.00";
				    	    	    	if (tax == null) tax = "0.00";
				    	    	    	if (freightS == null) freightS = "0.00";
				    	    	    	if (discountS == null) discountS = "0.00";
				    	    	    	if (total == null) total = "0.00";
				    	    	    	
				    		 String memoText = memo;

				     		CompanySettings mm0 = CompanySettings.getInstance(context);
				    		 String creditMemoText =  context.getResources().getString(R.string.sales_credit_memo_report_text);
				    		 
				    		 creditMemoText = "<div>" + creditMemoText + "</div>";
				    		 
				    		 // Both credit and debit memos get the credit memo text after the
				    		 // document-type div. This must run before DOCUMENT_TYPE is replaced
				    		 // and before the oriental-language step rewrites that div.
				    		 if (type.equalsIgnoreCase("Credit Memo"))
				    		     out = out.replaceAll("<div class=\"large1\">DOCUMENT_TYPE</div>", "<div class=\"large1\">DOCUMENT_TYPE</div>\n" + creditMemoText);
				    		 else if (type.equalsIgnoreCase("Debit Memo"))
				    		     out = out.replaceAll("<div class=\"large1\">DOCUMENT_TYPE</div>", "<div class=\"large1\">DOCUMENT_TYPE</div>\n" + creditMemoText);

							 boolean orientalLanguage = SetupInvoiceCaptions.isOrientalLanguage(context);
							 
							 // For oriental-language captions the styled company-name and
							 // document-type divs become plain bold text.
							 if (orientalLanguage) {
									out = out.replaceAll("<div class=\"large\">COMPANY_NAME</div>", "<B>COMPANY_NAME</B>");
									out = out.replaceAll("<div class=\"large1\">DOCUMENT_TYPE</div>", "<B>DOCUMENT_TYPE</B>");
								 
							 }
				    	    	    	
							String addLogo = mm0.getInvInclLogo();
							String logoFile = mm0.getInvLogoFile();
							String addLetterHeadS = setting.getInvIncLetterhead();

							String imageStr = "";
 
							// A logo is added when the flag is unset or "1"; without a stored logo
							// file the compiled launcher icon is used.
							if (addLogo == null || (addLogo != null && addLogo.equals("1"))) {
								String filename = null;
								
								if (logoFile != null && logoFile.length() > 0)
									filename = logoFile;
								else {
									File file = ProcessReport.compile(context, "ic_launcher.png");
									filename = file.getAbsolutePath();
								}
								
								// With letterhead on, the full-size logo takes the COMPANY_NAME
								// token and IMG_NAME is cleared, so the company-name replacement
								// below finds nothing; without letterhead a 30 by 30 logo goes in
								// at IMG_NAME.
								if (addLetterHeadS != null && addLetterHeadS.equals("1")) {
									
							    	out = out.replaceAll("IMG_NAME", "");
									
									imageStr = "<img src=\"" +  filename + "\" ></img>";
							    	out = out.replaceAll("COMPANY_NAME", imageStr);
							    	
								}
								else {
							    		imageStr = "<img src=\"" +  filename + "\" width=30 height=30>" + "</img>";
							    		
							    		out = out.replaceAll("IMG_NAME", imageStr);
										
								}
								
							} else
								out = out.replaceAll("IMG_NAME", "");
							
							
			    	    	// Company fields; phone, fax and email get their label prefixes only
			    	    	// when non-empty.
			    	    	out = out.replaceAll("COMPANY_NAME", mm0.getCmpName());
			    	    	out = out.replaceAll("ACN", mm0.getCmpId());
			    	    	out = out.replaceAll("COMPANY_ABN", mm0.getCmpIdSecond());

			    	    	String phoneS = mm0.getCmpPhone();
			    	    	if (phoneS != null && phoneS.length() > 0) phoneS = "Phone: " + phoneS;
			    	    	out = out.replaceAll("PHONE", phoneS);

			    	    	String faxS = mm0.getCmpFax();
			    	    	if (faxS != null && faxS.length() > 0) faxS = "Fax: " + faxS;
			    	    	out = out.replaceAll("FAX", faxS);

			    	    	String emailS = mm0.getCmpEmail();
			    	    	if (emailS != null && emailS.length() > 0) emailS = "Email: " + emailS;
			    	    	out = out.replaceAll("EMAIL", emailS);

			    	    	

			    	    	out = out.replaceAll("ADDRESS", mm0.getCmpAddress());

				    		out = out.replaceAll("DATE_V", orderDateS);			    		
				    		out = out.replaceAll("DATE_CAPTION", setting.getDateInv());
				    		out = out.replaceAll("NUMBER_CAPTION", setting.getNumberInv());
				    		
				    		// Without an order id, the displayed number is derived from the
				    		// numeric record id.
				    		String numberS = order.getOrderId();				    		
				    		if (numberS == null || numberS.length() == 0)
				    			numberS = NumberUtils.orderNumber(Long.toString(order.getId()), false);

				    		out = out.replaceAll("NUMBER_V", numberS);
				    		
				    		// quoteReplacement keeps any dollar sign or backslash in customer text
				    		// literal, since replaceAll treats both specially in a replacement
				    		// string.
				    		out = out.replaceAll("COLUMN_CUSTOMER_ADDR", Matcher.quoteReplacement(custDetails));
				    		
				    		out = out.replaceAll("COLUMN_CUSTOMER_SHIP_ADDR", Matcher.quoteReplacement(shipDetails));
				    		
				    		out = out.replaceAll("COLUMN_CUSTOMER_NAME", Matcher.quoteReplacement(name));
				    		out = out.replaceAll("COLUMN_CUSTOMER_CAPTION", setting.getIssuedToInv());
				    		
				    		String docTypeS = type;
				    		docTypeS = docTypeS.toUpperCase();

				    		boolean includePaymentImage1 = false;
				    		
				    		// Invoices use the configured invoice caption; for report types 0 and
				    		// 2, a Delivered or In Progress status also sets the payment image
				    		// flag passed to insertPaymetOptions. Unlisted types are decoded from
				    		// their upper-cased name.
				    		if (type.equalsIgnoreCase("Invoice")) {
				    			docTypeS = setting.getDeafultCaptionInv();
				    			if (reportType == 0 || reportType == 2) 			    			
				    				if (status.equals("Delivered") || status.equals("In Progress"))
						    			includePaymentImage1 = true;
				    			
				    		}
				    			
				    		else if (type.equalsIgnoreCase("Quote"))
				    			docTypeS = setting.getDeafultCaptionQuote();
				    		else if (type.equalsIgnoreCase("Sale Receipt"))
				    			docTypeS = setting.getDeafultCaptionSaleOrd();
				    		else if (type.equalsIgnoreCase("Bill"))
				    			docTypeS = setting.getDeafultCaptionBill();
				    		else if (type.equalsIgnoreCase("Purchase"))
				    			docTypeS = setting.getDeafultCaptionPurch();
				    		else if (type.equalsIgnoreCase("Purchase Order"))
				    			docTypeS = setting.getDeafultCaptionPurchOrd();
				    		else 
				    			docTypeS = SaleNew.decodeOrderType (docTypeS);	    	    
				    		
				    		// Report types 1 and 2 override the caption chosen above with the
				    		// getDeafultCaptionDN and sale-order captions.
				    		if (reportType == 1) {
				    			
				    			docTypeS = setting.getDeafultCaptionDN();
				    			out = out.replaceAll("DOCUMENT_TYPE", docTypeS);
				    			
				    		} else if (reportType == 2) {

				    			docTypeS = setting.getDeafultCaptionSaleOrd();
				    			out = out.replaceAll("DOCUMENT_TYPE", docTypeS);
				    			
				    		}
				    		else
				    			out = out.replaceAll("DOCUMENT_TYPE", docTypeS);
				    		
				    		// ORDER_LINES_H must be replaced before ORDER_LINES, since the shorter
				    		// token is a prefix of the longer one.
				    		out = out.replaceAll("ORDER_LINES_H", headers);
				    		out = out.replaceAll("ORDER_LINES", orderLines);
				    		
								imageStr = "";
							
								String addSig = mm0.getInvSignIncl();
								
								String sigHead = "";
								String sigFooter = "";
								
								// The signature image goes in only when the flag is "1" and the
								// signature file exists; otherwise SIGNATURE_IMG is replaced with
								// an empty string.
								if (addSig.equals("1")) {
									
									sigHead = mm0.getInvSignHeader();
									sigFooter = mm0.getInvSignFooter();
									
									String filename = SignatureActivity.imageFileBase() + ".jpeg";
									if (filename != null && filename.length() > 0) {
										
										File file = new File (filename);
										if (file.exists()) {

											imageStr = "<img src=\"" +  filename + "\" width=60% height=60%" + "></img>";
											String imageStr0 = imageStr;
											
											// A footer puts the image in a table beside the footer
											// text and today's date in dd/MM/yyyy form.
											if (sigFooter.length() > 0) {
												
								    			SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
										    	
										    	String dateStr = df1.format(new Date());
										    	
											 	String imageStr1 = "<table width=\"70%\">" +
																"<tr>" +
																	"<td valign=\"bottom\">" +
	    					    							    	imageStr0 +
																	"</td>" +
																	"<td valign=\"center\"> " + sigFooter + " " + dateStr + "</td>" +
																"</tr>" +
					    					    			"</table>";
											 	
											 	imageStr = imageStr1;
											}
	
											// The header is added after the footer table is built,
											// so it sits above it; its newlines become HTML
											// breaks.
											if (sigHead.length() > 0) {
												sigHead = sigHead.replaceAll("\n", "<br/>");
												imageStr0 = imageStr;
												imageStr = sigHead + "<br/>" +  imageStr0;
											}
											
										}
									}
									
								} 
			    	    	    out = out.replaceAll("SIGNATURE_IMG", imageStr);
				    
							// Each summary slot has a value token ending in "_V" and a caption
							// token; the value token is replaced first in each branch below, since
							// the caption token is its prefix.
							String subtotalColumn = "COLUMN_SUMMARY_1_V";
							String subtotalColumn_C = "COLUMN_SUMMARY_1";
							String discountColumn = "COLUMN_SUMMARY_2_V";
							String discountColumn_C = "COLUMN_SUMMARY_2";
							String freightColumn = "COLUMN_SUMMARY_3_V";
							String freightColumn_C = "COLUMN_SUMMARY_3";
							String taxColumn = "COLUMN_SUMMARY_4_V";
							String taxColumn_C = "COLUMN_SUMMARY_4";
							
							// The standard layout orders the slots subtotal, discount, freight,
							// tax; otherwise discount and tax swap, putting tax second and
							// discount fourth.
							if (!setting.isStandard()) {
								
								taxColumn = "COLUMN_SUMMARY_2_V";
								taxColumn_C = "COLUMN_SUMMARY_2";
								freightColumn = "COLUMN_SUMMARY_3_V";
								freightColumn_C = "COLUMN_SUMMARY_3";
								discountColumn = "COLUMN_SUMMARY_4_V";
								discountColumn_C = "COLUMN_SUMMARY_4";

							}

					    				String footer = getReportFooter(reportType, order, context); 
				    					
				    					// The order's own memo wins; the configured memo for the
				    					// report type is the fallback.
				    					if (memoText == null || memoText.length() == 0)
				    						memoText = getReportMemo(reportType, order, context);
				    					
					    	    	out = out.replaceAll("PAGE_FOOTER", Matcher.quoteReplacement(footer));
				    					
					    	    	if (memoText != null && memoText.length() > 0) {
					    	    		
					    	    		memoText = SystemUtils.processTextToHtml(memoText);
						    	    	out = out.replaceAll("COMMENT_TEXT", Matcher.quoteReplacement(memoText));
					    	    	} else
						    	    	out = out.replaceAll("COMMENT_TEXT", "&nbsp;");
				    					
					    	    	// For per-item tax, the tax slot shows the values built above
					    	    	// (stacked per tax name for template 3) under the company tax
					    	    	// caption.
					    	    	if (taxName.equals(SaleNew.TAX_PER_ITEM)) {
					    	    		
									out = out.replaceAll(taxColumn, taxValsS);
									out = out.replaceAll(taxColumn_C, setting.getTaxInv());
					    	    		
					    	    	} else {
										// A "-" caption or report type 1 blanks both the tax value
										// and its caption.
										if (taxNameS.equals("-") || reportType == 1) {
											
											taxNameS = "";
											tax = "";
										}
										
								    	
										out = out.replaceAll(taxColumn, tax);
										out = out.replaceAll(taxColumn_C, taxNameS);
					    	    	}
								    	
								    // Amounts are parsed before the blanking below, so the zero
								    // checks see the real freight and discount even when report
								    // type 1 blanks their text.
								    double discountD = NumberUtils.stringToMoney(discountS);
								    double freightD = NumberUtils.stringToMoney(freightS);
									
									String fg = setting.getChargesInv().trim();
									// Ampersands in the charges caption are written as HTML
									// entities.
									fg = fg.replaceAll("&", "&amp;");
									
									if (fg.equals("-") || reportType == 1) {
										fg = "";
										freightS = "";
									}
											
									// A zero freight or discount removes its slot's value and
									// caption entirely; the subtotal slot is filled whatever its
									// amount.
									if (freightD == 0d) {
										
										out = out.replaceAll(freightColumn, "");
										out = out.replaceAll(freightColumn_C, "");
										
									} else {
										
										out = out.replaceAll(freightColumn, freightS);
										out = out.replaceAll(freightColumn_C, fg);
										
									}
										
									String fd = setting.getDiscountInv().trim();
									
									if (fd.equals("-") || reportType == 1) {
										fd = "";
										discountS = "";
									}
									
									if (discountD == 0d) {
										
										out = out.replaceAll(discountColumn, "");
										out = out.replaceAll(discountColumn_C, "");
										
									} else {
										
										out = out.replaceAll(discountColumn, discountS);
										out = out.replaceAll(discountColumn_C, fd);
										
									}
										
									String fs = setting.getSubtotalInv().trim();
									
									if (fs.equals("-") || reportType == 1) {
										fs = "";
										saleAmount = "";
									}
									
									
										out = out.replaceAll(subtotalColumn, saleAmount);
										out = out.replaceAll(subtotalColumn_C, fs);		
								    		
									// oldTotal keeps the amount for TOTAL_AMOUNT even when report
									// type 1 or a "-" caption blanks the total column.
									String oldTotal = total;
									
									fd = setting.getTotalInv().trim();
									
									if (fd.equals("-") || reportType == 1) {
										fd = "";
										total = "";
									}

									// The accounting currency follows the total caption in
									// brackets, e.g. "Total (USD)".
									if (fd.length() > 0) {
										
										
										String fd2 = mm0.getAccountingCurrency();
										if (fd2 != null && fd2.length() > 0) fd = fd + " (" + fd2 + ")";
										
									}
										
					    			out = out.replaceAll("COLUMN_TOTAL_V", total);
					    			out = out.replaceAll("COLUMN_TOTAL", fd);
					    			out = out.replaceAll("TOTAL_AMOUNT", oldTotal);
							    		
							    	// DUE_DATE_PAID is replaced before DUE_DATE because the
							    	// shorter token is its prefix.
							    	out = out.replaceAll("DUE_DATE_PAID", orderDueDateS);							    			
							    	String duDate = setting.getDueDateInv();
							    	String totalDue = setting.getTotalDueInv();
							    		
							    	// For paid orders, empty due-date and total-due captions fall
							    	// back to built-in text; other statuses use the settings as
							    	// they are.
							    	if (status.equalsIgnoreCase("Paid")) {
							    		
							    		
										if (duDate == null || duDate.length() == 0)	
											out = out.replaceAll("DUE_DATE", "DATE PAID"); 
										else
											out = out.replaceAll("DUE_DATE", duDate);
										
										if (totalDue == null || totalDue.length() == 0)	
											out = out.replaceAll("TOTAL_PAID", "TOATAL PAID"); 
										else
											out = out.replaceAll("TOTAL_PAID", totalDue);
										
							    	} else  {

										out = out.replaceAll("DUE_DATE", duDate);
										out = out.replaceAll("TOTAL_PAID", totalDue);
							    	}
							    	
							    	 // Report types 0 and 1 get payment options; type 2 gets the
							    	 // order's payment list instead.
							    	 if (reportType == 0 || reportType == 1) 
							    		 out = ProcessReport.insertPaymetOptions (out, setting, includePaymentImage1);
							    	 else if (reportType == 2)
							    		 out = ProcessReport.insertPaymetList(context, out, order);
								    		
				    	    } catch (Exception e) {
				    	    	// Any failure is logged and out is returned as it stands: the
				    	    	// partly filled text if the file was already read, otherwise null.
				    	    	Log.e("SEND", SystemUtils.exceptionMessage(e));
				    	    }
				    		}
				    		
				    		return out;
				    
				}

		
				/**
				 * Builds one HTML row per order line from a row template picked by caption count,
				 * filling COLUMN_n tokens in the order fillReport added captions; pos counts the
				 * columns filled so far. Captions are matched by label text with contains, so each
				 * enabled column's caption must equal its settings label.
				 */
				public static String fillOrderLines(Vector<String> captions, boolean taxInclusive, int reportType, Order order, Context context) {
					
					String out = "";
					
					  String total = order.getTotal();
					  String tax = order.getTax();
					  String discountS = order.getDiscount();
					  
					  if (total != null) total = NumberUtils.processCommas(total);
					  if (tax != null) tax = NumberUtils.processCommas(tax);
					  
					  String taxName = order.getTaxType();
					  String netAmountS = NumberUtils.subtractMoney(total, tax);
					  
						String type = order.getOrderType();

						int captionCount = captions.size();
					
				    	Vector <OrderLine> lines = order.getOrderLines();
				    	
				    	String orderLines = "";
				    	String templateLine = "";
				    	
				    	// Two, four, five, six and seven captions have their own rows; any other
				    	// count, three included, uses the three-column default.
				    	switch (captionCount) {
					
				    	case 2:
				    	     templateLine = "<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF    width=60% >COLUMN_0</td><td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_1</td></tr>\n";
				    	break; 
					 	case 4:
					    	     templateLine = "<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF     >COLUMN_0</td><td align=left  bgcolor=#FFFFFF     >COLUMN_1</td><td align=right  bgcolor=#FFFFFF    >COLUMN_2</td><td align=right  bgcolor=#FFFFFF    >COLUMN_3</td></tr>\n";
				    	break;
					 	case 5:
					    	     templateLine = "<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF     >COLUMN_0</td><td align=left  bgcolor=#FFFFFF     >COLUMN_1</td><td align=right  bgcolor=#FFFFFF     >COLUMN_2</td><td align=right  bgcolor=#FFFFFF     >COLUMN_3</td><td align=right  bgcolor=#FFFFFF     >COLUMN_4</td></tr>\n";
				    	break;
					    case 6:
					    	     templateLine = "<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF     >COLUMN_0</td><td align=left  bgcolor=#FFFFFF     >COLUMN_1</td><td align=right  bgcolor=#FFFFFF    >COLUMN_2</td><td align=right  bgcolor=#FFFFFF    >COLUMN_3</td><td align=right  bgcolor=#FFFFFF    >COLUMN_4</td><td align=right  bgcolor=#FFFFFF    >COLUMN_5</td></tr>\n";
				    	break; 
					    case 7:
				    	     templateLine = "<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF  height=15   >COLUMN_0</td><td align=left  bgcolor=#FFFFFF  height=15   >COLUMN_1</td><td align=left  bgcolor=#FFFFFF  height=15   >COLUMN_2</td><td align=right  bgcolor=#FFFFFF  height=15   >COLUMN_3</td><td align=right  bgcolor=#FFFFFF  height=15   >COLUMN_4</td><td align=right  bgcolor=#FFFFFF  height=15   >COLUMN_5</td><td align=right  bgcolor=#FFFFFF  height=15   >COLUMN_6</td></tr>\n";
				    	break; 		
				    	default:
							     templateLine = "<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF    width=60% >COLUMN_0</td><td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_1</td><td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_2</td></tr>\n";
				    	}
				    	
						StockDataSource datasourseS = new StockDataSource(context); 
						datasourseS.open();
						
						String itemNu = "";
						
						boolean taxInclusiveO = order.getTaxApplied().equals("1");
				    	
				    	CompanySettings setting = CompanySettings.getInstance(context);
				    	
				// With no lines, a single summary row is built from the order description instead.
				if (lines.size() > 0) {
						
    					for (int i = 0; i < lines.size() ; i++)	{
    						
    						OrderLine lineO = lines.elementAt(i);
    						
    						String name = lineO.getName();
    						
    						String stockNumberS = lineO.getStockNu();

    						String imageFileS = "&nbsp;";
    						Stock dbItem = null;
    						
							String taxName2 = "";
							String desc = "";
							
							itemNu = "";
							
    						if (name == null)
    							name = "";
    						else {

    							if (name != null && name.length() > 0) {
    								
    							    // The stock item is found by stock number or name; if none is
    							    // found, image, item number, description and tax name keep
    							    // their defaults.
    							    dbItem = datasourseS.getStockByNumberOrName(stockNumberS, name);
    							    
    							    if (dbItem != null) {
    							    	
    							    	String filename = dbItem.getImageFile(); 	
    							    	if (filename != null && filename.length() > 0) {
    							    		
    							    		imageFileS = "<img src=\"" +  filename + "\"></img>";

    							    	}
    							    	
    							    	String taxS = dbItem.getTax();
    							    	itemNu = dbItem.getNumber();
    							    	desc = dbItem.getDescription();
    							    	
    							    	// Per-item tax shows the item's own tax name; otherwise
    							    	// each found item shows the order's tax name.
    							    	if (taxName.equals(SaleNew.TAX_PER_ITEM)) {
    							    		taxName2 = NumberUtils.extractTaxName(dbItem.getTax());
    							    	} else
    							    		taxName2 = NumberUtils.extractTaxName(taxName);

    							    	dbItem.getTaxRate();
    							    }
    							    
    							}
    							
    						}
    								
    								String quantity = lineO.getQuantity();
    								// A missing quantity counts as 1 and a missing price as 0.00,
    								// so the line total below can still be computed.
    								if (quantity == null || quantity.length() == 0) quantity = "1";
    								
    								String price = lineO.getPrice();
    								if (price == null || price.length() == 0) price = "0.00";
							
							int pos = 0;
							
							String template1 = templateLine;
							
							
				    		// Quotes may fill the first column with the item image and other types
				    		// with the item number; either advances pos by one.
				    		if (type.equalsIgnoreCase("Quote")) {
				    			
								if (captions.contains("&nbsp;")) {
								  
									template1 = template1.replaceAll("COLUMN_0", imageFileS);
									pos = pos + 1;
								}
				    			
				    		} else {
				    			
								if (captions.contains(setting.getItemNuInvL())) {
								  
									template1 = template1.replaceAll("COLUMN_0", itemNu);
									pos = pos + 1;
								}
				    		}
							
					    	boolean columnNu = captions.contains(setting.getDescriptionInvL());
							  
							if (captions.contains(setting.getNameInvL())) {							  
								
								String newColS = "COLUMN_" + Integer.toString(pos); 
								
								// the default three column template keeps its own widths
								if (templateLine != "<tr bgcolor='#CCCCCC'><td align=left  bgcolor=#FFFFFF    width=60% >COLUMN_0</td><td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_1</td><td align=right  bgcolor=#FFFFFF   width=20% >COLUMN_2</td></tr>\n") {
									try {
										 // The width attribute is inserted before the token's
										 // closing bracket: "bgcolor=#FFFFFF >COLUMN_1</td>"
										 // becomes "bgcolor=#FFFFFF width='40%'>COLUMN_1</td>".
										 // The name gets 40% beside a description column and 50%
										 // without one.
										 if (columnNu)
											 template1 = template1.replaceAll(">" + newColS, "width='40%'" + ">" + newColS); 
										 else
											 template1 = template1.replaceAll(">" + newColS, "width='50%'" + ">" + newColS); 
									} catch (Exception e) {};
								}
								
								template1 = template1.replaceAll(newColS, name);
								
								pos = pos + 1;
							}
								
							if (columnNu) {
									
								String newColS = "COLUMN_" + Integer.toString(pos); 
								
								try {
									 template1 = template1.replaceAll(">" + newColS, "width='40%'" + ">" + newColS);
								} catch (Exception e) {};
								
								template1 = template1.replaceAll(newColS, desc);
								
								pos = pos + 1;
							}
							
							if (captions.contains(setting.getQntyInvL())) {
							  
								String newColS = "COLUMN_" + Integer.toString(pos); 
								
								template1 = template1.replaceAll(newColS, quantity);
								
								pos = pos + 1;								
							}
							
							// Price, tax and total are skipped for report type 1, matching
							// fillReport, which leaves their captions out for that type.
							if (captions.contains(setting.getPriceInvL()) && reportType != 1) {
							  
								String newColS = "COLUMN_" + Integer.toString(pos); 
								
								template1 = template1.replaceAll(newColS, price);
								
								pos = pos + 1;								
							}
							
							if (captions.contains(setting.getTaxInvL()) && reportType != 1) {
							  
								String newColS = "COLUMN_" + Integer.toString(pos); 
								
								template1 = template1.replaceAll(newColS, taxName2);
								
								pos = pos + 1;
								
							}
							
							if (captions.contains(setting.getTotalInvL()) && reportType != 1) {
							  
								// Line total is price times quantity, e.g. 10.00 × 1 = 10.00.
								String total1 = NumberUtils.multiplyMoney(price, quantity);
								
								String newColS = "COLUMN_" + Integer.toString(pos); 
								
								template1 = template1.replaceAll(newColS, total1);
								pos = pos + 1;

							}	
								
							orderLines = orderLines + template1;
							
								
    					}  
    				
				} else {
				
					
					// The summary row fills description, quantity "1" and the net amount whatever
					// the captions; replacing an absent token does nothing, so with report type 1
					// and only name and quantity captions, the net amount aimed at COLUMN_2 of the
					// two-column row is dropped.
					int pos = 0;

					
						String description = order.getDescription();
						
						String template1 = templateLine;
						
			    		if (type.equalsIgnoreCase("Quote")) {
			    			
							if (captions.contains("&nbsp;")) {
							  
								template1 = template1.replaceAll("COLUMN_0", "&nbsp;");
								pos = pos + 1;
							}
			    			
			    		} else {
			    			
							if (captions.contains(setting.getItemNuInvL())) {
							  
								template1 = template1.replaceAll("COLUMN_0", "&nbsp;");
								pos = pos + 1;
							}
			    		}
						
						String newColS = "COLUMN_" + Integer.toString(pos); 
						
						template1 = template1.replaceAll(newColS, description);
						
						pos = pos + 1;
						
						if (captions.contains(setting.getDescriptionInvL())) {								
							newColS = "COLUMN_" + Integer.toString(pos); 
							
							template1 = template1.replaceAll(newColS, "&nbsp;");
							
							pos = pos + 1;
						}
							
						
						newColS = "COLUMN_" + Integer.toString(pos); 
						
						template1 = template1.replaceAll(newColS, "1");
							
						pos = pos + 1;
						
						newColS = "COLUMN_" + Integer.toString(pos); 
									
						template1 =	template1.replaceAll(newColS, netAmountS);
							
						pos = pos + 1;
						
						
						if (captions.contains(setting.getTaxInvL()) && reportType != 1) {
							
							newColS = "COLUMN_" + Integer.toString(pos); 
							
							// The tax column shows the order's tax type text, not an amount.
							template1 = template1.replaceAll(newColS, order.getTaxType());
						
							pos = pos + 1;
						}
						
						
						if (captions.contains(setting.getTotalInvL()) && reportType != 1) {
							  
							newColS = "COLUMN_" + Integer.toString(pos); 
							
							// The total column repeats the net amount, since the single row stands
							// for the whole order.
							template1 = template1.replaceAll(newColS, netAmountS);
							
							pos = pos + 1;

						}	
							
							orderLines = template1;

				}

				 out = orderLines;
				 
				 return out;
				 
					
				}

				
				/**
				 * Report type 1 gets the getDeFooter text; otherwise quotes get the quote footer
				 * and every other type the invoice footer.
				 */
				public static String getReportFooter (int typeDN, Order order, Context context) {
					
					String out = "";
					
						CompanySettings setting = CompanySettings.getInstance(context);

						if (typeDN == 1) {
				    		
							out = setting.getDeFooter();
							
				    	} else {
				    		
					    	String orderType = order.getOrderType(); 
				    		if (orderType != null && orderType.equalsIgnoreCase("Quote"))
				    			out = setting.getQuoteFooter();
				    		else
					    		out = setting.getInvoiceFooter(); 
					    	
				    	}
					
					return out;
					
				}

				/**
				 * Same choice as getReportFooter, made for memo text; fillReport uses it only when
				 * the order has no memo of its own.
				 */
				public static String getReportMemo (int typeDN, Order order, Context context) {
					
					String out = "";
					
						CompanySettings setting = CompanySettings.getInstance(context);

						if (typeDN == 1) {
				    		
							out = setting.getDeMemo();
							
				    	} else {
				    		
					    	String orderType = order.getOrderType(); 
				    		if (orderType != null && orderType.equalsIgnoreCase("Quote"))
				    			out = setting.getQuoteMemo();
				    		else
					    		out = setting.getInvoiceMemo(); 
					    	
				    	}
					
					return out;
					
				}

				
}
