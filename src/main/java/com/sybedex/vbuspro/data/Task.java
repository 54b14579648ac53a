/*
 * Carries one row of the tasks table in memory and turns it into the three shapes the rest of the
 * program uses: ContentValues for the database, a string map for TasksDataSource's lists, and an
 * XML TASK record for upload. The two map forms are both built from toContentValues, so all three
 * share the same column names and the same date text. ID goes into the map and the XML record,
 * while PLANNER_ID and companyName go into the XML record only.
 */
package com.sybedex.vbuspro.data;

import android.content.ContentValues;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * A task or calendar event of the tasks table. An event made from a scheduled task holds the
 * task's id in schedule.
 */
public class Task extends TheModelObject {

	/**
	 * DATE_ and SCHEDULE_END_DATE carry the time, so that day queries (DATE_ LIKE 'day%') and
	 * TasksDataSource's "yyyy-MM-dd HH:mm" parse both find it.
	 */
	private static final SimpleDateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

	private String toDo;
	private Date date;
	private Date endDate;
	private String comment;
	private String memo;
	private String importance;
	private String action;
	private String schedule;
	private String ref;
	private String plannerId;

	public Task() {
	}

	/**
	 * Copies field by field, and the Date references are shared, not cloned, so calling setTime on
	 * one task's date also changes the copy's date.
	 */
	public Task(Task other) {
		id = other.id;
		companyId = other.companyId;
		toDo = other.toDo;
		date = other.date;
		endDate = other.endDate;
		comment = other.comment;
		memo = other.memo;
		importance = other.importance;
		action = other.action;
		schedule = other.schedule;
		ref = other.ref;
		plannerId = other.plannerId;
	}

	public String getToDo() {
		return toDo;
	}

	public void setToDo(String toDo) {
		this.toDo = toDo;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * "Priority", "Important" or "".
	 */
	public void setImportance(String importance) {
		this.importance = importance;
	}

	/**
	 * "Task" or "Event".
	 */
	public void setAction(String action) {
		this.action = action;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public void setPlannerId(String plannerId) {
		this.plannerId = plannerId;
	}

	/**
	 * The columns of the tasks table except ID.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("TO_DO", toDo);
		// A null date is stored as a null column rather than as formatted text; otherwise the
		// minute-precision text, e.g. "yyyy-MM-dd 14:30", lets the LIKE 'day%' query match on the
		// date prefix.
		values.put("DATE_", date == null ? null : DATE_TIME.format(date));
		values.put("SCHEDULE_END_DATE", endDate == null ? null : DATE_TIME.format(endDate));
		values.put("COMMENT_", comment);
		values.put("MEMO", memo);
		values.put("IMPORTANCE", importance);
		values.put("ACTION_", action);
		values.put("SCHEDULE", schedule);
		values.put("REF", ref);
		return values;
	}

	/**
	 * The row map TasksDataSource's lists hold: the columns and the decimal ID.
	 */
	public HashMap<String, String> toHashMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The map is built from toContentValues, so a column added there reaches the list rows
		// without a change here.
		ContentValues values = toContentValues();
		for (String key : values.keySet()) {
			map.put(key, values.getAsString(key));
		}
		// ID is added last and as a decimal string because toContentValues leaves it out.
		map.put("ID", Long.toString(id));
		return map;
	}

	/**
	 * The upload record: ID, the columns, PLANNER_ID and companyName.
	 */
	@Override
	public String toString() {
		String xml = "<TASK><ID>" + id + "</ID>";
		ContentValues values = toContentValues();
		// PLANNER_ID and companyName are put only into this local copy, so they reach the upload
		// record but never the database row.
		values.put("PLANNER_ID", plannerId);
		values.put("companyName", companyId);
		// Elements follow whatever order the ContentValues key set yields, not the order of the
		// puts, so a reader of the record must go by tag name.
		for (String key : values.keySet()) {
			// Values are not escaped, and a null column prints as the text null.
			xml += "<" + key + ">" + values.getAsString(key) + "</" + key + ">";
		}
		return xml + "</TASK>";
	}
}
