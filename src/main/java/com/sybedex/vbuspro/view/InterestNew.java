/*
 * Edits a scheduled monthly payment of interest or depreciation against a chosen account and saves
 * it through ScheduledPaymentDataSource. onCreate first loads the localized type labels and fills
 * the frequency, day-of-month, account and type spinners. Only after that does it copy any order
 * passed in under "order_instance" into the form. Choosing a type refills the account spinner from
 * a different account query and redraws the animated title bar. On save, getData rebuilds the
 * ScheduledPayment from the widgets, and saveData inserts or updates it before opening the
 * templates tabs or the schedule details screen; createInterestNew stores a payment statically
 * with no screen.
 */
package com.sybedex.vbuspro.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.TemplatesTabs;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.ScheduledPayment;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ScheduledPaymentDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.widgets.general.SpinnerAdapter;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;
import com.sybedex.vbuspro.view.sales.ScheduleDetails;
import com.sybedex.vbuspro.view.sales.ScheduleNew;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class InterestNew extends ExampleActivity {
	
	/**
	 * The KEY_ values are English labels until setStringsA replaces them with localized strings;
	 * encodeOrderType and decodeOrderType translate between these labels and the stored codes.
	 */
	public static String KEY_INTEREST = "Interest";
	public static String KEY_DEPRECIATION = "Depreciation";
	public static String KEY_REG_FEE = "Regular Fee";
	public static String MONTHLY = "MONTHLY";
	public static String TEMPLATE = "TEMPLATE";
	
	private static Context context;
	protected static InterestNew instance;

	/**
	 * Shared by all instances; an account query that returns no rows does not overwrite it, so it
	 * keeps the names from the last non-empty query.
	 */
	public static String [] accountCategoryS = new String [] {};
	public static String [] accountCategorySD = new String [] {};
	public static String [] templateTypes = new String [] {KEY_INTEREST, KEY_DEPRECIATION};
	
	protected Menu theMenu = null;
	/**
	 * Starts true and is cleared in onCreate only when the incoming order already has a database
	 * id above zero; saveData uses it to choose between insert and update.
	 */
	protected boolean newOrder = true;
	EditText totalET;
	protected ScheduledPayment order;
	SimpleDateFormat df1 = Utils.simpleDateFormat;
	/**
	 * Maps each displayed account name to its account number, and accountNumberName the reverse.
	 * getData uses this map to turn the spinner selection into the stored account. Both maps are
	 * cleared and rebuilt whenever the account list is refilled.
	 */
	protected Hashtable<String, String> accountNameNumber = new Hashtable<String, String>();
	protected Hashtable<String, String> accountNumberName = new Hashtable<String, String>();
	protected Hashtable<String, String> accountNameNumberCA = new Hashtable<String, String>();
	protected Hashtable<String, String> accountNumberNameCA = new Hashtable<String, String>();
	
	protected String [] payCategoryS = new String [] {};
	Spinner paymentFrequency;
	Spinner calendarMonth;
	Spinner typeS;
	Spinner mAccount;
	
 	public static Context getAppContext() { 
    	return InterestNew.context; 
    } 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.newmenu_home, menu);
	    this.theMenu = menu;
	    return true;
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
	    switch (item.getItemId()) { 
	        case R.id.home:
	        	openNavigation();
	        	this.finish();
	            break;
	        case R.id.save:
	        	saveData();
	        	break;
	    } 
	    return super.onOptionsItemSelected(item); 
	} 

	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.interest_new);
	  // Labels must be localized before fillCategoryData builds the type spinner and before
	  // setData matches the stored type against them.
	  setStringsA();
	  totalET = (EditText)findViewById(R.id.interest);
	  calendarMonth = (Spinner)findViewById(R.id.calendarMonth);
	  typeS = (Spinner)findViewById(R.id.typeS);
	  mAccount = (Spinner)findViewById(R.id.account);
	  setPaymentFrequency();
	  setMonthFrequency();
	  fillAccountData();
	  fillCategoryData();
      // The order is applied only after every spinner has an adapter, so setOrderType can select
      // its type; that selection also refills the account list through the type listener.
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
    	  order = extras.getParcelable("order_instance");
    	  if (order != null) {
    		  if (order.getId() > 0) {
    			  newOrder = false;
    		  }
    		  setData();
    	  }
      }
      instance = this;
      animation();
	}
	
	/**
	 * Lists bank, credit card and cash accounts for interest schedules, fills both name maps and
	 * replaces the account spinner's adapter. If two accounts share a name, the later one wins in
	 * accountNameNumber.
	 */
	protected void fillAccountData () {
		
		accountNameNumber.clear();
		accountNumberName.clear();
		List<String> list = new ArrayList<String> ();
		AccountDataSource accountDS = new AccountDataSource(this);
		accountDS.open();
		Vector <String> supplierV = new Vector <String> ();
		List<Hashtable<String, String>> accounts;
		String accountFrom = "";
		accountFrom = "TYPE IN ('Bank Account', 'Credit Card', 'Cash') ";
		accounts = accountDS.getAccountNameNumbers(accountFrom);
		
		for (Hashtable <String, String> tv: accounts) {
			supplierV.add(tv.get("NAME"));
			accountNameNumber.put(tv.get("NAME"), tv.get("NUMBER"));
			accountNumberName.put(tv.get("NUMBER"), tv.get("NAME"));
		}
		if (supplierV.size() > 0) {
			InterestNew.accountCategoryS = (String [])supplierV.toArray(new String [supplierV.size()]);
		}
		for (int i = 0; i < InterestNew.accountCategoryS.length; i++) {
			list.add (InterestNew.accountCategoryS [i]);
		}
		ArrayAdapter<String> dataAdapter1 = 
				new SpinnerImageAdapter (this,
		        android.R.layout.simple_spinner_item, list);
		dataAdapter1.setDropDownViewResource
		    (android.R.layout.simple_spinner_dropdown_item);
		mAccount.setAdapter(dataAdapter1);
	}

	/**
	 * Works like fillAccountData but queries accounts whose subtype is Capital Asset or 1-2100,
	 * for depreciation, and keeps the names in accountCategorySD.
	 */
	protected void fillDepreciationAccountData () {
		
		accountNameNumber.clear();
		accountNumberName.clear();
		List<String> list = new ArrayList<String> ();
		AccountDataSource accountDS = new AccountDataSource(this);
		accountDS.open();
		Vector <String> supplierV = new Vector <String> ();
		List<Hashtable<String, String>> accounts;
		String accountFrom = "";
		accountFrom = "SUBTYPE IN ('Capital Asset', '1-2100')";
		accounts = accountDS.getAccountNameNumbers(accountFrom);
		
		for (Hashtable <String, String> tv: accounts) {
			supplierV.add(tv.get("NAME"));
			accountNameNumber.put(tv.get("NAME"), tv.get("NUMBER"));
			accountNumberName.put(tv.get("NUMBER"), tv.get("NAME"));
		}
		if (supplierV.size() > 0) {
			InterestNew.accountCategorySD = (String [])supplierV.toArray(new String [supplierV.size()]);
		}
		for (int i = 0; i < InterestNew.accountCategorySD.length; i++) {
			list.add (InterestNew.accountCategorySD [i]);
		}
		ArrayAdapter<String> dataAdapter1 = 
				new SpinnerImageAdapter (this,
		        android.R.layout.simple_spinner_item, list);
		dataAdapter1.setDropDownViewResource
		    (android.R.layout.simple_spinner_dropdown_item);
		mAccount.setAdapter(dataAdapter1);
	}
	
	/**
	 * Any type other than the interest label, the regular-fee label included, gets the
	 * depreciation account list.
	 */
	void resetAccountList (String whichType) {
		
		if (whichType.equals(KEY_INTEREST)) {
			fillAccountData();
		} else {
			fillDepreciationAccountData();
		}
	}
	
    /**
     * When company settings turn animation off, the coloured row is hidden and nothing else runs.
     * Otherwise the row's title shows the selected type in upper case before the bar animation
     * starts.
     */
    protected void animation () {
    	TableRow ll = (TableRow) findViewById(R.id.coloredRowV);
        CompanySettings cp = CompanySettings.getInstance(this);
        if (!cp.isAnimated()) {
        	ll.setVisibility(View.GONE);
        	return;
        }
	    TextView title = (TextView) findViewById(R.id.categoryV);
		if (typeS != null && typeS.getSelectedItem() != null) {
		    title.setText(typeS.getSelectedItem().toString().toUpperCase());			
		}
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.baranimation);
	    ll.startAnimation(anim);
	}
	
	/**
	 * Offers a single entry, so the frequency spinner has no effect on what getData stores.
	 */
	protected void setPaymentFrequency () {
		
		paymentFrequency = (Spinner)findViewById(R.id.paymentFrequency);
		List<String> list = new ArrayList<String> ();
		// MONTHLY is replaced by its localized label; getData stores the code ScheduleNew.MONTHLY_F as the term.
		MONTHLY = getResources().getString(R.string.schedule_monthly);
		list.add (MONTHLY);
		ArrayAdapter<String> dataAdapter1 = 
				new SpinnerImageAdapter (this,
		        android.R.layout.simple_spinner_item, list);
		dataAdapter1.setDropDownViewResource
		    (android.R.layout.simple_spinner_dropdown_item);
		paymentFrequency.setAdapter(dataAdapter1);
		paymentFrequency.setOnItemSelectedListener(
			new Spinner.OnItemSelectedListener () {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}


			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
	}

	/**
	 * Builds day-of-month entries "01" to "30" (the loop stops before 31). For example, 5 is
	 * formatted as "05". getData stores the chosen day of this month as the order date.
	 */
	protected void setMonthFrequency () {

		List<String> list = new ArrayList<String> ();
		DecimalFormat firstDF  = new DecimalFormat("#00");	
		String firstS = "";
		
		for (int i = 1; i <  31; i++) {
			firstS = firstDF.format(i);
			list.add (firstS);
		}
		Vector <Integer> colorV = new Vector <Integer> ();
		colorV.add(Color.parseColor("#9090AA"));
		Vector <Integer> colorV1 = new Vector <Integer> ();
		colorV1.add(Color.WHITE);
		
		ArrayAdapter<String> dataAdapter1 = 
				new SpinnerAdapter (this,
		        android.R.layout.simple_spinner_item, list, colorV, colorV1, 22.0);
		dataAdapter1.setDropDownViewResource
		    (android.R.layout.simple_spinner_dropdown_item);
		calendarMonth.setAdapter(dataAdapter1);
	}
	
	/**
	 * Fills the type spinner from templateTypes and hides the order-lines row when the layout has
	 * one.
	 */
	protected void fillCategoryData () {
		List<String> list = new ArrayList<String> ();
		for (int i = 0; i < InterestNew.templateTypes.length; i++) {
			list.add (InterestNew.templateTypes[i]);
		}
		
		ArrayAdapter<String> dataAdapter1 = 
				new SpinnerImageAdapter (this,
		        android.R.layout.simple_spinner_item, list);
		dataAdapter1.setDropDownViewResource
		    (android.R.layout.simple_spinner_dropdown_item);
		typeS.setAdapter(dataAdapter1);
		
		TableRow tl = (TableRow) findViewById(R.id.tableRowOrderLines);
		if (tl != null) {
			tl.setVisibility(View.GONE);			
		}

		typeS.setOnItemSelectedListener(
				new Spinner.OnItemSelectedListener () {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Each selection, including one made by setOrderType, reloads the accounts
						// for that type. The new adapter puts the account choice back on the first
						// entry of the new list.
						String whichType = typeS.getSelectedItem().toString();
						resetAccountList (whichType);
						animation();
						
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						return;		
					}
			
				});
	}
	
	protected Intent getNewIntent () {
		return new Intent (this, InterestNew.class);
	}
	

	
	/**
	 * Maps a label, localized or not, to its stored code without regard to case; whatever string
	 * KEY_DEPRECIATION holds becomes "Depreciation". Null gives an empty string, and unknown text
	 * passes through unchanged.
	 */
	public static String encodeOrderType (String string) {
		
		if (string == null) {
			return "";
		} else if (string.equalsIgnoreCase(KEY_INTEREST)) {
			return "Interest";
		}  else if (string.equalsIgnoreCase(KEY_DEPRECIATION)) {
			return "Depreciation";
		} else if (string.equalsIgnoreCase(KEY_REG_FEE)) {
			return "Regular Fee";
		}
		else {
			return string;
		} 	
	}

	/**
	 * Reverses encodeOrderType: a stored code such as "Interest" becomes the current KEY_INTEREST
	 * label, so it can be matched against the spinner entries.
	 */
	public static String decodeOrderType (String string) {

		if (string == null) {
			return "";
		} else if (string.equalsIgnoreCase("Interest")) {
			return KEY_INTEREST  ;
		}  else if (string.equalsIgnoreCase("Depreciation")) {
			return KEY_DEPRECIATION;

		} else if (string.equalsIgnoreCase("Regular Fee")) {
			return KEY_REG_FEE;
		} else {
			return string;
		} 	
	}
	
	/**
	 * Selects the spinner entry equal to the decoded stored type; the match runs against
	 * templateTypes, which must hold the same labels the spinner was filled with.
	 */
	protected void setOrderType () {
		Spinner	mS = (Spinner)findViewById(R.id.typeS);
		String orderType = order.getOrderType();
		ViewUtils.setSpinnerSelection(mS, decodeOrderType (orderType), InterestNew.templateTypes);
	}
	
	protected void setData () {
		
		String dateNS;
		Date dateN;
		
		if (order != null) {
			String deliveryDate = order.getOrderDate();
            SimpleDateFormat df2 = Utils.simpleDateFormat;	
      	  	dateN = new Date();
      	  	if (deliveryDate == null || deliveryDate.length() == 0) {
      	  		dateNS  = df2.format(dateN);  	  	
      	  	} 
      	  	
      	  	String total = order.getTotal();
            totalET.setText(total);
            setOrderType();
		} 
	}
	
	protected Intent getTabIntent () {
	    Intent i = new Intent(getApplicationContext(), TemplatesTabs.class);
	    return i;
	}
	
	protected Intent getDetailIntent () {
		Intent i = new Intent(getApplicationContext(), ScheduleDetails.class);   	
    	return i;
	}
	
	/**
	 * Reopens this screen for the current order, passing it under the key onCreate reads and
	 * marking it as not new.
	 */
	protected void editItem () {
		Intent i = new Intent(getApplicationContext(), InterestNew.class);
    	Bundle bundle = new Bundle();
    	bundle.putParcelable("order_instance", order);
    	i.putExtras(bundle);
    	i.putExtra("NEW", Boolean.toString(false));
		startActivity(i);
	}
	
	/**
	 * This instance version offers only interest and depreciation, while the static
	 * setStringsA(Context) also adds the regular-fee label.
	 */
	protected void setStringsA () {
		KEY_INTEREST = getResources().getString(R.string.setup_interest);
		KEY_DEPRECIATION = getResources().getString(R.string.setup_depreciation);
		KEY_REG_FEE = getResources().getString(R.string.setup_fee);
		InterestNew.templateTypes = new String [] {KEY_INTEREST, KEY_DEPRECIATION};
	}
	
	public static void setStringsA (final Context context) {
		KEY_INTEREST = context.getResources().getString(R.string.setup_interest);
		KEY_DEPRECIATION = context.getResources().getString(R.string.setup_depreciation);
		KEY_REG_FEE = context.getResources().getString(R.string.setup_fee);
		InterestNew.templateTypes = new String [] {KEY_INTEREST, KEY_DEPRECIATION, KEY_REG_FEE};
	}

	/**
	 * Returns the activity registered by onCreate or setInstance. When none is set, it creates one
	 * with the no-argument constructor, which has no layout attached.
	 */
	public static InterestNew getInstance() {
		if (instance == null) {
			instance = new InterestNew ();
		}
		return instance;
	}

	public static void setInstance(InterestNew instance) {
		InterestNew.instance = instance;
	}
	
	protected void getData () {
		// The start date is the chosen day of this month, in the yyyy-MM-dd form that housekeeping reads.
		String dateS = Utils.simpleDateFormat.format(new Date()).substring(0, 8) + calendarMonth.getSelectedItem().toString();
		String customer = "";
		String supplier = "";
	
		// A new ScheduledPayment is created only when no order came in, so an edited order keeps
		// its id and the fields this method does not set.
		if (order == null) {
			order = new ScheduledPayment();
		}
	  	// The term is always the monthly code, whatever the frequency spinner shows.
	  	String term = ScheduleNew.MONTHLY_F;
     	order.setTerm(term);
  	  	order.setOrderDate(dateS);
  	  	String total = totalET.getText().toString();
    	total = NumberUtils.processCommas (total);

      	String otherType = typeS.getSelectedItem().toString();
      	otherType = InterestNew.encodeOrderType(otherType);
         
      	// The customer is the displayed account name. The account number is set only when that
      	// name is found in accountNameNumber with a non-empty number; otherwise an edited order
      	// keeps its earlier account.
      	if (mAccount != null && mAccount.getSelectedItem() != null) {
      		customer = mAccount.getSelectedItem().toString();
            supplier = accountNameNumber.get(mAccount.getSelectedItem().toString());
            if (supplier != null && supplier.length() > 0) {
            	order.setAccount(supplier);
            }
        }
        	
      	order.setOrderType(otherType);          		
      	order.setCustomer(customer);
      		
  		// Tax and withholding are fixed at "0.00", so the subtotal and the total both carry the
  		// entered amount plus zero.
  		String tax = "0.00";
		String  grossTotal = NumberUtils.addMoney (total, tax);
		Vector <String> wtA = new Vector <String> ();
		String taxPlusWT = "0.00";
		String nettotal = NumberUtils.addMoney (grossTotal, taxPlusWT);	

		
		order.setSubtotal(grossTotal);
		order.setTax(tax);
		order.setTotal(nettotal);
		order.setCategory("account_instance");
		CompanySettings cs1 = CompanySettings.getInstance(this);
		String companyId = cs1.getCompanyId(); 
		order.setCompanyId(companyId);
	}
	
	/**
	 * The data source is opened before getData and closed just before the next screen starts,
	 * whichever branch runs.
	 */
	public void saveData () {
		ScheduledPaymentDataSource orderDS = new ScheduledPaymentDataSource(this);
		orderDS.open();
	    getData();
	    Intent intent;
		// A new order is inserted only when its total is above zero and an account number is set;
		// otherwise nothing is stored, but the tab screen still opens.
		if (newOrder) {
			String tempId = order.getAccount();		
			double totalD = NumberUtils.stringToMoney(order.getTotal());
		    if (totalD > 0 && tempId != null && tempId.length() > 0) {
		    	// The row is inserted first so that its database id exists. That id is then turned
		    	// into an order number with the SCD prefix, and the row is updated to hold it.
		    	long id = orderDS.createRecord(order).getId();
			    String orderid = Long.toString(id);
				String returnS = NumberUtils.orderNumber(orderid, false, "SCD");
			    order.setOrderId(returnS);
			    order.setId(Long.valueOf(orderid));
				orderDS.updateRecord(order); 	
		    }
			intent = this.getTabIntent();
			addExtras (intent);
		} else {
			// An existing order is updated in place, and the details screen receives it in the
			// bundle built by addBundle.
			orderDS.updateRecord(order);
			long id =  order.getId();
			String orderid = Long.toString(id);
			order.getOrderLines();
		    intent = this.getDetailIntent();
	    	Bundle b = this.addBundle();
	    	intent.putExtras(b);
		}
		orderDS.close();
		startActivity(intent);
	}
	

	/**
	 * Builds and stores a payment for an account without any screen. A zero amount returns null
	 * before the database is opened.
	 */
	public static  ScheduledPayment createInterestNew(final Context context, final Account account, String targetAccountNumber, final String name, final String amountS,
						final String dateS, final String dueDateS, final String category, final String term) {
		
		double amountD = NumberUtils.doubleValue(amountS);
		if (amountD == 0) {
			return null;
		}
   	 
		ScheduledPaymentDataSource orderDS = new ScheduledPaymentDataSource(context);
		orderDS.open();
		String number = account.getNumber();
		String name1 = account.getName();
		String companyId = account.getCompanyId();
    	ScheduledPayment payment = new ScheduledPayment();
    	payment.setTerm(term);
	    // A null date is stored as an empty string, and a null or empty due date leaves the due
	    // date unset.
	    if (dateS == null) {
	    	payment.setOrderDate("");												                    
	    } else {
	    	payment.setOrderDate(dateS);																	                   				                    	
	    }			    
	    if (dueDateS != null && dueDateS.length() > 0) {
			payment.setDueDate(dueDateS);
	    }  	    
		payment.setCompanyId(companyId);
		String cleanAmountS = NumberUtils.processCommas(amountS);
		payment.setOrderType(name);
	    String type = account.getSubType();
	    // With no account name, the customer becomes the subtype for Capital Asset or 1-2100
	    // accounts and the account type otherwise.
	    if (name1 == null || name1.length() == 0) {
	    	if (type != null && (type.equals("Capital Asset") || type.equals("1-2100"))) {
	    		name1 = type;
	    	} else {
	    		name1 = account.getType();
	    	}
	    }
		payment.setCustomer(name1);
		if (number != null && number.length() > 0) {
   			payment.setDescription(number);
		}
		// When targetAccountNumber is given it becomes the payment's account; otherwise the source
		// account's own number is used. A non-empty source number is also kept as the description.
		if (targetAccountNumber == null) {
			payment.setAccount(number);
		} else {
			payment.setAccount(targetAccountNumber);
		}
		
		payment.setTotal(cleanAmountS);
		payment.setCategory(category);
		// Uses the same insert-then-update step as saveData: the generated id yields the SCD order
		// number, and the record returned by updateRecord is handed back.
		long id = orderDS.createRecord(payment).getId();
		String orderid = Long.toString(id);
		String returnS = NumberUtils.orderNumber(orderid, false, "SCD");
		payment.setOrderId(returnS);
		payment.setId(Long.valueOf(orderid));
		ScheduledPayment returnPayment = orderDS.updateRecord(payment);
		orderDS.close();
		return returnPayment;
	}
	
	/**
	 * Uses the same "order_instance" key that onCreate reads, and leaves the bundle empty when
	 * there is no order.
	 */
	protected Bundle addBundle () {
		Bundle b = new Bundle();
		if (order != null) {
			b.putParcelable("order_instance", order);
		}
		return b;
	}
	
    protected void addExtras (Intent i) {
    	i.putExtra("value", "2");
    }

}
