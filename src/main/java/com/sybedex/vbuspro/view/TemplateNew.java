/*
 * Runs the screen for creating and editing order templates. It reuses the SaleNew form but hides
 * the customer row, the dates, the order number, the barcode and the photo. The category spinner
 * picks the template kind, and each pick shows or hides the order-lines row, the payment-category
 * spinner and the status spinner. saveData first gathers the form through getData, then turns the
 * order into a TEMPLATE record that keeps its real type as the subtype, and inserts or updates it
 * and its lines. The label strings, templateTypes and the last activity instance are static, so
 * every instance shares them, and the setStringsA methods replace them with localized text.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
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
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SpinnerAdapter;
import com.sybedex.vbuspro.util.StandardDialogCalculator;
import com.sybedex.vbuspro.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class TemplateNew extends SaleNew {
	private static Context context;
	public static String STRING_BILL ="Bill";
	public static String STRING_PURCHASE ="Purchase";
	public static String STRING_PURCHAE_ORDER ="Purchase Order";
	public static String TEMPLATE = "TEMPLATE";
	/**
	 * Default English labels. fillCategoryData builds the category spinner from this array, and
	 * setSpinnerSelection looks values up in it, so spinner positions follow its order.
	 */
	public static String[] templateTypes = {KEY_SALES_RECEIPT, KEY_INVOICE,KEY_QUOTE,STRING_BILL,STRING_PURCHASE,STRING_PURCHAE_ORDER};
	/**
	 * Starts empty and is filled by fillPayCategories. It is the lookup array used to select a
	 * stored category in the payment spinner.
	 */
	protected String[] payCategoryS = new String[0];
	/**
	 * Set by onCreate or setInstance and returned by getInstance.
	 */
	protected static TemplateNew instance;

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
		// Only home and save get special handling, but every item, including these two, is still
		// passed to the superclass.
		switch (item.getItemId()) {
	        case R.id.home:
	        	// Calling finish() removes this form from the back stack, so Back from the
	        	// navigation screen does not return to the unsaved template.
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
		super.onCreate(savedInstanceState);
		
		// The inherited fields isUpdatable and orderNu are used only after super.onCreate, so the
		// parent's setup has already run when they are hidden.
		isUpdatable.setVisibility(View.GONE);
		orderNu.setVisibility(View.GONE);
		Spinner s = (Spinner) findViewById(R.id.subType);
		s.setVisibility(View.GONE);
		TableRow tableRowCustomer = (TableRow)findViewById(R.id.tableRowCustomer);
		TableLayout datesLayout = (TableLayout)findViewById(R.id.datesLayout);
		tableRowCustomer.setVisibility(View.GONE);
		
		datesLayout.setVisibility(View.GONE);
		
		ImageView barCodeView01 = (ImageView)findViewById(R.id.barCodeView01);
		barCodeView01.setVisibility(View.GONE);
		ImageView ImagePhoto = (ImageView)findViewById(R.id.ImagePhoto); 
		ImagePhoto.setVisibility(View.GONE);
		// This activity is what getInstance will return.
		instance = this;

	}
	
	@Override
	protected void setView() {
		setContentView(R.layout.template_new);
	}
	
	@Override
	protected void showMoneyFields() {
	}
	
	@Override
	protected String generateOrderNumber(String orderType) {
		// Stays "0" if the cursor has no row.
		String out = "0";
		// Payment records, whose numbers start with PAY, are left out, so they do not count toward
		// the template number.
		String query = "SELECT MAX(ID) FROM orders WHERE ORDER_NUMBER NOT LIKE 'PAY%'";
		Cursor cursor = datasource.getTheData(query);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			// For example, if the highest non-payment ID is 41, out becomes "41" and is then
			// passed to NumberUtils.orderNumber with true and the TPL prefix.
			out =  Integer.toString(cursor.getInt(0));
			
		}
		return NumberUtils.orderNumber(out,true,"TPL");		
	}
	
	protected void updateDiscountFeeld(){
		
	}
	protected void addCalculator() {

		ImageView imageCalculator = (ImageView) findViewById(R.id.imageCalculator);

		// The null check skips the listener when the layout has no calculator icon.
		if (imageCalculator != null) {
			imageCalculator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					new StandardDialogCalculator(
							TemplateNew.this, "", "",
							11) {

						// The calculator display text is copied into totalET unchanged, with no
						// number parsing.
						protected void clickedOK() {
							closeDialog();
							String text = mCalculatorDisplay.getText()
									.toString();
							TemplateNew.this.totalET.setText(text);
						}
					};

				}
			});
		}

	}

	@Override
	protected void resetOrderTypes() {
		
		// The status becomes Paid only for the literal values "Bill" and "Purchase". Any other
		// type, or a null order, leaves it unchanged.
		if (order != null) {
			String type = order.getOrderType();
			if (type.equals("Bill")||type.equals("Purchase")) {
				order.setStatus("Paid");
			}
		}
	}
	
	@Override
	protected void selectTheOrderType(String tabOrder) {
		String orderType = STRING_BILL;
		// Tab "2" selects Purchase Order, and any other tab value selects Bill.
		if (tabOrder.equals("2")) {
			orderType = STRING_PURCHAE_ORDER;
		}
	     ViewUtils.setSpinnerSelection(mCategory, orderType, templateTypes);
			
	}
	
	@Override
	public void addListenerOnButton() {
		;
	}
	
	@Override
	protected void saveOrderLines(Vector<OrderLine> orderLines, String orderId, boolean delete) {
		// Template lines are stored under the order id with SCD in front, so order 7 is saved as
		// SCD7.
		super.saveOrderLines(orderLines, "SCD" +orderId, delete);
	}
	
	@Override
	protected void fillCategoryData() {
		// Spinner Drop down elements
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < templateTypes.length; i++) {
			list.add(templateTypes[i]);
		}
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);	
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		mCategory.setAdapter(dataAdapter);
		// The lines row starts hidden, and the category listener shows it for every type except
		// Bill.
		TableRow row = (TableRow) findViewById(R.id.tableRowOrderLines);
		row.setVisibility(View.GONE);
		mCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String type = mCategory.getSelectedItem().toString();
				
				TableRow row = (TableRow) findViewById(R.id.tableRowOrderLines);
				Spinner paymentCategoryS = (Spinner) findViewById(R.id.paymentCategory);
				// With Bill selected, the lines row and the status spinner are hidden and only the
				// payment category is shown.
				if(type.equals(STRING_BILL)) {
					//Bill
					row.setVisibility(View.GONE);
					mStatus.setVisibility(View.GONE);
					fillPayCategories();
					paymentCategoryS.setVisibility(View.VISIBLE);
				} else if(type.equals(STRING_PURCHASE)){
					row.setVisibility(View.VISIBLE);
					mStatus.setVisibility(View.GONE);
					fillPayCategories();
					paymentCategoryS.setVisibility(View.VISIBLE);
				} else {
					// The sale types and Purchase Order show the lines row and the status spinner
					// and hide the payment category.
					row.setVisibility(View.VISIBLE);
					paymentCategoryS.setVisibility(View.GONE);
					// Called on every selection, so expense accounts are read again and the
					// payment spinner's adapter and selection are reset.
					fillPayCategories();
					mStatus.setVisibility(View.VISIBLE);
					String s = mStatus.getSelectedItem().toString();
					
				}
				animation();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});

	}
	@Override
	protected void hidePaymentCategory() {
	}
	
	@Override
	protected void fillStatusData() {

		// Spinner Drop down elements
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < orderStatuses.length; i++) {
			list.add(orderStatuses[i]);
		}
		// Creating adapter for spinner
        
        Vector<Integer> colors = new Vector<Integer>();
        // There are three background colours, and all three have white text, one colour pair per
        // spinner entry.
        colors.add(Color.parseColor("#2020B0"));
        colors.add(Color.parseColor("#B0B020"));
        colors.add(Color.parseColor("#306030"));
        
        Vector<Integer> txtColors = new Vector<Integer>();
        txtColors.add(Color.WHITE);
        txtColors.add(Color.WHITE);
        txtColors.add(Color.WHITE);
                		
		ArrayAdapter<String> dataAdapter = new SpinnerAdapter(this,
				android.R.layout.simple_spinner_item, list, colors, txtColors, -1);
		
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		mStatus.setAdapter(dataAdapter);
		// Spinner click listener
		mStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The account spinner's visibility is changed only while the status spinner is
				// visible, which means a sale type or Purchase Order is selected.
				setAccountVisible();
				hidePaidField();
				if (mStatus.getVisibility() == View.VISIBLE) {
					String status = mStatus.getSelectedItem().toString();
					String type = mCategory.getSelectedItem().toString();
					// For Purchase Order, In Progress and Delivered hide the account and Paid
					// shows it. Any other status leaves it as setAccountVisible set it.
					if (type.equals(STRING_PURCHAE_ORDER)) {
						if (status.equalsIgnoreCase(SaleNew.STATUS_INPROGRESS)) {
							mAccount.setVisibility(View.GONE);
						} else if (status.equalsIgnoreCase(SaleNew.STATUS_DELIVERED)) {
							String s = SaleNew.NOT_EDITABLE;
							if (s != null && s.length() > 6) {
								s = s.substring(0, 6);
							}
							s = SaleNew.PAYABLE;
							if (s != null && s.length() > 6) {
								s = s.substring(0, 6);
							}
							mAccount.setVisibility(View.GONE);
						} else if (status.equalsIgnoreCase(SaleNew.STATUS_PAID)) {

							mAccount.setVisibility(View.VISIBLE);
						}
					} else {
						// Every type other than Purchase Order always shows the account.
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
	protected Order setPayOrderType(Order payOrder) {
		payOrder.setOrderType("Purchase Payment");
		return payOrder;
	}
	
	@Override
	protected Intent getNewIntent() {
		return new Intent(this, TemplateNew.class);
	}
	
	protected void fillPayCategories() {
		// The account-name-to-number map is rebuilt from scratch. If two expense accounts have the
		// same name, the later number replaces the earlier one, while the spinner still lists both
		// names.
		accountNameNumberCA.clear();
		// Spinner Drop down elements
		List<String> list = new ArrayList<String>();
		// This local datasource hides the inherited order datasource field. It is opened and
		// closed around the one read.
		AccountDataSource datasource = new AccountDataSource(this);
		datasource.open();
		ArrayList <HashMap<String, String>> expenses=  datasource.getRecordListExpensesPlain();
		datasource.close();
		Vector<String> categories = new Vector<String>();
		for (HashMap<String, String> entry: expenses) {
			categories.add(entry.get("NAME"));
			accountNameNumberCA.put(entry.get("NAME"), entry.get("NUMBER"));
		}
		// With no expense accounts, payCategoryS keeps its earlier contents, and the spinner is
		// built from them.
		if (categories.size() > 0) {
			// toArray reuses payCategoryS when it is long enough and otherwise allocates an array
			// sized to the category count.
			payCategoryS = (String []) categories.toArray(payCategoryS);
		}
		for (int i = 0; i < payCategoryS.length; i++) {
			list.add(payCategoryS[i]);
		}
		
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
						
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner paymentCategory = (Spinner) findViewById(R.id.paymentCategory);

		// attaching data adapter to spinner
		paymentCategory.setAdapter(dataAdapter);
	}
	
	
	@Override
	protected void setOrderType() {
		Spinner categoryET = (Spinner) findViewById(R.id.category);
		String orderType = order.getOrderType();
		// The stored type is decoded before lookup, because templateTypes holds display labels.
		orderType = SaleNew.decodeOrderType(orderType);
        ViewUtils.setSpinnerSelection(categoryET, orderType, templateTypes);
		TableRow row = (TableRow) findViewById(R.id.tableRowOrderLines);
		// Only Purchase and Purchase Order show the lines row, and only then is the stored
		// category selected in the payment spinner.
		if (orderType.equals(STRING_PURCHASE) || orderType.equals(STRING_PURCHAE_ORDER)) {
			row.setVisibility(View.VISIBLE);
		} else {
			row.setVisibility(View.GONE);
		}
		if (row.getVisibility() == View.VISIBLE) {
			String category = order.getCategory();
			Spinner paymentCategory = (Spinner) findViewById(R.id.paymentCategory);
			ViewUtils.setSpinnerSelection(paymentCategory, category, payCategoryS);
			
		}
	}
	
	@Override
	
	protected void setData() {
		// After the parent has filled the form, the order's category is selected in the payment
		// spinner whatever the row's visibility.
		super.setData();
		TableRow row = (TableRow) findViewById(R.id.tableRowOrderLines);
		Spinner paymentCategory = (Spinner) findViewById(R.id.paymentCategory);
		String category = order.getCategory();
		ViewUtils.setSpinnerSelection(paymentCategory, category, payCategoryS);
		
		
	}
	
	protected void getData() {
		// The parent is called with false. The payment category is read only when its spinner is
		// visible, and it is trimmed before it is stored.
		super.getData(false);
		TableRow row = (TableRow) findViewById(R.id.tableRowOrderLines);
			Spinner categoryET = (Spinner) findViewById(R.id.paymentCategory);
			if (categoryET != null && categoryET.getVisibility() == View.VISIBLE) {
		        String cat= categoryET.getSelectedItem().toString().trim();
		        order.setCategory(cat);
			}
		//Account
        String accountNum = accountNameNumber.get(mAccount.getSelectedItem().toString());
        if (accountNum != null && accountNum.length() > 0) {
        	order.setAccount(accountNum);
        }
	}
	
	protected String  getSelectCustomer() {
		return getResources().getString(R.string.sales_select_vendor);
	}
	
	protected String getContactType() {
		return getResources().getString(R.string.sales_vendor);
	}
	
	protected Intent getTabIntent() {
		return new Intent(getApplicationContext(), TemplatesTabs.class);
	}
	
	protected Intent getDetailIntent() {
		return new Intent(getApplicationContext(), TemplateDetails.class);
	}				
	
	protected void addExtras(Intent i) {
		// The tabs screen receives the extra "value" set to "0".
		String s = "0";
		i.putExtra("value", s);
	}
	
	protected void editItem() {
		// Reopens this activity for the current order, passed as a parcel, with NEW set to
		// "false".
		Intent i = new Intent(getApplicationContext(), TemplateNew.class);

		Bundle b = new Bundle();
		b.putParcelable("order_instance", order);
		i.putExtras(b);
		i.putExtra("NEW", Boolean.toString(false));
		startActivity(i);
	}
	
	protected void setStringsA() {
		STRING_BILL =getResources().getString(R.string.sales_bill);
		STRING_PURCHASE =getResources().getString(R.string.sales_purchase);
		STRING_PURCHAE_ORDER =getResources().getString(R.string.sales_purchase_order);
		// Unlike the static overload, this leaves out the three sale types, so the spinner offers
		// only Bill, Purchase and Purchase Order.
		templateTypes = new String[] {STRING_BILL, STRING_PURCHASE, STRING_PURCHAE_ORDER};
		setStatuses();
		
	}

	public static void setStringsA(Activity context) {
		KEY_QUOTE = context.getResources().getString(R.string.sales_quote);
		KEY_INVOICE = context.getResources().getString(R.string.sales_invoice);
		KEY_SALES_RECEIPT =context.getResources().getString(R.string.sales_sale_receipt);
		STRING_BILL =context.getResources().getString(R.string.sales_bill);
		STRING_PURCHASE =context.getResources().getString(R.string.sales_purchase);
		STRING_PURCHAE_ORDER =context.getResources().getString(R.string.sales_purchase_order);
		// Six entries in the same order as the field initializer, all read from string resources.
		templateTypes = new String[] {KEY_SALES_RECEIPT, KEY_INVOICE,KEY_QUOTE, STRING_BILL, STRING_PURCHASE, STRING_PURCHAE_ORDER};		
	}

    public static TemplateNew getInstance() {
    	// With nothing recorded, this builds the object directly with new, so Android has not
    	// started it as an activity.
    	if (instance == null) {
    		instance = new TemplateNew();
    	} 
    	return instance;
    }

	public static void setInstance(TemplateNew instance) {
		TemplateNew.instance = instance;
	}
	
	@Override
	public void saveData() {
		// getData, updateTotal and resetOrderTypes run before the type is read, so the subtype
		// reflects the form as it was just collected.
		getData();
		updateTotal();
		resetOrderTypes();
		
		// The type is captured before it is overwritten with TEMPLATE, so it survives as the
		// subtype.
		String type =order.getOrderType();
		// Sale templates drop their category.
		if (Order.isSale(type)) {
			order.setCategory("");
		}
		order.setOrderId("");
		order.setOrderType(TEMPLATE);
		order.setOrderSubtype(type);
		// This also clears the Paid status that resetOrderTypes may have set.
		order.setStatus("");
		order.setCustomer("");
		String description = order.getDescription();
		// An empty description gets a default made of the template string, a colon and the decoded
		// type, for example the template text followed by ": Bill".
		if (description == null || description.length() == 0) {
			description = getResources().getString(R.string.template);
			description= description + ": " + SaleNew.decodeOrderType(type);
			order.setDescription(description);
		}
		
		Intent intent;
		if (newOrder) {
	        // This local Order hides the boolean field newOrder. Its generated id becomes orderId.
	        Order newOrder = datasource.createRecord(order);
	        orderId = Long.toString(newOrder.getId());
			Vector<OrderLine> orderLines = order.getOrderLines();
			if (orderLines.size() > 0) {
				OrderLineDataSource lineDdatasource = new OrderLineDataSource(this);
				lineDdatasource.open();
				for (int i = 0; i < orderLines.size(); i++) {
					OrderLine orderLine = orderLines.elementAt(i);
					// Lines are written here with the plain orderId, not through saveOrderLines
					// and its SCD prefix.
					lineDdatasource.createRecord(orderId, orderLine);
				}
				lineDdatasource.close();
			}
			intent = getTabIntent();
		    addExtras(intent);
		} else {
	        datasource.updateRecord(order);
	        orderId = Long.toString(order.getId());
			Vector<OrderLine> orderLines = order.getOrderLines();
			OrderLineDataSource lineDataSource = new OrderLineDataSource(this);
			lineDataSource.open();
			// Every stored line for the order is deleted before the current lines are recreated,
			// so removed lines do not stay in storage.
			lineDataSource.deleteRecords(orderId);
			
			if (orderLines.size() > 0) {
				for (int i = 0; i < orderLines.size(); i++) {
					OrderLine orderLine = orderLines.elementAt(i);
					lineDataSource.createRecord(orderId, orderLine);
				}
			}
			lineDataSource.close();
			// An edit goes to the details screen carrying the saved order, while a new template
			// goes to the tabs screen.
			intent = getDetailIntent();
			Bundle b = new Bundle();
			b.putParcelable("order_instance", order);
			intent.putExtras(b);

		}
		startActivity(intent);
	}
		

	@Override
	protected void hideShowAdditionalInfo() {
		TableRow row2 = (TableRow)findViewById(R.id.tableRowMemo);
		TextView textMore = (TextView)findViewById(R.id.openAdditionalInfo);
		// When the memo row is gone it is shown, and the caption switches to captionLess. When it
		// is visible, it is hidden. An INVISIBLE row is left unchanged.
		if (row2.getVisibility() == View.GONE) {			
			row2.setVisibility(View.VISIBLE);
			textMore.setText(captionLess);
		} else if (row2.getVisibility() == View.VISIBLE) {
			hideAdditionalInfo();
		}
	}
	
	@Override
	protected void hideAdditionalInfo() {
		TableRow row2 = (TableRow)findViewById(R.id.tableRowMemo);
		TextView textMore = (TextView)findViewById(R.id.openAdditionalInfo);
		row2.setVisibility(View.GONE);
		textMore.setText(captionMore);
	}
	
	@Override
	protected Bundle addBundle() {
		Bundle b = new Bundle();
        if (order != null) {
        	// The order is marked TEMPLATE before it is parceled. A null order gives an empty
        	// bundle.
        	order.setOrderType(TEMPLATE);
            b.putParcelable("order_instance", order);
        }
		return b;
	}
}
