/*
 * Records a pending upload for a changed model object and holds the row's fields. saveUpdate
 * builds a short summary text from the object, chosen by the name tag. It then opens an
 * UploadInternetDataSource, calls createUpload with the name, the id as text and the summary, and
 * closes the source. Instances carry the four string fields of one upload row, and toString
 * renders them as a tagged text fragment.
 */
package com.sybedex.vbuspro.data;

import android.content.Context;

import com.sybedex.vbuspro.db.UploadInternetDataSource;

/**
 * Upload table - all that needs to be uploaded will be written to this table.
 */
public class UploadInternet extends TheModelObject {
	private String name;
	private String summary;
	private String status;
	private String objectsId;
	
	/**
	 * Key strings for the row fields; note the object id key is "objectId" while the field is
	 * objectsId.
	 */
	public final static String KEY_NAME = "name";
	public final static String KEY_SUMMARY = "summary";
	public final static String KEY_STATUS = "status";
	public final static String KEY_OBJECT_ID = "objectId";


	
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
	@Override
	public String toString(){
		String ret = "<UPLOAD>";
		ret = ret + "<name>" + name + "</name>";
		ret = ret + "<summary>" + summary + "</summary>"; 
		ret = ret + "<status>" + status + "</status>";  		
	 	ret = ret + "<objectId>" + objectsId + "</objectId>";  
		
		ret = ret + "</UPLOAD>";
	    return ret;
	}
	
	/**
	 * With a null tmo the summary is just the name; otherwise name picks a branch that casts tmo
	 * to the matching type, so tmo must be of that type. Names not listed give an empty summary.
	 */
	public static void saveUpdate(Context context, long objectId, String name, TheModelObject tmo) {
		String oId = Long.toString(objectId);
		String summary = name;
		if (tmo != null) {
			if (name.equals("NOTE")) {
				Note note = (Note) tmo;
				summary = "NOT " +  note.getComment();
			} else if (name.equals("TASK")) {
				Task task = (Task) tmo;
				summary = "TSK " +  task.getToDo();
			} else if (name.equals("ORDER")) {
				Order o = (Order) tmo;
				// The order type is upper-cased and cut to four characters, e.g. "invoice" with
				// total 50 gives "INVO 50 " followed by the customer.
				String oi = o.getOrderType().toUpperCase();
				if (oi.length() > 4) {
					oi = oi.substring(0, 4);
				}
				summary = oi + " " + o.getTotal() + " " + o.getCustomer();	
			} else if (name.equals("ACCOUNT")) {
				Account a = (Account) tmo;
				summary = "ACC " + a.getName();	
			} else if (name.equals("CONTACT")) {
				Contact c = (Contact) tmo;
				summary = "CNT " +  c.getName();
			} else if (name.equals("STOCK")) {
				Stock s = (Stock) tmo;
				summary = "STK " +  s.getName();
			} else if (name.equals("TRANSACTION")) {
				Transaction t = (Transaction) tmo;
				summary = "TRN " + t.getAccountNumber() + " " + t.getAmount();
			} else if (name.equals("PAYMENT")) {
				Payment p = (Payment) tmo;
				summary = "PMT " + p.getOrderId() + " " + p.getPaymentAmount(); 
			} else {
				summary = "";
			}
		}
		// A fresh data source is opened for each call and closed right after the insert.
		UploadInternetDataSource upDB = new UploadInternetDataSource(context);
		upDB.open();
		upDB.createUpload(name, oId, summary);
		upDB.close();
	}
	
	/**
	 * Same flow as the long-id version, but summaries carry no three-letter prefix and ORDER
	 * leaves out the type. There is no PAYMENT branch, so PAYMENT falls to the empty summary.
	 */
	public static void saveUpdate(Context context, String objectId, String name, TheModelObject tmo) {
		String oId = objectId;
		String summary = name;
		if (tmo != null) {
			if (name.equals("NOTE")) {
				Note note = (Note) tmo;
				summary =  note.getComment();
			} else if (name.equals("TASK")) {
				Task task = (Task) tmo;
				summary = task.getToDo();
			} else if (name.equals("ORDER")) {
				Order o = (Order) tmo;
				
				
				summary = o.getTotal() + " " + o.getCustomer();	
			} else if (name.equals("ACCOUNT")) {
				Account a = (Account) tmo;
				summary = a.getName();	
			} else if (name.equals("CONTACT")) {
				Contact c = (Contact) tmo;
				summary = c.getName();
			} else if (name.equals("STOCK")) {
				Stock s = (Stock) tmo;
				summary = s.getName();
			} else if (name.equals("TRANSACTION")) {
				Transaction t = (Transaction) tmo;
				summary =  t.getAccountNumber() + " " + t.getAmount();
			} else {
				summary = "";
			}
		}
		UploadInternetDataSource upDB = new UploadInternetDataSource(context);
		upDB.open();
		upDB.createUpload(name, oId, summary);
		upDB.close();
	}

}
