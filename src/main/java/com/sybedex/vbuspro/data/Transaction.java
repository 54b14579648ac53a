/*
 * Holds one ledger entry and builds it or its journal record in three ways: from an import map, as
 * the two balancing legs of a posting, or as a whole order's list of entries. Both toJournalRecord
 * overloads end in the Vector form, which takes the Journal header from the first entry and hands
 * the list to Journal for its XML. complType supplies the opposite side of a two-leg posting.
 */
package com.sybedex.vbuspro.data;

import com.sybedex.vbuspro.util.Utils;

import java.util.Date;
import java.util.Map;
import java.util.Vector;

/**
 * One ledger entry: a debit or credit of an account for an order.
 */
public class Transaction extends TheModelObject {

	private String transactionNumber;
	private String accountNumber;
	private String orderNumber;
	private String type;
	private String classification;
	private Date date;
	private String amount;
	private String comment;

	public String getTransactionNumber() {
		return transactionNumber;
	}

	public void setTransactionNumber(String transactionNumber) {
		this.transactionNumber = transactionNumber;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClassification() {
		return classification;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * The opposite side: "Debit" for "Credit" and the reverse.
	 */
	public static String complType(String type) {
		// Anything other than exactly "Debit", including null, "credit" or "", gives "Debit".
		return "Debit".equals(type) ? "Credit" : "Debit";
	}

	/**
	 * A transaction of the PC program's import, keyed by column names. Missing texts become "";
	 * a missing or bad DATE becomes now.
	 */
	public static Transaction mapToTransactionVBuS(Map<String, String> map) {
		Transaction t = new Transaction();
		t.transactionNumber = value(map, "TRANSACTION_NUMBER");
		t.accountNumber = value(map, "ACCOUNT_NUMBER");
		t.orderNumber = value(map, "ORDER_NUMBER");
		t.type = value(map, "TYPE");
		t.classification = value(map, "CLASSIFICATION");
		t.amount = value(map, "AMOUNT");
		t.comment = value(map, "COMMENT");
		// Now is set before parsing, so any exception from parse, a missing DATE included, leaves
		// it in place.
		t.date = new Date();
		try {
			t.date = Utils.simpleDateFormat.parse(map.get("DATE"));
		} catch (Exception e) {
			// keeps now
		}
		return t;
	}

	/**
	 * Turns a missing key or a null value into "", so no text field of an imported transaction is
	 * null.
	 */
	private static String value(Map<String, String> map, String key) {
		String v = map.get(key);
		return v == null ? "" : v;
	}

	/**
	 * All transactions of one order as one journal record (Journal's XML with a transaction
	 * child per entry), headed by the first entry's order number, classification, amount and date.
	 */
	public static String toJournalRecord(Vector<Transaction> transactions) {
		Journal journal = new Journal();
		// An empty vector gives a Journal with no header fields set and an empty transaction list.
		if (transactions.size() > 0) {
			Transaction t = transactions.firstElement();
			journal.setOrderId(t.orderNumber);
			journal.setOrderType(t.classification);
			journal.setTotal(t.amount);
			journal.setOrderDate(t.date);
			// The due date is the same as the order date, the first entry's date.
			journal.setDueDate(t.date);
		}
		// All entries are attached, the first one included, so the header repeats data that also
		// appears in its own child.
		journal.setTransactions(transactions);
		return journal.toString();
	}

	/**
	 * A two-leg journal record: account takes type, counterAccount the opposite side.
	 */
	public static String toJournalRecord(String account, String counterAccount, String orderNumber, String amount,
			String type, String classification, Date date) {
		Vector<Transaction> legs = new Vector<Transaction>();
		// Example: account "1200", counterAccount "4000" and type "Debit" give a 1200 Debit leg
		// and a 4000 Credit leg with the same amount, order number, classification and date, so
		// the pair balances; the first leg is the header source.
		for (int i = 0; i < 2; i++) {
			Transaction t = new Transaction();
			t.accountNumber = i == 0 ? account : counterAccount;
			t.type = i == 0 ? type : complType(type);
			t.orderNumber = orderNumber;
			t.amount = amount;
			t.classification = classification;
			t.date = date;
			legs.add(t);
		}
		return toJournalRecord(legs);
	}

	@Override
	public String toString() {
		// Gives the fields with no enclosing element of their own, unlike Setting and Task; a null
		// date or field prints as null.
		return "<ID>" + id + "</ID><TRANSACTION_NUMBER>" + transactionNumber + "</TRANSACTION_NUMBER><ACCOUNT_NUMBER>"
				+ accountNumber + "</ACCOUNT_NUMBER><ORDER_NUMBER>" + orderNumber + "</ORDER_NUMBER><TYPE>" + type
				+ "</TYPE><CLASSIFICATION>" + classification + "</CLASSIFICATION><DATE>"
				+ (date == null ? null : Utils.simpleDateFormat.format(date)) + "</DATE><AMOUNT>" + amount
				+ "</AMOUNT><COMMENT>" + comment + "</COMMENT><companyName>" + companyId + "</companyName>";
	}
}
