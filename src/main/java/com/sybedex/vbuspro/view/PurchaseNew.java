/*
 * Drives the vendor-side order screen for bills, purchases and purchase orders by overriding hooks
 * of SaleNew and sharing its inherited order, spinners and account maps. getData() reads the
 * widgets into the order and works out subtotal, tax, freight, discount and total, and
 * getData(boolean) then applies the payment category and account. saveData creates or updates the
 * record and its lines, writes a separate payment record for paid non-bill orders, updates stock
 * for purchase orders past In Progress, uploads, and navigates. The category and status spinner
 * listeners decide which rows, labels and account spinner are visible, and the static type labels
 * can be reloaded from resources by setStringsA.
 */
package com.sybedex.vbuspro.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.baloon.BaloonUtils;
import com.sybedex.vbuspro.baloon.tooltip.Tooltip;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.util.AccountingUtils;
import com.sybedex.vbuspro.util.ExpenseListData;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SpinnerAdapter;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.StandardDialogCalculator;
import com.sybedex.vbuspro.util.StandardDialogExpendableList;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class PurchaseNew extends SaleNew {
	
	static final int DATE_DIALOG_ID = 999;
	
	public static final String NO_TAX = "NO TAX";
	
	public static String  STRING_BILL = "Bill";
	public static String  STRING_PURCHASE  = "Purchase";
	public static String  STRING_PURCHAE_ORDER  = "Purchase Order";
	/**
	 * The category spinner built in fillCategoryData lists entries in this array's order. Both
	 * setStringsA methods rebuild the array, because it holds the old string values and would not
	 * follow a later reassignment of the three fields.
	 */
	public static String [] purchaseOrderTypes = { STRING_BILL, STRING_PURCHASE, STRING_PURCHAE_ORDER };
	
	/**
	 * Created by openExpenseCatList and closed by expensesListListener, so the listener relies on
	 * the dialog having been opened first.
	 */
	StandardDialogExpendableList expensesDialogList;
	
	protected TextView paymentCategory;
	protected LinearLayout paymentCategoryLL;
	/**
	 * Starts empty and receives expense account names. A later fill passes the existing array to
	 * toArray, which reuses it when it is big enough and, following Collection.toArray, puts null
	 * after the last name if the array is longer.
	 */
	protected String [] payCategoryS = { };
	
	private static Context context;
	
	public static Context getAppContext() {
        return PurchaseNew.context;
    }
	
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		// The customer field is looked up again after the parent setup and given the vendor hint,
		// because on this screen the counterparty is a vendor.
		customerET = (EditText) findViewById(R.id.customer);
		
		String customerHint = getResources().getString(R.string.sales_vendor);
		customerET.setHint(customerHint);
		
		paymentCategory = (TextView) findViewById(R.id.paymentCategory);  
		paymentCategoryLL = (LinearLayout) findViewById(R.id.paymentCategoryLL);  
	    
	    // Must run after paymentCategory and paymentCategoryLL are found, because it sets the text
	    // of one and the click listener of the other.
	    fillPayCategories();
	    
	    ImageView imageView = (ImageView) findViewById(R.id.imageView);
	    // The image is hidden at first; the category listener makes it visible again on any
	    // selection.
	    if (imageView != null ) {
	    	imageView.setVisibility(View.GONE);
	    }
	    
	    animationPrch();
	}
	
	public void onPostCreate (Bundle saveInstanceState) {
		super.onPostCreate(saveInstanceState);
		// The stored type is compared with the literal "Purchase Order", not the localized label.
		// For other types the saved category replaces the default text set in fillPayCategories.
		if (order != null) {
			String orderType = order.getOrderType();
			if (orderType != null && orderType.length() != 0 
					&& !orderType.equals("Purchase Order")) {
				setPaymentCategory();
			} 
		}
	}
	
	protected void showMoneyFields() {
		
	}
	
	public void saveData() {
		if (order != null ) {		
			if (order.getId() > 0 ) {
				if (initialStatus != null && initialStatus.equals("Delivered")) {
				}
			}
		}
		
		// Fills the order from the widgets before anything is written. The bill check that follows
		// forces Paid again for bills.
		getData(true);
		Intent i = null; 
		resetOrderTypes();
 		
		// A new record is created first so the database id exists, then updated with the order
		// number and id. A typed number is kept with apostrophes removed, and an empty field falls
		// back to NumberUtils.orderNumber built from that id.
		if (newOrder) {    
			Order newCompanyOrder = datasource.createRecord(order);
   			orderId = Long.toString(newCompanyOrder.getId()); 
   			String companyId = newCompanyOrder.getCompanyId();
        	String orderNumber = "";
        	if (orderNu != null ) {
	        	orderNumber = orderNu.getText().toString();	        	
	        } 
        	if (orderNumber != null && orderNumber.length() != 0) {
        		orderNumber = orderNumber.replaceAll("'", "");
           	} else {
        		orderNumber = NumberUtils.orderNumber(orderId, false);
        	}   	
        	 order.setOrderId(orderNumber);
        	 order.setCompanyId(companyId);
        	 order.setId(Long.valueOf(orderId));
        	 datasource.updateRecord(order);	
       	    	        	 
   			Vector<OrderLine> orderLines = order.getOrderLines(); 
   			if (orderLines.size() > 0 ) {    
   				// Lines are saved only when there are any, under the id just assigned.
   				saveOrderLines(orderLines, orderId, false);	
   			}     
   			i = getTabIntent();
   			addExtras(i);   			
		} else {
			// An existing order is updated in place and its lines are saved with the update flag
			// set; the details screen then opens with the order bundle instead of the tab screen.
			Order currentCompanyOrder = datasource.updateRecord(order);	    	 
   			orderId = Long.toString(order.getId());
     	 	String companyId = currentCompanyOrder.getCompanyId();
     	 	order.setCompanyId(companyId);
    		Vector<OrderLine> orderLines = order.getOrderLines();		
			saveOrderLines(orderLines, orderId, true);	
			i = getDetailIntent();
			Bundle b = addBundle();
			i.putExtras(b);
			
		}
		Vector<String>  names = null;
 		
		// Paid orders adjust the account balance. Every paid type except Bill also gets a matching
		// payment record with the same date, total, vendor and, when set, account.
		if (order.getStatus().equalsIgnoreCase("Paid")) {
			boolean moneyAdded = false;
			AccountingUtils.updateAccBalancePurchase(this, order, 0, moneyAdded, true, true);
			if (!order.getOrderType().equalsIgnoreCase("Bill")){
				Order payOrder = new Order();
				String payOrderId = order.getOrderId();
				// replaceAll changes every occurrence of the prefix text, not only the leading
				// one: "PRC0012" becomes "PPY0012", and an id without a known prefix such as "X7"
				// becomes "PX7".
				if (payOrderId.startsWith("ORD")) {
					payOrderId = payOrderId.replaceAll("ORD", "PAY");
				} else if (payOrderId.startsWith("PRC")) {
					payOrderId = payOrderId.replaceAll("PRC", "PPY");
				} else if (payOrderId.startsWith("INC")) {
					payOrderId = payOrderId.replaceAll("INC", "PIY");
				} else {
					payOrderId = "P" + payOrderId;
				}
				payOrder.setOrderId( payOrderId);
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
			AccountingUtils.updateAccBalancePurchase(this, order, 0, true, false, true);
		} 
		// Stock moves only for purchase orders that have left In Progress. The returned names are
		// the products listed in the insufficient-stock message below.
		if (order.getStatus() != null && order.getOrderType().equalsIgnoreCase("Purchase Order") && !order.getStatus().equalsIgnoreCase("In Progress")) {   
			names = AccountingUtils.updateStock(this, order);
		}
		// The upload runs before any navigation, whether or not the stock dialog is shown.
		uploadDataToVBuS();
		
		if (names != null && names.size() > 0 ) {
			// The chosen intent is copied into a final local so the dialog callback can start it.
			// Navigation then waits until OK is pressed.
			final Intent intent = i;

			String caption = getResources().getString(R.string.info);
			String text = getResources().getString(R.string.stock_insufficient);
			
			for  (int inx = 0; inx < names.size(); inx++ )  {
				text += ( "\n  " + names.get(inx));
			}
			new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeOk) {
				@Override
		    	protected void clickedOK()  {   		
					PurchaseNew.this.startActivity(intent);
		    	}
			};
		} else {
			startActivity(i);
		}
	}
	
	/**
	 * Returns to the purchase tab screen; any exception from starting it is swallowed.
	 */
	protected void backIntent() {
		try {
			Intent i = new Intent(getApplicationContext(), PurchaseTabs.class);
			startActivity(i); 
		} catch (Exception e) {
			
		}

	}
	
	@SuppressWarnings("unused")
	protected void setTooltips() {
		String category = getResources().getString(R.string.tooltip_choose_category) ;
		String status = getResources().getString(R.string.tooltip_choose_status) ;
		
		String customer = getResources().getString(R.string.tooltip_choose_vendor) ;
		String orderLine = getResources().getString(R.string.tooltip_add_inventory) ;
		String payCategory = getResources().getString(R.string.tooltip_set_pay_category) ;
		String save = getResources().getString(R.string.tooltip_save) ;
		String help = getResources().getString(R.string.tooltip_help) ;
		
		TableRow orderLineRow = (TableRow) findViewById(R.id.tableRowOrderLines);
		
		// captions, views, gravities and colors are parallel arrays indexed together, so all four
		// must keep the same length and order. The last entry is the help tip.
		String [] captions   = {category,     status,    payCategory,  customer,  orderLine, help };
		View [] views = new View [] {
				mCategory, mStatus, paymentCategoryLL,imageCustomer, orderLineRow, imageView };

		Tooltip.Gravity [] gravities  = { Tooltip.Gravity.BOTTOM, Tooltip.Gravity.BOTTOM, Tooltip.Gravity.BOTTOM, Tooltip.Gravity.BOTTOM,  Tooltip.Gravity.TOP ,Tooltip.Gravity.LEFT };
		int [] colors = {Color.parseColor("#7f2020"),Color.parseColor("#9f3080"),Color.parseColor("#9f3030"),Color.parseColor("#bf4040"), Color.parseColor("#ff5050"), Color.BLACK };
		int delay = 350;
		int k = 1;
		
		boolean isNotHelpLanguage = SystemUtils.isNotHelpLanguage(this);
				
		for (int i = 0; i < captions.length ; i++ ) {
			// The help tip is skipped when the device language has no help content.
			if( isNotHelpLanguage && i == (captions.length - 1)) {
				continue;
			}
			View view = views[i];
			if (view.getVisibility()  == View.VISIBLE) {
				Tooltip.Gravity gravity = gravities[i];
				// Tooltips appear one after another: the delay is the index times 350, so index 3
				// gets 1050 even when earlier views are hidden.
				int didelay = i * delay;
				int color = colors[i];
				String caption = captions[i].toUpperCase();
				
				// Only non-black tips are numbered, and k counts just the visible ones. If the
				// status spinner is hidden, the category gets "1." and the pay category "2.".
				if (color != Color.BLACK) {
					caption = Integer.toString(k++) + ". " + caption;	
				}
				
				BaloonUtils.showTooltip(this, view, caption, 0,0, didelay , gravity, color);
			}
		}
		

		// The save tip is attached to the insert menu item, so the options menu must already exist
		// when this runs.
		MenuItem item = theMenu.findItem(R.id.insert);
		BaloonUtils.showTooltip(this, item, save, 100,0, null , 0,  Color.WHITE);	
	}
	
	protected Order recalculateData(Order order, String totalS, String freightS) {
		// Returns the order unchanged; this screen does no recalculation.
		return order;		
	}
	
	/**
	 * Hides the status, pay category and account controls but keeps the order type spinner
	 * visible.
	 */
	protected void hideSpinners() {
		if (mStatus != null) {
			mStatus.setVisibility(View.GONE);
		} 
		if (paymentCategoryLL != null ){
			paymentCategoryLL.setVisibility(View.GONE);
		}
		if (mAccount != null ){
			mAccount.setVisibility(View.GONE);
		}	
		mCategory.setVisibility(View.VISIBLE);
	}

	protected void setView() {
		setContentView(R.layout.sale_new);
	}
	
	protected void addCalculator() {
		ImageView imageCalculator = (ImageView)findViewById(R.id.imageCalculator);
  		if (imageCalculator != null) {
  			imageCalculator.setOnClickListener(new View.OnClickListener() {

  				public void onClick(View v) {

  					// On OK the dialog closes and the calculator's display text is copied into the
  					// total field, replacing what was there.
  					new StandardDialogCalculator(PurchaseNew.this, "", "", StandardDialogCalculator.dlgTypeYesNo){

  						@Override
  						protected void clickedOK() {			
  							closeDialog();	        		
  							String text = mCalculatorDisplay.getText().toString();
  							totalET.setText(text);
  						}
  					};
  				}
  				
  			});
  		}		
	}
	
	protected void resetOrderTypes() {
		// Checks the stored type string "Bill", so a bill is always saved as Paid.
		if (order != null && order.getOrderType().equals("Bill")) {
			order.setStatus("Paid");
		}
	}
	
	protected void help() {
		// The extras name the help page, its caption and the anchor for the money-out section.
		String filename = "help.html";
		Intent i = null;
		i = new Intent(getApplicationContext(), Help.class);
		i.putExtra("attribute", filename);
		String help = getResources().getString(R.string.caption_help);
		i.putExtra("value", help);
		i.putExtra("value_1", "helpAndr.html#MoneyOut");
		i.putExtra("value_2","#MoneyOut");
		startActivity(i);
		
	}
	
	protected void hideAdditionalInfo() {
		
	}
	
	protected void animation() {
		
	}
	
	protected void animationPrch() {
		final TableRow progressBar = (TableRow)findViewById(R.id.coloredRowV);
		CompanySettings settings = CompanySettings.getInstance(this);
		// When animation is turned off, the colored bar is hidden and the method returns before
		// any animation starts.
		if (!settings.isAnimated()){
			progressBar.setVisibility(View.GONE);
			return;
		}

		TextView categoryV = (TextView)findViewById(R.id.categoryV); 
		if (mCategory != null && mCategory.getSelectedItem() != null ){
			
			// The selected type is shown upper-cased in the bar text.
			String category = mCategory.getSelectedItem().toString();
			category = category.toUpperCase();
			categoryV.setText(category);
		}
		
		
		// The same Animation object is started on the bar and, when the pay category row is
		// showing, on the category text.
		Animation logoMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.baranimation);  
		progressBar.startAnimation(logoMoveAnimation);
		if (paymentCategoryLL != null && paymentCategoryLL.getVisibility() == View.VISIBLE  && 
				paymentCategory != null) {
			paymentCategory.startAnimation(logoMoveAnimation);
		} 

		
		Vector<ImageView> imV = new Vector<ImageView>();
		ImageView aniView = (ImageView)findViewById(R.id.imageCustomer); 
		imV.add(aniView);
		aniView = (ImageView)findViewById(R.id.imageCustomerSave); 
		imV.add(aniView);
		aniView = (ImageView)findViewById(R.id.ImageView01); 
		imV.add(aniView);		
		// The pay category icon is optional in the layout, so it is added only if found. The other
		// three icons are added unconditionally.
		ImageView aniView3 = (ImageView)findViewById(R.id.imagePayCat); 
		if (aniView3 != null ) {
			imV.add(aniView3);
		}
		
		
		for (ImageView aniViewA: imV ) {
			// Each icon grows from zero to full size on both axes over 800 ms. This method is also
			// called on every category selection, so the effect replays each time.
			ObjectAnimator animationFF = ObjectAnimator.ofFloat(aniViewA, "scaleX", 0.0f, 1f); 
			ObjectAnimator animationFT = ObjectAnimator.ofFloat(aniViewA, "scaleY", 0.0f, 1f); 
	            
			animationFF.setDuration(800); 
			animationFT.setDuration(800);
            
			animationFF.start();
			animationFT.start();
			
			aniViewA.setVisibility(TextView.VISIBLE);		
		}
		
	}
	
	@SuppressWarnings("deprecation")
	protected void createConatct() {
		// Stores the typed customer name as a contact of type VENDOR, opening and closing the data
		// source around the single insert.
		ContactDataSource datasource = new ContactDataSource (this);
		datasource.open();
		String name = customerET.getText().toString();
		datasource.createRecord(name, "VENDOR");			
 		datasource.close();
	}
	
	protected void setAmountMicrophone() {
		ImageView imgMicrophoneNote = (ImageView)findViewById(R.id.imageMicrophoneTotal);
  		if (imgMicrophoneNote != null) {
  			String language = Locale.getDefault().getLanguage();
  			// Voice entry is offered only when the device language starts with "en" and
  			// SpeechActivity reports "en-US"; otherwise the microphone icon is hidden.
  			if (language.startsWith("en") && SpeechActivity.getLanguageCode().equals("en-US")) {
	  			imgMicrophoneNote.setOnClickListener(new View.OnClickListener() {
	  				
	  				@SuppressWarnings("deprecation")
					public void onClick(View v) {
	  					speechStart(VOICE_RECOGNITION_REQUEST_CODE);
	  				}
	  			});
  			} else {
  				imgMicrophoneNote.setVisibility(View.GONE);
  			}
  		}
	}
	
	protected void hideShowAdditionalInfo() {

	}
	
	protected void selectTheOrderType(String tabOrder) {
		// The tab value "2" selects the purchase order entry, and any other value selects Bill.
		String orderType = STRING_BILL;
		if (tabOrder.equals("2")) {
			orderType = STRING_PURCHAE_ORDER;
		} 
		ViewUtils.setSpinnerSelection(mCategory, orderType, purchaseOrderTypes);
	}
	
	protected String getContact() {
		// A SQL where fragment that limits contact lookups to vendors.
		return "CONTACT_TYPE= 'VENDOR'";
	}

	protected String getContact(String key) {
		String s = "";
		
        String sqlWhere = key;
        
        if (sqlWhere != null && sqlWhere.length() != 0) {
        	// A user's '*' becomes the SQL LIKE wildcard '%'.
        	sqlWhere = sqlWhere.replaceAll("\\*", "%");
        	// quotes are doubled so the key stays inside the SQL literal
        	sqlWhere = sqlWhere.replace("'", "''");
        	// A trailing '%' makes this a prefix match. For example, key "Jo*n's" gives NAME LIKE
        	// 'Jo%n''s%'. A null or empty key falls back to all vendors.
        	s =  "CONTACT_TYPE= 'VENDOR' AND NAME LIKE '" + sqlWhere + "%'";
        } else {
        	s =  getContact();
        }
		
		return s;
	}
	
	protected void fillCategoryData() {
		
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < purchaseOrderTypes.length; i++) {
			list.add(purchaseOrderTypes[i]) ;
		}
		
		// The adapter lists the three types in array order. The line and due date rows are hidden
		// up front, matching the first entry, Bill.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
     	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
     	mCategory.setAdapter(dataAdapter);
     	final TableRow orderLineRow = (TableRow) findViewById(R.id.tableRowOrderLines);
     	final TableRow tableRowDueDate = (TableRow) findViewById(R.id.tableRowDueDate); 
     	orderLineRow.setVisibility(View.GONE);
     	tableRowDueDate.setVisibility(View.GONE);
     	
     	mCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
     		@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				String type = mCategory.getSelectedItem().toString();
				ImageView imageView = (ImageView) findViewById(R.id.imageView);
				TableRow tableRowMemo = (TableRow) findViewById(R.id.tableRowMemo);
				
				// A bill is a single amount: line items, due date, status and memo are hidden,
				// while the pay category and account chooser are shown.
				if (type.equals(STRING_BILL)) {
					orderLineRow.setVisibility(View.GONE);
					tableRowDueDate.setVisibility(View.GONE);
					totalET.setBackgroundResource(R.drawable.background_r);					
					mStatus.setVisibility(View.GONE);
					tableRowMemo.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
					paymentCategoryLL.setVisibility(View.VISIBLE);
					mAccount.setVisibility(View.VISIBLE);
				} else {
					orderLineRow.setVisibility(View.VISIBLE);
					tableRowDueDate.setVisibility(View.VISIBLE);
					tableRowMemo.setVisibility(View.VISIBLE);
					totalET.setBackgroundResource(R.drawable.background);
					imageView.setVisibility(View.VISIBLE);
					// A purchase order hides the pay category, and a plain purchase hides the memo
					// and line rows that were just shown.
					if (type.equals(STRING_PURCHAE_ORDER)) {
						paymentCategoryLL.setVisibility(View.GONE);
					} else if (type.equals(STRING_PURCHASE)) {
						tableRowMemo.setVisibility(View.GONE);
						orderLineRow.setVisibility(View.GONE);
					}
					mStatus.setVisibility(View.VISIBLE);
					mAccount.setVisibility(View.GONE);
					// This reads the status selected before resetStatusData rebuilds the status
					// list below.
					String status = mStatus.getSelectedItem().toString();
					if (status.equals(SaleNew.STATUS_INPROGRESS)) {
						isUpdatable.setText(EDITABLE);
						isUpdatable.setBackgroundColor(Color.parseColor("#306030"));
					} else {
						if (status.equals(STATUS_PAID)) {
							mAccount.setVisibility(View.VISIBLE);
						}
						isUpdatable.setText(NOT_EDITABLE);	
						isUpdatable.setBackgroundColor(Color.parseColor("#603030"));
					}
					
				}
				// The status list depends on the type, so it is rebuilt on every type change, and
				// the bar animation replays.
				resetStatusData();
				animationPrch();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	protected void hidePaymentCategory() {
	}
	
	protected void resetStatusData() {
		List<String> list = new ArrayList<String>();
		String type = mCategory.getSelectedItem().toString();
		
		Vector<Integer> colors = new Vector<Integer>();
		Vector<Integer> txtColors = new Vector<Integer>();
		// A plain purchase drops the first status. Its two leading colors equal the second and
		// third colors of the full set, so each remaining status keeps the color it has for other
		// types.
		if (type.equals(STRING_PURCHASE)) {
			colors.add(Color.parseColor("#B0B020"));
			colors.add(Color.parseColor("#306030"));
			txtColors.add(Color.WHITE);
			txtColors.add(Color.WHITE);
			for (int i = 1; i < orderStatuses.length; i++) {
				list.add(orderStatuses[i]) ;
			}
		} else {
			colors.add(Color.parseColor("#2020B0"));
			colors.add(Color.parseColor("#B0B020"));
			colors.add(Color.parseColor("#306030"));
			txtColors.add(Color.WHITE);
			txtColors.add(Color.WHITE);
			txtColors.add(Color.WHITE);
			for (int i = 0; i < orderStatuses.length; i++) {
				list.add(orderStatuses[i]) ;
			}
		}
		// The same three colors and white text are then appended in every case, after the entries
		// that match the listed statuses.
		colors.add(Color.parseColor("#2020B0"));
		colors.add(Color.parseColor("#B0B020"));
		colors.add(Color.parseColor("#306030"));
		txtColors.add(Color.WHITE);
		txtColors.add(Color.WHITE);
		txtColors.add(Color.WHITE);
		 
		ArrayAdapter<String> dataAdapterS = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, list, colors, txtColors, -1.0);
     	dataAdapterS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
     	mStatus.setAdapter(dataAdapterS);
	}
	
	protected void fillStatusData() {
		List<String> list = new ArrayList<String>();
		// Lists every status with one color and one white text color for each of the first three
		// entries.
		for (int i = 0; i < orderStatuses.length; i++) {
			list.add(orderStatuses[i]) ;
		}
		Vector<Integer> colors = new Vector<Integer>();
		colors.add(Color.parseColor("#2020B0"));
		colors.add(Color.parseColor("#B0B020"));
		colors.add(Color.parseColor("#306030"));
		Vector<Integer> txtColors = new Vector<Integer>();
		txtColors.add(Color.WHITE);
		txtColors.add(Color.WHITE);
		txtColors.add(Color.WHITE);
		ArrayAdapter<String> dataAdapterS = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, list, colors, txtColors, -1.0);

		dataAdapterS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
     	mStatus.setAdapter(dataAdapterS);
     	
     	mStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
     		
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {		
				// Runs the parent's account and paid-field checks before the type-specific label
				// logic.
				setAccountVisible();
				 hidePaidField();
				if (mStatus.getVisibility() == View.VISIBLE && isUpdatable != null) {
			    	String status = mStatus.getSelectedItem().toString();
			    	String type = mCategory.getSelectedItem().toString();
			    	// For purchases and purchase orders the label and account chooser follow the
			    	// status; a bill is always not editable with the account shown.
			    	if (type.equals(STRING_PURCHAE_ORDER) || type.equals(STRING_PURCHASE)){
			    		if (status.equalsIgnoreCase(STATUS_INPROGRESS)) {
				    		isUpdatable.setText(EDITABLE); 
				    		mAccount.setVisibility(View.GONE);
				    	} else if (status.equalsIgnoreCase(STATUS_DELIVERED)) {
				    		String notEd = NOT_EDITABLE;
				    		// Both parts are cut to 6 characters to keep the label short; a
				    		// 12-character label keeps only its first 6.
				    		if (notEd != null && notEd.length() > 6) {
				    			notEd = notEd.substring(0, 6);
				    		}
				    		String pay = PAYABLE;
				    		if (pay != null && pay.length() > 6) {
				    			pay = pay.substring(0, 6);
				    		}					    		
				    		isUpdatable.setText(notEd + ": " + pay);
				    		mAccount.setVisibility(View.GONE);
				    	} else if (status.equalsIgnoreCase(STATUS_PAID)) {					    		
				    		isUpdatable.setText(NOT_EDITABLE);	
				    		mAccount.setVisibility(View.VISIBLE);
				    	}
			    	} else {
			    		isUpdatable.setText(NOT_EDITABLE);
			    		mAccount.setVisibility(View.VISIBLE);
			    	}
			    	
			    }
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	protected Order setPayOrderType(Order payOrder) {
		// Gives the payment record created in saveData its own type, separate from the purchase it
		// pays.
		payOrder.setOrderType("Purchase Payment");
		return payOrder;
	}
	
	protected Intent getNewIntent() {
		return new Intent(this, PurchaseNew.class);
	}
	
	protected void fillPayCategoriesList() {     

		AccountDataSource datasource = new AccountDataSource (this);
		datasource.open();
	
		ArrayList<HashMap<String, String>> expenses = datasource.getRecordListExpensesPlain() ;
 		
		datasource.close();
		
		Vector categories = new Vector();
		// Keeps only non-empty names and does not touch the name and number maps.
		for ( HashMap<String, String> map : expenses) {
			String val = map.get("NAME");
			if (val != null && val.length() > 0) {
				categories.add(val);
			}
			
		}
		
		if (categories.size() > 0 ) {
			payCategoryS = (String [])(categories.toArray(payCategoryS));			
		}
 
	}
	
	protected void fillPayCategories() {
		// Both maps are cleared and refilled, so they always match the current expense accounts. A
		// duplicate name or number keeps the last entry read.
		accountNameNumberCA.clear();
		accountNumberNameCA.clear();
		ArrayList<String> payCategories = new ArrayList<String>();
		
		AccountDataSource datasource = new AccountDataSource (this);
		datasource.open();
	
		ArrayList<HashMap<String, String>> expenses = datasource.getRecordListExpensesPlain() ;
 		
		datasource.close();
		
		Vector categories = new Vector();
		for ( HashMap<String, String> entry : expenses) {
			
			// Unlike fillPayCategoriesList, this adds every name, including null or empty ones.
			categories.add(entry.get("NAME"));
			accountNameNumberCA.put(entry.get("NAME"), entry.get("NUMBER"));
			accountNumberNameCA.put(entry.get("NUMBER"), entry.get("NAME"));
		}
		
		if (categories.size() > 0 ) {
			payCategoryS = (String [])(categories.toArray(payCategoryS));		
		}
		String miscExpS = getResources().getString(R.string.accounting_account_misc_exp); 
		// The field starts at the misc-expense label until a category is loaded or picked.
		paymentCategory.setText(miscExpS);
		
		paymentCategoryLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                openExpenseCatList() ;
            }
        });     
	}
	
	void openExpenseCatList() {
		ExpenseListData expenseListData = new ExpenseListData(this);	
		String title = getResources().getString(R.string.system_categories);
		// The list dialog is stored so expensesListListener can close it after a pick.
		expensesDialogList = new StandardDialogExpendableList(this,title, "", expenseListData.listAdapter);
		expenseListData.setTopAdapter(expensesDialogList.lv);
   }
	
	public void expensesListListener(String  accountName) {
		// Receives the account name chosen in the expense dialog, shows it as the category, and
		// closes the dialog.
		paymentCategory.setText(accountName);
		expensesDialogList.closeDialog();
	}
	
	protected void setOrderType() {
		Spinner categoryET = (Spinner) findViewById(R.id.category);
		String orderType = order.getOrderType();    		
		// The stored type is turned into its display label before the spinner selection is made.
		orderType = decodeOrderType(orderType);
		
		ViewUtils.setSpinnerSelection(categoryET, orderType, purchaseOrderTypes);   
		
		TableRow orderLineRow = (TableRow) findViewById(R.id.tableRowOrderLines);
		final TableRow tableRowDueDate = (TableRow) findViewById(R.id.tableRowDueDate);
		if (orderType.equals(STRING_PURCHAE_ORDER) || orderType.equals(STRING_PURCHASE)) {
			orderLineRow.setVisibility(View.VISIBLE);
			tableRowDueDate.setVisibility(View.VISIBLE);
		} else {
			orderLineRow.setVisibility(View.GONE);
			tableRowDueDate.setVisibility(View.GONE);
		}
		// For a plain purchase, whose line row was just made visible, the saved category is shown
		// in the pay category field.
		if (orderType.equals(STRING_PURCHASE) && orderLineRow.getVisibility() == View.VISIBLE)	 {
			if (paymentCategory != null) {
				String orderCategory = order.getCategory();
				paymentCategory.setText(orderCategory);
			}
		}
	}

	void setPaymentCategory() {
		if (paymentCategory != null) {
			String orderCategory = order.getCategory();
			paymentCategory.setText(orderCategory);
		}
	}
	
	protected void setData() {
		super.setData();
		if (order != null ) {
			String orderType = order.getOrderType();
			// After the parent fills the fields, the saved category is shown for every type except
			// purchase orders; a null type is skipped.
			if (orderType != null && !orderType.equals("Purchase Order")) {
				setPaymentCategory();
			} 
		}
		
	}
	
	protected void setOrderSubtype(Order theOrder) {		
		return;
	}
	
	@Override
	protected boolean verifyOrderType(String orderType) {
		// Accepts only the three stored type strings, compared exactly and case-sensitively.
		boolean result = orderType.equals("Bill") || orderType.equals("Purchase") ||
				orderType.equals("Purchase Order");
		return result;	
	}
	
	protected void setOrderCategory(Order theOrder) {
		String orderCategory = theOrder.getCategory();
		paymentCategory.setText(orderCategory);
	}
	
	protected void setAdditionalData() {
		if (order != null ) {
			EditText dueDateET = (EditText)findViewById(R.id.due_date);
			Date dueDate = order.getDueDate();
			// A missing due date is shown as today, formatted with the shared Utils date format.
			if (dueDate == null) {
				dueDate = new Date();
			}
			SimpleDateFormat df = Utils.simpleDateFormat;  
			String dueDateS = df.format(dueDate);
			dueDateET.setText(dueDateS);
		}
	}
	
	protected void getAdditionalData(Order order) {	
		EditText dueDateET = (EditText)findViewById(R.id.due_date);
		String dueDateS = dueDateET.getText().toString();    		
		SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
		// The due date text is parsed back into a Date with NumberUtils.stringDate.
		Date dueDate = NumberUtils.stringDate(dueDateS);
		order.setDueDate(dueDate);
		
		// The category is read only while its field is visible, so a purchase order keeps whatever
		// category it already had.
		if ( paymentCategory != null && paymentCategory.getVisibility() == View.VISIBLE) {
			String  category = paymentCategory.getText().toString();
			order.setCategory(category);
		}
	}
	
	protected void getData(boolean recalculate) {
		// Runs the full form read first, then overrides the category and account.
		getData();

		TableRow row = (TableRow) findViewById(R.id.tableRowOrderLines);
		if ( paymentCategory != null)  {
			String cat = paymentCategory.getText().toString();
			if (cat != null) {
				// The category is trimmed. When the vendor is blank on any type other than a
				// purchase order, the category becomes the vendor, so a bill for "Rent" with no
				// vendor is saved with customer "Rent".
				cat = cat.trim();
				if (order != null ) {
					order.setCategory(cat);
					String customer = order.getCustomer();
					String type = order.getOrderType();
					if ( ( customer == null || customer.length() == 0 ) && !type.equals("Purchase Order")) {
						order.setCustomer(cat);
					}
					// Purchase orders always end with an empty category.
					if (type.equals("Purchase Order") ){
						order.setCategory("");
					}		
				}				
			}			
		}
		// Unlike getData(), this sets the account whenever the selected name maps to a number,
		// whatever the status.
		String accountNum =	accountNameNumber.get(mAccount.getSelectedItem().toString());
		if (accountNum != null && accountNum.length() > 0 ) {
			order.setAccount(accountNum);
		}
		
	}
	
	protected void orderLines(boolean hasCamera) {
		TableRow row1 = (TableRow) findViewById(R.id.tableRowOrderLines);
		row1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The form is read into the order before it is bundled, so the line entry screen
            	// gets the current values.
            	getData(false);  
              	Intent i = new Intent(PurchaseNew.this, OrderLineNew.class);
            	Bundle b = addBundle();
            	i.putExtras(b);
        		startActivity(i);	
            }
        });
  		        
        ImageView img2 = (ImageView)findViewById(R.id.barCodeView01); 
        if (img2 != null) {
        	img2.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	openBarCodeScanner();
	            }
	        });
        	// The barcode and photo icons are wired but hidden whatever the camera check finds.
        	img2.setVisibility(View.GONE);
        }
       
        ImageView img1 = (ImageView)findViewById(R.id.ImagePhoto);
        if (img1 != null) {
        	img1.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	imageChoice();
	            }
	        });
        	img1.setVisibility(View.GONE);
        }    
        
        if (!hasCamera) {
        	
        	img2.setVisibility(View.GONE);
        	img1.setVisibility(View.GONE);
        }
         
	}
	
	protected Hashtable<String, String> getStockData(Stock stock) {
		Hashtable<String, String> data = new Hashtable<String, String>();
		if (stock != null ) {
			data.put("PRODUCT_NAME", stock.getName());
			String price = stock.getCost();
			// Cost is preferred and the selling price is used only when cost is empty: cost "" and
			// price "4.50" give PRICE "4.50". A null stock gives empty name and price.
			if (price == null || price.length() == 0) {
				price = stock.getPrice();
			}
			data.put("PRICE", price);
		} else {
			data.put("PRODUCT_NAME", "");
			data.put("PRICE", "");
		}
		
		return data;
	}
	
	protected void openVBarMenu() {
		super.openVBarMenu();  
		if (mCategory != null && mCategory.getSelectedItem() != null ){
			String type = mCategory.getSelectedItem().toString();
			// For a bill, the first item of the bar menu is hidden after the parent has opened it.
			if (type.equals(STRING_BILL)) {
				aniView1.setVisibility(View.GONE);
				aniText1.setVisibility(View.GONE);
			} 
		}
	}
	
	protected void getData() {
		EditText orderDateET = (EditText)findViewById(R.id.order_date);
		Spinner spinner = (Spinner) findViewById(R.id.category);
		// Creates the order if none exists yet, so this works for new entries.
		if (order == null ) {
			order = new Order();
		}
		order.setCustomer(customerET.getText().toString());
		order.setDescription(descriptionET.getText().toString());
		if (memoET != null ) 
		{
			order.setMemo(memoET.getText().toString());
		}
		
		String dateS = orderDateET.getText().toString();
		SimpleDateFormat simpleDateFormat = Utils.simpleDateFormat;
		Date date = NumberUtils.stringDate(dateS);
		
        String orderIdS = orderNu.getText().toString();      
        // A typed order number replaces the stored id; an empty field keeps the current one.
        if (orderIdS != null && orderIdS.length() > 0) {
        	order.setOrderId(orderIdS);
        }        
		order.setOrderDate(date);
		
		String saleTaxBaseS =  totalET.getText().toString(); 
		
		String discountS = "";
		String freightS = "";
		
		// When the status spinner is hidden, the status defaults to Delivered, then the encoding
		// step and the bill rule below apply.
		String status = STATUS_DELIVERED;
		
		if (mStatus != null && mStatus.getVisibility() == View.VISIBLE) {
			status = mStatus.getSelectedItem().toString();
		}
		String type = mCategory.getSelectedItem().toString();
		
		if (mSubtype  != null) {
			String subtype = mSubtype.getSelectedItem().toString();
			if (subtype != null) {
				subtype = encodeOrderSubtype(subtype);
				order.setOrderSubtype(subtype);
			}
		}
		
		status = encodeOrderStatus(status);	
		type = encodeOrderType(type);
		order.setOrderType(type);
			
		// Bills and sale receipts are always saved as Paid, whatever the spinner shows.
		if (type.equals("Sale Receipt") || type.equals("Bill")) {
			status = "Paid";
		}
		
		order.setStatus(status);
		
		// The account is taken from the chooser only for paid orders that are not quotes, and only
		// when the chosen name maps to a number.
		if (status != null && status.equalsIgnoreCase("Paid") && !type.equalsIgnoreCase(KEY_QUOTE)) {
			if (mAccount != null && mAccount.getSelectedItem() != null ) {
				String acc = mAccount.getSelectedItem().toString();
				if (acc != null ) {
					String accountNum =	accountNameNumber.get(acc);
					if (accountNum != null && accountNum.length() > 0 ) {
						order.setAccount(accountNum);
					}
				}				
			}			
		}
		
		String taxType = mTaxType.getSelectedItem().toString();  
		boolean taxIncluded = taxIncludedCheckBox.isChecked();
		
		Vector<String> priceData = new Vector<String>();
		String subtotalS = "";
		String taxS = "";
		// With tax per item, the totals come from the order lines, and the results hold subtotal,
		// tax and freight in that order. Otherwise the total field is split into subtotal and tax,
		// and freight is "0".
		if (taxType.equalsIgnoreCase(TAX_PER_ITEM)) {
						
			Vector<OrderLine>  orderLines = order.getOrderLines();
			priceData = NumberUtils.calculatePriceTaxPerItem(orderLines,  "0",  taxIncluded, this);
			subtotalS = priceData.elementAt(0);
			taxS = priceData.elementAt(1);
			freightS = priceData.elementAt(2);	
		} else {
			priceData = 
					NumberUtils.calculatePriceAndTax(this,  saleTaxBaseS, "0", "0", taxType, taxIncluded);
			subtotalS = priceData.elementAt(0);
			taxS = priceData.elementAt(1);
			freightS = "0";
		}
		
		// The total is subtotal plus tax plus freight minus discount; for example, 100.00 + 8.00 +
		// 5.00 - 0.00 gives 113.00.
		String totalS = NumberUtils.addMoney(subtotalS, taxS);
		freightS = NumberUtils.addMoney(freightS, "0.00");
		discountS = NumberUtils.addMoney(discountS, "0.00");
		
		order.setFreight(freightS);
		order.setDiscount(discountS);
		order.setTax(taxS);
		totalS = NumberUtils.addMoney(totalS, freightS);
		totalS = NumberUtils.subtractMoney(totalS, discountS);
		
		order.setTotal(totalS);
		order.setSubtotal(subtotalS);
	    order.setTaxType(taxType);
	    
	    // Stores the tax-included checkbox as "1" or "0".
	    String  s = taxIncluded ? "1" : "0";
		order.setTaxApplied(s);
		
		String imageFileName = "";
		// An image path is stored only for a file this screen created that still exists; otherwise
		// the path is empty.
		if (createdFile && imageFile != null && imageFile.exists()) {
			imageFileName = imageFile.getAbsolutePath();
		}
		
		order.setImageFile(imageFileName);
		
		getAdditionalData(order);
	}
	
	protected String getSelectCustomer() {
		return getResources().getString(R.string.sales_select_vendor);
	}
	
	protected String getContactType() {
		return getResources().getString(R.string.sales_vendor);
	}
	
	protected void updateTotal() {
		//Empty intentionally
	}
	
	protected void updateDiscountFeeld() {
		//Empty intentionally
	}
	
	protected Intent getTabIntent() {
		return new Intent(getApplicationContext(), PurchaseTabs.class);
	}
	
	protected Intent getDetailIntent() {
		return new Intent(getApplicationContext(), PurchaseDetails.class);
	}
	
	protected void addExtras(Intent i) {
		String extra = "1";
		// Sends "2" for a purchase order and "1" otherwise, the same "2" value that
		// selectTheOrderType maps to the purchase order entry.
		if (order.getOrderType().equals(STRING_PURCHAE_ORDER)) {
			extra="2";
		}
		i.putExtra("value", extra);
	}
	
	protected void editItem() {
		Intent i = new Intent(getApplicationContext(), PurchaseNew.class);
		Bundle b = new  Bundle() ;
		// Reopens this screen with the current order as a parcel and NEW set to false, so it loads
		// as an edit.
		b.putParcelable("order_instance", order);		
		i.putExtras(b);		
		i.putExtra("NEW", Boolean.toString(false));
		startActivity(i);  
	}
	
	protected void setStringsA() {
		// Replaces the default English labels with localized ones and rebuilds the type array. The
		// instance version also refreshes the statuses.
		STRING_BILL = getResources().getString(R.string.sales_bill);
		STRING_PURCHASE  = getResources().getString(R.string.sales_purchase);
		STRING_PURCHAE_ORDER  = getResources().getString(R.string.sales_purchase_order);
		purchaseOrderTypes =  new String[]{STRING_BILL, STRING_PURCHASE, STRING_PURCHAE_ORDER };
		setStatuses();
	}
	
	public static void setStringsA(Context c) {
		// The static version does the same label and array refresh with any Context but does not
		// touch the statuses.
		STRING_BILL = c.getResources().getString(R.string.sales_bill);
		STRING_PURCHASE  = c.getResources().getString(R.string.sales_purchase);
		STRING_PURCHAE_ORDER  = c.getResources().getString(R.string.sales_purchase_order);
		purchaseOrderTypes =  new String[]{STRING_BILL, STRING_PURCHASE, STRING_PURCHAE_ORDER };
	}

}
