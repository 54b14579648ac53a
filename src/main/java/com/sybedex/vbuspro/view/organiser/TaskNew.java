/*
 * Builds the screen that creates or edits one organiser entry. onCreate wires the fields and fills
 * the importance spinner. It fixes the action and REF from the intent and, when an ID extra names
 * a stored row, overwrites those defaults with the row's values. saveData copies the fields back
 * into the shared task and parses both dates with df. It then inserts or updates the row through
 * TasksDataSource and opens either the contact's tabs or the task tabs. The task field is the one
 * object carried from onCreate to saveData, so its id decides between insert and update.
 */
package com.sybedex.vbuspro.view.organiser;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Task;
import com.sybedex.vbuspro.db.TasksDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;
import com.sybedex.vbuspro.view.contact.ContactDetailsTabs;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Creates or edits one task or event. "ID" selects the row to edit; otherwise "value" = TASK
 * makes a Task and anything else an Event. A "contact_instance" links the row to that contact
 * through REF (contact number, or name when there is none), the key the contact's tabs filter on.
 */
public class TaskNew extends ExampleActivity {

	public static String TASK = "Task";
	public static String EVENT = "Event";

	/** Stored IMPORTANCE values; TaskDetails colours "Priority" and "Important". */
	static final String[] IMPORTANCE = {"", "Important", "Priority"};
	/**
	 * Used both to fill the date fields and to read them back, so a shown date round-trips through
	 * parse. The pattern stops at minutes, so seconds are dropped when a date is shown and saved
	 * again. Locale.US keeps the digits and separators fixed whatever the device language.
	 */
	static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

	EditText todoET, dateET, endDateET, commentET, memoET;
	Spinner importanceSp;
	/**
	 * Starts as a blank Task with no id and is replaced by the stored row when an ID extra
	 * matches. saveData's id check depends on which of the two it holds.
	 */
	Task task = new Task();
	/**
	 * Picks the TaskTabs tab that saveData returns to. For an edited row it is taken from the
	 * stored ACTION_ value rather than from the intent.
	 */
	String action;
	Contact contact;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu_item, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.home:
			openNavigation();
			finish();
			break;
		case R.id.insert:
			saveData();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_new);
		todoET = (EditText) findViewById(R.id.to_do);
		dateET = (EditText) findViewById(R.id.date);
		endDateET = (EditText) findViewById(R.id.end_date);
		commentET = (EditText) findViewById(R.id.comment);
		memoET = (EditText) findViewById(R.id.memo);
		importanceSp = (Spinner) findViewById(R.id.importance);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, IMPORTANCE);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		importanceSp.setAdapter(adapter);

		Intent in = getIntent();
		if (in.getExtras() != null)
			contact = in.getExtras().getParcelable("contact_instance");
		// Any value other than exactly TASK, including a missing extra, gives EVENT.
		action = TASK.equals(in.getStringExtra("value")) ? TASK : EVENT;
		task.setAction(action);
		// The REF extra is only the default. A contact parcel overrides it on the next lines.
		task.setRef(in.getStringExtra("REF"));
		if (contact != null) {
			String nu = contact.getContactNu();
			task.setRef(nu != null && nu.length() > 0 ? nu : contact.getName());
		}
		// A new entry starts and ends now. An edited row's stored dates replace both below.
		String now = df.format(new Date());
		dateET.setText(now);
		endDateET.setText(now);

		String id = in.getStringExtra("ID");
		if (id != null && id.length() > 0) {
			TasksDataSource ds = new TasksDataSource(this);
			ds.open();
			Task stored = ds.getRecordWithId(id);
			ds.close();
			// An id of 0 or less counts as not found, so the screen stays in create mode with the
			// intent's defaults.
			if (stored != null && stored.getId() > 0) {
				task = stored;
				HashMap<String, String> map = task.toHashMap();
				action = map.get("ACTION_");
				todoET.setText(map.get("TO_DO"));
				dateET.setText(map.get("DATE_"));
				endDateET.setText(map.get("SCHEDULE_END_DATE"));
				commentET.setText(map.get("COMMENT_"));
				memoET.setText(map.get("MEMO"));
				// A stored importance that is not in IMPORTANCE gives -1, which Math.max turns
				// into the blank first entry.
				int i = Arrays.asList(IMPORTANCE).indexOf(map.get("IMPORTANCE"));
				importanceSp.setSelection(Math.max(i, 0));
			}
		}
	}

	/** An unreadable date keeps the one the task already holds (now, for a new task). */
	Date parse(EditText et, Date fallback) {
		try {
			return df.parse(et.getText().toString().trim());
		} catch (Exception e) {
			return fallback == null ? new Date() : fallback;
		}
	}

	void saveData() {
		task.setToDo(todoET.getText().toString());
		task.setDate(parse(dateET, task.getDate()));
		// The end date falls back to the start date set just above, so an unreadable end date
		// makes the entry end when it starts.
		task.setEndDate(parse(endDateET, task.getDate()));
		task.setComment(commentET.getText().toString());
		task.setMemo(memoET.getText().toString());
		// Math.max turns the -1 that a spinner returns when nothing is selected into the blank
		// entry.
		task.setImportance(IMPORTANCE[Math.max(importanceSp.getSelectedItemPosition(), 0)]);

		TasksDataSource ds = new TasksDataSource(this);
		ds.open();
		// A positive id means the row already exists and is updated in place. Otherwise a new row
		// is inserted and its result replaces task.
		if (task.getId() > 0)
			ds.updateRecord(task);
		else
			task = ds.createRecord(task);
		ds.close();

		Intent intent;
		if (contact != null) {
			intent = new Intent(getApplicationContext(), ContactDetailsTabs.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("contact_instance", contact);
			intent.putExtras(bundle);
			// The contact goes back to ContactDetailsTabs as the same parcel, together with tab
			// value "2".
			intent.putExtra("value", "2");
		} else {
			// TaskTabs: tab 1 lists events, tab 2 tasks.
			intent = new Intent(getApplicationContext(), TaskTabs.class);
			intent.putExtra("value", TASK.equals(action) ? "2" : "1");
		}
		startActivity(intent);
		finish();
	}
}
