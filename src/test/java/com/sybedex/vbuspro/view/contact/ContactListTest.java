/*
 * Checks the CSV actions reached from the Customers tab, using Robolectric. csvFromCustomers
 * writes a small CSV to external storage and walks the screens from home to the import screen's
 * save. It then reopens the customer list so the test sees the stored rows. The two tests run that
 * walk with the merge row and the import row, then read the contacts table to see what became of
 * the file's single contact.
 */
package com.sybedex.vbuspro.view.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.navigation.BackupNavigationActivityTest;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.util.FileChooser;
import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.view.setup.ImportCsvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactListTest {

	/** Customers tab → CSV icon → the action at the given row (1 import, 2 merge) → the file → save; returns the customers the tab lists then (under A, its first letter). */
	static ListView csvFromCustomers(IconNavigationActivity home, int action) throws Exception {
		// The CSV is written to external storage and picked from it there, so both storage
		// permissions are granted before anything touches the file.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// One header line and one data row, so the file contributes exactly one contact, Alder
		// Supply, which both tests look for.
		SystemUtils.pipeStringToFile(new File(Environment.getExternalStorageDirectory(), "partners.csv"), "Name,Phone\nAlder Supply,555 0101\n");
		home.findViewById(R.id.ImageView10).performClick();
		ContactTabs tabs = FreshInstall.next(home);
		// Robolectric's TabHost does not start the tab's activity, so the Customers tab's intent
		// is read from the current tab spec and opened by hand; the same intent is reused at the
		// end.
		Intent customers = shadowOf(shadowOf(tabs.tabHost).getCurrentTabSpec()).getContentAsIntent();
		ContactList list = FreshInstall.open(ContactList.class, customers);
		list.findViewById(R.id.imageCSV).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.label)).performItemClick(action);
		FileChooser files = FreshInstall.next(list);
		// The chooser row is found by file name, so the test does not depend on the order in which
		// the chooser lists storage.
		BackupNavigationActivityTest.clickRow(files, files.getListView(), "partners.csv");
		shadowOf((ImportCsvActivity) FreshInstall.next(files)).clickMenuItem(R.id.insert);
		// A fresh ContactList is opened with the same intent so the adapter is built from the
		// contacts as they are after the save, not from the list shown before the import.
		return (ListView) FreshInstall.open(ContactList.class, customers).findViewById(R.id.label);
	}

	/** Merged rows become customers and show on the Customers tab. */
	@Test
	public void mergedContactsAreCustomers() throws Exception {
		ListView customers = csvFromCustomers(FreshInstall.start(), 2);
		// One row on a fresh install means the merged Alder Supply is the only customer listed.
		assertEquals(1, customers.getAdapter().getCount());
		ContactDataSource contacts = new ContactDataSource(RuntimeEnvironment.getApplication());
		contacts.open();
		assertEquals("CUSTOMER", contacts.getContactByNmae("Alder Supply").getContactType());
	}

	/** Import (recover) replaces the contacts with the file's. */
	@Test
	public void importReplacesTheContacts() throws Exception {
		IconNavigationActivity home = FreshInstall.start();
		ContactDataSource contacts = new ContactDataSource(RuntimeEnvironment.getApplication());
		contacts.open();
		// A contact that is not in the file is stored first, so a single remaining contact named
		// Alder Supply shows the import replaced the table rather than adding to it.
		contacts.createRecord("Old Shop", "CUSTOMER");
		csvFromCustomers(home, 1);
		List<Contact> all = contacts.getAllRecords();
		assertEquals(1, all.size());
		assertEquals("Alder Supply", all.get(0).getName());
	}
}
