/*
 * Binds a list of order rows, each a map from column names to string values, to list items built
 * from the purchase_details layout. getView picks an icon and a shortened label from the order
 * type, then fills in a customer line, a date, an amount and a coloured status badge. It then
 * hands the same row map and view to showColoredRow, which sets the overdue or normal background,
 * a short paid-from account tag, the subtype and the order number. The orderType given to a
 * constructor decides which money column is shown when a row has no AMOUNT.
 */
package com.sybedex.vbuspro.view.sales;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybedex.vbuspro.ImageLoader;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.db.AccountDataSource;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.view.accounting.AccountNew;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderAdapter extends BaseAdapter {

    protected Activity activity;
    /**
     * Rows are read by position, and the list is held by reference, so changes its owner makes
     * appear once the list view redraws.
     */
    protected ArrayList<HashMap<String, String>> data;
    protected String orderType = ""; // COST, TOTAL_TAX, FREIGHT_CHARGE or DISCOUNT; otherwise TOTAL_PRICE is shown
    protected String accountNum = "";
    protected String accountType = "";
    /**
     * Static, so each constructor call replaces the inflater that every instance of this adapter
     * uses.
     */
    protected static LayoutInflater inflater = null;
    protected ImageLoader imageLoader; 
    
    /**
     * Leaves orderType empty, so rows without AMOUNT show TOTAL_PRICE.
     */
    public OrderAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }
    
    public OrderAdapter(Activity a, ArrayList<HashMap<String, String>> d, String orderType, String accountNum) {
        this.orderType = orderType;
        this.accountNum = accountNum;
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }
    
    
    public OrderAdapter(Activity a, ArrayList<HashMap<String, String>> d, String orderType, String accountNum, String accountType) {
        this.orderType = orderType;
        this.accountNum = accountNum;
        this.accountType = accountType;
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the row map, so getItem(3) yields the Integer 3.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Every widget is set on each call because convertView may be a recycled row that still holds
     * another order's text, sizes and colours.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.purchase_details, null);

        TextView customer = (TextView)vi.findViewById(R.id.customer);
        TextView  order_date = (TextView)vi.findViewById(R.id.order_date); 
        TextView total = (TextView)vi.findViewById(R.id.total);
        TextView description1 = (TextView)vi.findViewById(R.id.description);
        ImageView image = (ImageView)vi.findViewById(R.id.list_image);
        TextView status = (TextView)vi.findViewById(R.id.status);
        TableRow cRow = (TableRow)vi.findViewById(R.id.coloredRow);
        
        HashMap<String, String> order = new HashMap<String, String>();
        order = data.get(position);
        // Each row needs ORDER_TYPE_QUALIFIER, since equals is called on it directly and a missing
        // key throws NullPointerException.
        String qualifier = order.get("ORDER_TYPE_QUALIFIER");
        // Salary, Other Income and Gift rows are cash entries: their DESCRIPTION is shown as the
        // customer, they get no status badge, and showColoredRow always offers them the account
        // tag.
        boolean isCashSale = false;
        if (qualifier.equals("Salary") ||
        	qualifier.equals("Other Income") ||
        	qualifier.equals("Gift")) {
        	isCashSale = true;
        }

        // Purchase-side types get the import icon; deposits, withdrawals, journals and transfers
        // get the graph icon; all others get the export icon. Transfers are matched by prefix
        // against the upper-cased constant.
        String desc = SaleNew.decodeOrderType(qualifier).toUpperCase();
        if (desc.equalsIgnoreCase(PurchaseNew.STRING_BILL) 
        		|| desc.equalsIgnoreCase(PurchaseNew.STRING_PURCHASE)
        		|| desc.equalsIgnoreCase(PurchaseNew.STRING_PURCHAE_ORDER)) {
        	image.setImageResource(R.drawable.ic_import);
        } else if (desc.equalsIgnoreCase(AccountNew.GENERIC_DEPOSIT) 
        		|| desc.equalsIgnoreCase(AccountNew.GENERIC_WITHDRAWAL)
                || desc.equalsIgnoreCase(AccountNew.CLASS_JOURNAL)
        		|| desc.startsWith(AccountNew.TRANSFER_FROM.toUpperCase())
        		|| desc.startsWith(AccountNew.TRANSFER_TO.toUpperCase())) {
        	image.setImageResource(R.drawable.graph);
        } else {
        	image.setImageResource(R.drawable.export);
        }

        String description = order.get("DESCRIPTION");
        if (description == null) {
        	description = "";
        }
        
        // Transfers collapse to TRANSFER. For other non-cash rows, a generic deposit or withdrawal
        // is replaced by its description, and any other type gets ": description" appended when a
        // description exists. Cash rows keep only the decoded type.
        if (desc.startsWith(AccountNew.TRANSFER_FROM.toUpperCase()) || desc.startsWith(AccountNew.TRANSFER_TO.toUpperCase())) {
        	desc = "TRANSFER";
        } else if (!isCashSale) {
	        if (desc.equalsIgnoreCase(AccountNew.GENERIC_DEPOSIT) 
	        		|| desc.equalsIgnoreCase(AccountNew.GENERIC_WITHDRAWAL)) {
	        	desc = description;
	        } else if (desc != null && description.length() > 0) {
	        	desc = desc + ": " + description;
	        }
        }
  
        // Labels are cut to 18 characters, so a 25-character label keeps only its first 18.
        if (desc.length() > 18) {
        	desc = desc.substring(0, 18);
        }
        
        String cust = order.get("CUSTOMER");
        if (isCashSale) {
        	cust = order.get("DESCRIPTION");
        }
        // Names over 11 characters use text size 18 and are cut to 18 characters, while shorter or
        // null names use size 25. A 12-character name stays whole at size 18, and a 20-character
        // one loses its last 2.
        if (cust != null && cust.length() > 11) {
        	customer.setTextSize(18);
        	if (cust.length() > 18) {
        		cust = cust.substring(0, 18);
        	}
        } else {
        	customer.setTextSize(25);
        }
        
        customer.setText(cust);

        order_date.setText(NumberUtils.transformDate(order.get("ORDER_DATE")));
        
        // A non-empty AMOUNT always wins, and only otherwise does orderType pick the column. With
        // orderType TOTAL_TAX and AMOUNT empty, the TOTAL_TAX value is shown; with an unmatched
        // orderType, TOTAL_PRICE is kept.
        String amount = order.get("AMOUNT");
    	if (amount == null || amount.length() <= 0) {
			amount = order.get("TOTAL_PRICE");
	    	String key = orderType;
	    	if (key.equals("COST")) {
				amount = order.get("COST");
	    	} else if (key.equals("TOTAL_TAX")) {
				amount = order.get("TOTAL_TAX");
	    	} else if (key.equals("FREIGHT_CHARGE")) {
				amount = order.get("FREIGHT_CHARGE");
	    	} else if (key.equals("DISCOUNT")) {
				amount = order.get("DISCOUNT");
	    	}
    	}
    	
        total.setText(NumberUtils.showMoneyA(amount));
        description1.setText(desc);
        
        String processingStatus = order.get("PROCESSING_STATUS");
        String statusS = SaleNew.decodeOrderStatus(processingStatus);
        // The text is cleared first so a recycled row keeps no old badge. The badge appears only
        // for a non-empty decoded status on a row that is not a quote, a time sheet or a cash
        // entry.
        status.setText("");
        if (statusS != null && statusS.length() > 0 && !qualifier.equals("Quote") && !qualifier.equals("Time Sheet") && !qualifier.equals("Salary") &&
        	!qualifier.equals("Gift") &&
        	!qualifier.equals("Other Income")) {
	        statusS = statusS.toUpperCase();
	        // The background colour follows the raw stored status, and other values set no
	        // background here.
	        if (processingStatus.equals("In Progress")) {
	        	status.setBackgroundColor(Color.parseColor("#2020B0"));
	        } else if (processingStatus.equals("Delivered")) {
	        	status.setBackgroundColor(Color.parseColor("#606030"));
	        } else if (processingStatus.equals("Paid")) {
	        	status.setBackgroundColor(Color.parseColor("#306030"));
	        }
	        status.setTextColor(Color.WHITE);
	        status.setText(statusS);
        } else {
        	status.setBackgroundColor(Color.TRANSPARENT);
        }
        
        showColoredRow(order, vi);
        return vi;
    }
    
    /**
     * Reads the same row map as getView and must run after it, because it overwrites the status
     * text colour and fills widgets that getView leaves alone.
     */
    protected void showColoredRow(HashMap<String, String> order, View vi) {
        String processingStatus = order.get("PROCESSING_STATUS");
        String order_type_qualifier = order.get("ORDER_TYPE_QUALIFIER");
        String paymentDueDate = order.get("PAYMENT_DUE_DATE");
        String orderDate = order.get("ORDER_DATE");
        String cost_account = order.get("ACCOUNT");
        String orderNumber = order.get("ORDER_NUMBER");
        
        boolean isCashSale = false;
        if (order_type_qualifier.equals("Salary") ||
        	order_type_qualifier.equals("Other Income") ||
        	order_type_qualifier.equals("Gift")) {
        	isCashSale = true;
        }
        
        String subType = order.get("ORDER_SUBTYPE");

		// A missing, empty or literal "null" due date falls back to the order date, so an order
		// without terms is judged against its own date.
		if (paymentDueDate == null || paymentDueDate.length() <= 0 || paymentDueDate.equals("null")) {
			paymentDueDate = orderDate;
		}

		String overdue = Order.checkOverdue(paymentDueDate, order_type_qualifier, processingStatus );

		TextView status = (TextView)vi.findViewById(R.id.status);
		TextView order_info = (TextView)vi.findViewById(R.id.order_info);
		TextView order_info_1 = (TextView)vi.findViewById(R.id.order_info_1);
		TableRow tableRow = (TableRow) vi.findViewById(R.id.coloredRow);
        TextView description1 = (TextView)vi.findViewById(R.id.description1);

		// A checkOverdue answer of "1" means overdue, which gives a red background, white status
		// text and no account tag.
		if (overdue.equals("1")) {
			tableRow.setBackgroundResource(R.drawable.background_red);
			status.setTextColor(Color.WHITE);
			order_info.setVisibility(View.GONE);
		} else {
			tableRow.setBackgroundResource(R.drawable.background7);
			// The tag appears for Paid rows that have an ACCOUNT and for every cash entry. Each
			// bound row that qualifies opens and closes its own AccountDataSource to look up the
			// account name.
			if ((processingStatus != null &&  
					processingStatus.equals("Paid")
					&& cost_account != null) || isCashSale) {
				String infoStr ="";
				AccountDataSource accountDatasource = new AccountDataSource(activity);
		        accountDatasource.open();
				infoStr = accountDatasource.getAccountNameByNumber(cost_account);
		        accountDatasource.close();
				// Spaces are removed, the name is cut to 4 characters and upper-cased, then padded
				// with one space on each side: "Petty Cash" becomes "PettyCash", then " PETT ".
				infoStr = infoStr.replaceAll(" ", "");
				if (infoStr.length() > 4) {
					infoStr = infoStr.substring(0, 4);
				}
				infoStr = " " + infoStr.toUpperCase() + " " ;
				order_info.setVisibility(View.VISIBLE);
				order_info.setBackgroundColor(Color.parseColor("#208020"));
				order_info.setTextColor(Color.WHITE);
				order_info.setText(infoStr);
			} else {
				order_info.setVisibility(View.GONE);
			}
		}
		// ORDS is treated like a missing subtype and shows blank.
		if (subType != null && subType.length() > 0 && !subType.equals("ORDS")) {
			order_info_1.setText(subType);
		} else {
			order_info_1.setText("");
		}
        
        // findViewById returns null when the inflated layout has no description1 view, so the
        // order number is set only where that view exists.
        if (description1 != null) {
            description1.setText(orderNumber);
        }

	}
}
