/*
 * Activity screen that records a payment against an existing order, either an invoice or a
 * purchase order, chosen by the ORDER_TYPE_QUALIFIER extra. onCreate reads the order number,
 * customer and total from the launching intent, subtracts the payments already stored for that
 * order to get the outstanding amount, and pre-fills the form. The insert menu action runs
 * saveData, which calls getData to copy the form into the shared payment object. It then stores
 * the payment, writes a matching payment order, updates account balances, opens the order details
 * screen and queues or mails an upload. setStringsA must run before the spinners are filled,
 * because it swaps the static labels for localized text that the spinners and type checks compare
 * against.
 */
package com.sybedex.vbuspro.view;

import android.animation.ObjectAnimator;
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
import com.sybedex.vbuspro.data.UploadInternet;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.MessageDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.PaymentDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.service.UseEmail;
import com.sybedex.vbuspro.util.AccountingUtils;
import com.sybedex.vbuspro.util.ImportXML;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.network.WebConnectUtils;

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
 * The label fields are static and not final so setStringsA can replace them with localized text;
 * every instance and static reader sees the last replacement.
 */
public class PaymentNew extends SpeechActivity {
	public static String PAY_CREDIT_CARD = "Credit Card";
	public static String PAY_CHECK = "Check";
	public static String PAY_CASH = "Cash";
	public static String PAY_OTHER = "Other";
	/**
	 * Final, so it stays in English even after setStringsA localizes the other payment labels.
	 */
	public static final String PAY_PAY_PAL = "PayPal";

	
	public static final String CC_MASTER = "MasterCard";
	public static final String CC_VISA = "VISA";
	public static final String CC_UNION = "UnionPay";
	public static final String CC_AMEX = "AMEX";
	public static final String CC_DIN = "Diners Club";
	public static String CC_OTHER = PAY_OTHER;


	
	/**
	 * The only status offered; the status spinner is hidden in onCreate and getData always stores
	 * "Deposited" regardless of the spinner.
	 */
	public static final String[] paymentStatuses = {
		"Deposited"
		};
	/**
	 * Array order fixes the spinner order, so the first entry (cash) is the default selection read
	 * in onCreate; setStringsA rebuilds it with localized labels.
	 */
	public static String[] paymentTypes = {
		PAY_CASH, 
		PAY_CREDIT_CARD,
		PAY_CHECK,
		PAY_PAY_PAL,
		PAY_OTHER };
	
	/**
	 * Card brand choices for the card type spinner; only the last entry follows localization,
	 * through CC_OTHER.
	 */
	public static String[] ccTypes = {
		CC_MASTER, 
		CC_VISA,
		CC_UNION,
		CC_AMEX,
		CC_DIN,
		CC_OTHER
		};
	
	protected boolean created = false;
	protected EditText orderIdET;
	protected EditText paymentDateET;
	protected EditText customerET;
	protected EditText commentET;
	protected EditText checkNumberET;
	protected EditText amountET;
	protected Spinner mAccount;
	/**
	 * Account names shown in the account spinner; it stays empty when no matching account exists,
	 * which leaves the spinner with no selection.
	 */
	protected String[] accountCategoryS = {};
	/**
	 * Maps account name to account number; filled by fillAccountData.
	 */
	protected Hashtable<String, String> accountNameNumber = new Hashtable<String, String>();
	protected Hashtable<String, String> accountNameNumberCA = new Hashtable<String, String>();
	protected Spinner mStatus;
	protected Spinner mCardType;
	protected Spinner mPaymentType;
	protected TableRow accountRow;
	TableLayout paymetBankLayout;
	TableLayout paymetCreditCardLayout;
	TableLayout paymetCreditCardExpiryLayout;
	protected EditText bankNameET;
	protected EditText cardNumberET;
	protected EditText expiryMonthET;
	protected EditText expiryYearET;
	/**
	 * Placeholder values; initDate overwrites them in onCreate with today's date, using a
	 * zero-based month as DatePickerDialog expects.
	 */
	protected int year = 1900;
	protected int month = 1;
	protected int day = 0;
	
	protected Payment payment;
	protected PaymentDataSource datasource;
	
	/**
	 * Duration in milliseconds of the scale-in animation for the message icons.
	 */
	public static final int EXPAND_CRCL_TIME = 800;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu_item, menu);
		return true;
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
		// Home returns to the icon navigation screen and closes this one; insert saves the
		// payment. The super call still runs for both.
		switch (item.getItemId()) {
	        case R.id.home:
	        	 Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
	         	startActivity(i);
	        	finish();
	        	break;
	        case R.id.insert:
	        	saveData();
	        	break;
		}
	        return super.onOptionsItemSelected(item);
	    }
	
	/**
	 * Application context captured in onCreate; getAppContext returns null until an instance has
	 * been created.
	 */
	private static Context context;

	public static Context getAppContext() {
        return PaymentNew.context;
    }
	
	/**
	 * Kept separate so a subclass can supply a different layout before the view lookups in
	 * onCreate run.
	 */
	protected void setView() {
		setContentView(R.layout.payment_new);
	}

	  @Override
	  public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
			// Must come before the spinners are filled, because the adapters copy paymentTypes and
			// ccTypes as they are at that moment.
			setStringsA();
		    created = false;
			initDate();		
			setView();
			datasource = new PaymentDataSource(this);		
		    datasource.open();
		    context = getApplicationContext();

		    // These layouts are looked up before fillPymatTypesData because the selection listener
		    // it installs shows and hides them.
		    paymetBankLayout = (TableLayout) findViewById(R.id.paymetBankLayout);
		    paymetCreditCardLayout = (TableLayout) findViewById(R.id.paymetCreditCardLayout);
		    paymetCreditCardExpiryLayout = (TableLayout) findViewById(R.id.paymetCreditCardExpiryLayout);
			mStatus = (Spinner) findViewById(R.id.status);
			fillStatusData();
			mStatus.setVisibility(View.GONE);
			
			mAccount = (Spinner) findViewById(R.id.account);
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
			paymentDateET.setText(NumberUtils.dateString());
			// Order total minus stored payments gives the pre-filled amount; for a total of 100.00
			// with 40.00 already paid, the field shows 60.00 and amountOutstanding becomes 60.0.
			orderId = getIntent().getStringExtra("ORDER_NUMBER");
			orderTypeS = getIntent().getStringExtra("ORDER_TYPE_QUALIFIER");
			// A missing or empty qualifier is treated as a sale invoice; any other value hides the
			// payment type row and makes getData use the account name as the payment method.
			if (orderTypeS == null || orderTypeS.length() == 0)
				orderTypeS = "Invoice";
			if (!orderTypeS.equals("Invoice")) {
				TableRow paymentTypeTR = (TableRow) findViewById(R.id.paymentTypeTR);
				paymentTypeTR.setVisibility(View.GONE);			
			}
				
			String customer = getIntent().getStringExtra("CUSTOMER");
			String amount = getIntent().getStringExtra("TOTAL_PRICE");
			orderAmountS  = amount;
			double paymentD = datasource.getOrderPayment(orderId);
			paymentS = NumberUtils.showMoney(paymentD);
			amount  = NumberUtils.subtractMoney(amount, paymentS);
			amountOutstanding = NumberUtils.stringToMoney(amount);
			if (payment == null)
				payment = new Payment();
			amountET.setText(amount);
			customerET.setText(customer);
			orderIdET.setText(orderId);
			// Reads the default first item so the payment object has a type and status even if the
			// user never touches the spinners.
			String paymentType = mPaymentType.getSelectedItem().toString();
			payment.setPaymentType(paymentType);
			String paymentStatus = mStatus.getSelectedItem().toString();
			payment.setStatus(paymentStatus);
			ImageView imgMessageSave = (ImageView) findViewById(R.id.imageMessageSave);
			// Stores the current comment text as a reusable prerecorded message.
			imgMessageSave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					MessageDataSource datasource = new MessageDataSource(PaymentNew.this);
					datasource.open();
					String name = commentET.getText().toString();
					datasource.createRecord(name);
					String info = getResources().getString(R.string.record_saved_comment);
					ViewUtils.prerecordedMessageSaved(PaymentNew.this, info);

				}
			});

			ImageView imgMessage = (ImageView) findViewById(R.id.imageMessage);
			// Looks up stored messages whose name starts with the first character of the comment,
			// in either case; an empty comment passes a null filter.
			imgMessage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					MessageDataSource datasource = new MessageDataSource(PaymentNew.this);
					datasource.open();
					String key = commentET.getText().toString();
					String sql = null;
					if (key != null && key.length() > 0) {						
						key = key.substring(0,1);
						// quotes are doubled so the key stays inside the SQL literal
						String keyU = key.toUpperCase().replace("'", "''");
						String keyL = key.toLowerCase().replace("'", "''");
						sql = "name"
								+ " LIKE '" + keyU  
								+ "%'" + " OR "
								+ "name" + " LIKE '"
								+ keyL  + "%'";

					}
					ArrayList<HashMap<String, String>> list = datasource.getRecordList(sql);
					
					// Nothing matched: the dialog names the searched character when there was one,
					// then adds the general hint text.
					if (list.size() == 0) {
						String caption = getResources().getString(R.string.dialog_no_prerecorded_caption);
						String text = getResources().getString(R.string.dialog_no_comments_prerecorded_text);
						String text2 = getResources().getString(R.string.dialog_no_prerecorded_text);
						String title = caption;
						String message = "";
						if (key != null && key.length() > 0) {						
							key = key.substring(0,1);
							message = message + text + " " + key + "; ";
						}
						message = message + text2;
						

						new StandardDialogA(PaymentNew.this, 
								title, 
								message, 
								10);
					}
					else {
						Vector<String> data = new Vector<String>();
						for (int i = 0; i<list.size(); i++) {
							HashMap<String,String> map = list.get(i);
							String name = map.get("name");
							data.add(name);
						}
				        // toArray fills this one-slot array when there is a single match and
				        // allocates a new one for more, so items always holds exactly the matched
				        // names.
				        String[] items0 = {null};
				        items0 = data.toArray(items0);
				        final String[] items = items0;
						
				        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentNew.this);
				        builder.setTitle("SELECT DESCRIPTION");
				        builder.setItems(items, new DialogInterface.OnClickListener() {
				        	public void onClick(DialogInterface dialog, int item) {
				        		commentET.setText(items[item]);
				        		
				        	}
				        });
				        AlertDialog alert = builder.create();
				        alert.show();
				 
					}
				}
			});

		   // Keeps the keyboard closed on entry; the date field opens a picker instead of taking
		   // typed input.
		   PaymentNew.this.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		   hidePaymetFields();
		   animation();
	  }
	  
		/**
		 * When animation is off in the company settings, the colored title row is hidden.
		 * Otherwise it shows the upper-cased payment title, plays the bar animation and grows both
		 * message icons from zero to full size.
		 */
		protected void animation() {
			TableRow progressBar = (TableRow) findViewById(R.id.coloredRowV);
			CompanySettings settings = CompanySettings.getInstance(this);
			boolean animated = settings.isAnimated();
			if (!animated) {
				progressBar.setVisibility(View.GONE);
			}
			else {
				TextView category = (TextView) findViewById(R.id.categoryV);
				String title = getResources().getString(R.string.accounting_payment);
				title = title.toUpperCase();
				category.setText(title);
				// set the animation to the logo
				final Animation logoMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.baranimation);
				progressBar.startAnimation(logoMoveAnimation);
				// scale in the message buttons

				Vector<ImageView> imV = new Vector<ImageView>();
				ImageView aniView = (ImageView) findViewById(R.id.imageMessage);
				imV.add(aniView);
				ImageView aniViewSave = (ImageView) findViewById(R.id.imageMessageSave);
				imV.add(aniViewSave);
				
				
				// X and Y are scaled by two separate animators started together, so each icon
				// grows evenly over EXPAND_CRCL_TIME.
				for (ImageView aniViewA : imV) {
					ObjectAnimator animationFF = ObjectAnimator.ofFloat(aniViewA, "scaleX", 0, 1f);
					ObjectAnimator animationFT = ObjectAnimator.ofFloat(aniViewA, "scaleY", 0, 1f);
					animationFF.setDuration(EXPAND_CRCL_TIME);
					animationFT.setDuration(EXPAND_CRCL_TIME);
					animationFF.start();
					animationFT.start();
					aniViewA.setVisibility(View.VISIBLE);
				}

			}
		}

	  /**
	   * SQL filter that restricts contact lookups to customers.
	   */
	  protected String getContact() {
		  return "CONTACT_TYPE" + "= 'CUSTOMER'"; 
	  }
	  
	  /**
	   * Saves the typed customer name as a new contact of type CUSTOMER.
	   */
	  protected void createConatct() {
		  ContactDataSource datasource = new ContactDataSource(this);
		  datasource.open();
		  String name = customerET.getText().toString();
		  datasource.createRecord(name, "CUSTOMER");	  
	  }
	  
	  protected Intent getNewIntent() {
		  return new Intent(this, PaymentNew.class);
	  }
	  
	    protected String getSelectCustomer() {
	    	return "Select customer";
	    }

		/**
		 * Besides filling the spinner, the listener shows the card fields only for credit card and
		 * the bank fields only for check; any other type hides all three groups.
		 */
		protected void fillPymatTypesData() {

			List<String> list = new ArrayList<String>();
			for (int i = 0; i<paymentTypes.length; i++)
				list.add(paymentTypes[i]);			
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, list);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mPaymentType.setAdapter(dataAdapter);
			mPaymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

		            @Override
		            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		            	String type = mPaymentType.getSelectedItem().toString();
		            	// Compares against the localized label, so this only matches because
		            	// setStringsA ran before the adapter was built.
		            	if (type.equals(PAY_CREDIT_CARD)) {
		        		    paymetBankLayout.setVisibility(View.GONE);
		        		    paymetCreditCardLayout.setVisibility(View.VISIBLE);
		        		    paymetCreditCardExpiryLayout.setVisibility(View.VISIBLE);		            		
		            	}
		            	else if (type.equals(PAY_CHECK)) {
		        		    paymetBankLayout.setVisibility(View.VISIBLE);
		        		    paymetCreditCardLayout.setVisibility(View.GONE);
		        		    paymetCreditCardExpiryLayout.setVisibility(View.GONE);		            		   
		            	}
		            	else
		            		hidePaymetFields();
		            }

		            @Override
		            public void onNothingSelected(AdapterView<?> parent) {

		            }
		        });
		}
		
		protected void fillCCTypesData() {

			List<String> list = new ArrayList<String>();
			for (int i = 0; i<ccTypes.length; i++)
				list.add(ccTypes[i]);			
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, list);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mCardType.setAdapter(dataAdapter);
		}
		
		/**
		 * Hides bank, card and expiry groups together; onCreate calls it last so the form starts
		 * with none of them shown.
		 */
		void hidePaymetFields() {
  		    paymetBankLayout.setVisibility(View.GONE);
  		    paymetCreditCardLayout.setVisibility(View.GONE);
  		    paymetCreditCardExpiryLayout.setVisibility(View.GONE);	    		
		}
		
		
		/**
		 * Loads only bank, credit card and cash accounts. The local vector shadows the field of
		 * the same name, so the field is filled through this.accountNameNumber.
		 */
		protected void fillAccountData() {
			accountNameNumber.clear();
			List<String> list = new ArrayList<String>();
			AccountDataSource datasource = new AccountDataSource(this);
			datasource.open();
			Vector<String> categories = new Vector<String>();
			Vector<Hashtable<String, String>> accountNameNumber = 
					datasource.getAccountNameNumbers("TYPE"+" IN ('Bank Account', 'Credit Card', 'Cash') ");
			for (Hashtable<String, String> entry : accountNameNumber) {
				categories.add(entry.get("NAME"));
				this.accountNameNumber.put(entry.get("NAME"), entry.get("NUMBER"));
			}		
			// With no matching accounts the previous accountCategoryS is kept, initially empty,
			// and the spinner has no items.
			if (categories.size() > 0)
				accountCategoryS = (String [])((String [])categories.toArray(accountCategoryS));
			for (int i = 0; i<accountCategoryS.length; i++)
				list.add(accountCategoryS[i]);			
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, list);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mAccount.setAdapter(dataAdapter);

		}
		
		protected void fillStatusData() {

			List<String> list = new ArrayList<String>();
			for (int i = 0; i<paymentStatuses.length; i++)
				list.add(paymentStatuses[i]);			
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, list);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mStatus.setAdapter(dataAdapter);

		} 
		
		/**
		 * Shared state set in onCreate from the intent and read later by getData, saveData,
		 * getDetailsIntent and the upload methods.
		 */
		String paymentS = "0.0";
		String orderAmountS = "0.0";
		double amountOutstanding = 0.0;
		String orderId = "";
		String orderTypeS = "Invoice";
		
		/**
		 * Copies the form into the shared payment object; saveData calls it first.
		 */
		protected void getData() {
			payment.setCustomer(customerET.getText().toString());
			payment.setComment(commentET.getText().toString());
			String orderId = orderIdET.getText().toString();

			List<Payment> payments = this.datasource.getAllPaymentsForOrder(orderId);
			// Builds a prefix from the count of existing payments: 2 payments gives "PAY2" cut to
			// "PA" plus "2", so "PA2"; 12 gives "P12"; none gives "PA0". Purchase orders get the
			// same shape from "RAY".
			String szS = Integer.toString(payments.size());
			int sz = szS.length();
			String str = "PAY";
			str = str + szS;
			str = str.substring(0, 3-sz) + szS;
			String strR = "RAY";
			strR = strR + szS;
			strR = strR.substring(0, 3-sz) + szS;
			String paymentId;
			// ORD numbers have every "ORD" replaced, so ORD0005 with two prior payments becomes
			// PA20005; other numbers just get the prefix in front.
			if (orderId.startsWith("ORD"))
				paymentId = orderId.replaceAll("ORD", str);
			else if (orderId.startsWith("PRC"))
				paymentId = orderId.replaceAll("PRC", strR);
			else
				paymentId = str + orderId;
			payment.setOrderId(orderId);
			payment.setPaymentId(paymentId);
			String paymentType = mPaymentType.getSelectedItem().toString();
			// For purchase payments the type row is hidden, so the chosen account name stands in
			// as the payment method.
			if (orderTypeS != null && !orderTypeS.equals("Invoice") && mAccount.getSelectedItem()!=null) {
				paymentType = mAccount.getSelectedItem().toString();
			}
			payment.setPaymentMethod(paymentType);
			// The card and check fields are looked up again here, so they are read even though
			// onCreate never assigned them.
			if (paymentType.equals(PAY_CREDIT_CARD)) {
				mCardType = (Spinner) findViewById(R.id.ccType);
				cardNumberET = (EditText) findViewById(R.id.cardNumber);
				expiryMonthET = (EditText) findViewById(R.id.expiryMonth);
				expiryYearET = (EditText) findViewById(R.id.expiryYear);

				payment.setCardType(mCardType.getSelectedItem().toString());
				payment.setCardNumber(cardNumberET.getText().toString());
				try {
					int expiryMonth = Integer.parseInt(expiryMonthET.getText().toString());
					int expiryYear = Integer.parseInt(expiryYearET.getText().toString());
					// The deprecated Date constructor adds 1900 to its year, so the year here is
					// expiryYear plus 3800; this leaves the last two digits unchanged. Entering 7
					// and 25 gives "25|07", and 2025 gives the same. Non-numeric input leaves the
					// expiry unset.
					Date date = new Date(expiryYear+1900, expiryMonth-1, 1);
				    SimpleDateFormat df = new SimpleDateFormat("yy|MM");
				    String dateS = df.format(date);
				    payment.setCardExpiry(dateS);
				}
                catch (Exception e){
                }
				
			}
			else if (paymentType.equals(PAY_CHECK)) {
				bankNameET = (EditText) findViewById(R.id.bankName);
				checkNumberET = (EditText) findViewById(R.id.checkNumber);
				payment.setBankName(bankNameET.getText().toString());
				payment.setCheckNumber(checkNumberET.getText().toString());				
			}
			SimpleDateFormat df = Utils.simpleDateFormat;
			String payDateS = paymentDateET.getText().toString();
			// If the date text cannot be parsed, the payment keeps the current time.
			Date payDate = new Date();
  		    try {
  		    	payDate = df.parse(payDateS);
  		    } catch (Exception e) {
  		    }			
			payment.setPaymentDate(payDate);
			payment.setPaymentAmount(amountET.getText().toString());
			// A missing account selection passes null to the lookup.
			String accountName = mAccount.getSelectedItem() != null ? mAccount.getSelectedItem().toString() : null;
			AccountDataSource datasourceAC = new AccountDataSource(this);
			datasourceAC.open();
			String accountNumber = datasourceAC.getAccountByName(accountName);
			payment.setAccount(accountNumber);
			payment.setStatus("Deposited");
			
		}
		
		protected void setPaymentType() {
			String paymentType = payment.getPaymentType();
			ViewUtils.setSpinnerSelection(mPaymentType, paymentType, paymentTypes);			
		}
		
		protected void setPaymentStatus() {
			String paymentType = payment.getStatus();
			ViewUtils.setSpinnerSelection(mStatus, paymentType, paymentStatuses);			
		}
		
		/**
		 * Saves the payment, adds a payment order typed by invoice or purchase, updates the
		 * account balance, and opens the details screen before the upload runs.
		 */
		protected void saveData() {
			getData();
			// Read before storing so it can be compared with the amount outstanding when the
			// screen opened.
			double paymentAmount = NumberUtils.stringToMoney(payment.getPaymentAmount());
			Payment newPayment = this.datasource.createRecord(payment);
			// Copies the new id back because the upload methods use payment.getId().
			payment.setId(newPayment.getId());
			Order payOrder = newPayment.createOrder();
			if (orderTypeS != null && !orderTypeS.equals("Invoice") ) {
				payOrder.setOrderType("Purchase Payment");
			}
			else {
				payOrder.setOrderType("Sale Payment");				
			}
			OrderDataSource datasourceO = new OrderDataSource(this);
			datasourceO.open();
			datasourceO.createRecord(payOrder);
			AccountingUtils.updateAccBalancePayment
			(this, payment, 0, orderTypeS);

			// Exact double comparison: with 60.0 outstanding, entering 60.00 updates the order
			// status, while 30.00 leaves the order as it is.
			if (paymentAmount == amountOutstanding 
					&& orderId != null
					&& orderId.length() > 0) {
					datasourceO.updateOrderStatus(orderId, null);
			}
			datasourceO.close();

			Intent i = getDetailsIntent();

			startActivity(i);
			uploadDataToVBuS();
		}
		
		/**
		 * Sale orders open SaleDetails and others open PurchaseDetails; the order is attached only
		 * when it exists with a positive id, so an unknown number opens the screen without one.
		 */
		Intent getDetailsIntent() {
			Intent i;
			OrderDataSource datasourceO = new OrderDataSource(this);
			datasourceO.open();
			Order order = datasourceO.getOrderByOrderNumber(orderId);
			datasourceO.close();
			
			if (orderTypeS == null) {
				orderTypeS = "Invoice";
			}
			if (orderTypeS.equals("Invoice")) {
				i = new Intent(getApplicationContext(), SaleDetails.class);
			}
			else {
				i = new Intent(getApplicationContext(), PurchaseDetails.class);
			}
				
			Bundle b = new Bundle();
			if  (order  != null && order.getId() > 0) {
				b.putParcelable("order_instance", order);
			} 
			i.putExtras(b);
			return i;
		}

	  /**
	   * Setting type 2 mails the payment as encoded text and type 1 queues it with Upload; other
	   * values do nothing.
	   */
	  protected void uploadDataToVBuS() {
		  int type = SetupActivity.verifySettings(this);
		  if (type == 2) {
		    String messageSubject = "V-BuS data";
		    String operation = "paymentUpload";
		    Payment object = this.payment;

		    String orderNumber = "";
			OrderDataSource datasource = new OrderDataSource(this);
			datasource.open();
			// The variable named orderNumber receives the order's customer, which is passed to the
			// payment's text form.
			Order order = datasource.getOrderByOrderNumber(this.orderId);
			if (order != null) {
				orderNumber = order.getCustomer();
			}
			datasource.close();
			
		    String orderId = object.getOrderId();
		    // Prefixes the order id on the shared payment object after it was stored, so the saved
		    // record keeps the unprefixed id.
		    orderId = SystemSetup.androidPrefix(this) + orderId;
		    object.setOrderId(orderId);
		    String messageBody = object.toString(orderNumber);
			messageBody = ImportXML.postprocessString64(messageBody);
			
		    EmailCredentials.getInstance().getParam();
		    
			UseEmail ue = new UseEmail(messageSubject, messageBody, operation);
			ue.execute();
		  }
		  else if (type == 1) {
			  Upload.saveUpdate(this, payment.getId(), "PAYMENT", payment);
		  }

	  }
	  /**
	   * Queues an internet upload only when the web registration setting holds a non-empty value.
	   */
	  void uploadDataToInternet() {
		 
			SettingsDataSource datasource = new SettingsDataSource(this);
			datasource.open();
			String registeredInternet = datasource.getSettingValByName(WebConnectUtils.WEB_REGISTERED);
	  		datasource.close();
			if (registeredInternet.length() > 0) {
				UploadInternet.saveUpdate(this, payment.getId(), "PAYMENT", payment);
			}
	  }

	  public void addListenerOnButton() {
		     EditText paymentDateET = (EditText) findViewById(R.id.payment_date);
			 // Returning true consumes the touch, so the field never takes focus and each touch
			 // opens the date picker.
			 paymentDateET.setOnTouchListener(new View.OnTouchListener() {
				     @Override
				     public boolean onTouch(View v, MotionEvent e) {
				    	 showDialog(DATE_DIALOG_ID);
				         return true;
				     }
				});
			  }
		/*
		 * Date Picker
		 */

		static final int DATE_DIALOG_ID = 999;


		/**
		 * Calendar months are zero-based, which matches what DatePickerDialog and the DatePicker
		 * expect.
		 */
		protected void initDate() {
			Calendar cal = Calendar.getInstance(Locale.US);
			
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			day = cal.get(Calendar.DAY_OF_MONTH);
		}
		
		
		@Override
		protected Dialog onCreateDialog(int id) {
			switch (id) {
			case DATE_DIALOG_ID:
				// set date picker as current date
				DatePickerDialog dialog;
				
				// Resets the fields to today, so a newly built picker starts on the current date
				// rather than the last pick.
				initDate();
				dialog = new DatePickerDialog(this, datePickerListener,
					year, month, day);
				dialog.getDatePicker().updateDate(year, month, day);
				
				return dialog;
			}
			return null;
		}
		
		/**
		 * Stores the chosen date and writes it into the payment date field in the format getData
		 * parses.
		 */
		private DatePickerDialog.OnDateSetListener datePickerListener 
			= new DatePickerDialog.OnDateSetListener() {
	
				// when a date is picked, below method will be called.
				public void onDateSet(DatePicker view, int selectedYear,
					int selectedMonth, int selectedDay) {
					year = selectedYear;
					month = selectedMonth;
					day = selectedDay;
					
					// show the selected date in the payment date field
					Date date = new Date(year-1900,month,day);
					
					SimpleDateFormat df = Utils.simpleDateFormat;
					String endDate = df.format(date);
					EditText paymentDateET = (EditText) PaymentNew.this.findViewById(R.id.payment_date);  

					paymentDateET.setText(endDate);									
				}
			};
			
			/**
			 * Replaces the labels with localized resource strings and rebuilds both arrays from
			 * them; final constants such as PayPal and the card brands stay unchanged.
			 */
			protected void setStringsA() {
				PAY_CREDIT_CARD = getResources().getString(R.string.accounting_credit_card_p);
				PAY_CHECK = getResources().getString(R.string.accounting_check);
				PAY_CASH = getResources().getString(R.string.accounting_cash_p);
				PAY_OTHER = getResources().getString(R.string.accounting_other);
				CC_OTHER = PAY_OTHER;
				
				this.paymentTypes  = new String [] {
					PAY_CASH, 
					PAY_CREDIT_CARD,
					PAY_CHECK,
					PAY_PAY_PAL,
					PAY_OTHER 
					};
				
				PaymentNew.ccTypes = new String [] {
					CC_MASTER, 
					CC_VISA,
					CC_UNION,
					CC_AMEX,
					CC_DIN,
					CC_OTHER
					};
				
			}
}
