/*
 * Binds the same order row maps as OrderAdapter to the purchase_details_a layout, and adds touch
 * tracking and an optional per-row process check box. Touch listeners on the row table and its
 * main widgets write the touched position into the public iconPressed field. The check-box image
 * instead writes -2 there and flips its entry in the processCB vector. Row content is built as in
 * OrderAdapter, except that the date is shown as stored, time sheets show no amount, and the
 * status badge depends on the raw status being non-empty.
 */
package com.sybedex.vbuspro.view.sales;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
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
import java.util.Vector;

public class OrderAdapterA extends BaseAdapter {

    protected Activity activity;
    protected ArrayList<HashMap<String, String>> data;
    protected String orderType = ""; // COST, TOTAL_TAX, FREIGHT_CHARGE or DISCOUNT; otherwise TOTAL_PRICE is shown
    protected String accountNum = "";
    protected String accountType = "";
    protected static LayoutInflater inflater = null;
    protected ImageLoader imageLoader; 
    // position of the last touched row, -2 after the process check box was toggled
    public int iconPressed = -1;
    /**
     * Holds one flag per row, indexed by position. The constructor that takes a vector keeps the
     * caller's object, so toggles made here are visible to the caller. The other constructors
     * leave it empty, which hides every check box.
     */
    Vector<Boolean> processCB = new Vector<Boolean>();
    
    public OrderAdapterA(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }
    public OrderAdapterA(Activity a, ArrayList<HashMap<String, String>> d, Vector<Boolean> processCB) {
        activity = a;
        data = d;
        this.processCB = processCB;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }    
    
    public OrderAdapterA(Activity a, ArrayList<HashMap<String, String>> d, String orderType, String accountNum) {
        this.orderType = orderType;
        this.accountNum = accountNum;
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }
    
    
    public OrderAdapterA(Activity a, ArrayList<HashMap<String, String>> d, String orderType, String accountNum, String accountType) {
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
     * Returns the position itself, not the row map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * pos is final so the touch listeners created below can capture it. Each bind attaches fresh
     * listeners, replacing those a recycled view held for an earlier position.
     */
    public View getView(final int pos, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.purchase_details_a, null);
        }
        
        TextView customer = (TextView)vi.findViewById(R.id.customer);
        TextView order_date = (TextView)vi.findViewById(R.id.order_date); 
        TextView total = (TextView)vi.findViewById(R.id.total);
        TextView description1 = (TextView)vi.findViewById(R.id.description);
        ImageView image = (ImageView)vi.findViewById(R.id.list_image);

        TableLayout tableRow = (TableLayout) vi.findViewById(R.id.tableRow0B);
        // The listeners return false, so the touch is not consumed and the list's usual click
        // handling still runs after iconPressed is updated.
        tableRow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				iconPressed = pos;
				return false;
			}
        });
        customer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				iconPressed = pos;
				return false;
			}
        });
        total.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				iconPressed = pos;
				return false;
			}
        });
        order_date.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				iconPressed = pos;
				return false;
			}
        });
        image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				iconPressed = pos;
				return false;
			}
        });
        
        final ImageView processCBox = (ImageView)vi.findViewById(R.id.processCheckBox);
        // A null or empty vector hides the box; otherwise the box is set up only when the vector
        // has an entry at pos.
        if (processCB == null || processCB.size() == 0) {
        	processCBox.setVisibility(View.GONE);
        } else if (processCBox != null && processCB != null && processCB.size() > pos) {
        	// Alpha encodes the flag: 1.0 for true and 0.2 for false.
        	if (processCB.get(pos)) {
        		processCBox.setAlpha(1.0f);
        	} else {
        		processCBox.setAlpha(0.2f);
        	}
        	// The box's current alpha, not the vector, decides the new state, and the vector entry
        	// is set to match the new alpha. Writing -2 keeps the end of getView from replacing
        	// iconPressed with a position.
        	processCBox.setOnTouchListener(new View.OnTouchListener() {

        		@Override
        		public boolean onTouch(View v, MotionEvent event) {
        			iconPressed = -2;
        			if (processCBox.getAlpha() == 1.0f) {
        				processCBox.setAlpha(0.2f);
        				processCB.set(pos, false);
        			} else {
        				processCBox.setAlpha(1.0f);
        				processCB.set(pos, true);
        			}
        			return false;
        		}
        	});
        }
      
          
        TextView status = (TextView)vi.findViewById(R.id.status);
        TableRow cRow = (TableRow)vi.findViewById(R.id.coloredRow);
        
        HashMap<String, String> order = new HashMap<String, String>();
        order = data.get(pos);
        // Each row needs ORDER_TYPE_QUALIFIER, since equals is called on it directly.
        String qualifier = order.get("ORDER_TYPE_QUALIFIER");
        // Salary, Other Income and Gift rows are cash entries that show DESCRIPTION as the
        // customer and never get a status badge.
        boolean isCashSale = false;
        if (qualifier.equals("Salary") ||
        	qualifier.equals("Other Income") ||
        	qualifier.equals("Gift")) {
        	isCashSale = true;
        }

        // Purchase-side types get the import icon; deposits, withdrawals, journals and transfers
        // get the graph icon; all others get the export icon.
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
        
        // Transfers collapse to TRANSFER. Other non-cash deposits or withdrawals show only their
        // description, and other types get ": description" appended when one exists.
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
  
        // A 25-character label keeps its first 18 characters.
        if (desc.length() > 18) {
        	desc = desc.substring(0, 18);
        }
        
        String cust = order.get("CUSTOMER");
        if (isCashSale) {
        	cust = order.get("DESCRIPTION");
        }
        // A 12-character name stays whole at text size 18, a 20-character one is cut to 18, and
        // shorter or null names use size 25.
        if (cust != null && cust.length() > 11) {
        	customer.setTextSize(18);
        	if (cust.length() > 18) {
        		cust = cust.substring(0, 18);
        	}
        } else {
        	customer.setTextSize(25);
        }
        
        customer.setText(cust);

        // The date text is shown exactly as stored, with no reformatting.
        order_date.setText(order.get("ORDER_DATE"));
        
        // A non-empty AMOUNT wins. Otherwise orderType picks COST, TOTAL_TAX, FREIGHT_CHARGE or
        // DISCOUNT, and any other value leaves TOTAL_PRICE.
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
    	
        String amountS = NumberUtils.showMoneyA(amount);
        // Time sheets show an empty total, though the amount is still formatted.
        if (!qualifier.equals("Time Sheet")) {
        	total.setText(amountS);
        } else {
        	total.setText("");
        }
        description1.setText(desc);
        
        String processingStatus = order.get("PROCESSING_STATUS");
        String statusS = SaleNew.decodeOrderStatus(processingStatus);
        // This tests the raw PROCESSING_STATUS rather than the decoded text. The else branch
        // clears both the text and the background, so a recycled row loses any old badge.
        if (processingStatus != null && processingStatus.length() > 0 && !qualifier.equals("Quote") && !qualifier.equals("Time Sheet") && !qualifier.equals("Salary") &&
        	!qualifier.equals("Gift") &&
        	!qualifier.equals("Other Income")) {
	        statusS = statusS.toUpperCase();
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
	        status.setText("");
        }
        
        showColoredRow(order, vi);
        // Binding a row records its position as the latest one unless a check-box toggle left -2.
        // A -2 stays until a row touch listener writes a position again.
        if (iconPressed != -2) {
        	iconPressed = pos;
        }
        return vi;
    }
    
    /**
     * Must run after getView fills the row, since it overwrites the status text colour and fills
     * the tag, subtype and order-number widgets.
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

		// A missing, empty or literal "null" due date falls back to the order date.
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
		// text and a hidden account tag.
		if (overdue.equals("1")) {
			tableRow.setBackgroundResource(R.drawable.background_red);
			status.setTextColor(Color.WHITE);
			order_info.setVisibility(View.GONE);
		} else {
			tableRow.setBackgroundResource(R.drawable.background7);
			// The tag appears for Paid rows with an ACCOUNT and for every cash entry, and each
			// qualifying bind opens and closes its own AccountDataSource.
			if ((processingStatus != null &&  
					processingStatus.equals("Paid")
					&& cost_account != null) || isCashSale) {
				String infoStr ="";
				AccountDataSource accountDatasource = new AccountDataSource(activity);
		        accountDatasource.open();
				infoStr = accountDatasource.getAccountNameByNumber(cost_account);
		        accountDatasource.close();
				// "Petty Cash" becomes "PettyCash", then "Pett", then " PETT " after upper-casing
				// and padding.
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
        
        // findViewById returns null when the layout lacks description1, so the order number is set
        // only where that view exists.
        if (description1 != null) {
            description1.setText(orderNumber);
        }

	}
}
