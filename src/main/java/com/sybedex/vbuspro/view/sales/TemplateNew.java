/*
 * Screen for creating and editing an order template, built on the SaleNew form with the customer,
 * dates, order number, barcode and photo hidden. Picking a type in the category spinner decides
 * whether the order-lines row, the status spinner and the expense-account payment category are
 * shown. Status changes in turn toggle the account spinner. saveData gathers the form, stores the
 * chosen type as the subtype under the fixed type "TEMPLATE", and then inserts or updates the
 * order and its lines. The static templateTypes, string constants and instance are shared by every
 * TemplateNew, and setStringsA replaces the first two with resource text.
 */
package com.sybedex.vbuspro.view.sales;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.TemplatesTabs;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.dialogs.StandardDialogCalculator;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class TemplateNew extends SaleNew {

	public static String STRING_PURCHASE = "Purchase";
	public static String STRING_BILL = "Bill";
	public static String STRING_PURCHAE_ORDER = "Purchase Order";
	public static String TEMPLATE = "TEMPLATE";

	/**
	 * Six types by default; setStringsA overwrites this with only the three purchase-side types in
	 * localized form.
	 */
	public static String[] templateTypes = { KEY_SALES_RECEIPT, KEY_INVOICE,
			KEY_QUOTE, STRING_BILL, STRING_PURCHASE,   STRING_PURCHAE_ORDER };

	private static Context context;
	/**
	 * Set in onCreate to the latest created screen and read through getInstance.
	 */
	protected static TemplateNew instance;

	/**
	 * Payment category names from the last fillPayCategories call that found at least one account;
	 * empty until then.
	 */
	protected String[] payCategoryS = new String[0];

	public static Context getAppContext() {
		return TemplateNew.context;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		getMenuInflater().inflate(R.menu.newmenu_home, menu);
		theMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.save:
			saveData();
			break;
		case R.id.home:
			openNavigation();
			finish();
			
			break;

		}

		// The base handler runs for every item, including save and home, after the cases here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void setView() {
		setContentView(R.layout.template_new);
	}

	@Override
	protected String generateOrderNumber(String currentOrderNumber) {
		String orderN = "";
		String sql = "";

		// The highest id among orders whose number does not start with PAY is the seed for the
		// template number.
		sql = "SELECT MAX(ID) FROM orders WHERE ORDER_NUMBER NOT LIKE 'PAY%'";

		Cursor cursor = datasource.getTheData(sql);
		cursor.moveToFirst();
		// Stays "0" when the cursor has no row.
		String orderIdStr = "0";
		if (!cursor.isAfterLast()) {

			orderIdStr = Integer.toString((cursor.getInt(0)));
		}

		// The "TPL" prefix marks template numbers.
		orderN = NumberUtils.orderNumber(orderIdStr, true, "TPL");
		return orderN;
	}

	@Override
	protected void taxIncl() {}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// super.onCreate has already built the base form, so the views hidden below already exist.
		orderNu.setVisibility(View.GONE);

		
		((TableRow)findViewById(R.id.tableRowCustomer)).setVisibility(View.GONE);
		((TableLayout)findViewById(R.id.datesLayout)).setVisibility(View.GONE);
		
		((ImageView)findViewById(R.id.barCodeView01)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.ImagePhoto)).setVisibility(View.GONE);
		taxIncl();
		
		instance = this;		
		
	}
	
	@Override
	public void onBackPressed() {
		// Captured before the dialog, so both button handlers see the same caller.
		final  Class<?> caller = getCaller_2();
		String title = getResources().getString(
				R.string.dialog_save_data_caption);
		String message = getResources().getString(
				R.string.dialog_save_data_text);
		
		StandardDialogA dialog = new StandardDialogA(TemplateNew.this, title,
				message, StandardDialogA.dlgTypeYesNo) {

			@Override
			protected void clickedYes() {
				saveData();
				TemplateNew.super.onBackPressed();

			}

			@Override
			protected void clickedNo() {

				// Without a known caller, or when coming back from OrderLineNew, the back stack
				// cannot return to the right place, so backIntent opens the templates tabs
				// instead.
				if (caller != null
						&& caller != OrderLineNew.class) {
					TemplateNew.super.onBackPressed();
				} else {
					backIntent();
				}
			}

		};

	
	}
	
	@Override
	protected void backIntent() {
		// A failure to start the tabs activity is caught and ignored, so back navigation never
		// throws from here.
		try {
			startActivity(new Intent(getApplicationContext(), TemplatesTabs.class));
		} catch (Exception e) {
		}
	}
	
	
	@Override
	protected void setTaxIncluded(boolean isIncl){
		((CheckBox)findViewById(R.id.taxIncludedCheckBox)).setChecked(isIncl);
	}
	
	@Override
	protected boolean taxIncluded(){
		return ((CheckBox)findViewById(R.id.taxIncludedCheckBox)).isChecked();
	}
	

	@Override
	protected void orderLines(final boolean newOrder) {
		// Only a click handler is attached. Whether the row is visible depends on the category
		// spinner listener.
		TableRow tableRow = (TableRow) findViewById(R.id.tableRowOrderLines);
		
		tableRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openOrdeLine();

			}

		});
		
	}

	@Override
	protected void addCalculator() {
		ImageView calculator = (ImageView) findViewById(R.id.imageCalculator);
		// The layout may lack the calculator icon, so the listener is attached only when it is
		// found.
		if(calculator != null){
			calculator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					StandardDialogCalculator dialog = new StandardDialogCalculator(TemplateNew.this, "", "", StandardDialogCalculator.dlgTypeYesNo) {
						@Override
						protected void clickedOK() {    
							closeDialog();
							// On OK the calculator's displayed text replaces the total field.
							String value = mCalculatorDisplay.getText().toString();
							TemplateNew.this.totalET.setText(value);
						}

					};

				}

			});
		}
	}
	
	protected void hideShowAdditionalInfo() {
		TableRow tableRow = (TableRow) findViewById(R.id.tableRowMemo);
		TextView openAdditionalInfo = (TextView) findViewById(R.id.openAdditionalInfo);
		

		// Toggles the memo row: a hidden row is shown with the "less" caption, and a visible row
		// is hidden by hideAdditionalInfo.
		if(tableRow.getVisibility() == View.GONE){
			tableRow.setVisibility(View.VISIBLE);
			openAdditionalInfo.setText(captionLess);
		}else
			if(tableRow.getVisibility() == View.VISIBLE){
				hideAdditionalInfo();
			}
	}
	
	@Override
	protected void hideAdditionalInfo(){
		TableRow tableRow = (TableRow) findViewById(R.id.tableRowMemo);
		TextView openAdditionalInfo = (TextView) findViewById(R.id.openAdditionalInfo);
		
		tableRow.setVisibility(View.GONE);
		openAdditionalInfo.setText(captionMore);
	}
	
	
	@Override
	protected void resetOrderTypes(){
		if(order == null) return ;
		String orderType = order.getOrderType();
		// The comparison uses the literal names "Bill" and "Purchase", not STRING_BILL or
		// STRING_PURCHASE, which setStringsA may replace with resource text.
		if(orderType.equals("Bill") || orderType.equals("Purchase")){
			order.setStatus("Paid");
		}
		
	}

	@Override
	protected void selectTheOrderType(String type) {
		String typeS = STRING_BILL;
		// Only "2" selects Purchase Order, and every other value falls back to Bill.
		if(type.equals("2")){
			typeS = STRING_PURCHAE_ORDER;
		}else{
			typeS = STRING_BILL;
		}
		ViewUtils.setSpinnerSelection(mCategory, typeS, templateTypes);
	}

	@Override
	protected Vector<OrderLine> saveOrderLines(Vector<OrderLine> orderLines,
			String orderId, boolean newItem) {
		// The id is prefixed before the base class stores the lines, so "42" becomes "SCD42".
		orderId = "SCD" + orderId;
		return super.saveOrderLines(orderLines, orderId, newItem);
	}

	@Override
	protected void fillCategoryData() {
		// Spinner Drop down elements
		List<String> categories = new ArrayList<String>();
		for (int i = 0; i < templateTypes.length; i++) {
			categories.add(templateTypes[i]);
		}

		// Creating adapter for spinner
		SpinnerImageAdapter dataAdapter = new SpinnerImageAdapter(this,
				android.R.layout.simple_spinner_item, categories);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		mCategory.setAdapter(dataAdapter);

		TableRow tableRowPay = (TableRow) findViewById(R.id.tableRowOrderLines);
		// The order-lines row starts hidden until a category is picked.
		tableRowPay.setVisibility(View.GONE);
		mCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String type = mCategory.getSelectedItem().toString();
				TableRow tableRowPay = (TableRow) findViewById(R.id.tableRowOrderLines);
				Spinner cat = (Spinner) findViewById(R.id.paymentCategoryS);
				// Bill hides the lines row and the status spinner but shows the payment category.
				// Purchase shows the lines row and payment category. Every other type shows the
				// lines row and the status spinner but hides the payment category. The expense
				// account list is reloaded in all three cases.
				if (type.equals(STRING_BILL)) {
					tableRowPay.setVisibility(View.GONE);
					mStatus.setVisibility(View.GONE);

					fillPayCategories();
					cat.setVisibility(View.VISIBLE);

					
				} else if (type.equals(STRING_PURCHASE)) {
					tableRowPay.setVisibility(View.VISIBLE);
					mStatus.setVisibility(View.GONE);
					fillPayCategories();
					cat.setVisibility(View.VISIBLE);
					
				} else {
					tableRowPay.setVisibility(View.VISIBLE);
					cat.setVisibility(View.GONE);			
					fillPayCategories();
					mStatus.setVisibility(View.VISIBLE);
					String status = mStatus.getSelectedItem().toString();
				}
				
				// animation is called after every category change.
				animation();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	@Override
	protected void fillStatusData() {
		// Spinner Drop down elements
		List<String> categories = new ArrayList<String>();
		for (int i = 0; i < orderStatuses.length; i++) {
			categories.add(orderStatuses[i]);
		}
		// Three colors and three text sizes of -1 are passed with the statuses, one per position
		// for the first three entries.
		Vector<Integer> colors = new Vector<Integer>();
		colors.add(Color.parseColor("#2020B0"));
		colors.add(Color.parseColor("#B0B020"));
		colors.add(Color.parseColor("#306030"));

		Vector<Integer> textSizes = new Vector<Integer>();
		textSizes.add(-1);
		textSizes.add(-1);
		textSizes.add(-1);


		// Creating adapter for spinner
		SpinnerImageAdapter dataAdapter = new SpinnerImageAdapter(this,
				android.R.layout.simple_spinner_item, categories, colors,
				textSizes,  -1.0);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		mStatus.setAdapter(dataAdapter);

		mStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// These two calls reset the account and paid views before the checks below adjust
				// the account spinner.
				setAccountVisible();
				hidePaidField();

				// Account visibility is adjusted only while the status spinner is shown, which the
				// category listener allows only for types other than Bill and Purchase.
				if (mStatus.getVisibility() == View.VISIBLE) {
					String status = mStatus.getSelectedItem().toString();
					String type = mCategory.getSelectedItem().toString();
					// For a purchase order the account is hidden while in progress or delivered
					// and shown once paid. Other statuses leave it as setAccountVisible set it.
					// Every other type always shows it.
					if (type.equals(STRING_PURCHAE_ORDER)) {
						if (status.equalsIgnoreCase(STATUS_INPROGRESS)) {
							mAccount.setVisibility(View.GONE);
						} else if (status.equalsIgnoreCase(STATUS_DELIVERED)) {
							String prefix = NOT_EDITABLE;
							if (prefix != null && prefix.length() > 6) {
								prefix = prefix.substring(0, 6);
							}
							prefix = PAYABLE;
							if (prefix != null && prefix.length() > 6) {
								prefix = prefix.substring(0, 6);
							}
							mAccount.setVisibility(View.GONE);
						} else if (status.equalsIgnoreCase(STATUS_PAID)) {
							mAccount.setVisibility(View.VISIBLE);

						}

					} else {
						mAccount.setVisibility(View.VISIBLE);
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

	}

	@Override
	protected Order setPayOrderType(Order order) {
		// Payments created from a template are typed "Purchase Payment".
		order.setOrderType("Purchase Payment");
		return order;
	}
	
	@Override
	protected Intent	getNewIntent(){
		return new Intent(this, TemplateNew.class);
	}

	protected void fillPayCategories(){
		// The name-to-number map is rebuilt from scratch on each call, so it holds only the
		// accounts from this query.
		accountNameNumberCA.clear();
		List<String> categories = new ArrayList<String>();
		
		AccountDataSource datasource = new AccountDataSource(this);
		datasource.open();
		
		ArrayList<HashMap<String, String>> list = datasource.getRecordListExpensesPlain();
		datasource.close();
		
		 Vector<String> nameList = new  Vector<String>();
		for(HashMap<String, String> map : list){
			nameList.add(map.get("NAME"));
			accountNameNumberCA.put(map.get("NAME"), map.get("NUMBER"));
		}
		
		// An empty account query keeps the previous payCategoryS instead of clearing it.
		if(nameList.size() > 0){
			// toArray fills the existing array if it is long enough, otherwise it returns a new
			// array of the list's size.
			payCategoryS = nameList.toArray(payCategoryS);
		}
		
		for(int i = 0; i < payCategoryS.length;i++){
			categories.add(payCategoryS[i]);
		}
		
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
	    android.R.layout.simple_spinner_item, categories);
	
		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
		// attaching data adapter to spinner
		((Spinner) findViewById(R.id.paymentCategoryS)).setAdapter(dataAdapter);
		
	}
	
	@Override
	protected void	 setOrderType(){
		Spinner spinner = (Spinner)findViewById(R.id.category);
		String type = order.getOrderType();
		
		// The stored type is turned back into the display name that templateTypes holds before the
		// spinner is matched.
		type = decodeOrderType(type);

		ViewUtils.setSpinnerSelection(spinner, type, templateTypes);
		
		TableRow tableRowPay = (TableRow) findViewById(R.id.tableRowOrderLines);
		// The lines row, and so the payment category selection, applies only to Purchase and
		// Purchase Order.
		if (type.equals(STRING_PURCHASE) || type.equals(STRING_PURCHAE_ORDER) ) {
			tableRowPay.setVisibility(View.VISIBLE);
		}else{
			tableRowPay.setVisibility(View.GONE);
		}
		if(tableRowPay.getVisibility() == View.VISIBLE  ){
			//set payment category
			String category = order.getCategory();
			spinner = (Spinner)findViewById(R.id.paymentCategoryS);
			// payCategoryS must already be filled by fillPayCategories, or the stored category
			// cannot be found in it.
			ViewUtils.setSpinnerSelection(spinner, category, payCategoryS);
		}
		
		
	}
	
	
	@Override
	protected void setData() {
		
		super.setData();		
		TableRow tableRowPay = (TableRow) findViewById(R.id.tableRowOrderLines);		
		
		Spinner spinner = (Spinner)findViewById(R.id.paymentCategoryS);
		
		String catS = order.getCategory();
			// This reselects the payment category after the base setData, using the same
			// payCategoryS list as setOrderType.
			ViewUtils.setSpinnerSelection(spinner, catS, payCategoryS);
				
	}
	
	protected void	getData(){	
		super.getData(false);
		TableRow tableRowPay = (TableRow) findViewById(R.id.tableRowOrderLines);
		Spinner spinner = (Spinner)findViewById(R.id.paymentCategoryS);
		// The category is read only while its spinner is visible, so a hidden spinner leaves the
		// order's category unchanged.
		if(spinner != null && spinner.getVisibility() == View.VISIBLE ){
			String category = spinner.getSelectedItem().toString().trim();
			order.setCategory(category);
		}
		if(mAccount != null && mAccount.getSelectedItem() != null){
			String accountS = mAccount.getSelectedItem().toString();
			if(accountS != null && accountS.length() > 0){
				// The account name is looked up in accountNameNumber, not in accountNameNumberCA
				// filled by fillPayCategories, and the account is set only when a non-empty number
				// is found.
				String account = accountNameNumber.get(accountS);
				if(account != null && account.length() > 0){
					order.setAccount(account);
				}
			}
			
			
		}
		
		
	}
	
	@Override
	protected void setStringsA(){
		STRING_BILL = getResources().getString(R.string.sales_bill);
		STRING_PURCHASE = getResources().getString(R.string.sales_purchase);
		STRING_PURCHAE_ORDER = getResources().getString(R.string.sales_purchase_order);
		
		// Replaces the shared static list for every TemplateNew, dropping the three sale types
		// from the spinner.
		templateTypes = new String[] { STRING_BILL,
				STRING_PURCHASE, STRING_PURCHAE_ORDER };
		setStatuses();
	}

	@Override
	protected void updateDiscountFeeld() {
	
		
	}

	@Override
	protected void hidePaymentCategory() {
	
		
	}
	
	@Override
	protected String	getSelectCustomer(){
	
		return getResources().getString(R.string.sales_select_vendor);
	}
	
	@Override
	protected String	getContactType(){

		return getResources().getString(R.string.sales_vendor);
	}
	
	@Override
	protected Intent	getTabIntent(){
		return new Intent(getApplicationContext(), TemplatesTabs.class);
	}
	
	@Override
	protected Intent	getDetailIntent(){
		return new Intent(getApplicationContext(), TemplateDetails.class);
	}
	
	@Override
	protected void	addExtras(Intent intent){
		// The tab screen receives "value" as "0".
		intent.putExtra("value", "0");
	}
	
	@Override
	protected Bundle	addBundle(){
		Bundle bundle = new Bundle();
		if(order != null){
			// The order is retyped to "TEMPLATE" before it is parceled, so the receiver sees a
			// template whatever type the form held.
			order.setOrderType("TEMPLATE");
			bundle.putParcelable("order_instance", order);
		}
		return bundle;
	}
	
	protected void editItem(){
		Intent intent  = new Intent(getApplicationContext(), TemplateNew.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("order_instance", order);
		intent.putExtras(bundle);
		// "NEW" is passed as the text "false", which reopens this screen in edit mode for the
		// current order.
		intent.putExtra("NEW", Boolean.toString(false));
		startActivity(intent);
	}

	@Override
	public void addListenerOnButton() {

	}

	@Override
	protected void showMoneyFields() {
	
		
	}

	@Override
	protected void isTimeSheet(boolean isTimeSheet){
		
	}

	public static TemplateNew getInstance() {
		if (instance == null) {
			// Without a created screen this returns a new, unstarted object, not an activity the
			// system has set up.
			instance = new TemplateNew();
		}
		return instance;

	}

	public static void setInstance(TemplateNew instance) {
		TemplateNew.instance = instance;
	}
	
	@Override
	public void	saveData(){
		
		// Form values are read first, then the total is recalculated and the Bill or Purchase
		// status is set, all before the type is overwritten below.
		getData();
		updateTotal();		
		resetOrderTypes();
		
		// The chosen type is kept here because the next lines replace it with "TEMPLATE" and store
		// it as the subtype.
		String type = order.getOrderType();
		// Sale types do not use a payment category, so any value carried from the spinner is
		// cleared.
		if(Order.isSale(type)){
			order.setCategory("");
		}
		
		// The order id, status and customer are blanked so the template carries no link to a real
		// order or contact.
		order.setOrderId("");
		order.setOrderType("TEMPLATE");		
		order.setOrderSubtype(type);	
			order.setStatus("");
			order.setCustomer("");
		String description = order.getDescription();
		// A blank description gets a default of the template caption followed by the decoded type.
		if(description == null || description.length() == 0){
			description = getResources().getString(R.string.template) + ": "
					+ SaleNew.decodeOrderType(type);	
			order.setDescription(description);
		}
		
		Intent intent;
		Bundle bundle;
		if(newOrder){
			
			// The inserted record supplies the new id, and each line is then written under it.
			Order mReceived = datasource.createRecord(order);
			orderId = Long.toString(mReceived.getId());
			Vector<OrderLine> orderLines = order.getOrderLines();
			// The lines are written straight through OrderLineDataSource with the plain id, not
			// through saveOrderLines and its "SCD" prefix.
			if(orderLines.size() > 0){
				OrderLineDataSource datasourceOrderLine = new OrderLineDataSource(this);
				datasourceOrderLine.open();
				for(int i = 0; i < orderLines.size(); i++){
					OrderLine orderLine = orderLines.elementAt(i);
					datasourceOrderLine.createRecord(orderId, orderLine);
				}
				datasourceOrderLine.close();
			}
			
			intent  = getTabIntent();
			addExtras(intent);
		}else{
			datasource.updateRecord(order);
			orderId = Long.toString(order.getId());
			
			
			Vector<OrderLine> orderLines = order.getOrderLines();
			OrderLineDataSource datasourceOrderLine = new OrderLineDataSource(this);
			datasourceOrderLine.open();
			// All existing lines for the order are deleted and the current ones recreated, so
			// lines removed in the form also leave the database.
			datasourceOrderLine.deleteRecords(orderId);
			if(orderLines.size() > 0){
				
				for(int i = 0; i < orderLines.size(); i++){
					OrderLine orderLine = orderLines.elementAt(i);
					datasourceOrderLine.createRecord(orderId, orderLine);
				}
								
			}
			datasourceOrderLine.close();
			
			intent  = getDetailIntent();
			bundle = new Bundle();
			bundle.putParcelable("order_instance", order);
			intent.putExtras(bundle);
		}
		
		// A new template goes to the tabs screen and an edited one to its details screen.
		startActivity(intent);
	}

}
