/*
 * Reads and writes rows of the orders table. It turns Order objects into column values for insert
 * and update, reads rows back into Order, Journal or string maps by column position, and runs
 * lists, lookups and SUM/COUNT reports. Many queries are limited to the current company through
 * the inherited companyIdClause. The clause is appended directly, added by cmpSql, or added by
 * getTheData, which puts it into raw SQL when it is missing. Report methods build a Calendar
 * window, step it one month, day or quarter at a time, and run one aggregate query per bucket,
 * comparing date strings produced by Utils.simpleDateFormat. Reads depend on allColumns keeping
 * the order that the cursor converters index into.
 */
package com.sybedex.vbuspro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sybedex.vbuspro.data.Journal;
import com.sybedex.vbuspro.data.Order;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;
import com.sybedex.vbuspro.util.accounting.AccountingUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Extends TheDataSource, which provides the database, companyId and companyIdClause members used
 * throughout. The overridden hooks (cmpSql, getTheData, getAllRecords, cursorToMap, getRecordList,
 * getRecordWithId) adapt it to the orders table.
 */
public class OrderDataSource extends TheDataSource {

	/**
	 * Projection used by every table query in this class. cursorToOrder, cursorToJournal and
	 * cursorToMap read columns by these positions, so inserting or reordering an entry shifts
	 * every index after it. Indexes 21 to 23 are read only when the cursor is wide enough, which
	 * lets narrower raw queries share the same converters.
	 */
	private String[] allColumns = { 
			                        "ID",          //0
			                        "ORDER_NUMBER",//1
			                        "ORDER_TYPE_QUALIFIER",//2 
			                        "CUSTOMER",    //3
			                        "ORDER_DATE",  //4
			                        "PAYMENT_DUE_DATE",//5
			                        "TAXINCLUDED",      //6
			                        "TAXTYPE",          //7
			                        "TOTAL_PRICE",   //8
			                        "COST",              //9
			                        "TOTAL_TAX",         //10
			                        "FREIGHT_CHARGE",     //11
			                        "DISCOUNT",         //12
			                       "DESCRIPTION",     //13
			                        "CATEGORY",        //14
			                        "PROCESSING_STATUS",//15
			                        "IMAGE_FILE",      //16
			                        "ACCOUNT",        //17
			                        "MEMO",      //18
			                        "ORDER_SUBTYPE",      //19
			                        "companyName",      //20
			                        "CHARGES_GROSS",	//21
			                        "SUBTOTAL_GROSS", //22
			                        "KEY_STATUS_SEND", //23
	};

	
	/**
	 * Selection fragment for template rows. getTemplateList and getTemplate both join it with the
	 * company clause. It is public, so code outside can build the same filter.
	 */
	public static final String templateSql = "ORDER_TYPE_QUALIFIER='TEMPLATE'";

	public OrderDataSource(Context context) {
		super(context);
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String quoteSafe(String value) {
		// String.valueOf turns null into the four-letter text null, so a null value becomes the
		// literal 'null' in SQL instead of failing. For example, O'Brien becomes O''Brien.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Adds the company filter to a WHERE fragment unless the fragment already contains
	 * companyIdClause. If the fragment mentions alias o or t (found as the text ' o.', ' o ', '
	 * t.' or ' t '), the clause is qualified with that alias, and both are joined with AND when
	 * both aliases appear. Trace: ORDER_NUMBER='X' becomes ORDER_NUMBER='X' AND followed by the
	 * clause. An empty or null input yields a space and the clause, which is how deleteAll targets
	 * only the current company.
	 */
	@Override
	protected String cmpSql(String sql) {
		String newSql;
		String cls = companyIdClause;
		String cls1 = "";
		if (sql == null) { sql = ""; }
		// The early return keeps a fragment that already filters by company from getting the
		// clause twice. The match is plain text, so an alias-qualified copy such as o. plus the
		// clause also counts as present.
		if (sql.indexOf(companyIdClause) >  -1) {
			newSql = sql;
			return newSql;
		}
		// Alias detection needs a leading space, so a fragment that starts with o. is not
		// recognised and gets the unqualified clause.
		if (sql.indexOf(" o.")  >  -1 || sql.indexOf(" o " ) >  -1) {
			cls = "o." + companyIdClause;
		}
		if (sql.indexOf(" t.")  >  -1 || sql.indexOf(" t " ) >  -1) {
			cls1 = "t." + companyIdClause;
		}
		if (cls1.length() > 0) {
			cls += " AND " + cls1;
		}
		newSql = sql;
		// Only a non-empty fragment needs the AND connector. The leading space this leaves before
		// the clause is ignored by SQL.
		if (newSql.length() > 0) {
			newSql += " AND ";
		}
		newSql += " " + cls;
		
			return newSql;
	}
	
	/**
	 * Returns orders dated strictly before date, oldest first. ORDER_DATE is compared as text
	 * against the date printed by Utils.simpleDateFormat, so this relies on that format sorting
	 * like the dates themselves. With a null date the selection stays null, and the query returns
	 * every row in the table without the company clause.
	 */
	public List<Order> getRecordsOlderDate(Date date) {
		String where = null;
		if (date != null) {
			where = "ORDER_DATE<'" + Utils.simpleDateFormat.format(date) + "' " +
				" AND " + companyIdClause;
		}
	    List<Order> orders = new ArrayList<Order>();
	    Cursor cursor = database.query("orders", allColumns, where, null, null, null, "ORDER_DATE");
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      Order order = cursorToOrder(cursor);
	      orders.add(order);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return orders;
  }
	
	/**
	 * Maps an Order onto column values for insert or update and tags the row with the inherited
	 * companyId. Money fields are written through NumberUtils.formatMoney. The ID column is never
	 * set, so an insert lets the database assign it and an update leaves it unchanged.
	 */
	protected ContentValues setContentValues(Order order) {
		ContentValues values = new ContentValues();
	    values.put("ORDER_NUMBER",order.getOrderId()); //1
	    values.put("CUSTOMER",order.getCustomer());//3
	    values.put("ORDER_TYPE_QUALIFIER",order.getOrderType());
	    values.put("ORDER_SUBTYPE",order.getOrderSubtype());//19
	    SimpleDateFormat sdf = Utils.simpleDateFormat;
	    Date orderDate = order.getOrderDate();
	    // A missing order date or due date is replaced with the current time on the caller's Order
	    // itself, not only in the values. After a save, the object therefore carries the same
	    // dates as the stored row.
	    if (orderDate == null) {
	    	order.setOrderDate(new Date());
	    }
	    String orderDateStr = sdf.format(order.getOrderDate());
	    Date dueDate = order.getDueDate();
	    if (dueDate == null) {
	    	order.setDueDate(new Date());
	    }
	    String dueDateStr = sdf.format(order.getDueDate());
	    values.put("ORDER_DATE",orderDateStr); 
	    values.put("PAYMENT_DUE_DATE",dueDateStr);
	    values.put("TAXINCLUDED",order.getTaxApplied());//6
	    values.put("TAXTYPE",order.getTaxType());   //7
	    values.put("TOTAL_PRICE",NumberUtils.formatMoney(order.getTotal()));  //8
	    values.put("COST",NumberUtils.formatMoney(order.getSubtotal())); //9
	    values.put("TOTAL_TAX",NumberUtils.formatMoney(order.getTax()));//10
	    values.put("FREIGHT_CHARGE",NumberUtils.formatMoney(order.getFreight()));//11
	    values.put("DISCOUNT",NumberUtils.formatMoney(order.getDiscount()));//12  
	    values.put("DESCRIPTION",order.getDescription());//13
	    values.put("CATEGORY",order.getCategory());//14
	    values.put("PROCESSING_STATUS",order.getStatus());//15
	    values.put("IMAGE_FILE",order.getImageFile());//16
	    values.put("ACCOUNT",order.getAccount() );//17
	    values.put("MEMO",order.getMemo() );//18
	    values.put("ORDER_SUBTYPE",order.getOrderSubtype() );//19
	    // The company column comes from the inherited companyId here. The overload below takes it
	    // as an argument instead.
	    values.put("companyName",companyId);//20
	    values.put("CHARGES_GROSS",order.getChargesGross() );//21
	    values.put("SUBTOTAL_GROSS",order.getSubtotalGross());//22
	    values.put("KEY_STATUS_SEND",order.getStatusSend());//23
	    return values;
	}
	
	/**
	 * Same mapping as setContentValues(Order), except the company column takes the given
	 * companyId, so a row can be written for a company other than the current one. It also fills
	 * missing dates on the passed Order.
	 */
	protected ContentValues setContentValues(Order order, String companyId) {
    	ContentValues values = new ContentValues();
	    values.put("ORDER_NUMBER",order.getOrderId());//1
	    values.put("CUSTOMER",order.getCustomer());//3
	    values.put("ORDER_TYPE_QUALIFIER",order.getOrderType());
		values.put("ORDER_SUBTYPE",order.getOrderSubtype());//19
	    SimpleDateFormat sdf = Utils.simpleDateFormat;
	    Date orderDate = order.getOrderDate();
	    if (orderDate == null) {
	    	order.setOrderDate(new Date());
	    }
	    String orderDateStr = sdf.format(order.getOrderDate());
	    Date dueDate = order.getDueDate();
	    if (dueDate == null) {
	    	order.setDueDate(new Date());
	    }
	    String dueDateStr = sdf.format(order.getDueDate());
	    values.put("ORDER_DATE",orderDateStr); 
	    values.put("PAYMENT_DUE_DATE",dueDateStr);
	    values.put("TAXINCLUDED",order.getTaxApplied());//6
	    values.put("TAXTYPE",order.getTaxType());   //7
	    values.put("TOTAL_PRICE",NumberUtils.formatMoney(order.getTotal()));  //8
	    values.put("COST",NumberUtils.formatMoney(order.getSubtotal())); //9
	    values.put("TOTAL_TAX",NumberUtils.formatMoney(order.getTax()));//10
	    values.put("FREIGHT_CHARGE",NumberUtils.formatMoney(order.getFreight()));//11
	    values.put("DISCOUNT",NumberUtils.formatMoney(order.getDiscount()));//12
	    values.put("DESCRIPTION",order.getDescription());//13  
	    values.put("CATEGORY",order.getCategory());//14
	    values.put("PROCESSING_STATUS",order.getStatus());//15
	    values.put("IMAGE_FILE",order.getImageFile());//16
	    values.put("ACCOUNT",order.getAccount());//17
	    values.put("MEMO",order.getMemo() );//18
	    values.put("ORDER_SUBTYPE",order.getOrderSubtype() );//19
	    values.put("companyName",companyId);//20
	    values.put("CHARGES_GROSS",order.getChargesGross() );//21
	    values.put("SUBTOTAL_GROSS",order.getSubtotalGross());//22
	    values.put("KEY_STATUS_SEND",order.getStatusSend());//23
	    return values;
	}

	/**
	 * Inserts the order for the current company and reads the row back by the returned row id, so
	 * the result carries the database-assigned ID and the values as stored. SQLiteDatabase.insert
	 * returns -1 on failure. The follow-up query then normally matches nothing and cursorToOrder
	 * returns null, so a null result signals that the insert did not happen.
	 */
	public Order createRecord(Order order) {
	    ContentValues values = setContentValues(order);
	    long insertId = database.insert("orders", null,
	        values);
	    
	    // The lookup by ID expects the ID column to hold the row id that insert returns.
	    Cursor cursor = database.query("orders",
	        allColumns, "ID = " + insertId, null,
	        null, null, "ORDER_DATE");
	    cursor.moveToFirst();
	    Order newOrder = cursorToOrder(cursor);
	    cursor.close();
	    return newOrder;
	  }
	
	/**
	 * Overwrites every mapped column of the row whose ID equals order.getId(), then reads that row
	 * back. The WHERE clause has no company filter, and the company column is reset to the current
	 * companyId. Returns null when no row has that ID, so updating a missing record never inserts
	 * one.
	 */
	public Order updateRecord(Order order) {
		    ContentValues values = setContentValues(order);
		    String whereClause = "ID=" + order.getId();
		    database.update("orders", values, whereClause, null);
		    
		    Order orderToReturnFromThisFunction = null;
		    Cursor cursor = database.query("orders",
		        allColumns, whereClause, null,
		        null, null, null);
		    cursor.moveToFirst();
		    
		    if (!cursor.isAfterLast()) {
		        orderToReturnFromThisFunction = cursorToOrder(cursor);
		        
		    }
		    cursor.close();
		    return orderToReturnFromThisFunction;
		  }
	
	/**
	 * Insert for an explicit company. Otherwise it works like createRecord(Order), including the
	 * null result when the insert fails.
	 */
	public Order createRecord(Order order, String companyId) {
	    ContentValues values = setContentValues(order, companyId);
	    long insertId = database.insert("orders", null,
	        values);
	    
	    Cursor cursor = database.query("orders",
	        allColumns, "ID = " + insertId, null,
	        null, null, "ORDER_DATE");
	    cursor.moveToFirst();
	    Order newOrder = cursorToOrder(cursor);
	    cursor.close();
	    return newOrder;
	  }
	
	/**
	 * Reports whether any row of type Purchase Payment or Sale Payment has this order number as
	 * its DESCRIPTION. Amounts are not compared and there is no company filter, so one matching
	 * payment of any size makes the result true.
	 */
	public boolean isPartPaid(String orderNumber) {
		String whereStmt = "ORDER_TYPE_QUALIFIER IN ('Purchase Payment', 'Sale Payment' ) AND DESCRIPTION='" +
				quoteSafe(orderNumber) + "'" ;
		System.out.println(whereStmt);
		Cursor cursor = database.query("orders", allColumns, whereStmt, null, null, null, null);
		cursor.moveToFirst();
		    boolean orderToReturnFromThisFunction = false;
		    if (!cursor.isAfterLast()) {
		        orderToReturnFromThisFunction = true;
		    }
		    
		    cursor.close();
		    return orderToReturnFromThisFunction;
	}
	
	
	/**
	 * Like updateRecord(Order), but writes the given companyId into the company column. The row is
	 * still matched only on ID.
	 */
	public Order updateRecord(Order order, String companyId) {
	    ContentValues values = setContentValues(order, companyId);
	    String whereClause = "ID=" + order.getId() ;
	    database.update("orders", values, whereClause, null);
	    Order orderToReturnFromThisFunction = null;
	    Cursor cursor = database.query("orders",
		        allColumns, whereClause, null,
		        null, null, null);
		    cursor.moveToFirst();
		    
		    if (!cursor.isAfterLast()) {
		        orderToReturnFromThisFunction = cursorToOrder(cursor);
	    }
	    cursor.close();
	    return orderToReturnFromThisFunction;
	  }
	
	/**
	 * Upserts by ORDER_NUMBER. When no row holds that number, it inserts through createRecord.
	 * Otherwise it calls updateRecord, which matches on order.getId() and not on the row just
	 * found, so the caller's order must carry that row's ID for the update to reach it. A null
	 * order or an empty order number returns null without touching the database. The lookup has no
	 * company filter.
	 */
	public Order writeOrderWithNumber(Order order) {
		Order result = null;
		if (order == null) {
			return null;
		}
		String id = order.getOrderId();
		if (id == null || id.length() == 0) {
			return null;
		}
	    String[] params = {id};
	    String whereClause;
	    whereClause = "ORDER_NUMBER= ? ";
	    Cursor cursor = database.query("orders",
		        allColumns, whereClause, params,
		        null, null, null);
		    cursor.moveToFirst();
		    if (cursor.isAfterLast()) {
		    	result = createRecord(order);
		    } else {
		    	Order orderFromDb = cursorToOrder(cursor);
		    	Long idNum = orderFromDb.getId();
		    	result = updateRecord(order);
		    }
		    if (cursor != null) {
		    	cursor.close();
		    }
		    return result;
	}
	
	/**
	 * Deletes by primary key only, without checking the company. Deleting an ID that does not
	 * exist changes nothing.
	 */
	public void deleteRecord(Order order) {
	    long id = order.getId();
	    String where = "ID = " + id;
	    database.delete("orders", where, null);
	  }

	
	/**
	 * Same delete with the ID bound as a parameter. A null or empty ID returns early instead of
	 * issuing a delete.
	 */
	public void deleteRecord(String orderid) {
		if (orderid == null || orderid.length() == 0) {
			return;
		}
	    String where = "ID = ?";
	    database.delete("orders", where, new String[] { orderid });
	  }
	
	/**
	 * cmpSql on an empty string yields only the company filter, so this removes every order of the
	 * current company and leaves other companies' rows in place.
	 */
	public void deleteAll() {
	    String where = cmpSql("");
	    database.delete("orders", where, null);
	  }

	/**
	 * Deletes every row of the current company with this order number, duplicates included. A null
	 * or empty number does nothing.
	 */
	public void deleteOrder(String orderNumber) {
		if (orderNumber == null || orderNumber.length() == 0) {
			return;
		}
	    String where = "ORDER_NUMBER='" + quoteSafe(orderNumber) + "'";
	    where = cmpSql(where);
	    database.delete("orders", where, null);
	  }
	

	/**
	 * Finds payments linked to an order through the part of its number after the three-letter
	 * prefix. Trace: ORD123 matches numbers starting with P and ending in 123 of type Payment or
	 * Sale Payment. PRC45 matches P or R numbers ending in 45 of type Purchase Payment. INC7 is
	 * rewritten to PIY7 and matched exactly. Any other number, such as AB, looks for PAB. Blank
	 * input returns an empty list, and cmpSql adds the company filter before the query runs.
	 */
	public List<Order> getOrderPayments(Context context, String origId) {
		List<Order> orders = new ArrayList<Order>();
		if (origId == null || origId.trim().length() == 0) {
			return orders;
		}
		String id = origId;
		// Numbers of three characters or fewer keep their full text as the suffix.
		if (origId.length() > 3) {
			id = origId.length() >3 ? origId.substring(3): origId;
		}
		String whereClause;
		 String s2 = "ORDER_NUMBER  LIKE 'P%" + quoteSafe(id) + "' ";
		  String s1 = "(ORDER_NUMBER  LIKE 'P%" + quoteSafe(id) + "'  OR ORDER_NUMBER  LIKE 'R%" + quoteSafe(id) + "' ) ";
		if (origId.startsWith("ORD")) {  
			String target = "ORD";
			String replacement = "PAY";
			String s = origId.replaceAll(target, replacement);
			whereClause = s2 + " AND ORDER_TYPE_QUALIFIER IN ('Payment', 'Sale Payment') ";	
		}else if (origId.startsWith("PRC")) {  
			String target = "PRC";
			String replacement = "PPY";
			String s = origId.replaceAll(target, replacement);
			whereClause = s1 + " AND ORDER_TYPE_QUALIFIER IN ('Purchase Payment')";	
		} else if (origId.startsWith("INC")) {  
			String target = "INC";
			String replacement = "PIY";
			String s = origId.replaceAll(target, replacement);
			whereClause = "ORDER_NUMBER='" + quoteSafe(s) + "' ";	
		} else {
			if (id.length() > 3) {
				id = origId.substring(3);
			}
			// This fallback prefixes the whole original number with P, not the stripped suffix.
			whereClause = "ORDER_NUMBER='P" + quoteSafe(origId) + "' ";
		}
		orders = getAllRecords(cmpSql(whereClause));
		return orders;
	}

	/**
	 * Runs raw SQL after making sure it is limited to the current company. It derives the clause
	 * the same way as cmpSql, qualified with o. or t. when those aliases appear, and drops any
	 * part already present in the text. The rest is appended after WHERE, or after AND when the
	 * query already has a WHERE. Trace: SELECT SUM(TOTAL_PRICE) FROM orders WHERE x gets AND plus
	 * the clause, while a query already ending in the clause runs unchanged.
	 */
	@Override
	public Cursor getTheData(String sql) {
		String query = sql.trim();
		String cls = companyIdClause;
		String cls1 = "";
		if (query.indexOf(" o.")  >  -1 || query.indexOf(" o " ) >  -1) {
			cls = "o." + companyIdClause;
		}
		// Clearing a part that is already present prevents a duplicate filter when callers such as
		// the report methods have appended companyIdClause themselves.
		if (query.indexOf(cls)  >  -1) {
			cls = "";
		}
		if (query.indexOf(" t.")  >  -1 || query.indexOf(" t " ) >  -1) {
			cls1 = "t." + companyIdClause;
		}
		// cls1 is empty when no t alias was seen. indexOf of an empty string is 0, so in that case
		// this branch just keeps it empty.
		if (query.indexOf(cls1)  >  -1) {
			cls1 = "";
		}
		cls = cls.trim();
		cls1 = cls1.trim();
		String cls2 = cls;
		if (cls1.length() > 0) {
			if (cls2.length() > 0) {
				cls2 += " AND ";
			}
			cls2 += cls1 ;
		}
		if (cls2.length() > 0 && query.indexOf(cls2) == -1 ) {
			// The check looks for the upper-case text WHERE anywhere in the query, including
			// inside subqueries.
			if (query.indexOf("WHERE") == -1) {
				query += " WHERE ";
			} else {
				query += " AND ";
			}
			query += cls2;
		}
		return database.rawQuery(query, null);
	}

	/**
	 * Returns every order of the current company, oldest ORDER_DATE first, converted with
	 * cursorToOrder.
	 */
	@Override
	public List<Order> getAllRecords() {
	    List<Order> orders = new ArrayList<Order>();
	    Cursor cursor = database.query("orders", allColumns, companyIdClause, null, null, null, "ORDER_DATE");
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      Order order = cursorToOrder(cursor);
	      orders.add(order);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return orders;
  }
	
	/**
	 * Uses the caller's selection as it is, with no company filter added, which is why
	 * getOrderPayments passes its clause through cmpSql first. A null selection returns the whole
	 * table.
	 */
	public List<Order> getAllRecords(String whereClause) {
	    List<Order> orders = new ArrayList<Order>();
	    Cursor cursor = database.query("orders", allColumns, whereClause,
	        null, null, null, "ORDER_DATE");
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      Order order = cursorToOrder(cursor);
	      orders.add(order);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return orders;
}
	
	/**
	 * Builds an Order from the current cursor row. It returns null when the cursor is null or
	 * empty, or when its ID column is 0. The caller must already have positioned the cursor on a
	 * row. Dates that fail to parse, including NULL columns, fall back to the current time. Money
	 * columns are read as doubles and passed through NumberUtils.formatMoney. Columns 21 to 23 are
	 * read only when the cursor has them.
	 */
	private Order cursorToOrder(Cursor cursor) {
	    Order order = null;
		// getCount is checked before getLong, so an empty cursor returns null instead of throwing.
		// createRecord and updateOrderStatus get their null results from this check.
		if (cursor != null && cursor.getCount() > 0 && cursor.getLong(0) != 0) {
	    order = new Order();
	    long id = cursor.getLong(0);
	    order.setId(id);
	    order.setOrderId(cursor.getString(1));
	    order.setOrderType(cursor.getString(2));
	    order.setCustomer(cursor.getString(3));
	    SimpleDateFormat sdf = Utils.simpleDateFormat;
	    Date orderDate = new Date(); 
	    try {
			// SimpleDateFormat.parse throws on null or unparseable text. The empty catch keeps the
			// default new Date().
			orderDate = sdf.parse(cursor.getString(4));
		} catch (Exception e) {
		}
	    order.setOrderDate(orderDate);
	    Date dueDate = new Date();
	    try {
	    	dueDate = sdf.parse(cursor.getString(5));
		} catch (Exception e) {
		}
	    order.setDueDate(dueDate);
	    order.setTaxApplied(cursor.getString(6));
	    order.setTaxType(cursor.getString(7));
	    // Reading the value as a double normalises however the money text was stored, before it is
	    // formatted back to a string.
	    order.setTotal(NumberUtils.formatMoney(cursor.getDouble(8)));
	    order.setSubtotal(NumberUtils.formatMoney(cursor.getDouble(9)));
	    order.setTax(NumberUtils.formatMoney(cursor.getDouble(10)));
	   	order.setFreight(NumberUtils.formatMoney(cursor.getDouble(11)));
	    order.setDiscount(NumberUtils.formatMoney(cursor.getDouble(12)));
	    order.setDescription(cursor.getString(13));
	    order.setCategory(cursor.getString(14));
	    order.setStatus(cursor.getString(15));
	    order.setImageFile(cursor.getString(16));
	    order.setAccount(cursor.getString(17));
	    order.setMemo(cursor.getString(18) );//18
	    order.setOrderSubtype(cursor.getString(19) );//19
	    order.setCompanyId(cursor.getString(20));
	    // These guards let raw queries that return only the first 21 columns reuse this converter.
	    if (cursor.getColumnCount() > 21)  {
	    	order.setChargesGross(cursor.getString(21) );//21
	    }
	    if (cursor.getColumnCount() > 22)  {
	    	order.setSubtotalGross(cursor.getString(22));//22
	    }
		if (cursor.getColumnCount() > 23)  {
			order.setStatusSend(cursor.getString(23));//23
		}
		}
	    return order;
	  }
	
	/**
	 * Uses the same column-by-position mapping as cursorToOrder, but fills a Journal. It is called
	 * only by getJournalByOrderNumber, which gets null when no row matches.
	 */
	private Journal cursorToJournal(Cursor cursor) {
		Journal journal = null;
		if (cursor != null &&  cursor.getCount() > 0 && cursor.getLong(0) != 0 ) {
	    journal = new Journal();
	    long id = cursor.getLong(0);
	    journal.setId(id);
	    journal.setOrderId(cursor.getString(1));
	    journal.setOrderType(cursor.getString(2));
	    journal.setCustomer(cursor.getString(3));
	    SimpleDateFormat sdf = Utils.simpleDateFormat;
	    Date orderDate = new Date(); 
	    try {
			orderDate = sdf.parse(cursor.getString(4));
		} catch (Exception e) {
		}
	    journal.setOrderDate(orderDate);
	    Date dueDate = new Date();
	    try {
			dueDate = sdf.parse(cursor.getString(5));
		} catch (Exception e) {
		}
	    journal.setDueDate(dueDate);
	    journal.setTaxApplied(cursor.getString(6));
	    journal.setTaxType(cursor.getString(7));
	    journal.setTotal(NumberUtils.formatMoney(cursor.getDouble(8)));
	    journal.setSubtotal(NumberUtils.formatMoney(cursor.getDouble(9)));
	    journal.setTax(NumberUtils.formatMoney(cursor.getDouble(10)));
	   	journal.setFreight(NumberUtils.formatMoney(cursor.getDouble(11)));
	    journal.setDiscount(NumberUtils.formatMoney(cursor.getDouble(12)));
	    journal.setDescription(cursor.getString(13));
	    journal.setCategory(cursor.getString(14));
	    journal.setStatus(cursor.getString(15));
	    journal.setImageFile(cursor.getString(16));
	    journal.setAccount(cursor.getString(17));
	    journal.setMemo(cursor.getString(18) );//18
	    journal.setOrderSubtype(cursor.getString(19) );//19
	    journal.setCompanyId(cursor.getString(20));
	    if (cursor.getColumnCount() > 21)  {
	    	journal.setChargesGross(cursor.getString(21) );//21
	    }
	    if (cursor.getColumnCount() > 22)  {
	    	journal.setSubtotalGross(cursor.getString(22));//22
	    }
		if (cursor.getColumnCount() > 23)  {
			journal.setStatusSend(cursor.getString(23));//23
		}
		}
	    return journal;
	  }
	  
	/**
	 * Converts the current row into a map keyed by column name, plus a computed IS_OVERDUE flag,
	 * for the list methods. The row's first column must be an ID of at least 1; otherwise, or for
	 * a null cursor, the map stays empty, and mapToOrder later turns that into null. AMOUNT and
	 * TYPE are added only when a raw query selects more columns than allColumns.
	 */
	@Override
	protected HashMap<String, String> cursorToMap(Cursor cursorData) {
		HashMap<String,String> orderData = new HashMap<String,String>();
		if (cursorData != null && cursorData.getColumnCount() != 0 && cursorData.getLong(0) >= 1 ) {	
		    orderData.put("ID", Long.toString(cursorData.getLong(0)));
		    orderData.put("ORDER_NUMBER", cursorData.getString(1));
		    String orderType = cursorData.getString(2);
		    orderData.put("ORDER_TYPE_QUALIFIER", orderType);
		    orderData.put("CUSTOMER", cursorData.getString(3));
		    orderData.put("ORDER_DATE", cursorData.getString(4));
		    orderData.put("PAYMENT_DUE_DATE", cursorData.getString(5));
		    String dueDateStr = cursorData.getString(5);
		    String orderDateStr = cursorData.getString(4);
		    // An empty due date falls back to the order date only for the overdue test. The map
		    // still stores the original PAYMENT_DUE_DATE.
		    if (dueDateStr == null || dueDateStr.length() == 0) {
		    	dueDateStr = orderDateStr;
		    }
		    orderData.put("TAXINCLUDED", cursorData.getString(6));
		    orderData.put("TAXTYPE", cursorData.getString(7));
		    // Money values pass through formatMoney here. CHARGES_GROSS and SUBTOTAL_GROSS below
		    // are stored as their raw text.
		    orderData.put("TOTAL_PRICE", NumberUtils.formatMoney(cursorData.getDouble(8)));
		    orderData.put("COST", NumberUtils.formatMoney(cursorData.getDouble(9)));
		    orderData.put("TOTAL_TAX", NumberUtils.formatMoney(cursorData.getDouble(10)));
		    orderData.put("FREIGHT_CHARGE", NumberUtils.formatMoney(cursorData.getDouble(11)));
		    orderData.put("DISCOUNT", NumberUtils.formatMoney(cursorData.getDouble(12)));
		    orderData.put("DESCRIPTION", cursorData.getString(13));
		    orderData.put("CATEGORY", cursorData.getString(14));
		    String status = cursorData.getString(15);
		    orderData.put("PROCESSING_STATUS", status);
		    orderData.put("IMAGE_FILE", cursorData.getString(16));
		    orderData.put("ACCOUNT", cursorData.getString(17));
		    orderData.put("MEMO", cursorData.getString(18));
		    orderData.put("ORDER_SUBTYPE", cursorData.getString(19));
		    orderData.put("companyName", cursorData.getString(20));
		    if (cursorData.getColumnCount() > 21)  {
		    	orderData.put("CHARGES_GROSS", cursorData.getString(21));
		    }
		    if (cursorData.getColumnCount() > 22)  {
		    	orderData.put("SUBTOTAL_GROSS", cursorData.getString(22));
		    }
			if (cursorData.getColumnCount() > 23)  {
				orderData.put("KEY_STATUS_SEND", cursorData.getString(23));
			}
			if (cursorData.getColumnCount() > 24)  {
				orderData.put("AMOUNT", cursorData.getString(24));
			}
			if (cursorData.getColumnCount() > 25) {
				orderData.put("TYPE", cursorData.getString(25));		
			}
			// Order.checkOverdue receives the due date, type and status as strings, and its result
			// is stored under IS_OVERDUE.
			orderData.put("IS_OVERDUE", Order.checkOverdue(dueDateStr, orderType, status));
		}
		return orderData;
	}
	  
	/**
	 * orderType is placed inside IN ( ... ) unchanged, so it must be a comma-separated list of
	 * quoted type names such as 'Invoice','Bill'. Rows are filtered only by type; the company
	 * clause is not appended here.
	 */
	@Override
	public ArrayList<HashMap<String,String>> getRecordList(String orderType)  {
		ArrayList<HashMap<String,String>> contentList = new ArrayList<HashMap<String,String>>(); 
		
		    Cursor cursor = database.query("orders", allColumns, "ORDER_TYPE_QUALIFIER IN (" + orderType + ")", null, null, null, "ORDER_DATE");
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    	HashMap<String,String> orderData = cursorToMap(cursor);
		    	contentList.add(orderData);
		    	cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return contentList;
	}
	
	/**
	 * Returns the current company's template rows as maps in ORDER_DATE order. An index in this
	 * list matches the position getTemplate expects, because both run the same selection and sort.
	 */
	public ArrayList<HashMap<String,String>> getTemplateList()  {
		ArrayList<HashMap<String,String>> contentList = new ArrayList<HashMap<String,String>>(); 
		    Cursor cursor = database.query("orders", allColumns, templateSql + " AND " + companyIdClause, null, null, null, "ORDER_DATE");
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    	HashMap<String,String> orderData = cursorToMap(cursor);
		    	contentList.add(orderData);
		    	cursor.moveToNext();
		    }
		    cursor.close();
		    return contentList;
	}

	/**
	 * Looks up the first row with an exact match on ORDER_DATE text, CUSTOMER and DESCRIPTION,
	 * with the values bound as parameters, so dateStr must be formatted exactly as stored. A
	 * companyName that is null, empty or the text 1 drops the company condition and searches every
	 * company. Returns null when any of the first three arguments is null or nothing matches. The
	 * type column is not part of the match.
	 */
	public Order getPaymentWithDateCustomerComment(String dateStr, String customer,
			String comment, String companyName) {
		if (dateStr == null || customer == null || comment == null) {
			return null;
		}
		
		    String whereClause;
		    Order order = null;
		    if (companyName != null && companyName.length() > 0 && !companyName.equals("1")) {
			    String[] params = {dateStr, customer, comment , companyName};
			     whereClause = "ORDER_DATE= ? AND " + 
			    		 "CUSTOMER= ? AND " + 
				    		 "DESCRIPTION= ?  AND " + 
				    		 "companyName= ?";
				    Cursor cursor = database.query("orders",
					        allColumns, whereClause, params,
					        null, null, null);
					    cursor.moveToFirst();
					    if (cursor.isAfterLast()) {
					    	return null;
					    } else {
					    	order = cursorToOrder(cursor);
					    	cursor.close();
					    	
					    }
		    } else {
		    	 String[] params = {dateStr, customer, comment};
				 whereClause = "ORDER_DATE= ? AND " + 
			    		 "CUSTOMER= ? AND " + 
				    		 "DESCRIPTION= ? " ;
				Cursor cursor = database.query("orders",
				        allColumns, whereClause, params,
				        null, null, null);
				cursor.moveToFirst();
				if (cursor.isAfterLast()) {
				    return null;
				} else {
					order = cursorToOrder(cursor);
					cursor.close();
					
			    }
			    
		    }
		    	return order;
	}
	
	/**
	 * Finds the first row on that exact ORDER_DATE text for the account whose CATEGORY is
	 * Interest, within the given company. Any null argument returns null, and so does an empty
	 * result.
	 */
	public Order getInterestPaymentForAccount(String dateStr, String account,
			String companyName) {
		if (dateStr == null || account == null || companyName == null) {
			return null;
		}
		    String whereClause;
		    Order order = null;
		    String[] params = {dateStr, account, "Interest", companyName};
			     whereClause = "ORDER_DATE= ? AND " + 
			    		 "ACCOUNT= ? AND " + 
				    		 "CATEGORY= ?  AND " + 
				    		 "companyName= ?";
				    Cursor cursor = database.query("orders",
					        allColumns, whereClause, params,
					        null, null, null);
					    cursor.moveToFirst();
					    if (cursor.isAfterLast()) {
					    	cursor.close();
					    	return null;
					    } else {
					    	order = cursorToOrder(cursor);
					    	cursor.close();
					    	
					    }
		    	return order;
	}

	/**
	 * Returns the template at a zero-based position in the same ORDER_DATE order as
	 * getTemplateList. A position past the end leaves the cursor after the last row, so the result
	 * is null.
	 */
	public Order getTemplate(int position) {
	    Cursor cursor = database.query("orders", allColumns, templateSql + " AND " + companyIdClause, null, null, null, "ORDER_DATE");
	    cursor.moveToPosition(position);
	    Order order = null;
	    if (!cursor.isAfterLast()) {
	    	order = cursorToOrder(cursor);
	    }
	    cursor.close();
		return order;
	}
		
	/**
	 * Returns every order of the current company as a map, oldest first, for list adapters that
	 * work with string maps.
	 */
	@Override
	public ArrayList<HashMap<String,String>> getRecordList()  {
		ArrayList<HashMap<String,String>> contentList = new ArrayList<HashMap<String,String>>();
		    Cursor cursor = database.query("orders", allColumns, companyIdClause, null, null, null, "ORDER_DATE");
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    	HashMap<String,String> orderData = cursorToMap(cursor);
		    	contentList.add(orderData);
		    	cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return contentList;
	}
	
	public void printRecordList()  {
		ArrayList<HashMap<String,String>> contentList = new ArrayList<HashMap<String,String>>();
		    Cursor cursor = database.query("orders", allColumns, companyIdClause, null, null, null, "ORDER_DATE");
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    	Order order = cursorToOrder(cursor);
		    	cursor.moveToNext();
		    }
		    cursor.close();
	}
	

	/**
	 * Appends the company clause to the caller's condition and sorts by sortClause. Both are
	 * inserted as raw SQL, so whereClause must be a complete condition and sortClause a valid
	 * ORDER BY list or null.
	 */
	public ArrayList<HashMap<String,String>> getRecordListSQL(String whereClause, String sortClause)
	{
		ArrayList<HashMap<String,String>> contentList = new ArrayList<HashMap<String,String>>();
		Cursor cursor = database.query("orders", allColumns, whereClause + " AND " + companyIdClause, null, null, null, sortClause);
		cursor.moveToFirst();
		 while (!cursor.isAfterLast()) {
		    	HashMap<String,String> orderData = cursorToMap(cursor);
		    	contentList.add(orderData);
		    	cursor.moveToNext();
		    }
		 cursor.close();
		    return contentList;
	}

	/**
	 * Table query that uses the caller's selection unchanged and colName as the ORDER BY text. No
	 * company filter is added.
	 */
	public ArrayList<HashMap<String,String>> getRecordListSQLRaw(String whereClause, String colName)
	{
		ArrayList<HashMap<String,String>> contentList = new ArrayList<HashMap<String,String>>();
		Cursor cursor = database.query("orders", allColumns, whereClause, null, null, null, colName);
		cursor.moveToFirst();
		 while (!cursor.isAfterLast()) {
		    	HashMap<String,String> orderData = cursorToMap(cursor);
		    	contentList.add(orderData);
		    	cursor.moveToNext();
		    }
		 cursor.close();
		    return contentList;
	}
	
	/**
	 * With an empty colName this defers to the two-argument form, which can add the company
	 * clause. Otherwise the query runs exactly as given, without a company clause.
	 */
	public ArrayList<HashMap<String,String>> getRecordListSQLRaw(String query, boolean addCompanyClause, String colName)
	{
		if (colName == null || colName.length() == 0) {
			return getRecordListSQLRaw(query, addCompanyClause);
		}
		ArrayList<HashMap<String,String>> contentList = new ArrayList<HashMap<String,String>>(); 
		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();
		 while (!cursor.isAfterLast()) {
		    	HashMap<String,String> orderData = cursorToMap(cursor);
		    	contentList.add(orderData);
		    	cursor.moveToNext();
		    }
		 cursor.close();
		    return contentList;
	}
	
	/**
	 * Runs a full SELECT. When addCompanyClause is true, it appends AND plus the company filter,
	 * qualified with o. and t. when those aliases appear, so the query must end inside a WHERE
	 * condition. Trace: SELECT * FROM orders o WHERE o.CATEGORY='X' gets AND o. plus the clause.
	 * Rows go through cursorToMap, so the first selected column must be a positive ID.
	 */
	public ArrayList<HashMap<String,String>> getRecordListSQLRaw(String query, boolean addCompanyClause)
	{
		ArrayList<HashMap<String,String>> contentList = new ArrayList<HashMap<String,String>>();
		String cls = companyIdClause;
		String cls1 = "";
		if (query.indexOf(" o.")  >  -1 || query.indexOf(" o " ) >  -1) {
			cls = "o." + companyIdClause;
		}
		if (query.indexOf(" t.")  >  -1 || query.indexOf(" t " ) >  -1) {
			cls1 = "t." + companyIdClause;
		}
		if (cls1.length() > 0) {
			cls += " AND " + cls1;
		}
		String qry = query;
		if (addCompanyClause) {
			qry += " AND " + cls;
		}
		Cursor cursor = database.rawQuery(qry, null);
		cursor.moveToFirst();
		 while (!cursor.isAfterLast()) {
		    	HashMap<String,String> orderData = cursorToMap(cursor);
		    	contentList.add(orderData);
		    	cursor.moveToNext();
		    }
		 cursor.close();
		    return contentList;
	}
	
	/**
	 * Runs query after cmpSql appends AND and the company filter (unless already present), so
	 * query must end in a WHERE condition. Returns the order at that zero-based position, or null
	 * past the end.
	 */
	public Order getRecordSQLRaw(int position, String query)
	{
		List<Order> orders = new ArrayList<Order>();
		String sql = cmpSql(query);
		Cursor cursor = database.rawQuery(sql, null);
		 cursor.moveToPosition(position);
	    Order order = null;
	    if (!cursor.isAfterLast()) {
	    	order = cursorToOrder(cursor);
	    }
	    cursor.close();
	    return order;
	}
	
	/**
	 * With an empty colName the company-filtered form above is used. Otherwise query runs
	 * unchanged, and the order at position is returned, or null past the end.
	 */
	public Order getRecordSQLRaw(int position, String query, String colName)
	{
		if (colName == null  || colName.length() == 0) {
			return getRecordSQLRaw(position, query);
		}
		List<Order> orders = new ArrayList<Order>();
		Cursor cursor = database.rawQuery(query, null);
		 cursor.moveToPosition(position);
		 if (cursor.isAfterLast()) {
			 return null;
		 }
	    Order order = cursorToOrder(cursor);
	    cursor.close();
	    return order;
	}
	
	/**
	 * Sums TOTAL_PRICE for rows that match the orderType condition, with ORDER_DATE between the
	 * two formatted dates (both ends included), for the current company. The total goes through
	 * NumberUtils.showMoney. orderType is raw SQL wrapped in parentheses, so it can combine
	 * several conditions with OR.
	 */
	public String getTheSumA(Date startDate, Date endDate, String orderType) {
		String sum = "";
	    SimpleDateFormat sdf = Utils.simpleDateFormat;
	    String dt1 = sdf.format(startDate);
	    String dt2 = sdf.format(endDate);
		String dates = "(" + orderType + ") AND ORDER_DATE<='" + dt2 + "' AND ORDER_DATE>='"+ dt1 + "'";
		// The clause is already in the text, so getTheData leaves this query unchanged.
		String sql = "SELECT SUM(TOTAL_PRICE) FROM orders WHERE " + dates + " AND " + companyIdClause;
		Cursor cursor = getTheData(sql);
		cursor.moveToFirst();
		double total = 0;
	    if (!cursor.isAfterLast()) {
	    	total = cursor.getDouble(0);
	    }
	    cursor.close();
	    sum = NumberUtils.showMoney(total);
	    return sum;
  }
	
	
	/**
	 * Returns orders of the current company whose ORDER_DATE text lies between fromDate and
	 * toDate, both included. The bounds are bound as parameters and must use the stored date
	 * format. A null bound becomes the text null through String.valueOf.
	 */
	public ArrayList<HashMap<String,String>> getRecordList(String fromDate, String toDate)
	{
		String where = "ORDER_DATE>=? AND " +
		"ORDER_DATE<=?";
		String[] params = { String.valueOf(fromDate), String.valueOf(toDate) };
		ArrayList<HashMap<String,String>> contentList = new ArrayList<HashMap<String,String>>();
		Cursor cursor = database.query("orders", allColumns, where + " AND " + companyIdClause, params, null, null, "ORDER_DATE");
		
		cursor.moveToFirst();
		 while (!cursor.isAfterLast()) {
		    	HashMap<String,String> orderData = cursorToMap(cursor);
		    	contentList.add(orderData);
		    	cursor.moveToNext();
		    }
		 cursor.close();
		 return contentList;
	}
	
	/**
	 * Sets PROCESSING_STATUS on every row of the current company with this order number, using
	 * Paid when statusStr is null, then returns the earliest row with that number. The read-back
	 * query matches on the order number alone. When no row matches, cursorToOrder returns null.
	 */
	public Order updateOrderStatus(String orderid, String statusStr) {
		String status = statusStr;
		if (status == null) {
			status = "Paid";
		}
			ContentValues values = new ContentValues();
			values.put("PROCESSING_STATUS",status);
			String whereClause = "ORDER_NUMBER='" + quoteSafe(orderid) + "'";
			database.update("orders", values, whereClause + " AND " + companyIdClause, null);

			Cursor cursor = database.query("orders",
		        allColumns, whereClause, null,
		        null, null, "ORDER_DATE");
			cursor.moveToFirst();
			Order order = cursorToOrder(cursor);
			cursor.close();
			return order;
	}

	/**
	 * Dispatches on colName. When it is empty or null, getTheSumA(query) adds the company filter
	 * and reads the first row. Otherwise getTheSumB runs the query unchanged and reads the last
	 * row.
	 */
	public String getTheSumA(String query, String colName)
	{
		if (colName == null  || colName.length() == 0) {
			return getTheSumA(query);
		} else {
			return getTheSumB(query);
		}
	}
	
	/**
	 * Runs a single-value aggregate through getTheData, takes column 0 of the first row, and
	 * formats it with NumberUtils.showMoneyA. An empty cursor leaves the total at 0.
	 */
	public String getTheSumA(String query){
		String sum = "";
		Cursor cursor = getTheData(query);
		cursor.moveToFirst();
		double total = 0;
		if (!cursor.isAfterLast()) {
			total = cursor.getDouble(0);
		}
		cursor.close();
		sum = NumberUtils.showMoneyA(total);
		    return sum;
	}
	
	
	
	/**
	 * Runs query without adding the company filter and reads column 0 of the last row. moveToLast
	 * returns false on an empty result, which leaves total at 0.
	 */
	public String getTheSumB(String query)  {
		String sum = "";
		Cursor cursor = database.rawQuery(query, null);
		double total = 0;
		if (cursor.moveToLast() && !cursor.isBeforeFirst()) {
			total = cursor.getDouble(0);
		}
		cursor.close();
		sum = NumberUtils.showMoneyA(total);
		 return sum;
	}
	
	/**
	 * For each category, sums TOTAL_PRICE of Paid rows with ORDER_DATE between date1 and date2
	 * (both included), one query per category. The formatted totals are collected in the same
	 * order as aCategoriesVector. Both lists are then passed together to SystemUtils.sortVector,
	 * whose result is returned. Single quotes in a category are doubled before it is embedded in
	 * SQL.
	 */
	public Vector<Vector<String>> getTheSumByCategory(Date date1, Date date2, Vector<String> aCategoriesVector) {
		Vector<String> categoriesSum = new Vector<String>();
		Vector<Vector<String>> result = new Vector<Vector<String>> ();
		
		for (String category : aCategoriesVector) {
			
			SimpleDateFormat sdf = Utils.simpleDateFormat;
			String dt1 = sdf.format(date1);
			String dt2 = sdf.format(date2);
			category  = category.replaceAll("'", "''");
			String catWhere = "CATEGORY='" + category + "'" + " AND PROCESSING_STATUS='Paid'" ;
			
			String dates = catWhere + " AND ORDER_DATE<='" + dt2 + "' AND ORDER_DATE>='"+ dt1 + "' AND " + companyIdClause;
			String sql = "SELECT SUM(TOTAL_PRICE) FROM orders WHERE " + dates;
			Cursor cursor = getTheData(sql);
			cursor.moveToFirst();
			double total = 0;
		    if (!cursor.isAfterLast()) {
		    	total = cursor.getDouble(0);
		    }
		    cursor.close();
		    categoriesSum.add(NumberUtils.showMoney(total));
		}
		result = SystemUtils.sortVector(categoriesSum, aCategoriesVector);
		return result;
	}
	
	
	/**
	 * Builds 12 monthly income totals ending with the month of date, or of now when date is null.
	 * The start moves back one year, to day 1, then forward one month. For a date in March that
	 * gives the first of April a year earlier, and the last bucket is the current March. Each
	 * bucket is [start, next month start) and counts Paid Sale Receipt, Invoice and Sale Order
	 * rows of the current company.
	 */
	public Vector<String> getIncomeByMonth(Date date) {
		Vector<String> result = new Vector<String>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date != null) {
			calendar.setTime(date);
		}
		calendar.add(Calendar.YEAR, -1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, 1);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		
		for (int i = 0; i < 12; i++) {
			Date startDate = calendar.getTime();
			calendar.add(Calendar.MONTH, 1);
			Date endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
			String type1 = "( (ORDER_TYPE_QUALIFIER='Sale Receipt' " + " OR ORDER_TYPE_QUALIFIER='Invoice'" + " OR ORDER_TYPE_QUALIFIER='Sale Order') AND PROCESSING_STATUS='Paid'" + " )";
		
			String dates = type1 + " AND ORDER_DATE<'" + dt2 + "' AND ORDER_DATE>='"+ dt1 + "' AND " + companyIdClause;
			String sql = "SELECT SUM(TOTAL_PRICE) FROM orders WHERE " + dates;
			Cursor cursor = getTheData(sql);
			cursor.moveToFirst();
		    double total = 0;
		    if (!cursor.isAfterLast()) {
		    	total = cursor.getDouble(0);
		    }
		    cursor.close();
		    String inc = NumberUtils.showMoney(total);
		    result.add(inc);
		}
	    return result;
	}
	
	



	/**
	 * Income totals per chart bucket. plotDiv 2 gives 30 daily buckets ending on the day of date,
	 * 3 gives 7 daily buckets ending on that day, and any other value gives 12 monthly buckets as
	 * in getIncomeByMonth(Date). Salary, Other Income and Gift also count as income here. The SQL
	 * has no company clause of its own; getTheData appends it.
	 */
	public Vector<String> getIncomeByMonth(Date date, int plotDiv) {
		int k = 12;
		Vector<String> result = new Vector<String>();
		Date startDate;
		Date endDate;
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date != null) {
			calendar.setTime(date);
		}
		switch (plotDiv) {
		default: //Annually
			k = 12;
			calendar.add(Calendar.YEAR, -1);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.add(Calendar.MONTH, 1);
			break;
		case 2:  //Month
			k = 30;
			// Stepping back 29 days makes the 30th bucket the day of date itself. The week case
			// steps back 6 days for the same reason.
			calendar.add(Calendar.DAY_OF_MONTH, -29);
			break;
		case 3:  //Week
			k = 7;
			calendar.add(Calendar.DAY_OF_MONTH, -6);
			break;
		}
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		String balance;
		for (int i = 0; i < k; i++) {
			startDate = calendar.getTime();
			// Month buckets step a month and day buckets step a day. Each bucket starts where the
			// previous one ended, so the buckets never overlap.
			switch (plotDiv) {
			default: //Annually
				calendar.add(Calendar.MONTH, 1);
				break;
			case 2:  //Month
			case 3:  //Week
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				break;
			}
			endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
			String type1 = " (ORDER_TYPE_QUALIFIER IN ('Sale Receipt', " + 
														"'Invoice', " + 
														"'Sale Order', " + 
														"'Salary', " + 
														"'Other Income', " + 
														"'Gift') " +
														"AND " +
														"PROCESSING_STATUS='Paid'" + 															
														" )";
		
			String dates = type1 + " AND ORDER_DATE<'" + dt2 + "' AND ORDER_DATE>='"+ dt1 + "'";
			String sql = "SELECT SUM(TOTAL_PRICE) FROM orders WHERE " + dates;
			Cursor cursor = getTheData(sql);
			cursor.moveToFirst();
		    double total = 0;
		    if (!cursor.isAfterLast()) {
		    	total = cursor.getDouble(0);
		    	
		    }
		    cursor.close();
		    balance = NumberUtils.showMoney(total);
		    result.add(balance);
	}
	    return result;
	}
	
	/**
	 * Generic chart aggregator. For each bucket it runs SELECT SUM(sumColumnName),
	 * COUNT(sumColumnName) over rows matching type1 whose dateColumn lies in [start, end). It
	 * returns maps with attribute (a label for the bucket start), TOTAL_PRICE (the sum as text)
	 * and COUNT. plotDiv picks the window: 2 is 30 days from the first of the month, 3 is 7 days
	 * from the week's Sunday, 15 is four quarters from the first day of the year, and anything
	 * else is the 12 months of the year.
	 */
	public ArrayList<HashMap<String,String>> getSalePurchasesByMonth(String sumColumnName, Date date, String type1, String dateColumn, int plotDiv) {
		String balance, count;
		Date startDate;
		Date endDate;
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date != null) {
			calendar.setTime(date);
		}
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		SimpleDateFormat sdf1;
		int k = 12;
		switch (plotDiv) {
		default: //Annually
			// Labels use the device's default locale, because sdf1 is built without one. The
			// window arithmetic uses Locale.US.
			sdf1 = new SimpleDateFormat("MMM");
			k = 12;
	        calendar.set(Calendar.DAY_OF_YEAR, 1);
			break;
		case 2:  //Month
			k = 30;
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			sdf1 = new SimpleDateFormat("dd");
			break;
		case 3:  //Week
			k = 7;
			// Calendar.SUNDAY is 1, and a Locale.US calendar starts its week on Sunday, so this
			// moves to the Sunday of date's week.
			calendar.set(Calendar.DAY_OF_WEEK, 1);
			sdf1 = new SimpleDateFormat("E");
			break;
		case 15: //quartely
			k = 4;
			sdf1 = new SimpleDateFormat("MMM");
			calendar.set(Calendar.DAY_OF_YEAR, 1);
			break;
		}
 
		for (int i = 0; i < k; i++) {
			Date dt = calendar.getTime();
			startDate = dt;
			switch (plotDiv) {
			default: //Annually
				calendar.add(Calendar.MONTH, 1);
				break;
			case 2:  //Month
			case 3:  //Week
				calendar.add(Calendar.DAY_OF_YEAR, 1);
				break;
			case 15: //quartely
				calendar.add(Calendar.MONTH, 3);
				break;
			}
			endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
		
			String dates = type1 + " AND " + dateColumn + "<'" + dt2 + "' AND " + dateColumn + ">='"+ dt1 + "' AND " + companyIdClause;
			// sumColumnName and type1 are raw SQL. type1 must be a complete condition, because AND
			// follows it.
			String sql = "SELECT SUM(" + sumColumnName + "), COUNT(" + sumColumnName + ") FROM orders WHERE " + dates;
			Cursor cursor = getTheData(sql);
			cursor.moveToFirst();
		    // An aggregate without GROUP BY always yields one row, so this branch normally runs,
		    // and SUM is NULL when nothing matches. The check below turns that NULL into 0; the
		    // 0.00 fallback applies only to an empty cursor.
		    if (!cursor.isAfterLast()) {
		    	balance = cursor.getString(0);
		    	count = cursor.getString(1);
		    } else {
		    	balance = "0.00";
		    	count = "0";
		    }
		    cursor.close();
		    if (balance == null || balance.length() == 0) {
		    	balance = "0";
		    }
		    
		    HashMap<String,String> reading2 = new HashMap<String,String>();
		    reading2.put("attribute", sdf1.format(startDate));
		    reading2.put("TOTAL_PRICE", balance);
		    reading2.put("COUNT", count);
		    result.add(reading2);
		}
	    return result;
		
	}
	
	/**
	 * A null date makes the Calendar use the current time, so this reports the current calendar
	 * year month by month.
	 */
	public ArrayList<HashMap<String,String>> getSalesByMonth(String sumColumnName) {
		return getSalesByMonth(sumColumnName, (Date)null);
	}
	
	/**
	 * Groups delivered purchases by PAYMENT_DUE_DATE instead of ORDER_DATE, using the condition
	 * from AccountingUtils.sqlPurchasesDeliveredRecord.
	 */
	public ArrayList<HashMap<String,String>> getPurchasesDueByMonth(String sumColumnName, Date date) {
	    return getSalePurchasesByMonth(sumColumnName,date, AccountingUtils.sqlPurchasesDeliveredRecord(), "PAYMENT_DUE_DATE");
	}
	
	/**
	 * Weekly form of the purchases-due report: seven daily buckets from the Sunday of date's week.
	 */
	public ArrayList<HashMap<String,String>> getPurchasesDueByWeek(String sumColumnName, Date date) {
	    return getSalePurchasesByWeek(sumColumnName, date, AccountingUtils.sqlPurchasesDeliveredRecord(), "PAYMENT_DUE_DATE");
	}
	
	/**
	 * Quarterly form of the purchases-due report: four three-month buckets from the first day of
	 * date's year.
	 */
	public ArrayList<HashMap<String,String>> getPurchasesDueByQuarter(String sumColumnName, Date date) {
	    return getSalePurchasesByQuarter(sumColumnName, date, AccountingUtils.sqlPurchasesDeliveredRecord(), "PAYMENT_DUE_DATE");
	}
	
	/**
	 * Sale counterpart of the due-date reports, using AccountingUtils.sqlSaleDeliveredRecord
	 * bucketed by PAYMENT_DUE_DATE.
	 */
	public ArrayList<HashMap<String,String>> getSalesDueByMonth(String sumColumnName, Date date) {
	    return getSalePurchasesByMonth(sumColumnName,date, AccountingUtils.sqlSaleDeliveredRecord(), "PAYMENT_DUE_DATE");
	}
	
	public ArrayList<HashMap<String,String>> getSalesDueByWeek(String sumColumnName, Date date) {
	    return getSalePurchasesByWeek(sumColumnName, date, AccountingUtils.sqlSaleDeliveredRecord(), "PAYMENT_DUE_DATE");
	}
	
	public ArrayList<HashMap<String,String>> getSalesDueByQuarter(String sumColumnName, Date date) {
	    return getSalePurchasesByQuarter(sumColumnName, date, AccountingUtils.sqlSaleDeliveredRecord(), "PAYMENT_DUE_DATE");
	}
	
	/**
	 * Sales per month of date's year by ORDER_DATE, using AccountingUtils.sqlSaleWhereRecord as
	 * the row condition.
	 */
	public ArrayList<HashMap<String,String>> getSalesByMonth(String sumColumnName, Date date) {
	    return getSalePurchasesByMonth(sumColumnName,date, AccountingUtils.sqlSaleWhereRecord(), "ORDER_DATE");
	}
	
	/**
	 * Purchases per month of date's year by ORDER_DATE, using
	 * AccountingUtils.sqlPurchaseWhereRecord.
	 */
	public ArrayList<HashMap<String,String>> getPurchasesByMonth(String sumColumnName, Date date) {
	    return getSalePurchasesByMonth(sumColumnName,date, AccountingUtils.sqlPurchaseWhereRecord(), "ORDER_DATE");
	}

	/**
	 * plotDiv 1 falls into the default branch, which gives the 12 calendar months of date's year.
	 */
	public ArrayList<HashMap<String,String>> getSalePurchasesByMonth(String sumColumnName, Date date, String type1, String dateColumn) {
		return getSalePurchasesByMonth(sumColumnName,date, type1, dateColumn, 1);
	}

	/**
	 * Stand-alone version of the monthly branch: 12 buckets from the first day of date's year,
	 * summing and counting sumColumnName for type1 rows by dateColumn, each labelled with the
	 * month abbreviation.
	 */
	public ArrayList<HashMap<String,String>> getSalePurchasesByMonthA(String sumColumnName, Date date, String type1, String dateColumn) {
		String balance, count;
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date != null) {
			calendar.setTime(date);
		}
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		SimpleDateFormat sdf1 = new SimpleDateFormat("MMM");
		
		for (int i = 0; i < 12; i++) {
			Date startDate1 = calendar.getTime();
			calendar.add(Calendar.MONTH, 1);
			Date endDate1 = calendar.getTime();
			String dt1 = sdf.format(startDate1);
			String dt2 = sdf.format(endDate1);
		
			String dates = type1 + " AND " + dateColumn + "<'" + dt2 + "' AND " + dateColumn + ">='"+ dt1 + "' AND " + companyIdClause;
			String sql = "SELECT SUM(" + sumColumnName + "), COUNT(" + sumColumnName + ") FROM orders WHERE " + dates;
			Cursor cursor = getTheData(sql);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
		    	balance = cursor.getString(0);
		    	count = cursor.getString(1);
		    } else {
		    	balance = "0.00";
		    	count = "0";
		    }
		    cursor.close();
		    if (balance == null || balance.length() == 0) {
		    	balance = "0";
		    }
		    HashMap<String,String> reading2 = new HashMap<String,String>();
		    reading2.put("attribute", sdf1.format(startDate1));
		    reading2.put("TOTAL_PRICE", balance);
		    reading2.put("COUNT", count);
		    result.add(reading2);
		}
	    return result;
		
	}
	
	/**
	 * Monthly buckets over date1's calendar year, restricted by
	 * AccountingUtils.sqlSalePaidWhereRecord on ORDER_DATE. The result has the same shape as
	 * getSalePurchasesByMonth.
	 */
	public ArrayList<HashMap<String,String>> getSalesPaidByMonth(String sumColumnName, Date date1) {
		String balance, count;
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date1 != null) {
			calendar.setTime(date1);
		}
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		SimpleDateFormat sdf1 = new SimpleDateFormat("MMM");
		
		for (int i = 0; i < 12; i++) {
			Date startDate = calendar.getTime();
			calendar.add(Calendar.MONTH, 1);
			Date endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
		
			String dates = AccountingUtils.sqlSalePaidWhereRecord()  + " AND ORDER_DATE<'" + dt2 + "' AND ORDER_DATE>='"+ dt1 + "' AND " + companyIdClause;
			String sql = "SELECT SUM(" + sumColumnName + "), COUNT(" + sumColumnName + ") FROM orders WHERE " + dates;
			Cursor cursor = getTheData(sql);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
		    	balance = cursor.getString(0);
		    	count = cursor.getString(1);
		    } else {
		    	balance = "0.00";
		    	count = "0";
		    }
		    cursor.close();
		    if (balance == null || balance.length() == 0) {
		    	balance = "0";
		    }
		    HashMap<String,String> reading2 = new HashMap<String,String>();
		    reading2.put("attribute", sdf1.format(startDate));
		    reading2.put("TOTAL_PRICE", balance);
		    reading2.put("COUNT", count);
		    result.add(reading2);
		}
	    return result;
		
	}

	/**
	 * Rolling twelve months instead of the calendar year. The start is the first of date1's month
	 * moved back 11 months, so for a date in March the buckets run from the previous April through
	 * March.
	 */
	public ArrayList<HashMap<String,String>> getSalesByMonth12(String sumColumnName, Date date1) {
		String balance, count;
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date1 != null) {
			calendar.setTime(date1);
		}
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, -11);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		SimpleDateFormat sdf1 = new SimpleDateFormat("MMM");
		
		for (int i = 0; i < 12; i++) {
			Date startDate = calendar.getTime();
			calendar.add(Calendar.MONTH, 1);
			Date endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
		
			String dates = AccountingUtils.sqlSalePaidWhereRecord()  + " AND ORDER_DATE<'" + dt2 + "' AND ORDER_DATE>='"+ dt1 + "' AND " + companyIdClause;
			
			String sql = "SELECT SUM(" + sumColumnName + "), COUNT(" + sumColumnName + ") FROM orders WHERE " + dates;
			Cursor cursor = getTheData(sql);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
		    	balance = cursor.getString(0);
		    	count = cursor.getString(1);
		    } else {
		    	balance = "0.00";
		    	count = "0";
		    }
		    cursor.close();
		    if (balance == null || balance.length() == 0) {
		    	balance = "0";
		    }
		    HashMap<String,String> reading = new HashMap<String,String>();
		    
		    reading.put("attribute", sdf1.format(startDate));
		    reading.put("TOTAL_PRICE", balance);
		    reading.put("COUNT", count);
		    result.add(reading);
		}
	
	    return result;
	}

	/**
	 * Sales by day for the week containing date, through the plotDiv 3 path.
	 */
	public ArrayList<HashMap<String, String>> getSalesByWeek(String sumColumnName, Date date) {
		return getSalePurchasesByWeek(sumColumnName,date, AccountingUtils.sqlSaleWhereRecord(),"ORDER_DATE"); 
	}
	
	/**
	 * Purchases by day for the week containing date, through the plotDiv 3 path.
	 */
	public ArrayList<HashMap<String, String>> getPurchaseByWeek(String sumColumnName, Date date) {
		return getSalePurchasesByWeek(sumColumnName,date, AccountingUtils.sqlPurchaseWhereRecord(),"ORDER_DATE"); 
	}
	
	/**
	 * Weekly buckets via plotDiv 3: seven days starting from the Sunday of date1's week.
	 */
	public ArrayList<HashMap<String, String>> getSalePurchasesByWeek(String sumColumnName, Date date1, String type1, String dateColumn) {
		return getSalePurchasesByMonth(sumColumnName,date1, type1, dateColumn, 3);
	}
	
	/**
	 * Seven daily buckets from the Sunday of date1's week, for type1 rows by ORDER_DATE.
	 * Calendar.add with DAY_OF_WEEK moves forward one day and rolls into the next week or month as
	 * needed.
	 */
	public ArrayList<HashMap<String,String>> getSalePurchaseByWeekA(String sumColumnName, Date date1, String type1) {
		String balance, count;
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date1 != null) {
			calendar.setTime(date1);
		}
		calendar.set(Calendar.DAY_OF_WEEK, 1);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		SimpleDateFormat sdf1 = new SimpleDateFormat("E");
				
		for (int i = 0; i < 7; i++) {
			Date startDate = calendar.getTime();
			calendar.add(Calendar.DAY_OF_WEEK, 1);
			Date endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
		
			String dates = type1 + " AND ORDER_DATE<'" + dt2 + "' AND ORDER_DATE>='"+ dt1 + "' AND " + companyIdClause;
			String sql = "SELECT SUM(" + sumColumnName + "), COUNT(" + sumColumnName + ") FROM orders WHERE " + dates;
			Cursor cursor = getTheData(sql);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
		    	balance = cursor.getString(0);
		    	count = cursor.getString(1);
		    } else {
		    	balance = "0.00";
		    	count = "0";
		    }
		    cursor.close();
		    if (balance == null || balance.length() == 0) {
		    	balance = "0";
		    }
		    HashMap<String,String> reading2 = new HashMap<String,String>();
		    reading2.put("attribute", sdf1.format(startDate));
		    reading2.put("TOTAL_PRICE", balance);
		    reading2.put("COUNT", count);
		    result.add(reading2);
		}
	    return result;
	}
	
	/**
	 * The same seven daily buckets, with AccountingUtils.sqlSalePaidWhereRecord as the condition.
	 */
	public ArrayList<HashMap<String,String>> getSalesPaidByWeek(String sumColumnName, Date date1) {
		String balance, count;
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date1 != null) {
			calendar.setTime(date1);
		}
		calendar.set(Calendar.DAY_OF_WEEK, 1);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		SimpleDateFormat sdf1 = new SimpleDateFormat("E");
				
		for (int i = 0; i < 7; i++) {
			Date startDate = calendar.getTime();
			calendar.add(Calendar.DAY_OF_WEEK, 1);
			Date endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
		
			String dates = AccountingUtils.sqlSalePaidWhereRecord()  + " AND ORDER_DATE<'" + dt2 + "' AND ORDER_DATE>='"+ dt1 + "' AND " + companyIdClause;
			
			String sql = "SELECT SUM(" + sumColumnName + "), COUNT(" + sumColumnName + ") FROM orders WHERE " + dates;
			Cursor cursor = getTheData(sql);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
		    	balance = cursor.getString(0);
		    	count = cursor.getString(1);
		    } else {
		    	balance = "0.00";
		    	count = "0";
		    }
		    cursor.close();
		    if (balance == null || balance.length() == 0) {
		    	balance = "0";
		    }
		    HashMap<String,String> reading2 = new HashMap<String,String>();
		    reading2.put("attribute", sdf1.format(startDate));
		    reading2.put("TOTAL_PRICE", balance);
		    reading2.put("COUNT", count);
		    result.add(reading2);
		}
	    return result;
	}

	/**
	 * Builds the same queries as getSalePurchaseByWeekA, with the condition passed as the first
	 * argument.
	 */
	public ArrayList<HashMap<String, String>> getSalesByWeekSQLA(String type1,
			String sumColumnName, Date date) {
		String balance, count;
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date != null) {
			calendar.setTime(date);
		}
		calendar.set(Calendar.DAY_OF_WEEK, 1);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		SimpleDateFormat sdf1 = new SimpleDateFormat("E");
	
		for (int i = 0; i < 7; i++) {
			Date startDate = calendar.getTime();
			calendar.add(Calendar.DAY_OF_WEEK, 1);
			Date endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
		
			String dates = type1 + " AND ORDER_DATE<'" + dt2 + "' AND ORDER_DATE>='"+ dt1 + "' AND " + companyIdClause;
			String sql = "SELECT SUM(" + sumColumnName + "), COUNT(" + sumColumnName + ") FROM orders WHERE " + dates;
			Cursor cursor = getTheData(sql);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
		    	balance = cursor.getString(0);
		    	count = cursor.getString(1);
		    } else {
		    	balance = "0.00";
		    	count = "0";
		    }
		    cursor.close();
		    if (balance == null || balance.length() == 0) {
		    	balance = "0";
		    }
		    HashMap<String,String> reading2 = new HashMap<String,String>();
		    reading2.put("attribute", sdf1.format(startDate));
		    reading2.put("TOTAL_PRICE", balance);
		    reading2.put("COUNT", count);
		    result.add(reading2);
		}
	    return result;
	}
	
	
	/**
	 * Rolling seven days ending on the day of date1. The start is six days back, so the last
	 * bucket is that day itself. Labels are day-name abbreviations.
	 */
	public ArrayList<HashMap<String,String>> getSalesByWeek7(String sumColumnName, Date date1) {
		String balance, count;
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date1 != null) {
			calendar.setTime(date1);
		}
		calendar.add(Calendar.DAY_OF_MONTH, -6);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		SimpleDateFormat sdf1 = new SimpleDateFormat("E");
				
		for (int i = 0; i < 7; i++) {
			Date startDate = calendar.getTime();
			calendar.add(Calendar.DAY_OF_WEEK, 1);
			Date endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
		
			String dates = AccountingUtils.sqlSalePaidWhereRecord()  + " AND ORDER_DATE<'" + dt2 + "' AND ORDER_DATE>='"+ dt1 + "' AND " + companyIdClause;
			String sql = "SELECT SUM(" + sumColumnName + "), COUNT(" + sumColumnName + ") FROM orders WHERE " + dates;
			Cursor cursor = getTheData(sql);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
		    	balance = cursor.getString(0);
		    	count = cursor.getString(1);
		    } else {
		    	balance = "0.00";
		    	count = "0";
		    }
		    cursor.close();
		    if (balance == null || balance.length() == 0) {
		    	balance = "0";
		    }
		    HashMap<String,String> reading = new HashMap<String,String>();
		    
		    reading.put("attribute", sdf1.format(startDate));
		    reading.put("TOTAL_PRICE", balance);
		    reading.put("COUNT", count);
		    result.add(reading);
		}
	
	    return result;
	}

	/**
	 * Rolling 31 daily buckets ending on the day of date. The start is 30 days back, and only rows
	 * matching AccountingUtils.sqlSalePaidWhereRecord are counted.
	 */
	public ArrayList<HashMap<String,String>> getSalesByMonth31(String sumColumnName, Date date) {
		String balance, count;
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date != null) {
			calendar.setTime(date);
		}
		calendar.add(Calendar.DAY_OF_MONTH, -30);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		SimpleDateFormat sdf1 = new SimpleDateFormat("");
				
		for (int i = 0; i < 31; i++) {
			Date startDate = calendar.getTime();
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			Date endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
		
			String dates = AccountingUtils.sqlSalePaidWhereRecord()  + " AND ORDER_DATE<'" + dt2 + "' AND ORDER_DATE>='"+ dt1 + "' AND " + companyIdClause;
			String sql = "SELECT SUM(" + sumColumnName + "), COUNT(" + sumColumnName + ") FROM orders WHERE " + dates;
			Cursor cursor = getTheData(sql);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
		    	balance = cursor.getString(0);
		    	count = cursor.getString(1);
		    } else {
		    	balance = "0.00";
		    	count = "0";
		    }
		    cursor.close();
		    if (balance == null || balance.length() == 0) {
		    	balance = "0";
		    }
		    HashMap<String,String> reading = new HashMap<String,String>();
		    
		    reading.put("attribute", sdf1.format(startDate));
		    reading.put("TOTAL_PRICE", balance);
		    reading.put("COUNT", count);
		    result.add(reading);
		}
	
	    return result;
	}
	
	/**
	 * With no date the window is the current calendar year.
	 */
	public ArrayList<HashMap<String,String>> getSalesByMonthSQLA(String type1, String sumColumnName) {
		return getSalesByMonthSQLA(type1, sumColumnName, null);
	}
	
	/**
	 * Monthly buckets over date1's calendar year, as in getSalePurchasesByMonthA on ORDER_DATE,
	 * except that TOTAL_PRICE is passed through NumberUtils.formatMoney.
	 */
	public ArrayList<HashMap<String,String>> getSalesByMonthSQLA(String type1, String sumColumnName, Date date1) {
		String balance, count;
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date1 != null) {
			calendar.setTime(date1);
		}
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		SimpleDateFormat sdf1 = new SimpleDateFormat("MMM");
		
		for (int i = 0; i < 12; i++) {
			Date startDate = calendar.getTime();
			calendar.add(Calendar.MONTH, 1);
			Date endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
		
			String dates = type1 + " AND ORDER_DATE<'" + dt2 + "' AND ORDER_DATE>='"+ dt1 + "' AND " + companyIdClause;
			String sql = "SELECT SUM(" + sumColumnName + "), COUNT(" + sumColumnName + ") FROM orders WHERE " + dates;
			Cursor cursor = getTheData(sql);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
		    	balance = cursor.getString(0);
		    	count = cursor.getString(1);
		    } else {
		    	balance = "0.00";
		    	count = "0";
		    }
		    cursor.close();
		    if (balance == null || balance.length() == 0) {
		    	balance = "0";
		    }
		    HashMap<String,String> reading2 = new HashMap<String,String>();
		    reading2.put("attribute", sdf1.format(startDate));
		    reading2.put("TOTAL_PRICE", NumberUtils.formatMoney(balance));
		    reading2.put("COUNT", count);
		    result.add(reading2);
		}
	    return result;
	}
	
	/**
	 * With no date the window is the current calendar year.
	 */
	public ArrayList<HashMap<String,String>> getSalesByMonthSQL(String selectAndType1, String dateColumn) {
		return getSalesByMonthSQL(selectAndType1, dateColumn, null);
	}

	
	/**
	 * Takes a complete SELECT ending in a WHERE condition, appends the month's dateColumn bounds,
	 * and lets getTheData add the company filter. Only column 0 is read, so entries have attribute
	 * and TOTAL_PRICE but no COUNT. Trace: SELECT SUM(TOTAL_PRICE) FROM orders WHERE x becomes
	 * WHERE x AND ORDER_DATE<'end' AND ORDER_DATE>='start', followed by the company clause.
	 */
	public ArrayList<HashMap<String,String>> getSalesByMonthSQL(String selectAndType1, String dateColumn, Date date1) {
		String balance;
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date1 != null) {
			calendar.setTime(date1);
		}
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		SimpleDateFormat sdf1 = new SimpleDateFormat("MMM");
				
		for (int i = 0; i < 12; i++) {
			Date startDate = calendar.getTime();
			calendar.add(Calendar.MONTH, 1);
			Date endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
			Cursor cursor = getTheData(selectAndType1 + " AND " + dateColumn + "<'" + dt2 + "' AND " + dateColumn + ">='"+ dt1 + "' " );
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
		    	balance = cursor.getString(0);
		    } else {
		    	balance = "0.00";
		    }
		    cursor.close();
		    if (balance == null || balance.length() == 0) {
		    	balance = "0";
		    }
		    HashMap<String,String> reading2 = new HashMap<String,String>();
		    reading2.put("attribute", sdf1.format(startDate));
		    reading2.put("TOTAL_PRICE", balance);
		    result.add(reading2);
		}
	    return result;
	
		
	}
	
	/**
	 * Single-range version of getSalesByMonthSQL, with the start included and the end excluded.
	 * Returns column 0 as text, or 0 when it is NULL or the cursor is empty.
	 */
	public String getSalesByDatesSQL(String selectAndType1, String dateColumn, Date startDate, Date endDate) {
		String balance;
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		String dt1 = sdf.format(startDate);
		String dt2 = sdf.format(endDate);
		Cursor cursor = getTheData(selectAndType1 + " AND " + dateColumn + "<'" + dt2 + "' AND " + dateColumn + ">='"+ dt1 + "' " );
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
	    	balance = cursor.getString(0);
	    } else {
	    	balance = "0.00";
	    }
	    cursor.close();
	    if (balance == null || balance.length() == 0) {
	    	balance = "0";
	    }
	    return balance;
	}
	
	/**
	 * Sums sumColumnName over sale rows (AccountingUtils.sqlSaleWhereRecord) in [startDate,
	 * endDate) for the current company. Returns the raw SUM text, or 0 when nothing matched.
	 */
	public String getSalesByDates(String sumColumnName, Date startDate, Date endDate) {
		String type = AccountingUtils.sqlSaleWhereRecord();
		String balance, count;
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		String dt1 = sdf.format(startDate);
		String dt2 = sdf.format(endDate);
		String where = type + " AND ORDER_DATE<'" + dt2 + "' AND ORDER_DATE>='"+ dt1 + "' AND " + companyIdClause;
		String sql = "SELECT SUM(" + sumColumnName + "), COUNT(" + sumColumnName + ") FROM orders WHERE " + where;
		Cursor cursor = getTheData(sql);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
	    	balance = cursor.getString(0);
	    	count = cursor.getString(1);
	    } else {
	    	balance = "0.00";
	    	count = "0";
	    }
	    cursor.close();
	    if (balance == null || balance.length() == 0) {
	    	balance = "0";
	    }
	    return balance;
	}

	/**
	 * dateColumn1 acts as a table alias that prefixes companyIdClause, so passing o yields o. plus
	 * the clause, which getTheData then recognises and does not repeat. dateColumn is used as
	 * written, so with a join it needs its own qualifier.
	 */
	public String getSalesByDatesSQL(String selectAndType1, String dateColumn, String dateColumn1, Date startDate, Date endDate) {
		String balance;
		SimpleDateFormat sdf = Utils.simpleDateFormat;
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
			Cursor cursor = getTheData(selectAndType1 + " AND " + dateColumn + "<'" + dt2 + "' AND " + dateColumn + ">='"+ dt1 + "' AND " + dateColumn1 + "." + companyIdClause);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
		    	balance = cursor.getString(0);
		    } else {
		    	balance = "0.00";
		    }
		    cursor.close();
		    if (balance == null || balance.length() == 0) {
		    	balance = "0";
		    }
	    return balance;
		
	}
	
	/**
	 * Monthly version that appends the alias-qualified company clause directly, as
	 * getSalesByDatesSQL does with dateColumn1.
	 */
	public ArrayList<HashMap<String,String>> getSalesByMonthSQL(String selectAndType1, String dateColumn, String dateColumn1, Date date1) {
		String balance;
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date1 != null) {
			calendar.setTime(date1);
		}
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		SimpleDateFormat sdf1 = new SimpleDateFormat("MMM");
				
		for (int i = 0; i < 12; i++) {
			Date startDate = calendar.getTime();
			calendar.add(Calendar.MONTH, 1);
			Date endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
			Cursor cursor = getTheData(selectAndType1 + " AND " + dateColumn + "<'" + dt2 + "' AND " + dateColumn + ">='"+ dt1 + "' AND " + dateColumn1 + "." + companyIdClause);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
		    	balance = cursor.getString(0);
		    } else {
		    	balance = "0.00";
		    }
		    cursor.close();
		    if (balance == null || balance.length() == 0) {
		    	balance = "0";
		    }
		    HashMap<String,String> reading2 = new HashMap<String,String>();
		    reading2.put("attribute", sdf1.format(startDate));
		    reading2.put("TOTAL_PRICE", balance);
		    result.add(reading2);
		}
	    return result;
		
	}
	
	/**
	 * Seven daily buckets from the Sunday of date1's week for a caller-supplied SELECT. The
	 * unqualified company clause is appended here, and only column 0 is read.
	 */
	public ArrayList<HashMap<String,String>> getSalesByWeekSQL(String selectAndType1, String dateColumn, Date date1) {
		String balance;
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date1 != null) {
			calendar.setTime(date1);
		}
		calendar.set(Calendar.DAY_OF_WEEK, 1);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		SimpleDateFormat sdf1 = new SimpleDateFormat("E");
	
		for (int i = 0; i < 7; i++) {
			Date startDate = calendar.getTime();
			calendar.add(Calendar.DAY_OF_WEEK, 1);
			Date endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
			Cursor cursor = getTheData(selectAndType1 + " AND " + dateColumn + "<'" + dt2 + "' AND " + dateColumn + ">='"+ dt1 + "' AND " + companyIdClause);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
		    	balance = cursor.getString(0);
		    } else {
		    	balance = "0.00";
		    }
		    cursor.close();
		    if (balance == null || balance.length() == 0) {
		    	balance = "0";
		    }
		    HashMap<String,String> reading2 = new HashMap<String,String>();
		    reading2.put("attribute", sdf1.format(startDate));
		    reading2.put("TOTAL_PRICE", balance);
		    result.add(reading2);
		}
	    return result;
	}
	
	/**
	 * Alias version of the weekly SQL report: dateColumn1 qualifies the company clause, as in
	 * getSalesByDatesSQL.
	 */
	public ArrayList<HashMap<String,String>> getSalesByWeekSQL(String selectAndType1, String dateColumn, String dateColumn1, Date date1) {
		String balance;
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date1 != null) {
			calendar.setTime(date1);
		}
		calendar.set(Calendar.DAY_OF_WEEK, 1);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		SimpleDateFormat sdf1 = new SimpleDateFormat("E");
	
		for (int i = 0; i < 7; i++) {
			Date startDate = calendar.getTime();
			calendar.add(Calendar.DAY_OF_WEEK, 1);
			Date endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
			Cursor cursor = getTheData(selectAndType1 + " AND " + dateColumn + "<'" + dt2 + "' AND " + dateColumn + ">='"+ dt1 + "' AND " + dateColumn1+ "." + companyIdClause);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
		    	balance = cursor.getString(0);
		    } else {
		    	balance = "0.00";
		    }
		    cursor.close();
		    if (balance == null || balance.length() == 0) {
		    	balance = "0";
		    }
		    HashMap<String,String> reading2 = new HashMap<String,String>();
		    reading2.put("attribute", sdf1.format(startDate));
		    reading2.put("TOTAL_PRICE", balance);
		    result.add(reading2);
		}
	    return result;
	}
	

	/**
	 * With no date the quarters are those of the current year.
	 */
	public ArrayList<HashMap<String,String>> getSalesByQuarter(String sumColumnName) {
		return getSalesByQuarter(sumColumnName, null);
	}
	
	/**
	 * Sales per quarter by ORDER_DATE, using AccountingUtils.sqlSaleWhereRecord.
	 */
	public ArrayList<HashMap<String, String>> getSalesByQuarter(String sumColumnName, Date date1) {
		return getSalePurchasesByQuarter(sumColumnName, date1, AccountingUtils.sqlSaleWhereRecord(), "ORDER_DATE");
	}
	
	/**
	 * Purchases per quarter by ORDER_DATE, using AccountingUtils.sqlPurchaseWhereRecord.
	 */
	public ArrayList<HashMap<String, String>> getPurchaseByQuarter(String sumColumnName, Date date1) {
		return getSalePurchasesByQuarter(sumColumnName, date1, AccountingUtils.sqlPurchaseWhereRecord(), "ORDER_DATE");
	}
	
	/**
	 * Quarterly buckets via plotDiv 15: four three-month ranges from the first day of date1's
	 * year, each labelled with its starting month only.
	 */
	public ArrayList<HashMap<String,String>> getSalePurchasesByQuarter(String sumColumnName, Date date1, String type1, String dateColumn1) {
		return getSalePurchasesByMonth(sumColumnName, date1, type1, dateColumn1, 15);
	}
	
	/**
	 * Four quarters of date1's calendar year by ORDER_DATE. Unlike the plotDiv 15 path, totals
	 * pass through NumberUtils.showMoneyA, and the label spans the quarter, such as Jan-Mar. The
	 * label is built from the start month and the month before the next quarter begins.
	 */
	public ArrayList<HashMap<String,String>> getSalePurchasesByQuarterA(String sumColumnName, Date date1, String type1) {
		String balance, count;
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		
		if (date1 != null) {
			calendar.setTime(date1);
		}
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		SimpleDateFormat sdf1 = new SimpleDateFormat("MMM");
		
		for (int i = 0; i < 4; i++) {
			Date startDate = calendar.getTime();
			calendar.add(Calendar.MONTH, 3);
			Date endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
		
			String dates = type1 + " AND ORDER_DATE<'" + dt2 + "' AND ORDER_DATE>='"+ dt1 + "' AND " + companyIdClause;
			String sql = "SELECT SUM(" + sumColumnName + "), COUNT(" + sumColumnName + ") FROM orders WHERE " + dates;
			Cursor cursor = getTheData(sql);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
		    	balance = cursor.getString(0);
		    	count = cursor.getString(1);
		    } else {
		    	balance = "0.00";
		    	count = "0";
		    }
		    cursor.close();
		    if (balance == null || balance.length() == 0) {
		    	balance = "0";
		    }
		    balance = NumberUtils.showMoneyA(balance);
		    HashMap<String,String> reading2 = new HashMap<String,String>();
		    // Stepping one month back from the exclusive end gives the last month inside the
		    // quarter, which the label needs.
		    Calendar cal = Calendar.getInstance(Locale.US);
		    cal.setTime(endDate);
			cal.add(Calendar.MONTH, -1);
			Date endDate1 = cal.getTime();
		    reading2.put("attribute", sdf1.format(startDate) + "-" + sdf1.format(endDate1));
		    reading2.put("TOTAL_PRICE", balance);
		    reading2.put("COUNT", count);
		    result.add(reading2);
		}
	    return result;
	}

	/**
	 * Quarterly version with AccountingUtils.sqlSalePaidWhereRecord as the condition, with the
	 * same labels and formatting as getSalePurchasesByQuarterA.
	 */
	public ArrayList<HashMap<String,String>> getSalesPiadByQuarter(String sumColumnName, Date date1) {
		String balance, count;
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date1 != null) {
			calendar.setTime(date1);
		}
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		SimpleDateFormat sdf1 = new SimpleDateFormat("MMM");
		
		for (int i = 0; i < 4; i++) {
			Date startDate = calendar.getTime();
			calendar.add(Calendar.MONTH, 3);
			Date endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
		
			String dates = AccountingUtils.sqlSalePaidWhereRecord()  + " AND ORDER_DATE<'" + dt2 + "' AND ORDER_DATE>='"+ dt1 + "' AND " + companyIdClause;
			String sql = "SELECT SUM(" + sumColumnName + "), COUNT(" + sumColumnName + ") FROM orders WHERE " + dates;
			Cursor cursor = getTheData(sql);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
		    	balance = cursor.getString(0);
		    	count = cursor.getString(1);
		    } else {
		    	balance = "0.00";
		    	count = "0";
		    }
		    cursor.close();
		    if (balance == null || balance.length() == 0) {
		    	balance = "0";
		    }
		    balance = NumberUtils.showMoneyA(balance);
		    HashMap<String,String> reading2 = new HashMap<String,String>();
		    Calendar cal = Calendar.getInstance(Locale.US);
		    cal.setTime(endDate);
			cal.add(Calendar.MONTH, -1);
			Date endDate1 = cal.getTime();
		    reading2.put("attribute", sdf1.format(startDate) + "-" + sdf1.format(endDate1));
		    reading2.put("TOTAL_PRICE", balance);
		    reading2.put("COUNT", count);
		    result.add(reading2);
		}
	    return result;
		
	}
	
	/**
	 * type1 is a full SELECT ending in a WHERE condition. The column named by sumColumnName is
	 * compared with the quarter bounds, so it must be a date column. Only column 0 is read, and
	 * the label is the starting month.
	 */
	public ArrayList<HashMap<String,String>> getSalesByQuarterSQL(String type1, String sumColumnName, Date date1) {
		String balance;
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date1 != null) {
			calendar.setTime(date1);
		}
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		SimpleDateFormat sdf1 = new SimpleDateFormat("MMM");
		
		for (int i = 0; i < 4; i++) {
			Date startDate = calendar.getTime();
			calendar.add(Calendar.MONTH, 3);
			Date endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
			Cursor cursor = getTheData(type1 + " AND " + sumColumnName + "<'" + dt2 + "' AND " + sumColumnName + ">='"+ dt1 + "' AND " + companyIdClause);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
		    	balance = cursor.getString(0);
		    } else {
		    	balance = "0.00";
		    }
		    cursor.close();
		    if (balance == null || balance.length() == 0) {
		    	balance = "0";
		    }
		    HashMap<String,String> reading2 = new HashMap<String,String>();
		    reading2.put("attribute", sdf1.format(startDate));
		    reading2.put("TOTAL_PRICE", balance);
		    result.add(reading2);
		}
	    return result;
	}
	
	/**
	 * Quarterly version of the alias form: dateColumn1 qualifies the company clause, and
	 * dateColumn is compared with the bounds.
	 */
	public ArrayList<HashMap<String,String>> getSalesByQuarterSQL(String selectAndType1, String dateColumn, String dateColumn1, Date date1) {
		String balance;
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date1 != null) {
			calendar.setTime(date1);
		}
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		SimpleDateFormat sdf1 = new SimpleDateFormat("MMM");
		
		for (int i = 0; i < 4; i++) {
			Date startDate = calendar.getTime();
			calendar.add(Calendar.MONTH, 3);
			Date endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
			Cursor cursor = getTheData(selectAndType1 + " AND " + dateColumn + "<'" + dt2 + "' AND " + dateColumn + ">='"+ dt1 + "' AND " + dateColumn1 + "." + companyIdClause);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
		    	balance = cursor.getString(0);
		    } else {
		    	balance = "0.00";
		    }
		    cursor.close();
		    if (balance == null || balance.length() == 0) {
		    	balance = "0";
		    }
		    HashMap<String,String> reading2 = new HashMap<String,String>();
		    reading2.put("attribute", sdf1.format(startDate));
		    reading2.put("TOTAL_PRICE", balance);
		    result.add(reading2);
		}
	    return result;
	}
	

	/**
	 * Gives the same result as getSalePurchasesByQuarterA, with the condition passed as the first
	 * argument.
	 */
	public ArrayList<HashMap<String,String>> getSalesByQuarterSQLA(String type1, String sumColumnName, Date date1) {
		String balance, count;
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date1 != null) {
			calendar.setTime(date1);
		}
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		SimpleDateFormat sdf1 = new SimpleDateFormat("MMM");
		
		for (int i = 0; i < 4; i++) {
			Date startDate = calendar.getTime();
			calendar.add(Calendar.MONTH, 3);
			Date endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
		
			String dates = type1 + " AND ORDER_DATE<'" + dt2 + "' AND ORDER_DATE>='"+ dt1 + "' AND " + companyIdClause;
			String sql = "SELECT SUM(" + sumColumnName + "), COUNT(" + sumColumnName + ") FROM orders WHERE " + dates;
			Cursor cursor = getTheData(sql);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
		    	balance = cursor.getString(0);
		    	count = cursor.getString(1);
		    } else {
		    	balance = "0.00";
		    	count = "0";
		    }
		    cursor.close();
		    if (balance == null || balance.length() == 0) {
		    	balance = "0";
		    }
		    balance = NumberUtils.showMoneyA(balance);
		    HashMap<String,String> reading2 = new HashMap<String,String>();
		    Calendar cal = Calendar.getInstance(Locale.US);
		    cal.setTime(endDate);
			cal.add(Calendar.MONTH, -1);
			Date endDate1 = cal.getTime();
		    reading2.put("attribute", sdf1.format(startDate) + "-" + sdf1.format(endDate1));
		    reading2.put("TOTAL_PRICE", balance);
		    reading2.put("COUNT", count);
		    result.add(reading2);
		}
	    return result;
		
	}
	
	/**
	 * Delegates with no date column, which the full form replaces with ORDER_DATE.
	 */
	public ArrayList<HashMap<String,String>> getSalesByQuarterSQLB(String query, String orderNumberColumn, Date date1) {
		return getSalesByQuarterSQLB(query, orderNumberColumn, date1, null);
	}
	
	/**
	 * Quarterly buckets for a caller-supplied SELECT ending in a WHERE condition.
	 * orderNumberColumn is used as a table qualifier, so passing o compares o.ORDER_DATE, or o.
	 * plus dateColName. The company clause is appended only when the text does not already contain
	 * it. A second result column, if present, fills COUNT.
	 */
	public ArrayList<HashMap<String,String>> getSalesByQuarterSQLB(String query, String orderNumberColumn, Date date1, String dateColName) {
		String dColumnName = dateColName;
		if (dColumnName == null || dColumnName.length() == 0) {
			dColumnName = "ORDER_DATE";
		}
		String balance, count;
		ArrayList<HashMap<String,String>> result = new ArrayList<HashMap<String,String>>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date1 != null) {
			calendar.setTime(date1);
		}
		calendar.set(Calendar.DAY_OF_YEAR, 1);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		SimpleDateFormat sdf1 = new SimpleDateFormat("MMM");
		
		for (int i = 0; i < 4; i++) {
			Date startDate = calendar.getTime();
			calendar.add(Calendar.MONTH, 3);
			Date endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
			
			String dates = query + " AND " + orderNumberColumn + "." + dColumnName + "<'" + dt2 + "' AND " + orderNumberColumn + "." + dColumnName + ">='"+ dt1 + "'";
			// This plain-text check also matches an alias-qualified copy of the clause that is
			// already in query.
			if (dates.indexOf(companyIdClause) == -1) {
				dates = dates + " AND " + companyIdClause;
			}
			Cursor cursor = getTheData(dates);
			cursor.moveToFirst();
			
			if (!cursor.isAfterLast()) {
		    	balance = cursor.getString(0);
		    	if (cursor.getColumnCount() > 1) {
		    		count = cursor.getString(1);
		    	} else {
		    		count = "0";
		    	}
		    } else {
		    	balance = "0.00";
		    	count = "0";
		    }
		    cursor.close();
		    if (balance == null || balance.length() == 0) {
		    	balance = "0";
		    }
		    balance = NumberUtils.showMoneyA(balance);
		    HashMap<String,String> reading2 = new HashMap<String,String>();
		    Calendar cal = Calendar.getInstance(Locale.US);
		    cal.setTime(endDate);
			cal.add(Calendar.MONTH, -1);
			Date endDate1 = cal.getTime();
		    reading2.put("attribute", sdf1.format(startDate) + "-" + sdf1.format(endDate1));
		    reading2.put("TOTAL_PRICE", balance);
		    reading2.put("COUNT", count);
		    result.add(reading2);
		}
	    return result;
		
	}
	
	
	/**
	 * Expense totals per bucket, counting Bill and Purchase rows plus Paid Purchase Order rows of
	 * the current company. periodType takes the same values as plotDiv in getIncomeByMonth, and
	 * type holds the Calendar field each step advances. For periodType 2 the start is 29 days
	 * back, so the 30 daily buckets end on the day of date.
	 */
	public Vector<String> getExpensesByMonth(Date date, int periodType) {
		int k = 12;
		int type = Calendar.MONTH;
		Vector<String> result = new Vector<String>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date != null) {
			calendar.setTime(date);
		}
		switch (periodType){
		default: //Annually
			k = 12;
			calendar.add(Calendar.YEAR, -1);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.add(Calendar.MONTH, 1);
			type = Calendar.MONTH;
			break;
		case 2:  //Month
			k = 30;
			calendar.add(Calendar.DAY_OF_MONTH, -29);
			type = Calendar.DAY_OF_MONTH;
			break;
		case 3:  //Week
			k = 7;
			calendar.add(Calendar.DAY_OF_MONTH, -6);
			type = Calendar.DAY_OF_MONTH;
			break;
		}
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		String balance;
		for (int i = 0; i < k; i++) {
			Date startDate = calendar.getTime();
			calendar.add(type, 1);
			Date endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
			String type1 = "(ORDER_TYPE_QUALIFIER IN ('Bill', 'Purchase')  OR " + 
					"(ORDER_TYPE_QUALIFIER='Purchase Order'" + " AND PROCESSING_STATUS='Paid') " + 
					")";
			String dates = type1 + " AND ORDER_DATE<'" + dt2 + "' AND ORDER_DATE>='"+ dt1 + "' AND " + companyIdClause;
			String sql = "SELECT SUM(TOTAL_PRICE) FROM orders WHERE " + dates;
			Cursor cursor = getTheData(sql);
			cursor.moveToFirst();
		    double total = 0;
		    if (!cursor.isAfterLast()) {
		    	total = cursor.getDouble(0);
		    	
		    }
		    cursor.close();
		    balance = NumberUtils.showMoney(total);
		    result.add(balance);
	}
	    return result;
	}
	
	/**
	 * Twelve-month version ending with date's month. It builds the same buckets and queries as
	 * getExpensesByMonth(date, 1).
	 */
	public Vector<String> getExpensesByMonth(Date date) {
		Vector<String> result = new Vector<String>();
		Calendar calendar = Calendar.getInstance(Locale.US);
		if (date != null) {
			calendar.setTime(date);
		}
		calendar.add(Calendar.YEAR, -1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, 1);
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		String balance;
		for (int i = 0; i < 12; i++) {
			Date startDate = calendar.getTime();
			calendar.add(Calendar.MONTH, 1);
			Date endDate = calendar.getTime();
			String dt1 = sdf.format(startDate);
			String dt2 = sdf.format(endDate);
			String type1 = "(ORDER_TYPE_QUALIFIER IN ('Bill', 'Purchase')  OR " + 
			"(ORDER_TYPE_QUALIFIER='Purchase Order'" + " AND PROCESSING_STATUS='Paid') " + 
			")";
			
			String dates = type1 + " AND ORDER_DATE<'" + dt2 + "' AND ORDER_DATE>='"+ dt1 + "' AND " + companyIdClause;
			String sql = "SELECT SUM(TOTAL_PRICE) FROM orders WHERE " + dates;
			Cursor cursor = getTheData(sql);
			cursor.moveToFirst();
		    double total = 0;
		    if (!cursor.isAfterLast()) {
		    	total = cursor.getDouble(0);
		    	
		    }
		    cursor.close();
		    balance = NumberUtils.showMoney(total);
		    result.add(balance);
	}
	    return result;
	}
	
	
	/**
	 * Sums TOTAL_PRICE for the types listed in query (quoted names placed inside IN) with
	 * ORDER_DATE in [fromDate, toDate). getTheSumA(Date, Date, String), by contrast, includes the
	 * end date and takes a free condition.
	 */
	public String getTheSum(Date fromDate, Date toDate, String query)
	{
		String sum = "";
		List<Order> orders = new ArrayList<Order>();
		SimpleDateFormat sdf = Utils.simpleDateFormat;
		String dt1 = sdf.format(fromDate);
		String dt2 = sdf.format(toDate);
		String addSql = "ORDER_TYPE_QUALIFIER IN (" + query + ") " + 
		"AND " + 
		"ORDER_DATE<'" + dt2 + "' " +
		"AND " + 
		"ORDER_DATE>="+ "'"+ dt1 + "' " +
		"AND " +
		companyIdClause;
		String sql = "SELECT SUM(TOTAL_PRICE) FROM orders WHERE " + addSql;
		Cursor cursor = getTheData(sql);
		cursor.moveToFirst();
		double total = 0;
	    if (!cursor.isAfterLast()) {
	    	total = cursor.getDouble(0);
	    }
	    cursor.close();
		sum = NumberUtils.showMoney(total);
		return sum;
	}
	
	/**
	 * Returns the row at zero-based pos among the current company's rows of the listed types, in
	 * ORDER_DATE order, as a map. Past the end it returns an empty map.
	 */
	public HashMap<String, String> getRecordAtType(int pos, String type)  {
		Cursor cursor = database.query("orders", 
				allColumns, 
		        "ORDER_TYPE_QUALIFIER IN (" + type + ") AND " + companyIdClause, 
		        null, null, null, "ORDER_DATE");
		    cursor.moveToPosition(pos);
		    
		    HashMap<String, String> order = new HashMap<String, String>();
		    if (!cursor.isAfterLast()) {
		    	order = cursorToMap(cursor);
		    }
		    cursor.close();
		    return order;
	}
	
	/**
	 * mapToOrder returns null for the empty map produced when pos is past the end.
	 */
	public Order getOrderAtType(int pos, String type)  {
		return mapToOrder(getRecordAtType(pos, type));
	}
	
	/**
	 * Same positional read with a free condition in place of a type list. where must be a complete
	 * condition, because AND and the company clause follow it.
	 */
	public HashMap<String, String> getRecordAtTypeSQL(int pos, String where)  {
		Cursor cursor = database.query("orders", 
				allColumns, 
		        where + " AND " + companyIdClause , 
		        null, null, null, "ORDER_DATE");
		    cursor.moveToPosition(pos);
		    
		    HashMap<String, String> order = new HashMap<String, String>();
		    if (!cursor.isAfterLast()) {
		    	order = cursorToMap(cursor);
		    }
		    cursor.close();
		    return order;
	}
	
	/**
	 * Returns null when getRecordAtTypeSQL finds no row at pos.
	 */
	public Order getOrderAtTypeSQL(int pos, String where)  {	
		return mapToOrder(getRecordAtTypeSQL(pos, where));
	}
	
	/**
	 * Runs the same query as getRecordAtTypeSQL; both append the company clause to where.
	 */
	public HashMap<String, String> getRecordAt(int pos, String where) {
		String whereClause = where + " AND " + companyIdClause;
		Cursor cursor = database.query("orders", 
				allColumns, 
		        whereClause , 
		        null, null, null, "ORDER_DATE");
		    cursor.moveToPosition(pos);
		    
		    HashMap<String, String> order = new HashMap<String, String>();
		    if (!cursor.isAfterLast()) {
		    	order = cursorToMap(cursor);
		    }
		    cursor.close();
		    return order;
	}
	
	/**
	 * Returns null when getRecordAt finds no row at pos.
	 */
	public Order getOrderAt(int pos, String where) {
		return mapToOrder(getRecordAt(pos, where));
		
	}
	
	/**
	 * Rebuilds an Order from a cursorToMap map and returns null when the map has no ID, as with
	 * the empty map of a missed lookup. Date strings that fail to parse fall back to the current
	 * time. Money values are copied as already-formatted text, and the IS_OVERDUE, AMOUNT and TYPE
	 * entries are not read. Long.valueOf throws NumberFormatException when ID is not numeric.
	 */
	public static Order mapToOrder(HashMap<String, String> map) {
		Order order = new Order();
		if (map.get("ID") == null) {
			return null;
		}
		order.setId( Long.valueOf(map.get("ID")) );
		order.setOrderId ( map.get("ORDER_NUMBER") );
		order.setOrderType( map.get("ORDER_TYPE_QUALIFIER") );
		order.setOrderSubtype( map.get("ORDER_SUBTYPE") );
		order.setCustomer( map.get("CUSTOMER") );
		String str0 = map.get("ORDER_DATE");
	    SimpleDateFormat sdf = Utils.simpleDateFormat;
	    Date orderDate = new Date(); 
	    try {
			orderDate = sdf.parse(str0);
		} catch (Exception e) {
		}
		order.setOrderDate(orderDate);
		
		String str = map.get("PAYMENT_DUE_DATE");
	    Date dueDate = new Date();
	    try {
			dueDate = sdf.parse(str);
		} catch (Exception e) {
		}
	    order.setDueDate(dueDate);
	    order.setTaxApplied( map.get("TAXINCLUDED") );
	    order.setTaxType( map.get("TAXTYPE") );
	    order.setTotal( map.get("TOTAL_PRICE") );
	    order.setSubtotal( map.get("COST") );
	    order.setTax( map.get("TOTAL_TAX") );
	    order.setFreight( map.get("FREIGHT_CHARGE") );
	    order.setDiscount( map.get("DISCOUNT") );
	    order.setDescription( map.get("DESCRIPTION") );
	    order.setCategory( map.get("CATEGORY") );
	    order.setStatus( map.get("PROCESSING_STATUS") );
	    order.setImageFile( map.get("IMAGE_FILE") );
	    order.setAccount( map.get("ACCOUNT") );
	    order.setMemo(map.get("MEMO") );
	    order.setOrderSubtype(map.get("ORDER_SUBTYPE") );
	    order.setSubtotalGross(map.get("SUBTOTAL_GROSS"));
	    order.setChargesGross(map.get("CHARGES_GROSS"));
	    order.setStatusSend(map.get("KEY_STATUS_SEND"));
	    order.setCompanyId(map.get("companyName"));
		return order;
	  }
	
	/**
	 * ID is compared with a quoted text value. When no row of the current company matches, the
	 * result is an empty map, not null.
	 */
	@Override
	public HashMap<String, String> getRecordWithId(String id)  {
		Cursor cursor = database.query("orders", 
				allColumns, 
		        "ID='" + quoteSafe(id) + "' AND " + companyIdClause, 
		        null, null, null, "ORDER_DATE");
		    cursor.moveToFirst();
		    
		    HashMap<String, String> order = new HashMap<String, String>();
		    if (!cursor.isAfterLast()) {
		    	order = cursorToMap(cursor);
		    }
		    cursor.close();
		    return order;
	}
	
	/**
	 * Unlike getRecordWithId, a missing order number returns null instead of an empty map. With
	 * duplicate numbers, the row with the earliest ORDER_DATE is returned.
	 */
	public HashMap<String, String> getRecordWithOrderNumber(String orderNumber)  {
		Cursor cursor = database.query("orders", 
				allColumns, 
		        "ORDER_NUMBER='" + quoteSafe(orderNumber) + "' AND " + companyIdClause, 
		        null, null, null, "ORDER_DATE");
		    cursor.moveToFirst();
		    HashMap<String, String> order = null;
		    if (!cursor.isAfterLast()) {
		    	order = cursorToMap(cursor);
		    }
		    cursor.close();
		    return order;
	}

	/**
	 * Order version of getRecordWithId. Returns null when no row of the current company has that
	 * ID.
	 */
	public Order getOrderWithId(String id) {
		Cursor cursor = database.query("orders", 
				allColumns, 
		        "ID='" + quoteSafe(id) + "' AND " + companyIdClause, 
		        null, null, null, "ORDER_DATE");
		    cursor.moveToFirst();
		    Order order = null;
		    if (!cursor.isAfterLast()) {
		    	order = cursorToOrder(cursor);
		    }
		    cursor.close();
		    return order;
	  }
	
	/**
	 * Looks up by ID across all companies, with no company filter. Returns null when absent.
	 */
	public Order getOrder(String id) {
		Cursor cursor = database.query("orders", 
				allColumns, 
		        "ID='" + quoteSafe(id) + "'", 
		        null, null, null, "ORDER_DATE");
		    cursor.moveToFirst();
		    Order order = null;
		    if (!cursor.isAfterLast()) {
		    	order = cursorToOrder(cursor);
		    }
		    cursor.close();
		    return order;
	  }

	/**
	 * Returns the current company's earliest order with this number, or null.
	 */
	public Order getOrderByOrderNumber(String orderNum) {
		Cursor cursor = database.query("orders", 
				allColumns, 
		        "ORDER_NUMBER='" + quoteSafe(orderNum) + "' AND " + companyIdClause, 
		        null, null, null, "ORDER_DATE");
		    cursor.moveToFirst();
		    Order order = null;
		    if (!cursor.isAfterLast()) {
		    	order = cursorToOrder(cursor);
		    }
		    cursor.close();
		    return order;
	  }
	
	/**
	 * Reads the same row as getOrderByOrderNumber but returns it as a Journal. Returns null when
	 * no row matches.
	 */
	public Journal getJournalByOrderNumber(String orderNum) {
		Cursor cursor = database.query("orders", 
				allColumns, 
		        "ORDER_NUMBER='" + quoteSafe(orderNum) + "' AND " + companyIdClause, 
		        null, null, null, "ORDER_DATE");
		    cursor.moveToFirst();
		    Journal journal = cursorToJournal(cursor);
		    cursor.close();
		    return journal;
	  }
	
	/**
	 * whereStatement must be a complete condition, because the company clause is appended with
	 * AND.
	 */
	public ArrayList<HashMap<String,String>> getOrderList(String whereStatement)  {
		ArrayList<HashMap<String,String>> contentList = new ArrayList<HashMap<String,String>>(); 
		 String whereClause = whereStatement + " AND " + companyIdClause;
		    Cursor cursor = database.query("orders", allColumns,
		        whereClause, null,
		        null, null, "ORDER_DATE");
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    	HashMap<String,String> orderData = cursorToMap(cursor);
		    	contentList.add(orderData);
		    	cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return contentList;
	}

	/**
	 * Groups matching rows of the current company by groupCol and returns one map per group: the
	 * sum under sumCol, the group value under groupCol and the row count under COUNT. Both column
	 * names go into the SQL unchanged. Trace: groupCol CATEGORY and sumCol TOTAL_PRICE give SELECT
	 * SUM(TOTAL_PRICE) AS TOTAL_PRICE, CATEGORY, COUNT(TOTAL_PRICE) AS COUNT ... GROUP BY
	 * CATEGORY. COUNT of a column skips NULL values.
	 */
	public ArrayList<HashMap<String, String>> getOrderListSums(
			String whereStatement, String groupCol, String sumCol) {
		
		ArrayList<HashMap<String,String>> contentList = new ArrayList<HashMap<String,String>>(); 
			String query = "SELECT SUM(" + sumCol + ") AS " + sumCol + ", " + groupCol + ", " +
		 	         	   "COUNT(" + sumCol + ") AS COUNT" +
				           " FROM orders WHERE " + whereStatement +
		 		           " AND " + companyIdClause + " GROUP BY " + groupCol;
			
		
		 Cursor cursor = database.rawQuery(query, null);
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    	HashMap<String,String> orderData = new HashMap<String,String>();
		    	// Columns are read by position (sum, group value, count), matching the order of
		    	// the SELECT list.
		    	orderData.put(sumCol, cursor.getString(0));
		    	orderData.put(groupCol, cursor.getString(1));
		    	orderData.put("COUNT", cursor.getString(2));
		    	contentList.add(orderData);
		    	cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return contentList;
	}

	/**
	 * Ungrouped version. An aggregate without GROUP BY returns exactly one row, so the map gets
	 * sumCol and COUNT even when nothing matches, with a null sum and a count of 0.
	 */
	public HashMap<String, String> getOrderListSums(String whereStatement, String sumCol) {
		HashMap<String,String> data = new HashMap<String,String>();
			String query = "SELECT SUM(" + sumCol + ") AS " + sumCol + ", " + 
	         	   	"COUNT(" + sumCol + ") AS COUNT" +
		  	         " FROM orders WHERE " + whereStatement +
		 		     " AND " + companyIdClause;
		
		 Cursor cursor = database.rawQuery(query, null);
		    cursor.moveToFirst();
		    if (!cursor.isAfterLast()) {
		    	data.put(sumCol, cursor.getString(0));
		    	data.put("COUNT", cursor.getString(1));
		    }
		    cursor.close();
		    return data;
	}
	
	
}
