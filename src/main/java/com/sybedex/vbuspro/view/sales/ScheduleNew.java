/*
 * Builds the screen for creating or editing a scheduled payment template on top of the PurchaseNew
 * form, with many parent hooks overridden to do nothing. onCreate runs the parent setup, hides the
 * order number and description table, then fills three spinners: frequency, day of month and
 * weekday. Choosing a frequency switches which day spinner is visible. getData copies the form
 * into a ScheduledPayment, encoding the frequency and day and working out subtotal, tax and total.
 * saveData stores that record and its order lines, then opens the template tabs for a new record
 * or the details screen for an edited one.
 */
package com.sybedex.vbuspro.view.sales;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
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
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.widgets.general.SpinnerAdapter;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class ScheduleNew extends PurchaseNew {

	/**
	 * Display labels that start as the English codes; setStringsFrequencyA replaces SINGLE,
	 * WEEKLY, MONTHLY, FORTNIGHTLY and QUARTERLY with resource strings, while TEMPLATE, YEARLY and
	 * DAILY keep these values.
	 */
	public static String SINGLE = "SINGLE EVENT";
	public static String WEEKLY = "WEEKLY";

	public static String MONTHLY = "MONTHLY";
	public static String FORTNIGHTLY = "FORTNIGHTLY";
	public static String QUARTERLY = "QUARTERLY";
	public static String TEMPLATE = "TEMPLATE";
	public static String YEARLY = "YEARLY";
	public static String DAILY = "DAILY";
	/**
	 * Set to the live screen in onCreate or through setInstance; getInstance creates one with the
	 * constructor when it is still null.
	 */
	protected static ScheduleNew instance;
	
	/**
	 * The record being built or edited; getData creates it when null so the first save has an
	 * object to fill.
	 */
	protected ScheduledPayment order;
	
	/**
	 * Fixed codes that are stored in the record; encodeFrequency and decodeFrequency translate
	 * between these and the localized labels above.
	 */
	public static final String SINGLE_F = "SINGLE EVENT";
	public static final String WEEKLY_F = "WEEKLY";

	public static final String MONTHLY_F = "MONTHLY";
	public static final String FORTNIGHTLY_F = "FORTNIGHTLY";
	public static final String QUARTERLY_F = "QUARTERLY";
	public static final String YEARLY_F = "YEARLY";
	public static final String DAILY_F = "DAILY";

	/**
	 * Choices shown in the frequency spinner, with no single-event entry; setStringsFrequencyA
	 * rebuilds it so it holds the same strings that updateFrequencySpinner compares against.
	 */
	public static String[] payFrequencyS = {WEEKLY, FORTNIGHTLY, MONTHLY, QUARTERLY};

	Spinner paymentFrequency;
	Spinner calendarMonth;
	Spinner calendarWeek;
	
	/**
	 * Entries of the category spinner; both setStringsA methods rebuild it from resources.
	 */
	static public  String [] templateTypes = {STRING_BILL , STRING_PURCHASE};
	/**
	 * Maps a localized short weekday name to its Calendar constant, from SUNDAY = 1 to SATURDAY =
	 * 7; setWeekFrequency fills it and getData reads it to store the weekday number.
	 */
	Hashtable <String, Integer> weekdays = new Hashtable <String, Integer> ();
	
	SimpleDateFormat df1 = Utils.simpleDateFormat;
	
	protected String [] payCategoryS = new String [] {};
	private static Context context;
	
    public static Context getAppContext() {
        return ScheduleNew.context;
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu mainMenu) {
		getMenuInflater().inflate(R.menu.newmenu_home, mainMenu);
		theMenu = mainMenu;
		return true;
	}

	/**
	 * The home case has no break and falls into the empty default, so every selection, including
	 * save, still reaches the superclass handler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.save:
			saveData();
			break;
		case R.id.home:
			openNavigation();
			this.finish();
		default:
		}
		
		return super.onOptionsItemSelected(item);
	}

	
@Override    
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	orderNu.setVisibility(View.GONE);
	TableLayout tl = (TableLayout) findViewById(R.id.tableRowDescription);
	tl.setVisibility(View.GONE);
	// Both day spinners are looked up here because setMonthFrequency and setWeekFrequency assign
	// adapters to these fields and would fail on null; setPaymentFrequency looks up its own
	// spinner.
	calendarMonth = (Spinner) findViewById(R.id.calendarMonth);
	calendarWeek = (Spinner) findViewById(R.id.calendarWeek);
	
	setPaymentFrequency();
	setMonthFrequency();
	setWeekFrequency();
	instance = ScheduleNew.this;
	}

@Override
protected void setView() {
	setContentView(R.layout.schedule_new);
}


/**
 * Runs after every category selection: when animation is enabled it shows the chosen category in
 * upper case and animates the coloured row, otherwise it hides that row.
 */
@Override
protected void animation() {
	TableRow tr = (TableRow) findViewById(R.id.coloredRowV);
	if (settings.isAnimated()){

		TextView categoryV = (TextView) findViewById(R.id.categoryV );
		if (mCategory != null && mCategory.getSelectedItem() != null)
			categoryV.setText(mCategory.getSelectedItem().toString().toUpperCase());
	
        Animation animation = AnimationUtils.loadAnimation(ScheduleNew.this, R.anim.baranimation);
        tr.startAnimation(animation);
	} else {
			tr.setVisibility(View.GONE);
	} 
	
}



@Override
protected Vector<OrderLine> saveOrderLines(
		Vector<OrderLine> orderLines, String info, boolean update) {
	
	// The info string is prefixed before delegating, e.g. "12" becomes "SCD12".
	info = "SCD" + info;
	return super.saveOrderLines(orderLines, info, update);
       
}



protected void setPaymentFrequency(){
	paymentFrequency = (Spinner) findViewById(R.id.paymentFrequency);
	List<String> list = new ArrayList<String>();
	for (int i = 0; i < payFrequencyS.length; i++){
		list.add(payFrequencyS[i]);
	}
	
	ArrayAdapter<String> myPaymentFrequency = new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item, list);
	myPaymentFrequency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	paymentFrequency.setAdapter(myPaymentFrequency);
	
	// Each selection calls updateFrequencySpinner, so the visible day picker always matches the
	// chosen frequency.
	paymentFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	    @Override
	    public void onItemSelected(AdapterView<?> parentView, View selectedItemView,int position, long id) {
	    	updateFrequencySpinner();
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parentView) {
	    }

	});
}


protected void setMonthFrequency(){
	List<String> list = new ArrayList<String>();
	DecimalFormat df = new DecimalFormat("#00");
	// The loop stops before 31, so the list runs "01" to "30"; "#00" pads single digits, e.g. 7
	// becomes "07", and getData stores that text as the day.
	for (int i = 1 ; i < 31; i++){
		list.add(df.format(i));
	}
	
	
	Vector <Integer> textColors = new Vector <Integer>();
	textColors.add(Color.parseColor("#9090AA"));
	
	Vector <Integer> backColors = new Vector <Integer>();
	backColors.add(Color.WHITE);
	
	ArrayAdapter<String> myMonth = new SpinnerAdapter(this,android.R.layout.simple_spinner_item, list, textColors, backColors, 22);
	myMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	calendarMonth.setAdapter(myMonth);
}


protected void setWeekFrequency(){

	Locale calLocale = Locale.getDefault();
	DateFormatSymbols depFormat =   new DateFormatSymbols(calLocale);
	// getShortWeekdays is indexed by the Calendar constants 1 to 7 with an empty entry at 0, which
	// is why the loop runs from SUNDAY to SATURDAY.
	String [] shortWeekdays = depFormat.getShortWeekdays();
	List<String> list = new ArrayList<String>();
	for (int i = Calendar.SUNDAY ; i <= Calendar.SATURDAY; i++){
		list.add(shortWeekdays[i]);
		weekdays.put(shortWeekdays[i], new Integer(i));
	}
	Vector <Integer> textColors = new Vector <Integer>();
	textColors.add(Color.parseColor("#9090AA"));
	
	Vector <Integer> backColors = new Vector <Integer>();
	backColors.add(Color.WHITE);
	
	ArrayAdapter<String> myWeeks = new SpinnerAdapter(this,android.R.layout.simple_spinner_item, list, textColors, backColors, 22);
	myWeeks.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	calendarWeek.setAdapter(myWeeks);
}

/**
 * Monthly and quarterly show the day-of-month spinner, weekly and fortnightly show the weekday
 * spinner, and any other value hides both.
 */
void updateFrequencySpinner(){
	String currValue = paymentFrequency.getSelectedItem().toString();
    if (currValue.equals(MONTHLY) || currValue.equals(QUARTERLY)){
    	calendarMonth.setVisibility(View.VISIBLE);
    	calendarWeek.setVisibility(View.GONE);
    	
    } else if (currValue.equals(WEEKLY)|| currValue.equals(FORTNIGHTLY)){
    	calendarMonth.setVisibility(View.GONE);
    	calendarWeek.setVisibility(View.VISIBLE);
	} else {
    	calendarMonth.setVisibility(View.GONE);
    	calendarWeek.setVisibility(View.GONE);
	} 
}

protected void createConatct() {
	ContactDataSource cds = new ContactDataSource(this);

	cds.open();
	String customer = customerET.getText().toString();
	String category = mCategory.getSelectedItem().toString();
	// Only the literal English names "Bill", "Purchase Order" and "Purchase" create a VENDOR; any
	// other category, including a localized label, creates a CUSTOMER.
	if (category.equals("Bill") || category.equals("Purchase Order") || category.equals("Purchase")){
		cds.createRecord(customer, "VENDOR");
	} else {
		cds.createRecord(customer, "CUSTOMER");
	}
	cds.close();

}

protected void hideSpinners() {
	// mStatus and paymentCategory are checked for null, but mCategory must already exist.
	if (mStatus != null)
		mStatus.setVisibility(View.GONE);
	if (paymentCategory != null)
		paymentCategory.setVisibility(View.GONE);
	mCategory.setVisibility(View.VISIBLE);
	
}

protected void selectTheOrderType(String orderTypeCode){
	String orderType = STRING_BILL;
	// Only the code "2" selects the purchase order label; any other code, e.g. "1", selects the
	// bill label.
	if (orderTypeCode.equals("2")){
		orderType = STRING_PURCHAE_ORDER;
	} 
	
	ViewUtils.setSpinnerSelection(mCategory, orderType, templateTypes);		
}


/**
 * Returns an SQL condition for contact lookup; a null or empty name falls back to the vendors-only
 * filter of getContact().
 */
protected String getContact(String contactName) {

	if (contactName == null || contactName.length() == 0)
		return getContact();
	// '*' acts as a wildcard; quotes are doubled so the name stays inside the SQL literal
	String name = contactName.replaceAll("\\*", "%").replace("'", "''");
	// A trailing % makes this a prefix match, e.g. the input "a'b*" becomes NAME LIKE 'a''b%%'.
	return "CONTACT_TYPE IN ('VENDOR', 'CUSTOMER') AND NAME LIKE '" + name + "%'";
}

protected void fillCategoryData(){
	List<String> list = new ArrayList<String>();
	for (int i = 0; i < templateTypes.length; i++){
		list.add(templateTypes[i]);
	}
	ArrayAdapter<String> dataAdapter = new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item, list);
	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	mCategory.setAdapter(dataAdapter);
	TableRow tr_orderLines = (TableRow) findViewById(R.id.tableRowOrderLines);
	// The order lines row is hidden at setup; setOrderType later shows it for purchase types.
	if (tr_orderLines != null)
		tr_orderLines.setVisibility(View.GONE);
	
	mCategory.setOnItemSelectedListener(
			new AdapterView.OnItemSelectedListener() {
	  
	    @Override
	    public void onItemSelected(AdapterView<?> parentView, View selectedItemView,int position, long id) {
	    	  String currValue = mCategory.getSelectedItem().toString();
	    	    // Bill and purchase both hide the status spinner and show the payment category;
	    	    // any other label does the reverse.
	    	    if (currValue.equals(STRING_BILL)){
	    	    	mStatus.setVisibility(View.GONE);
	    	    	fillPayCategories();
	    	    	paymentCategory.setVisibility(View.VISIBLE);
	    	    } else if (currValue.equals(STRING_PURCHASE)) {
	    	    	mStatus.setVisibility(View.GONE);
	    	    	fillPayCategories();
	    	    	paymentCategory.setVisibility(View.VISIBLE);
	    	    }else {
	    	    	paymentCategory.setVisibility(View.GONE);
	    	    	fillPayCategories();
	    	    	mStatus.setVisibility(View.VISIBLE);
	    	    	String status = mStatus.getSelectedItem().toString();
	    	    }
	    	    animation();
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parentView) {
	    }

	});

}

/**
 * Fills the status spinner from orderStatuses; each selection refreshes the account and paid
 * fields, then shows the account spinner only while the status spinner is visible.
 */
protected void fillStatusData(){
	List<String> list = new ArrayList<String>();
	for (int i = 0; i < orderStatuses.length; i++){
		list.add(orderStatuses[i]);
	}


	ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	mStatus.setAdapter(dataAdapter);

	mStatus.setOnItemSelectedListener(
			new AdapterView.OnItemSelectedListener() {
	  
	    @Override
	    public void onItemSelected(AdapterView<?> parentView, View selectedItemView,int position, long id) {
	        setAccountVisible();
	    	hidePaidField();
	    	if (mStatus.getVisibility() == View.VISIBLE){
		    	String currValue = mStatus.getSelectedItem().toString();	
				currValue = mCategory.getSelectedItem().toString();
				mAccount.setVisibility(View.VISIBLE);
	    	}
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parentView) {
	    }

	});

}

protected void hideAdditionalInfo(){
	
}


@Override
protected void backIntent() {
	
	// Any exception while starting TemplatesTabs is swallowed, so going back never throws from
	// here.
	Intent i = null;
	try {
		i = new Intent(getApplicationContext(), TemplatesTabs.class);

		startActivity(i);	
	} catch (Exception e){
		
	}
}


@Override
protected Order setPayOrderType(Order purchase) {
	// Every payment order built through this hook is typed "Purchase Payment", whatever the
	// category.
	purchase.setOrderType("Purchase Payment");
	return purchase;
}


@Override
protected Intent getNewIntent() {
	Intent pi = null;
	pi = new Intent(this, ScheduleNew.class);
	return pi;
}



@Override
protected void setOrderType() {
	
	Spinner sp = (Spinner) findViewById(R.id.category);
	// The stored order type is decoded to its display label before it is matched against
	// templateTypes.
	String orderType = decodeOrderType(order.getOrderType());

	ViewUtils.setSpinnerSelection(sp, orderType, templateTypes);

	TableRow tr_orderLines = (TableRow) findViewById(R.id.tableRowOrderLines);

	// The order lines row is shown only for the purchase and purchase order labels, and only then
	// is the stored category copied into paymentCategory.
	if (orderType.equals(STRING_PURCHASE) || orderType.equals(STRING_PURCHAE_ORDER)){
		tr_orderLines.setVisibility(View.VISIBLE);
	} else {
		tr_orderLines.setVisibility(View.GONE);
	}
	if (tr_orderLines.getVisibility() == View.VISIBLE){
		String category = order.getCategory();
		paymentCategory.setText(category);
	} 
}


@Override
protected void setData(){
	super.setData();
	
	TableRow tr_orderLines = (TableRow) findViewById(R.id.tableRowOrderLines);

	// Unlike setOrderType, this copies the category every time, so paymentCategory must not be
	// null after super.setData.
	String category = order.getCategory();
	paymentCategory.setText(category);
}


@Override
protected String getSelectCustomer() {
	return getResources().getString(R.string.sales_select_vendor);
}


@Override
protected String getContactType() {
	
	return getResources().getString(R.string.sales_vendor);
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
protected void orderLines(boolean show) {

}


@Override
protected void editItem() {
	
	// Restarts this screen with the current record parcelled under "order_instance" and "NEW" set
	// to the string "false", so the new screen edits rather than creates.
	Intent i = new Intent(getApplicationContext(), ScheduleNew.class);	
	Bundle b = new Bundle();
	b.putParcelable ( "order_instance", order);
	i.putExtras(b);	
	
	i.putExtra("NEW" , Boolean.toString(false));
	startActivity(i);
	
}


@Override
protected void hideShowAdditionalInfo() {
	
}

@Override
protected void hidePaymentCategory() {
	
}

@Override
protected void fillTermsData() {

}

protected void setAdditionalData(Order order){
	
}

@Override
protected void getAdditionalData(Order order) {

	
}


@Override
protected void mainTainScroll() {
	
}

@Override
protected void addCalculator() {
	
}


protected void animationPrch() {
	
}


/**
 * Loads the tax and category labels from resources, rebuilds templateTypes from them, then
 * refreshes the statuses.
 */
@Override
protected void setStringsA() {
	taxIncluded = getResources().getString(R.string.sales_tax_included1);
	taxAdded = getResources().getString(R.string.sales_tax_added);
	STRING_BILL = getResources().getString(R.string.sales_bill);
	STRING_PURCHASE = getResources().getString(R.string.sales_purchase);
	STRING_PURCHAE_ORDER = getResources().getString(R.string.sales_purchase_order);
	templateTypes = new String[] {STRING_BILL, STRING_PURCHASE};
	setStatuses();
	}

/**
 * Static form usable without a running screen; it also loads the frequency labels through
 * setStringsFrequencyA.
 */
public static void setStringsA(Activity activity) {
	STRING_BILL = activity.getResources().getString(R.string.sales_bill);
	STRING_PURCHASE = activity.getResources().getString(R.string.sales_purchase);
	templateTypes = new String[] {STRING_BILL, STRING_PURCHASE};
	setStringsFrequencyA(activity);
}

public static void setStringsFrequencyA(Context  context){
	SINGLE = context.getResources().getString(R.string.schedule_single);
	WEEKLY = context.getResources().getString(R.string.schedule_weekly);
	MONTHLY = context.getResources().getString(R.string.schedule_monthly);
	FORTNIGHTLY = context.getResources().getString(R.string.schedule_fortnightly);
	QUARTERLY = context.getResources().getString(R.string.schedule_quarterly);
	// The choices list is rebuilt after the labels change, so the spinner text and the comparisons
	// in updateFrequencySpinner and encodeFrequency use the same strings.
	payFrequencyS  = new String [] {WEEKLY, FORTNIGHTLY, MONTHLY, QUARTERLY};
}


@Override
protected String getContact() {
	
	// Restricts contact lookups to vendors; getContact(String) uses it for an empty search.
	return "CONTACT_TYPE= 'VENDOR'";
}


@Override
protected void taxIncl() {
	
}


/**
 * Maps a display label to its stored code: single, weekly, fortnightly, monthly and quarterly;
 * any other term passes through unchanged. Null gives "".
 */
public static String encodeFrequency (String term){
	if (term == null)
		return "";
	// Comparisons ignore case, e.g. "weekly" matches the unlocalized WEEKLY label and gives
	// "WEEKLY"; YEARLY and DAILY have no mapping and pass through.
	if (term.equalsIgnoreCase(SINGLE) )
		return SINGLE_F;
	if (term.equalsIgnoreCase(WEEKLY) )
		return WEEKLY_F;
	if (term.equalsIgnoreCase(MONTHLY) )
		return MONTHLY_F;
	if (term.equalsIgnoreCase(FORTNIGHTLY) )
		return FORTNIGHTLY_F;
	if (term.equalsIgnoreCase(QUARTERLY) )
		return QUARTERLY_F;
	return term;
}

/**
 * Inverse of encodeFrequency, with the same mappings and the same pass-through for other terms.
 */
public static String decodeFrequency (String term){
	if (term == null)
		return "";
	// Codes are checked in the same order as in encodeFrequency; a stored "YEARLY" or "DAILY"
	// comes back unchanged.
	if (term.equalsIgnoreCase(SINGLE_F) )
		return SINGLE;
	if (term.equalsIgnoreCase(WEEKLY_F) )
		return WEEKLY;
	if (term.equalsIgnoreCase(MONTHLY_F) )
		return MONTHLY;
	if (term.equalsIgnoreCase(FORTNIGHTLY_F) )
		return FORTNIGHTLY;
	if (term.equalsIgnoreCase(QUARTERLY_F) )
		return QUARTERLY;
	return term;
}

/**
 * The lazily created object comes from the plain constructor, so onCreate has not run for it.
 */
public static ScheduleNew getInstance() {
	if (instance == null)
		instance = new ScheduleNew ();
	return instance;
}

public static void setInstance(ScheduleNew instance) {
	ScheduleNew.instance = instance;
}



@Override
public void addListenerOnButton() {
	
}


@Override
protected void getData() {
	
	// The day goes into the order date field. Monthly and quarterly store the two-digit day, e.g.
	// "07". Weekly and fortnightly store the Calendar weekday number, e.g. Sunday is "1" and
	// Saturday is "7". Every other frequency keeps "01".
	String frequency = encodeFrequency(paymentFrequency.getSelectedItem().toString());
	String day = "01";
	if ( frequency.equals(MONTHLY_F) || frequency.equals(QUARTERLY_F)){
		day = calendarMonth.getSelectedItem().toString();
	} else if (frequency.equals(WEEKLY_F) || frequency.equals(FORTNIGHTLY_F)){
		String s =  calendarWeek.getSelectedItem().toString();
		day = weekdays.get(s).toString();
	}
	
	// Reused when editing, so fields not set below keep the values already in the record.
	if (order == null)
		order = new ScheduledPayment ();
	order.setCustomer(customerET.getText().toString());
	order.setDescription(descriptionET.getText().toString());
	order.setTerm(frequency);
	order.setOrderDate(day);
	
	String total = totalET.getText().toString();
	String orderType = encodeOrderType(mCategory.getSelectedItem().toString());
	order.setOrderType(orderType);
	
	// The account is replaced only when the selected name maps to a non-empty value in
	// accountNameNumber; otherwise the record keeps its previous account.
	if (mAccount!= null && mAccount.getSelectedItem() != null ){
		String account = accountNameNumber.get(mAccount.getSelectedItem().toString());
		if (account != null && account.length() > 0){
			order.setAccount(account);
		}
	}
	
	String companyId =  CompanySettings.getInstance ( ScheduleNew.this).getCompanyId();
	order.setCompanyId(companyId);
	
	String taxType = mTaxType.getSelectedItem().toString();
	boolean taxIncl = taxIncluded();
	String subtotal = "0.00";
	String tax = "0.00";
	// Subtotal starts as the entered total; with no tax it stays that value and tax stays "0.00".
	subtotal = NumberUtils.addMoney(total, subtotal);
	Vector<String> calculationResults = new Vector <String>();//2 elements - subtotal and tax
	
	// Per-item tax is calculated from the record's order lines, other tax types from the entered
	// total; in both cases element 0 is the subtotal and element 1 the tax.
	if (taxType.equalsIgnoreCase(PurchaseNew.TAX_PER_ITEM)){
		calculationResults = NumberUtils.calculatePriceTaxPerItem(order.getOrderLines(), "", taxIncl, this);
		subtotal = calculationResults.elementAt(0);
		tax =  calculationResults.elementAt(1);
	} else {
		if (!taxType.equalsIgnoreCase(PurchaseNew.NO_TAX)){
			calculationResults = NumberUtils.calculatePriceAndTax(this, total, "", "", taxType, taxIncl);
			subtotal = calculationResults.elementAt(0);
			tax =  calculationResults.elementAt(1);
		}
	}
	
	total = NumberUtils.addMoney(subtotal, tax);
	order.setSubtotal(subtotal);
	order.setTax(tax);
	if (!taxIncl)
		total = NumberUtils.addMoney(total, tax);
	order.setTotal(total);
	order.setTaxType(taxType);
	String information;
	// Stored as "1" when the tax-included checkbox is ticked and "0" otherwise.
	if (taxIncl)
		information = "1";
	else 
		information = "0";
		
	order.setTaxApplied(information);	
	
	
	TableRow tr_orderLines = (TableRow) findViewById(R.id.tableRowOrderLines);
	// A blank customer is replaced by the category, e.g. an empty customer with category "Rent"
	// saves customer "Rent".
	if (paymentCategory != null){
		String category = paymentCategory.getText().toString().trim();
		order.setCategory(category);
		String customer = order.getCustomer();
		if (customer == null || customer.length() == 0){
			order.setCustomer(category);
		}
	}

	
	
}



/**
 * Reads the tax-included checkbox; getData uses it for both the tax calculation and the stored
 * flag.
 */
protected boolean taxIncluded(){
	return ((CheckBox)findViewById(R.id.taxIncludedCheckBox)).isChecked();
}

protected void setTaxIncluded(boolean isChecked){
	
	((CheckBox)findViewById(R.id.taxIncludedCheckBox)).setChecked(isChecked);
}

@Override
protected void updateTotal() {
}


@Override
public void saveData() {
	Intent i = null;
	ScheduledPaymentDataSource pds = new ScheduledPaymentDataSource(this);
	pds.open();
	// The form is read before any write, so the record being saved always reflects the current
	// screen.
	getData();
	if (newOrder){
		String lookupName = "";
		// The record is inserted first to get its database id, then that id is turned into an
		// order number with the "SCD" prefix and the record is updated to store it.
		orderId = Long.toString(pds.createRecord(order).getId());
		lookupName = orderNu.getText().toString();
		lookupName = NumberUtils.orderNumber(orderId, false, "SCD");
		order.setOrderId(lookupName);
		order.setId(Long.valueOf(orderId));
		pds.updateRecord(order);
		 Vector <OrderLine> orderLines = order.getOrderLines();
		 // Lines are inserted under the new id only when there are any.
		 if (orderLines.size() > 0){
				OrderLineDataSource ods = new OrderLineDataSource(this);
				ods.open();
				
				for (int k = 0; k < orderLines.size(); k++){
					OrderLine ol = orderLines.elementAt(k);
					ods.createRecord(orderId, ol);
				}
				ods.close();
				}
		// New records go to the template tabs with the extra set by addExtras.
		i = getTabIntent();
		addExtras(i);
	
	} else { // not new
		pds.updateRecord(order);
		 orderId = Long.toString(order.getId());
		 Vector <OrderLine> orderLines = order.getOrderLines();
		 
			OrderLineDataSource ods = new OrderLineDataSource(this);
			ods.open();
			// Every stored line for this id is deleted before the current lines are inserted, so
			// the saved set replaces the old one even when the list is empty.
			ods.deleteRecords(orderId);
			if (orderLines.size() > 0){
			
				for (int k = 0; k < orderLines.size(); k++){
					OrderLine ol = orderLines.elementAt(k);
					ods.createRecord(orderId, ol);
				}
					
				}
		ods.close();
		
		// Edited records go to the details screen with the bundle from addBundle.
		i = getDetailIntent();	
		i.putExtras(addBundle());
	}	
	// The data source is closed before the next screen starts.
	pds.close();
	startActivity(i);
}


@Override
protected void addExtras(Intent i) {
	// Marks the intent opened after creating a new record with "value" set to "1".
	i.putExtra("value", "1");	
}

}
