/*
 * Shows the details of one order passed in the launching Intent and lets certain kinds of it be
 * deleted. onCreate reads the Parcelable order and an optional NUMBER extra holding an account
 * number, fills the header views, and for transfers labels the payment category with an account
 * name. The options menu offers home and delete; deleteItem asks for confirmation, and
 * deleteRecord updates the order's account balance through AccountingUtils, deletes the order and
 * opens CashTabs.
 */
package com.sybedex.vbuspro.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.data.CompanySettings;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.AccountingUtils;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.StandardDialogA;
import com.sybedex.vbuspro.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TransactionDetails extends ExampleActivity{
	
	/**
	 * order stays null when the Intent carries no extras; orderId is its database id as text and
	 * is the key used for deletion, while orderNumber holds the order's own id string.
	 */
	Order order;
	String orderId;
	String orderNumber;
	/**
	 * accountNum is the NUMBER extra, empty when none was passed; orderAccountNum is the account
	 * stored on the order.
	 */
	String accountNum = "";
	String orderAccountNum = "";
	
	protected Menu menu;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.shortmenu, menu);
	    
	    this.menu = menu;
	    
	    return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Needs onCreateOptionsMenu to have run first, since menu is only assigned there.
	 */
	public boolean resetMenu() {

		MenuItem item1 = (MenuItem) menu.findItem(R.id.delete);    
    	
    	// Only these five types show the delete item, a narrower set than deleteItem accepts.
    	if (order != null  && (order.getOrderType().equals("Transfer From") || order.getOrderType().equals("Transfer To") ||
    				order.getOrderType().equals("Deposit") || order.getOrderType().equals("Withdrawal") || order.getOrderType().equals("Transfer"))) {
    		
    		
    		item1.setVisible(true);
    		item1.setEnabled(true);
    	}
    	else {
    		item1.setVisible(false);
    		item1.setEnabled(false);
    	}

		resetMenuItems();
   	
		return super.onPrepareOptionsMenu(menu);
	    
	}
	
   
	/**
	 * Home opens the icon navigation screen and finishes this one; delete starts the confirmation;
	 * every item is still passed to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

    // Handle presses on the action bar items
    switch (item.getItemId()) {
       
        case R.id.home:
		
				Intent i = new Intent(getApplicationContext(),
						IconNavigationActivity.class);
				startActivity(i);
				finish();
        	
            break;
            
           
        case R.id.delete:
        	
        	deleteItem();
            break;
        
       
        default:
            break;
    }

    return super.onOptionsItemSelected(item);
}
	
	
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 
		 setView();
		 
			TextView txtCustomer = (TextView) findViewById(R.id.customer);
			TextView txtDate = (TextView) findViewById(R.id.order_date);
			TextView txtTotal = (TextView) findViewById(R.id.total);
			TextView txtType = (TextView) findViewById(R.id.type);  
			TextView txtStatus = (TextView) findViewById(R.id.status);
			TextView txtDescription = (TextView) findViewById(R.id.description);

			Intent i = getIntent();
			
String accNu = i.getStringExtra("NUMBER");
	
	if (accNu != null) {
		this.accountNum = accNu;
	}
			// get the transaction from Intent
			Bundle extras = i.getExtras();

			if (extras != null) {
				// The order must be present under "order_instance" whenever extras exist, since
				// its fields are read straight away.
				order = (Order) extras.getParcelable("order_instance");  
				orderId = Long.toString(order.getId());
				orderNumber = order.getOrderId();
				orderAccountNum = order.getAccount();
				String customer = order.getCustomer();
				Date date = order.getOrderDate();
				SimpleDateFormat df = Utils.simpleDateFormat;
				String orderDate = df.format(date);
				
				String total = order.getTotal();
				order.getSubtotal();
				order.getTax();  

				String type = order.getOrderType();
				String status = order.getStatus();

					// Quotes show a blank status; every other type shows its decoded status in
					// upper case.
					if ((type.equals("Quote"))) {
					txtStatus.setText("");
				}
				else {
					txtStatus.setText((SaleNew.decodeOrderStatus(status)).toUpperCase());
				}
				String description = order.getDescription();

				if (customer != null && customer.length() > 11) {
					txtCustomer.setTextSize(18);
				}
				else {
					txtCustomer.setTextSize(25);
				}
				txtTotal.setText(total);
				txtCustomer.setText(customer);
				txtDate.setText(orderDate);
				// Built from orderId, the numeric record id, not from orderNumber.
				String stringOrderNumber = NumberUtils.orderNumber(orderId, false);
				
				type = SaleNew.decodeOrderType(type);
				
				// If the decoded type were "Purchase Payment", it is cut to "Purchase Pay", and
				// the header reads "PURCHASE PAY" plus three spaces and the formatted number.
				if (type.length() > 12) {
					type = type.substring(0,12);
				}
				String leftText = type.toUpperCase() + "   " + stringOrderNumber; 
				
				txtType.setText(leftText);
				
				txtDescription.setText(description);
				
				setupTransferDescription();

			}
				animation();
	 }
	 
/**
 * Plays the bar animation on coloredRow only when the company settings turn animation on.
 */
void animation() {

		 CompanySettings set = CompanySettings.getInstance(this);
	
		 if (set.isAnimated()) {
		    		Animation logoMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.baranimation);
		    		TableRow progressBar = (TableRow) findViewById(R.id.coloredRow);
		    		progressBar.startAnimation(logoMoveAnimation);
		    	}
		
		 }
	
	 @Override
	    public void onPostCreate(Bundle savedInstanceState) {
	        super.onPostCreate(savedInstanceState);
	       
	    }

	/**
	 * Runs only for types starting with TRANSFER and only when a NUMBER extra was given. In either
	 * branch the account looked up has the order's account number, so with a name of "Savings" the
	 * category reads "Savings: " followed by the generic transfer label, and with no name it
	 * begins with ": ".
	 */
	void setupTransferDescription() {
		
		String type = order.getOrderType();
		
		if (type.toUpperCase().startsWith("TRANSFER") && accountNum.length() > 0) { // Transfer, Transfer From, Transfer To

			AccountDataSource datasourceAcc = new AccountDataSource(this);
        	datasourceAcc.open();	

        	Account account = datasourceAcc.getAccountByNumber(accountNum);
        	Account orderAccount = datasourceAcc.getAccountByNumber(orderAccountNum);

        	datasourceAcc.close();
			
			String text = "";
			
			if (!(orderAccountNum.equals(this.accountNum))) {
				if (orderAccount != null && orderAccount.getName() != null) {
					text = orderAccount.getName();
				}
				
			}
			else  {
				if (account != null && account.getName() != null) {
					text = account.getName();
				}
			}
			
			text += ": " + AccountNew.GENERIC_TRANSFER;
			
			TextView paymentCategory = (TextView) findViewById(R.id.paymentCategory);
			
			paymentCategory.setText(text);
		}
		
	}
	
	
	/**
	 * Payments, interest and sale or purchase payments can be deleted here even though the menu
	 * hides delete for them; other types get a dialog saying they cannot be deleted.
	 */
	void deleteItem() {
		
		boolean canDelete;
	
		
		if (order != null  && (order.getOrderType().equals("Transfer From") || order.getOrderType().equals("Transfer To") ||
				order.getOrderType().equals("Deposit") || order.getOrderType().equals("Sale Payment") || order.getOrderType().equals("Payment")
				|| order.getOrderType().equals("Interest") || order.getOrderType().equals("Purchase Payment") ||
				order.getOrderType().equals("Withdrawal") || order.getOrderType().equals("Transfer"))) {
			
			canDelete = true;
		
		}	
		else {
			canDelete = false;
			
		}
		
		// The anonymous dialog class can only capture a final or effectively final local, and
		// canDelete is assigned twice.
		final boolean canDeleteInfo = canDelete;
		
		
		String caption =getResources().getString(R.string.delete_messahe_caption);
		String text = getResources().getString(R.string.delete_messahe_text);
		
		if (! canDelete) {
			
			text =getResources().getString(R.string.cant_delete);
	
		}
		
		new StandardDialogA(this, caption, text, StandardDialogA.dlgTypeYesNo){

			@Override
			protected void clickedYes() {
			
				if (canDeleteInfo) {
					TransactionDetails.this.deleteRecord();
				}
				else {
					
					dialog.dismiss();
				}
				
			}

			@Override
			protected void clickedNo() {
				dialog.dismiss();
			}
			
		};
	}

	/**
	 * Looks up the order's own account, adjusts its balance through AccountingUtils, deletes the
	 * order by its database id, then replaces this screen with CashTabs.
	 */
	protected void deleteRecord() {
		
		String accountNumber = order.getAccount();
		
		AccountDataSource datasourceAC = new AccountDataSource(this);
		
    	datasourceAC.open();
   	
    	Account account = datasourceAC.getAccountByNumber(accountNumber);
    	
    	if (account != null) {
    		
    		// The balance is changed before the order row is deleted, while the order object still
    		// holds its amounts; if the account no longer exists this step is skipped.
    		AccountingUtils.updateAccountBalance(this, order, 2, account.getType(), "");
    	}
		
	
		OrderDataSource datasource = new OrderDataSource(this);
		
		datasource.open();
		
		datasource.deleteRecord(orderId);
		
		datasource.close();
	
		//go back to Cash tabs.
		Intent i1 = new Intent(getApplicationContext(), CashTabs.class);
		// This screen is finished, so it does not remain on the back stack.
		startActivity(i1);
		finish();
	
	}
	
/**
 * Protected so a subclass can supply another layout; onCreate calls it before looking up any view,
 * so the layout must contain the same view ids.
 */
protected void setView() {
		
		setContentView(R.layout.transaction_details);
	}
	
}
