/*
 * Tests mail between the app's messages account and stored contacts, against a GreenMail server
 * started fresh for each test. startWithContacts saves an account whose password matches the
 * server's and stores customers with generated contact numbers. One test fetches mail into a note
 * linked to a contact by that number, polling the notes table until it appears. The other sends a
 * bulk mail from ContactTabs, checks the recipients on the server, and saves the same selection as
 * a contact group. The static MessagesEmailCredentials.instance is cleared before and after each
 * test so no account carries over between them.
 */
package com.sybedex.vbuspro.view.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TabHost;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.ContactGroup;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.ContactGroupDataSource;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.messages.MessagesEmailCredentials;
import com.sybedex.vbuspro.messages.MessagesSetupTest;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.mail.internet.MimeMessage;

/** Mail between the app's messages account and the contacts, on a loopback mail server. */
@RunWith(RobolectricTestRunner.class)
public class ContactMailTest {

	/**
	 * Started before and stopped after every test, so each test sees only the mail it sends.
	 */
	private GreenMail mail;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startMail() {
		mail = MessagesSetupTest.mailServer("secret");
		// Clearing the static instance makes the app read the credentials saved in this test
		// rather than any kept from an earlier one.
		MessagesEmailCredentials.instance = null;
	}

	@After
	public void stopMail() {
		// Stopping the server and clearing the instance again keeps the next test from seeing this
		// test's mailbox or account.
		mail.stop();
		MessagesEmailCredentials.instance = null;
	}

	/** Fresh install with the messages account set up and the given contacts. */
	private IconNavigationActivity startWithContacts(String... nameEmail) {
		IconNavigationActivity home = FreshInstall.start();
		// The messages account must exist before the screens open, since the get e-mails item is
		// expected to be enabled and the bulk mail to be sent.
		new MessagesEmailCredentials().saveCredentials(context, "owner@example.com", "secret");
		ContactDataSource contacts = new ContactDataSource(context);
		contacts.open();
		for (int i = 0; i < nameEmail.length; i += 2) {
			Contact c = new Contact();
			c.setName(nameEmail[i]);
			c.setEmail(nameEmail[i + 1]);
			c.setContactType("CUSTOMER");
			// Each contact gets a generated number because fetched notes are linked by it; the
			// first test compares the note's ref to this number.
			c.setContactNu(Contact.genrateContactNumber(context));
			contacts.createRecord(c);
		}
		contacts.close();
		return home;
	}

	/** Robolectric's TabHost keeps the current tab's intent; this starts it as the platform would. */
	private static Activity tabContent(TabHost host) throws Exception {
		Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		// The tab's intent names its activity class, which is resolved by name and opened, since
		// Robolectric does not start it.
		return FreshInstall.open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/**
	 * Opens and closes the data source on every call, so each poll below reads rows written in the
	 * meantime.
	 */
	private static List<Note> notes(Context context) {
		NotesDataSource notes = new NotesDataSource(context);
		notes.open();
		List<Note> all = notes.getAllRecords();
		notes.close();
		return all;
	}

	/** The contact's Notes tab → ⋮ get e-mails → Yes stores the contact's mail as a note of that contact. */
	@Test
	public void getEmailsStoresTheContactsMailAsANote() throws Exception {
		startWithContacts("Ann", "ann@example.com");
		GreenMailUtil.sendTextEmail("owner@example.com", "ann@example.com", "Delivery", "Please deliver on Monday",
				mail.getSmtp().getServerSetup());
		// A second mail for another address must not turn into a note of Ann, which the size check
		// of 1 below proves.
		GreenMailUtil.sendTextEmail("owner@example.com", "other@example.com", "Spam", "Not from Ann",
				mail.getSmtp().getServerSetup());
		ContactDataSource contacts = new ContactDataSource(context);
		contacts.open();
		Contact ann = contacts.getContactByEmail("ann@example.com");
		contacts.close();
		Intent intent = new Intent(context, ContactDetailsTabs.class);
		Bundle b = new Bundle();
		// The details screen is given the contact as a parcelable under "contact_instance", so it
		// works on Ann's stored number.
		b.putParcelable("contact_instance", ann);
		intent.putExtras(b);
		intent.putExtra("value", "1");
		ContactDetailsTabs tabs = FreshInstall.open(ContactDetailsTabs.class, intent);

		// The item must be enabled before it is clicked, otherwise the click would prove nothing.
		assertTrue(tabs.menu.findItem(R.id.getEmails).isEnabled());
		shadowOf(tabs).clickMenuItem(R.id.getEmails);
		FreshInstall.yes();
		List<Note> stored = notes(context);
		// The fetched mail reaches the notes table some time after Yes, so the test polls up to
		// 100 times at 100 ms, about ten seconds, before asserting.
		for (int i = 0; i < 100 && stored.isEmpty(); i++) {
			Thread.sleep(100);
			stored = notes(context);
		}
		assertEquals(1, stored.size());
		assertEquals("Delivery", stored.get(0).getComment());
		assertTrue(stored.get(0).getNote().contains("Please deliver on Monday"));
		// The note's ref holds the contact number, which is how it is tied to Ann.
		assertEquals(ann.getContactNu(), stored.get(0).getRef());
	}

	/**
	 * ContactTabs bulk tab → ⋮ bulk e-mail sends one mail to each ticked contact with an
	 * address; "+" there saves them as a contact group.
	 */
	@Test
	public void bulkMailAndContactGroup() throws Exception {
		// Cy has an empty address, so only two of the three contacts should receive mail.
		IconNavigationActivity home = startWithContacts("Ann", "ann@example.com", "Bob", "bob@example.com", "Cy", "");
		home.findViewById(R.id.ImageView10).performClick();
		ContactTabs tabs = FreshInstall.next(home);
		// Tab index 3 is the bulk tab; its content activity is opened so its list exists before
		// the menu acts on it.
		tabs.tabHost.setCurrentTab(3);
		tabContent(tabs.tabHost);

		shadowOf(tabs).clickMenuItem(R.id.bulkEmail);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.subjectArea)).setText("Opening hours");
		((EditText) dialog.findViewById(R.id.textArea)).setText("Open on Sunday");
		FreshInstall.press(Dialog.BUTTON_POSITIVE);
		// Waits up to ten seconds for exactly two messages to arrive at the server.
		assertTrue(mail.waitForIncomingEmail(10000, 2));
		Set<String> to = new HashSet<String>();
		for (MimeMessage m : mail.getReceivedMessages()) {
			assertEquals("Opening hours", m.getSubject());
			// Recipients go into a set because the order in which the server receives the two
			// mails is not fixed.
			to.add(m.getAllRecipients()[0].toString());
		}
		assertEquals(new HashSet<String>(java.util.Arrays.asList("ann@example.com", "bob@example.com")), to);

		// The same selection used for the mail is saved under the name typed into the dialog. The
		// group then holds two rows, matching the two contacts that were mailed.
		shadowOf(tabs).clickMenuItem(R.id.insert);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.textArea)).setText("Regulars");
		FreshInstall.press(Dialog.BUTTON_POSITIVE);
		ContactGroupDataSource groups = new ContactGroupDataSource(context);
		groups.open();
		List<ContactGroup> members = groups.getContactGroupRecordsByName("Regulars");
		groups.close();
		assertEquals(2, members.size());
	}
}
