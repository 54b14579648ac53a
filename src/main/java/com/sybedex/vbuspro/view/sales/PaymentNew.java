/*
 * Records a payment against the order named in the intent and pre-fills the form with the amount
 * still owed; it can also hand the payment to the SquarePos screen for card processing. onCreate
 * first localizes the shared static labels, then fills the spinners and reads ORDER_NUMBER,
 * ORDER_TYPE_QUALIFIER, CUSTOMER and TOTAL_PRICE. Any qualifier other than Invoice or Sale Order
 * is treated as a purchase: the payment-type row is hidden and the chosen account name becomes the
 * method. Saving copies the form into the shared payment field through getData, stores a payment
 * record and a matching order record, updates account balances, may update the order status, opens
 * the details screen, then uploads or queues the payment. The static recordSalePayment repeats
 * these storage steps with no form at all.
 */
package com.sybedex.vbuspro.view.sales;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.sybedex.vbuspro.data.UploadInternet;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.MessageDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.PaymentDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.payment.pos.SquarePos;
import com.sybedex.vbuspro.service.UploadService;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.network.WebConnectUtils;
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

/**
 * Calls openNavigation and resetMenuItems, which are not declared in this class and so come from a
 * superclass.
 */
public class PaymentNew extends SpeechActivity {

	public static final String PAY_PAY_PAL = "PayPal";
	/**
	 * These non-final labels are static and shared by every instance. setStringsA overwrites them
	 * with resource strings at the start of each onCreate, so these literals only hold until the
	 * first screen is created.
	 */
	public static String PAY_CASH = "Cash";
	public static String PAY_CREDIT_CARD = "Credit Card";
	public static String PAY_CHECK = "Check";
	public static String PAY_OTHER = "Other";
	public static String PROCESS_PAYMENT = "Process Credit Card";
	public static String RECORD_PAY_ONLY = "Record Payment Only";
	public static final String CC_VISA = "VISA";
	public static final String CC_MASTER = "MasterCard";
	public static final String CC_DIN = "Diners Club";
	public static final String CC_AMEX = "AMEX";
	public static final String CC_UNION = "UnionPay";
	public static String CC_OTHER = "Other";
	
	/**
	 * The only status listed, and the same literal that onCreate and getData set on the payment.
	 */
	public static final String[] paymentStatuses = {"Deposited"};
	/**
	 * The array order is the spinner order, so the first entry is the initial selection that
	 * onCreate copies into the payment. PAY_PAY_PAL is final and keeps its literal when
	 * setStringsA rebuilds this array.
	 */
	public static String[] paymentTypes = {PAY_CASH, PAY_CREDIT_CARD, PAY_CHECK, PAY_PAY_PAL, PAY_OTHER};
	public static String[] ccTypes = {CC_MASTER, CC_VISA, CC_UNION, CC_AMEX, CC_DIN, CC_OTHER};

	/**
	 * Holds the application context assigned in onCreate. It is null until the first instance is
	 * created, and each later instance replaces it.
	 */
	private static Context context;

	protected boolean created = false;
    public static final int EXPAND_CRCL_TIME = 800;
    /**
     * Currency code read in onCreate from CCPaymentsSetup and appended to the amount on the
     * processing panel.
     */
    private String currencyCodeS = "";
    /**
     * Amount captured and formatted by showMoney when the processing panel opens.
     */
    private String amountS;

	protected String[] accountCategoryS = new String[] { };
	/**
	 * Maps account name to account number and is rebuilt on each fillAccountData call.
	 */
	protected Hashtable<String,String> accountNameNumber = new Hashtable<String,String>();
	protected Hashtable<String,String> accountNameNumberCA = new Hashtable<String,String>();
	protected PaymentDataSource datasource;
	protected Payment payment;
	protected Spinner mAccount, mCardType, mProcessingType, mPaymentType;
	protected TextView payAmount;
	protected EditText paymentDateET, expiryMonthET, expiryYearET, bankNameET, checkNumberET, cardNumberET, customerET, 
			orderIdET, amountET;
	protected TableRow accountRow;
	TableRow paymentTypeTR;
	protected EditText commentET;
	TableLayout paymetBankLayout, paymetCreditCardLayout, paymetCreditCardExpiryLayout ;
	/**
	 * Placeholder date parts. initDate replaces them with today before the layout is set, and the
	 * date picker listener stores the chosen date in them.
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;
	Menu menu;
	TableLayout paymentTL;
	TableLayout  tableLayoutProcessPay;
	/**
	 * Order number taken from the intent extra; it may be null when the extra is absent.
	 */
	String orderId = "";
	String orderTypeS = "Invoice";
	/**
	 * Total already paid on the order, formatted by showMoney in onCreate.
	 */
	String paymentS = "0.0";
	String orderAmountS = "0.0";
	/**
	 * Order total minus payments already recorded, computed once in onCreate. saveData and
	 * openPayPal use it, not the live amount field, to tell whether a payment settles the order.
	 */
	double amountOutstanding = 0;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu
		getMenuInflater().inflate(R.menu.mainmenu_item, menu);
		// Kept so that resetMenu can enable or disable the save item later.
		this.menu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // handle item selection
	    switch (item.getItemId()) { 
	    	case R.id.home:	    		
	    		openNavigation();
	    		PaymentNew.this.finish();
	    		break;	
	    	case R.id.insert:	    		
	    		saveData();
	    	
	    	default:
	    		break;
	    }
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Requires onCreateOptionsMenu to have run first, because menu is read without a null check.
	 * Returns true in every case.
	 */
	public boolean resetMenu(boolean disabled) {
		MenuItem item = menu.findItem(R.id.insert);
		
		if (disabled) {
			item.setEnabled(false);
		} else {
			item.setEnabled(true);
		}
		resetMenuItems();
		return true;
	}
	
	/**
	 * Returns the context stored by the most recent onCreate, or null before any instance has been
	 * created.
	 */
	public static Context getAppContext() {
		return context;
	}

	/**
	 * Runs inside onCreate before any findViewById call; every view lookup after it depends on
	 * this layout.
	 */
	protected void setView() {
        setContentView(R.layout.payment_new);

	}
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Must come before the spinners are filled, since the fill methods and the selection
		// listeners read the arrays and labels this call rebuilds.
		setStringsA();
		created = false;
		initDate();
        setView();
		// The payment source opened here is shared by onCreate, getData and saveData.
		datasource = new PaymentDataSource( this );
		datasource.open();
		context = this.getApplicationContext();
		paymetBankLayout = (TableLayout) findViewById(R.id.paymetBankLayout);
		paymetCreditCardLayout = (TableLayout) findViewById(R.id.paymetCreditCardLayout);
		paymetCreditCardExpiryLayout = (TableLayout) findViewById(R.id.paymetCreditCardExpiryLayout);
		mProcessingType = (Spinner) findViewById(R.id.processingType);
		payAmount = (TextView) findViewById(R.id.payAmount);
		paymentTL = (TableLayout) findViewById(R.id.paymentTL);
		tableLayoutProcessPay = (TableLayout) findViewById(R.id.tableLayoutProcessPay);
		
		// The listener and the hidden state are set only when the layout contains the panel.
		// updateProcessingTypeSpinner later uses the panel without this check.
		if (tableLayoutProcessPay != null) {
			tableLayoutProcessPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openPayPal();
				}
			});

		tableLayoutProcessPay.setVisibility(View.GONE);
		}

		fillProcessingType();

		mAccount = (Spinner) findViewById( R.id.account );
		
		fillAccountData();
		
		mPaymentType = (Spinner) findViewById(R.id.paymentType);
		fillPymatTypesData();
		
		mCardType = (Spinner) findViewById(R.id.ccType);
		fillCCTypesData();
		
		paymentDateET = (EditText) findViewById(R.id.payment_date);

		addListenerOnButton();

		customerET = (EditText) findViewById(R.id.customer);
		orderIdET = (EditText) findViewById(R.id.orderId);
		commentET = (EditText) findViewById(R.id.comment);
		amountET = (EditText) findViewById(R.id.amount);
		// The payment date defaults to NumberUtils.dateString; touching the field replaces it
		// through the date dialog.
		paymentDateET.setText(NumberUtils.dateString());
		this.orderId = this.getIntent().getStringExtra("ORDER_NUMBER");
		orderTypeS = this.getIntent().getStringExtra("ORDER_TYPE_QUALIFIER");
		// A missing or empty qualifier counts as an invoice.
		if (orderTypeS == null || orderTypeS.length() == 0) {
			orderTypeS = "Invoice";
		}
		paymentTypeTR = (TableRow) findViewById(R.id.paymentTypeTR);
		// Any other qualifier is treated as a purchase. The payment-type row is hidden, and
		// getData takes the method from the account spinner instead.
		if (!orderTypeS.equals("Invoice") && ! orderTypeS.equals("Sale Order" )) {
			paymentTypeTR.setVisibility(View.GONE);
		}
		
		
		String customerS = this.getIntent().getStringExtra("CUSTOMER");
		orderAmountS = this.getIntent().getStringExtra("TOTAL_PRICE");
		// Computes the amount still owed as the order total minus payments already stored. For
		// TOTAL_PRICE 100.00 with 40.00 already paid, diff is 60.00; it pre-fills the amount field
		// and becomes amountOutstanding.
		paymentS = NumberUtils.showMoney(datasource.getOrderPayment(orderId));
		String diff = NumberUtils.subtractMoney(orderAmountS, paymentS);
		amountOutstanding = NumberUtils.stringToMoney(diff);
		// On a fresh instance payment is null. The check keeps any payment object that already
		// exists.
		if (payment == null) {
			payment = new Payment();
		}
		amountET.setText(diff);
		customerET.setText(customerS);
		orderIdET.setText(orderId);
		
		
		// Copies the type currently shown in the spinner, which right after setAdapter is the
		// first entry of paymentTypes.
		String paymentType = mPaymentType.getSelectedItem().toString();
		payment.setPaymentType(paymentType);
		payment.setStatus("Deposited");
		// Card processing is offered only for invoices and sale orders; purchases never see the
		// processing spinner.
		if (orderTypeS != null && ! orderTypeS.equals("Invoice") && ! orderTypeS.equals("Sale Order" )) {
			mProcessingType.setVisibility(View.GONE);
		}
		ImageView imageMessage= (ImageView) findViewById(R.id.imageMessageSave);
		// Stores the current comment text as a prerecorded message.
		imageMessage.setOnClickListener(new View.OnClickListener() { 
			@Override
		    public void onClick(View view) {
				
				MessageDataSource datasource = new MessageDataSource(PaymentNew.this);
				datasource.open();
				datasource.createRecord(commentET.getText().toString());
				String message = PaymentNew.this.getResources().getString(R.string.record_saved_comment);
				ViewUtils.prerecordedMessageSaved(PaymentNew.this, message);
			}
			
		});
		
		imageMessage= (ImageView) findViewById(R.id.imageMessage);
		// Offers prerecorded messages to pick from and writes the chosen one into the comment
		// field.
		imageMessage.setOnClickListener(new View.OnClickListener() { 
			@Override
		    public void onClick(View view) {
				String where = null;
				
				MessageDataSource datasource = new MessageDataSource(PaymentNew.this);
				datasource.open();
				
				String commentPar = commentET.getText().toString();
				// Only the first character of the comment is used to filter. For comment "rent",
				// names starting with R or r match. With an empty comment, where stays null and
				// the list call gets no filter.
				if (commentPar != null && commentPar.length() > 0) {
					commentPar = commentPar.substring(0, 1);
					// quotes are doubled so the letter can be used inside the SQL literal
					String letter = commentPar.replace("'", "''");
					where = "name LIKE '" + letter.toUpperCase() + "%' OR " + 
					"name LIKE '" + letter.toLowerCase() + "%'"; 
				}
				ArrayList<HashMap<String, String>> list = datasource.getRecordList(where);
				// When nothing matches, a dialog is shown instead of the picker; with a filter
				// letter present, the message names that letter first.
				if (list.size() == 0) {
					String title = PaymentNew.this.getResources().getString(R.string.dialog_no_prerecorded_caption);
					String message = PaymentNew.this.getResources().getString(R.string.dialog_no_comments_prerecorded_text );
					String message2 = PaymentNew.this.getResources().getString(R.string.dialog_no_prerecorded_text);
					if (commentPar != null && commentPar.length() > 0) {
						message2 = message + " " + commentPar.substring(0, 1) + "; " + message2;
					}
					new StandardDialogA(PaymentNew.this, title, message2, StandardDialogA.dlgTypeOk);
					return;
				}
				Vector<String> vector = new Vector<String>();
				for (int i = 0; i < list.size(); i++) {
					vector.add(list.get(i).get("name"));
				}
				String[] items = vector.toArray(new String[]{});
				
				AlertDialog.Builder builder = new AlertDialog.Builder(PaymentNew.this);
				builder.setTitle("SELECT DESCRIPTION");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// items is effectively final, which lets the anonymous listener index it
						// by the tapped position.
						commentET.setText(items[item]);
						
					}
				});
				builder.create().show();
			}
			
		});
		currencyCodeS = CCPaymentsSetup.getCurrencyCode(this).toString();
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The bank and card field groups start hidden; the payment-type listener shows the group
		// that matches Check or Credit Card.
		hidePaymetFields();
		animation();
		
	}
	
	/**
	 * When company settings turn animation off, hides the coloured title row and returns.
	 * Otherwise it titles the row, plays the bar animation, and scales both message icons from
	 * zero to full size over EXPAND_CRCL_TIME milliseconds.
	 */
	protected void animation() {
    	TableRow tableRow = (TableRow)  findViewById(R.id.coloredRowV);
		if (! (CompanySettings.getInstance(this)).isAnimated()) {
			tableRow.setVisibility(View.GONE);
			return;
		}
		TextView textCategory = (TextView)  findViewById(R.id.categoryV);
		String title = this.getResources().getString(R.string.accounting_payment);
		textCategory.setText(title.toUpperCase());

		
		Animation an = AnimationUtils.loadAnimation(this, R.anim.baranimation);
		tableRow.startAnimation(an);
    	Vector<ImageView> aV = new Vector<ImageView>();
    	aV.add((ImageView)  findViewById(R.id.imageMessage));
    	aV.add((ImageView)  findViewById(R.id.imageMessageSave));
		for (ImageView imageV : aV) {
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageV, "scaleX", 0f, 1f);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageV, "scaleY", 0f, 1f);
			scaleX.setDuration(EXPAND_CRCL_TIME);
			scaleY.setDuration(EXPAND_CRCL_TIME);
			scaleX.start();
			scaleY.start();
			imageV.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Creates a contact of type CUSTOMER from the text in the customer field.
	 */
	protected void createConatct(){
		ContactDataSource datasource = new ContactDataSource(this);
		datasource.open();
		datasource.createRecord(customerET.getText().toString(), "CUSTOMER");
	}

	protected Intent getNewIntent(){
		return new Intent(this, PaymentNew.class);
	}

	/**
	 * Feeds paymentTypes to the spinner. Each selection swaps the visible field groups: Credit
	 * Card shows card number and expiry, Check shows the bank fields, and any other type hides
	 * them all.
	 */
	protected void fillPymatTypesData() {

		List<String> payments = new ArrayList<String>();
		for (int i = 0; i < paymentTypes.length; i++) {
			payments.add(paymentTypes[i]);
		}

		SpinnerImageAdapter pymentTypeAdapter = new SpinnerImageAdapter(this,
				android.R.layout.simple_spinner_item, payments);
		pymentTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mPaymentType.setAdapter(pymentTypeAdapter);
		mPaymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String selection = mPaymentType.getSelectedItem().toString();

				// setStringsA puts the same localized strings into PAY_* and paymentTypes, so
				// these comparisons match the text shown in the spinner.
				if ( selection.equals(PAY_CREDIT_CARD) ){
					paymetBankLayout.setVisibility(View.GONE);
					paymetCreditCardLayout.setVisibility(View.VISIBLE);
					paymetCreditCardExpiryLayout.setVisibility(View.VISIBLE);
				} else if (selection.equals(PAY_CHECK)){
					paymetBankLayout.setVisibility(View.VISIBLE);
					paymetCreditCardLayout.setVisibility(View.GONE);
					paymetCreditCardExpiryLayout.setVisibility(View.GONE);
				} else {
					hidePaymetFields();

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}
	
	/**
	 * Fills the card-type spinner from ccTypes, whose last entry is the localized Other label.
	 */
	protected void fillCCTypesData() {

		List<String> ccTypes1 = new ArrayList<String>();
		for (int i = 0; i < ccTypes.length; i++) {
			ccTypes1.add(ccTypes[i]);
		}

		ArrayAdapter<String> ccTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ccTypes1);
		ccTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCardType.setAdapter(ccTypeAdapter);
	}	

	void hidePaymetFields() {
		paymetBankLayout.setVisibility(View.GONE);
		paymetCreditCardLayout.setVisibility(View.GONE);
		paymetCreditCardExpiryLayout.setVisibility(View.GONE);

	}

	/**
	 * Loads only accounts of type Bank Account, Credit Card or Cash into the account spinner. Only
	 * accountNameNumber is cleared on each call.
	 */
	protected void fillAccountData(){
		accountNameNumber.clear();
		List<String> accountNames = new ArrayList<String>();

		AccountDataSource accDS = new AccountDataSource(this);
		accDS.open();
		Vector<String> accountCA = new Vector<String>();
		
		String where = "TYPE IN ('Bank Account', 'Credit Card', 'Cash') ";
		
		Vector<Hashtable<String,String>> accList = accDS.getAccountNameNumbers(where);
		Hashtable<String,String> record;
		for (int i = 0; i < accList.size(); i++) {
			record = accList.get(i);
			accountCA.add(record.get("NAME"));
			accountNameNumber.put(record.get("NAME"), record.get("NUMBER"));
		}

		// When no account is found, accountCategoryS keeps its earlier contents, which are empty
		// on the first call. The spinner may then have no items, which is why getData null-checks
		// the selected account.
		if (accountCA.size() > 0) {
			accountCategoryS = accountCA.toArray(accountCategoryS);
		}

		for (int i = 0; i < this.accountCategoryS.length ; i++){
			accountNames.add(this.accountCategoryS[i]);
			
		}

        SpinnerImageAdapter accountCategoryAdapter  = new SpinnerImageAdapter(this,
				android.R.layout.simple_spinner_item, accountNames);
		accountCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mAccount.setAdapter(accountCategoryAdapter);		

	}
	
	/**
	 * Offers two choices, with record-only listed first so it is the default selection. Every
	 * change goes through updateProcessingTypeSpinner.
	 */
	protected void fillProcessingType() {
		List<String> processingTypes = new ArrayList<String>();
		processingTypes.add(RECORD_PAY_ONLY);
		processingTypes.add(PROCESS_PAYMENT);

		Vector<Integer> textColors = new Vector<Integer>();
		textColors.add(Color.parseColor("#303060"));
		textColors.add(Color.parseColor("#306030"));
		
		Vector<Integer> backgroundColors = new Vector<Integer>();
		backgroundColors.add(Color.WHITE);
		backgroundColors.add(Color.WHITE);
		
        SpinnerImageAdapter processingTypeAdapter  = new SpinnerImageAdapter(this,
				android.R.layout.simple_spinner_item, processingTypes, 
				textColors, backgroundColors, -1.0 );
		processingTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mProcessingType.setAdapter(processingTypeAdapter);
		mProcessingType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				updateProcessingTypeSpinner();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});


	}
	
	/**
	 * Choosing card processing reads, formats and locks the amount, hides the form and every field
	 * group, shows the panel with the amount and currency code, and disables saving. The other
	 * choice unlocks the amount and restores the form and type row, but the bank and card groups
	 * stay hidden until a payment type is selected again.
	 */
	void updateProcessingTypeSpinner() {
		String processingType = mProcessingType.getSelectedItem().toString();
		if (processingType.equals(PROCESS_PAYMENT)) {
			amountS = amountET.getText().toString();
			amountET.setEnabled(false);
			paymentTL.setVisibility(View.GONE);
			amountS = NumberUtils.showMoney(amountS);
			tableLayoutProcessPay.setVisibility(View.VISIBLE);
			payAmount.setText(amountS + " " + currencyCodeS);
			paymentTypeTR.setVisibility(View.GONE);
			paymetBankLayout.setVisibility(View.GONE);
			paymetCreditCardLayout.setVisibility(View.GONE);
			paymetCreditCardExpiryLayout.setVisibility(View.GONE);
			resetMenu(true);
		} else {
			amountET.setEnabled(true);
			paymentTL.setVisibility(View.VISIBLE);
			tableLayoutProcessPay.setVisibility(View.GONE);
			paymentTypeTR.setVisibility(View.VISIBLE);
			resetMenu(false);
		}
	}
	
	/**
	 * Sends the payment to the SquarePos screen. The total comes from the amount field, and
	 * OUTSTANDING carries the balance computed in onCreate.
	 */
	void openPayPal() {
		// The total sent is the amount field, which is locked while the process panel shows it.
		String total = NumberUtils.showMoney(amountET.getText().toString());
		getData();
		// Runs after getData, so it replaces the method getData chose; the receiving screen gets
		// SQUARE Server.
		payment.setPaymentMethod("SQUARE Server");
		Intent intent = new Intent(getApplicationContext(), SquarePos.class);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("payment_instance", payment);
		intent.putExtras(mBundle);
		intent.putExtra("TOTAL_PRICE", total);
		intent.putExtra("OUTSTANDING", NumberUtils.showMoney(amountOutstanding));
		startActivity(intent);
	}

	/**
	 * Copies the form into the shared payment and derives a payment id from the number of payments
	 * the order already has.
	 */
	protected void getData() {
		payment.setCustomer(customerET.getText().toString());
		payment.setComment(commentET.getText().toString());
		String orderId = orderIdET.getText().toString();
		List<Payment> list = datasource.getAllPaymentsForOrder(orderId);
		// The count is padded on the left to three characters with letters of PAY, or RAY for PRC
		// orders. With 2 earlier payments, i1 is 2 and the prefixes are PA2 and RA2; with 12, they
		// are P12 and R12; with 100, the prefix is just 100. From 1000 payments on, i1 is negative
		// and substring throws.
		String s1 ="" + list.size();
		int i1 = 3 - s1.length();
		String orS = "PAY".substring(0, i1) + s1;
		String orSP = "RAY".substring(0, i1) + s1;
		String s = orS + orderId;
		
		// replaceAll swaps every occurrence, not only the leading one. For ORD0005 with two
		// earlier payments the id is PA20005; for an order without a known prefix, the padded
		// count is put in front of the order id.
		if (orderId.startsWith("ORD")) {
			s = orderId.replaceAll("ORD", orS);
		} else if (orderId.startsWith("PRC")) {
			s = orderId.replaceAll("PRC", orSP);
		}

		payment.setOrderId(orderId);
		payment.setPaymentId(s);
		
		String pay = "";
		if (mPaymentType != null && mPaymentType.getSelectedItem() != null) {
			pay = mPaymentType.getSelectedItem().toString();
		}
		// For purchases, the method is the selected account name rather than a payment type.
		if (orderTypeS != null && ! orderTypeS.equals("Invoice") && ! orderTypeS.equals("Sale Order" )) {
			if (mAccount != null && mAccount.getSelectedItem() != null) {
				pay = mAccount.getSelectedItem().toString();
			}
		}
		payment.setPaymentMethod(pay);
		if (pay.equals(PAY_CREDIT_CARD)) {
			mCardType = (Spinner) findViewById(R.id.ccType);
			cardNumberET = (EditText) findViewById(R.id.cardNumber);
			expiryMonthET = (EditText) findViewById(R.id.expiryMonth);
			expiryYearET = (EditText) findViewById(R.id.expiryYear);
			payment.setCardType(mCardType.getSelectedItem().toString());
			payment.setCardNumber(cardNumberET.getText().toString());
			// A blank or non-numeric month or year throws NumberFormatException, and the catch
			// skips setCardExpiry. The output pattern is a two-digit year, a bar, then a two-digit
			// month.
			try {
				int month = Integer.parseInt(expiryMonthET.getText().toString());
				int year = Integer.parseInt(expiryYearET.getText().toString());
				Date dt = new Date(year + 1900, month - 1, 1);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yy|MM");
				String expiry = dateFormat.format(dt);
				payment.setCardExpiry(expiry);
			} catch (Exception e) {
				
			}
			
		} else if (pay.equals(PAY_CHECK)) {
			bankNameET = (EditText) findViewById(R.id.bankName);
			checkNumberET = (EditText) findViewById(R.id.checkNumber);
			payment.setBankName(bankNameET.getText().toString());
			payment.setCheckNumber(checkNumberET.getText().toString());
		}

		SimpleDateFormat dateFormat = Utils.simpleDateFormat;
		String paymentDateS = paymentDateET.getText().toString();
		Date paymentDate = new Date();
		try {
			// If the text does not parse with Utils.simpleDateFormat, paymentDate keeps the
			// current time set just above.
			paymentDate = dateFormat.parse(paymentDateS);
		} catch (Exception e) {
		}
		
		payment.setPaymentDate(paymentDate);
		// 0.00 is used only when the amount field or its text is missing.
		payment.setPaymentAmount("0.00");
		if (amountET != null && amountET.getText() != null) {
			payment.setPaymentAmount(amountET.getText().toString());
		}
		// Looks up the account id by the selected name; the account stays unset when the spinner
		// has no selection.
		if (mAccount != null && mAccount.getSelectedItem() != null) {
			String accountNumber = mAccount.getSelectedItem().toString();
			AccountDataSource datasource = new AccountDataSource(this);
			datasource.open();
			String accountId = datasource.getAccountByName(accountNumber);
			datasource.close();
			payment.setAccount(accountId);
		}
		payment.setStatus("Deposited");
	}

	protected void setPaymentType(){
		String paymentType = payment.getPaymentType();
		ViewUtils.setSpinnerSelection(mPaymentType, paymentType, paymentTypes);
	}
	

	/**
	 * Saves the form as a payment, writes a matching order record typed as a sale or purchase
	 * payment, updates balances, then may update the order status.
	 */
	protected void saveData() {
		
		getData();
        // The amount is read before the insert so it can be compared with amountOutstanding
        // afterwards.
        double paymentP = NumberUtils.stringToMoney(payment.getPaymentAmount());
		Payment newPayment = datasource.createRecord(payment);
		// The generated id is copied back so that the upload steps refer to the stored record.
		payment.setId(newPayment.getId());
		
		Order order = newPayment.createOrder();
		if (orderTypeS != null && ! orderTypeS.equals("Invoice") && ! orderTypeS.equals("Sale Order" )) {
			order.setOrderType("Purchase Payment");
		} else {
			order.setOrderType("Sale Payment");
		}
		OrderDataSource datasourceO = new OrderDataSource(this);
		datasourceO.open();
		datasourceO.createRecord(order);
		AccountingUtils.updateAccBalancePayment(this, payment, 0, orderTypeS);
		
		if (orderId != null && orderId.length() > 0) {
			// Only an exact match with the balance from onCreate updates the order status. With
			// 60.00 outstanding, paying 60.00 updates it, while paying 25.00 or 80.00 leaves it
			// unchanged. An empty or null orderId skips the check.
			if (paymentP > 0 && paymentP < amountOutstanding) {
			} else if (paymentP == amountOutstanding) {
				datasourceO.updateOrderStatus(orderId, null);
			} 
		}
		datasourceO.close();
		// Opens the details screen before uploading; this activity is not finished here.
		PaymentNew.this.startActivity(getDetailsIntent());
		uploadDataToVBuS();
	}
	
	/**
	 * Records a sale payment and updates the order status when the payment equals the invoice amount.
	 * @param mContext
	 * @param payment
	 * @param invoiceAmount
	 */
	public static void recordSalePayment(Context mContext, Payment payment, String invoiceAmount) {
		// A null payment returns without writing anything. Unlike saveData, this closes the
		// payment source right after the insert, always books a sale payment, and compares the
		// amount with the invoiceAmount argument rather than an outstanding balance. So with
		// 100.00 invoiced, a 100.00 payment updates the status even when earlier payments exist.
		if (payment == null) return;
		String orderId = payment.getOrderId();
		PaymentDataSource datasource = new PaymentDataSource(mContext);
		datasource.open();
        double paymentP = NumberUtils.stringToMoney(payment.getPaymentAmount());
        Payment newPayment = datasource.createRecord(payment);
        datasource.close();
        payment.setId(newPayment.getId());		
		Order order = newPayment.createOrder();
		order.setOrderType("Sale Payment");
		
		OrderDataSource datasourceO = new OrderDataSource(mContext);
		datasourceO.open();
		datasourceO.createRecord(order);
		AccountingUtils.updateAccBalancePayment(mContext, payment, 0, "Invoice");
		if (paymentP == NumberUtils.stringToMoney(invoiceAmount) && orderId != null && orderId.length() > 0) {
			datasourceO.updateOrderStatus(orderId, null);
		}
		datasourceO.close();

	}
	
	/**
	 * Chooses PurchaseDetails for purchase qualifiers and SaleDetails otherwise. The order is put
	 * in the bundle only when it is found with a positive id; otherwise the bundle goes out empty.
	 */
	Intent getDetailsIntent() {
		OrderDataSource datasource = new OrderDataSource(this);
		datasource.open();
		Order order = datasource.getOrderByOrderNumber(orderId);
		datasource.close();
		if (orderTypeS == null) orderTypeS = "Invoice";
		Intent intent;
		if (! orderTypeS.equals("Invoice") && ! orderTypeS.equals("Sale Order" )) {
			intent = new Intent( getApplicationContext(), PurchaseDetails.class );
		} else {
			intent = new Intent( getApplicationContext(), SaleDetails.class );
		}
	    
		Bundle bundle = new Bundle();
		if ( order != null && order.getId() > 0 ) {
			bundle.putParcelable( "order_instance", order);
		}	

        intent.putExtras( bundle );
        return intent;
	}

	protected void uploadDataToVBuS(){
		int settingsResult = SetupActivity.verifySettings(this);
		// A settings result of 2 sends the payment now, 1 queues it through Upload.saveUpdate, and
		// any other value does nothing.
		if ( settingsResult == 2){
			OrderDataSource dataSource = new OrderDataSource(this);
			dataSource.open();
			Order order = dataSource.getOrderByOrderNumber(orderId );
			String customer = "";
			if (order != null)
				customer = order.getCustomer();
			dataSource.close();
			Payment payment = this.payment;
			String orderNumber = payment.getOrderId();
			// The prefix is written into the shared payment's order id after the record was
			// stored, so the stored row keeps the plain id. Any later use of this.payment in this
			// instance sees the prefixed value.
			String orderNumber1 = SystemSetup.androidPrefix(this) + orderNumber; 
			payment.setOrderId(orderNumber1);
			String paymentXml = payment.toString(customer);
			EmailCredentials.getInstance().getParam();
			UploadService.uploadData(this, "V-BuS data", paymentXml, "paymentUpload", null);
			return;
		} 
		if ( settingsResult == 1){
			Upload.saveUpdate( this, payment.getId(), "PAYMENT", this.payment );
		}
	}

	/**
	 * Queues an upload only when the registration setting is non-empty; length() is called on it
	 * directly, so the setting value must not be null.
	 */
	void uploadDataToInternet() {
		SettingsDataSource dS = new SettingsDataSource(this);
		dS.open();
		String registrationS = dS.getSettingValByName(WebConnectUtils.WEB_REGISTERED);
		dS.close();
		if (registrationS.length() > 0) {
			UploadInternet.saveUpdate(this, payment.getId(), "PAYMENT", payment );
		}
	}

	public void addListenerOnButton() {

		final EditText b = (EditText) findViewById(R.id.payment_date);

		// Returns true, consuming the touch so that it opens the date dialog instead of reaching
		// the field.
		b.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG_ID);
				return true;
			}

		});

	}
	
	/**
	 * Dialog id matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 999;
	/**
	 * Calendar months are 0-based, the same form DatePickerDialog takes.
	 */
	protected void initDate() {
		// Set current date as default date picker date
		final Calendar c = Calendar.getInstance(Locale.US);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// set date picker as current date
			initDate();
			DatePickerDialog picker = new DatePickerDialog(this, datePickerListener, year,
					month, day);
			picker.getDatePicker().updateDate(year, month, day);
			return picker;
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = 
	new DatePickerDialog.OnDateSetListener() {
		// called when a date is set in the dialog
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			// The deprecated Date constructor takes the year minus 1900 and a 0-based month, so
			// the picker's month passes through unchanged.
			Date dt = new Date(year - 1900, month, day);
			SimpleDateFormat dateFormat = Utils.simpleDateFormat;
			String s1 = dateFormat.format(dt);
			EditText payDateE = (EditText) findViewById(R.id.payment_date);
			if ( payDateE != null ) {
				payDateE.setText(s1);
			}

		}
	};
	
	protected String getSelectCustomer() {
		return "Select customer";
	}

	/**
	 * Fixed filter that selects customer contacts.
	 */
	protected String getContact() {
		return "CONTACT_TYPE= 'CUSTOMER'";
	}
	/**
	 * Rewrites the shared static labels from resources and rebuilds paymentTypes and ccTypes from
	 * them. This keeps the listeners that compare selections with PAY_CREDIT_CARD, PAY_CHECK or
	 * PROCESS_PAYMENT in step with the text the spinners show. CC_OTHER reuses the localized Other
	 * label.
	 */
	protected void setStringsA() {
		PAY_CREDIT_CARD = getResources().getString(R.string.accounting_credit_card_p);
		PAY_CHECK = getResources().getString(R.string.accounting_check);
		PAY_CASH = getResources().getString(R.string.accounting_cash_p);
		PAY_OTHER = getResources().getString(R.string.accounting_other);
		CC_OTHER = PAY_OTHER;
		paymentTypes = new String[]{PAY_CASH, PAY_CREDIT_CARD, PAY_CHECK, PAY_PAY_PAL, PAY_OTHER};
		ccTypes = new String[]{CC_MASTER, CC_VISA, CC_UNION, CC_AMEX, CC_DIN, CC_OTHER};
		RECORD_PAY_ONLY = getResources().getString(R.string.record_apyment_only);
		PROCESS_PAYMENT = getResources().getString(R.string.process_credit_card);
	}
}
