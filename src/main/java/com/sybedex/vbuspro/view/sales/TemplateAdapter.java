/*
 * Binds template order rows, each a map from column names to strings, to list items built from the
 * purchase_details layout. getView derives a type label and icon from the ORDER_SUBTYPE column,
 * builds the description and customer text from DESCRIPTION, picks the amount column, then calls
 * showColoredRow. showColoredRow colours the row by overdue state and adds an account badge and a
 * subtype label. The data list, inflater, activity and orderType fields are inherited.
 */
package com.sybedex.vbuspro.view.sales;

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
import com.sybedex.vbuspro.view.accounting.AccountNew;

import java.util.ArrayList;
import java.util.HashMap;

public class TemplateAdapter extends OrderAdapter {

	public TemplateAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a, d);
	}

	public TemplateAdapter(Activity a, ArrayList<HashMap<String, String>> d,
			String type, String status){
		super(a, d, type, status);
	}

	public TemplateAdapter(Activity a, ArrayList<HashMap<String, String>> d,
			String type, String status, String category){
		super(a, d, type, status, category);
	}

	@Override
	public int getCount() {
        return data.size();
	}
	
	/**
	 * Matches the four type names exactly and case-sensitively; a null type throws.
	 */
	public static boolean isSale (String type) {
		if (type.equals("Sale Receipt")||
				type.equals("Invoice")||
				type.equals("Quote")||
				type.equals("Credit Memo") )
			return true;
		else
			return false;
	}

	@Override
	public Object getItem(int position) {
        // Returns the position itself rather than the row map, so callers wanting the row read
        // data directly.
        return position;
	}

	@Override
	public long getItemId(int position) {
        return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		// A recycled view keeps the previous row's text, size, image and visibility, so the values
		// below are written again for each position.
		if(convertView==null)
            vi = inflater.inflate(R.layout.purchase_details, null);
        
		TextView customer = (TextView) vi.findViewById(R.id.customer);
		TextView dueDate = (TextView) vi.findViewById(R.id.order_date);
		TextView total = (TextView) vi.findViewById(R.id.total);
		TextView description = (TextView) vi.findViewById(R.id.description);
		TextView status = (TextView) vi.findViewById(R.id.status);
		TableRow row = (TableRow) vi.findViewById(R.id.coloredRow);

		HashMap<String, String> order = new HashMap<String, String>();
		order = data.get(position);
		String orderCategory = order.get("ORDER_SUBTYPE");

		boolean isIncome;
		// Income is decided from the subtype name here, while showColoredRow decides it from
		// ORDER_TYPE_QUALIFIER.
		if (orderCategory.equals("Salary") || orderCategory.equals("Other Income")
				|| orderCategory.equals("Gift"))
			isIncome = true;
		else
			isIncome = false;

		String type = SaleNew.decodeOrderType(orderCategory).toUpperCase();
		
		ImageView img = (ImageView) vi.findViewById(R.id.list_image);
		
		// Bills and purchases get the import icon, account moves and transfers the graph icon, and
		// anything else the export icon.
		if (type.equalsIgnoreCase(PurchaseNew.STRING_BILL) 
				|| type.equalsIgnoreCase(PurchaseNew.STRING_PURCHASE)
				|| type.equalsIgnoreCase(PurchaseNew.STRING_PURCHAE_ORDER)
				)
			img.setImageResource(R.drawable.ic_import);
		else if (type.equalsIgnoreCase(AccountNew.GENERIC_DEPOSIT)
				|| type.equalsIgnoreCase(AccountNew.GENERIC_WITHDRAWAL)
				|| type.equalsIgnoreCase(AccountNew.CLASS_JOURNAL)
				|| type.startsWith(AccountNew.TRANSFER_FROM.toUpperCase())
				|| type.startsWith(AccountNew.TRANSFER_TO.toUpperCase()))
			img.setImageResource(R.drawable.graph);
		else
			img.setImageResource(R.drawable.export);
		
		String desc = order.get("DESCRIPTION");
		if (desc == null)
			desc = "";
		// Transfers collapse to TRANSFER; generic deposits and withdrawals show only the
		// description; other non-income types append it, so a decoded INVOICE with description
		// Office rent for the quarter becomes INVOICE: Office rent for the quarter before the cut
		// below.
		if (type.startsWith(AccountNew.TRANSFER_FROM.toUpperCase())
				|| type.startsWith(AccountNew.TRANSFER_TO.toUpperCase())) {
			type = "TRANSFER";
		} else if (!isIncome){
			if (type.equalsIgnoreCase(AccountNew.GENERIC_DEPOSIT)
					|| type.equalsIgnoreCase(AccountNew.GENERIC_WITHDRAWAL))
				type = desc;
			else if (type != null && desc.length() > 0)
			type += ": " + desc;
		}
		// Labels are cut to 25 characters, so the example above shows as INVOICE: Office rent for
		// (9 characters of prefix plus 16 of description).
		if (type.length()> 25)
			type = type.substring(0, 25);
		
		String customerStr = order.get("DESCRIPTION");

		if (isIncome)
			customerStr = order.get("DESCRIPTION");
		// A 15-character description shows at size 18 unchanged, a 20-character one is cut to 18
		// characters, and 11 characters or fewer, or null, uses size 25.
		if (customerStr != null 
				&& customerStr.length() > 11) {
			customer.setTextSize(18);
			if (customerStr.length() > 18)
				customerStr = customerStr.substring(0, 18);
		}
			else
				customer.setTextSize(25);
		customer.setText(customerStr);
		dueDate.setText(order.get("ORDER_DATE"));
		String number = order.get("AMOUNT");
		// AMOUNT wins when present; otherwise TOTAL_PRICE is used unless the inherited orderType
		// names one of the COST, TOTAL_TAX, FREIGHT_CHARGE or DISCOUNT columns.
		if (number == null || number.length() <= 0) {
			number =  order.get("TOTAL_PRICE");
			if (orderType.equals("COST")) 
				number = order.get("COST");
			if (orderType.equals("TOTAL_TAX"))
				number = order.get("TOTAL_TAX");
			if (orderType.equals("FREIGHT_CHARGE"))
				number = order.get("FREIGHT_CHARGE");
			if (orderType.equals("DISCOUNT"))
				number = order.get("DISCOUNT");
		}
		String totalAmount =NumberUtils.showMoneyA(number);
		total.setText(totalAmount);

		description.setText(type);
		showColoredRow(order, vi);
		return vi;
	}
	
	@Override
	protected void showColoredRow(HashMap<String, String> order, View vi) {
		String processingStatus = order.get("PROCESSING_STATUS");
		String category = order.get("ORDER_TYPE_QUALIFIER");
		String dueDate = order.get("PAYMENT_DUE_DATE");
		String orderDate = order.get("ORDER_DATE");
		String account = order.get("ACCOUNT");

		boolean isIncome;
		if (category.equals("Salary") || category.equals("Other Income")
				|| category.equals("Gift"))
			isIncome = true;
		else
			isIncome = false;

	String orderCategory = order.get("ORDER_SUBTYPE");
		
	// The literal string null counts as missing too, so the overdue check falls back to the order
	// date.
	if (dueDate == null || dueDate.length() <= 0 ||  dueDate.equals("null"))
		dueDate = orderDate;
	String checkOverdue = Order.checkOverdue(dueDate, category, processingStatus);
	
	TextView status = (TextView) vi.findViewById(R.id.status);
	TextView orderInfoText = (TextView) vi.findViewById(R.id.order_info);
	TextView orderInfoText1 = (TextView) vi.findViewById(R.id.order_info_1);
	TableRow row = (TableRow) vi.findViewById(R.id.coloredRow);
	// Order.checkOverdue returns 1 for an overdue row, which turns red with white status text and
	// no account badge.
	if (checkOverdue.equals("1")) {
		row.setBackgroundResource(R.drawable.background_red);
		status.setTextColor(Color.WHITE);
		orderInfoText.setVisibility(View.GONE);
	} else {
		row.setBackgroundResource(R.drawable.background7);
		status.setTextColor(Color.BLACK);
		// The badge is the account name without spaces, cut to 4 characters and upper-cased with a
		// space each side, so Cash Account becomes  CASH .
		if ((processingStatus.equals("Paid")&& account!= null)
				|| isIncome) {
			AccountDataSource da = new AccountDataSource(activity);
			da.open();
			String accountTitle = da.getAccountNameByNumber(account);
			da.close();
			accountTitle = accountTitle.replaceAll(" ", "");
			if (accountTitle.length() > 4)
				accountTitle = accountTitle.substring(0, 4);
			accountTitle = " " + accountTitle.toUpperCase() +" ";
			orderInfoText.setVisibility(View.VISIBLE);
			orderInfoText.setBackgroundColor(Color.parseColor("#208020"));
			orderInfoText.setText(accountTitle);
			} else {
				orderInfoText.setVisibility(View.GONE);
			}
	} 
	// The subtype label is blank when it is null, empty or ORDS.
	if (orderCategory == null || orderCategory.length() <=0 ||orderCategory.equals("ORDS"))
		orderInfoText1.setText("");
	else
		orderInfoText1.setText(orderCategory);
}
}
