/*
 * Holds one price entry for a stock item, keyed by stock number, and converts it to a database row
 * or to tag text. Getters replace null with "" and store it. toString and toContentValues read the
 * fields directly, so a null passed to a setter reaches their output unless a getter ran first.
 */
package com.sybedex.vbuspro.data;

import android.content.ContentValues;

public class StockPrice extends TheModelObject {
	
	public static final String KEY_STOCK_NUMBER = "STOCK_NUMBER";
	/**
	 * The literal "KEY_PRICE" serves as both the column name and the tag name in toString.
	 */
	public static final String KEY_PRICE = "KEY_PRICE";
	public static final String KEY_TYPE = "TYPE";
	public static final String KEY_COMMENT = "COMMENT";
	
	private String stockNumber = "";
	private String type = "";
	private String price = "";
	private String comment = "";
	
	public String getStockNumber() {
		if (stockNumber == null)
			stockNumber = "";
		return stockNumber;
	}
	public void setStockNumber(String stockNumber) {
		this.stockNumber = stockNumber;
	}
	public String getType() {
		if (type == null)
			type = "";
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPrice() {
		if (price == null)
			price = "";
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getComment() {
		if (comment == null)
			comment = "";
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	@Override
	public String toString() {
		String ret = "<STOCK_PRICE>";
		ret = ret + "<ID>" + id + "</ID>";
		ret = ret + "<" + KEY_PRICE +  ">" + price + "</" + KEY_PRICE + ">";
		ret = ret + "<TYPE>" + type + "</TYPE>";
		ret = ret + "<COMMENT>" + comment + "</COMMENT>";
		ret = ret + "</STOCK_PRICE>";
		
		return ret;
	}
	
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(KEY_STOCK_NUMBER, stockNumber);
		values.put(KEY_TYPE, type);
		values.put(KEY_COMMENT, comment);
		values.put(KEY_PRICE, price);
		values.put("companyName", companyId);
		return values;
	}
}
