/*
 * Renders one list row per transaction. getView takes each row map from the adapter data, uses its
 * ORDER_NUMBER to load the stored order from OrderDataSource, and fills the icon, customer, date,
 * amount, description and status from that order, preferring the row's own AMOUNT. It then calls
 * showColoredRow, which loads the account named by accountNum, colours the description by debit or
 * credit against that account's type, and replaces the description and status texts. Each lookup
 * opens and closes its own data source, so one row can cost up to two database reads.
 */
package com.sybedex.vbuspro.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Account;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The data list, inflater, activity, orderType and accountNum used below are inherited from
 * OrderAccountAdapter; only row rendering is defined here.
 */
public class TransactionAccountAdapter extends OrderAccountAdapter{


	/**
	 * Each constructor only forwards its arguments to OrderAccountAdapter and stores nothing of
	 * its own.
	 */
	public TransactionAccountAdapter(Activity activity,
			ArrayList<HashMap<String, String>> data) {
		super(activity, data);
		
	}

	public TransactionAccountAdapter(Activity activity,
			ArrayList<HashMap<String, String>> data, String type,
			String accountNum, String accountType) {
		
		super(activity, data, type, accountNum, accountType);
	
	}

	
	public TransactionAccountAdapter(Activity activity,
			ArrayList<HashMap<String, String>> data, String type,
			String accountNum) {
		super(activity, data, type, accountNum);
		
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        
        // Inflates purchase_details only when there is no recycled row to reuse.
        if (convertView == null) {
                vi = inflater.inflate(R.layout.purchase_details, null);
        }
      
	   TextView customer = (TextView) vi.findViewById(R.id.customer); 
       TextView order_date = (TextView) vi.findViewById(R.id.order_date); 
       TextView total = (TextView) vi.findViewById(R.id.total); 
       TextView description1 = (TextView) vi.findViewById(R.id.description); 
       TextView status = (TextView) vi.findViewById(R.id.status); 
       TableRow row = (TableRow) vi.findViewById(R.id.coloredRow);
       
       
        HashMap<String, String> entryT = new HashMap<String, String>();
       
        entryT = data.get(position);
        
        String orderNumber = entryT.get("ORDER_NUMBER");
        
        // Everything except AMOUNT and TYPE comes from the stored order, with the source opened
        // and closed around this single lookup.
        OrderDataSource datasourceO= new OrderDataSource(activity);
        datasourceO.open();
        HashMap<String, String> entry = datasourceO.getRecordWithOrderNumber(orderNumber);
        datasourceO.close();
        
        // With no stored order for the number, the view is returned without being filled in.
        if (entry != null){
        	
        	
        	String type = entry.get("ORDER_TYPE_QUALIFIER");
        	
        	String descriptionS = type.toUpperCase();
        	
        	ImageView image= (ImageView)vi.findViewById(R.id.list_image);
        	
        	// Deposits, withdrawals and transfers get the graph icon; every other order type gets
        	// the archive icon.
        	if (descriptionS.equalsIgnoreCase(AccountNew.GENERIC_DEPOSIT) || descriptionS.equalsIgnoreCase(AccountNew.GENERIC_WITHDRAWAL)
        				 || descriptionS.startsWith(AccountNew.TRANSFER_FROM.toUpperCase())
        				 || descriptionS.startsWith(AccountNew.TRANSFER_TO.toUpperCase())) {
            	
            	image.setImageResource(R.drawable.graph);
               	
            	}
        	else { 
        		      	
            	image.setImageResource(R.drawable.archive);
        	}
        	String descriptionS0 = entry.get("DESCRIPTION");
        	
        	if (descriptionS0 == null) {
        		descriptionS0 = "";
        		
        	}
        	
        	// After decoding, transfers collapse to the generic transfer label, deposits and
        	// withdrawals show only the order's DESCRIPTION, and other types get the description
        	// appended.
        	descriptionS = SaleNew.decodeOrderType(descriptionS);
        	
        	if (descriptionS.startsWith(AccountNew.TRANSFER_FROM.toUpperCase())
					 || descriptionS.startsWith(AccountNew.TRANSFER_TO.toUpperCase())) {
        		
        		descriptionS = AccountNew.GENERIC_TRANSFER;
        	}
        	else if (descriptionS.equalsIgnoreCase(AccountNew.GENERIC_DEPOSIT) || descriptionS.equalsIgnoreCase(AccountNew.GENERIC_WITHDRAWAL)) {
        		
        		descriptionS = descriptionS0;
        	}
        	
        	else {
        		
	        	
				// If the decoded type were SALE and DESCRIPTION were "Weekly order for stock", the
				// text "SALE: Weekly order for stock" has 28 characters and is cut to "SALE:
				// Weekly order for st".
				if (descriptionS != null && descriptionS0.length() > 0 ) {
					
					descriptionS += ": " + descriptionS0;
				
					if (descriptionS.length() > 25) {
						descriptionS = descriptionS.substring(0, 25);
					}
				}
        	}
			
			String customerS = entry.get("CUSTOMER");
			
			// A name longer than 11 characters drops to size 18 and keeps at most 18 characters,
			// so "Harbour Street Bakery" shows as "Harbour Street Bak"; shorter names use size 25.
			if (customerS != null && customerS.length() > 11) {
				customer.setTextSize(18);
				if (customerS.length() > 18) {
					customerS = customerS.substring(0, 18);
				}
			}
			else {
				customer.setTextSize(25);
			}
			
			
			customer.setText(customerS);
			
			String dateS = entry.get("ORDER_DATE");   
			dateS = NumberUtils.transformDate(dateS);
			
			order_date.setText(dateS);
			
			String amount = entryT.get("AMOUNT");
			String totalS;
			// A non-empty AMOUNT on the transaction row wins; otherwise orderType picks the order
			// column, and any value other than the four named falls back to TOTAL_PRICE.
			if (amount != null && amount.length() > 0) {
				
				totalS = amount;
			}
			else {
				totalS = entry.get("TOTAL_PRICE");   
				if (this.orderType.equals("COST")) {
					
					totalS = entry.get("COST");
				}
				else if (this.orderType.equals("TOTAL_TAX")) {
					
					totalS = entry.get("TOTAL_TAX");
				}
				else if (this.orderType.equals("FREIGHT_CHARGE")) {
					
					totalS = entry.get("FREIGHT_CHARGE");
				}
				else if (this.orderType.equals("DISCOUNT")) {
					
					totalS = entry.get("DISCOUNT");
				}
			}
			
			
			totalS = NumberUtils.showMoneyA(totalS);
			
			total.setText(totalS);
			description1.setText(descriptionS);
	
			
			String statusS = entry.get("PROCESSING_STATUS");
			
			
			// Quotes never get a status, and an empty or missing status leaves the view's text
			// unchanged.
			if (statusS != null && statusS.length() > 0 && !(type.equals("Quote"))) {
				statusS = (SaleNew.decodeOrderStatus(statusS)).toUpperCase();
				status.setText(statusS);
			}

		
			String descriptionO = entry.get("ORDER_TYPE_QUALIFIER");  		
	    	String descriptionOId = entry.get("ORDER_NUMBER");  
	    		
			if (descriptionO == null) {
				descriptionO = "";
			}
			
			
			// Must run last, because showColoredRow replaces the description and status text set
			// above.
			showColoredRow(entryT, vi, descriptionO, descriptionOId);
    	}
    	
        return vi;
	}


	/**
	 * Loads the adapter's account to get its type, then uses the row's TYPE (debit or credit) to
	 * colour the description view, writes the decoded type into it, and puts the order number with
	 * a label into the status view.
	 */
	protected void showColoredRow(HashMap<String, String> entryT, View vi, String descriptionO, String descriptionOId) {

     	AccountDataSource datasource = new AccountDataSource(activity);
     	datasource.open();
     	
     	// accountNum belongs to the adapter, so every row is coloured against the type of the same
     	// account.
     	Account account = datasource.getAccountByNumber(this.accountNum);
     	
     	datasource.close();
     	
     	String accountType = account.getType();
     	
     	account.getNumber();
     	
     	
     	String type = entryT.get("TYPE");        	

    	
    	String descriptionS = "";
    	
    	if (descriptionS.startsWith(AccountNew.TRANSFER_FROM.toUpperCase())
				 || descriptionS.startsWith(AccountNew.TRANSFER_TO.toUpperCase())) {
    		descriptionS = "TRANSFER";
    	}
    	else if (descriptionS.equalsIgnoreCase(AccountNew.GENERIC_DEPOSIT) || descriptionS.equalsIgnoreCase(AccountNew.GENERIC_WITHDRAWAL)) {
    		
    		descriptionS = descriptionO;
    	}
    	
    	else {
    		
        	
			// When the order type qualifier is non-empty it becomes the label, limited to its
			// first 25 characters.
			if (descriptionS != null && descriptionO.length() > 0 ) {
				descriptionS  =  descriptionO;
				if (descriptionS.length() > 25) {
					descriptionS  = descriptionS.substring(0, 25);
				}
			}
    	}
			
    	AccountNew.setStringsA(activity);
       
    	TextView status = (TextView) vi.findViewById(R.id.status); 
        TextView description1 = (TextView) vi.findViewById(R.id.description); 
        TableRow row = (TableRow) vi.findViewById(R.id.coloredRow);
       

    	// For these account types a Debit colours the description yellow (#B0B020) and a Credit
    	// red (#B02020); the next group reverses that, and any other type or TYPE value leaves the
    	// background untouched.
    	if (accountType.equals("Bank Account") || 
    			accountType.equals("Cash") || 
    				accountType.equals("Asset") || 
        				accountType.equals("Expense") || 
        					accountType.equals("Term Deposit") || 
        						accountType.equals("Loan (Lended)") || 
        							accountType.equals("Cost of Sale") || 
        								accountType.equals("Other Expense") ) {
    		
    		
    		if (type.equalsIgnoreCase("Debit")) {
    			
    			description1.setBackgroundColor(Color.parseColor("#B0B020"));//yellow  
    		}
    		
    		else if (type.equalsIgnoreCase("Credit")) {
    			
    			description1.setBackgroundColor(Color.parseColor("#B02020"));
    		}
    	}
    	
    	else if (accountType.equals("Loan (Borrowed)") ||  
    			accountType.equals("Credit Card") || 
    				(accountType.equals("Liability") ) || 
    					(accountType.equals("Income") ) || 
    						(accountType.equals("Equity") )) {
    		
    		
    		if (type.equalsIgnoreCase("Debit")) {
    			//red
    			description1.setBackgroundColor(Color.parseColor("#B02020"));
    		}
    		
    		else if (type.equalsIgnoreCase("Credit")) {
    			//yellow  
    			description1.setBackgroundColor(Color.parseColor("#B0B020"));
    		}
    	}
    
    	// White
        status.setTextColor(Color.WHITE);
		// The description view ends up showing the decoded transaction TYPE, not the text getView
		// set.
		type = AccountNew.decodeTransactionType(type);
		description1.setText(type);
		descriptionS = AccountNew.decodeTransactionType(descriptionS).toUpperCase();
		
		
		// With an order number such as 1042 the status reads "1042 : " followed by the decoded
		// label in upper case.
		if (descriptionOId != null && descriptionOId.length() > 0) { 
			descriptionS= descriptionOId + " : " + descriptionS;
		}
		description1.setTextColor(Color.WHITE);
		
		status.setText(descriptionS);
     	
		
	}
}
