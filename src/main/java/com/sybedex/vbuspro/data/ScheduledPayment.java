/*
 * Models a recurring payment derived from a sale order, with header values stored as strings and a
 * vector of OrderLine items. An instance is built empty, copied from another instance, or created
 * from an Order, which gives it a monthly term, an "SCD" order number and only the day of month of
 * the order date. toString serialises the whole object to a SCHEDULEDPAYMENT XML string, and
 * parseOrderXML rebuilds an object from that string. Parcelable support carries the object as
 * exactly that string. calculateAndSetSubtotal recomputes subtotal and tax from the lines, using a
 * StockDataSource for per-item tax rates.
 */
package com.sybedex.vbuspro.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.sybedex.vbuspro.db.StockDataSource;
import com.sybedex.vbuspro.util.ImportXML;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.view.sales.SaleNew;
import com.sybedex.vbuspro.view.sales.ScheduleNew;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScheduledPayment extends TheModelObject implements Parcelable {

	/**
	 * Each key equals the XML tag that toString writes and parseOrderXML reads for the matching
	 * field, but both methods spell the tags out literally, so renaming a key alone changes
	 * neither format.
	 */
	public static final String KEY_ORDER_ID = "ORDER_NUMBER";
    public static final String KEY_TERM = "TERM";
	public static final String KEY_TOTAL = "TOTAL_PRICE";

	public static final String KEY_SUBTOTAL = "COST";
	public static final String KEY_TAX = "TOTAL_TAX";
	public static final String KEY_FREIGHT = "FREIGHT_CHARGE";
	public static final String KEY_DISCOUNT = "DISCOUNT";
	public static final String KEY_TAX_TYPE = "TAXTYPE";
	public static final String KEY_TAX_APPLIED = "TAXINCLUDED";
	
	public static final String KEY_DESCRIPTION = "DESCRIPTION";
	public static final String KEY_CATEGORY = "CATEGORY";
	public static final String KEY_ACCOUNT = "ACCOUNT";
		
	public static final String KEY_CUSTOMER = "CUSTOMER";
	public static final String KEY_DATE = "ORDER_DATE";
	public static final String KEY_DUE_DATE = "DUE_DATE";
	public static final String KEY_ORDER_TYPE = "ORDER_TYPE_QUALIFIER";

	public static final String SCHEDULED_PAYMENT_INSTANCE = "scheduled_payment_instance";

	/**
	 * Unparcelling reads the single string written by writeToParcel and hands it to parseOrderXML,
	 * so the two sides must stay in step.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ScheduledPayment createFromParcel(Parcel in) {
			String theOrderXML = in.readString();
			return parseOrderXML( theOrderXML);
		}

		public ScheduledPayment[] newArray(int size) {
			return new ScheduledPayment[size];
		}
	};
	
	
	/**
	 * Amounts and flags are kept as text: taxApplied is "1" when line prices already include tax,
	 * and after construction from an Order orderDate holds only a two-digit day of month.
	 */
	protected String orderId;
	protected String term;
	protected String customer;
	protected String orderType;
	protected String orderDate;
	protected String taxApplied;
	protected String taxType;
	protected String total;
	protected String subtotal;
	protected String tax;
	protected String freight;
	protected String discount;
	protected String description;
	protected String category;
	protected String account;
	protected String dueDate;

	/**
	 * The Order and copy constructors build a new vector around the same OrderLine objects, and
	 * setOrderLines stores the caller's vector as is, so line objects can be shared between
	 * instances.
	 */
	Vector<OrderLine> orderLines;
		

	/**
	 * Only the line vector is created, so getOrderLines never returns null here while every string
	 * field starts as null.
	 */
	public ScheduledPayment(){
		orderLines = new Vector<OrderLine>();
	}

	/**
	 * Every string field except orderDate and dueDate is copied through new String(...), so all of
	 * those must be non-null here. The line vector is new, but it holds the same OrderLine objects. id and
	 * companyId are not copied.
	 */
	public ScheduledPayment(ScheduledPayment o){
		orderId = new String(o.getOrderId());
		term = new String(o.getTerm());
		customer = new String(o.getCustomer());
		orderType = new String(o.getOrderType());
		orderDate = o.getOrderDate();
		taxApplied = new String(o.getTaxApplied());
		taxType = new String(o.getTaxType());
		total = new String(o.getTotal());
		subtotal = new String(o.getSubtotal());
		tax = new String(o.getTax());
		freight = new String(o.getFreight());
		discount = new String(o.getDiscount());
		
		description  = new String(o.getDescription());
		category = new String(o.getCategory());
		account = new String(o.getAccount());
		dueDate = o.getDueDate();

		orderLines = new Vector<OrderLine> (o.getOrderLines());
	}
	
	/**
	 * The Order must supply non-null strings for every field copied with new String, or a
	 * NullPointerException follows; dueDate, id and companyId are left unset.
	 */
	public ScheduledPayment(Order o){
		
		orderId = Long.toString(o.getId());
		
		// The order's numeric id, as text, is the input that NumberUtils.orderNumber turns into
		// this payment's number, with "SCD" passed in.
		orderId = NumberUtils.orderNumber(orderId, false, "SCD");
		term = ScheduleNew.MONTHLY;
		customer = new String(o.getCustomer());
		orderType = new String(o.getOrderType());
		// only the day of month is kept for the schedule
		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		orderDate = sdf.format(o.getOrderDate());
		taxApplied = new String(o.getTaxApplied());
		taxType = new String(o.getTaxType());
		total = new String(o.getTotal());
		subtotal = new String(o.getSubtotal());
		tax = new String(o.getTax());
		freight = new String(o.getFreight());
		discount = new String(o.getDiscount());

		description  = new String(o.getDescription());
		category = new String(o.getCategory());
		account = new String(o.getAccount());
		orderLines = new Vector<OrderLine> (o.getOrderLines());
	}
	
	/**
	 * Goes through the copy constructor, so the clone gets its own line vector but shares the
	 * OrderLine objects.
	 */
	public ScheduledPayment clone(){
		return new ScheduledPayment(this);
	}

	/**
	 * The original keeps its due date; only the copy receives the new one.
	 */
	public ScheduledPayment clone(String dueDate){
		ScheduledPayment c = new ScheduledPayment(this);
		c.setDueDate(dueDate);
		return c;
	}

	public String getOrderId() {
		return orderId;
	}


	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getTerm() {
		return term;
	}


	public void setTerm(String term) {
		this.term = term;
	}


	public String getDueDate() {
		return dueDate;
	}


	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}


	public String getCategory() {
		return category;
	}


	public void setCategory(String category) {
		this.category = category;
	}


	public String getCustomer() {
		return customer;
	}


	public void setCustomer(String customer) {
		this.customer = customer;
	}


	public String getOrderType() {
		return orderType;
	}


	public void setOrderType(String invoiceType) {
		this.orderType = invoiceType;
	}


	public String getOrderDate() {
		return orderDate;
	}


	public void setOrderDate(String startDate) {
		this.orderDate = startDate;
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


	public void setSubtotal(String subTotal) {
		this.subtotal = subTotal;
	}


	public String getTax() {
		return tax;
	}


	public void setTax(String totalTax) {
		this.tax = totalTax;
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


	/**
	 * The parcel carries nothing but the XML from toString, so any state that toString does not
	 * write is lost on the way through; flags are ignored.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.toString());
	}
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns the live vector, so adding or removing lines through it changes this object.
	 */
	public Vector<OrderLine>getOrderLines(){
		return orderLines;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * Recomputes subtotal and tax from price times quantity of every line. For example, with price
	 * 11.00, quantity 2 and a 10 percent rate, an included-tax order gives base 20.00 and tax
	 * 2.00, while an excluded-tax order gives base 22.00 and tax 2.20. taxApplied and taxType must
	 * be non-null because equals is called on them; total, freight and discount are not touched.
	 */
	public void calculateAndSetSubtotal(Context context) {

		double sum = 0.0d;
		double taxSum = 0.0d;

		String orderTaxType = getTaxType();
		// Any value other than "1" means tax is added on top of the line price.
		boolean taxIncluded = taxApplied.equals("1");
		

		// The data source is opened once before the loop and closed after it, since per-item
		// lookups may hit it for every line.
		StockDataSource datasource = new StockDataSource(context);
		datasource.open();

		
		for (OrderLine line:getOrderLines()) {
			String thePrice = line.getPrice();
			String theQuantity = line.getQuantity();
			String lineName = line.getName();
			String stockNu = line.getStockNu();
			double dFinalPrice = NumberUtils.stringToMoney(thePrice);
			double dQuantity = NumberUtils.stringToMoney(theQuantity);

			NumberUtils.stringToMoney(tax);
			NumberUtils.stringToMoney(subtotal);
			
			NumberUtils.multiplyMoney(thePrice, theQuantity);
			
			double dProduct = dFinalPrice * dQuantity;
			// The rate stays "0.00" for NO_TAX orders and for per-item orders whose stock cannot
			// be found by number or name.
			String sTaxRate = "0.00";
			if (orderTaxType.equals(SaleNew.TAX_PER_ITEM)) {
				Stock s = datasource.getStockByNumberOrName(stockNu, lineName);
				if (s != null) {
					sTaxRate= s.getTaxRate();
				}
			} else if (!orderTaxType.equals(SaleNew.NO_TAX)){
				// For any other tax type, one rate extracted from the order's tax type applies to
				// all lines.
				sTaxRate = NumberUtils.extractTax(taxType);
			}
			
			NumberUtils.devideMoneyStr(sTaxRate, "100");
			double dTaxRate = NumberUtils.doubleValue(sTaxRate) ;
			// Rates are percentages, so 10 becomes 0.10 before use.
			dTaxRate = dTaxRate/100.0d;
			double dTaxBase = 0.0d;
			double dCurrentTax = 0.0d;
			// With included tax the net amount is backed out of the gross price, so base plus tax
			// always equals the product.
			if (taxIncluded) {
				dTaxBase = dProduct / (1.0d + dTaxRate);
				dCurrentTax = (dProduct)-dTaxBase;
			} else {
				dTaxBase = dProduct;
				dCurrentTax = dTaxBase * dTaxRate;
			}
			sum += dTaxBase;
			taxSum += dCurrentTax;
			
		}
		// Sums are accumulated as doubles and only formatted once at the end, so rounding happens
		// on the totals rather than per line.
		subtotal = NumberUtils.formatMoney(sum);
		tax = NumberUtils.formatMoney(taxSum);
		
		datasource.close();
		
		setSubtotal((subtotal));
		setTax((tax));
		
	}
	
	/**
	 * Builds one map per line, in vector order, with keys ID, order_id, name, quantity and price;
	 * the stock number is not included.
	 */
	public ArrayList<HashMap<String, String>> getOrderLineList(){
		ArrayList<HashMap<String,String>> lineList =  new ArrayList<HashMap<String,String>>();
		for (OrderLine line : getOrderLines()){
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("ID", (Long.toString(line.getId())));
			map.put("order_id", (line.getOrderId()));
			map.put("name", line.getName());
			map.put("quantity", line.getQuantity());
			map.put("price", line.getPrice());
			lineList.add(map);
		}
		return lineList;
	}

	public void setOrderLines(Vector<OrderLine> lines) {
		orderLines = lines;
	}
	
	/**
	 * Escaped text is post-processed before parsing, then each header value is read by tag name
	 * from the whole document. Any exception is logged under "SEND" and the object filled so far
	 * is returned, never null. For example, a missing or non-numeric ID makes Long.valueOf throw
	 * before any setter runs, so every header field stays null and the line vector stays empty.
	 */
	public static ScheduledPayment parseOrderXML(String sOrderText) {

		sOrderText = ImportXML.postprocessEscaped(sOrderText);

		ScheduledPayment order = new ScheduledPayment();
		Vector<OrderLine> lines = new Vector<OrderLine>();
		try {

			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(new ByteArrayInputStream(sOrderText.getBytes("UTF-8")));

			doc.getDocumentElement().normalize();

			String id = ImportXML.getTextValue(doc,"ID");
			String orderId = ImportXML.getTextValue(doc,"ORDER_NUMBER");
			String orderType = ImportXML.getTextValue(doc,"ORDER_TYPE_QUALIFIER");
			String term = ImportXML.getTextValue(doc,"TERM");
			String total = ImportXML.getTextValue(doc,"TOTAL_PRICE");
			String customer = ImportXML.getTextValue(doc,"CUSTOMER");
			String startDate = ImportXML.getTextValue(doc,"ORDER_DATE");
			String subTotal = ImportXML.getTextValue(doc,"COST");
			String totalTax = ImportXML.getTextValue(doc,"TOTAL_TAX");
			String taxIncluded = ImportXML.getTextValue(doc,"TAXINCLUDED");
			String taxType = ImportXML.getTextValue(doc,"TAXTYPE");
			String description = ImportXML.getTextValue(doc,"DESCRIPTION");
			String category = ImportXML.getTextValue(doc,"CATEGORY");
			String freight = ImportXML.getTextValue(doc,"FREIGHT_CHARGE");
			String discount = ImportXML.getTextValue(doc,"DISCOUNT");
			String account = ImportXML.getTextValue(doc,"ACCOUNT");
			String companyId = ImportXML.getTextValue(doc,"companyName");
			String dueDate = ImportXML.getTextValue(doc,"DUE_DATE");

			order.setId(Long.valueOf(id));
			order.setOrderId(orderId);
			order.setTerm(term);//term
			order.setTotal(total);//total
			order.setCustomer(customer);//customer
			order.setOrderDate(startDate);
			order.setOrderType(orderType);
			order.setSubtotal(subTotal);//cost
			order.setTax(totalTax);
			order.setFreight(freight);
			order.setDiscount(discount);
			order.setTaxApplied(taxIncluded);
			order.setTaxType(taxType);
			order.setDescription(description);
			order.setCategory(category);
			order.setDueDate(dueDate);
			order.setCompanyId(companyId);
			order.setAccount(account);

			// Each orderLine element becomes one OrderLine; name, quantity, price and stock number
			// are trimmed and set only when present.
			NodeList nList1 = doc.getElementsByTagName("orderLine");

			nList1.getLength();
			int length1 = nList1.getLength();
			for (int temp1 = 0; temp1 < length1; temp1++) {

				OrderLine orderLine = new OrderLine();
				Node nNode1 = nList1.item(temp1);

				if (nNode1.getNodeType() == Node.ELEMENT_NODE) {

					Element el = (Element) nNode1;

					String sValue = ImportXML.getTextValue(el, "ID");
					// A line ID that is missing or not an integer falls back to 0 because the
					// catch also absorbs the null case.
					int lValue = 0;		
					try {
						lValue = Integer.valueOf(sValue.trim());
					} catch(Exception e) {
						//do nothing
					}
					orderLine.setId(lValue);//id
					orderLine.setOrderId((ImportXML.getTextValue(el, "order_id")).trim());//order_id
					String sName = ImportXML.getTextValue(el, "name");
					if (sName != null) {
						orderLine.setName(sName.trim());//name
					}
					sName = ImportXML.getTextValue(el, "quantity");
					if (sName != null) {
						orderLine.setQuantity(sName.trim());//quantity
					}
					sName = ImportXML.getTextValue(el, "price");
					if (sName != null) {
						orderLine.setPrice(sName.trim());//price
					}

					sName = ImportXML.getTextValue(el, "stock_nu");
					if (sName != null) {
						orderLine.setStockNu(sName.trim());//stock number
					}
					lines.add(orderLine);
				}
			}
			// The parsed lines are attached only after the loop completes, so an exception partway
			// through leaves the order with the empty vector from the constructor.
			order.setOrderLines(lines);

		} catch (Exception e) {
			Log.e("SEND", SystemUtils.dumpException(e));

		}

		return order;
	}



	/**
	 * The customer, tax type, description and category are escaped with ImportXML.escapeText,
	 * the other values are inserted as they are, and a null field is written as the text "null",
	 * which is what parseOrderXML then reads back.
	 */
	@Override
	public String toString() {
		String xml ="";


		// The id inherited from the model base class goes first; parseOrderXML needs it to be
		// numeric.
		xml = "<SCHEDULEDPAYMENT><ID>"+String.valueOf(id)+"</ID>";
		xml +="<TERM>"+term+"</TERM>";
		xml +="<ORDER_NUMBER>"+orderId+"</ORDER_NUMBER>";
		xml +="<ORDER_TYPE_QUALIFIER>"+orderType+"</ORDER_TYPE_QUALIFIER>";
		xml +="<CUSTOMER>"+ImportXML.escapeText(customer)+"</CUSTOMER>";
		xml +="<ORDER_DATE>"+orderDate+"</ORDER_DATE>";
		xml +="<TOTAL_PRICE>"+total+"</TOTAL_PRICE>";
		xml +="<COST>"+subtotal+"</COST>";
		xml +="<TOTAL_TAX>"+tax+"</TOTAL_TAX>";
		xml +="<FREIGHT_CHARGE>"+freight+"</FREIGHT_CHARGE>";
		xml +="<DISCOUNT>"+discount+"</DISCOUNT>";
		xml +="<TAXTYPE>"+ImportXML.escapeText(taxType)+"</TAXTYPE>";
		xml +="<TAXINCLUDED>"+taxApplied+"</TAXINCLUDED>";
		xml +="<DESCRIPTION>"+ImportXML.escapeText(description)+"</DESCRIPTION>";
		xml +="<CATEGORY>"+ImportXML.escapeText(category)+"</CATEGORY>";
		xml +="<ACCOUNT>"+account+"</ACCOUNT>";
		// companyId is written under the companyName tag, which parseOrderXML reads back into
		// setCompanyId.
		xml +="<companyName>" + companyId + "</companyName>";
		xml +="<DUE_DATE>"+dueDate+"</DUE_DATE>";


		// Each line's own toString output is wrapped in orderLine tags so the parser can find the
		// lines by tag name; the trailing newline sits between elements and does not affect
		// parsing.
		for (int i = 0; i < orderLines.size(); i++) {
			xml +="<orderLine>"+orderLines.elementAt(i).toString()+"</orderLine>\n";
		}


		xml +="</SCHEDULEDPAYMENT>";

		return xml;
	}


}
