/*
 * Edits a purchase-side order (a bill, a purchase or a purchase order) by reusing the SaleNew
 * form, swapping in vendor contacts, expense payment categories and purchase order types. The
 * category spinner drives the layout through updateCategorySpinner and resetStatusData, and the
 * status spinner decides whether the account picker shows. On save, getData copies the form into
 * the shared order, and saveData stores it, posts balances or stock through AccountingUtils and
 * opens the next screen. The static type strings are replaced with localized text by setStringsA
 * and setStringsC, and every later comparison against spinner items depends on those replacements
 * having run first.
 */
package com.sybedex.vbuspro.view.sales;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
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

public class PurchaseNew extends SaleNew {
	
	static final int DATE_DIALOG_ID = 999;
/**
 * Mutable display labels for the three order types, starting in English and overwritten with
 * localized text at runtime; spinner items are compared against these, while stored records use
 * the keys from encodeOrderType.
 */
public static String STRING_BILL = "Bill";
public static String STRING_PURCHASE = "Purchase";
public static String STRING_PURCHAE_ORDER = "Purchase Order";
/**
 * Shared by all instances and rebuilt by setStringsA, which may drop types based on license and
 * settings, so its length can be less than three.
 */
public static String[] purchaseOrderTypes = {STRING_BILL, STRING_PURCHASE, STRING_PURCHAE_ORDER};

private static Context context;
/**
 * Held in a field so that expensesListListener can close the dialog that openExpenseCatList
 * opened.
 */
StandardDialogExpendableList expensesDialogList;
public static Context getAppContext() {
	return PurchaseNew.context;
}

TableRow orderLineRow;
TableRow tableRowDueDate;
LinearLayout tableRowMemo;

protected TextView paymentCategory;

protected LinearLayout paymentCategoryLL;

/**
 * Starts empty, and the fill methods replace it only when at least one expense name is found, so
 * with no expense accounts it stays zero-length.
 */
protected String []payCategoryS = new String[0];


@Override
public void onCreate(Bundle savedInstanceState) {
	
	super.onCreate(savedInstanceState);
	// The sales field is relabelled for vendors; the rest of the form comes from SaleNew.onCreate.
	customerET = (EditText)findViewById(R.id.customer);
	String caption =getResources().getString(R.string.sales_vendor);
	customerET.setHint(caption);	
	
	paymentCategory = (TextView)findViewById(R.id.paymentCategory);	
	paymentCategoryLL = (LinearLayout)findViewById(R.id.paymentCategoryLL);
	
	// Needs paymentCategoryLL, which is looked up on the line above, because this method attaches
	// the click listener to it.
	fillPayCategories();
	ImageView imageView =(ImageView) findViewById(R.id.imageView);
	if (imageView != null) {
		imageView.setVisibility(View.GONE);		
	}
}
/**
 * The order of the two entries matters: position 0 means tax included and position 1 means tax
 * added, which is what taxIncluded and setTaxIncluded rely on.
 */
@Override
protected void fillTaxS() {
	List<String> taxS = new ArrayList<String>();
    taxS.add(taxIncluded);
    taxS.add(taxAdded);
    Vector<Integer> colors = new Vector<Integer>();
    Vector<Integer> bckColors = new Vector<Integer>();
    colors.add(Color.parseColor("#306030"));
    colors.add(Color.parseColor("#303030"));
    bckColors.add(Color.WHITE);
    bckColors.add(Color.WHITE);
	SpinnerImageAdapter statusesAdapter = new SpinnerImageAdapter(this,  android.R.layout.simple_spinner_item,  taxS, colors, bckColors, -1.0);
	statusesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    taxIncludedSpinner.setAdapter(statusesAdapter);		
}
@Override
protected boolean taxIncluded() {
	int position = taxIncludedSpinner.getSelectedItemPosition();
	if (position == 0) {
		return true;
	} 		
	return false;
}
@Override
protected void setTaxIncluded(boolean taxincluded) { 
	if (taxincluded) {
		taxIncludedSpinner.setSelection(0);
	} else {
		taxIncludedSpinner.setSelection(1);		
	}
}
/**
 * With one item or none in the category spinner, the result is Bill whatever is shown; otherwise
 * it is the localized label of the selected item.
 */
protected String getType() {
	String type = STRING_BILL;
	if (mCategory.getCount() <= 1) {
		type = STRING_BILL;
	} else {
		type = (String)mCategory.getSelectedItem();	
	}
	return type;
}

/**
 * Unlike getType, this single-item fallback stores the raw key Purchase rather than Bill;
 * otherwise the selected label is turned into its stored key.
 */
protected void setOrderTypeEdit() {
	if (mCategory.getCount() <= 1) {
		order.setOrderType("Purchase");
	} else {
		String type = mCategory.getSelectedItem().toString();
		type = encodeOrderType(type);
		order.setOrderType(type);	
	}
}
@Override
protected void setView() {
	setContentView(R.layout.sale_new);
}

@Override
public void onPostCreate(Bundle savedInstanceState) {
  super.onPostCreate(savedInstanceState);
  // When there is no order, or the order has an empty type, the payment category shows the
  // miscellaneous expense caption. For an empty type the method returns early, so
  // updateCategorySpinner is skipped.
  if (order != null) {
		String orderType = order.getOrderType();
		if (orderType == null || orderType.length() == 0) {
			Resources res = getResources();	 
			String caption = res.getString(R.string.accounting_account_misc_exp);
			paymentCategory.setText(caption);
			return;
		} 
		 // Purchase orders keep whatever caption is already shown, while other types show their
		 // saved category or fall back to the miscellaneous expense caption.
		 if (!orderType.equals("Purchase Order")) {
			 String category = order.getCategory();
			 if (category != null && category.length() > 0) {
				 setPaymentCategory();
			 } else {
				Resources res = getResources();	 
				String caption = res.getString(R.string.accounting_account_misc_exp);
				paymentCategory.setText(caption);
			 }	                  
		 }
 } else {
		Resources res = getResources();	 
		String caption = res.getString(R.string.accounting_account_misc_exp);
		paymentCategory.setText(caption);
 }
 updateCategorySpinner();
}

@Override
public void saveData() {	
	if (order != null && order.getId() > 0 && initialStatus != null && initialStatus.equals("Delivered")) {
	}
	// getData(true) fills the order from the form, and resetOrderTypes then forces a Bill to Paid,
	// so the status checks below see Paid for every bill.
	getData(true);
	resetOrderTypes();
	Intent detailintent;
	if (newOrder) {

		// A new record is created first so that its database id can seed the order number when the
		// user left that field blank. The record is then updated with the number, and the lines
		// are saved under the new id.
		Order ord = datasource.createRecord(order);					
		orderId = Long.toString(ord.getId());
		String companyId = ord.getCompanyId();
		String orderNuS = "";
		if (orderNu != null) {
			orderNuS = orderNu.getText().toString();
		}
		if (orderNuS == null || orderNuS.length() == 0) {
			orderNuS = NumberUtils.orderNumber(orderId, false);
		} else {
			// When the user typed an order number, any apostrophes are removed from it.
			orderNuS = orderNuS.replaceAll("'", "");
		}
		order.setOrderId(orderNuS);
		order.setCompanyId(companyId);
		order.setId(Long.valueOf(orderId));
		
		datasource.updateRecord(order);
		Vector<OrderLine> orderLines = order.getOrderLines();
		if (orderLines.size() > 0) {
			Vector<OrderLine> orderLinesN = saveOrderLines(orderLines, orderId, false);
			order.setOrderLines(orderLinesN);
		}		
		detailintent = getTabIntent();
		addExtras(detailintent);
	} else {
		// An edited order is updated in place and its lines are re-saved with the update flag set;
		// the next screen is the details view, not the tab list.
		Order ord = datasource.updateRecord(order);
		orderId = Long.toString(order.getId());
		String companyId = ord.getCompanyId();
		order.setCompanyId(companyId);
		Vector<OrderLine> orderLines = saveOrderLines(order.getOrderLines(), orderId, true);
		order.setOrderLines(orderLines);
		detailintent = getDetailIntent();
		detailintent.putExtras(addBundle());
	}
	final Intent nextIntent = detailintent;
	// A Paid order posts its balance. Every Paid type except Bill also gets a separate Purchase
	// Payment record, whose id is derived from the order id.
	if (order.getStatus().equalsIgnoreCase("Paid")) {
		AccountingUtils.updateAccBalancePurchase(this, order, 0, false, true, true);
		if (!order.getOrderType().equalsIgnoreCase("Bill")) {
			Order payOrder = new Order();
			String orderId = order.getOrderId();
			// Every match of the prefix is replaced, not only the first: PRC0005 becomes PPY0005
			// and ORD12 becomes PAY12. An id with no known prefix just gets P in front, so B7
			// becomes PB7.
			if (orderId.startsWith("ORD")) {
				orderId = orderId.replaceAll("ORD", "PAY");
			} else if (orderId.startsWith("PRC")) {
				orderId = orderId.replaceAll("PRC", "PPY");
			} else if (orderId.startsWith("INC")) {
				orderId = orderId.replaceAll("INC", "PIY");
			} else {
				orderId = "P"+orderId;
			}				
			payOrder.setOrderId(orderId);
			payOrder.setOrderDate(order.getOrderDate());
			payOrder.setTotal(order.getTotal());
			payOrder.setCustomer(order.getCustomer());
			String account = order.getAccount();
			if (account != null) {
				payOrder.setAccount(account);
			}
			payOrder = setPayOrderType(payOrder);
			datasource.createRecord(payOrder);
		}
	} else if (order.getStatus().equalsIgnoreCase("Delivered")) {		
		// The sign argument is 0 for a new delivered order and 1 for an edited one.
		int oneSign = newOrder ? 0 : 1;
		AccountingUtils.updateAccBalancePurchase(this, order, oneSign, true, false, true);
	} 
	Vector<String> errors = null;
	String orderType = order.getOrderType();
	String status = order.getStatus();
	// Only purchase orders touch stock. Weighted average cost is always updated for them, while
	// stock quantities change only when the status is not In Progress; any messages returned are
	// collected as errors.
	if (orderType != null && orderType.equalsIgnoreCase("Purchase Order")) {
		AccountingUtils.updateStockZeroPriceWeighetedAverage(this, order);
		if (status != null && !status.equalsIgnoreCase("In Progress")) {
			errors = AccountingUtils.updateStock(this, order);			
		}		
	}			
	uploadDataToVBuS();
	// Stock errors are listed under the insufficient-stock message, and navigation waits until the
	// user presses OK; without errors the next screen opens at once.
	if (errors != null && errors.size() > 0) {
		String title = getResources().getString(R.string.info);
		String message = getResources().getString(R.string.stock_insufficient);
		for (int i=0; i<errors.size(); i++) {
				message += "\n  "+errors.get(i);
		}
		new StandardDialogA(this, title, message, StandardDialogA.dlgTypeOk){
            @Override
            protected void clickedOK() {	
            	startActivity(nextIntent);
            }	    	
	    };
	} else {
		startActivity(nextIntent);
	}		
}
@Override
protected void backIntent() {
	// Any exception from starting the tab screen is swallowed, so back navigation fails silently.
	try {
		Intent detailintent = new Intent(getApplicationContext(), PurchaseTabs.class);
	    startActivity(detailintent);
		} catch (Exception ex) {}
}
@Override
protected void setTooltips() {	
	final String catTip = getResources().getString(R.string.tooltip_choose_category);
	final String statusTip =  getResources().getString(R.string.tooltip_choose_status);	
	final String customerTip =  getResources().getString(R.string.tooltip_choose_vendor);	
	final String linesTip =  getResources().getString(R.string.tooltip_add_inventory);	
	final String payCatTip = getResources().getString(R.string.tooltip_set_pay_category);
    final String saveTip =  getResources().getString(R.string.tooltip_save);	
	final String ttHelp =  getResources().getString(R.string.tooltip_help);		
	TableRow row = (TableRow)findViewById(R.id.tableRowOrderLines);
    // The three arrays are parallel, so entry i of each belongs to the same tooltip, and the help
    // tooltip must stay last for the skip below.
    String [] tooltipText = {catTip, statusTip, payCatTip, customerTip, linesTip, ttHelp};
	View [] view = {mCategory, mStatus, paymentCategoryLL, imageCustomer, row, imageView};
	final Tooltip.Gravity [] ttGravity = {Tooltip.Gravity.BOTTOM, Tooltip.Gravity.BOTTOM, Tooltip.Gravity.BOTTOM, Tooltip.Gravity.BOTTOM, Tooltip.Gravity.TOP, Tooltip.Gravity.LEFT};
	final int [] ttBackground = {Color.parseColor("#7f2020"), Color.parseColor("#9f3080"), Color.parseColor("#9f3030"), Color.parseColor("#bf4040"), Color.parseColor("#ff5050"), Color.BLACK};
	boolean isEnglishLang = SystemUtils.isNotHelpLanguage(this);
	int ttCount = 1;	
	for (int i=0; i < tooltipText.length; i++) {
		// When SystemUtils.isNotHelpLanguage returns true, the final (help) tooltip is skipped.
		if (isEnglishLang && (i == (tooltipText.length-1))) {
			continue;
		}
		if (view[i].getVisibility() == View.VISIBLE) {		
			Tooltip.Gravity position = ttGravity[i];
			// Tooltips are staggered by index, whether or not the earlier views were shown. For
			// example, the payment category tooltip at index 2 gets 700.
			int distance = i * 350;
			int bcgColor = ttBackground[i];
			String ttText = tooltipText[i].toUpperCase();
			// Only coloured tooltips are numbered, so the help tooltip stays unnumbered. If the
			// status spinner is hidden, the category is numbered 1 and the payment category 2,
			// because hidden views do not use up a number.
			if (bcgColor != Color.BLACK) {
				ttText = Integer.toString (ttCount)+". "+ttText;
				ttCount ++;					
			}			
			BaloonUtils.showTooltip(this, view[i], ttText, 0, 0, distance, position, bcgColor);
		}
	}		
	BaloonUtils.showTooltip(this, theMenu.findItem(R.id.insert), saveTip, 100, 0, null, 0, -1);
}
@Override
protected void hideSpinners() {
	if (mStatus != null) {
		mStatus.setVisibility(View.GONE);
	}
	if (paymentCategoryLL != null) {
		paymentCategoryLL.setVisibility(View.GONE);		
	}
	mCategory.setVisibility(View.VISIBLE);
}
@Override
protected void addCalculator() {
	ImageView imgCal = (ImageView) findViewById(R.id.imageCalculator);      
  	   if (imgCal != null) {
  	      imgCal.setOnClickListener(new View.OnClickListener() {
  	         @Override
  	         public void onClick(View v) {
  	              // On OK, the calculator display text is copied verbatim into the total field.
  	              new StandardDialogCalculator(PurchaseNew.this, "", "", StandardDialogCalculator.dlgTypeYesNo) {
  	                  @Override
  	                  protected void clickedOK() {	
  	                  	closeDialog();
  	                  	String total = mCalculatorDisplay.getText().toString();
  	                  	PurchaseNew.this.totalET.setText(total);	
  	                  }	    	
  	  	          }; 
  	         }
  	      });
  	  }
	
}
@Override
protected void resetOrderTypes() {
	if (order == null) return;
	// Bills are always paid on save; this runs after getData and before anything is stored.
	if (order.getOrderType().equals("Bill")) {
		order.setStatus("Paid");
	}
}
@Override
protected void help(){
	  Intent detailintent = new Intent(getApplicationContext(), Help.class);
	  detailintent.putExtra("attribute", "help.html");
	  detailintent.putExtra("value", getResources().getString(R.string.caption_help));		
	  detailintent.putExtra("value_1", "helpAndr.html#MoneyOut");
	  detailintent.putExtra("value_2", "#MoneyOut");
	  startActivity(detailintent);
}	

@Override
protected void createConatct() {
	ContactDataSource datasourceC = new ContactDataSource(this);
	datasourceC.open();
    String customer = customerET.getText().toString();
    // The typed name is stored as a VENDOR contact, not a customer.
    datasourceC.createRecord(customer, "VENDOR");
    datasourceC.close();
}
@Override
protected void setAmountMicrophone() {
	final ImageView microphoneTotal;
	microphoneTotal = (ImageView)findViewById(R.id.imageMicrophoneTotal);
	if (microphoneTotal != null) {
		String language = Locale.getDefault().getLanguage();
		String speechLanguage = SpeechActivity.getLanguageCode();
		// Voice entry of the total needs both an English device language and the en-US speech
		// code. For example, a device set to en with a speech code of en-GB hides the microphone.
		if (!language.startsWith("en") || !speechLanguage.equals("en-US")) {
			microphoneTotal.setVisibility(View.GONE);
		} else {
		microphoneTotal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				speechStart(VOICE_RECOGNITION_REQUEST_CODE);
			}
		});
		}
	}
}
	protected void hideShowAdditionalInfo () {	
		TableLayout tableDescription = (TableLayout)findViewById(R.id.tableRowDescription);
		TableRow tableMemo = (TableRow)findViewById(R.id.tableRowMemo);
		TextView additionalInfoCaption = (TextView)findViewById(R.id.openAdditionalInfo);
		// The memo row and description table are shown together, and a second call collapses both
		// again through hideAdditionalInfo.
		if (tableDescription.getVisibility() == View.GONE) {
			
			tableDescription.setVisibility(View.VISIBLE);
			tableMemo.setVisibility(View.VISIBLE);
			additionalInfoCaption.setText(captionLess);
		} else if(tableDescription.getVisibility() == View.VISIBLE){
			hideAdditionalInfo();
		}

	}
	@Override
	protected void selectTheOrderType(String orderType) {
		// The default is Purchase, or Bill when the D_BILL setting is 1. A request value of "2"
		// (the value addExtras sends for purchase orders) overrides both and selects Purchase
		// Order.
		String orderTypeString = STRING_PURCHASE;
		String orderType1 =  "1" ;
		SettingsDataSource datasourceS = new SettingsDataSource(this);
		datasourceS.open();
		orderType1 = datasourceS.getSettingValByName("D_BILL");
		datasourceS.close();
		if (orderType1.equalsIgnoreCase("1")) {
			orderTypeString=STRING_BILL;
		} 
		if (orderType.equals("2")) {
			orderTypeString = STRING_PURCHAE_ORDER;
		}
		ViewUtils.setSpinnerSelection(mCategory, orderTypeString , purchaseOrderTypes);		

}
	@Override
	protected String getContact(String letter) {
		if (letter == null || letter.length() == 0) {
			return getContact();
		}
		// The asterisk is turned into the SQL wildcard and quotes are doubled. For example, O'Br*
		// becomes O''Br%, and the trailing percent added below makes the clause NAME LIKE
		// 'O''Br%%' within vendor contacts.
		letter = letter.replaceAll("\\*", "%");
		// escape quotes so the name stays inside the SQL literal
		letter = letter.replaceAll("'", "''");
		return "CONTACT_TYPE= 'VENDOR'" +" AND NAME" + " LIKE '" + letter + "%'";
	}
	@Override
	protected void fillCategoryData() {
		SettingsDataSource datasourceS = new SettingsDataSource(this);
		datasourceS.open();
		String purchase_order = datasourceS.getSettingValByName("D_PURCHASE_ORDER");
		String purchase = datasourceS.getSettingValByName("D_PURCHASE");
		String bill = datasourceS.getSettingValByName("D_BILL");
		datasourceS.close();
		boolean isPurchaseOrder = true;
		boolean isPurchase = true;
		boolean isBill = true;
		// Any setting value other than 1 (ignoring case) disables that type.
		if (!purchase_order.equalsIgnoreCase("1")) {
			isPurchaseOrder = false;
		} 
		if (!purchase.equalsIgnoreCase("1")) {
			isPurchase = false;
		}
		if (!bill.equalsIgnoreCase("1")) {
			isBill = false;
		}
		List<String> productCategory = new ArrayList<String>();
		int isLimitedFucntionalityFreeApp = LicenseUtils.isLimitedFunctionalityFree(this);
		for (int i =0; i < purchaseOrderTypes.length; i++) {
			String stringCat = purchaseOrderTypes[i];
			String stringCatKey = encodeOrderType(stringCat);
			// Labels are turned into stored keys before comparing, so the checks work in any
			// language. Bill is always offered; Purchase Order needs both the setting and a
			// license check result other than 1.
			if (isLimitedFucntionalityFreeApp != 1 && stringCatKey.equals("Purchase Order") && isPurchaseOrder) {
				productCategory.add(stringCat);
			} else if (stringCatKey.equals("Bill")) {
				productCategory.add(stringCat);
			} else if (stringCatKey.equals("Purchase") && isPurchase) {
				productCategory.add(stringCat);
			} 
		} 
		Vector<Integer> colors = new Vector<Integer>();
	    Vector<Integer> bckColors = new Vector<Integer>();
	    colors.add(Color.parseColor("#7070F0"));
	    colors.add(Color.parseColor("#505090"));
	    colors.add(Color.parseColor("#303060"));
	    bckColors.add(Color.WHITE);
	    bckColors.add(Color.WHITE);
	    bckColors.add(Color.WHITE);
		SpinnerImageAdapter adapter = new SpinnerImageAdapter(this,  android.R.layout.simple_spinner_item,  productCategory, colors, bckColors, -1.0);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCategory.setAdapter(adapter);        
		orderLineRow = (TableRow)findViewById(R.id.tableRowOrderLines);
		tableRowDueDate = (TableRow)findViewById(R.id.tableRowDueDate);
		// The order lines and due date rows start hidden; the selection listener below calls
		// updateCategorySpinner, which shows them again for purchase orders.
		orderLineRow.setVisibility(View.GONE);
		tableRowDueDate.setVisibility(View.GONE);
	    mCategory. setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		         @Override
		         public void onItemSelected(AdapterView<?> parent, View view, int pos,
		               long id) {
		        	// A category change also rebuilds the status list, because the Purchase type
		        	// offers fewer statuses.
		        	updateCategorySpinner();
		            resetStatusData();  
		         }
		         @Override
		         public void onNothingSelected(AdapterView<?> arg0) {
		         }
		} );		
	}
	@Override
	protected void updateCategorySpinner() {
		String stringCat = STRING_BILL;

		if (mCategory.getCount() <= 1) {
			stringCat = STRING_BILL;
		} else {
			stringCat = (String)mCategory.getSelectedItem();
		}
		// With no selection, the layout and order number are left as they are.
		if (stringCat == null) return;
		ImageView imageView =(ImageView) findViewById(R.id.imageView);
		tableRowMemo = (LinearLayout) findViewById(R.id.tableRowMemo);
		if (paymentCategory == null) {
			paymentCategory = (TextView)findViewById(R.id.paymentCategory);	
		}
		if (paymentCategoryLL == null) {
			paymentCategoryLL = (LinearLayout)findViewById(R.id.paymentCategoryLL);
		}
		// Bill shows only the payment category and account on top of the base fields, and marks
		// the total field with a separate background.
		if (stringCat.equals(STRING_BILL)) {
			if (orderLineRow != null) {				
				orderLineRow.setVisibility(View.GONE);
			}
			if (tableRowDueDate != null) {
				tableRowDueDate.setVisibility(View.GONE);
			}
			totalET.setBackgroundResource (R.drawable.background_r);				
			mStatus.setVisibility(View.GONE);
			if (tableRowMemo != null) {
				tableRowMemo.setVisibility(View.GONE);
			} 
			if (imageView != null) {
				imageView.setVisibility(View.VISIBLE);
			}
			paymentCategoryLL.setVisibility(View.VISIBLE);
			mAccount.setVisibility(View.VISIBLE);							
		} else if (stringCat.equals(STRING_PURCHASE)) {
			mStatus.setVisibility(View.GONE);
			mAccount.setVisibility(View.GONE);
			paymentCategoryLL.setVisibility(View.VISIBLE);
			orderLineRow.setVisibility(View.GONE);
			tableRowDueDate.setVisibility(View.GONE);
			tableRowMemo.setVisibility(View.GONE);
		} else if (stringCat.equals(STRING_PURCHAE_ORDER)) {
			orderLineRow.setVisibility(View.VISIBLE);
			tableRowDueDate.setVisibility(View.VISIBLE);
			tableRowMemo.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.VISIBLE);
			
			if (stringCat.equals(STRING_PURCHAE_ORDER)) {
				paymentCategoryLL.setVisibility(View.GONE);
			} else if (stringCat.equals(STRING_PURCHASE)) {
				orderLineRow.setVisibility(View.GONE);
			} 
			mStatus.setVisibility(View.VISIBLE);
			mAccount.setVisibility(View.GONE);
			String selected = mStatus.getSelectedItem().toString();
			if (!selected.equals(STATUS_INPROGRESS) && selected.equals(STATUS_PAID)) {
				mAccount.setVisibility(View.VISIBLE);	
			}				
		} 	 
		// The order number is regenerated for the chosen type each time the category changes.
		orderNu.setText(getOrderNumber(stringCat));
	}
	protected void resetStatusData() {	
		List<String> list = new ArrayList<String>();
		String stringCat = getType();
		Vector<Integer> colors = new Vector<Integer>();
	    Vector<Integer> bckColors = new Vector<Integer>();
		// For Purchase the first status entry is left out, so its spinner starts from the second
		// status; the other types get the full list.
		if (stringCat.equals(STRING_PURCHASE)) {				
			colors.add(Color.parseColor("#B0B020"));
		    colors.add(Color.parseColor("#306030"));
		    bckColors.add(Color.WHITE);
		    bckColors.add(Color.WHITE);
			for (int i=1 ; i < orderStatuses.length; i++) {
				list.add(orderStatuses[i]);
			}						
		} else {
			colors.add(Color.parseColor("#2020B0"));
			colors.add(Color.parseColor("#B0B020"));
		    colors.add(Color.parseColor("#306030"));
		    bckColors.add(Color.WHITE);
		    bckColors.add(Color.WHITE);
		    bckColors.add(Color.WHITE);
			for (int i=0 ; i < orderStatuses.length; i++) {
				list.add(orderStatuses[i]);
			}	
		}		      
	    colors.add(Color.parseColor("#2020B0"));
		colors.add(Color.parseColor("#B0B020"));
	    colors.add(Color.parseColor("#306030"));
	    bckColors.add(Color.WHITE);
	    bckColors.add(Color.WHITE);
	    bckColors.add(Color.WHITE);
		SpinnerImageAdapter statusesAdapter = new SpinnerImageAdapter(this,  android.R.layout.simple_spinner_item, list, colors, bckColors, -1.0);
		statusesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mStatus.setAdapter(statusesAdapter);
	}
	@Override
	protected void fillStatusData() {
		List<String> list = new ArrayList<String>();
		for (int i=0 ; i < orderStatuses.length; i++) {
			list.add(orderStatuses[i]);
		}
		Vector<Integer> colors = new Vector<Integer>();
	    Vector<Integer> bckColors = new Vector<Integer>();
	    colors.add(Color.parseColor("#2020B0"));
	    colors.add(Color.parseColor("#B0B020"));
	    colors.add(Color.parseColor("#306030"));
	    bckColors.add(Color.WHITE);
	    bckColors.add(Color.WHITE);
	    bckColors.add(Color.WHITE);
		SpinnerImageAdapter statusesAdapter = new SpinnerImageAdapter(this,  android.R.layout.simple_spinner_item, list, colors, bckColors, -1.0);
		statusesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mStatus.setAdapter(statusesAdapter);
		// After the base visibility helpers run, purchase orders and purchases hide the account
		// for In Progress and Delivered and show it for Paid, while Bill always shows it. None of
		// this runs while the status spinner is hidden.
		mStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		         @Override
		         public void onItemSelected(AdapterView<?> parent, View view, int pos,
		                 long id) { 		        	
		        	setAccountVisible();		        	
		        	hidePaidField();
					if (mStatus.getVisibility() == View.VISIBLE) {
						String status = mStatus.getSelectedItem().toString();
						String type = getType();
						if (type.equals(STRING_PURCHAE_ORDER) || type.equals(STRING_PURCHASE)) {
							if (status.equalsIgnoreCase(SaleNew.STATUS_INPROGRESS)) {
								mAccount.setVisibility(View.GONE);
							} else if (status.equalsIgnoreCase(SaleNew.STATUS_DELIVERED)) {	
								String inventory = SaleNew.NOT_EDITABLE;
								if (inventory != null && inventory.length() > 6) {
									inventory = inventory.substring(0, 6);
								}
								String payable = SaleNew.PAYABLE;
								if (payable != null && payable.length() > 6) {
									payable = payable.substring(0, 6);
								}
								mAccount.setVisibility(View.GONE);
							} else if (status.equalsIgnoreCase(SaleNew.STATUS_PAID)) {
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
	protected Order setPayOrderType(Order payOrder) {
		payOrder.setOrderType("Purchase Payment");
		return payOrder ;
	}
	@Override
	protected Intent getNewIntent() {
		return new Intent(this, PurchaseNew.class);
	}
	/**
	 * Only non-empty names are kept here. toArray with a zero-length array allocates a new array
	 * of the right size.
	 */
	protected void fillPayCategoriesList() {
		 AccountDataSource datasourceAcc = new AccountDataSource(this);
		 datasourceAcc.open();
		 ArrayList<HashMap<String, String>> expenses = datasourceAcc.getRecordListExpensesPlain();
		 datasourceAcc.close();
		 Vector<String> names = new Vector<String>();
		 for (HashMap<String, String> map:expenses) {
			 String name = map.get("NAME");
			 if (name != null && name.length() > 0) {
				 names.add(name);
			 }
		 }		 		 
		 if (names.size() > 0 ) {
 			payCategoryS = names.toArray(payCategoryS);		 
		 }	
	}
	protected void fillPayCategories() {
		// Both lookup maps are rebuilt from the expense accounts. When two accounts share a name
		// or a number, the later one wins in that map.
		accountNameNumberCA.clear();
		accountNumberNameCA.clear();
		ArrayList<String> expensesA = new ArrayList<String>();
		AccountDataSource datasourceAcc = new AccountDataSource(this);
		datasourceAcc.open();
		ArrayList<HashMap<String, String>> expenses = datasourceAcc.getRecordListExpensesPlain();
		datasourceAcc.close();
		Vector<String> names = new Vector<String>();
		for (HashMap map:expenses) {
			names.add((String)map.get("NAME"));
			accountNameNumberCA.put((String)map.get("NAME"), (String)map.get("NUMBER"));
			accountNumberNameCA.put((String)map.get("NUMBER"), (String)map.get("NAME"));
		}
		if (names.size() > 0 ) {
			payCategoryS = names.toArray(payCategoryS);		 
		}
		
		Resources res = getResources();	 
		String caption = res.getString(R.string.accounting_account_misc_exp);
		// Tapping the payment category opens the expense list, and the chosen item comes back
		// through expensesListListener.
		paymentCategoryLL.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				openExpenseCatList();			
			}} );
		if (paymentCategory != null) {
			paymentCategory.setText(caption);
		}
	}
	void openExpenseCatList() {
		ExpenseListData expenseData = new ExpenseListData(this); 
		String title = getResources().getString(R.string.system_categories);
		// The dialog must exist before expensesListListener runs, since that listener closes it.
		expensesDialogList = new StandardDialogExpendableList(this, title, "", expenseData.listAdapter);					
		expenseData.setTopAdapter(expensesDialogList.lv);
	}
	public void expensesListListener (String item){
		paymentCategory.setText(item);
		expensesDialogList.closeDialog();
	}
	@Override
	protected void setOrderType() {
		Spinner spinner = (Spinner) findViewById(R.id.category);
		String type = order.getOrderType();
		// Stored keys are turned back into localized labels before the spinner selection is set.
		// Lines and due date are shown only for purchase orders and purchases.
		type = decodeOrderType(type);
		ViewUtils.setSpinnerSelection(spinner, type, purchaseOrderTypes);	
		TableRow row = (TableRow) findViewById(R.id.tableRowOrderLines);
		TableRow rowDueDate = (TableRow) findViewById(R.id.tableRowDueDate);
		if (!(type.equals(STRING_PURCHAE_ORDER)) && !(type.equals(STRING_PURCHASE))) {
			row.setVisibility(View.GONE);
			rowDueDate.setVisibility(View.GONE);
		} else {
			row.setVisibility(View.VISIBLE);
			rowDueDate.setVisibility(View.VISIBLE);
		}
		// Only a purchase copies the saved category into the caption here; a bill gets it through
		// setData.
		if (((type.equals(STRING_PURCHASE))) && row.getVisibility() == View.VISIBLE) {
			
			if (paymentCategory != null) {				
				String category = order.getCategory();
				paymentCategory.setText(category);
			}			
		}
		
	}
	void setPaymentCategory() {	 
		if (paymentCategory == null) return;	
		String category = order.getCategory();		
		paymentCategory.setText(category);		 
	}
	
	@Override
	protected void setData() {
		super.setData();
		 if (order != null) {
		 	String orderType = order.getOrderType();
		 	// Purchase orders keep the caption they have, since getData clears their category on
		 	// save.
		 	if (orderType != null && !orderType.equals("Purchase Order")) {	                  
			 setPaymentCategory();		                  
		 	} 
		 }
	}
	@Override
	protected boolean verifyOrderType(String type) {
		// Compares the raw stored keys, not localized labels.
		return (type.equals("Bill") ||
				type.equals ("Purchase") || 
				type.equals ("Purchase Order"));
	}
	@Override
	protected void setOrderCategory(Order order) {		
		String category = order.getCategory();
		paymentCategory.setText(category);
	}

	@Override
	protected void setAdditionalData() {
		if (order == null) return;
		EditText dueDateFields = (EditText) findViewById(R.id.due_date);
		Date date = order.getDueDate();
		// An order without a due date shows today's date.
		if (date == null) {
			date = new Date();
		}
		dueDateFields.setText(Utils.simpleDateFormat.format(date));		
	}	
	@Override
	protected void getAdditionalData (Order ord) {
		EditText dueDateFields = (EditText) findViewById(R.id.due_date);
		String dateS = dueDateFields.getText().toString();
		ord.setDueDate(NumberUtils.stringDate(dateS));		
		// The category is read only while the caption is visible, so a hidden caption leaves the
		// order's category unchanged.
		if (paymentCategory != null && paymentCategory.getVisibility() == View.VISIBLE) {
				ord.setCategory(paymentCategory.getText().toString());
		} 
	}
	@Override
	protected void getData (boolean editData) {
		// The base form read runs first, so the type and customer used below are already set on
		// the order.
		getData();	
		TableRow row = (TableRow)findViewById(R.id.tableRowOrderLines);
		if (paymentCategory != null && paymentCategory.getVisibility() == View.VISIBLE) {		
			String caption = paymentCategory.getText().toString();
			if (caption != null) {
				caption = caption.trim();
				order.setCategory(caption);				
			}
			String customer = order.getCustomer();
			String orderType = order.getOrderType();
			// With no vendor entered, a non-purchase-order takes the category name as its
			// customer; purchase orders then have their category cleared.
			if ((customer == null || customer.length() == 0) && !orderType.equals("Purchase Order")) {
				order.setCustomer(caption);
			}
			if (orderType.equals("Purchase Order")) {
				order.setCategory("");
			}
		}
		// The account name shown is mapped to its number through accountNameNumber. A name with no
		// mapping, or an empty number, leaves the order's account as it was.
		if (mAccount != null && mAccount.getSelectedItem() != null && accountNameNumber != null) {
			String account = mAccount.getSelectedItem().toString();
			if (account != null) {
				account = accountNameNumber.get(account);
				if (account != null && account.length() > 0) {
					order.setAccount(account);				
				}
			}
		}
		
	}
	@Override
	protected void orderLines(boolean newOrder){
	   TableRow saveOrder = (TableRow)findViewById(R.id.tableRowOrderLines);
	   saveOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// The form is saved into the order before the line editor opens, so the bundle
				// carries the current header values.
				getData(false);
				Intent interestPayment = new Intent(PurchaseNew.this, OrderLineNew.class);		
				interestPayment.putExtras(addBundle());
				startActivity(interestPayment);
			
			}
		});
	   
		 ImageView imageView = (ImageView)findViewById(R.id.barCodeView01);
		 if (imageView != null) {
	      imageView.setOnClickListener(new View.OnClickListener () {
	         @Override
	         public void onClick(View v) {
			    openBarCodeScanner();
	        	}
	      });
	      // The barcode and photo icons get listeners but are hidden straight away.
	      imageView.setVisibility(View.GONE);
	     }
		 
		 ImageView imageLogo =(ImageView)findViewById(R.id.ImagePhoto);
		 if (imageLogo != null) {
			 imageLogo.setOnClickListener(new View.OnClickListener() {
			         @Override
			         public void onClick(View v) {
			        	 imageChoice();
			        	}
			      });
			 imageLogo.setVisibility(View.GONE);
		 }	     
	     if (!newOrder) {
		     imageView.setVisibility(View.GONE);
		     imageLogo.setVisibility(View.GONE);
	     }
	}
	@Override
	protected Hashtable<String,String> getStockData (Stock stock) {
		Hashtable<String, String> stockA = new Hashtable<String, String> ();
		if (stock != null) {
			stockA.put("PRODUCT_NAME", stock.getName());
			String costPriceS = stock.getCost();
			// Purchases are priced at cost: the stock's sale price is used only when its cost is
			// empty, and a null stock gives empty name and price.
			if (costPriceS == null || costPriceS.length() == 0) {
				costPriceS = stock.getPrice();
			}
			stockA.put("PRICE", costPriceS);
		} else {
			stockA.put("PRODUCT_NAME", "");
			stockA.put("PRICE", "");
		}
		return stockA;
	}
	@Override
	protected void openVBarMenu() {		
		super.openVBarMenu();		
		if (mCategory != null) {
			if (getType() != null) {				
				String type = getType();
				// Bills and purchases hide the extra menu entries that the base menu opened.
				if (type.equals(STRING_BILL) || type.equals(STRING_PURCHASE)) {
						aniViewS1.setVisibility(View.GONE);
						aniTextS1.setVisibility(View.GONE);
				}
			}
		}
	
	}
	/******************************************************************************************************************************/
protected void getData() {		
	// Creates an order when none exists, then copies the header fields into it, overwriting what
	// was there.
	if (order == null) {
		order = new Order();
	}
	order.setCustomer(customerET.getText().toString());	
	order.setDescription(descriptionET.getText().toString());	
	if (memoET != null) {
		order.setMemo(memoET.getText().toString());	
	}	
	String orderDate = orderDateET.getText().toString();
	Date date = NumberUtils.stringDate(orderDate);
	String orderNuS = orderNu.getText().toString();
	if (orderNuS != null && orderNuS.length() > 0) {
		order.setOrderId(orderNuS);
	}
	order.setOrderDate(date);
	String total = totalET.getText().toString();
	String status = "";
	String orderType = "";
	// When the status spinner is hidden (bills and purchases), the status defaults to Delivered.
	if (mStatus != null && mStatus.getVisibility() == View.VISIBLE) {
		status = mStatus.getSelectedItem().toString();
	} else {
		status = STATUS_DELIVERED;
	}			
	orderType = getType();
	status = encodeOrderStatus(status);
	orderType = encodeOrderType(orderType);
	
	order.setOrderType(orderType);		
	
	// Sale Receipt and Bill are forced to Paid after encoding, whatever status was chosen.
	if (orderType.equals("Sale Receipt") || orderType.equals("Bill")) {
		status = "Paid";
	}		
	order.setStatus(status);					
	// An account is set only for paid orders that are neither a quote nor a time sheet, and only
	// when the account picker has a selection.
	if (status != null && status.equalsIgnoreCase("Paid") && 
				!orderType.equalsIgnoreCase(KEY_QUOTE) &&
				!orderType.equalsIgnoreCase("Time Sheet") &&
				mAccount != null && mAccount.getSelectedItem() != null) {
			String account = mAccount.getSelectedItem().toString();		
			if (account != null) {
				account = accountNameNumber.get(account);
				if (account != null && account.length() > 0) {
					order.setAccount(account);				
				}
			}
	}			
	String taxTypeS = mTaxType.getSelectedItem().toString();
	String discount = "0";
	boolean taxIncl = taxIncluded();
	Vector<String> totals = new Vector<String>();
	String freight = "0";
	String subTotal ="0";
	String tax = "0";
	// Per-item tax totals are built from the order lines and are the only source of freight.
	// Otherwise subtotal and tax are split from the typed total by tax type and inclusion, and
	// freight stays 0.
	if (taxTypeS.equalsIgnoreCase(TAX_PER_ITEM )){
		totals = NumberUtils.calculatePriceTaxPerItem(order.getOrderLines(), discount, taxIncl, this);
		subTotal = totals.elementAt(0);
		tax = totals.elementAt(1);
		freight = totals.elementAt(2);		
	} else {
		totals = NumberUtils.calculatePriceAndTax(this, total, discount, discount, taxTypeS, taxIncl);
		subTotal = totals.elementAt(0);
		tax = totals.elementAt(1);
	}
	String subTotalTax = NumberUtils.addMoney(subTotal, tax);
	freight = NumberUtils.addMoney(freight, "0.00");
	discount = NumberUtils.addMoney("", "0.00");
	order.setFreight(freight);
	order.setDiscount(discount);
	order.setTax(tax);
	// The total is rebuilt as subtotal plus tax plus freight minus discount, replacing the typed
	// value.
	total = NumberUtils.addMoney(subTotalTax, freight);
	total = NumberUtils.subtractMoney(total, discount);
	order.setTotal(total);
	order.setSubtotal(subTotal);	
	order.setTaxType(taxTypeS);
	String taxApplied = "0";
	if(taxIncl) {
		taxApplied = "1";
	}			 
	order.setTaxApplied(taxApplied);
	String filePath = "";	
	// An image path is stored only when a file was created in this session and still exists on
	// disk; otherwise it is empty.
	if (createdFile && imageFile != null && imageFile.exists()) {
		filePath = imageFile.getAbsolutePath();
	}					
	order.setImageFile(filePath);
	getAdditionalData(order);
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
	return new Intent(getApplicationContext(), PurchaseTabs.class);
}
@Override
protected Intent getDetailIntent() {
	return new Intent(getApplicationContext(), PurchaseDetails.class);
}
@Override
protected void addExtras(Intent detailintent) {
	// Tells the tab screen which list to show: 2 for purchase orders and 1 for everything else,
	// matching selectTheOrderType.
	detailintent.putExtra("value", order.getOrderType().equals(STRING_PURCHAE_ORDER) ? "2" :  "1" );
}
protected void editItem () {
	Intent detailintent = new Intent(getApplicationContext(), PurchaseNew.class);
	Bundle b = new Bundle();
	b.putParcelable("order_instance", order);
	detailintent.putExtras(b);
	// NEW is sent as the string "false", not as a boolean extra.
	detailintent.putExtra ("NEW", Boolean.toString(false));
	startActivity(detailintent);	
}

protected void setStringsC() {
	STRING_BILL = getResources().getString(R.string.sales_bill);
	STRING_PURCHASE = getResources().getString(R.string.sales_purchase);
	STRING_PURCHAE_ORDER = getResources().getString(R.string.sales_purchase_order);
	// Here all three types are kept, unlike setStringsA(Context), which filters them by license
	// and settings.
	purchaseOrderTypes = new String [] {STRING_BILL, STRING_PURCHASE, STRING_PURCHAE_ORDER};
	setStatuses();	
	
}
public static ArrayList<String> createListCat (Context context, String [] purchaseOrderTypes) {
	SettingsDataSource datasourceS = new SettingsDataSource(context);
	datasourceS.open();
	String purchase_order = datasourceS.getSettingValByName("D_PURCHASE_ORDER");
	String bill = datasourceS.getSettingValByName("D_BILL");
	String purchase = datasourceS.getSettingValByName("D_PURCHASE");
	datasourceS.close();
	boolean isPurchaseOrder = true;
	boolean isPurchase = true;
	boolean isBill = true;
	if (!purchase_order.equalsIgnoreCase("1")) {
		isPurchaseOrder = false;
	} 
	if (!purchase.equalsIgnoreCase("1")) {
		isPurchase = false;
	}
	if (!bill.equalsIgnoreCase("1")) {
		isBill = false;
	}
	ArrayList<String> listCat = new ArrayList<String>();
	// Bill is always kept, the other types only when their setting is 1, and null entries are
	// skipped; the input order is kept.
	for (String cat:purchaseOrderTypes) {
		if (cat != null) {
 		if (cat.equals(STRING_BILL)) {
			listCat.add(cat);
		} else if (cat.equals(STRING_PURCHAE_ORDER) && isPurchaseOrder) {
			listCat.add(cat);
		} else if (cat.equals(STRING_PURCHASE) && isPurchase) {
			listCat.add(cat);
		}
		}
	}
	return listCat;
}
@Override
protected void setStringsA() {
	taxIncluded = getResources().getString(R.string.sales_tax_included1);
	taxAdded = getResources().getString(R.string.sales_tax_added);
	// The tax labels are set before the type strings, so fillTaxS can use them later.
	setStringsA(this);	
	setStatuses();
}
public static void setStringsA(Context context) {
	STRING_BILL = context.getResources().getString(R.string.sales_bill);
	STRING_PURCHASE = context.getResources().getString(R.string.sales_purchase);
	STRING_PURCHAE_ORDER = context.getResources().getString(R.string.sales_purchase_order);
	String [] purchaseOrderTypes1 = new String[] {STRING_BILL, STRING_PURCHASE, STRING_PURCHAE_ORDER};
	
	int isLimitedFucntionalityFreeApp = LicenseUtils.isLimitedFunctionalityFree(context);
	// A license check result of 1 or 2 removes Purchase Order before the settings filter runs.
	if (isLimitedFucntionalityFreeApp == 1 || isLimitedFucntionalityFreeApp == 2 ) {
		purchaseOrderTypes1 = new String[] {STRING_BILL, STRING_PURCHASE};
	} 
	String[] array = new String[0];
	ArrayList<String> listCat = createListCat(context, purchaseOrderTypes1);
	// The filtered list replaces the shared static array, which affects every instance and later
	// calls to setOrderType and selectTheOrderType.
	purchaseOrderTypes = listCat.toArray(array);
}
@Override
protected void animation(){}
@Override
protected String getContact() {
	// The unfiltered clause used when no search letter is given.
	return "CONTACT_TYPE= 'VENDOR'";
}
@Override
protected void updateTotal() {	
}
@Override
protected void hidePaymentCategory() {	
}
@Override
protected void updateDiscountFeeld() {	
}
/**
 * Returns the order unchanged, so purchases skip any recalculation the base form would do with
 * total and status.
 */
@Override
protected Order recalculateData(Order ord, String total, String status) {	
	return ord;
}
@Override
protected void showMoneyFields() {	
}
@Override
protected void isTimeSheet(boolean isTimeSheet) { 	
}
protected void setOrderSubtype(Order order) { 	
}
}
