/*
 * Represents one recorded change to a stock item's quantity, tied to the item by stock number.
 * toContentValues turns it into a database row, with the date formatted through the shared
 * Utils.simpleDateFormat. fromHash rebuilds one from a Cursor in a fixed column order. isDecrement
 * classifies an action string as reducing stock or not.
 */
package com.sybedex.vbuspro.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.sybedex.vbuspro.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StockAmount extends TheModelObject {

	public static final String KEY_DATE = "CHANGE_DATE";
	public static final String KEY_AMOUNT = "AMOUNT";
	public static final String KEY_CHANGE_AMOUNT = "CHANGE_AMOUNT";
	public static final String KEY_STOCK_NUMBER = "STOCK_NUMBER";
	public static final String KEY_COMMENT = "COMMENT";
	public static final String KEY_TYPE = "TYPE";
	
	/**
	 * Action names checked by isDecrement: Intake and Production do not decrement, while Disposal
	 * and Loss do.
	 */
	public static final String ACTION_INTAKE = "Intake";
	public static final String ACTION_PRODUCTION = "Production";
	public static final String ACTION_DISPOSAL = "Disposal";
	public static final String ACTION_LOSS = "Loss";

	private String stockNumber;
	private String changeAmount;
	private String type;
	private String commet;
	private Date changeDate;
	private String amount;
	
	public StockAmount() {
		super();
	}
	
	public String getStockNumber() {
		return stockNumber;
	}

	public void setStockNumber(String stockNumber) {
		this.stockNumber = stockNumber;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCommet() {
		return commet;
	}

	public void setCommet(String commet) {
		this.commet = commet;
	}

	public String getChangeAmount() {
		return changeAmount;
	}

	public void setChangeAmount(String changeAmount) {
		this.changeAmount = changeAmount;
	}

	public Date getChangeDate() {
		return changeDate;
	}

	public void setChangeDate(Date changeDate) {
		this.changeDate = changeDate;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * The date is written as text with the same formatter that fromHash parses with; a null date
	 * leaves CHANGE_DATE out.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(KEY_STOCK_NUMBER, stockNumber);
		values.put(KEY_CHANGE_AMOUNT, changeAmount);
		values.put(KEY_TYPE, type);
		values.put(KEY_COMMENT, commet);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		if (changeDate != null)
			values.put(KEY_DATE, sdf.format(changeDate));
		
		values.put(KEY_AMOUNT, amount);
		values.put("companyName", companyId);
		return values;
	}
	
	/**
	 * Emits only id, change amount, type and comment; stock number, date and amount are left out.
	 */
	@Override
	public String toString() {
		
		
		String ret = "<STOCK_AMOUNT>";
		
		ret = ret + "<ID>" + id + "</ID>";
		ret = ret + "<CHANGE_AMOUNT>" + changeAmount + "</CHANGE_AMOUNT>";
		ret = ret + "<TYPE>" + type + "</TYPE>";
		ret = ret + "<COMMENT>" + commet + "</COMMENT>";
		ret = ret + "</STOCK_AMOUNT>";
		
		return ret;
	}
	
	/**
	 * Null counts as a decrement. Any action other than the four constants is decided by
	 * Order.isSale, and its result is returned as is.
	 */
	public static boolean isDecrement(String action) {
		if (action == null) {
			return true;
		}
		if (action.equals(ACTION_INTAKE) || action.equals(ACTION_PRODUCTION)) {
			return false;
		}
		
		if (action.equals(ACTION_DISPOSAL) || action.equals(ACTION_LOSS) ) {
			return true;
		}
		
		return Order.isSale(action);
	}
	
	/**
	 * Reads columns by index in the order id, stock number, change amount, type, comment, date,
	 * amount, company. A query that selects them in another order fills the wrong fields.
	 */
	private StockAmount fromHash(Cursor cursor) {
		StockAmount sa = new StockAmount();
		
		sa.setId(cursor.getLong(0));
		sa.setStockNumber(cursor.getString(1));
		sa.setChangeAmount(cursor.getString(2));
		sa.setType(cursor.getString(3));
		sa.setCommet(cursor.getString(4));

		SimpleDateFormat sdf = Utils.simpleDateFormat;
		String dateStr = cursor.getString(5);
		// Defaults to the current time, which is kept when the stored date string cannot be
		// parsed.
		Date date = new Date();
		try {
			date = sdf.parse(dateStr);
		} catch (Exception ex) {
			;
		}
		sa.setChangeDate(date);
		sa.setAmount(cursor.getString(6));
		sa.setCompanyId(cursor.getString(7));
		
		return sa;
	}
}
