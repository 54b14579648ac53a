/*
 * Shows one transaction passed in through the intent as a Parcelable order, optionally together
 * with the number of the account being viewed. onCreate fills the header views from the order,
 * adds the other account's name for transfers and plays the bar animation when the company
 * settings allow it. The options menu offers delete; deleteItem asks for confirmation and, for the
 * allowed order types, deleteRecord reverses the order's effect on its account balance and removes
 * the order before returning to the cash tabs screen.
 */
package com.sybedex.vbuspro.view.accounting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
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
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;
import com.sybedex.vbuspro.util.dialogs.StandardDialogA;
import com.sybedex.vbuspro.view.sales.SaleNew;

import java.util.Date;

/**
 * orderId holds the order's database id as a string and is the key used for deletion; orderNumber
 * holds the order's own number; accountNum is the account being viewed and orderAccountNum the
 * account on the order.
 */
public class TransactionDetails extends ExampleActivity {
	String orderId;
	String orderNumber;
	String accountNum = "";
	String orderAccountNum = "";
	Order order;
	protected Menu menu;
	
	public boolean onCreateOptionsMenu(Menu menu){
		
		this.getMenuInflater().inflate(R.menu.shortmenu, menu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}
	
	
	/**
	 * Needs menu, so it only works after onCreateOptionsMenu has stored it; the delete item is
	 * shown only for transfers, deposits and withdrawals.
	 */
	public  boolean resetMenu(){
	    final MenuItem edit = menu.findItem(R.id.delete);
   
	    if(order != null && (order.getOrderType().equals("Transfer From")||order.getOrderType().equals("Transfer To")||
	    	         order.getOrderType().equals("Deposit")||
	    	         order.getOrderType().equals("Withdrawal")||
	    	         order.getOrderType().equals("Transfer"))){
	    	edit.setVisible(true);
	    	edit.setEnabled(true);
	    }else {
	    	edit.setVisible(false);
	    	edit.setEnabled(false);
   
	    }
	 
	    resetMenuItems();
	    return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Both handled items still pass through to the superclass; home opens navigation and
		// closes this screen.
		switch (item.getItemId()) {
		case R.id.delete:
			deleteItem();
			break;
		case R.id.home:
			openNavigation();
			finish();
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setView();
	      
		final TextView customer = (TextView) findViewById(R.id.customer);
		final TextView orderDate = (TextView) findViewById(R.id.order_date);
		
		
		final TextView total = (TextView) findViewById(R.id.total);
		final TextView type = (TextView) findViewById(R.id.type);
		final TextView status = (TextView) findViewById(R.id.status);
		final TextView description = (TextView) findViewById(R.id.description);
		
				// accountNum stays empty when no "NUMBER" extra is given, which turns off the
				// transfer text in setupTransferDescription.
				Intent intent = getIntent();
	    	   String account = intent.getStringExtra("NUMBER");
	    	   if(account != null)
	    		   accountNum = account;
	    	
	    	//we are passing the order item instance as a parcelable object
	    	  Bundle bundle = intent.getExtras();
	     // When extras exist, the "order_instance" parcel is expected among them; every field
	     // below is read from it.
	     if (bundle != null) {
	    	  order = (Order) bundle.getParcelable("order_instance");
	    	  
	    	  orderId = Long.toString(order.getId());
	    	  
	    	  orderNumber = order.getOrderId();
	    	  
	    	  orderAccountNum = order.getAccount();
	    	  
	    	  
	    	  String sCustomer = order.getCustomer();
	    	  Date dOrderDate = order.getOrderDate();
	    	  String sOrderDate = Utils.simpleDateFormat.format(dOrderDate);
	    	  String sTotal = order.getTotal();
	    	  String sSubtotal = order.getSubtotal();
	    	  String sTax = order.getTax();
	    	  String sType = order.getOrderType();
	    	  String sStatus = order.getStatus();
	    	  if( sType.equals("Quote")||sType.equals("Time Sheet")){
	    		 status.setText("");  
	    	  } else
	    	  status.setText(SaleNew.decodeOrderStatus(sStatus).toUpperCase());
	    	  String sDescription = order.getDescription();
	    	    
	    	    // Names longer than 11 characters use text size 18, shorter or missing names size
	    	    // 25; here the name is not cut.
	    	    if(sCustomer != null && sCustomer.length() > 11)
	    			customer.setTextSize(18);
	    		else
	    			customer.setTextSize(25);

	    	    total.setText(sTotal);
	    	    customer.setText(sCustomer);
	    	    orderDate.setText(sOrderDate);
	    	    // The shown number is formatted from the database id, not from the order number.
	    	    String formattedNumber = NumberUtils.orderNumber(orderId, false);
	    	    String OrderType = SaleNew.decodeOrderType(sType);
	    	    
	    	    // The decoded type is cut to 12 characters and upper-cased, then followed by three
	    	    // spaces and the formatted number, so a 15-character type name keeps only its
	    	    // first 12 characters.
	    	    if(OrderType.length() > 12)
	    	    	OrderType = OrderType.substring(0,12);
	    	    
	    	    type.setText(OrderType.toUpperCase()+"   "+formattedNumber);
	    	    
	    	    description.setText(sDescription);
	    	    setupTransferDescription();
	     }
	     animation();
	}

	void animation(){
		boolean isAnimated = CompanySettings.getInstance(this).isAnimated();
	      if(!isAnimated) return;
	      
	      Animation anim = AnimationUtils.loadAnimation(this, R.anim.baranimation);
		final TableRow bar = (TableRow) findViewById(R.id.coloredRow);
		
	      bar.startAnimation(anim);
	}
	
	public void onPostCreate (Bundle savedInstanceState){
		super.onPostCreate(savedInstanceState);
		
	}

	protected void setView(){
		setContentView(R.layout.transaction_details);
	}
	
	/**
	 * Runs only from the extras branch of onCreate, after order is set.
	 */
	void setupTransferDescription(){
		
		  if(order.getOrderType().toUpperCase().startsWith("TRANSFER")&& accountNum.length() > 0){
	    		
			  	AccountDataSource dst = new AccountDataSource(this);
				dst.open();
				Account account1 = dst.getAccountByNumber(accountNum);
				Account account2 = dst.getAccountByNumber(orderAccountNum);
				dst.close();
	    		
	    		String otherAccount = "";
	    		// If the order belongs to another account than the one being viewed, that
	    		// account's name is shown; otherwise the viewed account's own name is used, for
	    		// example viewing one account with an order posted to a second account shows the
	    		// second account's name followed by ": " and the generic transfer label.
	    		if(!orderAccountNum.equals(accountNum)){
	    			if(account2 != null && account2.getName() != null)
		    			otherAccount = account2.getName();
	    		}else{
	    			if(account1 != null && account1.getName() != null)
	    				otherAccount = account1.getName();
	    		}
	    		
	    		
	    		final TextView paymentCategory = (TextView) findViewById(R.id.paymentCategory);
	    		String paymentCat = otherAccount + ": "+AccountNew.GENERIC_TRANSFER;
	    		paymentCategory.setText(paymentCat);
	    	
	    		
	    	}
	}
	
	/**
	 * Any type outside this list still opens the dialog, but with the cannot-delete message, and
	 * Yes then only dismisses it.
	 */
	void deleteItem(){
		 boolean isDeleteable = true;
		 if(order != null && (order.getOrderType().equals("Transfer From")||order.getOrderType().equals("Transfer To")||
			         order.getOrderType().equals("Deposit")||
			         order.getOrderType().equals("Sale Payment")||
			         order.getOrderType().equals("Payment")||
			         
			         order.getOrderType().equals("Interest")||
			         order.getOrderType().equals("Purchase Payment")||
			         order.getOrderType().equals("Withdrawal")||
			         order.getOrderType().equals("Transfer")||
			         order.getOrderType().equals("Depreciation"))){
			 isDeleteable = true;
		 } else
			 isDeleteable = false;
		    
		 final boolean canDelete = isDeleteable;
		  
		        String caption =  getResources().getString(R.string.delete_messahe_caption);
		        String message =  getResources().getString(R.string.delete_messahe_text);
		        if(!canDelete){
		        	message = getResources().getString(R.string.cant_delete);
		        }
		        
		        new StandardDialogA(this, caption, message, StandardDialogA.dlgTypeYesNo){
			        //this is where onClick events are handled
			         protected void clickedYes() {
			        	 
			        	 if(canDelete){
			        		 TransactionDetails.this.deleteRecord();
			        		
			        	 }else
			        		 dialog.dismiss();
			         }

			         protected void clickedNo(){
			        	 dialog.dismiss();
			         }			        
				        	  
			    };
	}
	/**
	 * An order whose account is "Depreciation" is mapped to the fixed account number 1-9000 before
	 * the lookup.
	 */
	protected void deleteRecord(){
		String acf = order.getAccount();
		if(acf.equals("Depreciation")) acf = "1-9000";
		
		AccountDataSource ds = new AccountDataSource(this);
		ds.open();
		Account account = ds.getAccountByNumber(acf);
		// The balance is reversed only when the account is found, while the order record below is
		// deleted either way.
		if(account != null)
		  AccountingUtils.updateAccountBalance(this, order, 2, 
				 account.getType(), "");
		ds.close();
	   
        // Deletion comes after the balance update, which still uses the in-memory order copy.
        OrderDataSource ds2 = new OrderDataSource(this);
        ds2.open();
       
        ds2.deleteRecord(orderId);
        ds2.close();
    
        // After deleting, opens the cash tabs screen and finishes this one, so it does not remain
        // on the back stack.
        startActivity(new Intent(getApplicationContext(), CashTabs.class));
        finish();
	}
	

}
