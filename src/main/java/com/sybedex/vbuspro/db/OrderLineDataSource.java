/*
 * Stores order lines in an SQLite table named orderLine, using the database and companyId fields
 * inherited from TheDataSource. Each row holds an order ID, name, quantity, price, stock number
 * and a companyName column that receives a company ID; wherever that value is blank on write or
 * read, the inherited companyId is used instead. writeOrderLineWithOrderNumber is the
 * insert-or-update entry point: it looks for a line with the same order, name, quantity and price
 * and then calls createRecord or updateRecord. Reads go through cursorToOrderLine or build string
 * maps inline, mostly ordered by ID.
 */
package com.sybedex.vbuspro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sybedex.vbuspro.data.OrderLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class OrderLineDataSource extends TheDataSource {

	  /**
	   * Projection for every query here; cursorToOrderLine and the map builders read it by index 0
	   * to 6, so its order must stay in step with them.
	   */
	  private String[] allColumns = { "ID",						  
			  "order_id" , 
			  "name", 
			  "quantity", 
			  "price",		  
			  "stock_nu", 
			  "companyName"
			  
	  };

	public OrderLineDataSource(Context context) {
		super(context);

	}

	/**
	 * theOrderNu is stored as order_id in place of the line's own order ID, and the new row is
	 * read back by the ID that insert returns.
	 */
	public OrderLine createRecord(String theOrderNu, OrderLine theData) {
	    ContentValues values = new ContentValues();
	    values.put("order_id", theOrderNu);
	    values.put("name", theData.getName());	    
	    values.put("quantity" , theData.getQuantity());
	    values.put("price", theData.getPrice());
	    values.put("stock_nu", theData.getStockNu());
	    String theId = theData.getCompanyId();
	    // A null or empty company ID on the line falls back to the inherited companyId, so an
	    // empty string from the line is stored as this.companyId.
	    if (theId == null || theId.length() == 0) {
	    	theId = this.companyId;
	    }
	    values.put("companyName", theId);
	    long insertId = database.insert("orderLine", null, values);
	    Cursor cursor = database.query("orderLine",
	        allColumns, "ID" + " = " + insertId, null,
	        null, null, "ID");
	    cursor.moveToFirst();
	    OrderLine newLine = cursorToOrderLine(cursor);
	    cursor.close();
	    return newLine;
	  }
	
	/**
	 * Takes order_id from the line itself, unlike createRecord, which takes the order number as a
	 * parameter; the same company ID fallback applies.
	 */
	protected ContentValues setContentValues(OrderLine theData) {
		ContentValues values = new ContentValues();
		values.put("order_id" , theData.getOrderId());
        values.put("name", theData.getName());	    
        values.put("quantity" , theData.getQuantity());
        values.put("price", theData.getPrice());
        values.put("stock_nu", theData.getStockNu());
        String theId = theData.getCompanyId();
	    if (theId == null || theId.length() == 0) {
	    	theId = this.companyId;
	    }
	    values.put("companyName", theId);

		return values;
	}
	
	/**
	 * Updates by the line's numeric ID and reloads it; returns null if no row has that ID.
	 */
	public OrderLine updateRecord (OrderLine theData) {
		   
		String whereClause = null;
		OrderLine updatedRecord = null;
		ContentValues initialValues = setContentValues(theData);
		whereClause = "ID" + "=" + theData.getId() ;
		database.update("orderLine", initialValues, whereClause, null);
		Cursor cursor = database.query("orderLine", allColumns, whereClause, null, null, null, null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			updatedRecord = cursorToOrderLine(cursor);
		} 
		cursor.close();
		return updatedRecord;

	}//updateRecord
	
	/**
	 * Matching is on order_id, name, quantity and price together, so changing the quantity or
	 * price of an existing line finds no match and inserts a new row rather than updating the old
	 * one.
	 */
	public OrderLine writeOrderLineWithOrderNumber (OrderLine theLine, String theOrderNumber) {
				   
		OrderLine theReturned = null;
		if (theLine == null) {
			return null;
		}
		
		String theName = theLine.getName();
		String theQuantity = theLine.getQuantity();
		String theTotal = theLine.getPrice();
		// The order number is set on theLine before the blank check, so the line is changed even
		// when null is returned; the update path needs it, since setContentValues reads order_id
		// from the line.
		theLine.setOrderId(theOrderNumber);
		if (theOrderNumber == null || theOrderNumber.length() == 0) {
			return null;
		}
		String whereClause = "order_id" + "= ? " + "AND " + "name"  + "= ? " +
				"AND " + "quantity" + "= ? " + "AND " + "price" + "= ? " ;
	    String[] selectionArgs = {theOrderNumber, theName, theQuantity, theTotal};
	    Cursor cursor = database.query("orderLine",
		        allColumns, whereClause, selectionArgs, null, null, null);
		    cursor.moveToFirst();
		    if (cursor.isAfterLast()) {
		    	// Create the line
		    	theReturned = createRecord(theOrderNumber, theLine);
		    } else {
		    	// Update the line
		    	OrderLine existingLine = cursorToOrderLine(cursor);
		    	// Copies the first matching row's ID onto theLine so updateRecord targets that
		    	// row.
		    	theLine.setId(existingLine.getId());
		    	theReturned = updateRecord(theLine);
		    }
		    // Make sure to close the cursor
		    cursor.close();
		    return theReturned;

	}//writeOrderLineWithOrderNumber
	
	
	public void deleteRecord(OrderLine theData) {
	    long id = theData.getId();

	    database.delete("orderLine", "ID"
	        + " = " + id, null);
	  }
	
	/**
	 * Removes every line of every order, the same as deleteRecords() with no argument.
	 */
	public void deleteAll() {
	    database.delete("orderLine", null, null);
	  }
	
	/**
	 * String.valueOf turns a null order number into the text "null", so the delete then matches
	 * order_id equal to that string rather than SQL NULL.
	 */
	public void deleteRecords(String theOrderNu) {
		String whereClause = "order_id" + " = ? ";
		String[] selectionArgs = {String.valueOf(theOrderNu)};
	    database.delete("orderLine", whereClause, selectionArgs);
	  }


	  public void deleteRecords() {
	    database.delete("orderLine", null, null);
	  }



	  @Override
	  public List<OrderLine> getAllRecords() {
	    List<OrderLine> theData = new ArrayList<OrderLine>();

	    Cursor cursor = database.query("orderLine", allColumns, null, null, null, null, "ID");

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	OrderLine line = cursorToOrderLine(cursor);
	    	theData.add(line);
	      cursor.moveToNext();
	    }//while
	    // Make sure to close the cursor
	    cursor.close();
	    return theData;

	  }    

	  /**
	   * A blank stored company ID reads back as the inherited companyId, so callers see a blank
	   * value only when companyId is blank too.
	   */
	  private OrderLine cursorToOrderLine(Cursor cursor) {
		    OrderLine theData = new OrderLine();
		    theData.setId(cursor.getLong(0));
		    theData.setOrderId(cursor.getString(1));
		    theData.setName(cursor.getString(2));
		    theData.setQuantity(cursor.getString(3));
		    theData.setPrice(cursor.getString(4));
		    theData.setStockNu(cursor.getString(5));
		    String theId = cursor.getString(6);
		    if (theId == null || theId.length() == 0) {
		    	theId = this.companyId;
		    }
		    theData.setCompanyId(theId);
		    return theData;
	  }
	  
	  /**
	   * Returns the lines of one order in ID order; a null order is bound as the text "null" by
	   * String.valueOf.
	   */
	  public Vector<OrderLine> getOrderLineList(String theOrder) {
			
			Vector<OrderLine> lines = new  Vector<OrderLine>();
			
			String theWhereCondition = "order_id" + "= ? ";
			String[] selectionArgs = {String.valueOf(theOrder)};
		    Cursor cursor = database.query("orderLine", allColumns, theWhereCondition, selectionArgs, null, null, "ID");
		    cursor.moveToFirst();
		    
		    while (!cursor.isAfterLast()) {
		      OrderLine record = cursorToOrderLine(cursor);
		      lines.add(record);
		      cursor.moveToNext();
		    }//while
		    // Make sure to close the cursor
		    cursor.close();

			return lines;
			
		}//getOrderLineList
	  
	  /**
	   * A null order returns an empty list without querying; each map uses the column names as
	   * keys and applies the same company ID fallback as cursorToOrderLine.
	   */
	  @Override
	  public ArrayList<HashMap<String, String>> getRecordList(String theOrder) {
			
		  	if (theOrder == null) {
		  		return new ArrayList<HashMap<String,String>>();
		  	}
			String theWhereCondition = "order_id" + "= ? ";
			String[] selectionArgs = {theOrder};
		    Cursor cursor = database.query("orderLine",
			        allColumns, theWhereCondition, selectionArgs, null, null, "ID");
			    cursor.moveToFirst();
			    
			    ArrayList<HashMap<String, String>> lines = new ArrayList<HashMap<String,String>>();  

			    while (!cursor.isAfterLast()) {
			      HashMap<String, String> record= new HashMap<String, String>();
			      record.put("ID", Long.toString(cursor.getLong(0)));
			      record.put("order_id", cursor.getString(1));
			      record.put("name", cursor.getString(2));
			      record.put("quantity", cursor.getString(3));
			      record.put("price", cursor.getString(4));
			      record.put("stock_nu", cursor.getString(5));
			      String theID = cursor.getString(6);
			      if (theID == null || theID.length() == 0) {
			    	  theID = this.companyId;
			      }
			      record.put("companyName", theID);

			      lines.add(record);
			      cursor.moveToNext();
			    }//while
			    // Make sure to close the cursor
			    cursor.close();

				return lines;
			
		}//getRecordList
	  
	  /**
	   * theNu is a 0-based position among the order's lines in ID order; a position at or past the
	   * line count gives null.
	   */
	  public OrderLine getTheLine (String theOrder, int theNu) {
		  OrderLine theLine = null;
			String theWhereCondition = "order_id" + "= ? ";
			String[] selectionArgs = {String.valueOf(theOrder)};
		    Cursor cursor = database.query("orderLine",
			        allColumns, theWhereCondition, selectionArgs, null, null, "ID");
			    cursor.moveToPosition(theNu);
			    if (!cursor.isAfterLast()) {
			    	theLine = cursorToOrderLine(cursor);
			    } 
			  
			    // Make sure to close the cursor
			    cursor.close();
		  return theLine;
		
	}//getTheLine

	/**
	 * row is a position across all lines in ID order, not within one order; a position past the
	 * end returns an empty map.
	 */
	@Override
	public HashMap<String, String> getRecordAt(int row) {
		
		HashMap<String, String> record= new HashMap<String, String>();
		
		Cursor cursor = database.query("orderLine",
		        allColumns, null, null, null, null, "ID");
		    cursor.moveToPosition(row);
		    if (!cursor.isAfterLast()) { 
		      record.put("ID", Long.toString(cursor.getLong(0)));
		      record.put("order_id", cursor.getString(1));
		      record.put("name", cursor.getString(2));
		      record.put("quantity", cursor.getString(3));
		      record.put("price", cursor.getString(4));
		      record.put("stock_nu", cursor.getString(5));
		      String id = cursor.getString(6);
		      if (id == null || id.length() == 0) {
		    	  id = this.companyId;
		      }
		      record.put("companyName", id);
		    }
		  
		    // Make sure to close the cursor
		    cursor.close();

		    return record;
		    
	}//getRecordAt

	
}
