/*
 * Checks the new-contact form. A customer saved through it gets a contact number. A customer name
 * already taken is refused, and the form stays open with what was typed. Saving an existing
 * contact that has no number gives it one and moves its notes from the name to that number. The
 * fill helper types a name, picks a spinner type and saves, and the tests then read the contacts
 * and notes tables directly.
 */
package com.sybedex.vbuspro.view.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactNewTest {

	/** Customers → "+" → fill the contact as a customer → save stores it with a contact number. */
	@Test
	public void newCustomerIsStored() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		home.findViewById(R.id.ImageView10).performClick();
		ContactTabs tabs = FreshInstall.next(home);
		// On ContactTabs the insert item starts ContactNew, which next() picks up as the started
		// activity.
		shadowOf(tabs).clickMenuItem(R.id.insert);
		ContactNew form = FreshInstall.next(tabs);
		((EditText) form.findViewById(R.id.name)).setText("Acme Ltd");
		((EditText) form.findViewById(R.id.email)).setText("buy@acme.test");
		((Spinner) form.findViewById(R.id.contactType)).setSelection(1);
		shadowOf(form).clickMenuItem(R.id.insert);

		// The form itself serves as the Context for the data source.
		ContactDataSource contacts = new ContactDataSource(form);
		contacts.open();
		Contact stored = contacts.getContactByNameType("Acme Ltd", "CUSTOMER");
		assertNotNull(stored);
		assertEquals("buy@acme.test", stored.getEmail());
		// A stored customer always carries a number here; an empty one would mean numbering was
		// skipped.
		assertEquals(false, stored.getContactNu().isEmpty());
	}

	/** Back → Yes on a new customer whose name is taken keeps the form open with what was typed. */
	@Test
	public void refusedSaveOnBackKeepsTheForm() throws Exception {
		// The tests that use start(true) rely on a customer named VIP customer already existing,
		// stored without a contact number.
		IconNavigationActivity home = FreshInstall.start(true);
		home.findViewById(R.id.ImageView10).performClick();
		ContactTabs tabs = FreshInstall.next(home);
		shadowOf(tabs).clickMenuItem(R.id.insert);
		ContactNew form = FreshInstall.next(tabs);
		((EditText) form.findViewById(R.id.name)).setText("VIP customer");
		((Spinner) form.findViewById(R.id.contactType)).setSelection(1);
		// Back asks whether to save and Yes tries to. The taken customer name makes the save fail,
		// so the form must neither finish nor lose the typed name.
		form.onBackPressed();
		FreshInstall.yes();
		assertFalse(form.isFinishing());
		assertEquals("VIP customer", ((EditText) form.findViewById(R.id.name)).getText().toString());
	}

	/**
	 * Types the name, picks the spinner type and saves in one step, returning the form for
	 * chaining.
	 */
	private static ContactNew fill(ContactNew form, String name, int type) {
		((EditText) form.findViewById(R.id.name)).setText(name);
		((Spinner) form.findViewById(R.id.contactType)).setSelection(type);
		shadowOf(form).clickMenuItem(R.id.insert);
		return form;
	}

	/** A second customer of the same name is refused, a personal contact may share it; saving an unnumbered contact numbers it and re-links its notes. */
	@Test
	public void uniqueNamesAndRelinkedNotes() throws Exception {
		FreshInstall.start(true);
		ContactDataSource contacts = new ContactDataSource(RuntimeEnvironment.getApplication());
		contacts.open();
		fill(FreshInstall.open(ContactNew.class), "VIP customer", 1);
		fill(FreshInstall.open(ContactNew.class), "VIP customer", 0);
		// Two rows carry the name: the customer that existed before and the new personal contact.
		// The second customer was refused, otherwise there would be three.
		assertEquals(2, contacts.getRecordList("NAME='VIP customer'").size());

		NotesDataSource notes = new NotesDataSource(RuntimeEnvironment.getApplication());
		notes.open();
		// The note's last argument is the contact's name, which is what the note refers to before
		// the contact has a number.
		Note note = notes.createRecord("Visit", "Met at the fair", "", "VIP customer");
		Contact vip = contacts.getContactByNameType("VIP customer", "CUSTOMER");
		// Confirms the customer starts without a number, so the save below is what numbers it.
		assertEquals("", vip.getContactNu());
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ContactNew.class);
		// The contact's id is passed as a string under "ID", so ContactNew opens the stored
		// contact for editing instead of making a new one.
		in.putExtra("ID", Long.toString(vip.getId()));
		shadowOf(FreshInstall.open(ContactNew.class, in)).clickMenuItem(R.id.insert);

		String number = contacts.getContactByNameType("VIP customer", "CUSTOMER").getContactNu();
		// Customer numbers start with "C-".
		assertTrue(number.startsWith("C-"));
		// After the save the note's ref holds the new number in place of the name, so the note
		// stays linked.
		assertEquals(number, notes.getNote(Long.toString(note.getId())).getRef());
	}
}
