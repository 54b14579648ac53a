package com.sybedex.vbuspro.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.util.ImportXML;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.view.sales.SaleNew;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A sale, purchase, income or payment document of the orders table with its lines. It serialises
 * to XML (Journal's tags, then one orderLine element per line), which is also its parcel form.
 */
public class Order extends TheModelObject implements Parcelable {

	private static final List<String> SALE_TYPES = Arrays.asList("Invoice", "Sale Receipt", "Sale Order", "Quote",
			"Time Sheet", "Credit Memo");
	private static final List<String> INCOME_TYPES = Arrays.asList("Salary", "Other Income", "Gift");
	/**
	 * invertType turns each type of the first row into the type below it.
	 */
	private static final List<String> B2B_TYPES = Arrays.asList("Invoice", "Bill", "Sale Order", "Purchase Order",
			"Sale Receipt", "Purchase", "Quote", "Credit Memo", "Debit Memo");
	private static final String[] B2B_COUNTERPARTS = { "Bill", "Invoice", "Purchase Order", "Sale Order", "Purchase",
			"Sale Receipt", "Purchase Order", "Debit Memo", "Credit Memo" };

	public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
		@Override
		public Order createFromParcel(Parcel in) {
			return parseOrderXML(in.readString());
		}

		@Override
		public Order[] newArray(int size) {
			return new Order[size];
		}
	};

	// Text and money fields start as "" because callers dereference them (SaleNew looks an
	// unpaid order's account up in a Hashtable); status stays null until set.
	protected String orderId = "";
	protected String orderType = "";
	protected String orderSubtype = "";
	protected String customer = "";
	protected String total = "";
	protected String subtotal = "";
	protected String tax = "";
	protected String freight = "";
	protected String discount = "";
	protected String taxType = "";
	protected String taxApplied = "";
	protected String description = "";
	protected String category = "";
	protected String imageFile = "";
	protected String status;
	protected String account = "";
	protected String memo = "";
	protected Date orderDate;
	protected Date dueDate;
	private String chargesGross = "";
	private String subtotalGross = "";
	private String statusSend = "";
	private Vector<OrderLine> orderLines;

	public Order() {
		orderLines = new Vector<OrderLine>();
	}

	/**
	 * Copies every field, id and company included. The lines go into a new vector as copies, so
	 * changing a line of the copy leaves this order's lines alone.
	 */
	public Order(Order other) {
		id = other.id;
		companyId = other.companyId;
		orderId = other.orderId;
		orderType = other.orderType;
		orderSubtype = other.orderSubtype;
		customer = other.customer;
		total = other.total;
		subtotal = other.subtotal;
		tax = other.tax;
		freight = other.freight;
		discount = other.discount;
		taxType = other.taxType;
		taxApplied = other.taxApplied;
		description = other.description;
		category = other.category;
		imageFile = other.imageFile;
		status = other.status;
		account = other.account;
		memo = other.memo;
		orderDate = other.orderDate;
		dueDate = other.dueDate;
		chargesGross = other.chargesGross;
		subtotalGross = other.subtotalGross;
		statusSend = other.statusSend;
		orderLines = new Vector<OrderLine>();
		for (OrderLine line : other.orderLines) {
			orderLines.add(line.clone());
		}
	}

	/**
	 * A copy that can be changed and saved without touching this order.
	 */
	@Override
	public Order clone() {
		return new Order(this);
	}

	/**
	 * A new, unsaved document made from this one (id 0), numbered with the prefix ("CM" for a
	 * credit memo, "DM" for a debit memo) in place of a leading ORD or PRC, so that ORD000012
	 * gives CM000012.
	 */
	public Order clone(String prefix) {
		Order copy = new Order(this);
		copy.id = 0;
		copy.orderId = orderId == null ? prefix : orderId.replaceFirst("^(ORD|PRC)?", prefix);
		return copy;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getOrderSubtype() {
		return orderSubtype;
	}

	public void setOrderSubtype(String orderSubtype) {
		this.orderSubtype = orderSubtype;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public String getTaxApplied() {
		return taxApplied;
	}

	public void setTaxApplied(String taxApplied) {
		this.taxApplied = taxApplied;
	}

	public String getTaxType() {
		return taxType;
	}

	public void setTaxType(String taxType) {
		this.taxType = taxType;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getImageFile() {
		return imageFile;
	}

	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getChargesGross() {
		return chargesGross;
	}

	public void setChargesGross(String chargesGross) {
		this.chargesGross = chargesGross;
	}

	public String getSubtotalGross() {
		return subtotalGross;
	}

	public void setSubtotalGross(String subtotalGross) {
		this.subtotalGross = subtotalGross;
	}

	public String getStatusSend() {
		return statusSend;
	}

	public void setStatusSend(String statusSend) {
		this.statusSend = statusSend;
	}

	public Vector<OrderLine> getOrderLines() {
		return orderLines;
	}

	/**
	 * Keeps the given vector itself.
	 */
	public void setOrderLines(Vector<OrderLine> orderLines) {
		this.orderLines = orderLines;
	}

	/**
	 * The lines and tax settings in a ScheduledPayment, which holds the line list and subtotal
	 * code.
	 */
	private ScheduledPayment linesHolder() {
		ScheduledPayment holder = new ScheduledPayment();
		holder.setOrderLines(orderLines);
		holder.setTaxType(taxType);
		holder.setTaxApplied(taxApplied);
		return holder;
	}

	/**
	 * One map per line with the keys ID, order_id, name, quantity, price and stock_nu.
	 */
	public ArrayList<HashMap<String, String>> getOrderLineList() {
		ArrayList<HashMap<String, String>> list = linesHolder().getOrderLineList();
		for (int i = 0; i < list.size(); i++) {
			list.get(i).put("stock_nu", orderLines.elementAt(i).getStockNu());
		}
		return list;
	}

	/**
	 * Sets subtotal and tax from the lines, as ScheduledPayment.calculateAndSetSubtotal does.
	 * Freight, discount and total are left as they are.
	 */
	public void calculateAndSetSubtotal(Context context) {
		ScheduledPayment holder = linesHolder();
		holder.calculateAndSetSubtotal(context);
		subtotal = holder.getSubtotal();
		tax = holder.getTax();
	}

	public boolean isSale() {
		return isSale(orderType);
	}

	public static boolean isSale(String type) {
		return SALE_TYPES.contains(type);
	}

	/**
	 * Salary, other income and gifts, which are posted to other income.
	 */
	public boolean isIncome() {
		return INCOME_TYPES.contains(orderType);
	}

	/**
	 * 1 for money coming into the account (Deposit, Transfer From), -1 for money going out
	 * (Withdrawal, Transfer To), 2 when the account type has to decide.
	 */
	public int isADeposit() {
		if ("Deposit".equals(orderType) || "Transfer From".equals(orderType)) {
			return 1;
		}
		if ("Withdrawal".equals(orderType) || "Transfer To".equals(orderType)) {
			return -1;
		}
		return 2;
	}

	public boolean isOverdue() {
		Date date = dueDate != null ? dueDate : orderDate;
		return date != null && "1".equals(checkOverdue(Utils.simpleDateFormat.format(date), orderType, status));
	}

	/**
	 * "1" when the due date (yyyy-MM-dd) is before today and the document is still open: an
	 * invoice, sale order or credit memo neither Paid nor Canceled, or a purchase order or purchase
	 * not Paid. "0" otherwise, also for a date that does not parse.
	 */
	public static String checkOverdue(String dueDate, String orderType, String status) {
		boolean open;
		if (Arrays.asList("Invoice", "Sale Order", "Credit Memo").contains(orderType)) {
			open = !"Paid".equals(status) && !"Canceled".equals(status);
		} else {
			open = Arrays.asList("Purchase Order", "Purchase").contains(orderType) && !"Paid".equals(status);
		}
		try {
			Date today = Utils.simpleDateFormat.parse(Utils.simpleDateFormat.format(new Date()));
			return open && Utils.simpleDateFormat.parse(dueDate).before(today) ? "1" : "0";
		} catch (Exception e) {
			return "0";
		}
	}

	public static String generateOrderNumber(Context context) {
		return generateOrderNumber(context, null);
	}

	/**
	 * The next document number, as SaleNew numbers them. With separate numbering ("1") and a type,
	 * it follows the highest number of the type's group (ORD0 sales, QUT0 quotes and time sheets,
	 * PRC0 purchases, INC0 income); otherwise the highest row id among non-payment records.
	 */
	public static String generateOrderNumber(Context context, String orderType) {
		OrderDataSource datasource = new OrderDataSource(context);
		datasource.open();
		String number;
		if (orderType != null && "1".equals(CompanySettings.getInstance(context).getDocNuSeparate())) {
			orderType = SaleNew.encodeOrderType(orderType);
			String prefix = "ORD0";
			if (orderType.equals("Quote") || orderType.equals("Time Sheet")) {
				prefix = "QUT0";
			} else if (orderType.equals("Bill") || orderType.equals("Purchase Order") || orderType.equals("Purchase")) {
				prefix = "PRC0";
			} else if (INCOME_TYPES.contains(orderType)) {
				prefix = "INC0";
			}
			Cursor cursor = datasource.getRawData("SELECT MAX(ORDER_NUMBER) FROM orders WHERE ORDER_NUMBER LIKE '"
					+ prefix + "%' AND " + datasource.getCompanyIdClause());
			cursor.moveToFirst();
			number = NumberUtils.orderNumberTp(cursor.getString(0), true, orderType);
			cursor.close();
		} else {
			Cursor cursor = datasource.getRawData("SELECT MAX(ID) FROM orders WHERE ORDER_NUMBER NOT LIKE 'PAY%'");
			cursor.moveToFirst();
			number = NumberUtils.orderNumber(Integer.toString(cursor.getInt(0)), true);
			cursor.close();
		}
		datasource.close();
		return number;
	}

	/**
	 * This side's counterpart of a partner's document: an invoice becomes a bill, a sale order a
	 * purchase order, and so on. Other types stay.
	 */
	public static Order invertType(Order order) {
		int i = B2B_TYPES.indexOf(order.orderType);
		if (i >= 0) {
			order.orderType = B2B_COUNTERPARTS[i];
		}
		return order;
	}

	/**
	 * An order from a row map keyed by column names, as OrderDataSource.mapToOrder reads it, but
	 * never null: a missing or non-numeric ID leaves id 0.
	 */
	public static Order mapToOrder(Map<String, String> map) {
		HashMap<String, String> row = new HashMap<String, String>(map);
		String id = row.get("ID");
		row.put("ID", id != null && id.matches("\\d+") ? id : "0");
		return OrderDataSource.mapToOrder(row);
	}

	public String getPlainTextDescription() {
		return mailText(SaleNew.decodeOrderType(orderType), "\n");
	}

	/**
	 * The HTML mail body under the given title, or the type's caption when there is none.
	 */
	public String getHtmlTextMailContent(Context context, String title) {
		return mailText(title == null || title.length() == 0 ? SaleNew.decodeOrderType(orderType) : title, "<br/>");
	}

	private String mailText(String title, String br) {
		String text = title + " " + orderId + br + (orderDate == null ? "" : Utils.simpleDateFormat.format(orderDate))
				+ br + customer + br + br;
		for (OrderLine line : orderLines) {
			text += line.getName() + "  " + line.getQuantity() + " x " + line.getPrice() + br;
		}
		return text + br + "Subtotal: " + subtotal + br + "Tax: " + tax + br + "Freight: " + freight + br
				+ "Discount: " + discount + br + "Total: " + total + br + br + description + br;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(toString());
	}

	/**
	 * Reads what toString writes. Never null; a parse error is logged and leaves the fields read
	 * so far.
	 */
	public static Order parseOrderXML(String xml) {
		Order order = new Order();
		try {
			Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(ImportXML.postprocessString(xml).getBytes("UTF-8")));
			d.getDocumentElement().normalize();
			NodeList lines = d.getElementsByTagName("orderLine");
			for (int i = 0; i < lines.getLength(); i++) {
				Element e = (Element) lines.item(i);
				OrderLine line = new OrderLine();
				try {
					line.setId(Long.valueOf(ImportXML.getTextValue(e, "ID").trim()));
				} catch (Exception ex) {
					// a missing or malformed id leaves 0
				}
				line.setOrderId(ImportXML.getTextValue(e, "order_id"));
				line.setName(ImportXML.getTextValue(e, "name"));
				line.setQuantity(ImportXML.getTextValue(e, "quantity"));
				line.setPrice(ImportXML.getTextValue(e, "price"));
				line.setStockNu(ImportXML.getTextValue(e, "stock_nu"));
				order.orderLines.add(line);
			}
			order.orderId = ImportXML.getTextValue(d, "ORDER_NUMBER");
			order.orderType = ImportXML.getTextValue(d, "ORDER_TYPE_QUALIFIER");
			order.orderSubtype = ImportXML.getTextValue(d, "ORDER_SUBTYPE");
			order.customer = ImportXML.getTextValue(d, "CUSTOMER");
			order.total = ImportXML.getTextValue(d, "TOTAL_PRICE");
			order.subtotal = ImportXML.getTextValue(d, "COST");
			order.tax = ImportXML.getTextValue(d, "TOTAL_TAX");
			order.freight = ImportXML.getTextValue(d, "FREIGHT_CHARGE");
			order.discount = ImportXML.getTextValue(d, "DISCOUNT");
			order.taxType = ImportXML.getTextValue(d, "TAXTYPE");
			order.taxApplied = ImportXML.getTextValue(d, "TAXINCLUDED");
			order.description = ImportXML.getTextValue(d, "DESCRIPTION");
			order.category = ImportXML.getTextValue(d, "CATEGORY");
			order.imageFile = ImportXML.getTextValue(d, "IMAGE_FILE");
			order.status = ImportXML.getTextValue(d, "PROCESSING_STATUS");
			order.account = ImportXML.getTextValue(d, "ACCOUNT");
			order.memo = ImportXML.getTextValue(d, "MEMO");
			order.chargesGross = ImportXML.getTextValue(d, "CHARGES_GROSS");
			order.subtotalGross = ImportXML.getTextValue(d, "SUBTOTAL_GROSS");
			order.statusSend = ImportXML.getTextValue(d, "KEY_STATUS_SEND");
			order.companyId = ImportXML.getTextValue(d, "companyName");
			order.orderDate = Utils.simpleDateFormat.parse(ImportXML.getTextValue(d, "ORDER_DATE"));
			order.dueDate = Utils.simpleDateFormat.parse(ImportXML.getTextValue(d, "PAYMENT_DUE_DATE"));
			order.id = Long.valueOf(ImportXML.getTextValue(d, "ID"));
		} catch (Exception e) {
			Log.e("SEND", SystemUtils.dumpException(e));
		}
		return order;
	}

	/**
	 * Journal's header tags (a null date is written as today), then one orderLine element per
	 * line, so that the header's ID comes before the lines' IDs.
	 */
	@Override
	public String toString() {
		String xml = "<ORDER><ID>" + id + "</ID>";
		xml += "<ORDER_NUMBER>" + orderId + "</ORDER_NUMBER>";
		xml += "<ORDER_TYPE_QUALIFIER>" + orderType + "</ORDER_TYPE_QUALIFIER>";
		xml += "<ORDER_SUBTYPE>" + orderSubtype + "</ORDER_SUBTYPE>";
		xml += "<CUSTOMER>" + customer + "</CUSTOMER>";
		xml += "<ORDER_DATE>" + Utils.simpleDateFormat.format(orderDate == null ? new Date() : orderDate) + "</ORDER_DATE>";
		xml += "<PAYMENT_DUE_DATE>" + Utils.simpleDateFormat.format(dueDate == null ? new Date() : dueDate)
				+ "</PAYMENT_DUE_DATE>";
		xml += "<TOTAL_PRICE>" + total + "</TOTAL_PRICE>";
		xml += "<COST>" + subtotal + "</COST>";
		xml += "<TOTAL_TAX>" + tax + "</TOTAL_TAX>";
		xml += "<FREIGHT_CHARGE>" + freight + "</FREIGHT_CHARGE>";
		xml += "<DISCOUNT>" + discount + "</DISCOUNT>";
		xml += "<TAXTYPE>" + taxType + "</TAXTYPE>";
		xml += "<TAXINCLUDED>" + taxApplied + "</TAXINCLUDED>";
		xml += "<DESCRIPTION>" + description + "</DESCRIPTION>";
		xml += "<CATEGORY>" + category + "</CATEGORY>";
		xml += "<IMAGE_FILE>" + imageFile + "</IMAGE_FILE>";
		xml += "<PROCESSING_STATUS>" + status + "</PROCESSING_STATUS>";
		xml += "<ACCOUNT>" + account + "</ACCOUNT>";
		xml += "<MEMO>" + memo + "</MEMO>";
		xml += "<CHARGES_GROSS>" + chargesGross + "</CHARGES_GROSS>";
		xml += "<SUBTOTAL_GROSS>" + subtotalGross + "</SUBTOTAL_GROSS>";
		xml += "<KEY_STATUS_SEND>" + statusSend + "</KEY_STATUS_SEND>";
		xml += "<companyName>" + companyId + "</companyName>";
		for (OrderLine line : orderLines) {
			xml += "<orderLine>" + line + "</orderLine>\n";
		}
		return xml + "</ORDER>";
	}
}
