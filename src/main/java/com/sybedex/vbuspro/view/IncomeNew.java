/*
 * Records income by reusing the sale entry screen of SaleNew. It hides order lines, tax, status,
 * due date, memo, payment category and image, and offers a fixed set of three income types in the
 * category spinner. Several SaleNew hooks are overridden as empty methods, so their sale behaviour
 * does nothing here. Saving reads the form, marks the order paid and writes it, either creating it
 * and its number or updating it and rewriting its lines. It then adjusts the account balance and
 * opens the tab or detail screen.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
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
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.data.OrderLine;
import com.sybedex.vbuspro.db.OrderLineDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.AccountingUtils;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.StandardDialogCalculator;
import com.sybedex.vbuspro.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class IncomeNew  extends SaleNew
{ 

	static final int DATE_DIALOG_ID = 999;

	public static final String NO_TAX = "NO TAX";
	
	/**
	 * These labels are static and reassigned by setStringsA, so every instance shares whichever
	 * labels were loaded last.
	 */
	public static String KEY_SALARY = "Salary";
	public static String KEY_FEE = "Other income";
	public static String KEY_GIFT = "Gift";
	/**
	 * The array is built from the labels' values at the moment it is assigned. Reassigning a key
	 * alone does not change it, so both setStringsA versions rebuild it.
	 */
	public static String[] incomeTypes = {KEY_SALARY, KEY_FEE, KEY_GIFT};
	
	private static Context context;

	protected String[] payCategoryS = {
		//no default categories
		};

	public static Context getAppContext() {
		return IncomeNew.context;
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
		// Home opens the navigation screen and closes this one, and save runs saveData. Every case
		// still passes the item on to the superclass.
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
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The rows are looked up after super.onCreate, so the layout must already be set by then.
		// tableRow0A and the order-line and tax rows are used without null checks, while the
		// payment category and image are checked.
		TableRow tableRow0A = (TableRow )findViewById(R.id.tableRow0A);
		tableRow0A.setVisibility(View.GONE);
		
		TableRow tableRowOrderLines = (TableRow) findViewById(R.id.tableRowOrderLines);
		TableRow tableRowTax = (TableRow) findViewById(R.id.tableRowTax);
		LinearLayout paymentCategoryS = (LinearLayout) findViewById(R.id.paymentCategoryLL);
		
		tableRowOrderLines.setVisibility(View.GONE);
		tableRowTax.setVisibility(View.GONE);
		mStatus.setVisibility(View.GONE);
		if(paymentCategoryS != null)
			paymentCategoryS.setVisibility(View.GONE);
		ImageView imageView = (ImageView )findViewById(R.id.imageView);
		if(imageView != null)
			imageView.setVisibility(View.GONE);

	}

	protected void showMoneyFields() {
	}
	@Override
	protected void setView() {
		setContentView(R.layout.sale_new);

		TableRow tableRowDueDate = (TableRow )findViewById(R.id.tableRowDueDate);
		TableRow tableRowMemo = (TableRow )findViewById(R.id.tableRowMemo);
		tableRowDueDate.setVisibility(View.GONE);
		tableRowMemo.setVisibility(View.GONE);
	}

	@Override
	protected void hideSpinners() {
		mStatus.setVisibility(View.GONE);
	}
	protected void updateCategorySpinner() {
        String type = mCategory.getSelectedItem().toString(); 
        String typeS = encodeOrderType(type);
        String orderNumber = "";
        CompanySettings settings = CompanySettings.getInstance(this);
        // With separate numbering (the setting equals "1"), a fresh number is generated when no
        // initial type is known or when the encoded selected type differs from it; otherwise the
        // order keeps its id. Without separate numbering the existing id is kept, and a number
        // without a type is generated only when the order has none.
        if(settings.getDocNuSeparate().equals("1") ) {
        	
        	if(initialType.length() == 0 || !initialType.equals(typeS) ) {
        		orderNumber = generateOrderNumber(type);
        	} else if(initialType.length() > 0 && initialType.equals(typeS) ) {
        		orderNumber = order.getOrderId();
        	}
        } else {
        	
        	if(order != null)
        	orderNumber = order.getOrderId();
        	if(orderNumber == null || orderNumber.length() == 0)
        		orderNumber = generateOrderNumber(null);        	
        }
        orderNu.setText(orderNumber);
        
	}
	
	@Override
	protected void animation() {
		TableRow progressBar = (TableRow) findViewById(R.id.coloredRowV);
		TextView category = (TextView) findViewById(R.id.categoryV);
		// The label is set only when the spinner has a selected type.
		if(mCategory != null && mCategory.getSelectedItem() != null) {
	        String categoryS  = mCategory.getSelectedItem().toString();
			
			categoryS = categoryS.toUpperCase();
			category.setText(categoryS);
		}

		CompanySettings settings = CompanySettings.getInstance(this);
		// The bar animation plays only when the company settings enable it.
		if (settings.isAnimated()) {
		Animation logoMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.baranimation);
			progressBar.startAnimation(logoMoveAnimation);
		}
	}
	
	protected void addCalculator() {
		
		ImageView imageCalculator = (ImageView) findViewById(R.id.imageCalculator);
		if(imageCalculator != null) {
			imageCalculator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new calculator dialog is built on each click. On OK it closes and copies
					// the display text, unparsed, into the total field.
					StandardDialogCalculator sd = new StandardDialogCalculator(IncomeNew.this, "", "", StandardDialogCalculator.dlgTypeYesNo) {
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
	
	@Override
	protected void hideAdditionalInfo() {
		
	}
	@Override
	protected void setAmountMicrophone() {
		ImageView imgMicrophoneNote = (ImageView) findViewById(R.id.imageMicrophoneTotal);
		if (imgMicrophoneNote != null) {
			final Locale locale = Locale.getDefault();
			// Voice entry for the amount is offered only when the device language starts with "en"
			// and the speech language code is en-US; otherwise the icon is hidden.
			if (locale.getLanguage().startsWith("en") && SpeechActivity.getLanguageCode().equals("en-US") ) {
				imgMicrophoneNote.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						speechStart(VOICE_RECOGNITION_REQUEST_CODE);
					}
				});	
			} else
				imgMicrophoneNote.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void hideShowAdditionalInfo() {
		
	}
	
	public void addListenerOnButton() {
		
		EditText orderDateET = (EditText) findViewById(R.id.order_date);		
		orderDateET.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// Consuming the touch makes the date field open the picker instead of taking typed
				// input.
				showDialog(DATE_DIALOG_ID);
				return true;
			}
		});
		
	}
	
	@Override
	protected void fillCategoryData() {
		List<String> list = new ArrayList<String>();

		// The spinner lists incomeTypes in order, so localized labels appear only if setStringsA
		// has already replaced them.
		for(int i = 0; i < incomeTypes.length; i++)
		list.add(incomeTypes[i]);

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCategory.setAdapter(dataAdapter);

		TableRow tableRowOrderLines = (TableRow) findViewById(R.id.tableRowOrderLines);
		tableRowOrderLines.setVisibility(View.GONE);	
		mCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each new selection refreshes the upper-cased category label through animation.
				animation();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});					
	}
	

	@Override
	protected void hidePaymentCategory() {
	}

	@Override
	protected Intent getNewIntent() {
		return new Intent(this, IncomeNew.class);
	}

	@Override
	protected void setOrderType() {
		Spinner categoryET = (Spinner) findViewById(R.id.category);
        String orderType = order.getOrderType();
        // The stored type is decoded back to its display label before it is matched against
        // incomeTypes, the reverse of encodeOrderType in updateCategorySpinner.
        orderType = decodeOrderType(orderType);
        ViewUtils.setSpinnerSelection(categoryET, orderType, incomeTypes);
		TableRow tableRowOrderLines = (TableRow) findViewById(R.id.tableRowOrderLines);
		tableRowOrderLines.setVisibility(View.GONE);	
	}
	
	protected void setAdditionalData(Order order) {
		
	}
	
	@Override
	protected void getAdditionalData(Order order) {	
	}
	
	@Override
	protected void fillTermsData() {
	}

	
	protected void getData() {
		
		super.getData(false);
		// The account is looked up from the spinner label in the name-to-number map. A missing or
		// empty result leaves the order's account as it was.
		String accountNum = accountNameNumber.get(mAccount.getSelectedItem().toString()); 
		if(accountNum != null && accountNum.length() > 0)
				order.setAccount(accountNum);
	}

	@Override
	protected void updateTotal() {
	}

	@Override
	protected Intent getTabIntent() {
		return new Intent(getApplicationContext(), SaleTabs.class);
	}


	@Override
	protected void addExtras(Intent i) {
		String extra = "3";
		i.putExtra("value", extra);		
	}

	/**
	 * Reopens this screen on the same order, passed as a parcel, with NEW set to false.
	 */
	protected void editItem() {	
		Intent i = new Intent(getApplicationContext(), IncomeNew.class);
		Bundle b = new Bundle();
		b.putParcelable("order_instance", order);
		i.putExtras(b);
		i.putExtra("NEW", Boolean.toString(false)); 
		startActivity(i);
	}
	
	protected void setStringsA() {
		KEY_SALARY = getResources().getString(R.string.sales_salary);
		KEY_FEE = getResources().getString(R.string.sales_fee);
		KEY_GIFT = getResources().getString(R.string.sales_gift);
		incomeTypes = new String[] {KEY_SALARY, KEY_FEE, KEY_GIFT};
		// The instance version also refreshes the statuses; the static one below only swaps the
		// type labels.
		setStatuses();
	}
	
	public static void setStringsA(Activity context) {
		KEY_SALARY = context.getResources().getString(R.string.sales_salary);
		KEY_FEE = context.getResources().getString(R.string.sales_fee);
		KEY_GIFT = context.getResources().getString(R.string.sales_gift);
		incomeTypes = new String[] {KEY_SALARY, KEY_FEE, KEY_GIFT};
	}
	
	public void saveData() {
			getData();
			// Income is always saved as paid, whatever status the form held.
			order.setStatus(STATUS_PAID);
			
		    Intent intent = null;
			String type = order.getOrderType();
			if (newOrder) {
			      // A new order is created first to get its database id. It is then written again
			      // with its order number, because a generated number is built from that id.
			      Order newOrder = datasource.createRecord(order);
			      orderId = Long.toString(newOrder.getId());
			      String orderNumber = "";
			      if(orderNu != null)
			    	  orderNumber = orderNu.getText().toString();  
			      // A typed number is kept with its single quotes removed. An empty field falls
			      // back to a number built from the id and the order type.
			      if(orderNumber != null && (orderNumber.length() != 0)) {
			    	  orderNumber = orderNumber.replaceAll("'", "");
			      } else	      
			    	  orderNumber = NumberUtils.orderNumberTp(orderId, false, type);
			      
			      order.setOrderId(orderNumber);
			      order.setId(Long.valueOf(orderId));
			      datasource.updateRecord(order);
			      intent = getTabIntent();
			      addExtras(intent);
			    } else {
			      // Update the existing order
			      datasource.updateRecord(order);
			      orderId = Long.toString(order.getId());
			      
			      // Replace the order lines
					Vector<OrderLine> orderLines = order.getOrderLines();
					OrderLineDataSource lineDataSource = new OrderLineDataSource(this);
					lineDataSource.open();
					
					// Lines are replaced as a whole: every stored line for the id is deleted, then
					// each line the order holds is inserted again, so removed lines do not remain.
					lineDataSource.deleteRecords(orderId);
					
					if(orderLines.size() > 0) {
						for(int i = 0; i < orderLines.size(); i++) {
							
							OrderLine orderLine = orderLines.elementAt(i);
							lineDataSource.createRecord(orderId, orderLine);
						}
					}
					lineDataSource.close(); 
			      
			      intent = getDetailIntent();
				  Bundle b = new Bundle();
				  b.putParcelable("order_instance", order);
				  intent.putExtras(b);
			    }
			// The balance update runs for both new and edited orders before the next screen opens.
			// Both branches set intent, so it is not null here.
			AccountingUtils.updateAccBalanceSale(this, order, 0, false, true);
			startActivity(intent);
	}	
	

}
