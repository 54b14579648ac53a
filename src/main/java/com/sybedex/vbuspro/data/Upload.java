/*
 * Records in the upload table that an object of a given table changed, as an object id plus a
 * short summary. Both saveUpdate overloads build the summary by casting obj to the class that
 * tableName implies, then open an UploadDataSource, call createUpload and close it. If obj is not
 * that class, a ClassCastException is thrown before anything is saved.
 */
package com.sybedex.vbuspro.data;

import android.content.Context;

import com.sybedex.vbuspro.db.UploadDataSource;

public class Upload extends TheModelObject {

	public static final String KEY_NAME = "name";
	public static final String KEY_OBJECT_ID = "objectId";
	public static final String KEY_STATUS = "status";
	public static final String KEY_SUMMARY = "summary";
	
	private String name;
	private String status;
	private String objectsId;
	private String summary;
	
	public Upload() {
		super();
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getObjectsId() {
		return objectsId;
	}

	public void setObjectsId(String objectsId) {
		this.objectsId = objectsId;
	}
	
	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Emits name, summary, status and object id only; the base-class id is not included.
	 */
	@Override
	public String toString() {
		
		
		String ret = "<UPLOAD>";
		
		ret = ret + "<name>" + name + "</name>";
		ret = ret + "<summary>" + summary + "</summary>";
		ret = ret + "<status>" + status + "</status>";
		ret = ret + "<objectId>" + objectsId + "</objectId>";

		ret = ret + "</UPLOAD>";
		
		return ret;
	
	}

	/**
	 * Always saves. With a null obj the summary is the table name; otherwise it is a three-letter
	 * prefix plus key fields, and an unlisted table gives "". For orders, the prefix is the
	 * upper-cased order type cut to four characters: type "invoice", total 12.5 and customer "C1"
	 * give "INVO 12.5 C1".
	 */
	public static void saveUpdate(Context context, long id, String tableName, TheModelObject obj) {
		String objectId = Long.toString(id);
		String summary = tableName;
		if (obj != null) {
			if (tableName.equals("NOTE")) {
				summary = "NOT " + ((Note)obj).getComment();
			} else if (tableName.equals("TASK")) {
				summary = "TSK " + ((Task)obj).getToDo();
			} else if (tableName.equals("ORDER")) {
				String ordertype = ((Order)obj).getOrderType().toUpperCase();
				if (ordertype.length() > 4)
					ordertype = ordertype.substring(0, 4);
				summary = ordertype + " "  + ((Order)obj).getTotal() + " " + ((Order)obj).getCustomer();
			} else if (tableName.equals("ACCOUNT")) {
				summary = "ACC " + ((Account)obj).getName();
			} else if (tableName.equals("CONTACT")) {
				summary = "CNT " + ((Contact)obj).getName();
			} else if (tableName.equals("STOCK")) {
				summary = "STK " + ((Stock)obj).getName();
			} else if (tableName.equals("TRANSACTION")) {
				summary = "TRN " + ((Transaction)obj).getAccountNumber() + 
						" " + ((Transaction)obj).getAmount();
			} else if (tableName.equals("PAYMENT")) {
				summary = "PMT " + ((Payment)obj).getOrderId() + " " + ((Payment)obj).getPaymentAmount();
			} else if (tableName.equals("PHONE_LOG")) {
				summary = "PHL " + ((PhoneLog)obj).getContactPhone();
			} else {
				summary = "";
			}
		}
		
		UploadDataSource dataSource = new UploadDataSource(context);
		dataSource.open();
			dataSource.createUpload(tableName, objectId, summary);
		dataSource.close();
	}
	
	/**
	 * Saves nothing for the TRANSACTION or JOURNAL tables or for a null obj. Summaries carry no
	 * prefix, and tables other than the six checked get "".
	 */
	public static void saveUpdate(Context context, String id, String tableName, TheModelObject obj) {
		if (tableName.equals("TRANSACTION") || tableName.equals("JOURNAL"))
			return;
		if (obj == null)
			return;
		String summary = "";
		if (tableName.equals("NOTE")) {
			summary = ((Note)obj).getComment();
		} else if (tableName.equals("TASK")) {
			summary = ((Task)obj).getToDo();
		} else if (tableName.equals("ORDER")) {
			summary = ((Order)obj).getTotal() + " " + ((Order)obj).getCustomer();
		} else if (tableName.equals("ACCOUNT")) {
			summary = ((Account)obj).getName();
		} else if (tableName.equals("CONTACT")) {
			summary = ((Contact)obj).getName();
		} else if (tableName.equals("STOCK")) {
			summary = ((Stock)obj).getName();
		} 
		
		UploadDataSource dataSource = new UploadDataSource(context);
		dataSource.open();
			dataSource.createUpload(tableName, id, summary);
		dataSource.close();
	}
}
