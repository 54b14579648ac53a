/*
 * Exercises in-app messaging end to end on the shared GreenMail server: sending a note as a
 * message from NoteDetailsTabs, turning a delivered message into a note when the home screen
 * starts polling, and how MessagesList rows show received notes next to the user's own. Each test
 * first calls start, which gives a fresh install with the owner's account saved and a contact
 * named Ann. The account's password matches the server's, so logins succeed. Setup resets
 * MessagesEmailCredentials.instance and MessagesUtils.started so that cached credentials or a
 * poller flag from an earlier test cannot carry over.
 */
package com.sybedex.vbuspro.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.user.GreenMailUser;
import com.sybedex.vbuspro.FreshInstall;
import com.sybedex.vbuspro.R;
import com.sybedex.vbuspro.data.Contact;
import com.sybedex.vbuspro.data.Note;
import com.sybedex.vbuspro.db.ContactDataSource;
import com.sybedex.vbuspro.db.NotesDataSource;
import com.sybedex.vbuspro.navigation.IconNavigationActivity;
import com.sybedex.vbuspro.view.organiser.NoteDetailsTabs;
import com.sybedex.vbuspro.view.organiser.TaskTabsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/** In-app messages between users, carried as mails with the V-BuS-MSG header, on a loopback mail server. */
@RunWith(RobolectricTestRunner.class)
public class MessagesUtilsTest {

	private GreenMail mail;
	private GreenMailUser owner;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startMail() {
		mail = MessagesSetupTest.mailServer("secret");
		// This user handle puts mail straight into the owner's mailbox, without going through
		// SMTP.
		owner = mail.getUserManager().getUser("owner@example.com");
		MessagesEmailCredentials.instance = null;
		// Cleared so that building the home screen in receivedMessageBecomesUnreadNote starts
		// polling again.
		MessagesUtils.started = false;
	}

	@After
	public void stopMail() {
		mail.stop();
		MessagesEmailCredentials.instance = null;
	}

	/** Fresh install with the messages account set up and contact Ann. */
	private Contact start() {
		FreshInstall.start();
		// Saved with "secret", the password the server was set up with.
		new MessagesEmailCredentials().saveCredentials(context, "owner@example.com", "secret");
		ContactDataSource contacts = new ContactDataSource(context);
		contacts.open();
		Contact ann = new Contact();
		ann.setName("Ann");
		ann.setEmail("ann@example.com");
		ann.setContactType("CUSTOMER");
		// The generated contact number is what notes use as their ref; an incoming mail from Ann
		// is expected to produce a note with this same ref.
		ann.setContactNu(Contact.genrateContactNumber(context));
		ann = contacts.createRecord(ann);
		contacts.close();
		return ann;
	}

	private List<Note> notes() {
		NotesDataSource notes = new NotesDataSource(context);
		notes.open();
		List<Note> all = notes.getAllRecords();
		notes.close();
		return all;
	}

	/** NoteDetailsTabs ⋮ send → message only: a V-BuS-MSG mail goes to the contact; the note is SENT. */
	@Test
	public void sendNoteAsMessage() throws Exception {
		Contact ann = start();
		NotesDataSource notes = new NotesDataSource(context);
		notes.open();
		Note note = new Note();
		note.setComment("Price list");
		note.setNote("New prices from May");
		// The ref ties the note to Ann, whose email address the sent mail is asserted to go to.
		note.setRef(ann.getContactNu());
		note = notes.createRecord(note);
		notes.close();
		Intent intent = new Intent(context, NoteDetailsTabs.class);
		// The note travels as its toString text in "note_instance", the same extra the received
		// test inspects on the opened intent.
		intent.putExtra("note_instance", note.toString());
		NoteDetailsTabs details = FreshInstall.open(NoteDetailsTabs.class, intent);

		shadowOf(details).clickMenuItem(R.id.send);
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.label);
		// Row 0 of the send-options dialog is the message-only choice.
		shadowOf(options).performItemClick(0);

		// Waits up to 10000 ms for one mail, because the send may finish after the click has
		// returned.
		assertTrue(mail.waitForIncomingEmail(10000, 1));
		MimeMessage sent = mail.getReceivedMessages()[0];
		assertEquals("ann@example.com", sent.getAllRecipients()[0].toString());
		assertEquals("Price list", sent.getSubject());
		String header = sent.getHeader(MessagesUtils.MESSAGE_HEADER_PREFIX)[0];
		assertTrue(header.startsWith(MessagesUtils.MESSAGE_HEADER_PREFIX_VAL));
		// Only one note exists, so index 0 is the note that was sent.
		Note stored = notes().get(0);
		assertEquals("SENT", stored.getStatus());
		// substring(3) drops the first three characters of the header, and the rest must equal the
		// conversation ref stored on the note.
		assertEquals(header.substring(3), stored.getConversationRef());
	}

	/**
	 * Home start polls the mailbox: a V-BuS-MSG mail from a contact becomes a RECEIVED UNREAD note of that contact,
	 * and a finger on its row in the messages list opens it.
	 */
	@Test
	public void receivedMessageBecomesUnreadNote() throws Exception {
		Contact ann = start();
		MimeMessage msg = new MimeMessage(Session.getInstance(new java.util.Properties()));
		msg.setFrom(new InternetAddress("ann@example.com", "Ann"));
		msg.setRecipients(Message.RecipientType.TO, "owner@example.com");
		msg.setSubject("Order ready");
		msg.setText("Your order is ready");
		// The header value is "MSG" followed by a reference; the header name marks the mail as an
		// app message and not an ordinary email.
		msg.setHeader(MessagesUtils.MESSAGE_HEADER_PREFIX, "MSG" + "ab12cd3400000007");
		owner.deliver(msg);

		// Setting up a home screen is what starts the mailbox poll.
		Robolectric.buildActivity(IconNavigationActivity.class).setup();
		List<Note> received = notes();
		// Checks up to 100 times, 100 ms apart (about 10 s), because the poll runs off the test
		// thread and stores the note at some later moment.
		for (int i = 0; i < 100 && received.isEmpty(); i++) {
			Thread.sleep(100);
			received = notes();
		}
		assertEquals(1, received.size());
		Note note = received.get(0);
		assertEquals("Order ready", note.getComment());
		assertEquals("RECEIVED UNREAD", note.getStatus());
		assertEquals(ann.getContactNu(), note.getRef());

		MessagesList list = FreshInstall.open(MessagesList.class);
		TaskTabsTest.tap(list.lv, R.id.note);
		// Only the intent the tap starts is checked; the details screen itself is never opened.
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(NoteDetailsTabs.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getStringExtra("note_instance").contains("Order ready"));
		// The row's tick box shows its tick.
		assertNotNull(((ImageView) list.lv.getChildAt(0).findViewById(R.id.processCheckBox)).getDrawable());
	}

	/**
	 * Messages list, all rows (name search with no text): the received message's row recycled for an own note shows
	 * no contact, type or status, and recycled back shows Ann, MESSAGE and RECEIVED UNREAD again.
	 */
	@Test
	public void recycledRowsShowTheirOwnContactTypeAndStatus() {
		Contact ann = start();
		NotesDataSource notes = new NotesDataSource(context);
		notes.open();
		Note received = new Note();
		received.setComment("Order ready");
		received.setRef(ann.getContactNu());
		received.setType("MESSAGE");
		received.setStatus("RECEIVED UNREAD");
		notes.createRecord(received);
		Note own = new Note();
		own.setComment("Call the bank");
		notes.createRecord(own);
		notes.close();

		MessagesList list = FreshInstall.open(MessagesList.class);
		// Position 0 is the name search; with no text entered, the search lists every note.
		list.searchType.setSelection(0);
		list.findViewById(R.id.imageSearch).performClick();
		ListAdapter rows = list.lv.getAdapter();
		// Both notes are listed: the received message and the own note.
		assertEquals(2, rows.getCount());
		// The row built for position 0 (Ann's message) is passed back as convertView for position
		// 1, so the adapter must clear the contact, type and status that are already showing.
		View row = rows.getView(1, rows.getView(0, null, list.lv), list.lv);
		assertEquals("", ((TextView) row.findViewById(R.id.ref)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.type).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.status).getVisibility());
		// Recycling the cleared row back to position 0 checks that the adapter makes the hidden
		// fields visible and fills them again.
		row = rows.getView(0, row, list.lv);
		assertEquals("Ann", ((TextView) row.findViewById(R.id.ref)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.type).getVisibility());
		assertEquals("MESSAGE", ((TextView) row.findViewById(R.id.type)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.status).getVisibility());
		assertEquals("RECEIVED UNREAD", ((TextView) row.findViewById(R.id.status)).getText().toString());
	}
}
