/*
 * Runs the screen for entering a Bill, Purchase or Purchase Order against a vendor, building on
 * the sale screen it extends. onCreate and fillCategoryData set up the fields and the type
 * spinner. Each change of type goes through updateCategorySpinner and resetStatusData, which
 * decide which rows, spinners and the payment category are shown. saveData reads the widgets into
 * the shared order through getData and stores the order and its lines. It then posts balance
 * changes, adds a payment record for paid non-Bill orders and updates stock for purchase orders
 * before moving to the next screen. The static type labels are swapped for resource strings and
 * filtered by settings and license in setStringsA and setStringsC.
 */
package com.sybedex.vbuspro.view.sales;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.baloon.BaloonUtils;
import com.sybedex.vbuspro.baloon.tooltip.Tooltip;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.SettingsDataSource;
import com.sybedex.vbuspro.util.ExpenseListData;
import com.sybedex.vbuspro.util.LicenseUtils;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.util.dialogs.StandardDialogCalculator;
import com.sybedex.vbuspro.util.dialogs.StandardDialogExpendableList;
import com.sybedex.vbuspro.util.widgets.general.SpinnerImageAdapter;
import com.sybedex.vbuspro.view.Help;
import com.sybedex.vbuspro.view.SpeechActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class PurchaseNew_bk extends SaleNew_bk {

	static final int DATE_DIALOG_ID = 999;

	/**
	 * The labels start in English and are overwritten with resource strings by setStringsA and
	 * setStringsC. Because they are static, every instance sees the latest values.
	 */
	public static String STRING_BILL =		"Bill";
	public static String STRING_PURCHASE =	"Purchase";
	public static String STRING_PURCHAE_ORDER =	"Purchase Order"; 
	/**
	 * Labels offered by the category spinner. setStringsA replaces this array with a filtered
	 * copy, so its length can be one, two or three.
	 */
	public static String[] purchaseOrderTypes =	{STRING_BILL, STRING_PURCHASE, STRING_PURCHAE_ORDER}; 
	private static Context context;

	public static Context getAppContext() {

		return PurchaseNew_bk.context;
	}

	/**
	 * Shows the chosen expense category name. It is read back into the order only while it is
	 * visible.
	 */
	protected TextView paymentCategory;
	protected LinearLayout paymentCategoryLL;
	/**
	 * Starts empty and is passed as the template to toArray, so a new array sized to the account
	 * names replaces it.
	 */
	protected String [] payCategoryS = new String [0];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first, because it sets the layout and the fields that the
		// lookups below depend on.
		super.onCreate(savedInstanceState);
		customerET = (EditText) findViewById(R.id.customer);
		String hint = getResources().getString(R.string.sales_vendor);
		customerET.setHint(hint);
		paymentCategory = (TextView) findViewById(R.id.paymentCategory);
		paymentCategoryLL = (LinearLayout) findViewById(R.id.paymentCategoryLL);
		// Needs paymentCategoryLL already found, because fillPayCategories attaches its click
		// listener to it.
		fillPayCategories();
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		if(imageView != null)
			imageView.setVisibility(View.GONE);
		taxIncl();
	}


	/**
	 * Returns a display label, not the stored order type. With one entry or none in the spinner it
	 * reports Purchase whatever is selected. For example, with Bill and Purchase Order both
	 * switched off, only Purchase is listed, the count is 1, and STRING_PURCHASE comes back.
	 */
	protected String getType() {
		String type = STRING_PURCHASE;
		if(mCategory.getCount() <= 1 ) {
			return type;
		}
		else
			type =	(String) mCategory.getSelectedItem();
		return type;
	}


	/**
	 * Stores the encoded form of the selected label. A spinner with one entry or none falls back
	 * to the literal "Purchase".
	 */
	protected void setOrderTypeEdit() {
		if(mCategory.getCount() <= 1 ) {
			order.setOrderType("Purchase");
			return;
		}
		String type = mCategory.getSelectedItem().toString();
		type = encodeOrderType(type);
		order.setOrderType(type);
	}

	@Override
	protected void setView() {
		setContentView(R.layout.sale_new);
	}

	public void onPostCreate(Bundle savedInstanceState) {
		// Runs after the superclass has filled the order. It decides what the payment category
		// shows: the order's own category, or the misc-expense default when the order is missing
		// or has no category.
		super.onPostCreate(savedInstanceState);
		String type = null;
		String nothing = getResources().getString(R.string.accounting_account_misc_exp);
		String orderType = null;
		if(order != null) {
			orderType = order.getOrderType();
			if(orderType == null || orderType.length() == 0) {
				paymentCategory.setText(nothing);
				// An order with an empty type returns here, so updateCategorySpinner is not called
				// for it.
				return;
			}
			else if(!orderType.equals("Purchase Order")) {
				type = order.getCategory();
				if(type != null && type.length() > 0)
					setPaymentCategory();
				else {
					paymentCategory.setText(nothing);
				}
			}
		}
		else {
			paymentCategory.setText(nothing);
		}
		updateCategorySpinner();
	}

	/**
	 * Order of steps: read the widgets, force Bills to Paid, store the order and its lines, post
	 * accounting, adjust stock, upload, then navigate. Each later step reads the status and type
	 * fixed by the first two.
	 */
	public void saveData() {
		boolean show = false;
		Vector<OrderLine> orderLines = null;
		if(order != null && order.getId() > 0 && initialStatus != null) {
			show = initialStatus.equals("Delivered");
		}
		
		// Must come before resetOrderTypes, which reads the order type that getData writes.
		getData(true);		
		resetOrderTypes();
		Intent nextIntent;
		// A new order is inserted first only to get its database id. That id is needed for a
		// generated order number and for linking the lines, so the record is then updated a second
		// time.
		if(newOrder) {
			//By now order has been formed. Just insert it
			Order orderR = datasource.createRecord(order);
			orderId = Long.toString(orderR.getId());
			String companyId = orderR.getCompanyId();
			String orderNum = "";
			if(orderNu != null)
				orderNum = orderNu.getText().toString();
			
			// An empty number field gets a number generated from the new id. A typed number has
			// its single quotes removed instead.
			if(orderNum == null || orderNum.length() == 0)
				orderNum = NumberUtils.orderNumber(orderId, false);
			else
				orderNum = orderNum.replaceAll("'", "");

			order.setOrderId(orderNum);
			order.setCompanyId(companyId);
			order.setId(Long.valueOf(orderId));
			datasource.updateRecord(order);
			orderLines = order.getOrderLines();

			if(orderLines.size() > 0) {
				orderLines = saveOrderLines(orderLines, orderId, false);
				order.setOrderLines(orderLines);
			}
			nextIntent = getTabIntent();
			addExtras(nextIntent);
		}
		else {
			// An existing order is updated in place and its lines are saved with the update flag
			// set. Afterwards the details screen opens instead of the tab list.
			Order orderR = datasource.updateRecord(order);
			orderId = Long.toString(order.getId());
			String companyId = orderR.getCompanyId();
			order.setCompanyId(companyId);
			
			orderLines = order.getOrderLines();
			orderLines = saveOrderLines(orderLines, orderId, true);
			order.setOrderLines(orderLines);
			nextIntent = getDetailIntent();
			nextIntent.putExtras(addBundle());
		}

		String newStatus = order.getStatus();
		
		// A paid order posts to the account balance. Any paid type other than Bill also gets a
		// separate payment record that copies date, total, vendor and account, with an id derived
		// from the order id.
		if(newStatus.equalsIgnoreCase("Paid")) {
			AccountingUtils.updateAccBalancePurchase(this, order, 0,
					false,
					true,
					true);
			String orderType = order.getOrderType();
			if(!orderType.equalsIgnoreCase("Bill")) {
				Order order1 = new Order();
				String orderId1 = order.getOrderId();
				
				// replaceAll changes every occurrence, not just the prefix. "PRC12" becomes
				// "PPY12", and an id with none of the three prefixes only gains a leading P, so
				// "X5" becomes "PX5".
				if(orderId1.startsWith("ORD"))
					orderId1 = orderId1.replaceAll("ORD", "PAY");
				else if(orderId1.startsWith("PRC"))
					orderId1 = orderId1.replaceAll("PRC", "PPY");
				else if(orderId1.startsWith("INC"))
					orderId1 = orderId1.replaceAll("INC", "PIY");
				else
					orderId1 = "P" + orderId1;

				order1.setOrderId(orderId1);

				order1.setOrderDate(order.getOrderDate());
				order1.setTotal(order.getTotal());
				order1.setCustomer(order.getCustomer());
				String account = order.getAccount();
				if(account != null) {
					order1.setAccount(account);				
				}
				order1 = setPayOrderType(order1);
				datasource.createRecord(order1);
			}
		}
		else if(newStatus.equalsIgnoreCase("Delivered")) {
			// The index passed to the balance update is 0 for a new order and 1 for an existing
			// one. Delivered orders use a different flag set from Paid ones.
			int idx = 1;
			if (newOrder) {
				idx = 0;
			}
			AccountingUtils.updateAccBalancePurchase(this, order, idx,
					true,
					false,
					true);
		}

		Vector<String> outOfStockProducts = null;
		String orderType = order.getOrderType();
		String orderStatus = order.getStatus();
		// Only Purchase Orders touch stock. The weighted-average cost update always runs for them.
		// The stock quantity update is skipped while the order is still In Progress, and it
		// returns the names of products without enough stock.
		if(orderType != null && orderType.equalsIgnoreCase("Purchase Order")) {	
			AccountingUtils.updateStockZeroPriceWeighetedAverage(this, order);
			//if purchase order and status is in progress do not update stock
			if(orderStatus != null && !orderStatus.equalsIgnoreCase("In Progress")) {
				outOfStockProducts = AccountingUtils.updateStock(this, order);
			}
		}				
		uploadDataToVBuS();
		// When products ran short, each name is listed on its own line. Navigation waits until OK
		// is pressed, so the intent is copied to a final local for the dialog subclass to use.
		if(outOfStockProducts != null && outOfStockProducts.size() > 0) {
			String title = getResources().getString(R.string.info);
			String message = getResources().getString(R.string.stock_insufficient);
			for(int i = 0; i < outOfStockProducts.size(); i++) {
				message = message + "\n  " + outOfStockProducts.get(i);
			}
			final Intent nextIntentF = nextIntent;
			StandardDialogA standardDialogA = new StandardDialogA(this, title, message, StandardDialogA.dlgTypeOk) {
				protected void clickedOK() {
					startActivity(nextIntentF);
				}
			};
		}
		else {
			startActivity(nextIntent);
		}
	}		


	@Override
	protected void backIntent() {
		Intent intent = null;

		try {
			intent = new Intent(getApplicationContext(), PurchaseTabs.class);
			startActivity(intent);
		} catch (Exception e) {
			return;
		}

	}

	/**
	 * Walks parallel arrays, where index i pairs a tip with its view, gravity and colour. Only
	 * visible views get a tooltip. The delay grows by 350 for each index so the tips appear one
	 * after another.
	 */
	protected void setTooltips() {
		Context context = this;
		String orderCategoryTip = getResources().getString(R.string.tooltip_choose_category);
		String statusTip = getResources().getString(R.string.tooltip_choose_status);
		String vendorTip = getResources().getString(R.string.tooltip_choose_vendor);
		String addInventoryTip = getResources().getString(R.string.tooltip_add_inventory);
		String paymentCategory = getResources().getString(R.string.tooltip_set_pay_category);
		String saveTip = getResources().getString(R.string.tooltip_save);
		String helpTip = getResources().getString(R.string.tooltip_help);
		TableRow tableRowOrderLines = (TableRow) findViewById(R.id.tableRowOrderLines);
		String [] tips = {orderCategoryTip, statusTip, paymentCategory, vendorTip, addInventoryTip, helpTip};
		View [] views =  {mCategory, mStatus, paymentCategoryLL, imageCustomer, tableRowOrderLines, imageView};
		Tooltip.Gravity [] gravities =  {Tooltip.Gravity.BOTTOM, Tooltip.Gravity.BOTTOM, Tooltip.Gravity.BOTTOM, Tooltip.Gravity.BOTTOM, Tooltip.Gravity.TOP, Tooltip.Gravity.LEFT};
		int [] colors = {Color.parseColor("#7f2020"), Color.parseColor("#9f3080"), Color.parseColor("#9f3030"), Color.parseColor("#bf4040"), Color.parseColor("#ff5050"), Color.BLACK};
		boolean localized = SystemUtils.isNotHelpLanguage(context);
		int counter = 1;
		for(int i = 0; i < tips.length; i++) {
			// In a non-help language the last entry, the help tip, is skipped.
			if(localized && i == tips.length -1)
				continue;
			View theView = views[i];
			if(theView.getVisibility() == View.VISIBLE) {
				Tooltip.Gravity gravity = gravities[i];
				int delayInt = i * 350;
				int colorInt =  colors[i];
				String tip =  tips[i].toUpperCase();
				// Only coloured tips are numbered, and the counter advances only for tips actually
				// shown. With the status spinner hidden, the category tip becomes "1." and the
				// payment category tip "2.". The black help tip carries no number.
				if (colorInt != Color.BLACK) {
					tip = Integer.toString(counter++) + ". " + tip; 
				}
				BaloonUtils.showTooltip(this, theView, tip, 0, 0, delayInt, gravity, colorInt);					
			}
		}
		// The save tip is attached to the menu's insert item, so theMenu must already exist when
		// this runs.
		MenuItem menuItem =  theMenu.findItem(R.id.insert);
		BaloonUtils.showTooltip(this, menuItem, saveTip, 100, 0, null, 0, Color.WHITE);					
	}

	/**
	 * Leaves only the category spinner visible. Status, payment category and account are hidden.
	 */
	protected void hideSpinners() {
		if(mStatus != null)
			mStatus.setVisibility(View.GONE);
		if(paymentCategoryLL != null) 
			paymentCategoryLL.setVisibility(View.GONE);
		if(mAccount != null)
			mAccount.setVisibility(View.GONE);

		mCategory.setVisibility(View.VISIBLE);
	}

	@Override
	protected void addCalculator() {

		ImageView imageCalculator = (ImageView) findViewById(R.id.imageCalculator);
		if(imageCalculator != null) {
			imageCalculator.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					StandardDialogCalculator standardDialogCalculator = new StandardDialogCalculator(PurchaseNew_bk.this, "", "", StandardDialogCalculator.dlgTypeYesNo) {
						protected void clickedOK() {
							closeDialog();
							String amount = mCalculatorDisplay.getText().toString();
							PurchaseNew_bk.this.totalET.setText(amount);
						}
					};
				}
			});

		}
	}

	/**
	 * Bills are always stored as Paid. The order type must be non-null when an order exists.
	 */
	protected void resetOrderTypes() {
		if(order == null) {
			return;
		}
		String orderType = order.getOrderType();
		if(orderType.equals("Bill")) {
			order.setStatus("Paid");
		}		


	}

	@Override
	protected  void help() {

		Intent intent = new Intent(getApplicationContext(), Help.class);
		intent.putExtra("attribute", "help.html");
		intent.putExtra("value", getResources().getString(R.string.caption_help));
		intent.putExtra("value_1", "helpAndr.html#MoneyOut");
		intent.putExtra("value_2", "#MoneyOut");
		startActivity(intent);
	}

	@Override
	protected void createConatct() {
		ContactDataSource contactDataSource = new ContactDataSource(this);
		contactDataSource.open();
		String customer = customerET.getText().toString();
		String type = "VENDOR";
		contactDataSource.createRecord(customer, type); 
		contactDataSource.close();
	}

	@Override
	protected void setAmountMicrophone() {
		ImageView imageMicrophoneTotal = (ImageView) findViewById(R.id.imageMicrophoneTotal);
		if(imageMicrophoneTotal != null) {
			String  myLocale = Locale.getDefault().getLanguage();
			if(myLocale.startsWith("en") && SpeechActivity.getLanguageCode().equals("en-US")) { 
				imageMicrophoneTotal.setOnClickListener(new View.OnClickListener() {
					public void onClick(View imageCalculator) {
						speechStart(VOICE_RECOGNITION_REQUEST_CODE);
					}
				});			
			}
			else
				imageMicrophoneTotal.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles the description and memo rows. Opening them sets the link text to captionLess, and
	 * the visible case is left to hideAdditionalInfo.
	 */
	protected void hideShowAdditionalInfo() {
		TableLayout tableDescription = (TableLayout) findViewById(R.id.tableRowDescription);
		TableRow tableRowMemo = (TableRow) findViewById(R.id.tableRowMemo);
		TextView openAdditionalInfo = (TextView) findViewById(R.id.openAdditionalInfo);
		if(tableDescription.getVisibility() == View.GONE) {
			tableDescription.setVisibility(View.VISIBLE);
			tableRowMemo.setVisibility(View.VISIBLE);
			openAdditionalInfo.setText(captionLess);
		}
		else if(tableDescription.getVisibility() == View.VISIBLE) {
			hideAdditionalInfo();
		}
	}

	@Override
	protected void selectTheOrderType(String type) {		
		String purchase = STRING_PURCHASE;
		SettingsDataSource settingsDataSource = new SettingsDataSource(this);
		settingsDataSource.open();
		String md = settingsDataSource.getSettingValByName("D_BILL");			
		settingsDataSource.close();
		if(md.equalsIgnoreCase("1")) {
			purchase = STRING_BILL;
		}
		if(type.equals("2"))				//Purchase Order 
			purchase = STRING_PURCHAE_ORDER;

		ViewUtils.setSpinnerSelection(mCategory, 	purchase, purchaseOrderTypes);
	}

	@Override
	protected String getContact(String customer) {
		if(customer != null && customer.length() != 0) {
			// quotes are doubled so the name cannot break out of the SQL literal
			customer = customer.replaceAll("\\*", "%").replace("'", "''");
			return 	"CONTACT_TYPE= 'VENDOR' AND NAME LIKE '"	+ customer + "%'";
		}
		else {
			return getContact();
		}
	}

	@Override
	protected void fillCategoryData() {
		boolean isPurchaseOrder = true;
		boolean isBill = true;

		SettingsDataSource settingsDataSource = new SettingsDataSource(this);
		settingsDataSource.open();
		String purchaseOrderS = settingsDataSource.getSettingValByName("D_PURCHASE_ORDER");			
		String billS = settingsDataSource.getSettingValByName("D_BILL");			
		settingsDataSource.close();
		isPurchaseOrder = purchaseOrderS.equalsIgnoreCase("1") ? true : false;
		isBill = billS.equalsIgnoreCase("1") ? true : false;
		List<String> categoryValues = new ArrayList<String>();
		int isLimitedFunctionalityFree = LicenseUtils.isLimitedFunctionalityFree(this);
		for(int i = 0; i < purchaseOrderTypes.length; i++) {
			String val = purchaseOrderTypes[i];
			// Labels are encoded before comparing, so the checks work against the stored English
			// type names even when the labels are translated.
			String tmp = encodeOrderType(val);
			if(isLimitedFunctionalityFree != 1 && tmp.equals("Purchase Order") && isPurchaseOrder) {
				categoryValues.add(val);
			}		
			else if(tmp.equals("Bill") && isBill) {
				categoryValues.add(val);
			}	
			else if(tmp.equals("Purchase") ) {
				categoryValues.add(val);
			}

		}				

		Vector<Integer> mColors = new Vector<Integer>();
		mColors.add(Color.parseColor("#7070F0"));
		mColors.add(Color.parseColor("#505090"));
		mColors.add(Color.parseColor("#303060"));
		Vector<Integer> imageIds =  new Vector<Integer>();
		imageIds.add(-1);
		imageIds.add(-1);
		imageIds.add(-1);
		double mTextSizeMult = -1D;
		ArrayAdapter<String>  adapter = new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item, 
				categoryValues, mColors, imageIds, mTextSizeMult);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCategory.setAdapter(adapter);		
		orderLineRow = (TableRow) findViewById(R.id.tableRowOrderLines);
		tableRowDueDate = (TableRow) findViewById(R.id.tableRowDueDate);
		// Order lines and due date start hidden. updateCategorySpinner shows them again once a
		// type that uses them is selected.
		orderLineRow.setVisibility(View.GONE);
		tableRowDueDate.setVisibility(View.GONE);
		mCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> adapterView, View view, int position,
					long id) {				

				// The layout is refreshed for the new type before the status list is rebuilt.
				// updateCategorySpinner reads the status selection as it was.
				PurchaseNew_bk.this.updateCategorySpinner();
				PurchaseNew_bk.this.resetStatusData();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

	}//fill invocies or purchases etc spinner


	/**
	 * Sets the form for the selected type. Bill shows the account and payment category and hides
	 * status, lines and due date. Purchase shows only the payment category. Any other label shows
	 * lines, due date and status and hides the payment category.
	 */
	protected void updateCategorySpinner() {
		String type = PurchaseNew_bk.STRING_PURCHASE;

		if(mCategory.getCount() <= 1 ) {
			type = PurchaseNew_bk.STRING_PURCHASE;
		}
		else
			type =	(String) mCategory.getSelectedItem();

		// A null selection, such as an empty adapter, leaves the layout as it is.
		if(type == null)
			return;		

		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		if(paymentCategory == null)
			paymentCategory = (TextView) findViewById(R.id.paymentCategory);
		if(paymentCategoryLL == null)
			paymentCategoryLL = (LinearLayout) findViewById(R.id.paymentCategoryLL);

		if( type.equals(PurchaseNew_bk.STRING_BILL) ) {					//Bill

			if(orderLineRow != null) 
				orderLineRow.setVisibility(View.GONE);
			if(tableRowDueDate != null) 
				tableRowDueDate.setVisibility(View.GONE);
			totalET.setBackgroundResource(R.drawable.background_r);
			mStatus.setVisibility(View.GONE);
			if(imageView != null) 
				imageView.setVisibility(View.VISIBLE);
			paymentCategoryLL.setVisibility(View.VISIBLE);
			mAccount.setVisibility(View.VISIBLE);
		}
		else if( type.equals(PurchaseNew_bk.STRING_PURCHASE) ) {
			mStatus.setVisibility(View.GONE);
			mAccount.setVisibility(View.GONE);
			paymentCategoryLL.setVisibility(View.VISIBLE);
			orderLineRow.setVisibility(View.GONE);
			tableRowDueDate.setVisibility(View.GONE);
		}
		else {
			orderLineRow.setVisibility(View.VISIBLE);
			tableRowDueDate.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.VISIBLE);
			if(type.equals(PurchaseNew_bk.STRING_PURCHAE_ORDER) ) {		//Purchase Order
				paymentCategoryLL.setVisibility(View.GONE);
			}
			else if(type.equals(PurchaseNew_bk.STRING_PURCHASE) ) {		//Purchase
				orderLineRow.setVisibility(View.GONE);
			}
			mStatus.setVisibility(View.VISIBLE);		
			mAccount.setVisibility(View.GONE);
			// For status-bearing types, In Progress is marked editable. Any other status is marked
			// not editable, and Paid also shows the account spinner.
			String mStatusValue = mStatus.getSelectedItem().toString();
			if(mStatusValue.equals(PurchaseNew_bk.STATUS_INPROGRESS)) {
				isUpdatable.setText(PurchaseNew_bk.EDITABLE);
				isUpdatable.setBackgroundColor(Color.parseColor("#306030"));
			}
			else {
				if(mStatusValue.equals(PurchaseNew_bk.STATUS_PAID)) {
					mAccount.setVisibility(View.VISIBLE);
				}
				isUpdatable.setText(PurchaseNew_bk.NOT_EDITABLE);
				isUpdatable.setBackgroundColor(Color.parseColor("#603030"));
			}	
		}
		// The order number is always regenerated for the type just chosen.
		String orderNum = getOrderNumber(type);
		orderNu.setText(orderNum);
	}

	/**
	 * Rebuilds the status choices for the current type. A Purchase starts at index 1, leaving out
	 * the first status, while other types get the full list.
	 */
	protected void resetStatusData() {
		List<String> statusValues = new ArrayList<String>();
		String category = getType();

		Vector<Integer> mColors = new Vector<Integer>();
		Vector<Integer> imageIds =  new Vector<Integer>();


		if(category.equals(PurchaseNew_bk.STRING_PURCHASE) ) {		//Purchase
			mColors.add(Color.parseColor("#B0B020"));
			mColors.add(Color.parseColor("#306030"));	
			imageIds.add(-1);
			imageIds.add(-1);
			for(int i = 1; i < orderStatuses.length; i++) {		//avoid in progress, its a purchase
				statusValues.add(orderStatuses[i]);
			}
		}
		else {
			mColors.add(Color.parseColor("#2020B0"));
			mColors.add(Color.parseColor("#B0B020"));
			mColors.add(Color.parseColor("#306030"));
			imageIds.add(-1);
			imageIds.add(-1);
			imageIds.add(-1);	
			for(int i = 0; i < orderStatuses.length; i++) {
				statusValues.add(orderStatuses[i]);
			}

		}
		mColors.add(Color.parseColor("#2020B0"));
		mColors.add(Color.parseColor("#B0B020"));
		mColors.add(Color.parseColor("#306030"));
		imageIds.add(-1);
		imageIds.add(-1);
		imageIds.add(-1);
		double mTextSizeMult = -1D;
		ArrayAdapter<String>  adapter = new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item, 
				statusValues, mColors, imageIds, mTextSizeMult);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mStatus.setAdapter(adapter);

	}

	/**
	 * Fills the status spinner once with all statuses. The listener keeps the editable label and
	 * the account spinner in step with each status change.
	 */
	@Override
	protected void fillStatusData() {
		List<String> statusValues = new ArrayList<String>();
		for(int i = 0; i < orderStatuses.length; i++) {
			statusValues.add(orderStatuses[i]);
		}
		Vector<Integer> mColors = new Vector<Integer>();
		mColors.add(Color.parseColor("#2020B0"));
		mColors.add(Color.parseColor("#B0B020"));
		mColors.add(Color.parseColor("#306030"));
		Vector<Integer> imageIds =  new Vector<Integer>();
		imageIds.add(-1);
		imageIds.add(-1);
		imageIds.add(-1);
		double mTextSizeMult = -1D;
		ArrayAdapter<String>  adapter = new SpinnerImageAdapter(this, android.R.layout.simple_spinner_item, 
				statusValues, mColors, imageIds, mTextSizeMult);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mStatus.setAdapter(adapter);		
		mStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> adapterView, View view, int position,
					long id) {				
				PurchaseNew_bk.this.setAccountVisible();
				PurchaseNew_bk.this.hidePaidField();
				if(mStatus.getVisibility() == View.VISIBLE && isUpdatable != null) {
					String status = mStatus.getSelectedItem().toString();
					String orderType = getType();
					// For Purchase and Purchase Order, In Progress is editable and hides the
					// account. Delivered shows a shortened "not editable: payable" label and hides
					// the account. Paid shows the account. Any other type is not editable and
					// shows the account.
					if(orderType.equals(PurchaseNew_bk.STRING_PURCHAE_ORDER) ||
							orderType.equals(PurchaseNew_bk.STRING_PURCHASE) ) 						///Purchase order or purchase
					{
						if(status.equalsIgnoreCase(PurchaseNew_bk.STATUS_INPROGRESS)) {
							isUpdatable.setText(PurchaseNew_bk.EDITABLE);
							mAccount.setVisibility(View.GONE);
						}
						else if(status.equalsIgnoreCase(PurchaseNew_bk.STATUS_DELIVERED)) {
							String notEditable = PurchaseNew_bk.NOT_EDITABLE;
							// Each part is cut to at most 6 characters before joining, so a
							// 10-character label keeps only its first 6.
							if(notEditable != null && notEditable.length() > 6) 
								notEditable = notEditable.substring(0, 6);
							String payable = PurchaseNew_bk.PAYABLE;
							if(payable != null && payable.length() > 6) 
								payable = payable.substring(0, 6);
							notEditable = notEditable + ": " + payable;
							isUpdatable.setText(notEditable);
							mAccount.setVisibility(View.GONE);
						}
						else if(status.equalsIgnoreCase(PurchaseNew_bk.STATUS_PAID)) {
							isUpdatable.setText(PurchaseNew_bk.NOT_EDITABLE);
							mAccount.setVisibility(View.VISIBLE);
						}
					}
					else {
						isUpdatable.setText(PurchaseNew_bk.NOT_EDITABLE);
						mAccount.setVisibility(View.VISIBLE);
					}
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				// do nothing
			}

		});

	}

	@Override
	protected Order setPayOrderType(Order order) {
		order.setOrderType("Purchase Payment");
		return order;
	} 


	@Override
	protected Intent getNewIntent() {
		return  new Intent(this, PurchaseNew_bk.class);
	}

	/**
	 * Collects non-empty expense account names. If none are found, payCategoryS keeps its previous
	 * contents.
	 */
	protected void fillPayCategoriesList() {

		AccountDataSource accountDataSource = new AccountDataSource(this);
		accountDataSource.open();
		ArrayList<HashMap<String, String>> accountList =  accountDataSource.getRecordListExpensesPlain(); 
		accountDataSource.close();
		Vector<String> names = new Vector<String>();
		for (HashMap<String, String> hashMap : accountList) {
			String name = hashMap.get("NAME");
			if(name != null && name.length() > 0)
				names.add(name);
		}
		if(names.size() > 0) {
			payCategoryS = (String []) names.toArray(payCategoryS);
		}
	}


	/**
	 * Rebuilds the name-to-number and number-to-name maps from the expense accounts, clearing them
	 * first so repeated calls leave no stale entries. Unlike fillPayCategoriesList, null names are
	 * not filtered here.
	 */
	protected void fillPayCategories() {
		accountNameNumberCA.clear();
		accountNumberNameCA.clear();
		AccountDataSource accountDataSource = new AccountDataSource(this);
		accountDataSource.open();
		ArrayList<HashMap<String, String>> accountList =  accountDataSource.getRecordListExpensesPlain(); 
		accountDataSource.close();
		Vector<String> names = new Vector<String>();

		for (HashMap hashMap : accountList) {
			String name = (String) hashMap.get("NAME");
			names.add(name);
			accountNameNumberCA.put((String) hashMap.get("NAME"),(String) hashMap.get("NUMBER"));
			accountNumberNameCA.put((String) hashMap.get("NUMBER"),(String) hashMap.get("NAME"));
		}
		if(names.size() > 0) {
			payCategoryS = (String []) names.toArray(payCategoryS);
		}
		String nothing = getResources().getString(R.string.accounting_account_misc_exp);
		paymentCategoryLL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				openExpenseCatList();
			}
		});
		// The label is reset to the misc-expense default. onPostCreate and setData replace it
		// later with the order's own category.
		if(paymentCategory != null)
			paymentCategory.setText(nothing);
	}


	StandardDialogExpendableList expensesDialogList;
	TableRow orderLineRow;
	TableRow tableRowDueDate;
	/**
	 * Opens the category picker. The dialog is kept in a field so expensesListListener can close
	 * it once a choice arrives.
	 */
	void openExpenseCatList() {
		ExpenseListData expenseListData = new ExpenseListData(this);

		String message = getResources().getString(R.string.system_categories);
		expensesDialogList = new StandardDialogExpendableList(this, message, "", expenseListData.listAdapter);		
		expenseListData.setTopAdapter(expensesDialogList.lv);
	}

	/**
	 * Called with the chosen category text. It requires openExpenseCatList to have run, because it
	 * closes the dialog stored there.
	 */
	public void expensesListListener(String textThatCame) {
		paymentCategory.setText(textThatCame);
		expensesDialogList.closeDialog();
	}

	@Override
	protected void setOrderType() {
		Spinner spinner = (Spinner) findViewById(R.id.category);
		String orderType = order.getOrderType();
		orderType = decodeOrderType(orderType);
		ViewUtils.setSpinnerSelection(spinner, orderType, purchaseOrderTypes);
		TableRow tableRowOrderLines = (TableRow) findViewById(R.id.tableRowOrderLines);
		TableRow tableRowDueDate = (TableRow) findViewById(R.id.tableRowDueDate);
		if(!orderType.equals(PurchaseNew_bk.STRING_PURCHAE_ORDER) && !orderType.equals(PurchaseNew_bk.STRING_PURCHASE)) {
			tableRowOrderLines.setVisibility(View.GONE);
			tableRowDueDate.setVisibility(View.GONE);
		}	
		else {
			tableRowOrderLines.setVisibility(View.VISIBLE);
			tableRowDueDate.setVisibility(View.VISIBLE);
		}
		// For a Purchase the saved category is restored into the label, but only while the lines
		// row is visible.
		if(orderType.equals(PurchaseNew_bk.STRING_PURCHASE)) {
			if(tableRowOrderLines.getVisibility() == View.VISIBLE && paymentCategory != null) {
				String category = order.getCategory();
				paymentCategory.setText(category);
			}
		}		
	}

	void setPaymentCategory() {
		if(paymentCategory == null)
			return;

		String type = order.getCategory();
		paymentCategory.setText(type);

	}

	@Override
	protected void setData() {
		String orderType; 
		super.setData();
		if(order != null) {
			orderType = order.getOrderType();
			if(orderType != null) {
				if(!orderType.equals("Purchase Order")) {
					setPaymentCategory();
				}
			}
		}

	}

	@Override
	protected boolean verifyOrderType(String orderType) {
		if(orderType.equals("Bill") ||
				orderType.equals("Purchase") ||
				orderType.equals("Purchase Order")
				)
			return true;
		else
			return false;

	}

	@Override
	protected void setOrderCategory(Order order) {
		String category = order.getCategory();
		paymentCategory.setText(category);
	}

	/**
	 * The due date field shows the order's due date, or today when it has none.
	 */
	protected void setAdditionalData() {
		if(order == null) {
			return;
		}
		EditText due_dateET = (EditText) findViewById(R.id.due_date);
		Date date = order.getDueDate();
		if(date == null)
			date = new Date();
		due_dateET.setText(Utils.simpleDateFormat.format(date));
	}

	@Override
	protected void getAdditionalData(Order order) {
		EditText due_dateET = (EditText) findViewById(R.id.due_date);
		String due_dateS = due_dateET.getText().toString();
		Date due_date = NumberUtils.stringDate(due_dateS);
		order.setDueDate(due_date);

		if(paymentCategory != null && paymentCategory.getVisibility() == View.VISIBLE) {
			String category = paymentCategory.getText().toString();
			order.setCategory(category);
		}

	}




	/**
	 * Runs the full widget read, then applies purchase-specific rules for category and account.
	 * The boolean argument is not used in the shown code.
	 */
	protected void getData(boolean saveBarcode) {
		getData();
		TableRow tableRowOrderLines = (TableRow) findViewById(R.id.tableRowOrderLines);
		String category;
		if(paymentCategory != null && paymentCategory.getVisibility() == View.VISIBLE) {
			category = paymentCategory.getText().toString();
			if(category != null) {
				category = category.trim();
				order.setCategory(category);
			}
			String customerS = order.getCustomer();
			String orderTypeS = order.getOrderType();
			// A blank vendor on a non-Purchase-Order takes the category as its name. A Bill for
			// category "Rent" with no vendor is saved with customer "Rent".
			if((customerS == null || customerS.length() == 0) && !orderTypeS.equals("Purchase Order")) {
				order.setCustomer(category);
			}
			if(orderTypeS.equals("Purchase Order"))
				order.setCategory("");
		}
		// The account comes from the spinner whenever it has a selection, whatever the status. The
		// selected name is mapped to its account number, and empty numbers are skipped.
		if(mAccount != null && mAccount.getSelectedItem() != null) {
			if(accountNameNumber != null) {
				String accName = mAccount.getSelectedItem().toString();
				if(accName != null) {
					String accNumber = accountNameNumber.get(accName); 
					if(accNumber != null && accNumber.length() > 0)
						order.setAccount(accNumber);
				}
			}
		}


	}

	@Override
	protected void orderLines(boolean newOrderBool) {
		TableRow tableRowOrderLines = (TableRow) findViewById(R.id.tableRowOrderLines);
		tableRowOrderLines.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PurchaseNew_bk.this.getData(false);
				Intent  intent = new Intent(PurchaseNew_bk.this, OrderLineNew.class);													
				intent.putExtras(PurchaseNew_bk.this.addBundle());
				startActivity(intent);
			}
		});
		ImageView imageView = (ImageView) findViewById(R.id.barCodeView01);
		if(imageView != null) {
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PurchaseNew_bk.this.openBarCodeScanner();
				}
			});
			imageView.setVisibility(View.GONE);
		} 
		ImageView imageViewPhoto = (ImageView) findViewById(R.id.ImagePhoto);
		if(imageViewPhoto != null) {
			imageViewPhoto.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PurchaseNew_bk.this.imageChoice();
				}
			});
			imageViewPhoto.setVisibility(View.GONE);
		} 
		if(!newOrderBool) {
			imageView.setVisibility(View.GONE);
			imageViewPhoto.setVisibility(View.GONE);
		}
	}

	@Override
	protected Hashtable<String, String> getStockData(Stock stock) {
		Hashtable<String, String> stockParams = new Hashtable<String, String>();
		if(stock != null) {
			stockParams.put("PRODUCT_NAME", stock.getName()); 
			String cost = stock.getCost();
			if(cost == null || cost.length() == 0)
				cost = stock.getPrice();
			stockParams.put("PRICE", cost);
		}
		else {
			stockParams.put("PRODUCT_NAME", "");
			stockParams.put("PRICE", "");

		}

		return stockParams;
	}


	@Override
	protected void openVBarMenu() {
		super.openVBarMenu();
		if(mCategory == null  || getType() == null)
			return;
		String category = getType();
		if(category.equals(STRING_BILL) || category.equals(STRING_PURCHASE)) {
			aniViewS1.setVisibility(View.GONE);
			aniTextS1.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies every form field into the order, creating it when absent. The status defaults to
	 * Delivered while the status spinner is hidden. Sale Receipt and Bill are always Paid.
	 */
	protected void getData() {
		String additionalC; 
		String customer;

		if(order == null) {
			order = new Order();
		}
		customer = customerET.getText().toString();
		order.setCustomer(customer);
		additionalC = descriptionET.getText().toString();
		order.setDescription(additionalC);

		if(memoET != null) {
			String memo = memoET.getText().toString();
			order.setMemo(memo);
		}

		String dateS = orderDateET.getText().toString();
		Date date = NumberUtils.stringDate(dateS);

		String orderNum = orderNu.getText().toString();
		if(orderNum != null && orderNum.length() > 0) {
			order.setOrderId(orderNum);
		}
		order.setOrderDate(date);
		String total = totalET.getText().toString();
		String statusS = STATUS_DELIVERED;

		if(mStatus != null && mStatus.getVisibility() == View.VISIBLE)
			statusS = mStatus.getSelectedItem().toString();

		String orderType = getType();	

		if(mSubtype != null) {
			String orderSubTypeS =  mSubtype.getSelectedItem().toString();
			if(orderSubTypeS != null) {
				orderSubTypeS = encodeOrderSubtype(orderSubTypeS);
				order.setOrderSubtype(orderSubTypeS);
			}
		}		
		statusS = encodeOrderStatus(statusS);
		orderType = encodeOrderType(orderType);
		order.setOrderType(orderType);
		if(orderType.equals("Sale Receipt") || orderType.equals("Bill"))
			statusS = "Paid";
		order.setStatus(statusS);

		// The payment account is recorded only for paid orders that are neither quotes nor time
		// sheets.
		if( statusS != null && statusS.equalsIgnoreCase("Paid") && 
				!orderType.equalsIgnoreCase(KEY_QUOTE) &&
				!orderType.equalsIgnoreCase("Time Sheet")	) {
			if(mAccount != null && mAccount.getSelectedItem() != null) {
				String accName = mAccount.getSelectedItem().toString();
				if(accName != null) {
					String accNumber = accountNameNumber.get(accName); 
					if(accNumber != null && accNumber.length() > 0)
						order.setAccount(accNumber);
				}
			}
		}
		String taxType = mTaxType.getSelectedItem().toString();
		boolean taxIncluded = taxIncludedCheckBox.isChecked();
		Vector <String> promotionFreight = new Vector<String>(); 				
		String promotion = "0";
		String freight;
		String tax1;
		String priceS;
		// Per-item tax sums the order lines and can produce freight. Otherwise price and tax are
		// split out of the typed total and freight is "0".
		if(taxType.equalsIgnoreCase(TAX_PER_ITEM)) {
			promotionFreight = NumberUtils.calculatePriceTaxPerItem(order.getOrderLines(), promotion, taxIncluded, this);
			priceS = promotionFreight.elementAt(0);
			tax1 = promotionFreight.elementAt(1);
			freight = promotionFreight.elementAt(2);
		}
		else {
			promotionFreight = NumberUtils.calculatePriceAndTax(this, total, promotion, "0", taxType, taxIncluded);
			priceS = promotionFreight.elementAt(0);
			tax1 = promotionFreight.elementAt(1);
			freight = "0";
		}
		String total1 = NumberUtils.addMoney(priceS, tax1);

		String freightFA = NumberUtils.addMoney(freight, "0.00");				
		String promotionA = NumberUtils.addMoney("", "0.00");
		order.setFreight(freightFA);
		order.setDiscount(promotionA);
		order.setTax(tax1);
		// Total is price plus tax plus freight minus discount. If the split gives price 100 and
		// tax 10 with no freight or discount, the total is 110.
		total1 = NumberUtils.addMoney(total1, freightFA);
		total1 = NumberUtils.subtractMoney(total1, promotionA);
		order.setTotal(total1);
		order.setSubtotal(priceS);
		order.setTaxType(taxType);
		String prices = "0";
		// The tax-included flag is stored as "1" or "0".
		if(taxIncluded)
			prices = "1";
		order.setTaxApplied(prices);
		String imagePath = "";
		// An image path is saved only when a file was created this session and still exists.
		// Otherwise an empty path is stored.
		if(createdFile) {
			if(imageFile != null && imageFile.exists()) {
				imagePath = imageFile.getAbsolutePath();
			}
		}
		
		order.setImageFile(imagePath);
		getAdditionalData(order);		

	}

	@Override
	protected String getSelectCustomer() {
		return  getResources().getString(R.string.sales_select_vendor);
	}

	@Override
	protected String getContactType() {
		return getResources().getString(R.string.sales_vendor);
	}

	@Override
	protected Intent getTabIntent() {
		return new Intent(getApplicationContext(), PurchaseTabs.class);
	}

	@Override
	protected Intent getDetailIntent() {
		return new Intent(getApplicationContext(), PurchaseDetails.class);
	}

	@Override
	protected void addExtras(Intent nextIntent) {
		String tab = order.getOrderType().equals(PurchaseNew_bk.STRING_PURCHAE_ORDER) ? "2" : "1";
		nextIntent.putExtra("value", tab);
	}

	/**
	 * Reopens this screen on the current order with NEW set to "false", so it loads in edit mode.
	 */
	protected void editItem() {
		Intent intent = new Intent(getApplicationContext(), PurchaseNew_bk.class);
		Bundle order_instance = new Bundle();
		order_instance.putParcelable("order_instance", order);
		intent.putExtras(order_instance);
		intent.putExtra("NEW", Boolean.toString(false));
		startActivity(intent);

	}

	/**
	 * Replaces the labels with resource strings and rebuilds the full, unfiltered type list before
	 * refreshing statuses.
	 */
	protected void setStringsC() {
		STRING_BILL =		getResources().getString(R.string.sales_bill);
		STRING_PURCHASE =	getResources().getString(R.string.sales_purchase);
		STRING_PURCHAE_ORDER =	getResources().getString(R.string.sales_purchase_order); 
		purchaseOrderTypes =	new String [] {STRING_BILL, STRING_PURCHASE, STRING_PURCHAE_ORDER};
		setStatuses();
	}

	/**
	 * Keeps the input order and drops nulls. Purchase always stays, while Bill and Purchase Order
	 * stay only when their settings are "1". Any other label is dropped.
	 */
	public static ArrayList<String> createListCat(Context context, String [] categories) {
		boolean billO = true;
		boolean pOrderO = true;

		SettingsDataSource settingsDataSource = new SettingsDataSource(context);
		settingsDataSource.open();
		String pOrderS = settingsDataSource.getSettingValByName("D_PURCHASE_ORDER");			
		String billS = settingsDataSource.getSettingValByName("D_BILL");			
		settingsDataSource.close();
		pOrderO = pOrderS.equalsIgnoreCase("1") ? true : false;
		billO = billS.equalsIgnoreCase("1") ? true : false;

		ArrayList<String> categoryD = new ArrayList<String>();
		for (String category  : categories) {
			if(category == null)
				continue;
			if(category.equals(STRING_BILL) && billO) {
				categoryD.add(category);
			}
			else if(category.equals(STRING_PURCHAE_ORDER) && pOrderO) {
				categoryD.add(category);
			}
			else if(category.equals(STRING_PURCHASE)) {
				categoryD.add(category);
			}
		}
		return categoryD;
	}

	@Override
	protected void setStringsA() {
		setStringsA(this);
		setStatuses();
	}

	/**
	 * License states 1 and 2 remove Purchase Order before the settings filter. With state 2 and
	 * D_BILL "0", only Purchase remains.
	 */
	public static void setStringsA(Context context) {
		STRING_BILL =		context.getResources().getString(R.string.sales_bill);
		STRING_PURCHASE =	context.getResources().getString(R.string.sales_purchase);
		STRING_PURCHAE_ORDER =	context.getResources().getString(R.string.sales_purchase_order); 
		String [] sPurchaseOrderTypes =	{STRING_BILL, STRING_PURCHASE, STRING_PURCHAE_ORDER}; 
		int isLimitedFunctionalityFree = LicenseUtils.isLimitedFunctionalityFree(context);
		if(isLimitedFunctionalityFree == 1 || isLimitedFunctionalityFree == 2) {
			sPurchaseOrderTypes = new String[] {STRING_BILL, STRING_PURCHASE,};
		}
		String[] catE =new String[0];

		PurchaseNew_bk.purchaseOrderTypes = createListCat(context, sPurchaseOrderTypes).toArray(catE);
	}

	/**
	 * The overrides from here down turn off sale-side behaviour that purchases do not use. They
	 * leave the form and the order unchanged.
	 */
	@Override
	protected void animation() {
	}	

	@Override
	protected void showMoneyFields() {
		return;
	}

	@Override
	protected String getContact() {
		return "CONTACT_TYPE= 'VENDOR'";
	}

	@Override
	protected void setOrderSubtype(Order order) {
		;
	}

	@Override
	protected Order recalculateData(Order order, String newTaxType, String taxIncluded) {
		return order;
	}

	@Override
	protected void updateTotal() {
	}


	@Override
	protected void isTimeSheet(boolean changeVisibility) {
		;
	}

	@Override
	protected void updateDiscountFeeld() {
		return;
	}

	@Override
	protected void hidePaymentCategory() {
		// do nothing
	}

}
