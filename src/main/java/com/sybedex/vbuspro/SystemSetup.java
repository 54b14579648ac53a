/*
 * Imports a server setup response into the local databases and keeps a list of payment categories
 * in a private file. resetSystemData reads the response one section at a time through
 * SystemUtils.processDelString, takes each section's name from the first element of header, and
 * passes its records (Hashtables keyed by column) to the matching reset method. Each reset method
 * opens its data source and clears it first when reset is true. Without reset, numbers starting
 * with this device's androidPrefix are skipped, so records made on the device are kept.
 */
package com.sybedex.vbuspro;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Journal;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.data.Transaction;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.CategoryDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.db.TransactionDataSource;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.welcome.Welcome;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class SystemSetup {
	private String user;
	private String password;
	private String messageBody;
	private final static String fileName="setup.txt";
	/**
	 * Holds the last message from the category file methods: the category list text after a read,
	 * or the exception text after a failure.
	 */
	public static String error = ""; 
	public SystemSetup(String user, String password){
		this.user = user;
		this.password = password;
	}
	
	/**
	 * Returns the first line of setup.txt split on '|', untrimmed, so "Food| Rent" gives "Food"
	 * and " Rent". An empty file gives an empty Vector. A missing file is logged and also gives an
	 * empty Vector.
	 */
	public static Vector uploadPaymentCategories(){
		Context  context = Welcome.getAppContext(); 
		Vector v = new Vector();
        try {
        	FileInputStream fis = context.openFileInput(fileName);
        	InputStreamReader isr = new InputStreamReader(fis);
        	BufferedReader bufferedReader = new BufferedReader(isr);
        	
        	String s = new String();
        	String inputString = null;
        	inputString= bufferedReader.readLine();
            
        	if (inputString == null) {
				inputString = s;
			}

            if (inputString != null && inputString.length()>0) {
            	String[] ch = inputString.split("\\|");
            	for (int i = 0; i < ch.length; i++) {
            		v.add (ch[i]);
				}
            }
            
            error = v.toString();
        } catch (Exception e) {
        	Log.e("SEND" , ""+SystemUtils.dumpException(e));
        	error = "PROBLEM WITH FILE "+SystemUtils.dumpException(e);
        }   
        return v;
	}
	
	public static void saveSystemData(String strResponse, boolean reset) {
		resetSystemData(strResponse, reset);
	}
	
	/**
	 * Only the second line of the response is used, as the '|'-separated names. For "x\nFood|Rent"
	 * the file becomes "Food|Rent" and the category table is rebuilt with Food and Rent. With
	 * fewer than two lines, neither the file nor the table changes.
	 */
	public static void savePaymentCategories(String strResponse) {
		Context  context = Welcome.getAppContext(); 
		String [] lines = strResponse.split("\n");
		if (lines.length < 2) {
			return;
		}
		
		String names = lines[1];
		
        try {
          // MODE_PRIVATE replaces the previous file. The table is rebuilt only after the write
          // succeeds; a failed write leaves the table unchanged and puts the exception text in
          // error.
          FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
          OutputStreamWriter osWriter = new OutputStreamWriter(fos);
          osWriter.write(names);
          osWriter.write("\n");
          osWriter.flush();
          osWriter.close();
          resetCategoryData(names);
        } catch (Exception e) {
        	try {
        		Log.e("SEND" , "ERROR "+e.toString());
				error = e.toString();
			} catch (Exception e2) {
				error = SystemUtils.dumpException(e2);
			}
        }
	}

	/**
	 * Trims each name, then replaces all categories, giving each a record with an empty budget. A
	 * null or empty list returns before deleteAll, so the table is kept. Duplicates, and the empty
	 * entry in "A||B", each become a record.
	 */
	static void resetCategoryData(String names) {
		if (names == null || names.length()==0) {
			return;
		}
		Context  context = Welcome.getAppContext(); 
		
		Vector v = new Vector();
		if (names != null && names.length()>0) {
			String[] ch = names.split("\\|");
			for (int i = 0; i < ch.length; i++) {
				v.add(ch[i].trim());
			}
		}
		
		CategoryDataSource dataSource = new CategoryDataSource(context);
		dataSource.open();
		dataSource.deleteAll();
		
		for (Object item : v) {
			String name = (String)item;
			Hashtable r = new Hashtable();
			r.put("name", name);
			r.put("budget", "");
			dataSource.createRecord(r);
		}
	}

	/**
	 * The first section is handled only when it is named Stock. Later sections may be AccountInfo,
	 * OrdHeader, OrderInventory, OrdCustomer or TransactionInfo, and any other name is skipped.
	 * The loop ends when processDelString returns null. An exception stops the import at that
	 * point, and sections already written stay written.
	 */
	public static void resetSystemData(String response, boolean reset) {

		try {
			Vector header = new Vector();
			Vector headerIgnorableTokens = new Vector();
			Vector recs = null;
			
			Integer eofPos = null;
			int pos = 0;
			recs = SystemUtils.processDelString(response, headerIgnorableTokens, ",", eofPos, header);
			if (recs != null) {
				String version = (String) header.elementAt(0);

				if (version.equalsIgnoreCase("Stock")) {
					// pos advances by the record count plus two and is passed to the next call as
					// eofPos; a Stock section of 10 records moves it from 0 to 12.
					pos = pos+recs.size()+2;
					eofPos = pos;
					resetStockData(recs, reset);
				}
			}
			if (pos == -1) {
				return;
			}
			while (recs != null ) {
				recs = SystemUtils.processDelString(response, headerIgnorableTokens, ",", eofPos, header);
				if (recs == null) {
					break;
				}

				if(recs != null){
					String version = (String) header.elementAt(0);

					// Sections are applied in the order they arrive. Order lines attach only to
					// orders already stored, and orders take names only from contacts already
					// stored, so OrdHeader must come before OrderInventory.
					if (version.equalsIgnoreCase("AccountInfo")) {
						resetAccountData(recs, reset);				
					} else if (version.equalsIgnoreCase("OrdHeader")) {
						resetOrderData(recs, reset);
					} else if (version.equalsIgnoreCase("OrderInventory")) {
						resetOrderLinesData(recs, reset);
					} else if (version.equalsIgnoreCase("OrdCustomer")) {
						System.out.println("PROCESS CONTACTS ");
						resetContacts(recs, reset, "BUSINESS");
					} else if (version.equalsIgnoreCase("TransactionInfo")) {
						resetTransactionsData(recs, reset);
					}
					// Sections with unknown names are not applied but still advance pos.
					pos = pos+recs.size()+2;
					eofPos = pos;
				}
			}

		} catch (Exception e) {
			Log.e("SEND" , "ERROR "+SystemUtils.dumpException(e));
		}
	}

	/**
	 * Reads uppercase column keys such as "PRODUCT NAME" and "QUANTITY TOTAL"; a missing column
	 * passes null to its setter. An exception is logged and ends the loop. The rows before it stay
	 * written, and close and Utils.setStockOnHand are skipped.
	 */
	static void resetStockData(Vector data, boolean reset) {
		Context  context = Welcome.getAppContext(); 
		try {
			StockDataSource source = new StockDataSource(context);
			source.open();

			if (reset) {
				source.deleteAll();
			}

			for (int i = 0; i < data.size(); i++) {
				Hashtable a = (Hashtable) data.elementAt(i);
				String description = (String) a.get("Product Name".toUpperCase());
				String sPrice = (String) a.get("Price".toUpperCase()); 
				String code = (String) a.get("Product Number".toUpperCase());
				String notes = (String) a.get("Product Description".toUpperCase());
				String barCode = (String) a.get("Bar Code".toUpperCase());
				String manufacturerCode = (String) a.get("Manufacturer Code".toUpperCase());
				String sCost = (String) a.get("Cost".toUpperCase()); 
				String sAmount = (String) a.get("Quantity Total".toUpperCase());
				String sMinAmount = (String) a.get("Quantity Min".toUpperCase());
				
				Stock stock = new Stock();
				
				stock.setName(description);
				stock.setNumber(code);
				stock.setPrice(sPrice);
				stock.setCost(sCost);
				stock.setDescription(notes);
				stock.setAmount(sAmount);
				stock.setMinAmount(sMinAmount);
				stock.setBarCode(barCode);
				stock.setManufacturer(manufacturerCode);

				source.writeRecordDistinct(stock);
			}

			source.close();
			Utils.setStockOnHand(context);
		} catch (Exception e) {
			Log.e("SEND" , SystemUtils.dumpException(e));
		}
	}
	
	static void resetPayCategoryData(Vector data, boolean reset) {
		Context  context = Welcome.getAppContext(); 
		Vector accounts = new Vector();
		CategoryDataSource categoryDataSource = new CategoryDataSource(context);
		categoryDataSource.open();
		
		if (reset) {
			categoryDataSource.deleteAll();
		}
		
		for (int i = 0; i < data.size(); i++) {
			Hashtable a = (Hashtable) data.elementAt(i);
			categoryDataSource.writeRecord((String) a.get("NAME"));
		}
		
		categoryDataSource.close();
	}


	/**
	 * Unlike the stock import, these keys are mixed-case. All five columns are trimmed, so a
	 * missing one throws NullPointerException, which ends the whole import in resetSystemData.
	 */
	static void resetAccountData(Vector data, boolean reset) {
		Context  context = Welcome.getAppContext(); 
		Vector accounts = new Vector();
		AccountDataSource accountDataSource = new AccountDataSource(context);
		accountDataSource.open();

		if (reset) {
			accountDataSource.deleteAll();
		}

		for (int i = 0; i < data.size(); i++) {
			Hashtable a = (Hashtable) data.elementAt(i);
			String bankAcc = ((String) a.get("Account_Linked")).trim();
			String accountNumber = ((String) a.get("Account_Number")).trim();
			String accountName = ((String) a.get("Account_Name")).trim();
			String vbusAccountType= ((String) a.get("Classification")).trim();
			String accountType = ((String) a.get("Account_Type")).trim();
			
			// Rows of type Header are not stored, and any existing account with that number is
			// deleted.
			if (accountType != null && accountType.equals("Header")) {
				accountDataSource.deleteAccount(accountNumber);
			} else {
				// A non-empty accountTypeMap entry replaces the classification. A row with a
				// linked bank account then becomes "Bank Account" if it is an Asset, or "Credit
				// Card" if it is a Liability.
				String mappedType = Account.accountTypeMap.get(vbusAccountType);
				if (mappedType != null && mappedType.length() > 0) {
					vbusAccountType = mappedType;
				}
				if (bankAcc != null && bankAcc.length()>0) {
					if (vbusAccountType.equalsIgnoreCase("Asset")) {
						vbusAccountType = "Bank Account";							
					} else if (vbusAccountType.equalsIgnoreCase("Liability")) {
						vbusAccountType = "Credit Card";
					}
				}
				String balance = (String) a.get("Current_Balance");

				// Without reset, only accounts whose numbers are not yet stored are created, and
				// existing accounts keep their balances.
				if( reset ){
					accountDataSource.writeRecord(accountNumber,accountName,vbusAccountType, balance);
				} else {
					Account temp = accountDataSource.getAccountByNumber(accountNumber);
					if (temp == null) {
						accountDataSource.createRecord(accountNumber,accountName,vbusAccountType, balance);
					} 
				}
			}
		}
		accountDataSource.close();
	}

	/**
	 * Without reset, device-prefixed orders are skipped. The customer number is replaced by the
	 * stored contact's name when that name is non-empty. Each written order then goes through
	 * updateAccBalance with 0.
	 */
	static void resetOrderData(Vector data, boolean reset) {
		Context  context = Welcome.getAppContext(); 
		OrderDataSource dataSource = new OrderDataSource(context);
		dataSource.open();

		if (reset) {
			dataSource.deleteAll();
		}

		String androidPrefix = androidPrefix(context);
		for (int i = 0; i < data.size(); i++) {
			Hashtable row = (Hashtable) data.elementAt(i);
			Order order = Order.mapToOrder(row);
			
			String number = order.getOrderId();
			if (!reset ) {
				if (number.startsWith(androidPrefix)) {
					continue;
				}
			}
			String customer = order.getCustomer();
			ContactDataSource contactDataSource = new ContactDataSource(context);
			contactDataSource.open();
			Contact contact = contactDataSource.getContactByNumber(customer);
			if (contact != null) {
				String contactName = contact.getName();
				if (contactName != null && contactName.length() > 0) {
					order.setCustomer(contactName);
				}
			}
			contactDataSource.close();

			dataSource.writeOrderWithNumber(order);
			AccountingUtils.updateAccBalance(context, order, 0);
		}
		dataSource.close();
	}

	/**
	 * Each line is attached to the local row id of its order, found by order number, and a line
	 * whose order is not stored is dropped. Reset clears every order line.
	 */
	static void resetOrderLinesData(Vector data, boolean reset) {
		Context  context = Welcome.getAppContext(); 
		OrderLineDataSource dataSource = new OrderLineDataSource(context);
		OrderDataSource orderDataSource = new OrderDataSource(context);

		orderDataSource.open();
		dataSource.open();

		String androidPrefix = androidPrefix(context);
		
		if (reset) {
			dataSource.deleteAll();
		}

		for (int i = 0; i < data.size(); i++) {
			Hashtable row = (Hashtable) data.elementAt(i);
			OrderLine orderLine = OrderLine.mapToOrderLineVBuS(row);

			String number = orderLine.getOrderId();
			Order order = orderDataSource.getOrderByOrderNumber(number);
				
			if (reset || !number.startsWith(androidPrefix)) {
				if (order != null) {
				String id = Long.toString(order.getId());
				dataSource.writeOrderLineWithOrderNumber(orderLine,id);
				}
			}
		}
		dataSource.close();
		orderDataSource.close();
	}
	
	/**
	 * Keeps only Debit and Credit rows, grouped by order number. Without reset, a row is skipped
	 * when its number has the device prefix or its order already has a stored transaction. The
	 * groups go to insertTransactions after this source is closed.
	 */
	static void resetTransactionsData(Vector data, boolean reset) {
		Context  context = Welcome.getAppContext(); 
		String androidPrefix = androidPrefix(context);
		Hashtable<String, Vector<Transaction>> orderVector = new Hashtable<String, Vector<Transaction>>();
		
		TransactionDataSource transactionDataSource = new TransactionDataSource(context);
		transactionDataSource.open();

		if (reset) {
			transactionDataSource.deleteAll();
		}

		for (int i = 0; i < data.size(); i++) {
			Hashtable row = (Hashtable) data.elementAt(i);
			Transaction transaction = Transaction.mapToTransactionVBuS(row);
			String transNumber = transaction.getTransactionNumber();
			String activity = transaction.getType();
			String orderNumber = transaction.getOrderNumber();
			Vector OCross = transactionDataSource.getTransactionByOrderNumber(orderNumber);
			if (!reset ) {
				// skip transactions already stored or created on this device
				if (OCross.size() > 0 || transNumber.startsWith(androidPrefix)) {
					continue;
				}
			}
			if( activity.equals("Debit") || activity.equals("Credit")){
				Vector orderTransactions = orderVector.get(orderNumber);
				if (orderTransactions == null) {
					orderTransactions = new Vector();
					orderVector.put(orderNumber, orderTransactions);
				}
				orderTransactions.add(transaction);
			}
		}
		transactionDataSource.close();
		insertTransactions(context, orderVector);
	}

	/**
	 * Only groups of more than one transaction are stored. Each group becomes one journal built
	 * from its first transaction's date (now if missing), classification, comment and account.
	 */
	static void insertTransactions(Context context, Hashtable<String, Vector<Transaction>> orderTransactionsTable) {
		TransactionDataSource transactionDataSource = new TransactionDataSource(context);
		transactionDataSource.open();
		
		OrderDataSource dataSource = new OrderDataSource(context);
		dataSource.open();
		
		Vector orderNumbers = new Vector(orderTransactionsTable.keySet());
		for (Object orderNUmber : orderNumbers) {
			String orderNumber = (String)orderNUmber;
			Vector transactionsVector = orderTransactionsTable.get(orderNumber);
			if (transactionsVector.size() > 1) {
				Transaction transaction = (Transaction)transactionsVector.get(0);
				String transactionNumber = transaction.getTransactionNumber();
				// The first transaction's number moves to the journal's customer field and is
				// blanked on the transaction.
				transaction.setTransactionNumber("");
				
				Date date = transaction.getDate();
				if (date == null) {
					date = new Date();
				}
				String orderType = transaction.getClassification();
				String description = transaction.getComment();
				transaction.getAmount();
				String account = transaction.getAccountNumber();
				Journal journal = new Journal();

				journal.setOrderId(orderNumber);
				journal.setOrderDate(date);
				journal.setOrderType(orderType);
				journal.setAccount(account);
				journal.setCustomer(transactionNumber);
				journal.setDescription(description);
				journal.setTransactions(transactionsVector);

				// Balances are adjusted before the journal and its transactions are written, and
				// account balances are updated after.
				AccountingUtils.adjustJournalBalances(journal);
				Vector transactions = journal.getTransactions();
				dataSource.createRecord(journal);
				for (Object o : transactions) {
					transaction = (Transaction)o;
					transactionDataSource.createTransaction(transaction);
				}
				
				AccountingUtils.updateAccountBalances(context, journal);
			}
		}
		dataSource.close();
		transactionDataSource.close();
	}
	
	/**
	 * Copies COMMENT_ into CONTACT_NU and then blanks it, and uppercases CONTACT_TYPE, so
	 * "supplier" becomes "VENDOR". Each row Hashtable is changed in place before
	 * Contact.mapToContact.
	 */
	static void resetContacts(Vector data, boolean reset, String contactTypeModus) {
		Context  context = Welcome.getAppContext(); 
		ContactDataSource dataSource = new ContactDataSource(context);
		dataSource.open();

		if (reset) {
			dataSource.deleteAll();
		}

		for (int i = 0; i < data.size(); i++) {
			Hashtable a = (Hashtable) data.elementAt(i);
			System.out.println(a.toString());
			String comment = (String) a.get("COMMENT_");
			if (comment != null) {
				a.put("CONTACT_NU", comment);
			}
			String type = (String) a.get("CONTACT_TYPE");
			if (type != null) {
				type = type.toUpperCase();
				if (type.equalsIgnoreCase("Supplier")) {
					type = "VENDOR";
				}
				a.put("CONTACT_TYPE", type);
			}
			a.put("COMMENT_", "");
        	Contact contact = Contact.mapToContact(a, contactTypeModus);
			dataSource.writeRecord(contact);
		}
		dataSource.close();
	}

	/**
	 * Takes the last three characters of ANDROID_ID, so an id ending in "f12" gives "Af12-". An id
	 * of three or fewer characters gives "A-".
	 */
	public static String androidPrefix(Context context) {
			String id = Settings.Secure.getString(context.getContentResolver(), 
	                Settings.Secure.ANDROID_ID); 
			String shortId = "";
			if (id.length() > 3) {
				shortId = id.substring(id.length()-3, id.length());
			}
			
			return "A"+shortId+"-";
	}
	
	/**
	 * True only for strings longer than five characters that start with "A", three word characters
	 * and "-". "Af12-105" matches, but "A-105" does not.
	 */
	public static boolean hasAndroidPrefix(String stringToCheck) {
		if (stringToCheck.length() > 5 && stringToCheck.substring(0, 5).matches("A[\\w]{3}-")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Same three characters as androidPrefix, written as a suffix: "-Af12".
	 */
	public static String androidSuffix(Context context) {
			String id = Settings.Secure.getString(context.getContentResolver(), 
	                Settings.Secure.ANDROID_ID); 
			String shortId = "";
			if (id.length() > 3) {
				shortId = id.substring(id.length()-3, id.length());
			}
			
			return "-A"+shortId;
	}

	public static int activityStarted=0;
}
