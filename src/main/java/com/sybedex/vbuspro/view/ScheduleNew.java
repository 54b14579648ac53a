/*
 * Runs the screen for creating or editing a scheduled purchase or bill record, reusing the
 * PurchaseNew form by overriding its hooks. onCreate hides sale-only widgets and fills three
 * spinners: frequency, day of month and weekday. Picking a frequency decides which of the two day
 * spinners is shown. saveData calls getData to copy the form into a ScheduledPayment, with the
 * encoded frequency as term and the chosen day as order date. It then inserts or updates that
 * record and its order lines and opens either the templates tabs or the detail screen. The static
 * label fields start as fixed English keys until setStringsFrequencyA or setStringsA replace them
 * with resource strings; encodeFrequency and decodeFrequency convert between labels and the stored
 * *_F constants.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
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
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.TemplatesTabs;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.ScheduledPayment;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.db.ScheduledPaymentDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class ScheduleNew extends PurchaseNew {
	/**
	 * The non-final fields are display labels that setStringsFrequencyA may overwrite from
	 * resources, while the *_F constants keep the stored form. DAILY and YEARLY are not reassigned
	 * there and keep their English values.
	 */
	public static String  SINGLE = "SINGLE EVENT";
	public static final String SINGLE_F = "SINGLE EVENT";
	public static String  DAILY= "DAILY";
	public static final String DAILY_F = "DAILY";
	public static String  WEEKLY = "WEEKLY";
	public static final String WEEKLY_F = "WEEKLY";
	public static String  MONTHLY = "MONTHLY";
	public static final String MONTHLY_F = "MONTHLY";
	public static String  FORTNIGHTLY = "FORTNIGHTLY";
	public static final String FORTNIGHTLY_F = "FORTNIGHTLY";
	public static String  QUARTERLY = "QUARTERLY";
	public static final String QUARTERLY_F = "QUARTERLY";
	public static String  YEARLY = "YEARLY";
	public static final String YEARLY_F = "YEARLY";

	/**
	 * Only these four choices reach the frequency spinner; setStringsFrequencyA rebuilds the array
	 * with resource labels in the same order.
	 */
	public static String[] payFrequencyS = { WEEKLY, FORTNIGHTLY, MONTHLY, QUARTERLY };
	
	public static String  TEMPLATE = "TEMPLATE";
	/**
	 * Categories offered by mCategory; both setStringsA methods rebuild the array once STRING_BILL
	 * and STRING_PURCHASE hold resource values.
	 */
	public static String[] templateTypes = { STRING_BILL, STRING_PURCHASE };
	Spinner calendarMonth;
	Spinner calendarWeek;
	Spinner paymentFrequency;
	
	protected ScheduledPayment order;
	private static Context context;

	// Short weekday name -> day index (1..7)
	Hashtable<String, Integer> weekdays = new Hashtable<String, Integer>();
	SimpleDateFormat df1 = Utils.simpleDateFormat;
	protected String[] payCategoryS = new String[0];

	public static Context getAppContext() {
		return ScheduleNew.context;
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {		
		MenuInflater inflater = getMenuInflater(); 
		inflater.inflate(R.menu.newmenu_home, menu); 
		// Keeps the inflated menu in the inherited theMenu field for code that needs it after
		// creation.
		theMenu = menu;
		return true; 
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case R.id.home:			
			Intent i = new Intent(getApplicationContext(), IconNavigationActivity.class);
			startActivity(i);
			finish();
			break;

		case R.id.save:
			saveData();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}	
	@Override	
	public void onCreate(Bundle savedInstanceState) {		
		// Superclass setup runs first; isUpdatable and orderNu, hidden next, are not assigned in
		// this class.
		super.onCreate(savedInstanceState);
		isUpdatable.setVisibility(View.GONE);
		orderNu.setVisibility(View.GONE);
		
		TableLayout tableRowDescription = (TableLayout) findViewById(R.id.tableRowDescription);
		tableRowDescription.setVisibility(View.GONE);

		// Both day spinners are looked up before the frequency spinner is set up, because its
		// listener calls updateFrequencySpinner, which changes their visibility.
		calendarMonth = (Spinner) findViewById(R.id.calendarMonth);		
		calendarWeek= (Spinner) findViewById(R.id.calendarWeek);	
		setPaymentFrequency();
		setMonthFrequency();
		setWeekFrequency();
		// Lets getInstance return this live activity instead of building a detached one.
		instance = this;

	}

	protected static ScheduleNew instance;
	
	@Override
	protected void setView() {
		setContentView(R.layout.schedule_new);
	}
	
	@Override
	protected void animation() {
		
		// When settings turn animation off, the coloured row is hidden and nothing else happens;
		// otherwise the selected category is shown in upper case and the bar animation starts.
		TableRow progressBar = (TableRow) findViewById(R.id.coloredRowV);
		
		if (!settings.isAnimated()) {
			
			progressBar.setVisibility(View.GONE);
			return;
		}	
		
		TextView category  = (TextView) findViewById(R.id.categoryV);
		
		if (mCategory != null && mCategory.getSelectedItem() != null) {
			String categoryS = mCategory.getSelectedItem().toString();
			categoryS = categoryS.toUpperCase();
			category.setText(categoryS);
		}
		
		Animation logoMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.baranimation);		
		progressBar.startAnimation(logoMoveAnimation);
	}
	
	@Override
	protected void saveOrderLines(Vector<OrderLine> orderLines, String orderId1, boolean delete) {
		// Order lines are stored under an id with the "SCD" prefix, so id "42" becomes "SCD42".
		super.saveOrderLines(orderLines, "SCD" + orderId1, delete);
	}
	
	@Override
	protected void animationPrch() {
		
	}
	
	protected void setPaymentFrequency() {
		paymentFrequency = (Spinner) findViewById(R.id.paymentFrequency);
		List<String> list = new ArrayList<String>();
			     
		// Copies whatever labels payFrequencyS holds at this moment, English defaults or resource
		// strings.
		for (int i=0; i<payFrequencyS.length; i++) {
			list.add(payFrequencyS[i]);
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);				 
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);				 
		paymentFrequency.setAdapter(dataAdapter);
		  
		// A spinner also reports its initial selection once laid out, so this listener sets the
		// first visibility of the day spinners.
		paymentFrequency.setOnItemSelectedListener(new OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view,
		        int position, long id) {
		    	updateFrequencySpinner();
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    	
		    }

		});
	}
	
	protected void setMonthFrequency() {
		List<String> list = new ArrayList<String>();
		// Pattern "#00" pads to two digits, so 7 becomes "07"; the loop yields "01" through "30",
		// and getData stores the chosen label unchanged as the order date.
		DecimalFormat df = new DecimalFormat("#00");
		for (int i=1; i<31; i++) {
			String str = df.format(i); 
			list.add(str);
		}
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);				 
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);					
		calendarMonth.setAdapter(dataAdapter);
	}
	
	protected void setWeekFrequency() {
		Locale loc = Locale.getDefault();
		DateFormatSymbols cal = new DateFormatSymbols(loc);
		// getShortWeekdays returns eight entries with an empty one at index 0 and Sunday through
		// Saturday at 1..7, so the loop starts at 1; in an English locale "Mon" maps to 2.
		String[] map = cal.getShortWeekdays();

		List<String> list = new ArrayList<String>();
		for (int i=1; i<=7; i++) {
			list.add(map[i]);
			weekdays.put(map[i], new Integer(i));
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);				 
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);					
		calendarWeek.setAdapter(dataAdapter);
	}
	
	void updateFrequencySpinner() {
		// Monthly and quarterly show the day-of-month spinner, weekly and fortnightly the weekday
		// spinner, and any other value hides both; the checks use the current labels, the same
		// strings the spinner was filled with.
		String frequency = paymentFrequency.getSelectedItem().toString();
		
		if (frequency.equals(MONTHLY) || frequency.equals(QUARTERLY)) {
			calendarMonth.setVisibility(View.VISIBLE);
			calendarWeek.setVisibility(View.GONE);
		} 
		
		else if (frequency.equals(WEEKLY) || frequency.equals(FORTNIGHTLY)) {
			calendarMonth.setVisibility(View.GONE);
			calendarWeek.setVisibility(View.VISIBLE);
		}
		
		else {
			calendarMonth.setVisibility(View.GONE);
			calendarWeek.setVisibility(View.GONE);
		}
	}


	@Override
	protected void mainTainScroll() {
		
	}
	@Override
	protected void addCalculator() {
		
 		
	}
	
	@Override
	protected void hideAdditionalInfo() {
		
	}	

	@Override
	protected void createConatct() {
		
		ContactDataSource datasource = new ContactDataSource(this);
		datasource.open();
		String name = customerET.getText().toString();
		// The contact becomes a VENDOR only when the category text equals one of the three literal
		// names below; any other text makes it a CUSTOMER.
		String type = mCategory.getSelectedItem().toString();

		if (type.equals("Bill") || 
				type.equals("Purchase Order") || 
				type.equals("Purchase")) {
			datasource.createRecord(name, "VENDOR");			
		} else {

			datasource.createRecord(name, "CUSTOMER");
		}
		datasource.close();
	}
	
	@Override
	protected void hideShowAdditionalInfo() {		
	}
	
	@Override
	protected void hideSpinners() {
		// The null checks let this run before the status spinner or payment category field exist;
		// the category spinner is always shown.
		if (mStatus != null) {
			mStatus.setVisibility(View.GONE);				
		}
		if (paymentCategory != null) {
			paymentCategory.setVisibility(View.GONE);
		}	
		
		mCategory.setVisibility(View.VISIBLE);
	}
	
	
	@Override
	protected void selectTheOrderType(String tabOrder) {
		
		// Tab "2" asks for the purchase order label; any other tab value falls back to the bill
		// label.
		String orderType = STRING_BILL;
		
		if (tabOrder.equals("2")) {
			orderType = STRING_PURCHAE_ORDER;
		}
		
		ViewUtils.setSpinnerSelection(mCategory, orderType, templateTypes);
		
	}
	
	@Override
	protected String getContact() {
		String contactType = "VENDOR";
		// Default filter used for the contact list: vendors only, as an SQL WHERE fragment.
		return  "CONTACT_TYPE= '" + contactType + "'";
	}

	@Override
	protected String getContact(String key) {
		
		String sqlWhere;
		
		// Null or empty search text falls back to the vendor-only filter.
		if (key == null || key.length() == 0)  {
			sqlWhere = getContact();
			
		} else {
			sqlWhere = key;
			// A typed '*' becomes SQL '%' and quotes are doubled; for example "Jo*n's" gives NAME
			// LIKE 'Jo%n''s%' over vendors and customers, a prefix match. A typed '%' or '_' stays
			// a wildcard.
			sqlWhere = sqlWhere.replaceAll("\\*", "%");
			// Escape quotes so the search text stays inside the SQL literal
			sqlWhere = sqlWhere.replace("'", "''");
			sqlWhere = "CONTACT_TYPE IN ('VENDOR', 'CUSTOMER')" + " AND " + 
		 	"NAME LIKE '" + sqlWhere + "%'";
		}
		
		return sqlWhere;
	}
	@Override
	public void addListenerOnButton() {}
	
	@Override
	protected void orderLines(boolean createOrderDefinition) {
	}		
	
	@Override
	protected void fillCategoryData() {
		List<String> list = new ArrayList<String>();

		// Besides filling the category spinner, this hides the order-lines row; setOrderType may
		// show it again for an existing order.
		for (int i = 0; i < templateTypes.length; i++) {
			list.add(templateTypes[i]);
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCategory.setAdapter(dataAdapter);
		
		TableRow orderLineRow = (TableRow) findViewById(R.id.tableRowOrderLines);
		if (orderLineRow != null) {
			orderLineRow.setVisibility(View.GONE);
		}

		mCategory.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String type = mCategory.getSelectedItem().toString();
			
				// Bill and purchase both hide status and show the payment category; any other
				// category shows status and tags the form editable (green) only while it is in
				// progress, otherwise not editable (red).
				if (type.equals(PurchaseNew.STRING_BILL)) {
					
					mStatus.setVisibility(View.GONE);
					fillPayCategories();
					paymentCategory.setVisibility(View.VISIBLE);												
				} else if (type.equals(PurchaseNew.STRING_PURCHASE)) {
					
					mStatus.setVisibility(View.GONE);
					fillPayCategories();				
					paymentCategory.setVisibility(View.VISIBLE);	
				} else {					
					paymentCategory.setVisibility(View.GONE);
					fillPayCategories();				
					mStatus.setVisibility(View.VISIBLE);		
					String status = mStatus.getSelectedItem().toString();
					if (status.equals(SaleNew.STATUS_INPROGRESS)) {
						isUpdatable.setText(SaleNew.EDITABLE);
						isUpdatable.setBackgroundColor(Color.parseColor("#306030"));
							
					} else {
						isUpdatable.setText(SaleNew.NOT_EDITABLE);
						isUpdatable.setBackgroundColor(Color.parseColor("#603030"));
					}
					
				}
				
				// Refreshes the banner so it shows the newly selected category.
				animation();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}			
		});
	}
	
	@Override
	protected void hidePaymentCategory() {
		
	}
	
	
	@Override
	protected void fillStatusData() {
		List<String> list = new ArrayList<String>();

		for (int i = 0; i < orderStatuses.length; i++) {
			list.add(orderStatuses[i]);
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mStatus.setAdapter(dataAdapter);
		
		mStatus.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				setAccountVisible();
				hidePaidField();
				
				// While the status spinner is visible, any status choice marks the form not
				// editable and shows the account spinner.
				if (mStatus.getVisibility() == View.VISIBLE && isUpdatable != null) {

					String status = mStatus.getSelectedItem().toString();
					String type = mCategory.getSelectedItem().toString();
										
					{
						isUpdatable.setText(SaleNew.NOT_EDITABLE);
						mAccount.setVisibility(View.VISIBLE);
					} 
				}	
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}	
		@Override
	protected Order setPayOrderType(Order payOrder) {
		// Payment orders built from this screen are always typed "Purchase Payment".
		payOrder.setOrderType("Purchase Payment");		
		return payOrder;
	}


	@Override
	protected Intent getNewIntent()
	{
		return new Intent(ScheduleNew.this, ScheduleNew.class);
	}

	@Override
	protected void setOrderType() {
		
		Spinner categoryET = (Spinner) findViewById(R.id.category);
		// Requires a loaded order; its stored type is decoded to a label before the spinner
		// lookup.
		String orderType = order.getOrderType();
		orderType = decodeOrderType(orderType);
		ViewUtils.setSpinnerSelection(categoryET, orderType, templateTypes);
		
		TableRow orderLineRow = (TableRow) findViewById(R.id.tableRowOrderLines);
		// The order-lines row is visible only for purchase and purchase order, and only then is
		// the category copied into the field.
		if (!orderType.equals(STRING_PURCHASE) && !orderType.equals(STRING_PURCHAE_ORDER)) {
			orderLineRow.setVisibility(View.GONE);
		} else {
			orderLineRow.setVisibility(View.VISIBLE);
		}
		
		if (orderLineRow.getVisibility() == View.VISIBLE) {
			String orderCategory = order.getCategory();			
			paymentCategory.setText(orderCategory);
		}		
		
	}
	
	@Override
	protected void setData() {
		super.setData();
		TableRow row = (TableRow) findViewById(R.id.tableRowOrderLines);
		
		// After the superclass fills the form, the category field is set from the order whatever
		// its type.
		String orderCategory = order.getCategory();			
		paymentCategory.setText(orderCategory);
		
	}
	
	protected void setAdditionalData(Order order) {
	}
	
	@Override
	protected void	getAdditionalData(Order order) {
	}
	
	@Override
	protected void fillTermsData() {}

	@Override
	protected String getSelectCustomer() {
		return getResources().getString(R.string.sales_select_vendor);
	}
	
	@Override
	protected String getContactType() {
		return getResources().getString(R.string.sales_vendor);
	}

	@Override
	protected void updateTotal() {
	}
	
	@Override
	protected Intent getTabIntent() {
		return new Intent(getApplicationContext(), TemplatesTabs.class);
	}
	
	@Override
	protected Intent getDetailIntent() {
		return new Intent(getApplicationContext(), ScheduleDetails.class);
	}

	@Override
	protected void editItem() {


		Intent i = new Intent(getApplicationContext(), ScheduleNew.class);
		Bundle b = new Bundle();
		// Reopens this screen in edit mode, passing the current order as a parcel and "NEW" as the
		// string "false".
		b.putParcelable("order_instance", order);
		i.putExtras(b);		
		i.putExtra("NEW", Boolean.toString(false));		
		startActivity(i);		
	}



	@Override
	protected void setStringsA() {	
		// Resolves the category labels from resources and rebuilds templateTypes from them before
		// refreshing the statuses.
		STRING_BILL = getResources().getString(R.string.sales_bill);
		STRING_PURCHASE = getResources().getString(R.string.sales_purchase);	
		STRING_PURCHAE_ORDER = getResources().getString(R.string.sales_purchase_order);
		templateTypes = 
				new String[] { 
						STRING_BILL, 
						STRING_PURCHASE}; 	
		setStatuses();
	}
	
	public static void setStringsA(Activity context) {

		// Static variant that needs only an Activity: it also sets the sale keys and goes on to
		// the frequency labels.
		KEY_QUOTE = context.getResources().getString(R.string.sales_quote);
		KEY_INVOICE = context.getResources().getString(R.string.sales_invoice);
		KEY_SALES_RECEIPT = context.getResources().getString(R.string.sales_sale_receipt);
		STRING_BILL = context.getResources().getString(R.string.sales_bill);
		STRING_PURCHASE = context.getResources().getString(R.string.sales_purchase);
		STRING_PURCHAE_ORDER = context.getResources().getString(R.string.sales_purchase_order);

		templateTypes = new String[] { STRING_BILL, STRING_PURCHASE };	
	
		setStringsFrequencyA(context);
	}
	
	public static void setStringsFrequencyA(Context context) {

		SINGLE = context.getResources().getString(R.string.schedule_single);
		WEEKLY = context.getResources().getString(R.string.schedule_weekly);
		MONTHLY = context.getResources().getString(R.string.schedule_monthly);
		FORTNIGHTLY = context.getResources().getString(R.string.schedule_fortnightly);
		QUARTERLY = context.getResources().getString(R.string.schedule_quarterly);

		// The frequency array is rebuilt so the spinner shows the same strings that
		// updateFrequencySpinner and encodeFrequency compare against.
		payFrequencyS = new String[] {WEEKLY, FORTNIGHTLY, MONTHLY, QUARTERLY };
	}

	public static String encodeFrequency(String in) {
           // Case-insensitive match of a label to its stored constant; null gives "", and only
           // single, weekly and monthly are converted, so a fortnightly or quarterly label is
           // returned as it came.
           String out = in;
           if (in == null) {
        	   out = "";
           } else if(in.equalsIgnoreCase(SINGLE)) {
        	   out = SINGLE_F;
           } else if(in.equalsIgnoreCase(WEEKLY)) {
        	   out = WEEKLY_F;
           } else if(in.equalsIgnoreCase(MONTHLY)) {
        	   out = MONTHLY_F;
           } 
           
		return out;		
	}
	
	public static String decodeFrequency(String in) {
        // Reverse of encodeFrequency: null gives "", the three stored constants become the current
        // labels, and anything else passes through.
        String out = in;
        if (in == null) {
     	   out = "";
        } else if(in.equalsIgnoreCase(SINGLE_F)) {
     	   out = SINGLE;
        } else if(in.equalsIgnoreCase(WEEKLY_F)) {
     	   out = WEEKLY;
        } else if(in.equalsIgnoreCase(MONTHLY_F)) {
     	   out = MONTHLY;
        } 
        
		return out;		
	}
	
	public static ScheduleNew getInstance() {
		// Lazily builds a bare instance with the constructor when none has been registered by
		// onCreate or setInstance.
		if (instance == null) {
			instance = new ScheduleNew();
		}
		return instance;
	}
	public static void setInstance(ScheduleNew instance) {
		ScheduleNew.instance = instance;
	}
	
	@Override
	protected void getData() {
		// "01" is kept as the order date for frequencies that are neither monthly nor weekly.
		String trm = "01";
		String term = paymentFrequency.getSelectedItem().toString();	
		term = encodeFrequency(term);
		
		TableRow row = null;
		Vector<OrderLine> orderLines = null;

		// Monthly stores the day-of-month label, such as "15"; weekly stores the weekday index, so
		// "Mon" becomes "2".
		if (term.equals(MONTHLY)) {
			trm = calendarMonth.getSelectedItem().toString();
		} else if (term.equals(WEEKLY)) {
			trm = calendarWeek.getSelectedItem().toString();		
			// The label must be a key of weekdays, which holds when it comes from calendarWeek; a
			// missing key would make dta null.
			Integer dta = weekdays.get(trm);
			trm = dta.toString();
		}


		// A form for a new record has no order yet, so one is created here.
		if (order == null) {
			order = new ScheduledPayment();
		}

		order.setCustomer(customerET.getText().toString());			
		order.setDescription(descriptionET.getText().toString());
		order.setTerm(term);			
		order.setOrderDate(trm);
		String totalS = totalET.getText().toString();
		String type = mCategory.getSelectedItem().toString();						
		type = encodeOrderType(type);
		order.setOrderType(type);

		// The account number is looked up by the selected account name and left unchanged when
		// none is found or it is empty.
		String accountNum = accountNameNumber.get(mAccount.getSelectedItem().toString());
		if (accountNum != null && accountNum.length() > 0) {
			order.setAccount(accountNum);
		}

		String companyId = CompanySettings.getInstance(this).getCompanyId();
		order.setCompanyId(companyId);			
		String taxType = mTaxType.getSelectedItem().toString();		
		boolean taxIncluded = taxIncludedCheckBox.isChecked();
		// Subtotal starts as the typed total normalised by addMoney, with tax "0.00"; this stays
		// as it is for "NO TAX".
		String subtotalS = NumberUtils.addMoney(totalS, "0.00");
		String taxS = "0.00";
		Vector<String> priceData= new Vector<String>();

		// Per-item tax works from the order lines, while any other tax type other than "NO TAX"
		// splits the typed total; element 0 is the subtotal and element 1 the tax.
		if (taxType.equalsIgnoreCase(TAX_PER_ITEM)) {
			orderLines = order.getOrderLines();				
			priceData = NumberUtils.calculatePriceTaxPerItem(orderLines, "", taxIncluded, this);
			subtotalS = priceData.elementAt(0);
			taxS = priceData.elementAt(1);
		}
		else if (!taxType.equalsIgnoreCase("NO TAX")) {
			priceData = NumberUtils.calculatePriceAndTax(this, totalS, "", "", taxType, taxIncluded);
			subtotalS= priceData.elementAt(0);
			taxS= priceData.elementAt(1);		
		}			
		totalS = NumberUtils.addMoney(subtotalS, taxS);
		order.setSubtotal(subtotalS);
		order.setTax(taxS);

		if (!taxIncluded) {
			totalS = NumberUtils.addMoney(totalS, taxS);
		}

		order.setTotal(totalS);
		order.setTaxType(taxType);
		String s = taxIncluded ? "1": "0";
		order.setTaxApplied(s);
						
		row = (TableRow) findViewById(R.id.tableRowOrderLines);
		if (paymentCategory != null) {
			String cat = paymentCategory.getText().toString().trim();
			// The trimmed category is stored and also stands in for the customer name when none
			// was typed.
			order.setCategory(cat);
			
			String customer = order.getCustomer();
			
			if (customer == null || customer.length() == 0) {
				order.setCustomer(cat);
			}
		}
	}
	
	@Override
	public void saveData() {
		
		// The data source is opened before getData fills order, and it stays open until just
		// before the next activity starts.
		ScheduledPaymentDataSource datasource = new ScheduledPaymentDataSource(this);
		datasource.open();
		getData();
		Intent intent;
		
		if (newOrder) {						
			// A new record is inserted first because its generated id is needed to build the "SCD"
			// order number, which a second write then stores.
			ScheduledPayment newOrder = datasource.createRecord(order);
						
			orderId = Long.toString(newOrder.getId());
			
			@SuppressWarnings("unused")
			String textOrderNu = orderNu.getText().toString();
			
			String orderNumber = NumberUtils.orderNumber(orderId, false, "SCD");
			order.setOrderId(orderNumber);
			
			order.setId(Long.valueOf(orderId));
			
			datasource.updateRecord(order);
			
			Vector<OrderLine> orderLines = order.getOrderLines();
			
			// Lines of a new record are inserted under the plain numeric id.
			if (orderLines.size() > 0) {
				OrderLineDataSource lineDdatasource = new OrderLineDataSource(this);
				lineDdatasource.open();
				
				for (int i=0; i<orderLines.size(); i++) {		
					OrderLine orderLine = orderLines.elementAt(i);				
					lineDdatasource.createRecord(orderId, orderLine);	
				}
				lineDdatasource.close();
			}
			
			intent = getTabIntent();
			addExtras(intent);
		
		} else {
			// An existing record is updated, then all its stored lines are deleted and the current
			// ones reinserted, so the stored lines match order's list without duplicates.
			datasource.updateRecord(order);
			orderId = Long.toString(order.getId());
			Vector<OrderLine> orderLines = order.getOrderLines();
			
			OrderLineDataSource lineDataSource = new OrderLineDataSource(this);
			lineDataSource.open();	
			
			lineDataSource.deleteRecords(orderId);
			
			if (orderLines.size() > 0) {		
				for (int i=0; i<orderLines.size(); i++) {				
					OrderLine orderLine = orderLines.elementAt(i);
					lineDataSource.createRecord(orderId, orderLine);	
				}
			}
			lineDataSource.close();
			// After an edit the detail screen opens with the bundle from addBundle; a new record
			// instead goes to the templates tabs.
			intent = getDetailIntent();
			Bundle b = addBundle();
			intent.putExtras(b);
		}
		
		datasource.close();
		startActivity(intent);
	}
	
	@Override
	protected void addExtras(Intent i) {		
		String extra = "1";
        // Tags the tab intent with "value" set to "1".
        i.putExtra("value", extra);
	}

	
}
