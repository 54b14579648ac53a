/*
 * Records one payment amount and spreads it over one or more orders whose numbers arrive in the
 * "value" extra, then opens the sale or purchase tabs. onCreate replaces the static payment labels
 * with localized strings before any spinner is filled, reads the order type and total from the
 * intent, and builds the account, payment-type and card-type spinners. The save menu item runs
 * saveData, which walks the orders in order, builds a Payment for each through getData, stores it
 * with a matching payment journal entry, posts account balances, updates order status and uploads
 * or queues the payment. The PaymentDataSource opened in onCreate is shared by getData and
 * saveData.
 */
package com.sybedex.vbuspro.view.sales;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.EmailCredentials;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.SetupActivity;
import com.sybedex.vbuspro.SystemSetup;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.Payment;
import com.sybedex.vbuspro.data.Upload;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.MessageDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.PaymentDataSource;
import com.sybedex.vbuspro.service.UseEmail;
import com.sybedex.vbuspro.util.ImportXML;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;
import com.sybedex.vbuspro.view.CCPaymentsSetup;
import com.sybedex.vbuspro.view.SpeechActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class PaymentMultipleNew extends SpeechActivity {
	/**
	 * These labels are not final because setStringsA overwrites them with localized resource text
	 * on every onCreate, so comparisons against them match what the spinners show.
	 */
	public static String PAY_CREDIT_CARD = "Credit Card";
	public static String PAY_CHECK = "Check";
	public static String PAY_CASH = "Cash";
	public static String PAY_OTHER = "Other";
	public static final int EXPAND_CRCL_TIME = 800;
	public static final String PAY_PAY_PAL = "PayPal";
	public static final String CC_MASTER = "MasterCard";
	public static final String CC_VISA = "VISA";
	public static final String CC_UNION = "UnionPay";
	public static final String CC_AMEX = "AMEX";
	public static final String CC_DIN = "Diners Club";
	public static String CC_OTHER = "Other";
	private static Context context;

	/**
	 * Array order is spinner order, so cash at index 0 is the default selection; setStringsA
	 * rebuilds this array from the localized labels.
	 */
	public static String[] paymentTypes = {PAY_CASH, PAY_CREDIT_CARD, PAY_CHECK, PAY_PAY_PAL, PAY_OTHER};
	public static final String[] paymentStatuses = {"Deposited"};
	public  static  String[] ccTypes = {CC_MASTER, CC_VISA, CC_UNION, CC_AMEX, CC_DIN, CC_OTHER};
	public static  String RECORD_PAY_ONLY = "Record Payment Only";
	public static  String PROCESS_PAYMENT = "Process Credit Card";

	Menu menu;
	TableLayout paymetBankLayout;
	TableLayout paymetCreditCardLayout;
	TableLayout paymetCreditCardExpiryLayout;
	protected TextView textTV;

	TableRow paymentTypeTR;
	
	/**
	 * Order numbers separated by single spaces, taken from the "value" extra with each '|'
	 * replaced by a space; saveData splits on spaces.
	 */
	String vals = "";
	
	protected boolean created = false;
	
	private String currencyCodeS = "";
	private String amountS;
	protected String[] accountCategoryS = new String[]{};
	protected Hashtable<String, String> accountNameNumber = new Hashtable<String, String>();
	protected Hashtable<String, String> accountNameNumberCA = new Hashtable<String, String>();
	
	protected TextView payAmount;
	protected Spinner mAccount;
	protected Spinner mPaymentType;
	protected Spinner mCardType;
	protected EditText cardNumberET;
	protected EditText expiryMonthET;
	protected EditText expiryYearET;
	protected EditText checkNumberET;
	protected EditText bankNameET;
	protected EditText commentET;
	protected EditText paymentDateET;
	protected EditText amountET;
	TableLayout paymentTL;
	protected TableRow accountRow;
	protected PaymentDataSource datasource;
	/**
	 * Defaults are replaced by initDate; month is zero-based, as Calendar and DatePickerDialog
	 * expect.
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;
	
	String orderTypeS = "Invoice";
	String paymentS = "0.0";
	String orderAmountS = "0.0";
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu_item, menu);
        this.menu =menu;
        return true;

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        int selected = item.getItemId();
        // Home opens navigation and closes this screen, insert saves; both still fall through to
        // the superclass handler.
        switch (selected) {
            case R.id.home:
                openNavigation();
                finish();
                break;
            
            case R.id.insert:
            	saveData();
            	break;
            
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Disables the save item when disabled is true and enables it otherwise. It needs the menu to
     * have been created first.
     */
    public boolean resetMenu(boolean disabled) {
    	MenuItem item = menu.findItem(R.id.insert);
    	if(disabled) {
    		item.setEnabled(false);
    	}
    	else {
    		item.setEnabled(true);
    	}
        resetMenuItems();          
    	return true;
    }
    public static Context getAppContext() {
        return PaymentMultipleNew.context;
    }

    
    protected void setView() {
    	setContentView(R.layout.payment_multiple_new);
    }
    @SuppressLint("ClickableViewAccessibility")
	@Override
    public void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		// Must run before the fill methods below so the spinners and the selection listener use
		// the same localized strings.
		setStringsA();
		created = false;
		vals = this.getIntent().getStringExtra("value");
		if(vals == null) {
			vals = "";
		}

		if(vals.length() > 0) {
			vals = vals.replaceAll("\\|", " ");
		}

		initDate();
		setView();
        datasource = new PaymentDataSource(this);
        datasource.open();
		context = getApplicationContext();
		
		paymetBankLayout = findViewById(R.id.paymetBankLayout);
		paymetCreditCardLayout = findViewById(R.id.paymetCreditCardLayout);
		paymetCreditCardExpiryLayout = findViewById(R.id.paymetCreditCardExpiryLayout);
		textTV = findViewById(R.id.textTV);

		textTV.setText(vals);
		
		payAmount = findViewById(R.id.payAmount);
		paymentTL = findViewById(R.id.paymentTL);
		mAccount = findViewById(R.id.account);
		fillAccountData();
		mPaymentType = findViewById(R.id.paymentType);

		fillPymatTypesData();
		mCardType = findViewById(R.id.ccType);
		fillCCTypesData();
		paymentDateET = findViewById(R.id.payment_date);
		addListenerOnButton();

		commentET = findViewById(R.id.comment);
		amountET = findViewById(R.id.amount);

		paymentDateET.setText(NumberUtils.dateString());
		orderTypeS = this.getIntent().getStringExtra("ORDER_TYPE_QUALIFIER");
		if(orderTypeS == null || orderTypeS.length() ==0) {
			orderTypeS = "Invoice";
		}
		paymentTypeTR =  findViewById(R.id.paymentTypeTR);
		// Only invoices and sale orders let the user pick a payment type; for any other order type
		// getData takes the method from the selected account instead.
		if(!(orderTypeS.equals("Invoice") || orderTypeS.equals("Sale Order"))) {
			paymentTypeTR.setVisibility(View.GONE);
		}
		
		// The order total prefills the amount, which the user may lower to pay part of it or raise
		// to cover several orders.
		orderAmountS = this.getIntent().getStringExtra("TOTAL_PRICE");
		amountET.setText(orderAmountS);
		
	
		ImageView imageMessageSave = findViewById(R.id.imageMessageSave);
		imageMessageSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MessageDataSource messageDS = new MessageDataSource(PaymentMultipleNew.this);
				messageDS.open();
				messageDS.createRecord(commentET.getText().toString());
				String saved = getResources().getString(R.string.record_saved_comment);
				ViewUtils.prerecordedMessageSaved(PaymentMultipleNew.this, saved);
			}
		});
		ImageView imageMessage = findViewById(R.id.imageMessage);
		imageMessage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MessageDataSource messageDS = new MessageDataSource(PaymentMultipleNew.this);
				messageDS.open();
				ArrayList<HashMap<String, String>> arrValues;
				
				String whereClause = null;
				String what = commentET.getText().toString();
				// Prerecorded comments are filtered by the first character of the current comment,
				// matched in both upper and lower case; an empty comment lists every record.
				if(what != null && what.length() > 0) {
					what = what.substring(0, 1);
					// quotes are doubled so the comment cannot break the SQL literal
					String escaped = what.replace("'", "''");
					whereClause = "name LIKE '" + escaped.toUpperCase(Locale.getDefault()) + "%' OR name LIKE '" + escaped.toLowerCase(Locale.getDefault()) + "%'";
				}
				arrValues = messageDS.getRecordList(whereClause);
				// With no match, the dialog names the letter searched for only when the comment
				// was not empty.
				if(arrValues.size() == 0) {
					String message = getResources().getString(R.string.dialog_no_prerecorded_caption);
					String content = getResources().getString(R.string.dialog_no_comments_prerecorded_text);
					
					String content2 = getResources().getString(R.string.dialog_no_prerecorded_text);
					
					if (what != null && what.length() > 0) {
						what = what.substring(0, 1);
						content = content + " " + what + "; ";
					}
					else {
						content = "";
					}
					content = content + content2;
		
					new StandardDialogA(PaymentMultipleNew.this, message, content, StandardDialogA.dlgTypeOk);
					return;
					
				}
				
				Vector<String> items = new Vector<String>();
				
				for(int i=0; i< arrValues.size(); i++) {
					HashMap<String, String> record = arrValues.get(i);
					
					String name = record.get("name");
					
					items.add(name);
				}
				
				final String[] itemsA = items.toArray(new String[]{null});
				
				final AlertDialog.Builder builder = new AlertDialog.Builder(PaymentMultipleNew.this);
		        builder.setTitle("SELECT DESCRIPTION");
		        builder.setItems(itemsA, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialogA, int which) {
	                    commentET.setText(itemsA[which]);
	                    
	                }
		        });
		        final AlertDialog alert = builder.create();
		        alert.show();

			}
		});

        currencyCodeS = CCPaymentsSetup.getCurrencyCode(this).toString();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Starts with bank and card fields hidden; the payment-type listener reveals the set
        // matching the chosen type.
        hidePaymetFields();
		animation();
        
    }

    /**
     * When animation is off in company settings, the colored header row is hidden and the icons
     * keep their normal scale; otherwise the header shows the uppercased payment caption and both
     * comment icons grow from zero to full size over EXPAND_CRCL_TIME milliseconds.
     */
    protected void animation() {
    	
    	TableRow coloredRowV = findViewById(R.id.coloredRowV);
    
    	boolean isAnimated = CompanySettings.getInstance(this).isAnimated();
    	
    	if(!isAnimated) {
    		coloredRowV.setVisibility(View.GONE);
    		return;
    	}
		TextView categoryV = findViewById(R.id.categoryV);

		String cat = getResources().getString(R.string.accounting_payment);
		cat = cat.toUpperCase();

		categoryV.setText(cat);
		Animation animationA = AnimationUtils.loadAnimation(this, R.anim.baranimation);
		coloredRowV.startAnimation(animationA);
		
		ImageView imageMessage = findViewById(R.id.imageMessage);
		ImageView imageMessageSave = findViewById(R.id.imageMessageSave);
		Vector<ImageView>views = new Vector<ImageView>();
		views.add(imageMessage);
		views.add(imageMessageSave);

		for(ImageView view: views) {
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(view,
					"scaleX", 0, 1);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(view,
					"scaleY", 0, 1);
	
			scaleX.setDuration(EXPAND_CRCL_TIME);
			scaleY.setDuration(EXPAND_CRCL_TIME);

			scaleX.start();
			scaleY.start();
			view.setVisibility(View.VISIBLE);
		}

	}

    protected void fillPymatTypesData() {

		// Creating adapter for spinner
    	List<String> list = new ArrayList<String>();
 
    	for(int i=0; i < paymentTypes.length; i++) {
    		list.add(paymentTypes[i]);
    		
    	}
    	ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
    	 
		// Drop down layout style - list view with radio button
    	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
    	mPaymentType.setAdapter(dataAdapter);
    	// Credit card shows the card number and expiry tables, check shows the bank table, and
    	// every other type (cash, PayPal, other) hides all three.
    	mPaymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String itemSelected = mPaymentType.getSelectedItem().toString();
				if(itemSelected.equals(PAY_CREDIT_CARD)) {
					paymetBankLayout.setVisibility(View.GONE);
					paymetCreditCardLayout.setVisibility(View.VISIBLE);
					paymetCreditCardExpiryLayout.setVisibility(View.VISIBLE);
				}
				else if (itemSelected.equals(PAY_CHECK)) {
					paymetBankLayout.setVisibility(View.VISIBLE);
					paymetCreditCardLayout.setVisibility(View.GONE);
					paymetCreditCardExpiryLayout.setVisibility(View.GONE);
				}
				else {
					hidePaymetFields();
				}
				
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
    }
    protected void fillCCTypesData() {

		// Creating adapter for spinner
    	List<String> list = new ArrayList<String>();
 
    	for(int i=0; i < ccTypes.length; i++) {
    		list.add(ccTypes[i]);
    	}
    	ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
    	 
		// Drop down layout style - list view with radio button
    	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
    	mCardType.setAdapter(dataAdapter);

    }
    
    void hidePaymetFields() {
    	paymetBankLayout.setVisibility(View.GONE);
    	paymetCreditCardLayout.setVisibility(View.GONE);
    	paymetCreditCardExpiryLayout.setVisibility(View.GONE);
    }
	
	/**
	 * Lists only accounts of type bank account, credit card or cash, and records each name against
	 * its number in accountNameNumber.
	 */
	protected void fillAccountData() {
		accountNameNumber.clear();
		
		Vector<Hashtable<String, String>> accountDataA = null;
		List<String> list = new ArrayList<String>();
		AccountDataSource ads = new AccountDataSource(this);
        ads.open();
        String where = "TYPE IN ('Bank Account', 'Credit Card', 'Cash') ";
        accountDataA = ads.getAccountNameNumbers(where);
        Vector<String> accountS = new Vector<String>();
        String number;
        String name;
		for(int i=0;i < accountDataA.size(); i++) {
			Hashtable<String,String >  accountData = accountDataA.get(i);
			accountS.add(accountData.get("NAME"));
			number = accountData.get("NUMBER");
			name = accountData.get("NAME");

			accountNameNumber.put(name, number);
			
		}
		// If the query returns nothing, accountCategoryS keeps its previous contents, which start
		// as an empty array, so the spinner may be empty and getData then sets no account.
		if(accountS.size() > 0) {
			accountCategoryS = accountS.toArray(accountCategoryS);
		}

		for(int i=0; i < accountCategoryS.length; i++) {
    		list.add(accountCategoryS[i]);
    	}

		ArrayAdapter<String> dataAdapter = new SpinnerImageAdapter(this,android.R.layout.simple_spinner_item, list);
    	 
		// Drop down layout style - list view with radio button
    	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
    	mAccount.setAdapter(dataAdapter);

	}

    
	/**
	 * Builds an unsaved Payment for one order from the current form; the payment id depends on how
	 * many payments already exist for that order, so it must be called before the new record is
	 * stored.
	 */
	protected Payment getData(String orderId) {

		Payment data = new Payment();

		data.setStatus(paymentStatuses[0]);
		data.setComment(commentET.getText().toString());
		String orderNumberS = orderId;
		// The prefix is cut so prefix plus count stays three characters: with 2 earlier payments
		// "PAY" becomes "PA2", with 12 it becomes "P12".
		String numberS = Integer.toString(datasource.getAllPaymentsForOrder(orderId).size());
    	String prefixPay = "PAY";
    	prefixPay = prefixPay.substring(0,3- numberS.length());
    	prefixPay = prefixPay + numberS;
    	String prefixPay2 = prefixPay;
    	String prefixRay = "RAY";
    	prefixRay = prefixRay.substring(0,3- numberS.length());
    	prefixRay = prefixRay + numberS;
    	
    	prefixPay = prefixPay + orderId;
    	
		// An order "ORD0005" with 2 earlier payments yields "PA20005", and "PRC0005" yields
		// "RA20005"; any other order id is appended to the prefix, so "X7" gives "PA2X7".
		if(orderId.startsWith("ORD")) {
			orderNumberS = orderNumberS.replaceAll("ORD", prefixPay2);
		}
		else if(orderId.startsWith("PRC")) {
			orderNumberS = orderNumberS.replaceAll("PRC", prefixRay);
		}
		else {
			orderNumberS = prefixPay;
		}
		data.setOrderId(orderId);
		data.setPaymentId(orderNumberS);
		
		String paymentMethod = "";
		if (mPaymentType != null && mPaymentType.getSelectedItem() != null) {
			paymentMethod = mPaymentType.getSelectedItem().toString();
		}
		// Outside invoices and sale orders the payment-type row is hidden, so the selected account
		// name becomes the payment method.
		if(orderTypeS != null && !(orderTypeS.equals("Invoice")|| orderTypeS.equals("Sale Order"))) {
			if (mAccount != null && mAccount.getSelectedItem() != null) {
				paymentMethod = mAccount.getSelectedItem().toString();
			}
		}
		
		data.setPaymentMethod(paymentMethod);
		if(paymentMethod.equals(PAY_CREDIT_CARD)) {
			mCardType = findViewById(R.id.ccType);
			cardNumberET = findViewById(R.id.cardNumber);
			expiryMonthET = findViewById(R.id.expiryMonth);
			expiryYearET = findViewById(R.id.expiryYear);
			data.setCardType(mCardType.getSelectedItem().toString());
			data.setCardNumber(cardNumberET.getText().toString());
			// The deprecated Date constructor adds 1900 to the year, so typing 25 gives year 3825,
			// whose two-digit form is still 25; month 7 and year 25 yield "25|07". Non-numeric
			// input leaves the expiry unset.
			try {
				int month = Integer.parseInt(expiryMonthET.getText().toString());
				int year = Integer.parseInt(expiryYearET.getText().toString());
				Date date = new Date(year + 1900, month - 1, 1);
				SimpleDateFormat format = new SimpleDateFormat("yy|MM");
				data.setCardExpiry(format.format(date));
			}
			catch(Exception e) {				
			}
		}
		else if(paymentMethod.equals(PAY_CHECK)) {
			bankNameET = findViewById(R.id.bankName);
			checkNumberET = findViewById(R.id.checkNumber);
			data.setBankName(bankNameET.getText().toString());
			data.setCheckNumber(checkNumberET.getText().toString());
		}
		// An unparseable date field falls back to the current date and time.
		SimpleDateFormat dateFormat = Utils.simpleDateFormat;
		String dateS = paymentDateET.getText().toString();
		Date date = new Date();
		try {
			date = dateFormat.parse(dateS);
		}
		catch(Exception e) {
		}
		data.setPaymentDate(date);

		// The account number is looked up again by name through AccountDataSource rather than from
		// accountNameNumber.
		if (mAccount != null && mAccount.getSelectedItem() != null) {
			String accountName = mAccount.getSelectedItem().toString();
			AccountDataSource ads = new AccountDataSource(this);
	        ads.open();
	        String accountNumber = ads.getAccountByName(accountName);
	        ads.close();
	        data.setAccount(accountNumber);
		}

		return data;
	}

	/**
	 * Splits the entered amount across the listed orders in order, paying each order's outstanding
	 * balance (total minus earlier payments) until the amount runs out. Example: 150 entered,
	 * order A owes 100 and order B owes 80: A gets 100 and is fully paid, 50 remains, B gets 50
	 * and keeps 30 outstanding; a third order would get nothing.
	 */
	protected void saveData() {
		String[] orders = vals.split(" ");
		
		double amount = NumberUtils.stringToMoney(amountET.getText().toString());
		OrderDataSource ods = new OrderDataSource(this);
		ods.open();
		if(amount == 0.0) {
			return;
		}
		boolean paid = false;
		for(String orderId: orders) {
			
			if(amount == 0.0) {
				break;
			}
			Order orderE = ods.getJournalByOrderNumber(orderId);
			// Unknown order numbers and orders already marked "Paid" are skipped without using any
			// of the amount.
			if(orderE == null) {
				continue;
			}
			String status = orderE.getStatus();
			if(status != null && status.equals("Paid"))
				continue;
			
			double orderAmount = NumberUtils.stringToMoney(orderE.getTotal());
			Payment payment = getData(orderId);
			payment.setPaymentAmount("0.00");
			double paymentSum = datasource.getOrderPayment(orderId);
			orderAmount = orderAmount - paymentSum;
			
			if(amount>= orderAmount) {
				payment.setPaymentAmount(NumberUtils.showMoney(orderAmount));
				amount = amount - orderAmount;
				orderAmount = 0.0;
			}
			else {
				payment.setPaymentAmount(NumberUtils.showMoney(amount));
				orderAmount = orderAmount - amount;
				amount = 0.0;
			}
			NumberUtils.stringToMoney(payment.getPaymentAmount());
			
	        // The stored record supplies the id that the journal entry and the upload rely on, so
	        // it must be created before createOrder and uploadDataToVBuS.
	        Payment created = datasource.createRecord(payment);
			payment.setId(created.getId());
			Order order = created.createOrder();
			
			// The journal entry is typed as a purchase payment for non-sale order types and as a
			// sale payment for invoices and sale orders, matching the account rule in getData.
			if(orderTypeS != null && !(orderTypeS.equals("Invoice")|| orderTypeS.equals("Sale Order"))) {
				order.setOrderType("Purchase Payment");			
			}
			else {
				order.setOrderType("Sale Payment");				
			}
		
			ods.createRecord(order);
			
			AccountingUtils.updateAccBalancePayment(this, payment, 0, orderTypeS);
			
			if(orderId != null && orderId.length() > 0) {
				// An order still in progress is marked delivered at payment time, with stock and
				// the delivered-sale balance updated from the order as read before this payment.
				if("In Progress".equals(status)) {
					ods.updateOrderStatus(orderId, "Delivered");
					AccountingUtils.updateStock(this, orderE);
					AccountingUtils.updateAccBalanceSaleDelivered(this, orderE, 0);
				}
				// orderAmount is set to exactly 0.0 only in the branch where the payment covered
				// the whole balance, so a null status is written only for fully paid orders.
				if(orderAmount == 0.0) {
					ods.updateOrderStatus(orderId, null);
				}
			}
			
			paid = true;
			
			uploadDataToVBuS(payment);
		}
		// The details screen opens only if at least one payment was recorded; otherwise the user
		// stays on this form.
		if(paid) {
			Intent intent = getDetailsIntent();
			this.startActivity(intent);
		}
		ods.close();
	}

	/**
	 * Stores a ready-made sale payment and its journal entry outside this screen, posting balances
	 * as for an invoice. The order's status is set to null only when the payment amount equals
	 * amountS exactly, so a partial payment leaves the status unchanged.
	 */
	public static void recordSalePayment(Context context, Payment payment, String amountS) {
		if(payment == null) {
			return;
		}
		String orderId = payment.getOrderId();
		PaymentDataSource datasource = new PaymentDataSource(context);
        datasource.open();
        double dPaymentAmount = NumberUtils.stringToMoney(payment.getPaymentAmount());
		Payment created = datasource.createRecord(payment);
		datasource.close();
		payment.setId(created.getId());
		Order order = created.createOrder();
		
		order.setOrderType("Sale Payment");				
	
		OrderDataSource orderDataSource = new OrderDataSource(context);
		orderDataSource.open();
	       
		orderDataSource.createRecord(order);
		AccountingUtils.updateAccBalancePayment(context, payment, 0, "Invoice");

		if(dPaymentAmount == NumberUtils.stringToMoney(amountS)) {
			if(orderId != null && orderId.length() > 0) {
				orderDataSource.updateOrderStatus(orderId, null);
			}

		}
		orderDataSource.close();
	}
    Intent getDetailsIntent() {		
    	Intent intent;
    	
		// Only the order type "Purchase", in any letter case, goes to the purchase tabs; every
		// other type, including the default "Invoice", goes to the sale tabs.
		if(orderTypeS.equalsIgnoreCase("Purchase")) {
			intent = new Intent(getApplicationContext(), PurchaseTabs.class);
    	}
    	else {
			intent = new Intent(getApplicationContext(), SaleTabs.class);
    	} 
		return intent;
	}
    
	/**
	 * With settings flag 2 the payment is sent at once by email with the customer of its order;
	 * with flag 1 it is queued through Upload.saveUpdate; any other flag skips the upload.
	 */
	protected void uploadDataToVBuS(Payment payment) {
    	int flag = SetupActivity.verifySettings(this);
        if (flag == 2) {
        	String id = payment.getOrderId();
        	OrderDataSource datasource = new OrderDataSource(this);
			datasource.open();
			Order order = datasource.getOrderByOrderNumber(id);
			String customer = "";
			if(order != null) {
				customer  = order.getCustomer();
			}
			datasource.close();
			
    		// Prefixing changes only the in-memory payment, after its record and journal entry are
    		// already stored with the plain order id.
    		payment.setOrderId(SystemSetup.androidPrefix(this) + id);		
			String data = ImportXML.postprocessString64(payment.toString(customer));		
    		EmailCredentials.getInstance().getParam();
    		UseEmail mail = new UseEmail("V-BuS data", data, "paymentUpload");
    		mail.execute();
        }
        else if (flag == 1) {			
    		Upload.saveUpdate(this, payment.getId(), "PAYMENT", payment);        	
        }
	}

	public void addListenerOnButton() {
		EditText payment_date = findViewById(R.id.payment_date);
		payment_date.setOnTouchListener(new View.OnTouchListener() {

			// Any touch on the date field opens the picker and consumes the event, so the field is
			// set only through the dialog.
			public boolean onTouch(View v, MotionEvent event){
			{
				showDialog(DATE_DIALOG_ID);
				return true;
			}
			}
		});

	}

	protected void initDate() {
		Calendar cal = Calendar.getInstance(Locale.US);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);

	}

	static final int DATE_DIALOG_ID = 999;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_DIALOG_ID:
				// open datepicker dialog.
				// set date picker for current date
				// add pickerListener listner to date picker
				initDate();
				DatePickerDialog datePickerDialog =  new DatePickerDialog(this, datePickerListener, year, month,  day);
				datePickerDialog.getDatePicker().updateDate(year, month, day);
				return datePickerDialog;
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
							  int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// The deprecated Date constructor takes the year minus 1900 and a zero-based month,
			// which is what the picker supplies.
			Date date = new Date(year - 1900, month, day);
			SimpleDateFormat dateFormat = Utils.simpleDateFormat;
			
			String dateS;
			dateS = dateFormat.format(date);
			
			EditText date_start = findViewById(R.id.payment_date);
			if(date_start != null) {
				date_start.setText(dateS);
			}
		}
	};
	
	/**
	 * PayPal and the card brand names stay in English; only cash, credit card, check and other,
	 * plus the two action labels, come from resources.
	 */
	protected void setStringsA() {
    	PAY_CREDIT_CARD = getResources().getString(R.string.accounting_credit_card_p);
    	PAY_CHECK =  getResources().getString(R.string.accounting_check);
    	PAY_CASH = getResources().getString(R.string.accounting_cash_p);
    	PAY_OTHER = getResources().getString(R.string.accounting_other);
    	CC_OTHER = PAY_OTHER;

		paymentTypes = new String[]{PAY_CASH, PAY_CREDIT_CARD, PAY_CHECK, PAY_PAY_PAL, PAY_OTHER};
		ccTypes = new String[]{CC_MASTER, CC_VISA, CC_UNION, CC_AMEX, CC_DIN, CC_OTHER};

    	RECORD_PAY_ONLY = getResources().getString(R.string.record_apyment_only);
    	PROCESS_PAYMENT = getResources().getString(R.string.process_credit_card);
    }

    /**
     * Returns an SQL condition that selects customer contacts.
     */
    protected String getContact() {
    	return "CONTACT_TYPE= 'CUSTOMER'";
    }
	
	
}
