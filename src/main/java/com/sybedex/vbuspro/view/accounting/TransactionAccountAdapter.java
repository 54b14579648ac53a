/*
 * Shows one account's transaction rows in a list, for each row looking up the matching order
 * record and filling a recycled view with icon, customer, date, amount and status. getView reads
 * the row map, opens an OrderDataSource per row to fetch the order, formats the fields and finally
 * calls showColoredRow. showColoredRow loads the account named by the inherited accountNum and
 * colours the description by debit or credit against that account's type. Because showColoredRow
 * runs last, the description and status texts it writes are the ones left on the view.
 */
package com.sybedex.vbuspro.view.accounting;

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
import com.sybedex.vbuspro.view.sales.OrderAccountAdapter;
import com.sybedex.vbuspro.view.sales.SaleNew;

import java.util.ArrayList;
import java.util.HashMap;

public class TransactionAccountAdapter extends OrderAccountAdapter{


	public TransactionAccountAdapter(Activity a,
			ArrayList<HashMap<String, String>> data, String order, String date,
			String number) {
		super(a, data, order, date, number);
	
	}

	public TransactionAccountAdapter(Activity a,
			ArrayList<HashMap<String, String>> data, String order,
			String number) {
		super(a, data, order, number);
		
	}

	public TransactionAccountAdapter(Activity a,
			ArrayList<HashMap<String, String>> data) {
		super(a, data);
		
	}

	/**
	 * A new view is inflated only when no view is passed in for reuse, so every field below must
	 * be set on each call or it keeps the earlier row's value.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null)
			view = inflater.inflate(R.layout.purchase_details, null);
		else
			view = convertView;
		final TextView customer = (TextView) view.findViewById(R.id.customer);
		final TextView date = (TextView) view.findViewById(R.id.order_date);
		final TextView total = (TextView) view.findViewById(R.id.total);
		final TextView description = (TextView) view.findViewById(R.id.description);
		final TextView status = (TextView) view.findViewById(R.id.status);
		final TableRow bar = (TableRow) view.findViewById(R.id.coloredRow);

			
		HashMap<String, String> item = data.get(position);
		
		// The row map only carries the order number; the full order record is read from the
		// database on every call, opening and closing the data source each time.
		String orderId = item.get("ORDER_NUMBER");
		
		OrderDataSource ds = new OrderDataSource(activity);
		ds.open();
		HashMap<String, String> item2 = ds.getRecordWithOrderNumber(orderId);
		ds.close();
		// When no order matches, the view is returned without any of its fields being set.
		if(item2 == null) return view;
		 String qualifier = item2.get("ORDER_TYPE_QUALIFIER");
		 String upperQualifier = qualifier.toUpperCase();
		 
		 ImageView listImage = (ImageView) view.findViewById(R.id.list_image);
		    // Deposits, withdrawals and transfers (matched by prefix, so qualifiers with text
		    // after "Transfer From" or "Transfer To" also match) get the graph icon; any other
		    // order type gets the archive icon.
		    if(upperQualifier.equalsIgnoreCase(AccountNew.GENERIC_DEPOSIT)||
			            upperQualifier.equalsIgnoreCase(AccountNew.GENERIC_WITHDRAWAL) ||
			            upperQualifier.startsWith(AccountNew.TRANSFER_FROM.toUpperCase()) ||
					    upperQualifier.startsWith(AccountNew.TRANSFER_TO.toUpperCase())
					    ){
				listImage.setImageResource(R.drawable.graph);
			} else {
				listImage.setImageResource(R.drawable.archive);
			}
			
		   
		 
		 String descriptionText = item2.get("DESCRIPTION");
		 if(descriptionText == null) descriptionText = "";
		 
		 String DescriptionOfType = SaleNew.decodeOrderType(upperQualifier);
		 // Transfers show the generic transfer label, deposits and withdrawals keep their stored
		 // description, and any other type is prefixed with its decoded name and cut to 25
		 // characters, for example "Sale Payment: " plus a 20-character description gives 34
		 // characters, of which the first 25 are kept.
		 if(DescriptionOfType.startsWith(AccountNew.TRANSFER_FROM.toUpperCase()) ||
				 DescriptionOfType.startsWith(AccountNew.TRANSFER_TO.toUpperCase()))
			  descriptionText = AccountNew.GENERIC_TRANSFER;
		 else if(DescriptionOfType.equalsIgnoreCase(AccountNew.GENERIC_DEPOSIT) ||
				 DescriptionOfType.equalsIgnoreCase(AccountNew.GENERIC_WITHDRAWAL)){
			//leave as is
		 } else {
			 if(DescriptionOfType != null && descriptionText.length() > 0){
				 descriptionText = DescriptionOfType + ": " + descriptionText;
				 if(descriptionText.length() > 25)
					 descriptionText = descriptionText.substring(0, 25);
			 } else 
				 descriptionText = DescriptionOfType;
		 }
		String customerText = item2.get("CUSTOMER");
	    // Names longer than 11 characters drop to size 18 and are cut to 18 characters, so a
	    // 20-character name shows its first 18; shorter or missing names use size 25.
	    if(customerText != null && customerText.length() > 11){
			customer.setTextSize(18);
			if(customerText.length() > 18){
				customerText = customerText.substring(0, 18);
			}
		}else
			customer.setTextSize(25);

	    customer.setText(customerText);
	    date.setText(NumberUtils.transformDate(item2.get("ORDER_DATE")));
	    
	    // A per-row AMOUNT wins; when it is missing or empty, the order's TOTAL_PRICE is used
	    // unless the inherited orderType selects the COST, TOTAL_TAX, FREIGHT_CHARGE or DISCOUNT
	    // column instead.
	    String amount = item.get("AMOUNT");
	    if(amount == null || amount.length() <= 0){
	    	amount = item2.get("TOTAL_PRICE");
	    	if(orderType.equals("COST"))
	    		amount = item2.get("COST");
	    	else if(orderType.equals("TOTAL_TAX"))
	    		amount = item2.get("TOTAL_TAX");
	    	else if(orderType.equals("FREIGHT_CHARGE"))
	    		amount = item2.get("FREIGHT_CHARGE");
	    	else if(orderType.equals("DISCOUNT"))
	    		amount = item2.get("DISCOUNT");
	    }
	    
	    total.setText(NumberUtils.showMoneyA(amount));
	    description.setText(descriptionText);
		String thisStatus = item2.get("PROCESSING_STATUS");
		    	
		if(thisStatus != null && thisStatus.length()>0){
		    	// Quotes and time sheets leave the status text untouched.
		    	if(qualifier.equals("Quote")||qualifier.equals("Time Sheet")){
		    		//nothing required here
		    	} else
		          status.setText(SaleNew.decodeOrderStatus(thisStatus).toUpperCase());
		    } 
	    String orderTypeQualifier = item2.get("ORDER_TYPE_QUALIFIER");
	    if(orderTypeQualifier == null)
	    	orderTypeQualifier = "";
	    
	    showColoredRow(item, view, orderTypeQualifier, item2.get("ORDER_NUMBER"));
		return view;
	}

	/**
	 * The orderType parameter here carries the order's type qualifier, not the inherited orderType
	 * field used for the amount column.
	 */
	protected void showColoredRow(HashMap<String, String> item, View view, String orderType, String orderNumber){
			AccountDataSource ds = new AccountDataSource(activity);
		ds.open();
		// Uses the inherited accountNum, so every row is coloured against the same account
		// whatever account the order itself was posted to.
		Account account = ds.getAccountByNumber(accountNum);
		ds.close();
		String mainType = account.getType();
		String number = account.getNumber();
		
		String type = item.get("TYPE"); //transaction type

		String descriptionText = orderType;
		String DescriptionOfType = "";
		if(DescriptionOfType.startsWith(AccountNew.TRANSFER_FROM.toUpperCase()) ||
				DescriptionOfType.startsWith(AccountNew.TRANSFER_TO.toUpperCase()))
			descriptionText = "TRANSFER";
		else if(DescriptionOfType.equalsIgnoreCase(AccountNew.GENERIC_DEPOSIT) ||
				DescriptionOfType.equalsIgnoreCase(AccountNew.GENERIC_WITHDRAWAL)){
			//leave as is
		} else {
			if(descriptionText.length() > 0){
				if(descriptionText.length() > 25)
					descriptionText = descriptionText.substring(0, 25);
			} else 
				descriptionText = DescriptionOfType;
		}
	
		// Called before the decodeTransactionType calls below.
		AccountNew.setStringsA(activity);
		
		final TextView status = (TextView) view.findViewById(R.id.status);
		final TextView description = (TextView) view.findViewById(R.id.description);
		final TableRow bar = (TableRow) view.findViewById(R.id.coloredRow);
		
		// For bank, cash, asset, expense, lended-loan and cost types a debit is yellow and a
		// credit red; the borrowing, card, liability, income and equity group below reverses this;
		// any other account type or TYPE value leaves the background as it was.
		if(mainType.equals("Bank Account") ||
					mainType.equals("Cash") ||
					mainType.equals("Asset")||
	                mainType.equals("Expense")||
	                mainType.equals("Term Deposit")||
	                mainType.equals("Loan (Lended)") ||
	                mainType.equals("Cost of Sale")||
	                mainType.equals("Other Expense")){
			
				if(type.equalsIgnoreCase("Debit")){
					description.setBackgroundColor(Color.parseColor("#B0B020")); //yellow
				} else if(type.equalsIgnoreCase("Credit")){
					description.setBackgroundColor(Color.parseColor("#B02020")); // red
				}
				
		} else if(mainType.equals("Loan (Borrowed)") ||
	              mainType.equals("Credit Card") ||
	              mainType.equals("Liability")||
	              mainType.equals("Income") ||
	              mainType.equals("Equity")){
					
					if(type.equalsIgnoreCase("Debit")){
						description.setBackgroundColor(Color.parseColor("#B02020")); //red
					} else if(type.equalsIgnoreCase("Credit")){
						description.setBackgroundColor(Color.parseColor("#B0B020")); //yellow
					}
					
	                
		}
		status.setTextColor(Color.WHITE);
		description.setText(AccountNew.decodeTransactionType(type));
		description.setTextColor(Color.WHITE);
		// The status line becomes the order number, " : ", then the decoded type in upper case;
		// without an order number only the decoded type is shown.
		String text = AccountNew.decodeTransactionType(descriptionText).toUpperCase();
		if(orderNumber != null && orderNumber.length() > 0){
			text = orderNumber +" : "+ text;
		}
		
		status.setText(text); 
	}

}
