/*
 * Loads the entry named by "ID" through PhoneLogDataSource, or builds a new one dated now, filled
 * from a contact found through ContactDataSource. It then copies the entry into four fields. The
 * insert item calls saveData, which reads the fields back into the same PhoneLog, updates or
 * creates the record depending on its id, and closes the screen. Each data source is opened and
 * closed around its single use.
 */
package com.sybedex.vbuspro.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.PhoneLog;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.PhoneLogDataSource;
import com.sybedex.vbuspro.navigation.ExampleActivity;

import java.util.Date;

/**
 * Creates or edits one call-log entry. "ID" selects the entry to edit; a new entry made for the
 * contact in "CONTCT_ID" carries its phone and contact number. Saving returns to the caller.
 */
public class PhoneLogNew extends ExampleActivity {

	PhoneLog phoneLog;
	EditText phoneET, dateET, durationET, commentET;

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
		setContentView(R.layout.phone_log_new);
		phoneET = (EditText) findViewById(R.id.phone);
		dateET = (EditText) findViewById(R.id.date);
		durationET = (EditText) findViewById(R.id.duration);
		commentET = (EditText) findViewById(R.id.comment);

		PhoneLogDataSource ds = new PhoneLogDataSource(this);
		ds.open();
		String id = getIntent().getStringExtra("ID");
		// With no "ID" extra, or a null result from the lookup, a new entry is built below.
		phoneLog = id == null ? null : ds.getPhoneLog(id);
		ds.close();
		if (phoneLog == null) {
			phoneLog = new PhoneLog();
			phoneLog.setDate(new Date());
			phoneLog.setType("");
			String contactId = getIntent().getStringExtra("CONTCT_ID");
			if (contactId != null) {
				ContactDataSource cds = new ContactDataSource(this);
				cds.open();
				Contact contact = cds.getContactWithId(contactId);
				cds.close();
				// A null contact leaves phone and reference unset.
				if (contact != null) {
					phoneLog.setPhone(contact.getPhone());
					phoneLog.setRef(contact.getContactNu());
				}
			}
		}
		phoneET.setText(phoneLog.getPhone());
		// The date is shown with the same PhoneLog.df that saveData parses with, so text left
		// unchanged reads back the same way.
		dateET.setText(PhoneLog.df.format(phoneLog.getDate()));
		durationET.setText(phoneLog.getDuration());
		commentET.setText(phoneLog.getComment());
	}

	void saveData() {
		// Phones are stored without spaces, as the lists look them up.
		phoneLog.setPhone(phoneET.getText().toString().replaceAll(" ", ""));
		try {
			// trim removes leading and trailing spaces before parsing.
			phoneLog.setDate(PhoneLog.df.parse(dateET.getText().toString().trim()));
		} catch (Exception e) {
			// an unreadable date keeps the previous one
		}
		phoneLog.setDuration(durationET.getText().toString());
		phoneLog.setComment(commentET.getText().toString());
		PhoneLogDataSource ds = new PhoneLogDataSource(this);
		ds.open();
		// Ids of 0 or below are treated as new and inserted; larger ids update the stored entry.
		if (phoneLog.getId() > 0)
			ds.updateRecord(phoneLog);
		else
			ds.createRecord(phoneLog);
		ds.close();
		// Returns to the caller straight after saving, with no result set.
		finish();
	}
}
