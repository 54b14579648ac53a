/*
 * Renders each template row from a list of column-name-to-value maps into the purchase_details row
 * layout, using the data, inflater, orderType and activity inherited from OrderAdapter. getView
 * picks an icon from the decoded subtype and builds the label line. It also sizes the name text
 * and chooses which amount column to show, then hands the same row view to showColoredRow.
 * showColoredRow colors the row by overdue state and, for paid or income rows, looks up a short
 * account tag, opening and closing the account database for each such row.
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
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TemplateAdapter extends OrderAdapter {

	public TemplateAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a,d);
	}
	
	public TemplateAdapter(Activity a, ArrayList<HashMap<String, String>> d, String orderType, String accountNum) {
		super(a,d,orderType,accountNum);
	}	
	
	
	public TemplateAdapter(Activity a, ArrayList<HashMap<String, String>> d, String orderType, String accountNum, String accountType) {
		super(a,d,orderType,accountNum,accountType);
	}
	
	

	public int getCount() {
		return data.size();
	}
	
	
	
	/**
	 * Matches only the four sale document names, exactly and case-sensitively; a null type throws.
	 */
	public static boolean isSale(String type) {
		if (type.equals("Sale Receipt") || type.equals("Invoice")
				|| type.equals("Quote")|| type.equals("Credit Memo")
				) { 
			return true;
		} 
		return false;
	} 

	/**
	 * The position stands in for both the item and its id, so callers index data themselves.
	 */
	public Object getItem(int position) {
		return position;
	}
	
	
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled view is reused as is, so the fields below must be set again for every row.
		if(vi == null)
			vi = inflater.inflate(R.layout.purchase_details, null);
	
		TextView customer = (TextView)vi.findViewById(R.id.customer); 
		TextView order_date = (TextView)vi.findViewById(R.id.order_date); 
		TextView total = (TextView)vi.findViewById(R.id.total); 
		TextView description = (TextView)vi.findViewById(R.id.description); 

		TextView view = (TextView)vi.findViewById(R.id.status); 
		
		TableRow r = (TableRow) vi.findViewById(R.id.coloredRow);
	
		HashMap<String, String> entry = new HashMap<String, String>();
		entry = data.get(position);
		
		boolean transaction = false;

		// Each row must carry ORDER_SUBTYPE, since equals is called on it. Salary, Other income
		// and Gift mark income transactions, which keep their decoded label without the
		// description appended.
		String subtype = entry.get("ORDER_SUBTYPE");
		if (subtype.equals("Salary") 
				|| subtype.equals("Other income") || subtype.equals("Gift")) {
			transaction = true;
		}

		String descriptionS = SaleNew.decodeOrderType(subtype).toUpperCase();;
		
		ImageView image = (ImageView) vi.findViewById(R.id.list_image);
		// The label is upper-cased first, so the transfer prefixes are upper-cased too before
		// startsWith.
		if (descriptionS.equalsIgnoreCase(PurchaseNew.STRING_BILL)
				|| descriptionS.equalsIgnoreCase(PurchaseNew.STRING_PURCHASE) || descriptionS.equalsIgnoreCase(PurchaseNew.STRING_PURCHAE_ORDER)) {
			image.setImageResource(R.drawable.ic_import);
		} else if (descriptionS.equalsIgnoreCase(AccountNew.GENERIC_DEPOSIT)
				|| descriptionS.equalsIgnoreCase(AccountNew.GENERIC_WITHDRAWAL)
				|| descriptionS.equalsIgnoreCase(AccountNew.CLASS_JOURNAL)
				|| descriptionS.startsWith(AccountNew.TRANSFER_FROM.toUpperCase())
				|| descriptionS.startsWith(AccountNew.TRANSFER_TO.toUpperCase())) { 
			image.setImageResource(R.drawable.graph);
		} else { 
			image.setImageResource(R.drawable.export);
		}

		String descriptionA = entry.get("DESCRIPTION");
		if (descriptionA == null) {
			descriptionA = "";
		}
		
		
		
		// Transfers collapse to TRANSFER, and generic deposits and withdrawals show only the row's
		// description. Other non-income kinds with a description become "LABEL: description".
		if (descriptionS.startsWith(AccountNew.TRANSFER_FROM.toUpperCase())
				|| descriptionS.startsWith(AccountNew.TRANSFER_TO.toUpperCase())) {
			descriptionS = "TRANSFER";
			
		} else {

			if (!transaction) {
				if (descriptionS.equalsIgnoreCase(AccountNew.GENERIC_DEPOSIT)
						|| descriptionS.equalsIgnoreCase(AccountNew.GENERIC_WITHDRAWAL)) { 
					descriptionS = descriptionA;
				} else if (descriptionS != null && descriptionA.length() > 0) {
					descriptionS = descriptionS + ": " + descriptionA;
				}
			} 
		}

		// For example, a 30-character label keeps its first 25 characters.
		if (descriptionS.length() > 25) {
			descriptionS = descriptionS.substring(0, 25);
		}

		String customerS = entry.get("DESCRIPTION");

		if (transaction) {
			customerS = entry.get("DESCRIPTION");
		}

		// Names over 11 characters drop to size 18, and names over 18 are also cut. A 12-character
		// name stays whole at size 18, a 22-character one shows its first 18, and a null name
		// takes the size-25 branch.
		if (customerS != null && customerS.length() > 11) {
			customer.setTextSize(18);
			if (customerS.length() > 18) {
				customerS = customerS.substring(0, 18);
			}
		} else {
			customer.setTextSize(25);
		}
		
		customer.setText(customerS);
		
		order_date.setText(entry.get("ORDER_DATE"));

		String amount = entry.get("AMOUNT");
		String totalS = entry.get("TOTAL_PRICE");
		
		// A non-empty AMOUNT wins; otherwise the adapter's orderType picks COST, TOTAL_TAX,
		// FREIGHT_CHARGE or DISCOUNT, and any other value keeps TOTAL_PRICE.
		if (amount != null && amount.length() > 0) {
			totalS = amount;
		} else {
			if (this.orderType.equals("COST")) {
				totalS = entry.get("COST");
			} else if (this.orderType.equals("TOTAL_TAX")) {
				totalS = entry.get("TOTAL_TAX");
			} else if (this.orderType.equals("FREIGHT_CHARGE")) {
				totalS = entry.get("FREIGHT_CHARGE");
			} else if (this.orderType.equals("DISCOUNT")) {
				totalS = entry.get("DISCOUNT");
			}
		}
			
		totalS = NumberUtils.showMoneyA(totalS);		

		total.setText(totalS);
		description.setText(descriptionS);
		showColoredRow(entry, vi);
		
		
		return vi;
	}

	/**
	 * ORDER_TYPE_QUALIFIER must be non-null, and PROCESSING_STATUS too for rows that are not
	 * overdue, because equals is called on both.
	 */
	@Override
	protected void showColoredRow(HashMap<String, String> item, View vi) {
		String statusS = item.get("PROCESSING_STATUS");
		String orderTypeQ = item.get("ORDER_TYPE_QUALIFIER");
		String dueDate = item.get("PAYMENT_DUE_DATE");
		String orderDate = item.get("ORDER_DATE");
		String account = item.get("ACCOUNT");

		boolean transaction = false;
		if (orderTypeQ.equals("Salary") 
				|| orderTypeQ.equals("Other income") || orderTypeQ.equals("Gift")) {
			transaction = true;
		}

		String ordersubtype = item.get("ORDER_SUBTYPE");

		String od = orderDate;
		// The due date replaces the order date for the overdue check only when it is non-empty and
		// not the literal text "null".
		if (dueDate != null && dueDate.length() > 0 && !dueDate.equals("null") ) {
			od = dueDate;
		}
		
		String overdue = Order.checkOverdue(od, orderTypeQ, statusS);
		TextView status = (TextView)vi.findViewById(R.id.status); 
		TextView order_info = (TextView)vi.findViewById(R.id.order_info);
		TextView order_info_1 = (TextView)vi.findViewById(R.id.order_info_1); 
		TableRow coloredRow = (TableRow) vi.findViewById(R.id.coloredRow);
		
		
		// When checkOverdue returns "1", the row turns red with white status text and no account
		// tag.
		if (overdue.equals("1") ) {
			coloredRow.setBackgroundResource(R.drawable.background_red);
			status.setTextColor(Color.WHITE);
			order_info.setVisibility(View.GONE);

		} else {
			coloredRow.setBackgroundResource(R.drawable.background7);
			status.setTextColor(Color.BLACK);
			
			// Paid rows with an account, and income rows, show a green tag made from the account
			// name. For example, "Main Checking" becomes "MainChecking", is cut to "Main" and
			// shows as " MAIN ".
			if ((statusS.equals("Paid") && account != null) || transaction) {
				
				AccountDataSource datasource = new AccountDataSource(activity);
				datasource.open();
				
				account = datasource.getAccountNameByNumber(account);
				datasource.close();
				
				account = account.replaceAll(" ", "");
				if (account.length() > 4) {
					account = account.substring(0,4);
				}
				
				account = " " + account.toUpperCase() + " ";
				order_info.setVisibility(View.VISIBLE);
				order_info.setBackgroundColor(Color.parseColor("#208020"));
				order_info.setText(account);
				
			} else  {
				order_info.setVisibility(View.GONE);
			}
			
		}
		
		// Empty or ORDS subtypes clear the text, so a recycled view never keeps an earlier row's
		// tag.
		if (ordersubtype != null && ordersubtype.length() > 0 && !ordersubtype.equals("ORDS")) {
			order_info_1.setText(ordersubtype);
		} else {
			order_info_1.setText("");
		}
		return;
	}
	 
	
}
