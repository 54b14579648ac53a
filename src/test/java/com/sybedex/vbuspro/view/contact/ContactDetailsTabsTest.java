/*
 * Tests the contact details tabs. openContact builds the same intent a contact row tap would, and
 * tab() starts a tab's screen from the intent its TabSpec holds, because Robolectric's TabHost
 * starts no tab content. The tests check the profile's outgoing intents, the note and pay menu
 * items, delete, the row recycling in the task and phone log adapters, and the statement report's
 * dialog and PDF. Most start with FreshInstall.start(true) and expect contacts named "Regular
 * customer" and "VIP customer" to exist afterwards.
 */
package com.sybedex.vbuspro.view.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Task;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.OrderDataSource;
import com.sybedex.vbuspro.db.TasksDataSource;
import com.sybedex.vbuspro.reports.ProcessReport;
import com.sybedex.vbuspro.view.organiser.NoteNew;
import com.sybedex.vbuspro.view.sales.SaleNew;
import com.sybedex.vbuspro.view.sales.SaleNewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailsTabsTest {

	/** Opens the contact's tabs with the intent that a tap on its row in ContactList builds. */
	private static ContactDetailsTabs openContact(String name) {
		ContactDataSource ds = new ContactDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		// getContactByNmae returns null for a name it cannot find, as the delete test relies on.
		Contact contact = ds.getContactByNmae(name);
		ds.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDetailsTabs.class);
		Bundle b = new Bundle();
		// The contact travels as a parcelable under "contact_instance", the key the tabs read.
		b.putParcelable("contact_instance", contact);
		intent.putExtras(b);
		return FreshInstall.open(ContactDetailsTabs.class, intent);
	}

	/** Robolectric's TabHost starts no tab content: opens the tab's screen with the tab's intent. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T tab(ContactDetailsTabs tabs, String tag) throws Exception {
		// Shadow.extract reaches the TabHost's Robolectric shadow, which keeps each TabSpec and
		// can be asked for it by tag.
		ShadowTabHost host = Shadow.extract(tabs.findViewById(R.id.tab_host));
		Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getSpecByTag(tag))).getContentAsIntent();
		// The screen class comes from the intent's component; because the cast is unchecked, a
		// wrong T fails only where the caller assigns the result.
		return FreshInstall.open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** The profile's icons dial the phone, open the map at the address and address a mail. */
	@Test
	public void profileIconsReachPhoneMapAndMail() throws Exception {
		FreshInstall.start(true);
		ContactDetails profile = tab(openContact("Regular customer"), "contacts");

		profile.findViewById(R.id.imagePhone).performClick();
		// getNextStartedActivity takes the queued intent off the queue, so each click is checked
		// against its own intent in turn.
		Intent dial = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:234898767", dial.getDataString());

		profile.findViewById(R.id.tableRowAddress).performClick();
		Intent map = shadowOf(profile).getNextStartedActivity();
		assertEquals("geo:0,0?q=13/125+Fith+Ave,+New+York,+NY,+USA", map.getDataString());

		profile.findViewById(R.id.tableRowEmail).performClick();
		// The mail intent arrives wrapped in a chooser, so the actual send intent is taken from
		// EXTRA_INTENT.
		Intent mail = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("vip@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	/** ⋮ note writes a note that the contact's Notes tab lists; ⋮ pay opens a sale for the customer. */
	@Test
	public void noteFromContactShowsInItsHistory() throws Exception {
		FreshInstall.start(true);
		ContactDetailsTabs tabs = openContact("VIP customer");
		shadowOf(tabs).clickMenuItem(R.id.note);
		NoteNew note = FreshInstall.next(tabs);
		((EditText) note.findViewById(R.id.editComment)).setText("Call back");
		((EditText) note.findViewById(R.id.editNote)).setText("Wants a discount");
		shadowOf(note).clickMenuItem(R.id.insert);

		// Saving the note returns to the contact tabs, whose notes tab is then opened fresh so
		// that it lists the new note.
		ContactDetailsTabs back = FreshInstall.next(note);
		ContactNoteList notes = tab(back, "notes");
		// A single row means that exactly the one note was stored for this contact.
		assertEquals(1, ((ListView) notes.findViewById(R.id.label)).getAdapter().getCount());

		shadowOf(back).clickMenuItem(R.id.pay);
		// The pay item starts SaleNew and passes the contact's name as the NAME extra.
		Intent sale = shadowOf(back).getNextStartedActivity();
		assertEquals(SaleNew.class.getName(), sale.getComponent().getClassName());
		assertEquals("VIP customer", sale.getStringExtra("NAME"));
	}

	/** ⋮ delete removes the contact alone; another customer's sale stored under the same row id stays. */
	@Test
	public void deleteKeepsOtherCustomersSale() throws Exception {
		// The sale for "Beta" is saved first and is expected to get order number ORD000001; Acme
		// is created afterwards.
		SaleNewTest.save(SaleNewTest.newSale(FreshInstall.start()), "Beta", "80.00", null);
		Contact acme = new Contact();
		acme.setName("Acme");
		ContactDataSource contacts = new ContactDataSource(RuntimeEnvironment.getApplication());
		contacts.open();
		contacts.createRecord(acme);
		shadowOf(openContact("Acme")).clickMenuItem(R.id.delete);
		// FreshInstall.yes answers the delete confirmation; without it nothing is deleted.
		FreshInstall.yes();
		assertNull(contacts.getContactByNmae("Acme"));
		OrderDataSource orders = new OrderDataSource(RuntimeEnvironment.getApplication());
		orders.open();
		assertEquals(1, orders.getAllRecords("ORDER_NUMBER='ORD000001'").size());
	}

	/** Tasks tab: an event's row that reuses a task's row shows no end date of that task. */
	@Test
	public void eventRowReusingTaskRowShowsNoEndDate() throws Exception {
		FreshInstall.start(true);
		ContactDataSource contacts = new ContactDataSource(RuntimeEnvironment.getApplication());
		contacts.open();
		Contact contact = contacts.getContactByNmae("VIP customer");
		contacts.close();
		// Tasks are tied to a contact by its contact number, or by its name when the number is
		// empty, so both rows use the same ref.
		String ref = contact.getContactNu().length() > 0 ? contact.getContactNu() : contact.getName();
		TasksDataSource tasks = new TasksDataSource(RuntimeEnvironment.getApplication());
		tasks.open();
		for (String action : new String[] {"Task", "Event"}) {
			Task task = new Task();
			task.setToDo(action);
			task.setAction(action);
			task.setRef(ref);
			// The deprecated Date constructor counts years from 1900 and months from 0, which is
			// how these values turn into the text the end_date assert expects.
			task.setDate(new Date(131, 4, 3, 8, 15));
			task.setEndDate(new Date(131, 4, 5, 16, 45));
			tasks.createRecord(task);
		}
		tasks.close();

		ListView lv = (ListView) tab(openContact("VIP customer"), "task").findViewById(R.id.label);
		ListAdapter adapter = lv.getAdapter();
		// The order of the adapter's rows is not fixed, so the task row is found by its to_do
		// text.
		int taskRow = "Task".equals(((TextView) adapter.getView(0, null, lv).findViewById(R.id.to_do)).getText().toString()) ? 0 : 1;
		View row = adapter.getView(taskRow, null, lv);
		assertEquals("2031-05-05 16:45", ((TextView) row.findViewById(R.id.end_date)).getText().toString());
		// Passing the task's row as convertView makes the adapter reuse it for the event, and the
		// event must then blank the end date it inherited.
		row = adapter.getView(1 - taskRow, row, lv);
		assertEquals("", ((TextView) row.findViewById(R.id.end_date)).getText().toString());
	}

	/** ⋮ report → date range → OK writes the customer's statement PDF into REPORTS and shows it. */
	@Test
	public void statementPdfIsWritten() throws Exception {
		FreshInstall.start(true);
		ContactDetailsTabs tabs = openContact("VIP customer");
		shadowOf(tabs).clickMenuItem(R.id.report);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		Intent view = null;
		// The report is built off the main thread, so the loop waits up to 200 × 50 ms, about 10
		// seconds, running the main looper each time so that the finished work can start the view
		// intent.
		for (int i = 0; i < 200 && view == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			view = shadowOf(tabs).getNextStartedActivity();
		}
		// The report is shown through an intent of PDF type, and the file itself is then read back
		// with iText.
		assertEquals("application/pdf", view.getType());
		PdfReader pdf = new PdfReader(new File(ProcessReport.dirName, "customerStatementReport.pdf").getPath());
		String text = PdfTextExtractor.getTextFromPage(pdf, 1);
		// The message argument prints the whole extracted page when the name or the amount is
		// missing.
		assertTrue(text, text.contains("VIP customer") && text.contains("1600"));
	}

	/** ⋮ report → the right arrow moves both dates to next month, so OK reads next month's range. */
	@Test
	public void statementArrowMovesBothDates() throws Exception {
		FreshInstall.start(true);
		shadowOf(openContact("VIP customer")).clickMenuItem(R.id.report);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.imageArrowRight).performClick();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar next = Calendar.getInstance(Locale.US);
		// Setting the day to 1 before adding a month keeps the result at the first of next month;
		// from the 31st, the add alone would land on next month's last day.
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		assertEquals(format.format(next.getTime()), ((EditText) dialog.findViewById(R.id.start_date)).getText().toString());
		next.add(Calendar.MONTH, 1);
		// One month on from the first of next month, less one day, gives next month's last day,
		// which the due date must show.
		next.add(Calendar.DAY_OF_YEAR, -1);
		assertEquals(format.format(next.getTime()), ((EditText) dialog.findViewById(R.id.due_date)).getText().toString());
	}

	/** Phone log: an entry of type 0 shown in a row recycled from a missed call (type 3) drops that row's colour. */
	@Test
	public void phoneLogRowOfTypeZeroDropsRecycledColour() throws Exception {
		ArrayList<HashMap<String, String>> calls = new ArrayList<HashMap<String, String>>();
		// The missed call comes first, so that its coloured row can be handed back for the type 0
		// entry.
		for (String type : new String[] {"3", "0"}) {
			HashMap<String, String> call = new HashMap<String, String>();
			call.put("DATE_", "2031-05-03 08:15:00");
			call.put("TYPE_", type);
			call.put("COMMENT_", "Order");
			calls.add(call);
		}
		PhoneLogAdapter adapter = new PhoneLogAdapter(FreshInstall.start(), calls);
		View row = adapter.getView(0, null, null);
		// A missed call gives its row a background colour.
		assertNotNull(row.findViewById(R.id.coloredRow).getBackground());
		row = adapter.getView(1, row, null);
		// Reused for the type 0 entry, the same view must lose that background again.
		assertNull(row.findViewById(R.id.coloredRow).getBackground());
	}
}
