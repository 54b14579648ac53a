/*
 * Journal is an Order that also carries a reference string and a list of Transaction entries, and
 * it converts between that object and an XML string. toString writes the order fields and one
 * transaction element per entry inside a JOURNAL element. parseOrderXML reads the same tag names
 * back into a new Journal. The Parcelable CREATOR rebuilds an instance by passing one string read
 * from the parcel to parseOrderXML, so the parcel must hold that XML form.
 */
package com.sybedex.vbuspro.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.sybedex.vbuspro.SystemSetup;
import com.sybedex.vbuspro.util.ImportXML;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Journal extends Order {
	
	protected String reference;
	/**
	 * Can be null after setTransactions(null) or copying a Journal whose list is null, which is
	 * why toString checks for null before looping.
	 */
	Vector <Transaction> transactions;
	
	/**
	 * Parses with a null context, so an order number restored from a parcel gets no Android prefix
	 * and stays exactly as stored.
	 */
	public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
		@Override
		public Journal createFromParcel(Parcel in) {
			String orderXMLstring = in.readString();
			return Journal.parseOrderXML(orderXMLstring, null);
		}

		@Override
		public Order[] newArray(int size) {
			return new Order[size];
		}

	};	
	
	/**
	 * The copy gets its own Vector but shares the same Transaction objects, so adding or removing
	 * entries is independent while editing an entry affects both journals.
	 */
	public Journal(Journal other) {
		super(other);
		reference = other.reference;
		transactions = other.transactions == null ? null : new Vector <Transaction>(other.transactions);
	}

	/**
	 * Starts with an empty, non-null transaction list; reference stays null until set.
	 */
	public Journal() {
		super();
		transactions = new Vector <Transaction>();
	}
	
	/**
	 * Returns the live list rather than a copy, so a caller's changes show up in later toString
	 * output.
	 */
	public Vector<Transaction> getTransactions() {
		return transactions;
	}

	public void setTransactions(Vector<Transaction> transactions) {
		this.transactions = transactions;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * Never throws: any parse failure is logged and the Journal is returned with whatever was set
	 * before the failure. For example, a non-numeric ID makes Long.valueOf throw before any setter
	 * runs, so every field keeps its default and the list stays empty.
	 */
	public static Journal parseOrderXML(String orderXMLstring, Context context) {

		orderXMLstring = ImportXML.postprocessEscaped(orderXMLstring);

		Journal newItem = new Journal();
		Document document;
		
		Vector<Transaction> transactions = new Vector <Transaction>();
		
		try {

			document = DocumentBuilderFactory
					.newInstance()
					.newDocumentBuilder()
					.parse(new ByteArrayInputStream(orderXMLstring
							.getBytes("UTF-8")));

			// Merges adjacent text nodes so each tag's text can be read back as one value.
			document.getDocumentElement().normalize();

			String id = ImportXML.getTextValue(document, "ID");
			String orderType = ImportXML.getTextValue(document,
					"ORDER_TYPE_QUALIFIER");
			String orderSubtype = ImportXML
					.getTextValue(document, "ORDER_SUBTYPE");
			String orderId = ImportXML.getTextValue(document, "ORDER_NUMBER");
			
			// The prefix is added only when the number is non-empty and a context is given, so an
			// order number like 1001 becomes the device prefix followed by 1001.
			if (orderId != null && orderId.length() > 0 && context != null) {
				orderId = SystemSetup.androidPrefix(context) + orderId;
			}
			
			String total = ImportXML.getTextValue(document, "TOTAL_PRICE");

			String customer = ImportXML.getTextValue(document, "CUSTOMER");

			String orderDateString = ImportXML.getTextValue(document,
					"ORDER_DATE");
			String dueDateString = ImportXML.getTextValue(document,
					"PAYMENT_DUE_DATE");
			String subtotal = ImportXML.getTextValue(document, "COST");
			String tax = ImportXML.getTextValue(document, "TOTAL_TAX");
			String taxApplied = ImportXML.getTextValue(document, "TAXINCLUDED");
			String taxType = ImportXML.getTextValue(document, "TAXTYPE");
			String description = ImportXML.getTextValue(document,
					"DESCRIPTION");
			String category = ImportXML.getTextValue(document, "CATEGORY");
			String status = ImportXML.getTextValue(document,
					"PROCESSING_STATUS");

			String freight = ImportXML.getTextValue(document,
					"FREIGHT_CHARGE");
			String discount = ImportXML.getTextValue(document, "DISCOUNT");
			String imageFile = ImportXML.getTextValue(document, "IMAGE_FILE");
			String account = ImportXML.getTextValue(document, "ACCOUNT");
			String memo = ImportXML.getTextValue(document, "MEMO");

			// An empty date string falls back to the current time instead of failing; the due date
			// below follows the same rule.
			Date orderDate = orderDateString.length() > 0 ? Utils.simpleDateFormat.parse(orderDateString) : null;
			if (orderDate == null) {
				orderDate = new Date();
			}

			Date dueDate = dueDateString.length() > 0 ? Utils.simpleDateFormat.parse(dueDateString) : null;

			if (dueDate == null) {
				dueDate = new Date();
			}

			newItem.setId(Long.valueOf(id));
			newItem.setOrderId(orderId);
			newItem.setTotal(total);
			newItem.setCustomer(customer);
			newItem.setOrderDate(orderDate);
			newItem.setDueDate(dueDate);
			newItem.setOrderType(orderType);
			newItem.setOrderSubtype(orderSubtype);
			newItem.setSubtotal(subtotal);
			newItem.setTax(tax);
			newItem.setFreight(freight);
			newItem.setDiscount(discount);
			newItem.setTaxApplied(taxApplied);
			newItem.setTaxType(taxType);
			newItem.setDescription(description);
			newItem.setCategory(category);
			newItem.setStatus(status);
			newItem.setImageFile(imageFile);
			newItem.setAccount(account);
			newItem.setMemo(memo);
			
			// Matches transaction elements anywhere in the document, in document order, and each
			// one's children are read relative to that element.
			NodeList transactionsNodesList = document.getElementsByTagName("transaction");
			transactionsNodesList.getLength();
			for (int i = 0; i < transactionsNodesList.getLength(); i++) {
				Transaction transactionClass = new Transaction();
				Node nodeFirst = transactionsNodesList.item(i);
				if (nodeFirst.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) nodeFirst;
					String idStr = ImportXML.getTextValue(element, "ID");
					int idTr = 0;
					try {
						// Surrounding whitespace is trimmed first, so " 42 " parses as 42.
						idTr = Integer.valueOf(idStr.trim());
					} catch (Exception e) {
						// a missing or malformed id leaves 0
					}
					transactionClass.setId(idTr);
					String orderNumber = ImportXML.getTextValue(element, "ORDER_NUMBER");
					// A missing child leaves that Transaction field at its default; values that
					// are present are stored trimmed.
					if (orderNumber != null) {
						orderNumber = orderNumber.trim();
						transactionClass.setOrderNumber(orderNumber);
					}
					String accountNumber = ImportXML.getTextValue(element, "ACCOUNT_NUMBER");
					if (accountNumber != null) {
						accountNumber = accountNumber.trim();
						transactionClass.setAccountNumber(accountNumber);
					}
					String type = ImportXML.getTextValue(element, "TYPE");
					if (type != null) {
						type = type.trim();
						transactionClass.setType(type);
					}
					String amount = ImportXML.getTextValue(element, "AMOUNT");
					if (amount != null) {
						amount = amount.trim();
						transactionClass.setAmount(amount);
					}
					transactions.add(transactionClass);
				}
			}
			
			// Runs only if every step above succeeded; an earlier failure leaves the empty list
			// made by the constructor.
			newItem.setTransactions(transactions);
			
		} catch (Exception e) {
			Log.e("SEND", SystemUtils.dumpException(e));
		}

		return newItem;
	}
	
	/**
	 * Builds the XML that parseOrderXML reads back. Only customer, tax type, description, category
	 * and memo go through escapeText; other values are inserted as they are, and a null field is
	 * written as the text null by string concatenation.
	 */
	@Override
	public String toString() {
			
		String xmlString = "<JOURNAL>";
		
		xmlString = xmlString + "<ID>" + id + "</ID>";
		xmlString = xmlString + "<ORDER_NUMBER>" + orderId + "</ORDER_NUMBER>";
		xmlString = xmlString + "<ORDER_TYPE_QUALIFIER>" + orderType
				+ "</ORDER_TYPE_QUALIFIER>";
		xmlString = xmlString + "<ORDER_SUBTYPE>" + orderSubtype
				+ "</ORDER_SUBTYPE>";

		xmlString = xmlString + "<CUSTOMER>" + ImportXML.escapeText(customer) + "</CUSTOMER>";
		
		// Has a side effect: calling toString on a journal with no dates sets both dates to the
		// current time.
		if (orderDate == null) {
			orderDate = new Date();
		}
		
		if (dueDate == null) {
			dueDate = new Date();
		}

		// Uses the same shared formatter that parseOrderXML uses, so dates written here parse
		// back.
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		String orderDateString = sdf.format(orderDate);
		String dueDateString = sdf.format(dueDate);

		xmlString = xmlString + "<ORDER_DATE>" + orderDateString
				+ "</ORDER_DATE>";
		xmlString = xmlString + "<PAYMENT_DUE_DATE>" + dueDateString
				+ "</PAYMENT_DUE_DATE>";
		xmlString = xmlString + "<TOTAL_PRICE>" + total + "</TOTAL_PRICE>";
		xmlString = xmlString + "<COST>" + subtotal + "</COST>";
		xmlString = xmlString + "<TOTAL_TAX>" + tax + "</TOTAL_TAX>";
		xmlString = xmlString + "<FREIGHT_CHARGE>" + freight
				+ "</FREIGHT_CHARGE>";
		xmlString = xmlString + "<DISCOUNT>" + discount + "</DISCOUNT>";
		xmlString = xmlString + "<TAXTYPE>" + ImportXML.escapeText(taxType) + "</TAXTYPE>";
		xmlString = xmlString + "<TAXINCLUDED>" + taxApplied
				+ "</TAXINCLUDED>";
		xmlString = xmlString + "<DESCRIPTION>" + ImportXML.escapeText(description)
				+ "</DESCRIPTION>";
		xmlString = xmlString + "<CATEGORY>" + ImportXML.escapeText(category) + "</CATEGORY>";
		xmlString = xmlString + "<IMAGE_FILE>" + imageFile + "</IMAGE_FILE>";
		xmlString = xmlString + "<PROCESSING_STATUS>" + status
				+ "</PROCESSING_STATUS>";
		xmlString = xmlString + "<ACCOUNT>" + account + "</ACCOUNT>";
		xmlString = xmlString + "<MEMO>" + ImportXML.escapeText(memo) + "</MEMO>";
		
		// Each entry's own toString goes inside transaction tags. On parse, only the ID,
		// ORDER_NUMBER, ACCOUNT_NUMBER, TYPE and AMOUNT children of each entry are read back.
		if (transactions != null) {
			for (int i = 0; i < transactions.size(); i++) {
				xmlString = xmlString + "<transaction>"
						+ transactions.elementAt(i).toString() + "</transaction>\n";
			}
		}

		xmlString = xmlString + "</JOURNAL>";

		return xmlString;
	}

}
