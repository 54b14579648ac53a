/*
 * Fills each row of an order list from a map of column values: getView picks an icon and builds
 * the description, customer, date, amount and status text, then showColoredRow sets the row
 * background and badges. A row whose raw ORDER_TYPE_QUALIFIER is Salary, Other income or Gift is
 * treated as income: its DESCRIPTION replaces the customer and its status is hidden. When AMOUNT
 * is empty, the orderType given to a constructor chooses which column is shown as the amount.
 * Account names for paid rows come from an AccountDataSource that is opened and closed each time a
 * row is bound.
 */
package com.sybedex.vbuspro.view;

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

import java.util.ArrayList;
import java.util.HashMap;

public class OrderAdapter extends BaseAdapter {
	protected Activity activity;
	protected ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so every adapter shares one inflater; each constructor replaces it with one from its
	 * own activity.
	 */
	protected static LayoutInflater inflater = null;
	/**
	 * Empty by default, which makes getView fall back to TOTAL_PRICE when AMOUNT is empty.
	 */
	protected String orderType = "";

	protected String accountNum = "";
	protected String accountType = "";

	protected ImageLoader imageLoader;

	public OrderAdapter(Activity a, ArrayList<HashMap<String, String>> list) {
		activity = a;
		data = list;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	/**
	 * The orderType given here picks the amount column: COST, TOTAL_TAX, FREIGHT_CHARGE or
	 * DISCOUNT, otherwise TOTAL_PRICE.
	 */
	public OrderAdapter(Activity a, ArrayList<HashMap<String, String>> list,
			String orderType, String accountNum) {
		this.orderType = orderType;
		this.accountNum = accountNum;
		activity = a;
		data = list;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public OrderAdapter(Activity a, ArrayList<HashMap<String, String>> list,
			String orderType, String accountNum, String type) {
		this.orderType = orderType;
		this.accountNum = accountNum;
		this.accountType = type;
		activity = a;
		data = list;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself rather than the row's map, so callers needing the data must
	 * index the list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		// A recycled view keeps the text and sizes of its last row, which is why every field below
		// is set again on each call.
		if (convertView == null)
			vi = inflater.inflate(R.layout.purchase_details, null);

		TextView customer = (TextView) vi.findViewById(R.id.customer);
		TextView order_date = (TextView) vi.findViewById(R.id.order_date);
		TextView total = (TextView) vi.findViewById(R.id.total);
		TextView description = (TextView) vi.findViewById(R.id.description);
		TextView status = (TextView) vi.findViewById(R.id.status);
		TableRow row = (TableRow) vi.findViewById(R.id.coloredRow);

		HashMap<String, String> purchase = new HashMap<String, String>();

		purchase = data.get(position);
		String typeS = purchase.get("ORDER_TYPE_QUALIFIER");

		boolean isOtherIncome = false;

		// Checked on the raw qualifier, before decodeOrderType replaces it with the display form.
		if (typeS.equals("Salary") || typeS.equals("Other income") || typeS.equals("Gift"))
			isOtherIncome = true;

		typeS = SaleNew.decodeOrderType(typeS);

		String descriptionS = typeS.toUpperCase();

		ImageView iv = (ImageView) vi.findViewById(R.id.list_image);

		// Purchase-side types get the import icon, account movements (deposit, withdrawal,
		// journal, transfers) get the graph icon, and everything else gets the export icon.
		if (descriptionS.equalsIgnoreCase(PurchaseNew.STRING_BILL)
				|| descriptionS.equalsIgnoreCase(PurchaseNew.STRING_PURCHASE)
				|| descriptionS.equalsIgnoreCase(PurchaseNew.STRING_PURCHAE_ORDER)) {
			iv.setImageResource(R.drawable.ic_import);
		} else if (descriptionS.equalsIgnoreCase(AccountNew.GENERIC_DEPOSIT)
				|| descriptionS.equalsIgnoreCase(AccountNew.GENERIC_WITHDRAWAL)
				|| descriptionS.equalsIgnoreCase(AccountNew.CLASS_JOURNAL)
				|| descriptionS.startsWith(AccountNew.TRANSFER_FROM.toUpperCase())
				|| descriptionS.startsWith(AccountNew.TRANSFER_TO.toUpperCase())) {
			iv.setImageResource(R.drawable.graph);
		} else {
			iv.setImageResource(R.drawable.export);
		}

		String descriptionS0 = purchase.get("DESCRIPTION");
		if (descriptionS0 == null)
			descriptionS0 = "";

		// Transfers collapse to TRANSFER. For non-income rows, a generic deposit or withdrawal
		// shows only its DESCRIPTION, and other types append it after a colon when it is
		// non-empty.
		if (descriptionS.startsWith(AccountNew.TRANSFER_FROM.toUpperCase())
				|| descriptionS.startsWith(AccountNew.TRANSFER_TO.toUpperCase())) {
			descriptionS = "TRANSFER";
		}

		else {
			if (!isOtherIncome) {

				if (descriptionS.equalsIgnoreCase(AccountNew.GENERIC_DEPOSIT)
						|| descriptionS.equalsIgnoreCase(AccountNew.GENERIC_WITHDRAWAL)) {
					descriptionS = descriptionS0;
				}

				else if (descriptionS != null && descriptionS0.length() > 0) {
					descriptionS = descriptionS + ": " + descriptionS0;
				}
			}
		}

		// Example: a type that uppercases to INVOICE with DESCRIPTION 'Repairs and parts' gives
		// 'INVOICE: Repairs and parts' (26 chars), which is cut here to 'INVOICE: Repairs a'.
		if (descriptionS.length() > 18) {
			descriptionS = descriptionS.substring(0, 18);
		}

		String customerS = purchase.get("CUSTOMER");

		if (isOtherIncome) {
			customerS = purchase.get("DESCRIPTION");
		}
		// Names over 11 characters get the smaller size 18 and are cut to 18 characters, so a
		// 25-character name shows its first 18. Shorter or null names use size 25.
		if (customerS != null && customerS.length() > 11) {
			customer.setTextSize(18);

			if (customerS.length() > 18) {
				customerS = customerS.substring(0, 18);
			}

		} else {
			customer.setTextSize(25);
		}

		customer.setText(customerS);

		String dateS = purchase.get("ORDER_DATE");

		dateS = NumberUtils.transformDate(dateS);

		order_date.setText(dateS);

		String totalS = purchase.get("AMOUNT");

		// AMOUNT wins when present. Otherwise TOTAL_PRICE is used, replaced by the column named by
		// orderType if it is one of the four recognised values.
		if (totalS == null || totalS.length() <= 0) {
			totalS = purchase.get("TOTAL_PRICE");

			if (orderType.equals("COST"))
				totalS = purchase.get("COST");

			else if (orderType.equals("TOTAL_TAX"))
				totalS = purchase.get("TOTAL_TAX");

			else if (orderType.equals("FREIGHT_CHARGE"))
				totalS = purchase.get("FREIGHT_CHARGE");

			else if (orderType.equals("DISCOUNT"))
				totalS = purchase.get("DISCOUNT");

		}

		totalS = NumberUtils.showMoneyA(totalS);

		total.setText(totalS);

		description.setText(descriptionS);

		String status_s = purchase.get("PROCESSING_STATUS");
		status_s = SaleNew.decodeOrderStatus(status_s);
		// Cleared first so a recycled view does not keep the previous row's status.
		status.setText("");

		if (status_s != null && status_s.length() > 0) {

			// Compared against the decoded type; quotes and income rows never show a status.
			if (!typeS.equals("Quote") && !typeS.equals("Salary") && !typeS.equals("Gift")
					&& !typeS.equals("Other income")) {
				status_s = status_s.toUpperCase();
				status.setText(status_s);
			}
		}
		showColoredRow(purchase, vi);

		return vi;
	}

	/**
	 * Sets the row background and two badges from the same map: red when Order.checkOverdue
	 * returns "1", otherwise the normal background with an optional green account badge.
	 */
	protected void showColoredRow(HashMap<String, String> itemVector, View vi) {

		String status_s = itemVector.get("PROCESSING_STATUS");
		String type_s = itemVector.get("ORDER_TYPE_QUALIFIER");
		String due_s = itemVector.get("PAYMENT_DUE_DATE");
		String date_s = itemVector.get("ORDER_DATE");
		String account = itemVector.get("ACCOUNT");
		String orderNumber = itemVector.get("ORDER_NUMBER");

		boolean reimbursement = false;

		if (type_s.equals("Salary") || type_s.equals("Other income") || type_s.equals("Gift"))
			reimbursement = true;

		String subtype_s = itemVector.get("ORDER_SUBTYPE");

		// Without a usable due date the order date is used for the overdue check
		if (due_s == null || due_s.length() <= 0 || due_s.equals("null")) {
			due_s = date_s;
		}

		String statusOverdue = Order.checkOverdue(due_s, type_s, status_s);

		TextView status = (TextView) vi.findViewById(R.id.status);

		TextView order_info = (TextView) vi.findViewById(R.id.order_info);
		TextView order_info_1 = (TextView) vi
				.findViewById(R.id.order_info_1);
		TableRow row = (TableRow) vi.findViewById(R.id.coloredRow);
		TextView description1 = (TextView) vi.findViewById(R.id.description1);

		if (statusOverdue.equals("1")) {
			row.setBackgroundResource(R.drawable.background_red);
			status.setTextColor(Color.WHITE);

			// Overdue rows never show the account badge.
			order_info.setVisibility(View.GONE);

		} else {
			row.setBackgroundResource(R.drawable.background7);
			status.setTextColor(Color.BLACK);

			// Income rows get a badge even when not Paid. The account number is resolved to a name
			// through a data source opened just for this lookup.
			if ((status_s != null && status_s.equals("Paid") && account != null)
					|| reimbursement) {

				AccountDataSource ds = new AccountDataSource(activity);
				ds.open();
				account = ds.getAccountNameByNumber(account);
				ds.close();

				// Example: 'Main Checking' becomes 'MainChecking', then 'Main', then ' MAIN ' with
				// padding spaces.
				account = account.replaceAll(" ", "");

				if (account.length() > 4)
					account = account.substring(0, 4);

				account = " " + account.toUpperCase() + " ";

				order_info.setVisibility(View.VISIBLE);
				order_info.setBackgroundColor(Color.parseColor("#208020"));
				order_info.setTextColor(Color.WHITE);
				order_info.setText(account);

			} else {
				order_info.setVisibility(View.GONE);
			}
		}

		// A subtype of ORDS is hidden, as is an empty or missing one.
		if (subtype_s != null && subtype_s.length() > 0 && !subtype_s.equals("ORDS")) {
			order_info_1.setText(subtype_s);

		} else {
			order_info_1.setText("");
		}

		// description1 is optional in the layout, so the order number is shown only where that
		// view exists.
		if (description1 != null) {
			description1.setText(orderNumber);
		}

	}
}
