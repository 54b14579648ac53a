/*
 * Holds one logged call and copies calls for a given phone number from the device's call log into
 * the table through PhoneLogDataSource. uploadCalls reads the whole call log oldest first, keeps
 * the calls whose number has the same digits, and hands each to createRecord with its date
 * formatted by df. toString writes a record as a PHONE_LOG element.
 */
package com.sybedex.vbuspro.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.sybedex.vbuspro.db.PhoneLogDataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * A call with a contact, copied from the device's call log into the poneLog table.
 */
public class PhoneLog extends TheModelObject {

	/**
	 * The format of DATE_.
	 */
	public static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	/**
	 * Column names of the table in this order, with ID first.
	 */
	public static String[] allColumns = { "ID", "DATE_", "PHONE", "CONTACT_PHONE", "DURATION", "TYPE_", "SUMMARY",
			"COMMENT_", "REF" };

	private Date date;
	private String phone;
	private String contactPhone;
	private String duration;
	private String type;
	private String summary;
	/**
	 * Starts empty and the setter turns null into "", so this class never holds a null comment.
	 */
	private String comment = "";
	private String ref;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * The call log's type: "1" incoming, "2" outgoing, "3" missed.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment == null ? "" : comment;
	}

	/**
	 * The contact's number.
	 */
	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	/**
	 * Copies the device's calls with this phone number (compared by digits) into the table, where
	 * PhoneLogDataSource skips calls already stored, and returns the stored records.
	 */
	public static Vector<PhoneLog> uploadCalls(Context context, String phone, String contactNu) {
		Vector<PhoneLog> logs = new Vector<PhoneLog>();
		// Only digits are compared, so (02) 123-45 and 0212345 match; an empty or null phone gives
		// no digits.
		String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
		// Returns before the call log is queried.
		if (digits.length() == 0) {
			return logs;
		}
		// Sorted by date ascending, so records are created and returned oldest first.
		Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE },
				null, null, CallLog.Calls.DATE);
		// The resolver can return null; the empty vector is then returned and no data source is
		// opened.
		if (cursor == null) {
			return logs;
		}
		PhoneLogDataSource datasource = new PhoneLogDataSource(context);
		datasource.open();
		while (cursor.moveToNext()) {
			String number = cursor.getString(0);
			// The digit strings must be equal, so a number stored with a country code does not
			// match the same number without it.
			if (number != null && digits.equals(number.replaceAll("[^0-9]", ""))) {
				// The stored number is the digits-only form, and the call's epoch milliseconds are
				// formatted with df.
				logs.add(datasource.createRecord(digits, df.format(new Date(cursor.getLong(1))), cursor.getString(2),
						cursor.getString(3), "", contactNu));
			}
		}
		cursor.close();
		datasource.close();
		return logs;
	}

	@Override
	public String toString() {
		// A null date is written as the text null instead of a df-formatted value.
		return "<PHONE_LOG><ID>" + id + "</ID><DATE_>" + (date == null ? null : df.format(date)) + "</DATE_><PHONE>"
				+ phone + "</PHONE><CONTACT_PHONE>" + contactPhone + "</CONTACT_PHONE><DURATION>" + duration
				+ "</DURATION><TYPE_>" + type + "</TYPE_><SUMMARY>" + summary + "</SUMMARY><COMMENT_>" + comment
				+ "</COMMENT_><REF>" + ref + "</REF><companyName>" + companyId + "</companyName></PHONE_LOG>";
	}
}
