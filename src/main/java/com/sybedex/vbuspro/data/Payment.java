/*
 * Holds one payment's fields as text plus a date, writes them as a PAYMENT XML element and reads
 * that element back, with the same string used as the parcel form. createOrder turns a payment
 * into an orders-table record so it can be stored next to the documents. That record takes its
 * number from paymentId and points at the paid document through its description. toString(String)
 * lets a caller put another customer into the written record without changing this payment.
 */
package com.sybedex.vbuspro.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.sybedex.vbuspro.util.ImportXML;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;

import java.io.ByteArrayInputStream;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * A payment of the payments table against a document (orderId is the paid document's number).
 * It serialises to XML, which is also its parcel form.
 */
public class Payment extends TheModelObject implements Parcelable {

	/**
	 * Rebuilds a payment only from the string writeToParcel writes; a bad string still yields a
	 * Payment.
	 */
	public static final Parcelable.Creator<Payment> CREATOR = new Parcelable.Creator<Payment>() {
		@Override
		public Payment createFromParcel(Parcel in) {
			return parsePaymentXML(in.readString());
		}

		@Override
		public Payment[] newArray(int size) {
			return new Payment[size];
		}
	};

	/**
	 * Becomes the order number of the record that createOrder builds.
	 */
	private String paymentId;
	/**
	 * The number of the paid document, written as ORDER_NUMBER and copied into the description by
	 * createOrder.
	 */
	private String orderId;
	private String customer;
	private String paymentMethod;
	/**
	 * May be null; toString and createOrder pass it on as it is.
	 */
	private Date paymentDate;
	private String paymentAmount;
	private String cardType;
	private String cardNumber;
	private String cardExpiry;
	private String bankName;
	private String checkNumber;
	private String comment;
	private String status;
	/**
	 * Copied to the order's account by createOrder.
	 */
	private String account;
	private String paymentType;

	public String getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public Date getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(Date paymentDate) {
		this.paymentDate = paymentDate;
	}

	public String getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getCardExpiry() {
		return cardExpiry;
	}

	public void setCardExpiry(String cardExpiry) {
		this.cardExpiry = cardExpiry;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCheckNumber() {
		return checkNumber;
	}

	public void setCheckNumber(String checkNumber) {
		this.checkNumber = checkNumber;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	/**
	 * The paid payment record of the orders table: numbered with the payment id, dated, valued
	 * and booked like the payment, described by the paid document's number. The caller sets the
	 * type (Sale Payment or Purchase Payment) and saves it.
	 */
	public Order createOrder() {
		// The new order has no lines, and its subtotal, tax and other money fields keep their
		// empty defaults; only total carries the amount.
		Order order = new Order();
		order.setOrderId(paymentId);
		order.setCustomer(customer);
		order.setOrderDate(paymentDate);
		order.setDueDate(paymentDate);
		order.setTotal(paymentAmount);
		order.setAccount(account);
		// Status Paid makes checkOverdue return "0" for this record whatever its dates are.
		order.setStatus("Paid");
		order.setDescription(orderId);
		return order;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcels carry only the XML, so a field survives parcelling only if toString writes it.
		dest.writeString(toString());
	}

	@Override
	public String toString() {
		// Writes this payment's own customer.
		return toString(customer);
	}

	/**
	 * The upload record, with the given customer (the paid document's) in CUSTOMER.
	 */
	public String toString(String customer) {
		// Values are inserted as they are, so a null field becomes the text null.
		String xml = "<PAYMENT><ID>" + id + "</ID>";
		xml += "<PAYMENT_ID>" + paymentId + "</PAYMENT_ID>";
		xml += "<ORDER_NUMBER>" + orderId + "</ORDER_NUMBER>";
		xml += "<CUSTOMER>" + customer + "</CUSTOMER>";
		xml += "<PAYMENT_METHOD>" + paymentMethod + "</PAYMENT_METHOD>";
		// A null date is written as the text null rather than left empty.
		xml += "<PAYMENT_DATE>" + (paymentDate == null ? null : Utils.simpleDateFormat.format(paymentDate))
				+ "</PAYMENT_DATE>";
		xml += "<PAYMENT_AMOUNT>" + paymentAmount + "</PAYMENT_AMOUNT>";
		xml += "<CARD_TYPE>" + cardType + "</CARD_TYPE>";
		xml += "<CARD_NUMBER>" + cardNumber + "</CARD_NUMBER>";
		xml += "<CARD_EXPIRY>" + cardExpiry + "</CARD_EXPIRY>";
		xml += "<BANK_NAME>" + bankName + "</BANK_NAME>";
		xml += "<CHECK_NUMBER>" + checkNumber + "</CHECK_NUMBER>";
		xml += "<COMMENT>" + comment + "</COMMENT>";
		xml += "<STATUS>" + status + "</STATUS>";
		xml += "<ACCOUNT>" + account + "</ACCOUNT>";
		xml += "<PAYMENT_TYPE>" + paymentType + "</PAYMENT_TYPE>";
		// companyId goes under the tag companyName, which parsePaymentXML reads back.
		return xml + "<companyName>" + companyId + "</companyName></PAYMENT>";
	}

	/**
	 * Reads what toString writes; null fields come back as "" and a missing date as null.
	 */
	static Payment parsePaymentXML(String xml) {
		// Returned even on failure, with the fields read before the exception.
		Payment p = new Payment();
		try {
			Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(ImportXML.postprocessString(xml).getBytes("UTF-8")));
			// Text fields are read first, so a bad ID or date later on loses only those values.
			p.paymentId = ImportXML.getTextValue(d, "PAYMENT_ID");
			p.orderId = ImportXML.getTextValue(d, "ORDER_NUMBER");
			p.customer = ImportXML.getTextValue(d, "CUSTOMER");
			p.paymentMethod = ImportXML.getTextValue(d, "PAYMENT_METHOD");
			p.paymentAmount = ImportXML.getTextValue(d, "PAYMENT_AMOUNT");
			p.cardType = ImportXML.getTextValue(d, "CARD_TYPE");
			p.cardNumber = ImportXML.getTextValue(d, "CARD_NUMBER");
			p.cardExpiry = ImportXML.getTextValue(d, "CARD_EXPIRY");
			p.bankName = ImportXML.getTextValue(d, "BANK_NAME");
			p.checkNumber = ImportXML.getTextValue(d, "CHECK_NUMBER");
			p.comment = ImportXML.getTextValue(d, "COMMENT");
			p.status = ImportXML.getTextValue(d, "STATUS");
			p.account = ImportXML.getTextValue(d, "ACCOUNT");
			p.paymentType = ImportXML.getTextValue(d, "PAYMENT_TYPE");
			p.companyId = ImportXML.getTextValue(d, "companyName");
			// A non-numeric ID throws here, which also skips reading the date.
			p.id = Long.valueOf(ImportXML.getTextValue(d, "ID"));
			String date = ImportXML.getTextValue(d, "PAYMENT_DATE");
			// An empty date text gives null without calling parse; any other text that does not
			// parse throws into the catch.
			p.paymentDate = date.length() == 0 ? null : Utils.simpleDateFormat.parse(date);
		} catch (Exception e) {
			// Logged under the tag SEND, like Order's parse errors.
			Log.e("SEND", SystemUtils.dumpException(e));
		}
		return p;
	}
}
