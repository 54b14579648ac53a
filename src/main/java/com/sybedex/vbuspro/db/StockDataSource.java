/*
 * Reads and writes product rows in the "stock" table and turns each row into a Stock object or a
 * column-name map. Every read asks for the nineteen columns in allColumns, sorted by PRODUCT_NAME,
 * and cursorToMap reads them back by position, so that array's order is a contract. The write
 * methods look for an existing row by product number or name, then either update it by ID or
 * insert a new row and re-read it by its new ID. Most queries pass their selection through the
 * inherited cmpSql first; the Cmp lookups and the ID lookups do not.
 */
package com.sybedex.vbuspro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sybedex.vbuspro.data.Stock;
import com.sybedex.vbuspro.util.NumberUtils;
import com.sybedex.vbuspro.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StockDataSource extends TheDataSource {

    /**
     * Index order here must match the positions 0 to 18 read in cursorToMap; inserting or
     * reordering a name here shifts every field that follows.
     */
    private String[] allColumns = { "ID",
    	"PRODUCT_NUMBER",
    	"PRODUCT_NAME",
    	"PRODUCT_DESCRIPTION",
    	"PRICE",
    	"COST",
    	"CATEGORY",
    	"MANUFACTURER_CODE",
    	"BAR_CODE",
    	"IMAGE_FILE",
    	"TAX",
    	"TAX_RATE",
    	"DUTY",
    	"UOM",
    	"AMOUNT",
    	"MIN_AMOUNT",
    	"PURCHASE_AMOUNT", 
    	"MANUFACTURER",
    	"companyName"};
    
    public StockDataSource(Context context) {
        super(context);
	}

    /**
     * The caller supplies a raw selection with no bound arguments, so any quoting must already be
     * done, as writeRecord and createRecord do by doubling single quotes. Returns only the first
     * row, sorted by name, or null when nothing matches.
     */
    public Stock getStockBySql(String sql){
        sql = cmpSql(sql);
    	Cursor cursor = database.query("stock",
    			allColumns, sql, null, null, null, "PRODUCT_NAME");
    	int count = cursor.getCount();
    	if(count == 0){
    		return null;
    	}
    	
        cursor.moveToFirst();
        Stock cat = null;
        if (!cursor.isAfterLast()) {
        	cat = cursorToStock(cursor);
        }
        // make sure to close the cursor
        cursor.close();
    	return cat;    	
    }
    
    /**
     * The ID is bound as an argument and not passed through cmpSql, so a row is found whatever
     * company value it carries.
     */
    public Stock getStockById(String id){
    	if(id == null)return null;    	
    	String sql = "ID= ? ";
    	String[] args = {id};
    	Cursor cursor = database.query("stock",
    			allColumns, sql, args, null, null, "PRODUCT_NAME");
    	int count = cursor.getCount();
    	if(count == 0){
    		return null;
    	}

        cursor.moveToFirst();
        Stock cat = null;

        if (!cursor.isAfterLast()) {
        	cat = cursorToStock(cursor);
        }

        cursor.close();
        return cat;
    }

    public Stock getStockByBarCode(String barcode){
    	// bound as an argument; a null barcode is matched as the text "null"
    	String[] args = {String.valueOf(barcode)};
    	String sql = "BAR_CODE= ? ";
        sql = cmpSql(sql);

    	Cursor cursor = database.query("stock",
    			allColumns, sql, args, null, null, "PRODUCT_NAME");
    	int count = cursor.getCount();
    	if(count == 0){
    		return null;
    	}
    	
        cursor.moveToFirst();
        Stock cat = null;
        if (!cursor.isAfterLast()) {
        	cat = cursorToStock(cursor);
        }
        // make sure to close the cursor
        cursor.close();
    	return cat;    	
    }

    /**
     * Tries an exact PRODUCT_NUMBER match first and falls back to getStockByName when the number
     * is empty or matches no row. For example, number "A1" with no matching row and name "Bolt"
     * returns the first row named "Bolt", or null if there is none.
     */
    public Stock getStockByNumberOrName(String number, String name){
        String sql;
        
    	if(number == null || number.length() == 0) {
    		 return getStockByName(name);
    	}

    	String[] args = {number};
    	sql = "PRODUCT_NUMBER= ? ";
        sql = cmpSql(sql);
    	
    	Cursor cursor = database.query("stock",
  		      allColumns, sql, args, null, null, "PRODUCT_NAME");
    	if(cursor == null) {
    		return getStockByName(name);
    	}
    	
        cursor.moveToFirst();
        Stock cat = null;

        if (!cursor.isAfterLast()) {
        	cat = cursorToStock(cursor);
        } else {
        	cat = getStockByName(name);
        }

        // make sure to close the cursor
        cursor.close();
    	return cat;    	
    }

    /**
     * Returns every row with the given number, not just the first; the name fallback adds at most
     * one Stock. Unlike getStockByNumberOrName, the selection is not passed through cmpSql.
     */
    public List<Stock> getStockByNumberOrNameCmp(String number, String name){
    	List<Stock> list = new ArrayList<Stock>();
        String sql;
        
        Stock cat = null;
        
    	if(number == null || number.length() == 0) {
    		cat = getStockByName(name);
    		if(cat != null)list.add(cat);
    		return list;
    	}

    	String[] args = {number};
    	sql = "PRODUCT_NUMBER= ? ";
  	
    	Cursor cursor = database.query("stock",
  		      allColumns, sql, args, null, null, "PRODUCT_NAME");
    	if(cursor == null) {
   		cat = getStockByName(name);
   		if(cat != null)list.add(cat);
		return list;    		
    	}
    	
        cursor.moveToFirst();

        // An empty result drops to the name lookup here, so the loop below only runs when at least
        // one number match exists.
        if (cursor.isAfterLast()) {
        	cat = getStockByName(name);
    		if(cat != null)list.add(cat);
    		return list;  
        }
            
        while (!cursor.isAfterLast()) {
        	cat = cursorToStock(cursor);
        	if(cat != null)list.add(cat);
        	cursor.moveToNext();
        }


        // make sure to close the cursor
        cursor.close();
    	return list;    	
    }

    /**
     * Has no null or empty check of its own; writeRecordDistinct calls it only with a non-empty
     * number.
     */
    public Stock getStockByNumber(String number){
    	String[] args = {number};
    	 String sql = "PRODUCT_NUMBER= ? ";
         sql = cmpSql(sql);

    	Cursor cursor = database.query("stock",
    			allColumns, sql, args, null, null, "PRODUCT_NAME");

        cursor.moveToFirst();
        Stock cat = null;
        if (!cursor.isAfterLast()) {
        	cat = cursorToStock(cursor);
        }

        // make sure to close the cursor
        cursor.close();
    	return cat;    	
    }
    
    /**
     * The list form of getStockByNumber, without cmpSql, collecting every matching row in name
     * order.
     */
    public List<Stock> getStockByNumberCmp(String number){
    	List<Stock> list = new ArrayList<Stock>();
    	String[] args = {number};
    	 String sql = "PRODUCT_NUMBER= ? ";

    	Cursor cursor = database.query("stock",
    			allColumns, sql, args, null, null, "PRODUCT_NAME");

        cursor.moveToFirst();
        Stock cat = null;
        while (!cursor.isAfterLast()) {
        	cat = cursorToStock(cursor);
        	if(cat != null)list.add(cat);
        	cursor.moveToNext();
        }


        // make sure to close the cursor
        cursor.close();
    	return list;    	
    }

    /**
     * Empty or null names return null at once, so getStockByNumberOrName falls through to null
     * when both number and name are empty.
     */
    public Stock getStockByName(String name){
    	if(name == null || name.length() == 0) return null;
    	String[] args = {name};
    	String sql = "PRODUCT_NAME= ? ";
        sql = cmpSql(sql);

    	Cursor cursor = database.query("stock",
    			allColumns, sql, args, null, null, "PRODUCT_NAME");
    	if(cursor == null) {
    		return null;
    	}
        cursor.moveToFirst();
        Stock cat = null;
        if (!cursor.isAfterLast()) {
        	cat = cursorToStock(cursor);
        }

        // make sure to close the cursor
        cursor.close();
    	return cat;    	
    }    

    /**
     * Appends companyIdClause, joined with AND if the statement already has an uppercase " WHERE "
     * surrounded by spaces, otherwise with a new WHERE. Returns column 0 of the first row as text,
     * "0" when there is no row, and null when that value is SQL NULL.
     */
    public String getTheSumA(String sql){
        if (sql.contains(" WHERE ")) {
			sql = sql + " AND ";
	} else {
		sql = sql + " WHERE ";
	}    	

    	sql = sql + companyIdClause;
        
    	Cursor c = getTheData(sql);
    	c.moveToFirst();
        String sum="0";
        if (!c.isAfterLast()) {
        	sum = c.getString(0);
        } 
        c.close();
        return sum;
    }    
 
    /* Creates new stock if can't find one
     * Updates old one if it has the same name
     */
    
	public void writeRecord(String name, String price) {
		if(name == null || name.length() == 0) return;
		String escapedName = name.replaceAll("'", "''");
		Stock r;
		String sql = "PRODUCT_NAME = '"+escapedName+"'";
		r = getStockBySql(sql);
		if(r != null) {
			r.setName(name);
			r.setPrice(price);
			updateRecord(r);
			
		} else {
			// createRecord repeats the name check itself and returns null if a row with this name
			// already exists.
			createRecord(name, price,"","","","");
		}		
	}

	/**
	 * Looks up by name only. On a match, the number, description and bar code are overwritten,
	 * even with null or empty values. manufCode is used only when a new row is created.
	 */
	public void writeRecord(String name, String price,
			String productNumber, String productDescription, String barcode, String manufCode ) {
		if(name == null || name.length() == 0) return;
		Stock r;
		r = getStockByName(name);
		if(r != null) {
			r.setName(name);
			r.setPrice(price);
			r.setNumber(productNumber);
			r.setDescription(productDescription);
			r.setBarCode(barcode);
			updateRecord(r);
			
		} else {
			createRecord(name, price,productNumber,productDescription,barcode,manufCode);
		}
		
	}

	/**
	 * Copies the found row's ID onto x so that updateRecord replaces that row with every field of
	 * x. The match is by number first, then by name.
	 */
	public void writeRecord(Stock x) {
		if(x == null) return;
		Stock r;
		String productNumber = x.getNumber();
		String name = x.getName();
		r = getStockByNumberOrName(productNumber, name);
		if(r != null) {
			x.setId(r.getId());
			updateRecord(x);			
		} else {
			createRecord(x);
		}
	}

	/**
	 * Unlike writeRecord(Stock), a non-empty number that matches no row does not fall back to the
	 * name, so a new row is created even if one with the same name exists.
	 */
	public void writeRecordDistinct(Stock x) {
		if(x == null) return;
		String productNumber;
		Stock r;
		productNumber = x.getNumber();
		String name = x.getName();
		
		if(productNumber != null && productNumber.length() > 0) {
			 r = getStockByNumber(productNumber);
		}else {
			 r = getStockByName(name);
		}
		if(r != null) {
			x.setId(r.getId());
			updateRecord(x);			
		} else {
			createRecord(x);
		}
	}
	
	/**
	 * Returns null without inserting when the name is empty or already present. Otherwise it fills
	 * unset fields with empty strings and returns the stored row with its database-assigned ID.
	 */
	public Stock createRecord(String name, String price,
			String productNumber, String productDescription, String barcode, String manufCode) {
		if(name == null || name.length() == 0) return null;
		String escapedName = name.replaceAll("'", "''");
		String sql;
		sql = "PRODUCT_NAME = '"+escapedName+"'";
		Stock r = getStockBySql(sql);		
		if(r != null) {
			return null;
		}

		r = new Stock();
		r.setName(name);
		// A non-empty price is stored after NumberUtils.formatMoney; an empty or null price is
		// stored as "".
		if(price != null && price.length() > 0) {
			r.setPrice(NumberUtils.formatMoney(price));
		} else {
			r.setPrice("");
		}
		r.setCost("");
		// A missing product number is replaced by "S-" followed by SystemUtils.randomS(), so later
		// lookups by number can match this row.
		if(productNumber == null || productNumber.length() == 0){
			productNumber = "S-"+SystemUtils.randomS();
		}
		r.setNumber(productNumber);      
		r.setDescription(productDescription);
        r.setType("");
        r.setManufCode(manufCode);
        r.setBarCode(barcode);
        r.setImageFile("");
        r.setTax("");
        r.setTaxRate("");
        r.setDuty("");
        r.setUnitOfMeasure("");
        r.setAmount("");
        r.setMinAmount("");
        r.setPurchaseAmount("");
        r.setManufacturer("");
        r.setCompanyId(companyId);
        
 
        ContentValues values = r.toContentValues();
        
        long insertId = database.insert("stock", null,
        		values);
        // Reads the row back by its insert ID so the returned Stock holds the ID and values as the
        // database stored them.
        Cursor cursor = database.query("stock",
                allColumns, "ID"
                        + " = " + insertId, null, null, null, "PRODUCT_NAME");
        cursor.moveToFirst();
        Stock newRecord = cursorToStock(cursor);
        cursor.close();
       	        

		return newRecord;
		
	}

	/**
	 * Inserts x without any duplicate check. companyName is always set to this source's companyId,
	 * whatever x carries. Returns null if the row cannot be read back.
	 */
	public Stock createRecord(Stock x) {
		ContentValues values = x.toContentValues();
		values.put("companyName", companyId);

		
		long insertId = 	
        		database.insert("stock", null,
        			values);
        Cursor cursor = database.query("stock",
                allColumns, "ID"
                        + " = " + insertId, null, null, null, "PRODUCT_NAME");
        cursor.moveToFirst();
		
        Stock newRecord = null;
        
        if (!cursor.isAfterLast()) {
        	newRecord = cursorToStock(cursor);
        } 
        
        cursor.close();
        return newRecord;	
	}
	
	/**
	 * Replaces every column of the row whose ID equals x.getId() with x's values and forces
	 * companyName to this source's companyId. If no row has that ID, an empty Stock is returned
	 * rather than null.
	 */
	public Stock updateRecord(Stock x){
		ContentValues values = x.toContentValues();
		values.put("companyName", companyId);
		String sql = "ID= ? ";
		String[] args = {Long.toString(x.getId())};
		database.update("stock", values, sql, args);
		
    	Cursor cursor = database.query("stock",
                allColumns, sql, args, null, null, "PRODUCT_NAME");
        cursor.moveToFirst();
        Stock newRecord = new Stock();
        if (!cursor.isAfterLast()) {
        	Stock temp = cursorToStock(cursor);
        	if(temp != null)newRecord = temp;
        }
        cursor.close();
		
		return newRecord;
	}

	/**
	 * The local companyId shadows the field, hence this.companyId below. x keeps its own company
	 * value when it has one; only an empty or null value is replaced by this source's companyId.
	 */
	public Stock updateRecordCmp(Stock x){
		
		String companyId = x.getCompanyId();
		

		ContentValues values = x.toContentValues();
		if(companyId == null || companyId.length() == 0) {
			values.put("companyName", this.companyId);
		}
		
		String sql = "ID= ? ";
		String[] args = {Long.toString(x.getId())};
		database.update("stock", values, sql, args);
		
    	Cursor cursor = database.query("stock",
                allColumns, sql, args, null, null, "PRODUCT_NAME");
        cursor.moveToFirst();
        Stock newRecord = cursorToStock(cursor);
        // make sure to close the cursor
        cursor.close();
  
		return newRecord;
	}
	
	
	/**
	 * Deletes with whatever selection cmpSql produces from an empty string.
	 */
	public void deleteAll() {
		String where="";
  	   	
    	where = cmpSql(where);
    	  
    	database.delete("stock", where, null);
    }
    

	/**
	 * The numeric ID is concatenated into the clause; the String overload binds it as an argument
	 * instead.
	 */
	public void deleteRecord(Stock x) {
		long id = x.getId();
		database.delete("stock", "ID" + " = " + id, null);
		
	}
	
	public void deleteRecord(String id) {
		if(id == null) return;
		String[] args = {id};
		database.delete("stock", "ID" + " = ? ", args);	
		
	}
    
	@Override
	public  List<Stock> getAllRecords() {
	    List<Stock> records = new ArrayList<Stock>();

	    String where="";
    	
    	where = cmpSql(where);
    	
    	Cursor cursor = database.query("stock", allColumns, where, null, null, null, "PRODUCT_NAME");

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      Stock record = cursorToStock(cursor);
	      records.add(record);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return records;
	}
    
	/**
	 * The SQL selection only drops rows where either quantity is NULL or empty. The comparison
	 * itself is done here after NumberUtils.stringToMoney on both values. A row is kept only when
	 * the amount is strictly below the minimum, so equal values raise no alert.
	 */
	public  List<Stock> getStockAlertRecords() {
	    List<Stock> records = new ArrayList<Stock>();
	    String where = "MIN_AMOUNT" +" IS NOT NULL AND "
		    +"AMOUNT" +" IS NOT NULL AND "
	    +"MIN_AMOUNT" +"<>'' AND "
	    +"AMOUNT" +"<>'' "
	    ;
    	where = cmpSql(where);
		
    	Cursor cursor = database.query("stock", allColumns, where, null, null, null, "PRODUCT_NAME");

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      Stock record = cursorToStock(cursor);
	      String amountString = record.getAmount();
	      String minAmountString = record.getMinAmount();
	      if(NumberUtils.stringToMoney(amountString) < NumberUtils.stringToMoney(minAmountString)) {
	    	  records.add(record);
	      }
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return records;
	}
	
	/**
	 * Applies the same filter and comparison as getStockAlertRecords, but returns raw column maps
	 * instead of Stock objects.
	 */
	public  ArrayList<HashMap<String, String>> getStockAlertList() {	    
	    String where = "MIN_AMOUNT" +" IS NOT NULL AND "
		    +"AMOUNT" +" IS NOT NULL AND "
		    +"MIN_AMOUNT" +"<> '' AND "
		    +"AMOUNT" +"<> '' "
		    ;
    	where = cmpSql(where);
	    
    	Cursor cursor = database.query("stock", allColumns, where, null, null, null, "PRODUCT_NAME");

	    ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      HashMap<String, String> record = cursorToMap(cursor);
	      String amountString = record.get("AMOUNT");
	      String minAmountString = record.get("MIN_AMOUNT");
	      if(NumberUtils.stringToMoney(amountString) < NumberUtils.stringToMoney(minAmountString)) {
	    	  records.add(record);
	      }
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return records;
	}
	  
	@Override  
	public HashMap<String, String> cursorToMap(Cursor cursor) {
		HashMap<String, String> input = new HashMap<String, String>();
	    input.put("ID", Long.toString(cursor.getLong(0)));
	    input.put("PRODUCT_NUMBER", cursor.getString(1));    
	    input.put("PRODUCT_NAME", cursor.getString(2));
	    input.put("PRODUCT_DESCRIPTION", cursor.getString(3));    
	    input.put("PRICE", cursor.getString(4));    
	    input.put("COST", cursor.getString(5));    
	    input.put("CATEGORY", cursor.getString(6));    
	    input.put("MANUFACTURER_CODE", cursor.getString(7));    
	    input.put("BAR_CODE", cursor.getString(8));    
	    input.put("IMAGE_FILE", cursor.getString(9));    
	    
	    String t = cursor.getString(10);
	    input.put("TAX", (t==null)?"":t);
	    
	    t = cursor.getString(11);
	    input.put("TAX_RATE", (t==null)?"":t);
	    
	    t = cursor.getString(12);
	    input.put("DUTY", (t==null)?"":t);
	    
	    t = cursor.getString(13);
	    input.put("UOM", (t==null)?"":t);
	    
	    t = cursor.getString(14);
	    input.put("AMOUNT", (t==null)?"":t);
	    
	    t = cursor.getString(15);
	    input.put("MIN_AMOUNT", (t==null)?"":t);
	    
	    t = cursor.getString(16);
	    input.put("PURCHASE_AMOUNT", (t==null)?"":t);
	    
	    t = cursor.getString(17);
	    input.put("MANUFACTURER", (t==null)?"":t);
	    
	    t = cursor.getString(18);
	    input.put("companyName", (t==null)?"":t);
	    	    
	    return input;
  }
   public  Stock cursorToStock(Cursor cursor) {

	   HashMap<String, String> input = cursorToMap(cursor);

	  return mapToObject(input);
  }
     
  /**
   * Returns null only when the map has no ID or an empty one, which cannot happen for maps from
   * cursorToMap. Long.valueOf throws if the ID is not a number.
   */
  public static Stock mapToObject(HashMap<String, String> map) {
   
      String id = map.get("ID");
      if(id == null || id.length()==0)return null;
      Stock r = new Stock();
      r.setId(Long.valueOf(map.get("ID")));
      r.setNumber(map.get("PRODUCT_NUMBER"));
      r.setName(map.get("PRODUCT_NAME"));
      r.setDescription(map.get("PRODUCT_DESCRIPTION"));
      r.setPrice(map.get("PRICE"));
      r.setCost(map.get("COST"));
      r.setType(map.get("CATEGORY"));
      r.setManufCode(map.get("MANUFACTURER_CODE"));
      r.setBarCode(map.get("BAR_CODE"));
      r.setImageFile(map.get("IMAGE_FILE"));
      r.setTax(map.get("TAX"));
      r.setTaxRate(map.get("TAX_RATE"));
      r.setDuty(map.get("DUTY"));
      r.setUnitOfMeasure(map.get("UOM"));
      r.setAmount(map.get("AMOUNT"));
      r.setMinAmount(map.get("MIN_AMOUNT"));
      r.setPurchaseAmount(map.get("PURCHASE_AMOUNT"));
      r.setManufacturer(map.get("MANUFACTURER"));
      String companyIdString = map.get("companyName");
      // cursorToMap stores "" rather than null for companyName, so this "1" default applies only
      // to maps from other sources that lack the key.
      if(companyIdString == null) {
    	  companyIdString = "1";
      }
      r.setCompanyId(companyIdString);

      
      return r;
  }
 
	
	
	@Override
	public ArrayList<HashMap<String, String>> getRecordList() {
	    
	    String where = "";
	    where = cmpSql(where);
    	Cursor cursor = database.query("stock", allColumns, where, null, null, null, "PRODUCT_NAME");
       
	    ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();
	    // Walks from the last row back to the first, so the list comes out in descending name
	    // order, Z to A.
	    cursor.moveToLast();
	    while (!cursor.isBeforeFirst()) {	      
	      HashMap<String, String> values = cursorToMap(cursor);
	      records.add(values);
	      cursor.moveToPrevious();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return records;
	}
	
	@Override
	public ArrayList<HashMap<String, String>> getRecordList(String where) {
	    where = cmpSql(where);
    	Cursor cursor = database.query("stock", allColumns, where, null, null, null, "PRODUCT_NAME");
		
	    ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      
	      HashMap<String, String> values = cursorToMap(cursor);
	      records.add(values);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return records;
	}
	
	/**
	 * The position must lie in 0 to count-1 of the filtered, name-sorted result. Otherwise
	 * cursorToMap reads from an invalid cursor position and throws.
	 */
	public HashMap<String,String>  getRecordAt(int position, String where) {
		
		  where = cmpSql(where);
	   	
	      Cursor cursor;

	      cursor = database.query("stock",
	      allColumns, where, null, null, null, "PRODUCT_NAME");
 
	      cursor.moveToPosition(position);
	      HashMap<String, String>	values = cursorToMap(cursor);
	              
	      cursor.close();
	      return values;  	
	   	
	   }
	
	public Stock  getStockAt(int position, String where) {
		
		  where = cmpSql(where);
	   	
	      Cursor cursor;

	      cursor = database.query("stock",
	      allColumns, where, null, null, null, "PRODUCT_NAME");
 
	      // Moving to -1 leaves the cursor before the first row, and moving to count or beyond
	      // leaves it after the last row. The check below turns both into a null result instead of
	      // an exception.
	      cursor.moveToPosition(position);
	      Stock	values = null;
	      if(!cursor.isAfterLast() && !cursor.isBeforeFirst()){
	    	  values = cursorToStock(cursor);
			}
	              
	      cursor.close();
	      return values;  	
	   	
	   }
	
	/**
	 * Uses the same index rules as getRecordAt(int, String), over all rows that cmpSql lets
	 * through.
	 */
	@Override
	public HashMap<String,String>  getRecordAt(int position) {
	   	
	      String where = "";
    	
    	where = cmpSql(where);
    	
    	Cursor cursor = database.query("stock", allColumns, where, null, null, null, "PRODUCT_NAME");
 
	      cursor.moveToPosition(position);
	      
	      HashMap<String, String>	values = cursorToMap(cursor);
	              
	      cursor.close();
	      return values;  	
	   	
	   }
	
	@Override
	public HashMap<String,String> getRecordWithId(String Id) {
		if(Id == null) return null;
		String where = "ID= ? ";
		String[] args = {Id};
		Cursor cursor = database.query("stock",
			allColumns, where, args, null, null, "PRODUCT_NAME");
		
		HashMap<String, String> x = null;
		cursor.moveToFirst();
   	
		if (!cursor.isAfterLast()) {
			x = cursorToMap(cursor);
		} 
 	        
		cursor.close();
		return x;
	}
	
	/**
	 * The Stock form of getRecordWithId, equivalent in result to getStockById, but it also closes
	 * the cursor when no row matches.
	 */
	public Stock  getStockWithId(String Id) {

		if(Id == null) return null;
		String where = "ID= ? ";
		String[] args = {Id};
		
		Cursor cursor = database.query("stock",
	    	allColumns, where, args, null, null, "PRODUCT_NAME");
		Stock x = null;
 	        
		cursor.moveToFirst();
   	
		if (!cursor.isAfterLast()) {
			x = cursorToStock(cursor);
		} 
 	        
		cursor.close();
		return x;
	}

}
