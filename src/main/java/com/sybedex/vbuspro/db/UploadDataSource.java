/*
 * Keeps one company's upload entries in the "dataUpload" table, each keyed by name and objectId
 * and carrying status and summary text. Every query and delete sends its WHERE fragment through
 * cmpSql, so it sees only rows of the company from CompanySettings; rows are then read into Upload
 * objects. The instance must be opened before use.
 */
package com.sybedex.vbuspro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sybedex.vbuspro.data.Upload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class UploadDataSource  extends TheDataSource{
	/**
	 * Read by position in cursorToModelObject and cursorToMap, so this order matters. There is no
	 * ID column, which is why cursorToMap is overridden.
	 */
	private static final String[] allColumnsS = { "name",
		"status" , "objectId", "summary",
		"companyName"};
	
	public UploadDataSource(Context context){
		super(context, "dataUpload", allColumnsS);
	}
	
	public List<Upload> getUploadRecords() {
		List<Upload> uploads = new Vector<Upload>();
		String whereClause = cmpSql("");
		Cursor cursor = database.query("dataUpload", allColumnsS, 
				whereClause, null, null, null, "name");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Upload upload = cursorToModelObject(cursor);
			uploads.add(upload);
			cursor.moveToNext();
		}
		cursor.close();
		return uploads;
	}
	
	/**
	 * Returns null when nothing matches; otherwise it returns the first match in name order.
	 */
	public Upload getUploadByName(String uploadName) {
		String whereClause = cmpSql("name=?");
		Cursor cursor = database.query("dataUpload", allColumnsS, 
				whereClause, new String[] { String.valueOf(uploadName) }, null, null, "name");
		if (cursor.getCount() ==  0)return null;
		cursor.moveToFirst();
		Upload upload = cursorToModelObject(cursor);
		cursor.close();
		return upload;
	}
	
	/**
	 * A null objId deletes nothing.
	 */
	public void deleteRecord(String uploadName, String objId) {
		if (objId == null)return;
		String whereClause = cmpSql("name=? AND objectId=?");
		database.delete("dataUpload", whereClause,
				new String[] { String.valueOf(uploadName), objId });
	}
	
	public void deleteAll(){
		String whereClause = cmpSql("");
		database.delete("dataUpload", whereClause, null);
	}
	/**
	 * The companyName column is not read; the instance's companyId is used instead, which agrees
	 * because every query is filtered to that company.
	 */
	private Upload cursorToModelObject(Cursor cursor) {
		Upload upload = new Upload();
		upload.setName(cursor.getString(0));
		upload.setStatus(cursor.getString(1));
		upload.setObjectsId(cursor.getString(2));
		upload.setSummary(cursor.getString(3));
		upload.setCompanyId(companyId);
		return upload;
	}
	
	/**
	 * Updates the entry with the same name and objectId within the company, or inserts it if there
	 * is none. Either way status is reset to "", and the stored row is then read back.
	 */
	public Upload createUpload(String uploadName, String objId, String summary) {
		ContentValues values = new ContentValues();
		Vector <String >keys = new Vector <String> ();
		values.put("name", uploadName);
		values.put("objectId", objId);
		values.put("status", "");
		values.put("summary", summary);
		values.put("companyName", companyId);
		String whereClause = cmpSql("name=? AND objectId=?");
		String[] whereArgs = { String.valueOf(uploadName), String.valueOf(objId) };
		Cursor cursor = database.query(tablename, allColumnsS, whereClause, whereArgs, null, null, null);
		cursor.moveToFirst();
		if (cursor.isAfterLast()) {
			database.insert(tablename, null, values);

		}else{
			database.update(tablename, values, whereClause, whereArgs);
		}
		cursor = database.query(tablename, allColumnsS, whereClause, whereArgs, null, null, null);
		cursor.moveToFirst();
		Upload upload = cursorToModelObject(cursor);
		cursor.close();
		return upload;
	}
	
	@Override
	protected HashMap<String, String> cursorToMap(Cursor cursor) {
		String [] columns = allColumns;
		HashMap <String, String> theRecord = new HashMap<String, String>();

		for(int index = 0; index < columns.length; index++){
			String key = columns[index];
			String value = cursor.getString(index);
			theRecord.put(key, value);
		}
		return theRecord;
	}
	
	@Override
	public ArrayList<HashMap<String, String>> getRecordList() {
		ArrayList<HashMap<String, String>> theRecordList = new ArrayList<HashMap<String,String>>();
		String whereClause = cmpSql("");
		Cursor cursor = database.query(tablename, allColumns, whereClause, null, null, null, "name");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap <String, String>  theRecord = cursorToMap(cursor);
			theRecordList.add(theRecord);
			cursor.moveToNext();
		}
		cursor.close();
		return theRecordList;
	}
	
}
